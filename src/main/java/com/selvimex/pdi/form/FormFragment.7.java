package com.selvimex.pdi.form;
import android.app.Fragment;
import android.content.Context;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Intl;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment that turns form field definitions into FormWidget views. The form, page position,
 * table type and catalog caches are static, so every instance reads and writes the same values.
 */
public abstract class FormFragment extends Fragment {
    protected ArrayList<FormWidget> _fieldGroupWidgets;
    protected List<Field> _fieldData;
    public static Form _form;

    private int _groupIndex = 0;
    /**
     * Page index read when a row is sliced. It is static, so whichever value is current when a row
     * is built decides which slice is taken.
     */
    public static int position = 0;
    private int _childIndex = 0;
    /**
     * Compared case-insensitively with "dataTable" to choose row slicing, and checked against null
     * to decide whether headers and footers render. An empty string sits between the two: headers
     * and footers are skipped, but rows are sliced as if outside a table.
     */
    public static String _tableType = null;
    /**
     * Catalog display maps keyed by group name. catalogEntrys uses the same key, so a spinner gets
     * its entries only if both maps were filled for that group.
     */
    public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<>();
    public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();
    public String _inspFormStatus;
    public Map<String,String> appMesagesMap;

    /**
     * Being an inner class, each handler keeps a reference to this fragment. It forwards toggles
     * from spinners, radio groups, radios and checkboxes to this fragment's updateToggles.
     */
    class FormWidgetToggleHandler {
        public void toggle(FormWidget widget) {
            updateToggles(widget);
        }
    }

