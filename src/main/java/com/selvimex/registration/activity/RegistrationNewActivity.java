/*
 * Hosts the product registration editing screens. It builds a custom action bar (title, record id,
 * a section dropdown spinner and a close icon) and then places either the summary fragment or the
 * section picked by the "Edit_page_Number" extra into the content frame. When a section is picked
 * in the spinner, RegistrationActionHandler turns the chosen group item into a child code and
 * navigates to it. State is shared through singletons (ProductRegistrationDetails,
 * RegistrationSpecs, RegistrationActionHandler, the RegistrationConstants flags) and through
 * static view fields that other classes reach via getInstance. onPause stores the current
 * registration and onResume puts it back, while onDestroy resets the flags and handler state. The
 * options menu is rebuilt from the registration's status, using either a roles JSON (with an async
 * status lookup that refines Save and Reopen) or the access-control privileges.
 */
package com.selvimex.registration.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.RelatedStatus;
import com.selvimex.domain.product.RelatedStatusList;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationActionBarParentSpinnerAdapter;
import com.selvimex.registration.asynctaskpost.RegRelatedStatusAsyncTaskPost;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.FieldErrorDetails;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.NewRegistrationSummeryFragment;
import com.selvimex.registration.fragment.RegNewEASearchResultFragment;
import com.selvimex.registration.fragment.RegNewPurchaseLocationContactFragment;
import com.selvimex.registration.fragment.RegistrationCommentFragment;
import com.selvimex.registration.fragment.RegistrationNewAdditionalInformation;
import com.selvimex.registration.fragment.RegistrationNewAttachmentInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewCustomerInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewProductInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRegistrationInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRelatedHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewSignaturesFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyInfoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main parent activity for the registration sections e.g. Customer, Warranty, Related
 *
 */
public class RegistrationNewActivity extends Activity implements Constants, Access_Control_Key_Constants, RegConstants {
    public static ActionBar actionBar;
    public static ActionBarSpinner tv_spinner;
    View customViewActionBar;
    /**
     * Section indexes used by goToChildFragments. They match the positions in dropDownItems when
     * all four sections are listed: 0 Registration, 1 Customer, 2 Warranty, 3 Related.
     */
    final int PARENT_POSITION_REGISTRATION = 0;
    final int PARENT_POSITION_CUSTOMER = 1;
    final int PARENT_POSITION_WARRANTY = 2;
    final int PARENT_POSITION_RELATED = 3;
    /**
     * Static view references let the static displayLocaleLabels and other classes reach the action
     * bar views. Only the fields assigned in initActionBarViews are refreshed on each resume, and
     * onDestroy clears them only while this instance is still the registered one.
     */
    public static TextView headerTitle;
    public static TextView fragmentCount;
    public static TextView leftArrow;
    public static TextView rightArrow;
    public static TextView header_spinnerIcon;
    public static TextView text_up_spinner_img;
    public static TextView text_down_spinner_img;
    public static LinearLayout layout_spinner;
    public static LinearLayout layout_up_spinner;
    public static TextView text_back_arrow_img;
    public static TextView text_actionbar_Record_id;
    public static TextView text_actionbar_title;

    /**
     * Chosen in onCreate from the access checks and copied into filteredData. The spinner adapter
     * itself is filled from RegistrationActionHandler.prepareRegistrationGroupItems, not from this
     * array.
     */
    String dropDownItems[];
    public static ActionBarSpinner spinnerDropdownActionbar;
    /**
     * Starts as an empty properties object. initBrandPropertiesObject replaces it with the brand
     * manager's value when one exists, so applyBranding finds a non-null object.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    public static LinearLayout titleLayout;
    /**
     * Snapshot of the shared registration, taken in onPause and pushed back into
     * ProductRegistrationDetails in onResume. If the singleton was replaced while this screen was
     * paused, coming back restores this screen's registration.
     */
    public ProductRegistration getTempRegistrationFormObj() {
        return tempRegistrationFormObj;
    }

    public void setTempRegistrationFormObj(ProductRegistration tempRegistrationFormObj) {
        this.tempRegistrationFormObj = tempRegistrationFormObj;
    }

    ProductRegistration tempRegistrationFormObj;
    Typeface typeFace;
    ArrayList<String> filteredData = new ArrayList<String>();
    /**
     * An empty registration serialized with Gson into the "registration_form" argument of the
     * fragments opened by goToChildFragments. The shared registration in
     * ProductRegistrationDetails is a separate object.
     */
    ProductRegistration registrationFormObj = new ProductRegistration();

    /**
     * Assigned in both onCreate and onResume, so getInstance returns the most recently created or
     * resumed instance. onDestroy clears it only while it still points at the instance being
     * destroyed, so a newer instance keeps its reference.
     */
    private static RegistrationNewActivity activityinstance;

    public static RegistrationNewActivity getInstance() {
        return activityinstance;
    }

    public EntityLock entityLockInfo = null;

