/*
 * Builds a single radio button bound to a form Field whose value is "Y" when checked and "N"
 * otherwise, places it in the widget's layout, and registers a hidden red validation label for the
 * field in FormFragment.validationLabels. Checking or unchecking the button writes "Y" or "N" back
 * into the field. The static _index selects which entry of the field list supplies the id for
 * labels, messages and formulas, and it is read at each use. The nested ChangeHandler and the
 * validation methods re-validate fields whose formulas depend on this one. When a client feature
 * is enabled, they also evaluate "hidden" formulas that toggle result layouts and the shared
 * isHidden flags.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * FormRadio is an extension of {@link FormWidget}
 * 
 * A FormRadio is used to represent a field. It wraps the {@link RadioButton}
 * 
 */
public class FormRadio extends FormWidget {

	private RadioButton radioButton;
	/**
	 * Shared by every FormRadio, not kept per instance: the constructor, validation and formula
	 * evaluation each read it at that moment to pick the _fieldData entry whose id and value are
	 * used.
	 */
	public static int _index;

	// The field data pertaining to this form
	protected List<Field> _fieldData;
	/**
	 * Taken from the constructor's Context by a cast, so a Context that is not an Activity makes
	 * the constructor throw ClassCastException.
	 */
	protected Activity _activity;
	/**
	 * Messages keyed by the field id written as a decimal string; a non-null entry becomes the
	 * text of the validation label.
	 */
	protected Map<String, String> _appMesagesMap;
	/**
	 * The field this button edits; the constructor reads its value and the check listener rewrites
	 * it.
	 */
	protected Field mField;
	// Error Message if any
	protected String errMsg;
	protected int _priority;
	protected TextView checkText;
	// Form for validation
	protected Form mForm;
	

	public FormRadio(Field field, List<Field> fieldData, Form form,
			Context context, String property, int id,
			Map<String, String> appMesagesMap, String skipStatus, int mode) {
		super(context, property);
		mField = field;
		_activity = (Activity) context;
		this._fieldData = fieldData;
		mForm = form;
		_appMesagesMap = appMesagesMap;

		LinearLayout imgLayout = new LinearLayout(context);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParams.weight = 0.001f;
		imgLayout.setLayoutParams(imgParams);
		imgLayout.setGravity(Gravity.RIGHT);
		imgLayout.setPadding(10, 0, 0, 0);
		imgLayout.setOrientation(LinearLayout.VERTICAL);

		// Button height is 25 dp converted to pixels; the same params are reused for the
		// validation label below.
		int margin = (int) CommonUtilities.getInstance().convertDpToPixel(25,
				_activity);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				margin);
		mParams.setMargins(10, 0, 10, 0);
		radioButton = new RadioButton(context);
		radioButton.setLayoutParams(mParams);

		// The property text may carry HTML markup, which Html.fromHtml renders.
		radioButton.setText(Html.fromHtml(property));

		// Requires a non-null field value; only exactly "Y" (case-sensitive) starts the button
		// checked, and any other value leaves it unchecked.
		if (field.getValue().equals("Y")) {
			radioButton.setChecked(true);
			radioButton.setSelected(true);
		} else {
			radioButton.setChecked(false);
			radioButton.setSelected(false);
		}
		// In mode 3 the button stays visible but ignores taps, so the user cannot change the
		// stored value.
		if(mode==3){
			radioButton.setClickable(false);
		}
		 imgLayout.addView(radioButton);

