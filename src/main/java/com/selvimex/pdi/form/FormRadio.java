/*
 * Shows one form field as a single radio button whose checked state is stored in the field as "Y"
 * or "N". If the field allows it, the button is preceded by a "Not Applicable" switch that writes
 * the field's skip-rules flag. The constructor builds the views, a red validation label registered
 * in FormFragment.validationLabels, and the listeners. When the switch is clicked or ChangeHandler
 * sees a radio group change, the code gets an updated Form from AgcoValidationHelper or
 * ValidationHelper, chosen by the FEATURE_AGCO_CLIENT feature, then revalidates or hides the
 * fields named in this field's formula list. validateResultCode and processFormula do the hiding
 * by comparing each dependent field's "hidden" formula with this field's value.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Class implements Radio button to form fields.
 * 
 * @see Field
 * 
 */
public class FormRadio extends FormWidget 
{
	/**
	 * The field this widget edits; the listeners write "Y" or "N" into its value and its
	 * skip-rules flag.
	 */
	protected Field mField;
	/**
	 * All fields of the form; the positions in this list (_ownIndex, j) are what the validators
	 * receive as field indexes.
	 */
	protected List<Field> _fieldData;
	protected Activity _activity;
	/**
	 * Static, so every FormRadio shares it. The constructor reads _fieldData.get(_index), so it
	 * must point at this widget's field before construction; the handlers use _ownIndex.
	 */
	public static int _index;
	/** The index of this widget's field in _fieldData, else the value of _index when built. */
	private final int _ownIndex;
	/**
	 * The form passed to getUpdatedForm and to the per-field validators.
	 */
	protected Form mForm; 
	protected TextView checkText;
	protected TextView checkTextCanSkipRule;
	protected String errMsg;
	protected Map<String, String> _appMesagesMap;
	protected Switch _checkboxCanSkipRule;
	protected int _priority;
	
	/**
	 * Create instance of <code>FormRadio</code> for a <code>Field</code>
	 * @param context The Context the view is running in, through which it can access the current theme, resources, etc. 
	 * @param property Formfield label for the radio button
	 */
	public FormRadio(final Field field,List<Field> fieldData,Form form, final Context context, final String property,int id,Map<String, String> appMesagesMap,String skipStatus)
	{
		super(context, property);
		
		mField = field;
		_ownIndex = fieldData.indexOf(field) >= 0 ? fieldData.indexOf(field) : _index;
		_activity = (Activity)context;
		_fieldData = fieldData;
		mForm = form;
		_appMesagesMap = appMesagesMap;
		
		
	    final LinearLayout imgLayout = new LinearLayout(context);
	    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
	    imgParams.weight = (float) 0.001;
	    imgLayout.setLayoutParams(imgParams);
	    imgLayout.setGravity(Gravity.RIGHT);
	    imgLayout.setPadding(10, 0, 0, 0);
	    imgLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Height fixed at 25 dp converted to pixels for this activity; these same params are
		// reused for the radio button and for the validation label.
		android.widget.LinearLayout.LayoutParams mParams = 
			new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 
					(int) MizeUtil.convertDpToPixel(25, _activity));
		mParams.setMargins(10, 0, 10, 0);
		
