/*
 * Shows the summary of the support request held by SupportProductDetails as an expandable list of
 * sections taken from SupportActionHandler. Above the list sit a status line with a colored icon,
 * and below it a footer of save, submit, call and reopen buttons. onCreateView runs everything in
 * a fixed order: feature flags, the entity snapshot, views, action bar, footer, button rules, list
 * data, then branding. SupportConstants mode flags choose between the copy and new activities,
 * whose static action bar views and badge are written to directly. Footer, list and menu actions
 * pass the shared entity to SupportActionHandler for saving, submitting, navigation and the other
 * actions.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportExpandableListAdapter;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportBrandingHelper;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is the framework Fragment, not the support library one. It is managed by the activity's
 * getFragmentManager, which NavigationHandler.refreshFragment also uses to rebuild it after the
 * one-time request processing in onCreateView.
 */
public class SupportNewSummeryFragment extends Fragment {
    /**
     * Section list. The footer view is attached to it before the adapter is set, and its groups
     * and children are the SupportActionHandler lists captured in onCreateView.
     */
    ExpandableListView expListView;
    /**
     * Fixed section titles from prepareListData. Each header string is the key of its list of
     * child titles in listDataChild, so the two must change together.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    SupportExpandableListAdapter listAdapter;
    /**
     * Footer buttons, looked up in whichever footer layout onCreateView inflates. btnSubmit is
     * only assigned from the save/submit layout, which is why every use of it in
     * handleSaveSubmitLayout sits behind isSaveSubmitLayoutEnabled.
     */
    Button btnSave, btnSubmit;
    String complaint_xref_value, cause_xref_value;
    String[] mComplaintNames, mComplaintCodes, mCauseNames, mCauseCodes;
    /**
     * Status name, the status icon colored per status by displayLocaleLabelsForStatus, and the
     * request-type label filled by setData.
     */
    TextView statusTextView, textIconBesideStatus, text_request_type;
    /**
     * Knowledge-search result attributes. attributesListener sets them and updateSupportCount
     * passes them to GloabalSearch. A non-SUCCESS attributes response sets them back to null.
     */
    ResultAttribute[] resultAttr;
    /**
     * Font from SupportSpecs, applied to the status icon text view in initializeViews, so it must
     * be read before that method runs.
     */
    Typeface typeFace;
    private RelativeLayout statusBar;
    /**
     * Database helper on the knowledgeobject.db file, created in onCreateView. attributesListener
     * writes result attributes through it, so that listener relies on onCreateView having run
     * first.
     */
    private SupportDataBaseHelper mydbhelper;
    /**
     * The call and reopen buttons exist in both footer layouts, but the wrapping LinearLayouts
     * exist only in the save/submit layout. For that reason enableCallButton and the reopen
     * helpers touch the wrappers only when isSaveSubmitLayoutEnabled is true.
     */
    Button btn_call, btn_reopen;
    LinearLayout ll_call_submit, ll_reopen;
    /**
     * Writes the knowledge count to the badge of whichever activity
     * SupportConstants.IS_IN_COPY_MODE marks as active. A SUCCESS meta with 7 total records shows
     * "7", and any other status with a meta shows "0". A null response or null meta leaves the
     * badge unchanged.
     */
    final GlobalSearchListener supportCountListener = new GlobalSearchListener() {

        @Override
        public void onSearchTaskStarted() {

        }

        @Override
        public void onSearchTaskCompleted(MizeResponse response) {

            if (SupportConstants.IS_IN_COPY_MODE) {
                if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SupportCopyActivity.knowle_obj_badge_number.setText(String.valueOf(response.getMeta().getTotalRecords()));

                }

                else if (response != null && response.getMeta() != null) {
                    SupportCopyActivity.knowle_obj_badge_number.setText("0");
                }

            }
            else {
                if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SupportNewActivity.knowle_obj_badge_number.setText(String.valueOf(response.getMeta().getTotalRecords()));

                }

                else if (response != null && response.getMeta() != null) {
                    SupportNewActivity.knowle_obj_badge_number.setText("0");
                }
            }
        }
    };

    /**
     * Branding for the status line. It starts as a default instance and is replaced in
     * initBrandPropertiesObject, which also falls back to a default, so applyBranding finds it
     * non-null.
     */
    public MZSupportBrandProperties mzSupportBrandProperties = new MZSupportBrandProperties();
    /**
     * Passed to the seven-argument GloabalSearch constructor. updateSupportCount sets it to true
     * on the isAAGCO_Client path and false otherwise before each search, so it only reflects the
     * most recent call.
     */
    boolean bool_string_concat_postdata = false;
    /**
     * Feature flags read from AccessControlManager at the start of onCreateView. They stay false
     * until then, and later steps of onCreateView branch on them, so that read must come first.
     */
    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;
    private boolean isSaveSubmitLayoutEnabled = false;
    private boolean isReopenButtonEnabled = false;
    /**
     * Created in onCreateView before the request-processing call and
     * displayFeildsBasedOnFeaturesAndConditions, both of which use it.
     */
    private SupportHelper supportHelper;
    /**
     * The entity read from SupportProductDetails when the view is created.
     * updateServiceEntityForEdax may pad its parties and write it back, after which this field is
     * re-read from the singleton. Much of the class reads the singleton directly instead, so this
     * field holds the state at creation time.
     */
    private ServiceEntity tempServiceEntity;
    /**
     * Product filters for the knowledge count. They start empty, and updateSupportCount overwrites
     * each one only when the first product carries that code, so a missing code keeps the value
     * from the previous call.
     */
    private String productfilter_brand = "";
    private String productfilter_category = "";
    private String productfilter_model = "";
    private String productfilter_sub_category = "";

    /**
     * Resolves the knowledge result attributes from a saved-search response and then requests the
     * count. Only the first item is used. Attributes come, in order of preference, from its search
     * entity definition (first its attribute array, then its JSON result definition), then from
     * the item's own attribute array, then from the item's JSON result definition. Only the
     * definition path caches them, under "KnowledgePanel" for isAAGCO_Client and "Knowledge"
     * otherwise. A null response or null items changes nothing.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {
            if (response != null && response.getItems() != null) {
                // Serializing the untyped items back to JSON and parsing them again turns them
                // into typed SavedSearchDetailItem objects.
                String jsonString = new Gson().toJson(response.getItems());
                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                    // Only the first item is read, so a SUCCESS response must carry at least one
                    // item.
                    SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                    if (definition != null) {
                        // When the definition has no attribute array, its result definition is a
                        // JSON string that holds them. A null parse result leaves resultAttr as it
                        // was.
                        if (definition.getResultAttributes() == null) {
                            ResultDefinition resultDefinition = new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
                            if (resultDefinition != null) {
                                resultAttr = resultDefinition.getAttributes();
                            }
                        } else {
                            resultAttr = definition.getResultAttributes();
                        }
                        // cache the result attributes for the knowledge search
                        if (resultAttr != null) {
                            if (isAAGCO_Client) {
                                mydbhelper.saveEntityDefAttributes("KnowledgePanel", resultAttr);
                            } else {
                                mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr);
                            }
                        }
                        // The count is requested with an empty keyword once the definition path
                        // finishes. This happens even if that path left resultAttr null.
                        updateSupportCount("");
                    } else if (searchAttributes[0].getResultAttributes() != null && searchAttributes[0].getResultAttributes().length > 0) {
                        resultAttr = searchAttributes[0].getResultAttributes();
                        updateSupportCount("");
                    } else if (searchAttributes[0].getResultDefn() != null) {
                        ResultDefinition resultDefinition = new Gson().fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
                        if (resultDefinition != null) {
                            resultAttr = resultDefinition.getAttributes();
                        }
                        updateSupportCount("");
                    }
                } else {
                    // A non-SUCCESS response clears the attributes, so a later count cannot reuse
                    // ones from an earlier response.
                    resultAttr = null;
                }
            }
        }
    };

    /**
     * Builds the screen in a fixed order. Flags and the entity come first because later steps
     * branch on them, and views are found before anything writes to them. The footer is inflated
     * and added before the adapter, and its buttons are found before handleSaveSubmitLayout sets
     * their visibility. Status text and colors are set before branding is applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.support_new_summary, container, false);

        // Read before initializeViews, which applies it to the status icon.
        typeFace = SupportSpecs.getInstance().typeFace;
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        isSaveSubmitLayoutEnabled = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT");
        isReopenButtonEnabled = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_REOPEN_BUTTON");
        // The snapshot is taken before the tenant check so updateServiceEntityForEdax can pad it.
        tempServiceEntity = SupportProductDetails.getInstance().getServiceEntity();

        // Each link of the config chain is null-checked, and the tenant code is compared ignoring
        // case. Only a matching tenant gets the extra party slots.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
            updateServiceEntityForEdax();
        }
        supportHelper = new SupportHelper();
        // The user organization type cross-references are fetched only while ContactHandler holds
        // none. The list callback stores them there, so once it has run, later creations of this
        // screen skip the request.
        if(ContactHandler.getInstance().getUserOrganizationTypeXrefResultList()==null){
            EntityXrefListener entityXrefListener=new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(MizeResponse response) {
                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
                    //cache response in contactHandler

                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);

                }
            };
            // The request is given the main activity instance rather than the support activity.
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(SupportSpecs.getInstance().getMainActivityInstance(),entityXrefListener);

        }

        // Must precede displayFeildsBasedOnFeaturesAndConditions, setData and the status text
        // below, all of which write to these views.
        initializeViews(view);
        setUpActionBar();
        // Needed for onOptionsItemSelected to receive the save, submit and other menu items.
        setHasOptionsMenu(true);
        // For isTRIMBLE_Client, the existing request is processed only while the static
        // SupportConstants.IS_DAILOUGE_ALREADY_SHOWN flag is false. The completion callback
        // refreshes this fragment, which runs onCreateView again. The flag is what stops that
        // second pass from starting the processing again.
        if (isTRIMBLE_Client && !SupportConstants.IS_DAILOUGE_ALREADY_SHOWN) {
            AsyncTaskListener changeRequestTypeListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progressPercentage) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mMizeResponse) {
                    // Server messages are stored and shown whenever the meta has a status,
                    // failures included.
                    if (mMizeResponse != null && mMizeResponse.getMeta() != null && mMizeResponse.getMeta().getStatus() != null) {
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(mMizeResponse.getMeta().getAppMessages());
                        SupportActionHandler.getInstance().displayServerSideValidations();

                        // On success, the returned items become the service entity JSON and the
                        // summary groups and children are rebuilt from it. The fragment is then
                        // refreshed to show the new lists, and the call steps run on the entity in
                        // SupportProductDetails.
                        if (mMizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mMizeResponse.getItems() != null) {

                            //read JsonObject string to get sr details
                            String serviceEntityObj = new Gson().toJson(mMizeResponse.getItems());
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            // prepareGroupItemsData(null) builds the groups, and its result goes
                            // straight into prepareChildItemsData so the children match those
                            // groups.
                            SupportActionHandler.getInstance().prepareChildItemsData(SupportActionHandler.getInstance().prepareGroupItemsData(null), null);
                            // Refreshes whatever NavigationHandler holds as the current fragment,
                            // which onResume sets to this one.
                            NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            SupportActionHandler.getInstance().stepsToProcessCallFunction(SupportProductDetails.getInstance().getServiceEntity());
                        }
                    }
                }
            };
            // Set before the request starts, not in the callback, so the rebuild triggered by the
            // callback cannot start the processing again.
            SupportConstants.IS_DAILOUGE_ALREADY_SHOWN = true;
            supportHelper.processExistingSupportRequestToCloseOrOpenInEditMode(tempServiceEntity, changeRequestTypeListener);

        }

        //initializing fotter
        View footer;
        // The two footer layouts use different ids for the save button. Only the save/submit
        // layout has the submit button and the call and reopen wrappers.
        if (isSaveSubmitLayoutEnabled) {
            footer = getActivity().getLayoutInflater().inflate(R.layout.support_save_submit_layout, null);
            btnSave = (Button) footer.findViewById(R.id.btnSave2);
            btnSubmit = (Button) footer.findViewById(R.id.btnSubmit);
            btn_call = (Button) footer.findViewById(R.id.btn_call);
            btn_reopen = (Button) footer.findViewById(R.id.btn_reopen);
            ll_call_submit = (LinearLayout) footer.findViewById(R.id.ll_call_submit);
            ll_reopen = (LinearLayout) footer.findViewById(R.id.ll_reopen);
            // View.setTop places the footer's top edge 20 pixels below its parent's top.
            footer.setTop(20);
        }
        else {
            footer = getActivity().getLayoutInflater().inflate(R.layout.support_footer_button_layout, null);
            // The save button id here is btn_save, unlike btnSave2 in the save/submit layout.
            btnSave = (Button) footer.findViewById(R.id.btn_save);
            btn_call = (Button) footer.findViewById(R.id.btn_call);
            btn_reopen = (Button) footer.findViewById(R.id.btn_reopen);
        }

        //Checking and changing Locale text values
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }

        /*setting button colors from branding*/

        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btn_call);


        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        expListView.addFooterView(footer);
        // Created here, after the footer, and before attributesListener can write through it.
        mydbhelper = new SupportDataBaseHelper(getActivity(), "knowledgeobject.db");
        // Runs after the footer buttons are found, since it sets their visibility and the submit
        // listener.
        handleSaveSubmitLayout();
        displayFeildsBasedOnFeaturesAndConditions();
        setData();
        // preparing list data
        prepareListData();
        // Captured as finals for the click listeners below. They are the same lists the adapter
        // receives, so a group position from the list is a valid index here.
        final ArrayList<SupportSummaryDomain> groupItemsList = SupportActionHandler.getInstance().getGroupList();
        final HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap = SupportActionHandler.getInstance().getChildItemsMap();
        // The adapter takes the activity from SupportSpecs and the shared lists, so the redraws
        // after failed validation go through notifyDataSetChanged on this adapter.
        listAdapter = new SupportExpandableListAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getGroupList(), SupportActionHandler.getInstance().getChildItemsMap());

        // setting list adapter
        expListView.setAdapter(listAdapter);
        //expand group item
        if (isTRIMBLE_Client) {
            // Every group is expanded for isTRIMBLE_Client so its children show without a tap.
            for (int in = 0; in < groupItemsList.size(); in++) {
                expListView.expandGroup(in);
            }
        }
        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Returning true consumes the click, so the group does not toggle. For
            // isTRIMBLE_Client, tapping a group with children does nothing, while a group without
            // children opens its page. Other clients always open the group's page, and the false
            // return lets the list toggle the group as usual. For example, a group whose code maps
            // to two children is consumed, while one whose code maps to an empty list navigates.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View
                    v, int groupPosition, long id) {

                if (isTRIMBLE_Client) {
                    if (childItemsMap != null && childItemsMap.get(groupItemsList.get(groupPosition).getCode()) != null && childItemsMap.get(groupItemsList.get(groupPosition).getCode()).size() > 0) {
                        return true;
                    } else {
                        // navigate to page
                        SupportActionHandler.getInstance().goToFragment(groupItemsList.get(groupPosition).getCode(), false);
                    }
                } else {
                    // navigate to page
                    SupportActionHandler.getInstance().goToFragment(groupItemsList.get(groupPosition).getCode(), false);
                }

                return false;
            }
        });
        // Listview Child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // The child is looked up by its group's code in the children map. Every group that
            // shows children must therefore have an entry under that same code.
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // navigate to page
                SupportActionHandler.getInstance().goToFragment(childItemsMap.get(groupItemsList.get(groupPosition).getCode()).get(childPosition).getCode(), false);
                return false;
            }
        });

        // Back key handling needs the root view, which this call makes focusable so it can receive
        // keys.
        addBackKeyListener(view);

        // Save runs client-side validation first. On success, the lock info is copied onto the
        // entity when SupportActionHandler holds one, and then the entity is saved. On failure,
        // the saved-fragment refresh flag is set and the list is redrawn.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    if (SupportActionHandler.getInstance().entityLockInfo != null) {
                        SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(SupportActionHandler.getInstance().entityLockInfo);
                    }
                    SupportActionHandler.getInstance().saveData(SupportProductDetails.getInstance().getServiceEntity());
                }

                else {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }

                }
            }
        });

        /*showing status name and its color*/
        if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null) {
            if (isAAGCO_Client) {
                String status = SupportActionHandler.getInstance().getStatusName(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
                if (status != null) {
                    statusTextView.setText(status);
                    displayLocaleLabelsForStatus(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
                }
            }
            else {
                statusTextView.setText(SupportActionHandler.getInstance().getStatusName(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus()));
                displayLocaleLabelsForStatus(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
            }
        }
        // Brand properties must be loaded before applyBranding reads them. checkForEditMode runs
        // after handleSaveSubmitLayout, so its hiding of the save button is not undone by the
        // visibility rules above.
        initBrandPropertiesObject();
        applyBranding(view);
        checkForEditMode(view);

        /*Call to a Contact*/
        btn_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in instead of placing the
                // call. The number is the entity's extension Extn05Code; without one the URI is
                // just "tel:".
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(tempServiceEntity != null && tempServiceEntity.getExtension() != null && tempServiceEntity.getExtension().getExtn05Code() != null ? "tel:" + tempServiceEntity.getExtension().getExtn05Code() : "tel:"));

                // When the entity has no code, the support activity is finished before the dialer
                // starts. enableCallButton is only reached for a non-null entity that has a code.
                if (tempServiceEntity.getEntityCode() == null) {
                    SupportSpecs.getInstance().getActivityInstance().finish();
                }
                startActivity(intent);
            }
        });

        // Reopen asks SupportActionHandler for confirmation with the shared entity.
        // handleSaveSubmitLayout decides whether this button is visible.
        btn_reopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
            }
        });

        //return root view
        return view;

    }
    /**
     * Pads the entity's parties to four slots when it has at most one. Slot 0 is the existing
     * party or a new alternate contact, followed by three rep contacts with their party types at
     * slots 1, 2 and 3. For example, one party in gives four out with the original first, and none
     * in gives four new parties. With two or more parties, or a null list, nothing changes. When a
     * party exists, the entity's own list is extended in place.
     */
    private void updateServiceEntityForEdax() {
        if (tempServiceEntity != null && tempServiceEntity.getParties() != null && tempServiceEntity.getParties().size() <= 1) {
            List<ServiceEntityParty> entityParties=new ArrayList<>();

            //alternate contact info
            if(tempServiceEntity.getParties().size()==0) {
                ServiceEntityParty alternateContctParty = new ServiceEntityParty();
                alternateContctParty.setPartyCategory("SREdaxRequestorAlternateContact");
                entityParties.add(0, alternateContctParty);
            } else {
                entityParties=tempServiceEntity.getParties();
            }

            //CARERep contact info
            ServiceEntityParty careRepParty = new ServiceEntityParty();
            careRepParty.setPartyCategory("SREdaxRepsContact");
            careRepParty.setPartyType("SREdaxCARERep");
            // add(index) needs the index to be at most the current size. The order 1, 2, 3 keeps
            // each insert at the end of a list that already has slot 0.
            entityParties.add(1, careRepParty);

            //AdditinalRep contact info
            ServiceEntityParty additionalRepParty = new ServiceEntityParty();
            additionalRepParty.setPartyCategory("SREdaxRepsContact");
            additionalRepParty.setPartyType("SREdaxAdditionalRep");
            entityParties.add(2, additionalRepParty);

            //TechnicalAssistantRep contact info
            ServiceEntityParty techAssistParty = new ServiceEntityParty();
            techAssistParty.setPartyCategory("SREdaxRepsContact");
            techAssistParty.setPartyType("SREdaxTechnicalAssistantRep");
            entityParties.add(3, techAssistParty);
            tempServiceEntity.setParties(entityParties);
        }

        // The entity is written back even when nothing was padded. It is then re-read so this
        // field and the singleton refer to what SupportProductDetails now holds.
        SupportProductDetails.getInstance().setServiceEntity(tempServiceEntity);
        tempServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
    }

    /**
     * Sets footer button visibility from feature flags, from access rules keyed by the entity's
     * status, and from its category. If the entity or its status is null, no visibility changes.
     * The submit listener is still attached whenever the save/submit layout is used.
     */
    private void handleSaveSubmitLayout() {
        if(SupportProductDetails.getInstance().getServiceEntity()!=null &&SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null) {
            //RE-OPEN BUTTON
            if(isReopenButtonEnabled) {
                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REOPEN", "SUPPORT_REOPEN_STATUS",SupportProductDetails.getInstance().getServiceEntity().getEntityStatus())) {
                    if (isTRIMBLE_Client){
                        if (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() != null) {
                            switch (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory()) {
                                case "SupportRequest":
                                    if(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Resolved")) {
                                        enable_reOpen_Button();

                                    } else {
                                        disable_reOpen_Button();
                                    }
                                    break;
                                case "ReturnOrderShipping":
                                    enable_reOpen_Button();
                                    break;
                                default:
                                    disable_reOpen_Button();
                            }
                        }
                    }else{
                        enable_reOpen_Button();
                    }
                } else {
                    disable_reOpen_Button();
                }
            } else {
                disable_reOpen_Button();
            }

            //SAVE BUTTON
            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_SAVE","SUPPORT_SAVE_STATUS",SupportProductDetails.getInstance().getServiceEntity().getEntityStatus()) && !SupportActionHandler.getInstance().lockedByOtherUser) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);

            }

            //SUBMIT BUTTON
            if(isSaveSubmitLayoutEnabled) {
                //hide if user has no access to submit
                if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_SUBMIT","SUPPORT_SUBMIT_STATUS",SupportProductDetails.getInstance().getServiceEntity().getEntityStatus())) {
                    if (isTRIMBLE_Client) {
                        if(tempServiceEntity !=null && tempServiceEntity.getEntityCode() !=null){
                            btnSubmit.setVisibility(View.VISIBLE);
                        }else{
                            btnSubmit.setVisibility(View.GONE);
                        }

                    }else {
                        btnSubmit.setVisibility(View.VISIBLE);
                    }

                } else {
                    btnSubmit.setVisibility(View.GONE);
                }
            }
        }
        if (isSaveSubmitLayoutEnabled) {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submit sets the refresh flag on both outcomes. On failed validation the list
                    // is redrawn instead of submitting.
                    if (SupportActionHandler.getInstance().clientSideValidation()) {
                        SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                        SupportActionHandler.getInstance().submitData(SupportProductDetails.getInstance().getServiceEntity());
                    }

                    else {
                        SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }

                    }
                }
            });
        }

    }

    /**
     * Shows the request type by matching the entity category, ignoring case, against the entry
     * codes of the first cached "SupportRequestCategory" catalog; the first match's name is shown.
     * The whole step requires a non-null sub-category, though only the category is compared. No
     * catalog or no match leaves the label unchanged.
     */
    private void setData() {
        if(tempServiceEntity!=null && tempServiceEntity.getEntitySubCategory() !=null) {

            ArrayList<CatalogEntryCaches> catalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogListFromDB;
            if(CatalogUtils.getInstance()!=null){
                catalogListFromDB=new CatalogUtils().getCatalogsFromDB("SupportRequestCategory",SupportSpecs.getInstance().getActivityInstance());
            }else{
                catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SupportRequestCategory", SupportSpecs.getInstance().getActivityInstance());
            }
            // Only the first catalog's entries are searched.
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                catalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            if (tempServiceEntity != null && tempServiceEntity.getEntityCategory() != null && catalogEntryCacheses != null && catalogEntryCacheses.size() > 0) {
                // The loop stops at the first match, so a category of "supportrequest" picks the
                // first entry whose code is "SupportRequest" in any case.
                for (int i = 0; i < catalogEntryCacheses.size(); i++) {
                    if (catalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(tempServiceEntity.getEntityCategory())) {
                        text_request_type.setText(catalogEntryCacheses.get(i).getEntryName());
                        break;

                    }

                }

            }
        }
    }

    /**
     * With the request-type feature on, the label is shown and the status text and icon are sized
     * to wrap their content.
     */
    private void displayFeildsBasedOnFeaturesAndConditions() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_DISPLY_REQ_TYPE_IN_SUMMERY_SCREEN")) {
            text_request_type.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams statuTextLayoutParams = statusTextView.getLayoutParams();
            ViewGroup.LayoutParams textIconBesideStatusLayoutParams = textIconBesideStatus.getLayoutParams();
            statuTextLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            statuTextLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textIconBesideStatusLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textIconBesideStatusLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // This is the only place that shows the call button. It requires an entity with a code
        // whose call function is available and whose status is neither Draft nor Additional Info
        // Required. Otherwise the visibility is left as the layout set it.
        if (tempServiceEntity != null && supportHelper.isCallFunctionAvailable(tempServiceEntity) &&tempServiceEntity.getEntityCode() !=null
        && tempServiceEntity.getEntityStatus()!=null && !tempServiceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !tempServiceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {

            enableCallButton();
        }
    }

    /**
     * In the save/submit layout the wrapper must be shown too, since a visible button inside a
     * hidden parent stays hidden.
     */
    private void enableCallButton() {
        if(isSaveSubmitLayoutEnabled) {
            ll_call_submit.setVisibility(View.VISIBLE);
        }
        btn_call.setVisibility(View.VISIBLE);

    }

    private void enable_reOpen_Button() {
        if(isSaveSubmitLayoutEnabled) {
            ll_reopen.setVisibility(View.VISIBLE);
        }
        btn_reopen.setVisibility(View.VISIBLE);
    }

    private void disable_reOpen_Button() {
        if(isSaveSubmitLayoutEnabled) {
            ll_reopen.setVisibility(View.GONE);
        }
        btn_reopen.setVisibility(View.GONE);
    }

    /**
     * Finds the status and list views in the inflated layout. The typeface must already be set
     * when this runs.
     */
    private void initializeViews(View view) {
        statusBar = (RelativeLayout) view.findViewById(R.id.statusBar);
        textIconBesideStatus = (TextView) view.findViewById(R.id.img_circle_beside_status);
        textIconBesideStatus.setTypeface(typeFace);
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        statusTextView = (TextView) view.findViewById(R.id.text_status_support_as_name);
        text_request_type = (TextView) view.findViewById(R.id.text_request_type);
    }

    /**
     * Fetches the knowledge object count for the current request
     */
    private void updateSupportCount(String mKeyWord) {
        // The count is requested only with internet; otherwise the badge shows "0". A missing
        // complaint or cause selection becomes an empty string.
        if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
            String complaint_value, cause_value;
            if (SmartpanelHandler.getInstance().getSelectedComplaint() != null) {
                complaint_value = SmartpanelHandler.getInstance().getSelectedComplaint();
            } else {
                complaint_value = "";
            }
            if (SmartpanelHandler.getInstance().getSelectedCause() != null) {
                cause_value = SmartpanelHandler.getInstance().getSelectedCause();
            } else {
                cause_value = "";
            }

            // Reads the first service request without a size check, so the entity must carry at
            // least one request before a count is asked for.
            ServiceEntityRequest serviceEntityRequest = tempServiceEntity.getServiceRequests().get(0);
            // Each filter comes from the first product of that request, and only when that product
            // carries the code.
            if (serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0
                    && serviceEntityRequest.getProduct().get(0) != null && serviceEntityRequest.getProduct().get(0).getBrandCode() != null) {
                productfilter_brand = serviceEntityRequest.getProduct().get(0).getBrandCode();
            }
            if (serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0
                    && serviceEntityRequest.getProduct().get(0) != null && serviceEntityRequest.getProduct().get(0).getCategoryCode() != null) {
                productfilter_category = serviceEntityRequest.getProduct().get(0).getCategoryCode();
            }
            if (serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0
                    && serviceEntityRequest.getProduct().get(0) != null && serviceEntityRequest.getProduct().get(0).getSubCategoryCode() != null) {
                productfilter_sub_category = serviceEntityRequest.getProduct().get(0).getSubCategoryCode();
            }
            if (serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0
                    && serviceEntityRequest.getProduct().get(0) != null && serviceEntityRequest.getProduct().get(0).getModel() != null) {
                productfilter_model = serviceEntityRequest.getProduct().get(0).getModel();
            }

            Bundle bundle = new Bundle();
            GloabalSearch gloabalSearch;
            // For isAAGCO_Client, the search gets the brand, category and model filters through
            // the constructor and the entity name KnowledgePanel. Other clients use the
            // three-argument form and Knowledge. These names match those used when caching
            // attributes. The sub-category always goes in the bundle.
            if (isAAGCO_Client) {
                bool_string_concat_postdata = true;
                gloabalSearch = new GloabalSearch(mKeyWord, resultAttr, null, bool_string_concat_postdata, productfilter_brand, productfilter_category, productfilter_model);
                bundle.putString("entityName", "KnowledgePanel");
            }
            else {
                bool_string_concat_postdata = false;
                gloabalSearch = new GloabalSearch(mKeyWord, resultAttr, null);
                bundle.putString("entityName", "Knowledge");
            }
            // Complaint, cause and sub-category travel in the bundle under these keys for both
            // client types.
            bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
            bundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
            bundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE", productfilter_sub_category);
            // pageIndex 0 asks for the first page of results.
            bundle.putInt("pageIndex", 0);

            // The progress and badge views of the active activity are passed in so the search can
            // update them.
            if (SupportConstants.IS_IN_COPY_MODE) {
                gloabalSearch.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle, false, SupportCopyActivity.knowle_obj_badge_progress, SupportCopyActivity.knowle_obj_badge_number);
            }
            else {
                gloabalSearch.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle, false, SupportNewActivity.knowle_obj_badge_progress, SupportNewActivity.knowle_obj_badge_number);
            }


        } else {
            // Offline, the active activity's badge is set to "0".
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.knowle_obj_badge_number.setText("0");
            }
            else {
                SupportNewActivity.knowle_obj_badge_number.setText("0");
            }

        }

    }

    /**
     * Colors only the status icon, matching the status ignoring case. The first matching branch
     * wins, and an unknown status keeps the current color. The status must be non-null, which both
     * callers in onCreateView check before calling.
     */
    private void displayLocaleLabelsForStatus(String recordStatus) {
        if (recordStatus.equalsIgnoreCase("Draft")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_draft));
        } else if (recordStatus.equalsIgnoreCase("Deleted")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_deleted));
        }else if (recordStatus.equalsIgnoreCase("Closed")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_CLOSE));
        }
        else if (recordStatus.equalsIgnoreCase("Rejected")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_rejected));
        } else if (recordStatus.equalsIgnoreCase("Completed")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_completed));
        }

        else if (recordStatus.equalsIgnoreCase("Approved")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_approved));
        }

        else if (recordStatus.equalsIgnoreCase("Resolved") || recordStatus.equalsIgnoreCase("Resolved-WDF")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_resolved));
        }
        else if (recordStatus.equalsIgnoreCase("Registered")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_registered));
        }
        else if (recordStatus.equalsIgnoreCase("Pending")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_pending));
        }
        else if (recordStatus.equalsIgnoreCase("Open")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_open));
        }
        else if (recordStatus.equalsIgnoreCase("NeedInfo") || recordStatus.equalsIgnoreCase("Need Info") || recordStatus.equalsIgnoreCase("Open-Need Info")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_need_info));
        }
        else if (recordStatus.equalsIgnoreCase("Corrected")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_CORRECTED));
        }else if (recordStatus.equalsIgnoreCase("Authorized")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_AUTHORISED));
        }else if (recordStatus.equalsIgnoreCase("Received")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_RECEIVED));
        }else if (recordStatus.equalsIgnoreCase("Shipped")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_SHIPPED));
        }else if (recordStatus.equalsIgnoreCase("Repair Complete")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_REPAIR_COMPLETE));
        }else if (recordStatus.equalsIgnoreCase("Closed")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_CLOSE));
        }
        else if (recordStatus.equalsIgnoreCase("Under Review")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_UNDER_REVIEW));
        }
        else if (recordStatus.equalsIgnoreCase("Pending Estimates")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_PENDING_ESTIMATES));
        }
        else if (recordStatus.equalsIgnoreCase("WIP")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_WIP));
        }
        else if (recordStatus.equalsIgnoreCase("Pending Parts")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_PENDING_PARTS));
        }
        else if (recordStatus.equalsIgnoreCase("Pending Credit Approval")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_PENDING_CREDIT_APPROVAL));
        }
        else if (recordStatus.equalsIgnoreCase("Pending Scrap")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_PENDING_SCRAP));
        }
        else if (recordStatus.equalsIgnoreCase("Refurb Pending")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_REFURB_PENDING));
        }
        else if (recordStatus.equalsIgnoreCase("Estimate in Process")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_ESTIMATE_IN_PROCESS));
        }
        else if (recordStatus.equalsIgnoreCase("Repair Pending")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_REPAIR_PENDING));
        }

        else if (recordStatus.equalsIgnoreCase("In-Progress")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_IN_PROGRESS));
        }

        else if (recordStatus.equalsIgnoreCase("Re-Opened")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_RE_OPENED));
        }
        else if (recordStatus.equalsIgnoreCase("Assigned")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_IN_ASSIGNED));
        }
        else if (recordStatus.equalsIgnoreCase("Additional Info Required")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_ADDITIONAL_INFO_REQUIRED_NAME));
        }
        else if (recordStatus.equalsIgnoreCase("On Hold")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_ON_HOLD));
        }

        else if (recordStatus.equalsIgnoreCase("Awaiting Estimate Approval")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_AWAITING_ESTIMATE_APPROVAL));
        }
        else if (recordStatus.equalsIgnoreCase("Estimate Rejected")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_ESTIMATE_REJECT));
        }
        else if (recordStatus.equalsIgnoreCase("Denied")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_DINED));
        }
        else if (recordStatus.equalsIgnoreCase("Expired")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_EXPIRED));
        }

        else if (recordStatus.equalsIgnoreCase("Escalated")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_ESCALATED));
        }
        else if (recordStatus.equalsIgnoreCase("Product Issue")) {
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_PRODUCT_ISSUE));
        }

        else if (recordStatus.equalsIgnoreCase("New")) {
            // "New" is the last branch tried; anything after it keeps the existing color.
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.STATUS_NEW));
        }

    }

    /**
     * Configures the static action bar views of the active activity. The copy and new branches
     * mirror each other except for the close handler and the knowledge search text. The record id
     * shows the entity code, with a localized case label in front when
     * SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID is on. Without a code it shows a support label chosen by
     * isAAGCO_Client or by supportType 0 or 1; any other supportType leaves the text as it was.
     */
    private void setUpActionBar() {
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportCopyActivity.text_Record_id.setVisibility(View.VISIBLE);
            // The back arrow's text becomes the close icon string, so it shows as a close control.
            SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);

            if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
                    // For example, with case label "Case" and code "SR100" the id reads "Case
                    // SR100".
                    SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.locale_label_case, R.string.label_case) + " " + SupportProductDetails.getInstance().getServiceEntity().getEntityCode().toString());

                } else {
                    SupportCopyActivity.text_Record_id.setText(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                }
            } else {
                if (isAAGCO_Client) {
                    if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT))!=null){
                        SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)));

                    }
                    else{
                        SupportCopyActivity.text_Record_id.setText(R.string.support);

                    }

                }
                else {
                    // supportType 0 selects the product support label and 1 the parts support
                    // label, each with a localized value if available.
                    if (SupportSpecs.getInstance().supportType == 0) {

                        SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT, R.string.product_support));
                    } else if (SupportSpecs.getInstance().supportType == 1) {
                        SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT, R.string.Parts_support));
                    }
                }
            }

            // Copy-mode close returns to edit mode and restores the entity that the copy menu
            // action saved, so the original request is current again. The saved entity is then
            // cleared before finishing.
            SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SupportConstants.IS_IN_COPY_MODE = false;
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    if (SupportActionHandler.getInstance().getTempServiceEntity() != null) {
                        SupportProductDetails.getInstance().setServiceEntity(SupportActionHandler.getInstance().getTempServiceEntity());
                        SupportActionHandler.getInstance().setTempServiceEntity(null);
                    }
                    SupportSpecs.getInstance().activityInstance.finish();

                }
            });
            // Replaces any earlier listener on this shared static view with one that does nothing.
            SupportCopyActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            });

            // onClick Knowledge Object in action bar
            SupportCopyActivity.knowledgeObject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                    ServiceEntity tempServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
                    String searched_description = "";
                    // The search text comes from SmartpanelHandler. If it has none, the first
                    // request's complaint description is used, or an empty string if that is
                    // missing. The value is stored back into SmartpanelHandler so later searches
                    // see it.
                    if (SmartpanelHandler.getInstance().getSearchedText() != null) {
                        searched_description = SmartpanelHandler.getInstance().getSearchedText();
                    }else if(tempServiceEntity !=null && tempServiceEntity.getServiceRequests() != null && tempServiceEntity.getServiceRequests().size()>0 && tempServiceEntity.getServiceRequests().get(0) !=null){
                        if (tempServiceEntity.getServiceRequests().get(0).getComplaintDescription() != null) {
                            searched_description = tempServiceEntity.getServiceRequests().get(0).getComplaintDescription();
                        }else {
                            searched_description="";
                        }
                        SmartpanelHandler.getInstance().supporttypes.setSearchedText(searched_description);
                    }
                    String complaint_value, cause_value;
                    if (SmartpanelHandler.getInstance().getSelectedComplaint() != null) {
                        complaint_value = SmartpanelHandler.getInstance().getSelectedComplaint();
                    } else {
                        complaint_value = "";
                    }

                    if (SmartpanelHandler.getInstance().getSelectedCause() != null) {
                        cause_value = SmartpanelHandler.getInstance().getSelectedCause();
                    } else {
                        cause_value = "";
                    }
                    Bundle mBundle = new Bundle();
                    // The SMARTPANEL_SLIDING preference is set to true before the result screen
                    // opens.
                    CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                    mBundle.putString("type_of_search", "global_search");
                    mBundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                    mBundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                    mBundle.putString("LABEL_SEARCH_TEXT_VALUE", searched_description);
                    mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
                    mBundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    // Calling overridePendingTransition right after startActivity sets the slide
                    // animation for that transition. This happens only under the sliding result
                    // screen feature.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                        SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }

                }
            });
        }
        else{
            SupportNewActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportNewActivity.text_Record_id.setVisibility(View.VISIBLE);
            SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);


            if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
                    SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.locale_label_case, R.string.label_case) + " " + SupportProductDetails.getInstance().getServiceEntity().getEntityCode().toString());

                } else {
                    SupportNewActivity.text_Record_id.setText(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                }
            } else {

                if (isAAGCO_Client) {
                    if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT))!=null){
                        SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)));

                    }
                    else{
                        SupportNewActivity.text_Record_id.setText(R.string.support);

                    }

                }
                else {
                    if (SupportSpecs.getInstance().supportType == 0) {

                        SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT, R.string.product_support));
                    } else if (SupportSpecs.getInstance().supportType == 1) {
                        SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT, R.string.Parts_support));
                    }
                }
            }
            // In new mode, close only finishes the activity; no mode flags or entity are reset.
            SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    SupportSpecs.getInstance().activityInstance.finish();
                }
            });
            SupportNewActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            });
            SupportNewActivity.knowledgeObject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                    String complaint_value, cause_value;
                    if (SmartpanelHandler.getInstance().getSelectedComplaint() != null) {
                        complaint_value = SmartpanelHandler.getInstance().getSelectedComplaint();
                    } else {
                        complaint_value = "";
                    }

                    if (SmartpanelHandler.getInstance().getSelectedCause() != null) {
                        cause_value = SmartpanelHandler.getInstance().getSelectedCause();
                    } else {
                        cause_value = "";
                    }
                    Bundle mBundle = new Bundle();
                    CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                    mBundle.putString("type_of_search", "global_search");
                    mBundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                    mBundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                    // The search text is passed as is, so it can be null when SmartpanelHandler
                    // has none. The copy-mode handler differs here.
                    String searched_description = SmartpanelHandler.getInstance().getSearchedText();
                    mBundle.putString("LABEL_SEARCH_TEXT_VALUE", searched_description);
                    mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
                    mBundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                        SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }

                }
            });
        }
    }



    /**
     * Registers this fragment with NavigationHandler as the current one, which the refresh in
     * onCreateView relies on. It also sets the refresh flag and hides the spinner icon of the
     * active activity.
     */
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().setRefreshSavedFragment(true);
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
        }
        else {
            SupportNewActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Returns true only for a save or submit that passes validation. Every other item returns
     * false, including ones handled here. Lock info is copied onto the entity before any item is
     * handled. For example, a delete tap asks for confirmation and returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The superclass result is not used.
        super.onOptionsItemSelected(item);
        boolean flag = true;
        if (SupportActionHandler.getInstance().entityLockInfo != null) {
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(SupportActionHandler.getInstance().entityLockInfo);
        }
        if (item.getItemId() == R.id.support_save) {
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().saveData(SupportProductDetails.getInstance().getServiceEntity());
            }
            else {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                flag = false;
            }
        }
        else if (item.getItemId() == R.id.support_submit) {
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(SupportProductDetails.getInstance().getServiceEntity());
            }
            else {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                flag = false;
            }
        }
        else if (item.getItemId() == R.id.support_create_so) {

            // Create actions hand the shared entity to SupportActionHandler without client-side
            // validation.
            SupportActionHandler.getInstance().createServiceOrder(SupportProductDetails.getInstance().getServiceEntity());
            flag = false;
        }
        else if (item.getItemId() == R.id.support_create_claim) {

            SupportActionHandler.getInstance().createClaim(SupportProductDetails.getInstance().getServiceEntity());
            flag = false;
        }
        else if (item.getItemId() == R.id.support_create_sq) {

            SupportActionHandler.getInstance().createServiceQuote(SupportProductDetails.getInstance().getServiceEntity());
            flag = false;
        }

        else if (item.getItemId() == R.id.support_create_po) {

            SupportActionHandler.getInstance().requestGeneratePartsOrder();
            flag = false;
        }

        else if (item.getItemId() == R.id.support_create_return) {
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
            flag = false;
        }

        else if (item.getItemId() == R.id.support_copy) {
            // The current entity is kept so the copy-mode close and back handlers can restore it.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
            flag = false;
        }
        else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            flag = false;

        }
        else if (item.getItemId() == R.id.support_reopen) {
            SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
            flag = false;
        }  else {
            flag = false;
        }

        return flag;

    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Builds six fixed headers with their child titles: product has 3, request 4, customer,
        // requestor and parts none, and resolution 2. The map is a HashMap, so header order is
        // kept only in listDataHeader.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("PRODUCT");
        listDataHeader.add("REQUEST");
        listDataHeader.add("CUSTOMER");
        listDataHeader.add("REQUESTOR");
        listDataHeader.add("PARTS");
        listDataHeader.add("RESOLUTION");

        // Adding child data
        List<String> SUPPORT_PRODUCT = new ArrayList<String>();
        SUPPORT_PRODUCT.add("PRODUCT INFORMATION");
        SUPPORT_PRODUCT.add("ADDITIONAL INFORMATION");
        SUPPORT_PRODUCT.add("COMMENTS");

        List<String> SUPPORT_REQUEST = new ArrayList<String>();
        SUPPORT_REQUEST.add("REQUEST INFORMATION");
        SUPPORT_REQUEST.add("COMPLAINT INFORMATION");
        SUPPORT_REQUEST.add("CASUAL PART INFORMATION");
        SUPPORT_REQUEST.add("REQUEST ATTACHMENTS");

        List<String> SUPPORT_CUSTOMER = new ArrayList<String>();

        List<String> SUPPORT_REQUESTOR = new ArrayList<String>();

        List<String> SUPPORT_PARTS = new ArrayList<String>();

        List<String> SUPPORT_RESOLUTION = new ArrayList<String>();
        SUPPORT_RESOLUTION.add("RESOLUTION INFORMATION");
        SUPPORT_RESOLUTION.add("RESOLUTION ATTACHMENTS");


        // Header, child data
        listDataChild.put(listDataHeader.get(0), SUPPORT_PRODUCT);
        listDataChild.put(listDataHeader.get(1), SUPPORT_REQUEST);
        listDataChild.put(listDataHeader.get(2), SUPPORT_CUSTOMER);
        listDataChild.put(listDataHeader.get(3), SUPPORT_REQUESTOR);
        listDataChild.put(listDataHeader.get(4), SUPPORT_PARTS);
        listDataChild.put(listDataHeader.get(5), SUPPORT_RESOLUTION);
    }

    /**
     * back key listener
     *
     * @param rootView
     */
    public void addBackKeyListener(View rootView) {

        // Focus in touch mode plus an explicit request is what lets the root view receive key
        // events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = true;
                // Only the key release acts, so one back press runs the reset once. The press and
                // every other key return false and go on to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {

                    // This is the same reset as the copy-mode close: edit mode on, copy mode off,
                    // the saved entity restored and cleared, then the activity finishes.
                    SupportConstants.IS_IN_COPY_MODE = false;
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    if (SupportActionHandler.getInstance().getTempServiceEntity() != null) {
                        SupportProductDetails.getInstance().setServiceEntity(SupportActionHandler.getInstance().getTempServiceEntity());
                        SupportActionHandler.getInstance().setTempServiceEntity(null);
                    }
                    SupportSpecs.getInstance().getActivityInstance().finish();
                }
                else {
                    flag = false;
                }
                return flag;
            }
        });
    }

    private void initBrandPropertiesObject() {
        // Looks up branding by the class's full name. A missing entry falls back to a default
        // instance below.
        mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProperties == null) {
            mzSupportBrandProperties = new MZSupportBrandProperties();
        }
    }


    /**
     * Applies each branding value only when it is non-empty. The font name goes to the icon. Sizes
     * are parsed as floats and used by setTextSize as scaled pixels, so "14" gives 14sp. Colors go
     * through Color.parseColor, which accepts forms like "#FF0000" and throws
     * IllegalArgumentException for an unknown color. Status color and size also apply to the
     * request-type label.
     */
    public void applyBranding(View v) {
        if (mzSupportBrandProperties != null) {
            if (mzSupportBrandProperties.getRoundCircleFontName() != null && !mzSupportBrandProperties.getRoundCircleFontName().equals("")) {

                SupportBrandingHelper.changeBrandIcon(textIconBesideStatus, mzSupportBrandProperties.getRoundCircleFontName());
            }
            if (mzSupportBrandProperties.getRoundCircleFontSize() != null && !mzSupportBrandProperties.getRoundCircleFontSize().equals("")) {
                textIconBesideStatus.setTextSize(Float.parseFloat(mzSupportBrandProperties.getRoundCircleFontSize()));

            }

            if (mzSupportBrandProperties.getStatusTextColor() != null && !mzSupportBrandProperties.getStatusTextColor().equals("")) {
                statusTextView.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));
                text_request_type.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));
            }

            if (mzSupportBrandProperties.getStatusTextSize() != null && !mzSupportBrandProperties.getStatusTextSize().equals("")) {
                statusTextView.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));
                text_request_type.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));

            }
        }


    }

    /**
     * In edit mode or during a submit, certain statuses hand off to handleFieldsBasedOnStatus. For
     * isAAGCO_Client these are Resolved, Closed, Deleted and Resolved-WDF; for other clients,
     * Resolved, Pending and Resolved-WDF.
     */
    private void checkForEditMode(View v) {
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            ServiceEntity tempServiceEntity = SupportProductDetails.getInstance().getServiceEntity();

            if (tempServiceEntity != null && tempServiceEntity.getEntityStatus() != null) {
                if (isAAGCO_Client) {
                    if (tempServiceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || tempServiceEntity.getEntityStatus().equalsIgnoreCase("Closed") || tempServiceEntity.getEntityStatus().equalsIgnoreCase("Deleted")|| tempServiceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(v);
                    }

                }
                else {
                    if (tempServiceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || tempServiceEntity.getEntityStatus().equalsIgnoreCase("Pending") || tempServiceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(v);
                    }
                }
            }
        }
    }


    /**
     * Hides save for a Closed or Deleted status, read from the field set in onCreateView rather
     * than the local in checkForEditMode. For example, an isAAGCO_Client request in Closed loses
     * its save button, while one in Resolved keeps it.
     */
    private void handleFieldsBasedOnStatus(View v) {

        if (tempServiceEntity.getEntityStatus().equalsIgnoreCase("Closed") || tempServiceEntity.getEntityStatus().equalsIgnoreCase("Deleted")) {
            btnSave.setVisibility(View.GONE);
        }

    }

}
