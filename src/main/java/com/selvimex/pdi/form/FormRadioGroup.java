/*
 * Shows a field's child fields as a single-choice radio group, with an optional "Not Applicable"
 * switch, and keeps the shared field model and form validation in step with the user's choice. The
 * constructor finds the field's position in the sibling list (_index), builds the views, registers
 * a red validation label in FormFragment.validationLabels under the field's alias, shows any
 * stored message, and runs the first validation and visibility passes. Later edits arrive through
 * ChangeHandler, which setToggleHandler installs, or through the switch's click listener. Both
 * write "Y"/"N" into Field objects, rebuild the Form through a validation helper and rerun
 * validation, with a feature flag checked through AccessControlManager picking the helper and the
 * pass at each branch. The formula helpers compare a field value with a quoted Y or N literal, and
 * getAllNestedFields flattens fields into the shared tempFieldList, which its callers reset first.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Form Radio Group Widget
 */
public class FormRadioGroup extends FormWidget {

    /**
     * The field whose child fields become the options; ChangeHandler writes "Y" or "N" into each
     * child and into this field itself.
     */
    protected Field mField;
    protected RadioGroup _radioGroup;
    protected String errMsg;
    protected Activity _activity;
    /**
     * Stored messages keyed by field id as a decimal string, such as "12"; the constructor uses it
     * to show an initial message.
     */
    protected Map<String, String> _appMesagesMap;
    /**
     * _index is the position in _fieldData of the entry whose alias matches mField's, ignoring
     * case. It stays 0 when no alias matches, because int fields start at 0.
     */
    protected int _index, _priority;
    protected String mFieldType;
    /**
     * Sibling fields of the form. Entry _index receives the skip-rule flag and the overall "Y"/"N"
     * value, and the formula passes look up other fields here by id or alias.
     */
    protected List<Field> _fieldData;
    /**
     * Accumulator filled by getAllNestedFields. Each method that flattens fields assigns a new
     * list here first, so results from an earlier call do not mix in.
     */
    List<Field> tempFieldList = new ArrayList<Field>();
    protected TextView checkText, checkTextCanSkipRule;
    protected Switch _checkboxCanSkipRule;
    protected Form mForm;

    /**
     * Builds the whole widget at once: the label, the optional skip switch, one radio button per
     * child field and a hidden validation label. It then shows any stored message and runs
     * validation, so the Field and the message map must already hold their current values when it
     * is called.
     */
    public FormRadioGroup(Field f, List<Field> list, Form form, Context context, String key, int priority, Map<String, String> appMesagesMap, String skipRule) {
        super(context, key);
        mField = f;
        _activity = (Activity) context;
        _fieldData = list;
        mForm = form;
        _appMesagesMap = appMesagesMap;


        // Vertical container for the label and the radio group. It is added to _layout after the
        // optional switch row, so it appears below that row.
        LinearLayout imgLayout = new LinearLayout(context);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, // width
                LinearLayout.LayoutParams.WRAP_CONTENT);

        imgParams.weight = (float) 0.001;
        imgLayout.setLayoutParams(imgParams);
        imgLayout.setGravity(Gravity.RIGHT);
        imgLayout.setPadding(10, 0, 0, 0);
        imgLayout.setOrientation(LinearLayout.VERTICAL);

