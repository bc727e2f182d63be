/*
 * Binds a two-level support summary list to Android expandable list rows, and marks each row with
 * a status icon coloured by validation severity. Groups and children come from
 * SupportSummaryDomain lists. The children of a group are found by that group's code in a map.
 * Each bind inflates or reuses a row, finds its widgets and stores them in shared fields. It then
 * resets every status icon, applies brand properties, and finally decides the error icon from the
 * server messages and client-side flags held by SupportActionHandler. Server matches on child rows
 * are written into a severity map keyed "group_child", and that map is read back straight after on
 * the same bind.
 */
package com.selvimex.support.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportBrandingHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Holds data in one of two shapes. One is a list of header strings with a map of child strings.
 * The other is a list of domain groups with a map of domain children keyed by group code. Only the
 * domain shape is used to draw rows.
 */
public class SupportExpandableListAdapter extends BaseExpandableListAdapter {

	
	/**
	 * Starts as a default instance, and each constructor replaces it through
	 * initBrandPropertiesObject.
	 */
	public MZSupportBrandProperties mzSupportBrandProperties = new MZSupportBrandProperties();
	
	/**
	 * Header strings and child strings for the string-based constructor. getChild and getGroup use
	 * these only when they are non-null.
	 */
	private List<String> _listDataHeader;
    private HashMap<String, List<String>> _listDataChild;
    private Context _context;

    /**
     * Widget references for the row being bound. They are reassigned on every getGroupView or
     * getChildView call, so each helper that reads them must run after initializeGroupViews or
     * initializeChildView in the same call.
     */
    TextView tv_grp_lblListHeader,tv_grp_img_Circle_Status,tv_grp_img_Circle_Status_error,
    tv_grp_img_Circle_Status_warning,tv_grp_img_Circle_Status_blank, tv_grp_img_arrow_down,
    
    tv_ch_txtListChild,tv_ch_img_Circle_Status_ok,tv_ch_img_Circle_Status_error,
    tv_ch_img_Circle_Status_warning,tv_ch_img_Circle_Status_blank, child_img_arrow_down;
     
    /**
     * Maps a "groupPosition_childPosition" key, such as "1_2", to the severities recorded for that
     * child row. The server field-key checks write to it and
     * displayValidationSymbolsToRespectedChildListItem reads it. It is created only by the domain
     * constructor.
     */
    private TreeMap<String, ArrayList<Integer>> childListSeveirityMap = null;
    
    // Text colours of the child and group error icons as inflated from the layout.
    private ColorStateList childErrorDefaultColors = null;
    private ColorStateList groupErrorDefaultColors = null;
    
    /**
     * Groups in display order. A group's position in this list is its group position and its group
     * id.
     */
    private ArrayList<SupportSummaryDomain> groupItemsList =null;
    /**
     * Child rows per group, keyed by the group's getCode() value. A group whose code has no entry
     * shows zero children.
     */
    private HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap = null;
    
    /**
     * Domain-based constructor. It also loads brand properties and creates an empty severity map,
     * which the child rendering path needs.
     */
    public SupportExpandableListAdapter(Context context,
    		ArrayList<SupportSummaryDomain> groupItemsList,
    		HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap) {
		super();
		this._context = context;
		this.groupItemsList = groupItemsList;
		this.childItemsMap = childItemsMap;
		initBrandPropertiesObject();
		childListSeveirityMap = new TreeMap<String, ArrayList<Integer>>();
		
	}    
    
