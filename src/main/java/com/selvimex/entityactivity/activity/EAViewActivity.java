/*
 * Hosts the entity activity search results screen behind a branded custom action bar. onCreate
 * applies the theme, inflates the layout, and builds the action bar from a separate layout whose
 * icons are drawn with a bundled font. It then copies the intent's "title" extra into the bar and
 * loads EASearchResultsFragment_template_so into the content frame, passing all intent extras as
 * the fragment's arguments. The bar's text views are public fields, so other classes can retitle
 * the bar or rewire its back arrow. The arrow and the system back key share one exit path through
 * onBackPressed.
 */
package com.selvimex.entityactivity.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.entityactivity.fragments.EASearchResultsFragment_template_so;

public class EAViewActivity extends Activity{
    public TextView text_actionbar_title;
    public TextView txt_actionbar_filter_icon;
    public TextView text_back_arrow_img;
    Typeface typeface;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView because a theme set after inflation does not
        // restyle views that already exist.
        setAppTheme();
        setContentView(R.layout.activity_entity);
        // font
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        // configure actionbar
        ActionBar actionBar = getActionBar();
        // The default home icon and title are switched off so that only the custom view set below
        // is shown in the bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View customViewActionBar = mInflater.inflate(R.layout.actionbar_entity_activity_layout, null);
        text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.txt_title);
        txt_actionbar_filter_icon = (TextView)customViewActionBar.findViewById(R.id.txt_actionbar_filter_icon);
        text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_cross_Image);

        // The title keeps the default typeface in bold, while the back arrow and filter icon are
        // string resources rendered as glyphs by the ccmize font loaded above.
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setTypeface(typeface);
        txt_actionbar_filter_icon.setTypeface(typeface);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txt_actionbar_filter_icon);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
        // Without a "title" extra the title keeps whatever text the action bar layout defines.
        if(getIntent() != null && getIntent().getStringExtra("title") != null ){
            text_actionbar_title.setText(getIntent().getStringExtra("title"));
        }
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EAViewActivity.this.onBackPressed();
            }
        });
        // The fragment is added only when the intent carries extras, so a launch without extras
        // leaves the content frame empty.
        if(getIntent() != null && getIntent().getExtras() != null) {
            moveToFragment(new EASearchResultsFragment_template_so(), getIntent().getExtras());
        }
    }
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }
    /**
     * Exceptions from starting the transaction or from NavigationHandler are printed and not
     * rethrown.
     */
    public void moveToFragment(Fragment fragment, Bundle bundle) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fr =  getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_entity_activity,  getFragmentManager(), fr, fragment, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // With one or no entries left on the back stack the activity is finished, so backing out
        // of the first fragment closes the screen instead of leaving an empty frame.
        // super.onBackPressed still runs afterwards in every case.
        if(this.getFragmentManager().getBackStackEntryCount() <= 1)
        {

            finish();

        }
        super.onBackPressed();

    }
}
