/*
 * Shows a progress screen while AppDataHolder downloads the full app data cache. Progress arrives
 * through a ResultReceiver whose callbacks are posted to a Handler made on the main thread. The
 * screen finishes with RESULT_OK when no requests remain waiting, when the download call throws,
 * or when the user presses skip. The Back key does nothing, so those three paths are the only ways
 * to leave.
 */
package com.selvimex.channelconnect.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.androidutils.Utils;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.common.AppDataHolder;

public class LoadingAppDataActivity extends Activity {

	ProgressBar progressBar;
	TextView textView,textPercent;
	Button button_skip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		setContentView(R.layout.activity_loading_app_data);
		boolean isSkipEnabled= false;
		if(getIntent().getExtras() != null){
			isSkipEnabled = getIntent().getExtras().getBoolean("isSkipEnabled", false);
		}
		textView =(TextView) findViewById(R.id.txt_downloading_cache);
		textPercent =(TextView) findViewById(R.id.txt_progressPercent);
		button_skip = (Button) findViewById(R.id.button_skip);
		// The skip button is shown only when the caller asks for it and the app is not one
		// particular client; in that client's case its visibility is left as the layout sets it.
		if(isSkipEnabled){//except HP
			if(!Utils.getInstance().isAClient("HP")){
				button_skip.setVisibility(View.VISIBLE);
			}
		}else{
			button_skip.setVisibility(View.GONE);
		}
		progressBar =(ProgressBar) findViewById(R.id.cacheprogressBar);
		progressBar.setProgress(0);
		textView.setText("Updating App Data...");
		textPercent.setText("0%");
		downloadAppData();
	}
	

	protected void downloadAppData(){
		try {
			ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode,
						Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);
					if (resultData != null) {
						if (resultData.containsKey("intent_service_result")
								&& resultData.getString("intent_service_result") != null) {
						}
						if (resultData.containsKey("REQUEST_NAME")
								&& resultData.getString("REQUEST_NAME") != null) {
						}
						// A waiting count of zero, including a missing key, which getInt reads as
						// 0, counts as finished: the bar jumps to 100 and the screen closes.
						if (resultData.getInt("waitingIntentCount") == 0) {
							
							ObjectAnimator oAnimator = ObjectAnimator.ofInt(progressBar,
									"progress",100);
							oAnimator.setDuration(10);
							oAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
							oAnimator.start();
							textPercent.setText("100%");
							textView.setText("Updating completed");
							setResult(RESULT_OK, null);
							finish();
							overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
							
						}else{
							// Percentage done, using integer division, from requests still waiting
							// out of the total. Example: 2 of 8 waiting gives 100 - 200/8 = 75%; 1
							// of 3 gives 100 - 33 = 67%.
							int mprogress=100-((100*resultData.getInt("waitingIntentCount"))/resultData.getInt("totalCount"));
							textPercent.setText(mprogress + "%");
							ObjectAnimator oAnimator =
									ObjectAnimator.ofInt(progressBar,
									"progress", mprogress );
							oAnimator.setDuration(300);
							oAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
							oAnimator.start();
						}

					}
				}
			};
			AppDataHolder.downloadCompleteAppCache(LoadingAppDataActivity.this,resultReceiver);
		} catch (Exception e) {
			// Any exception while starting the download still ends with RESULT_OK, the same as a
			// completed download.
			setResult(RESULT_OK, null);
			finish();
			overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
			
		}
		
	}
	
	/**
	 * Left empty so Back cannot interrupt the download.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	/**
	 * Skipping returns RESULT_OK, so the caller cannot tell it apart from a finished download.
	 */
	public void onSkipPressed(View view){
		setResult(RESULT_OK, null);
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

}
