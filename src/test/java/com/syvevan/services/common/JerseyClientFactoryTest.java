/*
 * Tests the Jersey client factory against a local JDK HttpServer whose /echo context returns the
 * posted body. One test checks that the client writes JSON through a given ObjectMapper and
 * accepts request filters. The other checks that an async callback sees the caller's thread store
 * values.
 */
package com.syvevan.services.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.sun.net.httpserver.HttpServer;
import com.syvevan.services.common.client.JerseyClientFactory;
import com.syvevan.services.common.executors.AsgExecutor;
import com.syvevan.services.common.predef.Memo;
import com.syvevan.services.common.predef.ThreadLocalMemo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.InvocationCallback;
import javax.ws.rs.core.MediaType;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JerseyClientFactoryTest {

    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port; the real port is read back for the URL
        // after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the posted JSON back.
        server.createContext("/echo", exchange -> {
            byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The body length is known up front, so it is sent as the Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postsJsonThroughTheGivenMapper() {
        // JavaTimeModule with timestamps turned off writes a LocalDate as an ISO date string
        // instead of an array of numbers. The expected echo holds only if the client used this
        // mapper.
        ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule())
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        // The filter adds a header to each request. The echo server ignores it, so this only shows
        // that filters are accepted without breaking the call.
        Client client = JerseyClientFactory.getClient(mapper, Collections.singletonList(
                request -> request.getHeaders().add("X-Test", "yes")));
        String echoed = client.target(url).request()
                .post(Entity.entity(Collections.singletonMap("day", LocalDate.of(2020, 1, 2)), MediaType.APPLICATION_JSON), String.class);
        assertEquals("{\"day\":\"2020-01-02\"}", echoed);
    }

    @Test
    public void asyncCallbackSeesCallersThreadStore() throws Exception {
        ThreadLocalMemo<String, Object> threadStore = Memo.threadLocal(key -> Optional.of("computed"));
        // The loader answers every key with computed, so seeing alice in the callback proves that
        // the imported entry travelled rather than being freshly computed.
        threadStore.importMemory(new ThreadLocalMemo.Memory<>(new java.util.HashMap<>(Map.of("user", Optional.of("alice")))));
        AsgExecutor executor = new AsgExecutor(threadStore, 2);
        Client client = JerseyClientFactory.getClient(new ObjectMapper(), executor, Collections.emptyList());
        CompletableFuture<String> seen = new CompletableFuture<>();
        client.target(url).request().async().post(Entity.json("{\"a\":1}"), new InvocationCallback<String>() {
            @Override
            public void completed(String response) {
                // Jersey runs the callback off the test thread, so the user lookup depends on the
                // executor carrying the caller's store over.
                seen.complete(threadStore.apply("user").get() + " " + response);
            }

            @Override
            public void failed(Throwable throwable) {
                seen.completeExceptionally(throwable);
            }
        });
        assertEquals("alice {\"a\":1}", seen.get(10, TimeUnit.SECONDS));
        client.close();
    }
}
