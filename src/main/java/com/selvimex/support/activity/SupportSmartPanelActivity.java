/*
 * Runs the smart panel flow for one product. The SUPPORT_WITH_META feature decides whether the
 * meta or the plain support singleton is used, and that singleton's container and sub-container
 * are pointed at this activity's frame. The activity then builds a custom action bar and opens the
 * fragment chosen by the Edit_page_Number extra. Fragments reach the action bar views and the
 * selected serial number through the static fields. Destroying the activity resets the shared
 * smart panel selections, and it clears the static view references only if those views belong to
 * this instance.
 */
package com.selvimex.support.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.fragment.SupportSmartPanelSupportTypeFragment;
import com.selvimex.support.fragment.SupportSmartPanelSupportTypeHelpFragment;
import com.selvimex.support.meta.common.SupportSpecsMeta;

/**
 * Hosts the smart panel support-type fragments. The views are static so fragments can change the
 * title, and they point at the most recently created instance until it is destroyed.
 */
public class SupportSmartPanelActivity extends Activity {
    
    /**
     * Fragment container passed to NavigationHandler. It is first copied from the singleton in
     * onCreate, then overwritten in _initialSetup once the singleton holds this activity's frame
     * id.
     */
    private int _containerId = 0;
    public static TextView text_actionbar_title;
    public static LinearLayout actionBarTitleLayout_smartpanel;
    public static TextView backArrowIcon_smartpanel;
    public static TextView apply;
    public static TextView text_support_cross_Image;
    public static TextView newoperation;

    /**
     * Serial number from the SUPPORT_PRODUCT_SERIAL_NUMBER extra, kept static for the fragments;
     * onDestroy does not clear it.
     */
    public static String selectedProductSerialNumber;

