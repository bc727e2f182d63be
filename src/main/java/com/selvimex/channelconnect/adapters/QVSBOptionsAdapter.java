/*
 * Supplies the list rows for a set of quick-view options. Each row shows a localized name and, for
 * options that ask for it, a count fetched from the server. For each counted row, getInboxCount
 * first looks for the entity's result attributes in the local database; if they are absent, it has
 * InBoxAttributes fetch them, and attributesListener stores them and continues. getSBOptionCount
 * then builds a JSON search request and gives it, with that row's count view and progress bar, to
 * an async count task; when offline it shows 0 and a single alert instead. The shared resultAttr
 * field carries the attributes from the lookup step to the request-building step.
 */
package com.selvimex.channelconnect.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlenex.InBoxAttributes;
import com.torlenex.InBoxAttributesListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.components.asynctask.GetInboxCountForInBoxAysncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

import models.QuickViewOptionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public update method stores its value and then calls notifyDataSetChanged, so the list
 * redraws and getView runs again for the visible rows.
 */
public class QVSBOptionsAdapter extends BaseAdapter {

    Context mContext;
    /**
     * These three fields are overwritten on every getView call, so they refer only to the most
     * recently built row; per-row work gets its views through parameters instead.
     */
    TextView textOptionName;
    TextView textOptionCount;
    ProgressBar itemProgress;
    long itemCount = 0;
    long myPdiCount = 0;
    long myBranchPdiCount = 0;
    int downloadCount = 0;
    private ArrayList<QuickViewOptionItem> filteredItemData = new ArrayList<QuickViewOptionItem>();
    private MyDataBaseHelper mydbhelper;
    private AlertDialog networrkAlertDialog;

    /**
     * Result attributes of the entity most recently loaded from the database or the server. The
     * generic branch of getSBOptionCount turns them into resultDefn attribute names, and the
     * listener sets this to null when the server status is not SUCCESS.
     */
    ResultAttribute[] resultAttr;

    /**
     * The given list reference is kept as is, not copied. The dialog is created once here so that
     * showSingleAlert can reuse it instead of stacking new alerts.
     */
    public QVSBOptionsAdapter(Context context, ArrayList<QuickViewOptionItem> filteredData, MyDataBaseHelper dbhelper) {
        mContext = context;
        filteredItemData = filteredData;
        mydbhelper = dbhelper;
        // Create the alert dialog
        networrkAlertDialog = new AlertDialog.Builder(context).create();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return filteredItemData != null ? filteredItemData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return filteredItemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move with the items whenever updateList swaps the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row, so every row has its own TextView and ProgressBar for
        // its asynchronous count to update.
        View view = inflater.inflate(R.layout.quick_view_sb_opt_layout, parent, false);

        textOptionName = (TextView) view.findViewById(R.id.qv_sb_opt_name_text);

        textOptionName.setText(displayLocaleLabels(filteredItemData.get(position).getItemName()));

        textOptionCount = (TextView) view.findViewById(R.id.qv_item_sb_count);

        itemProgress = (ProgressBar) view.findViewById(R.id.qv_item_progressbar);

        if (filteredItemData != null) {
            // This check is case-sensitive: any raw name containing "New" (such as "New PDI" or
            // "New Incident") shows the REGISTRATION_NEW_IMAGE string in the bundled icon font
            // instead of a count, and no request is made for it.
            if (filteredItemData.get(position).getItemName().contains("New")
                    ) {
                textOptionCount.setText(mContext.getResources().getString(R.string.REGISTRATION_NEW_IMAGE));
                textOptionCount.setTextColor(mContext.getResources().getColor(R.color.quickview_plus_color));
                textOptionCount.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf"));
            } else {
                textOptionCount.setTextColor(mContext.getResources().getColor(R.color.quickview_plus_color));
                // Other options fetch a count only when isShowCount is true; otherwise the count
                // view keeps what the layout gives it.
                if (filteredItemData.get(position).isShowCount()) {
                    getInboxCount(filteredItemData.get(position), textOptionCount, itemProgress);
                }
            }
        }

        return view;
    }

