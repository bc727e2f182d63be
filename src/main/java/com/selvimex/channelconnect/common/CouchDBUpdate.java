/*
 * Prepares local Couchbase Lite views for offline use and records which smart blocks are available
 * offline or in global search. UpdateCDBName loads the Couchbase properties and creates or opens
 * the named database; on success it calls createCouchDBView(Activity). That method reads
 * offline_sb_list.json from the assets, builds a view for each enabled smart block and each
 * enabled master-data item, and stores the resulting names in the shared CDBOfflineDataHolder. The
 * overload that takes a grid map does the same from in-memory grid rows instead of the asset file.
 * makeGlobalSearchSBList filters the global search list through the access controller and stores
 * it in the same holder.
 */
package com.selvimex.channelconnect.common;

import android.app.Activity;
import android.util.Log;

import com.couchbase.lite.Database;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.common.AccessContoller;
import com.selvimex.common.OfflineSB;
import com.selvimex.common.OfflineSbListObj;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.couchbase.DatabaseCreateListener;
import com.selvimex.couchbase.DatabaseErrorModel;
import com.selvimex.offlinedataapi.DownloadsForOfflineObj;
import com.selvimex.offlinedataapi.DownloadsforOffline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouchDBUpdate {
    /**
     * Created eagerly; the class has no other fields, so every call works only on its arguments
     * and on the shared handler and holder singletons.
     */
    private static CouchDBUpdate ourInstance = new CouchDBUpdate();

    public static CouchDBUpdate getInstance() {
        return ourInstance;
    }

    /**
     * Properties are loaded before the name check, so they load even when the name is null or
     * empty; in that case no database is opened and no views are made.
     */
    public void UpdateCDBName(final Activity activity, String CDBName) {
        CouchbaseHandler.getInstance().loadCouchDBProperties(activity);
        if (CDBName != null && !CDBName.isEmpty()) {

            String dbName = CDBName;
            if (dbName != null) {

                // View creation is chained inside onSuccess, so it runs only after the database is
                // reported created; on failure only the reason is printed and the holder lists are
                // left unchanged.
                CouchbaseHandler.getInstance().createCouchDB(activity, dbName, new DatabaseCreateListener() {
                    @Override
                    public void onSuccess(Database database) {
                        Log.e("kim", database.getName());
                        createCouchDBView(activity);
                    }

                    @Override
                    public void onFailure(DatabaseErrorModel error) {
                        System.out.println("kim Error creating couch DB: " + error.getReason());
                    }

                });
            }

        }

    }

    /**
     * Each map value is a grid row read by position: index 0 is the source name, 1 the display
     * name and 3 the offline flag. Keys are read as 0 to size-1, so the map must be keyed by
     * consecutive integers from 0; a missing key gives a null row and a NullPointerException, and
     * a row shorter than four entries throws an index error.
     */
    public void createCouchDBView(Activity activity, LinkedHashMap<Integer, List> gridItemsMap) {

        String offlineCheck = "yes";
        int SB_SRC_POS = 0;
        int OFFLINE_POS = 3;
        int SMART_BLOCK_NAME = 1;

        List<String> sbNamesList = new ArrayList<String>();
        LinkedHashMap<String, String> offlineSBList = new LinkedHashMap<>();

        if (gridItemsMap != null && gridItemsMap.size() > 0) {
            for (int i = 0; i < gridItemsMap.size(); i++) {
                String SB_name = gridItemsMap.get(i).get(SMART_BLOCK_NAME).toString();
                String SB_SrcName = gridItemsMap.get(i).get(SB_SRC_POS).toString();
                String couchOffline = gridItemsMap.get(i).get(OFFLINE_POS).toString();
                // Only rows whose flag is "yes", in any case, get a view. Source names are
                // lower-cased, so "Orders" and "orders" share one map entry: the later display
                // name replaces the earlier one, while the list keeps both.
                if (couchOffline.equalsIgnoreCase(offlineCheck)) {
                    CouchbaseHandler.getInstance().createCouchDBSBView(SB_SrcName.toLowerCase());
                    System.out.println("couch === sbviews created" + SB_SrcName.toLowerCase());
                    offlineSBList.put(SB_SrcName.toLowerCase(), SB_name);
                    sbNamesList.add(SB_SrcName.toLowerCase());
                }
            }

            // Master-data views are built and the holder lists replaced only when the map is
            // non-empty, so a null or empty map leaves the previous lists in place.
            createCouchDBViewsToMasterData(activity);
            CDBOfflineDataHolder.getInstance().setOfflinSBList(offlineSBList);
            CDBOfflineDataHolder.getInstance().setSbNames(sbNamesList);
        }
    }

    /**
     * Reads downloads_for_offline_list.json from the assets and creates a view for each item whose
     * isEnabled is "yes"; if the asset is absent the whole step is skipped. Each item must carry
     * isEnabled, since equalsIgnoreCase is called on it directly.
     */
    private void createCouchDBViewsToMasterData(Activity activity) {

        String offlineTopics = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "downloads_for_offline_list" + ".json");
        if (offlineTopics != null) {
            DownloadsForOfflineObj downloadsForOfflineObj = new Gson().fromJson(offlineTopics, DownloadsForOfflineObj.class);
            ArrayList<DownloadsforOffline> downloadsItemList = downloadsForOfflineObj.getDownloadsForOffline();

            for (int i = 0; i < downloadsItemList.size(); i++) {
                if (downloadsItemList.get(i).getIsEnabled().equalsIgnoreCase("yes")) {
                    CouchbaseHandler.getInstance().createCouchDBView(downloadsItemList.get(i).getItemSrc());
                    System.out.println("couch === masterviews created" + downloadsItemList.get(i).getItemName());
                }
            }

        }
    }

    /**
     * Unlike the grid overload, source names are used as given rather than lower-cased, and
     * sbNamesList collects display names rather than source names. As long as the JSON parses to
     * an object, the holder lists are set even when no entry is enabled, so they become empty
     * instead of keeping older values.
     */
    public void createCouchDBView(final Activity activity) {

        String offlineSBJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "offline_sb_list.json");

        if (offlineSBJson != null && !offlineSBJson.isEmpty()) {

            OfflineSbListObj offlineSbListObj = new Gson().fromJson(offlineSBJson, OfflineSbListObj.class);

            if (offlineSbListObj != null) {

                List<String> sbNamesList = new ArrayList<String>();
                LinkedHashMap<String, String> offlineSBList = new LinkedHashMap<>();

                ArrayList<OfflineSB> offlineSbList = offlineSbListObj.getOfflineSbList();
                if (offlineSbList != null && offlineSbList.size() > 0) {

                    for (OfflineSB offlineSB : offlineSbList) {
                        if (offlineSB.getOfflineEnabled().equalsIgnoreCase("yes")) {
                            CouchbaseHandler.getInstance().createCouchDBSBView(offlineSB.getSbSrcName());
                            // A block with hideTile "yes" still gets a view and an entry in
                            // sbNamesList but stays out of the map, so it has offline data without
                            // appearing in the offline block map.
                            if (offlineSB.getHideTile() == null || !offlineSB.getHideTile().equalsIgnoreCase("yes")) {
                                offlineSBList.put(offlineSB.getSbSrcName(), offlineSB.getSbName());
                            }
                            sbNamesList.add(offlineSB.getSbName());
                            System.out.println("couchDb view create for :" + offlineSB.getSbSrcName());
                        }
                    }

                }

                createCouchDBViewsToMasterData(activity);

                CDBOfflineDataHolder.getInstance().setSbNames(sbNamesList);
                CDBOfflineDataHolder.getInstance().setOfflinSBList(offlineSBList);

            }

        }

    }


    /**
     * Builds a map of [itemSrc, itemName] pairs for each entry in globalSearch_sb_list.json that
     * checkACL allows, in the same source-then-name order as the grid rows. The counter j advances
     * only on allowed entries, so keys stay consecutive from 0; for example, with three entries
     * where the second is denied, the keys are 0 and 1.
     */
    public void makeGlobalSearchSBList(final Activity activity) {

        String globalSearchSb = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "globalSearch_sb_list" + ".json");

        if (globalSearchSb != null && !globalSearchSb.isEmpty()) {

            LinkedHashMap<Integer, List> gridItemsMap = new LinkedHashMap<>();

            try {
                JSONObject homeGridJson = CommonUtilities.getInstance().getJsonObject(globalSearchSb);
                JSONArray homeSmartBlockArray = null;
                if (homeGridJson.has("globalSearchSB")) {
                    homeSmartBlockArray = (JSONArray) homeGridJson.get("globalSearchSB");
                }
                if (homeSmartBlockArray != null && homeSmartBlockArray.length() > 0) {
                    int j = 0;
                    for (int i = 0; i < homeSmartBlockArray.length(); i++) {
                        JSONObject smartBlockObject = homeSmartBlockArray.getJSONObject(i);
                        String itemName = (String) smartBlockObject.get("itemName");
                        String itemSrc = (String) smartBlockObject.get("itemSrc");

                        if (AccessContoller.getInstance().checkACL(activity, itemSrc)) {
                            gridItemsMap.put(j, Arrays.asList(itemSrc, itemName));
                            j++;
                        }

                    }
                }

                // Reached with an empty map when the globalSearchSB key is absent. A JSON or cast
                // error jumps past this line, so the holder keeps its previous list and the error
                // is only printed.
                CDBOfflineDataHolder.getInstance().setAclList(gridItemsMap);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Makes a name usable as a database name: each @, . or - becomes two underscores, spaces are
     * removed and the result is lower-cased. For example, "A.B@C-D x" becomes "a__b__c__dx". Null
     * input returns null.
     */
    public String getFormatedString(String name) {
        if (name != null) {
            String dbName = name.replaceAll("[@.-]", "__");
            dbName = dbName.replaceAll("[ ]", "");
            dbName = dbName.toLowerCase();
            return dbName;
        }
        return null;

    }
}
