/*
 * Shows a full-screen list of activity types as checkable rows and hands the chosen set back to
 * the calling screen. onCreate picks a catalog by the ACTIVITY_SAVE permission and keeps only the
 * entry codes that the login type and feature flags allow. It then builds a "select all" header
 * and a list adapter whose checked rows are seeded from the filter string held by
 * EntityActivityUtils. Applying joins selectedFilterSet into a comma-separated string, stores it
 * back in EntityActivityUtils and returns it as the ACTIVITY_TYPE result extra. The back arrow,
 * the blank area and the back key close the screen with slide animations and set no result.
 */
package com.selvimex.entityactivity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.entityactivity.adapter.EAFilterAdapter;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import models.UserSessionInfo;

/**
 * This is a class to represent list of available Activity Types
 * return to EA page with selected filter
 */
public class EntityActivityTypeFilter extends Activity {

    /**
     * Base for the view ids of the cards built by addActivityTypesView; each card gets this value
     * plus its list index, so the third entry gets 557.
     */
    public  static final int EA_TYPES_DYNAMIC_BUTTONS_ID=555;
    /**
     * Entries that passed the filters in onCreate, in catalog order; the adapter and the card
     * builder both index into this list by position.
     */
    ArrayList<CatalogEntryCaches> activityTypeCatalogEntryCaches=null;
    LinearLayout ll_activity_types_layout;
    LinearLayout ll_blankspace;
    TextView txt_back_arrow;
    /**
     * True only when the session's business entity type code equals "customer", ignoring case; it
     * narrows the allowed entry codes to comments and attachments.
     */
    boolean isCustomerLogin=false;
    Typeface typeface;
    /**
     * Public set of selected entry names; gobackWithSelectedFilter joins its entries, in the set's
     * iteration order, into the returned filter string.
     */
    public  HashSet<String> selectedFilterSet;
    ListView filterList_view;
    Button btn_filter_aply;
    EAFilterAdapter eaFilterAdapter;
    /**
     * Toggled by the header checkbox; the adapter is re-set after every change so the list
     * rebuilds its rows.
     */
    public boolean isSelectAllChecked=false;

    /**
     * Set in onCreate and cleared in onDestroy; confirmFilter and the header setup read resources
     * through it, so it must be non-null while they run.
     */
    private static EntityActivityTypeFilter instance = null;

