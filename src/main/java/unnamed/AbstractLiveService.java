/*
 * Holds the activation state shared by live services. activate stores the cloud service, copies
 * customer id, launcher id and launcher version from its config into the head-unit fields, and
 * fills deviceInfo with those values plus SDK version, locale language, Chinese script variant,
 * platform and OS version. checkActivated throws IllegalStateException unless activate has run
 * since the last deactivate and the cloud service reports started. deactivate clears only the
 * cloud service reference; deviceInfo and the head-unit fields keep their last values.
 */
package unnamed;

import com.bosch.softtec.cloud.client.sdk.myspin.common.Language;
import com.bosch.softtec.cloud.client.sdk.myspin.common.Region;

import java.util.Locale;

/**
 * Abstract base class for live services.
 */
public abstract class AbstractLiveService implements ItemSourceBase {
    protected String headUnitName;

    protected String headUnitModel;

    protected String headUnitSerial;

    protected RequestInformation2 deviceInfo = new RequestInformation2();

    protected CloudService cloudService;

    protected Region region;

    /**
     * The null test comes first so isStarted is never called on a missing service.
     */
    protected synchronized void checkActivated() {
        if (cloudService == null) {
            throw new IllegalStateException("LiveService is not activated. Service cannot be used when not activated");
        }
        if (!cloudService.isStarted()) {
            throw new IllegalStateException("CloudService is not started. The LiveService cannot be used while the CloudService is stopped.");
        }
    }

    protected Language currentLanguage() {
        String languageIsoCode = Locale.getDefault().getLanguage();
        Language language = new Language(languageIsoCode);
        return language;
    }

    /**
     * Only the script is checked: a zh-TW default locale with no script tag yields "simplified",
     * zh-Hant yields "traditional", and any non-Chinese language yields null.
     */
    private String chineseVariant() {
        String scriptVariant = null;
        Locale locale = Locale.getDefault();
        if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            if ("Hant".equals(locale.getScript())) {
                scriptVariant = "traditional";
            } else {
                scriptVariant = "simplified";
            }
        }
        return scriptVariant;
    }

    public synchronized void activate(CloudService cloudService) {
        this.cloudService = cloudService;
        ConfigBase env = cloudService.getConfig();
        headUnitName = env.getCustomerId();
        headUnitModel = env.getLauncherId();
        headUnitSerial = env.getLauncherVersion();

        String cloudSdkVersion = cloudService.getSdkVersion();
        deviceInfo.setCloudSdkVersion(cloudSdkVersion);
        deviceInfo.setCustomerId(env.getCustomerId());
        deviceInfo.setLanguageCode(currentLanguage().getIsoCode());
        deviceInfo.setLanguageVariant(chineseVariant());
        deviceInfo.setLauncherId(env.getLauncherId());
        deviceInfo.setLauncherVersion(env.getLauncherVersion());
        deviceInfo.setPlatform(PlatformType.ANDROID);
        deviceInfo.setPlatformVersion((String) env.getDeviceProperties().get(DeviceProperty.OS_VERSION));
    }

    public synchronized void deactivate() {
        this.cloudService = null;
    }
}
