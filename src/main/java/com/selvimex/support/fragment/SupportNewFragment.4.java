package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.UserSessionInfo;

public class SupportNewFragment extends Fragment {

	private Activity _activityInsatnce;
	private int _supportType;
	GlobalFilterModel globalFilterModelObj;
	LinearLayout layout_how_do_find_barcode, ll_modelValue, ll_requestType, ll_scanbarcode;
	EditText modelEditTxt;
	TextView modelSearchIcon;
	EditText productSerialEditText;
	private TextView product_mandatoryStar;
	Spinner requestTypeSpinner;
	TextView scan_icon_productserial;
	ServiceEntity serviceEntity;
	Spinner sprt_new_extn_ext06code_spinner;
	SupportHelper supportHelper;
	private TextView trmbl_client_validation_1, trmbl_client_validation_2;
	private TextView txt_Instant_F_n_Q;
	private UserSessionInfo userSessionInfo;
	protected int mPdiPageIndex;
	String sleectedIcidentCode;
	String sorce_default;
	String tempRegionCode,tempExtn05Code,tempExtn02Code;

	/** *************** Key Value pair string **************** */
	ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses, extn_ext06code_CatalogEntryCacheses;

	private boolean isAAGCO_Client, isTRIMBLE_Client;
	private int prevVisibleItem;
	private String mSearchType;
	private String sessionInfoBETypeCode, sessionInfoBECode;
	private String entityType;
	boolean isCustomerLogin, isAdminLogin;


