/*
 * Application entry point for the launcher: onCreate sets up crash reporting, registers with the
 * launcher library and posts its notification, picks the app locale, sets a default keyboard and
 * schedules cloud update tasks. It also counts activity starts and stops to tell the WLAN
 * controller when the app moves to or from the background. Locale state is kept in static fields
 * that onCreate and onConfigurationChanged refresh through LocaleManager and updateLocales, and
 * other code reads it through static getters. onConfigurationChanged also resets the keyboard and
 * notification so both follow the new locale.
 */
package com.bosch.myspin.disconnected;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.LocaleList;

import com.bosch.myspin.disconnected.common.HomeNotifications;
import com.bosch.myspin.disconnected.common.NotificationChannelManager;
import com.bosch.myspin.disconnected.crashreport.CrashLogFileSender;
import com.bosch.myspin.disconnected.crashreport.SharedPreferenceSender;
import com.bosch.myspin.disconnected.launcher.notification.ScheduledCloudUpdateService;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.NotificationBuilder;
import com.bosch.myspin.wlan.WlanController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

import unnamed.BaseApplication;
import unnamed.ConnectivityFeatures;
import unnamed.EventLogger;

// ACRA collects the fields that the two senders write. Its default list also has BUILD, whose collector
// throws where android.os.Build has a public instance field (as under Robolectric), and every later
// field then misses.
@ReportsCrashes(formUri = "", customReportContent = {ReportField.USER_CRASH_DATE, ReportField.USER_APP_START_DATE,
    ReportField.ANDROID_VERSION, ReportField.APP_VERSION_NAME, ReportField.APP_VERSION_CODE, ReportField.PACKAGE_NAME,
    ReportField.STACK_TRACE, ReportField.CRASH_CONFIGURATION, ReportField.ENVIRONMENT})
public class MySpinApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {

  // Filled by updateLocales from locales; supportedLocales may carry one more entry, the current
  // default locale.
  private static List<Locale> supportedLocales;
  private static List<Locale> allLocales;
  private static LocaleList locales;

  private static Locale currentLocale;
  // Fallback used when none of the user's locales is supported.
  private static final Locale defaultLocale = Locale.US;

  private LocaleManager localeManager;
  private KeyboardManager keyboardManager;

  private AppPreferences settings;

  // Counts since process start; a started count above the stopped count means some activity is
  // visible.
  private static int startedCount, stoppedCount, resumedCount, pausedCount;

  // Must run after locales is set. Both lists copy it in order, and only the supported list
  // appends Locale.getDefault() when absent, so it may end one entry longer.
  private void updateLocales() {
    final List<Locale> supported = new ArrayList<>();
    final List<Locale> applications = new ArrayList<>();
    for (int i = 0; i < locales.size(); i++) {
      supported.add(locales.get(i));
      applications.add(locales.get(i));
    }
    if (!supported.contains(Locale.getDefault())) {
      supported.add(Locale.getDefault());
    }
    supportedLocales = supported;
    MySpinApplication.allLocales = applications;
  }

