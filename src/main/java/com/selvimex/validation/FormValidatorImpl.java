/*
 * Checks user-entered form values against the rule attributes attached to form fields and returns
 * the resulting messages inside a ValidateResponse. The public entry points walk the form as
 * section groups, sections and fields, or as a flat recursive field tree, to find the field or
 * fields to check. Each FieldProperties attribute is turned into a rule through
 * ValidationRuleBuilder, and a condition formula evaluated against other fields' current values
 * can gate it. The rules are run with the caller's key, and the messages are stored per field id.
 * The isUseKCMAValidations flag picks the mode on each call: one mode matches fields by id and
 * evaluates brace formulas through ExpressionParser, and the other matches by alias and reads
 * simple ==/!= formulas. A static alias key and static and instance recursion flags are shared
 * between calls, and the flat-tree entry points reset the flags before each search.
 */
package com.selvimex.validation;

import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormElement;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.util.Formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

/**
 * Has only a package-private constructor, so instances can be created only from code in the same
 * package; several of its fields are static and so are shared by every instance.
 */
public class FormValidatorImpl implements FormValidator{
	/**
	 * Shared by every instance. validateFieldvalue1 sets it to the id of the field named in a
	 * ternary formula's condition, just before that field's rules are evaluated, and getAliasKey
	 * exposes it.
	 */
	static String mKey=null;
	/**
	 * Guard for the tableType-aware tree search. While it is set, further "row" fields are not
	 * expanded into their instances. It is cleared when a row branch finds nothing, and the entry
	 * point resets it before each flat-form search.
	 */
	static boolean isInstanceRowSelected=false;
	/**
	 * Same kind of guard as the row flag, but for "section" fields that carry add=Y. While it is
	 * set, nested sections are searched through their field list rather than their instances.
	 */
	static boolean isSectionInstanceSelected=false;
	/**
	 * Set while the tree search is inside the instances of a dynamic field, so any dynamic field
	 * nested there is searched through its field list instead of its instances. It stays set after
	 * a successful search until the next entry point resets it.
	 */
	boolean isPrevDynamicEnabled=false;

	FormValidatorImpl() {
	}
	/**
	 * The key is written to a static field, so every instance sees the latest value.
	 */
	@Override
	public void setAliasKey(String key) {
		mKey=key;
	}
	@Override
	public String getAliasKey() {
		return mKey;
	}
	/**
	 * Finds fields whose id equals field's id, both at the top of each non-skipped section and one
	 * level down in their field lists, and evaluates their rules. A match that has a formula is
	 * checked through one synthetic attribute holding its value and formula. A match without a
	 * formula but with attrs is checked against those attrs. A null response is replaced by a new
	 * one.
	 */
	@Override
	public ValidateResponse validateFieldvalue1(Form form, Field field, ValidateResponse response,String key, Map<String, String> localeLabelsMap) {
		// after customer has entered some input
		if (response == null) {
			response = new ValidateResponse();
		}
		// One map collects entries from every section and is handed to the response after each
		// section that has fields, so the last hand-off carries everything gathered.
		Map<String, List<String>> hashMap = new HashMap<String, List<String>>();
		if (form != null && !(Formatter.isEmpty(form.getSectionGroups()))) {
			List<SectionGroup> sectionGroups = form.getSectionGroups();
			for (SectionGroup group : sectionGroups) {
				if (!isSkipRule(group)) {
					if(group!=null && !(Formatter.isEmpty(group.getSections()))){
						List<Section> sections = group.getSections();
						for (Section section : sections) {
							if((!isSkipRule(section))){
								if(section!=null && !(Formatter.isEmpty(section.getFields()))){
									List<Field> fields = section.getFields();
									for (Field fieldobj : fields) {
										if(!(isSkipRule(fieldobj))){
											List<String> validatemessages=null;

											// Ids are compared with ==. A match that has neither a
											// formula nor attrs produces no entry and falls
											// through to the nested-list check below.
											if(fieldobj.getId()==field.getId()){

												if(fieldobj.getFormula()!=null){
													FieldProperties prop = new FieldProperties();
													List<FieldProperties> fieldProperties = new ArrayList<FieldProperties>();
													// The builder receives this fixed name together with
													// the field's own formula, so the formula decides
													// the rule instead of the field's attrs.
													prop.setName("terinary");
													prop.setValue(fieldobj.getValue());
													prop.setFormula(fieldobj.getFormula());
													fieldProperties.add(prop);
													// The alias key has to be set before evaluateRules
													// runs. For a formula like "{qty}>0?5:{qty}*2" the
													// label is qty, and the key becomes the id of the
													// field aliased qty, or "" if none matches.
													String key1 = getFieldKeyAlias(form,prop.getFormula());
													setAliasKey(key1);
													validatemessages = evaluateRules(fieldobj,getValidationMessage(response,fieldobj), key, fieldProperties,fieldobj.getType(),form, localeLabelsMap);	
													hashMap.put(String.valueOf(fieldobj.getId()),validatemessages);
													// Leaves only this section's field loop; fields in
													// later sections are still compared.
													break;
												}
												if(fieldobj.getAttrs()!=null){
													List<FieldProperties> fieldProperties = fieldobj.getAttrs();
													validatemessages = evaluateRules(fieldobj,getValidationMessage(response,fieldobj), key, fieldProperties,fieldobj.getType(),form, localeLabelsMap);	
													hashMap.put(String.valueOf(fieldobj.getId()),validatemessages);
													break;
												}
											}
											// Entries one level down are compared by id too. Their
											// own field lists are not searched.
											if(fieldobj.getFieldList()!=null){
												List<Field> fieldGroup = fieldobj.getFieldList();
												for(Field fieldlist:fieldGroup){
													if(fieldlist.getId()==field.getId()){

														if(fieldlist.getFormula()!=null){
															FieldProperties prop = new FieldProperties();
															List<FieldProperties> fieldProperties = new ArrayList<FieldProperties>();
															prop.setName("terinary");
															prop.setValue(fieldlist.getValue());
															prop.setFormula(fieldlist.getFormula());
															fieldProperties.add(prop);
															String key1 = getFieldKeyAlias(form,prop.getFormula());
															setAliasKey(key1);
															validatemessages = evaluateRules(fieldlist,getValidationMessage(response,fieldlist), key, fieldProperties,fieldlist.getType(),form, localeLabelsMap);
															hashMap.put(String.valueOf(fieldlist.getId()),validatemessages);
															// Leaves only the nested loop, so later top-level
															// fields in the section are still examined.
															break;
														}
														if(fieldlist.getAttrs()!=null){
															List<FieldProperties> fieldProperties = fieldlist.getAttrs();
															validatemessages = evaluateRules(fieldlist,getValidationMessage(response,fieldlist), key, fieldProperties,fieldlist.getType(),form, localeLabelsMap);	
															hashMap.put(String.valueOf(fieldlist.getId()),validatemessages);
															break;
														}
													}
												}

											}

										}
									}

									// Called once per section that has fields, with the same
									// accumulating map each time.
									response.setErrorMessages(hashMap);
								}					
							}
						}
					}

				}
			}
		}
		return response;
	}
	/**
	 * Takes the label between the first "{" and first "}" of the text before the first "?", and
	 * returns the id of a field with that alias (case-insensitive) as a string. Groups, sections
	 * and fields are scanned without skip-rule checks. A formula with no "?" leaves the label
	 * null, which matches nothing, so "" is returned. Ids of zero or below are not recorded.
	 */
	private String getFieldKeyAlias(Form form, String formula) {
		String fieldId = "";
		String label = null;
		if(formula.contains("?")){
			int pos = formula.indexOf("?");
			String expr = formula.substring(0, pos);
			label = expr.substring(expr.indexOf("{") + 1,expr.indexOf("}"));
		}
		List<SectionGroup> sectionGroup = form.getSectionGroups();
		for (SectionGroup group : sectionGroup) {
			for (Section section : group.getSections()) {
				for (Field field : section.getFields()) {
					if(field.getFieldList()!=null){
						List<Field> fieldlist=field.getFieldList();
						for(Field fields:fieldlist){
							if(fields.getAlias()!=null && fields.getAlias().equalsIgnoreCase(label)){
								if(fields.getId()>0)
									fieldId=Integer.toString(fields.getId());
								// This break ends only the nested scan; the parent field's own
								// alias is still compared.
								break;
							}
						}
					}

					// A top-level match ends only this section's field loop. Later sections keep
					// scanning, so the last match in traversal order wins.
					if(field.getAlias()!=null && field.getAlias().equalsIgnoreCase(label)) {
						if(field.getId()>0)
							fieldId=Integer.toString(field.getId());
						break;
					}
				}
			}
		}
		return fieldId;
	}

