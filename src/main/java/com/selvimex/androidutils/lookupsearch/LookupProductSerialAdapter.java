/*
 * Turns each HomeList row into a card for the lookup search results list. For each row it parses
 * the display-key JSON with Gson into main and sub key lists, matches those keys against the row's
 * attributes, labels them through labelNamesMap and gives the result to CardLayout, which builds
 * the card view. If the row has attachment attributes, Glide loads an image into the row. For
 * multi-select lookups it walks the card's view tree to find the checkbox and any count, edit and
 * condition views, and binds them to the static LookUpSearchResultsFragment.mCheckedStateMap,
 * keyed by row position, so choices survive the views being rebuilt. The edit control opens a
 * dialog (showCountDailog) that returns a count and a condition through LookUpItemCountListener.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZLookUpSearchCardProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.LookUpSearchDisplayKeys;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.CXCloudSelectedInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The row data list given to the constructor is handed to ArrayAdapter and is also kept in
 * productSerialList, which populateRow indexes by position. Every constructor calls
 * initBrandPropertiesObject, so LookupSearchResultDisplayActivity.getInstance() must already
 * return an activity with a brandManager when the adapter is built.
 */
public class LookupProductSerialAdapter extends ArrayAdapter<HomeList> {

    private Activity activity;
    private int rowLayout;
    /**
     * The same list object that was passed to super, so positions in getView match entries here.
     */
    private ArrayList<HomeList> productSerialList;
    /**
     * Maps an attribute key, spelled as in the display-key JSON, to the label shown on the card. A
     * key with no entry gives a null label, and that null becomes the map key for its value.
     */
    private HashMap<String, String> labelNamesMap;
    /**
     * The display-key JSON. It is parsed again on every populateRow call, not once.
     */
    String jsonString;

    /**
     * The initializer value is replaced in every constructor by initBrandPropertiesObject, which
     * never leaves it null.
     */
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
    /**
     * These are boxed flags. Multi-select and count are tested with Boolean.TRUE.equals, so a null
     * passed for them counts as off in those checks.
     */
    private Boolean isMultiSelectedLookUp = false,isLookupCountEnabled = false,isLookupConditionEnabled = false;
    /**
     * Holds the dialog opened most recently by showCountDailog. The Cancel and OK listeners
     * dismiss whatever this field refers to when they run, and each new dialog overwrites it.
     */
    AlertDialog alert;
    /**
     * catalogName picks the catalog that fills the condition spinner. countName and conditionName
     * replace the dialog's labels, and when they are null the layout's own label text stays.
     */
    String catalogName,countName,conditionName;
    /**
     * When true, four known start and end date keys in the sub section are rewritten into date
     * plus meridian time before display.
     */
    private Boolean enableAMPMFormat = false;
    /**
     * When it equals "inventory" (case ignored) the row image view is shown. Any other value or
     * null hides it. It is also passed on to CardLayout.
     */
    String txt_sb_name;

    /**
     * Plain constructor. The multi-select, count and condition flags stay off here, and AM/PM
     * formatting stays off.
     */
    public LookupProductSerialAdapter(Activity activity, ArrayList<HomeList> productSerialList,
                                      HashMap<String, String> labelNamesMap, String displayKey) {
        super(activity, R.layout.layout_lookup_search_results_display, productSerialList);

        this.activity = activity;
        this.rowLayout = R.layout.layout_lookup_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = displayKey;

        //get the Custom Property object from LookupSearchResultDisplayActivity
        initBrandPropertiesObject();
    }

    /**
     * Adds only the multi-select flag. Count and condition stay off, and catalogName, countName
     * and conditionName stay null, so the dialog keeps its default labels.
     */
    public LookupProductSerialAdapter(Activity activity, ArrayList<HomeList> productSerialList,
                                      HashMap<String, String> labelNamesMap, String displayKey , Boolean isMultiSelectedLookUp) {
        super(activity, R.layout.layout_lookup_search_results_display, productSerialList);

        this.activity = activity;
        this.rowLayout = R.layout.layout_lookup_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = displayKey;

        //get the Custom Property object from LookupSearchResultDisplayActivity
        initBrandPropertiesObject();

        this.isMultiSelectedLookUp = isMultiSelectedLookUp;

    }

