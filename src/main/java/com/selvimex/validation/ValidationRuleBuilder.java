package com.selvimex.validation;

import com.selvimex.domain.form.Field;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Builds the rule for one field attribute (name and value), e.g. required=Y, maxLength=10,
 * min=0, regex=..., email=Y, numeric=Y, hide=Y. The message of a failed rule is the field's own
 * validation message from the backend when there is one, else the localized label of the rule
 * (the locale labels map, under "VALIDATION_<NAME>") or an English default. Attributes that are
 * not rules (hidden, displayonly, ...) give null.
 */
public class ValidationRuleBuilder {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+'-]+@[\\w.-]+\\.[A-Za-z]{2,}$");

    private ValidationRuleBuilder() {
    }

    public static MizeValidationRule getValidationRules(Field field, String validationMsg, String validationName,
                                                        String validationValue, String fieldType,
                                                        Map<String, String> localeLabelsMap) {
        return getValidationRules(validationMsg, validationName, validationValue, fieldType, localeLabelsMap);
    }

    /**
     * The rule of a ternary ("terinary") attribute: retVal is the value the field's formula gives
     * for the current form; a number entered above it fails. An empty retVal means no limit.
     */
    public static MizeValidationRule getValidationRules1(final String retVal, Field field, String validationMsg,
                                                         String validationName, String validationValue,
                                                         String fieldType, Map<String, String> localeLabelsMap) {
        if (validationName != null && validationName.equalsIgnoreCase("terinary")) {
            final String message = message(validationMsg, localeLabelsMap, "VALIDATION_MAX",
                    "Value must not be greater than " + retVal);
            return new MizeValidationRule() {
                @Override
                public String executeRule(String value) {
                    Double limit = number(retVal);
                    Double entered = number(value);
                    if (limit != null && entered != null && entered > limit) {
                        return message;
                    }
                    return "";
                }
            };
        }
        return getValidationRules(validationMsg, validationName, validationValue, fieldType, localeLabelsMap);
    }

    public static MizeValidationRule getValidationRules(String validationMsg, String validationName,
                                                        final String validationValue, String fieldType,
                                                        Map<String, String> localeLabelsMap) {
        if (validationName == null) {
            return null;
        }
        final String name = validationName.trim().toLowerCase();
        final boolean on = isOn(validationValue);
        switch (name) {
            case "required":
            case "mandatory": {
                if (!on) {
                    return null;
                }
                final String message = message(validationMsg, localeLabelsMap, "VALIDATION_REQUIRED",
                        "This field is required");
                return new MizeValidationRule() {
                    @Override
                    public String executeRule(String value) {
                        return isEmpty(value) ? message : "";
                    }
                };
            }
            case "minlength":
            case "min_length":
            case "maxlength":
            case "max_length": {
                final Double length = number(validationValue);
                if (length == null) {
                    return null;
                }
                final boolean min = name.startsWith("min");
                final String message = message(validationMsg, localeLabelsMap,
                        min ? "VALIDATION_MINLENGTH" : "VALIDATION_MAXLENGTH",
                        (min ? "Enter at least " : "Enter at most ") + length.intValue() + " characters");
                return new MizeValidationRule() {
                    @Override
                    public String executeRule(String value) {
                        if (isEmpty(value)) {
                            return "";
                        }
                        int n = value.length();
                        return (min ? n < length : n > length) ? message : "";
                    }
                };
            }
            case "min":
            case "minvalue":
            case "max":
            case "maxvalue": {
                final Double limit = number(validationValue);
                if (limit == null) {
                    return null;
                }
                final boolean min = name.startsWith("min");
                final String message = message(validationMsg, localeLabelsMap,
                        min ? "VALIDATION_MIN" : "VALIDATION_MAX",
                        (min ? "Value must not be less than " : "Value must not be greater than ")
                                + validationValue.trim());
                return new MizeValidationRule() {
                    @Override
                    public String executeRule(String value) {
                        Double entered = number(value);
                        if (entered == null) {
                            return "";
                        }
                        return (min ? entered < limit : entered > limit) ? message : "";
                    }
                };
            }
            case "regex":
            case "pattern": {
                if (isEmpty(validationValue)) {
                    return null;
                }
                final Pattern pattern;
                try {
                    pattern = Pattern.compile(validationValue);
                } catch (PatternSyntaxException e) {
                    return null;
                }
                final String message = message(validationMsg, localeLabelsMap, "VALIDATION_FORMAT",
                        "Invalid format");
                return new MizeValidationRule() {
                    @Override
                    public String executeRule(String value) {
                        if (isEmpty(value)) {
                            return "";
                        }
                        return pattern.matcher(value.trim()).matches() ? "" : message;
                    }
                };
            }
            case "email": {
                if (!on) {
                    return null;
                }
                final String message = message(validationMsg, localeLabelsMap, "VALIDATION_EMAIL",
                        "Enter a valid email address");
                return new MizeValidationRule() {
                    @Override
                    public String executeRule(String value) {
                        if (isEmpty(value)) {
                            return "";
                        }
                        return EMAIL.matcher(value.trim()).matches() ? "" : message;
                    }
                };
            }
            case "numeric":
            case "decimal":
            case "number": {
                if (!on) {
                    return null;
                }
                final boolean wholeNumber = name.equals("numeric");
                final String message = message(validationMsg, localeLabelsMap,
                        wholeNumber ? "VALIDATION_NUMERIC" : "VALIDATION_DECIMAL",
                        wholeNumber ? "Enter a whole number" : "Enter a number");
                return new MizeValidationRule() {
                    @Override
                    public String executeRule(String value) {
                        if (isEmpty(value)) {
                            return "";
                        }
                        String v = value.trim();
                        boolean ok = wholeNumber ? v.matches("-?\\d+") : number(v) != null;
                        return ok ? "" : message;
                    }
                };
            }
            case "hide":
            case "display": {
                // The rule is built only when its condition holds; its "message" tells the form
                // to hide or show the field.
                if (!isEmpty(validationValue) && !on) {
                    return null;
                }
                final String directive = name;
                return new MizeValidationRule() {
                    @Override
                    public String executeRule(String value) {
                        return directive;
                    }
                };
            }
            default:
                return null;
        }
    }

    private static boolean isOn(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("true") || v.equals("1");
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Double number(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String message(String validationMsg, Map<String, String> localeLabelsMap, String labelCode,
                                  String defaultText) {
        if (validationMsg != null && !validationMsg.trim().isEmpty()) {
            return validationMsg;
        }
        if (localeLabelsMap != null && localeLabelsMap.get(labelCode) != null) {
            return localeLabelsMap.get(labelCode);
        }
        return defaultText;
    }
}
