package com.selvimex.pdi.agco;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.Locale;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.GetFormTypeAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import java.util.List;
import org.json.JSONObject;

/*
 * Agco inspection info screen: spinner adapters for inspection type, machine type,
 * form name and unit of measure, the form type lookup, the receiver registration,
 * and the options menu handling.
 */
public class AgcoInspectionInfoFragment extends InspectionInfoFragment {

	 public Spinner inspectionTypeSpinner;
	 public Spinner machineTypeSpinner; 
	 
	 
	 private String loginUser, inspectionStatus;
	 private MenuItem mSaveMenu, mSubmitMenu, mRejectMenu, mApproveMenu;
	 public MenuItem mCompletedMenu;
	 private MenuItem mNeedInfoMenu;
	 private CategoryItem[] pdiList = null;
	 private String mMachineTypeCode = null;
	 private InspectionForm inspectionForm;
	 private String []mTypeCatalogEntryCodes;
	 private String []mTypeCatalogEntryNames;
	 
	 private String[] uomCodes = null;
	 private String[] uomNames = null;
	 private boolean isBackPressed = false;
	 public EditText tvSerialNumberValue;
	 
	 public void clearView(TextView textView) {
			textView.setText("");
	    	textView.setVisibility(View.GONE);
	 }
		
	 /**
	  * Returns a one-entry adapter holding the display name of the form's inspection type from the
	  * local "InspectionType" catalog. A null type, an empty catalog or an unmatched code all give
	  * "".
	  */
	 private ArrayAdapter<String> getInspectionTypeAdapter() {
			
			String[] inspectionType = new String[1];
			if (inspectionForm.getInspectionType() != null) {
		  	  
				List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource
				.getCatalogs(MainActivity.getInstance(), "InspectionType");
				if (labelsFromDB != null && labelsFromDB.size() > 0) {
					int size = labelsFromDB.get(0).getCatalogEntryCaches()
							.size();
					for (int i = 0; i < size; i++) {
						if (labelsFromDB.get(0).getCatalogEntryCaches().get(i)
								.getEntryCode()
								.equals(inspectionForm.getInspectionType())) {
							inspectionType[0] = labelsFromDB.get(0)
									.getCatalogEntryCaches().get(i).getEntryName();
							break;
						}
					}
				}
			} else
			{
				inspectionType[0] = "";
			}
			if (inspectionType[0] == null) {
				inspectionType[0] = "";
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					MainActivity.getInstance(), R.layout.simple_spinner_item_small,
					inspectionType);
			return adapter;
		}

