/*
 * Forwards java.util.logging records to log4j2. publish checks the handler's own level and filter,
 * picks a log4j2 logger named after the record's logger, maps the JUL level to a log4j2 level and
 * logs the formatted message with the record's throwable. Formatter and level values are static
 * and shared by all instances.
 */
package com.syvevan.services.common.jul;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Delegates java.util.logging to apache log4j2.
 *
 * <b>This is a jul handler, not a log4j2 one</b>
 *
 */
public class Log4j2BridgeHandler extends Handler {
    /**
     * Records with no logger name all go to this one log4j2 logger.
     */
    private static final String UNKNOWN_LOGGER_NAME = "unknown";

    /**
     * Only formatMessage is used, which localizes and fills parameters but adds no timestamp or
     * line layout, leaving layout to log4j2.
     */
    private static final Formatter MESSAGE_FORMATTER = new SimpleFormatter();

    private static final int OFF_LEVEL = Level.OFF.intValue();
    private static final int SEVERE_LEVEL = Level.SEVERE.intValue();
    private static final int WARN_LEVEL = Level.WARNING.intValue();
    private static final int INFO_LEVEL = Level.INFO.intValue();
    private static final int CONFIG_LEVEL = Level.CONFIG.intValue();
    private static final int FINE_LEVEL = Level.FINE.intValue();
    private static final int FINER_LEVEL = Level.FINER.intValue();
    private static final int FINEST_LEVEL = Level.FINEST.intValue();
    private static final int ALL_LEVEL = Level.ALL.intValue();


    /**
     * A missing LogRecord class fails construction with IllegalStateException instead of failing
     * later in publish.
     */
    public Log4j2BridgeHandler() {
        try {
            // make sure the jul LogRecord class is reachable from this handler's class loader
            getClass().getClassLoader().
                    loadClass(LogRecord.class.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void publish(LogRecord record) {
        // Applies this handler's level and filter, so a filter set by the caller decides which
        // records reach log4j2.
        if (isLoggable(record)) {
            Logger logger = getLog4j2Logger(record);
            org.apache.logging.log4j.Level level = convertLogLevel(record.getLevel());
            // JUL's {0}-style parameters are filled in here: log4j2 fills only {}.
            logger.log(level, MESSAGE_FORMATTER.formatMessage(record), record.getThrown());
        }
    }

    private Logger getLog4j2Logger(LogRecord record) {
        String name = record.getLoggerName();
        if (name == null) {
            name = UNKNOWN_LOGGER_NAME;
        }
        return LogManager.getLogger(name);
    }

    /**
     * Matches exact values only, for example CONFIG (700) maps to INFO, while a custom level such
     * as 850 falls through to OFF.
     */
    private org.apache.logging.log4j.Level convertLogLevel(Level julLevel) {
        int julLevelValue = julLevel.intValue();
        if (julLevelValue == SEVERE_LEVEL) {
            return org.apache.logging.log4j.Level.ERROR;
        }
        if (julLevelValue == WARN_LEVEL) {
            return org.apache.logging.log4j.Level.WARN;
        }
        if (julLevelValue == INFO_LEVEL || julLevelValue == CONFIG_LEVEL) {
            return org.apache.logging.log4j.Level.INFO;
        }
        if (julLevelValue == FINE_LEVEL) {
            return org.apache.logging.log4j.Level.DEBUG;
        }
        if (julLevelValue == FINER_LEVEL || julLevelValue == FINEST_LEVEL) {
            return org.apache.logging.log4j.Level.TRACE;
        }
        if (julLevelValue == ALL_LEVEL) {
            return org.apache.logging.log4j.Level.ALL;
        }
        // Reached by OFF itself and by any non-standard level value.
        return org.apache.logging.log4j.Level.OFF;
    }

    /**
     * publish writes straight to log4j2 and buffers nothing, so there is nothing to flush here.
     */
    @Override
    public void flush() {

    }

    @Override
    public void close() throws SecurityException {

    }

}
