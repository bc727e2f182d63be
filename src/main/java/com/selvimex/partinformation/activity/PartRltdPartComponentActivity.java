/*
 * Shows one existing part component read-only. onCreate applies the branded theme, loads the font,
 * inflates the layout and builds a custom action bar. It then turns the "partcomponentobj" intent
 * extra from JSON into a PartComponent and stores it in the shared PartRelatedPartComponentDetails
 * holder. After that it places the view summary fragment in container_compframe. The options menu
 * comes from partinfo_view_menu, with delete hidden while the static new or copy mode flag is set,
 * and onDestroy releases the static action bar views and resets the new and edit mode flags.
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

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partinformation.fragments.PartRltdPartComponentViewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartComponentActivity extends Activity {
    /**
     * Static, so one pair is shared by every instance of this activity; setUpActionBar assigns
     * them and onDestroy clears them only if they still belong to the instance being destroyed.
     */
    public static TextView txt_actionbar_title, txtcrossimg;
    /**
     * Stays null when the intent carries no component extra.
     */
    PartComponent partComponent;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever theme it applies is already in place when the
        // layout is inflated.
        setAppTheme();
        // Loaded before setUpActionBar, which applies it to the close view; in the other order
        // that view would be given null and fall back to the default font.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        setContentView(R.layout.activity_part_rltd_part_component);
        setUpActionBar();

        // With no extra, the holder is left as it was, so the summary shows whatever component it
        // already held.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("partcomponentobj") != null) {
            partComponent = new Gson().fromJson(getIntent().getExtras().getString("partcomponentobj"), PartComponent.class);
            PartRelatedPartComponentDetails.getInstance().setPartComponent(partComponent);
        }
        moveToSummaryFragment(new PartRltdPartComponentViewSummaryFragment());
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(PartRltdPartComponentActivity.this,
                R.style.BlueActionBarTheme2);
    }

    private void setUpActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.partserialnew_actionbar_custom,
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
                                               // The close view ends the activity at once, whatever
                                               // fragments are showing.
                                               finish();
                                           }
                                       }
        );
        CXBranding.getInstance().setActionBarTitleColor(PartRltdPartComponentActivity.this, txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(PartRltdPartComponentActivity.this, txtcrossimg);
        CXBranding.getInstance().setActionBarColor(PartRltdPartComponentActivity.this, mCustomView);
    }

    /*
    To navigate to summary fragment.
     */
    private void moveToSummaryFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_compframe, getFragmentManager(), fragmentTransaction, fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static views; comparing each view's
        // context with this activity keeps that instance's views from being nulled.
        if (txtcrossimg != null && txtcrossimg.getContext() == this) {
            txtcrossimg = null;
        }
        if (txt_actionbar_title != null && txt_actionbar_title.getContext() == this) {
            txt_actionbar_title = null;
        }
        // These two flags are reset on every destroy, including one caused by a configuration
        // change.
        PartInfoConstants.IS_NEW_MODE = false;
        PartInfoConstants.IS_EDIT_MODE = false;
    }

    /*
    For loading the menu items
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so a repeated call, as after invalidateOptionsMenu, does not add the items
        // twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.partinfo_view_menu, menu);
        loadMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void loadMenu(Menu menu) {
        menu.findItem(R.id.edit);
        menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);

        // Delete is hidden for a component being created or copied; edit and copy keep the
        // visibility the menu resource gives them.
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
            item_delete.setVisible(false);
        }
    }


}