    /**
     * Adds the count and condition flags and the names the count dialog needs. AM/PM formatting
     * stays off and txt_sb_name stays null, so the row image is hidden.
     */
    public LookupProductSerialAdapter(Activity activity, ArrayList<HomeList> productSerialList,
                                      HashMap<String, String> labelNamesMap, String displayKey, Boolean isMultiSelectedLookUp,
                                      Boolean isLookupCountEnabled,Boolean isLookupConditionEnabled,String catalogName,String countName,
                                      String conditionName) {
        super(activity, R.layout.layout_lookup_search_results_display, productSerialList);

        this.activity = activity;
        this.rowLayout = R.layout.layout_lookup_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = displayKey;

        this.catalogName = catalogName;
        this.countName = countName;
        this.conditionName = conditionName;

        //get the Custom Property object from LookupSearchResultDisplayActivity
        initBrandPropertiesObject();

        this.isMultiSelectedLookUp = isMultiSelectedLookUp;
        this.isLookupCountEnabled = isLookupCountEnabled;
        this.isLookupConditionEnabled = isLookupConditionEnabled;

    }

    /**
     * The full form. The primitive enableAMPMFormat is autoboxed into the Boolean field, and
     * txt_sb_name controls whether the inventory image shows.
     */
    public LookupProductSerialAdapter(Activity activity, ArrayList<HomeList> productSerialList,
                                      HashMap<String, String> labelNamesMap, String displayKey, Boolean isMultiSelectedLookUp,
                                      Boolean isLookupCountEnabled,Boolean isLookupConditionEnabled,String catalogName,String countName,
                                      String conditionName,boolean enableAMPMFormat,String txt_sb_name) {
        super(activity, R.layout.layout_lookup_search_results_display, productSerialList);

        this.activity = activity;
        this.rowLayout = R.layout.layout_lookup_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = displayKey;

        this.catalogName = catalogName;
        this.countName = countName;
        this.conditionName = conditionName;

        //get the Custom Property object from LookupSearchResultDisplayActivity
        initBrandPropertiesObject();

        this.isMultiSelectedLookUp = isMultiSelectedLookUp;
        this.isLookupCountEnabled = isLookupCountEnabled;
        this.isLookupConditionEnabled = isLookupConditionEnabled;
        this.enableAMPMFormat = enableAMPMFormat;
        this.txt_sb_name = txt_sb_name;

    }


    /**
     * A fresh row view is inflated on every call and convertView is never reused. Each call
     * therefore builds a new card and binds new listeners, and any checked state carries over only
     * through mCheckedStateMap.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(rowLayout, parent, false);

        populateRow(view, position);

        return view;
    }

    /**
     * Builds one row in these steps: image visibility, key parsing, main values, image load, sub
     * values, card creation, then checkbox wiring for multi-select. Everything below the JSON
     * parse is skipped when there are no main keys, and the row then keeps only its empty main
     * layout.
     */
    private void populateRow(View view, int position) {

        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout_search);
        ImageView img_lookup_search = (ImageView) view.findViewById(R.id.img_inventory_lookup_search);
        // The visibility is set before the JSON guard, so it applies even when the card itself is
        // not built.
        if (txt_sb_name != null && txt_sb_name.equalsIgnoreCase("inventory")) {
            img_lookup_search.setVisibility(View.VISIBLE);
        } else {
            img_lookup_search.setVisibility(View.GONE);
        }

        //Creating LookUpSearchDisplayKeys
        Gson gson = new Gson();
        // Gson returns null for null JSON, and the guard below then skips the rest of the row.
        LookUpSearchDisplayKeys lookUpSearchDisplayKeys = gson.fromJson(jsonString, LookUpSearchDisplayKeys.class);

