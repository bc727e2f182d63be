/*
 * Builds a bold group label and a RadioGroup with one RadioButton per sub-field of a Field; each
 * sub-field stores "Y" for the chosen option and "N" for the others. It registers a hidden red
 * validation label under the id of the field at the shared static _index, and it shows a server
 * message there unless an NA flag is set. Selection handling starts only after setToggleHandler
 * attaches ChangeHandler. Each change notifies the toggle handler, rewrites the sub-field values
 * and re-validates dependent fields. When a client feature is enabled, it also evaluates "hidden"
 * formulas that show or hide result layouts.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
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
import com.selvimex.domain.form.Intl;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * FormRadioGroup is an extension of {@link FormWidget}
 * 
 * A FormRadioGroup is used to represent a field with a group of options,
 * one {@link RadioButton} per option, wrapped in a {@link RadioGroup}
 * 
 */
public class FormRadioGroup extends FormWidget {

	/**
	 * Static, so every group shares it; its value when the constructor or a handler runs decides
	 * which _fieldData entry supplies the label id and the value that formulas compare.
	 */
	public  static int _index;

	// The radio buttons
	protected RadioGroup _radioGroup;

	protected TextView checkText;

	// The field this representing
	protected Field mField;
	protected String mFieldType;

	// The field data pertaining to this form
	protected List<Field> _fieldData;
	protected Activity _activity;
	protected Form mForm;
	/**
	 * Messages keyed by field id as a decimal string; a non-null entry is shown in the validation
	 * label.
	 */
	protected Map<String, String> _appMesagesMap;

	// Error Message if any
	protected String errMsg;
	protected int _priority;

	public FormRadioGroup(Field field, List<Field> fieldData, Form form,
			Context context, String property, int id,
			Map<String, String> appMesagesMap, String skipStatus, int mode) {
		super(context, property);
		mField = field;
		_activity = (Activity) context;
		_fieldData = fieldData;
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

		// 25 dp in pixels is the height of every option button and of the validation label.
		int margin = (int) CommonUtilities.getInstance().convertDpToPixel(25, _activity);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, margin);
		mParams.setMargins(10, 0, 10, 0);
		
		/*
		 * Create the group label as a TextView and set the style to bold.
		 */
		TextView _label = new TextView(context);
		// The group caption comes from the property text, rendered as HTML.
		_label.setText(Html.fromHtml(property));
		_label.setLayoutParams(FormFragment.defaultLayoutParams);
		_label.setTypeface(null, Typeface.BOLD);
		_label.setTextSize(18f);

		_radioGroup = new RadioGroup(context);

		/*
		 * Iterate the sub elements of the radio group
		 */
		for (int k = 0; k < field.getFieldList().size(); k++) {
			RadioButton radioButton = new RadioButton(context);
			radioButton.setLayoutParams(mParams);

			// Each option's text is the first Intl name of its sub-field's label, rendered as
			// HTML.
			radioButton.setText(Html.fromHtml(field.getFieldList().get(k)
					.getLabel().getIntl().get(0).getName()));
			// A sub-field whose value is exactly "Y" starts checked; the value must be non-null
			// for this comparison.
			if (field.getFieldList().get(k).getValue().equals("Y")) {
				radioButton.setChecked(true);
				radioButton.setSelected(true);
			} else {
				radioButton.setChecked(false);
				radioButton.setSelected(false);
			}
			// The view id is the option's position k, and buttons are added in that order, so the
			// child index found later from the checked id points at the same sub-field in
			// getFieldList.
			radioButton.setId(k);
			// In mode 3 the options are shown but taps are ignored.
			if(mode==3){
				radioButton.setClickable(false);
			}
			_radioGroup.addView(radioButton);
		}

		_radioGroup.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
		
