/*
 * Handles the warranty claims overview screen. On view creation it decides whether child business
 * entity handling applies and loads the child type codes when the set is null or empty, then lets
 * the inherited overview build the view. Action items take one of three routes: "New" makes sure
 * the meta JSON is cached, downloading it if not, before launchNew builds a draft claim; "Inbox"
 * reinitialises the warranty specs; "Search" opens global search when that feature is allowed.
 * launchNew reads template and domain JSON from assets, fills requester and provider from the
 * child entity or the session entity, and starts the template activity with the serialized claim
 * plus cached meta and branding data. isChildBEEnabled is set in onCreateView and read in
 * launchNew, so onCreateView must run first.
 */
package com.selvimex.warrantyclaims.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;

import java.util.Date;
import java.util.Iterator;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WarrantyOverviewFragment extends SBOverviewFragment {

	/**
	 * Set on each view creation; it gates both the child type code load and the child entity
	 * branch in launchNew.
	 */
	boolean isChildBEEnabled;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

		// Requires the fragment to have been created with an arguments bundle.
		selectedSB = getArguments().getString("selected_smartBlox_src");

		// The login check runs first, so the feature flag is only looked up for a logged-in user.
		isChildBEEnabled = CommonUtilities.getInstance().isLogeedin(getActivity()) && AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_CHILD_BE_FUNCTIONALITY");

		// A set that is already populated is kept, so recreating the view does not reload the
		// child type codes.
		if(isChildBEEnabled && ( ChildBEFilter.getInstance().getChildBETypeCodeSet() == null ||
				(ChildBEFilter.getInstance().getChildBETypeCodeSet() != null && ChildBEFilter.getInstance().getChildBETypeCodeSet().isEmpty()))){
			ChildBEFilter.getInstance().setChildBETypeCodeSet(getActivity());
		}

		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onActionItemClicked(String action, String actionItem) {

		// Names are matched ignoring case, and any other action item does nothing.
		if (actionItem.equalsIgnoreCase("New")) {
			
			Bundle bundle = new Bundle();
			bundle.putString("OVERVIEW_NEW", "NEW");
			checkMetaNlaunchNew(action);

		} else if(actionItem.equalsIgnoreCase("Inbox")){
			// The specs singleton supplies its own activity and container ID, so this fragment
			// passes nothing of its own.
			WarrantyClaimsSpecs.getInstance().initNewSpecs(WarrantyClaimsSpecs.getInstance().getMainActivityInstance(),WarrantyClaimsSpecs.getInstance().getContainer_ID(),null);
		}else if(actionItem.equalsIgnoreCase("Search")){
				// The action string, upper-cased, becomes the smart block to search.
				launchGlobalSearch(action);
		}
	}

	/**
	 * Starting a new claim waits for the meta JSON: if it is cached the claim launches at once,
	 * otherwise a download runs and its listener decides.
	 */
	private void checkMetaNlaunchNew(final String action)
	{
		DownloadListener metaDownloadListener = new DownloadListener() {
			@Override
			public void onDownloadStarted() {

			}

			@Override
			public void onDownloadProgress(Integer progress) {

			}

			//when download is settled
			@Override
			public boolean onDownloadCompleted(boolean success, Object obj) {

				// A failed download shows the offline-meta dialog instead of opening a new claim.
				if(success)
					launchNew(action);
				else
					showOfflineMetaNotAvailableDialog();

				return false;
			}
		};

		Bundle bundle = new Bundle();
		bundle.putString("OVERVIEW_NEW", "NEW");

		// Uses the same "META_JSON" suffix that launchNew appends when it reads meta data from the
		// offline store.
		if(WarrantyClaimsSpecs.getInstance().checkForCachedData("META_JSON"))
			launchNew(action);
		else
			WarrantyClaimsSpecs.getInstance().downloadMetaData(bundle,metaDownloadListener);
	}

	protected void launchNew(String action) {

		String jsObjIns;
		String domainObjString;
		String scopedDomainObj;

		// The template JSON is passed on unchanged as TEMPLATE_JSON_OBJ, while the domain JSON is
		// parsed, trimmed and mapped to a ServiceEntity.
		jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "warranty_domain.json");
		domainObjString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "warranty_new_domain.json");

		try {

			// The inherited removeKeys are stripped before Gson mapping. Malformed asset JSON
			// throws JSONException, which is caught below, so no activity starts.
			domainObjString = CommonUtilities.getInstance().removeObjectFromJson(new JSONObject(domainObjString), removeKeys).toString();
			ServiceEntity serviceEntity = getGson().fromJson(domainObjString, ServiceEntity.class);

			serviceEntity.setEntityType("Claim");
			serviceEntity.setEntityStatus("Draft");
			String dateString;
			// The created date is stored as text in the activity's locale date format, taken at
			// launch time.
			dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
			serviceEntity.setCreatedDate(dateString);
			serviceEntity.setEntityCategory("Payment");

			models.UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

			//setting requester and provider details from the user's business entity if available
			ServiceEntityRequester requester = serviceEntity.getRequester();
			ServiceEntityProvider provider = serviceEntity.getProvider();

			BusinessEntity chBusinessEntity;
			// The child branch needs child mode, a session entity whose type code is neither
			// "company" nor "customer" in any case, and a matching child entity. The assignment
			// runs only after the earlier checks pass. Example: type code "Dealer" with a matching
			// child takes this branch, while "Customer" falls through to the else-if.
			if(isChildBEEnabled && userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
					userSessionInfo.getBusinessEntity().getTypeCode() != null &&
					!userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company") &&
					!userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer") &&
					(chBusinessEntity = ChildBEFilter.getInstance().getChildBESameAsSessionBE()) != null){

				requester.setCode(chBusinessEntity.getCode());
				requester.setTypeCode(chBusinessEntity.getTypeCode());
				// Only the first intl entry supplies the name, and only when it and its name are
				// non-null.
				if(chBusinessEntity.getIntl() != null && chBusinessEntity.getIntl().size() > 0
						&& chBusinessEntity.getIntl().get(0) != null && chBusinessEntity.getIntl().get(0).getName() != null) {
					requester.setName(chBusinessEntity.getIntl().get(0).getName());
					// For the "KEA" client only the requester is filled, and the provider keeps
					// the values from the domain template.
					if(!Utils.getInstance().isAClient("KEA"))
						provider.setName(chBusinessEntity.getIntl().get(0).getName());
				}

				if(!Utils.getInstance().isAClient("KEA")) {
					provider.setCode(chBusinessEntity.getCode());
					provider.setTypeCode(chBusinessEntity.getTypeCode());
				}

				// The address comes from a different entity than the code and name set above.
				BusinessEntity businessEntity = ChildBEFilter.getInstance().getResBusinessEntity();

				if(businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {

					for(BusinessEntityAddress add : businessEntity.getAddresses()){

						// The first address flagged "Y" wins. If none is flagged, the requester
						// keeps its template address.
						if(add != null && add.getIsPreferred() != null && add.getIsPreferred().equalsIgnoreCase("Y")){

							requester.setAddress(add.getEntityAddress());
							if(!Utils.getInstance().isAClient("KEA"))
								provider.setAddress(add.getEntityAddress());

							break;
						}
					}
				}
			}else if(userSessionInfo != null && userSessionInfo.getTypeCode() != null &&
					!userSessionInfo.getTypeCode().equalsIgnoreCase("company") &&
					userSessionInfo.getBusinessEntity() != null){

				// setting requester and provider code,typecode,address from user session
				requester.setCode(userSessionInfo.getBusinessEntity().getCode());
				// Unlike the child branch, this fallback tests the session's own type code, and it
				// does not exclude "customer".
				requester.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
				// This path expects the session to have a business entity. When it has
				// addresses, the first address is always the one used.
				boolean hasAddress = userSessionInfo.getBusinessEntity().getAddresses() != null &&
						!userSessionInfo.getBusinessEntity().getAddresses().isEmpty();
				if(hasAddress)
					requester.setAddress(userSessionInfo.getBusinessEntity().getAddresses().get(0).getEntityAddress());

				// The same "KEA" rule applies here: that client gets no provider code, type code
				// or address from the session.
				if(!Utils.getInstance().isAClient("KEA")) {
					provider.setCode(userSessionInfo.getBusinessEntity().getCode());
					provider.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
					if(hasAddress)
						provider.setAddress(userSessionInfo.getBusinessEntity().getAddresses().get(0).getEntityAddress());
				}
			}

			serviceEntity.setRequester(requester);
			serviceEntity.setProvider(provider);

			domainObjString = new Gson().toJson(serviceEntity).toString();
			scopedDomainObj = domainObjString;

			// Fetching Cached data for launching new
			String metaJsonObj = new OfflineDataHelper().getEntityFromDB(getActivity(),
					Utils.getInstance().getMetaStorageName(getActivity(), "SB_WARRANTY") + "_" + "META_JSON");

			// Meta and branding are read under keys shaped "<storage name>_META_JSON" and
			// "<storage name>_COMP_STYLE".
			String brandingJson = new OfflineDataHelper().getEntityFromDB(getActivity(),
					Utils.getInstance().getMetaStorageName(getActivity(), "SB_WARRANTY") + "_" + "COMP_STYLE");

			Intent intent = new Intent(getActivity(), WarrantyClaims_template_activity.class);

			intent.putExtra("DOMAIN_OBJECT", scopedDomainObj);
			intent.putExtra("META_JSON", metaJsonObj);
			intent.putExtra("BRANDING_JSON", brandingJson);
			intent.putExtra("TEMPLATE_JSON_OBJ", jsObjIns);
			intent.putExtra("MODE", 3);
			intent.putExtra("SB_NAME", "SB_WARRANTY");
			intent.putExtra("IS_NEW", true);
			// Carries the "Draft" status set earlier.
			intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
			getActivity().startActivity(intent);

		} catch (JSONException e) {
			// Only JSONException is caught; it is printed and no screen opens.
			e.printStackTrace();
		}
	}
	/**
	 * Does nothing when the global search feature is not included.
	 */
	private void launchGlobalSearch(String option){
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {

			Intent searchIntent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("selectedSmartBlock", option.toUpperCase());
			mBundle.putString("type_of_search", "global_search");
			searchIntent.putExtras(mBundle);

			// The block is also kept in a static field on the search activity, which each later
			// search launch overwrites.
			GlobalSearchResultDisplayActivity.smartBlockToSearch = option.toUpperCase();

			startActivity(searchIntent);
		}
	}



}
