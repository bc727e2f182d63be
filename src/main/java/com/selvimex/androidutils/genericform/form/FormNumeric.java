/*
 * Builds one numeric entry row for a single Field found by id in the shared list: a bold label, a
 * bordered text box with a numeric keyboard or a read-only view, and a red validation label. These
 * are then registered in static maps on FormFragment. Typing stores the trimmed text in the Field
 * and revalidates it at once, while losing focus runs validateField1 only for fields that carry a
 * formula. After the layout is built, hidden state from hiddenMap and any pending server message
 * are applied. A last validateField call checks the initial value.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import com.selvimex.validation.ValidatorFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormNumeric extends FormWidget {
    protected TextView _label;
    protected EditText _input;
    protected TextView _input_view;
    protected List<Field> _fieldData;
    protected int _index;
    protected Activity _activity;

    protected Map<String, String> _appMesagesMap;
	protected Form mForm;
    public static boolean isHidden = false;
    /**
     * Keyed by field id; the constructor hides the widget whenever the map holds any value for its
     * id, because only null is tested, not true.
     */
    public static Map<Integer, Boolean> hiddenMap = new HashMap<>();

    public FormNumeric(List<Field> fieldData, Form form, Context ctx, String label, int id, Map<String, String> appMesagesMap, String sectionstatus, int mode) {

        super(ctx, label);
        this._appMesagesMap = appMesagesMap;
		this.mForm = form;
        _activity = (Activity) ctx;
        CommonUtilities.getInstance();
        int heightPx = (int) CommonUtilities.convertDpToPixel(25, _activity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        params.setMargins(10, 00, 10, 10);
        _fieldData = fieldData;
        // No early exit, so the last field with a matching id wins; with no match _index stays 0
        // and the first field is used.
        for (int i = 0; i < fieldData.size(); i++) {
            if (id == fieldData.get(i).getId()) {
                _index = i;
            }
        }
        _label = new TextView(ctx);
        _label.setText(label);
        _label.setLayoutParams(params);
        _label.setTypeface(null, Typeface.BOLD);
        _label.setTextSize(18.0f);

        // A fresh label replaces any label already stored for this field id; it starts blank and
        // GONE.
        FormFragment.validationLabels.put(_fieldData.get(_index).getId(), new TextView(ctx));
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setLayoutParams(params);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(ctx.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16.0f);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);

        _input = new EditText(ctx);
        _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // setRawInputType chooses a numeric keyboard with sign and decimal keys without changing
        // the key listener.
        _input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        _input.setSingleLine(true);
        // Both views take the field id as their view id; mode decides which one is added to the
        // layout.
        _input.setId(fieldData.get(_index).getId());

        _input.setPadding(25, 15, 5, 15);
        if (fieldData.get(_index).getValue() != null) {
            _input.setText(fieldData.get(_index).getValue());
        } else {
            _input.setText("");
        }
        // A fixed height of 75 raw pixels, shared with _input_view below.
        LinearLayout.LayoutParams params_ip = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 75);
        params_ip.setMargins(10, 00, 10, 10);
        _input.setLayoutParams(params_ip);
        _input.setBackground(ctx.getResources().getDrawable(R.drawable.background_border_form_def_elements));

        _input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The Field gets the trimmed text while validateField gets the raw text, so " 7"
                // is stored as "7" but validated as " 7".
                _fieldData.get(_index).setValue(_input.getText().toString().trim());
                System.out.println("On Text change listener.....");

                Form updatedForm = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                VOCValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        });

        _input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus loss acts, and only when getFormula() is non-null; validateField1
                // then runs against a form updated with this field.
                if (!hasFocus) {
                    // code to execute when EditText loses focus
                    if (_fieldData.get(_index).getFormula() != null) {

                        Form updatedForm = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                        VOCValidationHelper.validateField1(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
                    }
                }
            }
        });

        _input_view = new TextView(ctx);
        _input_view.setSingleLine(true);
        _input_view.setId(fieldData.get(_index).getId());

        _input_view.setPadding(25, 15, 5, 15);
        _input_view.setLayoutParams(params_ip);
        _input_view.setBackgroundColor(_activity.getResources().getColor(R.color.form_detials_bg));

        if (fieldData.get(_index).getValue() != null) {
            _input_view.setText(fieldData.get(_index).getValue());
        } else {
            _input_view.setText("");
        }

        _layout.addView(_label);

        // mode 3 shows the value read-only
        if (mode == 3) {
            _layout.addView(_input_view);
        } else {
            _layout.addView(_input);
        }

        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));


        // NumericFieldLayout is keyed by list position, NumericLayout by field id; NumericLayout
        // holds the EditText even in mode 3, where it is not displayed.
        FormFragment.NumericFieldLayout.put(_index, _layout);
        FormFragment.NumericLayout.put(_fieldData.get(_index).getId(), _input);

        // Presence of the id is enough to hide; afterwards the entry is set to false rather than
        // removed.
        if (!hiddenMap.isEmpty() && hiddenMap.get(id) != null) {
            _layout.setVisibility(View.GONE);
            hiddenMap.put(_fieldData.get(_index).getId(), false);
        }

        // Shown only when neither the parent NA flag nor the NA flag is set and appMesagesMap
        // holds a message under the id string, e.g. "42" for id 42.
        if (!VOCMainActivity.getMainActivityInstance().getParentNAFlag() && !VOCMainActivity.getMainActivityInstance().getNAFlag()
                && _appMesagesMap.get("" + _fieldData.get(_index).getId()) != null) {
            String msg = _appMesagesMap.get("" + _fieldData.get(_index).getId());
            FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(msg);
            FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
        }

        // Validates the initial text once, using form as passed in rather than a copy from
        // getUpdatedForm.
        VOCValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _input.getText().toString());
    }

    /**
     * Gets the ids named by this field's formula and matches each, ignoring case, against every
     * field id written as a decimal string. A matching field with a null value is set to "" first,
     * so the toString call cannot fail. Each match is then validated at its own position j against
     * mForm.
     */
    private void validateSpinner(Form form) {
        List<String> res = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), this._fieldData);
        for (int i =0; i < res.size(); i++) {
            for (int j = 0; j < _fieldData.size(); j++) {
                if (res.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId())) {
                    if (_fieldData.get(j).getValue() == null) {
                        _fieldData.get(j).setValue("");
                    }
                    VOCValidationHelper.validateField(_activity, this.mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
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
    public void setHint(String hint) {
        _input.setHint(hint);
    }

}
