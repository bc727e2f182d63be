/*
 * Splash screen that restores the last selected cloud instance and cached configuration from
 * preferences, then decides after a delay whether to preload app data or go straight to
 * CxCloudActivity. onCreate fills the CXCloudSelectedInstance and CXBranding singletons, which
 * onResume reads to switch validation rules for one tenant. executeServiceCalls either launches
 * LoadingAppDataActivity for a result or calls proceedFurther, and that result callback also ends
 * in proceedFurther. proceedFurther forwards a push payload, or turns a VIEW deep link into the
 * same JSON extra, before starting CxCloudActivity and finishing the splash.
 */
package com.selvimex.kubota;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.AESCodecOperations;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.channelconnect.activity.LoadingAppDataActivity;
import com.selvimex.channelconnect.activity.SplashActivity;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.cxcloudconfig.Env;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.parser.JSONParser;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.domain.Extra;
import com.selvimex.validation.ValidationRuleHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

public class CXCloudSplash extends SplashActivity {

    SharedPreferences user_preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_preferences = getSharedPreferences("CX_CLOUD_USER_PREF", Context.MODE_PRIVATE);
        // Both values are null when nothing has been saved under these keys.
        String cxCloudInstanceJSON = user_preferences.getString("CX_CLOUD_SELECTED_INSTANCE_JSON", null);
        String cxCloudConfigJSON = user_preferences.getString("CX_CLOUD_CONFIG_JSON", null);
        if (cxCloudInstanceJSON != null) {
            Env selectedEnvironment = new Gson().fromJson(cxCloudInstanceJSON, Env.class);
            // A parsed instance missing its name or base URL is ignored, which leaves the
            // singleton as it was rather than clearing it.
            if (selectedEnvironment != null && selectedEnvironment.getName() != null && selectedEnvironment.getBaseUrl() != null) {
                CXCloudSelectedInstance.getInstance().setSelectedInstallationCode(selectedEnvironment.getInstallationCode());
                CXCloudSelectedInstance.getInstance().setSelectedInstanceName(selectedEnvironment.getName());
                CXCloudSelectedInstance.getInstance().setSelectedInstanceBaseURL(selectedEnvironment.getBaseUrl());
                CXCloudSelectedInstance.getInstance().setSelectedInstanceSSOURL(selectedEnvironment.getSsoUrl());
                CXCloudSelectedInstance.getInstance().setSelectedInstanceTokenURL(selectedEnvironment.getTokenUrl());
                CXCloudSelectedInstance.getInstance().setSelectedInstanceLoginType(selectedEnvironment.getLoginType());
            }
        } else {
            // With no saved instance every field is reset to null, so values set earlier in the
            // same process do not carry over.
            CXCloudSelectedInstance.getInstance().setSelectedInstallationCode(null);
            CXCloudSelectedInstance.getInstance().setSelectedInstanceName(null);
            CXCloudSelectedInstance.getInstance().setSelectedInstanceBaseURL(null);
            CXCloudSelectedInstance.getInstance().setSelectedInstanceSSOURL(null);
            CXCloudSelectedInstance.getInstance().setSelectedInstanceTokenURL(null);
            CXCloudSelectedInstance.getInstance().setSelectedInstanceLoginType(null);
        }