        // Main keys are required to build a card, while sub keys are optional and are checked
        // separately before use.
        if ((lookUpSearchDisplayKeys != null) && (lookUpSearchDisplayKeys.getMain() != null)) {

            List<Key> mainArray = lookUpSearchDisplayKeys.getMain();
            List<Key> subArray = lookUpSearchDisplayKeys.getSub();
            lookUpSearchDisplayKeys.getImg();

            /*Map to keep data value for all types
              Key = type (main, img ,sub)
              Value = map of label to value
                      Example: Name = IBM
            */

            SearchCardData searchLookUpCardData = new SearchCardData();
            // Top-level keys are "main", "sub" and "img". Each value maps a display label to an
            // attribute value.
            Map<String, Map<String, String>> lookUpDataMap = new HashMap<>();
            Map<String, String> mainData = new HashMap<>();
            Map<String, String> imgData = new HashMap<>();
            Map<String, String> subData = new HashMap<>();

            //get the value of key from Attributes array
            Attributes[] attributes = productSerialList.get(position).getAttributes();

            //Set Main Array
            for (int i = 0; i < mainArray.size(); i++) {
                for (int j = 0; j < attributes.length; j++) {
                    if (mainArray.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                        mainData.put(labelNamesMap.get(mainArray.get(i).getKey()), attributes[j].getValue());
                        break;
                    }
                }
            }

            //Set Image Array

            String part_AttachmentUrl = null;
            String part_AttachmentName = null;
            boolean isImageUrlExist = false;

            // Scans the attributes for the attachment's generated file name and its display name.
            // The scan stops as soon as both are found, so later duplicates are ignored. Before
            // that point, a repeated attribute overwrites the earlier value.
            for (int i = 0; i < attributes.length; i++) {

                switch (attributes[i].getName()) {

                    case "part_AttachmentUrl":
                        part_AttachmentUrl = attributes[i].getValue();
                        break;


                    case "part_AttachmentName":
                        part_AttachmentName = attributes[i].getValue();
                        break;

                }
                if (part_AttachmentUrl != null && part_AttachmentName != null) {
                    break;
                }


            }


            if (part_AttachmentUrl != null && part_AttachmentName != null) {
                String baseURL = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL();
                String loadURL = baseURL + "/attachment/file?fileName=" + Uri.encode(part_AttachmentName) + "&generatedFileName=" + Uri.encode(part_AttachmentUrl);
                // Glide shows the small progress drawable while loading and falls back to the
                // no-image drawable if the request fails.
                Glide
                        .with(activity)
                        .load(loadURL)
                        .placeholder(R.drawable.progressbar_drawable_small)
                        .error(R.drawable.inventory_no_image)
                        .into(img_lookup_search);
                isImageUrlExist = true;
            }

            //by default icon
            if (!isImageUrlExist) {
                // Without both attachment attributes the row shows the same no-image drawable that
                // Glide uses on error.
                img_lookup_search.setImageDrawable(activity.getResources().getDrawable(R.drawable.inventory_no_image));
            }

            //Set Sub Array
            if (subArray != null && subArray.size() > 0) {
                for (int i = 0; i < subArray.size(); i++) {
                    for (int j = 0; j < attributes.length; j++) {
                        if (subArray.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {

                            // The four known date keys get date-plus-meridian formatting only when
                            // enableAMPMFormat is set. Other sub keys, or any key when the flag is
                            // off, keep the raw attribute value.
                            if(enableAMPMFormat && (
                                    subArray.get(i).getKey().equalsIgnoreCase("master_StartDate") ||
                                    subArray.get(i).getKey().equalsIgnoreCase("master_EndDate") ||
                                    subArray.get(i).getKey().equalsIgnoreCase("scheduleEvent_ScheduledEndDate") ||
                                    subArray.get(i).getKey().equalsIgnoreCase("scheduleEvent_ScheduledStartDate"))){

                                String fetchedDate = attributes[j].getValue();
                                // The value is trimmed and split into "dt" and "tm" parts. The
                                // displayed value is replaced only when both parts come back
                                // non-null (for example dt "D" and tm converted to "T" give "D
                                // T"). Otherwise the raw value is kept unchanged.
                                HashMap<String ,String> splittedValues = CommonUtilities.getInstance().getDateTimeIndividually(activity,fetchedDate.trim());
                                if(splittedValues != null && splittedValues.size() > 0){
                                    String splittedDate = null;
                                    String splittedTime = null;
                                    if(splittedValues.containsKey("dt") && splittedValues.get("dt") != null){
                                        splittedDate = splittedValues.get("dt");
                                    }
                                    if(splittedValues.containsKey("tm") && splittedValues.get("tm") != null){
                                        //get meridian time
                                        splittedTime = CommonUtilities.getInstance().getMeridianTimeAsString(splittedValues.get("tm"));
                                    }
                                    if(splittedDate != null && splittedTime != null){
                                        //create final String
                                        fetchedDate = splittedDate + " "+ splittedTime;

                                    }
                                }

                                subData.put(labelNamesMap.get(subArray.get(i).getKey()), fetchedDate);
                            }else{
                                subData.put(labelNamesMap.get(subArray.get(i).getKey()), attributes[j].getValue());
                            }
                            // Only the first matching attribute is used for each sub key.
                            break;
                        }
                    }
                }
            }

            lookUpDataMap.put("main", mainData);
            lookUpDataMap.put("sub", subData);
            lookUpDataMap.put("img", imgData);
            // The img map is stored empty, so any image on the card comes from the Glide load
            // above.
            searchLookUpCardData.setCardData(lookUpDataMap);

            // CardLayout builds the card from the label maps, the branding properties and the
            // flags. Its child structure is what the checkbox search below depends on.
            LinearLayout inflatedLayoutView = new CardLayout().getLookUpCardLayout(activity, searchLookUpCardData,
                    mzLookUpSearchCardProperties,isMultiSelectedLookUp,isLookupCountEnabled,isLookupConditionEnabled,txt_sb_name);
            // The card is added under the row's main layout. That layout is also the view given
            // row-click listeners by handleCheckBox.
            mainLayout.addView(inflatedLayoutView);

            //set up the checkboxes for multi-select lookups
            if(Boolean.TRUE.equals(isMultiSelectedLookUp)){

                for (int i = 0; i < inflatedLayoutView.getChildCount(); i++) {
                    View itemView = inflatedLayoutView.getChildAt(i);
                    if (itemView instanceof LinearLayout) {
                        LinearLayout secondLayer = (LinearLayout) itemView;
                        for (int j = 0; j < secondLayer.getChildCount(); j++) {
                            View secondLayerChild = secondLayer.getChildAt(j);
                            if (secondLayerChild instanceof CheckBox) {
                                // With counts enabled, the first LinearLayout sibling in the same
                                // layer is taken as the count row: child 0 shows the count and
                                // child 1 is the edit control.
                                if(Boolean.TRUE.equals(isLookupCountEnabled)){
                                    TextView txtCount = null ,txtEdit =null;
                                    TextView txtConditionLabel = null ,txtConditionValue= null;
                                    for (int k = 0; k < secondLayer.getChildCount(); k++) {
                                        View thirdLayerChild = secondLayer.getChildAt(k);
                                        if (thirdLayerChild instanceof LinearLayout) {
                                            LinearLayout countLayout = (LinearLayout)thirdLayerChild;
                                            //Count and edit button
                                            txtCount = (TextView)countLayout.getChildAt(0);
                                            txtEdit = (TextView)countLayout.getChildAt(1);
                                            break;
                                        }
                                    }
                                    // The condition label and value are read from the card's
                                    // children at indexes 2 and 3. Each is kept only if it is a
                                    // TextView, otherwise it stays null and the seven-argument
                                    // handler skips it.
                                    if(isLookupConditionEnabled){
                                        View txtConditionLbl = inflatedLayoutView.getChildAt(2);
                                        View txtConditionVal = inflatedLayoutView.getChildAt(3);
                                        if(txtConditionLbl instanceof TextView){
                                            txtConditionLabel = (TextView)txtConditionLbl;
                                        }
                                        if(txtConditionVal instanceof TextView){
                                            txtConditionValue =(TextView)txtConditionVal;
                                        }
                                    }

                                    // The seven-argument handler treats every view reference as
                                    // optional and null-checks each one.
                                    handleCheckBox(secondLayerChild,position,mainLayout,txtCount,txtEdit,txtConditionLabel,txtConditionValue);
                                }
                                else {
                                    // With condition on and count off, the count row holds only
                                    // the edit control, at child 0. The count text is passed as
                                    // null.
                                    if(Boolean.TRUE.equals(isLookupConditionEnabled)){
                                        TextView txtEdit=null;
                                        for (int k = 0; k < secondLayer.getChildCount(); k++) {
                                            View thirdLayerChild = secondLayer.getChildAt(k);
                                            if (thirdLayerChild instanceof LinearLayout) {
                                                LinearLayout countLayout = (LinearLayout)thirdLayerChild;
                                                //Edit button
                                                txtEdit = (TextView)countLayout.getChildAt(0);
                                                break;
                                            }
                                        }
                                        TextView txtConditionLabel = null ,txtConditionValue= null;
                                        View txtConditionLbl = inflatedLayoutView.getChildAt(2);
                                        View txtConditionVal = inflatedLayoutView.getChildAt(3);
                                        if(txtConditionLbl instanceof TextView){
                                            txtConditionLabel = (TextView)txtConditionLbl;
                                        }
                                        if(txtConditionVal instanceof TextView){
                                            txtConditionValue =(TextView)txtConditionVal;
                                        }
                                        handleCheckBox(secondLayerChild,position,mainLayout,null,txtEdit,txtConditionLabel,txtConditionValue);
                                    }
                                    else {
                                        // Neither count nor condition is enabled, so only the
                                        // selection flag is tracked.
                                        handleCheckBox(secondLayerChild,position,mainLayout);

                                    }
                                }
                                // Once this layer's checkbox is bound, the layer's remaining
                                // children are not examined.
                                break;
                            }
                            // In the deeper layout, condition views are never looked up. A nested
                            // checkbox gets the count handler or the plain handler even when
                            // condition is enabled.
                            if (secondLayerChild instanceof LinearLayout ) {
                                LinearLayout thirdLayer = (LinearLayout) secondLayerChild;
                                for (int k = 0; k < thirdLayer.getChildCount(); k++) {
                                    View thirdLayerChild = thirdLayer.getChildAt(k);
                                    if (thirdLayerChild instanceof CheckBox) {
                                        if(Boolean.TRUE.equals(isLookupCountEnabled)){
                                            TextView txtCount = null ,txtEdit =null;
                                            // As in the direct case, the first LinearLayout
                                            // sibling of the checkbox holds the count at child 0
                                            // and the edit control at child 1.
                                            for (int m = 0; m < thirdLayer.getChildCount(); m++) {
                                                View fourthLayerChild = thirdLayer.getChildAt(m);
                                                if (fourthLayerChild instanceof LinearLayout) {
                                                    LinearLayout fiargthLayer = (LinearLayout)fourthLayerChild;
                                                    //Count and edit button
                                                    txtCount = (TextView)fiargthLayer.getChildAt(0);
                                                    txtEdit = (TextView)fiargthLayer.getChildAt(1);
                                                    break;
                                                }
                                            }
                                            handleCheckBox(thirdLayerChild,position,mainLayout,txtCount,txtEdit);
                                        }
                                        else {
                                            handleCheckBox(thirdLayerChild,position,mainLayout);

                                        }
                                        // Only the first checkbox in this nested layout is bound.
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Fetches the branding object by its fully qualified class name from the activity's brand
     * manager and casts it. When the manager has none, a default instance is used, so later calls
     * never see null.
     */
    private void initBrandPropertiesObject() {
        mzLookUpSearchCardProperties = (MZLookUpSearchCardProperties) LookupSearchResultDisplayActivity
                .getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLookUpSearchCardProperties");

        if (mzLookUpSearchCardProperties == null) {
            mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
        }

    }



    //set the checkbox to card view
    private void handleCheckBox(View view,final int position,LinearLayout mainlayout){
        // Binds a checkbox that records only selection. The saved state is applied before the
        // listener is attached, so restoring it does not write back to the map. The freshly
        // inflated checkbox has no earlier listener to fire.
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            //check is selected
            if(LookUpSearchResultsFragment.mCheckedStateMap.get(position)!=null){
                checkBox.setChecked(LookUpSearchResultsFragment.mCheckedStateMap.get(position).isSelected);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    // An existing entry is reused so any count or condition stored earlier is
                    // kept. Only isSelected and position are updated.
                    if ( LookUpSearchResultsFragment.mCheckedStateMap != null) {
                        LookupSearchResult lookupSelected = null;
                        if (LookUpSearchResultsFragment.mCheckedStateMap.get(position) != null) {
                            lookupSelected = LookUpSearchResultsFragment.mCheckedStateMap.get(position);
                        } else {
                            lookupSelected = new LookupSearchResult();
                        }
                        lookupSelected.isSelected = isChecked;
                        lookupSelected.position = position;

                        LookUpSearchResultsFragment.mCheckedStateMap.put(position, lookupSelected);
                    }
                }
            });

            //View event for checkbox
            mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });

        }
    }

    //set the checkbox with counter
    private void handleCheckBox(View view,final int position,
                                LinearLayout mainlayout, final TextView textCount,final TextView txtEdit){
        // Binds a checkbox with a count display and an edit control. When a saved checked state
        // exists, the stored count is shown again along with the edit control. Here textCount and
        // txtEdit are used without null checks.
        if (view instanceof CheckBox) {
            final CheckBox checkBox = (CheckBox) view;
            //check is selected
            if(LookUpSearchResultsFragment.mCheckedStateMap.get(position)!=null){
                checkBox.setChecked(LookUpSearchResultsFragment.mCheckedStateMap.get(position).isSelected);

                if(checkBox.isChecked()){

                    //set textBox with its original value
                    textCount.setVisibility(View.VISIBLE);
                    textCount.setText(String.valueOf(LookUpSearchResultsFragment.mCheckedStateMap.get(position).count));
                    txtEdit.setVisibility(View.VISIBLE);
                }

            }


            // Every change, checking or unchecking, sets the stored count back to 1. A count set
            // through the dialog is therefore lost when the box is toggled.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {

                    if ( LookUpSearchResultsFragment.mCheckedStateMap != null) {
                        LookupSearchResult lookupSelected = null;
                        if (LookUpSearchResultsFragment.mCheckedStateMap.get(position) != null) {
                            lookupSelected = LookUpSearchResultsFragment.mCheckedStateMap.get(position);
                        } else {
                            lookupSelected = new LookupSearchResult();
                        }
                        lookupSelected.isSelected = isChecked;
                        lookupSelected.position = position;
                        lookupSelected.count = 1;
                        LookUpSearchResultsFragment.mCheckedStateMap.put(position, lookupSelected);
                    }


                    // While checked, the row stops being clickable, so tapping the row cannot
                    // uncheck it. Only the checkbox can, and unchecking makes the row clickable
                    // again.
                    if(isChecked){
                        textCount.setVisibility(View.VISIBLE);
                        txtEdit.setVisibility(View.VISIBLE);
                        mainlayout.setClickable(false);
                    }else{
                        mainlayout.setClickable(true);
                        textCount.setVisibility(View.GONE);
                        txtEdit.setVisibility(View.GONE);
                    }
                }
            });

            //Edit Textfield Edit event
            txtEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The font is loaded from the app assets on every tap and is used for the
                    // dialog's icon glyphs.
                    Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
                    showCountDailog(activity, typeFace, new LookUpItemCountListener() {
                        @Override
                        public void onCountSetCompleted(int count, String condition) {
                            textCount.setText(String.valueOf(count));

                            if ( LookUpSearchResultsFragment.mCheckedStateMap != null) {
                                LookupSearchResult lookupSelected = null;
                                if (LookUpSearchResultsFragment.mCheckedStateMap.get(position) != null) {
                                    lookupSelected = LookUpSearchResultsFragment.mCheckedStateMap.get(position);
                                } else {
                                    lookupSelected = new LookupSearchResult();
                                }

                                if(condition != null && isLookupConditionEnabled){
                                    lookupSelected.condition = condition;
                                }
                                lookupSelected.count = count;

                                LookUpSearchResultsFragment.mCheckedStateMap.put(position, lookupSelected);
                            }
                        }
                    });
                }


            });

