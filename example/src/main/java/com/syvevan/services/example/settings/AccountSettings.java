package com.syvevan.services.example.settings;

import com.syvevan.services.common.cli.config.CliConfig;
import com.syvevan.services.common.cli.config.CliConfigField;

/**
 * The example's service accounts, a list kept under example.accounts and found by name.
 */
@CliConfig(description = "Service accounts", prefix = "example.accounts", indexPos = 2, collection = true)
public class AccountSettings {

    @CliConfigField(label = "Name", key = true)
    public String name;

    @CliConfigField(label = "Quota", defaults = "100")
    public long quota;

    @CliConfigField(label = "Secret", encrypt = true)
    public String secret;
}
