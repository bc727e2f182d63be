/*
 * Keeps one shared download state for the process and starts DownloadService to do the work. Each
 * download call packs its arguments into intent extras under fixed keys and starts the service.
 * Before starting, it stores the listener and view holder. The service reads both back through the
 * getters when its start command runs. The service registers itself here on each start command, so
 * callers can reach the running instance. Each call overwrites the stored listener and holder, so
 * they always belong to the most recent request.
 */
package com.selvimex.androidutils.offline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DownloadHtmlManager {

    /**
     * Created eagerly when the class loads, so every caller shares the same listener, holder and
     * service reference.
     */
    private static DownloadHtmlManager ourInstance = new DownloadHtmlManager();
    /**
     * Replaced by every download call; DownloadService copies it on its next start command, not
     * when this field changes.
     */
    private DownloadListener downloadListener;
    DownloadService mDownloadService;
    /**
     * The latest view holder passed to download; DownloadService reads it when it creates a task
     * and again in addHolderData.
     */
    Object object;

    public static DownloadHtmlManager getInstance() {
        return ourInstance;
    }

    private DownloadHtmlManager() {
    }

    /**
     * The listener and holder are stored before startService because the service reads them back
     * in onStartCommand. The keys must match those DownloadService reads; COMMONFILES is not
     * written here, so the service's getBoolean yields false.
     */
    public void download(Context context, String title, String selectedType, String selectedItemId, String url, String brand, String selectedItemContentType, String selectedResultSummaryText, String selectedResultDetailsText, Object selected_ViewHolder, DownloadListener downloadListener) {
        object = selected_ViewHolder;
        this.downloadListener = downloadListener;
        Bundle mBundle = new Bundle();
        mBundle.putString("URL", url);
        mBundle.putString("TITLE", title);
        mBundle.putString("BRAND", brand);
        mBundle.putString("SELECTEDRESULTSUMMARY", selectedResultSummaryText);
        mBundle.putString("SELECTEDRESULTDETAILS", selectedResultDetailsText);
        mBundle.putString("SELECTEDID", selectedItemId);
        mBundle.putString("SELECTEDCONTENTTYPE", selectedItemContentType);
        mBundle.putString("SELECTEDTYPE", selectedType);

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtras(mBundle);
        context.startService(intent);
    }

    /**
     * Same as the other overload, plus the COMMONFILES flag, which makes the service skip its
     * progress and result notifications when true.
     */
    public void download(Context context, String title, String selecteditemtype, String selectedItemId, String url, String brand, String selectedItemContentType, String selectedResultSummaryText, String selectedResultDetailsText, Object selected_ViewHolder, boolean isOnlyComFiles, DownloadListener downloadListener) {
        object = selected_ViewHolder;
        this.downloadListener = downloadListener;
        Bundle mBundle = new Bundle();
        mBundle.putString("URL", url);
        mBundle.putString("TITLE", title);
        mBundle.putString("BRAND", brand);
        mBundle.putString("SELECTEDRESULTSUMMARY", selectedResultSummaryText);
        mBundle.putString("SELECTEDRESULTDETAILS", selectedResultDetailsText);
        mBundle.putString("SELECTEDID", selectedItemId);
        mBundle.putString("SELECTEDCONTENTTYPE", selectedItemContentType);
        mBundle.putString("SELECTEDTYPE", selecteditemtype);
        mBundle.putBoolean("COMMONFILES", isOnlyComFiles);
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtras(mBundle);
        context.startService(intent);
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public Object getViewHolderObject() {
        return object;
    }

    /**
     * Called by DownloadService at the top of each start command; the field stays null until the
     * service has started once.
     */
    public void setDownloadService(DownloadService downloadService) {
        this.mDownloadService = downloadService;
    }

    public DownloadService getDownloadService() {
        return mDownloadService;
    }
}
