package com.selvimex.androidutils.offline;

/**
 * Told when a knowledge-center download finishes, with the data model that describes it.
 */
public interface Download_Listener {

    void onDownloadCompleted(DownloadDataModel downloadDataModel);
}
