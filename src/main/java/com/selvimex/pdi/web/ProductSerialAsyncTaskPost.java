/*
 * Queries the search service's list call with a product serial number, always asking for the first
 * page of 10. It publishes the total count, the serialized items and the success flag in the
 * inherited completion intent. The serial number takes the place of the source name that
 * PdiListAsyncTaskPost passes to the same getPdiList call.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class ProductSerialAsyncTaskPost extends MizeAsyncTask implements PdiConstants{
	private String loggerTag = this.getClass().getName();
	/**
	 * The total record count from the response meta, or 0 when the request fails or the server
	 * reports no total.
	 */
	private long mCount = 0;

	public ProductSerialAsyncTaskPost(Context context, String mProdSerialNo){
		this.sListener = context;
		// The product serial number is stored as mParam and sent as the getPdiList source
		// argument.
		this.mParam = mProdSerialNo;
	}

	@Override
	protected Void doInBackground() {
		doGetProductSerial();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(this.sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView forLog = (TextView) progress.findViewById(R.id.txtLoading);
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			forLog.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources().getString(
							R.string.Label_LoadingPlsWait)));
		}

		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");
		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {

		}
		
		sCompletedIntent = new Intent("com.selvimex.pdi.get_product_serial_return_intent");
		// This class never writes mSuccess, so the success extra holds the inherited value.
		sCompletedIntent.putExtra("com.selvimex.pdi.get_product_serial_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_product_serial_count_value", mCount);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_product_serial_return_object", mReturnString);
	}

	private void doGetProductSerial() {
		try {
			Log.d(loggerTag, "doGetProductSerial method");
			
			MZSearchManager mizeManager = SearchFactory.getMZSearchManager();
			Map<String, String> pairValues=new HashMap<String, String>();
			
			// Only page "0" with size "10" is requested, so mCount can be larger than the number
			// of items returned.
			pairValues.put("pageIndex", "0");
			pairValues.put("pageSize", "10");
			
			mizeDomain = mizeManager.getPdiList(mParam, pairValues);
			
			if(this.checkForSuccess()){
				// getTotalRecords is compared with null, so it returns a boxed value, and the
				// check keeps a null total from being unboxed into mCount.
				if(mizeDomain.getMeta().getTotalRecords()!= null){
					mCount = mizeDomain.getMeta().getTotalRecords();
				}
				
				// The items are serialized even when null, which gives the text "null".
				mReturnString = gson.toJson(mizeDomain.getItems());
			}		
			
		} catch (Exception ex) {
			// An exception, for example from a null meta, is only logged, and mCount and
			// mReturnString keep their values.
			Log.e(loggerTag, ex.getMessage());
		}
	}
}
