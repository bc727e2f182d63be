/*
 * Builds a bulk product registration domain object from the signed-in user's session and roles,
 * picks a screen-definition JSON asset for that role, and opens BulkRegistrationActivity with
 * both. launchBulkRegistration fills the shared bulkProductRegistration and server_response
 * fields. When a serial number is given, it first posts a policy lookup and may chain a second
 * transfer lookup, and the screen opens from the asynchronous callback.
 * startBulkRegistrationActivity takes the meta, catalog and lookup definitions from the loaded
 * JSON and caches them offline. It then expands repeatable sections into one copy per matching
 * array element in the domain JSON. The callbacks read the instance fields when they fire, so a
 * second launch on the same instance before then replaces the data they carry on with.
 */
package com.selvimex.registration.meta.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.product.BulkProductRegistration;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.registration.activity.BulkRegistrationActivity;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationNavigationHelper {
	/**
	 * Shared Gson instance, created lazily by getGson; every serialization and parse in this class
	 * goes through it.
	 */
	private Gson globalGson;
	/**
	 * Screen-definition JSON read from an asset by launchBulkRegistration. It stays null, or keeps
	 * its earlier value, when no role branch matches, and is read later by the callbacks.
	 */
	String server_response = null;
	/**
	 * One-based positions of the current section group and section while updateMetaObjectForDomain
	 * walks the meta; they are copied onto sections for navigation.
	 */
	int sgInd,secIndex;
	/**
	 * Domain object for the screen. It is replaced on each launch and updated in place by the
	 * policy lookup callbacks.
	 */
	BulkProductRegistration bulkProductRegistration;

	/**
	 * launch the bulk registration screen without a prefilled serial number
	 * @param _activityInsatnce
	 */
	public void launchBulkRegistration(final Activity _activityInsatnce){
		// A null serial and model send the flow straight to startBulkRegistrationActivity without
		// any server lookup.
		launchBulkRegistration(_activityInsatnce,null,null);
	}
	
	/**
	 * launch the bulk registration screen with the serial number prefilled.
	 * If Model is passed then model value is prefilled
	 * @param _activityInsatnce
	 * @param productSerial
	 * @param model
	 */
	public void launchBulkRegistration(final Activity _activityInsatnce,final String productSerial,final String model) {
		// A fresh object per launch, with an empty invoice entity that the session details below
		// fill in.
		bulkProductRegistration = new BulkProductRegistration();
		bulkProductRegistration.setInvoiceEntity(new BusinessEntity());
		EntityExtension extension = new EntityExtension();
		// For one configured client, the extension is tagged with a source value and an empty
		// customer entity of type customer is attached.
		if (Utils.getInstance().isAClient("bluestar")) {
			extension.setExtn15Value("mobile-android");
			BusinessEntity customerBusinessEntity = new BusinessEntity();
			customerBusinessEntity.setTypeCode("customer");
			bulkProductRegistration.setCustomer(customerBusinessEntity);
		}

		// The extension is attached for every client, even when it carries no values.
		bulkProductRegistration.setExtension(extension);
		
		try {
			// Everything to the end of this try is best effort: any exception is printed and the
			// launch still continues with whatever was filled in.
			UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);
			// Copies the session's business entity into the invoice unless the client check
			// matches, there is no session or entity, or the role resolves to company or SDE. Each
			// non-null field is copied on its own, so a missing name leaves the invoice name
			// unset.
			if(!Utils.getInstance().isAClient("KEA") && (userSessionInfo!=null) && (userSessionInfo.getBusinessEntity()!=null) && ((getRoleOfUser(_activityInsatnce) == null ) || 
					(!(getRoleOfUser(_activityInsatnce).equalsIgnoreCase("company") || getRoleOfUser(_activityInsatnce).equalsIgnoreCase("SDE"))))){
				//copy the user's business entity details into the invoice object
				if(userSessionInfo.getBusinessEntity().getTypeCode()!=null){
					bulkProductRegistration.getInvoiceEntity().setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
				}
				if(userSessionInfo.getBusinessEntity().getCode()!=null){
					bulkProductRegistration.getInvoiceEntity().setCode(userSessionInfo.getBusinessEntity().getCode());
				}
				if(userSessionInfo.getBusinessEntity().getName()!=null){
					bulkProductRegistration.setInvoiceBEName(userSessionInfo.getBusinessEntity().getName());
				}
				
			}
			// Builds a one-entry intl list for the invoice entity.
			LinkedList<BusinessEntityIntl> businessEntityIntlLinkedList = new LinkedList<>();
			BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();
			// Uses a blank-name entry for the client check or when no session entity exists.
			// Otherwise it takes the session's first intl name, falling back to the entity name;
			// when both are missing, no intl list is set at all.
			if(Utils.getInstance().isAClient("KEA")|| (userSessionInfo == null) || (userSessionInfo.getBusinessEntity() == null)){
				//adding blank intl object
				businessEntityIntl.setName("");
				businessEntityIntlLinkedList.add(businessEntityIntl);
				bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlLinkedList);
			}else if( userSessionInfo.getBusinessEntity().getIntl() == null ||
					(userSessionInfo.getBusinessEntity().getIntl().size() <= 0) ||
					(userSessionInfo.getBusinessEntity().getIntl().get(0) == null) ||
					(userSessionInfo.getBusinessEntity().getIntl().get(0).getName() == null) ){
				if(userSessionInfo.getBusinessEntity().getName() != null) {
					businessEntityIntl.setName(userSessionInfo.getBusinessEntity().getName());
					businessEntityIntlLinkedList.add(businessEntityIntl);
					bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlLinkedList);
				}
			}else{
				businessEntityIntl.setName(userSessionInfo.getBusinessEntity().getIntl().get(0).getName());
				businessEntityIntlLinkedList.add(businessEntityIntl);
				bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlLinkedList);
			}
			//updating meta json based on the role user has
			if( (getRoleOfUser(_activityInsatnce)!=null) && (getRoleOfUser(_activityInsatnce).
					equalsIgnoreCase("dealer"))
					&& (userSessionInfo!=null) && 
					(userSessionInfo.getBusinessEntity()!=null)){
				// Dealers get the session code here, even for the client excluded by the copy
				// above.
				if(userSessionInfo.getBusinessEntity().getCode()!=null){
					bulkProductRegistration.getInvoiceEntity().setCode(userSessionInfo.getBusinessEntity().getCode());
				}

				server_response=com.selvimex.CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_registration_meta.json");
				Log.v( "From JSON-SERVER",server_response );
			}else if( (getRoleOfUser(_activityInsatnce)!=null) && (getRoleOfUser(_activityInsatnce).
					equalsIgnoreCase("company") ||
					getRoleOfUser(_activityInsatnce).equalsIgnoreCase("SDE")) ){

				// Company and SDE users start with a blank invoice code and name; the copy above
				// skipped them.
				bulkProductRegistration.getInvoiceEntity().setCode("");
				bulkProductRegistration.setInvoiceBEName("");
				server_response=com.selvimex.CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_reg_meta_admin.json");
				Log.v( "From JSON-SERVER",server_response );
			}else if( (getRoleOfUser(_activityInsatnce)!=null) && 
					getRoleOfUser(_activityInsatnce).equalsIgnoreCase("customer") ){

				// Customers start with a blank invoice name; for the client check, the intl list
				// is set to the one built above.
				bulkProductRegistration.setInvoiceBEName("");
				if(Utils.getInstance().isAClient("KEA")){
					bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlLinkedList);
				}
				server_response=CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_reg_meta_customer.json");

			}else if(!CommonUtilities.getInstance().isLogeedin(_activityInsatnce)) {

				// Same defaults as the customer branch, but with the asset meant for users who are
				// not signed in.
				bulkProductRegistration.setInvoiceBEName("");
				if(Utils.getInstance().isAClient("KEA")){
					bulkProductRegistration.getInvoiceEntity().setIntl(businessEntityIntlLinkedList);
				}
				server_response=CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "bulk_reg_meta_without_login.json");

			}
			// Today's date in the locale's format, trimmed, becomes both the purchase and
			// installed date; a null formatted string gives empty values instead.
			String dateString = DateFormatManager.getDateFormatForLocale(_activityInsatnce).format(Calendar.getInstance().getTime());
			bulkProductRegistration.setPurchaseDate(dateString!=null?dateString.trim():"");
			bulkProductRegistration.setInstalledDate(dateString!=null?dateString.trim():"");
			bulkProductRegistration.setRegistrationSource("Bulk");
			// for KEA, add a default product registration when the list is empty
			if(Utils.getInstance().isAClient("KEA") && (bulkProductRegistration.getProductRegistrations()!= null)
					&& (bulkProductRegistration.getProductRegistrations().size() == 0)) {
				ProductRegistration productRegistration = new ProductRegistration();
				bulkProductRegistration.getProductRegistrations().add(productRegistration);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A non-blank serial first goes through the server lookup, which opens the screen from its
		// callback. A blank or whitespace-only serial opens the screen now.
		if(productSerial!=null && !productSerial.trim().isEmpty()){
			doPolicyRetrieveAndProceed(_activityInsatnce,productSerial,model);
		}else{
			startBulkRegistrationActivity(_activityInsatnce, server_response, bulkProductRegistration);
		}
		
	}

	/**
	 * Seeds the first registration with the serial and model and posts a lookup for that serial.
	 * The callback then either chains a transfer lookup or opens the screen, and the screen still
	 * opens when building the request fails.
	 */
	private void doPolicyRetrieveAndProceed(final Activity _activityInsatnce,String productSerial,String model) {
		AsyncTaskListener policyRetrieveListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {}	

			@Override
			public void OnTaskInProgress(int value) {}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// Defaults to false, so any failure or non-matching response leads to opening the
				// screen.
				boolean isRegistered = false;
				try {
					if (mizeResponse != null) {
						// Only a SUCCESS status (any case) with a non-null first item changes the
						// domain object; otherwise it keeps the seeded serial and model.
						if(mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
							if((mizeResponse.getItems()!=null) && (mizeResponse.getItems().size()>0) && (mizeResponse.getItems().get(0)!=null)){
								// Round-trips the item through Gson to turn the generic response
								// item into a ProductRegistration.
								ProductRegistration resRegistration = getGson().fromJson(getGson().toJson(
										mizeResponse.getItems().get(0)), ProductRegistration.class);
								// For the client check, an item already Registered (any case) with
								// a serial id is marked as a Transfer and triggers a second
								// lookup.
								if(Utils.getInstance().isAClient("KEA") && (resRegistration != null) 
										&& (resRegistration.getDbStatus() != null)
										&& (resRegistration.getDbStatus().equalsIgnoreCase("Registered"))
										&& (resRegistration.getProductSerial() != null)
										&& (resRegistration.getProductSerial().getId()!=null)) {
									resRegistration.setRegistrationType("Transfer");
									isRegistered = true;
								}
								List<ProductRegistration> resProductRegistrationList = new ArrayList<>();
								resProductRegistrationList.add(resRegistration);
								// The response replaces the whole registration list with this
								// single entry, dropping the seeded one.
								bulkProductRegistration.setProductRegistrations(resProductRegistrationList);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					if(isRegistered) {
						doPolicyRetrieveAndTransfer(_activityInsatnce);
					}else {
						startBulkRegistrationActivity(_activityInsatnce, server_response, bulkProductRegistration);
					}
				}
			}	
		};

		if(bulkProductRegistration!=null){
			try {

				// A null list gets one empty registration so index 0 exists below. An empty but
				// non-null list makes get(0) throw, and the catch turns that into opening the
				// screen without a lookup.
				if(bulkProductRegistration.getProductRegistrations()==null){
					List<ProductRegistration> productRegistrations = new ArrayList<>();
					productRegistrations.add(new ProductRegistration());
					bulkProductRegistration.setProductRegistrations(productRegistrations);
				}

				if(bulkProductRegistration.getProductRegistrations().get(0).getProductSerial()==null){
					bulkProductRegistration.getProductRegistrations().get(0).setProductSerial(new ProductSerial());								
				}
				// The serial is set as given, untrimmed; only the model is trimmed.
				bulkProductRegistration.getProductRegistrations().get(0).getProductSerial().setSerialNumber(productSerial);	
				// prefill the model when one is passed
				if(model!=null && !model.trim().isEmpty()){
					bulkProductRegistration.getProductRegistrations().get(0).getProductSerial().setModel(model.trim());	
				}

				Bundle bundle = new Bundle();
				String jsonobj;

				// The request body is a separate registration of type New, with today's date as
				// created and purchase date and the bulk status code. It shares the same
				// ProductSerial object as the domain's first registration.
				ProductRegistration productRegistration = new ProductRegistration();
				productRegistration.setRegistrationType("New");
				String dateString = DateFormatManager.getDateFormatForLocale(_activityInsatnce).
						format(Calendar.getInstance().getTime());
				productRegistration.setCreatedDate(dateString);
				productRegistration.setPurchaseDate(dateString);
				productRegistration.setStatusCode(bulkProductRegistration.getStatusCode());
				productRegistration.setProductSerial(bulkProductRegistration.getProductRegistrations().get(0).getProductSerial());
				jsonobj = getGson().toJson(productRegistration);


				bundle.putString("postString", jsonobj);				
				// The endpoint comes from the customer.policy.retrieve key in
				// registration_services.properties, and the listener is handed to the posting
				// task.
				bundle.putString("URL",CommonUtilities.getInstance().getServiceProperties(_activityInsatnce,
						"registration_services.properties").getProperty("customer.policy.retrieve"));

				new GenericPostDataAsyncTaskPost(_activityInsatnce, bundle, policyRetrieveListener).execute();

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure building or starting the request still opens the screen with what
				// has been filled in.
				startBulkRegistrationActivity(_activityInsatnce, server_response, bulkProductRegistration);
			}


		}else{
			startBulkRegistrationActivity(_activityInsatnce, server_response, bulkProductRegistration);
		}

	}

	/**
	 * Posts the first registration, now typed Transfer, to the same lookup endpoint and opens the
	 * screen from the callback whatever the outcome.
	 */
	private void doPolicyRetrieveAndTransfer(final Activity _activityInsatnce) {
		try {
			AsyncTaskListener transferPolicyListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {}

				@Override
				public void OnTaskInProgress(int value) {}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					try {
						if (mizeResponse != null) {
							if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null &&
									mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if ((mizeResponse.getItems() != null) && (mizeResponse.getItems().size() > 0)
										&& (mizeResponse.getItems().get(0) != null)) {
									ProductRegistration resRegistration = getGson().fromJson(getGson().toJson(
											mizeResponse.getItems().get(0)), ProductRegistration.class);
									// For the client check, the returned registration's
									// entitlements are replaced with an empty list.
									if(Utils.getInstance().isAClient("KEA") && (resRegistration != null)) {
										resRegistration.setEntitlements(new LinkedList<>());
									}
									List<ProductRegistration> resProductRegistrationList = new ArrayList<>();
									resProductRegistrationList.add(resRegistration);
									// A successful response again replaces the list with the
									// single returned registration.
									bulkProductRegistration.setProductRegistrations(resProductRegistrationList);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Always opens the screen, with the transfer result or with the
						// registration from the first lookup.
						startBulkRegistrationActivity(_activityInsatnce, server_response, bulkProductRegistration);
					}
				}
			};
			Bundle bundle = new Bundle();
			// The first callback set a one-entry list just before calling this, so get(0) is the
			// registration marked Transfer.
			String jsonobj = getGson().toJson(bulkProductRegistration.getProductRegistrations().get(0));
			bundle.putString("postString", jsonobj);
			bundle.putString("URL", CommonUtilities.getInstance().getServiceProperties(_activityInsatnce,
					"registration_services.properties").getProperty("customer.policy.retrieve"));
			new GenericPostDataAsyncTaskPost(_activityInsatnce, bundle, transferPolicyListener).execute();
		}catch (Exception e){
			e.printStackTrace();
			startBulkRegistrationActivity(_activityInsatnce, server_response, bulkProductRegistration);
		}
	}

	/**
	 * Expands repeatable sections of the given meta against the domain JSON. Errors, including a
	 * null meta or null section groups, are printed and leave the meta unchanged or partly
	 * updated.
	 */
	public void updateMetaForGivenEntity(String m_domObjJSonString, MZMetaSummary m_warrantySummaryMetaObj){
		MZDomainUtils.getInstance(m_domObjJSonString);
		try {
			updateMetaObjectForDomain(m_warrantySummaryMetaObj,m_domObjJSonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Walks every section group and section. A section whose attrs have repeatable=Y (any case)
	 * and a mapModalKey is expanded into one copy per element counted in the domain JSON. Throws
	 * UIException when the meta or its section groups are null.
	 */
	private void updateMetaObjectForDomain(MZMetaSummary m_warrantySummaryMetaObj,String m_domObjJSonString) throws Exception{
		if(m_warrantySummaryMetaObj == null){
			throw new UIException("meta-json cannot be null");
		}
		if(m_warrantySummaryMetaObj.getSectionGroups() == null){
			throw new UIException("SectionGroups cannot be null");
		}
		// Both counters are incremented before use, so the first group and first section are index
		// 1.
		sgInd=0;
		for(MZMetaSectionGroup curSecGroup:m_warrantySummaryMetaObj.getSectionGroups()){
			sgInd++;
			if(curSecGroup.getSections()!=null){
				secIndex=0;
			} else {
				continue;
			}
			for(MZMetaSection curSection:curSecGroup.getSections()){
				secIndex++;
				// Sections without attrs, not marked repeatable, or without mapModalKey are left
				// untouched and get no navigation indexes.
				if(curSection.getAttrs() == null || curSection.getAttrs().size() <= 0){
					continue;
				}
				HashMap<String,String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
				if(!attrMap.containsKey("repeatable") || attrMap.get("repeatable") == null  
						|| !attrMap.get("repeatable").equalsIgnoreCase("Y")){
					continue;
				}
				if(!attrMap.containsKey("mapModalKey")){
					continue;
				}
				// Example: mapModalKey parts[index].serials over a domain with two parts holding 2
				// and 1 serials gives 3.
				int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"),m_domObjJSonString);
				// With no matching elements, the section is kept once as a template, with only its
				// group name and indexes set.
				if(repeatCount == 0){
					curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
					// indexes used for navigation
					curSection.setSgIndex(sgInd);
					curSection.setSectionIndex(secIndex);
					continue;
				}				
				ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);				
				// Copy number in (0-based) gets in written into every [index] and is told the
				// total. For example, repeatCount 3 yields copies 0, 1 and 2, each with
				// repeatLength 3.
				for(int in=0;in<repeatCount;in++){
					MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection,in,m_domObjJSonString);
					curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
					curIndexModifiedSection.setCurInd(in);
					curIndexModifiedSection.setRepeatLength(repeatCount);
					// indexes used for navigation
					curIndexModifiedSection.setSgIndex(sgInd);
					curIndexModifiedSection.setSectionIndex(secIndex);
					updSectionArr.add(curIndexModifiedSection);
				}
				// The copies take the place of this section in the group's section list, and the
				// other sections stay. The for-each keeps walking the list it started with.
				ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
				int curSecPos = groupSections.indexOf(curSection);
				groupSections.remove(curSecPos);
				groupSections.addAll(curSecPos, updSectionArr);
				curSecGroup.setSections(groupSections);
			}
		}						
	}

	/**
	 * Counts array elements in the domain JSON at a key path, returning 0 when the path is
	 * missing, is not an array, or the JSON cannot be parsed. Paths are tried in this order: a
	 * top-level key, a path with [index] summed over all elements, a path with a fixed [n], then a
	 * dotted path. Each form recurses on the rest of the path.
	 */
	private int getRepeatableCountFromDomain(String mapModelKey,String jsObjStr) {
		try {
			JSONObject jsObj = new JSONObject(jsObjStr);
			if(mapModelKey!=null){
				if(jsObj.has(mapModelKey)){
					try {
						// A top-level key that is not an array makes getJSONArray throw; the inner
						// catch prints it and the method returns 0.
						JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
						if(jsArr!=null){
							return jsArr.length();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}				}else{
						// Example: parts[index].serials with parts [{serials:[a,b]},{serials:[c]}]
						// splits into parts and serials and sums 2 + 1 = 3. A missing parts array
						// throws and yields 0.
						if(mapModelKey.contains("[index]")){
							String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
							Log.e("primKey", primKey);
							JSONArray primArr = jsObj.getJSONArray(primKey);
							int priArrCount = primArr.length();
							int i = 0;
							for(int prIn = 0; prIn<priArrCount;prIn++){
								JSONObject secJSObj = primArr.getJSONObject(prIn);
								String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].")+"[index].".length());
								Log.e("secKey", secKey);
								i+=getRepeatableCountFromDomain(secKey,secJSObj.toString());
							}
							if(i==0){
								i = 0;
							}
							return i;
						}else if(mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")){
							int firstArrStartIndex = mapModelKey.indexOf("[");
							int firstArrEndIndex = mapModelKey.indexOf("]");
							String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
							if(jsObj.has(primKey)){
								JSONArray primArr = jsObj.getJSONArray(primKey);
								if(primArr.length()>0){
									String secKey = mapModelKey.substring(firstArrEndIndex+2, mapModelKey.length());
									int mapModelIndex = 0;
									try {
										mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex+1, firstArrEndIndex).trim());
										Log.e("mapModelIndex ",mapModelIndex+" - getRepeatableCountFromDomain");
									} catch(Exception ex){
										Log.e("ERR2","failed to convert "+mapModelKey.substring(firstArrStartIndex+1, firstArrEndIndex).trim()+" to int");
									}
									JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
									if(curJSObj.has(secKey)){
										return curJSObj.getJSONArray(secKey).length();
									}else{
										return getRepeatableCountFromDomain(secKey,curJSObj.toString());
									}
								}
							}

						}else{
							// Example: invoice.lines returns the length of invoice.lines when it
							// is an array and 0 for any other value. When lines is absent it
							// recurses with lines inside invoice, so a.b.c walks one level per
							// call. A key without dots or brackets that is not found returns 0.
							if(mapModelKey.contains(".")){
								String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
								Log.e("primKey for . ", primKey);				
								String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
								JSONObject primaryObj = jsObj.getJSONObject(primKey);
								if(primaryObj.has(secKey)){
									if(primaryObj.get(secKey) instanceof JSONArray){
										return primaryObj.getJSONArray(secKey).length();
									}else{
										return 0;
									}
								}else{
									return getRepeatableCountFromDomain(secKey,primaryObj.toString());
								}				
							}
						}
					}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Maps granted permission names to a role string. The checks run customer, dealer, company, so
	 * a later match wins: a user with both the customer and dealer permissions gets dealer.
	 * Returns none, never null, when no permission matches.
	 */
	private String getRoleOfUser(Context _activityInstance) {
		String dealerRoleStr = "ProductRegistration_User_Save";
		String adminRoleStr = "ProductRegistration_Save";
		String customerRoleStr = "ProductRegistration_Customer_Save";
		String userGroupType = "none";

		if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr,
				_activityInstance)) {
			userGroupType = "customer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr,
				_activityInstance)) {
			userGroupType = "dealer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr,
				_activityInstance)) {
			userGroupType = "company";
		}
		return userGroupType;
	}

	/**
	 * Makes an independent copy of the section by a Gson round trip, replacing every [index] in
	 * its serialized form with [in]. For example, in = 2 turns parts[index].serials into
	 * parts[2].serials anywhere in the section's text, labels included.
	 */
	private MZMetaSection updateMapModelKey(MZMetaSection curSection,
			int in, String domObjJSonString){

		String jsStr = getGson().toJson(curSection);
		MZMetaSection retSec = getGson().fromJson(
				jsStr.replace("[index]","["+in+"]"), MZMetaSection.class);


		return retSec;
	}

	/**
	 * The parameters shadow the fields of the same names. The domain is serialized before the meta
	 * is expanded, and that same string feeds the expansion, MZDataController and the intent.
	 */
	private void startBulkRegistrationActivity(Activity _activityInsatnce,String server_response,BulkProductRegistration bulkProductRegistration){
		String stringObj = getGson().toJson(bulkProductRegistration);
		String BULK_REGISTRATION_SB_NAME="BULK_REGISTRATION";
		MZMetaSummary NewShipmentMetaObj = null;
		try {	
			// Expects server_response shaped as hits.total and hits.hits[0]._source. A missing
			// total reads as -1 and skips loading, and null or malformed JSON is printed and
			// leaves the meta null.
			JSONObject hitsJSObj = new JSONObject(server_response).
					getJSONObject("hits");
			if(hitsJSObj.optInt("total",-1) > 0){
				JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").
						getJSONObject(0).getJSONObject("_source");
				// Each definition found is stored offline under the screen's storage name plus its
				// own suffix, and the meta is also parsed for use below. Definitions absent from
				// _source are skipped.
				if(sourceJSObj.has("meta-json")){
					NewShipmentMetaObj = getGson().fromJson(sourceJSObj.
							getJSONObject("meta-json").toString(), MZMetaSummary.class);
					new OfflineDataHelper().saveOrUpdateEntityToDB(_activityInsatnce,
							Utils.getInstance().getMetaStorageName(_activityInsatnce,BULK_REGISTRATION_SB_NAME)+ "_META_JSON",
							sourceJSObj.getJSONObject("meta-json").toString());
				}
				if(sourceJSObj.has("catalog-defn")){
					new OfflineDataHelper().saveOrUpdateEntityToDB(_activityInsatnce,
							Utils.getInstance().getMetaStorageName(_activityInsatnce,BULK_REGISTRATION_SB_NAME)+ "_CATALOG_DEFN",
							sourceJSObj.getJSONObject("catalog-defn").toString());
				}
				if(sourceJSObj.has("lookup-defn")){
					new OfflineDataHelper().saveOrUpdateEntityToDB(_activityInsatnce,
							Utils.getInstance().getMetaStorageName(_activityInsatnce,BULK_REGISTRATION_SB_NAME)+ "_LOOKUP_DEFN",
							sourceJSObj.getJSONObject("lookup-defn").toString());
				}
				if(sourceJSObj.has("multilookup-defn")){
					new OfflineDataHelper().saveOrUpdateEntityToDB(_activityInsatnce,
							Utils.getInstance().getMetaStorageName(_activityInsatnce,BULK_REGISTRATION_SB_NAME)+ "_MULTI_LOOKUP_DEFN",
							sourceJSObj.getJSONObject("multilookup-defn").toString());
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}

		// Without a parsed meta, the screen is not opened at all.
		if (NewShipmentMetaObj == null) {
			return;
		}
		updateMetaForGivenEntity(stringObj, NewShipmentMetaObj);
		// The expanded section groups and the domain string are pushed into the MZDataController
		// singleton as well as passed in the intent.
		MZDataController.getInstance().setSectionGroupArr(getGson().toJson(NewShipmentMetaObj.getSectionGroups()));

		MZDataController.getInstance().setDomObjJSonString(stringObj);
		Intent intent = new Intent(_activityInsatnce,
				BulkRegistrationActivity.class);
		intent.putExtra("DOMAIN_OBJECT", stringObj);
		intent.putExtra("META_JSON", getGson().toJson(NewShipmentMetaObj));
		intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().
				getJsonFromLoaddedAssets(_activityInsatnce,"new_shipment_branding.json"));
		// For the client check with no signed-in user, the template for users without login is
		// used; everyone else gets the standard bulk template.
		if(Utils.getInstance().isAClient("KEA") && (!CommonUtilities.getInstance().isLogeedin(_activityInsatnce))){
			intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().
					getJsonFromLoaddedAssets(_activityInsatnce, "bulk_reg_template_without_login.json"));
		}else {
			intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().
					getJsonFromLoaddedAssets(_activityInsatnce, "bulk_reg_template.json"));
		}

		intent.putExtra("IS_NEW", true);
		intent.putExtra("MODE", 5);
		_activityInsatnce.startActivity(intent);
	}
	/**
	 * Created on first use and reused for every later call on this instance.
	 */
	private Gson getGson() {
		if (globalGson == null) {
			globalGson = new Gson();
		} 
		return globalGson;
	}
}
