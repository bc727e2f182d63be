package com.selvimex.androidutils.offline;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Told that the download icon of a record was tapped, with the views that show its progress.
 */
public interface DownloadIconClickListener {

    void onDownloadIconClicked(ProgressBar downloadProgress, TextView downloadIcon, String recordId);
}
