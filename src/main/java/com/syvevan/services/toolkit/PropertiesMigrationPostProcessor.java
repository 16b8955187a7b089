/*
 * Rewrites deprecated configuration keys before the application context starts. Every enumerable
 * property is collected with precedence kept, its key is normalized by RelaxedProperties, and the
 * subclass's migrate rule is applied to it. Values whose keys the rule renames are added under
 * their new keys as a lowest-precedence source. A warning is buffered for each renamed key and
 * replayed once an application event arrives. Every run also adds a source that enables bean
 * definition overriding.
 */
package com.syvevan.services.toolkit;

import com.syvevan.services.common.predef.CollectorsExt;
import com.syvevan.services.common.predef.PartialFunction;
import com.syvevan.services.common.predef.Tuple;
import com.syvevan.services.common.predef.Tuple2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.boot.logging.DeferredLog;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.stereotype.Component;

@Component
public abstract class PropertiesMigrationPostProcessor implements EnvironmentPostProcessor, ApplicationListener<ApplicationEvent> {
    /**
     * Static, so one buffer is shared by all subclasses; during environment post-processing,
     * messages are only held here until onApplicationEvent replays them.
     */
    private static final DeferredLog logger = new DeferredLog();

    public abstract PartialFunction<String, String> migrate();

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        // Example: EXECUTOR_POOL_SIZE normalizes to executor.pool.size, which
        // ExecutorPropertiesMigration maps to asg.executor.pool.size with the same value; keys the
        // rule leaves alone are dropped from this map.
        Map<String, Object> migrated = getAllProperties(environment)
                .entrySet()
                .stream()
                .map(e -> Tuple.of(RelaxedProperties.normalize(e.getKey()), e.getValue()))
                .flatMap(this::migrateAndMapToStream)
                .collect(CollectorsExt.tuple2ToMap());

        if (!migrated.isEmpty()) {
            // addLast gives this source the lowest precedence, so a new key set explicitly
            // elsewhere still wins. The random name stops sources added by several subclasses from
            // replacing each other, since addLast removes any source with the same name.
            environment.getPropertySources().addLast(new MapPropertySource("migrated-properties:" + UUID.randomUUID().toString(), migrated));
        }

        Map<String, Object> allowBeanDefinition = new HashMap<>();
        allowBeanDefinition.put("spring.main.allow-bean-definition-overriding", Boolean.TRUE);

        // Also added last, so any value set elsewhere for this key takes precedence; it is added
        // even when nothing was migrated.
        environment.getPropertySources().addLast(new MapPropertySource(UUID.randomUUID().toString(), allowBeanDefinition));
    }

    @Override
    public void onApplicationEvent(ApplicationEvent event) {
        // Runs for every event type, and replay empties the buffer, so later events print nothing
        // twice.
        logger.replayTo(PropertiesMigrationPostProcessor.class);
    }

    /**
     * Turns one normalized property into a stream of zero or one renamed tuples, so that flatMap
     * can drop keys the rule does not cover.
     */
    private Stream<Tuple2<String, Object>> migrateAndMapToStream(Tuple2<String, Object> property) {
        String key = property.getFirst();
        Object value = property.getSecond();
        return migrate()
                .apply(key)
                .map(newKey -> {
                    logger.warn("Property [" + property.getFirst() + "] is deprecated and may be removed in the next release, please use [" + newKey + "] instead");
                    return Stream.of(Tuple.of(newKey, value));
                })
                .orElse(Stream.empty());
    }

    /**
     * Sources are visited from highest to lowest precedence, and a key keeps the value of the
     * first source that has it. Non-enumerable sources are skipped.
     */
    public static Map<String, Object> getAllProperties(ConfigurableEnvironment env) {
        Map<String, Object> all = new HashMap<>();

        for (PropertySource<?> propertySource : env.getPropertySources()) {

            if (propertySource instanceof EnumerablePropertySource) {
                EnumerablePropertySource<?> propertiesPropertySource = (EnumerablePropertySource<?>) propertySource;
                for (String key : propertiesPropertySource.getPropertyNames()) {
                    all.putIfAbsent(key, propertySource.getProperty(key));
                }
            }
        }

        return all;
    }
}
