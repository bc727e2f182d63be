/*
 * Builds one form field that shows a dropdown of catalog entries, or a free-text box when no
 * catalog list arrives, and writes the chosen code or typed text into the host activity's domain
 * JSON under the field's mapModalKey attribute. The constructor reads the field's attributes and
 * derives bracket indexes from that key, and getView inflates the layout, applies mode styling,
 * starts the asynchronous catalog load and wires the listeners. The load callback installs the
 * list with a blank first entry and restores the stored value. A selection writes the code, may
 * reload the whole UI for country keys or for reloadSection fields, and can run a catalog's
 * serviceGET action, whose response is mapped back into the domain. The shared state lives on the
 * host cast to MZBaseDyActivity or MZActivity: domObjJSonString, templateJSONObject,
 * refreshingFromAliasId, refreshFieldVal and isDataChangeDetected.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.DropdownAction;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.ServiceParams;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.dyadapters.MZCatalogAdapter;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * component to show spinner
 */
public class MZEditableSpinnerView {

	/**
	 * Assigned in initializeViews, so they are null until getView has run; the icon text views get
	 * the asset typeface there.
	 */
	TextView lableText, iscompulsoryText, mzEidtSpinnerErrorMsg, mzeidtablespinner_error_icon, mzeidtablespinner_ttf_downarrow_icon,
			mzeidtablespinner_et_error_icon, mzeidtablespinner_et_ttf_clear_icon;
	EditText valueEditText;
	MZCatalogAdapter adapter;
	Spinner spinner;
    /**
     * Null until the catalog callback runs; after it, position 0 is a blank entry, so spinner
     * positions index this list directly.
     */
    ArrayList<DropdownModel> catalogList = null;
    private boolean isDirty = false;
    /**
     * Catalog definition delivered with the item list; its action is what performAction runs after
     * a selection.
     */
    CatalogDefn curCatDefn = null;
	View inflatedView = null;
	LayoutInflater mzInfalter;
	ProgressBar catalog_item_progressbar;
	Activity mzContext;
	Typeface typeface;
	MZMetaField fieldObj;
	ArrayList<MZMetaAttrs> attrArr;
	MZDomainUtils domUtils;
	/**
	 * Text between the first '[' and ']' of mapModalKey, or "0"; sent with the catalog request and
	 * substituted for "[index]" in service params.
	 */
	String index;
	/**
	 * Text between the last '[' and ']' of mapModalKey, or "0"; equals index when the key has only
	 * one bracket pair.
	 */
	String repeatedIndex;
	LinearLayout valueEditTxtLinearLayout, valueSpinnerLinearLayout;

	/**
	 * getIndex and getRepeatedIndex read attrArr through getValueForKey, so they must run after
	 * attrArr is assigned.
	 */
	public MZEditableSpinnerView(Activity m_context, MZMetaField fieldObj, MZDomainUtils domUtils) {
		super();
		this.mzContext = m_context;
		this.fieldObj = fieldObj;
		this.mzInfalter = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
		this.attrArr = fieldObj.getAttrs();
		this.domUtils = domUtils;
		this.index = getIndex();
		this.repeatedIndex = getRepeatedIndex();
	}

