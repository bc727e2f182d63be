/*
 * Builds a help menu screen whose rows are help, contact us, about, EULA, privacy policy and
 * release notes, together with a list of end-user consent policies fetched from the server.
 * Feature flags and client checks decide which rows show, what their labels say and where each tap
 * leads. onCreateView binds the views, wires the click listeners, starts the policy fetch and
 * applies branding, and onResume then adjusts row visibility again. The policy list comes from a
 * two-step chain: result attribute definitions for "ActiveConsentDefinition" are read from the
 * local lookup database or fetched, then a search fills policyListView and masterIdList, and
 * tapping a row requests that policy's detail for a dialog. The release-notes row runs a similar
 * chain for the "Knowledge" entity and opens the first matching document in a web view.
 */
package com.selvimex.channelconnect.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.common.EndUserPolicyDialogFrgment;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.domain.ConsentDefinition;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZProfileListBrandProperties;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.locator.activity.LocatorHelpActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpOptionsFragment extends Fragment implements Constants {

    /**
     * Opened in the device browser by one of the client branches of the help row's click handler.
     */
    private final String HELP_URL = "https://help.example/assets/help.html";

    /**
     * Each label has a matching *Img view, whose typeface onCreateView sets to the host activity's
     * icon typeface, so its text renders as an icon glyph.
     */
    private TextView txtHelp, txtHelpImg, txtContactUs, txtContactUsImg, txtAbout,
            txtAboutImg, txtEula, txtEulaImg, txtPrivacyPolicy, txtPrivacyPolicyImg, txtReleaseNotes, txt_release_notes_img;
    /**
     * Divider lines that are hidden or shown together with the row they separate.
     */
    private View viewContUs, viewEula, viewPrivacyPolicy;
    private LinearLayout layout_contact_us, layout_about, layout_help, layout_release_notes,
            layout_eula, layout_privacypolicy;

    /**
     * Starts as a default instance and is replaced in initBrandPropertiesObject before
     * applyBranding reads it.
     */
    public MZProfileListBrandProperties mzProfileListBrandProperties = new MZProfileListBrandProperties();

    private ListView policyListView;
    /**
     * Rows backing the policy list adapter; rebuilt from scratch on each successful policy search.
     */
    List<HomeList> policiesList = null;

    /**
     * JSON keys used when each result attribute is serialized into the resultDefn block, shared by
     * the policy search and the release-notes search.
     */
    private final String NAME = "name", TYPE = "type", LABEL = "label", HIDDEN = "hidden", ACTIVE = "active",
            SORTABLE = "sortable", DISPLAYTYPE = "displayType", SEARCHABLE = "searchable", ALIGNMENT = "alignment",
            LABELCODE = "labelCode";
    private LookupDataBaseHelper dbHelper;
    /**
     * Result columns for "ActiveConsentDefinition", loaded from the lookup database or the server,
     * and read by getPolicyList; when null, the request carries an empty attributes array.
     */
    ResultAttribute[] resultAttr;
    HomeList[] searchList;
    /**
     * master_Id values gathered in search-result order; retriveEndUserPolices indexes it with the
     * tapped list position; null until the first successful policy search.
     */
    ArrayList<String> masterIdList = null;
    List<ConsentDefinition> consentDefinitionList = null;
    /**
     * Set by releaseNotesAttributesListener; cleared together with releaseNotesResultAttr when the
     * attribute request reports a non-success status.
     */
    List<SearchRequestAttribute> releaseNotesCriteriaAttr;
    /**
     * Result columns for the "Knowledge" search, filled by releaseNotesAttributesListener just
     * before it calls getReleaseNotesContent, which serializes them.
     */
    ResultAttribute[] releaseNotesResultAttr;

    /**
     * Removes any tabs from the host's shared action bar and switches it to standard navigation,
     * because this screen shows no tabs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ChannelConnectActivity.getInstance().getActionBar().removeAllTabs();
        ChannelConnectActivity.getInstance()
                .getActionBar()
                .setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    /**
     * onAttach runs before onCreateView, so on a first attach the view fields are still null and
     * the null check skips the hiding; it only takes effect when the fields were already bound.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
                "FEATURE_TRIMBLE_CLIENT")) {
            if (txtContactUs != null && viewContUs != null) {
                txtContactUs.setVisibility(View.GONE);
                viewContUs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after onCreateView, so the visibility set here overrides the choices made there. With
     * the client flag on, the contact-us row and its divider are forced visible and the help row
     * gets a different label and icon; with it off, the EULA and privacy policy rows and their
     * dividers are hidden, so those rows appear only under the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The host activity's static login button is hidden whenever this screen comes to the
        // front.
        ChannelConnectActivity.button_login.setVisibility(View.GONE);

        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity
                .getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            layout_contact_us.setVisibility(View.VISIBLE);
            viewContUs.setVisibility(View.VISIBLE);

            txtHelp.setText(R.string.Locator_Help);
            txtHelpImg.setText(R.string.compass3);

            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity
                    .getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                txtAbout.setText(R.string.about);
            } else {
                txtAbout.setText(R.string.About_Us);
            }
        } else {
            layout_eula.setVisibility(View.GONE);
            layout_privacypolicy.setVisibility(View.GONE);
            viewEula.setVisibility(View.GONE);
            viewPrivacyPolicy.setVisibility(View.GONE);
        }
    }

    /**
     * Clears whatever items the host activity put in the options menu, so this screen shows no
     * menu actions.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Steps run in dependency order: views are bound first, dbHelper is created before
     * getResultAttributes needs it, labels are localized before branding recolors them, and the
     * help row's visibility is decided last, with an early return on the visible path.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching; the container is passed only so the root view gets the right
        // layout parameters.
        View v = inflater.inflate(R.layout.help_options_layout, container, false);
        txtHelp = (TextView) v.findViewById(R.id.txtHelp);
        txtReleaseNotes = (TextView) v.findViewById(R.id.txtReleaseNotes);
        txt_release_notes_img = (TextView) v.findViewById(R.id.txt_release_notes_img);
        txtHelpImg = (TextView) v.findViewById(R.id.txt_help_img);
        txtHelpImg.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        txt_release_notes_img.setTypeface(ChannelConnectActivity.getInstance().typeface_images);

        txtContactUs = (TextView) v.findViewById(R.id.txtContactUs);
        txtContactUsImg = (TextView) v.findViewById(R.id.txt_contactUs_img);
        txtContactUsImg.setTypeface(ChannelConnectActivity.getInstance().typeface_images);

        txtAbout = (TextView) v.findViewById(R.id.txtAbout);
        txtAboutImg = (TextView) v.findViewById(R.id.txt_about_img);
        txtAboutImg.setTypeface(ChannelConnectActivity.getInstance().typeface_images);

        txtEula = (TextView) v.findViewById(R.id.txtEula);
        txtEulaImg = (TextView) v.findViewById(R.id.txt_eula_img);
        txtEulaImg.setTypeface(ChannelConnectActivity.getInstance().typeface_images);

        txtPrivacyPolicy = (TextView) v.findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicyImg = (TextView) v.findViewById(R.id.txt_privacy_policy_img);
        txtPrivacyPolicyImg.setTypeface(ChannelConnectActivity.getInstance().typeface_images);

        viewContUs = v.findViewById(R.id.viewContUs);
        viewEula = v.findViewById(R.id.view_line_eula);
        viewPrivacyPolicy = v.findViewById(R.id.view_line_privacy_policy);

        layout_eula = (LinearLayout) v.findViewById(R.id.layout_eula);
        layout_privacypolicy = (LinearLayout) v.findViewById(R.id.layout_privacy_policy);
        layout_release_notes = (LinearLayout) v.findViewById(R.id.layout_release_notes);
        layout_help = (LinearLayout) v.findViewById(R.id.layout_help);
        layout_contact_us = (LinearLayout) v.findViewById(R.id.layout_contact_us);
        layout_about = (LinearLayout) v.findViewById(R.id.layout_about);
        policyListView = (ListView) v.findViewById(R.id.policyListView);

        // Must be created before getResultAttributes, which checks this database for cached
        // attribute definitions.
        dbHelper = new LookupDataBaseHelper(getActivity());

        // The tapped position goes straight to retriveEndUserPolices as an index into
        // masterIdList; rows exist only after getPolicyList has built that list, so a tap never
        // precedes it.
        policyListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                retriveEndUserPolices(position);
            }
        });
        // Starts the asynchronous policy fetch; the list stays empty until the search response
        // arrives.
        getResultAttributes();

        // This flag hides the contact-us row here, but onResume may make it visible again under
        // the client flag.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity
                .getInstance(), "FEATURE_HIDE_USERPROFILE_CONTACTUS")) {
            layout_contact_us.setVisibility(View.GONE);
        } else {
            layout_contact_us.setVisibility(View.VISIBLE);
        }


        displayLocaleLabels();


        // Branches are tried in order and the first match wins: the feature flag opens a locator
        // help screen, two client checks open a browser page or an in-app web view, and any other
        // case opens the profile screen keyed "Help".
        layout_help.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity
                        .getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    Intent intent_loctr_help = new Intent(ChannelConnectActivity.getInstance(),
                            LocatorHelpActivity.class);
                    startActivity(intent_loctr_help);
                } else if (Utils.getInstance().isAClient("Bluestar")) {
                    try {
                        // Any exception while opening the browser is caught and printed, so a
                        // failure leaves the user on this screen without a message.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(HELP_URL));
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Utils.getInstance().isAClient("HP")) {

                    // WebViewActivity reads the page address from ACCESS_URL and the toolbar title
                    // from WEBVIEW_TITLE; the same extras are used by the EULA, privacy and
                    // contact-us rows.
                    Intent intent_eula_web = new Intent(ChannelConnectActivity.getInstance(),
                            WebViewActivity.class);
                    intent_eula_web.putExtra("ACCESS_URL",
                            "https://www.client-portal.example/us/en/solutions/fieldservices.html");
                    intent_eula_web.putExtra("WEBVIEW_TITLE", ChannelConnectActivity.getInstance().getResources()
                            .getString(R.string.help));
                    startActivity(intent_eula_web);

                } else {
                    Intent profileActivity = new Intent(getActivity(), ProfileNewActivity.class);
                    profileActivity.putExtra("profile_key", "Help");
                    startActivity(profileActivity);
                }
            }
        });

        // First match wins: the client flag opens a mail chooser, a second flag opens a hosted
        // contact page whose title is localized with a fallback resource string, and otherwise the
        // host activity swaps in its own contact-us fragment.
        layout_contact_us.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity
                        .getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    // An ACTION_SEND intent of type text/plain, with the recipient address taken
                    // from resources and passed as the EXTRA_EMAIL array.
                    final Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(
                            android.content.Intent.EXTRA_EMAIL,
                            new String[]{ChannelConnectActivity.getInstance().getResources()
                                    .getString(R.string.contactUs_emailId)});

                    try {
                        // ActivityNotFoundException is caught and ignored, so with no app able to
                        // send the tap does nothing visible.
                        startActivity(Intent.createChooser(i, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {

                    }
                } else if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity
                        .getInstance(), "FEATURE_ELECTROLUX_CLIENT")) {
                    Intent intent_eula_web = new Intent(ChannelConnectActivity
                            .getInstance(), WebViewActivity.class);
                    intent_eula_web.putExtra("ACCESS_URL", "https://content-bucket.example/Mobile_Contactus.html");
                    intent_eula_web.putExtra("WEBVIEW_TITLE", LocalizationHelper.getInstance()
                            .getLocaleString(getString(R.string.Label_ContactUs), getString(R.string.contactUs)));
                    startActivity(intent_eula_web);
                } else {
                    ChannelConnectActivity.getInstance().moveToFragment(
                            ChannelConnectActivity.getInstance().getContactUsFragment());
                }

            }
        });

        // Opens the shared profile screen, using the "About" key where the help row uses "Help".
        layout_about.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent profileActivity = new Intent(getActivity(), ProfileNewActivity.class);
                profileActivity.putExtra("profile_key", "About");
                startActivity(profileActivity);
            }
        });

        // CONTENT_TYPE "pdf" tells the web view that the address points to a PDF document rather
        // than a page.
        layout_eula.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                        Intent intent_eula_web = new Intent(ChannelConnectActivity
                                .getInstance(), WebViewActivity.class);
                        intent_eula_web.putExtra("ACCESS_URL", "https://docs-bucket.example/public/EULA.pdf");
                        intent_eula_web.putExtra("CONTENT_TYPE", "pdf");
                        intent_eula_web.putExtra("WEBVIEW_TITLE", ChannelConnectActivity.getInstance().getResources()
                                .getString(R.string.eula_label_full));
                        startActivity(intent_eula_web);
            }
        });

        layout_privacypolicy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                        Intent intent_eula_web = new Intent(ChannelConnectActivity
                                .getInstance(), WebViewActivity.class);
                        intent_eula_web.putExtra("ACCESS_URL", "http://www.vendor-site.example/privacy.aspx");
                        intent_eula_web.putExtra("WEBVIEW_TITLE", ChannelConnectActivity.getInstance().getResources()
                                .getString(R.string.privacy_policy));
                        startActivity(intent_eula_web);
            }
        });

        // Only requests the "Knowledge" attribute definitions; releaseNotesAttributesListener
        // continues the chain, so nothing opens until both network calls succeed.
        layout_release_notes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Attributes attributes = new Attributes(releaseNotesAttributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", "Knowledge");
                attributes.getAttributes(getActivity(), bundle);
            }
        });

        // Brand properties must be loaded before applyBranding reads them.
        initBrandPropertiesObject();
        applyBranding(v);

        // The release-notes row shows only when enableReleaseNotesPopup equals "Yes", ignoring
        // case; any other value, or a missing one, hides it, and when no app properties are stored
        // its layout visibility is left alone.
        JSONObject appPropertiesObj = CommonUtilities.getInstance().getAppProperties(ChannelConnectActivity
                .getInstance());
        if (appPropertiesObj != null) {
            AppProperties appProperties = new Gson().fromJson(appPropertiesObj.toString(), AppProperties.class);
            if (appProperties != null && appProperties.getClientProperties() != null &&
                    appProperties.getClientProperties().getEnableReleaseNotesPopup() != null && appProperties
                    .getClientProperties().getEnableReleaseNotesPopup().equalsIgnoreCase("Yes")) {
                layout_release_notes.setVisibility(View.VISIBLE);
            } else {
                layout_release_notes.setVisibility(View.GONE);
            }
        }

        CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());
        // Help stays visible only for logged-in users that are not KEA customers
        if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
            UserSessionInfo userSessionInfo1 = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
            // Example: a logged-in user whose type code is "Customer" while the client check is
            // true fails every test, falls through and loses the help row; a type code of "dealer"
            // returns early with help visible. A user who is not logged in skips this block and
            // also loses it.
            if (userSessionInfo1 == null || userSessionInfo1.getBusinessEntity() == null || userSessionInfo1
                    .getBusinessEntity().getTypeCode() == null || !userSessionInfo1.getBusinessEntity().getTypeCode()
                    .equalsIgnoreCase("customer") || !Utils.getInstance().isAClient("KEA")) {
                return v;
            }
        }
        layout_help.setVisibility(View.GONE);

        return v;
    }

    /**
     * Requests the detail of one consent policy with a GET to "/consent/policy", passing the
     * tapped row's master id as the "id" query parameter, and shows the returned items in a policy
     * dialog.
     */
    private void retriveEndUserPolices(int position) {

        AsyncTaskListener retriveEndUserPolicesListner = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(
                    MizeResponse mizeResponse) {
                Gson gson = new Gson();
                // Only a non-null response whose status equals "SUCCESS", ignoring case, opens the
                // dialog; any other outcome shows nothing.
                if (mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase(
                        "SUCCESS")) {
                    // The items are serialized back to JSON because the dialog receives its data
                    // as a string argument, not as objects.
                    String jsonString = gson.toJson(mizeResponse.getItems());

                    EndUserPolicyDialogFrgment endUserPolicyDialog = new EndUserPolicyDialogFrgment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("notAlertDialog", true);
                    bundle.putString("consentDefinitionList", jsonString);
                    bundle.putBoolean("isFromHelpOptions", true);
                    endUserPolicyDialog.setArguments(bundle);

                    // The transaction is handed to show(), which adds the dialog under the tag
                    // "dialog" and commits it.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    endUserPolicyDialog.show(ft, "dialog");
                }
            }
        };
        // Depends on masterIdList having been filled by getPolicyList in the same order as the
        // rows the adapter shows.
        String id = masterIdList.get(position);
        Map<String, String> queryParameters = new HashMap<String, String>();
        queryParameters.put("id", id);

        Bundle requestBundle = new Bundle();
        requestBundle.putString("URL", "/consent/policy");
        requestBundle.putString("REQUEST_TYPE", "GET");
        new GenericAsyncTask(getActivity(), requestBundle, queryParameters, retriveEndUserPolicesListner, false)
                .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Cache first: when the definitions are already stored, the policy search starts at once.
     * Otherwise they are fetched only if the device is online, so offline with an empty cache
     * nothing is requested and the list stays empty.
     */
    private void getResultAttributes() {
        if (dbHelper.isEntityDefAttributesSaved("ActiveConsentDefinition")) {
            resultAttr = dbHelper.getResultDefAttributes("ActiveConsentDefinition");
            getPolicyList();
        } else {
            if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                Attributes attributes = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", "ActiveConsentDefinition");
                attributes.getAttributes(getActivity(), bundle);
            }
        }
    }

    /**
     * Parses the items into SavedSearchDetailItem objects and reads only the first. It prefers the
     * result attributes inside its searchEntityDefn and falls back to the item's own result
     * attributes when those are present and non-empty. Either way the attributes are saved to the
     * lookup database, so later visits skip this request, and then the policy search starts.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString,
                            SavedSearchDetailItem[].class);

                    SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                    if (definition != null && definition.getResultAttributes() != null) {
                        resultAttr = definition.getResultAttributes();
                        if (resultAttr != null) {
                            dbHelper.saveEntityDefAttributes("ActiveConsentDefinition", resultAttr);
                        }
                        getPolicyList();

                    } else {
                        // With neither source available no search is started, so the policy list
                        // stays empty.
                        if (searchAttributes[0] != null && searchAttributes[0].getResultAttributes() != null
                                && searchAttributes[0].getResultAttributes().length > 0) {
                            resultAttr = searchAttributes[0].getResultAttributes();
                            if (resultAttr != null) {
                                dbHelper.saveEntityDefAttributes("ActiveConsentDefinition", resultAttr);
                            }
                            getPolicyList();
                        }
                    }

                } else {
                    // On a non-success status the attributes are cleared and no policy search
                    // runs.
                    resultAttr = null;

                }
            }
        }
    };

    /**
     * Builds a search body for "ActiveConsentDefinition" with one CONTAINS criterion, the cached
     * result columns and page index and size both 0, then posts it. The response listener rebuilds
     * the list rows and the parallel list of master ids.
     */
    private void getPolicyList() {
        AsyncTaskListener getPoliciesList = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // Cleared first so a response without items leaves no stale array behind.
                    searchList = null;
                    if (mizeResponse.getItems() != null) {
                        String jsonString = new Gson().toJson(mizeResponse.getItems());
                        searchList = new Gson().fromJson(jsonString, HomeList[].class);

                        masterIdList = new ArrayList<>();
                        policiesList = new ArrayList<>();
                        // Every result becomes a row, and any attribute named master_Id (case
                        // ignored) with a non-null value adds that value. Example: three policies
                        // each carrying one master_Id give three rows and three ids, and tapping
                        // row 1 uses masterIdList.get(1).
                        for (int i = 0; i < searchList.length; i++) {
                            com.selvimex.domain.home.Attributes[] attributes = searchList[i].getAttributes();
                            policiesList.add(searchList[i]);
                            for (int j = 0; j < attributes.length; j++) {
                                if (attributes[j].getName().equalsIgnoreCase("master_Id") && attributes[j].getValue()
                                        != null) {
                                    masterIdList.add(attributes[j].getValue());
                                }
                            }
                        }

                        // A new adapter replaces any earlier one, so a repeat search redraws the
                        // whole list.
                        PoliciesListAdapter policiesListAdapter = new PoliciesListAdapter(getActivity(), policiesList);
                        policyListView.setAdapter(policiesListAdapter);
                    }
                }
            }
        };
        try {
            JSONObject mainObj = new JSONObject();
            JSONArray attributes = new JSONArray();
            JSONObject attributesObj = new JSONObject();
            attributesObj.put("value", "");
            attributesObj.put("condition", "CONTAINS");
            attributes.put(attributesObj);

            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();

            // A JSONException here is printed and the request is still sent with whatever fields
            // were added before it.
            try {
                // With no cached attributes the request carries an empty attributes array in
                // resultDefn.
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {

                        JSONObject obj = new JSONObject();
                        obj.put(NAME, resultAttr[i].getName());
                        obj.put(TYPE, resultAttr[i].getType());
                        obj.put(LABEL, resultAttr[i].getLabel());
                        obj.put(HIDDEN, resultAttr[i].getHidden());
                        obj.put(ACTIVE, resultAttr[i].getActive());
                        obj.put(ALIGNMENT, resultAttr[i].getAlignment());
                        obj.put(SORTABLE, resultAttr[i].getSortable());
                        obj.put(LABELCODE, resultAttr[i].getLabelCode());
                        obj.put(DISPLAYTYPE, resultAttr[i].getDisplayType());
                        obj.put(SEARCHABLE, resultAttr[i].getSearchable());

                        resultDefAttributes.put(obj);
                    }
                }
                resultDefn.put("attributes", resultDefAttributes);

                mainObj.put("entityName", "ActiveConsentDefinition");
                mainObj.put("pageIndex", 0);
                mainObj.put("pageSize", 0);
                mainObj.put("attributes", attributes);
                mainObj.put("resultDefn", resultDefn);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String jsonobj = mainObj.toString();
            Bundle bundle = new Bundle();
            // The serviceUrl key is set only for a logged-in user; otherwise the bundle has no
            // such key.
            if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                bundle.putString("serviceUrl", "/generic/searchResults");
            }
            bundle.putString("JSON_POST_DATA", jsonobj);
            bundle.putInt("pageIndex", 0);
            bundle.putInt("pageSize", 0);
            // Runs on the shared pool from AsyncTaskManager; any exception while building or
            // starting the request is only printed.
            new GenericSearchEntityResultsAsyncTaskPost(getActivity(), bundle, getPoliciesList)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Looks the properties up by fully qualified class name; a null result becomes a default
     * instance, so applyBranding never receives null here.
     */
    private void initBrandPropertiesObject() {
        mzProfileListBrandProperties = (MZProfileListBrandProperties) ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain." +
                "branding.MZProfileListBrandProperties");
        if (mzProfileListBrandProperties == null) {
            mzProfileListBrandProperties = new MZProfileListBrandProperties();
        }
    }

    /**
     * Colors must be strings Color.parseColor accepts, such as "#FF0000", which throws
     * IllegalArgumentException otherwise; sizes must parse as floats, and "14" gives 14sp because
     * setTextSize(float) uses scaled pixels. An empty or null value leaves the layout's own style.
     */
    public void applyBranding(View v) {
        if (mzProfileListBrandProperties != null) {
            // Label font color
            if (mzProfileListBrandProperties.getLabelFontColor() != null) {
                txtHelp.setTextColor(Color.parseColor(mzProfileListBrandProperties.getLabelFontColor()));
                txtReleaseNotes.setTextColor(Color.parseColor(mzProfileListBrandProperties.getLabelFontColor()));
                txtContactUs.setTextColor(Color.parseColor(mzProfileListBrandProperties.getLabelFontColor()));
                txtAbout.setTextColor(Color.parseColor(mzProfileListBrandProperties.getLabelFontColor()));
                txtEula.setTextColor(Color.parseColor(mzProfileListBrandProperties.getLabelFontColor()));
                txtPrivacyPolicy.setTextColor(Color.parseColor(mzProfileListBrandProperties.getLabelFontColor()));
            }
            // The same size applies to labels and icon glyphs, so icons scale with the text.
            if (mzProfileListBrandProperties.getLabelFontSize() != null) {
                txtHelp.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtReleaseNotes.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtContactUs.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtAbout.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtEula.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtPrivacyPolicy.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtHelpImg.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txt_release_notes_img.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtEulaImg.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtPrivacyPolicyImg.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtContactUsImg.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtAboutImg.setTextSize(Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
            }

            // A non-empty icon name makes BrandingHelper replace the glyph shown in that icon
            // view; the release-notes icon has no such override.
            if (mzProfileListBrandProperties.getFontImgNameEula() != null && !mzProfileListBrandProperties
                    .getFontImgNameEula().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(txtEulaImg, mzProfileListBrandProperties
                        .getFontImgNameEula(), ChannelConnectActivity.getInstance());
            }
            if (mzProfileListBrandProperties.getFontImgNameHelp() != null && !mzProfileListBrandProperties
                    .getFontImgNameHelp().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(txtHelpImg, mzProfileListBrandProperties
                        .getFontImgNameHelp(), ChannelConnectActivity.getInstance());
            }
            if (mzProfileListBrandProperties.getFontImgNamePrivacyPolicy() != null &&
                    !mzProfileListBrandProperties.getFontImgNamePrivacyPolicy().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(txtPrivacyPolicyImg, mzProfileListBrandProperties
                        .getFontImgNamePrivacyPolicy(), ChannelConnectActivity.getInstance());
            }
            if (mzProfileListBrandProperties.getFontImgNameContactUs() != null && !mzProfileListBrandProperties
                    .getFontImgNameContactUs().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(txtContactUsImg, mzProfileListBrandProperties
                        .getFontImgNameContactUs(), ChannelConnectActivity.getInstance());
            }
            if (mzProfileListBrandProperties.getFontImgNameAbout() != null && !mzProfileListBrandProperties
                    .getFontImgNameAbout().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(txtAboutImg, mzProfileListBrandProperties
                        .getFontImgNameAbout(), ChannelConnectActivity.getInstance());
            }

            if (mzProfileListBrandProperties.getFontImgColorEula() != null && !mzProfileListBrandProperties
                    .getFontImgColorEula().equals("")) {
                txtEulaImg.setTextColor(Color.parseColor(mzProfileListBrandProperties.getFontImgColorEula()));
            }

            if (mzProfileListBrandProperties.getFontImgColorPrivacyPolicy() != null &&
                    !mzProfileListBrandProperties.getFontImgColorPrivacyPolicy().equals("")) {
                txtPrivacyPolicyImg.setTextColor(Color.parseColor(mzProfileListBrandProperties
                        .getFontImgColorPrivacyPolicy()));
            }
            if (mzProfileListBrandProperties.getFontImgColorHelp() != null && !mzProfileListBrandProperties
                    .getFontImgColorHelp().equals("")) {
                txtHelpImg.setTextColor(Color.parseColor(mzProfileListBrandProperties.getFontImgColorHelp()));
            }
            // The release-notes icon takes the same color as the help icon.
            if (mzProfileListBrandProperties.getFontImgColorHelp() != null && !mzProfileListBrandProperties
                    .getFontImgColorHelp().equals("")) {
                txt_release_notes_img.setTextColor(Color.parseColor(mzProfileListBrandProperties.getFontImgColorHelp()));
            }
            if (mzProfileListBrandProperties.getFontImgColorAbout() != null && !mzProfileListBrandProperties
                    .getFontImgColorAbout().equals("")) {
                txtAboutImg.setTextColor(Color.parseColor(mzProfileListBrandProperties.getFontImgColorAbout()));
            }
            if (mzProfileListBrandProperties.getFontImgColorContactUs() != null && !mzProfileListBrandProperties
                    .getFontImgColorContactUs().equals("")) {
                txtContactUsImg.setTextColor(Color.parseColor(mzProfileListBrandProperties.getFontImgColorContactUs()));
            }
        }
    }

    /**
     * For help, contact us and about, the server label value replaces the layout text only when it
     * is non-null; the release-notes label is always set, from its label code with a resource
     * string as fallback.
     */
    private void displayLocaleLabels() {
        if (com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Help))
                != null) {
            txtHelp.setText(com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getActivity().getResources()
                    .getString(R.string.Label_Help)));
        }
        if (com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ContactUs))
                != null) {
            txtContactUs.setText(com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getActivity().getResources()
                    .getString(R.string.Label_ContactUs)));
        }
        if (com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_ABOUT))
                != null) {
            txtAbout.setText(com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getActivity().getResources()
                    .getString(R.string.LOCALE_LABEL_ABOUT)));
        }
        txtReleaseNotes.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string
                .label_code_release_notes, R.string.release_notes));
    }

    /**
     * Reads the first item only. With a searchEntityDefn it keeps any criteria attributes and
     * takes result attributes from the definition, or parses its resultDefn JSON string when they
     * are absent. Without one it uses the item's own non-empty result attributes, or else parses
     * its resultDefn when present, and stops without searching if neither exists. Nothing is
     * cached, so each tap repeats this request.
     */
    AttributesListener releaseNotesAttributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString,
                            SavedSearchDetailItem[].class);

                    SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                    if (definition != null) {
                        if (definition.getCriteriaAttributes() != null) {
                            releaseNotesCriteriaAttr = definition.getCriteriaAttributes();
                        }
                        if (definition.getResultAttributes() == null) {
                            // resultDefn arrives as a JSON string, so Gson parses it into a
                            // ResultDefinition to reach its attributes.
                            ResultDefinition resultDefinition = new Gson().fromJson(definition.getResultDefn(),
                                    ResultDefinition.class);
                            releaseNotesResultAttr = resultDefinition.getAttributes();
                            getReleaseNotesContent();
                        } else {
                            releaseNotesResultAttr = definition.getResultAttributes();
                            getReleaseNotesContent();
                        }
                    } else {
                        if (searchAttributes[0].getResultAttributes() != null &&
                                searchAttributes[0].getResultAttributes().length > 0) {
                            releaseNotesResultAttr = searchAttributes[0].getResultAttributes();
                            getReleaseNotesContent();
                        } else {
                            if (searchAttributes[0].getResultDefn() != null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(searchAttributes[0]
                                        .getResultDefn(), ResultDefinition.class);
                                if (resultDefinition != null) {
                                    releaseNotesResultAttr = resultDefinition.getAttributes();
                                }
                                // Called even when parsing yields null; the search then carries an
                                // empty resultDefn attributes array.
                                getReleaseNotesContent();
                            }
                        }
                    }
                } else {
                    releaseNotesResultAttr = null;
                    releaseNotesCriteriaAttr = null;
                }
            }
        }
    };

    /**
     * Builds the "Knowledge" search filters in order: partNumbers EQ the configured release number
     * when set, documentTypes IN "RN" always, and localeId EQ the session locale when known. With
     * both optional values present the attributes array holds three objects; without them only the
     * document type filter remains.
     */
    private void getReleaseNotesContent() {
        AsyncTaskListener releaseNotesListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Every link of the response is checked before reading the status, so a partial or
                // failed response simply opens nothing.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() !=
                        null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems
                        () != null) {
                    String jsonString = new Gson().toJson(mizeResponse.getItems());
                    handleReleaseNotes(jsonString);
                }
            }
        };

        try {
            JSONObject mainObj = new JSONObject();

            JSONArray attributes = new JSONArray();

            JSONObject attributesObj = new JSONObject();
            JSONObject appPropertiesObj = CommonUtilities.getInstance().getAppProperties(getActivity());
            if (appPropertiesObj != null) {
                AppProperties appProperties = new Gson().fromJson(appPropertiesObj.toString(), AppProperties.class);
                if (appProperties != null && appProperties.getClientProperties() != null && appProperties
                        .getClientProperties().getReleaseNumber() != null) {
                    attributesObj.put("value", appProperties.getClientProperties().getReleaseNumber());
                    attributesObj.put("condition", "EQ");
                    attributesObj.put("name", "partNumbers");
                    attributes.put(attributesObj);
                }
            }

            JSONObject attributesObj1 = new JSONObject();
            attributesObj1.put("value", "RN");
            attributesObj1.put("condition", "IN");
            attributesObj1.put("name", "documentTypes");
            attributes.put(attributesObj1);

            UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity
                    .getInstance());
            if (userSession != null && userSession.getLocale() != null && userSession.getLocale().getId() != null) {
                JSONObject attributesObj2 = new JSONObject();
                attributesObj2.put("value", userSession.getLocale().getId());
                attributesObj2.put("condition", "EQ");
                attributesObj2.put("name", "localeId");
                attributes.put(attributesObj2);
            }


            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();

            // A JSONException while serializing the columns is printed, and the request goes out
            // with the columns serialized so far.
            try {
                if (releaseNotesResultAttr != null) {
                    for (int i = 0; i < releaseNotesResultAttr.length; i++) {

                        JSONObject obj = new JSONObject();
                        obj.put(NAME, releaseNotesResultAttr[i].getName());
                        obj.put(TYPE, releaseNotesResultAttr[i].getType());
                        obj.put(LABEL, releaseNotesResultAttr[i].getLabel());
                        obj.put(HIDDEN, releaseNotesResultAttr[i].getHidden());
                        obj.put(ACTIVE, releaseNotesResultAttr[i].getActive());
                        obj.put(ALIGNMENT, releaseNotesResultAttr[i].getAlignment());
                        obj.put(SORTABLE, releaseNotesResultAttr[i].getSortable());
                        obj.put(LABELCODE, releaseNotesResultAttr[i].getLabelCode());
                        obj.put(DISPLAYTYPE, releaseNotesResultAttr[i].getDisplayType());
                        obj.put(SEARCHABLE, releaseNotesResultAttr[i].getSearchable());

                        resultDefAttributes.put(obj);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            resultDefn.put("attributes", resultDefAttributes);
            JSONArray sortAttributes = new JSONArray();
            JSONObject sortingParamObject = new JSONObject();

            sortAttributes.put(sortingParamObject);
            mainObj.put("entityName", "Knowledge");
            mainObj.put("pageIndex", 0);
            mainObj.put("pageSize", 0);
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);
            String jsonobj = mainObj.toString();

            // This request goes through GenericAsyncTask with the body under "postString" and an
            // explicit POST type, unlike the policy search, which uses "JSON_POST_DATA".
            Bundle sBundle = new Bundle();
            sBundle.putString("URL", "/generic/searchResults");
            sBundle.putString("postString", jsonobj);
            sBundle.putString("REQUEST_TYPE", "POST");
            // Runs on the platform's AsyncTask.THREAD_POOL_EXECUTOR, not on the AsyncTaskManager
            // pool used by the other requests.
            new GenericAsyncTask(getActivity(), sBundle, releaseNotesListener).executeOnExecutor
                    (AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the first search result is opened; a null string or an empty array opens nothing.
     */
    private void handleReleaseNotes(String jsonString) {

        if (jsonString != null) {
            HomeList[] releaseNotesHomeList = new Gson().fromJson(jsonString, HomeList[].class);
            if (releaseNotesHomeList != null && releaseNotesHomeList.length > 0) {
                HomeList homeList = releaseNotesHomeList[0];
                launchReleaseNotesWebViewActivity(homeList);
            }
        }
    }

    /**
     * Scans the item's attributes for the exact, case-sensitive names accessURL and master_Id, and
     * a later duplicate overwrites an earlier one. Both values are required; if either is missing
     * no screen opens.
     */
    private void launchReleaseNotesWebViewActivity(HomeList homeList) {

        String accessURL = null;
        String master_Id = null;

        if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
            for (int j = 0; j < homeList.getAttributes().length; j++) {
                switch (homeList.getAttributes()[j].getName()) {
                    case "accessURL":
                        accessURL = homeList.getAttributes()[j].getValue();
                        break;
                    case "master_Id":
                        master_Id = homeList.getAttributes()[j].getValue();
                        break;
                }
            }
        }

        if (accessURL != null && master_Id != null) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("ACCESS_URL", accessURL);
            intent.putExtra("master_Id", master_Id);
            // Besides the document address and id, the web view receives the app's base URL and a
            // flag that marks this launch as coming from release notes.
            intent.putExtra("BASE_URL", CommonUtilities.getInstance().getBaseURL(getActivity()));
            intent.putExtra("WEBVIEW_TITLE", "Channel Connect");
            intent.putExtra("IS_IT_FROM_RELEASE_NOTES", true);
            startActivity(intent);
        }
    }
}
