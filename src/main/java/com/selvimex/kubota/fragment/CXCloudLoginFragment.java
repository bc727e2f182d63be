/*
 * Login screen that adds a demo-account shortcut, an organization link and tenant branding on top
 * of the inherited login form. On view creation it reads a cached config JSON from shared
 * preferences and parses its first hit into cxCloudConfigSource. It combines that config with the
 * CXBranding singleton and AccessControlManager feature flags to set colors, the logo and which
 * links are visible. doLogin passes credentials to the inherited login when the selected login
 * type is "normal" or unset. On success, handleLoginSuccess stores the demo flag, user details,
 * roles and device UUID, then starts the app-data download.
 */
package com.selvimex.kubota.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.fragment.LoginFragment;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.kubota.CxCloudActivity;
import com.selvimex.kubota.R;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class CXCloudLoginFragment extends LoginFragment {
    TextView tv_try_demo_org_link;
    TextView txt_organization_hyperlink;
    /**
     * Set by the demo link, narrowed in doLogin, and read in handleLoginSuccess to decide whether
     * IS_DEMO_USER is saved.
     */
    boolean isDemoUser;
    /**
     * Parsed in onCreateView and read by applyCXBranding and the back-link check; it stays null
     * when no cached config exists or parsing fails before assignment.
     */
    CXCloudConfigSource cxCloudConfigSource;
    LinearLayout cclayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the layout, and every findViewById below searches inside it; inherited
        // views such as txt_back, accesscodelink and loginLogo are used later in this method.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        tv_try_demo_org_link = (TextView) v.findViewById(R.id.tv_try_demo_org_link);
        cclayout = (LinearLayout) v.findViewById(R.id.cclayout);
        txt_organization_hyperlink = (TextView) v.findViewById(R.id.txt_organization_hyperlink);

        // The demo link is shown only when the activity reports that the demo organization is
        // selected.
        if(CxCloudActivity.getInstance().isDemoOrgSelected)
        {
            tv_try_demo_org_link.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_try_demo_org_link.setVisibility(View.GONE);
        }

        tv_try_demo_org_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log in with the shared demo account
                isDemoUser =true;
                proceedWithLogin("demotechnician", "DEMO_PASSWORD_PLACEHOLDER");
            }
        });

        txt_organization_hyperlink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // There is no else branch, so when the feature is included the link keeps the visibility
        // set in the layout.
        if (!(AccessControlManager.getInstance().isFeatureIncluded(CxCloudActivity.getInstance(), "FEATURE_SHOW_ORGANIZATION_SCREEN"))) {
            txt_organization_hyperlink.setVisibility(View.GONE);
        }

        txt_organization_hyperlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the activity's organization fragment into content_frame, then commits and
                // runs the pending transactions so the switch happens right away.
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, CxCloudActivity.getInstance().getFragmentManager(), CxCloudActivity.getInstance().getFragmentManager().beginTransaction(), CxCloudActivity.getInstance().getOrganizationFragment());
                NavigationHandler.getInstance().commitAndExecutePendingTrans(CxCloudActivity.getInstance().getFragmentManager(), CxCloudActivity.getInstance().getFragmentManager().beginTransaction());
            }
        });

        // The cached config JSON comes from the CX_CLOUD_USER_PREF preferences; it is null when
        // never saved, which skips all parsing below.
        String strCXCloudConfigJson = ChannelConnectActivity.getInstance().getSharedPreferences(
                "CX_CLOUD_USER_PREF", Context.MODE_PRIVATE).getString("CX_CLOUD_CONFIG_JSON",
                null);
        if (strCXCloudConfigJson != null) {
            try {
                ArrayList<Hits> cxCloudHitsArray = CommonUtilities.getInstance().getHitsObj(strCXCloudConfigJson);

                // Only the first hit is used; a null or empty list leaves cxCloudConfigSource
                // unchanged.
                if (cxCloudHitsArray != null && cxCloudHitsArray.size() > 0 && cxCloudHitsArray.get(0) != null) {
                    Hits cxConfigHitsObj = cxCloudHitsArray.get(0);

                    if (cxConfigHitsObj.get_source() != null) {
                        Gson gson = new Gson();
                        // Serializing the source back to JSON and parsing it again maps whatever
                        // get_source returns onto CXCloudConfigSource's fields.
                        cxCloudConfigSource = gson.fromJson(gson.toJson(cxConfigHitsObj.get_source()), CXCloudConfigSource.class);

                        if(CXBranding.getInstance().getBrandingObj().getLogin() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl() != null){
                            // The logo URL comes from the CXBranding singleton, not from the
                            // parsed config; the small progress drawable shows while loading and
                            // logoinlogin shows if the load fails.
                            Glide.with(getActivity()).load(CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl()).placeholder(R.drawable.progressbar_drawable_small).error(R.drawable.logoinlogin).into(loginLogo);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in parsing or in the logo setup is only printed, so the screen still
                // opens with default styling.
                e.printStackTrace();
            }
        }
        // applyCXBranding reads getBranding() without checking for null, so this check must run
        // first.
        if (cxCloudConfigSource != null && cxCloudConfigSource.getBranding() != null) {
            applyCXBranding(v);
        }
        // The back link needs both the feature flag and the config's without-login flag; a missing
        // config hides it.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && cxCloudConfigSource != null && cxCloudConfigSource.isHasWithOutLoginFeatures()) {
            txt_back.setVisibility(View.VISIBLE);
        } else {
            txt_back.setVisibility(View.GONE);
        }
        if ((CXBranding.getInstance().getBrandingObj() != null) && CXBranding.getInstance().getBrandingObj().getLogin() != null && CXBranding.getInstance().getBrandingObj().getLogin().isHasLoginWithAccessCode()) {
            accesscodelink.setVisibility(View.VISIBLE);
        } else {
            accesscodelink.setVisibility(View.GONE);
        }
        // Shows cclayout only for tenant code "mize", compared ignoring case; with no config or
        // tenant code, the layout's own visibility stays.
        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null){
            if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("mize"))
                cclayout.setVisibility(View.VISIBLE);
            else cclayout.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Every color here is optional and is applied only when its whole chain is non-null. Each
     * string must be one that Color.parseColor accepts, such as "#RRGGBB"; an unparseable value
     * throws IllegalArgumentException, which this method does not catch.
     */
    private void applyCXBranding(View v) {
        TextView tv_ccpartone = (TextView) v.findViewById(R.id.tv_ccpartone);
        TextView tv_ccparttwo = (TextView) v.findViewById(R.id.tv_ccparttwo);
        Button button = (Button) v.findViewById(R.id.btn_login);
        RelativeLayout layout_login_background = (RelativeLayout) v.findViewById(R.id.layout_login_background);
        RelativeLayout cc_main_part = (RelativeLayout) v.findViewById(R.id.cc_main_part);
        // Button color comes from the CXBranding singleton, while all the other colors below come
        // from cxCloudConfigSource.
        CXBranding.getInstance().setLoginButtonColor(CxCloudActivity.getInstance(), button);
        if (cxCloudConfigSource.getBranding().getLogin() != null) {
            if (cxCloudConfigSource.getBranding().getLogin().getAppTitle1() != null && cxCloudConfigSource.getBranding().getLogin().getAppTitle1().getTextColor() != null) {
                tv_ccpartone.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getAppTitle1().getTextColor()));
            }
            if (cxCloudConfigSource.getBranding().getLogin().getAppTitle2() != null && cxCloudConfigSource.getBranding().getLogin().getAppTitle2().getTextColor() != null) {
                tv_ccparttwo.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getAppTitle2().getTextColor()));
            }
            if (cxCloudConfigSource.getBranding().getLogin().getBgColor() != null) {
                layout_login_background.setBackgroundColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getBgColor()));
            }
            if (cxCloudConfigSource.getBranding().getLogin().getFgColor() != null) {
                cc_main_part.setBackgroundColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getFgColor()));
            }
            if (cxCloudConfigSource.getBranding().getLogin().getIcons() != null) {
                if (cxCloudConfigSource.getBranding().getLogin().getIcons().getUserIcon() != null && cxCloudConfigSource.getBranding().getLogin().getIcons().getUserIcon().getIconColor() != null) {
                    userImage.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getIcons().getUserIcon().getIconColor()));
                }
                if (cxCloudConfigSource.getBranding().getLogin().getIcons().getPasswordIcon() != null && cxCloudConfigSource.getBranding().getLogin().getIcons().getPasswordIcon().getIconColor() != null) {
                    pwdImage.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getIcons().getPasswordIcon().getIconColor()));
                }
            }
            if (cxCloudConfigSource.getBranding().getLogin().getForgotText() != null && cxCloudConfigSource.getBranding().getLogin().getForgotText().getTextColor() != null) {
                forgotpasswordlink.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getForgotText().getTextColor()));
            }
            if (cxCloudConfigSource.getBranding().getLogin().getLoginAccessText() != null && cxCloudConfigSource.getBranding().getLogin().getLoginAccessText().getTextColor() != null) {
                accesscodelink.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getLoginAccessText().getTextColor()));
            }
            if (cxCloudConfigSource.getBranding().getLogin().getCopyRightText() != null && cxCloudConfigSource.getBranding().getLogin().getCopyRightText().getTextColor() != null) {
                txtMize.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getCopyRightText().getTextColor()));
                txt_mize_hyperlink.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getCopyRightText().getTextColor()));
                txt_organization_hyperlink.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getCopyRightText().getTextColor()));

            }
        }
    }
    @Override
    public void handleLoginSuccess(String json) {

        // The order matters: UI cleanup runs first, then the session is parsed and saved, and
        // downloadAppData runs only after the user info, roles and UUID are stored.
        try {
            if(isDemoUser)
            {
                CommonUtilities.getInstance().savePreference(CxCloudActivity.getInstance(), "IS_DEMO_USER", true);
            }
            CommonUtilities.getInstance().saveAppVersionCode(CxCloudActivity.getInstance());
            ChannelConnectActivity.getInstance().getActionBar().hide();
            // 0 unlocks the navigation drawer
            ChannelConnectActivity.getInstance().setDrawerLockMode(NavigationMenuHelper.getInstance().mDrawerLayout, 0, NavigationMenuHelper.getInstance().leftNavView);
            clearLoginFields();
            txtErrorMessage.setVisibility(View.GONE);
            txtendErrorMessage.setVisibility(View.GONE);
            CommonUtilities.hasLoggedInValue = false;

            // The success payload must be a JSON array, and only its first object is used; an
            // empty array throws here, which skips saving user info and the download.
            JSONArray userDataArray = new JSONArray(json);
            JSONObject userObject = userDataArray.getJSONObject(0);
            String userValue = userObject.toString();

            Gson gson=new Gson();
            UserSessionInfo userInfo=gson.fromJson(userValue,UserSessionInfo.class);

            CommonUtilities.getInstance().saveUserInfo(ChannelConnectActivity.getInstance(), userInfo);
            if(userInfo!=null && userInfo.getUserProfile()!=null)
            {
                // Builds "First Last". A null first name gives "Last", a null last name gives
                // "First " which trim makes "First", and both null save an empty string.
                StringBuilder value=new StringBuilder();
                value.append((userInfo.getUserProfile().getFirstName()!=null)?userInfo.getUserProfile().getFirstName()+ " " :"");
                value.append((userInfo.getUserProfile().getLastName()!=null)?userInfo.getUserProfile().getLastName():"");
                CommonUtilities.getInstance().saveIntenalNameForApp(ChannelConnectActivity.getInstance(), value.toString().trim());
            }

            // Copying into a HashSet removes duplicate privileges; a null list throws
            // NullPointerException, which the catch below handles.
            Set<String> accessableRolesSet = new HashSet<String>(CommonUtilities.getInstance().accessablePrivilegesList);
            Log.e("@@Roleset",accessableRolesSet.toString());
            AccessControlManager.getInstance().saveRolePreference(ChannelConnectActivity.getInstance(), "ROLESET", accessableRolesSet);
            CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "DEVICE_UUID", ChannelConnectActivity.deviceUUID);
            downloadAppData();


        } catch (Exception ex) {
            // Any failure after the UI reset is logged and swallowed, so fields stay cleared but
            // no download starts.
            Log.e("" + LoginFragment.class, "Excception:" + ex.toString());
            ex.printStackTrace();
        }



    }


    @Override
    public void doLogin(String username, String password) {
        // The demo flag survives only if it was already set and the username is "demotechnician".
        // Typing other credentials after tapping the demo link sets it to false, so IS_DEMO_USER
        // is not saved.
        isDemoUser = isDemoUser && "demotechnician".equals(username);

        if (CXCloudSelectedInstance.getInstance().getSelectedInstanceLoginType() != null) {
            // Only the "normal" login type is handled here; SSO and OAuth do nothing
            if (CXCloudSelectedInstance.getInstance().getSelectedInstanceLoginType().equalsIgnoreCase("SSO")) {
            } else if (CXCloudSelectedInstance.getInstance().getSelectedInstanceLoginType().equalsIgnoreCase("normal")) {
                super.doLogin(username, password);
            } else if (CXCloudSelectedInstance.getInstance().getSelectedInstanceLoginType().equalsIgnoreCase("oauth")) {
            }
        } else {
            // With no selected login type, the inherited login runs as for "normal".
            super.doLogin(username, password);
        }
    }

}
