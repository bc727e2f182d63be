package com.selvimex.pdi.form;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for form screens. The static helpers read field values by alias and write mapped values
 * into the inspection form held by MainActivity. Most of their lookup state lives in the static
 * fields below, so it is shared by every instance and every call.
 */
public abstract class FormFragment extends Fragment {
	
	public static String _prevTableType;
	public static String _tableType;
	protected List<Field> _fieldData;
	/**
	 * Static flags used during alias lookups. getAliasValue sets them as it descends. The public
	 * getAliasKeyValue overloads clear isPrevDynamicEnabledTable and isInstanceRowSelected before
	 * a full search, so a new search is not blocked by state left over from the previous one.
	 */
	static boolean isPrevDynamicEnabled = false;
	static int selectedSectionPosition = -1;
	public static int position;
	protected static List<Field> completeFieldData;
	public static boolean isInstanceRowSelected = false;
	public static boolean isPrevDynamicEnabledTable = false;
	/**
	 * Holds the dot-split path of the mapping being applied. It is static and is set back to null
	 * after each mapping, so it only has meaning during one pass of the loop.
	 */
	private static List<String> strSourceMappingArray;
	
	/**
	 * This Function Set the Target Field Input Mapping to this field
	 */
	public static void setTargetValueMapping(Context context, Form target, Field targetField, String targetValue){
		try {
			
			Gson gson = new Gson();
						
			if(targetField.getTargetMapping() != null && targetField.getTargetMapping().size() > 0
					&& targetField.getTargetMapping().get(0) != null
					&& targetField.getTargetMapping().get(0).getFieldMapping() != null 
					&& targetField.getTargetMapping().get(0).getFieldMapping().size() > 0){
				
				// Only the first target mapping is used, but every field mapping inside it is
				// applied in order.
				for(int fieldMappingCounter = 0; fieldMappingCounter < targetField.getTargetMapping().get(0).getFieldMapping().size(); fieldMappingCounter++){
					
					if(targetField.getTargetMapping().get(0).getFieldMapping() != null 
							&& targetField.getTargetMapping().get(0).getFieldMapping().size() > 0
							&& targetField.getTargetMapping().get(0).getFieldMapping().get(fieldMappingCounter) != null){
						
						String sourceMapping = targetField.getTargetMapping().get(0).getFieldMapping().get(fieldMappingCounter).getFieldPath();
						
						if(sourceMapping != null){
							// Arrays.asList gives a fixed-size list. Segments can be replaced with
							// set, but adding or removing segments would throw.
							strSourceMappingArray = Arrays.asList(sourceMapping.split("\\."));
							
							InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
							// The current form is serialized once per mapping. The later write
							// starts again from this same JSON, so edits made to jsonObjectUpdated
							// during the walk do not reach the form that gets stored.
							String inspectionFormObjJson = gson.toJson(inspectionForm);
							
							JSONObject jsonObjectUpdated = new JSONObject(inspectionFormObjJson);
							JSONObject jsObjTemplate =  (JSONObject) MainActivity.getMainActivityInstance().getJsonObjInspectionFormTemplate();
							
							int arrayLength = strSourceMappingArray.size();
							JSONArray jsArrTemp = new JSONArray();
							
							if(strSourceMappingArray.size() > 0){
								
								for(int counter = 0; counter < arrayLength; counter++){
								
									String objAPK = strSourceMappingArray.get(counter);
									
									if(jsonObjectUpdated.opt(objAPK)!= null){
										
										if(jsonObjectUpdated.get(objAPK) instanceof JSONObject){
											jsonObjectUpdated = jsonObjectUpdated.getJSONObject(objAPK);
											jsObjTemplate = jsObjTemplate.getJSONObject(objAPK);
										}else if(jsonObjectUpdated.get(objAPK) instanceof JSONArray){
											
											// Reset before each instance lookup so values from an
											// earlier lookup do not carry over.
											isPrevDynamicEnabled = false;
											selectedSectionPosition = -1;
											
											// This local shadows the static field position, which
											// is left unchanged here.
											int position = getSelectedInstancePosition(target.getFields(), false, targetField.getId());
											
											if(position != -1){
												jsonObjectUpdated = jsonObjectUpdated.getJSONArray(objAPK).getJSONObject(position);
												// The template array is always read at element 0,
												// whatever the chosen instance, while the form array
												// is read at the selected instance.
												jsObjTemplate = jsObjTemplate.getJSONArray(objAPK).getJSONObject(0);
												// Rewrites the segment with its index so the joined
												// path addresses one array element. For example,
												// "items" with position 2 becomes "items[2]".
												strSourceMappingArray.set(counter, objAPK + "[" + position + "]");
											}else{
												jsonObjectUpdated = jsonObjectUpdated.getJSONArray(objAPK).getJSONObject(0);
												jsObjTemplate = jsObjTemplate.getJSONArray(objAPK).getJSONObject(0);
												strSourceMappingArray.set(counter, objAPK + "[" + 0 + "]");
											}
											
											
										}else{
										
											// A primitive leaf takes the target value directly.
											jsonObjectUpdated.put(objAPK, targetValue);
											
										}
										// The node reached at the second-to-last segment is the
										// only one not recorded in jsArrTemp.
										if(counter != strSourceMappingArray.size() - 2){	
											jsArrTemp.put(jsonObjectUpdated);
										}
									}else if(jsObjTemplate.has(objAPK)){
										
										if(jsObjTemplate.get(objAPK) instanceof JSONObject){
											jsonObjectUpdated.put(objAPK, jsObjTemplate.get(objAPK));
										}else if(jsObjTemplate.get(objAPK) instanceof JSONArray){
											
											isPrevDynamicEnabled = false;
											selectedSectionPosition = -1;
											
											int position = getSelectedInstancePosition(target.getFields(), false, targetField.getId());
											
											JSONArray objJsonArray;
											
											if(position != -1){
												
												objJsonArray = jsObjTemplate.getJSONArray(objAPK);
												if(objJsonArray == null){
													objJsonArray = new JSONArray();
												}
												
												if((objJsonArray.length() > 0) && objJsonArray.getJSONObject(0) != null){
												objJsonArray.put(position, jsObjTemplate.get(objAPK));}												
												else
													objJsonArray.put(0, jsObjTemplate.get(objAPK));
												
												jsonObjectUpdated.put(objAPK, objJsonArray);
											}else{
												objJsonArray = jsObjTemplate.getJSONArray(objAPK);
												if(objJsonArray == null){
													objJsonArray = new JSONArray();
												}
												if((objJsonArray.length() > 0) && objJsonArray.getJSONObject(0) != null){												
												objJsonArray.put(0, jsObjTemplate.get(objAPK));}
												else
													objJsonArray.put(0,jsObjTemplate.get(objAPK));
												
												jsonObjectUpdated.put(objAPK, objJsonArray);
												
											}
										}else{
											jsonObjectUpdated.put(objAPK, targetValue);	
										}
										// Drops the entry recorded for the previous segment,
										// because that segment is about to be re-entered.
										if(counter - 1 >= 0){	
											if(jsArrTemp.length() > 0 && jsArrTemp.length() > counter - 1){
												if(jsArrTemp.get(counter - 1) != null)
													jsArrTemp.remove(counter - 1);
											} 
										}	
										// the key now exists, so the same path segment is visited again
										counter-=1;
									}
								}
							}else{
								jsonObjectUpdated.put(sourceMapping, targetValue);
							}						
			
							JSONObject inspectionFormTemplateJsonObj = MainActivity.getMainActivityInstance().getJsonObjInspectionFormTemplate();
							JSONObject inspectionFormJsonObj = new JSONObject(inspectionFormObjJson);
							
							if(strSourceMappingArray != null && strSourceMappingArray.size() > 0){
								
								String strSourceMappingArrayUpdated = TextUtils.join(".", strSourceMappingArray);
								
								MZDomainUtils domainUtils = MZDomainUtils.getInstance();
								// The final write goes through MZDomainUtils with the
								// index-qualified path. It returns the whole updated form JSON,
								// which is then parsed back into an InspectionForm.
								String strJsonObj = domainUtils.setValueAndRetUpdateJSON(strSourceMappingArrayUpdated, targetValue, inspectionFormJsonObj, inspectionFormTemplateJsonObj).toString();
								InspectionForm updatedForm = gson.fromJson(strJsonObj, InspectionForm.class);
								
								MainActivity.getMainActivityInstance().setStrInspectionFormFieldMapping(strJsonObj);
								MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(strJsonObj));
								
								// The main and temp forms receive the same InspectionForm object.
								MainActivity.getMainActivityInstance().setInspectionForm(updatedForm);
								MainActivity.getMainActivityInstance().setTempInspectionForm(updatedForm);
							}else{
								String tmpReturnVal = new Gson().toJson(jsonObjectUpdated);										
								InspectionForm updatedForm = gson.fromJson(tmpReturnVal, InspectionForm.class);
								
								MainActivity.getMainActivityInstance().setStrInspectionFormFieldMapping(tmpReturnVal);
								MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(tmpReturnVal));
								
								MainActivity.getMainActivityInstance().setInspectionForm(updatedForm);
								MainActivity.getMainActivityInstance().setTempInspectionForm(updatedForm);
							}
							
							strSourceMappingArray = null;
						}
					}					
				}
			}
		} catch (Exception e) {
			// The try covers the whole loop. One failing mapping (a JSON type mismatch, a missing
			// key or a null) stops all the mappings after it, and only the stack trace records the
			// failure.
			e.printStackTrace();
		}
	}
	
		
	/**
	 * Depth-first search for a field by alias. A numeric or decimal field with a null or empty
	 * value yields "0". Other types return their raw value, which may be null. Every non-null
	 * field must have an alias, because getAlias() is dereferenced without a check.
	 */
	private static String getAliasValue(List<Field> completeField, boolean isDynamic, String aliasKey, String instanceTableType){
		
		if(completeField != null && completeField.size() > 0){
			for(int fieldCounter = 0; fieldCounter < completeField.size(); fieldCounter++){
				
				if(completeField.get(fieldCounter) != null){
					if(completeField.get(fieldCounter).getAlias().equalsIgnoreCase(aliasKey)){	
						
						if(completeField.get(fieldCounter).getType() != null 
								&& (completeField.get(fieldCounter).getType().equalsIgnoreCase("numeric") 
										|| completeField.get(fieldCounter).getType().equalsIgnoreCase("decimal"))){
							
							if(completeField.get(fieldCounter).getValue() != null){
								if(completeField.get(fieldCounter).getValue().isEmpty())
									return "0";
								else
									return completeField.get(fieldCounter).getValue(); 								
							}else{
								return "0";
							}
							
						}else{
							return completeField.get(fieldCounter).getValue();
						}
					}
					
					// Only the first dynamic-enabled, non-table field has its instances searched.
					// isPrevDynamicEnabledTable stays true for the rest of the search, so later
					// dynamic fields are skipped.
					if(!isPrevDynamicEnabledTable && !isDynamic && completeField.get(fieldCounter).getType() != null
							&& !completeField.get(fieldCounter).getType().equalsIgnoreCase("table")
							&& completeField.get(fieldCounter).getAttrs() != null
							&& isDynamicEnabled(completeField.get(fieldCounter).getAttrs())){
						
						isPrevDynamicEnabledTable = true;
						
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getInstance(), 
														true, 
														aliasKey, 
														instanceTableType);
						
						if(aliasVal != null)
							return aliasVal;
						else
							isPrevDynamicEnabled = false;
					}else if(!isInstanceRowSelected && completeField.get(fieldCounter).getType() != null
							&& completeField.get(fieldCounter).getType().equalsIgnoreCase("row")
							&& instanceTableType != null && instanceTableType.equalsIgnoreCase("dataTable")){
						// Marked before descending so that nested rows are not entered. It is
						// cleared again if this row holds no match, which lets a later row be
						// tried.
						isInstanceRowSelected = true;
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getInstance(), false, aliasKey, instanceTableType);
						if(aliasVal != null)
							return aliasVal;
						else
							isInstanceRowSelected = false;
					}else{
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getFieldList(), false, aliasKey, instanceTableType);
						if(aliasVal != null)
							return aliasVal;
					}
				}
			}
		}
		
		return null;
	}
	

	/**
	 * Same search as above, with one addition: under a footer (isFooterSelected), dataTable rows
	 * are never descended into.
	 */
	private static String getAliasValue(List<Field> completeField, boolean isDynamic, String aliasKey, String instanceTableType, boolean isFooterSelected){
		
		if(completeField != null && completeField.size() > 0){
			for(int fieldCounter = 0; fieldCounter < completeField.size(); fieldCounter++){
				
				if(completeField.get(fieldCounter) != null){
					if(completeField.get(fieldCounter).getAlias().equalsIgnoreCase(aliasKey)){	
						
						if(completeField.get(fieldCounter).getType() != null 
								&& (completeField.get(fieldCounter).getType().equalsIgnoreCase("numeric") 
										|| completeField.get(fieldCounter).getType().equalsIgnoreCase("decimal"))){
							
							if(completeField.get(fieldCounter).getValue() != null){
								if(completeField.get(fieldCounter).getValue().isEmpty())
									return "0";
								else
									return completeField.get(fieldCounter).getValue(); 								
							}else{
								return "0";
							}
							
						}else{
							return completeField.get(fieldCounter).getValue();
						}
					}
					
					if(!isPrevDynamicEnabledTable && !isDynamic && completeField.get(fieldCounter).getType() != null
							&& !completeField.get(fieldCounter).getType().equalsIgnoreCase("table")
							&& completeField.get(fieldCounter).getAttrs() != null
							&& isDynamicEnabled(completeField.get(fieldCounter).getAttrs())){
						
						isPrevDynamicEnabledTable = true;
						
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getInstance(), 
														true, 
														aliasKey, 
														instanceTableType, 
														false);
						
						if(aliasVal != null)
							return aliasVal;
						else
							isPrevDynamicEnabled = false;
					}else if(!isInstanceRowSelected && !isFooterSelected && completeField.get(fieldCounter).getType() != null
							&& completeField.get(fieldCounter).getType().equalsIgnoreCase("row")
							&& instanceTableType != null && instanceTableType.equalsIgnoreCase("dataTable")){
						isInstanceRowSelected = true;
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getInstance(), false, aliasKey, instanceTableType, false);
						if(aliasVal != null)
							return aliasVal;
						else
							isInstanceRowSelected = false;
					}else if(instanceTableType != null && !instanceTableType.isEmpty()
							&& completeField.get(fieldCounter).getType() != null
							&& completeField.get(fieldCounter).getType().equalsIgnoreCase("footer")){
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getFieldList(), false, aliasKey, instanceTableType, true);
						if(aliasVal != null)
							return aliasVal;
					}else{
						String aliasVal = getAliasValue(completeField.get(fieldCounter).getFieldList(), false, aliasKey, instanceTableType, false);
						if(aliasVal != null)
							return aliasVal;
					}
				}
			}
		}
		
		return null;
	}

	
	/**
	 * This Function Get Alias Key Value from Any Level Of Given List Of Fields
	 */
	public static String getAliasKeyValue(List<Field> _fieldData, String aliasKey, String currentFormula){
		
		List<Field> currentFieldData = _fieldData;
		String aliasValues = null;
		
		if(currentFormula != null && !currentFormula.isEmpty()){
		
			if(!currentFormula.startsWith("{") && currentFormula.contains("[")){
				
				if((currentFormula.startsWith("SUM(") 
						|| currentFormula.startsWith("sum(") || currentFormula.startsWith("mean(") || currentFormula.startsWith("max(")
						|| currentFormula.startsWith("min(") || currentFormula.startsWith("multiply(") 
						|| currentFormula.contains("["))){
					
					if(_tableType != null){
						
						int fieldPosition = getColumnPosition(completeFieldData, aliasKey);
						
						if(fieldPosition != -1){
							// _prevTableType must be non-null whenever _tableType is not
							// "dataTable".
							if(_tableType.equalsIgnoreCase("dataTable") || _prevTableType.equalsIgnoreCase("dataTable")){
								ArrayList<String> aliasValuesArr = getRowValues(fieldPosition, completeFieldData);
								if(aliasValuesArr != null && aliasValuesArr.size() > 0)
									aliasValues = TextUtils.join(",", aliasValuesArr);
							}
						}
						
					}
				}
				
			}else{

				// A match found at the top level wins over any match inside a table. An empty
				// value counts as "0".
				for(int counter = 0; counter < currentFieldData.size(); counter++){
					
					if((currentFieldData.get(counter) != null) && currentFieldData.get(counter).getAlias() != null && currentFieldData.get(counter).getAlias().equalsIgnoreCase(aliasKey)){
						if(currentFieldData.get(counter).getValue() != null && !currentFieldData.get(counter).getValue().isEmpty()){
							aliasValues = currentFieldData.get(counter).getValue();
						}else{				
							aliasValues = "0";
						}
						return aliasValues;
					}
					
					if(currentFieldData.get(counter).getType() != null && currentFieldData.get(counter).getType().equalsIgnoreCase("table")){
						
						aliasValues = getAliasKeyValueTable(currentFieldData.get(counter).getFieldList(), aliasKey, getTableType(currentFieldData.get(counter).getAttrs()));
						if(aliasValues != null){
							return aliasValues;
						}								
					}
				}
				
				// Cleared so the full search below can descend into dynamic instances and rows
				// again.
				isPrevDynamicEnabledTable = false;
				isInstanceRowSelected = false;			
				
				aliasValues = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);
				return aliasValues;
			}
			
		}
		
		return aliasValues;
	}
	
	
	/**
	 * This Function Get Alias Key Value from Any Level Of Given List Of Fields
	 */
	public static String getAliasKeyValue(List<Field> _fieldData, String aliasKey, String currentFormula, String fieldType){
		
		List<Field> currentFieldData = _fieldData;
		String aliasValues = null;
		
		if(currentFormula != null && !currentFormula.isEmpty()){
		
			if(currentFormula.startsWith("{") || !currentFormula.contains("[")){
				
				for(int counter = 0; counter < currentFieldData.size(); counter++){
					
					if((currentFieldData.get(counter) != null) && currentFieldData.get(counter).getAlias() != null && currentFieldData.get(counter).getAlias().equalsIgnoreCase(aliasKey)){
						if(currentFieldData.get(counter).getValue() != null && !currentFieldData.get(counter).getValue().isEmpty()){
							aliasValues = currentFieldData.get(counter).getValue();
						}else{				
							aliasValues = "0";
						}
						return aliasValues;
					}
					
					if(currentFieldData.get(counter).getType() != null && currentFieldData.get(counter).getType().equalsIgnoreCase("table")){
						
						aliasValues = getAliasKeyValueTable(currentFieldData.get(counter).getFieldList(), aliasKey, getTableType(currentFieldData.get(counter).getAttrs()));
						if(aliasValues != null){
							return aliasValues;
						}								
					}
				}
				
				isPrevDynamicEnabledTable = false;
				isInstanceRowSelected = false;
				
				// The full search is skipped when there is no shared table context, and the direct
				// result (possibly null) is returned instead.
				if((completeFieldData != null) && (_tableType != null) && (completeFieldData.size() > 0)){
					aliasValues = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);	
				}
				return aliasValues;
			}
			
			if(fieldType == null || !fieldType.equalsIgnoreCase("table") && !fieldType.equalsIgnoreCase("numeric") && !fieldType.equalsIgnoreCase("decimal")){
				
				// The loop keeps going after a table match, so if several dataTables share the
				// alias, the last one wins.
				for(int counter = 0; counter < currentFieldData.size(); counter++){
					
					if((currentFieldData.get(counter) != null) && currentFieldData.get(counter).getAlias() != null && currentFieldData.get(counter).getAlias().equalsIgnoreCase(aliasKey)){
						if(currentFieldData.get(counter).getValue() != null && !currentFieldData.get(counter).getValue().isEmpty()){
							aliasValues = currentFieldData.get(counter).getValue();
						}else{				
							aliasValues = "0";
						}
						return aliasValues;
					}
					
					if(currentFieldData.get(counter).getType() != null && currentFieldData.get(counter).getType().equalsIgnoreCase("table")){
						
						int fieldPosition = getColumnPosition(currentFieldData.get(counter).getFieldList(), aliasKey);
						
						if(fieldPosition != -1 && getTableType(currentFieldData.get(counter).getAttrs()).equalsIgnoreCase("dataTable")){
							ArrayList<String> aliasValuesArr = getRowValues(fieldPosition, currentFieldData.get(counter).getFieldList(), "dataTable");
							if(aliasValuesArr != null && aliasValuesArr.size() > 0)
								aliasValues = TextUtils.join("#", aliasValuesArr);
						}					
					}
				}
				return aliasValues;
			}
			
			if((currentFormula.startsWith("SUM(") 
					|| currentFormula.startsWith("sum(") || currentFormula.startsWith("mean(") || currentFormula.startsWith("max(")
					|| currentFormula.startsWith("min(") || currentFormula.startsWith("multiply(") 
					|| currentFormula.contains("["))){
				
				// Without a shared table context, this falls back to the same local search as
				// above.
				if((_tableType == null) || (completeFieldData == null) || (completeFieldData.size() <= 0)){
					
					for(int counter = 0; counter < currentFieldData.size(); counter++){
						
						if((currentFieldData.get(counter) != null) && currentFieldData.get(counter).getAlias() != null && currentFieldData.get(counter).getAlias().equalsIgnoreCase(aliasKey)){
							if(currentFieldData.get(counter).getValue() != null && !currentFieldData.get(counter).getValue().isEmpty()){
								aliasValues = currentFieldData.get(counter).getValue();
							}else{				
								aliasValues = "0";
							}
							return aliasValues;
						}
						
						if(currentFieldData.get(counter).getType() != null && currentFieldData.get(counter).getType().equalsIgnoreCase("table")){
							
							int fieldPosition = getColumnPosition(currentFieldData.get(counter).getFieldList(), aliasKey);
							
							if(fieldPosition != -1 && getTableType(currentFieldData.get(counter).getAttrs()).equalsIgnoreCase("dataTable")){
								ArrayList<String> aliasValuesArr = getRowValues(fieldPosition, currentFieldData.get(counter).getFieldList(), "dataTable");
								if(aliasValuesArr != null && aliasValuesArr.size() > 0)
									aliasValues = TextUtils.join("#", aliasValuesArr);
							}					
						}
					}
					return aliasValues;
				}
				
				int fieldPosition = getColumnPosition(completeFieldData, aliasKey);
				
				if(fieldPosition != -1){
					if(_tableType.equalsIgnoreCase("dataTable") || _prevTableType.equalsIgnoreCase("dataTable")){
						ArrayList<String> aliasValuesArr = getRowValues(fieldPosition, completeFieldData);
						if(aliasValuesArr != null && aliasValuesArr.size() > 0)
							aliasValues = TextUtils.join("#", aliasValuesArr);
					}
				}
			}
		}
		
		return aliasValues;
	}
	
	/**
	 * This Function Get Alias Key Value from Any Level Of Given List Of Fields
	 */
	public static String getAliasKeyValue(List<Field> completeFieldData, List<Field> _fieldData, String aliasKey, String currentFormula, String _tableType){
		
		List<Field> currentFieldData = _fieldData;
		String aliasValues = null;
		
		if(currentFormula != null && !currentFormula.isEmpty()){
		
			if(!currentFormula.startsWith("{") && currentFormula.contains("[")){
				
				if((currentFormula.startsWith("SUM(") 
						|| currentFormula.startsWith("sum(") || currentFormula.startsWith("mean(") || currentFormula.startsWith("max(")
						|| currentFormula.startsWith("min(") || currentFormula.startsWith("multiply(") 
						|| currentFormula.contains("["))){
					
					if(_tableType != null){
						
						int fieldPosition = getColumnPosition(completeFieldData, aliasKey);
						
						if(fieldPosition != -1){
							if(_tableType.equalsIgnoreCase("dataTable")){
								ArrayList<String> aliasValuesArr = getRowValues(fieldPosition, completeFieldData, _tableType);
								if(aliasValuesArr != null && aliasValuesArr.size() > 0)
									aliasValues = TextUtils.join("#", aliasValuesArr);
							}
						}
					}
				}				
			}else{
				
				for(int counter = 0; counter < currentFieldData.size(); counter++){
					
					if((currentFieldData.get(counter) != null) && currentFieldData.get(counter).getAlias() != null && currentFieldData.get(counter).getAlias().equalsIgnoreCase(aliasKey)){
						if(currentFieldData.get(counter).getValue() != null && !currentFieldData.get(counter).getValue().isEmpty()){
							aliasValues = currentFieldData.get(counter).getValue();
						}else{				
							aliasValues = "0";
						}
						return aliasValues;
					}					
				}
				
				isPrevDynamicEnabledTable = false;
				isInstanceRowSelected = false;
				
				aliasValues = getAliasValue(completeFieldData, false, aliasKey, _tableType, false);
				return aliasValues;
			}
			
		}
		
		return aliasValues;
	}
}
