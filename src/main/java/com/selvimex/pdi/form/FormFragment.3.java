package com.selvimex.pdi.form;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment that turns form Field definitions into FormWidget views. _form, _tableType,
 * catalogs and catalogEntrys are static, so every instance shares them and setting one affects all
 * fragments.
 */
public abstract class FormFragment extends Fragment {
    /**
     * Widgets looked up by the names in a widget's toggle lists; updateToggles skips names that
     * are missing here.
     */
    protected Map<String, FormWidget> _map;
    protected List<Field> _fieldData;
    protected Context _context;
    public static  Form _form;
    /**
     * When non-null, header and footer fields produce no widget.
     */
    public static String _tableType;
    public String _inspFormStatus;
    public Map<String,String> appMesagesMap;
    private int _groupIndex;
    private int _childIndex;
    /**
     * Catalog items and entries are keyed by getGroupName(field). A missing key gives the spinner
     * an empty item map, while the entry list is passed as whatever this map returns.
     */
    public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<>();
    public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();
    /**
     * One shared params instance; changing it affects every view that uses it.
     */
    public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // Builds a header with the section group and section names of the given field, or null if the field is not found.
    private View getHeadingLayout(int fieldID){
        LinearLayout headLayout= new LinearLayout(_context);
        String sectionGroupName = null;
        String sectionName=null;
        int grpIndex = -1;
        int secIndex = -1;

        // This call is outside the try, so a null _form throws out of the method instead of
        // returning null.
        List<SectionGroup> sectionGroups = _form.getSectionGroups();
        try {
        if (sectionGroups != null && sectionGroups.size() > 0) {
            // The label breaks out of all three loops, so the first field with this id wins,
            // searching groups in order and then sections in order.
            outerloop:
            for (int grp = 0; grp < sectionGroups.size(); grp++) {
                List<Section> sections = sectionGroups.get(grp).getSections();
                for (int sec = 0; sec < sections.size(); sec++) {
                    List<Field> fields = sections.get(sec).getFields();
                    for (int fld = 0; fld < fields.size(); fld++) {
                        if (fields.get(fld).getId() == fieldID) {
                            grpIndex = grp;
                            secIndex = sec;
                            break outerloop;
                        }
                    }
                }
            }

        }
        // The indices are always set together; -1 means the field was not found.
        if(grpIndex !=-1 && secIndex !=-1){
            // Only the first localized label entry is used. A null label or an empty intl list
            // throws, and the catch below turns that into a null return.
            sectionGroupName = (sectionGroups.get(grpIndex).getLabel().getIntl().get(0)).getName();
            sectionName = (sectionGroups.get(grpIndex).getSections().get(secIndex).getLabel().getIntl().get(0)).getName();

            headLayout.setOrientation(LinearLayout.VERTICAL);
            headLayout.setLayoutParams(FormFragment.defaultLayoutParams);
            headLayout.setBackgroundColor(_context.getResources().getColor(com.selvimex.pdi.R.color.lightgrey));
            // Both text views share this params object.
            LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView sectionGrpView=new TextView(_context);
            sectionGrpView.setMaxLines(2);
            sectionGrpView.setEllipsize(TextUtils.TruncateAt.END);
            sectionGrpView.setLayoutParams(layoutParams);
            sectionGrpView.setPadding(20, 5, 0, 0);
            sectionGrpView.setText(sectionGroupName);

            TextView sectionView=new TextView(_context);
            sectionView.setLayoutParams(layoutParams);
            sectionView.setMaxLines(2);
            sectionView.setEllipsize(TextUtils.TruncateAt.END);
            sectionView.setPadding(20, 5, 0, 5);

            sectionView.setText(sectionName);

            headLayout.addView(sectionGrpView);
            headLayout.addView(sectionView);
        }
        else{
            return null;
        }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return headLayout;

    }
    /**
     * Fills appMesagesMap from the main activity's validation response. Error messages take
     * precedence: when any are present they become the map, and general app messages are ignored.
     * With no validation response, the map keeps its previous value.
     */
    private void getAppMessages(){
        if(MainActivity.getMainActivityInstance().getValidationResponse()!=null) {
            if(MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages()!=null && MainActivity.getMainActivityInstance
                    ().getValidationResponse().getAppErrorMessages().size()>0 ){
                    appMesagesMap =  MainActivity.getMainActivityInstance
                            ().getValidationResponse().getAppErrorMessages();

            }else if(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages()!=null && MainActivity
                    .getMainActivityInstance().getValidationResponse().getAppMessages().size()>0){
                // A key containing "-" is reduced to its last segment, so "3-7-serial" becomes
                // "serial". Later messages with the same key overwrite earlier ones. Entries are
                // added to any existing map rather than to a fresh one.
                for(int i=0;i<MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().size();i++){
                    String fieldKey = MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getFieldKey();
                    if(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getFieldKey()!=null){
                        if(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getFieldKey().contains("-")){
                            String[] strKeys = MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getFieldKey().split("-");
                            fieldKey =strKeys[strKeys.length-1];
                        }
                    }
                    if(appMesagesMap==null){
                        appMesagesMap = new HashMap<>();
                    }
                    // The concatenation turns a null key into the string "null".
                    appMesagesMap.put(fieldKey + "", MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i).getShortDesc());
                }
            }else{
                // Neither list has entries, so widgets get an empty, non-null map.
                appMesagesMap = new HashMap<String,String>();
            }
        }
    }
    /**
     * Passed to toggling widgets so their changes are applied through this fragment's _map.
     */
    class FormWidgetToggleHandler {
        public void toggle(FormWidget source) {
            updateToggles(source);
        }
    }

