/*
 * Stand-in for the content server whose archive, data manager and repository services the
 * toolkit's REST clients (014-016) call, which can't be had here. It answers every request those
 * clients send, keeping the archived documents and the request statuses in memory. The HTTP server
 * is the JDK's, run by Jersey.
 *
 * Start: ContentServer --port=8190 --repositories=REPO1:Sales;REPO2:Claims
 */
package com.mobius.contentserver;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import org.glassfish.jersey.jackson.internal.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.context.support.GenericApplicationContext;

public final class ContentServer {

    private ContentServer() {
    }

    /**
     * Starts the server on localhost:port with the given repositories (id to name).
     */
    public static HttpServer start(int port, Map<String, String> repositories) {
        ContentStore store = new ContentStore(repositories);
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Jersey's Spring module, on the toolkit's classpath, would otherwise look for an
        // applicationContext.xml; the stand-in hands it an empty context.
        GenericApplicationContext noSpring = new GenericApplicationContext();
        noSpring.refresh();
        ResourceConfig config = new ResourceConfig()
                .property("contextConfig", noSpring)
                .register(new ArchiveResource(store))
                .register(new DataManagerResource(store))
                .register(new JacksonJaxbJsonProvider(mapper, JacksonJaxbJsonProvider.DEFAULT_ANNOTATIONS))
                .register(MultiPartFeature.class);
        return JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"), config);
    }

    /**
     * "ID:Name;ID:Name" to an ordered map.
     */
    static Map<String, String> repositories(String setting) {
        Map<String, String> repositories = new LinkedHashMap<>();
        for (String repository : setting.split(";")) {
            String[] idAndName = repository.split(":", 2);
            repositories.put(idAndName[0].trim(), idAndName.length > 1 ? idAndName[1].trim() : idAndName[0].trim());
        }
        return repositories;
    }

    public static void main(String[] args) {
        int port = 8190;
        String repositories = "REPO1:Repository One";
        for (String arg : args) {
            if (arg.startsWith("--port=")) {
                port = Integer.parseInt(arg.substring("--port=".length()));
            } else if (arg.startsWith("--repositories=")) {
                repositories = arg.substring("--repositories=".length());
            }
        }
        start(port, repositories(repositories));
        System.out.println("Content server stand-in listening on http://localhost:" + port + "/ with repositories " + repositories);
    }
}
