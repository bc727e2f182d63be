/*
 * Turns each search result into a card. For every row, the display-key JSON is parsed into "main"
 * and "sub" key lists. Each key is matched by name, ignoring case, against the row's attributes,
 * and the result is mapped to a label from labelNamesMap. CardLayout then builds the card from the
 * grouped values and the branding properties.
 */
package com.selvimex.serviceplan.adapter;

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
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPLookupProductSerialAdapter extends ArrayAdapter<HomeList> {

    private int rowLayout;
    private Activity activity;
    private ArrayList<HomeList> productSerialList;
    private HashMap<String, String> labelNamesMap;
    String jsonString;

    /**
     * This default is replaced in the constructor by the branding lookup, which falls back to a
     * new default object if the lookup returns null.
     */
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();

    public SPLookupProductSerialAdapter(Activity myContext, ArrayList<HomeList> productSerialListTemp, HashMap<String, String> labelMap, String jsonString){
        super(myContext, R.layout.layout_global_search_results_display, productSerialListTemp);
        this.activity = myContext;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.productSerialList = productSerialListTemp;
        this.labelNamesMap = labelMap;
        this.jsonString = jsonString;

        initBrandPropertiesObject();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each card is added to
        // a fresh layout rather than on top of an earlier one.
        View currentView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(currentView, position);
        return currentView;
    }

    /**
     * method to call other method to display data thru dynamic key match
     * @param v
     * @param position
     */
    private void populateRow(View v, int position) {

        LinearLayout mainLayout = (LinearLayout) v.findViewById(R.id.mainHomeListLayout);
        // The same JSON string is parsed again for every row; every row uses the same key lists.
        LookUpSearchDisplayKeys jsonDisplayData = new Gson().fromJson(jsonString, LookUpSearchDisplayKeys.class);
        List<Key> mainKeyList = jsonDisplayData.getMain();
        List<Key> subKeyList = jsonDisplayData.getSub();

        SearchCardData searchLookUpCardData = new SearchCardData();
        Map<String, Map<String, String>> lookUpCardDataMap = new HashMap<String, Map<String, String>>();

        Map<String,String> mainList = new HashMap<String, String>();
        Map<String,String> subList = new HashMap<String, String>();

        Attributes[] attributes = productSerialList.get(position).getAttributes();

        // For each key, the first attribute whose name matches wins, and keys with no match are
        // left out. The label is looked up by the exact key. A key with no label is stored under a
        // null map key, so if two such keys match, the later value replaces the earlier one.
        for(int i = 0; i < mainKeyList.size(); i++) {
            for(int j = 0; j < attributes.length; j++){
                if(mainKeyList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
                    mainList.put(labelNamesMap.get(mainKeyList.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        for(int i = 0; i < subKeyList.size(); i++) {
            for(int j = 0; j < attributes.length; j++){
                if(subKeyList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
                    subList.put(labelNamesMap.get(subKeyList.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        // The card data map holds the two groups under the names "main" and "sub".
        lookUpCardDataMap.put("main", mainList);
        lookUpCardDataMap.put("sub", subList);
        searchLookUpCardData.setCardData(lookUpCardDataMap);

        CardLayout cardLayout = new CardLayout();
        LinearLayout homeListLayout = cardLayout.getLookUpCardLayout(activity, searchLookUpCardData, mzLookUpSearchCardProperties);
        mainLayout.addView(homeListLayout);
    }

    //initBrandPropertiesObject: to retrieve the branding properties object in the adapter
    private void initBrandPropertiesObject(){

        // The branding manager is asked for properties by the fully qualified class name, and the
        // result is cast to that type.
        mzLookUpSearchCardProperties = (MZLookUpSearchCardProperties) ServicePlanSpecs.getServicePlanSpecsInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLookUpSearchCardProperties");

        if (mzLookUpSearchCardProperties == null) {
            mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
        }
    }
}
