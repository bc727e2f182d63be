/*
 * Collects attachment bytes into a map for display, working on the background thread. If the
 * bundle's "entityAttachments" equals "EntityActivtyView", it visits every attachment in the
 * nested lists held by SupportActionHandler. Otherwise it takes the current service entity's
 * attachments whose type matches "typeOfAttachment". downloadAttachment reads each file from app
 * storage when a copy exists there, and otherwise downloads it through BitmapManager. It passes
 * the growing map to DownloadImageHelper after each file.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.common.DownloadImageHelper;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SupportDownloadAttachmentsAsyncTaskPost extends AsyncTaskManager {

    private BitmapManager bitmapManager;
    ServiceEntity serviceEntity;
    DownloadImageHelper downloadImageHelper;
    /**
     * Insertion-ordered by the key each file is stored under; putting an existing key again
     * replaces the earlier bytes.
     */
    private Map<String, byte[]> mMapImages = new LinkedHashMap<String, byte[]>();
    /**
     * Created with the task and returned whichever branch runs; only the service-entity branch and
     * the catch block set a status on it.
     */
    private MizeResponse mizeResponse = new MizeResponse();
    private ResponseMeta meta = new ResponseMeta();

    public SupportDownloadAttachmentsAsyncTaskPost(Activity pContext, Bundle pBundle,
                                                   AsyncTaskListener listener) {
        super(pContext, pBundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        try {
            // Built from the activity held by SupportSpecs; it must exist before any call to
            // downloadAttachment.
            bitmapManager = new BitmapManager(SupportSpecs.getInstance().getActivityInstance());
            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            if (bundle != null) {
                String typeOfAttachment = bundle.getString("typeOfAttachment");

                // Compared case-insensitively, but callers must match this exact spelling for the
                // entity-activity branch to run.
                if (bundle.getString("entityAttachments") != null && bundle.getString("entityAttachments").equalsIgnoreCase("EntityActivtyView")) {
                    List<List<EntityAttachment>> attchList = SupportActionHandler.getInstance().getEntityAttachments();
                    for (int i = 0; i < attchList.size(); i++) {
                        for (int j = 0; j < attchList.get(i).size(); j++) {
                            downloadAttachment(attchList.get(i).get(j).getUrl(), attchList.get(i).get(j).getName());
                        }
                    }
                } else if (serviceEntity != null && serviceEntity.getAttachments() != null && serviceEntity.getAttachments().size() > 0) {
                    for (int i = 0; i < serviceEntity.getAttachments().size(); i++) {
                        // A null typeOfAttachment matches nothing, because equalsIgnoreCase(null)
                        // is false; an attachment whose type is null throws and ends the loop in
                        // the catch, which sets FAIL.
                        if (serviceEntity.getAttachments().get(i).getType().equalsIgnoreCase(typeOfAttachment)) {
                            downloadAttachment(serviceEntity.getAttachments().get(i).getUrl(), serviceEntity.getAttachments().get(i).getName());
                        }
                    }
                    // Reached only after the loop ends without an exception; failures inside
                    // single downloads are caught in downloadAttachment and do not change this
                    // status.
                    meta.setStatus("SUCCESS");
                    mizeResponse.setMeta(meta);
                }
            }
        } catch (Exception e) {
            // Any exception in the setup or the loops marks the response FAIL, but maps already
            // passed to DownloadImageHelper keep what was collected.
            meta.setStatus("FAIL");
            mizeResponse.setMeta(meta);
            e.printStackTrace();
        }
        return mizeResponse;
    }

    /**
     * Replaces the base completion handling: the listener is called first, then the progress
     * dialog is closed.
     */
    @Override
    public void onPostExecute(MizeResponse mizeResponse1) {

        listener.OnTaskCompleted(mizeResponse1);
        closeProgressDialog();
    }

    /**
     * Builds the local path from the app files directory plus "/" plus the URL; for a URL
     * "docs/a.png" this is the files directory followed by "/docs/a.png".
     */
    public void downloadAttachment(String fileUrl, String fileName) {
        try {
            String filePath = context.getFilesDir().getPath().toString() + "/" + fileUrl;
            File fileObj = new File(filePath);
            if (!(fileObj.exists())) {
                FileAttachment fileAttachmenObj = bitmapManager.downloadBitmap(fileUrl, fileName);
                if (fileAttachmenObj != null) {
                    // Downloaded files are keyed by the name in the download result, while files
                    // read from storage are keyed by their URL.
                    mMapImages.put(fileAttachmenObj.getFileName(), fileAttachmenObj.getInputStream());
                }
            } else {
                // An existing local copy is read fully into memory, so no download happens for it.
                byte[] fileBytes = FileUtils.getBytesFromInputStream(new FileInputStream(fileObj));
                mMapImages.put(fileUrl, fileBytes);
            }
            // The map is passed on after every file, so the helper can see partial results; a
            // failure for one file is only printed, and the caller moves on to the next.
            DownloadImageHelper.getInstance().setmMapImages(mMapImages);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
