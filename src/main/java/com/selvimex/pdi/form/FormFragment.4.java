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

public abstract class FormFragment extends Fragment {

    protected List<Field> _fieldData;

    /**
     * Static fields are shared by every FormFragment instance. Setting position or _tableType for
     * one fragment changes how every other fragment pages its rows.
     */
    public static int position;
    public static String _tableType;
    public static Form _form;

    /**
     * Catalog maps are keyed by group name, see getGroupName, and are shared across all fragments.
     */
    public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<String, HashMap<String, String>>();
    /**
     * Cached catalog entries, also keyed by group name. Read when building catalog spinners.
     */
    public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<String, List<CatalogEntryCaches>>();

    public Map<String, String> appMesagesMap;
    public String _inspFormStatus;
    protected ArrayList<FormWidget> _fieldGroupWidgets;
    private int _groupIndex;
    private int _childIndex;

    /**
     * Inner class, so each handler is bound to the fragment that created it. Toggles from its
     * widgets run updateToggles on that fragment.
     */
    class FormWidgetToggleHandler {
        public void toggle(FormWidget widget) {
            updateToggles(widget);
        }
    }

    /**
     * Generate a field group.
     */
    private FormWidget generateFieldGroup(String tableType, Context context, Field field, int index) {
        // Builds the widgets for one field group. Which children are rendered depends on the
        // static _tableType and position.
        FormFieldGroup formFieldGroup = null;

        if (field.getFieldList().size() > 0) {
            int fieldCount = 0;
            int totalFieldCount = field.getFieldList().size();

            // In dataTable mode every child of a row is rendered, and position is ignored. In any
            // other mode, including a non-null table type other than dataTable, a row is cut into
            // pages of getTotalFieldsInRow fields each.
            if(_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")){
                if (field.getType().trim().equalsIgnoreCase("row")) {
                    if (field.getFieldList() != null) {
                        totalFieldCount = field.getFieldList().size();
                        if (totalFieldCount != -1 && totalFieldCount > 0) {
                            fieldCount = 0;
                            totalFieldCount = totalFieldCount;
							System.out.println("ViewPagerIndex position : "+ position);
                        }
                    }
                }
            }else {
                // Get the number of fields of the row, and create a group for the fields found for that row,
                // then, just display the number of fields of the row type.
                if (field.getType().trim().equalsIgnoreCase("row")) {
                    int fieldsInRow = getTotalFieldsInRow(field.getAlias());
                    if (fieldsInRow != -1) {
                        // Paging by page index: with 3 fields per row and position 2, fieldCount
                        // is 6 and totalFieldCount is 9, so only children 6 to 8 are rendered.
                        // When the row size is -1, the whole child list is used.
                        fieldCount = fieldsInRow * FormFragment.position;
                        totalFieldCount = fieldCount + fieldsInRow;
						System.out.println("ViewPagerIndex position : "+ position);
                    }
                }
            }

            // A group is made up of different widgets
            _fieldGroupWidgets = new ArrayList<FormWidget>();

            // Iterate over every field of the field group and create the proper widget depending on the type
            for (int i = fieldCount; i < totalFieldCount; i++) {
				// The paged range can run past the end of the child list, for example on the last
				// page or when the row size exceeds the list. Indices beyond the list are skipped,
				// so a short page just gets fewer widgets.
				if (field.getFieldList()!=null&&field.getFieldList().size()>i) {
					// A switch on a null String throws NullPointerException. A missing type
					// therefore defaults to "text", and this writes into the model field, so later
					// passes see "text" too.
					if (field.getFieldList().get(i).getType()==null) {
						field.getFieldList().get(i).setType("text");
					}
                    FormWidget widget = null;
                    // A type not listed here produces no widget, and that index is silently
                    // skipped.
                    switch (field.getFieldList().get(i).getType()) {
                        case "text": {
                            widget = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "numeric": {
                            widget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "decimal": {
                            widget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "attachment": {
                            widget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "radio": {
                            FormRadio formRadio = new FormRadio(field.getFieldList().get(i), _fieldData, _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules());
                            // The handler lets a change in this radio reach updateToggles on this
                            // fragment.
                            formRadio.setToggleHandler(new FormWidgetToggleHandler());
                            widget = formRadio;
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "radioGroup": {
                            FormRadioGroup formRadioGroup = new FormRadioGroup(field.getFieldList().get(i), getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules());
                            formRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
                            widget = formRadioGroup;
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "section": {
                            widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

						case "sectiongroup": {
							widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), _groupIndex, _childIndex, _inspFormStatus);
							_fieldGroupWidgets.add(widget);
						}
						break;

						case "header": {
							// Headers and footers are built only when no table type is set at all.
							// Any non-null _tableType drops them, even outside dataTable mode.
							if (_tableType == null) {
								widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), _groupIndex, _childIndex, _inspFormStatus);
								_fieldGroupWidgets.add(widget);
							}
						}
						break;

						case "footer": {
							if (_tableType == null) {
								widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getSkiprules(), getId(field.getFieldList().get(i)), _groupIndex, _childIndex, _inspFormStatus);
								_fieldGroupWidgets.add(widget);
							}
						}
						break;

                        //FormCheckBox
                        case "checkbox": {
                            // The checkbox is built through the main activity instance, so that
                            // instance must exist when the group is built.
                            FormCheckBox formCheckBox = MainActivity.getMainActivityInstance().getFormCheckBox(field.getFieldList().get(i), tableType, getAllFields(), _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules());
                            formCheckBox.setToggleHandler(new FormWidgetToggleHandler());
                            widget = formCheckBox;
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "url": {
                            widget = new FormUrlView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "instruction":{
                            widget = new FormTextView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "textarea": {
                            widget = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "column": {
                            // A column renders only its first child, but getWidget receives the
                            // whole child list. A column with no children adds no widget.
                            if (field.getFieldList().get(i).getFieldList() != null) {
								if (field.getFieldList().get(i).getFieldList() != null && field.getFieldList().get(i).getFieldList().size() > 0) {
									widget = getWidget(context, field.getFieldList().get(i).getFieldList().get(0), index, true, field.getFieldList().get(i).getFieldList());
									_fieldGroupWidgets.add(widget);
								}
                            }
                        }
                        break;

                        //FormCatalog
                        case "catalog": {
                            JSONObject options = new JSONObject();
                            Field catalogField = field.getFieldList().get(i);
							HashMap<String, String> catalogMap = null;
							if (catalogs!=null&&catalogs.get(catalogField.getId())!=null) {
								catalogMap = catalogs.get(catalogField.getId());
							}else{
								catalogMap = new HashMap<String, String>();
							}
                            String strName = getGroupName(catalogField);
                            catalogMap = catalogs.get(strName);
                            if (catalogMap != null) {
                                for (int j = 0; j < catalogMap.size(); j++) {
                                    try {
                                        options.put("" + j, catalogMap.get(j));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // With no catalog under the group name, the spinner gets a map
                                // with one empty entry instead of an empty map.
                                catalogMap = new HashMap<String, String>();
                                catalogMap.put("", "");
                            }
                            // Catalog entries are looked up by group name, the same key as
                            // catalogMap above. The value is null when nothing is cached under
                            // that name.
                            FormSpinner formSpinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), catalogMap, getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules(), catalogEntrys.get(getGroupName(catalogField)));
                            formSpinner.setToggleHandler(new FormWidgetToggleHandler());
                            widget = formSpinner;
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "rowtitle": {
                            widget = new RowTitleView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "lookup": {
                            widget = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "currency": {
                            widget = new FormEditText(_fieldData, _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "date": {
                            widget = new FormDate(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        //FormDocument
                        case "document": {
                            widget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "signature": {
                            widget = new FormSignatureViewInsp(_form, getAllFields(), context, getTitle(field.getFieldList().get(i)), field.getFieldList().get(i).getId(), field.getFieldList().get(i).getAlias(), 4);
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        //FormNestedFieldGroup
                        case "fieldGroup": {
                            // The loop index i is passed where section cases pass the child's id.
                            widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "template": {
                            // A template with a real value, meaning not null, not empty and not
                            // "undefined" in any case, becomes a nested group. Otherwise it falls
                            // back to a plain text input, except when isAClient("Hp") is true, in
                            // which case no widget is added.
                            if (field.getFieldList().get(i).getValue()!=null&&!field.getFieldList().get(i).getValue().isEmpty() && !field.getFieldList().get(i).getValue().equalsIgnoreCase("undefined")) {
								widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
								_fieldGroupWidgets.add(widget);
							} else {
								if (!Utils.getInstance().isAClient("Hp")) {
									widget = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getSkiprules());
									_fieldGroupWidgets.add(widget);
								}
							}
                        }
                        break;

                        case "rating": {
                            widget = new FormRating(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getAttrs());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;

                        case "graph": {
                            widget = new FormGraph(getAllFields(), _form, context, getTitle(field.getFieldList().get(i), field, i), getId(field.getFieldList().get(i)), field.getFieldList().get(i).getAlias(), appMesagesMap, field.getFieldList().get(i).getAttrs());
                            _fieldGroupWidgets.add(widget);
                        }
                        break;
                    }
                }
            }
			// Add the field to the group
			if (field.getLabel().getIntl() != null && field.getLabel().getIntl().get(0).getName() != null) {
				// index must be a valid position in _fieldData, or get throws. The group title is
				// the first localized label name, or an empty title when none is available.
				formFieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, _fieldData, _fieldData.get(index), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, index);
			} else {
				formFieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, _fieldData, _fieldData.get(index), "", context, _fieldGroupWidgets, index);
			}

        }

        // Null when the field has no children. Otherwise a group, which may hold no widgets if
        // every child was skipped.
        return formFieldGroup;
    }
}
