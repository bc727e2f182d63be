/*
 * Builds a labelled drop-down form widget whose entries come from a catalog entry list, maps each
 * shown text back to its entry code, and writes the chosen code into the matching Field. The
 * constructor lays out the label, a bordered row holding the spinner and an arrow button, and a
 * red validation label registered in FormFragment.validationLabels under the field id. It then
 * preselects the entry matching the field's stored code. After the user touches the control,
 * selection changes update the field, push an updated form to VOCMainActivity and re-run
 * validation. With the FEATURE_AGCO_CLIENT feature, dependent fields are shown or hidden by
 * "hidden" formulas evaluated in processFormula; otherwise they are re-validated through
 * validateSpinner.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FormSpinner extends FormWidget {

	/**
	 * Maps an entry code to the text shown for it; the constructor looks up each catalog code here
	 * to build the spinner items.
	 */
	protected HashMap<String, String> _options;	
	protected List<Field> _fieldData;
	protected Form mForm;
	private List<CatalogEntryCaches> catalogEntryCache;
	protected TextView  _label;
	protected Spinner   _spinner;
	protected LinearLayout spinLayout;
	/**
	 * Maps each displayed item text back to its entry code, which is how getValue turns the
	 * selection into a code.
	 */
	protected Map<String, String>  _propmap;
	protected ArrayAdapter<String> _adapter;
	/**
	 * Position of this widget's Field in _fieldData, found by matching the constructor's id; if
	 * several fields share the id the last match wins, and if none match it stays 0.
	 */
	protected int       _index;		
	protected Activity _activity;
	/**
	 * Texts given to the adapter, kept so setValue can check that a value is one of them.
	 */
	private String[] items;
	
	/**
	 * Set by any touch on the spinner, its row or the arrow button; the selection handler ignores
	 * selections until then, so selections made before the user touches the control do not change
	 * the field.
	 */
	protected boolean isTouched = false;
	
	protected Map<String,String> _appMesagesMap;
	/**
	 * Shared by all spinners: when true, the next spinner built starts hidden and clears the flag,
	 * so it affects one widget only.
	 */
	public static boolean isHidden = false;
	
	public FormSpinner(List<Field> fieldData, Form form, 
			Context context, String property, HashMap<String, String> options,
			int id, Map<String, String> appMesagesMap,String skipStatus,
			List<CatalogEntryCaches> catalogEntryCache, int mode) {
		
		super(context, property);
		
		this._options = options;
		this._fieldData = fieldData;
		this.mForm = form;
		this.catalogEntryCache = catalogEntryCache;
		this._appMesagesMap = appMesagesMap;
		// The context must be an Activity, or this cast throws.
		_activity = (Activity) context;
		for(int i = 0 ; i < fieldData.size(); i ++ )
		{
			if (id == fieldData.get(i).getId())
			{
				_index = i;
			}
		}
		
		_label = new TextView(context);
		_label.setText(property);
		_label.setLayoutParams(FormFragment.defaultLayoutParams);
		_label.setTypeface(null, Typeface.BOLD);
		_label.setPadding(10, 0, 0, 0);
		_label.setTextSize(18);
		
		int height = 75;
		LinearLayout.LayoutParams clayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		
		spinLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linlay = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
		spinLayout.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));
		linlay.setMargins(10, 10, 10, 10);
		spinLayout.setGravity(Gravity.CENTER);
		spinLayout.setLayoutParams( linlay );
		
		_spinner = new Spinner(context);
		
		// Zero width with weight 1 lets the spinner take the row space that the fixed-size arrow
		// button leaves, given the weight sum of 1 set on the row.
		LinearLayout.LayoutParams paramsS = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsS.weight = 1.00f;
		_spinner.setLayoutParams(paramsS);
		

		// A new validation label replaces any earlier one for this field id; it starts empty and
		// hidden and is shown only when a message exists.
		FormFragment.validationLabels.put(_fieldData.get(_index).getId(),new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setPadding(10, 0, 0, 10);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16);
		FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);
		
		String value;
		
		_propmap = new HashMap<String, String>();
		_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		String[] items;
		// With no catalog, a single placeholder entry with code "0" and an empty name is used,
		// giving a one-slot items array.
		if(catalogEntryCache == null)
		{
			catalogEntryCache = new ArrayList<CatalogEntryCaches>();
			CatalogEntryCaches ec = new CatalogEntryCaches();
			ec.setEntryCode("0");
			ec.setEntryName("");
			catalogEntryCache.add(ec);
			items = new String[catalogEntryCache.size()];
		} 
		else
		{
			// Otherwise slot 0 is an empty choice and catalog entry i is shown at slot i + 1; for
			// example, three entries give four items with "" first.
			items = new String[catalogEntryCache.size() + 1];
			items[0] = "";
		}
		
		for (int i = 0; i < catalogEntryCache.size(); i++) {
			if(catalogEntryCache.get(i).getEntryCode() != "0")
			{
				// The item text is the option text for the code, not the entry name; _propmap
				// keeps the way back from that text to the code.
				items[i + 1] = _options.get(catalogEntryCache.get(i)
						.getEntryCode());
				_propmap.put(items[i + 1], catalogEntryCache.get(i).getEntryCode());
			}
			else
			{
				items[i] = "";
			}
		}
		
		_adapter.addAll(items);
		this.items = items;
		
		_spinner.setBackgroundColor(context.getResources()
	            .getColor(R.color.white));
		_spinner.setAdapter(_adapter);
		
		// Mode 3 makes the field read-only; FormTextArea uses the same mode to show plain text.
		if(mode == 3)
		{
			_spinner.setEnabled(false);
			_spinner.setClickable(false);
		}
		// The stored value is an entry code; it is turned into the entry name and then matched
		// against the item texts to choose the initial selection, and with no match the spinner
		// keeps position 0.
		value = _fieldData.get(_index).getValue();
		
		if (value == null) {
			value = "";
		}
		 
		for (int i = 0; i < catalogEntryCache.size(); i++) {
			if (value.equals(catalogEntryCache.get(i).getEntryCode())) {
				value = catalogEntryCache.get(i).getEntryName();
			}
		}
		if(value == null || value.equals(""))
		{
			value = "";
		}
		
		if(items != null)
		{
			if(items.length > 0)
			{
				for(int k = 0; k < items.length; k++)
				{
					if(items[k].equals(value))
					{
						_spinner.setSelection(k);
						break;
					}
				}
				
			}
		}

		// Returning false lets the spinner still handle the touch itself.
		_spinner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				isTouched = true;
				
				return false;
			}
		});
		
		
		Button button = new Button(context);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(45, 30);
		buttonLayoutParams.setMargins(0, 0, 10, 0);
		button.setLayoutParams(buttonLayoutParams);
		button.setBackground(context.getResources().getDrawable(R.drawable.arrow_dropdown));
	
		spinLayout.setWeightSum(1.0f);
		spinLayout.addView(_spinner); 
		spinLayout.addView(button);
		
		// Touches on the surrounding row open the spinner's drop-down through performClick, so the
		// whole row acts as one control.
		spinLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				isTouched = true;
				_spinner.performClick();
				return false;
			}
		});
		
		button.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				isTouched = true;
				_spinner.performClick();
				return false;
			}
		});
		
		_layout.addView(_label);
		_layout.addView(spinLayout);
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));
		
		// Keyed by field position, so validateResultCode on another spinner can hide or show this
		// widget.
		FormFragment.resultCodeLayout.put(_index, _layout);
		
		
		if(isHidden)
		{
			_layout.setVisibility(View.GONE);
			isHidden = false;
		}
		
		// Stored messages, keyed by the field id as a string, are shown only when neither NA flag
		// is set on the main activity.
		if(!VOCMainActivity.getMainActivityInstance().getParentNAFlag()
				&& !VOCMainActivity.getMainActivityInstance().getNAFlag())
		{
			if(_appMesagesMap.get(""+_fieldData.get(_index).getId())!=null)
			{
				String errMsg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
				
				FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(errMsg);
				FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
					
			}
		}
		
		// With the FEATURE_AGCO_CLIENT feature, dependent fields' hidden formulas are evaluated;
		// otherwise this field and its dependents are validated.
		if(AccessControlManager.getInstance().isFeatureIncluded(VOCMainActivity.getInstance(),
				"FEATURE_AGCO_CLIENT"))
		{
			validateCatalog(form);
			validateResultCode(form);
		}
		else
		{
			VOCValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
			validateSpinner(form);
		}
	}
	
