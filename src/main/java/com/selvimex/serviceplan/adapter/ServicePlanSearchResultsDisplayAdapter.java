/*
 * Renders each HomeList item as a branded card. The constructor stores the items, a map from
 * attribute key to display label, and a JSON string naming the header and body keys, then loads
 * branding properties. getView reuses rows through a ViewHolder, and populateRow parses the JSON,
 * picks matching attributes from the item, groups them under "header" and "body" with display
 * labels as keys, and swaps a newly built CardLayout card into the row container. The value of the
 * attribute named "master_Status" is passed to the card builder.
 */
package com.selvimex.serviceplan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicePlanSearchResultsDisplayAdapter extends ArrayAdapter<HomeList>{

    /**
     * Outer keys of the card map that populateRow hands to SearchCardData.
     */
    public static final String SP_LABEL_HEADER = "header";
    
    public static final String SP_LABEL_BODY = "body";
    
    /**
     * Holds defaults until the constructor swaps in the branded instance.
     */
    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties= new MZGlobalSearchCardBrandProperties();
    
    private Activity activity;

    private ArrayList<HomeList> servicePlanList;

    private int rowLayout;
    
    private HashMap<String, String> labelNamesMap;
    
    /**
     * Parsed into DisplayKeys again each time a row is filled.
     */
    String jsonString;

    public ServicePlanSearchResultsDisplayAdapter(Activity activity, ArrayList<HomeList> servicePlanList,HashMap<String, String> labelNamesMap,String jsonString) 
    {
        // The same list goes to the superclass, so the row count follows servicePlanList.
        super(activity, R.layout.service_plan_search_results_display, servicePlanList);
        this.activity = activity;
        rowLayout = R.layout.service_plan_search_results_display;
        this.servicePlanList = servicePlanList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString= jsonString;
        
        initBrandPropertiesObject();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder viewHolder;

        // Views are looked up and tagged only when a row is inflated; recycled rows get their
        // holder back from the tag.
        if(convertView == null)
        {
            convertView = activity.getLayoutInflater().inflate(rowLayout, parent,false);
            viewHolder = new ViewHolder();
            
            viewHolder.mainLayout = (LinearLayout)convertView.findViewById(R.id.mainHomeListLayout);
            viewHolder.lineView = convertView.findViewById(R.id.lower_view_in_search);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        populateRow(viewHolder,position);
        return convertView;

    }
    
    private void populateRow(ViewHolder viewHolder,int position)
    {   
        DisplayKeys displayKeys = new Gson().fromJson(jsonString, DisplayKeys.class);
        
        List<Key> headerList = displayKeys.getHeader();
        List<Key> bodyList = displayKeys.getBody();
        
        SearchCardData searchCardData = new SearchCardData();
        
        Map<String, Map<String, String>> cardData = new HashMap<String, Map<String,String>>();
        Map<String,String> headerData = new HashMap<String,String>();
        Map<String,String> bodyData = new HashMap<String,String>();
        
        //Fetch the attributes of current homeList item
        Attributes[] attributes = servicePlanList.get(position).getAttributes();
        // Stays null when no attribute is named "master_Status" in any letter case; the first
        // match wins.
        String status = null;

        // Fetching status
        for (int j=0;j<attributes.length;j++)
        {
            if(attributes[j].getName().equalsIgnoreCase("master_Status")) {
            	status = attributes[j].getValue();
            	break;
            }
        }
        
        //Processing header fields
        for (int i=0;i<headerList.size();i++)
        {
            for (int j=0;j<attributes.length;j++)
            {
                // Keys match names without regard to case, and the first matching attribute wins.
                // The stored key is the display label from labelNamesMap, so keys with no label
                // share the null key and the last one overwrites the others, and two keys with the
                // same label keep only the later value.
                if(headerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    headerData.put(labelNamesMap.get(headerList.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }
        
        //Processing body fields
        for (int i=0;i< bodyList.size();i++)
        {
            for (int j=0;j<attributes.length;j++)
            {
                // Body keys follow the same matching and label rules as the header keys.
                if(bodyList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                	bodyData.put(labelNamesMap.get(bodyList.get(i).getKey()), attributes[j].getValue());
                	break;
                }
            }
        }
        
        cardData.put(SP_LABEL_HEADER, headerData);
        cardData.put(SP_LABEL_BODY, bodyData);
        
        System.out.print(cardData);
        
        searchCardData.setCardData(cardData);
    
        // The card is built from the card map, the branding and the status; the last argument is
        // null.
        LinearLayout linearLayout = new CardLayout().getCardLayout(activity, searchCardData,mzGlobalSearchCardBrandProperties,status,null);
                
        // A recycled container still holds the previous row's card, so without this the cards
        // would stack up.
        viewHolder.mainLayout.removeAllViews();
        
        // The separator is hidden on every row.
        viewHolder.lineView.setVisibility(View.GONE);
        
        viewHolder.mainLayout.addView(linearLayout);
    }

    
    /**
     * Loads the search card brand properties, falling back to defaults
     */
    private void initBrandPropertiesObject() {
    	
    	// The branding lookup is by the class's fully qualified name, and its result is cast to
    	// this type.
    	mzGlobalSearchCardBrandProperties = (MZGlobalSearchCardBrandProperties)ServicePlanSpecs.getServicePlanSpecsInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties");
		if(mzGlobalSearchCardBrandProperties==null)
			mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties(); //Initialize default values
        
    }
    
    /**
     * Caches the card container and separator of one row so findViewById runs only when a row is
     * inflated.
     */
    class ViewHolder {

    	LinearLayout mainLayout;
    	
    	View lineView;
        
    }

}
