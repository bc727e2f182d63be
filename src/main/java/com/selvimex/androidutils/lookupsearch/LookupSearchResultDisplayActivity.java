/*
 * Hosts the lookup keywords fragment, either alone or under a row of tabs, and hands back the
 * results the user checked. onCreate reads the launching intent: when IS_MULTI_TAB_LOOKUP is true
 * it decodes a JSON list of LookupTabItem, draws the tab strip and opens tab 0, and when the key
 * is absent it opens a single untabbed lookup. Both paths write settings into the shared extras
 * Bundle, pass it as the fragment's arguments and create a LookupDataBaseHelper for the chosen
 * database. Switching tabs or pressing back while LookUpSearchResultsFragment's static checked map
 * has a selected entry first asks whether to add those parts; addParts then packs them into the
 * result intent and finishes.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.Constants;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * This activity displays the lookup keywords fragment, either on its own
 * or below a row of lookup tabs.
 *
 */
@SuppressWarnings("deprecation")
public class LookupSearchResultDisplayActivity extends Activity implements
        Constants {

    /**
     * Header label, set in loadTabLookup; setHeaderName writes to it, so that method is only
     * called after this is found.
     */
    private TextView txt_sb_name;

    Typeface typeface;
    /**
     * Static handle set in onCreate so fragments and dialogs reach the live activity through
     * getInstance; it keeps the last created instance until another onCreate replaces it.
     */
    public static LookupSearchResultDisplayActivity lookupSearchResultDisplayActivity;
    /**
     * The launching intent's extras; each load writes its keys into this same Bundle before
     * handing it to a new fragment as arguments.
     */
    Bundle extras;
    /**
     * Helper for the current lookup's database, rebuilt on each load and exposed through
     * getMydbhelper.
     */
    private LookupDataBaseHelper lookupdbhelper;

    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();

    /**
     * <p>
     * Gets LookupSearchResultDisplayActivity instance.
     * </p>
     *
     * @return LookupSearchResultDisplayActivity instance
     */
    public static LookupSearchResultDisplayActivity getInstance() {
        return lookupSearchResultDisplayActivity;
    }

    /**
     * Applies the branded lookup activity theme.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

    /**
     * Tab strip views: the scroll view is shown or hidden as a whole, and lookup_tab_layout
     * receives one inflated view per tab.
     */
    HorizontalScrollView multiTabHSV;
    LinearLayout lookup_tab_layout;
    TextView hint_parts;
    LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so that the inflated layout uses it.
        setAppTheme();
        setContentView(R.layout.activity_lookup_search_result_display);

        // Set before any fragment is committed below, so the fragments can find this activity
        // through getInstance.
        lookupSearchResultDisplayActivity = this;

        tab_lookup_sb_name_layout = (LinearLayout) findViewById(R.id.tab_lookup_sb_name_layout);

        // Icon font used to draw each tab's header glyph from getSbIconStr.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        multiTabHSV = (HorizontalScrollView) findViewById(R.id.lookup_multi_tab_hsv);
        hint_parts = (TextView) findViewById(R.id.hint_parts);
        this.lookup_tab_layout = (LinearLayout) this.findViewById(R.id.lookup_tab_layout);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Button back_arrow;
        Button button_scan;
        Button button_favourite;
        Button button_clear_txt;

        // The custom action bar view supplies the back, scan, favourite and clear buttons tinted
        // below, and the bar colour is applied to that view.
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.search_actionbar_in_keywords_fragment);
        back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        button_scan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
        button_favourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        button_clear_txt = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);

        CXBranding.getInstance().setActionBarBackArrowColor(this, back_arrow);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_scan);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_clear_txt);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_favourite);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

        // Runs after hint_parts has been found above, because it writes to that view.
        displayLocaleLabels();


        // IS_MULTI_TAB_LOOKUP true with a non-empty tab list opens tab 0, and an absent key opens
        // the untabbed lookup; a key that is present but false, a missing or empty list, or null
        // extras load no fragment at all.
        extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("IS_MULTI_TAB_LOOKUP")) {
                if (extras.getBoolean("IS_MULTI_TAB_LOOKUP")) {
                    if (extras.containsKey("LOOKUP_TAB_ITEM_LIST")) {
                        // The TypeToken keeps the ArrayList<LookupTabItem> element type for Gson,
                        // so the list holds LookupTabItem objects rather than generic maps.
                        searchTabsList = new Gson().fromJson(extras.getString("LOOKUP_TAB_ITEM_LIST"), new TypeToken<ArrayList<LookupTabItem>>() {
                        }.getType());

                        if (searchTabsList != null && searchTabsList.size() > 0) {
                            // Draws the strip once; loadTabLookup then marks tab 0 selected and
                            // redraws the strip with that highlight.
                            loadMultiTabLookup(searchTabsList);

                            // show keywords fragment
                            loadTabLookup(0);
                        }
                    }
                }
            } else {
                loadNoTabLookup();

            }
        }
    }

    /**
     * Uses the localized parts hint when LocalizationHelper has one; otherwise the text from the
     * layout stays.
     */
    private void displayLocaleLabels() {
        if (LocalizationHelper.getInstance().getMessageDisplayValue(LookupSearchResultDisplayActivity.this.getString(R.string.label_parts_help_text)) != null) {
            hint_parts.setText(LocalizationHelper.getInstance().getMessageDisplayValue(LookupSearchResultDisplayActivity.this.getString(R.string.label_parts_help_text)));
        }
    }

    /**
     * Hides the tab strip and header and opens the fragment for the database and search type named
     * in the intent; type_of_search must be present, because equals is called on it directly.
     */
    private void loadNoTabLookup() {

        multiTabHSV.setVisibility(View.GONE);
        tab_lookup_sb_name_layout.setVisibility(View.GONE);
        // A caller that hands its own help text ("help_text", a product lookup) shows it in place of the parts hint.
        if (extras.getString("help_text") != null) {
            hint_parts.setText(extras.getString("help_text"));
        }

        lookupdbhelper = new LookupDataBaseHelper(LookupSearchResultDisplayActivity.this,
                extras.getString("dbName"));

        // go_to_results is 1 only for the type "lookup_search"; every other type gives 0.
        if (extras.getString("type_of_search").equals("lookup_search")) {
            extras.putInt("go_to_results", 1);
        } else {
            extras.putInt("go_to_results", 0);
        }

        // Writes sb_name back with its own value and makes isImportLookup explicit, defaulting to
        // false when absent, so both keys are set in the fragment arguments.
        extras.putString("sb_name", extras.getString("sb_name"));
        extras.putBoolean("isImportLookup",
                extras.getBoolean("isImportLookup", false));

        // load keywords fragment
        LookupSearchKeyWordsFragment lookupsearchKeyWordsFragment = new LookupSearchKeyWordsFragment();

        lookupsearchKeyWordsFragment.setArguments(extras);
        // replace swaps out any earlier fragment in display_result; no back stack entry is added
        // here.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.display_result, lookupsearchKeyWordsFragment)
                .commit();


    }

    /**
     * Marks only the tab at position as selected and clears all the others; a position outside the
     * list leaves every tab unselected. Only the model changes, so loadMultiTabLookup must run
     * afterwards to show it.
     */
    private void setSelectedTabUI(int position) {
        for (int ind = 0; ind < searchTabsList.size(); ind++) {
            LookupTabItem curTabItem = searchTabsList.get(ind);
            if (ind == position) {
                curTabItem.setIsSelected(true);
            } else {
                curTabItem.setIsSelected(false);
            }
        }
    }

    /**
     * Header row holding the tab's icon and name; it is shown only for tabbed lookups.
     */
    LinearLayout tab_lookup_sb_name_layout;
    /**
     * Stays null unless onCreate decoded a tab list; the tab methods read it without a null check.
     */
    ArrayList<LookupTabItem> searchTabsList = null;

    /**
     * Switches to the tab at position: it updates the selection, redraws the strip, shows or hides
     * the parts hint, fills the header, writes that tab's settings into extras and replaces the
     * fragment with one built from them.
     */
    private void loadTabLookup(int position) {
        setSelectedTabUI(position);
        loadMultiTabLookup(searchTabsList);

        if (searchTabsList != null && searchTabsList.size() > 0 && searchTabsList.size() >= position && searchTabsList.get(position) != null) {
            // Each tab decides for itself whether the parts hint is shown.
            if (searchTabsList.get(position).isShowHelpText()) {
                hint_parts.setVisibility(View.VISIBLE);
            } else {
                hint_parts.setVisibility(View.GONE);
            }
        }


        LookupTabItem curLookupTabItem = searchTabsList.get(position);

        multiTabHSV.setVisibility(View.VISIBLE);
        tab_lookup_sb_name_layout.setVisibility(View.VISIBLE);

        // drawing header icon
        TextView txt_sb_img = (TextView) findViewById(R.id.txt_sb_img);
        txt_sb_name = (TextView) findViewById(R.id.txt_sb_name);
        txt_sb_img.setTypeface(typeface);
        txt_sb_img.setText(curLookupTabItem.getSbIconStr());

        //setting header name
        txt_sb_name.setText(extras.getString("sb_name"));

        // Each tab names its own database, so the helper is rebuilt on every switch.
        lookupdbhelper = new LookupDataBaseHelper(LookupSearchResultDisplayActivity.this, curLookupTabItem.getDbName());

        if (curLookupTabItem.getTypeOfSearchFlag().equals("lookup_search")) {
            extras.putInt("go_to_results", 1);
        } else {
            extras.putInt("go_to_results", 0);
        }

        // The search request, and below the whole tab item, are passed to the fragment as JSON
        // strings.
        extras.putString("search_request",
                new Gson().toJson(curLookupTabItem.getSearchRequest()));
        extras.putString("dbName", curLookupTabItem.getDbName());
        extras.putString("json_name", curLookupTabItem.getJsonName());
        extras.putString("sb_img_font", curLookupTabItem.getSbIconStr());
        extras.putBoolean("HIDE_SEARCH_IN_LOOKUP", curLookupTabItem.isHideSearch());
        extras.putString("sb_name", curLookupTabItem.getSbName());
        // Tabbed lookups always set isImportLookup to false, while the untabbed path keeps the
        // caller's value.
        extras.putBoolean("isImportLookup", false);
        extras.putBoolean("IS_MULTI_SELECTED_LOOKUP", curLookupTabItem.isMultiSelectedLookup());
        extras.putString("SELECTED_LOOKUP_TAB_ITEM", new Gson().toJson(curLookupTabItem));
        // Must come after sb_name is set to the tab's name above, because it reads that key.
        setHeaderName();
        // load keywords fragment
        LookupSearchKeyWordsFragment lookupsearchKeyWordsFragment = new LookupSearchKeyWordsFragment();

        lookupsearchKeyWordsFragment.setArguments(extras);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.display_result, lookupsearchKeyWordsFragment)
                .commit();
    }

    /**
     * Rebuilds the tab strip from scratch: it clears the layout, then inflates one view per item
     * and colours it by that item's selection flag. Each name view keeps its index as a string
     * tag, and the click listener parses the tag back to find its tab.
     */
    private void loadMultiTabLookup(ArrayList<LookupTabItem> searchTabsList) {
        multiTabHSV.setVisibility(View.VISIBLE);

        android.widget.LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        lookup_tab_layout.removeAllViews();

        for (int ind = 0; ind < searchTabsList.size(); ind++) {


            LookupTabItem curTabItem = searchTabsList.get(ind);

            View tabView = layoutInflater.inflate(R.layout.lookup_tab_item, null);
            LinearLayout lookup_tab_item_ll = (LinearLayout) tabView.findViewById(R.id.lookup_tab_item_ll);
            View underlineLayout = tabView.findViewById(R.id.underlineLayout);

            TextView tv = (TextView) tabView.findViewById(R.id.lookup_tab_name_txt);

            // Gives each name view a distinct id derived from the scroll view's id; for example,
            // index 2 gets the scroll view id plus 30.
            tv.setId(multiTabHSV.getId() + (ind + 1) * 10);
            tv.setText(curTabItem.getTabName());
            tv.setTag(ind + "");


            if (curTabItem.isSelected()) {
                tv.setTextColor(getResources().getColor(R.color.lookup_selected_tab_txt_color));
                lookup_tab_item_ll.setBackgroundColor(getResources().getColor(R.color.white));
                underlineLayout.setBackgroundColor(getResources().getColor(R.color.lookup_selected_tab_txt_color));
            } else {
                tv.setTextColor(getResources().getColor(R.color.lookup_unselected_tab_txt_color));
                lookup_tab_item_ll.setBackgroundColor(getResources().getColor(R.color.light_grey_fill));
                underlineLayout.setBackgroundColor(Color.TRANSPARENT);
            }


            tv.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click on the tab that is already selected does nothing. Switching
                            // away while parts are checked asks first; otherwise the new tab loads
                            // at once.
                            if (!searchTabsList.get(Integer.parseInt(view.getTag().toString())).isSelected())

                            {
                                if (isPartsSelected()) {
                                    showPartsConfirmDialog(view);
                                } else {
                                    loadTabLookup(Integer.parseInt(view.getTag().toString()));
                                }
                            }


                        }


                    }
            );

            lookup_tab_layout.addView(tabView, lParams);
        }
    }


    /**
     * <p>
     * Gets LookupDataBaseHelper instance
     * </p>
     *
     * @return LookupDataBaseHelper instance
     */
    public LookupDataBaseHelper getMydbhelper() {
        // Returns the helper for the lookup loaded last; it is null until one of the load methods
        // has run.
        return lookupdbhelper;

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Locks the screen to portrait on each resume when the feature is included; otherwise the
        // orientation is left unchanged.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Asks whether to add the checked parts before switching tabs: Yes runs addParts, and No loads
     * the tab whose index is stored in the clicked view's tag.
     */
    public void showPartsConfirmDialog(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        String msg;
        // The localized message is used when LocalizationHelper has one; otherwise the bundled
        // string is shown.
        if (LocalizationHelper.getInstance().getMessageDisplayValue(
                LookupSearchResultDisplayActivity.this.getString(R.string.locale_label_add_parts_info_msg)) != null) {
            msg = LocalizationHelper
                    .getInstance()
                    .getMessageDisplayValue(
                            LookupSearchResultDisplayActivity.this
                                    .getString(R.string.locale_label_add_parts_info_msg));
        } else {
            msg = LookupSearchResultDisplayActivity.this
                    .getString(R.string.add_parts_info_msg);
        }

        alertDialogBuilder.setMessage(msg);

        alertDialogBuilder.setPositiveButton(LocalizationHelper.getInstance().getLocaleString(this, R.string.PF_LABEL_YES, R.string.CC_YES),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        addParts();
                    }
                });

        alertDialogBuilder.setNegativeButton(LocalizationHelper.getInstance().getLocaleString(this, R.string.Locale_Label_No, R.string.No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadTabLookup(Integer.parseInt(view.getTag().toString()));
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The same prompt, raised from back: Yes runs addParts, and No finishes the activity without
     * setting a result here.
     */
    public void showPartsConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        String msg;
        if (LocalizationHelper.getInstance().getMessageDisplayValue(
                LookupSearchResultDisplayActivity.this.getString(R.string.locale_label_add_parts_info_msg)) != null) {
            msg = LocalizationHelper
                    .getInstance()
                    .getMessageDisplayValue(
                            LookupSearchResultDisplayActivity.this
                                    .getString(R.string.locale_label_add_parts_info_msg));
        } else {
            msg = LookupSearchResultDisplayActivity.this
                    .getString(R.string.add_parts_info_msg);
        }

        alertDialogBuilder.setMessage(msg);

        alertDialogBuilder.setPositiveButton(LocalizationHelper.getInstance().getLocaleString(this, R.string.PF_LABEL_YES, R.string.CC_YES),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        addParts();
                    }
                });

        alertDialogBuilder.setNegativeButton(LocalizationHelper.getInstance().getLocaleString(this, R.string.Locale_Label_No, R.string.No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (LookupSearchResultDisplayActivity.getInstance() != null) {
                            LookupSearchResultDisplayActivity.getInstance().finish();
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reports whether the results fragment's static checked map holds any entry whose isSelected
     * flag is set. A null map, or null entries, keys or values, count as nothing selected, and the
     * loop stops at the first selected entry.
     */
    public boolean isPartsSelected() {


        boolean isPartsSelected = false;
        if (LookUpSearchResultsFragment.mCheckedStateMap == null) {
            return isPartsSelected;
        }

        LookupSearchResult lookupSearchResult;
        if (LookUpSearchResultsFragment.mCheckedStateMap == null || LookUpSearchResultsFragment.mCheckedStateMap.entrySet() == null) {
            return isPartsSelected;
        }


        for (Map.Entry<Integer, LookupSearchResult> entry : LookUpSearchResultsFragment.mCheckedStateMap.entrySet()) {

            if (entry == null) {
                continue;
            }

            Integer key = entry.getKey();
            lookupSearchResult = entry.getValue();

            if (key == null || lookupSearchResult == null) {
                continue;
            }

            if (lookupSearchResult.isSelected) {
                isPartsSelected = true;
                break;
            }

        }


        return isPartsSelected;
    }

    /**
     * Walks the checked map and, for each selected entry, uses the entry key to look up a HomeList
     * in the results fragment's serialList. The HomeList's JSON is added to the string list and
     * also stored on the result, and each selected result goes into the parcel array.
     */
    private void addParts() {
        if (LookUpSearchResultsFragment.mCheckedStateMap == null) {
            return;
        }

        LookupSearchResult lookupSearchResult;
        ArrayList<String> resultList = new ArrayList<String>();
        Gson gson = new Gson();
        Parcelable[] parcelables = new Parcelable[LookUpSearchResultsFragment.mCheckedStateMap.size()];
        int ind = 0;
        // Loop through all the checked states
        for (Map.Entry<Integer, LookupSearchResult> entry : LookUpSearchResultsFragment.mCheckedStateMap.entrySet()) {

            if (entry == null) {
                continue;
            }

            Integer key = entry.getKey();
            lookupSearchResult = entry.getValue();

            if (key == null || lookupSearchResult == null) {
                continue;
            }

            if (lookupSearchResult.isSelected) {
                // The map key is the index into serialList that identifies the result's HomeList.
                if (LookUpSearchResultsFragment.getInstance().serialList != null) {
                    HomeList homeList = LookUpSearchResultsFragment.getInstance().serialList.get(key);
                    if (homeList != null) {
                        resultList.add(gson.toJson(homeList));
                        lookupSearchResult.homeListJson = gson.toJson(homeList);
                    }
                }
                parcelables[ind] = lookupSearchResult;
                ind++;
            }
        }

        // RESULT_OK and finish happen only when at least one HomeList was serialized; if none was,
        // the dialog closes and the activity stays open.
        if (resultList != null && resultList.size() > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("item_selected_parcelable", parcelables);
            returnIntent.putStringArrayListExtra("item_selected", resultList);
            LookupSearchResultDisplayActivity.getInstance().setResult(Activity.RESULT_OK,
                    returnIntent);
            LookupSearchResultDisplayActivity.getInstance().finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Without extras, or when IS_MULTI_TAB_LOOKUP is present but false, back is passed on
        // directly.
        if (extras != null) {
            if (extras.containsKey("IS_MULTI_TAB_LOOKUP")) {
                if (extras.getBoolean("IS_MULTI_TAB_LOOKUP")) {
                    // In a tabbed lookup, checked parts raise the add prompt instead of going
                    // back.
                    if (isPartsSelected()) {
                        showPartsConfirmDialog();
                    } else {
                        // With one or no back stack entries the activity is finished before the
                        // default back handling runs.
                        if (getFragmentManager().getBackStackEntryCount() <= 1) {
                            finish();
                        }
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                // An absent key means the untabbed lookup, which is handled like the tabbed one
                // but without the parts prompt.
                if (getFragmentManager().getBackStackEntryCount() <= 1) {
                    finish();
                }
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps known sb_name values, compared case-insensitively, to localized labels; an unmatched
     * name is shown as given. A null sb_name leaves the header empty.
     */
    private void setHeaderName() {
        // The null check must come first, because every branch below calls equalsIgnoreCase on
        // sb_name.
        if (extras != null && extras.getString("sb_name") == null) {
            txt_sb_name.setText(null);
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("REGISTRATION")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.LABEL_REGISTRATION, R.string.STRING_REGISTRATION));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase(LookupSearchResultDisplayActivity.getInstance().getString(R.string.STRING_SUPPORT))) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.LABEL_SUPPORT, R.string.STRING_SUPPORT));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase(LookupSearchResultDisplayActivity.getInstance().getString(R.string.STRING_PART_SUPPORT))) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.LABEL_PART_SUPPORT, R.string.STRING_PART_SUPPORT));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("Customer 360")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.LOCALE_LABEL_CUSTOMER_360, R.string.customer360));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("Inspection")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.Label_Inspection, R.string.STRING_INSPECTION));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("PDI")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.pdi, R.string.pdi));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("Advanced Inspection")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.Label_Adavanced_Inspection, R.string.adv_insp));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("KC")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.Label_KNOWLEDGE_CNTR, R.string.STRING_KNOWLEDGE_CNTR));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("LOCATOR")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.LABEL_LOCATOR, R.string.STRING_LOCATOR));
        } else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("Part #")) {
            txt_sb_name.setText("Part #");
        } else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("Supplier #")) {
            txt_sb_name.setText("Supplier #");
        } else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("Product Information")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.product_360_loc_label), LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.product_360_label)));
        } else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("Service Order")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.LABEL_SERVICE_ORDER), LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.SERVICE_ORDER)));
        } else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("SO_STOP_WORK")) {
            // These keys go straight to LocalizationHelper with a literal default label.
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString("STP_WRK", "Stop Work"));
        }  else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("SB_SO_CLK")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString("SB_SO_CLK", "Clock In/Clock Out"));
        } else {
            txt_sb_name.setText(extras.getString("sb_name"));
        }
    }

}
