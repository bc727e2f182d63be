/*
 * Fills a navigation grid from a map of item lists. Each item's title and font-icon glyph are
 * shown inside a card, styled from the gridViewCard section of the branding.json asset. getView
 * inflates a fresh cell, points the shared view fields at it, and then calls setBranding, which
 * reads colours and sizes into fields and applies them to those views. The style fields persist
 * between calls, so a value set while building one cell carries over to later cells whose branding
 * lacks that key.
 */
package com.selvimex.dyadapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.widget.MZSelector;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MZGridAdapter extends BaseAdapter {

	/**
	 * The map is read by key, so each position from 0 to size minus one must map to a list with at
	 * least three entries.
	 */
	public MZGridAdapter(Activity activity, LinkedHashMap<Integer, List> mGridItemsMap, Typeface mTypeface) {
		super();
		this.mGridItemsMap = mGridItemsMap;
		this.mTypeface = mTypeface;
		this.mActivity = activity;
	}

	LinkedHashMap<Integer, List> mGridItemsMap;
	Typeface mTypeface;
	Activity mActivity;

	/**
	 * These fields point at the cell that getView built most recently. setBranding and
	 * setBorderChanges act on that cell.
	 */
	TextView txtGridTitle, txt_ttf_icon;
	ImageView gridImage;
	
	CardView mainParent;

	/**
	 * These are the defaults until branding overrides them. The sizes are later passed to
	 * setTextSize, which reads them as scaled pixels.
	 */
	int gridIconPressedColor = Color.parseColor("#000000");
	int defaultColor = Color.parseColor("#000000");

	int gridBorder = Color.parseColor("#000000");

	int gridbg = Color.parseColor("#FFFFFF");

	int titleDefaultColor = Color.GRAY;
	int GridTitlePressedColor = Color.GRAY;

	int iconSize = 50;
	int titleSize = 14;
	
	@Override
	public int getCount() {

		return mGridItemsMap.size();

	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public Object getItem(int position) {
		// Returns the title string, which is entry 1 of the item's list.
		return mGridItemsMap.get(position).get(1);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater layoutInflater =
				(LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.left_nav_grid_item, null);
		mainParent = (CardView) view.findViewById(R.id.card_view);
		gridImage = (ImageView) view.findViewById(R.id.home_bkgrnd_img);
		txtGridTitle = (TextView) view.findViewById(R.id.homeItemName);
		txt_ttf_icon = (TextView) view.findViewById(R.id.txt_bgImage);
		txt_ttf_icon.setTypeface(mTypeface);
		txt_ttf_icon.setVisibility(View.VISIBLE);
		gridImage.setVisibility(View.GONE);

		// item list: index 1 is the title, index 2 the font icon glyph
		txtGridTitle.setText((String) mGridItemsMap.get(position).get(1));
		txt_ttf_icon.setText((String) mGridItemsMap.get(position).get(2));

		// The branding asset is read and parsed on every getView call. If the gridViewCard key is
		// missing, getJSONObject throws; the exception is printed and the cell keeps the layout's
		// own styling.
		String brandingCfg = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mActivity,"branding.json");

		JSONObject obj = CommonUtilities.getInstance().getJsonObject(brandingCfg);

		JSONObject gridCardObj = null;
		try {
			gridCardObj = obj.getJSONObject("gridViewCard");

			setBranding(gridCardObj);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		// The tag holds the item's whole list, not just its title.
		view.setTag(mGridItemsMap.get(position));

		return view;

	}
	
	private void setBranding(JSONObject gridCardObj) {
		try {

			if (gridCardObj != null) {

				// A JSON null reaches this check as the text null, so it clears the card to
				// transparent, the same as an absent key.
				if (gridCardObj.opt("backgroundColor") != null && !gridCardObj.get("backgroundColor").toString().equalsIgnoreCase("null")) {

					mainParent.setCardBackgroundColor(Color.parseColor(gridCardObj.get("backgroundColor").toString()));

				} else {

					mainParent.setCardBackgroundColor(Color.TRANSPARENT);

				}

				// JSONObject.opt returns null on a missing key, so an absent key is skipped
				// and its field keeps its earlier value.
				if (gridCardObj.opt("gridTitleDefaultColor") != null) {

					// gridTitleDefaultColor sets both defaultColor (the icon's normal colour) and
					// titleDefaultColor, so the icon and the title share their normal colour.
					// gridIconSelectedColor is likewise the pressed colour for both.
					defaultColor = Color.parseColor(gridCardObj.get("gridTitleDefaultColor").toString());
				}

				if (gridCardObj.opt("gridIconSelectedColor") != null) {

					GridTitlePressedColor = Color.parseColor(gridCardObj.get("gridIconSelectedColor").toString());
				}

				if (gridCardObj.opt("gridTitleDefaultColor") != null) {

					titleDefaultColor = Color.parseColor(gridCardObj.get("gridTitleDefaultColor").toString());
				}

				if (gridCardObj.opt("gridIconSize") != null) {

					// Integer.parseInt and Color.parseColor throw unchecked exceptions on
					// malformed values, and the JSONException catch below does not handle them.
					iconSize = Integer.parseInt(gridCardObj.get("gridIconSize").toString());
				}

				if (gridCardObj.opt("gridTitleSize") != null) {

					titleSize = Integer.parseInt(gridCardObj.get("gridTitleSize").toString());
				}

				// Both selectors pair a normal colour with the same pressed colour,
				// GridTitlePressedColor.
				ColorStateList iconColor = MZSelector.getInstance().textSelector(defaultColor, GridTitlePressedColor);

				ColorStateList titleColor = MZSelector.getInstance().textSelector(titleDefaultColor, GridTitlePressedColor);

				txtGridTitle.setTextColor(titleColor);
				txtGridTitle.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
				txt_ttf_icon.setTextColor(iconColor);

				txt_ttf_icon.setTextSize(iconSize);
				txtGridTitle.setTextSize(titleSize);
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}

	}



	/**
	 * Builds a normal and a pressed background that differ only in their third argument,
	 * gridBorder versus GridTitlePressedColor. It combines them into a state list on the card and
	 * gives the card match-parent layout params with 10-pixel margins on every side. It acts on
	 * mainParent, so it only has an effect after getView has set that field.
	 */
	private void setBorderChanges() {
		GradientDrawable normal = MZSelector.getInstance().getBackgroundToView(8, gridbg, gridBorder);

		GradientDrawable pressed = MZSelector.getInstance().getBackgroundToView(8, gridbg, GridTitlePressedColor);

		StateListDrawable sel = MZSelector.getInstance().getBackgroundDrawable(normal, pressed);

		mainParent.setBackground(sel);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(10, 10, 10, 10);
		mainParent.setLayoutParams(lp);

	}

	
}
