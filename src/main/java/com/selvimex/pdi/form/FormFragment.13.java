package com.selvimex.pdi.form;
import android.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Intl;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;

/**
 * Static helpers that turn a dynamic section template into a new numbered instance, or renumber an
 * existing instance. They rewrite aliases, map keys, labels and formulas down the field tree.
 */
public abstract class FormFragment extends Fragment{
	public static String _tableType = null;
	/**
	 * This value is shared across calls. The getUpdatedCount overloads write it from the last
	 * instance alias and updateFieldFormula reads it, so the count must be read before formulas
	 * are rebuilt.
	 */
	private static int sectionGroupIndex = 0;

	/**
	 * Selects the alias layout. When true, aliases are "DYN_<group>_<fieldId>_<count>_"; otherwise
	 * they are "DYN_<fieldId>_<count>_".
	 */
	static boolean isPrevDynamicEnabled = false;

	/**
	 * Adding section group
	 * @param _form form module
	 * @param fieldAddDeletSection add delete section
	 * @param serialNumber serial number for the section
	 * @param mapKey map id of the section
	 * @param updateInstanceCount instance count
	 */
	public static void addSectionGroupField( Form _form, Field fieldAddDeletSection, final String serialNumber, String mapKey, int updateInstanceCount){
		Field fieldLeaf = null;
		if(fieldAddDeletSection != null && fieldAddDeletSection.getFieldList() != null
				&& fieldAddDeletSection.getFieldList().size() > 0) {

			String jsonField = new Gson().toJson(fieldAddDeletSection);
			// With an index, the existing instance at that position is renumbered in place. With
			// -1, a new instance is appended.
			if (updateInstanceCount != -1) {
				// The index must lie inside the instance list, or the list lookup throws.
				fieldLeaf = fieldAddDeletSection.getInstance().get(updateInstanceCount);
			} else {
				// A Gson round trip gives a copy whose nested fields are new objects, so rewriting
				// its aliases leaves the template untouched.
				fieldLeaf = (Field) new Gson().fromJson(jsonField, Field.class);
			}
			// A copy keeps the template's instance list, so adding requires the template to
			// already have one.
			if(fieldLeaf.getInstance() != null || updateInstanceCount != -1) {
				String prefix;
				int instanceCount;
				if(updateInstanceCount != -1){
					instanceCount = updateInstanceCount;
					fieldLeaf = updateFieldFormulaSG(fieldLeaf, fieldLeaf.getId(), instanceCount, serialNumber, mapKey, updateInstanceCount);
					prefix = "DYN_" + instanceCount+"_";
				}else {
					// This is -1 when there are no instances yet, so the first copy is numbered 0.
					// If the last alias is "DYN_0_Name", the next copy gets "DYN_1_".
					instanceCount = getUpdatedCountSG(fieldAddDeletSection);
					fieldLeaf = updateFieldFormulaSG(fieldLeaf, fieldLeaf.getId(), instanceCount + 1, serialNumber, mapKey, -1);
					prefix = "DYN_" + (instanceCount + 1) + "_";
				}
				fieldLeaf = updateFieldAliasIdsSG(fieldLeaf, prefix, updateInstanceCount);
				// Clears any instances the field carries, so an instance never nests earlier
				// copies.
				fieldLeaf.setInstance(new ArrayList<Field>());

				if(updateInstanceCount != -1){
					fieldAddDeletSection.getInstance().set(updateInstanceCount,fieldLeaf);
				}else {
					fieldAddDeletSection.getInstance().add(fieldLeaf);
				}
				// Runs after the instance list holds the new or renumbered instance, so the form
				// and the alias map see its final aliases.
				ValidationHelper.getUpdatedForm(_form, fieldAddDeletSection, _tableType);
				MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(fieldAddDeletSection.getInstance() );
			}
		}
	}