		// Replaces any earlier label for this id with a new hidden, empty one; the message step
		// below finds it again under the same key.
		FormFragment.validationLabels.put(_fieldData.get(_index).getId(), new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setLayoutParams(mParams);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16f);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);
		// The caption sits above the options inside the right-aligned vertical wrapper.
		imgLayout.addView(_label);
		imgLayout.addView(_radioGroup);
		_layout.addView(imgLayout);
		
		 // A message appears only when neither the parent nor the current NA flag of the main
		 // activity is set.
		 if(!(((VOCMainActivity.getMainActivityInstance().getParentNAFlag()) || (VOCMainActivity.getMainActivityInstance().getNAFlag())))){
			 if(_appMesagesMap.get(""+_fieldData.get(_index).getId())!=null){
					String errMsg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
					FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(errMsg);
					FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
				}
		 }

	}

	@Override
	public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
		super.setToggleHandler(handler);

		// Attached here rather than in the constructor, so the initial checked states do not
		// trigger value writes or validation, and no selection is recorded until this is called.
		_radioGroup.setOnCheckedChangeListener(new ChangeHandler(this));
	}

	/**
	 * Handles the validation of checkbox.
	 */
	private void validateCheckBox(Form form) {
		// Fields whose ids appear among the formula fields of the field at _index are matched
		// case-insensitively and validated one by one.
		List<String> list = ValidatorFactory.getFormValidator()
				.getFormulaFields(_fieldData.get(_index), _fieldData);
		
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < _fieldData.size(); j++) {
				if (list.get(i).equalsIgnoreCase(
						"" + _fieldData.get(j).getId())) {
					// A null value becomes an empty string before toString, and validateField
					// receives the field, its position j and that text.
					if (_fieldData.get(j).getValue() == null)
						_fieldData.get(j).setValue("");
					VOCValidationHelper.validateField(_activity, mForm, _fieldData.get(j),j, _fieldData.get(j).getValue()
							.toString());
				}
			}
		}
	}
	
	/**
	 * Looks at linked fields that have attributes and evaluates each "hidden" attribute whose
	 * formula is neither null nor a single space.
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
								// The shared isHidden flags are reset per formula, so the last
								// formula processed decides them; views at position j are hidden
								// on true and shown on false.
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
	 * Example: for A!="Y", the first nextToken returns A with delimiters set to the characters !
	 * and =. The second returns "Y", unwrapped to Y, and the result is true when the field value
	 * differs from Y. Only double-quoted literals are unwrapped here, and a formula with no
	 * operator returns false.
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
			// Here single quotes are unwrapped; for B=='N' the result is true only if the field
			// value is exactly N.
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
	 * Used to handle changes in the radiogroup.
	 */
	class ChangeHandler implements RadioGroup.OnCheckedChangeListener {

		protected FormWidget _widget;

		public ChangeHandler(FormWidget widget) {
			_widget = widget;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The toggle handler runs first, before the sub-field values change.
			if (_handler != null)
				_handler.toggle(_widget);
			RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
			// idx equals the option position because ids were set to k in insertion order.
			int idx = group.indexOfChild(checkedRadioButton);
			boolean isRadioChecked = checkedRadioButton.isChecked();
			// On a check, every sub-field is cleared to "N" before the chosen one gets "Y",
			// leaving exactly one "Y"; with three options and the second chosen, the values become
			// N, Y, N.
			if(isRadioChecked){
				for(int i=0;i<mField.getFieldList().size();i++){
					mField.getFieldList().get(i).setValue("N");
				}
				mField.getFieldList().get(idx).setValue("Y");
			}else{
				mField.getFieldList().get(idx).setValue("N");
			}
			
			Form form = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
			validateCheckBox(form);
			AccessControlManager accessControlManager = AccessControlManager.getInstance();
			// Result-code formulas are evaluated only when this client feature is included for the
			// main activity instance.
			if(accessControlManager.isFeatureIncluded(VOCMainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
				validateResultCode(form); //based on result code
			}
		}

	}

}
