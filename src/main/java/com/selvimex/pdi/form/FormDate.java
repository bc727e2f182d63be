/*
 * Builds one date-entry row of a dynamic form and keeps it in step with the backing Field list and
 * the shared maps in FormFragment. The constructor finds the Field by alias and lays out its
 * views: an optional "Not Applicable" switch, a label, a text input with a calendar glyph, and a
 * red error label. Every edit, whether typed or picked from a DatePickerDialog, writes the value
 * back to the Field, revalidates it, and updates target-value mappings. Skip-switch clicks
 * revalidate the same way. Once the views exist, validateResultCode evaluates "hidden" and
 * "displayonly" attribute formulas by filling in {alias} placeholders with current values, then
 * hides or shows fields or locks the input.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Date widget whose state lives partly in its own views and partly in static maps on FormFragment,
 * so building one has side effects beyond its own layout.
 */
public class FormDate extends FormWidget{

	/**
	 * Displays the field value; the change listener set up in the constructor copies its trimmed
	 * text back into the Field.
	 */
	protected EditText _input;
	/**
	 * Static one-shot flag: when set before construction, the next FormDate built hides its whole
	 * layout and resets the flag to false, so only that one widget is affected.
	 */
	public static boolean isHidden = false;
	
	//TARGET VALUE CHANGE
	protected TextView _label;
	
	protected Activity _activity;
	protected Form mForm;
	protected Map<String, String> _appMesagesMap;
	protected List<Field> _fieldData;
	/**
	 * Position in _fieldData of the Field this widget edits; stays at the int default 0 when no
	 * alias matches.
	 */
	protected int _index;
	protected TextView checkTextCanSkipRule;
	protected Switch _checkboxCanSkipRule;
	
	TextView calendarButton;
	/**
	 * Starts at the current date and keeps the last picked date, which seeds the dialog the next
	 * time it opens; it is not read back from the input text.
	 */
	Calendar myCalendar = Calendar.getInstance();
	
	
	/**
	 * Views are added to _layout in a fixed order (skip row, label, input row, error label), and
	 * that order sets their order on screen.
	 */
	public FormDate(List<Field> fieldData,Form form, Context context,String property, int id, String aliasId, Map<String, String> appMesagesMap, String skipStatus){
		
		super(context,property);
		this._appMesagesMap = appMesagesMap;
		this.mForm = form;
		
		// The context must be an Activity, or this cast throws ClassCastException.
		_activity = (Activity) context;
        
        // Shared by the label and the error label: full width and 25 dp tall, converted to pixels
        // for this device.
        LinearLayout.LayoutParams mParams =  new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT,(int)MizeUtil.convertDpToPixel(25, _activity));
        mParams.setMargins(10, 0, 10, 0);
        
		_fieldData = fieldData;
		
		// Alias match ignores case and the first match wins; with no match _index keeps its
		// default 0, so the first Field is used.
		for(int i=0; i<fieldData.size(); i++){
			if(aliasId.equalsIgnoreCase(fieldData.get(i).getAlias())){
				_index = i;
				break;
			}
		}
		
