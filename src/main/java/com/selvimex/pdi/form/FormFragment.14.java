package com.selvimex.pdi.form;
import android.app.Fragment;
import android.content.Context;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class FormFragment extends Fragment {

    /**
     * Passes toggle events from a widget to updateToggles on the enclosing fragment.
     */
    class FormWidgetToggleHandler {
		public void toggle(FormWidget widget) {
			FormFragment.this.updateToggles(widget);
		}
	}

    /**
     * This class is to implement compare method that compares between form Widget objects.
     * 
     * @see Comparator
     */
    class PriorityComparison implements Comparator<FormWidget> {
        /**
         * Orders widgets by ascending priority.
         */
        @Override
        public int compare(FormWidget item1, FormWidget item2) {
            return item1.getPriority() > item2.getPriority() ? 1 : -1;
        }
    }

    private static Field getUpdatedRowFieldFormulas(List<Field> rowFieldList, Field field,String fieldGroupPreFix,String sectionId,String mapKey,int updateInstanceCount,int rowInstancePos){


        // Client "lp" keys fields by mapKey. Every other client keys them by sectionId.
        if (Utils.getInstance().isAClient("lp")) {
            field.setMapKey(mapKey);
        }
        else {
            field.setMapKey(sectionId);
        }
        // Formulas are rewritten before any recursion, so a field's own keys get the row/column
        // suffix based on its place in rowFieldList.
        Field field1 = updateRowFieldFormulaWithIndex(rowFieldList, field,fieldGroupPreFix,updateInstanceCount, rowInstancePos);

        String tableType = getTableType(field1.getAttrs());
        int defaultRowCount = 0;

        // Only a "table" field whose table type is "dataTable" reads a default row count and
        // expands its row children.
        if(field1.getType() != null && field1.getType().equalsIgnoreCase("table") && tableType != null && tableType.equalsIgnoreCase("dataTable") ){
            defaultRowCount = getDefaultRowsCount(field1.getAttrs());
            if(field1.getFieldList()!=null && field1.getFieldList().size()>0){
                for(int i=0;i<field1.getFieldList().size();i++){
                    if(field1.getFieldList().get(i)!=null) {
                        Field field11= (Field)field1.getFieldList().get(i);
                        String prefix = fieldGroupPreFix;
                        // Children of a data table are expanded with the table's default row
                        // count.
                        Field field2 = getUpdatedFieldGroupFormulasSG((Field) field1.getFieldList().get(i),prefix, sectionId,tableType,defaultRowCount,mapKey,updateInstanceCount);
                        field1.getFieldList().set(i,field2);
                    }
                }
            }

        }else if(field1.getFieldList()!=null && field1.getFieldList().size()>0){
            for(int i=0;i<field1.getFieldList().size();i++){
                if(field1.getFieldList().get(i)!=null) {
                    Field field11= (Field)field1.getFieldList().get(i);
                    String prefix = fieldGroupPreFix;
                    // Nested fields take their own sibling list as the row list, so alias
                    // positions are looked up among those siblings.
                    Field field2 = getUpdatedRowFieldFormulas(field1.getFieldList(), (Field) field1.getFieldList().get(i),prefix, sectionId,mapKey,updateInstanceCount,rowInstancePos);
                    field1.getFieldList().set(i,field2);
                }
            }
        }
        return field1;
    }




    private static Field getUpdatedFieldGroupFormulasSG(Field field, String fieldGroupPreFix, String sectionId, String tableType, int defaultRowCount, String mapKey, int updateInstanceCount) {
        if (Utils.getInstance().isAClient("lp")) {
            field.setMapKey(mapKey);
        }
        else {
            field.setMapKey(sectionId);
        }
        // This rewrites the field's own and attribute formulas with the group prefix. It has no
        // effect when the field has no child list.
        Field field1 = updateFieldFormula(field.getFieldList(), field,fieldGroupPreFix,updateInstanceCount);
        if(field1.getType() != null && field1.getType().equalsIgnoreCase("row") && tableType != null && tableType.equalsIgnoreCase("dataTable")){


            // An empty data table row gets its default number of row instances, each a copy of the row.
            if(field1.getInstance()!=null && field1.getInstance().size()==0){
                List<Field> fieldListRow= new ArrayList<>();

                Gson gson = new Gson();
                for(int i=0;i<defaultRowCount;i++){
                    // The Gson round trip builds a separate object graph, so editing one row
                    // instance does not change the others or the template row.
                    Field fieldRow = gson.fromJson(gson.toJson(field1), Field.class);
                    fieldListRow.add(fieldRow);
                    if(fieldListRow.get(i)!=null){
                        // Each copy gets its own empty instance list.
                        fieldListRow.get(i).setInstance(new ArrayList<Field>());
                    }

                }
                field1.setInstance(fieldListRow);
                // The value holds the instance count as text, such as "3". With a count of 0 the
                // instance list stays empty and the value is "0".
                field1.setValue(""+defaultRowCount);

            }

            if(field1.getInstance()!=null && field1.getInstance().size()>0){
                for(int i=0;i<field1.getInstance().size();i++){

                    if(field1.getInstance().get(i)!=null) {
                        Field field11= (Field)field1.getInstance().get(i);
                        String prefix = "";
                        if (updateInstanceCount != -1) {
                            prefix = fieldGroupPreFix;
                        } else {
                            // Row instances are numbered from 1. For example, prefix "G_", row id
                            // "R" and the second instance give "G_R_2_".
                            prefix = fieldGroupPreFix + field1.getId() + "_" + (i + 1) + "_";
                        }
                        // The instance list is the list searched for alias positions, and i + 1 is
                        // the row number written into the alias.
                        Field field2 = getUpdatedRowFieldFormulas(field1.getInstance(), (Field) field1.getInstance().get(i),prefix, sectionId,mapKey,updateInstanceCount,(i+1));
                        field1.getInstance().set(i,field2);
                    }
                }
            }


            if(field1.getFieldList()!=null && field1.getFieldList().size()>0){
                for(int i=0;i<field1.getFieldList().size();i++){

                    if(field1.getFieldList().get(i)!=null) {
                        Field field11= (Field)field1.getFieldList().get(i);
                        String prefix = fieldGroupPreFix;
                        // A null row list makes updateRowFieldFormulaWithIndex leave these fields'
                        // own formulas unchanged. Only their nested fields are processed.
                        Field field2 = getUpdatedRowFieldFormulas(null, (Field) field1.getFieldList().get(i),prefix, sectionId,mapKey,updateInstanceCount,(i+1));
                        field1.getFieldList().set(i,field2);
                    }
                }
            }



        } else if(field1.getFieldList()!=null && field1.getFieldList().size()>0){
            for(int i=0;i<field1.getFieldList().size();i++){
                if(field1.getFieldList().get(i)!=null) {
                    Field field11= (Field)field1.getFieldList().get(i);
                    String prefix = "";
                    // Footer children keep the group prefix unchanged, just like the case with an
                    // instance number.
                    if (field1.getType().equalsIgnoreCase("footer")) {
                        prefix = fieldGroupPreFix;
                    } else if (updateInstanceCount != -1) {
                        prefix = fieldGroupPreFix;
                    } else {
                        // Otherwise, for example, prefix "G_" and group id "F" give "G_F_".
                        prefix = fieldGroupPreFix + field1.getId() + "_";
                    }
                    Field field2 = getUpdatedFieldGroupFormulas((Field) field1.getFieldList().get(i),prefix, sectionId,mapKey,updateInstanceCount);
                    field1.getFieldList().set(i,field2);
                }
            }
        }
        return field1;
    }

    // Prefixes the alias keys in the field's formula and attribute formulas, or shifts the
    // "DYN_n_" markers down by one when an instance number is given.
    private static Field updateFieldFormula(List<Field> fieldList, Field field,String fieldGroupPreFix,int updateInstanceCount) {
        // Nothing is rewritten when fieldList is null. The field is returned as given.
        if (fieldList != null && field != null) {

            if (field.getFormula() != null && field != null
                    && field.getFormula() != null && !field.getFormula().isEmpty()) {

                String formula = field.getFormula();
                // A formula is rewritten only when its '{' and '}' counts match and are above
                // zero. Any other formula is kept unchanged.
                if (formula != null && formula.contains("{")
                        && getCountOf(formula, '{') > 0
                        && getCountOf(formula, '{') == getCountOf(formula, '}')) {
                    int formulaCount = getCountOf(formula, '{');
                    int indexOfBe = 0;
                    String prevAliasKey = "";
                    for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                        indexOfBe = formula.indexOf('{', indexOfBe);
                        int indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);

                        if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                            prevAliasKey = aliasKey;
                            // Alias keys that contain a space are left as they are.
                            if (aliasKey.indexOf(' ') == -1) {
                                if (updateInstanceCount != -1) {
                                    // With an instance number, no prefix is added. Instead the
                                    // markers are shifted down by one, so with updateInstanceCount
                                    // 2, "DYN_3_" becomes "DYN_2_".
                                    formula = formula.replace("DYN_" + (updateInstanceCount + 1) + "_", "DYN_" + (updateInstanceCount) + "_");
                                } else {
                                    formula = formula.replace(aliasKey, fieldGroupPreFix + aliasKey);
                                }
                            }
                        }
                        indexOfBe = indexOfEnd;
                    }
                    field.setFormula(formula);
                }
            }


            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++) {
                    if (field.getAttrs().get(attrCount) != null
                            && ((FieldProperties) field.getAttrs().get(attrCount))
                            .getFormula() != null
                            && !((FieldProperties) field.getAttrs().get(attrCount))
                            .getFormula().isEmpty()) {
                        String formula = ((FieldProperties) field
                                .getAttrs().get(attrCount)).getFormula();

                        if (formula != null && formula.contains("{")
                                && getCountOf(formula, '{') > 0
                                && getCountOf(formula, '{') == getCountOf(
                                formula, '}')) {
                            int formulaCount = getCountOf(formula, '{');
                            int indexOfBe = 0;

                            String prevAliasKey = "";
                            // Brace positions are read from this unmodified copy so that prefixes
                            // already inserted into formula do not shift the later positions.
                            String formulaOriginal = new String(formula);
                            // String.replace rewrites every occurrence of a key at once. Tracking
                            // the keys already handled stops a key that appears again later from
                            // getting the prefix a second time.
                            ArrayList<String> replacedAliasKeys = new ArrayList<>();
                            for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                indexOfBe = formulaOriginal.indexOf('{', indexOfBe);
                                int indexOfEnd = formulaOriginal.indexOf('}',indexOfBe + 1);
                                String aliasKey = formulaOriginal.substring(indexOfBe + 1, indexOfEnd);
                                if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                                    if (!replacedAliasKeys.contains(aliasKey)) {
                                        replacedAliasKeys.add(aliasKey);

                                        prevAliasKey = aliasKey;
                                        if (aliasKey.indexOf(' ') == -1) {
                                            if (updateInstanceCount != -1) {
                                                formula = formula.replace("DYN_" + (updateInstanceCount + 1) + "_", "DYN_" + (updateInstanceCount) + "_");
                                            } else {
                                                formula = formula.replace(aliasKey, fieldGroupPreFix + aliasKey);
                                            }
                                        }
                                    }
                                }
                                indexOfBe = indexOfEnd;

                            }
                            ((FieldProperties) field
                                    .getAttrs().get(attrCount)).setFormula(formula);
                        }
                    }
                }
            }


        }
        return field;
    }

    // Like updateFieldFormula, but alias keys in the field's own formula also get the row and
    // column position of the aliased field.
    private static Field updateRowFieldFormulaWithIndex(List<Field> fieldList, Field field,String fieldGroupPreFix,int updateInstanceCount,int rowInstancePos) {
        // Nothing is rewritten when fieldList is null, which is the case for calls from the data
        // table field loop.
        if (fieldList != null && field != null) {

            if (field.getFormula() != null && field != null
                    && field.getFormula() != null && !field.getFormula().isEmpty()) {

                String formula = field.getFormula();
                if (formula != null && formula.contains("{")
                        && getCountOf(formula, '{') > 0
                        && getCountOf(formula, '{') == getCountOf(formula, '}')) {
                    int formulaCount = getCountOf(formula, '{');
                    int indexOfBe = 0;
                    String prevAliasKey = "";
                    for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                        indexOfBe = formula.indexOf('{', indexOfBe);
                        int indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);

                        if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                            prevAliasKey = aliasKey;
                            if (aliasKey.indexOf(' ') == -1) {
                                if (updateInstanceCount != -1) {
                                    formula = formula.replace("DYN_" + (updateInstanceCount + 1) + "_", "DYN_" + (updateInstanceCount) + "_");
                                } else {
                                    int aliasPosition = getPositionOfAliasKey(fieldList, aliasKey);
                                    // For example, prefix "G_R_2_", key "qty", row 2 and a
                                    // returned position of 0 give "G_R_2_qty_row2col1". The column
                                    // number is the returned position plus one.
                                    formula = formula.replace(aliasKey, fieldGroupPreFix + aliasKey + "_row" + rowInstancePos + "col" + (aliasPosition + 1));
                                }
                            }
                        }
                        indexOfBe = indexOfEnd;
                    }
                    field.setFormula(formula);
                }
            }


            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++) {
                    if (field.getAttrs().get(attrCount) != null
                            && ((FieldProperties) field.getAttrs().get(attrCount))
                            .getFormula() != null
                            && !((FieldProperties) field.getAttrs().get(attrCount))
                            .getFormula().isEmpty()) {
                        String formula = ((FieldProperties) field
                                .getAttrs().get(attrCount)).getFormula();

                        if (formula != null && formula.contains("{")
                                && getCountOf(formula, '{') > 0
                                && getCountOf(formula, '{') == getCountOf(
                                formula, '}')) {
                            int formulaCount = getCountOf(formula, '{');
                            int indexOfBe = 0;

                            String prevAliasKey = "";
                            String formulaOriginal = new String(formula);
                            ArrayList<String> replacedAliasKeys = new ArrayList<>();
                            for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                indexOfBe = formulaOriginal.indexOf('{', indexOfBe);
                                int indexOfEnd = formulaOriginal.indexOf('}',indexOfBe + 1);
                                String aliasKey = formulaOriginal.substring(indexOfBe + 1, indexOfEnd);
                                if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                                    if (!replacedAliasKeys.contains(aliasKey)) {
                                        replacedAliasKeys.add(aliasKey);

                                        prevAliasKey = aliasKey;
                                        if (aliasKey.indexOf(' ') == -1) {
                                            if (updateInstanceCount != -1) {
                                                formula = formula.replace("DYN_" + (updateInstanceCount + 1) + "_", "DYN_" + (updateInstanceCount) + "_");
                                            } else {
                                                formula = formula.replace(aliasKey, fieldGroupPreFix + aliasKey);
                                            }
                                        }
                                    }
                                }
                                indexOfBe = indexOfEnd;

                            }
                            ((FieldProperties) field
                                    .getAttrs().get(attrCount)).setFormula(formula);
                        }
                    }
                }
            }


        }
        return field;
    }

    /**
     * Returns 1 when no "defaultRows" attribute has a value. The first matching attribute wins,
     * and a non-numeric value throws NumberFormatException to the caller.
     */
    private static int getDefaultRowsCount(List<FieldProperties> fieldAttributes){
        int tableRowsProp =1;
        for(int att=0;att<fieldAttributes.size();att++){
            if(fieldAttributes.get(att).getName().equalsIgnoreCase("defaultRows")
                    && fieldAttributes.get(att).getValue()!=null){
                tableRowsProp = Integer.parseInt(fieldAttributes.get(att).getValue());
                break;
            }
        }
        return tableRowsProp;
    }

    /**
     * Converts a number written in the session language's format into the "eng" format with at
     * most two fraction digits, so 1.23456 comes out as 1.23. The value is returned unchanged when
     * the language is "eng", when any session part or the value is null, or when anything throws.
     */
    public static String getEngConvertedDecimalValue(Context context, String value){
        String decValue = value;
        try {

            if(CommonUtilities.getInstance().getUserSessionInfo(context)  != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode() != null && value!= null) {
                if (CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode().equalsIgnoreCase("eng")) {
                    decValue = value;
                } else {
                    NumberFormat nf_in = NumberFormat.getNumberInstance(new java.util.Locale(CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode()));
                    // NumberFormat.parse reads only the leading number, so trailing text is
                    // dropped. Input with no leading number throws and keeps the original value.
                    double val = nf_in.parse(value).doubleValue();
                    java.util.Locale locale = new java.util.Locale("eng");
                    NumberFormat nf_out = NumberFormat.getNumberInstance(locale);
                    nf_out.setMaximumFractionDigits(2);
                    decValue = nf_out.format(val);

                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return decValue;
    }

    /**
     * This does the reverse of getEngConvertedDecimalValue: it reads the "eng" format and writes
     * the session language's format with at most two fraction digits. Any failure returns the
     * input unchanged.
     */
    public static String getFranceConvertedDecimalValue(Context context, String value){
        String decValue = value;
        try {

            if(CommonUtilities.getInstance().getUserSessionInfo(context)  != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode() != null && value!= null) {
                if (CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode().equalsIgnoreCase("eng")) {
                    decValue = value;
                } else {
                    NumberFormat nf_in = NumberFormat.getNumberInstance(new java.util.Locale("eng"));
                    double val = nf_in.parse(value).doubleValue();
                    java.util.Locale locale = new java.util.Locale(CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getLanguageCode());
                    NumberFormat nf_out = NumberFormat.getNumberInstance(locale);
                    nf_out.setMaximumFractionDigits(2);
                    decValue = nf_out.format(val);

                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return decValue;
    }




}