    public static EntityActivityTypeFilter getInstance(){
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must run before setContentView, or the framework throws; the theme
        // is likewise set before inflation so the inflated views pick it up.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setAppTheme();
        setContentView(R.layout.activity_entity_type_filter);
        instance = this;
        filterList_view = (ListView) findViewById(R.id.filter_list);
        btn_filter_aply = (Button) findViewById(R.id.btn_filter_aply);
        ll_activity_types_layout = (LinearLayout) findViewById(R.id.ll_activity_types_layout);
        ll_blankspace = (LinearLayout) findViewById(R.id.linearlayout_blank);
        txt_back_arrow = (TextView) findViewById(R.id.txt_back_arrow);
        selectedFilterSet= new HashSet<>();
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
        txt_back_arrow.setTypeface(typeface);
        // The customer check needs a session, a business entity and a type code; if any of these
        // is null, the flag stays false.
        UserSessionInfo userSessionInfo= CommonUtilities.getInstance().getUserSessionInfo(this);
        if(userSessionInfo!=null && userSessionInfo.getBusinessEntity()!=null && userSessionInfo.getBusinessEntity().getTypeCode()!=null
                && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;
        }
        txt_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller,
                // so an existing filter is not touched.
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        activityTypeCatalogEntryCaches =new ArrayList<>();


        // Users without the ACTIVITY_SAVE permission get the "ActivityType" catalog; users with it
        // get "FeedActivityType". Only the first catalog item's entries are used.
        List<CatalogItem> activityTypeCatalogItems=null;
        // Check for Activity Save permission
        boolean doesSavePermissionExist = AccessControlManager.getInstance().isAccessAllowed(EntityActivityTypeFilter.this, "ACTIVITY_SAVE", null, null);
        if (!doesSavePermissionExist) {
            activityTypeCatalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ActivityType", EntityActivityTypeFilter.this);
        } else {
            activityTypeCatalogItems = CatalogUtils.getInstance().getCatalogsFromDB("FeedActivityType", EntityActivityTypeFilter.this);
        }

        if(activityTypeCatalogItems!=null && activityTypeCatalogItems.size()!=0)
        {
            List<CatalogEntryCaches> cacheItems = activityTypeCatalogItems.get(0).getCatalogEntryCaches();
            for (CatalogEntryCaches catalogEntryCaches : cacheItems) {
                // A logged-in user who is not a customer may see the full set of types, some of
                // which are gated by feature flags. Everyone else, including customers, gets only
                // comments and attachments. Codes that are not listed in either switch are
                // dropped.
                if (CommonUtilities.getInstance().isLogeedin(EntityActivityTypeFilter.this)&&!isCustomerLogin)
                {
                    switch (catalogEntryCaches.getEntryCode().toLowerCase())
                    {
                        case "all":
                            activityTypeCatalogEntryCaches.add(catalogEntryCaches);
                            break;
                        case "call":
                        case "calls": activityTypeCatalogEntryCaches.add(catalogEntryCaches);
                            break;
                        case "sms": activityTypeCatalogEntryCaches.add(catalogEntryCaches);
                            break;
                        case "email":
                        case "emails": activityTypeCatalogEntryCaches.add(catalogEntryCaches);
                            break;
                        case "attachment":
                        case "attachments":activityTypeCatalogEntryCaches.add(catalogEntryCaches);
                            break;
                        case "comment":
                        case "comments":activityTypeCatalogEntryCaches.add(catalogEntryCaches);
                            break;
                        case "video": {
                            // Shown only if HIDE_ACTVT_ON_VIDEO is not included
                            boolean shouldISkip = AccessControlManager.getInstance().isFeatureIncluded(EntityActivityTypeFilter.this, "HIDE_ACTVT_ON_VIDEO");
                            if(!shouldISkip) {
                                activityTypeCatalogEntryCaches.add(catalogEntryCaches);
                            }
                        }
                        break;
                        case "print": {
                            // Shown only if HIDE_ACTVT_PRINT is not included
                            boolean shouldISkip = AccessControlManager.getInstance().isFeatureIncluded(EntityActivityTypeFilter.this, "HIDE_ACTVT_PRINT");
                            if(!shouldISkip) {
                                activityTypeCatalogEntryCaches.add(catalogEntryCaches);
                            }
                        }
                        break;
                        // Assign needs two checks to pass: the HIDE_ACTVT_ASSIGN feature must be
                        // absent and Utils.isAClient must return false for the given client code.
                        case "assign": {
                            // Shown only if HIDE_ACTVT_ASSIGN is not included and the client is not HP
                            boolean shouldISkip = AccessControlManager.getInstance().isFeatureIncluded(EntityActivityTypeFilter.this, "HIDE_ACTVT_ASSIGN");
                            if(!shouldISkip ) {
                                if(!Utils.getInstance().isAClient("HP"))
                                activityTypeCatalogEntryCaches.add(catalogEntryCaches);
                            }
                        }
                        break;
                    }
                }
                else
                {

                    switch (catalogEntryCaches.getEntryCode().toLowerCase())
                    {

                        case "comment":
                        case "comments":activityTypeCatalogEntryCaches.add(catalogEntryCaches);
                            break;
                        case "attachment":
                        case "attachments":activityTypeCatalogEntryCaches.add(catalogEntryCaches);
                            break;
                    }


                }
            }

        }

        // A second pass runs after filtering. When this feature is included, any "Assign" entry is
        // removed, ignoring case, whatever the earlier switch decided.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT")) {
            if (activityTypeCatalogEntryCaches != null && activityTypeCatalogEntryCaches.size() > 0) {
                Iterator iterator = activityTypeCatalogEntryCaches.iterator();
                // Removing through the iterator, and not through the list, avoids a
                // ConcurrentModificationException while walking the list.
                while (iterator.hasNext()) {
                    CatalogEntryCaches catalogEntryCache = (CatalogEntryCaches) iterator.next();
                    if (catalogEntryCache != null) {
                        if (catalogEntryCache.getEntryCode().equalsIgnoreCase("Assign")) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        // Tapping the blank area around the panel closes it like the back arrow and returns no
        // result.
        ll_blankspace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

            }
        });
        btn_filter_aply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gobackWithSelectedFilter();

            }
        });

        CXBranding.getInstance().setButtonColor(EntityActivityTypeFilter.this, btn_filter_aply);
        // The header must be added before the first setAdapter call, because older platform
        // ListViews throw when addHeaderView follows setAdapter.
        prepareAdapterValesforListHeader();
        prepareAdapterValesforList();

    }

    /**
     * Builds the result by appending each selected name and a comma, then dropping the last comma.
     * For example, {"Call", "SMS"} becomes "Call,SMS," and then "Call,SMS"; the order follows
     * HashSet iteration.
     */
    private void gobackWithSelectedFilter() {

       String resultentFilter="";
        if(selectedFilterSet!=null && selectedFilterSet.size()>0) {
            Iterator iterator = selectedFilterSet.iterator();
            while (iterator.hasNext()) {
                resultentFilter = resultentFilter + iterator.next() + ",";
            }
        }
        // An empty selection skips the trimming, clears the shared filter to null and returns an
        // empty string as the extra. A result of two characters or fewer is treated the same way
        // for the shared filter, but it is returned untrimmed.
        if(resultentFilter!=null && !resultentFilter.isEmpty() && resultentFilter.length()>2)
        {
          resultentFilter =  resultentFilter.substring(0, resultentFilter.length() - 1);
            EntityActivityUtils.getInstance().setSelctedFilters(resultentFilter);
        }else{

            EntityActivityUtils.getInstance().setSelctedFilters(null);
        }
        // The caller receives the same string that was stored in EntityActivityUtils, under the
        // ACTIVITY_TYPE key, with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_TYPE", resultentFilter);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

    /**
     * Asks whether to apply the filter. It cannot be dismissed by tapping outside. Yes applies the
     * selection exactly as the apply button does, and No closes the screen without setting a
     * result.
     */
    private void confirmFilter(){

        final AlertDialog alertDialog = new AlertDialog.Builder(EntityActivityTypeFilter.getInstance()).create();
        
        // Each label is looked up through LocalizationHelper with the key string and a fallback
        // string from resources.
        String strYes=LocalizationHelper.getInstance().getLocaleString(getInstance().getResources().getString(R.string.Label_YES),getInstance().getResources().getString(R.string.yes));
        String strCancel=LocalizationHelper.getInstance().getLocaleString(getInstance().getResources().getString(R.string.Label_NO), getInstance().getResources().getString(R.string.no));

        alertDialog.setCancelable(false);
        alertDialog.setMessage(getInstance().getResources().getString(R.string.ea_filter_confirm_mesg));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                gobackWithSelectedFilter();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }

        });

        alertDialog.show();
    }

    /**
     * Inflates the filter_card row as a list header and reuses it as a "select all" row: its icon
     * is hidden and its name is set to the localized "all" label.
     */
    private void prepareAdapterValesforListHeader() {

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.filter_card, filterList_view, false);
        // Add Header
        filterList_view.addHeaderView(header);
        TextView selectAll_icon=(TextView)filterList_view.findViewById(R.id.respected_filter_icon);
        selectAll_icon.setVisibility(View.INVISIBLE);
        TextView selectAll = (TextView)filterList_view.findViewById(R.id.respected_filter_name);
        final CheckBox selectCheckBox = (CheckBox) filterList_view.findViewById(R.id.respected_filter_check);
        selectAll.setText(LocalizationHelper.getInstance().getLocaleString(getInstance().getResources().getString(R.string.ea_filter_all_field_value),getInstance().getResources().getString(R.string.ea_filter_all_field_value)));
        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches re-set the same adapter, so the rows are rebuilt after
                // isSelectAllChecked changes; only the flag differs between them.
                if(selectCheckBox.isChecked()){
                    isSelectAllChecked=true;
                    filterList_view.setAdapter( eaFilterAdapter);
                }
                else{
                    isSelectAllChecked=false;
                    filterList_view.setAdapter( eaFilterAdapter);
                }
            }
        });


    }

    /**
     * Maps each list position to its entry name when that name occurs in the saved filter string,
     * and to null otherwise. The adapter receives one map key for every position when a saved
     * filter exists, and an empty map when none exists.
     */
    private void prepareAdapterValesforList(){

        LinkedHashMap<Integer,String> checkedHashMap=  new LinkedHashMap<>();
        if(EntityActivityUtils.getInstance()!=null && EntityActivityUtils.getInstance().getSelctedFilters()!=null && ! EntityActivityUtils.getInstance().getSelctedFilters().isEmpty()) {
            if (activityTypeCatalogEntryCaches != null && activityTypeCatalogEntryCaches.size() > 0) {
                for (int pos = 0; pos < activityTypeCatalogEntryCaches.size(); pos++) {


                    // The test is String.contains on the comma-joined saved filter, so it is a
                    // substring match. For example, with a saved "Call,SMS" and entries [All,
                    // Call], the map becomes {0: null, 1: "Call"}.
                    if (activityTypeCatalogEntryCaches.get(pos) != null && activityTypeCatalogEntryCaches.get(pos).getEntryCode() != null && activityTypeCatalogEntryCaches.get(pos).getEntryName() != null && EntityActivityUtils.getInstance().getSelctedFilters().contains(activityTypeCatalogEntryCaches.get(pos).getEntryName())) {
                        checkedHashMap.put(pos, activityTypeCatalogEntryCaches.get(pos).getEntryName());
                    } else {
                        checkedHashMap.put(pos, null);
                    }
                }
            }
        }
        else{
            // With no saved filter, the map stays empty, so the adapter gets no pre-checked
            // positions.
            checkedHashMap=  new LinkedHashMap<>();
        }
        eaFilterAdapter = new EAFilterAdapter(this, activityTypeCatalogEntryCaches,checkedHashMap);
        filterList_view.setAdapter(eaFilterAdapter);

    }

    /**
     * Runs before setContentView in onCreate, so the transparent theme is in place when the layout
     * is inflated.
     */
    private void setAppTheme() {
        setTheme(R.style.BlueActionBarThemeTransparent);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this object, so a newer instance
        // created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    /**
     * Alternative layout that adds one tappable card per filtered entry to
     * ll_activity_types_layout. Tapping a card returns that single entry code as ACTIVITY_TYPE
     * with RESULT_OK and closes the screen.
     */
    private void addActivityTypesView() {

        if(activityTypeCatalogEntryCaches!=null && activityTypeCatalogEntryCaches.size()>0)
            for(int count=0;count<activityTypeCatalogEntryCaches.size();count++)
            {
                // The index is copied into a final local so the anonymous click listener can
                // capture it.
                final int item_position=count;
                CatalogEntryCaches catalogEntryCaches=activityTypeCatalogEntryCaches.get(count);
                int dynamic_info_id=count+EA_TYPES_DYNAMIC_BUTTONS_ID;
                LinearLayout linearLayoutCardViewParent =new LinearLayout(this);
                LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The same layout params object, with its 5-pixel margins, is shared by the outer
                // wrapper and the card.
                mainLayoutParams.setMargins(5, 5, 5, 5);
                linearLayoutCardViewParent.setLayoutParams(mainLayoutParams);

                //Set card layout
                CardView cardViewType =new CardView(this);
                cardViewType.setLayoutParams(mainLayoutParams);
                cardViewType.setCardElevation(3);
                cardViewType.setCardBackgroundColor(getResources().getColor(R.color.white));
                cardViewType.setRadius(5);
                cardViewType.setId(dynamic_info_id);

                cardViewType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("sam activity :"+activityTypeCatalogEntryCaches.get(item_position).getEntryCode());
                        // Returns only when the entry and its code are non-null; otherwise the tap
                        // does nothing and the screen stays open.
                        if(activityTypeCatalogEntryCaches.get(item_position)!=null && activityTypeCatalogEntryCaches.get(item_position).getEntryCode()!=null ) {
                            Intent intent = new Intent();
                            intent.putExtra("ACTIVITY_TYPE",activityTypeCatalogEntryCaches.get(item_position).getEntryCode() );
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                        }
                    }
                });
                LinearLayout linearLayout =new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams inrLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


                linearLayout.setPadding(15,15,15,15);
                linearLayout.setLayoutParams(inrLayoutParams);



                    TextView txtIcon=new TextView(this);
                LinearLayout.LayoutParams txtIconLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                txtIconLayoutParams.setMargins(15,0, 0, 0);
                    txtIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    txtIcon.setLayoutParams(txtIconLayoutParams);
                txtIcon.setTextColor(getResources().getColor(R.color.entity_activity_type_text_color));
                int sizeInDp = 16;
                int dp16toPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        sizeInDp, getResources().getDisplayMetrics());
                txtIcon.setTextSize(17);



                TextView txtType=new TextView(this);
                LinearLayout.LayoutParams txtTypeLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                txtTypeLayoutParams.setMargins(15, 0, 0, 0);
                txtTypeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                txtType.setLayoutParams(txtTypeLayoutParams);
                txtType.setTextColor(getResources().getColor(R.color.entity_activity_type_text_color));
                txtType.setTextSize(17);

                // A card is added only when the entry, its code and its name are all non-null.
                // Entries whose code matches no case below still get a card, but its icon and name
                // texts stay empty.
                if(catalogEntryCaches!=null && catalogEntryCaches.getEntryCode()!=null && catalogEntryCaches.getEntryName()!=null )
                {

                    String activityType = null;
                    String activityTypeIcon = null;

                    // The icon glyphs are strings drawn with the custom font loaded in onCreate;
                    // this switch matches "comment" but not "comments", and "call" but not
                    // "calls".
                    switch (catalogEntryCaches.getEntryCode().toLowerCase()) {
                        case "call":
                           activityType= catalogEntryCaches.getEntryName();
                            activityTypeIcon=getResources().getString(R.string.icon_phone);
                            break;
                        case "sms": activityType= catalogEntryCaches.getEntryName();
                            activityTypeIcon=getResources().getString(R.string.icon_text);
                            break;
                        case "email": activityType= catalogEntryCaches.getEntryName();
                            activityTypeIcon=getResources().getString(R.string.icon_email);
                            break;
                        case "print":activityType= catalogEntryCaches.getEntryName();
                            activityTypeIcon=getResources().getString(R.string.icon_print);
                            break;
                        case "assign":activityType= catalogEntryCaches.getEntryName();
                            activityTypeIcon=getResources().getString(R.string.icon_assign);
                            break;
                        case "attachment":
                        case "attachments":activityType= catalogEntryCaches.getEntryName();
                            activityTypeIcon=getResources().getString(R.string.icon_attachments);
                            break;
                        case "comment":activityType= catalogEntryCaches.getEntryName();
                            activityTypeIcon=getResources().getString(R.string.icon_comments);
                            break;

                    }
                    if (activityTypeIcon != null) {
                        txtIcon.setText(activityTypeIcon);
                        txtIcon.setTypeface(typeface);
                    }

                    if (activityType != null) {
                        txtType.setText(activityType);
                    }

                    // The views nest as the icon and name row inside the card, the card inside its
                    // wrapper, and the wrapper inside the activity-types container.
                    linearLayout.addView(txtIcon);
                    linearLayout.addView(txtType);

                    cardViewType.addView(linearLayout);
                    linearLayoutCardViewParent.addView(cardViewType);
                    ll_activity_types_layout.addView(linearLayoutCardViewParent);

                }

            }

    }
    @Override
    public void onBackPressed()
    {
        // The superclass finishes the activity with no result set, so the caller sees
        // RESULT_CANCELED; the slide-out animation is then applied to that finish.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

}