    /**
     * String-based constructor. It fills only the header and child-string fields and the brand
     * properties.
     */
    public SupportExpandableListAdapter(Context context, List<String> listDataHeader,
            HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        initBrandPropertiesObject();
    }

    
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
       if (this._listDataChild == null) {
           // When no string children were supplied, the child is taken from the domain map by the
           // group's code. A missing code entry makes the second get throw NullPointerException.
           return childItemsMap.get(groupItemsList.get(groupPosition).getCode()).get(childPosititon);
       }
       return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    /**
     * The id is the child's position, so ids shift whenever rows are added or removed. This is why
     * hasStableIds reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    
    /**
     * Builds a child row in a fixed order. It looks up the text and codes, reuses or inflates the
     * view, resets all status icons to hidden, applies brand colours and sizes, and then lets the
     * validation check decide the error icon. Each later step overrides what the earlier ones set
     * on the error icon.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
    	
    	// The title, group code and child code all come from the domain lists, so this view uses
    	// domain data even when the string constructor was used.
    	final String childText =  (childItemsMap.get(groupItemsList.get(groupPosition).getCode())).get(childPosition).getTitle();
    	final String groupCode = groupItemsList.get(groupPosition).getCode();
    	final String childCode = childItemsMap.get(groupItemsList.get(groupPosition).getCode()).get(childPosition).getCode();
    	
    	
        // Android passes a recycled row as convertView when one is available, so inflation happens
        // only for new rows.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.support_listview_child_names,null);
            // The error icon's layout colours are captured once, from the first child row
            // inflated. They are used later to undo severity colours left on recycled rows.
            if (childErrorDefaultColors == null) {
                childErrorDefaultColors = ((TextView) convertView.findViewById(R.id.img_circle_status_child_error)).getTextColors();
            }
        }
        
       
        // Child status icons use a font loaded from the app's assets on each bind. Group icons use
        // the shared SupportSpecs typeface instead.
        Typeface typeFace = Typeface.createFromAsset(this._context.getAssets(),"fonts/ccmize.ttf");
  		
	    // Must run before any of the tv_ch_ fields below are touched, because they still point at
	    // whichever row was bound last.
	    initializeChildView(convertView);
        
	    
        tv_ch_txtListChild.setText(childText);
         
        tv_ch_img_Circle_Status_ok.setTypeface(typeFace);  
        // Every icon is hidden first. A recycled row may still show an icon from the data it
        // displayed before.
        tv_ch_img_Circle_Status_ok.setVisibility(View.GONE);
        
        // Restores the layout colour before branding and severity are applied. Otherwise a colour
        // such as severity 5 would stay on a reused row that now has a lower severity.
        if (childErrorDefaultColors != null) {
            tv_ch_img_Circle_Status_error.setTextColor(childErrorDefaultColors);
        }
        tv_ch_img_Circle_Status_error.setTypeface(typeFace);
        tv_ch_img_Circle_Status_error.setVisibility(View.GONE);
        
        tv_ch_img_Circle_Status_warning.setTypeface(typeFace);
        tv_ch_img_Circle_Status_warning.setVisibility(View.GONE);
         
        tv_ch_img_Circle_Status_blank.setTypeface(typeFace);
        tv_ch_img_Circle_Status_blank.setVisibility(View.GONE);
 
        child_img_arrow_down.setTypeface(typeFace);
         
        // Branding runs after the reset, so a configured error colour replaces the layout default.
        // The severity colours set next then replace the branding colour.
        applyBrandingForChildFields(convertView);
        displayLocaleLabelsChild(convertView, childPosition);
        // This must follow branding. The validation check is also where server matches record
        // severities into childListSeveirityMap for this row's key.
        displayValidationSymbolsToRespectedChildListItem(groupPosition, childPosition,childText,groupCode,childCode);
        
        return convertView;
    }
    
    /**
     * Looks up the child row widgets by id and stores them in the shared tv_ch_ fields, which the
     * branding and validation helpers then use.
     */
    private void initializeChildView(View cView)
    {
    	 tv_ch_txtListChild = (TextView) cView.findViewById(R.id.support_ChildlListItem);
         tv_ch_img_Circle_Status_ok = (TextView) cView.findViewById(R.id.img_circle_status_child_ok);
         tv_ch_img_Circle_Status_error = (TextView) cView.findViewById(R.id.img_circle_status_child_error);
         tv_ch_img_Circle_Status_warning = (TextView) cView.findViewById(R.id.img_circle_status_child_warning);
         tv_ch_img_Circle_Status_blank = (TextView) cView.findViewById(R.id.img_circle_status_child_blank);
         child_img_arrow_down = (TextView) cView.findViewById(R.id.child_img_arrow_down);
    }
    
