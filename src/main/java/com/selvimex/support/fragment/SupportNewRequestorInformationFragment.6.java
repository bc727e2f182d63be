package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportChildBusinessEntityAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Requestor section of the support request screen: sets up the action bar for the section,
 * fills the requestor number and requestor type spinners, and picks the current requester.
 */
public class SupportNewRequestorInformationFragment extends Fragment {

	/**
	 * These three arrays are parallel: the same index refers to the same child entity in each.
	 */
	private String[] childBusinessEntityCodes, childBusinessEntityTypesCodes, childBusinessEntityNames;
	private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
	
	TextView requestorNoSpinnerIcon;	

	boolean isNonEditableCatalogforrequestorNoSpinner;
	int nonEditableColorCodeforRequestorTypeSpinner,
	nonEditableColorCodeforrequestorNoSpinner;	
	Spinner requestorNoSpinner,requestorTypeSpinner;
	boolean isTRIMBLE_Client;

	private SupportSummaryDomain sectionHeader;
	private SupportSummaryDomain actionBarInfo;

	private ServiceEntity serviceEntity;

	private BusinessEntity[] childBusinessEntityArray;

	private UserSessionInfo userSessionInfo;

	/** This method will prepare action bar item 
	 * 
	 */
	private void setUpActionBar(){
		// With this feature, the title comes from actionBarInfo when it has summary items and
		// otherwise from sectionHeader, so sectionHeader must be set in that case. Back goes
		// through SupportActionHandler instead of building a new summary fragment.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){	
			String title;
			if (actionBarInfo != null && actionBarInfo.getSummeryItems() !=  null && actionBarInfo.getSummeryItems().size() > 0){
				title= LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
			}else{
				title= LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
			}
			// Copy mode and new mode configure different activities' static views with the same
			// steps. A change to one branch needs the same change in the other.
			if(SupportConstants.IS_IN_COPY_MODE){				
				SupportCopyActivity.setActionBarTitle(title);
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				// Tapping the title opens the action bar spinner.
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportCopyActivity.actionBarSpinner.performClick();						
					}
				});
			}else{
				SupportNewActivity.setActionBarTitle(title);
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportNewActivity.actionBarSpinner.performClick();						
					}
				});
			}
		}else{
			if(SupportConstants.IS_IN_COPY_MODE){
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A fresh summary fragment is created on every back tap.
						SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), summeryFragment);
					}
				});
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportCopyActivity.actionBarSpinner.performClick();						
					}
				});
			}else{

				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), summeryFragment);
					}
				});
				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportNewActivity.actionBarSpinner.performClick();						
					}
				});
			}
		}
	}

	

	
	/**
	 * Loads the child business entities of the session's company into the requestor number
	 * spinner. It fetches them online when a connection is available and otherwise uses the last
	 * cached copy.
	 */
	private void getReqNoSpinnerValues() {

		final AsyncTaskListener purLocSpinnerAsyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					// Status is compared to "SUCCESS" ignoring case, and any other status goes to
					// the failure handler. A null response or null meta is dropped without notice.
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							String obj = gson.toJson(mizeResponse.getItems());
							if (obj != null) {
								// The raw items JSON is cached under supportTypeSrc +
								// "RequestorNo". This is what the offline branch reads back, so
								// both branches rebuild the same array.
								childBusinessEntityArray = gson.fromJson(obj, BusinessEntity[].class);
								//saving to database here---------
								new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(), 
										SupportSpecs.getInstance().supportTypeSrc+"RequestorNo", obj);

								handleChildBusinessEntity(childBusinessEntityArray);
							}
						}
					} else {
						SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
					}
				}

			}
		};
		// Nothing is requested unless there is a session whose company has both a code and a type
		// code. In that case the spinner keeps whatever it had.
		if(userSessionInfo != null){           
			BusinessEntity company = userSessionInfo.getCompany();
			if (company != null && company.getTypeCode() != null && company.getCode() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("code" , company.getCode());
				bundle.putString("typeCode" , company.getTypeCode());

				if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
					SupportChildBusinessEntityAsyncTaskPost purLocSpinnerAsyncTaskPost = new SupportChildBusinessEntityAsyncTaskPost(
							SupportSpecs.getInstance().getActivityInstance(), bundle, purLocSpinnerAsyncTaskListener);
					// Runs on AsyncTaskManager.THREAD_POOL. The listener's completion callback
					// fills the spinner.
					purLocSpinnerAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
				}else{
					// With no cached entry, Gson returns null for a null string.
					// handleChildBusinessEntity then does nothing.
					String childBusinnesEntity = new OfflineDataHelper().
							getEntityFromDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc+"RequestorNo");
					childBusinessEntityArray = new Gson().fromJson(childBusinnesEntity, BusinessEntity[].class);
					handleChildBusinessEntity(childBusinessEntityArray);
				}
			}
		}
	}
	
		/**This method will set up child Business entity values to spinner
	* @param - child business entity object. 
	*/

	private void handleChildBusinessEntity(BusinessEntity[] businessEntity){
		// Any exception is printed and swallowed, so the spinner may be left partly filled.
		try{
			int contactlistitemcount=0;
			if(businessEntity != null){
				if(businessEntity.length > 1){
					// When the selected requestor type has an empty entry code, every child entity
					// is listed. A blank slot sits at index 0, so 3 entities give arrays of length
					// 4.
					if(reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition() &&
							reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null &&
							reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("")){
						childBusinessEntityCodes = new String[businessEntity.length + 1];
						childBusinessEntityTypesCodes = new String[businessEntity.length + 1];
						childBusinessEntityNames = new String[businessEntity.length+1];

						childBusinessEntityCodes[0] = "";
						childBusinessEntityTypesCodes[0] = "";
						childBusinessEntityNames[0] = "";

						for (int i = 0; i < businessEntity.length; i++) {
							childBusinessEntityCodes[i + 1] = businessEntity[i].getCode();
							childBusinessEntityTypesCodes[i + 1] = businessEntity[i].getTypeCode();
							if(businessEntity[i].getIntl() != null && businessEntity[i].getIntl().size() > 0 && ((BusinessEntityIntl) businessEntity[i].getIntl().get(0)).getName() != null)
								childBusinessEntityNames[i + 1] = ((BusinessEntityIntl) businessEntity[i].getIntl().get(0)).getName();
						}
						setAdapterForChildBusinessEntity();
					}else{
					// Otherwise only children whose type code matches the selected requestor type
					// (ignoring case) are kept. They are counted first so the arrays can be sized
					// exactly: 5 entities with 2 matches give arrays of length 3.
					for (int i = 0; i < businessEntity.length; i++) {
						if(businessEntity[i] != null && businessEntity[i].getTypeCode() != null &&
								reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition() &&
								reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null &&
								reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(businessEntity[i].getTypeCode())){
							contactlistitemcount = contactlistitemcount + 1;
						}
					}
						childBusinessEntityCodes = new String[contactlistitemcount + 1];
                childBusinessEntityTypesCodes = new String[contactlistitemcount+1];
                childBusinessEntityNames = new String[contactlistitemcount+1];

                childBusinessEntityCodes[0] = "";
                childBusinessEntityTypesCodes[0] = "";
                childBusinessEntityNames[0] = "";

                // j counts matches only. Writing at j + 1 keeps slot 0 blank.
                int j = 0;

						// This second pass must test exactly the same condition as the counting
						// loop. If they differ, the arrays are sized wrong and writes go past
						// their end.
						for (int i = 0; i < businessEntity.length; i++) {
							if(businessEntity[i] != null && businessEntity[i].getTypeCode() != null &&
									reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition() &&
									reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null &&
									reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(businessEntity[i].getTypeCode())){
								childBusinessEntityCodes[j + 1] = businessEntity[i].getCode();
                            childBusinessEntityTypesCodes[j + 1] = businessEntity[i].getTypeCode();
                            // In this filtered list a missing localized name falls back to the
                            // code. In the unfiltered list above, the name slot stays null
                            // instead.
                            if(businessEntity[i].getIntl() != null && businessEntity[i].getIntl().size() > 0 && ((BusinessEntityIntl) businessEntity[i].getIntl().get(0)).getName() != null)
                                childBusinessEntityNames[j + 1] = ((BusinessEntityIntl) businessEntity[i].getIntl().get(0)).getName();
									else 
										childBusinessEntityNames[j+1] = businessEntity[i].getCode();
									j ++;
							}
						}

						setAdapterForChildBusinessEntity();
				}
				
				}else if(businessEntity.length == 1){
					childBusinessEntityCodes = new String[businessEntity.length];
					childBusinessEntityTypesCodes = new String[businessEntity.length];
					childBusinessEntityNames = new String[businessEntity.length+1];
					childBusinessEntityCodes[0] = businessEntity[0].getCode();
					childBusinessEntityTypesCodes[0] = businessEntity[0].getTypeCode();
					if(businessEntity[0].getIntl() != null && businessEntity[0].getIntl().size() > 0 && ((BusinessEntityIntl) businessEntity[0].getIntl().get(0)).getName() != null)
						childBusinessEntityNames[0] = ((BusinessEntityIntl) businessEntity[0].getIntl().get(0)).getName();
					
                    SupportCustomBaseAdapter adapter=null;

					// isTRIMBLE_Client decides whether the spinner shows names or codes. Selection
					// matching still uses childBusinessEntityCodes.
					if(isTRIMBLE_Client)
                    adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),  childBusinessEntityNames,
							isNonEditableCatalogforrequestorNoSpinner,nonEditableColorCodeforrequestorNoSpinner);
					else
                        adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),  childBusinessEntityCodes,
                                isNonEditableCatalogforrequestorNoSpinner,nonEditableColorCodeforrequestorNoSpinner);

					requestorNoSpinner.setAdapter(adapter);
					requestorNoSpinner.setSelection(0);
					// The feature flag chooses which of the two requester detail lookups runs.
					if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")){
						doRequesterInfoServiceCallForRequesterdetails();
					}else{
						getRequestorDetails();
					}
					
					requestorNoSpinnerIcon.setEnabled(false);
					requestorNoSpinnerIcon.setVisibility(View.GONE);
					requestorNoSpinner.setEnabled(false);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Binds the child arrays to the requestor number spinner and preselects the service entity's
	 * current requester when it is in the list.
	 */
	private void setAdapterForChildBusinessEntity(){
		try {
			if(childBusinessEntityCodes == null || childBusinessEntityCodes.length == 0){
				childBusinessEntityCodes = new String[1];
				childBusinessEntityTypesCodes[0] = "";
				childBusinessEntityNames[0] = "";
			}

          SupportCustomBaseAdapter  adapter = null;
			if(isTRIMBLE_Client)
                adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),  childBusinessEntityNames,
                        isNonEditableCatalogforrequestorNoSpinner,nonEditableColorCodeforrequestorNoSpinner);
			else
                adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),  childBusinessEntityCodes,
                        isNonEditableCatalogforrequestorNoSpinner,nonEditableColorCodeforrequestorNoSpinner);

			// The adapter has to be set before setSelection, or the selection has nothing to point
			// into.
			requestorNoSpinner.setAdapter(adapter);

			int position = 0;
			if(serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getCode() != null &&
					childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0){
				// Starts at 1 to skip the blank slot. If the requester's code is not found, the
				// selection is left unchanged.
				for(int j=1; j < childBusinessEntityCodes.length;j++){
					if( serviceEntity.getRequester().getCode().equals(childBusinessEntityCodes[j])){
						position = j;
						requestorNoSpinner.setSelection(position);
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method will set up request type spinner with catalog values and selection with service entity
	 */
	private void setRequestorTypeSpinnerValues() {
		try {	
			// The list is rebuilt on every call. handleChildBusinessEntity indexes it by the
			// requestor type spinner position, so list order and spinner order must match.
			reqTypeCatalogEntryCacheses = new ArrayList<>();
			List<CatalogItem> catalog = CatalogUtils.getInstance().getCatalogsFromDB("SRRequesterType",
					SupportSpecs.getInstance().getActivityInstance());

			if (catalog != null && catalog.size() != 0)
				reqTypeCatalogEntryCacheses.addAll(catalog.get(0).getCatalogEntryCaches());

			reqTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reqTypeCatalogEntryCacheses);

			// A null status or Draft keeps the requestor type editable, and so does NeedInfo when
			// isTRIMBLE_Client is false. Every other status locks it. The flag is only ever set to
			// true here, never cleared.
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") &&
					(!serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") 
					|| (isTRIMBLE_Client && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {	
				// This flag also goes into the requestor number adapters, so locking the requestor
				// type also changes how the requestor number list is drawn. Those adapters only
				// see it if this method runs before the number list is built.
				isNonEditableCatalogforrequestorNoSpinner = true;
				nonEditableColorCodeforRequestorTypeSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
			}

			CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), reqTypeCatalogEntryCacheses,isNonEditableCatalogforrequestorNoSpinner,nonEditableColorCodeforRequestorTypeSpinner);
			requestorTypeSpinner.setAdapter(adapter);
			// The catalog default is selected first. The requester's own type code, if it matches
			// an entry from index 1 on, overrides it.
			requestorTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(reqTypeCatalogEntryCacheses));

			int position = 0;
			if(serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null &&
					reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0)
				for(int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++){
					if(reqTypeCatalogEntryCacheses.get(i) != null && reqTypeCatalogEntryCacheses.get(i).getEntryCode() != null && serviceEntity.getRequester().getTypeCode().equalsIgnoreCase(reqTypeCatalogEntryCacheses.get(i).getEntryCode())){
						position = i;
						requestorTypeSpinner.setSelection(position);
						break;
					}
				}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
