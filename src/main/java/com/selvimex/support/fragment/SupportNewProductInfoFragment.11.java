package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

public class  SupportNewProductInfoFragment extends Fragment {
    private EditText modelEditTxt;
    private Spinner brandSpinner;
    private EditText productSerialEditTxt;
    private String[] brandNames = null, brandCodes = null;
    private ServiceEntity serviceEntity;
    /**
     * These flags pick the lookup shape and the follow-up call. Both start false.
     */
    private boolean isTRIMBLE_Client = false, isAAGCO_Client = false;
    /**
     * Keeps the category code while the category field shows its name.
     */
    String etCategoryCode;        //AAGCO Client
    private EditText categoriesEditTxt, parentSerialEditTxt;
    String tempRegionCode, tempExtn05Code; //AAGCO Client


    private void getProductSerialNumber(int pageIndex) {
        // Records the current container as the sub-container before the lookup screen opens.
        // onActivityResult restores it from there, so this must run before startActivityForResult.
        SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        // The web service lookup always sends this fixed set of attribute names. Only
        // serialNumber, regionCode and supportLocation carry values; contractCode is an empty
        // string and the rest are null. No condition is set on these attributes, unlike the other
        // branch.
        if (isAAGCO_Client) {
            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("serialNumber");
            attribute1.setValue(productSerialEditTxt.getText().toString());
            attributes.add(attribute1);

            SearchRequestAttribute attribute6 = new SearchRequestAttribute();
            attribute6.setName("regionCode");
            attribute6.setValue(tempRegionCode);
            attributes.add(attribute6);

            SearchRequestAttribute attribute15 = new SearchRequestAttribute();
            attribute15.setName("contractCode");
            attribute15.setValue("");
            attributes.add(attribute15);

            SearchRequestAttribute attribute7 = new SearchRequestAttribute();
            attribute7.setName("dealerCode");
            attribute7.setValue(null);
            attributes.add(attribute7);

            SearchRequestAttribute attribute8 = new SearchRequestAttribute();
            attribute8.setName("warrantyProductCode");
            attribute8.setValue(null);
            attributes.add(attribute8);

            SearchRequestAttribute attribute9 = new SearchRequestAttribute();
            attribute9.setName("warrantyModelCode");
            attribute9.setValue(null);
            attributes.add(attribute9);

            SearchRequestAttribute attribute10 = new SearchRequestAttribute();
            attribute10.setName("customerName");
            attribute10.setValue(null);
            attributes.add(attribute10);

            SearchRequestAttribute attribute11 = new SearchRequestAttribute();
            attribute11.setName("customerCity");
            attribute11.setValue(null);
            attributes.add(attribute11);

            SearchRequestAttribute attribute12 = new SearchRequestAttribute();
            attribute12.setName("customerState");
            attribute12.setValue(null);
            attributes.add(attribute12);

            SearchRequestAttribute attribute13 = new SearchRequestAttribute();
            attribute13.setName("requestorTypeX0020");
            attribute13.setValue(null);
            attributes.add(attribute13);

            SearchRequestAttribute attribute14 = new SearchRequestAttribute();
            attribute14.setName("supportLocation");
            attribute14.setValue(tempExtn05Code);
            attributes.add(attribute14);


        } else {
            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("search_text");
            attribute1.setValue(productSerialEditTxt.getText().toString());
            attribute1.setCondition("CONTAINS");
            attributes.add(attribute1);

            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setName("master_BrandCode");
            if (brandCodes != null) {
                // When brandCodes is null the value stays unset, but the attribute is still sent
                // with the IN condition.
                attribute2.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
            }
            attribute2.setCondition("IN");
            attributes.add(attribute2);

            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setName("master_Model");
            if (modelEditTxt.getText() != null && !modelEditTxt.getText().equals(""))
                attribute3.setValue(modelEditTxt.getText().toString());
            else
                attribute3.setValue("");
            attribute3.setCondition("IN");
            attributes.add(attribute3);
        }


        searchRequest.setAttributes(attributes);

        if (isAAGCO_Client) {
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        } else {
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME", null, null)) {
                searchRequest.setEntityName("ProductSerialLookup");
            } else {
                searchRequest.setEntityName("ProductSerialLookup");
            }
        }

        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")) {
            // The cap is passed as the string "50", not as an int extra.
            mBundle.putString("totalCountRestricted", "50");
        }
        if (isAAGCO_Client) {
            // Tells the result screen which attribute holds the serial in the web service lookup.
            mBundle.putString("changed_serial_search_attribute", "serialNumber");
        }
        mBundle.putString("type_of_search", "lookup_search");
        // The request travels as JSON. Attribute and entity names must match what the lookup
        // screen queries.
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "support.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_product_serial.json"));
        mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        // A supportType of 1 shows the parts title; any other value shows the general module name.
        if (SupportSpecs.getInstance().supportType == 1)
            mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
        else
            mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));

        intent.putExtras(mBundle);
        // Request code 1004 is matched in onActivityResult, which routes the result by
        // isAAGCO_Client.
        startActivityForResult(intent, 1004);
    }

    /**
     * Unlike the product serial search, this always uses ProductSerialLookup whatever the client
     * flags are. It sends no count cap and no changed attribute name.
     */
    private void getParentSerialNumber(int pageIndex) {
        SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        SearchRequestAttribute attribute1 = new SearchRequestAttribute();
        attribute1.setName("master_ParentSerialNumber");
        attribute1.setValue(parentSerialEditTxt.getText().toString());

        attribute1.setCondition("CONTAINS");
        attributes.add(attribute1);

        SearchRequestAttribute attribute2 = new SearchRequestAttribute();
        attribute2.setName("master_BrandCode");
        if (brandCodes != null) {
            attribute2.setValue(brandCodes[brandSpinner.getSelectedItemPosition()]);
        }
        attribute2.setCondition("IN");
        attributes.add(attribute2);

        SearchRequestAttribute attribute3 = new SearchRequestAttribute();
        attribute3.setName("master_Model");
        if (modelEditTxt.getText() != null && !modelEditTxt.getText().equals(""))
            attribute3.setValue(modelEditTxt.getText().toString());
        else
            attribute3.setValue("");
        attribute3.setCondition("IN");
        attributes.add(attribute3);

        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("ProductSerialLookup");

        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "support.db");


        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_product_serial.json"));
        mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        if (SupportSpecs.getInstance().supportType == 1)
            mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
        else
            mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));


        intent.putExtras(mBundle);

        // Request code 1020 is routed to setPatentSerialSelectionUpdate.
        startActivityForResult(intent, 1020);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result, cancelled ones included, before any request code is checked. This
        // puts back the container saved when the lookup was launched.
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());

        if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                String itemSelected = data.getStringExtra("item_selected");

                Gson gson = new Gson();
                HomeList item = gson.fromJson(itemSelected, HomeList.class);
                if (isAAGCO_Client) {
                    setSerialSelectionUpdateForWebServiceLookup(item);
                } else {
                    setSerialSelectionUpdate(item);
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                String itemSelected = data.getStringExtra("item_selected");

                Gson gson = new Gson();
                HomeList item = gson.fromJson(itemSelected, HomeList.class);
                setModelSelectionUpdate(item);
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                String itemSelected = data.getStringExtra("item_selected");

                Gson gson = new Gson();
                HomeList item = gson.fromJson(itemSelected, HomeList.class);
                setCategorySelectionUpdate(item);
            }
        } else if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                String itemSelected = data.getStringExtra("item_selected");

                Gson gson = new Gson();
                HomeList item = gson.fromJson(itemSelected, HomeList.class);
                setPatentSerialSelectionUpdate(item);
            }
        }
        // For the two barcode codes, data is checked for null before any extra is read. A
        // cancelled scan shows its failure text as a short toast.
        if (requestCode == 1006 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = data.getStringExtra("barcodeString");
                productSerialEditTxt.setText(contents);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String error = data.getStringExtra("failure");
                Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), error, Toast.LENGTH_SHORT).show();
            }
        }
        // Same handling as 1006, but the scanned text goes to the parent serial field.
        if (requestCode == 1077 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = data.getStringExtra("barcodeString");
                parentSerialEditTxt.setText(contents);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String error = data.getStringExtra("failure");
                Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads master_Code and intl_Name from the chosen row. A name that is missing leaves "", and a
     * repeated name keeps the last value. With isAAGCO_Client the field shows the name and
     * etCategoryCode keeps the code; otherwise the field shows the code.
     */
    public void setCategorySelectionUpdate(HomeList item) {
        Attributes[] attributes=item.getAttributes();
        String categoryCode= "", categoryName="";
        for(int i=0; i<attributes.length;i++) {
            String name= attributes[i].getName();
            String val=attributes[i].getValue();
            switch (name){
                case "master_Code":
                    categoryCode=val;
                    break;
                case "intl_Name":
                    categoryName=val;
                    break;
            }
        }

        if (isAAGCO_Client) {
            categoriesEditTxt.setText(categoryName);
            etCategoryCode = categoryCode;
        } else
            categoriesEditTxt.setText(categoryCode);

    }

    /**
     * Fills category, model and brand from a chosen model row, then copies those field values into
     * the entity's first product.
     */
    private void setModelSelectionUpdate(HomeList item) {
        Attributes[] attributes=item.getAttributes();
        String categoryCode= "", model="", categoryName="", brandName="";
        for(int i=0; i<attributes.length;i++){
            String name= attributes[i].getName();
            String val=attributes[i].getValue();
            switch (name){
                case "master_BrandName":
                    brandName=val;
                    break;
                case "master_CategoryName":
                    categoryName=val;
                    break;
                case "master_CategoryCode":
                    categoryCode=val;
                    break;
                case "master_Model":
                    model=val;
                    break;
            }
        }

        if (isAAGCO_Client) {
            categoriesEditTxt.setText(categoryName);
            etCategoryCode = categoryCode;
        } else
            categoriesEditTxt.setText(categoryCode);

        modelEditTxt.setText(model);
        // Matching starts at index 1, so position 0 is never chosen by this loop. If no brand name
        // matches, the spinner keeps its current selection, and that selection's code is still
        // written to the product below.
        if (brandNames != null) {
            if (brandNames.length > 0) {
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandName.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
        // Every later step calls getServiceRequests().get(0), so the skeleton must hold at least
        // one service request. Product 0 of that request is reused when it exists, so its other
        // fields are kept and only category, model and brand are overwritten here.
        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        List<ServiceEntityRequestProduct> products = new ArrayList<>();
        // If the request already has a product list, that list is updated and set back. Otherwise
        // a new list is used.
        if(serviceEntity.getServiceRequests().get(0).getProduct()!=null) {
            products = serviceEntity.getServiceRequests().get(0).getProduct();
        }
        ServiceEntityRequestProduct product = null;
        if (products != null) {
            if (products.size() > 0) {
                product = products.get(0);
            }else{
                product = new ServiceEntityRequestProduct();
            }
        }else{
            product = new ServiceEntityRequestProduct();
        }
        if (categoriesEditTxt.getText() != null) {
            product.setCategoryCode(categoriesEditTxt.getText().toString());
        }
        if (modelEditTxt.getText() != null) {
            product.setModel(modelEditTxt.getText().toString());
        }
        if (brandCodes != null) {
            // brandCodes is indexed by spinner position, so it must stay parallel to the spinner
            // items. A shorter array throws ArrayIndexOutOfBoundsException.
            product.setBrandCode(brandCodes[brandSpinner.getSelectedItemPosition()]);
        }
        if (products != null) {
           if( products.size() > 0) {
               products.set(0, product);
           }else{
               products.add(0, product);
           }
        }
        serviceEntity.getServiceRequests().get(0).setProduct(products);
        // Exactly one follow-up runs, chosen by isTRIMBLE_Client, and only after the entity has
        // been updated.
        if (isTRIMBLE_Client) {
            productInfoServiceCall();
        } else {
            getSupportRequestObj();
        }
    }

    /**
     * Only serialNumber is read. Model, brand and the service entity are left untouched, and no
     * follow-up call is made.
     */
    public void setSerialSelectionUpdateForWebServiceLookup(HomeList item) {
        Attributes[] attributes=item.getAttributes();
        String productSerialNumber="";
        for(int i=0; i<attributes.length;i++) {
            String name= attributes[i].getName();
            String val=attributes[i].getValue();
            switch (name) {
                case "serialNumber":
                    productSerialNumber=val;
                    break;
            }
        }

        productSerialEditTxt.setText(productSerialNumber);
    }

    /**
     * Same flow as the model selection, but it writes the serial number, model and brand to
     * product 0. The category is not changed.
     */
    public void setSerialSelectionUpdate(HomeList item) {
        Attributes[] attributes=item.getAttributes();
        String productSerialNumber="", model="", brandName="";
        for(int i=0; i<attributes.length;i++) {
            String name= attributes[i].getName();
            String val=attributes[i].getValue();
            switch (name){
                case "master_BrandName":
                    brandName=val;
                    break;
                case "master_ProductSerialNumber":
                    productSerialNumber=val;
                    break;
                case "master_Model":
                    model=val;
                    break;
            }
        }

        productSerialEditTxt.setText(productSerialNumber);
        modelEditTxt.setText(model);
        if (brandNames != null) {
            if (brandNames.length > 0) {
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandName.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }

        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        List<ServiceEntityRequestProduct> products = new ArrayList<>();
        if(serviceEntity.getServiceRequests().get(0).getProduct()!=null) {
            products = serviceEntity.getServiceRequests().get(0).getProduct();
        }
        ServiceEntityRequestProduct product = null;
        if (products != null) {
            if (products.size() > 0) {
                product = products.get(0);
            } else {
                product = new ServiceEntityRequestProduct();
            }
        } else {
            product = new ServiceEntityRequestProduct();
        }
        if (productSerialEditTxt.getText() != null) {
            product.setSerialNumber(productSerialEditTxt.getText().toString());
        }
        if(modelEditTxt.getText()!=null)
        {
            product.setModel(modelEditTxt.getText().toString());
        }
        if (brandCodes != null) {
            product.setBrandCode(brandCodes[brandSpinner.getSelectedItemPosition()]);
        }

        if (products != null) {
            if( products.size() > 0) {
                products.set(0, product);
            }else{
                products.add(0, product);
            }
        }
        serviceEntity.getServiceRequests().get(0).setProduct(products);
        // Runs after the entity's product has been updated and before the follow-up call.
        assignValuesToGlobalReference();
        if (isTRIMBLE_Client) {
            productInfoServiceCall();
        } else {
            getSupportRequestObj();
        }
    }

    /**
     * Fills both the product serial and the parent serial from one row, then stores both on
     * product 0 along with model and brand.
     */
    public void setPatentSerialSelectionUpdate(HomeList item) {
        Attributes[] attributes=item.getAttributes();
        String productSerialNumber="", model="", parentSerialNumber="", brandName="";
        for(int i=0; i<attributes.length;i++){
            String name= attributes[i].getName();
            String val=attributes[i].getValue();
            switch (name){
                case "master_BrandName":
                    brandName=val;
                    break;
                case "master_ParentSerialNumber":
                    parentSerialNumber=val;
                    break;
                case "master_ProductSerialNumber":
                    productSerialNumber=val;
                    break;
                case "master_Model":
                    model=val;
                    break;
            }
        }

        productSerialEditTxt.setText(productSerialNumber);
        parentSerialEditTxt.setText(parentSerialNumber);
        modelEditTxt.setText(model);
        if (brandNames != null) {
            if (brandNames.length > 0) {
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandName.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }

        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        List<ServiceEntityRequestProduct> products = new ArrayList<>();
        if(serviceEntity.getServiceRequests().get(0).getProduct()!=null) {
            products = serviceEntity.getServiceRequests().get(0).getProduct();
        }
        ServiceEntityRequestProduct product = null;
        if (products != null) {
            if (products.size() > 0) {
                product = products.get(0);
            } else {
                product = new ServiceEntityRequestProduct();
            }
        } else {
            product = new ServiceEntityRequestProduct();
        }
        if (productSerialEditTxt.getText() != null) {
            product.setSerialNumber(productSerialEditTxt.getText().toString());
        }
        if (parentSerialEditTxt.getText() != null) {
            product.setParentProdSerialNumber(parentSerialEditTxt.getText().toString());
        }
        if(modelEditTxt.getText()!=null)
        {
            product.setModel(modelEditTxt.getText().toString());
        }
        if (brandCodes != null) {
            product.setBrandCode(brandCodes[brandSpinner.getSelectedItemPosition()]);
        }
        if (products != null) {
            if( products.size() > 0) {
                products.set(0, product);
            }else{
                products.add(0, product);
            }
        }
        serviceEntity.getServiceRequests().get(0).setProduct(products);
        assignValuesToGlobalReference();
        if (isTRIMBLE_Client) {
            productInfoServiceCall();
        } else {
            getSupportRequestObj();
        }
    }
}
