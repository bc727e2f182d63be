package com.selvimex.androidutils.genericform;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvimex.androidutils.genericform.form.FormAttachmentsView;
import com.selvimex.androidutils.genericform.form.FormEditText;
import com.selvimex.androidutils.genericform.form.FormFragment;
import com.selvimex.androidutils.genericform.form.FormNumeric;
import com.selvimex.androidutils.genericform.form.FormSpinner;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.validation.ValidatorFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Validation of the generic (feedback) form: runs the form validator on a field or the whole
 * form, shows each field's message under it (FormFragment.validationLabels, keyed by field id)
 * and keeps the messages in the validation response of {@link VOCMainActivity}. A validator
 * message containing "hide" hides the field instead of showing an error.
 */
public class VOCValidationHelper {

    private VOCValidationHelper() {
    }

    private static ValidateResponse currentResponse() {
        ValidateResponse response = VOCMainActivity.getMainActivityInstance().getValidationResponse();
        if (response == null) {
            response = new ValidateResponse();
            VOCMainActivity.getMainActivityInstance().setValidationResponse(response);
        }
        return response;
    }

    private static ValidateResponse newRequest() {
        ValidateResponse request = new ValidateResponse();
        request.setAppMessages(currentResponse().getAppMessages());
        return request;
    }

    private static String messageFor(ValidateResponse response, Field field) {
        StringBuilder message = new StringBuilder();
        if (response != null && response.getErrorMessages() != null) {
            List<String> errors = response.getErrorMessages().get(field.getId() + "");
            if (errors != null) {
                for (String error : errors) {
                    message.append(error);
                }
            }
        }
        return message.toString();
    }

    /** Validates one field's value and shows, hides or clears its message. */
    public static void validateField(Activity activity, Form form, Field field, int isType, String value) {
        if (form == null || field == null) {
            return;
        }
        ValidateResponse response = ValidatorFactory.getFormValidator().validateFieldvalue(form, field, newRequest(), value,
                ApplicationContext.localeLabelsMap);
        applyMessage(activity, field, messageFor(response, field));
    }

    /**
     * Validates a numeric field whose formula result is shown in another field: the message goes
     * to the numeric field named by the validator's alias key.
     */
    public static void validateField1(Activity activity, Form form, Field field, int isType, String value) {
        if (form == null || field == null) {
            return;
        }
        ValidateResponse response = ValidatorFactory.getFormValidator().validateFieldvalue1(form, field, newRequest(), value,
                ApplicationContext.localeLabelsMap);
        String errorMessage = messageFor(response, field);
        String aliasKey = ValidatorFactory.getFormValidator().getAliasKey();
        if (errorMessage.trim().length() > 0 && !errorMessage.contains("hide")) {
            addAppMessagesMap(field, errorMessage);
        } else {
            removeAppMessagesMap(field);
        }
        if (aliasKey != null) {
            try {
                EditText target = FormFragment.NumericLayout.get(Integer.parseInt(aliasKey.trim()));
                if (target != null) {
                    target.setVisibility(View.VISIBLE);
                    target.setText(errorMessage.contains("hide") ? "" : errorMessage);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /** Validates every field of the form and shows the message of each listed field. */
    public static void validateForm(Activity activity, Form form, List<Field> fieldData) {
        if (form == null || fieldData == null) {
            return;
        }
        ValidateResponse response = ValidatorFactory.getFormValidator().validateFormValues(form, newRequest(),
                ApplicationContext.localeLabelsMap);
        for (Field field : fieldData) {
            applyMessage(activity, field, messageFor(response, field));
        }
    }

    private static void applyMessage(Activity activity, Field field, String errorMessage) {
        int id = field.getId();
        TextView label = FormFragment.validationLabels.get(id);
        boolean hide = errorMessage.contains("hide");
        if (errorMessage.length() > 0 && !hide && !errorMessage.contains("display")) {
            addAppMessagesMap(field, errorMessage);
            if (label != null) {
                label.setText(errorMessage);
                label.setVisibility(View.VISIBLE);
            }
        } else {
            removeAppMessagesMap(field);
            if (label != null) {
                label.setVisibility(View.GONE);
            }
        }
        FormSpinner.isHidden = hide;
        FormAttachmentsView.isHidden = hide;
        FormEditText.isHidden = hide;
        FormNumeric.hiddenMap.put(id, hide);
        int visibility = hide ? View.GONE : View.VISIBLE;
        if (FormFragment.resultCodeLayout.get(id) != null) {
            FormFragment.resultCodeLayout.get(id).setVisibility(visibility);
        }
        if (FormFragment.resultLayout.get(id) != null) {
            FormFragment.resultLayout.get(id).setVisibility(visibility);
        }
        if (FormFragment.attachmentLayout.get(id) != null) {
            FormFragment.attachmentLayout.get(id).setVisibility(visibility);
        }
        if (FormFragment.NumericFieldLayout.get(id) != null) {
            FormFragment.NumericFieldLayout.get(id).setVisibility(visibility);
        }
        EditText numeric = FormFragment.NumericLayout.get(id);
        if (numeric != null) {
            numeric.setEnabled(!errorMessage.contains("display"));
        }
    }

    /**
     * Writes the field's value into the field of the same id in the form (also in nested field
     * lists), keeps the form on the host's inspection form and returns it.
     */
    public static Form getUpdatedForm(Form mForm, Field field) {
        if (mForm == null || field == null) {
            return mForm;
        }
        if (mForm.getSectionGroups() != null && !mForm.getSectionGroups().isEmpty()) {
            for (int j = 0; j < mForm.getSectionGroups().size(); j++) {
                if (mForm.getSectionGroups().get(j) == null || mForm.getSectionGroups().get(j).getSections() == null) {
                    continue;
                }
                for (int k = 0; k < mForm.getSectionGroups().get(j).getSections().size(); k++) {
                    updateFields(mForm.getSectionGroups().get(j).getSections().get(k).getFields(), field);
                }
            }
        } else {
            updateFields(mForm.getFields(), field);
        }
        InspectionForm inspectionForm = VOCMainActivity.getMainActivityInstance().getInspectionForm();
        if (inspectionForm != null && inspectionForm.getFormInstance() != null
                && inspectionForm.getFormInstance().getFormDefinition() != null) {
            inspectionForm.getFormInstance().getFormDefinition().setForm(mForm);
            VOCMainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        }
        return mForm;
    }

    private static void updateFields(List<Field> fields, Field field) {
        if (fields == null) {
            return;
        }
        for (Field current : fields) {
            if (current == null) {
                continue;
            }
            if (current.getId() == field.getId()) {
                current.setValue(field.getValue());
            }
            if (current.getFieldList() != null) {
                updateFields(current.getFieldList(), field);
            }
        }
    }

    private static void addAppMessagesMap(Field field, String errorMessage) {
        ValidateResponse response = currentResponse();
        Map<String, String> messages = response.getAppErrorMessages();
        if (messages == null) {
            messages = new HashMap<String, String>();
        }
        messages.put(field.getId() + "", errorMessage);
        response.setAppErrorMessages(messages);
    }

    private static void removeAppMessagesMap(Field field) {
        Map<String, String> messages = currentResponse().getAppErrorMessages();
        if (messages == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = messages.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey() != null && entry.getKey().equals(field.getId() + "")) {
                iterator.remove();
            }
        }
    }
}
