/*
 * Shows product serial lookup results as cards, one per HomeList record. getView inflates a fresh
 * row for every position, ignoring convertView, and populateRow adds one card to that row.
 * populateRow parses the JSON key configuration into main and sub key lists, then collects the
 * record's matching attributes under labels from labelNamesMap. It passes a map with "main" and
 * "sub" sections, plus the branding properties fetched once in the constructor, to
 * CardLayout.getLookUpCardLayout.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.branding.MZLookUpSearchCardProperties;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.LookUpSearchDisplayKeys;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookupProductSerialAdapter extends ArrayAdapter<HomeList> {

    private int rowLayout;
    private Activity activity;
    private ArrayList<HomeList> productSerialList;
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
    /**
     * JSON naming the attribute keys for the main and sub sections; parsed anew for each row.
     */
    String jsonString;
    /**
     * Maps a configured attribute key to its displayed label; a key missing here is stored under a
     * null label.
     */
    private HashMap<String,String> labelNamesMap;

    public LookupProductSerialAdapter(Activity activity, ArrayList<HomeList> productSerialList,
                                      HashMap<String, String> labelNamesMap, String jsonString){
        super(activity, R.layout.layout_global_search_results_display, productSerialList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        initBrandPropertiesObject();
    }
    /**
     * Each call inflates a new row; because populateRow only adds a card and never clears the
     * container, a reused row would still show its earlier card.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate row layout.
        final View row = this.activity.getLayoutInflater().inflate(this.rowLayout, parent, false);

        // Populate row elements.
        populateRow(row, position);

        // Return row view.
        return row;
    }

    /**
     * Example: main keys [serial] with attribute {name "Serial", value "A7"} and label serial to
     * "Serial No" give mainData {"Serial No" to "A7"}; names match ignoring case and the first
     * matching attribute is taken.
     */
    private void populateRow(final View view, final int position){

        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);

        Gson gson = new Gson();
        LookUpSearchDisplayKeys displayKeys = gson.fromJson(jsonString, LookUpSearchDisplayKeys.class);
        List<Key> mainList = displayKeys.getMain();
        List<Key> subList = displayKeys.getSub();

        SearchCardData searchLookUpCardData = new SearchCardData();
        Map<String,Map<String, String>> lookUpDataMap = new HashMap<>();
        // Both sections use HashMap, so entry order does not follow the configured key order.
        Map<String,String> mainData = new HashMap<>();
        Map<String, String> subData = new HashMap<>();

       Attributes[] attributes = this.productSerialList.get(position).getAttributes();
        // A configured key with no matching attribute is left out of the section.
        for(int i=0; i<mainList.size(); i++){
            for(int j=0; j<attributes.length; j++){
                if(mainList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
                    mainData.put(labelNamesMap.get(mainList.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        for(int i=0; i<subList.size(); i++){
            for(int j=0; j<attributes.length; j++){
                if(subList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
                    subData.put(labelNamesMap.get(subList.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }
        // Section names "main" and "sub" are the keys under which the lookup card builder receives
        // the two maps.
        lookUpDataMap.put("main",mainData);
        lookUpDataMap.put("sub", subData);

        searchLookUpCardData.setCardData(lookUpDataMap);

        CardLayout cardLayout =new CardLayout();
        LinearLayout cardLayoutForCardView = cardLayout.getLookUpCardLayout(this.activity,searchLookUpCardData, mzLookUpSearchCardProperties);
        mainLayout.addView(cardLayoutForCardView);

    }

    private void initBrandPropertiesObject(){
        mzLookUpSearchCardProperties = (MZLookUpSearchCardProperties) RegistrationSpecs.getInstance().brandManager.
                getBrandingProperties(MZLookUpSearchCardProperties.class.getName());
        // Uses a default instance when the brand manager returns nothing, so the card builder
        // always gets properties.
        if (mzLookUpSearchCardProperties==null) {
            mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
        }
    }

}
