package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.GetCountriesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNameAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen for starting an inspection form. It collects dealer, location, brand, series, model and
 * form type, and opens the dealer, customer and machine-serial search screens.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnTouchListener, TextWatcher {

    private static Logger logger = LoggerFactory.getLogger(NewInspectionFormFragment.class);
    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
    protected boolean isCategorySelected;
    protected String[] countryCodes;
    protected String[] stateCodes;
	private String[] modelNames;
    protected String[] brandCodes;
    protected String[] brandNames;
    private String[] mDealerCodes;
    private String[] formCodes;
    private String[] formNames;
    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private Spinner dealerSpinner;
    private Spinner brandSpinner;
    private Spinner categorySpinner;
    private Spinner modelSpinner;
    private Spinner formTypeSpinner;
    private Button countrySpinnerArrow;
    private Button stateSpinnerArrow;
    private Button dealerSpinnerArrow;
    private Button brandSpinnerArrow;
    private Button seriesSpinnerArrow;
    private Button modelSpinnerArrow;
    private Button formTypeSpinnerArrow;
    private CheckBox naOfLocation;
    private EditText dealerCodeEditText;
    private LinearLayout modelLayout;
    protected boolean isModelSelected;
    public boolean isChecked;
    public boolean isNAChecked;
    public boolean isDealer;
    private TextView dealerNameValue;
    private EditText userEmailValue;
    private EditText dealerContactNameValue;
    private EditText createdDateValue;
    private EditText machineSerialValue;
    protected Meta meta;
    Map<String,TextView> errorLabelMap = new HashMap<String,TextView>();
    private String dealerCode = "";
    private String dealerTypeCode = "";
    protected String loginUserName;
    protected String loginUserEmail;
    private InspectionForm inspectionForm;
    private String selcetedFormCode = "";
    private int index =  1;
    public  boolean isMachineSerialSearch;

	protected String typeCode;

	public SerialDomain serialDomain;
	private EditText edittext_offline_model_value;
	private String stateCode;
	private View v;

	private String formSelected;

    private InspectionFormItem[] pdiFormList;
    
    public void getInspectionLocation(final String code,final String typeCode){
    	// With a blank code or typeCode, or with no connection, nothing is sent and no field or
    	// flag changes. isDealer keeps whatever value the caller set.
    	if(code != null && code.trim().length() >0 && typeCode != null && typeCode.trim().length() >0){
    		Bundle bundle = new Bundle();
    		bundle.putString("code",code.trim());
    		bundle.putString("typeCode",typeCode.trim());
    		if(ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())){
   			new InspectionLocationNameAsyncTaskPost(MainActivity.getInstance(),bundle){
   				
   				@Override
   				public void onPostExecute(String jsonString) {
   					// The response body is read from the task's mReturnString field rather than
   					// from the argument, so that field is what gets parsed.
   					jsonString = mReturnString;
   					progress.dismiss();
   					boolean result = checkForSuccess();
   					if(result){
   						try{
   							Gson gson = new Gson();
   							BusinessEntity[] businessEntity = gson.fromJson(jsonString, BusinessEntity[].class);
   							if(businessEntity != null && businessEntity.length > 0){
   								// isDealer decides how to read the result: a dealer lookup fills
   								// the dealer fields, and anything else is a location lookup. It is
   								// reset at once, so the next response counts as a location unless
   								// the caller sets it again.
   								if(isDealer) {
   									isDealer = false;
   									dealerCodeEditText.setText(businessEntity[0].getCode());
   									dealerNameValue.setText(businessEntity[0].getName());
   									dealerContactNameValue.setText(loginUserName);
   									userEmailValue.setText(loginUserEmail);
   									
   								} else {
   									dealerNameValue.setText(businessEntity[0].getName());
   									// Index 0 is never matched. The country can match on either
   									// code or code3. The loop does not stop at a match, so with
   									// several matches the last one wins and getStates() runs once
   									// for each.
   									for (int index=1; index < countryCodes.length; index++) {
   										if (businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry() != null
   												&& (countryCodes[index].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode())
   												|| countryCodes[index].equals(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3()))
   												) {
   											countrySpinner.setSelection(index);

   	   										// stateCode is set before getStates() so the value is
   	   										// in place when that call runs. If the address has no
   	   										// state, the earlier stateCode is kept.
   	   										if (businessEntity[0].getAddresses().get(0).getEntityAddress().getState() != null 
   	   												&& businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null) {
   												stateCode = businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode();
   												}
   											getStates();

   												}
                                                                
   											}
   										}
   								
   					     		// This runs for both dealer and location results and uses only the
   					     		// first entity in the array.
   					     		updateLocationDetails(businessEntity[0]);
   							}

   						}catch(Exception e){
   							e.printStackTrace();
   						}
   					}else{
   						// On an unsuccessful response, a dealer lookup clears the dealer name and
   						// codes, and a location lookup unchecks the N/A box.
   						if(isDealer) {
   							isDealer = false;
   							NewInspectionFormFragment.this.dealerNameValue.setText("");
   							NewInspectionFormFragment.this.dealerCode = "";
   							NewInspectionFormFragment.this.dealerTypeCode = "";
   						} else {
   							NewInspectionFormFragment.this.naOfLocation.setChecked(false);
   							isNAChecked=false;
   						}
   					}
   				}
   			}.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    		}
    	}
    	
    }
    
    
    private void getCountriesList(){
        SharedPreferences settings = MainActivity.getInstance().getSharedPreferences("USER_PREF",MainActivity.getInstance().MODE_PRIVATE);
     	// Missing language or country preferences become empty strings inside the request JSON.
     	String locale = "{\"intls\":[{\"locale\":{\"languageCode\":\""+settings.getString("LANG_CODE","")+"\",\"countryCode\":\""+settings.getString("COUNTRY_CODE","")+"\"}}]}";
    	
    	new GetCountriesAsyncTaskPost(MainActivity.getInstance(),locale).executeOnExecutor(MizeAsyncTask.THREAD_POOL);	
    }

    private void findSelectedFormType() {
    	if (formNames != null) {
    		// The name is read only when the position lies inside formNames. Otherwise
    		// formSelected keeps its old value.
    		if (formTypeSpinner.getSelectedItemPosition() < formNames.length) {
    			formSelected = formNames[formTypeSpinner.getSelectedItemPosition()];
    		}
    	}
    }
    
    protected void findState() {
    	if (stateCodes != null) {
    		// Position 0 is never stored, so choosing the first entry keeps the previous
    		// stateCode.
    		if (stateSpinner.getSelectedItemPosition() > 0) {
    			stateCode = stateCodes[stateSpinner.getSelectedItemPosition()];
    		}
    	}
    }

    
    protected void getDealersForAdmin(String query) {
    	
    	SearchRequest searchRequest = new SearchRequest();
		try {
				List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
				SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("search_text");
				searchRequestAttribute.setValue(query);
				searchRequestAttribute.setCondition("CONTAINS");
				attributes.add(searchRequestAttribute);
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_TypeCode");
				searchRequestAttribute.setValue("dealer"); //$NON-NLS-1$
				searchRequestAttribute.setCondition("IN"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				searchRequest.setAttributes(attributes);
				searchRequest.setEntityName("BusinessEntity");
				searchRequest.setPageIndex(0L);
				searchRequest.setPageSize(20);
				SearchMeta searhMeta = new SearchMeta();
				List<SearchResponseAttribute> searchAttributes = new ArrayList<SearchResponseAttribute>();
				searhMeta.setAttributes(searchAttributes);
				searchRequest.setResultDefn(searhMeta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonobj = new Gson().toJson(searchRequest);
		Fragment newFragment = new DealerSearchFragment();
        Bundle b = new Bundle();
        b.putString("com.selvimex.kcma.get_entity_defn_return_object", jsonobj);
        MainActivity.getMainActivityInstance()
        .navigateToTabFragment(newFragment, b);
		}
    
    
	protected void getCustomerDetails(String query) {
    	
    	SearchRequest searchRequest = new SearchRequest();
		try {
				List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
				SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("search_text");
				searchRequestAttribute.setValue(query);
				searchRequestAttribute.setCondition("CONTAINS");
				attributes.add(searchRequestAttribute);
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_TypeCode");
				searchRequestAttribute.setValue("customer"); //$NON-NLS-1$
				searchRequestAttribute.setCondition("IN"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				searchRequest.setAttributes(attributes);
				searchRequest.setEntityName("BusinessEntity");
				// Only the customer search sets the filter criteria to NONE; the dealer search
				// leaves it unset.
				searchRequest.setFilterCriteria("NONE");
				searchRequest.setPageIndex(0L);
				searchRequest.setPageSize(20);
				SearchMeta searhMeta = new SearchMeta();
				List<SearchResponseAttribute> searchAttributes = new ArrayList<SearchResponseAttribute>();
				searhMeta.setAttributes(searchAttributes);
				searchRequest.setResultDefn(searhMeta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonobj = new Gson().toJson(searchRequest);
		Fragment newFragment = new CustomerSearchFragment();
        Bundle b = new Bundle();
        b.putString("location", jsonobj);
        MainActivity.getMainActivityInstance()
        .navigateToTabFragment(newFragment, b);
	}
	
    
    public void setModel(){
    	try{
			// A missing or empty list becomes a single blank entry so the adapter always has an
			// item. getMachineSerialValue treats that blank model as not filled in.
			if(this.modelNames == null || this.modelNames.length == 0){
				this.modelNames = new String[1];
				this.modelNames[0] = "";
			}
			ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(
					MainActivity.getInstance(), R.layout.custom_spinner , this.modelNames);
			modelSpinner.setAdapter(modelAdapter);
			if(ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
				setModelForHeader();
			} else if(brandNames.length > 1) {
				brandSpinner.setSelection(1);	
			} 
			

		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
    }
       

	private void setModelForHeader() {
		List<InspectionFormEquipment> inspectionEquipments = inspectionForm.getInspectionEquipments();
		if(inspectionEquipments != null && inspectionEquipments.size() != 0) {
			// When offline, the model spinner is hidden and the first equipment's model is shown
			// as plain text instead.
			if(!MainActivity.getMainActivityInstance().connectedToInternet()) {
				modelLayout = (LinearLayout) v.findViewById(R.id.modelLayout);
				modelLayout.setVisibility(View.GONE);
				edittext_offline_model_value = (EditText) v.findViewById(R.id.edittext_offline_model_value);
				edittext_offline_model_value.setVisibility(View.VISIBLE);
				edittext_offline_model_value.setText(inspectionEquipments.get(0).getEquipmentModel());
			} else {
				// Position 0 is skipped. Each position is compared with the equipment model, then
				// with the serial's model. The loop does not break, so the last matching position
				// is selected.
				for (int index=1; index < modelNames.length; index++) {
					if (modelNames[index].equals(inspectionEquipments.get(0).getEquipmentModel())) {
						modelSpinner.setSelection(index);
					} else if (serialDomain != null 
							&& modelNames[index].equals(serialDomain.getEquipmentModel())) {
						modelSpinner.setSelection(index);
					}
				}
			}
		}
		// This is called even when the form has no equipment.
		getInspectionForms();
	}
	
    public void performOnSelectModelSpinner(final Spinner modelSpinner2) {
		modelSpinner2.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a real touch sets this flag. The listener below therefore reacts to the
				// user's choices and ignores setSelection calls made in code, such as those in
				// setModelForHeader. Returning false lets the spinner still handle the touch and
				// open.
				isModelSelected = true;
				return false;
			}
		});
		
		modelSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					// A model the user picks makes any looked-up serial invalid, so the serial is
					// cleared and the forms are reloaded. The flag is then reset so the next
					// selection made in code is ignored again.
					if(isModelSelected) {
						serialDomain = null;
						machineSerialValue.setText("");
						updateSerialData();
						getInspectionForms();
						isModelSelected=false;
					}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    }
    
    private void performClickForSpinnerArrow() {
		countrySpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				countrySpinner.performClick();
				
			}});
		
		stateSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				stateSpinner.performClick();
				
			}});
		
		dealerSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dealerSpinner.performClick();
				
			}});
		
		brandSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				brandSpinner.performClick();
				
			}});
		
		seriesSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// performClick fires no touch event, so the flag the touch path would set is
				// raised here before the series list opens.
				isCategorySelected=true;
				categorySpinner.performClick();
				
			}});
		
		modelSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				modelSpinner.performClick();
			}});
		
		formTypeSpinnerArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				formTypeSpinner.performClick();
			}});
	}
    
    private void findSelectedFormCode(){
        if (formCodes != null) {
            if(formTypeSpinner.getSelectedItemPosition() < formCodes.length){
                selcetedFormCode = formCodes[formTypeSpinner.getSelectedItemPosition()];
            }
        }
    }

    /**
     * Returns null when there is no list or no form has this code.
     */
    public String getSelectedFormName(String formCode){
    	if(pdiFormList != null){
    	for(int i=0; i<pdiFormList.length; i++){
    		if(pdiFormList[i].getFormCode().equals(formCode))
    			return pdiFormList[i].getFormName();
    	}
    	}
    	return null;
    }
    
    /**
     * Returns the 1-based position of the matching form, so the form at pdiFormList[2] gives 3. A
     * result of 0 means there is no list or no match.
     */
    public int getSelectedFormIndex(String formCode){
        if(pdiFormList != null){
        for(int i=0; i<pdiFormList.length; i++){
            if(pdiFormList[i].getFormCode().equals(formCode)) {
                return i+1;
            }
                
        }
        }
        return 0;
    }

    private void removeValidationMessage(String key){
        TextView errorlabel = errorLabelMap.get(key);
        if(errorlabel!=null){
            errorlabel.setText("");
            errorlabel.setVisibility(View.GONE);
        }
    }

    private void getMachineSerialValue(String search_text) {
    	// Set before validation, so it stays true even when the dialog below stops the search.
    	isMachineSerialSearch=true;
    	String mandatoryFields = "";
    	// The dealer is reported missing only when the typed code is blank and the selected
    	// spinner entry has an empty code. If no dealer codes are loaded, it is never reported.
    	// With all three fields empty, the dialog reads "Please fill Dealer Code #, Series #,
    	// Machine Model".
    	if (dealerCodeEditText.getText().toString().trim().equals("") && mDealerCodes != null && mDealerCodes[dealerSpinner.getSelectedItemPosition()].equals("")) {
    		mandatoryFields = "Dealer Code #";
    	}
    	if (categorySpinner.getSelectedItem().toString().equals("")) {
    		if (! mandatoryFields.equals("")) {
    			mandatoryFields = mandatoryFields + ", ";
    		}
    		mandatoryFields = mandatoryFields + "Series #";
    	}
    	if (modelSpinner.getSelectedItem().toString().equals("")) {
    		if (! mandatoryFields.equals("")) {
    			mandatoryFields = mandatoryFields + ", ";
    		}
    		mandatoryFields = mandatoryFields + "Machine Model";
    	}
    	if (! mandatoryFields.equals("")) {
    		MizeUtil.showDialog(MainActivity.getInstance(), "Please fill " + mandatoryFields);
    	} else {
    	
    	SearchRequest searchRequest = new SearchRequest();
		try {
				List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
				SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("search_text");
				searchRequestAttribute.setValue(search_text.trim());
				searchRequestAttribute.setCondition("CONTAINS");
				attributes.add(searchRequestAttribute);
				
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_BrandCode");
				// The brand code is looked up by spinner position, so brandCodes must line up with
				// the brand spinner's items.
				searchRequestAttribute.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
				searchRequestAttribute.setCondition("IN"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("category_Code");
				searchRequestAttribute.setValue(categorySpinner.getSelectedItem().toString());
				searchRequestAttribute.setCondition("IN"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_Model");
				searchRequestAttribute.setValue(modelSpinner.getSelectedItem().toString());
				searchRequestAttribute.setCondition("IN"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("dealer_Code");
				// Dealer users send the code behind the selected spinner entry. Other users send
				// the typed code in upper case.
				if (typeCode.equals("dealer")) {
					searchRequestAttribute.setValue(mDealerCodes[dealerSpinner.getSelectedItemPosition()]);
				} else { 
                    searchRequestAttribute.setValue(dealerCodeEditText.getText().toString().toUpperCase());
                }
				searchRequestAttribute.setCondition("EQ"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("territory");
				// An unchecked box sends an empty value, not "false".
				if (isChecked) {
					searchRequestAttribute.setValue("true");
				} else {
					searchRequestAttribute.setValue("");
				}
				searchRequestAttribute.setCondition("EQ"); //$NON-NLS-1$
				attributes.add(searchRequestAttribute);
				
				searchRequest.setAttributes(attributes);
				searchRequest.setEntityName("ProductSerialExt");
				searchRequest.setPageIndex(0L);
				searchRequest.setPageSize(20);
				SearchMeta searhMeta = new SearchMeta();
				List<SearchResponseAttribute> searchAttributes = new ArrayList<SearchResponseAttribute>();
				searhMeta.setAttributes(searchAttributes);
				searchRequest.setResultDefn(searhMeta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		    String jsonobj = new Gson().toJson(searchRequest);
			Fragment newFragment = new SerialListFragment();
            Bundle b = new Bundle();
  		b.putString("com.selvimex.pdi.get_product_serial_return_object", jsonobj);
        MainActivity.getMainActivityInstance()
        .navigateToTabFragment(newFragment, b);
    }
	}

	protected void setCurrentDate() {
		Calendar c = Calendar.getInstance();
        int yy = c.get(Calendar.YEAR);
        int mm = c.get(Calendar.MONTH);
        int dd = c.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, hence the +1. Values are not zero-padded, so the 5th day
        // of the 3rd month prints as "3-5-" followed by the year.
        createdDateValue.setText((mm+1)+"-"+dd+"-"+yy);
	}

}
