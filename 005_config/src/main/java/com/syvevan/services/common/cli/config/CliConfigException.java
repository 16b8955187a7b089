package com.syvevan.services.common.cli.config;

import com.syvevan.services.common.exceptions.AsgRuntimeException;

public class CliConfigException extends AsgRuntimeException {
    public CliConfigException(int code, String apiMessage) {
        super(code, apiMessage);
    }

    public CliConfigException(int code, String apiMessage, Throwable cause) {
        super(code, apiMessage, cause);
    }

    /**
     * Constructors that take no code pass 0 as the code.
     */
    public CliConfigException(String message, Throwable cause) {
        super(0, message, cause);
    }

    /**
     * The message is taken from the cause, so the cause must not be null.
     */
    public CliConfigException(Throwable cause) {
        super(0, cause.getMessage(), cause);
    }

    public CliConfigException(String message) {
        super(0, message);
    }

}
