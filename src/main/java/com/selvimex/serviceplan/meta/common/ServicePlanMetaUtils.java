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
import com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity;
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

/**
 * Expands repeatable meta sections against a domain JSON and keeps the resulting section groups.
 */
public class ServicePlanMetaUtils {
	MZMetaSectionGroup[] updSGArr = null;

	public MZMetaSectionGroup[] getUpdSGArr() {
		return updSGArr;
	}

	public void setUpdSGArr(MZMetaSectionGroup[] updSGArr) {
		this.updSGArr = updSGArr;
	}

	/******************* Update meta-object for repeatable sections *******************/
	/*
	 * Steps 1. Create Object from Meta JSon & Domain JSon 2. Get Number
	 * repeatable sections by referring to Domain Object 3. Loop to the
	 * repeatable number of times, internally adding [index] value
	 * Set (sectionGroupName, curInd, repeatLength, sectionIndex)
	 */
	public void updateMetaTemplate(String domObjJSonString, MZMetaSummary servicePlanSummaryMetaObj) {
		MZDomainUtils.getInstance(domObjJSonString); // Create domain object
		// Set before expansion so the getter holds the groups even if expansion throws, since that
		// exception is swallowed.
		setUpdSGArr(servicePlanSummaryMetaObj.getSectionGroups());
		try {
			updateMetaObject(servicePlanSummaryMetaObj, domObjJSonString); // update non-repeatable & repeatable sections
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Read again because expansion replaces section lists in place.
		if (servicePlanSummaryMetaObj != null) {
			// Update the updated Section List to the Array
			setUpdSGArr(servicePlanSummaryMetaObj.getSectionGroups());
			createMapModelKeyIndex(); // create map for [index] sections
		}
	}
	
	/**
	 * Expands the repeatable sections of the given meta-object in place, one
	 * section per entry of the mapped domain list.
	 * 
	 * @throws Exception
	 */
	private void updateMetaObject(MZMetaSummary m_servicePlanSummaryMetaObj, String m_domObjJSonString) throws Exception {
		if (m_servicePlanSummaryMetaObj == null) {
			throw new UIException("meta-json cannot be null");
		}
		if (m_servicePlanSummaryMetaObj.getSectionGroups() == null) {
			throw new UIException("SectionGroups cannot be null");
		}

		int sectionSize = 0;
		int in = 0;
		int sgInd = 0, secIndex = 0;

		for (MZMetaSectionGroup curSecGroup : m_servicePlanSummaryMetaObj.getSectionGroups()) {
			// Group and section positions are counted from 1.
			sgInd = sgInd + 1;
			if (curSecGroup.getSections() != null) {
				secIndex = 0;
			} else {
				continue;
			}
			for (MZMetaSection curSection : curSecGroup.getSections()) {
				secIndex = secIndex + 1;
				if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
					HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());																
					// Only sections marked repeatable "Y" (any case) that also name a mapModalKey
					// are expanded.
					if (attrMap.containsKey("repeatable") && //isContainsKey
							attrMap.get("repeatable") != null //getValueStrFromAtrr 
							&&  attrMap.get("repeatable").equalsIgnoreCase("Y") && 
							attrMap.containsKey("mapModalKey") ) {
						sectionSize = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
						// With no domain entries the template section is kept once, unexpanded,
						// but still tagged with its group and position.
						if (sectionSize == 0) { // There is no list in domain
							// object, So avoiding this variable
							// manipulation of tabular section
							curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel()
									.getIntl(), 1));
							// For bifurcating the list of sections
							// included in a sectiongroup
							curSection.setSgIndex(sgInd);
							curSection.setSectionIndex(secIndex);
							continue;
						}
						ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(sectionSize);
													// Creating the Array List
													// for repeatable sections
						for (in = 0; in < sectionSize; in++) {
							// Replacing [index] with incremental index and
							// creating multiple sections
							MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
							// Setting the staticly generated tab name
							curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel()
									.getIntl(), 1));
							// curInd runs from 0 to repeatLength - 1 within one expanded set.
							curIndexModifiedSection.setCurInd(in);
							curIndexModifiedSection.setRepeatLength(sectionSize);
							curIndexModifiedSection.setSgIndex(sgInd);
							curIndexModifiedSection.setSectionIndex(secIndex);
							updSectionArr.add(curIndexModifiedSection);
						}
						// The single template section is replaced by its expanded copies.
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

