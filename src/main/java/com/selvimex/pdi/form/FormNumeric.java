/*
 * Builds and runs one numeric or decimal input row of a dynamic inspection form: an optional Not
 * Applicable switch, a label, the EditText and a red validation label, all placed in the
 * FormWidget layout. The constructor finds its Field by alias in the shared field list, wires the
 * listeners, registers its views in static FormFragment maps keyed by alias, then validates,
 * applies hidden and display-only attribute rules through validateResultCode and fills computed
 * values through calculateFormula. Text typed into the input is stored into the Field by the
 * EditTextWatcher callback registered with a 1500 ms delay, then revalidated. That callback may
 * refresh the screen when any field's formula contains this alias. Formula handling replaces
 * {alias} placeholders with current values before the expression is evaluated.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import dalnelio.niltonvasques.com.dalnelio.DalneLio;

/**
 * Each instance owns the views of one field; _index ties it to its Field in _fieldData, while
 * hiddenMap, isHidden and the FormFragment statics are shared by every instance.
 */
public class FormNumeric extends FormWidget {
    /**
     * Taken from the inflated form_numeric_layout according to the field type; every validation,
     * formula result and getValue reads or writes this view.
     */
    protected EditText _input;
    protected TextView _label;
    protected TextView checkTextCanSkipRule;
    /**
     * Created only when the field's canskiprules is Y; otherwise it stays null, and so does
     * checkTextCanSkipRule.
     */
    protected Switch _checkboxCanSkipRule;
    /**
     * calculateFormula replaces this with the form returned by ValidationHelper.getUpdatedForm, so
     * later validation in validateSpinner uses the recomputed value.
     */
    protected Form mForm;
    protected Activity _activity;
    /**
     * The list of all fields of the form; this widget writes its own entry's value and skiprules,
     * and formula handling reads the other entries.
     */
    protected List<Field> _fieldData;
    /**
     * Position of this widget's Field in _fieldData, set by the alias match in the constructor.
     */
    protected int _index;
    /**
     * Static, so a single flag is shared by every FormNumeric instance.
     */
    public static boolean isHidden = false;
    /**
     * Messages keyed by field id as a string; a matching entry is shown in the validation label
     * during construction.
     */
    protected Map<String, String> _appMesagesMap;

    // FOR NUMERIC VALUES
    protected String prevNumericValue = null;
    boolean isTextTrimCalled = true;
    /**
     * The delayed text-change callback does its work only while this flag is false.
     */
    boolean isOnFocusCalled = false;

    /**
     * Static map shared by every instance; the constructor looks it up by the id argument as a
     * string and hides the row when the entry is true.
     */
    public static Map<String, Boolean> hiddenMap = new HashMap<>();

    /**
     * Views and listeners are built first, then the row is registered in the FormFragment maps,
     * and only after that do validation, validateResultCode and calculateFormula run;
     * calculateFormula may set text that the listeners registered here react to.
     */
    public FormNumeric(final List<Field> fieldData, final Form form, Context context, String label, int id, String formattedAlias, Map<String, String> appMesagesMap, String skipStatus) {
        super(context, label);

        _appMesagesMap = appMesagesMap;
        mForm = form;

        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // used later for resources, the inflater, dialogs and runOnUiThread.
        _activity = (Activity) context;

        // Shared by the label and the validation label: full width and 25 dp tall, converted to
        // pixels; the margins set next are raw pixels.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) MizeUtil.convertDpToPixel(25f, _activity)
        );

        mParams.setMargins(10, 0, 10, 10);

        _fieldData = fieldData;

        // Takes the first field whose alias equals formattedAlias, ignoring case; if none matches,
        // _index keeps its default 0 and the first field is used.
        for (int i = 0; i < fieldData.size(); i++) {
            if (formattedAlias.equalsIgnoreCase(fieldData.get(i).getAlias())) {
                _index = i;
                break;
            }
        }

