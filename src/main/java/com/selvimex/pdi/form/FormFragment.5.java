package com.selvimex.pdi.form;
import android.app.Fragment;
import android.content.Context;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for form screens that turn the Field tree of a form into FormWidget views. The form, the
 * table type, the pager position and the catalog caches are static, so every instance reads and
 * writes the same values.
 */
public abstract class FormFragment extends Fragment {

    protected List<Field> _fieldData;
    public static Form _form;
    public Map<String, String> appMesagesMap;
    private int _groupIndex;
    private int _childIndex;
    public String _inspFormStatus;
    /**
     * Read on every row build. "dataTable", compared case-insensitively, builds whole rows. Any
     * other value uses pager paging. Header and footer children are built only while this is null,
     * so even an empty string hides them.
     */
    public static String _tableType;
    /**
     * Page index used to slice a row's children when the table type is not "dataTable". It must be
     * set before the row is generated.
     */
    public static int position;
    /**
     * Catalog values keyed by catalog group name. A missing entry gives the spinner a single empty
     * option, not a null map.
     */
    public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<String, HashMap<String, String>>();
    public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();
    /**
     * Replaced with a new list on each row build, so it only holds the widgets of the most
     * recently built row.
     */
    protected ArrayList<FormWidget> _fieldGroupWidgets;


    /**
     * Inner, not static, so each handler keeps its fragment and routes widget changes to that
     * fragment's updateToggles. Only radio, radioGroup, checkbox and catalog widgets get one.
     */
    class FormWidgetToggleHandler {

        public void toggle(FormWidget changedField) {
            updateToggles(changedField);
        }
    }

    /**
     * Builds the widgets for the child fields of a row or field group and wraps them in a field group.
     * In a non data table row only the fields of the current pager position are built.
     */
    private FormWidget generateRowFields(String fieldType, Context context, Field field, int fieldIndex) {
        // Stays null, and is returned as null, when the field has no children.
        FormFieldGroup formFieldGroup = null;
        int fieldGroupStart = 0;
        // The default range covers every child. It holds for data tables and for rows whose
        // per-page count is -1.
        int fieldGroupEnd = field.getFieldList().size();
        if (field.getFieldList().size() > 0) {
            // In a data table every child of a row is built and position is ignored.
            if (_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")) {
                if (field.getType().trim().equalsIgnoreCase("row")) {
                    if (field.getFieldList() != null) {
                        int totalFieldCountRow = field.getFieldList().size();
                        if (totalFieldCountRow != -1) {
                            if (totalFieldCountRow > 0) {
                                fieldGroupStart = 0;
                                fieldGroupEnd = totalFieldCountRow;
                                System.out.println("ViewPagerIndex position : " + position);
                            }
                        }
                    }
                }
            } else {
                // Paging for non data tables. With 3 fields per row and position 2, children 6, 7
                // and 8 are built (start 6, end 9).
                if (field.getType().trim().equalsIgnoreCase("row")) {
                    int totalFieldCount = getTotalFieldsInRow(field.getAlias());
                    if (totalFieldCount != -1) {
                        fieldGroupStart = totalFieldCount * position;
                        fieldGroupEnd = fieldGroupStart + totalFieldCount;
                        System.out.println("ViewPagerIndex position : " + position);
                    }
                }
            }
            // This list, not a return value, carries the child widgets into the field group built
            // at the end.
            _fieldGroupWidgets = new ArrayList<>();
            for (int groupFieldIndex = fieldGroupStart; groupFieldIndex < fieldGroupEnd; groupFieldIndex++) {
                // Stops at the real list size, so a last page with fewer children than the
                // per-page count builds only the children that exist.
                if (field.getFieldList() != null && field.getFieldList().size() > groupFieldIndex) {
                    // A switch on a null String throws NullPointerException. Untyped children are
                    // therefore set to "text" first. The model field itself is changed, so later
                    // builds also see "text".
                    if (field.getFieldList().get(groupFieldIndex).getType() == null) {
                        field.getFieldList().get(groupFieldIndex).setType("text");
                    }
                    // Matching is case-sensitive. A type not listed here adds no widget and does
                    // not fail.
                    switch (field.getFieldList().get(groupFieldIndex).getType()) {

                        case "template":
                            // A template with a real value, not "undefined", becomes a nested
                            // group. Otherwise it falls back to a plain text field, except for the
                            // "Hp" client, which gets no widget.
                            if (field.getFieldList().get(groupFieldIndex).getValue() != null && !field.getFieldList().get(groupFieldIndex).getValue().isEmpty() && !field.getFieldList().get(groupFieldIndex).getValue().equalsIgnoreCase("undefined")) {
                                FormNestedFieldGroup nestedFields = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), groupFieldIndex, _groupIndex, _childIndex, _inspFormStatus);
                                _fieldGroupWidgets.add(nestedFields);
                            } else {
                                if (!Utils.getInstance().isAClient("Hp")) {
                                    FormEditText fet = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                                    _fieldGroupWidgets.add(fet);
                                }
                            }
                            break;

                        case "rowtitle":
                            RowTitleView rowTitleView = new RowTitleView(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias());
                            _fieldGroupWidgets.add(rowTitleView);
                            break;

                        case "fieldGroup":
                            FormNestedFieldGroup nestedFields = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), groupFieldIndex, _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(nestedFields);
                            break;

                        case "radio":
                            // Unlike most cases, this gets _fieldData rather than getAllFields().
                            FormRadio frmRadio = new FormRadio(field.getFieldList().get(groupFieldIndex), _fieldData, _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), appMesagesMap, field.getSkiprules());
                            frmRadio.setToggleHandler(new FormWidgetToggleHandler());
                            _fieldGroupWidgets.add(frmRadio);
                            break;

                        case "radioGroup":
                            FormRadioGroup frmRadioGroup = new FormRadioGroup(field.getFieldList().get(groupFieldIndex), getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), appMesagesMap, field.getSkiprules());
                            frmRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
                            _fieldGroupWidgets.add(frmRadioGroup);
                            break;


