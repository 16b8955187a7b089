/*
 * Stand-in for an OpenID Connect provider, a sign-in service that can't be had here. It makes an
 * RSA key pair at start and answers /.well-known/openid-configuration, /jwks and /token, issuing
 * RS256 tokens for its clients (client_credentials) and users (password). The HTTP server is the
 * JDK's.
 *
 * Start: OpenIdProvider --port=8180 --clients=svc:secret:read write[:tenant];... --users=alice:pw:acme:admins,users;...
 */
package com.mobius.contentserver;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class OpenIdProvider {

    private static final int TOKEN_SECONDS = 300;

    private final RSAKey key;
    private final String issuer;
    private final Map<String, String[]> clients;
    private final Map<String, String[]> users;
    private final HttpServer server;

    private OpenIdProvider(int port, Map<String, String[]> clients, Map<String, String[]> users) throws IOException, JOSEException {
        this.key = new RSAKeyGenerator(2048).keyID(UUID.randomUUID().toString()).generate();
        this.clients = clients;
        this.users = users;
        this.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        this.issuer = "http://localhost:" + server.getAddress().getPort();
        // The discovery document carries only the issuer, key set, token endpoint and grant types.
        // An OpenID Connect discovery document also names fields such as the authorization
        // endpoint and the supported response types, so clients that require those fields may
        // reject it.
        server.createContext("/.well-known/openid-configuration", exchange -> answer(exchange, 200, new JSONObject()
                .put("issuer", issuer)
                .put("jwks_uri", issuer + "/jwks")
                .put("token_endpoint", issuer + "/token")
                .put("grant_types_supported", Arrays.asList("client_credentials", "password")).toString()));
        server.createContext("/jwks", exchange -> answer(exchange, 200, new JWKSet(key.toPublicJWK()).toString()));
        server.createContext("/token", this::token);
        server.start();
    }

    /**
     * Starts the provider on localhost:port (0 picks a free port). Clients are
     * "id:secret:scope scope[:tenant]" and users "name:password:tenant:group,group", each list
     * separated by ";".
     */
    public static OpenIdProvider start(int port, String clients, String users) throws IOException, JOSEException {
        return new OpenIdProvider(port, entries(clients), entries(users));
    }

    private static Map<String, String[]> entries(String setting) {
        Map<String, String[]> entries = new HashMap<>();
        for (String entry : setting.split(";")) {
            if (!entry.trim().isEmpty()) {
                String[] fields = entry.trim().split(":");
                entries.put(fields[0], fields);
            }
        }
        return entries;
    }

    public String issuer() {
        return issuer;
    }

    /**
     * Signs the claims with the provider's key; the issuer and issue time are added unless set.
     */
    public String sign(JWTClaimsSet.Builder claims) throws JOSEException {
        JWTClaimsSet built = claims.build();
        JWTClaimsSet.Builder complete = new JWTClaimsSet.Builder(built).issueTime(new Date()).jwtID(UUID.randomUUID().toString());
        if (built.getIssuer() == null) {
            complete.issuer(issuer);
        }
        SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(key.getKeyID()).build(), complete.build());
        jwt.sign(new RSASSASigner(key));
        return jwt.serialize();
    }

    /**
     * Every HTTP method and content type reaches this handler, and client credentials are read
     * only from the form body. A standard token endpoint takes POST and also accepts client
     * credentials by HTTP Basic authentication.
     */
    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            if (nameAndValue.length == 2) {
                form.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8));
            }
        }
        Date expiry = new Date(System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        JWTClaimsSet.Builder claims = new JWTClaimsSet.Builder().expirationTime(expiry);
        if ("client_credentials".equals(form.get("grant_type"))) {
            String[] client = clients.get(form.get("client_id"));
            if (client == null || !client[1].equals(form.get("client_secret"))) {
                answer(exchange, 401, new JSONObject().put("error", "invalid_client").toString());
                return;
            }
            // A requested scope goes into the token exactly as sent, unlike a standard provider,
            // which limits it to the scopes the client is allowed. The configured scope is used
            // only when the form names none.
            claims.subject(client[0]).claim("name", "service-account-" + client[0]).claim("clientId", client[0])
                    .claim("scope", form.getOrDefault("scope", client.length > 2 ? client[2] : ""));
            if (client.length > 3) {
                claims.claim("tenant", client[3]);
            }
        } else if ("password".equals(form.get("grant_type"))) {
            String[] user = users.get(form.get("username"));
            if (user == null || !user[1].equals(form.get("password"))) {
                answer(exchange, 401, new JSONObject().put("error", "invalid_grant").toString());
                return;
            }
            claims.subject(user[0]).claim("name", user[0]).claim("tenant", user[2])
                    .claim("groups", user.length > 3 ? Arrays.asList(user[3].split(",")) : Arrays.asList());
        } else {
            answer(exchange, 400, new JSONObject().put("error", "unsupported_grant_type").toString());
            return;
        }
        try {
            answer(exchange, 200, new JSONObject().put("access_token", sign(claims)).put("token_type", "Bearer")
                    .put("expires_in", TOKEN_SECONDS).toString());
        } catch (JOSEException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = 8180;
        String clients = "svc:secret:read";
        String users = "alice:pw:acme:admins,users";
        for (String arg : args) {
            if (arg.startsWith("--port=")) {
                port = Integer.parseInt(arg.substring("--port=".length()));
            } else if (arg.startsWith("--clients=")) {
                clients = arg.substring("--clients=".length());
            } else if (arg.startsWith("--users=")) {
                users = arg.substring("--users=".length());
            }
        }
        OpenIdProvider provider = start(port, clients, users);
        System.out.println("OpenID provider stand-in listening on " + provider.issuer());
    }
}
