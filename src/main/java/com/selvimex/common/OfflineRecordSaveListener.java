package com.selvimex.common;

import com.selvimex.domain.MizeResponse;

/**
 * Follows the upload of a record saved offline.
 */
public interface OfflineRecordSaveListener {

    void saveInProgress(String offlineRecordId);

    void saveCompleted(MizeResponse response, String offlineRecordId);
}
