package com.selvimex.productfilter.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.search.FacetResponse;

import java.util.HashMap;

/**
 * Own implementation of ListAdapter that uses a layout
 * (see facet_list_item.xml) containing two text views for each list item.
 *
 */
public class FacetsListAdapter extends BaseAdapter
{	
	LayoutInflater inflater;
	Context context;
	FacetResponse facetArr[];
	ResultAttribute resAttrArray[];
	HomeList zeroHomeList;
	TextView facetNameTxt,facetCatSelTxt;
	Typeface typeFace;
	HashMap<String , String > selectedFacetsList;
	
	/**
	 * selectedPos starts at 0, so row 0 is highlighted until setSelection is called.
	 */
	private static final int NOT_SELECTED = 0;
	/**
	 * -1 matches no position, so setting it leaves every row unhighlighted.
	 */
	private static final int QUERY_SELECTED = -1;
	private int	selectedPos = NOT_SELECTED;
	
	/**
	 * FacetsListAdapter Constructor
	 */
	public FacetsListAdapter(Context context, FacetResponse []facetArr, ResultAttribute []resAttrArray,HashMap<String , String > selectedFacetsList,HomeList homeList,Typeface typeFace)
	{
		super();
		this.context = context;
		this.facetArr = facetArr;
		this.resAttrArray = resAttrArray;
		this.selectedFacetsList = selectedFacetsList;
		this.typeFace = typeFace;
		zeroHomeList = homeList;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Implementation of BaseAdapter Method
	 */
	@Override
	public int getCount()
	{
		return facetArr!=null ? facetArr.length : 0;
	}
	
	/**
	 * Implementation of BaseAdapter Method
	 */
	@Override
	public Object getItem(int position) 
	{
		return facetArr!=null ? facetArr[position] : position;
	}
	
	/**
	 * Implementation of BaseAdapter Method
	 */
	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * Custom method for getting the view.
	 * Overriding default method getView() in BaseAdapter
	*/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{		
		// Inflate the layout with a custom layout(see layout facet_list_item)
		View layout = inflater.inflate(R.layout.facet_list_item, parent, false);			
		
		// Get reference to the TextView to set the facet name
		facetNameTxt = (TextView) layout.findViewById(R.id.facetNameTxt);
		facetNameTxt.setText(getDisplayString(facetArr[position].getName()));
		
		// Get reference to the TextView indicating a selection within the facet
		facetCatSelTxt = (TextView) layout.findViewById(R.id.facetCatSelTxt);
		facetCatSelTxt.setTypeface(typeFace);
		// The indicator shows when the selection map has an entry under this exact facet name; the
		// lookup is case-sensitive.
		if(selectedFacetsList.containsKey(facetArr[position].getName()))
			facetCatSelTxt.setVisibility(View.VISIBLE);
		else
			facetCatSelTxt.setVisibility(View.INVISIBLE);
			
		//Code for setting the background color for the selected item indicator on left side
		if(position == selectedPos){
			// The selected row swaps the background and text colors of the unselected rows.
			layout.setBackgroundColor(context.getResources().getColor(R.color.facet_result_listview_bg_color));
			facetNameTxt.setTextColor(context.getResources().getColor(R.color.facet_list_unselected_color));			
		} else{
			layout.setBackgroundColor(context.getResources().getColor(R.color.facet_list_unselected_color));
			facetNameTxt.setTextColor(context.getResources().getColor(R.color.facet_result_listview_bg_color));
		}

		return layout;		
	}
	
	private String getDisplayString(String inCode)
	{
		String outStr = inCode;
		if(resAttrArray != null)
		{
			// The suffix after the last underscore is dropped, e.g. "brand_12" becomes "brand".
			// Either form may match an attribute name, and the first match wins.
			if(inCode.contains("_"))
				inCode = inCode.substring(0,inCode.lastIndexOf('_'));
			for(int i=0;i<resAttrArray.length;i++)
			{			
				if(outStr.equalsIgnoreCase(resAttrArray[i].getName()) || inCode.equalsIgnoreCase(resAttrArray[i].getName()))
				{
					return resAttrArray[i].getLabel();
				}
			}
			// The fallback receives the original code.
			return getDefaultLable(outStr);
		}
		else 
		{
			return getDefaultLable(inCode);
		}
		
	}
	
	private String getDefaultLable(String inCode)
	{
		String incodeLower = inCode.toLowerCase();	
		// Order matters because "product" and "source" are substrings of "productline" and
		// "resourcetype". For example, "productline" must be tested before "product" to yield
		// "Product Line". A code that matches nothing is returned as is.
		if(incodeLower.contains("businessarea"))
			inCode = "Business Area";
		else if(incodeLower.contains("productline"))
			inCode = "Product Line";
		else if(incodeLower.contains("product"))
			inCode = "Product Name";
		else if(incodeLower.contains("resourcetype"))
			inCode  = "Resource Type";
		else if(incodeLower.contains("source"))
			inCode  = "Source";
		else if(incodeLower.contains("language"))
			inCode  = "Language";		
		else if(incodeLower.trim().contains("master_entitystatus"))
			inCode = "Status";	
		else if(incodeLower.trim().contains("documenttypes"))				
			inCode = "Document Type";			
		return inCode;
	}
	
	public void updateFacetList(FacetResponse newFacetAttrs[],HomeList newHomeList){				
		zeroHomeList	 = newHomeList;
		facetArr = newFacetAttrs;		
 		notifyDataSetChanged();
	}

	public void setSelection(int position) {
		// Passing QUERY_SELECTED clears the highlight; the list redraws either way.
		selectedPos = position;
		notifyDataSetChanged();		
	}
}
