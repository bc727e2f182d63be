/*
 * Shows the values of one facet, picked by index from an array of facets, as rows of "value -
 * count", sorted without regard to case. Each row has a clear control that is visible only when
 * its value is in the selection map. The selection and query maps are the caller's own objects.
 * Clearing removes entries from the selection map, then hands both maps to the filter activity to
 * refresh the results. The updateResultsList overloads rebuild the sorted keys and counts for a
 * new index or array, then redraw.
 */
package com.selvimex.productfilter.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.search.FacetResponse;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.FilterResultsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Own implementation of ListAdapter that uses a layout
 * (see facet_result_item.xml) containing two text views for each list item.
 *
 */
public class FacetResultsListAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	TextView facetResultNameTxt,facetResClearTxt;
	String key;
	Typeface typeFace;
	/**
	 * Facets that can be shown; selectedIndex chooses which one's values fill the list.
	 */
	FacetResponse facetArr[];	
	int selectedIndex = 0;
	/**
	 * Keys are facet names and values are the selected facet values, going by how getView and the
	 * clear handler match against them.
	 */
	HashMap<String , String > selectedFacetsList;
	public Map<String, Long> facetValues;
	/**
	 * Value keys of the selected facet in sorted order; a row position indexes into this list.
	 */
	private List<String> keyArr;
	FilterResultsActivity filterActivity;
	HashMap<String , String > selectedQueryList;

	//Context available to this Adapter
	Activity context;

	/**
	 * Read once at construction; when true, row labels go through getAgcoStatusValue instead of
	 * showing the raw key.
	 */
	boolean isAAGCO_Client;
	
	/**
	 * Implementation of BaseAdapter Constructor
	 */
	public FacetResultsListAdapter(Activity context, FacetResponse facetArr[], int SelectedIndex,HashMap<String, String> selectedFacetsList,HashMap<String , String > selectedQueryList,FilterResultsActivity filterActivity,Typeface typeFace)
	{
		super();
		keyArr = new ArrayList<String>();
		facetValues = new HashMap<String, Long>();
		this.context = context;
		this.facetArr = facetArr;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                
		selectedIndex = SelectedIndex;
		
		if(facetArr != null){
			// With a null facetArr, keyArr stays empty and getCount returns 0; otherwise
			// SelectedIndex must be a valid index into facetArr.
			keyArr.addAll(facetArr[SelectedIndex].getValues().keySet());                  
			// For example, "cherry", "Apple", "banana" become "Apple", "banana", "cherry".
			Collections.sort(keyArr, String.CASE_INSENSITIVE_ORDER);	
			facetValues = facetArr[SelectedIndex].getValues();
		}
		
		this.selectedFacetsList = selectedFacetsList;
		this.filterActivity = filterActivity;		
		this.typeFace = typeFace;
		this.selectedQueryList = selectedQueryList;		
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_AGCO_CLIENT");


	}
	/**
	 * Implementation of BaseAdapter Method
	 */
	@Override
	public int getCount() {
		return keyArr!=null ? keyArr.size() : 0;
	}
	
	/**
	 * Implementation of BaseAdapter Method
	 */
	@Override
	public Object getItem(int position) {
		// Gives the value key string for a row, matching what getView shows.
		return keyArr!=null ? keyArr.get(position) : position;
	}
	
	/**
	 * Implementation of BaseAdapter Method
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Custom method for getting the view.
	 * Overriding default method getView() in BaseAdapter
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{		
		//Inflate the layout with a custom layout(see layout facet_result_item)				
		View layout = inflater.inflate(R.layout.facet_result_item, parent, false);		
		
		//Get reference to the TextView to set result facet details
		facetResultNameTxt = (TextView) layout.findViewById(R.id.facetResTxt);		

		//Get reference to the TextView used to clear the selection
		facetResClearTxt = (TextView) layout.findViewById(R.id.facetResClearTxt);
		facetResClearTxt.setTypeface(typeFace);

		// The key field is overwritten on every bind, so the click handler reads the row's key
		// from the view tag set below instead.
		key = keyArr.get(position);
		if(isAAGCO_Client){
			// A value with code "x" and count 12 shows as "x - 12", or as the catalog name for "x"
			// if one is found.
			facetResultNameTxt.setText(getAgcoStatusValue(key)+" - "+String.valueOf(facetValues.get(key)));		
		}else{
			facetResultNameTxt.setText(key+" - "+String.valueOf(facetValues.get(key)));
		}
		//Show the clear option only for values that are currently selected
		if(selectedFacetsList.containsValue(key))
		{
			facetResClearTxt.setVisibility(View.VISIBLE);
		}
		else
		{
			facetResClearTxt.setVisibility(View.INVISIBLE);
		}

		// Carries this row's own key to the shared click logic.
		facetResClearTxt.setTag(this.key);

		facetResClearTxt.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				String key= (String) v.getTag();				
				Iterator<Map.Entry<String, String>> it;
				// With this feature on, clearing removes every selection of this facet and of all
				// facets at later positions. Otherwise, or on a row left from facets since cleared,
				// only entries whose value equals this key, ignoring case, are removed.
				if(facetArr != null && AccessControlManager.getInstance().isFeatureIncluded(FacetResultsListAdapter.this.context, "FILTER_CHANGES_BASED_ON_FACET_POSITION"))					{
					String FacetName=facetArr[selectedIndex].getName();
					// Finds where this facet sits in the activity's full facet array; clearing
					// starts from that position.
					int pseudopostion=FilterResultsActivity.getInstance().getActualPositionOfSelectedIndex(FacetName);
					FacetResponse facetAllArray[]=FilterResultsActivity.getInstance().facetALLRespArray;

					//Clear the selections of this facet and of every facet after it
					if(facetAllArray !=null && facetAllArray.length >pseudopostion)
					{
						// For example, with position 2 and five facets, selections for the facets
						// at positions 2, 3 and 4 are removed.
						for(int i =pseudopostion;i<facetAllArray.length;i++)
						{						
							if(facetAllArray[i] !=null)
							{
								it = selectedFacetsList.entrySet().iterator();
								while(it.hasNext())
								{ 
									Map.Entry<String, String> pairs = it.next();				    
									if((pairs.getKey()).equalsIgnoreCase(facetAllArray[i].getName()))
									{
										// Removing through the iterator lets the map change while
										// it is being walked.
										it.remove(); 
									}

								}
							}
						}
					}
				}			
				else
				{
					it = selectedFacetsList.entrySet().iterator();
					while(it.hasNext())
					{ 
						Map.Entry<String, String> pairs = it.next();				    
						// Here matching is by selected value, while the feature path above matches
						// by facet name.
						if((pairs.getValue()).equalsIgnoreCase(key))			    
						{
							it.remove(); 
						}
					}
				}

				// The results and facets are reloaded from the updated selection map.
				filterActivity.getSearchResultsUpdateFacets(selectedFacetsList, selectedQueryList);
			}

		});
		layout.setTag(key);
		// Stores the row's count under a second tag key, apart from the plain key tag.
		layout.setTag(R.layout.facet_result_item, facetValues.get(key));
		return layout;
	}
	
	/**
	 * Returns the entry name from the first "SRStatus" catalog whose entry code equals the key,
	 * ignoring case. With no catalog, no match, or an exception, the key comes back unchanged. It
	 * runs for each bound row, so the catalog is read on every getView.
	 */
	private String getAgcoStatusValue(String key) {
		String facetKey = key;
		List<CatalogEntryCaches> statusEntryCrashes = new ArrayList<CatalogEntryCaches>();
		List<CatalogItem> catalogListFromDB =  new ArrayList<CatalogItem>();

		try{
				
			catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SRStatus", context);
			
			if( catalogListFromDB!= null && catalogListFromDB.size() > 0 )
				statusEntryCrashes =	catalogListFromDB.get(0).getCatalogEntryCaches();
			
			if( statusEntryCrashes != null && statusEntryCrashes.size() > 0 )
			{
				for (int i = 0; i < statusEntryCrashes.size(); i++) {
						if(statusEntryCrashes.get(i) != null && statusEntryCrashes.get(i).getEntryCode() != null && statusEntryCrashes.get(i).getEntryCode().equalsIgnoreCase(key)){
							facetKey = statusEntryCrashes.get(i).getEntryName();
							break;							
							}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return facetKey;
	}
	/**
	 * Uses the current facetArr, which must be non-null and hold this index.
	 */
	public void updateResultsList(int selectedIndex) 
	{
		this.selectedIndex=selectedIndex;		
		keyArr = new ArrayList<String>();
		// A new list is built, not the old one cleared, so the adapter never holds a half-filled
		// list.
		keyArr.addAll(facetArr[selectedIndex].getValues().keySet());                  
		Collections.sort(keyArr, String.CASE_INSENSITIVE_ORDER);
		facetValues = facetArr[selectedIndex].getValues();

		notifyDataSetChanged();		
	}
	
	public void updateResultsList(int selectedIndex,FacetResponse facetArr[]) 
	{
		this.selectedIndex=selectedIndex;		
		this.facetArr = facetArr;
		keyArr = new ArrayList<String>();
		keyArr.addAll(facetArr[selectedIndex].getValues().keySet());                  
		Collections.sort(keyArr, String.CASE_INSENSITIVE_ORDER);
		facetValues = facetArr[selectedIndex].getValues();

		notifyDataSetChanged();		
	}
	
	
	public void updateResultsList(String selectedFacetName,FacetResponse facetArr[]) 
	{
		if(facetArr !=null){
			for(int i=0;i<facetArr.length;i++)
			{
				// If several names match, the last one wins; if none match, the previous
				// selectedIndex is kept and must still be valid for the new array.
				if (facetArr[i].getName().equalsIgnoreCase(selectedFacetName))
				{
					this.selectedIndex =i;
				}
			}

			this.facetArr = facetArr;

			keyArr = new ArrayList<String>();
			keyArr.addAll(facetArr[selectedIndex].getValues().keySet());                  
			Collections.sort(keyArr, String.CASE_INSENSITIVE_ORDER);
			facetValues = facetArr[selectedIndex].getValues();

			notifyDataSetChanged();	
		}else{
			// A null array empties the list, so getCount returns 0.
			this.facetArr = null;
			keyArr = new ArrayList<String>();
			facetValues = new HashMap<String, Long>();
			notifyDataSetChanged();	
		}
	}
	
}
