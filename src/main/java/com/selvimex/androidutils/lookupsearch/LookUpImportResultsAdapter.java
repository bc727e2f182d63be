/*
 * Builds one list row per HomeList record, filling four text fields from the record's attributes
 * and showing or hiding an expanded section. For each row, jsonString is parsed into
 * LookUpSearchDisplayKeys. Its main and sub key lists choose which attributes are read, matched to
 * attribute names ignoring case. labelNamesMap turns each key into the label used as the map key.
 * The record's own isExpanded attribute, when it is Y, makes the expanded layout visible and sets
 * the arrow's text on click.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.domain.branding.MZLookUpSearchCardProperties;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.LookUpSearchDisplayKeys;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookUpImportResultsAdapter extends ArrayAdapter<HomeList>{

	private Activity activity;
	private int rowLayout;
	/**
	 * The same list is given to the ArrayAdapter superclass, which takes its row count from it.
	 */
	private ArrayList<HomeList> productSerialList;
	public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
	private Typeface typeFace;
	private HashMap<String, String> labelNamesMap;
	String jsonString;
	public LookUpImportResultsAdapter(Activity activity,
			ArrayList<HomeList> productSerialList, HashMap<String, String> labelNamesMap, String jsonString) {
		super(activity,R.layout.import_lookup_item_layout, productSerialList);
		this.activity = activity;
		this.rowLayout = R.layout.import_lookup_item_layout;
		this.productSerialList = productSerialList;
		this.labelNamesMap = labelNamesMap;
		this.jsonString = jsonString;
		typeFace = Typeface.createFromAsset(activity.getAssets(),"fonts/ccmize.ttf");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each call binds the
		// row from scratch.
		View view = activity.getLayoutInflater().inflate(rowLayout,parent,false);
		TextView img_arrow_down =  (TextView) view.findViewById(R.id.img_arrow_down); 
		populateRow(view, position, img_arrow_down); 
		return view;
	}

	private void populateRow(View view, final int position, TextView img_arrow_down) {
		// Parsed again for every row, so jsonString must hold a main list; sub may be absent.
		LookUpSearchDisplayKeys displayKeys = new Gson().fromJson(jsonString, LookUpSearchDisplayKeys.class);
		String isExpStr = getValueForAttr(productSerialList.get(position),"isExpanded");

		List<Key> mainList = displayKeys.getMain();
		List<Key> subList = displayKeys.getSub();

		Map<String, String> mainData = new HashMap<String, String>();
		Map<String, String> subData = new HashMap<String, String>();

		// A record without attributes uses an empty array, so the loops below add nothing and all
		// four fields keep the layout's defaults.
		Attributes[] attributes = productSerialList.get(position).getAttributes() != null ? productSerialList.get(position).getAttributes() : new Attributes[0];
		for(int i=0;i<mainList.size();i++){
			for(int j=0;j<attributes.length;j++){
				// Only the first attribute whose name matches the key is taken, and break ends the
				// search; a key with no matching attribute adds no entry.
				if(mainList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
					// Keys are stored under their label, so two keys mapped to the same label keep
					// only the later value, and a key missing from labelNamesMap is stored under
					// null.
					mainData.put(labelNamesMap.get(mainList.get(i).getKey()), attributes[j].getValue());
					break;
				}
			}
		}
		if(subList != null && subList.size() > 0){

			for(int i=0;i<subList.size();i++){
				for(int j=0;j<attributes.length;j++){
					if(subList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
						subData.put(labelNamesMap.get(subList.get(i).getKey()), attributes[j].getValue());
						break;
					}
				}
			}
		}
		
		TextView import_txt_idnum = (TextView) view.findViewById(R.id.import_txt_idnum); 
		TextView import_txt_status = (TextView) view.findViewById(R.id.import_txt_status); 
		TextView import_txt_by_name = (TextView) view.findViewById(R.id.import_txt_by_name); 
		TextView import_txt_amt = (TextView) view.findViewById(R.id.import_txt_amt); 
		// Fields are filled only when both maps hold at least two entries; for example, two main
		// matches and one sub match leave all four fields untouched. Values are looked up again by
		// the label of the first two keys in each list.
		if(mainData != null && mainData.size() > 1 && subData != null && subData.size() > 1){
			import_txt_idnum.setText(mainData.get(labelNamesMap.get(mainList.get(0).getKey())));
			import_txt_status.setText(mainData.get(labelNamesMap.get(mainList.get(1).getKey())));
			import_txt_by_name.setText(subData.get(labelNamesMap.get(subList.get(0).getKey())));
			import_txt_amt.setText(subData.get(labelNamesMap.get(subList.get(1).getKey())));
		}
		
		img_arrow_down.setTypeface(typeFace);
		img_arrow_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View i) {
				// isExpanded is read again at click time instead of reusing the value captured
				// when the row was built.
				String isExpStr = getValueForAttr(productSerialList.get(position),"isExpanded");
				if(isExpStr != null && isExpStr.trim().equalsIgnoreCase("Y")){
					((TextView)i).setText(R.string.SUMMARY_UP_CIRCLE);
				}
				else{
					((TextView)i).setText(R.string.SUMMARY_DOWN_CIRCLE);
				}
			}
		});
		// Y in any case, with surrounding spaces ignored, shows the expanded layout; any other
		// value, or no isExpanded attribute, hides it.
		if(isExpStr != null && isExpStr.trim().equalsIgnoreCase("Y")){
			view.findViewById(R.id.expandedViewLayout).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.expandedViewLayout).setVisibility(View.GONE);
		}
	}

	// Returns the value of the named attribute of the serial, or null if it has none
	private String getValueForAttr(HomeList curHomeList, String attrName) {
		String outVal = null;
		if(curHomeList.getAttributes() != null && curHomeList.getAttributes().length > 0){
			for(Attributes curAttr : curHomeList.getAttributes()) {
				// Names compare ignoring case, and the first match wins, so later attributes with
				// the same name are ignored.
				if(curAttr.getName().equalsIgnoreCase(attrName)){
					outVal = curAttr.getValue();
					break;
				}
			}
		}
		return outVal;
	}
}
