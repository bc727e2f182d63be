package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * This file holds one section of the requestor information fragment class.
 * This section builds and launches the lookup searches for requestor contacts,
 * alternate contacts and shipping addresses, fills the form from the chosen
 * lookup results, and shows the client-side validation messages.
 *
 * Members used here but declared in other sections of the class:
 *   private void enableOnlySearchIcon()
 *   private void enableAllOpertaionIcons()
 *   private void enableAllOpertaionIconsForAltContact()
 *   private void enableSelectedAddress()
 *   private void enableSelectedAltenateAddress()
 *   private String getFullAddressAsTxt(EntityAddress customerAddress)
 */
public class SupportNewRequestorInformationFragment extends Fragment{
	
	private ServiceEntity serviceEntity;
	/**
	 * Positions in this list match the positions of requestorTypeSpinner.
	 */
	private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
	boolean isTRIMBLE_Client;
	/**
	 * Indexed by the selected position of requestorNoSpinner.
	 */
	private String[] childBusinessEntityCodes;
	/**
	 * Maps a field key to whether it passed validation.
	 */
	private HashMap<String, Boolean> clientsidevalidateMap;
	
	/*
	 * UI element declarations
	 */
	EditText et_shipping_address_criteria, et_requester_contact_extn02Code_value, et_contact_criteria, requestorNoEditTxt;
	Spinner requestorTypeSpinner, requestorNoSpinner;
	TextView requestorCodeValidation, shippingAddressValidation, contact_extn02CodeValidation;
	/**
	 * Holds the search text for the alternate contact lookup.
	 */
	private TextView et_contact_criteria_alt;
	
	/*
	 * This method prepares the Look up search for the 
	 * requestor contacts and sends to the lookup search
	 * activity
	 */
	
	public void getRequesterContacts(boolean isExtnCode02Service) 
	{
		SearchRequest objSearchReq = new SearchRequest();
		try 
		{
			List<SearchRequestAttribute> searchparamlist = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute searchparm = new SearchRequestAttribute();
			searchparm.setName("search_text");
			
			if (isExtnCode02Service) {
				searchparm.setValue(et_requester_contact_extn02Code_value.getText().toString());
			}else {
				searchparm.setValue(et_contact_criteria.getText().toString());

			}

			searchparm.setCondition("CONTAINS");
			searchparamlist.add(searchparm);
			
			searchparm = new SearchRequestAttribute();
			searchparm.setName("master_BeTypeCode");

			// When the type list is null, this attribute is still added with the IN condition but
			// with no value set.
			if (reqTypeCatalogEntryCacheses != null) 
			{
				String locationType = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
				// An empty entry code at the selected type position makes the search cover the
				// codes of every entry from index 1 on, not one type.
				if (locationType.equalsIgnoreCase(""))
				{
					String codes = "";
					if (reqTypeCatalogEntryCacheses.size() > 0)
					{
						// The loop starts at index 1, so the entry at index 0 never joins the
						// list. For entries with codes "", "A" and "B", codes becomes "A,B" once
						// the trailing comma is cut.
						for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) 
						{
							codes = codes + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
						}
						// With only one entry, codes is still empty here and substring(0, -1)
						// throws. The outer catch takes it, and no lookup is started.
						codes = codes.substring(0, codes.length() - 1);
					}
					// Trimble clients send the joined codes even when the list is empty. Other
					// clients send "NONE" in place of an empty value.
					if(isTRIMBLE_Client){
						searchparm.setValue(codes);
					}else{
						if (codes != null && !codes.isEmpty()) {
							searchparm.setValue(codes);
						} else {
							searchparm.setValue("NONE");
						}
					}
					
				}
				else{
					searchparm.setValue(locationType);
				}
			}

			searchparm.setCondition("IN");
			searchparamlist.add(searchparm);
			
			searchparm = new SearchRequestAttribute();
			searchparm.setName("master_BeCode");

			// Users with SUPPORT_REQUESTOR_CODE_LOOKUP send the typed requestor number. Others
			// send the code at the requestor spinner position, so that spinner and
			// childBusinessEntityCodes must stay in the same order.
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs
					.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
				if (requestorNoEditTxt.getText() != null) {
					searchparm.setValue(requestorNoEditTxt.getText().toString());
				}
			}else {
				// With no child codes, the attribute is added with no value set.
				if (childBusinessEntityCodes.length > 0) {
					String requesterTypeCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
					if(isTRIMBLE_Client){
						searchparm.setValue(requesterTypeCode);
					}else{
						if (requesterTypeCode != null && !requesterTypeCode.isEmpty()) {
							searchparm.setValue(requesterTypeCode);
						} else {
							searchparm.setValue("NONE");
						}
					}
				}
			}
			
