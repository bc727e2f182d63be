/*
 * Shows the splash screen, resolves which backend environment the app should use, and then routes
 * the user onward. When a non-empty ORGANIZATION_NAME is configured, the tenant's cloud config is
 * fetched from an Elastic search endpoint, or read from a bundled asset for "csmd" when it can't
 * be fetched. The environments it lists go into two parallel lists. One environment is copied into
 * the CXCloudSelectedInstance singleton, and the network manager is initialised. After a delay the
 * app either opens LoadingAppDataActivity or goes straight to ChannelConnectActivity, carrying any
 * push or deep link payload.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.cxcloudconfig.Env;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.domain.Extra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SplashActivity extends Activity implements PushNotificationConstants, Constants {
    /**
     * Delay in milliseconds before the routing decision in executeServiceCalls runs.
     */
    protected static int SPLASH_TIME_OUT = 3000;
    /**
     * Set in onPause and cleared in onResume; the delayed runnable does nothing while it is true,
     * and onResume restarts the flow.
     */
    protected boolean isSplashMinimized = false;
    protected String strOrganization;
    /**
     * Holds Gson JSON of each usable Env, in the same order as mListEnvNames, so one index selects
     * both a name and its full JSON.
     */
    public ArrayList<String> envJSONList;
    public ArrayList<String> mListEnvNames;
    ImageView imageView;
    /**
     * Only assigned from the parsed cloud config; nothing in this class reads it.
     */
    boolean isHasWithOutLoginFeatures;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        imageView = (ImageView) findViewById(R.id.channelconnect_splash);
        // Locks portrait unless the stored base URL or the selected instance URL contains one of
        // the two host substrings; only in that case is the splash background swapped to match the
        // orientation.
        if (!CommonUtilities.getInstance().getBaseURL(SplashActivity.this).contains("ccdev.example") && !CommonUtilities.getInstance().getBaseURL(SplashActivity.this).contains("cctest.example") && (CXCloudSelectedInstance.getInstance() == null || CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() == null || (!CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL().contains("ccdev.example") && (!CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL().contains("cctest.example"))))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageView.setBackground(ContextCompat.getDrawable(this, R.drawable.splash_channelconnect_landscape));
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                imageView.setBackground(ContextCompat.getDrawable(this, R.drawable.splash_channelconnect));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Applies the orientation rule and background once at start, since no configuration change
        // has arrived yet.
        onConfigurationChanged(getResources().getConfiguration());
        strOrganization = CommonUtilities.getInstance().getPropertyValueFromProperties(this, "organization_settings.properties", "ORGANIZATION_NAME");
        // With no organization configured, the cloud config lookup is skipped and the network
        // manager is initialised straight from services.properties before routing.
        if (strOrganization != null && !strOrganization.isEmpty()) {
            doElasticServiceCall(strOrganization);
        } else {
            try {
                NetworkFactory.getNetworkManager().init(getAssets().open("services.properties"), this);
            } catch (IOException e) {
                Log.d("CC#" + String.valueOf(ChannelConnectActivity.class), e.getMessage(), e);
            }
            executeServiceCalls();
        }
    }

    public void doElasticServiceCall(String strOrganization) {
        if (strOrganization != null && !strOrganization.isEmpty()) {
            // Both lists are recreated here because handleCloudConfigResponse only appends to
            // them; without this they would be null when it runs.
            mListEnvNames = new ArrayList<String>();
            envJSONList = new ArrayList<String>();
            if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                doCXCloudConfigServiceCall(strOrganization);
            } else {
                // Offline, only "csmd" (any case) can continue, using the bundled asset JSON in
                // place of the network response.
                if(strOrganization.equalsIgnoreCase("csmd")){
                    String staticElasticBrandingJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SplashActivity.this, "elastic_brnding_csmd.json");
                    handleCloudConfigResponse(staticElasticBrandingJson,strOrganization);
                }else {
                    // For any other organization, offline use stops at the alert; nothing retries
                    // or routes onward.
                    handleOffline();
                }
            }
        } else {
            executeServiceCalls();
        }
    }

    public void handleOffline() {
        showNoInternetDialog();
    }

    public void showNoInternetDialog() {
        CommonUtilities.getInstance().showDialog(SplashActivity.this, null, "Alert...!", "NO Internet Connection", "ok");

    }

    public void handleCloudConfigResponse(String strCXCloudConfig,String orgName) {
        SharedPreferences prefs = getSharedPreferences("CX_CLOUD_USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {

            if (strCXCloudConfig != null) {
                // Only the first hit is used. The raw JSON is saved to preferences only when that
                // first hit is non-null.
                ArrayList<Hits> cxCloudHitsArray = CommonUtilities.getInstance().getHitsObj(strCXCloudConfig);
                if (cxCloudHitsArray != null && cxCloudHitsArray.size() > 0 && cxCloudHitsArray.get(0) != null) {
                    editor.putString("CX_CLOUD_CONFIG_JSON", strCXCloudConfig);
                    editor.commit();
                    Hits cxConfigHitsObj = cxCloudHitsArray.get(0);
                    if (cxConfigHitsObj.get_source() != null) {
                        // Serialising _source back to JSON and parsing it again converts the
                        // generic source object into a typed CXCloudConfigSource.
                        CXCloudConfigSource cxCloudConfigSource = new Gson().fromJson((new Gson().toJson(cxConfigHitsObj.get_source())), CXCloudConfigSource.class);
                        if (cxCloudConfigSource != null) {
                            if (cxCloudConfigSource.getEnv() != null && cxCloudConfigSource.getEnv().size() > 0) {
                                for (Env environment : cxCloudConfigSource.getEnv()) {
                                    if (environment != null && environment.getName() != null) {
                                        // Names and JSON are appended together, so an Env with a
                                        // null name is left out of both lists and their indexes
                                        // stay aligned.
                                        envJSONList.add(new Gson().toJson(environment));
                                        mListEnvNames.add(environment.getName());
                                    }
                                }

                            }
                            // Branding is stored on the CXBranding singleton together with the
                            // whole config source.
                            if (cxCloudConfigSource.getBranding() != null) {
                                CXBranding.getInstance().setBrandingObj(cxCloudConfigSource.getBranding());
                                CXBranding.getInstance().setCxCloudConfigSource(cxCloudConfigSource);
                                if (CXBranding.getInstance().getBrandingObj().getLogin() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl() != null) {
                                }
                            }
                            isHasWithOutLoginFeatures = cxCloudConfigSource.isHasWithOutLoginFeatures();
                        }

                    }
                }else if(orgName != null){
                    // When the response has no usable hit, "csmd" is retried with the bundled
                    // asset by calling this method again with that JSON.
                    if(orgName.equalsIgnoreCase("csmd")){
                        String staticElasticBrandingJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SplashActivity.this, "elastic_brnding_csmd.json");
                        handleCloudConfigResponse(staticElasticBrandingJson,orgName);
                    }
                }
            }
            // If no environment was collected, no environment is selected and executeServiceCalls
            // is not reached from this method, unless an exception is thrown.
            if (mListEnvNames != null && mListEnvNames.size() > 0 && envJSONList != null && envJSONList.size() > 0) {
                String strEnvName = CommonUtilities.getInstance().getPropertyValueFromProperties(SplashActivity.this, "organization_settings.properties", "ENV_NAME");
                if (strEnvName != null) {
                    // The index matched in mListEnvNames is also used to read envJSONList, so both
                    // lists must keep the same order. Only the first matching name triggers the
                    // environment switch and service run.
                    for (int envCount = 0; envCount < mListEnvNames.size(); envCount++) {
                        if (mListEnvNames.get(envCount) != null && strEnvName.equalsIgnoreCase(mListEnvNames.get(envCount))) {
                            loadAndMoveToSelectedEnv(SplashActivity.this, envCount);
                            break;
                        }
                    }
                } else {
                    // Without an ENV_NAME property the first environment is used. If ENV_NAME is
                    // set but matches no name, nothing is selected: for names ["QA","PROD"],
                    // ENV_NAME "prod" picks index 1, while "uat" picks none.
                    loadAndMoveToSelectedEnv(SplashActivity.this, 0);
                }
            }
        } catch (Exception e) {
            // Any parsing or lookup failure still lets the app route onward through
            // executeServiceCalls.
            e.printStackTrace();
            executeServiceCalls();
        }
    }

    private void loadAndMoveToSelectedEnv(Context context, int spinnerPosition) {
        // spinnerPosition must be a valid index into envJSONList; it comes from the matching loop
        // or is 0 when the list is non-empty.
        Env selectedEnvironment = new Gson().fromJson(envJSONList.get(spinnerPosition), Env.class);
        // Each field of the chosen Env is copied into the CXCloudSelectedInstance singleton, which
        // onConfigurationChanged also reads.
        CXCloudSelectedInstance.getInstance().setSelectedInstallationCode(selectedEnvironment.getInstallationCode());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceName(selectedEnvironment.getName());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceBaseURL(selectedEnvironment.getBaseUrl());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceSSOURL(selectedEnvironment.getSsoUrl());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceTokenURL(selectedEnvironment.getTokenUrl());
        CXCloudSelectedInstance.getInstance().setSelectedInstanceLoginType(selectedEnvironment.getLoginType());
        try {
            // The network manager is initialised from services.properties after the selected
            // instance fields have been set.
            NetworkFactory.getNetworkManager().init(context.getAssets().open("services.properties"), context);
        } catch (IOException e) {
            Log.d("CC#" + String.valueOf(ChannelConnectActivity.class), e.getMessage(), e);
        }
        SharedPreferences prefs = getSharedPreferences("CX_CLOUD_USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Saves the chosen Env JSON under CX_CLOUD_SELECTED_INSTANCE_JSON, next to the full config
        // JSON written by handleCloudConfigResponse.
        editor.putString("CX_CLOUD_SELECTED_INSTANCE_JSON", envJSONList.get(spinnerPosition));
        editor.commit();

        executeServiceCalls();
    }

    public String getTenentDetailsUrl(Properties properties) {
        String s = null;
        try {
            String url = properties.getProperty("url");
            String type = properties.getProperty("type");
            String index = properties.getProperty("index");
            // The three parts are joined with no separator, so any slashes must already be in the
            // property values; a missing property becomes the text "null" in the URL.
            s = url + index + type;
        } catch (Exception e) {

        }
        return s;
    }

    public void doCXCloudConfigServiceCall(final String strOrganization) {
        if (strOrganization.length() > 0) {
            Map<String, String> tenentMap = new HashMap<String, String>();
            // The tenant code is sent in upper case, so "csmd" is queried as "CSMD".
            tenentMap.put("tenantCode", strOrganization.toUpperCase());
            Properties properties = CommonUtilities.getInstance().getServiceProperties(this, "tenentdetails.properties");
            // The search URL and the basic credentials all come from tenentdetails.properties; the
            // result arrives through the listener below.
            ElasticSearchHandler.getInstance().getData(this, getTenentDetailsUrl(properties), "search", false, 0, properties.getProperty("username"), properties.getProperty("password"), tenentMap, new ElasticRespListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(String response) {

                    // Any non-null body is handed to handleCloudConfigResponse. A null body only
                    // continues for "csmd" through the bundled asset; any other organization stops
                    // here.
                    if (response != null) {
                        handleCloudConfigResponse(response, strOrganization);
                    } else {
                        if(strOrganization.equalsIgnoreCase("csmd")){
                            String staticElasticBrandingJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SplashActivity.this, "elastic_brnding_csmd.json");
                            handleCloudConfigResponse(staticElasticBrandingJson,strOrganization);
                        }
                    }
                }
            }, true);
        } else {
            Toast.makeText(this, "Please enter Organization", Toast.LENGTH_SHORT).show();
        }
    }

    public void executeServiceCalls() {

        if (CommonUtilities.getInstance().isInternetAvailable(SplashActivity.this)) {

            // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash closes at once
            // instead of starting another delayed routing pass.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
            } else {
                // The handler is created on the calling thread, so run executes there after
                // SPLASH_TIME_OUT.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Runs once the splash delay is over, unless the splash was left meanwhile
                        if (!isSplashMinimized) {
                            // The organization is read again from the properties file rather than
                            // reusing the field, so an organization-less start can still take the
                            // second branch.
                            strOrganization = CommonUtilities.getInstance().getPropertyValueFromProperties(getApplicationContext(), "organization_settings.properties", "ORGANIZATION_NAME");
                            // A logged-in user, or a signed-out user with
                            // FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN and an organization, goes
                            // through LoadingAppDataActivity first; everyone else goes straight
                            // on.
                            if (CommonUtilities.getInstance().isLogeedin(getApplicationContext())) {
                                startDownloadingAppCache(true);
                            } else if (AccessControlManager.getInstance().isFeatureIncluded(getApplicationContext(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && strOrganization != null && !strOrganization.isEmpty()) {
                                startDownloadingAppCache(true);
                            } else {
                                proceedFurther();
                            }
                        }
                    }
                }, SPLASH_TIME_OUT);
            }
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This feature forces portrait on every resume, whatever the host check in
        // onConfigurationChanged decided.
        if(AccessControlManager.getInstance().isFeatureIncluded(SplashActivity.this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A pause will have made any pending delayed run skip its work, so returning to the splash
        // restarts routing with a fresh delay.
        if (isSplashMinimized) {
            isSplashMinimized = false;
            executeServiceCalls();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the delayed runnable in executeServiceCalls to do nothing if it fires while the
        // splash is in the background.
        isSplashMinimized = true;
    }

    protected void startDownloadingAppCache(boolean isSkipEnabled) {
        Intent intent = new Intent(this, LoadingAppDataActivity.class);
        intent.putExtra("isSkipEnabled", isSkipEnabled);
        // Request code 11111 is matched in onActivityResult, which continues to
        // ChannelConnectActivity whatever the result code.
        startActivityForResult(intent, 11111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are ignored; any return from the loading activity continues the
        // flow.
        if (requestCode == 11111) {
            proceedFurther();
        }
    }

    protected void proceedFurther() {
        Intent i = new Intent(SplashActivity.this, ChannelConnectActivity.class);
        // A push payload in the launching intent is passed on unchanged under the same key.
        if (getIntent().getStringExtra("JSON_PUSH_EXTRA") != null) {
            i.putExtra("JSON_PUSH_EXTRA", getIntent().getStringExtra("JSON_PUSH_EXTRA"));
            startActivity(i);

        } else if (getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase("android.intent.action.VIEW") && getIntent().getData() != null && getIntent().getData().getHost() != null) {
            System.out.println("#dev getIntent().getData() vendor: " + getIntent().getData());
            String[] splitStr = getIntent().getData().toString().split("/");
            if(splitStr.length >= 5 && splitStr[4] != null && splitStr[4].indexOf('.') >= 0 && splitStr[4].indexOf('=') >= 0 && splitStr[4].indexOf('#') > splitStr[4].indexOf('=')){
                String sbData = splitStr[4];
                // The segment must contain '.', '=' and a later '#'. Without them the segment is
                // skipped and no deep link data is added.
                String tempEntityName = sbData.substring(0, sbData.indexOf('.'));
                // The text before the first '.' is looked up as a key in
                // deep_link_entity_names.properties; for "order.v?id=42#t" the key is "order".
                tempEntityName = CommonUtilities.getInstance().getPropertyValueFromProperties(SplashActivity.this, "deep_link_entity_names.properties", tempEntityName);
                int idStart = sbData.indexOf("id=");
                // The id starts after "id=" when that occurs before '#', otherwise after the first
                // '='. It ends at '#', so "order.v?id=42#t" gives "42" and "order.v?k=7#t" gives
                // "7".
                String entityId = sbData.substring(idStart >= 0 && idStart < sbData.indexOf('#') ? idStart + 3 : sbData.indexOf('=') + 1, sbData.indexOf('#'));
                Extra extraDeeplinkData = new Extra();
                extraDeeplinkData.setEntityType(tempEntityName);
                extraDeeplinkData.setEntityId(entityId);
                try {
                    String deeplinkData = new JSONParser().convertDomainToJson(extraDeeplinkData);
                    i.putExtra("JSON_PUSH_EXTRA", deeplinkData);
                    // The deep link is passed on under the push extra key with NEW_TASK and
                    // CLEAR_TOP set. The IS_FROM_PUSH preference below marks it as if it came from
                    // a push.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("NOTIFICATION_SHARED", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("IS_FROM_PUSH", true);
                    editor.commit();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            startActivity(i);
        }
        else {
            startActivity(i);
        }
        // Every branch starts ChannelConnectActivity first, so the splash always removes itself
        // afterwards.
        finish();
    }
}
