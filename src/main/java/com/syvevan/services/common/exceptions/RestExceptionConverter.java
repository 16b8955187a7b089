/*
 * Translates between HTTP status strings and API exceptions through two static tables filled once
 * at class load. toException looks up a constructor by status and passes it the code and message
 * of an ExcMessage, while toCode scans the predicate table to find the status for an exception's
 * class. Statuses or classes missing from the tables fall back to InternalErrorException and
 * "500".
 */
package com.syvevan.services.common.exceptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Predicate;

public class RestExceptionConverter implements ExceptionConverter {

  /**
   * Maps a status string to a constructor; each reference resolves to the (int code, String
   * apiMessage) constructor, and the Integer argument is unboxed.
   */
  private final static Map<String, BiFunction<Integer, String, AsgRuntimeException>> codeExceptionMap =
      new HashMap<>();

  /**
   * The keys are instanceof tests, so a lookup is a linear scan rather than a hash hit; HashMap
   * order is unspecified, but no shown exception class extends another, so at most one test
   * passes.
   */
  private final static Map<Predicate<AsgRuntimeException>, String> exceptionCodeMap = new HashMap<>();

  static {
    // The httpCode values are read here only once, so assigning a non-final httpCode field later
    // does not change either table.
    codeExceptionMap.put(InvalidRequestException.httpCode, InvalidRequestException::new);
    codeExceptionMap.put(UnauthorizedException.httpCode, UnauthorizedException::new);
    codeExceptionMap.put(ForbiddenException.httpCode, ForbiddenException::new);
    codeExceptionMap.put(NotFoundException.httpCode, NotFoundException::new);
    codeExceptionMap.put(ConflictException.httpCode, ConflictException::new);
    codeExceptionMap.put(PreConditionFailedException.httpCode, PreConditionFailedException::new);
    codeExceptionMap.put(PreconditionRequiredException.httpCode, PreconditionRequiredException::new);
    codeExceptionMap.put(InternalErrorException.httpCode, InternalErrorException::new);
    codeExceptionMap.put(NotImplementedException.httpCode, NotImplementedException::new);
    codeExceptionMap.put(ServiceNotAvailableException.httpCode, ServiceNotAvailableException::new);

    exceptionCodeMap.put(exception -> exception instanceof InvalidRequestException, InvalidRequestException.httpCode);
    exceptionCodeMap.put(exception -> exception instanceof UnauthorizedException, UnauthorizedException.httpCode);
    exceptionCodeMap.put(exception -> exception instanceof ForbiddenException, ForbiddenException.httpCode);
    exceptionCodeMap.put(exception -> exception instanceof NotFoundException, NotFoundException.httpCode);
    exceptionCodeMap.put(exception -> exception instanceof ConflictException, ConflictException.httpCode);
    exceptionCodeMap.put(exception -> exception instanceof PreConditionFailedException, PreConditionFailedException.httpCode);
    exceptionCodeMap.put(exception -> exception instanceof PreconditionRequiredException, PreconditionRequiredException.httpCode);
    exceptionCodeMap.put(exception -> exception instanceof InternalErrorException, InternalErrorException.httpCode);
    exceptionCodeMap.put(exception -> exception instanceof NotImplementedException, NotImplementedException.httpCode);
    exceptionCodeMap.put(exception -> exception instanceof ServiceNotAvailableException, ServiceNotAvailableException.httpCode);
  }

  public RestExceptionConverter() {
  }

  @Override
  public AsgRuntimeException toException(String code, ExcMessage excMessage) {
    // Example: toException("404", null) yields a NotFoundException with code 0 ("000" parses to 0)
    // and the logs message, while an unknown status such as "418" builds an
    // InternalErrorException. A message code that is not numeric makes Integer.valueOf throw
    // NumberFormatException.
    return codeExceptionMap.getOrDefault(code, InternalErrorException::new).
        apply(Integer.valueOf(Objects.nonNull(excMessage) ? excMessage.getCode() : "000"),
            Objects.nonNull(excMessage) ? excMessage.getMessage() : "See service logs for details.");
  }

  @Override
  public String toCode(AsgRuntimeException asgRuntimeException) {
    // An exception that matches no test, such as IllegalConfigurationException, maps to "500".
    return exceptionCodeMap.entrySet()
        .stream()
        .filter(entry -> entry.getKey().test(asgRuntimeException))
        .findFirst()
        .map(Map.Entry::getValue)
        .orElse(InternalErrorException.httpCode);
  }
}
