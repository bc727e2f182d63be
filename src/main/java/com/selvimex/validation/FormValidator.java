package com.selvimex.validation;

import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.List;
import java.util.Map;

/**
 * Checks the values of a metadata form (inspection, registration, support forms) against the
 * rules in its fields' attributes. The error messages come back in the ValidateResponse by field
 * id; a message "hide" or "display" tells the form to hide or show the field instead.
 */
public interface FormValidator {

    void setAliasKey(String key);

    String getAliasKey();

    ValidateResponse validateFieldvalue1(Form form, Field field, ValidateResponse response, String key,
                                         Map<String, String> localeLabelsMap);

    ValidateResponse validateFieldvalue(Form form, Field field, ValidateResponse response, String key,
                                        Map<String, String> localeLabelsMap);

    ValidateResponse validateFieldvalue(Form form, Field field, ValidateResponse response, String key,
                                        Map<String, String> localeLabelsMap, String tableType);

    ValidateResponse validateFormValues(Form form, ValidateResponse response, Map<String, String> valMap);

    ValidateResponse parseValidationMessages(ValidateResponse response);

    List<String> getFormulaFields(Field field, List<Field> _fieldData);
}
