/*
 * Describes the single mail server entry that the configuration tool asks for under example.mail,
 * with host and port defaults.
 */
package com.syvevan.services.example.settings;

import com.syvevan.services.common.cli.config.CliConfig;
import com.syvevan.services.common.cli.config.CliConfigField;

/**
 * The example's mail server, one setting kept under example.mail.
 */
@CliConfig(description = "Mail server", prefix = "example.mail", indexPos = 1)
public class MailSettings {

    @CliConfigField(label = "Host", defaults = "localhost")
    public String host;

    @CliConfigField(label = "Port", defaults = "25")
    public int port;

    /**
     * The encrypt flag sets this field apart from host and port, which carry plain defaults.
     */
    @CliConfigField(label = "Password", encrypt = true)
    public String password;
}
