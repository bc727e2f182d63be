/*
 * Builds a labelled text-entry row for one form field: a bold caption, then either an editable
 * input or a read-only text view, then a red validation label that starts hidden. Each constructor
 * finds the field by id in the shared field list and calls renderEditText. renderEditText fills
 * the row and stores it, and its validation label, in FormFragment's static maps. Every edit
 * writes the trimmed text back into the Field and revalidates it. A static hidden flag, set
 * elsewhere, makes the next row built start collapsed.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.List;
import java.util.Map;

public class FormEditText extends FormWidget {
	protected TextView _label;
	protected EditText _input;
	protected List<Field> _fieldData;
	protected String property;
	protected Form mForm;
	protected TextView _input_view;
	/**
	 * Shared by all instances and set by FormFieldGroup.validateResultCode; renderEditText reads
	 * it once and clears it, so it collapses just the next row built.
	 */
	public static boolean isHidden = false;
	protected Map<String, String> _appMesagesMap;
	protected int _index;
	protected Activity _activity;

	public FormEditText(List<Field> _fieldData2, Form mForm2, Context context,String property, int id, Map<String, String> appMesagesMap, String screenKey) {
		super(context,property);
		
		_appMesagesMap = appMesagesMap;
		mForm = mForm2;
		_activity = (Activity)context;
		_fieldData = _fieldData2;
		this.property = property;
		// Keeps the last list position whose id matches; if no field has this id, _index keeps its
		// default of 0 and the row binds to the first field.
		for(int i=0;i<_fieldData2.size();i++){
			if(id == _fieldData2.get(i).getId()){
				_index =  i;
			}	
		}
		// -1 is never 3, so this constructor always produces the editable input.
		renderEditText(-1);
	}

	public FormEditText(List<Field> _fieldData2, Form mForm2, Context context,String property, int id, Map<String, String> appMesagesMap, String screenKey, int inputType) {
		super(context,property);
		
		_appMesagesMap = appMesagesMap;
		mForm = mForm2;
		_activity = (Activity)context;
		_fieldData = _fieldData2;
		this.property = property;
		for(int i=0;i<_fieldData2.size();i++){
			if(id == _fieldData2.get(i).getId()){
				_index =  i;
			}	
		}
		
		
		renderEditText(inputType);
	}

	/**
	 * inputType selects only between the read-only view (3) and the editable input (anything
	 * else); it is not passed to the EditText as an Android input type.
	 */
	private void renderEditText(int inputType) {
		
		CommonUtilities.getInstance();
		int pixels = (int) CommonUtilities.convertDpToPixel(25, _activity);		
		LinearLayout.LayoutParams mParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pixels);
		mParams.setMargins(10, 0, 10, 0);
		
		_label = new TextView(_activity);
		_label.setText(property);
		_label.setLayoutParams(mParams);
		_label.setTypeface(null, Typeface.BOLD);    
		_label.setTextSize(18);
		
		// Registers a fresh validation label under the field id, replacing any label left by an
		// earlier row for the same id; validation code can then reach it through this map.
		FormFragment.validationLabels.put(_fieldData.get(_index).getId(), new TextView(_activity));
	    FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
	    FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setLayoutParams(mParams);
	    FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(_activity.getResources().getColor(R.color.red));
	    FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16);
	    FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);

		_input = new EditText(_activity);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);        
		_input.setSingleLine(false);
		_input.setPadding(25, 15, 5, 15);
		// A null field value shows as empty text rather than the string "null".
		if(_fieldData.get(_index).getValue() != null){
			_input.setText(_fieldData.get(_index).getValue());
		}else{
			_input.setText("");
		}
		LinearLayout.LayoutParams mParams2 = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 75);
		mParams2.setMargins(10, 0, 10, 10);
		_input.setLayoutParams(mParams2);  
		_input.setBackground(_activity.getResources().getDrawable(R.drawable.background_border_form_def_elements));
		_input.addTextChangedListener(new TextWatcher() {			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The Field receives the trimmed text, but validateField below is given the
				// untrimmed text, so the two can differ by surrounding spaces.
				_fieldData.get(_index).setValue(_input.getText().toString().trim());

				System.out.println("On Text change listener.....");
				Form updatedForm = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
				VOCValidationHelper.validateField(_activity, updatedForm,_fieldData.get(_index),_index,_input.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		_input_view = new TextView(_activity);
		_input_view.setPadding(25, 15, 5, 15);
		if(_fieldData.get(_index).getValue() != null){
			_input_view.setText(_fieldData.get(_index).getValue());
		}else{
			_input_view.setText("");
		}
		
		_input_view.setLayoutParams(mParams2); 
		_input_view.setBackgroundColor(_activity.getResources().getColor(R.color.form_detials_bg));
		
		_layout.addView(_label);
		// Mode 3 shows a read-only view instead of the editable input
		if(inputType == 3){
			_layout.addView(_input_view);
			_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));
		}else{
			_layout.addView(_input);
			_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));
		}
		// Keyed by list index, not field id, which is how FormFieldGroup.validateResultCode later
		// finds this row to hide or show it.
		FormFragment.resultLayout.put(_index, _layout);
		
		if(isHidden){
			_layout.setVisibility(View.GONE);
			isHidden = false;
		}
		// A stored message is shown only when neither NA flag is set on the main activity. The
		// lookup key is the field id as a string, so id 42 reads the entry "42".
		if(!VOCMainActivity.getMainActivityInstance().getParentNAFlag() &&
		   !VOCMainActivity.getMainActivityInstance().getNAFlag()) {
			if(_appMesagesMap.get(_fieldData.get(_index).getId()+"") != null) {
	            String errMsg = _appMesagesMap.get(_fieldData.get(_index).getId()+"");
	            FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(errMsg);
				FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Reads the editable input and returns it untrimmed, even when mode 3 put the read-only view
	 * on screen instead.
	 */
	public String getValue() {
		return _input.getText().toString();
	}
	public void setValue(String value) {
		_input.setText(value);
	}
	public void setHint(String value){
		_input.setHint(value);
	}
}
