/*
 * Builds the About screen from package info, About brand properties and client feature flags.
 * onCreateView inflates the layout and finds every view. It then checks the feature flags in order
 * to choose fixed HTML content, cloud-configured content or the plain version view. Only after
 * that does it style the text and fill in the localized labels, so the views must be found before
 * those later calls run. Click handlers open either an external browser or the in-app
 * WebViewActivity, and the remaining helpers resolve HTML image sources, build an HTML template
 * and handle the back key.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.domain.branding.MZAboutBrandProperties;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.Calendar;

/**
 * Reads the static instances of ChannelConnectActivity and ProfileNewActivity for package info,
 * brand properties, feature checks and the action bar title, so those activities must be live
 * while this fragment builds its view.
 */
public class AboutFragment extends Fragment implements Constants {
    /**
     * Package info of the running app, filled in onCreateView and read for versionName and
     * versionCode; it stays null if the lookup throws NameNotFoundException, which is the case
     * designTemplate checks for.
     */
    protected PackageInfo pInfo;
    private ImageView imgChannelConnect, imgMizeLogo;
    private TextView txtAbout, txtRelease, txtVersion, txtCopyRight, txtTrimblewebsite, txt_mize_hyperlink;
    private WebView trimbleAboutWeb;
    /**
     * Default label texts that designTemplate substitutes for its placeholders.
     */
    protected String build = "Build:";
    protected String version = "Version:";
    protected String copyright = "&copy; Copyright";
    protected String allRightsReserved = "All Rights Reserved.";
    protected String poweredBy = "Powered by";
    protected int year;
    CustomTextHyperlinkSpannable customSpannable;
    /**
     * Image sources and colors spliced into designTemplate's markup by string concatenation, so a
     * null value appears there as the text "null".
     */
    protected String imgAppIcon = null;
    protected String imgMizeIcon = null;
    protected String buildLabelColor = null;
    protected String poweredByLabelColor = null;
    protected String aboutHtmlStr, formattedHtmlContent = null;
    private ImageView imgTrimble;

    protected MZAboutBrandProperties mzAboutBrandProperties = new MZAboutBrandProperties(); // initialized with default values.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the framework attaches the view that onCreateView returns.
        View v = inflater.inflate(R.layout.about, container, false);

        // Must run before getBrandingProperties, which reads the fonts, colors and image names
        // from this object.
        initBrandPropertiesObject();

