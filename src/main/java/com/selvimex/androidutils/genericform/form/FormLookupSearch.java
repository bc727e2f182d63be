/*
 * Builds one lookup row for a single Field: a bold label, a bordered row holding either an
 * editable text box with a search icon button or a read-only text view, and a red validation
 * label, all inside the inherited _layout. The Field is located by id in the shared field list.
 * Each keystroke writes the trimmed text back into that Field and re-runs validation against a
 * form updated with it. The validation label and the finished layout are published into static
 * maps on FormFragment, and a pending server message for the field is shown when neither NA flag
 * is set.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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

public class FormLookupSearch extends FormWidget {

    protected TextView _label;
    protected EditText _input;
    protected TextView _input_view;
    protected List<Field> _fieldData;
    protected int _index;
    protected Activity _activity;
    protected LinearLayout lookupLayout;
    /**
     * One-shot flag shared by all instances: the next widget constructed hides its layout and
     * resets the flag, so setting it affects exactly one later widget.
     */
    public static boolean isHidden = false;

    /**
     * Server messages keyed by the field id written as a decimal string, read at the end of the
     * constructor.
     */
    protected Map<String, String> _appMesagesMap;
	protected Form mForm;


    public FormLookupSearch(List<Field> fieldData, Form form, Context ctx, String label, int id, Map<String, String> appMesagesMap, String sectionstatus, int mode) {

        super(ctx, label);
        this._appMesagesMap = appMesagesMap;
		this.mForm = form;
        _activity = (Activity) ctx;
        CommonUtilities.getInstance();
        int heightPx = (int) CommonUtilities.convertDpToPixel(25, _activity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        params.setMargins(10, 0, 10, 0);
        _fieldData = fieldData;
        // The scan has no early exit, so when ids repeat the last match wins; if no field has the
        // id, _index stays 0 and the widget binds to the first field.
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
        // A fresh label is stored under the field id, replacing any label a previous widget stored
        // for the same id; it starts blank and GONE until validation or a server message fills it.
        FormFragment.validationLabels.put(_fieldData.get(_index).getId(), new TextView(ctx));
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setLayoutParams(params);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(ctx.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16.0f);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);

        lookupLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lookupLayout.setBackground(ctx.getResources().getDrawable(R.drawable.background_border_form_def_elements));
        llParams.setMargins(10, 10, 10, 10);
        lookupLayout.setGravity(Gravity.CENTER);
        lookupLayout.setLayoutParams(llParams);


        _input = new EditText(ctx);
        _input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        _input.setSingleLine(true);

        _input.setPadding(25, 15, 5, 15);
        _input.setBackground(null);
        if (fieldData.get(_index).getValue() != null) {
            _input.setText(fieldData.get(_index).getValue());
        } else {
            _input.setText("");
        }
        // Zero width with weight 1 lets the text take all the space the fixed-size button leaves
        // in the row; the same params object is reused for _input_view.
        LinearLayout.LayoutParams paramsSpinner = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsSpinner.weight = 1.0f;

        _input.setLayoutParams(paramsSpinner);

        _input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The stored value is trimmed while the untrimmed text goes to validateField, so
                // typing " 12 " saves "12" but validates " 12 ".
                _fieldData.get(_index).setValue(_input.getText().toString().trim());
                System.out.println("On Text change listener.....");

                // The field just changed is handed to getUpdatedForm, so validation sees the new
                // value rather than the form as it was when the widget was built.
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

        _input_view = new TextView(ctx);

        _input_view.setSingleLine(true);

        _input_view.setPadding(25, 15, 5, 15);
        _input_view.setBackgroundColor(_activity.getResources().getColor(R.color.form_detials_bg));

        if (fieldData.get(_index).getValue() != null) {
            _input_view.setText(fieldData.get(_index).getValue());
        } else {
            _input_view.setText("");
        }
        _input_view.setLayoutParams(paramsSpinner);

        final Button button = new Button(ctx);
        // 45 by 30 raw pixels, not converted from dp the way the label height is.
        LinearLayout.LayoutParams params_btn = new LinearLayout.LayoutParams(45, 30);

        params_btn.setMargins(0, 00, 10, 00);
        button.setLayoutParams(params_btn);
        button.setBackground(ctx.getResources().getDrawable(R.drawable.icon_search));

        lookupLayout.setWeightSum(1);
        // mode 3 shows the value read-only, without the search button
        if (mode == 3) {
            lookupLayout.addView(_input_view);
        } else {
            lookupLayout.addView(_input);
            lookupLayout.addView(button);
        }
        _layout.addView(_label);
        _layout.addView(lookupLayout);
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));

        // Keyed by list position _index, not by field id as validationLabels is.
        FormFragment.resultLayout.put(_index, _layout);

        if (isHidden) {
            _layout.setVisibility(View.GONE);
            isHidden = false;
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormLookupSearch.this.getValue() != null) {
                    getDetails(FormLookupSearch.this.getValue().trim());
                }
            }
        });


        // Shown only when neither the parent NA flag nor the NA flag is set and appMesagesMap has
        // an entry for the id string; for id 42 the key is "42". The message replaces the blank
        // label and makes it visible.
        if (!VOCMainActivity.getMainActivityInstance().getParentNAFlag() && !VOCMainActivity.getMainActivityInstance().getNAFlag()
                && this._appMesagesMap.get("" + _fieldData.get(_index).getId()) != null) {
            String msg = this._appMesagesMap.get("" + _fieldData.get(_index).getId());
            FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(msg);
            FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
        }

    }

    private void getDetails(String srch) {

    }

    /**
     * Returns the untrimmed text of _input, even in mode 3, where _input holds the initial value
     * but is not on screen.
     */
    @Override
    public String getValue() {
        return _input.getText().toString();
    }

    /**
     * setText fires the TextWatcher, so setting a value also stores it into the Field and
     * re-validates it.
     */
    @Override
    public void setValue(String value) {

        _input.setText(value);
    }

    /**
     * Only the editable input gets the hint; the read-only view used in mode 3 never shows it.
     */
    @Override
    public void setHint(String hint) {
        _input.setHint(hint);
    }
}