	 /**
	  * Builds an active FormType cross-reference request filtered by form category and user
	  * organization type, using the stored locale. Online, the spinner is filled from the server
	  * result; offline, it shows only the form's own inspection type code. Either way the spinner
	  * ends up disabled.
	  */
	 private void getFormTypeBasedonFormCategory()
		{
		    if (NetworkDetector.isOnline && MainActivity.getMainActivityInstance().connectedToInternet()) {
			EntityXRefRequest entityRefObj = new EntityXRefRequest();
			entityRefObj.setType("FormType");
			entityRefObj.setIsActive("Y");

			SharedPreferences prefs = MainActivity.getInstance().getSharedPreferences("USER_PREF", 0);

			// get and set the locale for the server call
			String languageCode = prefs.getString("LANG_CODE", "");
			String countryCode = prefs.getString("COUNTRY_CODE", "");

			Locale locale = new Locale();
			locale.setLanguageCode(languageCode);
			locale.setCountryCode(countryCode);
			entityRefObj.setLocale(locale);

			CriteriaList[] criteriaList = new CriteriaList[2];
			CriteriaList formCategoryCriteria = new CriteriaList();
			formCategoryCriteria.setType("FormCategory");
			// Advanced inspection source maps to the "AdvancedInspection" category; every other
			// source is treated as "PDI".
			if (InspectionSpecs.getInstance().selectedSrc
					.equalsIgnoreCase("SB_ADVANCED_INSPECTION"))
				formCategoryCriteria.setValue("AdvancedInspection");
			else
				formCategoryCriteria.setValue("PDI");
			criteriaList[0] = formCategoryCriteria;            
			CriteriaList userOrgCriteria = new CriteriaList();
			userOrgCriteria.setType("UserOrganizationType");
			// With no TYPECODE preference the criterion is still sent, just without a value.
			if (MainActivity.getMainActivityInstance().getPreference("TYPECODE") != null) {
				userOrgCriteria.setValue(MainActivity.getMainActivityInstance()
						.getPreference("TYPECODE"));
			}
			criteriaList[1] = userOrgCriteria;

			entityRefObj.setCriteriaList(criteriaList);

			String entityXRefJsonStr = new Gson().toJson(entityRefObj);
			if (ConnectionManager.getInstance().isInternetAvailable(
					MainActivity.getInstance())) {
				
					new GetFormTypeAsyncTaskPost(MainActivity.getInstance(),
						entityXRefJsonStr) {
					public void onPostExecute(String jsonString) {
						String mReturnString = this.mReturnString;
						// A failed response goes to handleDeviceBlock instead of touching the
						// spinner.
						if (checkForSuccess())
						{
							try {
								progress.dismiss();
								JSONObject jsonObj = new JSONObject(mReturnString);
								// get the items element from the json object
								String itemsCategoryStr = jsonObj.get("items")
										.toString();
								EntityXRefResultList[] entityXRefResultList = new Gson()
										.fromJson(itemsCategoryStr,
												EntityXRefResultList[].class);


								String resultListStr = new Gson()
										.toJson(entityXRefResultList[0].getResultList());

								if (resultListStr != null && resultListStr.length() > 0){
									int size = entityXRefResultList[0].getResultList().length;
									// Slot 0 is a blank entry, so server item i lands at i+1; e.g.
									// 3 results give arrays of length 4. Names and codes stay
									// index-aligned, which lets the code index below be passed
									// straight to setSelection.
									mTypeCatalogEntryNames = new String [size+1];
									mTypeCatalogEntryCodes = new String [size+1];
									mTypeCatalogEntryNames[0] = "";
									mTypeCatalogEntryCodes[0] = "";
									for (int i = 0; i < size; i++)
									{
										
										mTypeCatalogEntryNames[i+1] = entityXRefResultList[0].getResultList()[i].getName();
										mTypeCatalogEntryCodes[i+1] = entityXRefResultList[0].getResultList()[i].getCode();
									}
									setAdapterForInspectionTypeSpinner();
									
									// Runs after the adapter is set, because setSelection needs
									// the new entries in place; a code with no match leaves the
									// blank entry selected.
									if (inspectionForm != null && inspectionForm.getInspectionType() != null && mTypeCatalogEntryCodes != null && mTypeCatalogEntryCodes.length > 0){
										for (int i = 0; i < mTypeCatalogEntryCodes.length; i++)
										{
											if (mTypeCatalogEntryCodes[i] != null && 
													mTypeCatalogEntryCodes[i].equals(inspectionForm.getInspectionType())){
												inspectionTypeSpinner.setSelection(i);
												break;
											}
										}
									}
									inspectionTypeSpinner.setEnabled(false);
									
								}	
							} catch (Exception e) {
							}
						}
						else
						{
							handleDeviceBlock(mReturnString);
						}
					} }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
			
		    } else
		    {
		    	if (inspectionForm != null && inspectionForm.getInspectionType() != null){
		    		// Offline there is no catalog, so the stored code serves as both name and code
		    		// in a one-entry list.
		    		mTypeCatalogEntryCodes = new String[1];
		    		mTypeCatalogEntryNames = new String[1];
		    		mTypeCatalogEntryCodes[0] = inspectionForm.getInspectionType();
		    		mTypeCatalogEntryNames[0] = inspectionForm.getInspectionType();
		    		setAdapterForInspectionTypeSpinner();
		    		inspectionTypeSpinner.setSelection(0);
		    		inspectionTypeSpinner.setEnabled(false);
		    	}
		    }
		}
	 
	 private void setAdapterForInspectionTypeSpinner()
		{
			if (mTypeCatalogEntryNames != null)
			{
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_small, 
						mTypeCatalogEntryNames);
				dataAdapter.setDropDownViewResource(R.layout.simple_spinner_item_small);
				inspectionTypeSpinner.setAdapter(dataAdapter);
			}
		}

