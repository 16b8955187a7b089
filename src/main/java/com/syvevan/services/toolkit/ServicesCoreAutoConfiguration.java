/*
 * Defines the core beans shared across services, in one auto-configuration ordered first among
 * auto-configurations. A single per-thread store backs both the executor and the ThreadScope, so
 * state kept by one is seen through the other on the same thread. The executor's pool size comes
 * from the bound asg.executor properties, and a second bean exposes the older executor type around
 * that same instance. A thread-scoped subject proxy feeds the singleton security context, and the
 * remaining beans supply JSON mapping, validation, schema patching and the exception aspect.
 */
package com.syvevan.services.toolkit;

import com.syvevan.services.common.api.json.AsgJsonTypesModule;
import com.syvevan.services.common.exceptions.ExceptionHandlingAspect;
import com.syvevan.services.common.executors.AsgExecutor;
import com.syvevan.services.common.predef.Memo;
import com.syvevan.services.common.predef.MutablePartialFunction;
import com.syvevan.services.common.predef.ThreadLocalMemo;
import com.syvevan.services.common.security.AsgSubject;
import com.syvevan.services.common.security.SecurityContext;
import com.syvevan.services.toolkit.executors.ThreadScope;
import com.syvevan.services.toolkit.executors.ThreadScopeBeanFactoryPostProcessor;
import com.syvevan.services.toolkit.migration.SchemaPatcher;
import com.syvevan.services.toolkit.migration.SchemaPatcherSpringBased;
import com.syvevan.services.toolkit.migration.WithSchemaTypeModule;
import com.syvevan.services.toolkit.validation.AsgValidationProvider;
import com.syvevan.services.toolkit.validation.AsgValidatorFactory;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.text.SimpleDateFormat;

import javax.validation.Validation;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.core.Ordered;
import org.springframework.validation.annotation.Validated;

@Configuration
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
public class ServicesCoreAutoConfiguration {

    /**
     * The memo wraps an initially empty MutablePartialFunction; ThreadScope.get adds a factory for
     * each bean name to it, and the memo then keeps each result per thread.
     */
    @Bean
    public ThreadLocalMemo<String, Object> threadStore() {
        // One per-thread store, injected by the name threadStore into both asgExecutor and
        // threadScope.
        return Memo.threadLocal(new MutablePartialFunction<>());
    }

    @Bean
    @ConfigurationProperties(prefix = "asg.executor")
    @Validated
    public ExecutorProperties executorProperties() {
        return new ExecutorProperties();
    }

    @Bean
    @Primary
    @Validated
    @CoreExecutor
    public AsgExecutor asgExecutor(@Qualifier("threadStore") ThreadLocalMemo<String, Object> threadStore, ExecutorProperties properties) {
        return new AsgExecutor(threadStore, properties.getPoolSize());
    }

    @Bean
    @CoreExecutor
    public com.syvevan.services.toolkit.executors.AsgExecutor asgExecutorDeprecated(AsgExecutor original) {
        // Built from the primary executor, so code still asking for the older type gets an object
        // made around that same instance.
        return new com.syvevan.services.toolkit.executors.AsgExecutor(original);
    }

    /**
     * The TARGET_CLASS proxy is what gets injected; each call on it looks up the calling thread's
     * own AsgSubject in the thread scope, creating one on first use.
     */
    @Bean
    @Scope(scopeName = "thread", proxyMode = ScopedProxyMode.TARGET_CLASS)
    public AsgSubject asgSubject() {
        return new AsgSubject();
    }

    @Bean
    public SecurityContext asgSecurityContext(AsgSubject subject) {
        // The subject passed in is the proxy, so this singleton context sees the subject of
        // whichever thread calls it.
        return new SecurityContext(subject);
    }

    @Bean
    public ThreadScope threadScope(@Qualifier("threadStore") ThreadLocalMemo<String, Object> threadStore) {
        return new ThreadScope(threadStore);
    }

    /**
     * Static, as Spring expects for a factory post-processor, so it can be created before this
     * configuration class is instantiated.
     */
    @Bean
    public static ThreadScopeBeanFactoryPostProcessor threadScopeBeanFactoryPostProcessor(ThreadScope threadScope) {
        return new ThreadScopeBeanFactoryPostProcessor(threadScope);
    }

    @Bean
    public ObjectMapper asgObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();

        // Unknown JSON fields are ignored instead of failing deserialization.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // All auto-detection is turned off first, then only public getters, is-getters and setters
        // are turned back on. Fields and constructors are not auto-detected.
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
        mapper.setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
        mapper.setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);

        // An object with no detectable properties is written as an empty JSON object instead of
        // raising an error.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(SerializationFeature.FAIL_ON_UNWRAPPED_TYPE_IDENTIFIERS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Dates are written as text with milliseconds and a numeric offset instead of epoch
        // numbers.
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        mapper.configure(SerializationFeature.WRITE_DATES_WITH_ZONE_ID, true);
        // The XXX pattern writes the offset as +02:00, or as Z when the offset is zero.
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));

        // Parsed dates keep their own offset instead of being shifted to the context time zone.
        mapper.configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false);

        mapper.registerModule(new AsgJsonTypesModule());
        mapper.registerModule(new WithSchemaTypeModule());

        return mapper;
    }

    @Bean
    public AsgValidatorFactory asgValidatorFactory() {
        // The cast requires AsgValidationProvider to build an AsgValidatorFactory. Otherwise
        // startup fails with a ClassCastException.
        return (AsgValidatorFactory) Validation.byProvider(AsgValidationProvider.class).configure().buildValidatorFactory();
    }

    @Bean
    public SchemaPatcher schemaPatchStore(ApplicationContext context) {
        return new SchemaPatcherSpringBased(context);
    }

    /**
     * The aspect instance from aspectOf(), so public methods of beans annotated with
     * ProcessExceptions get it.
     */
    @Bean
    public ExceptionHandlingAspect exceptionHandlingAspect() {
        // aspectOf() returns the aspect instance AspectJ itself uses, so registering it lets
        // Spring configure that same instance rather than a separate copy.
        return ExceptionHandlingAspect.aspectOf();
    }
}
