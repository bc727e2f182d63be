/*
 * Shows the parts catalog start screen, where a product serial number is typed, scanned or picked
 * from the user's products and then sent to the parts result screen as a global search.
 * onCreateView wires the views, the icon font and the tap handlers. onActivityResult copies a
 * returned serial or barcode into the input field. onResume reloads the recent items for the
 * "PARTSCATALOG" block from offline storage, parses each stored JSON into a HomeList row and
 * recolors the filter icon. Tapping a recent row opens it by entity id, and a long-press delete
 * removes the stored entry and rebuilds the list; row positions index into offlineDataModels,
 * which the row click, the delete dialog and onResume all share.
 */
package com.selvimex.partscatalog.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.activity.PartsCatalogMyProductsActivity;
import com.selvimex.partscatalog.adapter.PartsCatalogRecentsAdapter;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;

import java.util.ArrayList;
import java.util.List;

public class PartsCatalogGetStartFragment extends Fragment {
    TextView txt_my_product, txt_my_product_icon, txt_parts_catalog_img, txt_getstarted_msg, txt_help_img, txt_heading;
    TextView txt_scanner_icon, txt_scanner, txt_product_filter_icon, txt_filter, product_sl_et_close_btn;
    TextView globalSearchIcon;
    EditText edt_product_sl_number;
    Button btn_get_started;
    Typeface typeFace;
    /**
     * Caps the recents list that is read again after a delete; onResume reads it with no cap.
     */
    public final int MAX_NO_OF_RESULTS = 10;

    /**
     * Recents in the order storage returned them; homeLists is built from this list in the same
     * order, so adapter row n is entry n here.
     */
    List<OfflineDataModel> offlineDataModels;

    private PartsCatalogRecentsAdapter recentsAdapter;
    private ListView recents_listview;

    /**
     * Rows shown by the recents adapter, one parsed HomeList per stored entry.
     */
    List<HomeList> homeLists;
    /**
     * Filter state read from GlobalFilterDetails on each resume to pick the filter icon color.
     */
    GlobalFilterModel globalFilterModelObj;