/**
 * For each field id listed by getFormulaFields, finds that field's "hidden" attribute with a
 * formula other than a single space, evaluates it against this spinner's field value, and hides or
 * shows that field's layouts in resultCodeLayout and resultLayout.
 */
public void validateResultCode(Form form)
{
	
	System.out.println("Index in Catalog: " + _index);
	
	List<String> flist = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
	
	
	for(int i=0; i < flist.size(); i++) {
		
		for(int k=0; k < _fieldData.size(); k++) {
			if(flist.get(i).equalsIgnoreCase(""+_fieldData.get(k).getId())) {
				if(_fieldData.get(k).getAttrs()!=null && _fieldData.get(k).getAttrs().size()>0){
					for(int l=0;l<_fieldData.get(k).getAttrs().size();l++){
						if(_fieldData.get(k).getAttrs().get(l).getName().equalsIgnoreCase("hidden") && _fieldData.get(k).getAttrs().get(l).getFormula()!=null && !_fieldData.get(k).getAttrs().get(l).getFormula().equalsIgnoreCase(" ")){
							
							String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(k).getAttrs().get(l).getFormula());
							
							// The static isHidden flags are reset before each evaluation, and only
							// FormEditText.isHidden is set back to true when the formula holds.
							FormSpinner.isHidden=false;
							FormAttachmentsView.isHidden = false;
							FormEditText.isHidden = false;
							if(processFormula(actualExp))
							{
								FormEditText.isHidden = true;
							
								if(FormFragment.resultCodeLayout.get(k)!=null) {
									
									FormFragment.resultCodeLayout.get(k).setVisibility(View.GONE);
									
								}
								if(FormFragment.resultLayout.get(k)!=null) {
									
									FormFragment.resultLayout.get(k).setVisibility(View.GONE);
									
								}
								showHideAttachment(true, k);
							}
							else
							{
								
								if(FormFragment.resultCodeLayout.get(k)!=null) {
									FormFragment.resultCodeLayout.get(k).setVisibility(View.VISIBLE);
									
									
								}
								if(FormFragment.resultLayout.get(k)!=null) {
									FormFragment.resultLayout.get(k).setVisibility(View.VISIBLE);
									
								}
								showHideAttachment(false, k);
							}
					
								
							
						}
						
					}
	
				}
	
				
				
			}
			
		}
	}
	
}

	/**
	 * Called by validateResultCode with each hide decision and dependent field position; it does
	 * nothing in this class.
	 */
	public void showHideAttachment(boolean isHide, int pos)
	{
	}
	@Override
	public String getValue()
	{
	  // Returns the entry code of the selected text through _propmap; the empty first item has no
	  // mapping unless some option text is also empty, so it gives null.
	  return _propmap.get(_adapter.getItem(_spinner.getSelectedItemPosition()));
	}
		
	@Override
	public void setValue(String value)
	{
		// Expects display text, not an entry code; the selection changes only when value is one of
		// the item texts.
		if(items != null)
		{
			if(items.length > 0)
			{
				for(int i = 0; i < items.length; i++)
				{
					String tem = items[i];
					if(tem.equals(value))
					{
						_spinner.setSelection(_adapter.getPosition(value));
					}
				}
				
			}
		}
	}

	@Override
	public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler)
	{
		super.setToggleHandler(handler);
		// The selection listener is attached only here, so without a toggle handler selections
		// never update the field.
		_spinner.setOnItemSelectedListener(new SelectionHandler(this));
	}

	/**
	 * Passes every selection to the toggle handler, then, once the control has been touched,
	 * stores the chosen code in the field (null for the empty choice), saves the updated form on
	 * VOCMainActivity and validates again.
	 */
	class SelectionHandler
	implements AdapterView.OnItemSelectedListener{

		protected FormWidget _widget;

		public SelectionHandler(FormWidget widget){
			_widget = widget;
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {

			if(_handler != null){
				_handler.toggle(_widget);
			}
			if(isTouched)
			{
				if(!_spinner.getSelectedItem().toString().equals("")) {
					String selected_value = _spinner.getSelectedItem().toString();
					
					String selected_code = "";
					
					// The code is found by matching the selected text against entry names; if
					// several match the last wins, and with no match an empty code is stored.
					for(int i=0;i<catalogEntryCache.size();i++)
					{
						if(selected_value.equals(catalogEntryCache.get(i).getEntryName()))
						{
							selected_code = catalogEntryCache.get(i).getEntryCode();
						}
					}
					_fieldData.get(_index).setValue(selected_code);
				}
				else {
					_fieldData.get(_index).setValue(null);
				}
				
				if(AccessControlManager.getInstance().isFeatureIncluded(VOCMainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
					
				{
					// The updated form is written into the activity's inspection form before
					// validation, so later reads see the new value.
					Form tempForm = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
					
					VOCMainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(tempForm);
					
					VOCMainActivity.getMainActivityInstance().setInspectionForm(VOCMainActivity.getMainActivityInstance().getInspectionForm());
					
					VOCValidationHelper.validateField(_activity, tempForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
						
					validateCatalog(tempForm);
					validateResultCode(tempForm);
				}
				else
				{
					Form tempForm = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
					
					VOCMainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(tempForm);
					
					VOCMainActivity.getMainActivityInstance().setInspectionForm(VOCMainActivity.getMainActivityInstance().getInspectionForm());
					
					VOCValidationHelper.validateField(_activity, tempForm, _fieldData.get(_index), _index, _spinner.getSelectedItem().toString());
						
					validateSpinner(tempForm);
				}
					
			}
		}
	

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}
	
	/**
	 * Validates every field whose id is listed by getFormulaFields for this field, against mForm;
	 * a null value is replaced by "" before its text is passed on.
	 */
	private void validateSpinner(Form form)
	{

		List<String> flist = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
		for(int i=0; i < flist.size(); i++) {
			for(int k=0; k < _fieldData.size(); k++) {
				
				if(flist.get(i).equalsIgnoreCase(""+_fieldData.get(k).getId())) {
					
					
					if(_fieldData.get(k).getValue()==null)
						_fieldData.get(k).setValue("");
					
					VOCValidationHelper.validateField(_activity, mForm, _fieldData.get(k), k, _fieldData.get(k).getValue().toString());
			
				}
				
			}
		}
	}
	
	/**
	 * Works like validateResultCode, but records each hidden decision in FormNumeric.hiddenMap
	 * under the dependent field id and toggles that field's layout in
	 * FormFragment.NumericFieldLayout.
	 */
	public void validateCatalog(Form form)
	{
		
		List<String> flist = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
		
		
		for(int i=0; i < flist.size(); i++) {
			
			for(int k=0; k < _fieldData.size(); k++) {
				if(flist.get(i).equalsIgnoreCase(""+_fieldData.get(k).getId())) {
					if(_fieldData.get(k).getAttrs()!=null && _fieldData.get(k).getAttrs().size()>0){
						for(int l=0;l<_fieldData.get(k).getAttrs().size();l++){
							if(_fieldData.get(k).getAttrs().get(l).getName().equalsIgnoreCase("hidden") && _fieldData.get(k).getAttrs().get(l).getFormula()!=null && !_fieldData.get(k).getAttrs().get(l).getFormula().equalsIgnoreCase(" ")){
								
								String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(k).getAttrs().get(l).getFormula());
								
								FormNumeric.hiddenMap.put(_fieldData.get(k).getId(),false);
								if(processFormula(actualExp))
								{
									FormNumeric.hiddenMap.put(_fieldData.get(k).getId(),true);
								
									if(FormFragment.NumericFieldLayout.get(k)!=null) {
								
									FormFragment.NumericFieldLayout.get(k).setVisibility(View.GONE);
								
									}
								}
								else
								{
									FormNumeric.hiddenMap.put(_fieldData.get(k).getId(),false);
									
									if(FormFragment.NumericFieldLayout.get(k)!=null) {
										FormFragment.NumericFieldLayout.get(k).setVisibility(View.VISIBLE);
										
									}
								}
				
									
								
							}
							
						}

					}
	
					
					
				}
				
			}
		}
	}
	
	
	// Compares the value on the right of a "!=" or "==" formula with this spinner's current field value.
	public boolean processFormula(String f)
	{
		String flag = "";
		boolean result = false;
		if(f.contains("!="))
		{
			// nextToken("!=") switches the delimiters to '!' and '=', so the first token is the
			// text before the operator and the next call returns the text after it, spaces and
			// quotes included; "temp != 'Celsius'" gives " 'Celsius'", which is reduced to Celsius
			// below.
			StringTokenizer st = new StringTokenizer(f);
			st.nextToken("!=");
			String value = st.nextToken();
			flag = _fieldData.get(_index).getValue();
			
			// Only the quoted words Celsius, Fahrenheit, OK (in any case) and Abnormal are
			// unquoted; any other value keeps its spaces and quotes and is compared as it is.
			if(value.contains("'Celsius'") || value.contains("\"Celsius\""))
			{
				value = "Celsius";
			}
			if(value.contains("'Fahrenheit'") || value.contains("\"Fahrenheit\""))
			{
				value = "Fahrenheit";
			}
			if(value.toUpperCase().contains("'OK'") || value.toUpperCase().contains("\"OK\""))
			{
				value = "OK";
			}
			if(value.contains("'Abnormal'") || value.contains("\"Abnormal\""))
			{
				value = "Abnormal";
			}
			System.out.println("flat != value: " + flag);
			// A null field value counts as different, so "!=" holds for it and "==" does not.
			if(!value.equals(flag))
			{
				result = true;
			}
			else
			{
				result= false;
			}
		}
		else if(f.contains("=="))
		{
			StringTokenizer st = new StringTokenizer(f);
			st.nextToken("==");
			String value = st.nextToken();
			flag=_fieldData.get(_index).getValue();
			
			
			if(value.contains("'Celsius'") || value.contains("\"Celsius\""))
			{
				value = "Celsius";
			}
			if(value.contains("'Fahrenheit'") || value.contains("\"Fahrenheit\""))
			{
				value = "Fahrenheit";
			}
			if(value.toUpperCase().contains("'OK'") || value.toUpperCase().contains("\"OK\""))
			{
				value = "OK";
			}
			if(value.contains("'Abnormal'") || value.contains("\"Abnormal\""))
			{
				value = "Abnormal";
			}
			System.out.println("flag == value: " + flag);
			
			if(value.equals(flag))
			{
				result = true;
			}
			else
			{
				result= false;
			}
		}
		// A formula with neither operator gives false.
		return result;
	}
	
}
