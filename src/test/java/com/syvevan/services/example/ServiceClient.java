package com.syvevan.services.example;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Calls the started service over HTTP, without following redirects.
 */
public class ServiceClient {

    private final HttpClient client = HttpClient.newHttpClient();
    private final int port;

    public ServiceClient(int port) {
        this.port = port;
    }

    public HttpResponse<String> get(String path, String... headers) throws Exception {
        return send(path, null, headers);
    }

    /**
     * POSTs a JSON body when one is given; headers come as name, value pairs.
     */
    public HttpResponse<String> send(String path, String jsonBody, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        if (jsonBody != null) {
            request.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(jsonBody));
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}
