/*
 * Static helpers that turn status and name strings into a status color, a display label or an icon
 * string, using fixed tables of string tests. Each method checks its cases in order and returns
 * the first match, so the order of the tests decides the result for strings that contain several
 * of the keys.
 */
package com.selvimex.dywidgets;

import android.app.Activity;

import com.selvimex.androidutils.R;

public class MZDyUtils {
	/**
	 * Status must be non-null, since a switch on a null String throws NullPointerException;
	 * matching is exact and case-sensitive.
	 */
	public static int getSOStatusColor(Activity mActivity,String status) {
		int color;
		
		switch(status){
		
		case "Draft":
			color = mActivity.getResources().getColor(R.color.status_draft_so);
			break;
		case "Allocated":
			color = mActivity.getResources().getColor(R.color.status_allocated);
			break;
		case "Unallocated":
			color = mActivity.getResources().getColor(R.color.status_unallocated);
			break;
		case "InWork":
		// Both spellings map to the same color.
		case "In Work":
			color = mActivity.getResources().getColor(R.color.status_inwork);
			break;
		case "Stop Work":
			color = mActivity.getResources().getColor(R.color.STATUS_ESTIMATE_REJECT);
			break;
		case "Completed":
			color = mActivity.getResources().getColor(R.color.status_completed);
			break;
		case "Deleted":
			color = mActivity.getResources().getColor(R.color.status_deleted);
			break;
		case "Cancelled":
			color = mActivity.getResources().getColor(R.color.STATUS_CANCELLED);
			break;
		case "Rejected":
			color = mActivity.getResources().getColor(R.color.status_rejected);
			break;
		case "Need Info":
			color = mActivity.getResources().getColor(R.color.status_need_info);
			break;
		// Any unlisted status, including other capitalisations of listed ones, gets the draft
		// color.
		default:
			color = mActivity.getResources().getColor(R.color.status_draft_so);
			break;

		}
		
		return color;
	}
	
	
	/**
	 * Returns the input unchanged when nothing matches.
	 */
	public static String getSBName(String sb_name){
		if(sb_name.contains("WARRANTY")){
			sb_name = "Warranty"; 
		}else if(sb_name.contains("PURCHASE_ORDER")){
			sb_name = "Order"; 
		}else if(sb_name.contains("ORDER")){
			sb_name = "Service Order"; 
		}else if(sb_name.contains("QUOTE")){
			sb_name = "Service Quote"; 
		}else if(sb_name.contains("SERVICE_PLAN")){
			sb_name = "Service Plan"; 
		}else if(sb_name.contains("SB_PARTS_SUPPORT")){
			sb_name = "Parts Support"; 
		}else if(sb_name.contains("SB_SUPPORT")){
			sb_name = "Product Support"; 
		}else if(sb_name.contains("BULK_REGISTRATION_BY_INVOICE")){
			sb_name = "Registration By Invoice"; 
		}else if(sb_name.contains("BULK_REGISTRATION")){
			sb_name = "Bulk Registration"; 
		}else if(sb_name.equalsIgnoreCase("SB_REGISTRATION")){
			sb_name = "Registration"; 
		}else if(sb_name.contains("SO_STOP_WORK")){
			sb_name = "Stop Work"; 
		}else if(sb_name.contains("SB_SO_CLK")){
			sb_name = "Clock In/Clock Out"; 
		}else if(sb_name.contains("SO_DISPATCH")){
			sb_name = "Dispatch"; 
		}else if(sb_name.contains("ReportTime")){
			sb_name = "Report Time"; 
		}else if(sb_name.contains("SB_INSPECTION")){
			sb_name = "Inspection"; 
		}
		return sb_name;
	}
	
	/**
	 * Returns an empty string when no key matches.
	 */
	public static String getSBIcon(Activity mzContext,String sb_name){
		String sb_icon = "";
		if(sb_name.contains("WARRANTY")){
			sb_icon = mzContext.getResources().getString(R.string.sb_warranty); 
		}else if(sb_name.contains("SERVICE_ORDER")){
			sb_icon = mzContext.getResources().getString(R.string.sb_service);
		}else if(sb_name.contains("QUOTE")){
			sb_icon = mzContext.getResources().getString(R.string.sb_service); 
		}
		else if(sb_name.contains("PURCHASE_ORDER")){
			sb_icon = mzContext.getResources().getString(R.string.sb_parts_order); 
		}else if(sb_name.contains("RETURNS")){
			sb_icon = mzContext.getResources().getString(R.string.sb_service); 
		}else if(sb_name.contains("SERVICE_PLAN")){
			sb_icon = mzContext.getResources().getString(R.string.sb_service_plan); 
		}else if(sb_name.contains("SB_PARTS_SUPPORT")){
			sb_icon = mzContext.getResources().getString(R.string.sb_support); 
		}else if(sb_name.contains("SB_SUPPORT")){
			// The three registration branches yield the same resource, so their order does not
			// change the result.
			sb_icon = mzContext.getResources().getString(R.string.sb_support); 
		}else if(sb_name.contains("SB_REGISTRATION")){
			sb_icon = mzContext.getResources().getString(R.string.sb_registration); 
		}else if(sb_name.contains("BULK_REGISTRATION_BY_INVOICE")){
			sb_icon = mzContext.getResources().getString(R.string.sb_registration); 
		}else if(sb_name.contains("BULK_REGISTRATION")){
			sb_icon = mzContext.getResources().getString(R.string.sb_registration); 
		}else if(sb_name.contains("SO_STOP_WORK")){
			// Returns literal text instead of a resource string.
			sb_icon="Stop Work"; 
		}else if(sb_name.contains("SB_SO_CLK")){
			sb_icon = mzContext.getResources().getString(R.string.sb_clock_in_clock_out); 
		}
		else if(sb_name.contains("SO_DISPATCH")){
			sb_icon = mzContext.getResources().getString(R.string.sb_service); 
		}else if(sb_name.contains("ReportTime")){
			sb_icon = mzContext.getResources().getString(R.string.sb_report_time); 
		}else if(sb_name.contains("SB_INSPECTION")){
			sb_icon = mzContext.getResources().getString(R.string.sb_inspection);
		}
		return sb_icon;
	}
}
