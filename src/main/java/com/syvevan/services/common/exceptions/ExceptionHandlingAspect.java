package com.syvevan.services.common.exceptions;

import com.fasterxml.jackson.core.JsonParseException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the public methods of classes annotated with {@link ProcessExceptions}.
 * <p>
 * Known API exceptions are logged and rethrown unchanged, JSON parse errors are
 * turned into an {@link InvalidRequestException} and any other exception into an
 * {@link InternalErrorException}.
 */
@Aspect
public class ExceptionHandlingAspect {

    /**
     * Logger for this class
     */
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * The only instance, returned by aspectOf(), which is AspectJ's accessor for singleton
     * aspects. The private constructor keeps it unique.
     */
    private final static ExceptionHandlingAspect instance = new ExceptionHandlingAspect();

    private ExceptionHandlingAspect() {
    }

    public static ExceptionHandlingAspect aspectOf() {
        return instance;
    }

    @Pointcut("execution(public * *(..))")
    public void publicMethod() {
    }

    @Around("publicMethod() && @within(processExceptions)")
    public Object overwriteThrownException(ProceedingJoinPoint joinPoint, ProcessExceptions processExceptions) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (ConflictException |
                ForbiddenException |
                InternalErrorException |
                InvalidRequestException |
                NotFoundException |
                NotImplementedException |
                PreConditionFailedException |
                PreconditionRequiredException |
                ServiceNotAvailableException |
                UnauthorizedException properException) {
            // Only these classes are logged and rethrown as they are. Other AsgRuntimeException
            // subclasses, such as IllegalConfigurationException, reach the last catch and get
            // wrapped.
            log.error("Exception ", properException);

            throw properException;
        } catch (JsonParseException jsonParseException) {
            throw new InvalidRequestException(jsonParseException);
        } catch (Exception nonHandledException) {
            throw new InternalErrorException(nonHandledException);
        }
    }
}
