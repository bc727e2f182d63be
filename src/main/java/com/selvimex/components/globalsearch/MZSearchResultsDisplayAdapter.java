/*
 * Renders global search results as list rows, each holding a card built from one HomeList entry.
 * Both constructors resolve one CardDisplayFormat from an InboxCardObject, which is parsed from
 * JSON or passed in directly. getView inflates a row or reuses it through a ViewHolder, then calls
 * populateRow. populateRow reads the row's status and the header, body and footer values by
 * matching the format's display keys against the row's attribute names. It passes the resulting
 * nested map to CardLayout and wraps the returned layout in a CardView. updateResults swaps the
 * backing list and triggers a redraw.
 */
package com.selvimex.components.globalsearch;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.components.R;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.CardDisplayFormat;
import models.CardItem;
import models.InboxCardObject;

/**
 * Custom cards for Global Search
 */
public class MZSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

    /**
     * Keys of the outer map handed to CardLayout; header, body and footer map labels to values,
     * and the names entry maps display keys to labels.
     */
    public static final String SP_LABEL_HEADER = "header";
    public static final String SP_LABEL_BODY = "body";
    public static final String SP_LABEL_FOOTER = "footer";
    public static final String SP_LABEL_NAMES = "lable_names";

    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
    /**
     * Written by every populateRow call and reset at its start, so it only ever holds the status
     * of the row drawn last.
     */
    String status = null;
    String jsonString;
    private final Activity activity;
    private final int rowLayout;
    /**
     * getCount and populateRow read this field rather than ArrayAdapter's own list, so replacing
     * it in updateResults changes what is counted and drawn.
     */
    private ArrayList<HomeList> mzSearchList;
    /**
     * Display key to label; the label becomes the key in each section map, so two keys with the
     * same label keep only the later value, and keys without a label collect under a null key.
     */
    private HashMap<String, String> labelNamesMap;
    private InboxCardObject inboxCardObject;
    CardDisplayFormat searchCardDisplayFormat = null;

    public MZSearchResultsDisplayAdapter(Activity activity, ArrayList<HomeList> inboxDataList, HashMap<String, String> labelNamesMap, String jsonString) {
        super(activity, R.layout.mz_search_results_display, inboxDataList);
        this.activity = activity;
        this.rowLayout = R.layout.mz_search_results_display;

        this.mzSearchList = inboxDataList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        // The parsed object needs at least one card display format, because the lookup falls back
        // to index 0 when no format has type InboxSearch.
        this.inboxCardObject = new Gson().fromJson(jsonString, InboxCardObject.class);
        this.searchCardDisplayFormat = getGlobalSearchCardDisplayFormat(inboxCardObject);
        initBrandPropertiesObject();
    }

    public MZSearchResultsDisplayAdapter(Activity activity, ArrayList<HomeList> inboxDataList, HashMap<String, String> labelNamesMap, InboxCardObject inboxCardObject) {
        super(activity, R.layout.mz_search_results_display, inboxDataList);
        this.activity = activity;
        this.rowLayout = R.layout.mz_search_results_display;

        this.mzSearchList = inboxDataList;
        this.labelNamesMap = labelNamesMap;
        this.inboxCardObject = inboxCardObject;
        this.searchCardDisplayFormat = getGlobalSearchCardDisplayFormat(inboxCardObject);
        initBrandPropertiesObject();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
        //get an instance of LayoutInflator object from the Activity
        //and use it to inflate the row layout
            convertView = (activity.getLayoutInflater()).inflate(rowLayout, parent, false);

            viewHolder = new ViewHolder();
            //get the needful refernce to the controls
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);

            viewHolder.lineView = convertView.findViewById(R.id.lower_view_in_search);

            //attach the view holder object to row view object as tag
            convertView.setTag(viewHolder);
        } else {
            //already holding row view object.
            //get the tag and use it to re-acess the view holder objects which has the refernces for controls
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows get content only when a display format was found; without one they stay as the
        // bare inflated layout.
        if(searchCardDisplayFormat != null)
            populateRow(viewHolder, position);

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * THis method is used to pull the relevant values from Home_list objects
     */
    private void populateRow(ViewHolder viewHolder, int position) {
        // Clears the previous row's status so a row with no status attribute does not inherit one.
        status = null;
        List<CardItem> cardHeaderItems = searchCardDisplayFormat.getHeaderCardItems();
        List<CardItem> cardBodyItems = searchCardDisplayFormat.getBodyCardItems();
        List<CardItem> cardFooterItems = searchCardDisplayFormat.getFooterCardItems();

        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> cardData = new HashMap<>();
        Map<String, String> headerData = new LinkedHashMap<>();
        Map<String, String> bodyData = new LinkedHashMap<>();
        Map<String, String> footerData = new LinkedHashMap<>();

        // Status comes first from master_EntityStatus; a null value becomes an empty string.
        Attributes[] homeList =  mzSearchList.get(position).getAttributes();
        for (int i=0; i< homeList.length; i++) {
            if (homeList[i].getName().equalsIgnoreCase("master_EntityStatus")) {
                status = homeList[i].getValue() != null?homeList[i].getValue():"";
                break;
            }
        }
        // If that status is missing or blank, the first attribute named master_EntityStatusName or
        // master_StatusName wins, whichever comes first. For attributes [master_StatusName=Open,
        // master_EntityStatusName=Closed] the status is Open.
        if (status == null || status.trim().length() <= 0) {
            for (int i=0; i< homeList.length; i++) {
                if (homeList[i].getName().equalsIgnoreCase("master_EntityStatusName")) {
                    status = homeList[i].getValue() != null?homeList[i].getValue():"";
                    break;
                } else if (homeList[i].getName().equalsIgnoreCase("master_StatusName")) {
                    status = homeList[i].getValue() != null?homeList[i].getValue():"";
                    break;
                }
            }
        }

        // Each header item takes the value of the first attribute whose name matches
        // case-insensitively; items with no match are left out, and the LinkedHashMap keeps the
        // items' order.
        for (int j = 0; j < cardHeaderItems.size(); j++) {
            for (int k = 0; k < homeList.length; k++) {
                if (cardHeaderItems.get(j).getDisplayKey().equalsIgnoreCase(homeList[k].getName())) {
                    headerData.put(labelNamesMap.get(cardHeaderItems.get(j).getDisplayKey()), homeList[k].getValue());
                    break;
                }
            }
        }

        // The footer list may be null, empty or hold null items, and each of these is skipped; the
        // header and body lists are used without such checks.
        if (cardFooterItems != null && cardFooterItems.size() > 0) {
            for (int j = 0; j < cardFooterItems.size(); j++) {
                for (int k = 0; k < homeList.length; k++) {
                    if (cardFooterItems.get(j) != null) {
                        if (cardFooterItems.get(j).getDisplayKey().equalsIgnoreCase(homeList[k].getName())) {
                            footerData.put(labelNamesMap.get(cardFooterItems.get(j).getDisplayKey()), homeList[k].getValue());
                            break;
                        }
                    }
                }
            }
        }

        for (int j = 0; j < cardBodyItems.size(); j++) {
            for (int k = 0; k < homeList.length; k++) {
                if (cardBodyItems.get(j).getDisplayKey().equalsIgnoreCase(homeList[k].getName())) {
                    bodyData.put(labelNamesMap.get(cardBodyItems.get(j).getDisplayKey()), homeList[k].getValue());
                    break;
                }
            }
        }

        cardData.put(SP_LABEL_HEADER, headerData);
        cardData.put(SP_LABEL_BODY,bodyData);
        cardData.put(SP_LABEL_FOOTER,footerData);
        cardData.put(SP_LABEL_NAMES,labelNamesMap); //Map of displaykey to displaylabel

        // Logs the whole card map for each row drawn.
        Log.e("CARD_DATA", cardData.toString());
        searchCardData.setCardData(cardData);

        CardLayout cardLayout = new CardLayout();
        LinearLayout cardLaybgLayout = null;

        // CardLayout gets the collected data and the status; the other arguments are passed as
        // null.
        cardLaybgLayout = cardLayout.getCardLayout(activity, searchCardData, null, status, null);

        // A recycled row still holds the card of its earlier position, so it is cleared before the
        // new card is added.
        viewHolder.mainLayout.removeAllViews();
        CardView card = new CardView(activity);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins, the padding, the radius and the elevation are plain pixel values, not
        // density-scaled.
        layout.setMargins(10, 0,10,5);
        card.setLayoutParams(layout);
        card.setRadius(5f);
        card.setPadding(5, 5,5,5);
        card.setCardElevation(5f);

        card.setCardBackgroundColor(this.activity.getResources().getColor(R.color.white));

        // The same LayoutParams instance sizes both the CardView and the inner layout, so the
        // inner layout gets the same margins.
        cardLaybgLayout.setLayoutParams(layout);
        card.addView(cardLaybgLayout);
        // The divider view below the row is hidden whenever a card is drawn.
        viewHolder.lineView.setVisibility(View.GONE);
        viewHolder.mainLayout.addView(card);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position.
        return (mzSearchList!=null)?mzSearchList.size():0;
    }

    /**
     * The caller's list is kept by reference, not copied.
     */
    public void updateResults(ArrayList<HomeList> results) {
        this.mzSearchList = results;
        notifyDataSetChanged();
    }


    /**
     * View lookup cache
     */
    class ViewHolder {
        /**
         * Container the card is placed in; it is emptied and refilled on every bind.
         */
        LinearLayout mainLayout;
        View lineView;
    }

    /**
     * Get the Display format to display global search results
     */
    private CardDisplayFormat getGlobalSearchCardDisplayFormat(InboxCardObject inboxCardObject) {
        // Picks the first format whose card type equals InboxSearch, ignoring case. Formats with a
        // null type are skipped.
        for (CardDisplayFormat cardDisplayFormat : inboxCardObject.getCardDisplayFormat()) {
            if (cardDisplayFormat.getCardType() != null &&
                    cardDisplayFormat.getCardType().equalsIgnoreCase("InboxSearch")) {
                return cardDisplayFormat;
            }
        }
        return inboxCardObject.getCardDisplayFormat()[0];
    }

    private void initBrandPropertiesObject(){
    }
}
