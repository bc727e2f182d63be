package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.fragment.NewRegistrationSummeryFragment;
import com.selvimex.registration.fragment.RegistrationViewFragment;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This async post method will give request for product details and handle the service request.
 */
public class ProductDetailsAyncTaskPost extends AsyncTask<Void, Void, String> {

	private static Logger						logger		= LoggerFactory.getLogger(ProductListAsyncTaskPost.class);
	private ProgressDialog						progress;
	/**
	 * Private member of type mizeResponse
	 */
	private MizeResponse<ProductRegistration> mizeDomain;

	private long								mCount		= 0;
	/**
	 * Private member of type Context
	 */
	private Context				sListener;
	/**
	 * Private member of type boolean
	 */
	private boolean							mSuccess	= false;
	/**
	 * Private member of type string
	 */
	private String								regID;

	private Gson								gson;

	/**
	 * The context hosts the progress dialog. regID is sent as the "id" query parameter.
	 */
	public ProductDetailsAyncTaskPost(Context listener, String regID){
		sListener = listener;
		this.regID = regID;
		gson = new Gson();
	}

	/**
	 * This method will handle background request
	 */
	@Override
	protected String doInBackground(Void... voids){
		return getProductDetails();
	}

	/**
	 * This method will handle PreExecute for the provided context
	 */
	@Override
	protected void onPreExecute(){
		// Indeterminate and not cancelable, so the dialog stays up until onPostExecute dismisses
		// it.
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		final TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
		progress.show();
	}

	/**
	 * This method will handle post execute for the provide context
	 */
	@Override
	public void onPostExecute(String result){
		logger.debug("onPostExecute", "onPostExecute method");
		try{
			try{
				progress.dismiss();
			}catch(IllegalArgumentException e){
				logger.error(e.getMessage());
			}
			// A screen closed before its answer came gets none: the answer would land on the
			// screen under it (RegistrationRelatedActivity.onDestroy has put its registration back).
			if(((Activity) sListener).isFinishing()) return;
			// Either edit-mode flag routes the result to the summary fragment. Otherwise it goes
			// to the view fragment. Both receive mSuccess and the JSON string.
			if(RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_IN_EDIT_MODE)
			{
				NewRegistrationSummeryFragment.getInstance().handleProductDetails(mSuccess, result);
			}
			else
			{
				RegistrationViewFragment.getInstance().handleProductDetails(mSuccess, result);
			}
		}catch(IllegalArgumentException e){
			logger.error(e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Get product details request from the PDI manager
	 * 
	 * @return product items or meta as JSON
	 */
	private String getProductDetails(){
		// Holds items JSON on success and meta JSON on failure. It is null when the call throws or
		// returns no response. Gson writes a null meta as the text "null".
		String value = null;
		try{
			logger.debug("Pdi List", "doGetPDIList method");
			MZPDIManager manager = PdiFactory.getMZPDIManager();

			Map<String, String> queryParameters = new HashMap<String, String>();

			queryParameters.put("id", regID);

			mizeDomain = manager.getProductDetails(queryParameters);

			// mSuccess is set here on the worker thread and read in onPostExecute; AsyncTask runs
			// the two in order.
			if(checkForSuccess()){
				mSuccess = true;
				if(mizeDomain != null){
					if(mizeDomain.getItems() != null){
						value = gson.toJson(mizeDomain.getItems());
					}
				}
			}else{
				mSuccess = false;
				if(mizeDomain != null){
					value = gson.toJson(mizeDomain.getMeta());
				}
			}
		}catch(Exception e){
			logger.error(e.getMessage());
		}
		return value;
	}

	/**
	 * Check the response type based on the response
	 * 
	 * @return boolean
	 */
	private boolean checkForSuccess(){
		// True only for a status exactly equal to "SUCCESS" with non-null items. A null response
		// or meta throws inside the try and yields false.
		boolean status = false;
		try{
			if(mizeDomain.getMeta().getStatus().equals("SUCCESS")){
				if(mizeDomain != null){
					if(mizeDomain.getItems() != null){
						status = true;
					}else{
						status = false;
					}
				}else{
					status = false;
				}
			}else{
				status = false;
			}
		}catch(Exception e){
			e.getMessage();
		}
		return status;
	}

}
