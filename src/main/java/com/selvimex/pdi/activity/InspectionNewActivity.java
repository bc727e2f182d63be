/*
 * Hosts the screen where an inspection or PDI form is created or edited. onCreate may first set up
 * the shared InspectionSpecs from intent extras. It then reads the session's business entity,
 * builds a custom action bar and header, and either prepares a new form with defaults or completes
 * the existing one, before opening the summary fragment. The form itself lives on MainActivity's
 * instance: this activity changes it in place, and onPause/onResume stash and restore it along
 * with the current fragment. The options menu is rebuilt either from a roles JSON or from
 * privilege checks, with PDI rules when the selected source is SB_FORMS and inspection rules
 * otherwise.
 */
package com.selvimex.pdi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.ActionBarSpinner;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspSummaryDomain;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.adapter.InspActionBarParentSpinnerAdapter;
import com.selvimex.pdi.fragment.InspNewAttachmentsFragment;
import com.selvimex.pdi.fragment.InspSummeryFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionNewActivity extends Activity {
    /**
     * Assigned in both onCreate and onResume, so getInstance returns the activity that was created
     * or resumed most recently. setActionBarTitle and onActivityResult reach the record-id view
     * and the attachments fragment through it rather than through this.
     */
    static InspectionNewActivity activityInstance;
    public View commonHeader;
    public TextView text_actionbar_title, rightArrowIcon,leftArrowIcon,headerTitle, pageNoTXt;
    public ActionBarSpinner actionBarSpinner;
    public TextView actionBarSpinnerIcon, backArrowIcon;
    public LinearLayout actionBarTitleLayout, actionBarSpinnerLayout;
    /**
     * Summary groups from InspectionActionHandler that back the action-bar spinner. A spinner
     * position is used directly as an index into this list. The list is reloaded each time the
     * action bar is rebuilt, so the adapter and the list stay in step.
     */
    ArrayList<InspSummaryDomain> groupItemsList;
    /**
     * Same object as activityInstance but held per instance. It is the activity passed to
     * setFormContainerID and performEntityLockOperation in onResume.
     */
    InspectionNewActivity inspectionNewActivity;
    /**
     * Assigned from outside this class. onActivityResult forwards results with request code 1099
     * to it only while it is non-null.
     */
    public InspNewAttachmentsFragment inspNewAttachmentsFragment;
    public TextView text_Record_id;
    /**
     * The menu most recently inflated in onCreateOptionsMenu. handleInspectMenuItem looks up the
     * inspect item through it and does nothing while it is still null.
     */
    Menu menu_2;
    private UserSessionInfo userSessionInfo;
    /**
     * The two session codes start as "" and onCreate sets each one to the session business
     * entity's value, or "" when the session, its entity or that field is null.
     * processDefaultCustomerBEReferenceBasedOnlogin sends them as the lookup key. loginUser is
     * refilled from the TYPECODE preference inside the privilege methods.
     */
    private String loginUser, sessionInfoBETypeCode = "", sessionInfoBECode = "";
    public TextView text_support_cross_Image;

    /**
     * Fragment recorded from NavigationHandler in onPause. onResume refreshes it only when a
     * stashed form is being restored.
     */
    private Fragment currentFragment;

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Holds whatever form MainActivity had at the last onPause. onResume puts it back on
     * MainActivity unless the shared handler reports that onActivityResult was called.
     */
    private InspectionForm tempInspectionForm;

    public InspectionForm getTempInspectionForm() {
        return tempInspectionForm;
    }

    public void setTempInspectionForm(InspectionForm tempInspectionForm) {
        this.tempInspectionForm = tempInspectionForm;
    }

    /**
     * Static accessor for activityInstance, which fragments and the handlers in this class use to
     * reach the public action-bar views.
     */
    public static InspectionNewActivity getInstance() {
        return activityInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the instance references are assigned. When the
        // activity was started through nav utils, the shared InspectionSpecs is therefore
        // initialised before anything below reads typeFace, selectedSrc or the container id.
        checkAndInitializeCommonProps();
        activityInstance = this;
        inspectionNewActivity = this;
        super.onCreate(savedInstanceState);
        // The branding theme is applied before setContentView so that the layout is inflated with
        // it.
        CXBranding.getInstance().setAppTheme(InspectionNewActivity.this, R.style.BlueActionBarTheme2);
        setContentView(R.layout.activity_inspection_new);
        // Registers the content frame as the fragment container. moveToSummeryFragment later reads
        // it back through getContainer_ID.
        InspectionSpecs.getInstance().setFormContainerID(this,R.id.content_frame_insp_new);
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance());
        // Example: a session entity with typeCode "dealer" and a null code gives
        // sessionInfoBETypeCode "dealer" and sessionInfoBECode "". Neither field ends up null.
        sessionInfoBETypeCode = userSessionInfo != null && userSessionInfo.getBusinessEntity() != null
                && userSessionInfo.getBusinessEntity().getTypeCode() != null ? userSessionInfo
                .getBusinessEntity().getTypeCode() : "";
        sessionInfoBECode = userSessionInfo != null && userSessionInfo.getBusinessEntity() != null
                && userSessionInfo.getBusinessEntity().getCode() != null ? userSessionInfo
                .getBusinessEntity().getCode() : "";
        // Order matters here. setUpActionBar creates the spinner and layouts that
        // setAdapterForActionBarSpinner attaches to. setValuesBasedOnMode puts a form on
        // MainActivity, and the asynchronous equipment lookup below writes into that form.
        setUpActionBar();
        initHeaderViews();
        setValuesBasedOnMode();
        groupItemsList = InspectionActionHandler.getInstance().getGroupList();
        setAdapterForActionBarSpinner();
        // The equipment lookup starts only when the InspectionSpecs activity's intent has extras
        // containing a "prod_info_bundle" bundle with a non-null "Product Serial" string. Its
        // result arrives later and replaces the form's first equipment entry.
        if (InspectionSpecs.getActivityInstance() != null && InspectionSpecs.getActivityInstance().getIntent().getExtras() != null
                && InspectionSpecs.getActivityInstance().getIntent().getExtras().getBundle("prod_info_bundle")!= null
                        && InspectionSpecs.getActivityInstance().getIntent().getExtras()
                        .getBundle("prod_info_bundle").getString("Product Serial") != null) {
            getInspectionEquipments(InspectionSpecs.getActivityInstance().getIntent().getExtras()
                    .getBundle("prod_info_bundle").getString("Product Serial"));
        }
        // Each opening starts with an empty server message list and an empty validation map on the
        // shared handler.
        InspectionActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
        InspectionActionHandler.getInstance().setValidationMap(new HashMap<>());
        // The summary fragment is always the first screen shown, whichever mode the form is in.
        moveToSummeryFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityInstance = this;
        inspectionNewActivity = this;
        InspectionSpecs.getInstance().setFormContainerID(inspectionNewActivity,R.id.content_frame_insp_new);
        // On the first onResume after onCreate, tempInspectionForm is still null, so only the
        // references and the container id are refreshed. The restore path runs only after a pause
        // has stashed a form and while isOnactivityResultCalled is false.
        if (getTempInspectionForm() != null && !InspectionActionHandler.getInstance().isOnactivityResultCalled) {
            MainActivity.getMainActivityInstance().setInspectionForm(getTempInspectionForm());
            // A form with an id is treated as saved, so edit mode is switched on. Nothing in this
            // class switches it back off.
            if( MainActivity.getMainActivityInstance().getInspectionForm()!=null && MainActivity.getMainActivityInstance().getInspectionForm().getId()!=null){
                InspConstants.IS_IT_IN_EDIT_MODE = true;
            }
            // Rebuilding the action bar inflates new views, so the spinner adapter and click
            // listeners must be attached again. That is why setAdapterForActionBarSpinner follows.
            setUpActionBar();
            groupItemsList = InspectionActionHandler.getInstance().getGroupList();
            setAdapterForActionBarSpinner();
            // An entity lock is requested only for a saved form, and only when MainActivity holds
            // no lock token yet. Resuming while a lock is already held therefore sends no second
            // request.
            if (MainActivity.getMainActivityInstance().getInspectionForm() != null
                    && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null
                    && MainActivity.getMainActivityInstance().entityLockedToken == null) {
                InspectionActionHandler.getInstance().performEntityLockOperation(inspectionNewActivity,true,false,MainActivity.getMainActivityInstance().getInspectionForm(),null,false,false);
            }

            if( getCurrentFragment() != null){
                // Re-displays the fragment recorded at pause time, using the fragment manager of
                // the InspectionSpecs activity rather than this activity's own.
                NavigationHandler.getInstance().refreshFragment( InspectionSpecs.getInstance().getActivityInstance().getFragmentManager(),  InspectionSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),  getCurrentFragment());
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Both values are captured on every pause. The next onResume therefore restores whatever
        // form MainActivity held at that moment, even if another screen replaced it in between.
        setTempInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
        setCurrentFragment( NavigationHandler.getInstance().getCurrentFragment());
    }

    private void checkAndInitializeCommonProps(){
        // Runs only when the intent carries SB_NAME and FROM_NAV_UTILS is true.
        // IS_IT_NEW_INSPECTION can only be set to true here, so a true value left from earlier
        // stays true when the extra is absent.
        if(getIntent().getStringExtra("SB_NAME")!=null && getIntent().getBooleanExtra("FROM_NAV_UTILS", false)){
            if (getIntent().getBooleanExtra("IS_IT_NEW_INSPECTION", false)) {
                InspConstants.IS_IT_NEW_INSPECTION = true;
            }
            InspectionSpecs.getInstance().initCommonFeatures(this, R.id.content_frame_insp_new, getIntent().getStringExtra("SB_NAME"));
        }
    }

    private void initHeaderViews() {
        // Binds the header views from the content layout. Both arrow TextViews use the shared
        // InspectionSpecs typeface.
        leftArrowIcon = (TextView) findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        pageNoTXt = (TextView) findViewById(R.id.pageNoTXt);
        commonHeader = findViewById(R.id.commonHeader);
    }

    private void setDefaultValues() {
        try {
            // The form here is the empty one that createNewInspectionForm has just put on
            // MainActivity. initInspectionFormOBJ gives it a requestor and an equipment owner,
            // which the assignments below rely on, and starts the business-entity lookup.
            InspectionForm form = MainActivity.getMainActivityInstance().getInspectionForm();
            this.initInspectionFormOBJ(form);
            if (CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                // Only for the tenant code csmd, compared case-insensitively, is the inspection
                // type fixed to "End of Line".
                form.setInspectionType("End of Line");
            }
            if (form != null) {
                // A new form starts in the localized draft status from resources. The privilege
                // and view-only checks later use this status.
                form.setInspectionStatus(getString(R.string.draft));
                // The category follows the selected source: "SB_FORMS" gives "PDI" and
                // "SB_INSPECTION" gives "InspectionForm". Any other source leaves the category
                // unset.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                    form.setFormCategory("PDI");
                } else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
                    form.setFormCategory("InspectionForm");
                }
                form.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getName());
                InspectionFormRequestor formRequestor = form.getRequestor();
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance());
                // The requestor type code is copied whenever it is present. Code and name are
                // copied only when the session group name is not "company". For the name, the
                // entity's non-empty name wins; otherwise the first intl entry's name is used.
                // Example: name "" with intl [{name:"North"}] gives "North".
                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                    if (userSessionInfo.getBusinessEntity().getTypeCode() != null) {
                        formRequestor.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
                    }
                    if (!CommonUtilities.getInstance().getGroupName(InspectionSpecs.getActivityInstance()).equalsIgnoreCase("company")) {
                        if (userSessionInfo.getBusinessEntity().getCode() != null) {
                            formRequestor.setCode(userSessionInfo.getBusinessEntity().getCode());
                        }
                        if (userSessionInfo.getBusinessEntity().getName() != null && !userSessionInfo.getBusinessEntity().getName().isEmpty()) {
                            formRequestor.setName(userSessionInfo.getBusinessEntity().getName());
                        } else if (userSessionInfo.getBusinessEntity().getIntl() != null && userSessionInfo.getBusinessEntity().getIntl().size() > 0 && userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null) {
                            formRequestor.setName(userSessionInfo.getBusinessEntity().getIntl().get(0).getName());
                        }
                    }
                }

                // The owner code is cleared to an empty string. When the entity properties define
                // catalog_customer_type, the owner type becomes that catalog's default value.
                if (form.getEquipmentOwner() != null) {
                    form.getEquipmentOwner().setCode("");
                    if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type") != null) {
                        form.getEquipmentOwner().setTypeCode(InspectionActionHandler.getInstance().getCatalogDefaultValue(InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type")));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failure partway through leaves the form
            // with only the defaults set before that point.
            e.printStackTrace();
        }
    }

    private void createNewInspectionForm() {
        // Replaces MainActivity's form with a blank one, dropping whatever form MainActivity held
        // before.
        InspectionForm form = new InspectionForm();
        MainActivity.getMainActivityInstance().setInspectionForm(form);
    }

    public void initInspectionFormOBJ(InspectionForm form) {
        // A null form does nothing, and no business-entity lookup is started. Otherwise an
        // existing requestor or owner is kept and only missing ones are created, so calling this
        // on an edited form keeps its data.
        if (form != null) {
            InspectionFormEquipmentOwner equipmentOwner = null;
            if (form.getRequestor() == null) {
                InspectionFormRequestor formRequestor = new InspectionFormRequestor();
                form.setRequestor(formRequestor);
            }
            if (form.getEquipmentOwner() == null) {
                equipmentOwner = new InspectionFormEquipmentOwner();
            } else {
                equipmentOwner = form.getEquipmentOwner();
            }
            form.setEquipmentOwner(equipmentOwner);

            // The lookup is asynchronous. When it completes, its callback writes into whichever
            // form MainActivity holds at that time, not necessarily the form passed in here.
            processDefaultCustomerBEReferenceBasedOnlogin();

        }
    }

    private void processDefaultCustomerBEReferenceBasedOnlogin() {
        try {
            // Only the BusinessEntity completion callback does anything. The start callback and
            // the MizeResponse completion callback are empty.
            BusinessEntityListener beListener = new BusinessEntityListener() {

                @Override
                public void onBusinessEntityTaskStarted() {
                }

                @Override
                public void onBusinessEntityTaskCompleted(
                        MizeResponse mizeResponse) {

                }

                @Override
                public void onBusinessEntityTaskCompleted(
                        BusinessEntity businessEntity) {
                    // Attaches the returned entity to the equipment owner of MainActivity's
                    // current form. This relies on the form and its owner still being present when
                    // the callback fires.
                    MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().setBusinessEntity(businessEntity);

                }
            };
            // Both codes are non-null by construction, being empty when the session lacks them.
            // The request is built under the bundle keys "code" and "typeCode" and sent through
            // the InspectionSpecs activity.
            if (sessionInfoBETypeCode != null && sessionInfoBECode != null) {
                Bundle businessEntity = new Bundle();
                businessEntity.putString("code", sessionInfoBECode);
                businessEntity.putString("typeCode", sessionInfoBETypeCode);
                RetrieveBusinessEntity retrieveBE = new RetrieveBusinessEntity(beListener);
                retrieveBE.getBusinessEntity(InspectionSpecs.getActivityInstance(), businessEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setValuesBasedOnMode() {
        // In edit mode MainActivity's form is kept and only its missing parts are filled in.
        // Otherwise a fresh form replaces it and the new-form defaults are applied.
        if (InspConstants.IS_IT_IN_EDIT_MODE) {
            initInspectionFormOBJ(MainActivity.getMainActivityInstance().getInspectionForm());
        } else {
            createNewInspectionForm();
            setDefaultValues();
        }
    }

    private void setAdapterForActionBarSpinner() {

        // The adapter is built over groupItemsList as it stands at this call, using the
        // InspectionSpecs activity as context.
        InspActionBarParentSpinnerAdapter srActionBarParentSpinnerAdapter = new InspActionBarParentSpinnerAdapter(InspectionSpecs.getInstance()
                .getActivityInstance(), groupItemsList);
        actionBarSpinner.setAdapter(srActionBarParentSpinnerAdapter);
        // Registered through setOnItemSelectedEvenIfUnchangedListener. Each callback passes the
        // code of the group at the selected position to goToFragment.
        actionBarSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Nothing happens when the list is null or empty, or when the entry or its code is
                // null.
                if (groupItemsList != null && groupItemsList.size() > 0) {
                    if (groupItemsList.get(position) != null && groupItemsList.get(position).getCode() != null) {
                        InspectionActionHandler.getInstance().goToFragment(groupItemsList.get(position).getCode());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        actionBarTitleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title opens the spinner only when no fragment is tagged with the
                // summary fragment's class name, or when that fragment is not visible. While the
                // summary screen is showing, the tap does nothing.
                if (getFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.InspSummeryFragment") == null
                        || getFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.InspSummeryFragment").isVisible() == false) {
                    actionBarSpinner.performClick();
                }
            }
        });

        actionBarSpinnerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same gate as the title tap, so the dropdown stays closed while the summary
                // fragment is visible.
                if (getFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.InspSummeryFragment") == null
                        || getFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.InspSummeryFragment").isVisible() == false) {

                    actionBarSpinner.performClick();
                }
            }
        });
    }

    public void moveToSummeryFragment() {
        // A new InspSummeryFragment is created on every call and placed in the container
        // registered through setFormContainerID.
        NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                getFragmentManager(), getFragmentManager().beginTransaction(), new InspSummeryFragment());


    }

    private void setUpActionBar() {
        // Home, title and up display are all turned off, so only the custom view appears in the
        // bar.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Every call inflates a new custom view and replaces all the public view fields. Listeners
        // attached before the call stay on the old views, so setAdapterForActionBarSpinner must be
        // called again afterwards.
        View customViewActionBar = mInflater.inflate(R.layout.insepection_new_custom_actionbar, null);

        actionBarSpinner = (ActionBarSpinner) customViewActionBar.findViewById(R.id.actionBarSpinner);
        actionBarSpinnerIcon = (TextView)customViewActionBar.findViewById(R.id.insp_sub_modules_dropdown_img);
        actionBarSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.insp_text_actionbar_title);
        actionBarTitleLayout = (LinearLayout) customViewActionBar.findViewById(R.id.insp_layout_Record_id_title);

        actionBarSpinnerLayout = (LinearLayout) customViewActionBar.findViewById(R.id.inspActionBarSpinnerLayout);
        backArrowIcon = (TextView) customViewActionBar.findViewById(R.id.text_insp_cross_Image);
        backArrowIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        actionBarSpinner = (ActionBarSpinner) customViewActionBar.findViewById(R.id.actionBarSpinner);

        text_Record_id = (TextView) customViewActionBar.findViewById(R.id.insp_text_Record_id);
        // Installs the inflated view and enables custom display. The branding calls below then
        // colour the same views.
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

        CXBranding.getInstance().setActionBarBackArrowColor(this, actionBarSpinnerIcon);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, backArrowIcon);
        CXBranding.getInstance().setActionBarTitleColor(this, text_Record_id);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Clearing first keeps repeated menu invalidation from stacking duplicate items before the
        // resource is inflated again.
        menu.clear();
        getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
        // Stored before the privilege methods run, because each of them calls
        // handleInspectMenuItem, which finds the inspect item through this field.
        menu_2 = menu;

        MenuItem item_download = menu.findItem(R.id.download);
        MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
        MenuItem printFullForm = menu.findItem(R.id.printFullForm);
        MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
        MenuItem item_createQuote = menu.findItem(R.id.createQuote);
        MenuItem item_createSO = menu.findItem(R.id.createSO);
        MenuItem item_createClaim = menu.findItem(R.id.createClaim);

        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_copy = menu.findItem(R.id.copy);
        displayLocaleLabelsForOptionsMenu(menu);
        MenuItem item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this, item_overflow_menu_icon);

        // The roles JSON decides the rule set. When it is present, the function-based methods are
        // used; when it is null, the privilege-check methods are used along with the extra rules
        // below. The PDI variants apply only for source SB_FORMS; every other source gets the
        // inspection variants.
        String accessControlTokenFile = Utils.getInstance().getMenuOptionsRolesJson(this);

        if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
            if(accessControlTokenFile != null){
                enablePDIOptionMenusBasedOnFunctions(menu);
            }else {
                checkPrivilegesForPDI(menu);
            }
        }else{
            if(accessControlTokenFile != null){
                enableInspOptionMenusBasedOnFunctions(menu);
            }else{
                checkPrivilegesForInspection(menu);
            }
        }

        // These rules apply only without a roles JSON. The function-based methods already set
        // print and create items themselves.
        if(accessControlTokenFile == null) {
            // For a saved form, with the ENABLE_ENTITY_LOCK feature on and isOutsideEntityLock set
            // on MainActivity, delete, save and submit are hidden whatever the privilege checks
            // showed.
            if( MainActivity.getMainActivityInstance()!=null && MainActivity.getMainActivityInstance().getInspectionForm()!=null && MainActivity.getMainActivityInstance().getInspectionForm().getId()!= null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null && String.valueOf(MainActivity.getMainActivityInstance().getInspectionForm().getId()) != null &&
                    AccessControlManager.getInstance().isFeatureIncluded(InspectionNewActivity.this, "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock){
                item_delete.setVisible(false);
                item_save.setVisible(false);
                item_submit.setVisible(false);
            }

            InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
            if (inspectionForm != null && inspectionForm.getId() != null) {

                // The PDF, full-form and blank print items appear only with the FEATURE_PRINT_PDF
                // feature and a connection. Download is hidden in both branches.
                if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_PRINT_PDF") && MainActivity.getMainActivityInstance().connectedToInternet()) {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(true);
                    printFullForm.setVisible(true);
                    item_print_blank_pdf.setVisible(true);
                } else {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(false);
                    printFullForm.setVisible(false);
                    item_print_blank_pdf.setVisible(false);
                }

                // Quote, sales order and claim creation appear only for source SB_INSPECTION in
                // edit mode when the tenant code is not csmd. Every other case hides all three.
                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")&& InspConstants.IS_IT_IN_EDIT_MODE) {
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                        item_createQuote.setVisible(false);
                        item_createSO.setVisible(false);
                        item_createClaim.setVisible(false);
                    } else {
                        item_createQuote.setVisible(true);
                        item_createSO.setVisible(true);
                        item_createClaim.setVisible(true);
                    }
                }else {
                    item_createQuote.setVisible(false);
                    item_createSO.setVisible(false);
                    item_createClaim.setVisible(false);
                }
                // The filter print item is shown for SB_INSPECTION on a saved form. For other
                // sources it is not touched here and keeps its state from the menu resource.
                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){
                    printFilterForm.setVisible(true);
                }
            } else {
                // A form without an id hides every print, download and create item.
                item_download.setVisible(false);
                printFilterForm.setVisible(false);
                printFullForm.setVisible(false);
                item_print_pdf.setVisible(false);
                item_print_blank_pdf.setVisible(false);
                item_createQuote.setVisible(false);
                item_createSO.setVisible(false);
                item_createClaim.setVisible(false);
            }
        }

        // This offline pass runs last, so it overrides both rule sets. Save, approve, need-info,
        // reject and completed are not touched, so a completed item shown by the offline CMPLTD
        // check remains visible.
        if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
            item_download.setVisible(false);
            printFilterForm.setVisible(false);
            printFullForm.setVisible(false);
            item_print_pdf.setVisible(false);
            item_print_blank_pdf.setVisible(false);
            item_createQuote.setVisible(false);
            item_createSO.setVisible(false);
            item_createClaim.setVisible(false);
            item_submit.setVisible(false);
            item_delete.setVisible(false);
            item_copy.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    private void displayLocaleLabelsForOptionsMenu(Menu menu) {
        // Each of the eight workflow items gets its title from LocalizationHelper, which is passed
        // two string resources per item.
        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_approve = menu.findItem(R.id.approve);
        MenuItem item_needInfo = menu.findItem(R.id.needInfo);
        MenuItem item_reject = menu.findItem(R.id.reject);
        MenuItem item_completed = menu.findItem(R.id.completed);

        item_save.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Save,R.string.Save));
        item_submit.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Submit,R.string.submit));
        item_copy.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.LOCALE_LABEL_COPY,R.string.copy));
        item_delete.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.LOCALE_LABEL_DELETE,R.string.delete));
        item_approve.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Approve,R.string.approved));
        item_needInfo.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.LOCALE_LABEL_NEED_INFO,R.string.needinfo));
        item_reject.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Reject,R.string.reject));
        item_completed.setTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Completed,R.string.completed));
    }

    private void checkPrivilegesForInspection(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_approve = menu.findItem(R.id.approve);
        MenuItem item_needInfo = menu.findItem(R.id.needInfo);
        MenuItem item_reject = menu.findItem(R.id.reject);
        MenuItem item_completed = menu.findItem(R.id.completed);

        // Approve, need-info, reject and completed start hidden. Completed is never shown again by
        // this method.
        item_approve.setVisible(false);
        item_needInfo.setVisible(false);
        item_reject.setVisible(false);
        item_completed.setVisible(false);
        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

        // With a null form or a null status nothing below runs, so save, submit, copy and delete
        // keep their state from the menu resource.
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            // Save depends only on the INSP_SAVE privilege for the current status. Submit, copy,
            // delete and approve also require the form to have an id.
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_SAVE", "INSP_SAVE_STATUS", inspectionForm.getInspectionStatus())) {
                item_save.setVisible(true);
            } else {
                item_save.setVisible(false);

            }

            if(inspectionForm.getId() != null){
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_SUBMIT", "INSP_SUBMIT_STATUS", inspectionForm.getInspectionStatus())) {
                item_submit.setVisible(true);
                } else {
                    item_submit.setVisible(false);

                }
            } else{
                item_submit.setVisible(false);
            }

            // Called between the privilege checks so the inspect item is updated on menu_2, which
            // already refers to this menu.
            handleInspectMenuItem();

            if(inspectionForm.getId() != null){
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_COPY", "INSP_COPY_STATUS", inspectionForm.getInspectionStatus())) {
                    item_copy.setVisible(true);
                } else {
                    item_copy.setVisible(false);

                }
            } else{
                item_copy.setVisible(false);
            }

            if(inspectionForm.getId() != null){
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_DELETE", "INSP_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                    item_delete.setVisible(true);
                } else {
                    item_delete.setVisible(false);

                }
            } else{
                item_delete.setVisible(false);
            }

            if(inspectionForm.getId() != null){
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus())) {
                    item_approve.setVisible(true);
                } else {
                    item_approve.setVisible(false);
                }
            } else{
                item_approve.setVisible(false);
            }

            String status = "";

            if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                status = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
            } else {
                status = MainActivity.getMainActivityInstance().getFormStatus();
            }

            // For saved forms, this status table overrides the privilege results for save, submit,
            // approve, need-info and reject. Copy and delete keep their privilege results.
            // Example: a non-dealer user with status "Pending" gets save, approve, need-info and
            // reject shown, and submit hidden, even if INSP_APPROVE was denied above.
            if (inspectionForm.getId() != null) {
                loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
                // The dealer branch differs from the other only in that "Pending" falls into the
                // hide-all case.
                if (loginUser.equals("dealer")) {
                    if (status.equals("Draft") || status.equals("NeedInfo") || status.equals("Need Info")) {
                        item_save.setVisible(true);
                        item_submit.setVisible(true);
                        item_approve.setVisible(false);
                        item_needInfo.setVisible(false);
                        item_reject.setVisible(false);
                    } else {
                        item_save.setVisible(false);
                        item_submit.setVisible(false);
                        item_approve.setVisible(false);
                        item_needInfo.setVisible(false);
                        item_reject.setVisible(false);
                    }
                } else {
                    if (status.equals("Draft") || status.equals("NeedInfo") || status.equals("Need Info")) {
                        item_save.setVisible(true);
                        item_submit.setVisible(true);
                        item_approve.setVisible(false);
                        item_needInfo.setVisible(false);
                        item_reject.setVisible(false);
                    } else if (status.equals("Pending")) {
                        item_save.setVisible(true);
                        item_submit.setVisible(false);
                        item_approve.setVisible(true);
                        item_needInfo.setVisible(true);
                        item_reject.setVisible(true);
                    } else {
                        item_save.setVisible(false);
                        item_submit.setVisible(false);
                        item_approve.setVisible(false);
                        item_needInfo.setVisible(false);
                        item_reject.setVisible(false);
                    }
                }
            }
        }
    }

    private boolean determineIsViewOnly(String accessControlTokenFile, String inspectionStatus, boolean isColleagueAdmin) {
        boolean isViewOnly = false;
        // isColleague is the IS_USER option for the current status, using module "PDI" for source
        // SB_FORMS and "Inspection" otherwise.
        boolean isColleague = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS") ? "PDI" : "Inspection", "IS_USER", inspectionStatus);

        // Approved, Deleted and Rejected are always view-only. A user with IS_USER is view-only in
        // any status except NeedInfo and Draft. Someone who is neither admin nor user is always
        // view-only. Example: status "Pending" with isColleague true gives view-only; "Draft" with
        // only isColleagueAdmin true stays editable.
        if (inspectionStatus.equalsIgnoreCase("Approved") || inspectionStatus.equalsIgnoreCase("Deleted") || inspectionStatus.equalsIgnoreCase("Rejected")) {
            isViewOnly = true;
        } else if (isColleague && !inspectionStatus.equalsIgnoreCase("NeedInfo") && !inspectionStatus.equalsIgnoreCase("Draft")) {
            isViewOnly = true;
        } else if (!isColleagueAdmin && !isColleague) {
            isViewOnly = true;
        }
        return isViewOnly;
    }

    private void enableInspOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isConnectedToIntent = ConnectionManager.getInstance().isInternetAvailable(InspectionNewActivity.this);
        String accessControlTokenFile = Utils.getInstance().getMenuOptionsRolesJson(InspectionNewActivity.this);
        // Admin status and view-only are worked out once for the current status. View-only is
        // false whenever the status is null, because determineIsViewOnly is then not called.
        boolean isColleagueAdmin = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "Inspection", "IS_ADMIN", inspectionForm.getInspectionStatus());
        boolean isViewOnly = inspectionForm.getInspectionStatus() != null && determineIsViewOnly(accessControlTokenFile, inspectionForm.getInspectionStatus(), isColleagueAdmin);
        boolean isSaveEnabledForStatus = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "Inspection", "SAVE", inspectionForm.getInspectionStatus());

        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_approve = menu.findItem(R.id.approve);
        MenuItem item_needInfo = menu.findItem(R.id.needInfo);
        MenuItem item_reject = menu.findItem(R.id.reject);
        MenuItem item_completed = menu.findItem(R.id.completed);

        MenuItem item_download = menu.findItem(R.id.download);
        MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
        MenuItem item_createQuote = menu.findItem(R.id.createQuote);
        MenuItem item_createSO = menu.findItem(R.id.createSO);
        MenuItem item_createClaim = menu.findItem(R.id.createClaim);

        // All fourteen managed items start hidden and are switched on selectively below.
        // printFilterForm and printFullForm are not handled by this method.
        item_createSO.setVisible(false);
        item_createClaim.setVisible(false);
        item_save.setVisible(false);
        item_submit.setVisible(false);
        item_copy.setVisible(false);
        item_delete.setVisible(false);
        item_download.setVisible(false);
        item_print_pdf.setVisible(false);
        item_print_blank_pdf.setVisible(false);
        item_createQuote.setVisible(false);
        item_approve.setVisible(false);
        item_needInfo.setVisible(false);
        item_reject.setVisible(false);
        item_completed.setVisible(false);

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {

            handleInspectMenuItem();

            // Actions that need a stored record require a positive id. Copy here needs only the
            // COPY option and works offline.
            if (inspectionForm.getId() != null && inspectionForm.getId() > 0) {
                if (Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "Inspection", "COPY", inspectionForm.getInspectionStatus())) {
                    item_copy.setVisible(true);
                }
                // Need-info, reject, delete, approve and submit each need a connection, a form
                // that is not view-only and their own option for the current status.
                if (isConnectedToIntent && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "Inspection", "NEED_INFO", inspectionForm.getInspectionStatus())) {
                    item_needInfo.setVisible(true);
                }
                if (isConnectedToIntent && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "Inspection", "RJCT", inspectionForm.getInspectionStatus())) {
                    item_reject.setVisible(true);
                }
                if (isConnectedToIntent && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "Inspection", "DELETE", inspectionForm.getInspectionStatus())) {
                    item_delete.setVisible(true);
                }
                if (isConnectedToIntent && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "Inspection", "CREATE_QUOTE", inspectionForm.getInspectionStatus())) {
                    item_createQuote.setVisible(true);
                }
                // This block overrides the CREATE_QUOTE result above. For SB_INSPECTION in edit
                // mode with a tenant other than csmd, quote is shown regardless of connection or
                // option; in every other case it is hidden.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE) {
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                        item_createQuote.setVisible(false);
                    } else {
                        item_createQuote.setVisible(true);
                    }
                } else {
                    item_createQuote.setVisible(false);
                }

                if (isConnectedToIntent && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "Inspection", "APPR", inspectionForm.getInspectionStatus())) {
                    item_approve.setVisible(true);
                }
                if (isConnectedToIntent && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "Inspection", "SUBMIT", inspectionForm.getInspectionStatus())) {
                    item_submit.setVisible(true);
                }
                // Online, PDF and blank-PDF printing are offered and download stays hidden.
                if (isConnectedToIntent) {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(true);
                    item_print_blank_pdf.setVisible(true);
                }

            }
            // Save does not depend on the id. Example: an admin with status "Pending" and SAVE
            // disabled, who is not a user, is not view-only, so save is shown through the
            // admin-and-Pending clause.
            if (!isViewOnly && (isSaveEnabledForStatus || (isColleagueAdmin && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                item_save.setVisible(true);
            }
            // Completed appears only while offline, and only when CMPLTD is enabled for the
            // status. The later offline pass in onCreateOptionsMenu leaves it visible.
            if (!isConnectedToIntent && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "Inspection", "CMPLTD", inspectionForm.getInspectionStatus())) {
                item_completed.setVisible(true);
            }

        }
    }

    private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isConnectedToIntent = ConnectionManager.getInstance().isInternetAvailable(InspectionNewActivity.this);
        String accessControlTokenFile = Utils.getInstance().getMenuOptionsRolesJson(InspectionNewActivity.this);
        // The same rules as the inspection version, with module key "PDI". Copy also needs a
        // connection here, and quote follows only the CREATE_QUOTE option plus a connection, with
        // no source or tenant rule.
        boolean isColleagueAdmin = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "PDI", "IS_ADMIN", inspectionForm.getInspectionStatus());
        boolean isViewOnly = inspectionForm.getInspectionStatus() != null && determineIsViewOnly(accessControlTokenFile, inspectionForm.getInspectionStatus(), isColleagueAdmin);
        boolean isSaveEnabledForStatus = Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "PDI", "SAVE", inspectionForm.getInspectionStatus());
        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_approve = menu.findItem(R.id.approve);
        MenuItem item_needInfo = menu.findItem(R.id.needInfo);
        MenuItem item_reject = menu.findItem(R.id.reject);
        MenuItem item_completed = menu.findItem(R.id.completed);

        MenuItem item_download = menu.findItem(R.id.download);
        MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
        MenuItem item_createQuote = menu.findItem(R.id.createQuote);
        MenuItem item_createSO = menu.findItem(R.id.createSO);
        MenuItem item_createClaim = menu.findItem(R.id.createClaim);

        item_createSO.setVisible(false);
        item_createClaim.setVisible(false);
        item_save.setVisible(false);
        item_submit.setVisible(false);
        item_copy.setVisible(false);
        item_delete.setVisible(false);
        item_download.setVisible(false);
        item_print_pdf.setVisible(false);
        item_print_blank_pdf.setVisible(false);
        item_createQuote.setVisible(false);
        item_approve.setVisible(false);
        item_needInfo.setVisible(false);
        item_reject.setVisible(false);
        item_completed.setVisible(false);

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {

            handleInspectMenuItem();

            if (inspectionForm.getId() != null && inspectionForm.getId() > 0) {
                // Unlike the inspection variant, copying a PDI form needs a connection as well as
                // the COPY option.
                if (isConnectedToIntent && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "PDI", "COPY", inspectionForm.getInspectionStatus())) {
                    item_copy.setVisible(true);
                }
                if (isConnectedToIntent && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "PDI", "NEED_INFO", inspectionForm.getInspectionStatus())) {
                    item_needInfo.setVisible(true);
                }
                if (isConnectedToIntent && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "PDI", "RJCT", inspectionForm.getInspectionStatus())) {
                    item_reject.setVisible(true);
                }
                if (isConnectedToIntent && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "PDI", "DELETE", inspectionForm.getInspectionStatus())) {
                    item_delete.setVisible(true);
                }
                if (isConnectedToIntent && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "PDI", "CREATE_QUOTE", inspectionForm.getInspectionStatus())) {
                    item_createQuote.setVisible(true);
                }
                if (isConnectedToIntent && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "PDI", "APPR", inspectionForm.getInspectionStatus())) {
                    item_approve.setVisible(true);
                }
                if (isConnectedToIntent && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "PDI", "SUBMIT", inspectionForm.getInspectionStatus())) {
                    item_submit.setVisible(true);
                }
                if (isConnectedToIntent) {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(true);
                    item_print_blank_pdf.setVisible(true);
                }

            }
            // The same save rule as for inspections: not view-only, and either SAVE is enabled or
            // an admin is looking at a Pending form.
            if (!isViewOnly && (isSaveEnabledForStatus || (isColleagueAdmin && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                item_save.setVisible(true);
            }
            if (!isConnectedToIntent && Utils.getInstance().isMenuOptionEnabled(InspectionNewActivity.this, accessControlTokenFile, "PDI", "CMPLTD", inspectionForm.getInspectionStatus())) {
                item_completed.setVisible(true);
            }
        }
    }

    private void checkPrivilegesForPDI(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_approve = menu.findItem(R.id.approve);
        MenuItem item_needInfo = menu.findItem(R.id.needInfo);
        MenuItem item_reject = menu.findItem(R.id.reject);
        MenuItem item_completed = menu.findItem(R.id.completed);

        // Same structure as checkPrivilegesForInspection but with PDI_ privilege keys, and without
        // a separate approve privilege. Approve is shown only by the status table below.
        item_approve.setVisible(false);
        item_needInfo.setVisible(false);
        item_reject.setVisible(false);
        item_completed.setVisible(false);
        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            // Save is gated by PDI_SAVE for the status. Submit, copy and delete also need an id.
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_SAVE", "PDI_SAVE_STATUS", inspectionForm.getInspectionStatus())) {
                item_save.setVisible(true);
            } else {
                item_save.setVisible(false);

            }

            if(inspectionForm.getId() != null){
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_SUBMIT", "PDI_SUBMIT_STATUS", inspectionForm.getInspectionStatus())) {
                    item_submit.setVisible(true);
                } else {
                    item_submit.setVisible(false);

                }
            } else{
                item_submit.setVisible(false);
            }

            handleInspectMenuItem();

            if(inspectionForm.getId() != null){
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_COPY", "PDI_COPY_STATUS", inspectionForm.getInspectionStatus())) {
                    item_copy.setVisible(true);
                } else {
                    item_copy.setVisible(false);

                }
            } else{
                item_copy.setVisible(false);
            }

            if(inspectionForm.getId() != null){
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_DELETE", "PDI_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                    item_delete.setVisible(true);
                } else {
                    item_delete.setVisible(false);
                }
            } else{
                item_delete.setVisible(false);
            }

            String status = "";

            if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                status = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
            } else {
                status = MainActivity.getMainActivityInstance().getFormStatus();
            }

            // For saved forms the dealer/non-dealer status table overrides save, submit, approve,
            // need-info and reject. Example: a dealer with status "Approved" has all five hidden.
            if (inspectionForm.getId() != null) {
                loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
                if (loginUser.equals("dealer")) {
                    if (status.equals("Draft") || status.equals("NeedInfo") || status.equals("Need Info")) {
                        item_save.setVisible(true);
                        item_submit.setVisible(true);
                        item_approve.setVisible(false);
                        item_needInfo.setVisible(false);
                        item_reject.setVisible(false);
                    } else {
                        item_save.setVisible(false);
                        item_submit.setVisible(false);
                        item_approve.setVisible(false);
                        item_needInfo.setVisible(false);
                        item_reject.setVisible(false);
                    }
                } else {
                    if (status.equals("Draft") || status.equals("NeedInfo") || status.equals("Need Info")) {
                        item_save.setVisible(true);
                        item_submit.setVisible(true);
                        item_approve.setVisible(false);
                        item_needInfo.setVisible(false);
                        item_reject.setVisible(false);
                    } else if (status.equals("Pending")) {
                        item_save.setVisible(true);
                        item_submit.setVisible(false);
                        item_approve.setVisible(true);
                        item_needInfo.setVisible(true);
                        item_reject.setVisible(true);
                    } else {
                        item_save.setVisible(false);
                        item_submit.setVisible(false);
                        item_approve.setVisible(false);
                        item_needInfo.setVisible(false);
                        item_reject.setVisible(false);
                    }
                }
            }
        }
    }

    public void handleInspectMenuItem() {
        // Does nothing until onCreateOptionsMenu has stored menu_2 and the inspect item exists in
        // it.
        MenuItem item_inspect = null;
        if (menu_2 != null) {
            item_inspect = menu_2.findItem(R.id.inspectItem);
        }
        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

        if(item_inspect != null){
            // Without inspect access, or without a form, the item is hidden.
            if (isInspectMenuAccessAllowed()) {
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    // For a saved form with both form codes set: different codes show the item,
                    // and matching codes show it only when both versions are set and differ.
                    // Example: main "A"/"1" and temp "A"/"2" shows it; temp "A"/"1" hides it.
                    if (InspectionActionHandler.getInstance().mainFormCode != null && !InspectionActionHandler.getInstance().mainFormCode.isEmpty() &&
                            InspectionActionHandler.getInstance().tempFormCode != null && !InspectionActionHandler.getInstance().tempFormCode.isEmpty()) {
                        if (InspectionActionHandler.getInstance().mainFormCode.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormCode)) {
                            item_inspect.setVisible(false);
                            if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty() && InspectionActionHandler.getInstance().tempFormVersion != null && !InspectionActionHandler.getInstance().tempFormVersion.isEmpty() &&
                                    !InspectionActionHandler.getInstance().mainFormVersion.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormVersion)) {
                                item_inspect.setVisible(true);
                            }
                        } else {
                            item_inspect.setVisible(true);
                        }
                    } else {
                        // With either code missing, only a difference between two non-empty
                        // versions shows the item.
                        item_inspect.setVisible(false);
                        if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty() && InspectionActionHandler.getInstance().tempFormVersion != null && !InspectionActionHandler.getInstance().tempFormVersion.isEmpty() &&
                                !InspectionActionHandler.getInstance().mainFormVersion.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormVersion)) {
                            item_inspect.setVisible(true);
                        }
                    }
                } else {
                    // For an unsaved form, a non-empty temp code or a non-empty temp version is
                    // enough to show the item.
                    if (InspectionActionHandler.getInstance().tempFormCode != null && !InspectionActionHandler.getInstance().tempFormCode.isEmpty()) {
                        item_inspect.setVisible(true);
                    } else {
                        item_inspect.setVisible(false);
                        if (InspectionActionHandler.getInstance().tempFormVersion != null && !InspectionActionHandler.getInstance().tempFormVersion.isEmpty()) {
                            item_inspect.setVisible(true);
                        }
                    }
                }
            } else {
                item_inspect.setVisible(false);
            }
        }
    }

    //if PDI : Check PDI Privileges or Check Inspection Privileges
    private boolean isInspectMenuAccessAllowed() {
        // Defaults to allowed. It is denied when there is no form, or when the access check fails:
        // SB_FORMS checks PDI_INSPECT with the PDI_SUBMIT_STATUS key, and any other source checks
        // INSP_INSPECT with INSP_INSPECT_STATUS.
        boolean bFlag = true;
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                if (!AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_INSPECT", "PDI_SUBMIT_STATUS", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus())) {
                    bFlag = false;
                }
            } else {
                if (!AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(),"INSP_INSPECT", "INSP_INSPECT_STATUS", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus())) {
                    bFlag = false;
                }
            }
        } else {
            bFlag = false;
        }
        return bFlag;
    }

    public void setActionBarTitle(String actionBarTitle) {
        // The dropdown icon, title and record-id views are made visible on every call.
        actionBarSpinnerIcon.setVisibility(View.VISIBLE);
        text_actionbar_title.setVisibility(View.VISIBLE);
        text_Record_id.setVisibility(View.VISIBLE);

        if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
            // For a saved form, the local Couchbase Lite document with the form id as its key is
            // read. If it exists and its isNewForm property is true, "New Form" is shown;
            // otherwise the numeric id is shown.
            Document offlineDoc = MainActivity.getMainActivityInstance().getDocument(MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
            if (offlineDoc != null && (boolean) offlineDoc.getProperty("isNewForm")) {
                text_Record_id.setText("New Form");
            }else{
                text_Record_id.setText(MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
            }
        }else{
            // An unsaved form shows the localized PDI or Inspection label depending on the source.
            // Any other source leaves the record id text unchanged.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                getInstance().text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_PDI,R.string.pdi));
            } else if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){

                getInstance().text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Inspection,R.string.inspection));

            }
        }
        // The given title is always set last, whichever record-id branch ran.
        text_actionbar_title.setText(actionBarTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the invoice entity id, the main form code and version, and the activity-result
        // flag on the shared handler, so the next opening does not inherit them. The temp form
        // code and version are not reset here.
        InspectionActionHandler.getInstance().setInvoiceBEId(null);
        InspectionActionHandler.getInstance().mainFormCode=null;
        InspectionActionHandler.getInstance().mainFormVersion=null;
        InspectionActionHandler.getInstance().isOnactivityResultCalled=false;
    }

    private void getInspectionEquipments(String productSerial){
        // Only the completion callback acts, and only on a response whose meta status equals
        // SUCCESS ignoring case and that has items. Those items are turned back into a JSON string
        // with Gson and parsed by handleInspectionEquipmentSuccess.
        AsyncTaskListener inspEquipmentsListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progression) {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                    Gson gson = new Gson();
                    String response = gson.toJson(mizeResponse.getItems());
                    handleInspectionEquipmentSuccess(response);

                }
            }
        };
        try{

            // Built with JSONObject so the serial is escaped properly
            JSONObject equipmentSerialJson = new JSONObject();
            // The request body has the form {"inspectionEquipments":[{"equipmentSerial":serial}]},
            // passed under the bundle key INSPECTION_EQUIPMENT_DETAILS.
            equipmentSerialJson.put("equipmentSerial", productSerial);
            JSONObject inspectionFormEquipmentRoot = new JSONObject();
            inspectionFormEquipmentRoot.put("inspectionEquipments", new JSONArray().put(equipmentSerialJson));
            String inspectionFormEquipmentJson = inspectionFormEquipmentRoot.toString();
            Bundle inspectionEquipments = new Bundle();
            inspectionEquipments.putString("INSPECTION_EQUIPMENT_DETAILS", inspectionFormEquipmentJson);
            Activity activity = InspectionSpecs.getActivityInstance();

            // Runs on the MizeAsyncTask thread pool using the InspectionSpecs activity. Exceptions
            // while building or starting the task are printed and the lookup is skipped.
            new InspectionEquipmentsAysncTask(activity, inspectionEquipments, inspEquipmentsListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void handleInspectionEquipmentSuccess(String result){
        try {
            if (result != null) {
                // The expected shape is an array whose first element holds an inspectionEquipments
                // array, for example [{"inspectionEquipments":[{...}]}]. Only the first equipment
                // of the first element is used.
                JSONArray inspectioneEquipmentsJsonArray = new JSONArray(result);

                if (inspectioneEquipmentsJsonArray.length() > 0) {
                    JSONObject customerOject = inspectioneEquipmentsJsonArray.getJSONObject(0);
                    if (customerOject != null) {
                        JSONArray inspectionEquipmentsArray = customerOject.getJSONArray("inspectionEquipments");
                        if (inspectionEquipmentsArray.length() > 0) {
                            JSONObject inspectionEquJsonObject = inspectionEquipmentsArray.getJSONObject(0);
                            Gson gson = new Gson();

                            InspectionFormEquipment inspectionFormEquipment = gson.fromJson(inspectionEquJsonObject.toString(), InspectionFormEquipment.class);
                            if (inspectionFormEquipment != null) {
                                if(MainActivity.getMainActivityInstance().getInspectionForm() != null &&
                                        MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()!= null &&
                                        MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size() > 0) {
                                    // Replaces index 0 only when the form already has at least one
                                    // equipment. An empty or null list is left as it is, and
                                    // nothing is added.
                                    MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().set(0, inspectionFormEquipment);
                                }
                            }

                        }
                    }
                }
            }
        }catch(JSONException e){
            // Parse errors and any other exception are printed and swallowed, leaving the form's
            // equipment unchanged.
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 1099 are forwarded, and only when the attachments
        // fragment has been set on the current instance.
        if(requestCode == 1099 && getInstance().inspNewAttachmentsFragment != null){
            getInstance().inspNewAttachmentsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Copy mode is cleared after the default back handling has run.
        InspConstants.IS_IT_IN_COPY_MODE = false;
    }
}
