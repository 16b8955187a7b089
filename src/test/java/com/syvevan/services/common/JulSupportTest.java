/*
 * Tests the java.util.logging bridge to Log4j 2. Records from a bridged JUL logger reach a
 * capturing Log4j appender, with their levels mapped, until the bridge is turned off. Jersey
 * records logged while the example service runs reach the console once, with their parameters
 * filled in.
 */
package com.syvevan.services.common;

import com.syvevan.services.common.jul.JulSupport;
import com.syvevan.services.example.RunningService;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.boot.test.rule.OutputCapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JulSupportTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @Test
    public void julRecordReachesLog4j2() {
        List<String> events = new ArrayList<>();
        // Records each event as level, logger name and formatted message, matching the strings
        // asserted at the end.
        AbstractAppender appender = new AbstractAppender("capture", null, null) {
            @Override
            public void append(LogEvent event) {
                events.add(event.getLevel() + " " + event.getLoggerName() + " " + event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // Not additive, so events stay out of the root logger's appenders; Level.ALL lets the FINE
        // record through.
        LoggerConfig config = new LoggerConfig("jul.bridged", Level.ALL, false);
        config.addAppender(appender, Level.ALL, null);
        context.getConfiguration().addLogger("jul.bridged", config);
        // Loggers pick up the new config only after this update.
        context.updateLoggers();

        JulSupport support = new JulSupport().enableLog4j2For("jul.bridged");
        // The package logger keeps its handler through a garbage collection.
        System.gc();
        Logger.getLogger("jul.bridged.Service").warning("disk low");
        // FINE arrives as DEBUG, the second expected event.
        Logger.getLogger("jul.bridged.Service").fine("detail");
        support.disableLog4j2();
        // Logged after disableLog4j2, so it must not appear among the events.
        Logger.getLogger("jul.bridged.Service").warning("not bridged");

        assertEquals(List.of("WARN jul.bridged.Service disk low", "DEBUG jul.bridged.Service detail"), events);
    }

    @Test
    public void jerseyRecordsReachLog4j2OnceWithTheirParameters() {
        try (RunningService service = new RunningService()) {
            Logger.getLogger("org.glassfish.jersey.Test").log(java.util.logging.Level.WARNING, "bridged {0}/{1}", new Object[]{"A", "B"});
        }
        String logged = output.toString();
        // Exactly one match shows the record was not logged twice.
        assertEquals(1, StringUtils.countMatches(logged, "bridged "));
        assertTrue(logged.contains("bridged A/B"));
    }
}
