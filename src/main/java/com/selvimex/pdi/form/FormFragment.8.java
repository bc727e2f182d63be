package com.selvimex.pdi.form;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment that turns form Field data into FormWidget views. The catalog maps, the form and
 * the table-type flags are static, so every instance reads and writes the same values.
 */
public abstract class FormFragment extends Fragment {
    /**
     * Keyed by group name; the catalog case looks up entries here and in catalogEntrys with the
     * same key.
     */
    public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<>();
    public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();
    public static Form _form;
    protected ArrayList<FormWidget> _fieldGroupWidgets;
    protected List<Field> _fieldData;
    public static String _tableType;
    public Map<String, String> appMesagesMap;


    public static String _prevTableType;
    public static boolean _isDisplayLabelEnabled;

    public String _inspFormStatus;
    private int _groupIndex;
    private int _childIndex;

    /**
     * Builds one widget per child of the given field and wraps them in a field group from
     * MainActivity. Returns null when the field has no children. Each call replaces
     * _fieldGroupWidgets, and groupIndex must be a valid index into _fieldData.
     */
    private FormWidget generateFooterColumnValue(String type, Context context, Field field, int groupIndex) {

        FormWidget form = null;

        if (field.getFieldList().size() > 0) {
            int i = 0;
            int fieldSize = field.getFieldList().size();
            _fieldGroupWidgets = new ArrayList<FormWidget>();
            for (i = 0; i < fieldSize; i++) {
                // A child with no type is built as "text", and the type is written back onto the
                // Field, so later reads also see "text".
                if (field.getFieldList().get(i).getType() == null) {
                    field.getFieldList().get(i).setType("text");
                }
                switch (field.getFieldList().get(i).getType()) {
                    case "text":
                        FormWidget editText = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(editText);
                        break;
                    case "currency":
                        // Unlike the other input types, currency takes _fieldData instead of
                        // getAllFields(), a title without group context, and the child's own skip
                        // rules.
                        FormEditText editTxt = new FormEditText(_fieldData, _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getSkiprules());
                        _fieldGroupWidgets.add(editTxt);
                        break;
                    case "textarea":
                        FormWidget formEditText = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(formEditText);
                        break;
                    case "catalog":
                        JSONObject options = new JSONObject();
                        Field tempCatlogField = field.getFieldList().get(i);

                        HashMap<String, String> catalogDict = null;
                        if (catalogs == null || catalogs.get(tempCatlogField.getId()) == null) {
                            catalogDict = new HashMap<String, String>();
                        }
                        catalogDict = catalogs.get(getGroupName(tempCatlogField));
                        if (catalogDict != null) {
                            int p = 0;
                            while (p < catalogDict.size()) {

                                try {
                                    options.put("" + p, catalogDict.get(p));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                p++;
                            }
                        } else {
                            catalogDict = new HashMap<String, String>();
                            catalogDict.put("", "");
                        }
                        // The spinner always gets a non-null map; when no catalog is stored under
                        // the group name it gets a one-entry placeholder map.
                        FormSpinner spinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), catalogDict, getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules(), catalogEntrys.get(getGroupName(tempCatlogField)));
                        // Value changes on this widget are routed to updateToggles through the
                        // enclosing fragment.
                        spinner.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(spinner);
                        break;
                    case "date":

                        FormWidget formDate = new FormDate(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());

                        _fieldGroupWidgets.add(formDate);
                        break;
                    case "radio":
                        FormRadio radio = new FormRadio(field.getFieldList().get(i), _fieldData, _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), this.appMesagesMap, field.getSkiprules());
                        radio.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(radio);
                        break;
                    case "radioGroup":

                        FormRadioGroup radioGroup = new FormRadioGroup(field.getFieldList().get(i), getAllFields(), _form, context, getTitle(field), getId(field), this.appMesagesMap, field.getSkiprules());
                        radioGroup.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(radioGroup);
                        break;
                    case "checkbox":

                        FormCheckBox checkBox = MainActivity.getMainActivityInstance().getFormCheckBox(field, type, getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), this.appMesagesMap, field.getSkiprules());
                        checkBox.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(checkBox);
                        break;
                    case "numeric":

                        FormWidget numeric = new FormNumeric(getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(numeric);
                        break;
                    case "decimal":

                        FormWidget decimal = new FormNumeric(getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(decimal);
                        break;
                    case "lookup":

                        FormWidget lookup = new FormLookupSearch(getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(lookup);
                        break;
                    case "fieldGroup":
                        // A nested field group is told its position by the loop index. The
                        // section, sectiongroup, header and footer cases below pass the child's id
                        // instead, together with the child's own skip rules.
                        FormWidget nestedFieldGroup = new FormNestedFieldGroup( getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules(), i, this._groupIndex, this._childIndex, _inspFormStatus);

                        _fieldGroupWidgets.add(nestedFieldGroup);
                        break;
                    case "section":
                        FormWidget sections = new FormNestedFieldGroup( getAllFields(),_form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), this._groupIndex, this._childIndex, _inspFormStatus);

                        _fieldGroupWidgets.add(sections);
                        break;
                    case "sectiongroup":
                        FormWidget sectionGroup = new FormNestedFieldGroup( getAllFields(),_form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), this._groupIndex, this._childIndex, _inspFormStatus);

                        _fieldGroupWidgets.add(sectionGroup);
                        break;
                    case "header":
                        // Headers and footers are built only outside tables; inside any table type
                        // they produce no widget.
                        if (_tableType == null) {
                            FormWidget sectionHeader = new FormNestedFieldGroup( getAllFields(),_form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), this._groupIndex, this._childIndex, _inspFormStatus);

                            _fieldGroupWidgets.add(sectionHeader);
                        }
                        break;
                    case "footer":
                        if (_tableType == null) {
                            FormWidget sectionFooter = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), this._groupIndex, this._childIndex, _inspFormStatus);