        // Shared by every radio button and by the validation label: full width and a fixed 25dp
        // height, converted to pixels for the activity's screen density.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // width
                (int) MizeUtil.convertDpToPixel((float) 25.0, _activity));

        mParams.setMargins(10, 0, 10, 0);

        TextView _label = new TextView(context);
        // Only an empty key hides the label, so it takes no space; a null key leaves the label
        // visible.
        if (key != null && key.isEmpty()) {
            _label.setVisibility(View.GONE);
        }
        _label.setText(key);
        _label.setLayoutParams(FormFragment.defaultLayoutParams);
        _label.setTextSize(14);
        _label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));

        _radioGroup = new RadioGroup(context);
        int i;
        // Case-insensitive alias match; the first matching entry wins. A null alias on f throws
        // NullPointerException here.
        for (i = 0; i < list.size(); i++) {
            if (f.getAlias().equalsIgnoreCase(list.get(i).getAlias())) {
                _index = i;
                break;
            }
        }

        // The switch row is built only when canskiprules is "Y", ignoring case. Otherwise
        // _checkboxCanSkipRule and checkTextCanSkipRule stay null.
        if ((mField != null) && (mField.getCanskiprules() != null)
                && (mField.getCanskiprules().equalsIgnoreCase("Y"))
                ) {
            LinearLayout imgLayoutCheckbox = new LinearLayout(context);
            LinearLayout.LayoutParams imgParamsCheckbox = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, // width
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            imgParamsCheckbox.weight = (float) 1.0;
            imgLayoutCheckbox.setLayoutParams(imgParamsCheckbox);
            imgLayoutCheckbox.setGravity(Gravity.LEFT);
            imgLayoutCheckbox.setPadding(10, 0, 0, 0);
            imgLayoutCheckbox.setOrientation(LinearLayout.HORIZONTAL);


            // The switch is shrunk to 88% and given empty on/off text and its own drawables, so
            // only the graphic shows next to the "Not Applicable" text.
            _checkboxCanSkipRule = new Switch(context);
            _checkboxCanSkipRule.setScaleX((float) 0.88);
            _checkboxCanSkipRule.setScaleY((float) 0.88);
            LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, // width
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mParam.setMargins(30, 10, 10, 0);
            mParam.weight = (float) 0.3;
            _checkboxCanSkipRule.setLayoutParams(mParam);
            _checkboxCanSkipRule.setText("   ");
            _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
            _checkboxCanSkipRule.setTextOff("");
            _checkboxCanSkipRule.setTextOn("");


            _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
            _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
            _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
            _checkboxCanSkipRule.setChecked(false);


            // The switch starts on only when the field's skiprules value is already "Y", ignoring
            // case.
            if ((mField.getSkiprules() != null)
                    && (mField.getSkiprules().equalsIgnoreCase("Y"))
                    ) {

                _checkboxCanSkipRule.setChecked(true);

            }

            // Runs after the click has already toggled the switch, so isChecked reports the new
            // state. That state becomes "Y" or "N" in skiprules of entry _index. After that, the
            // form is rebuilt, validateRadioGroup runs, and then either validateResultCode or
            // ValidationHelper.validateField runs with the entry's current value.
            _checkboxCanSkipRule.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (_checkboxCanSkipRule.isChecked()) {

                        _fieldData.get(_index).setSkiprules("Y");
                    } else {

                        _fieldData.get(_index).setSkiprules("N");
                    }

                    // The feature flag decides which helper builds the updated Form. Only the
                    // default helper also takes FormFragment._tableType.
                    Form form;
                    //START Agco Access Control
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {

                        form = AgcoValidationHelper.getUpdatedForm(mForm,
                                _fieldData.get(_index));

                    } else {
                        form = ValidationHelper.getUpdatedForm(mForm,
                                _fieldData.get(_index), FormFragment._tableType);
                    }

                    //END Agco Access Control

                    validateRadioGroup(form);

                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        //Agco Access Control
                        validateResultCode(form);
                    } else {
                        ValidationHelper.validateField(_activity, form,
                                _fieldData.get(_index), _index,
                                _fieldData.get(_index).getValue());
                    }

                }
            });
            //create text view at initial lablel
            checkTextCanSkipRule = new TextView(context);
            // The text takes weight 0.7 and the switch 0.3 of the row, so "Not Applicable" sits on
            // the left and the switch on the right.
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, // width
                    LinearLayout.LayoutParams.MATCH_PARENT);
            textParam.weight = (float) 0.7;
            checkTextCanSkipRule.setLayoutParams(textParam);

            checkTextCanSkipRule.setText("Not Applicable");
            checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
            checkTextCanSkipRule.setTextSize(14);
            checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));
            imgLayoutCheckbox.addView(checkTextCanSkipRule);
            imgLayoutCheckbox.addView(_checkboxCanSkipRule); // Add Switch
            // The row goes into _layout before the label and options container, so it appears
            // above them.
            _layout.addView(imgLayoutCheckbox);
        }


        // One RadioButton per child field, in list order. Each child needs a label with at least
        // one localized name, or get(0) throws.
        for (i = 0; i < f.getFieldList().size(); i++) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setLayoutParams(mParams);
            radioButton.setTextSize(14);
            radioButton.setTextColor(_activity.getResources().getColor(R.color.form_label_color));
            // Text comes from the first localized name, with the literal "&nbsp;" removed, e.g.
            // "Yes&nbsp;" shows as "Yes".
            String strName = f.getFieldList().get(i).getLabel().getIntl().get(0).getName();
            strName = strName.replace("&nbsp;", "");
            radioButton.setText(strName);

            // Only an exact, case-sensitive "Y" pre-checks an option; "y", null or any other value
            // leaves it unchecked.
            if (f.getFieldList().get(i).getValue() != null
                    && f.getFieldList().get(i).getValue().equals("Y")) {
                radioButton.setChecked(true);
                radioButton.setSelected(true);
            }else {
                radioButton.setChecked(false);
                radioButton.setSelected(false);

            }
            // Button ids are the positions 0..n-1, which differ from the -1 that RadioGroup
            // reports when nothing is checked.
            radioButton.setId(i);
            _radioGroup.addView(radioButton);
        }
        _radioGroup.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
        // A new validation label goes into the static map under this field's alias, replacing any
        // earlier label for the same alias. It starts empty and GONE until a message is set.
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(mParams);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index)
                .getAlias()).setTextSize(14);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

        imgLayout.addView(_label);
        imgLayout.addView(_radioGroup);
        _layout.addView(imgLayout);
        // The validation label is added after the options, so messages appear beneath them.
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));

        // Stored messages show only when neither NA flag on MainActivity is set. The field's own
        // id is tried first. If that has no message, the nested children are tried in order and
        // the first child id with a message is used. Example: field 12 has no message and its
        // children 13 and 14 do, so the message for "13" shows.
        if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()) {
            if (_fieldData.get(_index) != null) {
                if (_appMesagesMap.get(_fieldData.get(_index).getId() + "") != null) {
                    String errMsg = _appMesagesMap.get(_fieldData.get(_index).getId() + "");
                    FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
                    FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
                } else if ((_fieldData.get(_index).getFieldList() != null) &&
                        (_fieldData.get(_index).getFieldList().size() > 0)) {
                    for (Field nestedField : _fieldData.get(_index).getFieldList()) {

                        if (_appMesagesMap.get(nestedField.getId() + "") != null) {
                            String errMsg = _appMesagesMap.get(nestedField.getId() + "");

                            FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
                            FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }

        }

        // Initial validation: nested formula fields first, then either the feature pass or
        // validateField. validateField gets "Y" when any option starts checked (for example id 1),
        // and the stored value when none is.
        validateRadioGroup(form);

        if (AccessControlManager.getInstance().isFeatureIncluded(
                MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            //Agco Access Control
            validateResultCode(form);
        } else {
            if (_radioGroup.getCheckedRadioButtonId() == -1) {
                ValidationHelper.validateField(_activity, form,
                        _fieldData.get(_index), _index,
                        _fieldData.get(_index).getValue());
            } else {
                ValidationHelper.validateField(_activity, form,
                        _fieldData.get(_index), _index, "Y");
            }
        }


            // Second pass: the feature path runs validateResultCode again, and the default path
            // evaluates the hidden and displayonly attributes in validateRadioGroupResultCode.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                //Agco Access Control
                validateResultCode(form);
            } else {
                validateRadioGroupResultCode(form);
            }

        // A pending request to hide this field's alias hides the whole widget, and the alias is
        // removed, so the request is used once. Appending "" turns a null alias into the text
        // "null".
        if (FormFragment.hideRadioGroupViewField != null && FormFragment.hideRadioGroupViewField.size() > 0) {
            if (FormFragment.hideRadioGroupViewField.contains(_fieldData.get(_index).getAlias() + "")) {
                _layout.setVisibility(View.GONE);
                FormFragment.hideRadioGroupViewField.remove(_fieldData.get(_index).getAlias() + "");
            }
        }


    }

    /**
     * The text of the checked option, or "" when none is checked.
     */
    @Override
    public String getValue() {
        // Returns the displayed text, which has had "&nbsp;" stripped, not the child field's
        // "Y"/"N" value.
        RadioButton checked = (RadioButton) _radioGroup.findViewById(_radioGroup.getCheckedRadioButtonId());
        return checked != null ? checked.getText().toString() : "";
    }

    /**
     * Checks the option whose text is the value (ChangeHandler writes it to the model); another
     * value clears the selection.
     */
    @Override
    public void setValue(String value) {
        // Matches the displayed text exactly, including case; the first matching button is
        // checked. Checking a button in a RadioGroup unchecks the others and fires the group's
        // listener.
        for (int i = 0; i < _radioGroup.getChildCount(); i++) {
            RadioButton option = (RadioButton) _radioGroup.getChildAt(i);
            if (option.getText().toString().equals(value)) {
                option.setChecked(true);
                return;
            }
        }
        // No button has the text, so the selection is cleared. After setToggleHandler, this also
        // reaches ChangeHandler.
        _radioGroup.clearCheck();
    }

    @Override
    public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
        super.setToggleHandler(handler);
        // Model updates depend on this listener. Before setToggleHandler is called, a user's
        // choice changes only the view, not the Field values.
        _radioGroup.setOnCheckedChangeListener(new ChangeHandler(this));
    }

    /**
     * Re-validates the fields referenced by this field's formula.
     */
    private void validateCheckBox(Form form) {
        // Each id returned by the formula lookup is compared, ignoring case, with the id of every
        // entry in _fieldData; each match is revalidated with its own position. A null value is
        // set to "" first, so toString has a value to work on.
        List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData); // get aliases that are in the given formula string
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < _fieldData.size(); j++) {
                if (list.get(i).equalsIgnoreCase(_fieldData.get(j).getId() + "")) {
                    if (_fieldData.get(j).getValue() == null) {
                        _fieldData.get(j).setValue("");
                    }
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        //Agco Access Control
                        AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
                    } else {
                        ValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
                    }
                }
            }
        }
    }

    /**
     * Feature path. It evaluates each "hidden" attribute formula of the fields this field's
     * formula references against this field's value, hiding or showing them. When the formula
     * references no fields, it hides every field whose hidden attribute value is "Y".
     */
    public void validateResultCode(final Form form) {
        System.out.println("Index in Checkbox: " + _index);
        List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData); // get aliases that are in the given formula string
        for (int i = 0; i < list.size(); i++) {

            for (int j = 0; j < _fieldData.size(); j++) {
                // Fields are matched on id, compared with the formula entries as strings and
                // ignoring case.
                if (list.get(i).equalsIgnoreCase(_fieldData.get(j).getId() + "")) {
                    if (_fieldData.get(j).getAttrs() != null) {
                        if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
                            for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
                                // A formula made of a single space counts as no formula and is
                                // skipped, as is a null one.
                                if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden")
                                        && _fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")
                                        ) {

                                    String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
                                    // Static flags shared with other widget classes are cleared
                                    // before each evaluation and set only when the field is
                                    // hidden, so the last attribute evaluated decides their value.
                                    FormSpinner.isHidden = false;
                                    FormAttachmentsView.isHidden = false;
                                    FormEditText.isHidden = false;
                                    // processFormula tests this field's own value. Example: a
                                    // stripped formula "A == 'Y'" while this field holds "Y" gives
                                    // true, so the target field and its result layouts are hidden.
                                    if (processFormula(actualExp) == true) {
                                        FormFragment.hideField(_fieldData.get(j).getType(), _fieldData.get(j).getAlias());

                                        FormSpinner.isHidden = true;
                                        FormAttachmentsView.isHidden = true;
                                        FormEditText.isHidden = true;

                                        if (FormFragment.resultCodeLayout.get(_fieldData.get(j).getAlias()) != null) {
                                            FormFragment.resultCodeLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.GONE);
                                        }
                                        if (FormFragment.resultLayout.get(_fieldData.get(j).getAlias()) != null) {
                                            FormFragment.resultLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.GONE);
                                        }

                                        showHideAttachment(true, j);
                                    } else {
                                        if (FormFragment.resultCodeLayout.get(_fieldData.get(j).getAlias()) != null) {
                                            FormFragment.resultCodeLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.VISIBLE);
                                        }
                                        if (FormFragment.resultLayout.get(_fieldData.get(j).getAlias()) != null) {
                                            FormFragment.resultLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.VISIBLE);
                                        }
                                        showHideAttachment(false, j);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        // Fallback with no referenced fields: a hidden value of "Y" hides the field together with
        // every layout registered for its alias, and also sets FormTextArea's flag.
        if (list.size() == 0) {
            for (int j = 0; j < _fieldData.size(); j++) {
                if (_fieldData.get(j).getAttrs() != null) {
                    if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
                        for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
                            if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden")
                                    && _fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")
                                    ) {
                                FormFragment.hideField(_fieldData.get(j).getType(), _fieldData.get(j).getAlias());

                                FormSpinner.isHidden = true;
                                FormAttachmentsView.isHidden = true;
                                FormEditText.isHidden = true;
                                FormTextArea.isHidden = true;

                                if (FormFragment.resultCodeLayout.get(_fieldData.get(j).getAlias()) != null) {
                                    FormFragment.resultCodeLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.GONE);
                                }
                                if (FormFragment.resultLayout.get(_fieldData.get(j).getAlias()) != null) {
                                    FormFragment.resultLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.GONE);
                                }


                                if (FormFragment.checkBoxLayout.get(_fieldData.get(j).getAlias()) != null) {
                                    FormFragment.checkBoxLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.GONE);
                                }
                                if (FormFragment.attachmentLayout.get(_fieldData.get(j).getAlias()) != null) {
                                    FormFragment.attachmentLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.GONE);
                                }
                                if (FormFragment.nestedFieldGroupLayout.get(_fieldData.get(j).getAlias()) != null) {
                                    FormFragment.nestedFieldGroupLayout.get(_fieldData.get(j).getAlias()).setVisibility(View.GONE);
                                }
                                showHideAttachment(true, j);
                            }

                        }
                    }
                }

            }
        }

    }

    /**
     * Does nothing in this class. It is called after each hide (true) or show (false) with the
     * field's position in _fieldData.
     */
    public void showHideAttachment(boolean isHide, int j) {
    }

    /**
     * Default path. It evaluates "hidden" and "displayonly" attributes on every field in
     * _fieldData: hidden formulas drive FormFragment.hideOrShowFields, and displayonly decides
     * whether this radio group is enabled.
     */
    public void validateRadioGroupResultCode(final Form form) {
        System.out.println("Index in Checkbox: " + _index);
        tempFieldList = new ArrayList<Field>();
        // The formula fields are looked up against the flattened list of all nested fields, which
        // also refills tempFieldList after the reset above.
        List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(mField, getAllNestedFields(_fieldData)); // get aliases that are in the given formula string
        if (list.size() < 0) {
            for (int i = 0; i < list.size(); i++) {

                for (int j = 0; j < _fieldData.size(); j++) {
                    if (list.get(i).equalsIgnoreCase(_fieldData.get(j).getId() + "")) {

                        if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
                            for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
                                if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden")
                                        && _fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")

                                        ) {
                                    final int jCount = j;
                                    String formula = null;
                                    String results = null;
                                    formula = (_fieldData.get(j).getAttrs().get(att).getFormula());
                                    // Substitution needs at least one '{' and as many '{' as '}';
                                    // otherwise the attribute is not evaluated.
                                    if ((formula != null) && formula.contains("{") && (FormFragment.getCountOf(formula, '{') > 0) && (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}'))) {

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
                                                if (aliasKey.indexOf(32) == -1) {
                                                    String strValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
                                                    if (strValue != null) {
                                                        strValue = strValue.replace("\\", "\\\\").replace("'", "\\'");
                                                        formula = formula.replace("{" + aliasKey + "}", "'" + strValue + "'");
                                                        searchFrom = indexOfBe + strValue.length() + 2;
                                                    }
                                                }
                                            }
                                        }

                                        new EvalListener() {
                                            @Override
                                            public void onResult(String results) {
                                                Log.e("ON_RES", results);
                                                if (results != null) {
                                                    FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                                }
                                            }

                                            @Override
                                            public void onError(String error) {
                                                Log.e("ON_ERR", error);
                                            }
                                        };
                                        results = FormFragment.getEvaluatedExpressionValue(formula);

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


        // Main pass, over every field and each of its attributes in order; a field may carry both
        // a hidden and a displayonly attribute.
        for (int j = 0; j < _fieldData.size(); j++) {
            if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
                for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
                    if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden")
                            && _fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")

                            ) {

                        if (((_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")))) {
                            final int jCount = j;
                            String formula = (_fieldData.get(j).getAttrs().get(att).getFormula());
                            String results = null;
                            // Formulas with no '{', or with unequal counts of '{' and '}', are not
                            // evaluated and leave visibility unchanged.
                            if ((formula != null) && formula.contains("{") && (FormFragment.getCountOf(formula, '{') > 0) && (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}'))) {
                                int formulaCount = FormFragment.getCountOf(formula, '{');
                                // Each pass replaces the next remaining {alias} with its quoted
                                // value from the alias map. For example, "{Color} == 'Red'" with
                                // Color holding Blue becomes "'Blue' == 'Red'". Aliases that
                                // contain a space (char 32), and aliases with no stored value, are
                                // not replaced.
                                int searchFrom = 0;
                                for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                    int indexOfBe = 0;
                                    int indexOfEnd = 1;

                                    // When no '{' is left, indexOfBe is -1; indexOf treats that
                                    // start as 0, and the check below then skips the step.
                                    indexOfBe = formula.indexOf('{', searchFrom);
                                    indexOfEnd = formula.indexOf('}', indexOfBe);


                                    if (indexOfBe != -1 && indexOfEnd != -1) {
                                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                        searchFrom = indexOfEnd + 1;
                                        if (aliasKey.indexOf(32) == -1) {
                                            String strValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
                                            if (strValue != null) {
                                                // Backslashes, then single quotes, are escaped so
                                                // that the value can sit inside single quotes:
                                                // O'Neil becomes 'O\'Neil'.
                                                strValue = strValue.replace("\\", "\\\\").replace("'", "\\'");
                                                // String.replace swaps every occurrence of this
                                                // {alias}, so a repeated reference is filled in one
                                                // pass and later passes find nothing more to
                                                // replace.
                                                formula = formula.replace("{" + aliasKey + "}", "'" + strValue + "'");
                                                // Moves the search just past the inserted quoted
                                                // value. Example: "{A}" at 0 with value Blue becomes
                                                // 'Blue', six characters long, and searchFrom = 0 +
                                                // 4 + 2 = 6.
                                                searchFrom = indexOfBe + strValue.length() + 2;
                                            }
                                        }
                                    }
                                }

                                new EvalListener() {
                                    @Override
                                    public void onResult(String results) {
                                        Log.e("ON_RES", results);
                                        if (results != null) {
                                            FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                        }

                                    }

                                    @Override
                                    public void onError(String error) {
                                        Log.e("ON_ERR", error);

                                    }
                                };
                                // The result is taken directly from getEvaluatedExpressionValue; a
                                // null result leaves the field's visibility unchanged.
                                results = FormFragment.getEvaluatedExpressionValue(formula);
                                if (results != null) {
                                    FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                }
                            }
                        } else {
                            // Hidden "Y" with no formula hides the field unconditionally.
                            FormFragment.hideOrShowFields(_fieldData, j, "true");
                        }
                    }
                    // displayonly "Y" controls whether the radio group is enabled. With a formula,
                    // the text left of the operator names an alias, and the first field with that
                    // alias, ignoring case, is tested. Example: "Paint != 'Y'" with Paint holding
                    // "N" gives true, so the group is disabled.
                    if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly")
                            && _fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")
                            ) {
                        if (((_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")))) {
                            String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
                            String label = null;
                            if (actualExp.contains("!=")) {
                                StringTokenizer st = new StringTokenizer(actualExp);
                                // StringTokenizer treats '!' and '=' as separate delimiter
                                // characters, so the first token is the text before the first of
                                // them: "Paint != 'Y'" gives "Paint " and then "Paint".
                                label = st.nextToken("!=").trim();
                            } else if (actualExp.contains("==")) {
                                StringTokenizer st = new StringTokenizer(actualExp);
                                label = st.nextToken("==").trim();
                            }

                            // If no field has the alias, or the formula has neither operator, the
                            // enabled state is left as it was.
                            if ((label != null) && !(label.isEmpty())) {
                                for (int aliasCount = 0; aliasCount < _fieldData.size(); aliasCount++) {
                                    if (label.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias())) {
                                        if (processFormula(actualExp, aliasCount) == true) {
                                            _radioGroup.setEnabled(false);
                                        } else {
                                            _radioGroup.setEnabled(true);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            //If no formula exists make the field as ReadOnly
                            _radioGroup.setEnabled(false);

                        }


                    }


                }
            }
        }


    }


    /**
     * Compares the literal to the right of the operator with the value of the field at aliasIndex.
     * The second nextToken keeps the '!'/'=' delimiters, so "A != 'Y'" yields "'Y'" after
     * trimming. A formula with nothing after the operator throws NoSuchElementException. A formula
     * with neither operator returns false.
     */
    public boolean processFormula(String formula, int aliasIndex) {
        boolean result = false;
        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(aliasIndex).getValue();

            // "!=" and "==" below accept Y or N in single or double quotes. Example with field
            // value "Y": "A == 'Y'" gives true, and "A != \"Y\"" gives false.
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            // The comparison is case-sensitive after the literal is normalized. A null field value
            // never equals the literal, so "!=" gives true and "==" gives false.
            if (value.equals(flag)) {
                result = false;
            } else {
                result = true;
            }
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            String value = st.nextToken().trim();

            String flag = _fieldData.get(aliasIndex).getValue();

            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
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
     * Revalidates the fields that this field's formula references. The flattened list is rebuilt
     * first, and each match is validated with its position in that flattened list, not in
     * _fieldData. Example: a parent with children c1 and c2, followed by a plain field, flattens
     * to parent, c1, c2, plain.
     */
    private void validateRadioGroup(Form form) {
        tempFieldList = new ArrayList<Field>();
        List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(mField, getAllNestedFields(_fieldData)); // get aliases that are in the given formula string
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < tempFieldList.size(); j++) {
                if (list.get(i).equalsIgnoreCase(tempFieldList.get(j).getId() + "")) {
                    // A null value becomes "" so that the helper receives a string rather than
                    // failing on toString.
                    if (tempFieldList.get(j).getValue() == null) {
                        tempFieldList.get(j).setValue("");
                    }
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        //Agco Access Control
                        AgcoValidationHelper.validateField(_activity, mForm, tempFieldList.get(j), j, tempFieldList.get(j).getValue().toString());
                    } else {
                        ValidationHelper.validateField(_activity, mForm, tempFieldList.get(j), j, tempFieldList.get(j).getValue().toString());
                    }
                }
            }
        }
    }

    /**
     * Same comparison as the two-argument overload, but against this field's own value at _index;
     * validateResultCode uses it.
     */
    public boolean processFormula(String formula) {
        boolean result = false;
        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();

            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (value.equals(flag)) {
                result = false;
            } else {
                result = true;
            }
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();

            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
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
     * Like processFormula, except that when the left side of "==" contains "&&", each part must
     * name a field holding the literal, checked through formulaResult. Example: "A&&B == 'Y'" is
     * true only if fields A and B both hold "Y", ignoring case.
     */
    public boolean processRadioGroupFormula(String formula) {
        boolean result = false;
        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();

            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (value.equals(flag)) {
                result = false;
            } else {
                result = true;
            }
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            String label = st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();

            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            // The parts are used untrimmed, so they match aliases only when written with no spaces
            // around "&&".
            if (label.contains("&&")) {
                String[] stringParts = label.split("&&");
                if (stringParts != null) {
                    if (stringParts.length > 0) {
                        for (int i = 0; i < stringParts.length; i++) {
                            // Stops at the first part that does not match, so one failing part
                            // makes the whole result false.
                            if (formulaResult("==", stringParts[i], value) == true) {
                                result = true;
                            } else {
                                result = false;
                                break;
                            }
                        }
                    }
                }

            } else if (value.equals(flag)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * For "==", it flattens all fields, resetting tempFieldList, and returns true if any field
     * whose alias matches, ignoring case, holds the value, also ignoring case. Any other operator
     * returns false.
     */
    public boolean formulaResult(String operatorString, String stringParts, String stringPartsVal) {
        boolean flag = false;
        if (operatorString.equalsIgnoreCase("==")) {
            tempFieldList = new ArrayList<Field>();
            List<Field> fieldList = getAllNestedFields(_fieldData);
            for (int i = 0; i < fieldList.size(); i++) {
                if (stringParts.equalsIgnoreCase(fieldList.get(i).getAlias())) {

                    if (stringPartsVal.equalsIgnoreCase(fieldList.get(i).getValue())) {
                        flag = true;
                        break;
                    }
                }
            }
        } else if (operatorString.equalsIgnoreCase("!=")) {
        }
        return flag;
    }

    /* collects the given fields and all of their nested fields into tempFieldList */
    public List<Field> getAllNestedFields(List<Field> fieldList) {
        try {
            if ((fieldList != null) && (fieldList.size() > 0)) {
                for (int i = 0; i < fieldList.size(); i++) {
                    if ((fieldList.get(i).getFieldList() != null) &&
                            (fieldList.get(i).getFieldList().size() > 0)) {
                        // A field with children is added before its children, so parents precede
                        // their nested fields in the flattened list.
                        tempFieldList.add(fieldList.get(i));
                        for (int j = 0; j < fieldList.get(i).getFieldList().size(); j++) {
                            tempFieldList.add(fieldList.get(i).getFieldList().get(j));
                            if (((fieldList.get(i).getFieldList().get(j).getFieldList() != null) &&
                                    (fieldList.get(i).getFieldList().get(j).getFieldList().size() > 0))) {
                                getAllNestedFields(fieldList.get(i).getFieldList().get(j).getFieldList());
                            }
                        }
                    } else {
                        tempFieldList.add(fieldList.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempFieldList;
    }


    /**
     * Turns a selection change into model updates. It notifies the toggle handler, marks the list
     * as edited, rewrites the child and parent values, rebuilds the Form, and then runs the same
     * validation passes as the constructor.
     */
    class ChangeHandler implements RadioGroup.OnCheckedChangeListener {
        protected FormWidget _widget;

        public ChangeHandler(FormWidget widget) {
            _widget = widget;
        }


        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (_handler != null) {
                _handler.toggle(_widget);
            }
            ExpandableListFragment.isEdited = true;
            RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);

            // A cleared group reports checkedId -1, so no button is found and idx becomes -1.
            int idx = group.indexOfChild(checkedRadioButton);

            boolean isRadioChecked = checkedRadioButton != null && checkedRadioButton.isChecked();

            // Exclusive choice: every child is set to "N", then the picked one to "Y". Example:
            // with Yes and No as options, picking No (idx 1) leaves Yes "N", No "Y", and mField
            // "Y".
            if (isRadioChecked) {
                for (int i = 0; i < mField.getFieldList().size(); i++) {
                    mField.getFieldList().get(i).setValue("N");
                }
                mField.setValue("Y");
                mField.getFieldList().get(idx).setValue("Y");
            } else if (idx >= 0) {
                mField.getFieldList().get(idx).setValue("N");
            } else {
                // Nothing is selected, so every child option is reset to "N".
                for (int i = 0; i < mField.getFieldList().size(); i++) {
                    mField.getFieldList().get(i).setValue("N");
                }
            }

            // The sibling entry's value follows the group state: "N" when cleared, "Y" when any
            // option is checked.
            if (group.getCheckedRadioButtonId() == -1) {
                _fieldData.get(_index).setValue("N");
            } else {
                _fieldData.get(_index).setValue("Y");
            }

            Form form;

            //START Agco Access Control
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                //Agco Access Control
                form = AgcoValidationHelper.getUpdatedForm(mForm,
                        _fieldData.get(_index));
            } else {
                form = ValidationHelper.getUpdatedForm(mForm,
                        _fieldData.get(_index), FormFragment._tableType);
            }
            //END Agco Access Control


            if (AccessControlManager.getInstance().isFeatureIncluded(
                    MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                //Agco Access Control
                validateResultCode(form);
            } else {
                ValidationHelper.validateField(_activity, form,
                        _fieldData.get(_index), _index,
                        _fieldData.get(_index).getValue());
            }

            validateRadioGroup(form);

            if (AccessControlManager.getInstance().isFeatureIncluded(
                    MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                //Agco Access Control
                validateResultCode(form);
            } else {
                validateRadioGroupResultCode(form);
            }

        }
    }
}
