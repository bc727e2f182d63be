/*
 * Shows the screen for creating or editing the serial of a related part by placing
 * PartRltdPartSerialNewEditFragment in its container. onCreate applies the theme, stores itself in
 * a static field, loads the icon font and builds the custom action bar, in that order. In new mode
 * it first puts an empty PartSerial in the shared PartRelatedPartSerialDetails holder, so the
 * fragment starts blank. In any other mode the fragment works on whatever the holder already has.
 * The static mode flags in PartInfoConstants choose the menu items, and onDestroy resets them and
 * the validation maps once the screen finishes.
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
import com.selvimex.domain.part.PartSerial;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartSerialDetails;
import com.selvimex.partinformation.common.ValidationsMap;
import com.selvimex.partinformation.fragments.PartRltdPartSerialNewEditFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartSerialNewEditActivity extends Activity {

    /**
     * Set in onCreate so other code can reach the running screen through getActivityInstance; each
     * newly created screen replaces the previous value.
     */
    static PartRltdPartSerialNewEditActivity activityInstance;
    /**
     * Static so code outside the activity can reach the title and close views; setUpActionBar
     * reassigns both each time it runs.
     */
    public static TextView txt_actionbar_title, txtcrossimg;
    /**
     * Loaded in onCreate before setUpActionBar, which applies it to the close view.
     */
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so that the layout and action bar are
        // built with it.
        setAppTheme();
        activityInstance = this;
        setContentView(R.layout.activity_part_rltd_part_serial_new_edit);
        // Must come before setUpActionBar, which hands this typeface to the close view.
        typeface = Typeface.createFromAsset(getAssets(),"fonts/ccmize.ttf");
        setUpActionBar();
        // In edit or copy mode nothing is replaced here, so the fragment works on the PartSerial
        // already stored in the holder.
        if(PartInfoConstants.IS_NEW_MODE) {
            PartSerial partSerialObj = new PartSerial();
            PartRelatedPartSerialDetails.getInstance().setPartSerial(partSerialObj);
        }
        moveToSerialFragment(new PartRltdPartSerialNewEditFragment());

    }

    //Singleton instance for getting activity instance
    public static PartRltdPartSerialNewEditActivity getActivityInstance(){
        // Returns null until onCreate has run at least once.
        return activityInstance;
    }

    private void setAppTheme() {
        CXBranding cxBranding = CXBranding.getInstance();
        cxBranding.setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    //Method to load required fragment into the container
    private void moveToSerialFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragTranasacn = getFragmentManager().beginTransaction();
        // The begun transaction and the fragment manager go to NavigationHandler, which places the
        // fragment in container_serial_edit.
        navigationHandler.navigateToFragment(R.id.container_serial_edit,getFragmentManager(),fragTranasacn,fragment);

    }



    //Method to inflate the custom action bar
    private void setUpActionBar() {

        // The calls below need the theme set in setAppTheme to provide an action bar, because
        // getActionBar returns null otherwise.
        ActionBar actionBar = getActionBar();
        // The default home icon, title and up arrow are turned off so that only the custom view
        // inflated below is shown.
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
        String title = LocalizationHelper.getInstance(). getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartserial, R.string.partserial);
        // The title is looked up through LocalizationHelper with a localized key and a fallback
        // key, using the activity held by PartsCatalogSpecs as the context rather than this
        // screen.
        txt_actionbar_title.setText(title);

        //ActionBar cross button on click
        txtcrossimg = (TextView) customViewActionBar.findViewById(R.id.txtcrossimg);
        txtcrossimg.setTypeface(typeface);
        txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // finish makes isFinishing true, so onDestroy then clears the errors and the mode
                // flags.
                finish();
            }
        });

        //Setting action bar background color
        CXBranding cxBranding = CXBranding.getInstance();
        cxBranding.setActionBarColor(this,customViewActionBar);

        //Setting action bar title color
        cxBranding.setActionBarTitleColor(this,txt_actionbar_title);
       //Setting action bar left button color
        cxBranding.setActionBarBackArrowColor(this,txtcrossimg);

        //Setting action bar background color
        cxBranding.setActionBarColor(this, customViewActionBar);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when the screen closes: a screen made again (the device turned) keeps its mode and
        // errors.
        if (isFinishing()) {
            //Basic clean-up of validated data map
            ValidationsMap.getInstance().setClientErrorMap(null);
            // Both error maps are set to null so the next screen that opens starts with no
            // leftover client or server errors.
            ValidationsMap.getInstance().setServerErrorMap(null);
            // All three flags drop to false, so whatever opens this screen next must set the mode
            // again.
            PartInfoConstants.IS_EDIT_MODE = false;
            PartInfoConstants.IS_NEW_MODE = false;
            PartInfoConstants.IS_IN_COPYMODE = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first means a repeated call does not add the menu items a second time.
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.partinfo_new_menu, menu);
        loadMenu(menu);
        // Activity's default returns true, so the menu is shown.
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
}
