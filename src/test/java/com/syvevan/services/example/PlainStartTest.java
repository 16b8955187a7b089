package com.syvevan.services.example;

import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.server.ConfigurableWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.annotation.Bean;

import static org.junit.Assert.assertEquals;

/**
 * The example service started as its main starts it, with no settings given as strings; only the
 * port is picked by a customizer, so the service does not take 8080.
 */
public class PlainStartTest {

    public static class RandomPort {
        @Bean
        public WebServerFactoryCustomizer<ConfigurableWebServerFactory> randomPort() {
            return factory -> factory.setPort(0);
        }
    }

    @Test
    public void startsWithoutArguments() throws Exception {
        try (ServletWebServerApplicationContext context = (ServletWebServerApplicationContext)
                SpringApplication.run(new Class<?>[]{ExampleApplication.class, RandomPort.class}, new String[0])) {
            ServiceClient client = new ServiceClient(context.getWebServer().getPort());
            assertEquals(200, client.get("/rest/greetings/world").statusCode());
        }
    }
}
