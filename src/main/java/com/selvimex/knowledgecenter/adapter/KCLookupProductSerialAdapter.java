/*
 * Renders each HomeList as a lookup card. A display-key JSON names which attributes go in the
 * card's main and sub sections, a label map turns each key into its caption, and CardLayout draws
 * the result with branding properties fetched once in the constructor. getView inflates a new row
 * for every position and populateRow fills it, so no row is reused.
 */
package com.selvimex.knowledgecenter.adapter;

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
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KCLookupProductSerialAdapter extends ArrayAdapter<HomeList> {

    /**
     * Must be non-null before initBrandPropertiesObject runs, because its class name is the lookup
     * key; this default instance also stands in when no branding is registered.
     */
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties=new MZLookUpSearchCardProperties();
    private Activity activity;
    private ArrayList<HomeList> productSerialList;
    private HashMap<String,String> labelNamesMap;
    private int rowLayout;
    /**
     * Display-key JSON holding the main and sub key lists; populateRow parses it again for every
     * row.
     */
    String jsonString;
    public KCLookupProductSerialAdapter(Activity context, ArrayList<HomeList> productSerialList,
                                        HashMap<String,String> labelNamesMap,String jsonString) {
        super(context, R.layout.layout_global_search_results_display, productSerialList);
        this.activity = context;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap=labelNamesMap;
        this.jsonString=jsonString;
        initBrandPropertiesObject();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time, so the card added in
        // populateRow never lands next to one from a previous position.
        convertView = activity.getLayoutInflater().inflate(this.rowLayout, parent, false);
        this.populateRow(convertView, position);
        return convertView;
    }

    private void populateRow(View view, int position) {
        // Build the main/sub label-value maps for this row and render them as a card
        LinearLayout mainLayout=(LinearLayout) view.findViewById(R.id.mainHomeListLayout);

        Gson gson = new Gson();

        LookUpSearchDisplayKeys lookUpSearchDisplayKeys=gson.fromJson(jsonString,LookUpSearchDisplayKeys.class);

        List<Key> mainKeysList=lookUpSearchDisplayKeys.getMain();
        List<Key>subKeysList=lookUpSearchDisplayKeys.getSub();
        SearchCardData searchLookUpCardData=new SearchCardData();
        Map<String,String> mainDataMap,subDataMap;
        Map<String,Map<String,String>> lookUpDataMap=new HashMap<String,Map<String,String>>();

        mainDataMap=new HashMap<String,String>();
        subDataMap=new HashMap<String,String>();
        // Attribute names are matched to keys ignoring case, but labelNamesMap is looked up with
        // the key's exact text. A key missing from that map gives a null label, and keys with
        // equal labels overwrite each other in the HashMap.
        Attributes[] attributes=productSerialList.get(position).getAttributes();

        for(int i=0;i<mainKeysList.size();i++)
        {
            for(int j=0;j<attributes.length;j++)
            {
                // The break keeps only the first matching attribute; e.g. key "serial" against
                // attributes [Serial=A1, SERIAL=B2] yields A1.
                if(mainKeysList.get(i).getKey().equalsIgnoreCase(attributes[j].getName()))
                {
                     mainDataMap.put(labelNamesMap.get(mainKeysList.get(i).getKey()),
                            attributes[j].getValue());
                    break;
                }

            }

        }
        for(int i=0;i<subKeysList.size();i++)
        {
            for(int j=0;j<attributes.length;j++)
            {
                if(subKeysList.get(i).getKey().equalsIgnoreCase(attributes[j].getName()))
                {
                    subDataMap.put(labelNamesMap.get(subKeysList.get(i).getKey()),
                            attributes[j].getValue());
                    break;
                }

            }
        }

        // CardLayout receives the two sections under "main" and "sub"; keys that matched no
        // attribute are simply absent from them.
        lookUpDataMap.put("main",mainDataMap);
        lookUpDataMap.put("sub",subDataMap);
        searchLookUpCardData.setCardData(lookUpDataMap);

        LinearLayout linearLayout=  new CardLayout().getLookUpCardLayout(activity,searchLookUpCardData,mzLookUpSearchCardProperties);
        mainLayout.addView(linearLayout);
    }

    private void initBrandPropertiesObject()
    {
        // Branding is looked up by the fully qualified class name of MZLookUpSearchCardProperties
        // and cast to that type.
        mzLookUpSearchCardProperties=(MZLookUpSearchCardProperties)
                KnowledgeCenterSpecs.getInstance().brandManager
                        .getBrandingProperties(mzLookUpSearchCardProperties.getClass().getName());
        if (mzLookUpSearchCardProperties == null)
            mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
    }


}