  /**
   * Schedule a crash to test crash logging.
   */
  private void scheduleCrashTest() {
    // The preference is checked when scheduling and again when the timer fires 60,000 ms (one
    // minute) later, so turning it off in between stops the crash. cancel ends the timer, so it
    // runs once.
    if (AppPreferences.getInstance(getApplicationContext()).isLauncherCrashEnabled()) {
      final Timer timer = new Timer();
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          timer.cancel();
          if (AppPreferences.getInstance(getApplicationContext()).isLauncherCrashEnabled()) {
            throw new RuntimeException("The Launcher App crashed as intended.");
          }
        }
      }, 1000 * 60);
    }
  }

  private static Context appContext;

  public static Context getAppContext() {
    return appContext;
  }


  public static List<Locale> getSupportedLocales() {
    return supportedLocales;
  }

  public static List<Locale> getAllLocales() {
    return allLocales;
  }

  // True while at least one started activity has not been stopped.
  public static boolean isAppInForeground() {
    return startedCount > stoppedCount;
  }

  // Builds the notification from preferences and feature flags and hands it to the launcher API.
  // Its text comes from string resources, so it is rebuilt after a locale change.
  private void updateLauncherNotification() {
    final NotificationBuilder notification = new NotificationBuilder();
    notification.setIcon(DrawableIds.NOTIFICATION_ICON);
    if (AppPreferences.getInstance(MySpinApplication.this).isBlockScreenDisabled()) {
      notification.setBlockScreenEnabled(false);
    }
    if (ConnectivityFeatures.getInstance().isExtendedNotificationEnabled()) {
      final String carNameDemoNotification = getString(StringIds.CAR_NAME_DEMO);
      final String carNameReleaseNotification = getString(StringIds.CAR_NAME_RELEASE);

      notification.setTitle(getString(StringIds.NOTIFICATION_TITLE))
          .setMessage(getString(StringIds.NOTIFICATION_MESSAGE, carNameDemoNotification))
          .setSubtitle(getString(StringIds.NOTIFICATION_SUBTITLE))
          .setReleaseVariantEnabled(true)
          .setReleaseIcon(DrawableIds.NOTIFICATION_RELEASE_ICON)
          .setReleaseTitle(getString(StringIds.NOTIFICATION_RELEASE_TITLE))
          .setReleaseMessage(getString(StringIds.NOTIFICATION_RELEASE_MESSAGE, carNameReleaseNotification))
          .setColor(getResources().getColor(ColorIds.NOTIFICATION_COLOR));
    }
    MySpinLauncher.getInstance().getApi().setNotification(notification.build(this));
  }

  @Override
  public final void onActivityCreated(final Activity activity, final Bundle bundle) {

    // Empty
  }

  @Override
  public final void onActivityStarted(final Activity activity) {
    if (settings.isWlanP2pConnectivityEnabled()) {
      // Checked before counting, so only the start that takes visible activities from zero to one
      // reports the app as in the foreground.
      if (startedCount == stoppedCount) {
        WlanController.setAppInBackground(this, false);
      }
    }
    startedCount++;
  }

  @Override
  public final void onActivityResumed(final Activity activity) {
    resumedCount++;
  }

  @Override
  public final void onActivityPaused(final Activity activity) {
    pausedCount++;
  }

  @Override
  public final void onActivityStopped(final Activity activity) {
    stoppedCount++;
    if (settings.isWlanP2pConnectivityEnabled()) {
      // Counted first, so with two activities only the second stop brings the counts level and
      // reports the background.
      if (stoppedCount == startedCount) {
        WlanController.setAppInBackground(this, true);
      }
    }
  }

  @Override
  public final void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {

    // Empty
  }

  @Override
  public final void onActivityDestroyed(final Activity activity) {

    // Empty
  }


  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The new locales are stored before the support check. The fallback is applied only when the
    // first adjusted default locale is unsupported, and it is put ahead of the new list.
    currentLocale = newConfig.getLocales().get(0);
    locales = newConfig.getLocales();
    if (!localeManager.isSupported(LocaleList.getAdjustedDefault().get(0))) {
      localeManager.applyLocale(this, defaultLocale, newConfig.getLocales());
    }
    updateLocales();
    keyboardManager.setDefaultKeyboard(getApplicationContext());
    updateLauncherNotification();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = getApplicationContext();
    EventLogger.getInstance().init(appContext);
    unnamed.BitmapUtils.init(this);
    ACRA.init(this);
    ACRA.getErrorReporter().addReportSender(new CrashLogFileSender());
    ACRA.getErrorReporter().addReportSender(new SharedPreferenceSender());
    MySpinLauncher.getInstance().registerApplication(this, HomeNotifications.createHomeNotificationWithAction(this));
    updateLauncherNotification();
    scheduleCrashTest();
    registerActivityLifecycleCallbacks(this);

    // The resource holds language entries separated by commas, as LocaleManager.isSupported
    // expects; the fallback's language "en" is always added.
    final List<String> supportedLocales = new ArrayList<>(Arrays.asList(getString(StringIds.SUPPORTED_LANGUAGES).split(",")));

    // Add fallback locale to the list
    supportedLocales.add(defaultLocale.getLanguage());

    localeManager = new LocaleManager(supportedLocales);

    currentLocale = LocaleList.getDefault().get(0);
    locales = LocaleList.getDefault();

    boolean appliedLocale = false;

    // The first supported locale in the user's adjusted list is applied, which moves it to the
    // front of the default list; if none is supported, en-US is put first.
    final LocaleList adjustedLocales = LocaleList.getAdjustedDefault();
    for (int i = 0; i < adjustedLocales.size() && !appliedLocale; i++) {
      final Locale locale = adjustedLocales.get(i);
      if (localeManager.isSupported(locale)) {
        localeManager.applyLocale(this, locale, LocaleList.getDefault());
        appliedLocale = true;
      }
    }

    if (!appliedLocale) {
      localeManager.applyLocale(this, defaultLocale, LocaleList.getDefault());
    }
    updateLocales();

    keyboardManager = new KeyboardManager();
    keyboardManager.setDefaultKeyboard(getApplicationContext());


    settings = AppPreferences.getInstance(this);
    NotificationChannelManager.createNotificationChannels(getApplicationContext());
    ScheduledCloudUpdateService.registerTask(AppListUpdateTask.TASK_ORDINAL, new AppListUpdateTask());
    ScheduledCloudUpdateService.registerTask(NewsUpdateTask.TASK_ORDINAL, new NewsUpdateTask());
    ScheduledCloudUpdateService.scheduleUpdates(this);

  }

  @Override
  public void onTerminate() {
    // Undoes the launcher registration made in onCreate.
    MySpinLauncher.getInstance().unregisterApplication();
    super.onTerminate();
  }

}
