/*
 * Starts the example application in-process, with each given property turned into a "--key=value"
 * argument, and exposes the running context plus a ServiceClient bound to the server's real port.
 * close() shuts the context down, so instances belong in try-with-resources.
 */
package com.syvevan.services.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;

/**
 * The example service started on a free port with the given properties, closed after use.
 */
public class RunningService implements AutoCloseable {

    public final ServletWebServerApplicationContext context;
    public final ServiceClient client;

    public RunningService(String... properties) {
        // Given as command-line arguments, so they win over application.yml.
        List<String> arguments = new ArrayList<>();
        Arrays.stream(properties).map(property -> "--" + property).forEach(arguments::add);
        // A free port (0) is added only when the caller gave no server.port, so several instances
        // can run at once while an explicit port still applies.
        if (Arrays.stream(properties).noneMatch(property -> property.startsWith("server.port="))) {
            arguments.add("--server.port=0");
        }
        context = (ServletWebServerApplicationContext) new SpringApplicationBuilder(ExampleApplication.class)
                .run(arguments.toArray(new String[0]));
        // Read after run() returns, when the server is up; with port 0 this is the port actually
        // bound.
        client = new ServiceClient(context.getWebServer().getPort());
    }

    public int port() {
        return context.getWebServer().getPort();
    }

    @Override
    public void close() {
        context.close();
    }
}
