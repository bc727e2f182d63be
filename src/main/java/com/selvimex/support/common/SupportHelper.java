/*
 * Helper for the support-request screens that builds contacts from home-list attributes, looks up
 * summary sections by code, starts background service tasks and answers feature and category
 * checks. Most of the service-call methods serialize the ServiceEntity held by
 * SupportProductDetails to JSON, put it in a Bundle and run a task on
 * AsyncTaskManager.THREAD_POOL; results reach the caller's listener later rather than being
 * returned. The Activity for tasks, dialogs and feature checks comes from the SupportSpecs
 * singleton, or from SupportSpecsMeta where an isSupportWithMeta flag selects it, so those
 * singletons and SupportProductDetails must be populated before these methods run. Nearly every
 * method catches exceptions, prints the stack trace and falls back to a default result (an empty
 * contact, null, an empty list or no task started).
 */
package com.selvimex.support.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportAllowanceChargesInfoAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportCalculateAmountsAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRefreshSubCategoryAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRegistrationDetailsAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestConatctInfoAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequest_RequesterInfoAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SupportHelper {

	/**
	 * Assigned on each getContactDetails call from SupportProductDetails; methods below that take
	 * a serviceEntity parameter shadow this field rather than use it.
	 */
	private ServiceEntity serviceEntity = null;

	/**
	 * Copies attribute values into a new EntityContact by exact, case-sensitive name match;
	 * unknown names are skipped, a repeated name keeps its last value, and names never seen leave
	 * the field as an empty string.
	 */
	public EntityContact getContactDetails(HomeList homeListItem) {
		EntityContact tempEntityContact = new EntityContact();
		try {
			serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
			// A null attribute array makes the loop throw, and the outer catch then returns the
			// contact with nothing set.
			Attributes[] attributesArray = homeListItem.getAttributes();
			String attName = "", value = "";
			String master_FirstName = "" ;
			String master_ContactType = "" ;
			String master_LastName = "" ;
			String master_Email = "" ;
			String master_Department = "" ;
			String master_Phone = "" ;
			String master_PhoneExt = "" ;
			String master_PrefferedContactMethod = "" ;
			String master_Id = "" ;
			for (int index = 0; index < attributesArray.length; index++) {
				attName = attributesArray[index].getName();
				value = attributesArray[index].getValue();
				// A String switch throws on a null name, which also ends the mapping through the
				// outer catch, so attributes after it are lost.
				switch (attName) {
				case "master_Id":
					master_Id = value;
					break;
				case "master_FirstName":
					master_FirstName = value;
					break;
				case "master_LastName":
					master_LastName = value;
					break;
				case "master_Email":
					master_Email = value;
					break;
				case "master_ContactType":
					master_ContactType = value;
					break;
				case "master_PrefferedContactMethod":
					master_PrefferedContactMethod = value;
					break;
				case "master_Department":
					master_Department = value;
					break;
				case "master_Phone":
					master_Phone = value;
					break;
				case "master_PhoneExt":
					master_PhoneExt = value;
					break;
				default:
					break;
				}
			}
			// When master_Id is absent it stays "", Long.parseLong("") throws
			// NumberFormatException, and the id falls back to 0 while the remaining fields are
			// still copied.
			try {
				tempEntityContact.setId(Long.parseLong(master_Id));
			} catch (Exception e) {
				e.printStackTrace();
				tempEntityContact.setId(0L);
			}
			tempEntityContact.setFirstName(master_FirstName);
			tempEntityContact.setLastName(master_LastName);
			tempEntityContact.setEmail(master_Email);
			tempEntityContact.setContactType(master_ContactType);
			tempEntityContact.setPreferredContactMethod(master_PrefferedContactMethod);
			tempEntityContact.setDepartment(master_Department);
			tempEntityContact.setPhone(master_Phone);
			tempEntityContact.setPhoneExt(master_PhoneExt);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempEntityContact;
	}

	/**
	 * With childCode null the group matching groupCode is returned; otherwise the child list
	 * stored under groupCode is searched and the group lookup result is not used. Null is returned
	 * when nothing matches or the child list is empty.
	 */
	public SupportSummaryDomain getSectionHeaderObject(String groupCode,
			String childCode) {
		SupportSummaryDomain supportSummaryDomain = null;
		SupportSummaryDomain supportHeaderGroupSummaryDomain = null;
		try {
			if (groupCode != null) {
				supportHeaderGroupSummaryDomain = getSupportSummaryDomain(
						SupportActionHandler.getInstance().getGroupList(),
						groupCode);
			}
			if (childCode != null) {
				if (SupportActionHandler.getInstance().getChildItemsMap().get(groupCode) != null
						&& SupportActionHandler.getInstance()
								.getChildItemsMap().get(groupCode).size() > 0) {
					supportSummaryDomain = getSupportSummaryDomain(
							SupportActionHandler.getInstance()
									.getChildItemsMap().get(groupCode),
							childCode);
				}
			} else {
				supportSummaryDomain = supportHeaderGroupSummaryDomain;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return supportSummaryDomain;
	}

	/**
	 * Linear scan returning the first entry whose code equals code ignoring case; null entries are
	 * skipped and a null or empty list gives null. An entry with a null code throws, and the catch
	 * returns null even if a later entry would have matched.
	 */
	public SupportSummaryDomain getSupportSummaryDomain(
			List<SupportSummaryDomain> supportSummaryDomainList, String code) {
		SupportSummaryDomain supportSummaryDomain = null;
		SupportSummaryDomain tempSupportSummaryDomain = null;
		try {
			if (supportSummaryDomainList != null
					&& supportSummaryDomainList.size() > 0) {
				for (int index = 0; index < supportSummaryDomainList.size(); index++) {
					tempSupportSummaryDomain = supportSummaryDomainList
							.get(index);
					if (tempSupportSummaryDomain != null
							&& tempSupportSummaryDomain.getCode()
									.equalsIgnoreCase(code)) {
						supportSummaryDomain = tempSupportSummaryDomain;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return supportSummaryDomain;
	}

	/**
	 * Sends the current ServiceEntity as JSON under key serviceentityobj; the flag only decides
	 * which singleton supplies the Activity for the task.
	 */
	public void doServiceCallForRequesterInfo(
			AsyncTaskListener requestorDetailsListener,
			boolean isSupportWithMeta) {
		try {
			Bundle bundle = new Bundle();
			String serviceEnttObj = new Gson().toJson(SupportProductDetails
					.getInstance().getServiceEntity());
			bundle.putString("serviceentityobj", serviceEnttObj);
			// Call the Support_RequestInfo Task
			if (isSupportWithMeta) {
				new SupportRequest_RequesterInfoAsyncTaskPost(
						SupportSpecsMeta.getInstance().getActivityInstance(),
						bundle, requestorDetailsListener)
						.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				new SupportRequest_RequesterInfoAsyncTaskPost(
						SupportSpecs.getInstance().getActivityInstance(),
						bundle, requestorDetailsListener)
						.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same Bundle as the requester-info call, but always built on the SupportSpecs Activity.
	 */
	public void getAllowanceChargesInfo(
			AsyncTaskListener allowanceChargesInfoListener) {
		try {
			Bundle bundle = new Bundle();
			String serviceEnttObj = new Gson().toJson(SupportProductDetails
					.getInstance().getServiceEntity());
			bundle.putString("serviceentityobj", serviceEnttObj);
			// Call the Support_AllowanceCharges Task
			new SupportAllowanceChargesInfoAsyncTaskPost(SupportSpecs
					.getInstance().getActivityInstance(), bundle,
					allowanceChargesInfoListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same serialized-entity Bundle, handed to the calculate-amounts task on the shared pool.
	 */
	public void doCalculateAmountsServiceCall(
			AsyncTaskListener calculateAmountsListener) {
		try {
			Bundle bundle = new Bundle();
			String serviceEnttObj = new Gson().toJson(SupportProductDetails
					.getInstance().getServiceEntity());
			bundle.putString("serviceentityobj", serviceEnttObj);
			// Call the Support_CalculateAmounts Task
			new SupportCalculateAmountsAsyncTaskPost(SupportSpecs.getInstance()
					.getActivityInstance(), bundle, calculateAmountsListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same serialized-entity Bundle, handed to the sub-category refresh task.
	 */
	public void doRefreshSubCategoryServiceCall(
			AsyncTaskListener refreshSubCategoryListener) {
		try {
			Bundle bundle = new Bundle();
			String serviceEnttObj = new Gson().toJson(SupportProductDetails
					.getInstance().getServiceEntity());
			bundle.putString("serviceentityobj", serviceEnttObj);
			// Call the Support_RefreshSubCategory Task
			new SupportRefreshSubCategoryAsyncTaskPost(SupportSpecs
					.getInstance().getActivityInstance(), bundle,
					refreshSubCategoryListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same serialized-entity Bundle, handed to the request contact-info task with the given
	 * listener.
	 */
	public void doSupportRequestContactInfoServiceCall(
			AsyncTaskListener refreshSubCategoryListener) {
		try {
			Bundle bundle = new Bundle();
			String serviceEnttObj = new Gson().toJson(SupportProductDetails
					.getInstance().getServiceEntity());
			bundle.putString("serviceentityobj", serviceEnttObj);
			// Call the Support_RequestContactInfo Task
			new SupportRequestConatctInfoAsyncTaskPost(SupportSpecs
					.getInstance().getActivityInstance(), bundle,
					refreshSubCategoryListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other calls, the caller's regObj string is passed through as given under key
	 * regObj instead of the ServiceEntity.
	 */
	public void getRegsitrationDetails(
			AsyncTaskListener regDetailsListener, String regObj) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("regObj", regObj);
			new SupportRegistrationDetailsAsyncTaskPost(SupportSpecs.getInstance()
					.getActivityInstance(), bundle,
					regDetailsListener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Has no try/catch, so a failure while serializing or building the task reaches the caller.
	 * The Bundle carries the contact JSON under contact and the URL from property
	 * LOGINUSER_BECONTACTDETAILS, with the URL and the Activity taken from the same singleton.
	 */
	public void doBEContactRetrieveCallBaseOnLoginUser(
			final BEContactTaskListener businessEntityContactRetrieveTaskListener,
			final BusinessEntityContact reqBusinessEntityContact,
			boolean isSupportWithMeta) {

		Bundle contactBundle = new Bundle();
		contactBundle.putString("contact",
				new Gson().toJson(reqBusinessEntityContact));
		if (isSupportWithMeta) {
			contactBundle
					.putString(
							"service_url",
							SupportSpecsMeta
									.getInstance().support_service_properties
									.getProperty("LOGINUSER_BECONTACTDETAILS"));
			new BEContactTask(businessEntityContactRetrieveTaskListener)
					.retrieveBEContactDetails(SupportSpecsMeta.getInstance()
							.getActivityInstance(), contactBundle);
		} else {
			contactBundle
					.putString(
							"service_url",
							SupportSpecs
									.getInstance().support_service_properties
									.getProperty("LOGINUSER_BECONTACTDETAILS"));
			new BEContactTask(businessEntityContactRetrieveTaskListener)
					.retrieveBEContactDetails(SupportSpecs.getInstance()
							.getActivityInstance(), contactBundle);
		}
	}

	/**
	 * A change is reported only when the new category is RMA (any case) and the sub-categories
	 * differ ignoring case; for example old "a" and new "A" gives false. A null new sub-category
	 * counts as different, while a null entityCategory, or a null old sub-category under RMA,
	 * throws.
	 */
	public boolean isRequestTypeChanged(String oldEntityCategory,
			String oldEntitySubCategory, String entityCategory,
			String entitySubCategory) {
		boolean flag = false;
		if (entityCategory.equalsIgnoreCase("RMA")) {
			if (!oldEntitySubCategory.equalsIgnoreCase(entitySubCategory)) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Returns name + "\n" + address, for example N and A give "N\nA", only when the address is
	 * non-null, the feature is granted for the SupportSpecs Activity and the first request's first
	 * product has a non-empty customer business-entity name. Otherwise the address comes back
	 * unchanged, including null.
	 */
	public String getAddressWithCustomerName(ServiceEntity serviceEntity,String tempAddress)
	{
		if((tempAddress!=null) && AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance()
								.getActivityInstance(),
						"SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")
				&& serviceEntity != null
				&& serviceEntity.getServiceRequests() != null
				&& serviceEntity.getServiceRequests().size() > 0
				&& serviceEntity.getServiceRequests().get(0) != null
				&& serviceEntity.getServiceRequests().get(0)
						.getProduct() != null
				&& serviceEntity.getServiceRequests().get(0)
						.getProduct().size() > 0
				&& serviceEntity.getServiceRequests().get(0)
						.getProduct().get(0) != null
				&& serviceEntity.getServiceRequests().get(0)
						.getProduct().get(0).getCustomerBEName() != null
				&& !serviceEntity.getServiceRequests().get(0)
						.getProduct().get(0).getCustomerBEName()
						.isEmpty()) {

			return	(serviceEntity.getServiceRequests().get(0)
						.getProduct().get(0).getCustomerBEName() + "\n" + tempAddress);
		}
		else
		{
			return tempAddress;
		}
	}
	/**
	 * True only when SPRT_ENABLE_CALL_FUNCTION is granted and the entity has a non-blank extension
	 * 05 code, with category exactly SupportRequest, or RMA with one of the two defective-product
	 * sub-category spellings. These matches are case-sensitive.
	 */
	public boolean isCallFunctionAvailable(ServiceEntity tempServiceEntity) {
		boolean flag = false;
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_ENABLE_CALL_FUNCTION")) {

			if(tempServiceEntity != null && tempServiceEntity.getEntityCategory()!= null)
			{
				switch(tempServiceEntity.getEntityCategory())
				{
				case "SupportRequest":
				{
					
					flag = isServiceEnitityExtn05codeAvialable(tempServiceEntity);
					
				}
				break;
				case "RMA":
				{
					
					if(tempServiceEntity.getEntitySubCategory()!= null)
					{
						switch(tempServiceEntity.getEntitySubCategory())
						{
						
						// Both spellings share one branch; any other RMA sub-category leaves the
						// flag false.
						case "SupportRequestDefectiveProduct":
						case "Support Request - Defective Product":
						{
							flag = isServiceEnitityExtn05codeAvialable( tempServiceEntity);
							
						}
						}
						
					}
				}
				}
			}
			

		} 
		return flag;
	}
	
	/**
	 * Blank counts as absent: a code of "  " trims to "" and gives false.
	 */
	private boolean isServiceEnitityExtn05codeAvialable(ServiceEntity tempServiceEntity)
	{
		boolean flag = false;
		if (tempServiceEntity != null
				&& tempServiceEntity.getExtension() != null
				&& tempServiceEntity.getExtension().getExtn05Code() != null
				&& !tempServiceEntity.getExtension().getExtn05Code()
				.trim().isEmpty()) {
			flag = true;
		}
		return flag;
		
	}

	/**
	 * The prompt is shown only for status Additional Info Required with extension 01 value YesOrNo
	 * (both case-insensitive), category exactly RMA and a service-work-order sub-category in
	 * either spelling. Every other combination does nothing, and the listener is used only if the
	 * user later takes the closing button.
	 */
	public void processExistingSupportRequestToCloseOrOpenInEditMode(ServiceEntity serviceEntity,
			final AsyncTaskListener changeRequestTypeListener) {
		try {
			if (serviceEntity != null
					&& serviceEntity.getEntityStatus() != null
					&& serviceEntity.getEntityStatus().equalsIgnoreCase(
							"Additional Info Required")
					&& serviceEntity.getExtension() != null
					&& serviceEntity.getExtension().getExtn01Value() != null && serviceEntity
					.getExtension().getExtn01Value()
					.equalsIgnoreCase("YesOrNo")) {
				if(serviceEntity != null && serviceEntity.getEntityCategory()!= null)
				{
					switch(serviceEntity.getEntityCategory())
					{
					case "RMA":
					{

						if(serviceEntity.getEntitySubCategory()!= null)
						{
							// only service work orders prompt the user; defective product returns do nothing
							switch(serviceEntity.getEntitySubCategory())
							{
							case "ServiceWorkOrder":
							case "Service Work Order":
							{
								showPromptToCloseOrContinue(
										serviceEntity, changeRequestTypeListener);
								
							}
							break;
							default:
								break;
							}
							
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
	 * Builds the prompt on the SupportSpecs Activity, titled with the localized info text when
	 * LocalizationCommonMessages has one, else the string resource. The Yes button only dismisses;
	 * the No button saves the entity through the close-status service URL.
	 */
	private void showPromptToCloseOrContinue(final ServiceEntity serviceEntity,
			final AsyncTaskListener changeRequestTypeListener) {
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs
					.getInstance().getActivityInstance()).create();
			String title = SupportSpecs.getInstance().getActivityInstance()
					.getResources()
					.getString(R.string.SUPPORT_COMMON_LABEL_INFO_TXT);
			if (LocalizationCommonMessages.getInstance()
					.getLocalised_info_text() != null) {
				title = LocalizationCommonMessages.getInstance()
						.getLocalised_info_text();
			}
			alertDialog.setTitle(title);
			String strYes = SupportSpecs.getInstance().getActivityInstance()
					.getResources().getString(R.string.SUPPORT_YES);
			String strCancel = SupportSpecs.getInstance()
					.getActivityInstance().getResources()
					.getString(R.string.SUPPORT_NO);

			// Back presses and outside taps cannot dismiss it, so the user must choose one of the
			// two buttons.
			alertDialog.setCancelable(false);
			alertDialog.setMessage(SupportSpecs.getInstance()
					.getActivityInstance()
					.getResources()
					.getString(R.string.sprt_send_instrument_to_service_center));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// following call will be used to update the support
					// request to closed status
					String serviceUrl = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORTREQUEST_SAVESUPPORTREQUESTTOCLOSEDSTATUS");
					// Serialized when No is tapped, so it reflects the entity object at that
					// moment; the save task receives it under serviceEntityObj together with
					// service_url.
					String serviceEntityObj = new Gson().toJson(serviceEntity);
					Bundle bundle = new Bundle();
					bundle.putString("serviceEntityObj", serviceEntityObj);
					bundle.putString("service_url", serviceUrl);
					dosupportRequestSaveAsyncTaskPostcall(changeRequestTypeListener, bundle);
					alertDialog.dismiss();
				}
			});
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs the save task with whatever Bundle the caller built, so the caller decides the URL and
	 * entity keys; the outcome arrives on the listener.
	 */
	public void dosupportRequestSaveAsyncTaskPostcall(AsyncTaskListener changeRequestTypeListener, Bundle bundle) {
		try {
			new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, changeRequestTypeListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads catalogs by name through CatalogUtils and copies the entries of the first catalog
	 * only. The result is never null: with no catalogs, or when the copy throws because the
	 * entries are null, an empty list is returned.
	 */
	public ArrayList<CatalogEntryCaches> getListOfCatalogEntryCashes(String catalogEntityName, Activity activity) {
		//get the catalogs from DB
		List<CatalogItem> catalogLists;
		ArrayList<CatalogEntryCaches> resultantCatalogEntryCachesList = new ArrayList<CatalogEntryCaches>();
		try {
			catalogLists = CatalogUtils.getInstance().getCatalogsFromDB(catalogEntityName, activity);
			if ((catalogLists != null) && (catalogLists.size() > 0) && (catalogLists.get(0) != null)) {
				resultantCatalogEntryCachesList.addAll(catalogLists.get(0).getCatalogEntryCaches());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return resultantCatalogEntryCachesList;
	}
	
	/**
	 * Defaults to true when the list is null or empty or providerCode is null; otherwise true only
	 * if a non-null entry's code equals providerCode exactly. For entries P1 and P2, providerCode
	 * P2 gives true and p2 gives false.
	 */
	public boolean isCreateSOOptionNeedtoEnable(ArrayList<CatalogEntryCaches> catalogEntryCachesList, String providerCode) {
		boolean flag = true;
		if ((catalogEntryCachesList != null) && (catalogEntryCachesList.size() > 0) && (providerCode != null)) {
			Iterator<CatalogEntryCaches> itr = catalogEntryCachesList.iterator();
			CatalogEntryCaches soCatalogEntryCache = null;
			ArrayList<String> soProviderList = new ArrayList<String>();
			while((itr != null) && (itr.hasNext())) {
				soCatalogEntryCache = itr.next();
				if (soCatalogEntryCache!=null) {
					soProviderList.add(soCatalogEntryCache.getEntryCode());
				}
			}
			if ((soProviderList == null) || ((soProviderList != null) && (!soProviderList.contains(providerCode)))) {
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * Applies the same membership rule as the SO check to the list it is given.
	 */
	public boolean isCreateSQOptionNeedtoEnable(ArrayList<CatalogEntryCaches> catalogEntryCachesList, String providerCode) {
		boolean flag = true;
		if ((catalogEntryCachesList != null) && (catalogEntryCachesList.size() > 0) && (providerCode != null)) {
			Iterator<CatalogEntryCaches> itr = catalogEntryCachesList.iterator();
			CatalogEntryCaches soCatalogEntryCache = null;
			ArrayList<String> soProviderList = new ArrayList<String>();
			while((itr != null) && (itr.hasNext())) {
				soCatalogEntryCache = itr.next();
				if (soCatalogEntryCache!=null) {
					soProviderList.add(soCatalogEntryCache.getEntryCode());
				}
			}
			if ((soProviderList == null) || ((soProviderList != null) && (!soProviderList.contains(providerCode)))) {
				flag = false;
			}
		}
		return flag;
	}

}