    /* if the field is of type 'template' the method below is called to render the field information */
    private FormWidget generateTemplateFieldGroupHP(String _parentAlias, Context c, Field _field_data, int _index) {
        // Returns null when the field has no instances; otherwise returns a group holding the
        // widgets built here. _field_data and its instance list must be non-null, because size()
        // is read before any other check.
        FormFieldGroup fieldGroup = null;

        if (_field_data.getInstance().size() > 0) {
            int j = 0;
            int n = 0;
            // Inside a data table, every row starts at instance index 0 regardless of page
            // position.
            if (_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")) {
                if (_field_data.getType().trim().equalsIgnoreCase("row") && _field_data.getInstance() != null) {
                    int mSize = _field_data.getInstance().size();
                    if (mSize != -1 && mSize > 0) {
                        j = 0;
                        System.out.println("ViewPagerIndex position : " + FormFragment.position);
                    }
                }
            } else {
                // Outside a table, rows are sliced by page. With 3 fields per row and position 2,
                // the start index is 3 * 2 = 6. A size of -1 leaves the start at 0.
                if (_field_data.getType().trim().equalsIgnoreCase("row")) {
                    int mSize = getTotalFieldsInRow(_field_data.getAlias());
                    if (mSize != -1) {
                        j = mSize * FormFragment.position;
                        int rowEnd = j + mSize;
                        System.out.println("ViewPagerIndex position : " + FormFragment.position);
                    }
                }
            }

            // Replaced on every call, so this field only ever holds the widget list of the most
            // recent group.
            _fieldGroupWidgets = new ArrayList<>();


            // These named values build a fixed layout from instance positions instead of from
            // field types. Each list must be long enough for every index used below, or get()
            // throws IndexOutOfBoundsException.
            if (_field_data != null && _field_data.getValue() != null) {
                if (_field_data.getValue().equalsIgnoreCase("seEnvironmental")) {

                    // The row fields of the first instance need at least six entries, since index
                    // 5 becomes the edit text.
                    List<Field> _fieldDataTabel = getTableRowFields((Field) _field_data.getInstance().get(0));

                    FormWidget formSECameraText = new FormSECameraStaticView(_form, _fieldDataTabel, c,
                            "", _field_data.getAlias(), 0, 4);
                    _fieldGroupWidgets.add(formSECameraText);

                    FormWidget fieldArr = new FormEditText(_fieldDataTabel, _form, c, getTitle(_fieldDataTabel.get(5)), getId(_fieldDataTabel.get(5)),
                            _fieldDataTabel.get(5).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(fieldArr);


                }
                else if (_field_data.getValue().equalsIgnoreCase("seVibrationMeter")) {
                    // Needs at least two instances: the first feeds the graph and the second
                    // supplies row fields. Indices 7 and 8 of those row fields are read, so there
                    // must be at least nine.
                    List<Field> _fieldDataTabel = getTableRowFields((Field) _field_data.getInstance().get(1));

                    FormWidget formGraph = new FormGraph(_field_data.getInstance(), _form, c, getTitle((Field) _field_data.getInstance().get(0)), getId((Field) _field_data.getInstance().get(0)),
                            ((Field) _field_data.getInstance().get(0)).getAlias(), appMesagesMap, ((Field) _field_data.getInstance().get(0)).getAttrs());
                    _fieldGroupWidgets.add(formGraph);

                    // The non-breaking spaces in the title stop it from wrapping between words.
                    FormWidget formVibrText = new FormSEVibrationStaticView(_form, _fieldDataTabel, c,
                            "", _field_data.getAlias(), 0, 6,"Smart\u00A0Edge\u00A0–\u00A0Vibration\u00A0Meter");
                    _fieldGroupWidgets.add(formVibrText);

                    FormWidget edtTxt = new FormEditText(_fieldDataTabel, _form, c, getTitle(_fieldDataTabel.get(7)), getId(_fieldDataTabel.get(7)),
                            _fieldDataTabel.get(7).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(edtTxt);

                    FormWidget fieldLocation = new FormEditText(_fieldDataTabel, _form, c, getTitle(_fieldDataTabel.get(8)), getId(_fieldDataTabel.get(8)),
                            _fieldDataTabel.get(8).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(fieldLocation);

                }
                else if (_field_data.getValue().equalsIgnoreCase("seNoiseMeter")) {

                    // Reads instances 0, 1, 5 and 6 directly, so at least seven instances are
                    // needed.
                    FormWidget formGraph = new FormEditText(_field_data.getInstance(), _form, c, getTitle((Field) _field_data.getInstance().get(0)), getId((Field) _field_data.getInstance().get(0)),
                            ((Field) _field_data.getInstance().get(0)).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(formGraph);

                    FormWidget formGraphNoiseMet = new FormGraph(_field_data.getInstance(), _form, c, getTitle((Field) _field_data.getInstance().get(1)), getId((Field) _field_data.getInstance().get(1)),
                            ((Field) _field_data.getInstance().get(1)).getAlias(), appMesagesMap, ((Field) _field_data.getInstance().get(1)).getAttrs());
                    _fieldGroupWidgets.add(formGraphNoiseMet);

                    FormWidget formSEVibText = new FormSEVibrationStaticView(_form, _field_data.getInstance(), c,
                            "", _field_data.getAlias(), 2, 4,"Smart\u00A0Edge\u00A0–\u00A0Noise\u00A0Meter");
                    _fieldGroupWidgets.add(formSEVibText);

                    FormWidget noiseReadingLocation = new FormEditText(_field_data.getInstance(), _form, c, getTitle((Field) _field_data.getInstance().get(5)), getId((Field) _field_data.getInstance().get(5)),
                            ((Field) _field_data.getInstance().get(5)).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(noiseReadingLocation);

                    FormWidget edtTxt = new FormEditText(_field_data.getInstance(), _form, c, getTitle((Field) _field_data.getInstance().get(6)), getId((Field) _field_data.getInstance().get(6)),
                            ((Field) _field_data.getInstance().get(6)).getAlias(), appMesagesMap, _field_data.getSkiprules());
                    _fieldGroupWidgets.add(edtTxt);


                }


            }


            for (int i = j; i < n; i++) {
                // A null type is written back to the Field as "text". This stops the switch below
                // from throwing NullPointerException on a null string, and any later read of this
                // field sees the same default.
                if(((Field) _field_data.getInstance().get(i)).getType() == null){
                   ((Field) _field_data.getInstance().get(i)).setType("text");
                }
                switch (((Field) _field_data.getInstance().get(i)).getType()) {
                    case "catalog":
                        JSONObject catalogItems = new JSONObject();
                        Field catalog = (Field) _field_data.getInstance().get(i);

                        // Both this lookup and the catalogEntrys lookup below use the field's
                        // group name as the key. A missing catalog falls back to a map with one
                        // blank entry, so the spinner always receives a non-null map. The entry
                        // list from catalogEntrys is passed as found and may be null.
                        HashMap<String, String> items = catalogs.get(getGroupName(catalog));
                        if (items != null) {
                            for (int z = 0; z < items.size(); z++) {
                                try {
                                    catalogItems.put("" + z, items.get(z));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            items = new HashMap<>();
                            items.put("", "");
                        }





                        // The toggle handler is attached after construction, so a selection change
                        // re-runs updateToggles on this fragment.
                        FormWidget formSpinner = new FormSpinner(getAllFields(), _form, c,
                                getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                items, getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap
                                , _field_data.getSkiprules(),catalogEntrys.get(getGroupName(catalog)));

                        ((FormSpinner)formSpinner).setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formSpinner);

                        break;
                    case "text":
                        FormWidget edtText = new FormEditText(getAllFields(), _form, c,
                                getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(edtText);
                        break;
                    case "currency":
                        FormEditText ftText = new FormEditText(_fieldData, _form, c, getTitle((Field) _field_data.getInstance().get(i)), getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, ((Field) _field_data.getInstance().get(i)).getSkiprules());
                        _fieldGroupWidgets.add(ftText);
                        break;
                    case "table":
                       FormWidget formTable = new FormTableView(_fieldData, _form, c, (Field) _field_data.getInstance().get(i), getTitle((Field) _field_data.getInstance().get(i)),
                               getId((Field) _field_data.getInstance().get(i)), appMesagesMap, ((Field) _field_data.getInstance().get(i)).getSkiprules(),getId((Field) _field_data.getInstance().get(i)), _groupIndex,_childIndex,_inspFormStatus);
                            _fieldGroupWidgets.add(formTable);
                    case "radioGroup":
                        FormWidget formRadioGroup = new FormRadioGroup((Field) _field_data.getInstance().get(i), getAllFields(), _form, c,
                                getTitle((Field) _field_data.getInstance().get(i)), getId((Field) _field_data.getInstance().get(i)), appMesagesMap, _field_data.getSkiprules());

                        ((FormRadioGroup)formRadioGroup).setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formRadioGroup);
                        break;
                    case "radio":

                            FormWidget formRadio = new FormRadio((Field) _field_data.getInstance().get(i), _fieldData, _form, c,
                                    getTitle((Field) _field_data.getInstance().get(i), _field_data, i), getId((Field) _field_data.getInstance().get(i)), appMesagesMap, _field_data.getSkiprules());
                            ((FormRadio)formRadio).setToggleHandler(new FormWidgetToggleHandler());
                            _fieldGroupWidgets.add(formRadio);
                        break;
                    case "date": {
                        FormWidget formDate1 = new FormDate(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(formDate1);
                        break;
                    }
                    case "url":
                        FormWidget formUrl = new FormUrlView(_form, getAllFields(), c, getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)), ((Field) _field_data.getInstance().get(i)).getAlias());
                        _fieldGroupWidgets.add(formUrl);
                        break;
                    case "column":

                        // Only the first field of a column is passed as the widget's field,
                        // together with the whole list. A null or empty list adds nothing.
                        if ((((Field) _field_data.getInstance().get(i)).getFieldList() != null) && (((Field) _field_data.getInstance().get(i)).getFieldList().size() > 0)) {
                            FormWidget formWidget = getWidget(c, (Field) ((Field) _field_data.getInstance().get(i)).getFieldList().get(0), _index, true, ((Field) _field_data.getInstance().get(i)).getFieldList());

                            _fieldGroupWidgets.add(formWidget);
                        }

                    break;
                    case "textarea":
                        FormWidget formTextArea = new FormEditText(getAllFields(), _form, c,
                                getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(formTextArea);
                        break;
                    case "checkbox":
                        FormWidget formCheckBox = MainActivity.getMainActivityInstance().getFormCheckBox((Field) _field_data.getInstance().get(i), _parentAlias, getAllFields(), _form, c,
                                getTitle((Field) _field_data.getInstance().get(i)), getId((Field) _field_data.getInstance().get(i)), appMesagesMap, _field_data.getSkiprules());

                        ((FormCheckBox)formCheckBox).setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formCheckBox);
                        break;
                    case "instruction":
                        FormWidget formTextView = new FormTextView(_form, getAllFields(), c, getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)), ((Field) _field_data.getInstance().get(i)).getAlias());
                        _fieldGroupWidgets.add(formTextView);
                        break;
                    case "document":
                        FormWidget formAttachments = new FormAttachmentsView(_form, getAllFields(), c, getTitle((Field) _field_data.getInstance().get(i)),
                                getId((Field) _field_data.getInstance().get(i)), ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, _field_data.getSkiprules(),_inspFormStatus, _groupIndex, _childIndex, true);
                            _fieldGroupWidgets.add(formAttachments);
                        break;
                    case "rowtitle":
                        FormWidget formrowtitle = new RowTitleView(_form, getAllFields(), c, getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)), ((Field) _field_data.getInstance().get(i)).getAlias());
                        _fieldGroupWidgets.add(formrowtitle);
                        break;
                    case "attachment":
                        FormWidget formAttachament = new FormAttachmentsView(_form, getAllFields(), c, getTitle((Field) _field_data.getInstance().get(i)),
                                getId((Field) _field_data.getInstance().get(i)), ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, _field_data.getSkiprules(),_inspFormStatus, _groupIndex, _childIndex);
                        _fieldGroupWidgets.add(formAttachament);
                        break;
                    case "numeric":
                        FormWidget formNumeric = new FormNumeric(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(formNumeric);
                        break;
                    // Decimal fields use the same FormNumeric widget as numeric ones.
                    case "decimal":
                        FormWidget formDecimal = new FormNumeric(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(formDecimal);
                        break;
                    case "lookup":
                        FormWidget formLookup = new FormLookupSearch(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, _field_data.getSkiprules());
                        _fieldGroupWidgets.add(formLookup);
                        break;
                    case "signature":
                        FormWidget formSignatureWid = new FormSignatureViewInsp(_form, _fieldData, c, getTitle((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getId(), ((Field) _field_data.getInstance().get(i)).getAlias(), 4);
                        _fieldGroupWidgets.add(formSignatureWid);
                        break;
                    case "fieldGroup":
                        FormWidget nestedFieldGroup = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, _field_data.getSkiprules(), i, _groupIndex, _childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(nestedFieldGroup);
                        break;
                    case "template":
                        // A template with a real value (not empty and not "undefined") renders as
                        // a nested group. Otherwise it falls back to a plain edit text, except
                        // when the client check in Utils is true, in which case nothing is added.
                        if (_field_data.getValue() != null && !_field_data.getValue().isEmpty() && !_field_data.getValue().equalsIgnoreCase("undefined")) {
                            FormWidget nestedFiGrpTemplate = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                    getId((Field) _field_data.getInstance().get(i)),
                                    ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, _field_data.getSkiprules(), i, _groupIndex, _childIndex,_inspFormStatus);
                            _fieldGroupWidgets.add(nestedFiGrpTemplate);
                        } else if (!Utils.getInstance().isAClient("Hp")) {
                            FormWidget widgettext = new FormEditText(getAllFields(), _form, c,
                                    getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                    getId((Field) _field_data.getInstance().get(i)),
                                    ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, _field_data.getSkiprules());
                            _fieldGroupWidgets.add(widgettext);
                        }
                        break;
                    case "sectiongroup":
                        FormWidget secGroup = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i)),
                                getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, ((Field) _field_data.getInstance().get(i)).getSkiprules(),getId((Field) _field_data.getInstance().get(i)), _groupIndex, _childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(secGroup);
                        break;
                    case "header":
                        // Headers and footers render only when no table type is set at all.
                        if (_tableType == null) {
                            FormWidget nestFiGrp = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i)),
                                    getId((Field) _field_data.getInstance().get(i)),
                                    ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, ((Field) _field_data.getInstance().get(i)).getSkiprules(),getId((Field) _field_data.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(nestFiGrp);
                        }
                        break;
                    case "footer":
                        if (_tableType == null) {
                            FormWidget nestedGrp = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i)),
                                    getId((Field) _field_data.getInstance().get(i)),
                                    ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, ((Field) _field_data.getInstance().get(i)).getSkiprules(),getId((Field) _field_data.getInstance().get(i)), _groupIndex, _childIndex,_inspFormStatus);
                            _fieldGroupWidgets.add(nestedGrp);
                        }
                        break;
                    case "section":
                        FormWidget getsections = new FormNestedFieldGroup(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i)),
                                getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, ((Field) _field_data.getInstance().get(i)).getSkiprules(),getId((Field) _field_data.getInstance().get(i)), _groupIndex, _childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(getsections);
                        break;
                    case "rating":
                        FormWidget getRating = new FormRating(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, ((Field) _field_data.getInstance().get(i)).getAttrs());
                        _fieldGroupWidgets.add(getRating);
                        break;
                    case "graph":
                        FormWidget formGraphs = new FormGraph(getAllFields(), _form, c, getTitle((Field) _field_data.getInstance().get(i), _field_data, i),
                                getId((Field) _field_data.getInstance().get(i)),
                                ((Field) _field_data.getInstance().get(i)).getAlias(), appMesagesMap, ((Field) _field_data.getInstance().get(i)).getAttrs());
                        _fieldGroupWidgets.add(formGraphs);
                        break;
                    // Unknown types add no widget and raise no error.
                    default:
                        break;

                }
            }

            // Templates and fields without a label name get an empty group title
            if ((_field_data.getLabel().getIntl() != null) && (((Intl) _field_data.getLabel().getIntl().get(0)).getName() != null)
                    && _field_data.getType() != null && !_field_data.getType().equalsIgnoreCase("template")) {
                // The label needs a non-null Intl list with at least one entry, since entry 0 is
                // read once the list is non-null. The group's field comes from _fieldData at
                // _index, not from _field_data, so _index must be valid for that list.
                fieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(_index), ((Intl) _field_data.getLabel().getIntl().get(0)).getName(), c, _fieldGroupWidgets, _index);
            } else {
                fieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(_index), "", c, _fieldGroupWidgets, _index);
            }
        }

        // Null only when the instance list was empty.
        return fieldGroup;
    }
}
