/*
 * Shows the offline-stored documents of the currently selected section as a refreshable list of
 * cards, and lets the user open, sync or delete each one. Every load goes through
 * refreshOfflineDocList: it fetches the section's documents from CouchbaseHandler and turns each
 * into a label-to-value map. The map's fields come from the card layout in the
 * offline_sb_downloads.json asset. The maps then feed a fresh SBOfflineDownloadsAdapter.
 * offlineDocsList is shared by the load and by the click, long-click and dialog handlers, which
 * index it by row position. onResume registers a replication pull listener that triggers the same
 * refresh, and onPause removes it.
 */
package com.selvimex.androidutils.offline;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.couchbase.lite.replicator.Replication;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CDBPullListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.couchbase.OfflineRecordsSyncHelper;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import models.CardItem;

public class SBOfflineDownloadsFragment extends Fragment {

    /**
     * Raw card-layout JSON read from assets in onCreateView and parsed again by each getCardItems
     * call. When it is null or empty, no card items are found, so each row map stays empty.
     */
    @Nullable
    private String cardItemsJson;
    private boolean isDocsLoaded;
    private ProgressDialog progressDialog;

    TextView txt_sb_name;
    TextView txt_no_of_records;
    public ListView listview;
    SwipeRefreshLayout swipe_to_refresh;
    Gson gson;

    private Typeface mTypeface;

    /**
     * Holds one entry per list row, in row order, because refreshOfflineDocList adds exactly one
     * map per document, even a null one. Row positions from the list can therefore index it
     * directly.
     */
    public List<Document> offlineDocsList;

    public OfflineRecordsSyncHelper syncHelper;

    private CDBPullListener pullListener;

    /**
     * Section key taken from CDBOfflineDataHolder in onCreateView. It drives the document query,
     * the card-layout lookup, the entity parsing and the navigation choice on tap. It starts as ""
     * so string calls on it never see null.
     */
    public  String selectedSb = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Reuses the global search results layout; its result container is forced visible for this
        // screen.
        final View v = inflater.inflate(R.layout.global_search_results_layout, container, false);
        gson = new Gson();

        LinearLayout mainLayout = (LinearLayout) v.findViewById(R.id.searchResultContainer);
        mainLayout.setVisibility(View.VISIBLE);

