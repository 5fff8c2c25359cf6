/*
 * Runs a thread that listens for UDP datagrams on a fixed port, parses each one as a JSON
 * broadcast message and hands it to a listener. start sets the running flag before the thread
 * begins, so the receive loop sees it set. stopReceiving clears the flag and closes the bound
 * socket, which makes a blocked receive throw and ends the loop. The socket is published in
 * receiveSocket only after binding, so a stop that comes earlier only clears the flag, and the
 * loop then ends at its first check.
 */
package com.bosch.myspin.serverimpl.connection.detector;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

import unnamed.Logger;

/**
 * Thread receiving broadcasts from sink devices.
 */
class BroadcastReceiverThread extends Thread {

    interface BroadcastListener {
        void onBroadcastReceived(BroadcastMessage data);
    }

    private static final Logger.LogCategory logger = Logger.LogCategory.ConnectionDetector;

    private final AtomicBoolean running = new AtomicBoolean();

    /** The bound socket while receiving; closing it ends a blocked receive. */
    private volatile DatagramSocket receiveSocket;

    private final BroadcastListener listener;

    private final int port;

    BroadcastReceiverThread(BroadcastListener listener, int port) {
        super("mySPIN:BroadcastDetector");
        this.listener = listener;
        this.port = port;
    }

    /**
     * One 1024-byte buffer is reused for every datagram, and a longer datagram is cut to its first
     * 1024 bytes. packet.getLength() then limits the string to the bytes of this datagram, so a
     * 300-byte datagram yields 300 bytes of text even if an earlier one was longer.
     */
    private void receiveLoop(DatagramSocket socket) {
        byte[] buffer = new byte[1024];
        while (isReceiving()) {
            // create new DatagramPacket to receive data
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                Logger.logDebug(logger, "BroadcastReceiverThread/Start receiving on " + port);
                // Blocks until a datagram arrives or the socket is closed.
                socket.receive(packet);
                String message = new String(buffer, 0, packet.getLength());
                Logger.logInfo(logger, "BroadcastReceiverThread/Received message on port "
                        + port + ": " + message);
                BroadcastMessage broadcast = new BroadcastMessage(message);

                // The listener runs on this thread, so the next receive waits until the callback
                // returns.
                listener.onBroadcastReceived(broadcast);
            } catch (IOException ioEx) {
                // Receiving failed (the socket was closed by stopReceiving) => nothing to report
                stopReceiving();
            } catch (JSONException jsonEx) {
                // A stray or broken datagram is skipped; receiving goes on.
                Logger.logWarning(logger, "BroadcastReceiverThread/Information from broadcast cannot "
                        + "be extracted", jsonEx);
            }
        }

        Logger.logInfo(logger, "BroadcastReceiverThread/finished");
    }

    boolean isReceiving() {
        return running.get();
    }

    /**
     * Being synchronized and returning early when already stopped, repeated calls close the socket
     * at most once.
     */
    synchronized void stopReceiving() {
        Logger.logInfo(logger, "BroadcastReceiverThread/stopThread");
        if (!running.get()) {
            return;
        }

        running.set(false);
        DatagramSocket socket = receiveSocket;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public void run() {
        // The socket is created unbound so that address reuse can be set before bind.
        // Try-with-resources closes it when the loop ends or when setup fails.
        try (DatagramSocket socket = new DatagramSocket(null)) {
            socket.setReuseAddress(true);
            socket.setBroadcast(true);
            socket.bind(new InetSocketAddress(port));
            Logger.logInfo(logger, "BroadcastReceiverThread/createDatagramSocket");
            receiveSocket = socket;
            receiveLoop(socket);
        } catch (SocketException sockEx) {
            Logger.logError(logger, "BroadcastReceiverThread/Socket on port " + port
                    + " could not be created", sockEx);
        }
    }

    @Override
    public synchronized void start() {
        Logger.logInfo(logger, "BroadcastReceiverThread/start");
        // The flag must be true before the thread starts, or receiveLoop would exit at once.
        running.set(true);
        super.start();
    }
}
