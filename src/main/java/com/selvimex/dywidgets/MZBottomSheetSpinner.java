/*
 * Shows a labelled row that opens a bottom-sheet list of catalog entries and acts on the one the
 * user picks. The constructor reads the field's attributes and works out the two bracket indexes
 * of the map key. getView builds the row and the dialog, wires the click handlers and starts
 * loading the catalog. The load's completion callback fills catalogList and the adapter. The
 * item-click handler then reads that list, so a tap only works once loading has finished. A pick
 * either triggers an import in the edit activity or writes the code into the activity's domain
 * JSON and fires the configured button action.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

import org.json.JSONObject;

public class MZBottomSheetSpinner extends MZDynamicView {

    Activity mzContext ;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;
    TextView lableText_bottom_sheet_spinner, cartIconTxt, closeIconTxt;
    LinearLayout importFromParentLayout;
    ArrayList<DropdownModel> catalogList = null;
    MZBottomSheetAdapter adapter;
    ListView bottomSheetOptListView;
    CatalogDefn curCatDefn;
    Dialog bottomSheetDialog;
    /**
     * Declared but not read or written anywhere in this class.
     */
    private boolean isDirty = false;
    View inflatedView = null, bottomSheetDialogView = null;
    ProgressBar import_progressbar;
    MZDomainUtils domUtils;
    boolean isServiceRequestImport;
    String index,repeatedIndex;


    public MZBottomSheetSpinner(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils) {
        this.mzContext = context;
        this.fieldObj = fieldObj;
        this.mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        this.attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        // The flag stays false unless the attribute is present and equals "Y" in any case. It
        // decides both the header icon and which branch the item click takes.
        if(MZDomainUtils.getValueFrmAttrs("isServiceRequestImport", attrArr) != null)
            isServiceRequestImport = MZDomainUtils.getValueFrmAttrs("isServiceRequestImport", attrArr).equalsIgnoreCase("Y") ? true : false;
        //Find the Index from map modal
        index = getIndex();
        // Both indexes must be set before getView, because loadCatalogList copies them into the
        // request bundle.
        repeatedIndex = getRepeatedIndex();
    }
    
    /**
     * Takes the text inside the last bracket pair of mapModalKey. For "lines[2].parts[5]" this
     * gives "5". With one pair it matches getIndex, and with no brackets or no key it falls back
     * to "0".
     */
    private String getRepeatedIndex(){
        String retRepeatedIndex = "0";
        String mapModelKeyStr = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        if(mapModelKeyStr!=null) {
            int startArrIndex = mapModelKeyStr.lastIndexOf('[');
            int endArrIndex = mapModelKeyStr.lastIndexOf(']');
            if(startArrIndex != -1 && endArrIndex != -1){
                Log.e("MZBSSpinner", "RepeatedIndex is : "+mapModelKeyStr.substring(startArrIndex+1,endArrIndex));
                // The value is kept as a string and is not checked to be numeric. "a[x]" yields
                // "x".
                retRepeatedIndex = mapModelKeyStr.substring(startArrIndex+1,endArrIndex);
            }
        }
        return retRepeatedIndex;
    }

    /**
     * Same as getRepeatedIndex but uses the first bracket pair: "lines[2].parts[5]" gives "2".
     */
    private String getIndex(){
        String retIndex = "0";
        String mapModelKeyStr = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        if(mapModelKeyStr!=null) {
            int startArrIndex = mapModelKeyStr.indexOf('[');
            int endArrIndex = mapModelKeyStr.indexOf(']');
            if(startArrIndex != -1 && endArrIndex != -1){
                Log.e("MZBSSpinner", "Index is : "+mapModelKeyStr.substring(startArrIndex+1,endArrIndex));
                retIndex = mapModelKeyStr.substring(startArrIndex+1,endArrIndex);
            }
        }
        return retIndex;
    }


    @Override
    public View getView(int idNum) throws UIException {
        // Each call inflates a fresh row and a fresh dialog and replaces the previous references,
        // so only the latest view is wired to this instance's fields.
        inflatedView = mzInfalter.inflate(R.layout.mzbottom_sheet_view_layout, null);
        lableText_bottom_sheet_spinner = (TextView) inflatedView.findViewById(R.id.lableText_bottom_sheet_spinner);
        cartIconTxt = (TextView) inflatedView.findViewById(R.id.cartIconTxt);
        if(isServiceRequestImport)
            cartIconTxt.setText(mzContext.getResources().getString(R.string.ICON_IMPORT));
        cartIconTxt.setTypeface(typeface);

        importFromParentLayout = (LinearLayout) inflatedView.findViewById(R.id.importFromParentLayout);
        import_progressbar = (ProgressBar) inflatedView.findViewById(R.id.import_progressbar);
        //Build the bottom sheet
        bottomSheetDialog = new BottomSheetDialog(mzContext);
        bottomSheetDialogView = mzInfalter.inflate(R.layout.mzbottomsheet_list_layout, null);
        bottomSheetDialog.setContentView(bottomSheetDialogView);

        // The behavior is taken from the content view's parent, which exists only after
        // setContentView above. Peek height is set on show so the whole list is visible without
        // dragging.
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) bottomSheetDialogView.getParent());

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                mBehavior.setPeekHeight(bottomSheetDialogView.getHeight());
            }
        });

        bottomSheetOptListView = (ListView) bottomSheetDialogView.findViewById(R.id.bottomSheetOptListView);
        // Looked up through the dialog rather than the inflated view, which works because the
        // content view is already attached.
        closeIconTxt = (TextView) bottomSheetDialog.findViewById(R.id.closeIconTxt);
        closeIconTxt.setTypeface(typeface);
        closeIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
                    bottomSheetDialog.dismiss();
            }
        });

        importFromParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet opens only when the host is an MZBaseDyActivity whose MODE is 4 or 5.
                // In any other activity the row ignores taps.
                if ((mzContext instanceof MZBaseDyActivity) && (((MZBaseDyActivity)mzContext).MODE == 4 || ((MZBaseDyActivity)mzContext).MODE == 5)) {
                    // Toggle the sheet only while no loading is in progress
                    if (import_progressbar != null && import_progressbar.getVisibility() != View.VISIBLE) {
                        if (bottomSheetDialog != null && !bottomSheetDialog.isShowing()) {
                            // Back press does not cancel the sheet, but a touch outside it does.
                            // The close icon also dismisses it.
                            bottomSheetDialog.setCancelable(false);
                            bottomSheetDialog.setCanceledOnTouchOutside(true);
                            bottomSheetDialog.show();
                        } else if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                            bottomSheetDialog.dismiss();
                        }
                    }
                }
            }
        });


        bottomSheetOptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes catalogList, which is the same list the adapter shows, so
                // rows and codes stay aligned.
                if(isServiceRequestImport){
                    bottomSheetDialog.dismiss();
                    // The chosen code travels to importFrom as a view tag. If the host is not
                    // MZActivity_Edit_SO, the sheet just closes.
                    view.setTag(R.id.text1, catalogList.get(position).getCode());
                    if(mzContext instanceof MZActivity_Edit_SO)
                        ((MZActivity_Edit_SO)mzContext).importFrom(view);


                } else {
                    // Writes the chosen code at mapModalKey into a copy of the activity's domain
                    // JSON, guided by its template, and stores the result back as a string. Any
                    // exception is logged and the button action below still runs with the old
                    // domain state.
                    try {
                        // Step 1: Put the data into JSON
                        ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
                                catalogList.get(position).getCode(),
                                new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();

                        // Keeps the shared domain utilities in step with the activity's string, so
                        // the getValue call below resolves against the updated data.
                        domUtils.domainObject = ((MZBaseDyActivity)mzContext).domObjJSonString;
                    } catch (Exception e) {
                        Log.e("MZBSSPINNER", String.valueOf(e.getMessage()), e);
                    }

                    bottomSheetDialog.dismiss();
                    //call a performButtonClick()
                    String actionModalKey = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("actionModalKey", fieldObj.getAttrs()));
                    String importToModalKey = MZDomainUtils.getValueFrmAttrs("importToModalKey", fieldObj.getAttrs());
                    view.setTag(R.id.mzbtn, actionModalKey);
                    view.setTag(R.id.mzbtn_parent_layout, importToModalKey);
                    // The views passed to performButtonClick carry the same tags as MZButton sets,
                    // so the activity treats a pick like a button press.
                    view.setTag(fieldObj);
                    if (mzContext instanceof MZActivity)
                        ((MZActivity) mzContext).performButtonClick(view);
                    else if (mzContext instanceof MZActivity_Edit_SO)
                        ((MZActivity_Edit_SO) mzContext).performButtonClick(view);
                }

            }
        });

        //Load the CatDef and CatItem List
        if (MZDomainUtils.getValueFrmAttrs("dropDownName", attrArr) != null)
            loadCatalogList(MZDomainUtils.getValueFrmAttrs("dropDownName", attrArr));
        else
            loadCatalogList(null);

        // The label uses the localized string for the code, falling back to the first display
        // value. Without a code it shows the display value. Without display values it shows the
        // localized code, falling back to the code itself. With neither, the label is left
        // unchanged.
        if (this.fieldObj.getLabel().getIntl() != null && this.fieldObj.getLabel().getCode() != null) {
            lableText_bottom_sheet_spinner.setText(LocalizationHelper.getInstance().getLocaleString(this.fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(this.fieldObj.getLabel().getIntl(),0)));
        } else if (this.fieldObj.getLabel().getIntl() != null) {
            if (this.fieldObj.getLabel().getCode() == null) {
                lableText_bottom_sheet_spinner.setText(MZDomainUtils.getDispValue(this.fieldObj.getLabel().getIntl(),0));
            }
        } else if (this.fieldObj.getLabel().getCode() != null) {
            lableText_bottom_sheet_spinner.setText(LocalizationHelper.getInstance().getLocaleString(this.fieldObj.getLabel().getCode(), this.fieldObj.getLabel().getCode()));
        }

        return inflatedView;
    }


    /**
     * The request runs asynchronously. The callbacks update views created in getView, so this must
     * only be called after those views exist.
     */
    private void loadCatalogList(String catName) throws UIException {
        GetAsyncTaskListener getAsyncTaskListener = new GetAsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // While the progress bar is visible, the row's click handler will not open the
                // sheet.
                import_progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskInProgress(int recCount) {

            }

            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> catalogList, CatalogDefn curCatDefn) {
                MZBottomSheetSpinner.this.curCatDefn = curCatDefn;
                MZBottomSheetSpinner.this.catalogList = catalogList;
                // A null result becomes an empty list, so the adapter and the item-click handler
                // never see null.
                if(MZBottomSheetSpinner.this.catalogList == null)
                    MZBottomSheetSpinner.this.catalogList = new ArrayList<DropdownModel>();
                // Instantiate the List
                MZBottomSheetSpinner.this.adapter = new MZBottomSheetAdapter(mzContext, R.layout.mzbottomsheet_item_view, MZBottomSheetSpinner.this.catalogList);
                bottomSheetOptListView.setAdapter(MZBottomSheetSpinner.this.adapter);
                import_progressbar.setVisibility(View.GONE);

                //Define the On show Listener
                final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) bottomSheetDialogView.getParent());

                // Replaces the listener installed in getView with an equivalent one built from
                // this callback's own behavior lookup.
                bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        mBehavior.setPeekHeight(bottomSheetDialogView.getHeight());
                    }
                });

                //Log the catalog action if it exists
                if (curCatDefn != null && curCatDefn.getAction() != null) {
                    Log.e("MZBSVIEW", "catalog name : " + catName);
                    Log.e("MZBSVIEW", "catalog action : " + new Gson().toJson(curCatDefn.getAction()));
                }
            }
        };
        //Load the CatalogDefn
        MZDropdownController.getInstance().loadCatalogDefnFromJSON(mzContext);

        //Loading is done based on CatalogName
        Bundle bundle = new Bundle();
        bundle.putString("INDEX", index);
        bundle.putString("REPEATEDINDEX", repeatedIndex);
        // CATALOG_NAME is added only for a non-blank name. A null, empty or all-space name sends
        // just the two indexes.
        if (catName != null && catName.trim().length() > 0) {
            bundle.putString("CATALOG_NAME", catName);
        }
            MZDropdownController.getInstance().getCatalogItemList(bundle, mzContext, getAsyncTaskListener);
    }


    /**
     * Inner class so rows can use the spinner's typeface, field metadata and activity for the icon
     * strings.
     */
    public class MZBottomSheetAdapter extends BaseAdapter {

        Context context;
        int textViewResourceId;
        ArrayList<DropdownModel> objectList;
        private LayoutInflater inflater;
        TextView textView, item_icon;

        public MZBottomSheetAdapter(Context context, int textViewResourceId, ArrayList<DropdownModel> objectList) {
            this.context = context;
            this.objectList = objectList;
            this.textViewResourceId = textViewResourceId;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return objectList != null ? objectList.size() : 0;
        }

        public Object getItem(int position) {
            return objectList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their old state, so the icon is hidden every time and shown again
         * only for matching names.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(textViewResourceId, null);
            }
            textView = (TextView) convertView.findViewById(R.id.text1);
            textView.setText(objectList.get(position).getName());

            item_icon = (TextView) convertView.findViewById(R.id.item_icon);
            item_icon.setTypeface(typeface);
            item_icon.setVisibility(View.GONE);

            if(objectList.get(position).getName() != null)
                loadItemIcon(item_icon, objectList.get(position).getName().trim());

            // Every row is tagged with the same field metadata, not its own catalog entry.
            convertView.setTag(fieldObj);
            return convertView;
        }

        /**
         * Matching ignores case and uses the trimmed item name, despite the parameter's name.
         * Names other than the two handled leave the icon hidden.
         */
        private void loadItemIcon(TextView item_icon, String catalogItemCode) {
            if(catalogItemCode.equalsIgnoreCase("ShoppingCart")) {
                item_icon.setText(mzContext.getString(R.string.CART_ICON));
                item_icon.setVisibility(View.VISIBLE);
            } else if(catalogItemCode.equalsIgnoreCase("PartsCatalog")) {
                item_icon.setText(mzContext.getString(R.string.icon_parts_catalog));
                item_icon.setVisibility(View.VISIBLE);
            }
        }
    }
}
