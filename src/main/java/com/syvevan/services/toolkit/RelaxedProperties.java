/*
 * Converts a property key into one dotted, camel-cased form. The key passes through three steps in
 * order: environment-variable style, then dashes, then underscores. Example: MY_APP_NAME becomes
 * my.app.name, server.max-threads becomes server.maxThreads, and foo_bar becomes fooBar.
 */
package com.syvevan.services.toolkit;

import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Collectors;

public class RelaxedProperties {

    private RelaxedProperties() {
    }

    public static String normalize(String property) {
        return fromEnvironmentNotation()
                .andThen(fromKebabCase())
                .andThen(fromUnderscoreNotation())
                .apply(property);
    }

    private static Function<String, String> fromEnvironmentNotation() {
        return property -> {
            // Only keys without lowercase letters or dots count as environment style, so PORT
            // becomes port, while Max_Size skips this step and is camel-cased later.
            if (property.toUpperCase().equals(property) && !property.contains(".")) {
                return property.replaceAll("_", ".").toLowerCase();
            }

            return property;
        };
    }

    private static Function<String, String> fromKebabCase() {
        return joinWithCamelCase("-");
    }

    private static Function<String, String> fromUnderscoreNotation() {
        return joinWithCamelCase("_");
    }

    private static Function<String, String> joinWithCamelCase(String delimiter) {
        return property -> {
            // The delimiter is used as a regex, which is fine for dash and underscore. A trailing
            // delimiter produces no empty part, so a-b- gives aB.
            String[] parts = property.split(delimiter);

            if (parts.length == 1) {
                return property;
            }

            String first = parts[0];
            String[] second = Arrays.copyOfRange(parts, 1, parts.length);

            // consecutive delimiters yield empty parts, which are kept as they are
            return first + Arrays.stream(second)
                    .map(part -> part.isEmpty() ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1))
                    .collect(Collectors.joining(""));
        };
    }
}