    // to display locale based labels for name of the options
    private String displayLocaleLabels(String itemName) {
        // Six known raw names, compared ignoring case, are mapped to localized labels. If the
        // label lookup returns null, the raw name is kept, and any other name passes through
        // unchanged. For example, "my pdi" looks up Label_My_Pdi and shows the value that lookup
        // returns.
        String itemVal = itemName;
        if (itemVal.equalsIgnoreCase("New PDI")) {
            // In this case the null check uses the androidutils helper instance, while the value
            // itself is read through the static com.selvimex.common helper.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(
                    ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_New_Pdi)) != null)
                itemVal = com.selvimex.common.LocalizationHelper
                        .getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources()
                                .getString(R.string.Label_New_Pdi));
        } else if (itemVal.equalsIgnoreCase("My PDI")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(
                    ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_My_Pdi)) != null)
                itemVal = LocalizationHelper.getInstance().getLabelDisplayValue(
                        ChannelConnectActivity.getInstance().getString(R.string.Label_My_Pdi));
        } else if (itemVal.equalsIgnoreCase("My Branch PDI")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(
                    ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_My_Branch_Pdi)) != null)
                itemVal = LocalizationHelper.getInstance().getLabelDisplayValue(
                        ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_My_Branch_Pdi));
        } else if (itemVal.equalsIgnoreCase("New Incident")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(
                    ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_NEW_INCIDENT)) != null)
                itemVal = LocalizationHelper.getInstance().getLabelDisplayValue(
                        ChannelConnectActivity.getInstance().getString(R.string.Label_NEW_INCIDENT));
        } else if (itemVal.equalsIgnoreCase("My Incidents")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(
                    ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_MY_INCIDENTS)) != null)
                itemVal = LocalizationHelper.getInstance().getLabelDisplayValue(
                        ChannelConnectActivity.getInstance().getString(R.string.Label_MY_INCIDENTS));
        } else if (itemVal.equalsIgnoreCase("My Branch Incidents")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources()
                    .getString(R.string.Label_MY_BRANCH_INCIDENTS)) != null)
                itemVal = LocalizationHelper.getInstance().getLabelDisplayValue(
                        ChannelConnectActivity.getInstance().getString(R.string.Label_MY_BRANCH_INCIDENTS));
        }
        return itemVal;
    }

    /**
     * If the entity's attributes are already saved, they are loaded into resultAttr and the count
     * is requested at once. Otherwise InBoxAttributes does the fetch, its completion reaches
     * attributesListener, and the listener then calls getSBOptionCount. In both paths the row's
     * own views are passed along, so the right row is updated.
     */
    private void getInboxCount(QuickViewOptionItem qvSbOptItem, TextView m_textOptionCount, ProgressBar m_itemProgress) {

        if (mydbhelper.isEntityDefAttributesSaved(qvSbOptItem.getItemEntityName())) {
            resultAttr = mydbhelper.getResultDefAttributes(qvSbOptItem.getItemEntityName());
            getSBOptionCount(qvSbOptItem.getItemEntityName(), m_textOptionCount, m_itemProgress);
        } else {
            InBoxAttributes m_attr = new InBoxAttributes(attributesListener);
            Bundle paramForAttr = new Bundle();
            // The listener uses the itemSrcWQName it receives as the entity name, both for caching
            // the attributes and for the count request.
            paramForAttr.putString("entityName", qvSbOptItem.getItemEntityName());
            m_attr.getAttributes(ChannelConnectActivity.getInstance(), paramForAttr, m_itemProgress,
                    m_textOptionCount);
        }

    }

    /**
     * Continues the flow started by getInboxCount once the attribute fetch returns. Its job is to
     * set resultAttr and then request the count for the row whose views come back with the
     * response.
     */
    InBoxAttributesListener attributesListener = new InBoxAttributesListener() {

        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse, ProgressBar mProgressBar, TextView textView,
                                              String itemSrcWQName, String attributeName, String prodSerialNum) {
            // When the response or its items are null, nothing more happens for that row and no
            // count is requested.
            if (mizeResponse == null || mizeResponse.getItems() == null) {

            } else {
                // The items are serialized back to JSON and parsed as a SavedSearchDetailItem
                // array, and only the first element's definition is used.
                String items = new Gson().toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SearchEntityDefn inboxDefinition = new Gson().fromJson(items, SavedSearchDetailItem[].class)[0]
                            .getSearchEntityDefn();
                    if (inboxDefinition != null) {
                        // When no ready attribute list is present, the attributes are parsed from
                        // the resultDefn JSON string. These are not saved to the database, so the
                        // next lookup for this entity goes to the server again.
                        if (inboxDefinition.getResultAttributes() == null) {
                            Log.e("INB Adapter", " got attrs null ");
                            ResultDefinition resultDefinition = new Gson().fromJson(inboxDefinition.getResultDefn(),
                                    ResultDefinition.class);
                            resultAttr = resultDefinition.getAttributes();
                            getSBOptionCount(itemSrcWQName, textView, mProgressBar);
                        } else {
                            resultAttr = inboxDefinition.getResultAttributes();

                            // Only non-null attributes are cached, which lets later getInboxCount
                            // calls for this entity skip the network fetch.
                            if (resultAttr != null)
                                mydbhelper.saveEntityDefAttributes(itemSrcWQName, resultAttr, null);

                            getSBOptionCount(itemSrcWQName, textView, mProgressBar);

                        }
                    }
                } else {
                    // On any status other than SUCCESS, resultAttr is cleared and no count request
                    // is made.
                    resultAttr = null;
                }
            }
        }
    };

    /**
     * Swaps in the new list and resets itemCount and downloadCount to 0; myPdiCount and
     * myBranchPdiCount keep their values. The redraw makes getView request counts again for the
     * rows that show them.
     */
    public void updateList(ArrayList<QuickViewOptionItem> updFilteredItemData) {
        filteredItemData = updFilteredItemData;
        // clear existing counts
        itemCount = 0;
        downloadCount = 0;
        notifyDataSetChanged();
    }

    // this method to update the inbox count for options.
    public void updateInboxCount(long numOfInboxItems) {
        // Because notifyDataSetChanged rebuilds the rows, each update here also repeats the count
        // requests for counted rows.
        itemCount = numOfInboxItems;
        notifyDataSetChanged();
    }

    // this method to update the my PDI count for options.
    public void updateMyPDICount(long numOfMyPDIItems) {
        myPdiCount = numOfMyPDIItems;
        notifyDataSetChanged();
    }

    // this method to update the my branch PDI count for options.
    public void updateMyBranchPDICount(long numOfMyBranchPDIItems) {
        myBranchPdiCount = numOfMyBranchPDIItems;
        notifyDataSetChanged();
    }

    /**
     * Same pattern as the other update methods: store the value, then trigger a redraw.
     */
    public void updateDownloadCount(int numOfDownloadItems) {
        downloadCount = numOfDownloadItems;
        notifyDataSetChanged();
    }

    // builds the count request for the option's entity and fetches the count
    private void getSBOptionCount(String itemSrcWQName, TextView tv_itemCount, ProgressBar progressbar) {
        // There are three request shapes. "PDI" and "INSPECTIONFORM" (matched ignoring case) both
        // filter for Draft inspections whose requestor code is IN the stored CODE preference, with
        // string paging "0"/"0", and differ only in entityName. Every other entity asks for page 0
        // with size 10 and lists the names from resultAttr. If building fails, jsonobj stays null
        // and is still passed on below.
        String jsonobj = null;
        if (itemSrcWQName.equalsIgnoreCase("PDI")) {
            JSONArray attributes_array = new JSONArray();
            JSONObject attributes = new JSONObject();

            JSONArray addattributes_array = new JSONArray();
            JSONObject addattributesvalue = new JSONObject();
            JSONObject addattributesvalue2 = new JSONObject();
            JSONObject main_Obj = new JSONObject();

            try {
                addattributesvalue.put("name", "master_InspectionStatus");
                addattributesvalue.put("value", "Draft");
                addattributesvalue.put("condition", "EQ");
                addattributesvalue2.put("name", "master_RequestorCode");
                addattributesvalue2.put("value", CommonUtilities.getInstance().getPreference(mContext, "CODE"));
                addattributesvalue2.put("condition", "IN");
                addattributes_array.put(addattributesvalue);
                addattributes_array.put(addattributesvalue2);
                main_Obj.put("entityName", "PDI");
                main_Obj.put("pageIndex", "0");
                main_Obj.put("pageSize", "0");
                attributes.put("value", "");
                attributes.put("condition", "CONTAINS");
                attributes_array.put(attributes);
                main_Obj.put("additionalAttributes", addattributes_array);
                main_Obj.put("attributes", attributes_array);
                jsonobj = main_Obj.toString();
                Log.e("REQ_OBJ MY_PDI", "" + jsonobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (itemSrcWQName.equalsIgnoreCase("INSPECTIONFORM")) {

            JSONArray attributes_array = new JSONArray();
            JSONObject attributes = new JSONObject();

            JSONArray addattributes_array = new JSONArray();
            JSONObject addattributesvalue = new JSONObject();
            JSONObject addattributesvalue2 = new JSONObject();
            JSONObject main_Obj = new JSONObject();

            try {
                addattributesvalue.put("name", "master_InspectionStatus");
                addattributesvalue.put("value", "Draft");
                addattributesvalue.put("condition", "EQ");
                addattributesvalue2.put("name", "master_RequestorCode");
                addattributesvalue2.put("value", CommonUtilities.getInstance().getPreference(mContext, "CODE"));
                addattributesvalue2.put("condition", "IN");
                addattributes_array.put(addattributesvalue);
                addattributes_array.put(addattributesvalue2);
                // The only difference from the PDI branch is this entity name.
                main_Obj.put("entityName", "InspectionFormWQ");
                main_Obj.put("pageIndex", "0");
                main_Obj.put("pageSize", "0");
                attributes.put("value", "");
                attributes.put("condition", "CONTAINS");
                attributes_array.put(attributes);
                main_Obj.put("additionalAttributes", addattributes_array);
                main_Obj.put("attributes", attributes_array);
                jsonobj = main_Obj.toString();
                Log.e("REQ_OBJ MY_PDI", "" + jsonobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                JSONObject mainObj = new JSONObject();
                JSONArray attributesArr = new JSONArray();
                JSONArray additionalAttArr = new JSONArray();

                JSONObject attrbutesObj = new JSONObject();
                attrbutesObj.put("value", "");
                attrbutesObj.put("condition", "CONTAINS");

                attributesArr.put(attrbutesObj);

                JSONObject resultDFObj = new JSONObject();
                JSONArray resultAttJArr = new JSONArray();

                try {
                    // A null resultAttr leaves resultDefn with an empty attributes array.
                    if (resultAttr != null) {
                        for (int i = 0; i < resultAttr.length; i++) {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("name", resultAttr[i].getName());
                            resultAttJArr.put(resultObj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The extra status filter is added only when the feature flag is included and the
                // entity is MyOrgSupportRequestWQ; otherwise the additionalAttributes key is left
                // out entirely.
                if (AccessControlManager.getInstance().isFeatureIncluded(mContext,
                        "FEATURE_AGCO_CLIENT")
                        && itemSrcWQName.equalsIgnoreCase("MyOrgSupportRequestWQ")) {
                    JSONObject addsObj = new JSONObject();
                    addsObj.put("value", "Pending,NeedInfo,Resolved,Closed,Resolved-WDF");
                    addsObj.put("name", "master_EntityStatusName");
                    addsObj.put("criteriaCondition", "or");
                    addsObj.put("condition", "IN");
                    additionalAttArr.put(addsObj);
                    mainObj.put("additionalAttributes", additionalAttArr);
                }

                resultDFObj.put("attributes", resultAttJArr);

                mainObj.put("entityName", itemSrcWQName);
                // Paging is sent as numbers here, whereas the two branches above send strings.
                mainObj.put("pageIndex", 0);
                mainObj.put("pageSize", 10);
                mainObj.put("attributes", attributesArr);
                mainObj.put("resultDefn", resultDFObj);
                jsonobj = mainObj.toString();

                Log.e("REQ_OBJ", "" + jsonobj);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Connectivity is checked only after the request is built. The task runs on the
        // MizeAsyncTask.THREAD_POOL executor and receives this row's progress bar and count view
        // to update.
        if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
            new GetInboxCountForInBoxAysncTask(ChannelConnectActivity.getInstance(), jsonobj, progressbar,
                    tv_itemCount).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        } else {
            // When offline, the row shows 0 with its spinner hidden. Since the alert is reused and
            // shown only when not already showing, several offline rows produce just one dialog.
            tv_itemCount.setText("0");
            tv_itemCount.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.INVISIBLE);
            showSingleAlert(ChannelConnectActivity.getInstance(), null, ChannelConnectActivity.getInstance()
                            .getString(R.string.REGISTRATION_INFO),
                    ChannelConnectActivity.getInstance().getString(R.string.Label_netWorkMsg),
                    ChannelConnectActivity.getInstance().getString(R.string.REGISTRATION_OK));
        }

    }

    /**
     * The number argument becomes the message; Message is used only when number is null, and the
     * caller here passes null for Message. If the shared dialog is null, it is rebuilt with the
     * given context.
     */
    private void showSingleAlert(Context mContext, String Message, String title, String number, String button_ok) {
        if (networrkAlertDialog == null || !networrkAlertDialog.isShowing()) {
            if (networrkAlertDialog == null) {
                networrkAlertDialog = new AlertDialog.Builder(mContext).create();
            }

            networrkAlertDialog.setTitle(title);
            if (number != null) {
                networrkAlertDialog.setMessage(number);
            } else {
                networrkAlertDialog.setMessage(Message);
            }
            String strOk = button_ok;

            // Setting OK Button
            networrkAlertDialog.setButton(strOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    networrkAlertDialog.dismiss();
                }
            });

            // Showing Alert Message
            networrkAlertDialog.show();
        }
    }

}
