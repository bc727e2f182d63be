/*
 * Builds one checkbox row of a dynamic form from field metadata attributes, and writes its state
 * back into the hosting activity's domain JSON string. The constructor reads the attributes once
 * and sets the swap and reset flags. getView inflates the layout, picks the label, shows any
 * stored error, takes the checked state from the domain values, and then installs the listeners. A
 * check change writes "Y" or "N" under the model key, may swap and clear other keys, and raises
 * the activity-wide data-changed flag. Whether the box can be edited depends on the activity MODE
 * and on the "editable" attribute, which may carry a JS formula.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZCheckBox extends MZDynamicView {
	Activity mzContext;
	CheckBox checkBox;
	LayoutInflater mzInfalter;
	MZMetaField fieldObj;
	ArrayList<MZMetaAttrs> attrArr;
	LinearLayout checkbox_outline_view,cbValueLinearLayout;
	int idNum;
	Typeface typeface;
	TextView mzcheckbox_lable_info_icon,checkbox_error_msg;
	MZDomainUtils domUtils;
	/**
	 * Both flags are computed once in the constructor, so the change listener tests booleans
	 * rather than searching the attribute list again.
	 */
	boolean hasSwappingModelKeys = false,hasResetModelKeys = false;
	
	/**
	 * Constructor 
	 * @param context
	 */
	public MZCheckBox(Activity context, MZMetaField inField, MZDomainUtils inDomUtils){
		mzContext = context;
		mzInfalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fieldObj = inField;
		attrArr = inField.getAttrs();
		domUtils = inDomUtils;
		// The font comes from the app assets and is applied only to the label info icon in
		// getView.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		// The swap flag is set whenever the attribute exists, whatever its value. The reset flag
		// needs the value Y in any case, so "y" sets it and "N" does not.
		if(MZDomainUtils.getValueFrmAttrs("swapArrayModelkey", attrArr) != null) {
		    hasSwappingModelKeys = true;
		}
        if(MZDomainUtils.getValueFrmAttrs("resetValues", attrArr) != null && MZDomainUtils.getValueFrmAttrs("resetValues", attrArr).equalsIgnoreCase("Y")){
            hasResetModelKeys = true;
        }
        
	}

	@Override
	public View getView(int in_idNum) throws UIException {
		// The views are held in instance fields, and the listeners below read those fields. They
		// therefore act on the views inflated by the latest getView call.
		idNum = in_idNum;
		View inflatedView = mzInfalter.inflate(R.layout.mzcheckbox_layout, null);
		checkBox = (CheckBox) inflatedView.findViewById(R.id.chckbox);
		mzcheckbox_lable_info_icon = (TextView)inflatedView.findViewById(R.id.mzcheckbox_lable_info_icon);
		checkbox_error_msg = (TextView)inflatedView.findViewById(R.id.checkbox_error_msg);
		mzcheckbox_lable_info_icon.setTypeface(typeface);
		checkbox_outline_view = (LinearLayout)inflatedView.findViewById(R.id.checkbox_outline_view);
		
		TextView txt_hyperlink = (TextView)inflatedView.findViewById(R.id.txt_hyperlink);
		// The checkbox and the hyperlink text are visible only when isHyperLinkCheckbox is Y and a
		// consent definition exists. In every other case both are GONE. The link text is the first
		// intl agreement followed by an anchor, which Html.fromHtml turns into a span.
		if(MZDomainUtils.getValueFrmAttrs("isHyperLinkCheckbox", attrArr)!=null && MZDomainUtils.getValueFrmAttrs("isHyperLinkCheckbox", attrArr).equalsIgnoreCase("Y")){
			if(MZBaseDyActivity.consentDefinition != null){
				String linkText = MZBaseDyActivity.consentDefinition[0].getIntls().get(0).getAgreement();
				Spanned link = Html.fromHtml(linkText+". <a href=policy>Privacy policy</a>");
				checkBox.setVisibility(View.VISIBLE);
				txt_hyperlink.setVisibility(View.VISIBLE);
				txt_hyperlink.setText(link);
			}else{
				
				checkBox.setVisibility(View.GONE);
				txt_hyperlink.setVisibility(View.GONE);
			}
		}else{
			checkBox.setVisibility(View.GONE);
			txt_hyperlink.setVisibility(View.GONE);
		}
		
		
		// The click stores the hyperLinkAction attribute as a tag on the view under the
		// txt_hyperlink id, then hands the view to performActions. The cast requires the hosting
		// activity to be an MZActivity_Edit_SO.
		txt_hyperlink.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String modalKey = MZDomainUtils.getValueFrmAttrs("hyperLinkAction", attrArr);
				v.setTag(R.id.txt_hyperlink, modalKey);
				((MZActivity_Edit_SO)mzContext).performActions(v);
			}
			
		});
		// This default check runs before setValueFromDomainMap, so a stored value overrides it. A
		// stored "N", for example, unchecks the box again.
		if(MZDomainUtils.getValueFrmAttrs("defaultValue", attrArr) != null && MZDomainUtils.getValueFrmAttrs("defaultValue", attrArr).equalsIgnoreCase("Y")){
			checkBox.setChecked(true);
		}
        // Label choice works as follows. With both intl and code, a localized lookup runs that
        // falls back to the first intl display value. With intl only, the first display value is
        // used. With code only, the lookup falls back to the code itself. With neither, no text is
        // set.
        if(fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null)
            checkBox.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0),mzcheckbox_lable_info_icon ));
        else if(fieldObj.getLabel().getIntl() != null) {
            if(fieldObj.getLabel().getCode() == null)
                checkBox.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
        }
        else if(fieldObj.getLabel().getCode() != null)
            checkBox.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),fieldObj.getLabel().getCode(),mzcheckbox_lable_info_icon ));
		
		setErrorMessage();
		// The model key comes from the mapModalKey attribute or, failing that, from the field's
		// own map key.
		setValueFromDomainMap(getValueForKey("mapModalKey"), checkBox);
		cbValueLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.cbValueLinearLayout);
		// The listener is installed only after the initial setChecked calls, so building the view
		// writes nothing back to the domain JSON.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// This flag belongs to the listener instance and is never reset. Once a hyperlink
			// checkbox has set it, every later change refreshes the UI.
			public boolean needUpdate=false;
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				   if (isChecked) {
				       // The write happens only when both the domain string and domUtils are
				       // non-null. domUtils is rebuilt from the current string before the write
				       // and again after it, so later reads see the new value.
				       if((((MZBaseDyActivity) mzContext).domObjJSonString != null) && (domUtils != null)){
							domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
							 try {
								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(
										 getValueForKey("mapModalKey"), "Y", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
				       // Swapping runs only when the box is checked. If the array at the
				       // configured key has at least two entries, it is replaced by a two-entry
				       // array holding entry 1 then entry 0. For example, [A,B,C] becomes [B,A].
				       if(hasSwappingModelKeys){
				           try{
			                    JSONArray arr = domUtils.getJSONArrValueForKey(MZDomainUtils.getValueFrmAttrs("swapArrayModelkey", attrArr), ((MZBaseDyActivity) mzContext).domObjJSonString);
			                    if(arr != null && arr.length() > 1){
			                        JSONArray swpArr = new JSONArray();
			                        swpArr.put(arr.getJSONObject(1));
                                    swpArr.put(arr.getJSONObject(0));
										((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(
												MZDomainUtils.getValueFrmAttrs("swapArrayModelkey", attrArr),
												swpArr.toString(),
												new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString))
												.toString();
			                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
			                    }
				           }catch (Exception e) {
                            e.printStackTrace();
                        }
				       }
				       // Reset runs only when the box is checked. It splits resetMapModalKeys on
				       // commas and writes "" to each key, so "a,b" clears a and b. The keys are
				       // not trimmed.
				       if(hasResetModelKeys){
				           try{
			                String[] swithArrStrArr = MZDomainUtils.getValueFrmAttrs("resetMapModalKeys", attrArr).split(",");
			                if(swithArrStrArr != null && swithArrStrArr.length > 0){
			                    for(String key : swithArrStrArr){
									((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(key, "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
			                    }
			                }
			                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
				           }catch (Exception e) {
                            e.printStackTrace();
                        }
				       }
				   } else {
					   // Unchecking writes "N" under the same guard and refresh sequence as
					   // checking, but it neither swaps nor resets.
					   if(((MZBaseDyActivity) mzContext).domObjJSonString != null && domUtils != null){
							domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
							 try {
								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(
										 getValueForKey("mapModalKey"), "N", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
				   }
				   // Only checkboxes whose isHyperLinkCheckbox attribute is Y trigger the UI
				   // refresh below.
				   if(MZDomainUtils.getValueFrmAttrs("isHyperLinkCheckbox",attrArr).equalsIgnoreCase("Y"))
	        			needUpdate=true;
				   if(needUpdate)
				   {
					   // The refresh calls updateUI on whichever activity type hosts the view. It
					   // then invalidates any open field-group dialogs, passing the freshly
					   // rebuilt domUtils.
					   if(mzContext instanceof MZActivity){
							((MZActivity)mzContext).updateUI();
					   }else if(mzContext instanceof MZActivity_Edit_SO){
						   ((MZActivity_Edit_SO)mzContext).updateUI();
					   }
					   if(mzContext instanceof MZBaseDyActivity){
						   if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null)
							   ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
						   if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null)
							   ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
					   }
				   }
				   // This static flag is set on every change, whether the box is checked or
				   // unchecked.
				   MZBaseDyActivity.isDataChangeDetected = true;
			  }
		});
		
		// The tooltip shows the label code's description, anchored to the parent of the outline
		// view.
		mzcheckbox_lable_info_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MZSnackbar mSnackbar = new MZSnackbar();
				mSnackbar.showToolTip(mzContext, (View)checkbox_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
			}
		});
		MZStyleUtils.loadCheckBoxStyle(checkBox);
		
		// When MODE is 3 the box is disabled and greyed; otherwise it is enabled with a
		// transparent background. The same MODE 3 check is repeated after the editable handling,
		// so MODE 3 overrides a static editable value.
		if(mzContext instanceof MZBaseDyActivity){
			if(((MZBaseDyActivity)mzContext).MODE == 3){
				cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
	        	checkBox.setEnabled(false);
			}
			else{
				cbValueLinearLayout.setBackgroundResource(android.R.color.transparent);
				checkBox.setEnabled(true);
			}
		}
		
		// With a formula and editable Y, the box is disabled only when the result is "false". With
		// a formula and editable N, the box stays enabled only when the result is "false"; "true",
		// any other result or an error disables it. Without a formula, only N disables. The
		// formula callbacks only ever disable the box.
		MZMetaAttrs editMetaAttr = MZDomainUtils.getAttrFromList("editable", attrArr);
		if(editMetaAttr != null && editMetaAttr.getValue() != null) {
			if(editMetaAttr.getFormula() != null && !editMetaAttr.getFormula().isEmpty()) {
				if(editMetaAttr.getValue().equalsIgnoreCase("Y")) {
					EvalListener listener = new EvalListener() {
						@Override
						public void onResult(String result) {
							Log.e("ON_RES", result);
							if(result != null && result.equalsIgnoreCase("true")) {
							}else if(result != null && result.equalsIgnoreCase("false")){
								cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
								checkBox.setEnabled(false);
							}
						}
						@Override
						public void onError(String errForm) {
							Log.e("ON_ERR", errForm);
						}
					};
						domUtils.evalJSFormula(mzContext, editMetaAttr.getFormula().trim(), listener);
					} else if(editMetaAttr.getValue().equalsIgnoreCase("N")) {
					EvalListener listener = new EvalListener() {
						@Override
						public void onResult(String result) {
							Log.e("ON_RES", result);
							if(result != null && result.equalsIgnoreCase("true")) {
								cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
								checkBox.setEnabled(false);
				        	}else if(result != null && result.equalsIgnoreCase("false")) {
							} else{
				        		cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
								checkBox.setEnabled(false);
				        	}
						}
						@Override
						public void onError(String errForm) {
							Log.e("ON_ERR", errForm);
							cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
							checkBox.setEnabled(false);
						}
					};
					domUtils.evalJSFormula(mzContext, editMetaAttr.getFormula().trim(), listener);
				}
			} else {
				if(editMetaAttr.getValue().equalsIgnoreCase("Y")) {
					
				} else if(editMetaAttr.getValue().equalsIgnoreCase("N")) {
					cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
					checkBox.setEnabled(false);
				}
			}
		}
		if(mzContext instanceof MZBaseDyActivity){
			if(((MZBaseDyActivity)mzContext).MODE == 3){
				cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
	        	checkBox.setEnabled(false);
			}
		}
		 EvalListener listener = new EvalListener() {
				@Override
				public void onResult(String result) {
					Log.e("ON_RES", result);
				}
				@Override
				public void onError(String errForm) {
					Log.e("ON_ERR", errForm);
				}
			};
		return inflatedView;
	}
	
	/**
	 * Set the error message for the field if it is in the map
	 */
	private void setErrorMessage() {
        if(mzContext instanceof MZBaseDyActivity){
            if(((MZBaseDyActivity)mzContext).MODE != 3){
                if(((MZBaseDyActivity)mzContext).getErrorMsgMap() != null) {
                    String updErrKeyStr = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
                    if(((MZBaseDyActivity)mzContext).getErrorMsgMap().containsKey(updErrKeyStr) && ((MZBaseDyActivity)mzContext).getErrorMsgMap().get(updErrKeyStr) !=null ){
                        AppMessage aMsg = ((MZBaseDyActivity)mzContext).getErrorMsgMap().get(updErrKeyStr);
                        if(aMsg != null && aMsg.getShortDesc() != null){
                            String sevrityColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(aMsg.getSeverity()));
                            checkbox_error_msg.setText(aMsg.getShortDesc());
                            checkbox_error_msg.setTextColor(Color.parseColor(sevrityColor));
                            checkbox_error_msg.setVisibility(View.VISIBLE);
                        }
                    }else {
                        checkbox_error_msg.setVisibility(View.GONE);
                    }
                }
            }
        }
	}

	/**
	 * Set value to the check Box from the JSON Domain map with the key passed as input to this method
	 * @param inKeyStr
	 * @param valueChckBox
	 */
	private void setValueFromDomainMap(String inKeyStr, CheckBox valueChckBox){
		// A blank or null key is ignored. A value of "Y" in any case checks the box, any other
		// non-null value unchecks it, and null leaves the current state unchanged.
		if(inKeyStr != null && inKeyStr.trim().length()>0){
			String inKey = inKeyStr;
			String value = domUtils.getValue(inKey);
			if( value != null){
				if(value.equalsIgnoreCase("Y"))
					valueChckBox.setChecked(true);
				else
					valueChckBox.setChecked(false);
			}
		}
	}
	/**
	 * Get the value for a key from the field meta attributes
	 * @param key
	 * @return
	 */
	public String getValueForKey(String key) {
		// Returns the trimmed value of the first attribute whose name matches case-insensitively.
		// For example, mapModalKey=" a.b " gives "a.b". When no attribute matches, the field's own
		// map key is returned.
		if(attrArr != null && attrArr.size()>0) {
			for(int in=0; in<attrArr.size(); in++ ) {
				if(attrArr.get(in).getName().equalsIgnoreCase(key))
					return attrArr.get(in).getValue().trim();
			}
		}
		// Default model key
		return fieldObj.getMapModalKey();
	}
	
}
