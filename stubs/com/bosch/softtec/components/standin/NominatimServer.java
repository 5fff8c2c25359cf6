// STAND-IN for a Nominatim place search server: a local HTTP server on 127.0.0.1 searching gazetteer.json.
package com.bosch.softtec.components.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for a Nominatim place search server (the public nominatim.openstreetmap.org can't be used
 * here). A small HTTP server on the loopback address that answers {@code GET /search?q=...&format=json}
 * from a small gazetteer file (a json array of places in Nominatim's result shape). A place matches
 * when each word of the query is in its name or its display name; a "lat,lon" word in the query is a
 * point to sort by nearness, otherwise the places come by importance. It honours {@code countrycodes},
 * {@code limit} (at most 50), {@code addressdetails} and {@code namedetails}, and answers a request
 * without {@code q} with Nominatim's 400 error body.
 * Run {@code main [port [gazetteer]]} to serve on 127.0.0.1 (port 8088 by default).
 */
public final class NominatimServer {

    public static final String GAZETTEER = "stubs/com/bosch/softtec/components/standin/gazetteer.json";

    private final HttpServer server;
    private final JSONArray places;

    /**
     * Starts serving the places of the gazetteer file on the loopback address; port 0 takes a
     * free one.
     */
    public NominatimServer(int port, File gazetteer) throws IOException {
        try {
            places = new JSONArray(new String(Files.readAllBytes(gazetteer.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Gazetteer " + gazetteer + " is no json array", e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        NominatimServer server = new NominatimServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088,
                new File(args.length > 1 ? args[1] : GAZETTEER));
        System.out.println("Nominatim stand-in at " + server.getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = OsrmServer.query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        try {
            String text = query.get("q");
            if (text == null || text.trim().isEmpty()) {
                status = 400;
                body = new JSONObject().put("error", new JSONObject().put("code", 400)
                        .put("message", "Nothing to search for.")).toString();
            } else {
                body = search(text, query).toString();
            }
        } catch (JSONException e) {
            status = 500;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONArray search(String text, Map<String, String> query) throws JSONException {
        List<String> words = new ArrayList<>();
        double[] near = null;
        for (String word : text.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (word.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
                String[] latLon = word.split(",");
                near = new double[] {Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])};
            } else if (!word.replaceAll("[,;]", "").isEmpty()) {
                words.add(word.replaceAll("[,;]", ""));
            }
        }
        String countries = query.getOrDefault("countrycodes", "").toLowerCase(Locale.ROOT);
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            JSONObject address = place.optJSONObject("address");
            String country = address != null ? address.optString("country_code") : "";
            if (!countries.isEmpty() && !countries.contains(country)) {
                continue;
            }
            JSONObject names = place.optJSONObject("namedetails");
            String haystack = (place.optString("display_name") + " "
                    + (names != null ? names.optString("name") : "")).toLowerCase(Locale.ROOT);
            boolean all = !words.isEmpty();
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                hits.add(place);
            }
        }
        final double[] point = near;
        hits.sort(Comparator.comparingDouble(place -> point != null
                ? OsrmServer.distance(point, new double[] {place.optDouble("lat"), place.optDouble("lon")})
                : -place.optDouble("importance", 0)));
        int limit = Math.min(50, Integer.parseInt(query.getOrDefault("limit", "10")));
        JSONArray results = new JSONArray();
        for (JSONObject place : hits.subList(0, Math.min(limit, hits.size()))) {
            JSONObject result = new JSONObject(place.toString());
            if (!"1".equals(query.get("addressdetails"))) {
                result.remove("address");
            }
            if (!"1".equals(query.get("namedetails"))) {
                result.remove("namedetails");
            }
            results.put(result);
        }
        return results;
    }
}
