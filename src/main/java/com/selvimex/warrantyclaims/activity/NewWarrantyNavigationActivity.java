/*
 * Starts the new-claim flow. It applies the branded theme and inflates a container layout. It then
 * passes a bundle built from the launching intent's extras to WarrantyClaimsSpecs, which fills
 * R.id.content_frame_new.
 */
package com.selvimex.warrantyclaims.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;

public class NewWarrantyNavigationActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the layout is inflated with the branded
        // theme rather than the default.
        setAppTheme();

        /* Set the content to new claims */
        setContentView(R.layout.new_navigation_activity);

        Bundle args = new Bundle();
        args.putString("SELECTED_SB_OPT", "NEW");
        args.putBoolean("isFromOtherSB", true);
        args.putString("serialNum",getIntent().getStringExtra("SELECTED_SERIAL_NUM"));
        args.putString("IS_FROM",getIntent().getStringExtra("IS_FROM"));
        // When the launching intent carries no be_id, -1 is passed on.
        args.putLong("be_id",getIntent().getLongExtra("be_id",-1));

        // postString is copied only when present and non-null, so otherwise the key is left out of
        // args entirely.
        if(getIntent().hasExtra("postString") && getIntent().getStringExtra("postString")!=null)
            args.putString("postString", getIntent().getStringExtra("postString"));

        WarrantyClaimsSpecs.getInstance().initNewSpecs(this, R.id.content_frame_new, args);

    }

    private void setAppTheme(){
        CXBranding appBrandingObj = CXBranding.getInstance();
        appBrandingObj.setAppTheme(this, R.style.BlueActionBarTheme);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

}
