/*
 * Shows HomeList records as comment rows, taking values from each record's attribute array by
 * attribute name. getView inflates a row once and caches its text views in a ViewHolder. It then
 * calls setValues, which fills the date, id and author fields and records the row's master_Id in
 * cur_master_Id, which getView stores as a keyed tag on the row.
 */
package com.selvimex.entityactivity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;

public class EntityActivityListAdapter extends BaseAdapter {
	ArrayList<HomeList> mHomeList;
	Activity mActivity;
	/**
	 * Set by setValues and read right after it in getView. Between calls, it holds the id of the
	 * most recently bound row.
	 */
	String cur_master_Id = null;

	
	public EntityActivityListAdapter(Activity context, ArrayList<HomeList> homeList) {
		mHomeList = homeList;
		mActivity = context;
	} 

	@Override
	public int getCount() {
		return getHomeListCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the HomeList record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.common_comments_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_comment_type = (TextView) convertView.findViewById(R.id.txt_comment_type);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.txt_comment_value);
			viewHolder.commentId = (TextView) convertView.findViewById(R.id.txt_comment_Id);
			viewHolder.commentDateTime = (TextView) convertView.findViewById(R.id.txt_comment_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setValues(position, viewHolder);

		// Tags the row with cur_master_Id, using the date view's id as the key. This holds the
		// bound record's master_Id, or null if it has none.
		convertView.setTag(R.id.txt_comment_date, cur_master_Id);
		return convertView;
	}

	private void setValues(int position, ViewHolder viewHolder) {
		// Assumes the record's attribute array is non-null.
		Attributes[] attr = mHomeList.get(position).getAttributes();
		cur_master_Id = null;
		// Cleared first so that a recycled row with a missing attribute does not show the previous
		// record's value.
		viewHolder.commentDateTime.setText("");
		viewHolder.commentId.setText("");
		viewHolder.tv_comment_type.setText("");
		for (int i = 0; i < attr.length; i++) {
			// Each attribute name must be non-null, because switching on a null String throws. If
			// a name repeats, the last one wins: two master_Id attributes "7" then "9" leave 9
			// both on screen and in cur_master_Id.
			switch (attr[i].getName()) {
			case "master_UpdatedDate":
				viewHolder.commentDateTime.setText(attr[i].getValue());
				break;
			case "master_Id":
				viewHolder.commentId.setText(attr[i].getValue());
				cur_master_Id = attr[i].getValue();
				break;
			case "master_CreatedByName":
				// toUpperCase uses the device's default locale, and a null value for this
				// attribute would throw.
				viewHolder.tv_comment_type.setText(attr[i].getValue().toUpperCase());
				break;
			}
		}
	}

	public class ViewHolder {
		TextView tv_comment_type, comment, commentId, commentDateTime;

	}

	private int getHomeListCount() {
		return mHomeList != null ? mHomeList.size() : 0;
	}
	
	
}