			searchparm.setCondition("IN");
			searchparamlist.add(searchparm);
			
			objSearchReq.setAttributes(searchparamlist);
			// The client flag picks which contacts entity the lookup queries.
			if(isTRIMBLE_Client){
				objSearchReq.setEntityName("TrimbleBusinessEntityContactsLookup");
			}else{
				objSearchReq.setEntityName("BusinessEntityContactsLookup");
			}

			// The current container is recorded as the sub container before the lookup activity is
			// launched.
			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs
					.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search","lookup_search");
			mBundle.putString("dbName","support.db");
			// The search request travels to the lookup activity as a Gson JSON string.
			mBundle.putString("search_request",new Gson().toJson(objSearchReq));
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets
					(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_requester_contact.json"));
			mBundle.putString("sb_img_font",SupportSpecs.getInstance().getActivityInstance().
					getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			// supportType 1 titles the lookup screen as parts support. Every other value uses the
			// support module name.
			if(SupportSpecs.getInstance().supportType == 1){
				mBundle.putString("sb_name",getResources().getString(R.string.Parts_support));
			} else {
				mBundle.putString("sb_name",getResources().getString(R.string.support_module_name));
			}
			intent.putExtras(mBundle);
			//start activity for result
			if (isExtnCode02Service) {
				// The request code tells which lookup returned: 1031 for the Extn02 contact and
				// 1026 for the requestor contact. It must stay distinct from 2017 and 31012, used
				// by the other lookups here.
				startActivityForResult(intent, 1031);
			} else {
				startActivityForResult(intent, 1026);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * This method prepares the Look up search for the 
	 * requestor Alternate contacts and sends to the lookup search
	 * activity
	 */
	public void getRequesterAlternateContacts() 
	{
		SearchRequest objSearchReq = new SearchRequest();
		try 
		{
			List<SearchRequestAttribute> searchparamlist = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute searchparm = new SearchRequestAttribute();
			searchparm.setName("search_text");
			searchparm.setValue(et_contact_criteria_alt.getText().toString());

			searchparm.setCondition("CONTAINS");
			searchparamlist.add(searchparm);
			
			searchparm = new SearchRequestAttribute();
			searchparm.setName("master_BeTypeCode");

			if (reqTypeCatalogEntryCacheses != null) 
			{
				// The same type-code rules as the requestor lookup apply here: index 0 is skipped,
				// and a one-entry list throws at the substring.
				String locationType = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
				if (locationType.equalsIgnoreCase("")) 
				{
					String codes = "";
					if (reqTypeCatalogEntryCacheses.size() > 0) 
					{
						for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) 
						{
							codes = codes + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
						}
						codes = codes.substring(0, codes.length() - 1);
					}
					// Unlike the requestor lookup, the alternate lookup always sends "NONE" for an
					// empty code list, whatever the client.
					if (codes != null && !codes.isEmpty()) {
						searchparm.setValue(codes);
					} else {
						searchparm.setValue("NONE");
					}
				} 
				else{
					searchparm.setValue(locationType);
				}
			}

			searchparm.setCondition("IN");
			searchparamlist.add(searchparm);
			
			searchparm = new SearchRequestAttribute();
			searchparm.setName("master_BeCode");

			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs
					.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
				if (requestorNoEditTxt.getText() != null) {
					searchparm.setValue(requestorNoEditTxt.getText().toString());
				}
			}else {
				if (childBusinessEntityCodes.length > 0) {
					// Indexed by the requestor spinner position, as in the requestor lookup.
					String requesterTypeCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
					if (requesterTypeCode != null && !requesterTypeCode.isEmpty()) {
						searchparm.setValue(requesterTypeCode);
					} else {
						searchparm.setValue("NONE");
					}
				}
			}
			
			searchparm.setCondition("IN");
			searchparamlist.add(searchparm);
			
			objSearchReq.setAttributes(searchparamlist);
			// The alternate lookup always uses the non-Trimble contacts entity.
			objSearchReq.setEntityName("BusinessEntityContactsLookup");

			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs
					.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search","lookup_search");
			mBundle.putString("dbName","support.db");
			mBundle.putString("search_request",new Gson().toJson(objSearchReq));
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets
					(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_requester_contact.json"));
			mBundle.putString("sb_img_font",SupportSpecs.getInstance().getActivityInstance().
					getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			if(SupportSpecs.getInstance().supportType == 1){
				mBundle.putString("sb_name",getResources().getString(R.string.Parts_support));
			} else {
				mBundle.putString("sb_name",getResources().getString(R.string.support_module_name));
			}
			intent.putExtras(mBundle);
			//start activity for result
			startActivityForResult(intent, 2017);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method prepares the Look up search for the 
	 * Shipping address  and sends to the lookup search
	 * activity
	 */
	private void getShippingAddress() 
	{
		SearchRequest objSearchReq = new SearchRequest();
		try 
		{
			List<SearchRequestAttribute> searchparamlist = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute searchparm = new SearchRequestAttribute();
			searchparm.setName("search_text");
			// An empty search text with CONTAINS leaves only the type and code attributes to
			// narrow the results.
			searchparm.setValue("");

			searchparm.setCondition("CONTAINS");
			searchparamlist.add(searchparm);

			SearchRequestAttribute searchparm1 = new SearchRequestAttribute();
			searchparm1.setName("master_TypeCode");
			if (reqTypeCatalogEntryCacheses != null) 
			{
				String locationType = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
				if (locationType.equalsIgnoreCase("")) 
				{
					String codes = "";
					if (reqTypeCatalogEntryCacheses.size() > 0) 
					{
						for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) 
						{
							codes = codes + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
						}
						codes = codes.substring(0, codes.length() - 1);
					}
					// The shipping lookup sends the joined codes as they are, with no "NONE"
					// substitute for an empty list.
					searchparm1.setValue(codes);
				} 
				else{
					searchparm1.setValue(locationType);
				}
			}
			searchparm1.setCondition("EQ");
			searchparamlist.add(searchparm1);

			searchparm1 = new SearchRequestAttribute();
			searchparm1.setName("master_Code");
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().
					activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
				if (requestorNoEditTxt.getText() != null) {
					searchparm1.setValue(requestorNoEditTxt.getText().toString());
				}
			} else {
				if (childBusinessEntityCodes.length > 0) {
					String requesterTypeCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
					// The child code goes out even when it is empty.
					searchparm1.setValue(requesterTypeCode);
				}
			}
			searchparm1.setCondition("EQ");
			searchparamlist.add(searchparm1);

			objSearchReq.setAttributes(searchparamlist);
			objSearchReq.setEntityName("TRelationalBusinessEntityAddress");

			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs
					.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search","lookup_search");
			mBundle.putString("dbName","support.db");
			mBundle.putString("search_request",new Gson().toJson(objSearchReq));
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets
					(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_shipping_address.json"));
			mBundle.putString("sb_img_font",SupportSpecs.getInstance().getActivityInstance().
					getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			// The shipping lookup always shows the support module name, whatever supportType is.
			mBundle.putString("sb_name",SupportSpecs.getInstance().getActivityInstance().
					getResources().getString(R.string.support_module_name));
			
			intent.putExtras(mBundle);
			//start activity for result
			startActivityForResult(intent, 31012);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * This method is used to get the shipping address details
	 * and set the address to the "et_shipping_address_criteria" edittext
	 */
	private void getShppingAdressDetails(HomeList homeList) {
		String add1 = "", add2 = "", add3 = "", stateName = "", countryName = "", zipcode = "", city = "";

		try 
		{
			Attributes[] attributes = homeList.getAttributes();

			// Attributes are matched by name. Unknown names are ignored, a missing one leaves its
			// field as an empty string, and for a repeated name the last value wins.
			for (int i = 0; i < attributes.length; i++) {

				String name = attributes[i].getName();
				String value = attributes[i].getValue();

				switch (name) 
				{
				case "addr_Address1":
					add1 = value;
					break;
				case "addr_Address2":
					add2 = value;
					break;
				case "addr_Address3":
					add3 = value;
					break;
				case "addr_City":
					city = value;
					break;
				case "addr_Zip":
					zipcode = value;
					break;
				case "addr_State":
					stateName = value;
					break;
				case "addr_CountryName":
					countryName = value;
					break;
				default:
					break;

				}
			}
			EntityAddress entityAddress = new EntityAddress();
			entityAddress.setAddress1(add1);
			entityAddress.setAddress2(add2);
			entityAddress.setAddress3(add3);
			entityAddress.setCity(city);
			entityAddress.setZip(zipcode);

			// State and country carry only their names here, which is all the address text needs.
			State state = new State();
			state.setName(stateName);
			entityAddress.setState(state);

			Country country = new Country();
			country.setName(countryName);
			entityAddress.setCountry(country);

			// Any failure while reading the attributes leaves the shipping field unchanged.
			et_shipping_address_criteria.setText(getFullAddressAsTxt(entityAddress));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/*
	 * This method is used to get the contact Extn02Code
	 * details and set the Fill to the "et_requester_contact_extn02Code_value" edittext
	 */
	private void getContactExtn02Code(HomeList homeListItem) {
		try {
			Attributes[] attributes = homeListItem.getAttributes();
			String master_FirstName = "", master_LastName = "";
			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();
				switch (name) {
					case "master_FirstName":
						master_FirstName = value;
						break;
					case "master_LastName":
						master_LastName = value;
						break;
					default:
						break;
				}
			}
			// The trim drops the joining space when one name part is missing, so "Ann" with no
			// last name gives "Ann".
			et_requester_contact_extn02Code_value.setText((master_FirstName + " " + master_LastName).trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * This method is used to get the selected 
	 * Contact details from the list
	 */
	private void getContactDetails(HomeList homeListItem, boolean isAlternateContact) 
	{
		ServiceEntityRequester serviceEntityRequester = null;
		ServiceEntityParty serviceEntityParty = null;
		EntityContact tempEntityContact;
		String master_FirstName = "", master_ContactType = "", master_LastName = "", master_Email = "", master_Department = "", master_Phone = "", master_PhoneExt = "", master_PrefferedContactMethod = "", master_Id = "";

		try 
		{
			Attributes[] attributes = homeListItem.getAttributes();

			// For a repeated attribute name the last value wins. Missing attributes stay as empty
			// strings.
			for (int i = 0; i < attributes.length; i++) 
			{
				String name = attributes[i].getName();
				String value = attributes[i].getValue();

				switch (name) {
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

			tempEntityContact = new EntityContact();

			try {
				// An empty or non-numeric master_Id makes parseLong throw, and the contact id
				// falls back to 0.
				tempEntityContact.setId(Long.parseLong(master_Id));
			} catch (Exception e) {
				e.printStackTrace();
				tempEntityContact.setId((long) 0);
			}

			tempEntityContact.setFirstName(master_FirstName);
			tempEntityContact.setLastName(master_LastName);
			tempEntityContact.setEmail(master_Email);
			tempEntityContact.setContactType(master_ContactType);
			tempEntityContact.setPreferredContactMethod(master_PrefferedContactMethod);
			tempEntityContact.setDepartment(master_Department);
			tempEntityContact.setPhone(master_Phone);
			tempEntityContact.setPhoneExt(master_PhoneExt);

			if (!isAlternateContact) 
			{
				// An existing requester is kept and only its contact is replaced, so its type code
				// and id still feed the permission check below.
				if (serviceEntity != null && serviceEntity.getRequester() != null) {
					serviceEntityRequester = serviceEntity.getRequester();
				} else {
					serviceEntityRequester = new ServiceEntityRequester();
				}

				serviceEntityRequester.setContact(tempEntityContact);
				// serviceEntity must be non-null here. Otherwise this call throws, and the catch
				// skips the address and icon updates.
				serviceEntity.setRequester(serviceEntityRequester);

				//Enable Shipping Address Selected Edittext If we got the requestor or alternate contact
				enableSelectedAddress();

				// The add permission is checked against the requester's type code and its id
				// turned into a string.
				if (ContactHandler.getInstance().isBusinessEntityContactCanAdd(
						SupportSpecs.getInstance().getActivityInstance(),
						serviceEntityRequester.getTypeCode(),
						serviceEntityRequester.getId()+"")) {
					enableAllOpertaionIcons();
				} else {
					//Enable only search operation if we not own requester or alternate contact
					enableOnlySearchIcon();
				}

			} else {

				// Only the first existing party is reused. The list is replaced by a one-element
				// list, so any other parties are dropped.
				if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0) {
					serviceEntityParty = (ServiceEntityParty) serviceEntity.getParties().get(0);
				} else {
					serviceEntityParty = new ServiceEntityParty();
				}

				List<ServiceEntityParty> entityParties = new ArrayList<ServiceEntityParty>();
				// The party is marked as the requester's alternate contact whether it was reused
				// or newly made.
				serviceEntityParty.setPartyCategory("SRRequesterAlternateContact");
				serviceEntityParty.setPartyType("SREdaxRequestorAlternateContact");
				serviceEntityParty.setPartyContact(tempEntityContact);
				entityParties.add(serviceEntityParty);

				serviceEntity.setParties(entityParties);

				//Enable Shipping Address Selected Edittext If we got the requestor or alternate contact
				enableSelectedAltenateAddress();
				enableAllOpertaionIconsForAltContact();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/*
	 * This method is used to display  the client side validation messages 
	 */
	private void displayClientSideValidationMessages() {

		if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {

			if (clientsidevalidateMap.containsKey("requester_code")) {
				// True hides the message. False or a null value shows it. A key absent from the
				// map leaves the message as it was.
				if (clientsidevalidateMap.get("requester_code") != null
						&& clientsidevalidateMap.get("requester_code")) {
					requestorCodeValidation.setVisibility(View.GONE);
				} else {
					requestorCodeValidation.setVisibility(View.VISIBLE);

					// The localized label is used when there is one, else the plain resource
					// string.
					if (LocalizationHelper.getInstance().
							getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED)) != null) {
						requestorCodeValidation.setText(LocalizationHelper.getInstance().
								getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
										.getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED)));
					} else {
						requestorCodeValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources()
								.getString(R.string.SUPPORT_REQUESTER_CODE_REQUIRED));
					}
				}
			}

			// This key drives the shipping address message.
			if (clientsidevalidateMap.containsKey("requester_extension_extn01Value")) {
				if (clientsidevalidateMap.get("requester_extension_extn01Value") != null
						&& clientsidevalidateMap.get("requester_extension_extn01Value")) {
					shippingAddressValidation.setVisibility(View.GONE);
				} else {
					shippingAddressValidation.setVisibility(View.VISIBLE);

					// The shipping message is looked up as a message, not a label, with the
					// resource string as fallback.
					if (LocalizationHelper.getInstance().getMessageDisplayValue
							(SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ)) != null) {
						shippingAddressValidation.setText(LocalizationHelper.getInstance().getMessageDisplayValue
								(SupportSpecs.getInstance().getActivityInstance().getResources()
										.getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ)));
					} else {
						shippingAddressValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources()
								.getString(R.string.SUPPORT_SHIPPING_ADDRESS_REQ));
					}
				}
			}

			if (clientsidevalidateMap.containsKey("requester_contact_extension_extn02code")) {
				if (clientsidevalidateMap.get("requester_contact_extension_extn02code") != null
						&& clientsidevalidateMap.get("requester_contact_extension_extn02code")) {
					contact_extn02CodeValidation.setVisibility(View.GONE);
				} else {
					contact_extn02CodeValidation.setVisibility(View.VISIBLE);
					// The resource string is passed as the fallback to the localized lookup.
					contact_extn02CodeValidation.setText(LocalizationHelper.getInstance().
							getLocaleString(SupportSpecs.getInstance().
									getActivityInstance().getResources().getString(R.string.locale_support_requestor_contact_extn_extn02code_validation), SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.support_requestor_contact_extn_extn02code_validation)));
				}
			}

		}

	}

}