    /**
     * Shows every widget named in source's toggled-on list, then hides those in its toggled-off
     * list. The "on" list runs first and its widgets are excluded from hiding, so a name in both
     * lists ends up visible. Both lists must be non-null.
     */
    protected void updateToggles(FormWidget source) {
        ArrayList<String> toggles;
        ArrayList<FormWidget> ignore = new ArrayList<FormWidget>();

        toggles = source.getToggledOn();
        for (int i = 0; i < toggles.size(); i++) {
            String name = toggles.get(i);
            if (_map.get(name) != null) {
                FormWidget widget = _map.get(name);
                ignore.add(widget);
                widget.setVisibility(View.VISIBLE);
            }
        }

        toggles = source.getToggledOff();
        for (int i = 0; i < toggles.size(); i++) {
            String name = toggles.get(i);
            if (_map.get(name) != null) {
                FormWidget widget = _map.get(name);
                if (!ignore.contains(widget)) {
                    widget.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Creates the widget for one field by its type, passing getAllFields() as the field list.
     * Returns null for unknown types and for the null branches below, so callers must check for
     * null. A null type is defaulted to "text" on the field itself, and that change persists.
     */
    protected FormWidget getWidget(Context context, Field field, int index) {
        FormWidget widget = null;
        if(field.getType()==null){
            field.setType("text");
        }
        switch (field.getType()) {
            case "catalog": {
                JSONObject options = new JSONObject();
                HashMap<String, String> items = catalogs.get(getGroupName(field));
                if (items == null) {
                    items = new HashMap<>();
                }
                for (int i = 0; i < items.size(); i++) {
                    try {
                        options.put("" + i, items.get(Integer.valueOf(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                FormSpinner spinner = new FormSpinner(getAllFields(), _form, context, getTitle(field), items, getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), catalogEntrys.get(getGroupName(field)));
                spinner.setToggleHandler(new FormWidgetToggleHandler());
                widget = spinner;
                break;
            }

            case "instruction":
                widget = new FormTextView(_form, getAllFields(), context, getTitle(field), field.getId(), field.getAlias());
                break;

            case "document":
                widget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                break;

            case "text":
                widget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "currency":
                widget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "date":
                widget = new FormDate(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "url":
                widget = new FormUrlView(_form, getAllFields(), context, getTitle(field), field.getId(), field.getAlias());
                break;

            case "textarea":
                widget = new FormTextArea(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "checkbox":
                FormCheckBox checkBox = MainActivity.getMainActivityInstance().getFormCheckBox(field, "checkbox", getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap,field.getSkiprules());
                checkBox.setToggleHandler(new FormWidgetToggleHandler());
                widget = checkBox;
                break;

            case "radioGroup":
                FormRadioGroup radioGroup = new FormRadioGroup(field, getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
                radioGroup.setToggleHandler(new FormWidgetToggleHandler());
                widget = radioGroup;
                break;

            case "radio":
                FormRadio radio = new FormRadio(field, getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
                radio.setToggleHandler(new FormWidgetToggleHandler());
                widget = radio;
                break;

            case "attachment":
                widget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex);
                break;

            case "numeric":
                widget = new FormNumeric(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "decimal":
                widget = new FormNumeric(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;

            case "rowtitle":
                widget = new RowTitleView(_form, getAllFields(), context, getTitle(field), field.getId(), field.getAlias());
                break;

            case "fieldGroup":
                // A nested group is built only when the form has top-level fields and adding is
                // enabled for this field; otherwise a generated group is used.
                if(_form!=null && _form.getFields()!=null && _form.getFields().size()>0 && isFieldGroupAddEnabled(field.getAttrs
                        (),field.getType())){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,_inspFormStatus);
                }else{
                    widget = generateFieldGroup("fieldGroup", context, field, index);
                }

                break;
            case "sectiongroup":

                widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);

                break;
            case "template":
                // A template becomes a group only when its value is neither empty nor "undefined"
                // and it has at least one instance.
                if (field.getValue() != null && !field.getValue().isEmpty() && !field.getValue().equalsIgnoreCase("undefined") && (field.getInstance() != null && field.getInstance().size() > 0)) {
                    // For the Hp client, these three template values use the Hp-specific group
                    // builder.
                    if (Utils.getInstance().isAClient("Hp") && (field.getValue() != null && (field.getValue().equalsIgnoreCase("seEnvironmental") || field.getValue().equalsIgnoreCase("seVibrationMeter") || field.getValue().equalsIgnoreCase("seNoiseMeter")))) {
                        widget = generateTemplateFieldGroupHP("fieldGroup", context, field, index);
                    } else {
                        widget = generateTemplateFieldGroup("fieldGroup", context, field, index);
                    }
                }else{
                    // Without a usable value, the Hp client gets no widget and other clients get a
                    // plain text field.
                    if(Utils.getInstance().isAClient("Hp")){
                        widget=null;
                    }else {
                        widget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                    }
                }

                break;
            case "header":
                // Headers and footers are only rendered when no table type is set.
                if(_tableType == null ){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                }else{
                    widget=null;
                }
                break;
            case "footer":
                if(_tableType == null ){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                }else{
                    widget=null;
                }
                break;
            case "section":
                if(isDynamicEnabled(field.getAttrs())){
                    // Requires existing instances and a non-empty equipment list on the current
                    // inspection form.
                    if(field.getInstance()!=null && field.getInstance().size()>0 && MainActivity.getMainActivityInstance().getInspectionForm()!=null &&
                            MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()!=null &&
                            MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size()>0){
                            // Adds one section instance for each equipment not yet covered,
                            // starting at the current instance count. For example, 2 instances and
                            // 5 equipments add sections for the equipments at indexes 2, 3 and 4.
                            // This runs before the nested group is built.
                            for(int instCount=field.getInstance().size();instCount<MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size();instCount++){
                                addSectionField(_form, field, MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(instCount).getEquipmentSerial());
                            }
                    }
                }
                widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                break;
            case "signature":
                widget = new FormSignatureViewInsp(_form, getAllFields(), context, getTitle(field), field.getId(), field.getAlias(),4);
                break;
            case "lookup":
                widget = new FormLookupSearch(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                break;
            case "table":
                widget = new FormTableView(getAllFields(), _form, context, field, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                break;
            case "row":
                widget = generateFieldGroup("fieldGroup", context, field, index);
                break;
            case "rating":
                widget = new FormRating(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getAttrs());
                break;
            case "graph" :
                widget = new FormGraph(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getAttrs());
                break;
		}
        return widget;
    }

    /**
     * Same type mapping as the other overload, but most widgets get the supplied _fieldData list,
     * which shadows the field of the same name. Container types (fieldGroup, sectiongroup,
     * template, section, header, footer and table) still use getAllFields(). Other differences:
     * template needs no instances and has no client-specific group, section adds no dynamic
     * instances, and row uses generateRowFields.
     */
    protected FormWidget getWidget(Context context, Field field, int index, boolean isColumnType,List<Field> _fieldData) {
        FormWidget widget = null;
        if(field.getType()==null){
            field.setType("text");
        }
        switch (field.getType()) {
            case "catalog": {
                JSONObject options = new JSONObject();
                HashMap<String, String> items = catalogs.get(getGroupName(field));
                if (items == null) {
                    items = new HashMap<>();
                }
                for (int i = 0; i < items.size(); i++) {
                    try {
                        options.put("" + i, items.get(Integer.valueOf(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                FormSpinner spinner = new FormSpinner(_fieldData, _form, context, getTitle(field), items, getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), catalogEntrys.get(getGroupName(field)));
                spinner.setToggleHandler(new FormWidgetToggleHandler());
                widget = spinner;
                break;
            }
            case "instruction":
                widget = new FormTextView(_form, _fieldData, context, getTitle(field), field.getId(), field.getAlias());
                break;
            case "document":
                widget = new FormAttachmentsView(_form, _fieldData, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                break;
            case "text":
                widget = new FormEditText(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;
            case "currency":
                widget = new FormEditText(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;
            case "date":
                widget = new FormDate(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;
            case "url":
                widget = new FormUrlView(_form, _fieldData, context, getTitle(field), field.getId(), field.getAlias());
                break;
            case "textarea":
                widget = new FormTextArea(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getSkiprules());
                break;
            case "checkbox":
                FormCheckBox checkBox = MainActivity.getMainActivityInstance().getFormCheckBox(field, "checkbox", _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap,field.getSkiprules());
                checkBox.setToggleHandler(new FormWidgetToggleHandler());
                widget = checkBox;
                break;
            case "radioGroup":
                FormRadioGroup radioGroup = new FormRadioGroup(field, _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
                radioGroup.setToggleHandler(new FormWidgetToggleHandler());
                widget = radioGroup;
                break;
            case "radio":
                FormRadio radio = new FormRadio(field, _fieldData, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
                radio.setToggleHandler(new FormWidgetToggleHandler());
                widget = radio;
                break;
            case "attachment":
                widget = new FormAttachmentsView(_form, _fieldData, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex);
                break;
            case "numeric":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                break;
            case "decimal":
                widget = new FormNumeric(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                break;
            case "rowtitle":
                widget = new RowTitleView(_form, _fieldData, context, getTitle(field), field.getId(), field.getAlias());
                break;
            case "fieldGroup":
                if(_form!=null && _form.getFields()!=null && _form.getFields().size()>0 && isFieldGroupAddEnabled(field.getAttrs
                        (),field.getType())){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,_inspFormStatus);
                }else{
                    widget = generateFieldGroup("fieldGroup", context, field, index);
                }

                break;
            case "sectiongroup":

                widget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);

                break;
            case "template":
                // Unlike the other overload, instances are not required here.
                if (field.getValue() != null && !field.getValue().isEmpty() && !field.getValue().equalsIgnoreCase("undefined")) {
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                }else{
                    if(Utils.getInstance().isAClient("Hp")){
                        widget=null;
                    }else {
                        widget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                    }
                }

                break;
            case "section":
                widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                break;
            case "header":
                if(_tableType == null ){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                }else{
                    widget=null;
                }
                break;
            case "footer":
                if(_tableType == null ){
                    widget = new FormNestedFieldGroup(getAllFields(), _form, context,  getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                }else{
                    widget=null;
                }
                break;
            case "signature":
                widget = new FormSignatureViewInsp(_form, _fieldData, context, getTitle(field), field.getId(), field.getAlias(),4);
                break;
            case "lookup":
                widget = new FormLookupSearch(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
                break;
            case "table":
                widget = new FormTableView(getAllFields(), _form, context, field, getTitle(field), getId(field), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
                break;
            case "row":
                // Rows here use generateRowFields rather than generateFieldGroup.
                widget = generateRowFields("fieldGroup", context, field, index);
                break;
            case "rating":
                widget = new FormRating(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getAttrs());
                break;
            case "graph" :
                widget = new FormGraph(_fieldData, _form, context, getTitle(field), getId(field), field.getAlias(), appMesagesMap,field.getAttrs());
                break;
        }
        return widget;
    }


}
