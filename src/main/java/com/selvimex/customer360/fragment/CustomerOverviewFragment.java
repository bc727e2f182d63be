/*
 * Partner 360 overview screen built on SBOverviewFragment: onCreateView names "SB_PARTNER360" as
 * the smart block and lets the base class build the view. It also carries helpers that load search
 * URL templates from an asset properties file and fill their %IC%, %TID%, %SBN% and %FN%
 * placeholders with the installation code, the session tenant id and fixed names. Other helpers
 * start global search for a smart block or swap a fragment into content_frame_customer360. Action
 * item clicks are ignored.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.customer360.R;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CustomerOverviewFragment extends SBOverviewFragment {

    private ProgressDialog prDialog;
    private String ELASTIC_INBOX_SERVICE_URL, ELASTIC_META_SERVICE_URL,
            ELASTIC_BRANDING_URL;
    private String elasticMetaURL, elasticInboxURL, elasticBrandingURL;
    private String ELASTIC_BASE_URL;

    /**
     * Filled by initElasticURLS from the assets file; holds every key read there.
     */
    private Properties SUPPORT_META_PROPERTIES = new Properties();


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before calling super so the base class builds the overview for this smart block.
        selectedSB = "SB_PARTNER360";
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActionItemClicked(String sbSRC, String actionItemName) {
    }

    /**
     * Only the inbox URL is assembled here; the meta and branding templates are read and kept but
     * not combined.
     */
    private void initElasticURLS() {
        try {
            InputStream urlInputStream = getActivity().getAssets()
                    .open("elastic_meta_urls.properties");
            SUPPORT_META_PROPERTIES.load(urlInputStream);
            ELASTIC_BASE_URL = SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_BRANDING_URL");

            // Base and filled template are each trimmed and joined, e.g. base "B/" with template
            // "x/%TID%" and tenant 7 gives "B/x/7".
            elasticInboxURL = ELASTIC_BASE_URL.trim()
                    + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            urlInputStream.close();
        } catch (IOException e) {
            // fall back to the default search host
            ELASTIC_BASE_URL = "https://elastic.example:9243/";
            // On read failure the inbox template may never have been read, so an empty suffix is
            // used instead of filling a null template.
            elasticInboxURL = ELASTIC_BASE_URL.trim()
                    + (ELASTIC_INBOX_SERVICE_URL == null ? ""
                    : updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim());
        }
    }

    private String updateElasticInboxUrl(String inURL) {
        // Concatenating with "" turns the tenant id into a string whatever its type.
        String tenantId = ""
                + CommonUtilities.getInstance()
                .getUserSessionInfo(getActivity()).getTenant()
                .getTenantId();
        String installationCode = Utils.geteInstallationCode(getActivity());

        // String.replace swaps every literal occurrence, so a placeholder used twice is filled
        // twice.
        inURL = inURL.replace("%IC%", installationCode).replace("%TID%",
                tenantId).replace("%SBN%", "Channelpartner");
        return inURL;
    }

    private String updateElasticMetaUrl(String inURL) {
        String tenantId = ""
                + CommonUtilities.getInstance()
                .getUserSessionInfo(getActivity()).getTenant()
                .getTenantId();
        String installationCode = Utils.geteInstallationCode(getActivity());

        // %FN% takes the group name looked up for "SB_INSPECTION".
        inURL = inURL.replace("%IC%", installationCode).replace("%TID%",
                tenantId).replace("%SBN%", "Channelpartner").replace("%FN%",
                CommonUtilities.getInstance().getGroupName(getActivity(), "SB_INSPECTION"));
        return inURL;
    }

    private String updateElasticBrandingUrl(String inURL) {
        String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getTenantId();
        String installationCode = Utils.geteInstallationCode(getActivity());
        // Branding templates only get the installation code and tenant id.
        inURL = inURL.replace("%IC%", installationCode).replace("%TID%", tenantId);
        return inURL;
    }

    private void launchGlobalSearch(String sbSrc) {
        Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("selectedSmartBlock", sbSrc);
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("SB_PARTNER360", "SB_PARTNER360");
        intent.putExtras(mBundle);
        // The target smart block is put both in the extras and in the activity's static field, so
        // either can be read once it starts.
        GlobalSearchResultDisplayActivity.smartBlockToSearch = sbSrc;
        startActivity(intent);
    }

    private void moveToFragment(Fragment fragment, Bundle bundle) {

        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();

            android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Any failure while navigating is printed and the current screen stays.
            navigationHandler.navigateToFragment(R.id.content_frame_customer360,
                    getFragmentManager(), fragmentTransaction, fragment, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
