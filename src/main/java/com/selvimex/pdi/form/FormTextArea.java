/*
 * Builds a labelled multi-line text input for one form field, found in the shared field list by
 * alias, and keeps that field's value, validation message, visibility and editability in step with
 * the input. The constructor creates the label, the input and a red message view that it registers
 * in FormFragment's static maps keyed by alias. It then hooks a text watcher that writes each edit
 * back to the field and re-runs validation. Last it calls validateResultCode, which evaluates
 * hidden formulas and disables the input when a displayonly rule applies. processFormula decides
 * that displayonly rule by comparing a field's value with the right side of a simple != or ==
 * formula.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.AgcoValidationHelper;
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

public class FormTextArea extends FormWidget {

	protected Activity _activity;
	protected TextView _label;
	protected EditText _input;
	/**
	 * Shared list of all fields on the form; the watcher writes this field's value into it in
	 * place, and validateResultCode reads other entries by position.
	 */
	protected List<Field> _fieldData;
	protected Form mForm;
	public static boolean isHidden = false;
	/**
	 * Position of this widget's field in _fieldData; stays 0 when no alias matches, so the widget
	 * then binds to the first field.
	 */
	protected int _index;
	/**
	 * Messages keyed by the decimal string of a field id, read once in the constructor to show a
	 * message under the input.
	 */
	protected Map<String, String> _appMesagesMap;

	public FormTextArea(List<Field> mFieldsData, Form formObj, Context context,
						String label, int container_id, String aliasId, Map<String, String> appMesagesMap,
						final String skipStatus) {
		super(context, label);

		_appMesagesMap = appMesagesMap;
		mForm = formObj;
		_activity = (Activity) context;
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mParams.setMargins(10, 0, 10, 0);


		_fieldData = mFieldsData;
		// Takes the first field whose alias matches ignoring case; the break keeps a later
		// duplicate alias from winning.
		for (int i = 0; i < mFieldsData.size(); i++) {
			if (aliasId.equalsIgnoreCase(mFieldsData.get(i).getAlias())) {
				_index = i;
				break;
			}
		}
		_label = new TextView(context);
		// Only an empty label hides the label view; a null label leaves it visible with no text.
		if (label != null && label.isEmpty()) {
			_label.setVisibility(View.GONE);
		}
		_label.setText(label);
		_label.setSingleLine(false);
		_label.setLayoutParams(mParams);
		_label.setTextSize(14);
		_label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));

		// A new message view replaces any earlier one stored for the same alias, so the view added
		// to this layout below is the one this widget later reads back by alias.
		FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(mParams);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
		// Starts empty and hidden; it becomes visible only when a message is set, as in the server
		// message step below.
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

		_input = new EditText(context);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_input.setSingleLine(false);
		_input.setGravity(Gravity.TOP);
		_input.setPadding(25, 15, 5, 15);
		LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams2.setMargins(10, 0, 10, 10);
		_input.setLayoutParams(mParams2);
		_input.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));

		// The watcher is added before the initial setText below, so loading the stored value also
		// runs through it: the value is stored back trimmed and validation runs once, while
		// isEdited stays unchanged because the text equals the stored value.
		_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

				Form updatedForm = null;

				if (_fieldData.get(_index) != null) {

					// Marks the inspection edited only when the new text differs from the stored
					// value ignoring case; changing 'ok' to 'OK' does not count as an edit, and a
					// null stored value never does.
					if (arg0 != null
							&& _fieldData.get(_index).getValue() != null
							&& !_fieldData.get(_index).getValue()
							.equalsIgnoreCase(arg0.toString())) {
						ExpandableListFragment.isEdited = true;
					}

					// Stores the trimmed text, so '  abc ' is kept as 'abc', while validation
					// below still receives the untrimmed text.
					_fieldData.get(_index).setValue(
							_input.getText().toString().trim());
					System.out.println("On Text change listener.....");

					// Picks the validation helper by the client feature flag; both paths first
					// build an updated form from mForm and this field, then validate with the
					// field's index and raw text.
					if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
						Form updatedAgcoForm = AgcoValidationHelper.getUpdatedForm(mForm,
								_fieldData.get(_index));
						AgcoValidationHelper.validateField(_activity,
								updatedAgcoForm, _fieldData.get(_index), _index,
								_input.getText().toString());
					}else{
						updatedForm = ValidationHelper.getUpdatedForm(mForm,
								_fieldData.get(_index), FormFragment._tableType);
						ValidationHelper.validateField(_activity,
								updatedForm, _fieldData.get(_index), _index,
								_input.getText().toString());

					}


				} else {
					_fieldData.get(_index).setValue(
							_input.getText().toString().trim());
					updatedForm = ValidationHelper.getUpdatedForm(mForm,
							_fieldData.get(_index), FormFragment._tableType);
					ValidationHelper.validateField(_activity, updatedForm,
							_fieldData.get(_index), _index,
							_input.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// A null stored value becomes an empty input.
		if (mFieldsData.get(_index).getValue() != null) {

			_input.setText(mFieldsData.get(_index).getValue());
		} else {

			_input.setText("");
		}

		_layout.addView(_label);
		_layout.addView(_input);
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index)
				.getAlias()));

		// Registers the whole widget layout by alias so it can be looked up elsewhere in the form.
		FormFragment.resultLayout.put(_fieldData.get(_index)
				.getAlias(), _layout);

		Form updatedForm = mForm;
		// Existing inspections are validated once more against the unmodified form; new
		// inspections skip this check.
		if (!ExpandableListFragment.isNewInspect)
			if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
				AgcoValidationHelper.validateField(_activity,
						updatedForm, _fieldData.get(_index), _index,
						_input.getText().toString());
			}else{
				ValidationHelper.validateField(_activity,
						updatedForm, _fieldData.get(_index), _index,
						_input.getText().toString());
			}

		// The message is skipped only when the parent NA flag is set and this NA flag is not; in
		// every other combination a stored message for this field id is shown.
		if (MainActivity.getMainActivityInstance().getParentNAFlag()
				&& !(MainActivity.getMainActivityInstance().getNAFlag())) {
		} else {
			// Show server-side validation message for this field, if any
			if (_appMesagesMap.get("" + _fieldData.get(_index).getId()) != null) {
				String errMsg = _appMesagesMap
						.get("" + _fieldData.get(_index).getId());
				FormFragment.validationLabels.get(_fieldData.get(_index)
						.getAlias()).setText(errMsg);

				FormFragment.validationLabels.get(_fieldData.get(_index)
						.getAlias()).setVisibility(View.VISIBLE);
			}
		}

		// The hide list is matched against String.valueOf of the Field object itself, not its
		// alias or id; a match hides the whole widget and removes the entry, so a later build of
		// the same field is not hidden by that entry.
		if (FormFragment.hideTextAreaField != null
				&& FormFragment.hideTextAreaField.size() > 0
				&& FormFragment.hideTextAreaField.contains("" + String
				.valueOf(_fieldData.get(_index)))) {
			_layout.setVisibility(View.GONE);
			FormFragment.hideTextAreaField.remove("" + String
					.valueOf(_fieldData.get(_index)));

		}

		// Formula rules are applied last, once the input holds the stored value, so a displayonly
		// rule can disable the finished input.
		validateResultCode();
	}

	/**
	 * Applies formula rules in two passes. First, for each id that getFormulaFields returns for
	 * this field, the matching field's hidden=Y formula is filled in and evaluated to hide or show
	 * that field. Second, this field's own hidden and displayonly attributes are applied. A
	 * formula equal to a single space counts as absent.
	 */
	public void validateResultCode() {
		System.out.println("Index in TextArea: " + _index);

		List<String> Ids = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);

		int jCount = 0;

		if (Ids.size() > 0) {

			for (int i = 0; i < Ids.size(); i++) {
				// Ids are compared with the decimal string of each field id ignoring case, and the
				// break after a match means only the first field with that id is handled.
				for (int j = 0; j < _fieldData.size(); j++) {
					if (Ids.get(i).equalsIgnoreCase(
							"" + _fieldData.get(j).getId())) {

						if (_fieldData.get(j).getAttrs() != null
								&& _fieldData.get(j).getAttrs().size() > 0) {

							for (int att = 0; att < _fieldData.get(j)
									.getAttrs().size(); att++) {

								if (_fieldData.get(j).getAttrs().get(att)
										.getName().equalsIgnoreCase("hidden")
										&& _fieldData.get(j).getAttrs().get(att)
										.getValue() != null
										&& _fieldData.get(j).getAttrs().get(att)
										.getValue()
										.equalsIgnoreCase("Y")
										&& _fieldData.get(j).getAttrs().get(att)
										.getFormula() != null
										&& !_fieldData.get(j).getAttrs()
										.get(att).getFormula()
										.equalsIgnoreCase(" ")) {
									jCount = j;
									String Formula = _fieldData.get(j).getAttrs()
											.get(att).getFormula();
									int cbBrace = 0;
									final int cbBraceEnd = 1;

									// Placeholders are filled only when the formula has at least
									// one '{' and the same number of '}'; a formula such as
									// '{a}=={b' is left unevaluated.
									if (Formula != null
											&& Formula.contains("{")
											&& FormFragment.getCountOf(
											Formula, '{') > 0
											&& FormFragment.getCountOf(
											Formula, '{') == FormFragment
											.getCountOf(Formula, '}')) {

										// One pass runs per '{'. Because String.replace fills
										// every copy of a placeholder at once, '{a}=={a}' is
										// finished after the first pass, and the second pass finds
										// no '{' and does nothing.
										int cbCount = FormFragment.getCountOf(
												Formula, '{');

										// Replace each {alias} placeholder with its quoted value
										for (int cbIn = 0; cbIn < cbCount; cbIn++) {

											int openBraceIn = cbBrace;
											int openClosingBraceIn = cbBraceEnd;

											// Each pass looks for the first '{' from cbBrace and
											// the first '}' after it. Replacing a placeholder
											// removes it, and one left in place is stepped over,
											// so the next pass finds the next one. For
											// example, "{a}=={b}" with a=X becomes "'X'=={b}".
											openBraceIn = Formula.indexOf('{',
													openBraceIn);
											openClosingBraceIn = Formula
													.indexOf('}',
															openBraceIn);

											if (openBraceIn != -1) {
												String id = Formula.substring(
														openBraceIn + 1,
														openClosingBraceIn);

												// Text between braces that contains a space is not
												// treated as an alias and stays in the formula.
												if (id.indexOf(' ') == -1) {

													String value = FormFragment
															.getAliasKeyValueFromMap(id);
													if (value != null) {
														// Backslashes are doubled before quotes are escaped,
														// so the backslash added before a quote is not
														// doubled again; a value O'Neil ends up in the
														// formula as 'O\'Neil'.
														value = value.replace("\\", "\\\\").replace("'", "\\'");
														Formula = Formula.replace(
																"{" + id + "}", "'" + value + "'");
													}
												}
												if (Formula.startsWith("{" + id + "}", openBraceIn)) {
													cbBrace = openClosingBraceIn + 1;
												}
											}
										}


										final int j1 =jCount;
										EvalListener listener = new EvalListener() {

											@Override
											public void onResult(String res) {
												Log.e("ON_RES", res);
												if (res != null) {
													FormFragment.hideOrShowFields(
															_fieldData, j1, res);
												}
											}

											@Override
											public void onError(String error) {
												Log.e("ON_ERR", error);
											}
										};

										// A non-null result is passed with the dependent field's
										// index, so that field, not this one, is hidden or shown.
										String results = FormFragment.getEvaluatedExpressionValue(Formula);

										if (results != null) {
											FormFragment.hideOrShowFields(
													_fieldData, j1, results);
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


		// Second pass: this widget's own attributes.
		int j = _index;

		if (_fieldData.get(j).getAttrs() != null
				&& _fieldData.get(j).getAttrs().size() > 0) {

			for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {

				if (_fieldData.get(j).getAttrs().get(att).getName()
						.equalsIgnoreCase("hidden")
						&& _fieldData.get(j).getAttrs().get(att).getValue() != null
						&& _fieldData.get(j).getAttrs().get(att).getValue()
						.equalsIgnoreCase("Y")) {
					if (_fieldData.get(j).getAttrs().get(att).getFormula() != null
							&& !_fieldData.get(j).getAttrs().get(att)
							.getFormula().equalsIgnoreCase(" ")) {
						jCount = j;
						String Formula = _fieldData.get(j).getAttrs().get(att)
								.getFormula();
						int cbBrace = 0;
						final int cbBraceEnd = 1;

						if (Formula != null
								&& Formula.contains("{")
								&& FormFragment.getCountOf(Formula, '{') > 0
								&& FormFragment.getCountOf(Formula, '{') == FormFragment
								.getCountOf(Formula, '}')) {

							int cbCount = FormFragment.getCountOf(Formula, '{');

							// Replace each {alias} placeholder with its quoted value
							for (int cbIn = 0; cbIn < cbCount; cbIn++) {

								int openBraceIn = cbBrace;
								int openClosingBraceIn = cbBraceEnd;

								openBraceIn = Formula.indexOf('{', openBraceIn);
								openClosingBraceIn = Formula.indexOf('}',
										openBraceIn);

								if (openBraceIn != -1) {
									String id = Formula.substring(openBraceIn + 1,
											openClosingBraceIn);

									if (id.indexOf(' ') == -1) {

										String value = FormFragment
												.getAliasKeyValueFromMap(id);
										if (value != null) {
											value = value.replace("\\", "\\\\").replace("'", "\\'");
											Formula = Formula.replace(
													"{" + id + "}", "'" + value
															+ "'");
										}
									}
									if (Formula.startsWith("{" + id + "}", openBraceIn)) {
										cbBrace = openClosingBraceIn + 1;
									}
								}
							}


							final int j1 =j;
							EvalListener listener = new EvalListener() {

								@Override
								public void onResult(String res) {
									Log.e("ON_RES", res);
									if (res != null) {
										FormFragment.hideOrShowFields(
												_fieldData, j1, res);
									}
								}

								@Override
								public void onError(String error) {
									Log.e("ON_ERR", error);
								}
							};

							String results = FormFragment.getEvaluatedExpressionValue(Formula);

							if (results != null) {
								FormFragment.hideOrShowFields(_fieldData,
										j1, results);
							}

						}
					} else {
						// A hidden=Y attribute with no formula passes the fixed result 'true' for
						// this field.
						FormFragment.hideOrShowFields(_fieldData, j, "true");
					}
				}



				// This check is independent of the hidden check, so one attribute can be tested
				// for both kinds of rule, and a later displayonly attribute can override the
				// enabled state set by an earlier one.
				if (_fieldData.get(j).getAttrs().get(att).getName()
						.equalsIgnoreCase("displayonly")
						&& _fieldData.get(j).getAttrs().get(att).getValue() != null
						&& _fieldData.get(j).getAttrs().get(att).getValue()
						.equalsIgnoreCase("Y")) {

					//displayonly and formula present
					if (_fieldData.get(j).getAttrs().get(att).getFormula() != null
							&& !_fieldData.get(j).getAttrs().get(att)
							.getFormula().equalsIgnoreCase(" ")) {

						//controlling field
						String formula = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());

						String label = null;

						if (formula.contains("!=")) {
							StringTokenizer st = new StringTokenizer(formula);
							// nextToken("!=") treats '!' and '=' as separate delimiter characters,
							// so the controlling alias is the trimmed text before the first of
							// either; for status != 'Y' it is status. A formula with neither
							// operator leaves label null and the input untouched.
							label = st.nextToken("!=").trim();

						} else if (formula.contains("==")) {
							StringTokenizer st = new StringTokenizer(formula);
							label = st.nextToken("==").trim();
						}

						if (label != null && !label.isEmpty()) {

							for (int aliasCount = 0; aliasCount < _fieldData.size(); aliasCount++) {

								// The controlling field is found by alias ignoring case, and its
								// value, not this field's, decides the state: a true result
								// disables and greys the input, and false enables it.
								if (label.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias())) {

									//process the formula
									if(processFormula(formula, aliasCount)){
										_input.setEnabled(false);
										_input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);

									}else{
										_input.setEnabled(true);
									}
									break;
								}
							}
						}

					} else {
						//displayonly and no formula present
						_input.setEnabled(false);
						// Without a formula the displayonly attribute locks the input regardless
						// of any field value.
						_input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);

					}
				}
			}
		}
	}


	/*Pass a formula already stripped with FormValidatorImpl.stripFormula()*/
	public boolean processFormula(String formula){
		// Compares this widget's own field value with the right side of the formula.
		boolean result = false;

		if (formula.contains("!=")) {
			StringTokenizer st = new StringTokenizer(formula);
			String controlField = st.nextToken("!=").trim();
			// nextToken(String) also replaces the tokenizer's delimiters, so this plain
			// nextToken() returns the text after the operator up to the next '!' or '='; for
			// status != 'Y' that is 'Y' with its quotes.
			String value = st.nextToken().trim();

			//result is true when the formula value differs from the current value
			String currentVal = _fieldData.get(_index).getValue();

			// Only quoted Y or N, in either case, are unwrapped, and they become upper case; any
			// other quoted value is compared with its quotes still on.
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
				value = "Y";
			}

			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
				value = "N";
			}

			// The comparison is case-sensitive, and a null current value counts as different; with
			// value Y, a current 'Y' gives false while 'y' or null gives true.
			if(!value.equals(currentVal)){
				result = true;
			}else{
				result = false;
			}

		} else if (formula.contains("==")) {

			StringTokenizer st = new StringTokenizer(formula);
			String controlField = st.nextToken("==").trim();
			String value = st.nextToken().trim();

			//result is true when the formula value equals the current value
			String currentVal = _fieldData.get(_index).getValue();

			// In the "==" branch single- and double-quoted Y/N are unwrapped.
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
				value = "Y";
			}

			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
				value = "N";
			}

			// Here a null current value gives false; with value N, a current 'N' gives true and
			// 'n' gives false.
			if(value.equals(currentVal)){
				result = true;
			}else{
				result = false;
			}
		}

		// Returns false when the formula holds neither operator.
		return result;
	}

	/*Overloaded method*/

