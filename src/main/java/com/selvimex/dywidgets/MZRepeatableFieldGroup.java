/*
 * Renders a repeatable field group as a list of item cards, one per element of the array that the
 * group's mapModalKey points to in the activity's domain JSON. getView inflates the container and
 * wires the multi-select toolbar, and loadRepeatedFields then does the per-row work. For each row
 * it counts the elements, clones the group metadata with the placeholder index replaced, and
 * builds a card with a title, a summary, icons and error badges. Card clicks open a details dialog
 * and long clicks toggle multi-select. The options menu, the copy icon and the confirmation
 * dialogs change the domain through MZDomainUtils and then ask the host activity to reload.
 * Selection state lives in selMap, keyed by the row index as text, and every rebuild reads and
 * rewrites it.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.Intl;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaLabel;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MZRepeatableFieldGroup extends MZDynamicView {

    /**
     * Host activity. Many paths cast it to MZBaseDyActivity without a check, to read
     * domObjJSonString, MODE, SB_NAME and the error map, so it has to be one or those casts throw.
     * Card actions are forwarded only when it is an MZActivity or an MZActivity_Edit_SO.
     */
    Activity mzContext;
    /**
     * Group metadata with the placeholder indices still in its keys. attrArr is its attribute
     * list, read by getValueForKey(String), getIndex, getRepeatedIndex and updateFieldObject.
     */
    MZMetaField fieldObj;
    ArrayList<MZMetaAttrs> attrArr;

    ArrayList<MZMetaAttrs> sectionAttrs;

    LayoutInflater mzInfalter;
    /**
     * Icon font loaded from the app assets in the constructor. Every icon TextView gets it,
     * because their texts are glyph strings from resources such as ICON_CHECK and
     * ICON_UNCHECK_ALL.
     */
    Typeface typeface;

    /**
     * The view id given to getView, which is set on the inflated container.
     */
    int idNum;
    /**
     * Starts at 0, because field initializers run before getView assigns idNum. It then grows with
     * every row built in loadRepeatedFields, across all rebuilds, since nothing here resets it.
     */
    int tempIdNum = idNum;

    /**
     * These widget fields are reassigned for every row inside loadRepeatedFields. Outside that
     * loop they point at the last row built, so code that acts on one row, such as
     * checkHideDeleteAttr, must run inside the same iteration.
     */
    LinearLayout repeatingItemsLayout, repeatable_fg_mainlayout, new_repeat_fg_main_layout, multiOptionsLayout, no_items_layout,
            repeat_fg_main_layout, repeat_fg_technician_layout, actionsLayout, noTechActionsLayout;
    TextView item_view_desc, item_view_title, options_icon_txt, options_icon_edit, check_icon_txt, fgDetailsTxt, no_items_text,
            options_copy_icon, textTechName, textTechStatus, textTechRequests, textTechEmail,
            textTechSchudelStart, textTechSchudelEnd, textTechTotalWorkTime, txtIconDelete, txtIconEdit, txtEdit, txtDelete;
    TextView text_item1, text_item2, text_item3, text_item4, text_item5;

    //Time report & attendance report & pre audit
    TextView actions_icon_txt, time_report_icon_txt, attendance_icon_txt, preaudit_icon_txt;
    LinearLayout editSchedule, deleteSchedule;

    TextView selAllFG, copySelFG, deleteSelFG, close_multi_options_icon, selectedNumText;
    RelativeLayout repeatable_fg_headerLayout;
    TextView left_header, right_header;

    MZDomainUtils domUtils;
    /**
     * Attribute maps keyed by child alias, built from fieldObj by MZDomainUtils.loadFieldAttrMap
     * in the constructor.
     */
    HashMap<String, HashMap<String, String>> aliasAttrMap;

    /**
     * Text inside the first and the last bracket pair of the group's mapModalKey, set once in the
     * constructor. Either one is "0" when the key or the brackets are absent.
     */
    String index, repeatedIndex;

    /**
     * Snapshot of the activity's domain JSON taken in the constructor. loadRepeatedFields counts
     * the items and checkHideDeleteAttr reads values from this copy. The click handlers instead
     * re-read the activity's current string before they act.
     */
    String domObjJSonString = null;

    // Selection state of the repeated items, keyed by item index.
    HashMap<String, String> selMap = new HashMap<>();

    /**
     * Last details dialogs opened by showDetails and showFGDetails. A new one is created on every
     * click, and the same instance is also handed to the activity.
     */
    MZFieldGroupDetailsDialog curFieldGroupDetailsDialog, curFGFieldGroupDetailsDialog;

    /**
     * Flags set from outside. parentFragment is passed to the details dialogs.
     * isMultiSelectEnabled is read by getView to show the toolbar and is toggled internally
     * afterwards. isFromFG makes a card click call showFGDetails instead of showDetails. Each must
     * be set before getView, or before the click, to take effect.
     */
    public MZSectionFragment parentFragment = null;
    public boolean isMultiSelectEnabled = false;
    /**
     * Tracks the select-all icon. It is flipped by selAllFG and cleared when multi-select is
     * closed or when a selected row is toggled off.
     */
    public boolean selectAllFieldsChecked = false;
    public boolean isFromFG = false;

    /**
     * True only when the nonEditableRepeat attribute value is "Y" in any case. It makes the
     * options and copy icons of every row invisible and blocks the long-click switch into
     * multi-select.
     */
    public boolean nonEditableRepeat = false;
    /**
     * Raw attribute values. Any non-null hideDeleteIcon drops "Delete" from the options menu, but
     * only "Y" blocks the long-click multi-select. hidefieldGroupTitle "Y" hides both the header
     * text and the toolbar.
     */
    public String hideDeleteIcon = null;
    public String hidefieldGroupTitle = null;
    /**
     * Set per row by checkHideDeleteAttr from the cloned metadata of the row just built.
     */
    public String hideDeletionParticular = null;

    /**
     * Group-level isActionsType value. "Y" in any case switches rows to the technician card and
     * sends Delete through the activity's performActions. loadRepeatedFields shadows it with a
     * per-row value, while loadSumaryDesc and showOptionsDialog read this field.
     */
    private String isActionsType = null;
    /**
     * When true, the schedule start and end values on technician cards are split into date and
     * time and shown with a meridian time.
     */
    private boolean appProperty_EnableAMPMFormat = false;

    /**
     * Root of the row currently being built. The allowedTechActions switch finds separator views
     * through it, so it must hold the current row's view while that switch runs.
     */
    View itemView = null;

    /**
     * Metadata clone for the row being built, replaced on every iteration. checkHideDeleteAttr
     * reads the hideDeletePaticular attribute from it.
     */
    MZMetaField updFieldObj = null;

    /**
     * Order matters here. attrArr is assigned before getIndex and getRepeatedIndex, which read it
     * through getValueForKey(String). The domain string is then copied from the activity, which is
     * assumed to be an MZBaseDyActivity.
     */
    public MZRepeatableFieldGroup(Activity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils,
                                  HashMap<String, HashMap<String, String>> aliasAttrMap, ArrayList<MZMetaAttrs> sectionAttrs) {
        this.mzContext = mzContext;

        mzInfalter = (LayoutInflater) mzContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;

        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");

        this.attrArr = fieldObj.getAttrs();

        this.domUtils = domUtils;

        this.aliasAttrMap = MZDomainUtils.loadFieldAttrMap(fieldObj);
        this.index = getIndex();
        this.sectionAttrs = sectionAttrs;
        this.repeatedIndex = getRepeatedIndex();

        this.domObjJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;

        // getAttrFromList returns the attribute object, so a missing attribute or one with a null
        // value leaves nonEditableRepeat false.
        MZMetaAttrs NeReAttr = MZDomainUtils.getAttrFromList("nonEditableRepeat", attrArr);
        if (NeReAttr != null && NeReAttr.getValue() != null) {
            this.nonEditableRepeat = NeReAttr.getValue().equalsIgnoreCase("Y");
        }

        isActionsType = MZDomainUtils.getValueFrmAttrs("isActionsType", fieldObj.getAttrs());

        hideDeleteIcon = MZDomainUtils.getValueFrmAttrs("hideDeleteIcon", attrArr);
        hidefieldGroupTitle = MZDomainUtils.getValueFrmAttrs("hidefieldGroupTitle", attrArr);

        // Only the value "yes" in any case turns AM/PM display on; a missing property or any other
        // value leaves it off.
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext, "enableAMPMFormat") != null
                && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext, "enableAMPMFormat").equalsIgnoreCase("yes")) {
            appProperty_EnableAMPMFormat = true;
        } else {
            appProperty_EnableAMPMFormat = false;
        }
    }

    /**
     * Returns the text between the last '[' and the last ']' of the group's mapModalKey. For
     * example, "orders[2].lines[5].qty" gives "5", while getIndex gives "2" for the same key. A
     * key without brackets, or no mapModalKey at all, gives "0". The content is not checked to be
     * numeric, so a placeholder in brackets comes back as its own text.
     */
    private String getRepeatedIndex() {

        int startArrIndex = -1;
        int endArrIndex = -1;
        String mapModelKeyStr = getValueForKey("mapModalKey");
        String idxStr = "0";
        if (mapModelKeyStr != null) {
            startArrIndex = mapModelKeyStr.lastIndexOf('[');
            endArrIndex = mapModelKeyStr.lastIndexOf(']');

            if (startArrIndex != -1 && endArrIndex != -1) {
                idxStr = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
                Log.e("MZFGVIEW", "RepeatedIndex is : " + idxStr);
            } else {
                idxStr = "0";
            }
        }
        return idxStr;
    }

    /**
     * Same scan as getRepeatedIndex, but with indexOf, so it picks the first bracket pair:
     * "a[3].b[7]" gives "3".
     */
    private String getIndex() {
        int startArrIndex = -1;
        int endArrIndex = -1;
        String mapModelKeyStr = getValueForKey("mapModalKey");
        String idxStr = "0";
        if (mapModelKeyStr != null) {
            startArrIndex = mapModelKeyStr.indexOf("[");
            endArrIndex = mapModelKeyStr.indexOf("]");

            if (startArrIndex != -1 && endArrIndex != -1) {
                idxStr = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
                Log.e("MZFGVIEW", "Index is : " + idxStr);
            } else {
                idxStr = "0";
            }
        }
        return idxStr;
    }

    /**
     * Inflates the container, binds and styles the multi-select toolbar, sets the header text and
     * builds the rows. The rows are built by loadRepeatedFields(true), which also resets the
     * selection of every editable row to "N". Returns the inflated root with id idNum.
     */
    @Override
    public View getView(final int idNum) throws UIException {

        this.idNum = idNum;

        View inflatedView = mzInfalter.inflate(R.layout.mzrepeatable_field_group_layout, null);
        // A failure to set the id is only logged, and the view is still returned.
        try {
            inflatedView.setId(idNum);
        } catch (Exception ex) {
            Log.e("ERR -- ", "MZFieldGroupSectionView - setId : " + ex.getMessage());
            ex.printStackTrace();
        }

        // Widget Related code if any goes here...
        fgDetailsTxt = (TextView) inflatedView.findViewById(R.id.fgDetailsTxt);
        no_items_text = (TextView) inflatedView.findViewById(R.id.no_items_text);
        copySelFG = (TextView) inflatedView.findViewById(R.id.copySelFG);
        deleteSelFG = (TextView) inflatedView.findViewById(R.id.deleteSelFG);
        selAllFG = (TextView) inflatedView.findViewById(R.id.selAllFG);
        close_multi_options_icon = (TextView) inflatedView.findViewById(R.id.close_multi_options_icon);
        selectedNumText = (TextView) inflatedView.findViewById(R.id.selectedNumText);

        copySelFG.setTypeface(typeface);
        deleteSelFG.setTypeface(typeface);
        selAllFG.setTypeface(typeface);
        close_multi_options_icon.setTypeface(typeface);

        repeatingItemsLayout = (LinearLayout) inflatedView.findViewById(R.id.repeatingItemsLayout);

        repeatable_fg_mainlayout = (LinearLayout) inflatedView.findViewById(R.id.repeatable_fg_mainlayout);
        no_items_layout = (LinearLayout) inflatedView.findViewById(R.id.no_items_layout);

        multiOptionsLayout = (LinearLayout) inflatedView.findViewById(R.id.multiOptionsLayout);

        // Hiding the title also hides the toolbar. The isMultiSelectEnabled check that follows
        // shows the toolbar again when multi-select was turned on before getView.
        if (hidefieldGroupTitle != null && hidefieldGroupTitle.equalsIgnoreCase("Y")) {
            fgDetailsTxt.setVisibility(View.GONE);
            multiOptionsLayout.setVisibility(View.GONE);
        }

        if (isMultiSelectEnabled) {
            multiOptionsLayout.setVisibility(View.VISIBLE);
        }

        // Leaves multi-select. It clears the select-all flag and icon and hides the toolbar, or
        // removes it from the layout when the title is hidden. It then rebuilds with
        // resetAllSelection true, so every editable row goes back to "N".
        close_multi_options_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMultiSelectEnabled = false;
                selectAllFieldsChecked = false;
                selAllFG.setText(R.string.ICON_UNCHECK_ALL);
                multiOptionsLayout.setVisibility(View.INVISIBLE);
                if (hidefieldGroupTitle != null && hidefieldGroupTitle.equalsIgnoreCase("Y")) {
                    fgDetailsTxt.setVisibility(View.GONE);
                    multiOptionsLayout.setVisibility(View.GONE);
                } else {
                    fgDetailsTxt.setVisibility(View.VISIBLE);
                }
                loadRepeatedFields(true);
            }
        });

        copySelFG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("SEL MAP", new Gson().toJson(selMap));
            }
        });
        // Bulk delete only works for groups that are not actions type. The indices come from
        // selMap entries equal to "Y". With no entry selected, a toast is shown instead of the
        // confirmation dialog.
        deleteSelFG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActionsType == null || !isActionsType.equalsIgnoreCase("Y")) {
                    int[] selItemsArr = getSelectedItemArr(selMap);
                    if (selItemsArr != null && selItemsArr.length > 0) {
                        String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", fieldObj.getAttrs());
                        showMultipleItemDeleteDialog(repeatModalKey, mzContext, selItemsArr);
                    } else {
                        Toast.makeText(mzContext, "Select items to delete", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Switches between selecting and clearing every row that has an entry in selMap. Each
        // branch rebuilds the rows so that the check icons follow.
        selAllFG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllFieldsChecked) {
                    selectAllFieldsChecked = false;
                    selAllFG.setText(R.string.ICON_UNCHECK_ALL);
                    unSelectAll();
                } else {
                    selectAllFieldsChecked = true;
                    selAllFG.setText(R.string.ICON_CHECK_ALL);
                    selectAll();
                }
            }
        });

        // The header uses the group label. " Details" is appended unless the trimmed, lower-cased
        // label already ends in "details": "Parts" becomes "Parts Details", while "Order details"
        // stays as it is.
        String detailsStr = getStringDisplayValue(fieldObj.getLabel().getIntl());
        if (detailsStr.toLowerCase().trim().endsWith("details")) {
            fgDetailsTxt.setText(detailsStr);
        } else {
            fgDetailsTxt.setText(detailsStr + " Details");
        }

        loadRepeatedFields(true);

        String defVal = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
        // Only a present defaultValue attribute replaces the layout's own empty-state text. That
        // text shows only when the count is 0.
        if (defVal != null) {
            no_items_text.setText(defVal);
        }

        return inflatedView;
    }

    /**
     * Runs at the end of each row's iteration and acts on that row through the shared widget
     * fields. It needs a hideDeletePaticular attribute with value "Y" and a non-empty domain value
     * at the key stored in the attribute's formula, read from the constructor snapshot. When both
     * hold, the row's options and check icons are hidden and its selMap entry is removed, so
     * select-all and bulk delete skip the row.
     */
    private void checkHideDeleteAttr(String position) {
        if (updFieldObj != null) {
            hideDeletionParticular = MZDomainUtils.getValueFrmAttrs("hideDeletePaticular", updFieldObj.getAttrs());
            MZMetaAttrs curDeleteAttr = MZDomainUtils.getAttrFromList("hideDeletePaticular", updFieldObj.getAttrs());

            if (curDeleteAttr != null) {
                String strMrValue = MZDomainUtils.getValueForKey(curDeleteAttr.getFormula(), domObjJSonString);
                if (hideDeletionParticular != null && hideDeletionParticular.equalsIgnoreCase("Y") && strMrValue != null && strMrValue.length() > 0) {
                    options_icon_txt.setVisibility(View.GONE);
                    check_icon_txt.setVisibility(View.GONE);
                    if (selMap != null && selMap.containsKey(position)) {
                        selMap.remove(position);
                    }
                }
            }
        }
    }

    /**
     * Collects the keys whose value is "Y" in any case and parses them as row indices, or returns
     * null when none is selected. The order follows HashMap iteration, not index order:
     * {"0":"N","2":"Y","5":"Y"} yields 2 and 5 in either order. A key that fails to parse leaves 0
     * in its slot, because a new int array starts zeroed.
     */
    private int[] getSelectedItemArr(HashMap<String, String> selMap) {
        int[] outArr = null;
        ArrayList<String> yValueList = new ArrayList<String>();
        for (String inKey : selMap.keySet()) {
            if (selMap.get(inKey) != null && selMap.get(inKey).equalsIgnoreCase("Y")) {
                yValueList.add(inKey);
            }
        }
        if (yValueList.size() > 0) {
            outArr = new int[yValueList.size()];
            for (int repIdx = 0; repIdx < yValueList.size(); repIdx++) {
                try {
                    outArr[repIdx] = Integer.parseInt(yValueList.get(repIdx).trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Log.e("SEL ITEMS", " " + new Gson().toJson(outArr));
        }
        return outArr;
    }

    /**
     * Rebuilds every row from scratch. It counts the elements at the group's mapModalKey in the
     * constructor snapshot and removes the old rows. Then, for each index, it clones the metadata,
     * inflates a card and wires its icons. With resetAllSelection true, every editable row's
     * selection becomes "N". With false, the states in selMap are kept, which is how toggles,
     * select-all and the multi-select switch redraw without losing selections. It ends by writing
     * the selected count into the toolbar.
     */
    private void loadRepeatedFields(boolean resetAllSelection) {
        int repeatCount = getRepeatableCountFromDomain(getValueForKey("mapModalKey", attrArr), domObjJSonString);

        String titleModalKey = MZDomainUtils.getValueFrmAttrs("titleModalKey", attrArr);

        // No items required cases
        if (repeatCount == 0) {
            // With no items only the visibility changes: the empty layout shows and the rows
            // layout is hidden.
            no_items_layout.setVisibility(View.VISIBLE);
            repeatingItemsLayout.setVisibility(View.GONE);
        } else {
            repeatingItemsLayout.removeAllViews();
            for (int repIdx = 0; repIdx < repeatCount; repIdx++) {
                // Updating field object with current index to load the child values
                final ArrayList<String> optionItems = new ArrayList<String>();
                // Each row gets its own menu list, which its options listener captures. "Delete"
                // is added when hideDeleteIcon is null, and "Copy" is added further down when
                // enableCopy is "Y", so the menu order is Delete, then Copy.
                if (hideDeleteIcon == null) {
                    optionItems.add("Delete");
                }

                // In the row's clone every placeholder index is replaced by repIdx. Its
                // titleModalKey, summary keys and child mapModalKeys therefore point at this
                // element, which is why the attributes below are read from the clone and not from
                // fieldObj.
                updFieldObj = updateFieldObject(fieldObj, repIdx);


                titleModalKey = MZDomainUtils.getValueFrmAttrs("titleModalKey", updFieldObj.getAttrs());

                // Holds the result of the row's "editable" formula. When it is true, the row
                // cannot be toggled in multi-select and its options, copy and check icons are
                // hidden. Such a row also never gets a selMap entry from this loop, because the
                // check below short-circuits before getValueForGivenKey.
                final boolean isNonEditable = domUtils.evalFormula(mzContext, MZDomainUtils.getFormulaFrmAttrs("editable", updFieldObj.getAttrs()));

                // This row-level value shadows the field. The checks in this loop use it, while
                // loadSumaryDesc and the options dialog read the group-level field.
                String isActionsType = MZDomainUtils.getValueFrmAttrs("isActionsType", updFieldObj.getAttrs());
                String repeatableCondition = MZDomainUtils.getValueFrmAttrs("repeatableCondition", updFieldObj.getAttrs());
                String techCardMapModelKeys = MZDomainUtils.getValueFrmAttrs("techCardMapModelKeys", updFieldObj.getAttrs());

                String enableCopyOption = MZDomainUtils.getValueFrmAttrs("enableCopy", updFieldObj.getAttrs());

                String[] allowedTechActions = null;
                // Split on commas without trimming. The switch further down lower-cases each
                // entry, so an entry with a leading space, such as " preaudit", falls to the
                // default case.
                if (MZDomainUtils.getValueFrmAttrs("allowedTechActions", updFieldObj.getAttrs()) != null) {
                    allowedTechActions = MZDomainUtils.getValueFrmAttrs("allowedTechActions", updFieldObj.getAttrs()).split(",");
                }

                // Inflated without a parent, so the row's root layout params are not applied until
                // the row is added to repeatingItemsLayout.
                itemView = mzInfalter.inflate(R.layout.mzrepeatable_layout_item_view, null);

                item_view_title = (TextView) itemView.findViewById(R.id.item_view_title);
                item_view_desc = (TextView) itemView.findViewById(R.id.item_view_desc);

                options_icon_txt = (TextView) itemView.findViewById(R.id.options_icon_txt);
                options_icon_edit = (TextView) itemView.findViewById(R.id.options_icon_edit);

                options_copy_icon = (TextView) itemView.findViewById(R.id.options_copy_txt);
                check_icon_txt = (TextView) itemView.findViewById(R.id.check_icon_txt);
                repeatable_fg_headerLayout = (RelativeLayout) itemView.findViewById(R.id.repeatable_fg_headerLayout);
                repeat_fg_main_layout = (LinearLayout) itemView.findViewById(R.id.repeat_fg_main_layout);
                left_header = (TextView) itemView.findViewById(R.id.left_header);
                right_header = (TextView) itemView.findViewById(R.id.right_header);
                repeat_fg_technician_layout = (LinearLayout) itemView.findViewById(R.id.repeat_fg_technician_layout);
                actionsLayout = (LinearLayout) itemView.findViewById(R.id.actionsLayout);
                actions_icon_txt = (TextView) itemView.findViewById(R.id.more_icon);
                time_report_icon_txt = (TextView) itemView.findViewById(R.id.time_report_icon_txt);
                attendance_icon_txt = (TextView) itemView.findViewById(R.id.attendance_icon_txt);
                preaudit_icon_txt = (TextView) itemView.findViewById(R.id.preaudit_icon_txt);
                textTechName = (TextView) itemView.findViewById(R.id.textTechnicianName);
                textTechStatus = (TextView) itemView.findViewById(R.id.textStatus);
                textTechEmail = (TextView) itemView.findViewById(R.id.text_tech_mail_value);
                textTechRequests = (TextView) itemView.findViewById(R.id.text_request_value);
                textTechSchudelStart = (TextView) itemView.findViewById(R.id.text_schedule_start_value);
                textTechSchudelEnd = (TextView) itemView.findViewById(R.id.text_schedule_end_value);
                textTechTotalWorkTime = (TextView) itemView.findViewById(R.id.text_ttl_wrk_time_value);
                noTechActionsLayout = (LinearLayout) itemView.findViewById(R.id.noTechActionsLayout);

                deleteSchedule = (LinearLayout) itemView.findViewById(R.id.deleteSchedule);
                editSchedule = (LinearLayout) itemView.findViewById(R.id.editSchedule);

                txtIconDelete = (TextView) itemView.findViewById(R.id.txtIconDelete);
                txtIconEdit = (TextView) itemView.findViewById(R.id.txtIconEdit);
                txtEdit = (TextView) itemView.findViewById(R.id.txtEdit);
                txtDelete = (TextView) itemView.findViewById(R.id.txtDelete);

                actions_icon_txt.setTypeface(typeface);
                time_report_icon_txt.setTypeface(typeface);
                attendance_icon_txt.setTypeface(typeface);
                preaudit_icon_txt.setTypeface(typeface);


                // For one client check through Utils.isAClient, the attendance and pre-audit icons
                // and their separator views are hidden on every row.
                if (Utils.getInstance().isAClient("csmd")) {
                    View view_attendance_icon_txt = itemView.findViewById(R.id.view_attendance_icon_txt);
                    View view_preaudit_icon_txt = itemView.findViewById(R.id.view_preaudit_icon_txt);
                    preaudit_icon_txt.setVisibility(View.GONE);
                    attendance_icon_txt.setVisibility(View.GONE);
                    view_attendance_icon_txt.setVisibility(View.GONE);
                    view_preaudit_icon_txt.setVisibility(View.GONE);
                }

                txtIconDelete.setTypeface(typeface);
                txtIconEdit.setTypeface(typeface);
                // The labels come from LocalizationHelper, with the resource string as the key and
                // English text as the fallback.
                txtEdit.setText(LocalizationHelper.getInstance().getLocaleString(mzContext.getResources().getString(R.string.edit), "Edit"));
                txtDelete.setText(LocalizationHelper.getInstance().getLocaleString(mzContext.getResources().getString(R.string.locale_label_delete), "Delete"));
                // Actions-type rows use the technician card: the header and technician layouts are
                // visible and the standard body is hidden. The actions icon shows only when the
                // activity's MODE is not 3; otherwise the edit and delete schedule buttons become
                // invisible. Other rows show the standard body and hide every technician part.
                if (isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {
                    if (mzContext instanceof MZBaseDyActivity && (((MZBaseDyActivity) mzContext).MODE != 3)) {
                        actions_icon_txt.setVisibility(View.VISIBLE);
                    } else {
                        editSchedule.setVisibility(View.INVISIBLE);
                        deleteSchedule.setVisibility(View.INVISIBLE);
                    }
                    options_icon_edit.setVisibility(View.VISIBLE);
                    repeatable_fg_headerLayout.setVisibility(View.VISIBLE);
                    repeat_fg_technician_layout.setVisibility(View.VISIBLE);
                    repeat_fg_main_layout.setVisibility(View.GONE);
                } else {
                    repeat_fg_main_layout.setVisibility(View.VISIBLE);
                    repeatable_fg_headerLayout.setVisibility(View.GONE);
                    repeat_fg_technician_layout.setVisibility(View.GONE);
                    actions_icon_txt.setVisibility(View.GONE);
                    options_icon_edit.setVisibility(View.GONE);
                }
                // Every action button carries two tags: a plain tag naming the action and a tag
                // under the key R.id.actions_icon_txt holding the row index. Both travel with the
                // view passed to performActions. Only MZActivity and MZActivity_Edit_SO hosts
                // receive the click; for any other activity it does nothing.
                actions_icon_txt.setTag("techActions");
                actions_icon_txt.setTag(R.id.actions_icon_txt, repIdx);
                actions_icon_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mzContext instanceof MZActivity) {
                            ((MZActivity) mzContext).performActions(v);
                        } else if (mzContext instanceof MZActivity_Edit_SO) {
                            ((MZActivity_Edit_SO) mzContext).performActions(v);
                        }
                    }
                });
                // Same two-tag pattern, with "Time Reported" as the action name.
                time_report_icon_txt.setTag("Time Reported");
                time_report_icon_txt.setTag(R.id.actions_icon_txt, repIdx);
                time_report_icon_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mzContext instanceof MZActivity) {
                            ((MZActivity) mzContext).performActions(v);
                        } else if (mzContext instanceof MZActivity_Edit_SO) {
                            ((MZActivity_Edit_SO) mzContext).performActions(v);
                        }
                    }
                });

                // Same pattern, with "Attendance Report" as the action name.
                attendance_icon_txt.setTag("Attendance Report");
                attendance_icon_txt.setTag(R.id.actions_icon_txt, repIdx);
                attendance_icon_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mzContext instanceof MZActivity) {
                            ((MZActivity) mzContext).performActions(v);
                        } else if (mzContext instanceof MZActivity_Edit_SO) {
                            ((MZActivity_Edit_SO) mzContext).performActions(v);
                        }
                    }
                });


                // Same pattern, with "Pre-Audit" as the action name.
                preaudit_icon_txt.setTag("Pre-Audit");
                preaudit_icon_txt.setTag(R.id.actions_icon_txt, repIdx);
                preaudit_icon_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mzContext instanceof MZActivity) {
                            ((MZActivity) mzContext).performActions(v);
                        } else if (mzContext instanceof MZActivity_Edit_SO) {
                            ((MZActivity_Edit_SO) mzContext).performActions(v);
                        }
                    }
                });

                // editSchedule and, in actions rows, options_icon_edit both use "ActionEdit".
                // deleteSchedule uses "techDelete", the name the options icon also gets in actions
                // rows.
                editSchedule.setTag("ActionEdit");
                editSchedule.setTag(R.id.actions_icon_txt, repIdx);
                editSchedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mzContext instanceof MZActivity) {
                            ((MZActivity) mzContext).performActions(v);
                        } else if (mzContext instanceof MZActivity_Edit_SO) {
                            ((MZActivity_Edit_SO) mzContext).performActions(v);
                        }
                    }
                });
                deleteSchedule.setTag("techDelete");
                deleteSchedule.setTag(R.id.actions_icon_txt, repIdx);
                deleteSchedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mzContext instanceof MZActivity) {
                            ((MZActivity) mzContext).performActions(v);
                        } else if (mzContext instanceof MZActivity_Edit_SO) {
                            ((MZActivity_Edit_SO) mzContext).performActions(v);
                        }
                    }
                });



                if (enableCopyOption != null && enableCopyOption.equalsIgnoreCase("Y")) {
                    optionItems.add("Copy");
                }

                options_icon_txt.setTypeface(typeface);
                options_icon_edit.setTypeface(typeface);

                options_copy_icon.setTypeface(typeface);
                check_icon_txt.setTypeface(typeface);

                // The plain tag holds the row index as text, and showOptionsDialog and the copy
                // icon parse it back. In actions rows, the options icon's plain tag is then
                // replaced by "techDelete", and the index stays only in its keyed tag.
                options_icon_txt.setTag(repIdx + "");
                options_copy_icon.setTag(repIdx + "");
                if (isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {
                    // Other rows leave the edit icon without a plain tag; it is hidden for them
                    // anyway.
                    options_icon_edit.setTag("ActionEdit");
                }
                options_icon_edit.setTag(R.id.actions_icon_txt, repIdx);

                options_icon_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mzContext instanceof MZActivity) {
                            ((MZActivity) mzContext).performActions(v);
                        } else if (mzContext instanceof MZActivity_Edit_SO) {
                            ((MZActivity_Edit_SO) mzContext).performActions(v);
                        }
                    }
                });

                if (isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {
                    options_icon_txt.setTag("techDelete");
                }
                options_icon_txt.setTag(R.id.actions_icon_txt, repIdx);
                options_copy_icon.setTag(R.id.options_copy_txt, repIdx);

                // Opens this row's menu with its captured item list. The clicked view is passed
                // along so that the dialog can read its tags.
                options_icon_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showOptionsDialog(v, optionItems);
                    }
                });

                // Parses the row index from the plain tag and passes one past it to copyItem, so
                // tag "2" gives 3; a tag that fails to parse leaves 0. After the copy the
                // activity's domain string is read again. The host is then reloaded with metadata
                // loaded from offline storage under the storage name plus "_META_JSON".
                options_copy_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                        domUtils = MZDomainUtils.getInstance(domainObjectStr);

                        String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", updFieldObj.getAttrs());
                        String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", updFieldObj.getAttrs());

                        int copyInd = 0;
                        if (v.getTag() != null) {
                            try {
                                copyInd = Integer.parseInt(v.getTag().toString().trim()) + 1;
                            } catch (Exception ex) {
                                Log.e("ERR", "Failed to convert tag into index");
                                ex.printStackTrace();
                            }
                        }
                        //call method to copy
                        if (mzContext instanceof MZBaseDyActivity) {
                            domUtils.copyItem(repeatModalKey, mzContext, copyInd, ((MZBaseDyActivity) mzContext).SB_NAME);
                            domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                            domUtils = MZDomainUtils.getInstance(domainObjectStr);
                            if (mzContext instanceof MZActivity) {
                                try {
                                    OfflineDataHelper offDataHelper = new OfflineDataHelper();
                                    // A failure while loading that metadata or reloading is only
                                    // logged, and the UI stays as it was.
                                    MZMetaSummary mzSummary = new Gson().fromJson(offDataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, (((MZBaseDyActivity)mzContext).SB_NAME)) + "_META_JSON"), MZMetaSummary.class);
                                    ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, mzSummary, 0);
                                } catch (Exception ex) {
                                    Log.e("Err", " while refresh after delete");
                                    ex.printStackTrace();
                                }
                            }
                            if (mzContext instanceof MZActivity_Edit_SO) {
                                try {
                                    OfflineDataHelper offDataHelper = new OfflineDataHelper();
                                    MZMetaSummary mzSummary = new Gson().fromJson(offDataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,(((MZBaseDyActivity)mzContext).SB_NAME)) + "_META_JSON"), MZMetaSummary.class);
                                    ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domainObjectStr, mzSummary, 0);
                                } catch (Exception ex) {
                                    Log.e("Err", "MZActivity_Edit_SO while refresh after copy");
                                    Log.e("Err", "Exception : " + ex.getMessage());
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                });

                // With a titleModalKey, the title is the domain value at that key; without one, it
                // is the clone's label name. The sentinel "NO_TITLE_REQUIRED" empties the title. A
                // null value, or the text "null" in any case, shows "Not available".
                String titleStr = null;
                if (titleModalKey != null) {
                    titleStr = domUtils.getValue(titleModalKey);
                } else {
                    titleStr = getStringDisplayValue(updFieldObj.getLabel().getIntl());
                }

                if (titleModalKey != null && titleModalKey.equalsIgnoreCase("NO_TITLE_REQUIRED")) {
                    item_view_title.setText("");
                } else if (titleStr != null && !titleStr.trim().equalsIgnoreCase("null")) {
                    item_view_title.setText(titleStr.trim());
                } else {
                    item_view_title.setText("Not available");
                }

                String summary = loadSumaryDesc(updFieldObj);
                item_view_desc.setText(summary);

                // Fills the technician card, but only for actions rows with a non-empty
                // techCardMapModelKeys. That attribute is a JSON object whose properties hold
                // model keys, each resolved through domUtils. Any exception, including bad JSON or
                // a non-numeric total, is caught for the whole block. The card is then left partly
                // filled, with its options, edit and check icons already hidden.
                if (isActionsType != null && isActionsType.equalsIgnoreCase("Y") && techCardMapModelKeys != null && !techCardMapModelKeys.isEmpty()) {
                    try {
                        options_icon_txt.setVisibility(View.GONE);
                        options_icon_edit.setVisibility(View.GONE);
                        check_icon_txt.setVisibility(View.GONE);

                        JSONObject jsonObject = new JSONObject(techCardMapModelKeys);

                        final String[] allowedTechActionsFucn = allowedTechActions;
                        // Users whose group for the activity's SB_NAME is "technician" in any case
                        // do not get the name line.
                        if (Utils.getInstance().getGroupName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME).equalsIgnoreCase("technician")) {
                            textTechName.setVisibility(View.GONE);
                        }

                        if (jsonObject != null) {

                            textTechName.setText(domUtils.getValue(jsonObject.optString("name")));
                            textTechStatus.setText(domUtils.getValue(jsonObject.optString("status")));
                            textTechEmail.setText(domUtils.getValue(jsonObject.optString("email")));

                            // Without FEATURE_DISABLE_TECH_ACTIONS, the no-actions layout is
                            // hidden. A technician in the SERVICE_ORDER group then sees the
                            // actions only on cards whose email matches their session email,
                            // ignoring case. With the feature, non-technicians see the status and
                            // the no-actions layout, and technicians see neither layout.
                            if (!AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_DISABLE_TECH_ACTIONS")) {
                                noTechActionsLayout.setVisibility(View.GONE);
                                if (Utils.getInstance().getGroupName(mzContext, "SERVICE_ORDER") != null
                                        && Utils.getInstance().getGroupName(mzContext, "SERVICE_ORDER").equalsIgnoreCase("technician")) {
                                    if (domUtils.getValue(jsonObject.optString("email")).equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(mzContext).getEmail())) {
                                        actionsLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        actionsLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (Utils.getInstance().getGroupName(mzContext, "SERVICE_ORDER") != null
                                        && !Utils.getInstance().getGroupName(mzContext, "SERVICE_ORDER").equalsIgnoreCase("technician")) {
                                    textTechStatus.setVisibility(View.VISIBLE);
                                    noTechActionsLayout.setVisibility(View.VISIBLE);
                                    actionsLayout.setVisibility(View.GONE);
                                    // One client check also hides the delete schedule button in
                                    // this case.
                                    if (Utils.getInstance().isAClient("bluestar")) {
                                        deleteSchedule.setVisibility(View.GONE);
                                    }
                                } else {
                                    noTechActionsLayout.setVisibility(View.GONE);
                                    actionsLayout.setVisibility(View.GONE);
                                }
                            }

                            // Each entry makes actionsLayout visible, overriding the choices
                            // above, and hides the icons other than its own, and the hides add up
                            // across entries. For example, "timereport,preaudit" first hides
                            // everything except time report, and then the preaudit case hides time
                            // report as well, so no icon is left. An unknown entry still shows the
                            // layout but hides nothing.
                            if (allowedTechActionsFucn != null && allowedTechActionsFucn.length > 0) {
                                for (String actionType : allowedTechActionsFucn) {
                                    actionsLayout.setVisibility(View.VISIBLE);
                                    switch (actionType.toLowerCase()) {
                                        case "timereport":
                                            actions_icon_txt.setVisibility(View.GONE);
                                            attendance_icon_txt.setVisibility(View.GONE);
                                            itemView.findViewById(R.id.view_preaudit_icon_txt).setVisibility(View.GONE);
                                            itemView.findViewById(R.id.view_attendance_icon_txt).setVisibility(View.GONE);
                                            preaudit_icon_txt.setVisibility(View.GONE);
                                            break;
                                        case "attenacereport":
                                            actions_icon_txt.setVisibility(View.GONE);
                                            time_report_icon_txt.setVisibility(View.GONE);
                                            itemView.findViewById(R.id.view_preaudit_icon_txt).setVisibility(View.GONE);
                                            itemView.findViewById(R.id.view_reporttime).setVisibility(View.GONE);
                                            preaudit_icon_txt.setVisibility(View.GONE);
                                            break;
                                        case "preaudit":
                                            actions_icon_txt.setVisibility(View.GONE);
                                            attendance_icon_txt.setVisibility(View.GONE);
                                            itemView.findViewById(R.id.view_reporttime).setVisibility(View.GONE);
                                            itemView.findViewById(R.id.view_attendance_icon_txt).setVisibility(View.GONE);

                                            time_report_icon_txt.setVisibility(View.GONE);
                                            break;
                                        case "more":
                                            time_report_icon_txt.setVisibility(View.GONE);
                                            attendance_icon_txt.setVisibility(View.GONE);
                                            preaudit_icon_txt.setVisibility(View.GONE);

                                            itemView.findViewById(R.id.view_preaudit_icon_txt).setVisibility(View.GONE);
                                            itemView.findViewById(R.id.view_attendance_icon_txt).setVisibility(View.GONE);
                                            itemView.findViewById(R.id.view_reporttime).setVisibility(View.GONE);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            // A null or empty request value shows "All".
                            if (domUtils.getValue(jsonObject.optString("requestCode")) != null && !domUtils.getValue(jsonObject.optString("requestCode")).isEmpty()) {
                                textTechRequests.setText(domUtils.getValue(jsonObject.optString("requestCode")));
                            } else {
                                textTechRequests.setText("All");
                            }
                            // With AM/PM on, getDateTimeIndividually splits the value into "dt"
                            // and "tm". The time goes through getMeridianTimeAsString, and the
                            // parts are joined as the date, a space and the time. If either part
                            // is missing, the raw value is shown unchanged.
                            if (jsonObject.optString("schStardDate") != null) {
                                String tempSchStDt = domUtils.getValue(jsonObject.optString("schStardDate"));
                                if (tempSchStDt != null) {
                                    if (appProperty_EnableAMPMFormat) {
                                        HashMap<String, String> resultMap = CommonUtilities.getInstance().getDateTimeIndividually(mzContext, tempSchStDt.trim());
                                        if (resultMap != null && resultMap.size() > 0) {
                                            String tempDate = null, tempTime = null;
                                            if (resultMap.containsKey("dt") && resultMap.get("dt") != null) {
                                                tempDate = resultMap.get("dt");
                                            }
                                            if (resultMap.containsKey("tm") && resultMap.get("tm") != null) {
                                                String rawTime = resultMap.get("tm");
                                                tempTime = CommonUtilities.getInstance().getMeridianTimeAsString(resultMap.get("tm"));
                                            }
                                            if (tempDate != null && tempTime != null) {
                                                tempSchStDt = tempDate + " " + tempTime;
                                            }
                                        }
                                    }
                                    textTechSchudelStart.setText(tempSchStDt);
                                }
                            }
                            // The end date goes through the same steps as the start date.
                            if (jsonObject.optString("schEndDate") != null) {
                                String tempSchEndDt = domUtils.getValue(jsonObject.optString("schEndDate"));
                                if (tempSchEndDt != null) {
                                    if (appProperty_EnableAMPMFormat) {
                                        HashMap<String, String> resultMap = CommonUtilities.getInstance().getDateTimeIndividually(mzContext, tempSchEndDt.trim());
                                        if (resultMap != null && resultMap.size() > 0) {
                                            String tempDate = null, tempTime = null;
                                            if (resultMap.containsKey("dt") && resultMap.get("dt") != null) {
                                                tempDate = resultMap.get("dt");
                                            }
                                            if (resultMap.containsKey("tm") && resultMap.get("tm") != null) {
                                                String rawTime = resultMap.get("tm");
                                                tempTime = CommonUtilities.getInstance().getMeridianTimeAsString(resultMap.get("tm"));
                                            }
                                            if (tempDate != null && tempTime != null) {
                                                tempSchEndDt = tempDate + " " + tempTime;
                                            }
                                        }
                                    }
                                    textTechSchudelEnd.setText(tempSchEndDt);
                                }
                            }
                            // The value is parsed as a long for getDisplayTimeFromSec. A
                            // non-numeric value throws and lands in the catch of this block.
                            if (domUtils.getValue(jsonObject.optString("totalTime")) != null) {
                                textTechTotalWorkTime.setText(CommonUtilities.getInstance().getDisplayTimeFromSec(Long.parseLong(domUtils.getValue(jsonObject.optString("totalTime")))));
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //View id defining
                tempIdNum = tempIdNum + ((repIdx + 1) * 10) + repIdx;
                // tempIdNum grows by (repIdx + 1) * 10 + repIdx for each row: starting from 0 it
                // becomes 10, then 31, then 63, and it keeps growing on every rebuild. The row id
                // adds it to whatever id the inflated row already has. The row's plain tag is its
                // cloned metadata.
                itemView.setId(itemView.getId() + tempIdNum);
                itemView.setTag(updFieldObj);

                // The main body carries the clone as its plain tag, used to open the details, and
                // the row index as text under its own id key, used for toggling.
                repeat_fg_main_layout.setTag(updFieldObj);
                repeat_fg_main_layout.setTag(R.id.repeat_fg_main_layout, repIdx + "");
                // In multi-select, an editable row toggles its selMap entry and all rows are
                // rebuilt with selections kept. Otherwise the activity's domain string is re-read
                // and a details dialog opens for the tagged clone and its child fields. The dialog
                // gets a view id of the current tempIdNum plus 189 and the label value from
                // getDispValue with argument 1 as its header.
                repeat_fg_main_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isMultiSelectEnabled && !isNonEditable) {
                            toggleStateForGivenKey(v.getTag(R.id.repeat_fg_main_layout).toString().trim());
                            loadRepeatedFields(false);
                        } else {
                            String domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                            domUtils = MZDomainUtils.getInstance(domainObjectStr);

                            if (v.getTag() != null && v.getTag() instanceof MZMetaField) {
                                if (isFromFG) {
                                    showFGDetails(mzContext, (MZMetaField) v.getTag(), ((MZMetaField) v.getTag()).getFieldList(), domUtils, tempIdNum + 189, MZDomainUtils.getDispValue(((MZMetaField) v.getTag()).getLabel().getIntl(), 1));
                                } else {
                                    showDetails(mzContext, (MZMetaField) v.getTag(), ((MZMetaField) v.getTag()).getFieldList(), domUtils, tempIdNum + 189, MZDomainUtils.getDispValue(((MZMetaField) v.getTag()).getLabel().getIntl(), 1));
                                }
                            }
                        }
                    }
                });

                // Switches multi-select only when nonEditableRepeat is false, hideDeleteIcon is
                // not "Y", and the activity is an MZBaseDyActivity whose MODE is not 3. For one
                // client check a long click always takes the disabling branch. Turning
                // multi-select off clears selections indirectly, because the rebuilt rows have
                // hidden check icons and getValueForGivenKey resets them to "N". The event is
                // always reported as consumed.
                repeat_fg_main_layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!nonEditableRepeat && (hideDeleteIcon == null || !hideDeleteIcon.equalsIgnoreCase("Y")) && mzContext instanceof MZBaseDyActivity && (((MZBaseDyActivity) mzContext).MODE != 3)) {
                            // Toggles the multi-select mode used for bulk operations.
                            if (!isMultiSelectEnabled && !Utils.getInstance().isAClient("csmd")) {
                                isMultiSelectEnabled = true;
                                multiOptionsLayout.setVisibility(View.VISIBLE);
                                fgDetailsTxt.setVisibility(View.INVISIBLE);
                                loadRepeatedFields(false);
                            } else {
                                isMultiSelectEnabled = false;
                                multiOptionsLayout.setVisibility(View.INVISIBLE);
                                if (hidefieldGroupTitle != null && hidefieldGroupTitle.equalsIgnoreCase("Y")) {
                                    fgDetailsTxt.setVisibility(View.GONE);
                                    multiOptionsLayout.setVisibility(View.GONE);
                                } else {
                                    fgDetailsTxt.setVisibility(View.VISIBLE);
                                }
                                loadRepeatedFields(false);
                            }
                        }

                        return true;
                    }
                });

                // The last row's body is kept for openLastItem.
                if (repIdx == repeatCount - 1) {
                    new_repeat_fg_main_layout = repeat_fg_main_layout;
                }

                // Multi-select shows the check icon in place of the options and copy icons.
                // Outside multi-select, actions rows also hide the options icon.
                if (isMultiSelectEnabled) {
                    options_icon_txt.setVisibility(View.GONE);
                    options_copy_icon.setVisibility(View.GONE);
                    check_icon_txt.setVisibility(View.VISIBLE);
                } else {

                    if (isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {
                        options_icon_txt.setVisibility(View.GONE);
                    } else {
                        options_icon_txt.setVisibility(View.VISIBLE);
                    }
                    check_icon_txt.setVisibility(View.GONE);
                }

                // Must run after the visibility above is set, because getValueForGivenKey rewrites
                // the entry to "N" whenever the check icon is not visible. Non-editable rows get
                // the checked glyph, but it is hidden just below.
                if (!isNonEditable && getValueForGivenKey(repIdx + "").equalsIgnoreCase("N")) {
                    check_icon_txt.setText(R.string.ICON_UNCHECK);
                } else {
                    check_icon_txt.setText(R.string.ICON_CHECK);
                }

                // Non-editable rows, and every row when MODE is 3, hide all three icons,
                // overriding the choices above.
                if (isNonEditable || ((MZBaseDyActivity) mzContext).MODE == 3) {
                    options_icon_txt.setVisibility(View.GONE);
                    options_copy_icon.setVisibility(View.GONE);
                    check_icon_txt.setVisibility(View.GONE);
                }

                check_icon_txt.setTag(R.id.check_icon_txt, repIdx + "");
                // A tap on the check icon only acts in multi-select: it toggles the row and then
                // rebuilds with selections kept.
                check_icon_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isMultiSelectEnabled) {
                            toggleStateForGivenKey(v.getTag(R.id.check_icon_txt).toString().trim());
                            loadRepeatedFields(false);
                        }
                    }
                });

                // INVISIBLE keeps the icons' space in the row, so rows line up whether or not the
                // icons are shown.
                if (nonEditableRepeat) {
                    options_icon_txt.setVisibility(View.INVISIBLE);
                    options_copy_icon.setVisibility(View.INVISIBLE);
                }

                // error counts will be shown here.
                showErrorCount(itemView.findViewById(R.id.groupErrLayout), updFieldObj);

                // One client check always adds the row. Otherwise a row is left out only when all
                // of these hold: the row is actions type, the user's group is "technician",
                // repeatableCondition is set, the session email is known and differs from the
                // domain value at repeatableCondition, and a second client check fails. So a
                // technician sees only the cards whose condition value matches their own email.
                if (Utils.getInstance().isAClient("bluestar")) {
                    repeatingItemsLayout.addView(itemView);
                } else {
                    if (isActionsType == null || !isActionsType.equalsIgnoreCase("Y") || !CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("technician") || repeatableCondition == null || CommonUtilities.getInstance().getUserSessionInfo(mzContext).getEmail() == null || (CommonUtilities.getInstance().getUserSessionInfo(mzContext).getEmail() != null && CommonUtilities.getInstance().getUserSessionInfo(mzContext).getEmail().equalsIgnoreCase(domUtils.getValue(repeatableCondition))) || Utils.getInstance().isAClient("hp")) {
                        repeatingItemsLayout.addView(itemView);
                    }
                }
                // maintaining list of selected repeatable fields so that user can elect to do some operations on that.
                if (!isNonEditable && resetAllSelection) {
                    // Rows left out of the layout still get an entry here, so select-all and the
                    // selected count include them.
                    selMap.put(repIdx + "", "N");
                }

                // Authorizing delete icon depending on particular result
                checkHideDeleteAttr(repIdx + "");
            }

            repeatingItemsLayout.setVisibility(View.VISIBLE);
            no_items_layout.setVisibility(View.GONE);
        }
        // Shows "Selected none", or "Selected 3" for three entries equal to "Y", counted over the
        // whole map.
        selectedNumText.setText("Selected " + getSelectedNumber(selMap));
    }

    /*Value updation*/
    private String loadSumaryDesc(MZMetaField updFieldObj) {

        // Builds the row summary from the child fields whose alias occurs in summaryFields, in
        // field list order. The test looks for the alias as a substring of the whole attribute
        // text, so alias "qty" also matches inside "qtyTotal". Each included field adds "Label :
        // value ", with the value from valueMapModalKey when that key resolves to non-null and
        // from mapModalKey otherwise. For example, Qty 2 and Part X give "Qty : 2 Part : X ".
        String retString = "", summaryFieldsStr = null;
        HashMap<String, String> summaryMap = new HashMap<>();
        if (updFieldObj != null && updFieldObj.getAttrs() != null) {
            summaryFieldsStr = MZDomainUtils.getValueFrmAttrs("summaryFields", updFieldObj.getAttrs());

            if (summaryFieldsStr != null && updFieldObj.getFieldList() != null) {
                int length = updFieldObj.getFieldList().length;
                for (MZMetaField curField : updFieldObj.getFieldList()) {
                    if (summaryFieldsStr.contains(curField.getAlias())) {
                        //Check for hidden attr
                        MZMetaAttrs tempHiddenAttr = MZDomainUtils.getAttrFromList("hidden", curField.getAttrs());
                        // A field is included unless its hidden value is "Y", and for one client
                        // check hidden fields are included too. A field hidden with "Y" is still
                        // included when it has a formula that evaluates to false. The first branch
                        // labels through the label code and LocalizationHelper; the second uses
                        // the Intl names directly.
                        if (tempHiddenAttr == null || tempHiddenAttr.getValue() == null || !tempHiddenAttr.getValue().equalsIgnoreCase("Y") || Utils.getInstance().isAClient("lp")) {

                            //Handling for valueMapModalKey
                            String tempValueMapModal = MZDomainUtils.getValueFrmAttrs("valueMapModalKey", curField.getAttrs());

                            if (tempValueMapModal != null && !tempValueMapModal.trim().isEmpty() && domUtils.getValue(tempValueMapModal) != null) {
                                retString = retString + getStringDisplayValue(curField.getLabel()) + " : " + getNonNullValue(domUtils.getValue(tempValueMapModal)) + " ";

                                if (isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {
                                    summaryMap.put(curField.getAlias(), getStringDisplayValue(curField.getLabel()) + " : " + getNonNullValue(domUtils.getValue(tempValueMapModal)) + " ");
                                }
                            } else {
                                retString = retString + getStringDisplayValue(curField.getLabel()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()))) + " ";

                                if (isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {
                                    summaryMap.put(curField.getAlias(), getStringDisplayValue(curField.getLabel()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()))) + " ");
                                }
                            }
                        } else if (tempHiddenAttr.getFormula() != null && !tempHiddenAttr.getFormula().isEmpty() && !domUtils.evalFormula(mzContext, tempHiddenAttr.getFormula())) {

                            //Handling for valueMapModalKey
                            String tempValueMapModal = MZDomainUtils.getValueFrmAttrs("valueMapModalKey", curField.getAttrs());

                            if (tempValueMapModal != null && !tempValueMapModal.trim().isEmpty() && domUtils.getValue(tempValueMapModal) != null) {
                                retString = retString + getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(tempValueMapModal)) + " ";

                                if (isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {
                                    summaryMap.put(curField.getAlias(), getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(tempValueMapModal)) + " ");
                                }
                            } else {
                                retString = retString + getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()))) + " ";

                                if (isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {
                                    summaryMap.put(curField.getAlias(), getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()))) + " ");
                                }
                            }

                        }

                    }
                }
            }
        }
        // For actions type the result is the collected parts in summaryFields order, in list form
        // such as "[Qty : 2, Part : X]". Entries that match no collected alias are skipped, and
        // without summaryFields the summary falls to the branch below.
        if (isActionsType != null && isActionsType.equalsIgnoreCase("Y") && summaryFieldsStr != null) {
            String[] summaryFields = summaryFieldsStr.split(",");
            ArrayList<String> fields = new ArrayList<>();
            for (String field : summaryFields) {
                if (summaryMap.get(field) != null) {
                    fields.add(summaryMap.get(field).trim());
                }
            }
            retString = fields.toString();
        } else {
            // Outside actions mode, a summary with no included field becomes "Not available".
            if (retString == null || retString.trim().length() <= 0) {
                retString = "Not available";
            }
        }

        return retString;
    }

    /**
     * Null, or the literal text "null" in any case, becomes "N/A". Other values are trimmed, so "
     * 5 " gives "5".
     */
    private String getNonNullValue(String inVal) {
        String retStr = inVal;
        if (inVal == null) {
            retStr = "N/A";
        } else if (inVal.equalsIgnoreCase("null")) {
            retStr = "N/A";
        } else {
            retStr = inVal.trim();
        }
        return retStr;
    }

    /**
     * Counts the entries equal to "Y" in any case and returns the count as text. It returns "none"
     * when the count is zero or the map is null.
     */
    private String getSelectedNumber(HashMap<String, String> selMap) {
        String result = "none";
        int count = 0;
        if (selMap != null) {
            for (String inKey : selMap.keySet()) {
                if (selMap.get(inKey).equalsIgnoreCase("Y")) {
                    count++;
                }
            }
            if (count == 0) {
                result = "none";
            } else {
                result = "" + count;
            }
        } else {
            result = "none";
        }
        return result;
    }

    /**
     * Only rows already in selMap change, so rows removed by checkHideDeleteAttr stay unselected.
     * The rebuild without reset keeps the new states.
     */
    private void selectAll() {
        for (String inKey : selMap.keySet()) {
            selMap.put(inKey, "Y");
        }
        loadRepeatedFields(false);
    }

    /**
     * Sets every known row to "N" and rebuilds while keeping those states.
     */
    private void unSelectAll() {
        for (String inKey : selMap.keySet()) {
            selMap.put(inKey, "N");
        }
        loadRepeatedFields(false);
    }

    /**
     * A missing key becomes "Y". "Y" becomes "N" and also clears the select-all flag and icon,
     * while turning the last row on does not set them. A null map is replaced by an empty one, and
     * the key is not toggled in that case.
     */
    private void toggleStateForGivenKey(String inKey) {
        if (selMap == null) {
            selMap = new HashMap<String, String>();
        } else {
            if (selMap.containsKey(inKey)) {
                if (selMap.get(inKey).equalsIgnoreCase("Y")) {
                    selMap.put(inKey, "N");
                    selectAllFieldsChecked = false;
                    selAllFG.setText(R.string.ICON_UNCHECK_ALL);
                } else {
                    selMap.put(inKey, "Y");
                }
            } else {
                selMap.put(inKey, "Y");
            }
        }
    }

    /**
     * Returns the row's stored state, but writes and returns "N" when the key is missing or when
     * the current row's check icon is not visible. It relies on check_icon_txt pointing at the row
     * being built.
     */
    private String getValueForGivenKey(String inKey) {
        String result = null;

        if (selMap == null) {
            selMap = new HashMap<String, String>();
            selMap.put(inKey, "N");
            result = "N";
        } else if (!selMap.containsKey(inKey) || check_icon_txt.getVisibility() != View.VISIBLE) {
            selMap.put(inKey, "N");
            result = "N";
        } else {
            result = selMap.get(inKey).trim();
        }
        return result;
    }

    /*details all fields*/
    public void showDetails(Activity mContext, MZMetaField curFieldGrp, MZMetaField[] fields, MZDomainUtils domUtils, int viewId, String headerName) {

        // A new dialog is created for every click and registered on the activity as
        // showingFieldGroupDialog, together with the group as curFieldGrp, so the activity can
        // reach the open dialog. Errors while showing it are printed and swallowed.
        curFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(mContext, curFieldGrp, parentFragment);
        if (mContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mContext).showingFieldGroupDialog = curFieldGroupDetailsDialog;
            ((MZBaseDyActivity) mContext).curFieldGrp = curFieldGrp;
        }

        try {
            curFieldGroupDetailsDialog.showDetailsDailog(fields, domUtils, viewId, headerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFGDetails(Activity mContext, MZMetaField curFGFieldGrp, MZMetaField[] fields, MZDomainUtils domUtils, int viewId, String headerName) {

        // Same as showDetails, but stored in the activity's FG-specific fields and shown through
        // showFGDetailsDailog.
        curFGFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(mContext, curFGFieldGrp, parentFragment);
        if (mContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mContext).showingFGFieldGroupDialog = curFGFieldGroupDetailsDialog;
            ((MZBaseDyActivity) mContext).curFGFieldGrp = curFGFieldGrp;
        }
        try {
            curFGFieldGroupDetailsDialog.showFGDetailsDailog(fields, domUtils, viewId, headerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for confirmation and, on Yes, forwards the clicked options icon to performActions. The
     * icon carries the tags "techDelete" and the row index. No is a plain dismiss.
     */
    public void showTechDeleteDialog(final View view) {

        AlertDialog.Builder alert = new AlertDialog.Builder(mzContext);
        alert.setTitle("Info");
        alert.setMessage("Are you sure want to delete schedule.");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mzContext instanceof MZActivity) {
                    ((MZActivity) mzContext).performActions(view);
                } else if (mzContext instanceof MZActivity_Edit_SO) {
                    ((MZActivity_Edit_SO) mzContext).performActions(view);
                }
                dialog.dismiss();

            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /*Delete dialog & action*/
    public void showOptionsDialog(final View view, ArrayList<String> list) {

        //Creating dialog box
        AlertDialog.Builder alert = new AlertDialog.Builder(mzContext);
        // Menu items are matched by their text, so the "Delete" and "Copy" labels added in
        // loadRepeatedFields must match the checks here. In actions groups Delete goes through the
        // tech confirmation. Otherwise the plain tag is parsed as the index for showDeleteDialog,
        // falling back to 0. Neither delete path runs when MODE is 3.
        final CharSequence[] items = list.toArray(new CharSequence[list.size()]);
        alert.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (items[i].toString().equalsIgnoreCase("Delete")) {
                    if (isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {

                        String domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                        domUtils = MZDomainUtils.getInstance(domainObjectStr);
                        if (mzContext instanceof MZBaseDyActivity) {
                            if ((((MZBaseDyActivity) mzContext).MODE != 3)) {
                                showTechDeleteDialog(view);
                            }
                        }
                    } else {
                        String domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                        domUtils = MZDomainUtils.getInstance(domainObjectStr);
                        String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", updFieldObj.getAttrs());
                        String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", updFieldObj.getAttrs());
                        int delInd = 0;
                        if (view.getTag() != null) {
                            try {
                                delInd = Integer.parseInt(view.getTag().toString().trim());
                            } catch (Exception ex) {
                                Log.e("ERR", "Failed to convert tag into index");
                                ex.printStackTrace();
                            }
                        }
                        if (mzContext instanceof MZBaseDyActivity) {
                            if ((((MZBaseDyActivity) mzContext).MODE != 3)) {
                                showDeleteDialog(repeatModalKey, mzContext, delInd);
                            }
                        }
                    }
                }
                // Same steps as the copy icon: the index one past the tagged row goes to copyItem,
                // and then the host is reloaded.
                if (items[i].toString().equalsIgnoreCase("Copy")) {

                    String domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                    domUtils = MZDomainUtils.getInstance(domainObjectStr);

                    String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", updFieldObj.getAttrs());
                    String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", updFieldObj.getAttrs());

                    int copyInd = 0;
                    if (view.getTag() != null) {
                        try {
                            copyInd = Integer.parseInt(view.getTag().toString().trim()) + 1;
                        } catch (Exception ex) {
                            Log.e("ERR", "Failed to convert tag into index");
                            ex.printStackTrace();
                        }
                    }
                    // call method to copy
                    if (mzContext instanceof MZBaseDyActivity) {
                        domUtils.copyItem(repeatModalKey, mzContext, copyInd, ((MZBaseDyActivity) mzContext).SB_NAME);
                        domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                        domUtils = MZDomainUtils.getInstance(domainObjectStr);
                        if (mzContext instanceof MZActivity) {
                            try {

                                OfflineDataHelper offDataHelper = new OfflineDataHelper();
                                MZMetaSummary mzSummary = new Gson().fromJson(offDataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,(((MZBaseDyActivity)mzContext).SB_NAME)) + "_META_JSON"), MZMetaSummary.class);
                                ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, mzSummary, 0);
                            } catch (Exception ex) {
                                Log.e("Err", " while refresh after delete");
                                ex.printStackTrace();
                            }
                        }
                        if (mzContext instanceof MZActivity_Edit_SO) {
                            try {

                                OfflineDataHelper offDataHelper = new OfflineDataHelper();
                                MZMetaSummary mzSummary = new Gson().fromJson(offDataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,(((MZBaseDyActivity)mzContext).SB_NAME)) + "_META_JSON"), MZMetaSummary.class);
                                ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domainObjectStr, mzSummary, 0);
                            } catch (Exception ex) {
                                Log.e("Err", "MZActivity_Edit_SO while refresh after copy");
                                Log.e("Err", "Exception : " + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    }
                }

            }
        });
        alert.show();
    }

    /**
     * On Yes, deleteItem is called with the key and curIndex, and the activity's domain string is
     * read again so that the refresh uses the string as it stands afterwards. For
     * MZActivity_Edit_SO with FEATURE_REQUIRE_FILED_GROUP_CALLBACKS, performFieldGroupItemsActions
     * receives "delete", the key and the index in place of the reload. Errors in the refresh are
     * logged, and the dialog is dismissed either way.
     */
    public void showDeleteDialog(final String repeatModalKey, final Activity mzContext, final int curIndex) {

        AlertDialog.Builder alert = new AlertDialog.Builder(mzContext);
        alert.setTitle("Info");
        alert.setMessage("Are you sure want to delete.");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                domUtils.deleteItem(repeatModalKey, mzContext, curIndex);
                domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                if (mzContext instanceof MZActivity) {
                    try {

                        OfflineDataHelper offDataHelper = new OfflineDataHelper();
                        MZMetaSummary mzSummary = new Gson().fromJson(offDataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,(((MZBaseDyActivity)mzContext).SB_NAME)) + "_META_JSON"), MZMetaSummary.class);
                        ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, mzSummary, 0);
                    } catch (Exception ex) {
                        Log.e("Err", " while refresh after delete");
                        ex.printStackTrace();
                    }
                }
                if (mzContext instanceof MZActivity_Edit_SO) {
                    try {
                        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_REQUIRE_FILED_GROUP_CALLBACKS")) {
                            if (mzContext instanceof MZActivity_Edit_SO) {
                                ((MZActivity_Edit_SO) mzContext).performFieldGroupItemsActions("delete", repeatModalKey, curIndex);
                            }
                        } else {

                            OfflineDataHelper offDataHelper = new OfflineDataHelper();
                            MZMetaSummary mzSummary = new Gson().fromJson(offDataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,(((MZBaseDyActivity)mzContext).SB_NAME)) + "_META_JSON"), MZMetaSummary.class);
                            ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domainObjectStr, mzSummary, 0);
                        }
                    } catch (Exception ex) {
                        Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
                        Log.e("Err", "Exception : " + ex.getMessage());
                        ex.printStackTrace();
                    }
                }

                dialog.dismiss();

            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        alert.show();
    }

    /** showMultipleItemDeleteDialog - starts. */
    public void showMultipleItemDeleteDialog(final String repeatModalKey, final Activity mzContext, final int[] indexArr) {

        // Same flow as showDeleteDialog, but for several indices passed to deleteItemsAt at once,
        // in the unsorted order from getSelectedItemArr. There is no callback feature branch here.
        AlertDialog.Builder alert = new AlertDialog.Builder(mzContext);
        alert.setTitle("Info");
        alert.setMessage("Are you sure want to delete selected items.");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                domUtils.deleteItemsAt(repeatModalKey, mzContext, indexArr);
                domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                if (mzContext instanceof MZActivity) {
                    try {
                        OfflineDataHelper offDataHelper = new OfflineDataHelper();
                        MZMetaSummary mzSummary = new Gson().fromJson(offDataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,(((MZBaseDyActivity)mzContext).SB_NAME)) + "_META_JSON"), MZMetaSummary.class);
                        ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, mzSummary, 0);
                    } catch (Exception ex) {
                        Log.e("Err", " while refresh after delete");
                        ex.printStackTrace();
                    }
                }
                if (mzContext instanceof MZActivity_Edit_SO) {
                    try {
                        OfflineDataHelper offDataHelper = new OfflineDataHelper();
                        MZMetaSummary mzSummary = new Gson().fromJson(offDataHelper.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,(((MZBaseDyActivity)mzContext).SB_NAME)) + "_META_JSON"), MZMetaSummary.class);
                        ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domainObjectStr, mzSummary, 0);
                    } catch (Exception ex) {
                        Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
                        Log.e("Err", "Exception : " + ex.getMessage());
                        ex.printStackTrace();
                    }
                }

                dialog.dismiss();

            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        alert.show();
    }
    /** showMultipleItemDeleteDialog - ends. */

    private MZMetaField updateFieldObject(MZMetaField m_fieldObj, int updIn) {
        // Chooses the placeholder from the group-level repeatSectionAsFieldGroup attribute. "Y" in
        // any case replaces "[index]"; anything else, including a missing attribute, replaces
        // "[repetableIndex]". A null field comes back as null.
        if (m_fieldObj != null) {

            if (MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", attrArr) != null && MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", attrArr).equalsIgnoreCase("Y")) {
                // Updating mapmodal key for fieldgroup section case
                m_fieldObj = updateRepeatableMapModelKey(m_fieldObj, updIn, "[index]");
            } else {
                // Repeated sections
                m_fieldObj = updateRepeatableMapModelKey(m_fieldObj, updIn, "[repetableIndex]");
            }
        }
        return m_fieldObj;
    }

    private MZMetaField updateRepeatableMapModelKey(MZMetaField curField, int repIn, String countStr) {
        String jsStr = null;
        MZMetaField jsonField = curField;
        // Only fields of type "fieldgroup", in any case, are rewritten. The field is serialized
        // with Gson, every occurrence of the placeholder in that text becomes "[repIn]", including
        // in labels, formulas and child fields, and the text is parsed into a new object. For
        // example, "lines[repetableIndex].qty" with repIn 2 becomes "lines[2].qty". Fields of
        // other types come back as the same instance.
        if (curField.getType().toLowerCase().equals("fieldgroup")) {
            jsStr = new Gson().toJson(curField);
            jsonField = new Gson().fromJson(jsStr.replace(countStr, "[" + repIn + "]"), MZMetaField.class);
        }
        return jsonField;
    }

    /**
     * Counts the elements at mapModelKey by trying, in order, four forms of key. These are a
     * top-level key holding an array; a key with "[index]", summed over the outer array; a key
     * with a bracket index and a dot, looked up in that one element; and a plain dotted path. A
     * null key, or any JSON error, which is printed, gives 0.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        int rCount = 0;
        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                //first check for just existence
                if (jsObj.has(mapModelKey)) {
                    try {
                        // A top-level value that is not an array throws here, and the count stays
                        // 0, because the other forms are then not tried.
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            rCount = jsArr.length();
                            return rCount;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (mapModelKey.contains("[index]")) {
                    // if not exists then check for [index] - starts
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                    Log.e("primKey", primKey);
                    // The outer key is the text before "[index]" and the inner key is the text
                    // after "[index].". For example, "orders[index].lines" with orders
                    // [{lines:[a,b]},{lines:[c]}] gives 2 + 1 = 3. Elements without an inner array
                    // add nothing, and a missing outer key throws and gives 0.
                    int i = 0; // repeatable position index
                    JSONArray primArr = jsObj.getJSONArray(primKey);
                    int priArrCount = primArr.length();
                    for (int prIn = 0; prIn < priArrCount; prIn++) {
                        JSONObject secJSObj = primArr.getJSONObject(prIn);
                        String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                        Log.e("secKey", secKey);
                        if (secJSObj != null && secJSObj.optJSONArray(secKey) != null) {
                            i = i + getRepeatableCountFromDomain(secKey, secJSObj.toString());
                        }
                    }
                    rCount = i;
                    if (i == 0) {
                        rCount = 0;
                    }
                } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                    //first starting index
                    int firstArrStartIndex = mapModelKey.indexOf("[");
                    // primKey is the text before the first '[', and secKey starts two characters
                    // after the first ']' to skip "].". For example, "orders[1].lines" reads
                    // orders[1].lines, while non-numeric bracket text falls back to element 0. If
                    // that element lacks secKey, the rest is resolved recursively inside it. A
                    // missing or empty outer array, or an index beyond its end, gives 0.
                    int firstArrEndIndex = mapModelKey.indexOf("]");
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                    if (jsObj.has(primKey)) {
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        if (primArr.length() > 0) {
                            String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                            //checking [rep index] if available take that instead zero.
                            int mapModelIndex = 0;
                            try {
                                if (CommonUtilities.getInstance().isNumeric(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex))) {
                                    mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                }
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception ex) {
                                Log.e("ERR2", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                                ex.printStackTrace();
                                mapModelIndex = 0;
                            }
                            JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                            if (curJSObj.has(secKey)) {
                                rCount = curJSObj.getJSONArray(secKey).length();
                                return rCount;
                            } else {
                                // Recursively calling to get the addded content.
                                rCount = getRepeatableCountFromDomain(secKey, curJSObj.toString());
                                return rCount;
                            }
                        }
                    }
                } else if (mapModelKey.contains(".")) {
                    // Nested object key such as <primary>.<secondary>
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    // Splits at the first dot. "header.lines" reads header.lines and counts it
                    // only when it is an array, giving 0 otherwise. If header has no "lines", the
                    // rest of the path is resolved inside header, so "a.b.c" walks into a and then
                    // counts b.c.
                    String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                    JSONObject primaryObj = jsObj.getJSONObject(primKey);
                    if (primaryObj.has(secKey)) {
                        if (primaryObj.get(secKey) instanceof JSONArray) {
                            rCount = primaryObj.getJSONArray(secKey).length();
                            return rCount;
                        }
                        return 0;
                    }
                    // Recursively resolving the remaining key inside the nested object.
                    rCount = getRepeatableCountFromDomain(secKey, primaryObj.toString());
                    return rCount;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rCount;
    }

    private void showErrorCount(View inErrorIconsView, MZMetaField fieldObj) {

        // Counting runs only when the activity has an error map; otherwise the row's error area is
        // hidden. The thread pool executor lets the tasks of several rows run side by side, where
        // the default AsyncTask executor runs them one at a time.
        Map<String, AppMessage> curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
        if (curErrorMsgMap != null) {
            // To run asynchronously
            ErrCountAsyncTask task = new ErrCountAsyncTask(inErrorIconsView, fieldObj);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            inErrorIconsView.setVisibility(View.GONE);
        }

    }

    /**
     * @return value for title modal key , if no title modal key available returns the normal locale title.
     */
    private String getStringDisplayValueForSectionTitile(List<Intl> intlList, ArrayList<MZMetaAttrs> fieldAttrs) {
        String value;
        String titleModelKey = MZDomainUtils.getValueFrmAttrs("titleModalKey", fieldAttrs);
        if (titleModelKey != null && titleModelKey.length() > 0) {
            value = domUtils.getValue(titleModelKey);
        } else {
            String localeValue = getStringDisplayValue(intlList);
            if (localeValue != null && fieldAttrs != null) {
                String val = getValueForKey("appendTitle", fieldAttrs);
                if (val != null) {
                    return localeValue + " # " + domUtils.getValue(val);
                }
            }
            value = localeValue + " ";
        }
        return value;
    }

    /**
     * Prefers the trimmed name of the entry whose locale id is 1, then the first entry with any
     * name. It returns null for a null list or when no entry has a name.
     */
    private String getStringDisplayValue(List<Intl> intlList) {
        String value;
        if (intlList != null) {
            for (Intl intlObj : intlList) {
                if (intlObj.getLocale() != null && intlObj.getLocale().getId() == 1 && intlObj.getName() != null) {
                    value = intlObj.getName().trim();
                    return value;
                }
            }
            for (Intl intlObj : intlList) {
                if (intlObj.getName() != null) {
                    value = intlObj.getName().trim();
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Method to get label based on code and intl.name (default value)
     */
    private String getStringDisplayValue(MZMetaLabel mzMetaLabel) {
        String value;
        if (mzMetaLabel != null) {
            // A non-empty label code is looked up through LocalizationHelper, with the Intl name
            // as the fallback. Without a code, the Intl name is used directly, and a null label
            // gives null.
            if (mzMetaLabel.getCode() != null && !mzMetaLabel.getCode().isEmpty()) {
                value = LocalizationHelper.getInstance().getLocaleString(mzMetaLabel.getCode(), getStringDisplayValue(mzMetaLabel.getIntl()));
                return value;
            } else {
                return getStringDisplayValue(mzMetaLabel.getIntl());
            }
        }
        return null;
    }

    /**
     * Matches attribute names without regard to case and returns the first match's value trimmed,
     * or null when nothing matches. The overload below does the same over the group's own attrArr.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrArr) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int repIdx = 0; repIdx < attrArr.size(); repIdx++) {
                if (attrArr.get(repIdx).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(repIdx).getValue().trim();
                }
            }
        }
        return null;
    }

    public String getValueForKey(String key) {

        if (attrArr != null && attrArr.size() > 0) {
            for (int repIdx = 0; repIdx < attrArr.size(); repIdx++) {
                if (attrArr.get(repIdx).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(repIdx).getValue().trim();
                }
            }
        }
        return null;
    }

    private String getSingleLineSummary(MZMetaField fieldGroupField, String summaryFieldsStr) {
        Log.e("FGVIEW", " summaryFields - " + summaryFieldsStr);
        StringBuilder outSB = new StringBuilder();

        if (summaryFieldsStr != null) {
            String[] summFieldsArr = summaryFieldsStr.split(",");
            if (summFieldsArr != null) {
                for (int repIdx = 0; repIdx < summFieldsArr.length; repIdx++) {
                    if (aliasAttrMap.containsKey(summFieldsArr[repIdx])) {
                        HashMap<String, String> attrMap = aliasAttrMap.get(summFieldsArr[repIdx]);
                        if (attrMap.containsKey("mapModalKey")) {
                            String dispVal = domUtils.getValue(attrMap.get("mapModalKey"));
                            if (dispVal != null && dispVal.trim().length() > 0 && !dispVal.trim().equalsIgnoreCase("null")) {
                                if (dispVal.trim().startsWith("{")) /* to see whether it is the object or not */ {
                                    if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
                                        outSB.append(" " + attrMap.get("displayTitle") + " : ");
                                    }

                                    if (attrMap.containsKey("objectKeys")) {
                                        // Object with multiple keys
                                        String[] keyArr = attrMap.get("objectKeys").split(",");
                                        if (keyArr != null && keyArr.length > 0) {
                                            for (int kIn = 0; kIn < keyArr.length; kIn++) {
                                                String kDispVal = domUtils.getValue(keyArr[kIn]);
                                                if (kDispVal != null && kDispVal.trim().length() > 0) {
                                                    if (kIn == keyArr.length - 1) {
                                                        outSB.append("<b>" + kDispVal.trim() + "</b> ");
                                                    } else {
                                                        outSB.append("<b>" + kDispVal.trim() + "</b>, ");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
                                        outSB.append(" " + attrMap.get("displayTitle") + " : ");
                                    }
                                    if (repIdx == summFieldsArr.length - 1) {
                                        outSB.append("<b>" + dispVal + "</b> ");
                                    } else {
                                        outSB.append("<b>" + dispVal + "</b> | ");
                                    }
                                    Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrMap.get("mapModalKey")) + ", ");
                                }
                            } else if (attrMap.get("mapModalKey").contains("comments")) {
                                // Comments: showing the latest comment with its author
                                JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
                                if (jsArr != null) {
                                    try {
                                        List<EntityComment> commentsList = new Gson().fromJson(jsArr.toString(), new TypeToken<List<EntityComment>>() {
                                        }.getType());
                                        if (commentsList != null && commentsList.size() > 0) {
                                            outSB.append("<b>" + commentsList.get(0).getComments() + "</b>" + " - " + commentsList.get(0).getUpdatedByUser());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (attrMap.get("mapModalKey").contains("attachments")) {
                                // Attachments: showing the attachment count
                                JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
                                if (jsArr != null && jsArr.length() == 0) {
                                    outSB.append(" No Attachments");
                                } else if (jsArr != null && jsArr.length() == 1) {
                                    outSB.append(" 1 Attachment");
                                } else if (jsArr != null && jsArr.length() > 1) {
                                    outSB.append(jsArr.length() + " Attachments");
                                }
                            } else if (attrMap.get("mapModalKey").contains("entityRelation")) {
                                // Entity relations: showing the related entity count
                                JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
                                if (jsArr != null) {
                                    if (jsArr.length() == 0) {
                                        outSB.append(" No Related Entities");
                                    } else if (jsArr.length() == 1) {
                                        outSB.append(" 1 Related Entity");
                                    } else if (jsArr.length() > 1) {
                                        outSB.append(jsArr.length() + " Related Entities");
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Falling back to all fields of the group
                if (fieldGroupField.getFieldList() != null && fieldGroupField.getFieldList().length > 0) {
                    for (MZMetaField curField : fieldGroupField.getFieldList()) {
                        HashMap<String, String> attrMap = aliasAttrMap.get(curField.getAlias());
                        if (attrMap != null) {
                            if (attrMap.containsKey("mapModalKey")) {
                                String dispVal = domUtils.getValue(attrMap.get("mapModalKey"));
                                if (dispVal != null && dispVal.trim().length() > 0) {
                                    if (dispVal.trim().startsWith("{")) /* to see whether it is the object or not */ {
                                        if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
                                            outSB.append(" " + attrMap.get("displayTitle") + " : ");
                                        }

                                        if (attrMap.containsKey("objectKeys")) {
                                            // Object with multiple keys
                                            String[] keyArr = attrMap.get("objectKeys").split(",");
                                            if (keyArr != null && keyArr.length > 0) {
                                                for (int kIn = 0; kIn < keyArr.length; kIn++) {
                                                    String kDispVal = domUtils.getValue(keyArr[kIn]);
                                                    if (kDispVal != null && kDispVal.trim().length() > 0) {
                                                        if (kIn == keyArr.length - 1) {
                                                            outSB.append(kDispVal.trim() + " ");
                                                        } else {
                                                            outSB.append(kDispVal.trim() + ", ");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
                                            outSB.append(" " + attrMap.get("displayTitle") + " : ");
                                        }
                                        outSB.append("<b>" + dispVal + "</b> | ");
                                        Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrMap.get("mapModalKey")) + ", ");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return outSB.toString();
    }

    /**
     * Opens the details of the last repeated item.
     */
    public void openLastItem() {
        // Simulates a click on the last row's body. That opens its details dialog, or toggles its
        // selection when multi-select is on. It does nothing before any row has been built.
        if (new_repeat_fg_main_layout != null) {
            new_repeat_fg_main_layout.performClick();
        }
    }

    // Error states methods are enumerated here.
    public void errorCountUpdateMethod(View inErrorIconsView, MZMetaField curFieldGrp) {

        // Synchronous counterpart of ErrCountAsyncTask. It counts every child's error by severity
        // 1 to 5, with no hidden-field filter, and then colors and fills the badges. It expects a
        // non-null error map, a component style, and a color for each key from "1" to "5".
        Map<String, AppMessage> curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();

        int sev5Count = 0;
        int sev4Count = 0;
        int sev3Count = 0;
        int sev2Count = 0;
        int sev1Count = 0;

        AppMessage appMessage = null;

        inErrorIconsView.setVisibility(View.VISIBLE);
        RelativeLayout groupErrIconLayout = (RelativeLayout) inErrorIconsView.findViewById(R.id.groupErrIconLayout);
        if (groupErrIconLayout != null) {
            groupErrIconLayout.setVisibility(View.GONE);
        }

        MZMetaField[] fieldArr = curFieldGrp.getFieldList();
        if (fieldArr != null) {
            int length = fieldArr.length;
            for (int fInd = 0; fInd < length; fInd++) {
                // The error key comes from each child's mapModalKey through getUpdatedErrorMapKey.
                // A child without an entry adds nothing, and severities outside 1 to 5 are
                // ignored.
                String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldArr[fInd].getAttrs()));
                if (curErrorMsgMap.containsKey(updErrKey)) {
                    appMessage = curErrorMsgMap.get(updErrKey);
                    if (appMessage != null && appMessage.getSeverity() != null) {
                        switch (appMessage.getSeverity()) {
                            case 1:
                                sev1Count += 1;
                                break;
                            case 2:
                                sev2Count += 1;
                                break;
                            case 3:
                                sev3Count += 1;
                                break;
                            case 4:
                                sev4Count += 1;
                                break;
                            case 5:
                                sev5Count += 1;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        Log.e("ErrMap", "Sev 5 :" + sev5Count + " - Sev 4 :" + sev4Count + " - Sev 3 :" + sev3Count + " - Sev 2 :" + sev2Count + " - Sev 1 :" + sev1Count);

        inErrorIconsView.setVisibility(View.VISIBLE);
        if (groupErrIconLayout != null) {
            groupErrIconLayout.setVisibility(View.VISIBLE);
            TextView sev1IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev1IconTxt);
            TextView sev2IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev2IconTxt);
            TextView sev3IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev3IconTxt);
            TextView sev4IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev4IconTxt);
            TextView sev5IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev5IconTxt);

            String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
            // mutate() gives this badge its own drawable state, so recoloring it does not change
            // other views that share the same background.
            GradientDrawable drawable = (GradientDrawable) sev5IconTxt.getBackground().mutate();
            drawable.setColor(Color.parseColor(colorStr));

            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
            drawable = (GradientDrawable) sev4IconTxt.getBackground().mutate();
            drawable.setColor(Color.parseColor(colorStr));

            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
            drawable = (GradientDrawable) sev3IconTxt.getBackground().mutate();
            drawable.setColor(Color.parseColor(colorStr));

            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
            drawable = (GradientDrawable) sev2IconTxt.getBackground().mutate();
            drawable.setColor(Color.parseColor(colorStr));

            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
            drawable = (GradientDrawable) sev1IconTxt.getBackground().mutate();
            drawable.setColor(Color.parseColor(colorStr));

            // A badge shows only when its count is above 0; otherwise it is removed from the
            // layout.
            if (sev5Count > 0) {
                sev5IconTxt.setText("" + sev5Count);
                sev5IconTxt.setVisibility(View.VISIBLE);
            } else {
                sev5IconTxt.setVisibility(View.GONE);
            }

            if (sev4Count > 0) {
                sev4IconTxt.setText("" + sev4Count);
                sev4IconTxt.setVisibility(View.VISIBLE);
            } else {
                sev4IconTxt.setVisibility(View.GONE);
            }

            if (sev3Count > 0) {
                sev3IconTxt.setText("" + sev3Count);
                sev3IconTxt.setVisibility(View.VISIBLE);
            } else {
                sev3IconTxt.setVisibility(View.GONE);
            }

            if (sev2Count > 0) {
                sev2IconTxt.setText("" + sev2Count);
                sev2IconTxt.setVisibility(View.VISIBLE);
            } else {
                sev2IconTxt.setVisibility(View.GONE);
            }

            if (sev1Count > 0) {
                sev1IconTxt.setText("" + sev1Count);
                sev1IconTxt.setVisibility(View.VISIBLE);
            } else {
                sev1IconTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts one row's errors by severity off the UI thread. It is built on the UI thread, where
     * it takes the error map and the badge layout. onPreExecute zeroes the counts and hides the
     * badges, doInBackground walks the child fields, and onPostExecute colors and fills the badges
     * back on the UI thread.
     */
    class ErrCountAsyncTask extends AsyncTask<Void, Void, Void> {

        MZMetaField curFieldGrp;

        View inErrorIconsView;
        Map<String, AppMessage> curErrorMsgMap;

        /**
         * Written only in doInBackground and read in onPostExecute, after the background work has
         * finished.
         */
        int sev5Count, sev4Count, sev3Count, sev2Count, sev1Count;

        MZMetaField[] fieldArr;
        MZMetaField curField;
        RelativeLayout groupErrIconLayout;

        public ErrCountAsyncTask(View inErrorIconsView, MZMetaField curFieldGrp) {
            this.inErrorIconsView = inErrorIconsView;
            curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
            groupErrIconLayout = (RelativeLayout) inErrorIconsView.findViewById(R.id.groupErrIconLayout);
            this.curFieldGrp = curFieldGrp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            sev5Count = 0;
            sev4Count = 0;
            sev3Count = 0;
            sev2Count = 0;
            sev1Count = 0;

            inErrorIconsView.setVisibility(View.VISIBLE);

            if (groupErrIconLayout != null) {
                groupErrIconLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // THREAD_PRIORITY_BACKGROUND is 10 and THREAD_PRIORITY_MORE_FAVORABLE is -1, so the
            // worker runs at 9, one step more favorable than plain background priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            fieldArr = curFieldGrp.getFieldList();
            if (fieldArr != null) {
                int length = fieldArr.length;
                for (int fInd = 0; fInd < length; fInd++) {
                    curField = fieldArr[fInd];

                    // Only fields with an explicit hidden value are counted: "N" always, and "Y"
                    // only when a formula is present and evaluates to false. Fields with no hidden
                    // attribute, a null value or any other value add nothing.
                    MZMetaAttrs hiddenAttr = MZDomainUtils.getAttrFromList("hidden", curField.getAttrs());
                    if (hiddenAttr != null && hiddenAttr.getValue() != null) {
                        if (hiddenAttr.getValue().equalsIgnoreCase("N")) {
                            String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                            if (curErrorMsgMap.containsKey(updErrKey)) {
                                updateErrCount(curErrorMsgMap.get(updErrKey));
                            }
                        } else if (hiddenAttr.getValue().equalsIgnoreCase("Y")) {
                            if (hiddenAttr.getFormula() != null && !hiddenAttr.getFormula().isEmpty()) {
                                if (!domUtils.evalFormula(mzContext, hiddenAttr.getFormula())) {
                                    String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                                    if (curErrorMsgMap.containsKey(updErrKey)) {
                                        updateErrCount(curErrorMsgMap.get(updErrKey));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Adds one to the counter for severity 1 to 5. Null messages, null severities and other
         * values are skipped.
         */
        private void updateErrCount(AppMessage appMessage) {
            if (appMessage != null && appMessage.getSeverity() != null) {
                switch (appMessage.getSeverity()) {
                    case 1:
                        sev1Count += 1;
                        break;
                    case 2:
                        sev2Count += 1;
                        break;
                    case 3:
                        sev3Count += 1;
                        break;
                    case 4:
                        sev4Count += 1;
                        break;
                    case 5:
                        sev5Count += 1;
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Log.e("ErrMap", "Sev 5 :" + sev5Count + " - Sev 4 :" + sev4Count + " - Sev 3 :" + sev3Count + " - Sev 2 :" + sev2Count + " - Sev 1 :" + sev1Count);

            inErrorIconsView.setVisibility(View.VISIBLE);
            // Unlike errorCountUpdateMethod, this path skips the badges when the component style
            // is missing. It also recolors only those badges whose color string is non-empty.
            if (groupErrIconLayout != null && MZStyleUtils.componentStyle != null) {
                groupErrIconLayout.setVisibility(View.VISIBLE);
                TextView sev1IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev1IconTxt);
                TextView sev2IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev2IconTxt);
                TextView sev3IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev3IconTxt);
                TextView sev4IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev4IconTxt);
                TextView sev5IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev5IconTxt);
                if (MZStyleUtils.componentStyle.getErrorSeverityColor() != null && MZStyleUtils.componentStyle.getErrorSeverityColor().size() > 0) {
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
                    if (colorStr != null && !colorStr.trim().isEmpty()) {
                        GradientDrawable drawable = (GradientDrawable) sev5IconTxt.getBackground().mutate();
                        drawable.setColor(Color.parseColor(colorStr));
                    }

                    colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
                    if (colorStr != null && !colorStr.trim().isEmpty()) {
                        GradientDrawable drawable2 = (GradientDrawable) sev4IconTxt.getBackground().mutate();
                        drawable2.setColor(Color.parseColor(colorStr));
                    }

                    colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
                    if (colorStr != null && !colorStr.trim().isEmpty()) {
                        GradientDrawable drawable3 = (GradientDrawable) sev3IconTxt.getBackground().mutate();
                        drawable3.setColor(Color.parseColor(colorStr));
                    }

                    colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
                    if (colorStr != null && !colorStr.trim().isEmpty()) {
                        GradientDrawable drawable4 = (GradientDrawable) sev2IconTxt.getBackground().mutate();
                        drawable4.setColor(Color.parseColor(colorStr));
                    }

                    colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
                    if (colorStr != null && !colorStr.trim().isEmpty()) {
                        GradientDrawable drawable5 = (GradientDrawable) sev1IconTxt.getBackground().mutate();
                        drawable5.setColor(Color.parseColor(colorStr));
                    }
                }

                // Same rule as the synchronous method: a badge shows only with a count above 0.
                if (sev5Count > 0) {
                    sev5IconTxt.setText("" + sev5Count);
                    sev5IconTxt.setVisibility(View.VISIBLE);
                } else {
                    sev5IconTxt.setVisibility(View.GONE);
                }

                if (sev4Count > 0) {
                    sev4IconTxt.setText("" + sev4Count);
                    sev4IconTxt.setVisibility(View.VISIBLE);
                } else {
                    sev4IconTxt.setVisibility(View.GONE);
                }

                if (sev3Count > 0) {
                    sev3IconTxt.setText("" + sev3Count);
                    sev3IconTxt.setVisibility(View.VISIBLE);
                } else {
                    sev3IconTxt.setVisibility(View.GONE);
                }

                if (sev2Count > 0) {
                    sev2IconTxt.setText("" + sev2Count);
                    sev2IconTxt.setVisibility(View.VISIBLE);
                } else {
                    sev2IconTxt.setVisibility(View.GONE);
                }

                if (sev1Count > 0) {
                    sev1IconTxt.setText("" + sev1Count);
                    sev1IconTxt.setVisibility(View.VISIBLE);
                } else {
                    sev1IconTxt.setVisibility(View.GONE);
                }
            }
        }
    }

}
