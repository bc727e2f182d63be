/*
 * Builds an expandable list from form metadata: each group row is a section group and each child
 * row is one of its sections, with an error badge derived from the activity's error-message map.
 * The constructor and updateExpList first drop groups and sections whose hidden formula or
 * visibility condition fails against the current domain values, so every position the list asks
 * about refers to the filtered array. Group and child views look up labels through the
 * localization helper and colour their status frame by the highest severity found among the fields
 * they cover. The domain helper, the error map and the filtered array are shared state read by
 * every view call.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.Intl;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Adapter for an ExpandableListView whose groups come from sectionGroupArr and whose children are
 * the sections of each group.
 */
public class MZExpandableListAdapter_so extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Section bound by the most recent getChildView call; it is overwritten on every child draw
     * and holds no per-row state.
     */
    MZMetaSection curSection = null;
    /**
     * Visible groups only, after updateSGS has filtered them; list positions index into this
     * array, not the one passed to the constructor.
     */
    MZMetaSectionGroup[] sectionGroupArr;
    /**
     * Error messages keyed by the updated map-modal key of a field; read from the activity and
     * fetched again lazily when still null.
     */
    Map<String, AppMessage> curErrorMsgMap = null;
    int curRepeatableCount = 0;
    private LayoutInflater inflater;
    /**
     * These three text views point at the widgets of whichever row was inflated last, so they are
     * only valid during the bind that set them.
     */
    TextView expListGroupHeaderTxt;
    TextView expListChildHeaderTxt;
    TextView expListChildDetailsTxt;
    /**
     * Icon font applied to the arrow and error-icon text views so their string resources render as
     * glyphs.
     */
    Typeface typeface;
    /**
     * Domain helper used for value lookups, formula evaluation and error-key derivation; it must
     * be set before any filtering runs.
     */
    MZDomainUtils domUtils;

    public MZMetaSectionGroup[] getSectionGroupArr() {
        return sectionGroupArr;
    }

    /**
     * Stores the array exactly as given, without the visibility filtering that the constructor and
     * updateExpList apply, and without notifying the list.
     */
    public void setSectionGroupArr(MZMetaSectionGroup[] sectionGroupArr) {
        this.sectionGroupArr = sectionGroupArr;
    }

    /**
     * Sets up the inflater, icon font and domain helper, picks up the activity's error map when
     * the context is an MZBaseDyActivity, then filters the groups.
     */
    public MZExpandableListAdapter_so(MZMetaSectionGroup[] m_sectionGroupArr, Context context, String domObjJsonStr) {
        mContext = context;
        this.sectionGroupArr = m_sectionGroupArr;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        // Must come before updateSGS, because hiding groups and sections evaluates formulas and
        // reads values through domUtils.
        domUtils = MZDomainUtils.getInstance(domObjJsonStr);
        if (mContext instanceof MZBaseDyActivity) {
            curErrorMsgMap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        // Replaces the raw array with the filtered one; group sections are filtered in place on
        // the same objects that were passed in.
        sectionGroupArr = updateSGS(sectionGroupArr);
    }

    @Override
    public int getGroupCount() {
        // A null array gives an empty list instead of an exception.
        return (sectionGroupArr != null ? sectionGroupArr.length : 0);
    }

    /**
     * Refreshes the list for new metadata and domain data: the helper is replaced first so
     * filtering sees the new values, then the error map is re-read, then the list is told to
     * redraw.
     */
    public void updateExpList(MZMetaSectionGroup[] m_sectionGroupArr, String m_domObjJSonString) {
        domUtils = MZDomainUtils.getInstance(m_domObjJSonString);
        sectionGroupArr = updateSGS(m_sectionGroupArr);
        if (mContext instanceof MZBaseDyActivity) {
            curErrorMsgMap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group of type details (any case) has no children and shows only its header; otherwise
        // the count is the section count, and a null section list still reports 1 so getChildView
        // can draw a No information row. Example: type form with 3 sections gives 3, type details
        // with 3 sections gives 0.
        return ((sectionGroupArr[groupPosition].getType() != null
                && sectionGroupArr[groupPosition].getType().equalsIgnoreCase("details"))
                ? 0 :
                (sectionGroupArr[groupPosition].getSections() != null
                        ? sectionGroupArr[groupPosition].getSections().size() : 1));
    }

    /**
     * Matches names case-insensitively and returns the trimmed value of the first match; a null or
     * empty list, or no match, gives null.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrArr) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int in = 0; in < attrArr.size(); in++) {
                if (attrArr.get(in).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(in).getValue().trim();
                }
            }
        }
        return null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The position indexes the filtered array, so it counts only groups that survived
        // updateSGS.
        return sectionGroupArr[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the section at that child position or null; a null section list also gives null.
        return ((sectionGroupArr[groupPosition].getSections() != null
                && sectionGroupArr[groupPosition].getSections().size() >= 0
                && sectionGroupArr[groupPosition].getSections().get(childPosition) != null
        ) ? sectionGroupArr[groupPosition].getSections().get(childPosition) : null);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and change whenever filtering changes the array, which is why
        // hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (every group has a child 0), so they identify a child
        // only together with its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list not to rely on ids across data changes, as they are plain positions.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Group headers reuse the recycled view when the list supplies one, so every field set
        // below must be set on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mzexp_list_group_hdr_so, null);
        }
        FrameLayout group_statusframe = (FrameLayout) convertView.findViewById(R.id.group_statusframe);
        final TextView errorIconTxt = ((TextView) convertView.findViewById(R.id.errorIconTxt));
        errorIconTxt.setTypeface(typeface);
        expListGroupHeaderTxt = (TextView) convertView.findViewById(R.id.expListGroupHeaderTxt);
        // Label choice: with both intl and code, the code is localized with the intl display text
        // as the second argument; with intl alone the intl display text is shown; with a code
        // alone the code is passed as its own second argument. With neither, the text already in
        // the view is left as is.
        if ((sectionGroupArr[groupPosition].getLabel().getIntl() != null)
                && sectionGroupArr[groupPosition].getLabel().getCode() != null) {
            expListGroupHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionGroupArr[groupPosition].getLabel().getCode(), MZDomainUtils.getDispValue(sectionGroupArr[groupPosition].getLabel().getIntl(), 0)));
        } else if (sectionGroupArr[groupPosition].getLabel().getIntl() != null) {
            if (sectionGroupArr[groupPosition].getLabel().getCode() == null)
                expListGroupHeaderTxt.setText(MZDomainUtils.getDispValue(sectionGroupArr[groupPosition].getLabel().getIntl(), 0));
        } else if (sectionGroupArr[groupPosition].getLabel().getCode() != null) {
            expListGroupHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionGroupArr[groupPosition].getLabel().getCode(), sectionGroupArr[groupPosition].getLabel().getCode()));
        }
        // The arrow text switches between two icon-font strings depending on whether the group is
        // expanded.
        if (isExpanded) {
            ((TextView) convertView.findViewById(R.id.img_arrow_down))
                    .setText(R.string.ICON_CIRCLE_DOWN2);
        } else {
            ((TextView) convertView.findViewById(R.id.img_arrow_down))
                    .setText(R.string.ICON_ARROW_UP2);
        }
        // The arrow is made visible and given the icon font when the group has a type and a
        // section list; size() can never be negative, so a non-null list is enough.
        if (sectionGroupArr[groupPosition].getType() != null
                && sectionGroupArr[groupPosition].getSections() != null
                && sectionGroupArr[groupPosition].getSections().size() >= 0) {
            convertView.findViewById(R.id.img_arrow_down).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.img_arrow_down))
                    .setTypeface(typeface);
        }
        // Details groups have no children, so the arrow is made INVISIBLE, keeping its space so
        // header text stays aligned.
        if (sectionGroupArr[groupPosition].getType() != null && sectionGroupArr[groupPosition].getType().equalsIgnoreCase("details")) {
            convertView.findViewById(R.id.img_arrow_down).setVisibility(View.INVISIBLE);
        }
        // The context is cast without a type check, so it must be an MZBaseDyActivity here; when
        // its MODE is 3 no error colouring is applied to the header.
        if (((MZBaseDyActivity) mContext).MODE != 3) {
            showErrorCountForGroup(group_statusframe, sectionGroupArr[groupPosition]);
        }
        return convertView;
    }


    /**
     * Colours the group's status frame from the error map, or greys it and hides the error icon
     * when no map can be obtained.
     */
    private void showErrorCountForGroup(View inErrorIconsView, MZMetaSectionGroup curSectionGrp) {
        // Retries fetching the map in case the activity had none when the adapter was built.
        if (curErrorMsgMap == null && mContext instanceof MZBaseDyActivity) {
            curErrorMsgMap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        if (curErrorMsgMap != null) {
            updateErrorInfo(inErrorIconsView, curSectionGrp, curErrorMsgMap);
        } else {
            inErrorIconsView.findViewById(R.id.errorIconTxt).setVisibility(View.INVISIBLE);
            // From Lollipop on, the existing background is tinted; older versions get a new
            // rectangular GradientDrawable in the same grey instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inErrorIconsView.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.expandable_list_border_grey));
            } else {
                GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, mContext.getResources().getColor(R.color.expandable_list_border_grey), "rectangle", 0, mContext.getResources().getColor(R.color.expandable_list_border_grey));
                inErrorIconsView.setBackground(background);
            }
        }
    }

    /**
     * Child counterpart of showErrorCountForGroup; it also controls the numeric badge, which is
     * cleared and hidden when there is no error map.
     */
    private void showErrorCountForChild(View inErrorIconsView, TextView expListChildErrCountTxt, LinearLayout expListChildErrCountBkg, MZMetaSection curSection, int childPosition) {
        if (curErrorMsgMap == null && mContext instanceof MZBaseDyActivity) {
            curErrorMsgMap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        if (curErrorMsgMap != null) {
            updateErrorInfoChildView(inErrorIconsView, expListChildErrCountTxt, expListChildErrCountBkg, curSection, curErrorMsgMap, childPosition);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inErrorIconsView.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.expandable_list_border_grey));
            } else {
                GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, mContext.getResources().getColor(R.color.expandable_list_border_grey), "rectangle", 0, mContext.getResources().getColor(R.color.expandable_list_border_grey));
                inErrorIconsView.setBackground(background);
            }
            // Clearing the count matters because these views carry no state from earlier binds but
            // the layout may hold placeholder text.
            expListChildErrCountTxt.setText("");
            expListChildErrCountBkg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts errors by severity over every field of every section in the group, then tints the
     * frame with the colour of the highest severity present and shows the error icon if any error
     * was found.
     */
    private void updateErrorInfo(View inErrorIconsView, MZMetaSectionGroup curSectionGrp, Map<String, AppMessage> curErrorMsgMap) {
        ArrayList<MZMetaSection> secList = curSectionGrp.getSections();
        // One counter per severity level; only levels 1 to 5 are counted.
        int sev5Count = 0, sev4Count = 0, sev3Count = 0, sev2Count = 0, sev1Count = 0;
        // This reassigns the parameter only; the field of the same name is not changed here.
        if (curErrorMsgMap == null && mContext instanceof MZBaseDyActivity) {
            curErrorMsgMap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        // Assumes the group's section list is non-null; a group that reached here with null
        // sections would throw before the try block.
        for (int secInd = 0; secInd < secList.size(); secInd++) {
            MZMetaSection curSection = secList.get(secInd);
            MZMetaField[] fieldArr = curSection.getFields();
            if (fieldArr != null) {
                for (int fInd = 0; fInd < fieldArr.length; fInd++) {
                    MZMetaField curField = fieldArr[fInd];
                    // A fieldGroup is expanded one level into its field list; here no hidden check
                    // or repeatable-row expansion is applied, unlike the per-section count.
                    if (curField.getType().equalsIgnoreCase("fieldGroup")) {
                        MZMetaField[] fieldList = curField.getFieldList();
                        for (MZMetaField field : fieldList) {
                            // The error key is the field's mapModalKey attribute passed through
                            // getUpdatedErrorMapKey, so it must match how the activity keyed its
                            // error messages.
                            String updErrKey = domUtils.getUpdatedErrorMapKey(domUtils.getValueFrmAttrs("mapModalKey", field.getAttrs()));
                            // Both the key and a non-null message are required; a message with a
                            // null severity is skipped.
                            if (curErrorMsgMap.containsKey(updErrKey) && curErrorMsgMap.get(updErrKey) != null) {
                                if (curErrorMsgMap.get(updErrKey).getSeverity() != null) {
                                    // Severity values outside 1 to 5 fall to the default branch
                                    // and are not counted at all.
                                    switch (curErrorMsgMap.get(updErrKey).getSeverity()) {
                                        case 1:
                                            sev1Count++;
                                            break;
                                        case 2:
                                            sev2Count++;
                                            break;
                                        case 3:
                                            sev3Count++;
                                            break;
                                        case 4:
                                            sev4Count++;
                                            break;
                                        case 5:
                                            sev5Count++;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Plain fields are checked directly with the same key derivation and
                        // severity counting.
                        String updErrKey = domUtils.getUpdatedErrorMapKey(domUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                        if (curErrorMsgMap.containsKey(updErrKey) && curErrorMsgMap.get(updErrKey) != null) {
                            if (curErrorMsgMap.get(updErrKey).getSeverity() != null) {
                                switch (curErrorMsgMap.get(updErrKey).getSeverity()) {
                                    case 1:
                                        sev1Count++;
                                        break;
                                    case 2:
                                        sev2Count++;
                                        break;
                                    case 3:
                                        sev3Count++;
                                        break;
                                    case 4:
                                        sev4Count++;
                                        break;
                                    case 5:
                                        sev5Count++;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Wraps the styling so a bad colour string, which makes Color.parseColor throw, only logs
        // a stack trace instead of breaking the list.
        try {
            if (inErrorIconsView != null && inErrorIconsView.findViewById(R.id.errorIconTxt) != null) {
                if (mContext instanceof MZBaseDyActivity) {
                    // Colours come from the global component style, keyed by severity as a string;
                    // without that style or map the frame keeps its current background.
                    if (MZStyleUtils.componentStyle != null && MZStyleUtils.componentStyle.getErrorSeverityColor() != null) {
                        ComponentStyle componentStyle = MZStyleUtils.componentStyle;
                        String colorStr = null;
                        // Each check overwrites colorStr, so the highest severity with a non-zero
                        // count wins. Example: sev1Count 2 and sev4Count 1 give the colour stored
                        // under key 4, even though severity 1 has more errors.
                        if (sev1Count > 0) {
                            colorStr = componentStyle.getErrorSeverityColor().get("1");
                        }
                        if (sev2Count > 0) {
                            colorStr = componentStyle.getErrorSeverityColor().get("2");
                        }
                        if (sev3Count > 0) {
                            colorStr = componentStyle.getErrorSeverityColor().get("3");
                        }
                        if (sev4Count > 0) {
                            colorStr = componentStyle.getErrorSeverityColor().get("4");
                        }
                        if (sev5Count > 0) {
                            colorStr = componentStyle.getErrorSeverityColor().get("5");
                        }
                        // A severity with no configured colour leaves colorStr null and the frame
                        // background unchanged.
                        if (colorStr != null) {
                            // An empty state set matches every view state, so this list yields the
                            // one colour in all states.
                            ColorStateList csl = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(colorStr)});
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                inErrorIconsView.setBackgroundTintList(csl);
                            } else {
                                GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, Color.parseColor(colorStr), "rectangle", 0, Color.parseColor(colorStr));
                                inErrorIconsView.setBackground(background);
                            }
                        }
                    }
                }

                // Any error at all shows the icon; with none, the icon is hidden and the frame
                // goes back to grey.
                if (sev5Count > 0 || sev4Count > 0 || sev3Count > 0 || sev2Count > 0 || sev1Count > 0) {
                    inErrorIconsView.findViewById(R.id.errorIconTxt).setVisibility(View.VISIBLE);
                } else {
                    inErrorIconsView.findViewById(R.id.errorIconTxt).setVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        inErrorIconsView.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.expandable_list_border_grey));
                    } else {
                        GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, mContext.getResources().getColor(R.color.expandable_list_border_grey), "rectangle", 0, mContext.getResources().getColor(R.color.expandable_list_border_grey));
                        inErrorIconsView.setBackground(background);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts errors for a single section, honouring hidden field groups and expanding repeatable
     * rows, then colours the frame and badge and shows the total count.
     */
    private void updateErrorInfoChildView(View inErrorIconsView, TextView expListChildErrCountTxt, LinearLayout expListChildErrCountBkg, MZMetaSection curSection, Map<String, AppMessage> curErrorMsgMap, int childPosition) {
        int sev5Count = 0, sev4Count = 0, sev3Count = 0, sev2Count = 0, sev1Count = 0;
        if (curErrorMsgMap == null && mContext instanceof MZBaseDyActivity) {
            curErrorMsgMap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        // A section with no fields skips counting and falls through to the grey, empty-badge
        // state.
        MZMetaField[] fieldArr = curSection.getFields();
        if (fieldArr != null) {
            for (int fInd = 0; fInd < fieldArr.length; fInd++) {
                MZMetaField curField = fieldArr[fInd];
                if (curField.getType().equalsIgnoreCase("fieldGroup")) {
                    // The hidden attribute decides whether a field group is counted at all.
                    MZMetaAttrs curAttr = domUtils.getAttrFromList("hidden", curField.getAttrs());
                    boolean isActiveField = false;
                    // A group marked hidden Y (any case) is counted only when it has a non-empty
                    // formula that evaluates false; marked hidden with no formula means it is
                    // skipped. Without the attribute, or with any other value, it is counted.
                    if (curAttr != null && curAttr.getValue() != null && curAttr.getValue().equalsIgnoreCase("y")) {
                        if (curAttr.getFormula() != null && !curAttr.getFormula().isEmpty()
                                && !domUtils.evalFormula(mContext, curAttr.getFormula())) {
                            isActiveField = true;
                        }
                    } else {
                        isActiveField = true;
                    }
                    if (isActiveField) {
                        // Inside an active field group, nested field groups are treated as
                        // repeatable rows and plain fields as single fields.
                        for (MZMetaField fieldInFg : curField.getFieldList()) {
                            if (fieldInFg.getType().equalsIgnoreCase("fieldGroup")) {
                                // The nested group's mapModalKey names a JSON array in the domain
                                // object; each element is one repeated row.
                                String repeatableMapModelKey = domUtils.getValueFrmAttrs("mapModalKey", fieldInFg.getAttrs());
                                JSONArray jsonArray = domUtils.getJSONArrValueForKey(repeatableMapModelKey, domUtils.domainObject);
                                // A missing or empty array means no rows, so that nested group
                                // contributes no errors.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // Every field of the nested group is checked once per row.
                                    // Example: an array of 3 rows and 2 fields checks 6 keys.
                                    for (int productCount = 0; productCount < jsonArray.length(); productCount++) {
                                        MZMetaField[] fieldList = fieldInFg.getFieldList();
                                        for (MZMetaField field : fieldList) {
                                            String updErrKey = domUtils.getUpdatedErrorMapKey(domUtils.getValueFrmAttrs("mapModalKey", field.getAttrs()));
                                            // The repetableIndex placeholder in the key is
                                            // replaced by the row number, so row 0, 1 and 2 each
                                            // look up their own error entry.
                                            if (updErrKey != null && updErrKey.contains("repetableIndex")) {
                                                updErrKey = updErrKey.replace("repetableIndex", "" + productCount);
                                            }
                                            if (curErrorMsgMap.containsKey(updErrKey) && curErrorMsgMap.get(updErrKey) != null) {
                                                if (curErrorMsgMap.get(updErrKey).getSeverity() != null) {
                                                    switch (curErrorMsgMap.get(updErrKey).getSeverity()) {
                                                        case 1:
                                                            sev1Count++;
                                                            break;
                                                        case 2:
                                                            sev2Count++;
                                                            break;
                                                        case 3:
                                                            sev3Count++;
                                                            break;
                                                        case 4:
                                                            sev4Count++;
                                                            break;
                                                        case 5:
                                                            sev5Count++;
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                String updErrKey = domUtils.getUpdatedErrorMapKey(domUtils.getValueFrmAttrs("mapModalKey", fieldInFg.getAttrs()));
                                if (curErrorMsgMap.containsKey(updErrKey) && curErrorMsgMap.get(updErrKey) != null) {
                                    if (curErrorMsgMap.get(updErrKey).getSeverity() != null) {
                                        switch (curErrorMsgMap.get(updErrKey).getSeverity()) {
                                            case 1:
                                                sev1Count++;
                                                break;
                                            case 2:
                                                sev2Count++;
                                                break;
                                            case 3:
                                                sev3Count++;
                                                break;
                                            case 4:
                                                sev4Count++;
                                                break;
                                            case 5:
                                                sev5Count++;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Fields outside any field group are checked directly without a hidden check.
                    String updErrKey = domUtils.getUpdatedErrorMapKey(domUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                    if (curErrorMsgMap.containsKey(updErrKey) && curErrorMsgMap.get(updErrKey) != null) {
                        if (curErrorMsgMap.get(updErrKey).getSeverity() != null) {
                            switch (curErrorMsgMap.get(updErrKey).getSeverity()) {
                                case 1:
                                    sev1Count++;
                                    break;
                                case 2:
                                    sev2Count++;
                                    break;
                                case 3:
                                    sev3Count++;
                                    break;
                                case 4:
                                    sev4Count++;
                                    break;
                                case 5:
                                    sev5Count++;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // The try block covers colour parsing; the catch hides the badge so a failed colour does
        // not leave a stale one showing.
        try {
            if (inErrorIconsView != null && expListChildErrCountTxt != null) {
                if (mContext instanceof MZBaseDyActivity) {
                    if (MZStyleUtils.componentStyle != null && MZStyleUtils.componentStyle.getErrorSeverityColor() != null) {
                        ComponentStyle componentStyle = MZStyleUtils.componentStyle;
                        String colorStr = null;
                        if (sev1Count > 0) {
                            colorStr = componentStyle.getErrorSeverityColor().get("1");
                        }
                        if (sev2Count > 0) {
                            colorStr = componentStyle.getErrorSeverityColor().get("2");
                        }
                        if (sev3Count > 0) {
                            colorStr = componentStyle.getErrorSeverityColor().get("3");
                        }
                        if (sev4Count > 0) {
                            colorStr = componentStyle.getErrorSeverityColor().get("4");
                        }
                        if (sev5Count > 0) {
                            colorStr = componentStyle.getErrorSeverityColor().get("5");
                        }
                        // Frame and badge get the same colour, and the badge is shown as soon as a
                        // colour exists.
                        if (colorStr != null) {
                            ColorStateList csl = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(colorStr)});
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                inErrorIconsView.setBackgroundTintList(csl);
                            } else {
                                GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, Color.parseColor(colorStr), "rectangle", 0, Color.parseColor(colorStr));
                                inErrorIconsView.setBackground(background);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                expListChildErrCountBkg.setBackgroundTintList(csl);
                            } else {
                                GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, Color.parseColor(colorStr), "rectangle", 0, Color.parseColor(colorStr));
                                expListChildErrCountBkg.setBackground(background);
                            }
                            expListChildErrCountBkg.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The badge shows the total across all severities in white text, regardless of
                // whether a colour was configured.
                if (sev5Count > 0 || sev4Count > 0 || sev3Count > 0 || sev2Count > 0 || sev1Count > 0) {
                    expListChildErrCountBkg.setVisibility(View.VISIBLE);
                    expListChildErrCountTxt.setTextColor(Color.parseColor("#ffffff"));
                    // Example: 2 severity-1 errors and 1 severity-3 error show the text 3, while
                    // the frame uses the severity-3 colour.
                    expListChildErrCountTxt.setText("" + (sev5Count + sev4Count + sev3Count + sev2Count + sev1Count));
                } else {
                    expListChildErrCountTxt.setText("");
                    expListChildErrCountBkg.setVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        inErrorIconsView.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.expandable_list_border_grey));
                    } else {
                        GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, mContext.getResources().getColor(R.color.expandable_list_border_grey), "rectangle", 0, mContext.getResources().getColor(R.color.expandable_list_border_grey));
                        inErrorIconsView.setBackground(background);
                    }
                }
            }
        } catch (Exception e) {
            // Logged first, then the badge is hidden so no partial styling stays visible.
            e.printStackTrace();
            expListChildErrCountBkg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a section title from the intl display text at index 1; an appendTitle other than NULL
     * (any case) appends its domain value after " # ", else a non-empty predefinedTitle replaces
     * the whole title with its domain value.
     */
    private String getStringDisplayValueForSectionTitile(List<Intl> intlList, ArrayList<MZMetaAttrs> secAttrs) {
        String localeValue = MZDomainUtils.getDispValue(intlList, 1);
        // append sec attrs
        if (localeValue != null && secAttrs != null) {
            String val = getValueForKey("appendTitle", secAttrs);
            String predefinedTitle = getValueForKey("predefinedTitle", secAttrs);
            if (val != null && !val.equalsIgnoreCase("NULL")) {
                return localeValue + " # " + domUtils.getValue(val);
            } else if (predefinedTitle != null && !predefinedTitle.isEmpty()) {
                return domUtils.getValue(predefinedTitle);
            }
        }
        // Without those attributes the title is the display text plus a trailing space; a null
        // display text yields the string "null " through concatenation.
        return (localeValue + " ");
    }

    /**
     * Same as the overload above, but a non-empty label code is first run through the localization
     * helper with the intl display text as the second argument.
     */
    private String getStringDisplayValueForSectionTitile(List<Intl> intlList, String labelCode, ArrayList<MZMetaAttrs> secAttrs) {
        String localeValue = MZDomainUtils.getDispValue(intlList, 1);
        // append sec attrs
        if (localeValue != null) {
            if (labelCode != null && !labelCode.isEmpty()) {
                // Localization happens before appendTitle is applied, so only the base label is
                // translated, never the appended domain value.
                localeValue = LocalizationHelper.getInstance().getLocaleString(labelCode, localeValue);
            }
            if (secAttrs != null) {
                String val = getValueForKey("appendTitle", secAttrs);
                String predefinedTitle = getValueForKey("predefinedTitle", secAttrs);
                if (val != null && !val.equalsIgnoreCase("NULL")) {
                    return localeValue + " # " + domUtils.getValue(val);
                } else if (predefinedTitle != null && !predefinedTitle.isEmpty()) {
                    // predefinedTitle is used only when appendTitle is absent or NULL; the two are
                    // never combined.
                    return domUtils.getValue(predefinedTitle);
                }
            }
        }
        return (localeValue + " ");
    }

    /**
     * Child rows are always freshly inflated; the recycled convertView is not reused, so each bind
     * builds its own widgets.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // This view is returned only when the group has no section list, showing a single No
        // information row.
        final View inflatedView = inflater.inflate(R.layout.mzexp_list_child_hdr_so, parent, false);
        View outView = null;
        if (outView == null) {

            if (sectionGroupArr[groupPosition].getSections() == null) {
                ((TextView) inflatedView.findViewById(R.id.expListChildDetailsTxt)).setText("No information");
                return inflatedView;
            }
            // The section shown is stored in curSection, overwriting whatever the previous child
            // bind left there.
            curSection = sectionGroupArr[groupPosition].getSections().get(childPosition);
            convertView = inflater.inflate(R.layout.mzexp_list_child_hdr_so, null);
            expListChildHeaderTxt = (TextView) convertView.findViewById(R.id.expListChildHeaderTxt);
            expListChildDetailsTxt = (TextView) convertView.findViewById(R.id.expListChildDetailsTxt);
            ArrayList<MZMetaAttrs> secAttrs = curSection.getAttrs();
            // Any exception while building the title, such as from the domain helper, blanks the
            // header instead of failing the row.
            try {
                if (curSection.getLabel() != null)
                    expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(), curSection.getLabel().getCode(), secAttrs));
            } catch (Exception e) {
                expListChildHeaderTxt.setText("");
            }
            // Detail text is always the same placeholder; only the header text depends on the
            // section.
            expListChildDetailsTxt.setText("No information");
            if (sectionGroupArr[groupPosition].getType() != null
                    && sectionGroupArr[groupPosition].getSections() != null) {
                // Repeatable and non-repeatable sections currently produce their header through
                // the same title builder.
                if (getValueForKey("repeatable", secAttrs) != null && getValueForKey("repeatable", secAttrs).equalsIgnoreCase("Y")) {
                    if (curSection.getLabel() != null)
                        expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(), curSection.getLabel().getCode(), secAttrs));
                } else {
                    if (curSection.getLabel() != null)
                        expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(), curSection.getLabel().getCode(), secAttrs));
                }
            }
            // Same unchecked cast as in getGroupView; error colouring is skipped when the
            // activity's MODE is 3.
            if (((MZBaseDyActivity) mContext).MODE != 3) {
                showErrorCountForChild(convertView.findViewById(R.id.child_statusframe), (TextView) convertView.findViewById(R.id.expListChildErrCountTxt), (LinearLayout) convertView.findViewById(R.id.expListChildErrCountBkg), sectionGroupArr[groupPosition].getSections().get(childPosition), childPosition);
            }
            return convertView;
        }
        return outView;
    }


    private void loadFields(LinearLayout sectionCardLayout, MZMetaField[] fieldList) {
        if (fieldList != null && fieldList.length > 0) {
            for (int in = 0; in < fieldList.length; in++) {
                final MZMetaField curField = fieldList[in];
                if (curField.getAlias() != null && curField.getType().equalsIgnoreCase("label")) {
                }
            }
        }
    }

    /**
     * Builds a one-line HTML summary of a section from its alias attributes: for each listed alias
     * it appends an optional displayTitle and the bold domain value. Returns an empty string when
     * no summary field list is given.
     */
    private String getSingleLineSummary(MZMetaSection mzMetaSection, String summaryFieldsStr) {
        StringBuilder outSB = new StringBuilder();
        final HashMap<String, HashMap<String, String>> sectionAliasAttrMap = MZDomainUtils.loadSectionAliasMap(mzMetaSection);
        if (summaryFieldsStr != null) {
            // Aliases are comma separated and matched exactly, so spaces after commas make an
            // alias miss the map.
            String[] summFieldsArr = summaryFieldsStr.split(",");
            if (summFieldsArr != null) {
                for (int in = 0; in < summFieldsArr.length; in++) {
                    HashMap<String, String> attrMap = null;
                    if (sectionAliasAttrMap.containsKey(summFieldsArr[in])) {
                        attrMap = sectionAliasAttrMap.get(summFieldsArr[in]);
                        if (attrMap.containsKey("mapModalKey")) {
                            String dispVal = domUtils.getValue(attrMap.get("mapModalKey"));
                            if (dispVal != null && dispVal.trim().length() > 0) {
                                // A value starting with { is treated as an object: instead of
                                // printing it, each key in objectKeys is looked up and printed in
                                // bold, separated by commas, with a space after the last.
                                if (dispVal.trim().startsWith("{")) {
                                    if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
                                        outSB.append(" " + attrMap.get("displayTitle") + " : ");
                                    }
                                    if (attrMap.containsKey("objectKeys")) {
                                        String[] keyArr = attrMap.get("objectKeys").split(",");
                                        if (keyArr != null && keyArr.length > 0) {
                                            for (int kIn = 0; kIn < keyArr.length; kIn++) {
                                                String kDispVal = domUtils.getValue(keyArr[kIn]);
                                                if (kDispVal != null && kDispVal.trim().length() > 0) {
                                                    // Empty key values are skipped, but the separator is
                                                    // chosen by key position, so a skipped last key
                                                    // leaves the earlier ", " at the end.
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
                                    // Only the last alias in the list ends with a space; every
                                    // earlier one ends with " | ". Example: aliases a,b give
                                    // "<b>A</b> | <b>B</b> ".
                                    if (in == summFieldsArr.length - 1) {
                                        outSB.append("<b>" + dispVal + "</b> ");
                                    } else {
                                        outSB.append("<b>" + dispVal + "</b> | ");
                                    }
                                    Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrMap.get("mapModalKey")) + ", ");
                                }
                            } else {
                                // Empty values are summarised by the kind of key: a key containing
                                // comments shows the latest comment and its user, attachments and
                                // entityRelation show a count. The checks run in that order, so a
                                // key containing two of these words uses the first.
                                if (attrMap.get("mapModalKey").contains("comments")) {
                                    JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
                                    if (jsArr != null) {
                                        try {
                                            Gson gson = new Gson();
                                            // Gson maps the JSON array to EntityComment objects;
                                            // parsing errors are caught and only logged, leaving
                                            // that alias out of the summary.
                                            List<EntityComment> commentsList = gson.fromJson(jsArr.toString(), new TypeToken<List<EntityComment>>() {
                                            }.getType());
                                            if (commentsList != null && commentsList.size() > 0) {
                                                // The last element of the list is treated as the
                                                // latest comment.
                                                outSB.append(commentsList.get(commentsList.size() - 1).getComments() + " - " + commentsList.get(commentsList.size() - 1).getUpdatedByUser());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (attrMap.get("mapModalKey").contains("attachments")) {
                                    JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
                                    if (jsArr != null) {
                                        // Example: 0 gives " No Attachments", 1 gives " 1
                                        // Attachment", 4 gives "4 Attachments" with no leading
                                        // space.
                                        if (jsArr.length()==0) {
                                            outSB.append(" No Attachments");
                                        } else if (jsArr.length() == 1) {
                                            outSB.append(" 1 Attachment");
                                        } else if (jsArr.length() > 1) {
                                            outSB.append(jsArr.length() + " Attachments");
                                        }
                                    }
                                } else if (attrMap.get("mapModalKey").contains("entityRelation")) {
                                    new JSONArray();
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
                }
                // The summary is returned as soon as the alias list has been processed.
                return outSB.toString();
            } else {
                // Iterates the section's own fields instead of a listed alias set, using plain
                // text without bold tags and ending every plain value with " | ".
                if (mzMetaSection.getFields() != null && mzMetaSection.getFields().length > 0) {
                    for (MZMetaField field : mzMetaSection.getFields()) {
                        HashMap<String, String> attrMap = sectionAliasAttrMap.get(field.getAlias());
                        if (attrMap != null && attrMap.containsKey("mapModalKey")) {
                            String dispVal = domUtils.getValue(attrMap.get("mapModalKey"));
                            if (dispVal != null && dispVal.trim().length() > 0) {
                                if (dispVal.trim().startsWith("{")) {
                                    if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
                                        outSB.append(" " + attrMap.get("displayTitle") + " : ");
                                    }
                                    if (attrMap.containsKey("objectKeys")) {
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
                                    outSB.append(dispVal + " | ");
                                    Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrMap.get("mapModalKey")) + ", ");
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no summary field list was supplied.
        return "";
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns a new array of only the visible groups, in their original order, each with its
     * sections filtered; a null or empty input is returned unchanged.
     */
    private MZMetaSectionGroup[] updateSGS(MZMetaSectionGroup[] m_sectionGroupArr) {
        ArrayList<MZMetaSectionGroup> sgList = new ArrayList<MZMetaSectionGroup>();
        MZMetaSectionGroup[] updSGArr = null;
        if (m_sectionGroupArr != null && m_sectionGroupArr.length > 0) {
            for (MZMetaSectionGroup curSG : m_sectionGroupArr) {
                String SGvisibleModalKey = domUtils.getValueFrmAttrs("visibleModalKey", curSG.getAttrs());
                String SGvisibleCondition = domUtils.getValueFrmAttrs("visibleCondition", curSG.getAttrs());
                String hideCondition = domUtils.getFormulaFrmAttrs("hidden", curSG.getAttrs());
                // A group's visibility uses three attributes: a visibleModalKey naming a domain
                // value, a visibleCondition to test it, and the formula of its hidden attribute.
                if (!hideSG(SGvisibleModalKey, SGvisibleCondition, hideCondition)) {
                    sgList.add(updatedSG(curSG));
                }
            }
            // The new array is sized to the kept groups, so positions shift when a group is
            // dropped.
            updSGArr = new MZMetaSectionGroup[sgList.size()];
            sgList.toArray(updSGArr);
        } else {
            return m_sectionGroupArr;
        }
        return updSGArr;
    }

    /**
     * Filters the group's sections with the same attributes as groups use, but through
     * hideSection, which treats the <=0 condition differently.
     */
    private MZMetaSectionGroup updatedSG(MZMetaSectionGroup curSG) {
        // No copy is made: the returned group is the same object as the input, so its section list
        // is replaced on the caller's object too.
        MZMetaSectionGroup updSG = curSG;

        ArrayList<MZMetaSection> updSecList = new ArrayList<MZMetaSection>();
        if (updSG != null && updSG.getSections() != null && updSG.getSections().size() > 0) {
            for (MZMetaSection curSection : curSG.getSections()) {
                String SvisibleModalKey = domUtils.getValueFrmAttrs("visibleModalKey", curSection.getAttrs());
                String SvisibleCondition = domUtils.getValueFrmAttrs("visibleCondition", curSection.getAttrs());
                String hideCondition = domUtils.getFormulaFrmAttrs("hidden", curSection.getAttrs());
                if (!hideSection(SvisibleModalKey, SvisibleCondition, hideCondition)) {
                    updSecList.add(curSection);
                }
            }
            // A group with a null or empty section list is returned untouched.
            updSG.setSections(updSecList);
        }
        return updSG;
    }

    // A group is hidden when its hidden formula holds or its visibility condition on the domain value fails.
    private boolean hideSG(String SGvisibleModalKey, String SGvisibleCondition, String hideCondition) {
        // Every path below assigns a value, so this starting value is never what gets returned.
        boolean hideSG = true;
        // A true hidden formula hides the group whatever its visibility condition says.
        if (hideCondition != null && domUtils.evalFormula(mContext, hideCondition)) {
            hideSG = true;
        } else {
            if (SGvisibleCondition != null && SGvisibleModalKey != null) {
                // >=0 hides the group when the domain value is null or blank after trimming.
                // Example: a value of spaces only hides it.
                if (SGvisibleCondition.equalsIgnoreCase(">=0")) {
                    if (((domUtils.getValue(SGvisibleModalKey) == null) || (domUtils.getValue(SGvisibleModalKey) != null && domUtils.getValue(SGvisibleModalKey).trim().length() <= 0))) {
                        hideSG = true;
                    } else {
                        hideSG = false;
                    }
                } else if (SGvisibleCondition.equalsIgnoreCase("<=0")) {
                    // <=0 and []>=0 both read the key as a JSON array and hide the group when the
                    // array is missing or empty.
                    if (domUtils.getJSArrayValue(SGvisibleModalKey) == null || (domUtils.getJSArrayValue(SGvisibleModalKey).length() <= 0)) {
                        hideSG = true;
                    } else {
                        hideSG = false;
                    }
                } else if (SGvisibleCondition.equalsIgnoreCase("[]>=0")) {
                    if (domUtils.getJSArrayValue(SGvisibleModalKey) == null || (domUtils.getJSArrayValue(SGvisibleModalKey).length() <= 0)) {
                        hideSG = true;
                    } else {
                        hideSG = false;
                    }
                } else {
                    // An unrecognised condition, or a missing key or condition, leaves the group
                    // visible.
                    hideSG = false;
                }
            } else {
                hideSG = false;
            }
        }
        return hideSG;
    }

    /**
     * Section-level visibility test; it follows hideSG except for the <=0 condition.
     */
    private boolean hideSection(String svisibleModalKey, String svisibleCondition, String hideCondition) {
        boolean hideSG = true;
        if (hideCondition != null && domUtils.evalFormula(mContext, hideCondition)) {
            hideSG = true;
        } else {
            if (svisibleCondition != null && svisibleModalKey != null) {
                // >=0 hides the section when the domain value is null or blank after trimming.
                if (svisibleCondition.equalsIgnoreCase(">=0")) {
                    if (((domUtils.getValue(svisibleModalKey) == null) || (domUtils.getValue(svisibleModalKey) != null && domUtils.getValue(svisibleModalKey).trim().length() <= 0))) {
                        hideSG = true;
                    } else {
                        hideSG = false;
                    }
                } else if (svisibleCondition.equalsIgnoreCase("<=0")) {
                    // For <=0 the section is shown when the domain value is null; any non-null
                    // value hides it, since a trimmed length can never be below zero.
                    if (((domUtils.getValue(svisibleModalKey) == null) || (domUtils.getValue(svisibleModalKey) != null && domUtils.getValue(svisibleModalKey).trim().length() < 0))) {
                        hideSG = false;
                    } else {
                        hideSG = true;
                    }
                } else {
                    // Other condition strings, or a missing key or condition, keep the section
                    // visible.
                    hideSG = false;
                }
            } else {
                hideSG = false;
            }
        }
        return hideSG;
    }

}
