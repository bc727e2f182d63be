package com.selvimex.pdi.agco;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.web.InspectionFormsAsyncTaskPost;
import java.util.List;

/**
 * Screen for starting a new inspection. Dealer, model and form details are shown, and the spinners
 * are filled from server results.
 */
public class AgcoNewInspectionFormFragment extends NewInspectionFormFragment 
{
    public String tempDealerCode, tempDealerName, tempDealerPhone;
    
    private BusinessEntity businessEntity[];
    private ModelDomain modelDomain[];
    private InspectionFormItem[] pdiFormList;
    
    public String manfLocCode;
    private InspectionForm tempForm[];
    private TextView tvDealerCodeValue, tvDealerAddressValue, tvPhoneNumberValue, tvRegionValue,
    				 tvModelNumberValue, tvManufacturingLocationValue,
    				 tvDateOfManufacturingValue;
    private EditText tvSerialNumberValue;
    public LinearLayout layoutVersionNo;
    public TextView tvVersionNumberValue;
    
    private static TextView inspectionDateText;
    
	private String[] mTypeCatalogEntryNames;
	private String[] mTypeCatalogEntryCodes;
	private String []mMachineTypeList;
	private String []mMachineTypeCodesList;
    
	private Spinner machineTypeSpinner, formNameSpinner, inspectionTypeSpinner;
    
	private BroadcastReceiver receiver;

