/*
 * Plugs a custom factory into Hibernate Validator's bootstrap, so building a factory from the
 * configuration state yields an AsgValidatorFactory.
 */
package com.syvevan.services.toolkit.validation;

import javax.validation.ValidatorFactory;
import javax.validation.spi.ConfigurationState;

import org.hibernate.validator.HibernateValidator;

public class AsgValidationProvider extends HibernateValidator {

    @Override
    public ValidatorFactory buildValidatorFactory(ConfigurationState configurationState) {
        return new AsgValidatorFactory(configurationState);
    }
}
