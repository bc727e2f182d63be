/*
 * Started service that downloads a page for offline use, running one DownloadHTMLAndGetLnksTask
 * per start command. Each command copies its extras into fields and reads the current listener
 * from DownloadHtmlManager. It then starts a task, which copies those fields at construction. The
 * task calls DownloadHTMLHelper on a background thread, updates a notification and the listener
 * with progress, and reports the result. It then stops the service. Intents flagged as user
 * cancellations return without starting a task, and forceStopService cancels the most recently
 * started task.
 */
package com.selvimex.androidutils.offline;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.selvimex.offlinedataapi.OfflineDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadService extends Service {

    /**
     * Only the latest task is kept, so forceStopService cancels that one and not earlier tasks
     * still running.
     */
    DownloadHTMLAndGetLnksTask aTask;
    /**
     * Every task reads this field rather than a copy, so a newer start command changes the
     * listener used by tasks already running.
     */
    DownloadListener downloadlistener;
    /**
     * Overwritten by each start command; a task uses the copies it took when it was created.
     */
    private String url, doctitle, brand, summaryText, resultDetailsText, id, selectedtype;
    String selectedItemContentType;
    /**
     * Set only by forceStopService; in the no-holder branch of onPostExecute it suppresses the
     * finish or failure notification.
     */
    private boolean isServiceCancelled;
    Type typeOfObjectsList;
    List<KCOfflineDataModel> newrecord;
    List<OfflineDataModel> offlineDataModelList;
    /**
     * Replaced in each task's doInBackground, so it points to the helper of the task that started
     * last.
     */
    DownloadHTMLHelper downloadHTMLHelper;
    List<Object> holder = new ArrayList<>();
    List<Object> notificationObjectHolder = new ArrayList<>();
    private int downloadscount = 0;
    private Object object;
    /**
     * Running notification id. For example, if a random draw of 17 differs from it, the helper
     * gets id 17, the field becomes 18, and 18 - 1 = 17 is passed on as the id for the download.
     */
    int notifi_ID = 0;
    /**
     * The task's notification checks read this field, which the next start command overwrites;
     * only the DownloadHTMLHelper call uses the copy taken at task creation.
     */
    private boolean onlyCommonFiles = false;

    public DownloadService() {
        super();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: it returns null, so it cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * aTask must be non-null, so this only works after a start command has created a task. The
     * cancelled task reports through onCancelled, not onPostExecute, and the helper stops at its
     * next cancel check.
     */
    public void forceStopService() {
        stopSelf();
        // Set after stopSelf, which only requests the stop, so this line and the cancel calls
        // below still run.
        isServiceCancelled = true;
        aTask.cancel(true);
        if (downloadHTMLHelper != null) {
            downloadHTMLHelper.cancelDownloading(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Registered before the intent is inspected, so the instance is reachable even when the
        // command is a cancellation.
        DownloadHtmlManager.getInstance().setDownloadService(this);
        if (intent != null && intent.getExtras() != null) {
            // Either cancel flag returns before a task is created; START_NOT_STICKY means the
            // system does not recreate the service with a null intent after killing it.
            if (intent.getBooleanExtra("USER_CANCELLED", false) || intent.getBooleanExtra("USER_CANCELLED_ALL", false)) {

                if (intent.getBooleanExtra("USER_CANCELLED_ALL", false)) {
                }

                Log.w("DOWNLOADSERVICE", "Cancelled");

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                t.start();
                return START_NOT_STICKY;
            } else {
                // These keys match those written by DownloadHtmlManager.download; a missing
                // COMMONFILES reads as false.
                Bundle extras = intent.getExtras();
                url = extras.getString("URL");
                doctitle = extras.getString("TITLE");
                brand = extras.getString("BRAND");
                summaryText = extras.getString("SELECTEDRESULTSUMMARY");
                resultDetailsText = extras.getString("SELECTEDRESULTDETAILS");
                id = extras.getString("SELECTEDID");
                selectedItemContentType = extras.getString("SELECTEDCONTENTTYPE");
                selectedtype = extras.getString("SELECTEDTYPE");
                onlyCommonFiles = extras.getBoolean("COMMONFILES");
            }
        }
        // A null intent or one without extras still reaches here, so the task runs with the
        // previous command's values, which are null on the first command.
        downloadlistener = DownloadHtmlManager.getInstance().getDownloadListener();
        aTask = new DownloadHTMLAndGetLnksTask();
        // The thread pool lets tasks from several start commands run in parallel; a plain execute
        // on newer platforms would run them one after another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            aTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            aTask.execute(url);
        }

        return START_NOT_STICKY;
    }

    /**
     * Deduplication goes through a HashSet, so afterwards the list is in reversed hash iteration
     * order, not insertion order.
     */
    private synchronized void addNotificationObj(NotificationHelper notificationhelper) {
        // Keep each notification helper only once
        if (notificationhelper != null) {
            notificationObjectHolder.add(notificationhelper);
            Set<Object> hs = new HashSet<>();
            hs.addAll(notificationObjectHolder);
            notificationObjectHolder.clear();
            notificationObjectHolder.addAll(hs);
            Collections.reverse(notificationObjectHolder);

        }

    }

    /**
     * Reads the holder currently stored in the manager, which may already belong to a newer
     * request than this task's.
     */
    private synchronized void addHolderData() {
        // Keep each view holder only once
        object = DownloadHtmlManager.getInstance().getViewHolderObject();
        if (object != null) {
            holder.add(object);
            Set<Object> hs = new HashSet<>();
            hs.addAll(holder);
            holder.clear();
            holder.addAll(hs);
            Collections.reverse(holder);

        }

    }

    /**
     * The result is a Boolean when no view holder is stored, otherwise a Map from holder to
     * Boolean. onPostExecute must branch on the same viewHolder check.
     */
    public class DownloadHTMLAndGetLnksTask extends AsyncTask<String, Integer, Object> {
        /**
         * Maximum used for the notification progress bar; stays 0 until the helper calls
         * doProgress.
         */
        int maxProgress = 0;
        private NotificationHelper notificationhelper;
        // Captured when the task is created, so a later start command does not change them.
        private final String taskDoctitle = doctitle, taskBrand = brand, taskSummaryText = summaryText, taskResultDetailsText = resultDetailsText, taskId = id, taskSelectedtype = selectedtype;
        private final String taskContentType = selectedItemContentType;
        private final boolean taskOnlyCommonFiles = onlyCommonFiles;
        /**
         * Fixed at creation; doInBackground and onPostExecute both branch on it, so the shape of
         * the result stays consistent between them.
         */
        private final Object viewHolder = DownloadHtmlManager.getInstance().getViewHolderObject();

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (downloadHTMLHelper != null) {
                downloadHTMLHelper.cancelDownloading(true);
                notificationhelper.stopNotification();
                downloadlistener.onDownloadCompleted(false, null);
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            // Called on the background thread, so listener implementations must not touch views
            // directly.
            downloadlistener.onDownloadStarted();
            addHolderData();
// Build obj for notification
            int newnumber = getRandomUniqueNumber();
            if (notifi_ID == newnumber) {
                notifi_ID = getRandomUniqueNumber();

            } else {
                notifi_ID = newnumber;
            }
            notificationhelper = new NotificationHelper(DownloadService.this, params[0], notifi_ID);
            notifi_ID++;
            addNotificationObj(notificationhelper);
            if (!onlyCommonFiles) {
                notificationhelper.notifySaveStarted();
            }
            // Start downloading object
            downloadHTMLHelper = new DownloadHTMLHelper();
            // Gets this task for progress callbacks, plus notifi_ID - 1, which is the id the
            // notification helper was just given.
            HashMap<Boolean, String> resultMap = downloadHTMLHelper.initDownloadAndSaveData(DownloadService.this, taskDoctitle, params[0], taskBrand, downloadlistener, taskContentType, taskSummaryText, taskOnlyCommonFiles, taskResultDetailsText, taskId, DownloadHTMLAndGetLnksTask.this, notifi_ID-1,taskSelectedtype);
            Boolean res_status = false;
            // A map keyed by Boolean has at most two entries; the status of the last entry
            // iterated wins, and an empty map leaves false.
            for (Map.Entry<Boolean, String> entry : resultMap.entrySet()) {
                res_status = entry.getKey();
                String value = entry.getValue();
            }
            Object o = res_status;
            // With a holder, the result becomes a one-entry map from the holder to the status,
            // which lets the listener know which item finished.
            if (viewHolder != null) {
                HashMap map = null;
                try {
                    map = new HashMap();
                    // o is already the map before the entry for this task's view holder is
                    // added.
                    o =  map;
                    map.put(viewHolder, res_status);
                    downloadscount++;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return o;
        }


        /**
         * Shuffling 1 to 50 and taking the first element gives a uniformly random value in that
         * range.
         */
        private int getRandomUniqueNumber() {
            List<Integer> list = new ArrayList<Integer>();
            int maxnum = 50;
            for (int i = 1; i <= maxnum; ++i) list.add(i);
            Collections.shuffle(list);
            return list.get(0);
        }

        /**
         * Only the maximum is kept; total is ignored, and the current value arrives through
         * onProgressUpdate.
         */
        public void doProgress(int total, int maxcount) {
            //Set Max Value
            maxProgress = maxcount;
        }

        /**
         * Skipped when only common files are requested, matching the other notification calls.
         */
        public void doProgressTextUpdate(String textToUpdateProgress) {
            if (!onlyCommonFiles)
                notificationhelper.updateText(null, textToUpdateProgress, 0);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            //Update the Notification progress bar in top bar
            notificationhelper.updateProgress(values[0], maxProgress, false);
            if (downloadlistener != null) {
                downloadlistener.onDownloadProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            // Same final check as in doInBackground, so the cast below matches the result's shape.
            if (viewHolder != null) {
                Map<Object, Boolean> lstObject_result = (Map<Object, Boolean>) o;

                if (lstObject_result != null) {

                    for (Map.Entry<Object, Boolean> entry : lstObject_result.entrySet()) {
                        Object key = entry.getKey();
                        // Unboxes the status for a single listener call per entry, followed by a
                        // matching notification.
                        boolean value = entry.getValue();
                        if (downloadlistener != null) {
                            downloadlistener.onDownloadCompleted(value, key);
                            if (value) {
                                if (!onlyCommonFiles)
                                    notificationhelper.notifyFinished("Offline Page");
                            } else {
                                if (!onlyCommonFiles)
                                    notificationhelper.notifyFailure("Download Failed");

                            }
                        }

                    }
                }
            } else {
                // Without a holder, doInBackground returned the bare Boolean status.
                boolean status = (Boolean) o;
                if (!isServiceCancelled && !onlyCommonFiles) {
                    if (status) notificationhelper.notifyFinished("Offline Page");
                    else notificationhelper.notifyFailure("Download Failed");
                }
                //Notify the main app
                downloadlistener.onDownloadCompleted(status, null);

            }
            // stopSelf with no start id stops the whole service when any one task finishes, even
            // while tasks from other start commands are still running.
            stopSelf();
        }
    }


}
