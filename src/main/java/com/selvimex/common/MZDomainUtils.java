/*
 * Reads and writes values inside a JSON document through path keys such as "order.customer.name"
 * or "items[2].qty", evaluates small condition formulas against that document, builds
 * alias-to-attribute maps from form metadata, and edits repeatable lists held by an
 * MZBaseDyActivity. Every path method splits its key at the first '.', '[' and ']' and either acts
 * at that level or recurses on the rest of the key. Instance state is the document text
 * domainObject and its parse domainJSON; some readers re-parse the text on each call while others
 * use the stored parse. The list editors copy the activity's domObjJSonString into domainObject
 * first and write the result back to both afterwards, and the metadata updaters load, change and
 * save the stored metadata JSON within one call.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.EvaluateExp;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZDomainUtils {
	 /**
	  * Codes that getJSType returns after looking at a value's printed text. The path walkers
	  * compare against them to decide whether a value is a scalar, an object or an array, so
	  * numbers, booleans and JSON null all count as JSON_STRING.
	  */
	 public static final int JSON_EMPTY = 96;
	 public static final int JSON_ARRAY = 97;
	 public static final int JSON_OBJECT = 98;
	 public static final int JSON_STRING = 99;
	 /**
	  * State for evalJSFormula: outVal is reset to false there, updatedFormula holds the formula
	  * after placeholder substitution, and evalExp is created on first use and then reused by
	  * later calls on this instance.
	  */
	 boolean outVal = false;
	 String updatedFormula = null;
	 EvaluateExp evalExp = null;
	
	/**
	 * Overwritten by every getInstance call, so each call yields a fresh object and callers do not
	 * share a document through it.
	 */
	private static MZDomainUtils instance = null;
	/**
	 * Static, so all instances share one map; a successful parse in a constructor or in
	 * setDomainObjectAndUpdate replaces it with an empty map, and printMap logs its contents.
	 */
	static HashMap<String, Object> mMap = null;

	/**
	 * Document text. getValue(String) and setValue(String, String) work on fresh parses of it, and
	 * setValue(String, String) writes its result only here, so domainJSON keeps the older parse
	 * until setDomainObjectAndUpdate runs.
	 */
	public String domainObject;
	/**
	 * Parsed document read by getJSArrayValue and getJSONValue, and changed in place by the
	 * three-argument setValue when that method is given no target object.
	 */
	JSONObject domainJSON;
	private String jsonStr;

	/**
	 * Leaves domainObject and domainJSON null; a document has to be supplied through
	 * setDomainObjectAndUpdate before the instance readers have anything to walk.
	 */
	private MZDomainUtils() {
	}
	
	/**
	 * Null or empty text gives an empty document, and text that fails to parse also gives an empty
	 * document while domainObject keeps the raw text. mMap is renewed only when a non-empty string
	 * parses.
	 */
	private MZDomainUtils(String domainObjectStr) {
		this.domainObject = domainObjectStr;
		try {
			if(domainObjectStr != null && !domainObjectStr.isEmpty()) {
				this.domainJSON = new JSONObject(domainObjectStr);
				mMap = new HashMap<String, Object>();
			} else {
				this.domainJSON = new JSONObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.domainJSON = new JSONObject();
		}
	}
	
	/**
	 * Unlike the single-argument constructor, a parse failure leaves domainJSON null rather than
	 * empty, and domainObject is never set; isJson only selects this overload.
	 */
	private MZDomainUtils(String jsonString, boolean isJson) {
		 try {
			this.domainJSON = new JSONObject(jsonString);
			 mMap = new HashMap<String, Object>();
		} catch (JSONException e) {
			e.printStackTrace();
			this.domainJSON = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			this.domainJSON = null;
		}
	}

	/**
	 * Builds a new instance with no document on each call and records it in the static field.
	 */
	public static MZDomainUtils getInstance() {
		instance = new MZDomainUtils();
		return instance;
	}
	
	/**
	 * Builds a new instance around the given document text on each call, so two callers never see
	 * each other's edits through this method.
	 */
	public static MZDomainUtils getInstance(String domainObjectStr) {
		instance = new MZDomainUtils(domainObjectStr);
		return instance;
	}

	/**
	 * Picks the name whose locale id equals localeId and falls back to the first entry when none
	 * matches. A null list gives null, while an empty list makes get(0) throw
	 * IndexOutOfBoundsException. For entries ordered with locale ids 1 then 2 and a localeId of 0,
	 * the name of the id-1 entry is returned.
	 */
	public static String getDispValue(List<Intl> intl, int localeId) {
		if (intl != null) {
			for (Intl cIntl : intl) {
				if (cIntl.getLocale().getId() == localeId) {
					return cIntl.getName();
				}
			}
			return intl.get(0).getName();
		}
		return null;
	}
	
	/**
	 * Returns the same choice as the two-argument overload, but a null list throws
	 * NullPointerException here instead of giving null.
	 */
	public static String getDispValue(Context mzContext, List<Intl> intl, int localeId) {

        SharedPreferences prefs = mzContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        prefs.getString("TENANT_ID", "");
        prefs.getString("LANG_CODE", "");
        prefs.getString("COUNTRY_CODE", "");
		for (Intl cIntl : intl) {
			if (cIntl.getLocale().getId() == localeId) {
				return cIntl.getName();
			}
		}
		return intl.get(0).getName();
	}

	/**
	 * Core reader behind getValue and getValueForKey. It splits inKeyStr at the first '.', '[' and
	 * ']' to pick a case (dot before bracket, bracket before dot, dot only, plain key), looks up
	 * the leading part in mDomainJSON, and either returns the value stored under the remainder or
	 * recurses with the remainder into the nested object. The result depends only on inKeyStr and
	 * mDomainJSON; initPrimKey grows into a dotted prefix on each recursive call. Any exception is
	 * logged and the value found so far, normally null, is returned.
	 */
	private static String getValue(String initPrimKey, String inKeyStr, HashMap<String, Object> mMap, JSONObject mDomainJSON) {
		String value = null;
		try {

			if (inKeyStr != null) {
				// The positions of the first dot and first bracket pair decide the case; with none
				// of them the key is read directly at this level, and a key with brackets but no
				// dot, such as "items[0]", matches no case and yields null.
				int firstDotIndex = inKeyStr.indexOf(".");
				int firstArrStartIndex = inKeyStr.indexOf("[");
				int firstArrEndIndex = inKeyStr.indexOf("]");
				// There are All . [ ]

				if ((firstDotIndex != -1) && (firstArrStartIndex != -1) && (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						// Dot before bracket, e.g. "order.items[0].qty": primKey is "order" and
						// secKey is "items[0].qty".
						String primKey = inKeyStr.substring(0, firstDotIndex);
						String secKey = inKeyStr.substring(firstDotIndex + 1,
								inKeyStr.length());
						if (mDomainJSON.has(primKey)) {
							Object primObj = mDomainJSON.get(primKey);
							// If the leading value is itself a scalar, its trimmed text is
							// returned and the rest of the key is ignored; for
							// "status.items[0].code" where status holds "OPEN", the result is
							// "OPEN".
							if (getJSType(primObj) == JSON_STRING) {
								return primObj.toString().trim();
							} else {
								if (getJSType(primObj) == JSON_OBJECT) {

									JSONObject curJSObj = (JSONObject) primObj;
									// A remainder stored literally as one key wins over
									// descending; the value is returned as text whatever its type,
									// so an object or array comes back as its JSON text.
									if (curJSObj.has(secKey)) {
										value = curJSObj.get(secKey).toString();
										return value;
									} else {
										// Otherwise the remainder is walked inside the nested
										// object; a null result falls through to the final return.
										if (initPrimKey != null) {
											value = getValue(initPrimKey + "."+ primKey, secKey, mMap, curJSObj);
											if (value != null)
												return value;
										} else {
											value = getValue(primKey, secKey,
													mMap, curJSObj);
											if (value != null)
												return value;
										}
									}
								}
							}
						} else {
							Log.e("ERR", primKey + "  not Found " );
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						// Bracket before dot, e.g. "items[1].name": '[' is at 5 and ']' at 7, so
						// primKey is "items", the index text is "1" and secKey starts two
						// characters after ']' (skipping "]."), giving "name".
						String primKey = inKeyStr.substring(0,
								firstArrStartIndex);
						String secKey = inKeyStr.substring(firstArrEndIndex + 2,inKeyStr.length());
						int mapModelIndex = 0;
						try {
							// An index that is not an integer is logged and treated as 0, so
							// "items[x].name" reads the first item.
							mapModelIndex = Integer.parseInt(inKeyStr.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 190", "failed to convert "+ inKeyStr.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (mDomainJSON.has(primKey)) {
							Object primObj = mDomainJSON.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = (JSONArray) primObj;
								int in = 0;
								// Walks the array up to the requested position; getJSONObject
								// throws for any non-object element met before it, which ends the
								// lookup in the outer catch with null. An index past the end
								// leaves the loop without a match and returns null.
								for (in = 0; in < curJSArr.length(); in++) {
									JSONObject curJSObj = curJSArr
											.getJSONObject(in);
									if (in == mapModelIndex) {
										if (curJSObj.has(secKey)) {
											value = curJSObj.get(
													secKey).toString();
											return value;
										} else {
											// The prefix passed down records the position, e.g.
											// "items[1]", while the lookup itself uses only secKey
											// and the item.
											value = getValue((initPrimKey != null ? initPrimKey+ "."
													: "")+ primKey + "[" + in + "]",
													secKey, mMap, curJSObj);
											if (value != null) {
												return value;
											}
										}
									}
								}
							}
						}
					}
				} else if ((firstDotIndex != -1)
						&& ((firstArrEndIndex == -1) || (firstArrStartIndex == -1))) {

					// Only Dot with Out [ ]
					String primKey = inKeyStr.substring(0, firstDotIndex);
					// Dot with no complete bracket pair, e.g. "customer.address.city": primKey
					// "customer", secKey "address.city". This case also takes keys that contain a
					// dot and only one of '[' or ']'.
					String secKey = inKeyStr.substring(firstDotIndex + 1,
							inKeyStr.length());

					if (mDomainJSON.has(primKey)) {
						Object primObj = mDomainJSON.get(primKey);
						if (getJSType(primObj) == JSON_OBJECT) {

							JSONObject curJSObj = mDomainJSON
									.getJSONObject(primKey);
							if (curJSObj.has(secKey)) {
								value = curJSObj.get(secKey).toString();
								return value;
							} else {
								if (initPrimKey != null) {
									value = getValue(initPrimKey + "."
											+ primKey, secKey, mMap, curJSObj);
									if (value != null)
										return value;
								} else {
									value = getValue(primKey, secKey, mMap,
											curJSObj);
									if (value != null)
										return value;
								}
							}
						} else {
							// A scalar leading value short-circuits the rest of the key, as in the
							// dot-before-bracket case.
							if (getJSType(primObj) == JSON_STRING) {
								return primObj.toString().trim();
							}
						}
					} else {
						Log.e("ERR02", primKey + "  not Found ");
					}
				} else if ((firstDotIndex == -1) && (firstArrEndIndex == -1)
						&& (firstArrStartIndex == -1)) {
					// Only value with out Dots [ ]
					if (mDomainJSON.has(inKeyStr)) {
						// Plain key: only values that getJSType classes as scalar are returned,
						// through getString, so numbers come back as their text and a JSON null as
						// "null"; objects and arrays give null here.
						Object primObj = mDomainJSON.get(inKeyStr);
						if (getJSType(primObj) == JSON_STRING) {
							value = mDomainJSON.getString(inKeyStr);
							return value;
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures such as a wrong cast or a missing array element end here; the message is
			// logged and value keeps whatever it held, normally null.
			Log.e("ERROR", e.getMessage());
		}
		return value;

	}

	/**
	 * Same key grammar as getValue, but only values classed as JSON objects are returned, and a
	 * key ending in ']' with no dot selects one array element, e.g. "items[2]". Scalars, arrays
	 * and missing keys all give null.
	 */
	private static JSONObject getJSONObject(String initPrimKey,
			String inKeyStr, HashMap<String, Object> mMap, JSONObject mDomainJSON) {
		JSONObject outJSObj = null;
		try {

			if (inKeyStr != null) {
				int firstDotIndex = inKeyStr.indexOf(".");
				int firstArrStartIndex = inKeyStr.indexOf("[");
				int firstArrEndIndex = inKeyStr.indexOf("]");
				// There are All . [ ]

				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = inKeyStr.substring(0, firstDotIndex);
						String secKey = inKeyStr.substring(firstDotIndex + 1,
								inKeyStr.length());
						// An absent primKey is only logged, and null is returned.
						if (mDomainJSON.has(primKey)) {
							Object primObj = mDomainJSON.get(primKey);
							if (getJSType(primObj) == JSON_OBJECT) {
								JSONObject curJSObj = (JSONObject) primObj;
								if (curJSObj.has(secKey)) {
									// A remainder present as a literal key is returned only if it
									// holds an object; if it holds anything else the result is
									// null without recursing.
									Object secObject = curJSObj.get(secKey);
									if (getJSType(secObject) == JSON_OBJECT) {
										outJSObj = curJSObj
												.getJSONObject(secKey);
										return outJSObj;
									}
								} else {
									if (initPrimKey != null) {
										outJSObj = getJSONObject(initPrimKey
												+ "." + primKey, secKey, mMap,
												curJSObj);
										if (outJSObj != null)
											return outJSObj;
									} else {
										outJSObj = getJSONObject(primKey,
												secKey, mMap, curJSObj);
										if (outJSObj != null)
											return outJSObj;
									}
								}
							}
						} else {
							Log.e("ERR", primKey + "  not Found ");
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = inKeyStr.substring(0,
								firstArrStartIndex);
						// secKey skips the "]." that follows the index, as in getValue:
						// "lines[0].product" gives primKey "lines", index 0 and secKey "product".
						String secKey = inKeyStr.substring(firstArrEndIndex + 2,inKeyStr.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(inKeyStr.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 361", "failed to convert "+ inKeyStr.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (mDomainJSON.has(primKey)) {
							Object primObj = mDomainJSON.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = (JSONArray) primObj;
								int in = 0;
								// As in getValue, the loop stops at the requested position, and
								// any non-object element met first ends the lookup with null.
								for (in = 0; in < curJSArr.length(); in++) {
									JSONObject curJSObj = curJSArr
											.getJSONObject(in);
									if (in == mapModelIndex) {
										if (curJSObj.has(secKey)) {
											Object secObject = curJSObj
													.get(secKey);
											if (getJSType(secObject) == JSON_OBJECT) {
												outJSObj = curJSObj.getJSONObject(secKey);
												return outJSObj;
											}
										} else {
											if (initPrimKey != null) {
												outJSObj = getJSONObject(
														initPrimKey + "."+ primKey,
														secKey, mMap, curJSObj);
												if (outJSObj != null)
													return outJSObj;
											} else {
												outJSObj = getJSONObject(
														primKey, secKey, mMap,
														curJSObj);
												if (outJSObj != null)
													return outJSObj;
											}
										}
									}
								}
							}
						}
					}
				} else if ((firstDotIndex != -1)
						&& ((firstArrEndIndex == -1) || (firstArrStartIndex == -1))) {
					// Dot without a full bracket pair, e.g. "order.customer": the customer object
					// inside order is returned.
					String primKey = inKeyStr.substring(0, firstDotIndex);
					String secKey = inKeyStr.substring(firstDotIndex + 1,inKeyStr.length());

					if (mDomainJSON.has(primKey)) {
						Object primObj = mDomainJSON.get(primKey);
						if (getJSType(primObj) == JSON_OBJECT) {

							JSONObject curJSObj = mDomainJSON.getJSONObject(primKey);
							if (curJSObj.has(secKey)) {
								Object secObject = curJSObj.get(secKey);
								if (getJSType(secObject) == JSON_OBJECT) {
									// getJSType classes a string whose text looks like "{...}" as
									// an object, so getJSONObject can fail here; the fallback
									// parses that string into a new JSONObject instead.
									try {
										outJSObj = curJSObj
												.getJSONObject(secKey);
									} catch(org.json.JSONException ex) {
										outJSObj = new JSONObject(curJSObj
												.get(secKey).toString());
									}
									return outJSObj;
								}
							} else {
								if (initPrimKey != null) {
									outJSObj = getJSONObject(initPrimKey + "."+ primKey, secKey, mMap, curJSObj);
									if (outJSObj != null)
										return outJSObj;
								} else {
									outJSObj = getJSONObject(primKey, secKey,mMap, curJSObj);
									if (outJSObj != null)
										return outJSObj;
								}
							}
						}
					} else {
						Log.e("ERR02", primKey + "  not Found ");
					}
				} else {
					// No dot and a trailing ']': lastIndexOf splits "items[2]" into array name
					// "items" and position 2. A missing or non-numeric position is treated as 0,
					// and a position at or past the length gives null.
					if (inKeyStr.endsWith("]")) {
						int tempArrayPos = 0;
						String tempInKeyStr = inKeyStr.substring(0, inKeyStr.lastIndexOf("["));
						try {
							String tempPos = inKeyStr.substring(inKeyStr.lastIndexOf("[") + 1, inKeyStr.lastIndexOf("]"));
							if (tempPos != null && !tempPos.isEmpty()) {
								tempArrayPos = Integer.parseInt(tempPos);
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (mDomainJSON.has(tempInKeyStr)) {
							Object outArr = mDomainJSON.get(tempInKeyStr);
							if (getJSType(outArr) == JSON_ARRAY) {
								JSONArray tempArray = mDomainJSON.optJSONArray(tempInKeyStr);
								if (tempArrayPos < tempArray.length()) {
									// The element is cast to JSONObject; a scalar element throws
									// ClassCastException, which the outer catch turns into null.
									outJSObj = (JSONObject) tempArray.get(tempArrayPos);
									return outJSObj;
								}
							}
						}
					} else {
						// Only value with out Dots []
						if (mDomainJSON.has(inKeyStr)) {
							// Plain key: returned only when it holds an object.
							Object outArr = mDomainJSON.get(inKeyStr);
							if (getJSType(outArr) == JSON_OBJECT) {
								outJSObj = mDomainJSON.getJSONObject(inKeyStr);
								return outJSObj;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("ERROR", e.getMessage());
		}
		return outJSObj;

	}
    
	/**
	 * Returns the trimmed value of the first attribute whose name matches key ignoring case, or
	 * null when the list is null, empty or has no match; null entries are skipped.
	 */
	public static String getValueFrmAttrs(String key, ArrayList<MZMetaAttrs> attrArr) {
		if(attrArr != null && attrArr.size() > 0) {
			for(int in=0; in<attrArr.size(); in++) {
				if(attrArr.get(in) != null && attrArr.get(in).getName().equalsIgnoreCase(key)) {
					return attrArr.get(in).getValue().trim();
				}
			}
		}
		return null;
	}
	
	/**
	 * Same case-insensitive first-match search as getValueFrmAttrs, but returns the attribute
	 * object itself, so changes made to it show in the list.
	 */
	public static MZMetaAttrs getAttrFromList(String key, ArrayList<MZMetaAttrs> attrArr) {
		if(attrArr != null && attrArr.size() > 0) {
			for(int in=0; in<attrArr.size(); in++) {
				if(attrArr.get(in) != null && attrArr.get(in).getName().equalsIgnoreCase(key)) {
					return attrArr.get(in);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the formula, untrimmed, of the first attribute whose name matches key ignoring case;
	 * null when nothing matches.
	 */
	public static String getFormulaFrmAttrs(String key, ArrayList<MZMetaAttrs> attrArr) {
		if(attrArr != null && attrArr.size() > 0) {
			for(int in=0; in<attrArr.size(); in++) {
				if(attrArr.get(in) != null && attrArr.get(in).getName().equalsIgnoreCase(key)) {
					return attrArr.get(in).getFormula();
				}
			}
		}
		return null;
	}

	/**
	 * Builds name-to-value pairs with names kept in their own case; a later attribute with the
	 * same name overwrites an earlier one. Entries with a null name are skipped, and a null or
	 * empty list gives an empty map, never null.
	 */
	public static HashMap<String,String> getAttrMap(ArrayList<MZMetaAttrs> attrArr) {
		HashMap<String,String> outMap = new HashMap<String,String>();
		if(attrArr != null && attrArr.size() > 0) {
			for(int in=0; in<attrArr.size(); in++) {
				if(attrArr.get(in) != null && attrArr.get(in).getName() != null) {
					outMap.put(attrArr.get(in).getName(), attrArr.get(in).getValue());
				}
			}
		}
		return outMap;
	}

	/**
	 * Parses jsStrDom on each call and reads mapModelKey with the static walker. Text that fails
	 * to parse leaves the initial "", while a parsed document without the key gives null; unlike
	 * the instance getValue, a JSON null comes back as "null".
	 */
	public static String getValueForKey(String mapModelKey,String jsStrDom) {
		String outVal = "";
		try {
			outVal = getValue(null, mapModelKey, new HashMap<String, Object>(), new JSONObject(jsStrDom));
		} catch (Exception ex) {
			Log.e("ERROR", "domutils : " + ex.getMessage());
		}
		return outVal;
	}

	/**
	 * Parses jsonString and returns the JSON object at mapModelKey, or null when parsing fails or
	 * the path holds no object.
	 */
	public static JSONObject getJSONObjValueForKey(String mapModelKey, String jsonString) {
		JSONObject object = null;
		try {
			object = getJSONObject(null, mapModelKey, new HashMap<String, Object>(), new JSONObject(jsonString));
		} catch (Exception ex) {
			Log.e("ERROR", "domutils : " + ex.getMessage());
		}
		return object;
	}

	/**
	 * Parses jsonString and returns the array at mapModelKey, or null when parsing fails or the
	 * path holds no array.
	 */
	public static JSONArray getJSONArrValueForKey(String mapModelKey, String jsonString) {
		JSONArray array = null;
		try {
			array = getJSONArrValue(null, mapModelKey, new HashMap<String, Object>(), new JSONObject(jsonString));
		} catch (Exception ex) {
			Log.e("ERROR", "domutils : " + ex.getMessage());
		}
		return array;
	}

	/**
	 * Builds alias-to-attribute maps for every section of the group: each section's own attributes
	 * under the section alias, then its field maps from getAliasAttrMapForSection. Because the
	 * maps are merged with putAll, a later section or field with an alias already seen replaces
	 * the earlier entry. A group with no sections gives an empty map.
	 */
	public static HashMap<String, HashMap<String,String>> loadSectionGroupAliasMap(MZMetaSectionGroup curSectionGroup) {
		HashMap<String, HashMap<String,String>> retAliasMap = new HashMap<String, HashMap<String,String>>();
		if(curSectionGroup.getSections() != null && curSectionGroup.getSections().size() > 0) {
			for(MZMetaSection curSection : curSectionGroup.getSections()) {
				//Load Section Attributes
				if(curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
					// The section's own map holds only its attributes, without the displayTitle
					// and fieldType entries that field maps carry.
					HashMap<String,String> attrMap = getAttrMap(curSection.getAttrs());
					if(attrMap != null)
					retAliasMap.put(curSection.getAlias(), attrMap);
				}
				HashMap<String, HashMap<String,String>> secMap = getAliasAttrMapForSection(curSection);
				if(secMap != null) {
					retAliasMap.putAll(secMap);
				}
			}
		}
		return retAliasMap;
	}

	/**
	 * Single-section form of loadSectionGroupAliasMap: the section's attributes under its alias,
	 * then one map per field alias, with field entries replacing a same-named section entry.
	 */
	public static HashMap<String, HashMap<String,String>> loadSectionAliasMap(MZMetaSection curSection) {
		HashMap<String, HashMap<String,String>> retAliasMap = new HashMap<String, HashMap<String,String>>();
		//Load Section Attributes
		if(curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
			HashMap<String,String> attrMap = getAttrMap(curSection.getAttrs());
			if(attrMap != null)
			retAliasMap.put(curSection.getAlias(), attrMap);
		}
		HashMap<String, HashMap<String,String>> secMap = getAliasAttrMapForSection(curSection);
		if(secMap != null) {
			retAliasMap.putAll(secMap);
		}
		return retAliasMap;
	}

	/**
	 * Maps each trimmed field alias to its attribute map. Fields with a blank alias are skipped
	 * along with their children; for a field of type "fieldGroup" the children are added first and
	 * the group's own map after, so a child sharing the group's alias is replaced. Fields without
	 * attributes get no entry. Returns null, not an empty map, when the section has no fields,
	 * which is why callers test for null. Every field with an alias needs a non-null type for the
	 * equalsIgnoreCase call.
	 */
	private static HashMap<String, HashMap<String,String>> getAliasAttrMapForSection(MZMetaSection curSection) {
		HashMap<String, HashMap<String,String>> outMap = new HashMap<String, HashMap<String,String>>();
		if(curSection.getFields() != null && curSection.getFields().length > 0) {
			MZMetaField fieldArr[] = curSection.getFields();
			for(MZMetaField curField : fieldArr) {
				//Load Fields Attributes
				if(curField.getAlias() != null && curField.getAlias().trim().length() > 0) {
					if(curField.getType().equalsIgnoreCase("fieldGroup") && curField.getFieldList() != null) {
						for(MZMetaField fgCurField : curField.getFieldList()) {
							String fgFieldAliasKey = fgCurField.getAlias().trim();
							if(fgCurField.getAttrs() != null && fgCurField.getAttrs().size() > 0) {
								outMap.put(fgFieldAliasKey, getAttrMap(fgCurField.getAttrs(), fgCurField));
							}
						}
					}
					String fieldAliasKey = curField.getAlias().trim();
					if(curField.getAttrs() != null && curField.getAttrs().size() > 0) {
						outMap.put(fieldAliasKey, getAttrMap(curField.getAttrs(), curField));
					}
				}
			}
		} else {
			outMap = null;
		}
		return outMap;
	}

	/**
	 * Copies each attribute's name and value, then adds displayTitle, the label text for locale id
	 * 0 or else the first label entry, and fieldType from the field. These two are put last, so
	 * they replace attributes of the same name. Returns null when there are no attributes; the
	 * callers here only call it with a non-empty list.
	 */
	private static HashMap<String,String> getAttrMap(ArrayList<MZMetaAttrs> curAtts, MZMetaField curField) {
		HashMap<String,String> outMap = new HashMap<String,String>();
		if(curAtts != null && curAtts.size() > 0) {
			for(MZMetaAttrs attr : curAtts) {
				if(attr != null) {
					outMap.put(attr.getName(), attr.getValue());
				}
			}
			outMap.put("displayTitle", getDispValue(curField.getLabel().getIntl(), 0));
			outMap.put("fieldType",curField.getType());
		} else {
			outMap  = null;
		}
		return outMap;
	}

	/**
	 * Same as the field form of getAttrMap except that the field type is stored under "FIELD_TYPE"
	 * rather than "fieldType".
	 */
	private static HashMap<String,String> getUpdatedAttrMap(ArrayList<MZMetaAttrs> curAtts, MZMetaField curField) {
		HashMap<String,String> outMap = new HashMap<String,String>();
		if(curAtts != null && curAtts.size() > 0) {
			for(MZMetaAttrs attr : curAtts) {
				if(attr != null) {
					outMap.put(attr.getName(), attr.getValue());
				}
			}
			outMap.put("displayTitle", getDispValue(curField.getLabel().getIntl(), 0));
			outMap.put("FIELD_TYPE",curField.getType());
		} else {
			outMap  = null;
		}
		return outMap;
	}

	/**
	 * Keeps the attribute objects themselves rather than their values, so edits through the map
	 * reach the field's own list; displayTitle and FIELD_TYPE are added as new attribute objects
	 * built here.
	 */
	private static HashMap<String,MZMetaAttrs> getUpdatedAttr(ArrayList<MZMetaAttrs> curAtts, MZMetaField curField) {
		HashMap<String,MZMetaAttrs> outMap = new HashMap<String,MZMetaAttrs>();
		if(curAtts != null && curAtts.size() > 0) {
			for(MZMetaAttrs attr : curAtts) {
				if(attr != null) {
					outMap.put(attr.getName(), attr);
				}
			}
			MZMetaAttrs mzMetaAttrs = new MZMetaAttrs();
			mzMetaAttrs.setName("displayTitle");
			mzMetaAttrs.setValue(getDispValue(curField.getLabel().getIntl(), 0));
			outMap.put(mzMetaAttrs.getName(), mzMetaAttrs);
			MZMetaAttrs mzMetaAttrs1 = new MZMetaAttrs();
			mzMetaAttrs1.setName("FIELD_TYPE");
			mzMetaAttrs1.setValue(curField.getType());
			outMap.put(mzMetaAttrs1.getName(), mzMetaAttrs1);
		} else {
			outMap  = null;
		}
		return outMap;
	}
	
	
	/**
	 * Builds maps for one field and every entry of its field list whatever its type, unlike the
	 * section walker, which only descends into "fieldGroup" fields. The field's own map is added
	 * last and so wins over a child with the same alias. A blank alias on the field gives an empty
	 * map.
	 */
	public static HashMap<String, HashMap<String,String>> loadFieldAttrMap(MZMetaField curField) {
		HashMap<String, HashMap<String,String>> outMap = new HashMap<String, HashMap<String,String>>();
		if(curField.getAlias() != null && curField.getAlias().trim().length() > 0) {

			if(curField.getFieldList() != null) {
				for(MZMetaField fgCurField : curField.getFieldList()) {
					String fgFieldAliasKey = fgCurField.getAlias().trim();
					if(fgCurField.getAttrs() != null && fgCurField.getAttrs().size() > 0) {
						outMap.put(fgFieldAliasKey, getUpdatedAttrMap(fgCurField.getAttrs(), fgCurField));
					}
				}
			}
			String fieldAliasKey = curField.getAlias().trim();
			if(curField.getAttrs() != null && curField.getAttrs().size() > 0) {
				outMap.put(fieldAliasKey, getUpdatedAttrMap(curField.getAttrs(), curField));
			}

		}
		return outMap;
	}

	/**
	 * Object-valued twin of loadFieldAttrMap, built with getUpdatedAttr, so the inner maps hold
	 * the field's live attribute objects.
	 */
	public static HashMap<String, HashMap<String,MZMetaAttrs>> loadFieldAliasAttrMap(MZMetaField curField) {
		HashMap<String, HashMap<String,MZMetaAttrs>> outMap = new HashMap<String, HashMap<String,MZMetaAttrs>>();
		if(curField.getAlias() != null && curField.getAlias().trim().length() > 0) {

			if(curField.getFieldList() != null) {
				for(MZMetaField fgCurField : curField.getFieldList()) {
					String fgFieldAliasKey = fgCurField.getAlias().trim();
					if(fgCurField.getAttrs() != null && fgCurField.getAttrs().size() > 0) {
						outMap.put(fgFieldAliasKey, getUpdatedAttr(fgCurField.getAttrs(), fgCurField));
					}
				}
			}
			String fieldAliasKey = curField.getAlias().trim();
			if(curField.getAttrs() != null && curField.getAttrs().size() > 0) {
				outMap.put(fieldAliasKey, getUpdatedAttr(curField.getAttrs(), curField));
			}

		}
		return outMap;
	}

	/**
	 * Turns a path key into a flat identifier by replacing '[', ']' and '.' with '_' and then each
	 * "__" with one '_'. For "items[2].name": "items_2].name", then "items_2_.name", then
	 * "items_2__name", and finally "items_2_name". The "__" pass runs once, so three underscores
	 * in a row become two. Null stays null.
	 */
	public static String getUpdatedErrorMapKey(String mapModelKey) {
        if(mapModelKey != null ) {
            if(mapModelKey.contains("[")) {
                mapModelKey = mapModelKey.replace("[","_");
            }
            if(mapModelKey.contains("]")) {
                mapModelKey = mapModelKey.replace("]","_");
            }
            if(mapModelKey.contains(".")) {
                mapModelKey = mapModelKey.replace(".","_");
            }
            if(mapModelKey.indexOf("__") != -1) {
                mapModelKey = mapModelKey.replace("__","_");
            }
        } else {
            mapModelKey = null;
        }
        return mapModelKey;
    }
	
	
	
	/**
	 * Builds a copy cropped by one pixel on the right and bottom, then draws that bitmap onto
	 * itself through a LightingColorFilter. The filter multiplies each RGB channel by the matching
	 * channel of color divided by 255, and the add value 1 raises only the blue channel by one; a
	 * red of 200 under a multiplier red of 128 becomes about 100.
	 */
	public static Bitmap changeImageColor(Bitmap sourceBitmap, int color) {
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);

		Paint p = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);

		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, p);
		return resultBitmap;
	}
	
	
	/**
	 * Decodes the resource, crops one pixel off the right and bottom, and wraps the result in a
	 * drawable tinted with MULTIPLY. Multiply keeps black pixels black and turns white pixels into
	 * the parsed color, scaling the others in between. Color.parseColor throws
	 * IllegalArgumentException for text it cannot read, and that exception reaches the caller.
	 */
	public static  Drawable changeDrawableColor(int drawableRes, String colorStr,Context context){
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),drawableRes);
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth() - 1, bitmap.getHeight() - 1);

		Paint p = new Paint();
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, p);
		Drawable d = new BitmapDrawable(context.getResources(), resultBitmap);
		d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorStr), PorterDuff.Mode.MULTIPLY));
		return d;
	}


	
	/**
	 * Classifies a value by its trimmed toString text: blank text is JSON_EMPTY, text wrapped in
	 * braces JSON_OBJECT, text wrapped in square brackets JSON_ARRAY, anything else JSON_STRING.
	 * Because only the text is seen, a plain string such as "[draft]" counts as an array, and
	 * numbers, booleans and JSON null count as strings. A null argument throws
	 * NullPointerException.
	 */
	public static int getJSType(Object inObject) {
		int inType = JSON_EMPTY;
		String inStr = inObject.toString();
		if((inStr!= null) & (inStr.trim().length() > 0)) {
			inType = JSON_STRING;
			if( (inStr.trim().startsWith("{")) &  (inStr.trim().endsWith("}"))) {
				inType = JSON_OBJECT;
			} else if((inStr.trim().startsWith("[")) &  (inStr.trim().endsWith("]"))) {
				inType = JSON_ARRAY;
			}
		}
		return inType;
	}


	/**
	 * Replaces the document text and its parse together and renews the shared mMap. Text that
	 * fails to parse leaves an empty parse while domainObject keeps the given text.
	 */
	public void setDomainObjectAndUpdate(String domainObjectStr) {
		this.domainObject = domainObjectStr;
		try {
			this.domainJSON = new JSONObject(domainObjectStr);
			mMap = new HashMap<String, Object>();
		} catch (JSONException e) {
			e.printStackTrace();
			this.domainJSON = new JSONObject();
		}
	}
	
	/**
	 * Reads from a fresh parse of domainObject on each call, so changes made through
	 * setValue(String, String) are seen at once. The text "null" in any case and object or array
	 * text become "", a missing key stays null, and a parse failure keeps the initial "". The
	 * formula evaluators rely on this: a key present with a JSON null reads as "", not null.
	 */
	public String getValue(String mapModelKey) {
		String outVal = "";
		try {
			outVal = getValue(null, mapModelKey, mMap, new JSONObject(domainObject));
		} catch (Exception ex) {
			Log.e("ERROR", "domutils : " + ex.getMessage());
		}
		
		if(outVal !=null && outVal.equalsIgnoreCase("null")) {
			outVal = "";
		}else if(outVal != null && outVal.trim().length() > 0 && (getJSType(outVal.trim()) == JSON_ARRAY || getJSType(outVal.trim()) == JSON_OBJECT)) {
			outVal = "";
		}
		
		return outVal;
	}
	
	/**
	 * Logs each key and value of the shared mMap. mMap stays null until a constructor or
	 * setDomainObjectAndUpdate has parsed a document, and calling this before then throws
	 * NullPointerException.
	 */
	public void printMap() {
		Set<String> keySet = mMap.keySet();
		Log.e("PRINT", " ---------- ");
		for (String keyStr : keySet) {
			Log.e("PRINT", keyStr + " # " + mMap.get(keyStr));
		}
	}
	
	/**
	 * Reads from domainJSON, not from domainObject, so it reflects the last parse made by a
	 * constructor or setDomainObjectAndUpdate plus any in-place changes made through the
	 * three-argument setValue.
	 */
	public JSONArray getJSArrayValue(String mapModelKey) {
		JSONArray outArr = getJSONArrValue(null, mapModelKey, mMap, this.domainJSON);
		return outArr;
	}
	
	/**
	 * Also reads domainJSON; returns null when the path does not end at an object.
	 */
	public JSONObject getJSONValue(String mapModelKey) {
		JSONObject outJSObj = getJSONObject(null, mapModelKey, mMap, this.domainJSON);
		return outJSObj;
	}
	
	/**
	 * Writes value as a string at mapModelKey and stores the re-serialized document in
	 * domainObject. Only keys that contain '.', '[' and ']' are handled; a plain key or a dot-only
	 * key such as "customer.name" changes nothing. Failures, such as a leading value that is not
	 * an object, are logged and leave domainObject as it was.
	 */
	public void setValue(String mapModelKey, String value) {
		try {
			if (mapModelKey != null) {
				int firstDotIndex = mapModelKey.indexOf(".");
				int firstArrStartIndex = mapModelKey.indexOf("[");
				int firstArrEndIndex = mapModelKey.indexOf("]");
				// Works on a fresh parse of domainObject. Every write, direct or into a nested object
				// or list item, is stored back into domainObject.
				JSONObject mDomainJSON = new JSONObject(this.domainObject);
				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						// Dot before bracket, e.g. "order.items[0].qty": if the order object has a
						// literal "items[0].qty" key it is overwritten, otherwise the
						// three-argument setValue walks the remainder inside the order object,
						// changing it in place before the document is serialized.
						String primKey = mapModelKey.substring(0, firstDotIndex);
						String secKey = mapModelKey.substring(firstDotIndex + 1,
								mapModelKey.length());
						if (mDomainJSON.has(primKey)) {
							JSONObject primObj = mDomainJSON.getJSONObject(primKey);
							if (primObj.has(secKey)) {
								mDomainJSON.getJSONObject(primKey).put(secKey, value);
								this.domainObject = mDomainJSON.toString();
							} else {
								this.setValue(secKey, value, mDomainJSON.getJSONObject(primKey));
								this.domainObject = mDomainJSON.toString();
							}
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = mapModelKey.substring(0,
								firstArrStartIndex);
						// Bracket before dot, e.g. "items[1].qty": primKey "items", index 1,
						// secKey "qty"; an unparseable index is treated as 0.
						String secKey = mapModelKey.substring(firstArrEndIndex + 2,mapModelKey.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(mapModelKey.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 769", "failed to convert "+ mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (mDomainJSON.has(primKey)) {
							Object primObj = mDomainJSON.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = (JSONArray) primObj;
								// optJSONObject guards the direct write; when the item is missing
								// or lacks secKey the nested setter is tried, and getJSONObject
								// throws for a missing item, which ends in the catch without any
								// change. A leaf key absent from the item is not created, because
								// the three-argument setValue only handles keys that contain '.',
								// '[' and ']'.
								if (curJSArr.optJSONObject(mapModelIndex) != null && curJSArr.getJSONObject(mapModelIndex).has(secKey)) {
									curJSArr.getJSONObject(mapModelIndex).put(secKey, value);
								} else {
									this.setValue(secKey, value, curJSArr.getJSONObject(mapModelIndex));
								}
								this.domainObject = mDomainJSON.toString();
							}
						}
					}
				}
			} // KeyStr Null Check
		} catch (Exception ex) {
			Log.e("ERROR", "domutils : " + ex.getMessage());
		}
	}
	
	/**
	 * Writes a JSON object value at key inside inJsonObj, changing it in place, and returns it. A
	 * plain key is created or overwritten; a path whose leading part is missing changes nothing,
	 * and a key with brackets but no dot matches no case and is returned unchanged. Exceptions,
	 * such as an index past the end of an array, are logged and inJsonObj is returned as it
	 * stands.
	 */
	public JSONObject setValueAndRetUpdateJSON(String key, JSONObject value, JSONObject inJsonObj) {
		if (key != null) {
			try {
				int firstDotIndex = key.indexOf(".");
				int firstArrStartIndex = key.indexOf("[");
				int firstArrEndIndex = key.indexOf("]");
				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = key.substring(0, firstDotIndex);
						String secKey = key.substring(firstDotIndex + 1,
								key.length());
						if (inJsonObj.has(primKey)) {
							JSONObject primObj = inJsonObj.getJSONObject(primKey);
							if (primObj.has(secKey)) {
								inJsonObj.getJSONObject(primKey).put(secKey, value);
								return inJsonObj;
							} else {
								return inJsonObj.put(secKey,this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey)));
							}
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = key.substring(0,
								firstArrStartIndex);
						// secKey is the text after "].", and the index between the brackets falls
						// back to 0 when it is not an integer. put returns the object it was
						// called on, so returning inJsonObj.put(...) hands back inJsonObj itself.
						String secKey = key.substring(firstArrEndIndex + 2,key.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(key.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 832", "failed to convert "+ key.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (inJsonObj.has(primKey)) {
							Object primObj = inJsonObj.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = inJsonObj.getJSONArray(primKey);
								if (curJSArr.getJSONObject(mapModelIndex).has(secKey)) {
									JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
									curJSObj.put(secKey, value);
									curJSArr.put(mapModelIndex, curJSObj);
									return inJsonObj.put(primKey, curJSArr);
								} else {
									JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
									curJSObj = this.setValueAndRetUpdateJSON(secKey, value, curJSObj);
									curJSArr.put(mapModelIndex, curJSObj);
									return inJsonObj.put(primKey, curJSArr);
								}
							}
						}
					}
				} else if ((firstDotIndex != -1) && 
						(firstArrStartIndex == -1) && (firstArrEndIndex == -1)) {
					// Dot only, e.g. "customer.address.city": a literal "address.city" key in
					// customer is overwritten, otherwise the walk continues inside customer and
					// the changed parent is returned.
					String primKey = key.substring(0, firstDotIndex);
					String secKey = key.substring(firstDotIndex + 1,
							key.length());
					if (inJsonObj.has(primKey)) {
						JSONObject primObj = inJsonObj.getJSONObject(primKey);
						if (primObj.has(secKey)) {
							inJsonObj.getJSONObject(primKey).put(secKey, value);
							return inJsonObj;
						} else {
							this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey));
							return inJsonObj;
						}
					}
				} else if ((firstDotIndex == -1) && (firstArrStartIndex == -1)
						&& (firstArrEndIndex == -1)) {
					// Plain key: put creates or replaces the entry and returns inJsonObj.
					return inJsonObj.put(key, value);
				}
			} catch (Exception ex) {
				Log.e("ERROR", "domutils : " + ex.getMessage());
			}
		} // KeyStr Null Check
		return inJsonObj;
	}

	/**
	 * String-valued form of the setter above with the same cases and results, plus a guard that
	 * leaves an empty array untouched; errors print a stack trace instead of being logged.
	 */
	public JSONObject setValueAndRetUpdateJSON(String key, String value, JSONObject inJsonObj) {
		if (key != null) {
			try {
				int firstDotIndex = key.indexOf(".");
				int firstArrStartIndex = key.indexOf("[");
				int firstArrEndIndex = key.indexOf("]");
				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = key.substring(0, firstDotIndex);
						String secKey = key.substring(firstDotIndex + 1,
								key.length());
						if (inJsonObj.has(primKey)) {
							JSONObject primObj = inJsonObj.getJSONObject(primKey);
							if (primObj.has(secKey)) {
								inJsonObj.getJSONObject(primKey).put(secKey, value);
								Log.e("DOMUTILS01"," updating secKey: "+ secKey+ " with # value : "+value);
								return inJsonObj;
							} else {
								return inJsonObj.put(secKey,this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey)));
							}
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = key.substring(0,
								firstArrStartIndex);
						String secKey = key.substring(firstArrEndIndex + 2,key.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(key.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 937", "failed to convert "+ key.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (inJsonObj.has(primKey)) {
							Object primObj = inJsonObj.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = inJsonObj.getJSONArray(primKey);
								// An empty array is skipped, so no item is created for index 0;
								// any other out-of-range index throws in getJSONObject and is
								// caught below.
								if(curJSArr.length() > 0) {
									if (curJSArr.getJSONObject(mapModelIndex).has(secKey)) {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										curJSObj.put(secKey, value);
										curJSArr.put(mapModelIndex, curJSObj);
										return inJsonObj.put(primKey, curJSArr);
									} else {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										curJSObj = this.setValueAndRetUpdateJSON(secKey, value, curJSObj);
										curJSArr.put(mapModelIndex, curJSObj);
										return inJsonObj.put(primKey, curJSArr);
									}
								}
							}
						}
					}
				} else if ((firstDotIndex != -1) && 
						(firstArrStartIndex == -1) && (firstArrEndIndex == -1)) {
					String primKey = key.substring(0, firstDotIndex);
					String secKey = key.substring(firstDotIndex + 1,
							key.length());
					if (inJsonObj.has(primKey)) {
						JSONObject primObj = inJsonObj.getJSONObject(primKey);
						if (primObj.has(secKey)) {
							inJsonObj.getJSONObject(primKey).put(secKey, value);
							return inJsonObj;
						} else {
							this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey));
							return inJsonObj;
						}
					}
				} else if ((firstDotIndex == -1) && (firstArrStartIndex == -1)
						&& (firstArrEndIndex == -1)) {
					return inJsonObj.put(key, value);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} // KeyStr Null Check
		return inJsonObj;
	}

	/**
	 * String-valued setter that, when the array at primKey is empty, looks in templateJSON under
	 * mainPrimeKey for a value to copy in before writing. The four-argument setter calls it with
	 * its own primKey as mainPrimeKey. outJsonObj starts as inJsonObj and is only ever reassigned
	 * to inJsonObj, so the caller always gets back the object it passed.
	 */
	public JSONObject setValueAndRetUpdateJSON(String key, String value, JSONObject inJsonObj, String mainPrimeKey, JSONObject templateJSON) {
		JSONObject outJsonObj = inJsonObj;
		if (key != null) {
			try {
				int firstDotIndex = key.indexOf(".");
				int firstArrStartIndex = key.indexOf("[");
				int firstArrEndIndex = key.indexOf("]");
				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = key.substring(0, firstDotIndex);
						String secKey = key.substring(firstDotIndex + 1,
								key.length());
						if (inJsonObj.has(primKey)) {
							JSONObject primObj = inJsonObj.getJSONObject(primKey);
							if (primObj.has(secKey)) {
								inJsonObj.getJSONObject(primKey).put(secKey, value);
								Log.e("DOMUTILS01"," updating secKey: "+ secKey+ " with # value : "+value);
								outJsonObj = inJsonObj;
							} else {
								outJsonObj = inJsonObj.put(secKey,this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey)));
							}
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = key.substring(0,
								firstArrStartIndex);
						String secKey = key.substring(firstArrEndIndex + 2,key.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(key.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 937", "failed to convert "+ key.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (inJsonObj.has(primKey)) {
							Object primObj = inJsonObj.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = inJsonObj.getJSONArray(primKey);
								if(curJSArr.length() > 0) {
									if (curJSArr.getJSONObject(mapModelIndex).has(secKey)) {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										curJSObj.put(secKey, value);
										curJSArr.put(mapModelIndex, curJSObj);
										outJsonObj = inJsonObj.put(primKey, curJSArr);
									} else {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										curJSObj = this.setValueAndRetUpdateJSON(secKey, value, curJSObj);
										curJSArr.put(mapModelIndex, curJSObj);
										outJsonObj = inJsonObj.put(primKey, curJSArr);
									}
								} else {
									// Empty array: the value under primKey in templateJSON's
									// mainPrimeKey object replaces the empty array, and the write
									// happens only if that copied object contains a key named
									// primKey.
									Object primaryObj = templateJSON.get(mainPrimeKey);
									if(getJSType(primaryObj) == JSON_OBJECT){
										inJsonObj.put(primKey, templateJSON.getJSONObject(mainPrimeKey).get(primKey));
										JSONObject primObj2 = inJsonObj.getJSONObject(primKey);
										if (primObj2.has(primKey)) {
											inJsonObj.getJSONObject(primKey).put(secKey, value);
											outJsonObj = inJsonObj;
										}
									} 
								}
							}
						}
					}
				} else if ((firstDotIndex != -1) && 
						(firstArrStartIndex == -1) && (firstArrEndIndex == -1)) {
					String primKey = key.substring(0, firstDotIndex);
					String secKey = key.substring(firstDotIndex + 1,
							key.length());
					if (inJsonObj.has(primKey)) {
						JSONObject primObj = inJsonObj.getJSONObject(primKey);
						if (primObj.has(secKey)) {
							inJsonObj.getJSONObject(primKey).put(secKey, value);
							outJsonObj = inJsonObj;
						} else {
							this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey));
							outJsonObj = inJsonObj;
						}
					}
				} else if ((firstDotIndex == -1) && (firstArrStartIndex == -1)
						&& (firstArrEndIndex == -1)) {
					// Plain key: created or replaced.
					outJsonObj = inJsonObj.put(key, value);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} // KeyStr Null Check
		return outJsonObj;
	}

	/**
	 * Writes a JSON object value at key and fills in missing parents from templateJSON, a document
	 * of the same shape. Beyond the cases of the plain setter, a dot-only key whose leaf already
	 * holds an array appends valueJSON to it instead of replacing it, and a key such as "items[2]"
	 * with no dot replaces that array element. Returns inJsonObj after its in-place changes;
	 * errors are logged and leave what was done so far.
	 */
	public JSONObject setJsonObjValueAndRetUpdateJSON(String key, JSONObject valueJSON, JSONObject inJsonObj, JSONObject templateJSON) {
		JSONObject outJsonObj = inJsonObj;
		try {
			if (key != null) {
				int firstDotIndex = key.indexOf(".");
				int firstArrStartIndex = key.indexOf("[");
				int firstArrEndIndex = key.indexOf("]");
				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = key.substring(0, firstDotIndex);
						String secKey = key.substring(firstDotIndex + 1,
								key.length());
						if (inJsonObj.has(primKey)) {
							JSONObject primObj = inJsonObj.getJSONObject(primKey);
							if (primObj.has(secKey)) {
								inJsonObj.getJSONObject(primKey).put(secKey, valueJSON);
								outJsonObj = inJsonObj;
							} else {
								outJsonObj = inJsonObj.put(secKey,this.setJsonObjValueAndRetUpdateJSON(secKey, valueJSON, inJsonObj.getJSONObject(primKey), templateJSON));
							}
						} else {
							// When primKey is missing, the template's value for it is put in first
							// and the write is retried on it, so a path can be created as long as
							// the template holds its parents.
							if(templateJSON.has(primKey)) {
								inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
								JSONObject primObj2 = inJsonObj.getJSONObject(primKey);
								if (primObj2.has(secKey)) {
									inJsonObj.getJSONObject(primKey).put(secKey, valueJSON);
									outJsonObj = inJsonObj;
								} else {
									outJsonObj = inJsonObj.put(secKey,this.setJsonObjValueAndRetUpdateJSON(secKey, valueJSON, inJsonObj.getJSONObject(primKey), templateJSON));
								}
							}
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = key.substring(0,
								firstArrStartIndex);
						String secKey = key.substring(firstArrEndIndex + 2,key.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(key.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 1059", "failed to convert "+ key.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (inJsonObj.has(primKey)) {
							Object primObj = inJsonObj.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = inJsonObj.getJSONArray(primKey);
								// A non-empty array gets the write at the given index; recursion
								// into an item passes the whole template down unchanged.
								if(curJSArr.length() > 0) {
									if (curJSArr.getJSONObject(mapModelIndex).has(secKey)) {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										curJSObj.put(secKey, valueJSON);
										curJSArr.put(mapModelIndex, curJSObj);
										outJsonObj = inJsonObj.put(primKey, curJSArr);
									} else {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										curJSObj = this.setJsonObjValueAndRetUpdateJSON(secKey, valueJSON, curJSObj, templateJSON);
										curJSArr.put(mapModelIndex, curJSObj);
										outJsonObj = inJsonObj.put(primKey, curJSArr);
									}
								} else {
									// An empty array is seeded with the template's first item, and
									// this call returns without writing valueJSON.
									if(getJSType(templateJSON.get(primKey)) == JSON_ARRAY) {
										JSONArray curTempJSArr = templateJSON.getJSONArray(primKey);
										if(curTempJSArr.length() > 0) {
											JSONObject tempJSObj = curTempJSArr.getJSONObject(0);
											curJSArr.put(tempJSObj); 
										}
									}
								}
							}
						} else {
							// A missing array is first taken from the template, and the call
							// repeats with the same key so that the array case above now applies.
							if(templateJSON.has(primKey)) {
								inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
								outJsonObj = this.setJsonObjValueAndRetUpdateJSON(key, valueJSON, inJsonObj, templateJSON);
							}
						}
					}
				} else if ((firstDotIndex != -1) && 
						(firstArrStartIndex == -1) && (firstArrEndIndex == -1)) {
					String primKey = key.substring(0, firstDotIndex);
					String secKey = key.substring(firstDotIndex + 1,
							key.length());
					if (inJsonObj.has(primKey)) {
						JSONObject primObj = inJsonObj.getJSONObject(primKey);
						if (primObj.has(secKey)) {
							// An existing array leaf gets valueJSON appended; any other existing
							// leaf is replaced.
							if(primObj.optJSONArray(secKey) != null) {
								inJsonObj.getJSONObject(primKey).getJSONArray(secKey).put(valueJSON);
								outJsonObj = inJsonObj;
							} else {
								inJsonObj.getJSONObject(primKey).put(secKey, valueJSON);
								outJsonObj = inJsonObj;
							}
						} else {
							// Recursion here narrows the template to its primKey object so the
							// template keeps pace with the document.
							this.setJsonObjValueAndRetUpdateJSON(secKey, valueJSON, inJsonObj.getJSONObject(primKey), templateJSON.getJSONObject(primKey));
							outJsonObj = inJsonObj;
						}
					} else {
						if(templateJSON.has(primKey)) {
							inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
							JSONObject primObj2 = inJsonObj.getJSONObject(primKey);
							if (primObj2.has(secKey)) {
								inJsonObj.getJSONObject(primKey).put(secKey, valueJSON);
								outJsonObj = inJsonObj;
							} else {
								this.setJsonObjValueAndRetUpdateJSON(secKey, valueJSON, inJsonObj.getJSONObject(primKey), templateJSON.getJSONObject(primKey));
								outJsonObj = inJsonObj;
							}
						}
					}
				} else if ((firstDotIndex == -1) && (firstArrStartIndex == -1)
						&& (firstArrEndIndex == -1)) {
					outJsonObj = inJsonObj.put(key, valueJSON);
				} else {
					// No dot and a trailing ']': "items[2]" splits at the last '[' into "items"
					// and 2, and that element is replaced with valueJSON only if the index is
					// below the array length; a missing or unreadable index means 0.
					if (key.endsWith("]")) {
						int tempArrayPos = 0;
						String tempInKeyStr = key.substring(0, key.lastIndexOf("["));
						try {
							String tempPos = key.substring(key.lastIndexOf("[") + 1, key.lastIndexOf("]"));
							if (tempPos != null && !tempPos.isEmpty()) {
								tempArrayPos = Integer.parseInt(tempPos);
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (inJsonObj.has(tempInKeyStr)) {
							Object outArr = inJsonObj.get(tempInKeyStr);
							if (getJSType(outArr) == JSON_ARRAY) {
								JSONArray tempArray = inJsonObj.optJSONArray(tempInKeyStr);
								if (tempArrayPos < tempArray.length()) {
									tempArray.put(tempArrayPos, valueJSON);
									outJsonObj = inJsonObj.put(tempInKeyStr, tempArray);
								}
							}
						}
					}
				}
			} // KeyStr Null Check
		} catch (Exception ex) {
			Log.e("ERROR", "domutils : " + ex.getMessage());
		}
		return outJsonObj;
	}
	
	/**
	 * String-valued setter that fills missing parents from templateJSON. It follows the same cases
	 * as the other setters: direct write when the leaf exists, recursion into the nested object
	 * otherwise, and copy-in from the template when the leading key is missing. In the bracket
	 * case the template passed down is the first item of the template's array, so a new field
	 * inside a list item is shaped like that item.
	 */
	public JSONObject setValueAndRetUpdateJSON(String key, String value, JSONObject inJsonObj, JSONObject templateJSON) {
		JSONObject outJsonObj = inJsonObj;
		try {
			if (key != null) {
				int firstDotIndex = key.indexOf(".");
				int firstArrStartIndex = key.indexOf("[");
				int firstArrEndIndex = key.indexOf("]");
				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = key.substring(0, firstDotIndex);
						String secKey = key.substring(firstDotIndex + 1,
								key.length());
						if (inJsonObj.has(primKey)) {
							JSONObject primObj = inJsonObj.getJSONObject(primKey);
							if (primObj.has(secKey)) {
								inJsonObj.getJSONObject(primKey).put(secKey, value);
								outJsonObj = inJsonObj;
							} else {
								// A missing leaf in a dot-before-bracket path goes to the
								// five-argument setter, with primKey naming the template object to
								// copy an empty array from.
								this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey), primKey, templateJSON);
							}
						} else {
							if(templateJSON.has(primKey)) {
								inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
								JSONObject primObj2 = inJsonObj.getJSONObject(primKey);
								if (primObj2.has(secKey)) {
									inJsonObj.getJSONObject(primKey).put(secKey, value);
									outJsonObj = inJsonObj;
								} else {
									this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey));
								}
							}
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = key.substring(0,
								firstArrStartIndex);
						String secKey = key.substring(firstArrEndIndex + 2,key.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(key.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 1210", "failed to convert "+ key.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (inJsonObj.has(primKey)) {
							Object primObj = inJsonObj.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = inJsonObj.getJSONArray(primKey);
								if(curJSArr.length() > 0) {
									if (curJSArr.getJSONObject(mapModelIndex).has(secKey)) {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										curJSObj.put(secKey, value);
										curJSArr.put(mapModelIndex, curJSObj);
										outJsonObj = inJsonObj.put(primKey, curJSArr);
									} else {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										// For "items[0].details.note", the nested walk into item 0
										// uses the template's first "items" entry as its template.
										curJSObj = this.setValueAndRetUpdateJSON(secKey, value, curJSObj, templateJSON.getJSONArray(primKey).getJSONObject(0));
										curJSArr.put(mapModelIndex, curJSObj);
										outJsonObj = inJsonObj.put(primKey, curJSArr);
									}
								} else {
									// With an empty array, the template's first item is appended
									// and the value is not written on this call.
									if(getJSType(templateJSON.get(primKey)) == JSON_ARRAY) {
										JSONArray curTempJSArr = templateJSON.getJSONArray(primKey);
										if(curTempJSArr.length() > 0) {
											JSONObject tempJSObj = curTempJSArr.getJSONObject(0);
											curJSArr.put(tempJSObj); 
										}
									}
								}
							}
						} else {
							if(templateJSON.has(primKey)) {
								inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
								// After the template's array is put in, the same key is applied
								// again to the now-present array; its result is not assigned, so
								// the in-place change is what reaches the caller.
								this.setValueAndRetUpdateJSON(key, value, inJsonObj, templateJSON);
							}
						}

					}
				} else if ((firstDotIndex != -1) && 
						(firstArrStartIndex == -1) && (firstArrEndIndex == -1)) {
					String primKey = key.substring(0, firstDotIndex);
					String secKey = key.substring(firstDotIndex + 1,
							key.length());
					if (inJsonObj.has(primKey)) {
						JSONObject primObj = inJsonObj.getJSONObject(primKey);
						if (primObj.has(secKey)) {
							inJsonObj.getJSONObject(primKey).put(secKey, value);
							outJsonObj = inJsonObj;
						} else {
							// The template is narrowed to its primKey object for the nested walk,
							// so templateJSON must hold an object there or getJSONObject throws
							// and the write is skipped.
							this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey), templateJSON.getJSONObject(primKey));
						}
					} else {
						if(templateJSON.has(primKey)) {
							inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
							JSONObject primObj2 = inJsonObj.getJSONObject(primKey);
							if (primObj2.has(secKey)) {
								inJsonObj.getJSONObject(primKey).put(secKey, value);
								outJsonObj = inJsonObj;
							} else {
								this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey), templateJSON.getJSONObject(primKey));
							}
						}
					}
				} else if ((firstDotIndex == -1) && (firstArrStartIndex == -1)
						&& (firstArrEndIndex == -1)) {
					// Plain key: created or replaced.
					outJsonObj = inJsonObj.put(key, value);
				}
			} // KeyStr Null Check
		} catch (Exception ex) {
			Log.e("ERROR", "domutils : " + ex.getMessage());
		}
		return outJsonObj;
	}

	/**
	 * In-place form of setValue: a null mDomainJSON means domainJSON, whose parse is then changed
	 * without updating domainObject. Like the two-argument form, it handles only keys containing
	 * '.', '[' and ']'.
	 */
	public void setValue(String mapModelKey, String value, JSONObject mDomainJSON) {
		try {
			if (mDomainJSON == null) {
				mDomainJSON = this.domainJSON;
			}
			if (mapModelKey != null) {
				int firstDotIndex = mapModelKey.indexOf(".");
				int firstArrStartIndex = mapModelKey.indexOf("[");
				int firstArrEndIndex = mapModelKey.indexOf("]");
				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = mapModelKey.substring(0, firstDotIndex);
						String secKey = mapModelKey.substring(firstDotIndex + 1,
								mapModelKey.length());
						if (mDomainJSON.has(primKey)) {
							JSONObject primObj = mDomainJSON.getJSONObject(primKey);
							if (primObj.has(secKey)) {
								mDomainJSON.getJSONObject(primKey).put(secKey, value);
								return;
							} else {
								this.setValue(secKey, value, mDomainJSON.getJSONObject(primKey));
							}
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = mapModelKey.substring(0,
								firstArrStartIndex);
						String secKey = mapModelKey.substring(firstArrEndIndex + 2,mapModelKey.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(mapModelKey.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 1380", "failed to convert "+ mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (mDomainJSON.has(primKey)) {
							Object primObj = mDomainJSON.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = (JSONArray) primObj;
								// getJSONObject throws for a missing item, which is logged by the
								// catch below.
								if (curJSArr.getJSONObject(mapModelIndex).has(secKey)) {
									curJSArr.getJSONObject(mapModelIndex).put(secKey, value);
									return;
								} else {
									this.setValue(secKey, value, curJSArr.getJSONObject(mapModelIndex));
								}
							}
						}
					}
				}
			} // KeyStr Null Check
		} catch (Exception ex) {
			Log.e("ERROR", "domutils : " + ex.getMessage());
		}
	}
	
	/**
	 * Array reader with the same key grammar as getValue; only values classed as arrays are
	 * returned and everything else gives null. Its last case takes every key without a dot, so
	 * "items[0]" is looked up as a key with that literal name.
	 */
	private static JSONArray getJSONArrValue(String initPrimKey, String inKeyStr, HashMap<String, Object> mMap, JSONObject mDomainJSON) {
		JSONArray outArr = null;
		try {
			if (inKeyStr != null) {
				int firstDotIndex = inKeyStr.indexOf(".");
				int firstArrStartIndex = inKeyStr.indexOf("[");
				int firstArrEndIndex = inKeyStr.indexOf("]");

				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = inKeyStr.substring(0, firstDotIndex);
						String secKey = inKeyStr.substring(firstDotIndex + 1,
								inKeyStr.length());
						if (mDomainJSON.has(primKey)) {
							Object primObj = mDomainJSON.get(primKey);
							if (getJSType(primObj) == JSON_OBJECT) {
								JSONObject curJSObj = (JSONObject) primObj;
								if (curJSObj.has(secKey)) {
									Object secObject = curJSObj.get(secKey);
									if (getJSType(secObject) == JSON_ARRAY) {
										outArr = curJSObj.getJSONArray(secKey);
										return outArr;
									}
								} else {
									if (initPrimKey != null) {
										outArr = getJSONArrValue(initPrimKey + "."+ primKey, secKey, mMap, curJSObj);
										if (outArr != null)
											return outArr;
									} else {
										outArr = getJSONArrValue(primKey, secKey, mMap, curJSObj);
										if (outArr != null)
											return outArr;
									}
								}
							}
						} else {
							Log.e("ERR", primKey + "  not Found ");
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						// Bracket before dot: "orders[1].lines" gives primKey "orders", index 1
						// and secKey "lines", and the lines array of the second order is returned.
						String primKey = inKeyStr.substring(0,
								firstArrStartIndex);
						String secKey = inKeyStr.substring(
						        firstArrEndIndex + 2, inKeyStr.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(inKeyStr.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 1463", "failed to convert "+ inKeyStr.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (mDomainJSON.has(primKey)) {
							Object primObj = mDomainJSON.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = (JSONArray) primObj;
								int in = 0;
								for (in = 0; in < curJSArr.length(); in++) {
									JSONObject curJSObj = curJSArr
											.getJSONObject(in);
									if (in == mapModelIndex) {
										if (curJSObj.has(secKey)) {
											Object secObject = curJSObj
													.get(secKey);
											if (getJSType(secObject) == JSON_ARRAY) {
												outArr = curJSObj
														.getJSONArray(secKey);
												return outArr;
											}
										} else {
											if (initPrimKey != null) {
												outArr = getJSONArrValue(
														initPrimKey
														        + "."
														        + primKey,
														secKey, mMap, curJSObj);
												if (outArr != null)
													return outArr;
											} else {
												outArr = getJSONArrValue(
														primKey, secKey, mMap,
														curJSObj);
												if (outArr != null)
													return outArr;
											}
										}
									}
								}
							}
						}
					}
				} else if ((firstDotIndex != -1)
						&& ((firstArrEndIndex == -1) || (firstArrStartIndex == -1))) {
					// Only Dot with Out [ ]
					String primKey = inKeyStr.substring(0, firstDotIndex);
					String secKey = inKeyStr.substring(firstDotIndex + 1,
							inKeyStr.length());
					if (mDomainJSON.has(primKey)) {
						Object primObj = mDomainJSON.get(primKey);
						if (getJSType(primObj) == JSON_OBJECT) {

							JSONObject curJSObj = mDomainJSON
									.getJSONObject(primKey);
							if (curJSObj.has(secKey)) {
								Object secObject = curJSObj.get(secKey);
								if (getJSType(secObject) == JSON_ARRAY) {
									outArr = curJSObj.getJSONArray(secKey);
									return outArr;
								}
							} else {
								if (initPrimKey != null) {
									outArr = getJSONArrValue(initPrimKey + "."
											+ primKey, secKey, mMap, curJSObj);
									if (outArr != null)
										return outArr;
								} else {
									outArr = getJSONArrValue(primKey, secKey,
											mMap, curJSObj);
									if (outArr != null)
										return outArr;
								}
							}
						}
					} else {
						Log.e("ERR02", primKey + "  not Found ");
					}
				} else {
					// Only value with out Dots [ ]
					if (mDomainJSON.has(inKeyStr)) {
						// Key without a dot: returned only when it holds an array.
						Object outArr1 = mDomainJSON.get(inKeyStr);
						if (getJSType(outArr1) == JSON_ARRAY) {
							outArr = mDomainJSON.getJSONArray(inKeyStr);
							return outArr;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("ERROR", e.getMessage());
		}
		return outArr;

	}
	
	/**
	 * Instance twin of getJSONArrValueForKey: parses jsonString rather than using this instance's
	 * document.
	 */
	public JSONArray getJSArrayValueForKey(String mapModelKey, String jsonString) {
		JSONArray array = null;
		try {
			array = getJSONArrValue(null, mapModelKey, new HashMap<String, Object>(), new JSONObject(jsonString));
		} catch (Exception ex) {
			Log.e("ERROR", "domutils : " + ex.getMessage());
		}
		return array;
	}
	
	/**
	 * Replaces the array at key with one parsed from value, for example "[]" or the text of an
	 * edited list, and returns inJsonObj. A plain key is only replaced when it already exists, so
	 * this never adds a new top-level array. Text that is not a JSON array throws in the JSONArray
	 * constructor, which is logged and leaves the document unchanged.
	 */
	public JSONObject setValueAndRetUpdateJSONArray(String key, String value, JSONObject inJsonObj) {
		JSONObject outJsonObj = inJsonObj;
		if (key != null) {
			try {
				int firstDotIndex = key.indexOf(".");
				int firstArrStartIndex = key.indexOf("[");
				int firstArrEndIndex = key.indexOf("]");
				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = key.substring(0, firstDotIndex);
						String secKey = key.substring(firstDotIndex + 1,
								key.length());
						if (inJsonObj.has(primKey)) {
							JSONObject primObj = inJsonObj.getJSONObject(primKey);
							if (primObj.has(secKey)) {
								inJsonObj.getJSONObject(primKey).put(secKey, new JSONArray(value));
								return inJsonObj;
							} else {
								return inJsonObj.put(secKey,this.setValueAndRetUpdateJSONArray(secKey, value, inJsonObj.getJSONObject(primKey)));
							}
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = key.substring(0,
								firstArrStartIndex);
						// secKey is the text after "]."; for "orders[0].lines" the lines array of
						// the first order is replaced in place.
						String secKey = key.substring(firstArrEndIndex + 2,key.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(key.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 1616", "failed to convert "+ key.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (inJsonObj.has(primKey)) {
							Object primObj = inJsonObj.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = inJsonObj.getJSONArray(primKey);
								// An index past the end makes getJSONObject throw; the catch logs
								// it and inJsonObj is returned unchanged.
								if (curJSArr.getJSONObject(mapModelIndex).has(secKey)) {
									JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
									curJSObj.put(secKey, new JSONArray(value));
									curJSArr.put(mapModelIndex, curJSObj);
									return inJsonObj.put(primKey, curJSArr);
								} else {
									JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
									curJSObj = this.setValueAndRetUpdateJSONArray(secKey, value, curJSObj);
									curJSArr.put(mapModelIndex, curJSObj);
									return inJsonObj.put(primKey, curJSArr);
								}
							}
						}
					}
				} else if ((firstDotIndex != -1) && 
						(firstArrStartIndex == -1) && (firstArrEndIndex == -1)) {
					String primKey = key.substring(0, firstDotIndex);
					String secKey = key.substring(firstDotIndex + 1,
							key.length());
					if (inJsonObj.has(primKey)) {
						JSONObject primObj = inJsonObj.getJSONObject(primKey);
						if (primObj.has(secKey)) {
							inJsonObj.getJSONObject(primKey).put(secKey, new JSONArray(value));
							return inJsonObj;
						} else {
							this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey));
							return inJsonObj;
						}
					}
				} else if ((firstDotIndex == -1) && (firstArrStartIndex == -1)
						&& (firstArrEndIndex == -1)) {
					// Unlike setValueAndRetUpdateJSON, a missing plain key is left absent.
					if(inJsonObj.has(key)){
						return inJsonObj.put(key, new JSONArray(value));
					}
				}
			} catch (Exception ex) {
				Log.e("ERROR", "domutils : " + ex.getMessage());
			}
		} // KeyStr Null Check
		return outJsonObj;
	}

	/**
	 * Same cases and results as the three-argument form, with templateObj passed along to each
	 * recursive call.
	 */
	public JSONObject setValueAndRetUpdateJSONArray(String key, String value, JSONObject inJsonObj, JSONObject templateObj) {
		JSONObject outJsonObj = inJsonObj;
		if (key != null) {
			try {
				int firstDotIndex = key.indexOf(".");
				int firstArrStartIndex = key.indexOf("[");
				int firstArrEndIndex = key.indexOf("]");
				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = key.substring(0, firstDotIndex);
						String secKey = key.substring(firstDotIndex + 1,
								key.length());
						if (inJsonObj.has(primKey)) {
							JSONObject primObj = inJsonObj.getJSONObject(primKey);
							if (primObj.has(secKey)) {
								inJsonObj.getJSONObject(primKey).put(secKey, new JSONArray(value));
								return inJsonObj;
							} else {
								return inJsonObj.put(secKey,this.setValueAndRetUpdateJSONArray(secKey, value, inJsonObj.getJSONObject(primKey),templateObj));
							}
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = key.substring(0,
								firstArrStartIndex);
						String secKey = key.substring(firstArrEndIndex + 2,key.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(key.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 1616", "failed to convert "+ key.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (inJsonObj.has(primKey)) {
							Object primObj = inJsonObj.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = inJsonObj.getJSONArray(primKey);
								if (curJSArr.getJSONObject(mapModelIndex).has(secKey)) {
									JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
									curJSObj.put(secKey, new JSONArray(value));
									curJSArr.put(mapModelIndex, curJSObj);
									return inJsonObj.put(primKey, curJSArr);
								} else {
									JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
									curJSObj = this.setValueAndRetUpdateJSONArray(secKey, value, curJSObj,templateObj);
									curJSArr.put(mapModelIndex, curJSObj);
									return inJsonObj.put(primKey, curJSArr);
								}
							}
						}
					}
				} else if ((firstDotIndex != -1) && 
						(firstArrStartIndex == -1) && (firstArrEndIndex == -1)) {
					String primKey = key.substring(0, firstDotIndex);
					String secKey = key.substring(firstDotIndex + 1,
							key.length());
					if (inJsonObj.has(primKey)) {
						JSONObject primObj = inJsonObj.getJSONObject(primKey);
						if (primObj.has(secKey)) {
							inJsonObj.getJSONObject(primKey).put(secKey, new JSONArray(value));
							return inJsonObj;
						} else {
							this.setValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey));
							return inJsonObj;
						}
					}
				} else if ((firstDotIndex == -1) && (firstArrStartIndex == -1)
						&& (firstArrEndIndex == -1)) {
					if(inJsonObj.has(key)) {
						return inJsonObj.put(key, new JSONArray(value));
					}
				}
			} catch (Exception ex) {
				Log.e("ERROR", "domutils : " + ex.getMessage());
			}
		} // KeyStr Null Check
		return outJsonObj;
	}
	
	/**
	 * Appends a new item to the repeatable list at repeatModalKey in the activity's document. The
	 * new item is the first element of the same list in the activity's templateJSONObject, and its
	 * incIdKey field is set to one more than that field in the last existing item. Both the
	 * template and the existing list are looked up with the first index forced to 0, so for
	 * "order[3].lines" they come from "order[0].lines". The updated list is written into the
	 * activity's domObjJSonString and mirrored into domainObject.
	 */
	public void addNewItem(String repeatModalKey, Activity context, String incIdKey) {
		try {
			this.domainObject = ((MZBaseDyActivity)context).domObjJSonString;
			JSONArray curJSONArr = this.getJSArrayValue(repeatModalKey);
			JSONObject newJSONObject = MZDomainUtils.getJSONArrValue(null, updateRepeatModelKey(repeatModalKey), mMap, ((MZBaseDyActivity)context).templateJSONObject).getJSONObject(0);
			JSONArray existingArr = MZDomainUtils.getJSONArrValue(null, updateRepeatModelKey(repeatModalKey), mMap, new JSONObject(((MZBaseDyActivity)context).domObjJSonString));
			// Next id: the last item's incIdKey value plus one, e.g. "4" gives 5; an empty list, a
			// missing or blank value, or text that is not an integer gives 0.
			int curIdInt = 0;
			if(existingArr != null && existingArr.length() > 0) { 
				// Only the last item's id is read; for ids 1, 7, 3 the next id is 4.
				JSONObject lastJSObj = existingArr.getJSONObject(existingArr.length() - 1);
				if(lastJSObj != null && incIdKey != null) {
					String curIdValue = MZDomainUtils.getValue(null, incIdKey, mMap, lastJSObj);
					if(curIdValue != null && curIdValue.trim().length() > 0) {
						try {
							curIdInt = Integer.parseInt(curIdValue.trim()) + 1;
						} catch (Exception ex) {
							Log.e("Err", "Add Selection in MZDOMUTILS : " + ex.getMessage());
							curIdInt = 0;
						}
					}
				}
			}
			// The id is written as a string through setValueAndRetUpdateJSON, which creates the
			// key when incIdKey is a plain name.
			newJSONObject = this.setValueAndRetUpdateJSON(incIdKey,""+curIdInt,newJSONObject);
			// A missing list skips the append, and the toString on the next statement then throws;
			// the catch only logs, so the activity's document stays as it was.
			if((curJSONArr != null) && (newJSONObject != null)) {
				curJSONArr.put(newJSONObject);
			}
			((MZBaseDyActivity)context).domObjJSonString = this.setValueAndRetUpdateJSONArray(repeatModalKey,curJSONArr.toString(),new JSONObject(((MZBaseDyActivity)context).domObjJSonString)).toString();
			this.domainObject = ((MZBaseDyActivity)context).domObjJSonString;
		} catch (Exception ex) {
			Log.e("EXCEPTION", "Err in Add : "+ ex.getMessage());
		}
	}
	
	
	/**
	 * addNewItem followed by a write of value at mapModelKey, where "[index]" is replaced by the
	 * position of the item just appended.
	 */
	public void addNewItemWithValue(String repeatModalKey, Activity context, String incIdKey, String mapModelKey, String value) {
		try {
			this.domainObject = ((MZBaseDyActivity)context).domObjJSonString;
			JSONArray curJSONArr = this.getJSArrayValue(repeatModalKey);
			JSONObject newJSONObject = MZDomainUtils.getJSONArrValue(null, updateRepeatModelKey(repeatModalKey), mMap, ((MZBaseDyActivity)context).templateJSONObject).getJSONObject(0);
			JSONArray existingArr = MZDomainUtils.getJSONArrValue(null, updateRepeatModelKey(repeatModalKey), mMap, new JSONObject(((MZBaseDyActivity)context).domObjJSonString));
			int curIdInt = 0;
			if(existingArr != null && existingArr.length() > 0) { 
				JSONObject lastJSObj = existingArr.getJSONObject(existingArr.length() - 1);
				if(lastJSObj != null && incIdKey != null) {
					String curIdValue = MZDomainUtils.getValue(null, incIdKey, mMap, lastJSObj);
					if(curIdValue != null && curIdValue.trim().length() > 0) {
						try {
							curIdInt = Integer.parseInt(curIdValue.trim()) + 1;
						} catch (Exception ex) {
							Log.e("Err", "Add Selection in MZDOMUTILS : " + ex.getMessage());
							curIdInt = 0;
						}
					}
				}
			}
			newJSONObject = this.setValueAndRetUpdateJSON(incIdKey,""+curIdInt,newJSONObject);
			if((curJSONArr != null) && (newJSONObject != null)) {
				curJSONArr.put(newJSONObject);
			}
			((MZBaseDyActivity)context).domObjJSonString = this.setValueAndRetUpdateJSONArray(repeatModalKey,curJSONArr.toString(),new JSONObject(((MZBaseDyActivity)context).domObjJSonString)).toString();
			this.domainObject = ((MZBaseDyActivity)context).domObjJSonString;
			
			// "[index]" points at the item just appended
			if(mapModelKey.contains("[index]")) {
				// For a list that now has 3 items, "lines[index].qty" becomes "lines[2].qty".
				mapModelKey = mapModelKey.replace("[index]","["+(curJSONArr.length() - 1)+"]");	
			}
			
			((MZBaseDyActivity)context).domObjJSonString = this.setValueAndRetUpdateJSON(mapModelKey, value, new JSONObject(((MZBaseDyActivity)context).domObjJSonString), ((MZBaseDyActivity)context).templateJSONObject).toString();
			this.domainObject = ((MZBaseDyActivity)context).domObjJSonString;
		} catch (Exception ex) {
			Log.e("EXCEPTION", "Err in Add : "+ ex.getMessage());
		}
	}

	/**
	 * Forces the first array index in a key to 0: for "a[5].b[2]", beforeStr is "a" and afterStr
	 * starts at the first ']', giving "a[0].b[2]". Keys without both brackets are returned
	 * unchanged.
	 */
	private String updateRepeatModelKey(String m_repeatModalKey) {
		String outStr = m_repeatModalKey;
		if(m_repeatModalKey.contains("[") && m_repeatModalKey.contains("]")) {
			String beforeStr = m_repeatModalKey.substring(0, m_repeatModalKey.indexOf('['));
			String afterStr = m_repeatModalKey.substring(m_repeatModalKey.indexOf(']'),m_repeatModalKey.length());
			outStr = beforeStr +"["+"0"+afterStr;
		}
		return outStr;
	}

	/**
	 * Removes the item at the 0-based index from the list at repeatModalKey and writes the list
	 * back to the activity's document and domainObject. Only an index greater than the length is
	 * rejected; an index equal to the length, or a negative one, matches no position, so the list
	 * is written back as it was. A list of one item is cleared whatever the index.
	 */
	public void deleteItem(String repeatModalKey, Activity context, int index) {
		try {
			this.domainObject = ((MZBaseDyActivity)context).domObjJSonString;
			JSONArray curJSONArr = this.getJSArrayValue(repeatModalKey);
			if(curJSONArr.length() < index) {
				Log.e("ERROR"," Delete index ("+index+") cannot be greater than size of array ("+curJSONArr.length()+")");
			} else if(curJSONArr.length() == 1) {
				((MZBaseDyActivity)context).domObjJSonString = this.setValueAndRetUpdateJSONArray(repeatModalKey,"[]",new JSONObject(((MZBaseDyActivity)context).domObjJSonString)).toString();
			} else {
				((MZBaseDyActivity)context).domObjJSonString = this.setValueAndRetUpdateJSONArray(repeatModalKey,this.removeItemAt(index, curJSONArr).toString(),new JSONObject(((MZBaseDyActivity)context).domObjJSonString)).toString();
			}
			this.domainObject = ((MZBaseDyActivity)context).domObjJSonString;
		} catch (Exception e) {
			Log.e("EXCEPTION", " Failed to delete item from list ");
		}
	}

	/**
	 * Appends a copy of an item to the list at repeatModalKey. Here index is 1-based, because
	 * copyItemAt reads position index - 1, unlike deleteItem. SB_NAME selects which keys are
	 * stripped from the copy.
	 */
	public void copyItem(String repeatModalKey, Activity context, int index,String SB_NAME) {
		try {
			this.domainObject = ((MZBaseDyActivity)context).domObjJSonString;
			JSONArray curJSONArr = this.getJSArrayValue(repeatModalKey);
			// The bound check matches deleteItem's; an index equal to the length reaches
			// copyItemAt and copies the last item.
			if(curJSONArr.length() < index) {
				Log.e("ERROR"," Delete index ("+index+") cannot be greater than size of array ("+curJSONArr.length()+")");
			} else {
				((MZBaseDyActivity)context).domObjJSonString = this.setValueAndRetUpdateJSONArray(repeatModalKey,this.copyItemAt(index, curJSONArr, SB_NAME).toString(),new JSONObject(((MZBaseDyActivity)context).domObjJSonString)).toString();
			}
			this.domainObject = ((MZBaseDyActivity)context).domObjJSonString;
		} catch (Exception e) {
			Log.e("EXCEPTION", " Failed to copy item from list ");
		}
	}
	
	/**
	 * Removes every 0-based index in indexArr from the list in one pass, so duplicates in indexArr
	 * are harmless. The length check uses the largest index, and as in deleteItem a one-item list
	 * is cleared outright. An empty indexArr makes getMaxValue throw, which is only logged.
	 */
	public void deleteItemsAt(String repeatModalKey, Activity context, int[] indexArr) {
		try {
			this.domainObject = ((MZBaseDyActivity)context).domObjJSonString;
			JSONArray curJSONArr = this.getJSArrayValue(repeatModalKey);
			int maxInd = getMaxValue(indexArr);
			if(curJSONArr.length() < maxInd) {
				Log.e("ERROR"," Delete index ("+maxInd+") cannot be greater than size of array ("+curJSONArr.length()+")");
			} else {
				if(curJSONArr.length() == 1) {
					((MZBaseDyActivity)context).domObjJSonString = this.setValueAndRetUpdateJSONArray(repeatModalKey,"[]",new JSONObject(((MZBaseDyActivity)context).domObjJSonString)).toString();
				} else {
					((MZBaseDyActivity)context).domObjJSonString = this.setValueAndRetUpdateJSONArray(repeatModalKey,this.removeItemsAt(indexArr, curJSONArr).toString(),new JSONObject(((MZBaseDyActivity)context).domObjJSonString)).toString();
				}
			}
			this.domainObject = ((MZBaseDyActivity)context).domObjJSonString;
		} catch (Exception e) {
			Log.e("EXCEPTION", " Failed to delete item from list ");
		}
	}

	/**
	 * Builds a new array that skips position index; an index outside the array copies every
	 * element.
	 */
	private JSONArray removeItemAt(int index, JSONArray inArr) {
		JSONArray output = new JSONArray();
		int len = inArr.length();
		for(int i = 0; i < len; i++)
		{
			if (i != index)
			{
				try {
					output.put(inArr.get(i));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return output;
	}

	/**
	 * Appends a copy of the item at 1-based position index to inArr itself and returns it. The
	 * copy is made by printing and re-parsing the item, so edits to it do not reach the original.
	 * With SB_NAME "SB_INSPECTION" in any case, the copy loses "id" and "equipmentSerial";
	 * otherwise only "id". removeObjectFromJson also drops nested keys of those names and keys
	 * whose value equals them. Index 0 throws, which is printed, and inArr comes back unchanged.
	 */
	private JSONArray copyItemAt(int index, JSONArray inArr,String SB_NAME) {
		JSONArray output = inArr;
		try {
			if(SB_NAME!=null && SB_NAME.equalsIgnoreCase("SB_INSPECTION")){
				JSONObject jsonObject = new JSONObject(inArr.get(index - 1).toString());
				output.put(jsonObject);
				Object objectUpdated = removeObjectFromJson(output.get(output.length() - 1),"id");
				objectUpdated = removeObjectFromJson(objectUpdated,"equipmentSerial");
				// The stripped copy is written back to the slot just appended.
				output.put(output.length() - 1, objectUpdated);
			}else{
				output.put(removeObjectFromJson(new JSONObject(inArr.get(index - 1).toString()),"id"));

			}

		}catch (Exception e){
			e.printStackTrace();
		}

		return output;
	}

	/**
	 * Copies every element whose position is not listed in indexArr, keeping their order.
	 */
	private JSONArray removeItemsAt(int[] indexArr, JSONArray inArr) {
		JSONArray output = new JSONArray();
		int jsArrlen = inArr.length();
		for(int i = 0; i < jsArrlen; i++)
		{
			if (!isPresentInArr(i, indexArr))
			{
				try {
					output.put(inArr.get(i));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return output;
	}

	/**
	 * Linear search that returns true at the first match.
	 */
	private boolean isPresentInArr(int curInd, int[] indexArr) {
		boolean retVal = false;
		for(int in=0; in< indexArr.length; in++) {
			if(curInd == indexArr[in]) {
				return true;
			}
		}
		return retVal;
	}

	/**
	 * Starts from the first element, so an array of negatives gives the largest negative; null
	 * gives 0 and an empty array throws ArrayIndexOutOfBoundsException.
	 */
	private int getMaxValue(int[] inArr) {
		int maxValue = 0;
		if(inArr != null) {
			maxValue = inArr[0];
			for(int i=1;i < inArr.length;i++){
				if(inArr[i] > maxValue){
					maxValue = inArr[i];
				}
			}
		}
		return maxValue;
	 }
	
	/**
	 * Loads the edited metadata stored under the screen's storage name plus "_META_JSON_UPDATED",
	 * sets the value of attribute actionModelKey on fields whose alias matches curAliasId, and
	 * saves the metadata back only when something changed. A field matches when its trimmed alias
	 * equals curAliasId ignoring case and the index in its mapModalKey attribute equals index;
	 * children of "fieldGroup" fields are checked the same way.
	 */
	public void updateAttrForGivenAliasField(String curAliasId, String actionModelKey, String actionUpdateVal, Activity mzContext, String index, String repeatedIndex){
		String metaJSONStorage = Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME);
		OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
		String modifiedJSONStr = offlineDataHelper.getEntityFromDB(mzContext, metaJSONStorage + "_META_JSON_UPDATED");
		MZMetaSummary modifiedSummaryMetaObj = new Gson().fromJson(modifiedJSONStr, MZMetaSummary.class);
		boolean isModified = false;
		if(modifiedSummaryMetaObj != null && modifiedSummaryMetaObj.getSectionGroups() != null) {
			for(MZMetaSectionGroup curSG : modifiedSummaryMetaObj.getSectionGroups()) {
				if(curSG != null && curSG.getSections() != null) {
					for(MZMetaSection curSection : curSG.getSections()) {
						if(curSection != null && curSection.getFields() != null) {
							for(MZMetaField curField : curSection.getFields()) {
								// The alias is compared trimmed and ignoring case on both sides; a
								// field with a null alias throws and the method ends without
								// saving.
								if(curField.getAlias().trim().equalsIgnoreCase(curAliasId.trim()) && curField.getAttrs() != null) {
									for(MZMetaAttrs curAttr : curField.getAttrs()) {
										// break leaves only the attribute loop, so every matching
										// field in every section is updated, each on its first
										// matching attribute.
										if(curAttr.getName().equalsIgnoreCase(actionModelKey) && index.equalsIgnoreCase(getIndexForField(curField))) {
											isModified = true;
											curAttr.setValue(actionUpdateVal); 
											break;
										}
									}
								}
								if(curField.getType().equalsIgnoreCase("fieldGroup") && curField.getFieldList() != null) {
									for(MZMetaField curFGField : curField.getFieldList()) {
										if(curFGField.getAlias().trim().equalsIgnoreCase(curAliasId.trim()) && curFGField.getAttrs() != null) {
											for(MZMetaAttrs curAttr : curFGField.getAttrs()) {
												if(curAttr.getName().equalsIgnoreCase(actionModelKey) && index.equalsIgnoreCase(getIndexForField(curFGField))) {
													isModified = true;
													curAttr.setValue(actionUpdateVal); 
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
		} 

		// Saving re-serializes the whole metadata object with Gson under the same storage key.
		if(isModified) {
			offlineDataHelper.saveOrUpdateEntityToDB(mzContext, metaJSONStorage + "_META_JSON_UPDATED", new Gson().toJson(modifiedSummaryMetaObj));
		}
	}
	

	/**
	 * Returns the text inside the first bracket pair of the field's "mapModalKey" attribute, e.g.
	 * "items[3].qty" gives "3", and "0" when the attribute is missing or has no brackets.
	 */
	private String getIndexForField(MZMetaField curField) {
		String mapModelKeyStr = MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs());
		if(mapModelKeyStr != null) {
			int startArrIndex = mapModelKeyStr.indexOf("[");
			int endArrIndex = mapModelKeyStr.indexOf("]");
			if(startArrIndex != -1 && endArrIndex != -1) {
				Log.e("MZDOMUtils", "For "+ mapModelKeyStr + " Index is : " + mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
				return mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
			}
			return "0";
		} else {
			return "0";
		}
	}
	
	
	/**
	 * Loads the edited metadata, finds fields whose trimmed alias matches curAliasId ignoring
	 * case, and sets their type to the trimmed actionUpdateVal when actionModelKey is "type". Any
	 * other actionModelKey still counts as a change, so the unchanged metadata is saved again.
	 */
	public void updateGivenAliasField(String curAliasId, String actionModelKey, String actionUpdateVal, Activity mzContext) {
		String metaJSONStorage = Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME);
		OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
		String modifiedJSONStr = offlineDataHelper.getEntityFromDB(mzContext, metaJSONStorage + "_META_JSON_UPDATED");
		MZMetaSummary modifiedSummaryMetaObj = new Gson().fromJson(modifiedJSONStr, MZMetaSummary.class);
		boolean isModified = false;
		if(modifiedSummaryMetaObj != null && modifiedSummaryMetaObj.getSectionGroups() != null) {
			for(MZMetaSectionGroup curSG : modifiedSummaryMetaObj.getSectionGroups()) {
				if(curSG != null && curSG.getSections() != null) {
					for(MZMetaSection curSection : curSG.getSections()) {
						if(curSection != null && curSection.getFields() != null) {
							for(MZMetaField curField : curSection.getFields()) {
								if(curField.getAlias().trim().equalsIgnoreCase(curAliasId.trim())) {
									if(actionModelKey.equalsIgnoreCase("type")) {
										curField.setType(actionUpdateVal.trim());
									}
									isModified = true; 
									// Leaves the field loop of this section on the first top-level
									// match, so its fieldGroup children and the section's later
									// fields are not visited; the next section is still searched.
									break;
								}
								if(curField.getType().equalsIgnoreCase("fieldGroup") && curField.getFieldList() != null) {
									for(MZMetaField curFGField : curField.getFieldList()) {
										// A fieldGroup child matches only when it has a non-null
										// attribute list.
										if(curFGField.getAttrs() != null && curFGField.getAlias().trim().equalsIgnoreCase(curAliasId.trim())) {
											if(actionModelKey.equalsIgnoreCase("type")) {
												curFGField.setType(actionUpdateVal.trim());
											}
											isModified = true; 
											// For fieldGroup children, break leaves only the child
											// loop, and the section's later fields are still
											// searched.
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

		if(isModified) {
			offlineDataHelper.saveOrUpdateEntityToDB(mzContext, metaJSONStorage + "_META_JSON_UPDATED", new Gson().toJson(modifiedSummaryMetaObj));
		}
	}

	/**
	 * Returns the first field, in section-group, section and field order, whose trimmed alias
	 * matches curAliasId ignoring case; a top-level field is checked before its fieldGroup
	 * children, and children need a non-null attribute list to match. The field comes from a fresh
	 * Gson parse, so editing it does not change the stored metadata. Returns null when nothing
	 * matches or no metadata object is found.
	 */
	public MZMetaField getFieldWithGivenAlias(String curAliasId, Activity mzContext) {
		String metaJSONStorage = Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME);
		OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
		String modifiedJSONStr = offlineDataHelper.getEntityFromDB(mzContext, metaJSONStorage + "_META_JSON_UPDATED");
		MZMetaSummary modifiedSummaryMetaObj = new Gson().fromJson(modifiedJSONStr, MZMetaSummary.class);

		if(modifiedSummaryMetaObj != null && modifiedSummaryMetaObj.getSectionGroups() != null) {
			for(MZMetaSectionGroup curSG : modifiedSummaryMetaObj.getSectionGroups()) {
				if(curSG != null && curSG.getSections() != null) {
					for(MZMetaSection curSection : curSG.getSections()) {
						if(curSection != null && curSection.getFields() != null) {
							for(MZMetaField curFGField : curSection.getFields()) {
								if(curFGField.getAlias().trim().equalsIgnoreCase(curAliasId.trim())) {
									return curFGField;
								}
								if(curFGField.getType().equalsIgnoreCase("fieldGroup") && curFGField.getFieldList() != null) {
									for(MZMetaField retField : curFGField.getFieldList()) {
										if(retField.getAttrs() != null && retField.getAlias().trim().equalsIgnoreCase(curAliasId.trim())) {
											return retField;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Fills {placeholders} from the document and session through getUpdatedFormulaNew when the
	 * formula holds both braces, then hands the text to EvaluateExp, which reports through
	 * evalListener. A null formula throws NullPointerException.
	 */
	public void evalJSFormula(Context context, String formula, EvalListener evalListener) {
		this.outVal = false;
		this.updatedFormula = formula;
		if((formula.indexOf('{') != -1) && (formula.indexOf('}') != -1)) {
			this.updatedFormula = this.getUpdatedFormulaNew(formula,context);
		}
		if(this.evalExp == null) {
			this.evalExp = new EvaluateExp();
		}
		this.evalExp.JSEvaluateString(context, this.updatedFormula, evalListener);
	}

	/**
	 * Replaces only the first {key} placeholder: a non-empty scalar value is inserted as bare
	 * text, otherwise an object or array is inserted as JSON text, and a placeholder that resolves
	 * to nothing is left in place. getValue returns "" for object and array text, so those reach
	 * the later branches.
	 */
	private String getUpdatedFormula(String formula, Context ctx) {
		String outFormula = formula;
		String domKey = formula.substring(formula.indexOf('{')+1, formula.indexOf('}'));
		if(this.getValue(domKey)  != null && !this.getValue(domKey).isEmpty()) {
			outFormula = formula.replace("{"+domKey+"}", this.getValue(domKey));
		} else if(this.getJSONValue(domKey) != null) {
			outFormula = formula.replace("{"+domKey+"}", this.getJSONValue(domKey).toString());
		} else if(this.getJSArrayValue(domKey) != null) {
			outFormula = formula.replace("{"+domKey+"}", this.getJSArrayValue(domKey).toString());
		}

		return outFormula;
	}

	/**
	 * Counts occurrences of one character; used to check that the braces in a formula are
	 * balanced.
	 */
	private int getCountOf(String mainStr, char someChar)
	{
		int count = 0;
		for(int i=0; i < mainStr.length(); i++)
		{
			if(mainStr.charAt(i) == someChar)
				count++;
		}
		return count;
	}

	/**
	 * Returns formula with {key} placeholders replaced by values from the document or, when
	 * "usersessioninfo." appears, by one value from the user's session info. Scalar values are
	 * quoted for a script expression, objects and arrays are inserted as JSON text, and unresolved
	 * placeholders are removed.
	 */
	private String getUpdatedFormulaNew(String formula,Context ctx) {

		if(formula.indexOf("usersessioninfo.") != -1) {
			// The session object is serialized with Gson and read with getValueForKey; only the
			// placeholder ending at the first '}' is replaced, quoted but not escaped, and other
			// placeholders in the same formula stay as they are. For
			// "{usersessioninfo.role}=='admin'" with role tech, the result is "'tech'=='admin'".
			String sessJSObj = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(ctx));
			String usKey = formula.substring(formula.indexOf("usersessioninfo.")+"usersessioninfo.".length(), formula.indexOf("}"));
			String strVal = MZDomainUtils.getValueForKey(usKey, sessJSObj);
			formula = formula.replace("{usersessioninfo."+usKey+"}", "'"+strVal+"'");
		} else {
			// Substitution runs only when there is at least one '{' and the counts of '{' and '}'
			// match; otherwise the formula is returned unchanged. The loop runs once per '{',
			// which is enough because each pass removes or steps over at least one placeholder.
			if((this.getCountOf(formula, '{') > 0) && (this.getCountOf(formula, '{') == this.getCountOf(formula, '}'))) {
				int formulaCount = this.getCountOf(formula, '{');
				int cbIn = 0;
				int searchFrom = 0;
				for(; cbIn<formulaCount; cbIn++) {
					int indexOfBe = 0;
					// Each pass starts at the first '{' not stepped over. String.replace
					// removes every copy of the same placeholder at once.
					int indexOfEnd = 1;
					if(formula.indexOf('{', searchFrom) != -1) {
						indexOfBe = formula.indexOf('{',searchFrom);
						indexOfEnd = formula.indexOf('}',indexOfBe);
						// domKey is the text between this '{' and the next '}', e.g. "order.total"
						// from "{order.total} > 0".
						String domKey = formula.substring(indexOfBe+1, indexOfEnd);

						// A placeholder containing a space is left in place and stepped over, so
						// the placeholders after it are still reached.
						if(domKey.indexOf(' ') != -1) {
							searchFrom = indexOfEnd + 1;
						}
						if(domKey.indexOf(' ') == -1) {
							// A scalar value wins; getValue returns "" for objects and arrays, so
							// those fall through to getJSONValue and getJSArrayValue, which read
							// domainJSON.
							if(this.getValue(domKey)  != null && !this.getValue(domKey).isEmpty()) {
								// Backslashes are escaped first so the backslashes added for
								// quotes and line breaks are not doubled; the value O'Brien
								// becomes 'O\'Brien'.
								formula = formula.replace("{"+domKey+"}", "'"+this.getValue(domKey).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")+"'");
							} else if(this.getJSONValue(domKey) != null) {
								formula = formula.replace("{"+domKey+"}", this.getJSONValue(domKey).toString());
							} else if(this.getJSArrayValue(domKey) != null) {
								formula = formula.replace("{"+domKey+"}", this.getJSArrayValue(domKey).toString());
							} else {
								// An unresolved placeholder becomes '' when ".length" appears
								// anywhere in the formula, so a length test sees an empty string;
								// otherwise it is removed outright.
								if(formula.contains(".length")) {
									formula = formula.replace("{"+domKey+"}", "''");
								} else {
									formula = formula.replace("{"+domKey+"}", "");
								}
							}
						}
					}
				}
			}
		}

		return formula;
	}

	/**
	 * Evaluates a condition of the form lhs op rhs against the document. Braces and both kinds of
	 * quote are stripped first, so "{status} == 'DONE'" becomes "status == DONE". A formula with
	 * "||" is split on it and any true part is enough; without "||", a formula with "&&" needs
	 * every part. Each part is evaluated by this method, so && binds tighter than ||: "a==1 &&
	 * b==2 || c==3" means (a==1 and b==2) or c==3. Parentheses are not handled. Any exception in a
	 * single comparison is logged and gives false.
	 */
	public boolean evalFormula(Context context, String formula) {
		boolean retVal = false;
		if(formula == null) {
			return retVal; 
		}

		formula = formula.replaceAll("[{}\"']","");

		if(formula.indexOf("||") == -1 && formula.indexOf("&&") == -1) {

			try {
				// Operators are tested in the order !=, ==, >=, <=, >, <, so a two-character
				// operator is found before the one-character operator it contains; splitting
				// "a>=1" on ">" would leave "=1" as the right side.
				if(formula.indexOf("!=") != -1) {
					String[] splitArr = formula.split("!=");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					// usersessioninfo.role != tech: the session info is serialized and read at the
					// key after the first dot, compared ignoring case; a missing key counts as
					// different.
					if(lhs.toLowerCase().contains("usersessioninfo")) {
						String userJSONStr = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(context));
						String updKey = lhs.substring(lhs.indexOf('.')+1);
						if (getValueForKey(updKey,userJSONStr) != null) {
							retVal = !rhs.equalsIgnoreCase(getValueForKey(updKey,userJSONStr));
						} else {
							retVal = true;
						}
					} else if(lhs.contains("[ALL]")) {
						// items[ALL].status != DONE: keyInJsObj skips "[ALL]" and the dot after
						// it, giving "status". The result is true only when every item has a
						// status other than DONE; an item without the key leaves false in its slot
						// and so makes the whole result false. A missing or empty list gives true.
						String jsArrStrKey = lhs.substring(0, lhs.indexOf("[ALL]"));
						String keyInJsObj = lhs.substring(lhs.indexOf("[ALL]")+"[ALL]".length()+1);
						JSONArray curJSArr = this.getJSArrayValue(jsArrStrKey);
						if((curJSArr != null) && (curJSArr.length() > 0)) {
							boolean[] resBoolArr = new boolean[curJSArr.length()];
							for(int in=0; in < curJSArr.length(); in++) {
								JSONObject curJSObj = curJSArr.getJSONObject(in);
								if (getValueForKey(keyInJsObj,curJSObj.toString()) != null) {
									resBoolArr[in] = (!rhs.equalsIgnoreCase(getValueForKey(keyInJsObj,curJSObj.toString()))) ? true : false;
								}
							}
							retVal = areAllTrue(resBoolArr);
						} else {
							retVal = true;
						}
					} else if(lhs.contains(".length")) {
						// items.length != 2 compares the array size; when no array is found the
						// result is true unless the right side is "0".
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = rhsInt != mJSArr.length();
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							retVal = rhs.equalsIgnoreCase("0") ? false : true;
						}
					} else {
						// Plain key: "!= NONE" means the value is not empty, "!= null" means the
						// key is present, since getValue turns JSON null into "" and returns null
						// only for a missing key, and any other right side is a case-sensitive
						// inequality that is false for a missing key.
						retVal = rhs.equalsIgnoreCase("NONE") ? !(this.getValue(lhs).equals("")) : rhs.equalsIgnoreCase("null") ? (this.getValue(lhs) != null ? true : false) : (this.getValue(lhs) == null ? false : !(this.getValue(lhs).equals(rhs.trim())));
					}
				}else if(formula.indexOf("==") != -1) {
					String[] splitArr = formula.split("==");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					
					// Session comparison ignoring case; a missing session key leaves false.
					if(lhs.toLowerCase().contains("usersessioninfo")) {
						String userJSONStr = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(context));
						String updKey = lhs.substring(lhs.indexOf('.')+1);
						if (getValueForKey(updKey,userJSONStr) != null) {
							retVal = rhs.equalsIgnoreCase(getValueForKey(updKey,userJSONStr));
						}
					}else if(lhs.contains("[ALL]")) {
						// For ==, [ALL] takes the comparison from the first item that has the key
						// and stops there; a missing or empty list gives false.
						String jsArrStrKey = lhs.substring(0, lhs.indexOf("[ALL]"));
						String keyInJsObj = lhs.substring(lhs.indexOf("[ALL]")+"[ALL]".length()+1);
						JSONArray curJSArr = this.getJSArrayValue(jsArrStrKey);
						if((curJSArr != null) && (curJSArr.length() > 0)) {
							for(int in=0; in < curJSArr.length(); in++) {
								JSONObject curJSObj = curJSArr.getJSONObject(in);
								if (getValueForKey(keyInJsObj,curJSObj.toString()) != null) {
									retVal = rhs.equalsIgnoreCase(getValueForKey(keyInJsObj,curJSObj.toString()));
									break;
								}
							}
						} else {
							retVal = false;
						}
						
					}else if(lhs.contains(".length")) {
						// Array size equality; with no array, only a right side of "0" is true.
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = (rhsInt == mJSArr.length());
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							retVal = rhs.trim().equalsIgnoreCase("0");
						}
					} else {
						// hasRole == supervisor asks AccessControlManager whether the user holds
						// that role.
						if(lhs.equalsIgnoreCase("hasRole")) {
							retVal = AccessControlManager.getInstance().isUserRoleExist(context, rhs.trim());
						} else {
							// Plain key: "== NONE" means the value is empty, "== null" means the
							// key is missing, and any other right side is a case-sensitive
							// equality that is false for a missing key.
							retVal = rhs.equalsIgnoreCase("NONE") ? (this.getValue(lhs).equals("")) : (rhs.equalsIgnoreCase("null") ? (this.getValue(lhs) != null ? false : true) : (this.getValue(lhs) == null ? false : (this.getValue(lhs).equals(rhs.trim()))));
						}
					}

				} else if(formula.indexOf(">=") != -1) {
					String[] splitArr = formula.split(">=");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					// >= with .length compares the array size; a missing array gives false.
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = mJSArr.length() >= rhsInt;
							} catch(NumberFormatException e) {
								retVal = false;
							}
						} else {
							retVal = false;
						}
					} else {
						if(lhs.contains(".length")) {
							String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
							JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
							if(mJSArr != null) {
								try {
									int rhsInt = Integer.parseInt(rhs.trim());
									retVal = (rhsInt >= mJSArr.length());
								} catch (NumberFormatException e) {
									retVal = false;
								}
							} else {
								retVal = rhs.trim().equalsIgnoreCase("2");
							}
						} else {
							// Both sides are parsed as integers, so text such as "abc" throws and
							// the catch yields false; a missing key gives false.
							retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs)) >= Integer.parseInt(rhs.trim()))  : false;
						}
					}
				}else if(formula.indexOf("<=") != -1) {
					String[] splitArr = formula.split("<=");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					// <= with .length uses the array size or, without an array, the length of the
					// scalar value: "name.length <= 10" with name Alice gives 5 <= 10, true. A
					// missing value throws NullPointerException, caught to give true for any right
					// side of 0 or more.
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = (mJSArr.length() <= rhsInt);
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							String strVal = this.getValue(modifiedLhs);
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = strVal.length() <= rhsInt;
							} catch (NumberFormatException e) {
								retVal = false;
							} catch (NullPointerException e1) {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = (rhsInt >= 0);
							}
						}
					} else {
						// items[COUNT] <= n is true only when the list is missing or empty,
						// whatever n is; a non-empty list returns false at once. Without [COUNT],
						// both sides are compared as integers and a missing key gives true.
						if(!lhs.contains("[COUNT]")){
							
							retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs)) <= Integer.parseInt(rhs.trim()))  : true;
						} else {
							String lhsmodified = lhs.substring(0,lhs.indexOf("[COUNT]"));
							JSONArray curJSaRR = this.getJSArrayValue(lhsmodified);
							if(curJSaRR == null || curJSaRR.length() <= 0) {
								retVal = true;
							} else {
								return false;
							}
						}
					}
				}else if(formula.indexOf(">") != -1) {
					String[] splitArr = formula.split(">");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					// > is reached only after >= and <= are ruled out. With .length and no array,
					// the string length of the value is compared, and a missing value gives false.
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = mJSArr.length() > rhsInt;
							} catch(NumberFormatException e) {
								retVal = false;
							}
						} else {
							retVal = this.getValue(modifiedLhs) != null ? (this.getValue(modifiedLhs).length() > Integer.valueOf(rhs)) : false;
						}
					} else {
						if(lhs.contains(".length")) {
							String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
							JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
							if(mJSArr != null) {
								try {
									int rhsInt = Integer.parseInt(rhs.trim());
									retVal = (rhsInt > mJSArr.length());
								} catch (NumberFormatException e) {
									retVal = false;
								}
							} else {
								retVal = this.getValue(modifiedLhs) != null ? (this.getValue(modifiedLhs).length() > Integer.valueOf(rhs)) : (rhs.trim().equalsIgnoreCase("2"));
							}
						} else {
							// daysDiff:start,end > 3 takes the whole days from end to start
							// through getDiffInDays and compares them with the right side; any
							// failure gives false.
							if(lhs.startsWith("daysDiff")) {
								try {
									lhs = lhs.substring(lhs.indexOf(":") + 1);
									retVal = getDiffInDays(context, lhs) > Integer.parseInt(rhs);
								} catch (Exception e) {
									retVal = false;
									e.printStackTrace();
								}
							} else {
								retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs)) > Integer.parseInt(rhs.trim()))  : false;
							}
						}
					}
				}else if(formula.indexOf("<") != -1) {
					// < with .length compares the array size, or the string length of the value
					// when no array exists; a missing value gives true.
					String[] splitArr = formula.split("<");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = mJSArr.length() < rhsInt;
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							retVal = this.getValue(modifiedLhs) != null ? (this.getValue(modifiedLhs).length() < Integer.valueOf(rhs)) : true;
						}
					} else {
						if(lhs.startsWith("daysDiff")) {
							try {
								lhs = lhs.substring(lhs.indexOf(":") + 1);
								retVal = getDiffInDays(context, lhs) < Integer.parseInt(rhs);
							} catch (Exception e) {
								retVal = false;
								e.printStackTrace();
							}
						} else {
							// [COUNT] works as for <=: true only for a missing or empty list.
							// Otherwise an integer comparison in which a missing key gives true.
							if(!lhs.contains("[COUNT]")){
								retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs))< Integer.parseInt(rhs.trim()))  : true;
							} else {
								String lhsmodified = lhs.substring(0,lhs.indexOf("[COUNT]"));
								JSONArray curJSaRR = this.getJSArrayValue(lhsmodified);
								if(curJSaRR == null || curJSaRR.length() <= 0) {
									retVal = true;
								} else {
									return false;
								}
							}
						}
					}
				}else if(formula.contains("offline")) {
					// With no comparison operator, a formula containing "offline" is true when no
					// connection is available, and one containing "online" is its opposite.
					retVal = !ConnectionManager.getInstance().isInternetAvailable(context);
				}else if(formula.contains("online")) {
					retVal = ConnectionManager.getInstance().isInternetAvailable(context);
				}
			} catch(Exception ex) {
				Log.e("ERROR", ex.getMessage());
			}
		} else if(formula.indexOf("||") != -1) {
			// The pipes are escaped because split takes a regular expression.
			String formulaArr[] = formula.split("\\|\\|");
			if(formulaArr != null && formulaArr.length > 0) {
				boolean retValArr[] = new boolean[formulaArr.length]; 
				for(int fIn = 0; fIn < formulaArr.length; fIn++) {
					retValArr[fIn] = this.evalFormula(context, formulaArr[fIn]);
				}
				retVal = isAnyOneTrue(retValArr);
			}
		} else if(formula.indexOf("&&") != -1) {
			// A formula holding both || and && never reaches here, since the || branch takes it
			// first.
			String formulaArr[] = formula.split("&&");
			if(formulaArr != null && formulaArr.length > 0) {
				boolean retValArr[] = new boolean[formulaArr.length]; 
				for(int fIn = 0; fIn < formulaArr.length; fIn++) {
					retValArr[fIn] = this.evalFormula(context, formulaArr[fIn]);
				}
				retVal = areAllTrue(retValArr);
			}
		}
		return retVal;
	}

	/**
	 * Reads two date values named by "start,end" from the document, parses them with the locale's
	 * date format and returns the whole days from end to start. The difference in milliseconds is
	 * divided by 3,600,000 and then by 24 with integer division, so 53 hours give 2 and -53 hours
	 * give -2. Returns -1 when a value is missing, fails to parse, or the second key is absent.
	 */
	private int getDiffInDays(Context context, String lhs) {
		
		int diff = -1;
		String dateModelKeys[] = lhs.split(",");
		if (dateModelKeys != null && dateModelKeys.length > 0) {
			SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale(context);  
			try {  
				// The first key is the later date when a positive result is expected.
				Date date1 = sdf.parse(getValue(dateModelKeys[0]));  
				Date date2 = sdf.parse(getValue(dateModelKeys[1])); 
				diff = (int) ((date1.getTime() - date2.getTime()) / (60 * 60 * 1000) / 24);
			} catch (ParseException e) {  
				e.printStackTrace();  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return diff;
	}

	/**
	 * Validation variant of evalFormula with the same operator order and stripping. Where no array
	 * is found, .length tests with !=, == and >= fall back to the string length of the value, as
	 * <, <= and > already do in evalFormula. "!= null" needs the value present and not equal to
	 * "null" ignoring case, and "== null" compares the value with "null" ignoring case. There are
	 * no hasRole or daysDiff forms. Parts of a compound formula are evaluated by evalFormula, so
	 * these differences apply only to single comparisons.
	 */
	public boolean evalValidationsFormula(Context context, String formula) {
		boolean retVal = false;
		if(formula == null) {
			return retVal; 
		}

		formula = formula.replaceAll("[{}\"']","");

		if(formula.indexOf("||") == -1 && formula.indexOf("&&") == -1) {

			try {
				if(formula.indexOf("!=") != -1) {
					String[] splitArr = formula.split("!=");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					if(lhs.toLowerCase().contains("usersessioninfo")) {
						String userJSONStr = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(context));
						String updKey = lhs.substring(lhs.indexOf('.')+1);
						if (getValueForKey(updKey,userJSONStr) != null) {
							retVal = !rhs.equalsIgnoreCase(getValueForKey(updKey,userJSONStr));
						} else {
							retVal = true;
						}
					} else if(lhs.contains("[ALL]")) {
						String jsArrStrKey = lhs.substring(0, lhs.indexOf("[ALL]"));
						String keyInJsObj = lhs.substring(lhs.indexOf("[ALL]")+"[ALL]".length()+1);
						JSONArray curJSArr = this.getJSArrayValue(jsArrStrKey);
						if((curJSArr != null) && (curJSArr.length() > 0)) {
							boolean[] resBoolArr = new boolean[curJSArr.length()];
							for(int in=0; in < curJSArr.length(); in++) {
								JSONObject curJSObj = curJSArr.getJSONObject(in);
								if (getValueForKey(keyInJsObj,curJSObj.toString()) != null) {
									resBoolArr[in] = (!rhs.equalsIgnoreCase(getValueForKey(keyInJsObj,curJSObj.toString()))) ? true : false;
								}
							}
							retVal = areAllTrue(resBoolArr);
						} else {
							retVal = true;
						}						
					} else if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = rhsInt != mJSArr.length();
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							// Without an array, "code.length != 6" compares 6 with the length of
							// the value; a missing value gives true unless the right side is "0".
							if (this.getValue(modifiedLhs) != null) {
								try { 
									int rhsInt = Integer.parseInt(rhs.trim()); 
									retVal = rhsInt != this.getValue(modifiedLhs).length();
								} catch (NumberFormatException e) {
									retVal = false;
								}
							} else {
								retVal = rhs.equalsIgnoreCase("0") ? false : true;
							}
						}
					} else {
						retVal = rhs.equalsIgnoreCase("NONE") ? !(this.getValue(lhs).equals("")) : rhs.equalsIgnoreCase("null") ? (this.getValue(lhs) != null ? !(this.getValue(lhs).equalsIgnoreCase(rhs.trim())) : false) : (this.getValue(lhs) == null ? false : !(this.getValue(lhs).equals(rhs.trim())));
					}
				}else if(formula.indexOf("==") != -1) {
					String[] splitArr = formula.split("==");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					
					if(lhs.toLowerCase().contains("usersessioninfo")) {
						String userJSONStr = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(context));
						String updKey = lhs.substring(lhs.indexOf('.')+1);
						if (getValueForKey(updKey,userJSONStr) != null) {
							retVal = rhs.equalsIgnoreCase(getValueForKey(updKey,userJSONStr));
						}
					}else if(lhs.contains("[ALL]")) {
						String jsArrStrKey = lhs.substring(0, lhs.indexOf("[ALL]"));
						String keyInJsObj = lhs.substring(lhs.indexOf("[ALL]")+"[ALL]".length()+1);
						JSONArray curJSArr = this.getJSArrayValue(jsArrStrKey);
						if((curJSArr != null) && (curJSArr.length() > 0)) {
							for(int in=0; in < curJSArr.length(); in++) {
								JSONObject curJSObj = curJSArr.getJSONObject(in);
								if (getValueForKey(keyInJsObj,curJSObj.toString()) != null) {
									retVal = rhs.equalsIgnoreCase(getValueForKey(keyInJsObj,curJSObj.toString()));
									break;
								}
							}
						} else {
							retVal = false;
						}
						
					}else if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = (rhsInt == mJSArr.length());
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							// Without an array, == compares the right side with the length of the
							// scalar value, and a missing value matches only "0".
							if (this.getValue(modifiedLhs) != null) {
								try {
									int rhsInt = Integer.parseInt(rhs.trim()); 
									retVal = (rhsInt == this.getValue(modifiedLhs).length());
								} catch (NumberFormatException e) {
									retVal = false;
								}
							} else {
								retVal = rhs.trim().equalsIgnoreCase("0");
							}
						}
					} else {
						retVal = rhs.equalsIgnoreCase("NONE") ? (this.getValue(lhs).equals("")) : (rhs.equalsIgnoreCase("null") ? (this.getValue(lhs) != null ? this.getValue(lhs).equalsIgnoreCase(rhs.trim()) : false) : (this.getValue(lhs) == null ? false : (this.getValue(lhs).equals(rhs.trim()))));
					}

				}else if(formula.indexOf(">=") != -1) {
					String[] splitArr = formula.split(">=");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = mJSArr.length() >= rhsInt;
							} catch(NumberFormatException e) {
								retVal = false;
							}
						} else {
							// >= falls back to the value's length when no array exists; a missing
							// value gives false.
							if (this.getValue(modifiedLhs) != null) {
								try {
									int rhsInt = Integer.parseInt(rhs.trim());
									retVal = (this.getValue(modifiedLhs).length() >= rhsInt);
								} catch (NumberFormatException e) {
									retVal = false;
								}
							} else {
								retVal = false;
							}
						}
					} else {
						if(lhs.contains(".length")) {
							String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
							JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
							if(mJSArr != null) {
								try {
									int rhsInt = Integer.parseInt(rhs.trim());
									retVal = (rhsInt >= mJSArr.length());
								} catch (NumberFormatException e) {
									retVal = false;
								}
							} else {
								retVal = rhs.trim().equalsIgnoreCase("2");
							}
						} else {
							retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs)) >= Integer.parseInt(rhs.trim()))  : false;
						}
					}
				}else if(formula.indexOf("<=") != -1) {
					String[] splitArr = formula.split("<=");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = (mJSArr.length() <= rhsInt);
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							String strVal = this.getValue(modifiedLhs);
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = strVal.length() <= rhsInt;
							} catch (NumberFormatException e) {
								retVal = false;
							} catch (NullPointerException e1) {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = (rhsInt >= 0);
							}
						}
					} else {
						if(!lhs.contains("[COUNT]")){
						
							retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs)) <= Integer.parseInt(rhs.trim()))  : true;
						} else {
							String lhsmodified = lhs.substring(0,lhs.indexOf("[COUNT]"));
							JSONArray curJSaRR = this.getJSArrayValue(lhsmodified);
							if(curJSaRR == null || curJSaRR.length() <= 0) {
								retVal = true;
							} else {
								return false;
							}
						}
					}
				}else if(formula.indexOf(">") != -1) {
					String[] splitArr = formula.split(">");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = mJSArr.length() > rhsInt;
							} catch(NumberFormatException e) {
								retVal = false;
							}
						} else {
							retVal = this.getValue(modifiedLhs) != null ? (this.getValue(modifiedLhs).length() > Integer.valueOf(rhs)) : false;
						}
					} else {
						if(lhs.contains(".length")) {
							String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
							JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
							if(mJSArr != null) {
								try {
									int rhsInt = Integer.parseInt(rhs.trim());
									retVal = (rhsInt > mJSArr.length());
								} catch (NumberFormatException e) {
									retVal = false;
								}
							} else {
								retVal = this.getValue(modifiedLhs) != null ? (this.getValue(modifiedLhs).length() > Integer.valueOf(rhs)) : (rhs.trim().equalsIgnoreCase("2"));
							}
						} else {
							retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs)) > Integer.parseInt(rhs.trim()))  : false;
						}
					}
				}else if(formula.indexOf("<") != -1) {
					String[] splitArr = formula.split("<");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = mJSArr.length() < rhsInt;
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							retVal = this.getValue(modifiedLhs) != null ? (this.getValue(modifiedLhs).length() < Integer.valueOf(rhs)) : true;
						}
					} else {
						if(!lhs.contains("[COUNT]")){
							retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs))< Integer.parseInt(rhs.trim()))  : true;
						} else {
							String lhsmodified = lhs.substring(0,lhs.indexOf("[COUNT]"));
							JSONArray curJSaRR = this.getJSArrayValue(lhsmodified);
							if(curJSaRR == null || curJSaRR.length() <= 0) {
								retVal = true;
							} else {
								return false;
							}
						}
					}
				}else if(formula.contains("offline")) {
					retVal = !ConnectionManager.getInstance().isInternetAvailable(context);
				}else if(formula.contains("online")) {
					retVal = ConnectionManager.getInstance().isInternetAvailable(context);
				}
			} catch(Exception ex) {
				Log.e("ERROR", ex.getMessage());
			}
		} else if(formula.indexOf("||") != -1) {
			String formulaArr[] = formula.split("\\|\\|");
			if(formulaArr != null && formulaArr.length > 0) {
				boolean retValArr[] = new boolean[formulaArr.length]; 
				for(int fIn = 0; fIn < formulaArr.length; fIn++) {
					// Each part is evaluated with evalFormula rather than with this method.
					retValArr[fIn] = this.evalFormula(context, formulaArr[fIn]);
				}
				retVal = isAnyOneTrue(retValArr);
			}
		} else if(formula.indexOf("&&") != -1) {
			String formulaArr[] = formula.split("&&");
			if(formulaArr != null && formulaArr.length > 0) {
				boolean retValArr[] = new boolean[formulaArr.length]; 
				for(int fIn = 0; fIn < formulaArr.length; fIn++) {
					retValArr[fIn] = this.evalFormula(context, formulaArr[fIn]);
				}
				retVal = areAllTrue(retValArr);
			}
		}
		return retVal;
	}

	/**
	 * Variant for formulas whose sides are literal text after substitution: != and == compare lhs
	 * and rhs ignoring case instead of looking lhs up, unless lhs names a .length. The ordering
	 * comparisons still read lhs from the document as an integer, and here a missing value under >
	 * gives true. offline and online are not recognized. Parts of a compound formula go through
	 * evalFormula.
	 */
	public boolean evalFormulaForNonMeta(Context context, String formula) {
		boolean retVal = false;
		if(formula == null) {
			return retVal; 
		}

		formula = formula.replaceAll("[{}\"']","");

		if(formula.indexOf("||") == -1 && formula.indexOf("&&") == -1) {

			try {
				if(formula.indexOf("!=") != -1) {
					String[] splitArr = formula.split("!=");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					// For != and ==, .length compares array sizes only; with no array, != is true
					// unless the right side is "0", and == is true only for "0".
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = rhsInt != mJSArr.length();
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							retVal = rhs.equalsIgnoreCase("0") ? false : true;
						}
					} else {
						// Literal comparison: "DONE != done" is false because case is ignored.
						retVal = !lhs.equalsIgnoreCase(rhs.trim());
					}
				}else if(formula.indexOf("==") != -1) {
					String[] splitArr = formula.split("==");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = rhsInt == mJSArr.length();
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							retVal = rhs.trim().equalsIgnoreCase("0");
						}
					} else {
						retVal = lhs.equalsIgnoreCase(rhs.trim());
					}

				} else if(formula.indexOf(">=") != -1) {
					String[] splitArr = formula.split(">=");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = mJSArr.length() >= rhsInt;
							} catch(NumberFormatException e) {
								retVal = false;
							}
						} else {
							retVal = false;
						}
					} else {
						if(lhs.contains(".length")) {
							String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
							JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
							if(mJSArr != null) {
								try {
									int rhsInt = Integer.parseInt(rhs.trim());
									retVal = (rhsInt >= mJSArr.length());
								} catch (NumberFormatException e) {
									retVal = false;
								}
							} else {
								retVal = rhs.trim().equalsIgnoreCase("2");
							}
						} else {
							retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs)) >= Integer.parseInt(rhs.trim()))  : false;
						}
					}
				}else if(formula.indexOf("<=") != -1) {
					String[] splitArr = formula.split("<=");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = (mJSArr.length() <= rhsInt);
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							String strVal = this.getValue(modifiedLhs);
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = strVal.length() <= rhsInt;
							} catch (NumberFormatException e) {
								retVal = false;
							} catch (NullPointerException e1) {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = (rhsInt >= 0);
							}
						}
					} else {
						if(!lhs.contains("[COUNT]")){
							retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs)) <= Integer.parseInt(rhs.trim()))  : true;
						} else {
							String lhsmodified = lhs.substring(0,lhs.indexOf("[COUNT]"));
							JSONArray curJSaRR = this.getJSArrayValue(lhsmodified);
							if(curJSaRR == null || curJSaRR.length() <= 0) {
								retVal = true;
							} else {
								return false;
							}
						}
					}
				}else if(formula.indexOf(">") != -1) {
					String[] splitArr = formula.split(">");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = mJSArr.length() > rhsInt;
							} catch(NumberFormatException e) {
								retVal = false;
							}
						} else {
							retVal = false;
						}
					} else {
						if(lhs.contains(".length")) {
							String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
							JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
							if(mJSArr != null) {
								try {
									int rhsInt = Integer.parseInt(rhs.trim());
									retVal = (rhsInt > mJSArr.length());
								} catch (NumberFormatException e) {
									retVal = false;
								}
							} else {
								retVal = (rhs.trim().equalsIgnoreCase("2"));
							}
						} else {
							// Unlike evalFormula, a missing value under > gives true.
							retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs)) > Integer.parseInt(rhs.trim()))  : true;
						}
					}
				}else if(formula.indexOf("<") != -1) {
					String[] splitArr = formula.split("<");
					String lhs = splitArr[0].trim();
					String rhs = splitArr[1].trim();
					if(lhs.contains(".length")) {
						String modifiedLhs = lhs.substring(0,lhs.indexOf(".length"));
						JSONArray mJSArr = this.getJSArrayValue(modifiedLhs);
						if(mJSArr != null) {
							try {
								int rhsInt = Integer.parseInt(rhs.trim());
								retVal = mJSArr.length() < rhsInt;
							} catch (NumberFormatException e) {
								retVal = false;
							}
						} else {
							// Without an array, .length < n gives false.
							retVal = (false);
						}
					} else {
						if(!lhs.contains("[COUNT]")){
							retVal = this.getValue(lhs) != null ? (Integer.parseInt(this.getValue(lhs))< Integer.parseInt(rhs.trim()))  : true;
						} else {
							String lhsmodified = lhs.substring(0,lhs.indexOf("[COUNT]"));
							JSONArray curJSaRR = this.getJSArrayValue(lhsmodified);
							if(curJSaRR == null || curJSaRR.length() <= 0) {
								retVal = true;
							} else {
								return false;
							}
						}
					}
				}
			} catch(Exception ex) {
				Log.e("ERROR", ex.getMessage());
			}
		} else if(formula.indexOf("||") != -1) {
			String formulaArr[] = formula.split("\\|\\|");
			if(formulaArr != null && formulaArr.length > 0) {
				boolean retValArr[] = new boolean[formulaArr.length]; 
				for(int fIn = 0; fIn < formulaArr.length; fIn++) {
					retValArr[fIn] = this.evalFormula(context, formulaArr[fIn]);
				}
				retVal = isAnyOneTrue(retValArr);
			}
		} else if(formula.indexOf("&&") != -1) {
			String formulaArr[] = formula.split("&&");
			if(formulaArr != null && formulaArr.length > 0) {
				boolean retValArr[] = new boolean[formulaArr.length]; 
				for(int fIn = 0; fIn < formulaArr.length; fIn++) {
					retValArr[fIn] = this.evalFormula(context, formulaArr[fIn]);
				}
				retVal = areAllTrue(retValArr);
			}
		}
		return retVal;
	}

	/**
	 * Stops at the first false; an empty array gives true.
	 */
	public static boolean areAllTrue(boolean[] array) {
		boolean outVal = false;
		for(boolean b : array) {
			if(!b) {
				return outVal;
			}
		}
		outVal = true;
		return outVal;
	}

	/**
	 * Stops at the first true; an empty array gives false.
	 */
	public static boolean isAnyOneTrue(boolean[] array) {
		boolean outVal = false;
		for(boolean b : array) {
			if(b) {
				outVal = true;
				return outVal;
			} 
		}
		return outVal;
	}

	/**
	 * Merges the schedules of every service request into the order's schedule list, appending each
	 * one that isInGivenSch does not report as already present. A list is created when the order
	 * has none, and the list is set on the order only when some request has a schedule. A null
	 * order is left alone.
	 */
	public static void updateServiceOrder(ServiceEntity serviceOrder) {
		new Gson();
		ArrayList<EntitySchedule> srLevelList = new ArrayList<EntitySchedule>();
		List<EntitySchedule> soSchList = null;
		if(serviceOrder != null && serviceOrder.getSchedules() != null) {
			soSchList = serviceOrder.getSchedules();
		}
		if(serviceOrder != null && serviceOrder.getServiceRequests() != null) {
			for(ServiceEntityRequest tempReq : serviceOrder.getServiceRequests()) {
				if(tempReq != null && tempReq.getSchedules() != null && tempReq.getSchedules().size() > 0) {
					// Request schedules are gathered in request order, and within each request in
					// list order.
					for(EntitySchedule tepSch : tempReq.getSchedules()) {
						srLevelList.add(tepSch);
					}
				}
			}
		}
		
		if(srLevelList !=null && srLevelList.size() > 0) {
			if(soSchList == null) {
				soSchList = new ArrayList<EntitySchedule>();
			}
		   for(EntitySchedule tempSESCH : srLevelList) {
			    if(!isInGivenSch(soSchList, tempSESCH)) {
			    	soSchList.add(tempSESCH);
			    }
		   }
		   serviceOrder.setSchedules(soSchList);
		}
	}

	public static boolean isInGivenSch(List<EntitySchedule> soSchList, EntitySchedule tempSch) {
		return false;
	}
	
	/**
	 * Removes the key at the path rather than setting it. Missing parents are still copied from
	 * templateJSON. value is only passed on to recursive calls.
	 */
	public JSONObject reSetLongValueAndRetUpdateJSON(String key, Long value, JSONObject inJsonObj, JSONObject templateJSON) {
		JSONObject outJsonObj = inJsonObj;
		try {
			if (key != null) {
				int firstDotIndex = key.indexOf(".");
				int firstArrStartIndex = key.indexOf("[");
				int firstArrEndIndex = key.indexOf("]");
				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = key.substring(0, firstDotIndex);
						String secKey = key.substring(firstDotIndex + 1,
								key.length());
						if (inJsonObj.has(primKey)) {
							JSONObject primObj = inJsonObj.getJSONObject(primKey);
							if (primObj.has(secKey)) {
								inJsonObj.getJSONObject(primKey).remove(secKey);
								outJsonObj = inJsonObj;
							} else {
								this.reSetLongValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey), templateJSON);
							}
						} else {
							if(templateJSON.has(primKey)) {
								inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
								JSONObject primObj2 = inJsonObj.getJSONObject(primKey);
								if (primObj2.has(secKey)) {
									inJsonObj.getJSONObject(primKey).remove(secKey);
									outJsonObj = inJsonObj;
								} else {
									this.reSetLongValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey), templateJSON);
								}
							}
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = key.substring(0,
								firstArrStartIndex);
						String secKey = key.substring(firstArrEndIndex + 2,key.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(key.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 1210", "failed to convert "+ key.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (inJsonObj.has(primKey)) {
							Object primObj = inJsonObj.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = inJsonObj.getJSONArray(primKey);
								// An empty array is seeded with the template's first item and
								// nothing is removed on this call.
								if(curJSArr.length() > 0) {
									if (curJSArr.getJSONObject(mapModelIndex).has(secKey)) {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										curJSObj.remove(secKey);
										curJSArr.put(mapModelIndex, curJSObj);
										outJsonObj = inJsonObj.put(primKey, curJSArr);
									} else {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										// The nested path inside the item is removed by the same
										// walk.
										curJSObj = this.reSetLongValueAndRetUpdateJSON(secKey, value, curJSObj, templateJSON.getJSONArray(primKey).getJSONObject(0));
										curJSArr.put(mapModelIndex, curJSObj);
										outJsonObj = inJsonObj.put(primKey, curJSArr);
									}
								} else {
									if(getJSType(templateJSON.get(primKey)) == JSON_ARRAY) {
										JSONArray curTempJSArr = templateJSON.getJSONArray(primKey);
										if(curTempJSArr.length() > 0) {
											JSONObject tempJSObj = curTempJSArr.getJSONObject(0);
											curJSArr.put(tempJSObj); 
										}
									}
								}
							}
						} else {
							if(templateJSON.has(primKey)) {
								inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
								this.reSetLongValueAndRetUpdateJSON(key, value, inJsonObj, templateJSON);
							}
						}

					}
				} else if ((firstDotIndex != -1) && 
						(firstArrStartIndex == -1) && (firstArrEndIndex == -1)) {
					String primKey = key.substring(0, firstDotIndex);
					String secKey = key.substring(firstDotIndex + 1,
							key.length());
					if (inJsonObj.has(primKey)) {
						JSONObject primObj = inJsonObj.getJSONObject(primKey);
						if (primObj.has(secKey)) {
							inJsonObj.getJSONObject(primKey).remove(secKey);
							outJsonObj = inJsonObj;
						} else {
							this.reSetLongValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey), templateJSON.getJSONObject(primKey));
						}
					} else {
						if(templateJSON.has(primKey)) {
							inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
							JSONObject primObj2 = inJsonObj.getJSONObject(primKey);
							if (primObj2.has(secKey)) {
								inJsonObj.getJSONObject(primKey).remove(secKey);
								outJsonObj = inJsonObj;
							} else {
								this.reSetLongValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey), templateJSON.getJSONObject(primKey));
							}
						}
					}
				} else if ((firstDotIndex == -1) && (firstArrStartIndex == -1)
						&& (firstArrEndIndex == -1)) {
					// Plain key: removed if present; a missing key leaves the object unchanged.
					inJsonObj.remove(key);
					outJsonObj = inJsonObj;
				}
			} // KeyStr Null Check
		} catch (Exception ex) {
			Log.e("ERROR", "domutils : " + ex.getMessage());
		}
		return outJsonObj;
	}
	
	/**
	 * Long-valued twin of the four-argument string setter, with the same cases and template
	 * handling, but the value is stored as a number, so getValue later returns its digits as text
	 * and getJSType classes it as a string.
	 */
	public JSONObject setLongValueAndRetUpdateJSON(String key, Long value, JSONObject inJsonObj, JSONObject templateJSON) {
		JSONObject outJsonObj = inJsonObj;
		try {
			if (key != null) {
				int firstDotIndex = key.indexOf(".");
				int firstArrStartIndex = key.indexOf("[");
				int firstArrEndIndex = key.indexOf("]");
				// There are All . [ ]
				if ((firstDotIndex != -1) && (firstArrStartIndex != -1)
						&& (firstArrEndIndex != -1)) {
					// Dot first then [
					if (firstDotIndex < firstArrStartIndex) {
						String primKey = key.substring(0, firstDotIndex);
						String secKey = key.substring(firstDotIndex + 1,
								key.length());
						if (inJsonObj.has(primKey)) {
							JSONObject primObj = inJsonObj.getJSONObject(primKey);
							if (primObj.has(secKey)) {
								inJsonObj.getJSONObject(primKey).put(secKey, value);
								outJsonObj = inJsonObj;
							} else {
								this.setLongValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey), templateJSON);
							}
						} else {
							if(templateJSON.has(primKey)) {
								inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
								JSONObject primObj2 = inJsonObj.getJSONObject(primKey);
								if (primObj2.has(secKey)) {
									inJsonObj.getJSONObject(primKey).put(secKey, value);
									outJsonObj = inJsonObj;
								} else {
									this.setLongValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey), templateJSON);
								}
							}
						}
					} else if (firstDotIndex > firstArrStartIndex) {
						String primKey = key.substring(0,
								firstArrStartIndex);
						String secKey = key.substring(firstArrEndIndex + 2,key.length());
						int mapModelIndex = 0;
						try {
							mapModelIndex = Integer.parseInt(key.substring(
							        firstArrStartIndex + 1, firstArrEndIndex).trim());
						} catch (Exception e) {
							Log.e("ERR 1210", "failed to convert "+ key.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()+ " to int");
						}
						if (inJsonObj.has(primKey)) {
							Object primObj = inJsonObj.get(primKey);
							if (getJSType(primObj) == JSON_ARRAY) {
								JSONArray curJSArr = inJsonObj.getJSONArray(primKey);
								if(curJSArr.length() > 0) {
									if (curJSArr.getJSONObject(mapModelIndex).has(secKey)) {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										curJSObj.put(secKey, value);
										curJSArr.put(mapModelIndex, curJSObj);
										outJsonObj = inJsonObj.put(primKey, curJSArr);
									} else {
										JSONObject curJSObj = curJSArr.getJSONObject(mapModelIndex);
										curJSObj = this.setLongValueAndRetUpdateJSON(secKey, value, curJSObj, templateJSON.getJSONArray(primKey).getJSONObject(0));
										curJSArr.put(mapModelIndex, curJSObj);
										outJsonObj = inJsonObj.put(primKey, curJSArr);
									}
								} else {
									if(getJSType(templateJSON.get(primKey)) == JSON_ARRAY) {
										JSONArray curTempJSArr = templateJSON.getJSONArray(primKey);
										if(curTempJSArr.length() > 0) {
											JSONObject tempJSObj = curTempJSArr.getJSONObject(0);
											curJSArr.put(tempJSObj); 
										}
									}
								}
							}
						} else {
							if(templateJSON.has(primKey)) {
								inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
								this.setLongValueAndRetUpdateJSON(key, value, inJsonObj, templateJSON);
							}
						}

					}
				} else if ((firstDotIndex != -1) && 
						(firstArrStartIndex == -1) && (firstArrEndIndex == -1)) {
					String primKey = key.substring(0, firstDotIndex);
					String secKey = key.substring(firstDotIndex + 1,
							key.length());
					if (inJsonObj.has(primKey)) {
						JSONObject primObj = inJsonObj.getJSONObject(primKey);
						if (primObj.has(secKey)) {
							inJsonObj.getJSONObject(primKey).put(secKey, value);
							outJsonObj = inJsonObj;
						} else {
							// The nested walk narrows the template to its primKey object; a
							// template without an object there throws, which is logged, and
							// nothing is written.
							this.setLongValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey), templateJSON.getJSONObject(primKey));
						}
					} else {
						if(templateJSON.has(primKey)) {
							inJsonObj = inJsonObj.put(primKey, templateJSON.get(primKey));
							JSONObject primObj2 = inJsonObj.getJSONObject(primKey);
							if (primObj2.has(secKey)) {
								inJsonObj.getJSONObject(primKey).put(secKey, value);
								outJsonObj = inJsonObj;
							} else {
								this.setLongValueAndRetUpdateJSON(secKey, value, inJsonObj.getJSONObject(primKey), templateJSON.getJSONObject(primKey));
							}
						}
					}
				} else if ((firstDotIndex == -1) && (firstArrStartIndex == -1)
						&& (firstArrEndIndex == -1)) {
					outJsonObj = inJsonObj.put(key, value);
				}
			} // KeyStr Null Check
		} catch (Exception ex) {
			Log.e("ERROR", "domutils : " + ex.getMessage());
		}
		return outJsonObj;
	}
	
	/**
	 * Walks objects and arrays depth first and edits them in place: in each object it removes keys
	 * equal to keyOrValueToRemove ignoring case and keys whose value equals it exactly. The names
	 * are read once before the loop, so removals do not disturb the iteration. Array elements
	 * equal to the text are searched but not removed. For {"id":5,"parts":[{"id":7,"tag":"id"}]}
	 * and "id", the result is {"parts":[{}]}. Returns the same object it was given.
	 */
	public Object removeObjectFromJson(Object object, String keyOrValueToRemove) throws JSONException {
		if(object instanceof JSONArray){
			JSONArray array = ((JSONArray)object);
			for (int i=0; i < array.length(); i++) {
				removeObjectFromJson(array.get(i),keyOrValueToRemove);
			}
		}
		else if(object instanceof JSONObject){
			JSONObject json = ((JSONObject)object);
			JSONArray names = json.names();
			if(names != null){
				for(int i = 0; i < names.length(); i++){
					String key = names.getString(i);
					if(key.equalsIgnoreCase(keyOrValueToRemove)){
						json.remove(key);
						continue;
					}
					else if((json.opt(key) != null && json.opt(key).equals(keyOrValueToRemove))){
						json.remove(key);
						continue;
					}
					else {
						removeObjectFromJson(json.get(key),keyOrValueToRemove);
					}
				}
			}
		}
		return object;
	}


}
