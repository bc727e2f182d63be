package com.selvimex.channelconnect.activity;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.cxcloudconfig.UpdateAppDetails;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.service.ServiceSpecs;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.support.common.SupportSpecs;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelConnectActivity extends Activity implements Constants, PushNotificationConstants {

    public static boolean isTrimbleLoginbtnPressed;
    public LinearLayout ll_dots;

    /**
     * Opens the "NEW" flow for a smart block source, matched case-insensitively. sbItemSrc must
     * not be null. SB_SERVICE and unknown sources do nothing.
     */
    private void launchNewForSelectedSB(String sbItemSrc, String sbItemOptionName, String sbName, String selectedSNO) {
        Bundle bundle;
        if (sbItemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            RegistrationSpecs.getInstance().initRegistrationSpecs(sbItemOptionName, getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
        } else if (sbItemSrc.equalsIgnoreCase("SB_SUPPORT")) {
            SupportSpecs.getInstance().initSupportSpecs(sbItemOptionName, getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, selectedSNO);

            // mSelectedItemName is set before setSelectedItem because that call is passed the same
            // field back.
            NavigationMenuHelper.getInstance().mSelectedItemName = "Support";
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);
        }
        else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE")) {
            // Nothing is launched for the service block itself
        }
        else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
            // Unlike the support, forms and inspection branches, the drawer adapter and selection
            // are not refreshed here.
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Quote";
            bundle = new Bundle();
            bundle.putString("SELECTED_ENTITY_ID", selectedSNO);
            ServiceSpecs.getInstance().initServiceSpecs(getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Quote", bundle);
        }
        else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Order";
            bundle = new Bundle();
            bundle.putString("SELECTED_ENTITY_ID", selectedSNO);
            ServiceSpecs.getInstance().initServiceSpecs(getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Order", bundle);
        }else if (sbItemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            ServicePlanSpecs.getServicePlanSpecsInstance().initServicePlanSpecs(sbItemOptionName, getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);

        }  else if (sbItemSrc.equalsIgnoreCase("SB_FORMS")) {
            NavigationMenuHelper.getInstance().mSelectedItemName = "PDI";
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);
            // Without a record id the inspection module opens at sbItemOptionName. With an id it
            // opens that record in "SEARCH" mode, flagged IS_IT_FROM_SERVICE_SB.
            if (selectedSNO == null) {
                InspectionSpecs.getInstance().initInspectionSpecs(sbItemOptionName, getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, selectedSNO, "SB_FORMS");
            } else {

                bundle = new Bundle();
                bundle.putBoolean("IS_IT_FROM_SERVICE_SB", true);
                bundle.putString("INSPECTION_ID", selectedSNO);
                InspectionSpecs.getInstance().initInspectionSpecs("SEARCH", this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, bundle, sbItemSrc);

                // After the record opens, the drawer selection is renamed to sbName, replacing
                // "PDI".
                NavigationMenuHelper.getInstance().mSelectedItemName = sbName;
                updateLeftNavDrawerAdapter();
                NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);
            }


        } else if (sbItemSrc.equalsIgnoreCase("SB_INSPECTION")) {

            NavigationMenuHelper.getInstance().mSelectedItemName = "INSPECTION";
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION", NavigationMenuHelper.getInstance().mSelectedItemName);
            if (selectedSNO == null) {
               InspectionSpecs.getInstance().initInspectionSpecs(sbItemOptionName, getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, selectedSNO, "SB_INSPECTION");
            } else {

                bundle = new Bundle();
                bundle.putBoolean("IS_IT_FROM_SERVICE_SB", true);
                bundle.putString("INSPECTION_ID", selectedSNO);
                InspectionSpecs.getInstance().initInspectionSpecs("SEARCH", this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, bundle, sbItemSrc);

                // After the record opens, the drawer selection is renamed to sbName, replacing
                // "INSPECTION".
                NavigationMenuHelper.getInstance().mSelectedItemName = sbName;
                updateLeftNavDrawerAdapter();
                NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION", NavigationMenuHelper.getInstance().mSelectedItemName);
            }

        }
    }

    /**
     * Hides the dot indicator and switches the home pager off together. enablePageViewer reverses
     * both.
     */
    public void disablePageViewer() {
        ll_dots.setVisibility(View.GONE);
        setPagerHome(false);
    }
    public void enablePageViewer() {
        // With FEATURE_DISABLE_HOME_PAGER the dots stay hidden, but the pager is still switched
        // on.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_HOME_PAGER")) {
            ll_dots.setVisibility(View.GONE);
        } else {
            ll_dots.setVisibility(View.VISIBLE);
        }
        setPagerHome(true);

    }

    /**
     * This overload handles SB_SERVICE_ORDER itself: it adds IS_FROM_CALENDER to the bundle and
     * hides the bottom bar. Every other source goes to the four-argument version, which does not
     * receive isFrmCalender.
     */
    private void launchNewForSelectedSB(String sbItemSrc, String sbItemOptionName, String sbName, String selectedSNO, boolean isFrmCalender) {
        Bundle bundle;
        if (sbItemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Order";
            bundle = new Bundle();
            bundle.putString("SELECTED_ENTITY_ID", selectedSNO);
            bundle.putBoolean("IS_FROM_CALENDER", isFrmCalender);
            ServiceSpecs.getInstance().initServiceSpecs(getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "Service Order", bundle);

            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_ORDER", NavigationMenuHelper.getInstance().mSelectedItemName);
            getInstance().bottomBarLayout.setVisibility(View.GONE);
        } else {
            launchNewForSelectedSB(sbItemSrc, sbItemOptionName, sbName, selectedSNO);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SmartBlockHandler smartBlockHandler = new SmartBlockHandler(getInstance());
        // A push payload is opened straight away, without the inbox. Then IS_FROM_PUSH in
        // NOTIFICATION_SHARED is reset to false. commit() writes synchronously, so the flag is
        // already cleared when the inbox and cart checks below run.
        if(intent.getStringExtra("JSON_PUSH_EXTRA") != null){

            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            //  Customised functionality based on the response receive during push notification
            smartBlockHandler.openRecordWithOutInbox(intent.getStringExtra("JSON_PUSH_EXTRA"));

            SharedPreferences pushSharedPreference = getApplicationContext().getSharedPreferences("NOTIFICATION_SHARED", MODE_PRIVATE);
            SharedPreferences.Editor editor = pushSharedPreference.edit();
            editor.putBoolean("IS_FROM_PUSH", false);
            editor.commit();

        }
        // If called from inbox
        if (intent.hasExtra("SELECTED_INBOX_NAME") && intent.getStringExtra("SELECTED_INBOX_NAME") != null && intent.hasExtra("SELECTED_INBOX_NAME") && intent.hasExtra("SELECTED_INBOX_SRC") && intent.hasExtra("SELECTED_SB_OPT") && intent.hasExtra("SELECTED_SERIAL_NUM")) {
            if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("INBOX")) {
                launchInboxForSelectedSB(intent.getStringExtra("SELECTED_INBOX_SRC").trim(), intent.getStringExtra("SELECTED_INBOX_NAME").trim(), intent.getStringExtra("SELECTED_SERIAL_NUM").trim());
            } else if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
                if (intent.getBooleanExtra("IS_FROM_CALENDER", false)) {
                    launchNewForSelectedSB(intent.getStringExtra("SELECTED_INBOX_SRC").trim(), "NEW", intent.getStringExtra("SELECTED_INBOX_NAME").trim(), intent.getStringExtra("SELECTED_SERIAL_NUM").trim(), false);
                } else {
                    launchNewForSelectedSB(intent.getStringExtra("SELECTED_INBOX_SRC").trim(), "NEW", intent.getStringExtra("SELECTED_INBOX_NAME").trim(), intent.getStringExtra("SELECTED_SERIAL_NUM").trim());
                }
            }
        }
        // This block is checked separately from the one above, not as an else. An intent carrying
        // the extras for both routes launches twice. SELECTED_ENTITY_NAME and BUSINESS_ENTITY_OBJ
        // are passed untrimmed and may be null.
        if (intent.hasExtra("SELECTED_INBOX_NAME") && intent.getStringExtra("SELECTED_INBOX_NAME") != null && intent.hasExtra("SELECTED_INBOX_NAME") && intent.hasExtra("SELECTED_INBOX_SRC") && intent.hasExtra("SELECTED_SB_OPT") && intent.hasExtra("SELECTED_CUST_REF") && intent.hasExtra("SELECTED_ATTR_NAME") && intent.hasExtra("SELECTED_ATTR_TYPE") && intent.hasExtra("SELECTED_ATTR_TYPE_VAL")) {
            if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("INBOX")) {
                launchInboxFromCustomer360(intent.getStringExtra("SELECTED_INBOX_SRC").trim(), intent.getStringExtra("SELECTED_INBOX_NAME").trim(), intent.getStringExtra("SELECTED_CUST_REF").trim(), intent.getStringExtra("SELECTED_ATTR_NAME").trim(), intent.getStringExtra("SELECTED_ATTR_TYPE").trim(), intent.getStringExtra("SELECTED_ATTR_TYPE_VAL").trim(), intent.getStringExtra("SELECTED_ENTITY_NAME"));
            } else if (intent.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
                launchNewFromCustomer360(intent.getStringExtra("SELECTED_INBOX_SRC").trim(), intent.getStringExtra("SELECTED_CUST_REF").trim(), intent.getStringExtra("SELECTED_ATTR_NAME").trim(), intent.getStringExtra("SELECTED_ATTR_TYPE").trim(), intent.getStringExtra("SELECTED_ATTR_TYPE_VAL").trim(),intent.getStringExtra("BUSINESS_ENTITY_OBJ"));
            }
        }
        // Logged-in users get the home fragment and everyone else gets the login fragment. Both
        // receive the pick list JSON and the cart flags. isTrimbleLoginbtnPressed is set before
        // moveToFragment. Any exception is printed and swallowed, so a failure leaves the current
        // screen as it is.
        if(intent.hasExtra("IS_FROM_WITHOUT_LOGIN_CART") && intent.getBooleanExtra("IS_FROM_WITHOUT_LOGIN_CART",false)) {
            try {

                Fragment fragment;
                Bundle args = new Bundle();
                args.putBoolean("IS_FROM_WITHOUT_LOGIN_CART",true);
                args.putBoolean("FROM_CART",true);
                args.putString("PICK_LIST_JSON",intent.getStringExtra("PICK_LIST_JSON"));
                boolean isLoggedinUser = intent.getBooleanExtra("IS_FROM_LOGGED_IN_USER", false);
                if (isLoggedinUser) {
                    fragment = ChannelConnectActivity.getInstance().getHomeFragment();
                } else {
                    fragment = ChannelConnectActivity.getInstance().getLoginFragment();
                }
                fragment.setArguments(args);
                ChannelConnectActivity.isTrimbleLoginbtnPressed = true;
                moveToFragment(fragment,1);

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * To get the all localized string for common app wide.
     */
    public void getAllCommonLocalizedText()
    {
        //First update values for common and reuse texts
        String pleasewait_text =""; String Label_info_text="";String plzcheck_inet_con_text="";
        String ok_text="";String cant_connect_server_text="";

        // Verifying loading text
        if((LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LOADING_PLS_WT)))!=null)
        {
            pleasewait_text = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LOADING_PLS_WT));
        }
        else
        {
            pleasewait_text = ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_TXT_LOADING_PLS_WAIT);
        }

        // Verifying info label text
        if((LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_INFO)))!=null)
        {
            Label_info_text = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_INFO));
        }
        else
        {
            Label_info_text = ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_INFO_TXT);
        }

        // Verifying please check internet connection text
        if((LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_PLZ_CK_INET_CONN)))!=null)
        {
            plzcheck_inet_con_text = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_PLZ_CK_INET_CONN));
        }
        else
        {
            plzcheck_inet_con_text = ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_PLZ_CK_INET_CONN_TXT);
        }

        // Verifying ok text
        if ((LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_OK))) != null) {
            ok_text = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_OK));
        } else {
            ok_text = ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_LABEL_OK_TEXT);
        }
        // Verifying cant connect to server text
        if ((LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_CANT_CONNECT_TO_SERVER))) != null) {
            cant_connect_server_text = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_CANT_CONNECT_TO_SERVER));
        } else {
            cant_connect_server_text = ChannelConnectActivity.getInstance().getResources().getString(R.string.COMMON_TXT_CANT_CONNECT_TO_SERVER);
        }

        // Each text above prefers the localized label and falls back to the bundled resource
        // string when the lookup returns null. The results go into the LocalizationCommonMessages
        // singleton so every screen reads the same values.
        LocalizationCommonMessages.getInstance().setLocalised_loadingplswait_text(pleasewait_text);
        LocalizationCommonMessages.getInstance().setLocalised_info_text(Label_info_text);
        LocalizationCommonMessages.getInstance().setLocalised_plzcheck_inet_con(plzcheck_inet_con_text);
        LocalizationCommonMessages.getInstance().setLocalised_ok(ok_text);
        LocalizationCommonMessages.getInstance().setLocalised_cant_connect_server(cant_connect_server_text);

        // The device block texts pass the bundled string as the default to getLocaleMessageString,
        // instead of the null check used above.
        LocalizationCommonMessages.getInstance().setDeviceBlockMsg(LocalizationHelper.getInstance().getLocaleMessageString(getString(R.string.msg_code_device_block), getString(R.string.device_block_msg)));
        LocalizationCommonMessages.getInstance().setDeviceBlockTitleMsg(LocalizationHelper.getInstance().getLocaleMessageString(getString(R.string.msg_code_device_block_title), getString(R.string.device_block_title_msg)));


    }


    public void launchInboxActivity() {
        Intent inbIntent = new Intent(getInstance(), InboxActivity.class);
        inbIntent.putExtra("CURRENT_SB_NAME", "");
        inbIntent.putExtra("CURRENT_SB_SRC", "");
        // Request code 234 comes back with the result of this inbox launch.
        getInstance().startActivityForResult(inbIntent, 234);
    }

    /**
     * Fetches the latest app version details and prompts for an update when needed.
     */
    public void getUpdatedAppDetails() {

        try {
            ElasticRespListener listener = new ElasticRespListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int i) {

                }

                @Override
                public void OnTaskCompleted(String jsonString) {
                    // The expected shape is {"hits":{"hits":[{"_source":{...}}]}}. A missing
                    // "hits" level throws and is caught below, so no dialog appears.
                    if (jsonString != null) {

                        try {
                            JSONObject hitsJSObj = new JSONObject(jsonString);
                            JSONArray hitsJSArr = (hitsJSObj.getJSONObject("hits")).getJSONArray("hits");
                            // Taking the latest ver of updated app details.
                            if (hitsJSArr != null && hitsJSArr.length() > 0) {
                                JSONObject updateAppDetailsJSONObj = hitsJSArr.getJSONObject(0).getJSONObject("_source");
                                Gson gson = new Gson();
                                UpdateAppDetails updateAppDetailsObj = gson.fromJson(updateAppDetailsJSONObj.toString(), UpdateAppDetails.class);
                                // Below the minimum supported version the dialog is shown with
                                // true. Otherwise it is shown with false, and only when an update
                                // is available.
                                if (updateAppDetailsObj != null) {
                                    // Check whether the version installed not support mandatory versoin.
                                    if(isAppSupportMinVersion(updateAppDetailsObj)) {
                                        // Here we have to check the matchings of new version. If it matches then no need to show the popup.
                                        if(isUpdateAvailable(updateAppDetailsObj)) {
                                            showUpdateAppDialog(updateAppDetailsObj, false);
                                        }
                                    } else {
                                        showUpdateAppDialog(updateAppDetailsObj, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            };

            // appVersionDetailsProperties is used without a null check. A failure there is caught
            // by the outer handler, and no request is sent.
            Properties appVersionDetailsProperties = CommonUtilities.getInstance().getServiceProperties(ChannelConnectActivity.getInstance(), "appversion.properties");
            Map<String, String> queryParams = new HashMap<String, String>();
            queryParams.put("appCode", appVersionDetailsProperties.getProperty("APP_CODE"));
            // The instance parameter is always "dev", whatever build is running.
            queryParams.put("instance", "dev");

            Properties elasticSearchDetailsProperties = CommonUtilities.getInstance().getServiceProperties(ChannelConnectActivity.getInstance(), "elasticsearch_details.properties");
            // The request is sent only when both the URL and the Elasticsearch properties are
            // available. Otherwise nothing happens and the listener is never called.
            if (getFullURL() != null && elasticSearchDetailsProperties != null) {
                String userName = elasticSearchDetailsProperties.getProperty("ELASTIC_API_USERNAME");
                String password = elasticSearchDetailsProperties.getProperty("ELASTIC_API_PASSWORD");

                // The credentials come from elasticsearch_details.properties. Only OnTaskCompleted
                // acts on the response; the start and progress callbacks are empty.
                ElasticSearchHandler.getInstance().getData(ChannelConnectActivity.getInstance(), getFullURL(), "search", false, -1, userName, password,
                        queryParams, listener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
