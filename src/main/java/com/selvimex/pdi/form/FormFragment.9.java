package com.selvimex.pdi.form;
import android.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.form.EntityMapping;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldMapping;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base fragment for form screens. Its static maps and sets hold form views and hidden-field ids,
 * shared across all instances until initFieldHiddenList replaces them.
 */
public abstract class FormFragment extends Fragment {
    /**
     * Map to hold Attached images
     */
    public static Map<String, ImageView> imgViewAttach = new HashMap<String, ImageView>();
    /**
     * Map to hold Field Validation Texts
     */
    public static Map<String, TextView> validationLabels = new HashMap<String, TextView>();
    /**
     * Map to hold ResultCode layout
     */
    public static Map<String, LinearLayout> resultCodeLayout = new HashMap<String, LinearLayout>();
    /**
     * Map to hold Result layout
     */
    public static Map<String, LinearLayout> resultLayout = new HashMap<String, LinearLayout>();
    /**
     * Map to hold attachment Field layout
     */
    public static Map<String, LinearLayout> attachmentLayout = new HashMap<String, LinearLayout>();
    /**
     * Map to hold Numeric Field layout
     */
    public static Map<String, LinearLayout> NumericFieldLayout = new HashMap<String, LinearLayout>();
    /**
     * Map to hold Numeric Edittext
     */
    public static Map<String, EditText> NumericLayout = new HashMap<String, EditText>();
    /**
     * Map to hold CheckBox Layout
     */
    public static Map<String, LinearLayout> checkBoxLayout = new HashMap<String, LinearLayout>();
    /**
     * Map to hold Nested field group layout
     */
    public static Map<String, LinearLayout> nestedFieldGroupLayout = new HashMap<String, LinearLayout>();
    /**
     * Map to hold table View layout
     */
    public static Map<String, LinearLayout> tableViewLayout = new HashMap<String, LinearLayout>();

    private static List<String> strSourceMappingArray;
    public static int position;
    /**
     * Hidden-field ids by view type, filled by hideField and shared by every form fragment.
     */
    public static Set<String> hideEditTextField = new HashSet<>();
    public static Set<String> hideTextAreaField = new HashSet<>();
    public static Set<String> hideAttachmentField = new HashSet<>();
    public static Set<String> hideSpinnerField = new HashSet<>();
    public static Set<String> hideCheckboxField = new HashSet<>();
    public static Set<String> hideNestedFieldGroupField = new HashSet<>();
    public static Set<String> hideRadioGroupViewField = new HashSet<>();
    public static Set<String> hideDocumentViewField = new HashSet<>();

    protected List<Field> _fieldData;
    /**
     * Working state for getSelectedInstancePosition, shared by all fragments.
     */
    static boolean isPrevDynamicEnabled = false;
    static int selectedSectionPosition = -1;


    /**
     * Clears all shared hidden-field sets and layout maps once, guarded by a flag on MainActivity.
     * New collections replace the old ones, so references held elsewhere keep the old contents.
     * FormNumeric.hiddenMap is not reset here.
     */
    public void initFieldHiddenList() {

        if (!MainActivity.getMainActivityInstance().isHiddenFieldsInitCalled()) {

            // Set the flag first, so later fragments sharing this activity keep entries that were
            // added after the first reset.
            MainActivity.getMainActivityInstance().setHiddenFieldsInitCalled(true);

            hideSpinnerField = new HashSet<>();
            hideAttachmentField = new HashSet<>();
            hideTextAreaField = new HashSet<>();
            hideEditTextField = new HashSet<>();
            hideCheckboxField = new HashSet<>();
            hideNestedFieldGroupField = new HashSet<>();
            hideRadioGroupViewField = new HashSet<>();
            hideDocumentViewField = new HashSet<>();
            imgViewAttach = new HashMap<>();
            validationLabels = new HashMap<>();
            resultCodeLayout = new HashMap<>();
            resultLayout = new HashMap<>();
            attachmentLayout = new HashMap<>();
            nestedFieldGroupLayout = new HashMap<>();
            NumericFieldLayout = new HashMap<>();
            NumericLayout = new HashMap<>();
            checkBoxLayout= new HashMap<>();
            tableViewLayout = new HashMap<>();
        }

    }

