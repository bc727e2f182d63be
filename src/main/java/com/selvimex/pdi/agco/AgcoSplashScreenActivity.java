/*
 * Shows a splash layout, waits half a second on a background task, then opens the next activity
 * and finishes itself. The wait starts in onResume and is cancelled in onPause, so leaving the
 * screen stops the switch and returning restarts the wait.
 */
package com.selvimex.pdi.agco;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.selvimex.pdi.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.net.URL;

public class AgcoSplashScreenActivity  extends Activity
{
	/**
	 * Non-null only between onResume and onPause.
	 */
	private SplashScreenTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agco_splash_screen);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// A cancelled AsyncTask skips onPostExecute, so showMain does not run after the screen is
		// left.
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		//orientation
		if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// A new task is created on each resume because an AsyncTask can be executed only once.
		task = new SplashScreenTask(); 
		// The parameters are unused; the cast types the null as URL[] for the varargs call.
		task.execute((URL[]) null); 
	
		
	}
 
	private void showMain()
	{
		Intent i = new Intent(getBaseContext(), AgcoCustomActivity.class);
		startActivity(i);
		// finish removes the splash screen, so Back does not return to it.
		finish();
	}
	
	private class SplashScreenTask extends AsyncTask<URL, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(URL... urls)
		{ 
			//Display the splash screen for 0.5 seconds
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				// cancel(true) interrupts the sleep and lands here; the task then returns
				// normally.
				e.printStackTrace();
			} 
			return 0; 
		} 
	 
		@Override
		protected void onPostExecute(Integer result)
		{  
			showMain();
		} 
	}
	
	
}
