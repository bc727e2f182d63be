package com.selvimex.registration.fragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants
{

    ProductRegistration productRegistration;

    private EditText    et_custmr_contact_number;

    // Builds a business entity contacts lookup request from the customer fields and opens the lookup result screen.
    private void   searchBusinessEntityContactsLookup()
    {
        SearchRequest searchRequest = new SearchRequest();
        // A null productRegistration, customer or field throws inside this block; it is only
        // printed, and no lookup screen opens.
        try
        {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(et_custmr_contact_number.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            attributes.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_BeTypeCode");
            searchRequestAttribute.setValue(productRegistration.getCustomer().getTypeCode());
            // Both master filters use IN with the single code taken from the registration's
            // customer.
            searchRequestAttribute.setCondition("IN");
            attributes.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_BeCode");
            searchRequestAttribute.setValue(productRegistration.getCustomer().getCode());
            searchRequestAttribute.setCondition("IN");
            attributes.add(searchRequestAttribute);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("BusinessEntityContactsLookup");

            // The sub-container is set before the intent is built and started.
            RegistrationSpecs.getInstance().setSubContainerID(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationSpecs.getInstance().getContainerID());
            Intent lookupSearchIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            // Extras are read back by these exact string keys, so renaming one here alone breaks
            // the match.
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "registration.db");
            // The request goes across as a Gson JSON string because a Bundle cannot carry the
            // SearchRequest object directly.
            mBundle.putString("search_request", (new Gson()).toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), "reg_business_entity_contact_lookup.json"));
            mBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            mBundle.putString("sb_name", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.title_activity_registration));
            lookupSearchIntent.putExtras(mBundle);

            // The lookup result returns to this fragment's onActivityResult tagged with request
            // code 1028, so any check on that code there must change together with this value.
            startActivityForResult(lookupSearchIntent, 1028);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
