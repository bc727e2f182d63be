package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;
import java.util.Map;

/**
 * Lookup field: a text input with a search button that passes the typed text to the form
 * definition screen's lookup. It also has an optional "Not Applicable" switch and a red validation
 * label shared through FormFragment's static maps.
 */
public class FormLookupSearch extends FormWidget {

	protected EditText _input;
	protected TextView _label;
	protected Activity _activity;
	protected Form mForm;
	Button button;
	protected List<Field> _fieldData;
	protected int _index;
	protected LinearLayout lookupLayout;
	protected Map<String, String> _appMesagesMap;
	protected Switch _checkboxCanSkipRule;
	protected TextView checkTextCanSkipRule;
	public static boolean isHidden = false;

	public FormLookupSearch(List<Field> fieldData, Form form, Context context,
			String property, int id, String aliasId,
			Map<String, String> appMesagesMap, String skipStatus) {
		super(context, property);
		this._appMesagesMap = appMesagesMap;
		mForm = form;
		_activity = (Activity) context;
		// Height of 25dp, shared by the caption and the validation label.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) MizeUtil.convertDpToPixel(25, _activity));
		mParams.setMargins(10, 0, 10, 0);
		_fieldData = fieldData;

		// If no field alias matches aliasId (case-insensitive), _index stays 0 and the widget
		// binds to the first field.
		for (int i = 0; i < fieldData.size(); i++) {
			if (aliasId.equalsIgnoreCase(fieldData.get(i).getAlias())) {
				_index = i;
				break;
			}
		}
		if (_fieldData != null && _fieldData.get(_index) != null ) {
			// The skip switch is built only when canskiprules is "Y" (any case); otherwise
			// _checkboxCanSkipRule stays null.
			if (_fieldData.get(_index).getCanskiprules() != null
					&& _fieldData.get(_index).getCanskiprules()
							.equalsIgnoreCase("Y")) {

				LinearLayout imgLayout = new LinearLayout(context);
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imgParams.weight = 1;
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
				_checkboxCanSkipRule.setBackgroundColor(_activity
						.getResources().getColor(R.color.trans));
				_checkboxCanSkipRule.setTextOff("");
				_checkboxCanSkipRule.setTextOn("");
				_checkboxCanSkipRule.setButtonDrawable(_activity
						.getResources().getDrawable(R.drawable.toggle_selector));
				_checkboxCanSkipRule.setThumbDrawable(_activity
						.getResources().getDrawable(R.drawable.track_bg));
				_checkboxCanSkipRule.setTrackDrawable(_activity
						.getResources().getDrawable(R.drawable.track_bg));
				_checkboxCanSkipRule.setChecked(false);
				// The switch starts on only when the stored skiprules is "Y"; null or any other
				// value leaves it off.
				if (_fieldData.get(_index).getSkiprules() != null
						&& _fieldData.get(_index).getSkiprules()
								.equalsIgnoreCase("Y")) {
					_checkboxCanSkipRule.setChecked(true);
				}

				// Writes "Y" or "N" back to the field, then revalidates against the current input
				// text. The client feature flag decides which helper builds the updated form.
				_checkboxCanSkipRule.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (_checkboxCanSkipRule.isChecked()) {
							_fieldData.get(_index).setSkiprules("Y");
						} else {
							_fieldData.get(_index).setSkiprules("N");
						}
						Form form = null;
						if (AccessControlManager.getInstance()
                                .isFeatureIncluded(
                                        MainActivity.getInstance(),
                                        "FEATURE_AGCO_CLIENT")) {
							form = AgcoValidationHelper.getUpdatedForm(
									mForm,
									_fieldData.get(_index));
							ValidationHelper.validateField(_activity,
									form, _fieldData.get(_index), _index,
									_input.getText().toString());
						} else {
							form = ValidationHelper.getUpdatedForm(
									mForm,
									_fieldData.get(_index),
									FormFragment._tableType);
							ValidationHelper.validateField(_activity,
									form, _fieldData.get(_index), _index,
									_input.getText().toString());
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
				checkTextCanSkipRule.setTextSize(14);
				checkTextCanSkipRule.setTextColor(context.getResources()
						.getColor(R.color.form_label_checkbox_color));

				imgLayout.addView(checkTextCanSkipRule);
				imgLayout.addView(_checkboxCanSkipRule);
				_layout.addView(imgLayout);
			}
		}

		_label = new TextView(context);
		// Only an empty caption hides the label; a null caption leaves it visible with no text.
		if(property != null && property.isEmpty())
			_label.setVisibility(View.GONE);
		_label.setText(property);
		_label.setLayoutParams(mParams);
		_label.setTextSize(14);
		_label.setTextColor(context.getResources()
				.getColor(R.color.form_label_color));

		// The static map is keyed by alias, so a later widget with the same alias replaces this
		// label in the map.
		FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(),
				new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())
				.setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())
				.setLayoutParams(mParams);
		FormFragment.validationLabels
				.get(_fieldData.get(_index).getAlias())
				.setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())
				.setTextSize(14);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())
				.setVisibility(View.GONE);// Hide the error initially.

		lookupLayout = new LinearLayout(context);
		LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lookupLayout.setBackground(context.getResources().getDrawable(
				R.drawable.background_border_form_def_elements));
		margins.setMargins(10, 10, 10, 10);
		lookupLayout.setGravity(Gravity.CENTER);
		lookupLayout.setLayoutParams(margins);
		_input = new EditText(context);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_input.setSingleLine(true);
		_input.setPadding(25, 15, 5, 15);

		_input.setBackground(null);

		if (fieldData.get(_index).getValue() != null) {
			_input.setText(fieldData.get(_index).getValue());
		} else {
			_input.setText("");
		}

		// Zero width with weight 1 lets the input take all the room the search button leaves.
		LinearLayout.LayoutParams paramsSpinner = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsSpinner.weight = 1.0f;
		_input.setLayoutParams(paramsSpinner);

		// Added after the initial setText, so loading the stored value does not mark the list as
		// edited. Any later setValue call does.
		_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				ExpandableListFragment.isEdited = true;
				// The stored value is trimmed, but validation and target mapping below get the
				// untrimmed text.
				_fieldData.get(_index).setValue(_input.getText().toString().trim());
				System.out.println("On Text change listener.....");
				Form form = null;
				if (AccessControlManager.getInstance().isFeatureIncluded(
						MainActivity.getInstance(),
						"FEATURE_AGCO_CLIENT")) {
					form = AgcoValidationHelper.getUpdatedForm(mForm,
							_fieldData.get(_index));
					ValidationHelper.validateField(_activity, form,
							_fieldData.get(_index), _index,
							_input.getText().toString());
				}
				else {
					form = ValidationHelper.getUpdatedForm(mForm,
							_fieldData.get(_index), FormFragment._tableType);
					ValidationHelper.validateField(_activity, form,
							_fieldData.get(_index), _index,
							_input.getText().toString());
				}
				// Runs after validation, with the form returned by getUpdatedForm.
				FormFragment.setTargetValueMapping(context, form,
						_fieldData.get(_index), _input.getText().toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		button = new Button(context);

		// These sizes are raw pixels, not dp.
		LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
				45, 30);
		paramsButton.setMargins(0, 0, 10, 0);
		button.setLayoutParams(paramsButton);
		button.setBackground(context.getResources().getDrawable(
				R.drawable.icon_search));
		lookupLayout.setWeightSum(1.0f);
		lookupLayout.addView(_input);
		lookupLayout.addView(button);
		// When fields are disabled, the search button is hidden, but the input itself stays
		// editable.
		if(!FormFragment.isFieldsEnabled(_activity)){
			button.setVisibility(View.GONE);
			_input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
		}
		_layout.addView(_label);
		_layout.addView(lookupLayout);
				
		// Display order is caption, input row, then the validation label.
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index)
				.getAlias()));// Add to layout initially
		FormFragment.resultLayout
				.put(_fieldData.get(_index).getAlias(), _layout);// Add to map
																	// only once
		if (isHidden) {
			_layout.setVisibility(View.GONE);
			isHidden = false;
		}

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The text is trimmed before the lookup; an empty string is still sent.
				if (getValue() != null)
					getDetails(getValue().trim());

			}
		});

		// Existing inspections are validated at construction against the unmodified form; new ones
		// wait for the first edit.
		if (!ExpandableListFragment.isNewInspect) {
			if (AccessControlManager.getInstance().isFeatureIncluded(
					MainActivity.getInstance(),
					"FEATURE_AGCO_CLIENT")) {
				AgcoValidationHelper.validateField(_activity, mForm,
						_fieldData.get(_index), _index, _input.getText()
								.toString());
			} else
			ValidationHelper.validateField(_activity, mForm,
					_fieldData.get(_index), _index, _input.getText()
							.toString());
		}

		// A stored message for this field id is shown only when neither NA flag is set. It is
		// shown even if validation above left the label empty.
		if (!MainActivity.getMainActivityInstance().getParentNAFlag()
				&& !(MainActivity.getMainActivityInstance().getNAFlag())) {
			if (_appMesagesMap.get("" + this._fieldData.get(_index).getId()) != null) {
				final String errMsg = _appMesagesMap.get("" + this._fieldData.get(_index).getId());
				FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
				FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
			}
		}
		
		// to validate result code
		FormFormulaCalculations.validateResultCode(_activity, form,
				_fieldData, _index);

	}
	
	@Override
	public String getValue() {
		return this._input.getText().toString();
	}

	@Override
	public void setValue(String value) {
		_input.setText(value);

	}
	
	@Override
	public void setHint(String value) {
		_input.setHint(value);

	}

	/**
	 * Registers this widget as the current lookup target before the search so the result can be
	 * written back here. Does nothing while no FormDefinitionFragment instance exists.
	 */
	private void getDetails(String searchTxt) {
		if (FormDefinitionFragment.instance != null) {
			FormDefinitionFragment.instance.setCurLookupClassObj(this);
			FormDefinitionFragment.instance.handleLookup(searchTxt);
		}
	}

}
