package unnamed;

import com.bosch.myspin.launcherlib.internal.cloud.microservices.credentials.dto.OAuthCredential;

/**
 * Stand-in for the maker's cloud client: hands out the cloud services.
 */
public interface CloudClient {

    /**
     * @throws ServiceException when the service is unknown or switched off
     */
    <T> T getService(Class<T> service) throws ServiceException;

    /**
     * Looks up the OAuth client credentials of a web app at a login provider and hands them to
     * one of the two callbacks.
     */
    void getOAuthCredential(String webAppId, String providerName, boolean bypassCache,
                            Callback<OAuthCredential> onCredential, Callback<Exception> onError);
}
