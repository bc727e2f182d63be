/*
 * Validates single fields or a whole form through the validator from ValidatorFactory and shows
 * the results on the shared static view maps of FormFragment. It also records them in the app
 * error map of the main activity's validation response. For each field id, the returned messages
 * are joined into one string. A plain message is shown as an error, a message containing "hide"
 * hides the field's layouts, and one containing "display" disables its numeric layout.
 * getUpdatedForm writes an edited field back into the Form tree, either through its section groups
 * or by a recursive search of nested field lists, and stores the changed form on the main
 * activity's inspection form. The static flags used by that recursive search are reset at the
 * start of each flat-list update, and every method here changes views, so calls belong on the
 * Android main thread.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormEditText;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormNumeric;
import com.selvimex.pdi.form.FormSpinner;
import com.selvimex.pdi.form.FormWidget;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description:  Helper class to handle Field and Form validations.
 */
public class ValidationHelper extends FormWidget {
    /**
     * Overwritten by every public method with the activity it was given, and only handed on to the
     * add and remove helpers.
     */
    private static Activity mActivity;
    /**
     * Shared by every recursive call of getUpdatedFieldList, so a true value set deep in the
     * search blocks the same kind of descent everywhere until getUpdatedForm resets it.
     */
    static boolean isPrevDynamicEnabled = false,isInstanceRowSelected=false,isPrevAddEnabled=false;
    public ValidationHelper(Context context, String name, Form form, Field field,
                                   int type, String value) {
        // Only the context and the name are passed to FormWidget; the work of this class is done
        // in its static methods.
        super(context, name);
    }
    /**
     * @Description:  Validates a field value and shows the resulting message in the numeric layout
     * of the field named by the validator's alias key.
     * @param activity:  Current Activity instance.
     * @param form : Form
     * @param field : Field
     * @param value : form field value.
     */
    public static void validateField1(Activity activity, Form form, Field field, int isType, String value) {
    	
    	mActivity = activity;
    	ValidateResponse _validateResponse = new ValidateResponse();
    	_validateResponse = new ValidateResponse();
    	// Copies the app messages held by the main activity's response into the fresh response
    	// before validation, so the main response must already exist here.
    	_validateResponse.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());
    	// The returned response keys its error messages by the field id as a string, which is why
    	// the lookup below appends an empty string to the id.
    	_validateResponse = ValidatorFactory.getFormValidator().validateFieldvalue1(form, field,
    			_validateResponse, value, ApplicationContext.localeLabelsMap);
    	Map<String, List<String>> errorMessages = _validateResponse.getErrorMessages();
    	List<String> errorList ;
    	String errorMessage = "";
    	errorList = new ArrayList<String>();

