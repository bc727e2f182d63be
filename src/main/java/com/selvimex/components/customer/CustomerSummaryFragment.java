/*
 * Drives the summary page of the customer form: it shows and edits the code, name, reference,
 * extension value, parent entity type and code, title, sub type and active flag of the
 * BusinessEntity that CustomerNewActivity's singleton hands out. onCreateView wires the views,
 * fills catalog spinners from the local DB and calls setData to copy the entity into the widgets.
 * assignValueToObj copies the widgets back into the same entity reference; it runs on the next
 * arrow, on parent type selection, in onPause and before saving. Parent type options come from an
 * xref request when online, which is also cached, or from that cache when offline. A lookup
 * activity can fill the parent code, returning through onActivityResult, while activity flags and
 * tenant or client checks choose which fields show and which sources are used.
 */
package com.selvimex.components.customer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.catalogs.XrefCatalogAdapter;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes through the reference returned by CustomerNewActivity.getBusinessEntity() and
 * passes that reference to saveCustomerDetails, so the widgets and the activity work on one entity
 * object held in businessEntity. Every method reaches the activity through
 * CustomerNewActivity.getInstance(), so the fragment depends on that instance existing while it is
 * shown.
 */
public class CustomerSummaryFragment extends Fragment {


    TextView customerSummaryHeader;
    private TextView summaryHeaderPageNo;
    private TextView rightArrowIcon;
    private EditText businessEntityNoVal;
    private EditText et_parent_entityNo;
    private EditText businessEntityNameVal;
    private EditText businessEntityRefVal;
    private EditText ext_ext01Val;
    private TextView businessEntityNoCloseBtn;
    private TextView businessEntityNameValCloseBtn;
    private TextView businessEntityRefCoseBtn;
    private TextView ext_ext01CloseBtn;
    /**
     * Entity being edited; loaded in onCreateView, reloaded after a save and in onResume. While it
     * is null, setData copies nothing into the widgets and assignValueToObj writes nothing back.
     */
    private BusinessEntity businessEntity;
    private CheckBox isActive;
    private Spinner spinner_parent_entityType;
    private Spinner spinner_customer_title;
    private TextView spinner_parent_entityType_icon;
    private TextView txtParentEntityTypeVal;
    private TextView txtParentEntityNoVal;
    TextView txtJOIGVal;
    /**
     * Filled by setParentEntityTypeSpinnerValues with a blank string at index 0 ahead of the
     * catalog entries, so both arrays are one longer than the catalog.
     */
    private String[] parentEntityTypeEntryCodes;
    private String[] parentEntityTypeEntryNames;
    private LinearLayout ll_spinner_parent_entityType;
    private LinearLayout ll_parentEntityNO;
    TextView txtBusinessEntityNo;
    TextView txtBusinessEntityName;
    TextView txtBusinessEntityRef;
    TextView txtParentEntityNo;
    TextView txtParentEntityType;
    TextView txt_title;
    TextView txt_ext_ext01;
    private UserSessionInfo userSessionInfo;
    LinearLayout ll_extn_extn1_code;
    TextView txt_extn1_code;
    TextView txt_extn1_code_val;
    TextView txt_sub_type_code;
    TextView rqrd_sub_type_code_txt;
    LinearLayout ll_sub_type_code;
    TextView spinner_sub_type_code_icon;
    TextView spinner_title_icon;
    LinearLayout ll_spinner_sub_type_code;
    Spinner spinner_sub_type_code;
    /**
     * CustomerSubType catalog entries after CatalogUtils.addEmptyValues; spinner_sub_type_code
     * positions are used directly as indexes into this list, so it must stay the list the
     * spinner's adapter was built from.
     */
    ArrayList<CatalogEntryCaches> subTypeCatalogEntryCachesList = null;
    private TextView be_name_validation;
    TextView sub_type_code_validation;
    private TextView txtJOIG;
    /**
     * Used only to pick the display name shown in txtJOIGVal; no spinner is bound to it.
     */
    private ArrayList<CatalogEntryCaches> JOIGCatalogEntryCachesList;
    /**
     * CustomerTitle catalog entries after addEmptyValues; the selected entry's code is stored in
     * the first intl record's middle initial by assignValueToObj.
     */
    private ArrayList<CatalogEntryCaches> titleCatalogEntryCacheList;
    /**
     * Stays null until the xref list arrives from the online callback or the offline cache. Once
     * loaded it starts with the blank entry inserted by
     * setAdapterForParentTypeSpinnerValuesByXRef, so spinner positions and list indexes line up.
     */
    List<EntityXRefResult> entityXRefResultsList;
    /**
     * Cleared just before the lookup is launched and set when an OK lookup result arrives. While
     * it is true, onResume skips its refresh, so setData does not overwrite the picked parent
     * value with the entity's older parent code. It stays true until the next lookup starts, so
     * later resumes also skip the refresh.
     */
    public boolean isOnactivityResultCalled = false;
    private TextView txt_parent_entity_search_icon;


