/*
 * Turns a JSON catalog stream into a Catalog by walking it with a streaming JsonReader.
 * parseCatalog reads the top-level object and hands each known field to a read helper. Each helper
 * consumes exactly one JSON value, an object or an array, and leaves the reader just after it.
 * Unknown names are skipped with skipValue, so new fields in the data don't break parsing. Values
 * are held in locals until the object's end and only then used to build the result, so the order
 * of fields inside an object doesn't matter. Arrays of objects go into HashSets, which keep one
 * copy of entries that are equal.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CatalogParser {

    /**
     * Reads a flat object of name/string pairs, for example {"a":"1","b":"2"} gives a=1, b=2. A
     * name that appears twice keeps its last value, because put overwrites.
     */
    private static Map<String, String> readStringMap(JsonReader reader) throws IOException {
        Map<String, String> result = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            String value = reader.nextString();
            result.put(name, value);
        }
        reader.endObject();
        return result;
    }

    /**
     * A flag is a JSON boolean, or a number where any non-zero value means true.
     */
    private static boolean readFlag(JsonReader reader) throws IOException {
        // peek decides which reader call runs: true stays true, 2 gives true and 0 gives false.
        return reader.peek() == JsonToken.BOOLEAN ? reader.nextBoolean() : reader.nextInt() != 0;
    }

    /**
     * Reads one object such as {"key":12,"urgent":1} into a VehicleDataType with key 12 and urgent
     * true.
     */
    private static VehicleDataType readVehicleDataKey(JsonReader reader) throws IOException {
        reader.beginObject();
        // A missing "key" gives 0, and a missing "urgent" gives false.
        long key = 0;
        boolean urgent = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "key":
                    key = reader.nextLong();
                    break;
                case "urgent":
                    urgent = readFlag(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return new VehicleDataType(key, urgent);
    }

    private static Set<VehicleDataType> readVehicleDataKeys(JsonReader reader) throws IOException {
        // A repeated key is kept once, by VehicleDataType equality.
        Set<VehicleDataType> result = new HashSet<>();
        // The value must be a JSON array; each element is parsed as one key object.
        reader.beginArray();
        while (reader.hasNext()) {
            result.add(readVehicleDataKey(reader));
        }
        reader.endArray();
        return result;
    }

    /**
     * Reads one app object. The five values the CatalogApp constructor takes default to 0 or empty
     * strings, while the optional ones default to null or false. After the object ends, every
     * optional value is passed to its setter even when it was absent, except the three boxed
     * integers. When a field name repeats, the later value wins, because each case simply
     * reassigns its local.
     */
    private static CatalogApp readAppInfo(JsonReader reader) throws IOException {
        int id = 0;
        String appid = "";
        String name = "";
        String description = "";
        int appTypeId = 0;
        Set<VehicleDataType> vehicleDataKeys = null;
        String company = null;
        Set<LocalizedText> description_i18n = null;
        Set<LocalizedText> name_i18n = null;
        boolean integratedIcon = false;
        String downloadIdentifier = "";
        String launchUrl = null;
        AppProperties appProperties = null;
        Set<String> unsupportedVersions = null;
        String osVersionBlacklist = null;
        String icon = "";
        String tile = null;
        // These are boxed so that an absent value can be told apart from 0. Their setters run only
        // when the value was present, so CatalogApp keeps its own defaults otherwise.
        Integer textColor = null;
        Integer iconId = null;
        Integer tileId = null;
        WebAppProperties webAppProperties = null;
        Set<OAuthProvider> oAuthProviders = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name_field = reader.nextName();
            switch (name_field) {
                case "id":
                    id = reader.nextInt();
                    break;
                case "appId":
                    appid = reader.nextString();
                    break;
                case "name":
                    name = reader.nextString();
                    break;
                case "tile":
                    tile = reader.nextString();
                    break;
                case "desc":
                    description = reader.nextString();
                    break;
                case "appType":
                    appTypeId = reader.nextInt();
                    break;
                case "allowedVehicleData":
                    vehicleDataKeys = readVehicleDataKeys(reader);
                    break;
                case "company":
                    company = reader.nextString();
                    break;
                case "i18nDescriptions":
                    description_i18n = readLocalizedTexts(reader);
                    break;
                case "i18nNames":
                    name_i18n = readLocalizedTexts(reader);
                    break;
                case "integratedIcon":
                    integratedIcon = readFlag(reader);
                    break;
                case "downloadIdentifier":
                    downloadIdentifier = reader.nextString();
                    break;
                case "launchUrl":
                    launchUrl = reader.nextString();
                    break;
                case "properties":
                    appProperties = readAppProperties(reader);
                    break;
                case "unsupportedVersions":
                    unsupportedVersions = readStringSet(reader);
                    break;
                case "osVersionBlacklist":
                    osVersionBlacklist = reader.nextString();
                    break;
                case "icon":
                    icon = reader.nextString();
                    break;
                case "textColor":
                    textColor = reader.nextInt();
                    break;
                case "iconId":
                    iconId = reader.nextInt();
                    break;
                case "tileId":
                    tileId = reader.nextInt();
                    break;
                case "webAppProperties":
                    webAppProperties = readWebAppProperties(reader);
                    break;
                case "oAuthProvider":
                    oAuthProviders = readOAuthProviders(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // id, appId, name, desc, downloadIdentifier and icon go to the constructor; everything
        // else is applied through setters below.
        CatalogApp result = new CatalogApp(id, appid, name, description, downloadIdentifier, icon);
        // When "appType" is absent, the id 0 is still mapped through AppType.fromId.
        result.setAppType(AppType.fromId(appTypeId));
        // A missing "allowedVehicleData" sets null here, not an empty set, which is different from
        // an empty JSON array.
        result.setAllowedVehicleData(vehicleDataKeys);
        result.setCompany(company);
        result.setI18nDescriptions(description_i18n);
        result.setI18nNames(name_i18n);
        result.setIntegratedIcon(integratedIcon);
        result.setLaunchUrl(launchUrl);
        result.setProperties(appProperties);
        result.setUnsupportedVersions(unsupportedVersions);
        result.setOsVersionBlacklist(osVersionBlacklist);
        result.setTile(tile);
        if (textColor != null) {
            result.setTextColor(textColor);
        }
        if (iconId != null) {
            result.setIconId(iconId);
        }
        if (tileId != null) {
            result.setTileId(tileId);
        }
        result.setWebAppProperties(webAppProperties);
        result.setOAuthProviders(oAuthProviders);
        return result;
    }

    /**
     * Reads the three app property flags; any of them that is missing stays false.
     */
    private static AppProperties readAppProperties(JsonReader reader) throws IOException {
        reader.beginObject();
        boolean whileMoving = false;
        boolean virtualApp = false;
        boolean navigation = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "whileMoving":
                    whileMoving = readFlag(reader);
                    break;
                case "navigation":
                    navigation = readFlag(reader);
                    break;
                case "virtualApp":
                    virtualApp = readFlag(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // The constructor takes whileMoving, virtualApp, navigation in that order, which differs
        // from the order of the cases above. Keep it when reordering.
        return new AppProperties(whileMoving, virtualApp, navigation);
    }

    /**
     * Each array element becomes one AppCategory. Categories that are equal collapse into one in
     * the set.
     */
    private static Set<AppCategory> readCategories(JsonReader reader, StructInfo structInfo) throws IOException {
        Set<AppCategory> result = new HashSet<>();
        reader.beginArray();
        while (reader.hasNext()) {
            result.add(readCategory(reader));
        }
        reader.endArray();
        return result;
    }

    /**
     * Reads one category. apps starts as an empty set, so a category without "apps" gets an empty
     * set rather than null. Ids are merged: with "apps":[3,3,5] the set is {3,5}, and a second
     * "apps" field adds to it instead of replacing it.
     */
    private static AppCategory readCategory(JsonReader reader) throws IOException {
        String name = "";
        Set<Integer> apps = new HashSet<>();
        Set<LocalizedText> name_i18n = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name_field = reader.nextName();
            switch (name_field) {
                case "name":
                    name = reader.nextString();
                    break;
                case "apps":
                    apps.addAll(readIntList(reader));
                    break;
                case "i18nNames":
                    name_i18n = readLocalizedTexts(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        AppCategory result = new AppCategory(name);
        result.setApps(apps);
        result.setI18nNames(name_i18n);
        return result;
    }

    /**
     * Reads one {"appInfo":{...},"availableSince":n} entry. Without "appInfo" the UpdatedApp is
     * built with null, and without "availableSince" it gets 0.
     */
    private static UpdatedApp readUpdatedApp(JsonReader reader) throws IOException {
        CatalogApp appInfo = null;
        long availableSince = 0;

        reader.beginObject();
        while (reader.hasNext()) {
            String appCategoryField = reader.nextName();
            switch (appCategoryField) {
                case "appInfo":
                    appInfo = readAppInfo(reader);
                    break;
                case "availableSince":
                    availableSince = reader.nextLong();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        UpdatedApp result = new UpdatedApp(appInfo);
        result.setAvailableSince(availableSince);
        return result;
    }

    /**
     * Reads an array of {"code","text","variant"} objects. Texts that are equal by LocalizedText
     * equality are kept once.
     */
    private static Set<LocalizedText> readLocalizedTexts(JsonReader reader) throws IOException {
        Set<LocalizedText> result = new HashSet<>();
        reader.beginArray();
        while (reader.hasNext()) {
            result.add(readLocalizedText(reader));
        }
        reader.endArray();
        return result;
    }

    /**
     * All three parts default to "", and setVariant runs even when "variant" is missing.
     */
    private static LocalizedText readLocalizedText(JsonReader reader) throws IOException {
        String code = "";
        String text = "";
        String variant = "";
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "code":
                    code = reader.nextString();
                    break;
                case "text":
                    text = reader.nextString();
                    break;
                case "variant":
                    variant = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        LocalizedText result = new LocalizedText(code, text);
        result.setVariant(variant);
        return result;
    }

    /**
     * Keeps order and duplicates, for example [3,3,5] stays [3,3,5]. Callers choose whether to
     * collapse them.
     */
    private static List<Integer> readIntList(JsonReader reader) throws IOException {
        List<Integer> result = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            result.add(reader.nextInt());
        }
        reader.endArray();
        return result;
    }

    /**
     * Decodes the stream as UTF-8 and expects one top-level object. Each helper is given the
     * structInfo read so far, so it is null for fields that come before "structInfo" in the
     * document. The finally block closes the reader, which also closes catalogData, on success and
     * on a parse exception alike. The exception is then rethrown to the caller.
     */
    public static Catalog parseCatalog(InputStream catalogData) throws IOException {
        Catalog result;
        JsonReader reader = new JsonReader(new InputStreamReader(catalogData, "UTF-8"));
        try {
            StructInfo structInfo = null;
            ResponseInformation responseInfo = null;
            Set<UpdatedApp> updatedApps = null;
            Set<RegionList> regionLists = null;
            long lastUpdated = 0;
            String customer = null;
            Set<AppCategory> categories = null;
            String whitelistName = null;
            // A stream that doesn't start with an object makes beginObject throw, and the reader
            // is still closed.
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "structInfo":
                        structInfo = readStructInfo(reader);
                        break;
                    case "responseInfo":
                        responseInfo = readResponseInfo(reader, structInfo);
                        break;
                    case "updatedApps":
                        updatedApps = readUpdatedApps(reader, structInfo);
                        break;
                    case "regionLists":
                        regionLists = readRegionLists(reader, structInfo);
                        break;
                    case "lastUpdated":
                        lastUpdated = reader.nextLong();
                        break;
                    case "customer":
                        customer = reader.nextString();
                        break;
                    case "categories":
                        categories = readCategories(reader, structInfo);
                        break;
                    case "whitelistName":
                        whitelistName = reader.nextString();
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
            // The Catalog is built even without "structInfo", with null. Fields that weren't
            // present are set to null, or 0 for lastUpdated.
            result = new Catalog(structInfo);
            result.setResponseInfo(responseInfo);
            result.setUpdatedApps(updatedApps);
            result.setRegionLists(regionLists);
            result.setLastUpdated(lastUpdated);
            result.setCategories(categories);
            result.setWhitelistName(whitelistName);
            result.setCustomer(customer);
        } finally {
            reader.close();
        }
        return result;
    }

    /**
     * Reads one OAuth provider. The string fields stay null when absent, and "properties" entries
     * are merged into one map.
     */
    private static OAuthProvider readOAuthProvider(JsonReader reader) throws IOException {
        String name = null;
        String authorizeURL = null;
        String accessTokenURL = null;
        String revokeTokenURL = null;
        String scope = null;
        Map<String, String> properties = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name_field = reader.nextName();
            switch (name_field) {
                case "name":
                    name = reader.nextString();
                    break;
                case "authorizeURL":
                    authorizeURL = reader.nextString();
                    break;
                case "accessTokenURL":
                    accessTokenURL = reader.nextString();
                    break;
                case "revokeTokenURL":
                    revokeTokenURL = reader.nextString();
                    break;
                case "scope":
                    scope = reader.nextString();
                    break;
                case "properties":
                    properties.putAll(readStringMap(reader));
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        OAuthProvider result = new OAuthProvider();
        result.setName(name);
        result.setAuthorizeUrl(authorizeURL);
        result.setAccessTokenUrl(accessTokenURL);
        result.setRevokeTokenUrl(revokeTokenURL);
        result.setScope(scope);
        // An empty map is turned into null, so both {"properties":{}} and a missing field leave
        // the provider with null properties.
        result.setProperties(properties.isEmpty() ? null : properties);
        return result;
    }

    /**
     * Providers that are equal are kept once in the set.
     */
    private static Set<OAuthProvider> readOAuthProviders(JsonReader reader) throws IOException {
        Set<OAuthProvider> result = new HashSet<>();
        reader.beginArray();
        while (reader.hasNext()) {
            result.add(readOAuthProvider(reader));
        }
        reader.endArray();
        return result;
    }

    /**
     * Reads one region such as {"code":"DE","apps":[1,2]}. A second "apps" replaces the first
     * list, unlike readCategory, which merges. Without "apps" the list is empty, never null.
     */
    private static RegionList readRegionList(JsonReader reader) throws IOException {
        String code = "";
        List<Integer> apps = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name_field = reader.nextName();
            switch (name_field) {
                case "code":
                    code = reader.nextString();
                    break;
                case "apps":
                    apps = readIntList(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        RegionList result = new RegionList(code);
        result.setApps(apps);
        return result;
    }

    /**
     * Each element becomes one RegionList; regions that are equal are kept once.
     */
    private static Set<RegionList> readRegionLists(JsonReader reader, StructInfo structInfo) throws IOException {
        Set<RegionList> result = new HashSet<>();
        reader.beginArray();
        while (reader.hasNext()) {
            result.add(readRegionList(reader));
        }
        reader.endArray();
        return result;
    }

    /**
     * Reads the status block. statusId defaults to 0, and setStatusText runs only when
     * "statusText" was present, so ResponseInformation keeps its own default otherwise.
     */
    private static ResponseInformation readResponseInfo(JsonReader reader, StructInfo structInfo) throws IOException {
        int statusId = 0;
        String statusText = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name_field = reader.nextName();
            switch (name_field) {
                case "statusId":
                    statusId = reader.nextInt();
                    break;
                case "statusText":
                    statusText = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        ResponseInformation result = new ResponseInformation(statusId);
        if (statusText != null) {
            result.setStatusText(statusText);
        }
        return result;
    }

    /**
     * Reads the structure version; either part that is missing is 0, so an empty object gives
     * version 0.0.
     */
    private static StructInfo readStructInfo(JsonReader reader) throws IOException {
        int majorVersion = 0;
        int minorVersion = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "majorVersion":
                    majorVersion = reader.nextInt();
                    break;
                case "minorVersion":
                    minorVersion = reader.nextInt();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return new StructInfo(majorVersion, minorVersion);
    }

    /**
     * Reads an array of strings; a string listed twice is kept once.
     */
    private static Set<String> readStringSet(JsonReader reader) throws IOException {
        Set<String> result = new HashSet<>();
        reader.beginArray();
        while (reader.hasNext()) {
            result.add(reader.nextString());
        }
        reader.endArray();
        return result;
    }

    /**
     * Each element is read as one updated-app object and collected into a set.
     */
    private static Set<UpdatedApp> readUpdatedApps(JsonReader reader, StructInfo structInfo) throws IOException {
        Set<UpdatedApp> result = new HashSet<>();
        reader.beginArray();
        while (reader.hasNext()) {
            result.add(readUpdatedApp(reader));
        }
        reader.endArray();
        return result;
    }

    /**
     * Reads the web app block. Every field that is missing stays null and is still passed to its
     * setter.
     */
    private static WebAppProperties readWebAppProperties(JsonReader reader) throws IOException {
        String appUrl = null;
        String username = null;
        String password = null;
        String nativeId = null;
        reader.beginObject();

        while (reader.hasNext()) {
            String name_field = reader.nextName();
            switch (name_field) {
                case "appUrl":
                    appUrl = reader.nextString();
                    break;
                case "username":
                    username = reader.nextString();
                    break;
                case "password":
                    password = reader.nextString();
                    break;
                case "nativeId":
                    nativeId = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();
        WebAppProperties webAppProperties = new WebAppProperties();
        webAppProperties.setAppUrl(appUrl);
        webAppProperties.setUsername(username);
        webAppProperties.setPassword(password);
        webAppProperties.setNativeId(nativeId);
        return webAppProperties;
    }

}
