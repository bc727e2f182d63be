package com.selvimex.pdi.fragment;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.util.List;
import org.json.JSONObject;

/**
 * Form fragment for starting a new inspection. Results of background network calls arrive in
 * onRecieve and are routed by intent action to the matching update, error or dialog path.
 */
public class NewInspectionFormFragment extends Fragment implements
		AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher  {
	
	
	/**
	 * Static, so the flag is shared by every instance of this fragment. It is set only after a
	 * successful form-create result.
	 */
	public static boolean isNewFormCreated = false;
	private TextView userLocationNameTextView;
    private EditText customerNameEditText,customerNameValue,userEmailValue,customerEmailEditText,dealerContactNameValue,dealerContactEditText,dealerEmailEditText;
    private EditText refNumEditText, customerNumEditText,addressLine1EditText,addressLine2EditText,addressLine3EditText,cityEditText,zipCodeEditText;
    private Spinner customerTypeSpinner,subTypeSpinner,addressTypeSpinner,countrySpinner;
    private ListView phoneListView;
    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;


    private String[] mAddressTypeEntryCodes;

    private String[] mCustomerTypeEntryCodes;
    private int index = 1; 
    protected String[] countryNames;
	protected String[] countryCodes;
	protected String[] stateNames;
	protected String[] stateCodes;
	protected String typeCode;
	private String stateCode;
	
	// Dispatches the results of the background network calls by their intent action.
	private void onRecieve(Intent intent) {

		// Each branch reads its extras with keys tied to its own action. A changed action string
		// must be matched by the extra keys of that branch.
		if(intent.getAction().equals("com.selvimex.pdi.inspection_form_return_intent")) {
			boolean inspectionSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.inspection_form_success_value", false);
			String inspectionReturnObject = intent.getStringExtra("com.selvimex.pdi.inspection_form_return_object");
			if(inspectionSuccessValue){
				isNewFormCreated = true;
				// When a cellular notice is required, the form-definition step waits for the
				// user's answer. Otherwise it runs at once.
				if(NetworkDetector.isCellularNetworkNotificationRequired()){
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					LocalizationHelper  tempLocalizationHelper = new LocalizationHelper();
		            alertDialog.setTitle(tempLocalizationHelper.getLocaleString( getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR1),getActivity().getResources().getString(R.string.MESG_CELLULAR1)));
		            alertDialog.setMessage(tempLocalizationHelper.getLocaleString( getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR2),getActivity().getResources().getString(R.string.MESG_CELLULAR2)));
		            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,  tempLocalizationHelper.getLocaleString( getActivity().getResources().getString(R.string.Label_YES),getActivity().getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							
								// The flag is set before navigating, so the next step can already
								// see that cellular download was accepted.
								MainActivity.isDownloadOKWithCellular = true;
								goToFormDefinition(inspectionReturnObject,0);


							}
						});
		            
		            
		            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,  tempLocalizationHelper.getLocaleString( getActivity().getResources().getString(R.string.Label_NO),getActivity().getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Declining clears both cellular flags and keeps the form for offline use.
						// The definition is not downloaded.
						MainActivity.is3GAlreadyAccepted=false;
						MainActivity.isDownloadOKWithCellular = false;
						
						saveForOffline(inspectionReturnObject);
						
						alertDialog.dismiss();
					}
					});  
			          
			            
				alertDialog.show();

				}
				else{
					goToFormDefinition(inspectionReturnObject,0);
				}
				// The saved message is shown as soon as creation succeeds, even while the cellular
				// dialog is still open. It appears only when a localized label exists for it.
				if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success )) != null){
				MizeUtil.showDialog(MainActivity.getInstance(),  getResources().getString(R.string.save_success), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success )));
				}
				
			}else{
				// Unlike several other branches, a failure without a return object shows nothing
				// here.
				if(inspectionReturnObject != null) {
					displayFailureMessage(inspectionReturnObject);
				}
			}	
			
		}else if(intent.getAction().equals("com.selvimex.pdi.get_brands_return_intent")) {
			boolean serverResponseCode = intent.getBooleanExtra("com.selvimex.pdi.get_categories_networkcall_success_value", false);
			if(serverResponseCode){
					boolean getbrandsSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_brands_success_value", false);
					String GetBrandsReturnObject = intent.getStringExtra("com.selvimex.pdi.get_brands_return_object");	
					if(getbrandsSuccessValue){
						MainActivity.isTryAgainPressed = false;
						updateBrandsList(GetBrandsReturnObject);
					}else{
						if(GetBrandsReturnObject != null) {
							displayFailureMessage(GetBrandsReturnObject);
						}	
					}
			}else{
				MizeUtil.displayNetworkError(MainActivity.getInstance());
			}
		
		}
			
			else if(intent.getAction().equals("com.selvimex.pdi.get_categories_return_intent")) {
				boolean serverResponseCode = intent.getBooleanExtra("com.selvimex.pdi.get_categories_networkcall_success_value", false);
				if(serverResponseCode){
					boolean getCategoriesSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);
					String categoriesReturnObject = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");	
					
					if(getCategoriesSuccessValue){
						updateCategoriesList(categoriesReturnObject);
						// Forms are requested only after the categories list has been updated from
						// a successful reply. A failed or unreachable categories call never loads
						// forms.
						getInspectionForms();

					}else{
						if(categoriesReturnObject != null) {
							displayFailureMessage(categoriesReturnObject);
						}
					}
	
					
				}else{
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
		 }
		
		else if(intent.getAction().equals("com.selvimex.pdi.get_inspection_forms_return_intent")) {
			boolean getDealershopsSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_forms_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_inspection_forms_return_object");	
			if(getDealershopsSuccessValue){
				
				 updateFormsList(objectId);
			}else{
				
				// The forms spinner is reset even when there is no failure object to display.
				handleFormsSpinnerInFailureCase();
				if(objectId != null) {
					displayFailureMessage(objectId);
				}

			}
		}else if(intent.getAction().equals("com.selvimex.pdi.get_inspection_location_numbers_return_intent")) {
			boolean getInspectionLocationNumbersSucessValue = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_location_numbers_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_inspection_location_numbers_return_values");
			if(getInspectionLocationNumbersSucessValue){
				updateInspectionLocationNumbers(objectId);				
			}else {
				if(objectId != null) {
					displayFailureMessage(objectId);
					
				}else{
					
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
			}

		} else if(intent.getAction().equals("com.selvimex.pdi.get_countries_return_intent")) {
			boolean getCountriesSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_countries_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_countries_return_values");
			if(getCountriesSuccessValue){
				Country [] temp = new Gson().fromJson(objectId, Country[].class);
				// Both arrays get one extra slot so that position 0 is a blank entry. For example,
				// 3 countries give arrays of length 4, and country i sits at i+1. A lookup that
				// finds nothing returns 0, which selects this blank.
				countryNames = new String[temp.length+1];
				countryCodes = new String[temp.length+1];
				
				
				countryNames[0] = "";
				countryCodes[0] = "";
					
				for(int i=0;i<temp.length;i++){
					countryNames[i+1] = temp[i].getName();
					countryCodes[i+1] = temp[i].getCode3();
					
				}	
				setAdapterForCountriesSpinner();
			}else{
				if(objectId != null) {
					displayFailureMessage(objectId);
				}else{
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
				
			}

		}else if(intent.getAction().equals("com.selvimex.pdi.get_states_return_intent")) {
			boolean getStatesSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_states_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_states_return_values");
			if(getStatesSuccessValue){
				State[] temp = new Gson().fromJson(objectId, State[].class);
				// Same layout as the countries: index 0 is blank and state i sits at i+1.
				stateNames = new String[temp.length+1];
				stateCodes = new String[temp.length+1];
				
				stateNames[0] = "";
				stateCodes[0] = "";
					
				for(int i=0;i<temp.length;i++){
					stateNames[i+1] = temp[i].getName();
					stateCodes[i+1] = temp[i].getCode();
					
				}	
				setAdapterForStatesSpinner();
			}else{
				if(objectId != null) {
					displayFailureMessage(objectId);
				}else{
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
				
			}

		}else if(intent.getAction().equals("com.selvimex.pdi.get_inspection_location_name_return_intent")) {
			boolean getInspectionLocationNameSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_inspection_location_name_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_inspection_location_name_return_value");
			if(getInspectionLocationNameSuccessValue){
				updateInspectionLocationName(objectId);					
			}else{				
				if(objectId != null) {
					displayFailureMessage(objectId);
					// Dealer fields are cleared only when the server returned a failure body. A
					// pure network failure leaves them as they were.
					setEmptyDealerInfo();
				}else{
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
			}

		}else if(intent.getAction().equals("com.selvimex.pdi.get_customer_details_return_intent")) {
			boolean getCustomerDetailsSuccessValue = intent.getBooleanExtra("com.selvimex.pdi.get_customer_details_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_customer_details_return_object");
			if(getCustomerDetailsSuccessValue){
				BusinessEntity[] temp = new Gson().fromJson(objectId, BusinessEntity[].class);				
				
				// Only the first entity is applied. An empty or null array leaves every field
				// untouched.
				if(temp != null && temp.length != 0){					
					updateCustomerInfo(temp[0]);
				}
			}else{
				if(objectId != null) {
					displayFailureMessage(objectId);
				}else{
					MizeUtil.displayNetworkError(MainActivity.getInstance());
				}
			}

		}else if(intent.getAction().equals("com.selvimex.pdi.get_pdi_details_return_intent")) {
			boolean sucess = intent.getBooleanExtra("com.selvimex.pdi.get_pdi_details_success_value", false);
			String objectId = intent.getStringExtra("com.selvimex.pdi.get_pdi_details_return_object");
			
			if(sucess){
				try {
					// The reply is a JSON object whose "items" array holds the forms. Any parse
					// failure is only printed, and the user sees nothing.
					InspectionForm[] formDefDataObject = new Gson().fromJson(new JSONObject(objectId).get("items").toString(), InspectionForm[].class);
						
					downloadFormData(objectId,formDefDataObject);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}
	
	/**
	 * Parses the failure body as Meta. If the first message has code DEVICE_BLOCKED, the block
	 * alert replaces the normal dialog. Otherwise only messages whose field is "inspectionTab" are
	 * joined, each ending in a newline. If none match, an empty dialog is shown. A body with no
	 * messages shows nothing.
	 */
	private void displayFailureMessage(String failureObject){
		String message="";
		final Meta mResponse = new Gson().fromJson(failureObject, Meta.class);
		if (mResponse.getAppMessages()!= null && mResponse.getAppMessages().size() > 0) {
			if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
				handleDeviceBlock(mResponse);
			} else {
				for (int i = 0;i < mResponse.getAppMessages().size(); i++) {
					if(mResponse.getAppMessages().get(i).getField() != null && mResponse.getAppMessages().get(i).getField().equals("inspectionTab")){
						message = message + mResponse.getAppMessages().get(i).getShortDesc()+"\n";
					}
				}
				MainActivity.isTryAgainPressed = false;
				MizeUtil.showDialog(MainActivity.getInstance(), message);
			}
			
		}
		
	}
	
	/**
	 * Works only from the first message, and only when it has a short description. Each localized
	 * label replaces its resource default only when the label is not null.
	 */
	private void handleDeviceBlock(Meta mResponse) {
		if (mResponse != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {
			
			if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
			if (mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {

				String deactiveTitle = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
				if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null){
					deactiveTitle = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
				}

				String deactiveMSG = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
				if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null){
					deactiveMSG = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
				}



				String OK = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
				if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null){
					OK = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
				}

				// Example: the default text, then a newline, then the server's reason. The same
				// string is passed in both message positions.
				String blockReasonMessage = deactiveMSG+"\n"+mResponse.getAppMessages().get(0).getShortDesc();
				CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), blockReasonMessage, deactiveTitle, blockReasonMessage, OK);
			}
			}else{
				// Reached when the first code is not DEVICE_BLOCKED. The plain short description
				// is shown.
				MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
			}
		}
	}
	
	protected void reOpenNewInspectionFormPage(){
		// Navigates to the fragment held by the activity, which need not be this instance.
		NewInspectionFormFragment formFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
		MainActivity.getMainActivityInstance().navigateToTabFragment(formFragment);

	}
	
	/**
	 * Which fields are cleared depends on the tenant code, compared to "kcma" ignoring case. A
	 * missing config or tenant code takes the non-kcma path.
	 */
	protected void setEmptyDealerInfo(){

		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			dealerContactNameValue.setText("");
			userEmailValue.setText("");
		}else{
			userLocationNameTextView.setText("");
			dealerContactEditText.setText("");
			dealerEmailEditText.setText("");
		}

	}
	
	/**
	 * Fills the form from one customer entity. For kcma the code goes into the name value. Other
	 * tenants also get the number, type, reference number, subtype, email and phones. Null values
	 * become empty text, so fields from an earlier customer are overwritten.
	 */
	protected void updateCustomerInfo(BusinessEntity businessEntity){

		if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			if (businessEntity.getCode() != null) {
				customerNameValue.setText(businessEntity.getCode());
			} else {
				customerNameValue.setText("");
			}
		} else {
			if (businessEntity.getCode() != null) {
				customerNumEditText.setText(businessEntity.getCode());
			} else {
				customerNumEditText.setText("");
			}
			String cusType = businessEntity.getTypeCode();
			if (cusType != null) {
				// A type code with no match leaves the spinner on its previous selection.
				for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
					if (cusType.equals(mCustomerTypeEntryCodes[i])) {
						customerTypeSpinner.setSelection(i);
						break;
					}
				}
			} else {
				customerTypeSpinner.setSelection(0);
			}
			if (businessEntity.getRelatedEntities() != null
					&& businessEntity.getRelatedEntities().size() != 0
					&& businessEntity.getRelatedEntities().get(0).getReferenceNumber() != null) {
				refNumEditText.setText(businessEntity.getRelatedEntities()
						.get(0).getReferenceNumber());
			} else {
				refNumEditText.setText("");
			}
			String businessTypeCode = businessEntity.getSubTypeCode();

			if (businessTypeCode != null) {
				subTypeSpinner.setSelection(getSubTypeSpinnerIndex(businessTypeCode));
			} else {
				subTypeSpinner.setSelection(0);
			}
		}

		// Only the first address is used.
		List<BusinessEntityAddress> addresses = businessEntity.getAddresses();

		if (addresses != null && addresses.size() != 0 && addresses.get(0) != null && addresses.get(0).getEntityAddress() != null) {

			if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

			} else {


				String addrTypeCode = addresses.get(0).getEntityAddress().getType();
				if (addrTypeCode != null) {
					addressTypeSpinner.setSelection(getAdressTypeSpinnerIndex(addrTypeCode));
				} else {
					addressTypeSpinner.setSelection(0);
				}
				if (addresses.get(0).getEntityAddress().getEmail() != null) {
					customerEmailEditText.setText(addresses.get(0).getEntityAddress().getEmail());
				} else {
					customerEmailEditText.setText("");
				}
			}
			if (addresses.get(0).getEntityAddress().getAddress1() != null) {
				addressLine1EditText.setText(addresses.get(0).getEntityAddress().getAddress1());
			} else {
				addressLine1EditText.setText("");
			}
			if (addresses.get(0).getEntityAddress().getAddress2() != null) {
				addressLine2EditText.setText(addresses.get(0).getEntityAddress().getAddress2());
			} else {
				addressLine2EditText.setText("");
			}

			if (addresses.get(0).getEntityAddress().getAddress3() != null) {
				addressLine3EditText.setText(addresses.get(0).getEntityAddress().getAddress3());
			} else {
				addressLine3EditText.setText("");
			}

			if (addresses.get(0).getEntityAddress().getCity() != null) {
				cityEditText.setText(addresses.get(0).getEntityAddress().getCity());
			} else {
				cityEditText.setText("");
			}

			if (addresses.get(0).getEntityAddress().getZip() != null) {
				zipCodeEditText.setText(addresses.get(0).getEntityAddress().getZip());
			} else {
				zipCodeEditText.setText("");
			}

			// A missing country leaves the country spinner on its previous selection.
			if (addresses.get(0).getEntityAddress().getCountry() != null) {
				String countyCode = addresses.get(0).getEntityAddress().getCountry().getCode3();
				if (countyCode != null) {
					countrySpinner.setSelection(getCountrySpinnerIndex(countyCode));
				} else {
					countrySpinner.setSelection(0);
				}
			}


			// The state code is only stored here, not selected. If this address has no state, the
			// previous customer's code remains.
			if (addresses.get(0).getEntityAddress().getState() != null)
				stateCode = addresses.get(0).getEntityAddress().getState().getCode();

			if ((CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null
					|| !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))) {

				if(addresses.get(0).getEntityAddress().getAddressPhones() != null){
					// Phones are shown only for non-kcma tenants. The list height is recomputed
					// after setting the adapter.
					adapter = new PhoneNumbersAdapter<>(MainActivity.getInstance(), NewInspectionFormFragment.this,"new", addresses.get(0).getEntityAddress().getAddressPhones());
					  
					phoneListView.setAdapter(adapter); 
					setListViewHeightBasedOnChildren(phoneListView);
				}

			}
		} else {
			// Without a usable address, spinners and address text are reset. Email, phones and the
			// stored state code are left as they were.
			subTypeSpinner.setSelection(0);
			addressTypeSpinner.setSelection(0);
			addressLine1EditText.setText("");
			addressLine2EditText.setText("");
			addressLine3EditText.setText("");
			cityEditText.setText("");
			zipCodeEditText.setText("");
			countrySpinner.setSelection(0);
		}
		if (CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null
				|| !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

			List<BusinessEntityIntl> businessEntityIntl = businessEntity.getIntl();

			// The name comes from the first localized entry only.
			if (businessEntityIntl != null && businessEntityIntl.size() != 0 && businessEntityIntl.get(0) != null) {
				customerNameEditText.setText(businessEntityIntl.get(0).getName());
			} else {
				customerNameEditText.setText("");
			}
		}
	}
	
	/**
	 * Case-insensitive lookup. It returns 0, the first entry, when nothing matches.
	 */
	private int getAdressTypeSpinnerIndex(String typeCode) {
		int pos = 0;
		for (int i = 0; i < mAddressTypeEntryCodes.length; i++) {
			if (typeCode.equalsIgnoreCase(mAddressTypeEntryCodes[i])) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * Requires countryCodes from the countries result. A miss returns 0, the blank entry.
	 */
	private int getCountrySpinnerIndex(String shortName) {
		int pos = 0;
		for (int i = 0; i < countryCodes.length; i++) {
			if (shortName.equalsIgnoreCase(countryCodes[i])) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * Returns 0, the blank entry, on no match or when states have not been loaded yet.
	 */
	private int getStateSpinnerIndex(String shortName) {
		int pos = 0;
		if(stateCodes != null){
			for (int i = 0; i < stateCodes.length; i++) {
				if (shortName.equalsIgnoreCase(stateCodes[i])) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}
	
}
