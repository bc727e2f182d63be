/*
 * Hosts the owner guide: it sets the theme, builds a branded custom action bar with a localized
 * title and a close icon, and shows OwnerSupportHomeFragment through NavigationHandler. A static
 * instance exposes the running activity until it is destroyed. Portrait is forced on each resume
 * when the access-control feature is enabled. Close and back both finish the activity with a
 * reverse slide.
 */
package com.selvimex.knowledgecenter.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.fragment.OwnerSupportHomeFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class OwnerSupportActivity extends Activity
{
    /**
     * Set in onCreate and cleared in onDestroy only by the same instance, so a newer activity's
     * reference survives an older one's destruction.
     */
    static OwnerSupportActivity instance;
    public TextView text_actionbar_title;
    public TextView text_actionbar_Record_id;
    public TextView text_back_arrow_img;
    public Typeface typeFace = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        instance = this;
        setAppTheme();

        setContentView(R.layout.owner_support_activity);
        overridePendingTransition(R.anim.slide_from_right, com.selvimex.androidutils.R.anim.slide_to_left);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        createActionBar();
        moveToFragment(new OwnerSupportHomeFragment());
    }

    public static OwnerSupportActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onDestroy()
    {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

        @Override
        protected void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setAppTheme()
    {
        // The theme is set directly and through CXBranding, both before setContentView, so the
        // inflated layout uses it.
        setTheme(R.style.BlueActionBarTheme2);
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    protected ActionBar createActionBar()
    {
        ActionBar ab = this.getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent; it becomes the action bar's custom view at setCustomView
        // after its colors are set.
        View customViewActionBar = mInflater.inflate(R.layout.owner_support_actionbar, null);

        text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_os_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.os_close_icon);
        text_back_arrow_img.setTypeface(typeFace);

        CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

        ab.setCustomView(customViewActionBar);
        ab.setDisplayShowCustomEnabled(true);

        // The title comes from LocalizationHelper, given two string resources for the owner guide.
        text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(this, R.string.KC_LABEL_OWNER_GUIDE, R.string.KC_OWNER_GUIDE));

        text_back_arrow_img.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The keyboard is hidden through the static instance before the activity finishes.
                CommonUtilities.getInstance().hideSoftKeyboard(OwnerSupportActivity.getInstance());
                finish();
                overridePendingTransition(R.anim.slide_from_left, com.selvimex.androidutils.R.anim.slide_to_right);
            }
        });

        return ab;
    }

    public void moveToFragment(Fragment fragmentToMoveTo)
    {
        try
        {
            NavigationHandler gh = NavigationHandler.getInstance();
            FragmentTransaction fr_NewFragment_Manager = this.getFragmentManager().beginTransaction();

            // The fragment is placed in the activity_owner_support container; any exception is
            // printed and the screen stays as it was.
            gh.navigateToFragment(R.id.activity_owner_support, this.getFragmentManager(), fr_NewFragment_Manager, fragmentToMoveTo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so the default back handling is skipped and the activity always
        // finishes.
        finish();
        overridePendingTransition(R.anim.slide_from_left, com.selvimex.androidutils.R.anim.slide_to_right);
    }
}