    /**
     * Set to true in onDestroy; nothing in this class sets it back to false.
     */
    public static boolean isActivityFinished = false;
    private Activity _activityInsatnce;
    /**
     * Font from the active singleton, applied to the back arrow glyph.
     */
    private Typeface _typeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SUPPORT_WITH_META picks the singleton that supplies the activity, container id and
        // typeface. The same check is repeated in _initialSetup and onResume, so all three steps
        // use the same source.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
            _activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
            _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            _typeFace = SupportSpecsMeta.getInstance().typeFace;
        } else {
            _activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
            _containerId = SupportSpecs.getInstance().getContainer_ID();
            _typeFace = SupportSpecs.getInstance().typeFace;
        }
        // setAppTheme comes before setContentView so the layout is inflated with the branded
        // theme.
        setAppTheme();
        setContentView(R.layout.activity_support_smart_panel);
        _initialSetup();
    }

    /**
     * Registers this activity's frame with the active singleton and reads the container id back.
     * It then takes the serial extra, replaces the action bar content with an inflated custom
     * view, applies branding colours and localized labels, wires the back arrow to finish, and
     * opens the requested page last.
     */
    private void _initialSetup() {
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setContainer_ID(this, R.id.content_frame_support_smartpanel);
            SupportSpecsMeta.getInstance().setSubContainer_ID(this, R.id.content_frame_support_smartpanel);
            _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
        } else {
            SupportSpecs.getInstance().setContainer_ID(this, R.id.content_frame_support_smartpanel);
            SupportSpecs.getInstance().setSubContainer_ID(this, R.id.content_frame_support_smartpanel);
            _containerId = SupportSpecs.getInstance().getContainer_ID();
        }
        // getExtras() is dereferenced directly, so the activity must be started with extras.
        selectedProductSerialNumber = getIntent().getExtras().getString("SUPPORT_PRODUCT_SERIAL_NUMBER");
        ActionBar actionBar = getActionBar();
        // Home, title and up are all hidden so only the custom view set below appears in the bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent because it is attached to the bar through setCustomView.
        View customViewActionBar = mInflater.inflate(R.layout.support_smartpanel_custom_actionbar, null);
        text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_support_smartpanel_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        actionBarTitleLayout_smartpanel = (LinearLayout) customViewActionBar.findViewById(R.id.layout_title);
        backArrowIcon_smartpanel = (TextView) customViewActionBar.findViewById(R.id.text_support_smartpanel_cross_Image);
        backArrowIcon_smartpanel.setTypeface(_typeFace);
        // Raised in z-order so the arrow is drawn above any overlapping sibling in the custom bar.
        backArrowIcon_smartpanel.bringToFront();


        apply = (TextView) customViewActionBar.findViewById(R.id.text_apply);
        CXBranding.getInstance().setActionBarBackArrowColor(this, backArrowIcon_smartpanel);
        CXBranding.getInstance().setActionBarTitleColor(this, apply);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
		 /* Localization  **/
        displayLocaleLabels();
       /*  Localization  **/
        backArrowIcon_smartpanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                 // Closing the panel leads to onDestroy, which resets the shared selections.
                 finish();

            }
        });

        // A missing extra defaults to 0, which matches no case in moveToFragment, so no fragment
        // is opened.
        moveToFragment(getIntent().getIntExtra("Edit_page_Number", 0));

    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    /**
     * Page 1 opens the support type list and page 2 its help fragment, both in the container
     * registered in _initialSetup; any other number does nothing.
     */
    public void moveToFragment(int page_number){

        switch(page_number){

           
            case 1:
                NavigationHandler.getInstance().navigateToFragment(_containerId, getFragmentManager(), getFragmentManager().beginTransaction(), new SupportSmartPanelSupportTypeFragment());
                break;
            case 2:
                NavigationHandler.getInstance().navigateToFragment(_containerId, getFragmentManager(), getFragmentManager().beginTransaction(), new SupportSmartPanelSupportTypeHelpFragment());
                break;
            default:
                break;
        }
    }

    /**
     * Static so fragments can set the title without holding the activity. It requires a live
     * instance: once onDestroy has nulled text_actionbar_title, a call here throws
     * NullPointerException.
     */
    public static void setActionBarTitle(String actionBarTitle)
    {
        text_actionbar_title.setText(actionBarTitle);
    }
    
    /**
     * Resets the cause, reason and complaint positions to 0 and the description to empty in the
     * shared SmartpanelHandler, so the next panel starts from defaults.
     */
    public void clearFields(){
        SmartpanelHandler.getInstance().setSelectedcausePosition(0);
        SmartpanelHandler.getInstance().setSelectedreasonPosition(0);
        SmartpanelHandler.getInstance().setSelectedcomplaintPosition(0);
        SmartpanelHandler.getInstance().setDescription("");
    }

    @Override
    protected  void onResume(){
        super.onResume();
      
       // Checked on every resume, so portrait is forced whenever the feature is included.
       if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

       // SupportMainActivity registers its own container in onResume, so this frame is registered
       // again each time the panel comes back to the front.
       if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
           SupportSpecsMeta.getInstance().setContainer_ID(this, R.id.content_frame_support_smartpanel);
           SupportSpecsMeta.getInstance().setSubContainer_ID(this, R.id.content_frame_support_smartpanel);
       } else {
           SupportSpecs.getInstance().setContainer_ID(this, R.id.content_frame_support_smartpanel);
           SupportSpecs.getInstance().setSubContainer_ID(this, R.id.content_frame_support_smartpanel);
       }
    }

	/**
	 * Each label is replaced only when LocalizationHelper returns a non-null value for the string
	 * used as key; otherwise the layout's text stays.
	 */
	public void displayLocaleLabels() {
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.SUPPORT_LABEL_NEW_REQUEST)) != null) {
			text_actionbar_title
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LABEL_NEW_REQUEST)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(R.string.SUPPORT_LABEL_APPLY)) != null) {
			apply.setText(
					LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LABEL_APPLY)));
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set by every destroyed instance, before the ownership check below, so it becomes true
        // even when a newer instance still owns the static views.
        SupportSmartPanelActivity.isActivityFinished = true;
        clearFields();
        // Only the instance whose views are stored clears them. If a newer activity has already
        // replaced the statics, its views' context differs from this one and they are kept.
        if (text_actionbar_title != null && text_actionbar_title.getContext() == this) {
            text_actionbar_title = null;
            actionBarTitleLayout_smartpanel = null;
            backArrowIcon_smartpanel = null;
            apply = null;
            text_support_cross_Image = null;
            newoperation = null;
        }
    }


}
