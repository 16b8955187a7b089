package com.syvevan.services.common.exceptions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The JSON body of an error response: the zero-padded application code, the message and the
 * correlation id of the request that failed.
 */
public class ExcMessage {

    private final String code;

    private final String message;

    private final String correlationId;

    @JsonCreator
    public ExcMessage(@JsonProperty("code") String code,
                      @JsonProperty("message") String message,
                      @JsonProperty("correlationId") String correlationId) {
        this.code = code;
        this.message = message;
        this.correlationId = correlationId;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getCorrelationId() {
        return correlationId;
    }
}
