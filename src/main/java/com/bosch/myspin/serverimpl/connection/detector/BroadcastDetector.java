package com.bosch.myspin.serverimpl.connection.detector;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.SocketFactory;

import unnamed.Logger;

/**
 * Class discovering mySPIN capable sink devices
 * <p/>
 * For this, a sink device sends a broadcast to the specified UDP broadcast port,
 * containing the information of mySPIN server. On the server side, this class receives the
 * broadcast and extracts the hostname and port from it. Finally, it builds a socket on this
 * address and connects to the mySPIN client on the sink device.
 * <p/>
 */
class BroadcastDetector implements Detector, BroadcastReceiverThread.BroadcastListener {

    private static final Logger.LogCategory logger = Logger.LogCategory.ConnectionDetector;

    private final ConnectionListener connectionListener;

    private final AtomicReference<BroadcastReceiverThread> runner = new AtomicReference<>();

    private final SocketFactoryProvider socketFactoryProvider;
    private final int port;
    private final IdentificationWhitelist whitelist;

    interface ConnectionListener {
        void onSocketDetected(Socket socket, BroadcastMessage message);
    }

    interface SocketFactoryProvider {
        List<SocketFactory> getSocketFactories();
    }

    /**
     * Create a UDP broadcast detector
     * <p/>
     * @param listener             a receiver for detection results. Must not be null
     * @param port                 the port to listen at for broadcast messages
     * @param whitelist        an optional list of identification values used to accept connections
     */
    BroadcastDetector(ConnectionListener listener, SocketFactoryProvider socketFactoryProvider,
                      int port, IdentificationWhitelist whitelist) {
        if (port <= 0) {
            throw new IllegalArgumentException("UDP broadcast port must be > 0");
        }
        connectionListener = listener;
        this.socketFactoryProvider = socketFactoryProvider;
        this.port = port;
        this.whitelist = whitelist;
    }

    /**
     * Closes the socket created to the detected sink
     * <p/>
     * @param socket Socket to be closed
     */
    private void closeSocket(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Logger.logWarning(logger, "BroadcastDetector/Socket close failed", e);
        }
    }

    /**
     * Check if a list of strings contains a specific one ignoring case.
     *
     * @param list The list of strings to search in.
     * @param value The string for which is searched.
     * @return {@code true} if the search was successful, {@code false} otherwise.
     */
    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String item : list) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called if a broadcast message has been received.
     * <p/>
     * Verifies the provided identification and tries to establish connection by creating a socket for the given
     * endpoint.
     *
     * @param message the message with data extracted from the JSON broadcast request
     */
    @Override
    public void onBroadcastReceived(BroadcastMessage message) {
        if (!isRunning()) {
            Logger.logWarning(logger, "BroadcastDetector/onBroadcastReceived while detection is not running");
            return;
        }
        if (!isValid(whitelist, message)) {
            Logger.logWarning(logger, "BroadcastDetector/Connection denied - Invalid identification");
            return;
        }

        Logger.logInfo(logger, "BroadcastDetector/Valid identification. Trying to connect.");
        tryConnect(message);
    }

    /**
     * Try to connect at received hostname and port.
     * <p/>
     * @param message the message with data extracted from the JSON broadcast request
     */
    synchronized void tryConnect(final BroadcastMessage message) {
        // This method is called by the broadcast receiver thread. A connection attempt is scheduled for each
        // available socket factory, three seconds apart. As soon as one of the connection attempts has succeeded,
        // the executor is shut down and sockets connected later are closed.

        String hostname = message.getHostname();
        if (hostname == null || hostname.isEmpty()) {
            hostname = message.getHostnameV6();
        }

        final AtomicBoolean connected = new AtomicBoolean();

        final List<SocketFactory> socketFactories = socketFactoryProvider.getSocketFactories();
        final ScheduledExecutorService executor = Executors.newScheduledThreadPool(socketFactories.size());
        final String address = hostname;

        int seconds = 0;

        for (final SocketFactory factory : socketFactories) {
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    Socket socket = null;
                    try {
                        Logger.logInfo(logger, "BroadcastDetector/Trying to connect socket on " + factory);
                        socket = factory.createSocket();
                        socket.connect(new InetSocketAddress(address, message.getPort()));
                        Logger.logInfo(logger, "BroadcastDetector/Socket creation succeed on " + factory);
                        if (connected.compareAndSet(false, true)) {
                            // A connection has not been established yet. The lock waits until
                            // tryConnect has scheduled every attempt, so none is rejected.
                            synchronized (BroadcastDetector.this) {
                                executor.shutdownNow();
                            }
                            connectionListener.onSocketDetected(socket, message);
                        } else {
                            // A connection has been established on the other interface. Close this socket
                            closeSocket(socket);
                        }
                    } catch (final IOException e) {
                        Logger.logWarning(logger, "BroadcastDetector/Socket creation failed on " + factory);
                        if (socket != null) {
                            closeSocket(socket);
                        }
                    }
                }
            }, seconds, TimeUnit.SECONDS);

            seconds+=3;
        }
        // The attempts scheduled still run; the threads end after them.
        executor.shutdown();
    }

    /**
     * Check whether connection is valid or not, based on a list of required identifications.
     *
     * @param ids A set of specified identification combinations.
     * @param message the message carrying the identification of the sink device
     * @return {@code true} if the identification is valid, {@code false} otherwise.
     */
    boolean isValid(IdentificationWhitelist ids, BroadcastMessage message) {

        if (ids == null || ids.isEmpty()) {
            Logger.logInfo(logger, "BroadcastDetector/isValid, No whitelist provided. Connection is valid.");
            return true;
        }

        BroadcastMessage.Identification id = message.getIdentification();

        for (Map<IdentificationWhitelist.IdentificationKey, List<String>> entry: ids.getEntries()) {
            boolean matches = !entry.isEmpty();
            for(Map.Entry<IdentificationWhitelist.IdentificationKey, List<String>> entryValues : entry.entrySet()) {
                IdentificationWhitelist.IdentificationKey key = entryValues.getKey();
                List<String> value = entryValues.getValue();
                if (!id.hasValueFor(key)) {
                    matches = false;
                    break;
                }
                matches &= containsIgnoreCase(value, id.getValue(key));
            }
            if (matches) {
                return true;
            }
        }

        return false;
    }

    @Override
    public synchronized boolean isRunning() {
        return runner.get() != null && runner.get().isReceiving();
    }

    @Override
    public synchronized void start() {
        if (isRunning()) {
            return;
        }
        runner.set(new BroadcastReceiverThread(this, port));
        runner.get().start();
    }

    @Override
    public synchronized void stop() {
        if (!isRunning()) {
            return;
        }
        runner.get().stopReceiving();
    }
}
