package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cloud's request protocol and its servers, which can't be had. The channels
 * answer each message by decoding its Thrift payload and looking the answer up in the section
 * {@code "channel"} of the cloud configuration ({@link CloudSource}): the gateways by routing key,
 * the generic user that may register devices, and the resources by URI (base64). An
 * authenticated channel first starts a session (InitSessionRequest/InitSessionResponse) with the
 * credentials set; registered device accounts are kept in the stand-in's preferences. Hosts must
 * be on this machine.
 */
public class CloudChannelFactory implements NChannelFactory {

    private static final String PREF_ACCOUNT = "com.bosch.softtec.cloud.client.sdk.ACCOUNT.";

    private final Context context;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new NamedThreadFactory("NAsyncChannel"));
    private volatile Host host;
    private volatile Credentials credentials;

    public CloudChannelFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setHost(Host host) {
        this.host = host;
    }

    @Override
    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public NChannel openChannel(final boolean authenticated) throws AppException {
        checkHost();
        final String user = authenticated ? startSession(credentials) : null;
        return new NChannel() {
            @Override
            public ServiceMessage call(ServiceMessage request) throws AppException {
                return answer(request, user);
            }

            @Override
            public void close() {
            }
        };
    }

    @Override
    public NAsyncChannel createAsyncChannel() throws ProtocolFailureException {
        checkHost();
        final Credentials login = credentials;
        return (request, callback) -> sender.execute(() -> {
            ServiceMessage response;
            try {
                response = answer(request, startSession(login));
            } catch (AppException e) {
                callback.onError(e);
                return;
            }
            callback.onResponse(response);
        });
    }

    @Override
    public void shutdown() {
        sender.shutdown();
    }

    private void checkHost() throws ProtocolFailureException {
        Host target = host;
        try {
            if (target == null || !InetAddress.getByName(target.getHost()).isLoopbackAddress()) {
                throw new ProtocolFailureException("The cloud stand-in answers on this machine only: " + target);
            }
        } catch (IOException e) {
            throw new ProtocolFailureException("Unknown host " + target, e);
        }
    }

    /**
     * Starts a session: the client sends the credentials, the server checks them.
     *
     * @return the user of the session
     * @throws AuthenticationException when the server refuses the credentials
     */
    private String startSession(Credentials login) throws AppException {
        if (login == null) {
            throw new AuthenticationException(null, "No credentials");
        }
        InitSessionRequest request = new InitSessionRequest().setUser(login.getUsername()).setPassword(login.getPassword())
                .setMetaData(new MetaData().setTimeOffset(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000));
        request.requestInfo = new RequestInformation();
        request.requestInfo.platform = PlatformType.ANDROID;
        InitSessionResponse response = new InitSessionResponse();
        try {
            ThriftSerializer.serialize(acceptSession(ThriftSerializer.deserialize(request)), response);
        } catch (TException e) {
            throw new ProtocolFailureException("The session can't be started", e);
        }
        if (response.responseInfo == null || response.responseInfo.statusId != 0) {
            throw new AuthenticationException(login.getUsername(),
                    response.responseInfo == null ? "No session" : response.responseInfo.statusText);
        }
        return login.getUsername();
    }

    /** The server's side of the session start: known users get a session id. */
    private byte[] acceptSession(byte[] payload) throws TException {
        InitSessionRequest request = new InitSessionRequest();
        ThriftSerializer.serialize(payload, request);
        JSONObject user = null;
        try {
            JSONObject channel = CloudSource.load(context).optJSONObject("channel");
            user = channel == null ? null : channel.optJSONObject("user");
        } catch (IOException e) {
            // no user is known
        }
        boolean known = request.user != null && request.password != null
                && (request.password.equals(prefs().getString(PREF_ACCOUNT + request.user, null))
                || user != null && request.user.equals(user.optString("username"))
                && request.password.equals(user.optString("password")));
        InitSessionResponse response = new InitSessionResponse();
        if (known) {
            response.responseInfo = new ResponseInformation(0);
            response.sessionId = UUID.randomUUID().toString();
        } else {
            response.responseInfo = new ResponseInformation(401).setStatusText("Unknown account");
        }
        return ThriftSerializer.deserialize(response);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(CloudSource.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @param user the user of the session the request comes in, or null
     */
    private ServiceMessage answer(ServiceMessage request, String user) throws AppException {
        JSONObject channel;
        try {
            channel = CloudSource.load(context).optJSONObject("channel");
        } catch (IOException e) {
            throw new ProtocolFailureException("The cloud can't be reached", e);
        }
        if (channel == null) {
            return status(StatusCode.SERVICE_UNAVAILABLE);
        }
        try {
            switch (request.getPayloadType()) {
                case LS_GATEWAY_001:
                    return gateway(channel, request);
                case AUTOREG_001:
                    return register(channel, request, user);
                default:
                    return resource(channel, request);
            }
        } catch (TException e) {
            return status(StatusCode.INVALID_PAYLOAD);
        }
    }

    private ServiceMessage gateway(JSONObject channel, ServiceMessage request) throws TException {
        GatewayRequest gatewayRequest = new GatewayRequest();
        ThriftSerializer.serialize(request.getPayload(), gatewayRequest);
        JSONObject gateways = channel.optJSONObject("gateways");
        JSONObject provider = gateways == null ? null : gateways.optJSONObject(gatewayRequest.routingKey);
        if (provider == null) {
            return status(StatusCode.SERVICE_UNAVAILABLE);
        }
        GatewayResponse response = new GatewayResponse();
        response.responseInfo = new ResponseInformation(0);
        response.provider = new ProviderInfo().setHost(provider.optString("host"))
                .setPort(provider.optInt("port")).setLifetime(provider.optInt("lifetime", 3600));
        return message(StatusCode.SERVICE_RESPONSE, response);
    }

    private ServiceMessage register(JSONObject channel, ServiceMessage request, String sessionUser)
            throws TException, AuthenticationException {
        JSONObject user = channel.optJSONObject("user");
        if (user == null || sessionUser == null || !user.optBoolean("genericUser")
                || !sessionUser.equals(user.optString("username"))) {
            throw new AuthenticationException(sessionUser, "Registration refused");
        }
        AutoRegistrationRequest registration = new AutoRegistrationRequest();
        ThriftSerializer.serialize(request.getPayload(), registration);
        String deviceUid = registration.getProperties().get(DeviceField.DEVICE_UID);
        if (deviceUid == null) {
            return status(StatusCode.INVALID_PAYLOAD);
        }
        String username = "device-" + deviceUid;
        String password = IconHashes.hashOf((username + ':' + System.nanoTime()).getBytes());
        prefs().edit().putString(PREF_ACCOUNT + username, password).commit();
        AutoRegistrationResponse response = new AutoRegistrationResponse();
        response.setAccount(new Account().setUsername(username).setPassword(password));
        return message(StatusCode.SERVICE_RESPONSE, response);
    }

    private ServiceMessage resource(JSONObject channel, ServiceMessage request) throws TException {
        ResourceRequest resourceRequest = new ResourceRequest();
        ThriftSerializer.serialize(request.getPayload(), resourceRequest);
        JSONObject resources = channel.optJSONObject("resources");
        String data = resources == null ? null : resources.optString(resourceRequest.getUri(), null);
        IconResponse response = new IconResponse();
        if (data == null) {
            response.setStatus(new IconStatus().setCode(404).setMessage("No resource " + resourceRequest.getUri()));
        } else {
            response.setStatus(new IconStatus().setCode(0)).setData(Base64.decode(data, Base64.DEFAULT));
        }
        return message(StatusCode.SERVICE_RESPONSE, response);
    }

    private static ServiceMessage message(StatusCode status, TBase<?, ?> payload) throws TException {
        ServiceMessage message = status(status);
        message.setPayload(ThriftSerializer.deserialize(payload));
        return message;
    }

    private static ServiceMessage status(StatusCode status) {
        ServiceMessage message = new ServiceMessage();
        message.setType(status);
        message.setPayloadType(ThriftProtocol.THRIFT_009);
        message.setPayload(new byte[0]);
        return message;
    }
}
