package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.product.Product;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.BrandsAsyncTaskPost;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionFormsAsyncTaskPost;
import com.selvimex.pdi.web.KCMAModelAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Form screen for starting a new inspection. It is driven by type, brand, category and model
 * pickers, and its behaviour splits on whether the branding tenant code is "kcma"
 * (case-insensitive). Spinner positions are used directly as indexes into brandCodes,
 * mCategoryCodes and mTypeCatalogEntryCodes, so each array must keep the same order and length as
 * the entries shown in its spinner.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    private String loggerTag;

    public boolean isMachineSerialSearch;
    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
    private EditText createdDateValue;

    private Spinner typeSpinner;

    private Spinner brandSpinner;

    private Spinner categorySpinner;

    private Spinner modelSpinner;

    private EditText modelEditText;

    private int index=1;

    private BroadcastReceiver receiver;

    protected String[] brandCodes;

    private String[] mTypeCatalogEntryCodes;
    protected String[] mCategoryNames;
    protected String[] mCategoryCodes;

    private String locationName;

    protected Meta meta;

    private InspectionForm inspectionForm;

    protected void setAdapterForCategorySpinner() {
        try {
        	// An empty or null list is replaced by a single "" entry. This keeps the spinner
        	// holding one item, so lookups by selected position, such as mCategoryCodes[0], still
        	// succeed.
        	if(mCategoryNames == null || mCategoryNames.length == 0)
        	{
        		mCategoryNames = new String[1];
        		mCategoryNames[0] = "";
        	}
        	// Padded separately from the names, so the names and codes stay aligned only if the
        	// caller fills both arrays with the same length.
        	if(mCategoryCodes == null || mCategoryCodes.length == 0)
        	{
        		mCategoryCodes = new String[1];
        		mCategoryCodes[0] = "";
        	}
        	ArrayAdapter<String> categoriesAdapter = null;
        	// For the kcma tenant, the category drives model loading and form lookup. The other
        	// branch only fills the list.
        	if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                categoriesAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner, mCategoryNames);
                categorySpinner.setAdapter(categoriesAdapter);
                // With exactly one row shown, that row is selected explicitly.
                if(categorySpinner.getChildCount() == 1){
                    categorySpinner.setSelection(0);
                }
                // Restoring an existing form from the expandable screen: the category is
                // preselected and its forms are fetched. This is skipped during a machine serial
                // search.
                if(ExpandableListFragment.isFromExpandableScreen && inspectionForm != null && !isMachineSerialSearch ) {
                    setCategoryForHeader();
                    getInspectionForms();
                }
            } else {
        	        categoriesAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, mCategoryNames);
        	        categorySpinner.setAdapter(categoriesAdapter);
            }
        } catch(Exception e) {
            Log.e(loggerTag, e.getMessage(),e);
        }
    }


    private void setCategoryForHeader() {

        List<InspectionFormEquipment> equipments = inspectionForm.getInspectionEquipments();

        if(equipments != null && equipments.size() != 0) {
            // Index 0 is never compared. There is no break, so if several codes match, the last
            // matching position is the one left selected.
            for(int i=1; i<mCategoryCodes.length;i++) {
                if(mCategoryCodes[i].equals(equipments.get(0).getEquipmentCategory())) {
                    categorySpinner.setSelection(i);
                }
            }
        }
        findSelectedFormType();
        findState();

        // For the kcma tenant, getModel ignores the search text and loads models for the selected
        // category.
        String model = "";
        getModel(model);

    }


    private void registerBR() {
        // A single receiver handles every action below. The kcma tenant listens for extra actions
        // covering form definition save, dealer details, model, serial and entity definition
        // results.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            IntentFilter intentFilter = new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter);

            IntentFilter intentFilter12 = new IntentFilter("com.selvimex.kcma.get_dealer_details_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter12);

            IntentFilter intentFilter1 = new IntentFilter("com.selvimex.pdi.get_inspection_location_name_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter1);

            IntentFilter intentFilter02 = new IntentFilter("com.selvimex.pdi.get_model_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter02);

            IntentFilter intentFilter03 = new IntentFilter("com.selvimex.kcma.get_serial_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter03);

            IntentFilter intentFilter7 = new IntentFilter("com.selvimex.kcma.get_entity_defn_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter7);

            IntentFilter intentFilter2 = new IntentFilter("com.selvimex.pdi.inspection_form_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter2);

            IntentFilter intentFilter3 = new IntentFilter("com.selvimex.pdi.get_brands_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter3);


            IntentFilter intentFilter4 = new IntentFilter("com.selvimex.pdi.get_categories_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter4);

            IntentFilter intentFilter12345 = new IntentFilter("com.selvimex.pdi.get_inspection_forms_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter12345);

            IntentFilter intentFilter5 = new IntentFilter("com.selvimex.pdi.get_inspection_location_numbers_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter5);

            IntentFilter intentFilter6 = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter6);

            IntentFilter intentFilter8 = new IntentFilter("com.selvimex.pdi.get_countries_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter8);

            IntentFilter intentFilter9 = new IntentFilter("com.selvimex.pdi.get_states_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter9);

            IntentFilter intentFilter10 = new IntentFilter("com.selvimex.pdi.get_customer_details_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter10);

        }else {

            IntentFilter intentFilter2 = new IntentFilter("com.selvimex.pdi.inspection_form_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter2);

            IntentFilter intentFilter3 = new IntentFilter("com.selvimex.pdi.get_brands_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter3);


            IntentFilter intentFilter4 = new IntentFilter("com.selvimex.pdi.get_categories_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter4);

            IntentFilter intentFilter12345 = new IntentFilter("com.selvimex.pdi.get_inspection_forms_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter12345);

            IntentFilter intentFilter5 = new IntentFilter("com.selvimex.pdi.get_inspection_location_numbers_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter5);


            IntentFilter intentFilter010 = new IntentFilter("com.selvimex.pdi.get_inspection_location_name_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter010);


            IntentFilter intentFilter6 = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter6);

            IntentFilter intentFilter8 = new IntentFilter("com.selvimex.pdi.get_countries_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter8);

            IntentFilter intentFilter9 = new IntentFilter("com.selvimex.pdi.get_states_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter9);

            IntentFilter intentFilter10 = new IntentFilter("com.selvimex.pdi.get_customer_details_return_intent");
            MainActivity.getInstance().registerReceiver(this.receiver, intentFilter10);
        }

    }

    public void unregisterBR() {
        try {
            // One call removes the receiver from all the filters registered in registerBR. Android
            // throws if the receiver was never registered, which is why that exception is caught
            // here.
            MainActivity.getInstance().unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get brands data via api call
     */
    public void getBrands() {
    	//Creating instance of the BrandsAsyncTaskPost & executing it
    	BrandsAsyncTaskPost getBrandsAsyncTask = new BrandsAsyncTaskPost(MainActivity.getInstance());
        getBrandsAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Get categories data via api call
     */
    public void getCategories(){
    	Bundle bundle = new Bundle();
        // Passed as a string. Only the first page is requested.
        bundle.putString("pageIndex", "0");
        //Creating instance of the CategoriesAsyncTaskPost & executing it
    	CategoriesAsyncTaskPost getCategoriesAsyncTask = new CategoriesAsyncTaskPost(MainActivity.getInstance(), bundle);
        getCategoriesAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Opens the inspection location numbers list for the given search text
     */
    private void getInspectionLocation(String search_text) {
    	SearchRequest searchRequest = new SearchRequest();
    	// If building the request fails, the partly filled request is still serialized and the
    	// list screen still opens.
    	try {
    		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
    		SearchRequestAttribute attribute = new SearchRequestAttribute();
    		attribute.setName("search_text");
    		attribute.setValue(search_text);
    		attribute.setCondition("CONTAINS");
    		attributes.add(attribute);

    		SearchRequestAttribute attribute1 = new SearchRequestAttribute();
    		attribute1.setName("master_TypeCode");
    		// Restricts the results to business entities whose type code is in locationName.
    		attribute1.setValue(locationName);
    		attribute1.setCondition("IN");
    		attributes.add(attribute1);

    		searchRequest.setAttributes(attributes);
    		searchRequest.setFilterCriteria("NONE");
    		searchRequest.setEntityName("BusinessEntity");
    		searchRequest.setPageIndex(0L);
    		// The list screen receives the request as JSON under the bundle key below, starting at
    		// page 0 with 20 rows per page.
    		searchRequest.setPageSize(20);

    		SearchMeta meta = new SearchMeta();
    		List<SearchResponseAttribute> attributes1 = new ArrayList<SearchResponseAttribute>();
    		// An empty result definition is sent, with no response attributes listed.
    		meta.setAttributes(attributes1);

    		searchRequest.setResultDefn(meta);
    	} catch(Exception e) {
    		e.printStackTrace();
    	} 
    	String jsonobj = new Gson().toJson(searchRequest);
        InspectionLocationNumbersListFragment newFragment = new InspectionLocationNumbersListFragment();
        Bundle b = new Bundle();
        b.putString("com.selvimex.pdi.get_inspection_location_numbers_return_values", jsonobj);
        MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, b);
    }

    /**
     * Loads the models of the selected category, or opens the model search list
     */
    protected void getModel(String search_text) {
    	// The kcma tenant fetches the models of the selected category in the background and fills
    	// modelSpinner. The other tenants open a searchable model list screen instead.
    	if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
    		  AsyncTaskListener modelListListener = new AsyncTaskListener() {
                  @Override
                  public void OnTaskStarted() {
                  }
                  @Override
                  public void OnTaskInProgress(int percentComplete) {}
                  @Override
                  public void OnTaskCompleted(MizeResponse mizeResponse) {
                      // A null response, or one without meta or status, is dropped silently. A
                      // non-success status, null items or an empty array falls back to
                      // handleModelInFailureCase.
                      if( mizeResponse != null ) {
                          if( mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null ) {
                              String status = mizeResponse.getMeta().getStatus();
                              if( status.equalsIgnoreCase("SUCCESS") ) {
                                  if( mizeResponse.getItems() != null ) {
                                      String jsonString = new Gson().toJson(mizeResponse.getItems());
                                      if( jsonString != null ) {
                                          try {
                                              JSONArray jsonArray = new JSONArray(jsonString);
                                              if( jsonArray != null && jsonArray.length() > 0 ) {
                                                  Product[] productList = new Gson().fromJson(jsonString, Product[].class);
                                                  // If products arrived but modelSpinner is null,
                                                  // nothing is shown and the failure handler is not
                                                  // called.
                                                  if(productList != null && productList.length > 0 && modelSpinner!=null) {
                                                      setModelAdapter(productList);
                                                  }
                                              } else {
                                                  handleModelInFailureCase();
                                              }
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                          }
                                      }
                                  } else {
                                      handleModelInFailureCase();
                                  }
                              } else {
                                  handleModelInFailureCase();
                              }
                          }
                      }
                  }
              };
    		if( mCategoryCodes != null && mCategoryCodes.length > 0 ) {
    			String categoryCode = mCategoryCodes[categorySpinner.getSelectedItemPosition()];
    			// A blank category code, or no internet connection, means no request is made and
    			// neither callback path runs.
    			if (categoryCode != null && categoryCode.trim().length() > 0) {
    				Bundle bundle = new Bundle();
                    bundle.putString("CATEGORY_CODE", categoryCode);
        			if( ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance()) ){
                        KCMAModelAsyncTaskPost getKCMAModelAsyncTask = new KCMAModelAsyncTaskPost(MainActivity.getInstance(), bundle, modelListListener);
                        getKCMAModelAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        			}
    			}
    		}
    	} else {
	    	SearchRequest searchRequest = new SearchRequest();
	    	try {
	    		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
	    		SearchRequestAttribute attribute = new SearchRequestAttribute();
	    		attribute.setName("search_text");
	    		attribute.setValue(search_text);
	    		attribute.setCondition("CONTAINS");
	    		attributes.add(attribute);
	
	    		SearchRequestAttribute attribute1 = new SearchRequestAttribute();
	    		attribute1.setName("master_BrandCode");
	    		// The brand code is taken from the brand spinner position, which assumes
	    		// brandCodes is non-null and lines up with that spinner.
	    		attribute1.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
	    		attribute1.setCondition("IN");
	    		attributes.add(attribute1);
	
	    		// This local variable shadows the field and is looked up again from the activity
	    		// layout.
	    		Spinner categorySpinner = (Spinner) MainActivity.getInstance().findViewById(R.id.categorySpinner);
	    		SearchRequestAttribute attribute2 = new SearchRequestAttribute();
	    		attribute2.setName("master_CategoryCode");
	    		String category = mCategoryCodes[categorySpinner.getSelectedItemPosition()];
	    		// An empty code means no category filter was chosen. In that case every code from
	    		// index 1 on is joined with commas. Example: codes ["", "A", "B"] give "A,B". With
	    		// only the single padded "" entry, the value stays "".
	    		if(category.equalsIgnoreCase(""))
	    		{
	    			// No category selected: search in all categories
	    			String categories = "";
	    			if(mCategoryCodes.length > 0)
	    			{
	    				for (int i = 1; i < mCategoryCodes.length; i++) {
	    					categories += mCategoryCodes[i] + ",";
	    				}
	    			
	    				if(categories.length() > 0)
	    				{
	    					// Removes the trailing comma left by the loop.
	    					categories = categories.substring(0, categories.length() - 1);
	    				}
	    			}
					attribute2.setValue(categories);
	    		}
	    		else
	    		{
	    			attribute2.setValue(category);
	    		}
	    		attribute2.setCondition("IN");
				attributes.add(attribute2);
				searchRequest.setAttributes(attributes);
				searchRequest.setEntityName("ProductCatalog");
				searchRequest.setPageIndex(0L);
				searchRequest.setPageSize(20);
	
				SearchMeta meta = new SearchMeta();
	    		List<SearchResponseAttribute> attributes1 = new ArrayList<SearchResponseAttribute>();
				meta.setAttributes(attributes1);
	
				searchRequest.setResultDefn(meta);
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    	}
	    	String jsonobj = new Gson().toJson(searchRequest);
	    	ModelListFragment newFragment = new ModelListFragment();
	    	Bundle b = new Bundle();
	    	b.putString("com.selvimex.pdi.get_model_return_object", jsonobj);
	    	MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, b);
    	}
    }

    private void getProductSerial(String search_text) {
    	SearchRequest searchRequest = new SearchRequest();
    	try {
    		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
    		SearchRequestAttribute attribute = new SearchRequestAttribute();
    		attribute.setName("search_text");
    		attribute.setValue(search_text);
    		attribute.setCondition("CONTAINS");
    		attributes.add(attribute);

    		SearchRequestAttribute attribute1 = new SearchRequestAttribute();
    		attribute1.setName("master_BrandCode");
    		attribute1.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
    		attribute1.setCondition("IN");
    		attributes.add(attribute1);

    		SearchRequestAttribute attribute2 = new SearchRequestAttribute();
    		attribute2.setName("master_Model");
    		// The model is matched on the raw text of the model field.
    		attribute2.setValue(modelEditText.getText().toString());
    		attribute2.setCondition("IN");
    		attributes.add(attribute2);

    		searchRequest.setAttributes(attributes);
            // Clients without FEATURE_AGCO_CLIENT search the ProductSerialLookup entity. Clients
            // that have the feature search ProductSerial.
            if(!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
    		    searchRequest.setEntityName("ProductSerialLookup");
            } else {
                searchRequest.setEntityName("ProductSerial");
            }
    		searchRequest.setPageIndex(0L);
    		searchRequest.setPageSize(20);

    		SearchMeta meta = new SearchMeta();
    		List<SearchResponseAttribute> attributes1 = new ArrayList<SearchResponseAttribute>();
    		meta.setAttributes(attributes1);

    		searchRequest.setResultDefn(meta);
    	} catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	String jsonobj = new Gson().toJson(searchRequest);
    	SerialListFragment newFragment = new SerialListFragment();
    	Bundle b = new Bundle();
    	b.putString("com.selvimex.pdi.get_product_serial_return_object", jsonobj);
    	MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, b);
    }

    /**
     * Get form data via api call
     */
    protected void getInspectionForms()  {
    	if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
    		String dateString = createdDateValue.getText().toString();
    		String jsonobj = null;

            // If any of the three spinners is null, jsonobj stays null and the task is still
            // started with null.
            if(categorySpinner != null && modelSpinner != null && brandSpinner != null){

                // The JSON is built by string concatenation with no escaping. A quote or backslash
                // in the date, model or codes would make it invalid JSON.
                jsonobj = "{"
                        + "\"inspectionType\":\"Pre-Delivery\""
                        + ",\"inspectionDate\":\""+ dateString +"\""
                        + ",\"formCategory\":\"InspectionForm\""
                        + ",\"product\":{"
                        + "\"model\":\"" + (modelSpinner != null && modelSpinner.getSelectedItem() != null ? modelSpinner.getSelectedItem().toString() : "") + "\""
                        + ",\"brand\":{"
                        + "\"code\":\"" + brandCodes[brandSpinner.getSelectedItemPosition()] +"\""
                        + "},"
                        + "\"productCategory\":{"
                        + "\"categoryCode\":\"" + mCategoryCodes[categorySpinner.getSelectedItemPosition()] + "\""
                        + "}"
                        + "}"
                        + "}";
            }
    		InspectionFormsAsyncTaskPost getInspectionFormsAsyncTask = new InspectionFormsAsyncTaskPost(MainActivity.getInstance(), jsonobj);
    		getInspectionFormsAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    	} else
    	{
	    	EditText serialNumber = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumber);
	    	if(serialNumber != null)
	    	{
	    		serialNumber.getText().toString();
	    	}
	    	// This local variable shadows the modelEditText field, and its value is read from the
	    	// activity layout.
	    	EditText modelEditText = (EditText) MainActivity.getInstance().findViewById(R.id.modelEditText);
	
	    	TextView inspectionDateText = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateText);
	    	String dateString = inspectionDateText.getText().toString();
    		// Unlike the kcma branch, the inspection type here comes from the type spinner and the
    		// form category from ApplicationContext, and the model is free text.
    		String jsonobj = "{"
    				+ "\"inspectionType\":\"" + mTypeCatalogEntryCodes[typeSpinner.getSelectedItemPosition()] +"\""
                    + ",\"inspectionDate\":\""+ dateString +"\""
                    + ",\"formCategory\":\""+ ApplicationContext.formCategory +"\""
                     + ",\"product\":{"
                		+ "\"model\":\"" + modelEditText.getText().toString() +"\""
                		+ ",\"brand\":{"
                			+ "\"code\":\"" + brandCodes[brandSpinner.getSelectedItemPosition()] +"\""
                		+ "},"
    					+ "\"productCategory\":{"
    					+ "\"categoryCode\":\"" + mCategoryCodes[categorySpinner.getSelectedItemPosition()] + "\""
    					+ "}"
    				+ "}"
                  + "}";
	    	InspectionFormsAsyncTaskPost getInspectionFormsAsyncTask = new InspectionFormsAsyncTaskPost(MainActivity.getInstance(), jsonobj);
	    	getInspectionFormsAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    	}
    }
}
