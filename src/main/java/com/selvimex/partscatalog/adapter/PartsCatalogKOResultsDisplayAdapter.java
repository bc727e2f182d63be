/*
 * Shows global search results (HomeList items) as cards, one freshly inflated row per result.
 * generateRow parses the DisplayKeys JSON for each row to find which attribute names feed the
 * header (title), body (summary) and footer (details line). It then copies the matching attribute
 * values, rendered from HTML, into the row. Access-control features can hide the content-type icon
 * and add an extra title suffix. updateResults and updateShowSummary replace state and trigger a
 * rebind. populateRow builds the same header, body and footer data into maps keyed by label and
 * hands them to CardLayout to render a dynamic card.
 */
package com.selvimex.partscatalog.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PartsCatalogKOResultsDisplayAdapter extends ArrayAdapter<HomeList> {

    private Activity activity;
    private int rowLayout;
    private int firstrowLayout;
    /**
     * getCount reads this list, and updateResults replaces it.
     */
    private ArrayList<HomeList> koResultList;
    /**
     * Maps display keys to label names; populateRow uses these labels as map keys for the card
     * data.
     */
    private HashMap<String, String> labelNamesMap;
    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
    public static final String SP_LABEL_HEADER = "header";
    public static final String SP_LABEL_BODY = "body";
    public static final String SP_LABEL_FOOTER = "footer";
    /**
     * These view fields are shared across rows and reassigned by each generateRow call, so they
     * always point at the views of the most recently built row.
     */
    TextView resultsTitleTxt;
    TextView resultsSummaryTxt;
    TextView resultsDetailsTxt;
    TextView resultsTitleIcon;
    Typeface typeFace;
    /**
     * When true, generateRow hides the summary view; its value comes from the IS_HIDE_SUMMARY
     * preference.
     */
    boolean showSummary = true;
    /**
     * JSON with header, body and footer key lists; it is parsed again for every row.
     */
    String jsonString;
    String numberofRecords;


    public PartsCatalogKOResultsDisplayAdapter(Activity activity, ArrayList<HomeList> homeList, HashMap<String, String> labelNamesMap,
                                               String jsonStr) {
        super(activity, R.layout.part_ko_global_search_card_layout, homeList);
        this.activity = activity;
        this.rowLayout = R.layout.part_ko_global_search_card_layout;
        this.koResultList = homeList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonStr;
        // With a null activity, typeFace stays null and showSummary keeps its default of true.
        if (activity != null){
            typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
            // Reads IS_HIDE_SUMMARY from the private USER_PREF preferences; a missing value means
            // true, so the summary is hidden.
            showSummary = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("IS_HIDE_SUMMARY", true);
        }
    }

    public void updateResults(ArrayList<HomeList> recentsList) {
        this.koResultList = recentsList;
        // Notifying makes the ListView call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    public void updateShowSummary(boolean show) {
        this.showSummary = show;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return koResultList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row is inflated on every call, so each row starts with
        // the layout's default text and visibility. That is why generateRow never has to restore a
        // hidden view.
        View view = activity.getLayoutInflater().inflate(rowLayout, parent,
                false);
        generateRow(view, position);

        return view;
    }


    /**
     * Fills the row with the header, body and footer values of the result
     * @param convertView
     * @param position
     */

    private void generateRow(View convertView, int position) {
        resultsTitleIcon = (TextView) convertView.findViewById(R.id.koResultTitleIcon);
        resultsTitleIcon.setTypeface(typeFace);
        resultsTitleTxt = (TextView) convertView.findViewById(R.id.koResultTitle);
        resultsSummaryTxt = (TextView) convertView.findViewById(R.id.koResultSummary);
        resultsDetailsTxt = (TextView) convertView.findViewById(R.id.koResultDetails);
        // Only hides the view; a fresh row already has the layout's default visibility when
        // showSummary is false.
        if(showSummary){
            resultsSummaryTxt.setVisibility(View.GONE);
        }
        // The JSON must produce non-null header, body and footer lists, because they are iterated
        // below without checks.
        DisplayKeys displayKeysObj = new Gson().fromJson(jsonString, DisplayKeys.class);
        List<Key> headerKeys = displayKeysObj.getHeader();
        List<Key> bodyKeys = displayKeysObj.getBody();
        List<Key> footerKeys = displayKeysObj.getFooter();
        Attributes attributes[] = koResultList.get(position).getAttributes();
        String contentType = null;
        //fetching the contentype
        for (int a = 0; a < attributes.length; a++) {
            if(attributes[a].getName().equalsIgnoreCase("contentType")){
                contentType = attributes[a].getValue();
                break;
            }
        }
        if(contentType != null) {
            // Matching is exact and case-sensitive: "application/pdf" and "pdf" give the PDF icon,
            // "video" gives the video icon, and any other value, including "text/html", gives the
            // HTML icon.
            switch (contentType) {
                case "application/pdf":
                case "pdf":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_PDF));
                    break;
                case "text/html":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_HTML));
                    break;
                case "video":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_VIDEO));
                    break;
                default:
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_HTML));
                    break;
            }
        }

        // With this feature the icon is hidden whatever the content type.
        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_AGCO_CLIENT")){
            resultsTitleIcon.setVisibility(View.GONE);
        }

        Spanned addlText = null;
        // Takes the first attribute named addlTitle_string, ignoring case, whose value is not
        // null.
        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ADDITIONAL_TITLE")){
            for (int a = 0; a < attributes.length; a++) {
                if (attributes[a].getName().equalsIgnoreCase("addlTitle_string")) {
                    if (attributes[a].getValue() != null) {
                        addlText = Html.fromHtml(attributes[a].getValue());
                        break;
                    }
                }
            }
        }

        // Each header key is checked against the attribute names, ignoring case, and only the
        // first matching attribute counts. A later key that matches a non-null value overwrites
        // the title, so with keys [title, name] both present the name value is shown.
        for (int i = 0; i < headerKeys.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (headerKeys.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    if (attributes[j].getValue()!= null) {
                        Spanned headerText = Html.fromHtml(attributes[j].getValue());
                        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ADDITIONAL_TITLE")){
                            if(addlText != null) {
                                // Joining with a String turns both Spanned values into plain text
                                // and drops their HTML styling; for example "Pump" and "Rear" give
                                // "Pump - Rear".
                                resultsTitleTxt.setText(headerText + " - " + addlText);
                            }else{
                                resultsTitleTxt.setText(headerText);
                            }
                        }else{
                            resultsTitleTxt.setText(headerText);
                        }
                    }
                    break;
                }
            }
        }

        // Same matching as the header; the last body key with a non-null matching value sets the
        // summary.
        for (int i = 0; i < bodyKeys.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (bodyKeys.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    if (attributes[j].getValue()!= null) {
                        Spanned summaryText = Html.fromHtml(attributes[j].getValue());
                        resultsSummaryTxt.setText(summaryText);
                    }
                    break;
                }
            }
        }

        // Footer values are joined in footer-key order, each followed by " | ", skipping null
        // values and values equal to a single space; for example A and B give "A | B | ".
        String txtResult = "";
        for (int i = 0; i < footerKeys.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (footerKeys.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    if (attributes[j].getValue()!= null && !attributes[j].getValue().equalsIgnoreCase(" ")) {
                        txtResult = txtResult + attributes[j].getValue() + " | ";
                    }
                    break;
                }
            }
        }
        if(txtResult != null && !txtResult.trim().equalsIgnoreCase("")) {
            // For "A | B | " (8 chars), trim gives "A | B |" and cutting to 7 - 1 = 6 gives "A | B
            // ", dropping the final separator.
            txtResult = txtResult.trim().substring(0, txtResult.trim().length() - 1);
            // The details line is shown only when at least one footer value produced text;
            // otherwise it is hidden.
            resultsDetailsTxt.setText(txtResult);
            resultsDetailsTxt.setVisibility(View.VISIBLE);
        }else{
            resultsDetailsTxt.setVisibility(View.GONE);
        }
    }


    /**
     * This is the functionality of the Dynamic Card layout
     * @param view
     * @param position
     */
    private void populateRow(View view, int position) {

        // The card is added into mainLayout, and lower_view_in_search is hidden in its place.
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);

        View lowerView = view.findViewById(R.id.lower_view_in_search);

        DisplayKeys displayKeysObj = new Gson().fromJson(jsonString, DisplayKeys.class);
        List<Key> headerKeys = displayKeysObj.getHeader();
        List<Key> bodyKeys = displayKeysObj.getBody();
        List<Key> footerKeys = displayKeysObj.getFooter();

        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> cardDataMap = new HashMap<String, Map<String, String>>();
        Map<String, String> headerDataMap = new HashMap<String, String>();
        // The body map keeps the body keys' insertion order, while the header and footer maps have
        // no defined order.
        Map<String, String> bodyDataMap = new LinkedHashMap<String, String>();
        Map<String, String> footerDataMap = new HashMap<String, String>();
        Attributes attributes[] = koResultList.get(position).getAttributes();
        String contentType = null;
        for (int a = 0; a < attributes.length; a++) {
            if(attributes[a].getName().equalsIgnoreCase("contentType")){
                contentType = attributes[a].getValue();
                break;
            }
        }

        //Adding the keys and its execution data
        for (int i = 0; i < headerKeys.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (headerKeys.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    // Values are stored under their labels from labelNamesMap. A key with no label
                    // goes under the null key, so several unlabeled keys overwrite one another.
                    headerDataMap.put(labelNamesMap.get(headerKeys.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }
        for (int i = 0; i < bodyKeys.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (bodyKeys.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    bodyDataMap.put(labelNamesMap.get(bodyKeys.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }
        for (int i = 0; i < footerKeys.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (footerKeys.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    footerDataMap.put(labelNamesMap.get(footerKeys.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        // Sections are keyed by the header, body and footer constants, which is the shape set on
        // SearchCardData for CardLayout.
        cardDataMap.put(SP_LABEL_HEADER, headerDataMap);
        cardDataMap.put(SP_LABEL_BODY, bodyDataMap);
        cardDataMap.put(SP_LABEL_FOOTER, footerDataMap);
        System.out.print(cardDataMap);

        searchCardData.setCardData(cardDataMap);

        // Builds the card from the collected data, the brand properties, the fixed status
        // "Pending" and the content type found above, which may be null.
        LinearLayout dynamicCardLayout = new CardLayout().getKCCardLayout(activity,
                searchCardData, mzGlobalSearchCardBrandProperties, "Pending",
                contentType);
        lowerView.setVisibility(View.GONE);
        mainLayout.addView(dynamicCardLayout);

    }

    //Initialization of brand properties object if not already
    private void initBrandPropertiesObject(){
        // The field is public and initialized at declaration, so this only recreates it after
        // something has set it to null.
        if(mzGlobalSearchCardBrandProperties == null){
            mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
        }
    }

}
