/*
 * Shows each search result as a card built from that row's attributes. getView reuses or inflates
 * the row view along with its ViewHolder, then calls populateRow. populateRow parses the
 * display-key JSON into header, body and footer key lists. It matches each key, ignoring case,
 * against the item's attribute names and stores the value under the label that labelNamesMap gives
 * for that key. The three maps go through SearchCardData to CardLayout, and the card that comes
 * back replaces whatever the row's main layout held. updateResults swaps the backing list and
 * redraws the list.
 */
package com.selvimex.partscatalog.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PartsCatalogSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

    /**
     * Rows read by getCount and populateRow; updateResults replaces this reference, so the row
     * count follows the last list given there.
     */
    private ArrayList<HomeList> partsCatalogList;
    private Activity activity;
    private int rowLayout;
    /**
     * Keys under which populateRow files the header, body and footer label-to-value maps in the
     * card data handed to CardLayout.
     */
    public final static String PC_LABEL_HEADER = "header";
    public final static String PC_LABEL_FOOTER = "footer";
    public final static String PC_LABEL_BODY = "body";
    /**
     * Maps an attribute key from the display JSON to the label shown on the card; a key with no
     * entry is stored under a null label, and all such keys share that one null entry.
     */
    private HashMap<String, String> labelNamesMap;
    /**
     * Display-key JSON listing which attribute keys go in header, body and footer; populateRow
     * parses it again on every call.
     */
    String jsonString;

    public PartsCatalogSearchResultsDisplayAdapter(Activity activity, ArrayList<HomeList> partsCatalog, HashMap<String, String> labelNamesMap, String jsonString) {

        super(activity, R.layout.parts_catalog_search_results_display, partsCatalog);

        this.activity = activity;
        rowLayout = R.layout.parts_catalog_search_results_display;
        this.partsCatalogList = partsCatalog;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A recycled view already carries its ViewHolder as a tag, so inflation and view lookups
        // run only for newly created rows.
        if (convertView == null) {
            // Passing false keeps the inflater from attaching the row, because the list adds the
            // returned view itself.
            convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
            viewHolder.lineView = convertView.findViewById(R.id.lower_view_in_search);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        populateRow(viewHolder, position);
        return convertView;

    }

    /**
     * Builds the card for one position by matching display keys to attribute names, so the order
     * of fields comes from the JSON and not from the attribute array.
     */
    private void populateRow(ViewHolder viewHolder, final int position) {
        DisplayKeys displayKeys = new Gson().fromJson(jsonString, DisplayKeys.class);

        // Header and body lists must be present in the JSON, because their sizes are read without
        // a null check; only the footer is guarded.
        List<Key> headerList = displayKeys.getHeader();
        List<Key> bodyList =  displayKeys.getBody();
        List<Key> footerList = displayKeys.getFooter();

        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> cardData = new HashMap<>();
        // LinkedHashMap keeps insertion order, so each section lists its fields in the order the
        // display keys appear.
        Map<String, String> headerData = new LinkedHashMap<>();
        Map<String, String> bodyData = new LinkedHashMap<>();
        Map<String, String> footerData = new LinkedHashMap<>();
        Attributes[] attributes = partsCatalogList.get(position).getAttributes();
        String status = "";

        for(int j = 0; j < attributes.length; j++){
            if(attributes[j].getName().equalsIgnoreCase(PartsCatalogConstants.LABEL_MASTER_BOM_STATUS_CODE)){
                if(attributes[j].getValue() != null){
                    status = attributes[j].getValue();
                }
                break;
            }
        }

        //populate header
        for (int i = 0; i <headerList.size(); i++){
            // The inner loop stops at the first attribute whose name matches, so with duplicate
            // names the earliest wins. Example: header keys [a, b] against attributes named B then
            // A give headerData in the order label(a), label(b).
            for(int j = 0; j < attributes.length; j++){
                if(headerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
                    // If two keys share one label, the later value overwrites the earlier one
                    // while the entry keeps its first position.
                    headerData.put(labelNamesMap.get(headerList.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        //populate footer
        if((footerList != null) && (footerList.size() > 0)) {
            for (int i = 0; i <footerList.size(); i++){
                for(int j = 0; j < attributes.length; j++){
                    if((footerList.get(i)!=null) && (footerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName()))){
                        footerData.put(labelNamesMap.get(footerList.get(i).getKey()), attributes[j].getValue());
                        break;
                    }
                }
            }
        }

        //populate body
        for (int i = 0; i <bodyList.size(); i++){
            for(int j = 0; j < attributes.length; j++){
                if(bodyList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
                    bodyData.put(labelNamesMap.get(bodyList.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        // Sections are stored under the PC_LABEL constants, which CardLayout receives through
        // SearchCardData.
        cardData.put(PC_LABEL_HEADER, headerData);
        cardData.put(PC_LABEL_BODY, bodyData);
        cardData.put(PC_LABEL_FOOTER, footerData);
        System.out.print(cardData);
        searchCardData.setCardData(cardData);

        LinearLayout linearLayout = new CardLayout().getPartsCatalogCardLayout(activity, searchCardData);
        // Old children are removed first; otherwise a recycled row would show its previous card
        // stacked with the new one.
        viewHolder.mainLayout.removeAllViews();
        viewHolder.mainLayout.addView(linearLayout);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return (partsCatalogList != null) ? partsCatalogList.size() : 0;
    }

    /**
     * Caches the row's view lookups and travels with the view as its tag.
     */
    class ViewHolder {
        LinearLayout mainLayout;
        View lineView;
    }

    /**
     * Only the field list changes, and getCount and populateRow read that field, so the new list
     * decides what is drawn once notifyDataSetChanged triggers a redraw.
     */
    public void updateResults(ArrayList<HomeList> homeList) {
        partsCatalogList = homeList;
        notifyDataSetChanged();
    }
}