        if (cxCloudConfigJSON != null) {
            try {
                // Only the first hit is used.
                ArrayList<Hits> cxCloudHitsArray = CommonUtilities.getInstance().getHitsObj(cxCloudConfigJSON);
                if (cxCloudHitsArray != null && cxCloudHitsArray.size() > 0 && cxCloudHitsArray.get(0) != null) {
                    Hits cxConfigHitsObj = cxCloudHitsArray.get(0);
                    if (cxConfigHitsObj.get_source() != null) {
                        // Writing _source back to JSON and parsing it again converts whatever
                        // object type it holds into a CXCloudConfigSource.
                        CXCloudConfigSource cxCloudConfigSource = new Gson().fromJson(new Gson().toJson(cxConfigHitsObj.get_source()), CXCloudConfigSource.class);
                        if (cxCloudConfigSource != null) {
                            if (cxCloudConfigSource.getBranding() != null)
                                CXBranding.getInstance().setBrandingObj(cxCloudConfigSource.getBranding());
                            // The config source is stored even when it has no branding; in that
                            // case any branding object set earlier stays in place.
                            CXBranding.getInstance().setCxCloudConfigSource(cxCloudConfigSource);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure is printed and the splash carries on with whatever the
                // singleton already held.
                e.printStackTrace();
            }

        }


    }


    @Override
    public void handleOffline() {
        proceedFurther();
    }

    @Override
    public void executeServiceCalls() {
        // When the activity was brought to the front of an existing task, the splash just closes
        // instead of scheduling the delayed decision.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // If the splash was minimized during the delay, nothing is started from here.
                    if (!isSplashMinimized) {
                        if (CommonUtilities.getInstance().isLogeedin(getApplicationContext())) {
                            startDownloadingAppCache(true);
                        } else {
                            // Logged-out users still preload data when this feature is included
                            // and an organization is known; otherwise the app goes straight on.
                            if (AccessControlManager.getInstance().isFeatureIncluded(getApplicationContext(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && strOrganization != null && !strOrganization.isEmpty()) {
                                startDownloadingAppCache(true);
                            } else
                                proceedFurther();
                        }

                    }
                }
            }, SPLASH_TIME_OUT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tenant check ignores case, so KCMA and kcma both enable the KCMA rules; any other or
        // missing tenant turns them off again on each resume.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            ValidationRuleHelper.getInstance().setUseKCMAValidations(true);
            new MainActivity().setActivity(CxCloudActivity.getInstance());
        } else {
            ValidationRuleHelper.getInstance().setUseKCMAValidations(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void startDownloadingAppCache(boolean isSkipEnabled) {
        Intent intent = new Intent(this, LoadingAppDataActivity.class);
        intent.putExtra("isSkipEnabled", isSkipEnabled);
        // Request code 11111 ties this launch to onActivityResult.
        startActivityForResult(intent, 11111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Proceeds for any result code, so a cancelled or failed loading screen still leads on to
        // the main activity.
        if (requestCode == 11111) {
            proceedFurther();
        }
    }

    @Override
    protected void proceedFurther() {
        Intent intentSplash = new Intent(this, CxCloudActivity.class);
        // A push payload handed to the splash is forwarded unchanged.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("JSON_PUSH_EXTRA") != null) {
            intentSplash.putExtra("JSON_PUSH_EXTRA", getIntent().getExtras().getString("JSON_PUSH_EXTRA"));
            startActivity(intentSplash);
        } else if (getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase("android.intent.action.VIEW") && getIntent().getData() != null && getIntent().getData().getHost() != null) {
            // Deep link: the fifth path segment carries the entity name and its (possibly encrypted) parameters
            System.out.println("#sam getIntent().getData() vendor: " + getIntent().getData());
            // Splitting on slashes gives the scheme, an empty string and the host at indexes 0 to
            // 2; for a link ending in /app/order.html?id=42&x=1, index 4 is order.html?id=42&x=1.
            String uriData = getIntent().getData().toString();
            String[] splitStr = uriData.split("/");
            if (splitStr.length >= 5 && splitStr[4] != null) {
                String sbData = splitStr[4];
                int entityNameEnd = sbData.indexOf('.');
                // The entity name is the text before the first dot, order in that example, or the
                // whole piece when it has no dot; the properties file then maps it.
                String tempEntityName = entityNameEnd >= 0 ? sbData.substring(0, entityNameEnd) : sbData;
                tempEntityName = CommonUtilities.getInstance().getPropertyValueFromProperties(this, "deep_link_entity_names.properties", tempEntityName);

                try {
                    // A piece without id= is read as encrypted text between '?' and '#'. With no
                    // '?' the start is 0, and with no '#' substring throws, so the catch leaves
                    // sbData unchanged.
                    if (!sbData.contains("id=")) {
                        String encryptedText = sbData.substring(sbData.indexOf('?') + 1, sbData.indexOf('#'));
                        // When the app properties supply no key, the literal below is used.
                        String key = AppPropertiesHolder.getInstance().getAppProperties().getCodecKey();
                        AESCodecOperations operations = new AESCodecOperations();
                        if (key == null) {
                            key = "YOUR_16_CHAR_KEY";
                        }
                        sbData = operations.decrypt(encryptedText, key);

                    }
                } catch (Exception e) {
                    System.out.println("sam Exception in Decrypting: " + e);
                }

                // Either the plain piece or its decrypted form can take this branch.
                if (sbData.contains("id=")) {

                    // The id runs from just after id= to the next '&' or to the end, so id=42&x=1
                    // yields 42.
                    int entityIdStart = sbData.indexOf("id=") + 3;
                    int entityIdEnd = sbData.indexOf('&', entityIdStart);
                    if (entityIdEnd < 0) {
                        entityIdEnd = sbData.length();
                    }
                    String entityId = sbData.substring(entityIdStart, entityIdEnd);
                    Extra extraDeeplinkData = new Extra();
                    extraDeeplinkData.setEntityType(tempEntityName);
                    extraDeeplinkData.setEntityId(entityId);

                    try {
                        String deeplinkData = new JSONParser<>().convertDomainToJson(extraDeeplinkData);
                        intentSplash.putExtra("JSON_PUSH_EXTRA", deeplinkData);
                        // Clear-top with a new task closes any activities above an existing
                        // CxCloudActivity, so that instance receives the deep link payload.
                        intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("NOTIFICATION_SHARED", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // commit writes synchronously, so IS_FROM_PUSH is saved before the next
                        // activity starts and reads it.
                        editor.putBoolean("IS_FROM_PUSH", true);
                        editor.commit();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Falls back to the query string of the whole original link, not the decrypted
                    // text; only id, brandCode, model and serialNumber are read, and other keys
                    // are ignored.
                    Uri uri = Uri.parse(uriData);
                    Extra extraDeeplinkData = new Extra();
                    Set<String> args = uri.getQueryParameterNames();
                    for (String key : args) {
                        switch (key) {
                            case "id":
                                if (uri.getQueryParameter(key) != null) {
                                    extraDeeplinkData.setEntityId(uri.getQueryParameter(key));
                                }
                                break;
                            case "brandCode":
                                if (uri.getQueryParameter(key) != null) {
                                    extraDeeplinkData.setBrandCode(uri.getQueryParameter(key));
                                }
                                break;
                            case "model":
                                if (uri.getQueryParameter(key) != null) {
                                    extraDeeplinkData.setModel(uri.getQueryParameter(key));
                                }
                                break;
                            case "serialNumber":
                                if (uri.getQueryParameter(key) != null) {
                                    extraDeeplinkData.setSerialNumber(uri.getQueryParameter(key));
                                }
                                break;
                        }
                    }

                    // Set after the loop, so the entity type is present even when no known
                    // parameter was found.
                    extraDeeplinkData.setEntityType(tempEntityName);
                    try {
                        String deeplinkData = new JSONParser<>().convertDomainToJson(extraDeeplinkData);
                        intentSplash.putExtra("JSON_PUSH_EXTRA", deeplinkData);
                        intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("NOTIFICATION_SHARED", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("IS_FROM_PUSH", true);
                        editor.commit();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Starts even when the link has too few segments or JSON conversion failed, just
            // without the payload.
            startActivity(intentSplash);
        } else {
            startActivity(intentSplash);
        }
        // Finishing on every path keeps the splash off the back stack.
        finish();
    }
}
