package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.DeviceRegRequest;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.DeviceRegResponse;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the cloud micro-services client and its login server, which can't be had. The
 * server registers a user of a device, keeps the password it hands out in the stand-in's
 * preferences, and logs in with it. Lifetimes come from {@code "microservices": {"<service>": {"passwordLifetimeSeconds",
 * "tokenLifetimeSeconds"}}}.
 */
public final class ServiceFactory {

    private static final String PREF_PASSWORD = "com.bosch.softtec.cloud.microservices.PASSWORD.";
    private static final SecureRandom RANDOM = new SecureRandom();

    private ServiceFactory() {
    }

    public static LoginApi create(Context context, String config) {
        return new LoginApi(context.getApplicationContext(), config);
    }

    /** The requests of the login micro-service. */
    public static final class LoginApi {
        private final Context context;
        private final String service;

        LoginApi(Context context, String service) {
            this.context = context;
            this.service = service;
        }

        public Request<DeviceRegResponse> register(DeviceRegRequest request) {
            return new Request<>(() -> {
                JSONObject cloud = CloudSource.load(context);
                String password = randomHex();
                prefs().edit().putString(PREF_PASSWORD + request.getUserId(), password).commit();
                Date now = new Date();
                String expire = TokenUtil.dateFormat().format(
                        new Date(now.getTime() + 1000L * lifetime(cloud, "passwordLifetimeSeconds", 30 * 24 * 3600)));
                String start = TokenUtil.dateFormat().format(now);
                return new DeviceRegResponse(start, "Device registered", "OK", password, start, expire);
            });
        }

        public Request<LoginResponse> login(String userId, String password) {
            return new Request<>(() -> {
                JSONObject cloud = CloudSource.load(context);
                if (password == null || !password.equals(prefs().getString(PREF_PASSWORD + userId, null))) {
                    throw error(401, "Invalid credentials");
                }
                Date now = new Date();
                String expiration = TokenUtil.dateFormat().format(
                        new Date(now.getTime() + 1000L * lifetime(cloud, "tokenLifetimeSeconds", 3600)));
                return new LoginResponse(expiration, "Logged in", randomHex(), TokenUtil.dateFormat().format(now));
            });
        }

        private SharedPreferences prefs() {
            return context.getSharedPreferences(CloudSource.PREFS, Context.MODE_PRIVATE);
        }

        private long lifetime(JSONObject cloud, String key, long otherwise) {
            JSONObject services = cloud.optJSONObject("microservices");
            JSONObject settings = services == null ? null : services.optJSONObject(service);
            return settings == null ? otherwise : settings.optLong(key, otherwise);
        }

        private static HttpError error(int status, String reason) throws JSONException {
            return new HttpError(new HttpResponse(status,
                    new JSONObject().put("status", String.valueOf(status)).put("errors", reason).toString()));
        }

        private static String randomHex() {
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
    }

    /** A request that runs once its future is asked for, and hands its outcome to the callbacks. */
    public static final class Request<T> {
        private final Callable<T> call;
        private Scheduler scheduler = Scheduler.io();
        private Callback<T> onSuccess = value -> { };
        private Callback<Throwable> onError = error -> { };

        Request(Callable<T> call) {
            this.call = call;
        }

        public Request<T> subscribeOn(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public Request<T> onSuccess(Callback<T> callback) {
            onSuccess = callback;
            return this;
        }

        public Request<T> onError(Callback<Throwable> callback) {
            onError = callback;
            return this;
        }

        /** Starts the request; the future ends after the callback ran. */
        public Future<T> toFuture() {
            FutureTask<T> task = new FutureTask<>(() -> {
                T value;
                try {
                    value = call.call();
                } catch (Exception e) {
                    onError.accept(e);
                    return null;
                }
                onSuccess.accept(value);
                return value;
            });
            scheduler.executor().execute(task);
            return task;
        }
    }
}