        //Setup Checkbox to select/un-select can skip rule flag
        if(_fieldData!=null && _fieldData.get(_index)!=null && _fieldData.get(_index).getCanskiprules()!=null && _fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")){
            // Builds a horizontal row holding the Not Applicable text (weight 0.7) and the switch
            // (weight 0.3); it is added to _layout before the label, so it appears above it.
            LinearLayout imgLayout = new LinearLayout(context);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imgParams.weight = 1.0f;
            imgLayout.setLayoutParams(imgParams);
            imgLayout.setGravity(Gravity.LEFT);
            imgLayout.setPadding(10, 0, 0, 0);
            imgLayout.setOrientation(LinearLayout.HORIZONTAL);

            _checkboxCanSkipRule = new Switch(context);
            _checkboxCanSkipRule.setScaleX(0.88f);
            _checkboxCanSkipRule.setScaleY(0.88f);
            LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mParam.setMargins(30, 10, 10, 0);
            mParam.weight = 0.3f;
            _checkboxCanSkipRule.setLayoutParams(mParam);
            _checkboxCanSkipRule.setText("   ");
            _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
            _checkboxCanSkipRule.setTextOff("");
            _checkboxCanSkipRule.setTextOn("");
            _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
            _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable((R.drawable.track_bg)));
            _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable((R.drawable.track_bg)));
            _checkboxCanSkipRule.setChecked(false);

            // The switch starts checked only when the stored skiprules is Y, ignoring case; a null
            // or any other value leaves it off.
            if(_fieldData.get(_index).getSkiprules()!=null && _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y")){
                _checkboxCanSkipRule.setChecked(true);
            }


            // A click writes Y or N into the field's skiprules and builds an updated form, through
            // the AGCO helper when that client feature is included and the generic helper
            // otherwise. The current input text is then revalidated with that form.
            _checkboxCanSkipRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(_checkboxCanSkipRule.isChecked()){
                        _fieldData.get(_index).setSkiprules("Y");

                    }else{
                        _fieldData.get(_index).setSkiprules("N");
                    }

                    Form updatedForm;

                    if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        updatedForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                    }else {
                        updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index),FormFragment._tableType);
                    }

                        // Revalidation runs only when the field already holds a stored value; a
                        // null value skips it.
                        if(_fieldData.get(_index).getValue()!=null) {
                            if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                                AgcoValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
                            }else {
                                ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
                            }
                        }


                }
            });

            checkTextCanSkipRule = new TextView(context);
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            textParam.weight = 0.7f;
            checkTextCanSkipRule.setLayoutParams(textParam);
            checkTextCanSkipRule.setText("Not Applicable");
            checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
            checkTextCanSkipRule.setTextSize(14f);
            checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));

            imgLayout.addView(checkTextCanSkipRule);
            imgLayout.addView(_checkboxCanSkipRule);
            _layout.addView(imgLayout);
        }


        // Add Text Label
        _label = new TextView(context);
        // Only an empty, non-null label hides the TextView; a null label leaves it visible with no
        // text.
        if(label!=null && label.isEmpty()){
            _label.setVisibility(View.GONE);
        }
        _label.setText(label);
        _label.setLayoutParams(mParams);
        _label.setTextSize(14);

        _label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));

        // Add Validation Label
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
        // The validation TextView stored under this alias replaces any earlier one in the static
        // FormFragment.validationLabels map; it starts empty, red and GONE, and the app-message
        // step near the end of the constructor may show it.
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(mParams);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

        LayoutInflater inflater = _activity.getLayoutInflater();

        // The inflated layout holds both a numeric and a decimal EditText; the field type,
        // compared ignoring case, chooses which one becomes _input.
        View form_numeric_layout = inflater.inflate(R.layout.form_numeric_layout,null);

        // Add EditText Input
        if(fieldData.get(_index).getType().equalsIgnoreCase("numeric")){
            _input = (EditText) form_numeric_layout.findViewById(R.id.form_numeric_edt_text);
        }
        else if (fieldData.get(_index).getType().equalsIgnoreCase("decimal")){
            _input = (EditText) form_numeric_layout.findViewById(R.id.form_decimal_edt_text);
        }

        _input.setVisibility(View.VISIBLE);
        _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _input.setSingleLine(true);
        // The view id is offset by the field id so that inputs of different fields built from the
        // same layout get different ids; for example, field id 7 with layout id L gives L + 7.
        _input.setId((fieldData.get(_index).getId() + _input.getId()));

        System.out.println("#FormNumaric ID: " + _input.getId());

        _input.setPadding(25, 15, 5, 15);

        // A null stored value is shown as empty text.
        if (fieldData.get(_index).getValue() != null) {
            _input.setText(fieldData.get(_index).getValue());
        } else {
            _input.setText("");
        }

        // The input height is a fixed 75 pixels, not dp, and both the view and its text are
        // right-aligned.
        LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 75);
        mParams2.setMargins(10, 0, 10, 10);
        mParams2.gravity = Gravity.RIGHT;
        _input.setGravity(Gravity.RIGHT);
        _input.setLayoutParams(mParams2);
        _input.setBackground(context.getResources().getDrawable(
                R.drawable.background_border_form_def_elements));
        // Focus is cleared and the soft keyboard hidden, so that building the row does not leave
        // the input in editing state.
        _input.clearFocus();

        //DISMISS KEYPAD
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_input.getWindowToken(), 0);

        // Done hides the keyboard and returns true, which consumes the action; any other action id
        // returns false and is left to the default handling.
        _input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                if (id == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });


        // Fires once typing has paused for the given delay
        new EditTextWatcher((Activity)context, _input, new EditTextChangeListener() {
            // Registered through EditTextWatcher with a 1500 ms delay. It stores the trimmed text,
            // revalidates, pushes the value into the form definition and may refresh the screen.
            @Override
            public void OnEditTextChanged(final String s) {

                if (!isOnFocusCalled) {

                    // If Number format entered directly without focus on number field
                    if (_fieldData.get(_index) != null && _fieldData.get(_index).getValue() != null && !_fieldData.get(_index).getValue().equalsIgnoreCase(_input.getText().toString())) {
                        isTextTrimCalled = false;
                    }
                    isTextTrimCalled = true;

                    // The list is marked edited only when the new text differs from the stored
                    // value, ignoring case; a null stored value never sets the flag.
                    if (s != null && _fieldData.get(_index).getValue() != null && !s.equalsIgnoreCase(_fieldData.get(_index).getValue())) {
                        // edited
                        ExpandableListFragment.isEdited = true;
                    }


                    // The stored value is trimmed, so ' 12 ' is saved as '12', while the target
                    // value mapping below still receives the untrimmed input text.
                    final String value = _input.getText().toString().trim();
                    _fieldData.get(_index).setValue(value);
                    System.out.println("On Numeric Text change listener.....");

                    Form updatedForm = new Form();

                    // AGCO clients always revalidate; other clients revalidate, with the extra
                    // true argument, only while the field is visible according to its attrs.
                    if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        updatedForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                        AgcoValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, value);
                    }else {
                        updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index),FormFragment._tableType);
                        if(FormFragment.isFieldVisible(_fieldData.get(_index).getAttrs())) {
                            ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, value, true);
                        }
                    }
                    if(FormFragment.isFieldVisible(_fieldData.get(_index).getAttrs())) {
                        // Only visible fields push their value: the form definition's form is set
                        // to null before the target value mapping runs and set to updatedForm
                        // after it.
                        MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(null);
                        FormFragment.setTargetValueMapping(context, updatedForm, _fieldData.get(_index), _input.getText().toString());
                        MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(updatedForm);
                    }

                    // IF THERE'S A CHANGE IN VALUE AFTER NUMBER FORMAT
                    if (!prevNumericValue.equalsIgnoreCase(value)) {

                        // prevNumericValue holds the text from before the most recent single edit,
                        // not from before the whole burst of typing. Typing 1, 2, 3 leaves it at
                        // '12' while value is '123', so this branch runs; adding a trailing space
                        // to '123' gives an equal trimmed value and skips it. Data tables also get
                        // their edited flag set.
                        if(FormFragment._tableType!=null && FormFragment._tableType.equalsIgnoreCase("dataTable")){
                            ExpandableListFragment.isTableFieldsEdited = true;
                        }

                        // A refresh is needed only when some field's formula text contains this
                        // alias; see isRefreshRequired.
                        if (isRefreshRequired(_fieldData.get(_index))) {

                            // In the table view activity, the view of the current pager page is
                            // rebuilt through the adapter, using the fragment stored for the
                            // current item.
                            if(_activity instanceof FormTableViewActivity){
                                if(((FormTableViewActivity)_activity).formTableViewPagerAdapter != null) {
                                    ((FormTableViewActivity)_activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity)_activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity)_activity).tableViewPager.getCurrentItem());
                                }
                            }else{
                                // Before the fragment's onCreateView has run, the refresh is
                                // deferred through MainActivity flags: the required flag is
                                // cleared when both required and updated are set, and otherwise
                                // set to true.
                                if (!FormFragment._isOnCreateViewCalled) {
                                    if (MainActivity.getMainActivityInstance()._isFormUpdateRequired && MainActivity.getMainActivityInstance()._isFormUpdated) {
                                        MainActivity.getMainActivityInstance()._isFormUpdateRequired = false;
                                    } else {
                                        MainActivity.getMainActivityInstance()._isFormUpdateRequired = true;
                                    }
                                } else {
                                    // After onCreateView has run, the form is marked updated, and
                                    // in the nested field group activity the current fragment is
                                    // refreshed through NavigationHandler.
                                    MainActivity.getMainActivityInstance()._isFormUpdated = true;

                                    // For Form With Tabs Field View Scenario - FormNestedFieldGroup  ACTIVITY
                                    if(_activity instanceof FormTableViewActivity){
                                        if(((FormTableViewActivity)_activity).formTableViewPagerAdapter != null) {
                                            ((FormTableViewActivity)_activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity)_activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity)_activity).tableViewPager.getCurrentItem());
                                        }

                                    } else if(_activity instanceof FormNestedFieldGroupActivity){
                                        NavigationHandler.getInstance().refreshFragment(_activity.getFragmentManager(),
                                                _activity.getFragmentManager().beginTransaction(),
                                                NavigationHandler.getInstance().getCurrentFragment());
                                    }

                                }
                            }
                        }


                    }
                }
            }

        }, 1500, false); // 1500 mS delay


        _input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the text before each change; the delayed callback compares the trimmed
                // new text with it to decide whether the table-edited flag and a refresh apply.
                prevNumericValue = _input.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        _input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {

                    // On losing focus with text that differs from the stored value (ignoring
                    // case), a non-cancelable Loading.. dialog is shown for 1500 ms, the same
                    // delay the text callback uses. A null stored value shows no dialog.
                    if(_fieldData.get(_index) != null && _fieldData.get(_index).getValue() !=null && !_fieldData.get(_index).getValue().equalsIgnoreCase(_input.getText().toString())) {

                        final ProgressDialog progressBar;
                        progressBar = new ProgressDialog(_activity, 0);
                        progressBar.setCancelable(false);
                        progressBar.setCanceledOnTouchOutside(false);
                        progressBar.setMessage("Loading..");
                        progressBar.show();

                        // After 1500 ms, the dialog is dismissed only if it is still showing and
                        // the activity is not finishing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBar != null && progressBar.isShowing()) {
                                    if(_activity!=null && !_activity.isFinishing())
                                        progressBar.dismiss();
                                }
                            }
                        }, 1500);

                    }
                }
            }
        });

        // Add elements to layout
        _layout.addView(_label);

        // The children end up in this order: optional skip-rule row, label, inflated input layout,
        // validation label.
        _layout.addView(form_numeric_layout);

        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));


        // Add layout to all layouts
        FormFragment.NumericFieldLayout.put(_fieldData.get(_index).getAlias(),
                _layout);

        // The same row is stored in both NumericFieldLayout and resultLayout under the alias, and
        // the input in NumericLayout, so FormFragment code can reach them by alias.
        FormFragment.resultLayout.put(_fieldData.get(_index).getAlias(),
                _layout);

        // Add Numeric Input to all Numeric's
        FormFragment.NumericLayout.put(_fieldData.get(_index).getAlias(), _input);
        //Set values to mapping
        FormFragment.setValueMapping(form, _fieldData.get(_index), _input);

        // The row starts hidden when hiddenMap holds true for the id argument as a string; the
        // entry written afterwards is keyed by the field's alias with false.
        if (hiddenMap.size() != 0 && hiddenMap.get("" + id) != null && hiddenMap.get("" + id)) {
            _layout.setVisibility(View.GONE);
            if (FormFragment.resultLayout.get(_fieldData.get(_index).getAlias()) != null)
                FormFragment.resultLayout.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

            hiddenMap.put(_fieldData.get(_index).getAlias() + "", false);
        }

        // Stored messages are shown only when neither the parent NA flag nor the NA flag of
        // MainActivity is set; the message is looked up by field id.
        if (!MainActivity.getMainActivityInstance().getParentNAFlag()) {
            if (!MainActivity.getMainActivityInstance().getNAFlag()) {
                if (_appMesagesMap.get(_fieldData.get(_index).getId() + "") != null) {
                    String errMsg = _appMesagesMap.get(_fieldData.get(_index).getId() + "");
                    FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
                    FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
                }
            }
        }
        // The initial validation uses the form passed in, not an updated copy, together with the
        // current input text.
        Form updatedForm = form;

        if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            AgcoValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
        }else{
            ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
        }

        // validateResultCode runs before calculateFormula, so hidden and display-only rules are
        // applied before any computed value is written into the input.
        validateResultCode();

        calculateFormula(_fieldData.get(_index));
    }

    /**
     * Validate Spinner Method
     *
     * @param f
     */
    private void validateSpinner(Form f) {
        // For each field id named in this field's formula fields, every field with that id is
        // validated against mForm. A null value is first replaced by an empty string so that
        // getValue().toString() has text to pass.
        List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < _fieldData.size(); j++) {
                if (list.get(i).equalsIgnoreCase("" + _fieldData.get(j).getId())) {
                    if(_fieldData.get(j).getValue()==null)
                        _fieldData.get(j).setValue("");

                    if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
                    }else {
                        ValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
                    }
                }
            }
        }
    }

    @Override
    public String getValue() {
        return _input.getText().toString();
    }

    @Override
    public void setValue(String value) {
        _input.setText(value);
    }

    @Override
    public void setHint(String value) {
        _input.setHint(value);
    }

    // For Counting Occurrence of {
    private int getCountOf(String mainStr, char someChar) {
        // Counts exact matches of someChar; for example, '{a}+{b}' with '{' gives 2.
        int count = 0;
        for (int i = 0; i < mainStr.length(); i++) {
            if (mainStr.charAt(i) == someChar)
                count++;
        }
        return count;
    }

    /**
     * Returns true at the first field whose formula contains this alias as plain text, and false
     * for a null or empty alias. Matching is by substring, so alias 'a' also matches a formula
     * that mentions 'ab', and the field's own formula counts too.
     */
    private boolean isRefreshRequired(Field field){
        boolean isRefreshRequired = false;
        if(field!=null && field.getAlias()!=null && !field.getAlias().isEmpty()) {
            for (int j = 0; j < _fieldData.size(); j++) {
                if (_fieldData.get(j) != null && _fieldData.get(j).getFormula() != null) {
                    if (_fieldData.get(j).getFormula().contains(field.getAlias())) {
                        isRefreshRequired = true;
                        return true;
                    }
                }
            }
        }
        return isRefreshRequired;
    }

    /**
     * Replaces {alias} placeholders in the field's formula and, if at least one replacement
     * changed the text, writes the evaluated result into the input and the Field. Formulas without
     * '[' go through FormFragment.getEvaluatedExpressionValue; formulas with '[' go through
     * Utils.getCalculatedFormulaValue.
     */
    private void calculateFormula(Field f) {
        if(f!=null && f.getFormula()!=null && !f.getFormula().isEmpty()){
            String formula = f.getFormula();
            String prevFormula = f.getFormula();

            // Formulas without '[' are evaluated as plain expressions
            if(formula!=null && !formula.contains("[")){
                // Replacement runs only when the formula has at least one '{' and as many '}' as
                // '{'; '{a}*2' qualifies, while '{a' does not and is left unevaluated.
                if(getCountOf(formula, '{') > 0 && (getCountOf(formula, '{') == getCountOf(formula, '}'))){
                    int formulaCount = getCountOf(formula, '{');
                    for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                        int indexOfBe = 0;
                        int indexOfEnd = 1;
                        // Each pass searches again from the start and relies on the previous pass
                        // having removed the first placeholder; the '}' search starts at index 1,
                        // just past a '{' at index 0.
                        indexOfBe = formula.indexOf('{', indexOfBe);
                        indexOfEnd = formula.indexOf('}', indexOfEnd);
                        if (indexOfBe == -1 || indexOfEnd == -1) break;
                        // The key is the text between the first '{' and the first '}'; for
                        // '{len}*{wid}' that is 'len' on the first pass and, once it is replaced,
                        // 'wid' on the second.
                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                        // Keys containing a space are not treated as aliases and are not replaced.
                        if (aliasKey.indexOf(' ') == -1) {
                            String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
                            // A known alias is replaced, at every occurrence, by its value passed
                            // through getEngConvertedDecimalValue; an unknown alias becomes 0, so
                            // '{len}*{x}' with x missing evaluates as the length times 0.
                            if (aliasValue != null) {
                                formula = formula.replace("{" + aliasKey + "}", ""+FormFragment.getEngConvertedDecimalValue(_activity, aliasValue));
                            }else{
                                formula = formula.replace("{" + aliasKey + "}", "0");
                            }
                        }
                    }

                    // When called, a non-empty result has its commas removed and is parsed as a
                    // float on the UI thread. Decimal fields show two places in US locale
                    // ('1,234.567' becomes '1234.57'); other fields show the rounded integer
                    // (1235). A parse error is printed and the text stays unchanged.
                    EvalListener evalListener = new EvalListener() {
                        @Override
                        public void onResult(String result) {
                            Log.e("ON_RES", result);
                            if(result!=null){
                                _activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (!result.isEmpty()) {
                                                if(_fieldData.get(_index)!=null && _fieldData.get(_index).getType()!=null && _fieldData.get(_index).getType().equalsIgnoreCase("decimal")) {
                                                    _input.setText(String.format(Locale.US, "%.2f", Float.parseFloat(result.replace(",", ""))));
                                                }else {
                                                    _input.setText("" + Math.round(Float.parseFloat(result.replace(",", ""))));
                                                }

                                            } else {
                                                _input.setText(result);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                            }
                        }
                        @Override
                        public void onError(String error) {
                            Log.e("ON_ERR", error);
                        }
                    };

                    // Evaluation happens only if replacement changed the formula; when no
                    // placeholder was replaced, the text still equals prevFormula and the input is
                    // left untouched.
                    if (formula != null && !formula.isEmpty() && !prevFormula.equalsIgnoreCase(formula)) {

                        String result = FormFragment.getEvaluatedExpressionValue(formula);
                        if (result != null) {
                            try {
                                if (!result.isEmpty()) {
                                    // Both empty and non-empty results pass through
                                    // getFranceConvertedDecimalValue before they are shown.
                                    _input.setText(FormFragment.getFranceConvertedDecimalValue(_activity, result));
                                } else {
                                    _input.setText(FormFragment.getFranceConvertedDecimalValue(_activity, result));
                                }

                                // The shown text, trimmed, becomes the Field's value, and mForm is
                                // replaced by the updated form so that later validation sees the
                                // computed value.
                                _fieldData.get(_index).setValue(_input.getText().toString().trim());
                                mForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index),FormFragment._tableType);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }else {
                // Formulas with '[' are calculated through Utils
                if (getCountOf(formula, '{') > 0 && (getCountOf(formula, '{') == getCountOf(formula, '}'))) {
                    // In this branch, searchFrom moves forward and the '}' search starts at the
                    // matched '{', so each pass reaches the next placeholder even when an earlier
                    // one is left in the formula.
                    int formulaCount = getCountOf(formula, '{');
                    DalneLio dalneLio = new DalneLio();
                    int searchFrom = 0;
                    for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                        int indexOfBe = 0;
                        int indexOfEnd = 1;
                        indexOfBe = formula.indexOf('{', searchFrom);
                        indexOfEnd = formula.indexOf('}', indexOfBe);
                        if (indexOfBe == -1 || indexOfEnd == -1) break;
                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                        if (aliasKey.indexOf(' ') == -1) {
                            // The value lookup receives the whole field list, the current formula
                            // and this field's type.
                            String aliasValue = FormFragment.getAliasKeyValue(_fieldData, aliasKey, formula, f.getType());

                            if (aliasValue != null) {
                                // Only the bracketed, quoted form ["{key}"] is replaced;
                                // ["{len}"]*2 becomes the converted value times 2, while a bare
                                // {key} or a null value leaves the text unchanged.
                                formula = formula.replace("[\"{" + aliasKey + "}\"]", "" + FormFragment.getEngConvertedDecimalValue(_activity, aliasValue));
                            }

                        }
                        // A placeholder left in place is stepped over on the next pass.
                        if (formula.startsWith("{" + aliasKey + "}", indexOfBe)) {
                            searchFrom = indexOfEnd + 1;
                        }

                    }
                    if (formula != null && !formula.isEmpty() && !prevFormula.equalsIgnoreCase(formula)) {
                      // The whole formula, substituted values included, is lowercased before
                      // calculation; a null result leaves both the input and the Field unchanged.
                      String calculatedValue = Utils.getInstance().getCalculatedFormulaValue(_activity, formula.toLowerCase());
                        if (calculatedValue != null) {
                            if (!calculatedValue.isEmpty()) {
                                _input.setText(FormFragment.getFranceConvertedDecimalValue(_activity, calculatedValue));
                            } else {
                                _input.setText(FormFragment.getFranceConvertedDecimalValue(_activity, calculatedValue));
                            }

                            // As in the other branch, the trimmed shown text is stored and mForm
                            // is replaced by the updated form.
                            _fieldData.get(_index).setValue(_input.getText().toString().trim());
                            mForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index),FormFragment._tableType);
                        }
                    }
                }
            }
        }
    }


    // Evaluates a JS expression on the UI thread
    public void JSEvaluateString(final Context context, final String finalExpression, final EvalListener evalListener) {
        // A new JsEvaluator is created for each call inside runOnUiThread; its result or error
        // string is printed and then forwarded unchanged to evalListener.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsEvaluator jsEvaluator = new JsEvaluator(context);
                jsEvaluator.evaluate(finalExpression, new JsCallback() {
                    @Override
                    public void onResult(String s) {
                        System.out.println("alex JSEvaluateString onResult: " + s);
                        evalListener.onResult(s);
                    }

                    @Override
                    public void onError(String s) {
                        System.out.println("alex JSEvaluateString onError: " + s);
                        evalListener.onError(s);
                    }
                });
            }
        });
    }

    /**
     * Returns the value of the first field whose alias equals aliasKey ignoring case, '0' when
     * that value is null or empty, and null when no alias matches.
     */
    private String getAliasKeyValue(List<Field> _fieldData, String aliasKey) {
        String value = null;
        for (int j = 0; j < _fieldData.size(); j++) {
            if(_fieldData.get(j)!=null && _fieldData.get(j).getAlias()!=null && _fieldData.get(j).getAlias().equalsIgnoreCase(aliasKey)){
                if(_fieldData.get(j).getValue()!=null && !_fieldData.get(j).getValue().isEmpty())
                    value = _fieldData.get(j).getValue();
                else
                    value = "0";
                break;
            }
        }

        return value;
    }

    /**
     * Applies hidden-attribute formulas in two passes: first to the fields named by this field's
     * formula fields, then to this field itself. The second pass also handles hidden without a
     * formula and the displayonly attribute, which enables or disables the input.
     */
    public void validateResultCode() {

        System.out.println("Index in Numeric: " +this._index);
         // getFormulaFields returns field ids as strings, and each one is matched against the
         // string form of every field's id.
         List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(this._index), _fieldData);
          if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < _fieldData.size(); j++) {
                    if (list.get(i).equalsIgnoreCase("" + _fieldData.get(j).getId())) {
                        if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
                            for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
                                // Only attrs named hidden with value Y count, both compared
                                // ignoring case; a formula that is a single space is treated as no
                                // formula.
                                if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                                    if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                                        int jCount = j;
                                        String formula = _fieldData.get(j).getAttrs().get(att).getFormula();
                                        if (formula != null) {
                                            if (formula.contains("{")) {
                                                // Placeholders are replaced only when the '{' and
                                                // '}' counts match and are not zero.
                                                if(FormFragment.getCountOf(formula, '{') > 0 && (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}'))) {
                                                    int formulaCount = FormFragment.getCountOf(formula, '{');
                                                    int searchFrom = 0;
                                                    for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                                        int indexOfBe = 0;
                                                        int indexOfEnd = 1;
                                                        // The '{' search moves forward from searchFrom and
                                                        // the '}' search starts at that '{', so keys are
                                                        // taken from left to right.
                                                        indexOfBe = formula.indexOf('{', searchFrom);
                                                        indexOfEnd = formula.indexOf('}', indexOfBe);
                                                        if (indexOfBe != -1 && indexOfEnd != -1) {
                                                            String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                                            searchFrom = indexOfEnd + 1;
                                                            if (aliasKey.indexOf(' ') == -1) {
                                                                String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
                                                                if (aliasValue != null) {
                                                                    // Backslashes and single quotes in the value are
                                                                    // escaped, the value is wrapped in single quotes,
                                                                    // and newlines and carriage returns are written as
                                                                    // \n and \r, so the value enters the evaluated
                                                                    // expression as a quoted string literal.
                                                                    aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
                                                                    formula = formula.replace("{" + aliasKey + "}", "'" + aliasValue.replace("\n", "\\n").replace("\r", "\\r") + "'");
                                                                    // searchFrom moves past the inserted literal: the
                                                                    // value it's escapes to it\'s (5 characters), plus 2
                                                                    // quotes, so the next search starts 7 positions
                                                                    // after the old '{'.
                                                                    searchFrom = indexOfBe + aliasValue.replace("\n", "\\n").replace("\r", "\\r").length() + 2;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // When called, a non-null result is passed to
                                                    // hideOrShowFields together with the index of the
                                                    // matched field.
                                                    EvalListener evalListener = new EvalListener() {
                                                        @Override
                                                        public void onResult(String result) {
                                                            Log.e("ON_RES", result);
                                                            if (result != null) {
                                                                FormFragment.hideOrShowFields(_fieldData, jCount, result);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(String error) {
                                                            Log.e("ON_ERR", error);
                                                        }
                                                    };
                                                    // The substituted formula is evaluated
                                                    // synchronously; a null result skips
                                                    // hideOrShowFields.
                                                    String result = FormFragment.getEvaluatedExpressionValue(formula);
                                                    if (result != null) {
                                                        FormFragment.hideOrShowFields(_fieldData, jCount, result);
                                                    }

                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        // For each formula-field id, only the first field whose id matches is
                        // processed.
                        break;
                    }
                }
            }

        }

      // The second pass applies the same hidden handling to this widget's own field.
      int j=this._index;
    if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
      for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
        if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(att).getValue()!=null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
          if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
            int jCount = j;
            String formula = _fieldData.get(j).getAttrs().get(att).getFormula();
            if (formula != null) {
              if (formula.contains("{")) {
                if(FormFragment.getCountOf(formula, '{') > 0 && (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}'))) {
                  int formulaCount = FormFragment.getCountOf(formula, '{');
                  int searchFrom = 0;
                  for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                    int indexOfBe = 0;
                    int indexOfEnd = 1;
                    indexOfBe = formula.indexOf('{', searchFrom);
                    indexOfEnd = formula.indexOf('}', indexOfBe);
                    if (indexOfBe != -1 && indexOfEnd != -1) {
                      String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                      searchFrom = indexOfEnd + 1;
                      if (aliasKey.indexOf(' ') == -1) {
                        String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
                        if (aliasValue != null) {
                          aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
                          formula = formula.replace("{" + aliasKey + "}", "'" + aliasValue.replace("\n", "\\n").replace("\r", "\\r") + "'");
                          searchFrom = indexOfBe + aliasValue.replace("\n", "\\n").replace("\r", "\\r").length() + 2;
                        }
                      }
                    }
                  }

                  EvalListener evalListener = new EvalListener() {
                    @Override
                    public void onResult(String result) {
                      Log.e("ON_RES", result);
                      if (result != null) {
                        FormFragment.hideOrShowFields(_fieldData, jCount, result);
                      }
                    }

                    @Override
                    public void onError(String error) {
                      Log.e("ON_ERR", error);
                    }
                  };
                  String result = FormFragment.getEvaluatedExpressionValue(formula);
                  if (result != null) {
                    FormFragment.hideOrShowFields(_fieldData, jCount, result);
                  }

                }
              }
            }

          } else { // Normal Form contains no formula with hidden Y
            // hidden Y without a usable formula calls hideOrShowFields with the fixed result true.
            FormFragment.hideOrShowFields(_fieldData, j, "true");
          }
        }

        // displayonly Y with a formula enables or disables the input by comparing another field's
        // value; without a formula the input is disabled, unfocusable and greyed in every case.
        if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly") && _fieldData.get(j).getAttrs().get(att).getValue()!=null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")){
          if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {

            // After stripFormula, the text to the left of != or == is taken as the alias; for an
            // expression like status != 'Y' the label is status.
            String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
            String label = null;
            // != is checked before ==; nextToken with "!=" splits on either character, so the
            // first token is everything before the first ! or =.
            if(actualExp.contains("!=")){
              StringTokenizer st = new StringTokenizer(actualExp);
              label = st.nextToken("!=").trim();
            }else if(actualExp.contains("==")){
              StringTokenizer st = new StringTokenizer(actualExp);
              label = st.nextToken("==").trim();
            }

            if(label!=null && !label.isEmpty()){
              for (int aliasCount = 0; aliasCount < _fieldData.size(); aliasCount++) {
                if(label.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias())) {
                  // The first field with that alias decides the outcome: a true result disables
                  // the input, makes it unfocusable and greys its background, while false only
                  // re-enables it.
                  if(processFormula(actualExp, aliasCount)){
                    _input.setEnabled(false);
                    _input.setFocusable(false);
                    _input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
                    break;
                  }else {
                    _input.setEnabled(true);
                    break;
                  }
                }
              }
            }

          }else{
            _input.setEnabled(false);
            _input.setFocusable(false);
            _input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);

          }
        }
      }
    }

  }



    //Processing Display Only Formula
    public boolean processFormula(String formula, int aliasIndex){
        // Compares the right side of a != or == expression with the value of the field at
        // aliasIndex; a formula with neither operator returns false.
        boolean result = false;

        if(formula.contains("!=")){

            StringTokenizer st = new StringTokenizer(formula);
            // nextToken("!=") makes '!' and '=' the delimiters for the rest of the tokenizer, so
            // the following nextToken() returns the right side; for a != 'Y' the tokens are 'a '
            // and " 'Y'", and trimming gives 'Y' still in quotes.
            st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(aliasIndex).getValue();

            // A quoted Y or N, in double or single quotes and in either case, becomes an
            // uppercase, unquoted letter; any other value keeps its quotes and is compared as
            // written.
            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
                value = "Y";
            }if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
                value = "N";
            }

            // The comparison is case-sensitive, and a null field value never matches, so a null
            // value, or a field value y against 'Y', makes != return true.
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

            // For "==", Y or N in either quote style is unquoted.
            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
                value = "Y";
            }if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
                value = "N";
            }

            // == is true only on an exact match: field value Y against "Y" gives true, while field
            // value y gives false.
            if(value.equals(flag)){
                result = true;
            }else{
                result = false;
            }

        }
        return result;
    }

    /**
     * Same comparison as the two-argument form, but made against this widget's own field value.
     */
    public boolean processFormula(String formula){
        boolean result = false;

        if(formula.contains("!=")){

            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();

            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
                value = "Y";
            }if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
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
            String flag = _fieldData.get(_index).getValue();

            if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
                value = "Y";
            }if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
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
     * Runs calculateFormula in doInBackground, between a loading dialog shown in onPreExecute and
     * dismissed in onPostExecute.
     */
    private class CalculateFormulasAsyncTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressBar;
        Field field;

        public CalculateFormulasAsyncTask(Field field){
            this.field = field;
        }

        @Override
        protected Void doInBackground(Void... param) {
            calculateFormula(field);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and not cancelable, and its content is replaced by the
            // progress layout; the localized loading text is set only when LocalizationHelper
            // returns one for the Label_LoadingPlsWait string.
            progressBar = ProgressDialog.show(_activity, null, null, true,false);
            progressBar.setContentView(R.layout.progress);
            TextView bar = (TextView)progressBar.findViewById(R.id.txtLoading);
            if(LocalizationHelper.getMessageDisplayValue(_activity.getResources().getString(R.string.Label_LoadingPlsWait))!=null)
                bar.setText(LocalizationHelper.getMessageDisplayValue(_activity.getResources().getString(R.string.Label_LoadingPlsWait)));


        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed only if it is still showing and the activity is not
            // finishing.
            if (progressBar != null && progressBar.isShowing()) {
                if(_activity!=null && !_activity.isFinishing())
                    progressBar.dismiss();
            }
        }

    }

}