	/**
	 * Inflates a fresh layout on each call; idNum offsets the child ids so several instances can
	 * live in one screen. catalogList is reset so a selection fired before the new load completes
	 * hits the empty-list guard.
	 */
	public View getView(int idNum) throws UIException {
		inflatedView = mzInfalter.inflate(R.layout.mzeditable_spinner_layout, null);
		initializeViews(inflatedView);
		catalogList = null;
		// Only an attribute value of "Y", in any case, shows the required marker; a missing
		// attribute hides it.
		if ("Y".equalsIgnoreCase(getValueForKey("required"))) {
			iscompulsoryText.setVisibility(View.VISIBLE);
		} else {
			iscompulsoryText.setVisibility(View.GONE);
		}
		MZStyleUtils.loadCatalogStyle(iscompulsoryText, lableText, mzeidtablespinner_ttf_downarrow_icon, typeface);
        MZStyleUtils.loadTitleValueStyle(valueEditText, lableText, typeface, iscompulsoryText);
		// Mode styling is applied before the load starts; the load callback re-applies the
		// spinner's enabled state once the adapter is set.
		changeUIFromMode();
		// Any failure starting the catalog load is printed and swallowed, so the view is still
		// returned, without a list.
		try {
			loadCatalogList(this.getValueForKey("dropDownName"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The label keeps its layout text when no localized label is present.
		if (fieldObj.getLabel().getIntl() != null) {
			lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
		}

		mzeidtablespinner_et_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				valueEditText.setText("");
			}
		});

		// Every text change is written straight into the domain JSON, not just the final text.
		valueEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if(charSequence.length() > 0)
				mzeidtablespinner_et_ttf_clear_icon.setVisibility(View.VISIBLE);
				else
				mzeidtablespinner_et_ttf_clear_icon.setVisibility(View.GONE);	
				
				// Parses the current domain string, sets the typed text under mapModalKey and
				// stores the serialized result; on a JSONException the domain string stays as it
				// was.
				try {
					((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
							.setValueAndRetUpdateJSON(
									MZDomainUtils.getValueFrmAttrs(
											"mapModalKey", attrArr), charSequence.toString(),
									new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
									((MZBaseDyActivity) mzContext).templateJSONObject).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isDirty = true;
				Log.e("SETVALUE AFTER", "MZEditableSpinner  key : "
						+ MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)
						+ " # value : " + domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int item, long arg3) {
				// Nothing is written while the list is empty or not yet loaded, but
				// isDataChangeDetected is still set after this block for every selection event.
				if (catalogList != null && catalogList.size() > 0) {
                    // Store the selected code in the domain
                    try {
						// The old domain string is kept so the country check can compare against
						// the value before this write. For example, a key containing "country"
						// whose previous value was "A" and new code "B" triggers a full reload
						// with the meta summary read from offline storage; a null previous value
						// or the same code, ignoring case, skips it.
						String prevDomJson = ((MZBaseDyActivity) mzContext).domObjJSonString;
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(
										MZDomainUtils.getValueFrmAttrs(
												"mapModalKey", attrArr), catalogList.get(item).getCode(),
										new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject).toString();
						// Reload the UI when a country field value differs from the selection
						if(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs())  != null
							&& MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()).contains("country")
							&&	MZDomainUtils.getValueForKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()),
								   prevDomJson) != null
							&& !MZDomainUtils.getValueForKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()),
								   prevDomJson).equalsIgnoreCase(catalogList.get(item).getCode())
							&& mzContext instanceof MZActivity
						  ) {

							((MZActivity) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString,
												   new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)
																	+ "_META_JSON"), MZMetaSummary.class), 0);
							// After the reload, an open field-group dialog is refreshed against
							// the same domain utilities.
							if(((MZActivity) mzContext).showingFieldGroupDialog != null)
								((MZActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// For reloadSection "Y" fields, the host's alias and value pair limits UI
					// refreshes. The first selection stores this alias and code and calls
					// updateUI; a later event from the same alias refreshes only when the code
					// differs; a different alias overwrites both and refreshes.
					if ((mzContext instanceof MZBaseDyActivity)
							&& (MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs()) != null)
							&& (MZDomainUtils.getValueFrmAttrs("reloadSection", fieldObj.getAttrs())
									.equalsIgnoreCase("Y"))) {
						if (((MZBaseDyActivity) mzContext).refreshingFromAliasId != null) {
							// Same alias: re-selecting the stored code, for example "B" again,
							// skips updateUI, so repeated selection events do not loop refreshes.
							if (((MZBaseDyActivity) mzContext).refreshingFromAliasId
									.equalsIgnoreCase(fieldObj.getAlias())) {
								// same id and need to check value also to update
								// the UI
								if (((MZBaseDyActivity) mzContext).refreshFieldVal == null
										|| !((MZBaseDyActivity) mzContext).refreshFieldVal
												.equalsIgnoreCase(catalogList.get(item).getCode())) {
									((MZBaseDyActivity) mzContext).refreshFieldVal = catalogList.get(item).getCode();

									((MZActivity) mzContext).updateUI();
								}
							} else {
								// Different id just update the aliasid and fieldVal
								((MZBaseDyActivity) mzContext).refreshingFromAliasId = fieldObj.getAlias();
								((MZBaseDyActivity) mzContext).refreshFieldVal = catalogList.get(item).getCode();

								((MZActivity) mzContext).updateUI();
							}
						} else {
							// First time it is empty: store the alias id and value
							// and update the UI
							((MZBaseDyActivity) mzContext).refreshingFromAliasId = fieldObj.getAlias();
							((MZBaseDyActivity) mzContext).refreshFieldVal = catalogList.get(item).getCode();
							((MZActivity) mzContext).updateUI();
						}
					}

					// The action runs only once a catalog definition has arrived with the list.
					if(curCatDefn != null){
						performAction();
					}
				}
				((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Set ids for label, spinner and edit text.
		lableText.setId(lableText.getId() + idNum);
		spinner.setId(10 * idNum + spinner.getId() + ((MZBaseDyActivity) mzContext).MODE);
		valueEditText.setId(valueEditText.getId() + idNum + 1 + 10);
		return inflatedView;
	}

	/**
	 * Runs only when the host is an MZBaseDyActivity. MODE 3 disables both inputs, grey-fills
	 * their backgrounds and hides the required marker; any other mode enables them with
	 * transparent backgrounds.
	 */
	private void changeUIFromMode() {
		if (mzContext instanceof MZBaseDyActivity) {
			if (((MZBaseDyActivity) mzContext).MODE == 3) {
				valueEditText.setEnabled(false);
				valueEditText.setHint("");
				if(mzeidtablespinner_et_ttf_clear_icon.getVisibility() == View.VISIBLE)
					mzeidtablespinner_et_ttf_clear_icon.setVisibility(View.GONE);
				valueEditTxtLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				iscompulsoryText.setVisibility(View.GONE);
			}else{
				valueEditText.setEnabled(true);
				valueEditTxtLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
			}
			if (((MZBaseDyActivity) mzContext).MODE == 3) {
				spinner.setEnabled(false);
				// INVISIBLE rather than GONE keeps the arrow's space in the layout.
				mzeidtablespinner_ttf_downarrow_icon.setVisibility(View.INVISIBLE);
				valueSpinnerLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				iscompulsoryText.setVisibility(View.GONE);
			} else {
				spinner.setEnabled(true);
				mzeidtablespinner_ttf_downarrow_icon.setVisibility(View.VISIBLE);
				valueSpinnerLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
			}
		}
	}

	/**
	 * Must run before any method that touches the views; every later step dereferences these
	 * fields.
	 */
	private void initializeViews(View inflatedView) {
		valueEditTxtLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.valueEditTxtLinearLayout);
		valueSpinnerLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.valueSpinnerLinearLayout);
		lableText = (TextView) inflatedView.findViewById(R.id.mzeidtablespinner_lable_text);
		iscompulsoryText = (TextView) inflatedView.findViewById(R.id.mzeidtablespinner_iscompulsoryText);
		mzEidtSpinnerErrorMsg = (TextView) inflatedView.findViewById(R.id.mzEidtSpinnerErrorMsg);
		mzeidtablespinner_error_icon = (TextView) inflatedView.findViewById(R.id.mzeidtablespinner_error_icon);
		mzeidtablespinner_error_icon.setTypeface(typeface);
		mzeidtablespinner_ttf_downarrow_icon = (TextView) inflatedView
				.findViewById(R.id.mzeidtablespinner_ttf_downarrow_icon);
		mzeidtablespinner_ttf_downarrow_icon.setTypeface(typeface);
		mzeidtablespinner_et_error_icon = (TextView) inflatedView.findViewById(R.id.mzeidtablespinner_et_error_icon);
		mzeidtablespinner_et_error_icon.setTypeface(typeface);
		mzeidtablespinner_et_ttf_clear_icon = (TextView) inflatedView.findViewById(R.id.mzeidtablespinner_et_ttf_clear_icon);
		mzeidtablespinner_et_ttf_clear_icon.setTypeface(typeface);
		spinner = (Spinner) inflatedView.findViewById(R.id.mzeidtablespinner_spinner);
		valueEditText = (EditText) inflatedView.findViewById(R.id.mzeidtablespinner_edit_text);
		catalog_item_progressbar = (ProgressBar) inflatedView.findViewById(R.id.mzeidtablespinner_progressbar);
	}

	/**
	 * Only the "serviceGET" action type, in any case, does anything; other types and a missing
	 * action are ignored.
	 */
	private void performAction(){
		if(curCatDefn != null) {
			DropdownAction curAction = curCatDefn.getAction();
			if (curAction != null) {
				if (curAction.getActionType().equalsIgnoreCase("serviceGET")) {
					performGetAction(curCatDefn);
				}
			}
		}
	}

	/**
	 * Builds one query parameter per service param, taking each value from the domain or the user
	 * session. A repeated paramKey keeps the last value, because the map's put replaces it.
	 */
	private void performGetAction(CatalogDefn curCatDefn){

		DropdownAction action = curCatDefn.getAction();

		ArrayList<ServiceParams> sParamsList = action.getServiceParams();
		Map<String, String> queryParameters = new HashMap<>();
		for(ServiceParams sParam : sParamsList){

			String value = getValueForModelKey(sParam.getModelObject(), sParam.getModelKey(), mzContext);
			queryParameters.put(sParam.getParamKey(), value);

		}

		Bundle backgroundParams = new Bundle();
		// The parameters travel as a JSON object string, and the service URL is trimmed and
		// prefixed with "/".
		backgroundParams.putString("PARAM_LIST", new Gson().toJson(queryParameters));
		backgroundParams.putString("SERVICE_URL", "/"+action.getServiceURL().trim());

		// Only completion is handled; the start and progress callbacks do nothing.
		GetMizeRespListener getMizeRespListener = new GetMizeRespListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// Any mapping that changes the domain asks for the refresh.
				boolean needUpdate = false;
				// Only the first response item is used, and an empty or null response changes
				// nothing.
				if(mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0){
					Gson g =new Gson();
					Log.e("MZCATVIEW RESP", new Gson().toJson(mizeResponse.getItems().get(0)));

					try {
						// The item is serialized by Gson and reparsed so the key-path helpers can
						// read it as JSON.
						JSONObject respJson = new JSONObject(g.toJson(mizeResponse.getItems().get(0)));
						if (curCatDefn != null) {

							if (curCatDefn.getAction() != null) {
								DropdownAction curAction = curCatDefn.getAction();
								if (curAction.getMapModelKeys() != null) {
									List<MapModelKeyObj> mapModelList = curAction.getMapModelKeys();
									for (MapModelKeyObj curMapModelObj : mapModelList) {
										if (curMapModelObj != null) {
											// Plain mapping with no condition keys: the response
											// value is written only when both it and the domain
											// value are non-null and differ ignoring case and
											// outer spaces. For example " 10 " against "10" writes
											// nothing, and a key absent from the domain is never
											// created.
											if (curMapModelObj.getResponseKey() != null && curMapModelObj.getModelKey() != null && curMapModelObj.getConditionKey() == null && curMapModelObj.getConditionValue() == null) {
												//Update domain
												String respKeyVal = MZDomainUtils.getValueForKey(curMapModelObj.getResponseKey().trim(), respJson.toString());
												String curValueinDomain = domUtils.getValue(curMapModelObj.getModelKey().trim());
												Log.e("MZCATVIEW ", " respKeyVal : " + respKeyVal);
												Log.e("MZCATVIEW ", " ModelKey : " + curMapModelObj.getModelKey().trim());
												Log.e("MZCATVIEW ", " valueInDomain : " + curValueinDomain);
												if (respKeyVal != null && curValueinDomain != null && !respKeyVal.trim().equalsIgnoreCase(curValueinDomain.trim())) {
													try {
														((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
																.setValueAndRetUpdateJSON(
																		curMapModelObj.getModelKey().trim(), respKeyVal,
																		new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
																		((MZBaseDyActivity) mzContext).templateJSONObject).toString();
													} catch (JSONException e) {
														e.printStackTrace();
													}
													needUpdate = true;

												}
											}else if(curMapModelObj.getResponseKey() != null && curMapModelObj.getModelKey() != null &&
													curMapModelObj.getConditionKey() != null && curMapModelObj.getConditionValue() != null &&
													curMapModelObj.getConditionResponseKey() != null){
												//Check the condition in response
												//Get the domain value
												JSONArray respKeyValArr = domUtils.getJSArrayValueForKey(curMapModelObj.getResponseKey().trim(), respJson.toString());
												JSONObject curJSObjValueinDomain = domUtils.getJSONValue(curMapModelObj.getModelKey().trim());
												Log.e("MZCATVIEW ", " else  respKeyValArr : " + respKeyValArr);
												Log.e("MZCATVIEW ", " else ModelKey : " + curMapModelObj.getModelKey());
												Log.e("MZCATVIEW ", " else curJSObjValueinDomain : " + curJSObjValueinDomain);
												if(respKeyValArr != null && curJSObjValueinDomain != null){//Compare values
													for(int jInd=0; jInd<respKeyValArr.length(); jInd++){
														// A non-object array element throws a JSONException,
														// which the outer catch prints, abandoning the
														// remaining mappings and the updateUI call.
														JSONObject curJSObj = respKeyValArr.getJSONObject(jInd);
														if(curJSObj != null && curJSObj.has(curMapModelObj.getConditionKey()) && curJSObj.getString(curMapModelObj.getConditionKey()).equalsIgnoreCase(curMapModelObj.getConditionValue())){
															JSONObject preSubObj = MZDomainUtils.getJSONObjValueForKey(curMapModelObj.getConditionResponseKey(), respKeyValArr.getJSONObject(jInd).toString());
															Log.e("MZCATVIEW ", " preSubObj : " + preSubObj);
															// The matched sub-object is written before it is
															// compared, so the domain is rewritten even when its
															// value is unchanged; the scan stops at the first
															// match either way.
															try {
																((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
																		.setValueAndRetUpdateJSON(
																				curMapModelObj.getModelKey().trim(), preSubObj.toString(),
																				new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
																				((MZBaseDyActivity) mzContext).templateJSONObject).toString();
															} catch (JSONException e) {
																e.printStackTrace();
															}
															// A refresh is requested only when the string form
															// of the new object differs from the domain's
															// previous object.
															if(!preSubObj.toString().equals(curJSObjValueinDomain.toString())) {
																needUpdate = true;
																break;
															}else {
																break;
															}
														}
													}
												}
											}
										}
									}

									// One updateUI runs after all mappings, and only for an
									// MZActivity host.
									if (needUpdate) {

										if(mzContext instanceof MZActivity)
										((MZActivity) mzContext).updateUI();

									}
								}
							}
						}
					}catch (JSONException e){
						e.printStackTrace();
					}
				}
			}
		};
		// Offline, no request is sent and an info dialog is shown instead.
		if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
			new GetMizeRespAsyncTaskPost(mzContext, backgroundParams, getMizeRespListener, true)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			CommonUtilities.getInstance().showDialog(mzContext, null,
					mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG),
					mzContext.getString(R.string.MSG_OK));
		}

	}

	/**
	 * Loads the catalog definitions, then requests this catalog's items with the field's indexes;
	 * the listener below installs whatever list comes back.
	 */
	private void loadCatalogList(String catalogName) throws Exception {

		GetAsyncTaskListener getAsyncTaskListener = new GetAsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				// The spinner is hidden while the progress bar shows, and the completion callback
				// reverses this.
				catalog_item_progressbar.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(ArrayList<DropdownModel> dropdownModelsList, CatalogDefn m_curCatDefn) {
				curCatDefn = m_curCatDefn;
				catalog_item_progressbar.setVisibility(View.GONE);
				spinner.setVisibility(View.VISIBLE);
				catalogList = dropdownModelsList;
				// A blank entry is put at position 0 so that a stored value with no matching code
				// leaves the spinner on an empty choice.
				DropdownModel emptyDropDownModel = new DropdownModel();
				emptyDropDownModel.setCode("");
				emptyDropDownModel.setName("");
                if (catalogList != null) {
					catalogList.add(0, emptyDropDownModel);
                    adapter = new MZCatalogAdapter(mzContext, R.layout.mzcatalog_item_view, catalogList, spinner);
					spinner.setAdapter(adapter);
                    // Restores the domain value for this field into the new list.
                    setValue(domUtils.getValue(getValueForKey("mapModalKey")));
                    if (mzContext instanceof MZBaseDyActivity) {
                        // Re-applied after the new adapter so that MODE 3 keeps the spinner
                        // disabled.
                        if (((MZBaseDyActivity) mzContext).MODE == 3) {
                            spinner.setEnabled(false);
                        } else {
                            spinner.setEnabled(true);
                        }
                    }
                    valueEditTxtLinearLayout.setVisibility(View.GONE);
                    valueSpinnerLinearLayout.setVisibility(View.VISIBLE);
                } else {
					// With no list, an empty one is stored so that later checks see a non-null
					// list; the text box replaces the spinner and is filled from the domain.
					catalogList = new ArrayList<DropdownModel>();
                    adapter = new MZCatalogAdapter(mzContext, R.layout.mzcatalog_item_view, catalogList, spinner);
					spinner.setAdapter(adapter);
                    valueEditTxtLinearLayout.setVisibility(View.VISIBLE);
                    valueSpinnerLinearLayout.setVisibility(View.GONE);
                    setValueFromDomainMap(getValueForKey("mapModalKey"), valueEditText);
				}
			}
		};
		// Definitions are loaded before the item request, on this thread.
		MZDropdownController.getInstance().loadCatalogDefnFromJSON(mzContext);
        Bundle backgroundParams = new Bundle();
		backgroundParams.putString("INDEX", index);
		backgroundParams.putString("REPEATEDINDEX", repeatedIndex);
		backgroundParams.putString("CATALOG_NAME", catalogName);
		MZDropdownController.getInstance().getCatalogItemList(backgroundParams, mzContext, getAsyncTaskListener);
	}

	/**
	 * A null or blank key does nothing, and a null domain value leaves the text unchanged. setText
	 * fires the text watcher, so a restored value is written back into the domain.
	 */
	private void setValueFromDomainMap(String inKeyStr, EditText valueEditText) {
		if(inKeyStr != null && inKeyStr.trim().length() > 0){
			String domVal = domUtils.getValue(inKeyStr);
			Log.e("MZEDIT", "inKey : " + inKeyStr + " domVal : " + domVal);
			if (domVal != null) {
				valueEditText.setText(domVal);
			}
		}
	}

	/**
	 * Does nothing before getView has set the spinner or when the value is null.
	 */
	public void setValue(String valueStr) {
		if (spinner != null && valueStr != null) {
			if (catalogList != null && catalogList.size() > 0) {
				// Starts at the blank entry; the first code matching ignoring case then wins. For
				// example, with codes "", "A1", "B2" and the value "b2", position 2 is selected,
				// and an unknown value stays at 0.
				spinner.setSelection(0);
				for (int catalogIndex = 0; catalogIndex < catalogList.size(); catalogIndex++) {
					if (catalogList.get(catalogIndex).getCode().equalsIgnoreCase(valueStr)) {
						spinner.setSelection(catalogIndex, false);
						break;
					}
				}
			} else {
				// No catalog: show the value alone in a disabled spinner
				List<String> valList = new ArrayList<String>();
				// Without a catalog, the value is shown as the only item of a plain adapter, and
				// the spinner is disabled so it cannot be changed.
				valList.add(valueStr);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.mzContext,
						android.R.layout.simple_spinner_item, valList);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(dataAdapter);
				spinner.setSelection(0, false);
				spinner.setEnabled(false);
			}
		}
	}

	/**
	 * Uses the last bracket pair: "orders[2].lines[5].code" gives "5" here and "2" from getIndex;
	 * a key without brackets gives "0".
	 */
	private String getRepeatedIndex() {
		String repeatedIndexStr = "0";
		String mapModelKeyStr = getValueForKey("mapModalKey");
		if (mapModelKeyStr != null) {
			int startArrIndex = mapModelKeyStr.lastIndexOf('[');
			int endArrIndex = mapModelKeyStr.lastIndexOf(']');
			if (startArrIndex != -1 && endArrIndex != -1) {

				repeatedIndexStr = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
				Log.e("MZCATVIEW", "RepeatedIndex is : " + repeatedIndexStr);
			}else{
				repeatedIndexStr = "0";
			}
		}else{
			repeatedIndexStr = "0";
		}
		return repeatedIndexStr;
	}

	private String getIndex() {
		String indexStr = "0";
		String mapModelKeyStr = getValueForKey("mapModalKey");
		if (mapModelKeyStr != null) {
			int startArrIndex = mapModelKeyStr.indexOf('[');
			int endArrIndex = mapModelKeyStr.indexOf(']');
			if (startArrIndex != -1 && endArrIndex != -1) {

				indexStr = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
				Log.e("MZCATVIEW", "Index is : " + indexStr);
			}else{
				indexStr = "0";
			}
		}else{
			indexStr = "0";
		}
		return indexStr;
	}

	/**
	 * Returns the trimmed value of the first attribute whose name matches ignoring case, or null
	 * when there is no match or no attributes.
	 */
	public String getValueForKey(String key) {

		String valString = null;
		if (this.attrArr != null && this.attrArr.size() > 0) {
			for (int attrIndex = 0; attrIndex < attrArr.size(); attrIndex++) {
				if (attrArr.get(attrIndex).getName().equalsIgnoreCase(key)) {
					valString = attrArr.get(attrIndex).getValue().trim();
					break;
				}
			}
		}
		return valString;
	}

	/**
	 * For "self", the "[index]" placeholder becomes this field's first index before the domain
	 * lookup, so with index "2", "items[index].id" reads "items[2].id". For "userSession", the
	 * session info is serialized to JSON and read by key. Any other model object yields "".
	 */
	private String getValueForModelKey(String modelObject, String modelKey, Activity mzContext) {
		String resultValue = "";

		if (modelObject.equalsIgnoreCase("self")) {

			Log.e("MZDDC", "Actual modelKey : " + modelKey);
			String updatedModelKey;

			if(modelKey.indexOf("[index]") != -1){
				updatedModelKey = modelKey.replace("[index]", "["+index+"]");
			}else
				updatedModelKey = modelKey;

			Log.e("MZDDC", "updated modelKey : " + updatedModelKey);
			resultValue = domUtils.getValue(updatedModelKey);

		}else if (modelObject.equalsIgnoreCase("userSession")) {

			resultValue = MZDomainUtils.getValueForKey(modelKey, new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));

		}

		return resultValue;
	}
}