    	// Messages for one field are joined with no separator, e.g. ["Required", "Max 10"] becomes
    	// "RequiredMax 10"; fields with no entry leave the message empty.
    	if (errorMessages.size() > 0) {
    		errorList = errorMessages.get(field.getId()+"");

    		if (errorList != null && errorList.size() > 0) {
    			for (int j = 0; j < errorList.size(); j++) {
    				errorMessage += errorList.get(j); 
    			}
    		}
    	}
    	// The validator's alias key selects the numeric layout, so it must parse as an int; a
    	// non-numeric key makes Integer.parseInt throw NumberFormatException, and a null key skips
    	// all view and map updates.
    	String str = ValidatorFactory.getFormValidator().getAliasKey();
    	if(str!=null)
    	{
    		int id = Integer.parseInt(str);
    		// A non-empty message without the word "hide" counts as an error: it is stored in the
    		// app error map and written into the numeric layout.
    		if(errorMessage!=null && errorMessage.trim().length() > 0 && !errorMessage.contains("hide")) {
    			addAppMessagesMap (mActivity, field, errorMessage);
    			
    			if (str!=null && FormFragment.NumericLayout.get(id) != null) {		

    				FormFragment.NumericLayout.get(id).setVisibility(View.VISIBLE);
    				FormFragment.NumericLayout.get(id).setText(errorMessage);
    			}
    		} else {	
    			// With no error the field's entry is removed, but the layout is still made visible
    			// and given the empty text, which clears any earlier message shown there.
    			removeAppMessagesMap (mActivity, field);
    			if (str!=null && FormFragment.NumericLayout.get(id)!= null) {
    				FormFragment.NumericLayout.get(id).setVisibility(View.VISIBLE);
    				FormFragment.NumericLayout.get(id).setText(errorMessage);	
    			}	
    		}
    	}
    	
    }
    
    /**
     * @Description:  Validates a field value, shows or hides its validation label and
     * hides or shows the field's layouts depending on the returned messages.
     * @param activity:  Current Activity instance.  
     * @param form : Form 
     * @param field : Field 
     * @param value : form field value.
     */
    public static void validateField(Activity activity, Form form, Field field, int isType, String value)
	{

        mActivity = activity;
        ValidateResponse _validateResponse = null;
        _validateResponse = new ValidateResponse();
        _validateResponse.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());
		// Unlike validateField1, the validator also receives the current table type kept on
		// FormFragment.
		ValidateResponse response = ValidatorFactory.getFormValidator().validateFieldvalue(form, field,
                _validateResponse, value, ApplicationContext.localeLabelsMap,FormFragment._tableType);
        String errorMessage = "";
        List<String> errorList = new ArrayList<String>();
		// A null response from the validator leaves the message empty, so the field is treated as
		// valid and shown.
		if (response != null) {
			Map<String, List<String>> errorMessages = response.getErrorMessages();
			if (errorMessages.size() > 0) {
				errorList = errorMessages.get(field.getId() + "");
				if (errorList != null && errorList.size() > 0) {
					for (int j = 0; j < errorList.size(); j++) {
						errorMessage += errorList.get(j);
					}
				}
			}
		}
		// The numeric layout is looked up by the field id, while the other layouts are keyed by
		// the field alias.
		int id = field.getId();
		// A message counts as an error only when it carries neither the "hide" nor the "display"
		// keyword; such a message is stored and shown on the field's validation label.
		if (errorMessage != null && errorMessage.length() > 0 && !errorMessage.contains("hide") && !errorMessage.contains("display"))
		{
			addAppMessagesMap(mActivity, field, errorMessage);
			if (FormFragment.validationLabels.get(field.getAlias()) != null)
			{
				FormFragment.validationLabels.get(field.getAlias()).setVisibility(View.VISIBLE);
				FormFragment.validationLabels.get(field.getAlias()).setText(errorMessage);
			}
		}
		else
		{
		    Map<String, String> _appMesagesMap = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();

		    if(_appMesagesMap != null && _appMesagesMap.size() > 0 && _appMesagesMap.get(field.getId() + "") != null) {
		    }

			// On the non-error path only the label is hidden; this overload, unlike the one taking
			// isSameFieldEdited, leaves any stored entry for the field in the app error map.
			if (FormFragment.validationLabels.get(field.getAlias()) != null)
			{
				FormFragment.validationLabels.get(field.getAlias()).setVisibility(View.GONE);
			}
		}
		// These widget flags are static and reset on every call, so they only describe the field
		// validated most recently.
		FormSpinner.isHidden = false;
		FormAttachmentsView.isHidden = false;
		FormEditText.isHidden = false;
		// "hide" anywhere in the joined message hides the field: hideField runs first, then the
		// result code, result, attachment, nested group and numeric field layouts are set to GONE.
		if (errorMessage != null && errorMessage.length() > 0 && errorMessage.contains("hide"))
		{
			FormSpinner.isHidden = true;
			FormAttachmentsView.isHidden = true;
			FormEditText.isHidden = true;
			// hiddenMap holds false for this field while hideField runs and is set to true once
			// the layouts are gone.
			FormNumeric.hiddenMap.put(field.getId() + "", false);
			FormFragment.hideField(field.getType(), field.getAlias());
			if (FormFragment.resultCodeLayout.get(field.getAlias()) != null)
				FormFragment.resultCodeLayout.get(field.getAlias()).setVisibility(View.GONE);

			if (FormFragment.resultLayout.get(field.getAlias()) != null)
				FormFragment.resultLayout.get(field.getAlias()).setVisibility(View.GONE);

			if (FormFragment.attachmentLayout.get(field.getAlias()) != null)
				FormFragment.attachmentLayout.get(field.getAlias()).setVisibility(View.GONE);


			if (FormFragment.nestedFieldGroupLayout.get(field.getAlias()) != null)
				FormFragment.nestedFieldGroupLayout.get(field.getAlias()).setVisibility(View.GONE);

			FormNumeric.hiddenMap.put(field.getId() + "", true);
			if (FormFragment.NumericFieldLayout.get(field.getAlias()) != null)
				FormFragment.NumericFieldLayout.get(field.getAlias()).setVisibility(View.GONE);
		}
		else
		{
			// Without "hide" every layout that exists for the alias is made visible again and
			// hiddenMap is set to false, undoing an earlier hide.
			if (FormFragment.resultCodeLayout.get(field.getAlias()) != null)
				FormFragment.resultCodeLayout.get(field.getAlias()).setVisibility(View.VISIBLE);

			if (FormFragment.resultLayout.get(field.getAlias()) != null)
				FormFragment.resultLayout.get(field.getAlias()).setVisibility(View.VISIBLE);

			if (FormFragment.attachmentLayout.get(field.getAlias()) != null)
				FormFragment.attachmentLayout.get(field.getAlias()).setVisibility(View.VISIBLE);

			if (FormFragment.nestedFieldGroupLayout.get(field.getAlias()) != null)
				FormFragment.nestedFieldGroupLayout.get(field.getAlias()).setVisibility(View.VISIBLE);

			FormNumeric.hiddenMap.put(field.getId() + "", false);
			if (FormFragment.NumericFieldLayout.get(field.getAlias()) != null)
				FormFragment.NumericFieldLayout.get(field.getAlias()).setVisibility(View.VISIBLE);
		}

		// "display" keeps the numeric layout visible but disabled and focusable; any other outcome
		// re-enables it, and ids of zero or less skip both branches.
		if (errorMessage != null && errorMessage.length() > 0 && errorMessage.contains("display")) {
			if (id > 0 && FormFragment.NumericLayout.get(id) != null) {
				FormFragment.NumericLayout.get(id).setVisibility(View.VISIBLE);
				FormFragment.NumericLayout.get(id).setEnabled(false);
				FormFragment.NumericLayout.get(id).setFocusable(true);
			}
		} else {
			if (id > 0 && FormFragment.NumericLayout.get(id) != null) {
				FormFragment.NumericLayout.get(id).setVisibility(View.VISIBLE);
				FormFragment.NumericLayout.get(id).setEnabled(true);
			}
		}
    }
    
    /**
     * Behaves like the five-argument validateField, with three differences: it tolerates a missing
     * main response, and it removes the field's stored message when there is no error. When
     * isSameFieldEdited is true, it also does not re-show layouts or re-enable the numeric layout,
     * so a field edited in place keeps its current state unless the message says "hide" or
     * "display".
     */
    public static void validateField(Activity activity, Form form, Field field, int isType, String value, boolean isSameFieldEdited) {
        
        mActivity = activity;  
        ValidateResponse _validateResponse = null;
        _validateResponse = new ValidateResponse();
        // App messages are copied only when the main response and its message set both exist, so a
        // missing main response does not stop validation.
        if(MainActivity.getMainActivityInstance().getValidationResponse()!=null && MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages()!=null){
        _validateResponse.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());
        }
        ValidateResponse response = ValidatorFactory.getFormValidator().validateFieldvalue(form, field,
                _validateResponse, value, ApplicationContext.localeLabelsMap,FormFragment._tableType);
        String errorMessage = "";
        List<String> errorList = new ArrayList<String>();
        if (response != null) {
        Map<String, List<String>> errorMessages = response.getErrorMessages();
        if (errorMessages.size() > 0) {
            errorList = errorMessages.get(field.getId()+"");
            if (errorList != null && errorList.size() > 0) {
                for (int j = 0; j < errorList.size(); j++) {
                    errorMessage += errorList.get(j); 
                }
            }
        }
        }
        int id = field.getId();
        if(errorMessage!=null && errorMessage.length() > 0 && !errorMessage.contains("hide") && !errorMessage.contains("display")) {
            addAppMessagesMap (mActivity, field, errorMessage);
            if (FormFragment.validationLabels.get(field.getAlias()) != null) {

                FormFragment.validationLabels.get(field.getAlias()).setVisibility(View.VISIBLE);
                FormFragment.validationLabels.get(field.getAlias()).setText(errorMessage);
        }
        } else { 
            // Clearing the entry here means a field that was in error and is now valid no longer
            // appears in the app error map.
            removeAppMessagesMap (mActivity, field);

            if (FormFragment.validationLabels.get(field.getAlias()) != null) {
                FormFragment.validationLabels.get(field.getAlias()).setVisibility(View.GONE);
        }
        }
        FormSpinner.isHidden = false;
        FormAttachmentsView.isHidden = false;
        FormEditText.isHidden = false;
        if(errorMessage != null && errorMessage.length() > 0 && errorMessage.contains("hide"))
        {
    	  FormSpinner.isHidden = true;
    	  FormAttachmentsView.isHidden = true;
    	  FormEditText.isHidden = true;
          FormNumeric.hiddenMap.put(field.getId()+"", false);
        	  FormFragment.hideField(field.getType(), field.getAlias());
		   
              if (FormFragment.resultCodeLayout.get(field.getAlias()) != null)
	           	FormFragment.resultCodeLayout.get(field.getAlias()).setVisibility(View.GONE);
              
              if (FormFragment.resultLayout.get(field.getAlias()) != null)
            		FormFragment.resultLayout.get(field.getAlias()).setVisibility(View.GONE);
              
              if (FormFragment.attachmentLayout.get(field.getAlias()) != null)
              FormFragment.attachmentLayout.get(field.getAlias()).setVisibility(View.GONE);
              
              
              if (FormFragment.nestedFieldGroupLayout.get(field.getAlias()) != null)
              FormFragment.nestedFieldGroupLayout.get(field.getAlias()).setVisibility(View.GONE);
              
              FormNumeric.hiddenMap.put(field.getId()+"", true);
              if (FormFragment.NumericFieldLayout.get(field.getAlias()) != null)
            		FormFragment.NumericFieldLayout.get(field.getAlias()).setVisibility(View.GONE);
			
        }  else if(!isSameFieldEdited){   
            // Re-showing is skipped for an in-place edit, so layouts hidden by an earlier "hide"
            // stay hidden until the field is validated without that flag.
            if (FormFragment.resultCodeLayout.get(field.getAlias()) != null)
            	FormFragment.resultCodeLayout.get(field.getAlias()).setVisibility(View.VISIBLE);
            
            if (FormFragment.resultLayout.get(field.getAlias()) != null)
          		FormFragment.resultLayout.get(field.getAlias()).setVisibility(View.VISIBLE);
            
			if (FormFragment.attachmentLayout.get(field.getAlias()) != null)
			FormFragment.attachmentLayout.get(field.getAlias()).setVisibility(View.VISIBLE);
			
			
			if (FormFragment.nestedFieldGroupLayout.get(field.getAlias()) != null)
			FormFragment.nestedFieldGroupLayout.get(field.getAlias()).setVisibility(View.VISIBLE);
			
			FormNumeric.hiddenMap.put(field.getId()+"", false);
			if (FormFragment.NumericFieldLayout.get(field.getAlias()) != null)
          		FormFragment.NumericFieldLayout.get(field.getAlias()).setVisibility(View.VISIBLE);
        }

        // The "display" rule matches the other overload, but re-enabling the numeric layout is
        // skipped for an in-place edit.
        if(errorMessage != null && errorMessage.length() > 0 && errorMessage.contains("display")) {
        	if (id > 0 && FormFragment.NumericLayout.get(id) != null) {
				FormFragment.NumericLayout.get(id).setVisibility(View.VISIBLE);
				FormFragment.NumericLayout.get(id).setEnabled(false);
				FormFragment.NumericLayout.get(id).setFocusable(true);
			}
        } else if(!isSameFieldEdited){
        	if (id > 0 && FormFragment.NumericLayout.get(id) != null) {
				FormFragment.NumericLayout.get(id).setVisibility(View.VISIBLE);
				FormFragment.NumericLayout.get(id).setEnabled(true);
			}
        }
    }
    
    
    /**
     * @Description:  Validates Form values. 
     * @param activity:  current Activity instance.  
     * @param form:  current Form.  
     * @param fieldData : List<Field> 
     */
   public static void validateForm(Activity activity, Form form, List<Field> fieldData) {
        
        mActivity = activity;
        ValidateResponse response = null;
        response = new ValidateResponse();
        response.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());
        // The whole form is validated in one call, and the response holds messages for every
        // failing field keyed by id string.
        ValidateResponse _validateResponse = ValidatorFactory.getFormValidator().validateFormValues(form,
                response, ApplicationContext.localeLabelsMap);
        Map<String, List<String>> errorMessages = _validateResponse.getErrorMessages();
     
       // The first pass clears every listed field's stored message and hides its label, so fields
       // that pass end up with no error showing.
       for (int m = 0; m < fieldData.size(); m++) {
    	   
    	   removeAppMessagesMap (mActivity, fieldData.get(m));
       		if (FormFragment.validationLabels.get(fieldData.get(m).getAlias()) != null) {
       			FormFragment.validationLabels.get(fieldData.get(m).getAlias()).setVisibility(View.GONE);
       		}
       }
       // Each error key is compared with every listed field's id string; keys with no matching
       // field are ignored, and duplicate ids in fieldData all get the same message.
       for(String key : errorMessages.keySet()) {
            
            for (int i = 0; i < fieldData.size(); i++) {
                String errorMessage = "";
                if ( key.equals(fieldData.get(i).getId()+"")) {
                    List<String> errorList = new ArrayList<String>();
                    errorList = errorMessages.get(fieldData.get(i).getId()+"");

                    if (errorList != null && errorList.size() > 0) {
                        for (int j = 0; j < errorList.size(); j++) {
                            errorMessage += errorList.get(j); 
                        }
                    }

                    // An empty joined message means the key had no usable text, so the field is
                    // cleared again instead of being marked.
                    if (errorMessage != null && errorMessage.length() > 0) {
                        addAppMessagesMap (mActivity, fieldData.get(i), errorMessage);

                if (FormFragment.validationLabels.get(fieldData.get(i).getAlias()) != null) {

                    FormFragment.validationLabels.get(fieldData.get(i).getAlias()).setText(errorMessage);
                    FormFragment.validationLabels.get(fieldData.get(i).getAlias()).setVisibility(View.VISIBLE);
                }
                    } else {

                        removeAppMessagesMap (mActivity, fieldData.get(i));
                        if (FormFragment.validationLabels.get(fieldData.get(i).getAlias()) != null)
                            FormFragment.validationLabels.get(fieldData.get(i).getAlias()).setVisibility(View.GONE);
                    }
                }    
            }
        }
    }
    
   /**
    * @Description:  Writes the given field into the Form (matched by id) and returns the updated Form.
    * @param mForm : Current Form.
    * @param field : Current Field
    */
    public static Form getUpdatedForm(Form mForm, Field field) {

    	// With section groups, only the fieldList children of each section field are compared by
    	// id, and every match gets the new value; the form object is changed in place and
    	// returned.
    	if ((mForm != null && mForm.getSectionGroups()!= null && mForm.getSectionGroups().size() > 0)) {
    		for (int j = 0; j < mForm.getSectionGroups().size(); j++) {
    			if (mForm.getSectionGroups().get(j) != null && mForm.getSectionGroups().get(j).getSections() != null) {
    				for (int k = 0; k < mForm.getSectionGroups().get(j).getSections().size(); k++) {
    					if (mForm.getSectionGroups().get(j).getSections().get(k).getFields() != null) {

    						for (int i = 0; i < mForm.getSectionGroups().get(j).getSections().get(k).getFields().size(); i++) {

    							if (mForm.getSectionGroups().get(j).getSections().get(k).getFields().get(i).getFieldList() != null) {

    								for (int m = 0; m < mForm.getSectionGroups().get(j).getSections().get(k).getFields().get(i).getFieldList().size(); m++) {

    									// A null field matches nothing, so the form comes back
    									// unchanged.
    									if (field != null &&
    											field.getId() == mForm.getSectionGroups().get(j).getSections().get(k).getFields().get(i).getFieldList().get(m).getId()) {

    										mForm.getSectionGroups().get(j).getSections().get(k).getFields().get(i).getFieldList().get(m).setValue(field.getValue());
    									}
    								}
    							}
    						}	
    					}
    				}
    			}
    		}
    	} else if(mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {

    		// The search flags are static, and a successful search leaves them set, so they are
    		// cleared before each new search.
    		isPrevDynamicEnabled = false;
    		isInstanceRowSelected = false;
    		isPrevAddEnabled = false;
    		// Searches the flat field tree by id and replaces the matching element with the given
    		// field object itself, not just its value.
    		List<Field> fieldList = getUpdatedFieldList(mForm.getFields(),false,field);

    		// A null list means no field with that id was found, and then neither the form nor the
    		// inspection form is touched.
    		if(fieldList!=null) { 
    			mForm.setFields(fieldList);
    			// The changed form is stored only when the inspection form already has a form
    			// definition with a form. It replaces that form and is stored as the inspection
    			// form, the temporary inspection form and FormFragment's form.
    			InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
    			if(inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && 
    					inspectionForm.getFormInstance().getFormDefinition().getForm() != null) {

    				inspectionForm.getFormInstance().getFormDefinition().setForm(mForm);
    				MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
    				MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionForm);
    				FormFragment._form=mForm;
    			}
    		}
    	}

    	// The same instance that was passed in is returned, so a null form gives null.
    	return mForm;    	
    }

    /**
     * Same flow as the two-argument getUpdatedForm, but neither the form nor the field may be
     * null. The flat search matches by alias and knows the table type, and a found field is also
     * stored in the main activity's map of all fields.
     */
    public static Form getUpdatedForm(Form mForm, Field field,String tableType) {

    	if ((mForm.getSectionGroups()!= null && mForm.getSectionGroups().size() > 0)) {
    		for (int j = 0; j < mForm.getSectionGroups().size(); j++) {
    			if (mForm.getSectionGroups().get(j) != null && mForm.getSectionGroups().get(j).getSections() != null) {
    				for (int k = 0; k < mForm.getSectionGroups().get(j).getSections().size(); k++) {
    					if (mForm.getSectionGroups().get(j).getSections().get(k).getFields() != null) {

    						for (int i = 0; i < mForm.getSectionGroups().get(j).getSections().get(k).getFields().size(); i++) {

    							if (mForm.getSectionGroups().get(j).getSections().get(k).getFields().get(i).getFieldList() != null) {

    								for (int m = 0; m < mForm.getSectionGroups().get(j).getSections().get(k).getFields().get(i).getFieldList().size(); m++) {

    									// The section-group path still matches by id, even though
    									// the flat path matches by alias.
    									if (field.getId() == mForm.getSectionGroups().get(j).getSections().get(k).getFields().get(i).getFieldList().get(m).getId()) {

    										mForm.getSectionGroups().get(j).getSections().get(k).getFields().get(i).getFieldList().get(m).setValue(field.getValue());
    									}
    								}
    							}
    						}	
    					}
    				}
    			}
    		}
    	} else if(mForm.getFields() != null && mForm.getFields().size() > 0){

    		isPrevDynamicEnabled = false;
    		isInstanceRowSelected = false;
    		isPrevAddEnabled = false;
    		// The search starts outside any dynamic or add-enabled field, hence both booleans are
    		// false.
    		List<Field> fieldList = getUpdatedFieldList(mForm.getFields(), false, field, tableType, false);

    		if(fieldList!=null) {
    			// The field is registered under its alias only after the search has found and
    			// replaced it.
    			if(field.getAlias() != null && MainActivity.getMainActivityInstance().allFieldsMap != null) {
    				MainActivity.getMainActivityInstance().allFieldsMap.put(field.getAlias(), field);
    			}

    			mForm.setFields(fieldList);
    			InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
    			if(inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && 
    					inspectionForm.getFormInstance().getFormDefinition().getForm() != null) {

    				inspectionForm.getFormInstance().getFormDefinition().setForm(mForm);
    				MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
    				MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionForm);
    				FormFragment._form=mForm;
    			}
    		}
    	}
    	return mForm;    	
    }
    
    /**
     * True when any attribute is named "isdynamic" with value "Y", both compared ignoring case; an
     * empty list gives false.
     */
    private static boolean isDynamicEnabled(List<FieldProperties> attributesList){

    	boolean isDynamic=false;

    	for(int att=0;att<attributesList.size();att++){
    		if(attributesList.get(att).getName().equalsIgnoreCase("isdynamic") && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
    			isDynamic=true;
    			break;
    		}
    	}
    	return isDynamic;
    }

    /**
     * Same test as isDynamicEnabled for an attribute named "add"; the local keeps the name
     * isDynamic.
     */
    private static boolean isAddEnabled(List<FieldProperties> attributesList){

    	boolean isDynamic=false;

    	for(int att=0;att<attributesList.size();att++){
    		if(attributesList.get(att).getName().equalsIgnoreCase("add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
    			isDynamic=true;
    			break;
    		}
    	}
    	return isDynamic;
    }

    // Recursively replaces the field with the selected field's id; returns null when it is not found.
    private static List<Field> getUpdatedFieldList(List<Field> fieldList, boolean isDynamic,Field selectedField){

    	// A null or empty list returns null, which callers read as not found.
    	if(fieldList!=null && fieldList.size()>0){
    		for(int count=0;count<fieldList.size();count++) {

    			if(fieldList.get(count) != null) {

    				// On an id match the element is replaced by the selected field object and the
    				// same list is returned, so changes reach the caller's tree in place.
    				if (fieldList.get(count).getId() == selectedField.getId()) {
    					fieldList.set(count,selectedField);
    					return fieldList;
    				} else if(!isPrevDynamicEnabled && !isDynamic && fieldList.get(count).getType() != null && 
    						!fieldList.get(count).getType().equalsIgnoreCase("table") 
    						&& fieldList.get(count).getAttrs() != null && isDynamicEnabled(fieldList.get(count).getAttrs())) {

    					// Only the first non-table dynamic field reached outside a dynamic
    					// instance is searched through its instance list. For example, [A,
    					// B(dynamic, instance [C id 5])] with id 5 skips A, enters B, replaces C
    					// and returns the outer list.
    					isPrevDynamicEnabled = true;
    					List<Field> fieldList1=getUpdatedFieldList(fieldList.get(count).getInstance(), true, selectedField);
    					if(fieldList1!=null) {
    						fieldList.get(count).setInstance(fieldList1);
    						return fieldList;
    					} else {
    						// A miss clears the flag so a later dynamic sibling can still be
    						// searched.
    						isPrevDynamicEnabled = false;	
    					}		    			
    				} else if(!isPrevAddEnabled && !isDynamic && fieldList.get(count).getType() != null && 
    						!fieldList.get(count).getType().equalsIgnoreCase("table") && 
    						fieldList.get(count).getAttrs() != null && isAddEnabled(fieldList.get(count).getAttrs())) {

    					// Add-enabled fields are searched through their instance list in the same
    					// way, under their own flag, when no add-enabled search is already active.
    					isPrevAddEnabled = true;
    					List<Field> fieldList1=getUpdatedFieldList(fieldList.get(count).getInstance(), true, selectedField);

    					if(fieldList1!=null) {
    						fieldList.get(count).setInstance(fieldList1);
    						return fieldList;
    					} else {
    						isPrevAddEnabled = false;	
    					}
    				} else {

    					// Any other field is searched through its child fieldList with isDynamic
    					// false, so fields nested below an instance's children can again meet the
    					// non-dynamic rules.
    					List<Field> fieldList1 = getUpdatedFieldList(fieldList.get(count).getFieldList(),false,selectedField);

    					if(fieldList1!=null) {
    						fieldList.get(count).setFieldList(fieldList1);
    						return fieldList;
    					}
    				}
    			}
    		} 
    	}
    	// Reached when no element or descendant matched.
    	return null;
    }

    // Recursively replaces the field with the selected field's alias; returns null when it is not found.
    private static List<Field> getUpdatedFieldList(List<Field> fieldList, boolean isDynamic,Field selectedField,String tableType, boolean isAddEnabled){

    	if(fieldList!=null && fieldList.size()>0){
    		for(int count=0;count<fieldList.size();count++){

    			if(fieldList.get(count) != null) {

    				// Matching is by alias, ignoring case, so every non-null element and the
    				// selected field must have an alias or equalsIgnoreCase throws.
    				if (fieldList.get(count).getAlias().equalsIgnoreCase(selectedField.getAlias())) {

    					fieldList.set(count,selectedField);
    					return fieldList;

    				} else if(!isPrevDynamicEnabled && !isDynamic && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") 
    						&& fieldList.get(count).getAttrs() != null && isDynamicEnabled(fieldList.get(count).getAttrs())) {

    					// Enters a dynamic field's instance list with isDynamic true but passes
    					// isAddEnabled on unchanged, so add-enabled fields inside a dynamic
    					// instance can still be entered.
    					isPrevDynamicEnabled = true;
    					List<Field> fieldList1=getUpdatedFieldList(fieldList.get(count).getInstance(), true, selectedField,tableType, isAddEnabled);
    					if(fieldList1!=null) {
    						fieldList.get(count).setInstance(fieldList1);
    						return fieldList;
    					} else {
    						isPrevDynamicEnabled = false;	
    					}		    			
    				} else if(!isPrevAddEnabled && !isAddEnabled && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") 
    						&& fieldList.get(count).getAttrs() != null && isAddEnabled(fieldList.get(count).getAttrs())) {

    					isPrevAddEnabled = true;
    					// Recursing with isAddEnabled true stops any further add-enabled descent
    					// below this field, even after the flag is reset by a miss elsewhere.
    					List<Field> fieldList1=getUpdatedFieldList(fieldList.get(count).getInstance(), true, selectedField,tableType, true);

    					if(fieldList1!=null) {
    						fieldList.get(count).setInstance(fieldList1);
    						return fieldList;
    					} else {
    						isPrevAddEnabled = false;	
    					}

    				} else if(!isInstanceRowSelected && fieldList.get(count).getType() != null && fieldList.get(count).getType().equalsIgnoreCase("row")&&tableType!=null&&tableType.equalsIgnoreCase("dataTable")){

    					// Row fields are searched through their instance list only for a
    					// "dataTable" table type, and only one row at a time, because the flag
    					// blocks other rows until this one misses.
    					isInstanceRowSelected=true;

    					List<Field> fieldList1=getUpdatedFieldList(fieldList.get(count).getInstance(), false, selectedField,tableType, isAddEnabled);

    					if(fieldList1!=null) {
    						fieldList.get(count).setInstance(fieldList1);
    						return fieldList;
    					} else {

    						isInstanceRowSelected = false;
    					}
    				} else if(fieldList.get(count).getType() != null && fieldList.get(count).getType().equalsIgnoreCase("template")) {

    					// Template fields are always searched through their instance list, with no
    					// flag, so nested templates are all reachable.
    					List<Field> fieldList1=getUpdatedFieldList(fieldList.get(count).getInstance(), false, selectedField,tableType, isAddEnabled);

    					if(fieldList1!=null) {
    						fieldList.get(count).setInstance(fieldList1);
    						return fieldList;
    					}
    				} else {

    					// Fields that match no special rule are searched through their child
    					// fieldList.
    					List<Field> fieldList1 = getUpdatedFieldList(fieldList.get(count).getFieldList(),false,selectedField,tableType, isAddEnabled);

    					if(fieldList1!=null) {
    						fieldList.get(count).setFieldList(fieldList1);
    						return fieldList;
    					}
    				}
    			}
    		} 
    	}
    	return null;
    }
    
    /**
     * @Description:  Stores the Field's message in the app error messages of the main validation response.
     * @param activity:  current Activity instance.  
     * @param field:  Current Field.  
     * @param errorMessage : errorMessage string related to Field.
     */
	public static void addAppMessagesMap(Activity activity, Field field, String errorMessage) {

		mActivity = activity;
		ValidateResponse validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
		Map<String, String> appMesagesMap = validateResponse.getAppErrorMessages();
		// The message is keyed by the field id as a string and replaces any earlier message for
		// that field; the main response and its error map must exist.
		appMesagesMap.put(field.getId() + "", errorMessage);
		validateResponse.setAppErrorMessages(appMesagesMap);

		// The map and the response are written back through their setters, so the main activity
		// sees the change.
		MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);
	}
	
	  /**
     * @Description:  Removes the Field's message from the app error messages of the main validation response.
     * @param activity:  current Activity instance.  
     * @param field:  Current Field. 
     */
	public static void removeAppMessagesMap(Activity activity, Field field) {

		mActivity = activity;
		ValidateResponse validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();

		// Without a main response nothing is removed.
		if (validateResponse != null) {

			Map<String, String> appMesagesMap = validateResponse.getAppErrorMessages();

			if (validateResponse != null) {

				// Entries are removed through the iterator because removing from the map during a
				// for-each loop throws ConcurrentModificationException; every entry whose key
				// equals the field id string is dropped.
				Iterator<Map.Entry<String, String>> iterator = appMesagesMap.entrySet().iterator();
				while (iterator.hasNext()) {

					Map.Entry<String, String> pairs = iterator.next();
					if (pairs != null && pairs.getKey() != null && pairs.getKey().equals(field.getId() + "")) {
						iterator.remove();
					}
				}
			}

			// The map is written back and the response stored again, as in addAppMessagesMap.
			validateResponse.setAppErrorMessages(appMesagesMap);
			MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);	
		}
	}
}
