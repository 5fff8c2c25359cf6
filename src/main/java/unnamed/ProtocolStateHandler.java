/*
 * Runs outgoing protocol requests one at a time on a single background thread and hands their
 * results back on a pool of dispatch threads. send and receive queue a RequestContext. The run
 * loop takes each request in order, chooses a host (looking up a gateway host when the last lookup
 * has expired), and performs an AutoRegistration if the session needs one. It then either sends
 * the request asynchronously with the session's credentials or dispatches an error response
 * already set on it. A value in error ends the loop and fails everything still queued.
 * cloudDisabledError, set by the constructor or close and cleared by reset, makes new requests
 * fail at once.
 */
package unnamed;

import org.apache.thrift.TException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Deals with the <b>State</b> bound aspects of the protocol such as <em>AutoRegistration</em>.
 * <br>
 * Requests are put into an internal queue and taken one at a time by this thread, so the
 * steps of an operation are performed in sequence. Responses are dispatched asynchronously
 * by a pool of threads.
 * <br><br>
 * <b>AutoRegistration</b><br>
 * If the session requires it, an AutoRegistration is performed before a request is sent
 * and the retrieved {@link Credentials} are handed to the session.
 */
public class ProtocolStateHandler extends Thread implements MediaChannel
{

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ProtocolStateHandler.class.getSimpleName());

    private Session session;

    private boolean gatewayMode;

    /**
     * Epoch time in seconds after which the gateway host must be looked up again. It starts at 0,
     * so the first gateway-mode request always triggers a lookup.
     */
    private int expiryTime;

    private Host[] hosts;

    private String gatewayName;

    /**
     * Holds at most 100 pending requests. When the queue is full, add throws IllegalStateException
     * instead of waiting, and send and receive turn that into a ProtocolFailureException.
     */
    private BlockingQueue<RequestContext<ByteBuffer>> requestQueue = new LinkedBlockingQueue<>(100);

    private ExecutorService executor = Executors.newFixedThreadPool(5, new NamedThreadFactory("Outbound"));

    private KeyValueStore propertyStore;

    private NChannelFactory channelFactory;

    /**
     * Both error fields are volatile because caller threads read them in send and receive while
     * other threads write them.
     */
    private volatile ProtocolFailureException cloudDisabledError;

    private volatile AppException error;

    private Describable deviceInfo;

    public ProtocolStateHandler(KeyValueStore properties, boolean cloudEnabled)
    {
        requireNonNull(properties, "propertyStore");
        if (!cloudEnabled)
        {
            cloudDisabledError = new ProtocolFailureException("Cloud communication is disabled at the moment.");
        }
        propertyStore = properties;
        setName("ProtocolStateHandler:RunLoop");
        // A daemon thread does not keep the JVM from exiting.
        setDaemon(true);
    }

    private void failPending(AppException pCause)
    {
        // drainTo empties the queue into a local list, and each request then receives the same
        // cause through the pool.
        List<RequestContext<ByteBuffer>> all = new ArrayList<>();
        requestQueue.drainTo(all);

        for (RequestContext<ByteBuffer> hf : all)
        {
            hf.setResponse(pCause);
            dispatch(new DispatchTask(hf));
        }
    }

    private AppException tryHosts(Host[] pHosts)
    {
        AppException cause = null;

        // Hosts are tried in array order until one answers. An AppException, including a
        // service-unavailable reply, adds a failure to that host and moves on to the next one.
        for (Host host : pHosts)
        {
            channelFactory.setHost(host);
            NChannel channel = null;
            try
            {
                channel = channelFactory.openChannel(false);
                ServiceMessage response = channel.call(buildLsGatewayRequest());

                if (response.getType().equals(StatusCode.SERVICE_UNAVAILABLE))
                {
                    throw new ProtocolFailureException("Service Unavailable");
                }

                final GatewayResponse gatewayResponse = new GatewayResponse();
                ThriftSerializer.serialize(response.getPayload(), gatewayResponse);
                final String h = gatewayResponse.getProvider().getHost();
                final int p = gatewayResponse.getProvider().getPort();
                final int e = gatewayResponse.getProvider().getLifetime();
                // For example, at 1,000,000 s since the epoch and a lifetime of 3600 s, expiryTime
                // becomes 1,003,600.
                expiryTime = (int) (System.currentTimeMillis() / 1000L + e);

                // Only the loop variable is replaced. The factory now points at the provider's
                // host and port with the old options, and the hosts array keeps the lookup hosts
                // for the next expiry.
                host = new Host(h, p, host.getOptions());
                channelFactory.setHost(host);

                break;
            }
            catch (AppException af)
            {
                cause = af;
                host.setFailures(host.getFailures() + 1);
            }

            catch (TException te)
            {
                cause = new ProtocolFailureException(te);
                log.error("Thrift problem: {}", te.getLocalizedMessage());
                // A Thrift error stops the search instead of moving on to the next host.
                break;
            }
            finally
            {
                if (channel != null)
                {
                    channel.close();
                }

            }

        }
        return cause;
    }

    private boolean isExpired()
    {
        // The comparison is strictly greater, so a request at exactly expiryTime still counts as
        // valid.
        return (System.currentTimeMillis() / 1000L) > expiryTime;
    }

    private ServiceMessage buildAutoRegRequest() throws TException
    {
        final ServiceMessage pReq = new ServiceMessage();
        final AutoRegistrationRequest autoReg = new AutoRegistrationRequest();
        final Map<String, String> config = new HashMap<>();
        if (session.getDeviceProperties() != null)
        {
            for (Map.Entry<DeviceProperty, String> entry : session.getDeviceProperties().entrySet())
            {
                // Each device property is keyed by its source.
                final String key = entry.getKey().getSource();
                final String val = entry.getValue();
                config.put(key, val);
            }
        }

        // Put after the copied properties, so the device summary replaces any entry under the same
        // key; deviceInfo must have been set through setDeviceInfo.
        config.put(DeviceField.DEVICE_UID, deviceInfo.getSummary());

        autoReg.setProperties(config);
        final byte[] payload = ThriftSerializer.deserialize(autoReg);
        pReq.setPayload(payload);
        pReq.setType(StatusCode.SERVICE_REQUEST);
        pReq.setPayloadType(ThriftProtocol.AUTOREG_001);
        return pReq;
    }

    private ServiceMessage buildRequest(ByteProvider pProvider)
    {
        //create service request tuple
        final ServiceMessage pReq = new ServiceMessage();
        pReq.setPayload(pProvider.getBytes());
        pReq.setType(StatusCode.SERVICE_REQUEST);
        pReq.setPayloadType(pProvider.getDescriptor());
        return pReq;
    }

    private ServiceMessage buildLsGatewayRequest() throws TException
    {
        ServiceMessage req = new ServiceMessage();
        final GatewayRequest gatewayRequest = new GatewayRequest();
        gatewayRequest.setRoutingKey(gatewayName);
        req.setPayload(ThriftSerializer.deserialize(gatewayRequest));
        req.setType(StatusCode.SERVICE_REQUEST);
        req.setPayloadType(ThriftProtocol.LS_GATEWAY_001);
        return req;
    }
    private void requireNonNull(Object pParam, String pName)
    {
        if (pParam == null)
        {
            log.error("{} is null!", pName);
            throw new IllegalArgumentException(pName + " must not be null.");
        }
    }

    /**
     * On success the new credentials go into the session and the request keeps no response, so run
     * goes on to send it with them. On failure an exception is stored as the request's response,
     * so run dispatches it instead. An authentication failure is also passed to handleAuthError.
     */
    private void performAutoRegistration(RequestContext<ByteBuffer> pRequest)
    {
        //AutoRegistration uses the credentials of the current session
        channelFactory.setCredentials(session.getCredentials());
        NChannel channel = null;
        try
        {
            channel = channelFactory.openChannel(true);
            ServiceMessage response = channel.call(buildAutoRegRequest());
            final AutoRegistrationResponse autoRegistrationResponse = new AutoRegistrationResponse();
            ThriftSerializer.serialize(response.getPayload(), autoRegistrationResponse);
            final String username = autoRegistrationResponse.getAccount().getUsername();
            final String password = autoRegistrationResponse.getAccount().getPassword();
            session.setCredentials(new Credentials(username, password));
        }
        catch (AuthenticationException af)
        {
            pRequest.setResponse(af);
            handleAuthError(af);
        }
        catch (Exception e)
        {
            log.error("Exception while performing AutoRegistration: {} ", e.getLocalizedMessage());
            pRequest.setResponse(new ProtocolFailureException(e));
        }
        finally
        {
            if (channel != null)
            {
                channel.close();
            }
        }
    }

    private void processRequest(RequestContext<ByteBuffer> request)
    {
        if (gatewayMode)
        {
            AppException cause = null;
            if (isExpired())
            {
                channelFactory.setCredentials(new Credentials("<gateway-username>", "<gateway-password>"));
                // Sorting reorders the shared hosts array in place before each lookup.
                Arrays.sort(hosts, new Host.RankComparator());
                cause = tryHosts(hosts);
            }
            // This second isExpired check decides the outcome. tryHosts may return an earlier
            // host's cause even when a later host succeeded and moved expiryTime forward.
            if (isExpired())
            {
                request.setResponse(cause);
            }
        }
        else
        {
            // Outside gateway mode the first host is always used, and no lookup happens.
            channelFactory.setHost(hosts[0]);
        }
    }

    @Override
    public String getAccountName()
    {
        return session.getCredentials().getUsername();
    }

    @Override
    public void shutdown()
    {
        channelFactory.shutdown();
        // Interrupting makes the blocking take in run throw, which ends the loop and fails the
        // queued requests. The pool then gets one second to finish before it is stopped by force.
        interrupt();
        executor.shutdown();
        try
        {
            final int timeout = 1;
            if (!executor.awaitTermination(timeout, TimeUnit.SECONDS))
            {
                log.warn("Timeout while awaiting to terminate thread pool.");
                //So we force the shutdown
                executor.shutdownNow();
            }
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt status that awaitTermination cleared when it threw.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close()
    {
        // Only new send and receive calls are rejected; requests already queued are still
        // processed.
        cloudDisabledError = new ProtocolFailureException("Cloud communication is disabled at the moment.");
    }

    @Override
    public void flush()
    {
        session.clearCredentials();
    }

    @Override
    public void reset()
    {
        cloudDisabledError = null;
    }

    protected void dispatch(DispatchTask pDispatch)
    {
        try
        {
            executor.execute(pDispatch);
        }
        catch (RejectedExecutionException ree)
        {
            // Once the pool is shut down, the callback gets the error on the calling thread
            // instead.
            pDispatch.getRequestContext().getCallback().onError(new ProtocolFailureException(ree));
        }
    }

    @Override
    public void send(ByteProvider pRequest, ResponseCallback<ByteBuffer> pResponseCallback)
    {
        requireNonNull(pRequest, "request");
        requireNonNull(pRequest.getBytes(), "request.payload");
        requireNonNull(pRequest.getDescriptor(), "request.payloadType");
        requireNonNull(pResponseCallback, "responseListener");

        // The cloud-disabled error is checked before the sticky error, so it wins when both are
        // set.
        if (cloudDisabledError != null)
        {
            pResponseCallback.onError(cloudDisabledError);
            return;
        }

        if (error != null)
        {
            pResponseCallback.onError(error);
            return;
        }

        RequestContext<ByteBuffer> requestContext = new RequestContext<>(buildRequest(pRequest), pResponseCallback);
        try
        {
            requestQueue.add(requestContext);
        }
        catch (IllegalStateException ise)
        {
            pResponseCallback.onError(new ProtocolFailureException(ise));
        }
    }

    @Override
    public ByteBuffer receive(ByteProvider pRequest) throws AppException
    {
        requireNonNull(pRequest, "request");
        requireNonNull(pRequest.getBytes(), "request.payload");
        requireNonNull(pRequest.getDescriptor(), "request.payloadType");

        if (cloudDisabledError != null)
        {
            throw cloudDisabledError;
        }

        if (error != null)
        {
            throw error;
        }

        BufferQueue responseCallback = new BufferQueue();
        RequestContext<ByteBuffer> requestContext = new RequestContext<>(buildRequest(pRequest), responseCallback);
        try
        {
            requestQueue.add(requestContext);
        }
        catch (IllegalStateException ise)
        {
            throw new ProtocolFailureException(ise);
        }

        // Blocks the caller until the dispatched response or exception arrives. An authentication
        // failure is first passed to handleAuthError so that later requests see its effect.
        final Object queueReq = responseCallback.take();
        if (queueReq instanceof AppException)
        {
            if (queueReq instanceof AuthenticationException)
            {
                handleAuthError((AuthenticationException) queueReq);
            }
            throw (AppException) queueReq;
        }
        else
        {
            return (ByteBuffer) queueReq;
        }
    }

    /**
     * Synchronized because both the run loop and receive callers report failures here. Without
     * AutoRegistration, any authentication error becomes the sticky error that stops the loop.
     * With AutoRegistration, only an error for the current username counts: it clears the
     * credentials while retries are allowed and becomes sticky once they are not. An error for
     * another username is ignored.
     */
    protected synchronized void handleAuthError(AuthenticationException error)
    {

        if (!session.usesAutoRegistration())
        {
            this.error = error;
        }
        else if (error.getUsername().equals(session.getCredentials().getUsername()))
        {
            if (session.mayRetryAutoRegistration())
            {
                session.clearCredentials(); //clear existing Credentials
            }
            else
            {
                this.error = error;
            }
        }
    }

    protected void setError(AppException pError)
    {
        error = pError;
    }

    @Override
    public void run()
    {
        try
        {
            // error is checked only between requests, so an error set while take is blocked takes
            // effect only after the next request has been handled.
            while (error == null)
            {
                final RequestContext<ByteBuffer> hf = requestQueue.take();
                processRequest(hf);

                // AutoRegistration runs only when host selection left no error on the request.
                if (hf.getResponse() == null && session.needsAutoRegistration())
                {
                    performAutoRegistration(hf);
                }

                if (hf.getResponse() != null)
                {
                    //request sequencing :: we use a single sequence queue (fifo) and a pool of
                    //threads for dispatching responses in parallel
                    final DispatchTask dispatch = new DispatchTask(hf);
                    dispatch(dispatch);
                }
                else
                {
                    // Credentials are read again here because performAutoRegistration may have
                    // just replaced them.
                    channelFactory.setCredentials(session.getCredentials());
                    try
                    {
                        channelFactory.createAsyncChannel().send(hf.getRequest(), new StateEventHandler(hf, this));
                    }
                    catch (ProtocolFailureException pf)
                    {
                        hf.setResponse(pf);
                        final DispatchTask dispatch = new DispatchTask(hf);
                        dispatch(dispatch);
                        log.error("Payload could not be sent because the NAsyncChannel could not be created: {}",
                                pf.getLocalizedMessage());
                    }
                }

            }
            // A short pause after the loop ends, before the remaining requests are failed.
            sleep(500);
        }
        catch (InterruptedException ie)
        {
            Thread.currentThread().interrupt();
            // Sets the error so that failPending has a cause to hand out after an interrupt.
            error = new ProtocolFailureException(ie);
        }
        failPending(error);
    }

    //channel factory must be set
    public void setChannelFactory(NChannelFactory cf)
    {
        channelFactory = cf;
    }

    @Override
    public void start()
    {
        // start refuses to run without a channel factory, hosts and a session; the session is
        // created by setCredentials.
        if (channelFactory == null)
        {
            throw new IllegalStateException("NChannelFactory must be provided, first!");
        }
        if (hosts == null)
        {
            throw new IllegalStateException("Host(s) must be provided, first!");
        }
        if (session == null)
        {
            throw new IllegalStateException("Credentials must be provided, first!");
        }

        super.start();
    }

    public void setCredentials(Credentials pCreds, final boolean pFlag, Map<DeviceProperty, String> pConfig)
    {
        session = new Session(pCreds, pFlag, pConfig, propertyStore);
    }

    public void setDeviceInfo(Describable info)
    {
        deviceInfo = info;
    }

    public void setHosts(Host[] pHosts)
    {
        hosts = pHosts;
    }

    public void setGatewayName(String name)
    {
        gatewayName = name;
    }

    public void setGatewayMode(boolean enabled)
    {
        gatewayMode = enabled;
    }
}
