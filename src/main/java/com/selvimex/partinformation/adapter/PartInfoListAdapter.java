/*
 * Fills a list of part-information sections: each row shows its PartInfoDomain name and is tagged
 * with its key. For rows flagged to show a count, the key picks an entity and search attribute.
 * getItemsCount then builds a JSON search request for the current part code and, when online,
 * starts PartsInfoItemsCountAsyncTaskPost with the row's progress bar and count text. Four of
 * those keys also get an add button, shown only to users holding a role in addRole, which sets the
 * static PartInfoConstants.IS_NEW_MODE and opens the matching new-item activity.
 */
package com.selvimex.partinformation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.activity.PartRltdPartSerialNewEditActivity;
import com.selvimex.partinformation.activity.PartRltdPartSubstNewActivity;
import com.selvimex.partinformation.asynctask.PartsInfoItemsCountAsyncTaskPost;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartInfoDomain;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartInfoListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Sent as the attribute value of every count request, whatever the section.
	 */
	private String partCode;
	private ArrayList<PartInfoDomain> partInfoList;
	private int rowLayout;
	 /**
	  * Roles checked through AccessControlManager to decide whether add buttons are shown.
	  */
	 private String[] addRole = {"ActivityAdmin"};

	public PartInfoListAdapter(Activity activity, String partCode, LinkedHashMap<String, String> partListItemsMap, ArrayList<PartInfoDomain> partInfoList) {
		this.activity = activity;
		rowLayout = R.layout.partinfo_list_row;
		this.partCode = partCode;
		this.partInfoList = partInfoList;
	}

	public int getCount() {
		// A null list gives zero rows instead of failing.
		return partInfoList != null ? partInfoList.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		// A new row is inflated on every call, so each redraw of a counted row (scrolling,
		// notifyDataSetChanged) starts another count request.
		view = activity.getLayoutInflater().inflate(rowLayout, viewgroup, false);
		populateRow(view, i);
		return view;
	}

	private void populateRow(View row, final int i) {
		FrameLayout frame_layout_count = (FrameLayout) row.findViewById(R.id.frame_layout_count);
		ProgressBar progresscount = (ProgressBar) row.findViewById(R.id.progresscount);
		TextView txtListItem = (TextView) row.findViewById(R.id.txtListitem);
		TextView txtcount = (TextView) row.findViewById(R.id.txtcount);
		TextView view = (TextView) row.findViewById(R.id.txtaddtext);
		LinearLayout layoutadd = (LinearLayout) row.findViewById(R.id.layoutadd);
		// An exception in any step is printed and ends that row's setup early; the tag below still
		// runs because it sits outside the try.
		try {
			txtListItem.setText(partInfoList.get(i).getName());
			// Rows with the flag off show only their name, and the count frame keeps its layout
			// visibility.
			if(partInfoList.get(i).isVisibleCount()) {
				// Keys are matched case-insensitively in separate ifs, so a key matching none of
				// them gets no count. Example: PRTRLTDSUBST counts Related_PartSubstitute where
				// master_OriginalPart equals partCode.
				if(partInfoList.get(i).getKey().equalsIgnoreCase("PRTRLTDKIT")) {
					getItemsCount("Related_PartKit", "master_PartNumber", partCode, txtcount, progresscount );
					frame_layout_count.setVisibility(View.VISIBLE);
					showAddBtnIfRoleExits(layoutadd);
					layoutadd.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// The static flag is set before startActivity so the opened activity
							// can read it; being static, it is shared by every screen that reads
							// it.
							PartInfoConstants.IS_NEW_MODE = true;
							Intent intent = new Intent(activity, PartRltdPartKitNewActivity.class);
							activity.startActivity(intent);

						}
					});
				}
				if(partInfoList.get(i).getKey().equalsIgnoreCase("PRTRLTDSERIAL")) {
					getItemsCount("Related_PartSerial", "master_PartNumber", partCode, txtcount, progresscount );
					frame_layout_count.setVisibility(View.VISIBLE);
					showAddBtnIfRoleExits(layoutadd);
					layoutadd.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(activity, PartRltdPartSerialNewEditActivity.class);
							PartInfoConstants.IS_NEW_MODE =true;
							activity.startActivity(intent);
						}
					});
				}
				if(partInfoList.get(i).getKey().equalsIgnoreCase("PRTRLTDSUBST")) {
					getItemsCount("Related_PartSubstitute", "master_OriginalPart", partCode, txtcount, progresscount );
					frame_layout_count.setVisibility(View.VISIBLE);
					showAddBtnIfRoleExits(layoutadd);
					layoutadd.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							PartInfoConstants.IS_NEW_MODE = true;
							Intent intent = new Intent(activity, PartRltdPartSubstNewActivity.class);
							activity.startActivity(intent);
						}
					});
				}
				if(partInfoList.get(i).getKey().equalsIgnoreCase("PRTRLTDCMPNT")) {
					getItemsCount("Related_PartComponent", "part_code", partCode, txtcount, progresscount );
					frame_layout_count.setVisibility(View.VISIBLE);
					showAddBtnIfRoleExits(layoutadd);
					layoutadd.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							PartInfoConstants.IS_NEW_MODE = true;
							Intent intent = new Intent(activity, PartRltdPartComponentNewActivity.class);
							activity.startActivity(intent);
						}
					});
				}
				// Where-used and stock-item rows get a count but no add button; layoutadd is left
				// as inflated and has no listener.
				if(partInfoList.get(i).getKey().equalsIgnoreCase("PRTRLTDWHRUSE")) {
					getItemsCount("PartSearch", "part_code", partCode, txtcount, progresscount );
					frame_layout_count.setVisibility(View.VISIBLE);
				}
				if(partInfoList.get(i).getKey().equalsIgnoreCase("PRTSTKITM")) {
					getItemsCount("RelatedStockItem", "master_ItemCode", partCode, txtcount, progresscount );
					frame_layout_count.setVisibility(View.VISIBLE);
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// Tags the row with its section key; this runs even when the try block above threw.
		row.setTag(partInfoList.get(i).getKey());
	}
	
	private void showAddBtnIfRoleExits(LinearLayout layoutadd) {
		// Checked again for each row drawn.
		if (isUserFunctionsExists(addRole)) {
			layoutadd.setVisibility(View.VISIBLE);
		} else {
			layoutadd.setVisibility(View.GONE);
		}
	}

	/**
	 * For key PRTRLTDKIT and part code A100, the body holds entityName Related_PartKit, pageIndex
	 * 0, pageSize 10 and attributes [{name: master_PartNumber, value: A100}].
	 */
	private void getItemsCount(String entityName, String attributeName, String attibuteVal, TextView txtItemsCount, ProgressBar progressBar) {
		String jsonobj = null;
		try {
			JSONObject mainObj = new JSONObject();
			JSONArray attributes = new JSONArray();
			JSONObject attributesObj = new JSONObject();
			attributesObj.put("name", attributeName);
			attributesObj.put("value", attibuteVal);
			// Stock items add condition EQ to the part attribute and put a second filter,
			// master_ItemType = Part, ahead of it in the array.
			if(entityName != null && entityName.equalsIgnoreCase("RelatedStockItem")) {
				attributesObj.put("condition", "EQ");
				JSONObject attributesObj2 = new JSONObject();
				attributesObj2.put("name", "master_ItemType");
				attributesObj2.put("value", "Part");
				attributesObj2.put("condition", "EQ");
				attributes.put(attributesObj2);
			}
			attributes.put(attributesObj);
			mainObj.put("entityName", entityName);
			mainObj.put("pageIndex", 0);
			mainObj.put("pageSize", 10);
			mainObj.put("attributes", attributes);
			// If building the JSON throws, jsonobj stays null and the task below is still started
			// with null.
			jsonobj = mainObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Offline, no task starts and the row's progress bar and count text are left untouched.
		if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
			new PartsInfoItemsCountAsyncTaskPost(activity, jsonobj, progressBar, txtItemsCount).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	private boolean isUserFunctionsExists(String[] functions) {
		// A null or empty role array gives false without asking AccessControlManager.
		return functions != null &&	functions.length > 0 ? AccessControlManager.getInstance().isUserRoleExist(activity,	Arrays.asList(functions)) : false;
	}
}
