/*
 * Runtime exception that carries a numeric code and a message; the constructors without a code use
 * the parent's DEFAULT_ERROR_CODE, and the cause-only form reuses the cause's own message as its
 * text.
 */
package com.syvevan.services.common.cli.config;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

public class CliConfigException extends AsgRuntimeException {
    public CliConfigException(int code, String apiMessage) {
        super(code, apiMessage);
    }

    public CliConfigException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);
    }

    public CliConfigException(String message, Throwable cause) {
        super(DEFAULT_ERROR_CODE, message, cause);
    }

    public CliConfigException(Throwable cause) {
        super(DEFAULT_ERROR_CODE, cause.getMessage(), cause);
    }

    public CliConfigException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    }

}