        try {
            // Flags 0 request only basic package info, which is enough for versionName and
            // versionCode.
            pInfo = ChannelConnectActivity.getInstance().getPackageManager().getPackageInfo(ChannelConnectActivity.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed, so pInfo keeps its previous value, which is null on a
            // first creation.
            e.printStackTrace();
        }
        //To get current year.
        year = Calendar.getInstance().get(Calendar.YEAR);

        //Initialize the views.
        imgChannelConnect = (ImageView) v.findViewById(R.id.imgCC);
        imgMizeLogo = (ImageView) v.findViewById(R.id.imgMize);
        txtAbout = (TextView) v.findViewById(R.id.txtAbout);
        txtVersion = (TextView) v.findViewById(R.id.txtVersion);
        txtRelease = (TextView) v.findViewById(R.id.txtRelease);
        txtCopyRight = (TextView) v.findViewById(R.id.txtCopyRight);
        trimbleAboutWeb = (WebView) v.findViewById(R.id.trimbleAboutWeb);
        txtTrimblewebsite = (TextView) v.findViewById(R.id.txtTrimblewebsite);
        imgTrimble = (ImageView) v.findViewById(R.id.imgTrimble);

        // The first flag shows a fixed logo. Otherwise Glide loads the branding URL, checked for
        // null at each level, with a progress placeholder while loading and a fallback logo on
        // error. If any link is null, the layout's own image stays.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_ELECTROLUX_CLIENT")) {
            imgTrimble.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.electrolux_logo));
        } else {
            if (CXBranding.getInstance().getBrandingObj().getLogin() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl() != null) {
                Glide.with(getActivity()).load(CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl()).placeholder(R.drawable.progressbar_drawable_small).error(R.drawable.logoinlogin).into(imgTrimble);
            }
        }

        // The checks run in order, and the first match wins: two feature flags get fixed HTML,
        // then cloud configuration, and finally the plain version view with no web content.
        if (AccessControlManager.getInstance().isFeatureIncluded(ProfileNewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            //Creates and loads the client's About content.
            String htmlaboutData = "<html><body><center><font size=3.5 face=\\\"Helvetica Neue\\\"><font color=\"#5C5E60\"><P></center><font size=2.5>&#169;2016, Example Client Ltd. All rights reserved. Example Client, the Globe & Triangle Logo are trademarks of Example Client Ltd. in the US and other countries. All other trademarks are the property of their respective owners.</body></html>";
            loadAboutInformation(htmlaboutData, v);
        } else if (AccessControlManager.getInstance().isFeatureIncluded(ProfileNewActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            //Creates and loads the client's About content.
            String htmlaboutData = "<html><body><center><font size=3.5 face=\\\"Helvetica Neue\\\"><font color=\"#5C5E60\"><P></center><font size=2.5>&#169;2016,Sample Partner Inc. All rights reserved. Sample Partner, the Sample Partner Logo are trademarks of Sample Partner Inc. in the US and other countries. All other trademarks are the property of their respective owners.</body></html>";
            loadAboutInformation(htmlaboutData, v);
        } else {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
                // With a config source but no About data, an empty page is loaded, yet
                // loadAboutInformation still switches the view visibilities.
                String htmlaboutData = "";
                if (CXBranding.getInstance().getCxCloudConfigSource().getAboutScreenData() != null) {
                    htmlaboutData = "<html><body><center><font size=3.5 face=\\\"Helvetica Neue\\\"><font color=\"#5C5E60\"><P></center><font size=2.5>&#169;" + CXBranding.getInstance().getCxCloudConfigSource().getAboutScreenData() + "</body></html>";
                }
                loadAboutInformation(htmlaboutData, v);
                // Runs after loadAboutInformation because that method makes this image visible;
                // reversing the order would leave it shown.
                imgChannelConnect.setVisibility(View.GONE);
            } else {
                // The web view is not touched here, so it keeps whatever visibility the layout
                // gives it.
                txtVersion.setVisibility(View.VISIBLE);

                txtRelease.setVisibility(View.VISIBLE);

                imgChannelConnect.setVisibility(View.VISIBLE);
            }
        }

        // Branding is applied after the content choice, and labels are filled last, once every
        // text view has been found.
        getBrandingProperties();
        displayLocaleLabels(); // all Text views to be initialized before this.

        //Displays the client website after clicking txtTrimblewebsite
        txtTrimblewebsite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_VIEW with the BROWSABLE category lets a browser handle the URL;
                // startActivity throws ActivityNotFoundException if no app can.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.client.example/"));
                startActivity(intent);
            }
        });

        //Displays the vendor website after clicking image
        imgMizeLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the page inside the app by passing the URL and title as ACCESS_URL and
                // WEBVIEW_TITLE extras, the same way as the hyperlink span in
                // loadAboutInformation.
                Intent intent_eula_web = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                intent_eula_web.putExtra("ACCESS_URL", "http://vendor.example/");
                intent_eula_web.putExtra("WEBVIEW_TITLE", "vendor");
                startActivity(intent_eula_web);
            }
        });
        return v;
    }

    private void initBrandPropertiesObject() {
        mzAboutBrandProperties = (MZAboutBrandProperties) ChannelConnectActivity.getInstance().brandManager.getBrandingProperties(MZAboutBrandProperties.class.getName());
        if (mzAboutBrandProperties == null) {
            mzAboutBrandProperties = new MZAboutBrandProperties();
        }
    }

    //Loads the logo images from the resource folder

    private class ImageGetter implements Html.ImageGetter {

        /**
         * Matches the trimmed source name against two known image names and returns null for any
         * other name.
         */
        public Drawable getDrawable(String source) {
            int id;

            if (source.trim().equals("logoinlogin.png")) {
                id = R.drawable.logoinlogin;
            } else if (source.trim().equals("mize.png")) {
                id = R.drawable.mize;
            } else {
                return null;
            }

            // Sets the drawable for level range 0 to 0, which matches the default level of 0.
            // Explicit bounds are needed because the drawable is drawn within its bounds, so empty
            // bounds would show nothing.
            LevelListDrawable levelDrawable = new LevelListDrawable();
            Drawable empty = getResources().getDrawable(id);
            levelDrawable.addLevel(0, 0, empty);
            levelDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

            return levelDrawable;
        }
    }

    private void loadAboutInformation(String htmlaboutData, View v) {
        // A null base URL and a null history URL load the string as UTF-8 HTML with no origin.
        trimbleAboutWeb.loadDataWithBaseURL(null, htmlaboutData, "text/html", "UTF-8", null);
        trimbleAboutWeb.setVisibility(View.VISIBLE);
        txtTrimblewebsite.setVisibility(View.GONE);
        txtVersion.setVisibility(View.VISIBLE);

        // The release line is shown here only when Utils reports the named client; for other
        // clients it keeps its current visibility.
        if (Utils.getInstance().isAClient("KEA")) {
            txtRelease.setVisibility(View.VISIBLE);
        }

        imgChannelConnect.setVisibility(View.VISIBLE);

        if (Utils.getInstance().isAClient("HP")) {
            imgMizeLogo.setVisibility(View.GONE);
        } else {
            imgMizeLogo.setVisibility(View.VISIBLE);
        }

        // The span range comes from two integer string resources. Both must parse and lie within
        // the text, or parseInt or setSpan throws. For example, 5 and 12 link characters 5 through
        // 11, because the end index is exclusive. With INCLUSIVE_INCLUSIVE, text later inserted at
        // either edge joins the span.
        String text = getResources().getString(R.string.copyrightsdesc3);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        customSpannable = new CustomTextHyperlinkSpannable("http://vendor.example/", R.color.hyperlinkColor) {
            @Override
            public void onClick(View widget) {
                Intent intent_eula_web = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                intent_eula_web.putExtra("ACCESS_URL", "http://vendor.example/");
                intent_eula_web.putExtra("WEBVIEW_TITLE", "vendor");
                startActivity(intent_eula_web);
            }
        };
        int FROM_TEXT_LENGHT = Integer.parseInt(getResources().getString(R.string.FROM_TEXT_LENGHT));
        int TO_TEXT_LENGHT = Integer.parseInt(getResources().getString(R.string.TO_TEXT_LENGHT));
        txt_mize_hyperlink = (TextView) v.findViewById(R.id.txt_mize_hyperlink);
        stringBuilder.setSpan(customSpannable, FROM_TEXT_LENGHT, TO_TEXT_LENGHT, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txt_mize_hyperlink.setText(stringBuilder, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod routes taps on the text to the span's onClick; without it the span
        // would not react to touches.
        txt_mize_hyperlink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The title uses a fixed word for the first flag and a locale string for the second. Otherwise
     * it uses the label's display value when one is defined, or the about resource when it is not.
     */
    private void displayLocaleLabels() {
        if (AccessControlManager.getInstance().isFeatureIncluded(ProfileNewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            ProfileNewActivity.getInstance().text_actionbar_title.setText("About");
        } else if (AccessControlManager.getInstance().isFeatureIncluded(ProfileNewActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            ProfileNewActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.LOCALE_LABEL_ABOUT, R.string.about));
        } else {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_About)) != null) {
                ProfileNewActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_About)));
            } else {
                ProfileNewActivity.getInstance().text_actionbar_title.setText(getResources().getString(R.string.about));
            }
        }
        // displayVersionCode runs after displayReleaseCode and writes the same view, so the
        // release line ends up showing the package versionCode.
        displayVersionNumber();
        displayReleaseCode();
        displayVersionCode();
        String copyRightInfo;

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_AGCO_CLIENT")) {
            copyRightInfo = LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.Label_Rights_Reserved, R.string.rights_reserved);
            txtCopyRight.setText(copyRightInfo);
        } else {
            // These lookups use the static LocalizationHelper from com.selvimex.common, not the
            // instance-based one imported at the top of the file.
            if (com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Copyright)) != null) {
                copyRightInfo = com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Copyright));
            } else {
                // Fallback line is the resource text, a space, the year and a space. The second
                // part is then appended: two more resource strings joined with no separator. For
                // example, "A", year Y, "B" and "C" give "A Y BC".
                copyRightInfo = getResources().getString(R.string.copy_right) + " " + year + " ";
            }
            if (com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Rights_Reserved)) != null) {
                copyRightInfo = copyRightInfo + com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Rights_Reserved));
            } else {
                copyRightInfo = copyRightInfo + getResources().getString(R.string.mize_inc) + getResources().getString(R.string.rights_reserved);
            }
            txtCopyRight.setText(copyRightInfo);
        }
    }

    private void displayVersionNumber() {
        // The label, either localized or from the resource, is joined to versionName with one
        // space; "Version" and "2.3" give "Version 2.3".
        String versionNum = pInfo.versionName;
        String versionInfo;
        if (com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Version)) != null) {
            versionInfo = com.selvimex.common.LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Version));
        } else {
            versionInfo = getResources().getString(R.string.version);
        }
        versionInfo = versionInfo + " " + versionNum;
        txtVersion.setText(versionInfo);
    }

    private void displayReleaseCode() {
        // Fixed release string, shown exactly as written after the label.
        String releaseNum = "15.26.07.98.00";
        String releaseInfo;
        // The instance-based LocalizationHelper resolves the label here, and the release resource
        // is the fallback when it returns null.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Release)) != null)
            releaseInfo = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Release));
        else
            releaseInfo = getResources().getString(R.string.release);

        releaseInfo = releaseInfo + " " + releaseNum;
        txtRelease.setText(releaseInfo);
    }

    private void displayVersionCode() {
        // The integer versionCode is appended after a space; "Release" and 42 give "Release 42".
        int versionCode = pInfo.versionCode;
        String releaseInfo;
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Release)) != null)
            releaseInfo = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Release));
        else
            releaseInfo = getResources().getString(R.string.release);
        txtRelease.setText(releaseInfo + " " + versionCode);
    }

    // Applies the About brand properties to the views.
    private void getBrandingProperties() {
        BrandingHelper.setFontSizeToTextView(txtVersion, mzAboutBrandProperties.getBigFontSize());
        BrandingHelper.setTextColorToTextViewText(txtVersion, mzAboutBrandProperties.getDarkFontColor());

        BrandingHelper.setFontSizeToTextView(txtRelease, mzAboutBrandProperties.getNormalFontSize());
        BrandingHelper.setTextColorToTextViewText(txtRelease, mzAboutBrandProperties.getLightFontColor());


        BrandingHelper.setFontSizeToTextView(txtCopyRight, mzAboutBrandProperties.getNormalFontSize());
        BrandingHelper.setTextColorToTextViewText(txtCopyRight, mzAboutBrandProperties.getLightFontColor());

        // Icons are replaced only when a non-empty name is set; otherwise the layout's images
        // stay.
        if (mzAboutBrandProperties.getAppImageName() != null && !mzAboutBrandProperties.getAppImageName().equals("")) {
            BrandingHelper.changeBrandIcon(imgChannelConnect, mzAboutBrandProperties.getAppImageName());
        }
        if (mzAboutBrandProperties.getMizeImageName() != null && !mzAboutBrandProperties.getMizeImageName().equals("")) {
            BrandingHelper.changeBrandIcon(imgMizeLogo, mzAboutBrandProperties.getMizeImageName());
        }
    }

    /**
     * The template is built first, and its placeholders are filled only when pInfo is set;
     * otherwise formattedHtmlContent keeps its previous value.
     */
    protected void designTemplate() {
        aboutHtmlStr = "<body><br><br><div><img src=\"" + imgAppIcon
                + "\"><br><br><br><big>" + "%LABEL_VERSION% " + "%VERSION%" + "<br><font color=\""
                + buildLabelColor + "\"" + "> " + "%BUILD% " + "%BUILD_NUMBER%" + " </font></big></div><br>"
                + "%LABEL_COPYRIGHT% " + "<br>" + "%RIGHTS_RESERVED%"
                + "<br><br><br><br><br><div><font color=\""
                + poweredByLabelColor
                + "\"> " + "%LABEL_POWEREDBY%" + "</font><br><img src=\""
                + imgMizeIcon
                + "\"></div></body>";

        // replaceAll treats each placeholder as a regex and each value as a replacement string, so
        // the values must not contain "$" or "\". No placeholder occurs inside another, for
        // example "%BUILD%" does not match "%BUILD_NUMBER%", so the order of replacement does not
        // matter. %VERSION% gets the fixed text "2.0", while the build number gets versionName.
        if (pInfo != null) {
            formattedHtmlContent = aboutHtmlStr.replaceAll("%LABEL_VERSION%", ""
                            + version).replaceAll("%VERSION%", "2.0")
                    .replaceAll("%BUILD%", "" + build)
                    .replaceAll("%BUILD_NUMBER%", "" + pInfo.versionName)
                    .replaceAll("%LABEL_COPYRIGHT%", "" + copyright)
                    .replaceAll("%RIGHTS_RESERVED%", "" + allRightsReserved)
                    .replaceAll("%LABEL_POWEREDBY%", "" + poweredBy);
        }
    }

    public void addBackKeyListener(View view)
    {
        // The view must be focusable in touch mode and hold focus, or key events never reach this
        // listener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean handled = true;

                // Only the release of the back key finishes the host activity and consumes the
                // event; every other key event returns false and passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    getActivity().finish();
                }
                else
                {
                 handled = false;
                }
                return handled;
            }
        });
    }
}
