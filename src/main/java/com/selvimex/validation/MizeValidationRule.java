package com.selvimex.validation;

/**
 * One validation rule of a form field, built by ValidationRuleBuilder from a field attribute.
 */
public interface MizeValidationRule {

    /**
     * Checks the entered value. Returns "" when the value passes, otherwise the message to show
     * ("hide" or "display" for the rules that hide or show the field).
     */
    String executeRule(String value);
}