            //View event for checkbox
            mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });
            // Sets the row's starting clickability to match the restored checkbox state, the same
            // rule the change listener applies.
            mainlayout.setClickable(!checkBox.isChecked());

        }
    }

    //set the checkbox with counter and condition
    private void handleCheckBox(View view,final int position,
                                LinearLayout mainlayout, final TextView textCount,
                                final TextView txtEdit,
                                final TextView conditionLabel, final TextView conditionValue){
        // Binds a checkbox with optional count, edit and condition views, each guarded by a null
        // check and its flag. A restored checked row disables its main layout and shows the stored
        // count, the "Condition" label, the stored condition and the edit control.
        if (view instanceof CheckBox) {
            final CheckBox checkBox = (CheckBox) view;
            //check is selected
            if(LookUpSearchResultsFragment.mCheckedStateMap.get(position)!=null){
                checkBox.setChecked(LookUpSearchResultsFragment.mCheckedStateMap.get(position).isSelected);

                if(checkBox.isChecked()){
                    //get previous values of views
                    mainlayout.setEnabled(false);
                    if(textCount != null && isLookupCountEnabled){
                        textCount.setVisibility(View.VISIBLE);
                        textCount.setText(String.valueOf(LookUpSearchResultsFragment.mCheckedStateMap.get(position).count));
                    }

                    if(conditionLabel != null && conditionValue != null  && isLookupConditionEnabled){
                        conditionLabel.setVisibility(View.VISIBLE);
                        conditionLabel.setText("Condition");
                        conditionValue.setVisibility(View.VISIBLE);
                        // The stored condition goes through String.valueOf before it is shown.
                        conditionValue.setText(String.valueOf(LookUpSearchResultsFragment.mCheckedStateMap.get(position).condition));

                    }
                    if(txtEdit != null){
                        txtEdit.setVisibility(View.VISIBLE);
                    }

                }

            }


            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {

                    // An existing entry keeps its count and condition, and those values are shown
                    // again. A new entry starts with count 1 and condition "Good". Unlike the
                    // count-only handler, toggling never resets a count the user has set.
                    if ( LookUpSearchResultsFragment.mCheckedStateMap != null) {
                        LookupSearchResult lookupSelected = null;
                        if (LookUpSearchResultsFragment.mCheckedStateMap.get(position) != null) {
                            lookupSelected = LookUpSearchResultsFragment.mCheckedStateMap.get(position);

                            if(conditionLabel != null && conditionValue != null && isLookupConditionEnabled){
                                conditionLabel.setText("Condition");
                                conditionValue.setText(String.valueOf(LookUpSearchResultsFragment.mCheckedStateMap.get(position).condition));

                            }
                            if(textCount != null   && isLookupCountEnabled){
                                //set textBox with its original value
                                textCount.setText(String.valueOf(LookUpSearchResultsFragment.mCheckedStateMap.get(position).count));

                            }

                        } else {
                            lookupSelected = new LookupSearchResult();
                            //set the Default value
                            lookupSelected.count = 1;
                            lookupSelected.condition = "Good";
                        }
                        lookupSelected.isSelected = isChecked;
                        lookupSelected.position = position;

                        LookUpSearchResultsFragment.mCheckedStateMap.put(position, lookupSelected);
                    }


                    // Checking shows whichever count, condition and edit views are present and
                    // enabled, and makes the row unclickable.
                    if(isChecked){
                        if(textCount != null  && isLookupCountEnabled){
                            textCount.setVisibility(View.VISIBLE);
                        }
                        if(isLookupConditionEnabled &&  conditionLabel != null && conditionValue != null){
                            conditionLabel.setVisibility(View.VISIBLE);
                            conditionValue.setVisibility(View.VISIBLE);
                        }

                        if(txtEdit != null){
                            txtEdit.setVisibility(View.VISIBLE);
                        }
                        mainlayout.setClickable(false);
                    }else{
                        // Unchecking also re-enables the main layout, undoing the disable applied
                        // when a checked row is restored.
                        mainlayout.setClickable(true);
                        mainlayout.setEnabled(true);
                        if(textCount != null ){
                            textCount.setVisibility(View.GONE);
                        }
                        if(isLookupConditionEnabled && conditionLabel != null && conditionValue != null){
                            conditionLabel.setVisibility(View.GONE);
                            conditionValue.setVisibility(View.GONE);
                        }
                        if(txtEdit != null){
                            txtEdit.setVisibility(View.GONE);
                        }
                    }
                }
            });

            //Edit Textfield Edit event
            if(txtEdit != null){
                txtEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
                        showCountDailog(activity, typeFace, new LookUpItemCountListener() {
                            @Override
                            public void onCountSetCompleted(int count, String condition) {
                                if(textCount != null){
                                    textCount.setText(String.valueOf(count));
                                }
                                if ( LookUpSearchResultsFragment.mCheckedStateMap != null) {
                                    LookupSearchResult lookupSelected = null;
                                    if (LookUpSearchResultsFragment.mCheckedStateMap.get(position) != null) {
                                        lookupSelected = LookUpSearchResultsFragment.mCheckedStateMap.get(position);
                                    } else {
                                        lookupSelected = new LookupSearchResult();
                                    }

                                    // A returned condition updates both the stored entry and its
                                    // visible value, but only when conditions are enabled.
                                    if(condition != null && isLookupConditionEnabled){
                                        lookupSelected.condition = condition;
                                        if(conditionValue!=null){
                                            conditionValue.setText(condition);
                                        }
                                    }
                                    lookupSelected.count = count;
                                    LookUpSearchResultsFragment.mCheckedStateMap.put(position, lookupSelected);
                                }
                            }
                        });
                    }


                });
            }

            //View event for checkbox
            mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });

        }
    }


    //Quantity DialogBox
    public void showCountDailog(Activity context, Typeface typeFace, final LookUpItemCountListener lookUpItemCountListener) {
        // Builds the count and condition dialog. The count section shows only when
        // isLookupCountEnabled is set, and the condition section only when
        // isLookupConditionEnabled is set. The listener is called only from OK with a positive
        // count. Cancel and OK both dismiss through the alert field.
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();

        View view = inflater.inflate(R.layout.lookup_count_alert_layout, null);
        TextView txtdelete = (TextView) view.findViewById(R.id.txtdelete);

        //spinner value
        TextView txt_count_label = (TextView) view.findViewById(R.id.txt_count_label);
        TextView txt_condition_label = (TextView) view.findViewById(R.id.txt_condition_label);
        TextView txt_conditionSpinnerIcon = (TextView) view.findViewById(R.id.txt_conditionSpinnerIcon);
        LinearLayout countLayout = (LinearLayout) view.findViewById(R.id.countLayout);
        LinearLayout conditionSpinnerLayout = (LinearLayout) view.findViewById(R.id.conditionSpinnerLayout);
        txt_conditionSpinnerIcon.setTypeface(typeFace);

        final EditText editadd = (EditText) view.findViewById(R.id.editadd);
        // The number class without the signed flag offers no minus key, and the watcher below also
        // clears zero or negative values.
        editadd.setInputType(InputType.TYPE_CLASS_NUMBER);
        final Spinner conditionSpinner = (Spinner) view.findViewById(R.id.conditionSpinner);

        final TextView txtadd = (TextView) view.findViewById(R.id.txtadd);
        TextView txtCancelbtn = (TextView) view.findViewById(R.id.txtCancelbtn);
        TextView txtaddCount = (TextView) view.findViewById(R.id.txtaddbtn);
        txtdelete.setTypeface(typeFace);
        txtadd.setTypeface(typeFace);


        //Set Value to Views
        if(isLookupCountEnabled){
            if(countName != null){
                txt_count_label.setText(countName);
            }
            countLayout.setVisibility(View.VISIBLE);
        }else{
            countLayout.setVisibility(View.GONE);
        }

        if(isLookupConditionEnabled){
            //set Condition label and spinner
            if(conditionName != null){
                txt_condition_label.setText(conditionName);
            }
            txt_condition_label.setVisibility(View.VISIBLE);
            conditionSpinnerLayout.setVisibility(View.VISIBLE);
        }else{
            txt_condition_label.setVisibility(View.GONE);
            conditionSpinnerLayout.setVisibility(View.GONE);
        }


        // Filled once when the dialog opens. The OK handler reads the chosen entry from this list
        // by spinner position, so the list must stay in the same order as the adapter.
        final ArrayList<CatalogEntryCaches> conditionCatalog = new ArrayList<>();
        try {
            // Only the first catalog returned for catalogName is used. If the lookup throws, the
            // error is printed, the spinner gets no adapter and OK reports a null condition.
            List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(activity, catalogName);
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                conditionCatalog.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }

            CatalogAdapter catalogAdapter = new CatalogAdapter(activity, conditionCatalog, false, Typeface.NORMAL);
            conditionSpinner.setAdapter(catalogAdapter);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        //spinner Icon Click
        txt_conditionSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conditionSpinner.performClick();
            }
        });

        //condition spinner item selected
        conditionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int selectedIndex, long l) {

            }
            @Override public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        /**
         * Do not allow zero or negative values
         */
        editadd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change is parsed and a value of 0 or less empties the field (for example
                // typing "0" leaves ""). The setText call fires this watcher again with empty
                // text, which the isEmpty check skips. Text that fails to parse, such as a number
                // past int range, is left as typed and the error is printed.
                if(!s.toString().isEmpty() && s.toString() !=null ){
                    try{
                        int val = Integer.parseInt(s.toString());
                        if(val <= 0){
                            editadd.setText("");
                        }
                    }catch (Exception exp){
                        exp.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Cancel Button
        txtCancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whichever dialog the alert field refers to at the time of the tap.
                alert.dismiss();
            }
        });

        //Plus Button
        txtadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus: empty text counts as 0 and becomes 1, and "4" becomes "5". Text that
                // cannot be parsed leaves the field untouched. At 2147483647, qty++ wraps to
                // -2147483648, and the watcher then clears the field.
                int qty = 0;

                if (editadd.getText().toString() != null && !editadd.getText().toString().isEmpty()) {
                    try {
                        qty = Integer.parseInt(editadd.getText().toString());
                    } catch (NumberFormatException exp) {
                        return;
                    }

                } else {
                    qty = Integer.parseInt("0");
                }

                if (qty >= 0) {
                    qty++;
                    editadd.setText("" + qty);


                }
            }

        });

        //minus Button
        txtdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus lowers the value only while it is above 1, so it never goes below 1. Empty
                // or unparsable text is left as it is.
                int qty = 0;
                if (editadd.getText().toString() != null && !editadd.getText().toString().isEmpty()) {
                    try {
                        qty = Integer.parseInt(editadd.getText().toString());
                    } catch (NumberFormatException exp) {
                        return;
                    }
                } else {
                    qty = Integer.parseInt("0");
                }
                if (editadd.getText() != null && !editadd.getText().toString().isEmpty() && qty > 1) {
                    qty--;
                    editadd.setText("" + qty);

                }

            }

        });
        //Count Button
        txtaddCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // OK acts only on a positive number. Empty, unparsable or non-positive text does
                // nothing and the dialog stays open.
                if(!editadd.getText().toString().isEmpty() && editadd.getText().toString() != null){
                    int val;
                    try {
                        val = Integer.parseInt(editadd.getText().toString());
                    } catch (NumberFormatException exp) {
                        return;
                    }
                    if(val > 0){
                        // The condition is read from the spinner's current position at OK time. A
                        // position outside the catalog list, a null entry or a null entry name all
                        // send null as the condition.
                        int selectedIndex = conditionSpinner.getSelectedItemPosition();
                        if(selectedIndex >= 0 && selectedIndex < conditionCatalog.size()
                                && conditionCatalog.get(selectedIndex)!=null && conditionCatalog.get(selectedIndex).getEntryName() !=null){
                            lookUpItemCountListener.onCountSetCompleted(val, conditionCatalog.get(selectedIndex).getEntryName());

                        }else{
                            lookUpItemCountListener.onCountSetCompleted(val,null);
                        }
                        // The dialog closes only after the listener has received a valid count.
                        alert.dismiss();
                    }
                }

            }

        });
        builder1.setView(view);
        // The new dialog replaces the alert field, so the Cancel and OK handlers act on whatever
        // dialog is stored there when they run.
        alert = builder1.create();
        alert.show();
    }

}
