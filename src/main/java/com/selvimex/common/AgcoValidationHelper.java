/*
 * Runs field-level and form-level validation for a dynamic form and mirrors the results in two
 * places: the app error-message map on the MainActivity instance's validation response, and the
 * per-field label views in FormFragment.validationLabels. validateField and validateForm seed a
 * new response with the activity's current app messages and pass it, with the locale labels, to
 * the form validator from ValidatorFactory. They then add or remove each field's error entry and
 * show or hide its label. getUpdatedForm copies an edited field's value into matching nested
 * fields of the form. Every method is static, and each activity passed in is kept in one shared
 * static field.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormWidget;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AgcoValidationHelper extends FormWidget{

    /**
     * Holds the activity from the latest call to either validate method or either message-map
     * method; each such call overwrites it.
     */
    private static Activity mActivity;

    /**
     * Exists only to satisfy FormWidget; the form, field, edit flag and status arguments are not
     * used.
     */
    public AgcoValidationHelper(Context mContext, String fieldName, Form mForm, Field field, int canEdit, String validationStatus) {
        super(mContext, fieldName);
    }


    /**
     * This method covers field level validations
     * @param mContext
     * @param mForm
     * @param mEditField
     * @param canEdit
     * @param value
     */
    public static void validateField(Activity mContext, Form mForm, Field mEditField, int canEdit, String value) {
        
        mActivity = mContext;
        // Calls validation method
        ValidateResponse vRes = new ValidateResponse();
        // The validator receives the app messages already collected on MainActivity, not an empty
        // set.
        ValidateResponse backValResponse = new ValidateResponse();
        backValResponse.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());
        vRes = getValidationErrors(mForm, mEditField, value, backValResponse);
        Map<String, List<String>> mMap = vRes.getErrorMessages();

        String errorMsg = "";
        List<String> values = new ArrayList<>();
        // Errors are keyed by the field id as a string, and this field's messages are joined with
        // no separator, so ["Required.", "Too long."] becomes "Required.Too long.".
        if (mMap.size() > 0) {
            values = mMap.get(""+mEditField.getId());
            if (values != null && values.size() > 0) {
                for (int j = 0; j < values.size(); j++) {
                    errorMsg = errorMsg + values.get(j);
                }
            }
        }

        // A non-empty message is recorded and shown on the label; an empty one removes the record
        // and hides the label. Here labels are looked up by field id, whereas validateForm uses
        // the alias, and a field with no label only has its map entry updated.
        if(errorMsg != null && errorMsg.length() > 0) {
            addAppMessagesMap(mActivity, mEditField, errorMsg);
            if (FormFragment.validationLabels.get(mEditField.getId()) != null) {
                FormFragment.validationLabels.get(mEditField.getId()).setText(errorMsg);
                FormFragment.validationLabels.get(mEditField.getId()).setVisibility(View.VISIBLE);
            }
        } else {
            removeAppMessagesMap(mActivity, mEditField);
            if (FormFragment.validationLabels.get(mEditField.getId()) != null) {
                FormFragment.validationLabels.get(mEditField.getId()).setVisibility(View.GONE);
            }
        }
    }


    /**
     * This method covers form level validations
     * @param mContext
     * @param mForm
     * @param mFieldData
     */
    public static void validateForm(Activity mContext, Form mForm, List<Field> mFieldData) {

        mActivity = mContext;
        // Calls validation method
        ValidateResponse vRes = new ValidateResponse();
        ValidateResponse backValResponse = new ValidateResponse();
        backValResponse.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());
        vRes = getFormValidationErrors(mForm, backValResponse);
        Map<String, List<String>> mMap = vRes.getErrorMessages();

        // Clears every listed field's entry and hides its label first, so fields that now pass end
        // up clean and only fields that still have errors are set again below.
        for(int i = 0; i < mFieldData.size(); i++) {
            removeAppMessagesMap(mActivity,mFieldData.get(i));
            if (FormFragment.validationLabels.get(mFieldData.get(i).getAlias()) != null)
                FormFragment.validationLabels.get(mFieldData.get(i).getAlias()).setVisibility(View.GONE);
        }

        // Each error key is matched to the field with the same id. Labels are found by the field's
        // alias, the key under which the form widgets store them.
        for (Map.Entry<String, List<String>> entry : mMap.entrySet()) {
            for(int j = 0; j < mFieldData.size(); j++) {
                String errorMsg = "";
                if (entry.getKey().equals("" + mFieldData.get(j).getId())) {
                    List<String> values = new ArrayList<>();
                    // Reads the same list as entry.getValue(), since the key equals this field's
                    // id.
                    values = mMap.get("" + mFieldData.get(j).getId());
                    if (values != null && values.size() > 0) {
                        for (int k = 0; k < values.size(); k++) {
                            errorMsg = errorMsg + values.get(k);
                        }
                    }
                    if(errorMsg != null && errorMsg.length() > 0) {
                        addAppMessagesMap(mActivity, mFieldData.get(j), errorMsg);
                        if (FormFragment.validationLabels.get(mFieldData.get(j).getAlias()) != null) {
                            FormFragment.validationLabels.get(mFieldData.get(j).getAlias()).setText(errorMsg);
                            FormFragment.validationLabels.get(mFieldData.get(j).getAlias()).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An error key whose list is empty clears that field again.
                        removeAppMessagesMap(mActivity, mFieldData.get(j));
                        if (FormFragment.validationLabels.get(mFieldData.get(j).getAlias()) != null) {
                            FormFragment.validationLabels.get(mFieldData.get(j).getAlias()).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }


    /**
     * This method covers form level validations and gives the validation response
     * @param mForm
     * @param backValResponse
     */
    private static ValidateResponse getFormValidationErrors(Form mForm, ValidateResponse backValResponse) {

        // Calls validation method
        ValidateResponse mValidateResponse = ValidatorFactory.getFormValidator().validateFormValues(mForm, backValResponse, ApplicationContext.localeLabelsMap);
        // The whole form is checked with the locale labels map read from ApplicationContext at
        // call time.
        return mValidateResponse;

    }

    /**
     * This method covers field level validations and gives the validation response
     * @param mForm
     * @param mEditField
     * @param value
     * @param backValResponse
     */
    private static ValidateResponse getValidationErrors(Form mForm, Field mEditField, String value, ValidateResponse backValResponse) {

        // Calls validation method
        ValidateResponse mValidateResponse = ValidatorFactory.getFormValidator().validateFieldvalue(mForm, mEditField, backValResponse,value, ApplicationContext.localeLabelsMap);
        // The value being entered is passed alongside the field rather than read from it.
        return mValidateResponse;

    }


    /**
     * Updates the field value
     * @param mForm
     * @param mEditField
     */
    public static Form getUpdatedForm(Form mForm, Field mEditField) {

        // Walks section groups, sections, fields and each field's nested field list, and sets the
        // edited value on every nested field with the same id; top-level fields are not compared.
        // Null lists and null section groups are skipped, but sections and fields in the lists
        // must be non-null. The form is changed in place and the same object is returned.
        if(mForm.getSectionGroups() != null ) {
            for (int i = 0; i < mForm.getSectionGroups().size(); i++) {
                if (mForm.getSectionGroups().get(i) != null) {
                    if (mForm.getSectionGroups().get(i).getSections() != null ) {
                        for(int j =0; j < mForm.getSectionGroups().get(i).getSections().size(); j++) {
                            if(mForm.getSectionGroups().get(i).getSections().get(j).getFields() != null) {
                                for(int k =0; k < mForm.getSectionGroups().get(i).getSections().get(j).getFields().size(); k++) {
                                    if(mForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList() != null ) {
                                        for(int l=0; l < mForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().size(); l++) {
                                            if (mEditField.getId() == (mForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getId())) {
                                                mForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).setValue(mEditField.getValue());
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

            }
        }

        return mForm;
    }

    /**
     * Add the validated error msgs to appvalidationmsgs map
     * @param mActivity
     * @param validateField
     */
    public static void addAppMessagesMap(Activity mActivity, Field validateField,String  message) {
        AgcoValidationHelper.mActivity = mActivity;

        ValidateResponse valMsgResp = MainActivity.getMainActivityInstance().getValidationResponse();
        Map<String, String> appMesagesMap = valMsgResp.getAppErrorMessages();
        // Stores the message under the field id as a string, replacing any earlier message for
        // that field.
        appMesagesMap.put(""+validateField.getId(), message);
        valMsgResp.setAppErrorMessages(appMesagesMap);
        MainActivity.getMainActivityInstance().setValidationResponse(valMsgResp);
    }

    /**
     * Removes the validation msgs when required field is empty
     * @param mActivity
     * @param validateField
     */
    public static void removeAppMessagesMap(Activity mActivity, Field validateField) {


        AgcoValidationHelper.mActivity = mActivity;
        ValidateResponse valMsgResp = MainActivity.getMainActivityInstance().getValidationResponse();
        Map<String, String> appMesagesMap = valMsgResp.getAppErrorMessages();
        // removes  appmessagemsgs if it contains in map
        if (valMsgResp != null) {
            // Scans all entries and drops the one keyed by this field's id; the other entries
            // stay.
            Iterator<Map.Entry<String, String>> it = appMesagesMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pairs = it.next();
                if((pairs != null) && (pairs.getKey().equals(""+validateField.getId()))){
                    it.remove(); // avoids a ConcurrentModificationException
                    continue;
                }
            }
        }
        // Writes the same map back so MainActivity holds the updated response.
        valMsgResp.setAppErrorMessages(appMesagesMap);
        MainActivity.getMainActivityInstance().setValidationResponse(valMsgResp);
    }

}