        // The section icon is a text glyph from navMenu, so it needs this asset font on txt_sb_img
        // to render.
        mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        final TextView txt_sb_img = (TextView) v.findViewById(R.id.txt_sb_img);
        ImageView sb_bg_img = (ImageView) v.findViewById(R.id.global_search_img_polygon);
        sb_bg_img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polygon));

        NavMenu navMenu = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        if (navMenu.getItemIcon() != null) {
            txt_sb_img.setText(navMenu.getItemIcon());
        }
        selectedSb = CDBOfflineDataHolder.getInstance().getSelectedSBName();
        txt_sb_img.setTypeface(mTypeface);

        txt_sb_name = (TextView) v.findViewById(R.id.txt_sb_name);

        TextView records = (TextView) v.findViewById(R.id.txt_inbox);
        // The label is hidden; the count appears in txt_no_of_records instead, as "Records N".
        records.setText("Records");
        records.setVisibility(View.GONE);

        txt_no_of_records = (TextView) v.findViewById(R.id.txt_no_of_records);

        listview = (ListView) v.findViewById(R.id.listViewResults);
        swipe_to_refresh = (SwipeRefreshLayout) v.findViewById(R.id.gbl_srch_swipe_to_refresh);

        cardItemsJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),"offline_sb_downloads.json");
        listview.setDivider(null);
        // Display titles are keyed by lower-cased section name, so selectedSb is lower-cased for
        // the lookup. If the map exists but lacks the key, get returns null and that is what gets
        // set. Without the map, the raw key is shown.
        LinkedHashMap<String,String> offlinSBList = CDBOfflineDataHolder.getInstance().getOfflinSBList();
        if (offlinSBList != null) {

            String SbName = offlinSBList.get(selectedSb.toLowerCase());
            txt_sb_name.setText(SbName);
        } else {
            txt_sb_name.setText(selectedSb);
        }

        // A pull gesture reloads the documents; the spinner is stopped by handleSwipeToRefresh at
        // the end of that reload.
        swipe_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOfflineDocList();
            }
        });
        swipe_to_refresh.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Routing on tap depends on selectedSb, compared case-insensitively. The six
                // form-like sections and off_contacts go to openItemFromSBOffline with the
                // upper-cased key, the entityData string and 4. The exception is the weber client
                // with isPartner360 set on SB_PARTNER360, which opens
                // openInspectionForWeberOffline with the bundle instead. Any other section gets
                // openNewActivity with the bundle. Example: a non-weber client on "sb_warranty"
                // calls openItemFromSBOffline(activity, "SB_WARRANTY", json, 4).
                if (offlineDocsList != null && offlineDocsList.get(position) != null) {

                    Bundle bundle = new Bundle();
                    SBNavUtils navUtils = new SBNavUtils();
                    // String.valueOf turns a missing entityData property into the text "null"
                    // rather than a null extra.
                    bundle.putString("OFFLINE_FORM_OBJECT", String.valueOf(offlineDocsList.get(position).getProperty("entityData")));

                    if(selectedSb.equalsIgnoreCase("SB_FORMS") || selectedSb.equalsIgnoreCase("SB_INSPECTION")
                            || selectedSb.equalsIgnoreCase("SB_SERVICE_QUOTE") || selectedSb.equalsIgnoreCase("SB_SERVICE_ORDER")
                            || selectedSb.equalsIgnoreCase("SB_WARRANTY") || selectedSb.equalsIgnoreCase("SB_PARTNER360")){


                        if(Utils.getInstance().isAClient("weber")) {
                            if(CommonUtilities.getInstance().isPartner360 &&
                                    selectedSb.equalsIgnoreCase("SB_PARTNER360")) {

                                navUtils.openInspectionForWeberOffline(getActivity(), bundle);

                            } else {
                                navUtils.openItemFromSBOffline(getActivity(), selectedSb.toUpperCase(), String.valueOf(offlineDocsList.get(position)
                                        .getProperty("entityData")), 4);

                           }
                        }else {
                            navUtils.openItemFromSBOffline(getActivity(), selectedSb.toUpperCase(), String.valueOf(offlineDocsList.get(position)
                                    .getProperty("entityData")), 4);
                        }

                    }else if(selectedSb.equalsIgnoreCase("off_contacts")){

                        navUtils.openItemFromSBOffline(getActivity(), selectedSb.toUpperCase(), String.valueOf(offlineDocsList.get(position)
                                .getProperty("entityData")), 4);

                    } else {


                        navUtils.openNewActivity(getActivity(), selectedSb.toUpperCase(), bundle);
                    }
                }
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Code for showing dialog form options
                showOptionsDialog(position);
                return true;
            }
        });
        return v;
    }

    /**
     * Dialog index 0 is "Sync" and index 1 is "delete", which reaches the last branch. listPos is
     * the row position when the dialog opened, and it is applied to whatever offlineDocsList holds
     * when the choice is made. After a delete, the list is reloaded so rows and offlineDocsList
     * line up again.
     */
    public void showOptionsDialog(final int listPos) {

        String temp[] = {"Sync", "delete"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Pick an Action")
                .setItems(temp, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        if (position == 0) {
                            syncRecord(listPos);
                        } else if ((position == 2) && offlineDocsList != null && offlineDocsList.get(listPos) != null) {
                            showErrorInfoDialog(offlineDocsList.get(listPos));
                        } else if (offlineDocsList != null && offlineDocsList.get(listPos) != null) {
                            CouchbaseHandler.getInstance().deleteDocument(offlineDocsList.get(listPos));
                            refreshOfflineDocList();
                            Toast.makeText(getActivity(), "Record Deleted successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Reads the document's entityMeta JSON string, parses it into ResponseMeta and shows the
     * joined message text. The dialog title is the document's "id" property. Content is set on the
     * created dialog itself, not the builder, so the builder is only used to create it.
     */
    private void showErrorInfoDialog(Document document) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.create();

        String meta = (String) document.getProperty("entityMeta");
        ResponseMeta metaObj = gson.fromJson(meta, ResponseMeta.class);
        dialog.setMessage(getErrorMsgFromMeta(metaObj));

        dialog.setTitle((String) document.getProperty("id"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        dialog.show();


    }


    /**
     * Needs a connection; without one, only an info dialog is shown. The helper is created on
     * first use and then reused. Only documents whose syncReady property is Boolean.TRUE are sent.
     * Boolean.TRUE.equals treats a missing or false value the same way, with no cast, and shows
     * the "not completed" toast. offlineDocsList being null makes the call do nothing.
     */
    public void syncRecord(final int listPos) {

        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            if (syncHelper == null) {
                syncHelper = new OfflineRecordsSyncHelper();
            }

            if (offlineDocsList != null) {
                Document selectedDoc = offlineDocsList.get(listPos);
                if (Boolean.TRUE.equals(selectedDoc.getProperty("syncReady"))) {
                    syncHelper.saveNsyncDocument(getActivity(), selectedDoc, selectedSb);
                } else {
                    Toast.makeText(getActivity(), "selected Document is Not completed..", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), null, "info", "No internet COnnection", "ok");
        }
    }

    /**
     * Acts only when meta has at least one message. It prints the joined text and adds a retry
     * toast only when that text contains the server-connection phrase.
     */
    private void handleFailure(ResponseMeta meta) {

        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {

            String errorMsg = getErrorMsgFromMeta(meta);

            if (errorMsg.toString().contains("Cannot connect to server !")) {
                Toast.makeText(getActivity(), "Cannot connect to server ! Try Again..", Toast.LENGTH_SHORT).show();
            }
            System.out.println("saving errors : " + errorMsg);
        }
    }


    /**
     * Appends each message's shortDesc followed by a newline. Example: messages "A" and "B" give
     * "A\nB\n". A null meta, a null list or an empty list all give the fixed fallback text
     * instead.
     */
    private String getErrorMsgFromMeta(ResponseMeta meta) {
        String errorMsg = "";
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            StringBuffer msgBuffer = new StringBuffer();

            for (int msgIndex = 0; msgIndex < meta.getAppMessages().size(); msgIndex++) {

                AppMessage appMessage = meta.getAppMessages().get(msgIndex);
                msgBuffer.append(appMessage.getShortDesc() + "\n");
            }
            errorMsg = msgBuffer.toString();
        } else
            errorMsg = "no Errors found / meta is null";

        return errorMsg;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The pull listener is registered only when the USE_COUCHDB feature is on, and removed in
        // onPause. Its callback re-posts the refresh to the UI thread because refreshOfflineDocList
        // updates views.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "USE_COUCHDB")){
            // The listener is kept in the field so onPause can check whether it is still the
            // registered one before removing it.
            CouchbaseHandler.getInstance().addPullListener(pullListener = new CDBPullListener() {
                @Override
                public void onPull(Replication.ChangeEvent changeEvent) {

                    System.out.println("kim database changed..");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            refreshOfflineDocList();
                        }
                    });
                }
            });
        }


        // Reloads on every resume, whether or not the listener was added, so changes made on
        // screens opened from this list show up on return.
        refreshOfflineDocList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen shown next may have resumed first and put its own listener in place.
        if (CouchbaseHandler.getInstance().getCDBPullListener() == pullListener) {
            CouchbaseHandler.getInstance().removePullListener();
        }
    }

        /**
         * Fetch, map and bind run in this order. offlineDocsList is replaced first, so the click
         * handlers see the same documents the new adapter shows. Example: three stored documents
         * give three maps, the count text "Records 3" and a new adapter. An empty or null result
         * shows "Records 0".
         */
        private void refreshOfflineDocList(){
            offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSb);
            ArrayList<HashMap<String, String>> dataMapsList = new ArrayList<>();

            if (offlineDocsList != null) {
                for (Document offlineDoc : offlineDocsList) {

                    dataMapsList.add(getSBDocuments(offlineDoc));
                }
            }
            if (dataMapsList != null) {
                txt_no_of_records.setText("Records " + dataMapsList.size());
                setAdapter(dataMapsList);
            }
            handleSwipeToRefresh();
        }



    /**
     * A new adapter is built on every refresh, replacing the previous one along with its data.
     */
    public void setAdapter(ArrayList<HashMap<String, String>> dataMapsList) {
        SBOfflineDownloadsAdapter adapter = new SBOfflineDownloadsAdapter(getActivity(), dataMapsList);
        listview.setAdapter(adapter);
    }


    /**
     * Looks up the section's card items once per document, which parses the asset JSON each time,
     * then builds that document's map.
     */
    private HashMap<String, String> getSBDocuments(Document offlineDoc) {

        ArrayList<CardItem> cardItemList = getCardItems(selectedSb);
        return getValuesLabelMap(offlineDoc, cardItemList);
    }

    /**
     * Builds the flat map a list row shows. For SB_INSPECTION, entityData holds a JSON array; only
     * its first form is kept, and its form definition's form is cleared before re-serialising. For
     * off_contacts, an array is reduced to its first contact and an object is kept as is. Other
     * sections use entityData unchanged. All card items write into one map, so a key repeated by a
     * later card item overwrites the earlier value. A null entity string yields a null map.
     */
    private HashMap<String, String> getValuesLabelMap(Document offlineDoc, ArrayList<CardItem> cardItemList) {

        HashMap<String, String> resultValuesMap;
        String serviceEntityJson = (String)offlineDoc.getProperty("entityData");

        if(selectedSb.equalsIgnoreCase("SB_INSPECTION")){

            InspectionForm[] offlineInspForms = gson.fromJson(serviceEntityJson,InspectionForm[].class);

            InspectionForm tempInsp = offlineInspForms[0];

            if(tempInsp != null && tempInsp.getFormInstance() != null &&
                    tempInsp.getFormInstance().getFormDefinition() != null){

                // set mobile Inspection forms to Null

                tempInsp.getFormInstance().getFormDefinition().setForm(null);
            }

            serviceEntityJson = gson.toJson(tempInsp);
        } else if (selectedSb.equalsIgnoreCase("off_contacts")){

            if (serviceEntityJson.startsWith("[")){

                BusinessEntityContact businessEntityContact[] = gson.fromJson(serviceEntityJson,BusinessEntityContact[].class);

                BusinessEntityContact tempContact = businessEntityContact[0];

                serviceEntityJson = gson.toJson(tempContact);
            }else{

                serviceEntityJson = (String)offlineDoc.getProperty("entityData");
            }

        }

        // Both flags default to false when the property is absent; a present value must be a
        // Boolean for the cast to succeed.
        boolean isSyncReady = false;
        if (offlineDoc.getProperty("syncReady") != null) {
            isSyncReady = (Boolean) offlineDoc.getProperty("syncReady");
        }
        boolean isNewForm = false;
        if (offlineDoc.getProperty("isNewForm") != null) {
            isNewForm = (Boolean) offlineDoc.getProperty("isNewForm");
        }
        if (serviceEntityJson != null) {
            resultValuesMap = new LinkedHashMap<>();

            if (cardItemList != null) {
                for (int i = 0; i < cardItemList.size(); i++) {

                    String firstKeyDomainPath = cardItemList.get(i).getFirstKeyDomainPath();
                    String secKeyDomainPath = cardItemList.get(i).getSecondKeyDomainPath();
                    String thirdKeyDomainPath = cardItemList.get(i).getThirdKeyDomainPath();
                    String fourKeyDomainPath = cardItemList.get(i).getForthKeyDomainPath();
                    String fifthKeyDomainPath = cardItemList.get(i).getFifthKeyDomainPath();

                    String sixthKeyDomainPath = cardItemList.get(i).getSixthKeyDomainPath();
                    String seventhKeyDomainPath = cardItemList.get(i).getSeventhKeyDomainPath();
                    String eightKeyDomainPath = cardItemList.get(i).getEighthKeyDomainPath();
                    String ninthKeyDomainPath = cardItemList.get(i).getNinthKeyDomainPath();
                    String tenthKeyDomainPath = cardItemList.get(i).getTenthKeyDomainPath();
                    String eleventhKeyDomainPath = cardItemList.get(i).getEleventhKeyDomainPath();
                    String twelvethKeyDomainPath = cardItemList.get(i).getTwelvethKeyDomainPath();
                    String thirteenthKeyDomainPath = cardItemList.get(i).getThirteenthKeyDomainPath();
                    String fourteenthKeyDomainPath = cardItemList.get(i).getFourteenthKeyDomainPath();
                    String fifteenthKeyDomainPath = cardItemList.get(i).getFifteenthKeyDomainPath();

                    String recordIdDomainPath = cardItemList.get(i).getRecordIdDomainPath();
                    String recordStatusDomainPath = cardItemList.get(i).getRecordStatusDomainPath();

                    // Each card key gets the value MZDomainUtils.getValueForKey finds at its
                    // paired path in the entity JSON. Example: a card with firstKey "title" and
                    // firstKeyDomainPath "name" stores the value found at "name" under "title".
                    resultValuesMap.put(cardItemList.get(i).getFirstKey(), MZDomainUtils.getValueForKey(firstKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getSecondKey(), MZDomainUtils.getValueForKey(secKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getThirdKey(), MZDomainUtils.getValueForKey(thirdKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getForthKey(), MZDomainUtils.getValueForKey(fourKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getFifthKey(), MZDomainUtils.getValueForKey(fifthKeyDomainPath, serviceEntityJson));

                    resultValuesMap.put(cardItemList.get(i).getSixthKey(), MZDomainUtils.getValueForKey(sixthKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getSeventhKey(), MZDomainUtils.getValueForKey(seventhKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getEighthKey(), MZDomainUtils.getValueForKey(eightKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getNinthKey(), MZDomainUtils.getValueForKey(ninthKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getTenthKey(), MZDomainUtils.getValueForKey(tenthKeyDomainPath, serviceEntityJson));

                    resultValuesMap.put(cardItemList.get(i).getEleventhKey(), MZDomainUtils.getValueForKey(eleventhKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getTwelvethKey(), MZDomainUtils.getValueForKey(twelvethKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getThirteenthKey(), MZDomainUtils.getValueForKey(thirteenthKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getFourteenthKey(), MZDomainUtils.getValueForKey(fourteenthKeyDomainPath, serviceEntityJson));
                    resultValuesMap.put(cardItemList.get(i).getFifteenthKey(), MZDomainUtils.getValueForKey(fifteenthKeyDomainPath, serviceEntityJson));

                    resultValuesMap.put(cardItemList.get(i).getRecordStatus(), MZDomainUtils.getValueForKey(recordStatusDomainPath, serviceEntityJson));
                    // The sync flag goes under the card-defined key, while isNewForm always uses
                    // the literal key "isNewForm".
                    resultValuesMap.put(cardItemList.get(i).getIsSyncReady(), String.valueOf(isSyncReady));
                    resultValuesMap.put("isNewForm", String.valueOf(isNewForm));
                    resultValuesMap.put(cardItemList.get(i).getRecordId(), MZDomainUtils.getValueForKey(recordIdDomainPath, serviceEntityJson));

                }
            }
        } else {
            resultValuesMap = null;
            System.out.println("Tom selected offline doc entity data is Null");
        }

        return resultValuesMap;
    }

    /**
     * Parses the asset into OfflineSBDownloadsObj and returns the card items of the first record
     * whose sbSrcName matches case-insensitively. The break means later duplicates are ignored.
     * The result is null when the JSON is missing or empty, has no records, or has no matching
     * record.
     */
    private ArrayList<CardItem> getCardItems(String sbSrcName) {

        ArrayList<CardItem> cardItemList = null;

        if (cardItemsJson != null && !cardItemsJson.isEmpty()) {
            OfflineSBDownloadsObj offlineSBDownloadsObj = gson.fromJson(cardItemsJson, OfflineSBDownloadsObj.class);

            if (offlineSBDownloadsObj != null) {

                ArrayList<OfflineSbRecord> offlineRecordsList = offlineSBDownloadsObj.getOfflineSbRecords();
                if(offlineRecordsList != null){

                    for(OfflineSbRecord offlineSbRecord: offlineRecordsList ){

                        if(offlineSbRecord.getSbSrcName().equalsIgnoreCase(sbSrcName)){

                            cardItemList = offlineSbRecord.getCardItems();
                            break;
                        }
                    }

                }
            }
        }

        return cardItemList;
    }

    /**
     * Runs at the end of every refresh but changes state only when a swipe refresh is in progress;
     * it then stops the spinner and enables the list.
     */
    private void handleSwipeToRefresh() {
        if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {
            swipe_to_refresh.setRefreshing(false);
            listview.setEnabled(true);
        }
    }

    /**
     * The dialog is created and shown only while the field is null. hideProgressBar dismisses it
     * but keeps the reference, so a later call to this method does not show it again.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

    private void hideProgressBar() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