		// The switch row is built only when canskiprules is "Y" in any letter case; otherwise
		// _checkboxCanSkipRule and checkTextCanSkipRule stay null.
		if(mField!=null && mField.getCanskiprules()!=null && mField.getCanskiprules().equalsIgnoreCase("Y") )
		{
			final LinearLayout imgLayoutCheckbox = new LinearLayout(context);
			LinearLayout.LayoutParams imgParamsCheckbox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
			imgParamsCheckbox.weight = (float) 1.0;
			imgLayoutCheckbox.setLayoutParams(imgParamsCheckbox);
			imgLayoutCheckbox.setGravity(Gravity.LEFT);
			imgLayoutCheckbox.setPadding(10, 0, 0, 0);
			imgLayoutCheckbox.setOrientation(LinearLayout.HORIZONTAL);
			
			_checkboxCanSkipRule = new Switch(context);
			_checkboxCanSkipRule.setScaleX((float) 0.88);
			_checkboxCanSkipRule.setScaleY((float) 0.88);
			
			android.widget.LinearLayout.LayoutParams mParam = 
				new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
						android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			
			mParam.setMargins(30, 10, 10, 0);
			mParam.weight = (float)0.3;
			_checkboxCanSkipRule.setLayoutParams(mParam);
			_checkboxCanSkipRule.setText("   ");
			_checkboxCanSkipRule.setBackgroundColor( _activity.getResources().getColor(R.color.trans));
			_checkboxCanSkipRule.setTextOff("");
			_checkboxCanSkipRule.setTextOn("");
			
			_checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
			_checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
			_checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
			// The initial state comes from the field's skiprules flag and is applied before any
			// listener is attached.
			_checkboxCanSkipRule.setChecked(false);
			if(mField.getSkiprules()!=null && mField.getSkiprules().equalsIgnoreCase("Y"))
			{
				_checkboxCanSkipRule.setChecked(true);
			}
			
			
			
			// A click listener rather than a checked-change listener, so the programmatic
			// setChecked above neither writes the field nor triggers validation; only a user click
			// does.
			_checkboxCanSkipRule.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) 
				{
					
					Form form1;
					
					if (_checkboxCanSkipRule.isChecked()==true) 
					{
						mField.setSkiprules("Y");
					} 
					else 
					{
						mField.setSkiprules("N");
					}
					
					
					if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) 
					{
						
						
						 form1 = AgcoValidationHelper.getUpdatedForm(mForm,
									mField);
						
					} 
					else 
					{
						 form1 = ValidationHelper.getUpdatedForm(mForm,
								mField,FormFragment._tableType);
						
						
					}
					
					// Hiding of dependent fields is re-evaluated after every switch click whatever
					// the feature flag, whereas ChangeHandler does it only under the AGCO feature.
					validateResultCode(form1);	
					
