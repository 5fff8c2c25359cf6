package com.bosch.myspin.serversdk;

/**
 * Listener for received data packets.
 */
public interface DataListener {

    /**
     * Method to convey a received ID and packet.
     *
     * @param id the packet ID received.
     * @param packet the packet received.
     */
    void onData(int id, byte[] packet);
}
