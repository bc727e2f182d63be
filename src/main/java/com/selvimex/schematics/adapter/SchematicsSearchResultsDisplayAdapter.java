/*
 * Shows each HomeList item as a card built from its attributes. For every row, populateRow parses
 * jsonString into DisplayKeys, which lists the header, body and footer keys. It matches each key
 * case-insensitively against the item's attribute names and fills three insertion-ordered maps.
 * CardLayout then turns those maps into the LinearLayout placed in the row. Header and footer
 * entries are keyed by the display label from labelNamesMap, while body entries keep the raw key.
 * updateResults replaces the list and redraws.
 */
package com.selvimex.schematics.adapter;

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
import com.selvimex.schematics.R;
import com.selvimex.schematics.common.SchematicsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchematicsSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

    private Activity activity;
    private ArrayList<HomeList> partsCatalogList;
    /**
     * Maps a display key, spelled as in the JSON, to its label. A key missing from this map puts a
     * null key into the header or footer map.
     */
    private HashMap<String, String> labelNamesMap;
    private int rowLayout;
    public static final String PC_LABEL_HEADER = "header";
    public static final String PC_LABEL_BODY = "body";
    public static final String PC_LABEL_FOOTER = "footer";
    String jsonString;

        /**
         * Class for view holding
         */

    class ViewHolder {
        LinearLayout mainLayout;
        View lineView;
    }

    public SchematicsSearchResultsDisplayAdapter(Activity homeActivity, ArrayList<HomeList> partsCatalogList, HashMap<String, String> labelNamesMap,String jsonString) {
        // The list passed to super is only the starting one. getCount and populateRow read the
        // partsCatalogList field, which updateResults replaces.
        super(homeActivity, R.layout.schematics_search_results_display, partsCatalogList);
        this.activity = homeActivity;
        this.rowLayout = R.layout.schematics_search_results_display;
        this.partsCatalogList = partsCatalogList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString=jsonString;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(rowLayout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
            viewHolder.lineView=convertView.findViewById(R.id.lower_view_in_search);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row keeps its holder, and populateRow below replaces its card.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        populateRow(viewHolder, position);

        return convertView;
    }

    private void populateRow(ViewHolder viewHolder, int position) {
        // The display keys are parsed again for every row bound. The header and body lists are
        // used without null checks, so the JSON must supply both.
        DisplayKeys globalSearchKeys = new Gson().fromJson(jsonString, DisplayKeys.class);
        List<Key> headerList = globalSearchKeys.getHeader();
        List<Key> bodyList = globalSearchKeys.getBody();
        List<Key> footerList = globalSearchKeys.getFooter();

        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> cardData = new HashMap<String, Map<String, String>>();
        Map<String, String> headerData = new LinkedHashMap<>();
        Map<String, String> bodyData = new LinkedHashMap<>();
        Map<String, String> footerData = new LinkedHashMap<>();

        Attributes[] attributes = partsCatalogList.get(position).getAttributes();

        /*
        * Looks up the master bom status code attribute
        * */
        int attrLen;
        for(attrLen=0; attrLen < attributes.length; attrLen++) {
            if(!attributes[attrLen].getName().equalsIgnoreCase(SchematicsConstants.LABEL_MASTER_BOM_STATUS_CODE)) {
                continue;
            }
            String masterCode = (attributes[attrLen].getValue() != null)? attributes[attrLen].getValue(): null;
            break;
        }
        /*
        * Takes the value for each key from the attributes and stores it in the header, footer
        * and body maps
        * */
        for(int index = 0; index < headerList.size(); index++) {
            // The first attribute whose name matches wins. A key with no matching attribute adds
            // nothing to the map.
            for (attrLen = 0; attrLen < attributes.length; attrLen++) {
                if (headerList.get(index).getKey().equalsIgnoreCase(attributes[attrLen].getName())) {
                    // The label is looked up with the key as written in the JSON, not with the
                    // attribute's own spelling.
                    headerData.put(labelNamesMap.get(headerList.get(index).getKey()), attributes[attrLen].getValue());
                    break;
                } else {
                    continue;
                }
            }
        }

        // The footer is optional, and null entries inside it are skipped.
        if(footerList!=null && footerList.size()>0){
            for (int index = 0; index < footerList.size(); index++) {
                for (attrLen = 0; attrLen < attributes.length; attrLen++) {

                    if (footerList.get(index) != null && footerList.get(index).getKey().equalsIgnoreCase(attributes[attrLen].getName())) {
                        footerData.put(labelNamesMap.get(footerList.get(index).getKey()), attributes[attrLen].getValue());
                        break;
                    } else {
                        continue;
                    }
                }
            }
        }

        for(int index = 0; index < bodyList.size(); index++) {
            for (attrLen = 0; attrLen < attributes.length; attrLen++) {
                if (!bodyList.get(index).getKey().equalsIgnoreCase(attributes[attrLen].getName())) {
                    continue;
                }
                // Titles lose their text from the last dot onward, for example "manual.v2.pdf"
                // becomes "manual.v2". A title with no dot, or a null title, is stored unchanged.
                if (attributes[attrLen].getName().equalsIgnoreCase("title")) {
                    String str = attributes[attrLen].getValue();
                    if (str != null && str.contains(".")) {
                        bodyData.put(bodyList.get(index).getKey(), str.substring(0, str.lastIndexOf(".")));
                    } else {
                        bodyData.put(bodyList.get(index).getKey(), str);
                    }
                } else {
                    bodyData.put(bodyList.get(index).getKey(), attributes[attrLen].getValue());
                }
                break;
            }
        }

        // The section map itself is unordered, but each section keeps the order of its JSON keys.
        cardData.put(PC_LABEL_HEADER, headerData);
        cardData.put(PC_LABEL_BODY, bodyData);
        cardData.put(PC_LABEL_FOOTER, footerData);
        System.out.print(cardData);
        searchCardData.setCardData(cardData);

        CardLayout cardLayout = new CardLayout();
        LinearLayout schematicsCardLayout = cardLayout.getSchematicsCardLayout(SchematicsSearchResultsDisplayAdapter.this.activity, searchCardData);
        // Clears the previous card so that a recycled row shows only this position's card.
        viewHolder.mainLayout.removeAllViews();
        viewHolder.mainLayout.addView(schematicsCardLayout);

    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position.
        return partsCatalogList != null?partsCatalogList.size():0;
    }

    public void updateResults(ArrayList<HomeList> fileList) {
        partsCatalogList = fileList;
        // notifyDataSetChanged makes the list call getCount and getView again for the visible
        // rows, using the new list.
        SchematicsSearchResultsDisplayAdapter.this.notifyDataSetChanged();
    }
}
