/*
 * Each getValidator call wraps the parent factory's validator in a new AsgValidator, and the
 * narrower return type exposes the throwing method without a cast.
 */
package com.syvevan.services.toolkit.validation;

import javax.validation.spi.ConfigurationState;

import org.hibernate.validator.internal.engine.ValidatorFactoryImpl;

public class AsgValidatorFactory extends ValidatorFactoryImpl {

    public AsgValidatorFactory(ConfigurationState configurationState) {
        super(configurationState);
    }

    @Override
    public AsgValidator getValidator() {
        return new AsgValidator(super.getValidator());
    }
}
