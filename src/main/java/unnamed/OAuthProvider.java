/*
 * Holds the settings of one OAuth login provider (name, authorize, access-token and revoke-token
 * URLs, scope and extra properties) as a mutable bean filled through its no-argument constructor
 * and setters. Equality and hashing cover all six fields and tolerate nulls, so two providers with
 * the same settings count as equal.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

/**
 * A login provider of a web app of the catalog.
 */
public class OAuthProvider {

    private String name;
    private String authorizeUrl;
    private String accessTokenUrl;
    private String revokeTokenUrl;
    private String scope;
    /**
     * Extra key/value settings; equals compares them by map content, so the order of entries plays
     * no part.
     */
    private Map<String, String> properties;

    /**
     * Every field starts null and stays null until its setter runs.
     */
    public OAuthProvider() {
    }

    public String getName() {
        return name;
    }

    public String getAuthorizeUrl() {
        return authorizeUrl;
    }

    public String getAccessTokenUrl() {
        return accessTokenUrl;
    }

    public String getRevokeTokenUrl() {
        return revokeTokenUrl;
    }

    public String getScope() {
        return scope;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthorizeUrl(String authorizeUrl) {
        this.authorizeUrl = authorizeUrl;
    }

    public void setAccessTokenUrl(String accessTokenUrl) {
        this.accessTokenUrl = accessTokenUrl;
    }

    public void setRevokeTokenUrl(String revokeTokenUrl) {
        this.revokeTokenUrl = revokeTokenUrl;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * hashCode hashes the same six fields, so changing any field after the provider is stored in a
     * hash-based collection leaves it filed under its old hash.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof OAuthProvider)) {
            return false;
        }
        OAuthProvider that = (OAuthProvider) o;
        return Objects.equals(name, that.name)
                && Objects.equals(authorizeUrl, that.authorizeUrl)
                && Objects.equals(accessTokenUrl, that.accessTokenUrl)
                && Objects.equals(revokeTokenUrl, that.revokeTokenUrl)
                && Objects.equals(scope, that.scope)
                && Objects.equals(properties, that.properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, authorizeUrl, accessTokenUrl, revokeTokenUrl, scope, properties);
    }
}