	/**
	 * Update field alias ids of the table column, row and cell
	 *
	 * @param fieldLeaf  field
	 * @param prefix     prefix to add aliasId
	 * @return field
	 */
	private static Field updateFieldAliasIds(Field fieldLeaf, String prefix) {
		if (prefix != null) {
			fieldLeaf.setAlias(prefix + fieldLeaf.getAlias());
			if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						String tableType = getTableType(fieldLeaf.getFieldList().get(i).getAttrs());
						if (fieldLeaf.getFieldList().get(i).getType() != null && fieldLeaf.getFieldList().get(i).getType().equalsIgnoreCase("table")
								&& tableType != null && tableType.equalsIgnoreCase("dataTable")) {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIds(fieldLeaf.getFieldList().get(i), prefix, tableType));
						} else {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIds(fieldLeaf.getFieldList().get(i), prefix, null));
						}
					}
				}
			}
		}
		return fieldLeaf;
	}


	/**
	 * Update field alias ids of the table ,column, row and cell
	 *
	 * @param fieldLeaf  field
	 * @param prefix     prefix to add aliasId
	 * @param instanceCount instanceCount
	 * @return field
	 */
	private static Field updateFieldAliasIdsSG(Field fieldLeaf, String prefix, int instanceCount) {
		if (prefix != null) {
			if(instanceCount != -1){
				// Shifts the number down by one. With instanceCount 2, "DYN_3_Name" becomes
				// "DYN_2_Name". Every occurrence is replaced, and the alias must be non-null on
				// this path.
				fieldLeaf.setAlias("" + fieldLeaf.getAlias().replace("DYN_" + (instanceCount + 1) + "_", prefix));
			}else {
				// Keeps the unprefixed alias as the instance alias before the prefix is added.
				fieldLeaf.setInstanceAlias("" + fieldLeaf.getAlias());
				fieldLeaf.setAlias(prefix + fieldLeaf.getAlias());
			}
			if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						String tableType = getTableType(fieldLeaf.getFieldList().get(i).getAttrs());
						if (fieldLeaf.getFieldList().get(i).getType() != null && fieldLeaf.getFieldList().get(i).getType().equalsIgnoreCase("table")
								&& tableType != null && tableType.equalsIgnoreCase("dataTable")) {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIdsSG(fieldLeaf.getFieldList().get(i), prefix, tableType, instanceCount));
						} else {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIdsSG(fieldLeaf.getFieldList().get(i), prefix, null, instanceCount));
						}
					}
				}
			}
		}
		return fieldLeaf;
	}

	/**
	 * Update field alias id
	 *
	 * @param fieldLeaf   field
	 * @param prefix      prefix to add alias id
	 * @param tableType   table type if field is table
	 * @return field
	 */
	private static Field updateInnerFieldAliasIds(Field fieldLeaf, String prefix, String tableType) {
		if (prefix != null) {
			fieldLeaf.setAlias(prefix + fieldLeaf.getAlias());
			if (tableType != null && tableType.equalsIgnoreCase("dataTable") && fieldLeaf.getType() != null && fieldLeaf.getType().equalsIgnoreCase("row")) {
				if (fieldLeaf.getInstance() != null && fieldLeaf.getInstance().size() > 0) {
					for (int i = 0; i < fieldLeaf.getInstance().size(); i++) {
						if (fieldLeaf.getInstance().get(i) != null) {
							// Each row instance gets its own prefix. With prefix "DYN_1_", row id
							// 7 and the second instance, its children become "DYN_1_7_2_...".
							fieldLeaf.getInstance().set(i, updateInnerFieldAliasIds(fieldLeaf.getInstance().get(i), prefix + fieldLeaf.getId() + "_" +
									(i + 1) + "_", tableType));
						}
					}
				} else if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {

					for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
						if (fieldLeaf.getFieldList().get(i) != null) {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIds(fieldLeaf.getFieldList().get(i), prefix, tableType));
						}
					}
				}
			} else if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				// A nested table replaces the type passed down, so its own rows are handled by
				// that table's type.
				if (fieldLeaf.getType().equalsIgnoreCase("table")) {
					tableType = getTableType(fieldLeaf.getAttrs());
				}
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIds(fieldLeaf.getFieldList().get(i), prefix, tableType));
					}
				}
			}
		}
		return fieldLeaf;
	}


	/**
	 * Update field alias id
	 *
	 * @param fieldLeaf   field
	 * @param prefix      prefix to add alias id
	 * @param tableType   table type if field is table
	 * @param instanceCount instanceCount
	 * @return field
	 */
	private static Field updateInnerFieldAliasIdsSG(Field fieldLeaf, String prefix, String tableType, int instanceCount) {
		if (prefix != null) {
			if(instanceCount != -1){
				fieldLeaf.setAlias("" + fieldLeaf.getAlias().replace("DYN_" + (instanceCount + 1) + "_", prefix));
			}else {
				fieldLeaf.setInstanceAlias("" + fieldLeaf.getAlias());
				fieldLeaf.setAlias(prefix + fieldLeaf.getAlias());
			}
			// Rows of a data table update both their instances and their field list, not one or
			// the other.
			if (tableType != null && tableType.equalsIgnoreCase("dataTable") && fieldLeaf.getType() != null && fieldLeaf.getType().equalsIgnoreCase("row")) {
				if (fieldLeaf.getInstance() != null && fieldLeaf.getInstance().size() > 0) {
					for (int i = 0; i < fieldLeaf.getInstance().size(); i++) {
						if (fieldLeaf.getInstance().get(i) != null) {
							if(instanceCount != -1){
								// When renumbering, row cells only swap the "DYN_" number, so no
								// row index is passed.
								fieldLeaf.getInstance().set(i, updateRowFieldAliasIdsSG(fieldLeaf.getInstance().get(i), prefix, tableType, instanceCount, 0,0));
							}else {
								fieldLeaf.getInstance().set(i, updateRowFieldAliasIdsSG(fieldLeaf.getInstance().get(i), prefix + fieldLeaf.getId() + "_" +
										(i + 1) + "_", tableType, instanceCount, i+1, 0));
							}
						}
					}
				}
				if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
					for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
						if (fieldLeaf.getFieldList().get(i) != null) {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIdsSG(fieldLeaf.getFieldList().get(i), prefix, tableType, instanceCount));
						}
					}
				}

			} else {
				if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
					if (fieldLeaf.getType().equalsIgnoreCase("table")) {
						tableType = getTableType(fieldLeaf.getAttrs());
					}
					for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
						if (fieldLeaf.getFieldList().get(i) != null) {
							fieldLeaf.getFieldList().set(i, updateInnerFieldAliasIdsSG(fieldLeaf.getFieldList().get(i), prefix, tableType, instanceCount));
						}
					}
				}
				// A dynamic section inside a new copy starts with no instances of its own.
				if(fieldLeaf.getType().equalsIgnoreCase("section")&& isDynamicEnabled(fieldLeaf.getAttrs())){
					fieldLeaf.setInstance(new ArrayList<Field>());
				}
			}
		}
		return fieldLeaf;
	}

	/**
	 * Update field alias id
	 *
	 * @param fieldLeaf   field
	 * @param prefix      prefix to add alias id
	 * @param tableType   table type if field is table
	 * @param instanceCount instanceCount
	 * @param rowCount rowcount
	 * @return field
	 */
	private static Field updateRowFieldAliasIdsSG(Field fieldLeaf, String prefix, String tableType, int instanceCount,int rowCount,int counter) {

		if (prefix != null) {
			if(instanceCount != -1){
				fieldLeaf.setAlias(""+fieldLeaf.getAlias().replace("DYN_"+(instanceCount+1)+"_", prefix));
			}else {
				fieldLeaf.setInstanceAlias("" + fieldLeaf.getAlias());
				fieldLeaf.setAlias(prefix + fieldLeaf.getAlias());
			}
			if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						if(instanceCount != -1){
							fieldLeaf.getFieldList().get(i).setAlias(""+fieldLeaf.getFieldList().get(i).getAlias().replace("DYN_"+(instanceCount+1)+"_", prefix));
						}else {
							fieldLeaf.getFieldList().get(i).setInstanceAlias("" + fieldLeaf.getFieldList().get(i).getAlias());
							// Cell aliases get the row and column. With prefix "DYN_0_7_2_", alias
							// "Qty" and the third column, the result is "DYN_0_7_2_Qty_row2col3".
							fieldLeaf.getFieldList().get(i).setAlias(prefix + fieldLeaf.getFieldList().get(i).getAlias()+"_row"+rowCount+"col"+(i+1));

						}
					}
				}
			}
		}
		return fieldLeaf;
	}

	/**
	 * Get updated Count from alias
	 * @param fieldAddDeletSection add delete section
	 * @param isSectionAddEnabled is section enabled
	 * @return updated count
	 */
	private int getUpdatedCount(Field fieldAddDeletSection, boolean isSectionAddEnabled){
		// Reads the counter part of the last instance alias. Its position depends on the layout
		// and on isSectionAddEnabled: index 6 or 4 with the group index, 4 or 2 without. Returns
		// 0, not -1, when nothing is found.
		int updatedPrefix = 0;
		if (fieldAddDeletSection != null && fieldAddDeletSection.getInstance() != null && fieldAddDeletSection.getInstance().size() > 0) {
			int index = fieldAddDeletSection.getInstance().size();
			if(fieldAddDeletSection.getInstance().get(index - 1) != null && fieldAddDeletSection.getInstance().get(index - 1).getAlias() != null) {
				String strAlias = fieldAddDeletSection.getInstance().get(index - 1).getAlias();
				String[] strAliasArray = strAlias.split("_");
				if(isPrevDynamicEnabled){
					if(isSectionAddEnabled) {
						if (strAliasArray.length > 6 && strAliasArray[6] != null) {
							try {
								updatedPrefix = Integer.parseInt(strAliasArray[6]);
							} catch (Exception e) {
								updatedPrefix = 0;
							}
						}
					}else {
						if (strAliasArray.length > 4 && strAliasArray[4] != null) {
							try {
								updatedPrefix = Integer.parseInt(strAliasArray[4]);
							} catch (Exception e) {
								// A bad number here returns before sectionGroupIndex is refreshed.
								return updatedPrefix;
							}
						}

						if (strAliasArray.length > 1 && strAliasArray[1] != null) {
							try {
								sectionGroupIndex = Integer.parseInt(strAliasArray[1]);
							} catch (Exception e) {
								sectionGroupIndex = 0;
							}
						}
					}
				}else {
					if (isSectionAddEnabled) {
						if (strAliasArray.length > 4 && strAliasArray[4] != null) {
							try {
								updatedPrefix = Integer.parseInt(strAliasArray[4]);
							} catch (Exception e) {
								updatedPrefix = 0;
							}
						}
					} else {
						if (strAliasArray.length > 2 && strAliasArray[2] != null) {
							try {
								updatedPrefix = Integer.parseInt(strAliasArray[2]);
							} catch (Exception e) {
								updatedPrefix = 0;
							}
						}
					}
				}

			}
		}
		return updatedPrefix;
	}

	/**
	 * Get updated Count from alias
	 * @param fieldAddDeletSection add delete section
	 * @return updated count, -1 if none found
	 */
	private static int getUpdatedCount(Field fieldAddDeletSection){
		// -1 means there is no instance or no alias. 0 means a counter position exists but does
		// not parse.
		int updatedPrefix = -1;
		if (fieldAddDeletSection != null && fieldAddDeletSection.getInstance() != null && fieldAddDeletSection.getInstance().size() > 0) {
			int index = fieldAddDeletSection.getInstance().size();
			if(fieldAddDeletSection.getInstance().get(index - 1) != null && fieldAddDeletSection.getInstance().get(index - 1).getAlias() != null) {
				String strAlias = fieldAddDeletSection.getInstance().get(index - 1).getAlias();
				String[] strAliasArray = strAlias.split("_");
				if(isPrevDynamicEnabled){
					// With the group layout, "DYN_2_15_4_Name" yields count 4 from index 3 and
					// sets sectionGroupIndex to 2. The count is read only when the alias has more
					// than four parts.
					if (strAliasArray.length > 4 && strAliasArray[4] != null) {
						updatedPrefix = 0;
						try {
							updatedPrefix = Integer.parseInt(strAliasArray[3]);
						} catch (Exception e) {
							// Returns 0 without refreshing sectionGroupIndex.
							return updatedPrefix;
						}
					}
					if (strAliasArray.length > 1 && strAliasArray[1] != null) {
						try {
							sectionGroupIndex = Integer.parseInt(strAliasArray[1]);
						} catch (Exception e) {
							sectionGroupIndex = 0;
						}
					}
				}else {
					if (strAliasArray.length > 2 && strAliasArray[2] != null) {
						updatedPrefix = 0;
						try {
							updatedPrefix = Integer.parseInt(strAliasArray[2]);
						} catch (Exception e) {
							updatedPrefix = 0;
						}
					}
				}

			}
		}
		return updatedPrefix;
	}

	/**
	 * Get updated count of section group fields
	 * @param fieldAddDeletSection add delete section
	 * @return updated count
	 */
	private static int getUpdatedCountSG(Field fieldAddDeletSection){
		// For "DYN_<n>_..." this returns n. It returns -1 when there is no instance, no alias or
		// no second part, and 0 when that part does not parse.
		int updatedPrefix = -1;
		if (fieldAddDeletSection != null && fieldAddDeletSection.getInstance() != null && fieldAddDeletSection.getInstance().size() > 0) {
			int index = fieldAddDeletSection.getInstance().size();
			if(fieldAddDeletSection.getInstance().get(index - 1) != null && fieldAddDeletSection.getInstance().get(index - 1).getAlias() != null) {
				String strAlias = fieldAddDeletSection.getInstance().get(index - 1).getAlias();
				String[] strAliasArray = strAlias.split("_");
				if (strAliasArray.length > 1 && strAliasArray[1] != null) {
					updatedPrefix = 0;
					try {
						updatedPrefix = Integer.parseInt(strAliasArray[1]);
					} catch (Exception e) {
						updatedPrefix = 0;
					}
				}

			}
		}
		return updatedPrefix;
	}

	/**
	 * Update field formulas
	 * @param fieldLeaf field
	 * @param currentFieldId current field id
	 * @param instanceSize instance count
	 * @param serialNumber serial number for the section
	 * @return field
	 */
	private static Field updateFieldFormula(Field fieldLeaf, int currentFieldId, int instanceSize, String serialNumber){
		int prevInstanceCount = instanceSize;
		// Only counts above zero are handled; a count of 0 leaves the field unchanged.
		if(fieldLeaf != null && prevInstanceCount > 0){
			fieldLeaf.setMapKey(""+serialNumber);
			if(fieldLeaf.getLabel() != null && fieldLeaf.getLabel().getIntl() != null && fieldLeaf.getLabel().getIntl().size() > 0
					&& fieldLeaf.getLabel().getIntl().get(0) != null ){
				// Only the first localized label entry takes the serial number.
				fieldLeaf.getLabel().getIntl().get(0).setName(serialNumber);
			}
			if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						Field innerField = fieldLeaf.getFieldList().get(i);
						String prefix;
						if(isPrevDynamicEnabled) {
							// With sectionGroupIndex 2, field 15 and count 3, the prefix is
							// "DYN_2_15_3_".
							prefix = "DYN_" + sectionGroupIndex + "_" + currentFieldId + "_" + prevInstanceCount + "_";
						}else {
							prefix = "DYN_" + currentFieldId + "_" + prevInstanceCount + "_";
						}

						fieldLeaf.getFieldList().set(i, getUpdatedFieldGroupFormulas(fieldLeaf.getFieldList().get(i),
								prefix, "" + currentFieldId, null, -1));
					}
				}
			}
		}
		return fieldLeaf;
	}

	/**
	 * Get updated formula for section group of fields
	 * @param fieldLeaf field
	 * @param currentFieldId current field id
	 * @param instanceSize instance count
	 * @param serialNumber serial number for the section
	 * @param mapKey map id of the section
	 * @param updateInstanceCount instance count
	 * @return field
	 */
	private static Field updateFieldFormulaSG(Field fieldLeaf, int currentFieldId, int instanceSize, String serialNumber, String mapKey, int updateInstanceCount){
		int prevInstanceCount = instanceSize;
		// Zero is accepted because the first section group instance is numbered 0.
		if(fieldLeaf != null && prevInstanceCount >= 0){
			// String concatenation stores a null mapKey as the text "null".
			fieldLeaf.setMapKey(""+mapKey);
			if(fieldLeaf.getLabel() != null && fieldLeaf.getLabel().getIntl() != null && fieldLeaf.getLabel().getIntl().size() > 0
					&& fieldLeaf.getLabel().getIntl().get(0) != null ){
				fieldLeaf.getLabel().getIntl().get(0).setName(serialNumber);
			}
			if (fieldLeaf.getFieldList() != null && fieldLeaf.getFieldList().size() > 0) {
				for (int i = 0; i < fieldLeaf.getFieldList().size(); i++) {
					if (fieldLeaf.getFieldList().get(i) != null) {
						Field innerField = fieldLeaf.getFieldList().get(i);
						// All children share one prefix without the field id, for example "DYN_1_"
						// for instance 1.
						String prefix ="DYN_" + prevInstanceCount+"_";
						fieldLeaf.getFieldList().set(i, getUpdatedFieldGroupFormulasSG(fieldLeaf.getFieldList().get(i),
								prefix, "" + currentFieldId, mapKey, updateInstanceCount));
					}
				}
			}
		}
		return fieldLeaf;
	}

	/**
	 * Get updated formula for section group of fields
	 * @param fieldLeaf field
	 * @param fieldGroupPreFix prefix for the field group
	 * @param sectionId section id
	 * @param mapKey map id of the section
	 * @param updateInstanceCount instance count
	 * @return field
	 */
	private static Field getUpdatedFieldGroupFormulas(Field fieldLeaf, String fieldGroupPreFix, String sectionId, String mapKey, int updateInstanceCount){
		// The "lp" client keys fields by the given mapKey; every other client keys them by the
		// section id.
		if(Utils.getInstance().isAClient("lp")){
			fieldLeaf.setMapKey(mapKey);
		}else {
			fieldLeaf.setMapKey(sectionId);
		}

		Field tempField = updateFieldFormula(fieldLeaf.getFieldList(), fieldLeaf, fieldGroupPreFix, updateInstanceCount);
		String tableType = getTableType(tempField.getAttrs());
		if (tempField.getType() != null && tempField.getType().equalsIgnoreCase("table")
				&& tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			// Children of a data table receive the table's default row count from its attributes.
			int defaultRowCount = getDefaultRowsCount(tempField.getAttrs());
			if (tempField.getFieldList() != null && tempField.getFieldList().size() > 0) {
				for (int i = 0; i < tempField.getFieldList().size(); i++) {
					if (tempField.getFieldList().get(i) != null) {
						Field tempField1 = tempField.getFieldList().get(i);
						String prefix = fieldGroupPreFix ;
						tempField.getFieldList().set(i, getUpdatedFieldGroupFormulasSG(tempField.getFieldList().get(i),
								prefix ,sectionId,tableType,defaultRowCount, mapKey, updateInstanceCount));
						}
				}
			}

		} else {
			if (tempField.getFieldList() != null && tempField.getFieldList().size() > 0) {
				for (int i = 0; i < tempField.getFieldList().size(); i++) {
					if (tempField.getFieldList().get(i) != null) {
						Field tempField1 = tempField.getFieldList().get(i);
						String prefix = fieldGroupPreFix;
						tempField.getFieldList().set(i, getUpdatedFieldGroupFormulas(tempField.getFieldList().get(i),
								prefix, sectionId, mapKey, updateInstanceCount));}
				}
			}
		}
		return tempField;
	}

	/**
	 * Get updated formula
	 * @param fieldLeaf field
	 * @param fieldGroupPreFix prefix for the field group
	 * @param sectionId section id
	 * @param mapKey map id of the section
	 * @param updateInstanceCount instance count
	 * @return field
	 */
	private static Field getUpdatedFieldGroupFormulasSG(Field fieldLeaf, String fieldGroupPreFix, String sectionId, String mapKey, int updateInstanceCount){
		// Same steps as getUpdatedFieldGroupFormulas. Children that are not data tables continue
		// through that method.
		if(Utils.getInstance().isAClient("lp")){
			fieldLeaf.setMapKey(mapKey);
		}else {
			fieldLeaf.setMapKey(sectionId);
		}

		Field tempField = updateFieldFormula(fieldLeaf.getFieldList(), fieldLeaf, fieldGroupPreFix, updateInstanceCount);
		String tableType = getTableType(tempField.getAttrs());
		if (tempField.getType() != null && tempField.getType().equalsIgnoreCase("table")
				&& tableType != null && tableType.equalsIgnoreCase("dataTable")) {
			int defaultRowCount = getDefaultRowsCount(tempField.getAttrs());
			if (tempField.getFieldList() != null && tempField.getFieldList().size() > 0) {
				for (int i = 0; i < tempField.getFieldList().size(); i++) {
					if (tempField.getFieldList().get(i) != null) {
						Field tempField1 = tempField.getFieldList().get(i);
						String prefix = fieldGroupPreFix ;
						tempField.getFieldList().set(i, getUpdatedFieldGroupFormulasSG(tempField.getFieldList().get(i),
								prefix ,sectionId,tableType,defaultRowCount, mapKey, updateInstanceCount));
					}
				}
			}

		} else {
			if (tempField.getFieldList() != null && tempField.getFieldList().size() > 0) {
				for (int i = 0; i < tempField.getFieldList().size(); i++) {
					if (tempField.getFieldList().get(i) != null) {
						Field tempField1 = tempField.getFieldList().get(i);
						String prefix = fieldGroupPreFix;
						tempField.getFieldList().set(i, getUpdatedFieldGroupFormulas(tempField.getFieldList().get(i),
								prefix, sectionId, mapKey, updateInstanceCount));}
				}
			}
		}
		return tempField;
	}
}
