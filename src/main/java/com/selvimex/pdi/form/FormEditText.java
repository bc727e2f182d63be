/*
 * Builds one labelled, single-line text entry for a form field and keeps the shared field list,
 * validation and formula-driven visibility in step with what the user types. The constructor finds
 * the field by alias and may add a "Not Applicable" switch bound to the field's skip-rules flag.
 * It then creates the label, the input and a red validation label, and registers them in
 * FormFragment's static maps keyed by the field alias. Edits flow back into the Field's value,
 * then through ValidationHelper or AgcoValidationHelper, chosen by the FEATURE_AGCO_CLIENT
 * feature, and on to FormFormulaCalculations. validateResultCode evaluates "hidden" and
 * "displayonly" attribute formulas by putting quoted values in place of {alias} placeholders, and
 * uses the processFormula overloads for simple == and != tests.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvimex.androidutils.EvalListener;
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
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Widget whose state lives partly in the Field at _index of the shared list and partly in
 * FormFragment's static maps; the EditText is the on-screen copy, and the change listener copies
 * its text into the Field.
 */
public class FormEditText extends FormWidget {

    /**
     * Text entry; getValue reads its text raw, while the change listener stores the trimmed text
     * into the Field.
     */
    protected EditText _input;
    protected TextView _label;
    /**
     * This label and the switch below are created only when the field's canskiprules is "Y";
     * otherwise both stay null.
     */
    protected TextView checkTextCanSkipRule;
    protected Switch _checkboxCanSkipRule;
    public static boolean isHidden = false;
    protected Activity _activity;
    /**
     * Shared with the caller: the listeners here write value and skiprules into its entries, so
     * anything else holding the same list sees those changes.
     */
    protected List<Field> _fieldData;
    /**
     * Position of this widget's field in _fieldData; it stays 0 when no alias matches.
     */
    protected int _index;

    protected Form mForm;

    /**
     * Messages keyed by field alias, shown in the validation label at construction time.
     */
    protected Map<String, String> _appMesagesMap;


    public FormEditText(List<Field> fieldData, Form form, Context context, String property, int id, String aliasId,
                        Map<String, String> appMesagesMap, String skipStatus) {


        super(context, property);

        this._appMesagesMap = appMesagesMap;
        this.mForm = form;
        // The cast is needed for resources, dp conversion and the validation helpers; a context
        // that is not an Activity fails here with ClassCastException.
        this._activity = (Activity) context;

        // Label height is 25 dp converted to pixels for this display; FILL_PARENT is the older
        // name of MATCH_PARENT.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) MizeUtil.convertDpToPixel(25, _activity));

        // Margins here are raw pixels, not dp.
        mParams.setMargins(10, 0, 10, 0);

        this._fieldData = fieldData;

        // The last field whose alias matches wins
        for (int i = 0; i < fieldData.size(); i++) {
            // Match ignores case; with no match _index keeps its default of 0, so the first field
            // of the list is bound.
            if (aliasId.equalsIgnoreCase(fieldData.get(i).getAlias())) {
                this._index = i;
            }

        }

        // The skip row is built only when canskiprules is "Y" in any case; null or any other value
        // leaves it out.
        if (_fieldData != null) {
            if (_fieldData.get(_index) != null) {
                if (_fieldData.get(_index).getCanskiprules() != null) {
                    if (_fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")) {
                        LinearLayout imgLayout = new LinearLayout(context);
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        imgParams.weight = 1;
                        imgLayout.setLayoutParams(imgParams);
                        imgLayout.setGravity(Gravity.LEFT);
                        imgLayout.setPadding(10, 0, 0, 0);

                        imgLayout.setOrientation(LinearLayout.HORIZONTAL);

                        // The switch is drawn entirely by the toggle and track drawables, with
                        // empty on/off text and a transparent background, and is scaled to 88%.
                        _checkboxCanSkipRule = new Switch(context);
                        _checkboxCanSkipRule.setScaleX((float) 0.88);
                        _checkboxCanSkipRule.setScaleY((float) 0.88);
                        LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        mParam.setMargins(30, 10, 10, 0);
                        mParam.weight = (float) .3;

                        _checkboxCanSkipRule.setLayoutParams(mParam);
                        _checkboxCanSkipRule.setText("   ");
                        _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));

                        _checkboxCanSkipRule.setTextOff("");
                        _checkboxCanSkipRule.setTextOn("");
                        _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
                        _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
                        _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));

                        // The initial state mirrors the stored skiprules flag: checked only for
                        // "Y", unchecked for null or anything else.
                        _checkboxCanSkipRule.setChecked(false);

                        if (_fieldData.get(_index).getSkiprules() != null) {
                            if (_fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y")) {
                                _checkboxCanSkipRule.setChecked(true);
                            }
                        }
                        // A click writes the new switch state back as "Y" or "N" and rebuilds the
                        // form with the changed field. It revalidates the field only when it
                        // already has a value, then reruns the formula result codes.
                        _checkboxCanSkipRule.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Form form;
                                if (_checkboxCanSkipRule.isChecked()) {

                                    _fieldData.get(_index).setSkiprules("Y");
                                } else {

                                    _fieldData.get(_index).setSkiprules("N");
                                }
                                // FEATURE_AGCO_CLIENT selects which helper builds the updated
                                // form; the other helper also needs the current FormFragment table
                                // type.
                                if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                                    form = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                                } else {
                                    form = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
                                }

