/*
 * Builds one rating field of a dynamic form: a label, an input chosen by the field's display type,
 * and a red validation message, stacked in the widget's layout and registered with FormFragment
 * under the field's alias. Input changes are written back into the shared field list, and the
 * rating bar also reruns validateResultCode. That method evaluates the hidden-field formulas of
 * this field and of the fields tied to it, and enables or disables the input for display-only
 * rules. Before FormFragment evaluates a formula, its {alias} placeholders are replaced by quoted
 * current values.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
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

public class FormRating extends FormWidget {
	protected Activity _activity;
	protected TextView _label;
	protected int _index;
	protected Map<String, String> _appMesagesMap;
	protected List<Field> _fieldData;
	/**
	 * Empty by default, which builds a text box unless a displaytype attribute sets it.
	 */
	String displayType = "";
	int ratingMaxScale;
	/**
	 * A step of 0.1 lets a bar hold fractional ratings such as 3.7.
	 */
	float ratingStepSize = 0.1f;
	/**
	 * Last rating set through the bar's listener; getValue reads the field's stored value instead.
	 */
	float rating;
	protected Form mForm;
	protected List<FieldProperties> fieldAttrs;
	/**
	 * Static, so one flag is shared by every FormRating.
	 */
	public static boolean isHidden=false;
	
	public FormRating(List<Field> fieldData, Form form,Context context, String property, int id, String aliasId,final Map<String, String> appMesagesMap,
			List<FieldProperties> attrs) {
		super(context, property);
		_appMesagesMap=appMesagesMap;
		mForm=form;
		fieldAttrs = attrs;
		// The context must be an Activity; the cast throws otherwise, and the layout inflater and
		// resources come from it.
		_activity=((Activity)context);
		// A 25 dp height converted to pixels, shared by the label and the validation label.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) MizeUtil.convertDpToPixel(25,_activity));
		mParams.setMargins(10, 0, 10, 0);
		
		_fieldData=fieldData;
		// Finds the field this widget edits by case-insensitive alias; with no match _index stays
		// 0, so the first field is used.
		for(int i=0;i<fieldData.size();i++){
			if(aliasId.equalsIgnoreCase(fieldData.get(i).getAlias())){
				_index=i;
				break;
			}
		}
		
		// Reads scale and displaytype before any view is built, because getRatingBar and
		// getRadioGroup use them; a null value gives scale 0 or an empty type, and a non-numeric
		// scale makes parseInt throw.
		for (int j = 0; j < fieldAttrs.size(); j++) 
		{

			if (fieldAttrs.get(j).getName() != null) 
			{
				switch (fieldAttrs.get(j).getName()) {
				case "scale":
					ratingMaxScale = Integer.parseInt(fieldAttrs.get(j).getValue()!=null?fieldAttrs.get(j).getValue():"0");
					break;
				case "displaytype":
					displayType = fieldAttrs.get(j).getValue()!=null?fieldAttrs.get(j).getValue():"";
					break;
				}
			}
		}
		
		_label = new TextView(context);
		// Only an empty label is hidden; a null label stays visible with no text.
		if(property!=null && property.isEmpty()){
			_label.setVisibility(View.GONE);
		}
		_label.setText(property);
		_label.setLayoutParams(mParams);
		_label.setTextSize(14);
		_label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));

		// One validation label per alias in a static map; a second widget with the same alias
		// replaces the first one's label. It starts empty and hidden.
		FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(mParams);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
		FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
		
		_layout.addView(_label);

		// bars, square and stars all build a rating bar, and getRatingBar picks the layout. radio
		// builds numbered buttons, and any other type, the empty default included, falls back to a
		// numeric text box.
		if (displayType.equalsIgnoreCase("bars")) {
			view=getRatingBar();
			_layout.addView(view);
		} else if (displayType.equalsIgnoreCase("square")) {
			view=getRatingBar();
			_layout.addView(view);
		} else if (displayType.equalsIgnoreCase("radio")) {
			view=getRadioGroup();
			_layout.addView(view);
		} else if (displayType.equalsIgnoreCase("stars")) {
			view=getRatingBar();
			_layout.addView(view);
		}
		else 
		{
			view=getEditText();
			_layout.addView(view);
		}
		
		// Layout order is label, input, then validation message.
		_layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));
		
		// The whole layout is registered so FormFragment can reach it by alias.
		FormFragment.resultLayout.put(_fieldData.get(_index).getAlias(), _layout);
		
		
		// Runs the formula rules once at build time so hidden and display-only states match the
		// stored values before any edit.
		validateResultCode(view);
		

		
		// A stored message, keyed by the field's numeric id as a string, is shown only when
		// neither NA flag of the main activity is set.
		if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag() && _appMesagesMap.get(""+_fieldData.get(_index).getId())!=null) {
			String errMsg=_appMesagesMap.get(""+_fieldData.get(_index).getId());
			FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
			FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Works in two passes: first over the fields whose ids the form validator lists for this
	 * field, then over this widget's own field. The view passed in is what display-only rules
	 * enable or disable.
	 */
	public void validateResultCode(View view)
	{
		System.out.println("Index in TextArea: "+_index);

		List<String> list=ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index),_fieldData);

		// Each listed id is matched to the first field with that id; the break at the end stops
		// there, so a duplicate id is handled once.
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				for(int j=0;j<_fieldData.size();j++){
					if(list.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId())){
						int indexOfBe=0;
						int indexOfEnd =1;
						if(_fieldData.get(j).getAttrs()!=null && _fieldData.get(j).getAttrs().size()>0){
							
							String formula = null;
							
							for(int att=0;att<_fieldData.get(j).getAttrs().size();att++){

								// Visibility is driven only by attributes named hidden with value
								// Y and a formula other than a single space; the evaluated result
								// goes to hideOrShowFields for field j.
								if("hidden".equalsIgnoreCase(_fieldData.get(j).getAttrs().get(att).getName())){
									if("Y".equalsIgnoreCase(_fieldData.get(j).getAttrs().get(att).getValue())){
										if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")){
											String results=null;
											final int jCount=j;
											formula=_fieldData.get(j).getAttrs().get(att).getFormula();
											// Substitution runs only when the formula has at least
											// one { and as many { as }, both counted by
											// FormFragment.getCountOf; otherwise it is neither
											// substituted nor evaluated.
											if(formula!=null && formula.contains("{") && FormFragment.getCountOf(formula, '{')>0 && FormFragment.getCountOf(formula, '{')==FormFragment.getCountOf(formula, '}')){

												int formulaCount=FormFragment.getCountOf(formula, '{');
												int searchFrom = 0;
												// formulaCount bounds the passes; replace removes
												// every copy of a placeholder at once, so later
												// passes may find no { and then do nothing.
												for(int cbIn=0;cbIn<formulaCount;cbIn++){
													indexOfBe=0;
													indexOfEnd =1;
													// Each pass resolves the next {alias} after the
													// previous one, and the value is quoted. For
													// example, {qty} with value 3 becomes '3'. replace()
													// swaps every copy of that placeholder at once.
													indexOfBe =formula.indexOf('{', searchFrom);
													indexOfEnd =formula.indexOf('}', indexOfBe);
													if(indexOfBe != -1 && indexOfEnd != -1){
														String aliasKey=formula.substring(indexOfBe+1, indexOfEnd);
														searchFrom = indexOfEnd + 1;

														// A key holding a space stays in place, and so does
														// a key with no value; searchFrom has already moved
														// past its } so the loop goes on to the next one.
														if(aliasKey.indexOf(' ')==-1){
															String aliasValue=FormFragment.getAliasKeyValueFromMap(aliasKey);
															if(aliasValue!=null){
																// Backslashes are doubled before quotes are escaped,
																// so the backslash added for a quote is not doubled
																// again: O'Neil becomes 'O\'Neil'.
																aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
																formula=formula.replace("{"+aliasKey+"}", "'"+aliasValue+"'");
																// After replacement the quoted value spans indexOfBe
																// to indexOfBe+length+2, so the search resumes just
																// past its closing quote and a { inside the value is
																// not read as a placeholder; for {qty} at 0 with
																// value 3 it resumes at 3.
																searchFrom = indexOfBe + aliasValue.length() + 2;
															}
														}
													}
												}

												/* for Callbacks start */
												EvalListener evalListener = new EvalListener() {
													@Override
													public void onResult(String result) {
														Log.e("ON_RES", result);
														if(result!=null){
															FormFragment.hideOrShowFields(_fieldData,jCount,result);
														}
													}
													@Override
													public void onError(String message) {
														Log.e("ON_ERR", message);
													}
												};
												/* for Callbacks end */


												/* Normal Get result implementation start */
												results=FormFragment.getEvaluatedExpressionValue(formula);
												if(results!=null){
													FormFragment.hideOrShowFields(_fieldData,jCount,results);
												}
												/* Normal Get result implementation end */

											}
										}
									}
								}
							}
						}
						// A null value becomes an empty string so ValidationHelper gets a string,
						// not null.
						if(_fieldData.get(j).getValue()==null){
							_fieldData.get(j).setValue("");
						}
						ValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j,_fieldData.get(j).getValue());
						break;
					}
				}
			}
		}
		
		/* Implement Hidden Field and Display Only Field Start */
		int indexOfBe=0;
		int indexOfEnd =1;
		// Second pass: the same hidden rules, plus displayonly rules, for this widget's own field.
		int j=_index;
		if(_fieldData.get(j).getAttrs()!=null && _fieldData.get(j).getAttrs().size()>0){

			String formula = null;

			for(int att=0;att<_fieldData.get(j).getAttrs().size();att++){
				if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(att).getValue()!=null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")){
					if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")){
						// Resets the static isHidden flags of the other widget classes before this
						// field's formula is evaluated.
						FormSpinner.isHidden=false;
						FormAttachmentsView.isHidden=false;
						FormEditText.isHidden=false;
						FormTextArea.isHidden=false;
						String results=null;
						final int jCount=j;
						formula=_fieldData.get(j).getAttrs().get(att).getFormula();
						indexOfBe=0;
						indexOfEnd =1;
						if(formula!=null && formula.contains("{") && FormFragment.getCountOf(formula, '{')>0 && FormFragment.getCountOf(formula, '{')==FormFragment.getCountOf(formula, '}')){

							int formulaCount=FormFragment.getCountOf(formula, '{');
							int searchFrom = 0;
							for(int cbIn=0;cbIn<formulaCount;cbIn++){
								indexOfBe=0;
								indexOfEnd =1;
								indexOfBe =formula.indexOf('{', searchFrom);
								indexOfEnd =formula.indexOf('}', indexOfBe);
								if(indexOfBe != -1 && indexOfEnd != -1){

									String aliasKey=formula.substring(indexOfBe+1, indexOfEnd);
									searchFrom = indexOfEnd + 1;
									if(aliasKey.indexOf(' ')==-1){
										String aliasValue=FormFragment.getAliasKeyValueFromMap(aliasKey);
										if(aliasValue!=null){
											aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
											formula=formula.replace("{"+aliasKey+"}", "'"+aliasValue+"'");
											searchFrom = indexOfBe + aliasValue.length() + 2;
										}
									}
								}
							}

							/* for Callbacks start */
							EvalListener evalListener = new EvalListener() {
								@Override
								public void onResult(String result) {
									Log.e("ON_RES", result);
									if(result!=null){

										FormFragment.hideOrShowFields(_fieldData,jCount,result);
									}
								}
								@Override
								public void onError(String message) {
									Log.e("ON_ERR", message);
								}
							};
							/* for Callbacks end */


							/* Normal Get result implementation start */
							results=FormFragment.getEvaluatedExpressionValue(formula);
							if(results!=null){

								FormFragment.hideOrShowFields(_fieldData,jCount,results);
							}
							/* Normal Get result implementation end */
						}
					}
					else{
						// hidden=Y with no usable formula passes "true" as the result, the same as
						// a formula that evaluates to true.
						FormFragment.hideOrShowFields(_fieldData,j,"true");			

					}
				}

				// displayonly=Y with a formula enables or disables the whole input by that
				// formula; without a formula the input is disabled.
				if(_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly") && _fieldData.get(j).getAttrs().get(att).getValue()!=null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")){
					if(_fieldData.get(j).getAttrs().get(att).getFormula()!=null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")){

						// The controlling alias is the text before the first ! or =, because
						// StringTokenizer treats its delimiter string as a set of characters; for
						// flag == 'Y' it yields flag.
						String formulaTemp=FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
						StringTokenizer st = null;
						String headerAlias=null;
						if(formulaTemp.contains("!=")){
							st= new StringTokenizer(formulaTemp);
							headerAlias=st.nextToken("!=").trim();
						}else if(formulaTemp.contains("==")){
							st= new StringTokenizer(formulaTemp);
							headerAlias=st.nextToken("==").trim();
						}

						if(headerAlias!=null && !headerAlias.isEmpty()){
							/*Code To check flag exists in Form */	
							for(int aliasCount=0;aliasCount<_fieldData.size();aliasCount++){
								if(headerAlias.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias())){

									// true means the condition holds and disables the input: for
									// flag == 'Y', a Y value disables it and an N value enables
									// it.
									boolean breakFormula=processFormula(formulaTemp,aliasCount);

									if(breakFormula==true){
										setEnabledAll(view, false);
									}
									else{
										setEnabledAll(view, true);
									}
									break;
								}
							}
						}

					}
					else{
						setEnabledAll(view, false);
					}
				}
			}
		}
		/* Implement Hidden Field and Display Only Field End */
	
	}

	/**
	 * Same check as the two-argument form, but against this widget's own field value.
	 */
	public boolean processFormula(String formula){
		boolean result=false;

		if(formula.contains("!=")){

			StringTokenizer st= new StringTokenizer(formula);
			st.nextToken("!=").trim();
			String value=st.nextToken().trim();
			String flag=_fieldData.get(_index).getValue();

			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
				value="Y";
			}

			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
				value="N";			
			}

			if(!value.equals(flag)){
				result=true;
			}
			else{
				result=false;
			}

		}else if(formula.contains("==")){

			StringTokenizer st= new StringTokenizer(formula);
			st.nextToken("==").trim();
			String value=st.nextToken().trim();
			String flag=_fieldData.get(_index).getValue();

			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
				value="Y";
			}

			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
				value="N";			
			}

			if(value.equals(flag)){
				result=true;
			}
			else{
				result=false;
			}
		}

		return result;

	}

	/**
	 * Compares the right-hand side of a single != or == condition with the value of the field at
	 * aliasIndex and returns true when it holds; != is tested first, so a formula holding both is
	 * read as !=.
	 */
	public boolean processFormula(String formula,int aliasIndex) {
		boolean result=false;
		if(formula.contains("!=")){

			StringTokenizer st= new StringTokenizer(formula);
			// nextToken("!=") makes ! and = the delimiters from then on, so the following
			// nextToken() returns the text after the operator up to the next ! or =; for a != 'N'
			// it gives 'N' after trimming.
			st.nextToken("!=").trim();
			String value=st.nextToken().trim();
			String flag=_fieldData.get(aliasIndex).getValue();

			// Y or N in double or single quotes is unquoted; any other value is compared as
			// written, quotes included.
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
				value="Y";
			}

			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
				value="N";			
			}

			// equals is case-sensitive and false for a null field value, so with no value != holds
			// and == fails.
			if(!value.equals(flag)){
				result=true;
			}
			else{
				result=false;
			}

		}else if(formula.contains("==")){

			StringTokenizer st= new StringTokenizer(formula);
			st.nextToken("==").trim();
			String value=st.nextToken().trim();
			String flag=_fieldData.get(aliasIndex).getValue();

			// For ==, Y/N in either quote style is unquoted.
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")){
				value="Y";
			}

			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")){
				value="N";			
			}

			if(value.equals(flag)){
				result=true;
			}
			else{
				result=false;
			}
		} 


		return result;

	}

	/**
	 * The input view: a RatingBar, a RadioGroup of the scale's steps or an EditText.
	 */
	protected View view;

	/**
	 * The rating as the field holds it ("" when not rated).
	 */
	@Override
	public String getValue() {
		String value = _fieldData.get(_index).getValue();
		return value != null ? value : "";
	}

	/**
	 * Shows the rating in the input view, whose listener writes it to the field.
	 */
	@Override
	public void setValue(String value) {
		// For a bar, the input view is the inflated layout, so the bar is looked up by its id. A
		// null or empty value resets it to 0, and setRating fires the bar's listener, which reruns
		// validateResultCode.
		if (view != null && view.findViewById(R.id.ratingBar) instanceof RatingBar) {
			((RatingBar) view.findViewById(R.id.ratingBar)).setRating(value == null || value.isEmpty() ? 0 : Float.parseFloat(value));
		} else if (view instanceof EditText) {
			((EditText) view).setText(value);
		} else if (view instanceof ViewGroup) {
			// A radio input is a scroll view around a layout around the group, so the group is
			// searched for. The value is a 1-based position, so "3" checks the third button; a
			// value above the button count is ignored.
			RadioGroup group = findRadioGroup((ViewGroup) view);
			if (group != null && value != null && !value.isEmpty() && Integer.parseInt(value) <= group.getChildCount()) {
				((RadioButton) group.getChildAt(Integer.parseInt(value) - 1)).setChecked(true);
			}
		}
	}

	/**
	 * Depth-first search that returns the first RadioGroup below parent, or null.
	 */
	private RadioGroup findRadioGroup(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioGroup) {
				return (RadioGroup) child;
			}
			if (child instanceof ViewGroup && findRadioGroup((ViewGroup) child) != null) {
				return findRadioGroup((ViewGroup) child);
			}
		}
		return null;
	}

	/**
	 * Disabling an Android ViewGroup does not disable its children, so the whole tree is walked to
	 * make a bar, group or text box display-only.
	 */
	private void setEnabledAll(View v, boolean enabled) {
		v.setEnabled(enabled);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				setEnabledAll(((ViewGroup) v).getChildAt(i), enabled);
			}
		}
	}

	@Override
	public void setHint(String value) {
		// Only the text box shows a hint; rating bars and radio groups ignore it.
		if (view instanceof EditText) {
			((EditText) view).setHint(value);
		}
	}

	/**
	 * bars and square pick their own layouts and every other type, stars included, uses the star
	 * layout; each must hold a RatingBar with id ratingBar.
	 */
	public View getRatingBar() {
		RatingBar ratingBar;
		View viewLayout;
		if(displayType.equalsIgnoreCase("bars")){
			viewLayout = _activity.getLayoutInflater().inflate(R.layout.ratingbar_bar_layout, null);
			 ratingBar = (RatingBar)viewLayout.findViewById(R.id.ratingBar);
		}
		else if(displayType.equalsIgnoreCase("square")){
			viewLayout = _activity.getLayoutInflater().inflate(R.layout.ratingbar_square_layout, null);
			ratingBar = (RatingBar)viewLayout.findViewById(R.id.ratingBar);
		}
		else{
			viewLayout = _activity.getLayoutInflater().inflate(R.layout.ratingbar_star_layout, null);
			ratingBar = (RatingBar)viewLayout.findViewById(R.id.ratingBar);
		}
		try {
		
			// The scale sets the star count; with the 0.1 step, a scale of 5 allows 0.0 to 5.0 in
			// tenths.
			ratingBar.setNumStars(ratingMaxScale);
			ratingBar.setStepSize(ratingStepSize);


			// A stored value is parsed as a float; a non-numeric one throws, and the catch below
			// then leaves the bar without its listener.
			if(_fieldData!=null && _fieldData.get(_index)!=null && _fieldData.get(_index).getValue()!=null && !_fieldData.get(_index).getValue().isEmpty()){
				ratingBar.setRating(Float.parseFloat(_fieldData.get(_index).getValue()));
			}

			// This local refers to the inflated layout, which validateResultCode enables or
			// disables for display-only rules.
			final View view=viewLayout;
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					ExpandableListFragment.isEdited=true;
					System.out.println("rating value : " + rating);
					// Stored as the float's text, so 3.5 becomes "3.5" and a whole rating such as
					// 3 becomes "3.0".
					_fieldData.get(_index).setValue(String.valueOf(rating));

					FormRating.this.rating = rating;
					// Reruns the formula rules so fields that depend on this rating update at
					// once.
					validateResultCode(view);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}


		return viewLayout;
	}
	
	/**
	 * Validates every field whose id is among this field's formula fields, with
	 * AgcoValidationHelper when AccessControlManager reports that client feature, else with
	 * ValidationHelper; unlike validateResultCode it does not stop at the first matching field.
	 */
	private void validateRatingBar(){
			List<String> list=ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index),_fieldData);
			for(int i=0;i<list.size();i++){
				for(int j=0;j<_fieldData.size();j++){
					if(list.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId())){
						if(_fieldData.get(j).getValue()==null){
							_fieldData.get(j).setValue("");
						}
						if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
							AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
						}
						else{
							ValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
						}
					}
				}
			}
			
		
	}

	public View getRadioGroup() {
		// Nests the group in a horizontal layout inside a scroll view, so a long scale scrolls
		// sideways.
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(_activity);
		LinearLayout imgLayout = new LinearLayout(_activity);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgLayout.setLayoutParams(imgParams);
		imgLayout.setPadding(10, 10, 10, 10);
		imgLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(10, 10, 10, 10);
		final RadioGroup _radioGroup = new RadioGroup(_activity);
		_radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		_radioGroup.setLayoutParams(mParams);

		RadioButton radioButton=new RadioButton(_activity);
		// One button per step, labelled 1 to scale; a scale of 0 gives none. The button that
		// matches a stored integer value starts checked.
		for(int i=1;i<=ratingMaxScale;i++){
			radioButton=new RadioButton(_activity);
			radioButton.setLayoutParams(mParams);
			radioButton.setText(""+i);
			radioButton.setTextSize(14);
			_radioGroup.addView(radioButton);

			// The stored value must be null, empty or an integer string. parseInt throws on a
			// bar-style value like "3.0".
			if(_fieldData!=null && _fieldData.get(_index)!=null && _fieldData.get(_index).getValue()!=null && !_fieldData.get(_index).getValue().isEmpty() && i==Integer.parseInt(_fieldData.get(_index).getValue())){
				radioButton.setChecked(true);
			}
		}
		imgLayout.addView(_radioGroup);
		horizontalScrollView.addView(imgLayout);

		// Stores the checked button's 1-based position, so the third button gives "3"; unlike the
		// rating bar, this does not rerun validateResultCode.
		_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				ExpandableListFragment.isEdited=true;
				RadioButton checkedRadioButton = (RadioButton)radioGroup.findViewById(i);
				int index = radioGroup.indexOfChild(checkedRadioButton);
				_fieldData.get(_index).setValue(""+(index+1));
			}
		});
		// radioButton here is the last button added, or the unattached one from before the loop
		// when the scale is 0, so only that button gets this listener.
		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				ExpandableListFragment.isEdited=true;				
			}
		});
		return horizontalScrollView;
	}

	public View getEditText() {
		final EditText _input = new EditText(_activity);
		_input.setSingleLine(true);
		// setRawInputType asks for a numeric, decimal keyboard without changing the key listener.
		_input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		_input.setPadding(25, 15, 5, 15);

		if(_fieldData.get(_index).getValue()!=null){
			_input.setText(_fieldData.get(_index).getValue());
		}else{
			_input.setText("");
		}
		LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,75);
		mParams2.setMargins(10, 0, 10, 10);
		_input.setLayoutParams(mParams2);
		_input.setBackground(_activity.getResources().getDrawable(
				R.drawable.background_border_form_def_elements));
		_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("On Text change listener.....");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) 
			{
				ExpandableListFragment.isEdited=true;
				// Each edit stores the trimmed text in the field at once; it is not parsed or
				// validated here.
				_fieldData.get(_index).setValue(_input.getText().toString().trim());
				System.out.println("afterTextChanged listener.....");

			}
		});

		return _input;
	}

	
}
