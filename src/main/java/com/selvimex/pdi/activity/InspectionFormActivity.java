/*
 * Shows one inspection form inside a fragment container and runs its custom action bar, which has
 * a back arrow, a title, a lock icon, a filter icon and an animated drawer toggle. The form comes
 * from intent extras, a server download, or shared state on MainActivity. Most form state lives on
 * MainActivity's instance and in static flags of the fragment classes. onPause therefore copies
 * the current form into a temporary slot, and onResume restores it, rebuilds the action bar and
 * left menu, and acquires an entity lock when no token is held. Leaving goes through a back path
 * that may ask about unsaved edits, push the form to the summary data controller, or release the
 * lock asynchronously and finish from the release callback. onDestroy empties the shared catalogs,
 * field maps and temporary form.
 */
package com.selvimex.pdi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.DomainUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MenuanimatonHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormLeftNavigationHelper;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragmentOld;
import com.selvimex.pdi.meta.common.InspectionMetaUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static activityInstance lets listeners, lock callbacks and other classes reach the current
 * form screen through getInstance instead of holding a reference of their own.
 */
public class InspectionFormActivity extends Activity {

    /**
     * onPause copies MainActivity's validation response into this field, and onResume hands it
     * back to MainActivity before restoring the form.
     */
    private ValidateResponse validationResponse;


    public ValidateResponse getValidationResponse() {
        return validationResponse;
    }

    public void setValidationResponse(ValidateResponse validationResponse) {
        this.validationResponse = validationResponse;
    }

    public InspectionFormActivity getTempInstance() {
        return tempInstance;
    }

    public void setTempInstance(InspectionFormActivity tempInstance) {
        this.tempInstance = tempInstance;
    }

    /**
     * onPause sets this to the static instance.
     */
    private InspectionFormActivity tempInstance;

    /**
     * The lifecycle methods in this class keep the temporary form on MainActivity rather than in
     * this field, so this field only changes through its setter.
     */
    private InspectionForm  tempInspectionForm;

    public InspectionForm getTempInspectionForm() {
        return tempInspectionForm;
    }

    public void setTempInspectionForm(InspectionForm tempInspectionForm) {
        this.tempInspectionForm = tempInspectionForm;
    }

    /**
     * Set in both onCreate and onResume, so it points at the form screen that was most recently
     * created or resumed.
     */
    private static InspectionFormActivity activityInstance;
    View customViewActionBar;
    private TextView txtTitle;
    private TextView txtLockIcon;
    public ImageView actionBarIcon;
    public ImageView backArrowImage;
    public FrameLayout frameView;
    public MenuanimatonHelper drawerArrowDrawable;
    /**
     * The last slide offset passed to setDrawerAnimation, in the range 0 (closed) to 1 (fully
     * open).
     */
    private float offset;
    /**
     * Whether the toggle arrow is currently drawn flipped; it changes only near the ends of a
     * slide.
     */
    private boolean flipped;
    private TextView formFilterIcon;
    ActionBar actionBar;
    public FormDefinitionFragment formDefinitionFragment;
    public FormDefinitionFragmentOld formDefinitionFragmentOld;
    public Dialog bottomSheetHotSpotOptionsmenu;
    public Dialog bottomSheetWithActivityHistory;
    public Dialog bottomSheetHotSpotOptions;
    public Dialog bottomSheetNew;
    Typeface typeface;
    public FormAttachmentsView formAttachmentsView;
    /**
     * True only when the intent carries both jsonStringDataFromSummary and IS_FROM_FORM_BUILDER.
     * In that case back skips the unsaved-edits prompt and the title becomes the form code
     * followed by the status code.
     */
    public boolean isFromFormBuilder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The branded theme is applied before super.onCreate and setContentView, so the inflated
        // views already use it.
        setAppTheme();
        // The instance is published before any other setup, so static lookups through getInstance
        // find this screen while the rest of onCreate runs.
        activityInstance = this;
        // This runs before the layout is set. When a download is requested it only starts the
        // async fetch, and the callback loads the fragment later.
        checkAndInitializeCommonProps();
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        setContentView(R.layout.activity_inspection_form);
        // each form opened loads its own left menu (its header too), whether or not the last one is destroyed yet
        FormDefinitionFragment.isLeftMenuCalled = false;

