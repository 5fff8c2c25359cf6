/*
 * Writes crash reports to a plain-text file on the device. send first resolves a writable
 * crashes.log file, trying the app's external files directory and then the internal one, then
 * turns the report's JSON into readable text and appends it. The text has framed sections for
 * crash time, version info, stack trace, crash configuration and environment. JSON read errors and
 * file errors both end up as a ReportSenderException. If neither directory gives a usable file,
 * nothing is written and no error is raised.
 */
package com.bosch.myspin.disconnected.crashreport;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.util.JSONReportBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link ReportSender ReportSender} which writes the crash-errorContent into a text-file
 * to the device-storage.
 * If the app's external files directory can be used the file will be stored there,
 * otherwise it will be stored in the internal files directory.
 */
public class CrashLogFileSender implements ReportSender {

    /**
     * Puts the heading between two rows of hash characters, so each section stands out in a file
     * that holds many reports.
     */
    private void appendSection(StringBuilder sb, String text) {
        sb.append("######################################################\n");
        sb.append(text);
        sb.append("\n");
        sb.append("######################################################\n");
    }

    private String buildReportText(JSONObject errorContent) throws JSONException {
        StringBuilder sb = new StringBuilder();
        // The leading blank lines separate this report from the one appended before it in the same
        // file.
        sb.append("\n\n\n");
        appendSection(sb, "CRASH LOG:");
        sb.append("at ");
        // JSONObject.get throws JSONException for an absent key, so any missing field aborts the
        // whole report rather than leaving a gap in the text.
        sb.append(errorContent.get(ReportField.USER_CRASH_DATE.name()));
        sb.append(" after app start at ");
        sb.append(errorContent.get(ReportField.USER_APP_START_DATE.name()));
        sb.append("\n\n");

        appendSection(sb, "VERSION INFO:");
        sb.append("Android version: ");
        sb.append(errorContent.get(ReportField.ANDROID_VERSION.name()));
        sb.append("\n");
        sb.append("App version: ");
        sb.append(errorContent.get(ReportField.APP_VERSION_NAME.name()));
        sb.append("\n");
        sb.append("Build-No (Version-Code): ");
        sb.append(errorContent.get(ReportField.APP_VERSION_CODE.name()));
        sb.append("\n");
        sb.append("App package: ");
        sb.append(errorContent.get(ReportField.PACKAGE_NAME.name()));
        sb.append("\n\n");

        appendSection(sb, "STACK TRACE:");
        sb.append(errorContent.get(ReportField.STACK_TRACE.name()));
        sb.append("\n\n");
        appendSection(sb, "CRASH CONFIGURATION:");
        JSONObject crashConfiguration = errorContent.getJSONObject(ReportField.CRASH_CONFIGURATION.name());
        if (crashConfiguration != null) {
            // Writes one "key : value" line per entry, in the JSONObject's key iteration order.
            for (Iterator itConfig = crashConfiguration.keys(); itConfig.hasNext(); ) {
                String configurationKey = (String) itConfig.next();
                sb.append(configurationKey);
                sb.append(" : ");
                sb.append(crashConfiguration.get(configurationKey));
                sb.append("\n");
            }
        }

        sb.append("\n\n");
        appendSection(sb, "ENVIRONMENT:");
        JSONObject environment = errorContent.getJSONObject(ReportField.ENVIRONMENT.name());
        if (environment != null) {
            for (Iterator itConfig = environment.keys(); itConfig.hasNext(); ) {
                String environmentKey = (String) itConfig.next();
                sb.append(environmentKey);
                sb.append(" : ");
                sb.append(environment.get(environmentKey));
                sb.append("\n");
            }
        }
        sb.append("\n\n");
        return sb.toString();
    }

    /**
     * Returns null only when both the external and the internal directory fail to yield a writable
     * file.
     */
    private File getCrashLogFile(Context context) throws IOException {
        // 1. try to resolve the external directory
        File crashLogFile = resolveLogFile(context.getExternalFilesDir(null));
        if (crashLogFile == null) {
            // 2. if resolving the external directory fails try to resolve the internal directory for the context
            crashLogFile = resolveLogFile(context.getFilesDir());
        }
        return crashLogFile;
    }

    /**
     * A null directory, for example when external storage is unavailable, yields null so the
     * caller can fall back to the internal directory.
     */
    private File resolveLogFile(File externalFileDir) throws IOException {
        if (externalFileDir != null) {
            File crashLogFile = new File(externalFileDir.getAbsoluteFile() + File.separator + "crashes.log");
            // A missing file is created empty first. If creation fails, null is returned instead
            // of trying to write.
            if (!crashLogFile.exists()) {
                if (!crashLogFile.createNewFile()) {
                    return null;
                }
            }
            // An existing path that is a directory or is read-only is rejected, so the caller
            // moves on to the next directory.
            if (crashLogFile.isFile() && crashLogFile.canWrite()) {
                return crashLogFile;
            }
        }
        return null;
    }

    @Override
    public void send(Context context, CrashReportData errorContent) throws ReportSenderException {
        try {
            final File crashLogFile = getCrashLogFile(context);
            // When no file could be resolved, the report is dropped without writing anything or
            // raising an error.
            if (crashLogFile != null) {
                // The true flag opens the file in append mode, so earlier reports are kept. The
                // try-with-resources closes the writer even when writing fails.
                try (final FileWriter fileWriter = new FileWriter(crashLogFile, true);) {
                    fileWriter.write(buildReportText(errorContent.toJSON()));
                    fileWriter.flush();
                } catch (JSONException | JSONReportBuilder.JSONReportException e) {
                    throw new IOException("Can't create a crash log file neither on internal nor on external storage.");
                }
            }
        } catch (IOException e) {
            throw new ReportSenderException("Exception while reading the error-content JSON or writing the crash log file.", e);
        }
    }

}
