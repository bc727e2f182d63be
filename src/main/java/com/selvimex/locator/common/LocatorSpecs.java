/*
 * Holds shared state for the locator screens in one singleton created when the class loads: the
 * hosting activity and container ids, the three locator fragments, the tab objects, a cached icon
 * typeface, branding and the properties read from locator_services. One of the two init methods
 * must run first, because getLocatorTypeFace, getMZBranding, setUpTabIcons and the reset methods
 * all read activityInstance. initLocatorSpecs either opens a single fragment or builds action-bar
 * tabs filtered by feature and access checks. initSpecsForNewUI instead fills a ViewPager and
 * TabLayout with three fixed pages. Both request catalogs and translated labels through
 * LocalizationHelper before building the UI.
 */
package com.selvimex.locator.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.ViewPagerAdapter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.locator.R;
import com.selvimex.locator.fragment.OverViewFragment;
import com.selvimex.locator.fragment.ServiceLocatorFragment;
import com.selvimex.locator.fragment.TrainingLocatorFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class LocatorSpecs {
    /**
     * Created when the class loads, so getInstance is never null; every field then lives as long
     * as the process, until a later init or set call overwrites it.
     */
    private static LocatorSpecs instance = new LocatorSpecs();
    public Typeface typeFace;
    private Typeface locatorTypeFace;
    public Fragment overviewFragment;
    public Fragment serviceLocatorFragment;
    public Fragment trainingLocatorFragment;
    /**
     * Entries of the LocatorEntityType catalog, filled by the callback in
     * setLocatorEntityCatalogValues; null before that method first runs, and empty until its
     * request succeeds.
     */
    private ArrayList<CatalogEntryCaches> locEnttCatalogEntryCacheses;

    public ArrayList<CatalogEntryCaches> getLocEnttCatalogEntryCacheses() {
        return locEnttCatalogEntryCacheses;
    }

    public void setLocEnttCatalogEntryCacheses(ArrayList<CatalogEntryCaches> locEnttCatalogEntryCacheses) {
        this.locEnttCatalogEntryCacheses = locEnttCatalogEntryCacheses;
    }

    /**
     * Set and used only by the action-bar path of initLocatorSpecs and by the reset methods;
     * initSpecsForNewUI does not touch them.
     */
    public ActionBar.Tab overviewTab, serviceLocatorTab, trainingLocatorTab;
    /**
     * Stays as it was when the locator_services file cannot be opened or parsing throws, so
     * readers must allow for null.
     */
    public Properties locator_service_properties;

    public static LocatorSpecs getInstance() {
        return instance;
    }

    private LocatorSpecs() {

    }

    public Typeface getLocatorTypeFace() {
        // Creates the font from assets on first use and also stores it in the public typeFace
        // field; activityInstance must already be set by an init or setContainerID call.
        if (this.locatorTypeFace == null){
            typeFace = Typeface.createFromAsset(getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
            this.setLocatorTypeFace(typeFace);
            return locatorTypeFace;
            }
        else{
            return locatorTypeFace;
        }
    }

    public void setLocatorTypeFace(Typeface typeface) {
        this.locatorTypeFace = typeface;
    }



    /**
     * container_ID and activityInstance are the current navigation target and can be replaced by
     * setContainerID, while mainContainer_ID and mainActivityInstance keep the values passed to
     * initLocatorSpecs.
     */
    public int container_ID = 0;
    public Activity activityInstance = null;

    /**
     * Obtained once for the singleton; getMZBranding feeds it the locator_brand.properties asset
     * before reading properties from it.
     */
    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
    public MZBrandCommon branding = null;
    public int subContainer_ID = 0;
    public Activity subActivityInstance = null;

    public Activity mainActivityInstance = null;
    public int mainContainer_ID = 0;
    public Activity serialScanActivityInstance = null;
    public Bundle resultArguments;
    public int serialScanContainer_ID = 0;
    public DrawerLayout mDrawerLayout;
    public ExpandableListView mLeftDrawerList;

    /**
     * Stores the activity and container first because every later step reads them back through
     * getInstance().getActivityInstance(); the drawer and list are kept for the tab listeners and
     * the reset methods.
     */
    public void initLocatorSpecs(Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {
        overviewFragment = new OverViewFragment();
        serviceLocatorFragment = new ServiceLocatorFragment();
        trainingLocatorFragment = new TrainingLocatorFragment();
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = context;
        this.mainActivityInstance = context;
        this.mDrawerLayout = mDrawerLayout;
        this.mLeftDrawerList = mLeftDrawerList;


        // Catalogs are requested only when no user is logged in; getDefaultCatalogNames refills
        // the catalogNames field that the next call reads.
        if (!CommonUtilities.getInstance().isLogeedin(this.activityInstance)) {
            getDefaultCatalogNames();
            LocalizationHelper.getInstance().getAppCatalogs(LocatorSpecs.getInstance().getActivityInstance(), catalogNames);
        }


        // getLabelCodes rebuilds labelCodes from string resources, while getMessageCodes returns
        // msgCodes as currently held, so the "messages" request sends whatever that list contains.
        getLabelCodes(LocatorSpecs.getInstance().getActivityInstance());
        getMessageCodes(LocatorSpecs.getInstance().getActivityInstance());
        LocalizationHelper.getInstance().getApplicationLabels(LocatorSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
        LocalizationHelper.getInstance().getApplicationLabels(LocatorSpecs.getInstance().getActivityInstance(), "messages", msgCodes);

        // Null when the branding asset is missing, since getMZBranding returns early on
        // FileNotFoundException.
        this.branding = getMZBranding();
        // Set here directly, so a later getLocatorTypeFace returns this font without loading it
        // again.
        typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
        this.setLocatorTypeFace(typeFace);

        /* Initializing locator_services.properties for all util methods to use */
        InputStream in = null;
        // A failure is only logged and initialisation goes on to the tabs with the properties left
        // unchanged.
        try {
            in = ServiceManager.getInstance().loadPropertiesFile(LocatorSpecs.getInstance().getActivityInstance(), "locator_services");
            if (in != null) {
                this.locator_service_properties = ServiceManager.getInstance().getServiceProperties(in);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        /* Adding tabs according to the features and privileges included */
        ActionBar actionBar = context.getActionBar();
        // Removes tabs from any earlier call so repeated initialisation does not stack duplicates.
        actionBar.removeAllTabs();

        Bundle bundle = new Bundle();
        bundle.putString("sb_name", "SB_LOCATOR");

        // With FEATURE_OVERVIEW no tabs are built: the entity catalog fetch starts and one
        // fragment is shown directly, ServiceLocatorFragment for the "KEA" client and otherwise
        // OverViewFragment with the bundle naming SB_LOCATOR as source.
        if (AccessControlManager.getInstance().isFeatureIncluded(this.activityInstance, "FEATURE_OVERVIEW")) {
            bundle.putString("selected_smartBlox_src", "SB_LOCATOR");
            getInstance().setLocatorEntityCatalogValues();
            if (Utils.getInstance().isAClient("KEA")) {
                // The main container and activity equal container_ID and activityInstance at this
                // point, because both pairs were set from the same arguments above.
                NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getMainContainer(),
                        mainActivityInstance.getFragmentManager(), mainActivityInstance.getFragmentManager().beginTransaction(), new ServiceLocatorFragment());
            } else {
                NavigationHandler.getInstance().navigateToFragment(container_ID,
                        activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(), new OverViewFragment(), bundle);
            }
        } else {

            // Without FEATURE_OVERVIEW the three tabs share one layout and differ only in label
            // string and icon glyph, drawn with typeFace.
            CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
            customActionBarSettings.setDefaultActionBarSettings(actionBar);

            //Set OverView tab information
            overviewTab = customActionBarSettings.setTabTextAndIcon(context, actionBar, overviewTab, R.layout.locator_tab_layout, R.id.locator_tab_layout, R.id.locator_tab_textView, R.id.locator_tab_imageView, this.getActivityInstance().getResources().getString(R.string.loc_tab_name_one), context.getResources().getString(R.string.icon_meter), typeFace);
            //Set Service Locator tab information
            serviceLocatorTab = customActionBarSettings.setTabTextAndIcon(context, actionBar, serviceLocatorTab, R.layout.locator_tab_layout, R.id.locator_tab_layout, R.id.locator_tab_textView, R.id.locator_tab_imageView, this.getActivityInstance().getResources().getString(R.string.service_locator), context.getResources().getString(R.string.icon_provider), typeFace);
            //Set Training Locator tab information
            trainingLocatorTab = customActionBarSettings.setTabTextAndIcon(context, actionBar, trainingLocatorTab, R.layout.locator_tab_layout, R.id.locator_tab_layout, R.id.locator_tab_textView, R.id.locator_tab_imageView, this.getActivityInstance().getResources().getString(R.string.training_locator), context.getResources().getString(R.string.icon_location2), typeFace);

            // The overview tab always gets a listener; the other two get one only when the feature
            // or the matching access privilege allows.
            overviewTab = customActionBarSettings.setTabListenerForSB(overviewTab, this.getActivityInstance().getFragmentManager(), overviewFragment, container_ID,mDrawerLayout, mLeftDrawerList);

            // Example: with the feature absent and LOCATOR_SERVICE_LOCATOR denied,
            // serviceLocatorTab keeps its text and icon but gets no listener, and the add step
            // below also skips it.
            if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                serviceLocatorTab = customActionBarSettings.setTabListenerForSB(serviceLocatorTab, this.getActivityInstance().getFragmentManager(), serviceLocatorFragment, container_ID,mDrawerLayout, mLeftDrawerList);
            } else if (AccessControlManager.getInstance().isAccessAllowed(context, "LOCATOR_SERVICE_LOCATOR", null, null)) {
                serviceLocatorTab = customActionBarSettings.setTabListenerForSB(serviceLocatorTab, this.getActivityInstance().getFragmentManager(), serviceLocatorFragment, container_ID,mDrawerLayout, mLeftDrawerList);
            }

            if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                trainingLocatorTab = customActionBarSettings.setTabListenerForSB(trainingLocatorTab, this.getActivityInstance().getFragmentManager(), trainingLocatorFragment, container_ID,mDrawerLayout, mLeftDrawerList);
            } else if(AccessControlManager.getInstance().isAccessAllowed(context, "LOCATOR_TRAINING_LOCATOR", null, null)) {
                trainingLocatorTab = customActionBarSettings.setTabListenerForSB(trainingLocatorTab, this.getActivityInstance().getFragmentManager(), trainingLocatorFragment, container_ID,mDrawerLayout, mLeftDrawerList);
            }

            // These checks mirror the listener checks above, so a tab is added only when it
            // received a listener; tabs appear in the order overview, service, training.
            if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                customActionBarSettings.addTabsToActionBar(actionBar, overviewTab);
                customActionBarSettings.addTabsToActionBar(actionBar, serviceLocatorTab);
                customActionBarSettings.addTabsToActionBar(actionBar, trainingLocatorTab);
            } else {
                customActionBarSettings.addTabsToActionBar(actionBar, overviewTab);
                if (AccessControlManager.getInstance().isAccessAllowed(context, "LOCATOR_SERVICE_LOCATOR", null, null)) {
                    customActionBarSettings.addTabsToActionBar(actionBar, serviceLocatorTab);
                }
                if(AccessControlManager.getInstance().isAccessAllowed(context, "LOCATOR_TRAINING_LOCATOR", null, null)) {
                    customActionBarSettings.addTabsToActionBar(actionBar, trainingLocatorTab);
                }

            }

        }
    }

    /**
     * Rebinds the training tab to a new TrainingLocatorFragment, since getTrainingLocatorFragment
     * builds a fresh instance on each call; trainingLocatorTab must come from the action-bar path
     * of initLocatorSpecs.
     */
    public void resetTrainingFragment(){
        CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
        if(LocatorSpecs.getInstance().getActivityInstance().getActionBar()!= null){
            LocatorSpecs.getInstance().getActivityInstance().getActionBar(); }

        customActionBarSettings.setTabListenerForSB(trainingLocatorTab, LocatorSpecs.getInstance().getActivityInstance().getFragmentManager(), LocatorSpecs.getInstance().getTrainingLocatorFragment(), getInstance().getContainerID(),LocatorSpecs.getInstance().mDrawerLayout, LocatorSpecs.getInstance().mLeftDrawerList);
    }

    /**
     * Same rebinding as resetTrainingFragment, for the service tab with a new
     * ServiceLocatorFragment.
     */
    public void resetServiceFragment(){
        CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
        LocatorSpecs.getInstance().getActivityInstance().getActionBar();
        customActionBarSettings.setTabListenerForSB(serviceLocatorTab, LocatorSpecs.getInstance().getActivityInstance().getFragmentManager(), LocatorSpecs.getInstance().getServiceLocatorFragment(), getInstance().getContainerID(),LocatorSpecs.getInstance().mDrawerLayout, LocatorSpecs.getInstance().mLeftDrawerList);
    }

    public int getContainerID() {
        return container_ID;
    }

    public Activity getActivityInstance() {
        return activityInstance;
    }

    /**
     * Returns null when locator_brand.properties is absent; on any other IOException the error is
     * logged and properties are still read from the manager in whatever state it holds. The cast
     * to T is unchecked, so the caller's expected type must match the returned object.
     */
    public <T extends MZBrandCommon>T getMZBranding(){
        AssetManager assetManager = getActivityInstance().getAssets();
        InputStream inputStream = null;
        MZBrandCommon brandCommonProperty = null;
        try {
            // get input stream
            inputStream = assetManager.open("locator_brand.properties");
            brandManager.init(inputStream);
        }catch (FileNotFoundException fnf){
            return (T) brandCommonProperty;
        }  catch (IOException e) {
            e.printStackTrace();
        }
        brandCommonProperty = (MZBrandCommon) brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
        return (T) brandCommonProperty;
    }

    /**
     * Points later navigation at another activity and container without changing the main pair
     * kept by initLocatorSpecs.
     */
    public void setContainerID(Activity context,int container_ID){
        this.container_ID = container_ID;
        this.activityInstance = context;
    }

    /**
     * The sub and serial-scan pairs are separate slots; within this class only their getters read
     * them.
     */
    public void setSubContainerID(Activity context,int sub_container_ID){
        this.subActivityInstance = context;
        this.subContainer_ID= sub_container_ID;
    }

    public Activity getSubActivityInstance() {
        return subActivityInstance;
    }

    public int getSubContainer() {
        return this.subContainer_ID;
    }

    public Activity getMainActivityInstance() {
        return this.mainActivityInstance;
    }

    public int getMainContainer() {
        return this.mainContainer_ID;
    }

    /**
     * Null until setLocationResultArguments is called.
     */
    public Bundle getLocationResultArguments(){
        return this.resultArguments;
    }

    public void setLocationResultArguments(Bundle arguments){
        this.resultArguments = arguments;
    }

    public void setSerialScanContainerID(Activity context,int sub_container_ID){
        this.serialScanActivityInstance = context;
        this.serialScanContainer_ID = sub_container_ID;
    }

    public Activity getSerialScanActivityInstance() {
        return serialScanActivityInstance;
    }

    public int getSerialScanContainer() {
        return this.serialScanContainer_ID;
    }

    /**
     * Code lists handed to LocalizationHelper; the helpers below replace catalogNames and
     * labelCodes with new lists, but getMessageCodes leaves msgCodes as it is.
     */
    List<String> msgCodes = new ArrayList<String>();
    List<String> labelCodes = new ArrayList<String>();
    List<String> catalogNames = new ArrayList<String>();

    /**
     * Names requested by getDefaultCatalogNames, added in order CATALOG1 to CATALOG11 and then
     * LocatorRequestType.
     */
    private String CATALOG1 = "RegistrationCustomerType";
    private String CATALOG2 = "AddressType";
    private String CATALOG3 = "ProductRegistrationType";
    private String CATALOG4 = "PurchaseLocationType";
    private String CATALOG5 = "RegistrationApplicationType";
    private String CATALOG6 = "RegistrationIndustryType";
    private String CATALOG7 = "PolicyType";
    private String CATALOG8 = "UsageUOM";
    private String CATALOG9 = "ServiceLocatorRadius";
    private String CATALOG10 = "LocatorEntityType";
    private String CATALOG11 = "TrimbleTrainingLocatorIndustry";

    /**
     * Replaces the catalogNames field with a new twelve-name list; callers read the field, so the
     * return value matters only to code that uses it.
     */
    private List<String> getDefaultCatalogNames(){
        catalogNames = new ArrayList<String>();
        catalogNames.add(CATALOG1);
        catalogNames.add(CATALOG2);
        catalogNames.add(CATALOG3);
        catalogNames.add(CATALOG4);
        catalogNames.add(CATALOG5);
        catalogNames.add(CATALOG6);
        catalogNames.add(CATALOG7);
        catalogNames.add(CATALOG8);
        catalogNames.add(CATALOG9);
        catalogNames.add(CATALOG10);
        catalogNames.add(CATALOG11);
        catalogNames.add("LocatorRequestType");
        return catalogNames;
    }

    /**
     * Resolves sixteen label keys from the given activity's string resources into a new labelCodes
     * list, also stored in the field.
     */
    protected List<String> getLabelCodes(Activity activity){
        labelCodes  = new ArrayList<String>();
        labelCodes.add(activity.getResources().getString(R.string.LABEL_BRAND));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_ENTITY_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_CATEGORY));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_MODEL));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_GET_LOCATIONS));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_SERVICE_LOCATOR));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_TRAINING_LOCATOR));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_RESULTS));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_RECORDS));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_PHONE));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_ADDRESS));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_HOURS));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_EMAIL));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_WEBSITE));
        labelCodes.add(activity.getResources().getString(R.string.LABEL_CERTIFICATE_YEAR));
        labelCodes .add(activity.getResources().getString(R.string.LABEL_SERVC_DISCLAIMER));
        return labelCodes;
    }

    /**
     * Returns the current msgCodes list without rebuilding it.
     */
    private List<String> getMessageCodes(Activity activity){
        return msgCodes;
    }

    /**
     * Builds a new fragment on every call rather than returning the trainingLocatorFragment field.
     */
    public Fragment getTrainingLocatorFragment(){
        TrainingLocatorFragment trainingFragment = new TrainingLocatorFragment();
        return trainingFragment;
    }

    public ServiceLocatorFragment getServiceLocatorFragment(){
        ServiceLocatorFragment serviceFragment = new ServiceLocatorFragment();
        return serviceFragment;
    }

    /**
     * An instance of LocatorSpecs holds details for all use cases of locator feature, Here this instance is initialized for NEW UI look n feel.
     *
     * @param activity
     *            The Activity instance of the current activity.
     * @param smart_blox_pager
     *            Smart blox pager: The Container (ViewPager) which holds fragments
     */
    public void initSpecsForNewUI(Activity activity, ViewPager smart_blox_pager, TabLayout tab_layout) {
        // Unlike initLocatorSpecs, catalogs are requested whatever the login state, and the main
        // activity and container ids are not set.
        this.activityInstance = activity;
        overviewFragment = new OverViewFragment();
        serviceLocatorFragment = new ServiceLocatorFragment();
        trainingLocatorFragment = new TrainingLocatorFragment();
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");

        getDefaultCatalogNames();
        getLabelCodes(LocatorSpecs.getInstance().getActivityInstance());
        getMessageCodes(LocatorSpecs.getInstance().getActivityInstance());
        LocalizationHelper.getInstance().getAppCatalogs(LocatorSpecs.getInstance().getActivityInstance(), catalogNames);
        LocalizationHelper.getInstance().getApplicationLabels(LocatorSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
        LocalizationHelper.getInstance().getApplicationLabels(LocatorSpecs.getInstance().getActivityInstance(), "messages", msgCodes);

        this.branding = getMZBranding();
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        this.setLocatorTypeFace(typeFace);

            InputStream in = null;
            try {
                in = ServiceManager.getInstance().loadPropertiesFile(LocatorSpecs.getInstance().getActivityInstance(), "locator_services");
                if (in != null) {
                    this.locator_service_properties = ServiceManager.getInstance().getServiceProperties(in);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        // The adapter must be in place before setupWithViewPager so the TabLayout creates one tab
        // per page; the getTabAt(0..2) calls below depend on those three tabs existing.
        setUpPageViewer(smart_blox_pager);
        tab_layout.setupWithViewPager(smart_blox_pager);
        /* Setting up tab icons and Tab labels with custom view for all tabs */
        View overView = setUpTabIcons(activity.getResources().getString(R.string.loc_tab_name_one), activity.getResources().getString(R.string.icon_meter));
        View service_locator = setUpTabIcons(activity.getResources().getString(R.string.service_locator), activity.getResources().getString(R.string.icon_provider));
        View training_locator = setUpTabIcons(activity.getResources().getString(R.string.training_locator), activity.getResources().getString(R.string.icon_location2));

        // Index order matches the addFragment order in setUpPageViewer: overview, service locator,
        // training locator.
        tab_layout.getTabAt(0).setCustomView(overView);
        tab_layout.getTabAt(1).setCustomView(service_locator);
        tab_layout.getTabAt(2).setCustomView(training_locator);

    }

    /**
     * Inflates a tab view with no parent; the icon is a glyph string shown with typeFace, which
     * initSpecsForNewUI assigns before calling this.
     */
    private View setUpTabIcons(String tabName, String tabIcon) {
        View smart_blox_tab = LayoutInflater.from(activityInstance).inflate(R.layout.tab_layout,null,false);
        TextView icon, text_view;
        icon = (TextView) smart_blox_tab.findViewById(R.id.tab_icon);
        text_view = (TextView) smart_blox_tab.findViewById(R.id.tab_txt);
        icon.setText(tabIcon);
        icon.setTypeface(typeFace);
        text_view.setText(tabName);
        return smart_blox_tab;
    }

    private void setUpPageViewer(ViewPager smart_blox_pager) {
        // Pages follow insertion order, held by activityInstance's fragment manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(activityInstance.getFragmentManager());

        adapter.addFragment(overviewFragment);
        adapter.addFragment(serviceLocatorFragment);
        adapter.addFragment(trainingLocatorFragment);
        smart_blox_pager.setAdapter(adapter);
    }

    /**
     * Replaces the entity list with a new empty one; only when no user is logged in does it post a
     * refresh for LocatorEntityType, so for a logged-in user the list stays empty.
     */
    public void setLocatorEntityCatalogValues(){
        locEnttCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
        if(!CommonUtilities.getInstance().isLogeedin(activityInstance)) {

            AsyncTaskListener locEntListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int noOfItems) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    try {
                        // The response is used only when its status equals SUCCESS ignoring case
                        // and its first item is non-null; anything else leaves the list empty.
                        if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null &&
                                result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && result.getItems() != null && result.getItems().size() > 0 && result.getItems().get(0) != null) {
                            Gson gson = new Gson();

                            // Round-trips the items through JSON to turn the generic response
                            // objects into CatalogItem instances; only the first one's entries are
                            // read.
                            CatalogItem[] arrCatalogListFromDB = gson.fromJson(gson.toJson(result.getItems()), CatalogItem[].class);

                            if(arrCatalogListFromDB != null && arrCatalogListFromDB.length>0&& arrCatalogListFromDB[0] != null) {
                                List<CatalogItem> locFragStaticCatalogItems = Arrays.asList(arrCatalogListFromDB[0]);
                                if(locFragStaticCatalogItems !=null && locFragStaticCatalogItems.size()!=0) {
                                    locEnttCatalogEntryCacheses.addAll(locFragStaticCatalogItems.get(0).getCatalogEntryCaches());
                                }
                                if(locEnttCatalogEntryCacheses !=null && locEnttCatalogEntryCacheses.size()>0) {
                                    // addEmptyValues runs only on a non-empty list, and its result
                                    // replaces the field.
                                    locEnttCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(locEnttCatalogEntryCacheses);
                                }
                                setLocEnttCatalogEntryCacheses(locEnttCatalogEntryCacheses);

                            }
                        }


                    } catch (Exception e) {
                        // Parse or conversion failures are logged and leave the list as it was.
                        e.printStackTrace();
                    }
                }
            };
            Bundle locEntRefreshCatalogBundle = new Bundle();
            // Asks for the LocatorEntityType catalog with locale languageCode eng and countryCode
            // USA.
            String postData = "{\"catalogNames\":[{\"catalogName\":\"LocatorEntityType\",\"catalogEntry\":[{\"catalogEntryIntl\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}]}]}";
            locEntRefreshCatalogBundle.putString("URL", "/catalog/cache/refresh");
            locEntRefreshCatalogBundle.putString("postString", postData);

            GenericPostDataAsyncTaskPost locEntRefreshCatalogTask = new GenericPostDataAsyncTaskPost(activityInstance, locEntRefreshCatalogBundle, locEntListener);
            // Runs asynchronously, so a caller reading getLocEnttCatalogEntryCacheses right after
            // this may still see an empty list.
            locEntRefreshCatalogTask.execute();


        }

    }

}