    /**
     * The id is stored as a string, so numeric ids and alias ids share the same sets. Unknown
     * field types are ignored.
     */
    public  static void hideField(String fieldType, int id)
    {
        switch (fieldType) {
            case "text":
                hideEditTextField.add(id+"");
                break;
            case "catalog":
                hideSpinnerField.add(id+"");
                break;
            case "textarea":
                hideTextAreaField.add(id+"");
                break;
            case "attachment":
                hideAttachmentField.add(id+"");
                break;
            case "checkbox":
                hideCheckboxField.add(id+"");
                break;

            case "fieldGroup":
                hideNestedFieldGroupField.add(id+"");
                break;
            case "radioGroup":
                hideRadioGroupViewField.add(id+"");
                break;
            case "document":
                hideDocumentViewField.add(id+"");
                break;
            case "numeric":
                // Numeric fields are tracked in FormNumeric.hiddenMap and not in a set here.
                FormNumeric.hiddenMap.put(id+"",true);
        }
    }

    /**
     * Same routing as the id overload, keyed by alias.
     */
    public  static void hideField(String fieldType, String aliasId)
    {
        switch (fieldType) {
            case "text":
                hideEditTextField.add(aliasId+"");
                break;
            case "catalog":
                hideSpinnerField.add(aliasId+"");
                break;
            case "textarea":
                hideTextAreaField.add(aliasId+"");
                break;
            case "attachment":
                hideAttachmentField.add(aliasId+"");
                break;
            case "checkbox":
                hideCheckboxField.add(aliasId+"");
                break;

            case "fieldGroup":
                hideNestedFieldGroupField.add(aliasId+"");
                break;
            case "radioGroup":
                hideRadioGroupViewField.add(aliasId+"");
                break;
            case "document":
                hideDocumentViewField.add(aliasId+"");
                break;
            case "numeric":
                FormNumeric.hiddenMap.put(aliasId + "", true);
        }
    }


