/*
 * Hosts a keyword search fragment in a branded screen and keeps RegistrationSpecs pointed at the
 * right fragment container while the screen comes and goes. onCreate publishes this object in a
 * static field and registers its display_result container with RegistrationSpecs. It then styles
 * the custom action bar and, when the launching intent has extras, hands them to a
 * SearchKeyWordsFragment with an added go_to_results flag. onResume registers this container
 * again, and onPause hands it back to the sub or main activity depending on type_of_search.
 */
package com.selvimex.registration.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.registration.fragment.SearchKeyWordsFragment;

public class GlobalSearchResultDisplayActivity extends Activity {

    /**
     * Created anew in each onCreate and exposed through getMydbhelper; it is null before onCreate
     * runs.
     */
    private MyDataBaseHelper mydbhelper;
    /**
     * Holds the most recently created instance. It is null until the first onCreate and is
     * cleared when that instance is destroyed.
     */
    public static GlobalSearchResultDisplayActivity globalSearchResultDisplayActivity;
    /**
     * Extras of the launching intent, kept so onPause can read type_of_search again; when null, no
     * fragment is shown and onPause returns at once.
     */
    Bundle extras;

    /**
     * Callers must handle null, which is returned before the first onCreate and after the current
     * instance is destroyed.
     */
    public static GlobalSearchResultDisplayActivity getInstance() {
        return globalSearchResultDisplayActivity;
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_global_search_result_disaplay);
        globalSearchResultDisplayActivity = this;
        mydbhelper = new MyDataBaseHelper(this);
        // Registers this activity and its result container before the action bar is fetched
        // through RegistrationSpecs on the next line.
        RegistrationSpecs.getInstance().setContainerID(GlobalSearchResultDisplayActivity.this, R.id.display_result);
        ActionBar actionBar = RegistrationSpecs.getInstance().getActivityInstance().getActionBar();
        actionBar.setCustomView(R.layout.search_actionbar_in_keywords_fragment);
        Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        Button button_scan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
        Button button_favourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        Button button_clear_txt = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);

        // Each of the four buttons gets the branded arrow colour, then the bar background is
        // coloured.
        CXBranding.getInstance().setActionBarBackArrowColor(this, back_arrow);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_scan);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_clear_txt);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_favourite);

        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        extras = getIntent().getExtras();
        if (extras != null) {
            // When extras exist, type_of_search must be present, or equals throws a
            // NullPointerException; "lookup_search" sets go_to_results to 1, while any other
            // value, such as "global_search", sets 0.
            if (extras.getString("type_of_search").equals("lookup_search")) {
                extras.putInt("go_to_results", 1);
            } else {
                extras.putInt("go_to_results", 0);
            }
            SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
            searchKeyWordsFragment.setArguments(extras);
            // replace leaves only this fragment in display_result.
            getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
        }
    }

    public MyDataBaseHelper getMydbhelper() {
        return mydbhelper;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (extras == null) {
            return;
        }
        // "lookup_search" restores the sub activity's container and "global_search" the main one;
        // any other value leaves the registration pointing at this screen.
        if (extras.getString("type_of_search").equals("lookup_search")) {
            RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getSubActivityInstance(), RegistrationSpecs.getInstance().getSubContainer());
        } else if (extras.getString("type_of_search").equals("global_search")) {
            RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getMainActivityInstance(), RegistrationSpecs.getInstance().getMainContainer());
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Undoes what onPause did, so fragment navigation targets this screen again after it
        // returns to the foreground.
        RegistrationSpecs.getInstance().setContainerID(this, R.id.display_result);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Clears the field only if it still refers to this object, so a newer instance created
        // before this one was destroyed stays reachable.
        if (globalSearchResultDisplayActivity == this) {
            globalSearchResultDisplayActivity = null;
        }
        super.onDestroy();
    }

}
