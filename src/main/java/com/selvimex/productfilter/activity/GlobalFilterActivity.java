/*
 * Builds a screen of lookup fields from a JSON asset, lets the user pick a value for each one
 * through a search list screen, and stores the picks as a filter model. onCreate reads the asset
 * and builds one row per active Lookup entry. It then refills earlier picks from the
 * GlobalFilterDetails singleton and leaves only the brand row usable, plus any rows that the
 * refill enables. Tapping a row's field or icon calls getSearchResults, which sends a
 * SearchRequest to GlobalFilterSearchListActivity with filters taken from the rows the field
 * depends on; onActivityResult passes the chosen item to updateSearchResult, which writes it into
 * the row's text, its tag and the model, and re-enables rows. Apply copies every row with text
 * into the model, saves it to the singleton and a preference, then closes; each row's
 * GlobalFilterDisplayFormat tag is the shared state that carries the selected code between these
 * steps.
 */
package com.selvimex.productfilter.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.Filters;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterDisplayFormat;
import com.selvimex.domain.productfilter.GlobalFilterDynamicUI;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.series.SeriesItem;
import com.selvimex.model.ModelItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class GlobalFilterActivity extends Activity {

    /**
     * Reassigned for each row built in createFilterLayout, so afterwards it points to the last
     * row's field; the click handlers read their own view instead of this field.
     */
    EditText etSearchText;
    LinearLayout mainLayout;
    TextView filterHeader;
    LinearLayout mainContainer;
    String searchText;
    TextView titleTxt;
    GlobalFilterDynamicUI globalFilterDynamicUI;
    /**
     * Rebuilt by each getSearchResults call from the rows the selected field depends on, then
     * edited by updateSearchResult; it is null until the first search in this instance.
     */
    List<Filters> filterList;
    private TextView clearAllFilter;
    private Typeface typeFace;
    Button btnClose;
    /**
     * Asset file name passed to getJsonFromLoaddedAssets in onCreate; its JSON is parsed into
     * GlobalFilterDynamicUI by createFilterLayout.
     */
    private final String GLOBAL_FILTER_UI_JSON = "global_filter.json";
    /**
     * Points to the most recently created instance until it is destroyed. Code that runs before
     * onCreate sees null or an older screen.
     */
    public static GlobalFilterActivity globalFilterActivity;
    /**
     * Model read from GlobalFilterDetails at creation and used only by setFilterData to refill
     * rows; picks made on this screen go into globalFilterModel instead.
     */
    GlobalFilterModel globalFilterModelObj;


    /**
     * Loop counter of createFilterLayout, kept as a field; it indexes
     * globalFilterDisplayFormatList while rows are built.
     */
    int ind = 0;
    /**
     * Holds only active entries, in JSON order. getSearchResults finds an entry's text field by
     * its tag, so this list need not line up with searchTextList.
     */
    ArrayList<GlobalFilterDisplayFormat> globalFilterDisplayFormatList = new ArrayList<>();
    private Button saveFilterButton;
    /**
     * Created lazily by addToGlobalFilterModel, from picks and from the Apply button. If it is
     * still null when Apply runs, Apply stores null in the singleton and an empty preference.
     */
    private GlobalFilterModel globalFilterModel;
    /**
     * Parallel to searchIconTextList: both get one entry per built row in the same order, so index
     * i in either list belongs to the same row, and every loop over them relies on this.
     */
    private ArrayList<EditText> searchTextList = new ArrayList<>();
    private ArrayList<TextView> searchIconTextList = new ArrayList<>();

    /**
     * Uses inside this class come after onCreate has set the static reference, so they see this
     * activity unless a newer instance was created since.
     */
    public static GlobalFilterActivity getInstance() {
        return globalFilterActivity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.global_filter_activity);
        // Must come before the first getInstance() call on the next line and those after it;
        // before this, getInstance would return null or an older screen.
        globalFilterActivity = GlobalFilterActivity.this;

        // Icon font from the app's assets, applied to the back button and to each row's search
        // icon.
        typeFace = Typeface.createFromAsset(getInstance().getAssets(), "fonts/ccmize.ttf");

        android.app.ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.filter_results_actionbar_layout);

        btnClose = (Button) actionBar.getCustomView().findViewById(R.id.btn_backarrow);
        btnClose.setTypeface(typeFace);
        titleTxt = (TextView) actionBar.getCustomView().findViewById(R.id.textTitle);

        // Uses the localized title when LocalizationHelper has one, else the fixed English text.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_PRODUCT_FILTER)) != null) {
            titleTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_PRODUCT_FILTER)));
        } else {
            titleTxt.setText("Product Filter");
        }

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
        CXBranding.getInstance().setActionBarTitleColor(this, titleTxt);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

        // Leaves without saving; only the Apply button writes the model.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });


        // The stored JSON is only logged here; rows are refilled from GlobalFilterDetails on the
        // next line, not from this preference.
        String RESPONSE = CommonUtilities.getInstance().getPreference(GlobalFilterActivity.this, "GLOBAL_FILTER_MODEL");
        Log.e("REQJSON..db ", RESPONSE);
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        mainContainer = (LinearLayout) findViewById(R.id.main_container);
        clearAllFilter = (TextView) findViewById(R.id.clear_filter_text);
        clearAllFilter.setTextColor(getResources().getColor(R.color.product_filter_clear_text_color));
        filterHeader = (TextView) findViewById(R.id.filterHeadingText);

        // Must run before the loops below, which only work on rows it added; if the JSON cannot be
        // parsed, the exception is caught inside and no rows are added.
        createFilterLayout(CommonUtilities.getInstance().getJsonFromLoaddedAssets(GlobalFilterActivity.getInstance(), GLOBAL_FILTER_UI_JSON));

        // Start state: every row disabled and grey except the brand row, so a user begins by
        // picking a brand.
        for (int index = 0; index < searchTextList.size(); index++) {
            searchTextList.get(index).setEnabled(false);
            searchIconTextList.get(index).setEnabled(false);
            searchIconTextList.get(index).setTextColor(getInstance().getResources().getColor(R.color.disabled_text_color));
            GlobalFilterDisplayFormat curGlobalFilterDisplayFormat = (GlobalFilterDisplayFormat) searchTextList.get(index).getTag();

            if (curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("brand_string")) {
                searchTextList.get(index).setEnabled(true);
                searchIconTextList.get(index).setEnabled(true);
                searchIconTextList.get(index).setTextColor(getInstance().getResources().getColor(R.color.enabled_text_color));
            }

        }

        saveFilterButton = (Button) findViewById(R.id.btn_save_filter);
        CXBranding.getInstance().setButtonColor(GlobalFilterActivity.this, saveFilterButton);
        saveFilterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Rebuilds the model from the rows: each row with text adds that text as the name
                // and its tag's labelValueCode as the code. Rows left empty add nothing, but items
                // already in globalFilterModel from earlier picks stay in it.
                for (int i = 0; i < searchTextList.size(); i++) {
                    GlobalFilterDisplayFormat curGlobalFilterDisplayFormat = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();

                    if (searchTextList.get(i).getText().toString() != null && !searchTextList.get(i).getText().toString().equalsIgnoreCase("")) {

                        addToGlobalFilterModel(curGlobalFilterDisplayFormat, searchTextList.get(i).getText().toString(), curGlobalFilterDisplayFormat.getLabelValueCode());
                    }

                }

                // Publishes the model to the shared singleton, then persists it as JSON; a null
                // model is saved as an empty string.
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModel);

                if (globalFilterModel != null) {

                    CommonUtilities.getInstance().savePreference(GlobalFilterActivity.this, "GLOBAL_FILTER_MODEL", new Gson().toJson(globalFilterModel));
                } else {
                    CommonUtilities.getInstance().savePreference(GlobalFilterActivity.this, "GLOBAL_FILTER_MODEL", "");
                }

                finish();
            }
        });

        // Runs after the enabling loop above, so rows it refills can turn on their dependent rows
        // without that loop disabling them again.
        setFilterData();


        // Only opens a confirmation; nothing is cleared until the user accepts.
        clearAllFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                confirmClearAll();
            }
        });

        // Runs last because it sets saveFilterButton's text, and that button is found only a few
        // lines above.
        displayLocaleLabels();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Checked on every resume, so the portrait lock also applies when the user returns to the
        // screen; without the feature the orientation is left unchanged.
        if (AccessControlManager.getInstance().isFeatureIncluded(GlobalFilterActivity.this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points to this screen, so destroying an
        // older instance does not null out a newer one.
        if (globalFilterActivity == this) {
            globalFilterActivity = null;
        }
        super.onDestroy();
    }

    private void setAppTheme() {

        CXBranding.getInstance().setAppTheme(GlobalFilterActivity.this, R.style.ActionBarTheme);
    }

    /**
     * Gson maps the asset JSON to GlobalFilterDynamicUI, keeps the active entries, and builds one
     * row for each entry of type Lookup. Entries of other field types get no row, so
     * searchTextList can be shorter than globalFilterDisplayFormatList.
     */
    private void createFilterLayout(String jsonString) {

        try {
            String jsonObj = jsonString;

            Gson gson = new Gson();

            globalFilterDynamicUI = gson.fromJson(jsonObj, GlobalFilterDynamicUI.class);

            if (globalFilterDynamicUI != null) {

                // Replaces the field's list with the active entries only; the row tags below are
                // taken from this list.
                globalFilterDisplayFormatList = getActiveList(globalFilterDynamicUI.getGlobalFilterDisplayFormat());

                if (globalFilterDisplayFormatList != null && globalFilterDisplayFormatList.size() > 0) {

                    List<GlobalFilterDisplayFormat> globalFilterDisplayFormat = globalFilterDisplayFormatList;
                    mainLayout = (LinearLayout) findViewById(R.id.main_layout);


                    for (ind = 0; ind < globalFilterDisplayFormat.size(); ind++) {

                        GlobalFilterDisplayFormat displayFormat = globalFilterDisplayFormat.get(ind);


                        if (displayFormat != null) {

                            String labelName = displayFormat.getLabelName();
                            String fieldType = displayFormat.getFieldType();
                            String fieldName = displayFormat.getLabelCode();
                            String entityName = displayFormat.getEntityName();
                            String isActiveField = displayFormat.getIsActive();
                            String localeLabel = LocalizationHelper.getInstance().getLabelDisplayValue(displayFormat.getLocaleCode());
                            List<String> dependsonFileLableList = displayFormat.getDependsOn();
                            // isActive was already checked by getActiveList, so in practice only
                            // the Lookup type filters here; both values are compared
                            // case-insensitively.
                            if (fieldType.equalsIgnoreCase("Lookup") && isActiveField.equalsIgnoreCase("Y")) {

                                // Inflated with attachToRoot false so the row can be set up first;
                                // it is added to mainLayout at the end of this block.
                                View edittextView = LayoutInflater.from(this).inflate(R.layout.layout_for_edittext, mainLayout, false);

                                final TextView labelTxt = (TextView) edittextView.findViewById(R.id.txt_label_name);

                                // Falls back to the JSON labelName when no localized label exists
                                // or the localized label is blank.
                                if (localeLabel == null || localeLabel.trim().length() == 0) {
                                    labelTxt.setText(labelName);
                                } else {
                                    labelTxt.setText(localeLabel);
                                }

                                etSearchText = (EditText) edittextView.findViewById(R.id.edittext_label_name);
                                // The hint is only set when a localized value exists; otherwise
                                // the layout's own hint stays.
                                if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_CHOOSE)) != null) {

                                    etSearchText.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalFilterActivity.getInstance().getString(R.string.PF_LABEL_CHOOSE)));
                                }
                                // The tag is the same GlobalFilterDisplayFormat object held in
                                // globalFilterDisplayFormatList. Writing setLabelValueCode on the
                                // tag therefore also changes the list entry, and getSearchResults
                                // finds this row by it.
                                etSearchText.setTag(globalFilterDisplayFormatList.get(ind));
                                searchText = etSearchText.getText().toString();


                                final TextView searchIcon = (TextView) edittextView.findViewById(R.id.search_icon);
                                searchIcon.setTypeface(typeFace);
                                // Same tag object as the text field, so a tap on either view
                                // passes the identical instance to getSearchResults.
                                searchIcon.setTag(globalFilterDisplayFormatList.get(ind));

                                searchIcon.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        GlobalFilterDisplayFormat selGlobalFilterDisplayFormat = (GlobalFilterDisplayFormat) v.getTag();

                                        getSearchResults(selGlobalFilterDisplayFormat);

                                    }
                                });

                                etSearchText.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        GlobalFilterDisplayFormat selGlobalFilterDisplayFormat = (GlobalFilterDisplayFormat) v.getTag();

                                        getSearchResults(selGlobalFilterDisplayFormat);

                                    }
                                });

                                // Added together so the two lists stay index-aligned.
                                searchTextList.add(etSearchText);
                                searchIconTextList.add(searchIcon);

                                mainLayout.addView(edittextView);
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            // Any exception ends row building; rows already added stay on screen, and later
            // entries get none.
            e.printStackTrace();
        }
    }

    /**
     * Refills rows from globalFilterModelObj for labelCodes brand_string, category_string,
     * model_string and series_string. For each such row whose model item exists, it shows the
     * item's name, stores its code in the tag's labelValueCode and enables that row's dependent
     * field. It does nothing when no model was stored.
     */
    private void setFilterData() {

        if (globalFilterModelObj != null) {
            for (int index = 0; index < searchTextList.size(); index++) {
                GlobalFilterDisplayFormat curGlobalFilterDisplayFormat = (GlobalFilterDisplayFormat) searchTextList.get(index).getTag();


                // Example: a stored brand with code B1 fills the brand row with the brand name and
                // sets its tag's labelValueCode to B1, which getSearchResults later sends as the
                // brand filter for any row whose dependsOn lists brand_string.
                if (curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("brand_string")) {
                    if (globalFilterModelObj.getBrandItem() != null) {
                        enableOrDisableFields(curGlobalFilterDisplayFormat);
                        searchTextList.get(index).setText(globalFilterModelObj.getBrandItem().getBrandName());
                        GlobalFilterDisplayFormat format = (GlobalFilterDisplayFormat) searchTextList.get(index).getTag();
                        format.setLabelValueCode(globalFilterModelObj.getBrandItem().getCode());
                        // Stores the same object again; the change was already made through
                        // format.
                        searchTextList.get(index).setTag(format);
                    }
                }

                if (curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("category_string")) {
                    if (globalFilterModelObj.getCategoryItem() != null) {
                        enableOrDisableFields(curGlobalFilterDisplayFormat);
                        searchTextList.get(index).setText(globalFilterModelObj.getCategoryItem().getName());
                        GlobalFilterDisplayFormat format = (GlobalFilterDisplayFormat) searchTextList.get(index).getTag();
                        format.setLabelValueCode(globalFilterModelObj.getCategoryItem().getCategoryCode());
                        searchTextList.get(index).setTag(format);
                    }
                }

                if (curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("model_string")) {
                    if (globalFilterModelObj.getModelItem() != null) {
                        enableOrDisableFields(curGlobalFilterDisplayFormat);

                        searchTextList.get(index).setText(globalFilterModelObj.getModelItem().getName());
                        GlobalFilterDisplayFormat format = (GlobalFilterDisplayFormat) searchTextList.get(index).getTag();
                        format.setLabelValueCode(globalFilterModelObj.getModelItem().getModelCode());
                        searchTextList.get(index).setTag(format);
                    }
                }

                if (curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("series_string")) {
                    if (globalFilterModelObj.getSeriesItem() != null) {
                        enableOrDisableFields(curGlobalFilterDisplayFormat);
                        searchTextList.get(index).setText(globalFilterModelObj.getSeriesItem().getSeriesName());
                        GlobalFilterDisplayFormat format = (GlobalFilterDisplayFormat) searchTextList.get(index).getTag();
                        format.setLabelValueCode(globalFilterModelObj.getSeriesItem().getSeriesCode());
                        searchTextList.get(index).setTag(format);
                    }
                }


            }
        }
    }

    /**
     * Keeps entries whose isActive is Y in any case, in input order, and returns a new list that
     * is empty when none are active.
     */
    private ArrayList<GlobalFilterDisplayFormat> getActiveList(List<GlobalFilterDisplayFormat> globalFilterDisplayFormat) {
        ArrayList<GlobalFilterDisplayFormat> activeGlobalFilterDisplayFormat = new ArrayList<>();
        for (int index = 0; index < globalFilterDisplayFormat.size(); index++) {

            if (globalFilterDisplayFormat.get(index).getIsActive().equalsIgnoreCase("Y")) {
                activeGlobalFilterDisplayFormat.add(globalFilterDisplayFormat.get(index));
            }
        }
        return activeGlobalFilterDisplayFormat;
    }


    // Opens the search list for the selected field, filtered by the fields it depends on
    public void getSearchResults(GlobalFilterDisplayFormat selGlobalFilterDisplayFormat) {

        // The searchTextList index is that of the row whose tag is this instance.
        int curSearchTxtIndex = 0;
        // Compares references, not equals, so only the tag instance itself matches; the tapped
        // views pass exactly that instance.
        while (searchTextList.get(curSearchTxtIndex).getTag() != selGlobalFilterDisplayFormat) {
            curSearchTxtIndex++;
        }
        searchTextList.get(curSearchTxtIndex).getText().toString().trim();
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute attribute;
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        // Rebuilt on every call, so filters from an earlier search never carry over into this
        // request.
        filterList = new ArrayList<>();

        List<String> dependsOnFieldList = selGlobalFilterDisplayFormat.getDependsOn();

        if (dependsOnFieldList != null && dependsOnFieldList.size() > 0) {


            // Example: if the model row's dependsOn lists brand_string and category_string, the
            // brand and category rows each add a Filters made of their queryKey and their tag's
            // labelValueCode, while unlisted rows add nothing. A listed row with no pick adds its
            // key with whatever code its tag holds, possibly null.
            for (int index = 0; index < searchTextList.size(); index++) {

                GlobalFilterDisplayFormat curGlobalFilterDisplayFormat = (GlobalFilterDisplayFormat) searchTextList.get(index).getTag();
                boolean isDependent = false;

                for (int depInd = 0; depInd < dependsOnFieldList.size(); depInd++) {

                    if (curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase(dependsOnFieldList.get(depInd))) {

                        isDependent = true;
                        break;
                    }
                }

                if (isDependent) {

                    filterList.add(new Filters(curGlobalFilterDisplayFormat.getQueryKey(), ((GlobalFilterDisplayFormat) searchTextList.get(index).getTag()).getLabelValueCode()));
                }
            }
        }

        // A brand search is sent without filters, even if its dependsOn built some.
        if (!selGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("brand_string")) {
            searchRequest.setFilters(filterList);
        }


        // The text condition is sent with an empty value, so the request carries no typed search
        // text.
        attribute = new SearchRequestAttribute();
        attribute.setName("search_text");
        attribute.setValue("");

        attribute.setCondition("CONTAINS");
        attributes.add(attribute);

        searchRequest.setAttributes(attributes);

        if (globalFilterDisplayFormatList != null && globalFilterDisplayFormatList.size() > 0) {
            // The lookup entity is the selected field's entityName from the JSON asset.
            searchRequest.setEntityName(selGlobalFilterDisplayFormat.getEntityName());
        }

        Log.e("REQJSON ", new Gson().toJson(searchRequest));

        Intent intent = new Intent(GlobalFilterActivity.getInstance(), GlobalFilterSearchListActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        // onActivityResult reads the row index and the entry back from the result data under these
        // same keys.
        mBundle.putInt("SEL_SEARCH_INDEX", curSearchTxtIndex);
        // Sent as JSON, so the entry that comes back is a new copy and not this row's tag;
        // updateSearchResult therefore reaches the tag through the row index.
        mBundle.putString("SEL_GLOBALFILTERDISPLAYFORMAT", new Gson().toJson(selGlobalFilterDisplayFormat));

        // Same label fallback as the row label: the localized text when it is present and not
        // blank, else labelName.
        String localeLabel = LocalizationHelper.getInstance().getLabelDisplayValue(selGlobalFilterDisplayFormat.getLocaleCode());
        if (localeLabel == null || localeLabel.trim().length() == 0) {
            mBundle.putString("SEL_LABELNAME", selGlobalFilterDisplayFormat.getLabelName());
        } else {
            mBundle.putString("SEL_LABELNAME", localeLabel);
        }

        intent.putExtras(mBundle);
        // Request code 10001 is what onActivityResult checks; results under any other code are
        // ignored.
        startActivityForResult(intent, 10001);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks leave the screen unchanged.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {

            // The picked item arrives as HomeList JSON under item_selected.
            HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);


            // A missing index falls back to 0, the first row.
            updateSearchResult(homeListItem, data.getIntExtra("SEL_SEARCH_INDEX", 0), new Gson().fromJson(data.getStringExtra("SEL_GLOBALFILTERDISPLAYFORMAT"), GlobalFilterDisplayFormat.class));
        }
    }


    /**
     * Applies one pick: it reads the name and code from the item's attributes, records them in
     * globalFilterModel, and resets the lower levels when a brand is picked. It then clears and
     * re-enables rows and writes the pick into the row's text, its tag and filterList. Only
     * labelCode, queryKey and the dependency fields are read from selGlobalFilterDisplayFormat,
     * which is a copy; the row itself is reached through the index.
     */
    public void updateSearchResult(HomeList homeListItem, int selectedSearchTxtIndFrmIntent, GlobalFilterDisplayFormat selGlobalFilterDisplayFormat) {

        String etName = "";
        String etCode = "";

        // A later attribute with the same name overwrites an earlier one; a name or code missing
        // from the item stays an empty string.
        Attributes[] attributes = homeListItem.getAttributes();
        for (int intAttribute = 0; intAttribute < attributes.length; intAttribute++) {
            String name = attributes[intAttribute].getName();
            String value = attributes[intAttribute].getValue();
            switch (name) {
                case "name":
                    etName = value;
                    break;
                case "code":
                    etCode = value;
                    break;
                default:
                    break;

            }

        }

        addToGlobalFilterModel(selGlobalFilterDisplayFormat, etName,  etCode);

        // After the activity is recreated, no search has run yet in this instance, so filterList
        // can still be null here.
        if (filterList == null) {
            filterList = new ArrayList<>();
        }

        // A new brand restarts the chain, so filters and model items from earlier lower-level picks
        // are dropped.
        if (selGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("brand_string")) {


            filterList = new ArrayList<>();
            globalFilterModel.setCategoryItem(null);
            globalFilterModel.setModelItem(null);
            globalFilterModel.setSeriesItem(null);

        }

        // clearEdittexts can empty the selected row as well, and always does when its dependsOn is
        // empty, so the text is set only afterwards to keep the new value visible.
        clearEdittexts(selGlobalFilterDisplayFormat);

        // Shows the name, or the code when the item has no name.
        if (etName != null && etName.trim().length() != 0) {
            searchTextList.get(selectedSearchTxtIndFrmIntent).setText(etName.trim());
        } else {
            searchTextList.get(selectedSearchTxtIndFrmIntent).setText(etCode.trim());
        }


        // The tag keeps the untrimmed code, while the filter below stores the trimmed one.
        GlobalFilterDisplayFormat format = (GlobalFilterDisplayFormat) searchTextList.get(selectedSearchTxtIndFrmIntent).getTag();
        format.setLabelValueCode(etCode);
        format.setLabelValueName(etName);
        searchTextList.get(selectedSearchTxtIndFrmIntent).setTag(format);

        // Removes the first filter with the same key, compared case-insensitively, so the new code
        // replaces the old one instead of sitting beside it.
        for (int index = 0; index < filterList.size(); index++) {

            Filters curFilters = filterList.get(index);
            if (curFilters.getKey().equalsIgnoreCase(selGlobalFilterDisplayFormat.getQueryKey())) {
                filterList.remove(index);
                break;
            }
        }

        filterList.add(new Filters(selGlobalFilterDisplayFormat.getQueryKey(), etCode.trim()));

    }

    /**
     * Creates the model on first use, then stores a new item for the brand, category, model or
     * series level matching the labelCode. Any other labelCode leaves the model as it is apart
     * from creating it, and items of the other levels are never touched here.
     */
    private void addToGlobalFilterModel(GlobalFilterDisplayFormat selGlobalFilterDisplayFormat, String etName, String etCode) {

        if (globalFilterModel == null) {

            globalFilterModel = new GlobalFilterModel();
        }
        if (selGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("brand_string")) {

            BrandItem brandItem = new BrandItem();
            brandItem.setBrandName(etName);
            brandItem.setCode(etCode);
            globalFilterModel.setBrandItem(brandItem);
        }
        if (selGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("category_string")) {

            CategoryItem categoryItem = new CategoryItem();
            categoryItem.setName(etName);
            categoryItem.setCategoryCode(etCode);
            globalFilterModel.setCategoryItem(categoryItem);
        }
        if (selGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("model_string")) {

            ModelItem modelItem = new ModelItem();
            modelItem.setName(etName);
            modelItem.setModelCode(etCode);
            globalFilterModel.setModelItem(modelItem);
        }
        if (selGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("series_string")) {

            SeriesItem seriesItem = new SeriesItem();
            seriesItem.setSeriesName(etName);
            seriesItem.setSeriesCode(etCode);
            globalFilterModel.setSeriesItem(seriesItem);
        }
    }

    /**
     * Clears the text of every field not listed in the selection's dependsOn, or of all fields
     * when dependsOn is null or empty. Only the text is cleared, except with no dependsOn, where
     * each tag's labelValueCode is cleared too. All fields are then disabled, and enabled again
     * only for the selected field, its dependentFieldLabelCode field, the brand field and the
     * fields it depends on.
     */
    private void clearEdittexts(GlobalFilterDisplayFormat selGlobalFilterDisplayFormat) {

        List<String> dependsonFileLableList = selGlobalFilterDisplayFormat.getDependsOn();
        if (dependsonFileLableList != null && dependsonFileLableList.size() > 0) {

            for (int index = 0; index < searchTextList.size(); index++) {
                GlobalFilterDisplayFormat curGlobalFilterDisplayFormat = (GlobalFilterDisplayFormat) searchTextList.get(index).getTag();
                boolean isDependent = false;
                for (int depInd = 0; depInd < dependsonFileLableList.size(); depInd++) {

                    if (curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase(dependsonFileLableList.get(depInd))) {
                        isDependent = true;
                        break;
                    }
                }
                // Example: with dependsOn brand_string and category_string, picking a model keeps
                // the brand and category text and empties the model and series rows.
                if (!isDependent)
                    searchTextList.get(index).setText("");
            }
        } else {
            for (int index = 0; index < searchTextList.size(); index++) {
                searchTextList.get(index).setText("");
                ((GlobalFilterDisplayFormat) searchTextList.get(index).getTag()).setLabelValueCode(null);
            }
        }


        // Example: picking a category whose dependentFieldLabelCode is model_string and whose
        // dependsOn is brand_string leaves the category, model and brand rows enabled and the
        // series row disabled.
        for (int index = 0; index < searchTextList.size(); index++) {
            searchTextList.get(index).setEnabled(false);
            searchIconTextList.get(index).setEnabled(false);
            searchIconTextList.get(index).setTextColor(getInstance().getResources().getColor(R.color.disabled_text_color));
            GlobalFilterDisplayFormat curGlobalFilterDisplayFormat = (GlobalFilterDisplayFormat) searchTextList.get(index).getTag();


            if (curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase(selGlobalFilterDisplayFormat.getLabelCode())) {
                searchTextList.get(index).setEnabled(true);
                searchIconTextList.get(index).setEnabled(true);
                searchIconTextList.get(index).setTextColor(getInstance().getResources().getColor(R.color.enabled_text_color));
            }
            // getDependentFieldLabelCode may be null; String.equalsIgnoreCase returns false for
            // null, so then only the brand check can match here.
            if (curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase(selGlobalFilterDisplayFormat.getDependentFieldLabelCode()) || curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("brand_string")) {
                searchTextList.get(index).setEnabled(true);
                searchIconTextList.get(index).setEnabled(true);
                searchIconTextList.get(index).setTextColor(getInstance().getResources().getColor(R.color.enabled_text_color));
            }

            if (dependsonFileLableList != null && dependsonFileLableList.size() > 0) {
                boolean isDependent = false;
                for (int depInd = 0; depInd < dependsonFileLableList.size(); depInd++) {

                    if (curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase(dependsonFileLableList.get(depInd))) {
                        isDependent = true;
                        break;
                    }
                }
                if (isDependent) {
                    searchTextList.get(index).setEnabled(true);
                    searchIconTextList.get(index).setEnabled(true);
                    searchIconTextList.get(index).setTextColor(getInstance().getResources().getColor(R.color.enabled_text_color));
                }
            }
        }

    }

    /**
     * Only ever enables a row: it turns on the row whose labelCode equals the given entry's
     * dependentFieldLabelCode, and only when that entry has a non-empty labelName. Nothing happens
     * when dependentFieldLabelCode is null or matches no row.
     */
    private void enableOrDisableFields(GlobalFilterDisplayFormat curGlobalFilterDisplayFormat) {

        String dependentFieldLabelCode = curGlobalFilterDisplayFormat.getDependentFieldLabelCode();

        for (int index = 0; index < searchTextList.size(); index++) {

            GlobalFilterDisplayFormat otherDisplayFormat = (GlobalFilterDisplayFormat) searchTextList.get(index).getTag();

            boolean isDependent = false;

            if (dependentFieldLabelCode != null && dependentFieldLabelCode.equalsIgnoreCase(otherDisplayFormat.getLabelCode())) {
                isDependent = true;
            }
            if (isDependent) {
                if (curGlobalFilterDisplayFormat.getLabelName() != null && curGlobalFilterDisplayFormat.getLabelName().length() != 0) {
                    searchTextList.get(index).setEnabled(true);
                    searchIconTextList.get(index).setEnabled(true);
                    searchIconTextList.get(index).setTextColor(getInstance().getResources().getColor(R.color.enabled_text_color));
                }
            }
        }
    }

    /**
     * The Yes and Cancel labels and the message use localized text when LocalizationHelper has it,
     * else the string resources.
     */
    public void confirmClearAll() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getInstance()).create();

        String strYes, strCancel;
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_YES)) != null) {
            strYes = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.PF_LABEL_YES));
        } else {
            strYes = getInstance().getResources().getString(R.string.PF_YES);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_CANCEL)) != null) {
            strCancel = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.PF_LABEL_CANCEL));
        } else {
            strCancel = getInstance().getResources().getString(R.string.PF_CANCEL);
        }


        // Back and outside taps cannot dismiss the dialog, so one of its two buttons must be
        // pressed.
        alertDialog.setCancelable(false);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.CLEAR_ALL_FILTER)) != null) {
            alertDialog.setMessage(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.CLEAR_ALL_FILTER))); // Setting Dialog Message
        } else {
            alertDialog.setMessage(getInstance().getResources().getString(R.string.CLEAR_ALL_FILTERS)); // Setting Dialog Message
        }

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();


                // Empty text also keeps Apply from re-adding these rows, since Apply skips rows
                // without text; the tags' codes are left as they were.
                for (int i = 0; i < searchTextList.size(); i++) {

                    searchTextList.get(i).setText("");
                }

                // Clears the in-memory model, the shared singleton and the stored preference
                // together, so later screens see no filter even if this screen is closed without
                // Apply.
                globalFilterModel = null;
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModel);
                CommonUtilities.getInstance().savePreference(GlobalFilterActivity.this, "GLOBAL_FILTER_MODEL", "");

                // Returns to the start state set in onCreate: only the brand row is enabled.
                for (int index = 0; index < searchTextList.size(); index++) {
                    searchTextList.get(index).setEnabled(false);
                    searchIconTextList.get(index).setEnabled(false);
                    searchIconTextList.get(index).setTextColor(getInstance().getResources().getColor(R.color.disabled_text_color));
                    GlobalFilterDisplayFormat curGlobalFilterDisplayFormat = (GlobalFilterDisplayFormat) searchTextList.get(index).getTag();


                    if (curGlobalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("brand_string")) {
                        searchTextList.get(index).setEnabled(true);
                        searchIconTextList.get(index).setEnabled(true);
                        searchIconTextList.get(index).setTextColor(getInstance().getResources().getColor(R.color.enabled_text_color));
                    }
                }

            }
        });
        // Cancel only closes the dialog; no row or model changes.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Each of the three texts is replaced only when a localized value exists; otherwise the
     * layout's own text stays.
     */
    private void displayLocaleLabels() {

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_SELECTED_PRODUCT)) != null) {
            filterHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_SELECTED_PRODUCT)));

        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_CLEAR)) != null) {
            clearAllFilter.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_CLEAR)));

        }


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_APPLY)) != null) {
            saveFilterButton.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_APPLY)));

        }


    }


}
