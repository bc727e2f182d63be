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
 * Base fragment that turns form field definitions into widgets. Form, catalogs and paging state
 * live in static fields shared by all subclasses.
 */
public abstract class FormFragment extends Fragment {
    protected List<Field> _fieldData;
    private int _groupIndex, _childIndex;
    public String _inspFormStatus;
    public Map<String, String> appMesagesMap;
    /**
     * _form and the catalog maps are static as well and outlive any single fragment instance.
     */
    public static Form _form;
    protected ArrayList<FormWidget> _fieldGroupWidgets;
    public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<>();
    public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();


    /**
     * Inner class, so each handler keeps a reference to this fragment. Checkboxes, radios and
     * catalog spinners use it to re-run updateToggles when their value changes.
     */
    class FormWidgetToggleHandler {
        public void toggle(FormWidget widget) {
            updateToggles(widget);
        }
    }
    /**
     * position and _tableType are static, so they are shared by every FormFragment and must be set
     * before a group is generated for a given page or table.
     */
    public static int position=0;
    public static String _tableType;

    /**
     * Builds one widget per instance of the given field group (only the slice for the
     * current row page when the group is a row) and wraps them in a field group widget.
     */
    private FormWidget generateTemplateFieldGroup(String context1, Context context, Field field, int index) {
        FormFieldGroup _fieldGroupTemplateWidget = null;

        // An empty instance list builds nothing and the method returns null.
        if (field.getInstance().size() > 0) {

            int startIndex = 0;
            int totalFields = field.getInstance().size();
            int endIndex = totalFields;

            // In a data table the row is never paged: the range stays 0 to the full instance
            // count, and position is only printed.
            if (_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")) {
                if (field.getType().trim().equalsIgnoreCase("row")) {
                    if (field.getInstance() != null) {
                        totalFields = field.getInstance().size();
                        if (totalFields != -1 && totalFields > 0) {
                            int fieldsPerRow = totalFields;
                            endIndex = fieldsPerRow;
                            System.out.println("ViewPagerIndex position : " + position);
                        }
                    }
                }
            } else if (field.getType().trim().equalsIgnoreCase("row")) {
                totalFields = getTotalFieldsInRow(field.getAlias());
                // A result of -1 keeps the defaults, so every instance of the row is built at
                // once.
                if (totalFields != -1) {
                    int fieldsPerRow = totalFields;
                    // Outside a data table a row shows one page: the slice starts at fieldsPerRow
                    // * position. With 4 fields per row and position 2 this is instances 8 to 11,
                    // so the instance list must hold at least startIndex + fieldsPerRow entries or
                    // get(i) throws.
                    startIndex = fieldsPerRow * position;
                    endIndex = startIndex + fieldsPerRow;
                    System.out.println("ViewPagerIndex position : " + position);
                }
            }
            // The list is replaced on every call, so the one handed to getFormFieldGroup holds
            // only this group's widgets.
            _fieldGroupWidgets = new ArrayList<FormWidget>();
            for (int i = startIndex; i < endIndex; i++) {
                FormWidget widget = null;

                // A switch on a null String throws NullPointerException, so a missing type is
                // written back into the model as "text" before the switch.
                if (field.getInstance().get(i).getType() == null) {
                    field.getInstance().get(i).setType("text");
                }
                // Types not listed here produce no widget, so the group simply has fewer children
                // than instances.
                switch (field.getInstance().get(i).getType()) {
                    case "text":
                        // Skip rules come from the enclosing group field for most input types.
                        // Section, currency, table and the nested group types take them from the
                        // instance.
                        FormWidget wigtext = new FormEditText(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(wigtext);
                        break;

                    case "section":
                        FormWidget widget1 = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(widget1);
                        break;

                    case "currency":
                        FormEditText fcur = new FormEditText(_fieldData, _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getSkiprules());
                        _fieldGroupWidgets.add(fcur);
                        break;
                    case "rowtitle":
                        FormWidget ftxt1 = new RowTitleView(_form, getAllFields(), context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
                        _fieldGroupWidgets.add(ftxt1);
                        break;
                    case "rating":
                        FormWidget rateWidget = new FormRating(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getAttrs());
                        _fieldGroupWidgets.add(rateWidget);
                        break;
                    case "instruction":
                        FormWidget ftxt = new FormTextView(_form, getAllFields(), context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
                        _fieldGroupWidgets.add(ftxt);
                        break;
                    case "url":
                        FormWidget furl = new FormUrlView(_form, getAllFields(), context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
                        _fieldGroupWidgets.add(furl);
                        break;
                    case "graph":
                        widget = new FormGraph(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getAttrs());
                        _fieldGroupWidgets.add(widget);
                        break;
                    case "numeric":
                        // Numeric and decimal both map to FormNumeric with the same arguments.
                        FormWidget fnum = new FormNumeric(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(fnum);
                        break;
                    case "decimal":
                        FormWidget fdecimal = new FormNumeric(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(fdecimal);
                        break;
                    case "signature":
                        FormWidget ftxt2 = new FormSignatureViewInsp(_form, _fieldData, context, getTitle(field.getInstance().get(i)), field.getInstance().get(i).getId(), field.getInstance().get(i).getAlias(), 4);
                        _fieldGroupWidgets.add(ftxt2);
                        break;
                    case "textarea":
                        FormEditText fedit = new FormEditText(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(fedit);
                        break;
                    case "table":
                        FormTableView table = new FormTableView(_fieldData, _form, context, field.getInstance().get(i), getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(table);
                        break;

                    case "checkbox":
                        // The checkbox is built through the running MainActivity, which must
                        // already exist when the group is generated.
                        FormCheckBox fcheckbox = MainActivity.getMainActivityInstance().getFormCheckBox(field.getInstance().get(i), context1, getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap, field.getSkiprules());
                        fcheckbox.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(fcheckbox);
                        break;

                    case "radio":
                        FormRadio radio = new FormRadio(field.getInstance().get(i), _fieldData, _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), appMesagesMap, field.getSkiprules());
                        radio.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(radio);
                        break;
                    case "radioGroup":
                        FormRadioGroup frGroup = new FormRadioGroup(field.getInstance().get(i), getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap, field.getSkiprules());
                        frGroup.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(frGroup);
                        break;
                    case "header":
                        // Headers are only built when _tableType is null. Any table type, even an
                        // empty string, leaves them out.
                        if (_tableType == null) {
                            FormWidget widgetH = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(widgetH);
                        }
                        break;
                    case "footer":
                        if (_tableType == null) {
                            FormWidget widgetF = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(widgetF);
                        }
                        break;
                    case "date":
                        FormWidget fdate = new FormDate(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(fdate);
                        break;
                    case "document":
                        FormWidget ftxt3 = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);
                        _fieldGroupWidgets.add(ftxt3);
                        break;
                    case "sectiongroup":
                        FormWidget fgroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(fgroup);
                        break;

                    case "catalog":


                        JSONObject items = new JSONObject();
                        Field subField = field.getInstance().get(i);
                        HashMap<String, String> itemNames = null;
                        if (catalogs != null && catalogs.get(subField.getId()) != null) {
                            itemNames = catalogs.get(subField.getId());
                        } else itemNames = new HashMap<>();

                        itemNames = catalogs.get(getGroupName(subField));
                        if (itemNames != null) {
                            for (int j = 0; j < itemNames.size(); j++) {

                                try {
                                    items.put(j + "", itemNames.get(j));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            itemNames = new HashMap<>();
                            itemNames.put("", "");
                        }

                        // catalogEntrys has no entry for an unknown group, so the spinner may
                        // receive null entries.
                        final FormSpinner fspinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), itemNames,
                                getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules(), catalogEntrys.get(getGroupName(subField)));
                        fspinner.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(fspinner);
                        break;

                    case "lookup":


                        FormWidget flookup = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(flookup);
                        break;


                    case "fieldGroup":
                        // fieldGroup and template pass the loop index i where section, header and
                        // footer pass the instance id.
                        FormWidget fieldgroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i),
                                getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap,
                                field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(fieldgroup);
                        break;
                    case "template":
                        // A template reads the value of the enclosing group field, not the
                        // instance. Only a non-empty value other than "undefined" makes it a
                        // nested group.
                        if ((field.getValue() != null && !field.getValue().isEmpty() && !field.getValue().equalsIgnoreCase("undefined"))) {
                            FormWidget fieldgroup_template = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i),
                                    getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap,
                                    field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(fieldgroup_template);
                        } else {
                            // Without a usable template value a plain text box is shown, except
                            // for the "Hp" client, where no widget is added.
                            if (!Utils.getInstance().isAClient("Hp")) {
                                FormWidget wigtext2 = new FormEditText(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                                _fieldGroupWidgets.add(wigtext2);
                            }
                        }
                        break;
                    case "attachment":
                        FormWidget fattachment = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                        _fieldGroupWidgets.add(fattachment);
                        break;

                    case "column":

                        if (field.getInstance().get(i).getFieldList() != null && field.getInstance().get(i).getFieldList().size() > 0) {
                            // A column becomes the widget for the first field in its list, built
                            // by getWidget with the whole list. An empty or null list adds
                            // nothing.
                            FormWidget column = getWidget(context, field.getInstance().get(i).getFieldList().get(0), index, true, field.getInstance().get(i).getFieldList());
                            _fieldGroupWidgets.add(column);
                        }
                        break;
                }
            }

            // The caption comes from the first intl entry, so a non-null intl list must have at
            // least one entry. Template groups always get an empty caption.
            if (field.getLabel().getIntl() != null && field.getLabel().getIntl().get(0).getName() != null && field.getType() != null && !field.getType().equalsIgnoreCase("template")) {

                // index must be a valid position in _fieldData, because its entry is passed as the
                // group's field.
                _fieldGroupTemplateWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, index);
            } else {
                _fieldGroupTemplateWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), "", context, _fieldGroupWidgets, index);
            }
        }
        return _fieldGroupTemplateWidget;
    }
}
