/*
 * A mutable holder for a web app's URL, login name, password and native id, where every field
 * starts as null and is set by its own setter. equals and hashCode both go through Objects over
 * all four fields, so nulls match nulls and two fresh instances are equal.
 */
package unnamed;

import java.util.Objects;

/**
 * Where a web app of the catalog runs and how it logs in.
 */
public class WebAppProperties {

    private String appUrl;
    private String username;
    private String password;
    private String nativeId;

    public WebAppProperties() {
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getNativeId() {
        return nativeId;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WebAppProperties)) {
            return false;
        }
        WebAppProperties that = (WebAppProperties) o;
        return Objects.equals(appUrl, that.appUrl)
                && Objects.equals(username, that.username)
                && Objects.equals(password, that.password)
                && Objects.equals(nativeId, that.nativeId);
    }

    @Override
    public int hashCode() {
        // This hashes the same mutable fields that equals compares, so changing any field after
        // the instance is stored in a HashSet or used as a HashMap key changes its hash; set all
        // fields first.
        return Objects.hash(appUrl, username, password, nativeId);
    }
}
