/*
 * Declares each listed exception mapper as a Spring bean, so Spring runs the @PostConstruct init
 * that sets each mapper's status and fills the optional AsgSubject used for correlation ids. Every
 * method just returns a new instance, with no shared state or call order between them.
 */
package com.syvevan.services.rest.exceptions.mappers;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Active unless asg.exceptions.mapper.enabled is set to something other than "true"; with the
 * property absent, the mappers are still created.
 */
@Configuration
@ConditionalOnProperty(value = "asg.exceptions.mapper.enabled", havingValue = "true", matchIfMissing = true)
public class MapperConfiguration {

    @Bean
    public ConflictMapper conflictMapper(){
        return new ConflictMapper();
    }

    @Bean
    public ForbiddenMapper forbiddenMapper(){
        return new ForbiddenMapper();
    }

    @Bean
    public InternalErrorMapper internalErrorMapper(){
        return new InternalErrorMapper();
    }

    @Bean
    public InvalidRequestMapper invalidRequestMapper(){
        return new InvalidRequestMapper();
    }

    @Bean
    public NotFoundMapper notFoundMapper(){
        return new NotFoundMapper();
    }

    @Bean
    public NotImplementedMapper notImplementedMapper(){
        return new NotImplementedMapper();
    }

    @Bean
    public PreConditionFailedMapper preConditionFailedMapper(){
        return new PreConditionFailedMapper();
    }

    @Bean
    public PreConditionRequiredMapper preConditionRequiredMapper(){
        return new PreConditionRequiredMapper();
    }

    @Bean
    public ServiceNotAvailableMapper serviceNotAvailableMapper(){
        return new ServiceNotAvailableMapper();
    }

    @Bean
    public UnauthorizedMapper unauthorizedMapper(){
        return new UnauthorizedMapper();
    }

    @Bean
    public CatchAllMapper catchAllMapper(){
        return new CatchAllMapper();
    }
}
