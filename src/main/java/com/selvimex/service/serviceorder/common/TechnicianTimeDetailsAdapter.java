/*
 * Adapter that renders each HomeList record as a row showing its type name, its total time as
 * hours and minutes, and its start and end dates. The constructor reads the enableAMPMFormat app
 * property once. populateRow uses that flag to choose between showing the raw date attributes and
 * rebuilding them as a date plus a meridian time through CommonUtilities. Every value is looked up
 * by attribute name in getValueForAttr, and the total time passes through getDisplayTimeFromSec
 * before display.
 */
package com.selvimex.service.serviceorder.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.service.R;

import java.util.HashMap;
import java.util.List;

public class TechnicianTimeDetailsAdapter extends ArrayAdapter<HomeList> {
	Activity activity;
	private int rowLayout;
    List<HomeList> timeDetailsList;
    /**
     * Set once in the constructor, so a change to the app property only affects adapters created
     * afterwards.
     */
    private boolean appProperty_EnableAMPMFormat = false;

	public TechnicianTimeDetailsAdapter(Activity activity, int resource,
			List<HomeList> timeDetailsList) {
		super(activity,R.layout.time_details_item,timeDetailsList);
		this.activity = activity;
		this.rowLayout = R.layout.time_details_item;
		this.timeDetailsList = timeDetailsList;

        // The flag is on only when the property exists and equals yes in any letter case; a
        // missing value or any other text leaves dates in their raw form.
        if(CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this.activity,
                "enableAMPMFormat")!=null
                && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this.activity,
                "enableAMPMFormat").equalsIgnoreCase("yes")){
            appProperty_EnableAMPMFormat = true;
        } else {
            appProperty_EnableAMPMFormat = false;
        }


	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = activity.getLayoutInflater().inflate(rowLayout, parent,
				false);
		populateRow(rowView, position);
		return rowView;
	}

	private void populateRow(View rowView, int position) {

		TextView typeString = (TextView) rowView
				.findViewById(R.id.typeString);
		TextView totTimeString = (TextView) rowView
				.findViewById(R.id.totTimeString);
		TextView startDtString = (TextView) rowView
				.findViewById(R.id.startDtString);
		TextView endDtStr = (TextView) rowView.findViewById(R.id.endDtStr);

		HomeList cutHomeList = timeDetailsList.get(position);
		
		typeString.setText((getValueForAttr(cutHomeList,
				"master_TypeName")));

		totTimeString.setText(getDisplayTimeFromSec(getValueForAttr(cutHomeList,
				"master_TotalTime")));

		if(appProperty_EnableAMPMFormat){
            CommonUtilities.getInstance();
            // The stored date is split into a map whose dt entry holds the date and whose tm entry
            // holds the time; the time is converted to meridian form and the two are joined with a
            // space.
            HashMap<String,String> resultMap = CommonUtilities.getDateTimeIndividually(activity,getValueForAttr(cutHomeList,
                    "master_StartDate").trim());
            if(resultMap!=null&&resultMap.size()>0){
                String tempDate = null;String tempTime = null;
                if(resultMap.containsKey("dt") && resultMap.get("dt")!=null){
                    tempDate = resultMap.get("dt");
                }
                if(resultMap.containsKey("tm") && resultMap.get("tm")!=null){
                    String s = resultMap.get("tm");
                    tempTime = CommonUtilities.getInstance().getMeridianTimeAsString(resultMap.get("tm"));
                }if(tempDate!=null && tempTime!=null){
                    startDtString.setText(tempDate+" "+tempTime);
                }
            }
        }else {
            startDtString.setText(getValueForAttr(cutHomeList, "master_StartDate"));
        }

        if(appProperty_EnableAMPMFormat){
            CommonUtilities.getInstance();
            // A missing master_EndDate is passed on as null instead of being trimmed.
            HashMap<String,String> resultMap = CommonUtilities.getDateTimeIndividually(activity,getValueForAttr(cutHomeList,
                    "master_EndDate")!=null ? getValueForAttr(cutHomeList,"master_EndDate").trim() : null);
            if(resultMap!=null&&resultMap.size()>0){
                String tempDate = null;String tempTime = null;
                if(resultMap.containsKey("dt") && resultMap.get("dt")!=null){
                    tempDate = resultMap.get("dt");
                }
                if(resultMap.containsKey("tm") && resultMap.get("tm")!=null){
                    String s = resultMap.get("tm");
                    tempTime = CommonUtilities.getInstance().getMeridianTimeAsString(resultMap.get("tm"));
                }if(tempDate!=null && tempTime!=null){
                    endDtStr.setText(tempDate+" "+tempTime);
                }
            }
        }else {
            endDtStr.setText(getValueForAttr(cutHomeList, "master_EndDate"));
        }
	}

	/**
	 * Treats the string as a count of seconds: 3725 gives 3725/3600 = 1 hour and (3725 % 3600)/60
	 * = 2 minutes, shown as 1h 2 min, while anything under an hour shows only minutes, such as 0
	 * min for 59.
	 */
	private String getDisplayTimeFromSec(String totalTimeStr) {
		// A value that is null or not a whole number fails to parse and keeps this 0, so the
		// result is then 0 min.
		Long totalTime = 0l;
		int hours,minutes;
		try{
			totalTime = Long.parseLong(totalTimeStr.trim());
		}catch(Exception e){
			
		}
		
		int totalTime2Int = totalTime.intValue();
		hours = totalTime2Int/(60*60);
		minutes = (totalTime2Int%(60*60))/60;
		if (hours > 1) {
			return (hours + "h " + minutes + " min");
		} else if (hours == 1) {
			return (hours + "h " + minutes + " min");
		} else {
			return (minutes + " min");
		}
	}

	private String getValueForAttr(HomeList curHomeList, String attrName) {
		// Returns the first attribute value whose name matches ignoring case, or null when nothing
		// matches or no attributes exist.
		String outVal = null;
		if (curHomeList.getAttributes() != null
				&& curHomeList.getAttributes().length > 0) {
			for (Attributes curAttr : curHomeList.getAttributes()) {
				if (curAttr.getName().equalsIgnoreCase(attrName)) {
					outVal = curAttr.getValue();
					break;
				}
			}
		}
		return outVal;
	}


}
