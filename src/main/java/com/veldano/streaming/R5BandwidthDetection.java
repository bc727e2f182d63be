/*
 * Measures throughput to a server's bandwidthdetection endpoint by running four concurrent HTTP
 * transfers on AsyncTask's thread pool: GET for download, and POST of a random body for upload.
 * Each transfer gets a SpeedResult and a task slot at matching indices in parallel lists, and its
 * callback fills the result and nulls the slot when the transfer ends. A scheduled monitor polls
 * those lists every 50 ms, keeps tasks running until the time limit, then reports one figure to
 * the active listener. A check method must run before the count and start methods, because it
 * creates the lists they use.
 */
package com.veldano.streaming;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class R5BandwidthDetection {

    private static final String LOG_TAG = "R5BandwidthDetection";
    private static final int CONNECT_TIMEOUT_MS = 5000;
    /**
     * Number of tasks each check starts up front. DownloadMonitor uses its own literal 4 as the
     * in-flight target.
     */
    private static final int TASK_COUNT = 4;
    private static final int POOL_SIZE = 4;
    /**
     * Upload body length in characters. The alphanumeric payload encodes to one UTF-8 byte per
     * character, so UploadTask reports 40960 * 8 = 327680 bits.
     */
    private static final int PAYLOAD_SIZE = 40960;

    /**
     * Task lists hold each running task until its callback sets that slot to null. This class only
     * appends and nulls slots, so the indices handed to callbacks stay valid, and the count
     * methods count the non-null slots.
     */
    ArrayList downloadTasks;
    ArrayList uploadTasks;
    /**
     * Result lists run parallel to the task lists by index and keep every SpeedResult, finished or
     * failed, for the monitors to sum.
     */
    ArrayList downloadResults;
    ArrayList uploadResults;
    ScheduledExecutorService downloadExecutor;
    ScheduledExecutorService uploadExecutor;
    /**
     * Active receiver of results. Callbacks and check methods read it through getListener, and
     * checkSpeeds replaces it for the duration of a combined check.
     */
    private CallbackListener listener;
    CallbackListener defaultListener;
    /**
     * Holds the caller's listener while checkSpeeds has a speed-check callback installed.
     */
    CallbackListener pendingListener;
    /**
     * -1 means no value yet. checkSpeeds resets both to -1 before a run.
     */
    int downloadSpeed = -1;
    int uploadSpeed = -1;

    /**
     * Active-task count seen on the previous monitor tick. Each check resets it to 0 when it
     * starts.
     */
    int lastPendingCount = 0;

    /**
     * Each logging helper below writes only when its flag is true, and all three flags start
     * false.
     */
    private boolean debugDownloadEnabled = false;
    private boolean debugUploadEnabled = false;
    private boolean debugSpeedEnabled = false;

    /**
     * The single-value onSuccess carries one measurement, the two-value overload a download and
     * upload pair, and onFailure an Error.
     */
    public interface CallbackListener{
        void onSuccess(int speedKbps);
        void onFailure(Error error);
        void onSuccess(int downloadSpeedKbps, int uploadSpeedKbps);
    }

    /**
     * Builds a DetectionListener bound to this instance as defaultListener and makes the given
     * listener active. A null listener makes the check methods throw.
     */
    public R5BandwidthDetection(CallbackListener listener){
        defaultListener = new DetectionListener(this);
        setListener(listener);
    }

    enum TaskStatus {
        PENDING,
        PROCESSING,
        COMPLETED,
        FAILED
    }

    /**
     * Per-task record. speedKbps stays 0 until a success callback sets it, and the task resets
     * startedAt when its transfer begins.
     */
    class SpeedResult {
        int index;
        int speedKbps;
        Date startedAt;
        Date completedAt;
        TaskStatus status;

        SpeedResult (int index) {
            this.index = index;
            this.startedAt = new Date();
            this.status = TaskStatus.PENDING;
        }
    }

    /**
     * Counts the non-null slots, meaning tasks whose callback has not fired yet. Needs
     * checkDownloadSpeed to have created downloadTasks.
     */
    final int countActiveDownloads(){
        int activeDownloads = 0;
        for (Object task : downloadTasks) {
            if (task != null) {
                activeDownloads++;
            }
        }
        return activeDownloads;
    }

    private CallbackListener createDownloadCallback(int resultIndex, int taskIndex) {
        return new DownloadCallback(this, resultIndex, taskIndex);
    }

    private CallbackListener createSpeedCheckCallback(final String serverIP, final double leastNumSeconds){
        return new SpeedCheckCallback(this, serverIP, leastNumSeconds);
    }

    void setListener(CallbackListener listener){
        this.listener = listener;
    }

    /**
     * GETs the detection URL and reports through its callback the number of bits received, or an
     * Error on a bad status or an I/O failure.
     */
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {

        private CallbackListener listener;
        private SpeedResult result;

        DownloadTask(CallbackListener listener, SpeedResult result) {
            this.listener = listener;
            this.result = result;
        }

        protected void onPreExecute() {
            // Without a callback the result could not be reported, so the task is cancelled before
            // it runs.
            if (this.listener == null) {
                this.cancel(true);
            } else {
                super.onPreExecute();
            }
        }

        protected Boolean doInBackground(String... strings) {
            String urlString = strings[0]; // URL to call
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                int statusCode = urlConnection.getResponseCode();
                // Any 2xx or 3xx status counts as success. Other codes report failure without
                // reading the body.
                if (statusCode >= 200 && statusCode < 400) {
                    // Create an InputStream in order to extract the response object
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    InputStreamReader isw = new InputStreamReader(in);
                    StringBuilder sb = new StringBuilder();

                    int data;
                    Boolean firstByte = false;
                    while ((data = isw.read()) != -1) {
                        // startedAt is reset on the first character, so connection setup is left
                        // out of the task's start time.
                        if (!firstByte) {
                            firstByte = true;
                            result.startedAt = new Date();
                        }
                        sb.append((char) data);
                    }
                    String ser = sb.toString();
                    // Bits are counted from decoded characters, eight per char. For example, a
                    // 40960-character body gives 327680.
                    int bits = ser.length() * 8;
                    urlConnection.disconnect();
                    // The callback runs on this background thread and updates the detection's
                    // shared lists from here.
                    listener.onSuccess(bits);
                    return true;
                } else {
                    listener.onFailure(new Error("Status code returned from server was outside of acceptable range"));
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                listener.onFailure(new Error("There was an unexpected error when attempting to connect to your server or the bandwidthdetection web app"));
                return false;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        }
    }

    /**
     * POSTs a random 40960-character body. On a 2xx or 3xx response it reports the fixed payload
     * bit count rather than anything measured from the reply.
     */
    private class UploadTask extends AsyncTask<String, Void, Boolean> {
        private CallbackListener listener;
        private SpeedResult result;

        UploadTask(CallbackListener listener, SpeedResult result) {
            this.listener = listener;
            this.result = result;
        }

        protected void onPreExecute() {
            if (this.listener == null) {
                this.cancel(true);
            } else {
                super.onPreExecute();
            }
        }

        protected Boolean doInBackground(String... strings) {
            String urlString = strings[0]; // URL to call
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream out = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                String postData = (new RandomStringGenerator()).randomString(PAYLOAD_SIZE);
                // The timestamp is taken after the connection and payload are ready, just before
                // the body is written.
                result.startedAt = new Date();
                writer.write(postData);
                writer.flush();
                writer.close();
                out.close();

                // Reading the response code waits for the server to answer the sent body.
                int statusCode = urlConnection.getResponseCode();
                if (statusCode >= 200 && statusCode < 400) {
                    urlConnection.disconnect();
                    this.listener.onSuccess(PAYLOAD_SIZE * 8);
                    return true;
                } else {
                    this.listener.onFailure(new Error("Status code returned from server was outside of acceptable range"));
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                this.listener.onFailure(new Error("There was an unexpected error when attempting to connect to your server or the bandwidthdetection web app"));
                return false;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        }
    }

    /**
     * Indices come from the list sizes before appending, so the result and the task land at the
     * indices given to their callback. For example, with three results already present the new one
     * gets index 3. The task is then started on AsyncTask's shared pool, and its result is marked
     * PROCESSING.
     */
    void startDownload(String url){
        int downloadIndex = downloadResults.size();
        SpeedResult result = new SpeedResult(downloadIndex);
        downloadResults.add(result);
        CallbackListener current = createDownloadCallback(downloadIndex, downloadTasks.size());
        DownloadTask task = new DownloadTask(current, result);
        downloadTasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        ((SpeedResult)downloadResults.get(downloadIndex)).status = TaskStatus.PROCESSING;
    }

    /**
     * Starts a download measurement lasting about forSeconds. Results arrive later through the
     * listener, not from this call.
     */
    public void checkDownloadSpeed(String baseURL, double forSeconds) throws Exception {
        CallbackListener mListener = getListener();
        if (mListener == null) {
            throw new Exception("R5BandwidthDetection requires a CallbackListener in order to return results");
        }
        String url = "http://" + baseURL + ":5080/bandwidthdetection/detect";
        final Date initTime = new Date();
        // For example, 2.5 s becomes 2500 ms; any fraction of a millisecond is dropped by the
        // cast.
        final long timeoutTime = (long)(forSeconds * 1000);

        lastPendingCount = 0;
        // New lists start this run's result and task indices at 0.
        downloadTasks = new ArrayList();
        downloadResults = new ArrayList();
        for(int i=0; i<TASK_COUNT; ++i){
            startDownload(url);
        }

        // A previous run's executor is stopped so that only one monitor drives the lists.
        if(downloadExecutor!=null) {
            downloadExecutor.shutdownNow();
            downloadExecutor = null;
        }
        downloadExecutor = Executors.newScheduledThreadPool(POOL_SIZE);
        // The monitor runs at once and then every 50 ms until it shuts this executor down.
        downloadExecutor.scheduleAtFixedRate(new DownloadMonitor(this, initTime, timeoutTime, url), 0L, 50L, TimeUnit.MILLISECONDS);

    }

    /**
     * Draws characters uniformly from a 62-character alphabet: 10 digits, 26 lower-case letters
     * and 26 upper-case letters.
     */
    private class RandomStringGenerator {

        private final char[] alphabet;
        private final Random random = new Random();

        private RandomStringGenerator() {
            StringBuilder sb = new StringBuilder();
            for (char ch = '0'; ch <= '9'; ch++) {
                sb.append(ch);
            }
            for (char ch = 'a'; ch <= 'z'; ch++) {
                sb.append(ch);
            }
            for (char ch = 'A'; ch <= 'Z'; ch++) {
                sb.append(ch);
            }
            alphabet = sb.toString().toCharArray();
        }

        String randomString(int length) {
            char[] ret = new char[length];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = alphabet[random.nextInt(alphabet.length)];
            }
            return new String(ret);
        }
    }

    final CallbackListener getListener() {
        return this.listener;
    }

    private CallbackListener createUploadCallback(int resultIndex, int taskIndex) {
        return new UploadCallback(this, resultIndex, taskIndex);
    }

    /**
     * Same count as countActiveDownloads for the upload list. Needs checkUploadSpeed to have
     * created uploadTasks.
     */
    final int countActiveUploads(){
        int activeUploads = 0;
        for (Object task : uploadTasks) {
            if (task != null) {
                ++activeUploads;
            }
        }
        return activeUploads;
    }

    /**
     * Mirrors startDownload for uploads, with the same alignment of result and task indices.
     */
    final void startUpload(String url){
        int uploadIndex = uploadResults.size();
        SpeedResult result = new SpeedResult(uploadIndex);
        uploadResults.add(result);
        CallbackListener current = this.createUploadCallback(uploadIndex, uploadTasks.size());
        UploadTask task = new UploadTask(current, result);
        uploadTasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        ((SpeedResult) uploadResults.get(uploadIndex)).status = TaskStatus.PROCESSING;
    }

    /**
     * Same setup as checkDownloadSpeed, but with POST tasks and an UploadMonitor on its own
     * executor. It also resets the shared lastPendingCount.
     */
    public void checkUploadSpeed(String baseURL, double forSeconds) throws Exception {
        CallbackListener mListener = getListener();
        if (mListener == null) {
            throw new Exception("R5BandwidthDetection requires a CallbackListener in order to return results");
        }

        String urlString = "http://" + baseURL + ":5080/bandwidthdetection/detect";
        final Date initTime = new Date();
        final long timeoutTime = (long)(forSeconds * 1000);

        this.lastPendingCount = 0;
        this.uploadTasks = new ArrayList();
        this.uploadResults = new ArrayList();
        for(int i=0; i<TASK_COUNT; ++i) {
            startUpload(urlString);
        }
        if(uploadExecutor!=null){
            uploadExecutor.shutdownNow();
            uploadExecutor = null;
        }
        uploadExecutor = Executors.newScheduledThreadPool(POOL_SIZE);
        uploadExecutor.scheduleAtFixedRate(new UploadMonitor(this, initTime, timeoutTime, urlString), 0L, 50L, TimeUnit.MILLISECONDS);
    }

    /**
     * Gives half the time to the download check, so 10 s becomes 5 s. It saves the caller's
     * listener in pendingListener, installs a speed-check callback built with the host and that
     * half duration, then starts the download check.
     */
    public void checkSpeeds(String baseURL, double forSeconds) throws Exception {
        if (this.getListener() == null) {
            throw new Exception("R5BandwidthDetection requires a CallbackListener in order to return results");
        } else {
            double divideSeconds = forSeconds * 0.5D;
            this.pendingListener = this.getListener();
            uploadSpeed =  downloadSpeed =  -1;
            this.setListener(this.createSpeedCheckCallback(baseURL, divideSeconds));
            logSpeedDebug("checkSpeeds starting checkDownloadSpeed");
            this.checkDownloadSpeed(baseURL, divideSeconds);
        }
    }

    final void logDownloadDebug(String msg) {
        if (debugDownloadEnabled) {
            Log.d(LOG_TAG, msg);
        }
    }

    final void logDownloadError(String msg) {
        if (debugDownloadEnabled) {
            Log.e(LOG_TAG, msg);
        }
    }

    final void logUploadDebug(String msg) {
        if (debugUploadEnabled) {
            Log.d(LOG_TAG, msg);
        }
    }

    final void logUploadError(String msg) {
        if (debugUploadEnabled) {
            Log.e(LOG_TAG, msg);
        }
    }

    final void logSpeedDebug(String msg) {
        if (debugSpeedEnabled) {
            Log.d(LOG_TAG, msg);
        }
    }

    final void logSpeedError(String msg) {
        if (debugSpeedEnabled) {
            Log.e(LOG_TAG, msg);
        }
    }
}
