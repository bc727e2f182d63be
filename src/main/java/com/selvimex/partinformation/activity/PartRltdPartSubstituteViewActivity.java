/*
 * Shows a read-only summary of one part substitute. The substitute arrives as JSON text in the
 * "partsubstituteobj" intent extra. Gson turns it into a PartSubstitute, which is stored in the
 * shared PartRelatedPartsubstDetails holder before PartRltdPartSubstituteViewSummaryFragment is
 * placed in the container to read it. The view menu offers edit, copy and delete, and the static
 * mode flags in PartInfoConstants decide whether delete is shown. onDestroy releases the static
 * action bar views if they belong to this screen and resets the mode flags on every destroy.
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

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partinformation.fragments.PartRltdPartSubstituteViewSummaryFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartSubstituteViewActivity extends Activity {

    /**
     * Static so other code can reach the title and close views; onDestroy nulls them only if they
     * were built by this screen.
     */
    public static TextView txt_actionbar_title, txtcrossimg;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so that the layout and action bar are
        // built with it.
        setAppTheme();
        setContentView(R.layout.activity_part_rltd_part_substitute_view);
        // Loaded before setUpActionBar, which applies this typeface to the close view.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        setUpActionBar();

        // If there are no extras or no JSON string, the holder is left unchanged and the summary
        // shows whatever substitute was stored there before.
        if (getIntent().getExtras() != null)
            if (getIntent().getExtras().getString("partsubstituteobj") != null) {
                PartSubstitute selPartSubstObj = null;
                Gson gson = new Gson();
                // Gson fills PartSubstitute fields from matching JSON keys. Malformed text makes
                // fromJson throw a JsonSyntaxException, which is not caught here.
                selPartSubstObj = gson.fromJson(getIntent().getExtras().getString("partsubstituteobj"),
                        PartSubstitute.class);
                PartRelatedPartsubstDetails.getInstance().setPartSubstitute(selPartSubstObj);
            }

        // Added only after the holder is filled, so the fragment reads the parsed substitute.
        moveToSummaryFragment(new PartRltdPartSubstituteViewSummaryFragment());

    }


    private void setAppTheme() {
        CXBranding cxBranding = CXBranding.getInstance();
        cxBranding.setAppTheme(this, R.style.BlueActionBarTheme2);
    }


    //Method to inflate the custom action bar
    private void setUpActionBar() {

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // This layout differs from the edit screens' layout but must hold the same two view ids;
        // otherwise findViewById returns null and the calls on those views throw.
        View customViewActionBar = mInflater.inflate(R.layout.partserialnew_actionbar_custom, null);
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

        //Init of actionbar title
        txt_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.txt_actionbar_title);

        //Setting ActionBar Title
        String title = LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute);
        txt_actionbar_title.setText(title);

        //ActionBar cross button on click
        txtcrossimg = (TextView) customViewActionBar.findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);
        txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen; onDestroy then resets the mode flags.
                finish();
            }
        });

        CXBranding cxBranding = CXBranding.getInstance();

        //Setting action bar title color
        cxBranding.setActionBarTitleColor(this, txt_actionbar_title);

        //Setting action bar left button color
        cxBranding.setActionBarBackArrowColor(this, txtcrossimg);

        //Setting action bar background color
        cxBranding.setActionBarColor(this, customViewActionBar);
    }

    //Method to load summary fragment
    private void moveToSummaryFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragTranasacn = getFragmentManager().beginTransaction();
        // The begun transaction and the manager go to NavigationHandler, which places the fragment
        // in container_subsframe.
        navigationHandler.navigateToFragment(R.id.container_subsframe, getFragmentManager(), fragTranasacn, fragment);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        // Uses the view menu, which has an edit item in place of save.
        menuInflater.inflate(R.menu.partinfo_view_menu, menu);
        loadMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    //Method to load menu after inflate
    private void loadMenu(Menu menu) {
        MenuItem item_edit = menu.findItem(R.id.edit);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);

        //Based on opening mode, loading menu
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
            item_delete.setVisible(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The views were inflated with this screen as their context, so this check clears the
        // static fields only when they still point at this screen's views. A newer screen that has
        // already replaced them keeps its own views.
        if (txtcrossimg != null && txtcrossimg.getContext() == this) {
            txtcrossimg = null;
        }
        if (txt_actionbar_title != null && txt_actionbar_title.getContext() == this) {
            txt_actionbar_title = null;
        }
        // There is no isFinishing check here, so the flags are reset on every destroy, including
        // one caused by recreating the screen.
        PartInfoConstants.IS_EDIT_MODE = false;
        PartInfoConstants.IS_NEW_MODE = false;
        PartInfoConstants.IS_IN_COPYMODE = false;
    }
}