		// can skip code
		if(_fieldData!= null && _fieldData.get(_index)!=null && _fieldData.get(_index).getCanskiprules()!=null
                  && _fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")){
				
            // The skip row is built only when the Field's canskiprules is "Y" in any case.
            LinearLayout imgLayout = new LinearLayout(context);        
    		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
    				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		imgParams.weight = 1.0f;
    		imgLayout.setLayoutParams(imgParams);
    		imgLayout.setGravity(Gravity.LEFT);
    		imgLayout.setPadding(10, 0, 0, 0);
    		imgLayout.setOrientation(LinearLayout.HORIZONTAL);
    				
    		_checkboxCanSkipRule = new Switch(context);
    		_checkboxCanSkipRule.setScaleX(0.88f);
    		_checkboxCanSkipRule.setScaleY(0.88f);
    		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
    		        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		mParam.setMargins(30, 10, 10, 0);
    		mParam.weight = 0.3f;
    		_checkboxCanSkipRule.setLayoutParams(mParam);		
    		_checkboxCanSkipRule.setText("   ");
    		_checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
    		_checkboxCanSkipRule.setTextOff("");
    		_checkboxCanSkipRule.setTextOn("");
    		_checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
    		_checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
    		_checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
    		_checkboxCanSkipRule.setChecked(false);
    		// The switch starts checked only when the Field already has skiprules "Y".
    		if(_fieldData.get(_index).getSkiprules()!=null && _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y")){
            	_checkboxCanSkipRule.setChecked(true);
            }
    		// Each click stores "Y" or "N" in skiprules and then revalidates with the current
    		// input text. The AGCO feature only changes how the updated form is built;
    		// ValidationHelper.validateField runs in both branches.
    		_checkboxCanSkipRule.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    						if ( _checkboxCanSkipRule.isChecked() ) {
                                // Its Checked
                            	_fieldData.get(_index).setSkiprules("Y");
                            } else {

                            	_fieldData.get(_index).setSkiprules("N");
                            }
    						
                            Form form;
    						if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
                  			{
    							form = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
    							ValidationHelper.validateField(_activity,form,_fieldData.get(_index),_index,_input.getText().toString());
                  			}
    						else
    						{
    							form = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
    							ValidationHelper.validateField(_activity,form,_fieldData.get(_index),_index,_input.getText().toString());
    						}
    					
    				}
    			});

            // Label weight 0.7 against the switch's 0.3 splits the skip row between text and
            // toggle.
            checkTextCanSkipRule = new TextView(context);
    		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
    		textParam.weight = 0.7f;
            checkTextCanSkipRule.setLayoutParams(textParam);
            checkTextCanSkipRule.setText("Not Applicable");
            checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
            checkTextCanSkipRule.setTextSize(14);
            checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));
            
            imgLayout.addView(checkTextCanSkipRule);
            imgLayout.addView(_checkboxCanSkipRule);
            _layout.addView(imgLayout);
		}
		// end can skip code
		_label = new TextView(context);

        // Only an empty string hides the label; a null property leaves it visible with no text.
        if(property!=null && property.isEmpty()){
        	_label.setVisibility(View.GONE);
        }
		_label.setText(property);
		_label.setLayoutParams(mParams);
		_label.setTextSize(14);
		_label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));
		
		// Puts a fresh error TextView in the static validationLabels map under this alias,
		// replacing any earlier entry for that alias. It starts empty and hidden; the message
		// block below may fill it.
		FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(mParams);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

		_input = new EditText(context);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _input.setSingleLine(true);
        _input.setPadding(25, 15, 0, 15);
        // A null Field value is shown as an empty input rather than the text "null".
        if(fieldData.get(_index).getValue()!= null)
        {
        	_input.setText(fieldData.get(_index).getValue());
        }
        else
        {
        	_input.setText("");
        }
		LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,(float)0.15);
        mParams2.setMargins(10, 0, 0, 30);
        _input.setLayoutParams(mParams2);
        

        _input.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));
        /******
         * TextWatcher added to handle calculation fields on text change event
         *******/
        new EditTextWatcher((Activity) context, _input, new EditTextChangeListener() {
            
            @Override
            public void OnEditTextChanged(String charSequence) {
            	ExpandableListFragment.isEdited = true;
            	_fieldData.get(_index).setValue(_input.getText().toString().trim());
            	System.out.println("On Text change listener.....");
            	Form form;
            	if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
    			{
            		form = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
    				ValidationHelper.validateField(_activity,form,_fieldData.get(_index),_index,_input.getText().toString());
    			}
    			else
    			{
    				form = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
    				ValidationHelper.validateField(_activity,form,_fieldData.get(_index),_index,_input.getText().toString());
    			}
            	
            	//TARGET VALUE CHANGE
            	FormFragment.setTargetValueMapping(context, form, _fieldData.get(_index), _input.getText().toString());
            	
            }
        },1500, false);
		
		_input.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			public void beforeTextChanged(CharSequence s, int start, int count,int after) { }
			
			public void afterTextChanged(Editable s) { }
        });

        // Holds the input and the calendar glyph on one row; weightSum 2 is shared by the input's
        // 0.15 and the glyph's 1.85.
        LinearLayout subLayout = new LinearLayout(_activity);
        ViewGroup.LayoutParams lpView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        subLayout.setLayoutParams(lpView);
        subLayout.setWeightSum(2);
        

         LinearLayout.LayoutParams lparams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.85f);

        lparams.setMargins(5, 0, 0, 4);

        calendarButton = new TextView(_activity);
        calendarButton.setLayoutParams(lparams);
        calendarButton.setGravity(Gravity.TOP);
        calendarButton.setTextColor(context.getResources().getColor(R.color.label_title_color));
        // The calendar icon is a string resource drawn in mTypeface, not an image.
        calendarButton.setText(context.getResources().getString(R.string.icon_only_calendar));
        calendarButton.setTypeface(mTypeface);
        calendarButton.setTextSize(22);
        
        subLayout.addView(_input);
        subLayout.addView(calendarButton);
        
        
        // When form fields are disabled, the glyph is removed from view and the row gets a grey
        // filled background.
        if(!FormFragment.isFieldsEnabled(context))
		{
        	calendarButton.setVisibility(View.GONE);
        	subLayout.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
		}
        
        _layout.addView(_label);
		_layout.addView(subLayout);
		// The error label goes below the input row. The whole layout is then registered in
		// resultLayout under the alias so code elsewhere can find it.
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));
		FormFragment.resultLayout.put(_fieldData.get(_index).getAlias(), _layout);
		// Consumes the one-shot static flag so later widgets are not hidden too.
		if(isHidden)
		{
			_layout.setVisibility(View.GONE);
			isHidden = false;
		}
		
		// For an inspection that is not new, the loaded value is validated at once. Here the AGCO
		// branch uses AgcoValidationHelper.validateField, unlike the listeners, which always call
		// ValidationHelper.
		if(!ExpandableListFragment.isNewInspect)
		{
			if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
			{
				AgcoValidationHelper.validateField(_activity,mForm,_fieldData.get(_index),_index,_input.getText().toString());
			}
			else
			{
				ValidationHelper.validateField(_activity,mForm,_fieldData.get(_index),_index,_input.getText().toString());
			}
		}
		// A stored message is shown when the parent NA flag is off or the NA flag is on, and a
		// message exists under the Field id as a string (id 42 is looked up as key "42").
		if((!MainActivity.getMainActivityInstance().getParentNAFlag() || MainActivity.getMainActivityInstance().getNAFlag()) && _appMesagesMap.get(""+_fieldData.get(_index).getId())!=null)
		{
			String errMsg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
			FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
			FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
		}
		// DATE PICKER
		DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		    @Override
		    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) { 
		        myCalendar.set(Calendar.YEAR, year);
		        myCalendar.set(Calendar.MONTH, monthOfYear);
		        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		        updateLabel();
		    }

		};
		
		calendarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog opens on myCalendar's date: today at first, then the last date
				// picked.
				new DatePickerDialog(_activity, R.style.DatePicker, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		// A tap on the input opens the same picker by simulating a click on the glyph.
		_input.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				calendarButton.performClick();
			}
		});

		//TARGET VALUE CHANGE
		FormFragment.setValueMapping(form, _fieldData.get(_index), _input);
		
		// Runs last because it may disable _input and calendarButton, which must exist by then.
		validateResultCode();
		
	}
	
	/**
	 * TARGET VALUE CHANGE, Changes made to handle if text fields are used as formula fields and define if they are hidden or displayonly
	 */
	
	public void validateResultCode(){
		
		// Evaluates the formulas that decide visibility and editability. The first block handles
		// formula fields linked to this Field; the second handles this Field's own attributes.
		System.out.println("Index in TextArea: "+ _index);
		
		/*** For Calc ***/
		
		List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
		
        // The list holds Field ids as strings; each is matched against _fieldData ids ignoring
        // case.
        if(list.size() > 0)
        {
            for(int i = 0; i < list.size(); i++)
            {
            	for(int j = 0; j < _fieldData.size(); j++)
            	{
            		if(list.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId()))
            		{
            			if(_fieldData.get(j).getAttrs()!=null && _fieldData.get(j).getAttrs().size()>0)
            			{
	            			for(int att=0; att<_fieldData.get(j).getAttrs().size(); att++)
	            			{
		            			// Only a "hidden" attribute whose value is "Y" in any case is
		            			// evaluated here.
		            			if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y"))
		            			{
		            				// A formula of exactly one space counts as no formula.
		            				if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
		            				{
		            					final int jCount = j;
		            					String formula = _fieldData.get(j).getAttrs().get(att).getFormula();

		            					if(formula!=null && formula.contains("{"))
		            					{
		            					// Needs at least one '{' and equal counts of '{' and '}';
		            					// otherwise the formula is skipped.
		            					if(FormFragment.getCountOf(formula,'{')>0 && FormFragment.getCountOf(formula,'{')==FormFragment.getCountOf(formula,'}'))
		            					{

		            						// One pass per '{'. Passes whose search finds no brace
		            						// do nothing.
		            						int formulaCount = FormFragment.getCountOf(formula,'{');

		            						// Each pass searches after the last placeholder tried,
		            						// so one left unresolved does not block the next.
		            						// Example with A = "Y": "{A}=='Y'"
		            						// becomes "'Y'=='Y'". replace() swaps every copy of
		            						// the same placeholder at once.
		            						int searchFrom = 0;
		            						for(int cbIn=0; cbIn<formulaCount; cbIn++)
											{
		            							int indexOfBe = 0;
		            							int indexOfEnd = 1;
		            							// The end brace is searched from the opening brace,
		            							// so the key is the text up to the nearest '}'.
		            							indexOfBe = formula.indexOf('{', searchFrom);
	            				    		    indexOfEnd = formula.indexOf('}', indexOfBe);

												
												if(indexOfBe != -1)
												{
													String aliasKey = formula.substring(indexOfBe+1, indexOfEnd);
													// The next search starts just past this opening
													// brace, so a placeholder left in place is not found
													// again.
													searchFrom = indexOfBe + 1;
				    							    // 32 is the space character: keys that contain a
				    							    // space are left unreplaced.
				    							    if(aliasKey.indexOf(32)==-1)
				    							    {
					    							    // A null lookup leaves the placeholder as written in
					    							    // the formula.
					    							    String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
					    							    if(aliasValue!=null)
					    							    {
					    							    	// Backslashes are doubled before quotes are escaped;
					    							    	// in the other order the backslash added for a quote
					    							    	// would be doubled too. Example: O'Brien becomes
					    							    	// O\'Brien, which is inserted as 'O\'Brien'.
					    							    	aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
					    							    	formula = formula.replace("{"+""+aliasKey+"}", "'"+aliasValue+"'");
									            	    }
					    							}
												}

											}

		            						EvalListener evalListener = new EvalListener() {

			            						@Override
			            						public void onResult(String results) {
			            							Log.e("ON_RES",results);
			            							if(results!=null)
			            							{
			            								FormFragment.hideOrShowFields(_fieldData, jCount, results);
			            							}
			            						}

			            						@Override
			            						public void onError(String error) {
			            							Log.e("ON_ERR",error);

			            						}

			            					};
			            					// Evaluated synchronously. A non-null result is
			            					// applied to the linked field at jCount, not to this
			            					// one.
			            					String results = FormFragment.getEvaluatedExpressionValue(formula);

			        				    	if(results!=null)
			        				    	{
			        				    		FormFragment.hideOrShowFields(_fieldData, jCount, results);
			        				    	}
			        			    	}
		            					}

		            					
		            				}
		            				
		            			}
	            			}

        				}
            			// Stops at the first Field with a matching id, so later Fields with the
            			// same id are not checked.
            			break;
            		}
            	}
            }
        }
		
		/*** For Hidden / Display ***/
		int j = _index;
		if(_fieldData.get(j).getAttrs()!=null && _fieldData.get(j).getAttrs().size()>0)
		{
			for(int att=0; att<_fieldData.get(j).getAttrs().size(); att++)
			{
				if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") &&
						_fieldData.get(j).getAttrs().get(att).getValue() != null &&_fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y"))
    			{
    				
    				if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
    				{
    					final int jCount = j;
    					String formula = _fieldData.get(j).getAttrs().get(att).getFormula();

    					if(formula!=null && formula.contains("{"))
    					{
    					if(FormFragment.getCountOf(formula,'{')>0 && FormFragment.getCountOf(formula,'{')==FormFragment.getCountOf(formula,'}'))
    					{

    						int formulaCount = FormFragment.getCountOf(formula,'{');

    						// Same placeholder filling as above, applied to this Field's own
    						// hidden formula.
    						int searchFrom = 0;
    						for(int cbIn=0; cbIn<formulaCount; cbIn++)
							{
    							int indexOfBe = 0;
    							int indexOfEnd = 1;
    							indexOfBe = formula.indexOf('{', searchFrom);
		    				    indexOfEnd = formula.indexOf('}', indexOfBe);

								
								if(indexOfBe != -1)
								{
									String aliasKey = formula.substring(indexOfBe+1, indexOfEnd);
									searchFrom = indexOfBe + 1;
    							    if(aliasKey.indexOf(32)==-1)
    							    {
	    							    String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
	    							    if(aliasValue!=null)
	    							    {
	    							    	aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
	    							    	formula = formula.replace("{"+""+aliasKey+"}", "'"+aliasValue+"'");
					            	    }
	    							}
								}

							}

    						EvalListener evalListener = new EvalListener() {

        						@Override
        						public void onResult(String results) {
        							Log.e("ON_RES",results);
        							if(results!=null)
        							{
	        							FormFragment.hideOrShowFields(_fieldData, jCount, results);
        							}
        						}

        						@Override
        						public void onError(String error) {
        							Log.e("ON_ERR",error);

        						}

        					};
        					// The result controls this Field's own row, through index jCount,
        					// which equals _index.
        					String results = FormFragment.getEvaluatedExpressionValue(formula);

        			    	if(results!=null)
        			    	{
        			    		FormFragment.hideOrShowFields(_fieldData, jCount, results);
        			    	}
    			    	}
    					}

    					
    				}else{
    					// A hidden attribute with no usable formula is applied as if its formula
    					// had evaluated to "true".
    					FormFragment.hideOrShowFields(_fieldData, j, "true");
    				}
    			}
				
				
				// "displayonly" set to "Y" locks the input either always or only while its formula
				// holds.
				if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly") &&
						_fieldData.get(j).getAttrs().get(att).getValue() != null &&_fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y"))
    			{
    				
    				if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")){
    					String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
    					
    					String label = null;

    					// "!=" is checked first, so an expression holding both operators is split
    					// on "!=". StringTokenizer treats each character of the delimiter string
    					// as a delimiter, so the label is the text before the first '!' or '='.
    					// Example: "A != 'Y'" gives label "A".
    					if(actualExp.contains("!=")){
    						StringTokenizer st = new StringTokenizer(actualExp);
    						label = st.nextToken("!=").trim();
    					}else if(actualExp.contains("==")){
    						StringTokenizer st = new StringTokenizer(actualExp);
    						label = st.nextToken("==").trim();
    					}


    					if(label!=null && !label.isEmpty()){

    						// Finds the first Field whose alias equals the label, ignoring case,
    						// and tests the expression against that Field's value.
    						for(int aliasCount = 0; aliasCount<_fieldData.size(); aliasCount++){
    							if(label.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias())){
	    							// True disables both controls, hides the glyph and greys the
	    							// input. False enables both, but leaves visibility and
	    							// background as they are.
	    							if(processFormula(actualExp, aliasCount)){
	    								calendarButton.setEnabled(false);
	    								calendarButton.setVisibility(View.GONE);
	        							_input.setEnabled(false);
	        							_input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
	    							}else{
	    								_input.setEnabled(true);
	    								calendarButton.setEnabled(true);
	    							}
	    							break;
    							}
    						}
    					}
    				}else{
    					// displayonly without a formula always locks the input and hides the
    					// glyph.
    					calendarButton.setEnabled(false);
    					_input.setEnabled(false);
    					calendarButton.setVisibility(View.GONE);
    					_input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
    				}
    			}
				
			}
		}
		
		
		
	}
	
	/**
	 * Same test as the two-argument overload, but against this widget's own Field value. In the
	 * "==" branch only single-quoted 'Y' or 'N' is unwrapped.
	 */
	public boolean processFormula(String formula){
		boolean result = false;
		if(formula.contains("!=")){
			StringTokenizer st = new StringTokenizer(formula);
			// Discards the left side. The '!' and '=' delimiters stay in effect, so the next token
			// is the text after the operator, up to the next '!' or '='. With nothing after the
			// operator, nextToken throws NoSuchElementException.
			st.nextToken("!=").trim();
			String value = st.nextToken().trim();
			String flag = _fieldData.get(_index).getValue();
			
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
			value = "Y";
			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
				value = "N";
			}
			// The comparison is case-sensitive. A null Field value never equals the token, so "!="
			// returns true for it.
			if(!value.equals(flag)){
				result = true;
			}else{
				result = false;
			}
		}else if(formula.contains("==")){
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("==").trim();
			String value = st.nextToken().trim();
			String flag = _fieldData.get(_index).getValue();
			
			if(value.equalsIgnoreCase("'Y'"))
			value = "Y";
			if(value.equalsIgnoreCase("'N'")){
				value = "N";
			}
			if(value.equals(flag)){
				result = true;
			}else{
				result = false;
			}
		}
		
		
		return result;
	}
	
	/**
	 * Tests "left op value" against the value of the Field at aliasIndex. Double- or single-quoted
	 * Y and N are unwrapped to bare letters. Example: Field value "Y" and "A == 'Y'" give true.
	 * Any other operator gives false.
	 */
	public boolean processFormula(String formula, int aliasIndex){
		boolean result = false;
		if(formula.contains("!=")){
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("!=").trim();
			String value = st.nextToken().trim();
			String flag = _fieldData.get(aliasIndex).getValue();
			
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
			value = "Y";
			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
				value = "N";
			}
			if(!value.equals(flag)){
				result = true;
			}else{
				result = false;
			}
		}else if(formula.contains("==")){
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("==").trim();
			String value = st.nextToken().trim();
			String flag = _fieldData.get(aliasIndex).getValue();
			
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
			value = "Y";
			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
				value = "N";
			}
			// Exact, case-sensitive match. Field value "y" does not equal "Y", so this returns
			// false.
			if(value.equals(flag)){
				result = true;
			}else{
				result = false;
			}
		}
		
		
		return result;
	}
	
	// DATE PICKER
	private void updateLabel() {
		// Formats the picked date in the user's default date format. The new text goes through
		// _input, where the change listener attached in the constructor watches for edits.
		SimpleDateFormat dateFormatter = CommonUtilities.getInstance().getDefaultDateFormatOfUser(_activity);
		_input.setText(dateFormatter.format(myCalendar.getTime()));
	}
	
	
	@Override
	public String getValue(){
		// Returns the raw input text, untrimmed, unlike the trimmed copy the edit callback stores
		// in the Field.
		return _input.getText().toString();
	}
	
	@Override
	public void setValue(String value){
		// Only sets the input text. Any update to the Field depends on the change listener
		// attached to _input.
		_input.setText(value);
	}
	
	@Override
	public void setHint(String hint){
		// The hint shows only while the input is empty.
		_input.setHint(hint);
	}
	
}
