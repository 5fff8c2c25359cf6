// STAND-IN for a web app's OAuth login provider (a sign-in service that can't be had): a local HTTPS server on 127.0.0.1 doing the authorization-code grant.
package com.bosch.softtec.components.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the OAuth 2.0 login provider of a web app, which can't be had here. A small HTTPS
 * server on the loopback address (its certificate, for 127.0.0.1, is {@link #KEYSTORE}) with the
 * endpoints that the launcher's login uses:
 * <ul>
 * <li>{@code GET /authorize}: checks the client and its redirect address and shows a consent page
 * whose two buttons post the request back with {@code decision=allow} or {@code deny};</li>
 * <li>{@code POST /authorize}: redirects (302) to the client's redirect address with a fresh
 * one-time code, or with {@code error=access_denied}, and the request's state;</li>
 * <li>{@code POST /token}: authenticates the client (HTTP Basic or form fields) and exchanges a code
 * (checking its client, redirect address, age and PKCE verifier) or a refresh token for a new access
 * token and refresh token; errors are OAuth's json error bodies;</li>
 * <li>{@code POST /revoke}: forgets an access or refresh token and the grant it belongs to.</li>
 * </ul>
 * Clients are registered by code ({@link #registerClient}); the provider's addresses reach the
 * launcher through the web app's login provider entry of the cloud configuration. Run
 * {@code main port clientId secret redirectUri} to serve on 127.0.0.1.
 */
public final class OAuthProviderServer {

    /** The key and certificate the server presents. */
    public static final String KEYSTORE = "stubs/com/bosch/softtec/components/standin/oauth-provider.p12";
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    private static final class Client {
        final String secret;
        final String redirectUri;

        Client(String secret, String redirectUri) {
            this.secret = secret;
            this.redirectUri = redirectUri;
        }
    }

    /** What the user allowed one client: the scope, and for a code its redirect and PKCE challenge. */
    private static final class Grant {
        final String clientId;
        final String scope;
        String redirectUri;
        String codeChallenge;
        String codeChallengeMethod;
        long issued;
        String accessToken;
        String refreshToken;

        Grant(String clientId, String scope) {
            this.clientId = clientId;
            this.scope = scope;
        }
    }

    private static final class OAuthError extends Exception {
        final int status;
        final String error;

        OAuthError(int status, String error, String description) {
            super(description);
            this.status = status;
            this.error = error;
        }
    }

    private final HttpsServer server;
    private final KeyStore keyStore;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    /**
     * This value is only reported as expires_in, and isValid never checks a token's age, so tokens
     * here stay valid until they are revoked or refreshed. Under OAuth 2.0, an access token stops
     * working once its lifetime has passed.
     */
    private volatile long tokenLifetime = 3600;

    /**
     * Starts serving on the loopback address; port 0 takes a free one.
     */
    public OAuthProviderServer(int port, File keyStoreFile) throws IOException, GeneralSecurityException {
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, random);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        OAuthProviderServer server = new OAuthProviderServer(Integer.parseInt(args[0]), new File(KEYSTORE));
        server.registerClient(args[1], args[2], args[3]);
        System.out.println("OAuth provider stand-in at " + server.getBaseUrl());
    }

    public String getBaseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * @return a TLS context that trusts this server's certificate, for its clients
     */
    public SSLContext getClientContext() throws GeneralSecurityException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(null, trust.getTrustManagers(), random);
        return context;
    }

    public void registerClient(String clientId, String secret, String redirectUri) {
        clients.put(clientId, new Client(secret, redirectUri));
    }

    /**
     * @param seconds how long the access tokens issued from now on are valid
     */
    public void setTokenLifetime(long seconds) {
        tokenLifetime = seconds;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals("/authorize") && method.equals("GET")) {
                consentPage(exchange, parse(exchange.getRequestURI().getRawQuery()));
            } else if (path.equals("/authorize") && method.equals("POST")) {
                decide(exchange, parse(body(exchange)));
            } else if (path.equals("/token") && method.equals("POST")) {
                token(exchange, parse(body(exchange)));
            } else if (path.equals("/revoke") && method.equals("POST")) {
                revoke(parse(body(exchange)));
                send(exchange, 200, "text/plain", "");
            } else {
                send(exchange, 404, "text/plain", "No such endpoint: " + method + " " + path);
            }
        } catch (OAuthError e) {
            JSONObject error = new JSONObject();
            try {
                error.put("error", e.error).put("error_description", e.getMessage());
            } catch (JSONException ignored) {
                // plain strings always fit
            }
            if (e.status == 401) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"token\"");
            }
            send(exchange, e.status, "application/json", error.toString());
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * An unknown client or redirect address gets an error page, never a redirect.
     */
    private Client checkClient(Map<String, String> request) throws OAuthError {
        Client client = clients.get(String.valueOf(request.get("client_id")));
        if (client == null) {
            throw new OAuthError(400, "invalid_client", "Unknown client " + request.get("client_id"));
        }
        if (!client.redirectUri.equals(request.get("redirect_uri"))) {
            throw new OAuthError(400, "invalid_request", "The redirect_uri isn't registered for the client");
        }
        return client;
    }

    /**
     * No user signs in before this consent page is shown, unlike a real provider, which
     * authenticates the user first.
     */
    private void consentPage(HttpExchange exchange, Map<String, String> request) throws IOException, OAuthError {
        checkClient(request);
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> field : request.entrySet()) {
            fields.append("<input type=\"hidden\" name=\"").append(html(field.getKey()))
                    .append("\" value=\"").append(html(field.getValue())).append("\">");
        }
        send(exchange, 200, "text/html", "<html><body><form method=\"post\" action=\"/authorize\">"
                + "<p>" + html(request.get("client_id")) + " asks for: " + html(String.valueOf(request.get("scope")))
                + "</p>" + fields + "<button name=\"decision\" value=\"allow\">Allow</button>"
                + "<button name=\"decision\" value=\"deny\">Deny</button></form></body></html>");
    }

    private void decide(HttpExchange exchange, Map<String, String> request) throws IOException, OAuthError {
        Client client = checkClient(request);
        Map<String, String> answer = new HashMap<>();
        if (!"code".equals(request.get("response_type"))) {
            answer.put("error", "unsupported_response_type");
        } else if (!"allow".equals(request.get("decision"))) {
            answer.put("error", "access_denied");
        } else {
            Grant grant = new Grant(request.get("client_id"), request.get("scope"));
            grant.redirectUri = client.redirectUri;
            grant.codeChallenge = request.get("code_challenge");
            grant.codeChallengeMethod = request.get("code_challenge_method");
            grant.issued = System.currentTimeMillis();
            String code = newSecret();
            codes.put(code, grant);
            answer.put("code", code);
        }
        if (request.get("state") != null) {
            answer.put("state", request.get("state"));
        }
        StringBuilder location = new StringBuilder(client.redirectUri);
        char separator = client.redirectUri.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> parameter : answer.entrySet()) {
            location.append(separator).append(parameter.getKey()).append('=')
                    .append(URLEncoder.encode(parameter.getValue(), StandardCharsets.UTF_8));
            separator = '&';
        }
        exchange.getResponseHeaders().set("Location", location.toString());
        send(exchange, 302, "text/plain", "");
    }

    private void token(HttpExchange exchange, Map<String, String> request) throws IOException, OAuthError {
        String clientId = request.get("client_id");
        String secret = request.get("client_secret");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8).split(":", 2);
            clientId = URLDecoder.decode(pair[0], StandardCharsets.UTF_8);
            secret = pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : null;
        }
        Client client = clientId == null ? null : clients.get(clientId);
        if (client == null || !client.secret.equals(secret)) {
            throw new OAuthError(401, "invalid_client", "Client authentication failed");
        }
        Grant grant;
        String grantType = String.valueOf(request.get("grant_type"));
        if (grantType.equals("authorization_code")) {
            grant = request.get("code") == null ? null : codes.remove(request.get("code"));
            if (grant == null || !grant.clientId.equals(clientId)
                    || System.currentTimeMillis() - grant.issued > CODE_LIFETIME_MS) {
                throw new OAuthError(400, "invalid_grant", "The code is unknown, used, expired or another client's");
            }
            if (!grant.redirectUri.equals(request.get("redirect_uri"))) {
                throw new OAuthError(400, "invalid_grant", "The redirect_uri differs from the authorization request's");
            }
            if (grant.codeChallenge != null && !grant.codeChallenge.equals(challenge(request.get("code_verifier"),
                    grant.codeChallengeMethod))) {
                throw new OAuthError(400, "invalid_grant", "The code_verifier doesn't match the code_challenge");
            }
        } else if (grantType.equals("refresh_token")) {
            grant = request.get("refresh_token") == null ? null : refreshTokens.get(request.get("refresh_token"));
            if (grant == null || !grant.clientId.equals(clientId)) {
                throw new OAuthError(400, "invalid_grant", "The refresh token is unknown, revoked or another client's");
            }
            revokeGrant(grant);
        } else {
            throw new OAuthError(400, "unsupported_grant_type", "Unsupported grant_type " + grantType);
        }
        grant.accessToken = newSecret();
        grant.refreshToken = newSecret();
        accessTokens.put(grant.accessToken, grant);
        refreshTokens.put(grant.refreshToken, grant);
        try {
            JSONObject answer = new JSONObject().put("access_token", grant.accessToken).put("token_type", "Bearer")
                    .put("expires_in", tokenLifetime).put("refresh_token", grant.refreshToken);
            if (grant.scope != null) {
                answer.put("scope", grant.scope);
            }
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            send(exchange, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This endpoint asks for no client authentication, and anyone holding a token can revoke its
     * whole grant. OAuth token revocation instead has the client authenticate and revoke only
     * tokens issued to it.
     */
    private void revoke(Map<String, String> request) {
        String token = request.get("token");
        Grant grant = token == null ? null : accessTokens.get(token);
        if (grant == null && token != null) {
            grant = refreshTokens.get(token);
        }
        if (grant != null) {
            revokeGrant(grant);
        }
    }

    private void revokeGrant(Grant grant) {
        if (grant.accessToken != null) {
            accessTokens.remove(grant.accessToken);
        }
        if (grant.refreshToken != null) {
            refreshTokens.remove(grant.refreshToken);
        }
    }

    /**
     * @return whether the access token was issued and is neither revoked nor replaced by a refresh
     */
    public boolean isValid(String accessToken) {
        return accessToken != null && accessTokens.containsKey(accessToken);
    }

    /**
     * Any method other than S256, including an absent or unknown one, is compared as plain. Under
     * PKCE, an absent method means plain, but an unsupported method is refused at the
     * authorization request.
     */
    private static String challenge(String verifier, String method) {
        if (verifier == null) {
            return null;
        }
        if (!"S256".equals(method)) {
            return verifier;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newSecret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
