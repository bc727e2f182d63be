package com.selvimex.pdi.fragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionEquipmentsAysncTask;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header form for a new inspection. It implements spinner-selection, touch and text-change
 * listeners, and fills its spinners from arrays whose slot 0 is always an empty placeholder.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

	private EditText modelEditText;
	private int index =1;
	private EditText customerNumEditText;
	private EditText refNumEditText; 
	private EditText customerNameEditText;
	private EditText customerEmailEditText;
	private EditText addressLine1EditText;
	private EditText addressLine2EditText;
	private EditText addressLine3EditText;
	private EditText cityEditText;
	private EditText zipCodeEditText;
	private EditText productSerailEditText;
	private Spinner subTypeSpinner;
	private Spinner countrySpinner;
	private Spinner stateSpinner;
	private Spinner addressTypeSpinner;
	private Spinner typeSpinner;
	private Spinner brandSpinner;
	private Spinner categorySpinner;
	protected String[] brandNames;
	protected String[] brandCodes;
	protected String[] stateNames;
	protected String[] stateCodes;
	protected String[] mCategoryNames;
	protected String[] mCategoryCodes;
	private String loggerTag;
	public boolean isMachineSerialSearch;
	private String stateCode;
	private String mScreenName;
	private String location;
	private InspectionForm inspectionForm;
	public FormDefinition[] selinspectionForm;
	private TextView userLocationNameTextView;
	private String serialValue;
	PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
    /**
     * Position in SerialListFragment.mSerialList chosen for this form; -1 means none. It is
     * static, so it is shared by every instance, and it is reset to -1 once the selection has been
     * applied.
     */
    public static int mSelectedSerialIndex = -1;


	/**
	 * Rebuilds the state spinner, adding a single empty entry when the name or code arrays are
	 * missing. stateCode must not be null here, because both branches call equals on it.
	 */
	public void setAdapterForStatesSpinner() {
        if (stateNames == null) {
            stateNames = new String[1];
            stateNames[0] = "";
        }

        if (stateCodes == null || stateCodes.length==0) {
            stateCodes= new String[1];
            stateCodes[0] = "";
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                MainActivity.getInstance(), android.R.layout.simple_spinner_dropdown_item, stateNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        stateSpinner.setAdapter(dataAdapter);
        stateSpinner.setSelection(0);

		// For the kcma tenant the saved header state is applied first. A non-empty stateCode is
		// then matched and takes precedence over it.
		if (CXBranding.getInstance().getCxCloudConfigSource()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			if (ExpandableListFragment.isFromExpandableScreen&&inspectionForm != null) {
				setStateForHeader();
			}
			if (!stateCode.equals("")) {
				for (int index = 0; index < stateCodes.length; index++) {
					if (stateCode.equals(stateCodes[index])) {
						stateSpinner.setSelection(index);
						break;
					}

				}
			}
		} else {
			//For new records stateCode is empty, its set on selection but for existing records it is set based on stateCode
			if (!stateCode.equals("")) {
				stateSpinner.setSelection(getStateSpinnerIndex(stateCode));
			}
		}
    }

	/**
	 * Matching starts at 1 to skip the placeholder. The loop has no break, so the last matching
	 * code wins.
	 */
	private void setStateForHeader() {
		if(inspectionForm != null) {
			InspectionFormEquipmentOwner equipmentOwner = inspectionForm.getEquipmentOwner();
			if(equipmentOwner != null && equipmentOwner.getOwnerAddress()!=null && equipmentOwner.getOwnerAddress().getState()!=null) {
				for (int index = 1; index< stateCodes.length; index++) {
					if(stateCodes[index].equals(equipmentOwner.getOwnerAddress().getState().getCode()))
						stateSpinner.setSelection(index);
				}
			}
		}
	}

	/**
	 * Copies serial, brand and model from the chosen serial list entry into the form. If no entry
	 * was chosen, get(-1) throws and is only logged.
	 */
	private void setProductSerialSelectionUpdate() {

		try {
			HomeList item;

			if(SerialListFragment.mSerialList.get(mSelectedSerialIndex) != null) {
				item = SerialListFragment.mSerialList.get(mSelectedSerialIndex);

				String name;
				String value;

				String master_ProductSerial = "";

				Attributes[] attributes = item.getAttributes();

				// Each pass keeps the last attribute with the wanted name, so duplicate names
				// resolve to the later value.
				for(int i = 0; i < attributes.length; i++) {
					name = attributes[i].getName();
					value = attributes[i].getValue();

					switch (name) {
						case "master_ProductSerialNumber":
							master_ProductSerial = value;
							break;
					}
				}
                serialValue = master_ProductSerial;
				productSerailEditText.setText(master_ProductSerial);
				String brandName = "";
				for(int i = 0; i < attributes.length; i++) {
					name = attributes[i].getName();
					value = attributes[i].getValue();

					switch (name) {
						case "master_BrandName":
							brandName = value;
							break;
					}
				}
				// The brand is matched by display name, not code, starting at 1 to skip the
				// placeholder. With no match the spinner keeps its selection.
				for(int i=1;i<brandNames.length;i++){
					if(brandName.equals(brandNames[i])){
						brandSpinner.setSelection(i);
						break;
					}
				}

				String master_Model = "";
				for(int i = 0; i < attributes.length; i++) {
					name = attributes[i].getName();
					value = attributes[i].getValue();

					switch (name) {
						case "master_Model":
							master_Model = value;
							break;
					}
				}
				modelEditText.setText(master_Model);
				// Clearing the index here means a later call will not apply the same entry again.
				mSelectedSerialIndex = -1;
				userLocationNameTextView.setText(location);
				// The customer lookup by serial is skipped whenever FEATURE_AGCO_CLIENT is
				// included.
				if (!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
					getCustomerDetailsWithProductSerial(master_ProductSerial,master_Model,brandName);
			}
		} catch(Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

	private void getCustomerDetailsWithProductSerial(String master_ProductSerial, String master_Model, String brandName) {
		InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
		inspectionFormEquipment.setEquipmentBrand(brandName);
		inspectionFormEquipment.setEquipmentSerial(master_ProductSerial);
		inspectionFormEquipment.setEquipmentModel(master_Model);
		try {
			JSONObject equipmentJson = new JSONObject();
			equipmentJson.put("equipmentSerial", master_ProductSerial);
			equipmentJson.put("equipmentModel", master_Model);
			equipmentJson.put("equipmentBrand", brandName);
			// Request body shape:
			// {"inspectionEquipments":[{"equipmentSerial":..,"equipmentModel":..,"equipmentBrand":..}]}.
			String customerjson = new JSONObject().put("inspectionEquipments", new JSONArray().put(equipmentJson)).toString();
			AsyncTaskListener customerListner = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					// Only a response whose meta status equals SUCCESS, ignoring case, fills the
					// form. Any other response leaves the fields unchanged.
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus()!= null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						String jsonString = new Gson().toJson(mizeResponse.getItems());
						NewInspectionFormFragment.this.displayCustomerDetails(jsonString);

					}
				}
			};
			Bundle bundle = new Bundle();
			bundle.putString("INSPECTION_EQUIPMENT_DETAILS", customerjson);
			new InspectionEquipmentsAysncTask(MainActivity.getInstance(),bundle,customerListner).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads only the first item and its first equipment, and maps that equipment object onto
	 * InspectionFormEquipmentOwner.
	 */
	private void displayCustomerDetails(String jsonString) {

		if(jsonString!=null){
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				if (jsonArray.length()>0) {
					JSONObject customerOject = jsonArray.getJSONObject(0);
					if (customerOject!=null) {
						JSONArray inspectionEquipmentsArray = customerOject.getJSONArray("inspectionEquipments");
						if(inspectionEquipmentsArray.length()>0) {
							JSONObject inspectionEquJsonObject = inspectionEquipmentsArray.getJSONObject(0);
							InspectionFormEquipmentOwner inspectionFormEquipmentOwner = new Gson().fromJson
									(inspectionEquJsonObject.toString(),InspectionFormEquipmentOwner.class);
							if(inspectionFormEquipmentOwner!=null){
								customerNumEditText.setText(inspectionFormEquipmentOwner.getCode());
								refNumEditText.setText(inspectionFormEquipmentOwner.getOwnerReference());
								subTypeSpinner.setSelection(getSubTypeSpinnerIndex(inspectionFormEquipmentOwner.getSubTypeCode()));
								customerNameEditText.setText(inspectionFormEquipmentOwner.getName());

								if(inspectionFormEquipmentOwner.getOwnerAddress()!=null) {
									customerEmailEditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getEmail());
									addressLine1EditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getAddress1());
									addressLine2EditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getAddress2());
									addressLine3EditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getAddress3());
									cityEditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getCity().toString());
									zipCodeEditText.setText(inspectionFormEquipmentOwner.getOwnerAddress().getZip());
									addressTypeSpinner.setSelection(getAdressTypeSpinnerIndex(inspectionFormEquipmentOwner.getOwnerAddress().getType()));
									countrySpinner.setSelection(getCountrySpinnerIndex(inspectionFormEquipmentOwner.getOwnerAddress().getCountry().getCode3()));
									// stateCode is only stored here. The state spinner picks it up
									// the next time setAdapterForStatesSpinner runs.
									stateCode=inspectionFormEquipmentOwner.getOwnerAddress().getState().getCode();
								}
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Nothing happens, saving included, until the options menu exists.
		Menu menu = MainActivity.getMainActivityInstance().fields.mOptionsMenu;
		if (menu != null) {
			MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
			MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
			MainActivity.getInstance().invalidateOptionsMenu();
			MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.inspectionLocationNumber);
			unregisterBR();


			if (CXBranding.getInstance().getCxCloudConfigSource()!=null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				unregisterBR();
				MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.dealerCodeValue);
				// Header changes are saved unless the form comes from a machine serial search
				if(!isMachineSerialSearch) {
					ExpandableListFragment.isEdited = true;
					saveData();
					MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
				}
			}
		}
	}


	/**
	 * Downloads the form data for the first form item when the internet is available.
	 */
	public void saveForOffline(String jsonString) {
		String item_id = "";
		if (jsonString != null && jsonString.length() > 0) {
			FormItem[] formItems = new Gson().fromJson(jsonString, FormItem[].class);
			item_id = item_id + formItems[0].getId();
		}
		if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
			new PdiDetailsAsyncTaskPost(MainActivity.getInstance(), item_id, "download_type") {

				@Override
				public void onPostExecute(String jsonString) {
					if (checkForSuccess()) {
						Log.e("onPostExecute", "onPostExecute method");
						try {
							// The progress dialog is dismissed before parsing, so it closes even
							// when parsing fails.
							progress.dismiss();
							InspectionForm[] formDefDataObject = new Gson().fromJson((new JSONObject(jsonString).get("items")).toString(), InspectionForm[].class);
							downloadFormData(jsonString,formDefDataObject);
						} catch (Exception e) {
							Log.e("onPostExecute", e.getMessage());
						}
					}
				}
			}.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * Online, the id, code, status and date come from the first entry of "items". Offline, the
	 * code and date come from selinspectionForm[0], the id is randomId, the status is Draft and
	 * completion is required.
	 */
	public void goToFormDefinition(String jsonString,long randomId) {
		String master_InspectionCode = "";
		String master_InspectionId = "";
		String masterInspectionStatus = "";
		String masterInspectionStatusName = "";
		String masterUpdatedDate = "";
		try {
			boolean isCompletedRequired;

			if(NetworkDetector.isOnline) {
				isCompletedRequired = false;
				if (jsonString != null && jsonString.length() > 0) {
					FormItem[] formItems = new Gson().fromJson((new JSONObject(jsonString).get("items")).toString(), FormItem[].class);
					master_InspectionCode = formItems[0].getInspectionCode();
					master_InspectionId = master_InspectionId + formItems[0].getId();
					masterInspectionStatus = formItems[0].getInspectionStatus();
					masterInspectionStatusName = formItems[0].getInspectionStatusName();
					masterUpdatedDate = formItems[0].getUpdatedDate();
				}
			} else {
				isCompletedRequired = true;
				master_InspectionCode = selinspectionForm[0].getFormCode();
				master_InspectionId = master_InspectionId + randomId;
				masterInspectionStatus = "Draft";
				masterInspectionStatusName = "Draft";
				masterUpdatedDate= selinspectionForm[0].getUpdatedDate();
			}

			// The literal text "null" is treated like a missing status and becomes Draft.
			if (masterInspectionStatusName == null|| masterInspectionStatusName.equals("null")) {
				masterInspectionStatusName = "Draft";
			}
			if (masterInspectionStatus == null|| masterInspectionStatus.equals("null")) {
				masterInspectionStatus = "Draft";
			}

			MainActivity.getMainActivityInstance().setFormStatus(masterInspectionStatus);
			MainActivity.getMainActivityInstance().setFormStatusName(masterInspectionStatusName);

			Bundle bundle = new Bundle();
			bundle.putString("product_id", master_InspectionId);
			bundle.putString("item_status", masterInspectionStatus);
			bundle.putString("screenName", mScreenName);

			bundle.putString("master_UpdatedDate", masterUpdatedDate);
			bundle.putString("master_InspectionCode", master_InspectionCode);
			bundle.putBoolean("isCompleted_required", isCompletedRequired);
			bundle.putString("jsonStringData", jsonString);

			MainActivity.getMainActivityInstance().setScreenName(mScreenName);
			goToExpandableList(bundle);

		} catch (Exception e) {
		}
	}

	public void goToExpandableList(Bundle bundle) {

		ExpandableListFragment newFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
		MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, bundle);
	}
	/**
	 * The arrays are one longer than the list so slot 0 holds the empty placeholder. For example,
	 * 3 brands give length 4 with data in slots 1 to 3.
	 */
	private void updateBrandsList(String jsonString) {
		try {
			BrandItem[] pdiList = new Gson().fromJson(jsonString, BrandItem[].class);

			brandNames = new String[pdiList.length+1];
			brandCodes = new String[pdiList.length+1];
			brandNames[0] = "";
			brandCodes[0] = "";

			for(int i = 0;i < pdiList.length;i++) {
				if( pdiList[i].getIntls()!=null &&  pdiList[i].getIntls().length!=0) {
					// A brand without intls leaves its name slot null while its code is still
					// stored.
					brandNames[i + 1] = pdiList[i].getIntls()[0].getName();
				}
				brandCodes[i+1] = pdiList[i].getCode();

			}
			setAdapterForBrandSpinner();
			// A single brand is preselected at slot 1. Otherwise the empty placeholder stays
			// selected.
			if(pdiList.length != 1)
				brandSpinner.setSelection(0);
			else
				brandSpinner.setSelection(1);
			// The type spinner is always moved to its second entry once brands load.
			typeSpinner.setSelection(1);

		} catch(Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}
	}


	/**
	 * Fills in a one-entry placeholder when the names or codes are missing, so the adapter never
	 * receives null.
	 */
	protected void setAdapterForBrandSpinner() {
		try {
			if (brandNames == null || brandNames.length==0) {
				brandNames = new String[1];
				brandNames[0] = "";
			}

			ArrayAdapter<String> adapter;
			if (brandCodes == null || brandCodes.length==0) {
				brandCodes = new String[1];
				brandCodes[0] = "";
			}

			if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner, brandNames);
				if (brandSpinner != null)
					brandSpinner.setAdapter(adapter);

				// Coming back from the expandable screen with a form restores its brand. Otherwise
				// the first real brand is chosen whenever one exists.
				if(ExpandableListFragment.isFromExpandableScreen&&inspectionForm != null)
					setBrandForHeader();
				else {
					if (brandNames.length == 1)
						brandSpinner.setSelection(0);
					if (brandNames.length > 1)
						brandSpinner.setSelection(1);
				}
			} else {
				// Other tenants only swap the adapter and leave the selection to the caller.
				adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, brandNames);
				brandSpinner.setAdapter(adapter);
			}



		}catch(Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}

	}

	/**
	 * Compares brand codes with the first equipment's brand. There is no break, so the last match
	 * wins.
	 */
	private void setBrandForHeader() {
		List<InspectionFormEquipment> equipments = inspectionForm.getInspectionEquipments();
		if (equipments != null && equipments.size() != 0) {
			for (int index = 1; index < brandCodes.length; index++) {
				if (brandCodes[index].equals(equipments.get(0).getEquipmentBrand())) {
					brandSpinner.setSelection(index);
				}
			}
		}
	}

	private void updateCategoriesList(String jsonString) {
		try {
			CategoryItem[] pdiList = new Gson().fromJson(jsonString, CategoryItem[].class);
			mCategoryNames = new String[pdiList.length+1];
			mCategoryCodes= new String[pdiList.length+1];
			mCategoryNames[0] = "";
			mCategoryCodes[0] = "";

			for(int j = 0;j < pdiList.length;j++) {
				mCategoryCodes[j+1] = pdiList[j].getCategoryCode();
				if( pdiList[j].getIntls()!=null &&  pdiList[j].getIntls().length!=0) {
					mCategoryNames[j + 1] = pdiList[j].getIntls()[0].getName();
				}
			}

			// The category arrays are rebuilt even when the spinner is absent. Only the adapter
			// step is skipped.
			if(categorySpinner != null) {
				setAdapterForCategorySpinner();
			}

		} catch(Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

}
