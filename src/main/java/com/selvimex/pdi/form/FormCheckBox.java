/*
 * Builds a form row that shows one field's yes/no value as either a CheckBox or a Switch, chosen
 * by the check_box_type string resource, with an optional Not Applicable switch for fields whose
 * canskiprules flag is Y. The constructor finds the field in the shared field list by alias and
 * sets the control from the stored value. It also registers the row and a red validation label in
 * FormFragment's static maps and validates the dependent fields once. After setToggleHandler
 * attaches ChangeHandler, each toggle writes Y or N back into the shared list, rebuilds the Form
 * through one of two validation helpers chosen by a feature flag, and revalidates the fields tied
 * to this one. validateResultCode puts field values into formula placeholders, evaluates them as
 * JavaScript or compares them in Java, and then hides, shows, enables or disables fields from the
 * result.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.AgcoValidationHelper;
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

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Check box widget
 */
public class FormCheckBox extends FormWidget {
    /**
     * The control used when enableCheckBox is true. It is always created, but it is added to the
     * layout only in that mode.
     */
    protected CheckBox _checkbox;

    /**
     * The control used when enableCheckBox is false. Like _checkbox it is always built, and
     * getValue, setToggleHandler and the enable logic each choose between the two controls by the
     * same flag.
     */
    protected Switch _switch;
    /**
     * Set once in the constructor from the check_box_type resource. The comparison ignores case,
     * so any capitalisation of checkbox selects the CheckBox.
     */
    private boolean enableCheckBox = false;
    /**
     * The id passed to the constructor, kept as given. The field lookup below matches on alias,
     * not on this value.
     */
    public int id;
	/**
	 * The field this widget was built for. The constructor reads only its alias, canskiprules and
	 * skiprules from it; every later read and write goes through _fieldData at _index.
	 */
	protected  Field mField;
    /**
     * Created only when the field's canskiprules is Y and stays null otherwise. Its click listener
     * copies its checked state into the field entry's skiprules flag.
     */
    protected Switch _checkboxCanSkipRule;
    protected TextView checkText;
    protected TextView checkTextCanSkipRule;
    /**
     * The same list object as _fieldData; both hold the constructor's fieldData argument.
     */
    public List<Field> fieldData;
    protected int _priority;
    protected String errMsg;
    protected Activity _activity;
    /**
     * The shared field list. Entries are changed in place through setValue and setSkiprules, so
     * anything holding this list sees the new values.
     */
    protected List<Field> _fieldData;
    protected Form mForm;
    protected String mFieldType;
    /**
     * Messages keyed by field id written as a decimal string. The map may be null, and the
     * constructor checks for that before using it.
     */
    protected Map<String, String> _appMesagesMap;
    /**
     * The position of this field in _fieldData, found by alias in the constructor. Every later
     * method indexes the list with it, so reordering the list after construction would point the
     * widget at another entry.
     */
    protected int _index;
	/**
	 * Static, so shared by every instance. It takes the index of the first field built while it is
	 * still -1, and any later field whose attrTargets list is non-empty overwrites it.
	 */
	public   static int _index_static =-1;
    /**
     * Adds rows to the inherited _layout in this order: the optional Not Applicable row, the value
     * row, then the validation label. The context must be an Activity because it is cast to one.
     * If no entry in fieldData has an alias matching the field's, _index keeps its default of 0
     * and the widget binds to the first entry.
     */
    public FormCheckBox(Field field, String fieldType, List<Field> fieldData,
            Form form, Context context, String property, int id,Map<String, String> appMesagesMap, String skipStatus) {
        // The superclass receives the context and property. _layout, which every row below is
        // added to, is inherited from FormWidget.
        super(context, property);
        // The resource sets the control style for the whole app: the value checkbox selects
        // CheckBox, and any other value selects Switch.
        if(context.getResources().getString(R.string.check_box_type).equalsIgnoreCase("checkbox"))
        	enableCheckBox = true;
        else
        	enableCheckBox = false;
        mField = field;
        // The cast is needed because the resource and validation calls below take an Activity. A
        // context that is not an Activity throws ClassCastException here.
        _activity = (Activity) context;
        _fieldData = fieldData;
        mForm = form;
        mFieldType = fieldType;
        _appMesagesMap = appMesagesMap;
        this.id = id;
        this.fieldData = fieldData;

        
        // The skip row appears only when canskiprules is Y in any case. A null flag counts as no.
        if (mField != null && mField.getCanskiprules() != null && mField.getCanskiprules().equalsIgnoreCase("Y")) {
        	LinearLayout imgLayout = new LinearLayout(context);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imgParams.weight = 1.0f;
            imgLayout.setLayoutParams(imgParams);
            imgLayout.setGravity(Gravity.LEFT);
            imgLayout.setPadding(10, 0, 0, 0);
            imgLayout.setOrientation(LinearLayout.HORIZONTAL);
        	// Styled like the main switch below, with empty on and off text and the shared
        	// drawables, so only the toggle graphic shows.
        	_checkboxCanSkipRule =  new Switch(context);
        	_checkboxCanSkipRule.setScaleX(0.88f);
        	_checkboxCanSkipRule.setScaleY(0.88f);
        	LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mParam.setMargins(30, 10, 10, 0);
            mParam.weight = 0.3f;
            _checkboxCanSkipRule.setLayoutParams(mParam);
            _checkboxCanSkipRule.setText("   ");
		_checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(
				R.color.trans));
		_checkboxCanSkipRule.setTextOff("");
		_checkboxCanSkipRule.setTextOn("");
              _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
              _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
              _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
              _checkboxCanSkipRule.setChecked(false);
              // Starts unchecked and is checked only when skiprules already holds Y, so the first
              // state matches the stored flag.
              if(mField.getSkiprules() != null && mField.getSkiprules().equalsIgnoreCase("Y"))
            	  _checkboxCanSkipRule.setChecked(true);
              
		// A click listener rather than a checked-change listener, so only user taps run it and the
		// setChecked calls above do not. _index is read at tap time, and by then the alias loop
		// further down has set it.
		_checkboxCanSkipRule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if( _checkboxCanSkipRule.isChecked()){
					 // Writes straight into the shared list entry, so the new flag is part of the
					 // updated Form built next.
					 _fieldData.get(_index).setSkiprules("Y");
				 } else {
					 _fieldData.get(_index).setSkiprules("N");
				 }
                  Form form;
                  // The feature flag chooses which helper rebuilds the Form from mForm and the
                  // changed entry. Only the non-flag helper also takes the current table type.
                  if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
                  {
                      form = AgcoValidationHelper.getUpdatedForm(mForm,
                              _fieldData.get(_index));
                  }
                  else
                  {
                      form = ValidationHelper.getUpdatedForm(mForm,
                              _fieldData.get(_index),FormFragment._tableType);
                  }
                  // Dependent fields are revalidated first, then result codes, and last this
                  // field's own value when it has one.
                  validateCheckBox(form);
				 FormFormulaCalculations.validateResultCode(_activity, form,_fieldData, _index);
				 if (_fieldData.get(_index).getValue()!=null) 
				  ValidationHelper.validateField(_activity, form,_fieldData.get(_index) ,_index  ,_fieldData.get(_index).getValue());

			}
		});
		    // Takes 0.7 of the row's weight next to the skip switch's 0.3.
		    checkTextCanSkipRule = new TextView(context);
      		  LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams
                  (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              textParam.weight = 0.7f;
              checkTextCanSkipRule.setLayoutParams(textParam);
    		  checkTextCanSkipRule.setText("Not Applicable");
    		  checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);

              checkTextCanSkipRule.setTextSize(14.0f);
              checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));
              imgLayout.addView(checkTextCanSkipRule);
  		      imgLayout.addView(_checkboxCanSkipRule);
  		      // The skip row goes into _layout before the value row, so it appears above it.
  		      _layout.addView(imgLayout);	
        }
        
     
        // The main row holds the label, when shown, and one of the two controls, laid out side by
        // side.
        LinearLayout imgLayout = new LinearLayout(context);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.weight = 1.0f;
        imgLayout.setLayoutParams(imgParams);
        imgLayout.setGravity(Gravity.LEFT);
        imgLayout.setPadding(10, 0, 0, 0);
        imgLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        _switch = new Switch(context);
        _switch.setScaleX(0.88f);
        _switch.setScaleY(0.88f);
        LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mParam.setMargins(30, 10, 10, 0);
        // With a non-empty table type and labels turned off, no label is added below, so the
        // control takes the whole row weight of 1.0. Otherwise it shares the row at 0.3 against
        // the label's 0.7.
        if(FormFragment._tableType !=null && !FormFragment._tableType.isEmpty() && !FormFragment._isDisplayLabelEnabled){
	        mParam.weight = 1.0f;
        }
        else{
        	mParam.weight = 0.3f;	
        }
        
        _switch.setLayoutParams(mParam);
        _switch.setText("   ");
        _switch.setBackgroundColor(_activity.getResources().getColor(
                R.color.trans));
        _switch.setTextOff("");
        _switch.setTextOn("");
        _switch.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
        _switch.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
        _switch.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
        
        // Both controls are built whatever the mode, so both fields are non-null later. Only the
        // one enableCheckBox selects is added to the row.
        _checkbox = new CheckBox(context);
        _checkbox.setScaleX(0.88f);
        _checkbox.setScaleY(0.88f);
        LinearLayout.LayoutParams chkParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        chkParam.setMargins(10, 10, 10, 0);
        if(FormFragment._tableType !=null && !FormFragment._tableType.isEmpty() && !FormFragment._isDisplayLabelEnabled){
	        chkParam.weight = 1.0f;
        }
        else{
        	chkParam.weight = 0.3f;	
        }
        _checkbox.setLayoutParams(chkParam);
        _checkbox.setText("   ");

        // Finds this field in the list by alias, ignoring case. The break means the first match
        // wins.
        for (int i = 0; i < fieldData.size(); i++) {
					if (field.getAlias()
							.equalsIgnoreCase(fieldData.get(i).getAlias())) {
						_index = i;
						// _index_static takes the first index seen while it is still -1, then
						// moves to any later field that has attribute targets.
						if ( _fieldData.get(_index).getAttrTargets()!=null&&! _fieldData.get(_index).getAttrTargets().isEmpty())
    						_index_static = _index;
    					else if(_index_static ==-1)
    						_index_static = _index;
						// Only an exact Y checks the control; lower-case y, null, N or any other
						// value leaves it unchecked. No change listener is registered yet, so
						// these setChecked calls do not run ChangeHandler.
						if (_fieldData.get(i).getValue() != null
								&& _fieldData.get(i).getValue().equals("Y")) {
							if (enableCheckBox)
								_checkbox.setChecked(true);
							else
								_switch.setChecked(true);
						} else {
							if (enableCheckBox)
								_checkbox.setChecked(false);
							else
								_switch.setChecked(false);
						}
						break;
					}

				}
        
        checkText = new TextView(context);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textParam.weight = 0.7f;
        checkText.setLayoutParams(textParam);
        // The label text comes from FormWidget's getDisplayText.
        checkText.setText(getDisplayText());
        checkText.setGravity(Gravity.CENTER_VERTICAL);

        checkText.setTextSize(14.0f);
        checkText.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));
        // Each construction stores a new label under this alias and replaces any earlier entry.
        // The label starts empty and GONE and becomes visible only when an error message is set on
        // it.
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(),new TextView(context));
  			FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
  			FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setPadding(10, 2, 10, 2);
  			FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
  			FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14.0f);
  			FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
  			
        // The label is shown outside tables, or inside a table when label display is turned on.
        // This is the inverse of the weight condition above, so a row without a label gives the
        // control the full weight.
        if(FormFragment._tableType == null || FormFragment._tableType.isEmpty() || FormFragment._isDisplayLabelEnabled){
        	imgLayout.addView(checkText);
        }
        if (enableCheckBox)
    		imgLayout.addView(_checkbox);
    	else
    		imgLayout.addView(_switch);
      
        // When fields are not editable the row gets a grey bordered background. The control itself
        // is not disabled here.
        if (!FormFragment.isFieldsEnabled(_activity)) {

            imgLayout.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
		}
  		
        _layout.addView(imgLayout);
        // The validation label is placed under the value row.
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));
  			
        // A stored message for this field's id is shown only when neither NA flag is set on
        // MainActivity. The key is the id as a decimal string, so id 42 looks up the key 42.
        if (!MainActivity.getMainActivityInstance().getParentNAFlag()
				&& !MainActivity.getMainActivityInstance().getNAFlag()) {
        	if(_appMesagesMap != null && _appMesagesMap.get(""+_fieldData.get(_index).getId()) != null)
  			{
  				// This local hides the errMsg field of the same name; the field itself is not
  				// changed.
  				String errMsg = _appMesagesMap.get(""+_fieldData.get(_index).getId());
  		    	FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
  				FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
  			}
		}
  			 
        // Registers the row under this alias so FormFragment code can reach it by alias.
        FormFragment.checkBoxLayout.put(_fieldData.get(_index).getAlias(), imgLayout);
        
        // Runs once at build time, so the fields that getFormulaFields lists for this one are
        // validated against its starting value straight away.
        validateCheckBox(form);
        if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
        {
        }
        // Passes the visible control to FormFragment along with the form and the field entry.
        if (enableCheckBox)
        	FormFragment.setValueMapping(form, _fieldData.get(_index), _checkbox);
		else
			FormFragment.setValueMapping(form, _fieldData.get(_index), _switch);
        
		FormFormulaCalculations.validateResultCodeHideDisplay(_activity, form,_fieldData, _index);
		// A pending hide request for this alias is used only once. The whole widget layout is
		// hidden and the alias is removed from the set, so a later rebuild shows the row unless
		// the alias is added again.
		if(FormFragment.hideCheckboxField != null && FormFragment.hideCheckboxField.size()>0 && FormFragment.hideCheckboxField.contains(""+_fieldData.get(_index).getAlias())){
			_layout.setVisibility(View.GONE);
			FormFragment.hideCheckboxField.remove(""+_fieldData.get(_index).getAlias());
		}
    }

    /**
     * Reports 1 or 0 from the control in use, while ChangeHandler stores Y or N in the field
     * entry. Callers of getValue therefore see a different encoding from the stored value.
     */
    @Override
    public String getValue() {
        return enableCheckBox ? String.valueOf((_checkbox.isChecked()) ? "1" : "0") 
        		: String.valueOf((_switch.isChecked()) ? "1" : "0");
    }

    /**
     * Only the visible control gets the listener. Toggles update the stored value only after this
     * has been called on the finished widget.
     */
    @Override
    public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
        super.setToggleHandler(handler);
		if (enableCheckBox)
			_checkbox.setOnCheckedChangeListener(new ChangeHandler(this));
		else
			_switch.setOnCheckedChangeListener(new ChangeHandler(this));
	}

    /**
     * Holds the widget so the toggle handler receives this FormCheckBox. All other state is read
     * from the enclosing instance when a toggle happens.
     */
    class ChangeHandler implements CompoundButton.OnCheckedChangeListener {
        protected FormWidget _widget;

        public ChangeHandler(FormWidget widget) {
            _widget = widget;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            // The toggle handler runs before the new value is stored, so the field entry still
            // holds its old Y or N, while getValue already reports the control's new state.
            if (_handler != null) {
                _handler.toggle(_widget);
            }
            // Marks the list as edited, whichever way the control moved.
            ExpandableListFragment.isEdited = true;
            
            
            // Stored as Y or N, the same encoding the constructor reads when it sets the control's
            // first state.
            if (isChecked) {
				_fieldData.get(_index).setValue("Y");
			} else {
				_fieldData.get(_index).setValue("N");
			}
            Form form;
            // The Form is rebuilt from mForm with the changed entry on every toggle, so the checks
            // below see the new value.
            if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
            {
                form = AgcoValidationHelper.getUpdatedForm(mForm,
                        _fieldData.get(_index));
            }
            else
            {
                form = ValidationHelper.getUpdatedForm(mForm,
                        _fieldData.get(_index),FormFragment._tableType);
            }
            validateCheckBox(form);
			FormFormulaCalculations.validateResultCode(_activity, form,_fieldData, _index);
            if (_fieldData.get(_index).getValue()!=null) 
            ValidationHelper.validateField(_activity, form,_fieldData.get(_index) ,_index  ,_fieldData.get(_index).getValue());
            // In the flag branch the field is validated a second time, by the alternate helper.
            // getValue is non-null here because it was just set to Y or N.
            if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
            {
                AgcoValidationHelper.validateField(_activity, form,_fieldData.get(_index) ,_index  ,_fieldData.get(_index).getValue().toString());
            }
            // Finally the new value is passed to FormFragment's target mapping for this field.
            if (_fieldData.get(_index).getValue()!=null)
    		 FormFragment.setTargetValueMapping(_activity,form,_fieldData.get(_index) ,_fieldData.get(_index).getValue());
        }
    }

    /**
     * Revalidates each field whose id appears in the getFormulaFields list for this field, against
     * mForm. A field matches when its id as a decimal string equals a list entry, ignoring case;
     * if an id is listed twice, that field is validated twice.
     */
    private void validateCheckBox(Form form) {
        List<String> list = ValidatorFactory.getFormValidator()
                .getFormulaFields(_fieldData.get(_index), _fieldData);
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < _fieldData.size(); j++) {
                if (list.get(i).equalsIgnoreCase("" + _fieldData.get(j).getId())) {
                    // A null value is replaced with an empty string, both in the entry and for the
                    // toString call below.
                    if (_fieldData.get(j).getValue() == null)
                        _fieldData.get(j).setValue("");
                    // The same feature flag as in ChangeHandler chooses the validation helper.
                    if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
                    {
                        AgcoValidationHelper.validateField(_activity,mForm,  _fieldData.get(j),
                                j,_fieldData.get(j).getValue().toString());
                    }
                    else
                    {
                        ValidationHelper.validateField(_activity,mForm,  _fieldData.get(j),
                                j,_fieldData.get(j).getValue().toString());
                    }
                }
            }
        }
    }

    /**
     * Evaluates the display rules of the dependent fields and then of this widget's own field. For
     * each id from getFormulaFields, the first field with that id has its hidden and displayonly
     * attributes processed. Formula results arrive through callbacks, so fields are hidden or
     * enabled when the JavaScript result comes back, not during this loop.
     */
    public void validateResultCode(Form form) {
                System.out.println("Index in Checkbox: " + _index);
                List<String> list = ValidatorFactory.getFormValidator()
                                .getFormulaFields(_fieldData.get(_index), _fieldData);
                for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < _fieldData.size(); j++) {
                                if (list.get(i).equalsIgnoreCase(
                                                "" + _fieldData.get(j).getId())) {

                    	            // Attributes are matched by name. Only those whose value is Y
                    	            // and whose formula is something other than a single space go
                    	            // on to be evaluated.
                    	            if (_fieldData.get(j).getAttrs() != null) {
                    	            	
                    	            	for(int att=0; att < _fieldData.get(j).getAttrs().size(); att++){
                    	            		if(_fieldData.get(j).getAttrs()
		          												  .get(att)
		          												  .getName().equalsIgnoreCase("hidden")
		          										  && _fieldData.get(j).getAttrs()
		          												  .get(att)
		          												  .getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")){
		          								  if(_fieldData.get(j).getAttrs()
		          												  .get(att).getFormula() != null && !_fieldData.get(j).getAttrs()
						          												  .get(att).getFormula().equalsIgnoreCase(" ")){
		          									   FieldProperties Propobj  = _fieldData
					          												  .get(j)
					          												  .getAttrs()
					          												  .get(att);
		          									   
		          									  final int jCount = j ;
		          									   String formula = Propobj.getFormula();

		                                 // A formula is evaluated only if it has at least one {
		                                 // and as many { as }. For example, {a} == 'Y' counts 1 of
		                                 // each and passes. Other formulas are skipped without a
		                                 // message, so nothing is hidden or shown for them.
		                                 if ((formula != null)
		                                                && (formula.contains("{"))
		                                                && getCountOf(formula, '{') > 0
		                                                && getCountOf(formula, '{') == getCountOf(formula,
		                                                                '}')) {
		                                        // The number of passes is fixed from the count of {
		                                        // before any replacement is made.
		                                        int formulaCount = getCountOf(formula, '{');
		                                        
		                                        // Each pass searches on from where the previous
		                                        // one ended, so it takes the next placeholder in the
		                                        // formula. Example: "{alpha} == 'Y'" with alpha
		                                        // mapped to Y becomes "'Y' == 'Y'". replace() swaps
		                                        // every copy of the same placeholder at once. A
		                                        // placeholder containing a space, or whose alias has
		                                        // no mapped value, stays in the formula.
		                                        int searchFrom = 0;
		                                        for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
		                                                int indexOfBe = 0;
		                                                int indexOfEnd = 1;
		                                                indexOfBe = formula.indexOf('{', searchFrom);
		                                                indexOfEnd = formula.indexOf('}', indexOfBe + 1);

		                                                // Fetching the alias key like alpha, beta gamma
		                                                // from the expressions
		                                                if (indexOfBe != -1 && indexOfEnd != -1) {
		                                                        String aliasKey = formula.substring(
		                                                                        indexOfBe + 1, indexOfEnd);
		                                                        // Moves past this placeholder even when it stays in
		                                                        // place, so an unmapped alias or one with a space
		                                                        // does not stop the loop from reaching the next
		                                                        // placeholder.
		                                                        searchFrom = indexOfEnd + 1;
		                                                        if (aliasKey.indexOf(' ') == -1) {
		                                                                // Fetching the form alias key values
		                                                                // from alias map
		                                                                String aliasValue = FormFragment
		                                                                                .getAliasKeyValueFromMap
		                                                                                                (aliasKey);
		                                                                if (null != aliasValue) {
		                                                                        formula = formula.replace(
		                                                                                        "{" + aliasKey
		                                                                                                        + "}",
		                                                                                        "'"
		                                                                                                        + escapeJsString(aliasValue)
		                                                                                                        + "'");
		                                                                        // Moves to just past the inserted quoted value. For
		                                                                        // {a} at position 0 mapped to it's, the escaped text
		                                                                        // it\'s has 5 characters, so the replacement 'it\'s'
		                                                                        // spans positions 0 to 6 and the search resumes at 0
		                                                                        // + 5 + 2 = 7.
		                                                                        searchFrom = indexOfBe + escapeJsString(aliasValue).length() + 2;

		                                                                }
		                                                        }
		                                                }
		                                        }

		                                        // jCount is a final copy of j, so the callback acts
		                                        // on the field index that was current when the
		                                        // listener was created.
		                                        EvalListener cbListenerY = new EvalListener(){

		                                                @Override
		                                                public void onResult(String results) {
		                                                        Log.e("ON_RES", results);
		                                                        if(null!=results){
		                                                          // The raw result string goes to FormFragment, which
		                                                          // hides or shows the field at jCount according to
		                                                          // it.
		                                                          FormFragment.hideOrShowFields(_fieldData, jCount, results); 
		                                                          
		                                                        }                                                        
		                                                }

		                                                @Override
		                                                public void onError(String error) {
		                                                        Log.e("ON_ERR", error);
		                                                }
		                                                
		                                        };
		                                        
		                                        // The loop goes on while evaluation is in progress,
		                                        // so other attributes may be evaluated before this
		                                        // result arrives.
		                                        JSEvaluateString(_activity, formula, cbListenerY);
		                                 }
		          								  }
		          								  
		          								  
		          							  }else if(_fieldData.get(j).getAttrs()
		          													  .get(att)
		          													  .getName().equalsIgnoreCase("displayonly")
		          											  && _fieldData.get(j).getAttrs()
		          													  .get(att)
		          													  .getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")
		          											  && _fieldData.get(j).getAttrs()
	          													  .get(att).getFormula() != null && !_fieldData.get(j).getAttrs()
		          												  .get(att).getFormula().equalsIgnoreCase(" ")){
		          									  
		          									   	// For a displayonly rule the same placeholder
		          									   	// substitution runs, and the result decides whether
		          									   	// the field at jCount is enabled or disabled.
		          									   	FieldProperties Propobj  = _fieldData
			          												  .get(j)
			          												  .getAttrs()
			          												  .get(att);
		          									   	
		          									  final int jCount = j ;
		          									   
		          									   String formula = Propobj.getFormula();

		                                		        if ((formula != null)
		                                		                        && (formula.contains("{"))
		                                		                        && getCountOf(formula, '{') > 0
		                                		                        && getCountOf(formula, '{') == getCountOf(formula,
		                                		                                        '}')) {
		                                		                int formulaCount = getCountOf(formula, '{');
		                                		                
		                                		                int searchFrom = 0;
		                                		                for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
		                                		                        int indexOfBe = 0;
		                                		                        int indexOfEnd = 1;
		                                		                        indexOfBe = formula.indexOf('{', searchFrom);
		                                		                        indexOfEnd = formula.indexOf('}', indexOfBe + 1);

		                                		                        // Fetching the alias key like alpha, beta gamma
		                                		                        // from the expressions
		                                		                        if (indexOfBe != -1 && indexOfEnd != -1) {
		                                		                                String aliasKey = formula.substring(
		                                		                                                indexOfBe + 1, indexOfEnd);
		                                		                                searchFrom = indexOfEnd + 1;
		                                		                                if (aliasKey.indexOf(' ') == -1) {
		                                		                                        // Fetching the form alias key values
		                                		                                        // from alias map
		                                		                                        String aliasValue = FormFragment
		                                		                                                        .getAliasKeyValueFromMap
		                                		                                                                        (aliasKey);
		                                		                                        if (null != aliasValue) {
		                                		                                                formula = formula.replace(
		                                		                                                                "{"
		                                		                                                                                + aliasKey
		                                		                                                                                + "}",
		                                		                                                                "'"
		                                		                                                                                + escapeJsString(aliasValue)
		                                		                                                                                + "'");
		                                		                                                // Resumes the search past the quoted value, as in
		                                		                                                // the hidden branch.
		                                		                                                searchFrom = indexOfBe + escapeJsString(aliasValue).length() + 2;

		                                		                                        }
		                                		                                }
		                                		                        }
		                                		                }

		                                		                EvalListener cbListenerY = new EvalListener(){

		                                		                        @Override
		                                		                        public void onResult(String results) {
		                                		                                Log.e("ON_RES", results);
		                                		                                if(null!=results){
		                                		                                  // The result goes to disableOrEnableFields rather
		                                		                                  // than hideOrShowFields.
		                                		                                  FormFragment.disableOrEnableFields(_fieldData, jCount, results); 
		                                		                                  
		                                		                                }

		                                		                        }

		                                		                        @Override
		                                		                        public void onError(String error) {
		                                		                                Log.e("ON_ERR", error);
		                                		                        }

		                                		                };
		                                		                
		                                		                // Evaluated the same way as the hidden formula,
		                                		                // through the same kind of callback.
		                                		                JSEvaluateString(_activity, formula, cbListenerY);
		                                		         }
		          								  }
		          								  
		          								  
                    	            	}                                         
                                        }
                                        // Stops scanning once the first field with this id has
                                        // been handled, so later fields with the same id are left
                                        // alone.
                                        break;

                                }
                        }
                }
                // Next, this widget's own field is processed. For displayonly, its control's
                // enabled state is changed directly instead of through FormFragment.
                int j = _index;
                // Checking attributes and hiding fields
                                    if (_fieldData.get(j).getAttrs() != null) {
                                    	
                                    	for(int att=0; att < _fieldData.get(j).getAttrs().size(); att++){
                                    		if(_fieldData.get(j).getAttrs()
                                    				  .get(att)
                                    				  .getName().equalsIgnoreCase("hidden") 
                                    				  && _fieldData.get(j).getAttrs()
                                    				  .get(att)
                                    				  .getValue()!= null 
                                    				  && _fieldData.get(j).getAttrs()
                                    				  .get(att)
                                    				  .getValue().equalsIgnoreCase("Y")){
                                    			  
                                    			  // A hidden rule with a formula first clears the
                                    			  // isHidden flags of the other widget types and then
                                    			  // evaluates the formula. A hidden rule without one
                                    			  // passes the literal result true to FormFragment, as
                                    			  // if a formula had returned true.
                                    			  if(_fieldData.get(j).getAttrs()
                                        				  .get(att).getFormula() != null && !_fieldData.get(j).getAttrs()
                                        				  .get(att).getFormula().equalsIgnoreCase(" ")){
                                    				  // These flags are static on their classes, so
                                    				  // clearing them here affects every widget of those
                                    				  // types.
                                    				  FormSpinner.isHidden =  false;
                                    				  FormAttachmentsView.isHidden = false;
                                    				  FormEditText.isHidden = false;
                                    				  FormTextArea.isHidden = false;
                                    				  FormTableView.isHidden = false;
                                    				  FormNestedFieldGroup.isHidden = false;
                                    				  final int jCount = j ;
                                    				  FieldProperties Propobj  = _fieldData
         												  .get(j)
         												  .getAttrs()
         												  .get(att);

                                                      String formula = Propobj.getFormula();
                                                      if ((formula != null)
                                                                     && (formula.contains("{"))
                                                                     && getCountOf(formula, '{') > 0
                                                                     && getCountOf(formula, '{') == getCountOf(formula,
                                                                                     '}')) {
                                                             int formulaCount = getCountOf(formula, '{');
                                                             
                                                             int searchFrom = 0;
                                                             for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                                                     int indexOfBe = 0;
                                                                     int indexOfEnd = 1;
                                                                     indexOfBe = formula.indexOf('{', searchFrom);
                                                                     indexOfEnd = formula.indexOf('}', indexOfBe + 1);

                                                                     // Fetching the alias key like alpha, beta gamma
                                                                     // from the expressions
                                                                     if (indexOfBe != -1 && indexOfEnd != -1) {
                                                                             String aliasKey = formula.substring(
                                                                                             indexOfBe + 1, indexOfEnd);
                                                                             searchFrom = indexOfEnd + 1;
                                                                             if (aliasKey.indexOf(' ') == -1) {
                                                                                     // Fetching the form alias key values
                                                                                     // from alias map
                                                                                     String aliasValue = FormFragment
                                                                                                     .getAliasKeyValueFromMap
                                                                                                                     (aliasKey);
                                                                                     if (null != aliasValue) {
                                                                                             formula = formula.replace(
                                                                                                             "{" + aliasKey
                                                                                                                             + "}",
                                                                                                             "'"
                                                                                                                             + escapeJsString(aliasValue)
                                                                                                                             + "'");
                                                                                             searchFrom = indexOfBe + escapeJsString(aliasValue).length() + 2;

                                                                                     }
                                                                             }
                                                                     }
                                                             }

                                                             EvalListener cbListenerY = new EvalListener(){

                                                                     @Override
                                                                     public void onResult(String results) {
                                                                              Log.e("ON_RES", results);
                                                                            if(null!=results){
                                                                              FormFragment.hideOrShowFields(_fieldData, jCount, results); 
                                                                              
                                                                            }

                                                                     }

                                                                     @Override
                                                                     public void onError(String error) {
                                                                             Log.e("ON_ERR", error);
                                                                     }

                                                             };
                                                             
                                                             // Evaluated the same way as the formulas above, with
                                                             // the result applied to this widget's own field.
                                                             JSEvaluateString(_activity, formula, cbListenerY);
                                                      }
                                                      
                                              }else{
                                            	  
                                            	  FormFragment.hideOrShowFields(_fieldData, j, "true"); 
                                            	  
                                              }
                                    			 
                                              }
                                    		// A separate if rather than an else-if. An attribute
                                    		// name cannot equal both hidden and displayonly, so at
                                    		// most one branch runs for each attribute.
                                    		if(_fieldData.get(j).getAttrs()
                                    				  .get(att)
                                    				  .getName().equalsIgnoreCase("displayonly") 
                                    				  && _fieldData.get(j).getAttrs()
                                    				  .get(att)
                                    				  .getValue()!= null 
                                    				  && _fieldData.get(j).getAttrs()
                                    				  .get(att)
                                    				  .getValue().equalsIgnoreCase("Y")){
                                    			  
                                    			  if(_fieldData.get(j).getAttrs()
                                        				  .get(att).getFormula() != null && !_fieldData.get(j).getAttrs()
                                        				  .get(att).getFormula().equalsIgnoreCase(" ")){
	                                			  // For displayonly the formula is compared in Java
	                                			  // instead of being run as JavaScript. It goes
	                                			  // through FormValidatorImpl.stripFormula, is split
	                                			  // at the operator, and the left-hand name picks the
	                                			  // field to compare with.
	                                			  String actualExp = _fieldData.get(j).getAttrs()
	                                					  .get(att).getFormula();
	                                			  actualExp = FormValidatorImpl.stripFormula(actualExp);
	                                			  
	                                			  String Label = null;
	                                			  // nextToken splits at any of the characters in its
	                                			  // argument, not at the whole operator. For alpha !=
	                                			  // 'Y' the label is the text before the first ! or =,
	                                			  // trimmed to alpha.
	                                			  if (actualExp.contains("!=")) {
	                                				  StringTokenizer st = new StringTokenizer(actualExp);
	                                				  Label = st.nextToken("!=").trim();
	                                			  }else if (actualExp.contains("==")) {
	                                				  StringTokenizer st = new StringTokenizer(actualExp);
	                                				  Label = st.nextToken("==").trim();
	                                			  }


	                                			  // A formula with neither operator, or with nothing
	                                			  // before it, moves on to the next attribute and
	                                			  // leaves the control's enabled state unchanged.
	                                			  if(Label==null || Label.isEmpty()) continue;

	                                			  // Finds the field named on the left by alias,
	                                			  // ignoring case. If none matches, the control's
	                                			  // enabled state stays as it was.
	                                			  for (int aliasCount = 0; aliasCount < _fieldData.size(); aliasCount++) {
	                                				  if (Label.equalsIgnoreCase(_fieldData
	                                						  .get(aliasCount).getAlias())) {


	                                					  // A true comparison disables this widget's control
	                                					  // and a false one enables it. The first matching
	                                					  // alias decides, because each branch breaks.
	                                					  if (processFormula(actualExp, aliasCount)){
	                                						  if(enableCheckBox)
	                                							  	_checkbox.setEnabled(false);
															else						  
																_switch.setEnabled(false);
	                                						  break;
	                                					  }else{

	                                						  if(enableCheckBox)
	                                							  	_checkbox.setEnabled(true);
															else						  
																_switch.setEnabled(true);
	                                						  break;

	                                					  }

	                                				  }
	                                			  }
                                        }else{if(enableCheckBox)
                                  				_checkbox.setEnabled(false);
                              				else						  
                              					_switch.setEnabled(false);
                            	  	}
                                    			  
                                    			  
                                    		}
                                    		
                                    	
                                    	}
                                    }


    }



    /**
     * Compares the right-hand side of a single == or != formula with the value of the field at
     * aliasIndex. For alpha != 'Y' the tokens are alpha and 'Y'; the quotes are removed to give Y,
     * and the result is true only when the stored value is not exactly Y. A null stored value
     * makes != true and == false. A formula with neither operator returns false.
     */
    public boolean processFormula(String formula, int aliasIndex) {

        boolean result = false;
        String value = null;

        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            // This call sets the tokenizer's delimiters to the characters ! and =, and the bare
            // nextToken below keeps using them, so the second token is the text after the
            // operator. A value containing ! or = is cut at that character, and an empty
            // right-hand side throws NoSuchElementException.
            st.nextToken("!=").trim();
            value = st.nextToken().trim();
            String flag = _fieldData.get(aliasIndex).getValue();

            // Y or N in single or double quotes, in either case, becomes a bare upper-case Y or N.
            // The comparison below is case-sensitive, so a stored y never equals Y.
            if (value.equalsIgnoreCase("\"Y\"")
                    || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }

            if (value.equalsIgnoreCase("\"N\"")
                    || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }

            // For != the result is true when the two values differ.
            if (!value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }
        } else if (formula.contains("==")) {

            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            value = st.nextToken().trim();
            String flag = _fieldData.get(aliasIndex).getValue();

            // Y or N in single or double quotes becomes a bare Y or N, as above.
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }

            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            // For == the result is true only on an exact match.
            if (value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }

        }

        return result;
    }

    public void showHideAttachment(boolean isHide,int j) {
	}
    
    /**
     * The same comparison as the two-argument form, but against this widget's own field at _index.
     * Its == branch removes only single quotes around Y or N.
     */
    public boolean processFormula(String formula) {

        boolean result = false;
        String value = null;

        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();

            if (value.equalsIgnoreCase("\"Y\"")
                    || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }

            if (value.equalsIgnoreCase("\"N\"")
                    || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }

            if (!value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }
        } else if (formula.contains("==")) {

            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();

            if (value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }

            if (value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }

        }

        return result;
    }
    
    /**
     * Creates a new JsEvaluator on each call and passes its result or error string unchanged to
     * the listener. The outcome is delivered only through these callbacks, never as a return
     * value.
     */
    public void JSEvaluateString(Context context , final String finalExpression, final EvalListener evalListener){
        
          JsEvaluator jsEvaluator = new JsEvaluator(context);
          
          jsEvaluator.evaluate(finalExpression, new JsCallback() {                   
  
          @Override
          public void onResult(final String s) {
                  System.out.println("kim JSEvaluateString onResult: " + s);
                  evalListener.onResult(s);
          }
  
          @Override
          public void onError(final String s) {
                  System.out.println("kim JSEvaluateString onError: " + s);
                  evalListener.onError(s);
          }
  });
  
}
    
    /**
     * Counts how often one character appears. It is used to check that { and } are balanced and to
     * set the number of substitution passes. For {a} == {b}, both counts are 2; an empty string
     * gives 0.
     */
    private int getCountOf(String mainStr, char someChar) {

        int count = 0;

        for (int i = 0; i < mainStr.length(); i++) {

           if (mainStr.charAt(i) == someChar) {
              count++;
           }
        }

        return count;
     }

    /**
     * Escapes a value so it can sit inside the single-quoted JavaScript literal the substitution
     * builds, keeping a quote or backslash in field data from ending the literal early. For
     * example, it's becomes it\'s. The escaped length is also what the search-position step adds
     * after each replacement.
     */
    private String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                // The backslash is handled first in the switch, so the escapes added for the other
                // characters are not doubled.
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // < is written as the hex escape \x3c, which JavaScript reads back as the same
                // character.
                case '<': sb.append("\\x3c"); break;
                // U+2028 and U+2029 count as line terminators in older JavaScript and would break
                // a string literal if left unescaped.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
