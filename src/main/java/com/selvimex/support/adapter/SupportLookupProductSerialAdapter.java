/*
 * Shows each product-serial result as a card built from that result's attributes. The constructor
 * stores the result list, a label map and a JSON string that names which attribute keys go in a
 * card's main and sub sections. It then loads the branding card properties. For each row, getView
 * inflates the result layout, and populateRow parses the JSON, picks the matching attribute
 * values, labels them through the label map and passes them to CardLayout, whose card is added to
 * the row.
 */
package com.selvimex.support.adapter;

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
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportLookupProductSerialAdapter extends ArrayAdapter<HomeList> {
	
    private Activity activity;
    private int rowLayout;
    String jsonString;
    private ArrayList<HomeList> productSerialList;
    private HashMap<String, String> labelNamesMap;

    /**
     * Replaced in the constructor by the configured branding properties, or by a fresh default
     * instance when none are returned.
     */
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
    
	public SupportLookupProductSerialAdapter(Activity activity,
			ArrayList<HomeList> aListProductSerialList, HashMap<String, String> aLabelNamesMap, String aJsonString) {

		super(activity, R.layout.support_layout_global_search_results_display, aListProductSerialList);
		this.activity = activity;
		this.rowLayout = R.layout.support_layout_global_search_results_display;
		this.productSerialList = aListProductSerialList; 
		this.labelNamesMap = aLabelNamesMap;
		this.jsonString = aJsonString;

		initBrandPropertiesObject();

	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	// A new row is inflated on every call and convertView is not used, so each call adds
    	// exactly one card to a fresh layout.
    	View view = activity.getLayoutInflater().inflate(rowLayout, parent, false);
    	
    	populateRow(view, position);
    		
    	return view;
    }

	/**
	 * Function to populate row.
	 * 
	 * @param view
	 * @param position
	 */
	private void populateRow(View view, int position) {
		LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);

		{
			Gson gson = new Gson();
			// Parsed on each row; its main and sub key lists decide which attributes appear and in
			// which section of the card.
			LookUpSearchDisplayKeys lookUpSearchDisplayKeys = gson.fromJson(jsonString, LookUpSearchDisplayKeys.class);
			List<Key> lookUpSearchMainList = lookUpSearchDisplayKeys.getMain();
			List<Key> lookUpSearchSubList = lookUpSearchDisplayKeys.getSub();

		    SearchCardData searchLookUpCardData = new SearchCardData();
		    Map<String, Map<String, String>> lookUpDataMap = new HashMap<String, Map<String, String>>();

			Map<String, String> mainData = new HashMap<String, String>();
			Map<String, String> subData = new HashMap<String, String>();

			Attributes[] attributes = productSerialList.get(position).getAttributes();
			
		    // Each configured key takes the first attribute whose name matches it ignoring case,
		    // and the value is stored under the key's label from labelNamesMap. For example, key
		    // "serial" with label "Serial No" and attribute SERIAL=123 gives the main entry
		    // "Serial No" -> "123". A key with no matching attribute adds nothing, and keys that
		    // share a label, or have none, overwrite each other.
		    for (int i = 0; i < lookUpSearchMainList.size(); i++) {
		    	for (int j = 0; j < attributes.length; j++) {
					if (lookUpSearchMainList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
						mainData.put(labelNamesMap.get(lookUpSearchMainList.get(i).getKey()), attributes[j].getValue());
						break;
					}
				}
			}
			// Same matching as the main section, filling the sub section instead.
			for (int i = 0; i < lookUpSearchSubList.size(); i++) {
		    	for (int j = 0; j < attributes.length; j++) {
					if (lookUpSearchSubList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
						subData.put(labelNamesMap.get(lookUpSearchSubList.get(i).getKey()), attributes[j].getValue());
						break;
					}
				}
			}

			// Both sections go to the card builder in this one map, under the fixed names "main"
			// and "sub".
			lookUpDataMap.put("main", mainData);
			lookUpDataMap.put("sub", subData);
			searchLookUpCardData.setCardData(lookUpDataMap);

            CardLayout cardLayout = new CardLayout();
            LinearLayout linearLayout = cardLayout.getLookUpCardLayout(activity, searchLookUpCardData, mzLookUpSearchCardProperties);
            mainLayout.addView(linearLayout);
			
		}

		
	}
	
    /** This function will get the branding properties.
	 */
	private void initBrandPropertiesObject() {
		// Fully qualified class name passed to the brand manager as the lookup key for these
		// properties.
		String brandPropertiesClassNameWithPkg = "com.selvimex.domain.branding.MZLookUpSearchCardProperties";
	
		// Get the branding properties 
		
		mzLookUpSearchCardProperties = (MZLookUpSearchCardProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(brandPropertiesClassNameWithPkg);
	
		// Fall back to default properties when none are configured
		if(mzLookUpSearchCardProperties == null){
			mzLookUpSearchCardProperties= new MZLookUpSearchCardProperties();
		}
		
	}

}
