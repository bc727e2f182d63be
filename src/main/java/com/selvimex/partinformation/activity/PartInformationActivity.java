/*
 * Hosts the part information screens in one fragment container under a custom branded action bar
 * whose close label finishes the activity. The first fragment depends on the launching intent: the
 * substitute fragment when "PART_SUBSTITITE_FROM_CTXMENU" is true, otherwise the summary fragment,
 * which also receives the extras when "isFromInventory" is set. A launch from another SB or from
 * inventory first calls initPartsCatalogSpecsFromOtherSB for the container. The running instance
 * and its action bar labels are kept in static fields that are set in onCreate and cleared in
 * onDestroy.
 */
package com.selvimex.partinformation.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.MZNavigationdrawer;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.partinformation.fragments.PartInfoSummaryFragment;
import com.selvimex.partinformation.fragments.PartSubstituteFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartInformationActivity extends Activity {

    /**
     * Set in setUpActionBar and cleared in onDestroy, so other code must check them for null.
     */
    public static TextView txt_actionbar_title,txtcrossimg;
    /**
     * Set in onCreate before any fragment is shown, because the move methods get their fragment
     * manager through getInstance().
     */
    public static PartInformationActivity activityinstance;

    private Typeface typeface;
    public MZNavigationdrawer mzNavigationdrawer;
    /**
     * Read from the extras; it also decides whether the summary fragment gets the launch bundle.
     */
    public boolean isFromInventory = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        // Must come before the move calls below, which reach this activity through getInstance().
        activityinstance = this;
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        setUpActionBar();
        mzNavigationdrawer = new MZNavigationdrawer(this, null, null, R.id.container_frame);
        mzNavigationdrawer.removeLeftNavDrawer();

        boolean isFromctxMenu = getIntent().getBooleanExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
        boolean isFromOtherSB = getIntent().getBooleanExtra("isFromOtherSB",false);
        // Extras can be null when the activity is launched without any; isFromInventory then stays
        // false.
        Bundle bundle = getIntent().getExtras();
        if(bundle!= null){
            isFromInventory = bundle.getBoolean("isFromInventory",false);
        }

        if(isFromOtherSB || isFromInventory){
            PartsCatalogSpecs.getInstance().initPartsCatalogSpecsFromOtherSB(this,R.id.container_frame);
        }
        // The context-menu flag takes precedence over the inventory flag.
        if(isFromctxMenu)
            moveToPartSubstFragment(new PartSubstituteFragment());
        else if(isFromInventory) {
            moveToSumaryFragment(new PartInfoSummaryFragment(), bundle);
        }else {
            moveToSumaryFragment(new PartInfoSummaryFragment());
        }
    }

    public static PartInformationActivity getInstance() {
        return activityinstance;
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    private void setUpActionBar(){
        ActionBar actionBar = getActionBar();
        // The built-in home, title and up elements are hidden so that only the custom view shows.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        final View customViewActionBar = mInflater.inflate(R.layout.partinfo_actionbar_custom, null);

        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
        txt_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.txt_actionbar_title);
        // The title comes from LocalizationHelper, using PartsCatalogSpecs' activity instance as
        // the context.
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartinfo, R.string.partinfo));
        txtcrossimg = (TextView)customViewActionBar.findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);
        txtcrossimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        CXBranding.getInstance().setActionBarTitleColor(this, txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txtcrossimg);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
    }

    /**
     * Uses the fragment manager of getInstance(), which is this activity while it is alive.
     */
    public void moveToSumaryFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_frame, getInstance().getFragmentManager(), fragmentTransaction, fragment);
    }
    /**
     * Same as the one-argument form, but passes the bundle through to the fragment.
     */
    public void moveToSumaryFragment(Fragment fragment, Bundle bundle) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_frame, getInstance().getFragmentManager(), fragmentTransaction, fragment, bundle);
    }

    public void moveToPartSubstFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_frame, getInstance().getFragmentManager(), fragmentTransaction, fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static label may already have been cleared by onDestroy; the title is reloaded on
        // each resume.
        if (txt_actionbar_title != null) {
            txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartinfo, R.string.partinfo));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics are cleared only if they still refer to this instance, so a newer instance
        // created before this onDestroy keeps its references.
        if (activityinstance == this) {
            activityinstance = null;
            txt_actionbar_title = null;
            txtcrossimg = null;
        }
    }

    @Override
    public void onBackPressed() {
        // With one entry or none on the back stack, back finishes the activity instead of popping
        // the last fragment.
        if(getFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
