/*
 * Builds a labelled checkbox widget for one form field and keeps that field's value in the shared
 * field list as "Y" or "N". The constructor finds the field by id, sets the initial check from the
 * stored value and runs the dependent-field checks once; ChangeHandler, installed through
 * setToggleHandler, repeats them on each toggle. validateCheckBox re-validates every field named
 * by the formula lookup. validateResultCode, run only when an AccessControlManager feature check
 * passes, evaluates those fields' "hidden" attribute formulas against this checkbox's value, then
 * shows or hides their result layouts and sets static isHidden flags on three other widget
 * classes.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FormCheckBox extends FormWidget {

	protected CheckBox _checkbox;
	protected TextView checkText;
	protected List<Field> _fieldData;
	protected Activity _activity;
	protected int _index;
	protected Field mField;
	protected int _priority;
	protected Form mForm;
	protected String mFieldType;
	protected String errMsg;
	protected Map<String, String> _appMesagesMap;
	/**
	 * Index of the most recently constructed checkbox, shared by all instances.
	 */
	public static int _index_static;

	public FormCheckBox(Field field, String fieldType, List<Field> fields,
			Form form, Context context, String property,
			int menu_id, Map<String, String> map, String errorMsg, int statusFlag) {

		super(context, property);

		mField = field;
		_activity = (Activity) context;
		_fieldData = fields;
		mForm = form;
		mFieldType = fieldType;
		_appMesagesMap = map;

		// No break: with duplicate ids the last match wins, and with no match _index stays 0, so
		// the checkbox binds to the first field.
		for (int i = 0; i < fields.size(); i++) {

			if (menu_id == fields.get(i).getId()) {
				_index = i;
				_index_static = _index;
			}
		}

		LinearLayout l_layout = new LinearLayout(context);

		LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		_layoutParams.weight = (float) 0.001;
		l_layout.setLayoutParams(_layoutParams);

		l_layout.setGravity(Gravity.RIGHT);

		l_layout.setPadding(10, 0, 0, 0);

		l_layout.setOrientation(LinearLayout.HORIZONTAL);

		_checkbox = new CheckBox(context);

		_checkbox.setScaleX((float) (0.88));
		_checkbox.setScaleY((float) (0.88));

		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(120,
				90);

		mParam.setMargins(30, 10, 10, 0);

		_checkbox.setLayoutParams(mParam);

		_checkbox.setText("   ");

		// With status 3 the user cannot toggle the box.
		if (statusFlag == 3)
			_checkbox.setClickable(false);

		// Only an exact "Y" checks the box; null, "N" or anything else leaves it unchecked.
		if (_fieldData.get(_index).getValue() != null
				&& _fieldData.get(_index).getValue().equals("Y"))
			_checkbox.setChecked(true);
		else
			_checkbox.setChecked(false);

		checkText = new TextView(context);
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		checkText.setLayoutParams(textParam);
		checkText.setText(Html.fromHtml(getDisplayText()));
		checkText.setGravity(Gravity.CENTER_VERTICAL);
		checkText.setTypeface(null, Typeface.BOLD);
		checkText.setTextSize(18);

		l_layout.addView(checkText);
		l_layout.addView(_checkbox);

		_layout.addView(l_layout);

		// Runs before any listener exists, so dependent fields are checked against the stored
		// value at build time.
		validateCheckBox(form);

		if (AccessControlManager.getInstance().isFeatureIncluded(
				VOCMainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
			validateResultCode(form);
	}

	/**
	 * Reports "1" or "0" from the box state, while the field itself stores "Y" or "N".
	 */
	public String getValue() {

		return String.valueOf((_checkbox.isChecked() ? "1" : "0"));
	}

	@Override
	public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
		super.setToggleHandler(handler);
		// The listener is attached only here, so without a setToggleHandler call a toggle neither
		// updates the field nor revalidates.
		_checkbox.setOnCheckedChangeListener(new ChangeHandler(this));
	}

	class ChangeHandler implements CompoundButton.OnCheckedChangeListener {
		protected FormWidget _widget;

		public ChangeHandler(FormWidget widget) {
			_widget = widget;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// The handler is told before the new value is written, so the field still holds the
			// previous "Y" or "N" at that point.
			if (_handler != null)
				_handler.toggle(_widget);

			if (isChecked)
				_fieldData.get(_index).setValue("Y");
			else
				_fieldData.get(_index).setValue("N");

			Form mSelForm;

			mSelForm = VOCValidationHelper.getUpdatedForm(mForm,
					_fieldData.get(_index));
			validateCheckBox(mSelForm);
			if (AccessControlManager.getInstance().isFeatureIncluded(
					VOCMainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
				validateResultCode(mSelForm);
		}
	}

	private void validateCheckBox(Form mSelForm) {

		List<String> forms = ValidatorFactory.getFormValidator().getFormulaFields(
				_fieldData.get(_index), _fieldData);

		// Each string from getFormulaFields is matched case-insensitively against every field id,
		// so a field listed twice is validated twice.
		for (int i = 0; i < forms.size(); i++) {

			for (int j = 0; j < _fieldData.size(); j++) {

				if (forms.get(i)
						.equalsIgnoreCase("" + _fieldData.get(j).getId())) {
					
					// A null value is replaced by an empty string in the shared list so the
					// toString call below cannot throw.
					if(_fieldData.get(j).getValue() == null)
						_fieldData.get(j).setValue("");

					VOCValidationHelper.validateField(
							_activity,
							mForm,
							_fieldData.get(j),
							j,
							_fieldData.get(j).getValue().toString());
				}
			}
		}

	}

	public void validateResultCode(Form selForm) {

		System.out.println("Index in Checkbox: " + _index);

		List<String> forms = ValidatorFactory.getFormValidator().getFormulaFields(
				_fieldData.get(_index), _fieldData);

		for (int i = 0; i < forms.size(); i++) {

			for (int j = 0; j < _fieldData.size(); j++) {

				if (forms.get(i)
						.equalsIgnoreCase("" + _fieldData.get(j).getId())) {

					// Only attributes named "hidden" whose formula is neither null nor a single
					// space are evaluated; all others are ignored.
					if (_fieldData.get(j).getAttrs() != null
							&& _fieldData.get(j).getAttrs().size() > 0) {

						for (int att = 0; att < _fieldData.get(j).getAttrs()
								.size(); att++) {

							if (_fieldData.get(j).getAttrs().get(att)
									.getName().equalsIgnoreCase("hidden")) {

								// Based on hidden and formula checking whether
								// field required should
								// be shown to user or not

								if (_fieldData.get(j).getAttrs().get(att)
										.getFormula() != null
										&& !_fieldData.get(j).getAttrs()
												.get(att).getFormula()
												.equalsIgnoreCase(" ")) {

									// process the formula
									String stripedFormula = FormValidatorImpl
											.stripFormula(_fieldData.get(j)
													.getAttrs().get(att)
													.getFormula());

									// The three static flags are reset before each evaluation, so
									// they end up reflecting only the last "hidden" formula
									// processed.
									FormSpinner.isHidden = false;
									FormAttachmentsView.isHidden = false;
									FormEditText.isHidden = false;

									boolean flag = processFormula(stripedFormula);

									if (flag) {
										FormSpinner.isHidden = true;
										FormAttachmentsView.isHidden = true;
										FormEditText.isHidden = true;

										// Layouts are looked up by the dependent field's position
										// j, the same key FormDate uses when it registers
										// resultLayout.
										if (FormFragment.resultCodeLayout.get(j) != null)
											FormFragment.resultCodeLayout
													.get(j).setVisibility(
															LinearLayout.GONE);

										if (FormFragment.resultLayout.get(j) != null)
											FormFragment.resultLayout
													.get(j).setVisibility(
															LinearLayout.GONE);
										
										
										showHideAttachment(true, j);
										
									} else {
										
										if (FormFragment.resultCodeLayout.get(j) != null)
											FormFragment.resultCodeLayout
													.get(j).setVisibility(
															LinearLayout.VISIBLE);

										if (FormFragment.resultLayout.get(j) != null)
											FormFragment.resultLayout
													.get(j).setVisibility(
															LinearLayout.VISIBLE);
										
										showHideAttachment(false, j);
									}

								}
							}
						}
					}
				}
			}
		}
	}
	
	public void showHideAttachment(boolean flag, int index) {
		
	}
	
	/**
	 * Compares the quoted value on the right of the formula with this checkbox's own stored value,
	 * not with the field named on the left. StringTokenizer splits on the operator's characters,
	 * so F1!="Y" yields F1 and "Y"; the double quotes are dropped and the result is true when the
	 * value is not Y. The == branch strips single quotes instead, so F1=='N' is true when the
	 * value is N. A formula with neither operator returns false, and one with nothing after the
	 * operator makes nextToken throw.
	 */
	public boolean processFormula(String mFormula) {

		boolean flag = false;
		StringTokenizer strToken;

		if (mFormula.contains("!=")) {

			strToken = new StringTokenizer(mFormula);

			strToken.nextToken("!=");

			String input_value = strToken.nextToken();

			String value = _fieldData.get(_index).getValue();

			if (input_value.equalsIgnoreCase("\"Y\""))
				input_value = "Y";

			if (input_value.equalsIgnoreCase("\"N\""))
				input_value = "N";

			if (!input_value.equals(value))
				flag = true;
			else
				flag = false;

		} else if (mFormula.contains("==")) {

			strToken = new StringTokenizer(mFormula);

			strToken.nextToken("==");

			String input_value = strToken.nextToken();
			String value = _fieldData.get(_index).getValue();

			if (input_value.equalsIgnoreCase("'Y'"))
				input_value = "Y";

			if (input_value.equalsIgnoreCase("'N'"))
				input_value = "N";

			if (input_value.equals(value))
				flag = true;
			else
				flag = false;

		}
		return flag;
	}

}