    /**
     * @Description  This method will display the Locale labels  of Top Action Bar
     */
    public static void displayLocaleLabels(String actionBarLocalTitleString) {
        // Static, so code outside this activity can retitle the bar without holding an instance.
        // It needs initActionBarViews to have bound the static text views first. The record id
        // view is written only when the shared registration has an id; otherwise it keeps whatever
        // text it had.
        ProductRegistration productReg = ProductRegistrationDetails.getInstance().getProductRegistration();
        if (productReg != null && productReg.getId() != null)  {
            text_actionbar_title.setText(actionBarLocalTitleString);
            text_actionbar_Record_id.setText(productReg.getId().toString());
        }else {
            text_actionbar_title.setText(actionBarLocalTitleString);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Set before the views are rebound so that getInstance and the static views refer to the
        // same instance.
        activityinstance = this;
        // Rebinds the static view fields to this activity's custom bar, because another instance
        // may have overwritten the shared statics. It also rebuilds the spinner adapter from the
        // current group items. Before onCreate inflates the custom view, the call does nothing.
        initActionBarViews();
        // A snapshot exists only after a previous onPause. On the first resume the singleton is
        // left as it is.
        if(getTempRegistrationFormObj()!=null){
            ProductRegistrationDetails.getInstance().setProductRegistration(getTempRegistrationFormObj());
        }
        // A registration with an id counts as an existing record, so edit mode is switched on
        // here. Nothing in this method switches it off; onDestroy resets it.
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null){
            RegistrationConstants.IS_IN_EDIT_MODE = true ;
        }
        // The portrait lock is driven by a feature flag and is applied again on every resume.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // onPause points the container id at the main activity's container. This line points it
        // back at this activity's frame, so fragments navigated while this screen is visible land
        // here.
        RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration);
    }

    @Override
    public void onBackPressed() {
        // With one entry or none on the back stack, Back finishes the activity instead of letting
        // the fragment manager pop the last entry.
        if(getFragmentManager().getBackStackEntryCount() <= 1) {
            finish() ;
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. The singletons therefore already point at this activity, and
        // edit mode is already set for launches from the navigation utilities, before the
        // framework restores any fragments.
        checkAndInitializeCommonProps();
        activityinstance = this;
        super.onCreate(savedInstanceState);
        // Applied ahead of setContentView so the theme is in place before the layout is inflated.
        setAppTheme();
        setContentView(R.layout.activity_registration_new);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        // The container and the sub-container are both set to the same frame, so main and nested
        // navigation share one view.
        RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration);
        RegistrationSpecs.getInstance().setSubContainerID(this, R.id.content_frame_new_registration);
        // The lock token is copied only when the extras hold the key with a non-null string. A
        // missing token leaves the handler's current value untouched.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("entityLockedToken") && getIntent().getExtras().getString("entityLockedToken") != null) {
            RegistrationActionHandler.getInstance().entityLockedToken = getIntent().getExtras().getString("entityLockedToken");
        }
         // All four sections appear only when Related is both permitted and featured. Otherwise
         // Customer is dropped when the hide-customer feature is on and a customer is logged in;
         // for example, feature on plus a logged-in customer gives {"Registration","Warranty"}.
         if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_RELATED", null, null) && AccessControlManager.getInstance().
                 isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_RELATED")) {
            dropDownItems = new String[]{"Registration","Customer","Warranty","Related"};
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_HIDE_CUSTMR_SECTN_FOR_CSTMR") && RegistrationActionHandler.getInstance().isCustomerLoggedIn()){
                dropDownItems = new String[]{"Registration","Warranty"};
            }else{
                dropDownItems = new String[]{"Registration", "Customer", "Warranty"};
            }
        }
        // The font used by the icon text views. It has to be loaded before initActionBarViews,
        // which applies it with setTypeface.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        for (int spinnerItemPosition = 0 ; spinnerItemPosition < dropDownItems.length ; spinnerItemPosition++) {
            filteredData.add(dropDownItems[spinnerItemPosition]);
        }

        // This local variable shadows the static actionBar field, which this method leaves
        // unassigned.
        ActionBar actionBar = getActionBar();

        //setting Display toggle to default
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent because the view is handed to the action bar with
        // setCustomView. It must exist before initActionBarViews, which does nothing while this
        // field is null.
        customViewActionBar = mInflater.inflate(R.layout.new_registration_actionbar_custom, null);
        initActionBarViews();
        text_up_spinner_img.setVisibility(View.VISIBLE);
        // The close icon text comes from a string resource drawn in the icon font. Its click
        // handler below finishes the activity.
        text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
        //branding
        initBrandPropertiesObject();
        applyBranding();
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
        spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Casting the data to RegistrationSummeryItem model
                String actionBarChildCode = null;
                // Resolves the target for the selected position. The code of the group's first
                // summary item is preferred, and the group's own code is used when there are no
                // summary items; for example, a group with summary items [A, B] navigates to A.
                // When the group list is null or empty, or the entry is null, nothing happens.
                if(RegistrationActionHandler.getInstance().prepareRegistrationGroupItems() != null && RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().size() > 0 && RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position) != null){
                    if(RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems() != null && RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().size() > 0 && RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().get(0) != null)
                        actionBarChildCode  = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().get(0).getCode();
                    else
                        actionBarChildCode = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getCode();
                }
                // The resolved code is passed to the handler together with a false flag, and the
                // handler chooses the fragment.
                if (actionBarChildCode != null)
                    RegistrationActionHandler.getInstance().goToActionBarChildFragments(actionBarChildCode,false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A tap anywhere on the title and record id area opens the section dropdown, just like a
        // tap on the spinner.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDropdownActionbar.performClick();
            }
        });

        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //creating fragment
        moveToFragment(this.getNewRegistrationSummeryFragment(),getIntent().getIntExtra("Edit_page_Number",0));
    }

    /**
     * @Description  This method will initialize the Top Action Bar Views
     */
    private void initActionBarViews() {
        // Binds the static fields to views inside the custom action bar view, then refreshes the
        // spinner data and applies the branding colours. It can run more than once (from onCreate
        // and from every onResume), and each run creates a fresh adapter.
        if (customViewActionBar != null){
            titleLayout = (LinearLayout) customViewActionBar.findViewById(R.id.layout_Record_id_title);
            text_down_spinner_img = (TextView) customViewActionBar.findViewById(R.id.registration_submodules_dropdown_img);
            // typeFace is loaded in onCreate before the first call, so the icon views get the icon
            // font.
            text_down_spinner_img.setTypeface(typeFace);
            text_up_spinner_img = (TextView) customViewActionBar.findViewById(R.id.registration_submodules_dropdown_img1);
            text_up_spinner_img.setTypeface(typeFace);
            text_actionbar_Record_id = (TextView)customViewActionBar.findViewById(R.id.text_Record_id);
            text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_new_reg_actionbar_title);
            layout_spinner = (LinearLayout) customViewActionBar
                    .findViewById(R.id.layout_spinner_registration_submodules);
            layout_up_spinner = (LinearLayout) customViewActionBar
                    .findViewById(R.id.ll_recordIdSpinner);
            text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_registration_cross2_Image);
            text_back_arrow_img.setTypeface(typeFace);

            spinnerDropdownActionbar = (ActionBarSpinner) customViewActionBar
                    .findViewById(R.id.new_registration_Spinner_in_actionbar);

            //following method will set the data to action bar spinner
            setActionBarSpinnerData();
            // Colours are applied after binding, because CXBranding receives the freshly found
            // views; the whole custom bar view also gets the bar colour.
            CXBranding.getInstance().setActionBarBackArrowColor(this,text_back_arrow_img);
            CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_title);
            CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_Record_id);
            CXBranding.getInstance().setActionBarBackArrowColor(this,text_down_spinner_img);
            CXBranding.getInstance().setActionBarBackArrowColor(this,text_up_spinner_img);
            CXBranding.getInstance().setActionBarColor(this,customViewActionBar);

        }
    }
    /**
     * set spinner Data
     */
    public void setActionBarSpinnerData(){
        //Setting data to  spinner using custom adapter class
        RegistrationActionBarParentSpinnerAdapter  adapterSpinner = new RegistrationActionBarParentSpinnerAdapter(this,
                RegistrationActionHandler.getInstance().prepareRegistrationGroupItems());
        spinnerDropdownActionbar.setAdapter(adapterSpinner);
        spinnerDropdownActionbar.invalidate();
    }
    /**
     * @Description  This method will initialize the common properties in Registration new
     */
    private void checkAndInitializeCommonProps(){
        // "regRelBundle" is checked first. "regViewBundle" is read only when the first bundle is
        // absent, so a regRelBundle without FROM_NAV_UTILS stops the check without looking at
        // regViewBundle.
        Bundle regRelBundle = getIntent().getBundleExtra("regRelBundle");
        if (regRelBundle != null){
            if (regRelBundle.getBoolean("FROM_NAV_UTILS", false)){
                // Launched from the navigation utilities, this activity becomes the registration
                // module's activity and main activity, common features are initialised, and the
                // message list and validation map are reset to empty containers.
                RegistrationConstants.IS_IN_EDIT_MODE = true ; //Its an edit mode
                RegistrationSpecs.getInstance().activityInstance = this;
                RegistrationSpecs.getInstance().mainActivityInstance = this;
                RegistrationSpecs.getInstance().initCommonFeatures(this);
                RegistrationActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                RegistrationActionHandler.getInstance().setClientsidevalidateMap(new HashMap<>());
            }
        } else {
            regRelBundle = getIntent().getBundleExtra("regViewBundle");
            if (regRelBundle != null){
                if (regRelBundle.getBoolean("FROM_NAV_UTILS", false)){
                    RegistrationConstants.IS_IN_EDIT_MODE = true ; //Its an edit mode
                    RegistrationSpecs.getInstance().activityInstance = this;
                    RegistrationSpecs.getInstance().mainActivityInstance = this;
                    RegistrationSpecs.getInstance().initCommonFeatures(this);
                    RegistrationActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                    RegistrationActionHandler.getInstance().setClientsidevalidateMap(new HashMap<>());
                }
            }
        }
    }

    /**
     * @Description  This method will initialize the App Theme on top action Bar
     */
    private void setAppTheme(){
        // Delegates to the branding singleton with this module's action bar style, so brand
        // settings can adjust the theme.
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }
    /**
     * @Description  This method will hide/show the Spinners On top action Bar at position one and zero
     */
    public void setActionBarSpinnerVisibility(){
        // The second check decides the down icon regardless of the first. With title and id both
        // visible, the up icon is shown; the down icon is then hidden when the registration has an
        // id and shown when it does not. For example, title and id visible with no saved id leaves
        // both icons visible.
        if (text_actionbar_title.getVisibility() == View.VISIBLE  && text_actionbar_Record_id.getVisibility() == View.VISIBLE) {
            text_up_spinner_img.setVisibility(View.VISIBLE);
            text_down_spinner_img.setVisibility(View.GONE);
        }
        if (ProductRegistrationDetails.getInstance() != null && ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null){
            text_down_spinner_img.setVisibility(View.GONE);
        } else {
            text_down_spinner_img.setVisibility(View.VISIBLE);
        }
    }

    public void disableEditTextHint(EditText editText){
        // Clears the hint only for a disabled, empty field, so a read-only blank field shows
        // nothing. Enabled or filled fields keep their hint.
        if (editText != null && ! editText.isEnabled() && editText.getText().toString().isEmpty()){
            editText.setHint("");
        }
    }
    /**
     * @Description  This method will set the Spinner's Visibility on top action Bar
     */
    public void setSpinnerVisibility() {
        // The spinner row is always shown. The record id row appears only for a saved registration
        // (non-null id), and the down icon is hidden in that case; for a new registration the down
        // icon keeps its current visibility. The title click listener is registered again,
        // replacing the one set in onCreate.
        layout_spinner.setVisibility(View.VISIBLE);
        if (ProductRegistrationDetails.getInstance() != null && ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null){
            layout_up_spinner.setVisibility(View.VISIBLE);
            text_down_spinner_img.setVisibility(View.GONE);
        } else {
            layout_up_spinner.setVisibility(View.GONE);
        }
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDropdownActionbar.performClick();
            }
        });
    }
    /**
     * @param parentPosition
     * @Description This method will provide the Instance of The Respective ChildPosition Container
     */
    @SuppressWarnings("unused")
    private void goToChildFragments(int parentPosition){
        // Maps a section index to its home fragment. Each fragment receives the Gson JSON of
        // registrationFormObj under "registration_form", both as its arguments and in the bundle
        // passed to navigateToFragment. An index outside 0–3 does nothing.
        Bundle bundle = new Bundle();
        switch (parentPosition) {
            case PARENT_POSITION_REGISTRATION:
                RegistrationNewProductInfoFragment regNewFragment = new RegistrationNewProductInfoFragment();
                String regStr = new Gson().toJson(this.registrationFormObj);
                bundle.putString("registration_form", regStr);
                regNewFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), regNewFragment, bundle);
                break;
            case PARENT_POSITION_CUSTOMER:
                // When the Customer section is hidden for a logged-in customer, the dropdown is
                // {"Registration","Warranty"}, so index 1 means Warranty. In that case the
                // warranty home opens and the break skips the customer branch.
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_HIDE_CUSTMR_SECTN_FOR_CSTMR") && RegistrationActionHandler.getInstance().isCustomerLoggedIn()){
                    RegistrationNewWarrantyHomeFragment regNewWarrantyDetails = new RegistrationNewWarrantyHomeFragment();
                    regStr = new Gson().toJson(this.registrationFormObj);
                    bundle.putString("registration_form", regStr);
                    regNewWarrantyDetails.setArguments(bundle);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), regNewWarrantyDetails, bundle);
                    break;
                }
                RegistrationNewCustomerInfoFragment regNewCustomerDetails = new RegistrationNewCustomerInfoFragment();
                regStr = new Gson().toJson(this.registrationFormObj);
                bundle.putString("registration_form", regStr);
                regNewCustomerDetails.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), regNewCustomerDetails, bundle);

                break;
            case PARENT_POSITION_WARRANTY:
                RegistrationNewWarrantyHomeFragment regNewWarrantyDetails = new RegistrationNewWarrantyHomeFragment();
                 regStr = new Gson().toJson(this.registrationFormObj);
                bundle.putString("registration_form", regStr);
                regNewWarrantyDetails.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), regNewWarrantyDetails, bundle);
                break;
            case PARENT_POSITION_RELATED:
                RegistrationNewRelatedHomeFragment regNewRelatedFragment = new RegistrationNewRelatedHomeFragment();
                regStr = new Gson().toJson(this.registrationFormObj);
                bundle.putString("registration_form", regStr);
                regNewRelatedFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), regNewRelatedFragment, bundle);
                break;
        }

    }

    /**
     * Opens a screen by page number. Page 0 uses the given fragment; every other page creates its
     * own fragment and ignores the argument. Numbers without a case do nothing. Navigation
     * failures are printed and leave the current screen in place.
     */
    public void moveToFragment(Fragment fragment,int edit_page_number) {
        switch (edit_page_number) {
            case 0:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationNewProductInfoFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationNewRegistrationInfoFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationNewAdditionalInformation());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:

                try {
                    // Pages 4–6 shift with the purchase-location feature. With it off: 4 shows
                    // comments, 5 attachments, 6 nothing. With it on: 4 shows purchase location
                    // and contact, 5 comments, 6 attachments.
                    if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")){
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationCommentFragment());
                    }else {
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), new RegNewPurchaseLocationContactFragment());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5:
                try {
                    if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")){
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationNewAttachmentInfoFragment());
                    }else {
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationCommentFragment());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:
                try {
                    // With the feature off, page 6 has no screen of its own and the call returns
                    // without navigating.
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")){
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(),
                                getFragmentManager().beginTransaction(), new RegistrationNewAttachmentInfoFragment());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(),
                            getFragmentManager().beginTransaction(), new RegistrationNewCustomerInfoFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 8:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(),
                            getFragmentManager().beginTransaction(), new RegistrationNewWarrantyHomeFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 9:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(),
                            getFragmentManager().beginTransaction(), new RegistrationNewRelatedHomeFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 10:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationNewWarrantyInfoFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 11:
                try {
                    // Entity activity search for the registration. It opens only when the shared
                    // registration has a code; a missing status code is sent as an empty string.
                    // Stored filters and search criteria are cleared first, and the fragment
                    // manager comes from RegistrationSpecs' activity instance rather than from
                    // this activity.
                    Bundle bundle = new Bundle();
                    String entityStatus = "";
                    if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                        bundle.putString("entityCode", ProductRegistrationDetails.getInstance().getProductRegistration().getCode());
                        String entityType = "ProductRegistration";

                        if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
                            entityStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
                        }
                        bundle.putString("entityType", entityType);
                        bundle.putString("entityStatus", entityStatus);
                        bundle.putBoolean("failure_alert", false);

                        EntityActivityUtils.getInstance().setSelctedFilters(null);
                        EntityActivityUtils.getInstance().setSearchCriteria(null);
                        RegNewEASearchResultFragment regNewEASearchResultFragment = new RegNewEASearchResultFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                                RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(),
                                RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                                regNewEASearchResultFragment, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(),
                            getFragmentManager().beginTransaction(), new RegistrationNewSignaturesFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    /**
     * @return NewRegistrationSummeryFragment instacne;
     * @Description method to return the new registration Summery Fragment implementation Instance
     */

    public NewRegistrationSummeryFragment getNewRegistrationSummeryFragment() {
        // Returns a new, unattached instance on each call; nothing keeps a reference to it.
        NewRegistrationSummeryFragment summanary = new NewRegistrationSummeryFragment();
        return summanary;
    }

    /**
     * @Description method to Instantiating the branding properties Object
     */
    private void initBrandPropertiesObject() {
        // Looked up by the fully qualified class name and cast. A null result is replaced by an
        // empty object, so applyBranding can read its getters.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.
                getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if ( mzRegistrationBrandProps == null){
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * @Description method to apply the branding properties to the action bar title
     */
    public void applyBranding(){
        // In edit mode the spinner title properties are used, otherwise the plain action bar ones.
        // Null or empty values leave the title unchanged. A colour must be in a form
        // Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException; a
        // size must parse as a float (for example "18" gives 18sp), or Float.parseFloat throws
        // NumberFormatException.
        if(mzRegistrationBrandProps != null) {
            if (RegistrationConstants.IS_IN_EDIT_MODE) {
                if ((mzRegistrationBrandProps.getspinnerActionBarTextColor() != null) && (!mzRegistrationBrandProps.getspinnerActionBarTextColor().equals(""))) {
                    text_actionbar_title.setTextColor(Color.parseColor(mzRegistrationBrandProps.getspinnerActionBarTextColor()));
                }
                if ((mzRegistrationBrandProps.getspinnerActionBarTextSize() != null) && (!mzRegistrationBrandProps.getspinnerActionBarTextSize().equals(""))) {
                    text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getspinnerActionBarTextSize()));
                }
            } else {
                if ((mzRegistrationBrandProps.getActionBarTextColor() != null) && (!mzRegistrationBrandProps.getActionBarTextColor().equals(""))) {
                    text_actionbar_title.setTextColor(Color.parseColor(mzRegistrationBrandProps.getActionBarTextColor()));
                }
                if ((mzRegistrationBrandProps.getActionBarTextSize() != null) && (!mzRegistrationBrandProps.getActionBarTextSize().equals(""))) {
                    text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getActionBarTextSize()));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the shared registration so that onResume can restore it if something else replaces
        // the singleton while this screen is in the background.
        setTempRegistrationFormObj(ProductRegistrationDetails.getInstance().getProductRegistration());
        // Points navigation back at the main activity's container while this screen is paused;
        // onResume switches it back to this frame.
        RegistrationSpecs.getInstance().setContainerID(
                RegistrationSpecs.getInstance().getMainActivityInstance(),
                RegistrationSpecs.getInstance().getMainContainer());
    }

    /**
     * @Description This method will clear the Static varaiables for Registration Constants  when Activity gets destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static views and the instance are cleared only for the registered instance, so a
        // newer instance keeps its views.
        if (activityinstance == this) {
            activityinstance = null;
            titleLayout = null;
            text_down_spinner_img = null;
            text_up_spinner_img = null;
            text_actionbar_Record_id = null;
            text_actionbar_title = null;
            layout_spinner = null;
            layout_up_spinner = null;
            text_back_arrow_img = null;
            spinnerDropdownActionbar = null;
        }
        // These flag and handler resets run for every destroyed instance, whether or not it is the
        // registered one.
        RegistrationActionHandler.tempProductRegistrationComment = null;
        RegistrationConstants.IS_IN_EDIT_MODE = false ;
        RegistrationConstants.IS_IT_NEW_FORM = false;
        FieldErrorDetails.getInstance().setFieldError(null);
        FieldErrorDetails.getInstance().setServerSideValidationMap(null);
        RegistrationActionHandler.getInstance().setInvoiceBEId(null);

        RegistrationActionHandler.getInstance().isOutsideEntityLock = false;
        RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock = false;
        RegistrationActionHandler.getInstance().isOriginalSerialExist = false;
        RegistrationActionHandler.getInstance().isParentSerialExist = false;
        RegistrationActionHandler.getInstance().entityLockInfo = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so that rebuilding through invalidateOptionsMenu (as updateEntityLock
        // does) does not add a second set of items. When a roles JSON exists, the role-based rules
        // decide visibility; otherwise the privilege checks do.
        menu.clear();
        getMenuInflater().inflate(R.menu.registration_new_menu, menu);
        displayLocaleLabelsOptionMenuItems(menu);
        if (Utils.getInstance().getMenuOptionsRolesJson(this) != null){
            enableMenuOptionsBasedOnRoles(menu);
        }else {
            checkPrivileges(menu);
        }
        MenuItem item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this,item_overflow_menu_icon);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A title is replaced only when the localization helper has a display value for the label key;
     * otherwise the title from the menu XML stays. Delete, print PDF, email, register, save,
     * submit, stolen, replace, transfer, reopen and copy are localized.
     */
    private void displayLocaleLabelsOptionMenuItems(Menu menu){
        MenuItem item_save = menu.findItem(R.id.registration_save);
        MenuItem item_submit = menu.findItem(R.id.register_submit);
        MenuItem item_stolen = menu.findItem(R.id.register_stolen);
        MenuItem item_replace = menu.findItem(R.id.register_replace);
        MenuItem item_transfer = menu.findItem(R.id.register_transfer);
        MenuItem item_reopen = menu.findItem(R.id.register_reopen);
        MenuItem item_copy = menu.findItem(R.id.register_copy);
        MenuItem item_register = menu.findItem(R.id.registration_register);
        MenuItem register_delete = menu.findItem(R.id.register_delete);
        MenuItem register_print_pdf = menu.findItem(R.id.register_print_pdf);
        MenuItem register_email = menu.findItem(R.id.register_email);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE))!= null)
            register_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf))!= null)
            register_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl))!= null)
            register_email.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register))!= null)
            item_register.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE))!= null)
            item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT))!= null)
            item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN))!= null)
            item_stolen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE))!= null)
            item_replace.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER))!= null)
            item_transfer.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN))!= null)
            item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY))!= null)
            item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)));

    }
    private void enableMenuOptionsBasedOnRoles(Menu menu){
        MenuItem item_save = menu.findItem(R.id.registration_save);
        MenuItem item_submit = menu.findItem(R.id.register_submit);
        MenuItem item_stolen = menu.findItem(R.id.register_stolen);
        MenuItem item_replace = menu.findItem(R.id.register_replace);
        MenuItem item_transfer = menu.findItem(R.id.register_transfer);
        MenuItem item_reopen = menu.findItem(R.id.register_reopen);
        MenuItem item_copy = menu.findItem(R.id.register_copy);
        MenuItem item_register = menu.findItem(R.id.registration_register);
        MenuItem register_delete = menu.findItem(R.id.register_delete);
        MenuItem register_print_pdf = menu.findItem(R.id.register_print_pdf);
        MenuItem register_email = menu.findItem(R.id.register_email);
        // Every item is hidden first and then re-enabled one rule at a time. Without a
        // registration or a status code, all of them stay hidden.
        register_print_pdf.setVisible(false);
        register_email.setVisible(false);
        item_transfer.setVisible(false);
        item_reopen.setVisible(false);
        item_copy.setVisible(false);
        register_delete.setVisible(false);
        item_save.setVisible(false);
        item_submit.setVisible(false);
        item_stolen.setVisible(false);
        item_replace.setVisible(false);
        item_register.setVisible(false);
        final ProductRegistration productReg = ProductRegistrationDetails.getInstance().getProductRegistration();
        if (productReg != null && productReg.getStatusCode() != null){
            Bundle statusBundle     = new Bundle();
            statusBundle.putString("entityType", "ProductRegistration");
            statusBundle.putString("currentStatus", productReg.getStatusCode());
            final String rolesJson = Utils.getInstance().getMenuOptionsRolesJson(this);
            boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(this);
                // Admin status feeds determineIsViewOnly; the action checks below call the same
                // role lookup with the current status code.
                boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "IS_ADMIN", productReg.getStatusCode());
                boolean isViewOnly = determineIsViewOnly(rolesJson, productReg.getStatusCode(),isAdmin);
                // Save is shown right away from the role rule. The async reply below may change it
                // again once the allowed status transitions are known.
                if (Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "SAVE", productReg.getStatusCode())){
                    item_save.setVisible(true);
                }
                // The reply handler updates the captured Save and Reopen items. A non-SUCCESS
                // reply hides Save; a SUCCESS reply with an empty transition list hides both Save
                // and Reopen.
                AsyncTaskListener RegStatusSpinnerValuesAsyncTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        if (response != null && response.getMeta() != null){
                            Gson gson = new Gson();
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                                if (response.getItems() != null){
                                    String json = gson.toJson(response.getItems());
                                    if (json != null) {
                                        JSONArray regStatusArray;
                                        try {
                                            regStatusArray = new JSONArray(json);
                                            // Only the first element of the items array is read.
                                            // An empty array makes getJSONObject(0) throw a
                                            // JSONException, which is printed, and the items keep
                                            // their visibility.
                                            JSONObject regObj = regStatusArray.getJSONObject(0);
                                            RelatedStatusList relStatus = gson.fromJson((regObj).toString(), RelatedStatusList.class);
                                            if(relStatus != null && relStatus.getEntityStatusList() != null && relStatus.getEntityStatusList().size() > 0){
                                                //Handle the Enabling and disabling the Save icon
                                                if (Utils.getInstance().isMenuOptionEnabled(RegistrationNewActivity.this, rolesJson, "ProductRegistration", "SAVE", productReg.getStatusCode())){
                                                    item_save.setVisible(true);
                                                }else {
                                                    item_save.setVisible(false);
                                                }
                                                //Handle the Enabling and disabling the Reopen icon
                                                if (productReg.getId() != null && isStatusAllowed (relStatus.getEntityStatusList(),"Pending")) {
                                                    if (Utils.getInstance().isMenuOptionEnabled(RegistrationNewActivity.this, rolesJson, "ProductRegistration", "RE_OPN", productReg.getStatusCode())){
                                                        item_reopen.setVisible(true);
                                                    }
                                                }
                                            }else {
                                                item_save.setVisible(false);
                                                item_reopen.setVisible(false);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }else {
                                item_save.setVisible(false);
                            }

                        }

                    }

                    @Override
                    public void OnTaskInProgress(int percent) {

                    }
                };
                // Without internet no lookup is sent, so Save keeps its synchronous result and
                // Reopen stays hidden.
                if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                    new RegRelatedStatusAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(),
                            statusBundle, RegStatusSpinnerValuesAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
                }
                // Copy, transfer, stolen, replace, delete, email and print PDF apply only to a
                // saved record (non-null id). Print PDF depends only on connectivity, not on a
                // role.
                if (productReg.getId() != null){
                    if (Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "COPY", productReg.getStatusCode())){
                        item_copy.setVisible(true);
                    }
                    if (Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "TRNS", productReg.getStatusCode())){
                        item_transfer.setVisible(true);
                    }
                    if (Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "STLN", productReg.getStatusCode())){
                        item_stolen.setVisible(true);
                    }
                    if (Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "RPLC", productReg.getStatusCode())){
                        item_replace.setVisible(true);
                    }
                    if (Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "DELETE", productReg.getStatusCode())){
                        register_delete.setVisible(true);
                    }
                    if (Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "EMAIL", productReg.getStatusCode())){
                        register_email.setVisible(true);
                    }
                    if (isInternetAvailable) {
                        register_print_pdf.setVisible(true);
                    }
                }
                // Submit and Register are offered only when determineIsViewOnly returns false, and
                // each still needs its own role.
                if(!isViewOnly){
                    if (Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "SUBMIT", productReg.getStatusCode())){
                        item_submit.setVisible(true);
                    }
                    if (Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "REG", productReg.getStatusCode())){
                        item_register.setVisible(true);
                    }
                }

        }
    }

    /**
     * Returns true as soon as an entry's new status matches case-insensitively, skipping null
     * entries and null statuses. An empty list gives false.
     */
    private boolean isStatusAllowed(List<RelatedStatus> relStatusList,String currentStatus) {
        boolean isReopenAllowed = false;
        for (RelatedStatus relatedStatus : relStatusList) {
            if (relatedStatus != null && relatedStatus.getNewStatus() != null && relatedStatus.getNewStatus().equalsIgnoreCase(currentStatus)) {
                isReopenAllowed = true;
                break;
            }

        }
        return isReopenAllowed;
    }

    /**
     * The branches are checked in order, and each applies only when its flag is set. Admins and
     * users can edit in Draft, NeedInfo, Pending, Stolen and Replaced; customers only in Draft and
     * NeedInfo. For example, an admin who is also a customer, with status "Pending", fails the
     * admin test, skips the user test if not a user, and ends view-only through the customer
     * branch. statusCode must be non-null; the caller checks this.
     */
    private boolean determineIsViewOnly(String rolesJson, String statusCode, boolean isAdmin){
        boolean viewOnly = false;
        boolean isUser = Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "IS_USER", statusCode);
        boolean isCustomer = Utils.getInstance().isMenuOptionEnabled(this, rolesJson, "ProductRegistration", "IS_CUSTOMER", statusCode);

        if (isAdmin && !statusCode.equalsIgnoreCase("Draft") && !statusCode.equalsIgnoreCase("NeedInfo") && !statusCode.equalsIgnoreCase("Pending") &&
                !statusCode.equalsIgnoreCase("Stolen") && !statusCode.equalsIgnoreCase("Replaced")){
            viewOnly = true;
        }else if (isUser && !statusCode.equalsIgnoreCase("Draft")&& !statusCode.equalsIgnoreCase("NeedInfo") && !statusCode.equalsIgnoreCase("Stolen") &&
                !statusCode.equalsIgnoreCase("Replaced") && !statusCode.equalsIgnoreCase("Pending")){
            viewOnly = true;
        }else if (isCustomer && !statusCode.equalsIgnoreCase("Draft") && !statusCode.equalsIgnoreCase("NeedInfo")){
            viewOnly = true;
        }
        return viewOnly;
    }

    private void checkPrivileges(Menu menu){
        MenuItem item_save = menu.findItem(R.id.registration_save);
        MenuItem item_submit = menu.findItem(R.id.register_submit);
        MenuItem item_stolen = menu.findItem(R.id.register_stolen);
        MenuItem item_replace = menu.findItem(R.id.register_replace);
        MenuItem item_transfer = menu.findItem(R.id.register_transfer);
        MenuItem item_reopen = menu.findItem(R.id.register_reopen);
        MenuItem item_copy = menu.findItem(R.id.register_copy);
        MenuItem item_register = menu.findItem(R.id.registration_register);
        // Unlike the role-based path, this method does not hide every item first. Register is
        // hidden up front, and items the checks below never reach (print PDF, email and delete
        // without an id) keep their menu XML visibility.
        item_register.setVisible(false);
        MenuItem register_delete = menu.findItem(R.id.register_delete);
        MenuItem register_print_pdf = menu.findItem(R.id.register_print_pdf);
        MenuItem register_email = menu.findItem(R.id.register_email);
        final ProductRegistration productReg = ProductRegistrationDetails.getInstance().getProductRegistration();

        // Without a registration or a status code, the method stops here and only Register has
        // been changed.
        if (productReg != null && productReg.getStatusCode() != null){
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", productReg.getStatusCode())){
                // A "Registered" record under an extra feature flag also needs the edit-registered
                // privilege to show Save. Any other status allowed by the save privilege shows it
                // directly.
                if(productReg.getStatusCode().equalsIgnoreCase("Registered") && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
                    if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED", null, null)) {
                        item_save.setVisible(true);
                    }else {
                        item_save.setVisible(false);
                    }
                } else{
                    item_save.setVisible(true);
                }
            }
            else {
                item_save.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SUBMIT", "REGISTRATION_SUBMIT_STATUS", productReg.getStatusCode()))
                item_submit.setVisible(true);
            else
                item_submit.setVisible(false);

            // For a saved record, delete follows its status privilege, while print PDF and email
            // are shown without a privilege check.
            if (productReg.getId() != null){
                if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_DELETE", "REGISTRATION_DELETE_STATUS", productReg.getStatusCode()))
                    register_delete.setVisible(true);
                else
                    register_delete.setVisible(false);

                register_print_pdf.setVisible(true);
                register_email.setVisible(true);
            }
            // Register is considered only when the cloud config turns the button on; otherwise it
            // stays hidden from the earlier line.
            if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isEnableRegisterButtonInRegistration()) {
                if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_REGISTER", "REGISTRATION_REGISTER_STATUS", productReg.getStatusCode()))
                    item_register.setVisible(true);
                else
                    item_register.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_STOLEN", "REGISTRATION_STOLEN_STATUS", productReg.getStatusCode()))
                item_stolen.setVisible(true);
            else
                item_stolen.setVisible(false);

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_REPLACE", "REGISTRATION_REPLACED_STATUS", productReg.getStatusCode()))
                item_replace.setVisible(true);
            else
                item_replace.setVisible(false);

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_TRANSFER", "REGISTRATION_TRANSFERRED_STATUS", productReg.getStatusCode()))
                item_transfer.setVisible(true);
            else
                item_transfer.setVisible(false);

            // Reopen is controlled by the save privilege with the reopen status key, plus a
            // feature flag. Copy below uses the save privilege with the copy status key and needs
            // a saved id.
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_REOPNED_STATUS", productReg.getStatusCode()) &&
                    AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_REOPEN_OPTION")){
                item_reopen.setVisible(true);
            }
            else
                item_reopen.setVisible(false);

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS", productReg.getStatusCode()) &&
                    productReg.getId() != null )
                item_copy.setVisible(true);
            else
                item_copy.setVisible(false);
        }
    }
    public void updateEntityLock(){
        // Marks the entity lock as held elsewhere. invalidateOptionsMenu then makes the framework
        // call onCreateOptionsMenu again, so the menu is rebuilt from scratch.
        RegistrationActionHandler.getInstance().isOutsideEntityLock = true;
        invalidateOptionsMenu();
    }

}
