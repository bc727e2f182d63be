/*
 * A dynamic form widget that draws a labelled text field from an MZMetaField's attribute list and
 * keeps its text in step with the hosting MZBaseDyActivity's domain JSON string, domObjJSonString.
 * The constructor reads the attributes and the comma-separated mapModalKey; one of the two getView
 * overloads must then run to inflate the layout and attach listeners, because every view field
 * stays null until then. Edits are written back through MZDomainUtils.setValueAndRetUpdateJSON,
 * "clearKeys" entries are blanked when the field empties, and the activity and any open
 * field-group dialogs are refreshed. A barcode scan returns through onActivityResult, and a
 * product lookup opens a product information screen.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZEditTextWithLable extends MZDynamicView {

	/**
	 * Icon TextViews draw their glyphs with the asset typeface loaded in the constructor, so each
	 * one gets setTypeface right after it is found in getView.
	 */
	TextView lableText,mzedittxt_ttf_clear_icon,mzedittext_ttf_scan_icon
	,mzedittext_show_info_icon,mzedittext_lable_info_icon,iscompulsoryText,mz_et_error_icon;
	EditText valueEditText;
	LinearLayout etValueLinearLayout;
	LinearLayout edittext_outline_view;
	/**
	 * The raw mapModalKey and its comma split; for example "a.b,c.d" gives ["a.b","c.d"].
	 * getView(int) loads the first entry into the field and writes every entry on each edit.
	 */
	String mapModalKey = null;
	String[] mmKeyArr = null;
	/**
	 * Set in afterTextChanged to the stored value of the first mapped key, read before the new
	 * text is written; the delayed EditTextWatcher callback compares against it to decide whether
	 * a refresh is needed.
	 */
	String prevSerialValue = null;
	Typeface typeface;
	/**
	 * Replaced by MZDomainUtils.getInstance on the updated JSON after writes, so that later reads
	 * see the newest domain data rather than the data the widget was built with.
	 */
	MZDomainUtils domUtils; 
	Activity mzContext;
	LayoutInflater mzInfalter; 
	MZMetaField fieldObj;
	ArrayList<MZMetaAttrs> attrArr;
	MZDynamicViewContainer parentViewContainer;
	TextView et_error_msg;

	/**
	 * Captures the inputs and the inflater, and loads the icon font once per widget; no views
	 * exist yet. Domain writes elsewhere cast the context to MZBaseDyActivity, so the widget
	 * expects to be hosted by that activity.
	 */
	public MZEditTextWithLable(Activity context,MZMetaField fieldObj,MZDomainUtils domUtils,MZDynamicViewContainer m_parentViewContainer) {
		this.mzContext = context;
		mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = fieldObj;
		typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
		this.attrArr = fieldObj.getAttrs();
		this.domUtils = domUtils;
		// getValueForKey falls back to fieldObj.getMapModalKey() when no attribute has this name,
		// so the error below is logged only when both sources are null.
		mapModalKey = getValueForKey("mapModalKey",attrArr);
		if(mapModalKey != null){
			mmKeyArr = mapModalKey.split(",");
		}else{
			Log.e("MZEditTextWithLable", fieldObj.getAlias()+" has no mapModalKey value ");
		}
		this.parentViewContainer=m_parentViewContainer;
	}

	/**
	 * Leaves every field unset, including the inflater, so getView cannot run on an instance built
	 * this way.
	 */
	public MZEditTextWithLable() {
	}
	
	/**
	 * Builds the multi-key variant: input types, scan and info icons, clear handling, delayed
	 * update logic and an asynchronous editable formula. idNum is added to the edit text's id so
	 * several instances on one screen get distinct ids.
	 */
	@Override
	public View getView(int idNum) throws UIException {
		View view = mzInfalter.inflate(R.layout.mzedittxt_with_lable_layout, null);
		lableText = (TextView) view.findViewById(R.id.mzedittxt_lable_text);
		iscompulsoryText = (TextView) view.findViewById(R.id.iscompulsoryText);
		valueEditText = (EditText) view.findViewById(R.id.mzedittxt_edit_text);
		et_error_msg = (TextView) view.findViewById(R.id.et_error_msg);
		mz_et_error_icon =(TextView)view.findViewById(R.id.mz_et_error_icon);
		mz_et_error_icon.setTypeface(typeface);
		etValueLinearLayout = (LinearLayout) view.findViewById(R.id.etValueLinearLayout);


		edittext_outline_view = (LinearLayout) view.findViewById(R.id.mzedittext_outline_view);
		mzedittext_lable_info_icon=(TextView)view.findViewById(R.id.mzedittext_lable_info_icon);
		mzedittext_lable_info_icon.setTypeface(typeface);
		mzedittext_ttf_scan_icon=(TextView)view.findViewById(R.id.mzedittext_ttf_scan_icon);
		mzedittext_show_info_icon=(TextView)view.findViewById(R.id.mzedittext_show_info_icon);
		mzedittext_ttf_scan_icon.setTypeface(typeface);
		mzedittext_show_info_icon.setTypeface(typeface);
		// Runs after the error icon and message views are found, since it writes to both.
		setErrorMessage();

		// The initial value is set before any text watcher is attached, so this setText does not
		// write the domain, flag a data change or mark the widget dirty.
		if(mmKeyArr != null && mmKeyArr.length > 0){
			setValueFromDomainMap(mmKeyArr[0], valueEditText);
		}

		if(getValueForKey("required", attrArr) != null && getValueForKey("required", attrArr).equalsIgnoreCase("Y")){
			iscompulsoryText.setVisibility(View.VISIBLE);
		}else{
			iscompulsoryText.setVisibility(View.GONE);
		}
		// The four checks are independent, but each compares against a different word, so at most
		// one applies; the field-type check near the end of this method can still override it.
		if(getValueForKey("inputType", attrArr) != null && getValueForKey("inputType", attrArr).equalsIgnoreCase("numeric")){
			valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);		
		}
		if(getValueForKey("inputType", attrArr)!=null && getValueForKey("inputType", attrArr).equalsIgnoreCase("decimal")){
			valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		if(getValueForKey("inputType", attrArr)!=null && getValueForKey("inputType", attrArr).equalsIgnoreCase("signednumeric")){
			valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		if(getValueForKey("inputType", attrArr)!=null && getValueForKey("inputType", attrArr).equalsIgnoreCase("signedNumericDecimal")){
			valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		// Matching is case-insensitive, so "Y" and "y" both show the scan icon.
		if(getValueForKey("enableScan", attrArr)!=null && getValueForKey("enableScan", attrArr).equalsIgnoreCase("y")){
			mzedittext_ttf_scan_icon.setVisibility(View.VISIBLE);
		}else{
			mzedittext_ttf_scan_icon.setVisibility(View.GONE);
		}

		// The info icon shows only for a non-blank infoLinkType; whitespace alone keeps it hidden.
		if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr)!=null && MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).trim().length()>0){
			mzedittext_show_info_icon.setVisibility(View.VISIBLE);
		}else{
			mzedittext_show_info_icon.setVisibility(View.GONE);
		}

		// Mode 3 shows the field read-only
		if(mzContext instanceof MZBaseDyActivity){
			if(((MZBaseDyActivity)mzContext).MODE == 3){
				mzedittext_ttf_scan_icon.setVisibility(View.GONE);
			}
		}

		// Acts only when the trimmed text is not empty; for PRODUCT360 the trimmed text is sent as
		// a serial number to launchProduct360.
		mzedittext_show_info_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null ){
					if(valueEditText.getText().toString().trim().length()>0){                    
						if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("PRODUCT360")){
							launchProduct360(valueEditText.getText().toString().trim());
						}else if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("PRODUCTINFO")){
						}else if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("CUSTOMER360")){
							String infoParamKey=MZDomainUtils.getValueFrmAttrs("infoParamKey", attrArr);
							if(infoParamKey!=null &&!infoParamKey.isEmpty()){		
							}else
								Log.e("META_ERROR", "Attribute with name 'infoLinkType' is missing in field attributes");			          
						}else if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("PARTINFO")){
						}
					}
				}
			}
		});




		// Registers this widget as the activity's curEditTextScanView so the camera result can be
		// routed back to onActivityResult; the request code 1006 is the one that method checks.
		mzedittext_ttf_scan_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mzContext instanceof MZBaseDyActivity){
					((MZBaseDyActivity)mzContext).curEditTextScanView = MZEditTextWithLable.this;
				}

				Intent intent= new Intent(mzContext,CameraTestActivity.class);
				mzContext.startActivityForResult(intent, 1006);


			}
		});
		// Label text comes from three cases: code and intl both set go through LocalizationHelper
		// with the first intl display value; intl alone uses that display value directly; code
		// alone passes the code as both arguments.
		if(fieldObj.getLabel().getIntl()!=null && fieldObj.getLabel().getCode()!=null ){
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0),mzedittext_lable_info_icon));
		}else if(fieldObj.getLabel().getIntl()!=null){
			if(fieldObj.getLabel().getCode()==null){
				lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));
			}
		}else if(fieldObj.getLabel().getCode()!=null){
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),fieldObj.getLabel().getCode(), mzedittext_lable_info_icon));
		}

		mzedittxt_ttf_clear_icon = (TextView) view.findViewById(R.id.mzedittxt_ttf_clear_icon);
		mzedittxt_ttf_clear_icon.setTypeface(typeface);	



		// setText("") fires afterTextChanged, which writes the empty text to the mapped keys. Each
		// clearKeys entry is then set to "" in the domain JSON, domUtils is rebuilt, the stored
		// meta summary is read from the offline store under the storage name plus "_META_JSON",
		// and the activity reloads its UI. Open field-group dialogs are then invalidated with the
		// new domUtils. Any exception is only printed, so keys blanked before a failure stay
		// blanked.
		mzedittxt_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				valueEditText.setText("");
				try {
					String clearKeys=MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
					if(clearKeys!=null && !clearKeys.trim().isEmpty()){
						String clear_key[]=null;
						// For example "k1,k2" becomes ["k1","k2"], while "k1" becomes a
						// one-element array.
						if(clearKeys.contains(","))
							clear_key=clearKeys.split(",");
						else	
							clear_key=new String[]{clearKeys};
						if(clear_key!=null && clear_key.length>0){
							for(int i=0;i<clear_key.length;i++){
								((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clear_key[i], "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
							}
						}
						if(mzContext instanceof MZBaseDyActivity){
							domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
							OfflineDataHelper dataHelper = new OfflineDataHelper();
							MZMetaSummary mzMetaSummary = new Gson().fromJson(dataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,((MZBaseDyActivity)mzContext).SB_NAME)+"_META_JSON"), MZMetaSummary.class);
							((MZBaseDyActivity)mzContext).updateAndReloadUI(((MZBaseDyActivity)mzContext).domObjJSonString,mzMetaSummary,0);
						}

						if(mzContext instanceof MZBaseDyActivity){
							if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog!=null)
								((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);

							if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog!=null)
								((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
						}


					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});	

		// afterTextChanged does the synchronous work on each change: clear-icon visibility, change
		// detection, and writing the text into every mapped key.
		valueEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The clear icon shows only for non-empty text outside mode 3 and only while the
				// field is enabled, so a field disabled by the editable rules never offers
				// clearing.
				if(s.length() > 0){
					if(mzContext instanceof MZBaseDyActivity){
						if(((MZBaseDyActivity)mzContext).MODE == 3){
							mzedittxt_ttf_clear_icon.setVisibility(View.GONE);

						}else{
							if(valueEditText.isEnabled()){
								mzedittxt_ttf_clear_icon.setVisibility(View.VISIBLE);
							}else{
								mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
							}
						}
					}

				}else{
					mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
				}

				if(((MZBaseDyActivity)mzContext).MODE == 3){
					mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
				}

				// Read before the write loop below, so it still holds the stored value from before
				// this edit; a missing value becomes "" so the comparison never meets null.
				prevSerialValue = MZDomainUtils.getValueForKey(mmKeyArr != null ? mmKeyArr[0] : null, ((MZBaseDyActivity)mzContext).domObjJSonString);
				if(prevSerialValue == null){
					prevSerialValue = "";
				}
				// The comparison ignores case, so changing "abc" to "ABC" does not set
				// isDataChangeDetected.
				if(!prevSerialValue.equalsIgnoreCase(valueEditText.getText().toString())){
					MZBaseDyActivity.isDataChangeDetected = true;
				}

				if(mmKeyArr != null && mmKeyArr.length > 0){
					for(int index = 0; index < mmKeyArr.length; index++){
						// Each key is written into a fresh JSONObject parsed from the current
						// string, and the string is replaced; domUtils is rebuilt so the next key
						// and the log line see the new value. A failure on one key is logged and
						// the loop moves on to the next.
						try {

							((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mmKeyArr[index], s.toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
							domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);

						} catch (Exception e) {
							Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
							e.printStackTrace();
						}

						Log.e("SETVALUE AFTER", "MZLabel  key : "+mmKeyArr[index]+" # value : "+domUtils.getValue(mmKeyArr[index]));
					}

					// The parent container reloads only when more than one key was written; a
					// single-key field never triggers this reload.
					if(mmKeyArr!=null && mmKeyArr.length>1){
						if(parentViewContainer != null){
							parentViewContainer.reloadUI();
						}
					}
				}

			}
		});

		// The listener passed to EditTextWatcher handles the heavier follow-up work: clearing
		// dependent keys when the text is blank, refreshing the UI for isUpdateRequired fields,
		// splitting an offline SKU description, and marking the widget dirty. It compares against
		// prevSerialValue, which afterTextChanged sets.
		new EditTextWatcher(mzContext, valueEditText, new EditTextChangeListener() {

			@Override
			public void OnEditTextChanged(String text) {
				// Blank is judged after trimming, so whitespace-only text also blanks the
				// clearKeys entries; unlike the clear icon, this path reloads nothing by itself.
				if(text.trim().length() <= 0){
					// Clear the dependent keys
					try {
						String clearKeys=MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
						if(clearKeys!=null && !clearKeys.trim().isEmpty()){
							String clear_key[]=null;
							if(clearKeys.contains(","))
								clear_key=clearKeys.split(",");
							else	
								clear_key=new String[]{clearKeys};
							if(clear_key!=null && clear_key.length>0){
								for(int i=0;i<clear_key.length;i++){
									((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clear_key[i], "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
								}
								domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// The refresh runs only when the text differs from the pre-edit stored value and
				// isUpdateRequired is "Y". It calls updateUI, then updates the field-group dialog
				// and the FG dialog only when each has a current group and is showing.
				if(!prevSerialValue.equalsIgnoreCase(valueEditText.getText().toString()) 
						&& 
						MZDomainUtils.getValueFrmAttrs("isUpdateRequired", attrArr)!= null
						&&
						MZDomainUtils.getValueFrmAttrs("isUpdateRequired", attrArr).equalsIgnoreCase("Y")){
					((MZBaseDyActivity)mzContext).updateUI();

					if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null
							&&
							((MZBaseDyActivity)mzContext).curFieldGrp != null
							&&
							((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing() ){

						((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFieldGrp);

					}
					if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null
							&&
							((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null
							&&
							((MZBaseDyActivity)mzContext).curFGFieldGrp != null
							&&
							((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing() ){

						((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFGFieldGrp);

					}

					MZBaseDyActivity.isDataChangeDetected = true;
				}

				// Offline: split the product SKU description into brand, category and model
				if(Utils.getInstance().isAClient("lp") && !ConnectionManager.getInstance().isInternetAvailable(mzContext)){
					// Only for ProductSKU fields. The index is taken between the first "[" and "]"
					// of mapModalKey; for example "inspectionEquipments[2].sku" with text
					// "B1|C1|M1" writes B1, C1 and M1 to the brand, category and model of
					// inspectionEquipments[2]. Parts missing from the text are written as "", and
					// a key without brackets writes nothing.
					if (fieldObj.getType() != null && fieldObj.getType().equalsIgnoreCase("ProductSKU")) {
						String indexStr = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
						String skuDesc = text;
						try {
							String productBrand = "";
							String productCategory = "";
							String productModel = "";
							if (skuDesc != null && !skuDesc.isEmpty()) {
								if (indexStr.contains("[") && indexStr.contains("]")) {
									indexStr = indexStr.substring(indexStr.indexOf("[") + 1, indexStr.indexOf("]"));								
									// The pipe is escaped because String.split takes a regular
									// expression, in which a bare "|" means alternation.
									String[] strDescArray = skuDesc.split("\\|");
									if (strDescArray != null && strDescArray.length > 0 && strDescArray[0] != null) {
										productBrand = strDescArray[0];
									}
									if (strDescArray != null && strDescArray.length > 1 && strDescArray[1] != null) {
										productCategory = strDescArray[1];
									}
									if (strDescArray != null && strDescArray.length > 2 && strDescArray[2] != null) {
										productModel = strDescArray[2];
									}
									
									((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON("inspectionEquipments["+indexStr+"].equipmentBrand", productBrand, new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
									((MZBaseDyActivity)mzContext).domObjJSonString =  domUtils.setValueAndRetUpdateJSON("inspectionEquipments["+indexStr+"].equipmentCategory", productCategory, new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
									((MZBaseDyActivity)mzContext).domObjJSonString =  domUtils.setValueAndRetUpdateJSON("inspectionEquipments["+indexStr+"].equipmentModel", productModel, new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Set on every delayed callback, whether or not the value changed.
				isDirty=true;

			}
		}, 3500, false);


		// The tooltip is anchored on the outline view's parent and shows the label description
		// looked up by the label code.
		mzedittext_lable_info_icon.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				MZSnackbar mzSnackbar=new MZSnackbar();
				mzSnackbar.showToolTip(mzContext, (View) edittext_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
			}
		});
		valueEditText.setId(valueEditText.getId() + idNum);		
		MZStyleUtils.loadTitleValueStyle(valueEditText, lableText,typeface,iscompulsoryText);

		// Mode 3 disables the field, clears its hint, hides the clear and compulsory markers and
		// sets a grey filled background; any other mode re-enables it with a transparent border
		// background.
		if(mzContext instanceof MZBaseDyActivity){
			if(((MZBaseDyActivity)mzContext).MODE == 3){
				valueEditText.setEnabled(false);
				valueEditText.setHint("");
				mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
				etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				iscompulsoryText.setVisibility(View.GONE);
			}else{
				valueEditText.setEnabled(true);
				etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
			}
		}

		// Four cases: a formula with value "Y" is evaluated asynchronously; a formula with any
		// other value changes nothing; no formula with a value other than "Y" disables the field;
		// no formula with "Y" changes nothing.
		MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable", attrArr);

		if(editableAttr != null && editableAttr.getValue() != null){
			if(editableAttr.getFormula() != null){
				if(editableAttr.getValue().equalsIgnoreCase("Y")){
					EvalListener editTextListener = new EvalListener() {
				
							@Override
							public void onResult(String result) {

								// The result is trimmed and compared ignoring case; only "false"
								// locks the field, and this path also hides the scan icon. "true",
								// null or any other text leave the field as it is, and errors are
								// only logged.
								if (result != null && result.trim().equalsIgnoreCase("true")) {
								
								} else if (result != null && result.trim().equalsIgnoreCase("false")) {
									valueEditText.setEnabled(false);
									valueEditText.setHint("");
									mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
									mzedittext_ttf_scan_icon.setVisibility(View.GONE);	
									etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);

								}

							}

							@Override

							public void onError(String error) {

								Log.e("Edit Text OnErr:", error);

	      }

	};


				domUtils.evalJSFormula(mzContext,editableAttr.getFormula().trim(), editTextListener);
			}
			}else if(!editableAttr.getValue().equalsIgnoreCase("Y")){
				valueEditText.setEnabled(false);
				valueEditText.setHint("");
				mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
				etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			}
		}


		// Runs after the inputType attribute checks, so a field of type "decimal" always ends with
		// decimal number input.
		if(fieldObj.getType().equalsIgnoreCase("decimal")){
			valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);		
		}
		
		//Clicking error icon will show error message
		mz_et_error_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The error icon toggles the message: visible becomes gone, and gone or invisible
				// becomes visible.
				if(et_error_msg.getVisibility()==View.VISIBLE){
					et_error_msg.setVisibility(View.GONE);
					
				}else{
					et_error_msg.setVisibility(View.VISIBLE);
					
				}
			}
		});

		
		return view;
	}

	
	/**
	 * Wraps the serial in a ProductSerial, sends its Gson JSON under the bundle key
	 * "registrationObj", and runs the post task on AsyncTaskManager.THREAD_POOL. On status SUCCESS
	 * with items, the items are serialised and passed to setProductSerialObj; any other status
	 * shows a dialog listing the response messages. Exceptions in the callback are only printed.
	 */
	private void launchProduct360(String serial){
		ProductSerial productSerial = new ProductSerial();
		productSerial.setSerialNumber(serial);
		AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse resultObj) {
				try{
					if(resultObj!=null && resultObj.getMeta()!=null){
						Gson gson = new Gson();
						if(resultObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))	{
							if(resultObj.getItems()!=null){
								String jsonString= gson.toJson(resultObj.getItems());
								setProductSerialObj(jsonString);
							}
						}else{
							String metaStr = "";
							// Each short description is followed by a newline; two messages "A"
							// and "B" give "A\nB\n".
							for(int i=0;i<resultObj.getMeta().getAppMessages().size();i++){
								metaStr  += resultObj.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
							}	
							CommonUtilities.getInstance().showDialog(mzContext, "", "Failed to Save", metaStr, "OK");
						}						
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		};
		String registrationObj = new Gson().toJson(productSerial);
		Bundle bParam = new Bundle();
		bParam.putString("registrationObj",registrationObj);

		ProductInformationServiccePolicyAsyncTaskPost servicePolicyPostTask= new ProductInformationServiccePolicyAsyncTaskPost(mzContext,bParam,servicePolicyAsyncTask);
		servicePolicyPostTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
	}

	/**
	 * Reads only the first element of the response array; an empty array does nothing. The product
	 * view opens only when the serial has a number and an id above 0, for example id 7 opens it
	 * while id 0 shows the no-results dialog. Extras are bundled under "regViewBundle", with tab
	 * index 1 and isFromSO true.
	 */
	private void setProductSerialObj(String jsonString) {
		try {
			 JSONArray jsonRespObj = new JSONArray(jsonString);
			 if(jsonRespObj.length()>0){
				 JSONObject jsonObj = jsonRespObj.getJSONObject(0);
				 if(jsonObj != null){
					 ProductSerial productSerial = new Gson().fromJson(jsonObj.toString(), ProductSerial.class);
					 ProductRegistration registration = new Gson().fromJson(jsonObj.toString(), ProductRegistration.class);
					 if(productSerial!=null&&productSerial.getSerialNumber()!=null&&productSerial.getId()!=null && productSerial.getId() > 0){

						 Bundle bStatusParam = new Bundle();
						 bStatusParam.putString("productNumber", "");
						 bStatusParam.putString("recordStatus", productSerial.getStatusCode());
						 bStatusParam.putInt("tabIndex", 1);
						 bStatusParam.putString("Serial", productSerial.getSerialNumber());
						 bStatusParam.putString("PROD_SERIAL_OBJ", new Gson().toJson(productSerial));
						 bStatusParam.putBoolean("isFromSO", true);
						 String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_INFORMATION_VIEW");
						
						 Intent intent = new Intent(intentName);
						 // Setting the package limits the implicit action from the intent property
						 // to activities inside this app's own package.
						 intent.setPackage(mzContext.getPackageName());

						 intent.putExtra("regViewBundle", bStatusParam);
						 mzContext.startActivity(intent);

						 
					 } else {
						 CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.REGISTRATION_INFO), mzContext.getString(R.string.STRING_NO_RESULTS_FOUND),mzContext.getString(R.string.REGISTRATION_OK));
					 }

				 }

			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Has no effect before getView, because the label view is still null then.
	 */
	public void setLocaleLable(String lang) {
		if(lableText != null){
			lableText.setText(lang.trim());
		}
	}

	public void setLocaleHint(String lang) {
		if(valueEditText != null){
			valueEditText.setHint(lang);
		}		
	}

	/**
	 * Single-key variant: the whole mapModalKey attribute is used as one key without a comma
	 * split; input type, scan and info-link setup are skipped; the domain is written in
	 * onTextChanged; and the editable formula is evaluated synchronously. singllineEnabled is
	 * passed to setSingleLine.
	 */
	@Override
	public View getView(int id, boolean singllineEnabled) throws UIException {
		View view = mzInfalter.inflate(R.layout.mzedittxt_with_lable_layout, null);
		lableText = (TextView) view.findViewById(R.id.mzedittxt_lable_text);
		iscompulsoryText = (TextView) view.findViewById(R.id.iscompulsoryText);
		valueEditText = (EditText) view.findViewById(R.id.mzedittxt_edit_text);
		et_error_msg = (TextView) view.findViewById(R.id.et_error_msg);
		mz_et_error_icon =(TextView)view.findViewById(R.id.mz_et_error_icon);
		mz_et_error_icon.setTypeface(typeface);
		etValueLinearLayout = (LinearLayout) view.findViewById(R.id.etValueLinearLayout);


		edittext_outline_view = (LinearLayout) view.findViewById(R.id.mzedittext_outline_view);
		mzedittext_lable_info_icon=(TextView)view.findViewById(R.id.mzedittext_lable_info_icon);
		mzedittext_lable_info_icon.setTypeface(typeface);
		setErrorMessage();

		// The unsplit key is used, so a value such as "a.b,c.d" is looked up as one key.
		setValueFromDomainMap(getValueForKey("mapModalKey", attrArr), valueEditText);

		if(getValueForKey("required", attrArr) != null && getValueForKey("required", attrArr).equalsIgnoreCase("Y")){
			iscompulsoryText.setVisibility(View.VISIBLE);
		}else{
			iscompulsoryText.setVisibility(View.GONE);
		}

		if(fieldObj.getLabel().getIntl()!=null && fieldObj.getLabel().getCode()!=null ){
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0),mzedittext_lable_info_icon));
		}else if(fieldObj.getLabel().getIntl()!=null){
			if(fieldObj.getLabel().getCode()==null){
				lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));
			}
		}else if(fieldObj.getLabel().getCode()!=null){
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),fieldObj.getLabel().getCode(), mzedittext_lable_info_icon));
		}

		mzedittext_lable_info_icon.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				MZSnackbar mzSnackbar=new MZSnackbar();
				mzSnackbar.showToolTip(mzContext, (View) edittext_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
			}
		});



		mzedittxt_ttf_clear_icon = (TextView) view.findViewById(R.id.mzedittxt_ttf_clear_icon);
		mzedittxt_ttf_clear_icon.setTypeface(typeface);	



		// Same flow as the clear icon in getView(int): setText("") writes the empty text,
		// clearKeys entries are blanked, the UI reloads and open dialogs are invalidated.
		mzedittxt_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				valueEditText.setText("");
				try {
					String clearKeys=MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
					if(clearKeys!=null && !clearKeys.trim().isEmpty()){
						String clear_key[]=null;
						if(clearKeys.contains(","))
							clear_key=clearKeys.split(",");
						else	
							clear_key=new String[]{clearKeys};
						if(clear_key!=null && clear_key.length>0){
							for(int i=0;i<clear_key.length;i++){
								((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clear_key[i], "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
							}
						}
						if(mzContext instanceof MZBaseDyActivity){
							domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
							OfflineDataHelper dataHelper = new OfflineDataHelper();
							MZMetaSummary mzMetaSummary = new Gson().fromJson(dataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext	,((MZBaseDyActivity)mzContext).SB_NAME)+"_META_JSON"), MZMetaSummary.class);
							((MZBaseDyActivity)mzContext).updateAndReloadUI(((MZBaseDyActivity)mzContext).domObjJSonString,mzMetaSummary,0);
						}

						if(mzContext instanceof MZBaseDyActivity){
							if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog!=null)
								((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);

							if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog!=null)
								((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
						}


					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});	

		valueEditText.setSingleLine(singllineEnabled);
		// onTextChanged writes the text to the single key and marks the widget dirty on every
		// change. Empty text also blanks the clearKeys entries, rebuilds domUtils, calls updateUI
		// and updates any showing field-group dialogs.
		valueEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {



				// This variant shows the clear icon for any non-empty text outside mode 3 without
				// checking whether the field is enabled.
				if(s!= null && s.length() > 0){
					if(mzContext instanceof MZBaseDyActivity){

						if(((MZBaseDyActivity)mzContext).MODE == 3){
							mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
						}else{
							mzedittxt_ttf_clear_icon.setVisibility(View.VISIBLE);
						}
					}

				}else{
					mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
				}

				try {
					((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(getValueForKey("mapModalKey", attrArr), s != null ? s.toString() : "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
				} catch (JSONException e) {
					Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
					e.printStackTrace();
				}

				isDirty = true;

				Log.e("SETVALUE AFTER", "MZLabel  key : "+MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)+" # value : "+domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)));

				// Emptiness is checked without trimming, so whitespace-only text does not clear
				// dependent keys here.
				if(s != null && s.length() <= 0){
					// Clear the dependent keys
					try {
						String clearKeys=MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
						if(clearKeys!=null && !clearKeys.trim().isEmpty()){
							String clear_key[]=null;
							if(clearKeys.contains(","))
								clear_key=clearKeys.split(",");
							else	
								clear_key=new String[]{clearKeys};
							if(clear_key!=null && clear_key.length>0){
								for(int i=0;i<clear_key.length;i++){
									((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clear_key[i], "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
								}
							}
							if(mzContext instanceof MZBaseDyActivity){
								domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
								if(mzContext instanceof MZBaseDyActivity){
									((MZBaseDyActivity)mzContext).updateUI();
								}
								if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null
										&&
										((MZBaseDyActivity)mzContext).curFieldGrp != null
										&&
										((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing() ){

									((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFieldGrp);

								}
								if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null
										&&
										((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null
										&&
										((MZBaseDyActivity)mzContext).curFGFieldGrp != null
										&&
										((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing() ){

									((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils,((MZBaseDyActivity)mzContext).curFGFieldGrp);

								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hides the clear icon again in mode 3 after each change.
				if(mzContext instanceof MZBaseDyActivity &&  ((MZBaseDyActivity)mzContext).MODE == 3){
					mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
				}
			}
		});

		valueEditText.setId(valueEditText.getId() + id);		
		MZStyleUtils.loadTitleValueStyle(valueEditText, lableText,typeface,iscompulsoryText);

		if(mzContext instanceof MZBaseDyActivity){
			if(((MZBaseDyActivity)mzContext).MODE == 3){
				valueEditText.setEnabled(false);
				valueEditText.setHint("");
				mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
				etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				iscompulsoryText.setVisibility(View.GONE);
			}else{
				valueEditText.setEnabled(true);
				etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
			}
		}



		MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable", attrArr);

		// Here only the value "N" locks the field: with a formula, the field locks only when
		// evalFormula returns true; without one, it always locks. Any other value leaves the field
		// editable.
		if(editableAttr != null && editableAttr.getValue() != null && editableAttr.getValue().equalsIgnoreCase("N")){
			if(editableAttr.getFormula() != null){
				if(domUtils.evalFormula(mzContext,editableAttr.getFormula())){
					valueEditText.setEnabled(false);
					valueEditText.setHint("");
					mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
					etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
					iscompulsoryText.setVisibility(View.GONE);
				}
			}else{
				valueEditText.setEnabled(false);
				valueEditText.setHint("");
				mzedittxt_ttf_clear_icon.setVisibility(View.GONE);
				etValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				iscompulsoryText.setVisibility(View.GONE);
			}
		}

			
		//Clicking error icon will show error message
		mz_et_error_icon.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if(et_error_msg.getVisibility()==View.VISIBLE){
					et_error_msg.setVisibility(View.GONE);
					
				}else{
					et_error_msg.setVisibility(View.VISIBLE);
					
				}
			}
		});

		return view;
	}
	//for error msgs---------------------------------------------------------------
	private void setErrorMessage(){
		// Shows a stored validation message for this field, except in mode 3. The error-map key
		// comes from getUpdatedErrorMapKey on the mapModalKey attribute. When no entry exists the
		// icon is hidden; when an entry exists but has no short description, nothing changes.
		if(mzContext instanceof MZBaseDyActivity){
			if(((MZBaseDyActivity)mzContext).MODE != 3){
				if(((MZBaseDyActivity)mzContext).getErrorMsgMap()!=null){
					String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
		
					if(((MZBaseDyActivity)mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity)mzContext).getErrorMsgMap().get(updErrKey)!=null){
						AppMessage appMessage = ((MZBaseDyActivity)mzContext).getErrorMsgMap().get(updErrKey);

						if(appMessage!=null && appMessage.getShortDesc()!=null){
							
							// Icon and message are coloured by the message severity
							mz_et_error_icon.setVisibility(View.VISIBLE);
							// The colour map is keyed by the severity as text; severity 2, for
							// example, is looked up as "2". The same colour is used for the icon
							// and the message.
							String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
							mz_et_error_icon.setTextColor(Color.parseColor(colorStr));
							et_error_msg.setText(appMessage.getShortDesc());
							et_error_msg.setTextColor(Color.parseColor(colorStr));
							et_error_msg.setVisibility(View.VISIBLE);
						}
					}else{
						mz_et_error_icon.setVisibility(View.GONE);
					}
					
				}
			}
		}
	}
	

	/**
	 * Sets the text from the given domain utils; a null value or the literal text "null", in any
	 * case, shows as empty. No default is applied and nothing is written back.
	 */
	private void setValueFromDomain(String inKeyStr,EditText valueEditText,MZDomainUtils domainUtils) {
		if(inKeyStr != null && inKeyStr.trim().length() > 0 ){
			String value = domainUtils.getValue(inKeyStr);
			Log.e("MZEDIT", "inKey : "+inKeyStr+ " domVal : "+value);
			if(value == null || value.equalsIgnoreCase("null")){
				valueEditText.setText("");
			}else{
				valueEditText.setText(value);
			}
		}
	}

	/**
	 * A null or whitespace-only stored value falls back to the defaultValue attribute, and the
	 * default is also written into the domain JSON, since no watcher is attached yet to do so. For
	 * example, stored "" and default "5" show "5" and store "5" under the key.
	 */
	private void setValueFromDomainMap(String inKeyStr,EditText valueEditText) {
		if(inKeyStr != null && inKeyStr.trim().length() > 0 ){
			String value = domUtils.getValue(inKeyStr);
			Log.e("MZEDIT", "inKey : "+inKeyStr+ " domVal : "+value);
			if(value != null && value.trim().length() > 0 ){
				valueEditText.setText(value);
			}else{
				String defVal = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
				if(defVal != null && defVal.trim().length() > 0){
					valueEditText.setText(defVal);
					try {
						((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(inKeyStr, defVal.toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
					} catch (JSONException e) {
						Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Once getView has attached its watchers, setText fires them, so this also writes the value
	 * into the domain. Before getView it does nothing.
	 */
	public void setValue(String value){
		if(valueEditText != null){
			valueEditText.setText(value);
		}
	}

	/**
	 * Returns the trimmed text, or null before getView has created the edit text.
	 */
	public String getValue(){
		return valueEditText != null ? valueEditText.getText().toString().trim() : null;
	}

	/**
	 * Returns the trimmed value of the first attribute whose name matches, ignoring case. When the
	 * list is null, empty or has no match, it returns the field's own map modal key instead of
	 * null; for example, a missing "enableScan" attribute yields that key, which is then compared
	 * to "y".
	 */
	public String getValueForKey(String key,ArrayList<MZMetaAttrs> attributeArr){
		if(attributeArr != null && attributeArr.size() > 0){
			for(int in = 0; in < attributeArr.size(); in++){
				if(attributeArr.get(in).getName().equalsIgnoreCase(key)){
					return attributeArr.get(in).getValue().trim();
				}
			}
		}
		return fieldObj.getMapModalKey();
	}

	/**
	 * The widget is not an Activity, so this runs only when the host forwards its result. The scan
	 * registration is cleared for any result with code 1006.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1006) { 
			// handle scan result 

			if(mzContext instanceof MZBaseDyActivity){
				((MZBaseDyActivity)mzContext).curEditTextScanView=null;
			}

			// RESULT_OK puts the "barcodeString" extra into the field, and setText fires the
			// watchers that write it to the domain. A result code of 0 shows the "failure" extra
			// in a toast, and a null intent changes nothing.
			if(data!= null){
				if(resultCode == Activity.RESULT_OK)
				{
					String barcodeString = data.getStringExtra("barcodeString");
					valueEditText.setText(barcodeString);

				}
				else if(resultCode==0)
				{
					String failure = data.getStringExtra("failure");
					Toast.makeText(mzContext, failure, Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
}
