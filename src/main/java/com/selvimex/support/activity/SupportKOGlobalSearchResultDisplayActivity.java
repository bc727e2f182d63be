/*
 * Shows the knowledge object search for a lookup or a global search in one of two modes. Sliding
 * mode needs both the FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN feature and the SMARTPANEL_SLIDING
 * preference. It uses a full-screen transparent panel and goes straight to the results fragment.
 * Otherwise the keyword fragment is shown under a swapped action bar. In both modes,
 * "knowledgeobject.db" is opened and display_result becomes the container of SupportSpecsMeta
 * (when SUPPORT_WITH_META is on) or SupportSpecs. onResume and onPause move that container, and
 * _containerId is refreshed after each change.
 */
package com.selvimex.support.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.fragment.SupportKOSearchKeyWordsFragment;
import com.selvimex.support.fragment.SupportNewCmplaintKObjectSearchResultsFragment;
import com.selvimex.support.meta.common.SupportSpecsMeta;

/**
 * Activity class for Knowldge object global search and lookup search keyword screen
 */

public class SupportKOGlobalSearchResultDisplayActivity extends Activity {
    Bundle extras;
    private SupportDataBaseHelper supportDbHelper;
    public static SupportKOGlobalSearchResultDisplayActivity supportGlobalSearchResultDisplayActivity;
    /**
     * Holds LABEL_SEARCH_TEXT_VALUE from the extras in sliding mode; it is copied on as
     * search_text.
     */
    private String searchedText = "";
    /**
     * The blank strip of the layout; touching it closes the screen.
     */
    LinearLayout ll_blankspace;
    /**
     * Read once in onCreate from preferences; onCreate, setAppTheme and onBackPressed combine it
     * with the sliding feature flag.
     */
    private boolean bool_slidingfeature_enabled;
    /**
     * The activity instance of whichever specs object onCreate picked; setAppTheme uses it for its
     * feature check and the blank-strip listener uses it for the exit animation.
     */
    private Activity _activityInsatnce;
    private int _containerId = 0;
    private Typeface _typeFace;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These values are captured before setAppTheme runs, because setAppTheme reads
        // _activityInsatnce.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
            _activityInsatnce=SupportSpecsMeta.getInstance().getActivityInstance();
            _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            _typeFace = SupportSpecsMeta.getInstance().typeFace;
        }else {
            _activityInsatnce=SupportSpecs.getInstance().getActivityInstance();
            _containerId = SupportSpecs.getInstance().getContainer_ID();
            _typeFace = SupportSpecs.getInstance().typeFace;
        }

        bool_slidingfeature_enabled = CommonUtilities.getInstance().getPreferenceBoolean(this, "SMARTPANEL_SLIDING");

        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN") && bool_slidingfeature_enabled) {
            // Window features must be requested before setContentView, so the full-screen setup
            // comes ahead of the layout.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        supportGlobalSearchResultDisplayActivity = this;
        // Must stay after the sliding flag and _activityInsatnce are set, since setAppTheme
        // depends on both.
        setAppTheme();
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN") && bool_slidingfeature_enabled) {
            setContentView(R.layout.suport_smartpanel_withswipe);

            // Both modes open the same "knowledgeobject.db", which getSupportDbHelper exposes.
            supportDbHelper = new SupportDataBaseHelper(this, "knowledgeobject.db");

            if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
                SupportSpecsMeta.getInstance().setContainer_ID(this, R.id.display_result);
                _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            } else {
                SupportSpecs.getInstance().setContainer_ID(this, R.id.display_result);
                _containerId = SupportSpecs.getInstance().getContainer_ID();
            }
        } else {
            setContentView(R.layout.support_global_search_result_activity);
            supportDbHelper = new SupportDataBaseHelper(this, "knowledgeobject.db");
            ActionBar actionBar;
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
                SupportSpecsMeta.getInstance().setContainer_ID(this, R.id.display_result);
                // Get your own action bar layout
                actionBar = SupportSpecsMeta.getInstance().getActivityInstance().getActionBar();
                _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            } else {
                SupportSpecs.getInstance().setContainer_ID(this, R.id.display_result);
                // Get your own action bar layout
                actionBar = SupportSpecs.getInstance().getActivityInstance().getActionBar();
                _containerId = SupportSpecs.getInstance().getContainer_ID();
            }
            // Only the non-sliding mode changes the action bar, and it does so on the specs
            // activity rather than on this one.
            actionBar.setCustomView(R.layout.support_actionbar_in_keywords);
        }

        extras = getIntent().getExtras();
        if (extras != null) {
            // type_of_search is read whenever extras exist. "lookup_search" sets go_to_results to
            // 1, and any other value sets it to 0.
            if ((extras.getString("type_of_search")).equals("lookup_search")) {
                extras.putInt("go_to_results", 1);
            } else {
                extras.putInt("go_to_results", 0);
            }
            // In sliding mode the keyword screen is skipped and the results fragment is placed
            // directly; search_text is added only when LABEL_SEARCH_TEXT_VALUE is present.
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN") && bool_slidingfeature_enabled) {

                closeSlidingWizard();
                SupportNewCmplaintKObjectSearchResultsFragment spGlobalSearchResultsFragment = new SupportNewCmplaintKObjectSearchResultsFragment();
                searchedText = extras.getString("LABEL_SEARCH_TEXT_VALUE");
                if (searchedText != null) {
                    extras.putString("search_text", searchedText.toString());
                }
                spGlobalSearchResultsFragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
            } else {

                SupportKOSearchKeyWordsFragment searchKoKeyWordsFragment = new SupportKOSearchKeyWordsFragment();
                searchKoKeyWordsFragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result, searchKoKeyWordsFragment).commit();

            }
        } else {
            // With no extras, no fragment is added, but the blank strip is still set to close the
            // screen.
            closeSlidingWizard();
        }
    }

    private void closeSlidingWizard() {
        //Closing slide up wizard to make it to behave normal
        ll_blankspace = (LinearLayout) findViewById(R.id.linearlayout_blank);
        // A touch finishes the activity and plays the slide-out animation. Returning false leaves
        // the touch unconsumed.
        ll_blankspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                // The transition is applied on the stored specs activity rather than on this one.
                _activityInsatnce.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                return false;
            }
        });
    }

    private void setAppTheme() {

        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN") && bool_slidingfeature_enabled) {
            // Sliding mode sets the transparent theme directly instead of going through
            // CXBranding.
            setTheme(R.style.BlueActionBarThemeTransparent);
        } else {
            CXBranding.getInstance().setAppTheme(this, com.selvimex.support.R.style.BlueActionBarTheme);
        }

    }

    public static SupportKOGlobalSearchResultDisplayActivity getSupportGlobalSearchResultDisplayActivityInstance() {
        return supportGlobalSearchResultDisplayActivity;
    }

    public SupportDataBaseHelper getSupportDbHelper() {
        return supportDbHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike onCreate, this picks SupportSpecsMeta or SupportSpecs by whether
        // SupportSpecsMeta.getInstance() returns non-null, not by the SUPPORT_WITH_META feature.
        if (SupportSpecsMeta.getInstance() != null) {
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecsMeta.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            SupportSpecsMeta.getInstance().setContainer_ID(this, R.id.display_result);
            _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            SupportSpecs.getInstance().setContainer_ID(this, R.id.display_result);
            _containerId = SupportSpecs.getInstance().getContainer_ID();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (extras != null) {
            // The same non-null test as onResume decides which specs object gets its container
            // back. Lookup searches return it to the sub activity and global searches to the main
            // activity.
            if (SupportSpecsMeta.getInstance() != null) {
                if (extras.getString("type_of_search").equals("lookup_search")) {
                    SupportSpecsMeta.getInstance().setContainer_ID(SupportSpecsMeta.getInstance().getSubActivityInstance(), SupportSpecsMeta.getInstance().getSubContainer_ID());
                } else if (extras.getString("type_of_search").equals("global_search")) {
                    SupportSpecsMeta.getInstance().setContainer_ID(SupportSpecsMeta.getInstance().getMainActivityInstance(), SupportSpecsMeta.getInstance().getMainContainer_ID());
                }
                _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            } else {
                if (extras.getString("type_of_search").equals("lookup_search")) {
                    SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
                } else if (extras.getString("type_of_search").equals("global_search")) {
                    SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getMainActivityInstance(), SupportSpecs.getInstance().getMainContainer_ID());
                }
                _containerId = SupportSpecs.getInstance().getContainer_ID();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, sliding mode also finishes and plays the slide-out
        // animation. The feature check here always uses the SupportSpecs activity, whichever specs
        // object onCreate chose.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN") && bool_slidingfeature_enabled) {
            finish();
            SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