/*Pass a formula already stripped with FormValidatorImpl.stripFormula()*/
	public boolean processFormula(String formula, int aliasIndex){
		// Works like the single-argument form but reads the value of the field at aliasIndex,
		// which validateResultCode passes as the controlling field it found by alias.
		boolean result = false;

		if (formula.contains("!=")) {
			StringTokenizer st = new StringTokenizer(formula);
			String controlField = st.nextToken("!=").trim();
			String value = st.nextToken().trim();

			//result is true when the formula value differs from the current value
			String currentVal = _fieldData.get(aliasIndex).getValue();

			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
				value = "Y";
			}

			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
				value = "N";
			}

			if(!value.equals(currentVal)){
				result = true;
			}else{
				result = false;
			}

		} else if (formula.contains("==")) {

			StringTokenizer st = new StringTokenizer(formula);
			String controlField = st.nextToken("==").trim();
			String value = st.nextToken().trim();

			//result is true when the formula value equals the current value
			String currentVal = _fieldData.get(aliasIndex).getValue();

			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
				value = "Y";
			}

			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
				value = "N";
			}

			if(value.equals(currentVal)){
				result = true;
			}else{
				result = false;
			}
		}

		return result;
	}


	@Override
	public String getValue() {
		// Returns the raw input text, which may keep spaces that the stored field value has had
		// trimmed.
		return _input.getText().toString();
	}

	@Override
	public void setValue(String value) {
		// Setting text fires the watcher, so the field value is updated and validated as it is for
		// typed input.
		_input.setText(value);
	}

	@Override
	public void setHint(String value) {
		_input.setHint(value);
	}

}