                            _fieldGroupWidgets.add(sectionFooter);
                        }
                        break;
                    case "instruction":

                        FormWidget textView = new FormTextView(_form,getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                        _fieldGroupWidgets.add(textView);
                        break;
                    case "attachment":
                        FormWidget attachment = new FormAttachmentsView(_form,getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules(), this._inspFormStatus, this._groupIndex, this._childIndex);

                        _fieldGroupWidgets.add(attachment);
                        break;
                    case "document":
                        FormWidget document = new FormAttachmentsView(_form,getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getSkiprules(), this._inspFormStatus, this._groupIndex, this._childIndex, true);
                        _fieldGroupWidgets.add(document);
                        break;
                    case "signature":
                        // The signature widget takes the raw child id and _fieldData rather than
                        // getAllFields().
                        FormWidget signature = new FormSignatureViewInsp(_form,_fieldData, context, getTitle(field.getFieldList().get(i)), field.getFieldList().get(i).getId(), field.getFieldList().get(i).getAlias(), 4);

                        _fieldGroupWidgets.add(signature);
                        break;
                    case "url":
                        FormWidget urlView = new FormUrlView(_form,getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                        _fieldGroupWidgets.add(urlView);
                        break;

                    case "rowtitle":
                        FormWidget rowTitle = new RowTitleView(_form,getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                        _fieldGroupWidgets.add(rowTitle);
                        break;
                    case "rating":

                        FormWidget formRating = new FormRating(getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getAttrs());

                        _fieldGroupWidgets.add(formRating);
                        break;

                    case "graph":

                        FormWidget formGraph = new FormGraph(getAllFields(),_form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), this.appMesagesMap, field.getFieldList().get(i).getAttrs());
                        _fieldGroupWidgets.add(formGraph);
                        break;
                    // Unknown types add no widget, so the group can hold fewer widgets than the
                    // field has children.
                    default:
                        break;
                }
            }

            // The group label is the first intl entry's name. getLabel() must be non-null, and a
            // non-null but empty intl list throws on get(0).
            if (field.getLabel().getIntl() != null && field.getLabel().getIntl().get(0).getName() != null) {
                form = MainActivity.getMainActivityInstance().getFormFieldGroup(_form,getAllFields(), _fieldData.get(groupIndex), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets,
                        groupIndex);
            } else {
                form = MainActivity.getMainActivityInstance().getFormFieldGroup(_form,getAllFields(), _fieldData.get(groupIndex), "", context, _fieldGroupWidgets,
                        groupIndex);
            }


        }
        return form;

    }

    /**
     * Flattens _fieldData into each top-level field followed by its children, or by its instances
     * for "template" fields. In a data table, row, column and header containers are left out but
     * their children are kept. For example [row{a,b}, c] gives [a,b,c] in a data table and
     * [row,a,b,c] otherwise.
     */
    private List<Field> getAllFields() {
        List<Field> tempFields = new ArrayList<Field>();

        for (int ind = 0; ind < _fieldData.size(); ind++) {
            if (_fieldData.get(ind) != null && _fieldData.get(ind).getFieldList() != null && _fieldData.get(ind).getFieldList().size() > 0) {
                // Type checks here and below ignore case, so "DataTable" and "dataTable" behave
                // the same.
                if (_tableType != null && _tableType.equalsIgnoreCase("dataTable")) {
                    // Row, column and header containers are skipped in data tables; only their children are added
                    if (_fieldData.get(ind).getType() != null && (_fieldData.get(ind).getType().equalsIgnoreCase("row") || _fieldData.get(ind).getType().equalsIgnoreCase("column") || _fieldData.get(ind).getType().equalsIgnoreCase("header"))) {

                    } else {
                        tempFields.add(_fieldData.get(ind));
                    }
                    if (_fieldData.get(ind).getType() != null && _fieldData.get(ind).getType().equalsIgnoreCase("template")) {
                        tempFields.addAll(_fieldData.get(ind).getInstance());
                    } else {
                        tempFields.addAll(_fieldData.get(ind).getFieldList());
                    }
                } else {
                    if (_fieldData.get(ind).getType() != null && _fieldData.get(ind).getType().equalsIgnoreCase("template")) {
                        tempFields.add(_fieldData.get(ind));
                        tempFields.addAll(_fieldData.get(ind).getInstance());
                    } else {
                        tempFields.add(_fieldData.get(ind));
                        tempFields.addAll(_fieldData.get(ind).getFieldList());
                    }
                }
            } else {
                // Childless fields are still added, and a "template" field also brings its
                // instances.
                if (_fieldData.get(ind).getType() != null && _fieldData.get(ind).getType().equalsIgnoreCase("template")) {
                    tempFields.add(_fieldData.get(ind));
                    tempFields.addAll(_fieldData.get(ind).getInstance());
                } else {
                    tempFields.add(_fieldData.get(ind));
                }
            }
        }
        return tempFields;
    }

    /**
     * Collects the children of the direct "row" children of a table field. Other child types are
     * ignored even when they have children. The local _fieldData shadows the field of the same
     * name.
     */
    private List<Field> getTableRowFields(Field tableField) {
        List<Field> tempFields = new ArrayList<Field>();

        List<Field> _fieldData = tableField.getFieldList();
        for (int ind = 0; ind < _fieldData.size(); ind++) {
            if (_fieldData.get(ind) != null && _fieldData.get(ind).getFieldList() != null && _fieldData.get(ind).getFieldList().size() > 0) {
                if (_fieldData.get(ind).getType() != null && _fieldData.get(ind).getType().equalsIgnoreCase("row")) {
                    if (_fieldData.get(ind).getFieldList() != null && _fieldData.get(ind).getFieldList().size() > 0) {
                        tempFields.addAll(_fieldData.get(ind).getFieldList());
                    }
                }
            }
        }

        return tempFields;
    }

    /**
     * Returns an empty title for every field except "rowtitle" when a footer follows a data table.
     * Inside any table, labels appear only when _isDisplayLabelEnabled is set. Outside a table, a
     * missing label falls back to the parent's label found through instanceAlias. "&nbsp;" is
     * stripped from every label used.
     */
    private String getTitle(Field field) {
        String strTitle = "";
        if (field != null && field.getType() != null && !field.getType().equalsIgnoreCase("rowtitle") && _tableType != null && _tableType.equalsIgnoreCase("footer") && _prevTableType != null && _prevTableType.equalsIgnoreCase("dataTable")) {
            strTitle = "";
        } else if (field != null && field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0) {
            if (_tableType != null && !_tableType.isEmpty()) {

                if (_isDisplayLabelEnabled) {

                    strTitle = field.getLabel().getIntl().get(0).getName();
                    if (strTitle != null) {
                        strTitle = strTitle.replace("&nbsp;", "");
                    } else {
                        strTitle = "";
                    }
                } else {
                    strTitle = "";
                }

            } else {
                strTitle = field.getLabel().getIntl().get(0).getName();
                if (strTitle != null) {
                    strTitle = strTitle.replace("&nbsp;", "");
                } else if (field.getInstanceAlias() != null && !field.getInstanceAlias().isEmpty()) {
                    strTitle = getParentLabel(field.getInstanceAlias());
                    strTitle = strTitle.replace("&nbsp;", "");
                } else {
                    strTitle = "";
                }

            }
        }

        return strTitle;
    }

    /**
     * Looks up the parent field in MainActivity.allFieldsMap and returns its first label name.
     * Returns "" when the map is null, empty or lacks the alias.
     */
    private String getParentLabel(String instanceAlias) {
        String strParentLabel = "";
        if (MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0 && MainActivity.getMainActivityInstance().allFieldsMap.containsKey(instanceAlias)) {
            Field field = MainActivity.getMainActivityInstance().allFieldsMap.get(instanceAlias);
            if (field != null && field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0) != null) {
                strParentLabel = field.getLabel().getIntl().get(0).getName();
            }
        }
        return strParentLabel;
    }

    /**
     * For a row inside a data table, the title comes from the label at the same index in the first
     * top-level field's children. The index must therefore be within that list. Otherwise the
     * field's own first label is used, and inside a table it is shown only when
     * _isDisplayLabelEnabled is set.
     */
    private String getTitle(Field field, Field fieldGroup, int index) {
        String strTitle = "";
        if (_tableType != null && _tableType.equalsIgnoreCase("dataTable") && fieldGroup != null && fieldGroup != null && fieldGroup.getType() != null && fieldGroup.getType().equalsIgnoreCase("row")) {
            // Data table rows take their titles from the first row's column labels
            if (_fieldData != null && _fieldData.size() > 0 && _fieldData.get(0) != null && _fieldData.get(0).getFieldList() != null && _fieldData.get(0).getFieldList().get(index) != null && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl() != null && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().size() > 0 && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().get(0).getName() != null) {
                strTitle = _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().get(0).getName().replace("&nbsp;", "");
            } else {
                strTitle = "";
            }

        } else if (field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0) {
            if (_tableType != null && !_tableType.isEmpty()) {
                if (_isDisplayLabelEnabled) {
                    strTitle = field.getLabel().getIntl().get(0).getName().replace("&nbsp;", "");
                } else {
                    strTitle = "";
                }

            } else {
                strTitle = field.getLabel().getIntl().get(0).getName().replace("&nbsp;", "");
            }
        }
        return strTitle;
    }

    private int getId(Field field) {
        int id = field.getId();
        return id;

    }

    /**
     * Reads a whole asset file into a String, sizing the buffer from available() and filling it
     * with a single read. Bytes are decoded with the platform default charset. Returns null and
     * only logs when the asset cannot be opened or read.
     */
    public static String parseFileToString(Context context, String fileName) {
        String jsonString = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonString = new String(buffer);


        } catch (IOException ex) {
            Log.i("MakeMachine", "IOException: " + ex.getMessage());

        }
        return jsonString;

    }

    /**
     * Inner (non-static) class, so each handler keeps a reference to the fragment that created it.
     */
    class FormWidgetToggleHandler {
        public void toggle(FormWidget widget) {

            updateToggles(widget);
        }
    }

}
