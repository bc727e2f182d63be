/*
 * Builds a horizontal bottom tab bar from a metadata field: the field's attributes give the tab
 * count and, for each index, an icon glyph and a caption. getView inflates one item per tab into
 * an equal-weight row, then applies colors and sizes from the bottomBar object of the
 * branding.json asset. The tabIcon and tabText fields point at the most recently inflated item,
 * and setBranding reaches that item through them, so it must run right after each item is added.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MZBottomBar {

	/**
	 * Kept between calls: if a later getView finds no tabCount, it reuses the previous count.
	 */
	int noOfTabs = 0;
	/**
	 * Defaults used when branding gives no color; setBranding overwrites them, and an override
	 * stays in effect for later tabs.
	 */
	int pressedColor = Color.parseColor("#FA8723");
	int defaultColor = Color.GRAY;

	MZMetaField fieldObj;
	Activity mActivity;

	LayoutInflater mzInfalter;
	LinearLayout tabLayout;
	Typeface mTypeface;
	TextView tabIcon;
	TextView tabText;
	ArrayList<MZMetaAttrs> attrs;
	
	public MZBottomBar(final Activity activity, MZMetaField field) {

		mActivity 				=  	activity;
		fieldObj				=	field;
		// Icons are text glyphs drawn with this bundled font, and it is applied only to tabs that
		// have an icon attribute.
		mTypeface 				= 	Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
		mzInfalter 				=  	(LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		attrs					= 	fieldObj.getAttrs();
	}

	public View getView() {

		// Inflates a fresh container on every call, so each getView returns a new row, and
		// removeAllViews makes sure it starts empty.
		tabLayout = (LinearLayout) mzInfalter.inflate(R.layout.dummylayout, null);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.removeAllViews();

		if(MZDomainUtils.getValueFrmAttrs("tabCount", attrs) != null){

			// Throws NumberFormatException for a non-numeric count. The weight sum equals the
			// count and each item has weight 1, so with tabCount 4 every tab takes a quarter of
			// the width.
			noOfTabs	=	Integer.parseInt(MZDomainUtils.getValueFrmAttrs("tabCount", attrs));
			tabLayout.setWeightSum(noOfTabs);
		}

		LayoutParams tabLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabLayout.setLayoutParams(tabLayoutParam);

		// Branding runs inside the loop because it styles only the item just inflated, through
		// tabIcon and tabText; if it ran after the loop, only the last tab would be styled. It
		// also re-reads branding.json once per tab.
		for (int i = 0; i < noOfTabs; i++) {
			addInflatedTabItems(tabLayout, i);
			setBranding();
		}
		return tabLayout;
	}


	private void setBranding() {

		String jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mActivity, "branding.json");
		JSONObject brandingObj = CommonUtilities.getInstance().getJsonObject(jsonStr);
		
		try {
			// getJSONObject throws when bottomBar is missing, and the catch below then skips all
			// branding, so the tabs keep their inflated look.
			JSONObject bbBranding = brandingObj.getJSONObject("bottomBar");
			if(bbBranding != null){

				// Every branding key is optional
				if(bbBranding.opt("tabIconDefaultColor") != null){
					defaultColor	=	Color.parseColor(bbBranding.get("tabIconDefaultColor").toString());
				}
				
				if(bbBranding.opt("tabIconSelectedColor") != null){
					pressedColor	=	Color.parseColor(bbBranding.get("tabIconSelectedColor").toString());
				}
				
				tabIcon.setTextColor(MZSelector.getInstance().textSelector(defaultColor, pressedColor));
				tabText.setTextColor(MZSelector.getInstance().textSelector(defaultColor, pressedColor));
				
				if(bbBranding.opt("tabIconSize") != null){
					// Sizes are parsed as integers, so a value such as 14.5 throws
					// NumberFormatException, which the JSONException catch does not handle.
					tabIcon.setTextSize(Integer.parseInt(bbBranding.get("tabIconSize").toString()));
				}
				
				// opt returns a non-null marker for a JSON null whose toString is the text null,
				// so both that and a literal "null" string clear the background instead of being
				// parsed as a color.
				if(bbBranding.opt("backgroundColor") != null && !bbBranding.get("backgroundColor").toString().equalsIgnoreCase("null")){

					tabLayout.setBackgroundColor(Color.parseColor(bbBranding.get("backgroundColor").toString()));
				}
				else{
					tabLayout.setBackground(null);
				}

				if(bbBranding.opt("tabTitleSize") != null){
					tabText.setTextSize(Integer.parseInt(bbBranding.get("tabTitleSize").toString()));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private void addInflatedTabItems(LinearLayout tabLayout, int index) {

		LinearLayout itemlayout = (LinearLayout) mzInfalter.inflate(R.layout.tab_layout, null);
		LayoutParams bottomParam= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		itemlayout.setLayoutParams(bottomParam);

		// Overwrites the shared fields so that the following setBranding call styles this item.
		tabIcon 								=	(TextView)	itemlayout.findViewById(R.id.tab_icon);
		tabText 								= 	(TextView)	itemlayout.findViewById(R.id.tab_txt);

		// Attributes are keyed by index, for example tabIcon0 and tabText0 for the first tab; a
		// missing key leaves that view as it was inflated.
		if(MZDomainUtils.getValueFrmAttrs("tabIcon"+index, attrs) != null){
			tabIcon.setText(MZDomainUtils.getValueFrmAttrs("tabIcon"+index, attrs));
			tabIcon.setTypeface(mTypeface);
		}
		if(MZDomainUtils.getValueFrmAttrs("tabText"+index, attrs) != null){
			tabText.setText(MZDomainUtils.getValueFrmAttrs("tabText"+index, attrs));
		}

		tabLayout.addView(itemlayout);
	}
}
