package com.selvimex.channelconnect.activity;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.common.AppDataHolder;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.channelconnect.receivers.ConnectivityReceiver;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.cxcloudconfig.FeatureAdded;
import com.selvimex.domain.cxcloudconfig.UpdateAppDetails;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.servicemanager.ServiceManager;
import java.io.InputStream;
import java.util.Properties;

public class ChannelConnectActivity extends Activity implements Constants,
                                                                PushNotificationConstants {

    private ProgressDialog progressDialog;

    public boolean isLocalLabelsLoaded = false; // set once the complete app cache is downloaded and the localized labels are reloaded

    private ConnectivityReceiver reciever; // To track internet connectivity

    /**
     * Opens global search on SB_PARTNER360 as a quick search with empty text.
     */
    private void launchGlobalSearch(String formType) {
        Bundle mBundle = new Bundle();
        Intent intent = null;
            intent = new Intent(this, GlobalSearchResultDisplayActivity.class);
            mBundle.putString("selectedSmartBlock", "SB_PARTNER360");
            mBundle.putString("type_of_search", "global_search");
            mBundle.putString("FORM_TYPE", formType);
            mBundle.putString("search_text", "");
            mBundle.putBoolean("IS_QUICK_SEARCH", true);
            intent.putExtras(mBundle);
            // Set before startActivity so the static already holds the block when the new activity
            // starts.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTNER360";
        startActivity(intent);
    }

    /*
    * Shows a progress dialog while the complete app cache is downloaded.
    */
    public void updateCompleteAppCache() {
        progressDialog = setUIForProgressDialog();
        // The dialog is not shown while the activity is finishing, since its window can no longer
        // be attached then.
        if (progressDialog != null && !getInstance().isFinishing()) {
            // Cancelable here, overriding the false set in setUIForProgressDialog; closing it with
            // back does not stop the receiver from handling later results.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; results are delivered there.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            protected void onReceiveResult(int resultCode, Bundle bundle) {
                super.onReceiveResult(resultCode, bundle);
                // A null result is ignored and the dialog stays up until a later result brings the
                // count to 0.
                if (bundle == null) {
                    return;
                }
                if (bundle.containsKey("intent_service_result") && bundle.getString("intent_service_result") != null) {
                }
                // Update the progress dialog
                if (bundle.containsKey("REQUEST_NAME") && bundle.getString("REQUEST_NAME") != null) {
                    String message = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                    if (message == null || message.isEmpty()) {
                        progressDialog.setMessage(getResources().getString(R.string.update_app_cache));
                    } else {
                        progressDialog.setMessage(getResources().getString(R.string.update_app_cache));
                    }
                }
                // A bundle without "waitingIntentCount" reads as 0, so any such result is treated
                // as the end of the download and runs the completion steps below.
                int waitingIntentCount = bundle.getInt("waitingIntentCount");
                // The dialog is closed, labels reloaded, left nav refreshed and the flag set only
                // once no requests are left waiting, so isLocalLabelsLoaded turns true after the
                // reload.
                if (waitingIntentCount == 0) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    getAllCommonLocalizedText();
                    updateHomeNLeftNav();
                    isLocalLabelsLoaded = true;
                }
            }
        };
        // Started only after the dialog and receiver are ready, so early results can update the
        // dialog.
        AppDataHolder.downloadCompleteAppCache(getInstance(), resultReceiver);
    }

    /**
     * Builds the common progress dialog.
     *
     * @return ProgressDialog
     */
    public ProgressDialog setUIForProgressDialog() {
        // A null message falls back to the fixed English text; an empty one is shown as is.
        String message = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        progressDialog = new ProgressDialog(getInstance());
        if (message == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        return progressDialog;
    }


    /**
     * The same receiver instance is reused, so unregistering removes the one that was registered.
     */
    public void registerConnectivityReciever() {
        if (reciever == null) {
            reciever = new ConnectivityReceiver();
        }
        registerReceiver(reciever, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The NetworkDetector sync receiver is unregistered only when a connectivity receiver was
     * created.
     */
    private void unregisterConnectivityReciever() {
        if (reciever != null) {
            unregisterReceiver(reciever);
            NetworkDetector.unregisterSyncReceiver();
        }

    }



    public boolean isHomeScreenVisible() {
        // Counts as visible if either the fragment found by tag or the HomeFragment instance is
        // visible.
        return (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment").isVisible())
               || (HomeFragment.getInstance() != null && HomeFragment.getInstance().isVisible());
    }

    /**
     * Reports an update when the server version code is higher or the trimmed server version name
     * differs, ignoring case. Example: installed 12 / "2.1" and server 12 / "2.1.1" gives true.
     * Any exception, such as a null server name, gives false.
     */
    public boolean isUpdateAvailable(UpdateAppDetails updateAppDetails) {
        boolean isUpdateAvail = false;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            String versionName = pInfo.versionName;

            // A non-positive manifest version code or a null version name never reports an update.
            if (versionCode > 0 && versionName != null) {
                if ((updateAppDetails.getVersionCode() > versionCode)
                        || (!updateAppDetails.getVersionName().trim().equalsIgnoreCase(versionName))) {
                    isUpdateAvail = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpdateAvail;
    }

    /**
     * Checks whether the running app meets the minimum supported version.
     * Returns false only when a minimum supported version is given and the
     * manifest version code is positive and lower than it.
     *
     * @param updateAppDetails
     * @return
     */
    public boolean isAppSupportMinVersion(UpdateAppDetails updateAppDetails) {
        // Any exception leaves this true. Example: manifest code 5 and minimum 7 gives false;
        // manifest code 0 gives true.
        boolean isAllowtoContinue = true;
        try {
            if (CommonUtilities.getInstance().getVersionCodeFromManifest(this) > 0
                    && updateAppDetails.getMinSupportedVersion() != null
                    && CommonUtilities.getInstance().getVersionCodeFromManifest(this) < updateAppDetails.getMinSupportedVersion().getVersionCode()) {
                isAllowtoContinue = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAllowtoContinue;
    }

    /**
     * The dialog is attached to MainActivity's instance. Its views are filled only when details
     * are given; if filling throws, the remaining views keep their layout defaults and the dialog
     * is still shown.
     */
    public void showUpdateAppDialog(final UpdateAppDetails updateAppDetails, boolean mandatoryUpdate) {
        final Dialog dialog = new Dialog(MainActivity.getInstance());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.update_app_layout);
        Button btnRemindLater = (Button) dialog.findViewById(R.id.btnRemindLater);
        Button btnUpdateNow = (Button) dialog.findViewById(R.id.btnUpdateNow);
        Button btnexit = (Button) dialog.findViewById(R.id.btnexit);

        TextView txtVersionNoVal = (TextView) dialog.findViewById(R.id.txtVersionNoVal);
        TextView txtFeaturesAdded = (TextView) dialog.findViewById(R.id.txtFeaturesAdded);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitleName);
        TextView txtNewFeatureTitle = (TextView) dialog.findViewById(R.id.txtNewFeatureTitle);
        TextView txtMandatoryHint = (TextView) dialog.findViewById(R.id.txtMandatoryHint);
        ImageView app_icon = (ImageView) dialog.findViewById(R.id.app_icon);

        if (updateAppDetails != null) {
            try {
                txtVersionNoVal.setText(updateAppDetails.getVersionName());
                txtTitle.setText(LocalizationHelper.getInstance().getLocaleString(updateAppDetails.getTitle(), getResources().getString(R.string.NEW_UPDATE_AVAIL)));

                btnRemindLater.setText(LocalizationHelper.getInstance().getLocaleString(updateAppDetails.getRemindMeButton(), getResources().getString(R.string.REMIND_LATER)));
                btnUpdateNow.setText(LocalizationHelper.getInstance().getLocaleString(updateAppDetails.getUpdateNowButton(), getResources().getString(R.string.UPDATE_NOW)));
                txtNewFeatureTitle.setText(LocalizationHelper.getInstance().getLocaleString(updateAppDetails.getDescName(), getResources().getString(R.string.WHATS_NEW)));


                // Non-null features are listed one per line with a ". " prefix. Example: "Sync",
                // null, "Search" gives ". Sync\n. Search\n".
                int size = updateAppDetails.getNewFeatures().size();
                StringBuilder str = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    if (((FeatureAdded) updateAppDetails.getNewFeatures().get(i)).getFeature() != null) {
                        str.append(". " + ((FeatureAdded) updateAppDetails.getNewFeatures().get(i)).getFeature() + '\n');
                    }
                }
                txtFeaturesAdded.setText(str.toString());
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                Drawable icon = info.applicationInfo.loadIcon(getPackageManager());
                app_icon.setImageDrawable(icon);

                // A mandatory update cannot be dismissed with back, and remind-later is hidden,
                // leaving only exit or update.
                if (mandatoryUpdate) {
                    dialog.setCancelable(false);
                    if (updateAppDetails.getMinSupportedVersion() != null)
                        txtMandatoryHint.setText(LocalizationHelper.getInstance().getLocaleString(updateAppDetails.getMinSupportedVersion().getMandatoryHint(), getResources().getString(R.string.MANDATORY_HINT)));
                    txtMandatoryHint.setVisibility(View.VISIBLE);
                    btnRemindLater.setVisibility(View.GONE);
                    btnexit.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        btnexit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the ChannelConnectActivity instance, not just the dialog.
                ChannelConnectActivity.getInstance().finish();
            }
        });
        btnRemindLater.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnUpdateNow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store builds try the market: URI first and fall back to the web page when no app
                // handles it. Other builds open getStoreUrl().
                if (updateAppDetails.isStoreBuild()) {
                    final String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateAppDetails.getStoreUrl())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // A transparent window background lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    public String getFullURL() {
        String fullUrlName = null;
        try {
            final InputStream patternsInputStream = ServiceManager.getInstance().loadPropertiesFile(ChannelConnectActivity.getInstance(), "appversion");
            if (patternsInputStream != null) {
                final Properties app_version_properties = ServiceManager.getInstance().getServiceProperties(patternsInputStream);
                if (app_version_properties != null) {
                    String urlName = app_version_properties.getProperty("URL");
                    String indexName = app_version_properties.getProperty("INDEX_NAME");
                    String type = app_version_properties.getProperty("TYPE");
                    // Example: URL "a/", INDEX_NAME "b/", TYPE "c" gives "a/b/c". A missing key
                    // puts the text "null" in its place. The result is null when the file or
                    // properties can't be loaded.
                    fullUrlName = urlName + indexName + type;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullUrlName;
    }

    /**
     * Builds and stores the dialog but does not show it; the caller must call show().
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(ChannelConnectActivity.this);
        String message = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if (message == null) {
            progressDialog.setMessage(getResources().getText(R.string.msg_loading));
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }

}
