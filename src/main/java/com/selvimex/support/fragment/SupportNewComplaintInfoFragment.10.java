package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import com.welvador.GloabalSearch;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the complaint information of a support request. Fills the
 * request type, priority, return reason and complaint spinners from the catalog
 * data, and runs the knowledge object search for the current complaint and cause.
 */
public class SupportNewComplaintInfoFragment extends Fragment {
	private ServiceEntity serviceEntity;
	Spinner incidentTypeSpinner, reasonForReturnSpinner,
			complaint_prioritySpinner, reasonForRepairSpinner, causeSpinner,
			complaintSpinner;
	boolean isNonEditableCatalog = false,
			isNonEditableCatalogforIncidentSpinner = false,
			isNonEditableReasonForReturnSpinner = false;
	int nonEditableColorCode, nonEditableColorCodeforIncidentSpinner;
	boolean bool_string_concat_postdata = false;
	ArrayList<CatalogEntryCaches> reasonForReturnEntryCaches = null,
			complaint_priorityCatalogEntryCacheses,
			reasonForRepairCatalogEntryCacheses, complaintCatalogEntryCacheses;
	/**
	 * Parallel arrays: index i of the codes and of the names describe the same request type. Index
	 * 0 is a blank entry so the spinner can show no selection.
	 */
	private String mRequestIncidentTypeCodes[];
	private String mRequestIncidentTypeNames[];
	private String mCauseNames[], mComplaintNames[];
	private String selected_complaint, selected_cause;
	private boolean isAAGCO_Client = false;
	private String productfilter_brand = "", productfilter_category = "",
			productfilter_model = "";

	/**
	 * Fills the request type arrays from entityXRef, then rebuilds the spinner and restores the
	 * saved type. A null entityXRef returns at once and leaves the spinner untouched.
	 */
	private void setRequestTypesList(EntityXRef entityXRef) {

		if (entityXRef == null) {
			return;
		}

		if (entityXRef != null && entityXRef.getResultList() != null) {
			if (AccessControlManager
					.getInstance()
					.isFeatureIncluded(SupportSpecs.getInstance().activityInstance,
							"SORT_REQUEST_TYPE_SPINNER_VALUES")) {
				mRequestIncidentTypeCodes = new String[entityXRef.getResultList()
						.size() + 1];
				mRequestIncidentTypeNames = new String[entityXRef.getResultList()
						.size() + 1];
				mRequestIncidentTypeCodes[0] = "";
				mRequestIncidentTypeNames[0] = "";
				// Draft and NeedInfo requests only offer the DWC and DWI types
				if (serviceEntity != null
						&& serviceEntity.getEntityStatus() != null
						&& (serviceEntity.getEntityStatus().equalsIgnoreCase(
								"Draft")
						|| serviceEntity.getEntityStatus().equalsIgnoreCase(
								"NeedInfo"))) {
					// For Draft or NeedInfo requests the arrays allocated above are replaced by
					// three slots. DWC always goes to index 1 and DWI to index 2, whatever their
					// order in the result list. A type missing from the list leaves its slot null,
					// and every other type is dropped.
					mRequestIncidentTypeCodes = new String[3];
					mRequestIncidentTypeNames = new String[3];
					mRequestIncidentTypeCodes[0] = "";
					mRequestIncidentTypeNames[0] = "";
					for (int i = 0; i < entityXRef.getResultList().size(); i++) {
						if (entityXRef.getResultList().get(i).getCode()
								.equalsIgnoreCase("DWC")) {
							mRequestIncidentTypeCodes[1] = entityXRef
									.getResultList().get(i).getCode();
							mRequestIncidentTypeNames[1] = entityXRef
									.getResultList().get(i).getName();
						} else if (entityXRef.getResultList().get(i).getCode()
								.equalsIgnoreCase("DWI")) {
							mRequestIncidentTypeCodes[2] = entityXRef
									.getResultList().get(i).getCode();
							mRequestIncidentTypeNames[2] = entityXRef
									.getResultList().get(i).getName();
						}
					}

				} else {
					for (int i = 0; i < entityXRef.getResultList().size(); i++) {
						mRequestIncidentTypeCodes[i + 1] = entityXRef
								.getResultList().get(i).getCode();
						mRequestIncidentTypeNames[i + 1] = entityXRef
								.getResultList().get(i).getName();
					}
				}
			} else {
				mRequestIncidentTypeCodes = new String[entityXRef.getResultList()
						.size() + 1];
				mRequestIncidentTypeNames = new String[entityXRef.getResultList()
						.size() + 1];
				mRequestIncidentTypeCodes[0] = "";
				mRequestIncidentTypeNames[0] = "";
				for (int i = 0; i < entityXRef.getResultList().size(); i++) {
					mRequestIncidentTypeCodes[i + 1] = entityXRef
							.getResultList().get(i).getCode();
					mRequestIncidentTypeNames[i + 1] = entityXRef
							.getResultList().get(i).getName();
				}
			}
		} else {
			// Reached only when the result list is null, which leaves just the blank entry.
			mRequestIncidentTypeCodes = new String[1];
			mRequestIncidentTypeNames = new String[1];
			mRequestIncidentTypeCodes[0] = "";
			mRequestIncidentTypeNames[0] = "";
		}
		setRequestTypeSpinnerValues();
	}

