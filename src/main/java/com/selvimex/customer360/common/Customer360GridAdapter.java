/*
 * Drives the Customer 360 panel grid, where each CustomerPanelGridItem becomes a tile with a
 * localized label, an add button gated by access control and a record count fetched in the
 * background. getView binds the tile and calls loadCount. loadCount gets the result attribute
 * names from the local lookup cache or, failing that, from a CountAttributes request, and stores
 * them in the shared resultAttr field. getSBOptionCount then builds a filtered search JSON and
 * posts it with CustomerPanelCountAsyncTaskPost. Count callbacks write into a ViewHolder only
 * while its boundPosition still matches their own, so a recycled tile is not overwritten by a late
 * answer. Customer360ViewActivity's singleton supplies the font and the business entity used in
 * the filters and in navigation.
 */
package com.selvimex.customer360.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlenex.CountAttributes;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.asynctask.CustomerPanelCountAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer360GridAdapter extends ArrayAdapter<CustomerPanelGridItem> {

    private int rowLayout;
    private ArrayList<CustomerPanelGridItem> gridItemList;
    private Activity activity;

    private Typeface typeface;
    /**
     * Result attribute names for the item that loadCount resolved most recently. One field serves
     * every tile: each write is made just before getSBOptionCount reads it for the same position.
     */
    ResultAttribute[] resultAttr;
    /**
     * Request JSON per grid position, built by getSBOptionCount and attached to each count
     * TextView as a tag.
     */
    Map<Integer, String> selectedPostdataMap;
    private final boolean isWeberClient;
    BusinessEntity businessEntityObj;

    /**
     * Value the first count filter matches against. The constructor sets it from the current
     * business entity's code.
     */
    String customerRef ;

    /**
     * Suffix added to an entity name to form the lookup-cache key, so an entity named "Order" is
     * cached under "Order_CustomerPanelCount".
     */
    public static final String CUSTOMER_PANEL_COUNT_ATTR = "_CustomerPanelCount";

    public Customer360GridAdapter( Activity activity,
                                ArrayList<CustomerPanelGridItem> gridItemList,
                                  String customerRef
    ) {
        super(activity, R.layout.customer360_grid_item, gridItemList);
        this.activity = activity;
        this.rowLayout = R.layout.customer360_grid_item;
        this.gridItemList = gridItemList;

        // Customer360ViewActivity.getInstance() must already hold a business entity here: the
        // font, businessEntityObj and customerRef all come from it, and a null entity would fail
        // at getCode.
        this.typeface = Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        dbHelper = new LookupDataBaseHelper(activity);
        businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
        this.customerRef = businessEntityObj.getCode();
        // Computed once per adapter. The add-button handler uses it to decide whether inspection
        // items download forms instead of navigating.
        isWeberClient = Utils.getInstance().isAClient("Weber");

    }
    private LookupDataBaseHelper dbHelper;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Child views are looked up once per inflated tile and kept in its tag, so a recycled
        // convertView reuses them without new findViewById calls.
        if(convertView == null) {
            convertView = activity.getLayoutInflater().inflate(this.rowLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.customer_info_grid_item_label);
            viewHolder.valueTxt =(TextView) convertView.findViewById(R.id.countText);
            viewHolder.addCircularButton = (TextView) convertView.findViewById(R.id.addCircularButton);
            viewHolder.countProgressBar = (ProgressBar) convertView.findViewById(R.id.cust_panel_item_progressbar);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A missing or blank localized label for the item's locale code falls back to the default
        // label. The "" + concatenation turns a null default into the text "null".
        if((LocalizationHelper.getInstance().getLabelDisplayValue(this.gridItemList.get(position).getItemLocaleCode())==null ||
                LocalizationHelper.getInstance().getLabelDisplayValue(this.gridItemList.get(position).getItemLocaleCode()).trim().length()==0)){
            viewHolder.nameTxt.setText(""+this.gridItemList.get(position).getItemDefaultLabel());
        } else{
            viewHolder.nameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.gridItemList.get(position).getItemLocaleCode()));
        }
        // A recycled view still shows the previous position's count or spinner. It is reset to "0"
        // before the asynchronous count for this position arrives.
        viewHolder.valueTxt.setText("0");
        viewHolder.valueTxt.setVisibility(View.VISIBLE);
        viewHolder.countProgressBar.setVisibility(View.INVISIBLE);
        // The add button's text is drawn with the ccmize font loaded from assets in the
        // constructor.
        viewHolder.addCircularButton.setTypeface(typeface);

        viewHolder.addCircularButton.setText(LocalizationHelper.getInstance().getLocaleString(activity,R.string.LOCALE_LABEL_ADD, R.string.STRING_ADD));

        String aclCode = this.gridItemList.get(position).getItemNewAclCode() ;
        boolean isAllowed = AccessControlManager.getInstance().isAccessAllowed(activity,aclCode,null,null);
        // INVISIBLE rather than GONE keeps the tile layout the same whether or not the user may
        // add items.
        if(isAllowed)
            viewHolder.addCircularButton.setVisibility(View.VISIBLE);
        else
            viewHolder.addCircularButton.setVisibility(View.INVISIBLE);

        viewHolder.addCircularButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from gridItemList when the button is clicked, using the position
                // captured when this listener was attached in getView.
                String sbItemSrc = gridItemList.get(position).getItemAclCode() ;
                String defaultLabel = gridItemList.get(position).getItemDefaultLabel();

                Bundle b = new Bundle();
                b.putString("IS_FROM", "CUST_360");
                b.putBoolean("isFromOtherSB", true);
                try {
                    String postString = null;
                    // Only the type code and code, plus the parent's type code and code, go into
                    // the posted entity. A parent object is always created, so the JSON carries
                    // parentBE even when the current entity has none.
                    BusinessEntity postEntity = new BusinessEntity();
                    if (businessEntityObj != null) {
                        b.putLong("be_id", businessEntityObj.getId());

                        postEntity.setTypeCode(businessEntityObj.getTypeCode());
                        postEntity.setCode(businessEntityObj.getCode());
                        if(postEntity.getParentBE() ==null)
                            postEntity.setParentBE(new BusinessEntity());
                        if(businessEntityObj.getParentBE() !=null ) {
                            postEntity.getParentBE().setTypeCode(businessEntityObj.getParentBE().getTypeCode());
                            postEntity.getParentBE().setCode(businessEntityObj.getParentBE().getCode());
                        }

                        postString = new Gson().toJson(postEntity);
                        b.putString("postString", postString);

                    }
                }catch (Exception e){
                    // A failure while building the bundle is printed, and navigation still goes
                    // ahead with whatever extras were already put.
                    e.printStackTrace();
                }
                // Inspection items on the Weber client go to the activity's form download. Every
                // other item opens its screen through SBNavUtils with the bundle built above.
                if(sbItemSrc.equalsIgnoreCase("SB_INSPECTION") && isWeberClient){
                    Customer360ViewActivity.getInstance().downloadInspectionForms(sbItemSrc,defaultLabel);
                } else {
                    new SBNavUtils().openNewActivity(activity, sbItemSrc, b);

                }
            }

        });

        // Recording the position before loadCount lets the asynchronous callbacks tell whether
        // this holder has since been rebound to another tile.
        viewHolder.boundPosition = position;
        loadCount(position, this.customerRef, viewHolder);

        return convertView;
    }

    /**
     * Returns the chosen option to the activity that started this one, then finishes it. The
     * source and name go into the extras and the other selection extras are empty strings. The
     * business entity is re-read from Customer360ViewActivity and added as JSON only when it is
     * present.
     */
    public void launchSeletedOptionInSB(String sbItemOptionName,String sbItemSrc) {

        businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();

        Intent data = new Intent();
        data.putExtra("SELECTED_INBOX_SRC",sbItemSrc);
        data.putExtra("SELECTED_INBOX_NAME",sbItemOptionName);
        data.putExtra("SELECTED_SB_OPT",sbItemOptionName);
        data.putExtra("SELECTED_CUST_REF","");
        data.putExtra("SELECTED_ATTR_NAME","");
        data.putExtra("SELECTED_ATTR_TYPE","");
        data.putExtra("SELECTED_ATTR_TYPE_VAL","");
        data.putExtra("SELECTED_ENTITY_NAME","");
        if (businessEntityObj != null) {
            data.putExtra("BUSINESS_ENTITY_OBJ", new Gson().toJson(businessEntityObj));
        }
        activity.setResult(activity.RESULT_OK, data);
        activity.finish();

    }

    private void loadCount( final int position, final String prodSerialNum, final ViewHolder viewHolder) {

        final String itemEntityName = this.gridItemList.get(position).getItemEntityName() ;
        final String attributeName = this.gridItemList.get(position).getAttributeName() ;
        final String attributeNameType = this.gridItemList.get(position).getAttributeNameType() ;

        // Cached attributes skip the definition round trip, and the count request is sent at once.
        if (dbHelper.isEntityDefAttributesSaved(itemEntityName + CUSTOMER_PANEL_COUNT_ATTR)) {
            resultAttr = dbHelper.getResultDefAttributes(itemEntityName + CUSTOMER_PANEL_COUNT_ATTR);
            getSBOptionCount( position,prodSerialNum,  viewHolder);

        }else {

            final Bundle b = new Bundle();
            b.putString("entityName", itemEntityName);
            b.putString("CUSTOMER_REF", customerRef);
            b.putString("ATTRIBUTE_NAME", attributeName);
            b.putString("ATTRIBUTE_NAME_TYPE", attributeNameType);
            // With no cache entry, the entity's definition is fetched first, sending the entity
            // name, the customer reference and both attribute names.
            CountAttributes task = new CountAttributes(activity,
                    b, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progressValue) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if(mizeResponse != null && mizeResponse.getItems() != null){
                        // The items are serialized back to JSON and parsed again as
                        // SavedSearchDetailItem[], and only the first element is used.
                        String itemString =  new Gson().toJson(mizeResponse.getItems());
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            SavedSearchDetailItem[] items = new Gson().fromJson(itemString, SavedSearchDetailItem[].class);

                            SearchEntityDefn searchEntityDefn = items[0].getSearchEntityDefn();
                            if ( searchEntityDefn != null ) {
                                ResultDefinition resultDefinition;
                                // Every branch goes on to request a count, and only attributes
                                // found under searchEntityDefn are cached.
                                if (searchEntityDefn.getResultAttributes() == null) {
                                    Log.e("INB Adapter", " got attrs null ");
                                    // resultDefn is a JSON string that is parsed into a
                                    // ResultDefinition to reach its attribute list.
                                    resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                                    resultAttr = resultDefinition.getAttributes();
                                    if (resultAttr != null)
                                        dbHelper.saveEntityDefAttributes(itemEntityName + CUSTOMER_PANEL_COUNT_ATTR, resultAttr);
                                    getSBOptionCount(position,prodSerialNum,viewHolder);
                                }else {
                                    resultAttr = searchEntityDefn.getResultAttributes();
                                    if (b != null) {
                                        if (resultAttr != null)
                                            dbHelper.saveEntityDefAttributes(itemEntityName + CUSTOMER_PANEL_COUNT_ATTR, resultAttr);

                                        getSBOptionCount(position,prodSerialNum,viewHolder);
                                    }
                                }
                            }else{
                                // Without a search entity definition, the item's own result
                                // attributes are used ahead of its parsed resultDefn. When neither
                                // is present, no count is requested and the tile keeps the "0" set
                                // in getView.
                                if(items[0].getResultAttributes() != null){
                                    resultAttr = items[0].getResultAttributes();
                                    getSBOptionCount(position,prodSerialNum,viewHolder);
                                }else if(items[0].getResultDefn() != null){
                                    ResultDefinition  resultDefinition = new Gson().fromJson(items[0].getResultDefn(), ResultDefinition.class);
                                    resultAttr = resultDefinition.getAttributes();
                                    getSBOptionCount(position,prodSerialNum,viewHolder);
                                }

                            }
                        } else {
                            // A non-SUCCESS status clears resultAttr and sends no count request,
                            // so the tile stays at "0".
                            resultAttr = null;
                        }
                    }

                }
            });
            task.execute();

        }

    }

    /**
     * Builds the count query for one position and posts it. The customerRef parameter hides the
     * field of the same name and carries the value loadCount passed in.
     */
    private void getSBOptionCount( final int position, String customerRef, final ViewHolder viewHolder) {
        final String entityName = this.gridItemList.get(position).getItemEntityName() ;
        final String attributeName = this.gridItemList.get(position).getAttributeName() ;
        final String attributeNameType = this.gridItemList.get(position).getAttributeNameType() ;

        String jsonobj = null;
        try {
            JSONObject mainObj = new JSONObject();
            JSONArray attrObjsArray = new JSONArray();
            JSONObject attrObj = new JSONObject();

            // The first filter matches the item's attribute against the customer reference.
            attrObj.put("name", attributeName);
            attrObj.put("value", customerRef);
            // Technicians and dealers get no "EQ" condition on product registrations
            if ((entityName.contains("ProductRegistration")) &&
                    (CommonUtilities.getInstance().getGroupName(activity).equalsIgnoreCase("technician") ||
                            CommonUtilities.getInstance().getGroupName(activity).equalsIgnoreCase("dealer"))) {

            } else
            attrObj.put("condition", "EQ");
            attrObjsArray.put(attrObj);

            attrObj = new JSONObject();
            // The second filter requires the type attribute to equal the business entity's type
            // code when the selected side-bar item is SB_PARTNER360, and "customer" otherwise.
            attrObj.put("name", attributeNameType);
            NavMenu navMenu  = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
            if(navMenu != null && navMenu.getItemSrc()!=null && navMenu.getItemSrc().equalsIgnoreCase("SB_PARTNER360")){
                attrObj.put("value", businessEntityObj.getTypeCode());
            } else {
                attrObj.put("value", "customer");
            }
            attrObj.put("condition", "EQ");
            attrObjsArray.put(attrObj);


            // resultDefn lists attribute names only, one object per entry of resultAttr. A null
            // resultAttr gives an empty list, and a JSONException partway through keeps the names
            // already added.
            JSONObject resultDefinition = new JSONObject();
            JSONArray attrsArray = new JSONArray();
            try {
                if(resultAttr!= null){
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject attrsObj = new JSONObject();

                        attrsObj.put("name", resultAttr[i].getName());
                        attrsArray.put(attrsObj);
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
            resultDefinition.put("attributes", attrsArray);

            // The finished body looks like
            // {"entityName":E,"pageIndex":0,"pageSize":10,"attributes":[{"name":A,"value":R,"condition":"EQ"},{"name":T,"value":"customer","condition":"EQ"}],"resultDefn":{"attributes":[{"name":N1}]}}.
            mainObj.put("entityName", entityName);
            mainObj.put("pageIndex", 0);
            mainObj.put("pageSize", 10);
            mainObj.put("attributes", attrObjsArray);
            mainObj.put("resultDefn", resultDefinition);
            jsonobj = mainObj.toString();


            // The map is created on first use and shared by all later positions. Binding a
            // position again replaces its entry.
            if(selectedPostdataMap != null) {
                selectedPostdataMap.put(position, jsonobj);
            }else{
                selectedPostdataMap = new HashMap<>();
                selectedPostdataMap.put(position, jsonobj);
            }

            // The whole map is attached under the R.id.countText key, not just this position's
            // JSON.
            viewHolder.valueTxt.setTag(R.id.countText,selectedPostdataMap);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // When offline, no request is sent. The tile is reset to "0" and the network dialog
        // appears once for each tile bound in that state.
        if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
            CustomerPanelCountAsyncTaskPost task = new CustomerPanelCountAsyncTaskPost(activity, jsonobj,
                    new AsyncTaskListener() {

                        @Override
                        public void OnTaskStarted() {
                            // The spinner replaces the count only if this holder still shows the
                            // position the request was made for.
                            if (viewHolder.boundPosition != position) return;
                            viewHolder.valueTxt.setVisibility(View.INVISIBLE);
                            viewHolder.countProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void OnTaskInProgress(int progressValue) {
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            if (viewHolder.boundPosition != position) return;

                            // The displayed count is the response meta's totalRecords, not the
                            // number of returned items. A response without a total leaves the
                            // earlier "0" in place.
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getTotalRecords() != null) {
                                viewHolder.valueTxt.setText(""+mizeResponse.getMeta().getTotalRecords());
                            }
                            // The spinner is hidden and the count shown again whether or not a
                            // total came back.
                            viewHolder.valueTxt.setVisibility(View.VISIBLE);
                            viewHolder.countProgressBar.setVisibility(View.INVISIBLE);

                            }
                    });

            task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        } else {
            viewHolder.valueTxt.setText("0");
            viewHolder.valueTxt.setVisibility(View.VISIBLE);
            viewHolder.countProgressBar.setVisibility(View.INVISIBLE);
            CommonUtilities.getInstance().showDialog(activity,
                    null,
                    activity.getString(R.string.MSG_INFO),
                    activity.getString(R.string.MSG_NETWORK_INFO),
                    activity.getString(R.string.MSG_OK));

        }
    }

    /**
     * Cached child views of one tile, plus the position it was last bound to, which the count
     * callbacks compare against their own position before touching the views.
     */
    static class ViewHolder{
        TextView nameTxt;
        TextView valueTxt;
        TextView addCircularButton;
        ProgressBar countProgressBar;
        int boundPosition;
    }

}
