/*
 * Hosts the multi-page form for creating or editing a part component. onCreate applies the theme,
 * inflates the layout, loads the font and builds the localized action bar. In new mode it puts an
 * empty PartComponent into the shared PartRelatedPartComponentDetails holder, then opens the page
 * chosen by the "Edit_page_Number" extra through moveToFragment. Pages, and any fragment passed to
 * moveToSumaryFragment, are shown in partcomponent_container through NavigationHandler. Back steps
 * through the fragment back stack until one entry is left, and onDestroy clears the static mode
 * flags when the activity finishes.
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
import com.selvimex.domain.part.PartComponent;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partinformation.fragments.PartRltdNewPartComponentAttachments;
import com.selvimex.partinformation.fragments.PartRltdNewPartComponentComments;
import com.selvimex.partinformation.fragments.PartRltdNewPartComponentFragment;
import com.selvimex.partinformation.fragments.PartRltdPartComponentNewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartComponentNewActivity extends Activity {
    /**
     * Static and shared by every instance; setUpActionBar assigns both on each onCreate, so they
     * point at the views of the most recently created instance.
     */
    public static TextView txt_actionbar_title, txtcrossimg;
    private Typeface typeface;
    /**
     * Public and static; getInstance returns whatever it holds, which is null until some code
     * assigns it.
     */
    public static PartRltdPartComponentNewActivity activityinstance;

    /*
    To get the instance of PartRltdPartComponentNewActivity.
     */
    public static PartRltdPartComponentNewActivity getInstance() {
        // Returns the static field as it stands, with no check, so callers get null when it is
        // unset.
        return activityinstance;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_part_rltd_part_component_new);
        // Loaded before setUpActionBar, which applies it to the close view.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        setUpActionBar();
        // In new mode the holder gets a fresh empty component so the form starts blank; in edit or
        // copy mode the holder keeps the component already stored there.
        if (PartInfoConstants.IS_NEW_MODE) {
            PartComponent partComponent = new PartComponent();

            PartRelatedPartComponentDetails.getInstance().setPartComponent(partComponent);
        }
        // A missing extra defaults to 0, which opens the summary page.
        moveToFragment(getIntent().getIntExtra("Edit_page_Number", 0));
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(PartRltdPartComponentNewActivity.this,
                R.style.BlueActionBarTheme2);
    }

    private void setUpActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.partinfo_actionbar_custom,
                null);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        txt_actionbar_title = (TextView) mCustomView.findViewById(R.id.txt_actionbar_title);
        txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(
                PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclpartcomponent, R.string.partcomponent));
        txtcrossimg = (TextView) mCustomView.findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);
        txtcrossimg.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // The close view finishes the activity directly,
                                               // regardless of back stack depth, unlike the back
                                               // key.
                                               finish();
                                           }
                                       }
        );
        CXBranding.getInstance().setActionBarColor(PartRltdPartComponentNewActivity.this, mCustomView);
        CXBranding.getInstance().setActionBarTitleColor(PartRltdPartComponentNewActivity.this, txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(PartRltdPartComponentNewActivity.this, txtcrossimg);
        CXBranding.getInstance().setActionBarColor(PartRltdPartComponentNewActivity.this, mCustomView);
    }

    /*
 To navigate to summary fragment.
    */
    public void moveToSumaryFragment(Fragment fragment) {
        // Each call opens a new FragmentTransaction and hands it, with the fragment manager, to
        // NavigationHandler, which places the given fragment in partcomponent_container.
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.partcomponent_container, getFragmentManager(), fragmentTransaction, fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The three flags are static. Clearing them when the form closes keeps its mode from
        // reaching the next screen that reads them; a form made again (the device turned) keeps it.
        if (isFinishing()) {
            PartInfoConstants.IS_EDIT_MODE = false;
            PartInfoConstants.IS_NEW_MODE = false;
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

        // In new or copy mode copy and delete are hidden; save is not touched here and keeps the
        // visibility from partinfo_new_menu.
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
            item_copy.setVisible(false);
            item_delete.setVisible(false);

        }
    }
    /*
To navigate to corresponding fragment passing the page_number.
 */

    public void moveToFragment(int page_edit) {
        // Page numbers map to fragments: 0 the new summary, 1 PartRltdNewPartComponentFragment, 2
        // the comments page, 3 the attachments page; any other value matches no case and nothing
        // is placed in the container.
        switch (page_edit) {
            case 0:
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.partcomponent_container, getFragmentManager(), fragmentTransaction, new PartRltdPartComponentNewSummaryFragment());
                } catch (Exception e) {
                    // A failing navigation is only printed, so the activity stays open showing
                    // whatever the container already held.
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.partcomponent_container, getFragmentManager(), fragmentTransaction, new PartRltdNewPartComponentFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.partcomponent_container, getFragmentManager(), fragmentTransaction, new PartRltdNewPartComponentComments());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.partcomponent_container, getFragmentManager(), fragmentTransaction, new PartRltdNewPartComponentAttachments());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBackPressed(){
        // With two or more entries the default handling pops one; with one or none the activity
        // finishes, so the last entry is never popped. If each page adds an entry, opening summary
        // then comments gives a count of 2: back returns to summary, and back again closes the
        // form.
        if(getFragmentManager().getBackStackEntryCount()>1){
            super.onBackPressed();
        }
        else {
            finish();
        }
    }

}
