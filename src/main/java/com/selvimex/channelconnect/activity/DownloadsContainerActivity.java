/*
 * Hosts the downloads screen under a custom action bar whose back arrow closes the activity.
 * onCreate stores the instance in a static field, sets the theme and builds the bar. It opens
 * SBDownloadsFragment only when the USE_COUCHDB feature is included. moveToFragment lets other
 * code swap the fragment in the downloads container, with an optional brand name passed as
 * arguments.
 */
package com.selvimex.channelconnect.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.couchbase.lite.Database;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.SBDownloadsFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class DownloadsContainerActivity extends Activity implements Constants{
    /**
     * Points to the most recently created instance and stays null until onCreate has run.
     */
    private static DownloadsContainerActivity ourInstance;
    /**
     * These static views belong to the last created instance's action bar.
     */
    public static TextView text_back_arrow_img;
    public static TextView text_actionbar_title;
    public static ActionBar actionBar;
    public Database.ChangeListener databaseChangeListener;
    public static DownloadsContainerActivity getInstance() {
        return ourInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ourInstance=this;
        // The theme is set before setContentView so that it applies to the inflated layout and the
        // action bar.
        setAppTheme();
        setContentView(R.layout.activity_downloads);
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/ccmize.ttf");
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.downloads_actionbar_custom, null);
        text_actionbar_title = (TextView) mCustomView.findViewById(R.id.text_new_down_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_back_arrow_img = (TextView) mCustomView.findViewById(R.id.text_registration_cross2_Image);
        // The arrow glyph comes from the custom font applied below, so the text shows as an icon.
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setTypeface(typeFace);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getIntent();
        String fragmentTag = "Downloads";
        // Without the USE_COUCHDB feature the content frame is left empty.
        if (fragmentTag.equalsIgnoreCase("Downloads")&&AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "USE_COUCHDB")) {
            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_downloads,getFragmentManager(),getFragmentManager().beginTransaction(),new SBDownloadsFragment());
            // Commits and runs the pending transaction at once, so the fragment is in place when
            // onCreate returns.
            NavigationHandler.getInstance().commitAndExecutePendingTrans(getInstance().getFragmentManager(),getInstance().getFragmentManager().beginTransaction());
        }


    }

    /**
     * To move to particular fragment
     * @param fragment
     * @param brandname
     */
    public void moveToFragment(Fragment fragment, String brandname) {
        try {
            // A null brand name leaves the fragment's existing arguments untouched. Otherwise the
            // same name goes under both BRANDNAME and SBNAME.
            if (brandname != null) {
                Bundle bundle = new Bundle();
                bundle.putString("BRANDNAME", brandname);
                bundle.putString("SBNAME", brandname);
                fragment.setArguments(bundle);
            }
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_downloads,getFragmentManager(),transaction,fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * To set global theme
     */
    private void setAppTheme(){
        setTheme(R.style.BlueActionBarTheme2);
    }
}