	/**
	 * Returns how many entries the domain holds for a mapModalKey path. Supports a plain key,
	 * "a[index].b", "a[n].b" and "a.b" forms, and returns 0 when nothing can be counted.
	 */
	private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
		int retCount = 0;
		try {
			// If ther is no seperator, checking the size in the main jsonObj
			JSONObject jsObj = new JSONObject(jsObjStr);
			if (mapModelKey != null) {
				// A plain top-level key is tried first; it must hold an array or the count stays
				// 0.
				if (jsObj.has(mapModelKey)) {
					try {
						JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
						if(jsArr != null) {// Getting Array Object from JsonObject
							retCount = jsArr.length(); // Returning the size of Array
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				} else {
					// mapModelKey = areas[index].phones.phoneEntry
					// There is separator, so 1st step is to get the name of 1st
					// Array value
					String primKey = null, secKey = null;
					JSONArray primArr = null;
					int priArrCount = 0, prIn = 0;
					JSONObject secJSObj = null;
					if (mapModelKey.contains("[index]")) { // There is '[index]' instead of number
						primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
						Log.e("primKey", primKey);
						primArr = jsObj.getJSONArray(primKey);
						priArrCount = primArr.length();
						for (prIn = 0; prIn < priArrCount; prIn++) {
							// mapModelKey = areas[index].phones.phoneEntry
							secJSObj = primArr.getJSONObject(prIn);
							// The count is the sum of the inner array lengths over all entries of
							// the outer array. For "areas[index].phones", two areas holding 3 and
							// 1 phones give 4.
							secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
							Log.e("secKey", secKey);
							retCount += getRepeatableCountFromDomain(secKey, secJSObj.toString());
						}
						if (retCount == 0) {
							retCount = 0;
						}
						return retCount;
					}
					if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {// for 2 or more levels single index
						int firstArrStartIndex = mapModelKey.indexOf("[");
						int firstArrEndIndex = mapModelKey.indexOf("]");
						// getting primary key
						primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
						if (jsObj.has(primKey)) {
							primArr = jsObj.getJSONArray(primKey);
							int mapModelIndex = 0;
							JSONObject curJSObj = null;
							if (primArr.length() > 0) {
								// The +2 skips "]." so that "areas[1].phones" splits into primKey
								// "areas", index 1 and secKey "phones".
								secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
								try {
									int i = firstArrStartIndex + 1; // Skip '['
									// A non-numeric index falls back to the first element.
									mapModelIndex = Integer.parseInt(mapModelKey.substring(i, firstArrEndIndex).trim());
									Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
								} catch (Exception e) {
									Log.e("ERR3", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()
													+ " to int");
									mapModelIndex = 0;
								}
								curJSObj = primArr.getJSONObject(mapModelIndex);
								if (curJSObj.has(secKey)) {
									retCount = curJSObj.getJSONArray(secKey).length();
								} else {
									// secKey is not a direct key of the chosen element, so the
									// rest of the path is resolved against that element alone.
									return getRepeatableCountFromDomain(secKey, curJSObj.toString());
								}
							}
						}
					} else {
						// Dotted path without brackets, such as "tc.phone": step into the object
						// named before the first dot and count there.
						if (mapModelKey.contains(".")) {// There is no array left, there is no '[' and ']', so pass the remaining key to the recursive call, like tc.phone
							// mapModelKey : tc.phone
							primKey = mapModelKey.substring(0, mapModelKey.indexOf(".")); // This is "tc"
							Log.e("primKey for . ", primKey);
							JSONObject primaryObj = null;
							secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length()); // This is "phone"
							// now create json object from primary key
							primaryObj = jsObj.getJSONObject(primKey);
							// now check secondary key (secKey) exists in the primaryObj
							if (primaryObj.has(secKey)) {
								if (primaryObj.get(secKey) instanceof JSONArray) {
									return primaryObj.getJSONArray(secKey).length();
								} else {
									// A present key whose value is not an array counts as zero
									// repeats.
									return 0;	// You got a JSONObject, nothing to count
								}
							} else {
								return getRepeatableCountFromDomain(secKey, primaryObj.toString());
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retCount;
	}

	private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {
		MZMetaSection retSec = null;
		String jsStr = new Gson().toJson(curSection);		
		// Gson round trip gives each repeated section its own deep copy, and every "[index]" in
		// its serialized form is replaced, including attributes and labels. For in = 2,
		// "areas[index].phones" becomes "areas[2].phones".
		retSec = new Gson().fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
		return retSec;
	}
	
	/**
	 * Maps each field's mapModalKey value to its 0-based group and section positions. A key seen
	 * again overwrites the earlier position, and only the first such attribute of a field is used.
	 */
	public void createMapModelKeyIndex() {
		LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap = new LinkedHashMap<String, ArrayList<Integer>>();
		if (updSGArr != null) {
			ArrayList<MZMetaAttrs> metaAttrs = null;
			MZMetaField[] metaFields = null;
			MZMetaField[] metaGroupFields = null;
			ArrayList<MZMetaSection> metaSections = null;
			for (int in = 0; in < updSGArr.length; in++) {
				metaSections = updSGArr[in].getSections();
				for (int i = 0; metaSections != null && i < metaSections.size(); i++) {
					metaFields = metaSections.get(i).getFields();
					for (int n = 0; n < metaFields.length; n++) {
						if (!metaFields[n].getType().equals("fieldGroup")) {
							metaAttrs = metaFields[n].getAttrs();
							for (int k = 0; k < metaAttrs.size(); k++) {
								// Matches the attribute name "mapModalKey" without regard to case.
								if (metaAttrs.get(k).getName().equalsIgnoreCase("mapModalKey")) {
									ArrayList<Integer> indexMap = new ArrayList<Integer>();
									indexMap.clear();
									indexMap.add(in);
									indexMap.add(i);
									modelKeyIndexMap.put(metaAttrs.get(k).getValue(), indexMap);
									break;
								}
							}
						} else {
							// Only one level of nested field groups is searched.
							metaGroupFields = metaFields[n].getFieldList();
							for (int a = 0; a < metaGroupFields.length; a++) {
								metaAttrs = metaGroupFields[a].getAttrs();
								for (int k = 0; k < metaAttrs.size(); k++) {
									if (metaAttrs.get(k).getName().equalsIgnoreCase("mapModalKey")) {
										ArrayList<Integer> indexMap = new ArrayList<Integer>();
										indexMap.clear();
										indexMap.add(in);
										indexMap.add(i);
										modelKeyIndexMap.put(metaAttrs.get(k).getValue(), indexMap);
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
	
	
	public void launchNewForDealer(Activity activity) {
		if(activity!=null){
			try {
				String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "service_plan_new.json");
				ServicePlan servicePlan = new Gson().fromJson(jsObjIns, ServicePlan.class);
				
				// Purchase date is today's date in the device locale's format.
				String dateString=DateFormatManager.getDateFormatForLocale(activity).format(new Date());
				servicePlan.setPurchaseDate(dateString);
				servicePlan.setInvoiceBECode(CommonUtilities.getInstance().getUserSessionInfo(activity).getBusinessEntity().getCode());
				servicePlan.setInvoiceBETypeCode(CommonUtilities.getInstance().getUserSessionInfo(activity).getBusinessEntity().getTypeCode());
				servicePlan.setInvoiceBEName(CommonUtilities.getInstance().getUserSessionInfo(activity).getBusinessEntity().getName());
				
				String jsonString = new Gson().toJson(servicePlan);
				// Expands the shared meta summary in place, so META_JSON below already carries the
				// repeated sections.
				updateMetaTemplate(jsonString, ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj);
				
				// Serialized after expansion and the invoice fields are set, so the screen sees
				// the same plan.
				MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(servicePlan));
				MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(getUpdSGArr()));
				Intent intent = new Intent(activity, ServicePlanTemplateActivity.class);
				intent.putExtra("META_JSON", new Gson().toJson(ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj));
				intent.putExtra("BRANDING_JSON", new Gson().toJson(ServicePlanSpecsMeta.getServicePlanSpecsInstance().compStyle));
				intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "service_plan_template.json"));
				intent.putExtra("IS_NEW", true);
				intent.putExtra("STATUS_CODE", servicePlan.getStatus());
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
}
