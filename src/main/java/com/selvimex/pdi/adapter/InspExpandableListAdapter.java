/*
 * Backs an expandable list of inspection summary sections. Groups come from a list of
 * InspSummaryDomain, and each group's children come from a map keyed by that group's code. Each
 * group row shows a localized header, an error icon when the main activity's validation response
 * flags one of that section's fields on the inspection tab, an arrow when it has children, and a
 * count badge for the related-inspections group. getRelatedInspCount posts an equipment search and
 * stores the total in resultCount, then calls notifyDataSetChanged so getGroupView redraws the
 * badge. Row views are bound into shared fields on every getGroupView and getChildView call, so
 * those fields refer to the row drawn last.
 */
package com.selvimex.pdi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.InspSummaryDomain;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.GetInspectionTypeAsyncTaskPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InspExpandableListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * -1 means the related-inspection count is still loading, so the progress bar shows.
	 * getRelatedInspCount sets it to the server total, or to 0 when there is no serial, the device
	 * is offline, the response or status is missing, the status is not SUCCESS, or reading the
	 * result throws.
	 */
	public int resultCount = -1;
	/**
	 * Rebound by initializeGroupViews on every group row drawn, so this and progressBar point at
	 * the last group row rendered, which is the one the task listener hides its progress bar on.
	 */
	public FrameLayout frame_layout_count;
	public ProgressBar progressBar;

    /**
     * Group-row views bound by initializeGroupViews; they are overwritten for each row, so they
     * are valid only within the current getGroupView call.
     */
    TextView tv_grp_img_Circle_Status;
    TextView tv_grp_img_Circle_Status_error;
    TextView tv_grp_img_Circle_Status_blank;
    TextView tv_grp_img_Circle_Status_warning;
    TextView tv_grp_img_arrow_down;
    TextView tv_grp_lblListHeader;

    /**
     * Child-row views bound by initializeChildView; like the group fields, they hold only the most
     * recently drawn child row.
     */
    TextView tv_ch_txtListChild;
    TextView tv_ch_img_Circle_Status_ok;
    TextView tv_ch_img_Circle_Status_error;
    TextView tv_ch_img_Circle_Status_warning;
    TextView tv_ch_img_Circle_Status_blank;
     
    TextView tv_grp_relatedInspCount;
    
    private Context context;
    private ArrayList<InspSummaryDomain> groupItemsList;
    private HashMap<String, ArrayList<InspSummaryDomain>> childItemsMap;
    
    /**
     * Replaced with the validation response's app error messages each time a group row is drawn
     * while a response exists.
     */
    public  Map<String, String> appMesagesMap;
    
    /**
     * Keeps the caller's list and map references, so later changes to them appear after
     * notifyDataSetChanged.
     */
    public InspExpandableListAdapter(final Context context, final ArrayList<InspSummaryDomain> groupItemsList,
        HashMap<String, ArrayList<InspSummaryDomain>> childItemsMap) {
    	
        super();
        this.context = context;
        this.groupItemsList = groupItemsList;
        this.childItemsMap = childItemsMap;
    }
     
    @Override
    public int getGroupCount() {
        return groupItemsList.size();
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are found by the group's code. A null or empty map, or a code with no entry,
        // gives 0. For example, a group with code "LOC_INFO" and a map entry holding 3 items gives
        // 3.
        if(childItemsMap!= null && childItemsMap.size()>0)    {
        if (childItemsMap.get(groupItemsList.get(groupPosition).getCode()) != null)
        {
         return (childItemsMap.get(groupItemsList.get(groupPosition).getCode()).size());
        }
        else
        {
           return 0;
        }
        }
    return 0;
    }
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }
    @Override
    public Object getChild(int groupPosition, int childPosititon) { 
        return null;
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }
 
    @Override
    public boolean hasStableIds() {
        return false;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View cView, ViewGroup parent) {
        // The raw title is kept because the error check below matches on it, not on the localized
        // label.
        final String headerTitle = groupItemsList.get(groupPosition).getTitle();
        
        // A recycled row is reused as is, and only a null convertView is inflated.
        if (cView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cView = infalInflater.inflate(R.layout.insp_listview_group_headers,
                    parent, false);
        }
        
        final Typeface typeFace = InspectionSpecs.getInstance().typeFace;
        
        // Must run before any view is touched, because the shared fields have to point at this
        // row's views, whether new or recycled.
        initializeGroupViews(cView);
        
        tv_grp_lblListHeader.setTypeface(null, Typeface.BOLD);
        tv_grp_lblListHeader.setText(headerTitle);
        // The localized label replaces the raw title just set. A code not listed in
        // getLocalizationString gives an empty header.
        tv_grp_lblListHeader.setText(getLocalizationString(groupItemsList.get(groupPosition).getCode()));
        
        
        tv_grp_img_Circle_Status.setTypeface(typeFace);
        tv_grp_img_Circle_Status.setVisibility(View.GONE);
        
        tv_grp_img_Circle_Status_error.setTypeface(typeFace);
        
        
        // The English raw title is passed, so the error icon depends on the title text and not on
        // the code.
        boolean errorStatus = getHearderErrorStatus(headerTitle); 
        
        if(errorStatus)
        {
            tv_grp_img_Circle_Status_error.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_grp_img_Circle_Status_error.setVisibility(View.GONE);
        }
        
        tv_grp_img_Circle_Status_warning.setTypeface(typeFace);
        tv_grp_img_Circle_Status_warning.setVisibility(View.GONE);
 
        tv_grp_img_Circle_Status_blank.setTypeface(typeFace);
        tv_grp_img_Circle_Status_blank.setVisibility(View.GONE);
        
        tv_grp_img_arrow_down.setTypeface(typeFace);
        tv_grp_img_arrow_down.setVisibility(View.VISIBLE);
        
        // A group without children hides the expand arrow. getChildrenCount returns 0 for missing
        // map entries.
        if(getChildrenCount(groupPosition)<=0){
        	tv_grp_img_arrow_down.setVisibility(View.GONE);
        }
        // The related inspections group shows a count badge (or a progress bar while loading)
        if(groupItemsList.get(groupPosition).
        		getCode().equalsIgnoreCase(InspectionSpecs
        				.getActivityInstance().getString(R.string.RELATED_INSPECTION_CODE)))
        {
        	
	        	 frame_layout_count.setVisibility(View.VISIBLE);
	        	 // resultCount is -1 until getRelatedInspCount finishes, so the spinner shows.
	        	 // Afterwards the number is shown as text, for example 3 gives "3".
	        	 if (resultCount < 0) {
	        		 progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
					tv_grp_relatedInspCount.setText(""+resultCount);
				}
	        	
        }else{
        	// Every other group hides the badge, because recycled views may have come from the
        	// related-inspections row.
        	frame_layout_count.setVisibility(View.GONE);
        }
        
        
        return cView;
    }
    
    private String getLocalizationString(String groupCode){
    	String headerString="";
    	// Each known group code maps to a localized label looked up with two resource ids, a label
    	// id and a title id. Any other code returns "".
    	switch (groupCode) {
    	case "LOC_INFO":
    		headerString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Location_Info, R.string.LOCATION_INFORMATION_TITLE);
    		break;
    	case "INSP_INFO":
    		headerString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Inspection_Info, R.string.INSP_INFORMATION_TITLE);
    		break;
    	case "PROD_INFO":
    		headerString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.insp_Label_PrdInfo, R.string.PRODUCT_INFORMATION_TITLE);
    		break;
    	case "CUS_INFO":
    		headerString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Customer_Info, R.string.CUSTOMER_INFORMATION_TITLE);
    		break;
    	case "FORM_NAME_CODE":
    		headerString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Form_Name, R.string.FORM_NAME_TITLE);
    		break;
    	case "RELATED_ENT":
    		headerString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Related_Entities, R.string.RELATED_ENTITIES_TITLE);
    		break;
    	case "RELATED_INSP":
    		headerString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Related_Inspection, R.string.RELATED_INSPECTION_TITLE);
    		break;
    	case "COMMENTS_CODE":
    		headerString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Comments, R.string.COMMENTS_TITLE);
    		break;
    	case "ATTACHMENTS_CODE":
    		headerString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Attachments, R.string.ATTACHMENTS_TITLE);
    		break;
    	case "ENTITY_ACTIVITY_CODE":
    		headerString = LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(),R.string.Label_Activity, R.string.ENTITY_ACTIVITY_TITLE);
    		break;
    	default:
    		headerString = "";
    		break;
    	}
    	return headerString;
    }
    
    /**
     * Returns true as soon as one validation message on the inspection tab has a field key that
     * belongs to this header. Example: header "Form Name" with a message whose field is
     * "INSPECTIONTAB" and whose key is "formInstance_formDefinition_formCode" gives true. Headers
     * not listed in the switch always give false, as does the absence of a validation response.
     */
    private boolean getHearderErrorStatus(String headerTitle) {
    	ValidateResponse validationResponse = null;
    	if(MainActivity.getMainActivityInstance().getValidationResponse()!=null)
    	{
    		validationResponse = MainActivity.getMainActivityInstance().getValidationResponse();
    		appMesagesMap = validationResponse.getAppErrorMessages();
    	}
    	
    	if (validationResponse != null) {
    		
    		// The loop condition rechecks for a null message list on every pass, so a null list
    		// simply ends the loop.
    		for (int i = 0; validationResponse.getAppMessages() != null
    				&& i < validationResponse.getAppMessages().size(); i++) {
    			
    			if(isInspectionTab(validationResponse, i)){
    				
    				String fieldKey = validationResponse.getAppMessages().get(i).getFieldKey();
    				
    				switch (headerTitle) {
    				
    					case "Product Information":
    						// Product Information errors come from the first equipment's serial,
    						// model, category or brand keys.
    						if (fieldKey.equals("inspectionEquipments_0_equipmentSerial")
    								|| fieldKey.equals("inspectionEquipments_0_equipmentModel")
    								|| fieldKey.equals("inspectionEquipments_0_equipmentCategory")
    								|| fieldKey.equals("inspectionEquipments_0_equipmentBrand")) {
    							return true;
    						}
    						break;
    					case "Customer Information":
    						if (fieldKey.equals("inspectionEquipments_0_equipmentOwner_code")) {
    							return true;
    						}
    						break;
    					case "Form Name":
    						if (fieldKey.equals("formInstance_formDefinition_formCode")) {
    							return true;
    						}
    						break;
    					case "Inspection Information":
    						if (fieldKey.equals("inspectionType") || fieldKey.equals("inspectionDate")
    								|| fieldKey.equals("inspectedBy")) {
    							return true;
    						}
    						break;
    					default:
    						break;
    						
    				}
    			}
    		}
    	}
    	return false;
    }
    
    private boolean isInspectionTab(ValidateResponse validationResponse,int i){
    	// A message with a null field is treated as not on the inspection tab, and the comparison
    	// ignores case.
    	return validationResponse.getAppMessages().get(i).getField() != null ? validationResponse.getAppMessages().get(i).getField().equalsIgnoreCase("inspectionTab") : false;
    }
  
	private void initializeGroupViews(View cView) {
		
		tv_grp_lblListHeader = (TextView) cView.findViewById(R.id.lblListHeader);
		tv_grp_img_Circle_Status = (TextView) cView.findViewById(R.id.img_circle_status_ok);
		tv_grp_img_Circle_Status_error = (TextView) cView.findViewById(R.id.insp_img_circle_status_error);
		tv_grp_img_Circle_Status_warning = (TextView) cView.findViewById(R.id.img_circle_status_warning);
		tv_grp_img_Circle_Status_blank = (TextView) cView.findViewById(R.id.img_circle_status_blank);
		frame_layout_count = (FrameLayout) cView.findViewById(R.id.frame_layout_Insp_count);
		progressBar = (ProgressBar) cView.findViewById(R.id.progressCount);
		tv_grp_relatedInspCount = (TextView) cView.findViewById(R.id.relatedInspCount);
		tv_grp_img_arrow_down = (TextView) cView.findViewById(R.id.img_arrow_down);
	}
	
    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup viewGroup) {
    	
    	// Assumes the group's code has an entry in the map. The list calls this only for positions
    	// below getChildrenCount, which is 0 when the entry is missing.
    	final String childText = childItemsMap.get(groupItemsList.get(groupPosition).getCode())
                .get(childPosition).getTitle();
 
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so any layout parameters in the layout's root are not
            // applied from a parent.
            convertView = infalInflater.inflate(R.layout.insp_listview_child_names, null);
        }
 
        initializeChildView(convertView);
        tv_ch_txtListChild.setText(childText);
        
        // All four child status icons are hidden on every bind, so a recycled child row never
        // keeps an icon.
        tv_ch_img_Circle_Status_ok.setTypeface(InspectionSpecs.getInstance().typeFace);
        tv_ch_img_Circle_Status_ok.setVisibility(View.GONE);
        
        tv_ch_img_Circle_Status_error.setTypeface(InspectionSpecs.getInstance().typeFace);
        tv_ch_img_Circle_Status_error.setVisibility(View.GONE);
        
        tv_ch_img_Circle_Status_warning.setTypeface(InspectionSpecs.getInstance().typeFace);
        tv_ch_img_Circle_Status_warning.setVisibility(View.GONE);
        
        tv_ch_img_Circle_Status_blank.setTypeface(InspectionSpecs.getInstance().typeFace);
        tv_ch_img_Circle_Status_blank.setVisibility(View.GONE);
        
        return convertView;
    }
	private void initializeChildView(View cView) {
		tv_ch_txtListChild = (TextView) cView.findViewById(R.id.ChildlListItem);
		tv_ch_img_Circle_Status_ok = (TextView) cView.findViewById(R.id.img_circle_status_child_ok);
        tv_ch_img_Circle_Status_error = (TextView) cView.findViewById(R.id.img_circle_status_child_error);
        tv_ch_img_Circle_Status_warning = (TextView) cView.findViewById(R.id.img_circle_status_child_warning);
        tv_ch_img_Circle_Status_blank = (TextView) cView.findViewById(R.id.img_circle_status_child_blank);
	}
 
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Child rows cannot be selected in the expandable list.
        return false;
    }

    /**
     * Requests the number of other inspections for the same equipment
     * (brand, category, model and serial) and stores it in resultCount.
     */
	public void getRelatedInspCount(){
		// The listener is built first and passed to the task. Whichever way the request ends, it
		// leaves resultCount at 0 or more and requests a redraw.
		InspectionForm inspectionFormObj = MainActivity.getMainActivityInstance()
				.getInspectionForm();
		AsyncTaskListener inspectionTypeListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentageCompleted) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// A null response or missing status sets resultCount to 0, and the progress
				// bar below is still hidden.
				if (mizeResponse != null && mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus() != null) {

					try {
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							// The server total is narrowed from long to int. A null total throws
							// inside the try and lands in the catch, which gives 0.
							resultCount = (int) mizeResponse.getMeta()
									.getTotalRecords().longValue();
						} else {
							resultCount = 0;
						}
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						resultCount = 0;
						notifyDataSetChanged();
					}
				} else {
					resultCount = 0;
					notifyDataSetChanged();
				}
				// Hides the spinner on the last group row bound, which may not be the
				// related-inspections row if other rows were drawn after it.
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

			}
		};
		// A search runs only when the form has at least one equipment whose serial is non-blank.
		// For example, a serial of "  " trims to length 0 and takes the else branch.
		if (inspectionFormObj != null
				&& inspectionFormObj.getInspectionEquipments() != null
				&& inspectionFormObj.getInspectionEquipments().size() > 0
				&& inspectionFormObj.getInspectionEquipments().get(0)
						.getEquipmentSerial() != null
				&& inspectionFormObj.getInspectionEquipments().get(0)
						.getEquipmentSerial().trim().length() > 0) {

			InspectionFormEquipment inspectionFormEquipment = inspectionFormObj
					.getInspectionEquipments().get(0);
			String jsonobj = null;
			try {
				// The entity to search is read from the "search_entity" entity property.
				String entityName = InspectionSpecs.getInstance().entityProperties.getProperty("search_entity");
				JSONObject mainObj = new JSONObject();
				JSONArray mainAttributes = new JSONArray();

				// Each criterion requires an exact, case-sensitive match on one field and is
				// joined to the others with "and". A null equipment value leaves out the "value"
				// key, because org.json's put removes a key when given null.
				JSONObject attributesValue = new JSONObject();
				attributesValue.put("name", "equipment_equipmentBrand");
				attributesValue.put("value",
						inspectionFormEquipment.getEquipmentBrand());
				attributesValue.put("type", "STRING");
				attributesValue.put("condition", "EQ");
				attributesValue.put("criteriaCondition", "and");
				mainAttributes.put(attributesValue);

				JSONObject attributesValue1 = new JSONObject();
				attributesValue1.put("name", "equipment_equipmentCategory");
				attributesValue1.put("value",
						inspectionFormEquipment.getEquipmentCategory());
				attributesValue1.put("type", "STRING");
				attributesValue1.put("condition", "EQ");
				attributesValue1.put("criteriaCondition", "and");
				mainAttributes.put(attributesValue1);

				JSONObject attributesValue2 = new JSONObject();
				attributesValue2.put("name", "equipment_equipmentModel");
				attributesValue2.put("value",
						inspectionFormEquipment.getEquipmentModel());
				attributesValue2.put("type", "STRING");
				attributesValue2.put("condition", "EQ");
				attributesValue2.put("criteriaCondition", "and");
				mainAttributes.put(attributesValue2);

				JSONObject attributesValue3 = new JSONObject();
				attributesValue3.put("name", "equipment_equipmentSerial");
				attributesValue3.put("value",
						inspectionFormEquipment.getEquipmentSerial());
				attributesValue3.put("type", "STRING");
				attributesValue3.put("condition", "EQ");
				attributesValue3.put("criteriaCondition", "and");
				mainAttributes.put(attributesValue3);

				// Excludes the current inspection itself
				JSONObject attributesValue4 = new JSONObject();
				attributesValue4.put("name", "master_Id");
				attributesValue4.put("value", inspectionFormObj.getId());
				attributesValue4.put("type", "");
				attributesValue4.put("condition", "EQN");
				attributesValue4.put("criteriaCondition", "and");
				mainAttributes.put(attributesValue4);

				// The request asks for page 1 with pageSize 0. Only getTotalRecords from the
				// response is read here.
				mainObj.put("entityName", entityName);
				mainObj.put("pageIndex", 1);
				mainObj.put("pageSize", 0);
				mainObj.put("attributes", mainAttributes);
			
				jsonobj = mainObj.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The built JSON, or null if building it threw, is passed through the activity's
			// getSupportedJson before it is sent.
			jsonobj = MainActivity.getMainActivityInstance().getSupportedJson(jsonobj);
			// When offline, no request is made and resultCount becomes 0.
			if (MainActivity.getMainActivityInstance().connectedToInternet()) {
				Bundle bundle = new Bundle();
				// The task reads the request body from the bundle under "JSON_STRING".
				bundle.putString("JSON_STRING", jsonobj);

				GetInspectionTypeAsyncTaskPost fetchInspType = new GetInspectionTypeAsyncTaskPost(
						MainActivity.getInstance(), bundle,
						inspectionTypeListener);

				// Runs on the shared AsyncTaskManager pool rather than the default serial
				// executor.
				fetchInspType.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				resultCount = 0;
				notifyDataSetChanged();
			}
		} else {

			// No redraw is requested on this path, so the 0 appears the next time the group rows
			// are drawn.
			resultCount = 0;

		}
	}
	
}
