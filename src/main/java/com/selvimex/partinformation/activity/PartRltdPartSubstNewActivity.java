/*
 * Shows the screen for creating or editing a part substitute across three pages (summary,
 * substitute details and comment), all in one container. onCreate applies the theme, stores itself
 * in a public static field, loads the icon font and builds the custom action bar. In new mode it
 * puts a fresh PartSubstitute in the shared PartRelatedPartsubstDetails holder. It then opens the
 * page named by the "Edit_page_Number" intent extra. moveToFragment and moveToSumaryFragment are
 * public, so the page fragments can switch pages through getInstance. Back pops pages until one is
 * left and then closes the screen. onDestroy resets the mode flags and validation maps once the
 * screen finishes.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partinformation.fragments.PartRltdNewPartSubstFragment;
import com.selvimex.partinformation.fragments.PartRltdNewSubstCommentFragment;
import com.selvimex.partinformation.fragments.PartRltdPartSubstNewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartSubstNewActivity extends Activity {

    /**
     * Public and static so the page fragments can reach this screen; each onCreate overwrites it
     * with the newest screen.
     */
    public static PartRltdPartSubstNewActivity activityinstance;
    public static TextView txt_actionbar_title, txtcrossimg;
    /**
     * Loaded in onCreate before setUpActionBar applies it to the close view.
     */
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so that the layout and action bar are
        // built with it.
        setAppTheme();
        activityinstance = this;
        setContentView(R.layout.activity_part_rltd_part_subst_new);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        setUpActionBar();

        // Only new mode replaces the holder's object; edit and copy mode keep the PartSubstitute
        // already stored there for the pages to work on.
        if (PartInfoConstants.IS_NEW_MODE) {
            PartRelatedPartsubstDetails.getInstance().setPartSubstitute(null);
            PartSubstitute partsubstitute = new PartSubstitute();
            PartRelatedPartsubstDetails.getInstance().setPartSubstitute(partsubstitute);
        }

        // A launch without the extra reads 0 and opens the summary page; 1 opens the substitute
        // details page and 2 opens the comment page.
        moveToFragment(getIntent().getIntExtra("Edit_page_Number", 0));

    }

    //Method to get partsubst activity instnace
    public static PartRltdPartSubstNewActivity getInstance() {
        // Returns null until onCreate has run at least once.
        return activityinstance;
    }

    //Method to set app theme
    private void setAppTheme() {
        CXBranding cxBranding = CXBranding.getInstance();
        cxBranding.setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    //Method to load summry fragment into the container
    public void moveToSumaryFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragTranasacn = getFragmentManager().beginTransaction();
        // The fragment manager comes from the static instance while the transaction comes from
        // this screen; the two belong to the same activity as long as this is the newest screen
        // created.
        navigationHandler.navigateToFragment(R.id.partsubst_container, getInstance().getFragmentManager(), fragTranasacn, fragment);

    }

    //Method to inflate the custom action bar
    private void setUpActionBar() {

        // The calls below need the theme from setAppTheme to provide an action bar, because
        // getActionBar returns null otherwise.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View customViewActionBar = mInflater.inflate(R.layout.partinfo_actionbar_custom, null);
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

        //Init of actionbar title
        txt_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.txt_actionbar_title);

        //Setting ActionBar Title
        String title = LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute);
        // The title is looked up through LocalizationHelper with a localized key and a fallback
        // key, using the activity held by PartsCatalogSpecs as the context.
        txt_actionbar_title.setText(title);

        //ActionBar cross button on click
        txtcrossimg = (TextView) customViewActionBar.findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);
        txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish makes isFinishing true, so onDestroy clears the errors and flags.
                finish();

            }
        });

        //Setting action bar background color
        CXBranding cxBranding = CXBranding.getInstance();
        cxBranding.setActionBarColor(this, customViewActionBar);

        //Setting action bar title color
        cxBranding.setActionBarTitleColor(this, txt_actionbar_title);

        //Setting action bar left button color
        cxBranding.setActionBarBackArrowColor(this, txtcrossimg);

        //Setting action bar background color
        cxBranding.setActionBarColor(this, customViewActionBar);
    }

    /**
     * Any number other than 0, 1 or 2 loads nothing and leaves the current page in place. An
     * exception during navigation is printed and swallowed, so a failed switch also leaves the
     * current page showing.
     */
    public void moveToFragment(int page_number) {

        try {
            //Based on the page number, loading the respective fragment
            if (page_number == 0)
                NavigationHandler.getInstance().navigateToFragment(R.id.partsubst_container, getInstance().getFragmentManager(), getFragmentManager().beginTransaction(), new PartRltdPartSubstNewSummaryFragment());
            else if (page_number == 1)
                NavigationHandler.getInstance().navigateToFragment(R.id.partsubst_container, getInstance().getFragmentManager(), getFragmentManager().beginTransaction(), new PartRltdNewPartSubstFragment());
            else if (page_number == 2)
                NavigationHandler.getInstance().navigateToFragment(R.id.partsubst_container, getInstance().getFragmentManager(), getFragmentManager().beginTransaction(), new PartRltdNewSubstCommentFragment());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when the screen closes: a screen made again (the device turned) keeps its mode and
        // errors.
        if (isFinishing()) {
            // Both error maps are nulled so the next screen starts without errors from this one.
            ValidationsMap.getInstance().setClientErrorMap(null);
            ValidationsMap.getInstance().setServerErrorMap(null);
            // All three flags drop to false, so whatever opens a part screen next must set the
            // mode again.
            PartInfoConstants.IS_EDIT_MODE = false;
            PartInfoConstants.IS_NEW_MODE = false;
            PartInfoConstants.IS_IN_COPYMODE = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops a repeated call from adding the items twice.
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.partinfo_new_menu, menu);
        loadMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    //Method to load menu after inflate
    private void loadMenu(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.save);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);

        //Based on opening mode, loading menu
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
            item_copy.setVisible(false);
            item_delete.setVisible(false);
        }

    }

    @Override
    public void onBackPressed() {
        // Example: with pages summary then details on the back stack (count 2), back pops to the
        // summary page. At a count of 1 or 0 the screen closes instead of popping the last page.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();

        } else {
            finish();
        }

    }
}
