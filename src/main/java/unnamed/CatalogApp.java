/*
 * Data object for one app of the catalog. Six identifying fields are fixed by the constructor. The
 * other sixteen are changed only through setters. Until a setter runs, each of those holds null,
 * false, or the defaults given in its declaration. equals and hashCode both cover all twenty-two
 * fields, so two apps are equal only when every field matches. Because most fields are mutable, an
 * app changed after it was put in a hash-based collection may no longer be found there.
 */
package unnamed;

import java.util.Objects;
import java.util.Set;

/**
 * An app of the cloud's app catalog.
 */
public class CatalogApp {

    /**
     * The numeric id and the string appId are separate fields, and equals requires both to match.
     */
    private final int id;
    private final String appId;
    private final String name;
    private final String description;
    private final String downloadIdentifier;
    private final String icon;
    /**
     * From here on, the fields are set only through setters. Object fields start as null, and
     * integratedIcon starts as false.
     */
    private AppType appType;
    private Set<VehicleDataType> allowedVehicleData;
    private String company;
    private Set<LocalizedText> i18nDescriptions;
    private Set<LocalizedText> i18nNames;
    private boolean integratedIcon;
    private String launchUrl;
    private AppProperties properties;
    private Set<String> unsupportedVersions;
    private String osVersionBlacklist;
    private String tile;
    /** Black text and no icon or tile resource, unless the catalog names them. */
    private int textColor = 0xFF000000;
    /**
     * The icon and tile resource ids are held separately from the icon and tile strings, and each
     * pair is set on its own.
     */
    private int iconId = -1;
    private int tileId = -1;
    private WebAppProperties webAppProperties;
    private Set<OAuthProvider> oAuthProviders;

    /**
     * The constructor makes no checks, so nulls are stored as given. It is the only way to set
     * these six fields.
     */
    public CatalogApp(int id, String appId, String name, String description, String downloadIdentifier, String icon) {
        this.id = id;
        this.appId = appId;
        this.name = name;
        this.description = description;
        this.downloadIdentifier = downloadIdentifier;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadIdentifier() {
        return downloadIdentifier;
    }

    public String getIcon() {
        return icon;
    }

    public AppType getAppType() {
        return appType;
    }

    public Set<VehicleDataType> getAllowedVehicleData() {
        return allowedVehicleData;
    }

    public String getCompany() {
        return company;
    }

    public Set<LocalizedText> getI18nDescriptions() {
        return i18nDescriptions;
    }

    public Set<LocalizedText> getI18nNames() {
        return i18nNames;
    }

    public boolean isIntegratedIcon() {
        return integratedIcon;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public AppProperties getProperties() {
        return properties;
    }

    public Set<String> getUnsupportedVersions() {
        return unsupportedVersions;
    }

    public String getOsVersionBlacklist() {
        return osVersionBlacklist;
    }

    public String getTile() {
        return tile;
    }

    /**
     * Returns 0xFF000000 until setTextColor runs.
     */
    public int getTextColor() {
        return textColor;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTileId() {
        return tileId;
    }

    public WebAppProperties getWebAppProperties() {
        return webAppProperties;
    }

    public Set<OAuthProvider> getOAuthProviders() {
        return oAuthProviders;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    /**
     * Stores the caller's set itself rather than a copy, so later changes to it affect equals and
     * hashCode. Every set-valued setter here works this way.
     */
    public void setAllowedVehicleData(Set<VehicleDataType> allowedVehicleData) {
        this.allowedVehicleData = allowedVehicleData;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setI18nDescriptions(Set<LocalizedText> i18nDescriptions) {
        this.i18nDescriptions = i18nDescriptions;
    }

    public void setI18nNames(Set<LocalizedText> i18nNames) {
        this.i18nNames = i18nNames;
    }

    public void setIntegratedIcon(boolean integratedIcon) {
        this.integratedIcon = integratedIcon;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public void setProperties(AppProperties properties) {
        this.properties = properties;
    }

    public void setUnsupportedVersions(Set<String> unsupportedVersions) {
        this.unsupportedVersions = unsupportedVersions;
    }

    public void setOsVersionBlacklist(String osVersionBlacklist) {
        this.osVersionBlacklist = osVersionBlacklist;
    }

    public void setTile(String tile) {
        this.tile = tile;
    }

    /**
     * Any int is accepted, with no range or alpha check.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setTileId(int tileId) {
        this.tileId = tileId;
    }

    public void setWebAppProperties(WebAppProperties webAppProperties) {
        this.webAppProperties = webAppProperties;
    }

    public void setOAuthProviders(Set<OAuthProvider> oAuthProviders) {
        this.oAuthProviders = oAuthProviders;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CatalogApp)) {
            return false;
        }
        CatalogApp that = (CatalogApp) o;
        // Primitive fields compare with ==, and object fields with Objects.equals, so two nulls
        // match. The instanceof test lets an instance of a subclass be equal too.
        return id == that.id
                && Objects.equals(appId, that.appId)
                && Objects.equals(name, that.name)
                && Objects.equals(description, that.description)
                && Objects.equals(downloadIdentifier, that.downloadIdentifier)
                && Objects.equals(icon, that.icon)
                && Objects.equals(appType, that.appType)
                && Objects.equals(allowedVehicleData, that.allowedVehicleData)
                && Objects.equals(company, that.company)
                && Objects.equals(i18nDescriptions, that.i18nDescriptions)
                && Objects.equals(i18nNames, that.i18nNames)
                && integratedIcon == that.integratedIcon
                && Objects.equals(launchUrl, that.launchUrl)
                && Objects.equals(properties, that.properties)
                && Objects.equals(unsupportedVersions, that.unsupportedVersions)
                && Objects.equals(osVersionBlacklist, that.osVersionBlacklist)
                && Objects.equals(tile, that.tile)
                && textColor == that.textColor
                && iconId == that.iconId
                && tileId == that.tileId
                && Objects.equals(webAppProperties, that.webAppProperties)
                && Objects.equals(oAuthProviders, that.oAuthProviders);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the primitives and combines the same twenty-two fields that equals
        // checks, so equal apps always hash alike.
        return Objects.hash(id, appId, name, description, downloadIdentifier, icon, appType, allowedVehicleData, company, i18nDescriptions, i18nNames, integratedIcon, launchUrl, properties, unsupportedVersions, osVersionBlacklist, tile, textColor, iconId, tileId, webAppProperties, oAuthProviders);
    }
}