		// Stores a fresh, empty, hidden label under the id of the field at _index, replacing any
		// label already kept for that id; the following lines and the message step fetch it back
		// by the same key.
		FormFragment.validationLabels.put(_fieldData.get(_index).getId(), new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setLayoutParams(mParams);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16f);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);

		_layout.addView(imgLayout);
		
		 // A message is shown only when neither the parent nor the current NA flag of the main
		 // activity is set; otherwise the label stays hidden and empty.
		 if(!(((VOCMainActivity.getMainActivityInstance().getParentNAFlag()) || (VOCMainActivity.getMainActivityInstance().getNAFlag())))){
			 if(_appMesagesMap.get(""+_fieldData.get(_index).getId())!=null){
					String errMsg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
					FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(errMsg);
					FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
				}
		 }
		

		// Attached after the initial setChecked calls, so the constructor's own state setup does
		// not write to the field.
		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (radioButton.isChecked()) {
					mField.setValue("Y");
				} else {
					mField.setValue("N");
				}
				
			}
		});
	}

	@Override
	public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
		super.setToggleHandler(handler);
	}

	/**
	 * Handles the validation of checkbox.
	 */
	private void validateCheckBox(Form form) {
		// getFormulaFields gives ids, as strings, of fields tied to the field at _index; each id
		// is matched against every field in _fieldData by case-insensitive comparison.
		List<String> list = ValidatorFactory.getFormValidator()
				.getFormulaFields(_fieldData.get(_index), _fieldData);
		
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < _fieldData.size(); j++) {
				if (list.get(i).equalsIgnoreCase(
						"" + _fieldData.get(j).getId())) {
					// A null value is replaced by an empty string so toString has a value to call
					// on; validateField then gets the field, its position j and that text.
					if (_fieldData.get(j).getValue() == null)
						_fieldData.get(j).setValue("");
					VOCValidationHelper.validateField(_activity, mForm, _fieldData.get(j),j, _fieldData.get(j).getValue()
							.toString());
				}
			}
		}
	}

	/**
	 * For ids linked to the current field, only fields with attributes are examined; each
	 * attribute named "hidden" whose formula is neither null nor a single space is stripped and
	 * evaluated against the current value.
	 */
	public void validateResultCode(Form form){
		System.out.println("Index in Checkbox: "+_index);
		List<String> list = ValidatorFactory.getFormValidator()
				.getFormulaFields(_fieldData.get(_index), _fieldData);
		
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < _fieldData.size(); j++) {
				if (list.get(i).equalsIgnoreCase(
						"" + _fieldData.get(j).getId())&&(_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0)) {
					
					for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
						if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden")){
							if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null&&!_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")){
								String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
								// The three shared isHidden flags are reset before every
								// evaluation, so they reflect only the last hidden formula
								// processed; result and result-code views at position j are hidden
								// when the formula is true and shown otherwise.
								FormSpinner.isHidden = false;
								FormAttachmentsView.isHidden=false;
								FormEditText.isHidden = false;
								if(processFormula(actualExp)){
									FormSpinner.isHidden = true;
									FormAttachmentsView.isHidden=true;
									FormEditText.isHidden = true;
									if(FormFragment.resultCodeLayout.get(j)!=null)
										FormFragment.resultCodeLayout.get(j).setVisibility(View.GONE);
									if(FormFragment.resultLayout.get(j) !=null)
									FormFragment.resultLayout.get(j).setVisibility(View.GONE);
									showHideAttachment(true,j);
								}
								else{
									if(FormFragment.resultCodeLayout.get(j)!=null)
									FormFragment.resultCodeLayout.get(j).setVisibility(View.VISIBLE);
									if(FormFragment.resultLayout.get(j) !=null)
									FormFragment.resultLayout.get(j).setVisibility(View.VISIBLE);
									showHideAttachment(false,j);
									
								}
							}
							
						}
						
					}
				}
			}
		}
	}
	
	public void showHideAttachment(boolean flag, int j){
	}
	
	/**
	 * Compares the current field's value with one literal. Example: for A!="Y", nextToken("!=")
	 * switches the delimiters to the characters ! and = and returns A. The next call keeps those
	 * delimiters and returns "Y" with its quotes, which is unwrapped to Y. The result is true when
	 * the field value is not Y. A formula with neither operator yields false.
	 */
	public boolean processFormula(String formula){
		boolean result = false;
		if(formula.contains("!=")){
			 StringTokenizer st = new StringTokenizer(formula); 
			 st.nextToken("!=");
			 String value = st.nextToken();
			 String flag = _fieldData.get(_index).getValue();
			 if(value.equalsIgnoreCase("\"Y\"")){
				 value = "Y";
			 }
			 if(value.equalsIgnoreCase("\"N\"")){
				 value = "N";
			 }
			 if(!value.equals(flag)){
				 result = true;
			 }
			 else{
				 result = false;
			 }
		}
		else if(formula.contains("==")){
			// In this branch single-quoted literals are unwrapped. For example, B=='N' gives N,
			// and the result is true only when the field value equals N exactly.
			StringTokenizer st = new StringTokenizer(formula); 
			st.nextToken("==");
			String value = st.nextToken();
			String flag = _fieldData.get(_index).getValue();
			if(value.equalsIgnoreCase("'Y'")){
				 value = "Y";
			 }
			 if(value.equalsIgnoreCase("'N'")){
				 value = "N";
			 }
			 if(value.equals(flag)){
				 result = true;
			 }
			 else{
				 result = false;
			 }
		}
		return result;
		
	}

	/**
	 * Used to handle changes in a radio group.
	 */
	class ChangeHandler implements RadioGroup.OnCheckedChangeListener{
		protected FormWidget _widget;

		public ChangeHandler(FormWidget widget) {
			_widget = widget;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The toggle handler is notified before the field value changes and before validation
			// runs.
			if (_handler != null)
				_handler.toggle(_widget);
			// The checked button is looked up by its id, and its checked state decides whether the
			// field becomes "Y" or "N".
			RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
			group.indexOfChild(checkedRadioButton);
			boolean isRadioChecked = checkedRadioButton.isChecked();
			if(isRadioChecked){
				mField.setValue("Y");
			}else{
				mField.setValue("N");
			}
			
			Form form = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
			validateCheckBox(form);
			AccessControlManager accessControlManager = AccessControlManager.getInstance();
			// Result-code formulas run only when this client feature is included for the main
			// activity instance.
			if(accessControlManager.isFeatureIncluded(VOCMainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
				validateResultCode(form); //based on result code
			}
		}
	}
}
