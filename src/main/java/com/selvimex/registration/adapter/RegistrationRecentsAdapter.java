/*
 * Lists recent offline actions, showing each record as a sentence naming its entity id, the action
 * performed and when it happened. Timestamps are epoch milliseconds held as strings and formatted
 * with the locale pattern from DateFormatManager, or a fixed fallback pattern, in the default time
 * zone. Rows are inflated fresh on every call, and each row's tag carries its record.
 * updateRecentsList swaps the backing list and triggers a refresh.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.registration.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/*
 * Adapter implementation for Recents list 
 */
public class RegistrationRecentsAdapter extends BaseAdapter
{
	/**
	 * Overwritten by each getView call with the views of the row just built.
	 */
	TextView recentTxt, recentTimeStampTxt;
	Context context;
	List<OfflineDataModel> recentsList;
	LayoutInflater inflater;
	
	public RegistrationRecentsAdapter(Context context , List<OfflineDataModel> list){
		this.context = context;
		recentsList = list;
		// The inflater is fetched once here and reused for every row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must be non-null; neither the constructor nor updateRecentsList checks it.
		return recentsList.size();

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
		
		View child = inflater.inflate(R.layout.registration_recent_layout, parent, false);
		
		recentTxt = (TextView)child.findViewById(R.id.qv_recent_text);
		recentTxt.setText(convertActionForDisplay(position));
			
		recentTimeStampTxt = (TextView)child.findViewById(R.id.qv_recent_time_text);
		recentTimeStampTxt.setText(convertDateForDisplay(recentsList.get(position).getActionTimeStamp()));
		
		// The separate timestamp is set and then hidden, so only the sentence, which already
		// contains the date, is visible.
		recentTimeStampTxt.setVisibility(View.GONE);
		
		// The tag carries the record so click handling can recover it from the row view.
		child.setTag(recentsList.get(position));
		return child;
	}
	
	public void updateRecentsList(List<OfflineDataModel> list){
		recentsList = list;
		// The list reference is replaced, not copied, and the view then rebuilds its rows from it.
		this.notifyDataSetChanged();
	}
	
	private String convertDateForDisplay(String timeStampStr){
		String s = "";
		try{
			
			SimpleDateFormat sdf;
			
			// The context must be an Activity; a failed cast, like any other error here, is caught
			// below and yields an empty string.
			if(DateFormatManager.getDateTimeFormatForLocale((Activity)context) != null ){
				sdf	= DateFormatManager.getDateTimeFormatForLocale((Activity)context);
			}
			else {
				sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			}

			String timeZoneStr = TimeZone.getDefault().getID();
			sdf.setTimeZone(TimeZone.getDefault());
			// The string must parse as epoch milliseconds; the result is the formatted time, a
			// space and the default zone ID, such as "Europe/Paris".
			s = sdf.format(new Date(Long.parseLong(timeStampStr))) + " "+timeZoneStr;
		}catch(Exception e){
			// unparsable timestamp: show nothing
		}
		return s;
	}
	
	private String convertActionForDisplay(int position){
		
		OfflineDataModel recentObj = recentsList.get(position);
		
		String actionStatement = "";
		// Stolen, Transferred, Replaced and ReOpen, matched case-insensitively, read "<id> was
		// updated as stolen on <time>."; any other action reads "<id> was <action> on <time>.",
		// with the action lower-cased. A null action throws, and a failed date leaves the sentence
		// ending "on ."
		if(recentObj.getActionPerformed().equalsIgnoreCase("Stolen")
				|| recentObj.getActionPerformed().equalsIgnoreCase("Transferred") 
				|| recentObj.getActionPerformed().equalsIgnoreCase("Replaced") 
				|| recentObj.getActionPerformed().equalsIgnoreCase("ReOpen")){
			actionStatement = recentObj.getEntityId() + " was updated as " + recentObj.getActionPerformed().toLowerCase() + " on " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp() )+ ".";			
		}else{
			actionStatement = recentObj.getEntityId() + " was " + recentObj.getActionPerformed().toLowerCase() + " on " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp() )+ ".";
		}
		
		return actionStatement;
		
	}
	
}
