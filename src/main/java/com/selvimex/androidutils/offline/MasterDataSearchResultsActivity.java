/*
 * Hosts the master-data download list, using a custom action bar with a back button and an area
 * for keyword chips. onCreate applies the branded theme, inflates the layout, sets up the action
 * bar, then publishes its keyword area through a static field before adding the fragment, which
 * reads that field when it builds its view. The intent extras become the fragment's arguments.
 */
package com.selvimex.androidutils.offline;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;

public class MasterDataSearchResultsActivity extends Activity{
    public Bundle extras;
    private Typeface typeFace;
    /**
     * Shared with MasterDataDownloadListFragment, which adds keyword chips to it; it is cleared in
     * onDestroy.
     */
    public static LinearLayout dynamicKeyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views and the action bar
        // use it.
        setAppTheme();
        setContentView(R.layout.activity_global_search_result_disaplay);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        extras = getIntent().getExtras();
        ActionBar bar = getActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.masterdata_activity_actionbar);
        final Button back_arrow = (Button) bar.getCustomView().findViewById(R.id.action_back_btn);
        back_arrow.setTypeface(typeFace);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CXBranding.getInstance().setActionBarBackArrowColor(this, back_arrow);
        CXBranding.getInstance().setActionBarColor(this, bar.getCustomView());
        dynamicKeyLayout = (LinearLayout) bar.getCustomView().findViewById(R.id.dynamic_layout);
        moveToFrament();
    }
    public void moveToFrament() {
        // Passes the intent extras on as the fragment's arguments after adding "go_to_results" as
        // 0. The fragment reads entityName, search_text and item_selected from them.
        extras.putInt("go_to_results", 0);
        MasterDataDownloadListFragment searchKeyWordsFragment = new MasterDataDownloadListFragment();
        NavigationHandler.getInstance().navigateToFragment(R.id.display_result,
                getFragmentManager(),
                getFragmentManager().beginTransaction(),
                searchKeyWordsFragment, extras);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(MasterDataSearchResultsActivity.this, R.style.BlueActionBarTheme);
    }

    @Override
    protected void onDestroy() {
        ActionBar bar = getActionBar();
        // Clears the static reference only if it still points to this activity's own view, so a
        // newer instance's layout is not cleared by an older one being destroyed.
        if (bar != null && bar.getCustomView() != null
                && dynamicKeyLayout == bar.getCustomView().findViewById(R.id.dynamic_layout)) {
            dynamicKeyLayout = null;
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        finish();
    }
}
