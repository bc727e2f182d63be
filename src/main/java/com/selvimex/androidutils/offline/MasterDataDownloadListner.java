package com.selvimex.androidutils.offline;

import com.selvimex.domain.MizeResponse;

/**
 * Follows the download of one master data entity.
 */
public interface MasterDataDownloadListner {

    void downloadStarted(String entityName);

    void downloadCompleted(boolean isSuccess, MizeResponse response);
}