                        case "checkbox":
                            FormCheckBox frmCheckbox = MainActivity.getMainActivityInstance().getFormCheckBox(field.getFieldList().get(groupFieldIndex), fieldType, getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), appMesagesMap, field.getSkiprules());
                            frmCheckbox.setToggleHandler(new FormWidgetToggleHandler());
                            _fieldGroupWidgets.add(frmCheckbox);
                            break;
                        case "text":
                            FormEditText fet = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(fet);
                            break;
                        case "textarea":
                            FormEditText fetTextarea = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(fetTextarea);
                            break;

                        case "currency":
                            // Uses _fieldData and the child's own skip rules, where the
                            // neighbouring cases pass the row's skip rules.
                            FormEditText fetCurr = new FormEditText(_fieldData, _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getSkiprules());
                            _fieldGroupWidgets.add(fetCurr);
                            break;

                        case "catalog":
                            JSONObject arr = new JSONObject();
                            Field tmpField = field.getFieldList().get(groupFieldIndex);
                            HashMap<String, String> mapDropdownValues = FormFragment.catalogs.get(tmpField.getId());
                            if (mapDropdownValues == null) {
                                mapDropdownValues = new HashMap<String, String>();
                            }
                            // The map found by group name is the one the spinner receives. The
                            // lookup by id above does not decide the result.
                            mapDropdownValues = catalogs.get(getGroupName(tmpField));
                            if (mapDropdownValues != null) {
                                for (int indx = 0; indx < mapDropdownValues.size(); indx++) {
                                    try {
                                        arr.put("" + indx, mapDropdownValues.get(indx));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A missing catalog still yields one empty key/value pair, so the
                                // spinner never receives null values. The matching catalogEntrys
                                // entry may still be null.
                                mapDropdownValues = new HashMap<String, String>();
                                mapDropdownValues.put("", "");
                            }
                            FormSpinner spinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), mapDropdownValues, getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules(),catalogEntrys.get(getGroupName(tmpField)));

                            spinner.setToggleHandler(new FormWidgetToggleHandler());
                            _fieldGroupWidgets.add(spinner);
                            break;

                        case "url":
                            FormUrlView urlView = new FormUrlView(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias());
                            _fieldGroupWidgets.add(urlView);
                            break;

                        case "document":
                            FormAttachmentsView formAttachmentView = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);
                            _fieldGroupWidgets.add(formAttachmentView);
                            break;

                        case "instruction":
                            FormTextView frmTextView = new FormTextView(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias());
                            _fieldGroupWidgets.add(frmTextView);
                            break;

                        case "attachment":
                            FormAttachmentsView formAttachmentViews = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                            _fieldGroupWidgets.add(formAttachmentViews);
                            break;

                        case "lookup":
                            FormLookupSearch formLookupSearch = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(formLookupSearch);
                            break;
                        case "decimal":
                            FormNumeric decimal = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(decimal);
                            break;
                        case "numeric":
                            FormNumeric formNumeric = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(formNumeric);
                            break;
                        case "date":
                            FormDate formDate = new FormDate(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(formDate);
                            break;
                        case "column":
                            if (field.getFieldList().get(groupFieldIndex).getFieldList() != null && field.getFieldList().get(groupFieldIndex).getFieldList().size() > 0) {
                                // Only the first child of a column is passed as the leading field.
                                // The whole child list goes with it, and fieldIndex is the row's
                                // index, not the child's.
                                FormWidget widget = getWidget(context, field.getFieldList().get(groupFieldIndex).getFieldList().get(0), fieldIndex, true, field.getFieldList().get(groupFieldIndex).getFieldList());
                                _fieldGroupWidgets.add(widget);
                            }
                            break;
                        case "signature":
                            // Passes the child's raw id, not getId(...) as the other cases do.
                            FormSignatureViewInsp formSignatureViewInsp = new FormSignatureViewInsp(_form, getAllFields(), context, getTitle(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getId(), field.getFieldList().get(groupFieldIndex).getAlias(), 4);
                            _fieldGroupWidgets.add(formSignatureViewInsp);
                            break;
                        case "graph":
                            FormGraph formGraph = new FormGraph(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getAttrs());
                            _fieldGroupWidgets.add(formGraph);
                            break;
                        case "rating":
                            FormRating formRating = new FormRating(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex), field, groupFieldIndex), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getAttrs());
                            _fieldGroupWidgets.add(formRating);
                            break;
                        case "section":
                            // Section-like groups take their id in the argument where template and
                            // fieldGroup pass the child index.
                            FormNestedFieldGroup sections = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getSkiprules(), getId(field.getFieldList().get(groupFieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(sections);
                            break;
                        case "header":
                            // Headers appear only when no table type is set at all.
                            if (_tableType == null) {
                                FormNestedFieldGroup sectionHeader = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getSkiprules(), getId(field.getFieldList().get(groupFieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                                _fieldGroupWidgets.add(sectionHeader);
                            }
                            break;
                        case "footer":
                            if (_tableType == null) {
                                FormNestedFieldGroup sectionFooter = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getSkiprules(), getId(field.getFieldList().get(groupFieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                                _fieldGroupWidgets.add(sectionFooter);
                            }
                            break;
                        case "sectiongroup":
                            FormNestedFieldGroup sectionGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(groupFieldIndex)), getId(field.getFieldList().get(groupFieldIndex)), field.getFieldList().get(groupFieldIndex).getAlias(), appMesagesMap, field.getFieldList().get(groupFieldIndex).getSkiprules(), getId(field.getFieldList().get(groupFieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(sectionGroup);
                            break;
                    }
                }
            }
            // The group title comes from the first localized label name. When there are no
            // localized names the title is empty. fieldIndex must be a valid index into
            // _fieldData, because the group is tied to that field.
            if (field.getLabel().getIntl() != null && field.getLabel().getIntl().get(0).getName() != null)
                formFieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, _fieldData, _fieldData.get(fieldIndex), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, fieldIndex);
            else
                formFieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, _fieldData, _fieldData.get(fieldIndex), "", context, _fieldGroupWidgets, fieldIndex);
        }
        return formFieldGroup;
    }


}
