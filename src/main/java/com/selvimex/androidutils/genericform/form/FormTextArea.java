/*
 * Builds a multi-line text form widget bound to one Field: an editable box, or a read-only text
 * view in mode 3, followed by a red validation label registered under the field id. Each text
 * change stores the trimmed text in the field and validates it against a form updated with that
 * field. The layout is recorded in FormFragment.resultLayout by field position, which lets the
 * spinner's formula handling hide or show it.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.List;
import java.util.Map;

public class FormTextArea extends FormWidget {

	protected TextView  _label;
	protected EditText  _input;
	protected TextView _input_view;
	protected List<Field> _fieldData;
	/**
	 * Position of the Field in _fieldData with the given id; the last match wins and it stays 0 if
	 * none match.
	 */
	protected int       _index;		
	protected Form mForm;
	protected Activity _activity;

	protected Map<String,String> _appMesagesMap;
	/**
	 * Shared by all text areas: when true, the next one built starts hidden and clears the flag.
	 */
	public static boolean isHidden = false;
	
	public FormTextArea(List<Field> fieldData, Form form, 
			Context context, String property, 
			int id, Map<String, String> appMesagesMap,
			String skipStatus, int mode) {
		super(context, property);
		this._appMesagesMap = appMesagesMap;
		this.mForm = form;
		// The context must be an Activity, or this cast throws.
		_activity = (Activity) context;
		
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mParams.setMargins(10, 0, 10,0);
		
		_fieldData = fieldData;
		
		for(int i = 0 ; i < fieldData.size(); i ++ )
		{
			
			if (id == fieldData.get(i).getId())
			{
				_index = i;
			}
		}
		_label = new TextView(context);
		_label.setText(property);
		_label.setSingleLine(false);
		_label.setLayoutParams(mParams);
		_label.setTypeface(null, Typeface.BOLD);
		_label.setTextSize(18);
		
		// A new validation label replaces any earlier one for this field id and stays hidden until
		// a message is set.
		FormFragment.validationLabels.put(_fieldData.get(_index).getId(),new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setLayoutParams(mParams);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16);

		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);


		_input = new EditText(context);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_input.setSingleLine(false);
		_input.setPadding(25, 15, 5, 15);
		
		if(fieldData.get(_index).getValue() != null)
		{
			_input.setText(fieldData.get(_index).getValue());
		} else {
			_input.setText("");
		}
		
		LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				175);
		mParams2.setMargins(10, 0, 10,10);
		_input.setLayoutParams(mParams2);
		_input.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));

		
		// Read-only copy of the initial value, shown instead of the editable box in mode 3; it
		// does not follow later edits.
		_input_view = new TextView(context);
		_input_view.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_input_view.setSingleLine(false);
		_input_view.setPadding(25, 15, 5, 15);
		
		if(fieldData.get(_index).getValue() != null)
		{
			_input_view.setText(fieldData.get(_index).getValue());
		} else {
			_input_view.setText("");
		}
		
		_input_view.setLayoutParams(mParams2);
		_input_view.setBackgroundColor(_activity.getResources().getColor(R.color.form_detials_bg));
		

		
		_input.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The trimmed text is stored in the field, while the untrimmed text is what gets
				// validated.
				_fieldData.get(_index).setValue(_input.getText().toString().trim());
				
				System.out.println("On Text change listener.....");
				
				Form tempForm = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
				
				
				VOCValidationHelper.validateField(_activity, tempForm, _fieldData.get(_index), _index, _input.getText().toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		
		if(mode != 3)
		{
			_layout.addView(_input);
		}
		else
		{
			_layout.addView(_input_view);
		}
		
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));
		// Keyed by field position so FormSpinner.validateResultCode can toggle this layout.
		FormFragment.resultLayout.put(_index, _layout);
				
		if(isHidden)
		{
			_layout.setVisibility(View.GONE);
			isHidden = false;
		}
	
		// Stored messages appear when the parent NA flag is off or the NA flag is on.
		if(!VOCMainActivity.getMainActivityInstance().getParentNAFlag()|| VOCMainActivity.getMainActivityInstance().getNAFlag())
		{
			if(_appMesagesMap.get(""+_fieldData.get(_index).getId())!=null)
			{
				String errMsg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
				
				FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(errMsg);
				FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
					
			}
		}

	}
	
	@Override
	public String getValue(){
		// Reads the editable box even in mode 3, where that box is not shown.
		return _input.getText().toString();
	}
		
	@Override
	public void setValue(String value){
	      // Setting the text fires the watcher, which writes the field and runs validation.
	      _input.setText(value);
	}	
	
	@Override
	public void setHint(String value){
	      _input.setHint(value);
	}
}
