/*
 * Shows the products related to the current product serial and lets the user open one of them.
 * onCreateView builds the view and wires the header arrows and the host activity's static back
 * button. It takes the registration and serial objects from the activity, lets fragment arguments
 * override them, and then calls getRelatedProducts. That posts a search keyed by the parent serial
 * number; handleRelatedProductsList flattens the reply into an index-keyed map for the list
 * adapter. Tapping a row runs launchRelatedProduct, whose reply reaches setProductSerialObj, which
 * restarts ProductInformationViewActivity on the chosen serial and finishes the current instance.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.servicepolicy.ServicePolicy;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ProductInformationRelatedProductsListAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInformationRelatedProductSectionFragment extends Fragment{

	public static String fragmentName = "warrantyScreen";
	private ListView relatedProductsListView;
	private TextView leftArrow;
	private TextView rightArrow;
	ProductRegistration productRegistration;
	private LinearLayout ll_related_prod_list;
	private TextView indicator;
	ProductSerial productSerial;

	//Initialize the icon font used for the navigation arrows.
	Typeface typeFace = Typeface.createFromAsset(ProductInformationViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
	private ProductInformationRelatedProductsListAdapter adapter;
    private ServicePolicy servcPolicy = null;


    public ProductInformationRelatedProductSectionFragment() {

	}
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState){
		// The layout and ids are shared with the warranty screen; initializeViews maps
		// warrantyList and ll_warranty_list to this fragment's related-product list.
		View view = inflater.inflate(R.layout.product_info_warranty_detail, container, false);
		
		// Must run before the typeface and listener setup below, because leftArrow and rightArrow
		// stay null until it has looked them up.
		initializeViews(view);

		//Set the icon typeface for the navigation arrows.
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);



 		indicator = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		// This section is shown as the last of the parent fragment's headers, so both numbers are
		// the list size: with 5 headers the indicator reads "5 of 5".
		if(ProductInformationViewFragment.getInstance().listDataHeader != null){
			int listSize = ProductInformationViewFragment.getInstance().listDataHeader.size();
			indicator.setText(listSize+" of "+listSize);
		}

		// Without this, onOptionsItemSelected would not receive the obsolete and stolen menu
		// clicks.
		setHasOptionsMenu(true);

        // Activity values are read first, and any exception is swallowed, so either field may
        // still be null here.
        try{
            productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
            productSerial = ProductInformationViewActivity.getInstance().getProductSerialObj();
        }catch(Exception e)
        {

        }

        // Arguments, when present, replace the activity values with Gson copies. If getArguments()
        // returns null the call throws, the catch swallows it, and the activity values are kept.
        try {
               if(getArguments().containsKey("PROD_REG_OBJ")){
                   productRegistration =  new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
               }
               if(getArguments().containsKey("PROD_SERIAL_OBJ")){
                productSerial  =  new Gson().fromJson(getArguments().getString("PROD_SERIAL_OBJ"), ProductSerial.class);
               }
        }catch(Exception e){}

        // The back arrow is a static view on the activity, so each onCreateView replaces its
        // previous listener; a click always opens a fresh ProductInformationViewFragment.
        ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductInformationViewFragment productInformationViewFragment = new ProductInformationViewFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), productInformationViewFragment);
			}
		});


		//Click listener for the navigation between the fragments using left arrow on Header bar.
		{
			leftArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes this section's name so the parent fragment can find the section
					// before it.
					ProductInformationViewFragment.getInstance().moveToPrevFragment(ProductInformationViewActivity.getInstance().getString(R.string.edax_related_prod_sec));
				}
			});
		}
		//Click listener for the navigation between the fragments using right arrow on Header bar.
		{
			// Hidden because this is the last section; the listener below is attached but cannot
			// be clicked while the arrow is gone.
			rightArrow.setVisibility(View.GONE);
			rightArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInformationViewFragment.getInstance().moveToNextFragment(ProductInformationViewActivity.getInstance().getString(R.string.edax_related_prod_sec));

				}
			});
		}

		displayLocaleLabels(view);

		// The download button belongs to the activity and stays hidden after leaving this section
		// unless another screen shows it again.
		ProductInformationViewActivity.btn_download.setVisibility(View.GONE);
		// The request is asynchronous; the list is filled later from the listener callback, after
		// this view has been returned.
		getRelatedProducts();
		return view;
	}

	//***************Call the REST API for the products related to the current product serial.***************
    private void getRelatedProducts() {
        try {
            JSONObject postdataJSON = new JSONObject();
            // The result definition comes from a bundled asset and is sent unchanged as
            // resultDefn.
            JSONObject resultDefnOBj = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(ProductInformationViewActivity.getInstance(),"related_prod_result_defn.json"));

            JSONArray attributesList = new JSONArray();
            {
                JSONObject attributesobject = new JSONObject();
                 attributesobject.put("name","master_ParentSerialNumber");
                 // Only the first serial relation's parent serial is used. A null productSerial or
                 // an empty relation list throws here; the outer catch logs it and no request is
                 // sent.
                 attributesobject.put("value",productSerial.getProductSerialRelations().get(0).getParentSerialNumber());
                 attributesobject.put("condition","EQ");
                 attributesList.put(attributesobject);
            }
            postdataJSON.put("entityName","EDAX_RelatedPopup_ProductSerial");
            postdataJSON.put("pageIndex",0);
            postdataJSON.put("pageSize",0);
            postdataJSON.put("attributes",attributesList);
            postdataJSON.put("resultDefn",resultDefnOBj);

			Bundle bundle = new Bundle();
            bundle.putString("URL","/generic/searchResults");
			bundle.putString("postString",postdataJSON.toString());

			AsyncTaskListener relatedProdAysncListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {}
				@Override
				public void OnTaskInProgress(int values) {}
				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					try {
						// A null response or a null meta is ignored, so the list simply stays
						// empty.
						if(mizeResponse != null && mizeResponse.getMeta() != null){
							Gson gson = new Gson();
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								// Handling of Product List
								if(mizeResponse.getItems()!=null)
									handleRelatedProductsList(gson.toJson(mizeResponse.getItems()));
							}else{
								// The meta is round-tripped through Gson to get a typed Meta; its
								// messages are joined one per line, so "A" and "B" give "A\nB\n".
								Meta meta = new Gson().fromJson(gson.toJson(mizeResponse.getMeta()), Meta.class);
								String msg = "";
								for (int i = 0; i < meta.getAppMessages().size(); i++) {
									msg += meta.getAppMessages().get(i).getShortDesc()+"\n";

								}
								CommonUtilities.getInstance().showDialog(getActivity(),
										null,
										getActivity().getString(R.string.REGISTRATION_INFO), msg,
										getActivity().getString(R.string.REGISTRATION_OK));
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

            // The bundle carries the endpoint path under URL and the request body under
            // postString.
            GenericPostDataAsyncTaskPost aysncTaskRunner = new GenericPostDataAsyncTaskPost(ProductInformationViewActivity.getInstance(),
                    bundle,relatedProdAysncListener);


            aysncTaskRunner.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }





	private void handleRelatedProductsList(String productListStr){
		LinkedHashMap<Integer, HashMap<String, String>> relatedProdHashMap= new LinkedHashMap<>();
		// The response items are serialized back to JSON and re-read as HomeList records, one per
		// related product.
		HomeList[] relProdList = new Gson().fromJson(productListStr, HomeList[].class);
        for (int i = 0; i < relProdList.length; i++) {
            Attributes[] attributes= relProdList[i].getAttributes();
            HashMap<String, String> productAttr = new HashMap<String, String>();
            // Only the brand, serial number and category attributes are kept. Names match
            // case-insensitively but are stored under the exact keys shown, and null values are
            // skipped so their key is absent. A null attribute name throws, and the listener's
            // catch logs it.
            for(int j=0;j<attributes.length;j++) {

                if(attributes[j].getName().equalsIgnoreCase("master_BrandName") && attributes[j].getValue()!=null)
                    productAttr.put("master_BrandName",attributes[j].getValue());

                if(attributes[j].getName().equalsIgnoreCase("master_ProductSerialNumber") && attributes[j].getValue()!=null)
                    productAttr.put("master_ProductSerialNumber",attributes[j].getValue());

                if(attributes[j].getName().equalsIgnoreCase("master_CategoryCode") && attributes[j].getValue()!=null)
                    productAttr.put("master_CategoryCode",attributes[j].getValue());
            }
            // The key is the item's position in the response, and the LinkedHashMap keeps that
            // order. An item without any of the three attributes still gets an empty row map.
            relatedProdHashMap.put(i, productAttr);
        }

		// The map is never null; when the response has no items the adapter is not set, and the
		// list keeps whatever it showed before.
		if(relatedProdHashMap!=null && relatedProdHashMap.size()>0)
			displayProductList(relatedProdHashMap);
	}

	//Initialize the views of the fragment.
	private void initializeViews(View view){
		leftArrow = (TextView)view.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView)view.findViewById(R.id.prod_info_image_arrow_next);
        relatedProductsListView = (ListView) view.findViewById(R.id.warrantyList);
		ll_related_prod_list = (LinearLayout) view.findViewById(R.id.ll_warranty_list);
	}

	//***************Display the related products in the list view.***************
	private void displayProductList(LinkedHashMap<Integer, HashMap<String, String>> relatedProdHashMap) {

		// A new adapter is built on each successful load and replaces the previous one.
		adapter = new ProductInformationRelatedProductsListAdapter(ProductInformationViewActivity.getInstance(), relatedProdHashMap);
		relatedProductsListView.setAdapter(adapter);
        
		relatedProductsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast relies on the adapter returning the row's serial number as a String.
				String prodSerial = (String)adapter.getItem(position);
				launchRelatedProduct(prodSerial);

			}
		});
	}


	//Look up the selected serial on the server and open it.
	private void launchRelatedProduct(String serial){

		// This local shadows the field; only the serial number is set before it is serialized as
		// registrationObj.
		ProductSerial productSerial = new ProductSerial();
		productSerial.setSerialNumber(serial);
		AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int values) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if(mizeResponse != null && mizeResponse.getMeta() != null){
						Gson gson = new Gson();
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if(mizeResponse.getItems() != null){
								String strProductSerial = gson.toJson(mizeResponse.getItems());

								// Only a SUCCESS reply with items goes on. Any other reply is
								// dropped without a message to the user.
								setProductSerialObj(strProductSerial);

							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		String registrationObj = new Gson().toJson(productSerial);
		Bundle bundle = new Bundle();
		bundle.putString("registrationObj", registrationObj);

		ProductInformationServiccePolicyAsyncTaskPost servicePolicyTask = new ProductInformationServiccePolicyAsyncTaskPost(ProductInformationViewActivity.getInstance(),
                bundle, servicePolicyAsyncTask);
		// Runs on the shared THREAD_POOL executor, while the related-products search uses plain
		// execute().
		servicePolicyTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	private void setProductSerialObj(String objectStr) {
		JSONArray jArray = null;
		try {
			jArray = new JSONArray(objectStr);
			// Only the first returned record is used, and it replaces the productSerial field.
			if(jArray.length()>0) {
				JSONObject object = jArray.getJSONObject(0);
				if(object!=null){
					productSerial = new Gson().fromJson(object.toString(), ProductSerial.class);
					ProductRegistration registration = new Gson().fromJson(object.toString(), ProductRegistration.class);
					// The record must have a serial number and an id above zero; an id of 0 or
					// null shows the "no results" dialog instead of opening the product.
					if(productSerial!=null && productSerial.getSerialNumber()!=null &&
							productSerial.getId() != null && productSerial.getId()>0){
						try {
							Bundle regBundle = new Bundle();

								regBundle.putString("productNumber", "");
								regBundle.putString("recordStatus",productSerial.getStatusCode());
							    // The new activity is told to open on tab index 1, with the full
							    // serial object passed as JSON under PROD_SERIAL_OBJ.
							    regBundle.putInt("tabIndex",1);
								regBundle.putString("Serial", productSerial.getSerialNumber());
							    regBundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productSerial));
							    
							    // Starts a new instance of the same activity, with the bundle
							    // passed under regViewBundle.
							    Intent intent = new Intent(ProductInformationViewActivity.getInstance(), ProductInformationViewActivity.class);
							    intent.putExtra("regViewBundle", regBundle);
								startActivity(intent);
								

						} finally {
							// In a finally block, so the current activity finishes even if
							// startActivity throws; that exception still reaches the outer catch
							// and is logged.
							ProductInformationViewActivity.getInstance().finish();
						}
					}else{
						CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(), null,
								getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO), getString(com.selvimex.androidutils.R.string.STRING_NO_RESULTS_FOUND),
								getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the localized label when one exists, otherwise the default string resource; it runs
		// on every resume because the title view belongs to the shared activity.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label)) != null)
			ProductInformationViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
							getResources().getString(R.string.product_360_loc_label)));
		else
			ProductInformationViewActivity.text_actionbar_Record_id.setText(getResources().getString(R.string.product_360_label));
	}

	//Null check and Display the localized label Values
	public void displayLocaleLabels(View v) {
		TextView warrantyInfoHeaderTxt 	= (TextView) v.findViewById(R.id.prod_info_txt_warranty_info_header);
		// Same fallback pattern: the localized header label if present, otherwise the section's
		// default name.
		if( LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.EDAX_RLD_PRD_INFO))!= null)
			warrantyInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.EDAX_RLD_PRD_INFO)));
		else
			warrantyInfoHeaderTxt.setText(getResources().getString(R.string.edax_related_prod_sec));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.product_report_obsolete){
			ProductInformationViewActivity.getInstance().confirmObsolete();
		}else if(item.getItemId()==R.id.product_report_stolen){
			ProductInformationViewActivity.getInstance().confirmStolen();
		}
		// Returning false lets normal menu processing continue after the activity's confirmation
		// dialog is started.
		return false;
	}

}
