/*
 * Feeds a grid of product panel tiles, each showing a label, an add button gated by access
 * control, and a record count for one product serial number. Binding a row in getView calls
 * loadCount. loadCount takes the result-column list for the tile's entity from the local lookup
 * database, or on a miss asks InBoxAttributes and gets the answer through attributesListener.
 * Either path stores the list in the shared resultAttr field and then calls getSBOptionCount. That
 * method builds a JSON search body and posts it on the shared thread pool, handing over the tile's
 * count text and progress bar.
 */
package com.selvimex.productinformation.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlenex.InBoxAttributes;
import com.torlenex.InBoxAttributesListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.asynctask.ProductPanelCountAsyncTaskPost;
import com.selvimex.productinformation.fragments.ProductInformationViewFragment;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product360GridAdapter extends ArrayAdapter<ProductPanelGridItem> {

	private Activity activity;
	private Typeface typeface;

	private int rowLayout;

	/**
	 * Result columns for the count request being built. All rows share this field and
	 * getSBOptionCount reads whatever was assigned last, so each path assigns it right before
	 * calling that method.
	 */
	ResultAttribute[] resultAttr;

	private ArrayList<ProductPanelGridItem> gridItemList;
	private LookupDataBaseHelper dbHelper;

	/**
	 * Serial number used by every tile's count filter and passed in the add button's bundle.
	 */
	String prodSerialNum;

	/**
	 * Suffix added to an entity name to form its cache key in the lookup database, e.g. entity
	 * "Cases" is stored as "Cases_ProdPanelCount".
	 */
	public static final String PROD_PANEL_COUNT_ATTR = "_ProdPanelCount";

	public ArrayList<ProductPanelGridItem> getGridItemList() {
		return gridItemList;
	}

	/**
	 * Replaces the list that getCount and getView read; the superclass keeps the list given to the
	 * constructor, so only methods reading gridItemList follow the new one.
	 */
	public void setGridItemList(
			ArrayList<ProductPanelGridItem> gridItemList) {
		this.gridItemList = gridItemList;
	}


	/**
	 * The same list becomes both the superclass data and gridItemList; the font is loaded from
	 * assets once per adapter rather than on every row bind.
	 */
	public Product360GridAdapter(Activity akivity,
			ArrayList<ProductPanelGridItem> studentList, String prodSerialNum) {
		super(akivity, R.layout.product_360_grid_item, studentList);
		this.activity = akivity;
		this.rowLayout = R.layout.product_360_grid_item;
		this.gridItemList = studentList;
		typeface = Typeface.createFromAsset(activity.getAssets(),
				"fonts/ccmize.ttf");
		dbHelper = new LookupDataBaseHelper(activity);
		this.prodSerialNum = prodSerialNum;
	}

	@Override
	public int getCount() {

		// Row count comes from gridItemList, not from the superclass storage.
		return gridItemList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		ViewHolder holder;

		// Inflate and find child views only for a fresh row; recycled rows reuse the holder stored
		// in the view tag.
		if (rowView == null) {
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			rowView = layoutInflater.inflate(rowLayout, parent, false);
			holder = new ViewHolder();
			holder.nameTxt = (TextView) rowView
					.findViewById(R.id.product_info_grid_item_label);

			holder.valueTxt = (TextView) rowView.findViewById(R.id.countText);
			holder.addCircllarButton = (TextView) rowView
					.findViewById(R.id.addCircllarButton);
			holder.countProgressBar = (ProgressBar) rowView
					.findViewById(R.id.prod_panel_item_progressbar);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// Getting data for the current row
		holder.nameTxt.setText("" + gridItemList.get(position)
				.getItemDefaultLabel());

		// Reset to "0" because a recycled row would otherwise show the previous tile's count until
		// the new request answers.
		holder.valueTxt.setText("0");
		holder.addCircllarButton.setTypeface(typeface);

		// INVISIBLE rather than GONE keeps the button's space, so denied tiles keep the same
		// layout.
		if (com.selvimex.privileges.cc_privileges.AccessControlManager
				.getInstance().isAccessAllowed(
						this.activity,
						gridItemList.get(position).getItemNewAclCode(), null,
						null)) {
			holder.addCircllarButton.setVisibility(View.VISIBLE);
		} else {
			holder.addCircllarButton.setVisibility(View.INVISIBLE);
		}

		// A new listener is set on every bind, so a recycled button opens the destination of the
		// current position: the item's ACL code as source and the serial number in the bundle.
		holder.addCircllarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sbItemSrc = gridItemList.get(position).getItemAclCode();
				Bundle bundle=new Bundle();
				bundle.putString("SELECTED_SERIAL_NUM",prodSerialNum);
				new SBNavUtils().openNewActivity(activity, sbItemSrc,bundle);
			}
		});


		// Each bind starts a fresh count lookup, so a tile scrolled back into view asks for its
		// count again.
		loadCount(gridItemList.get(position).getItemEntityName(),
				gridItemList.get(position).getAttributeName(), prodSerialNum,
				holder.valueTxt, holder.countProgressBar);
		return rowView;
	}


	/**
	 * Returns the chosen option to the activity that started this one and finishes it; the option
	 * name goes out under both SELECTED_INBOX_NAME and SELECTED_SB_OPT.
	 */
	public void launchSeletedOptionInSB(String sbItemOptionName,
			String sbItemSrc) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("SELECTED_INBOX_SRC", sbItemSrc);
		returnIntent.putExtra("SELECTED_INBOX_NAME", sbItemOptionName);
		returnIntent.putExtra("SELECTED_SB_OPT", sbItemOptionName);

		returnIntent.putExtra("SELECTED_SERIAL_NUM",prodSerialNum);
		activity.setResult(Activity.RESULT_OK, returnIntent);
		activity.finish();
	}

	/**
	 * Caches the four child views of an inflated row so rebinding skips findViewById.
	 */
	static class ViewHolder {

		TextView nameTxt;
		TextView valueTxt;
		TextView addCircllarButton;
		ProgressBar countProgressBar;
	}

	/**
	 * Receives the InBoxAttributes answer together with the tile's views and query values, so the
	 * count request it starts updates the same tile that asked.
	 */
	InBoxAttributesListener attributesListener = new InBoxAttributesListener() {

		@Override
		public void onAttributesTaskStarted() {
		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse response,
				ProgressBar mProgressBar, TextView valueTxt,
				String itemSrcWQName, String attributeName, String prodSerialNum) {

			if (response != null && response.getItems() != null) {
				// Round-trips the items through JSON to turn them into typed SavedSearchDetailItem
				// objects; only the first item is read below.
				String object = new Gson().toJson(response.getItems());

				// A status other than SUCCESS (case ignored) clears resultAttr and sends no count
				// request, so the tile keeps its "0".
				if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

					SavedSearchDetailItem[] searchAttributes = new Gson()
							.fromJson(object, SavedSearchDetailItem[].class);
					// An empty result sends no count request.
					if (searchAttributes == null || searchAttributes.length == 0) {
						return;
					}
					SearchEntityDefn definition = searchAttributes[0]
							.getSearchEntityDefn();

					// Column sources tried in order: the definition's attribute list, the
					// definition's resultDefn JSON, the item's own attribute list, then the item's
					// resultDefn; only the first is saved to the cache.
					if (definition != null) {

						if (definition.getResultAttributes() == null) {
							Log.e("INB Adapter", " got attrs null ");
							ResultDefinition resultDefinition = new Gson()
									.fromJson(definition.getResultDefn(),
											ResultDefinition.class);
							resultAttr = resultDefinition.getAttributes();
							getSBOptionCount(itemSrcWQName, attributeName,
									prodSerialNum, valueTxt, mProgressBar);
						} else {
							resultAttr = definition.getResultAttributes();

							// Saved under the same key loadCount checks, so the next bind of this
							// entity skips the attribute fetch.
							if (resultAttr != null) {
								dbHelper.saveEntityDefAttributes(
										itemSrcWQName + PROD_PANEL_COUNT_ATTR,
										resultAttr);
							}
							getSBOptionCount(itemSrcWQName, attributeName,
									prodSerialNum, valueTxt, mProgressBar);
						}
					} else {

						if (searchAttributes[0].getResultAttributes() != null) {
							resultAttr = searchAttributes[0]
									.getResultAttributes();

							getSBOptionCount(itemSrcWQName, attributeName,
									prodSerialNum, valueTxt, mProgressBar);

						}

						else {
							// With neither attributes nor a resultDefn on the item, no count
							// request is sent.
							if (searchAttributes[0].getResultDefn() != null) {

								ResultDefinition resultDefinition = new Gson()
										.fromJson(searchAttributes[0].getResultDefn(),
												ResultDefinition.class);
								resultAttr = resultDefinition.getAttributes();
								getSBOptionCount(itemSrcWQName, attributeName,
										prodSerialNum, valueTxt, mProgressBar);
							}

						}
					}

				} else {

					resultAttr = null;
				}

			}
		}
	};


	/**
	 * On a cache hit the count is requested at once; on a miss the attribute definition is fetched
	 * first, and its answer arrives later in attributesListener with these same views and values.
	 */
	private void loadCount(String itemEntityName, String attributeName,
			String prodSerialNum, TextView valueTxt,
			ProgressBar mCountProgressBar) {
		if (dbHelper.isEntityDefAttributesSaved(itemEntityName
				+ PROD_PANEL_COUNT_ATTR)) {

			resultAttr = dbHelper.getResultDefAttributes(itemEntityName
					+ PROD_PANEL_COUNT_ATTR);
			getSBOptionCount(itemEntityName, attributeName, prodSerialNum,
					valueTxt, mCountProgressBar);
		} else {
			InBoxAttributes attbs = new InBoxAttributes(attributesListener);
			Bundle bundle = new Bundle();
			bundle.putString("entityName", itemEntityName);
			bundle.putString("prodSerialNum", prodSerialNum);
			bundle.putString("attributeName", attributeName);
			attbs.getAttributes(activity, bundle, mCountProgressBar, valueTxt);
		}

	}

	/**
	 * Builds the search body and posts it, or shows "0" when offline. Example: attributeName
	 * "serial", prodSerialNum "SN1" and resultAttr names A and B give entityName itemSrc,
	 * pageIndex 0, pageSize 10, attributes [{name serial, value SN1, condition EQ}] and resultDefn
	 * {attributes [{name A},{name B}]}.
	 */
	private void getSBOptionCount(String itemSrc, String attributeName,
			String prodSerialNum, TextView textOptionCount,
			ProgressBar progressBar) {

		String jsonobj = null;
		try {
			JSONObject mainObj = new JSONObject();

			JSONArray attributes = new JSONArray();
			JSONObject attributesObj = new JSONObject();

			// Knowledge items are filtered by the category, model and brand of the product held by
			// the ProductInformationViewFragment instance, not by serial number; all three filters
			// go into the attributes array.
			if (itemSrc != null
					&& itemSrc
					.equalsIgnoreCase("Related_KnowledgeItems")) {
				JSONObject attributesObj1 = new JSONObject();
				attributesObj1.put("name", "categoryCodes");
				attributesObj1.put("value", ProductInformationViewFragment.getInstance().productSerial.getCategoryCode());
				attributesObj1.put("condition", "EQ");
				attributes.put(attributesObj1);

				JSONObject attributesObj2 = new JSONObject();
				attributesObj2.put("name", "modelCodes");
				attributesObj2.put("value", ProductInformationViewFragment.getInstance().productSerial.getModel());
				attributesObj2.put("condition", "EQ");
				attributes.put(attributesObj2);

				attributesObj = new JSONObject();
				attributesObj.put("name", "brandCodes");
				attributesObj.put("value", ProductInformationViewFragment.getInstance().productSerial.getBrandCode());
				attributesObj.put("condition", "EQ");
				attributes.put(attributesObj);
			} else {
				attributesObj.put("name", attributeName);
				attributesObj.put("value", prodSerialNum);
				attributesObj.put("condition", "EQ");
				attributes.put(attributesObj);
			}

			JSONObject resultDefn = new JSONObject();
			JSONArray resultDefAttributes = new JSONArray();

			try {
				// A null resultAttr leaves the result attribute array empty.
				if (resultAttr != null) {
					for (int updateCount = 0; updateCount < resultAttr.length; updateCount++) {

						JSONObject o = new JSONObject();
						o.put("name", resultAttr[updateCount].getName());

						resultDefAttributes.put(o);
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

			resultDefn.put("attributes", resultDefAttributes);

			mainObj.put("entityName", itemSrc);
			mainObj.put("pageIndex", 0);
			mainObj.put("pageSize", 10);
			mainObj.put("attributes", attributes);
			mainObj.put("resultDefn", resultDefn);
			jsonobj = mainObj.toString();

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// When offline, the tile shows "0", its progress bar is hidden and a network message
		// dialog opens, once for each tile bound while offline.
		boolean availableInternet = ConnectionManager.getInstance().isInternetAvailable(activity);
		if (availableInternet) {
			ProductPanelCountAsyncTaskPost task = new ProductPanelCountAsyncTaskPost(
					activity, jsonobj, progressBar, textOptionCount);
			task.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
		} else {
			textOptionCount.setText("0");
			textOptionCount.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			CommonUtilities.getInstance().showDialog(
					activity,
					null,
					activity.getString(R.string.REGISTRATION_INFO),
					activity.getString(R.string.Label_netWorkMsg),
					activity.getString(R.string.REGISTRATION_OK));
		}
	}

}
