/*
 * Opens the new-registration form fragment, choosing its setup path by the REGISTARTION_WITH_META
 * feature. With the feature, it initialises RegistrationSpecsMeta, sets the layout and builds the
 * fragment only when the required meta download reports completion. Without it, it initialises
 * RegistrationSpecs and navigates at once. Both paths copy serial number, model and brand code
 * from the launching intent into the fragment arguments and mark the option as NEW, coming from
 * another screen.
 */
package com.selvimex.registration.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.fragment.RegistrationNewFragment;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;

public class NewRegistrationNavigationActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        // Only one of the two specs singletons is initialised with content_frame_new, depending on
        // this check.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "REGISTARTION_WITH_META")) {

            RegistrationSpecsMeta.getInstance().initNewRegistrationSpecs(this, R.id.content_frame_new);
            setContentView(R.layout.new_navigation_activity);
            // Only the completion callback does work; start and progress are ignored.
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadProgress(Integer progress) {
                }

                @Override
                public boolean onDownloadCompleted(boolean success, Object data) {
                    Bundle bundle = new Bundle();
                    bundle.putString("serialNum", getIntent().getStringExtra("SELECTED_SERIAL_NUM"));
                    // Prefers a non-null SELECTED_SERIAL_NUM and falls back to the SERIAL_NUMBER
                    // extra; for example, "A1" and "B2" give "A1", while only SERIAL_NUMBER "B2"
                    // gives "B2".
                    if (getIntent().hasExtra("SELECTED_SERIAL_NUM") && getIntent().getStringExtra("SELECTED_SERIAL_NUM") != null) {
                        bundle.putString("SERIAL_NUMBER", getIntent().getStringExtra("SELECTED_SERIAL_NUM"));
                    } else {
                        bundle.putString("SERIAL_NUMBER", getIntent().getStringExtra("SERIAL_NUMBER"));
                    }
                    bundle.putString("MODEL", getIntent().getStringExtra("MODEL"));
                    bundle.putString("BRAND_CODE", getIntent().getStringExtra("BRAND_CODE"));
                    bundle.putString("SELECTED_SB_OPT", "NEW");
                    bundle.putBoolean("isFromOtherSB", true);
                    bundle.putString("IS_FROM", getIntent().getStringExtra("IS_FROM"));
                    // be_id is -1 when the intent does not carry it.
                    bundle.putLong("be_id", getIntent().getLongExtra("be_id", -1));
                    // postString is copied only when the extra is present and non-null.
                    if (getIntent().hasExtra("postString") && getIntent().getStringExtra("postString") != null)
                        bundle.putString("postString", getIntent().getStringExtra("postString"));

                    RegistrationNewFragment fragment = new RegistrationNewFragment();
                    fragment.setArguments(bundle);
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_new, getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                    return false;
                }
            };
            RegistrationSpecsMeta.getInstance().processRequiredMeta(downloadListener);
        } else {
            // Unlike the meta path, this one takes SERIAL_NUMBER straight from the intent with no
            // fallback and does not pass IS_FROM, be_id or postString.
            RegistrationSpecs.getInstance().initNewRegistrationSpecs(this, R.id.content_frame_new);
            setContentView(R.layout.new_navigation_activity);
            Bundle bundle = new Bundle();
            bundle.putString("serialNum", getIntent().getStringExtra("SELECTED_SERIAL_NUM"));
            bundle.putString("SERIAL_NUMBER", getIntent().getStringExtra("SERIAL_NUMBER"));
            bundle.putString("MODEL", getIntent().getStringExtra("MODEL"));
            bundle.putString("BRAND_CODE", getIntent().getStringExtra("BRAND_CODE"));
            bundle.putString("SELECTED_SB_OPT", "NEW");
            bundle.putBoolean("isFromOtherSB", true);

            RegistrationNewFragment fragment = new RegistrationNewFragment();
            fragment.setArguments(bundle);
            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_new, getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling, so one back press closes the activity
        // even when the default would only pop a fragment.
        super.onBackPressed();
        finish();
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

}
