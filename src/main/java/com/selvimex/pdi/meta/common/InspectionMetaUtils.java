/*
 * Expands the repeatable sections of an inspection form template to match the arrays in a domain
 * JSON string, then indexes the fields by their mapModalKey attribute. updateMetaTemplate is the
 * entry point. It stores the section groups in updSGArr and calls updateMetaObject. That method
 * asks getRepeatableCountFromDomain how many elements back each repeatable section, and swaps the
 * section for that many copies made by updateMapModelKey. updateMetaTemplate then stores the
 * groups again and calls createMapModelKeyIndex, which reads them from updSGArr. getGroupName
 * separately turns the current user's roles into a group type string.
 */
package com.selvimex.pdi.meta.common;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionMetaUtils {
	MZMetaSectionGroup[] updSGArr = null;

	public MZMetaSectionGroup[] getUpdSGArr() {
		return updSGArr;
	}

	public void setUpdSGArr(MZMetaSectionGroup[] updSGArr) {
		this.updSGArr = updSGArr;
	}

	
	/**
	 * Any exception from the expansion is printed and swallowed, so the index is still built from
	 * whatever state the groups reached. The groups are read again afterwards so that
	 * createMapModelKeyIndex sees them after expansion.
	 */
	public void updateMetaTemplate(String domObjJSonString, MZMetaSummary inspectionMetaSummaryObj) {
		MZDomainUtils.getInstance(domObjJSonString);
		if (domObjJSonString != null && inspectionMetaSummaryObj != null) {
			setUpdSGArr(inspectionMetaSummaryObj.getSectionGroups());
			try {
				updateMetaObject(inspectionMetaSummaryObj, domObjJSonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (inspectionMetaSummaryObj != null) {
				setUpdSGArr(inspectionMetaSummaryObj.getSectionGroups());
				createMapModelKeyIndex();
			}
		}
	}

	private void updateMetaObject(MZMetaSummary m_inspectionMetaSummaryObj, String m_domObjJSonString) throws Exception {
		if (m_inspectionMetaSummaryObj == null) {
			throw new UIException("meta-json cannot be null");
		}
		if (m_inspectionMetaSummaryObj.getSectionGroups() == null) {
			throw new UIException("SectionGroups cannot be null");
		}
		// Both counters are 1-based because they are incremented before use. A group with null
		// sections is skipped but still counted in sgInd.
		int sgInd = 0, secIndex = 0;
		for (MZMetaSectionGroup curSecGroup : m_inspectionMetaSummaryObj.getSectionGroups()) {
			sgInd++;
			if(curSecGroup.getSections()!=null){
				secIndex=0;
			} else {
				continue;
			}
			// The loop keeps walking the list it started with. setSections below installs a fresh
			// copy, so inserted copies are never revisited and iteration is not disturbed.
			for (MZMetaSection curSection : curSecGroup.getSections()) {
				secIndex++;
				if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
					HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
					// A section repeats only when its repeatable attribute equals "Y", ignoring
					// case. Without a mapModalKey it is left untouched.
					if (attrMap.containsKey("repeatable")
							&& attrMap.get("repeatable") != null
							&& attrMap.get("repeatable").equalsIgnoreCase("Y")) {
						if (attrMap.containsKey("mapModalKey")) {
							int repeatCount = getRepeatableCountFromDomain(
									attrMap.get("mapModalKey"), m_domObjJSonString);
							
							// With no backing elements the template section stays in place. It
							// gets its group name and positions but no curInd or repeatLength.
							if (repeatCount == 0) {
								curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
								curSection.setSgIndex(sgInd);
								curSection.setSectionIndex(secIndex);
								continue;
							}
							ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);
							for (int in = 0; in < repeatCount; in++) {
								MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
								curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
								curIndexModifiedSection.setCurInd(in);
								curIndexModifiedSection.setRepeatLength(repeatCount);
								curIndexModifiedSection.setSgIndex(sgInd);
								curIndexModifiedSection.setSectionIndex(secIndex + in);
								updSectionArr.add(curIndexModifiedSection);
							}
							// The copies take the template's place in the group's section list.
							ArrayList<MZMetaSection> grpSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
							int tplPos = grpSections.indexOf(curSection);
							grpSections.remove(tplPos);
							grpSections.addAll(tplPos, updSectionArr);
							curSecGroup.setSections(grpSections);
							// The copies used indexes secIndex to secIndex+repeatCount-1, so the
							// counter moves past them. Example: secIndex 2 and repeatCount 3 give
							// copies at 2, 3 and 4, and the next section gets 5.
							secIndex += repeatCount - 1;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns 0 when the key is null, absent, not an array or the JSON fails to parse. Key forms:
	 * "a" is the length of array a. "a[index].b" counts the elements of a that hold an array b.
	 * "a[2].b" is the length of a[2].b. "a.b" is the length of a.b, or 0 if a.b is not an array.
	 * Nested keys are resolved by recursing on the inner object.
	 */
	private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {

		int ret = 0;

		try {
			JSONObject jsObj = new JSONObject(jsObjStr);
			if (mapModelKey != null) {
				if (jsObj.has(mapModelKey)) {
					try {
						// If the key holds something other than an array, getJSONArray throws. The
						// exception is caught here and the count stays 0.
						JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
						if (jsArr != null && jsArr.length() > 0) {
							ret = jsArr.length();
						}
					} catch (JSONException jEx) {
						jEx.printStackTrace();
					}
				} else if (mapModelKey.contains("[index]")) {
					String primKey = mapModelKey.substring(0,
							mapModelKey.indexOf("[index]"));
					Log.e("primKey", primKey);
					// This loop stops at the first element lacking an array under secKey, because
					// the outer catch then returns ret. ret lives outside the try, so the result
					// is the number of elements counted before that point. Example: four elements
					// where the third lacks the array give 2.
					JSONArray primArr = jsObj.getJSONArray(primKey);
					int priArrCount = primArr.length();
					for (int prIn = 0; prIn < priArrCount; prIn++) {
						JSONObject secJSObj = primArr.getJSONObject(prIn);
						String secKey = mapModelKey.substring(mapModelKey
								.indexOf("[index].") + "[index].".length());
						Log.e("secKey", secKey);
						secJSObj.getJSONArray(secKey);
						ret++;
					}
					ret = (ret == 0) ? 0 : ret;
				} else {
					if (mapModelKey.contains("[")
							&& mapModelKey.contains("]")
							&& mapModelKey.contains(".")) {
						int firstArrStartIndex = mapModelKey.indexOf("[");
						int firstArrEndIndex = mapModelKey.indexOf("]");
						String primKey = mapModelKey.substring(0, mapModelKey
								.indexOf("["));

						if (jsObj.has(primKey)) {
							JSONArray primArr = jsObj.getJSONArray(primKey);
							if (primArr.length() > 0) {
								// Skipping two characters passes over "]." after the index.
								// Example: "items[2].parts" gives primKey "items", index 2 and
								// secKey "parts".
								String secKey = mapModelKey.substring(
										firstArrEndIndex + 2,
										mapModelKey.length());
								int mapModelIndex = 0;
								try {
									mapModelIndex = Integer
											.parseInt(mapModelKey.substring(
													firstArrStartIndex + 1,
													firstArrEndIndex).trim());
									Log.e("mapModelIndex ", mapModelIndex
											+ " - getRepeatableCountFromDomain");
								} catch (Exception e) {
									Log.e("ERR3", "failed to convert "
											+ mapModelKey.substring(
													firstArrStartIndex + 1,
													firstArrEndIndex).trim()
											+ " to int");
								}
								JSONObject curJSObj = primArr
										.getJSONObject(mapModelIndex);

								if (curJSObj.has(secKey)) {
									ret = curJSObj.getJSONArray(secKey).length();
								} else {
									// When secKey is itself a nested path such as "b.c", it is
									// resolved against the selected element's JSON.
									ret = getRepeatableCountFromDomain(secKey,
											curJSObj.toString());
								}
							}
						}
					} else if (mapModelKey.contains(".")) {
						String primKey = mapModelKey.substring(0, mapModelKey
								.indexOf("."));
						Log.e("primKey for . ", primKey);
						JSONObject primaryObj;
						String secKey = mapModelKey.substring(mapModelKey
								.indexOf(".") + ".".length());
						// A missing or non-object primKey throws here. The outer catch then
						// returns 0.
						primaryObj = jsObj.getJSONObject(primKey);

						if (primaryObj.has(secKey)) {
							if (primaryObj.get(secKey) instanceof JSONArray) {
								ret = primaryObj.getJSONArray(secKey).length();
							} else {
								ret = 0;
							}
						} else {
							ret = getRepeatableCountFromDomain(secKey,
									primaryObj.toString());
						}
						ret = (ret == 0) ? 0 : ret;
					}
				}
			}
		} catch (JSONException jEx) {
			jEx.printStackTrace();
		}
		return ret;
	}

	// Copies the section through JSON, putting the repeat index in place of "[index]".
	private MZMetaSection updateMapModelKey(
			MZMetaSection curSection, int in, String domObjJSonString) {
		Gson gson = new Gson();
		String jsStr = gson.toJson(curSection);
		MZMetaSection retSec = gson.fromJson(
				jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
		return retSec;
	}
	
	/**
	 * Maps each mapModalKey value to its 0-based [group, section] position, unlike the 1-based
	 * sgIndex and sectionIndex set earlier. Duplicate keys keep the last position found, while the
	 * LinkedHashMap keeps the order in which keys were first inserted.
	 */
	public void createMapModelKeyIndex() {
		LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap = new LinkedHashMap<String, ArrayList<Integer>>();
		if (getUpdSGArr() != null) {
			for (int groupCount = 0; groupCount < getUpdSGArr().length; groupCount++) {
				ArrayList<MZMetaSection> metaSections = getUpdSGArr()[groupCount].getSections();
				for (int sectionCount = 0; metaSections != null && sectionCount < metaSections.size(); sectionCount++) {
					MZMetaField[] metaFields = metaSections.get(sectionCount).getFields();
					if (metaFields != null) {
						for (int fieldCount = 0; fieldCount < metaFields.length; fieldCount++) {
							if (!metaFields[fieldCount].getType().equals("fieldGroup")) {
								ArrayList<MZMetaAttrs> attrs = metaFields[fieldCount].getAttrs();
								for (int attrCount = 0; attrCount < attrs.size(); attrCount++) {
									// Only the first mapModalKey attribute of a field is recorded
									// because of the break.
									if (attrs.get(attrCount).getName().equalsIgnoreCase("mapModalKey")) {
										ArrayList<Integer> indexMap = new ArrayList<Integer>();
										indexMap.clear();
										indexMap.add(groupCount);
										indexMap.add(sectionCount);
										modelKeyIndexMap.put(attrs.get(attrCount).getValue(), indexMap);
										break;
									}
								}
							} else {
								// A fieldGroup contributes the keys of its member fields, looked
								// up one level deep.
								MZMetaField[] metaGroupFields = metaFields[fieldCount].getFieldList();
								for (int fgCount = 0; fgCount < metaGroupFields.length; fgCount++) {
									ArrayList<MZMetaAttrs> groupAttrs = metaGroupFields[fgCount].getAttrs();
									for (int attrCount = 0; attrCount < groupAttrs.size(); attrCount++) {
										if (groupAttrs.get(attrCount).getName().equalsIgnoreCase("mapModalKey")) {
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
	}
	
	/**
	 * Returns null when context is null or none of the roles is present.
	 */
	public String getGroupName(Activity context) {
		String dealerRoleStr = "InspectionForm_User_Save";
		String adminRoleStr = "InspectionForm_Save";
		String customerRoleStr = "InspectionForm_Customer_Save";
		String TechnicianRoleStr = "InspectionForm_User_Save";
		String userGroupType = null;
		// Later checks take precedence over earlier ones.
		if (context != null && CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, context)) {
			userGroupType = "customer";
		}
		if (context != null && CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, context)) {
			userGroupType = "dealer";
		}
		// This role string is the same one checked for dealer. A user who has it therefore ends as
		// technician, or as company if the admin role is also present.
		if (context != null && CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, context)) {
			userGroupType = "technician";
		}
		if (context != null && CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, context)) {
			userGroupType = "company";
		}
		return userGroupType;
	}	
}
