/*
 * Hosts the enhanced schematics screen in a single frame. When the starting intent has extras,
 * onCreate adds go_to_results set to 0 and opens SchematicsListFragment with them. The
 * moveToFragment overloads swap the fragment in the same frame, and the back key closes the
 * activity once one or no back-stack entries remain.
 */
package com.selvimex.channelconnect.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.SchematicsListFragment;

public class EnhancedSchematicsActivity extends Activity  {

    private static EnhancedSchematicsActivity activityinstance;
    public static TextView text_back_arrow_img;
    public static TextView text_actionbar_title;
    Bundle extras;
    FrameLayout frame_enhanced_schematics;


    public static EnhancedSchematicsActivity getInstance() {
        return activityinstance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static instance is stored before anything else, so getInstance returns this activity
        // even while onCreate is still running.
        activityinstance=this;
        super.onCreate(savedInstanceState);

        setAppTheme();
        setContentView(R.layout.activity_enhanced_schematics);
        Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        frame_enhanced_schematics=(FrameLayout) findViewById(R.id.frame_enhanced_schematics);

        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.parts_catalog_actionbar_in_keywords);
		extras = getIntent().getExtras();
        // Without extras no fragment is added and the frame stays empty.
        if(extras!=null) {
            extras.putInt("go_to_results", 0);
            SchematicsListFragment schematicsListFragment=new SchematicsListFragment();
            schematicsListFragment.setArguments(extras);
            // The first fragment is committed with replace and is not added to the back stack.
            getFragmentManager().beginTransaction()
                    .replace(R.id.frame_enhanced_schematics, schematicsListFragment)
                    .commit();

        }




    }


    private void setAppTheme(){
        setTheme(R.style.BlueActionBarTheme2);
    }


    public void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.frame_enhanced_schematics,getFragmentManager(),transaction,fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the single-argument version, but also hands the bundle to the navigation handler
     * along with the fragment.
     */
    public void moveToFragment(Fragment fragment, Bundle bundle) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.frame_enhanced_schematics, getFragmentManager(), transaction, fragment, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {

        // With one back-stack entry or none, finish is called, and super.onBackPressed still runs
        // afterwards in every case.
        if(getFragmentManager().getBackStackEntryCount()<=1) {
            finish();
        }
        super.onBackPressed();



    }


}