	/**
	 * Do retrive conatact to update default contact info in requestor
	 * 
	*/
	private void doRetriveContatServiceCalltoUpdateDefaultRequesterContactInfo() {

		final ServiceEntityRequester requester = serviceEntity.getRequester() != null ? serviceEntity.getRequester() : new ServiceEntityRequester();
		BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {

			@Override
			public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
				try {
					// Only a case-insensitive "SUCCESS" status counts. The first returned item is
					// serialised back to JSON and parsed as a BusinessEntityContact; any further
					// items are ignored.
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						String beContactresponseString = new Gson().toJson(mizeResponse.getItems().get(0));
						BusinessEntityContact businessEntityContact = new Gson().fromJson(beContactresponseString, BusinessEntityContact.class);

						// A response without an entity contact leaves the requester's existing
						// contact unchanged.
						if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
							requester.setContact(businessEntityContact.getEntityContact());
						}
					} else {
						// On failure, an existing requester contact is kept. Otherwise a
						// placeholder contact is installed that is non-primary and inactive and
						// has an empty contact type.
						EntityContact requesterEntityContact;
						if (requester.getContact() == null) {
							requesterEntityContact = new EntityContact();
							requesterEntityContact.setIsPrimary("N");
							requesterEntityContact.setIsActive("N");
							requesterEntityContact.setContactType("");
						} else {
							requesterEntityContact = requester.getContact();
						}
						requester.setContact(requesterEntityContact);
					}
					// Both branches write the requester back and publish the entity to the shared
					// SupportProductDetails.
					serviceEntity.setRequester(requester);
					SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The validation also shows or hides the error labels as a side effect. It can
					// only return true for Trimble clients.
					if (trimbleClientSideValidation()) {
						productInfoServiceCall();
					} else {
						// The support request object is fetched only for clients that are neither
						// Trimble nor AGCO and only when the smart panel wizard feature is off.
						if (!isTRIMBLE_Client && !isAAGCO_Client && !AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
							getSupportRequestObj();
						}
					}
				}
			}

			@Override
			public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {

			}
		};
		// The listener runs when the contact retrieve finishes. If building the request throws, it
		// is never called and none of the steps above run.
		assignRequesterConatcByUsingSessionInfo(businessEntityContactRetrieveTaskListener);

	}

	/**
	 * Reset entered values and spinner selections
	 * 
	*/
	private void resetValues() {

		modelEditTxt.setText("");
		productSerialEditText.setText("");

		// A spinner is reset to its catalog default only once its catalog list has loaded.
		// Otherwise its selection stays as it is.
		if (requestTypeCatalogEntryCacheses != null) {
			requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));
		}
		if (extn_ext06code_CatalogEntryCacheses != null) {
			sprt_new_extn_ext06code_spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(extn_ext06code_CatalogEntryCacheses));
		}
	}

	/**
	 * Process Spinner CatalogEntryCaches Based On Features
	 * 
	*/
	private void processSpinnerCatalogEntryCachesBasedOnFeatures() {
		// Entitycategory spinner
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN")) {
			prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches();
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")) {
			// Extension-extn06code spinner
			prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches();
		}

	}

	/**
	 * Display Fields based on features
	 * 
	*/
	private void dislpayFieldsBasedOnFeatures() {
		// Display model field and search icon if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_MDL_WITH_SERIAL_IN_GET_START_SCREEN")) {
			ll_modelValue.setVisibility(View.VISIBLE);
			modelSearchIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPdiPageIndex = 1;
					prevVisibleItem = 0;
					mSearchType = "model";
					getProductModel();
				}
			});
			product_mandatoryStar.setVisibility(View.VISIBLE);
		}
		// hide how to find product link if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_REMOVE_SCAN_HINT_IN_GET_START_SCREEN")) {
			layout_how_do_find_barcode.setVisibility(View.GONE);
		}
		// hide Instant F and Q link if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_REMOVE_FANDQ_HINT_IN_GET_START_SCREEN")) {
			txt_Instant_F_n_Q.setVisibility(View.GONE);
		}
		// hide scan barcode button if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_REMOVE_SCN_BAR_BTN_IN_GET_START_SCREEN")) {
			ll_scanbarcode.setVisibility(View.GONE);
		}
		// display request type spinner if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN")) {
			ll_requestType.setVisibility(View.VISIBLE);
		}
		// display scan icon beside product serial if this feature is Included
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_SCAN_BAR_WITH_SERIAL_FIELD_IN_NEW_SCREEN")) {
			scan_icon_productserial.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Trimble client side validation
	 * 
	*/
	private boolean trimbleClientSideValidation() {

		boolean requestSerialModelFlag = false, requestTypeFlag = false;

		// Position 0 counts as no request type chosen.
		if (requestTypeSpinner.getSelectedItemPosition() > 0) {
			requestTypeFlag = true;
			trmbl_client_validation_2.setVisibility(View.GONE);
		} else {
			requestTypeFlag = false;
			trmbl_client_validation_2.setVisibility(View.VISIBLE);
		}

		if (isTRIMBLE_Client) {
			// Either a serial or a model is enough. Both fields are checked only for being
			// non-empty.
			if ((productSerialEditText.getText() != null && !productSerialEditText.getText().toString().isEmpty()) || (modelEditTxt.getText() != null && !modelEditTxt.getText().toString().isEmpty())) {
				requestSerialModelFlag = true;
				trmbl_client_validation_1.setVisibility(View.GONE);
			} else {
				trmbl_client_validation_1.setVisibility(View.VISIBLE);
				requestSerialModelFlag = false;
			}
		}

		boolean flag;
		if (requestSerialModelFlag && requestTypeFlag) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * getCatalogs For setRadioButtons
	 * 
	*/
	private void getCatalogsForsetRadioButtons() {
		getRequestTypeCatalogValues();
	}

	/**
	 * Create New ServiceEntity Object In case there is No information
	 * 
	*/


	private void createNewServiceEntityObj() {

		// The shared entity is cleared first so that nothing from an earlier request survives if a
		// later step fails.
		SupportProductDetails.getInstance().setServiceEntity(null);
		serviceEntity = new ServiceEntity();
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
			String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
			// A null or empty asset keeps the blank entity.
			if (jsObjIns != null && !jsObjIns.isEmpty()) {
				serviceEntity = new Gson().fromJson(jsObjIns, ServiceEntity.class);
			}
		}
		// Code below calls getServiceRequests().get(0) without a check. The skeleton must
		// therefore hold at least one service request.
		serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
		serviceEntity.setEntityStatus("Draft");
		// A support type of 0 gives product support and 1 gives parts support. Any other value
		// leaves the category as the template set it.
		if (_supportType == 0) {
			serviceEntity.setEntityCategory("ProductSupport");
		} else if (_supportType == 1) {
			serviceEntity.setEntityCategory("PartsSupport");
		}

		serviceEntity.setEntityType(entityType);

		ServiceEntityRequester requester = serviceEntity.getRequester() != null ? serviceEntity.getRequester() : new ServiceEntityRequester();
		// Requester is set for every login except admin
		if (!isAdminLogin) {
			// AGCO clients always get the session defaults. Other clients get them only with the
			// SUPPORT_REQUESTOR_DEFAULT_VALUES privilege and are otherwise just flagged as a
			// customer.
			if (isAAGCO_Client || AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_REQUESTOR_DEFAULT_VALUES", null, null)) {

				if (isAAGCO_Client) {
					serviceEntity.setSource(sorce_default);
				}

				String temp_typeCode = sessionInfoBETypeCode;
				String temp_code = sessionInfoBECode;
				String temp_name = "";
				// The name comes from the first intl entry of the session business entity and
				// falls back to an empty string.
				if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getIntl() != null && userSessionInfo.getBusinessEntity().getIntl().size() > 0 && userSessionInfo.getBusinessEntity().getIntl().get(0) != null && ((BusinessEntityIntl) userSessionInfo.getBusinessEntity().getIntl().get(0)).getName() != null) {
					temp_name = ((BusinessEntityIntl) userSessionInfo.getBusinessEntity().getIntl().get(0)).getName();
				}
				requester.setTypeCode(temp_typeCode);
				requester.setCode(temp_code);
				requester.setName(temp_name);

				requester.setRegion(tempRegionCode);

				EntityExtension entityExntension = requester.getExtension() != null ? requester.getExtension() : new EntityExtension();
				entityExntension.setExtn05Code(tempExtn05Code);
				entityExntension.setExtn02Code(tempExtn02Code);
				requester.setExtension(entityExntension);
			} else {
				requester.setIsCustomer("Y");
			}
			serviceEntity.setRequester(requester);
		}
		// Provider details from the session business entity
		ServiceEntityProvider provider = new ServiceEntityProvider();
		String typeCode = sessionInfoBETypeCode;
		String code = sessionInfoBECode;

		String temp_name = "";
		provider.setTypeCode(typeCode);
		provider.setCode(code);

		if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getIntl() != null && userSessionInfo.getBusinessEntity().getIntl().size() > 0 && userSessionInfo.getBusinessEntity().getIntl().get(0) != null && ((BusinessEntityIntl) userSessionInfo.getBusinessEntity().getIntl().get(0)).getName() != null) {
			temp_name = ((BusinessEntityIntl) userSessionInfo.getBusinessEntity().getIntl().get(0)).getName();
		}
		provider.setName(temp_name);

		// Empty provider for all customer and admin
		if (!isCustomerLogin && !isAdminLogin) {
			serviceEntity.setProvider(provider);
		}
		// service Service Entity Request with product details
		String defaultCustomerType = "";
		if (defaultCustomerType != null) {
			// The existing product list and its first product are reused. Missing ones are
			// created, and the result always ends up at index 0.
			List<ServiceEntityRequestProduct> productList = serviceEntity.getServiceRequests().get(0).getProduct() != null ? serviceEntity.getServiceRequests().get(0).getProduct() : new ArrayList<ServiceEntityRequestProduct>();
			ServiceEntityRequestProduct product = (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0) && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0) : new ServiceEntityRequestProduct();

			product.setCustomerBETypeCode(defaultCustomerType);

			if (isAAGCO_Client && globalFilterModelObj != null) {
				// Each filter value is copied only when its name is non-empty. Brand and category
				// copy their codes alongside the names.
				if (globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0) {
					product.setModel(globalFilterModelObj.getModelItem().getName());
				}
				if (globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0) {
					product.setBrandName(globalFilterModelObj.getBrandItem().getBrandName());
					product.setBrandCode(globalFilterModelObj.getBrandItem().getCode());
				}
				if (globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0) {
					product.setCategoryCode(globalFilterModelObj.getCategoryItem().getCategoryCode());
					product.setCategoryName(globalFilterModelObj.getCategoryItem().getName());
				}

			}
			if (productList.size() > 0) {
				productList.set(0, product);
			} else {
				productList.add(0, product);
			}

			List<ServiceEntityRequest> serviceEntityRequests = serviceEntity.getServiceRequests() != null ? serviceEntity.getServiceRequests() : new ArrayList<ServiceEntityRequest>();
			// Only the first service request is edited. A new one is appended if the list is
			// empty.
			ServiceEntityRequest serviceEntityRequest = serviceEntityRequests.size() > 0 ? serviceEntityRequests.get(0) : new ServiceEntityRequest();
			serviceEntityRequest.setProduct(productList);
			serviceEntityRequest.setIsUpdated("Y");
			if (isAAGCO_Client) {
				if (sleectedIcidentCode != null && !sleectedIcidentCode.equals("")) {
					serviceEntityRequest.setRequestType(sleectedIcidentCode);
				}

				// The default priority is looked up twice. A missing default becomes an empty
				// string.
				serviceEntityRequest.setPriority(SupportActionHandler.getInstance().getCatalogDefaultValue("SRPriority") != null ? SupportActionHandler.getInstance().getCatalogDefaultValue("SRPriority") : "");
			}
			if (serviceEntityRequests.size() > 0) {
				serviceEntityRequests.set(0, serviceEntityRequest);
			} else {
				serviceEntityRequests.add(serviceEntityRequest);
			}

			serviceEntity.setServiceRequests(serviceEntityRequests);

			SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

		}
		// The created date is stored as a string in the device locale's date format, and only for
		// the meta-driven flow.
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
			// created date in the locale date format
			String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
			serviceEntity.setCreatedDate(dateString);
		}
	}

	/**
	 * Retrieve requester contact information by using session information
	 */
	private void assignRequesterConatcByUsingSessionInfo(BEContactTaskListener businessEntityContactRetrieveTaskListener) {
		try {
			EntityContact entityContact = new EntityContact();
			BusinessEntityContact reqBusinessEntityContact = new BusinessEntityContact();
			BusinessEntity businessEntity = new BusinessEntity();
			// Without session info, the request carries an empty contact and no business entity.
			if (userSessionInfo != null) {
				businessEntity.setCode(sessionInfoBECode);
				businessEntity.setTypeCode(sessionInfoBETypeCode);
				reqBusinessEntityContact.setBusinessEntity(businessEntity);
				entityContact.setEmail(userSessionInfo.getEmail() != null ? userSessionInfo.getEmail() : "");
				entityContact.setIsPrimary("N");
				entityContact.setContactType("Primary");
				if (userSessionInfo.getBusinessEntity() != null) {
					// A business entity active flag of "0" gives an inactive contact. Anything
					// else, including null, gives an active one. With no business entity, the flag
					// stays unset.
					entityContact.setIsActive(userSessionInfo.getBusinessEntity().getIsActive() != null && userSessionInfo.getBusinessEntity().getIsActive().equalsIgnoreCase("0") ? "N" : "Y");
				}

				reqBusinessEntityContact.setEntityContact(entityContact);

			}
			// The meta feature flag is passed through so the retrieve matches the entity's meta
			// mode.
			supportHelper.doBEContactRetrieveCallBaseOnLoginUser(businessEntityContactRetrieveTaskListener, reqBusinessEntityContact, AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
