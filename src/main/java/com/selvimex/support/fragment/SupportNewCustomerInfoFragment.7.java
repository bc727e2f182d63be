package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer form fragment. It refills its fields from an existing business entity, takes the
 * customer number picked in a lookup, and starts the customer-reference lookup search.
 */
public class SupportNewCustomerInfoFragment extends Fragment {
	/* Start of Lookup search related codes */
	public String LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON="support_lookup_search_customer_ref.json";

	EditText customerNoEditTxt;
	EditText cusRefEditTxt;


	EditText customerName;
	EditText customerAddressLine1;
	EditText customerAddressLine2;
	EditText customerAddressLine3;

	EditText customerZipCode;
	EditText customerCity;

	EditText phoneEditText;

	EditText customerEmail;
	EditText phoneExtEditText;

	Spinner customerSubTypeSpinner;
	Spinner customerTypeSpinner;
	Spinner addressTypeSpinner;
	Spinner phoneTypeSpinner;
	Spinner countrySpinner;
	Spinner stateSpinner;
	private String[] countryCodes;
	private String[] stateCodes;




	private ServiceEntity serviceEntity;




	ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses;
	ArrayList<CatalogEntryCaches> cusSubTypeCatalogEntryCacheses;
	ArrayList<CatalogEntryCaches> addTypeTypeCatalogEntryCacheses;
	ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;



	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Copies the entity's values into the form. The whole refill sits in one try block, so any
	 * exception stops the remaining fields from being filled and is only printed. A null entity
	 * leaves the form untouched. Only the first address, first name entry and first phone are
	 * used.
	 */
	private void updateCustomerDetails(final BusinessEntity businessEntity) {
		/*
		  Data refill if user is update
		 */

		int ii;
		try {
			if(businessEntity != null) {

				if(businessEntity.getSubTypeCode() != null) {
					if(cusSubTypeCatalogEntryCacheses != null && cusSubTypeCatalogEntryCacheses.size() > 0) {
						// Starts at 1 because entry 0 is the empty choice. If no code matches, the
						// spinner keeps its current selection. The type, address-type and
						// phone-type loops below follow the same rule.
						for(ii = 1; ii < cusSubTypeCatalogEntryCacheses.size(); ii++) {
							if(cusSubTypeCatalogEntryCacheses.get(ii) != null && cusSubTypeCatalogEntryCacheses.get(ii).getEntryCode() != null && businessEntity.getSubTypeCode().equalsIgnoreCase(cusSubTypeCatalogEntryCacheses.get(ii).getEntryCode())) {
								customerSubTypeSpinner.setSelection(ii);
								break;
							}
						}
					}
				}

				if(businessEntity.getCode() != null) {
					customerNoEditTxt.setText(businessEntity.getCode());
				}

				if(businessEntity.getTypeCode() != null) {
					if(cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.size() > 0) {
						for(ii = 1; ii < cusTypeCatalogEntryCacheses.size(); ii++) {
							if(cusTypeCatalogEntryCacheses.get(ii) != null && cusTypeCatalogEntryCacheses.get(ii).getEntryCode() != null && businessEntity.getTypeCode().equalsIgnoreCase(cusTypeCatalogEntryCacheses.get(ii).getEntryCode())) {
								customerTypeSpinner.setSelection(ii);
								break;
							}
						}
					}
				}

				if(businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0) {
					if(businessEntity.getIntl().get(0).getName() != null) {
						customerName.setText(businessEntity.getIntl().get(0).getName());
					}
				}

				if(businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
					BusinessEntityAddress businessEntityAddress = businessEntity.getAddresses().get(0);

					if(businessEntityAddress.getEntityAddress() != null) {

						if(businessEntityAddress.getEntityAddress().getType() != null) {
							if(addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0) {
								for(ii = 1; ii < addTypeTypeCatalogEntryCacheses.size(); ii++) {
									if(addTypeTypeCatalogEntryCacheses.get(ii) != null && addTypeTypeCatalogEntryCacheses.get(ii).getEntryCode() != null && businessEntityAddress.getEntityAddress().getType().equalsIgnoreCase(addTypeTypeCatalogEntryCacheses.get(ii).getEntryCode())) {
										addressTypeSpinner.setSelection(ii);
										break;
									}
								}
							}
						}

						if(businessEntityAddress.getEntityAddress().getAddress1() != null) {
							customerAddressLine1.setText(businessEntityAddress.getEntityAddress().getAddress1());
						}

						if(businessEntityAddress.getEntityAddress().getAddress2() != null) {
							customerAddressLine2.setText(businessEntityAddress.getEntityAddress().getAddress2());
						}

						if(businessEntityAddress.getEntityAddress().getAddress3() != null) {
							customerAddressLine3.setText(businessEntityAddress.getEntityAddress().getAddress3());
						}

						if(businessEntityAddress.getEntityAddress().getEmail() != null) {
							customerEmail.setText(businessEntityAddress.getEntityAddress().getEmail());
						}

						if(businessEntityAddress.getEntityAddress().getZip() != null) {
							customerZipCode.setText(businessEntityAddress.getEntityAddress().getZip());
						}

						if(businessEntityAddress.getEntityAddress().getCity() != null) {
							customerCity.setText(businessEntityAddress.getEntityAddress().getCity());
						}

						//country and state
						if(businessEntityAddress.getEntityAddress().getCountry() != null && businessEntityAddress.getEntityAddress().getCountry().getCode3() != null) {
							// Compares against the country currently selected. On a match the
							// country spinner is left alone and only the state is chosen.
							if(countryCodes[countrySpinner.getSelectedItemPosition()].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getCountry().getCode3())) {
								//same country already selected: only update the state spinner
								if(stateCodes != null && stateCodes.length > 0) {
									if(businessEntityAddress.getEntityAddress().getState() != null && businessEntityAddress.getEntityAddress().getState().getCode() != null) {
										// State codes start at index 0, with no skipped empty
										// entry. A state code that isn't found leaves the state
										// spinner unchanged.
										for(ii = 0; ii < stateCodes.length; ii++) {
											if(stateCodes[ii].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getState().getCode())) {
												stateSpinner.setSelection(ii);
												break;
											}
										}
									} else {
										stateSpinner.setSelection(0);
									}

								}
							} else {
								//select the country and keep the state on the service entity
								if(countryCodes != null && countryCodes.length > 0) {
									for(int jj = 0; jj < countryCodes.length; jj++) {
										if(countryCodes[jj].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getCountry().getCode3())) {
											countrySpinner.setSelection(jj);
											break;
										}
									}
								}

								// After the country selection changes, the state spinner is not
								// set here. Instead the state is written into the service entity's
								// customer address.
								if(businessEntityAddress.getEntityAddress().getState() != null && businessEntityAddress.getEntityAddress().getState().getCode() != null) {
									if(serviceEntity != null) {
										serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);

										EntityAddress entityAddress = null;
										State state = null;
										// Reuses the existing customer address when there is one,
										// so its other fields are kept and only its state changes.
										if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {
											entityAddress = serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress();
										} else {
											entityAddress = new EntityAddress();
										}

										// The existing State object is changed in place rather
										// than replaced.
										if(entityAddress.getState() != null) {
											state = entityAddress.getState();
										} else {
											state = new State();
										}

										state.setCode(businessEntityAddress.getEntityAddress().getState().getCode());
										state.setName(businessEntityAddress.getEntityAddress().getState().getName());
										entityAddress.setState(state);
										// Assumes the skeleton has at least one service request
										// with at least one product. Otherwise the exception ends
										// the refill before the phone fields.
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(entityAddress);
									}
								} else {
									stateSpinner.setSelection(0);
								}
							}
						} else {
							// With no country on the address, the first country entry is selected.
							countrySpinner.setSelection(0);
						}
						//update the phone values here
						if(businessEntityAddress.getEntityAddress().getAddressPhones() != null && businessEntityAddress.getEntityAddress().getAddressPhones().size() > 0) {

							if(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneType() != null) {
								if(phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0) {
									for(ii = 1; ii < phoneTypeCatalogEntryCacheses.size(); ii++) {
										if(phoneTypeCatalogEntryCacheses.get(ii) != null && phoneTypeCatalogEntryCacheses.get(ii).getEntryCode() != null && businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(ii).getEntryCode())) {
											phoneTypeSpinner.setSelection(ii);
											break;
										}
									}
								}
							}

							// Phone value and extension are cleared when missing. The other text
							// fields instead keep their previous text when the entity value is
							// null.
							if(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneValue() != null) {
								phoneEditText.setText(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneValue());
							} else {
								phoneEditText.setText("");
							}

							if(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneExt() != null) {
								phoneExtEditText.setText(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneExt());
							} else {
								phoneExtEditText.setText("");
							}

						}
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Takes the lookup result. Only the "master_Code" attribute is used, and if it repeats the
	 * last one wins.
	 */
	public void setCustomerSelectionUpdate(HomeList itemData) {
		try {

			Attributes[] lstAttrs = itemData.getAttributes();
			String masterNumber="";

			for(int i=0;i<lstAttrs.length;i++){


				String key = lstAttrs[i].getName();
				String labelName = lstAttrs[i].getValue();

				switch (key){

					case "master_Code":
						masterNumber=labelName;

						break;
					default:
						break;

				}

			}

			// Without a "master_Code" attribute, the customer number is cleared to an empty
			// string.
			customerNoEditTxt.setText(masterNumber);

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a lookup request for customer references and opens the result screen. The
	 * lookupCurrentPosition argument is not read.
	 */
	protected void getCustomerReference(int lookupCurrentPosition) {
		SearchRequest objSearchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> lstAttributes = new ArrayList<SearchRequestAttribute>();


			SearchRequestAttribute obj4 = new SearchRequestAttribute();
			obj4.setName("search_text");
			obj4.setValue(cusRefEditTxt.getText().toString());
			obj4.setCondition("CONTAINS");
			lstAttributes.add(obj4);

			SearchRequestAttribute obj5 = new SearchRequestAttribute();
			obj5.setName("master_IsActive");
			obj5.setValue("Y");
			obj5.setCondition("CONTAINS");
			lstAttributes.add(obj5);

			SearchRequestAttribute obj6 = new SearchRequestAttribute();
			obj6.setName("master_TypeCode");
			String temp_BeTypeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
			// An empty entry code means the empty choice is selected, so the search covers every
			// listed type.
			if(temp_BeTypeCode.equalsIgnoreCase("")) {
				//no type selected: search in all types (entry 0 is the empty choice)
				String temp = "";
				// Builds a comma list from entries 1 onward, for example entries "", "A", "B" give
				// "A,B". The substring drops the trailing comma. With only the empty entry, the
				// value stays empty.
				if(cusTypeCatalogEntryCacheses.size() > 1) {

					for(int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
						temp += cusTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
					}

					temp = temp.substring(0, temp.length() - 1);
				}
				obj6.setValue(temp);
			} else {
				obj6.setValue(temp_BeTypeCode);
			}
			obj6.setCondition("IN");
			lstAttributes.add(obj6);


			// Defaults to the logged-in user's business entity type. It is replaced by the
			// requester's type code when that is set.
			String temp_typeCode = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();
			if(serviceEntity.getRequester().getTypeCode() != null) {
				temp_typeCode = serviceEntity.getRequester().getTypeCode();
			}

			SearchRequestAttribute obj7 = new SearchRequestAttribute();
			obj7.setName("master_ParentBETypeCode");
			obj7.setValue(temp_typeCode);
			obj7.setCondition("EQ");
			lstAttributes.add(obj7);

			// Same fallback as the parent type: the session's code unless the requester has one.
			String temp_code = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();
			if(serviceEntity.getRequester().getCode() != null) {
				temp_code = serviceEntity.getRequester().getCode();
			}
			SearchRequestAttribute obj8 = new SearchRequestAttribute();
			obj8.setName("master_ParentBECode");
			obj8.setValue(temp_code);
			obj8.setCondition("EQ");
			lstAttributes.add(obj8);

			objSearchRequest.setAttributes(lstAttributes);
			objSearchRequest.setEntityName("RelationalBusinessEntityAddress");



			SearchMeta objSearchMeta = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
			objSearchMeta.setAttributes(responseAttributes);
			objSearchRequest.setResultDefn(objSearchMeta);



		} catch(Exception e) {
			e.printStackTrace();

		}

		// Runs even when building the request threw. A failure before setAttributes leaves the
		// request without attributes.
		String jsonobj = new Gson().toJson(objSearchRequest);
		SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

		Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", jsonobj);
		mBundle.putString("dbName", "support.db");
		mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON));
		mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		// supportType 1 shows the parts support name, and any other value shows the general module
		// name.
		if(SupportSpecs.getInstance().supportType == 1) {
			mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
		} else {
			mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
		}


		intent.putExtras(mBundle);

		// The result comes back through this fragment's onActivityResult with request code 1008.
		startActivityForResult(intent, 1008);
	}

	private void initBrandPropertiesObject() {
		// Falls back to a default properties object, so mzSupportBrandProps is never left null
		// here.
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

}
