/*
 * Builds the registration module's overview screen and starts its bulk registration flows. When
 * the overview feature is on, the superclass builds the view. Otherwise the fragment inflates a
 * dashboard of option tiles, shows or hides each by access rights, brands and localizes them, and
 * lists recently viewed registrations from the offline store. Overview action items lead to the
 * inbox, new registration, search, or one of two bulk flows. A bulk flow prefills a registration
 * from the session, reads metadata from an asset, expands repeatable sections and starts an
 * activity. The activity and container fields come from one of two spec singletons, chosen by a
 * feature flag that every handler checks again.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.GetLocalizationLabelListener;
import com.selvimex.GetLocalizationMessagesListener;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.product.BulkProductRegistration;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.BulkRegistrationActivity;
import com.selvimex.registration.activity.BulkRegistrationByInvoiceActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.activity.SoftwareRegistartionActivity;
import com.selvimex.registration.adapter.RegistrationRecentsAdapter;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REGISTARTION_WITH_META feature picks RegistrationSpecsMeta over RegistrationSpecs as the
 * source of tabs, containers, brand manager and inbox URL. Each handler checks the flag again, so
 * both paths must be kept in step when either is changed.
 */
public class RegistrationDashboardFragment extends SBOverviewFragment implements GetLocalizationLabelListener,GetLocalizationMessagesListener {
    /**
     * These text views get the asset font in onCreateView so the branded icon strings set on them
     * in applyBranding render in it. The buttons beside them carry the localized labels.
     */
    private TextView dashboardText, inboxText,advanceSearchText,importText,newRegistrationText,squareText,swregistrationTxt;
    private Button btnImport, btnInbox, btnDashboard,btnNewRegistration,btnSwRegistration,btnAdvSearch;
    private TextView dashboardHeaderText;
    /**
     * Loaded only when the dashboard layout is inflated; onCreateOptionsMenu applies it to the
     * search icon.
     */
    Typeface typeFace;
    private LinearLayout ll_rg_overview_main;
    private MZVerticalListView recentsListView;
    private RegistrationRecentsAdapter recentsAdapter;
    /**
     * Caps the recents read from the offline store when the view is built, in onResume and after a
     * delete, so all three reads return the same window.
     */
    public final int MAX_NO_OF_RESULTS = 10;
    /**
     * Backs the recents adapter. confirmDelete indexes it by context-menu position, so it must be
     * replaced at the same moment as the adapter's list.
     */
    private List<OfflineDataModel> offlineDataModelList = null;
    private LinearLayout layout_inbox,layout_Dashboard,layout_new_reg,dashboardLayout,layout_sw_registration;
    /**
     * Working activity: it hosts dialogs, intents and the offline store, and it is repointed in
     * onResume and onActivityResult.
     */
    private Activity _activityInsatnce;
    private int _containerId=0;  //default value
    private int _mainContainerId = 0;
    /**
     * Hosts the action bar tabs and the fragment manager used for container navigation. It falls
     * back to the host activity when the specs give none.
     */
    private Activity _mainActivityInsatnce;
    /**
     * Replaced in initBrandPropertiesObject by the brand manager's copy, or by a fresh object when
     * that is null, so applyBranding never sees null.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    TextView dashboardOptionHeaderText;
    /**
     * Group and section counters used while expanding repeatable metadata, both counted from 1 and
     * written onto expanded sections. They are fields, so updateMetaObjectForDomain resets them on
     * every call.
     */
    int sgInd;
    int secIndex;
    /**
     * Reads the activities and containers from the spec singleton chosen by the meta feature, then
     * builds either the superclass overview or the dashboard layout with its tiles, branding,
     * labels and recents list.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The spec singletons must already hold these values; any that are null fall back below.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
            _activityInsatnce = RegistrationSpecsMeta.getInstance().getActivityInstance();
            _mainActivityInsatnce = RegistrationSpecsMeta.getInstance().getMainActivityInstance();
            _containerId = RegistrationSpecsMeta.getInstance().getContainerID();
            _mainContainerId = RegistrationSpecsMeta.getInstance().getMainContainer();
        } else {
            _activityInsatnce = RegistrationSpecs.getInstance().getActivityInstance();
            _mainActivityInsatnce = RegistrationSpecs.getInstance().getMainActivityInstance();
            _containerId = RegistrationSpecs.getInstance().getContainerID();
            _mainContainerId = RegistrationSpecs.getInstance().getMainContainer();
        }

        // Fallback chain: the working activity falls back to the main activity and then to the
        // host; the main activity falls back to the host. If both spec values are null, both
        // fields end up as getActivity().
        _activityInsatnce = (_activityInsatnce == null) ? _mainActivityInsatnce : _activityInsatnce;

        if(_activityInsatnce == null)
        {
            _activityInsatnce = getActivity();
        }

        if(_mainActivityInsatnce == null)
        {
            _mainActivityInsatnce = getActivity();
        }

        View rootView = null;

        // The overview branch needs fragment arguments that carry the selected source string. The
        // superclass builds the view from selectedSB, so it is set before super.onCreateView runs.
        if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,"FEATURE_OVERVIEW"))
        {
            Bundle receivedBundle = getArguments();
            selectedSB = receivedBundle.getString("selected_smartBlox_src");
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        else
        {
            rootView = inflater.inflate(R.layout.registration_dashboard,container, false);

            // Options menu and recents are set up only in this branch, so the overview branch has
            // neither.
            typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");

            //get menu
            setHasOptionsMenu(true);

            // Get recents list
            OfflineDataHelper odHlpr = new OfflineDataHelper();
            // Loaded before the adapter is created, which receives this same list.
            offlineDataModelList = odHlpr.getRecentsForSB(_activityInsatnce, "ProductRegistrationWQ",MAX_NO_OF_RESULTS);

            dashboardText = (TextView) rootView.findViewById(R.id.registration_txt_dashboard);
            dashboardText.setTypeface(typeFace);

            inboxText = (TextView) rootView.findViewById(R.id.registration_txt_inbox);
            inboxText.setTypeface(typeFace);

            swregistrationTxt = (TextView) rootView.findViewById(R.id.txt_swregistration);
            swregistrationTxt.setTypeface(typeFace);

            advanceSearchText = (TextView) rootView.findViewById(R.id.registration_txt_advance_search);
            advanceSearchText.setTypeface(typeFace);

            newRegistrationText = (TextView) rootView.findViewById(R.id.registration_txt_new_registration);
            newRegistrationText.setTypeface(typeFace);

            importText = (TextView) rootView.findViewById(R.id.registration_txt_import);
            importText.setTypeface(typeFace);

            squareText = (TextView) rootView.findViewById(R.id.registration_text_square);
            squareText.setTypeface(typeFace);

            // Kept as a field so displayLocaleLabels can later set the options header text.
            dashboardOptionHeaderText = (TextView) rootView.findViewById(R.id.registration_txt_dashboard_option);
            dashboardLayout = (LinearLayout)rootView.findViewById(R.id.registration_layout_dashboard);

            ll_rg_overview_main = (LinearLayout)rootView.findViewById(R.id.ll_rg_overview_main);

            // Get items.
            btnImport = (Button)rootView.findViewById(R.id.registration_btn_import);
            btnInbox = (Button)rootView.findViewById(R.id.registration_btn_inbox);
            btnSwRegistration = (Button)rootView.findViewById(R.id.btn_swregistration);

            dashboardHeaderText = (TextView)rootView.findViewById(R.id.txt_Overview_header);
            btnDashboard = (Button)rootView.findViewById(R.id.registration_btn_dashboard);
            btnNewRegistration = (Button)rootView.findViewById(R.id.registration_btn_new);

            layout_inbox = (LinearLayout)rootView.findViewById(R.id.registration_layout_inbox);
            layout_new_reg = (LinearLayout)rootView.findViewById(R.id.registration_layout_new);
            layout_sw_registration = (LinearLayout)rootView.findViewById(R.id.layout_swregistration);

            btnAdvSearch = (Button)rootView.findViewById(R.id.registration_btn_adv_search);
            layout_Dashboard = (LinearLayout)rootView.findViewById(R.id.registration_layout_dashboard);

            // Without the background-image feature the main layout gets a plain white background.
            if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_BACKGROUND_IMAGE")) {
                ll_rg_overview_main.setBackgroundColor(_activityInsatnce.getResources().getColor(R.color.white));
            }

            // Order matters: brand properties must be loaded before applyBranding reads them, and
            // displayLocaleLabels needs the buttons and header views found above.
            initBrandPropertiesObject();
            applyBranding(rootView);

            displayLocaleLabels();

            // Tiles the user may not use are removed from the layout with GONE, not just hidden,
            // so no gap remains.
            if(!AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_INBOX", null, null)){
                layout_inbox.setVisibility(View.GONE);
            }else{
                layout_inbox.setVisibility(View.VISIBLE);
            }

            // Handle Inbox click.
            layout_inbox.setOnClickListener(new View.OnClickListener() {
                // Inbox is selected on the main activity's action bar. The new and overview tiles
                // use the working activity's action bar, which differs when the specs supply a
                // separate working activity.
                @Override
                public void onClick(View v) {
                    // Navigate to inbox.
                    if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                        _mainActivityInsatnce.getActionBar().selectTab(RegistrationSpecsMeta.getInstance().inboxTab);
                    } else {
                        _mainActivityInsatnce.getActionBar().selectTab(RegistrationSpecs.getInstance().inboxTab);
                    }


                }
            });

            if (!AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_NEW", null, null)) {
                layout_new_reg.setVisibility(View.GONE);
            } else {
                layout_new_reg.setVisibility(View.VISIBLE);
            }

            // Handle New Registration click.
            layout_new_reg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigate to new registration.
                    if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                        // Selecting the new tab hands control to the tab listener. No fragment is
                        // built here.
                        _activityInsatnce.getActionBar().selectTab(RegistrationSpecsMeta.getInstance().newTab);
                    } else {
                        _activityInsatnce.getActionBar().selectTab(RegistrationSpecs.getInstance().newTab);
                    }

                }
            });

            // The dashboard tile reselects the overview tab, which holds this fragment.
            layout_Dashboard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                        _activityInsatnce.getActionBar().selectTab(RegistrationSpecsMeta.getInstance().overviewTab);
                    } else {
                        _activityInsatnce.getActionBar().selectTab(RegistrationSpecs.getInstance().overviewTab);
                    }


                }
            });
            // Software registration option
            if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,"FEATURE_ENABLE_SOFTWARE_REGISTRATION")) {
                // With the software feature on, the cloud config decides whether the tile shows.
                // With no config loaded the tile shows, and with the feature off it is always
                // hidden.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null) {

                    if (CXBranding.getInstance().getCxCloudConfigSource().isHasSoftwareRegistrationOption()) {
                        layout_sw_registration.setVisibility(View.VISIBLE);
                    } else {
                        layout_sw_registration.setVisibility(View.GONE);
                    }
                } else {
                    layout_sw_registration.setVisibility(View.VISIBLE);
                }
            }else {
                layout_sw_registration.setVisibility(View.GONE);
            }

            layout_sw_registration.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Request code 1022 is matched in onActivityResult, which opens the
                    // new-registration screen after a successful software registration.
                    Intent i = new Intent(_activityInsatnce,SoftwareRegistartionActivity.class);
                    startActivityForResult(i,1022);
                }
            });


            // Load all recents.
            recentsListView = (MZVerticalListView) rootView.findViewById(R.id.registration_recents_listview);

            recentsAdapter = new RegistrationRecentsAdapter(_activityInsatnce,offlineDataModelList);

            // The expanded mode lets the list take the height of all its rows.
            recentsListView.setAdapter(recentsAdapter);
            recentsListView.setExpanded(true);
            // A long press on a recent row then builds the Delete menu in onCreateContextMenu.
            registerForContextMenu(recentsListView);

            // Open recently viewed registration.
            recentsListView.setOnItemClickListener(new AdapterSingleClickListener() {

                @Override
                public void onAdapterSingleClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows carry their OfflineDataModel as the view tag. A row without one is
                    // ignored.
                    if(view.getTag() != null && view.getTag() instanceof OfflineDataModel){
                        openRecentlyViewedRegistrationForm((OfflineDataModel)(view.getTag()));
                    }
                }
            });

        }

        return rootView;
    }


    /**
     * Handles overview action items by case-insensitive name: INBOX, NEW, search, Bulk
     * Registration and Register by Invoice. Any other name does nothing.
     */
    @Override
    public void onActionItemClicked(String sbSrc, String actionItemName) {

        if (actionItemName.equalsIgnoreCase("INBOX")) {

            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {

                // With meta enabled, navigation waits for processRequiredMeta to finish.
                // onDownloadCompleted navigates whatever its status flag says and returns false.
                DownloadListener downloadListener = new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                    }

                    @Override
                    public void onDownloadProgress(Integer numOfFilesDownloaded) {
                    }

                    @Override
                    public boolean onDownloadCompleted(boolean status, Object response) {
                        // The fragment's own arguments bundle is reused and gains a URL entry, so
                        // arguments must have been set.
                        Bundle bundle = getArguments();
                        bundle.putString("URL", RegistrationSpecsMeta.getInstance().getElasticInboxURL());
                        moveToInbox(bundle);
                        return false;
                    }
                };

                RegistrationSpecsMeta.getInstance().processRequiredMeta(downloadListener);

            } else {
                Bundle bundle = getArguments();
                bundle.putString("URL", RegistrationSpecs.getInstance().getElasticInboxURL());
                moveToInbox(bundle);
            }

        }else if (actionItemName.equalsIgnoreCase("NEW")) {

            // Built for both cases but passed on only when meta is enabled. Without meta the
            // fragment is swapped in at once.
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadProgress(Integer numOfFilesDownloaded) {
                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object response) {
                    // Replaces the main container with a new registration fragment through the
                    // main activity's fragment manager.
                    NavigationHandler.getInstance().navigateToFragment(_mainContainerId,
                            _mainActivityInsatnce.getFragmentManager(),
                            _mainActivityInsatnce.getFragmentManager().beginTransaction(),
                            new RegistrationNewFragment());
                    return false;
                }
            };



            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                RegistrationSpecsMeta.getInstance().processRequiredMeta(downloadListener);
            } else {
                NavigationHandler.getInstance().navigateToFragment(_mainContainerId,
                        _mainActivityInsatnce.getFragmentManager(),
                        _mainActivityInsatnce.getFragmentManager().beginTransaction(),
                        new RegistrationNewFragment());
            }

        }else if (actionItemName.equalsIgnoreCase("search")) {
             launchGlobalSearch();
        }
        else if(actionItemName.equalsIgnoreCase("Bulk Registration"))
        {
            // The title is set after the launch call returns, including when the launch ended
            // early without starting an activity.
            launchBulkRegistration();
            getActivity().setTitle(LocalizationHelper.getInstance().getLocaleString(getActivity().getResources().getString(R.string.REGISTRATION_LABEL_BULK_REG), getActivity().getResources().getString(R.string.REGISTRATION_BULK_REG)));

        }
        /*Bulk Registration by Invoice */

        else if(actionItemName.equalsIgnoreCase("Register by Invoice"))
        {
            launchRegistrationByInvoice();
            getActivity().setTitle(LocalizationHelper.getInstance().getLocaleString(getActivity().getResources().getString(R.string.REGISTRATION_LABEL_BULK_REG_BY_INV), getActivity().getResources().getString(R.string.REGISTRATION_BULK_REG_BY_INV)));
        }

    }

    /**
     * Shows the meta inbox fragment in the main container, passing the bundle that carries the
     * inbox URL.
     */
    private void moveToInbox(Bundle bundle) {
        NavigationHandler.getInstance().navigateToFragment(_mainContainerId,
                _mainActivityInsatnce.getFragmentManager(),
                _mainActivityInsatnce.getFragmentManager().beginTransaction(),
                new RegistrationInboxFragmentMeta(),
                bundle);
    }


    /**
     * Before looking at the request code, points the specs and both fields at the sub-activity and
     * sub-container, for every result. Code 1022 follows software registration; code 3456 follows
     * the registration view opened from recents.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")){

            RegistrationSpecsMeta.getInstance().setContainerID(RegistrationSpecsMeta.getInstance().getSubActivityInstance(), RegistrationSpecsMeta.getInstance().getSubContainer());
            _containerId = RegistrationSpecsMeta.getInstance().getSubContainer();
            // From here _activityInsatnce is the sub-activity, so the 3456 branch below sets the
            // result on and finishes that activity.
            _activityInsatnce = RegistrationSpecsMeta.getInstance().getSubActivityInstance();

        }else {

            RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getSubActivityInstance(), RegistrationSpecs.getInstance().getSubContainer());
            _containerId = RegistrationSpecs.getInstance().getSubContainer();
            _activityInsatnce = RegistrationSpecs.getInstance().getSubActivityInstance();

        }

        if(requestCode == 1022 ){

            if(resultCode == Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {

                // Both extras must be present, or the result is dropped. Edit mode is cleared so
                // the new-registration screen opens as a new record.
                if (data.getStringExtra("SUCCESS") != null  && data.getStringExtra("ProductRegistration") != null ) {

                    RegistrationConstants.IS_IN_EDIT_MODE = false;

                    Intent i = new Intent(_mainActivityInsatnce,RegistrationNewActivity.class);

                    startActivity(i);
                }
            }
        } else if (requestCode == 3456) {
            // All three extras must be present. The source and option are passed back trimmed,
            // while the name is always the fixed string INBOX.
            if (resultCode == Activity.RESULT_OK && data.hasExtra("SELECTED_INBOX_NAME") && data.hasExtra("SELECTED_INBOX_SRC") && data.hasExtra("SELECTED_SB_OPT")) {
                Intent intent = new Intent();
                intent.putExtra("SELECTED_INBOX_SRC", data.getStringExtra("SELECTED_INBOX_SRC").trim());
                intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
                intent.putExtra("SELECTED_SB_OPT", data.getStringExtra("SELECTED_SB_OPT").trim());

                _activityInsatnce.setResult(Activity.RESULT_OK, intent);
                _activityInsatnce.finish();

            }
        }

    }

    /**
     * Restores a recent registration from its stored JSON, makes it current in
     * ProductRegistrationDetails and opens it: in edit mode for one specific tenant code,
     * otherwise in the view activity.
     */
    @SuppressWarnings("deprecation")
    private void openRecentlyViewedRegistrationForm(OfflineDataModel offlineDataObj){

        // Deserialize selected item JSON
        Gson gson = new Gson();
        ProductRegistration prodReg = gson.fromJson(
                offlineDataObj.getSelItemJSON(), ProductRegistration.class);

        // Set before either branch so the screen that opens can read the current registration from
        // the singleton.
        ProductRegistrationDetails.getInstance().setProductRegistration(prodReg);


        // Each link of the chain is null-checked, and the tenant code is compared without regard
        // to case.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {

            RegistrationConstants.IS_IN_EDIT_MODE = true;
            // The id is turned into a string by concatenation, for example 42 becomes "42"; the
            // second argument is 0.
            RegistrationActionHandler.getInstance().openInEditMode(""+prodReg.getId(), 0);

        }else {

            // The view activity gets the id, the status code and tabIndex 1 inside a bundle under
            // regViewBundle.
            Bundle bundle = new Bundle();
            bundle.putString("productNumber", ""+prodReg.getId());
            bundle.putString("recordStatus", prodReg.getStatusCode());
            bundle.putInt("tabIndex", 1);

            Intent regViewInt = new Intent(_activityInsatnce, RegistrationViewActivity.class);
            regViewInt.putExtra("regViewBundle", bundle);

            // Started from the main activity with request code 3456, the same code
            // onActivityResult handles.
            _mainActivityInsatnce.startActivityForResult(regViewInt, 3456);
        }

    }

    /**
     * The working activity is replaced by the data controller's calling activity when that is
     * non-null. The specs container is pointed back at the main activity and main container.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Unlike the fallbacks in onCreateView, a null calling activity leaves the current working
        // activity in place.
        Activity callingActivity = MZDataController.getInstance().getCallingActivity();
        if (callingActivity != null) {
            _activityInsatnce = callingActivity;
        }

        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")){
            RegistrationSpecsMeta.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
            // The container id takes the sub-container even though the specs were just pointed at
            // the main container.
            _containerId = RegistrationSpecsMeta.getInstance().getSubContainer();

        }else{
            RegistrationSpecs.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
            _containerId = RegistrationSpecs.getInstance().getSubContainer();
        }

        // The adapter and list exist only when the dashboard layout was built, so the overview
        // branch skips this. Reloading here shows registrations viewed since the fragment was
        // created.
        if(recentsAdapter!= null && recentsListView != null && _activityInsatnce != null){
            // Get recents list
            OfflineDataHelper odHlpr = new OfflineDataHelper();
            offlineDataModelList = odHlpr.getRecentsForSB(_activityInsatnce, "ProductRegistrationWQ",MAX_NO_OF_RESULTS);
            recentsAdapter.updateRecentsList(offlineDataModelList);
        }


    }



    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater)
    {
        // Cleared first so a repeated call does not add the dashboard items twice.
        menu1.clear();
        inflater.inflate(R.menu.registration_dashboard_menu, menu1);
        // The search item's action view is a layout whose text view serves as the icon. It is
        // given the asset font and tinted like the back arrow.
        final LinearLayout badgeLayout = (LinearLayout) menu1.findItem(R.id.global_search).getActionView();
        TextView imageView = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        imageView.setTypeface(typeFace);

        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), imageView);
        // Click listener
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                launchGlobalSearch();
            }

        });

    }

    /**
     * With the in-module search feature, opens the shared search activity scoped to
     * SB_REGISTRATION. Otherwise it opens the registration module's own search activity with only
     * the search type.
     */
    private void launchGlobalSearch()
    {
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("selectedSmartBlock", "SB_REGISTRATION");
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);
            // The static field is set before startActivity, so the shared activity can read the
            // target even apart from the extras.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_REGISTRATION";
            startActivity(intent);
        }
        else{
            // Uses the working activity as context, where the other branch uses the host activity.
            Intent intent = new Intent(_activityInsatnce, com.selvimex.registration.activity.GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }
    // Creates context menu for recents
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only the recents list gets a menu: one item, id 1, titled Delete.
        if (v.getId()==R.id.registration_recents_listview) {

            menu.add(0, 1, 1, "Delete");
        }
    }

    /**
     * Every selected context item is treated as Delete. The row position from the adapter menu
     * info goes to the confirmation dialog, and returning true consumes the selection.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Gets selected menu item.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        confirmDelete(info.position);
        return true;
    }

    /**
     * Asks the chosen spec's brand manager for the properties by class name and casts the result,
     * so the manager must return that type for that name.
     */
    private void initBrandPropertiesObject() {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
            mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecsMeta.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        }else{
            mzRegistrationBrandProps = (MZRegistrationBrandProperties)RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        }

        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }

    }

    /**
     * Each branded value is applied only when it is non-null and non-empty, so missing values keep
     * the layout's defaults. Colors go through Color.parseColor, which accepts forms like
     * "#FF0000" and throws on text it cannot parse. Sizes go through Float.parseFloat and are
     * applied in scaled pixels, so "16" gives 16sp.
     */
    public void applyBranding(View v) {

        if (mzRegistrationBrandProps != null) {

            // The logo is changed from a named image. The other icons are changed from font
            // strings on the text views.
            ImageView dashboardLogo = (ImageView) v.findViewById(R.id.registration_img_polygon);

            if (mzRegistrationBrandProps.getDashboardLogoImgName() != null && !mzRegistrationBrandProps.getDashboardLogoImgName().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(_activityInsatnce, dashboardLogo, mzRegistrationBrandProps.getDashboardLogoImgName());
            }

            if (mzRegistrationBrandProps.getDashboardSquareImgFont() != null && !mzRegistrationBrandProps.getDashboardSquareImgFont().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(squareText, mzRegistrationBrandProps.getDashboardSquareImgFont());
            }

            // Looks up the same header view that onCreateView already stored, so the field keeps
            // pointing at it.
            dashboardHeaderText = (TextView) v.findViewById(R.id.txt_Overview_header);

            if (mzRegistrationBrandProps.getDashboardHeaderTextColor() != null && !mzRegistrationBrandProps.getDashboardHeaderTextColor().equals("")) {
                dashboardHeaderText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardHeaderTextColor()));
            }

            if (mzRegistrationBrandProps.getDashboardHeaderTextSize() != null && !mzRegistrationBrandProps.getDashboardHeaderTextSize().equals("")) {
                dashboardHeaderText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardHeaderTextSize()));
            }


            // This local shadows the field of the same name, which refers to the same view. The
            // recents title shares the option header's color and size.
            TextView dashboardOptionHeaderText = (TextView) v.findViewById(R.id.registration_txt_dashboard_option);
            TextView registration_recents_title = (TextView) v.findViewById(R.id.registration_recents_title);

            if (mzRegistrationBrandProps.getDashboardOptionHeaderTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionHeaderTextColor().equals("")) {
                dashboardOptionHeaderText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionHeaderTextColor()));
                registration_recents_title.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionHeaderTextColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionHeaderTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionHeaderTextSize().equals("")) {
                dashboardOptionHeaderText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionHeaderTextSize()));
                registration_recents_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionHeaderTextSize()));
            }

            // Each option tile below follows one pattern: icon string, icon color, label color,
            // label size. Every tile's icon takes its color from the same dashboard icon color
            // property.
            final Button dashbordBtn = (Button) v.findViewById(R.id.registration_btn_dashboard);

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFont().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(dashboardText, mzRegistrationBrandProps.getDashboardOptionDashboardImgFont());
            }

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals("")) {
                dashboardText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals("")) {
                dashbordBtn.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals("")) {
                dashbordBtn.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));
            }

            final Button inboxBtn = (Button) v.findViewById(R.id.registration_btn_inbox);

            if (mzRegistrationBrandProps.getDashboardOptionInboxImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionInboxImgFont().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(inboxText, mzRegistrationBrandProps.getDashboardOptionInboxImgFont());
            }

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals("")) {
                inboxText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals("")) {
                inboxBtn.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals("")) {
                inboxBtn.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));
            }

            final Button newBtn = (Button) v.findViewById(R.id.registration_btn_new);

            if (mzRegistrationBrandProps.getDashboardOptionNewRegisterImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionNewRegisterImgFont().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(newRegistrationText, mzRegistrationBrandProps.getDashboardOptionNewRegisterImgFont());
            }

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals("")) {
                newRegistrationText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals("")) {
                newBtn.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals("")) {
                newBtn.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));
            }
            // Software registration branding
            final Button btnswregistartion = (Button) v.findViewById(R.id.btn_swregistration);

            if (mzRegistrationBrandProps.getDashboardOptionSwRegisterImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionSwRegisterImgFont().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(swregistrationTxt, mzRegistrationBrandProps.getDashboardOptionSwRegisterImgFont());
            }

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals("")) {
                swregistrationTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals("")) {
                btnswregistartion.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals("")) {
                btnswregistartion.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));
            }

            final Button searchBtn = (Button) v.findViewById(R.id.registration_btn_adv_search);

            if (mzRegistrationBrandProps.getDashboardOptionSearchImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionSearchImgFont().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(advanceSearchText, mzRegistrationBrandProps.getDashboardOptionSearchImgFont());
            }

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals("")) {
                advanceSearchText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals("")) {
                searchBtn.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals("")) {
                searchBtn.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));
            }

            final Button importBtn = (Button) v.findViewById(R.id.registration_btn_import);

            if (mzRegistrationBrandProps.getDashboardOptionImportImgFont() != null && !mzRegistrationBrandProps.getDashboardOptionImportImgFont().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(importText, mzRegistrationBrandProps.getDashboardOptionImportImgFont());
            }

            if (mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor().equals("")) {
                importText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionDashboardImgFontColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextColor() != null && !mzRegistrationBrandProps.getDashboardOptionTextColor().equals("")) {
                importBtn.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDashboardOptionTextColor()));
            }

            if (mzRegistrationBrandProps.getDashboardOptionTextSize() != null && !mzRegistrationBrandProps.getDashboardOptionTextSize().equals("")) {
                importBtn.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDashboardOptionTextSize()));
            }
        }
    }
    /**
     * Method for displaying locale labels
     */
    public void displayLocaleLabels() {
        // Also runs from the label-task callback, possibly after the fragment has detached, hence
        // the getActivity check. Each label replaces the layout text only when the helper returns
        // a non-null value.
        if(getActivity() != null) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_IMPORT)) != null) {
                btnImport.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_IMPORT)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INBOX)) != null) {
                btnInbox.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INBOX)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION_DASHBOARD)) != null) {
                btnNewRegistration.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION_DASHBOARD)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW)) != null){
                btnDashboard.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW)));
            }

            // The header shows the same overview label as the dashboard button.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW)) != null){
                dashboardHeaderText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.reg_section_locale_label_registration)) != null){
                // The suffix is appended in English to the localized value; for example
                // "Registration" becomes "Registration Options".
                String regoptions = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.reg_section_locale_label_registration))+" Options";
                dashboardOptionHeaderText.setText(regoptions);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks before removing a recent. The dialog cannot be cancelled, so only its two buttons close
     * it. The position is captured now and looked up in the current list only when Yes is pressed.
     */
    @SuppressWarnings("deprecation")
    public void confirmDelete(final int position){
        // Creates alert for confirmation.

        final AlertDialog alertDialog = new AlertDialog.Builder(_activityInsatnce).create();
        String strYes = _activityInsatnce.getResources().getString(R.string.REGISTRATION_YES);
        String strCancel = _activityInsatnce.getResources().getString(R.string.REGISTRATION_CANCEL);


        // Setting Dialog Message
        alertDialog.setCancelable(false);
        alertDialog.setMessage(_activityInsatnce.getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));

        // Setting OK and Cancel Button

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Get selected item.
                OfflineDataModel recentObj = offlineDataModelList.get(position);
                // Deserialize selected item JSON
                Gson gson = new Gson();
                ProductRegistration prodReg = gson.fromJson(
                        recentObj.getSelItemJSON(), ProductRegistration.class);
                // Remove recent from offline db
                OfflineDataHelper odHlpr = new OfflineDataHelper();
                // Removes the recent by the registration id as text, under the same
                // ProductRegistrationWQ key the recents are read from.
                odHlpr.removeSelRecent(_activityInsatnce, ""+prodReg.getId(), "ProductRegistrationWQ");
                // Reload recents list.
                offlineDataModelList = odHlpr.getRecentsForSB(_activityInsatnce, "ProductRegistrationWQ",MAX_NO_OF_RESULTS);

                // The adapter gets the new list only when the reload returned one. The field is
                // assigned either way.
                if(recentsAdapter != null && offlineDataModelList != null){
                    recentsAdapter.updateRecentsList(offlineDataModelList);
                }
            }
        });

        // Setting negative "Cancel" button
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void OnLocalizationLabelTaskStarted() {

    }

    @Override
    public void OnLocalizationLabelTaskCompleted() {
        // Labels fetched late replace those set when the view was built. The other three callbacks
        // do nothing.
        displayLocaleLabels();
    }

    @Override
    public void OnLocalizationMessagesTaskStarted() {

    }

    @Override
    public void OnLocalizationMessagesTaskCompleted() {

    }
    /**
     * Builds a new bulk registration and prefills it from the session for the user's role. It then
     * reads the role's metadata asset, saves its definitions to the offline store, expands
     * repeatable sections and starts the bulk activity. Without metadata it returns without
     * starting anything.
     */
    private void launchBulkRegistration()
    {
        if(_activityInsatnce == null)
        {
            _activityInsatnce = getActivity();
        }
        // Stays null for roles other than dealer and company. Parsing a null response then fails
        // inside the second try, the metadata stays null and the method returns early.
        String server_response = null;
        BulkProductRegistration bulkProductRegistration = new BulkProductRegistration();
        // Invoice entity and attachment list start non-null, so the prefill below can set values
        // on the entity directly.
        bulkProductRegistration.setInvoiceEntity(new BusinessEntity());
        bulkProductRegistration.setAttachments(new ArrayList<EntityAttachment>());

        // code to prefill customer data
        if(Utils.getInstance().isAClient("bluestar"))
        {
            // For one specific client, a customer entity with type code "customer" and an
            // extension marking the mobile channel are attached.
            EntityExtension extension = new EntityExtension();
            extension.setExtn15Value("mobile-android");
            BusinessEntity customerBusinessEntity = new BusinessEntity();
            customerBusinessEntity.setTypeCode("customer");
            bulkProductRegistration.setCustomer(customerBusinessEntity);
            bulkProductRegistration.setExtension(extension);
        }
        UserSessionInfo userSessionInfo;
        try
        {
            userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);
            // getRoleOfUser returns none, customer, dealer or company and never null. Every role
            // except company, including none and customer, gets the invoice entity's type, code
            // and name from the user's business entity.
            if (getRoleOfUser() == null || (!getRoleOfUser().equalsIgnoreCase("company")  && !getRoleOfUser().equalsIgnoreCase("SDE")))
            {
                if(userSessionInfo.getBusinessEntity().getTypeCode() != null)
                    bulkProductRegistration.getInvoiceEntity().setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
                if(userSessionInfo.getBusinessEntity().getCode() != null)
                    bulkProductRegistration.getInvoiceEntity().setCode(userSessionInfo.getBusinessEntity().getCode());
                if(userSessionInfo.getBusinessEntity().getName() != null)
                    bulkProductRegistration.setInvoiceBEName(userSessionInfo.getBusinessEntity().getName());
            }

            LinkedList<BusinessEntityIntl> businessEntityIntlLinkedList = new LinkedList<BusinessEntityIntl>();
            BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();

            // The invoice entity's intl list gets one entry: the first intl name of the user's
            // entity when there is one, otherwise the entity's plain name.
            if(userSessionInfo.getBusinessEntity().getIntl() != null &&
                    userSessionInfo.getBusinessEntity().getIntl().size() > 0 &&
                    userSessionInfo.getBusinessEntity().getIntl().get(0) != null &&
                    userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null )
            {
                businessEntityIntl.setName(userSessionInfo.getBusinessEntity().getIntl().get(0).getName());
                businessEntityIntlLinkedList.add(businessEntityIntl);
                bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlLinkedList);
            }
            else if(userSessionInfo.getBusinessEntity().getName() != null)
            {
                businessEntityIntl.setName(userSessionInfo.getBusinessEntity().getName());
                businessEntityIntlLinkedList.add(businessEntityIntl);
                bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlLinkedList);
            }


            // The dealer path sets the code once more and reads the dealer metadata asset.
            if(getRoleOfUser()!= null && getRoleOfUser().equalsIgnoreCase("dealer")) {

                if(userSessionInfo!= null)
                {
                    if(userSessionInfo.getBusinessEntity()!=null) {
                     if(userSessionInfo.getBusinessEntity().getCode()!=null)
                         bulkProductRegistration.getInvoiceEntity().setCode(userSessionInfo.getBusinessEntity().getCode());
                    }
                }

                server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_registration_meta.json");

                Log.v("From JSON-SERVER",server_response);

            }else if(getRoleOfUser()!= null && (getRoleOfUser().equalsIgnoreCase("company") || getRoleOfUser().equalsIgnoreCase("SDE")) )
            {
                // The admin path sets the invoice code and name to empty strings before reading
                // the admin metadata asset.
                bulkProductRegistration.getInvoiceEntity().setCode("");
                bulkProductRegistration.setInvoiceBEName("");
               server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_reg_meta_admin.json");
                Log.v("From JSON-SERVER",server_response);
            }

            // Today's date in the locale format, trimmed, fills both purchase and installed dates
            // for every role here. The invoice flow sets them for dealers only.
            String dateString = DateFormatManager.getDateFormatForLocale(_activityInsatnce).format(Calendar.getInstance().getTime());
            bulkProductRegistration.setPurchaseDate((dateString!= null)?dateString.trim():"");
            bulkProductRegistration.setInstalledDate((dateString!= null)?dateString.trim():"");
            bulkProductRegistration.setRegistrationSource("Bulk");
        }
        catch (Exception e)
        {
            // A failure anywhere in the prefill, such as a session without a business entity, is
            // logged, and the partly filled object still goes on.
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // Serialized once after prefill. The same string drives the repeat counts, the data
        // controller and the intent, so later changes to the object are not seen.
        String stringObj = gson.toJson(bulkProductRegistration);
        // Prefix for the offline storage keys of this flow's definitions.
        final String BULK_REGISTRATION_SB_NAME = "BULK_REGISTRATION";

        JSONObject sourceJSObj = null;

        MZMetaSummary newShipmentMetaObj = null;
        JSONArray hitsArr = null;
        try
        {
            // The asset must have a hits object holding a hits array whose elements have a _source
            // object. A missing part throws, which is logged.
            JSONObject jsObj = new JSONObject(server_response);
            JSONObject hitsJSObj = jsObj.getJSONObject("hits");

            // optInt gives -1 when total is missing or not a number, so a missing or zero total
            // skips all parsing.
            if (hitsJSObj.optInt("total", -1) > 0) {
                hitsArr = hitsJSObj.getJSONArray("hits");
                // Only the first hit is used.
                sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");

                // meta-json is both parsed into the summary and saved under the flow's storage
                // name with a _META_JSON suffix.
                if (sourceJSObj.has("meta-json")) {
                    newShipmentMetaObj = new Gson().fromJson(
                            sourceJSObj.getJSONObject("meta-json").toString(),
                            MZMetaSummary.class);

                    // Save meta JSON to DB
                    (new OfflineDataHelper()).saveOrUpdateEntityToDB(_activityInsatnce,
                            Utils.getInstance().getMetaStorageName(_activityInsatnce, BULK_REGISTRATION_SB_NAME) + "_META_JSON",
                            sourceJSObj.getJSONObject("meta-json").toString());

                }

                // Get metadata objects from _source
                if (sourceJSObj.has("catalog-defn")) {
                    // Save catalog JSON to DB
                    (new OfflineDataHelper()).saveOrUpdateEntityToDB(_activityInsatnce,
                            Utils.getInstance().getMetaStorageName(_activityInsatnce, BULK_REGISTRATION_SB_NAME) + "_CATALOG_DEFN",
                            sourceJSObj.getJSONObject("catalog-defn").toString());

                }
                // Each optional definition is saved under its own suffix. Those absent from
                // _source are left as they already are in the store.
                if (sourceJSObj.has("lookup-defn")) {
                    // Save lookup JSON to DB
                    (new OfflineDataHelper()).saveOrUpdateEntityToDB(_activityInsatnce,
                            Utils.getInstance().getMetaStorageName(_activityInsatnce, BULK_REGISTRATION_SB_NAME) + "_LOOKUP_DEFN",
                            sourceJSObj.getJSONObject("lookup-defn").toString());

                }
                if (sourceJSObj.has("multilookup-defn")) {
                    // Save multi lookup JSON to DB
                    (new OfflineDataHelper()).saveOrUpdateEntityToDB(_activityInsatnce,
                            Utils.getInstance().getMetaStorageName(_activityInsatnce, BULK_REGISTRATION_SB_NAME) + "_MULTI_LOOKUP_DEFN",
                            sourceJSObj.getJSONObject("multilookup-defn").toString());

                }

            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Definitions saved above stay in the store even when there is no meta-json and nothing is
        // launched.
        if (newShipmentMetaObj == null) {
            return;
        }
        // The expansion changes the summary in place, so it must run before the section groups and
        // the meta JSON below are serialized.
        updateMetaForGivenEntity(stringObj,newShipmentMetaObj);
        // The controller is filled before the activity starts, so the activity can read the
        // section groups and domain object from it.
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(newShipmentMetaObj.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(stringObj);
        Intent intent = new Intent(_activityInsatnce,BulkRegistrationActivity.class);
        intent.putExtra("DOMAIN_OBJECT", stringObj);
        intent.putExtra("META_JSON", new Gson().toJson(newShipmentMetaObj));
        // Branding and template JSON are read from assets at launch time and passed as strings.
        intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "new_shipment_branding.json"));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_reg_template.json"));
        intent.putExtra("IS_NEW", true);
        // Mode 5 and IS_NEW true go with every launch from here.
        intent.putExtra("MODE", 5);
        startActivity(intent);
    }

    /*Bulk Registration By Invoice*/

    private void launchRegistrationByInvoice()
    {
        // Same steps as launchBulkRegistration, with three differences: the customer entity is
        // built before the invoice entity, no attachment list is set, and dates and source are
        // filled for dealers only.
        if(_activityInsatnce == null)
        {
            _activityInsatnce = getActivity();
        }
        // Stays null unless the role is dealer or company, and then the method returns without
        // launching.
        String server_response = null;
        BulkProductRegistration bulkProductRegistration = new BulkProductRegistration();
        BusinessEntity businessEntity = new BusinessEntity();

        if(Utils.getInstance().isAClient("bluestar"))
        {
            EntityExtension extension = new EntityExtension();
            extension.setExtn15Value("mobile-android");

            businessEntity.setTypeCode("customer");

            bulkProductRegistration.setCustomer(businessEntity);

            bulkProductRegistration.setExtension(extension);
        }

        // Set after the client-specific customer entity, which is a separate object.
        bulkProductRegistration.setInvoiceEntity(new BusinessEntity());

        UserSessionInfo userSessionInfo;
        try
        {
            userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);
            if (getRoleOfUser() == null || (!getRoleOfUser().equalsIgnoreCase("company")  && !getRoleOfUser().equalsIgnoreCase("SDE")))
            {
                if(userSessionInfo.getBusinessEntity().getTypeCode() != null)
                    bulkProductRegistration.getInvoiceEntity().setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
                if(userSessionInfo.getBusinessEntity().getCode() != null)
                    bulkProductRegistration.getInvoiceEntity().setCode(userSessionInfo.getBusinessEntity().getCode());
                if(userSessionInfo.getBusinessEntity().getName() != null)
                    bulkProductRegistration.setInvoiceBEName(userSessionInfo.getBusinessEntity().getName());
            }

            LinkedList<BusinessEntityIntl> businessEntityIntlLinkedList = new LinkedList<BusinessEntityIntl>();
            BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();

            if(userSessionInfo.getBusinessEntity().getIntl() != null &&
                    userSessionInfo.getBusinessEntity().getIntl().size() > 0 &&
                    userSessionInfo.getBusinessEntity().getIntl().get(0) != null &&
                    userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null )
            {
                businessEntityIntl.setName(userSessionInfo.getBusinessEntity().getIntl().get(0).getName());
                businessEntityIntlLinkedList.add(businessEntityIntl);
                bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlLinkedList);
            }
            else if(userSessionInfo.getBusinessEntity().getName() != null)
            {
                businessEntityIntl.setName(userSessionInfo.getBusinessEntity().getName());
                businessEntityIntlLinkedList.add(businessEntityIntl);
                bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlLinkedList);
            }


            // Dealer Flow

            if(getRoleOfUser()!= null && getRoleOfUser().equalsIgnoreCase("dealer")
                    && userSessionInfo != null && userSessionInfo.getBusinessEntity() != null)
            {
                // The dealer path also requires session info and its business entity, then stamps
                // today's trimmed date and the Bulk source.
                String dateString = DateFormatManager.getDateFormatForLocale(_activityInsatnce).format(Calendar.getInstance().getTime());

                bulkProductRegistration.setPurchaseDate((dateString!= null)?dateString.trim():"");
                bulkProductRegistration.setInstalledDate((dateString!= null)?dateString.trim():"");
                bulkProductRegistration.setRegistrationSource("Bulk");

                server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_registration_by_invoice_meta.json");

            }else if(getRoleOfUser()!= null && (getRoleOfUser().equalsIgnoreCase("company") || getRoleOfUser().equalsIgnoreCase("SDE")) )
            {
                // The admin path reads its asset first, then sets invoice code and name to empty
                // strings.
                server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_registration_by_invoice_meta_admin.json");

                bulkProductRegistration.getInvoiceEntity().setCode("");
                bulkProductRegistration.setInvoiceBEName("");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        String stringObj = gson.toJson(bulkProductRegistration);
        // A separate prefix keeps this flow's saved definitions from replacing the plain bulk
        // flow's.
        final String BULK_REGISTRATION_SB_NAME = "BULK_REGISTRATION_BY_INVOICE";

        JSONObject sourceJSObj = null;

        MZMetaSummary newShipmentMetaObj = null;
        JSONArray hitsArr = null;
        try
        {
            JSONObject jsObj = new JSONObject(server_response);
            JSONObject hitsJSObj = jsObj.getJSONObject("hits");

            // Same hits layout and total check as the plain bulk flow.
            if (hitsJSObj.optInt("total", -1) > 0) {
                hitsArr = hitsJSObj.getJSONArray("hits");
                sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");

                if (sourceJSObj.has("meta-json")) {
                    newShipmentMetaObj = new Gson().fromJson(
                            sourceJSObj.getJSONObject("meta-json").toString(),
                            MZMetaSummary.class);

                    // Save meta JSON to DB
                    (new OfflineDataHelper()).saveOrUpdateEntityToDB(_activityInsatnce,
                            Utils.getInstance().getMetaStorageName(_activityInsatnce, BULK_REGISTRATION_SB_NAME) + "_META_JSON",
                            sourceJSObj.getJSONObject("meta-json").toString());

                }

                // Get metadata objects from _source
                if (sourceJSObj.has("catalog-defn")) {
                    // Save catalog JSON to DB
                    (new OfflineDataHelper()).saveOrUpdateEntityToDB(_activityInsatnce,
                            Utils.getInstance().getMetaStorageName(_activityInsatnce, BULK_REGISTRATION_SB_NAME) + "_CATALOG_DEFN",
                            sourceJSObj.getJSONObject("catalog-defn").toString());

                }
                if (sourceJSObj.has("lookup-defn")) {
                    // Save lookup JSON to DB
                    (new OfflineDataHelper()).saveOrUpdateEntityToDB(_activityInsatnce,
                            Utils.getInstance().getMetaStorageName(_activityInsatnce, BULK_REGISTRATION_SB_NAME) + "_LOOKUP_DEFN",
                            sourceJSObj.getJSONObject("lookup-defn").toString());

                }
                if (sourceJSObj.has("multilookup-defn")) {
                    // Save multi lookup JSON to DB
                    (new OfflineDataHelper()).saveOrUpdateEntityToDB(_activityInsatnce,
                            Utils.getInstance().getMetaStorageName(_activityInsatnce, BULK_REGISTRATION_SB_NAME) + "_MULTI_LOOKUP_DEFN",
                            sourceJSObj.getJSONObject("multilookup-defn").toString());

                }

            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if (newShipmentMetaObj == null) {
            return;
        }
        // Expansion again runs before serialization and launch, and the target is the invoice
        // activity.
        updateMetaForGivenEntity(stringObj,newShipmentMetaObj);
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(newShipmentMetaObj.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(stringObj);
        Intent intent = new Intent(_activityInsatnce,BulkRegistrationByInvoiceActivity.class);
        intent.putExtra("DOMAIN_OBJECT", stringObj);
        intent.putExtra("META_JSON", new Gson().toJson(newShipmentMetaObj));
        intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "new_shipment_branding.json"));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_reg_template.json"));
        intent.putExtra("IS_NEW", true);
        intent.putExtra("MODE", 5);
        startActivity(intent);
    }

    // Meta Handling for Bulk Case
    public void updateMetaForGivenEntity(String m_domObjJSonString,MZMetaSummary m_warrantySummaryMetaObj)
    {
        MZDomainUtils.getInstance(m_domObjJSonString);
        // Any exception from the expansion, including the UIException for a null summary or null
        // groups, is logged and swallowed. The caller then goes on with the summary as it stands.
        try {
            updateMetaObjectForDomain(m_warrantySummaryMetaObj, m_domObjJSonString);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Walks every section group and section. A section whose attrs mark it repeatable
     * ("repeatable" = Y, any case) and give a mapModalKey is replaced by one copy per matching
     * domain element. With zero elements the template stays and only gets its group name and
     * indices. Example: a group with sections A, R, B, where R's key names an array of 2, becomes
     * A, R[0], R[1], B; both copies get curInd 0 or 1, repeatLength 2 and secIndex 2. Sections
     * without the attrs get no group name or indices.
     */
    private void updateMetaObjectForDomain(MZMetaSummary m_warrantySummaryMetaObj, String m_domObjJSonString) throws Exception{
        if(m_warrantySummaryMetaObj== null)
        {
            throw new UIException("meta-json cannot be null");
        }

        if(m_warrantySummaryMetaObj.getSectionGroups()==null){
            throw new UIException("SectionGroups cannot be null");
        }
        // Groups without sections still advance sgInd, so indices match the group's position in
        // the full list.
        sgInd = 0;

        for(MZMetaSectionGroup curSecGroup : m_warrantySummaryMetaObj.getSectionGroups()){
            sgInd++;
            if(curSecGroup.getSections() != null) {
                secIndex = 0;
            } else {
                continue;
            }

            for(MZMetaSection curSection : curSecGroup.getSections()){
                secIndex++;

                // Sections with a null or empty attrs list are never expanded.
                if(curSection.getAttrs() != null && curSection.getAttrs().size() > 0){
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                    if(attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y") && attrMap.containsKey("mapModalKey")){

                        // The count comes from the serialized domain object, not from the
                        // metadata.
                        int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                        if(repeatCount == 0){
                            curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(),1));
                            curSection.setSgIndex(sgInd);
                            curSection.setSectionIndex(secIndex);
                            continue;
                        }
                        // Each copy is made fresh from the template, so the template itself is
                        // never changed.
                        ArrayList<MZMetaSection> updSectionArr=new ArrayList<MZMetaSection>(repeatCount);
                        for(int in =0;in<repeatCount;in++){
                            MZMetaSection curIndexModifiedSection=updateMapModelKey(curSection,in,m_domObjJSonString);
                            curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(),1));
                            curIndexModifiedSection.setCurInd(in);
                            curIndexModifiedSection.setRepeatLength(repeatCount);
                            curIndexModifiedSection.setSgIndex(sgInd);
                            curIndexModifiedSection.setSectionIndex(secIndex);
                            updSectionArr.add(curIndexModifiedSection);
                        }
                        // The copies take the place of this section in the group's section list, and the
                        // other sections stay. The for-each keeps walking the list it started with.
                        ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                        // Later repeatable sections in the same group are found in the list
                        // already rebuilt for earlier ones, so their replacements land in the
                        // right place.
                        int curSecPos = groupSections.indexOf(curSection);
                        groupSections.remove(curSecPos);
                        groupSections.addAll(curSecPos, updSectionArr);
                        curSecGroup.setSections(groupSections);
                    }
                }

            }
        }


    }
    /**
     * Counts how many entries the domain JSON holds at mapModelKey, and returns 0 when the key is
     * null, nothing matches, or JSON fails to parse. The key forms are tried in order: a direct
     * top-level key, a path with the [index] placeholder, a path with a numeric index, then a
     * dotted object path.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        // mapModelKey
        //jobMap[index].jobItemDetails  - primKey : jobMap, 	Sec Key :jobItemDetails
        //jobMap.CID - Prim : jobMap

        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                // A direct key must name an array. A value of any other type throws inside the
                // inner try, which is logged, and 0 is returned.
                if (jsObj.has(mapModelKey)) {
                    try {
                        final JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null ) {
                            return jsArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Placeholder form sums over every element. For "jobMap[index].jobItemDetails"
                    // with jobMap [{jobItemDetails:[x,y]},{jobItemDetails:[z]}], the elements give
                    // 2 and 1, so 3 is returned.
                    if (mapModelKey.contains("[index]")) {
                        int i = 0;
                        // The text before the placeholder must name an array at the top level. If
                        // it does not, the JSONException is caught below and 0 is returned.
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        final JSONArray primArr = jsObj.getJSONArray(primKey);
                        final int priArrCount = primArr.length();

                        for (int prIn = 0; prIn < priArrCount; prIn++) {
                            JSONObject secJSObj = primArr.getJSONObject(prIn);
                            // The rest of the path comes after "[index]." and is the same for
                            // every element. It is evaluated against each element's own JSON.
                            String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                            Log.e("secKey", secKey);
                            // An element without an array under secKey adds 0, and a secKey that
                            // is itself a path is counted inside the element.
                            i = i + getRepeatableCountFromDomain(secKey, secJSObj.toString());
                        }

                        if (i == 0) {
                            i = 0;
                        }
                        return i;
                    } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                        int firstArrStartIndex = mapModelKey.indexOf("[");
                        int firstArrEndIndex = mapModelKey.indexOf("]");

                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                        if (jsObj.has(primKey)) {
                            JSONArray primArr = jsObj.getJSONArray(primKey);
                            if (primArr.length() > 0) {
                                // The +2 skips both the closing bracket and the dot that must
                                // follow it.
                                String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());

                                int mapModelIndex = 0;
                                try {
                                    // If the text between the brackets is not a number, the
                                    // failure is logged and index 0 is used.
                                    mapModelIndex = Integer.parseInt(mapModelKey.substring(
                                            firstArrStartIndex + 1, firstArrEndIndex).trim());
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");

                                } catch (Exception e) {
                                    Log.e("ERR2", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                                }

                                // An index past the array's end throws a JSONException, and 0 is
                                // returned.
                                JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                                // When the element has the rest of the path as a key, that value
                                // must be an array. Otherwise the rest is treated as a path of its
                                // own inside the element.
                                if (curJSObj.has(secKey)) {
                                    return curJSObj.getJSONArray(secKey).length();
                                } else {
                                    return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                                }

                            }
                        }
                    } else if (mapModelKey.contains(".")) {
                        // Dotted form, such as "jobMap.CID": the part before the first dot must
                        // name an object, and the rest is looked up in it.
                        String primKey = mapModelKey
                                .substring(0, mapModelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);
                        String secKey = mapModelKey
                                .substring(mapModelKey.indexOf(".") + ".".length());

                        JSONObject primaryObj = jsObj.getJSONObject(primKey);

                        // A key that is present but not an array counts 0. An absent key is
                        // treated as a further path inside the object, so "a.b.c" descends one
                        // level per call.
                        if (primaryObj.has(secKey)) {
                            if (primaryObj.get(secKey) instanceof JSONArray) {
                                return primaryObj.getJSONArray(secKey).length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(secKey,
                                    primaryObj.toString());
                        }

                    }
                }
            }
            // Reached when the key is null, or a numeric-form path finds no array or an empty one.
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Makes a deep copy of the section by a Gson round trip and swaps each literal "[index]" in
     * its serialized JSON for the concrete index; for in = 1, "jobMap[index].qty" becomes
     * "jobMap[1].qty". The swap covers every string in the section.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
        String jsStr=new Gson().toJson(curSection);
        MZMetaSection retSec=new Gson().fromJson(jsStr.replace("[index]","["+in+"]"),MZMetaSection.class);
        return retSec;
    }

    /**
     * Maps the user's save roles to a group name. Checks run customer, then dealer, then company,
     * and each match overwrites the last, so company wins over dealer and dealer over customer. A
     * user holding both the customer and dealer roles gets "dealer"; one with no match gets
     * "none". Each call checks the roles again.
     */
    private String getRoleOfUser()
    {
        final String dealerRoleStr = "ProductRegistration_User_Save";
        final String adminRoleStr = "ProductRegistration_Save";
        final String customerRoleStr = "ProductRegistration_Customer_Save";
        String userGroupType = "none";

        // Roles are checked against the host activity, not the working activity.
        if(CommonUtilities.getInstance().isRoleAvailable(customerRoleStr,getActivity()))
        {
            userGroupType = "customer";
        }

        if(CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, getActivity()))
        {
            userGroupType = "dealer";
        }

        if(CommonUtilities.getInstance().isRoleAvailable(adminRoleStr,getActivity()))
        {
            userGroupType = "company";
        }

       return userGroupType;
    }

}
