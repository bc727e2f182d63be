/*
 * Renders one read-only labelled value for a dynamic form field described by an MZMetaField. The
 * constructor reads the field's attributes once. getView then inflates the layout, sets the
 * localized label and fills the value through setValueFromDomainMap from the domain model held by
 * MZDomainUtils. It also registers a watcher that writes text changes back into the hosting
 * MZBaseDyActivity's domain JSON string. When a loopModalKey attribute exists, the fill instead
 * scans a JSON array for a matching element; otherwise it picks a format from the label text and
 * attributes.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZLabel extends MZDynamicView {

	/**
	 * Host activity. getView casts it to MZBaseDyActivity to read MODE, the domain JSON string and
	 * the template, so the label depends on being hosted there.
	 */
	Activity mzContext;
	LayoutInflater mzInfalter;
	TextView lableText, iscompulsoryText;
	TextView valueTextView;
	/**
	 * Offset added to the layout's view ids in getView, so labels built with different idNum
	 * values get different ids.
	 */
	int idNum;
	MZMetaField fieldObj;
	Typeface typeface; 
	ArrayList<MZMetaAttrs> attrArr;
	MZDomainUtils domUtils;
	LinearLayout lableValueLinearLayout;
	LinearLayout label_outline_view;
	LinearLayout lableHeadingLinearLayout;
	/**
	 * Attribute values cached in the constructor from the field's attrs and consulted each time
	 * the value is filled.
	 */
	private String appendMapModelKey, showOnlyDate, showOnlyTime;
	private String mapModelKeysDelimiter;
	private String meridianTimeInUI;
	private String isCatalogEntry;
	private String catalogEntity;
	private String isTitle;
    /**
     * Meridian display needs both flags. This one comes from the app property "enableAMPMFormat"
     * equal to "yes", and enableAMPMFormat comes from the attribute ui_convert_time_into_meridian
     * equal to "Y", both compared ignoring case.
     */
    private boolean appProperty_EnableAMPMFormat = false;
    private boolean enableAMPMFormat = false;
	TextView mzlabel_info_icon;
	/**
	 * Reads the formatting attributes up front, so these cached strings keep their values even if
	 * the attrs change later. getValueForKey and setErrorMessage still read the attribute list
	 * each time they run.
	 */
	public MZLabel(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils){
		this.mzContext = context;
		mzInfalter = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = fieldObj;
		// Font asset used for the info icon glyph and passed to the title/value styling.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		attrArr = fieldObj.getAttrs();
		this.domUtils = domUtils;
		appendMapModelKey = MZDomainUtils.getValueFrmAttrs("appendMapModalKey", attrArr);
		showOnlyDate = MZDomainUtils.getValueFrmAttrs("showOnlyDate", attrArr);
		showOnlyTime = MZDomainUtils.getValueFrmAttrs("showOnlyTime", attrArr);
		mapModelKeysDelimiter = MZDomainUtils.getValueFrmAttrs("modelKeysDelimiter", attrArr);
		meridianTimeInUI  = MZDomainUtils.getValueFrmAttrs("ui_convert_time_into_meridian", attrArr);
		isCatalogEntry = MZDomainUtils.getValueFrmAttrs("isCatalogEntry", attrArr);
		catalogEntity = MZDomainUtils.getValueFrmAttrs("catalogEntity", attrArr);
		isTitle = MZDomainUtils.getValueFrmAttrs("isTitle", attrArr);
		// A null property value leaves the flag false.
		if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext, "enableAMPMFormat") != null && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext, "enableAMPMFormat").equalsIgnoreCase("yes")) {
            appProperty_EnableAMPMFormat = true;
        } else {
            appProperty_EnableAMPMFormat = false;
        }
		if (meridianTimeInUI != null && !meridianTimeInUI.trim().isEmpty() && meridianTimeInUI.trim().equalsIgnoreCase("Y")) {
			enableAMPMFormat = true;
        } else {
        	enableAMPMFormat = false;
        }
	}
	@Override
	public View getView(int idNum) throws UIException {
		this.idNum = idNum;
		View vi = mzInfalter.inflate(R.layout.mzlabel_layout, null);
		lableText = (TextView) vi.findViewById(R.id.mztext_lable_text);
		iscompulsoryText = (TextView) vi.findViewById(R.id.iscompulsoryText);
		lableValueLinearLayout = (LinearLayout) vi.findViewById(R.id.lableValueLinearLayout);
		// getValueForKey falls back to the field's map modal key when no "required" attribute
		// exists, so the marker shows only when the attribute, or that fallback, equals Y.
		if(getValueForKey("required") != null && getValueForKey("required").equalsIgnoreCase("Y")){
			iscompulsoryText.setVisibility(View.VISIBLE);
		}else{
			iscompulsoryText.setVisibility(View.GONE);
		}
		label_outline_view = (LinearLayout) vi.findViewById(R.id.label_outline_view);
		mzlabel_info_icon = (TextView) vi.findViewById(R.id.mzlabel_info_icon);
		lableHeadingLinearLayout = (LinearLayout) vi.findViewById(R.id.lableHeadingLinearLayout);
		mzlabel_info_icon.setTypeface(typeface);
		// Label source: with both intl and code, the localized string for the code, with the intl
		// display value passed along; with only intl, its display value; with only code, the
		// localized string with the code itself passed along; with neither, the layout's own text
		// stays.
		if(fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(mzContext, fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0), mzlabel_info_icon));
		}else {
			if (fieldObj.getLabel().getIntl() != null) {
				if (fieldObj.getLabel().getCode() == null) {
					lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));
				}
			} else {
				if (fieldObj.getLabel().getCode() != null)
				{
					lableText.setText(LocalizationHelper.getInstance().getLocaleString(mzContext, fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(), mzlabel_info_icon));
				}
			}
		}
		mzlabel_info_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// The tooltip is anchored to the parent of the outline view and shows the
					// description stored for the label code.
					new MZSnackbar().showToolTip(mzContext,(View) label_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
			}
		});

		valueTextView = (TextView) vi.findViewById(R.id.mztext_lable_value_text);
		setValueFromDomainMap(getValueForKey("mapModalKey"),valueTextView);
		// Ids are offset only after the fill, because the findViewById calls above rely on the
		// layout's original ids.
		valueTextView.setId(valueTextView.getId() + idNum);
		lableText.setId(lableText.getId() + idNum);
		MZStyleUtils.loadTitleValueStyle(valueTextView, lableText, typeface, iscompulsoryText);
		

		if (isTitle!= null && isTitle.equalsIgnoreCase("Y")) {
			lableHeadingLinearLayout.setVisibility(View.GONE);
		}
		
		// Each text change rewrites the activity's domObjJSonString. It parses the current string,
		// sets the new text under the field's mapModalKey attribute and stores the serialized
		// result. A JSONException skips the assignment, so the old string stays. The key is read
		// straight from the attributes, without getValueForKey's fallback.
		valueTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				try {
					((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), s.toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("SETVALUE AFTER", "MZLabel" + "  key : "+MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr) + " # value : "+ domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)));
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s){}
		});
		
		// Both branches disable the value view and apply the grey bordered background, so the
		// label is never editable. Mode 3 additionally hides the required marker, and
		// setErrorMessage also skips mode 3.
		if(((MZBaseDyActivity)mzContext).MODE == 3){
			iscompulsoryText.setVisibility(View.GONE);
			valueTextView.setEnabled(false);
			lableValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);	
		}else{
			valueTextView.setEnabled(false);
			lableValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			}
		
		// For title labels, the heading row is already hidden above. For the client checked by
		// isAClient, the background is also removed and the value is coloured as a link.
		if (isTitle != null && isTitle.equalsIgnoreCase("Y")) {
			if(Utils.getInstance().isAClient("HP")) {
                lableValueLinearLayout.setBackground(null);
				valueTextView.setTextColor(mzContext.getResources().getColor(R.color.blue_link_color_so_template));
			}
		}

		// Error text is applied last, after the value has been filled.
		if(mzContext instanceof MZBaseDyActivity)
			setErrorMessage();
		return vi;
	}

	/**
	 * Shows the short description of a stored AppMessage as the value view's error. The key is the
	 * field's mapModalKey attribute passed through getUpdatedErrorMapKey. Nothing happens in mode
	 * 3, when there is no error map, or when the entry is missing or null.
	 */
	private void setErrorMessage()
	{
		if(((MZBaseDyActivity)mzContext).MODE != 3 && ((MZBaseDyActivity)mzContext).getErrorMsgMap() != null) {
			String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
			if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey))
			{
				if(((MZBaseDyActivity)mzContext).getErrorMsgMap().get(updErrKey) != null) {
					AppMessage appMessage = ((MZBaseDyActivity)mzContext).getErrorMsgMap().get(updErrKey);
					valueTextView.setError(appMessage.getShortDesc());
				}
			}
		}
	}
	/**
	 * Replaces the label text, trimmed. Before getView runs, lableText is null and the call does
	 * nothing.
	 */
	public void setLocaleLable(String localeLable){
		if(lableText != null){
			lableText.setText(localeLable.trim());
		}
	}

	/**
	 * Returns the trimmed value of the first attribute whose name matches key, ignoring case. When
	 * the list is null, empty or has no match, it returns the field's own map modal key rather
	 * than the empty initial value, so callers that test for null see null only when that key is
	 * null.
	 */
	public String getValueForKey(String key){
		String attrValue = "";
		if(attrArr != null && attrArr.size() > 0){
			for (int in = 0; in < attrArr.size(); in++) {
				if(attrArr.get(in).getName().equalsIgnoreCase(key)){
					attrValue = attrArr.get(in).getValue().trim();
				   return attrValue;
				}
			}
		}
		return fieldObj.getMapModalKey();
	}
	/**
	 * Fills the value view. An existing loopModalKey attribute selects the array scan. Otherwise
	 * the value at inKeyStr is formatted from the label text and attributes, and a null or blank
	 * inKeyStr leaves the text untouched.
	 */
	private void setValueFromDomainMap(String inKeyStr, TextView valueTextView){
		String mapKey;
		if (MZDomainUtils.getValueFrmAttrs("loopModalKey", attrArr) != null) {
			mapKey = "loopModalKey";
		} else {
			mapKey = "mapModalKey";
		}
	if(mapKey.equalsIgnoreCase("mapModalKey")) {
		if (getValueForKey("displayValue") != null && getValueForKey("displayValue").equalsIgnoreCase("Y")) {
			String domValueToSet = domUtils.getValue(inKeyStr);
		} else {
			if (inKeyStr != null && inKeyStr.trim().length() > 0) {
				String domVal = domUtils.getValue(inKeyStr);
				Log.e("MZLABEL", "inKey : " + inKeyStr + " domVal : " + domVal);
				if (domVal != null) {
					// Formatting is chosen by the displayed label text, compared ignoring case, so
					// it depends on the localized label set in getView.
					if (lableText.getText().toString().equalsIgnoreCase("total reported time")) {
						if (!domVal.trim().isEmpty()) {
							// The stored value is a count of seconds. A blank value leaves the
							// text unset.
							valueTextView.setText(CommonUtilities.getInstance().getDisplayTimeFromSec(Long.parseLong(domVal.trim())));
						}
					} else if (lableText.getText().toString().equalsIgnoreCase("Estimated Time")) {
						// Hours come from domVal and minutes from the appended key. Example: "3"
						// and "45" give "3 h 45 min". A non-numeric or blank part becomes "00".
						// Parsing as int drops leading zeros, so "05" shows as "5". Without an
						// appended value the text ends after "h ".
						StringBuilder displayText = new StringBuilder("");
						if (!domVal.trim().isEmpty()) {
							if (CommonUtilities.getInstance().isNumeric(domVal)) {
								displayText.append(Integer.parseInt("" + domVal.trim()) + " h ");
							} else {
								displayText.append("00" + " h ");
							}
						} else {
							displayText.append("00" + " h ");
						}
						if (appendMapModelKey != null && domUtils.getValue(appendMapModelKey) != null) {
							String tempTime = domUtils.getValue(appendMapModelKey);
							if (tempTime != null && !tempTime.trim().isEmpty()) {
								if (CommonUtilities.getInstance().isNumeric(tempTime)) {
									displayText.append(Integer.parseInt(tempTime) + " min");
								} else {
									displayText.append("00" + " min");
								}
							} else {
								displayText.append("00" + " min");
							}
						}
						valueTextView.setText(displayText.toString());
					} else {
						if (showOnlyDate!= null && showOnlyDate.equalsIgnoreCase("Y")) {
							// Keeps the first space-separated token, e.g. "A B" shows "A".
							valueTextView.setText(domVal.split(" ")[0]);
						} else if (showOnlyTime != null && showOnlyTime.equalsIgnoreCase("Y")) {
							// Takes the second space-separated token. A value with no space shows
							// empty text.
							String[] dateTimeParts = domVal.split(" ");
							valueTextView.setText(dateTimeParts.length > 1 ? dateTimeParts[1] : "");
						} else if (appendMapModelKey!= null && domUtils.getValue(appendMapModelKey) != null) {
							if (mapModelKeysDelimiter == null) {
								valueTextView.setText(domVal + " " + appendMapModelKey);
							} else {
								// Joins the value, the delimiter and the appended key's value
								// without spaces, e.g. "10", "/" and "20" give "10/20".
								valueTextView.setText(domVal + "" + mapModelKeysDelimiter + "" + domUtils.getValue(appendMapModelKey));
							}
						} else {
							if (appProperty_EnableAMPMFormat && enableAMPMFormat) {
								// convert to meridian format
								HashMap<String, String> resutMap = CommonUtilities.getInstance().getDateTimeIndividually(mzContext, domVal.trim());
								if(resutMap != null && resutMap.size() > 0) {
									String tempDate = null;
									String tempTime = null;
									if(resutMap.containsKey("dt") && resutMap.get("dt") != null) {
										tempDate = resutMap.get("dt");
									}
									if(resutMap.containsKey("tm") && resutMap.get("tm") != null) {
										String tempTime24Hrs = resutMap.get("tm");
										tempTime = CommonUtilities.getInstance().getMeridianTimeAsString(resutMap.get("tm"));
									}
									if(tempDate != null && tempTime != null) {
										domVal = tempDate + " " + tempTime;
									}
								}
								valueTextView.setText(domVal);
							} else {
								if (isCatalogEntry != null && isCatalogEntry.equalsIgnoreCase("Y") && catalogEntity != null) {
									// The domain value at catalogEntity names the entity,
									// getCateLogName maps it to a status catalog, and the
									// catalog's name for domVal is shown.
									valueTextView.setText(CatalogUtils.getInstance().getNameFromCatalog(mzContext, getCateLogName(domUtils.getValue(catalogEntity)), domVal));
								} else {
									valueTextView.setText(domVal);
								}
							}
						}
					}
				} else {
					// No domain value: fall back to the configured default value
					String defVal = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
					MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("defaultValue", attrArr);
					// A default with a formula shows only when the formula evaluates true; a
					// default without one shows only when it is non-blank.
					if ((editableAttr != null && editableAttr.getValue() != null)) {
						if (editableAttr.getFormula() != null) {
							if (domUtils.evalFormula(mzContext, editableAttr.getFormula().trim())) {
								valueTextView.setText(defVal);
							}
						} else {
							if (defVal != null && defVal.trim().length() > 0) {
								valueTextView.setText(defVal);
							}
						}
					}
					// These label checks run after the default is applied, so they overwrite it.
					if (lableText.getText().toString().equalsIgnoreCase("total reported time")) {
						valueTextView.setText(CommonUtilities.getInstance().getDisplayTimeFromSec(Long.valueOf(0)));
					}
					// domVal is null in this branch, so the hours part is never added. The text is
					// only the minutes part, e.g. "15 min", or "00 min" for a blank value. It is
					// empty when no appended value exists, which also clears any default.
					if (lableText.getText().toString().equalsIgnoreCase("Estimated Time")) {
						StringBuilder displayText = new StringBuilder("");
						if (domVal != null) {
							displayText.append((!domVal.trim().isEmpty() ? domVal.trim() : "00") + " h");
						}
						if (appendMapModelKey != null && domUtils.getValue(appendMapModelKey) != null) {
							displayText.append((!domUtils.getValue(appendMapModelKey).trim().isEmpty() ? domUtils.getValue(appendMapModelKey).trim() : "00") + " min");
						}
						valueTextView.setText(displayText.toString());
					}
				}
			}
		}
	} else if (mapKey.equalsIgnoreCase("loopModalKey")) {
		JSONArray loopArray = null;
		// When hasNestedJson is Y, each element's nestedConditionKey string is parsed as its own
		// object before the condition test.
		boolean hasNestedJson = false;
		try {
			String loopModalKey = getValueForKey("loopModalKey");
			if (getValueForKey("hasNestedJson") != null && getValueForKey("hasNestedJson").equalsIgnoreCase("Y")) {
				hasNestedJson = true;
			}
			loopArray = domUtils.getJSArrayValue(loopModalKey);
			String value = "";
			// Every element whose condition key matches overwrites value, so the last match wins.
			// When nothing matches, an empty string is set. optString returns "" rather than null,
			// so these null checks always pass. A missing key reads as an empty string.
			if (loopArray != null) {
				for (int i = 0; i < loopArray.length(); i++) {
					JSONObject jsonObject = loopArray.getJSONObject(i);
					if (jsonObject != null) {
						// The condition attributes are re-read for every element, but they do not
						// change between iterations.
						String nestedConditionKey = MZDomainUtils.getValueFrmAttrs("nestedConditionKey", fieldObj.getAttrs());
						String loopConditionKey = MZDomainUtils.getValueFrmAttrs("loopConditionKey", fieldObj.getAttrs());
						String loopConditionValue = MZDomainUtils.getValueFrmAttrs("loopConditionValue", fieldObj.getAttrs());
						String loopDisplayKey = MZDomainUtils.getValueFrmAttrs("loopDisplayKey", fieldObj.getAttrs());
						if (hasNestedJson) {
							// A nested string that is not a JSON object, including the empty
							// string for a missing key, throws JSONException. The catch below then
							// ends the whole scan and leaves the text unset.
							JSONObject nestedObject = new JSONObject(jsonObject.optString(nestedConditionKey));
							if (nestedObject != null && nestedObject.optString(loopConditionKey) != null && nestedObject.optString(loopConditionKey).equalsIgnoreCase(loopConditionValue)) {
								if (showOnlyDate != null && showOnlyDate.equalsIgnoreCase("Y")) {
									if (nestedObject.optString(loopDisplayKey) != null) {
										// showOnlyDate keeps the first space-separated token here
										// too.
										value = nestedObject.optString(loopDisplayKey).split(" ")[0];
									} else {
										value = "";
									}
								} else {
									if (nestedObject.optString(loopDisplayKey) != null) {
										value = nestedObject.optString(loopDisplayKey);
									} else {
										value = "";
									}
								}
							}
						} else {
							if (jsonObject.optString(loopConditionKey) != null && jsonObject.optString(loopConditionKey).equalsIgnoreCase(loopConditionValue)) {
								if (showOnlyDate != null && showOnlyDate.equalsIgnoreCase("Y")) {
									if (jsonObject.optString(loopDisplayKey) != null) {
										value = jsonObject.optString(loopDisplayKey).split(" ")[0];
									} else {
										value = "";
									}
								} else {
									if (jsonObject.optString(loopDisplayKey) != null) {
										value = jsonObject.optString(loopDisplayKey);
									} else {
										value = "";
									}
								}
							}
						}
					}
				}
				// Set only when the array lookup returned an array; a null array leaves the
				// current text.
				valueTextView.setText(value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// This is applied after every branch, with a space before it. A null lookup appends nothing.
	if(MZDomainUtils.getAttrFromList("appendToMapModalKey", attrArr) != null && MZDomainUtils.getAttrFromList("appendToMapModalKey", attrArr).getValue() != null && !MZDomainUtils.getAttrFromList("appendToMapModalKey", attrArr).getValue().isEmpty() && domUtils.getValue(MZDomainUtils.getAttrFromList("appendToMapModalKey", attrArr).getValue()) != null) {
			valueTextView.setText(valueTextView.getText() + " " + domUtils.getValue(MZDomainUtils.getAttrFromList("appendToMapModalKey",attrArr).getValue()));
		}
	}

	/**
	 * Maps an entity name to the catalog of its statuses, e.g. "Order" gives "OrderStatus".
	 */
	private String getCateLogName(String catalogEntity) {

		String entryName = null;
		// A null or unlisted entity returns null.
		if (catalogEntity == null) {
			return null;
		}
		switch(catalogEntity){
			case "ServiceOrder":
				entryName = "ServiceOrderStatus";
				break;
			case "Order":
				entryName = "OrderStatus";
				break;
			case "Return":
				entryName = "ReturnStatus";
				break;
		}
		return entryName;
	}

	/**
	 * Formats a count of seconds as hours and minutes and drops the leftover seconds. For 3725:
	 * hours 1, remainder 125, minutes 2, giving "1h 2 min". For 59: "0 min". Unparseable input
	 * returns a single space. Both hour branches produce the same format.
	 */
	private String getDisplayTimeFromSec(String totalTimeStr){
		String displayTimeStr = " ";
		Long totaltimeLong = Long.valueOf(0);
		try{
			totaltimeLong = Long.parseLong(totalTimeStr.trim());
		}catch(Exception e){
			return displayTimeStr;
		}

		// Values beyond int range are narrowed by intValue before dividing.
		int timeInt =totaltimeLong.intValue();
		int hours = timeInt/3600;
		int totalMinutes = (timeInt%3600);
		int minutes = totalMinutes/60;
		if(hours>1){
			displayTimeStr = hours + "h " + minutes + " min";
		}else if(hours==1){
			displayTimeStr = hours + "h " + minutes + " min";
		}else{
			displayTimeStr = minutes + " min" ;
		}
		return displayTimeStr;
	}

}
