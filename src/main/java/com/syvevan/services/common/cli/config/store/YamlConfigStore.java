/*
 * Persists configuration objects in a single YAML file, addressing each by a dot separated prefix
 * whose segments are nested mapping keys. The file path comes from an environment property,
 * falling back to a relative default, and one Jackson YAML mapper built in the constructor serves
 * every operation. Each save, read or remove reads the whole file into a tree, walks the prefix
 * down to the parent node, acts on the last key and, for writes, writes the whole tree back, so
 * nothing is cached between calls. Exceptions raised inside each operation's try block surface as
 * CliConfigException.
 */
package com.syvevan.services.common.cli.config.store;

import com.syvevan.services.common.cli.config.CliConfigException;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.core.env.Environment;

public class YamlConfigStore implements ConfigStore {
    private static final String CONFIG_LOCATION = "config/application.yaml";
    private final static String CUSTOM_CONFIG_LOCATION = "asg.cli.config.location";

    private final ObjectMapper mapper;
    private final String configFile;

    public YamlConfigStore(final Environment environment) {
        // The custom location property wins whenever it is set; otherwise the path resolves
        // against the working directory.
        this.configFile = Objects.nonNull(environment.getProperty(CUSTOM_CONFIG_LOCATION)) ? environment.getProperty(CUSTOM_CONFIG_LOCATION) : CONFIG_LOCATION;
        // The mapper drops the leading document marker from written YAML and omits null fields, so
        // unset config fields never appear in the file.
        this.mapper = new ObjectMapper(new YAMLFactory().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER)).setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * Iterate over the entire json and remove empty objects and arrays
     *
     * @param node
     */
    public static void stripEmpty(JsonNode node) {
        // Object children are iterated by value and removed through the iterator, so no separate
        // key lookup is needed.
        for (Iterator<JsonNode> it = node.iterator(); it.hasNext(); ) {
            JsonNode child = it.next();
            // Emptiness is tested before recursing, so a parent emptied only during this pass, as
            // in a: {b: {}}, is kept as a: {}.
            if ((child.isObject() || child.isArray()) && (child.isEmpty(null))) {
                it.remove();
            } else {
                stripEmpty(child);
            }
        }
    }

    @Override
    public void save(final String prefix, final Object config, final boolean isCollection) {
        try {
            // The parent directories and an empty file are created first so the following readTree
            // has a file to parse.
            if (!Files.exists(Paths.get(configFile))) {
                if (Objects.nonNull(Paths.get(configFile).getParent())) {
                    Files.createDirectories(Paths.get(configFile).getParent());
                }
                Files.createFile(Paths.get(configFile));
            }
            JsonNode rootNode = mapper.readTree(new File(configFile));

            // An empty file parses as a missing node rather than an object, so a fresh root object
            // is used.
            if (rootNode.isMissingNode()) {
                rootNode = mapper.createObjectNode();
            }

            JsonNode jsonNode = rootNode;
            // For "a.b.c", the loop walks or creates a and b, and c is the key that is finally
            // set.
            final String[] paths = prefix.split("\\.");
            for (int i = 0; i < paths.length - 1; i++) {
                final String path = paths[i];
                if (Objects.isNull(jsonNode.get(path))) {
                    ((ObjectNode) jsonNode).set(path, mapper.createObjectNode());
                }
                jsonNode = jsonNode.get(path);
            }
            if (isCollection) {
                ArrayNode arrayNode = (ArrayNode) jsonNode.get(paths[paths.length - 1]);
                // A List replaces the whole stored array, while a single object is appended to the
                // existing array, creating it if absent.
                if (config instanceof List<?>) {
                    arrayNode = mapper.createArrayNode();
                    for (Object o : (List<?>) config) {
                        arrayNode.add(mapper.valueToTree(o));
                    }
                } else {
                    if (Objects.isNull(arrayNode)) {
                        arrayNode = mapper.createArrayNode();
                    }
                    arrayNode.add(mapper.valueToTree(config));
                }
                ((ObjectNode) jsonNode).set(paths[paths.length - 1], arrayNode);
                mapper.writeValue(new File(configFile), rootNode);
            } else {
                ((ObjectNode) jsonNode).set(paths[paths.length - 1], mapper.valueToTree(config));
                mapper.writeValue(new File(configFile), rootNode);
            }
        } catch (final Exception ex) {
            throw new CliConfigException("Unable to Store the config", ex);
        }
    }

    @Override
    public Object read(final String prefix, final Class<?> clz) {
        // Null is returned for a missing or empty file, any absent prefix segment, or an empty
        // array.
        if (!Files.exists(Paths.get(configFile))) {
            return null;
        }
        try {
            JsonNode jsonNode = mapper.readTree(new File(configFile));
            if (jsonNode.isMissingNode()) {
                return null;
            }

            final String[] paths = prefix.split("\\.");
            for (final String path : paths) {
                jsonNode = jsonNode.get(path);
                if (Objects.isNull(jsonNode)) {
                    return null;
                }
            }
            if (jsonNode.getNodeType() == JsonNodeType.ARRAY) {
                final ArrayNode arrayNode = (ArrayNode) jsonNode;
                if (arrayNode.isEmpty()) {
                    return null;
                }
                // Array elements are first read as generic values, then each is converted to clz,
                // so the result is a List of clz rather than one instance.
                return mapper.treeToValue(arrayNode, List.class).stream().map(obj -> mapper.convertValue(obj, clz)).collect(Collectors.toList());
            } else {
                return mapper.treeToValue(jsonNode, clz);
            }
        } catch (final Exception ex) {
            throw new CliConfigException("Unable to read the config", ex);
        }
    }

    @Override
    public void remove(final String prefix, final Object config, final boolean isCollection) {
        // With no file there is nothing to remove, so the call is a no-op.
        if (!Files.exists(Paths.get(configFile))) {
            return;
        }
        try {
            final JsonNode rootNode = mapper.readTree(new File(configFile));
            JsonNode jsonNode = rootNode;
            final String[] paths = prefix.split("\\.");
            for (int i = 0; i < paths.length - 1; i++) {
                jsonNode = jsonNode.get(paths[i]);
            }
            if (isCollection) {
                final ArrayNode arrayNode = (ArrayNode) jsonNode.get(paths[paths.length - 1]);
                final List<Integer> indexesToDelete = new ArrayList<>();
                // Written and read back as YAML, so numbers take the node types the stored file
                // gives them (a long 5 reads as an int node).
                final JsonNode target = mapper.readTree(mapper.writeValueAsBytes(config));
                // Matching uses tree equality, so every duplicate equal to the target is removed,
                // not just the first.
                for (int i = 0; i < arrayNode.size(); i++) {
                    if (Objects.equals(arrayNode.get(i), target)) {
                        indexesToDelete.add(i);
                    }
                }
                if (indexesToDelete.size() == 0) {
                    // Because this is inside the try block, the catch rewraps it as "Unable to
                    // remove the config".
                    throw new CliConfigException("Unable to find a matching record to remove.");
                }
                // remove from the end so earlier removals don't shift later indexes
                Collections.reverse(indexesToDelete);
                indexesToDelete.forEach(arrayNode::remove);
                // Pruning drops an array that became empty, along with empty objects.
                stripEmpty(rootNode);
                mapper.writeValue(new File(configFile), rootNode);
            } else {
                ((ObjectNode) jsonNode).set(paths[paths.length - 1], mapper.createObjectNode());
                stripEmpty(rootNode);
                mapper.writeValue(new File(configFile), rootNode);
            }
        } catch (final Exception ex) {
            throw new CliConfigException("Unable to remove the config", ex);
        }
    }
}
