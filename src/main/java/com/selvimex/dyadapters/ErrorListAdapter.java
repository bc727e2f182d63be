/*
 * Feeds a list view with one row per application message, showing the message's short description
 * beside an error glyph drawn in the given typeface. getView inflates a row or reuses one, keeps
 * the row's three text views in a ViewHolder stored as the row's tag, and then has populateErrors
 * fill the row. Rows are looked up by using the list position as the map key, so the map is
 * expected to hold the keys 0 to size minus one.
 */
package com.selvimex.dyadapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.appmsg.AppMessage;

import java.util.LinkedHashMap;

public class ErrorListAdapter extends BaseAdapter {

	Activity context;
	LinkedHashMap<Integer, AppMessage> errMsgMap;
	Typeface typeFace;

	public ErrorListAdapter(Activity context,
			LinkedHashMap<Integer, AppMessage> errMsgMap, Typeface typeFace) {
		this.context = context;
		this.errMsgMap = errMsgMap;
		this.typeFace = typeFace;
	}

	@Override
	public int getCount() {
		return errMsgMap.size();
	}

	@Override
	public Object getItem(int position) {
		// The map is searched by key, not by insertion order. A position with no matching Integer
		// key returns null.
		return errMsgMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		// A new row is inflated against the parent with attachToRoot set to false, so the list
		// attaches it itself. A recycled row carries its holder in its tag, which skips the three
		// findViewById lookups.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.errors_list_item, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.txtErrorDetail = (TextView) convertView
					.findViewById(R.id.txtErrorDetail);
			viewHolder.txtErrorIcon = (TextView) convertView
					.findViewById(R.id.txtErrorIcon);
			viewHolder.txtArrowIcon = (TextView) convertView
					.findViewById(R.id.txtArrowIcon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		populateErrors(viewHolder, errMsgMap, position);
		return convertView;
	}

	/**
	 * Sets the description and the glyph, then colours both views by severity. For example,
	 * severity 2 applies error_severity_2_color to both. A severity outside 0 to 5 falls to the
	 * default branch and changes no colour, so a recycled row keeps the previous message's colour.
	 */
	private void populateErrors(ViewHolder viewHolder,
			LinkedHashMap<Integer, AppMessage> errList, int position) {

		viewHolder.txtErrorDetail.setText(errList.get(position).getShortDesc());
		viewHolder.txtErrorIcon.setText(context.getResources().getString(
				R.string.error_icon));
		viewHolder.txtErrorIcon.setTypeface(typeFace);
		// text and icon are coloured by the message severity
		switch (errList.get(position).getSeverity()) {
		case 0:
			viewHolder.txtErrorDetail
					.setTextColor(context.getResources().getColor(R.color.error_severity_0_color));
			viewHolder.txtErrorIcon
					.setTextColor(context.getResources().getColor(R.color.error_severity_0_color));
			break;

		case 1:
			viewHolder.txtErrorDetail
					.setTextColor(context.getResources().getColor(R.color.error_severity_1_color));
			viewHolder.txtErrorIcon
					.setTextColor(context.getResources().getColor(R.color.error_severity_1_color));
			break;

		case 2:
			viewHolder.txtErrorDetail
					.setTextColor(context.getResources().getColor(R.color.error_severity_2_color));
			viewHolder.txtErrorIcon
					.setTextColor(context.getResources().getColor(R.color.error_severity_2_color));
			break;

		case 3:
			viewHolder.txtErrorDetail
					.setTextColor(context.getResources().getColor(R.color.error_severity_3_color));
			viewHolder.txtErrorIcon
					.setTextColor(context.getResources().getColor(R.color.error_severity_3_color));
			break;

		case 4:
			viewHolder.txtErrorDetail
					.setTextColor(context.getResources().getColor(R.color.error_severity_4_color));
			viewHolder.txtErrorIcon
					.setTextColor(context.getResources().getColor(R.color.error_severity_4_color));
			break;

		case 5:
			viewHolder.txtErrorDetail
					.setTextColor(context.getResources().getColor(R.color.error_severity_5_color));
			viewHolder.txtErrorIcon
					.setTextColor(context.getResources().getColor(R.color.error_severity_5_color));
			break;

		default:
			break;
		}
	}

	/**
	 * Caches one row's views so a recycled row needs no new lookups. txtArrowIcon is looked up
	 * here, but populateErrors never writes to it.
	 */
	class ViewHolder {
		TextView txtErrorDetail;
		TextView txtErrorIcon;
		TextView txtArrowIcon;
	}
}
