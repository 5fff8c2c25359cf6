package com.bosch.myspin.disconnected.crashreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsAction;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEventType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.util.JSONReportBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppComponents;
import unnamed.DeviceUtil;

/**
 * A {@link ReportSender ReportSender} implementation using the Androids' shared preferences
 * (see {@link Context#getSharedPreferences(String, int)}) to store crash report data.
 * <p/>
 * A {@link AnalyticsEvent} representing a stored crash log data object can be obtained
 * with {@link #getLastCrashEvent(Context)}.
 * When the method retrieves the information from the preferences the stored entries are deleted.
 */

public class SharedPreferenceSender implements ReportSender {
    private static final String TAG = "MS-LL:SharedPrefSender.";

    //Name of the preferences for storing a list of crash logs
    private static final String PREF_CRASH_REPORT_FILE_NAME = "com.bosch.myspin.PREF_CRASH_REPORT_FILE_NAME";

    //Name of the field containing the crash log data objects
    private static final String PREF_CRASH_REPORT_STACK_TRACES = "com.bosch.myspin.PREF_CRASH_REPORT_STACK_TRACES";

    //Name of the field containing the last timestamp
    private static final String PREF_LAST_CRASH_REPORT_TIMESTAMP = "com.bosch.myspin.PREF_LAST_CRASH_REPORT_TIMESTAMP";

    @Override
    public void send(Context context, CrashReportData report) throws ReportSenderException {
        try {
            final JSONObject reportJSON = report.toJSON();
            storeCrashReport(context, reportJSON);
        } catch (JSONException | JSONReportBuilder.JSONReportException e) {
            throw new ReportSenderException("Exception while reading the error-content JSON.", e);
        }
    }

    /**
     * Only reports that carry both STACK_TRACE and USER_CRASH_DATE are stored. Any other report is
     * dropped without an error.
     */
    private void storeCrashReport(Context context, JSONObject reportJSON) throws JSONException {
        // Check if the JSONObject provides the following information
        if (reportJSON.has(ReportField.STACK_TRACE.name()) && reportJSON.has(ReportField.USER_CRASH_DATE.name())) {
            // Check stacktrace length and shorten it if necessary to avoid JVM Out of Memory
            String stacktrace = reportJSON.getString(ReportField.STACK_TRACE.name());
            // The cap is 70% of the free heap, counted in characters. For example, 10,000,000 free
            // bytes gives a cap of 7,000,000 characters.
            long freeMemory = Runtime.getRuntime().freeMemory();
            int heapCap = (int) Math.round(Math.round((double) freeMemory * 0.7));
            // The freeMemory > 0 check matters: a reported zero would give a cap of 0 and replace
            // the stack trace with an empty string.
            if (freeMemory > 0 && stacktrace.length() > heapCap) {
                String shortedStack = stacktrace.substring(0, heapCap);
                Log.v(TAG, "addCrashInfoToSharedPref: shorten stacktrace to " + shortedStack.length() + " bytes");
                reportJSON.put(ReportField.STACK_TRACE.name(), shortedStack);
            }

            // The timestamp is kept apart from the set so that getLastCrashEvent can find the
            // matching entry among all stored reports.
            putLastCrashTimestamp(context, reportJSON.getString(ReportField.USER_CRASH_DATE.name()));
            saveStackTrace(context, reportJSON.toString());
        }
    }

    private static void saveStackTrace(Context context, String stackTrace) {
        Set<String> listOfCrashes = getStackTraces(context);
        Set<String> setCopy = new HashSet<>(listOfCrashes); // create a copy of the list of crashes (see spec of getStringSet/ putStringSet)
        // Identical report strings collapse into one entry because the store is a set.
        setCopy.add(stackTrace);
        putStackTraces(context, setCopy);
    }

