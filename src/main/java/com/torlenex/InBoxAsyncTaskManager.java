/*
 * Base AsyncTask for inbox counts that shows a ProgressBar in place of a count TextView while work
 * runs and swaps them back when it ends. onPreExecute checks connectivity first. With a network it
 * shows the spinner and calls listener.OnTaskStarted; without one it cancels itself and shows an
 * info dialog. doInBackground here returns null, so subclasses supply the real work. onPostExecute
 * restores the views and forwards the response to the listener.
 */
package com.torlenex;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class InBoxAsyncTaskManager extends AsyncTask<Void, Integer, MizeResponse> {

	/**
	 * Callers can pass this static five-thread pool to executeOnExecutor; a plain execute() uses
	 * AsyncTask's default executor instead.
	 */
	public  static final Executor THREAD_POOL = Executors.newFixedThreadPool(5);
	public  AsyncTaskListener listener;
	protected Activity context;
	protected Bundle bundle;
	ProgressBar progBar;
	TextView countView;

	public InBoxAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener, ProgressBar progBar, TextView countView){
		this.bundle = bundle;
		this.listener = listener;
		this.context = context;
		this.progBar = progBar;
		this.countView = countView;
	}

	@Override
	protected void onPreExecute(){
		if (isInternetConnectionAvailable()) {

			// Show the progress bar in place of the count while loading
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					countView.setVisibility(View.INVISIBLE);
					progBar.setVisibility(View.VISIBLE);
				}
			});

			listener.OnTaskStarted();
		} else {
			// Once the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute.
			// The listener's OnTaskCompleted is then not invoked, and the count view keeps its
			// current visibility.
			cancel(true);
			CommonUtilities.getInstance().showDialog(context, null, "Info", "INTERNET CONNECTION ERROR!", "OK");
		}
	}

	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A null
	 * ConnectivityManager or a null array gives false.
	 */
	private boolean isInternetConnectionAvailable(){
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info[] = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() ==  NetworkInfo.State.CONNECTED) {
						status = true;
						break;
					}
				}
			}
		}
		return status;
	}

	@Override
	protected void onCancelled(){
		super.onCancelled();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		return null;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse){
		// Restore the count view once loading has finished
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				countView.setVisibility(View.VISIBLE);
				progBar.setVisibility(View.INVISIBLE);
			}
		});

		listener.OnTaskCompleted(mizeResponse);
	}

	@Override
	protected void onProgressUpdate(Integer...progress){
		super.onProgressUpdate(progress);
		// Only the first value passed to publishProgress reaches the listener.
		listener.OnTaskInProgress(progress[0]);
	}
}
