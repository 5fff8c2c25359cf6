/*
 * Robolectric tests of LoginService and SecureStorage, run through the real requestToken callback
 * API. The first test asks for a token and then checks three things: the password is in the secure
 * storage, the raw preference value does not contain it in plain text, and a second request
 * returns the same access token. The second test stores credentials that are refused and checks
 * the exact error text. Before each test, reflection clears the static fields of both classes, so
 * their singletons are rebuilt for the current test's application.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.LoginException;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The login to the cloud micro-services: device registration, the access token, the password in
 * the secure storage.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    /**
     * The same key is used through SecureStorage and directly on the raw shared preferences, which
     * lets the test compare the stored form with the plain password.
     */
    private static final String PASSWORD_KEY =
            "com.bosch.myspin.launcherlib.internal.cloud.microservices.login.PREF_MICRO_SERVICE_LOGIN_PASSWORD";

    /** Both keep the first test's application in static fields. */
    @Before
    public void forgetTheEarlierApplication() throws Exception {
        // Sets every static, non-final, non-primitive field of both classes to null. Primitive
        // fields are skipped because Field.set(null, null) on them throws
        // IllegalArgumentException. Static final fields are skipped because Field.set refuses to
        // change them.
        for (Class<?> type : new Class<?>[]{LoginService.class, SecureStorage.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    // Needed because the fields may be private.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** @return the token, or the error's text */
    private static Object requestToken(Application app) throws Exception {
        // Both callbacks complete the same future, so only the first result counts. An error is
        // turned into its toString text so tests can compare it as a string. get throws
        // TimeoutException if neither callback runs within 10 seconds.
        CompletableFuture<Object> result = new CompletableFuture<>();
        LoginService.getInstance(app).requestToken(result::complete, error -> result.complete(error.toString()));
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void theDeviceIsRegisteredOnceAndItsPasswordKeptEncrypted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        Object token = requestToken(app);
        assertTrue(String.valueOf(token), token instanceof Token);
        // If the raw value were null, the contains check below would throw a NullPointerException
        // instead of failing the assertion.
        String password = SecureStorage.getSecureString(app, PASSWORD_KEY);
        assertNotNull(password);
        String stored = app.getSharedPreferences("com.bosch.myspin.launcherlib.internal.security.SHARED_SECURE_STORE", 0)
                .getString(PASSWORD_KEY, null);
        // The raw value is passed as the message, so a failure shows what was actually stored.
        assertTrue(stored, !stored.contains(password));
        // the cached token is handed out again, without a new login
        assertEquals(((Token) token).getAccessToken(), ((Token) requestToken(app)).getAccessToken());
        // A key that was never written reads back as null.
        assertNull(SecureStorage.getSecureString(app, "unknown"));
    }

    @Test
    public void aRefusedLoginReachesTheErrorConsumerWithTheServersReason() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores a user id and a password the server is expected to refuse. The expected text
        // combines the LoginException class name, its message, the server's reason and status 401.
        SecureStorage.putSecureString(app, TokenUtil.USER_ID_KEY, "device-1");
        SecureStorage.putSecureString(app, PASSWORD_KEY, "guessed");

        Object error = requestToken(app);
        assertEquals(LoginException.class.getName() + ": Error during the login.\nInvalid credentials , status 401", error);
    }
}
