/*
 * Shows the screen for creating or editing a contact. It applies the branding theme, sets up a
 * custom action bar with a close button and a localized title, and loads ContactNeworEditFragment
 * with the launching intent's extras. A static reference lets other code reach the live instance
 * through getInstance(). Both the close button and Back finish with RESULT_OK. The result carries
 * responseBusinessEntityContact as JSON under "business_entity_conact"; a null contact becomes the
 * string "null".
 */
package com.selvimex.components.contact;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import models.UserSessionInfo;

public class ContactNeworEditActivity extends Activity {

    /**
     * Holds the most recently created instance until it is destroyed. getInstance() returns null
     * until onCreate has run and again after that instance's onDestroy.
     */
    public static ContactNeworEditActivity activity;

    public boolean IS_IN_NEW_MODE = false;
    public boolean IS_IN_EDIT_MODE = false;
    public BusinessEntity businessEntity;
    public UserSessionInfo userInfo;
    /**
     * Sent back as JSON on close. If nothing assigns it, the returned extra is the string "null".
     */
    public BusinessEntityContact responseBusinessEntityContact = null;
    public Typeface typeFace;
    Button btnClose;
    TextView txtTitle;

    public static ContactNeworEditActivity getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        setAppTheme();
        setContentView(R.layout.activity_new_or_edit_contact);
        // Assigned before the getInstance() calls below; otherwise they would return null or an
        // older instance.
        activity = this;
        userInfo = CommonUtilities.getInstance().getUserSessionInfo(getInstance());
        typeFace = Typeface.createFromAsset(getInstance().getAssets(), "fonts/" + "ccmize.ttf");
        ActionBar actionBar = getInstance().getActionBar();
        // The custom view is set first, because the close button and title are looked up inside
        // it.
        actionBar.setCustomView(R.layout.contact_actionbar_layout);
        btnClose = (Button) actionBar.getCustomView().findViewById(R.id.btnCloseIcon);
        btnClose.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(this,btnClose);
        txtTitle = (TextView) actionBar.getCustomView().findViewById(R.id.TitleTxt);
        txtTitle.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.Locale_Label_Contact, R.string.Contact));
        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);

        // Shows only the custom view in the action bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                // The caller must read this exact key, spelling included.
                bundle.putString("business_entity_conact", new Gson().toJson(responseBusinessEntityContact));
                returnIntent.putExtras(bundle);
                getInstance().setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
        // The fragment receives the same extras the activity was started with.
        NavigationHandler.getInstance().navigateToFragment(R.id.contact_edit, getFragmentManager(), getFragmentManager().beginTransaction(), new ContactNeworEditFragment(), getIntent().getExtras());
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only while it still points here, so destroying an older instance
        // keeps a newer instance reachable.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so portrait is forced again each time the screen returns while
        // the feature is on.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // Builds the same RESULT_OK result as the close button and skips the default back
        // handling, so both exits return the contact the same way.
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("business_entity_conact", new Gson().toJson(responseBusinessEntityContact));
        returnIntent.putExtras(bundle);
        getInstance().setResult(Activity.RESULT_OK, returnIntent);

        finish();
    }

}
