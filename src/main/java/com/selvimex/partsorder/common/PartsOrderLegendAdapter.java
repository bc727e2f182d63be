/*
 * Fills a legend list: each row shows a colored glyph drawn in a custom font, a label and a count.
 * The keys are copied once from the map when the adapter is built, and row position indexes both
 * that key list and the color array. Each row view is tagged with a Map.Entry that reads its count
 * from the map when asked.
 */
package com.selvimex.partsorder.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.partscatalog.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartsOrderLegendAdapter extends BaseAdapter {
	Activity context;
	int colrsArray[];
	Map<String, Long> nonZerofacetRespValMap;

	private List<String> keyArr = new ArrayList<String>();
	LayoutInflater inflater;

	TextView legendColorFont;
	TextView facetName;
	TextView facetValue;
	

	Typeface typeFace = null;

	public PartsOrderLegendAdapter(Activity context,
			Map<String, Long> nonZerofacetRespValMap, int[] colrsArray) {
		super();
		this.context = context;
		this.nonZerofacetRespValMap =nonZerofacetRespValMap;

		this.colrsArray = colrsArray;

		// The key order is whatever order the map iterates in, and the colors follow that order.
		// Keys added to the map later are not counted.
		keyArr.addAll(nonZerofacetRespValMap.keySet());


		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		// The font is loaded from assets once per adapter rather than for every row.
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
	}

	@Override
	public int getCount() {
		return keyArr != null ? keyArr.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return keyArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final View view;

		view = this.inflater.inflate(R.layout.legend_item_layout, parent, false);
		legendColorFont = (TextView) view
				.findViewById(R.id.legendColorFont);

		facetName = (TextView) view
				.findViewById(R.id.facetName);
		
		facetValue = (TextView) view
				.findViewById(R.id.facetValue);
		
		legendColorFont.setTypeface(typeFace);
		// The array holds color resource ids read through getColor, so row 0 takes colrsArray[0].
		legendColorFont.setTextColor(this.context.getResources().getColor(colrsArray[position]));

		facetName.setText(modifyToLabel(keyArr.get(position)));	
		
		// Prefixing "" passes a String, because setText with an int would be treated as a resource
		// id. intValue drops the high bits of counts above the int range.
		facetValue.setText(""+nonZerofacetRespValMap.get(keyArr.get(position)).intValue());
		
		// Key/count pair of this row, kept as the view's tag
		Map.Entry<String, Long> entry = new Map.Entry<String, Long>() {
			
			@Override
			public String getKey() {
				
				return keyArr.get(position);
			}

			@Override
			public Long getValue() {
				
				return nonZerofacetRespValMap.get(keyArr.get(position));
			}

			@Override
			public Long setValue(Long arg0) {
				
				return null;
			}
		};
		

		
		// Code that handles a row can read the row's key and current count back from this tag.
		view.setTag(entry);

		return view;
	}
	
	private String modifyToLabel(String inLable){
		
		// Only two raw keys get display labels: "NeedInfo" becomes "Need Info", while "Closed" is
		// returned unchanged.
		if(inLable.equalsIgnoreCase("In_Process")){
			inLable="In Process";
		}else if(inLable.equalsIgnoreCase("NeedInfo")){
			inLable="Need Info";
		}
		return inLable;
	}

}
