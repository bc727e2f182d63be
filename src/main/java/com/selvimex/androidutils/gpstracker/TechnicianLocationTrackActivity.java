/*
 * Hosts the technician location screen. It applies the branded theme before inflating its layout,
 * builds a custom action bar with a title and a close icon, and places a
 * TechnicianCurrentLocationFragment in the content frame through NavigationHandler. The close icon
 * finishes the activity, and the back key does the same while that fragment is visible.
 */
package com.selvimex.androidutils.gpstracker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;

public class TechnicianLocationTrackActivity extends Activity {

    private Typeface typeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views use it.
        setAppTheme();
        setContentView(R.layout.activity_preaudit);

        // Icon font from assets; the close_icon string is drawn as a glyph in it.
        typeFace = Typeface.createFromAsset(getAssets(),
                "fonts/ccmize.ttf");

        createActionBar();

        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Any exception while adding the fragment is only logged, leaving the frame empty.
            navigationHandler.navigateToFragment(R.id.content_frame_pre_audit, getFragmentManager(), fragmentTransaction,
                    new TechnicianCurrentLocationFragment(), null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

    /**
     * Replaces the standard action bar content with actionbar_layout, holding a bold title, a
     * close glyph and branded colours; onCreate ignores the returned bar.
     */
    private ActionBar createActionBar() {
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View customViewActionBar = mInflater.inflate(R.layout.actionbar_layout,
                null);

        TextView text_actionbar_title = (TextView) customViewActionBar
                .findViewById(R.id.txtrecordid);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_actionbar_title.setText("Technician Locations");


        TextView text_back_arrow_img = (TextView) customViewActionBar
                .findViewById(R.id.text_cross_Image);
        text_back_arrow_img.setText(R.string.close_icon);
        text_back_arrow_img.setTypeface(typeFace);

        CXBranding.getInstance().setActionBarTitleColor(this,
                text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this,
                text_back_arrow_img);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionBar;
    }

    @Override
    public void onBackPressed() {

        // When a fragment tagged with that full class name exists and is visible, back finishes
        // the activity; otherwise default back handling runs.
        if (getFragmentManager()
                .findFragmentByTag(
                        "com.selvimex.androidutils.gpstracker.TechnicianCurrentLocationFragment") != null
                && getFragmentManager().findFragmentByTag(
                "com.selvimex.androidutils.gpstracker.TechnicianCurrentLocationFragment").isVisible()) {

            finish();

        } else {
            super.onBackPressed();
        }
    }
}
