/*
 * Turns each HomeList item into a look-up card. populateRow parses the display-key JSON and copies
 * the item's attribute values for the main and sub keys into two maps keyed by display label. It
 * then hands the maps to CardLayout together with branding properties fetched once in the
 * constructor. Each getView inflates a fresh row and adds the new card to it.
 */
package com.selvimex.locator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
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
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookupProductSerialAdapter extends ArrayAdapter<HomeList> {
    private Activity activity;
    private ArrayList<HomeList> productSerialList;
    private int rowLayout;
    private HashMap<String, String> labelNamesMap;
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
    /**
     * JSON naming which attributes go in the card's main and sub sections; it is parsed again on
     * every row bind.
     */
    String jsonString;

    public LookupProductSerialAdapter(Activity context, ArrayList<HomeList> productSerialList, HashMap<String, String> labelNamesMap
    , String jsonString) {
        super(context, R.layout.layout_global_search_results_display, productSerialList);
        this.activity = context;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString=jsonString;
        initBrandPropertiesObject();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(rowLayout, parent, false);
        populateRow(row, position);
        return row;
    }

    private void populateRow(View convertView, int position) {

        LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
        Gson gson = new Gson();
        LookUpSearchDisplayKeys lookUpSearchDisplayKeys = gson.fromJson(jsonString, LookUpSearchDisplayKeys.class);

        List<Key> mainList = lookUpSearchDisplayKeys.getMain();
        List<Key> listSub = lookUpSearchDisplayKeys.getSub();
        SearchCardData searchLookUpCardData = new SearchCardData();
        Map<String, Map<String, String>> lookUpDataMap = new HashMap<>();
        Map<String, String> mainData = new HashMap<>();
        Map<String, String> subData = new HashMap<>();
        Attributes[] attributes = productSerialList.get(position).getAttributes();

        // For each display key, the first attribute whose name matches it ignoring case supplies
        // the value, and keys with no matching attribute are left out. The map key is the label
        // from labelNamesMap, so keys missing from that map are stored under null and overwrite
        // one another.
        for (int i = 0; i < mainList.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (mainList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    mainData.put(labelNamesMap.get(mainList.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }
        for (int i = 0; i < listSub.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (listSub.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    subData.put(labelNamesMap.get(listSub.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        // The card data holds the two sections under the names "main" and "sub".
        lookUpDataMap.put("main", mainData);
        lookUpDataMap.put("sub", subData);
        searchLookUpCardData.setCardData(lookUpDataMap);

        LinearLayout linearLayout = new CardLayout().getLookUpCardLayout(activity, searchLookUpCardData, mzLookUpSearchCardProperties);
        // The card is appended to the row's mainHomeListLayout container.
        mainLayout.addView(linearLayout);
    }

    /**
     * Looks up the branding object by its class name and falls back to a default instance when
     * none is returned, so mzLookUpSearchCardProperties is never null after construction.
     */
    private void initBrandPropertiesObject() {
        mzLookUpSearchCardProperties = (MZLookUpSearchCardProperties) LocatorSpecs.getInstance().brandManager.
                getBrandingProperties("com.selvimex.domain.branding.MZLookUpSearchCardProperties");

        if (mzLookUpSearchCardProperties == null) {
            mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
        }
    }


}
