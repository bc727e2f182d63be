/*
 * Asks the search manager for the total record count of one search and hands the full response to
 * the listener when done. The callbacks arrive in this order: OnTaskStarted on the main thread,
 * OnTaskInProgress(0) on the background thread, then OnTaskCompleted on the main thread with the
 * mizeDomain field. On success the count is stored in the public mCount field.
 */
package com.selvimex.customer360.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * CustomerPanelCountAsync task for setting customer panel count details.
 */
public class CustomerPanelCountAsyncTaskPost extends AsyncTask<Void, Void, String> {

  /**
   * Written on the background thread and read in onPostExecute. It stays null if the search threw.
   */
  private MizeResponse<HomeList> mizeDomain;
  private boolean mSuccess = false;
  public long mCount = 0L;
  AsyncTaskListener mListener;
  private Gson gson;
  private String mParam;
  private Context mContext;

  public CustomerPanelCountAsyncTaskPost(Context context, String param,
      AsyncTaskListener asyncTaskListener) {
    mContext = context;
    mParam = param;
    mListener = asyncTaskListener;
    gson = new Gson();
  }

  @Override protected String doInBackground(Void... v) {
    // This runs on the worker thread, so the listener's progress callback cannot touch views
    // directly.
    mListener.OnTaskInProgress(0);
    return doGetInboxList();
  }

  @Override protected void onPreExecute() {
    mListener.OnTaskStarted();
  }

  @Override public void onPostExecute(String result) {

    mListener.OnTaskCompleted(mizeDomain);
  }

  private String doGetInboxList() {
    String json = null;
    try {
      Log.d("Inbox List", "doGetInboxList method");
      MZSearchManager manager = SearchFactory.getMZSearchManager();
      // Only the total record count is needed, so a single-item first page is requested.
      Map<String, String> searchParams = new HashMap<String, String>();
      searchParams.put("pageIndex", "0");
      searchParams.put("pageSize", "1");
      mizeDomain = manager.getsearchResultsCount(mParam, searchParams);
      if (checkForSuccess()) {
        mSuccess = true;
        if (mizeDomain != null && mizeDomain.getMeta() != null) {
          mCount = mizeDomain.getMeta().getTotalRecords();
        }
      } else {
        mSuccess = false;
        if (mizeDomain != null) {
          // On a non-success status, the meta block is serialized to JSON and becomes
          // doInBackground's return value. On success the return value is null.
          json = gson.toJson(mizeDomain.getMeta());
        }
      }
    } catch (Exception ex) {
      mSuccess = false;
      Log.e("Inbox List", "doGetInboxList failed", ex);
    }
    return json;
  }

  /**
   * Compares the status exactly and with case, so "SUCCESS" passes and "success" fails. A null
   * response, meta or status throws inside the try and yields false.
   */
  public boolean checkForSuccess() {
    boolean result = false;
    try {
      if (mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
        result = true;
      } else {
        result = false;
      }
    } catch (Exception ex) {
      ex.getMessage();
    }
    return result;
  }
}
