/*
 * Downloads a web page's data in the background and reports start, progress and completion to one
 * listener kept in a static field. Starting the service runs getAllWebPageData with the listener
 * that addListener last stored. That method announces the start, then hands the URL from the
 * HTMLDownloadManger singleton to an AsyncTask, whose background step resets the manager and
 * fetches index.html. The task's completion callback runs on the main thread, passes the result to
 * the listener and stops the service.
 */
package com.selvimex.knowledgecenter.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.selvimex.knowledgecenter.common.HTMLDownloadManger;
import com.selvimex.knowledgecenter.common.WebPageDownLoadListener;

public class SaveWebPageService extends Service {

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();
    private HTMLDownloadManger downloadManager;
    DownloadHTMLAndGetLnksTask aTask;
    Context appContext;
    /**
     * Static so a listener can be registered before the service starts; it holds at most one, and
     * each addListener call replaces the previous one.
     */
    static WebPageDownLoadListener webPageDownLoadListener;

    public static void addListener(WebPageDownLoadListener job) {
        webPageDownLoadListener = job;
    }

    /**
     * Clears only when the given listener is the registered one, so a stale caller cannot detach a
     * newer listener.
     */
    public static void removeListener(WebPageDownLoadListener job) {
        if (webPageDownLoadListener == job) {
            webPageDownLoadListener = null;
        }
    }

    public SaveWebPageService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A listener must already be registered, since getAllWebPageData calls it without a null
        // check.
        getAllWebPageData(webPageDownLoadListener);
        // The system will not restart the service after a kill to redo the download.
        return Service.START_NOT_STICKY;
    }

    /**
     * class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public SaveWebPageService getService() {
            // Return this instance so clients can call public methods
            return SaveWebPageService.this;
        }
    }

    public void getAllWebPageData(WebPageDownLoadListener progressListener) {
        this.webPageDownLoadListener = progressListener;
        String checkedUrl = HTMLDownloadManger.getInstance().getWebUrl();
        Log.d("offline ", "checkedUrl url--> " + checkedUrl);
        progressListener.onWebPageDownloadStarted();
        appContext = getApplicationContext();
        aTask = new DownloadHTMLAndGetLnksTask();
        // From API 11 plain execute runs AsyncTasks one at a time; the thread pool lets this
        // download run beside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            aTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, checkedUrl);
        else
            aTask.execute(checkedUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }


    /**
     * AsyncTask to download the HTML and Get links to be downloaded
     */
    private class DownloadHTMLAndGetLnksTask extends AsyncTask<String, Integer, Boolean> {


        @Override
        protected Boolean doInBackground(String... params) {
            Log.d("offline ", "doInBackGround " + params[0]);
            // Resetting first keeps state from an earlier run out of this fetch; the URL parameter
            // is only logged.
            downloadManager.getInstance().resetState();
            boolean gotHTMLDataandLinks = downloadManager.getInstance().getPageData("index.html");
            Log.d("offline ", "gotHTMLDataandLinks " + gotHTMLDataandLinks);
            return gotHTMLDataandLinks;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The listener may have been removed while the task ran.
            if (webPageDownLoadListener != null) {
                webPageDownLoadListener.onWebPageDownloadProgress(values[0]);
            }
        }


        @Override
        protected void onPostExecute(Boolean result) {

            boolean flag_download = result;
            Log.d("offline ", "onPostExecute " + flag_download);
            if (webPageDownLoadListener != null) {
                webPageDownLoadListener.onWebPageDownloadCompleted(flag_download);
            }
           // Stops the service whether or not the download succeeded.
           stopSelf();
        }

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned, so bindService hands clients no LocalBinder.
        return null;
    }
}
