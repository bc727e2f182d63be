package com.selvimex.pdi.web;

import com.selvimex.domain.FileAttachment;

/**
 * Told when InspFormDownloadAsyncTaskPost has downloaded an inspection form's PDF; the
 * attachment is null when the download failed.
 */
public interface InspFormDownloadAsyncTaskListener {

	void onDownloadCompleted(FileAttachment attachmentObj);
}
