/*
 * Obtains an access token for later cloud requests, caching it in memory and keeping the
 * registration password in secure storage. requestToken queues deliverToken on a single-thread
 * executor, so requests run one after another. deliverToken returns the cached token if it has not
 * expired. Otherwise it reads the stored user id, or generates one, and an unexpired stored
 * password, then logs in, or first registers the device and logs in with the password from the
 * registration response. Each network call blocks the executor thread on its Future. The handlers
 * update the shared token, store credentials and report to the caller's consumers, wrapping
 * failures in LoginException.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.DeviceRegRequest;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.DeviceRegResponse;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.LoginException;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.LoginResponse;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.Token;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link BaseService} which handles device registration and obtaining an access token for further requests
 */
public class LoginService extends BaseService {

    /**
     * Log category used for logging within this service.
     */
    private static final Logger.LogCategory logCategory = Logger.LogCategory.LauncherSDK;

    /**
     * Current LoginMicroService instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static LoginService instance;

    /*
        The access token and its expiration date
     */
    private final Token token = new Token();

    /*
        The executor used for executing different tasks in this code in a serial way.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /*
        The context
     */
    private final Context context;

    /**
     * Constructs a new {@link LoginService}.
     *
     * @param context The context; its application context is kept.
     */
    private LoginService(final Context context) {
        super(context);

        // Keeps the application context, because the instance lives in a static field and must not
        // hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * Parse the error to see if it can be converted to something readable to understand in the log
     *
     * @param e The error
     */
    private String describeError(final HttpError e) {
        try {
            // Expects a JSON error body with the string fields "status" and "errors"; if either is
            // missing, getString throws and the result is "Unparseable response body.". Example:
            // {"status":"401","errors":"bad password"} gives "bad password , status 401".
            final HttpResponse errorResponse = e.response().errorBody();
            // A response without an error body gets a fixed message instead of a parse attempt.
            if (errorResponse == null) {
                return "Invalid response.";
            }

            JSONObject error = new JSONObject(errorResponse.getBody());
            final String status = error.getString("status");
            final String reason = error.getString("errors");
            if (status != null) {
                return reason + " , status " + status;
            } else {
                return reason;
            }
        } catch (JSONException ex) {
            Logger.logError(logCategory, "MS-LL:LoginMicroService/ERROR: ", ex);
            return "Unparseable response body.";
        } catch (IOException ex) {
            Logger.logError(logCategory, "MS-LL:LoginMicroService/ERROR: ", ex);
            return "Invalid response body.";
        }
    }

    /**
     * Returns the service instance, creating it on first use.
     *
     * @param context The context.
     */
    public static LoginService getInstance(final Context context) {
        // Created on first use; later calls ignore their context argument and return the first
        // instance.
        if (instance == null) {
            instance = new LoginService(context);
        }
        return instance;
    }

    /**
     * Reads the password and its expiry from secure storage. A read failure is logged, and only
     * the values read before it are used.
     */
    private String readStoredPassword() {
        String password = null;
        String passwordExpiryDate = null;
        try {
            password = SecureStorage.getSecureString(context,
                    "com.bosch.myspin.launcherlib.internal.cloud.microservices.login.PREF_MICRO_SERVICE_LOGIN_PASSWORD");
            passwordExpiryDate = SecureStorage.getSecureString(context,
                    "com.bosch.myspin.launcherlib.internal.cloud.microservices.login.PREF_MICRO_SERVICE_LOGIN_PASSWORD_EXPIRY");
        } catch (SecureStorageException e) {
            Logger.logError(logCategory, "MS-LL:LoginMicroService/"
                    + "Reading from secure storage failed ", e);
        }

        if (password != null && passwordExpiryDate != null) {
            // Check password expiry date
            if (!TokenUtil.isNotExpired(passwordExpiryDate)) {
                password = null;
            }
        }

        return password;
    }

    /**
     * Deliver the cached access token if it is still valid, otherwise log in (registering the
     * device first if no valid password is stored) to retrieve a new one.
     */
    private void deliverToken(final Callback<Token> tokenConsumer, final Callback<Throwable> errorConsumer) {
        // Fast path: while the cached token has both fields set and has not expired, no network
        // call is made. An exception thrown by the consumer is logged and is not passed to
        // errorConsumer.
        if (token.getAccessToken() != null && token.getExpiryDate() != null &&
                TokenUtil.isNotExpired(token.getExpiryDate())) {
            try {
                tokenConsumer.accept(token.copy(token.getAccessToken(), token.getExpiryDate()));
            } catch (final Exception e) {
                Logger.logError(logCategory,
                        "MS-LL:LoginMicroService/Exception during delivery on the access token.",
                        e);
            }
            return;
        }

        // Check if userId exist in storage
        String storedUserId = null;
        try {
            storedUserId = SecureStorage.getSecureString(context,
                    "com.bosch.myspin.launcherlib.internal.cloud.microservices.login.PREF_MICRO_SERVICE_LOGIN_USER_ID");
        } catch (SecureStorageException e) {
            Logger.logError(logCategory, "MS-LL:LoginMicroService/" +
                    "Fetching userId from secure storage failed ", e);
        }

        if (storedUserId == null) {
            // Without a stored user id, an id generated by TokenUtil is used for this request.
            storedUserId = TokenUtil.generateUserId(context);
        }

        // Try to get the stored password
        final String password = readStoredPassword();

        // A valid stored password skips registration. Otherwise registration runs first, and
        // handleRegistrationResponse continues with the login.
        if (password != null) {
            loginWithCredentials(storedUserId, password, tokenConsumer, errorConsumer);
        } else {
            registerDevice(storedUserId, tokenConsumer, errorConsumer);
        }
    }

    private void handleLoginResponse(final Callback<Token> tokenConsumer,
                                     final LoginResponse loginResponse) throws Exception {
        // Reset our internal state from the given AccessToken.
        String accessToken = loginResponse.getAccessToken();
        // Overwriting the cached token before notifying lets the next deliverToken call take the
        // fast path until the new expiry date.
        token.setAccessToken(accessToken);
        token.setExpiryDate(loginResponse.getTokenExpiration());

        // Return the created token.
        try {
            tokenConsumer.accept(token.copy(token.getAccessToken(), token.getExpiryDate()));
        } catch (Exception e) {
            Logger.logError(logCategory, "MS-LL:LoginMicroService/"
                    + "error exposing the token to the tokenConsumer", e);
        }
    }

    private void handleLoginError(final Callback<Throwable> errorConsumer,
                                  final Throwable throwable) throws Exception {
        Logger.logError(logCategory, "MS-LL:LoginMicroService/onServerError: " +
                "Login to MicroService resulted in ", throwable);
        // The final message is this prefix plus the parsed HTTP detail when there is one, for
        // example "Error during the login.\nbad password , status 401".
        String errorMsg = "Error during the login.\n";

        // If this is a HTTP error, try to extract some more useful information.
        if (throwable instanceof HttpError) {
            errorMsg += describeError((HttpError) throwable);
        }

        notifyError("onServerError", errorConsumer, errorMsg, throwable);
    }

    private void handleRegistrationResponse(final String userId,
                                            final Callback<Token> tokenConsumer,
                                            final Callback<Throwable> errorConsumer,
                                            final DeviceRegResponse deviceRegResponse)
            throws Exception {
        // Get the deviceId master password and keep it in the secure storage.
        final String password = deviceRegResponse.getPassword();

        // Storing the password and its expiry lets later requests log in without registering
        // again. A storage failure is only logged, and the login still goes ahead with the
        // password held in memory.
        try {
            SecureStorage.putSecureString(context,
                    "com.bosch.myspin.launcherlib.internal.cloud.microservices.login.PREF_MICRO_SERVICE_LOGIN_PASSWORD",
                    password);
            SecureStorage.putSecureString(context,
                    "com.bosch.myspin.launcherlib.internal.cloud.microservices.login.PREF_MICRO_SERVICE_LOGIN_PASSWORD_EXPIRY",
                    deviceRegResponse.getExpire());
        } catch (SecureStorageException e) {
            Logger.logError(logCategory, "MS-LL:LoginMicroService/"
                    + "Storing in secure storage failed ", e);
        }

        // Log in with the received password
        loginWithCredentials(userId, password, tokenConsumer, errorConsumer);
    }

    private void handleRegistrationError(final Callback<Throwable> errorConsumer,
                                         final Throwable throwable) throws Exception {
        Logger.logError(logCategory, "MS-LL:LoginMicroService/onServerError: " +
                "Device Registration resulted in ", throwable);
        // Built the same way as the login error message, but with a prefix that names device
        // registration.
        String errorMsg = "Error during the device registration.\n";

        // If this is a HTTP error, try to extract some more useful information.
        if (throwable instanceof HttpError) {
            errorMsg += describeError((HttpError) throwable);
        }

        notifyError("onServerError", errorConsumer, errorMsg, throwable);
    }

    private void loginWithCredentials(final String userId, final String password,
                                      final Callback<Token> tokenConsumer,
                                      final Callback<Throwable> errorConsumer) {
        // The request runs on the io scheduler, but get() below blocks this executor task until
        // the Future completes. That keeps each queued token request running until its login
        // result is in.
        final Future<LoginResponse> loginResponseFuture = ServiceFactory.create(context, config)
                .login(userId, password)
                .subscribeOn(Scheduler.io())
                .onSuccess(loginResponse -> handleLoginResponse(tokenConsumer, loginResponse))
                .onError(throwable -> handleLoginError(errorConsumer, throwable))
                .toFuture();

        try {
            loginResponseFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            final String msg = "login: exception during the execution of the login.";
            Logger.logError(logCategory, "MS-LL:LoginMicroService/" + msg, e);
            notifyError("login", errorConsumer, msg, e);
        }
    }

    private void registerDevice(final String userId,
                                final Callback<Token> tokenConsumer,
                                final Callback<Throwable> errorConsumer) {
        final DeviceRegRequest deviceRegRequest;

        try {
            // getDeviceId can throw IOException; the outer catch reports that to errorConsumer
            // with the "Cannot find the password." message.
            deviceRegRequest = new DeviceRegRequest(userId, getDeviceId(context));
            final Future<DeviceRegResponse> registrationResponseFuture = ServiceFactory.create(context, config)
                    .register(deviceRegRequest)
                    .subscribeOn(Scheduler.io())
                    .onSuccess(deviceRegResponse -> handleRegistrationResponse(userId, tokenConsumer,
                            errorConsumer, deviceRegResponse))
                    .onError(throwable -> handleRegistrationError(errorConsumer, throwable))
                    .toFuture();

            try {
                // Blocks on the registration Future like the login does. The nested login in
                // handleRegistrationResponse therefore also runs within this same executor task.
                registrationResponseFuture.get();
            } catch (ExecutionException | InterruptedException e) {
                final String msg = "registerDevice: exception during the execution of the login.";
                Logger.logError(logCategory, "MS-LL:LoginMicroService/" + msg, e);
                notifyError("registerDevice", errorConsumer, msg, e);
            }
        } catch (IOException e) {
            final String msg = "registerDevice: Cannot find the password.";
            Logger.logError(logCategory, "MS-LL:LoginMicroService/" + msg, e);
            notifyError("registerDevice", errorConsumer, msg, e);
        }
    }

    private void notifyError(final String methodName, Callback<Throwable> errorConsumer,
                             final String message, Throwable throwable) {
        try {
            // Wraps the message and its cause in a LoginException. If the consumer throws, the
            // error is logged under methodName instead of propagating into the executor thread.
            errorConsumer.accept(new LoginException(message, throwable));
        } catch (Exception e) {
            Logger.logError(logCategory, "MS-LL:LoginMicroService/" + methodName +
                    ": error handling resulted in ", e);
        }
    }

    /**
     * Requests an access token on the service's executor.
     * @param tokenConsumer The consumer to deliver the token.
     * @param errorConsumer The consumer to deliver errors.
     */
    public synchronized void requestToken(final Callback<Token> tokenConsumer,
                                          final Callback<Throwable> errorConsumer) {
        // synchronized covers only the submission. The work runs later on the single executor
        // thread, so deliverToken calls from concurrent callers run one at a time in the order
        // they were submitted.
        executor.execute(() -> deliverToken(tokenConsumer, errorConsumer));
    }
}