                                if (_fieldData.get(_index).getValue() != null) {
                                    ValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _input.getText().toString());
                                }
                                // Result codes are rerun even when the field has no value, unlike
                                // the validation just above.
                                FormFormulaCalculations.validateResultCode(_activity, form, _fieldData, _index);
                            }
                        });

                        checkTextCanSkipRule = new TextView(context);

                        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        // Weights of 0.7 for the text and 0.3 for the switch split the row's width
                        // between them.
                        textParam.weight = (float) .7;

                        checkTextCanSkipRule.setLayoutParams(textParam);
                        checkTextCanSkipRule.setText("Not Applicable");
                        checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
                        checkTextCanSkipRule.setTextSize(14);
                        checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));


                        // The text is added before the switch, so it sits at the left of the row.
                        imgLayout.addView(checkTextCanSkipRule);
                        imgLayout.addView(_checkboxCanSkipRule);

                        // The skip row goes into _layout first, above the label and the input
                        // added later.
                        _layout.addView(imgLayout);
                    }
                }
            }
        }

        _label = new TextView(context);

        // An empty label is set to GONE so it takes no space; a null label stays visible with no
        // text.
        if (property != null && property.isEmpty()) {
            _label.setVisibility(View.GONE);
        }
        _label.setText(property);
        _label.setLayoutParams(mParams);
        _label.setTextSize(14);
        _label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));
        // A fresh validation label replaces any earlier one stored under the same alias, so the
        // map points at the label of the most recently built widget for that alias. It starts
        // empty and hidden.
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");

        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(mParams);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);


        _input = new EditText(context);
        if (_fieldData.get(_index).getType() != null) {
            // Only fields of type "text" get the Done action on the keyboard.
            if (_fieldData.get(_index).getType().equalsIgnoreCase("text")) {
                _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }
        // Single-line mode is turned off, one line is set, and single-line mode is turned back on,
        // leaving a one-line input.
        _input.setSingleLine(false);
        _input.setLines(1);
        _input.setSingleLine(true);
        _input.setVerticalScrollBarEnabled(true);
        _input.setPadding(25, 15, 5, 15);

        _input.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mParams2.setMargins(10, 0, 10, 10);
        _input.setLayoutParams(mParams2);

        _input.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));

        // Change listener. It compares the incoming text with the stored value before overwriting
        // it, so isEdited is set only when a stored non-null value changes, ignoring case.
        // Example: with "abc" stored, typing "ABC" leaves isEdited as it was, while "abd" sets it.
        new EditTextWatcher((Activity) context, _input, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String s) {
                if (_fieldData.get(_index) != null) {
                    if (s != null) {
                        if (_fieldData.get(_index).getValue() != null) {
                            if (!s.equalsIgnoreCase(_fieldData.get(_index).getValue())) {
                                ExpandableListFragment.isEdited = true;
                            }
                        }
                    }
                    // The stored value is trimmed, but validation and target mapping below receive
                    // the untrimmed text.
                    _fieldData.get(_index).setValue(_input.getText().toString().trim());
                    System.out.println("On Text change listener.....");

                    Form form;

                    // Both branches validate with ValidationHelper; only the form rebuild differs
                    // by feature.
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        form = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                        ValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _input.getText().toString());
                    } else {
                        form = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
                        ValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _input.getText().toString());
                    }

                    // Target mapping and then the formula result codes run after validation, on
                    // the same updated form.
                    FormFragment.setTargetValueMapping(context, form,
                            _fieldData.get(_index), _input.getText().toString());
                    FormFormulaCalculations.validateResultCode(_activity, form, _fieldData, _index);
                }

            }
        }, 1500, false);
        _input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Initial text comes from the field; a null value shows as empty.
        if (fieldData.get(_index).getValue() != null) {
            _input.setText(fieldData.get(_index).getValue());
        } else {
            _input.setText("");
        }

        // Order within _layout: the optional skip row, then the label, the input and the
        // validation label.
        _layout.addView(_label);
        _layout.addView(_input);
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));

        // Registered under the field alias; a later widget built with the same alias replaces this
        // entry.
        FormFragment.resultLayout.put(_fieldData.get(_index).getAlias(), _layout);

        // Existing inspections are validated at once against the original mForm; a new inspection
        // skips this initial pass.
        if (!ExpandableListFragment.isNewInspect) {
            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            } else {
                ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            }
        }

        if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()) {
            // The stored message for this alias is shown only when neither the parent nor this
            // item carries the Not Applicable flag. Writing "" + alias turns a null alias into the
            // key "null".
            if (_appMesagesMap.get("" + _fieldData.get(_index).getAlias()) != null) {
                String errMsg = _appMesagesMap.get("" + _fieldData.get(_index).getAlias());
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
            }
        }


        // Uses the form passed to the constructor, the same object kept in mForm.
        FormFragment.setValueMapping(form, _fieldData.get(_index), _input);
        FormFormulaCalculations.validateResultCodeHideDisplay(_activity, form, _fieldData, _index);

        // Pending hide requests are one-shot: a matching alias hides this whole block and is
        // removed, so a later widget with the same alias is shown unless the alias is queued
        // again.
        if(FormFragment.hideEditTextField != null && FormFragment.hideEditTextField.size()>0){

            if(FormFragment.hideEditTextField.contains(""+_fieldData.get(_index).getAlias())){
                _layout.setVisibility(View.GONE);
                FormFragment.hideEditTextField.remove(""+_fieldData.get(_index).getAlias());
            }
        }
        // The same one-shot hide applies to aliases queued in the text area list.
        if(FormFragment.hideTextAreaField != null && FormFragment.hideTextAreaField.size()>0){

            if(FormFragment.hideTextAreaField.contains(""+_fieldData.get(_index).getAlias())){
                _layout.setVisibility(View.GONE);
                FormFragment.hideTextAreaField.remove(""+_fieldData.get(_index ).getAlias());
            }
        }

    }


    @Override
    public String getValue() {
        return this._input.getText().toString();
    }

    @Override
    public void setValue(String value) {
        this._input.setText(value);
    }

    @Override
    public void setHint(String value) {
        this._input.setHint(value);
    }


    /**
     * Re-evaluates visibility formulas in two passes. The first covers the fields whose ids the
     * form validator's getFormulaFields returns for this field. The second covers this widget's
     * own field and also handles displayonly, which enables or disables the input.
     */
    public void validateResultCode() {
        System.out.println("Index in TextArea: " + _index);

        List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
        // Each returned entry is matched to a field by comparing it, ignoring case, with the field
        // id as a string; because of the break, only the first match is processed.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                for (int j = 0; j < _fieldData.size(); j++) {

                    if (list.get(i).equalsIgnoreCase("" + _fieldData.get(j).getId())) {

                        if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {

                            for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
                                int jCount = 0;
                                // Only a hidden attribute with value "Y" and a formula other than
                                // null or a single space is evaluated; other attributes of the
                                // field are passed over.
                                if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden")) {

                                    if (_fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                                        if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                                            jCount = j;
                                            String formula = _fieldData.get(j).getAttrs().get(att).getFormula();
                                            if (formula != null) {
                                                if (formula.contains("{")) {

                                                    if (FormFragment.getCountOf(formula, '{') > 0) {

                                                        // The formula is used only when its counts of '{'
                                                        // and '}' are equal; otherwise nothing is evaluated
                                                        // for this attribute and the field's visibility
                                                        // stays as it was.
                                                        if (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                                            int formulaCount = FormFragment.getCountOf(formula, '{');

                                                            // Replace each {alias} placeholder with the quoted alias value
                                                            int searchFrom = 0;
                                                            for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                                                // Each pass searches on after the placeholder the
                                                                // previous one handled. For "{a} == 'Y'" with a
                                                                // set to Y, one pass gives "'Y' == 'Y'". A
                                                                // placeholder that contains a space, or whose value
                                                                // is null, stays in place and the next one is tried.
                                                                int indexOfBe = 0;
                                                                int indexOfEnd = 1;
                                                                // Once no '{' remains after searchFrom, indexOfBe is
                                                                // -1 and the pass does nothing.
                                                                indexOfBe = formula.indexOf('{', searchFrom);
                                                                indexOfEnd = formula.indexOf('}', indexOfBe + 1);

                                                                if (indexOfBe != -1 && indexOfEnd != -1) {

                                                                    String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                                                    searchFrom = indexOfEnd + 1;

                                                                    if (aliasKey.indexOf(' ') != -1) {

                                                                    } else {
                                                                        String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
                                                                        if (aliasValue != null) {
                                                                            // Backslashes are doubled first and single quotes
                                                                            // escaped after, so the value can sit inside single
                                                                            // quotes in the expression. Example: it's becomes
                                                                            // 'it\'s'.
                                                                            aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
                                                                            // String.replace swaps every occurrence of this
                                                                            // placeholder at once, so a repeated placeholder
                                                                            // needs one pass only; later passes then find
                                                                            // nothing to replace.
                                                                            formula = formula.replace("{" + aliasKey + "}", "'" + aliasValue + "'");
                                                                            // The next search starts right after the inserted
                                                                            // quoted value, which begins at indexOfBe and is the
                                                                            // escaped length plus two quotes long. For value Y
                                                                            // at index 0 that gives 3.
                                                                            searchFrom = indexOfBe + aliasValue.length() + 2;
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            final int finalJCount = jCount;
                                                            EvalListener listener = new EvalListener() {
                                                                @Override
                                                                public void onResult(String results) {
                                                                    Log.e("ON_RES", results);
                                                                    if (results != null) {
                                                                        FormFragment.hideOrShowFields(_fieldData, finalJCount, results);
                                                                    }


                                                                }

                                                                @Override
                                                                public void onError(String error) {
                                                                    Log.e("ON_ERR", error);
                                                                }
                                                            };

                                                            // The evaluated result is passed as text to
                                                            // hideOrShowFields for the dependent field at
                                                            // jCount; a null result leaves that field unchanged.
                                                            String results = FormFragment.getEvaluatedExpressionValue(formula);

                                                            if (results != null) {
                                                                FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                                            }
                                                        }
                                                    }
                                                }
                                            }


                                        }
                                    }
                                }

                            }

                        }

                        break;

                    }
                }
            }
        }


        // Second pass, over the attributes of this widget's own field.
        int j = _index;
        if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {

            for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
                int jCount = 0;
                // The value is null-checked here, as in the dependent-field loop above.
                if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                    // With a usable formula, this field gets the same placeholder substitution and
                    // evaluation as the dependent fields above.
                    if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                        jCount = j;
                        String formula = _fieldData.get(j).getAttrs().get(att).getFormula();
                        if (formula != null) {
                            if (formula.contains("{")) {

                                if (FormFragment.getCountOf(formula, '{') > 0) {

                                    if (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                        int formulaCount = FormFragment.getCountOf(formula, '{');

                                        // Replace each {alias} placeholder with the quoted alias value
                                        int searchFrom = 0;
                                        for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                            int indexOfBe = 0;
                                            int indexOfEnd = 1;
                                            indexOfBe = formula.indexOf('{', searchFrom);
                                            indexOfEnd = formula.indexOf('}', indexOfBe + 1);

                                            if (indexOfBe != -1 && indexOfEnd != -1) {

                                                String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                                searchFrom = indexOfEnd + 1;

                                                if (aliasKey.indexOf(' ') != -1) {

                                                } else {
                                                    String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
                                                    if (aliasValue != null) {
                                                        aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
                                                        formula = formula.replace("{" + aliasKey + "}", "'" + aliasValue + "'");
                                                        searchFrom = indexOfBe + aliasValue.length() + 2;
                                                    }
                                                }
                                            }
                                        }

                                        final int finalJCount = jCount;
                                        EvalListener listener = new EvalListener() {
                                            @Override
                                            public void onResult(String results) {
                                                Log.e("ON_RES", results);
                                                if (results != null) {
                                                    FormFragment.hideOrShowFields(_fieldData, finalJCount, results);
                                                }


                                            }

                                            @Override
                                            public void onError(String error) {
                                                Log.e("ON_ERR", error);
                                            }
                                        };

                                        // The result goes to hideOrShowFields for this widget's
                                        // own field; a null result leaves it unchanged.
                                        String results = FormFragment.getEvaluatedExpressionValue(formula);

                                        if (results != null) {
                                            FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                        }
                                    }
                                }
                            }
                        }


                    } else {
                        // A hidden "Y" attribute without a usable formula always passes "true" for
                        // this field.
                        FormFragment.hideOrShowFields(_fieldData, j, "true");
                    }

                } else if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly")) {
                    // For displayonly "Y", a formula enables or disables the input through its
                    // comparison; without one the input is always disabled. A value other than "Y"
                    // leaves the enabled state untouched.
                    if (_fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                        if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                            String formula = _fieldData.get(j).getAttrs().get(att).getFormula();
                            String actualExp = FormValidatorImpl.stripFormula(formula);

                            String label = null;

                            // StringTokenizer.nextToken takes a set of delimiter characters, not a
                            // string, so the left side is read up to the first '!' or '='.
                            // Example: "a != 'Y'" gives the label "a". Because != is checked
                            // first, an expression that contains both operators is handled as !=.
                            if (actualExp.contains("!=")) {
                                StringTokenizer st = new StringTokenizer(actualExp);
                                label = st.nextToken("!=").trim();

                            } else if (actualExp.contains("==")) {
                                StringTokenizer st = new StringTokenizer(actualExp);
                                label = st.nextToken("==").trim();
                            }

                            // The left side must match a field alias, ignoring case, and the first
                            // matching field's value is what gets compared. With no match the
                            // input's enabled state stays unchanged.
                            if (label != null && !label.isEmpty()) {
                                for (int aliasCount = 0; aliasCount < _fieldData.size(); aliasCount++) {

                                    if (label.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias())) {

                                        // A true result disables the input and false enables it.
                                        boolean res = processFormula(actualExp, aliasCount);

                                        if (res) {
                                            _input.setEnabled(false);
                                        } else {
                                            _input.setEnabled(true);
                                        }
                                        break;
                                    }


                                }
                            }
                        } else {
                            _input.setEnabled(false);
                        }
                    }
                }
            }

        }

    }

    /**
     * Runs a single "left != value" or "left == value" test against the value of this widget's own
     * field, whatever the left side names. The right side is trimmed and compared
     * case-sensitively. An expression with neither operator returns false; one with nothing after
     * the operator makes the second nextToken throw NoSuchElementException.
     */
    public boolean processFormula(String formula) {

        boolean result = false;

        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            String alias = st.nextToken("!=").trim();
            // The delimiter set from the previous call stays in force, so this skips the '!' and
            // '=' and returns the rest up to the next such character. Example: "a != 'Y'" gives
            // "'Y'".
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("\'Y\'")) {
                value = "Y";
            }

            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("\'N\'")) {
                value = "N";
            }

            // A null field value never equals the right side, so for an empty field != gives true
            // and == gives false.
            if (!value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }

        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            String alias = st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();

            // In this branch only single-quoted 'Y' and 'N' are unquoted; a double-quoted value
            // keeps its quotes and is compared as it stands.
            if (value.equalsIgnoreCase("\'Y\'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\'N\'")) {
                value = "N";
            }
            // Example: "a == 'Y'" gives true when the field value is "Y" and false when it is "y",
            // because only the right side is normalised.
            if (value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }

        }

        return result;
    }

    /**
     * Same test as processFormula(String), but it compares against the field at aliasIndex, and
     * both operators unquote single- and double-quoted Y and N. Example: b == "N" returns true
     * when that field's value is "N".
     */
    public boolean processFormula(String formula, int aliasIndex) {

        boolean result = false;

        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            String alias = st.nextToken("!=").trim();
            String value = st.nextToken().trim();

            // aliasIndex must be a valid position in _fieldData; validateResultCode passes the
            // index of the field whose alias matched the left side.
            String flag = _fieldData.get(aliasIndex).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("\'Y\'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("\'N\'")) {
                value = "N";
            }

            if (!value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }

        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            String alias = st.nextToken("==").trim();

            String value = st.nextToken().trim();
            String flag = _fieldData.get(aliasIndex).getValue();
            if (value.equalsIgnoreCase("\'Y\'") || value.equalsIgnoreCase("\"Y\"")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\'N\'") || value.equalsIgnoreCase("\"N\"")) {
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
     * Puts the field's value into the given input only when the field's source mapping list is
     * null or empty, showing a null value as empty. With a non-empty mapping the input text is not
     * changed here.
     */
    public void setValueMapping(Form form, Field field, EditText _input) {

        if (field.getSourceMapping() != null && field.getSourceMapping().size() > 0) {

            if (field.getSourceMapping().get(0).getFieldMapping() != null && field.getSourceMapping().get(0).getFieldMapping().size() > 0 && field.getSourceMapping().get(0).getFieldMapping().get(0) != null) {
                String sourceMappingPath = field.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();
                if (sourceMappingPath != null) {

                    String[] strSourceMappingArray = sourceMappingPath.split("\\.");

                    if (strSourceMappingArray.length > 0) {
                    }
                }


            }
        } else {
            if (field.getValue() != null) {
                _input.setText(field.getValue());
            } else {
                _input.setText("");
            }
        }
    }
}
