/*
 * Looks up the details of one serial number on the server in the background behind a progress
 * dialog. doGetSerialInfo sends the serial to the PDI manager both as a JSON body and as a
 * serialNumber query parameter. On success it stores only the first response item as JSON in
 * mReturnString. onPostExecute then puts mSuccess and that string into the get_serial return
 * intent. Logging goes through SLF4J instead of android.util.Log.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

	/**
	 * Looks up serial number details. It implements Constants, not PdiConstants, and broadcasts on
	 * the com.selvimex.kcma actions.
	 */
	public class SerialNumberAsyncTaskPost extends MizeAsyncTask implements Constants {
		
		private static Logger logger = LoggerFactory.getLogger(SerialNumberAsyncTaskPost.class);
		
		
		public SerialNumberAsyncTaskPost(Context context,String serialno) {
			sListener = context;			
			mParam = serialno;	
		}
		
		@Override
		protected Void doInBackground() {
			/** Call the web service to get serial number details  **/
			doGetSerialInfo();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
				progress = ProgressDialog.show(sListener, null, 
							null, true, false);
				progress.setContentView(R.layout.progress);
				TextView loadingText = (TextView)progress.findViewById(R.id.txtLoading);
				// Uses the label lookup rather than the message lookup used by the other tasks;
				// when it returns null the layout text stays.
				if(LocalizationHelper.getLabelDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)) != null)
					loadingText.setText(LocalizationHelper.getLabelDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
				progress.show();
		}	
		
		@Override
		public void onPostExecute() {
			logger.debug("onPostExecute","onPostExecute method");
			try{
				progress.dismiss();
			}
			catch(IllegalArgumentException e){

			}
			/*Send the Success value in the broadcast intent and user can check out the success value*/
			sCompletedIntent = new Intent("com.selvimex.kcma.get_serial_return_intent");
			sCompletedIntent.putExtra("com.selvimex.kcma.get_serial_success_value", mSuccess);
			sCompletedIntent.putExtra("com.selvimex.kcma.get_serial_return_object" , mReturnString);
		}

		/**  This method is used to call the serial number info service*/
		private void doGetSerialInfo(){
			try {
				logger.debug("model","doGetSerialInfo method");
				MZPDIManager pdimanager = PdiFactory.getMZPDIManager();
				Map<String,String> qParam = new HashMap<String,String>();
				// The serial is sent twice: here as a query parameter and below inside the JSON
				// body, e.g. {"serialNumber":"SN1"} for serial SN1.
				qParam.put("serialNumber", mParam);
				JSONObject serialJsonObj = new JSONObject();
				try {
					// With a null mParam, JSONObject.put leaves the key out, so the body becomes
					// {}.
					serialJsonObj.put("serialNumber", mParam);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mizeDomain = pdimanager.getSerialNumberInfo(serialJsonObj.toString(),qParam);
				// Only the first item is kept. An empty items list throws
				// IndexOutOfBoundsException, which the outer catch logs, leaving mReturnString
				// unset.
				if(checkForSuccess()==true)
					mReturnString = gson.toJson(mizeDomain.getItems().get(0));
				
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
			
		}
	}
