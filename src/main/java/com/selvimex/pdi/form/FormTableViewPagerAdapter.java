/*
 * Supplies the pages of a ViewPager that shows one table entry per page, each inflated from
 * table_form_layout and filled with fields from the inspection form held by MainActivity.
 * instantiateItem inflates a page, and getView sets its titles, arrow navigation and add/delete
 * row controls. setFields then finds the field list for that page in the form definition and hands
 * it to the shared formFragment through init followed by loadForm. For data tables, setFields also
 * stores the found list in fieldsAddDeletRow, which the add and delete handlers edit: adding
 * deep-copies the row template and renames its ids, map keys, aliases and formula references with
 * a _rowNcolM suffix, while deleting removes the current row and renumbers the rows after it. Both
 * paths then replace fieldHeaderList with the row field's instance list and call
 * notifyDataSetChanged, and because getItemPosition returns POSITION_NONE every page is rebuilt
 * against the new rows.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormTableViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * One FormFragment instance serves every page. Each getView call re-initialises it with that
     * page's layouts, so after several pages are built it is bound to the most recently built one.
     */
    public FormFragment formFragment = new FormFragment() {
    };
    /**
     * Maps a page index to its inflated page view. getView adds an entry only after the page's
     * fields have been set up, and a rebuilt page overwrites its earlier entry.
     */
    public HashMap<Integer, View> formFragmentHashMap = new HashMap<>();
    /**
     * Positions in the form definition. getView calls setFields with groupIndex and childIndex,
     * while setFields reads fieldIndex from this field rather than from a parameter.
     */
    public int groupIndex, childIndex, fieldIndex;
    public LinearLayout fieldGroupsLayout;
    public ScrollView scrollView;
    /**
     * Dialog created for each page by showProgressDialog and passed into formFragment.init. Each
     * new page overwrites this reference, so only the latest page's dialog is held here.
     */
    public ProgressDialog progressBar;
    /**
     * Holds one entry per page: getCount returns its size and page titles come from its entries.
     * Add and delete replace it with the row field's instance list.
     */
    private List<Field> fieldHeaderList;
    /**
     * getView hides every row control when this equals one of the closed statuses it lists; the
     * comparison is case-sensitive.
     */
    public String inspFormStatus;
    public int selectedFieldId;
    public boolean isDisplayLabelEnabled;
    /**
     * "dataTable" enables row add/delete and a page counter, and "footer" hides the top layout and
     * flattens the footer fields. Any other value, including null, shows neither.
     */
    public String tableType, prevTableType;
    /**
     * The list that contains the table field found by setFields or getFieldList. Only the footer
     * path passes it on to init.
     */
    List<Field> tableFieldData = new ArrayList<>();
    /**
     * Choose how deep setFields walks mForm.getFields(). The sub-field index wins over the field
     * index, and with neither flag set the table field is found by alias or used directly.
     */
    boolean isFieldIndexAvailable, isSubFieldIndexAvailable;
    /**
     * Set by setFields only for dataTable pages. The add and delete handlers act on its first
     * entry whose type is "row", so they do nothing until a dataTable page has been built.
     */
    List<Field> fieldsAddDeletRow = null;
    /**
     * Reassigned by each getView before setFields clears and fills it, so setFields must run after
     * getView has set it.
     */
    private LinearLayout mainLayout;
    /**
     * The table field. Its label gives the row and section titles, and its alias, type and attrs
     * choose the lookup and the display-label setting in setFields.
     */
    private Field field;
    /**
     * Shared by both arrows, so a tap on either arrow within 2000 ms of the previous accepted tap
     * is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Form definition taken from MainActivity by the longer constructors. The context-only
     * constructor leaves it null, in which case setFields renders nothing.
     */
    private Form mForm;
    /**
     * Marks that the alias search has already gone into a dynamic field's instances. setFields
     * clears it before each search.
     */
    boolean isPrevDynamicEnabled = false;
    boolean isFieldGroupAddEnabled = false;

    /**
     * Sets only the context; every other field keeps its default value.
     */
    public FormTableViewPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Leaves tableType null and both index flags false, so pages show no row controls or counter.
     * When the form has no section groups, setFields uses the alias search or the field's own
     * list.
     */
    public FormTableViewPagerAdapter(Context mAdapterContext, Field mField, List<Field> fieldList, String inspFormStatus, int groupIndex, int childIndex, int fieldindex) {
        this.mContext = mAdapterContext;
        this.field = mField;
        this.fieldHeaderList = fieldList;
        this.inspFormStatus = inspFormStatus;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.fieldIndex = fieldindex;
        this.mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
    }

    /**
     * Full constructor. The table type, the previous table type and the two index flags decide
     * which controls each page shows and how setFields finds its fields.
     */
    public FormTableViewPagerAdapter(Context mAdapterContext, Field mField, List<Field> fieldList, String inspFormStatus, int groupIndex, int childIndex, int fieldindex, boolean isFieldIndexAvailable, boolean isSubFieldIndexAvailable, int selectedFieldId, String tableType, String prevTableType, boolean isDisplayLabelEnabled) {
        this.mContext = mAdapterContext;
        this.field = mField;
        this.fieldHeaderList = fieldList;
        this.inspFormStatus = inspFormStatus;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.fieldIndex = fieldindex;
        this.selectedFieldId = selectedFieldId;
        this.tableType = tableType;
        this.isDisplayLabelEnabled = isDisplayLabelEnabled;
        this.prevTableType = prevTableType;
        this.isFieldIndexAvailable = isFieldIndexAvailable;
        this.isSubFieldIndexAvailable = isSubFieldIndexAvailable;
        this.mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The page is inflated without being attached so getView can fill it first; it is added
        // once and returned as its own key, which isViewFromObject compares by identity.
        LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View convertView = infalInflater.inflate(R.layout.table_form_layout, container, false);
        getView(convertView, position);
        container.addView(convertView);
        return convertView;
    }

    @Override
    public int getCount() {
        // The page count follows fieldHeaderList, which add and delete reassign before calling
        // notifyDataSetChanged.
        return fieldHeaderList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-create every page on
        // notifyDataSetChanged, so pages pick up the changed fieldHeaderList and renumbered rows
        // after an add or delete.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        View _view = (View) object;
        return view == _view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Detaches the view only; formFragmentHashMap keeps its entry until that index is built
        // again.
        collection.removeView((View) view);
    }

    /**
     * Fills one inflated page for page number index. Everything runs inside a catch-all that
     * prints the stack trace, so a failure at any step leaves the page partly set up but still
     * added to the pager.
     */
    public void getView(View inflatedView, final int index) {
        try {
            if (inflatedView == null) return;
            // The icon font is loaded from assets on every page build and applied to the icon
            // TextViews below.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");
            TextView sectionGrpTitle = (TextView) inflatedView.findViewById(R.id.textTitle);
            TextView txt_pageCount = (TextView) inflatedView.findViewById(R.id.txt_pageCount);
            TextView sectionTitle = (TextView) inflatedView.findViewById(R.id.subTitle);

            TextView txtProductName = (TextView) inflatedView.findViewById(R.id.txtProductName);
            TextView txtRowTitle = (TextView) inflatedView.findViewById(R.id.txtRowTitle);

            TextView imgLeftArrowIcon = (TextView) inflatedView.findViewById(R.id.imgLeftArrowIcon);
            TextView imgRightArrowIcon = (TextView) inflatedView.findViewById(R.id.imgRightArrowIcon);

            LinearLayout bottomLayout = (LinearLayout) inflatedView.findViewById(R.id.bottomLayout);
            LinearLayout topLayout = (LinearLayout) inflatedView.findViewById(R.id.topLayout);
            FrameLayout newFabFrameLayout = (FrameLayout) inflatedView.findViewById(R.id.newFabFrameLayout);

            LinearLayout ll_add_row = (LinearLayout) inflatedView.findViewById(R.id.ll_add_row);
            LinearLayout ll_row_delete = (LinearLayout) inflatedView.findViewById(R.id.ll_row_delete);

            TextView txt_row_add_Icon = (TextView) inflatedView.findViewById(R.id.txt_row_add_Icon);
            TextView txt_row_delete_Icon = (TextView) inflatedView.findViewById(R.id.txt_row_delete_Icon);
            TextView fab_icon_plus = (TextView) inflatedView.findViewById(R.id.fab_icon_plus);

            fab_icon_plus.setTypeface(typeface);
            txt_row_add_Icon.setTypeface(typeface);
            txt_row_delete_Icon.setTypeface(typeface);

            if (tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                // Any of these statuses makes the table read-only: the add, delete and bottom
                // controls are all hidden.
                if (inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected")
                        || inspFormStatus.equals("Deleted") || inspFormStatus.equals("Submitted")
                        || inspFormStatus.equals("InReview") || inspFormStatus.equals("Pending")) {
                    bottomLayout.setVisibility(View.GONE);
                    newFabFrameLayout.setVisibility(View.GONE);
                    ll_row_delete.setVisibility(View.GONE);
                    ll_add_row.setVisibility(View.GONE);
                } else if (AccessControlManager.getInstance().isFeatureIncluded(FormTableViewActivity.getInstance(), "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock) {

                    // With the entity-lock feature on and the inspection outside the entity lock,
                    // the add button and the bottom bar are hidden, and the add-row and delete-row
                    // controls keep their layout visibility.
                    bottomLayout.setVisibility(View.GONE);
                    newFabFrameLayout.setVisibility(View.GONE);
                } else {
                    // Editable data table: the floating add button and the add-row control are
                    // shown.
                    bottomLayout.setVisibility(View.GONE);
                    newFabFrameLayout.setVisibility(View.VISIBLE);
                    ll_add_row.setVisibility(View.VISIBLE);
                    // Delete is offered only when there is more than one row and the page being
                    // built is not page 0, so the first row cannot be deleted from these controls.
                    if (fieldHeaderList != null && fieldHeaderList.size() > 1 && index != 0) {
                        ll_row_delete.setVisibility(View.VISIBLE);
                    } else
                        ll_row_delete.setVisibility(View.GONE);
                }
            } else {
                // Pages that are not data tables never offer row editing; footers also drop the
                // top layout.
                if (tableType != null && tableType.equalsIgnoreCase("footer"))
                    topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                newFabFrameLayout.setVisibility(View.GONE);
                ll_row_delete.setVisibility(View.GONE);
                ll_add_row.setVisibility(View.GONE);
            }

            imgLeftArrowIcon.setTypeface(typeface);
            imgRightArrowIcon.setTypeface(typeface);

            imgRightArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps within 2000 ms of the last accepted arrow tap on this adapter;
                    // the time is recorded only when a tap is accepted.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Moves forward only while not on the last page; with 4 pages it stops at item
                    // 3.
                    if (FormTableViewActivity.getInstance().tableViewPager.getCurrentItem() < fieldHeaderList.size() - 1) {
                        FormTableViewActivity.getInstance().tableViewPager.setCurrentItem(FormTableViewActivity.getInstance().tableViewPager.getCurrentItem() + 1);
                    }
                }
            });
            imgLeftArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Moves back only while above page 0.
                    if (FormTableViewActivity.getInstance().tableViewPager.getCurrentItem() > 0) {
                        FormTableViewActivity.getInstance().tableViewPager.setCurrentItem(FormTableViewActivity.getInstance().tableViewPager.getCurrentItem() - 1);
                    }
                }
            });

            newFabFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the form as edited before the row is added. The floating button and
                    // the add-row control both run the same task.
                    ExpandableListFragment.isEdited = true;
                    new AddRowDynamicAsyncTask().execute();
                }
            });

            ll_add_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExpandableListFragment.isEdited = true;
                    new AddRowDynamicAsyncTask().execute();
                }
            });

            ll_row_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts on the first "row" entry in fieldsAddDeletRow, whose instance list
                    // holds one Field per row, and removes the row at the pager's current item.
                    if (fieldsAddDeletRow != null && fieldsAddDeletRow.size() > 0) {
                        for (int count = 0; count < fieldsAddDeletRow.size(); count++) {
                            if (fieldsAddDeletRow.get(count) != null && fieldsAddDeletRow.get(count).getType() != null && fieldsAddDeletRow.get(count).getType().equalsIgnoreCase("row")) {
                                // Removal runs only when the current item points at an existing
                                // non-null row.
                                if (FormTableViewActivity.getInstance().tableViewPager != null && FormTableViewActivity.getInstance().tableViewPager.getCurrentItem() != -1 && fieldsAddDeletRow.get(count).getInstance() != null && fieldsAddDeletRow.get(count).getInstance().size() > 0 && fieldsAddDeletRow.get(count).getInstance().get(FormTableViewActivity.getInstance().tableViewPager.getCurrentItem()) != null) {
                                    fieldsAddDeletRow.get(count).getInstance().remove(FormTableViewActivity.getInstance().tableViewPager.getCurrentItem());
                                    // Renumber the rows that followed the deleted one
                                    for (int deletedCount = FormTableViewActivity.getInstance().tableViewPager.getCurrentItem(); deletedCount < fieldsAddDeletRow.get(count).getInstance().size(); deletedCount++) {
                                        // A Gson round-trip produces a separate copy of the row.
                                        // Its nested instance list is emptied so the copy holds
                                        // only its own columns.
                                        String jsonField = new Gson().toJson(fieldsAddDeletRow.get(count).getInstance().get(deletedCount));
                                        Field currentRowFieldList = new Gson().fromJson(jsonField, Field.class);
                                        currentRowFieldList.setInstance(new ArrayList<Field>());
                                        // Row id, map key and formula references are set for the
                                        // row's new position, and then the column aliases are
                                        // renamed. For example, after deleting page 1 of 4, the
                                        // row now at index 1 gets id 2, map key "11" and aliases
                                        // such as qty_row2col1 in place of qty_row3col1.
                                        currentRowFieldList = updateFieldFormula(currentRowFieldList, fieldsAddDeletRow.get(count), deletedCount);
                                        currentRowFieldList = updateFieldAliasIds(currentRowFieldList, fieldsAddDeletRow.get(count), deletedCount);
                                        fieldsAddDeletRow.get(count).getInstance().set(deletedCount, currentRowFieldList);
                                    }
                                    // The row count is stored as the row field's value, for
                                    // example "3" after deleting from 4 rows. The updated field is
                                    // then pushed into the form, and the alias map is refreshed
                                    // with the remaining rows.
                                    fieldsAddDeletRow.get(count).setValue(fieldsAddDeletRow.get(count).getInstance().size() + "");
                                    ValidationHelper.getUpdatedForm(mForm, fieldsAddDeletRow.get(count), FormFragment._tableType);
                                    MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(fieldsAddDeletRow.get(count).getInstance());
                                    // Pages now follow the shortened row list, and POSITION_NONE
                                    // in getItemPosition rebuilds every page.
                                    fieldHeaderList = fieldsAddDeletRow.get(count).getInstance();
                                    notifyDataSetChanged();
                                    // After a deletion the pager steps back one page, or goes to
                                    // item 1 when it was on page 0.
                                    if (FormTableViewActivity.getInstance().tableViewPager.getCurrentItem() != 0)
                                        FormTableViewActivity.getInstance().tableViewPager.setCurrentItem(FormTableViewActivity.getInstance().tableViewPager.getCurrentItem() - 1);
                                    else
                                        FormTableViewActivity.getInstance().tableViewPager.setCurrentItem(1);
                                }
                                // Only the first "row" entry is processed, whether or not a row
                                // was removed.
                                break;
                            }
                        }
                    }
                }
            });

            // Only the first localized name is shown. The product name keeps any "&nbsp;" text,
            // while the titles have it removed.
            txtProductName.setText(fieldHeaderList.get(index).getLabel().getIntl().get(0).getName());
            // The row title uses the table field's own label, so it is the same on every page.
            txtRowTitle.setText(field.getLabel().getIntl().get(0).getName());

            sectionGrpTitle.setText(fieldHeaderList.get(index).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));

            // Data tables and footers replace both titles with a page counter. It starts blank and
            // shows "index+1 of size" once the pager and list are available, for example "3 of 5"
            // for index 2 of 5 entries.
            if (tableType != null && (tableType.equalsIgnoreCase("dataTable") || tableType.equalsIgnoreCase("footer"))) {
                sectionGrpTitle.setVisibility(View.GONE);
                sectionTitle.setVisibility(View.GONE);
                txt_pageCount.setVisibility(View.VISIBLE);
                txt_pageCount.setText(" ");
                if (FormTableViewActivity.getInstance().tableViewPager != null && FormTableViewActivity.getInstance().tableViewPager.getCurrentItem() != -1 && fieldHeaderList != null && fieldHeaderList.size() > 0)
                    txt_pageCount.setText((index + 1) + " of " + fieldHeaderList.size());
            } else {
                txt_pageCount.setVisibility(View.GONE);

            }

            sectionTitle.setText(field.getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));

            // These lookups must come before setFields, which clears and fills mainLayout.
            mainLayout = (LinearLayout) inflatedView.findViewById(R.id.mainLayout);
            scrollView = (ScrollView) inflatedView.findViewById(R.id.layoutScrollView);

            // Drops the previous page's dialog reference before a new one is created for this
            // page.
            if (progressBar != null)
                progressBar = null;

            // Fields are built only while the context, which must be an Activity, is not
            // finishing. Otherwise the page keeps its titles and controls but has no fields and is
            // not recorded in formFragmentHashMap.
            if (mContext != null && !(((Activity) mContext).isFinishing())) {
                showProgressDialog((Activity) mContext);

                // setFields needs fieldGroupsLayout, mainLayout and progressBar to be set first.
                // The page is recorded in the map only after its fields are built.
                fieldGroupsLayout = (LinearLayout) inflatedView.findViewById(R.id.fieldGroupsLayout);
                setFields(groupIndex, childIndex, index);
                formFragmentHashMap.put(index, inflatedView);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Creates and shows a spinner dialog that cannot be cancelled. It uses the localized loading
     * text when available and a fixed text when the lookup returns null. The dialog is not
     * dismissed here; it is stored in progressBar so setFields can hand it to formFragment.init.
     */
    public void showProgressDialog(Activity mActivity) {
        progressBar = new ProgressDialog(mActivity);
        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if (loadingmessage == null)
            progressBar.setMessage("Loading Please wait...");
        else
            progressBar.setMessage(loadingmessage);
        progressBar.setIndeterminate(false);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setCancelable(false);
        if (!mActivity.isFinishing()) {
            if (progressBar != null) {
                progressBar.show();
            }
        }
    }


    /**
     * doInBackground does nothing, so the task only sets the order of UI work: onPreExecute shows
     * a loading dialog on the UI thread, and the row is added afterwards in onPostExecute, also on
     * the UI thread. This task's progressBar field is separate from the adapter's.
     */
    private class AddRowDynamicAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressBar;

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (FormTableViewActivity.getInstance() != null) {
                // The dialog is shown only when the table activity instance exists. The localized
                // loading text replaces the layout's default text when the lookup returns a value.
                progressBar = ProgressDialog.show(FormTableViewActivity.getInstance(), null, null, true, false);
                progressBar.setContentView(R.layout.progress);
                TextView bar = (TextView) progressBar.findViewById(R.id.txtLoading);
                if (LocalizationHelper.getMessageDisplayValue(FormTableViewActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)) != null)
                    bar.setText(LocalizationHelper.getMessageDisplayValue(FormTableViewActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)));
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed add is only logged; the dialog is still dismissed and the pages are still
            // refreshed.
            try {
                addTableRowDynamic();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            notifyDataSetChanged();
            super.onPostExecute(aVoid);
            // Moves to item getCount(), which ViewPager clamps to the last page, so the appended
            // row is shown. After growing to 5 rows the pager lands on item 4.
            if (FormTableViewActivity.getInstance().tableViewPager.getAdapter().getCount() != 0) {
                FormTableViewActivity.getInstance().tableViewPager.setCurrentItem(FormTableViewActivity.getInstance().tableViewPager.getAdapter().getCount());
            } else {
                FormTableViewActivity.getInstance().tableViewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Appends a new row to the first "row" entry of fieldsAddDeletRow by deep-copying the whole
     * row field through Gson, renumbering it, dropping its nested rows and adding it. With 3
     * existing rows the copy gets id 4, map key "31", column ids 1..n with map keys "1".."n",
     * aliases such as qty_row4col1 and formulas pointing at row 4, and the field value becomes
     * "4". When the row field has no rows yet, the copy is appended without renumbering.
     */
    private void addTableRowDynamic() {
        if (fieldsAddDeletRow != null) {
            for (int count = 0; count < fieldsAddDeletRow.size(); count++) {
                if (fieldsAddDeletRow.get(count) != null && fieldsAddDeletRow.get(count).getType() != null && fieldsAddDeletRow.get(count).getType().equalsIgnoreCase("row")) {
                    String jsonField = new Gson().toJson(fieldsAddDeletRow.get(count));
                    Field currentRowFieldList = new Gson().fromJson(jsonField, Field.class);
                    // Formulas are rewritten before the aliases are renamed, so the column lookup
                    // inside the formula step sees the copied aliases as they were.
                    currentRowFieldList = updateFieldFormula(currentRowFieldList, fieldsAddDeletRow.get(count));
                    currentRowFieldList = updateFieldAliasIds(currentRowFieldList, fieldsAddDeletRow.get(count));
                    // The nested rows are cleared only after renumbering, since both update steps
                    // read the row count from the original field and not from the copy.
                    currentRowFieldList.setInstance(new ArrayList<Field>());
                    fieldsAddDeletRow.get(count).getInstance().add(currentRowFieldList);
                    fieldsAddDeletRow.get(count).setValue(fieldsAddDeletRow.get(count).getInstance().size() + "");
                    ValidationHelper.getUpdatedForm(mForm, fieldsAddDeletRow.get(count), FormFragment._tableType);
                    MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(fieldsAddDeletRow.get(count).getInstance());
                    // Pages follow the grown row list; the caller's notifyDataSetChanged rebuilds
                    // them.
                    fieldHeaderList = fieldsAddDeletRow.get(count).getInstance();
                    break;
                }
            }
        }
    }

    /**
     * Picks the field list for page number index and renders it into mainLayout through
     * formFragment. A form with section groups takes precedence and uses the fieldIndex-th field
     * of the chosen section. Otherwise the lookup in mForm.getFields() depends on the two index
     * flags and on tableType, and index selects the row slice for data tables.
     */
    public void setFields(int groupPosition, int childPosition, int index) {
        if ((mForm != null) && (mForm.getSectionGroups() != null) && (mForm.getSectionGroups().size() > 0)) {
            List<Field> fields = mForm.getSectionGroups().get(groupPosition).getSections().get(childPosition).getFields().get(fieldIndex).getFieldList();
            // NA flags are set from the section group's and the section's skip rules before the
            // form loads.
            setNAFlagStatus(mForm, groupPosition, childPosition);
            mainLayout.removeAllViews();
            // The display-label flag passed here is computed from the table field's attributes.
            formFragment.init(mContext, fields, mForm, mainLayout, fieldGroupsLayout, inspFormStatus, progressBar, groupIndex, childIndex, 0, index, null, isDisplayLabelEnabled(field.getAttrs()));
            formFragment.loadForm();
        } else if ((mForm != null) && (mForm.getFields() != null) && (mForm.getFields().size() > 0)) {
            List<Field> fieldList = null;
            // At each level, the first field that is not a table but is marked dynamic (isdynamic
            // or add = Y) supplies its instances instead of its own field list. For example, a
            // dynamic top-level field yields
            // instance[childPosition].fieldList[fieldIndex].fieldList.
            if (isSubFieldIndexAvailable) {
                // Get table fields by using group & child & field index(Template_Table)
                if (mForm.getFields().get(groupPosition).getType() != null && !mForm.getFields().get(groupPosition).getType().equalsIgnoreCase("table") && mForm.getFields().get(groupPosition).getAttrs() != null && isDynamicEnabled(mForm.getFields().get(groupPosition).getAttrs())) {
                    fieldList = mForm.getFields().get(groupPosition).getInstance().get(childPosition).getFieldList().get(fieldIndex).getFieldList();
                } else if (mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getType() != null && !mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getType().equalsIgnoreCase("table") && mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getAttrs() != null && isDynamicEnabled(mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getAttrs())) {
                    fieldList = mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getInstance().get(fieldIndex).getFieldList();
                } else if (mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList().get(fieldIndex).getType() != null && !mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList().get(fieldIndex).getType().equalsIgnoreCase("table") && mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList().get(fieldIndex).getAttrs() != null && isDynamicEnabled(mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList().get(fieldIndex).getAttrs())) {
                    fieldList = mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList().get(fieldIndex).getInstance();
                } else
                    fieldList = mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList().get(fieldIndex).getFieldList();
                // tableFieldData becomes the list that contains the selected field, one level
                // above fieldList.
                tableFieldData = mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList();
            } else if (isFieldIndexAvailable) {
                // Get table fields by using group & child (Template)
                if (mForm.getFields().get(groupPosition).getType() != null && !mForm.getFields().get(groupPosition).getType().equalsIgnoreCase("table") && mForm.getFields().get(groupPosition).getAttrs() != null && isDynamicEnabled(mForm.getFields().get(groupPosition).getAttrs())) {
                    fieldList = mForm.getFields().get(groupPosition).getInstance().get(childPosition).getFieldList();
                } else if (mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getType() != null && !mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getType().equalsIgnoreCase("table") && mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getAttrs() != null && isDynamicEnabled(mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getAttrs())) {
                    fieldList = mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getInstance();
                } else
                    fieldList = mForm.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList();
                // In this mode the containing list is the group's field list.
                tableFieldData = mForm.getFields().get(groupPosition).getFieldList();
            } else {
                // Cleared before the alias search, which sets it again when it goes into dynamic
                // instances.
                isPrevDynamicEnabled = false;
                if (tableType != null && tableType.equalsIgnoreCase("footer")) {
                    // Get table field by using alias
                    fieldList = getFieldList(mForm.getFields(), false, field.getAlias(), false);

                } else if (isFieldGroupAddEnabled(field.getAttrs(), field.getType()) || isSectionAddEnabled(field.getAttrs(), field.getType()) || (field.getType() != null && field.getType().equalsIgnoreCase("template"))) {

                    // Footers, add-enabled field groups and sections, and templates are found by
                    // alias across the whole field tree so that their instances can be used; any
                    // other field renders its own field list.
                    fieldList = getFieldList(mForm.getFields(), false, field.getAlias(), false);

                } else
                    fieldList = field.getFieldList();
            }
            // Clears whatever an earlier build left in the shared layout.
            if (mainLayout.getChildCount() > 0)
                mainLayout.removeAllViews();
            // Footer pages get the surrounding list plus a flattened list of the footer's nested
            // fields. Data table pages get the first entry and the index-th row. Any other table
            // gets the found list unchanged.
            if (tableType != null && tableType.equalsIgnoreCase("footer"))
                formFragment.init(mContext, tableFieldData, getFooterFieldList(fieldList, index), mForm, mainLayout, fieldGroupsLayout, inspFormStatus, progressBar, groupIndex, childIndex, 0, index, tableType, prevTableType);
            else if (tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                // Kept for the add and delete handlers, which edit this same list in place.
                fieldsAddDeletRow = fieldList;
                formFragment.init(mContext, getDataTableFieldList(fieldList, index), mForm, mainLayout, fieldGroupsLayout, inspFormStatus, progressBar, groupIndex, childIndex, 0, index, tableType, true);
            } else
                formFragment.init(mContext, fieldList, mForm, mainLayout, fieldGroupsLayout, inspFormStatus, progressBar, groupIndex, childIndex, 0, index, tableType, isDisplayLabelEnabled(field.getAttrs()));
            formFragment.loadForm();
        }
    }

    /**
     * Builds the list a data table page renders: the first entry of fieldList and then the
     * columnIndex-th element of the second entry's instance list. For [a, b] where b has 3
     * instances and columnIndex is 2, the result is [a, b.instance[2]]. An empty list or a null
     * first entry gives an empty result, and a missing second part gives only the first entry.
     */
    private List<Field> getDataTableFieldList(List<Field> fieldList, int columnIndex) {
        List<Field> fieldList1 = new ArrayList<>();
        if (fieldList.size() > 0 && fieldList.get(0) != null) {
            if (fieldList.get(0) != null)
                fieldList1.add(fieldList.get(0));
            if (fieldList.size() > 1 && fieldList.get(1) != null
                    && fieldList.get(1).getInstance() != null && fieldList.get(1).getInstance().size() > 0
                    && fieldList.get(1).getInstance().get(columnIndex) != null) {
                fieldList1.add(fieldList.get(1).getInstance().get(columnIndex));
            }
        }
        return fieldList1;
    }

    //isSectionAddenabled - to get the tag meaning add = Y
    private boolean isSectionAddEnabled(List<FieldProperties> attributesList, String currentFieldType) {
        // True only for a field of type section, in any case, that has an attribute named add with
        // value Y. Names and values are compared ignoring case.
        boolean isDynamic = false;
        if (currentFieldType.equalsIgnoreCase("section")) {
            for (int att = 0; att < attributesList.size(); att++) {
                if (attributesList.get(att).getName().equalsIgnoreCase("add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                    isDynamic = true;
                    break;
                }
            }
        }
        return isDynamic;
    }

    private boolean isFieldGroupAddEnabled(List<FieldProperties> attributesList, String currentFieldType) {
        // True only for a field of type fieldgroup, in any case, that has an add attribute with
        // value Y, compared ignoring case.
        boolean isDynamic = false;
        if (currentFieldType.equalsIgnoreCase("fieldgroup")) {
            for (int att = 0; att < attributesList.size(); att++) {
                if (attributesList.get(att).getName().equalsIgnoreCase("add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                    isDynamic = true;
                    break;
                }
            }
        }
        return isDynamic;
    }

    /**
     * Flattens two levels below each entry: for every child of every entry, that child's own
     * fields are appended in order. [A{c1{x, y}, c2{z}}, B{}] gives [x, y, z]. Null or empty
     * levels are skipped.
     */
    private List<Field> getFooterFieldList(List<Field> fieldList, int columnIndex) {
        List<Field> fieldList1 = new ArrayList<>();
        if (fieldList.size() > 0) {
            for (int count = 0; count < fieldList.size(); count++) {
                if (fieldList.get(count) != null && fieldList.get(count).getFieldList() != null && fieldList.get(count).getFieldList().size() > 0) {
                    for (int countColumn = 0; countColumn < fieldList.get(count).getFieldList().size(); countColumn++) {
                        if (fieldList.get(count).getFieldList().get(countColumn) != null && fieldList.get(count).getFieldList().get(countColumn).getFieldList() != null && fieldList.get(count).getFieldList().get(countColumn).getFieldList().size() > 0) {
                            fieldList1.addAll(fieldList.get(count).getFieldList().get(countColumn).getFieldList());
                        }
                    }
                }
            }
        }
        return fieldList1;
    }

    /**
     * Depth-first search for the field whose alias matches selectedFieldID, ignoring case,
     * returning null when nothing matches. On a match it stores the list holding the field in
     * tableFieldData and returns the field's instances if it is a dynamic non-table field reached
     * outside dynamic instances; otherwise it returns the field's field list. While searching it
     * enters a dynamic field's instances only when none has been entered on this path, a
     * template's instances, and otherwise each child's field list.
     */
    private List<Field> getFieldList(List<Field> fieldList, boolean isDynamic, String selectedFieldID) {

        if (fieldList != null && fieldList.size() > 0) {
            for (int count = 0; count < fieldList.size(); count++) {
                if (fieldList.get(count) != null) {
                    if (fieldList.get(count).getAlias().equalsIgnoreCase(selectedFieldID)) {
                        if (!isDynamic && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") && fieldList.get(count).getAttrs() != null && isDynamicEnabled(fieldList.get(count).getAttrs())) {
                            tableFieldData = fieldList;
                            return fieldList.get(count).getInstance();
                        } else {
                            tableFieldData = fieldList;
                            return fieldList.get(count).getFieldList();
                        }
                    }
                    List<Field> fieldList1;
                    if (!isPrevDynamicEnabled && !isDynamic && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") && fieldList.get(count).getAttrs() != null && isDynamicEnabled(fieldList.get(count).getAttrs())) {
                        isPrevDynamicEnabled = true;
                        fieldList1 = getFieldList(fieldList.get(count).getInstance(), true, selectedFieldID);
                        if (fieldList1 != null)
                            return fieldList1;
                        // Reset so that later siblings can still enter their own dynamic
                        // instances.
                        isPrevDynamicEnabled = false;
                    } else if (fieldList.get(count).getType() != null && fieldList.get(count).getType().equalsIgnoreCase("template")) {
                        fieldList1 = getFieldList(fieldList.get(count).getInstance(), false, selectedFieldID);
                        if (fieldList1 != null) {
                            return fieldList1;
                        }
                    } else {
                        fieldList1 = getFieldList(fieldList.get(count).getFieldList(), false, selectedFieldID);
                        if (fieldList1 != null) {
                            return fieldList1;
                        }
                    }
                }
            }
        }

        return null;
    }

    private boolean isAddEnabled(List<FieldProperties> attributesList) {
        boolean isDynamic = false;
        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                isDynamic = true;
                break;
            }
        }
        return isDynamic;
    }

    /**
     * Alias search used by setFields. isDynamic says the search is already inside a dynamic
     * field's instances, and isAddEnabled that it is inside an add-enabled field's instances. On a
     * match tableFieldData becomes the list holding the field; the method returns null if no alias
     * matches.
     */
    private List<Field> getFieldList(List<Field> fieldList, boolean isDynamic, String selectedFieldAliasID, boolean isAddEnabled) {

        if (fieldList != null && fieldList.size() > 0) {
            for (int count = 0; count < fieldList.size(); count++) {
                if (fieldList.get(count) != null) {
                    if (fieldList.get(count).getAlias().equalsIgnoreCase(selectedFieldAliasID)) {
                        tableFieldData = fieldList;
                        if (!isDynamic && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") && fieldList.get(count).getAttrs() != null && isDynamicEnabled(fieldList.get(count).getAttrs())) {
                            isPrevDynamicEnabled = true;
                            return fieldList.get(count).getInstance();
                        } else if (isAddEnabled || (fieldList.get(count).getAttrs() == null || !isAddEnabled(fieldList.get(count).getAttrs()))) {
                            if (fieldList.get(count).getType() != null && fieldList.get(count).getType().equalsIgnoreCase("template"))
                                return fieldList.get(count).getInstance();
                            else if (fieldList.get(count).getType() != null && fieldList.get(count).getType().equalsIgnoreCase("fieldGroup") && isFieldGroupAddEnabled(fieldList.get(count).getAttrs(), fieldList.get(count).getType())) {
                                if (fieldList.get(count).getInstance() != null && fieldList.get(count).getInstance().size() > 0)
                                    return fieldList.get(count).getInstance();
                                else
                                    return fieldList.get(count).getFieldList();
                            } else
                                return fieldList.get(count).getFieldList();
                        } else
                            return fieldList.get(count).getInstance();
                    }
                    List<Field> fieldList1;
                    // A dynamic non-table field is entered through its instances with isDynamic
                    // set, and an add-enabled field not already under one through its instances
                    // with isAddEnabled set. Templates, and add-enabled field groups that have
                    // rows, are entered through their instances. Everything else is entered
                    // through its field list.
                    if (!isDynamic && fieldList.get(count).getType() != null && !fieldList.get(count).getType().equalsIgnoreCase("table") && fieldList.get(count).getAttrs() != null && isDynamicEnabled(fieldList.get(count).getAttrs())) {
                        isPrevDynamicEnabled = true;
                        fieldList1 = getFieldList(fieldList.get(count).getInstance(), true, selectedFieldAliasID, isAddEnabled);
                        if (fieldList1 != null)
                            return fieldList1;
                        // Reset after a dynamic subtree without a match, so later siblings are
                        // searched as before.
                        isPrevDynamicEnabled = false;
                    } else if (!isAddEnabled && fieldList.get(count).getAttrs() != null && isAddEnabled(fieldList.get(count).getAttrs())) {
                        fieldList1 = getFieldList(fieldList.get(count).getInstance(), isDynamic, selectedFieldAliasID, true);
                        if (fieldList1 != null) {
                            return fieldList1;
                        }
                        isFieldGroupAddEnabled = false;
                    } else {
                        if (fieldList.get(count).getType() != null && fieldList.get(count).getType().equalsIgnoreCase("template")) {
                            fieldList1 = getFieldList(fieldList.get(count).getInstance(), isDynamic, selectedFieldAliasID, isAddEnabled);
                        } else if (fieldList.get(count).getType() != null && fieldList.get(count).getType().equalsIgnoreCase("fieldGroup") && isFieldGroupAddEnabled(fieldList.get(count).getAttrs(), fieldList.get(count).getType())) {
                            if (fieldList.get(count).getInstance() != null && fieldList.get(count).getInstance().size() > 0)
                                fieldList1 = getFieldList(fieldList.get(count).getInstance(), isDynamic, selectedFieldAliasID, isAddEnabled);
                            else
                                fieldList1 = getFieldList(fieldList.get(count).getFieldList(), isDynamic, selectedFieldAliasID, isAddEnabled);
                        } else
                            fieldList1 = getFieldList(fieldList.get(count).getFieldList(), isDynamic, selectedFieldAliasID, isAddEnabled);
                        if (fieldList1 != null) {
                            return fieldList1;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * True when any attribute is isdynamic = Y or add = Y, compared ignoring case, so every
     * add-enabled field also counts as dynamic in the searches above.
     */
    private boolean isDynamicEnabled(List<FieldProperties> attributesList) {
        boolean isDynamic = false;
        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("isdynamic") && attributesList.get(att).getValue().equalsIgnoreCase("Y") || (attributesList.get(att).getName().equalsIgnoreCase("Add") && attributesList.get(att).getValue().equalsIgnoreCase("Y"))) {
                isDynamic = true;
                break;
            }
        }
        return isDynamic;
    }

    /**
     * True when any attribute is displayLabel = Y, compared ignoring case.
     */
    private boolean isDisplayLabelEnabled(List<FieldProperties> attributesList) {
        boolean isDisplayLabel = false;
        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("displayLabel") && attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                isDisplayLabel = true;
                break;
            }
        }
        return isDisplayLabel;
    }

    /**
     * Sets the parent NA flag from the section group's skiprules and the NA flag from the
     * section's. Each flag is true only for exactly "Y", compared with case. An exception is
     * printed and ends the method, leaving any flag not yet set unchanged.
     */
    private void setNAFlagStatus(Form form, int groupPosition, int childPosition) {
        try {
            if (form.getSectionGroups().get(groupPosition).getSkiprules() != null && form.getSectionGroups().get(groupPosition).getSkiprules().equals("Y"))
                MainActivity.getMainActivityInstance().setParentNAFlag(true);
            else
                MainActivity.getMainActivityInstance().setParentNAFlag(false);
            if (form.getSectionGroups().get(groupPosition).getSections().get(childPosition).getSkiprules() != null && form.getSectionGroups().get(groupPosition).getSections().get(childPosition).getSkiprules().equals("Y"))
                MainActivity.getMainActivityInstance().setNAFlag(true);
            else
                MainActivity.getMainActivityInstance().setNAFlag(false);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Sets the same flags for forms without section groups, reading the field at the depth the
     * index flags select. With the sub-field index only the parent flag is set, from the field at
     * fieldIndex. With the field index the parent flag comes from the child and the NA flag from
     * the field at fieldIndex. Otherwise the flags come from the group and the child.
     */
    private void setNAFlagStatus(Form form, int groupPosition, int childPosition, int fieldIndex, boolean isFieldIndexAvailable, boolean isSubFieldIndexAvailable) {
        try {
            if (isSubFieldIndexAvailable) {
                if (form.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList().get(fieldIndex).getSkiprules() != null && form.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList().get(fieldIndex).getSkiprules().equals("Y"))
                    MainActivity.getMainActivityInstance().setParentNAFlag(true);
                else
                    MainActivity.getMainActivityInstance().setParentNAFlag(false);
            } else if (isFieldIndexAvailable) {
                if (form.getFields().get(groupPosition).getFieldList().get(childPosition).getSkiprules() != null && form.getFields().get(groupPosition).getFieldList().get(childPosition).getSkiprules().equals("Y"))
                    MainActivity.getMainActivityInstance().setParentNAFlag(true);
                else
                    MainActivity.getMainActivityInstance().setParentNAFlag(false);
                if (form.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList().get(fieldIndex).getSkiprules() != null && form.getFields().get(groupPosition).getFieldList().get(childPosition).getFieldList().get(fieldIndex).getSkiprules().equals("Y"))
                    MainActivity.getMainActivityInstance().setNAFlag(true);
                else
                    MainActivity.getMainActivityInstance().setNAFlag(false);
            } else {
                if (form.getFields().get(groupPosition).getSkiprules() != null && form.getFields().get(groupPosition).getSkiprules().equals("Y"))
                    MainActivity.getMainActivityInstance().setParentNAFlag(true);
                else
                    MainActivity.getMainActivityInstance().setParentNAFlag(false);
                if (form.getFields().get(groupPosition).getFieldList().get(childPosition).getSkiprules() != null && form.getFields().get(groupPosition).getFieldList().get(childPosition).getSkiprules().equals("Y"))
                    MainActivity.getMainActivityInstance().setNAFlag(true);
                else
                    MainActivity.getMainActivityInstance().setNAFlag(false);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Appends a row and column suffix to each column alias of the copied row, numbering the row
     * one past the rows already in currentRowFieldList's instance list. With 2 existing rows,
     * columns qty and price become qty_row3col1 and price_row3col2. Null columns and null aliases
     * are skipped but still use up their column numbers.
     */
    private Field updateFieldAliasIds(Field field, Field currentRowFieldList) {
        if (field != null && currentRowFieldList != null && currentRowFieldList.getInstance() != null && currentRowFieldList.getInstance().size() > 0) {
            int prevInstanceCount = currentRowFieldList.getInstance().size();
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                    if (field.getFieldList().get(fieldCount) != null) {
                        Field updatedField = field.getFieldList().get(fieldCount);
                        if (updatedField.getAlias() != null)
                            updatedField.setAlias(updatedField.getAlias() + "_row" + (prevInstanceCount + 1) + "col" + (fieldCount + 1));
                        field.getFieldList().set(fieldCount, updatedField);
                    }
                }

            }
        }
        return field;
    }

    /**
     * Renumbers aliases for a row that now sits at index position: the text before the first
     * underscore is kept and the suffix is rebuilt, so qty_row3col1 at position 1 becomes
     * qty_row2col1. This applies only while the row field still has at least one row.
     */
    private Field updateFieldAliasIds(Field field, Field currentRowFieldList, int position) {
        if (field != null && currentRowFieldList != null && currentRowFieldList.getInstance() != null && currentRowFieldList.getInstance().size() > 0) {
            int prevInstanceCount = position;
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                    if (field.getFieldList().get(fieldCount) != null) {
                        Field updatedField = field.getFieldList().get(fieldCount);
                        if (updatedField.getAlias() != null) {
                            String alisMain = updatedField.getAlias().substring(0, updatedField.getAlias().indexOf("_"));
                            updatedField.setAlias(alisMain + "_row" + (prevInstanceCount + 1) + "col" + (fieldCount + 1));
                        }
                        field.getFieldList().set(fieldCount, updatedField);
                    }
                }

            }
        }
        return field;
    }

    /**
     * Numbers a new row copy. Its id becomes the existing row count plus one, and its map key is
     * that count followed by "1", so 3 rows give id 4 and "31". Each column gets an id and map key
     * from its 1-based position and has its formulas pointed at the new row. Nothing changes when
     * the original has no rows.
     */
    private Field updateFieldFormula(Field field, Field currentRowFieldList) {
        if (field != null && currentRowFieldList != null && currentRowFieldList.getInstance() != null && currentRowFieldList.getInstance().size() > 0) {
            int prevInstanceCount = currentRowFieldList.getInstance().size();
            field.setId(prevInstanceCount + 1);
            field.setMapKey((prevInstanceCount) + "1");
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                    if (field.getFieldList().get(fieldCount) != null) {
                        field.getFieldList().get(fieldCount).setId(fieldCount + 1);
                        field.getFieldList().get(fieldCount).setMapKey(fieldCount + 1 + "");
                        Field field1 = field.getFieldList().get(fieldCount);
                        // Columns are looked up within this row's own field list, so formula
                        // references to other columns of the same row get this row's suffix.
                        Field updatedField = updateFieldFormula(field.getFieldList(), field.getFieldList().get(fieldCount), prevInstanceCount + 1);
                        field.getFieldList().set(fieldCount, updatedField);
                    }
                }

            }
        }
        return field;
    }

    /**
     * Applies the same numbering to a row that moved to index position after a delete, so position
     * 1 gives id 2 and map key "11". Its formulas are rebuilt with the variant that cuts off the
     * old suffix first.
     */
    private Field updateFieldFormula(Field field, Field currentRowFieldList, int position) {
        if (field != null && currentRowFieldList != null && currentRowFieldList.getInstance() != null && currentRowFieldList.getInstance().size() > 0) {
            int prevInstanceCount = position;
            field.setId(prevInstanceCount + 1);
            field.setMapKey((prevInstanceCount) + "1");
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int fieldCount = 0; fieldCount < field.getFieldList().size(); fieldCount++) {
                    if (field.getFieldList().get(fieldCount) != null) {
                        field.getFieldList().get(fieldCount).setId(fieldCount + 1);
                        field.getFieldList().get(fieldCount).setMapKey(fieldCount + 1 + "");
                        Field field1 = field.getFieldList().get(fieldCount);
                        Field updatedField = updateFieldFormula(field.getFieldList(), field.getFieldList().get(fieldCount), prevInstanceCount + 1, 0);
                        field.getFieldList().set(fieldCount, updatedField);
                    }
                }

            }
        }
        return field;
    }

    /**
     * Rewrites every {alias} token in the field's formula and in each attribute formula so that it
     * points at this row. The alias gets _row<rowPosition>col<n>, where n is one more than the
     * position FormFragment.getPositionOfAliasKey reports in fieldList. If it reports 0 for a and
     * 1 for b, "{a}+{b}" for row 4 becomes "{a_row4col1}+{b_row4col2}". Only formulas with equal
     * counts of { and } are processed.
     */
    private Field updateFieldFormula(List<Field> fieldList, Field field, int rowPosition) {
        if (fieldList != null && field != null) {
            if (field.getFormula() != null && field != null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                String formula = field.getFormula();
                if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                    int formulaCount = FormFragment.getCountOf(formula, '{');
                    String prevAliasKey = "";
                    int indexOfBe = 0, indexOfEnd;
                    for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                        indexOfBe = formula.indexOf('{', indexOfBe);
                        indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                        if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                            prevAliasKey = aliasKey;
                            // Tokens that contain a space, and aliases reported as -1, are left
                            // unchanged; a token identical to the one just before it is skipped.
                            if (aliasKey.indexOf(' ') == -1) {
                                int aliasPosition = FormFragment.getPositionOfAliasKey(fieldList, aliasKey);
                                if (aliasPosition != -1) {
                                    // Only whole {alias} tokens are replaced, so a longer name
                                    // starting with the same text is left as it is.
                                    formula = formula.replace("{" + aliasKey + "}", "{" + aliasKey + "_row" + rowPosition + "col" + (aliasPosition + 1) + "}");
                                }
                            }
                        }
                        indexOfBe = indexOfEnd;
                    }
                    field.setFormula(formula);
                }
            }
            // Attribute formulas get the same rewrite, each checked against its own brace balance.
            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++) {
                    if (field.getAttrs().get(attrCount) != null && field.getAttrs().get(attrCount).getFormula() != null && !field.getAttrs().get(attrCount).getFormula().isEmpty()) {
                        String formula = field.getAttrs().get(attrCount).getFormula();
                        if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                            int formulaCount = FormFragment.getCountOf(formula, '{');
                            String prevAliasKey = "";
                            int indexOfBe = 0, indexOfEnd;
                            for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                indexOfBe = formula.indexOf('{', indexOfBe);
                                indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                                    prevAliasKey = aliasKey;
                                    if (aliasKey.indexOf(' ') == -1) {
                                        int aliasPosition = FormFragment.getPositionOfAliasKey(fieldList, aliasKey);
                                        if (aliasPosition != -1)
                                            formula = formula.replace("{" + aliasKey + "}", "{" + aliasKey + "_row" + rowPosition + "col" + (aliasPosition + 1) + "}");
                                    }
                                }
                                indexOfBe = indexOfEnd;
                            }
                            field.getAttrs().get(attrCount).setFormula(formula);
                        }

                    }
                }
            }
        }
        return field;
    }

    /**
     * Variant for rows renumbered after a delete. Each matched token's alias is cut at its first
     * underscore and given a new suffix, so {qty_row3col1} for row 2, with qty reported at
     * position 0, becomes {qty_row2col1}.
     */
    private Field updateFieldFormula(List<Field> fieldList, Field field, int rowPosition, int columnPosition) {
        if (fieldList != null && field != null) {
            if (field.getFormula() != null && field != null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                String formula = field.getFormula();
                if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                    int formulaCount = FormFragment.getCountOf(formula, '{');
                    String prevAliasKey = "";
                    int indexOfBe = 0, indexOfEnd;
                    for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                        indexOfBe = formula.indexOf('{', indexOfBe);
                        indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                        if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                            prevAliasKey = aliasKey;
                            if (aliasKey.indexOf(' ') == -1) {
                                int aliasPosition = FormFragment.getPositionOfAliasKey(fieldList, aliasKey);
                                if (aliasPosition != -1) {
                                    String alisMain = aliasKey.substring(0, aliasKey.indexOf("_"));
                                    formula = formula.replace("{" + aliasKey + "}", "{" + alisMain + "_row" + rowPosition + "col" + (aliasPosition + 1) + "}");
                                }
                            }
                        }
                        indexOfBe = indexOfEnd;
                    }
                    field.setFormula(formula);
                }
            }
            // Attribute formulas are rewritten the same way, each only when its own { and } counts
            // match.
            if (field.getAttrs() != null && field.getAttrs().size() > 0) {
                for (int attrCount = 0; attrCount < field.getAttrs().size(); attrCount++) {
                    if (field.getAttrs().get(attrCount) != null && field.getAttrs().get(attrCount).getFormula() != null && !field.getAttrs().get(attrCount).getFormula().isEmpty()) {
                        String formula = field.getAttrs().get(attrCount).getFormula();
                        if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                            int formulaCount = FormFragment.getCountOf(formula, '{');
                            String prevAliasKey = "";
                            int indexOfBe = 0, indexOfEnd;
                            for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                indexOfBe = formula.indexOf('{', indexOfBe);
                                indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                if (!prevAliasKey.equalsIgnoreCase(aliasKey)) {
                                    prevAliasKey = aliasKey;
                                    if (aliasKey.indexOf(' ') == -1) {
                                        int aliasPosition = FormFragment.getPositionOfAliasKey(fieldList, aliasKey);
                                        if (aliasPosition != -1) {
                                            String alisMain = aliasKey.substring(0, aliasKey.indexOf("_"));
                                            formula = formula.replace("{" + aliasKey + "}", "{" + alisMain + "_row" + rowPosition + "col" + (aliasPosition + 1) + "}");
                                        }
                                    }
                                }
                                indexOfBe = indexOfEnd;
                            }
                            field.getAttrs().get(attrCount).setFormula(formula);
                        }

                    }
                }
            }
        }
        return field;
    }

}