    /**
     * Shows and colours the child's error icon only when the validation check finds an issue. When
     * it finds none, the icon keeps the hidden state set in getChildView.
     */
    private void displayValidationSymbolsToRespectedChildListItem(int groupPosition, int childPosition, String childText, String groupCode, String childCode)
    {
    	boolean isValidationExistToRespectedChildItem = checkPossibleValidationFortheRepectedChild(groupPosition,
    			childPosition,childText,groupCode,childCode);
    	
        if(isValidationExistToRespectedChildItem == true)
        {
        	// The key has the same "group_child" shape the field-key checks use when writing. For
        	// example, group 1 and child 2 give "1_2". The result is the highest severity stored
        	// under that key, or -1 when there is none.
        	int severity = getChildListItemErrorSeveirity(groupPosition+"_"+childPosition);
        	switch (severity) {
			
			// Severities 5 down to 2 each set their own colour resource. All other values fall to
			// the default branch.
			case 5:
				tv_ch_img_Circle_Status_error.setVisibility(View.VISIBLE);
				tv_ch_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_severity_5));
			break;
			
			case 4:
				tv_ch_img_Circle_Status_error.setVisibility(View.VISIBLE);
				tv_ch_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_severity_4));
			break;
			
			case 3:
				tv_ch_img_Circle_Status_error.setVisibility(View.VISIBLE);
				tv_ch_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_warning_color));
			break;
			
			case 2:
				tv_ch_img_Circle_Status_error.setVisibility(View.VISIBLE);
				tv_ch_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.severity_2_color));
			break;
			
			// Severity -1 means a validation matched but no severity is stored under this key.
			// This happens, for example, when only the client-side check matched. The icon then
			// keeps its current colour. Values such as 0, 1 or above 5 hide the icon.
			default:
				if(severity == -1) // a validation exists without a server severity for this child
				{
					tv_ch_img_Circle_Status_error.setVisibility(View.VISIBLE);
				}
				else
				{
					tv_ch_img_Circle_Status_error.setVisibility(View.GONE);
				}
			break;
			}
        	
        }
    }
    
    /**
     * Decides whether a child row has any validation issue. It first picks a case by the child's
     * title, and if no title case applies it picks one by the child's code. Each case checks a
     * fixed set of server field keys, chained with ||. Because || stops at the first true result,
     * only the first matching key writes its severity for this row.
     */
    private boolean checkPossibleValidationFortheRepectedChild(int groupPosition,int childPosition,String childText,String groupCode, String childCode)
    {
    	boolean isValidationExistToRespectedChildItem = false;
		int serverFieldChildCodeKey = 0;
		// Validate the Product information Group items validations
		switch(childText)
		{
			case "PRODUCT INFORMATION":
				if(checkServerFiledKeyValidationToRespectedListItem(
							    "serviceRequests_0_product_serialNumber", groupPosition, childPosition) 
							|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_product_0_model", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_product_0_brandCode", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_usageUOM1", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_usageValue1", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_product_0_categoryName", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_servicePartCode",groupPosition,childPosition)
							|| checkClientValidationRespectedListItem(groupPosition,childPosition))
						{
							isValidationExistToRespectedChildItem = true;
						}
			break;
			case "INCIDENT INFORMATION":
					if(checkServerFiledKeyValidationToRespectedListItem(
						"serviceRequests_0_requestType",groupPosition,childPosition)
					||	checkServerFiledKeyValidationToRespectedListItem(
						"serviceRequests_0_complaintCode",groupPosition,childPosition)
					||	checkServerFiledKeyValidationToRespectedListItem(
						"serviceRequests_0_complaintDescription",groupPosition,childPosition)
					||	checkServerFiledKeyValidationToRespectedListItem(
						"serviceRequests_0_reasonRepairDescription",groupPosition,childPosition)
					||	checkServerFiledKeyValidationToRespectedListItem(
						"serviceRequests_0_causeDescription",groupPosition,childPosition))
					{
						isValidationExistToRespectedChildItem = true;
					}
			break;
			case "COMPLAINT INFORMATION":
				if(checkServerFiledKeyValidationToRespectedListItem(
					"serviceRequests_0_requestType", groupPosition, childPosition))
				{
					isValidationExistToRespectedChildItem = true;
				}
			break;
			
			// Titles not listed above are routed by childCode. The code is first turned into a
			// number from 1 to 6, or -1 when it is unknown, and that number then selects the field
			// keys.
			default:
				switch(childCode)
				{
				case "additional_information":
					serverFieldChildCodeKey = 1;
				break;
				
				case "labor":
					serverFieldChildCodeKey = 2;
				break;
				
				case "other":
					serverFieldChildCodeKey = 3;
				break;
				
				case "parts":
					serverFieldChildCodeKey = 4;
				break;
				
				case "resolution_information":
					serverFieldChildCodeKey = 5;
				break;
				
				case "complaint_information":
					serverFieldChildCodeKey = 6;
				break;
				
				default:
					serverFieldChildCodeKey = -1;
				break;
				
				}
				// A key of -1, from an unlisted child code, reaches the empty default case, so the
				// result stays false.
				switch(serverFieldChildCodeKey)
				{
					case 1: // additional_information
						if(checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_repairDate",groupPosition, childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn10Value",groupPosition, childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn04Date",groupPosition, childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn03Date",groupPosition, childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn02Date",groupPosition, childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("addAccessoriesList",groupPosition,childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn07Value",groupPosition, childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn12Value",groupPosition, childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_product_0_extension_extn08Code",groupPosition, childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_requestType",groupPosition, childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn07Code",groupPosition, childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn14Code",groupPosition, childPosition)
									|| checkServerFiledKeyValidationToRespectedListItem("serviceRequests_0_extension_extn09Code",groupPosition, childPosition))
						{
							isValidationExistToRespectedChildItem = true;
						}
					break;
					
					case 2: // labors
						if(checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_labors_0_laborAmount_requestedLaborHrs", groupPosition, childPosition))
						{
							isValidationExistToRespectedChildItem = true;
						}
					break;
					
					// The first key here is compared exactly, ignoring case. The other two are
					// regular expressions, and Pattern.matches requires them to match the whole
					// field key.
					case 3: // other
						if(checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_otherCharges" , groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression(
								"[serviceRequests_0_otherCharges_]+[0-9]+[_chargeType]+", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression(
								"[serviceRequests_0_otherCharges_]+[0-9]+[_chargeAmount_requestedAmount]+", groupPosition, childPosition))
						{
							isValidationExistToRespectedChildItem = true;
						}
					break;
					
					// Parts rows are checked only by regular expression, so any message whose
					// entire field key matches the pattern counts.
					case 4: // parts
						if(checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression(
								"[serviceRequests_0_parts_]+[0-9]+[_partAmount_requestedQty]+", groupPosition, childPosition))
						{
							isValidationExistToRespectedChildItem = true;
						}
					break;
					
					// These keys hold no regex metacharacters, so under Pattern.matches they match
					// only the exact key, and the case must match too. The plain check would
					// ignore case.
					case 5: // resolution_information
						if(checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression(
							    "serviceRequests_0_correctiveActionCode", groupPosition, childPosition)
							||  checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression(
								"serviceRequests_0_causeCode", groupPosition, childPosition))
						{
							isValidationExistToRespectedChildItem = true;
						}
					break;
					
					// A mix of serviceRequests_0_ keys and two keys without that prefix. Each key
					// is compared with equalsIgnoreCase.
					case 6: // complaint_information
						if(checkServerFiledKeyValidationToRespectedListItem(
							    "entityCategory" , groupPosition, childPosition)
								|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_causeDescription", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_complaintCode", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem (
								"serviceRequests_0_reasonRepairCode", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_extension_extn13Code", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_complaintDescription", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem(
								"extension_extn06Code", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_extension_extn01Code", groupPosition, childPosition)
							|| checkServerFiledKeyValidationToRespectedListItem(
								"serviceRequests_0_extension_extn07Code", groupPosition, childPosition)
							)
						{
							isValidationExistToRespectedChildItem = true;
						}
					break;
						
					default:
					break;
				}
				
			break;
		}
		
		
    	
    	return isValidationExistToRespectedChildItem;
    }
	

    /**
     * Returns 0 in several cases instead of throwing: a null group list, a null code, a null or
     * empty child map, or a code with no entry in the map. For example, a group with code "parts"
     * that is missing from childItemsMap reports 0 children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
    	
    	// The isEmpty() and size()>0 tests check the same thing. Either one rejects an empty map.
    	if(groupItemsList!= null && groupItemsList.get(groupPosition) != null && groupItemsList.get(groupPosition).getCode() != null
				&& childItemsMap != null && !childItemsMap.isEmpty() && childItemsMap.size()>0){
    		
           if(childItemsMap.get(groupItemsList.get(groupPosition).getCode()) != null){
        	   
        	   
        		return childItemsMap.get(groupItemsList.get(groupPosition).getCode()).size();
           }else{
        	   return 0;
                }
    	    }			
    	  return 0;   
    }

    /**
     * Returns a domain group when no header strings were given, and otherwise the header string at
     * that position.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (this._listDataHeader == null) {
            return groupItemsList.get(groupPosition);
        }
        return this._listDataHeader.get(groupPosition);
    }

    /**
     * The count comes only from groupItemsList, whichever constructor was used.
     */
    @Override
    public int getGroupCount() {
    	return this.groupItemsList.size();
    }

    /**
     * The id is the position, as with children.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    /**
     * Builds a group header in this order: inflate or reuse, optional auto-expand, find widgets,
     * reset icons, set arrow visibility, apply branding, then decide the error icon. The locale
     * hook runs last.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
     
    	
    	final String headerTitle = groupItemsList.get(groupPosition).getTitle();
    
        // The feature check below sits inside this block, so automatic expansion happens only when
        // a header view is newly inflated, not when one is reused.
        if (convertView == null) 
        {
        	
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.support_listview_group_headers, parent, false);
            if (groupErrorDefaultColors == null) {
                groupErrorDefaultColors = ((TextView) convertView.findViewById(R.id.img_circle_status_error)).getTextColors();
            }
        
            // When the feature is enabled, the parent is cast to ExpandableListView and the group
            // is expanded as soon as its header is first created.
            if ((AccessControlManager.getInstance()).isFeatureIncluded(SupportSpecs.getInstance().getMainActivityInstance(), "FEATURE_TRIMBLE_CLIENT") && parent != null ) {
			  
				ExpandableListView expandableListView = (ExpandableListView) parent;
				if (expandableListView != null) {
					expandableListView.expandGroup(groupPosition);
				}
			  
		   }
        }
        
        
        // Group icons share the typeface held by SupportSpecs rather than loading it from assets.
        Typeface typeFace = SupportSpecs.getInstance().typeFace;
  		
	    
	    // Must run before the tv_grp_ fields are used, since they may still refer to the
	    // previously bound header.
	    initializeGroupViews(convertView);
	    
        // A null typeface with style BOLD gives the default font in bold for the header text.
        tv_grp_lblListHeader.setTypeface(null, Typeface.BOLD);
        tv_grp_lblListHeader.setText(headerTitle);
        
        tv_grp_img_Circle_Status.setTypeface(typeFace);  
        tv_grp_img_Circle_Status.setVisibility(View.GONE);
        
        // Restores the error icon's layout colour on reused headers before branding and severity
        // colours are applied.
        if (groupErrorDefaultColors != null) {
            tv_grp_img_Circle_Status_error.setTextColor(groupErrorDefaultColors);
        }
        tv_grp_img_Circle_Status_error.setTypeface(typeFace);
        tv_grp_img_Circle_Status_error.setVisibility(View.GONE);
        
        tv_grp_img_Circle_Status_warning.setTypeface(typeFace);   
        tv_grp_img_Circle_Status_warning.setVisibility(View.GONE);
        
        tv_grp_img_Circle_Status_blank.setTypeface(typeFace);
        tv_grp_img_Circle_Status_blank.setVisibility(View.GONE);
        tv_grp_img_arrow_down.setTypeface(typeFace);
        // The arrow is made visible before the feature check, so that the check only has to hide
        // it.
        tv_grp_img_arrow_down.setVisibility(View.VISIBLE);
        
        // For the trimble client groups are expanded, so the down arrow is hidden on groups with children.
        if(!(AccessControlManager.getInstance()).isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))
        {
        	if(getChildrenCount(groupPosition)<=0)
       	    	{
        			tv_grp_img_arrow_down.setVisibility(View.GONE);
       	    	}
        }
        else
        {
        	if(getChildrenCount(groupPosition)>0)
        	{
        		tv_grp_img_arrow_down.setVisibility(View.GONE);
        	}
        }
        
        // Branding runs before the validation step, so a severity colour replaces any configured
        // error colour.
        applyBrandingForParentFields(convertView);
        // Group validation reads server messages by field, not by field key, and does not write to
        // the child severity map.
        displayValidationSymbolstoRespectedGroupListItem(groupPosition);
        
        
        displayLocaleLabelsParent(convertView, groupPosition);
        return convertView;
    }
    
    /**
     * Chooses the group error icon from the highest matching server severity. When that severity
     * is not 2 to 5, the icon is shown only if a client-side flag applies to the group's title.
     */
    private void displayValidationSymbolstoRespectedGroupListItem(int groupPosition)
    {
        int severity = getGroupErrorSeverity(groupPosition);
        
        // A child position of -1 tells the client check to use the group's title.
        boolean isClientValidationsExist = checkClientValidationRespectedListItem(groupPosition,-1);
        switch (severity) {
		
		case 5:
			tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
			tv_grp_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_severity_5));
		break;
		
		case 4:
			tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
			tv_grp_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_severity_4));
		break;
		
		case 3:
			tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
			tv_grp_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_warning_color));
		break;
		
		case 2:
			tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
			tv_grp_img_Circle_Status_error.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.severity_2_color));
		break;
		
		// Reached for -1, meaning no matching server message, and for any other value outside 2 to
		// 5. The icon then keeps its current colour.
		default:
			if(isClientValidationsExist == true)
			{
				tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_grp_img_Circle_Status_error.setVisibility(View.GONE);
			}
		break;
		}
    }
    
    /**
     * Looks up the header widgets by id and stores them in the shared tv_grp_ fields.
     */
    private void initializeGroupViews(View cView)
    {
    	 tv_grp_lblListHeader = (TextView) cView.findViewById(R.id.support_lblListHeader);
         tv_grp_img_Circle_Status = (TextView) cView.findViewById(R.id.img_circle_status_ok);
         tv_grp_img_Circle_Status_error = (TextView) cView.findViewById(R.id.img_circle_status_error);
         tv_grp_img_Circle_Status_warning = (TextView) cView.findViewById(R.id.img_circle_status_warning);
         tv_grp_img_Circle_Status_blank = (TextView) cView.findViewById(R.id.img_circle_status_blank);
         tv_grp_img_arrow_down = (TextView) cView.findViewById(R.id.img_arrow_down);
    }
    
    /**
     * Returns the highest severity among all server messages whose field equals the group's field,
     * ignoring case. It returns -1 when the list is empty or nothing matches. A group with a null
     * or empty field never matches.
     */
    private int getGroupErrorSeverity(int groupPosition)
    {
    	int severity = -1;
    	if( (SupportActionHandler.getInstance().getServerSideAppMessagesList() != null) && (SupportActionHandler.getInstance().getServerSideAppMessagesList().size() > 0))
    	{
			Iterator<AppMessage> iterator = SupportActionHandler.getInstance().getServerSideAppMessagesList().iterator();
			AppMessage notificationAppMessage = null;
			ArrayList<Integer> severityList = new ArrayList<Integer>();
			while(iterator.hasNext())
			{
				notificationAppMessage = iterator.next();
				// here get the message object whose field matches with the respected list item
				if( (notificationAppMessage != null) && (notificationAppMessage.getField() != null) && (groupItemsList.get(groupPosition).getField() != null) && !(groupItemsList.get(groupPosition).getField().equals("")) && 
				notificationAppMessage.getField().equalsIgnoreCase(groupItemsList.get(groupPosition).getField()))
				{
					// Every matching message is collected here, unlike the child checks, which
					// stop at the first match.
					severityList.add(notificationAppMessage.getSeverity());
				}
			}
			if( (severityList!= null) && (severityList.size() > 0))
			{
				// Sorting ascending and then reversing puts the largest first. For example, [2, 4,
				// 3] becomes [2, 3, 4] and then [4, 3, 2], so the result is 4.
				Collections.sort(severityList);
				Collections.reverse(severityList);
				severity =  severityList.get(0);
			}
		}
    	
    	return severity;
    }
    
    
    /**
     * Replaces any list already stored under the key. The last write for a given row wins.
     */
    public void setChildListItemErrorSeverity(String childPositiontoRespectedGroup, ArrayList<Integer> seveirityList)
    {
    	childListSeveirityMap.put(childPositiontoRespectedGroup, seveirityList);
    }
    
    /**
     * Returns the highest severity stored under a "group_child" key, or -1 when the map is null or
     * empty, the key is missing, or its list is empty.
     */
    public int getChildListItemErrorSeveirity(String childPositiontoRespectedGroup)
    {
    	
    	int severity = -1;
    	if( (childListSeveirityMap != null) && (childListSeveirityMap.size() > 0))
    	{
			boolean isMapExist = childListSeveirityMap.containsKey(childPositiontoRespectedGroup);
			if(isMapExist == true)
			{
				ArrayList<Integer> severityList = new ArrayList<Integer>();
				severityList = childListSeveirityMap.get(childPositiontoRespectedGroup);
				if( (severityList!= null) && (severityList.size() > 0))
				{
					// Sorts the stored list in place, so after a lookup it stays in descending
					// order. For example, [3, 5] becomes [5, 3] and the method returns 5.
					Collections.sort(severityList);
					Collections.reverse(severityList);
					severity =  severityList.get(0);
				}
				
			}
		}
    	return severity;
    }
    
    
    /**
     * Reports whether any server message has a field key equal to fieldKey, ignoring case. The
     * first match stops the loop, and its severity is stored as a one-element list under this
     * row's key. Nothing is written when there is no match.
     */
    private boolean checkServerFiledKeyValidationToRespectedListItem(String fieldKey, int groupPosition, int childPosition)
    {
		boolean flag = false;
		if( (SupportActionHandler.getInstance().getServerSideAppMessagesList() != null) && (SupportActionHandler.getInstance().getServerSideAppMessagesList().size() > 0))
		{
			Iterator<AppMessage> iterator = SupportActionHandler.getInstance().getServerSideAppMessagesList().iterator();
			AppMessage notificationAppMessage = null;
			ArrayList<Integer> tempSeveirityList = new ArrayList<Integer>();
			while(iterator.hasNext())
			{
				notificationAppMessage = iterator.next();
				// only the first matching message is recorded
				if( (notificationAppMessage != null) && (notificationAppMessage.getFieldKey() != null) && notificationAppMessage.getFieldKey().equalsIgnoreCase(fieldKey) )
				{
					tempSeveirityList.add(notificationAppMessage.getSeverity());
					// Called from both child and group paths only through the child checks, so the
					// key always names a real child position.
					setChildListItemErrorSeverity(groupPosition+"_"+childPosition,tempSeveirityList);
					flag = true;
					break;
				}
			}
		}
		return flag;
    }
    
    /**
     * Works like the plain check, but compares with Pattern.matches, which is case-sensitive and
     * needs fieldKey to match the whole message key. A malformed pattern throws
     * PatternSyntaxException.
     */
    private boolean checkServerFiledKeyValidationToRespectedListItemByUsingRegularExpression(String fieldKey, int groupPosition, int childPosition)
    {
		boolean flag = false;
		if( (SupportActionHandler.getInstance().getServerSideAppMessagesList() != null) && (SupportActionHandler.getInstance().getServerSideAppMessagesList().size() > 0))
		{
			Iterator<AppMessage> iterator = SupportActionHandler.getInstance().getServerSideAppMessagesList().iterator();
			AppMessage notificationAppMessage = null;
			ArrayList<Integer> tempSeveirityList = new ArrayList<Integer>();
			while(iterator.hasNext())
			{
				notificationAppMessage = iterator.next();
				// only the first matching message is recorded
				if( (notificationAppMessage != null) && (notificationAppMessage.getFieldKey() != null) && Pattern.matches(fieldKey,notificationAppMessage.getFieldKey()) )
				{
					// Stores the first matching message's severity under this row's key, replacing
					// any earlier entry.
					tempSeveirityList.add(notificationAppMessage.getSeverity());
					setChildListItemErrorSeverity(groupPosition+"_"+childPosition,tempSeveirityList);
					flag = true;
					break;
				}
			}
		}
		return flag;
    }
    
    
    
    /**
     * Reads client-side flags for one row. A false value for a watched key marks the row as having
     * an issue. A missing key or a true value does not.
     */
    private boolean checkClientValidationRespectedListItem(int groupPosition,int childPosition)
    {
    	boolean flag = false;
    	String listItemTitle = "";
    	if(childPosition == -1) // means need to find group title
    	{
        	listItemTitle = groupItemsList.get(groupPosition).getTitle();
    	}
    	else
    	{
    		// For a child row, the title comes from the domain map by the group's code.
    		listItemTitle = childItemsMap.get(groupItemsList.get(groupPosition).getCode()).get(childPosition).getTitle();
    	}
    	
    	// The map is read fresh on every call, so flags changed elsewhere show up the next time
    	// the row is bound.
    	HashMap<String,Boolean> clientsidevalidateMap = SupportActionHandler.getInstance().getClientSideValidationMessages();
    	// Only a group titled "PRODUCT", a row titled "PRODUCT INFORMATION" and a row titled
    	// "REQUESTOR" can return true. Every other title returns false.
    	switch (listItemTitle) {
		
		case "PRODUCT":
		case "PRODUCT INFORMATION":
			if( (clientsidevalidateMap != null) && (clientsidevalidateMap.size() > 0))
			{
				// && binds tighter than ||, so the test is true when brandName is present and
				// false, or when model is present and false.
				if ( ((clientsidevalidateMap.get("brandName")) != null) && !(clientsidevalidateMap.get("brandName")) 
						|| ((clientsidevalidateMap.get("model")) != null) && !(clientsidevalidateMap.get("model")) )// means user has entered invalid inputs 
				{
					flag = true;
				}
			}
	    break;
	    
		case "REQUESTOR":
			if( (clientsidevalidateMap != null) && (clientsidevalidateMap.size() > 0))
			{
				if ( ((clientsidevalidateMap.get("code")) != null) && !(clientsidevalidateMap.get("code")) 
						|| ((clientsidevalidateMap.get("typeCode")) != null) && !(clientsidevalidateMap.get("typeCode")) )// means user has entered invalid inputs 
				{
					flag = true;
				}
			}
	    break;
		
		default:
	    break;
		}
    	return flag;
    }
    
    
	/**
	 * False because the group and child ids are positions, and positions change as data changes.
	 */
	@Override
	public boolean hasStableIds() {
		 return false;
	}
	
	
	/**
	 * Every child row can be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
   
	/**
	 * Applies each brand property only when it is non-null and non-empty, so unset properties
	 * leave the layout values alone. Color.parseColor throws IllegalArgumentException for a colour
	 * it cannot parse, and Float.parseFloat throws NumberFormatException for a size that is not a
	 * number.
	 */
	private void applyBrandingForParentFields(View convertView) {

		// Apply Brand properties for labels
		if (null != mzSupportBrandProperties.getSummeryParentLabelTextColor() && !mzSupportBrandProperties.getSummeryParentLabelTextColor().equals("")) {
			// This sets the header colour after the header text has already been set, so it
			// recolours the bound header.
			tv_grp_lblListHeader.setTextColor(Color.parseColor(mzSupportBrandProperties.getSummeryParentLabelTextColor()));
		}
		if (null != mzSupportBrandProperties.getSummeryParentLabelTextSize() && !mzSupportBrandProperties.getSummeryParentLabelTextSize().equals("")) {
			tv_grp_lblListHeader.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSummeryParentLabelTextSize()));
		}
		
		if (null != mzSupportBrandProperties.getOkStatusFontName() && !mzSupportBrandProperties.getOkStatusFontName().equals("")) {
			// Replaces the glyph shown by the OK icon with the configured brand font name, using
			// SupportBrandingHelper.
			SupportBrandingHelper.changeBrandIcon(tv_grp_img_Circle_Status,mzSupportBrandProperties.getOkStatusFontName());
		}
		
		if (null != mzSupportBrandProperties.getOkStatusFontColor() && !mzSupportBrandProperties.getOkStatusFontColor().equals("")) {
			tv_grp_img_Circle_Status.setTextColor(Color.parseColor(mzSupportBrandProperties.getOkStatusFontColor()));
		}
		// The OK status size property sizes the error, warning and blank icons and the arrow below
		// as well.
		if (null != mzSupportBrandProperties.getOkStatusFontSize() && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {
			tv_grp_img_Circle_Status.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
		}

		if (null != mzSupportBrandProperties.getErrorStatusFontName() && !mzSupportBrandProperties.getErrorStatusFontName().equals("")) {
			SupportBrandingHelper.changeBrandIcon(tv_grp_img_Circle_Status_error,mzSupportBrandProperties.getErrorStatusFontName());
		}
		if (null != mzSupportBrandProperties.getErrorStatusFontColor() && !mzSupportBrandProperties.getErrorStatusFontColor().equals("")) {
			// This colour is replaced later in the same bind whenever the group's severity is
			// between 2 and 5.
			tv_grp_img_Circle_Status_error.setTextColor(Color.parseColor(mzSupportBrandProperties.getErrorStatusFontColor()));
		}
		if (null != mzSupportBrandProperties.getOkStatusFontSize() && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {
			tv_grp_img_Circle_Status_error.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
		}
		
		if (null != mzSupportBrandProperties.getWarningStatusFontName() && !mzSupportBrandProperties.getWarningStatusFontName().equals("")) {
			SupportBrandingHelper.changeBrandIcon(tv_grp_img_Circle_Status_warning,mzSupportBrandProperties.getWarningStatusFontName());
		}
		if (null != mzSupportBrandProperties.getWarningStatusFontColor() && !mzSupportBrandProperties.getWarningStatusFontColor().equals("")) {
			tv_grp_img_Circle_Status_warning.setTextColor(Color.parseColor(mzSupportBrandProperties.getWarningStatusFontColor()));
		}
		if (null != mzSupportBrandProperties.getOkStatusFontSize() && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {
			tv_grp_img_Circle_Status_warning.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
		}
		
		if (null != mzSupportBrandProperties.getBlankStatusFontName() && !mzSupportBrandProperties.getBlankStatusFontName().equals("")) {
			SupportBrandingHelper.changeBrandIcon(tv_grp_img_Circle_Status_blank,mzSupportBrandProperties.getBlankStatusFontName());
		}
		if (null != mzSupportBrandProperties.getBlankStatusFontColor() && !mzSupportBrandProperties.getBlankStatusFontColor().equals("")) {
			tv_grp_img_Circle_Status_blank
					.setTextColor(Color.parseColor(mzSupportBrandProperties.getBlankStatusFontColor()));
		}
		if (null != mzSupportBrandProperties.getOkStatusFontSize() && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {
			tv_grp_img_Circle_Status_blank.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
		}

		if (null != mzSupportBrandProperties.getDownArrowFontName() && !mzSupportBrandProperties.getDownArrowFontName().equals("")) {
			// Branding can replace the arrow glyph and its colour, but not whether it is visible.
			// Visibility was already decided from the child count.
			SupportBrandingHelper.changeBrandIcon(tv_grp_img_arrow_down,mzSupportBrandProperties.getDownArrowFontName());
		}
		if (null != mzSupportBrandProperties.getDownArrowFontColor() && !mzSupportBrandProperties.getDownArrowFontColor().equals("")) {
			tv_grp_img_arrow_down.setTextColor(Color.parseColor(mzSupportBrandProperties.getDownArrowFontColor()));
		}
		if (null != mzSupportBrandProperties.getOkStatusFontSize() && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {
			tv_grp_img_arrow_down.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
		}

		
		
		
	}
	
	
	/**
	 * Applies the same kinds of brand properties as the group version to the child label and to
	 * the four child status icons. The child arrow is left as it is.
	 */
	private void applyBrandingForChildFields(View convertView) {
		
			// Apply Brand properties for labels
			if (null != mzSupportBrandProperties.getSummeryChildLabelTextColor() && !mzSupportBrandProperties.getSummeryChildLabelTextColor().equals("")) {
				// Child label text and colour have their own properties, separate from the header
				// properties.
				tv_ch_txtListChild.setTextColor(Color.parseColor(mzSupportBrandProperties.getSummeryChildLabelTextColor()));
			}
			if (null != mzSupportBrandProperties.getSummeryChildLabelTextSize() && !mzSupportBrandProperties.getSummeryChildLabelTextSize().equals("")) {
				tv_ch_txtListChild.setTextSize(Float.parseFloat(mzSupportBrandProperties.getSummeryChildLabelTextSize()));
			}

			
			

			if (null != mzSupportBrandProperties.getOkStatusFontName() && !mzSupportBrandProperties.getOkStatusFontName().equals("")) {
				SupportBrandingHelper.changeBrandIcon(tv_ch_img_Circle_Status_ok,mzSupportBrandProperties.getOkStatusFontName());
			}
			if (null != mzSupportBrandProperties.getOkStatusFontColor() && !mzSupportBrandProperties.getOkStatusFontColor().equals("")) {
				tv_ch_img_Circle_Status_ok.setTextColor(Color.parseColor(mzSupportBrandProperties.getOkStatusFontColor()));
			}
			if (null != mzSupportBrandProperties.getOkStatusFontSize() && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {
				tv_ch_img_Circle_Status_ok.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
			}

			if (null != mzSupportBrandProperties.getErrorStatusFontName() && !mzSupportBrandProperties.getErrorStatusFontName().equals("")) {
				SupportBrandingHelper.changeBrandIcon(tv_ch_img_Circle_Status_error,mzSupportBrandProperties.getErrorStatusFontName());
			}
			if (null != mzSupportBrandProperties.getErrorStatusFontColor() && !mzSupportBrandProperties.getErrorStatusFontColor().equals("")) {
				// A configured error colour is replaced afterwards when the child's recorded
				// severity is between 2 and 5.
				tv_ch_img_Circle_Status_error.setTextColor(Color.parseColor(mzSupportBrandProperties.getErrorStatusFontColor()));
			}
			if (null != mzSupportBrandProperties.getOkStatusFontSize() && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {
				tv_ch_img_Circle_Status_error.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
			}
			
			if (null != mzSupportBrandProperties.getWarningStatusFontName() && !mzSupportBrandProperties.getWarningStatusFontName().equals("")) {
				SupportBrandingHelper.changeBrandIcon(tv_ch_img_Circle_Status_warning,mzSupportBrandProperties.getWarningStatusFontName());
			}
			if (null != mzSupportBrandProperties.getWarningStatusFontColor() && !mzSupportBrandProperties.getWarningStatusFontColor().equals("")) {
				tv_ch_img_Circle_Status_warning.setTextColor(Color.parseColor(mzSupportBrandProperties.getWarningStatusFontColor()));
			}
			if (null != mzSupportBrandProperties.getOkStatusFontSize() && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {
				tv_ch_img_Circle_Status_warning.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
			}
			
			if (null != mzSupportBrandProperties.getBlankStatusFontName() && !mzSupportBrandProperties.getBlankStatusFontName().equals("")) {
				SupportBrandingHelper.changeBrandIcon(tv_ch_img_Circle_Status_blank,mzSupportBrandProperties.getBlankStatusFontName());
			}
			if (null != mzSupportBrandProperties.getBlankStatusFontColor() && !mzSupportBrandProperties.getBlankStatusFontColor().equals("")) {
				tv_ch_img_Circle_Status_blank
						.setTextColor(Color.parseColor(mzSupportBrandProperties.getBlankStatusFontColor()));
			}
			if (null != mzSupportBrandProperties.getOkStatusFontSize() && !mzSupportBrandProperties.getOkStatusFontSize().equals("")) {
				tv_ch_img_Circle_Status_blank.setTextSize(Float.parseFloat(mzSupportBrandProperties.getOkStatusFontSize()));
			}

			
	}
	
	
	/**
	 * Called for each child row after branding and before the validation step. It currently
	 * changes nothing on the view.
	 */
	public void displayLocaleLabelsChild(View v, int childPosition){
    
    }
    
    
    /**
     * Called as the final step of getGroupView. It currently changes nothing on the view.
     */
    public void displayLocaleLabelsParent(View v, int groupPosition){
        
        
    }
	
	
	
	/**
	 * Both constructors call this, so each adapter reads the brand properties once when it is
	 * created.
	 */
	private void initBrandPropertiesObject() {
		// The properties are looked up by the class's fully qualified name, and the result is cast
		// to MZSupportBrandProperties.
		mzSupportBrandProperties = 	(MZSupportBrandProperties)  SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		// Falls back to a default instance, so the branding methods never call getters on a null
		// object.
		if(mzSupportBrandProperties == null){
			mzSupportBrandProperties = new MZSupportBrandProperties();
		}
	}
	
	

}
