/*
 * Builds each row of a parts result list by pairing the row's attributes with display keys parsed
 * from a JSON string. For each position, getView inflates a fresh row. populateRow matches the
 * "main" and "sub" keys against the item's attribute names, ignoring case, and turns each key into
 * a display label through labelNamesMap. It then passes the two label-to-value maps to
 * getListItemLayout, which builds the card views in code. Main values become either a left/right
 * title pair or stacked bold lines. Sub values become label/value rows when entityName is
 * RelatedStockItem, and one comma-joined line otherwise.
 */
package com.selvimex.partinformation.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.LookUpSearchDisplayKeys;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartRelatedAdapter extends ArrayAdapter<HomeList> {

	private ArrayList<HomeList> productSerialList;
	private Activity activity;
	private int rowLayout;

	/**
	 * Maps a display key to the label used as the map key in the card data. A key missing here is
	 * stored under a null label, and two keys sharing one label overwrite each other in the
	 * HashMap.
	 */
	private HashMap<String, String> labelNamesMap;

	/**
	 * JSON holding the "main" and "sub" key lists; it is parsed again on every populateRow call.
	 */
	String jsonString;

	LayoutInflater mzInfalter;
	View inflatedView;
	String entityName;
	/**
	 * Keys under which populateRow stores the main and sub maps and getListItemLayout reads them
	 * back, so both must use the same constants.
	 */
	public final String LABEL_MAIN = "main";
	public final String LABEL_SUB = "sub";

	public PartRelatedAdapter(Activity activity,
			ArrayList<HomeList> objects,
			HashMap<String, String> labelNamesMap, String jsonString,
			String entityName) {
		super(activity, R.layout.layout_partslist_results, objects);
		this.activity = activity;
		this.rowLayout = R.layout.layout_partslist_results;
		this.productSerialList = objects;
		this.labelNamesMap = labelNamesMap;
		this.jsonString = jsonString;
		this.entityName = entityName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so mainHomeListLayout
		// always starts empty and the addView in populateRow never stacks a second card onto old
		// content.
		View view = activity.getLayoutInflater()
				.inflate(rowLayout, parent, false);
		populateRow(view, position);
		return view;
	}

	private void populateRow(View view, int position) {
		LinearLayout mainLayout = (LinearLayout) view
				.findViewById(R.id.mainHomeListLayout);
		Gson gson = new Gson();
		LookUpSearchDisplayKeys displayKeys = gson.fromJson(jsonString,
				LookUpSearchDisplayKeys.class);
		// getMain() is iterated with no null check, so the JSON must contain a main list; the sub
		// list may be absent (see the check below).
		List<Key> mainList = displayKeys.getMain();
		List<Key> subList = displayKeys.getSub();
		SearchCardData searchLookUpCardData = new SearchCardData();
		Map<String, Map<String, String>> lookUpDataMap = new HashMap<String, Map<String, String>>();
		Map<String, String> mainData = new HashMap<String, String>();
		Map<String, String> subData = new HashMap<String, String>();
		Attributes[] attributes = productSerialList.get(position)
				.getAttributes();
		int i, j;
		// For each display key, the first attribute whose name matches ignoring case wins (break),
		// and keys with no matching attribute are left out. For example, key "partNo" matches an
		// attribute named "PARTNO".
		for (i = 0; i < mainList.size(); i++) {
			for (j = 0; j < attributes.length; j++) {
				if (mainList.get(i).getKey()
						.equalsIgnoreCase(attributes[j].getName())) {
					// mainData is a HashMap, so the order in which getListItemLayout later walks
					// these labels follows hash order, not the order of keys in the JSON.
					mainData.put(labelNamesMap.get(mainList.get(i).getKey()),
							attributes[j].getValue());
					break;
				}
			}
		}
		if (subList != null && subList.size() > 0) {
			for (i = 0; i < subList.size(); i++) {
				for (j = 0; j < attributes.length; j++) {
					if (subList.get(i).getKey()
							.equalsIgnoreCase(attributes[j].getName())) {
						subData.put(
								labelNamesMap.get(subList.get(i).getKey()),
								attributes[j].getValue());
						break;
					}
				}
			}
		}
		lookUpDataMap.put(LABEL_MAIN, mainData);
		lookUpDataMap.put(LABEL_SUB, subData);
		searchLookUpCardData.setCardData(lookUpDataMap);
		mainLayout
				.addView(getListItemLayout(activity, searchLookUpCardData));
	}

	public LinearLayout getListItemLayout(Activity activity,
			SearchCardData searchCardData) {
		this.activity = activity;
		LinearLayout mainLayout = new LinearLayout(activity);
		Map<String, Map<String, String>> cardDataMap = searchCardData
				.getCardData();
		int i;
		// Raw maps; their values are cast to String when read.
		Map mainDataMap = cardDataMap.get(LABEL_MAIN);
		Map subDataMap = cardDataMap.get(LABEL_SUB);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mainLayout.setBackgroundColor(Color.WHITE);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewParams.setMargins(20, 5, 20, 5);

		// MAIN LAYOUT with Title.
		RelativeLayout.LayoutParams mainRelativeLayoutParams;
		RelativeLayout idStatusLayout = new RelativeLayout(activity);
		LinearLayout.LayoutParams mainLinearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// With exactly two main values, the loop runs i = 1 then 0. The value at index 1 is
		// aligned left, and the value at index 0 is aligned right on one line, both in a single
		// RelativeLayout. Any other count, including 0, 1 or 3, takes the else branch.
		List<String> keyList = new ArrayList<String>(mainDataMap.keySet());
		if (keyList.size() == 2) {
			for (i = keyList.size() - 1; i >= 0; i--) {

				TextView textView = new TextView(activity);
				textView.setText((String) mainDataMap.get(keyList.get(i)));
				if (i == 1) {
					mainRelativeLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					mainRelativeLayoutParams.setMargins(10, 10, 10, 10);
					mainRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					mainRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(mainRelativeLayoutParams);
					textView.setPadding(10, 10, 15, 10);
				} else {
					mainRelativeLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					mainRelativeLayoutParams.setMargins(10, 10, 10, 10);
					mainRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					mainRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(mainRelativeLayoutParams);
					textView.setPadding(15, 10, 10, 10);
					textView.setSingleLine(true);
				}
				idStatusLayout.addView(textView);
			}
			mainLayout.addView(idStatusLayout);
		} else {

			// Each main value becomes its own bold 17sp teal line, added in reverse key order; an
			// empty main map adds nothing here.
			for (i = keyList.size() - 1; i >= 0; i--) {

				TextView textViewMain = new TextView(activity);
				textViewMain.setText((String) mainDataMap.get(keyList.get(i)));
				textViewMain.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				textViewMain.setTextColor(Color.rgb(14, 147, 180));
				textViewMain.setTextSize(17);
				textViewMain.setLayoutParams(textViewParams);
				mainLayout.addView(textViewMain);
			}
		}
		List<String> subKeyList = new ArrayList<String>(subDataMap.keySet());
		String subData = "";
		// Width 0 with weight 1 splits each row evenly between the label and value views, and this
		// one params object is shared by all of them.
		LinearLayout.LayoutParams lparamRight = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lparamRight.setMargins(10, 5, 0, 5);
		// Matched ignoring case; a null entityName falls to the comma-joined branch.
		if (entityName != null
				&& entityName.equalsIgnoreCase("RelatedStockItem")) {

			LinearLayout bodyLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams lparamBodyLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			bodyLayout.setOrientation(LinearLayout.VERTICAL);
			bodyLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			bodyLayout.setLayoutParams(lparamBodyLayout);

			for (i = subKeyList.size() - 1; i >= 0; i--) {
				LinearLayout bodyRowLayout = new LinearLayout(activity);
				// Row ids run from 0 to n-1 and are unique only within this card.
				bodyRowLayout.setId(i);
				LinearLayout.LayoutParams lparamBodyRowLayout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 2);

				bodyRowLayout.setOrientation(LinearLayout.HORIZONTAL);
				bodyRowLayout.setLayoutParams(lparamBodyRowLayout);

				// Attribute name
				TextView textView = new TextView(activity);
				textView.setText(subKeyList.get(i));
				textView.setLayoutParams(lparamRight);
				// The first row built (i = size-1) gets a top padding of 14 and the last one (i ==
				// 0) a bottom padding of 14, widening the block's outer gaps. With a single key, i
				// matches both tests and the first branch wins, so only the top padding is 14.
				if (i == subKeyList.size() - 1)
					textView.setPadding(15, 14, 0, 7);
				else if (i == 0)
					textView.setPadding(15, 7, 0, 14);
				else
					textView.setPadding(15, 7, 0, 7);

				setTextColorToTextViewText(textView, "#95979A");
				setFontSizeToTextView(textView, "14.0");
				bodyRowLayout.addView(textView);

				// Attribute value
				TextView textView2 = new TextView(activity);
				// A null or blank label shows an empty value; otherwise the value is looked up by
				// the trimmed label.
				String tempBodyKey = "";
				if (subKeyList.get(i) != null) {
					tempBodyKey = subKeyList.get(i).toString();
				}
				if (!tempBodyKey.trim().equalsIgnoreCase("")) {
					textView2.setText((String) subDataMap.get(tempBodyKey
							.trim()));
				} else {
					textView2.setText("");
				}
				textView2.setLayoutParams(lparamRight);
				if (i == subKeyList.size() - 1)
					textView2.setPadding(0, 14, 15, 7);
				else if (i == 0)
					textView2.setPadding(0, 7, 15, 14);
				else
					textView2.setPadding(0, 7, 15, 7);
				textView2.setTypeface(null, Typeface.BOLD);
				// Values show up to two lines by default, and the access-control feature switches
				// them to one line ending in an ellipsis.
				textView2.setMaxLines(2);
				if (AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								activity,
								"SEARCH_CARD_DESC_VALUE_WITH_SINGLE_LINE_AND_ELLIPSIZE")) {
					textView2.setEllipsize(TextUtils.TruncateAt.END);
					textView2.setMaxLines(1);
				}
				setTextColorToTextViewText(textView2, "#5C5E60");
				setFontSizeToTextView(textView2, "14.0");
				bodyRowLayout.addView(textView2);

				bodyLayout.addView(bodyRowLayout);
			}
			mainLayout.addView(bodyLayout);
		} else {

			// Keys are walked in reverse. With one key, its value is taken as it is and may be
			// null. With more, the first non-empty value starts the string and each later
			// non-null, non-empty value is appended after ", ". For example, values "A", "", "B"
			// in loop order give "A, B".
			for (i = subKeyList.size() - 1; i >= 0; i--) {
				if (subKeyList.size() == 1) {
					subData = (String) subDataMap.get(subKeyList.get(i)
							.toString());
					break;
				} else {
					if (subData != null && !subData.isEmpty()) {
						if (subKeyList.get(i) != null
								&& subDataMap.get(subKeyList.get(i).toString()) != null
								&& !((String) subDataMap.get(subKeyList.get(i)
										.toString())).isEmpty()) {
							subData = subData
									+ ", "
									+ (String) subDataMap.get(subKeyList.get(i)
											.toString());
						}
					} else {
						if (subKeyList.get(i) != null) {
							subData = (String) subDataMap.get(subKeyList.get(i)
									.toString());
						}
					}
				}
			}
			// subData is null when the only value, or the last value assigned before any text was
			// gathered, was missing.
			if (subData == null) {
				subData = "";
			}
			TextView textView = new TextView(activity);
			textView.setText(subData);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(14);
			textView.setLayoutParams(textViewParams);
			mainLayout.addView(textView);
		}
		return mainLayout;
	}

	/**
	 * A colour string that Color.parseColor rejects is printed and ignored, so the text keeps its
	 * previous colour; null or "" is skipped.
	 */
	public void setTextColorToTextViewText(TextView txtView, String color) {
		if (!isEmptyOrNull(color)) {
			try {
				txtView.setTextColor(Color.parseColor(color));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sizes are parsed as floats and applied in sp units, so "14.0" gives 14sp; unparsable text is
	 * printed and ignored.
	 */
	public void setFontSizeToTextView(TextView txtView, String size) {
		if (!isEmptyOrNull(size)) {
			try {
				txtView.setTextSize(Float.parseFloat(size));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only null and "" count as empty; a whitespace-only string does not.
	 */
	private boolean isEmptyOrNull(String property) {
		if (property == null || property.equals("")) {
			return true;

		}
		return false;

	}

}
