/*
 * Expands a plan-registration meta summary against a domain JSON and launches the edit screen for
 * a new registration. updateMetaObject walks every section group. Each section marked repeatable
 * with a mapModalKey is replaced by one copy per matching array element in the domain, counted by
 * getRepeatableCountFromDomain. In each copy, updateMapModelKey rewrites "[index]" to that copy's
 * position. The expanded groups are kept in updSGArr, which createMapModelKeyIndex then scans for
 * field mapModalKey attributes. launchNewForDealer builds a new ServicePlan from an asset, fills
 * dealer fields, runs the expansion, stores the results in MZDataController and starts
 * PlanRegistrationEditActivity.
 */
package com.selvimex.serviceplan.meta.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.serviceplan.meta.activity.PlanRegistrationEditActivity;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanRegistrationMetaUtils {

	/**
	 * Holds the section groups from the last updateMetaTemplate call and stays null until one
	 * runs.
	 */
	MZMetaSectionGroup[] updSGArr=null;
	public MZMetaSectionGroup[] getUpdSGArr() {
		return updSGArr;
	}
	public void setUpdSGArr(MZMetaSectionGroup[] updSGArr) {
		this.updSGArr = updSGArr;
	}
	public void updateMetaTemplate(String domObjJSonString,MZMetaSummary planRegistrationMetaObj) {
		MZDomainUtils.getInstance(domObjJSonString);
		
		// Set before expansion, so getUpdSGArr still returns the groups if updateMetaObject
		// throws.
		setUpdSGArr(planRegistrationMetaObj.getSectionGroups());
		
		try {
			// Any failure is printed and swallowed, which can leave the meta only partly expanded.
			updateMetaObject(planRegistrationMetaObj, domObjJSonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (planRegistrationMetaObj!=null){
			// Read again after expansion so the key index is built from the replaced section
			// lists.
			setUpdSGArr(planRegistrationMetaObj.getSectionGroups());
			createMapModelKeyIndex();
		}
		
	}
	private void updateMetaObject(MZMetaSummary m_servicePlanSummaryMetaObj,String m_domObjJSonString) throws Exception{
    	
    	// Both failures raise UIException, which updateMetaTemplate catches and prints.
    	if(m_servicePlanSummaryMetaObj == null)throw new UIException("meta-json cannot be null");
    	else if(m_servicePlanSummaryMetaObj.getSectionGroups() ==null)throw new UIException("SectionGroups cannot be null");
    	
    	// Both counters rise before use, so positions are 1-based. A group without sections still
    	// advances sgInd, which keeps numbering in step with the array.
    	int secIndex,sgInd=0;
    	for (MZMetaSectionGroup curSecGroup : m_servicePlanSummaryMetaObj.getSectionGroups()){	
    		sgInd++;
    		secIndex=0;
    		if (curSecGroup.getSections()!=null)
    			secIndex=0;
    		else
    			continue;

    		for (MZMetaSection curSection : curSecGroup.getSections()){
    			secIndex++;
    			if (curSection.getAttrs()!=null && curSection.getAttrs().size()>0){
    				HashMap<String, String> attrMap=MZDomainUtils.getAttrMap(curSection.getAttrs());
    				// Only the value "Y" in any letter case makes a section repeatable.
    				if(attrMap.containsKey("repeatable") && attrMap.get("repeatable")!=null && attrMap.get("repeatable").equalsIgnoreCase("Y")){
    					if (attrMap.containsKey("mapModalKey")){
    						int repeatCount=getRepeatableCountFromDomain(attrMap.get("mapModalKey"),m_domObjJSonString);
    						// With no matching domain rows, the section is kept unexpanded but
    						// still gets its group name and positions.
    						if (repeatCount==0){
    							curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(),1));/*Setting default locale*/
    							curSection.setSgIndex(sgInd);
    							curSection.setSectionIndex(secIndex);
    							continue;
    						}
	    					ArrayList<MZMetaSection> updSectionArr=new ArrayList<MZMetaSection>(repeatCount);	    					
    						for (int in=0; in<repeatCount; in++){
    							// With repeatCount 3, the loop makes copies whose "[index]" reads
    							// "[0]", "[1]" and "[2]". Each copy carries its own position and
    							// the total count, and all of them share the original secIndex.
    							MZMetaSection curIndexModifiedSection=updateMapModelKey(curSection,in,m_domObjJSonString);
    							curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(),1));/*Setting default locale*/
    							curIndexModifiedSection.setCurInd(in);
    							curIndexModifiedSection.setRepeatLength(repeatCount);
    							curIndexModifiedSection.setSgIndex(sgInd);
    							curIndexModifiedSection.setSectionIndex(secIndex);
    							
    							updSectionArr.add(curIndexModifiedSection);
    						}
    						// The copies take the place of this section in the group's section list, and the
    						// other sections stay. The for-each keeps walking the list it started with.
    						ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
    						int curSecPos = groupSections.indexOf(curSection);
    						groupSections.remove(curSecPos);
    						groupSections.addAll(curSecPos, updSectionArr);
    						curSecGroup.setSections(groupSections);
    					}
    				}
    				
    			}
    		}
    	}
	}
	/**
	 * Counts the domain rows a mapModalKey points to. An exact key gives that array's length.
	 * "[index]" sums over every element of the leading array. An explicit index such as "[1]."
	 * picks one element. A dot descends into an object. Every other shape, including brackets
	 * without a dot, and any JSON error give 0.
	 */
	private int getRepeatableCountFromDomain(String mapModelKey,String jsObjStr){
		
		final String START_ARR="[",END_ARR="]";
		JSONObject jsObj;
		try {
			jsObj = new JSONObject(jsObjStr);

			// The domain is parsed before this check, so an unparseable domain also yields 0
			// through the outer catch.
			if (mapModelKey==null)
				return 0;/*Indicating no repetition*/
			
			/*Modeling not ends with an array and it's entity*/
			if (jsObj.has(mapModelKey)){
				try {
					JSONArray jsArr=jsObj.getJSONArray(mapModelKey);
					if (jsArr!=null)
						return jsArr.length();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return 0;
			}
			/*Modeling ends with an array and it's entity*/
			else if (mapModelKey.contains("[index]")){
				// For "parts[index].serials" with two parts holding 3 and 1 serials, primKey is
				// "parts", each element is asked for "serials" recursively, and the sum is 4.
				String primKey=mapModelKey.substring(0,mapModelKey.indexOf("[index]"));
				Log.e("primKey",primKey);
				
				JSONArray primArr=jsObj.getJSONArray(primKey);
				/*Broad level array count*/
				int repCnt=0;
				int priArrCount=primArr.length();
				for (int prIn=0; prIn<priArrCount; prIn++){
					/*Getting broad level JSON Objects */
					JSONObject secJSObj=primArr.getJSONObject(prIn);	
					String secKey=mapModelKey.substring(mapModelKey.indexOf("[index].")+"[index].".length());
					Log.e("secKey",secKey);
					
					/*checking the secondary level's array length*/
					int secArrCount=getRepeatableCountFromDomain(secKey,secJSObj.toString());
					repCnt+=secArrCount;
				}
				
				if (repCnt==0)
					repCnt=0;
				
				return repCnt;
			}
			/*checking whether the modeled key have array in broader level. It will generate an array at end*/
			else if (mapModelKey.contains(START_ARR) && mapModelKey.contains(END_ARR) && mapModelKey.contains(".")){
				int firstArrStartIndex=mapModelKey.indexOf(START_ARR),firstArrEndIndex=mapModelKey.indexOf(END_ARR),mapModelIndex;
				
				String primKey=mapModelKey.substring(0,mapModelKey.indexOf(START_ARR));
				
				if (jsObj.has(primKey)){
					JSONArray primArr=jsObj.getJSONArray(primKey);
					if (primArr.length()>0){
						
						/*As it contains an array, so not considering the . before the array ended position*/
						
						String secKey=mapModelKey.substring(firstArrEndIndex+2,mapModelKey.length());


						/*Get Index from MapModelKey*/
						try{
							// Text between the first brackets that does not parse as a number
							// falls back to index 0.
							mapModelIndex=Integer.parseInt(mapModelKey.substring(firstArrStartIndex+1,firstArrEndIndex).trim());
							Log.e("mapModelIndex ", mapModelIndex+" - getRepeatableCountFromDomain");
						}catch(Exception e){
							Log.e("ERR3","failed to convert "+mapModelKey.substring(firstArrStartIndex+1,firstArrEndIndex).trim()+" to int");
							mapModelIndex=0;
						}
						
						// An index past the array's end throws JSONException, which makes the
						// whole count 0.
						JSONObject curJSObj=primArr.getJSONObject(mapModelIndex);
						
						if (curJSObj.has(secKey)){
							return curJSObj.getJSONArray(secKey).length();
						}else{
							// When the element lacks secKey directly, a deeper path such as "a.b"
							// is resolved by recursion on that element.
							return getRepeatableCountFromDomain(secKey,curJSObj.toString());
						}									
						
					}else{
						return 0;
					}	
				}
			}
			/*Have array but not in first level*/
            else if (mapModelKey.contains(START_ARR) && mapModelKey.contains(END_ARR)) {
            }
			/*checking for the occurrence of . in the key and create inner detail grid of primary entity object*/
			else if (mapModelKey.contains(".")){
				String primKey=mapModelKey.substring(0,mapModelKey.indexOf("."));
				Log.e("primKey for . ",primKey);
				String secKey=mapModelKey.substring(mapModelKey.indexOf(".")+".".length());
				
				// A missing or non-object primKey throws here and the count becomes 0.
				JSONObject primaryObj=jsObj.getJSONObject(primKey);
				if (primaryObj.has(secKey)){
					if(primaryObj.get(secKey) instanceof JSONArray){
						return primaryObj.getJSONArray(secKey).length();
					}else{
						return 0;
					}
					
				}else{
					// For "a.b.c", the object at "a" is asked for "b.c" recursively.
					return getRepeatableCountFromDomain(secKey,primaryObj.toString());
				}
						
			}
			else{
				return 0;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// Reached after a caught JSONException or when the explicit-index branch finds no primKey.
		return 0;
	}

	/**
	 * Copies the section through a Gson round trip, which replaces every literal "[index]"
	 * anywhere in the section. With in=2, "parts[index].sku" becomes "parts[2].sku", and the copy
	 * shares no objects with the original.
	 */
	private MZMetaSection updateMapModelKey(MZMetaSection curSection,int in,String domObjJSonString){
		String END_ARR="]";
		
		String jsStr=new Gson().toJson(curSection);
		MZMetaSection retSec=null;
		
		retSec=new Gson().fromJson(jsStr.replace("[index]","["+in+END_ARR), MZMetaSection.class);
		
		return retSec;
	}
	/**
	 * Builds a LinkedHashMap from each field's mapModalKey value to its zero-based group and
	 * section positions; a key seen again is overwritten by the later section. Only the first
	 * mapModalKey attribute per field counts. Fields of type "fieldGroup" are not read themselves;
	 * their child fields are.
	 */
	public void createMapModelKeyIndex(){
		LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap=new LinkedHashMap<String,ArrayList<Integer>>();

		// Nothing is scanned until updateMetaTemplate has stored the groups.
		if(updSGArr!=null){
			for (int groupCount = 0; groupCount < updSGArr.length; groupCount++) {
				ArrayList<MZMetaSection> metaSections = updSGArr[groupCount].getSections();

				for (int sectionCount = 0; metaSections != null && sectionCount < metaSections.size(); sectionCount++) {
					final MZMetaField[] metaFields = metaSections.get(sectionCount).getFields();
					for (int fieldCount = 0; fieldCount < metaFields.length; fieldCount++) {

						// The type test is case-sensitive, unlike the attribute name match.
						if(!metaFields[fieldCount].getType().equals("fieldGroup")){
						ArrayList<MZMetaAttrs> attrs = metaFields[fieldCount].getAttrs();
						for (int attrCount = 0; attrCount < attrs.size(); attrCount++) {
							if (attrs.get(attrCount).getName()
									.equalsIgnoreCase("mapModalKey")) {
								ArrayList<Integer> indexMap = new ArrayList<Integer>();
								indexMap.clear();
								indexMap.add(groupCount);
								indexMap.add(sectionCount);

								modelKeyIndexMap.put(attrs.get(attrCount)
										.getValue(), indexMap);
								break;
							}
						}
					} else {
						
						MZMetaField[] metaGroupFields = metaFields[fieldCount]
								.getFieldList();
						for (int fgCount = 0; fgCount < metaGroupFields.length; fgCount++) {
							ArrayList<MZMetaAttrs> groupAttrs = metaGroupFields[fgCount].getAttrs();
							for (int attrCount = 0; attrCount < groupAttrs.size(); attrCount++) {
								if (groupAttrs.get(attrCount).getName()	.equalsIgnoreCase("mapModalKey")) {
									ArrayList<Integer> indexMap = new ArrayList<Integer>();
									indexMap.clear();
									indexMap.add(groupCount);
									indexMap.add(sectionCount);

									modelKeyIndexMap.put(groupAttrs.get(attrCount).getValue(), indexMap);
									break;
								}
							}
						}
						}	
					}
				}
			}
		}
	}

	/**
	 * A null activity does nothing. Any failure during setup is printed, and then no screen is
	 * started.
	 */
	public void launchNewForDealer(Activity parentActivityObj){
		
		if (parentActivityObj!=null){
			try{
				String jsObjIns = CommonUtilities
						.getInstance()
						.getJsonFromLoaddedAssets(
								parentActivityObj,
								"plan_registration_new.json");

				ServicePlan servicePlan = new Gson().fromJson(jsObjIns,
						ServicePlan.class);
				
	            // The purchase date is today, formatted for the activity's locale.
	            final String dateString = DateFormatManager.getDateFormatForLocale(parentActivityObj).format(new Date());
				servicePlan.setPurchaseDate(dateString);
				// The invoice fields come from the business entity in the user's session.
				servicePlan.setInvoiceBECode(CommonUtilities.getInstance().getUserSessionInfo(parentActivityObj).getBusinessEntity().getCode());
				
				servicePlan.setInvoiceBETypeCode(CommonUtilities.getInstance().getUserSessionInfo(parentActivityObj).getBusinessEntity().getTypeCode());
				servicePlan.setInvoiceBEName(CommonUtilities.getInstance().getUserSessionInfo(parentActivityObj).getBusinessEntity().getName());

				// Serialized again so the expansion counts rows against the filled-in plan.
				jsObjIns=new Gson().toJson(servicePlan);

				// Expansion changes the shared spec meta object in place, so the META_JSON extra
				// below already holds the expanded sections.
				updateMetaTemplate(jsObjIns,PlanRegistrationSpecsMeta.getPlanRegistrationSpecsInstance().planRegistrationMetaSummeryObj);

				// PlanRegistrationEditActivity reads this domain JSON from MZDataController in its
				// onCreate.
				MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(servicePlan));
				MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(getUpdSGArr()));

				Intent intent = new Intent(parentActivityObj,
						PlanRegistrationEditActivity.class);
				intent.putExtra(
						"META_JSON",
						new Gson()
								.toJson(PlanRegistrationSpecsMeta
										.getPlanRegistrationSpecsInstance().planRegistrationMetaSummeryObj));
				intent.putExtra(
						"BRANDING_JSON",
						CommonUtilities.getInstance()
								.getJsonFromLoaddedAssets(parentActivityObj,
										"new_shipment_branding.json"));
				intent.putExtra(
						"TEMPLATE_JSON_OBJ",
						CommonUtilities.getInstance()
								.getJsonFromLoaddedAssets(
										parentActivityObj,
										"plan_registration_template.json"));
				// IS_NEW true marks the plan as a new registration, where the search screen passes
				// false.
				intent.putExtra("IS_NEW", true);

				intent.putExtra("STATUS_CODE",servicePlan.getStatus());

				parentActivityObj.startActivity(intent);			
			}catch(Exception e){
				e.printStackTrace();
			}	
		}		
	}
	
}
