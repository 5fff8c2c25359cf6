package com.bosch.myspin.serverimpl.connection.detector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Broadcast message to be exchanged between mySPIN clients and server.
 */
public class BroadcastMessage {

    private String hostname;
    private String hostnameV6;
    private Identification identification;
    private int port;
    private int version;

    /**
     * Creates a new broadcast message. The message is parsed from the given JSON string.
     * <p/>
     * @param jsonMessage message in JSON format
     * @throws JSONException if the string cannot be parsed from JSON
     */
    BroadcastMessage(String jsonMessage) throws JSONException {
        JSONObject obj = new JSONObject(jsonMessage);
        parseMessage(obj);
    }

    /**
     * Parses this message from a JSON object
     * <p>
     *
     * @param obj source JSON object
     * @throws JSONException if parsing fails
     */
    private void parseMessage(JSONObject obj) throws JSONException {
        if (obj.has("hostname")) {
            hostname = obj.getString("hostname");
        }
        if (obj.has("hostname_v6")) {
            hostnameV6 = obj.getString("hostname_v6");
        }
        if (hostname == null && hostnameV6 == null) {
            throw new JSONException("Broadcast does not contain a valid hostname");
        }

        port = obj.getInt("port");
        version = obj.getInt("version");
        JSONObject identification = obj.getJSONObject("identification");
        this.identification = new Identification();
        this.identification.parseValues(identification);
    }

    /**
     * Class representing the identification of a mySPIN client.
     */
    public static class Identification {

        private Map<IdentificationWhitelist.IdentificationKey, String> values;

        private void parseValues(JSONObject jsonObject) throws JSONException {
            values = new HashMap<>();
            values.put(IdentificationWhitelist.IdentificationKey.MANUFACTURER, jsonObject.getString("manufacturer"));
            values.put(IdentificationWhitelist.IdentificationKey.MODEL, jsonObject.getString("model"));
            values.put(IdentificationWhitelist.IdentificationKey.VENDOR, jsonObject.getString("vendor"));
            values.put(IdentificationWhitelist.IdentificationKey.VERSION, jsonObject.getString("version"));
        }

        public boolean hasValueFor(IdentificationWhitelist.IdentificationKey key) {
            return values.containsKey(key);
        }

        public String getValue(IdentificationWhitelist.IdentificationKey key) {
            return values.get(key);
        }

    }

    String getHostname() {
        return hostname;
    }

    String getHostnameV6() {
        return hostnameV6;
    }

    public Identification getIdentification() { return identification; }

    public int getPort() {
        return port;
    }
}
