package com.selvimex.support.fragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportBrandsAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Collects brand, model and category for a new product. Brands fill a spinner, and model and
 * category values come from a lookup search screen.
 */
public class SupportNewProductInfoFragment extends Fragment {
	
	 private EditText modelEditTxt, categoriesEditTxt;
	 private Spinner brandSpinner;
	 String etCategoryCode; 
	 private ServiceEntity serviceEntity;
	 private UserSessionInfo userSessionInfo;
	 /**
	  * Parallel to brandCodes. The spinner position i shows brandNames[i], and brandCodes[i] is
	  * its code. Index 0 is always a blank entry.
	  */
	 private String brandNames[]; 
	 private String brandCodes[];
	 private boolean DEFAULT_BRAND_REQUIRED_IN_SUPPORT;
	 private String defaultBrandName;
	 private String defaultBrandCode;
	 private boolean isAAGCO_Client;
	 boolean isNonEditableCatalog;
	 int nonEditableColorCode; 
	 
	/**
	 * Calling service to get the Brand List
	 */
	private void getBrands() {
		AsyncTaskListener getBrandListAsyncTaskListener = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// Items are serialized back to JSON here so updateBrandListFromServiceCall can
				// parse them as BrandItem[].
				Gson gson = new Gson();
				// A null response or null item list is ignored. The spinner keeps its current
				// adapter and no failure is reported.
				if (mizeResponse != null && mizeResponse.getItems() != null) {
					String jsonString = gson.toJson(mizeResponse.getItems());
					
					// Status is compared case-insensitively. Any other status is passed to the
					// failure handler instead of updating the list.
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						updateBrandListFromServiceCall(jsonString);
					} else {
						try {
							SupportActionHandler.getInstance().handleFailureData(
								mizeResponse.getMeta());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Without a connection, no request is made and only an info dialog is shown.
		if (ConnectionManager.getInstance().isInternetAvailable(
			SupportSpecs.getInstance().getActivityInstance())) {
			// Runs on the shared AsyncTaskManager pool instead of the default serial executor.
			new SupportBrandsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), null, getBrandListAsyncTaskListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
		} else {
			CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
					SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
					SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
		}
	}
	
	/**
	 * Updating the Brand List
	 * @param brandsListFromServiceCall JSON array of brands returned by the service
	 */
	private void updateBrandListFromServiceCall(String brandsListFromServiceCall) {
		
		try {
			Gson gson = new Gson();
			BrandItem brandsList[] = gson.fromJson(brandsListFromServiceCall, BrandItem[].class);
			// One slot more than the brand count, so slot 0 can hold the blank entry. For example,
			// 3 brands give arrays of length 4, with brands at positions 1 to 3.
			brandNames = new String[brandsList.length + 1];
			brandCodes = new String[brandsList.length + 1];
			brandNames[0] = "";
			brandCodes[0] = ""; 
			for (int i = 0; i < brandsList.length; i++) {
				if (brandsList[i] != null) {
					// Only the first localized name is used. A brand with no usable name or code
					// leaves that slot null.
					if (brandsList[i].getIntls() != null && brandsList[i].getIntls().length > 0 && brandsList[i].getIntls()[0].getName() != null) {
						brandNames[i + 1] = brandsList[i].getIntls()[0].getName();
					}
					if (brandsList[i].getCode() != null) {
						brandCodes[i + 1] = brandsList[i].getCode();
					}	
				}
			}
			// The adapter must be set before the setSelection calls below, or the positions would
			// not exist yet.
			setAdapterForBrandSpinner();
			// This client type matches the existing request's brand by name, and other clients
			// match by code. Only this branch calls setData.
			if(isAAGCO_Client) {
				if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
					ServiceEntityRequest requ = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
					if(requ != null && requ.getProduct() != null && requ.getProduct().size() > 0 && requ.getProduct().get(0) != null && ((ServiceEntityRequestProduct) requ.getProduct().get(0)).getBrandName() != null && brandNames != null && brandNames.length > 0) {
						// Starts at 1 so the blank entry is never matched.
						for (int i = 1; i < brandNames.length; i++) {
							if (((ServiceEntityRequestProduct) requ.getProduct().get(0)).getBrandName().equalsIgnoreCase(brandNames[i])) {
								brandSpinner.setSelection(i);
								break;
							}
						}
					}
				}
				setData();
			}
			else if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
				ServiceEntityRequest requ = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
				if(requ != null && requ.getProduct() != null && requ.getProduct().size() > 0 && requ.getProduct().get(0) != null && ((ServiceEntityRequestProduct) requ.getProduct().get(0)).getBrandCode() != null && brandCodes != null && brandCodes.length > 0) {
					for (int i = 1; i < brandCodes.length; i++) {
						if (((ServiceEntityRequestProduct) requ.getProduct().get(0)).getBrandCode().equalsIgnoreCase(brandCodes[i])) {
							brandSpinner.setSelection(i);
							break;
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Building the Brand List from the user session's brands
	 */
	private void updateBrandsList() {
		try {
			UserSessionInfo user = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());
			// Builds the list from the brands stored in the user session instead of calling the
			// service.
			List<UserBrand> brandsList = user.getUserBrands();
			brandNames = new String[brandsList.size() + 1];
			brandCodes = new String[brandsList.size() + 1];
			brandNames[0] = "";
			brandCodes[0] = "";
			// 0 selects the blank entry when no default or matching brand is found.
			int defaultBrandPosition = 0; 
					
			for (int i=0; i<brandsList.size(); i++) {
				
				if (brandsList.get(i).getIntls() != null && brandsList.get(i).getIntls().length != 0) {
					brandNames[i+1] = brandsList.get(i).getIntls()[0].getName();
				}						
			
				if (serviceEntity != null && serviceEntity.getServiceRequests() != null && ((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getBrandCode() != null 
						&& brandsList.get(i).getCode().equalsIgnoreCase(((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getBrandCode())) {
					defaultBrandPosition = i;
				}
				
				brandCodes[i+1] = brandsList.get(i).getCode();
				
				// Preselect the brand flagged as default
				if (DEFAULT_BRAND_REQUIRED_IN_SUPPORT) {
					if (brandsList.get(i).getIsDefault() != null && brandsList.get(i).getIsDefault().equalsIgnoreCase("Y")) {
						defaultBrandPosition = i+1;
						defaultBrandCode = brandsList.get(i).getIntls()[0].getName();
						defaultBrandName = brandsList.get(i).getCode();
					}	
				}
					
			}
			
			setAdapterForBrandSpinner();
			if (brandCodes != null && brandCodes.length >= defaultBrandPosition){
				brandSpinner.setSelection(defaultBrandPosition);
			}
			// Runs after the default selection, so a brand code already on the service request
			// overrides the default.
			if ( serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
			ServiceEntityRequest requestObj = (ServiceEntityRequest) serviceEntity
					.getServiceRequests().get(0);
			if (requestObj != null && requestObj.getProduct() != null
					&& requestObj.getProduct().size() > 0
					&& requestObj.getProduct().get(0) != null
					&& ((ServiceEntityRequestProduct) requestObj.getProduct().get(0)).getBrandCode() != null
					&& brandCodes != null && brandCodes.length > 0) {
				for (int i = 1; i < brandCodes.length; i++) {
					if (((ServiceEntityRequestProduct) requestObj.getProduct().get(0)).getBrandCode()
							.equalsIgnoreCase(brandCodes[i])) {
						brandSpinner.setSelection(i);
						break;
					}
				}
			}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
		
	/**
	 * Sets the Brand array List to Specific spinner view
	 */
	protected void setAdapterForBrandSpinner() {
		
		try {
			// Both arrays are guaranteed to have at least one element. This keeps the spinner
			// non-empty and the getSelectedItemPosition() index into brandCodes in range.
			if (brandNames ==null || brandNames.length == 0) {
				brandNames = new String[1];
				brandNames[0] =""; 
			}
			if (brandCodes ==null || brandCodes.length == 0) {
				brandCodes = new String[1];
				brandCodes[0] =""; 
			}
			ArrayAdapter<String> adp = new ArrayAdapter<String>(SupportSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, brandNames);
			// Shows brandNames, so spinner positions line up with brandCodes.
			BaseAdapter adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), brandNames, isNonEditableCatalog, nonEditableColorCode);
			brandSpinner.setAdapter(adapter);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Opens the category lookup with the typed text as a CONTAINS filter. The result comes back
	 * under request code 1002.
	 */
	protected void getProductCategories(int pageIndex) {

		SearchRequest request = new SearchRequest();
		
		List<SearchRequestAttribute> listAttributes = new ArrayList<SearchRequestAttribute>();
		
		SearchRequestAttribute attrSearchText = new SearchRequestAttribute();
		attrSearchText.setName("search_text");
		attrSearchText.setValue(categoriesEditTxt.getText().toString());
		attrSearchText.setCondition("CONTAINS");
		listAttributes.add(attrSearchText);
		
		request.setAttributes(listAttributes);
		request.setEntityName("ProductCategory");
		// The sub-container id is set before the lookup activity is launched.
		SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

		Intent lookUpSearch = new Intent(SupportSpecs.getInstance().getActivityInstance(),LookupSearchResultDisplayActivity.class);
		Bundle tempBundle = new Bundle();			

		tempBundle.putString("type_of_search", "lookup_search");
		tempBundle.putString("search_request", new Gson().toJson(request));
		tempBundle.putString("dbName", "support.db");
		// The display layout for the lookup comes from a bundled JSON asset.
		tempBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),"support_lookup_search_categories.json"));			
		tempBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		
		// The screen title depends on the support type. Type 1 uses the parts support name.
		if(SupportSpecs.getInstance().supportType == 1) {
			tempBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
		}
		
		else {
			tempBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
		}
		lookUpSearch.putExtras(tempBundle);				
		// 1002 tells the category lookup result apart from the model lookup (1003).
		startActivityForResult(lookUpSearch, 1002);
	}	
	
	/**
	 * Opens the model lookup. The result comes back under request code 1003.
	 */
	private void getProductModel(int pageIndex){
		SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
		
		SearchRequest requesrModel = new SearchRequest();
		
		List<SearchRequestAttribute> listAttributes = new ArrayList<SearchRequestAttribute>();
		
		SearchRequestAttribute attrModelSearchText = new SearchRequestAttribute();
		attrModelSearchText.setName("search_text");
		// The text is trimmed here, unlike the category search text.
		attrModelSearchText.setValue(modelEditTxt.getText().toString().trim());
		attrModelSearchText.setCondition("CONTAINS");
		listAttributes.add(attrModelSearchText);
		
		// For this client type, only the search text is sent. For others, the selected brand,
		// model and category are added as IN filters.
		if (!isAAGCO_Client) {
			SearchRequestAttribute attrBrandCode = new SearchRequestAttribute();
			attrBrandCode.setName("master_BrandCode");
			if (brandCodes != null){
				// Position 0 sends the blank code. If brandCodes is null, the attribute is added
				// without a value.
				attrBrandCode.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
			}
			attrBrandCode.setCondition("IN");
			listAttributes.add(attrBrandCode);
			if(!isAAGCO_Client){
				SearchRequestAttribute attrModel = new SearchRequestAttribute();
				attrModel.setName("master_Model");
				if (modelEditTxt.getText() != null && !modelEditTxt.getText().equals("")) {
					attrModel.setValue(modelEditTxt.getText().toString());
				} else {
					attrModel.setValue("");
				}
				attrModel.setCondition("IN");
				listAttributes.add(attrModel);
			}
			SearchRequestAttribute attrCatText = new SearchRequestAttribute();
			attrCatText.setName("master_CategoryCode");
			if (isAAGCO_Client) {
				attrCatText.setValue(etCategoryCode);
			}else{
				if (categoriesEditTxt.getText() != null && !categoriesEditTxt.getText().equals("")) {
					attrCatText.setValue(categoriesEditTxt.getText().toString());
				} else {
					attrCatText.setValue("");
				}
			}
			attrCatText.setCondition("IN");
			listAttributes.add(attrCatText);
			
		}
		requesrModel.setAttributes(listAttributes);
		requesrModel.setEntityName("ProductCatalogLookup");
		
		Intent lookUpSearch = new Intent(SupportSpecs.getInstance().getActivityInstance(),LookupSearchResultDisplayActivity.class);
		Bundle tempBundle = new Bundle();			

		tempBundle.putString("type_of_search", "lookup_search");
		tempBundle.putString("search_request", new Gson().toJson(requesrModel));
		tempBundle.putString("dbName", "support.db");
		tempBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_model.json"));			
		tempBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		
		if(SupportSpecs.getInstance().supportType == 1) {
			tempBundle.putString("sb_name", getResources().getString(R.string.Parts_support));		}
		
		else {
			tempBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
		}
		lookUpSearch.putExtras(tempBundle);				
		// 1003 tells the model lookup result apart from the category lookup (1002).
		startActivityForResult(lookUpSearch, 1003);
		
	}
}
