package com.syvevan.services.configtool;

import com.syvevan.services.common.cli.config.CliConfigService;
import com.syvevan.services.common.cli.config.EnableCliConfig;

import org.jline.reader.UserInterruptException;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The interactive configuration tool for the example's settings: it writes
 * config/application.yaml, or the file asg.cli.config.location names, which the example service
 * reads at start-up.
 */
@SpringBootApplication
@EnableCliConfig
public class ConfigToolApplication {

    public static void main(String[] args) {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ConfigToolApplication.class)
                .web(WebApplicationType.NONE)
                .properties("spring.main.banner-mode=off", "logging.level.root=warn", "logging.level.com.syvevan.services.common.cli=off")
                .run(args)) {
            context.getBean(CliConfigService.class).configure();
        } catch (UserInterruptException ended) {
            // Ctrl-C or the end of input ended the session.
        }
    }
}