					// Revalidated only when the field holds a value, passing _ownIndex as the
					// field's position.
					if (mField.getValue() != null)
					ValidationHelper.validateField(_activity, form1,
							mField,_ownIndex,mField.getValue());
					
								
				}
				
			});
			
			checkTextCanSkipRule = new TextView(context);
			android.widget.LinearLayout.LayoutParams textParam = 
					new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 
							android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
				textParam.weight = (float)0.7;
			checkTextCanSkipRule.setLayoutParams(textParam);
			checkTextCanSkipRule.setText("Not Applicable");
			checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
			checkTextCanSkipRule.setTextSize(14);
			checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));
			
			imgLayoutCheckbox.addView(checkTextCanSkipRule);
			imgLayoutCheckbox.addView(_checkboxCanSkipRule);
			
			_layout.addView(imgLayoutCheckbox);
			
		}

		
		radioButton = new RadioButton(context);
		radioButton.setLayoutParams(mParams);
		radioButton.setText(property);
		radioButton.setTextSize(14);
		radioButton.setTextColor(_activity.getResources().getColor(R.color.form_label_color));
		
		// field.getValue() is dereferenced, so the field must carry a non-null value here; only an
		// exact, case-sensitive "Y" starts the button checked.
		if(field.getValue().equals("Y"))
		{
			radioButton.setChecked(true);
			radioButton.setSelected(true);
		}
		else
		{
			radioButton.setChecked(false);
			radioButton.setSelected(false);
		}
		
		
		imgLayout.addView(radioButton);
		
		// The label is keyed by the alias of the field at the static _index, not _ownIndex; it
		// starts empty, red and GONE.
		FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(mParams);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14); 
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
		_layout.addView(imgLayout);
		// A stored message is shown only when neither NA flag is set; the map is keyed by the
		// field id as text, so id 42 looks up "42".
		if(!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag() && _appMesagesMap.get(""+_fieldData.get(_index).getId()) != null)
		{
			String errMsg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
			FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
			FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
		}
		// Attached after the initial state is set, so construction does not rewrite the field. The
		// button is in no RadioGroup, and a RadioButton ignores taps once checked, so a user can
		// only turn it on; it returns to "N" only through setValue.
		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(radioButton.isChecked() == true)
				{
					mField.setValue("Y");
				}
				else
				{
					mField.setValue("N");
				}
				
				
			}
		});
	}

	/**
	 * Both overloads only delegate to FormWidget, one for each fragment's handler interface.
	 */
	@Override
	public void setToggleHandler( FormFragment.FormWidgetToggleHandler handler )
	{
		super.setToggleHandler( handler );
	}
	@Override
	public void setToggleHandler( DynamicFormFragment.FormWidgetToggleHandler handler )
	{
		super.setToggleHandler( handler );
	}

	/**
	 * Created in the constructor; getValue and setValue act only on its checked state.
	 */
	private RadioButton radioButton;

	/**
	 * "Y" when the button is checked, else "N", as the field holds it.
	 */
	@Override
	public String getValue() {
		return radioButton.isChecked() ? "Y" : "N";
	}

	/**
	 * "Y" checks the button; the change listener writes the field.
	 */
	@Override
	public void setValue(String value) {
		radioButton.setChecked("Y".equals(value));
	}

	
	
	/**
	 * Revalidates each field named in this field's formula list at its own index j, through the
	 * AGCO helper when that feature is included and through ValidationHelper otherwise.
	 */
	private void validateCheckBox( Form form)
	{
		// Visits every field whose id appears in the formula list of this widget's field. Fields
		// sharing an id are each validated.
		List<String> list=ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_ownIndex),_fieldData );
		
		for(int i=0;i<list.size();++i)
		{
			for(int j=0;j<_fieldData.size();++j)
			{
				if(list.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId()))
				{
					// A null value is replaced by the empty string in the field itself, so the
					// toString call below never sees null and the field keeps "" afterwards.
					if(_fieldData.get(j).getValue()==null)
					{
						_fieldData.get(j).setValue("");
					}

					if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) 
					{
						AgcoValidationHelper.validateField(_activity, mForm,_fieldData.get(j), j,_fieldData.get(j).getValue().toString());
					} 
					else 
					{
					ValidationHelper.validateField(_activity, mForm,_fieldData.get(j), j,_fieldData.get(j).getValue().toString());
					}
				}
			}
		}
	}

	/**
	 * For each field whose id is in this field's formula list, every attribute named "hidden" in
	 * any case whose formula is neither null nor a single space is stripped and evaluated. True
	 * hides the field through FormFragment.hideField and its result-code and result layouts; false
	 * makes those layouts visible again. The layouts are looked up by alias and skipped when
	 * absent.
	 */
	public void validateResultCode(Form form)
	{
		
		System.out.println("Index in Checkbox: " + _index);
		
		List<String> list=ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_ownIndex),_fieldData );
		
		
		for(int i=0;i<list.size();++i)
		{
			for(int j=0;j<_fieldData.size();++j)
			{
				if(list.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId()))
				{
					if(_fieldData.get(j).getAttrs()!=null && _fieldData.get(j).getAttrs().size()>0)
					{
						for(int att=0;att<_fieldData.get(j).getAttrs().size();att++)
						{
							if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(att).getFormula()!=null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
							{
								String actualExp ;
								actualExp = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
								// The three static isHidden flags are reset before each evaluation
								// and set true only when the target is hidden, so after the loops
								// they reflect the last hidden formula evaluated.
								FormSpinner.isHidden = false;
								FormAttachmentsView.isHidden = false;
								FormEditText.isHidden = false;
								if(processFormula(actualExp) == true)
								{
									FormFragment.hideField(_fieldData.get(j).getType(),_fieldData.get(j).getAlias());
									FormSpinner.isHidden = true;
									FormAttachmentsView.isHidden = true;
									FormEditText.isHidden = true;
									if(FormFragment.resultCodeLayout.get(_fieldData.get(j).getAlias()) != null)
									FormFragment.resultCodeLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.GONE);
									if(FormFragment.resultLayout.get(_fieldData.get(j).getAlias()) != null)
									FormFragment.resultLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.GONE);
									//Add attachment handling for result code fields getting hidden.
									showHideAttachment(true, j);
									
								}
								else
								{
									if(FormFragment.resultCodeLayout.get(_fieldData.get(j).getAlias()) != null)
									FormFragment.resultCodeLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.VISIBLE);
									if(FormFragment.resultLayout.get(_fieldData.get(j).getAlias()) != null)
									FormFragment.resultLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.VISIBLE);
									//Add attachment handling for result code fields getting hidden.
									showHideAttachment(false, j);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing here; as a public hook it receives whether the field at index j of _fieldData
	 * was just hidden (true) or shown (false).
	 */
	public void showHideAttachment(boolean isHide, int j){}
	
	/**
	 * Evaluates a "hidden" formula against the value of this widget's field. The field name
	 * written in the formula is discarded, so the result depends only on that field. Returns true
	 * when the target should be hidden, and false for a formula with neither "!=" nor "==".
	 */
	public boolean processFormula(String formula)
	{
		boolean result=false;
		
		// Tested first, so a formula that contains both "!=" and "==" is treated as an inequality.
		if(formula.contains("!="))
		{
			StringTokenizer st=new StringTokenizer(formula);
			
			// skip the field name; this also switches the delimiters
			st.nextToken("!=").trim();
			
			// '!' and '=' are now the delimiters. Example: for status != 'Y', "status " was
			// dropped, this call skips "!=" and yields " 'Y'", trimmed to 'Y' and mapped to Y;
			// with the field value "N" the two differ and the result is true.
			String value=st.nextToken().trim();
			
			String flag=_fieldData.get(_ownIndex).getValue();
			
			// Quoted forms match ignoring case, so 'y' also becomes "Y", but a bare value is kept
			// as written and compared case-sensitively, so y never equals "Y".
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
			{
				value="Y";
			}
			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
			{
				value="N";
			}
			
			// With a null field value, equals returns false, so "!=" yields true and "==" yields
			// false.
			if(!value.equals(flag))
			{
				result=true;
			}
			else
			{
				result=false;
			}
		}
		else if(formula.contains("=="))
		{
			StringTokenizer st=new StringTokenizer(formula);
			
			// skip the field name; this also switches the delimiters
			st.nextToken("==").trim();
			
			// A value containing '!' or '=' is cut at that character, because both remain
			// delimiters. Example: done == "Y" with the field value "Y" gives the value Y, which
			// matches, so the target is hidden.
			String value=st.nextToken().trim();
			
			String flag=_fieldData.get(_ownIndex).getValue();
			
			// Y and N in either quote style become bare letters.
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
			{
				value="Y";
			}
			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
			{
				value="N";
			}
			
			if(value.equals(flag))
			{
				result=true;
			}
			else
			{
				result=false;
			}
		}
		
		return result;
		
	}
	
  /**
   * RadioGroup listener that copies the selected button's state into mField, marks the list as
   * edited and revalidates the dependent fields; hiding is re-evaluated only under the AGCO
   * feature.
   */
  class ChangeHandler implements RadioGroup.OnCheckedChangeListener
  {
		protected FormWidget _widget;

		public ChangeHandler(FormWidget widget)
		{
			_widget = widget;
		}

		@Override
		public void onCheckedChanged(RadioGroup group,int checkedId)
		{
			// The toggle handler inherited from FormWidget is notified before the field value
			// changes.
			if( _handler != null ) _handler.toggle( _widget );
			ExpandableListFragment.isEdited = true;
			// checkedId must name a button inside the group, since the lookup result is
			// dereferenced without a null check.
			final RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);
		     group.indexOfChild(checkedRadioButton);
		     boolean isRadioChecked= checkedRadioButton.isChecked();
		     Form form;
		     if(isRadioChecked==true)
		     {
		    	 mField.setValue("Y");
		     }
		     else
		     {
		    	 mField.setValue("N");
		     }
		     
			// The value is written before the updated form is fetched, so getUpdatedForm receives
			// the field already holding it; here the field is taken from _fieldData at _ownIndex.
			if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) 
			{
				form = AgcoValidationHelper.getUpdatedForm(mForm,
						_fieldData.get(_ownIndex));
			} 
			else 
			{
		     form = ValidationHelper.getUpdatedForm(mForm,
							_fieldData.get(_ownIndex),FormFragment._tableType);
			}
		     
			validateCheckBox( form);
			
			if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) 
			{
				validateResultCode(form);
			}
		}
  }
}