    /**
     * initializeView must run first because every later step uses the view fields. Session info
     * and businessEntity are read before the spinner setup and setData, which both use them to
     * choose initial values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_summary_fragment,
                container, false);
        initializeView(view);
        // Needed so that onOptionsItemSelected receives the save menu item.
        setHasOptionsMenu(true);
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(CustomerNewActivity.getInstance());
        CustomerNewActivity.getInstance().addIcon.setVisibility(View.GONE);
        businessEntity = CustomerNewActivity.getInstance()
                .getBusinessEntity();
        // Runs after businessEntity is loaded because the initial sub type selection is matched
        // against the entity's sub type code.
        setSubTypeCodeSpinnerValues();
        // The page indicator is changed only when isContactInBEEdit is set; otherwise the layout's
        // own text stays. BlueStar in edit mode shows one of two, every other case one of three.
        if (CustomerNewActivity.getInstance().isContactInBEEdit) {
            if (CustomerNewActivity.getInstance().isBlueStar
                    && CustomerNewActivity.getInstance().IS_IN_EDIT_MODE) {
                summaryHeaderPageNo.setText(CustomerNewActivity.getInstance()
                        .getResources().getString(R.string.one_of_two));
            } else {
                summaryHeaderPageNo.setText(CustomerNewActivity.getInstance()
                        .getResources().getString(R.string.one_of_three));
            }
        }
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the widgets into the entity before moving on, so the next page sees the
                // edits made here.
                assignValueToObj();

                // With a view pager the arrow moves to the next page; without one, or when no
                // pager exists, the container customer_result is switched to a new
                // CustomerAddressListFragment.
                if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null
                        && CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >= 0 ){
                    int nextIndex = CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() +1;
                    CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(nextIndex );
                }else {
                    CustomerAddressListFragment customerAddressListFragment = new CustomerAddressListFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.customer_result,
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(), customerAddressListFragment);
                }
            }
        });
         // Starts the parent type download and fills the widgets from the entity; edit mode then
         // locks the code field, which setData itself locks only after a successful save in new
         // mode.
         setData();
        if (CustomerNewActivity.getInstance().IS_IN_EDIT_MODE) {
            checkForEditMode();
        }
        // Every selection, including the one the spinner reports for the position set when an
        // adapter is attached, copies all widgets back into the entity, not just the parent type.
        spinner_parent_entityType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                assignValueToObj();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Filled after setData; the initial title is matched against the entity's first intl
        // middle initial.
        setTitleSpinnerValues();
        setParentEntityNoLookUp();

        displayLocaleLabel(view);
        setJOIGValues();
        enableFiledsBasedOnfeature();

        // Pager mode restyles each value with its label using the activity's typeface and gives
        // values a five pixel left padding; other modes keep the layout's styling.
        if (CustomerNewActivity.getInstance().isViewPagerRequied){
            MZStyleUtils.loadTitleValueStyle(businessEntityNoVal,txtBusinessEntityNo,
                    CustomerNewActivity.getInstance().typeFace,null);
            businessEntityNoVal.setPadding(5,0,0,0);
            MZStyleUtils.loadTitleValueStyle(businessEntityNameVal,txtBusinessEntityName,
                    CustomerNewActivity.getInstance().typeFace,null);
            businessEntityNameVal.setPadding(5,0,0,0);
            MZStyleUtils.loadTitleValueStyle(businessEntityRefVal,txtBusinessEntityRef,
                    CustomerNewActivity.getInstance().typeFace,null);
            businessEntityRefVal.setPadding(5,0,0,0);
            MZStyleUtils.loadTitleValueStyle(et_parent_entityNo,txt_ext_ext01,
                    CustomerNewActivity.getInstance().typeFace,null);
            et_parent_entityNo.setPadding(5,0,0,0);
            MZStyleUtils.loadTitleValueStyle(txtParentEntityTypeVal,txtParentEntityType,
                    CustomerNewActivity.getInstance().typeFace,null);
            txtParentEntityTypeVal.setPadding(5,0,0,0);
            MZStyleUtils.loadTitleValueStyle(txtParentEntityNoVal,txtParentEntityNo,
                    CustomerNewActivity.getInstance().typeFace,null);
            txtParentEntityNoVal.setPadding(5,0,0,0);
            MZStyleUtils.loadTitleValueStyle(txt_extn1_code_val, txt_extn1_code,
                    CustomerNewActivity.getInstance().typeFace,null);
            txt_extn1_code_val.setPadding(5,0,0,0);
            MZStyleUtils.loadCatalogStyle(rqrd_sub_type_code_txt,txt_sub_type_code,spinner_sub_type_code_icon,
                    CustomerNewActivity.getInstance().typeFace);
            MZStyleUtils.loadCatalogStyle(null,txt_title,spinner_title_icon,
                    CustomerNewActivity.getInstance().typeFace);
            MZStyleUtils.loadTitleValueStyle(txtJOIGVal,txtJOIG,
                    CustomerNewActivity.getInstance().typeFace,null);
            MZStyleUtils.loadCheckBoxStyle(isActive);
        }

        // For BlueStar, an entity that already has an id gets a read-only name field.
        if (CustomerNewActivity.getInstance().isBlueStar) {
            if (businessEntity != null && businessEntity.getId() != null)
                setNonEditableBENameVal();
        }
        // The icons only forward clicks, so tapping them opens the matching spinner's dropdown.
        spinner_title_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner_customer_title.performClick();
            }
        });
        spinner_sub_type_code_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner_sub_type_code.performClick();
            }
        });
        return view;
    }

    /**
     * Shows the extension and sub type rows only for BlueStar. For client "KEA" it hides the
     * parent type and parent number labels and values. It runs after setData, so its hiding wins
     * over what setData set during creation.
     */
    private void enableFiledsBasedOnfeature() {
        if (CustomerNewActivity.getInstance().isBlueStar) {
            ll_extn_extn1_code.setVisibility(View.VISIBLE);
            ll_sub_type_code.setVisibility(View.VISIBLE);
        }
        if (Utils.getInstance().isAClient("KEA")) {
            txtParentEntityType.setVisibility(View.GONE);
            txtParentEntityTypeVal.setVisibility(View.GONE);
            txtParentEntityNo.setVisibility(View.GONE);
            txtParentEntityNoVal.setVisibility(View.GONE);
        }
    }

