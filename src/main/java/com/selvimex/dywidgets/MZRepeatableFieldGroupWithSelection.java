/*
 * Renders a repeatable group of domain records as a scrolling list of selectable cards, with a
 * header bar for multi-select, select-all and delete of the checked rows. getView inflates the
 * header and wires its buttons, then loadRepeatedFields counts the repeated entries in the domain
 * JSON through getRepeatableCountFromDomain and hands that count to a ListView backed by
 * ProductsListAdapter. Each row resolves its own copy of the field metadata by putting the row
 * position into the map-model keys, then reads its title, summary and checkbox state from the
 * domain. Scroll callbacks can ask an MZActivity_Edit_SO host for the next page, and the delete
 * dialogs change the domain through MZDomainUtils and then make the host activity rebuild its UI.
 * Two helpers count error-message severities per field group and colour five severity badges.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.Intl;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZRepeatableFieldGroupWithSelection extends MZRepeatableFieldGroup implements AbsListView.OnScrollListener{
    LinearLayout actionsLayout;

    TextView item_view_title, item_view_desc, options_icon_edit, options_icon_txt;

    TextView attendance_icon_txt, preaudit_icon_txt, check_icon_txt, time_report_icon_txt, actions_icon_txt;

    /**
     * The delete button in the header acts only while this is null or differs from "Y" (case
     * ignored); it starts as null here.
     */
    private String isActionsType = null;
    MZFieldGroupDetailsDialog curFieldGroupDetailsDialog ;
    LinearLayout repeat_fg_main_layout;

    MZFieldGroupDetailsDialog curFGFieldGroupDetailsDialog ;
    LinearLayout new_repeat_fg_main_layout;
    /**
     * Latest list geometry reported by onScroll; getProductListOnScroll reads these values when
     * the scroll state changes, so onScroll must have run at least once for them to be meaningful.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private int currentScrollState = 0;
    /**
     * Row the list scrolls to after a reload; when the count is at least mPageSize it is reset to
     * count minus mPageSize, otherwise the previous value is kept.
     */
    public int mFocusedIndex = 0;
    /**
     * First visible row seen at the previous load-more check; a next-page request is sent only
     * while the list has not moved back above this row.
     */
    public int prevVisibleItem = 0;
    /**
     * Page size used to position the list after a reload; getProductListOnScroll uses the literal
     * 20 for its page arithmetic instead.
     */
    public int mPageSize = 20;

    public MZRepeatableFieldGroupWithSelection(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils, HashMap<String, HashMap<String, String>> aliasAttrMap, ArrayList<MZMetaAttrs> sectionAttrs) {
        super(context, fieldObj, domUtils, aliasAttrMap, sectionAttrs);
    }

    /**
     * Returns the text inside the last bracket pair of this group's mapModalKey, or "0" when the
     * key or either bracket is absent. For "orders[2].lines[5]" it returns "5", whereas getIndex
     * returns "2" for the same key.
     */
    private String getRepeatedIndex() {
        String mapModelKeyStr = getValueForKey("mapModalKey");
        if (mapModelKeyStr != null) {
            int startArrIndex = mapModelKeyStr.lastIndexOf('[');
            int endArrIndex = mapModelKeyStr.lastIndexOf(']');
            if(startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZFGVIEW", "RepeatedIndex is : " + mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
                return mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
            }
            else
                return "0";
        }
        return "0";
    }

    /**
     * Same as getRepeatedIndex but takes the first bracket pair: for "orders[2].lines[5]" it
     * returns "2". The result is a string and is not checked to be numeric.
     */
    private String getIndex(){
        String mapModelKeyStr = getValueForKey("mapModalKey");
        if(mapModelKeyStr != null){
            int startArrIndex = mapModelKeyStr.indexOf("[");
            int endArrIndex = mapModelKeyStr.indexOf("]");
            if(startArrIndex != -1 && endArrIndex != -1) {
                Log.e("MZFGVIEW","Index is : "+mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
                return mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
            } else {
                return "0";
            }
        }
        return "0";
    }

    /**
     * Selection state keyed by row index as text, with values "Y" or "N". getSelectedItemArr
     * parses the keys as ints, so only numeric keys give meaningful delete positions.
     */
    HashMap<String, String> selMap = new HashMap<>();
    /**
     * Builds the header and list container, wires the header buttons, then loads the rows. It also
     * records idNum, which later code in this class and the parent reads, so it must run before
     * any row is built.
     */
    @Override
    public View getView(int idNum) throws UIException {
        this.idNum = idNum;
        // Inflated with a null parent, so the layout root's own layout parameters are not applied;
        // the caller is expected to add the returned view to its container.
        View inflatedView = mzInfalter.inflate(R.layout.mzrepeatable_field_group_with_selction_layout, null);
        try {
            // A failure to set the id is logged and ignored, so the view is still returned and
            // loaded.
            inflatedView.setId(idNum);
        } catch (Exception ex) {
            Log.e("ERR -- ", "MZFieldGroupSectionView - setId : " + ex.getMessage());
            ex.printStackTrace();
        }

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

        // The multi-select bar is shown only when the flag is already set; the bar's buttons below
        // work on selMap whether or not it is visible.
        if (isMultiSelectEnabled) {
            multiOptionsLayout.setVisibility(View.VISIBLE);
        }

        // Leaves multi-select mode: it clears both flags, restores the unchecked-all icon and the
        // group title, and rebuilds the list so the rows redraw without selection state.
        close_multi_options_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMultiSelectEnabled = false;
                selectAllFieldsChecked = false;
                selAllFG.setText(R.string.ICON_UNCHECK_ALL);
                multiOptionsLayout.setVisibility(View.INVISIBLE);
                fgDetailsTxt.setVisibility(View.VISIBLE);
                loadRepeatedFields(true);
            }
        });

        // Copy currently only writes the selection map as JSON to the log; no domain data changes.
        copySelFG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("SEL MAP", new Gson().toJson(selMap));
            }
        });

        deleteSelFG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the indexes marked "Y" and asks for confirmation before deleting them
                // from the array under repeatModalKey. With nothing selected the user gets a toast
                // and the dialog is not shown.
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

        // Toggles select-all: the flag, the icon and every existing selMap entry change together,
        // and then the list reloads so the rows show the new state.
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

        // Label text from the field's localised names. A label that already ends in "details"
        // (case ignored, spaces trimmed) is shown as is; "Product" becomes "Product Details".
        String detailsStr = getStringDisplayValue(fieldObj.getLabel().getIntl());
        if (detailsStr.toLowerCase().trim().endsWith("details"))
            fgDetailsTxt.setText(detailsStr);
        else
            fgDetailsTxt.setText(detailsStr + " Details");

        loadRepeatedFields(true);
        return inflatedView;
    }

    /**
     * Returns the keys whose value is "Y" (case ignored) as ints, in HashMap iteration order
     * rather than sorted. It returns null when nothing is selected. A key that fails to parse is
     * logged and leaves 0 in its slot.
     */
    private int[] getSelectedItemArr(HashMap<String, String> selMap) {
        int[] outArr;
        ArrayList<String> yValueList = new ArrayList<>();
        for (String inKey : selMap.keySet()) {
            if(selMap.get(inKey) != null && selMap.get(inKey).equalsIgnoreCase("Y"))
                yValueList.add(inKey);
        }

        if (yValueList.size() > 0) {
            outArr = new int[yValueList.size()];
            for (int in = 0; in < yValueList.size(); in++) {
                try {
                    outArr[in] = Integer.parseInt(yValueList.get(in).trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Log.e("SEL ITEMS", " " + new Gson().toJson(outArr));
        } else {
            outArr = null;
        }

        return outArr;
    }

    /**
     * Chooses between the empty-state layout and the list from the repeat count, then refreshes
     * the "Selected N" label from selMap. With a zero count the list container is hidden and no
     * adapter is built.
     */
    private void loadRepeatedFields(boolean resetAllSelection) {
        String mapModelKey = getValueForKey("mapModalKey", attrArr);
        int repeatCount = getRepeatableCountFromDomain(mapModelKey, domObjJSonString);
        MZDomainUtils.getValueFrmAttrs("titleModalKey", attrArr);
        MZDomainUtils.getValueFrmAttrs("titleStatusKey", attrArr);

        // Load Section(as FG) or Field(as FG) repeatables

        if (repeatCount == 0) {
            no_items_layout.setVisibility(View.VISIBLE);
            repeatingItemsLayout.setVisibility(View.GONE);
        } else {
            loadRepeatedFieldsMultiSelection(true);
        }

        // getSelectedNumber yields "none" for zero, so the label reads "Selected none" or, for
        // example, "Selected 3".
        selectedNumText.setText("Selected "+getSelectedNumber(selMap));
    }

    /**
     * Rebuilds the list from scratch: it counts the repeated items again, replaces any previous
     * ListView with a new one whose adapter covers that count, and positions it. This object
     * listens to the list's scrolling for paging.
     */
    private void loadRepeatedFieldsMultiSelection(boolean resetAllSelection) {
        String mapModelKey = getValueForKey("mapModalKey", attrArr);
        int repeatCount = getRepeatableCountFromDomain(mapModelKey, domObjJSonString);
        MZDomainUtils.getValueFrmAttrs("titleModalKey", attrArr);
        MZDomainUtils.getValueFrmAttrs("titleStatusKey", attrArr);
        // Load Section(as FG) or Field(as FG) repeatables

        if (repeatCount == 0) {
            no_items_layout.setVisibility(View.VISIBLE);
            repeatingItemsLayout.setVisibility(View.GONE);
        } else {
            // Removing the old views first keeps one ListView in the container however often the
            // selection or a scroll causes a reload.
            repeatingItemsLayout.removeAllViews();
            ListView listView = new ListView(mzContext);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(3, 0, 3, 3);

            listView.setDivider(null);
            listView.setLayoutParams(param);
            // This object receives the scroll callbacks that drive getProductListOnScroll.
            listView.setOnScrollListener(this);
            ProductsListAdapter productsListAdapter = new ProductsListAdapter(mzContext, fieldObj, repeatCount);
            listView.setAdapter(productsListAdapter);
            // Picks the starting row. With 30 items (above 20 and below 40) it selects index 30,
            // past the last row. With 50 items, mFocusedIndex becomes 30 and the selection is 28,
            // two rows before the start of the last page. Below 20 it reuses the previous
            // mFocusedIndex.
            if (repeatCount > mPageSize && repeatCount < (mPageSize * 2)) {
                listView.setSelection(repeatCount);
            } else if (repeatCount >= mPageSize) {
                mFocusedIndex = repeatCount - mPageSize;
                listView.setSelection(mFocusedIndex - 2);
            } else {
                listView.setSelection(mFocusedIndex);
            }
            repeatingItemsLayout.addView(listView);
            repeatingItemsLayout.setVisibility(View.VISIBLE);
            no_items_layout.setVisibility(View.GONE);
        }

        selectedNumText.setText("Selected "+getSelectedNumber(selMap));
    }


    /**
     * Each scroll-state change stores the new state and runs the load-more check, which sends a
     * request only when the list has come to rest.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.currentScrollState = scrollState;
        System.out.println("zed scrollState :" + scrollState);
        getProductListOnScroll();
    }

    /**
     * Records only the geometry; paging is decided later in onScrollStateChanged so a request does
     * not go out on every scroll frame.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Asks an MZActivity_Edit_SO host for the next product page when the list is idle at its end
     * and the user is not scrolling back up. For any other host it does nothing.
     */
    public void getProductListOnScroll() {

        // True when the last visible row reaches the total: first 30 plus 10 visible against a
        // total of 40 gives true.
        boolean loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount);

        System.out.println("zed firstVisibleItem :" + firstVisibleItem);
        System.out.println("zed visibleItemCount :" + visibleItemCount);
        System.out.println("zed totalItemCount onScrollStateChanged :" + totalItemCount);
        System.out.println("zed loadMore :" + loadMore);
        System.out.println("zed prevVisibleItem :" + prevVisibleItem);
        // Whole pages already loaded at 20 rows each; 45 rows gives 2, because integer division
        // drops the partial page.
        int totalPages = totalItemCount/20;
        if (mzContext instanceof MZActivity_Edit_SO) {
            if (loadMore && totalItemCount > 0) {
                if (this.currentScrollState == SCROLL_STATE_IDLE) {
                    if (prevVisibleItem <= firstVisibleItem) {
                        // The host's page index is incremented before the request, so for 40 rows
                        // the index may go up to 3 while it stays at or below 2 before the
                        // increment.
                        if (((MZActivity_Edit_SO) mzContext).mPdiPageIndex <= totalPages) {
                            ((MZActivity_Edit_SO) mzContext).mPdiPageIndex = ((MZActivity_Edit_SO) mzContext).mPdiPageIndex + 1;
                            ((MZActivity_Edit_SO) mzContext).getProductList(((MZActivity_Edit_SO) mzContext).mPdiPageIndex);
                        }
                    }
                }
                // prevVisibleItem updates only while the list is at its end with rows loaded, so
                // scrolling back up from there blocks requests until the list returns at or below
                // that row.
                if (prevVisibleItem != firstVisibleItem)
                    prevVisibleItem = firstVisibleItem;
            }
        }

    }

    /**
     * Builds a row's subtitle from the fields listed in the group's summaryFields attribute. Each
     * entry has the form "Label : value" followed by a separator from getNonNullValue. The value
     * comes from valueMapModalKey when that resolves to a non-null value, otherwise from
     * mapModalKey.
     */
    private String loadSumaryDesc(MZMetaField updFieldObj) {

        String retString = "";

        if (updFieldObj != null && updFieldObj.getAttrs() != null) {

            String summaryFieldsStr = MZDomainUtils.getValueFrmAttrs("summaryFields", updFieldObj.getAttrs());
            if (summaryFieldsStr != null && updFieldObj.getFieldList() != null) {
                for (MZMetaField curField : updFieldObj.getFieldList()) {
                    // Matching tests whether the summaryFields text contains the alias, so an
                    // alias "qty" also matches a list containing "qtyTotal".
                    if (summaryFieldsStr.contains(curField.getAlias())) {
                        MZMetaAttrs tempHiddenAttr = MZDomainUtils.getAttrFromList("hidden", curField.getAttrs());
                        // A field marked hidden "Y" appears only when it has a formula and that
                        // formula evaluates to false. A hidden field with no formula is left out.
                        // Fields that are not hidden "Y" are always included.
                        if (tempHiddenAttr != null && tempHiddenAttr.getValue() != null && tempHiddenAttr.getValue().equalsIgnoreCase("Y")) {
                            if (tempHiddenAttr.getFormula() != null && !tempHiddenAttr.getFormula().isEmpty()) {
                                if (!domUtils.evalFormula(mzContext, tempHiddenAttr.getFormula())) {
                                    String tempValueMapModal = MZDomainUtils.getValueFrmAttrs("valueMapModalKey", curField.getAttrs());
                                    if (tempValueMapModal != null && !tempValueMapModal.trim().isEmpty() && domUtils.getValue(tempValueMapModal) != null) {
                                        // In this branch the valueMapModalKey entry gets no
                                        // trailing space, unlike the mapModalKey entry below it;
                                        // both still end with the separator from getNonNullValue.
                                        retString += getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(tempValueMapModal));
                                    } else {
                                        retString += getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()))) + " ";
                                    }
                                }
                            }
                        } else {
                            String tempValueMapModal = MZDomainUtils.getValueFrmAttrs("valueMapModalKey", curField.getAttrs());
                            if (tempValueMapModal != null && !tempValueMapModal.trim().isEmpty() && domUtils.getValue(tempValueMapModal) != null) {
                                retString += getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(tempValueMapModal));
                            } else {
                                retString += getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs())));
                            }
                        }
                    }
                }
            }
        }

        // A group with no summaryFields, no field list or no matching fields shows "Not available"
        // instead of a blank line.
        if (retString == null || retString.trim().length() <= 0)
            retString = "Not available";

        return retString;
    }

    /**
     * Separator suffix for summary values. Null, empty or the text "null" (case ignored) gives "
     * |"; anything else is trimmed and followed by "  |  ", so " 5 " becomes "5  |  ".
     */
    private String getNonNullValue(String inVal) {
        return inVal != null && (inVal == null || !inVal.isEmpty()) ? !inVal.equalsIgnoreCase("null") && !inVal.isEmpty() ? inVal.trim() + "  |  " : " |" : " |";
    }

    /**
     * Counts entries equal to "Y" (case ignored) and returns the count as text, or "none" for a
     * null map or a zero count. A null value stored in the map would throw here.
     */
    private String getSelectedNumber(HashMap<String, String> selMap) {
        int count = 0;
        if (selMap != null) {
            for (String inKey : selMap.keySet()) {
                if (selMap.get(inKey).equalsIgnoreCase("Y"))
                    count++;
            }
            if(count == 0)
                return "none";
            return count+"";
        } else {
            return "none";
        }
    }

    /**
     * Changes only keys already in selMap; rows never registered through getValueForGivenKey or
     * toggleStateForGivenKey stay out of the selection.
     */
    private void selectAll() {
        for (String inKey : selMap.keySet()) {
            selMap.put(inKey, "Y");
        }

        loadRepeatedFields(false);
    }

    /**
     * Mirror of selectAll: every known key becomes "N" and the list reloads.
     */
    private void unSelectAll() {
        for (String inKey : selMap.keySet()) {
            selMap.put(inKey, "N");
        }

        loadRepeatedFields(false);
    }

    /**
     * Flips a key between "Y" and "N"; an unknown key becomes "Y". Unselecting any row also clears
     * the select-all flag and its icon, so the header never shows all-checked while a row is off.
     */
    private void toggleStateForGivenKey(String inKey) {
        if (selMap == null) {
            selMap = new HashMap<>();   // by default empty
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
                selMap.put(inKey, "Y"); // by default to selected
            }
        }
    }

    /**
     * Reads a row's flag, trimmed, and registers missing keys as "N". A lookup therefore also adds
     * the key, which later lets selectAll and unSelectAll reach that row.
     */
    private String getValueForGivenKey(String inKey) {
        if (selMap == null) {
            selMap = new HashMap<>();   // by default empty
            selMap.put(inKey, "N"); // by default to not selected
            return "N";
        } else {
            if (selMap.containsKey(inKey)) {
                return selMap.get(inKey).trim();
            } else {
                selMap.put(inKey, "N"); // by default to not selected
                return "N";
            }
        }
    }

    /**
     * Opens the details dialog for one group and, when the host is an MZBaseDyActivity, stores the
     * dialog and the group on the activity so it can reach them later. Failures while showing are
     * printed and swallowed.
     */
    @Override
    public void showDetails(final Activity mContext, MZMetaField curFieldGrp, MZMetaField[] fields, final MZDomainUtils domUtils, final int viewId, String headerName) {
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

    /**
     * Field-group variant of showDetails: it keeps its dialog in a separate field and activity
     * slot, so both kinds of dialog can be tracked at once.
     */
    @Override
    public void showFGDetails(final Activity mContext, MZMetaField curFGFieldGrp, MZMetaField[] fields, final MZDomainUtils domUtils, final int viewId, String headerName) {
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
     * Confirmation before the host's performActions runs with the tapped view. Only MZActivity and
     * MZActivity_Edit_SO hosts are handled; for any other host "Yes" just closes the dialog.
     */
    @Override
    public void showTechDeleteDialog(final View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mzContext);

        alert.setTitle("Info");

        alert.setMessage("Are you sure want to delete schedule.");

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(mzContext instanceof MZActivity) {
                    ((MZActivity) mzContext).performActions(view);
                }else if(mzContext instanceof MZActivity_Edit_SO) {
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

    /**
     * Deletes one repeated item after confirmation. The host must be an MZBaseDyActivity, because
     * the handler casts it to read the domain JSON; the delete then goes through MZDomainUtils,
     * and the host rebuilds its UI.
     */
    @Override
    public void showDeleteDialog(final String repeatModalKey, final Activity mzContext, final int curIndex){

        AlertDialog.Builder alert = new AlertDialog.Builder(mzContext);

        alert.setTitle("Info");

        alert.setMessage("Are you sure want to delete.");

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A fresh MZDomainUtils is built from the host's current JSON so the delete works
                // on the latest domain state, not on the one this view was created with.
                String domainObjectStr = ((MZBaseDyActivity)mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                domUtils.deleteItem(repeatModalKey, mzContext, curIndex);
                // The domain JSON is read again after the delete, so the reload below uses
                // whatever string the host holds at that point.
                domainObjectStr = ((MZBaseDyActivity)mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);

                if (mzContext instanceof MZActivity) {
                    // The reload needs the meta summary, which is read from offline storage under
                    // the host's storage name plus "_META_JSON" and parsed with Gson. Any failure
                    // is logged and the dialog still closes.
                    try {
                        ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().
                                getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)+ "_META_JSON"), MZMetaSummary.class), 0);
                    } catch (Exception ex) {
                        Log.e("Err", " while refresh after delete");
                        ex.printStackTrace();
                    }
                }
                if (mzContext instanceof MZActivity_Edit_SO) {
                    try {
                        ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)+ "_META_JSON"), MZMetaSummary.class), 0);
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

    /**
     * Same flow as showDeleteDialog for several indexes at once through deleteItemsAt. After the
     * reload it also invalidates the host's options menu so menu items are rebuilt for the changed
     * data.
     */
    @Override
    public void showMultipleItemDeleteDialog(final String repeatModalKey, final Activity mzContext, final int[] indexArr) {

        AlertDialog.Builder alert = new AlertDialog.Builder(mzContext);

        alert.setTitle("Info");

        alert.setMessage("Are you sure want to delete selected items.");

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String domainObjectStr = ((MZBaseDyActivity)mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                // indexArr comes from getSelectedItemArr in HashMap order, unsorted; how the
                // positions are removed is up to deleteItemsAt.
                domUtils.deleteItemsAt(repeatModalKey, mzContext, indexArr);
                domainObjectStr = ((MZBaseDyActivity)mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);

                if (mzContext instanceof MZActivity) {
                    try {
                        ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext,
                                Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                        ((MZActivity) mzContext).invalidateOptionsMenu();
                    } catch (Exception ex) {
                        Log.e("Err", " while refresh after delete");
                        ex.printStackTrace();
                    }
                }
                if (mzContext instanceof MZActivity_Edit_SO) {
                    try {
                        ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext,
                                Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                        ((MZActivity_Edit_SO) mzContext).invalidateOptionsMenu();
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

    int tempIdNum = idNum;
    View itemView = null;

    MZMetaField updFieldObj = null;

    /**
     * Returns the metadata for one row. When the group attribute repeatSectionAsFieldGroup is "Y"
     * the "[index]" placeholder is replaced, otherwise "[repetableIndex]"; a null field is
     * returned unchanged.
     */
    private MZMetaField updateFieldObject(MZMetaField m_fieldObj, int updIn) {
        if (  m_fieldObj != null) {
            if (MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", attrArr) != null && MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", attrArr).equalsIgnoreCase("Y"))
                m_fieldObj = updateRepeatableMapModelKey(m_fieldObj, updIn, "[index]");
            else
                m_fieldObj = updateRepeatableMapModelKey(m_fieldObj, updIn, "[repetableIndex]");
        }

        return m_fieldObj;
    }

    /**
     * For fieldgroup types (case ignored) the field goes through a Gson round trip with every
     * occurrence of the placeholder replaced, so "orders[index].qty" at row 3 becomes
     * "orders[3].qty" in a new object and the shared metadata is not changed. Other types are
     * returned as the same object.
     */
    private MZMetaField updateRepeatableMapModelKey(MZMetaField curField, int repIn, String countStr) {
        if (curField.getType().toLowerCase().equals("fieldgroup")) {
            String jsStr = new Gson().toJson(curField);
            return new Gson().fromJson(jsStr.replace(countStr, "[" + repIn + "]"), MZMetaField.class);
        } else
            return curField;
    }

    /**
     * Counts the entries of the array that mapModelKey points to in the domain JSON and returns 0
     * when the key is null, the path fails to resolve or the JSON cannot be parsed. Nested paths
     * are resolved by recursing into the sub-object with the rest of the key.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        try {
            JSONObject jsObj = new JSONObject(jsObjStr);
            String primKey;
            String secKey;
            int firstArrStartIndex;
            int firstArrEndIndex;
            if (mapModelKey != null) {
                // A top-level key that names an array gives its length directly, for example
                // "items" holding five entries gives 5.
                if (jsObj.has(mapModelKey)) {

                    try {
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null)
                            return jsArr.length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    // "orders[index].lines" adds up the lengths of "lines" across every element of
                    // "orders"; with two orders holding 2 and 3 lines the result is 5. A missing
                    // "orders" array throws and ends in the outer catch with 0.
                    if (mapModelKey.contains("[index]")) {

                        primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        int i = 0;
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        int priArrCount = primArr.length();
                        for(int prIn = 0; prIn < priArrCount; prIn++) {
                            JSONObject secJSObj = primArr.getJSONObject(prIn);
                            // Everything after "[index]." is the key inside each element, so
                            // nested placeholders are resolved by the recursive call.
                            secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                            Log.e("secKey", secKey);
                            if(secJSObj != null)
                                i += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                        }
                        if(i == 0)
                            i = 0;
                        return i;
                    } else if(mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                        firstArrStartIndex = mapModelKey.indexOf("[");
                        firstArrEndIndex = mapModelKey.indexOf("]");
                        primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                        if (jsObj.has(primKey)) {
                            JSONArray primArr = jsObj.getJSONArray(primKey);
                            if (primArr.length() > 0) {
                                secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                                int mapModelIndex = 0;
                                try {
                                    // A non-numeric index falls back to element 0. An index beyond
                                    // the array makes getJSONObject throw, which the outer catch
                                    // turns into 0.
                                    if (CommonUtilities.getInstance().isNumeric(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex))) {
                                        mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                    }
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                } catch (Exception ex) {
                                    Log.e("ERR2", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                                    ex.printStackTrace();
                                    mapModelIndex = 0;
                                }
                                // When the element has the key directly, its array length is
                                // returned; otherwise the remaining key is resolved again inside
                                // the element.
                                JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                                if(curJSObj.has(secKey)) {
                                    return curJSObj.getJSONArray(secKey).length();
                                } else {
                                    return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                                }
                            }
                        }
                    } else if(mapModelKey.contains(".")) {
                        // Dotted paths without brackets, like "header.items", step into the object
                        // "header" and count "items" there. A value under that key that is not an
                        // array counts as 0.
                        primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);
                        secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                        JSONObject primaryObj = jsObj.getJSONObject(primKey);
                        if(primaryObj.has(secKey)) {
                            if(primaryObj.get(secKey) instanceof JSONArray)
                                return primaryObj.getJSONArray(secKey).length();
                        } else {
                            return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                        }
                    }
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Reached when no branch matched or a JSON lookup failed.
        return 0;
    }

    /**
     * Shows the severity badges for a group on a background task, or hides the badge view when the
     * host has no error map. The host must be an MZBaseDyActivity.
     */
    private void showErrorCount(View inErrorIconsView, MZMetaField fieldObj) {
        Map<String, AppMessage> curErrorMsgMap =  ((MZBaseDyActivity)mzContext).getErrorMsgMap();
        if (curErrorMsgMap != null) {
            ErrCountAsyncTask errCountAsyncTask = new ErrCountAsyncTask(inErrorIconsView, fieldObj);
            errCountAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            inErrorIconsView.setVisibility(View.GONE);
    }

    /**
     * Severity counting on a worker thread. The counters are reset in onPreExecute, filled in
     * doInBackground and drawn in onPostExecute, so one instance serves one run.
     */
    class ErrCountAsyncTask extends AsyncTask<Void, Void, Void> {
        View inErrorIconsView;
        Map<String, AppMessage> curErrorMsgMap;
        RelativeLayout groupErrIconLayout;
        MZMetaField curFieldGrp;
        MZMetaField[] fieldArr;
        MZMetaField curField;
        int sev5Count = 0, sev4Count = 0, sev3Count = 0, sev2Count = 0, sev1Count = 0;
        public ErrCountAsyncTask(View inErrorIconsView, MZMetaField curFieldGrp) {
            this.inErrorIconsView = inErrorIconsView;
            this.curErrorMsgMap =  ((MZBaseDyActivity)mzContext).getErrorMsgMap();
            groupErrIconLayout = (RelativeLayout) inErrorIconsView.findViewById(R.id.groupErrIconLayout);
            this.curFieldGrp = curFieldGrp;
        }

        /**
         * Shows the container but hides the badge row until counting ends, so badges from an
         * earlier run do not stay on screen while counting.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.inErrorIconsView.setVisibility(View.VISIBLE);
            sev5Count = 0;
            sev4Count = 0;
            sev3Count= 0;
            sev2Count = 0;
            sev1Count = 0;
            if (groupErrIconLayout != null)
                groupErrIconLayout.setVisibility(View.GONE);
        }

        /**
         * Only fields that carry a hidden attribute with a value are counted: "N" always counts,
         * and "Y" counts only when its formula is present and evaluates to false. Fields with no
         * hidden attribute are skipped. Errors are looked up by the key that getUpdatedErrorMapKey
         * derives from each field's mapModalKey.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            android.os.Process.setThreadPriority(9);
            fieldArr = curFieldGrp.getFieldList();
            if (fieldArr != null) {
                for (int fInd = 0; fInd < fieldArr.length; fInd++) {
                    curField = fieldArr[fInd];
                    MZMetaAttrs hiddenAttr = MZDomainUtils.getAttrFromList("hidden", curField.getAttrs());
                    if (hiddenAttr != null && hiddenAttr.getValue() != null) {
                        if(hiddenAttr.getValue().equalsIgnoreCase("N")) {
                            String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                            if (curErrorMsgMap.containsKey(updErrKey))
                                updateErrCount(curErrorMsgMap.get(updErrKey));
                        } else if( hiddenAttr.getValue().equalsIgnoreCase("Y") && hiddenAttr.getFormula() != null && !hiddenAttr.getFormula().isEmpty()) {
                            if(!domUtils.evalFormula(mzContext, hiddenAttr.getFormula())) {
                                String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                                if (curErrorMsgMap.containsKey(updErrKey))
                                    updateErrCount(curErrorMsgMap.get(updErrKey));
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Severities 1 to 5 each have a counter; a null severity or one outside that range is
         * ignored.
         */
        private void updateErrCount(AppMessage appMessage) {
            if( appMessage != null  && appMessage.getSeverity() != null) {
                switch (appMessage.getSeverity()) {
                    case 1: sev1Count ++;
                        break;
                    case 2: sev2Count ++;
                        break;
                    case 3: sev3Count ++;
                        break;
                    case 4: sev4Count ++;
                        break;
                    case 5: sev5Count ++;
                        break;
                }
            }
        }

        /**
         * Runs on the UI thread. It draws the badges only when the badge row exists and a
         * component style is loaded; otherwise just the container stays visible.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Log.e("ErrMap", "Sev 5 :"+sev5Count+" - Sev 4 :"+sev4Count+" - Sev 3 :"+sev3Count+" - Sev 2 :"+sev2Count+" - Sev 1 :"+sev1Count);

            inErrorIconsView.setVisibility(View.VISIBLE);

            if (groupErrIconLayout != null && MZStyleUtils.componentStyle != null) {
                groupErrIconLayout.setVisibility(View.VISIBLE);
                TextView sev1IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev1IconTxt);
                TextView sev2IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev2IconTxt);
                TextView sev3IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev3IconTxt);
                TextView sev4IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev4IconTxt);
                TextView sev5IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev5IconTxt);
                // Each badge background is mutated before it is recoloured so the colour does not
                // spread to other views sharing the drawable. Color.parseColor throws for a
                // missing or malformed entry, so the style map must hold a colour for each key "1"
                // to "5".
                String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
                ((GradientDrawable)sev5IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr));
                colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
                ((GradientDrawable)sev4IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr));
                colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
                ((GradientDrawable)sev3IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr));
                colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
                ((GradientDrawable)sev2IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr));
                colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
                ((GradientDrawable)sev1IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr));

                // Badges with a zero count are removed from the layout, so only severities that
                // occur take up space.
                if (sev5Count > 0) {
                    sev5IconTxt.setText(""+sev5Count);
                    sev5IconTxt.setVisibility(View.VISIBLE);
                } else {
                    sev5IconTxt.setVisibility(View.GONE);
                }

                if (sev4Count > 0) {
                    sev4IconTxt.setText(""+sev4Count);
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


    /**
     * Title for a repeated section: the domain value at titleModalKey when that attribute is set.
     * Otherwise it is the localised label, with " # " and the value at appendTitle added when that
     * attribute exists, giving for example "Visit # 12"; without it the label is followed by one
     * space.
     */
    private String getStringDisplayValueForSectionTitile(List<Intl> intlList, ArrayList<MZMetaAttrs> fieldAttrs) {
        String titleModelKey = MZDomainUtils.getValueFrmAttrs("titleModalKey", fieldAttrs);
        if (titleModelKey != null && titleModelKey.length() > 0) {
            return domUtils.getValue(titleModelKey);
        } else {
            String localeValue = getStringDisplayValue(intlList);
            if (localeValue != null && fieldAttrs != null) {
                String val = getValueForKey("appendTitle", fieldAttrs);
                if (val != null) {
                    return localeValue + " # " + domUtils.getValue(val);
                }
            }
            return localeValue + " ";
        }
    }

    /**
     * Prefers the name whose locale id is 1, then falls back to the first non-null name in list
     * order, trimmed. It returns null for a null list or when no name is set.
     */
    private String getStringDisplayValue(List<Intl> intlList) {
        if (intlList != null) {
            for (Intl intlObj : intlList) {
                if (intlObj.getLocale() != null && intlObj.getLocale().getId() == 1 && intlObj.getName() != null) {
                    return intlObj.getName().trim();
                }
            }

            for (Intl intlObj : intlList) {
                if (intlObj.getName() != null)
                    return intlObj.getName().trim();
            }
        }

        return null;
    }

    /**
     * Case-insensitive lookup of the first attribute whose name matches, returning its trimmed
     * value, or null when the list is null, empty or has no match. A matching attribute with a
     * null value would throw.
     */
    @Override
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrArr) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int in = 0; in < attrArr.size(); in++) {
                if (attrArr.get(in).getName().equalsIgnoreCase(key))
                    return attrArr.get(in).getValue().trim();
            }
        }

        return null;
    }

    /**
     * Same lookup against this group's own attrArr.
     */
    @Override
    public String getValueForKey(String key) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int in = 0; in < attrArr.size(); in++) {
                if (attrArr.get(in).getName().equalsIgnoreCase(key))
                    return attrArr.get(in).getValue().trim();
            }
        }

        return null;
    }

    /**
     * Builds a one-line summary marked with <b> tags from a comma-separated alias list resolved
     * through aliasAttrMap. For "name,qty" with values "Pump" and "3" and display title "Qty" on
     * qty, the result is "<b>Pump</b> |  Qty : <b>3</b> ". A null alias list gives an empty
     * string.
     */
    private String getSingleLineSummary(MZMetaField fieldGroupField, String summaryFieldsStr) {
        Log.e("FGVIEW", " summaryFields - " + summaryFieldsStr);
        StringBuilder outSB = new StringBuilder();
        if (summaryFieldsStr != null) {
            String[] summFieldsArr = summaryFieldsStr.split(",");

            if (summFieldsArr != null) {
                for (int in = 0; in < summFieldsArr.length; in++) {
                    // Aliases are matched exactly, spaces included, so "name, qty" looks up " qty"
                    // and skips it unless such an entry exists.
                    if (aliasAttrMap.containsKey(summFieldsArr[in])) {
                        HashMap<String, String> attrMap = aliasAttrMap.get(summFieldsArr[in]);
                        if (attrMap.containsKey("mapModalKey")) {
                            String dispVal = domUtils.getValue(attrMap.get("mapModalKey"));
                            if (dispVal != null && dispVal.trim().length() > 0 && !dispVal.trim().equalsIgnoreCase("null")) {
                                // A value starting with "{" is treated as an object: instead of
                                // the raw text, the values at each objectKeys path are shown in
                                // bold and joined by ", ".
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
                                                    if (kIn == keyArr.length - 1)
                                                        outSB.append("<b>" + kDispVal.trim() + "</b> ");
                                                    else
                                                        outSB.append("<b>" + kDispVal.trim() + "</b>, ");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
                                        outSB.append(" " + attrMap.get("displayTitle") + " : ");
                                    }
                                    // The " | " separator is left off only after the last alias;
                                    // an alias that was skipped or empty still counts as a
                                    // position, so a trailing separator can remain.
                                    if (in == summFieldsArr.length - 1)
                                        outSB.append("<b>" + dispVal + "</b> ");
                                    else
                                        outSB.append("<b>" + dispVal + "</b> | ");

                                    Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrMap.get("mapModalKey")) + ", ");
                                }
                            } else if (attrMap.get("mapModalKey").contains("comments")) {
                                // Empty values for comment, attachment and relation keys get
                                // special text: the first comment and its author, or a count such
                                // as " 1 Attachment" or "3 Related Entities".
                                JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
                                if (jsArr != null) {
                                    try {
                                        List<EntityComment> commentsList = new Gson().fromJson(jsArr.toString(), new TypeToken<List<EntityComment>>() {
                                        }.getType());
                                        if (commentsList != null && commentsList.size() > 0) {
                                            outSB.append("<b>" + commentsList.get(0).getComments() + "</b> - " + commentsList.get(0).getUpdatedByUser());
                                        }

                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } else if (attrMap.get("mapModalKey").contains("attachments")) {
                                JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
                                if (jsArr != null && jsArr.length() == 0) {
                                    outSB.append(" No Attachments");
                                } else if (jsArr != null && jsArr.length() == 1) {
                                    outSB.append(" 1 Attachment");
                                } else if (jsArr != null && jsArr.length() > 1) {
                                    outSB.append(jsArr.length() + " Attachments");
                                }
                            } else if (attrMap.get("mapModalKey").contains("entityRelation")) {
                                JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
                                if (jsArr != null) {
                                    if (jsArr.length() == 0)
                                        outSB.append(" No Related Entities");
                                    else if (jsArr.length() == 1)
                                        outSB.append(" 1 Related Entity");
                                    else if (jsArr.length() > 1)
                                        outSB.append(jsArr.length() + " Related Entities");
                                }
                            }
                        }
                    }
                }

                // Branch for the alias list ends here; the field-list walk below shows values
                // without title logic per position and puts " | " after each plain value.
                return outSB.toString();
            } else {  // iterate through field list

                if (fieldGroupField.getFieldList() != null && fieldGroupField.getFieldList().length > 0) {
                    for (MZMetaField curField : fieldGroupField.getFieldList()) {
                        HashMap<String, String> attrMap = aliasAttrMap.get(curField.getAlias());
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
                                                    if (kIn == keyArr.length - 1)
                                                        outSB.append(kDispVal.trim() + " ");
                                                    else
                                                        outSB.append(kDispVal.trim() + ", ");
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


        return outSB.toString();
    }

    /**
     * Clicks the stored new-group layout to open it; does nothing while that layout is null.
     */
    @Override
    public void openLastItem() {
        if (new_repeat_fg_main_layout != null) {
            new_repeat_fg_main_layout.performClick();
        }
    }

    /**
     * Synchronous severity count for one group. Unlike ErrCountAsyncTask it counts every field
     * whether hidden or not. It expects a non-null error map and a loaded component style, since
     * neither is checked here.
     */
    @Override
    public void errorCountUpdateMethod(View inErrorIconsView, MZMetaField curFieldGrp) {

        Map<String, AppMessage> curErrorMsgMap =  ((MZBaseDyActivity)mzContext).getErrorMsgMap();
        RelativeLayout groupErrIconLayout = (RelativeLayout) inErrorIconsView.findViewById(R.id.groupErrIconLayout);

        inErrorIconsView.setVisibility(View.VISIBLE);
        int sev5Count = 0, sev4Count = 0, sev3Count = 0, sev2Count = 0, sev1Count = 0;

        if (groupErrIconLayout != null)
            groupErrIconLayout.setVisibility(View.GONE);

        // Each field's error key comes from getUpdatedErrorMapKey applied to its mapModalKey, as
        // in the background task.
        MZMetaField[] fieldArr = curFieldGrp.getFieldList();
        if (fieldArr != null) {
            for (int fInd = 0; fInd < fieldArr.length; fInd++) {
                String updErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldArr[fInd].getAttrs()));
                if (curErrorMsgMap.containsKey(updErrKey)) {
                    AppMessage appMessage = curErrorMsgMap.get(updErrKey);
                    if (appMessage != null && appMessage.getSeverity() != null) {
                        switch (appMessage.getSeverity()) {
                            case 5:
                                sev5Count++;
                                break;
                            case 4:
                                sev4Count++;
                                break;
                            case 3:
                                sev3Count++;
                                break;
                            case 2:
                                sev2Count++;
                                break;
                            case 1:
                                sev1Count++;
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
            // Badge drawables are mutated before recolouring so other views sharing them keep
            // their colour; every severity key "1" to "5" must map to a colour that parses.
            String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
            ((GradientDrawable) sev5IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr));
            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
            ((GradientDrawable) sev4IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr));
            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
            ((GradientDrawable) sev3IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr));
            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
            ((GradientDrawable) sev2IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr));
            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
            ((GradientDrawable) sev1IconTxt.getBackground().mutate()).setColor(Color.parseColor(colorStr));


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

    // Adapter
    private class ProductsListAdapter extends BaseAdapter {

        /**
         * Row count fixed when the adapter is built; a changed domain needs a new adapter, which
         * loadRepeatedFieldsMultiSelection creates on each reload.
         */
        int repeatableCount;
        MZMetaField fieldObj, updFieldObj = null;

        public ProductsListAdapter(Activity activity, MZMetaField fieldObj, int repeatableCount) {
            this.fieldObj = fieldObj;
            this.repeatableCount = repeatableCount;
        }

        /**
         * One row per repeated domain entry counted by getRepeatableCountFromDomain.
         */
        @Override
        public int getCount() {
            return repeatableCount;
        }

        @Override
        public Object getItem(int position) {
            return updFieldObj;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row. It reuses the recycled view's holder, derives the row's metadata from the
         * position and fills title, summary and checkbox. Title and status keys are read again
         * from the per-row metadata so they point at this row's entry.
         */
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            String titleModelKey = MZDomainUtils.getValueFrmAttrs("titleModalKey", attrArr);
            String titleStatusKey = MZDomainUtils.getValueFrmAttrs("titleStatusKey", attrArr);
            ViewHolder viewHolder;
            // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
            // the findViewById calls.
            if (convertView == null) {
                convertView = mzContext.getLayoutInflater().inflate(R.layout.product_list_selection_item, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.mainCardView = (CardView) convertView.findViewById(R.id.prd_list_Card_view);
                viewHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.prd_list_ll_parent);
                viewHolder.line = convertView.findViewById(R.id.prd_list_line_view);
                viewHolder.parentTitle = (TextView) convertView.findViewById(R.id.prd_list_title_txt);
                viewHolder.parentSubTitle = (TextView) convertView.findViewById(R.id.prd_list_sub_title_txt);
                viewHolder.prd_list_down_arrow = (TextView) convertView.findViewById(R.id.prd_list_down_arrow);
                viewHolder.checkBoxPrdList = (CheckBox) convertView.findViewById(R.id.prd_list_check_box);
                viewHolder.prd_list_attach_icon = (TextView) convertView.findViewById(R.id.prd_list_attach_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (fieldObj != null) {

                // The position replaces the group's index placeholder; row 4 reads paths such as
                // "orders[4].qty".
                updFieldObj = updateFieldObject(fieldObj, position);

                titleModelKey = MZDomainUtils.getValueFrmAttrs("titleModalKey", updFieldObj.getAttrs());
                titleStatusKey = MZDomainUtils.getValueFrmAttrs("titleStatusKey", updFieldObj.getAttrs());
                String editableFormulaValue = MZDomainUtils.getFormulaFrmAttrs("editable", updFieldObj.getAttrs());

                domUtils.evalFormula(mzContext, editableFormulaValue);
                MZDomainUtils.getValueFrmAttrs("isActionsType", updFieldObj.getAttrs());

                String titleStr = null;
                if (titleModelKey != null)
                    titleStr = domUtils.getValue(titleModelKey);

                // The title doubles as the product serial: it is stored in the checkbox under the
                // title view's id and as the attach icon's tag, so the listeners below read the
                // current row's title, not the one the recycled view had before.
                if (titleStr != null && !titleStr.trim().equalsIgnoreCase("null")) {
                    viewHolder.parentTitle.setText(titleStr.trim());
                    viewHolder.checkBoxPrdList.setTag(viewHolder.parentTitle.getId(), titleStr);
                    viewHolder.prd_list_attach_icon.setTag(titleStr);
                } else {
                    viewHolder.parentTitle.setText("Not available");
                    viewHolder.checkBoxPrdList.setTag(viewHolder.parentTitle.getId(), null);
                    viewHolder.prd_list_attach_icon.setTag(null);
                }


                String subTitleStr = null;
                if (titleStatusKey != null)
                    subTitleStr = domUtils.getValue(titleStatusKey);

                // Rows with no status value can be selected and get attachments. In an
                // MZActivity_Edit_SO host the box is checked when the title is already in the
                // host's selectedProductsList. Rows with a status hide both controls.
                if (subTitleStr == null || subTitleStr.trim().equalsIgnoreCase("null") || subTitleStr.isEmpty()) {
                    if (mzContext instanceof MZActivity_Edit_SO) {
                        if (((MZActivity_Edit_SO) mzContext).selectedProductsList.contains(titleStr)) {
                            viewHolder.checkBoxPrdList.setChecked(true);
                        } else {
                            viewHolder.checkBoxPrdList.setChecked(false);
                        }
                    }
                    viewHolder.checkBoxPrdList.setVisibility(View.VISIBLE);
                    viewHolder.prd_list_attach_icon.setVisibility(View.VISIBLE);
                } else
                {
                    viewHolder.checkBoxPrdList.setVisibility(View.GONE);
                    viewHolder.prd_list_attach_icon.setVisibility(View.GONE);
                }

                viewHolder.parentSubTitle.setText(loadSumaryDesc(updFieldObj));

                final ViewHolder holder = viewHolder;
                // Keeps the host's selectedProductsList in step with the box: checking adds the
                // serial once, unchecking removes it. Rows without a stored serial only record the
                // checked state.
                viewHolder.checkBoxPrdList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (mzContext instanceof MZActivity_Edit_SO) {
                            String selectedSerialNumber = (String) holder.checkBoxPrdList.getTag(holder.parentTitle.getId());
                            if (selectedSerialNumber != null) {
                                if (isChecked) {
                                    if (!((MZActivity_Edit_SO) mzContext).selectedProductsList.contains(selectedSerialNumber)) {
                                        ((MZActivity_Edit_SO) mzContext).selectedProductsList.add(selectedSerialNumber);
                                    }
                                } else {
                                    ((MZActivity_Edit_SO) mzContext).selectedProductsList.remove(selectedSerialNumber);
                                }
                            }
                        }
                        // The checked state is also stored on the box, keyed by its own id.
                        holder.checkBoxPrdList.setTag(holder.checkBoxPrdList.getId(), isChecked);
                    }
                });

                // Opens the host's attachments pop-up for this row's serial. It does nothing when
                // the tag is not a string, which is the case for rows without a title.
                viewHolder.prd_list_attach_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View attachview) {
                        if (attachview.getTag() != null && attachview.getTag() instanceof String) {
                            String prodSerial = attachview.getTag().toString().trim();
                            if (mzContext instanceof MZBaseDyActivity) {
                                ((MZBaseDyActivity) mzContext).launchAttachmentsPopUp(prodSerial);
                            }
                        }
                    }
                });
                viewHolder.prd_list_down_arrow.setTypeface(typeface);
                viewHolder.prd_list_attach_icon.setTypeface(typeface);

            }
            return convertView;

        }

        /**
         * Holds the looked-up child views of one row so a recycled row is rebound without
         * searching its layout again.
         */
        private class ViewHolder {
            View line;
            TextView parentTitle, parentSubTitle, prd_list_down_arrow, prd_list_attach_icon;
            LinearLayout parentLayout;
            CheckBox checkBoxPrdList;
            CardView mainCardView;
        }
    }


}
