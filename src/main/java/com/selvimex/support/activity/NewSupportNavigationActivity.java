/*
 * Sets up the support specs and then shows SupportNewFragment. onCreate chooses an init type from
 * the SB_NAME extra, compared case-insensitively: SB_SUPPORT gives 0 and SB_PARTS_SUPPORT gives 1.
 * It uses SupportSpecsMeta when the SUPPORT_WITH_META feature is on and SupportSpecs otherwise. It
 * then copies selected intent extras into the fragment's arguments. With meta, the fragment is
 * shown only after processRequiredMeta reports success; without it, the fragment is shown at once.
 */
package com.selvimex.support.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.fragment.SupportNewFragment;
import com.selvimex.support.meta.common.SupportSpecsMeta;

/**
 * Activity class that initialises the support specs and navigates to SupportNewFragment
 */
public class NewSupportNavigationActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        // R here is com.selvimex.androidutils.R, so this layout, the content_frame_new id and the
        // strings below all come from that module.
        setContentView(R.layout.new_navigation_activity);

        // A missing or unrecognised SB_NAME skips spec initialization, but the fragment is still
        // built and shown below.
        if(getIntent().getExtras()!=null&&getIntent().getStringExtra("SB_NAME")!=null){
            if(getIntent().getStringExtra("SB_NAME").equalsIgnoreCase("SB_SUPPORT")){
                if(AccessControlManager.getInstance().isFeatureIncluded(this,"SUPPORT_WITH_META")) {
                    SupportSpecsMeta.getInstance().initNewSupportSpecs(0, R.id.content_frame_new, this);
                }else {
                    SupportSpecs.getInstance().initNewSupportSpecs(0, R.id.content_frame_new, this);
                }
            }else if(getIntent().getStringExtra("SB_NAME").equalsIgnoreCase("SB_PARTS_SUPPORT")){
                if(AccessControlManager.getInstance().isFeatureIncluded(this,"SUPPORT_WITH_META")) {
                    SupportSpecsMeta.getInstance().initNewSupportSpecs(1, R.id.content_frame_new, this);
                }else {
                    SupportSpecs.getInstance().initNewSupportSpecs(1, R.id.content_frame_new, this);
                }
            }
        }
        Bundle bundle = new Bundle();

        // If the intent has no SELECTED_SERIAL_NUM, null is stored under serialNum.
        bundle.putString("serialNum", getIntent().getStringExtra("SELECTED_SERIAL_NUM"));

        if (getIntent() != null && getIntent().getStringExtra("OFFLINE_FORM_OBJECT") != null) {
            bundle.putString("OFFLINE_FORM_OBJECT", getIntent().getStringExtra("OFFLINE_FORM_OBJECT"));
        }
        // Always true here, which marks the fragment as opened from this entry point.
        bundle.putBoolean("isFromOtherSB", true);

        bundle.putString("IS_FROM",getIntent().getStringExtra("IS_FROM"));

        // be_id falls back to -1 when the intent does not carry it.
        bundle.putLong("be_id", getIntent().getLongExtra("be_id", -1));
        if (getIntent().hasExtra("postString") && getIntent().getStringExtra("postString") != null) {
            bundle.putString("postString", getIntent().getStringExtra("postString"));
        }
        final SupportNewFragment supportNewFragment = new SupportNewFragment();
        supportNewFragment.setArguments(bundle);

        if(AccessControlManager.getInstance().isFeatureIncluded(this,"SUPPORT_WITH_META")){
            DownloadListener metaListener = new DownloadListener() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadProgress(Integer value) {

                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object object) {
                    // On success the fragment goes into content_frame_new. On failure it is never
                    // shown and an info dialog reports the missing offline meta. The callback
                    // returns false in both cases.
                    if(status)
                        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_new, getFragmentManager(), getFragmentManager().beginTransaction(), supportNewFragment);
                    else {
                        CommonUtilities.getInstance().showDialog(NewSupportNavigationActivity.this, null, getString(R.string.MSG_INFO), getString(R.string.msg_no_offline_meta), getString(R.string.MSG_OK));
                    }
                    return false;
                }
            };
            // The meta download is requested for the support type held in
            // SupportSpecsMeta.supportTypeSrc, which the initNewSupportSpecs call above may have
            // set.
            SupportSpecsMeta.getInstance().processRequiredMeta(metaListener,SupportSpecsMeta.getInstance().supportTypeSrc);
        }else {
            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_new, getFragmentManager(), getFragmentManager().beginTransaction(), supportNewFragment);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, com.selvimex.androidutils.R.style.BlueActionBarTheme);
    }
}
