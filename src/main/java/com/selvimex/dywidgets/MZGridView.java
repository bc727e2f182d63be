/*
 * Builds a two-column home grid from a JSON asset. The constructor inflates the grid and reads the
 * named asset. It turns the asset's "homeSmartBlock" array into a map of the items the user may
 * access, and attaches an MZGridAdapter only when at least one item is allowed. getHomeGridView
 * returns the grid, which has no adapter if nothing was loaded.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.dyadapters.MZGridAdapter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZVerticalGridview;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MZGridView {

	/**
	 * Keys are consecutive positions from 0; each value lists itemSrc, itemName, itemIcon and
	 * itemLocaleLabel in that order.
	 */
	LinkedHashMap<Integer, List> mGridItemsMap;
	Activity mActivity;
	MZVerticalGridview mzhomegrid_layout;
	String mJsonFileName;

	Typeface mTypeface;
	LayoutInflater mzInfalter;

	public MZGridView(Activity activity, String jsonFileName,
			Typeface typeface2) {
		this.mActivity = activity;
		this.mJsonFileName = jsonFileName;
		this.mTypeface = typeface2;
		mzInfalter = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initValues();
	}

	private void initValues() {
		View mainView = mzInfalter.inflate(R.layout.mzhomegrid_layout, null);
		mzhomegrid_layout = (MZVerticalGridview) mainView
				.findViewById(R.id.mzhomegridview);
		mzhomegrid_layout.setNumColumns(2);
		mzhomegrid_layout.setExpanded(true);

		String strNavigationzJson = CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(mActivity, mJsonFileName);
		JSONObject jNavObject = CommonUtilities.getInstance().getJsonObject(
				strNavigationzJson);

		mGridItemsMap = loadGridItemsfromAsstes(jNavObject);
		if (mGridItemsMap != null && mGridItemsMap.size() > 0) {

			MZGridAdapter homeGridAdapter = new MZGridAdapter(
					mActivity, mGridItemsMap, mTypeface);
			mzhomegrid_layout.setAdapter(homeGridAdapter);

		}
	}

	public GridView getHomeGridView() {

		return mzhomegrid_layout;
	}

	/**
	 * Only allowed items get a key, and j advances only for them, so the keys have no gaps. For
	 * example, items A (allowed), B (denied) and C (allowed) give 0 to A and 1 to C. A missing key
	 * or a non-string value throws, which ends parsing; items added before that stay in the
	 * returned map. A null object gives an empty map.
	 */
	public LinkedHashMap<Integer, List> loadGridItemsfromAsstes(
			JSONObject jGridObject) {
		LinkedHashMap<Integer, List> smartFormsMap = new LinkedHashMap<Integer, List>();
		if (jGridObject != null) {
			JSONObject jSmartObject = null;
			try {
				JSONArray jSmartFormsArray = (JSONArray) jGridObject
						.get("homeSmartBlock");
				if (jSmartFormsArray != null && jSmartFormsArray.length() > 0) {
					int j = 0;
					for (int i = 0; i < jSmartFormsArray.length(); i++) {
						jSmartObject = jSmartFormsArray.getJSONObject(i);
						String strItemName = (String) jSmartObject
								.get("itemName");

						String strItemSrc = (String) jSmartObject
								.get("itemSrc");

						String strLocalSmartName = (String) jSmartObject
								.get("itemLocaleLabel");
						String strIcon = (String) jSmartObject.get("itemIcon");
						String aclAccess = (String) jSmartObject
								.get("aclAccess");

						boolean isAllowed = checkACL(strItemSrc, aclAccess);
						if (isAllowed) {
							smartFormsMap.put(
									j,
									Arrays.asList(strItemSrc, strItemName,
											strIcon, strLocalSmartName));
							j++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return smartFormsMap;
	}

	/**
	 * The item is allowed when access is granted and the feature is included for the upper-cased
	 * itemSrc. Failing that, an aclAccess of "yes" (ignoring case) still allows it.
	 */
	private boolean checkACL(String aAaction, String aclAccess) {
		boolean flag = AccessControlManager.getInstance().isAccessAllowed(
				mActivity, aAaction.toUpperCase(), null, null);
		flag = (flag && AccessControlManager.getInstance().isFeatureIncluded(
				mActivity, aAaction.toUpperCase()));
		if (!flag && aclAccess.equalsIgnoreCase("yes"))
			flag = true;
		return flag;
	}
}
