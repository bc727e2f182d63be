/*
 * Gson TypeToken that captures the generic type ArrayList<KCOfflineDataModel> and keeps a
 * reference to a download task.
 */
package com.selvimex.androidutils.offline;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class KCOfflineDataModelListTypeToken extends TypeToken<ArrayList<KCOfflineDataModel>> {

    final DownloadService.DownloadHTMLAndGetLnksTask task;

    KCOfflineDataModelListTypeToken(DownloadService.DownloadHTMLAndGetLnksTask task) {
        this.task = task;
    }


}
