/*
 * Starts a draft service plan from a product serial number. The serial can be typed, scanned
 * through the camera activity, or picked from a product-serial lookup screen. The
 * ServicePlanDetails singleton holds the current ServicePlan and is the shared state. The apply
 * button replaces that plan with a one-product draft and posts it in the background, and a
 * successful response replaces the plan again. Scan and lookup results overwrite the plan's
 * product list, and onResume copies the first product's serial back into the text field.
 * ServicePlanSpecs supplies the activity instance and container IDs, which the search flow
 * switches and the result and pause handlers restore.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.domain.serviceplan.ServicePlanProduct;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.asynctaskpost.ServicePlanServicePolicyAsyncTaskPost;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class    : ServicePlanNewFragment.java
 * Purpose  : ServicePlanNewFragment is represent the details of the ServicePlan New Fragment
 */
public class ServicePlanNewFragment extends Fragment {

    /**
     * Serial number entry field; apply and the lookup search read it, and scan results, lookup
     * selections and onResume write it.
     */
    EditText productSerialValue;
    /**
     * Icon font loaded in onCreateView; onCreateOptionsMenu reuses it for the menu search glyph.
     */
    Typeface typeFace;
    private TextView text_scan_img, text_search_img, squareText;
    Button btn_expndble_listview, apply, scanBarCode;
    private TextView text_help_img;
    private int prevVisibleItem = 0;
    // For Passing search type
    private String mSearchType = "";
    /**
     * Reset to 1 each time a serial search starts from the search icon.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Passed to the lookup screen under the "json_name" key, next to the serialized search
     * request.
     */
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.serviceplan_new, container, false);

        // The icon text views below draw their glyphs with this asset font.
        typeFace=Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");


        //Initialization of UI Objects
        text_scan_img = (TextView) view.findViewById(R.id.service_plan_ScanImage);  //barcodescan image text
        text_scan_img.setTypeface(typeFace);

        text_search_img = (TextView) view.findViewById(R.id.productSerialSearch);
        text_search_img.setTypeface(typeFace);

        productSerialValue=(EditText)view.findViewById(R.id.productSerialEditText);

        text_help_img = (TextView) view.findViewById(R.id.text_service_planHelpImage);
        text_help_img.setTypeface(typeFace);

        squareText=(TextView)view.findViewById(R.id.service_plan_text_square);
        squareText.setTypeface(typeFace);

        btn_expndble_listview=(Button)view.findViewById(R.id.button_expndble_lstvw);
        scanBarCode=(Button)view.findViewById(R.id.text_scan_barcode_new_service_plan);
        // Looked up by the same id as btn_expndble_listview, so both fields hold the same button
        // instance.
        apply=(Button)view.findViewById(R.id.button_expndble_lstvw);

        //Adding Click listeners
        scanBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan button and the scan image both open the camera activity with request
                // code 1006. onActivityResult matches that code and reads "barcodeString" on
                // success or "failure" on cancel.
                Intent intent=new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),CameraTestActivity.class);
                startActivityForResult(intent,1006);
            }
        });


        text_scan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),CameraTestActivity.class);
                startActivityForResult(intent,1006);
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new draft holding exactly one product and stores it in the singleton,
                // replacing any earlier plan. The status is set after storing, on that same stored
                // instance. Example: text "ABC123" gives a plan with status Draft and products
                // [ABC123].
                ServicePlanProduct servicePlanProduct = new  ServicePlanProduct();;
                servicePlanProduct.setProductSerialNumber(productSerialValue.getText().toString());
                ServicePlan servicePlan  = new ServicePlan();
                servicePlan.setServicePlanProducts(Arrays.asList(servicePlanProduct));
                ServicePlanDetails.getInstance().setServicePlan(servicePlan);
                ServicePlanDetails.getInstance().getServicePlan().setStatus("Draft");

                // The plan is posted only when the field has text and the network is reachable.
                // With empty text nothing is posted and no message appears, but the draft above is
                // still stored.
                if (!(productSerialValue.getText() != null && !productSerialValue.getText().toString().isEmpty())) {

                }else{
                    if(ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance)){
                        // Runs in the background; its response may later replace the singleton
                        // plan that the next screen reads.
                        getServicePolicyServicePlanObj();
                    }else {
                        CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, null,
                                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_INFO),
                                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_OK));
                    }

                }


                //Change container
                Intent intent_goto_NewSPSummery = new Intent(getActivity(),ServicePlanNewActivity.class);
                // Reached on every click, whichever branch ran, without waiting for the background
                // post to finish.
                startActivity(intent_goto_NewSPSummery);
            }
        });



        // Needed for the framework to call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        text_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the current container as the sub container before the lookup screen
                // opens. onActivityResult and onPause set the container back to the main one.
                ServicePlanSpecs.getServicePlanSpecsInstance().setSubContainerID(getActivity(),ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID());
                InputMethodManager mgr = (InputMethodManager) ServicePlanSpecs.getServicePlanSpecsInstance().
                        getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard, opened while typing the serial, before the lookup
                // screen starts.
                mgr.hideSoftInputFromWindow(text_search_img.getWindowToken(), 0);
                // Resets paging state so each new search starts from the first page.
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);

            }
        });

        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    /**
     * Button click for Search Product  Serial Lookup Search
     */
    private void getProductSerialNumber(int pageIndex) {

        // Builds a ProductSerial search with three attributes: search_text CONTAINS the typed
        // serial, and master_BrandCode and master_Model, both IN with empty values. The request is
        // sent to the lookup screen as Gson JSON, and the chosen row comes back through
        // onActivityResult under request code 1001.
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        attribute.setName("search_text");
        attribute.setValue(productSerialValue.getText().toString());
        attribute.setCondition("CONTAINS");
        attributes.add(attribute);

        SearchRequestAttribute attribute1 = new SearchRequestAttribute();
        attribute1.setName("master_BrandCode");
        attribute1.setValue("");
        attribute1.setCondition("IN");
        attributes.add(attribute1);

        SearchRequestAttribute attribute2 = new SearchRequestAttribute();
        attribute2.setName("master_Model");
        attribute2.setValue("");
        attribute2.setCondition("IN");
        attributes.add(attribute2);

        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("ProductSerial");
        //Launch product serial lookup search screen
        Intent intent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), ServicePlanGlobalSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        // Bundle keys read by the lookup screen: the search mode, the request JSON and the layout
        // descriptor name.
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("json_name", LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before any request code check, so the main container is restored after every
        // result, cancelled ones included.
        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getMainActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getMainContainer());
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // The lookup screen returns the selected row as JSON under "item_selected", parsed
            // here into a HomeList.
            HomeList mobileSearchView = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setSerialSelectionUpdate(mobileSearchView);
        }
        // The data check guards getStringExtra, because a cancelled camera activity can return no
        // intent.
        if(requestCode==1006 && data!=null){
            if (resultCode == Activity.RESULT_OK) {
                //display details of barcode
                final String barcodeString = data.getStringExtra("barcodeString");
                productSerialValue.setText(barcodeString);
                ServicePlan servicePlan = ServicePlanDetails.getInstance().getServicePlan();
                // The scanned serial replaces the product list only when a plan with a product
                // list already exists. Otherwise only the text field changes. Arrays.asList gives
                // a fixed-size one-element list.
                if(servicePlan != null && servicePlan.getServicePlanProducts() != null){
                    ServicePlanProduct servicePlanProduct = new ServicePlanProduct();
                    servicePlanProduct.setProductSerialNumber(barcodeString);
                    servicePlan.setServicePlanProducts(Arrays.asList(servicePlanProduct));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                //handle scan failure
                final String msg = data.getStringExtra("failure");
                // The scanner's failure text is shown as a short toast on the module's activity.
                Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        }

    }



    /**
     * Walks the selected row's attributes and keeps the value of master_ProductSerialNumber; if
     * the name appears twice, the last one wins. With no such attribute the serial stays "" and
     * the field is cleared. Example: [{master_BrandCode, B1}, {master_ProductSerialNumber, S1}]
     * sets the field to "S1". A null attribute array or a null name throws, and the catch below
     * prints it, leaving the field and plan untouched.
     */
    public void setSerialSelectionUpdate(HomeList mobileSearchView) {
        try {
            int length = mobileSearchView.getAttributes().length;
            String serialNumber = "";
            Attributes[] attributes = mobileSearchView.getAttributes();
            String name = "";
            String value = "";
            for (int i = 0; i < length; i++) {
                name = attributes[i].getName();
                value = attributes[i].getValue();
                switch (name) {
                    case "master_ProductSerialNumber":
                        serialNumber = value;
                        break;
                    case "master_BrandCode":
                        break;
                    case "master_Model":
                        break;


                    default:
                        break;

                }
            }
            productSerialValue.setText(serialNumber);
            ServicePlan servicePlan = ServicePlanDetails.getInstance().getServicePlan();
            // The same rule as the scan path: the product list is replaced only when the plan and
            // its list already exist.
            if(servicePlan != null && servicePlan.getServicePlanProducts() != null){
                ServicePlanProduct servicePlanProduct = new ServicePlanProduct();
                servicePlanProduct.setProductSerialNumber(serialNumber);
                servicePlan.setServicePlanProducts(Arrays.asList(servicePlanProduct));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the field from the first product of the singleton plan whenever the fragment
        // resumes. The typed value then reflects the current plan after returning from another
        // screen or after a server response replaced the plan.
        if(ServicePlanDetails.getInstance().getServicePlan() != null && ServicePlanDetails.getInstance().getServicePlan().getServicePlanProducts() != null && ServicePlanDetails.getInstance().getServicePlan().getServicePlanProducts().get(0).getProductSerialNumber() != null){
            productSerialValue.setText(ServicePlanDetails.getInstance().getServicePlan().getServicePlanProducts().get(0).getProductSerialNumber());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen restores the main container and hides the keyboard bound to the
        // serial field.
        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getMainActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getMainContainer());
        CommonUtilities.getInstance().hideSoftKeyboard(getActivity(), R.id.productSerialEditText);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.serviceplan_new_fragment_menu, menu);
        // The global search item uses a custom action view whose icon is a text view drawn with
        // the icon font.
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        final TextView imageView = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        imageView.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // GlobalSearch in SB updated  or else it  is  available at container level
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("selectedSmartBlock", "SB_SERVICE_PLAN");                  //SB CODE
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_PLAN";
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), ServicePlanGlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Serializes the singleton plan as JSON under "serviceplanObj" and runs
     * ServicePlanServicePolicyAsyncTaskPost on the shared thread pool. Only completion is handled.
     * A SUCCESS status with items goes to setProductServicePlanObj, and any other status sends the
     * meta to handleFailureData. A null response or meta is ignored.
     */
    private void getServicePolicyServicePlanObj() {
        AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try{
                    if(mizeResponse!=null && mizeResponse.getMeta()!=null){
                        Gson gson = new Gson();
                        // The status is compared case-insensitively; a null status throws and is
                        // caught and printed below.
                        if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                            if(mizeResponse.getItems()!=null){
                                String jsonString = gson.toJson(mizeResponse.getItems());
                                setProductServicePlanObj(jsonString);
                            }
                        }
                        else
                        {
                            handleFailureData(gson.toJson(mizeResponse.getMeta()));

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        if (ServicePlanDetails.getInstance().getServicePlan() != null) {
            ServicePlan servicePlan= ServicePlanDetails.getInstance().getServicePlan();
            if(servicePlan != null) {
                String servicePlanObj = new Gson().toJson(servicePlan);
                Bundle bundle = new Bundle();
                bundle.putString("serviceplanObj", servicePlanObj);
                new ServicePlanServicePolicyAsyncTaskPost(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance,bundle,servicePolicyAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        }
    }

    /**
     * The response items are re-parsed as a JSON array, and only the first element is converted to
     * a ServicePlan that replaces the singleton plan. An empty array leaves the current plan in
     * place. Parse errors are printed and change nothing.
     */
    private void setProductServicePlanObj(String jsonString) {

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if(jsonArray.length() > 0)
            {
                JSONObject spObj = jsonArray.getJSONObject(0);

                if(spObj != null){
                    ServicePlan servicePlan = new Gson().fromJson(spObj.toString(),ServicePlan.class);
                    ServicePlanDetails.getInstance().setServicePlan(servicePlan);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins each app message's short description with a trailing newline. Example: ["Invalid
     * serial", "Expired"] gives "Invalid serial\nExpired\n", shown in one dialog titled SP_INFO
     * with an SP_OK button. With no messages no dialog appears, and malformed meta JSON is printed
     * instead.
     */
    private void handleFailureData(String jsonString ) {
        try {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }

            if(meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, null,
                        ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_INFO),
                        metaStr,
                        ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_OK));
            }
        }
        catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
    }
}
