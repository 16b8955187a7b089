package com.syvevan.services.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * An example service: a Spring Boot application with the toolkit on its classpath gets the
 * toolkit's auto-configuration, and its @UserResource classes are served under /rest.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
