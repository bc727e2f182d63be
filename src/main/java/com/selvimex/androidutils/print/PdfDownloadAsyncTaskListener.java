package com.selvimex.androidutils.print;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the response of a PDF download request.
 */
public interface PdfDownloadAsyncTaskListener {

    void onDownloadCompleted(MizeResponse mizeResponse);
}
