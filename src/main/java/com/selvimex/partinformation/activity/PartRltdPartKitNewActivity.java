/*
 * Hosts the multi-page form for creating or editing a part kit. onCreate applies the theme,
 * records itself in the static activityinstance, inflates the layout, loads the font and builds
 * the localized action bar. In new mode it resets the shared PartRelatedPartKitDetails holder to
 * an empty PartKit, then opens the page named by the "Edit_page_Number" extra. Every navigation
 * places a fragment in partkitnew_container through NavigationHandler, using the fragment manager
 * of the instance getInstance returns. The title is refreshed on each resume, back closes the
 * activity at the last back stack entry, and finishing clears the validation maps and mode flags.
 */
package com.selvimex.partinformation.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partinformation.fragments.PartRltdNewPartKitAttachmentsFragment;
import com.selvimex.partinformation.fragments.PartRltdNewPartKitCommentsFragment;
import com.selvimex.partinformation.fragments.PartRltdNewPartKitItemFragment;
import com.selvimex.partinformation.fragments.PartRltdNewPartKitfragment;
import com.selvimex.partinformation.fragments.PartRltdPartKitNewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartKitNewActivity extends Activity {
    /**
     * Static and shared by every instance; setUpActionBar reassigns both on each onCreate, and
     * onResume writes the title through the same field.
     */
    public static TextView txt_actionbar_title, txtcrossimg;
    private Typeface typeface;
    /**
     * Set to the newest instance in onCreate; every navigation reads it through getInstance, so it
     * must be set before the first moveToFragment call.
     */
    public static PartRltdPartKitNewActivity activityinstance;

    /*
    To get the Instance of PartRltdPartKitNewActivity.
     */
    public static PartRltdPartKitNewActivity getInstance() {
        // Returns the static field unchecked; it is null until some instance has run onCreate.
        return activityinstance;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        // Must come before moveToFragment below, whose calls use
        // getInstance().getFragmentManager(); assigned later, that call would find null or an
        // older instance.
        activityinstance = this;
        setContentView(R.layout.activity_part_rltd_part_kit_new);
        // Loaded before setUpActionBar, which applies it to the close view.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        setUpActionBar();

        // In new mode the holder is emptied and then given a fresh PartKit, so the form starts
        // blank; in edit or copy mode the stored kit is kept.
        if (PartInfoConstants.IS_NEW_MODE) {
            PartRelatedPartKitDetails.getInstance().setPartKit(null);
            PartKit partKit = new PartKit();
            PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
        }
        // A missing extra defaults to 0, which opens the summary page.
        moveToFragment(getIntent().getIntExtra("Edit_page_Number", 0));
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    private void setUpActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.partinfo_actionbar_custom,
                null);
        // The branding color is applied to the custom view here and again at the end of this
        // method.
        CXBranding.getInstance().setActionBarColor(PartRltdPartKitNewActivity.this, mCustomView);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        txt_actionbar_title = (TextView) mCustomView.findViewById(R.id.txt_actionbar_title);
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclpartkit, R.string.partkit));

        txtcrossimg = (TextView) mCustomView.findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);
        txtcrossimg.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // The close view finishes the activity at once,
                                               // whatever the back stack holds.
                                               finish();
                                           }
                                       }
        );
        CXBranding.getInstance().setActionBarTitleColor(PartRltdPartKitNewActivity.this, txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(PartRltdPartKitNewActivity.this, txtcrossimg);
        CXBranding.getInstance().setActionBarColor(PartRltdPartKitNewActivity.this, mCustomView);
    }

    /*
    To navigate to summary fragment.
     */

    public void moveToSumaryFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Uses the manager of the instance getInstance returns; when this activity is that
        // instance, the transaction and the manager come from the same FragmentManager.
        navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getFragmentManager(), fragmentTransaction, fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the localized title on every resume, so a string changed while another screen
        // was in front is shown. Depends on onCreate having assigned txt_actionbar_title.
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclpartkit, R.string.partkit));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The validation maps and mode flags live in a singleton and in static fields, so they are
        // cleared when this form closes; a form made again (the device turned) keeps them.
        if (isFinishing()) {
            ValidationsMap.getInstance().setClientErrorMap(null);
            ValidationsMap.getInstance().setServerErrorMap(null);
            PartInfoConstants.IS_NEW_MODE = false;
            PartInfoConstants.IS_EDIT_MODE = false;
            PartInfoConstants.IS_IN_COPYMODE = false;
        }
    }

    /*
    For loading the menu items
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so a repeated call, as after invalidateOptionsMenu, does not add the items
        // twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.partinfo_new_menu, menu);
        loadMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void loadMenu(Menu menu) {
        menu.findItem(R.id.save);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);

        // In new or copy mode copy and delete are hidden; save keeps the visibility from
        // partinfo_new_menu.
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
            item_copy.setVisible(false);
            item_delete.setVisible(false);
        }
    }
        /*
    To navigate to corresponding fragment passing the page number.
     */

    public void moveToFragment(int page_edit) {
        // Page numbers map to fragments: 0 the new summary, 1 PartRltdNewPartKitfragment, 2 the
        // kit item page, 3 comments, 4 attachments; any other value matches no case and nothing is
        // placed in the container.
        switch (page_edit) {
            case 0:
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getFragmentManager(), fragmentTransaction, new PartRltdPartKitNewSummaryFragment());
                } catch (Exception e) {
                    // A failing navigation is printed and swallowed, leaving the container as it
                    // was.
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getFragmentManager(), fragmentTransaction, new PartRltdNewPartKitfragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {

                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getFragmentManager(), fragmentTransaction, new PartRltdNewPartKitItemFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getFragmentManager(), fragmentTransaction, new PartRltdNewPartKitCommentsFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.partkitnew_container, getInstance().getFragmentManager(), fragmentTransaction, new PartRltdNewPartKitAttachmentsFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Two or more entries: one is popped. One or none: the activity finishes, so the last
        // entry is never popped off.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