	/**
	 * Mode is read from ValidationRuleHelper on every call. In the first mode fields are matched
	 * by id alone and the field object goes to the seven-argument evaluateRules. In the other mode
	 * a top-level field must match on id, attrs and alias, nested entries match on alias only, and
	 * a form with no section groups but flat fields is searched recursively.
	 */
	@Override
	public ValidateResponse validateFieldvalue(Form form, Field field, ValidateResponse response,String key, Map<String, String> localeLabelsMap) {
		if(ValidationRuleHelper.getInstance().isUseKCMAValidations()){
			if (response == null) {
				response = new ValidateResponse();
			}
			// Entries from all sections gather in one map, which is handed to the response after
			// each section that has fields.
			Map<String, List<String>> hashMap = new HashMap<String, List<String>>();
			if (form != null && !(Formatter.isEmpty(form.getSectionGroups()))) {

				List<SectionGroup> sectionGroups = form.getSectionGroups();
				for (SectionGroup group : sectionGroups) {
					if(!isSkipRule(group)){
						if(group!=null && !(Formatter.isEmpty(group.getSections()))){
							List<Section> sections = group.getSections();
							for (Section section : sections) {
								if((!isSkipRule(section))){
									if(section!=null && !(Formatter.isEmpty(section.getFields()))){
										List<Field> fields = section.getFields();
										for (Field fieldobj : fields) {
											if((isSkipRule(fieldobj))){
												continue;
											}
											List<String> validatemessages=null;
											if(fieldobj.getId()==field.getId()){
												if(fieldobj.getAttrs()!=null){
													List<FieldProperties> fieldProperties = fieldobj.getAttrs();
													validatemessages = evaluateRules(fieldobj,getValidationMessage(response,fieldobj), key, fieldProperties,fieldobj.getType(),form, localeLabelsMap);	
													hashMap.put(String.valueOf(fieldobj.getId()),validatemessages);
													break;
												}
											}
											if(fieldobj.getFieldList()!=null) {
												List<Field> fieldGroup = fieldobj.getFieldList();
												for(Field fieldlist:fieldGroup) {
													if(fieldlist.getId()==field.getId()){
														if(fieldlist.getAttrs()!=null){
															List<FieldProperties> fieldProperties = fieldlist.getAttrs();
															validatemessages = evaluateRules(fieldlist,getValidationMessage(response,fieldlist), key, fieldProperties,fieldlist.getType(),form, localeLabelsMap);		
															hashMap.put(String.valueOf(fieldlist.getId()),validatemessages);
															break;
														}
													}
												}
											}

										}
										response.setErrorMessages(hashMap);
									}					
								}
							}
						}

					}
				}
			}
		}else{
			if (response == null) {
				response = new ValidateResponse();
			}
			Map<String, List<String>> hashMap = new HashMap<String, List<String>>();
			if (form != null && !(Formatter.isEmpty(form.getSectionGroups()))) {

				List<SectionGroup> sectionGroups = form.getSectionGroups();
				for (SectionGroup group : sectionGroups) {
					if(!isSkipRule(group)){
						if(group!=null && !(Formatter.isEmpty(group.getSections()))){
							List<Section> sections = group.getSections();
							for (Section section : sections) {
								if((!isSkipRule(section))){
									if(section!=null && !(Formatter.isEmpty(section.getFields()))){
										List<Field> fields = section.getFields();
										for (Field fieldobj : fields) {
											if((isSkipRule(fieldobj))){
												continue;
											}
											List<String> validatemessages=null;
											// Objects.equals treats two null aliases as equal.
											// Because of the else below, a field's nested list is
											// searched only when the field itself did not match.
											if(fieldobj.getId()==field.getId() && fieldobj.getAttrs()!=null && Objects.equals(fieldobj.getAlias(), field.getAlias())){
												List<FieldProperties> fieldProperties = fieldobj.getAttrs();
												validatemessages = evaluateRules(getValidationMessage(response,fieldobj), key, fieldProperties,fieldobj.getType(),form, localeLabelsMap);	
												hashMap.put(String.valueOf(fieldobj.getId()),validatemessages);
												break;
											}	
											else if(fieldobj.getFieldList()!=null) {

												List<Field> fieldGroup = fieldobj.getFieldList();
												for(Field fieldlist:fieldGroup) {
													// The type is checked on the parent, so every entry
													// under a "table" is treated as a row whose own
													// field list holds the cells. Cells are matched by
													// alias only, not id.
													if("table".equalsIgnoreCase(fieldobj.getType())){
														if(fieldlist.getFieldList()!=null){
															List<Field> rowFieldList=fieldlist.getFieldList();
															for(Field rowField:rowFieldList){
																if(Objects.equals(rowField.getAlias(), field.getAlias())){
																	if(rowField.getAttrs()!=null){
																		List<FieldProperties> fieldProperties = rowField.getAttrs();
																		validatemessages = evaluateRules(getValidationMessage(response,rowField), key, fieldProperties,rowField.getType(),form, localeLabelsMap);		
																		hashMap.put(String.valueOf(rowField.getId()),validatemessages);
																		// Leaves only the current row's cell loop. Cells
																		// with the same alias in later rows are evaluated
																		// too, each stored under its own id, and a later one
																		// replaces an earlier one that has the same id.
																		break;
																	}
																}
															}
														}
													}
													else if(Objects.equals(fieldlist.getAlias(), field.getAlias())){
														// Outside tables, a nested entry with a matching
														// alias but no attrs produces no entry, and the
														// search goes on with its siblings.
														if(fieldlist.getAttrs()!=null){

															List<FieldProperties> fieldProperties = fieldlist.getAttrs();
															validatemessages = evaluateRules(getValidationMessage(response,fieldlist), key, fieldProperties,fieldlist.getType(),form, localeLabelsMap);		
															hashMap.put(String.valueOf(fieldlist.getId()),validatemessages);
															break;
														}
													}
												}
											}

										}
										response.setErrorMessages(hashMap);
									}					
								}
							}
						}

					}
				}
			}else if(form != null && !(Formatter.isEmpty(form.getFields()))){
				// Used only when the form has no section groups; the search then runs over the
				// flat field tree.
				List<Field> formFields=form.getFields();
				// The flags carry over from earlier calls, so they are reset here; otherwise a
				// finished search could stop this one from expanding dynamic fields, rows or
				// sections.
				isPrevDynamicEnabled = false;
				isInstanceRowSelected = false;
				isSectionInstanceSelected = false;
				// The recursive search returns null when no field in the tree has the selected
				// alias, and that null becomes this method's result.
				response =getValidateFieldResponse( form, formFields, false, field, response, key, localeLabelsMap);
			}
		}
		return response;
	}
	/**
	 * Same as the five-argument overload, except that the flat-tree search also receives
	 * tableType, which lets "row" fields of a "dataTable" and add-enabled "section" fields be
	 * searched through their instances.
	 */
	@Override
	public ValidateResponse validateFieldvalue(Form form, Field field, ValidateResponse response,String key, Map<String, String> localeLabelsMap, String tableType) {
		if(ValidationRuleHelper.getInstance().isUseKCMAValidations()){
			if (response == null) {
				response = new ValidateResponse();
			}
			Map<String, List<String>> hashMap = new HashMap<String, List<String>>();
			if (form != null && !(Formatter.isEmpty(form.getSectionGroups()))) {

				List<SectionGroup> sectionGroups = form.getSectionGroups();
				for (SectionGroup group : sectionGroups) {
					if(!isSkipRule(group)){
						if(group!=null && !(Formatter.isEmpty(group.getSections()))){
							List<Section> sections = group.getSections();
							for (Section section : sections) {
								if((!isSkipRule(section))){
									if(section!=null && !(Formatter.isEmpty(section.getFields()))){
										List<Field> fields = section.getFields();
										for (Field fieldobj : fields) {
											if((isSkipRule(fieldobj))){
												continue;
											}
											List<String> validatemessages=null;
											if(fieldobj.getId()==field.getId()){
												if(fieldobj.getAttrs()!=null){
													List<FieldProperties> fieldProperties = fieldobj.getAttrs();
													validatemessages = evaluateRules(fieldobj,getValidationMessage(response,fieldobj), key, fieldProperties,fieldobj.getType(),form, localeLabelsMap);	
													hashMap.put(String.valueOf(fieldobj.getId()),validatemessages);
													break;
												}
											}
											if(fieldobj.getFieldList()!=null) {
												List<Field> fieldGroup = fieldobj.getFieldList();
												for(Field fieldlist:fieldGroup) {
													if(fieldlist.getId()==field.getId()){
														if(fieldlist.getAttrs()!=null){
															List<FieldProperties> fieldProperties = fieldlist.getAttrs();
															validatemessages = evaluateRules(fieldlist,getValidationMessage(response,fieldlist), key, fieldProperties,fieldlist.getType(),form, localeLabelsMap);		
															hashMap.put(String.valueOf(fieldlist.getId()),validatemessages);
															break;
														}
													}
												}
											}

										}
										response.setErrorMessages(hashMap);
									}					
								}
							}
						}

					}
				}
			}
		}else{
			if (response == null) {
				response = new ValidateResponse();
			}
			Map<String, List<String>> hashMap = new HashMap<String, List<String>>();
			if (form != null && !(Formatter.isEmpty(form.getSectionGroups()))) {

				List<SectionGroup> sectionGroups = form.getSectionGroups();
				for (SectionGroup group : sectionGroups) {
					if(!isSkipRule(group)){
						if(group!=null && !(Formatter.isEmpty(group.getSections()))){
							List<Section> sections = group.getSections();
							for (Section section : sections) {
								if((!isSkipRule(section))){
									if(section!=null && !(Formatter.isEmpty(section.getFields()))){
										List<Field> fields = section.getFields();
										for (Field fieldobj : fields) {
											if((isSkipRule(fieldobj))){
												continue;
											}
											List<String> validatemessages=null;
											if(fieldobj.getId()==field.getId() && fieldobj.getAttrs()!=null && Objects.equals(fieldobj.getAlias(), field.getAlias())){
												List<FieldProperties> fieldProperties = fieldobj.getAttrs();
												validatemessages = evaluateRules(getValidationMessage(response,fieldobj), key, fieldProperties,fieldobj.getType(),form, localeLabelsMap);	
												hashMap.put(String.valueOf(fieldobj.getId()),validatemessages);
												break;
											}	
											else if(fieldobj.getFieldList()!=null) {

												List<Field> fieldGroup = fieldobj.getFieldList();
												for(Field fieldlist:fieldGroup) {
													if("table".equalsIgnoreCase(fieldobj.getType())){
														if(fieldlist.getFieldList()!=null){
															List<Field> rowFieldList=fieldlist.getFieldList();
															for(Field rowField:rowFieldList){
																if(Objects.equals(rowField.getAlias(), field.getAlias())){
																	if(rowField.getAttrs()!=null){
																		List<FieldProperties> fieldProperties = rowField.getAttrs();
																		validatemessages = evaluateRules(getValidationMessage(response,rowField), key, fieldProperties,rowField.getType(),form, localeLabelsMap);		
																		hashMap.put(String.valueOf(rowField.getId()),validatemessages);
																		break;
																	}
																}
															}
														}
													}
													else if(Objects.equals(fieldlist.getAlias(), field.getAlias())){
														if(fieldlist.getAttrs()!=null){

															List<FieldProperties> fieldProperties = fieldlist.getAttrs();
															validatemessages = evaluateRules(getValidationMessage(response,fieldlist), key, fieldProperties,fieldlist.getType(),form, localeLabelsMap);		
															hashMap.put(String.valueOf(fieldlist.getId()),validatemessages);
															break;
														}
													}
												}
											}

										}
										response.setErrorMessages(hashMap);
									}					
								}
							}
						}

					}
				}
			}else if(form != null && !(Formatter.isEmpty(form.getFields()))){
				List<Field> formFields=form.getFields();
				isPrevDynamicEnabled = false;
				isInstanceRowSelected = false;
				isSectionInstanceSelected = false;
				// The tableType-aware recursion is used here, with the same flag resets as the
				// plain overload.
				response =getValidateFieldResponse( form, formFields, false, field, response, key, localeLabelsMap, tableType);
			}
		}
		return response;
	}
	/**
	 * Returns true when any attribute has name isdynamic or add with value Y, all compared
	 * case-insensitively. Since && binds tighter than ||, each pair is tested on its own; for
	 * example, a single attribute ADD=y gives true.
	 */
	private boolean isDynamicEnabled(List<FieldProperties> attributesList) {
		boolean isDynamic = false;
		for (int att = 0; att < attributesList.size(); att++) {
			if (attributesList.get(att).getName().equalsIgnoreCase("isdynamic") && attributesList.get(att).getValue().equalsIgnoreCase("Y")
					||
					attributesList.get(att).getName().equalsIgnoreCase("add") && attributesList.get(att).getValue().equalsIgnoreCase("Y") ) {
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}
	/**
	 * Like isDynamicEnabled but looks only for add=Y, so an isdynamic=Y attribute alone gives
	 * false.
	 */
	private boolean isAddEnabled(List<FieldProperties> attributesList) {
		boolean isDynamic = false;
		for (int att = 0; att < attributesList.size(); att++) {
			if (attributesList.get(att).getName().equalsIgnoreCase("add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}
	/**
	 * Depth-first search of a field tree by alias, case-insensitive, skipping null and skip-rule
	 * fields. On the first match it evaluates that field's attrs and returns the response. A null
	 * return means nothing matched in this subtree, so the caller moves on to the next sibling.
	 */
	private ValidateResponse getValidateFieldResponse(Form form,List<Field> fieldList, boolean isDynamic, Field selectedField, ValidateResponse response,
			String key, Map<String, String> localeLabelsMap) {
		if(fieldList!=null && fieldList.size()>0) {
			for(int count=0;count<fieldList.size();count++) {

				if(fieldList.get(count)!=null && !(isSkipRule(fieldList.get(count)))) {
					if (fieldList.get(count).getAlias().equalsIgnoreCase(selectedField.getAlias())) {
						// A fresh map is used, so the response ends up holding only the matched
						// field's entry.
						Map<String, List<String>> hashMap = new HashMap<String, List<String>>();
						if(fieldList.get(count).getAttrs()!=null){
							List<FieldProperties> fieldProperties = fieldList.get(count).getAttrs();
							List<String> validatemessages = evaluateRules(getValidationMessage(response,fieldList.get(count)), key, fieldProperties,fieldList.get(count).getType(),form, localeLabelsMap);		
							hashMap.put(String.valueOf(fieldList.get(count).getId()),validatemessages);
							response.setErrorMessages(hashMap);
						}
						// The response is returned even when the matched field has no attrs, which
						// stops the search with its messages unchanged.
						return response;
					}
					else {
						ValidateResponse validateFieldResponse;
						// A non-table field with a dynamic attribute is expanded through its
						// instances, but only at the first dynamic level. For such a field its own
						// field list is not searched, only its instances.
						if (!(isPrevDynamicEnabled) && !(isDynamic) && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") && fieldList.get(count).getAttrs()!=null && isDynamicEnabled(fieldList.get(count).getAttrs())) {
							isPrevDynamicEnabled=true;
							validateFieldResponse = getValidateFieldResponse(form,fieldList.get(count).getInstance(), true, selectedField, response, key, localeLabelsMap);
							if(validateFieldResponse != null) {
								return validateFieldResponse;
							}
							// Cleared only when the instances held no match, so sibling dynamic
							// fields can still be expanded.
							isPrevDynamicEnabled = false;
						}else {
							// Tables, non-dynamic fields and dynamic fields nested inside an
							// instance are searched through their field list.
							validateFieldResponse = getValidateFieldResponse(form,fieldList.get(count).getFieldList(), false, selectedField, response, key, localeLabelsMap);
							if(validateFieldResponse != null) {
								return validateFieldResponse;
							}
						}
					}
				}


			}



		}
		return null;
	}

	/**
	 * Same search as the overload above, with two more expansions. A "row" field is searched
	 * through its instances when tableType is "dataTable", and a "section" field with add=Y is
	 * searched through its instances. Each is guarded by a static flag so only the outermost one
	 * of its kind is expanded.
	 */
	private ValidateResponse getValidateFieldResponse(Form form,List<Field> fieldList, boolean isDynamic, Field selectedField, ValidateResponse response,
			String key, Map<String, String> localeLabelsMap, String tableType) {
		if(fieldList!=null && fieldList.size()>0) {
			for(int count=0;count<fieldList.size();count++) {

				if(fieldList.get(count)!=null && !(isSkipRule(fieldList.get(count)))) {
					if (fieldList.get(count).getAlias().equalsIgnoreCase(selectedField.getAlias())) {
						Map<String, List<String>> hashMap = new HashMap<String, List<String>>();
						if(fieldList.get(count).getAttrs()!=null){
							List<FieldProperties> fieldProperties = fieldList.get(count).getAttrs();
							List<String> validatemessages = evaluateRules(getValidationMessage(response,fieldList.get(count)), key, fieldProperties,fieldList.get(count).getType(),form, localeLabelsMap);		
							hashMap.put(String.valueOf(fieldList.get(count).getId()),validatemessages);
							response.setErrorMessages(hashMap);
						}
						return response;
					}
					else {
						ValidateResponse validateFieldResponse;
						if (!(isPrevDynamicEnabled) && !(isDynamic) && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") && fieldList.get(count).getAttrs()!=null && isDynamicEnabled(fieldList.get(count).getAttrs())) {
							isPrevDynamicEnabled=true;
							validateFieldResponse = getValidateFieldResponse(form,fieldList.get(count).getInstance(), true, selectedField, response, key, localeLabelsMap, tableType);
							if(validateFieldResponse != null) {
								return validateFieldResponse;
							}
							isPrevDynamicEnabled = false;
						}else {

							// If a row's instances hold no match, the code falls through to the
							// section check below, and that ends by searching the row's field
							// list.
							if (!(isInstanceRowSelected)) {
								if(fieldList.get(count).getType()!=null && fieldList.get(count).getType().equalsIgnoreCase("row")	&& tableType != null && tableType.equalsIgnoreCase("dataTable")) {
									isInstanceRowSelected = true;
									validateFieldResponse = getValidateFieldResponse(form,fieldList.get(count).getInstance(), false, selectedField, response, key, localeLabelsMap, tableType);
									if(validateFieldResponse != null) {
										return validateFieldResponse;
									}
									isInstanceRowSelected = false;
								}	
							}
							// An add-enabled section whose instances hold no match is not searched
							// through its field list. Any other field is searched through its
							// field list.
							if (!(isSectionInstanceSelected)) {
								if(fieldList.get(count).getType()!=null && fieldList.get(count).getType().equalsIgnoreCase("section") && fieldList.get(count).getAttrs()!=null && isAddEnabled(fieldList.get(count).getAttrs())) {
									isSectionInstanceSelected = true;
									validateFieldResponse = getValidateFieldResponse(form,fieldList.get(count).getInstance(), false, selectedField, response, key, localeLabelsMap, tableType);
									if(validateFieldResponse != null) {
										return validateFieldResponse;
									}
									isSectionInstanceSelected = false;
								}else {
									validateFieldResponse = getValidateFieldResponse(form,fieldList.get(count).getFieldList(), false, selectedField, response, key, localeLabelsMap, tableType);
									if(validateFieldResponse != null) {
										return validateFieldResponse;
									}
								}	
							}else {
								// Inside an expanded section, nested fields are searched only
								// through their field lists.
								validateFieldResponse = getValidateFieldResponse(form,fieldList.get(count).getFieldList(), false, selectedField, response, key, localeLabelsMap, tableType);
								if(validateFieldResponse != null) {
									return validateFieldResponse;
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
	 * Builds one rule per attribute and runs them all with key. An attribute whose formula
	 * contains "?" is a ternary: its condition comes from the referenced field's formula, and its
	 * value from EvaluateTerinary. Any other formula is a plain condition, and its rule is built
	 * only when the formula is true. With no formula, the rule is unconditional. The returned list
	 * has one message per built rule, in attribute order.
	 */
	private List<String> evaluateRules(Field field, String validationMsg, String key, List<FieldProperties> fieldProperties, String fieldType, Form form, Map<String, String> localeLabelsMap) {
		List<MizeValidationRule> rules = new ArrayList<MizeValidationRule>();
		List<FieldProperties> properties =  fieldProperties;
		for(FieldProperties fieldproperty :properties){
			MizeValidationRule rule = null;
			String validationName = fieldproperty.getName();
			// The empty value is written back to the attribute object itself, so the form model
			// keeps it after the call.
			if(fieldproperty.getValue()==null){
				fieldproperty.setValue("");
			}
			String validationValue = fieldproperty.getValue()==null?"":fieldproperty.getValue();
			String condValidation = fieldproperty.getFormula();
			if(fieldproperty.getFormula()!=null && fieldproperty.getFormula().length()>0 &&  fieldproperty.getFormula().contains("?"))
			{
				String formula = null;
				String actualExpr = null;
				// The condition evaluated is the one stored on the field named inside this
				// attribute's braces, not on the attribute. For "{qty}?..." it is the text before
				// "?" in the formula of the field aliased qty.
				if(getAliasFormula(fieldproperty.getFormula(),form)!=null){
					formula = getAliasFormula(fieldproperty.getFormula(),form);
				}
				int pos = formula.indexOf("?");
				String expr = formula.substring(0, pos);
				actualExpr=expr;

				if (actualExpr != null){                            
					// The whole text before "?" goes to processFormula, braces included. In the
					// first mode that is the shape its brace scanner reads.
					boolean flag = processFormula(actualExpr,form);
					if(fieldType==null){
						fieldType = "text";
					}
					// The attribute's own formula and the condition result are both passed on, and
					// the builder receives whatever value the ternary yields.
					String retVal = EvaluateTerinary(field,condValidation,flag,form);
					rule = ValidationRuleBuilder.getValidationRules1(retVal, field,validationMsg, validationName, validationValue,fieldType,localeLabelsMap);
				} 
			}
			else if(condValidation!=null){
				// A formula without "?" goes to processFormula as written, braces and all.
				String actualExpr = condValidation;
				if (actualExpr!=null){
					boolean flag = processFormula(actualExpr,form);
					if(fieldType==null){
						fieldType = "text";
					}
					// A false condition leaves rule null, so this attribute adds no message.
					if(flag){
						rule = ValidationRuleBuilder.getValidationRules(field, validationMsg, validationName, validationValue,fieldType,localeLabelsMap);

					}
				} 
			}else{
				// fieldType is not defaulted on this path, so a null type reaches the builder
				// unchanged.
				rule = ValidationRuleBuilder.getValidationRules(field, validationMsg, validationName, validationValue,fieldType,localeLabelsMap);
			}
			if(rule!=null){
				rules.add(rule);
			}
		}

		// process keeps rule order, so message positions follow the order of the attributes that
		// produced rules.
		return process(rules, key);
	}

	/**
	 * Same label extraction and traversal as getFieldKeyAlias, but returns the matching field's
	 * formula. The last match in traversal order wins, and the result is null when nothing
	 * matches.
	 */
	private String getAliasFormula(String formula, Form form) {
		String  label = null;
		String aliasFormula=null;
		if(formula.contains("?")){
			int pos = formula.indexOf("?");
			String expr = formula.substring(0, pos);
			label = expr.substring(expr.indexOf("{") + 1,expr.indexOf("}"));
		}	
		List<SectionGroup> sectionGroup = form.getSectionGroups();
		for (SectionGroup group : sectionGroup) {
			for (Section section : group.getSections()) {
				for (Field field : section.getFields()) {
					if(field.getFieldList()!=null){
						List<Field> fieldlist=field.getFieldList();
						for(Field fields:fieldlist){
							if(fields.getAlias()!=null && fields.getAlias().equalsIgnoreCase(label)){
								aliasFormula=fields.getFormula();
								break;
							}
						}
					}	
					if(field.getAlias()!=null && field.getAlias().equalsIgnoreCase(label)) {
						aliasFormula=field.getFormula();
						break;
					}
				}
			}
		}
		return aliasFormula;
	}

	/**
	 * Works out the value a ternary yields. It reads the validated field's current value by alias
	 * and finds the formula of the field named in the given formula's condition. It then replaces
	 * the first {label} in that target formula's else-part with the value, evaluates the
	 * arithmetic, and returns either the result or the then-part text.
	 */
	private String EvaluateTerinary(Field validatedField,String formula, boolean condition, Form form) {
		String  label = null;
		String  targetLabel = null;
		String valueA = null;
		String valueB = null;
		if(formula.contains("?")){
			int pos = formula.indexOf("?");
			String expr = formula.substring(0, pos);
			valueA = formula.substring(formula.indexOf("?") + 1, formula.indexOf(":"));
			valueB = formula.substring(formula.indexOf(":") + 1, formula.length());
			targetLabel = expr.substring(expr.indexOf("{") + 1,expr.indexOf("}"));
			// The lookup below uses the validated field's own alias, not the label in the formula,
			// to fetch the current value.
			label = validatedField.getAlias();

		}
		String flag = "";
		String targetFormula = null;
		// The last field in traversal order whose alias matches supplies the value; nested entries
		// are checked before their parent.
		List<SectionGroup> sectionGroup = form.getSectionGroups();
		for (SectionGroup group : sectionGroup) {
			for (Section section : group.getSections()) {
				for (Field field : section.getFields()) {
					if(field.getFieldList()!=null){
						List<Field> fieldlist=field.getFieldList();
						for(Field fields:fieldlist){
							if(fields.getAlias()!=null && fields.getAlias().equalsIgnoreCase(label)){
								flag=fields.getValue();
								break;
							}
						}
					}	
					if(field.getAlias()!=null && field.getAlias().equalsIgnoreCase(label)) {
						flag=field.getValue();
						break;
					}
				}
			}
		}
		// The second pass finds the target field's formula by the label taken from the condition.
		for (SectionGroup group : sectionGroup) {
			for (Section section : group.getSections()) {
				for (Field field : section.getFields()) {
					if(field.getFieldList()!=null){
						List<Field> fieldlist=field.getFieldList();
						for(Field fields:fieldlist){
							if(fields.getAlias()!=null && fields.getAlias().equalsIgnoreCase(targetLabel)){
								targetFormula=fields.getFormula();
								break;
							}
						}
					}
					if(field.getAlias()!=null && field.getAlias().equalsIgnoreCase(targetLabel)) {
						targetFormula=field.getFormula();
						break;
					}
				}
			}
		}
		String value=null;
		if(flag==null || flag.equals(null))
			flag = "";
		// The pieces are parsed again from the target formula, replacing the ones read from the
		// passed formula.
		if(targetFormula.contains("?")){
			int pos = targetFormula.indexOf("?");
			String expr = targetFormula.substring(0, pos);
			valueA = targetFormula.substring(targetFormula.indexOf("?") + 1, targetFormula.indexOf(":")); 
			valueB = targetFormula.substring(targetFormula.indexOf(":") + 1, targetFormula.length());
			label = expr.substring(expr.indexOf("{") + 1,expr.indexOf("}"));
		}
		// Only the first brace pair of the else-part is substituted, braces included. For
		// "{qty}*1.5" str is "{qty}".
		String str = valueB.substring(valueB.indexOf("{"), valueB.indexOf("}") + 1);
		if(str!=null){ 
			// An empty or blank current value returns "" before any arithmetic, so no number is
			// computed for unfilled fields.
			if((flag.length()==0 || flag.trim().equalsIgnoreCase(""))){
				return "";
			}
			valueB = valueB.replace(str,flag);
		}
		double val = EvaluateArithmeticExpression.evaluate(valueB);
		// "##.##" with Locale.ROOT keeps at most two decimals and uses a dot. Going through
		// Double.valueOf and String.valueOf means 7.456 becomes "7.46" and 5 becomes "5.0".
		DecimalFormat newFormat = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.ROOT));
		value = String.valueOf(Double.valueOf(newFormat.format(val)));
		// When the condition is true, the then-part is returned as written between "?" and ":",
		// surrounding spaces included. When it is false, the computed number is returned; for a
		// value of 3 and "{qty}*1.5" that is "4.5".
		if(!condition){
			valueA = value;
		}
		return valueA;
	}

	/**
	 * Runs each rule with the same key and collects what each returns, one entry per rule in list
	 * order.
	 */
	private List<String> process(
			List<MizeValidationRule> rules, String key) {
		List<String> message =new ArrayList<String>();
		for(MizeValidationRule rule :rules){
			message.add(rule.executeRule(key));
		}		
		return message;

	}
	/**
	 * Validates the whole form. Only entries inside a field's nested list that have non-empty
	 * attrs are checked. Each entry's messages are stored under the entry's id. Here the entry's
	 * value is passed where the single-field methods pass key, and valMap is used as the locale
	 * label map.
	 */
	@Override
	public ValidateResponse validateFormValues(Form form,
			ValidateResponse response, Map<String, String> valMap) {
		if (response == null) {
			response = new ValidateResponse();
		}
		try {
			Map<String, List<String>> hashMap = new HashMap<String, List<String>>();
			List<String> validatemessages = null;
			if (form != null && !(Formatter.isEmpty(form.getSectionGroups()))) {
				List<SectionGroup> sectionGroups = form.getSectionGroups();
				for (SectionGroup group : sectionGroups) {
					if (!isSkipRule(group)) {
						if (group != null && !(Formatter.isEmpty(group.getSections()))) {
							List<Section> sections = group.getSections();
							for (Section section : sections) {
								if ((!isSkipRule(section))) {
									if (section != null && !(Formatter.isEmpty(section.getFields()))) {
										List<Field> fields = section.getFields();
										for (Field fieldobj : fields) {
											if ((!isSkipRule(fieldobj))) {
												// Top-level fields without a nested list are not
												// validated by this method.
												if (fieldobj.getFieldList() != null && !(Formatter.isEmpty(fieldobj.getFieldList()))) {
													List<Field> fieldGroup = fieldobj.getFieldList();
													for (Field fieldlist : fieldGroup) {
														if (fieldlist != null && !Formatter.isEmpty(fieldlist.getAttrs())) {
															List<FieldProperties> fieldProperties = fieldlist.getAttrs();
															// The defaults are written into the form model
															// itself.
															if (fieldlist.getValue() == null) {
																fieldlist.setValue("");
															}
															if (fieldlist.getType() == null) {
																fieldlist.setType("text");
															}
															// In the first mode the parent field's value, type
															// and message are used together with the nested
															// entry's attrs.
															if(ValidationRuleHelper.getInstance().isUseKCMAValidations()){
																validatemessages = evaluateRules(fieldobj, getValidationMessage(response, fieldobj), fieldobj.getValue(), fieldProperties, fieldobj.getType(), form, valMap);
															}else{
																// For a "fieldGroup" entry, messages from every
																// sibling in the parent's list are gathered, each
																// evaluated with that sibling's own attrs, value and
																// type.
																if (fieldlist.getType().trim().equalsIgnoreCase("fieldGroup")) {
																	if (fieldobj.getFieldList() != null && fieldobj.getFieldList().size() > 0) {
																		validatemessages = new ArrayList<String>();
																		for (int i = 0; i < fieldobj.getFieldList().size(); i++) {
																			fieldProperties = fieldobj.getFieldList().get(i).getAttrs();
																			validatemessages.addAll(evaluateRules(getValidationMessage(response, fieldobj), fieldobj.getFieldList().get(i).getValue(), fieldProperties, fieldobj.getFieldList().get(i).getType(), form, valMap));
																		}
																	}
																} else {
																	// Any other entry is checked with its own attrs,
																	// value and type.
																	validatemessages = evaluateRules(getValidationMessage(response, fieldlist), fieldlist.getValue(), fieldProperties, fieldlist.getType(), form, valMap);
																}
															}
														
															// In fieldGroup handling each sibling with attrs
															// repeats the same gathering, storing a list that
															// covers all siblings under its own id.
															hashMap.put(String.valueOf(fieldlist.getId()), validatemessages);
														}
													}
												}
											}
										}
										response.setErrorMessages(hashMap);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// The stack trace is printed and the response is returned holding whatever the last
			// setErrorMessages call gave it.
			e.printStackTrace();
		}
		return response;

	}

	/**
	 * True only when skiprules equals "y", case-insensitive; a null skiprules counts as false.
	 */
	private boolean isSkipRule(FormElement formElement) {
		if(formElement.getSkiprules() != null && formElement.getSkiprules().equalsIgnoreCase("y")){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Keeps the first braced label and everything after its closing brace, dropping any text
	 * before "{". "{age} >= 18" gives "age >= 18", and "x{a}==Y" gives "a==Y". Null or a single
	 * space gives null.
	 */
	public static String stripFormula(String formula) {
		String str = null;
		if(formula!=null && !(formula.equalsIgnoreCase(" "))){
			str = formula;
			// trim off the curly braces around the label
			int start = str.indexOf('{');
			int end = str.indexOf('}');
			String label = str.substring(start + 1, end);
			String temp = str.substring(end + 1, str.length());
			str = label + temp;
		}
		return str;
	}
	/**
	 * Removes every brace and keeps the rest, so "{a}+{b}" gives "a+b". Null or a single space
	 * gives null.
	 */
	public static String extractFormula(String formula) {
		String str = null;
		if(formula!=null && !(formula.equalsIgnoreCase(" "))){
			str = formula;
			// remove the curly braces
			str = str.replace("{","");
			str = str.replace("}","");
		}   
		return str;
	}
	/**
	 * Returns whether a condition formula holds for the form's current values. The first mode
	 * passes the formula, with quotes removed, to ExpressionParser along with name/value pairs for
	 * each braced field. The other mode splits the formula on != or == into a field name and a
	 * value list, and compares them using the field's current value.
	 */
	private boolean processFormula(String formula,Form form) {
		boolean result = false;
		
		if(ValidationRuleHelper.getInstance().isUseKCMAValidations()){
			// removing single quotes and double quotes from the formula
			String s = formula.trim();
			s = s.replace("\'", "");
			s = s.replace("\"", "");
			// extract the fields from the formula and store in ArrayList
			ArrayList<String> keysList = new ArrayList<String>();
			ArrayList<String> valuesList = new ArrayList<String>();
			// Each "{" starts a name running to the next "}" or the end of the text. Empty names
			// such as "{}" are skipped, and repeated names are added again.
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == '{') {
					String fieldName = "";
					for (int j = i + 1; j < s.length() && s.charAt(j) != '}'; j++)
						fieldName = fieldName + s.charAt(j);
					if (!fieldName.equals(""))
						keysList.add(fieldName);
				}
			}

			// get the values of above fields and store in ArrayList for parsing
			// purpose 
			String fieldValue = ""; 
			// Exactly one value is added per name, so the key and value lists end up the same
			// length, which getArguments relies on.
			for(int index=0; index<keysList.size(); index++) { 
				fieldValue = "";
				List<SectionGroup> sectionGroup = form.getSectionGroups();
				for (SectionGroup group : sectionGroup) {
					for (Section section : group.getSections()) {
						for (Field field : section.getFields()) {
							if(field.getFieldList()!=null){
								List<Field> fieldlist=field.getFieldList();
								for(Field fields:fieldlist){
									if(fields.getAlias()!=null && fields.getAlias().equalsIgnoreCase(keysList.get(index))){
										fieldValue = fields.getValue();
										break;
									}
								}
							}

							if(field.getAlias()!=null && field.getAlias().equalsIgnoreCase(keysList.get(index))) {
								fieldValue = field.getValue();
								break;
							}
						}
					}
				}
				// A missing field or a null value becomes "", so every name still gets an
				// argument.
				if(fieldValue==null || fieldValue.equals(null))
					fieldValue = "";

				// The same replacement is applied to the formula below, keeping values and
				// literals spelled alike.
				if (fieldValue.contains("N/A"))
					fieldValue = fieldValue.replace("N/A", "NA");
				valuesList.add(fieldValue);
			} 

			// Also removing N/A anomaly.
			if (s.contains("N/A"))
				s = s.replace("N/A", "NA");
			// now create the argument list to evaluate the formula
			String arguments[] = getArguments(keysList,valuesList);
			// parse and get the result stored in result object
			result = ExpressionParser.evaluate(s.trim(), arguments);	
		}else{
			
			StringTokenizer st = new StringTokenizer(formula);
			
			String[] temp;
			
			// split takes a regex; the backslashes escape the characters, so these match the
			// literal "!=" and "==". A formula with neither is split on "==" and ends up false.
			String delimiter = "\\!=";
			if(formula.contains("!=")){
				 delimiter = "\\!=";
			}else{
				 delimiter = "\\==";
			}
			
			temp = formula.split(delimiter);
			String fieldName = temp[0];
			fieldName = fieldName.trim();
					String value = "";
					// Everything after the first separator is joined back, with spaces between
					// pieces.
					for(int i =1;i<temp.length;i++){
						value +=" " +temp[i];
					}
					String fieldValue = null; 
					List<SectionGroup> sectionGroup = form.getSectionGroups();
					for (SectionGroup group : sectionGroup) {
						for (Section section : group.getSections()) {
							for (Field field : section.getFields()) {
								if(field.getFieldList()!=null){
									List<Field> fieldlist=field.getFieldList();
									for(Field fields:fieldlist){
										// The parent's type decides, as in validateFieldvalue:
										// every entry under a "table" is treated as a row and its
										// cells are compared by alias.
										if(
												field.getType().equalsIgnoreCase("table")	
												){
											if(fields.getFieldList()!=null){
												List<Field> rowFieldList=fields.getFieldList();
												for(Field rowField:rowFieldList){
													if((rowField.getAlias()!=null && rowField.getAlias().equalsIgnoreCase(fieldName))){
														fieldValue = rowField.getValue();
														break;
													}
												}
											}
										}else{
											if(fields.getAlias()!=null && fields.getAlias().equalsIgnoreCase(fieldName)){
												fieldValue = fields.getValue();
												break;
											}
										}

									}
								}

								// A top-level match ends only this section's loop, so a later
								// section with the same alias overwrites the value.
								if(field.getAlias()!=null && field.getAlias().equalsIgnoreCase(fieldName)) {
									fieldValue = field.getValue();
									break;
								}
							}
						}
					}
					
					value = value.trim();
					// Only quoted Y and N are unwrapped. Other quoted text keeps its quotes and is
					// matched by containment below.
					if(value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("\'Y\'")){
						value = "Y";
					}
					if(value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("\'N\'")){
						value = "N";
					}
				
					// An empty or unset field makes the result false for both operators.
					if (fieldValue != null && !fieldValue.trim().isEmpty())
					{
						// For Y/N the test is exact equality, so "flag != 'Y'" is true for a value
						// of N. For other text the test is containment, so "code != A,B" is false
						// for a value of B.
						if (formula.contains("!="))
						{
							if(value.equals("Y") || value.equals("N"))
							{
								if(!value.equals(fieldValue)) {
									result= true;
								}
								else
								{
									result = false;
								}
							}
							else 
							{
								// An empty comparison value leaves the result false.
								if(!value.isEmpty())
								{
									if(!value.contains(fieldValue)) {
										result= true;  
									} else {
										result = false;
									}
								}
							}
						} 
						else if(formula.contains("=="))
						{
							// "==" mirrors the branch above: "code == A,B" is true for a value of
							// B because "A,B" contains "B".
							if(value.equals("Y") || value.equals("N"))
							{
								if(!value.equals(fieldValue)){
									result= false;
								}
								else
								{
									result = true;
								}
							}
							else
							{
								if(!value.isEmpty())
								{
									if(!value.contains(fieldValue)){
										result= false;
									}
									else
									{
										result = true;
									}
								}
							}
						}
					}
				
		
		}
		
		return result;
	}
	/**
	 * Interleaves names and values, so keys [a,b] and values [1,2] give [a,1,b,2]. If the sizes
	 * differ, an array of the full length is returned with every slot null.
	 */
	private String[] getArguments(ArrayList<String> keys, ArrayList<String> values) {
		String mergeList[] = new String[keys.size() + values.size()];
		int j = 0;
		if (keys.size() == values.size()) {
			for (int i = 0; i < keys.size(); i++) {
				mergeList[j] = keys.get(i);
				j++;
				mergeList[j] = values.get(i);
				j++;
			}
		}
		return mergeList;
	}
	/**
	 * Turns the response's app messages into a field key to short description map. A key
	 * containing "-" keeps only its last segment, so "12-34-56" becomes "56". When keys repeat,
	 * the later message wins.
	 */
	@Override
	public ValidateResponse parseValidationMessages(ValidateResponse response) {
		if (response == null) {
			response = new ValidateResponse();
		}
		List<AppMessage> appMessage = response.getAppMessages();
		Map<String, String> hashMap = new HashMap<String, String>();
		for (AppMessage message : appMessage) {

			String fieldKey = message.getFieldKey();

			if(message.getFieldKey()!=null && message.getFieldKey().contains("-")){
				String[] strKeys = message.getFieldKey().split("-");
				fieldKey = strKeys[strKeys.length -1];
			}
			hashMap.put(fieldKey, message.getShortDesc());

		}
		response.setAppErrorMessages(hashMap);
		return response;

	}
	/**
	 * Returns, as strings, the ids of fields in _fieldData whose formulas name the given field's
	 * alias (case-insensitive); the list is empty for a null or empty alias. In the first mode
	 * every attr formula is tested, and each matching attr adds the id once more, so an id can
	 * repeat.
	 */
	@Override
	public List<String> getFormulaFields(Field field,List<Field> _fieldData) {
		if(ValidationRuleHelper.getInstance().isUseKCMAValidations()){
			List<String> listObj = new ArrayList<String>();
			String alias = field.getAlias();
			if (alias!=null && alias.length() > 0)
			{
				for (int index = 0; index < _fieldData.size(); index++)
				{              		
					if(_fieldData.get(index).getAttrs()!=null && _fieldData.get(index).getAttrs().size()>0){
						for(int i=0;i<_fieldData.get(index).getAttrs().size();i++){

							if(_fieldData.get(index).getAttrs().get(i).getFormula()!=null && !(_fieldData.get(index).getAttrs().get(i).getFormula().equalsIgnoreCase(""))) {
								String formuala= _fieldData.get(index).getAttrs().get(i).getFormula();
								if (formuala != null && !formuala.trim().equals("")){
									String fieldName;
									// The label is the text inside the first braces; without a "{"
									// it is everything before the first "}".
									if(formuala.contains("{")){
										fieldName = formuala.substring(formuala.indexOf("{")+1, formuala.indexOf("}"));
									}else{
										fieldName = formuala.substring(0,formuala.indexOf("}"));
									}
									if(!formuala.isEmpty() && fieldName.equalsIgnoreCase(alias)	){
										listObj.add("" + _fieldData.get(index).getId());
									}
								}
							}
						}
					}             
				} 
			}
			return listObj;
		}else{
			List<String> listObj = new ArrayList<String>();
			String alias = field.getAlias();
			if (alias!=null && alias.length() > 0)
			{
				for (int index = 0; index < _fieldData.size(); index++)
				{     
					// In the other mode a "template" field is tested through its own formula:
					// after stripFormula, the first whitespace-separated token must equal the
					// alias.
					if(_fieldData.get(index).getType()!=null && _fieldData.get(index).getType().equalsIgnoreCase("template")){
						String strTemplFormula = _fieldData.get(index).getFormula();
						String formula = FormValidatorImpl.stripFormula(strTemplFormula);
						String label;
						if(formula != null && !formula.isEmpty()){
							StringTokenizer st = new StringTokenizer(formula);
							label = st.nextToken();
							label = label.trim();
							if(label.equalsIgnoreCase(alias)){
								listObj.add("" + _fieldData.get(index).getId());
							}
						}

					}else if(_fieldData.get(index).getAttrs().size()>0){
						for(int i=0;i<_fieldData.get(index).getAttrs().size();i++){

							if(_fieldData.get(index).getAttrs().get(i).getFormula()!=null && !(_fieldData.get(index).getAttrs().get(i).getFormula().equalsIgnoreCase(""))) {
								// Other fields are tested through their attr formulas, stripped of
								// the text before and including the first brace pair.
								String formulaStr= _fieldData.get(index).getAttrs().get(i).getFormula();
								formulaStr = FormValidatorImpl.stripFormula(formulaStr);
								// Stripped formulas that begin with "=" or "!" are skipped, since
								// they have no name before the operator.
								if (formulaStr != null && !formulaStr.startsWith("=") && !formulaStr.startsWith("!")){
									String label,formula;
									formula = formulaStr;
									StringTokenizer st = new StringTokenizer(formula);
									// The argument is a set of delimiter characters, so the name
									// ends at any of !, =, < or >: "qty>=5" gives "qty".
									label = st.nextToken("!=<>");
									label = label.trim();
									if(label.equalsIgnoreCase(alias)){
										listObj.add("" + _fieldData.get(index).getId());
									}
								}
							}
						}
					}             
				} 
			}
			return listObj;
		}
	}
	/**
	 * Returns the short description of the first app message whose numeric field key equals the
	 * field's id, or for "fieldGroup" and "radioGroup" fields, the id of any child. Messages with
	 * non-numeric keys are skipped, and null is returned when nothing matches.
	 */
	private String getValidationMessage(ValidateResponse response,
			Field fieldobj) {
		String validationMsg = null;
		if(response.getAppMessages()!=null && response.getAppMessages().size()>0){
			for(int msgIndx = 0;msgIndx<response.getAppMessages().size();msgIndx++){

				if(fieldobj.getType()!=null && fieldobj.getType().trim().equalsIgnoreCase("fieldGroup")){

					if(fieldobj.getFieldList()!=null && fieldobj.getFieldList().size()>0){

						Boolean flag=false;
						for(int i=0;i<fieldobj.getFieldList().size();i++){
							if(response.getAppMessages().get(msgIndx).getFieldKey()!=null  && isNumeric(response.getAppMessages().get(msgIndx).getFieldKey()) && Integer.parseInt(response.getAppMessages().get(msgIndx).getFieldKey())==fieldobj.getFieldList().get(i).getId()){
								validationMsg = response.getAppMessages().get(msgIndx).getShortDesc();
								flag=true;
								break;
							}

						}
						// Once a child matched, the message loop stops, so the first matching
						// message in list order wins.
						if(flag){
							break;
						}
					}

				}else if(fieldobj.getType()!=null && fieldobj.getType().trim().equalsIgnoreCase("radioGroup")){
					if(fieldobj.getFieldList()!=null && fieldobj.getFieldList().size()>0){

						Boolean flag=false;
						for(int i=0;i<fieldobj.getFieldList().size();i++){
							if(response.getAppMessages().get(msgIndx).getFieldKey()!=null  && isNumeric(response.getAppMessages().get(msgIndx).getFieldKey()) && Integer.parseInt(response.getAppMessages().get(msgIndx).getFieldKey())==fieldobj.getFieldList().get(i).getId()){
								validationMsg = response.getAppMessages().get(msgIndx).getShortDesc();
								flag=true;
								break;
							}
						}
						if(flag){
							break;
						}
					}

				}else {

					// Plain fields compare the key with their own id.
					if(response.getAppMessages().get(msgIndx).getFieldKey()!=null  && isNumeric(response.getAppMessages().get(msgIndx).getFieldKey()) && Integer.parseInt(response.getAppMessages().get(msgIndx).getFieldKey())==fieldobj.getId()){
						validationMsg = response.getAppMessages().get(msgIndx).getShortDesc();
						break;
					}


				}
			}
		}
		return validationMsg;
	}

	/**
	 * True when Double.parseDouble accepts the text, e.g. "42" or "1e3"; "4a" gives false. Callers
	 * test the key for null before calling.
	 */
	private static boolean isNumeric(String str){  
		boolean flag = false;
		try  
		{  
			double d = Double.parseDouble(str);  
		}  
		catch(NumberFormatException nfe)  
		{  
			return flag;
		}
		flag = true;
		return flag;  
	}


	/**
	 * Same per-attribute loop as the seven-argument overload, but with no ternary branch and no
	 * field object. Any formula is stripped and treated as a plain condition, and a rule is built
	 * only when the condition is true.
	 */
	private List<String> evaluateRules(String validationMsg, String key, List<FieldProperties> fieldProperties, String fieldType, Form form, Map<String, String> localeLabelsMap) {
		List<MizeValidationRule> rules = new ArrayList<MizeValidationRule>();
		List<FieldProperties> properties =  fieldProperties;
		for(FieldProperties fieldproperty :properties){
			MizeValidationRule rule = null;

			String validationName = fieldproperty.getName();
			// As in the other overload, the empty default is written back to the attribute.
			if(fieldproperty.getValue()==null){
				fieldproperty.setValue("");
			}
			String validationValue = fieldproperty.getValue()==null?"":fieldproperty.getValue();
			String condValidation = fieldproperty.getFormula();
			if(condValidation!=null){
				// Stripping turns "{status} == 'Y'" into "status == 'Y'", the name-first shape
				// that processFormula's split branch reads.
				String actualExpr = stripFormula(condValidation);
				if (actualExpr!=null){                            
					boolean flag = processFormula(actualExpr,form);
					if(fieldType==null){
						fieldType = "text";
					}
					if(flag){
						rule = ValidationRuleBuilder.getValidationRules(validationMsg, validationName, validationValue,fieldType,localeLabelsMap);
					}
				} 
			}else{
				// Unconditional attributes keep a null fieldType as it is, since the "text"
				// default is applied only on the formula path.
				rule = ValidationRuleBuilder.getValidationRules(validationMsg, validationName, validationValue,fieldType,localeLabelsMap);
			}
			if(rule!=null){
				rules.add(rule);
			}
		}

		return process(rules, key);

	}
}
