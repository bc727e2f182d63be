package com.selvimex.registration.asynctaskpost;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.fragment.RegistrationSearchListFragment;
import com.selvimex.registration.fragment.RegistrationWorkQueueFragment;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This async post method will give request for product list and handle the service request.
 */
public class ProductListAsyncTaskPost extends AsyncTask<Void, Void, String> {

	private static Logger			logger					= LoggerFactory.getLogger(ProductListAsyncTaskPost.class);
	private ProgressDialog			progress;
	/**
	 * Private member of type mizeResponse
	 */
	private MizeResponse<HomeList>	mizeDomain;

	private long					mCount					= 0;
	/**
	 * Private member of type Context
	 */
	private Context			sListener;
	/**
	 * Private member of type boolean
	 */
	private boolean					mSuccess				= false;
	/**
	 * Private member of type string
	 */
	private String					mParam;

	private Gson					gson;

	/**
	 * class level variable to identify tab index
	 */
	public int tabIndex;
	/**
	 * class level variable to set hide progress bar
	 */
	private boolean hideProgressBar = false;

	/**
	 * param is passed as the search argument to getProductList. tabpostion picks the fragment that
	 * receives the result.
	 */
	public ProductListAsyncTaskPost(Context listener, String param, int tabpostion){
		sListener = listener;
		mParam = param;
		gson = new Gson();
		/**
		 * below code will use to set the tab index value 
		 */
		tabIndex = tabpostion;
		// Read once here, so later changes to the shared flag do not affect this task.
		hideProgressBar = CommonUtilities.getInstance().hideProgressBar;
	}

	/**
	 * This method will handle background request
	 */
	@Override
	protected String doInBackground(Void... voids){
		return doGetProductList();
	}

	/**
	 * This method will handle PreExecute for the provided context
	 */
	@Override
	protected void onPreExecute(){
		// When hidden, progress stays null, which is why onPostExecute checks it before
		// dismissing.
		if(!hideProgressBar) {
			progress = ProgressDialog.show(sListener, null, null, true, false);
			progress.setContentView(R.layout.progress);
			final TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
			progress.show();
		}
	}

	/**
	 * This method will handle post execute for the provide context
	 */
	@Override
	public void onPostExecute(String result){
		logger.debug("onPostExecute", "onPostExecute method");
		// Only IllegalArgumentException is caught; other exceptions from the fragment handlers
		// propagate.
		try{
			if(!hideProgressBar && progress != null) {
				try{
					progress.dismiss();
				}catch(IllegalArgumentException e){
					logger.error(e.getMessage());
				}
			}
			// Only tab 1 (work queue) and tab 3 (search) receive results. Any other index drops
			// the result.
			if(tabIndex==1) {
				//1- workqueue
				RegistrationWorkQueueFragment.getInstance().handleRegistrationProductList(mSuccess, result,mCount);
			}if(tabIndex==3) {
				//3- search A Product
				RegistrationSearchListFragment.getInstance().handleRegistrationProductList(mSuccess, result,mCount);
			}
		}catch(IllegalArgumentException e){
			logger.error(e.getMessage());
		}
	}

	/**
	 * Get product list request from the search manager
	 * 
	 * @return product items or meta as JSON
	 */
	private String doGetProductList(){
		String value = null;
		try{
			logger.debug("Pdi List", "doGetPDIList method");
			MZSearchManager manager = SearchFactory.getMZSearchManager();

			Map<String, String> queryParameters = new HashMap<String, String>();

			// Always the first page of ten. mCount carries the server's total, so the fragment can
			// tell when more records exist than were loaded.
			queryParameters.put("pageIndex", "0");
			queryParameters.put("pageSize", "10");

			mizeDomain = manager.getProductList(mParam, queryParameters);

			if(checkForSuccess()){
				mSuccess = true;
				if(mizeDomain != null){
					if(mizeDomain.getMeta() != null){
						// mCount stays 0 when the request fails or meta is missing.
						mCount = mizeDomain.getMeta().getTotalRecords();
					}
					if(mizeDomain.getItems() != null){
						value = gson.toJson(mizeDomain.getItems());
					}
				}
			}else{
				mSuccess = false;
				if(mizeDomain != null){
					// Gson writes a null meta as the text "null".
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
		boolean status = false;
		try{
			// True only for a status exactly equal to "SUCCESS" with non-null items. A null
			// response or meta throws inside the try and yields false.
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
