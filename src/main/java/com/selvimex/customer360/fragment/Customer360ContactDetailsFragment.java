/*
 * Lists the contacts related to the business entity held by Customer360ViewActivity and opens a
 * detail screen for a tapped contact. When the activity already has a non-null contact list,
 * onCreateView shows it directly. Otherwise it asks Attributes for the Related_Contact result
 * definition, and the listener passes the chosen result attributes to getContactDetails, which
 * posts a search filtered by the entity's code and type code through ContactDetailsTask. The task
 * calls back into onContactDetailsTaskCompleted, which rebuilds BusinessEntityContact objects from
 * each returned row's name/value attributes. displayContactInformation then stores the list on
 * businessEntityObj, binds the adapter and wires item clicks to CustomerDetailsActivity.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.customer360.asynctask.ContactDetailsTask;
import com.selvimex.customer360.asynctask.ContactDetailsTaskListener;
import com.selvimex.customer360.common.CustomerContactListAdapter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ContactDetailsTaskListener so that the search started in getContactDetails reports
 * its result back to this fragment.
 */
public class Customer360ContactDetailsFragment extends Fragment implements ContactDetailsTaskListener{
    /**
     * The arrows step between Customer360 screens through the activity's moveToPrev and
     * moveToNext, and screenCount is handed to the activity on every resume.
     */
    private TextView leftArrow, rightArrow, screenCount;
    private CustomerContactListAdapter adapter;
    public ListView contactListView;
    /**
     * Taken from the activity in onCreateView; displayContactInformation stores fetched contacts
     * on it with setBeContact, and setAdapter reads them back from it.
     */
    public BusinessEntity businessEntityObj;
    /**
     * Font loaded from the app assets and applied to both arrow TextViews.
     */
    Typeface typeFace;
    TextView contactTypeVal, firstNameVal, lastNameVal, departVal, phoneVal, emailVal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.customer360_contact_details, container, false);

        // The font, the entity and every later call go through the activity singleton, so this
        // fragment expects Customer360ViewActivity to have an instance when its view is created.
        typeFace = Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(),"fonts/ccmize.ttf");
        businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
        // Must run before the typeface and click listeners are set, because it is what assigns
        // leftArrow and rightArrow.
        initializeViews(view);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToPrev();
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToNext();
            }
        });
        // The back-arrow view is a static field on the activity, so this sets the shared action
        // bar glyph rather than a view of this fragment.
        Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
        // A non-null contact list on the activity skips both network steps; only a null list
        // starts the attributes request and, after it, the contact search.
        if(Customer360ViewActivity.getInstance().getBusinessEntityContactList()!=null){
            displayContactInformation(Customer360ViewActivity.getInstance().getBusinessEntityContactList());
        }else{
            // Load the result attributes first; the contact search is issued once they arrive
            final Attributes attributes = new Attributes(attributesListener);
            Bundle attributesBundle = new Bundle();
            // The same entity name is posted again in getContactDetails, so the attribute
            // definition and the search refer to one entity.
            attributesBundle.putString("entityName", "Related_Contact");
            attributes.getAttributes(Customer360ViewActivity.getInstance(), attributesBundle);
        }
        displayLocaleLabels(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only when the view is created, so returning to this screen
        // hands its count view to the activity again.
        Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
    }

    /**
     * Chooses which result attributes the contact search should return. Only the first
     * SavedSearchDetailItem is used; a null response, null items, a status other than SUCCESS or
     * an empty array ends here without any search.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null) {
                if (mizeResponse.getItems() != null) {
                    Object lstSearchDetailItems = mizeResponse.getItems();
                    // The items arrive as an untyped object; turning them into JSON and back lets
                    // Gson build a typed SavedSearchDetailItem array.
                    String lstSearchDetailData = new Gson().toJson(lstSearchDetailItems);
                    // Status is compared without case, and getMeta is read without a null check.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] lstSavedSearchDetailItems = new Gson().fromJson(lstSearchDetailData, SavedSearchDetailItem[].class);
                        if (lstSavedSearchDetailItems == null || lstSavedSearchDetailItems.length == 0) {
                            return;
                        }
                        // The entity definition takes priority: if it exists, its attributes are
                        // used even when the item itself also carries result attributes.
                        if (lstSavedSearchDetailItems[0].getSearchEntityDefn() != null) {
                            SearchEntityDefn searchEntityDefn = lstSavedSearchDetailItems[0].getSearchEntityDefn();
                            // With no ready attribute array, the resultDefn string is parsed as
                            // JSON into a ResultDefinition and its attributes are used instead.
                            if (searchEntityDefn.getResultAttributes() == null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                                getContactDetails(resultDefinition.getAttributes());
                            } else {
                                getContactDetails(searchEntityDefn.getResultAttributes());
                            }
                        } else {
                            // Same choice as above, made on the item itself when it has no entity
                            // definition.
                            if (lstSavedSearchDetailItems[0].getResultAttributes() == null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(lstSavedSearchDetailItems[0].getResultDefn(), ResultDefinition.class);
                                getContactDetails(resultDefinition.getAttributes());
                            } else {
                                getContactDetails(lstSavedSearchDetailItems[0].getResultAttributes());
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds the search body and starts ContactDetailsTask. For an entity with code C and type
     * code T the body is
     * {"entityName":"Related_Contact","pageIndex":"0","pageSize":"0","attributes":[{"name":"master_BeCode","value":C,"condition":"EQ"},{"name":"master_BeTypeCode","value":T,"condition":"EQ"}],"resultDefn":{"attributes":[...]}}.
     */
    private void getContactDetails(ResultAttribute[] attributes){
        Bundle contactDetailsParams = new Bundle();
        try {
            JSONObject mainObj=new JSONObject();
            JSONArray attrArray=new JSONArray();

            // Two equality filters restrict the search to contacts of this one business entity;
            // businessEntityObj must already be set by onCreateView.
            JSONObject be_code_Obj = new JSONObject();
            be_code_Obj.put("name", "master_BeCode");
            be_code_Obj.put("value", businessEntityObj.getCode());
            be_code_Obj.put("condition", "EQ");
            JSONObject be_type_code_Obj = new JSONObject();
            be_type_code_Obj.put("name", "master_BeTypeCode");
            be_type_code_Obj.put("value", businessEntityObj.getTypeCode());
            be_type_code_Obj.put("condition", "EQ");

            attrArray.put(be_code_Obj);
            attrArray.put(be_type_code_Obj);

            JSONObject resultDefObj=new JSONObject();
            JSONArray resultDefArray=new JSONArray();
            // A null attribute array still yields a resultDefn with an empty attributes array
            // rather than no key at all.
            if(attributes!=null) {
                for (int i = 0; i < attributes.length; i++) {
                    // Copies the seven display properties of each result attribute, in array
                    // order.
                    JSONObject attributesObj = new JSONObject();
                    attributesObj.put("name", attributes[i].getName());
                    attributesObj.put("type", attributes[i].getType());
                    attributesObj.put("label", attributes[i].getLabel());
                    attributesObj.put("hidden", attributes[i].getHidden());
                    attributesObj.put("alignment", attributes[i].getAlignment());
                    attributesObj.put("labelCode", attributes[i].getLabelCode());
                    attributesObj.put("displayType", attributes[i].getDisplayType());
                    resultDefArray.put(attributesObj);
                }
            }
            resultDefObj.put("attributes",resultDefArray);
            mainObj.put("entityName", "Related_Contact");
            mainObj.put("pageIndex","0");
            mainObj.put("pageSize","0");
            mainObj.put("attributes", attrArray);
            mainObj.put("resultDefn", resultDefObj);

            String jsonobj = mainObj.toString();
            contactDetailsParams.putString("CONTACT_DETAILS_POST_DATA", jsonobj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The endpoint is read from customer360_services.properties under the key
        // customer.search.results.
        contactDetailsParams.putString("CONTACT_DETAILS_SERVICE_URL",
                CommonUtilities.getInstance().getServiceProperties(Customer360ViewActivity.getInstance(), "customer360_services.properties").getProperty("customer.search.results"));


        // Passing this fragment as listener routes the result to onContactDetailsTaskCompleted.
        ContactDetailsTask contactDetailsTask = new ContactDetailsTask(this);
        contactDetailsTask.getContactDetails(Customer360ViewActivity.getInstance(), contactDetailsParams);
    }

    /**
     * Looks up the arrows, the screen-count view and the contact list; every other method that
     * touches these fields relies on this having run first.
     */
    private void initializeViews(View view) {
        leftArrow = (TextView) view.findViewById(R.id.cust_info_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.cust_info_image_arrow_next);
        screenCount = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        contactListView = (ListView) view.findViewById(R.id.contactList);
    }

    /**
     * Binds the adapter only when the entity already has a non-empty contact list; any exception
     * is printed and the list is left as it was.
     */
    private void displayInformation() {
        try {

            if (businessEntityObj != null) {
                if (businessEntityObj.getBeContact() != null && businessEntityObj.getBeContact().size() != 0) {
                    setAdapter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter from whatever list is stored on businessEntityObj at the time of the
     * call, so callers must store the list first.
     */
    public void setAdapter(){
        adapter = new CustomerContactListAdapter(
                Customer360ViewActivity.getInstance(),
                businessEntityObj.getBeContact());
        contactListView.setAdapter(adapter);
    }

    /**
     * The header keeps its layout text unless the localization lookup for the contact label
     * returns a non-null value.
     */
    private void displayLocaleLabels(View view) {
        TextView cust_info_txt_header = (TextView) view.findViewById(R.id.cust_info_txt_header);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CONTACT)) != null) {
            cust_info_txt_header.setText(
                    LocalizationHelper.getInstance().getLabelDisplayValue(
                            Customer360ViewActivity.getInstance().getResources()
                                    .getString(R.string.LOCALE_LABEL_CONTACT)));
        }
    }

    /**
     * No progress or start state is shown while the search runs.
     */
    @Override
    public void onContactDetailsTaskStarted() {

    }

    @Override
    public void onContactDetailsTaskProgress(int progress) {

    }

    /**
     * Turns the search response into contacts. A null response or a status other than SUCCESS is
     * ignored; getMeta is read without a null check.
     */
    @Override
    public void onContactDetailsTaskCompleted(MizeResponse mizeResponse) {
        if (mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            if (mizeResponse.getItems() != null) {
                Object items = mizeResponse.getItems();

                // The items are serialized back to JSON so each row can be read as a JSONObject
                // and mapped to HomeList one at a time.
                String itemList = new Gson().toJson(items);
                try {
                    JSONArray jsonArray = new JSONArray(itemList);
                    // An empty array never reaches displayContactInformation, so neither the
                    // adapter nor the item click listener is set.
                    if(jsonArray.length()>0) {
                        HomeList homeList = null;
                        final List<BusinessEntityContact> businessEntityContactList = new ArrayList<>();
                        for (int contactsCount = 0; contactsCount < jsonArray.length(); contactsCount++) {
                            homeList = new Gson().fromJson(jsonArray.getJSONObject(contactsCount).toString(), HomeList.class);
                            // Rows whose HomeList or attributes are null are skipped, so the built
                            // list can be shorter than the server array, and click positions
                            // follow the built list.
                            if (homeList != null) {
                                if (homeList.getAttributes() != null) {
                                    com.selvimex.domain.home.Attributes[] attributes = homeList.getAttributes();
                                    String contactTypeName = null, firstName = null, lastName = null, department = null, phoneNo = null, email = null, contactMethod = null, phnExt = null;

                                    // Picks the known attribute names into locals and ignores the
                                    // rest; a repeated name keeps its last value. For example,
                                    // attributes master_FirstName=A and master_Phone=1 give a
                                    // contact with only first name A and phone 1 set.
                                    for (int i = 0; i < attributes.length; i++) {
                                        String name = attributes[i].getName();
                                        String value = attributes[i].getValue();
                                        switch (name) {
                                            case "master_ContactTypeName":
                                                contactTypeName = value;
                                                break;
                                            case "master_FirstName":
                                                firstName = value;
                                                break;
                                            case "master_LastName":
                                                lastName = value;
                                                break;
                                            case "master_Department":
                                                department = value;
                                                break;
                                            case "master_Phone":
                                                phoneNo = value;
                                                break;
                                            case "master_Email":
                                                email = value;
                                                break;
                                            case "master_PrefferedContactMethod":
                                                contactMethod = value;
                                                break;
                                            case "master_PhoneExt":
                                                phnExt = value;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    BusinessEntityContact businessEntityContact = new BusinessEntityContact();
                                    EntityContact entityContact = new EntityContact();
                                    // Each setter runs only for a non-null value, so attributes
                                    // that were missing leave the EntityContact's default in
                                    // place.
                                    if (contactTypeName != null) {
                                        entityContact.setContactType(contactTypeName);
                                    }
                                    if (firstName != null) {
                                        entityContact.setFirstName(firstName);
                                    }
                                    if (lastName != null) {
                                        entityContact.setLastName(lastName);
                                    }
                                    if (department != null) {
                                        entityContact.setDepartment(department);
                                    }
                                    if (phoneNo != null) {
                                        entityContact.setPhone(phoneNo);
                                    }
                                    if (email != null) {
                                        entityContact.setEmail(email);
                                    }
                                    if (contactMethod != null) {
                                        entityContact.setPreferredContactMethod(contactMethod);
                                    }
                                    if (phnExt != null) {
                                        entityContact.setPhoneExt(phnExt);
                                    }
                                    businessEntityContact.setEntityContact(entityContact);
                                    businessEntityContactList.add(businessEntityContact);
                                }
                            }
                        }
                        // Called once after all rows are read, with the complete list.
                        displayContactInformation(businessEntityContactList);
                    }
                } catch (Exception e) {
                    // Any JSON or Gson error drops the whole response, and nothing new is
                    // displayed.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared end point of the activity-list path and the search path. A non-empty list is stored
     * and bound; the click listener is set even for a null or empty list.
     */
    private void displayContactInformation(final List<BusinessEntityContact> businessEntityContactList){
        try {
            if (businessEntityContactList!=null && businessEntityContactList.size()>0) {
                // Must precede setAdapter, which builds its adapter from businessEntityObj rather
                // than from this parameter.
                businessEntityObj.setBeContact(businessEntityContactList);
                setAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Click positions index into the captured list, which is the same list the adapter was
        // just built from.
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle contactBundle = new Bundle();
                try {
                    // With a null or empty list the bundle stays empty, yet
                    // CustomerDetailsActivity is still started.
                    if (businessEntityContactList != null && businessEntityContactList.size() > 0) {
                        // Marks the extras as contact details for the receiving activity; the
                        // remaining keys copy the tapped contact's fields, null ones included.
                        contactBundle.putString("SCREEN_NAME", "ContactDetails");
                        contactBundle.putString("CONTACT_TYPE", businessEntityContactList.get(position).getEntityContact().getContactType());
                        contactBundle.putString("FIRST_NAME", businessEntityContactList.get(position).getEntityContact().getFirstName());
                        contactBundle.putString("LAST_NAME", businessEntityContactList.get(position).getEntityContact().getLastName());
                        contactBundle.putString("DEPARTMENT", businessEntityContactList.get(position).getEntityContact().getDepartment());
                        contactBundle.putString("PHONE_NO", businessEntityContactList.get(position).getEntityContact().getPhone());
                        contactBundle.putString("EXT_NO", businessEntityContactList.get(position).getEntityContact().getPhoneExt());
                        contactBundle.putString("EMAIL", businessEntityContactList.get(position).getEntityContact().getEmail());
                        contactBundle.putString("PREFERRED_CONTACT_METHOD", businessEntityContactList.get(position).getEntityContact().getPreferredContactMethod());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The detail screen is started from the activity singleton, not from this
                // fragment's own context.
                Intent intent = new Intent(Customer360ViewActivity.getInstance(), CustomerDetailsActivity.class);
                intent.putExtras(contactBundle);
                Customer360ViewActivity.getInstance().startActivity(intent);
            }
        });
    }
}
