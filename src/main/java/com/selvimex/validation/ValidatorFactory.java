package com.selvimex.validation;

/**
 * Hands out the form validator (one shared FormValidatorImpl).
 */
public class ValidatorFactory {

    private static final FormValidator formValidator = new FormValidatorImpl();

    private ValidatorFactory() {
    }

    public static FormValidator getFormValidator() {
        return formValidator;
    }
}
