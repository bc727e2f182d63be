/*
 * A singleton that turns stored offline page records into display summaries.
 * getAllSavedOfflineDatas keeps both input lists on the shared instance and parses each record's
 * selected-item JSON into KCOfflineDataModel objects. For each record it keeps the first object's
 * id, download status and brand names. The built list also remains available through
 * getOfflinesavedmetadata.
 */
package com.selvimex.knowledgecenter.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.offline.KCOfflineDataModel;
import com.selvimex.offlinedataapi.OfflineDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for offline storage
 */

public class OfflineHelper {
    /**
     * Created once when the class loads; its fields are shared by all callers, and each call to
     * getAllSavedOfflineDatas replaces them.
     */
    private static OfflineHelper ourInstance = new OfflineHelper();
    private String contentType;
    List<KCOfflineDataModel> listofofflinedatas;
    List<OfflineDataModel> offlinePagesList;
    List<OfflineSavedDataForDisplay> offlinesavedmetadata;
    private int position;

    public static OfflineHelper getInstance() {
        return ourInstance;
    }

    private OfflineHelper() {
    }

    public List<OfflineSavedDataForDisplay> getOfflinesavedmetadata() {
        return offlinesavedmetadata;
    }

    public List<OfflineSavedDataForDisplay> getAllSavedOfflineDatas(List<OfflineDataModel> offlinepagelist, List<KCOfflineDataModel> listofofflinedatas) {
        offlinePagesList = offlinepagelist;
        this.listofofflinedatas = listofofflinedatas;
        String selectedid;
        boolean status;
        String[] brands;
        // Gson needs a TypeToken to keep the ArrayList element type, which type erasure would
        // otherwise drop.
        Type founderType = new TypeToken<ArrayList<KCOfflineDataModel>>() {
        }.getType();
        offlinesavedmetadata = new ArrayList<OfflineSavedDataForDisplay>();
        if (offlinepagelist.size() > 0) {
            for (int k = 0; k < offlinepagelist.size(); k++) {
                OfflineDataModel offlineObj = offlinepagelist.get(k);
                List<KCOfflineDataModel> listofofflinedatas1 = new Gson().fromJson(offlineObj.getSelItemJSON(), founderType);
                // Only the first element of each parsed list is read, so a record whose JSON is an
                // empty array throws IndexOutOfBoundsException.
                selectedid = listofofflinedatas1.get(0).getIdKey();
                status = listofofflinedatas1.get(0).isDownloadStatus();
                brands = listofofflinedatas1.get(0).getBrandName();
                offlinesavedmetadata.add(new OfflineSavedDataForDisplay(selectedid, status, brands));
            }
        }
        return offlinesavedmetadata;
    }

}