	private void setRequestTypeSpinnerValues() {
		try {
			// The adapter is set first so the saved type can then be selected by its index in
			// mRequestIncidentTypeCodes. That array shares indexes with the names shown.
			setAdapterForRequestType();
			// Only the first service request supplies the saved value.
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
				ServiceEntityRequest serviceEntityRequest = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);

				if (serviceEntityRequest != null) {
					if (mRequestIncidentTypeCodes != null
							&& mRequestIncidentTypeCodes.length > 0) {
						// Starts at 1 to skip the blank entry. With no match the selection stays
						// where the new adapter left it. A null request type throws, and the
						// exception is caught below after the adapter is already in place.
						for (int i = 1; i < mRequestIncidentTypeCodes.length; i++) {
							if (serviceEntityRequest
									.getRequestType()
									.equalsIgnoreCase(mRequestIncidentTypeCodes[i])) {
								incidentTypeSpinner.setSelection(i);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAdapterForRequestType() {
		try {
			SupportCustomBaseAdapter customSpinnerAdapter = new SupportCustomBaseAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					mRequestIncidentTypeNames,
					isNonEditableCatalogforIncidentSpinner,
					nonEditableColorCodeforIncidentSpinner);
			incidentTypeSpinner.setAdapter(customSpinnerAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPrioritySpinnerValues() {
		complaint_priorityCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
		List<CatalogItem> priorityCatalogList = CatalogUtils.getInstance()
				.getCatalogsFromDB("SRPriority", SupportSpecs.getInstance().getActivityInstance());
		if (priorityCatalogList != null && priorityCatalogList.size() != 0)
			complaint_priorityCatalogEntryCacheses.addAll(priorityCatalogList
					.get(0).getCatalogEntryCaches());
		complaint_priorityCatalogEntryCacheses = CatalogUtils.getInstance()
				.addEmptyValues(complaint_priorityCatalogEntryCacheses);
		// Only Closed, Resolved and Resolved-WDF requests get the adapter with the non-editable
		// flag and color. This method has no catch and needs serviceEntity and its status to be
		// non-null.
		if (serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
				|| serviceEntity.getEntityStatus().equalsIgnoreCase(
						"Resolved-WDF")) {
			CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					complaint_priorityCatalogEntryCacheses,
					isNonEditableCatalog, nonEditableColorCode);
			complaint_prioritySpinner.setAdapter(customSpinnerAdapter);
		} else {
			CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					complaint_priorityCatalogEntryCacheses);
			complaint_prioritySpinner.setAdapter(customSpinnerAdapter);
		}
		// The default catalog position is applied first. It is overridden only when the saved
		// priority matches an entry from index 1 on.
		complaint_prioritySpinner.setSelection(CatalogUtils.getInstance()
				.getDefaultCatalogPosition(complaint_priorityCatalogEntryCacheses));
		if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
			ServiceEntityRequest serviceEntityRequest = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
			if (serviceEntityRequest != null) {
				if (complaint_priorityCatalogEntryCacheses != null
						&& complaint_priorityCatalogEntryCacheses.size() > 0) {
					for (int i = 1; i < complaint_priorityCatalogEntryCacheses.size(); i++) {
						if (serviceEntityRequest.getPriority() != null
								&& serviceEntityRequest
										.getPriority()
										.equalsIgnoreCase(
												complaint_priorityCatalogEntryCacheses
														.get(i)
														.getEntryCode())) {
							complaint_prioritySpinner.setSelection(i);
							break;
						}
					}
				}
			}
		}
	}

	private void setReasonForReturnSpinnerValues() {
		try {
			reasonForReturnEntryCaches = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> reasonForReturnCatalogList = CatalogUtils
					.getInstance().getCatalogsFromDB(
							"T_RETURN_REASON", SupportSpecs.getInstance().getActivityInstance());
			if (reasonForReturnCatalogList != null
					&& reasonForReturnCatalogList.size() != 0)
				reasonForReturnEntryCaches.addAll(reasonForReturnCatalogList
						.get(0).getCatalogEntryCaches());
			reasonForReturnEntryCaches = CatalogUtils.getInstance()
					.addEmptyValues(reasonForReturnEntryCaches);
			// The return reason spinner always gets the non-editable flag and color, whatever the
			// request status.
			CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					reasonForReturnEntryCaches,
					isNonEditableReasonForReturnSpinner, nonEditableColorCode);
			reasonForReturnSpinner.setAdapter(customSpinnerAdapter);
			reasonForReturnSpinner.setSelection(CatalogUtils.getInstance()
					.getDefaultCatalogPosition(reasonForReturnEntryCaches));
		} catch (Exception e) {
			Log.d("CC#" + SupportNewProductInfoFragment.class,
					" Exception in setUOMSpinnerValues " + e.toString());
			e.printStackTrace();
		}
	}

	private void setComplaintSpinnerValues() {
		try {
			complaintCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> areaCatalogList = CatalogUtils
					.getInstance().getCatalogsFromDB(
							"MAIN_AREA", SupportSpecs.getInstance().getActivityInstance());
			if (areaCatalogList != null && areaCatalogList.size() != 0)
				complaintCatalogEntryCacheses.addAll(areaCatalogList.get(0)
						.getCatalogEntryCaches());
			complaintCatalogEntryCacheses = CatalogUtils.getInstance()
					.addEmptyValues(complaintCatalogEntryCacheses);
			// The complaint spinner uses the non-editable variant only for the AAGCO client, and
			// only on Resolved or Resolved-WDF. Closed is not included here, unlike for the
			// priority spinner.
			if (isAAGCO_Client){
				if(serviceEntity.getEntityStatus()
						.equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")){
					CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
							SupportSpecs.getInstance().getActivityInstance(),
							complaintCatalogEntryCacheses,
							isNonEditableCatalog, nonEditableColorCode);		
					complaintSpinner.setAdapter(customSpinnerAdapter);
				}else{
					CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
							SupportSpecs.getInstance().getActivityInstance(),
							complaintCatalogEntryCacheses);		
					complaintSpinner.setAdapter(customSpinnerAdapter);
				}
			}else{
				CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
						SupportSpecs.getInstance().getActivityInstance(),
						complaintCatalogEntryCacheses);
				complaintSpinner.setAdapter(customSpinnerAdapter);
			}
			complaintSpinner.setSelection(CatalogUtils.getInstance()
					.getDefaultCatalogPosition(complaintCatalogEntryCacheses));
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
				ServiceEntityRequest serviceEntityRequest = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
				if (serviceEntityRequest != null) {
					if (complaintCatalogEntryCacheses != null
							&& complaintCatalogEntryCacheses.size() > 0) {
						for (int i = 1; i < complaintCatalogEntryCacheses
								.size(); i++) {
							if (serviceEntityRequest
									.getComplaintCode() != null
									&& complaintCatalogEntryCacheses.get(i) != null
									&& complaintCatalogEntryCacheses.get(i)
											.getEntryCode() != null
									&& serviceEntityRequest
											.getComplaintCode()
											.equalsIgnoreCase(
													complaintCatalogEntryCacheses
															.get(i)
															.getEntryCode())) {
								complaintSpinner.setSelection(i);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes the knowledge object panel and badge for the current complaint, cause and keyword.
	 */
	private void updateSupportCount(String keyWord) {
		// With this feature on, the knowledge panel is removed from the layout (GONE) and no
		// search runs.
		if (AccessControlManager
				.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {
			// IS_IN_COPY_MODE picks which activity's static views are updated. Every branch below
			// follows the same rule.
			if (SupportConstants.IS_IN_COPY_MODE) {
				SupportCopyActivity.layout_knowledgeObject
						.setVisibility(View.GONE);
			} else {
				SupportNewActivity.layout_knowledgeObject
						.setVisibility(View.GONE);
			}
		} else {
			if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
				String complaint_value = "";
				String cause_value = "";
				if (complaintSpinner != null && complaintSpinner.getSelectedItemPosition() >=0 &&
						mComplaintNames != null)
				{
					// mComplaintNames must line up index for index with the complaint spinner's
					// items. A position past the end of the array throws, and this method has no
					// catch.
					complaint_value = mComplaintNames[complaintSpinner.getSelectedItemPosition()];
					selected_complaint = complaint_value;
				}
				if (reasonForRepairCatalogEntryCacheses != null
						&& reasonForRepairSpinner != null
						&& reasonForRepairSpinner
								.getSelectedItemPosition() >= 0
						&& reasonForRepairCatalogEntryCacheses
								.get(reasonForRepairSpinner
										.getSelectedItemPosition()) != null) {
					reasonForRepairCatalogEntryCacheses
							.get(reasonForRepairSpinner
									.getSelectedItemPosition()).getEntryName();
				}
				if (mCauseNames != null && causeSpinner != null
						&& causeSpinner.getSelectedItemPosition() >= 0
						&& mCauseNames[causeSpinner.getSelectedItemPosition()] != null) {
					cause_value = mCauseNames[causeSpinner
							.getSelectedItemPosition()];
					selected_cause = cause_value;
				}
				// selected_complaint and selected_cause are fields, not locals, so a value picked
				// on an earlier call still counts when the spinner has no readable selection now.
				// The panel is hidden only when both are blank and the keyword is null or
				// whitespace.
				if ((selected_complaint == null || selected_complaint
						.trim().isEmpty())
						&& (selected_cause == null || selected_cause
								.trim().isEmpty())
						&& (keyWord == null || keyWord.trim().isEmpty())) {
					// INVISIBLE keeps the panel's space in the layout, unlike the GONE used when
					// the feature is on.
					if (SupportConstants.IS_IN_COPY_MODE) {
						SupportCopyActivity.layout_knowledgeObject
								.setVisibility(View.INVISIBLE);
					} else {
						SupportNewActivity.layout_knowledgeObject
								.setVisibility(View.INVISIBLE);
					}
				} else {
					if (SupportConstants.IS_IN_COPY_MODE) {
						SupportCopyActivity.layout_knowledgeObject
								.setVisibility(View.VISIBLE);
					} else {
						SupportNewActivity.layout_knowledgeObject
								.setVisibility(View.VISIBLE);
					}

					// This branch takes the first service request without a size or null check on
					// serviceEntity, so at least one request must exist by this point.
					ServiceEntityRequest serviceEntityRequest = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
					if (serviceEntityRequest != null
							&& serviceEntityRequest.getProduct() != null
							&& serviceEntityRequest.getProduct().size() > 0
							&& serviceEntityRequest.getProduct().get(0) != null
							&& serviceEntityRequest.getProduct().get(0).getBrandCode() != null) {
						// The product filters keep their previous values when the current product
						// lacks a code. They start as empty strings.
						productfilter_brand = serviceEntityRequest.getProduct().get(0).getBrandCode();
					}
					if (serviceEntityRequest != null
							&& serviceEntityRequest.getProduct() != null
							&& serviceEntityRequest.getProduct().size() > 0
							&& serviceEntityRequest.getProduct().get(0) != null
							&& serviceEntityRequest.getProduct().get(0).getCategoryCode() != null) {
						productfilter_category = serviceEntityRequest.getProduct().get(0).getCategoryCode();
					}
					if (serviceEntityRequest != null
							&& serviceEntityRequest.getProduct() != null
							&& serviceEntityRequest.getProduct().size() > 0
							&& serviceEntityRequest.getProduct().get(0) != null
							&& serviceEntityRequest.getProduct().get(0).getModel() != null) {
						productfilter_model = serviceEntityRequest.getProduct().get(0).getModel();
					}
					Bundle mBundle = new Bundle();
					GloabalSearch globalSearchInstance = null;
					if (isAAGCO_Client) {
						// Only the AAGCO search sets this flag and passes the brand, category and
						// model filters, with the KnowledgePanel entity and the product's
						// sub-category. Other clients search the Knowledge entity with the keyword
						// alone.
						bool_string_concat_postdata = true;
						globalSearchInstance = new GloabalSearch(keyWord, null,
								null,bool_string_concat_postdata ,productfilter_brand,productfilter_category,productfilter_model);
						mBundle.putString("entityName", "KnowledgePanel");
						// The AAGCO path reads the first product of the first request without
						// checks, so that product must exist.
						mBundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE",
								((ServiceEntityRequest) serviceEntity
										.getServiceRequests().get(0))
										.getProduct().get(0)
										.getSubCategoryCode());
					} else {
						bool_string_concat_postdata = false;
						globalSearchInstance = new GloabalSearch(keyWord, null,
								null);
						mBundle.putString("entityName", "Knowledge");
					}
					mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE",
							complaint_value);
					mBundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
					// Results start at the first page.
					mBundle.putInt("pageIndex", 0);
					if (SupportConstants.IS_IN_COPY_MODE) {
						globalSearchInstance.getSearchResult(
								SupportSpecs.getInstance().getActivityInstance(), mBundle, false,
								SupportCopyActivity.knowle_obj_badge_progress,
								SupportCopyActivity.knowle_obj_badge_number);
					} else {
						globalSearchInstance.getSearchResult(
								SupportSpecs.getInstance().getActivityInstance(), mBundle, false,
								SupportNewActivity.knowle_obj_badge_progress,
								SupportNewActivity.knowle_obj_badge_number);
					}
				}

			} else {
				// When offline, no search runs and the badge shows 0.
				if (SupportConstants.IS_IN_COPY_MODE) {
					SupportCopyActivity.knowle_obj_badge_number.setText("0");
				} else {
					SupportNewActivity.knowle_obj_badge_number.setText("0");
				}
			}
		}
	}
}