    /**
     * Returns null if the crash date does not parse or a field is missing. The date is read in the
     * device's default time zone, and parse ignores any text after the milliseconds. Each call
     * creates a new random event UUID.
     */
    private static AnalyticsEvent buildAnalyticsEvent(JSONObject errorContent, Context context) {
        String softwareID = AppComponents.getInstance().getComponent().getSoftwareIdentifier().getId();
        String packageName = context.getPackageName();
        String versionName = DeviceUtil.getVersionName(context, packageName);
        // Create an analytics event object with the data from the shared preference
        String deviceUUID = AppComponents.getInstance().getComponent().getDeviceId().toString();
        AnalyticsEvent storedCrashLog = new AnalyticsEvent(packageName, versionName,
                AnalyticsEventType.CRASH, AnalyticsAction.SINGULAR, softwareID, deviceUUID, UUID.randomUUID().toString());
        storedCrashLog.setLauncherId(packageName);
        storedCrashLog.setLauncherVersion(versionName);
        try {
            Date crashTimestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).parse(errorContent.getString(ReportField.USER_CRASH_DATE.name()));
            String stacktrace = errorContent.getString(ReportField.STACK_TRACE.name());
            storedCrashLog.setTimestamp(crashTimestamp.getTime());
            // The stack trace is encoded with the platform default charset.
            storedCrashLog.setPayload(stacktrace.getBytes());
            return storedCrashLog;
        } catch (ParseException | JSONException e) {
            Log.e(TAG, "Reading the \"Crash Logs\" caused a problem:", e);
            return null;
        }
    }

    /**
     * Returns the preference's own set, so callers must copy it before changing it.
     */
    private static Set<String> getStackTraces(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_CRASH_REPORT_FILE_NAME, Context.MODE_PRIVATE);
        //Default value if no set is stored yet
        Set<String> listOfCrashes = new HashSet<>();
        listOfCrashes = sharedPref.getStringSet(PREF_CRASH_REPORT_STACK_TRACES, listOfCrashes);
        return listOfCrashes;
    }

    private static String getLastCrashTimestamp(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_CRASH_REPORT_FILE_NAME, Context.MODE_PRIVATE);
        // An empty string means no crash timestamp is stored, and getLastCrashEvent returns null
        // in that case.
        return sharedPref.getString(PREF_LAST_CRASH_REPORT_TIMESTAMP, "");
    }

    private static void putStackTraces(Context context, Set<String> value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_CRASH_REPORT_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPref.edit();
        ed.putStringSet(PREF_CRASH_REPORT_STACK_TRACES, value);
        // apply() updates the in-memory preferences at once and writes to disk later, so reads in
        // the same process see the new value.
        ed.apply();
    }

    private static void putLastCrashTimestamp(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_CRASH_REPORT_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPref.edit();
        ed.putString(PREF_LAST_CRASH_REPORT_TIMESTAMP, value);
        ed.apply();
    }

    /**
     * Returns the event for the stored crash whose date equals the last recorded timestamp, or
     * null. The finally block clears both the timestamp and the stored set as soon as the first
     * entry is examined, so a second call returns null until a new crash is stored.
     */
    public static AnalyticsEvent getLastCrashEvent(Context context) {
        AnalyticsEvent result = null;
        Set<String> listOfCrashes = getStackTraces(context); //Obtain every crash data objects from the shared preferences
        String lastTimeStamp = getLastCrashTimestamp(context); //Obtain the timestamp of the last crash
        // Obtain the last crash data object from the list of crash data objects
        if (listOfCrashes != null && !listOfCrashes.isEmpty() && lastTimeStamp != null && !lastTimeStamp.isEmpty()) {
            // Set order is not defined. Once an entry matches, the remaining entries are skipped.
            for (String crash : listOfCrashes) {
                // Find the crash data object to the corresponding timestamp
                if (result == null) {
                    try {
                        // A malformed entry is only printed, and the clearing in finally still
                        // runs.
                        JSONObject jsonObjectClone = new JSONObject(crash);
                        String crashTimestampe = jsonObjectClone.getString(ReportField.USER_CRASH_DATE.name());
                        if (crashTimestampe.equals(lastTimeStamp)) {
                            result = buildAnalyticsEvent(jsonObjectClone, context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {

                        putLastCrashTimestamp(context, "");
                        putStackTraces(context, new HashSet<String>());
                    }
                }
            }
        }
        return result;
    }
}