	/**
	 * Resolves the form's first equipment category against the cached MACHINE_TYPES JSON, also
	 * recording mMachineTypeCode. Categories are compared ignoring case, and there is no break, so
	 * the last matching entry wins.
	 */
	private ArrayAdapter<String> getMachineTypeAdapter() {
		String[] machineType = new String[1];
		String jsonString = MainActivity.getMainActivityInstance().getPreference(
				"MACHINE_TYPES");
		
		pdiList = new Gson().fromJson(jsonString,
				CategoryItem[].class);
		if (pdiList != null) {
			for (int i = 0; i < pdiList.length; i++) {
				// A localized name is shown when present; an entry with only a description shows
				// its category code instead.
				if (pdiList[i].getIntls()[0] != null && pdiList[i].getIntls()[0].getName() != null &&
						!pdiList[i].getIntls()[0].getName().equals("")){
					if (inspectionForm !=null && inspectionForm.getInspectionEquipments() !=null
							&& inspectionForm.getInspectionEquipments().size() > 0 &&
							inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null &&
							inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory().equalsIgnoreCase(pdiList[i].getCategoryCode()))
					{
						machineType[0] = pdiList[i].getIntls()[0].getName();
						mMachineTypeCode = pdiList[i].getCategoryCode();
				
					}
				}
				else if (pdiList[i].getIntls()[0] != null && pdiList[i].getIntls()[0].getDescription() != null &&
						!pdiList[i].getIntls()[0].getDescription().equals("")){
					if (inspectionForm !=null && inspectionForm.getInspectionEquipments() !=null
							&& inspectionForm.getInspectionEquipments().size() > 0 &&
							inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null &&
							inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory().equalsIgnoreCase(pdiList[i].getCategoryCode()))
					{
						machineType[0] = pdiList[i].getCategoryCode();
						mMachineTypeCode = pdiList[i].getCategoryCode();
						
					}
				}
			}
		}

		if (machineType[0] == null) {
			machineType[0] = "";
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				MainActivity.getInstance(), R.layout.simple_spinner_item_small,
				machineType);
		return adapter;
	}

