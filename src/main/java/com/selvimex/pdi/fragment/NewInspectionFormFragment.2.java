package com.selvimex.pdi.fragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener,
		View.OnTouchListener, TextWatcher {

	private TextView dealerNameValue;
	private EditText dealerContactNameValue, userEmailValue;
	private String loginUser;
	private String inspectionStatus;
	private String dealerCode = "", dealerTypeCode = "";
	private CheckBox naOfLocation;
	private LinearLayout dealerDetailsDefinitionLayout,
			locationDetailsDefinitionLayout, productDetailsDefinitionLayout,
			formDetailsDefinitionLayout, commentsDefinitionLayout;
	private EditText dealerCodeEditText;
	public boolean isNAChecked;

	private int index=1;

	public SerialDomain serialDomain;
	public boolean isDealer = false,isMachineSerialSearch = false;
	private MizeUtil.NavigateToTabFragmentListener mCallback = null;
	private InspectionFormItem[] pdiFormList=null;
	private String imageFilePath;
	private String resultUrl = "result.txt";
	private String mScreenName = "NEW_INSPECTION";
	protected Meta meta;
	private Spinner categorySpinner;
	protected String[] mCategoryNames = null,mCategoryCodes = null;
	private boolean isLocationTypesAvailable = true,isInspectionTypesAvailable = true,
			isInspectionNumbersAvailable = true,isLocationNumberClicked = true;
	public MZNewInspectBrandProperties mzNewInspectBrandProperties = new MZNewInspectBrandProperties();
	private boolean isBrandsAvailable = true;
	protected boolean isCategoriesAvailable = true,isCategorySelected = false;
	private boolean isBrandSelected = false;
	private boolean isCountriesListAvailable = true;
	private Spinner countrySpinner;
	protected String[] countryCodes;
	private int inspectionLocationSelectedIndex = 0;
	private String stateCode = "";
	private String masterTypeCode ="";
	private String formSelected="";
	private String masterCode="";
	protected String loginUserName,loginUserEmail;

	public HashMap<Integer, HashMap<Integer, View>> adapterViewMap = new HashMap<Integer, HashMap<Integer,View>>();
	PhoneNumbersAdapter<NewInspectionFormFragment> adapter = null;
	private String loggerTag = getClass().getName();
	public FormDefinition[] selinspectionForm=new FormDefinition[1];
	private static boolean isFormTypeChanged=false;
	
	private final int edit_model_add = 1001,edit_serial_add = 1002 ;

	public NewInspectionFormFragment() {
	}

	// Handles service results for the "kcma" tenant; every other tenant and action goes to onRecieve.
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
						CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
					
					
					if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
						boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value",
								false);
						String result = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
						if(isSuccess) {
							InspectionForm[] formItem = null;

							try	{
								// The same result string is parsed twice: once for the "items"
								// array and once for the "meta" object. If either parse fails, the
								// catch only logs the error, and the success dialog below is still
								// shown.
								formItem = new Gson().fromJson(new JSONObject(result).get("items").toString(), InspectionForm[].class);
								meta = new Gson().fromJson(new JSONObject(result).get("meta").toString(), Meta.class);
								MainActivity.getMainActivityInstance().setMetaData(meta);
								if(formItem[0]!=null) {
									MainActivity.getMainActivityInstance().setInspectionForm(formItem[0]);
								}
							}
							catch (JsonSyntaxException |JSONException e)
							{
								e.printStackTrace();
							}

							MizeUtil.showDialog(MainActivity.getInstance(),getResources().getString(R.string.save_success), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));
								MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
								MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
								MainActivity.getMainActivityInstance().fields.mShowSave = false;

							// The flag is static, so it is shared by every instance of this
							// fragment. It is cleared before navigating so that one save leads to
							// only one jump to the expandable list.
							if(isFormTypeChanged)
							{
								isFormTypeChanged=false;
								Bundle bundle = new Bundle();
								bundle.putString("product_id", formItem[0].getInspectionCode());
								bundle.putString("item_status_name", formItem[0].getInspectionStatusName());
								bundle.putString("screenName", "");
								bundle.putString("master_UpdatedDate", formItem[0].getUpdatedDate());
								bundle.putBoolean("isCompleted_required", false);
								MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());
								MainActivity.getMainActivityInstance().setFormStatusName(formItem[0].getInspectionStatus());
								FormDefinitionFragment.master_status=formItem[0].getInspectionStatus();
								ExpandableListFragment newFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
								MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, bundle);
							}
						}else {
							setCurrentHours();
							try{
								Meta mResponse = new Meta();
								JSONObject jsonObj = new JSONObject(result);
								// A failed save may return its Meta wrapped under "meta" or as the
								// whole body, so both shapes are accepted.
								if(jsonObj.has("meta")) {
									mResponse = new Gson().fromJson(jsonObj.get("meta").toString(),
											Meta.class);
								}else {
									mResponse = new Gson().fromJson(jsonObj.toString(),
											Meta.class);
								}
								if (mResponse != null && mResponse.getAppMessages() != null) {
									for(int i=0;i<mResponse.getAppMessages().size(); i++) {
										// Only the first message whose type is null, "Application"
										// or "Validation" is shown as a dialog. The loop stops
										// there, so later messages of those types are never shown
										// as dialogs.
										if(mResponse.getAppMessages().get(i).getMsgType() == null ||
												(mResponse.getAppMessages().get(i).getMsgType()!= null
												&& (mResponse.getAppMessages().get(i).getMsgType().equals("Application") || mResponse.getAppMessages().get(i).getMsgType().equals("Validation")))) {
											MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(i).getShortDesc());
											break;
										}
									}
									ValidateResponse valid = new ValidateResponse();
									Map<String, String> tempList = new HashMap<String,String>();
									// Every message is still mapped to a field, not just the one
									// shown. A hyphenated key keeps only its last segment, so
									// "section-item-qty" becomes "qty". A null key is stored under
									// the text "null". When two messages share a key, the later
									// one replaces the earlier.
									for(int i=0;i<mResponse.getAppMessages().size(); i++) {
										String fieldKey = mResponse.getAppMessages().get(i).getFieldKey();
										if(mResponse.getAppMessages().get(i).getFieldKey() != null && mResponse.getAppMessages().get(i).getFieldKey().contains("-")) {
											String[] strKeys = mResponse.getAppMessages().get(i).getFieldKey().split("-");
											fieldKey = strKeys[strKeys.length -1];
										}
										tempList.put(""+fieldKey,mResponse.getAppMessages().get(i).getShortDesc());
									}
									valid.setAppErrorMessages(tempList);
									valid.setAppMessages(mResponse.getAppMessages());
									retrieveAppMessages(valid);
								}
							}catch (Exception e1){
								e1.printStackTrace();
							}

						}


					}else if (intent.getAction().equals("com.selvimex.kcma.get_dealer_details_return_intent")) {
						boolean isSuccess = intent.getBooleanExtra("com.selvimex.kcma.get_dealer_details_success_value",
								false);
						String result = intent.getStringExtra("com.selvimex.kcma.get_dealer_details_return_object");
						if(isSuccess) {
							try{
								HomeList[] dealerInfo = new Gson().fromJson(result, HomeList[].class);
								// A null or empty dealer list returns without touching the UI.
								if(dealerInfo == null || dealerInfo.length == 0){
									return;
								}
								setDealerInfo(dealerInfo[0]);
							}catch (Exception e){
								MizeUtil.displayNetworkError(MainActivity.getInstance());
							}

						}else {
							Meta mResponse = new Gson().fromJson(result, Meta.class);
							// Messages returned with a failed dealer lookup are not shown here. A
							// network error is shown only when the reply carries no messages at
							// all.
							if (mResponse == null || mResponse.getAppMessages() == null || mResponse.getAppMessages().size() <= 0) {
								MizeUtil.displayNetworkError(MainActivity.getInstance());
							}
						}


					}else if (intent.getAction().equals("com.selvimex.pdi.get_model_return_intent")){
						intent.getBooleanExtra("com.selvimex.pdi.get_model_success_value",
								false);
						intent.getStringExtra("com.selvimex.pdi.get_model_return_object");
					}else if (intent.getAction().equals("com.selvimex.pdi.get_inspection_location_name_return_intent")){
						boolean isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_location_name_success_value",
								false);
						String result = intent.getStringExtra("com.selvimex.pdi.get_inspection_location_name_return_value");
						if(isSuccess) {
							BusinessEntity[] businessEntity = new Gson().fromJson(result, BusinessEntity[].class);
							// isDealer decides whether this location response fills the dealer
							// fields or the location fields. It is reset on both success and
							// failure, so the next response goes to the location side unless the
							// flag is set again.
							if(isDealer){
								isDealer = false;
								dealerCodeEditText.setText(businessEntity[0].getCode());
								dealerNameValue.setText(businessEntity[0].getName());
								dealerContactNameValue.setText(loginUserName);
								userEmailValue.setText(loginUserEmail);
							}else{
								// Index 0 is never matched. The address country can match either
								// its two-letter code or its three-letter code. getStates runs
								// once for each matching entry.
								for(int i=1;i<countryCodes.length; i++) {
									if(countryCodes[i].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode()) || countryCodes[i].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3())) {
										countrySpinner.setSelection(i);
										if(businessEntity[0].getAddresses().get(0).getEntityAddress().getState() != null && businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null) {
											stateCode = businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode();
										}
										getStates();
									}
								}
							}
							// This runs for the dealer branch as well as the location branch.
							updateLocationDetails(businessEntity[0]);
						}else
						{
							// On failure a dealer lookup clears the name and both codes, and a
							// location lookup unticks the NA checkbox.
							if(isDealer) {
								isDealer = false;
								dealerNameValue.setText("");
								dealerCode = "";
								dealerTypeCode = "";
							}else{
								naOfLocation.setChecked(false);
								isNAChecked = false;
							}
						}
					}else if (intent.getAction().equals("com.selvimex.kcma.get_serial_return_intent")){
						boolean isSuccess = intent.getBooleanExtra("com.selvimex.kcma.get_serial_success_value",
								false);
						String result = intent.getStringExtra("com.selvimex.kcma.get_serial_return_object");
						if(isSuccess) {
							serialDomain = new Gson().fromJson(result, SerialDomain.class);
							if(serialDomain.getEquipmentCategory() != null) {
								// As with countries, index 0 is skipped. getModel is requested
								// once for each matching category code.
								for(int i=1;i<mCategoryCodes.length; i++) {
									if(mCategoryCodes[i].equals(serialDomain.getEquipmentCategory())) {
										categorySpinner.setSelection(i);
										getModel(serialDomain.getEquipmentCategory());
									}
								}
							}
						}else
						{
							serialDomain = null;
							MizeUtil.showDialog(MainActivity.getInstance(), "The serial number is not valid.");
						}
						// This runs after both success and failure, so a rejected serial also
						// refreshes the serial fields, with serialDomain set to null.
						updateSerialData();
					}else {
							onRecieve(intent);
					}
				}else {
					onRecieve(intent);
				}
			}catch (Exception e){
				MizeUtil.displayNetworkError(MainActivity.getInstance());
			}

		}
	};

	public Handler controlsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// Dealers see this for Pending forms, and all users see it for Approved, Rejected
				// or Deleted forms. In both cases the same five sections are passed to
				// enableDisableLayout. If loginUser or inspectionStatus is null, the resulting
				// exception is only logged.
				if (loginUser.equals("dealer") && inspectionStatus.equals("Pending")) {
					enableDisableLayout(dealerDetailsDefinitionLayout);
					enableDisableLayout(locationDetailsDefinitionLayout);
					enableDisableLayout(productDetailsDefinitionLayout);
					enableDisableLayout(formDetailsDefinitionLayout);
					enableDisableLayout(commentsDefinitionLayout);

				} else if (inspectionStatus.equals("Approved")
						|| inspectionStatus.equals("Rejected")
						|| inspectionStatus.equals("Deleted")) {
					enableDisableLayout(dealerDetailsDefinitionLayout);
					enableDisableLayout(locationDetailsDefinitionLayout);
					enableDisableLayout(productDetailsDefinitionLayout);
					enableDisableLayout(formDetailsDefinitionLayout);
					enableDisableLayout(commentsDefinitionLayout);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
