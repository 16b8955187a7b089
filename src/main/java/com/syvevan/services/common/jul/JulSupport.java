package com.syvevan.services.common.jul;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Utility class to add log4j2 integration for specific java.util.logging packages.
 *
 */
public class JulSupport {

    /**
     * Concurrent set, because enabling and disabling may run on other threads while the
     * root-handler filter reads it for every record.
     */
    private final Set<String> log4j2AppliedPackages = new ConcurrentSkipListSet<>();

    /**
     * The package loggers, held here because the LogManager holds loggers only weakly and would
     * otherwise drop their level and handler.
     */
    private final List<Logger> log4j2AppliedLoggers = new CopyOnWriteArrayList<>();

    public JulSupport() {
        // Only handlers on the root logger at construction time get the filter. Handlers added to
        // the root later still print records from enabled packages.
        applyLog4j2PackagesFilter();
    }

    /**
     * Enables log4j2 for java.util.logging in given packages.
     * Log messages in all loggers which name starts with these packages will be passed to log4j2.
     * @param packages package to delegate logging to log4j2
     * @return {@link JulSupport} instance
     */
    public JulSupport enableLog4j2For(String... packages) {
        // One handler instance is shared by all packages passed in this call.
        Log4j2BridgeHandler handler = new Log4j2BridgeHandler();
        // skip records caused by ClientAbortException
        handler.setFilter(record -> {
            var throwable = record.getThrown();
            return throwable == null
                    || throwable.getCause() == null
                    || !throwable.getCause().getClass().getSimpleName().equals("ClientAbortException");
        });
        for (String pack : packages) {
            Logger logger = Logger.getLogger(pack);
            // ALL lets every record reach the handler, so log4j2 configuration decides what is
            // kept.
            logger.setLevel(Level.ALL);
            // Root handlers that ignore their filter, such as jul-to-slf4j's, would log the
            // record a second time.
            logger.setUseParentHandlers(false);
            logger.addHandler(handler);
            log4j2AppliedPackages.add(pack);
            log4j2AppliedLoggers.add(logger);
        }
        handler.close();
        return this;
    }

    /**
     * Disables forwarding logs to log4j2
     * @return {@link JulSupport} instance
     */
    public JulSupport disableLog4j2() {
        for (String pack : log4j2AppliedPackages) {
            Logger logger = Logger.getLogger(pack);
            // A null level makes the logger inherit its parent's level again.
            logger.setLevel(null);
            logger.setUseParentHandlers(true);
            removeHandlerIfPresent(logger, Log4j2BridgeHandler.class);
        }
        // With the set empty, the root-handler filter passes every record again.
        log4j2AppliedPackages.clear();
        log4j2AppliedLoggers.clear();
        return this;
    }

    /**
     * Matching is by name prefix, so "com.a" also matches "com.ab.X". Records with no logger name
     * never match and stay on the default handlers.
     */
    private boolean hasLog4j2Package(LogRecord record) {
        if (log4j2AppliedPackages.isEmpty()) {
            return false;
        }
        String loggerName = record.getLoggerName();
        return loggerName != null && log4j2AppliedPackages.stream()
                .anyMatch(pack -> loggerName.startsWith(pack));
    }

    private static <T> T getHandler(Logger logger, Class<T> clazz) {
        Handler[] handlers = logger.getHandlers();
        for (Handler handler : handlers) {
            if (handler.getClass().isAssignableFrom(clazz)) {
                return (T)handler;
            }
        }
        return null;
    }

    private static <T> void removeHandlerIfPresent(Logger logger, Class<T> clazz) {
        Handler[] handlers = logger.getHandlers();
        for (Handler handler : handlers) {
            if (handler.getClass().isAssignableFrom(clazz)) {
                logger.removeHandler(handler);
            }
        }
    }

    // suppress default logging for specific packages
    private void applyLog4j2PackagesFilter() {
        // The root logger has the empty name.
        Logger root = LogManager.getLogManager().getLogger("");
        Handler[] handlers = root.getHandlers();
        Arrays.stream(handlers)
                .forEach(h -> h.setFilter(record -> !hasLog4j2Package(record)));
    }

}