	/**
	 * Picks the form definition name for the LOCALE_ID preference, which must parse as an integer
	 * or this throws. If nothing matches, locale id "1" is tried; if that fails too, the single
	 * entry stays null.
	 */
	private ArrayAdapter<String> getFormNameAdapter() {
		String[] formName = new String[1];
		int localeId = Integer.parseInt(MainActivity
				.getMainActivityInstance().getPreference("LOCALE_ID"));
		
		for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getIntls().size(); i++) {
			if (inspectionForm.getFormInstance().getFormDefinition().getIntls() != null
		    		&& inspectionForm.getFormInstance().getFormDefinition().getIntls().size() > 0  
		    		&& inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale() != null
		    		&& inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale().getId().equals(Integer.toString(localeId))) 
		    {
		    	formName[0] = inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getName();
		    	break;
		    }
		}
		if (formName[0] == null) {
			for (int i = 0; i < inspectionForm.getFormInstance()
					.getFormDefinition().getIntls().size(); i++) {
				if (inspectionForm.getFormInstance().getFormDefinition()
						.getIntls() != null
						&& inspectionForm.getFormInstance().getFormDefinition()
								.getIntls().size() > 0
						&& inspectionForm.getFormInstance().getFormDefinition()
								.getIntls().get(i).getLocale() != null
						&& inspectionForm.getFormInstance().getFormDefinition()
								.getIntls().get(i).getLocale().getId()
								.equals(Integer.toString(1))) {
					formName[0] = inspectionForm.getFormInstance()
							.getFormDefinition().getIntls().get(i).getName();
					break;
				}
			}
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				MainActivity.getInstance(), R.layout.simple_spinner_item_small,
				formName);
		return adapter;
	}
	
	/**
	 * Fills uomCodes and uomNames as parallel arrays from the "UOM_Odometer" catalog, with a blank
	 * first entry. So catalog entry i sits at i+1, as in the inspection type list.
	 */
	private ArrayAdapter<String> getUOMAdapter() {
			
			List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource
					.getCatalogs(MainActivity.getInstance(), "UOM_Odometer");
			if (labelsFromDB != null && labelsFromDB.size() > 0) {
				int size = labelsFromDB.get(0).getCatalogEntryCaches()
						.size();
				uomCodes = new String[size+1];
				uomNames = new String[size+1];
				uomCodes[0] = "";
				uomNames[0] = "";
				for (int i = 0; i < size; i++) {
					uomCodes[i+1] = labelsFromDB.get(0).getCatalogEntryCaches().get(i)
							.getEntryCode();
					uomNames[i+1] = labelsFromDB.get(0).getCatalogEntryCaches().get(i)
							.getEntryName();
				}
			}
			else
			{
				// Without a catalog, the first equipment's stored UOM is the only choice; this
				// needs at least one inspection equipment.
				uomCodes = new String[1];
				uomNames = new String[1];
				uomCodes[0] = inspectionForm.getInspectionEquipments().get(0).getUom();
				uomNames[0] = inspectionForm.getInspectionEquipments().get(0).getUom(); 
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					MainActivity.getInstance(), R.layout.simple_spinner_item_small,
					uomNames);
			return adapter;
		}

	
	private BroadcastReceiver receiver;

	
	@Override
	public void onResume() {
		super.onResume();
		
		// Registered before any category fetch starts, since CategoriesAsyncTaskPost reports back
		// only through this receiver.
		registerBR();
		isBackPressed = false;
		 System.out.println("jack....onResume");
			NavigationHandler.getInstance().setCurrentFragment(this);
			MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		
			displayActionBarTitle(MainActivity.getMainActivityInstance()
					.getFormStatusName());
			
			if (tvSerialNumberValue != null && tvSerialNumberValue.getText().toString() != null 
					&& !tvSerialNumberValue.getText().toString().equals(""))
			{
				MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
			}
				// Skips the category path only when both the detector flag and the activity report
				// no connection; otherwise categories are loaded or fetched first.
				if (!NetworkDetector.isOnline && !MainActivity.getMainActivityInstance().connectedToInternet()){
						setInfo();
			
			} else {
				getAgcoCategories();
			}

	}
	/**
	 * Uses the cached MACHINE_TYPES JSON when present and fills the screen right away. Otherwise
	 * it requests the first page, and filling waits for the broadcast.
	 */
	private void getAgcoCategories()
	{
		String jsonString = MainActivity.getMainActivityInstance()
				.getPreference("MACHINE_TYPES");
		if (jsonString != null && !jsonString.equals("")) {
			ArrayAdapter<String> machineTypeAdapter = getMachineTypeAdapter();
			machineTypeSpinner.setAdapter(machineTypeAdapter);
			machineTypeSpinner.setEnabled(false);
			setInfo();
		}
		else
		{
	        Bundle bundle = new Bundle();
	        bundle.putString("pageIndex", "0");
			//The results come back through the registered broadcast receiver
	        new CategoriesAsyncTaskPost(MainActivity.getInstance(), bundle).executeOnExecutor(
	                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
		
	}
	/*
	 * Show the options menu only while the inspection is still a draft.
	 */

	@Override
	public void showOrHideSaveButton() {
		super.showOrHideSaveButton();

		if (inspectionStatus != null && inspectionStatus.equals("Draft"))
		{
			setHasOptionsMenu(true);
		}
		else
		{
			setHasOptionsMenu(false);
			
		}

	}

	@Override
	public void registerBR() {
		// One receiver is registered for four actions; a single unregisterReceiver call in
		// unregisterBR removes all of them.
		MainActivity.getInstance().registerReceiver(
				receiver,
				new IntentFilter("com.selvimex.pdi.get_categories_return_intent"));
		MainActivity.getInstance().registerReceiver(
				receiver,
				new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"));
		MainActivity.getInstance().registerReceiver(
				receiver,
				new IntentFilter("com.selvimex.pdi.get_model_others_return_intent"));
		MainActivity.getInstance().registerReceiver(
				receiver,
				new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));

	}

	@Override
	public void unregisterBR() {
		// unregisterReceiver throws if the receiver is not registered, for example on a second
		// pause, so the failure is only logged.
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Consumes a pending barcode exactly once: it is read, then cleared in both the preference
	 * file and the activity preference, so a later call does not apply it again. A scanned value
	 * wins over the equipment's stored serial.
	 */
	public void checkBarcode()
	{
	    // When not scanned, the field is cleared first so a stale value never survives if neither
	    // source has a serial.
	    if (!isScanned)
	    	tvSerialNumberValue.setText("");
	    SharedPreferences app_preferences = MainActivity.getInstance().getSharedPreferences("MIZE_PREF_1", 0);
	    String barcodeString = app_preferences.getString("barcode", "");
	    SharedPreferences.Editor editor = app_preferences.edit();
	    editor.putString("barcode", null);
	    editor.commit();
	    MainActivity.getMainActivityInstance().savePreference("barcode", null);
	    if (barcodeString != null && barcodeString.length() > 0)
	    {
           	tvSerialNumberValue.setText(barcodeString);
	    }
	    else 
	    if (!isScanned && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null){
    		tvSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());
    	}
	    
	}


	@Override
	public void onPause() {
		super.onPause();
		// Both this fragment's receiver and the parent's registrations are released here, matching
		// the registration done on resume.
		unregisterBR();
		super.unregisterBR();
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvEngineSerialNumberValue);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvMachineUsageValue);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvContactValue);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvEmailValue);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvComments);
		// Set before saving; onResume clears it again.
		isBackPressed = true;
		saveAgcoInfo(0);

	}



  @Override
  public void onCreateOptionsMenu(final Menu menu,
    final MenuInflater inflater) {
   MainActivity.getInstance().getMenuInflater()
     .inflate(R.menu.inspection_save_menu, menu);
   mSaveMenu = menu.findItem(R.id.saveItem);
   mSubmitMenu = menu.findItem(R.id.submit);
   
   
    MenuItem item_inspect = menu.findItem(R.id.inspectItem);
    MenuItem item_copy = menu.findItem(R.id.copy);
    MenuItem item_delete = menu.findItem(R.id.delete);
    MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
    MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
    MenuItem item_createQuote = menu.findItem(R.id.createQuote);

    item_inspect.setVisible(false);
    item_copy.setVisible(false);
    item_delete.setVisible(false);
    item_createQuote.setVisible(false);
    // Submit is hidden when offline, or on a cellular connection the user has not allowed for
    // downloads.
    if (!MainActivity.getMainActivityInstance().connectedToInternet() || NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular) {
    	mSubmitMenu.setVisible(false);
    }
    
    
    mCompletedMenu = menu.findItem(R.id.completed);
    mApproveMenu = menu.findItem(R.id.approve);
    mApproveMenu.setVisible(false);
    mRejectMenu = menu.findItem(R.id.reject);
    mRejectMenu.setVisible(false);
    mNeedInfoMenu = menu.findItem(R.id.needInfo);
    mNeedInfoMenu.setVisible(false);

    if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_PRINT_PDF")){
    	item_print_pdf.setVisible(true);
        item_print_blank_pdf.setVisible(true);
    }
    else
    {
    	item_print_pdf.setVisible(false);
        item_print_blank_pdf.setVisible(false);
    }
    
    displayLocaleLabels();
   // Role-based visibility runs only once both the user type and the status are known; until then
   // the inflated defaults apply.
   if (loginUser != null && inspectionStatus != null){
		   showOrHideMenu();

   }
   
   setReadyToSyncStatus(mCompletedMenu);

  }
  
  /**
   * Always hides the completed item; the argument is not used.
   */
  public void setReadyToSyncStatus(MenuItem item)
	{
	  	mCompletedMenu.setVisible(false);
	}
	
	/**
	 * Dealers may save and submit only in Draft or NeedInfo. Other user types may also save, but
	 * not submit, while Pending. loginUser is re-read from TYPECODE on each call.
	 */
	protected void showOrHideMenu()
	{
		try
		{
			
			
			loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
			if (loginUser.equals("dealer"))
			{
				if (inspectionStatus.equals("Draft") || inspectionStatus.equals("NeedInfo"))
				{
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
					
				}
				else
				{
					mSaveMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
				}
			}
			else
			{
				
				if (inspectionStatus.equals("Draft") || inspectionStatus.equals("NeedInfo"))
				{
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
					
				}
				else if (inspectionStatus.equals("Pending"))
				{
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(false);

				}
				else
				{
					mSaveMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
				}
			}
			// Checked last so that being offline overrides any status that would show submit.
			if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
		    	mSubmitMenu.setVisible(false);
		    }
			
		}
		catch (Exception ex){}
	}	
	
	
}
