package com.syvevan.services.common.cli.config;

import com.syvevan.services.common.cli.config.store.ConfigStore;
import com.syvevan.services.common.cli.config.store.YamlConfigStore;
import com.syvevan.services.common.cli.config.utils.CliPromptHelper;
import com.syvevan.services.common.encryption.Cypher;

import java.io.IOException;

import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;

/**
 * This class carries no annotation of its own; its beans are registered when a class is annotated
 * with EnableCliConfig, which imports it.
 */
public class CliAutoConfiguration {

    /**
     * Helper that wraps a JLine {@link LineReader} and a {@link Terminal}.
     * Handles console messages display and input reading.
     *
     * @return a bean of type {@link CliPromptHelper}
     */
    @Bean(destroyMethod = "close")
    public CliPromptHelper shellHelper() {
        Terminal terminal;
        try {
            terminal = TerminalBuilder.builder().build();
        } catch (IOException e) {
            // Failing here aborts context startup, because configService cannot be built without
            // the prompt helper.
            throw new BeanCreationException("Could not create Terminal: " + e.getMessage());
        }

        LineReaderBuilder lineReaderBuilder = LineReaderBuilder.builder().terminal(terminal);

        final LineReader lineReader = lineReaderBuilder.build();
        // With INSERT_TAB unset, JLine treats Tab at the start of a line as completion instead of
        // inserting a tab character.
        lineReader.unsetOpt(LineReader.Option.INSERT_TAB);
        return new CliPromptHelper(lineReader, terminal);
    }

    /**
     * Config service bean of type {@link CliConfigService}
     *
     * @return a bean of type {@link CliConfigService}
     */
    @Bean
    public CliConfigService configService(ConfigStore configStore, CliPromptHelper cliPromptHelper, Cypher cypher) {
        return new CliConfigService(configStore, cliPromptHelper, cypher);
    }

    /**
     * Bean of type {@link ConfigStore} will be used to store and retrieve configuration details
     *
     * @param environment the Spring environment handed to the store
     * @return a bean of type {@link YamlConfigStore}
     */
    @Bean
    public ConfigStore yamlConfigStore(
            final Environment environment) {
        return new YamlConfigStore(environment);
    }
}
