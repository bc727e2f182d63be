package com.selvimex.validation;

/**
 * Which way of validation the app runs: the KCMA rules (formulas with {alias} references, ternary
 * rules, evaluated by ExpressionParser) or the plain ones ("alias == value" conditions). The
 * splash screen and the organisation choice set it from the selected cloud instance.
 */
public class ValidationRuleHelper {

    private static final ValidationRuleHelper ourInstance = new ValidationRuleHelper();

    private boolean useKCMAValidations;

    private ValidationRuleHelper() {
    }

    public static ValidationRuleHelper getInstance() {
        return ourInstance;
    }

    public boolean isUseKCMAValidations() {
        return useKCMAValidations;
    }

    public void setUseKCMAValidations(boolean useKCMAValidations) {
        this.useKCMAValidations = useKCMAValidations;
    }
}
