/*
 * Feeds a list view with rows for recent offline records; each row shows the action performed, a
 * formatted timestamp, an entity label and the entity id. getCount limits the rows by
 * recentsCount, and getView binds each position through small helpers that all overwrite the
 * shared recentObj field. updateRecentsList swaps in a new list and asks the view to redraw.
 */
package com.selvimex.components.parts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.components.R;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.offlinedataapi.OfflineDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RecentsListAdapter extends BaseAdapter {

	Context mContext;
	List<OfflineDataModel> recentsList;
	int MAX_NO_OF_RECORDS = 10;
	LayoutInflater inflater;
	Typeface typeface;
	OfflineDataModel recentObj;
	/**
	 * Cap on displayed rows; a negative value, the default here, means no cap.
	 */
	int recentsCount = -1;

	public RecentsListAdapter(Context context, List<OfflineDataModel> recentsList,
			int recentsCount) {
		this.mContext = context;
		this.recentsList = recentsList;
		this.recentsCount = recentsCount;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		typeface = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/ccmize.ttf");
	}

	@Override
	public int getCount() {
		return getRecentsRecordsCount();
	}

	@Override
	public Object getItem(int position) {
		return recentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout params and leaves attaching to the list view.
			convertView = inflater.inflate(R.layout.recents_list_item, parent, false);
			holder = new ViewHolder();
			
			holder.viewColor = convertView
					.findViewById(R.id.custom_qv_color_view);

			holder.sbImage = (TextView) convertView
					.findViewById(R.id.custom_qv_sb_image);
			holder.sbImage.setTypeface(typeface);
			
			holder.sbname = (TextView) convertView
					.findViewById(R.id.custom_qv_txt_sb_name);

			holder.sb_txn_no = (TextView) convertView
					.findViewById(R.id.custom_qv_txt_txn_no);
			
			holder.sb_txn_type = (TextView) convertView
					.findViewById(R.id.custom_qv_txt_txn_type);
			
			holder.status = (TextView) convertView
					.findViewById(R.id.custom_qv_txt_status);
			
			holder.model = (TextView) convertView
					.findViewById(R.id.custom_qv_txt_model);
			
			holder.updatedDate = (TextView) convertView
					.findViewById(R.id.custom_qv_txt_updated_date);
			
			holder.moreDots = (TextView) convertView
					.findViewById(R.id.custom_qv_txt_more_dots);
			holder.moreDots.setTypeface(typeface);
			holder.moreDots.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row data is bound on every call so recycled views show the current item
		holder.sb_txn_type.setText(convertActionForDisplay(position));
		
		// The timestamp is parsed as epoch milliseconds; when formatting fails the helper returns
		// an empty string, so the row shows just ".".
		String formatedDateForDisplay = convertDateForDisplay(
				recentsList.get(position).getActionTimeStamp())+".";
		
		holder.updatedDate.setText(formatedDateForDisplay);

		holder.sbname.setText(setSBImageNName(position, "SB_NAME"));
		holder.sbname.setTag(setSBImageNName (position, "SB_TAG"));
		holder.sbImage.setText(setSBImageNName(position, "SB_IMAGE"));
		holder.sb_txn_no.setText(getEntityId(position));
		
		// Tagging on every pass, not only after inflation, is what lets the getTag cast succeed
		// when this view is recycled.
		convertView.setTag(holder);

		// The row's data item is also stored under a keyed tag, so code holding only the view can
		// get back its OfflineDataModel.
		convertView.setTag(R.id.custom_qv_sb_image, recentsList.get(position));

		return convertView;
	}

	/**
	 * Returns 0 for a null or empty list, otherwise the list size capped by a non-negative
	 * recentsCount; e.g. 15 items with recentsCount 10 gives 10, and with -1 gives 15.
	 */
	private int getRecentsRecordsCount() {
		int size = 0;
		if (recentsList != null && recentsList.size() == 0) {
			size = 0;
		} else if (recentsList != null) {
			if (recentsCount >= 0 && recentsList.size() > recentsCount) {
				size = recentsCount;
			} else {
				size = recentsList.size();
			}
		} else {
			size = 0;
		}
		return size;
	}


	
	private String getEntityId(int position) {
		String entityId = "";
		recentObj = recentsList
				.get(position);
		entityId = recentObj.getEntityId();
		return entityId;
	}

	private String convertActionForDisplay(int position) {
		String actionPerformed="";
		if(recentsList!=null && recentsList.size()>0){
			recentObj = recentsList
					.get(position);
			actionPerformed = recentObj.getActionPerformed();		
		}
		
		return actionPerformed;
	}	
	
	public void updateRecentsList(List<OfflineDataModel> recentsNewList) {
		this.recentsList = recentsNewList;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView sbImage;
		TextView sbname;
		TextView sb_txn_type;
		TextView sb_txn_no;
		TextView status;
		TextView model;
		TextView updatedDate;
		TextView moreDots;
		View viewColor;
	}
	
	/**
	 * Uses the locale format from DateFormatManager, or falls back to dd-MM-yyyy HH:mm:ss, formats
	 * in the device's default time zone and appends a space and that zone's ID.
	 */
	private String convertDateForDisplay(String actionTimeStamp) {
		String formattedDate = "";
		try {
			SimpleDateFormat sdf = null;
			
			if (DateFormatManager.getDateTimeFormatForLocale((Activity)mContext) != null) {
				sdf =DateFormatManager.getDateTimeFormatForLocale((Activity)mContext);
			} else {
				sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			}
			String str = TimeZone.getDefault().getID();
			sdf.setTimeZone(TimeZone.getDefault());
			formattedDate = sdf.format(new Date(Long.parseLong(actionTimeStamp)))
					+ " " + str;
		} catch (Exception e) {
			formattedDate = "";
		}
		return formattedDate;
	}
	
	/**
	 * The selector, compared ignoring case, returns the name for "SB_NAME", the tag for "SB_TAG"
	 * and the image text for anything else; the image text is empty for every type.
	 */
	private String setSBImageNName(int position, String name) {
		recentObj = recentsList
				.get(position);
		String sb_name = "", sb_image = "", sb_tag = "";

		String sb_entityName = recentObj.getEntityType();

		// Switching on a String throws NullPointerException if the entity type is null, so each
		// item needs a non-null type.
		switch (sb_entityName) {

		case "PDIWQ":
			sb_tag = "PDIWQ";
			break;

		case "ProductRegistrationWQ":
			sb_tag = "ProductRegistrationWQ";
			break;

		case "InspectionFormWQ":
			sb_tag = "InspectionFormWQ";
			break;

		case "Knowledge":
			sb_tag = "Knowledge";
			break;

		case "KnowledgePanel":
			sb_tag = "KnowledgePanel";
			break;

		case "WQProductSupport":
			sb_tag = "WQProductSupport";
			break;

		case "WQPartsSupport":
			sb_tag = "WQPartsSupport";
			break;

		case "ServiceOrderWQ":
			sb_tag = "ServiceOrderWQ";
			break;

		case "WQServicePlan":
			sb_tag = "WQServicePlan";
			break;

		case "":
			sb_tag = "";
			break;

		case "PARTSCATALOG":
			sb_tag = "PARTSCATALOG";
			break;
			
		// Unlisted types get the literal placeholders "SB_NAME" and "SB_TAG"; listed types get
		// their own type as tag and an empty name.
		default:
			sb_name = "SB_NAME";
			sb_tag = "SB_TAG";
			break;
		}

		if (name.equalsIgnoreCase("SB_NAME")) {
			return sb_name;
		} else if (name.equalsIgnoreCase("SB_TAG")) {
			return sb_tag;
		} else {
			return sb_image;
		}
	}	
}
