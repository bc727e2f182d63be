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
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

public class SupportNewCustomerInfoFragment extends Fragment {
	/**
	 * Asset file name passed to getJsonFromLoaddedAssets when starting the customer address
	 * lookup.
	 */
	public String LABEL_LOOKUP_SEARCH_CUSTOMER_ADDRESS_JSON = "support_lookup_search_customer_address.json";
	private boolean isTRIMBLE_Client = false;	
	private boolean isFromlookup=false;
	TextView su_new_text_country,addressLineTxt2,addressLine3Txt,cusSubtype ,mandatoryFieldTxt,
	customerTypeTxt,customerNoTxt,cusRefNoTxt,su_new_txt_customer_name,localeTxt,addressTypeTxt,
	addressLine1Txt,cittTxt,su_new_txt_zip_code,phoneTxt,custmrName,linkMTPCaseInfo,tv_cc_home_section_name,
	su_new_txt_email,su_new_txt_customer_info;
	ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses;
	private ServiceEntity serviceEntity;
	Spinner customerTypeSpinner;
	EditText et_customer_id_criteria;


	/**
	 * Each label is replaced only when the localization lookup returns a value; otherwise the
	 * layout's text stays.
	 */
	public void displayLocaleLabels(View v) {
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED))!=null){
		mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS))!=null){
		su_new_txt_customer_info.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS)));
	}

	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE))!=null){
		customerTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER))!=null){
		customerNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO))!=null){
		cusRefNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl))!=null){
		su_new_txt_email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE))!=null){
		cusSubtype.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME))!=null){
		su_new_txt_customer_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE))!=null){
		localeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE))!=null){
		addressTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1))!=null){
		addressLine1Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2))!=null){
		addressLineTxt2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3))!=null){
		addressLine3Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY))!=null){
		cittTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE))!=null){
		su_new_txt_zip_code.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY))!=null){
		su_new_text_country.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE))!=null){
		phoneTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)));
	}
	// These two labels are set unconditionally through getLocaleString, which takes two resource
	// ids, instead of the null-checked lookup above.
	custmrName.setText(LocalizationHelper
			.getInstance()
			.getLocaleString(
					SupportSpecs.getInstance().activityInstance,
					R.string.SUPPORT_LABEL_CUS_NAME,
					R.string.SUPPORT_CUS_NAME));
	linkMTPCaseInfo.setText(LocalizationHelper.getInstance().getLocaleString(
			SupportSpecs.getInstance().getActivityInstance(),
			R.string.Local_Label_Link_MTP_Case_Info,
			R.string.Link_MTP_Case_Info));
}

	/**
	 * Shows the step counter and, for dealer warranty claims, the action bar title. Does nothing
	 * without a service entity or category; other categories are ignored.
	 */
	public void setUpSectionHeader() {
		if (serviceEntity == null || serviceEntity.getEntityCategory() == null)
			return;
		String titleName = "";
		switch (serviceEntity.getEntityCategory()) {
			case "ReturnOrderShipping":
			case "ServiceSupportRequest":
				// A null status leaves the step label unchanged.
				if (serviceEntity.getEntityStatus() != null) {
					// Drafts show one step fewer than submitted entities.
					if (serviceEntity.getEntityStatus().equalsIgnoreCase(
							"Draft")) {
						tv_cc_home_section_name
								.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_4_OF_4));
					} else {
						tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_5_OF_5));
					}
				}
				break;
			case "DealerWarrantyClaimRequest":
				if (serviceEntity.getEntityStatus() != null) {
					if (serviceEntity.getEntityStatus().equalsIgnoreCase(
							"Draft")) {
						tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_5_OF_5));
					} else {
						tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_6_OF_6));
					}
					// titleName stays empty when the status is null, so the action bar title is
					// then cleared.
					titleName = getString(R.string.SUPPORT_CUSTOMER);
				}
				// Copy mode and new mode host this fragment in different activities, each with its
				// own static title setter.
				if (SupportConstants.IS_IN_COPY_MODE) {
					SupportCopyActivity.setActionBarTitle(titleName);
				} else {
					SupportNewActivity
							.setActionBarTitle(titleName);
				}
				break;
		}
	}
	/**
	 * Builds a CustomerBusinessEntityAddress search filtered by the typed text, customer type and
	 * parent entity, then opens the shared lookup screen.
	 */
	private void searchCustomerBusinessEntityAddress() {
		SearchRequest searchRequest = new SearchRequest();
		try
		{
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute1 = new SearchRequestAttribute();
			attribute1.setName("search_text");
			attribute1.setValue(et_customer_id_criteria.getText().toString());
			attribute1.setCondition("CONTAINS");
			attributes.add(attribute1);


			String temp_type_code = CommonUtilities.getInstance()
					.getUserSessionInfo(
							SupportSpecs.getInstance().getActivityInstance())
					.getBusinessEntity().getTypeCode();
			// The requester's type code takes precedence over the session user's business entity;
			// getRequester() must be non-null here or the catch below is reached.
			if (serviceEntity.getRequester().getTypeCode() != null) {
				temp_type_code = serviceEntity.getRequester().getTypeCode();
			} 
			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("master_ParentBETypeCode");
			attribute.setCondition("IN");
			attribute.setValue(temp_type_code);
			attributes.add(attribute);


			SearchRequestAttribute attribute2 = new SearchRequestAttribute();
			attribute2.setName("master_TypeCode");
			// The spinner position indexes straight into cusTypeCatalogEntryCacheses, so the
			// spinner must be populated from that list in the same order.
			String customerType_code = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
			if (customerType_code.equalsIgnoreCase(""))
			{
				// No type selected: search across all listed types, skipping the first entry
				customerType_code = "";
				if(cusTypeCatalogEntryCacheses.size() > 0 )
				{
					for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
						customerType_code = customerType_code
							+ cusTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
					}
					// Drops the trailing comma, e.g. entries "", "A", "B" give "A,B," and then
					// "A,B".
					customerType_code = customerType_code.substring(0,
						customerType_code.length() - 1);
				} 
				attribute2.setValue(customerType_code);
			} else {
				attribute2.setValue(customerType_code);
			}
			attribute2.setCondition("IN");
			attributes.add(attribute2);


			String temp_code = CommonUtilities.getInstance()
					.getUserSessionInfo(
							SupportSpecs.getInstance().getActivityInstance())
					.getBusinessEntity().getCode();
			// Same precedence as the type code: requester code first, session business entity code
			// otherwise.
			if (serviceEntity.getRequester().getCode() != null) {
				temp_code = serviceEntity.getRequester().getCode();
			} 
			SearchRequestAttribute attribute3 = new SearchRequestAttribute();
			attribute3.setName("master_ParentBECode");
			attribute3.setValue(temp_code);
			attribute3.setCondition("IN");
			attributes.add(attribute3);

			searchRequest.setAttributes(attributes);
			searchRequest.setEntityName("CustomerBusinessEntityAddress");
			SearchMeta meta = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
			meta.setAttributes(responseAttributes);
			searchRequest.setResultDefn(meta);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The lookup activity is started even when building the request threw; the request then
		// carries only the attributes added before the failure, serialized as JSON.
		Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("dbName", "support.db");
		mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_ADDRESS_JSON));
		mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		// supportType 1 selects the parts module name; any other value selects the general support
		// name.
		if (SupportSpecs.getInstance().supportType == 1)
			mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
		else
			mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
		intent.putExtras(mBundle);
		// The result comes back to this fragment under request code 1028.
		startActivityForResult(intent, 1028);
	}

	/**
	 * Reads a lookup result row, stores its customer type code and fills the customer id field
	 * from master_Code. Only master_TypeCode and master_Code are kept; a null item or null
	 * attributes do nothing.
	 */
	private void getBusinessEntityReference(HomeList homeListItem) {
		if (homeListItem != null) {
			if (homeListItem.getAttributes() != null) {
				Attributes[] attributes = homeListItem.getAttributes();
				String attributeValue = null;
				String attributeName = null;

				if (attributes.length >= 0) {
					Attributes tempAttribute;
					String master_TypeCode = "";
					String master_Code = "";
					for (int i = 0; i < attributes.length; i++) {
						tempAttribute = attributes[i];
						attributeName = tempAttribute.getName();
						attributeValue = tempAttribute.getValue();

						// A String switch throws NullPointerException on a null name, so every
						// attribute must carry a name. When a name repeats, the last value wins.
						switch (attributeName) {
							case "master_TypeCode":
								master_TypeCode = attributeValue;
								break;
							case "master_Code":
								master_Code = attributeValue;
								break;
							case "addr_Id":
								if (attributeValue != null) {
									try {
										Long.parseLong(attributeValue);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								break;
							case "master_IsActive":
								break;
							case "master_BusinessEntityReference":
								break;
						}
					}
					// The type code is applied only when non-empty and a service entity exists;
					// the spinner is then reselected from the existing values.
					if (master_TypeCode != null
							&& (!master_TypeCode.isEmpty())
							&& (serviceEntity != null)) {
						ServiceEntityRequest so = null;
						// getServiceRequests() must be non-null; an empty list or a null first
						// element falls back to a fresh request.
						if (serviceEntity.getServiceRequests().size() > 0
								&& serviceEntity.getServiceRequests().get(0) != null) {
							so = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
						} else {
							so = new ServiceEntityRequest();
						}

						List<ServiceEntityRequestProduct> se_products = null;
						if (so.getProduct() != null) {
							se_products = so.getProduct();
						} else {
							se_products = new ArrayList<ServiceEntityRequestProduct>();
						}

						ServiceEntityRequestProduct se_product = null;
						if (se_products != null && se_products.size() > 0) {
							se_product = se_products.get(0);
						} else {
							se_product = new ServiceEntityRequestProduct();
						}
						se_product.setCustomerBETypeCode(master_TypeCode);
						selecteCustomerTypeSpinnerByUsingExistingValues();
					}
					// master_Code starts as "" and stays non-null unless an attribute supplies
					// null, so this branch runs even when no master_Code attribute is present.
					if (master_Code != null) {
						et_customer_id_criteria.setText(master_Code);
						// The flag is set before the details fetch, so that call runs with it
						// already true.
						isFromlookup=true;
						getCustomerNumberDetails(master_Code);

						if(isTRIMBLE_Client)
							getCustomerNumberDetails(master_Code);
					}
				}
			}
		}
	}
	/**
	 * Builds a customer business entity parented to the requester, or to the session user's entity
	 * when the requester has no code. Requires serviceEntity and its requester to be non-null.
	 */
	private BusinessEntity setBusinessEntityForBERefernce(String code,
														  String type_code, String isActive, long id,
														  String on_code) {
		BusinessEntity business_entity = new BusinessEntity();
		// A null or empty code leaves the entity's code unset.
		if (code != null && (!code.isEmpty())) {
			business_entity.setCode(code);
		}
		business_entity.setTypeCode(type_code);
		business_entity.setIsActive(isActive);
		// -1 marks "no address id"; the address id is then left unset.
		if (id != -1) {
			business_entity.setEntityAddrId(id);
		}
		business_entity.setBusinessEntityReference(on_code);
		// Every entity built here is tagged with source "Claim" and marked as neither promoted nor
		// a service provider.
		business_entity.setSource("Claim");
		BusinessEntity parent_BE = new BusinessEntity();
		String temp_type_code = CommonUtilities.getInstance()
				.getUserSessionInfo(
						SupportSpecs.getInstance().getActivityInstance())
				.getBusinessEntity().getTypeCode();
		if (serviceEntity.getRequester().getTypeCode() != null) {
			temp_type_code = serviceEntity.getRequester().getTypeCode();
		} 
		parent_BE.setTypeCode(temp_type_code);

		String temp_code = CommonUtilities.getInstance()
				.getUserSessionInfo(
						SupportSpecs.getInstance().getActivityInstance())
				.getBusinessEntity().getCode();
		if (serviceEntity.getRequester().getCode() != null) {
			temp_code = serviceEntity.getRequester().getCode();
		} 
		parent_BE.setCode(temp_code);

		business_entity.setParentBE(parent_BE);
		BusinessEntityAttribute be_attribute = new BusinessEntityAttribute();
		be_attribute.setIsPromoted("N");
		be_attribute.setIsServiceProvider("N");
		business_entity.setBeAttribute(be_attribute);

		return business_entity;
	}

}
