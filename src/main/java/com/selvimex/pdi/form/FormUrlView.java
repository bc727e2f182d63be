/*
 * Builds a form row that shows the field's display text as an underlined, link-colored label;
 * tapping it opens the field's current value as a URL in WebViewActivity when the network is
 * available, or shows a toast when it is not. The constructor finds the field's position in the
 * field list by alias, builds the row, then calls validateResultCode, which reads the field's
 * "hidden" and "displayonly" attributes. For a hidden attribute with a condition, the condition's
 * left operand names another field, and processFormula compares that field's value with the right
 * operand to decide whether the row is hidden or shown. The field list is held by reference and
 * read again on each tap and each evaluation.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.validation.FormValidatorImpl;

import java.util.List;
import java.util.StringTokenizer;

public class FormUrlView extends FormWidget{

	WebView webview;
	/**
	 * Holds the label; validateResultCode hides or shows this whole row.
	 */
	LinearLayout titlelayout;
	protected TextView _label;
	private List<Field> _fieldData;
	/**
	 * Position in _fieldData of the field this view shows; the click handler, validateResultCode
	 * and processFormula(String) all read it.
	 */
	private int _index;
	public FormUrlView(Form form,final List<Field> fieldData, final Context context, String title, int atype, String alias) 
	{
		super(context, title);
		_fieldData = fieldData;

		// There is no break, so if several fields share the alias (ignoring case) the last one
		// wins; if none matches, _index keeps its default 0.
		for (int i = 0; i < fieldData.size(); i++)
		{
			if(alias.equalsIgnoreCase(fieldData.get(i).getAlias()))
			{
				_index = i;
			}
		}
		titlelayout = new LinearLayout(context);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pm.weight = 2;
		titlelayout.setLayoutParams(pm);
		titlelayout.setOrientation(LinearLayout.HORIZONTAL);

		_label = new TextView(context);
		LinearLayout.LayoutParams pm1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pm1.weight = (float) 0.1;
		_label.setLayoutParams(pm1);
		_label.setPadding(10, 10, 0, 10);
		_label.setTextSize(20);

		String tempString =  getDisplayText();
		SpannableString content = new SpannableString(tempString);
		// Underlines the whole label text, from 0 to its length, so it reads as a link.
		content.setSpan(new UnderlineSpan(), 0, tempString.length(), 0);
		_label.setText(content);

		_label.setTextColor(context.getResources().getColor(
				R.color.hyperlinkColor));
		_label.setTag("URL");// The view which is with URL as a tag should be shown in different color.
		_label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The context must be an Activity, or this cast throws ClassCastException on tap.
				Activity currentActivity = (Activity) context;
				// The URL is read at tap time, so a value changed after construction is the one
				// that opens.
				String url = _fieldData.get(_index).getValue();
				if ((url != null) && (!url.isEmpty())) {

					// code to display external link for url..
					if (ConnectionManager.getInstance().isInternetAvailable(
							currentActivity)) 
					{
						Intent webViewIntent = new Intent(currentActivity,
								WebViewActivity.class);
						webViewIntent.putExtra("ACCESS_URL", url);
						// The title passed on is the id of the inspection form held by the main
						// activity, turned into a string by concatenation with an empty string.
						webViewIntent.putExtra("WEBVIEW_TITLE",MainActivity.getMainActivityInstance().getInspectionForm().getId()+ "");
						currentActivity.startActivity(webViewIntent);
					} 
					else 
					{
						Toast.makeText(
								currentActivity,
								currentActivity
								.getResources()
								.getString(
										R.string.MSG_NETWORK_MSG),
										Toast.LENGTH_SHORT).show();

					}
				} else {
					Log.i("FormUrlView.class", "Not a valid url..");
				}
			}
		});
		titlelayout.addView(_label);
		_layout.addView(titlelayout);
		// Runs after titlelayout is added, so the row's visibility is set from the field's
		// attributes as soon as it is built.
		validateResultCode();	
	}
	/**
	 * Applies the field's hidden attribute to this row and parses its displayonly condition. For
	 * hidden with value Y (any case), a missing formula, or one that is exactly a single space,
	 * always hides the row; otherwise the row is hidden when the condition on the referenced field
	 * holds and made visible when it does not. If several hidden attributes exist, the last one
	 * evaluated sets the visibility.
	 */
	public void validateResultCode() {

		System.out.println("Index in TextArea: " + _index);
		int j = _index;
		if ((_fieldData.get(j).getAttrs() != null)
				&& (_fieldData.get(j).getAttrs().size() > 0)) {
			for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
				if (_fieldData.get(j).getAttrs().get(att).getName()
						.equalsIgnoreCase("hidden"))
				{
					if ((_fieldData.get(j).getAttrs().get(att).getValue() != null)
							&& ((_fieldData.get(j).getAttrs().get(att).getValue()
									.equalsIgnoreCase("Y")))) {

						if (_fieldData.get(j).getAttrs().get(att).getFormula() != null
								&& !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
						{
							String formula = _fieldData.get(j).getAttrs().get(att).getFormula();
							formula = FormValidatorImpl.stripFormula(formula);
							String nextToken = null;
							// nextToken(delims) treats '!' and '=' as separate delimiter
							// characters, so for "status != 'Y'" the first token, trimmed, is
							// "status", the alias of the field to test.
							if(formula.contains("!="))
							{
								StringTokenizer st = new StringTokenizer(formula);
								nextToken =  st.nextToken("!=").trim();	
							}
							else if(formula.contains("=="))
							{
								StringTokenizer st = new StringTokenizer(formula);
								nextToken =  st.nextToken("==").trim();
							}


							// Only a non-empty left operand leads to a lookup; a formula with
							// neither operator leaves it null and the row's visibility unchanged.
							if(nextToken != null && !nextToken.isEmpty())
							{
								for (int i = 0; i < _fieldData.size(); i++)
								{
									// Alias matching ignores case and stops at the first match; if
									// no field has that alias, nothing changes.
									if(nextToken.equalsIgnoreCase(_fieldData.get(i).getAlias()))
									{
										// True means the condition holds for the referenced field,
										// which hides this field through FormFragment as well as
										// locally.
										if(processFormula(formula, i))
										{
											FormFragment.hideField(_fieldData.get(j).getType(),
													_fieldData.get(j).getAlias());
											if (titlelayout!= null) {
												titlelayout.setVisibility(View.GONE);
											} 
										}
										else
										{
											if (titlelayout!= null) {
												titlelayout.setVisibility(View.VISIBLE);
											} 
										}
										break;
									}
								}
							}
						}
						else // make field hidden in case there is no formula
						{
							FormFragment
							.hideField(_fieldData.get(j).getType(),
									_fieldData.get(j).getAlias());
							if (titlelayout!= null) {
								titlelayout.setVisibility(View.GONE);
							}
						}
					} 

				}
				// A displayonly attribute with value Y is parsed the same way as hidden, and its
				// condition is evaluated against the referenced field.
				if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly"))
				{
					if ((_fieldData.get(j).getAttrs().get(att).getValue() != null)
							&& ((_fieldData.get(j).getAttrs().get(att).getValue()
									.equalsIgnoreCase("Y")))) {

						if (_fieldData.get(j).getAttrs().get(att).getFormula() != null
								&& !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" "))
						{

							String formula = _fieldData.get(j).getAttrs().get(att).getFormula();
							formula = FormValidatorImpl.stripFormula(formula);
							String nextToken = null;
							if(formula.contains("!="))
							{
								StringTokenizer st = new StringTokenizer(formula);
								nextToken =  st.nextToken("!=").trim();	
							}
							else if(formula.contains("=="))
							{
								StringTokenizer st = new StringTokenizer(formula);
								nextToken =  st.nextToken("==").trim();
							}


							if(nextToken != null && !nextToken.isEmpty())
							{
								for (int i = 0; i < _fieldData.size(); i++)
								{
									if(nextToken.equalsIgnoreCase(_fieldData.get(i).getAlias()))
									{
										processFormula(formula, i);
										break;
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
	 * Evaluates the condition against this view's own field at _index. The tokenizer keeps the
	 * delimiter set from the first call, so the second nextToken returns the text after the
	 * operator: for "status=='Y'" it yields "'Y'", which is unquoted to "Y" and compared
	 * case-sensitively with the field value. Returns false when the formula has neither operator.
	 */
	public boolean processFormula(String formula)
	{
		boolean flag = false;
		if(formula.contains("!="))
		{
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("!=").trim();	

			String  value =  st.nextToken().trim();
			String fieldValue = _fieldData.get(_index).getValue();

			// Only Y and N in single or double quotes are unquoted, and 'y' also becomes Y; any
			// other right operand is compared with its quotes intact.
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) //for option box
				value = "Y";
			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
				value = "N";

			// A null field value never equals the operand, so != gives true and == gives false.
			if(!value.equals(fieldValue))
			{
				flag = true;
			}
			else
			{
				flag = false;
			}

		}
		else if(formula.contains("=="))
		{
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("==").trim();	
			String  value =  st.nextToken().trim();
			String fieldValue = _fieldData.get(_index).getValue();

			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) //for option box
				value = "Y";
			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
				value = "N";

			if(value.equals(fieldValue))
			{
				flag = true;
			}
			else
			{
				flag = false;
			}

		}
		return flag;
	}
	/**
	 * Same evaluation as processFormula(String), but against the field at aliasIndex, which
	 * validateResultCode finds from the formula's left operand. A formula with nothing after the
	 * operator makes the second nextToken throw NoSuchElementException.
	 */
	public boolean processFormula(String formula, int aliasIndex)
	{
		boolean flag = false;
		if(formula.contains("!="))
		{
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("!=").trim();	

			String  value =  st.nextToken().trim();
			String fieldValue = _fieldData.get(aliasIndex).getValue();

			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) //for option box
				value = "Y";
			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
				value = "N";

			// Example: "status != 'N'" with field value "Y" compares "N" with "Y"; they differ, so
			// the result is true.
			if(!value.equals(fieldValue))
			{
				flag = true;
			}
			else
			{
				flag = false;
			}

		}
		else if(formula.contains("=="))
		{
			StringTokenizer st = new StringTokenizer(formula);
			st.nextToken("==").trim();	
			String  value =  st.nextToken().trim();
			String fieldValue = _fieldData.get(aliasIndex).getValue();

			// In this branch single- and double-quoted Y and N are unquoted.
			if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) //for option box
				value = "Y";
			if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
				value = "N";

			// The match is exact and case-sensitive after unquoting, so a field value of "y" does
			// not satisfy == 'Y'.
			if(value.equals(fieldValue))
			{
				flag = true;
			}
			else
			{
				flag = false;
			}

		}
		return flag;
	}
}
