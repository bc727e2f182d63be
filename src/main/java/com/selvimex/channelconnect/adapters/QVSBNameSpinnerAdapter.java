/*
 * Feeds a spinner of sidebar entries, each row showing a branded icon and a localized sidebar
 * label. Entries come from a map whose integer keys serve directly as row positions. Each list
 * value holds the branding key at index 0 and the raw label at index 1. getView reads both values
 * and passes the label through displayLocaleLabels.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.fragment.QuickViewFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.LinkedHashMap;
import java.util.List;

public class QVSBNameSpinnerAdapter extends  BaseAdapter {


	Context mContext;
	TextView textSpinnerItem;
	TextView textSpinnerImage;
	/**
	 * Keys must run from 0 to size-1, because getCount uses the map size while getItem and getView
	 * look entries up with the position as the key; a position with no key yields a blank row.
	 */
	private LinkedHashMap<Integer,List<String>> sbListMap;

	public QVSBNameSpinnerAdapter(Context context, LinkedHashMap<Integer,List<String>> sidebarlist) {

		mContext = context;
		this.sbListMap = sidebarlist;
	}

	@Override
	public int getCount() {
		return sbListMap.size();
	}

	@Override
	public Object getItem(int position) {
		return sbListMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
	    View row=inflater.inflate(R.layout.quick_view_sbname_spinner_item_layout, parent, false);
	    textSpinnerItem=(TextView) row.findViewById(R.id.qv_sb_name_spinner_item_text);
		System.out.println("sam sbListMap: "+ sbListMap.get(position));

		// A null entry leaves the row with no text or icon instead of failing.
		if(sbListMap.get(position)!=null){
			textSpinnerItem.setText(displayLocaleLabels(sbListMap.get(position).get(1)));
			textSpinnerImage = (TextView) row.findViewById(R.id.qv_sb_spinner_imgActionItem);
			// The icon is a TextView drawn with the activity's icon typeface; applyBranding
			// receives the branding key from index 0.
			textSpinnerImage.setTypeface(ChannelConnectActivity
					.getInstance().typeface_images);

			QuickViewFragment.applyBranding(
					textSpinnerImage,sbListMap.get(position).get(0));
		}
		return row;
	}

	/**
	 * Maps a raw sidebar label to its localized form using case-sensitive substring checks in a
	 * fixed order, so a label containing both "PDI" and "Support" takes the PDI branch. A label
	 * that matches none of the checks comes back unchanged.
	 */
	private String displayLocaleLabels(String sb_label) {

		if (sb_label.contains("PDI")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_PRE_PDI)) != null) {
				// The null check uses the instance helper, but the value itself is read through
				// the static getLabelDisplayValue of a second LocalizationHelper class.
				sb_label = com.selvimex.common.LocalizationHelper.getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_PRE_PDI));
			}
		} else {
			if (sb_label.contains("Support")) {
				if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Support)) != null) {
					// "Support" is relabeled only when a localized value exists and the client
					// feature flag is on; otherwise the raw label stays.
					if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
							"FEATURE_AGCO_CLIENT")){
					sb_label = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getString(R.string.Label_Support));
					}
				}
			} else if (sb_label.contains("Knowledge")) {
				if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_KNOWLEDGE_CNTR)) != null) {
					sb_label = LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_KNOWLEDGE_CNTR));
					 }
			}else if (sb_label.contains("Fault")) {
				// From this branch on, getLocaleString receives the resource key and the raw label
				// as its second argument.
				sb_label = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources()
				 				.getString(R.string.Label_Fault_Codes), sb_label);
			}else if (sb_label.contains("Operator Manuals")) {
				sb_label = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources()
								.getString(R.string.Label_Operator_Manuals), sb_label);
			}else if (sb_label.contains("Bulletins")) {
				sb_label = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources()
						.getString(R.string.Label_serviceBulletin), sb_label);
			}else if (sb_label.contains("Workshop Manuals")) {
				sb_label = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources()
						.getString(R.string.Label_Workshop_Manuals), sb_label);
			}
			else if (sb_label.contains("Assembly Instructions")) {
				sb_label = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources()
						.getString(R.string.Label_Assembly_Instructions), sb_label);
			}
		}
		return sb_label;
	}

}