	/**
	 * Reads only the first entry of the businessEntity field. The dealer name is shown in red,
	 * followed by the address lines in black.
	 */
	private void updateUserInfo(BusinessEntity businessEntitys)
	{
		// set Dealer code
		if(businessEntity!=null && businessEntity[0]!=null && businessEntity[0].getCode()!=null)
		{
			tvDealerCodeValue.setText(businessEntity[0].getCode());
			tempDealerCode=businessEntity[0].getCode();
		}
		
		SpannableStringBuilder builderAddress = new SpannableStringBuilder();
		String addressString=""; 
		
		// set dealer name and address
		if(businessEntity !=null && businessEntity[0]!=null)
		{
			if(businessEntity[0].getIntl()!=null && businessEntity[0].getIntl().size()>0 &&
					businessEntity[0].getIntl().get(0).getName()!=null)
			{
				// The first localized name becomes the red heading. Without one, the address text
				// starts the view.
				String red = businessEntity[0].getIntl().get(0).getName();
				SpannableString redSpannable= new SpannableString(red);
				redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, red.length(), 0);
				builderAddress.append(redSpannable);
			}
			
	        // Address parts are skipped when blank. Street, city and country each start a new
	        // line, while state and zip follow with ", ". For example Address1 "1 Main", City
	        // "Town", State "ST", Zip "123" gives "\n1 Main\nTown, ST, 123". The leading newline
	        // puts the address below the name.
	        if(businessEntity[0].getAddresses()!=null && businessEntity[0].getAddresses().size()>0 &&
	        		businessEntity[0].getAddresses().get(0).getEntityAddress() !=null)
	        {
	            if(MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress1()))
	                addressString+=("\n" + businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress1());
	            if(MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress2()))
	                addressString+=("\n" + businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress2());
	            if(MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getCity()))
	                addressString+=("\n" + businessEntity[0].getAddresses().get(0).getEntityAddress().getCity());
	            if(businessEntity[0].getAddresses().get(0).getEntityAddress().getState()!=null && MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getName()))
	                addressString+=(", " + businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getName());
	            if(MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getZip()))
	                addressString+=(", " + businessEntity[0].getAddresses().get(0).getEntityAddress().getZip());
	            if(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry()!=null && MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getName()))
	                addressString+=("\n" + businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getName());
	            
	            // Only the first phone of the first address is shown and kept in tempDealerPhone.
	            if(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().size()>0 && MizeUtil.isNotNull(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue()))
	            {
	                tvPhoneNumberValue.setText(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
	                tempDealerPhone=businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue();
	            }
	        }
	        
	        // region name from the catalog
	        if(businessEntity[0].getBeAttribute()!=null)
	        {
	        	if(businessEntity[0].getBeAttribute().getRegion()!=null)
	        	{
	        		List<CatalogItem> catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(),"Region");
					if(catalogs!=null && catalogs.size()>0)
					{
						int i1 = catalogs.get(0).getCatalogEntryCaches().size();

        				 for (int j = 0; j < i1; j++)
        				 {
        					 String catalogEntryCode = catalogs.get(0).getCatalogEntryCaches().get(j).getEntryCode();
        					 if(catalogEntryCode.equals(businessEntity[0].getBeAttribute().getRegion()))
        					 {
        						 tvRegionValue.setText(catalogs.get(0).getCatalogEntryCaches().get(j).getEntryName());
        						 break;
        					 }
        				 }
					}
	        	}
	        }
		}
		
		// This block always runs, so the view is set even with no address parts. tempDealerName
		// holds only the joined address lines, not the red name.
		if(addressString!=null)
        {
            String finalAddress=addressString;
            SpannableString siteName2= new SpannableString(finalAddress);
            siteName2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, finalAddress.length(), 0);
            builderAddress.append(siteName2);
            tvDealerAddressValue.setText(builderAddress, TextView.BufferType.SPANNABLE );
            tempDealerName=addressString;
        }
	}
    
	/**
	 * Expects a JSON array whose first model has at least one equipment. A missing piece throws
	 * partway through. Views already set keep their new text, and checkForRelatedInspection is not
	 * reached.
	 */
	private void updateData(String jsonResult)
	{
		/**
		 * Parse JsonObject from String
		 */
		try 
		{
			modelDomain = new	Gson().fromJson(jsonResult, ModelDomain[].class);
			System.out.println("result: " +modelDomain[0].getMfgLocationName());
			
			//Serial Number
			if(modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial()!=null)
			{
				if(!modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial().equals("null"))
				{
					tvSerialNumberValue.setText(modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial());
				}
			}
			
			// Model Number
			if(modelDomain[0].getInspectionEquipments()[0].getEquipmentModel()!=null)
			{
				if(!modelDomain[0].getInspectionEquipments()[0].getEquipmentModel().equals("null"))
				{
					tvModelNumberValue.setText(modelDomain[0].getInspectionEquipments()[0].getEquipmentModel());
				}
				else
				{
					tvModelNumberValue.setText("");
				}
			}
			else
			{
				tvModelNumberValue.setText("");
			}
			
			// Manufacturing Location
			String locationcode ="";
		    if (modelDomain != null && modelDomain.length != 0 && modelDomain[0] != null
		    		&& modelDomain[0].getInspectionEquipments() != null && modelDomain[0].getInspectionEquipments().length != 0
		    		&& modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()!=null
		    		&& modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length > 0)
		    {
				// The first "mfgLocationCode" attribute sets both the local code and manfLocCode.
				for(int i=0;i<	modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length;i++)
				{
					if(modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeCode().equals("mfgLocationCode"))
					{
						locationcode=modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();
						manfLocCode=modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();
						break;
					}
				}
		    }
		    else 
		    {
		    	tvManufacturingLocationValue.setText("");
		    }
		    
		    List<CatalogItem> catalogs = null;
		    String manfLocNameArr[]={};
		    String manfLocCodeArr[]={};
			catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(),"ManufactLocation");
			if(catalogs!=null && catalogs.size()>0)
			{
				int i1 = catalogs.get(0).getCatalogEntryCaches().size();
				manfLocNameArr=new String[i1+1];
				manfLocCodeArr =new String[i1+1];
				
				manfLocNameArr[0] ="";
				manfLocCodeArr[0] ="";
				
				// If an entry matches the code, its name is shown. Each entry that does not match
				// writes the raw code, so with no match the raw code stays visible. With an empty
				// catalog the view is left as it was.
				for (int j = 0; j < i1; j++)
				{
					 String catalogEntryCode = catalogs.get(0).getCatalogEntryCaches().get(j).getEntryCode();
					 if(locationcode.equals(catalogEntryCode))
					 {
						 tvManufacturingLocationValue.setText(catalogs.get(0).getCatalogEntryCaches().get(j).getEntryName());
						 break;
					 }else
					 {
						 tvManufacturingLocationValue.setText(locationcode);
					 }
				}
			}
		    
		    // Mfg Date
			String mfgDate=null;
			// The first "dateOfMFG" attribute is shown as the date. It is cleared when no such
			// attribute exists.
			for(int i=0;i<	modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length;i++)
			{
				if(modelDomain!=null&&modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeCode().equals("dateOfMFG"))
				{
					mfgDate=modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();
					break;
				}
	    	}
			if(mfgDate!=null)
			{
				tvDateOfManufacturingValue.setText(mfgDate);
			}
			else
			{
				tvDateOfManufacturingValue.setText("");
			}
			
			 checkForRelatedInspection(modelDomain);
		} 
		catch(Exception exception) 
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 * Builds parallel name and code arrays with a blank entry at index 0, so spinner position p
	 * maps to code index p. A category without a localized name shows its code instead. Parse
	 * errors leave the previous lists and spinner in place.
	 */
	private void updateCategoriesList(String result) 
	{
		try 
		{
				/*
				 * Parse JsonObject from String
				 */
				CategoryItem[] pdiList = new Gson().fromJson(result, CategoryItem[].class);
				mMachineTypeList = new String[pdiList.length+1];
				mMachineTypeCodesList = new String[pdiList.length+1];
				mMachineTypeList[0] = "";
				mMachineTypeCodesList[0] = "";

				for (int i = 0; i < pdiList.length ; i++) {

                    if(pdiList[i].getIntls()[0]!=null && pdiList[i].getIntls()[0].getName()!=null &&
                            !pdiList[i].getIntls()[0].getName().equals(""))
                    {
                        mMachineTypeList[i + 1] = pdiList[i].getIntls()[0].getName();
                        mMachineTypeCodesList[i + 1] = pdiList[i].getCategoryCode();
                    }
                    else
                    {
                        mMachineTypeList[i + 1] = pdiList[i].getCategoryCode();
                        mMachineTypeCodesList[i + 1] = pdiList[i].getCategoryCode();
                    }
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>( MainActivity.getInstance(),
						R.layout.simple_spinner_item_small, mMachineTypeList);
				machineTypeSpinner.setAdapter(adapter);
				// A single category is selected automatically. Otherwise the blank entry stays
				// selected.
				if(mMachineTypeList.length == 2){ // only one item plus the empty entry
					machineTypeSpinner.setSelection(1); // position 0 is the empty entry
				} else {
					machineTypeSpinner.setSelection(0);
				}
		} 
		catch (Exception e)
		{
			// errors are ignored
		}
	}
	
    /**
     * Calls the parent's unregisterBR, not the override below, before registering. One receiver is
     * registered once per action.
     */
    private void registerBR()
    {
        super.unregisterBR();

    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_categories_return_intent"));
    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_type_return_intent"));
    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_inspection_forms_return_intent"));
    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_product_serial_return_intent"));
    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_model_others_return_intent"));
    	MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.inspection_form_return_intent"));
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
    }
    
    @Override
    public void unregisterBR()
    {
    	try 
    	{
    		// Removes every filter registered for this receiver in one call. The exception thrown
    		// when the receiver is not registered is caught and printed.
    		MainActivity.getInstance().unregisterReceiver(receiver);
		} 
    	catch (Exception e) 
		{
    		e.printStackTrace();
		}
        
    }    
   
    private void updateInspectionTypes(String result) 
    {
		try 
		{
        	/*
             * Parse JsonObject from String
             */
			 CatalogItem[] cat=new Gson().fromJson(result, CatalogItem[].class);
			 // Only the first catalog in the result is used.
			 List<CatalogEntryCaches> items=cat[0].getCatalogEntryCaches();         
    		
    		mTypeCatalogEntryCodes = new String[items.size() + 1];
    		mTypeCatalogEntryNames = new String[items.size() + 1];
    		mTypeCatalogEntryCodes[0]= "";
    		mTypeCatalogEntryNames[0]= "";
    		// Only names are filled. Codes past index 0 stay null, and getAgcoInspectionForms
    		// reads a null code as no inspection type.
    		for (int i = 0; i < items.size(); i++) 
    		{
    				mTypeCatalogEntryNames[i + 1] = items.get(i).getEntryName();
    		} 
    		
    		setAdapterForInspectionTypeSpinner();
    		if(mTypeCatalogEntryNames != null && mTypeCatalogEntryNames.length == 2){
				inspectionTypeSpinner.setSelection(1);
			}else {
				inspectionTypeSpinner.setSelection(0);
			}
		} 
        catch (Exception e) 
		{
			// errors are ignored
		}
	}
    
    private void setAdapterForInspectionTypeSpinner()
    {
		if (mTypeCatalogEntryNames != null) 
		{
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( MainActivity.getInstance(),
					R.layout.simple_spinner_item_small, mTypeCatalogEntryNames );
			dataAdapter.setDropDownViewResource(R.layout.simple_spinner_item_small);
			inspectionTypeSpinner.setAdapter(dataAdapter);
		}
	}	
    
    /**
     * Posts the form lookup for the selected inspection type, machine type and date. The result
     * comes back by broadcast to the receiver.
     */
    private void getAgcoInspectionForms()
    {
		int insppos = inspectionTypeSpinner.getSelectedItemPosition();
		int machinePos = machineTypeSpinner.getSelectedItemPosition();
		if (mTypeCatalogEntryCodes != null && insppos >=0 && mTypeCatalogEntryCodes.length >= insppos &&
				mMachineTypeCodesList!=null && machinePos>=0 && mMachineTypeCodesList.length >= machinePos)
		{
			String inspectionType = mTypeCatalogEntryCodes[insppos];
			String machineType = mMachineTypeCodesList[machinePos];
			// Uses the machine type's display name, not its code, as the inspection type.
			if(inspectionType==null){ // inspectionType not selected take machine type for both attributes
				inspectionType = mMachineTypeList[machinePos];
			}
			String dateFrmated = inspectionDateText.getText().toString();
			String formCategory="";
			
			// "SB_ADVANCED_INSPECTION" asks for advanced inspection forms. Every other source asks
			// for "PDI" forms.
			if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION"))
			{
				formCategory="AdvancedInspection";
			}
			else
			{
				formCategory="PDI";
			}
			
			// Values are placed into the JSON text as they are. The model and brand code are
			// always sent empty.
			String jsonobj="{\"inspectionType\":\""+inspectionType+"\",\"formCategory\":\""+formCategory+"\",\"inspectionDate\":\""+dateFrmated+"\",\"product\":{\"model\":\"\",\"brand\":{\"code\":\"\"},\"categories\":[{\"categoryCode\":\""+machineType+"\"}]}}";
						
		    new InspectionFormsAsyncTaskPost(MainActivity.getInstance(), jsonobj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
	}
    
    
    /**
     * Normally the list has a blank first entry, and names and codes line up by index. With
     * exactly one form, the spinner list has no blank, so the form sits at position 0 and is
     * selected.
     */
    private void updateAgcoFormsList(InspectionFormItem[] pdiFormList)
	{
		try 
		{	
    		String [] formsNameArr = new String[pdiFormList.length+1];
    		formsNameArr[0] ="";
    		String [] formsCodeArr = new String[pdiFormList.length+1];
    		formsCodeArr[0] ="";
    		
    		for (int i = 0; i < pdiFormList.length ; i++) 
			{
				// A form without a name gets a blank name and a blank code.
				if(pdiFormList[i].getFormName()!=null){
					formsNameArr[i + 1] = pdiFormList[i].getFormName();
					formsCodeArr[i + 1] = pdiFormList[i].getFormCode();
				}
				else{
					formsNameArr[i + 1] = "";
					formsCodeArr[i + 1] = "";
				}
				
			}
    		
    		if(pdiFormList.length==1)
    		{
    			formsNameArr = new String[pdiFormList.length];
    			
    			if(pdiFormList[0].getFormName()!=null){
    				formsNameArr[0] = pdiFormList[0].getFormName();
    			}
    			else{
    				formsNameArr[0] = "";
    			}
    		}
    		
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>( MainActivity.getInstance(),
					R.layout.simple_spinner_item_small, formsNameArr );
    		formNameSpinner.setAdapter(adapter);
    		
    		if(pdiFormList.length==1)
    		{
    			formNameSpinner.setSelection(0);
    			if(pdiFormList.length>0)
                {
                    layoutVersionNo.setVisibility(View.VISIBLE);
                    // Shows the last entry of the version list. The version row is visible only
                    // when exactly one form is returned.
                    if(pdiFormList[0].getVersionNumbers()!=null && pdiFormList[0].getVersionNumbers().size()>0)
                    {
                        int versionListSize = pdiFormList[0].getVersionNumbers().size();
                        tvVersionNumberValue.setText(pdiFormList[0].getVersionNumbers().get(versionListSize-1));
                    }
                }
                else
                {
                    layoutVersionNo.setVisibility(View.GONE);
                }
    		}
    		else
    		{
    			layoutVersionNo.setVisibility(View.GONE);
    		}
    		
    		// dropdown pre select
    		if(tempForm != null && tempForm[0]!=null && tempForm[0].getFormInstance().getFormDefinition().getFormCode()!=null)
			{
				for (int i = 0; i < formsNameArr.length ; i++) 
				{
					 if(formsCodeArr[i].equals(tempForm[0].getFormInstance().getFormDefinition().getFormCode()))
					 {
						 formNameSpinner.setSelection(i);
					 }
				}
			}
		} 
		catch (Exception e)
		{
			// Any failure here shows an error dialog and leaves the spinner as it was.
			MizeUtil.showDialog(MainActivity.getInstance(),"Error in updating Forms");
		}
	}
}
