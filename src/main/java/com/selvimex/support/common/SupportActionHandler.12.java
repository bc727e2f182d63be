package com.selvimex.support.common;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarParentSpinnerAdapter;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the support summary's group list and the map from each group code to its active children,
 * and resolves status names.
 */
public class SupportActionHandler {

	EditText resetEditText;
	HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap;
	List<TextView> serverSideValidationtextViews;

	public HashMap<String, ArrayList<SupportSummaryDomain>> getChildItemsMap()
	{
		return childItemsMap;
	}

	public void setChildItemsMap(
			HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap)
	{
		this.childItemsMap = childItemsMap;
	}

	public EditText getResetEditText()
	{
		return resetEditText;
	}

	public void setResetEditText(EditText resetEditText)
	{
		this.resetEditText = resetEditText;
	}

	/**
	 *
	 * This method is used to get the service request status name
	 *
	 * @param statusCode
	 * @return String
	 */
	public String getStatusName(String statusCode)
	{
		// Stays null when no catalog entry matches or the lookup throws, so callers get null
		// rather than an exception.
		String statusName = null;
		try
		{
			List<CatalogEntryCaches> statusEntryCrashes = new ArrayList<CatalogEntryCaches>();

			List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance()
					.getCatalogsFromDB("SRStatus", SupportSpecs.getInstance().getActivityInstance());
			// Only the first catalog returned for "SRStatus" is searched.
			if (catalogListFromDB != null && catalogListFromDB.size() > 0) {
				// Get Service Request status entries
				statusEntryCrashes = catalogListFromDB.get(0)
						.getCatalogEntryCaches();

			}

			if (statusEntryCrashes != null && statusEntryCrashes.size() > 0) {
				for (int statusIndex = 0; statusIndex < statusEntryCrashes
						.size(); statusIndex++) {
					// Codes match ignoring case, so "open" and "OPEN" find the same entry. The
					// first match wins.
					if (statusEntryCrashes.get(statusIndex) != null
							&& statusEntryCrashes.get(statusIndex)
							.getEntryCode() != null
							&& statusEntryCrashes.get(statusIndex)
							.getEntryCode()
							.equalsIgnoreCase(statusCode)) {
						statusName = statusEntryCrashes.get(statusIndex)
								.getEntryName();
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return statusName;
	}

	/**
	 * Function reset server side  Text Validations
	 */

	public void resetServerSideTextValidations(){


		// A null list means no validation views were set, and nothing is hidden.
		if (getServerSideValidationtextViews()!=null) {
			Iterator<TextView> iterator = this.getServerSideValidationtextViews().iterator();

			while (iterator.hasNext()) {
				TextView textView =iterator.next();
				if (textView!=null) {
					// GONE rather than INVISIBLE, so hidden messages take no layout space.
					textView.setVisibility(View.GONE);
				}
			}

		}
	}

	public List<TextView> getServerSideValidationtextViews() {
		return serverSideValidationtextViews;
	}

	public void setServerSideValidationtextViews(
			List<TextView> serverSideValidationtextViews) {
		this.serverSideValidationtextViews = serverSideValidationtextViews;
	}
	/**
	 * Result is keyed by each top-level item's code. groupItemsList and offlineEntityStatus are
	 * not read here. Items with a null code are skipped, and every other group gets a list,
	 * possibly empty.
	 */
	public HashMap<String, ArrayList<SupportSummaryDomain>> prepareChildItemsData(ArrayList<SupportSummaryDomain> groupItemsList,Bundle offlineEntityStatus) {
		// Preparing the list data
		Iterator<SupportSummaryDomain> iterator;
		HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap = new HashMap<String, ArrayList<SupportSummaryDomain>>();
		ArrayList<SupportSummaryDomain> summaryDomainArrayList = getSummeryItemsData().getSummeryItems();
		iterator = summaryDomainArrayList.iterator();
		if (iterator!=null) {
			while (iterator.hasNext()) {
				SupportSummaryDomain tempSupportSummaryDomain = iterator.next();
				if(tempSupportSummaryDomain!=null && tempSupportSummaryDomain.getCode()!=null){
					Iterator<SupportSummaryDomain> iteratorChild = tempSupportSummaryDomain
							.getSummeryItems().iterator();
					if(iteratorChild!=null) {
						ArrayList<SupportSummaryDomain> tempSupportSummaryDomainList = new ArrayList<SupportSummaryDomain>();
						while (iteratorChild.hasNext()) {
							SupportSummaryDomain tempChildSupportSummaryDomain = iteratorChild.next();

							// Deactivation happens before the "Y" check below, so a child switched
							// off here is left out of the list. It also changes the item itself,
							// so it stays inactive for later calls.
							if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
									.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

								// if service request is saved SR/WI condition
								if (SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null && !SupportProductDetails.getInstance().getServiceEntity().getEntityCode().isEmpty()) {

									// hide request attachments and expenses summary
									if (tempChildSupportSummaryDomain.getCode() != null) {
										switch (tempChildSupportSummaryDomain.getCode()) {
											case "request_attachments":
											case "expenses_summary":
												tempChildSupportSummaryDomain.setIsActive("N");
												break;
											default:
												//do nothing
												break;
										}
									}
								} else {
									if (tempChildSupportSummaryDomain.getCode() != null) {
										switch (tempChildSupportSummaryDomain.getCode()) {
											//new SR condition
											case "resolution_information":
											case "cas_actvt_request_attachments":
											case "product_comments":
											case "cas_actvt_expenses_summary":
											case "remedy_salesforce_ticket_details":
											case "knowledge_center_url":


												tempChildSupportSummaryDomain.setIsActive("N");
												break;
											default:
												//do nothing
												break;
										}
									}

								}

							}

						// The field refers to the same map that is being filled, so it sees
						// entries as they are added.
						setChildItemsMap(childItemsMap);
                            // Only children whose isActive equals "Y", ignoring case, are kept.
                            // Null or any other value drops the child.
                            if (tempChildSupportSummaryDomain != null && tempChildSupportSummaryDomain.getIsActive() != null
                                    && tempChildSupportSummaryDomain.getIsActive().equalsIgnoreCase("Y")) {

							// Adding child data
							tempSupportSummaryDomainList.add(tempChildSupportSummaryDomain);
                            }
					}

						childItemsMap.put(tempSupportSummaryDomain.getCode(),
								tempSupportSummaryDomainList);
					}
			}
		}
		}
		return childItemsMap;
	}

	public ArrayList<SupportSummaryDomain> prepareGroupItemsData(Bundle offlineEntityStatus) 
	{
		// Preparing the list data

		ArrayList<SupportSummaryDomain> groupItemsList = new ArrayList<SupportSummaryDomain>();
		if(getSummeryItemsData()!=null){
			if(getSummeryItemsData().getSummeryItems()!=null){
				ArrayList<SupportSummaryDomain> summaryDomainArrayList = getSummeryItemsData().getSummeryItems();

				Iterator<SupportSummaryDomain> iterator = summaryDomainArrayList.iterator();
				if(iterator!=null){
					while (iterator.hasNext()) {
						String statusName;


						SupportSummaryDomain tempSupportSummaryDomain = iterator.next();
						if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {

							// A non-empty offline "recordStatus" takes precedence over the status
							// held on the service entity.
							if (offlineEntityStatus != null && offlineEntityStatus.getString("recordStatus") != null && !offlineEntityStatus.getString("recordStatus").isEmpty()) {

								statusName = offlineEntityStatus.getString("recordStatus");

								// Feedback and Resolution information condition
								if ((statusName != null && (statusName.equalsIgnoreCase("Resolved") || statusName.equalsIgnoreCase("Closed") || statusName.equalsIgnoreCase("Resolved-WDF")))
										&& (tempSupportSummaryDomain.getCode().equalsIgnoreCase("resolution_information")
										|| tempSupportSummaryDomain.getCode().equalsIgnoreCase("feedback"))) {
									tempSupportSummaryDomain.setIsActive("Y");
								}
							} else if ((SupportProductDetails.getInstance().getServiceEntity() != null) && (SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null)) {

								statusName = SupportProductDetails.getInstance().getServiceEntity().getEntityStatus();

								// Feedback and Resolution information condition
								if ((statusName != null && (statusName.equalsIgnoreCase("Resolved") || statusName.equalsIgnoreCase("Closed") || statusName.equalsIgnoreCase("Resolved-WDF")))
										&& (tempSupportSummaryDomain.getCode().equalsIgnoreCase("resolution_information")
										|| tempSupportSummaryDomain.getCode().equalsIgnoreCase("feedback"))) {
									tempSupportSummaryDomain.setIsActive("Y");
								}
							}
						}

                        // Copy mode is checked before new and edit mode, and new and edit mode
                        // share SupportNewActivity's spinner. The same list object is passed on
                        // every pass.
                        setGroupList(groupItemsList);
                        //SetGroup List to the spinner adapter
                        if (SupportConstants.IS_IN_COPY_MODE) {
                            if (SupportCopyActivity.getInstance() != null) {
                                if (SupportCopyActivity.getInstance().actionBarSpinner != null) {
                                    SupportCopyActivity.getInstance().actionBarSpinner.setAdapter(new SupportActionBarParentSpinnerAdapter(SupportCopyActivity.getInstance(), getGroupList()));
                                    SupportCopyActivity.getInstance().actionBarSpinner.invalidate();
                                }
                            }
                        } else if (SupportConstants.IS_IN_NEW_MODE || SupportConstants.IS_IN_EDIT_MODE) {
                            if (SupportNewActivity.getInstance() != null) {
                                if (SupportNewActivity.getInstance().actionBarSpinner != null) {
                                    SupportNewActivity.getInstance().actionBarSpinner.setAdapter(new SupportActionBarParentSpinnerAdapter(SupportNewActivity.getInstance(), getGroupList()));
                                    SupportNewActivity.getInstance().actionBarSpinner.invalidate();
                                }
                            }
                        }

                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
                                .getInstance().getActivityInstance(), "FEATURE_LIVE_SUPPORT")) {
                            // Broadcasting is turned on only once the service entity has an entity
                            // code.
                            if (tempSupportSummaryDomain.getCode().equalsIgnoreCase("start_broadcasting")) {
                                if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                                    tempSupportSummaryDomain.setIsActive("Y");
                                }

                            }
                        }

						// Only active level-0 items become groups, in source order. Children are
						// built separately by prepareChildItemsData.
						if(tempSupportSummaryDomain!=null && tempSupportSummaryDomain.getItemLevel()==0 && tempSupportSummaryDomain.getIsActive()!=null && tempSupportSummaryDomain.getIsActive().equalsIgnoreCase("Y")){
							// Title is replaced only when a localized label exists; otherwise the
							// existing title is kept.
							if(tempSupportSummaryDomain.getLocaleCodeForTitle()!=null && LocalizationHelper.getInstance().getLabelDisplayValue(tempSupportSummaryDomain.getLocaleCodeForTitle())!=null){
								tempSupportSummaryDomain.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(tempSupportSummaryDomain.getLocaleCodeForTitle()));
							}
							groupItemsList.add(tempSupportSummaryDomain);
						}
					}
				}
			}
		}
		return groupItemsList;
	}
}
