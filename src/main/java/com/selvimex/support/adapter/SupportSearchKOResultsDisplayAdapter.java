/*
 * Binds knowledge search results into list rows, where each result is a HomeList carrying an array
 * of name/value Attributes. The constructor stores the results, the display-key JSON and the
 * record count. It also loads the icon font and reads the summary preference from whichever of
 * SupportSpecsMeta or SupportSpecs has an instance. getView inflates a row, and generateRow parses
 * the JSON into header, body and footer key lists, then matches each key case-insensitively
 * against the row's attribute names to fill the title, summary and details texts. updateResults
 * and updateShowSummary replace that state and redraw every row.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SupportSearchKOResultsDisplayAdapter extends ArrayAdapter<HomeList> {

    public static final String SP_LABEL_HEADER = "header";
    public static final String SP_LABEL_BODY = "body";
    public static final String SP_LABEL_FOOTER = "footer";
    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
    /**
     * When true the summary is hidden, not shown: generateRow sets the summary view to GONE while
     * this flag is true.
     */
    boolean showSummary = true;
    String jsonString, numberofRecords;
    Typeface typeFace;
    /**
     * These views are looked up again on every generateRow call, so the fields only hold the views
     * of the most recently bound row.
     */
    TextView resultsTitleIcon, resultsTitleTxt, resultsSummaryTxt, resultsDetailsTxt;
    private Activity activity;
    private ArrayList<HomeList> koResultList;
    private HashMap<String, String> labelNamesMap;
    private int rowLayout;
    private int firstrowLayout;

    /**
     * jsonDislplayList is parsed again for every row, so it must stay valid JSON for DisplayKeys;
     * numberofRecords is only shown by drawRowOne. Fonts and preferences come from the singletons'
     * activity, not from context.
     */
    public SupportSearchKOResultsDisplayAdapter(Activity context, ArrayList<HomeList> homeList, HashMap<String, String> labelNamesMapList,
                                                String jsonDislplayList, String numberofRecords) {
        super(context, R.layout.ko_global_search_card_layout, homeList);
        this.activity = context;
        rowLayout = R.layout.ko_global_search_card_layout;
        this.koResultList = homeList;
        this.labelNamesMap = labelNamesMapList;
        this.jsonString = jsonDislplayList;
        this.numberofRecords = numberofRecords;
        SharedPreferences user_preferences = null;

        // SupportSpecsMeta takes precedence; only when it has no instance does SupportSpecs supply
        // the activity used for assets and preferences.
        if (SupportSpecsMeta.getInstance() != null) {
            typeFace = Typeface.createFromAsset(SupportSpecsMeta.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
            user_preferences = SupportSpecsMeta.getInstance().getActivityInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        } else {
            typeFace = Typeface.createFromAsset(SupportSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
            user_preferences = SupportSpecs.getInstance().getActivityInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        }

        // Without a stored IS_HIDE_SUMMARY value the summary is hidden by default. For clients
        // with FEATURE_AGCO_CLIENT the default becomes false, so the summary shows unless the
        // preference says otherwise.
        showSummary = user_preferences.getBoolean("IS_HIDE_SUMMARY", true);

        if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_AGCO_CLIENT")) {
            showSummary = user_preferences.getBoolean("IS_HIDE_SUMMARY", false);
        }
    }

    /**
     * getCount and generateRow read koResultList, so they see the new list once the redraw runs.
     */
    public void updateResults(ArrayList<HomeList> results) {
        koResultList = results;
        notifyDataSetChanged();
    }

    /**
     * Passing true hides the summary on every row at the next redraw.
     */
    public void updateShowSummary(boolean value) {
        showSummary = value;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (koResultList != null) {
            return koResultList.size();
        }
        return koResultList.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is not reused, so generateRow
        // always starts from the layout's default texts and visibilities.
        View rowView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        generateRow(rowView, position);
        return rowView;
    }

    /**
     * Fills a row with the record count and makes the unresolved-issue area open
     * SupportNewActivity; getView binds its rows through generateRow, not this method.
     */
    private void drawRowOne(View view, final int position) {

        TextView recordText = (TextView) view.findViewById(R.id.koresult_image_text);
        TextView slnoIcon = (TextView) view.findViewById(R.id.koresult_slno_text_icon);
        slnoIcon.setTypeface(typeFace);
        TextView record = (TextView) view.findViewById(R.id.koresult_record_value);
        record.setText(numberofRecords);
        LinearLayout issueunresolved = (LinearLayout) view.findViewById(R.id.linearlayout_issue_unresolved);
        issueunresolved.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The new screen is started from the host activity of whichever singleton exists,
                // and that activity is then finished, which removes it from the back stack.
                if (SupportSpecsMeta.getInstance() != null) {
                    Intent i = new Intent(SupportSpecsMeta.getInstance().getActivityInstance(), SupportNewActivity.class);
                    SupportSpecsMeta.getInstance().getActivityInstance().startActivity(i);
                    SupportSpecsMeta.getInstance().getActivityInstance().finish();
                } else {
                    Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportNewActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(i);
                    SupportSpecs.getInstance().getActivityInstance().finish();
                }
            }
        });
    }

    private void generateRow(View view, int position) {
        resultsTitleIcon = (TextView) view.findViewById(R.id.koResultTitleIcon);
        resultsTitleIcon.setTypeface(typeFace);
        resultsTitleTxt = (TextView) view.findViewById(R.id.koResultTitle);
        resultsSummaryTxt = (TextView) view.findViewById(R.id.koResultSummary);
        resultsDetailsTxt = (TextView) view.findViewById(R.id.koResultDetails);
        if (showSummary) {
            resultsSummaryTxt.setVisibility(View.GONE);
        } else {
            resultsSummaryTxt.setVisibility(View.VISIBLE);
        }

        // The display keys are parsed on every row bind; the header, body and footer lists must
        // all be non-null because each one is iterated below.
        DisplayKeys gson = new Gson().fromJson(jsonString, DisplayKeys.class);
        List<Key> headerValues = gson.getHeader();
        List<Key> bodyValues = gson.getBody();
        List<Key> footerValues = gson.getFooter();

        Attributes[] attributes = koResultList.get(position).getAttributes();

        String contentType = null;
        // Only the first attribute named contentType, in any letter case, decides the icon; every
        // attribute needs a non-null name for these scans.
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getName().equalsIgnoreCase("contentType")) {
                contentType = attributes[i].getValue();
                break;
            }
        }

        // Example: pdf and application/pdf both give the PDF icon, video gives the video icon, and
        // text/html or any other value gives the HTML icon. With no contentType attribute the icon
        // keeps the layout's text.
        if (contentType != null) {
            switch (contentType) {
                case "video":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_VIDEO));
                    break;
                case "pdf":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
                    break;
                case "text/html":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
                    break;
                case "application/pdf":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
                    break;
                default:
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
                    break;
            }
        }

        // For AGCO clients the type icon is hidden whatever the content type.
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_AGCO_CLIENT")) {
            resultsTitleIcon.setVisibility(View.GONE);
        }


        Spanned addlTitlestringAttribute = null;
        // The additional title is looked up only when the feature is on, taking the first
        // addlTitle_string attribute with a non-null value, rendered from HTML.
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ADDITIONAL_TITLE")) {
            for (int i = 0; i < attributes.length; i++) {
                if (attributes[i].getName().equalsIgnoreCase("addlTitle_string") && attributes[i].getValue() != null) {
                    addlTitlestringAttribute = Html.fromHtml(attributes[i].getValue());
                    break;
                }
            }
        }


        // Each header key is matched to the first attribute of that name, and the title is set for
        // each match with a non-null value, so when several header keys match, the last one in the
        // JSON list wins.
        for (int i = 0; i < headerValues.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (headerValues.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    if (attributes[j].getValue() != null) {
                        Spanned text = Html.fromHtml(attributes[j].getValue());

                        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ADDITIONAL_TITLE")) {
                            if (addlTitlestringAttribute != null) {
                                // Joining the two Spanned values with + yields a plain String, so
                                // this combined title carries text only, without HTML styling.
                                resultsTitleTxt.setText(text + " - " + addlTitlestringAttribute);
                            } else {
                                resultsTitleTxt.setText(text);
                            }
                        } else {
                            resultsTitleTxt.setText(text);
                        }
                    }
                    break;
                }
            }
        }

        // Body keys use the same matching as the header: the last body key that has a non-null
        // value becomes the summary text.
        for (int i = 0; i < bodyValues.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (bodyValues.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    if (attributes[j].getValue() != null) {
                        Spanned text = Html.fromHtml(attributes[j].getValue());
                        resultsSummaryTxt.setText(text);
                    }
                    break;
                }
            }
        }

        // Values are joined with " | ". Empty or whitespace-only values are skipped.
        String footerText = "";
        // Values are appended in the order of the JSON footer keys, each followed by a separator.
        for (int i = 0; i < footerValues.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (footerValues.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    if (attributes[j].getValue() != null) {
                        if (!attributes[j].getValue().trim().isEmpty()) {
                            footerText = footerText + attributes[j].getValue() + " | ";
                        }
                    }
                    break;
                }
            }
        }

        // footerText starts empty and only grows with non-blank values, so this branch runs only
        // when at least one value was appended.
        if (footerText != null && !footerText.trim().equalsIgnoreCase("")) {
            // Drop the trailing " |" separator
            footerText = footerText.trim();
            // Example: "a | b | " trims to "a | b |", and cutting the last two characters leaves
            // "a | b".
            footerText = footerText.substring(0, footerText.length() - 2);
            resultsDetailsTxt.setText(footerText);
            resultsDetailsTxt.setVisibility(View.VISIBLE);
        } else {
            resultsDetailsTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a card through CardLayout.getKCCardLayout instead of setting the text views.
     * Attribute values are grouped into header, body and footer maps keyed by their display
     * labels, with Pending as the status and the row's contentType.
     */
    private void populateRow(View view, int position) {

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);
        View lineView = view.findViewById(R.id.lower_view_in_search);

        DisplayKeys gson = new Gson().fromJson(jsonString, DisplayKeys.class);
        List<Key> headerValues = gson.getHeader();
        List<Key> bodyValues = gson.getBody();
        List<Key> footerValues = gson.getFooter();

        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> cardData = new HashMap<String, Map<String, String>>();
        Map<String, String> headerMap = new HashMap<String, String>();
        // The body map keeps insertion order, so body fields follow the JSON key order; the header
        // and footer HashMaps have no defined order.
        Map<String, String> bodyMap = new LinkedHashMap<String, String>();
        Map<String, String> footerMap = new HashMap<String, String>();

        Attributes[] attributes = koResultList.get(position).getAttributes();

        String contentType = null;
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getName().equalsIgnoreCase("contentType")) {
                contentType = attributes[i].getValue();
                break;
            }
        }


        for (int i = 0; i < headerValues.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (headerValues.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    // A key absent from labelNamesMap is stored under a null key, which HashMap
                    // allows once, so several unlabelled keys overwrite each other.
                    headerMap.put(labelNamesMap.get(headerValues.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        for (int i = 0; i < bodyValues.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (bodyValues.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    bodyMap.put(labelNamesMap.get(bodyValues.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        for (int i = 0; i < footerValues.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (footerValues.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    footerMap.put(labelNamesMap.get(footerValues.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        cardData.put(SP_LABEL_HEADER, headerMap);
        cardData.put(SP_LABEL_BODY, bodyMap);
        cardData.put(SP_LABEL_FOOTER, footerMap);

        System.out.print(cardData);

        searchCardData.setCardData(cardData);

        // The card is appended to the main layout without removing earlier children, and the
        // separator line under it is hidden.
        LinearLayout globalSearchLayout = new CardLayout().getKCCardLayout(activity, searchCardData, mzGlobalSearchCardBrandProperties, "Pending", contentType);
        lineView.setVisibility(View.GONE);
        linearLayout.addView(globalSearchLayout);
    }


    /**
     * Loads search-card branding from whichever singleton has an instance, and falls back to a
     * default object so the field is never left null.
     */
    private void initBrandPropertiesObject() {
        if (SupportSpecsMeta.getInstance() != null) {
            mzGlobalSearchCardBrandProperties = (MZGlobalSearchCardBrandProperties) SupportSpecsMeta.getInstance().brandManager
                    .getBrandingProperties(MZGlobalSearchCardBrandProperties.class.getName());
        } else {
            mzGlobalSearchCardBrandProperties = (MZGlobalSearchCardBrandProperties) SupportSpecs.getInstance().brandManager
                    .getBrandingProperties(MZGlobalSearchCardBrandProperties.class.getName());
        }

        if (mzGlobalSearchCardBrandProperties == null) {
            mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
        }
    }
}
