/*
 * Wraps a set of already built child widgets in a titled group for one field. The title has an
 * optional "Not Applicable" switch, which sets the field's skip-rule flag to "Y" or "N".
 * setNASwitchButton copies that flag to every matching field in the form's section tree and then
 * revalidates the whole form. The constructor finishes by calling validateResultCode, which uses
 * the field at FormCheckBox._index_static as the controlling value. It evaluates the "hidden"
 * formulas of the fields that formula depends on, and hides or shows their rows through
 * FormFragment's static layout maps.
 */
package com.selvimex.androidutils.genericform.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FormFieldGroup extends FormWidget {
	public Form mForm;
	private List<Field> _fieldList;
	protected RelativeLayout widgetsContainerLayout = null;
	protected TextView _label;
	protected TextView _naLabel;
	private Switch naSwitch;
	protected Activity _activity;
	private int mIndex;
	private Field _field;

	/**
	 * _widgets must already be built, because their views are added right away in list order.
	 * mIndex is the group's position, used for the numbered title and by validateResultCode.
	 */
	public FormFieldGroup(Form mForm, List<Field> _fieldList,
			Field _field, String fieldName, Context context,
			ArrayList<FormWidget> _widgets,int mIndex) {
		super(context, fieldName);
		this.mForm = mForm;
		this._fieldList = _fieldList;
		this._field = _field;
		this._activity =(Activity) context;
		this.mIndex = mIndex;

		widgetsContainerLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams widgetsContainerLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		widgetsContainerLayoutParams.setMargins(15, 15, 15, 15);
		widgetsContainerLayout
		.setLayoutParams(widgetsContainerLayoutParams);
		widgetsContainerLayout.setPadding(20, 20, 20, 20);
		
		
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.setMargins(15, 15, 15, 15);
	
		LinearLayout widgetsLayout = new LinearLayout(context);
		LinearLayout.LayoutParams widgetsLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		widgetsLayoutParams.setMargins(15, 0, 15, 20);
		widgetsLayout.setLayoutParams(widgetsLayoutParams);
		widgetsLayout.setOrientation(LinearLayout.VERTICAL);
		
		for(int i=0; i< _widgets.size(); i++){
			widgetsLayout.addView(_widgets.get(i).getView());
		}
		widgetsContainerLayout.addView(widgetsLayout,
				linearLayoutParams);
		
		
		//If skip rules is 'Y' then hide the child widgets
		if (_field.getSkiprules()!=null && _field.getSkiprules().equals("Y") ) {
			setWidgetsVisibility(false);
			
		} else {
			setWidgetsVisibility(true);
		}

		RelativeLayout.LayoutParams titleHolderParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleHolderParams.setMargins(40, 0, 40, 0);

		LinearLayout titleHolderLayout = new LinearLayout(context);
		titleHolderLayout.setLayoutParams(titleHolderParams);
		
		LinearLayout titlelayout = new LinearLayout(context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titlelayout.setPadding(20, 20, 20, 0);
		titlelayout.setLayoutParams(titleParams);
		titlelayout.setOrientation(LinearLayout.VERTICAL);

		_label = new TextView(context);
		if(!AccessControlManager.getInstance().isFeatureIncluded(VOCMainActivity.getInstance(),"FEATURE_AGCO_CLIENT")) {
			_label.setText(fieldName);
		} else {
			// With the client feature on, the title is numbered from one, so mIndex 2 and the name
			// "Safety" give "3. Safety".
			_label.setText(""+(mIndex+1)+". "+fieldName);
		}
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		_label.setLayoutParams(textParams);
		_label.setTypeface(null, Typeface.BOLD);
		_label.setPadding(15, 0, 15, 0);
		_label.setTextSize(14);

		_label.measure(0, 0); 
		int linelength = _label.getText().length()/40;
		int textViewHeight = linelength*_label.getLineHeight();
		LinearLayout imgLayout = new LinearLayout(context);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imgParams.weight=0.001f;
		imgLayout.setLayoutParams(imgParams);
		imgLayout.setGravity(Gravity.RIGHT);
		imgLayout.setPadding(20, 0, 0, 0);
		imgLayout.setOrientation(LinearLayout.HORIZONTAL);
			naSwitch = new Switch(context); 
			naSwitch.setScaleX(0.88f);
			naSwitch.setScaleY(0.88f);
			LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(120,90);
			mParam.setMargins(40, 10, 10, 0);
			naSwitch.setLayoutParams(mParam);
			naSwitch.setText("   ");
			naSwitch.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
			naSwitch.setTextOff("");
			naSwitch.setTextOn("");
			naSwitch.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
			naSwitch.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
			naSwitch.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
			// Toggling the switch goes through setNASwitchButton. Its own setChecked call fires
			// this listener again only when the checked state actually changes, so the handling
			// settles after at most one repeat.
			naSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					setNASwitchButton(isChecked);
				}
			});
			_naLabel = new TextView(context);
			LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.MATCH_PARENT);
			_naLabel.setLayoutParams(textParam);
			_naLabel.setText("Not Applicable");
			_naLabel.setGravity(Gravity.CENTER_VERTICAL);
			_naLabel.setTypeface(null, Typeface.BOLD);
			_naLabel.setTextSize(18);
			imgLayout.addView(_naLabel);
			imgLayout.addView(naSwitch);
			// The switch row stays hidden unless the field allows skipping (canskiprules "Y").
			imgLayout.setVisibility(View.GONE);

		if (_field.getCanskiprules() != null && _field.getCanskiprules().equals("Y")) {
			// Sync the switch with the field's current skip rules
			if (_field.getSkiprules() != null && _field.getSkiprules().equals("Y")) {
				// Runs after the listener above is attached. When the switch state changes here,
				// the listener runs setNASwitchButton a second time with the same value, repeating
				// the tree update and form validation.
				setNASwitchButton(true);	
			} else {
				setNASwitchButton(false);
			}
			imgLayout.setVisibility(View.VISIBLE);
		}
		
		setLayout(titlelayout,imgLayout);

		titleHolderLayout.addView(titlelayout);
		_layout.addView(titleHolderLayout);
		
		_layout.addView(widgetsContainerLayout);
		
		// Runs after the child widgets are attached, so visibility changes it makes through
		// FormFragment's maps apply to rows that already exist.
		validateResultCode(mForm);
		
		View view = new View(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
		view.setBackground(context.getResources().getDrawable(R.color.form_detials_bg));
		_layout.addView(view);
		
	}
	/**
	 * Writes "Y" or "N" to _field, then searches every section group, section and field of mForm
	 * for entries with _field's id. Only fields whose nested list is non-null are examined. A
	 * match on such a field or on one of its nested fields receives the same skip-rule value, so a
	 * plain top-level field with a null nested list is never updated. Validation of the whole form
	 * with _fieldList runs last, after every copy is in sync.
	 */
	private void setNASwitchButton(boolean isChecked) {
		if (isChecked) {
			naSwitch.setChecked(true);
			_field.setSkiprules("Y");
			setWidgetsVisibility(false);
		} else {
			naSwitch.setChecked(false);
			_field.setSkiprules("N");
			setWidgetsVisibility(true);
		}
		
		if (mForm.getSectionGroups() != null) {
			for (int l = 0; l < mForm.getSectionGroups().size(); l++) {

				if (mForm.getSectionGroups().get(l) != null) {
					if (mForm.getSectionGroups().get(l).getSections() != null) 
					{
						for (int k = 0; k < mForm.getSectionGroups().get(l).getSections().size(); k++) 
						{

							if (mForm.getSectionGroups().get(l).getSections().get(k).getFields() != null) 
							{
								for (int m = 0; m < mForm.getSectionGroups().get(l).getSections().get(k).getFields().size(); m++) 
								{
									if (mForm.getSectionGroups().get(l).getSections().get(k).getFields().get(m).getFieldList() != null) 
									{
										if (_field.getId() == mForm
												.getSectionGroups().get(l).getSections()
												.get(k).getFields().get(m).getId()) 
										{
											mForm
													.getSectionGroups().get(l).getSections()
													.get(k).getFields().get(m).setSkiprules(_field.getSkiprules());
										}
										for (int n = 0; n < mForm.getSectionGroups().get(l).getSections().get(k).getFields().get(m).getFieldList().size(); n++) 
										{
											// FormFieldSet-> Normal Field
											if (_field.getId() == mForm
													.getSectionGroups().get(l).getSections()
													.get(k).getFields().get(m).getFieldList()
													.get(n).getId()) 
											{
												mForm
														.getSectionGroups().get(l).getSections()
														.get(k).getFields().get(m).getFieldList().get(n).setSkiprules(_field.getSkiprules());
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
		VOCValidationHelper.validateForm(_activity, mForm, _fieldList);
	}

	public void setLayout(LinearLayout titlelayout, LinearLayout imgLayout) {
		titlelayout.addView(_label);
		titlelayout.addView(imgLayout);

	}

	/**
	 * Called by the constructor and setNASwitchButton with false when skip rules are "Y" and true
	 * otherwise; the body does nothing in this class.
	 */
	public void setWidgetsVisibility(boolean b) {
	}

	/**
	 * The mIndex adjustment below moves it to the last position only when mIndex is in range, that
	 * field's canskiprules is non-null and the client feature is off. The visibility pass that
	 * follows does not read mIndex.
	 */
	public void validateResultCode(Form mForm)
	{
		System.out.println("Index in FieldGroup: "+mIndex);
		if(_fieldList.size() > mIndex && _fieldList.get(mIndex).getCanskiprules() != null && 
				!AccessControlManager.getInstance().isFeatureIncluded(VOCMainActivity.getInstance(),"FEATURE_AGCO_CLIENT")) 
		{
			mIndex = _fieldList.size()-1;
		}
		
		// Guards the get below; when the controlling index is past the list end, no visibility
		// changes are made.
		if(_fieldList.size() > FormCheckBox._index_static)
		{
			List<String> indexes = ValidatorFactory.getFormValidator().getFormulaFields(_fieldList.get(FormCheckBox._index_static),_fieldList);
			for(int i = 0;i < indexes.size();i++)
			{
				for(int j = 0;j<_fieldList.size();j++)
				{
					// Formula fields come back as id strings, so each is matched against every
					// field id rendered as text; duplicate ids would all be processed.
					if(indexes.get(i).equalsIgnoreCase(_fieldList.get(j).getId()+""))
					{
						if(_fieldList.get(j).getAttrs() != null && _fieldList.get(j).getAttrs().size()>0)
						{
							for(int att =0 ;att<_fieldList.get(j).getAttrs().size();att++)
							{
								// A formula of exactly one space is treated as absent; null
								// formulas are skipped too.
								if(_fieldList.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden") 
										&& _fieldList.get(j).getAttrs().get(att).getFormula() != null && 
										!_fieldList.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
								{
									String actualExp = FormValidatorImpl.stripFormula(_fieldList.get(j).getAttrs().get(att).getFormula());
									// The three static flags are cleared before each evaluation
									// and left true only after a formula that hides, which carries
									// that result into the next widget of each type that is built.
									FormSpinner.isHidden = false;
									FormAttachmentsView.isHidden = false;
									FormEditText.isHidden = false;
									if(processFormula(actualExp))
									{
										FormSpinner.isHidden = true;
										FormAttachmentsView.isHidden = true;
										FormEditText.isHidden = true;
										// The maps are keyed by list position j, matching how rows
										// register themselves, for example FormEditText putting
										// its row under its _index.
										if(FormFragment.resultCodeLayout.get(j) != null){
											FormFragment.resultCodeLayout.get(j).setVisibility(View.GONE);
										}
										if(FormFragment.resultLayout.get(j) != null){
											FormFragment.resultLayout.get(j).setVisibility(View.GONE);
										}
										showHideAttachment(true,j);
									}
									else
									{
										if(FormFragment.resultCodeLayout.get(j) != null){
											FormFragment.resultCodeLayout.get(j).setVisibility(View.VISIBLE);
										}
										if(FormFragment.resultLayout.get(j) != null){
											FormFragment.resultLayout.get(j).setVisibility(View.VISIBLE);
										}
										showHideAttachment(false,j);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Compares the value after the operator with the controlling field's value. "!=" is tested
	 * first, so a formula containing it never reaches the "==" branch. A formula with neither
	 * operator returns false.
	 */
	public boolean processFormula(String formula)
	{
		boolean result = false;
		if(formula.contains("!="))
		{
			StringTokenizer st = new StringTokenizer(formula);
			// Passing delimiters switches the tokenizer to treat each '!' and '=' character as a
			// separator; this call skips the left operand and the next call returns the right. For
			// a!="Y" the right token is "Y" with its double quotes, which are then dropped. Spaces
			// are no longer separators, so a != "Y" yields a token with a leading space that
			// matches neither quoted form.
			st.nextToken("!=");
			String value = st.nextToken();
			String flag = _fieldList.get(FormCheckBox._index_static).getValue();
			if(value.equalsIgnoreCase("\"Y\""))
			{
				value = "Y";
			}
			if(value.equalsIgnoreCase("\"N\""))
			{
				value = "N";
			}
			// Case-sensitive here, so a controlling value of "y" differs from "Y" and the field is
			// hidden.
			if(!value.equals(flag))
			{
				result = true;
			}
			else
			{
				result = false;
			}


		}
		else if(formula.contains("=="))
		{
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("==");
			String value = st.nextToken();
			String flag = _fieldList.get(FormCheckBox._index_static).getValue();
			// This branch strips single quotes, not double: x=='N' gives "N", which then matches a
			// controlling value of "N" or "n" because the comparison ignores case.
			if(value.equalsIgnoreCase("'Y'"))
			{
				value = "Y";
			}
			if(value.equalsIgnoreCase("'N'"))
			{
				value = "N";
			}

			if(value.equalsIgnoreCase(flag))
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		return result;
	}
	/**
	 * Called with true when field j is hidden and false when shown; the body does nothing in this
	 * class.
	 */
	public void showHideAttachment(boolean b, int j) {
		
	}
}