    private void setParentEntityNoLookUp() {
        // Each click on the search icon starts a fresh lookup built from the current parent number
        // text and parent type selection.
        txt_parent_entity_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchParentEntityLookup();
            }
        });
    }

    /**
     * Fills the title spinner from the local CustomerTitle catalog, selects the catalog default,
     * then moves to the entry whose code equals the entity's middle initial, ignoring case. The
     * search starts at index 1, so entry 0 is never matched. Example: entries [blank, MR, MRS] and
     * middle initial "mrs" select position 2. With no catalog rows the spinner holds only what
     * addEmptyValues supplies.
     */
    private void setTitleSpinnerValues() {
        try {
            titleCatalogEntryCacheList = new ArrayList<>();
            List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("CustomerTitle", getActivity());
            if (catalogList != null && catalogList.size() != 0) {
                titleCatalogEntryCacheList.addAll(catalogList.get(0).getCatalogEntryCaches());
            }
            titleCatalogEntryCacheList = CatalogUtils.getInstance().addEmptyValues(titleCatalogEntryCacheList);
            CatalogAdapter adapter = new CatalogAdapter(getActivity(), titleCatalogEntryCacheList);
            spinner_customer_title.setAdapter(adapter);
            spinner_customer_title.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(titleCatalogEntryCacheList));
            // An empty intl list makes get(0) throw; the catch below then ends the method with the
            // default selection already applied.
            if (businessEntity != null && businessEntity.getIntl() != null && businessEntity.getIntl().get(0).getMiddleInitial() != null) {
                if (titleCatalogEntryCacheList != null && titleCatalogEntryCacheList.size() > 0) {
                    for (int i = 1; i < titleCatalogEntryCacheList.size(); i++) {
                        if (titleCatalogEntryCacheList.get(i) != null && titleCatalogEntryCacheList.get(i).getEntryCode() != null) {
                            if (businessEntity.getIntl().get(0).getMiddleInitial().equalsIgnoreCase(titleCatalogEntryCacheList.get(i).getEntryCode())) {
                                spinner_customer_title.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure is printed and swallowed, leaving the spinner as far as it was set up.
            ex.printStackTrace();
        }
    }

    private void searchParentEntityLookup() {
        // Builds the lookup query. The typed parent text is matched with CONTAINS, so an empty
        // field places no text limit the request itself can see, and the type filter uses IN with
        // a single code. Example: text "ABC" and spinner position 2 give [search_text CONTAINS
        // "ABC", master_TypeCode IN code of list entry 2].
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<>();

        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setName("search_text");
        searchRequestAttribute.setValue(et_parent_entityNo.getText().toString());
        searchRequestAttribute.setCondition("CONTAINS");
        searchRequestAttributeList.add(searchRequestAttribute);

        SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
        searchRequestAttribute1.setName("master_TypeCode");
        // The selected spinner position is used directly as an index into entityXRefResultsList,
        // blank entry 0 included. The type filter is added only once the xref list has been
        // loaded.
        if (entityXRefResultsList != null) {
            searchRequestAttribute1.setValue(entityXRefResultsList.get(spinner_parent_entityType.getSelectedItemPosition()).getCode());
            searchRequestAttribute1.setCondition("IN");
            searchRequestAttributeList.add(searchRequestAttribute1);
        }

        searchRequest.setAttributes(searchRequestAttributeList);
        searchRequest.setEntityName("BusinessEntityLookup");

        // The lookup activity receives the search kind, local database name, the request as JSON,
        // the loaded customerParentEntityLookup.json asset text, and a localized sidebar label and
        // icon string.
        Intent intent = new Intent(CustomerNewActivity.getInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(CustomerNewActivity.getInstance(), "customerParentEntityLookup.json"));
        mBundle.putString("sb_img_font", CustomerNewActivity.getInstance().getResources()
                .getString(R.string.sb_inbox));
        mBundle.putString("sb_name", LocalizationHelper.getInstance()
                .getLocaleString(CustomerNewActivity.getInstance().getResources()
                        .getString(R.string.LABEL_REGISTRATION), CustomerNewActivity.getInstance().getResources()
                        .getString(R.string.STRING_REGISTRATION)));
        intent.putExtras(mBundle);
        // Cleared here so that a cancelled lookup leaves the flag false and onResume refreshes as
        // usual.
        isOnactivityResultCalled = false;
        // Request code 10101 must match the check in onActivityResult, or the picked value is
        // ignored.
        startActivityForResult(intent, 10101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for 10101 is handled. The pick arrives as the JSON string extra
        // item_selected and is parsed into a HomeList.
        if (requestCode == 10101 && resultCode == Activity.RESULT_OK) {
            HomeList homeList = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setParentEntityValues(homeList);
            isOnactivityResultCalled = true;
        }
    }

    /**
     * Walks the picked row's attributes and copies only intl_Name into et_parent_entityNo, so the
     * parent number field receives that attribute's value. Other attribute names are ignored, and
     * if intl_Name appears twice the later value wins. A null HomeList changes nothing.
     */
    private void setParentEntityValues(HomeList homeList) {
        if (homeList != null) {
            Attributes[] attributes = homeList.getAttributes();
            for (int i = 0; i < attributes.length; i++) {
                String attrName = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (attrName) {
                    case "intl_Name":
                        et_parent_entityNo.setText(value);
                        break;
                }
            }
        }
    }


    /**
     * Saves the widget values into the entity whenever the fragment pauses, for example when the
     * pager moves on, the lookup activity opens or the app goes to the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        assignValueToObj();
    }

    /**
     * Refreshes validation messages, the page indicator and the widgets on return, except right
     * after an OK lookup result, whose picked value would otherwise be replaced by the entity's
     * older parent code.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isOnactivityResultCalled) {
            showValidationMsgs();
            if (CustomerNewActivity.getInstance().isContactInBEEdit) {
                if (CustomerNewActivity.getInstance().isBlueStar
                        && CustomerNewActivity.getInstance().IS_IN_EDIT_MODE) {
                    summaryHeaderPageNo.setText(CustomerNewActivity.getInstance()
                            .getResources().getString(R.string.one_of_two));
                } else {
                    summaryHeaderPageNo.setText(CustomerNewActivity.getInstance()
                            .getResources().getString(R.string.one_of_three));
                }
            }
            // A null entity stays null here, because the activity is asked again only when a
            // reference is already held.
            if (businessEntity != null) {
                businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                setData();
            }
        }
    }

    /**
     * Reports the item as handled only for customer_save; the result of the super call is
     * discarded.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean isItemSelected = false;
        if (item.getItemId() == R.id.customer_save) {
            isItemSelected = true;
            saveData();
        }
        return isItemSelected;
    }

    /**
     * Widgets are copied into the entity first so that validation and saving see the latest edits.
     * Both branches reload the entity from the activity in the completion callback and redraw the
     * widgets.
     */
    public void saveData() {
        assignValueToObj();
        // BlueStar saves only when the activity reports the data valid, and otherwise shows the
        // stored validation messages; other configurations save without that check.
        if (CustomerNewActivity.getInstance().isBlueStar) {
            if (CustomerNewActivity.getInstance().isDataValid()) {
                CustomerChangeListener listener = new CustomerChangeListener() {
                    @Override
                    public void onBusinessEntityTaskCompleted() {
                        businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                        setData();
                    }
                };
                CustomerNewActivity.getInstance().saveCustomerDetails(businessEntity, listener);
            } else {
                showValidationMsgs();
            }
        } else {
            CustomerChangeListener listener = new CustomerChangeListener() {
                @Override
                public void onBusinessEntityTaskCompleted() {
                    businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                    setData();
                }
            };
            CustomerNewActivity.getInstance().saveCustomerDetails(businessEntity, listener);
        }
    }

    /**
     * Reads the activity's localErrorList and shows or hides the name and sub type messages under
     * keys BE_NAME and BE_SUBTYPE. The text colour comes from the style's severity colour map,
     * keyed by the severity as a string. A null map leaves both labels as they were, and a key
     * whose message or short description is null shows the label with its previous text.
     */
    private void showValidationMsgs() {
        HashMap<String, AppMessage> localErrorList = CustomerNewActivity.getInstance().localErrorList;
        if (localErrorList != null) {
            if (localErrorList.containsKey("BE_NAME")) {
                AppMessage appMessage = localErrorList.get("BE_NAME");
                be_name_validation.setVisibility(View.VISIBLE);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    String colorString = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    be_name_validation.setText(appMessage.getShortDesc());
                    be_name_validation.setTextColor(Color.parseColor(colorString));
                }
            } else {
                be_name_validation.setVisibility(View.GONE);
            }

            if (localErrorList.containsKey("BE_SUBTYPE")) {
                AppMessage appMessage = localErrorList.get("BE_SUBTYPE");
                sub_type_code_validation.setVisibility(View.VISIBLE);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    String colorString = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    sub_type_code_validation.setText(appMessage.getShortDesc());
                    sub_type_code_validation.setTextColor(Color.parseColor(colorString));
                }
            } else {
                sub_type_code_validation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up every view by id and gives the icon labels the activity's typeface, so glyph text
     * renders as icons. The four edit texts with close buttons get a clear action through
     * EditTextClearWatcher; the parent number field gets none.
     */
    private void initializeView(View view) {
        summaryHeaderPageNo = (TextView) view
                .findViewById(R.id.summaryHeaderPageNo);
        rightArrowIcon = (TextView) view
                .findViewById(R.id.summaryRightArrowIcon);
        rightArrowIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        businessEntityNoVal = (EditText) view
                .findViewById(R.id.businessEntityNoVal);
        ll_spinner_parent_entityType = (LinearLayout) view.findViewById(R.id.ll_spinner_parent_entityType);
        ll_parentEntityNO = (LinearLayout) view.findViewById(R.id.ll_parententityNO);
        businessEntityNameVal = (EditText) view
                .findViewById(R.id.businessEntityNameVal);
        businessEntityRefVal = (EditText) view
                .findViewById(R.id.businessEntityRefVal);
        ext_ext01Val = (EditText) view
                .findViewById(R.id.ext_ext01Val);
        et_parent_entityNo = (EditText) view.findViewById(R.id.et_parent_entityNo);
        spinner_parent_entityType = (Spinner) view.findViewById(R.id.spinner_parent_entityType);
        spinner_customer_title = (Spinner) view.findViewById(R.id.spinner_title);
        businessEntityNoCloseBtn = (TextView) view
                .findViewById(R.id.businessEntityNoCloseBtn);
        businessEntityNoCloseBtn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        businessEntityNameValCloseBtn = (TextView) view.findViewById(R.id.businessEntityNameValCloseBtn);
        businessEntityNameValCloseBtn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        businessEntityRefCoseBtn = (TextView) view
                .findViewById(R.id.businessEntityRefCoseBtn);
        businessEntityRefCoseBtn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        ext_ext01CloseBtn = (TextView) view
                .findViewById(R.id.ext_ext01CloseBtn);
        ext_ext01CloseBtn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        txtParentEntityTypeVal = (TextView) view.findViewById(R.id.txtParentEntityTypeVal);
        txtParentEntityNoVal = (TextView) view.findViewById(R.id.txtParentEntityNoVal);
        spinner_parent_entityType_icon = (TextView) view.findViewById(R.id.spinner_parent_entityType_icon);
        spinner_parent_entityType_icon.setTypeface(CustomerNewActivity.getInstance().typeFace);

        txt_parent_entity_search_icon = (TextView) view.findViewById(R.id.txt_parent_entity_search_icon);
        txt_parent_entity_search_icon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        isActive = (CheckBox) view.findViewById(R.id.isActive);
        txtJOIGVal = (TextView) view.findViewById(R.id.txtJOIGVal);
        txtJOIG = (TextView) view.findViewById(R.id.txtJOIG);

        customerSummaryHeader = (TextView) view.findViewById(R.id.customerSummaryHeader);
        txtBusinessEntityNo = (TextView) view.findViewById(R.id.txtBusinessEntityNo);
        txtBusinessEntityName = (TextView) view.findViewById(R.id.txtBusinessEntityName);
        txt_ext_ext01 = (TextView) view.findViewById(R.id.txt_ext_ext01);
        txtBusinessEntityRef = (TextView) view.findViewById(R.id.txtBusinessEntityRef);
        txtParentEntityType = (TextView) view.findViewById(R.id.txtParentEntityType);
        txtParentEntityNo = (TextView) view.findViewById(R.id.txtParentEntityNo);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        be_name_validation = (TextView) view.findViewById(R.id.be_name_validation);
        ll_extn_extn1_code = (LinearLayout) view.findViewById(R.id.ll_extn_extn1_code);
        ll_sub_type_code = (LinearLayout) view.findViewById(R.id.ll_sub_type_code);
        ll_spinner_sub_type_code = (LinearLayout) view.findViewById(R.id.ll_spinner_sub_type_code);
        txt_extn1_code = (TextView) view.findViewById(R.id.txt_extn1_code);
        txt_extn1_code_val = (TextView) view.findViewById(R.id.txt_extn1_code_val);
        txt_sub_type_code = (TextView) view.findViewById(R.id.txt_sub_type_code);
        rqrd_sub_type_code_txt = (TextView) view.findViewById(R.id.rqrd_sub_type_code_txt);
        sub_type_code_validation = (TextView) view.findViewById(R.id.sub_type_code_validation);
        spinner_sub_type_code_icon = (TextView) view.findViewById(R.id.spinner_sub_type_code_icon);
        spinner_title_icon = (TextView) view.findViewById(R.id.spinner_title_icon);
        spinner_sub_type_code_icon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        spinner_sub_type_code = (Spinner) view.findViewById(R.id.spinner_sub_type_code);
        spinner_title_icon.setTypeface(CustomerNewActivity.getInstance().typeFace);

        EditTextClearWatcher.getInstance().clearEditTextWithButton(businessEntityNoVal, businessEntityNoCloseBtn, CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(businessEntityNameVal, businessEntityNameValCloseBtn,
                CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(businessEntityRefVal, businessEntityRefCoseBtn, CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(ext_ext01Val, ext_ext01CloseBtn, CustomerNewActivity.getInstance().typeFace);
    }

    /**
     * Copies the entity into the widgets. Fields only overwrite a widget when the entity has a
     * value, so a null entity field leaves the widget's current text in place. The parent type
     * download is started first; online it completes later through its callback, offline the
     * spinner is filled before this method continues.
     */
    public void setData() {
        try {
            // For tenant code "csmd", ignoring case, the editable parent type spinner and parent
            // number row are shown and the read-only type and number values are hidden.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                ll_spinner_parent_entityType.setVisibility(View.VISIBLE);
                txtParentEntityType.setVisibility(View.VISIBLE);
                txtParentEntityTypeVal.setVisibility(View.GONE);
                txtParentEntityNoVal.setVisibility(View.GONE);
                ll_parentEntityNO.setVisibility(View.VISIBLE);
            }
            downloadParentTypeValuesByXRef();
            if (businessEntity != null) {
                if (businessEntity.getCode() != null) {
                    businessEntityNoVal.setText(businessEntity.getCode());
                    // The code is locked only after a successful save in new mode; edit mode locks
                    // it separately in checkForEditMode.
                    if (CustomerNewActivity.getInstance().IS_IN_NEW_MODE && CustomerNewActivity.getInstance().isSaveSuccess) {
                        businessEntityNoVal.setEnabled(false);
                        businessEntityNoVal.setTextColor(Utils.getInstance().getColor(CustomerNewActivity.getInstance(), R.color.new_text_disabled_color));
                        businessEntityNoCloseBtn.setVisibility(View.GONE);
                    }
                }
                if (businessEntity.getExtension() != null && businessEntity.getExtension().getExtn01Value() != null) {
                    ext_ext01Val.setText(businessEntity.getExtension().getExtn01Value());
                }
                if (businessEntity.getBusinessEntityReference() != null) {
                    businessEntityRefVal.setText(businessEntity.getBusinessEntityReference());
                }
                if (businessEntity.getIntl() != null && businessEntity.getIntl().size() != 0) {
                    if (businessEntity.getIntl().get(0).getName() != null) {
                        businessEntityNameVal.setText(businessEntity.getIntl().get(0).getName());
                    }
                }
                // Outside BlueStar the parent type label uses the parent entity's type code, else
                // the session business entity's type when session info is required. The code is
                // translated through the UserOrganizationType catalog and shown raw when no name
                // is found.
                if (!CustomerNewActivity.getInstance().isBlueStar) {
                    String parenttypeCode = null;
                    if (businessEntity.getParentBE() != null && businessEntity.getParentBE().getTypeCode() != null) {
                        parenttypeCode = businessEntity.getParentBE().getTypeCode();
                    } else if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD &&
                            userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                        parenttypeCode = userSessionInfo.getBusinessEntity().getTypeCode();
                    }
                    if (parenttypeCode != null && CatalogUtils.getInstance() != null) {
                        String typeName = CatalogUtils.getInstance().getNameFromCatalog(CustomerNewActivity.getInstance(), "UserOrganizationType", parenttypeCode);
                        if (typeName != null) {
                            txtParentEntityTypeVal.setText(typeName);
                        } else {
                            txtParentEntityTypeVal.setText(parenttypeCode);
                        }
                    }
                } else {
                    // BlueStar shows a type name only for a non-blank parent type code, and copies
                    // the parent code into its label even when that code is null.
                    if (businessEntity != null && businessEntity.getParentBE() != null
                            && businessEntity.getParentBE().getTypeCode() != null && !businessEntity.getParentBE().getTypeCode().trim().isEmpty()) {
                        txtParentEntityTypeVal.setText(CatalogUtils.getInstance().getNameFromCatalog(getActivity(), "UserOrganizationType", businessEntity.getParentBE().getTypeCode()));
                    }
                    if (businessEntity.getParentBE() != null) {
                        txtParentEntityNoVal.setText(businessEntity.getParentBE().getCode());
                    }
                }
                // Outside BlueStar the parent number is taken from the parent entity, else from
                // the session business entity when session info is required, and is written to
                // both the read-only label and the edit field.
                if (!CustomerNewActivity.getInstance().isBlueStar) {
                    if (businessEntity.getParentBE() != null && businessEntity.getParentBE().getCode() != null) {
                        et_parent_entityNo.setText(businessEntity.getParentBE().getCode());
                    }
                    if (businessEntity.getParentBE() != null && businessEntity.getParentBE().getCode() != null) {
                        txtParentEntityNoVal.setText(businessEntity.getParentBE().getCode());
                        et_parent_entityNo.setText(businessEntity.getParentBE().getCode());
                    } else if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD &&
                            userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                        txtParentEntityNoVal.setText(userSessionInfo.getBusinessEntity().getCode());
                        et_parent_entityNo.setText(userSessionInfo.getBusinessEntity().getCode());
                    }
                }
                // A null flag leaves the checkbox untouched; "Y" in any case checks it and every
                // other value unchecks it.
                if (businessEntity.getIsActive() != null) {
                    if (businessEntity.getIsActive().equalsIgnoreCase("Y")) {
                        isActive.setChecked(true);
                    } else {
                        isActive.setChecked(false);
                    }
                }
            }
        } catch (Exception e) {
            // A failure part way leaves the widgets filled up to that point.
            e.printStackTrace();
        }
    }

    private int getParentTypePos(String parentTypecode) {
        int pos = 1;
        for (int j = 0; j < parentEntityTypeEntryCodes.length; j++) {
            if (parentEntityTypeEntryCodes[j].equalsIgnoreCase(parentTypecode)) {
                pos = j;
                break;
            }
        }
        return pos;
    }

    private int getParentTypePosByXref(String code) {
        int pos = 1;
        for (int i = 0; i < entityXRefResultsList.size(); i++) {
            if (entityXRefResultsList.get(i).getCode().equalsIgnoreCase(code)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Copies every widget into the entity. First it guarantees that a non-null entity has at least
     * one intl record and a parent entity object, so the get(0) and getParentBE() writes below
     * cannot hit null; as a result the entity carries a parent object from the first call on.
     */
    private void assignValueToObj() {
        try {
            if (businessEntity != null) {
                if (businessEntity.getIntl() == null) {
                    businessEntity.setIntl(new ArrayList<BusinessEntityIntl>());
                }
                if (businessEntity.getIntl().size() == 0) {
                    BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();
                    businessEntity.getIntl().add(businessEntityIntl);
                }
                if (businessEntity.getParentBE() == null) {
                    businessEntity.setParentBE(new BusinessEntity());
                }
                if (!CustomerNewActivity.getInstance().isBlueStar) {
                    // Position 0 is the blank entry, so picking it does not overwrite the type; it
                    // falls back to the session type when session info is required, otherwise the
                    // existing type is kept.
                    if (entityXRefResultsList != null && spinner_parent_entityType.getSelectedItemPosition() != 0) {
                        businessEntity.getParentBE().setTypeCode(entityXRefResultsList.
                                get(spinner_parent_entityType.getSelectedItemPosition()).getCode());
                    } else if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD && userSessionInfo != null &&
                            userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null) {
                        businessEntity.getParentBE().setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
                    }

                    // The typed parent number, even an empty one, replaces the parent code when
                    // the field's text is non-null.
                    if (et_parent_entityNo.getText() != null) {
                        businessEntity.getParentBE().setCode(et_parent_entityNo.getText().toString());
                    } else if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD &&
                            userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
                            userSessionInfo.getBusinessEntity().getCode() != null) {
                        businessEntity.getParentBE().setCode(userSessionInfo.getBusinessEntity().getCode());
                    }
                }
                // BlueStar writes the selected sub type and title codes; a selected entry with a
                // null code leaves the entity's previous value.
                if (CustomerNewActivity.getInstance().isBlueStar) {
                    if (spinner_sub_type_code.getSelectedItemPosition() >= 0 && subTypeCatalogEntryCachesList != null
                            && subTypeCatalogEntryCachesList.size() > 0 && subTypeCatalogEntryCachesList.get(spinner_sub_type_code.getSelectedItemPosition()) != null) {
                        if (subTypeCatalogEntryCachesList.get(spinner_sub_type_code.getSelectedItemPosition()).getEntryCode() != null) {
                            businessEntity.setSubTypeCode(subTypeCatalogEntryCachesList.get(spinner_sub_type_code.getSelectedItemPosition()).getEntryCode());
                        }
                    }
                    if (spinner_customer_title.getSelectedItemPosition() >= 0 && titleCatalogEntryCacheList != null
                            && titleCatalogEntryCacheList.size() > 0 && titleCatalogEntryCacheList.get(spinner_customer_title.getSelectedItemPosition()) != null) {
                        if (titleCatalogEntryCacheList.get(spinner_customer_title.getSelectedItemPosition()).getEntryCode() != null) {
                            businessEntity.getIntl().get(0).setMiddleInitial(titleCatalogEntryCacheList.get(spinner_customer_title.getSelectedItemPosition()).getEntryCode());
                        }
                    }
                }
                // Code, reference, extension value and name are taken from the fields as typed, so
                // a cleared field stores an empty string, not null.
                if (businessEntityNoVal.getText() != null) {
                    businessEntity.setCode(businessEntityNoVal.getText().toString());
                }
                if (businessEntityRefVal.getText() != null) {
                    businessEntity.setBusinessEntityReference(businessEntityRefVal.getText().toString());
                }
                if (ext_ext01Val.getText() != null) {
                    // A missing extension is created so that the extension value can be stored.
                    EntityExtension entityExtension = businessEntity.getExtension();
                    if (entityExtension == null) {
                        entityExtension = new EntityExtension();
                    }
                    entityExtension.setExtn01Value(ext_ext01Val.getText().toString());
                    businessEntity.setExtension(entityExtension);
                }
                if (businessEntityNameVal.getText() != null) {
                    businessEntity.getIntl().get(0).setName(businessEntityNameVal
                            .getText().toString());
                }
                // The checkbox is mapped to "Y" or "N", the same values setData reads back.
                if (isActive.isChecked())
                    businessEntity.setIsActive("Y");
                else
                    businessEntity.setIsActive("N");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setParentEntityTypeSpinnerValues() {
        List<CatalogEntryCaches> entryCachesList = null;
        try {
            List<CatalogItem> catalogList = LocalizationHelper.getInstance().datasource.getCatalogs(CustomerNewActivity
                    .getInstance(), "UserOrganizationType");
            if (catalogList != null && catalogList.size() != 0) {
                entryCachesList = catalogList.get(0).getCatalogEntryCaches();
            }
            parentEntityTypeEntryCodes = new String[entryCachesList.size() + 1];
            parentEntityTypeEntryNames = new String[entryCachesList.size() + 1];

            parentEntityTypeEntryCodes[0] = "";
            parentEntityTypeEntryNames[0] = "";
            int position = -1;
            for (int i = 0; i < entryCachesList.size(); i++) {
                parentEntityTypeEntryCodes[i + 1] = entryCachesList.get(i).getEntryCode();
                parentEntityTypeEntryNames[i + 1] = entryCachesList.get(i).getEntryName();
                if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD) {
                    if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
                            userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase(entryCachesList.get(i).getEntryCode())) {
                        position = i + 1;
                    }
                }
                if (businessEntity != null && businessEntity.getParentBE() != null && businessEntity.getParentBE().getTypeCode() != null &&
                        businessEntity.getParentBE().getTypeCode().equalsIgnoreCase(entryCachesList.get(i).getEntryCode())) {
                    position = i + 1;
                }
            }

            setAdapterForparentEntityTypeSpinner(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the title spinner: CustomerSubType catalog plus empty values, the default
     * position first, then the first entry from index 1 whose code equals the entity's sub type
     * code, ignoring case.
     */
    private void setSubTypeCodeSpinnerValues() {
        try {
            subTypeCatalogEntryCachesList = new ArrayList<>();
            List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("CustomerSubType", CustomerNewActivity.getInstance());
            if (catalogList != null && catalogList.size() != 0) {
                subTypeCatalogEntryCachesList.addAll(catalogList.get(0).getCatalogEntryCaches());
            }
            subTypeCatalogEntryCachesList = CatalogUtils.getInstance().addEmptyValues(subTypeCatalogEntryCachesList);
            CatalogAdapter adapter = new CatalogAdapter(CustomerNewActivity.getInstance(), subTypeCatalogEntryCachesList);
            spinner_sub_type_code.setAdapter(adapter);
            spinner_sub_type_code.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(subTypeCatalogEntryCachesList));
            if (businessEntity != null && businessEntity.getSubTypeCode() != null) {
                if (subTypeCatalogEntryCachesList != null && subTypeCatalogEntryCachesList.size() > 0) {
                    for (int i = 1; i < subTypeCatalogEntryCachesList.size(); i++) {
                        if (subTypeCatalogEntryCachesList.get(i) != null && subTypeCatalogEntryCachesList.get(i).getEntryCode() != null) {
                            if (businessEntity.getSubTypeCode().equalsIgnoreCase(subTypeCatalogEntryCachesList.get(i).getEntryCode())) {
                                spinner_sub_type_code.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the read-only JOIG label to the default entry's name, then to the name of the entry
     * whose code equals the entity's extension Extn07 code, ignoring case and searching from index
     * 1. If the default position is out of range, get throws and the catch leaves the label
     * unchanged.
     */
    private void setJOIGValues() {
        try {
            JOIGCatalogEntryCachesList = new ArrayList<>();
            List<CatalogItem> catalogList = CatalogUtils.getInstance().getCatalogsFromDB("JOIGClassification", CustomerNewActivity.getInstance());
            if (catalogList != null && catalogList.size() != 0) {
                JOIGCatalogEntryCachesList.addAll(catalogList.get(0).getCatalogEntryCaches());
            }
            JOIGCatalogEntryCachesList = CatalogUtils.getInstance().addEmptyValues(JOIGCatalogEntryCachesList);
            new CatalogAdapter(CustomerNewActivity.getInstance(), JOIGCatalogEntryCachesList);
            txtJOIGVal.setText(JOIGCatalogEntryCachesList.get(CatalogUtils.getInstance().getDefaultCatalogPosition(JOIGCatalogEntryCachesList)).getEntryName());
            if (businessEntity != null && businessEntity.getExtension() != null && businessEntity.getExtension().getExtn07Code() != null) {
                if (JOIGCatalogEntryCachesList != null && JOIGCatalogEntryCachesList.size() > 0) {
                    for (int i = 1; i < JOIGCatalogEntryCachesList.size(); i++) {
                        if (JOIGCatalogEntryCachesList.get(i) != null && JOIGCatalogEntryCachesList.get(i).getEntryCode() != null) {
                            if (businessEntity.getExtension().getExtn07Code().equalsIgnoreCase(JOIGCatalogEntryCachesList.get(i).getEntryCode())) {
                                txtJOIGVal.setText(JOIGCatalogEntryCachesList.get(i).getEntryName());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void setAdapterForparentEntityTypeSpinner(int position) {
        if (parentEntityTypeEntryNames == null || parentEntityTypeEntryNames.length == 0) {
            parentEntityTypeEntryNames = new String[1];
            parentEntityTypeEntryNames[0] = "";
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), R.layout.custom_spinner_layout, parentEntityTypeEntryNames);
        spinner_parent_entityType.setAdapter(adapter);
        if (position > -1) {
            spinner_parent_entityType.setSelection(position);
        }
    }


    /**
     * Locks the code field and shows it in the disabled text colour, so an existing entity's code
     * cannot be changed.
     */
    private void checkForEditMode() {
        businessEntityNoVal.setEnabled(false);
        businessEntityNoVal.setTextColor(Utils.getInstance().getColor(CustomerNewActivity.getInstance(), R.color.new_text_disabled_color));
    }

    /**
     * Disables the name field, gives it the grey filled border and hides its clear button.
     */
    private void setNonEditableBENameVal() {
        businessEntityNameVal.setEnabled(false);
        businessEntityNameVal.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        businessEntityNameValCloseBtn.setVisibility(View.GONE);
    }


    /**
     * Business entity mode uses the business entity code and name labels, other modes the customer
     * number and name labels; each label goes through LocalizationHelper with a locale key and a
     * fallback resource string.
     */
    private void displayLocaleLabel(View view) {
        customerSummaryHeader.setText(LocalizationHelper.getInstance().
                getLocaleString(CustomerNewActivity.getInstance(),
                        R.string.LOCALE_LABEL_SUMMARY, R.string.STRING_CUSTOMER_SUMMARY));

        if (CustomerNewActivity.getInstance().IS_BUSINESS_ENTITY) {
            txtBusinessEntityNo.setText(LocalizationHelper.getInstance().
                    getLocaleString(CustomerNewActivity.getInstance(),
                            R.string.locale_business_entity_code, R.string.business_entity_code));
            txtBusinessEntityName.setText(LocalizationHelper.getInstance().
                    getLocaleString(CustomerNewActivity.getInstance(),
                            R.string.locale_business_entity_name, R.string.business_entity_name));
        } else {
            txtBusinessEntityNo.setText(LocalizationHelper.getInstance().
                    getLocaleString(CustomerNewActivity.getInstance(),
                            R.string.customer_no_loc_label, R.string.customer_no_label));
            txtBusinessEntityName.setText(LocalizationHelper.getInstance().
                    getLocaleString(CustomerNewActivity.getInstance(),
                            R.string.customer_name_loc_label, R.string.customer_name_label));
        }
        txtParentEntityType.setText(LocalizationHelper.getInstance().
                getLocaleString(CustomerNewActivity.getInstance(),
                        R.string.LOCALE_LABEL_PARENT_ENTITY_TYPE, R.string.STRING_PARENT_ENTITY_TYPE));
        txtParentEntityNo.setText(LocalizationHelper.getInstance().
                getLocaleString(CustomerNewActivity.getInstance(),
                        R.string.LOCALE_LABEL_PARENT_ENTITY_NO, R.string.STRING_PARENT_ENTITY_REF));

        isActive.setText(LocalizationHelper.getInstance().
                getLocaleString(CustomerNewActivity.getInstance(),
                        R.string.LOCALE_LABEL_IS_ACTIVE, R.string.STRING_IS_ACTIVE));
    }

    /**
     * Loads the parent type options. Online, one callback stores the raw response in the offline
     * store and the other receives the result list and rebinds the spinner. Offline, the stored
     * JSON is read back as an EntityXRef and its result list is bound. With nothing stored, the
     * list and adapter stay as they were, null on first entry, so the lookup sends no type filter.
     */
    private void downloadParentTypeValuesByXRef() {
        EntityXrefListener xrefListener = new EntityXrefListener() {
            @Override
            public void onEntityXrefCompleted(MizeResponse response) {
                if (response != null) {
                    cacheTypeSpinnerValues(response);
                }
            }

            @Override
            public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
                CustomerSummaryFragment.this.entityXRefResultsList = entityXRefResultsList;
                setAdapterForParentTypeSpinnerValuesByXRef();
            }
        };
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            Bundle params = new Bundle();
            // getPostDataForParentEntTypeXref builds a fresh non-null request on each call, so
            // this check always passes and the request is built twice.
            if (getPostDataForParentEntTypeXref() != null) {
                String entityXref = new Gson().toJson(getPostDataForParentEntTypeXref());
                params.putString("entityXRef", entityXref);
                // The service address comes from RETRIEVE_XREF in the android_utils_services
                // properties. If loading fails or the key is missing, the request is still sent
                // without a service_url.
                Properties properties = new Properties();
                try {
                    properties.load(ServiceManager.getInstance().loadPropertiesFile(getActivity(),
                            "android_utils_services"));
                    if (properties.get("RETRIEVE_XREF") != null) {
                        params.putString("service_url", properties.get("RETRIEVE_XREF").toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                EntityXrefAsynchTask entityXrefAsynchTask = new EntityXrefAsynchTask(xrefListener);
                // Client "bluestar" calls the overload with the extra true argument; other clients
                // use the two-argument form.
                if (Utils.getInstance().isAClient("bluestar")) {
                    entityXrefAsynchTask.processEntityXrefRequest(getActivity(), params, true);
                } else {
                    entityXrefAsynchTask.processEntityXrefRequest(getActivity(), params);
                }
            }
        } else {
            String xrefJSONStr = (new OfflineDataHelper()).getEntityFromDB(getActivity(
            ), "ParentEntityTypeSpinnerValues");
            if (xrefJSONStr != null && !xrefJSONStr.isEmpty()) {
                EntityXRef entityXRef = new Gson().fromJson(xrefJSONStr, EntityXRef.class);
                entityXRefResultsList = entityXRef.getResultList();
                setAdapterForParentTypeSpinnerValuesByXRef();

            }
        }
    }

    /**
     * Inserts a blank entry at index 0 of the list itself, so server results [A, B] become ["", A,
     * B] and spinner position 1 means A. Each new list must pass through here exactly once,
     * because a second pass would add another blank and shift every index.
     */
    private void setAdapterForParentTypeSpinnerValuesByXRef() {
        if (entityXRefResultsList != null) {
            EntityXRefResult entityXRefResult = new EntityXRefResult();
            entityXRefResult.setName("");
            entityXRefResult.setCode("");
            entityXRefResultsList.add(0, entityXRefResult);
        }
        XrefCatalogAdapter adapter = new XrefCatalogAdapter(getActivity(), entityXRefResultsList);
        spinner_parent_entityType.setAdapter(adapter);
        // Outside tenant "csmd" the spinner stays on the blank entry, so assignValueToObj keeps
        // the fallback or existing parent type.
        spinner_parent_entityType.setSelection(0);
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            if (entityXRefResultsList != null && entityXRefResultsList.size() > 0) {
                // The first index matching either the session type or the parent type wins; it is
                // not a priority order. Example: ["", A, B] with session type B and parent type A
                // selects 1, because A matches the parent type before B is reached. A blank parent
                // type matches index 0.
                for (int i = 0; i < entityXRefResultsList.size(); i++) {
                    if (entityXRefResultsList.get(i) != null && entityXRefResultsList.get(i).getCode() != null) {
                        if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD) {
                            if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
                                    entityXRefResultsList.get(i).getCode().equalsIgnoreCase(userSessionInfo.getBusinessEntity().getTypeCode())) {
                                spinner_parent_entityType.setSelection(i);
                                break;
                            }
                        }
                        if (businessEntity != null && businessEntity.getParentBE() != null && businessEntity.getParentBE().getTypeCode() != null &&
                                businessEntity.getParentBE().getTypeCode().equalsIgnoreCase(entityXRefResultsList.get(i).getCode())) {
                            spinner_parent_entityType.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Caches only a response whose meta status is SUCCESS, ignoring case, with non-null items. The
     * items are re-serialised and only the first element is stored under
     * ParentEntityTypeSpinnerValues, the key the offline branch reads back as an EntityXRef. An
     * empty items array stores nothing and leaves the earlier cache in place.
     */
    private void cacheTypeSpinnerValues(MizeResponse mizeResponse) {
        try {
            if (mizeResponse != null && mizeResponse.getItems() != null &&
                    mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null &&
                    mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                String responseStr = new Gson().toJson(mizeResponse.getItems());
                if (responseStr != null) {
                    JSONArray jsonArray = new JSONArray(responseStr);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject != null) {
                            (new OfflineDataHelper()).saveOrUpdateEntityToDB(getActivity(), "ParentEntityTypeSpinnerValues", jsonObject.toString());
                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the UserOrganizationType xref without the full catalog, filtered by one criterion
     * of that type with value "servicecenter".
     */
    public EntityXRef getPostDataForParentEntTypeXref() {
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setAllCatalog(false);
        entityXRef.setType("UserOrganizationType");
        List<EntityXRefCriteria> criteriaList = new ArrayList<>();
        EntityXRefCriteria entityXRefCriteria = new EntityXRefCriteria();
        entityXRefCriteria.setType("UserOrganizationType");
        entityXRefCriteria.setValue("servicecenter");
        criteriaList.add(entityXRefCriteria);
        entityXRef.setCriteriaList(criteriaList);
        return entityXRef;
    }
}
