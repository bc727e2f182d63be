/*
 * Process-wide singleton that holds form fields keyed by alias and attribute lists keyed by
 * parent, along with lookups over them. getParentFieldWithAttrLabel walks alias links through
 * allFieldsMap, and the static helpers search an attribute list by name.
 */
package com.selvimex;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DomainUtils {
    private static DomainUtils ourInstance = new DomainUtils();
    /**
     * Public and replaceable through the setter, so a change made by any caller is seen by every
     * later lookup.
     */
    public  Map<String, Field> allFieldsMap = new HashMap<>();
    public  Map<String, List<FieldProperties>> allParentFieldsAttrMap = new HashMap<>();

    public static DomainUtils getInstance() {
        return ourInstance;
    }

    private DomainUtils() {

    }

    public Map<String, List<FieldProperties>> getAllParentFieldsAttrMap() {
        return allParentFieldsAttrMap;
    }

    public void setAllParentFieldsAttrMap(Map<String, List<FieldProperties>> allParentFieldsAttrMap) {
        this.allParentFieldsAttrMap = allParentFieldsAttrMap;
    }

    public Map<String, Field> getAllFieldsMap() {
        return allFieldsMap;
    }

    public void setAllFieldsMap(Map<String, Field> allFieldsMap) {
        this.allFieldsMap = allFieldsMap;
    }

    /**
     * Follows each field's instanceAlias to the next map entry until it reaches a field with no
     * alias, and returns that field. Example: A maps to a field aliasing B, and B maps to a field
     * with no alias, so field B is returned. A missing key or an alias seen twice (A to B to A)
     * stops the walk and returns fieldParent as passed.
     */
    public Field getParentFieldWithAttrLabel(Field fieldParent,String instanceAlias) {
        if (instanceAlias != null && allFieldsMap != null && allFieldsMap.size() > 0 && allFieldsMap.get(instanceAlias) != null) {
            Set<String> visitedAliases = new HashSet<>();
            // The counter only keeps the loop going. The visited set forces a break, within the
            // map's size, before the counter could overflow.
            for (int count = 1; count > 0; count++) {
                if(allFieldsMap.get(instanceAlias) != null && visitedAliases.add(instanceAlias)) {
                    if (allFieldsMap.get(instanceAlias).getInstanceAlias() == null) {
                        fieldParent = allFieldsMap.get(instanceAlias);
                        break;
                    } else {
                        instanceAlias = allFieldsMap.get(instanceAlias).getInstanceAlias();
                    }
                } else {
                    break;
                }
            }
        }
        return fieldParent;
    }

    /**
     * Returns the first case-insensitive name match whose value is non-null, else "". A null list,
     * or a property with a null name, throws.
     */
    public static String getAttrValue(List<FieldProperties> attributesList,String attributeName){
        String attrValue = "";
        for(int att=0;att<attributesList.size();att++){
            if(attributesList.get(att).getName().equalsIgnoreCase(attributeName) && attributesList.get(att).getValue() != null){
                attrValue = attributesList.get(att).getValue();
                break;
            }
        }
        return attrValue;
    }

    /**
     * Same search as getAttrValue but over formulas. A match with a null formula is skipped and
     * the search continues.
     */
    public static String getAttrFormula(List<FieldProperties> attributesList,String attributeName){
        String attrValue = "";
        for(int att=0;att<attributesList.size();att++){
            if(attributesList.get(att).getName().equalsIgnoreCase(attributeName) && attributesList.get(att).getFormula() != null){
                attrValue = attributesList.get(att).getFormula();
                break;
            }
        }
        return attrValue;
    }
}
