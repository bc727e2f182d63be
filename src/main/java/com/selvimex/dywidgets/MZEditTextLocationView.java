/*
 * Renders a form field that holds an address line and fills related address fields from either the
 * device's current location or a place picked from a places autocomplete list. The constructor
 * resolves the domain keys for each address part from the field's attributes, and getView builds
 * the widgets and wires the location icon and suggestion list. Both fill paths write into the
 * activity's shared domObjJSonString through domUtils, rebuild domUtils from the new string, and
 * ask the parent container to reload. The country code is stored in selectedCountryCode before the
 * state lookup runs, because updateStateCode reads it to request the state list.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.placesAPI.FetchAddressAsyncTask;
import com.selvimex.androidutils.placesAPI.FetchAddressListener;
import com.selvimex.androidutils.placesAPI.PlacesAutocompleteAdapter;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import models.AddressComponents;
import models.AutoPopulateAddresses;

import org.json.JSONException;
import org.json.JSONObject;

public class MZEditTextLocationView extends MZDynamicView {
	/**
	 * Domain keys for the main value and each address part; each is resolved once in the
	 * constructor from the field attributes.
	 */
	String mapModalKey=null;
	String addressLine2Key=null;
	String addressLine3Key=null;
	String addressCityKey=null;
	String addressCountryKey=null;
	String addressStateKey=null;
	String addressZIPKey=null;

	Activity mzContext;
	LayoutInflater mzInfalter;
	MZMetaField fieldObj;
	Typeface typeface;
	ArrayList<MZMetaAttrs> attrArr;
	MZDomainUtils domUtils;
	AutoCompleteTextView mzAutoCompleteText;
	TextView lableText;
	TextView mzedittxt_ttf_clear_icon;
	EditText valueEditText;
	TextView iscompulsoryText;
	TextView et_error_msg;
	LinearLayout etValueLinearLayout;
	TextView mz_et_error_icon;
	ImageView mz_icon_location;
	private PlacesAutocompleteAdapter placesAutocompleteAdapter;
	MZDynamicViewContainer parentViewContainer;
	TextView mzedittext_lable_info_icon;
	/**
	 * Three-letter country code from the last fill; updateStateCode depends on it being set first.
	 */
	private String selectedCountryCode,selectedStateCode;

	public MZEditTextLocationView(Activity context, MZMetaField obj, MZDomainUtils mzDomUtils,MZDynamicViewContainer m_parentViewContainer) {
		this.mzContext=context;
		this.mzInfalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = obj;
		this.typeface = Typeface.createFromAsset( context.getAssets(), "fonts/ccmize.ttf");
		this.attrArr = obj.getAttrs();
		this.domUtils=mzDomUtils;
		// A key missing from the attributes resolves to the field's own map modal key (see
		// getValueForKey), so writes for that address part land on the same key as the main value.
		this.mapModalKey=getValueForKey("mapModalKey",attrArr);
		this.addressLine2Key=getValueForKey("addressLine2Key",attrArr);
		this.addressLine3Key=getValueForKey("addressLine3Key",attrArr);
		this.addressCityKey=getValueForKey("addressCityKey",attrArr);
		this.addressCountryKey=getValueForKey("addressCountryKey",attrArr);
		this.addressStateKey=getValueForKey("addressStateKey",attrArr);
		this.addressZIPKey=getValueForKey("addressZIPKey",attrArr);
		this.parentViewContainer=m_parentViewContainer;
	}

	@Override
	public View getView(int indexId) throws UIException {
		// Inflated with no parent, so the caller must attach the returned view.
		View returnView = mzInfalter.inflate(R.layout.mzedittxt_with_location_layout, null);
		this.lableText = (TextView)returnView.findViewById(R.id.mzedittxt_lable_text);
		this.iscompulsoryText = (TextView)returnView.findViewById(R.id.iscompulsoryText);
		this.valueEditText = (EditText)returnView.findViewById(R.id.mzedittxt_edit_text);
		this.et_error_msg = (TextView)returnView.findViewById(R.id.et_error_msg);
		this.etValueLinearLayout = (LinearLayout)returnView.findViewById(R.id.etValueLinearLayout);
		this.mz_et_error_icon = (TextView)returnView.findViewById(R.id.mz_et_error_icon);
		this.mzedittxt_ttf_clear_icon = (TextView)returnView.findViewById(R.id.mzedittxt_ttf_clear_icon);
		this.mz_icon_location=(ImageView)returnView.findViewById(R.id.iconMyLocation);
		this.mzAutoCompleteText=(AutoCompleteTextView)returnView.findViewById(R.id.mzAutoCompleteText);
		this.mz_et_error_icon.setTypeface(this.typeface);
		this.mzedittxt_ttf_clear_icon.setTypeface(this.typeface);

		// The same style helper is applied to the hidden plain edit text and to the autocomplete
		// view, which is the one the user types into.
		MZStyleUtils.loadTitleValueStyle(this.valueEditText,this.lableText,this.typeface,this.iscompulsoryText);
		MZStyleUtils.loadTitleValueStyle(this.mzAutoCompleteText,this.lableText,this.typeface,this.iscompulsoryText);
		setErrorMessage();
		// Runs after setErrorMessage and before the adapter is attached, so setting the stored
		// text here does not go through the autocomplete adapter.
		setValueFromDomainMap(mapModalKey,mzAutoCompleteText);

		this.mz_icon_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setCurrentLocation();
			}
		});

		// Suggestions come from the places adapter; a chosen row is a display string that the
		// adapter maps back to a place id for the details request.
		this.placesAutocompleteAdapter = new PlacesAutocompleteAdapter(mzContext, android.R.layout.simple_list_item_1);
		mzAutoCompleteText.setAdapter(this.placesAutocompleteAdapter);
		mzAutoCompleteText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				String str = (String) adapterView.getItemAtPosition(i);
				fetchAddress(placesAutocompleteAdapter.getPlaceID(str));
			}
		});

		// When no "required" attribute exists, getValueForKey returns the map modal key, so the
		// marker shows only if that value equals "Y".
		if (getValueForKey("required",attrArr) != null && (getValueForKey("required",attrArr)).equalsIgnoreCase("Y")) {
			this.iscompulsoryText.setVisibility(View.VISIBLE);
		}
		else {
			this.iscompulsoryText.setVisibility(View.GONE);
		}
		// Label selection: with both a display value and a code, the localized string falls back
		// to the display value; with only a display value, that is shown as is; with only a code,
		// the code is its own fallback.
		if(this.fieldObj.getLabel().getIntl()!=null && this.fieldObj.getLabel().getCode()!=null){
			this.lableText.setText(LocalizationHelper.getInstance().getLocaleString(this.fieldObj.getLabel().getCode(),MZDomainUtils.getDispValue(this.fieldObj.getLabel().getIntl(),0)));
		}else{
			if(this.fieldObj.getLabel().getIntl()!=null) {
				if(this.fieldObj.getLabel().getCode()==null){
					this.lableText.setText(MZDomainUtils.getDispValue(this.fieldObj.getLabel().getIntl(),0));
				}
			}else if(this.fieldObj.getLabel().getCode()!=null){
				this.lableText.setText(LocalizationHelper.getInstance().getLocaleString(this.fieldObj.getLabel().getCode(),this.fieldObj.getLabel().getCode(), this.mzedittext_lable_info_icon));
			}
		}

		if(this.mzContext instanceof MZBaseDyActivity) {
			// mode 3 is the read-only view mode
			if (((MZBaseDyActivity) mzContext).MODE == 3) {
				this.mzAutoCompleteText.setEnabled(false);
				this.mzAutoCompleteText.setHint("");
				this.mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
				this.mz_icon_location.setVisibility(View.GONE);
				this.etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				this.iscompulsoryText.setVisibility(View.GONE);
			}
			else {
				this.mzAutoCompleteText.setEnabled(true);
				this.etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
			}
		}

		return returnView;
	}
	/**
	 * Case-insensitive lookup by attribute name that returns the trimmed value of the first match;
	 * on null or empty attributes, or no match, it returns the field's map modal key rather than
	 * null.
	 */
	public String getValueForKey(String key_name, ArrayList<MZMetaAttrs> attributeArr) {
		if (attributeArr != null && attributeArr.size() > 0) {
			for (int in = 0; in < attributeArr.size(); in++) {
				if (attributeArr.get(in).getName().equalsIgnoreCase(key_name)) {
					return attributeArr.get(in).getValue().trim();
				}
			}

		}
		return fieldObj.getMapModalKey();
	}
	/**
	 * Shows an error only when the host is the dynamic activity, it is not in read-only mode, and
	 * its error map has a non-null entry for this field's updated key. The colour comes from the
	 * severity-to-colour map, so an unknown severity would give Color.parseColor a null string.
	 */
	private void setErrorMessage() {
		if (this.mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).MODE != 3 && ((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
			String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", this.fieldObj.getAttrs()));
			if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey)!=null) {
				AppMessage appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey);
				if (appMessage != null && appMessage.getShortDesc() != null) {
					mz_et_error_icon.setVisibility(View.VISIBLE);
					String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
					mz_et_error_icon.setTextColor(Color.parseColor(colorStr));
					et_error_msg.setText(appMessage.getShortDesc());
					et_error_msg.setTextColor(Color.parseColor(colorStr));
					et_error_msg.setVisibility(View.VISIBLE);
				}
			}
			else {
				// This branch runs only when no entry exists, so a present entry without a short
				// description leaves the icon in its current state.
				mz_et_error_icon.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Prefers the stored domain value; only when that is blank does it apply the "defaultValue"
	 * attribute and also write it back into the domain JSON, so the default is saved even if the
	 * user never edits the field.
	 */
	private void setValueFromDomainMap(String inKeyStr, AutoCompleteTextView autoCompleteTextView) {
		if (inKeyStr != null && inKeyStr.trim().length() > 0) {
			String domVal = this.domUtils.getValue(inKeyStr);
			Log.e("MZEDIT", "inKey : " + inKeyStr + " domVal : " + domVal);
			if (domVal != null && domVal.trim().length() > 0) {
				autoCompleteTextView.setText(domVal);
			}
			else {
				String defVal = MZDomainUtils.getValueFrmAttrs("defaultValue", this.fieldObj.getAttrs());
				if (defVal != null && defVal.trim().length() > 0) {
					autoCompleteTextView.setText(defVal);
					// The cast assumes the host is the dynamic activity; a JSON parse failure is
					// logged and leaves the text set but the domain string unchanged.
					try {
						((MZBaseDyActivity) mzContext).domObjJSonString = this.domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", this.attrArr), defVal.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
					} catch (JSONException e1) {
						Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The bundle holds the text for the dialog shown when GPS is off; the manager then delivers
	 * results to the listener below.
	 */
	private void setCurrentLocation(){
		Bundle loc_bundle = new Bundle();
		loc_bundle.putString("title","GPS settings");
		loc_bundle.putString("message","GPS is not enabled. Do you want to go to settings menu?");
		loc_bundle.putString("button_one","Settings");
		loc_bundle.putString("button_two","Cancel");

		MZLocationListener locationListener = new MZLocationListener() {
			@Override
			public void onRecieveCurrentLocation(String cuurentLocation, Location location) {

			}

			@Override
			public void onRecieveCurrentAdrdressLocation(List<Address> address, Location location, boolean canceled) {
				try {
					// Only the first geocoded address is used, and only when the lookup was not
					// canceled; an empty list throws and is caught by the outer handler.
					if ((!canceled) && (address != null)) {
						if (address.get(0) != null) {
							if (address.get(0).getAddressLine(0) != null && !address.get(0).getAddressLine(0).trim().isEmpty()) {
								String line_one = address.get(0).getAddressLine(0).trim();
								// keep only the first two comma-separated parts of the address line
								StringBuilder adrBuilder = new StringBuilder();
								StringTokenizer adrLineTokenizer = new StringTokenizer(line_one, ",");
								// With a single token the builder stays empty and line_one keeps
								// the whole trimmed line.
								if (adrLineTokenizer != null && adrLineTokenizer.countTokens() > 1) {
									int countTokens = 0;
									while ((adrLineTokenizer.hasMoreElements()) && countTokens <= 1) {
										String temp = adrLineTokenizer.nextToken();
										adrBuilder.append(temp != null ? (temp + ",") : "");
										countTokens++;
									}
								}

								if (adrBuilder != null && adrBuilder.toString() != null && !adrBuilder.toString().trim().isEmpty()) {
									line_one = adrBuilder.toString().substring(0, adrBuilder.toString().lastIndexOf(","));
								}

								// Both the plain edit text and the visible autocomplete get the
								// value before it is written to the domain under mapModalKey.
								valueEditText.setText(line_one != null ? line_one : "");
								mzAutoCompleteText.setText(line_one != null ? line_one : "");
								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModalKey, line_one, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								// Rebuilt so later reads through domUtils see the line just
								// written.
								domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

							}
							if (address.get(0) != null) {
								if (address.get(0).getCountryName() != null && !address.get(0).getCountryName().trim().isEmpty()) {
									// Computed before updateStateCode, which needs
									// selectedCountryCode to request the matching state list.
									selectedCountryCode = getCountryCode(address.get(0).getCountryName());
									((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressCountryKey, selectedCountryCode, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								}
								// The state is written later, inside updateStateCode's listener,
								// and only when a matching state is found.
								if(address.get(0).getAdminArea() != null && !address.get(0).getAdminArea().trim().isEmpty()){
									updateStateCode(address.get(0).getAdminArea());
								}

								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressLine2Key, (address.get(0).getSubLocality() != null ? address.get(0).getSubLocality() : ""), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressLine3Key, (address.get(0).getSubAdminArea() != null ? address.get(0).getSubAdminArea() : ""), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressCityKey, (address.get(0).getLocality() != null ? address.get(0).getLocality() : ""), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressZIPKey, (address.get(0).getPostalCode() != null ? address.get(0).getPostalCode() : ""), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								// Each preceding write parses the latest domObjJSonString, so the
								// writes chain; the rebuild makes the combined result visible
								// through domUtils.
								domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
							}

							// Reload so sibling fields bound to the address keys show the new
							// values.
							if (parentViewContainer != null) {
								parentViewContainer.reloadUI();
							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		MZLocaionManager manager = new MZLocaionManager(mzContext, loc_bundle, locationListener);
		manager.onRequestCurrentLocation(true);
	}

	/**
	 * Builds a place details request from google_api_services.properties, asking only for the name
	 * and address components. If the properties cannot be loaded, nothing is requested.
	 */
	private void fetchAddress(String placeID) {
		try {
			StringBuilder uri = new StringBuilder();
			Properties props = CommonUtilities.getInstance().getServiceProperties(mzContext, "google_api_services.properties");
			if (props != null) {
				uri.append(props.getProperty("PLACES_API_BASE"));
				uri.append(props.getProperty("PLACES_API_TYPE_DETAILS"));
				uri.append("/json");
				uri.append("?key=" + props.getProperty("API_KEY"));
				uri.append("&placeid=" + placeID);
				uri.append("&fields=name,address_component");

				FetchAddressAsyncTask fetchAddressAsyncTask = new FetchAddressAsyncTask(mzContext, uri.toString(), new FetchAddressListener() {
					@Override
					public void onAddressFetched(String jsonStr) {
						// Only a response whose "status" is "ok" (any case) is parsed; its
						// "result" object becomes an AutoPopulateAddresses and goes to
						// populateAddress.
						if (jsonStr != null) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(jsonStr);
								if (jsonObject != null) {
									if (jsonObject.optString("status") != null && jsonObject.optString("status").equalsIgnoreCase("ok")) {
										if(jsonObject.optString("result") != null) {
											AutoPopulateAddresses response = new Gson().fromJson(jsonObject.getString("result"), AutoPopulateAddresses.class);
											populateAddress(response);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				// The result returns through onAddressFetched above, so populateAddress runs only
				// after the fetch completes.
				fetchAddressAsyncTask.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps place details address components onto the address keys. A component whose types contain
	 * several of these categories feeds each of them.
	 */
	private void populateAddress(AutoPopulateAddresses response) {
		try {
			StringBuilder lineValue2 = new StringBuilder();
			StringBuilder lineValue3 = new StringBuilder();
			StringBuilder cityValue = new StringBuilder();
			StringBuilder zipcodeValue = new StringBuilder();
			String stateNameNameFetched = "";
			String countryNameFetched = "";
			// The adapter is detached while the chosen name is set, so AutoCompleteTextView does
			// not filter and reopen the suggestion list for the new text; it is reattached
			// afterwards for later typing.
			mzAutoCompleteText.setAdapter(null);
			mzAutoCompleteText.setText(response.getName());
			mzAutoCompleteText.setAdapter(placesAutocompleteAdapter);

			for (AddressComponents addressComponent : response.getAddress_components()) {

				if (addressComponent.getTypes().contains("sublocality_level_2")) {
					lineValue2.append(addressComponent.getLong_name());
				}
				if (addressComponent.getTypes().contains("sublocality_level_1")) {
					if(!lineValue2.toString().trim().isEmpty()) {
						lineValue2.append(", ");
					}
					lineValue2.append(addressComponent.getLong_name());
				}
				if (addressComponent.getTypes().contains("administrative_area_level_2")) {
					lineValue3.append(addressComponent.getLong_name());
				}
				if (addressComponent.getTypes().contains("administrative_area_level_1")) {
					// State and country keep only the last matching component, while the builders
					// append every match.
					stateNameNameFetched = addressComponent.getLong_name();
				}
				if (addressComponent.getTypes().contains("locality")) {
					cityValue.append(addressComponent.getLong_name());
				}
				if (addressComponent.getTypes().contains("postal_code")) {
					zipcodeValue.append(addressComponent.getLong_name());
				}
				if (addressComponent.getTypes().contains("country")) {
					countryNameFetched = addressComponent.getLong_name();
				}

			}

			// Resolved first, because updateStateCode needs selectedCountryCode; an unknown
			// country gives "", which skips the state lookup.
			selectedCountryCode = getCountryCode(countryNameFetched);
			((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModalKey, response.getName(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
			((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressCountryKey, selectedCountryCode != null ? selectedCountryCode : "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
			updateStateCode(stateNameNameFetched);
			((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressLine2Key, lineValue2.toString() != null ? lineValue2.toString() : "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
			((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressLine3Key, lineValue3.toString() != null ? lineValue3.toString() : "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
			((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressCityKey, cityValue.toString() != null ? cityValue.toString() : "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
			((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressZIPKey, zipcodeValue.toString() != null ? zipcodeValue.toString() : "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
			// Rebuild after the chained writes so domUtils reflects the final string before the
			// reload.
			domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

			if (parentViewContainer != null) {
				parentViewContainer.reloadUI();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the input case-insensitively against each stored country's two-letter code,
	 * three-letter code or name, and returns the three-letter code of the first match. A missing
	 * list, a parse error, a null field or no match all give "".
	 */
	private String getCountryCode(String countryFullName) {
		try {
			Country[] countryArray = new Gson().fromJson(CommonUtilities.getInstance().getPreference(mzContext, "COUNTRY_LIST"), Country[].class);
			if (countryArray != null && countryArray.length > 0) {
				for (Country curCountry : countryArray) {
					if (curCountry.getCode().equalsIgnoreCase(countryFullName) || curCountry.getCode3().equalsIgnoreCase(countryFullName) || curCountry.getName().equalsIgnoreCase(countryFullName)) {
						return curCountry.getCode3();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Requests the state list for selectedCountryCode and, in the callback, stores the code of the
	 * first state whose code or name matches stateName. Nothing is written if there is no match or
	 * the response is not SUCCESS.
	 */
	private void updateStateCode(String stateName){
		// A one-element array, so the anonymous listener can assign the matched code to a captured
		// variable.
		final String[] state = {("")};
		try {
			if(selectedCountryCode != null && selectedCountryCode.trim().length() > 0) {
				RetreiveStateListener statesListener = new RetreiveStateListener() {
					@Override
					public void onRetreiveListOfStates(MizeResponse updatedResponseOfStates) {
						try {
							if (updatedResponseOfStates != null && updatedResponseOfStates != null && updatedResponseOfStates.getMeta() != null && updatedResponseOfStates.getMeta().getStatus() != null && updatedResponseOfStates.getItems() != null && updatedResponseOfStates.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								String json = new Gson().toJson(updatedResponseOfStates.getItems());
								final State[] stateArray = new Gson().fromJson(json, State[].class);
								if (stateArray != null && stateArray.length > 0) {
									for(State curState : stateArray){
										if(curState.getCode().equalsIgnoreCase(stateName) || curState.getName().equalsIgnoreCase(stateName)){
											state[0] = curState.getCode();
											((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(addressStateKey,state[0] != null ? state[0] : "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
											domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

											if (parentViewContainer != null) {
												parentViewContainer.reloadUI();
											}
											// Stops at the first match, so only one state write
											// and one reload happen per response.
											break;
										}

									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				SharedPreferences session = mzContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
				// Request body with the country's three-letter code and a locale made from the
				// session language code (empty if unset) and the same country code.
				String json = "{\"code3\":\"" + selectedCountryCode + "\",\"intls\":[{\"locale\":{\"languageCode\":\"" + session.getString("LANG_CODE", "") + "\",\"countryCode\":\"" + selectedCountryCode + "\"}}]}";
				Bundle bundle = new Bundle();
				bundle.putString("json", json);
				// The empty-string guard repeats the earlier length check; with a blank code no
				// request is sent.
				if (!selectedCountryCode.equals("")) {
					RetrieveStates retreiveStates = new RetrieveStates(statesListener);
					retreiveStates.getListOfStates(mzContext, bundle);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