        // Views and the container ID are registered before setUpActionBar and before any fragment
        // is loaded into content_frame_form.
        frameView = (FrameLayout) findViewById(R.id.content_frame_form);
        InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_form);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        // The font must be loaded before setUpActionBar, because that method applies it to the
        // lock and filter icons.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        setUpActionBar();

        // Without extras, no fragment is loaded here.
        if(getIntent().getExtras() != null ){

            // The form-builder path copies the complete form from the data controller into both
            // MainActivity's current form and its temporary slot. Filling the temporary slot makes
            // the first onResume take its restore branch as well.
            if(getIntent().getBooleanExtra("jsonStringDataFromSummary", false) && getIntent().getBooleanExtra("IS_FROM_FORM_BUILDER", false)){


                MainActivity.getMainActivityInstance().setTempInspectionForm(MZDataController.getInstance().getCompleteInspForm());
                MainActivity.getMainActivityInstance().setInspectionForm(MZDataController.getInstance().getCompleteInspForm());
                isFromFormBuilder = true;

            }

            // When DOWNLOADD_FORM_DEF is present, the fragment is loaded by the download callback
            // or by the offline branch instead, so it is not loaded twice.
            if(!getIntent().getExtras().containsKey("DOWNLOADD_FORM_DEF"))
                moveToFragment();
        }


    }


    /**
     * Handles the extras that must be read before super.onCreate: common-feature setup for
     * navigation launches, and either downloading the form or loading it from an extra.
     */
    private void checkAndInitializeCommonProps(){

        Bundle bundle = null;
        if(getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            // Both conditions must hold: FROM_NAV_UTILS is true and SELECTED_SRC is non-null. The
            // source string is passed on to initCommonFeatures.
            if ((bundle.getBoolean("FROM_NAV_UTILS", false)) && (bundle.getString("SELECTED_SRC") != null)) {
                InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_form);
                InspectionSpecs.getInstance().initCommonFeatures(this, R.id.content_frame_form, bundle.getString("SELECTED_SRC"));
            }

            if(bundle.containsKey("DOWNLOADD_FORM_DEF")) {
                // Online, the form is fetched from the server. Offline, it falls back to the
                // InspectionForm extra. When that extra is missing, no form is loaded at all.
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    downloadFormAndLoad(bundle);
                }
                else {
                    if(bundle.containsKey("InspectionForm")) {
                        // The extra holds a JSON array and only its first element is used. An
                        // empty array would throw ArrayIndexOutOfBoundsException here.
                        InspectionForm inspectionForm =  new Gson().fromJson(bundle.getString("InspectionForm"), InspectionForm[].class)[0];
                        // The signed-in user's name becomes the inspector before the form is
                        // stored on MainActivity and the local database is set up.
                        inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getName());
                        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                        MainActivity.getMainActivityInstance().setupDB(this);
                        InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_form);
                        moveToFragment();
                    }
                }
            }
        }
    }

    /**
     * Posts the intent bundle through GenericPostDataAsyncTaskPost and handles the reply in
     * OnTaskCompleted. A null response or null meta is ignored. A SUCCESS status (any case) with
     * no items is also ignored.
     */
    private void downloadFormAndLoad(Bundle bundle) {


        new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int status) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null && !mizeResponse.getItems().isEmpty()) {
                                    // The item list is serialized and read back as
                                    // InspectionForm[], which turns the untyped response items
                                    // into a typed form. Only the first item is used.
                                    InspectionForm inspectionForm = gson.fromJson(gson.toJson(mizeResponse.getItems()), InspectionForm[].class)[0];
                                    inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getName());
                                    MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                                    moveToFragment();
                                }
                            } else {
                                // Any status other than SUCCESS goes to showFailureDialog, which
                                // may finish this screen.
                                showFailureDialog(mizeResponse);
                            }
                        }
                    }
                }, false

        ).execute();
    }


    /**
     * Checks only the first message that has a non-null code; the loop breaks there. For example,
     * with messages (code null), (code E1, "Form not found") and (code E2, ...), the second one is
     * tested. Its short description contains "found" (a case-sensitive match), so the dialog
     * appears, and its OK button finishes the screen.
     */
    private void showFailureDialog(MizeResponse mizeResponse){
        if ((mizeResponse.getMeta().getAppMessages() != null) && (mizeResponse.getMeta().getAppMessages().size() > 0)){
            for (int msgIndex=0; msgIndex<mizeResponse.getMeta().getAppMessages().size(); msgIndex++){
                if (mizeResponse.getMeta().getAppMessages().get(msgIndex).getCode() != null){

                    if (mizeResponse.getMeta().getAppMessages().get(msgIndex).getShortDesc() !=null && mizeResponse.getMeta().getAppMessages().get(msgIndex).getShortDesc().contains("found")){
                        // The localized "form not applicable" text falls back to the literal
                        // passed after the resource string when no translation is found.
                        CommonUtilities.getInstance().showDialog(this, null, "Info", LocalizationHelper.getInstance().getLocaleMessageString(getResources().getString(com.selvimex.pdi.R.string.msg_label_form_not_applicable), "form not applicable"), "ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }

                    break;
                }
            }
        }
    }

    public static InspectionFormActivity getInstance() {
        return activityInstance;
    }

    /**
     * Cleans up the title and applies client-specific formatting. With a null title or before the
     * action bar exists, the text is left unchanged, although the form-builder override below
     * still runs.
     */
    public void setActionBarTitle(String titleOfForm) {
        if (txtTitle != null && titleOfForm != null) {

            // A title ending in "null" is cut at the first "null" it contains. For example, "PDI
            // #45 null" becomes "PDI #45 " (with the trailing space kept), while "nullable null"
            // becomes empty.
            if (titleOfForm.trim().endsWith("null"))
                titleOfForm = titleOfForm.substring(0, titleOfForm.indexOf("null"));
            // For the first client check, everything from the first '#' is kept, so "PDI #45 "
            // shows "#45 ". The second client check replaces every '#' with "No", giving "PDI No45
            // ".
            if (Utils.getInstance().isAClient("lp")) {
                if (titleOfForm.contains("#"))
                    txtTitle.setText(titleOfForm.substring(titleOfForm.indexOf("#")));
                else
                    txtTitle.setText(titleOfForm);
            } else if (Utils.getInstance().isAClient("bluestar")) {
                txtTitle.setText(titleOfForm.replace("#", "No"));
            } else {
                txtTitle.setText(titleOfForm);
            }


        }
        // In form-builder mode, this overrides whatever title was set above with the definition's
        // form code and status code, such as "FORM1 Draft", whenever the form, instance and
        // definition are all present.
        if (isFromFormBuilder){
            if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance()  != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null){

                txtTitle.setText(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode() + " " + MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getStatusCode());
            }
        }
    }

    /**
     * Called on every drawer slide. It hides the keyboard and passes the offset to the toggle
     * drawable.
     */
    public void setDrawerAnimation(float slideOffset){
        offset = slideOffset;

        CommonUtilities.getInstance().hideSoftKeyboard(this);

        // The arrow flips only near the ends, at 0.995 or more when open and 0.005 or less when
        // closed. In between it keeps its last state, so it does not flip back and forth while the
        // drawer is being dragged.
        if (slideOffset >= .995) {
            flipped = true;
            drawerArrowDrawable.setFlip(flipped);
        } else if (slideOffset <= .005) {
            flipped = false;
            drawerArrowDrawable.setFlip(flipped);
        }
        drawerArrowDrawable.setParameter(offset);
    }

    private void setAppTheme() {

        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }


    /**
     * GONE, rather than INVISIBLE, lets the hidden icon free its space in the action bar.
     */
    public void showOrHideEntityLock(boolean isVisible){
        if (isVisible)
            txtLockIcon.setVisibility(View.VISIBLE);
        else txtLockIcon.setVisibility(View.GONE);
    }


    /**
     * Runs in onCreate and again on each restoring onResume. Every call inflates a fresh custom
     * view, reassigns the view fields and registers new listeners, so the fields always refer to
     * the latest action bar.
     */
    public void setUpActionBar() {

        actionBar = getActionBar();
        // The default home, title and up views are turned off, and DISPLAY_SHOW_CUSTOM below makes
        // only the inflated layout visible.
        actionBar.setDisplayShowHomeEnabled(false); // show or hide
        actionBar.setDisplayShowTitleEnabled(false); // show or hide
        actionBar.setDisplayHomeAsUpEnabled(false); // Hide back button
        LayoutInflater mInflater = LayoutInflater.from(this);

        customViewActionBar = mInflater.inflate(R.layout.form_actionbar_layout, null);
        backArrowImage = (ImageView) customViewActionBar.findViewById(R.id.backArrowImage);
        txtTitle = (TextView) customViewActionBar.findViewById(R.id.txtTitle);
        formFilterIcon = (TextView) customViewActionBar.findViewById(R.id.formFilterIcon);

        // The filter icon is shown only when ENABLE_FORM_FAILURE_SUMMARY is included. Otherwise it
        // keeps the visibility it was inflated with.
        if( AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_FORM_FAILURE_SUMMARY")) {
            formFilterIcon.setVisibility(View.VISIBLE);
            formFilterIcon.setTypeface(typeface);

        }
        txtLockIcon = (TextView) customViewActionBar.findViewById(R.id.textLockIcon);
        // The typeface loaded in onCreate is applied here, which is why onCreate loads it before
        // calling this method.
        txtLockIcon.setTypeface(typeface);
        actionBarIcon = (ImageView) customViewActionBar.findViewById(R.id.drawableImg);
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        CXBranding.getInstance().setActionBarTitleColor(this, txtLockIcon);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

        // Both back paths first close an open left drawer. After that, a form with unsaved edits
        // gets the discard prompt, but only when it is not from the form builder and its fields
        // are editable. With FEATURE_INSP_LAUNCH_SUMMARY, the form is pushed to the summary
        // controller and the screen finishes with RESULT_OK. Without it, the screen finishes
        // directly, or only after the entity lock has been released.
        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY")){

                if (FormLeftNavigationHelper.getInstance().mDrawerLayout != null && FormLeftNavigationHelper.getInstance().mDrawerLayout.isDrawerOpen(Gravity.START))
                    FormLeftNavigationHelper.getInstance().mDrawerLayout.closeDrawer(Gravity.START);
                else{
                    // isFieldsEnabled is false for read-only statuses and for forms locked by
                    // someone else, so those forms leave without a prompt.
                    if (!isFromFormBuilder && ExpandableListFragment.isEdited && isFieldsEnabled(InspectionFormActivity.getInstance())) {
                        FormDefinitionFragment.getInstance().showDialogOnBackPress();
                    } else {
                        ExpandableListFragment.isEdited = false;
                        // The summary data must be updated before finishing, so the summary screen
                        // reads the current form from MZDataController.
                        updateSummeryFormObject();
                        Intent intent = new Intent();
                        // The result and finish are applied to the activity that InspectionSpecs
                        // reports as current.
                        InspectionSpecs.getActivityInstance().setResult(Activity.RESULT_OK, intent);
                        InspectionSpecs.getActivityInstance().finish();
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

                    }

                }

                }
                else{
                    if (FormLeftNavigationHelper.getInstance().mDrawerLayout != null && FormLeftNavigationHelper.getInstance().mDrawerLayout.isDrawerOpen(Gravity.START))
                        FormLeftNavigationHelper.getInstance().mDrawerLayout.closeDrawer(Gravity.START);
                    else {
                        if (!isFromFormBuilder && ExpandableListFragment.isEdited && isFieldsEnabled(InspectionFormActivity.getInstance())) {
                            FormDefinitionFragment.getInstance().showDialogOnBackPress();
                        } else {


                            // Release the acquired entity lock when the user leaves the form.
                            if (MainActivity.getMainActivityInstance().connectedToInternet() &&
                                    MainActivity.getMainActivityInstance().entityLockedToken != null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()) {
                                // This is a release-only request (acquire false, release true)
                                // with finishing enabled. The screen closes in the release
                                // callback, not here.
                                performEntityLockOperation(false, true, MainActivity.getMainActivityInstance().getInspectionForm(),
                                        MainActivity.getMainActivityInstance().entityLockedToken, true);
                            } else {
                                finish();
                                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

                            }
                        }

                    }
                }
            }
        });
        // Each tap builds a new bottom sheet and stores it in bottomSheetNew. The sheet shows the
        // form's failure count when there is one.
        formFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                InspectionForm inspForm = MainActivity.getMainActivityInstance().getInspectionForm();
                bottomSheetNew = new BottomSheetDialog(activityInstance);
                bottomSheetNew.setContentView(R.layout.form_bottomsheet_layout);
                TextView txtAllForm = (TextView) bottomSheetNew.findViewById(R.id.txtAllForm);
                TextView txtFailureForm = (TextView) bottomSheetNew.findViewById(R.id.txtFailureForm);
                TextView txtFailureFormCount = (TextView) bottomSheetNew.findViewById(R.id.txtFailureFormCount);

                if ((inspForm != null) && (inspForm.getFormInstance() != null) && (inspForm.getFormInstance().getFailureCount() != null)){
                    // Concatenating with an empty string turns the count into text for setText.
                    txtFailureFormCount.setText(""+inspForm.getFormInstance().getFailureCount());
                }

                txtAllForm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The "all forms" option only shows a toast and closes the sheet.
                        Toast.makeText(activityInstance, "ALL...", Toast.LENGTH_SHORT).show();
                        bottomSheetNew.dismiss();
                    }
                });

                txtFailureForm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activityInstance, FormFailureSummaryActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        // Request code 1950 comes back through onActivityResult, which forwards it
                        // to formDefinitionFragment.
                        startActivityForResult(intent, 1950);
                        bottomSheetNew.dismiss();

                    }
                });
                bottomSheetNew.setCancelable(true);
                bottomSheetNew.show();

                }
        });


        // The toggle drawable is colored from the branding back-arrow font color when every link
        // of that config chain is present, and from menuIconColor otherwise. A malformed color
        // string would make Color.parseColor throw.
        Resources  resources = getResources();
        drawerArrowDrawable = new MenuanimatonHelper(resources);
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding().getActionBarChanges() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding().getActionBarChanges().getActionBarBackArrow() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding().getActionBarChanges().getActionBarBackArrow().getFontColor() != null)
            drawerArrowDrawable.setStrokeColor(Color.parseColor(CXBranding.getInstance().getCxCloudConfigSource().getBranding().getActionBarChanges().getActionBarBackArrow().getFontColor()));
        else
            drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.menuIconColor));

        actionBarIcon.setImageDrawable(drawerArrowDrawable);

        // The slide listener is attached only when the helper already holds a drawer layout at the
        // time this method runs.
        if (FormLeftNavigationHelper.getInstance().mDrawerLayout != null){
            FormLeftNavigationHelper.getInstance().mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

                @Override
                public void onDrawerSlide(View view, float slideOffset) {
                    super.onDrawerSlide(view, slideOffset);

                    // While the edited flag is set, the left menu is rebuilt on every slide
                    // callback, so it reflects the latest edits.
                    if (ExpandableListFragment.isEdited)
                        FormLeftNavigationHelper.getInstance().loadNewLeftMenu(activityInstance, findViewById(R.id.content_frame_form).getRootView(), null);
                    setDrawerAnimation(slideOffset);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    super.onDrawerStateChanged(newState);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // The back arrow is hidden while the drawer is open and shown again when it
                    // closes.
                    backArrowImage.setVisibility(View.GONE);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    backArrowImage.setVisibility(View.VISIBLE);
                }
            });
        }

        actionBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationDrawerMotion();
            }
        });
    }

    /** Opens or closes the left navigation drawer. */
    private void navigationDrawerMotion(){

        // Does nothing until the helper has a left navigation view. When the menu is opened with
        // unsaved edits, it is rebuilt first. Errors are only printed, for example a null drawer
        // layout alongside a non-null view.
        try {
            if(FormLeftNavigationHelper.getInstance().leftNavView!=null) {
                if (FormLeftNavigationHelper.getInstance().mDrawerLayout.isDrawerOpen(FormLeftNavigationHelper.getInstance().leftNavView)) {

                    FormLeftNavigationHelper.getInstance().mDrawerLayout.closeDrawer(
                            FormLeftNavigationHelper.getInstance().leftNavView);

                } else {
                    if (ExpandableListFragment.isEdited)
                        FormLeftNavigationHelper.getInstance().loadNewLeftMenu(activityInstance, findViewById(R.id.content_frame_form).getRootView(), null);
                    FormLeftNavigationHelper.getInstance().mDrawerLayout.openDrawer(
                            FormLeftNavigationHelper.getInstance().leftNavView);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows MainActivity's ExpandableListFragment in the container ID held by InspectionSpecs,
     * with the intent extras as its arguments. Any exception is printed and no fragment is shown.
     */
    public void moveToFragment() {
        try {
            Bundle bundle = getIntent().getExtras();
            ExpandableListFragment newFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(), fragmentTransaction, newFragment, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The instance and container are registered again here, because other screens may have
        // changed the shared InspectionSpecs state while this one was in the background.
        activityInstance = this;
        InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_form);

        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Restoring happens only when a temporary form exists and the 1948 result path has not set
        // FormAttachmentsView.isOnActivityResultCalled. onPause fills the temporary form, so the
        // branch runs when coming back from another screen.
        if (!FormAttachmentsView.isOnActivityResultCalled  && MainActivity.getMainActivityInstance().getTempInspectionForm() != null) {
            if (getValidationResponse() != null)
                MainActivity.getMainActivityInstance().setValidationResponse(getValidationResponse());


            // The snapshot taken in onPause becomes the current form again, before the action bar
            // and left menu are rebuilt from it.
            MainActivity.getMainActivityInstance().setInspectionForm(MainActivity.getMainActivityInstance().getTempInspectionForm());
            setUpActionBar();
            // The flag is set to true here, whereas onCreate and clearFormData reset it to false.
            FormDefinitionFragment.isLeftMenuCalled = true;
            frameView = (FrameLayout) findViewById(R.id.content_frame_form);
            FormLeftNavigationHelper.getInstance().loadNewLeftMenu(getInstance(), getInstance().frameView.getRootView(), null);

            // Re-acquire the lock when coming back to the form from another activity.
            if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null &&
                    MainActivity.getMainActivityInstance().entityLockedToken == null){
                performEntityLockOperation(true, false, MainActivity.getMainActivityInstance().getInspectionForm(),
                         null , true);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Snapshots the current form and validation response, so the next onResume can put them
        // back even if another screen replaced MainActivity's shared values.
        MainActivity.getMainActivityInstance().setTempInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
        setTempInstance(activityInstance);
        setValidationResponse(MainActivity.getMainActivityInstance().getValidationResponse());
    }

    @Override
    public void onBackPressed() {
        // The form-specific back handling applies only while the FormDefinitionFragment (found by
        // its class-name tag) is visible. Otherwise, default back handling runs with the slide-out
        // animation.
        if( getFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.FormDefinitionFragment")!= null && getFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.FormDefinitionFragment").isVisible() ){
                if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY")){

                    if (FormLeftNavigationHelper.getInstance().mDrawerLayout != null && FormLeftNavigationHelper.getInstance().mDrawerLayout.isDrawerOpen(Gravity.START))
                        FormLeftNavigationHelper.getInstance().mDrawerLayout.closeDrawer(Gravity.START);
                    else{
                        if (!isFromFormBuilder && ExpandableListFragment.isEdited && isFieldsEnabled(InspectionFormActivity.getInstance())) {
                            FormDefinitionFragment.getInstance().showDialogOnBackPress();
                        } else {
                            ExpandableListFragment.isEdited = false;
                            updateSummeryFormObject();
                            Intent intent = new Intent();
                            InspectionSpecs.getActivityInstance().setResult(Activity.RESULT_OK, intent);
                            InspectionSpecs.getActivityInstance().finish();
                            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

                        }

                    }

                }
                else{
                    if (FormLeftNavigationHelper.getInstance().mDrawerLayout != null && FormLeftNavigationHelper.getInstance().mDrawerLayout.isDrawerOpen(Gravity.START))
                        FormLeftNavigationHelper.getInstance().mDrawerLayout.closeDrawer(Gravity.START);
                    else {

                        // Without the summary feature, back first tries to step to the previous
                        // screen inside the form. When movePreviousScreen returns true,
                        // checkAttachement(1) runs and the activity stays open.
                        if (FormDefinitionFragment.getInstance().movePreviousScreen()) {
                            FormDefinitionFragment.getInstance().checkAttachement(1);
                        }
                        else {

                            // Unlike the back arrow, this prompt check does not look at
                            // isFromFormBuilder.
                            if (ExpandableListFragment.isEdited && isFieldsEnabled(InspectionFormActivity.getInstance())) {
                                FormDefinitionFragment.getInstance().showDialogOnBackPress();
                            } else {

                                // Release the acquired entity lock when the user leaves the form.
                                if (MainActivity.getMainActivityInstance().connectedToInternet() &&
                                        MainActivity.getMainActivityInstance().entityLockedToken != null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()) {
                                    // As with the back arrow, finishing is deferred to the
                                    // lock-release callback whenever an online session holds a
                                    // non-empty token.
                                    performEntityLockOperation(false, true, MainActivity.getMainActivityInstance().getInspectionForm(),
                                            MainActivity.getMainActivityInstance().entityLockedToken, true);
                                } else {
                                    finish();
                                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                                }
                            }
                        }

                    }
                }

        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }


    /**
     * Marks the inspection as being edited rather than new. When INSPECTION_WITH_META is included,
     * it rebuilds the summary data in MZDataController from the current form and the stored meta
     * template. Nothing happens without a current form.
     */
    public void updateSummeryFormObject() {
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
            InspConstants.IS_IT_IN_EDIT_MODE = true;
            InspConstants.IS_IT_NEW_INSPECTION = false;

            if ( AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_WITH_META") ){
                // setting fields from activity to json String fields of summary page activity
                Gson gson = new Gson();
                InspectionForm tempInsp = MainActivity.getMainActivityInstance().getInspectionForm();

                // With EXCLUDE_FORMDEF_FORNAV, the full definition is saved to the controller as
                // JSON before it is replaced below.
                if ((AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "EXCLUDE_FORMDEF_FORNAV")) && (tempInsp != null) && (tempInsp.getFormInstance() != null) && (tempInsp.getFormInstance().getFormDefinition() != null)) {

                    MZDataController.getInstance().setFormDefn(gson.toJson(tempInsp.getFormInstance().getFormDefinition()));

                    // Keep a copy of the existing form instance only when the selected form did not change.
                    if (!isFormChanged(tempInsp))
                        InspectionActionHandler.getInstance().setExistingFormInstance(new Gson().fromJson(new Gson().toJson(tempInsp.getFormInstance()), FormInstance.class));

                    FormDefinition formDefinition = new FormDefinition();
                    formDefinition.setFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
                    formDefinition.setVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
                    formDefinition.setTempFormCode(tempInsp.getFormInstance().getFormDefinition().getTempFormCode());
                    formDefinition.setTempVersionNumber(tempInsp.getFormInstance().getFormDefinition().getTempVersionNumber());
                    // tempInsp is the same object as MainActivity's current form. This call
                    // therefore strips the live form's definition down to its code, version, temp
                    // code and temp version.
                    tempInsp.getFormInstance().setFormDefinition(formDefinition);
                }

                InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
                // The meta template is read from the offline store under the inspection meta
                // storage name plus "_META_JSON". Gson returns null when nothing is stored.
                String tempMeta = new OfflineDataHelper().getEntityFromDB(MainActivity.getInstance(), Utils.getInstance().getMetaStorageName(MainActivity.getInstance(), "SB_INSPECTION") + "_META_JSON");

                MZMetaSummary mzMetaSummary = gson.fromJson(tempMeta, MZMetaSummary.class);
                inspectionMetaUtils.updateMetaTemplate(gson.toJson(tempInsp), mzMetaSummary);

                MZDataController.getInstance().setDomObjJSonString(gson.toJson(tempInsp));
                // The updated section groups come from the same InspectionMetaUtils instance that
                // updateMetaTemplate just filled.
                MZDataController.getInstance().setSectionGroupArr(gson.toJson(inspectionMetaUtils.getUpdSGArr()));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The container ID is reset first, so any fragment work triggered by the forwarded results
        // targets this screen's frame.
        InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_form);
        // Request codes 0 and 1099 go to formAttachmentsView when it exists. Codes 1949, 1950 and
        // 3567 are forwarded to formDefinitionFragment whenever it exists. Code 1948 is forwarded
        // the same way, but first sets the flag that onResume checks.
        if (requestCode != 0  && requestCode != 1099){

           if (requestCode == 1948){
               FormAttachmentsView.isOnActivityResultCalled = true;
               if (formDefinitionFragment != null)
                   formDefinitionFragment.onActivityResult(requestCode, resultCode, data);
           }else if (requestCode == 1949){
               if (formDefinitionFragment != null)
                   formDefinitionFragment.onActivityResult(requestCode, resultCode, data);
           }
           else if (requestCode == 1950){

               if (formDefinitionFragment != null)
                   formDefinitionFragment.onActivityResult(requestCode, resultCode, data);
           }
           else if (requestCode == 3567){
               if (formDefinitionFragment != null)
                   formDefinitionFragment.onActivityResult(requestCode, resultCode, data);
           }
           else if (ExpandableListFragment.getInstance() != null && requestCode == 3330){
                if (MainActivity.getMainActivityInstance().getTempInspectionForm() != null) {
                    try {
                            MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(new Gson().toJson(MainActivity.getMainActivityInstance().getTempInspectionForm())));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                    ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            else if (ExpandableListFragment.getInstance() != null && resultCode != 0) {
                ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        } else if (formAttachmentsView != null)
            formAttachmentsView.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared form data is cleared after the framework teardown. The screen that
        // MZDataController recorded as the caller then becomes MainActivity's activity again.
        clearFormData();
        if (MZDataController.getInstance().getCallingActivity() != null)
            MainActivity.getMainActivityInstance().setActivity(MZDataController.getInstance().getCallingActivity());
    }

    /**
     * Does nothing unless ENABLE_ENTITY_LOCK is included. An acquire is sent when isAcquireRequest
     * is set and the form has an id. Otherwise, a release is sent when isReleaseRequest is set and
     * either a token or existing lock info is present. If both flags are true, only the acquire is
     * sent.
     */
    public void performEntityLockOperation(boolean isAcquireRequest, boolean isReleaseRequest, InspectionForm inspForm, String releaseEntityLockToken, final boolean isFinishActivityEnabled){

        if( AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK")) {

            // On SUCCESS, this marks the lock as self-acquired, stores the token and lock info
            // from the first item, attaches the info to the form and re-serializes the form's
            // field mappings. Empty items or a missing entityLockInfo key throw, and the error is
            // caught and printed after the flags have already been changed.
            AsyncTaskListener listener = 
            new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int status) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {


                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                                MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                                MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = true;

                                if (jsonObject.has("lockToken"))
                                    MainActivity.getMainActivityInstance().entityLockedToken = jsonObject.getString("lockToken");
                                MainActivity.getMainActivityInstance().entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                                MainActivity.getMainActivityInstance().entityLockInfo.setHoldLock("Y");
                                MainActivity.getMainActivityInstance().getInspectionForm().setEntityLockInfo(MainActivity.getMainActivityInstance().entityLockInfo);

                                String strFieldMapping = new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm());
                                MainActivity.getMainActivityInstance().setStrInspectionFormFieldMapping(strFieldMapping);
                                MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(strFieldMapping));

                                invalidateOptionsMenu();
                            } else {
                                // Each message's short description is joined with a newline after
                                // it. For example, "Record locked by user X" and "Retry later"
                                // give "Record locked by user X\nRetry later\n".
                                String metaStr = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++)
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                                // Only text containing "locked" is treated as a lock held by
                                // someone else. That sets isOutsideEntityLock, which makes
                                // isFieldsEnabled report the form as read-only.
                                if (metaStr.contains("locked")) {
                                    CommonUtilities.getInstance().showDialog(MainActivity.getInstance(), "", getResources().getString(R.string.lock_failed_heading), metaStr, "OK");

                                    InspectionFormActivity.getInstance().showOrHideEntityLock(true);
                                    MainActivity.getMainActivityInstance().isOutsideEntityLock = true;
                                    invalidateOptionsMenu();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            try {
                Bundle bundle = new Bundle();
                // The request body carries the entity id, its form category as entityType, the
                // inspection code as a string, and entityLockInfo with holdLock "Y".
                JSONObject attributesObj = new JSONObject();
                attributesObj.put("entityId", (inspForm.getId()));
                attributesObj.put("entityType", (inspForm.getFormCategory()));
                attributesObj.put("entityCode", "" + inspForm.getInspectionCode());
                JSONObject entityLockInfoAttr = new JSONObject();
                entityLockInfoAttr.put("holdLock", "Y");
                attributesObj.put("entityLockInfo", entityLockInfoAttr);


                if (isAcquireRequest && inspForm.getId() != null) {
                    attributesObj.put("entityStatus", inspForm.getInspectionStatus());
                    bundle.putString("URL", "/entitylock/acquire");
                    EntityLockAsyncTaskPost entityLockAsyncTaskPost = new EntityLockAsyncTaskPost(MainActivity.getInstance(), attributesObj.toString(), bundle, listener);
                    // THREAD_POOL_EXECUTOR lets the lock request run in parallel instead of
                    // waiting behind other tasks on AsyncTask's default serial executor.
                    entityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (isReleaseRequest && (releaseEntityLockToken != null || inspForm.getEntityLockInfo() != null)) {

                    // org.json drops a key that is put with a null value, so a release with only
                    // lock info sends no lockToken field.
                    attributesObj.put("lockToken", releaseEntityLockToken);
                    bundle.putString("URL", "/entitylock/release");

                    EntityLockAsyncTaskPost entityLockAsyncTaskPost = new EntityLockAsyncTaskPost(MainActivity.getInstance(), attributesObj.toString(), bundle,
                            new AsyncTaskListener() {
                                @Override
                                public void OnTaskStarted() {

                                }
                                @Override
                                public void OnTaskInProgress(int status) {

                                }

                                @Override
                                public void OnTaskCompleted(MizeResponse mizeResponse) {
                                    MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = false;
                                    MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                                    MainActivity.getMainActivityInstance().entityLockedToken = null;
                                    MainActivity.getMainActivityInstance().entityLockInfo = null;

                                    if(isFinishActivityEnabled) {
                                        finish();
                                    }
                                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                                }
                            });
                    entityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



    /**
     * Resets the static and shared state so the next form starts empty. The validation response is
     * cleared only when FEATURE_INSP_LAUNCH_SUMMARY is not included.
     */
    private void clearFormData(){

        if( !AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY"))
            MainActivity.getMainActivityInstance().setValidationResponse(null);
        FormFragment.catalogs.clear();
        FormDefinitionFragment.isLeftMenuCalled = false;
        FormFragment.catalogEntrys.clear();
        MainActivity.getMainActivityInstance().setTempInspectionForm(null);
        MainActivity.getMainActivityInstance().setHiddenFieldsInitCalled(false);
        // The field maps are replaced with new empty maps rather than cleared, so anyone still
        // holding an old map keeps its contents.
        MainActivity.getMainActivityInstance().allFieldsMap = new HashMap<>();
        DomainUtils.getInstance().allFieldsMap = new HashMap<>();
        DomainUtils.getInstance().allParentFieldsAttrMap = new HashMap<>();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent with LAUNCH_COPY_MODE opens the copy screen on top of this one.
        if( intent!= null && intent.getBooleanExtra("LAUNCH_COPY_MODE", false) ) {
            Intent inspCopyIntent = new Intent(this, InspectionCopyActivity.class);
            startActivity(inspCopyIntent);
        }
    }

    /**
     * Reports whether the selected form differs from the form recorded in the temp fields. For
     * example, code "A1" against temp "a1" with versions "3" and "3" gives false. Changing the
     * version to "4" gives true, and a null temp code also gives true. Missing definition data
     * gives false.
     */
    private boolean isFormChanged(InspectionForm tempInspFom){
        boolean isFormChanged = false;

        if ((tempInspFom != null) && (tempInspFom.getFormInstance() != null) && (tempInspFom.getFormInstance().getFormDefinition() != null) && (tempInspFom.getFormInstance().getFormDefinition().getFormCode() != null )) {
            if (tempInspFom.getFormInstance().getFormDefinition().getFormCode().equalsIgnoreCase(tempInspFom.getFormInstance().getFormDefinition().getTempFormCode())) {
                if (!tempInspFom.getFormInstance().getFormDefinition().getVersionNumber().equalsIgnoreCase(tempInspFom.getFormInstance().getFormDefinition().getTempVersionNumber()))
                    isFormChanged = true;
            } else
                isFormChanged = true;
        }

        return  isFormChanged;
    }


    /**
     * Decides whether the current form can still be edited, by its status and by lock ownership.
     * The context is used only for the feature check.
     */
    public boolean isFieldsEnabled(final Context _activity){
        String inspFormStatus= MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();

        // Editing is disabled for any of the statuses Approved, Rejected, Deleted, Submitted,
        // Pending or InReview (case-sensitive), with a dealer-specific check that lists a subset
        // of them. It is also disabled when locking is on and another party holds the lock. For
        // example, "Draft" with no outside lock gives true.
        return  !((MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") && (inspFormStatus!= null && (inspFormStatus.equals("Pending") || inspFormStatus.equals("Approved") || inspFormStatus.equals("Submitted") || inspFormStatus.equals("InReview"))))
                || (inspFormStatus!= null && (inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected") || inspFormStatus.equals("Deleted") || inspFormStatus.equals("Submitted") || inspFormStatus.equals("Pending") || inspFormStatus.equals("InReview")))
                || ( AccessControlManager.getInstance().isFeatureIncluded(_activity, "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock));
    }
}