    /**
     * Returns the children of the first "header" child of field. If there is no header, it returns
     * an empty list. If that header's list is null, it returns null. A child with a null type
     * throws, and the list found so far is returned.
     */
    private List<Field> getTableHeaderList(Field field) {
        List<Field> fieldHeaderList = new ArrayList<>();
        try {
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int i = 0; i < field.getFieldList().size(); i++) {
                    if (field.getFieldList().get(i).getType().trim().equalsIgnoreCase("header")) {
                        fieldHeaderList = field.getFieldList().get(i).getFieldList();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fieldHeaderList;
    }

    /**
     * Columns per row from the header and the first row. For example, a row of 12 fields under a
     * 4-field header gives 3. Returns -1 if either one is missing.
     */
    public int getTotalFieldsInRow() {
        int headerSize = -1;
        int rowSize = -1;
        int fieldCountSize = -1;
        try {
            for (int fieldcount = 0; fieldcount < _fieldData.size(); fieldcount++) {
                if (_fieldData.get(fieldcount).getType().trim().equalsIgnoreCase("header")) {
                    headerSize = _fieldData.get(fieldcount).getFieldList().size();
                }
                if (_fieldData.get(fieldcount).getType().trim().equalsIgnoreCase("row")) {
                    rowSize = _fieldData.get(fieldcount).getFieldList().size();
                    // Stop at the first row, so a header that appears after it is never counted.
                    break;
                }
            }

            if (headerSize != -1 && rowSize != -1) {
                // Integer division drops the remainder: 10 / 4 gives 2. A header with no fields
                // throws, and the method returns -1.
                fieldCountSize = rowSize / headerSize;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("FieldCountSize : " + fieldCountSize);
        return fieldCountSize;
    }

    /**
     * Same as above, but the row is the first one whose alias matches rowAliasId, ignoring case. A
     * null alias always gives -1.
     */
    public int getTotalFieldsInRow(String rowAliasId) {
        int headerSize = -1;
        int rowSize = -1;
        int fieldCountSize = -1;
        try {
            for (int fieldcount = 0; fieldcount < _fieldData.size(); fieldcount++) {
                if (_fieldData.get(fieldcount).getType().trim().equalsIgnoreCase("header")) {
                    headerSize = _fieldData.get(fieldcount).getFieldList().size();
                }
                if (_fieldData.get(fieldcount).getType().trim().equalsIgnoreCase("row") && rowAliasId != null
                        && rowAliasId.equalsIgnoreCase(_fieldData.get(fieldcount).getAlias())) {
                    rowSize = _fieldData.get(fieldcount).getFieldList().size();
                    break;
                }
            }

            if (headerSize != -1 && rowSize != -1) {
                fieldCountSize = rowSize / headerSize;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("FieldCountSize : " + fieldCountSize);
        return fieldCountSize;
    }

    public static void setValueMapping(Form form, Field field, View _input) {
        try {
            String sourceMappingPath;

            // When a source mapping exists, field.getValue() is never used, even if the entity
            // type is neither InspectionForm nor PDI and nothing gets set.
            if (field.getSourceMapping() != null && field.getSourceMapping().size() > 0) {

                if (field.getSourceMapping().get(0).getFieldMapping() != null && field.getSourceMapping().get(0).getFieldMapping().size() > 0 &&
                        field.getSourceMapping().get(0).getFieldMapping().get(0) != null) {
                    sourceMappingPath = field.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();

                    if (sourceMappingPath != null && field.getSourceMapping().get(0).getEntityType() != null &&
                            (field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("InspectionForm") ||
                                    field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("PDI"))) {
                        // split takes a regex, so the dot must be escaped. For example "a.b.c"
                        // gives three segments.
                        String[] strSourceMappingArray = sourceMappingPath.split("\\.");
                        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                        // The inspection form is turned into JSON with Gson so that a dotted path
                        // can be walked key by key.
                        String jsondata = new Gson().toJson(inspectionForm);
                        JSONObject jsonObject = new JSONObject(jsondata);
                        // The root object is stored before the walk. Reassigning jsonObject later
                        // does not change what is stored.
                        MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(jsonObject);
                        if (strSourceMappingArray.length > 0) {
                            String strPath = "";
                            for (int count = 0; count < strSourceMappingArray.length; count++) {
                                // A segment missing from the current object is skipped without
                                // error. If no leaf is reached, strPath stays "".
                                if (jsonObject.has(strSourceMappingArray[count]) && jsonObject.get(strSourceMappingArray[count]) != null) {
                                    if (jsonObject.get(strSourceMappingArray[count]) instanceof JSONObject) {
                                        jsonObject = jsonObject.getJSONObject(strSourceMappingArray[count]);
                                    } else if (jsonObject.get(strSourceMappingArray[count]) instanceof JSONArray) {
                                        // Reset the static search state before each lookup. Stale
                                        // values from an earlier field would otherwise change the
                                        // instance that is chosen.
                                        isPrevDynamicEnabled = false;
                                        selectedSectionPosition = -1;
                                        // This local position hides the static field of the same
                                        // name, and the static one is not changed here.
                                        int position = getSelectedInstancePosition(form.getFields(), false, field.getId());
                                        if (position != -1) {
                                            jsonObject = jsonObject.getJSONArray(strSourceMappingArray[count]).getJSONObject(position);
                                        }else
                                        {
                                            // If no instance position is found, use the first
                                            // array element. An empty array throws here, and the
                                            // catch below ends the mapping.
                                            jsonObject = jsonObject.getJSONArray(strSourceMappingArray[count]).getJSONObject(0);
                                        }
                                    } else {
                                        // A leaf value does not move the cursor, so any later
                                        // segments are looked up in the same object.
                                        strPath = jsonObject.getString(strSourceMappingArray[count]);
                                    }
                                }
                            }
                            if (_input instanceof EditText) {
                                ((EditText) _input).setText(strPath);
                            } else if (_input instanceof CheckBox) {
                                // Only "Y", in any case, checks the box. Any other value,
                                // including "", leaves it unchecked.
                                if (strPath != null && strPath.equalsIgnoreCase("Y")) {
                                    ((CheckBox) _input).setChecked(true);
                                } else {
                                    ((CheckBox) _input).setChecked(false);
                                }
                            }
                        } else {
                            // String.split drops trailing empty strings, so this branch runs only
                            // when the path consists only of dots. getString then throws if there
                            // is no such key.
                            String strValue = jsonObject.getString(sourceMappingPath);
                            if (_input instanceof EditText) {
                                ((EditText) _input).setText(strValue);
                            } else if (_input instanceof CheckBox) {
                                if (strValue != null && strValue.equalsIgnoreCase("Y")) {
                                    ((CheckBox) _input).setChecked(true);
                                } else {
                                    ((CheckBox) _input).setChecked(false);
                                }
                            }
                        }
                    }
                }
            } else if (field.getValue() != null) {
                if (_input instanceof EditText) {
                    ((EditText) _input).setText(field.getValue());
                } else if (_input instanceof CheckBox) {
                    if (field.getValue() != null && field.getValue().equalsIgnoreCase("Y")) {
                        ((CheckBox) _input).setChecked(true);
                    } else {
                        ((CheckBox) _input).setChecked(false);
                    }
                }
            } else {
                // With no mapping and no value, clear the input so that a reused view shows no
                // earlier value.
                if (_input instanceof EditText) {
                    ((EditText) _input).setText("");
                } else if (_input instanceof CheckBox) {
                    ((CheckBox) _input).setChecked(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setValueMapping(Form form, Field field, Spinner _spinner, String[] items, TextView txtSpinnerValue,
                                       LinearLayout spinLayout, TextView txtIcon) {
        try {
            String sourceMappingPath;
            if (field.getSourceMapping() != null && field.getSourceMapping().size() > 0 &&
                    field.getSourceMapping().get(0).getFieldMapping() != null && field.getSourceMapping().get(0).getFieldMapping().size() > 0 &&
                    field.getSourceMapping().get(0).getFieldMapping().get(0) != null) {
                sourceMappingPath = field.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();

                if (sourceMappingPath != null && field.getSourceMapping().get(0).getEntityType() != null &&
                        (field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("InspectionForm") ||
                                field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("PDI"))) {
                    String[] strSourceMappingArray = sourceMappingPath.split("\\.");
                    InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    String jsondata = new Gson().toJson(inspectionForm);
                    JSONObject jsonObject = new JSONObject(jsondata);
                    MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(jsonObject);
                    if (strSourceMappingArray.length > 0) {
                        String strPath = "";
                        for (int count = 0; count < strSourceMappingArray.length; count++) {
                            if (jsonObject.has(strSourceMappingArray[count]) && jsonObject.get(strSourceMappingArray[count]) != null) {
                                if (jsonObject.get(strSourceMappingArray[count]) instanceof JSONObject) {
                                    jsonObject = jsonObject.getJSONObject(strSourceMappingArray[count]);
                                } else if (jsonObject.get(strSourceMappingArray[count]) instanceof JSONArray) {
                                    isPrevDynamicEnabled = false;
                                    selectedSectionPosition = -1;
                                    int position = getSelectedInstancePosition(form.getFields(), false, field.getId());
                                    if (position != -1) {
                                        jsonObject = jsonObject.getJSONArray(strSourceMappingArray[count]).getJSONObject(position);
                                    }else
                                    {
                                        jsonObject = jsonObject.getJSONArray(strSourceMappingArray[count]).getJSONObject(0);
                                    }
                                } else {
                                    strPath = jsonObject.getString(strSourceMappingArray[count]);
                                }
                            }
                        }

                        // strPath starts as "", so this test always passes. An unresolved path
                        // falls through to the read-only display with empty text.
                        if (strPath != null) {
                            boolean isItemSelected = false;
                            if (items != null && items.length > 0) {
                                for (int i = 0; i < items.length; i++) {
                                    // The match is exact and case-sensitive, unlike the "Y" test
                                    // used for check boxes.
                                    if (items[i].equals(strPath)) {
                                        _spinner.setSelection(i);
                                        isItemSelected = true;
                                        break;
                                    }
                                }
                            }
                            // A value not found in items, or items that are null or empty, turns
                            // the field read-only. The spinner is hidden and the raw value is
                            // shown in txtSpinnerValue on a grey background.
                            if (!isItemSelected) {
                                txtSpinnerValue.setVisibility(View.VISIBLE);
                                txtSpinnerValue.setText(strPath);
                                txtSpinnerValue.setEnabled(false);
                                _spinner.setSelection(0);
                                spinLayout.setEnabled(false);
                                txtIcon.setEnabled(false);
                                txtIcon.setVisibility(LinearLayout.GONE);
                                _spinner.setEnabled(false);
                                spinLayout.setBackground(null);
                                spinLayout.setBackgroundColor(InspectionSpecs.getActivityInstance().getResources().getColor(com.selvimex.pdi.R.color.light_grey_fill));
                                _spinner.setVisibility(View.GONE);
                            }
                        }


                    } else {
                        String strValue = jsonObject.getString(sourceMappingPath);
                        boolean isItemSelected = false;
                        if (items != null && items.length > 0) {
                            for (int i = 0; i < items.length; i++) {
                                if (items[i].equals(strValue)) {
                                    _spinner.setSelection(i);
                                    isItemSelected = true;
                                    break;
                                }
                            }
                        }
                        if (!isItemSelected) {
                            txtSpinnerValue.setVisibility(View.VISIBLE);
                            txtSpinnerValue.setText(strValue);
                            txtSpinnerValue.setEnabled(false);
                            _spinner.setSelection(0);
                            spinLayout.setEnabled(false);
                            txtIcon.setEnabled(false);
                            txtIcon.setVisibility(LinearLayout.GONE);
                            _spinner.setEnabled(false);
                            spinLayout.setBackground(null);
                            spinLayout.setBackgroundColor(InspectionSpecs.getActivityInstance().getResources().getColor(com.selvimex.pdi.R.color.light_grey_fill));
                            _spinner.setVisibility(View.GONE);
                        }
                    }


                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recursive search for the field with id selectedFieldID. It returns 1 when the field is found
     * without an enclosing dynamic section, the index of the matching instance (held in
     * selectedSectionPosition) when one encloses it, and -1 when it is not found. Because it uses
     * the static isPrevDynamicEnabled and selectedSectionPosition, callers must reset both before
     * each search.
     */
    private static int getSelectedInstancePosition(List<Field> fieldList, boolean isDynamic, int selectedFieldID) {
        if (fieldList != null && fieldList.size() > 0) {
            for (int count = 0; count < fieldList.size(); count++) {
                if (fieldList.get(count) != null) {

                    // The id check runs before the dynamic check, so a dynamic field whose own id
                    // matches returns 1 without searching its instances.
                    if (fieldList.get(count).getId() == selectedFieldID) {
                        return 1;
                    }

                    // Enter dynamic mode only once, and only for a non-table field whose attrs are
                    // dynamic. Its instances are then searched with isPrevDynamicEnabled set, so
                    // each one goes through the branch that records its index.
                    if (!isPrevDynamicEnabled && !isDynamic && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") &&
                    fieldList.get(count).getAttrs() != null && FormFragment.isDynamicEnabled(fieldList.get(count).getAttrs())) {
                        isPrevDynamicEnabled = true;
                        int nestedPosition = getSelectedInstancePosition(fieldList.get(count).getInstance(), true, selectedFieldID);
                        if (nestedPosition != -1) {
                            // The matching instance's index was stored in selectedSectionPosition
                            // by the nested level, and it is returned in place of the found flag.
                            return selectedSectionPosition;
                        }
                        // This dynamic field did not contain the target, so clear the flag before
                        // the following siblings are checked.
                        isPrevDynamicEnabled = false;
                    } else {
                        if (isPrevDynamicEnabled) {
                            int nestedPosition = getSelectedInstancePosition(fieldList.get(count).getFieldList(), false, selectedFieldID);
                            if (nestedPosition == 1) {
                                // count here is the instance index inside the dynamic field, e.g.
                                // a match in the third instance stores 2.
                                selectedSectionPosition = count;
                                return 1;
                            }
                        } else {
                            int nestedPosition = getSelectedInstancePosition(fieldList.get(count).getFieldList(), false, selectedFieldID);
                            if (nestedPosition == 1) {
                                // With no dynamic ancestor, selectedSectionPosition is still -1,
                                // so the caller falls back to the first array element.
                                return selectedSectionPosition;
                            }
                        }
                    }
                }
            }
            return -1;
        } else {
            return -1;
        }
    }
}
