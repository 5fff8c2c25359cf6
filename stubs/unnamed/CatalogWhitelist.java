package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the cloud stand-in: a region's whitelist may come as the cloud's app catalog (key
 * {@code "catalog"}), which {@link CatalogParser} reads. Its apps of the region's list become the
 * whitelist's apps (a web app with its launch URL as its web section's URL, the OAuth providers as
 * login providers) and its categories the whitelist's categories.
 */
final class CatalogWhitelist {

    private CatalogWhitelist() {
    }

    static JSONObject toWhitelist(JSONObject catalogJson, String regionCode) throws IOException {
        Catalog catalog = CatalogParser.parseCatalog(
                new ByteArrayInputStream(catalogJson.toString().getBytes(StandardCharsets.UTF_8)));
        Set<Integer> regionApps = new HashSet<>();
        if (catalog.getRegionLists() != null) {
            for (RegionList list : catalog.getRegionLists()) {
                if (list.getCode().equals(regionCode) && list.getApps() != null) {
                    regionApps.addAll(list.getApps());
                }
            }
        }
        try {
            JSONArray categories = new JSONArray();
            if (catalog.getCategories() != null) {
                for (AppCategory category : catalog.getCategories()) {
                    JSONObject translations = new JSONObject();
                    if (category.getI18nNames() != null) {
                        for (LocalizedText text : category.getI18nNames()) {
                            translations.put(text.getCode(), text.getText());
                        }
                    }
                    categories.put(new JSONObject().put("label", category.getName()).put("translations", translations));
                }
            }
            JSONArray apps = new JSONArray();
            if (catalog.getUpdatedApps() != null) {
                for (UpdatedApp updated : catalog.getUpdatedApps()) {
                    CatalogApp app = updated.getAppInfo();
                    if (app == null || !regionApps.contains(app.getId())) {
                        continue;
                    }
                    JSONArray labels = new JSONArray();
                    if (catalog.getCategories() != null) {
                        for (AppCategory category : catalog.getCategories()) {
                            if (category.getApps() != null && category.getApps().contains(app.getId())) {
                                labels.put(category.getName());
                            }
                        }
                    }
                    JSONObject entry = new JSONObject()
                            .put("packageName", app.getAppId())
                            .put("label", app.getName())
                            .put("platform", app.getAppType() == null ? "unknown" : app.getAppType().name().toLowerCase(Locale.ROOT))
                            .put("navigable", app.getProperties() != null && app.getProperties().isNavigation())
                            .put("updateTime", updated.getAvailableSince())
                            .put("categories", labels);
                    if (app.getLaunchUrl() != null) {
                        entry.put("connectionInfo", app.getLaunchUrl());
                    }
                    if (app.getAppType() == AppType.WEB) {
                        entry.put("web", new JSONObject().put("url", app.getLaunchUrl()));
                    }
                    if (app.getOAuthProviders() != null) {
                        JSONArray providers = new JSONArray();
                        for (OAuthProvider provider : app.getOAuthProviders()) {
                            providers.put(new JSONObject().put("provider", provider.getName())
                                    .put("authUrl", provider.getAuthorizeUrl()).put("tokenUrl", provider.getAccessTokenUrl())
                                    .put("revocationUrl", provider.getRevokeTokenUrl()).put("scope", provider.getScope()));
                        }
                        entry.put("loginProviders", providers);
                    }
                    apps.put(entry);
                }
            }
            return new JSONObject().put("version", String.valueOf(catalog.getLastUpdated()))
                    .put("categories", categories).put("apps", apps);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
