/*
 * Singleton that decides whether the current user may add contacts to a business entity and
 * fetches the organization-type cross-reference codes that decision uses.
 * doXrefServiceforUserOrganizationTypeValues builds a UserOrganizationType request from the
 * session company's type code and hands it to an asynchronous task with the given listener. The
 * resulting codes must be stored with setUserOrganizationTypeXrefValues before
 * isCodeExistedInUserOrganizationTypeValues or isBusinessEntityContactCanAdd can return true. The
 * other checks read the BE_CONTACT_EDIT privilege and an app property.
 */
package com.selvimex.contact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ContactHandler {

	public static ContactHandler instance = new ContactHandler();
	
	/**
	 * Shared cached codes; this stays null until the setter is called, and lookups treat null as
	 * no match.
	 */
	private List<EntityXRefResult> userOrganizationTypeXrefResultList;

	private ContactHandler() {

	}

	public static ContactHandler getInstance() {
		return instance;
	}

	public void setUserOrganizationTypeXrefValues(
			List<EntityXRefResult> userOrganizationTypeXrefResultList) {
		this.userOrganizationTypeXrefResultList = userOrganizationTypeXrefResultList;
	}

	public List<EntityXRefResult> getUserOrganizationTypeXrefResultList() {
		return userOrganizationTypeXrefResultList;
	}

	/**
	 * A null context is never eligible; otherwise the answer comes from the BE_CONTACT_EDIT access
	 * check.
	 */
	public boolean isBEContactSaveEligible(Context rootContext) {
		boolean isEligible = false;
		if (rootContext != null
				&& AccessControlManager.getInstance().isAccessAllowed(
						rootContext,
						"BE_CONTACT_EDIT", null,
						null)) {
			isEligible = true;
		}
		return isEligible;
	}

	public void getBusinessEntityName(Activity activity, Bundle requestBundle,
			BusinessEntityListener beListener) {
		RetrieveBusinessEntity retrieveBE = new RetrieveBusinessEntity(
				beListener);
		retrieveBE.getBusinessEntity(activity, requestBundle);
	}

	/**
	 * All three must hold: edit privilege, a name that is not blank, and a type found in the
	 * cached codes; e.g. type "dealer" with cached code "DEALER" and name "  " still gives false
	 * because the name is blank.
	 */
	public boolean isBusinessEntityContactCanAdd(Context rootContext,
			String type, String name) {
		boolean canAdd = false;
		if (isBEContactSaveEligible(rootContext) && name != null
				&& !name.trim().isEmpty()) {
			canAdd = isCodeExistedInUserOrganizationTypeValues(type);
		}
		return canAdd;
	}

	public boolean isSingleCustomer(Activity activity) {
		boolean isSingleCustomer = false;
		// True only when the isSingleCustomer app property, trimmed, equals "yes" in any case; a
		// missing property gives false.
		if (CommonUtilities
				.getInstance()
				.getAppPropertiesValueByUsingKey(activity,"isSingleCustomer") != null
				&& CommonUtilities
						.getInstance()
						.getAppPropertiesValueByUsingKey(activity,"isSingleCustomer")
						.trim().equalsIgnoreCase("yes")) {
			isSingleCustomer = true;
		}
		return isSingleCustomer;
	}

	/**
	 * A null list or a null or blank code returns false; otherwise the trimmed code is compared,
	 * ignoring case, with each non-null result code, stopping at the first match.
	 */
	public boolean isCodeExistedInUserOrganizationTypeValues(String code) {
		boolean existed = false;
		if (getUserOrganizationTypeXrefResultList() == null || code == null
				|| code.trim().isEmpty()) {
			return existed;
		}
		Iterator<EntityXRefResult> resultListItr = getUserOrganizationTypeXrefResultList()
				.iterator();
		if (resultListItr != null) {
			EntityXRefResult result = null;
			while (resultListItr.hasNext()) {
				result = resultListItr.next();
				if (result != null && result.getCode() != null
						&& code.trim().equalsIgnoreCase(result.getCode())) {
					existed = true;
					break;
				}
			}
		}
		return existed;
	}

	public void doXrefServiceforUserOrganizationTypeValues(Activity activity,
			EntityXrefListener entityXrefListener) {
		Bundle xrefRequestBundle = new Bundle();
		EntityXRef entityXRef = prepareXRefRequestforUserOrganizationType(activity);
		String xrefRequestString = new Gson().toJson(entityXRef);
		xrefRequestBundle.putString("entityXRef",
				xrefRequestString);
		// When the activity is null or the properties cannot be read, the bundle carries no
		// service_url but the request is still sent; try-with-resources closes the stream either
		// way.
		Properties _properties = new Properties();
		if (activity != null) {
			try (InputStream propertiesStream = ServiceManager.getInstance()
						.loadPropertiesFile(activity,
								"android_utils_services")) {
				_properties.load(propertiesStream);
				if (_properties
						.get("RETRIEVE_XREF") != null) {
					xrefRequestBundle
							.putString(
									"service_url",
									_properties
											.get("RETRIEVE_XREF")
											.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		EntityXrefAsynchTask entityXrefAsynchTask = new EntityXrefAsynchTask(
				entityXrefListener);
		entityXrefAsynchTask.processEntityXrefRequest(activity,
				xrefRequestBundle);
	}

	public EntityXRef prepareXRefRequestforUserOrganizationType(
			Activity activity) {
		EntityXRef entityXRef = new EntityXRef();
		entityXRef.setAllCatalog(false);
		entityXRef.setType("UserOrganizationType");
		entityXRef.setCriteriaList(getXRefCriteriaList(activity));
		return entityXRef;
	}

	/**
	 * Always returns exactly one criterion of type UserOrganizationType; its value is the company
	 * type code, left unset when there is no activity, session or code.
	 */
	public List<EntityXRefCriteria> getXRefCriteriaList(Activity activity) {
		List<EntityXRefCriteria> listEntityXrefcriteria = new ArrayList<EntityXRefCriteria>();
		BusinessEntity company = null;
		if (activity != null) {
			if(CommonUtilities.getInstance().getUserSessionInfo(activity)!=null){
			    company = CommonUtilities.getInstance().getUserSessionInfo(activity).getCompany();
			}else{
			    company = null;
			}
		}

		EntityXRefCriteria entityXrefCriteria1 = new EntityXRefCriteria();
		entityXrefCriteria1
				.setType("UserOrganizationType");
		if (company != null && company.getTypeCode() != null) {
			entityXrefCriteria1.setValue(company.getTypeCode());
		}
		listEntityXrefcriteria.add(entityXrefCriteria1);
		return listEntityXrefcriteria;
	}
}
