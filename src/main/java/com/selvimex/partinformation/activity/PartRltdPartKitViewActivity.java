/*
 * Shows one existing part kit read-only. onCreate applies the theme, loads the font, inflates the
 * layout and builds a localized action bar whose close view finishes the activity. It then reads
 * the "partkitobj" JSON extra with Gson and, when that yields a kit, stores it in the shared
 * PartRelatedPartKitDetails holder. After that it shows the view summary fragment in
 * container_viewframe. The options menu comes from partinfo_view_menu with delete hidden in new or
 * copy mode, and onDestroy releases the static action bar views only when they belong to this
 * instance.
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
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partinformation.fragments.PartRltdPartKitViewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartKitViewActivity extends Activity {
    /**
     * Null when the extra is missing or Gson yields no object.
     */
    PartKit partKit;
    /**
     * Static, so shared by every instance; setUpActionBar assigns them and onDestroy clears them
     * only for the instance that owns them.
     */
    public static TextView txtcrossimg,txt_actionbar_title;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        // Loaded before setUpActionBar, which applies it to the close view; in the other order the
        // close view would get null and the default font.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        setContentView(R.layout.activity_part_rltd_part_kit_view);
        setUpActionBar();
        // With no extra the holder keeps whatever kit it held before, and the summary shows that.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("partkitobj") != null) {
            partKit = new Gson().fromJson(getIntent().getExtras().getString("partkitobj"), PartKit.class);
            // Only a non-null result replaces the holder's kit.
            if(partKit!=null){
                PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
            }
        }
        moveToSummaryFragment(new PartRltdPartKitViewSummaryFragment());
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(PartRltdPartKitViewActivity.this,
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
                R.string.lclpartkit, R.string.partkit));
        txtcrossimg = (TextView) mCustomView.findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);
        txtcrossimg.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               finish();
                                           }
                                       }
        );
        CXBranding.getInstance().setActionBarTitleColor(PartRltdPartKitViewActivity.this, txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(PartRltdPartKitViewActivity.this, txtcrossimg);
        CXBranding.getInstance().setActionBarColor(PartRltdPartKitViewActivity.this, mCustomView);
    }
   /*
   To navigate to the summary fragment.
    */
    private void moveToSummaryFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Each call opens a new FragmentTransaction and hands it, with the fragment manager, to
        // NavigationHandler to fill container_viewframe.
        navigationHandler.navigateToFragment(R.id.container_viewframe, getFragmentManager(), fragmentTransaction, fragment);
    }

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

        // Delete is hidden while a kit is being created or copied; edit and copy keep the
        // visibility from the menu resource.
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
            item_delete.setVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced these static views; the context check nulls
        // them only when they were created by this activity. Both are released before
        // super.onDestroy runs.
        if (txtcrossimg != null && txtcrossimg.getContext() == this) {
            txtcrossimg = null;
        }
        if (txt_actionbar_title != null && txt_actionbar_title.getContext() == this) {
            txt_actionbar_title = null;
        }
        super.onDestroy();
    }

}
