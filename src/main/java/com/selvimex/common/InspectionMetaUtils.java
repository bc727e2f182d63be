package com.selvimex.common;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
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

/**
 * Expands repeatable sections of an inspection meta template against domain JSON. updSGArr holds
 * the section groups the last update worked on.
 */
public class InspectionMetaUtils {
	MZMetaSectionGroup updSGArr[] = null;

	public MZMetaSectionGroup[] getUpdSGArr() {
		return this.updSGArr;
	}

	public void setUpdSGArr(MZMetaSectionGroup[] updSGArr) {
		this.updSGArr = updSGArr;
	}

	public InspectionMetaUtils() {

	}

	/**
	 * This methods updates the section objects, if a section is a repeatable
	 * section this method returns all the sections as a new array. These new
	 * sections (would be exact deep copy of the original one) will contain the
	 * index value instead of the mapModalKey. This method replaces ([index]),
	 * keyword in mapModalKey of the fields inside a repeatable sections of the
	 * meta json as 0, 1, 2 ... n (n-size of the array), based on the no of
	 * repeatable objects in the domain object
	 * 
	 * @param domObjJSonString
	 * @param inspectionMetaSummaryObj
	 */
	public void updateMetaTemplate(String domObjJSonString,
			MZMetaSummary inspectionMetaSummaryObj) {
		// This runs before the null check, so it is also called with a null string.
		MZDomainUtils.getInstance(domObjJSonString);
		if (domObjJSonString != null) {
			if (inspectionMetaSummaryObj != null) {
				// update the fields based on the repeatable count of
				// mapModalkeys in data
				setUpdSGArr(inspectionMetaSummaryObj.getSectionGroups());
				// Any failure while expanding is printed and swallowed, so the index map below is
				// still built from whatever sections were already expanded.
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
	}

	/**
	 * Expands repeatable sections of the meta object according to the domain
	 * data and sets their group name and indices.
	 * 
	 * @param m_inspectionMetaSummaryObj
	 * @param m_domObjJSonString
	 */

	private void updateMetaObject(MZMetaSummary m_inspectionMetaSummaryObj,
			String m_domObjJSonString) throws Exception {
		if (m_inspectionMetaSummaryObj == null) {
			throw new UIException("meta-json cannot be null");
		}
		if (m_inspectionMetaSummaryObj.getSectionGroups() == null) {
			throw new UIException("SectionGroups cannot be null");
		} else {
			// Both counters are incremented before use, so group and section indices set here
			// start at 1.
			int sgInd = 0;
			int secIndex = 0;
			for (MZMetaSectionGroup curSecGroup : m_inspectionMetaSummaryObj
					.getSectionGroups()) {
				sgInd++;
				if (curSecGroup.getSections() != null) {
					secIndex = 0;
				} else {
					continue;
				}
				// The loop keeps walking the list it started with, because setSections below
				// installs a new list rather than changing this one.
				for (MZMetaSection curSection : curSecGroup.getSections()) {
					secIndex++;
					if (curSection.getAttrs() != null) {
						if (curSection.getAttrs().size() > 0) {
							HashMap<String, String> attrMap = MZDomainUtils
									.getAttrMap(curSection.getAttrs());
							// Only sections whose repeatable attribute is "Y" (any case) and that
							// have a mapModalKey are expanded.
							if (attrMap.containsKey("repeatable")) {
								if (attrMap.get("repeatable") != null) {
									if (attrMap.get("repeatable")
											.equalsIgnoreCase("Y")) {
										if (attrMap.containsKey("mapModalKey")) {
											int repeatCount = getRepeatableCountFromDomain(
													attrMap.get("mapModalKey"),
													m_domObjJSonString);
											// With no matching data the section stays a single
											// template; its mapModalKey keeps the literal
											// "[index]".
											if (repeatCount == 0) {
												curSection
														.setSectionGroupName(MZDomainUtils
																.getDispValue(
																		curSecGroup
																				.getLabel()
																				.getIntl(),
																		1));
												curSection.setSgIndex(sgInd);
												curSection
														.setSectionIndex(secIndex);
											} else {
												MZMetaSection curIndexModifiedSection = null;
												ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(
														repeatCount);
												// For a count of 3 this makes copies with [0], [1]
												// and [2], curInd 0 to 2 and repeatLength 3.
												for (int in = 0; in < repeatCount; in++) {
													curIndexModifiedSection = updateMapModelKey(
															curSection, in,
															m_domObjJSonString);
													curIndexModifiedSection
															.setSectionGroupName(MZDomainUtils
																	.getDispValue(
																			curSecGroup
																					.getLabel()
																					.getIntl(),
																			1));
													curIndexModifiedSection
															.setCurInd(in);
													curIndexModifiedSection
															.setRepeatLength(repeatCount);
													curIndexModifiedSection
															.setSgIndex(sgInd);
													// Every copy gets its own position as its section index.
													curIndexModifiedSection
															.setSectionIndex(secIndex + in);
													updSectionArr
															.add(curIndexModifiedSection);
												}
												// The copies take the template's place in the
												// group's section list.
												ArrayList<MZMetaSection> grpSections = new ArrayList<MZMetaSection>(
														curSecGroup.getSections());
												int tplPos = grpSections.indexOf(curSection);
												grpSections.remove(tplPos);
												grpSections.addAll(tplPos, updSectionArr);
												curSecGroup
														.setSections(grpSections);
												secIndex += repeatCount - 1;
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
	}

	/**
	 * Returns how many array elements sit at mapModelKey in the domain JSON. It handles four key
	 * forms: a plain key, "a[index].b", "a[n].b" and "a.b". A null key, a missing path or any JSON
	 * error gives 0.
	 */
	private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
		JSONObject jsObj;
		int retInd = 0;
		try {
			jsObj = new JSONObject(jsObjStr);
			if (mapModelKey != null) {
				// for single element- array
				if (jsObj.has(mapModelKey)) {
					try {
						// If the value is not an array, getJSONArray throws and 0 is returned.
						JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
						if (jsArr != null) {
							return jsArr.length();
						} else {
							return 0;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return 0;
					}
				} else if (mapModelKey.contains("[index]")) {
					// code for index, but check for child array - meaning two
					// tabs(index) in the mapModel key, only one index, but the
					// key contains another array inside at the child level
					JSONObject curJSObj;
					// For "parts[index].items", every element of parts holding an items array is
					// counted. Two elements holding 3 and 1 items give 2. A missing key throws and
					// ends in the outer catch.
					String primKey = mapModelKey.substring(0,
							mapModelKey.indexOf("[index]"));
					Log.e("primKey", primKey);
					JSONArray primArr = jsObj.getJSONArray(primKey);
					int priArrCount = primArr.length();
					for (int prIn = 0; prIn < priArrCount; prIn++) {
						curJSObj = primArr.getJSONObject(prIn);
						String secKey = mapModelKey.substring(mapModelKey
								.indexOf("[index].") + "[index].".length());
						Log.e("secKey", secKey);
						curJSObj.getJSONArray(secKey);
						retInd++;
					}
					if (retInd == 0) {
						retInd = 0;
					}
					return retInd;
				} else if (mapModelKey.contains("[") && mapModelKey.contains("]")
						&& mapModelKey.contains(".")) {
					// for child array
					int firstArrStartIndex = mapModelKey.indexOf("["), firstArrEndIndex = mapModelKey
							.indexOf("]");
					// for first array - set of keys before and including(between) first index
					String primKey = mapModelKey.substring(0,
							mapModelKey.indexOf("["));
					// If primKey is absent, control falls through to the final return 0.
					if (jsObj.has(primKey)) {
						JSONArray primArr = jsObj.getJSONArray(primKey);
						// for second array/element - set of keys after the
						// second index
						if (primArr.length() > 0) {
							// +2 skips "]." so "a[1].b.c" gives secKey "b.c".
							String secKey = mapModelKey.substring((firstArrEndIndex + 2), mapModelKey.length());
							JSONObject curJSObj;
							int mapModelIndex = 0;
							try {
								// A non-numeric index falls back to element 0.
								mapModelIndex = Integer.parseInt(mapModelKey
										.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
								Log.e("mapModelIndex ", mapModelIndex
										+ " - getRepeatableCountFromDomain");
							} catch (Exception e) {
								Log.e("ERR3",
										"failed to convert "
												+ mapModelKey.substring(
														firstArrStartIndex + 1, firstArrEndIndex)
														.trim() + " to int");
								mapModelIndex = 0;
							}
							// An index past the array end throws and the method returns 0.
							curJSObj = primArr.getJSONObject(mapModelIndex);
							if (curJSObj.has(secKey)) {
								return curJSObj.getJSONArray(secKey).length();
							} else {
								// Recursing lets the rest of the key be dotted or bracketed again.
								return getRepeatableCountFromDomain(secKey,
										curJSObj.toString());
							}
						} else {
							return 0;
						}
					}
				} else if (mapModelKey.contains(".")) {
					JSONObject curJSObj;
					String primKey = mapModelKey.substring(0,
							mapModelKey.indexOf("."));
					Log.e("primKey for . ", primKey);
					String secKey = mapModelKey.substring(mapModelKey
							.indexOf(".") + ".".length());
					// "a.b.c" splits at the first dot into "a" and "b.c". If "a" is not an object,
					// this throws and 0 is returned.
					curJSObj = jsObj.getJSONObject(primKey);
					if (curJSObj.has(secKey)) {
						// A present but non-array value counts as 0.
						if (curJSObj.get(secKey) instanceof JSONArray) {
							return curJSObj.getJSONArray(secKey).length();
						} else {
							return 0;
						}
					} else {
						return getRepeatableCountFromDomain(secKey,
								curJSObj.toString());
					}
				} else {
					return 0; // nothing found
				}
			} else {
				return 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in,
			String domObjJSonString) {
		// The Gson round trip gives each copy its own objects. The text replace swaps every
		// "[index]" anywhere in the serialized section, not only in mapModalKey.
		String clonedSection = new Gson().toJson(curSection);
		MZMetaSection retSec = new Gson().fromJson(
				clonedSection
						.replace("[index]", "[" + in
								+ "]"),
				MZMetaSection.class);
		return retSec;
	}

	/**
	 * Maps each field's mapModalKey value to its 0-based [group, section] position. Only the first
	 * such attribute per field counts. A key seen again overwrites the earlier entry. Fields of a
	 * fieldGroup are searched one level down.
	 */
	public void createMapModelKeyIndex() {
		LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap = new LinkedHashMap<String, ArrayList<Integer>>();
		if (getUpdSGArr() != null) {
			ArrayList<MZMetaAttrs> attrs;
			ArrayList<Integer> indexMap = null;
			MZMetaField[] metaFields;
			for (int groupCount = 0; groupCount < getUpdSGArr().length; groupCount++) {
				ArrayList<MZMetaSection> metaSections = getUpdSGArr()[groupCount]
						.getSections();
				for (int sectionCount = 0; metaSections != null && sectionCount < metaSections.size(); sectionCount++) {
					metaFields = metaSections.get(sectionCount).getFields();
					if (metaFields != null) {
						for (int fieldCount = 0; fieldCount < metaFields.length; fieldCount++) {
							if (!metaFields[fieldCount].getType().equals(
									"fieldGroup")) {
								attrs = metaFields[fieldCount].getAttrs();
								for (int attrCount = 0; attrCount < attrs
										.size(); attrCount++) {
									if (attrs.get(attrCount).getName()
											.equalsIgnoreCase("mapModalKey")) {
										// Each entry gets its own list so no two keys share
										// positions.
										indexMap = new ArrayList<Integer>();
										indexMap.clear();
										indexMap.add(groupCount);
										indexMap.add(sectionCount);
										modelKeyIndexMap.put(attrs
												.get(attrCount).getValue(),
												indexMap);
										break; // no need to process further with
												// attrs
									}
								}
							} else {
								MZMetaField[] metaGroupFields = metaFields[fieldCount]
										.getFieldList();
								for (int fgCount = 0; fgCount < metaGroupFields.length; fgCount++) {
									ArrayList<MZMetaAttrs> groupAttrs = metaGroupFields[fgCount]
											.getAttrs();
									for (int attrCount = 0; attrCount < groupAttrs
											.size(); attrCount++) {
										if (groupAttrs.get(attrCount).getName()
												.equalsIgnoreCase("mapModalKey")) {
											indexMap = new ArrayList<Integer>();
											indexMap.clear();
											indexMap.add(groupCount);
											indexMap.add(sectionCount);
											modelKeyIndexMap.put(groupAttrs.get(
													attrCount).getValue(),
													indexMap);
											break; // no need to process further
													// with attrs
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
	 * Checks run in order and a later match overwrites an earlier one, so company wins over
	 * technician, dealer and customer. dealerRole and TechnicianRole hold the same role name, so a
	 * match on it always ends as technician or company. A null context or no matching role gives
	 * null.
	 */
	public String getGroupName(Activity context) {
		// later checks take precedence over earlier ones
		String groupName = null, dealerRole = "InspectionForm_User_Save", adminRole = "InspectionForm_Save", customerRole = "InspectionForm_Customer_Save", TechnicianRole = "InspectionForm_User_Save";
		if (context != null) {
			if (CommonUtilities.getInstance().isRoleAvailable(customerRole, context)) {
				groupName = "customer";
			}
		}
		if (context != null) {
			if (CommonUtilities.getInstance().isRoleAvailable(dealerRole, context)) {
				groupName = "dealer";
			}
		}
		if (context != null) {
			if (CommonUtilities.getInstance().isRoleAvailable(TechnicianRole, context)) {
				groupName = "technician";
			}
		}
		if (context != null) {
			if (CommonUtilities.getInstance().isRoleAvailable(adminRole, context)) {
				groupName = "company";
			}
		}
		return groupName;
	}
}
