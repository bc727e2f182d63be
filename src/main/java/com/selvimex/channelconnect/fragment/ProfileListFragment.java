/*
 * Shows a short menu of profile options, and each option opens ProfileNewActivity with a
 * "profile_key" extra that names the screen: "User Profile", "Feedback" or "Change Password". When
 * the FEATURE_AGCO_CLIENT feature is included, the feedback and change-password rows are hidden.
 * Row captions come from LocalizationHelper. Brand colour and size are applied last, after the
 * views are found and labelled.
 */
package com.selvimex.channelconnect.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.domain.branding.MZProfileListBrandProperties;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class ProfileListFragment extends Fragment implements Constants {
    private TextView txtChangePassword, txtUserProfile, txtFeedback;
    /**
     * Replaced in initBrandPropertiesObject by the registered branding, or by a fresh default when
     * none is registered.
     */
    public MZProfileListBrandProperties mzProfileListBrandProperties = new MZProfileListBrandProperties();

    public ProfileListFragment() {
        //Empty Constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Sets the activity title before the layout is inflated, using getActivity, so it needs
        // the fragment to be attached already.
        setScreenName();
        View v = inflater.inflate(R.layout.profile_options_layout, container,
                false);
        txtUserProfile = (TextView) v.findViewById(R.id.txtUserProfile);
        txtFeedback = (TextView) v.findViewById(R.id.txtFeedback);
        txtChangePassword = (TextView) v.findViewById(R.id.txtChangePassword);
        displayLocaleLabels();
        // With the feature included, the feedback row is hidden but still given a click listener.
        // Otherwise it is shown and opens the feedback screen.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT") == true) {
            txtFeedback.setVisibility(View.GONE);
            txtFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent profileActivity = new Intent(
                            getActivity(), ProfileNewActivity.class);
                    profileActivity.putExtra("profile_key", "Feedback");
                    startActivity(profileActivity);

                }
            });
        } else {
            txtFeedback.setVisibility(View.VISIBLE);
            txtFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent profileActivity = new Intent(
                            getActivity(), ProfileNewActivity.class);
                    profileActivity.putExtra("profile_key", "Feedback");
                    startActivity(profileActivity);

                }
            });
        }

        txtUserProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent profileActivity = new Intent(
                        getActivity(), ProfileNewActivity.class);
                // The extra string tells ProfileNewActivity which screen to open, so it has to
                // match the key that activity checks.
                profileActivity.putExtra("profile_key", "User Profile");
                startActivity(profileActivity);
            }
        });
        // The same feature check hides the change-password row, which then gets no click listener.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT") == true) {
            txtChangePassword.setVisibility(View.GONE);
        } else {
            txtChangePassword.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent profileActivity = new Intent(
                            getActivity(), ProfileNewActivity.class);
                    profileActivity.putExtra("profile_key",
                            "Change Password");
                    startActivity(profileActivity);
                }
            });
        }

        // Must follow the view lookups, because applyBranding writes to those fields.
        initBrandPropertiesObject();
        applyBranding(v);

        return v;
    }

    private void initBrandPropertiesObject() {
        this.mzProfileListBrandProperties = (MZProfileListBrandProperties) ChannelConnectActivity
                .getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZProfileListBrandProperties");
        if (mzProfileListBrandProperties == null) {
            mzProfileListBrandProperties = new MZProfileListBrandProperties();
        }
    }

    /**
     * The colour must be a string Color.parseColor accepts, or that call throws
     * IllegalArgumentException. The size must parse with Float.parseFloat, and it is applied as
     * scaled pixels.
     */
    public void applyBranding(View v) {
        if (mzProfileListBrandProperties != null) {
            if (mzProfileListBrandProperties.getLabelFontColor() != null) {
                txtUserProfile.setTextColor(Color
                        .parseColor(mzProfileListBrandProperties.getLabelFontColor()));
                txtFeedback.setTextColor(Color
                        .parseColor(mzProfileListBrandProperties.getLabelFontColor()));
                txtChangePassword.setTextColor(Color
                        .parseColor(mzProfileListBrandProperties.getLabelFontColor()));
            }
            if (mzProfileListBrandProperties.getLabelFontSize() != null) {
                txtUserProfile.setTextSize(Float
                        .parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtFeedback.setTextSize(Float
                        .parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
                txtChangePassword.setTextSize(Float
                        .parseFloat(mzProfileListBrandProperties.getLabelFontSize()));
            }
        }
    }


    /**
     * The title is replaced only when the localization helper returns a display value for the
     * profile label key.
     */
    private void setScreenName() {

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.Label_Profile)) != null) {
            getActivity().setTitle(
                    LocalizationHelper.getInstance().getLabelDisplayValue(
                            getActivity().getResources().getString(
                                    R.string.Label_Profile)));
        }
    }

    /**
     * Only the change-password and user-profile captions are localized here, and the feedback row
     * keeps its layout text.
     */
    private void displayLocaleLabels() {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.Label_Change_Password)) != null) {
            txtChangePassword.setText(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(
                            getActivity().getResources().getString(
                                    R.string.Label_Change_Password)));

        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.Label_UserProfile)) != null) {
            txtUserProfile.setText(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(
                            getActivity().getResources().getString(
                                    R.string.Label_UserProfile)));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears tabs left by another screen and switches the action bar back to standard
        // navigation.
        ChannelConnectActivity.getInstance().getActionBar().removeAllTabs();
        ChannelConnectActivity.getInstance().getActionBar()
                .setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

}
