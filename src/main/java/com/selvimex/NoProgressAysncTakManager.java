/*
 * Variant of the base task without a spinner or status handling: it checks for a connected
 * network, notifies the listener, and passes whatever doInBackground returns straight to
 * OnTaskCompleted. Subclasses override doInBackground, which returns null here.
 */
package com.selvimex;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.selvimex.domain.MizeResponse;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NoProgressAysncTakManager extends AsyncTask<Void, Integer, MizeResponse>
{

    public AsyncTaskListener listener;
    /**
     * Single-thread pool shared by all instances, for callers using executeOnExecutor, so tasks
     * submitted to it run one at a time.
     */
    public static final Executor THREAD_POOL = Executors.newFixedThreadPool(1);
    protected Activity context;
    protected Bundle bundle;

    public NoProgressAysncTakManager(Activity context, Bundle bundle, AsyncTaskListener listener)
    {
        this.bundle = bundle;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onPreExecute()
    {
        if (isInternetConnectionAvailable())
        {
            listener.OnTaskStarted();
        } else
        {
            // After this cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
            // listener hears nothing, and the user sees a fixed English dialog.
            cancel(true);
            CommonUtilities.getInstance().showDialog(context, null, "Info", "INTERNET CONNECTION ERROR!", "OK");

        }
    }

    /**
     * Nothing catches exceptions here, so a null context throws out of onPreExecute.
     */
    private boolean isInternetConnectionAvailable()
    {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected MizeResponse doInBackground(Void... param)
    {
        return null;

    }

    @Override
    public void onPostExecute(MizeResponse result)
    {

        // With no null or status checks, a null result reaches the listener as it is.
        listener.OnTaskCompleted(result);

    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        super.onProgressUpdate(progress);
        // Needs at least one published value, or reading the first one throws.
        listener.OnTaskInProgress(progress[0]);

    }

}