    public PartsCatalogGetStartFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parts_catalog_get_start, container, false);

        // initViews must run before anything below, since every view field stays null until it
        // assigns them.
        initViews(view);
        // Loads the icon font from the host activity's assets; the icon text views draw glyphs
        // from it instead of images.
        typeFace = Typeface.createFromAsset(PartsCatalogSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        txt_parts_catalog_img.setTypeface(typeFace);
        txt_help_img.setTypeface(typeFace);
        txt_my_product_icon.setTypeface(typeFace);
        txt_scanner_icon.setTypeface(typeFace);
        txt_product_filter_icon.setTypeface(typeFace);
        product_sl_et_close_btn.setTypeface(typeFace);

        displayLocalLabels();

        // Without this, onCreateOptionsMenu is never called and the search icon is never added.
        setHasOptionsMenu(true);

        txt_my_product_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogMyProductsActivity.class);
                // Request code 9009 is matched in onActivityResult, which reads the "Serial"
                // extra.
                startActivityForResult(intent, 9009);
            }
        });

        txt_scanner_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                // Request code 1006 is matched in onActivityResult, which reads the
                // "barcodeString" extra.
                startActivityForResult(intent, 1006);
            }
        });

        btn_get_started.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null Editable is rejected; an empty field is sent as an empty
                // search_text.
                if (edt_product_sl_number.getText() != null) {
                    Intent intent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogGlobalResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    mBundle.putString("search_text", edt_product_sl_number.getText().toString());
                    // isFrom "GetStarted" marks this launch as a typed search, unlike the
                    // "Recents" launch that sends a partId.
                    mBundle.putString("isFrom", "GetStarted");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });

        txt_product_filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code; the filter it sets is picked up from
                // GlobalFilterDetails when onResume runs again.
                Intent intent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), GlobalFilterActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Looks up every view of the layout into the fields, then applies the branding button color
     * and ties the close icon to the serial input.
     */
    private void initViews(View v) {
        txt_heading = v.findViewById(R.id.txt_heading);
        txt_my_product_icon = v.findViewById(R.id.txt_my_product_icon);
        txt_my_product = v.findViewById(R.id.txt_my_product);

        txt_scanner_icon = v.findViewById(R.id.txt_scanner_icon);
        txt_scanner = v.findViewById(R.id.txt_scanner);

        txt_product_filter_icon = v.findViewById(R.id.txt_product_filter_icon);
        txt_filter = v.findViewById(R.id.txt_filter);
        product_sl_et_close_btn = v.findViewById(R.id.product_sl_et_close_btn);

        txt_parts_catalog_img = v.findViewById(R.id.txt_parts_catalog_img);
        txt_help_img = v.findViewById(R.id.txt_help_img);
        txt_getstarted_msg = v.findViewById(R.id.txt_getstarted_msg);

        edt_product_sl_number = v.findViewById(R.id.edt_product_sl_number);
        btn_get_started = v.findViewById(R.id.btn_get_started);
        recents_listview = v.findViewById(R.id.recents_listview);

        CXBranding.getInstance().setButtonColor(PartsCatalogSpecs.getInstance().getActivityInstance(), btn_get_started);

        // Links the close icon to the serial input so tapping it clears the text; the current
        // typeFace is passed along.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(edt_product_sl_number, product_sl_et_close_btn, typeFace);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.parts_catalog_menu, menu);
        // The global_search item uses a custom action view; its root is cast to LinearLayout to
        // reach the text_search_icon child.
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        globalSearchIcon = badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);

        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The feature flag decides between the app-wide search scoped to SB_PARTS_CATALOG
                // and this catalog's own result screen.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("selectedSmartBlock","SB_PARTS_CATALOG");
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    // The scope is also written to the static smartBlockToSearch field, besides
                    // the bundle extra.
                    GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_CATALOG";
                    startActivity(intent);
                } else {
                    // Fallback search opens with no search_text, so the result screen starts
                    // without a query.
                    Intent intent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogGlobalResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });

        // Gives the search icon the same branded color as the back arrow.
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);

    }

    /**
     * Each resource string is used as a key into LocalizationHelper; when the lookup returns null,
     * the text from the layout stays. Every lookup runs twice, once for the check and once for the
     * value.
     */
    private void displayLocalLabels() {

        if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().
                getResources().getString(R.string.LABEL_GET_STARTED))!=null)
            btn_get_started.setText(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().
                    getResources().getString(R.string.LABEL_GET_STARTED)));
        if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().
                getResources().getString(R.string.LABEL_PRODUCT_SERIAL_NUMB))!=null)
            edt_product_sl_number.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().
                    getResources().getString(R.string.LABEL_PRODUCT_SERIAL_NUMB)));
        if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().
                getResources().getString(R.string.Label_Myproducts))!=null)
            txt_my_product.setText(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().
                    getResources().getString(R.string.Label_Myproducts)));
        if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().
                getResources().getString(R.string.LABEL_SCAN_BARCODE))!=null)
            txt_scanner.setText(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().
                    getResources().getString(R.string.LABEL_SCAN_BARCODE)));
        if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().
                getResources().getString(R.string.PF_LABEL_PRODUCT_FILTER))!=null)
            txt_filter.setText(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().
                    getResources().getString(R.string.PF_LABEL_PRODUCT_FILTER)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply with a non-null "Serial" replaces the field text; any other reply
        // leaves what the user typed.
        if(requestCode==9009){
            if(resultCode==Activity.RESULT_OK) {
                if(data!=null){
                    if(data.getStringExtra("Serial")!=null)
                        edt_product_sl_number.setText(data.getStringExtra("Serial"));
                }
            }
        }
        // The two request codes differ, so at most one of these blocks acts on a given result.
        if(requestCode==1006){
            if(resultCode==Activity.RESULT_OK && data!=null){
                String barcodeString  = data.getStringExtra("barcodeString");
                if(barcodeString!=null){
                    edt_product_sl_number.setText(barcodeString);
                }
            }
        }
    }



    /**
     * The menu is only offered for the recents list, which onResume registers once it has rows.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.recents_listview) {
            // Single item with id 1; onContextItemSelected does not check the id because this is
            // the only item.
            menu.add(0, 1, 1, "Delete");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the long-pressed row, and it is used as an index into
        // offlineDataModels.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        confirmDelete(info.position);
        return true;
    }

    /**
     * Asks for confirmation, then deletes the stored recent at this position and rebuilds the
     * adapter rows from storage.
     */
    public void confirmDelete(final int position) {
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getActivity()).create();
        final String strYes = PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.YES);
        final String strCancel = PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.CANCEL);

        // Not cancelable, so only Yes or Cancel closes it and the delete choice is always
        // explicit.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.CONFIRM_DEL_MSG));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

                // A new local list is built rather than editing the field, so the adapter gets a
                // fresh set of rows.
                List<HomeList> homeLists = new ArrayList<>();
                OfflineDataModel recentObj = offlineDataModels.get(position);
                // Removes by entity id within the "PARTSCATALOG" block, not by position, so the
                // stored entry matches the row pressed.
                new OfflineDataHelper().removeSelRecent(getActivity(), recentObj.getEntityId(),"PARTSCATALOG");
                // Replaces the shared list, so later row clicks and deletes index into the
                // reloaded, capped list.
                offlineDataModels = new OfflineDataHelper().getRecentsForSB(getActivity(), "PARTSCATALOG", MAX_NO_OF_RESULTS);
                // When no adapter exists yet, nothing is rebuilt and no toast is shown, though the
                // stored entry is already removed.
                if (recentsAdapter != null && offlineDataModels != null) {
                    for (OfflineDataModel offlineDataModel : offlineDataModels) {
                        homeLists.add(new Gson().fromJson(offlineDataModel.getSelItemJSON().toString(), HomeList.class));
                    }
                    recentsAdapter.
                            updateRecentsList(homeLists);
                    Toast.makeText(getActivity(), "Deleted Successfully", Toast.LENGTH_LONG).show();
                }

            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }


    /**
     * Runs on every return to this screen, for example from the result, picker, scanner or filter
     * screens, so the recents and the filter color reflect what those screens changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Read with no result cap, unlike the reload after a delete.
        offlineDataModels = new OfflineDataHelper().getRecentsForSB(PartsCatalogSpecs.getInstance().getActivityInstance(), "PARTSCATALOG");

        // With no recents, the adapter of an earlier pass is removed with its rows, and no click
        // listener or context menu is set up, so no row can be tapped and delete cannot be reached.
        if(offlineDataModels!=null && offlineDataModels.size()>0){
            homeLists = new ArrayList<>();
            for(OfflineDataModel offlineDataModel : offlineDataModels){
                homeLists.add(new Gson().
                        fromJson(offlineDataModel.getSelItemJSON().
                                toString(), HomeList.class));
            }
            // A new adapter is made on every resume instead of updating the old one.
            recentsAdapter = new PartsCatalogRecentsAdapter(PartsCatalogSpecs.getInstance().getActivityInstance(), homeLists);
            recents_listview.setAdapter(recentsAdapter);

            recents_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogGlobalResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("isFrom", "Recents");
                    // The position indexes the current offlineDataModels, which matches the row
                    // order because homeLists was built from it.
                    mBundle.putString("partId", offlineDataModels.get(position).getEntityId());
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            });

            // Registering here means a long-press menu only exists while the list has rows.
            registerForContextMenu(recents_listview);

        }else{
            recents_listview.setAdapter(null);
        }

        // check whether a product filter is applied
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()){
            txt_product_filter_icon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
            // Branding is applied after the fixed selected color, so any color it sets takes
            // precedence.
            CXBranding.getInstance().setInfoIconTextColor(PartsCatalogSpecs.getInstance().getActivityInstance(), txt_product_filter_icon);
        }else{
            txt_product_filter_icon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
        }
    }
}
