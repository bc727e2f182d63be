package com.selvimex.support.fragment;

import android.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the product info form into the first product of the first service request, checks brand
 * and model, and sets up section header navigation.
 */
public class SupportNewProductInfoFragment extends Fragment {
	private ServiceEntity serviceEntity;
	private EditText brandEditTxt;
	private EditText modelEditTxt;
	private EditText productSerialEditTxt;
	private EditText productNameValue;
	private EditText purchaseDateEditTxt;
	private EditText categoriesEditTxt;
	private EditText versionEditTxt;
	private EditText usageEditTxt;
	private EditText productDescriptionValue;
	private EditText et_sales_orderValue;
	private EditText et_quantityValue;
	private EditText parentSerialEditTxt;
	private SupportSummaryDomain sectionHeader;
	private SupportSummaryDomain actionBarInfo;
	private TextView tv_cc_home_section_name;
	private TextView productInfoHeader;
	private TextView brandValidation;
	private TextView modelValidation;
	private ActionBarSpinner tv_spinner;
	private CheckBox is_return;
	private CheckBox is_ship_product;
	private EditText et_product_casualPart;
	private TextView tv_product_casualPartDescValue;

	ArrayList<CatalogEntryCaches> uomCatalogEntryCaches;

	Spinner productSourceSpinner;
	private ArrayList<CatalogEntryCaches> productSourceCatalogEntryCacheses;
	Spinner uomSpinner;

	String tempRegionCode;
	String tempExtn05Code;
	String tempExtn02Code;

	private Spinner reasonSpinner; // Reason to change Spinner
	SwitchCompat serialNoSwitch; // Switch for SR serial no
	private Spinner categorySpinner; // Category Spinner

	ArrayList<CatalogEntryCaches> reasonCatalogEntryCaches;
	ArrayList<CatalogEntryCaches> categoryCatalogEntryCaches;
	private boolean isAAGCO_Client;
	private boolean isTRIMBLE_Client;

	private String[] brandCodes;
	private String[] brandNames;
	private Spinner brandSpinner;
	private String defaultBrandCode;
	private String defaultBrandName;

	/*
	 * Method to assign values of various components to global reference object
	 */
	private void assignValuesToGlobalReference() {
		// Any exception is only logged, so the entity can be left partly updated and the caller
		// gets no signal.
		try {
			if (serviceEntity != null) {
				// A missing request list, product list or first element is replaced with a new
				// empty object. The write-back below stores the result in slot 0, so when no
				// exception occurs the entity ends with at least one request holding one product.
				List<ServiceEntityRequest> serviceRequests =
						serviceEntity.getServiceRequests() != null ? serviceEntity.getServiceRequests()
								: new ArrayList<ServiceEntityRequest>();
				ServiceEntityRequest serviceEntityRequest =
						serviceRequests.size() > 0 && (serviceRequests
								.get(0) != null) ?
								serviceRequests.get(0) : new ServiceEntityRequest();
				List<ServiceEntityRequestProduct> productList =
						serviceEntityRequest.getProduct() != null ?
								serviceEntityRequest.getProduct() : new ArrayList<ServiceEntityRequestProduct>();
				ServiceEntityRequestProduct product =
						productList != null && productList.size() > 0 ?
								productList.get(0) : new ServiceEntityRequestProduct();

				if (AccessControlManager.getInstance()
						.isFeatureIncluded(SupportSpecs.getInstance().activityInstance,
								"SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
					// Position 0 never sets a brand. brandCodes and brandNames are indexed by
					// spinner position, so both arrays must follow the spinner's item order.
					if (brandSpinner.getSelectedItem() != null && brandSpinner.getSelectedItemPosition() > 0) {
						product.setBrandCode(brandCodes[brandSpinner.getSelectedItemPosition()]);
						product.setBrandName(brandNames[brandSpinner.getSelectedItemPosition()]);
					}
				} else {
					// AAGCO does not take its category from the text field; it is set later from
					// the category spinner or a fixed code.
					if (!isAAGCO_Client) {
						product.setCategoryCode(categoriesEditTxt.getText().toString());
						product.setCategoryName(categoriesEditTxt.getText().toString());
					}
					if (modelEditTxt.getText() != null) {
						product.setModel(modelEditTxt.getText().toString());
					} else {
						product.setModel(null);
					}
					// TRIMBLE always uses the default brand, whatever the brand inputs say.
					// Otherwise, when the product source is not "Other" (any case), the brand
					// comes from the spinner and only its code is set. For "Other" or a missing
					// source list, the typed brand is used as both code and name.
					if (isTRIMBLE_Client) {
						product.setBrandCode(defaultBrandCode);
						product.setBrandName(defaultBrandName);
					} else if (productSourceSpinner != null &&
							productSourceCatalogEntryCacheses != null &&
							productSourceCatalogEntryCacheses.size() > 0 &&
							!productSourceCatalogEntryCacheses.get(productSourceSpinner.getSelectedItemPosition())
									.getEntryCode()
									.equalsIgnoreCase("Other")) {
						// Position 0 clears brand code and name to empty strings, which
						// validateClientSideForm rejects as a missing brand.
						if (brandSpinner.getSelectedItem() != null && brandSpinner.getSelectedItemPosition() > 0) {
							product.setBrandCode(brandCodes[brandSpinner.getSelectedItemPosition()]);
						} else {
							product.setBrandCode("");
							product.setBrandName("");
						}
					} else {
						product.setBrandCode(brandEditTxt.getText().toString());
						product.setBrandName(brandEditTxt.getText().toString());
					}
				}

				if (productSerialEditTxt.getText() != null) {
					product.setSerialNumber(productSerialEditTxt.getText().toString());
				}
				// An empty parent serial leaves any earlier value in place instead of clearing it.
				if (parentSerialEditTxt.getText() != null && !parentSerialEditTxt.getText()
						.toString()
						.isEmpty()) {
					product.setParentProdSerialNumber(parentSerialEditTxt.getText().toString());
				}
				// The product written here is always marked primary.
				product.setIsPrimary("Y");
				if (productNameValue.getText() != null) {
					product.setProductName(productNameValue.getText().toString());
				}
				if (purchaseDateEditTxt.getText() != null) {
					product.setPurchaseDate(purchaseDateEditTxt.getText().toString());
				}

				// This feature decides whether usage and UOM are stored on the request or on the
				// product. Only one of them receives the values per call.
				if (AccessControlManager.getInstance()
						.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
								"ASSIGN_UOM_USAGE_TO_SERVICE_ENTITY_REQUEST")) {
					if (usageEditTxt.getText() != null && !usageEditTxt.getText()
							.toString()
							.isEmpty()) {
						serviceEntityRequest.setUsageValue1(usageEditTxt.getText().toString());

					}
					// uomCatalogEntryCaches is indexed by spinner position, so its order must
					// match the spinner's items.
					if (uomSpinner.getSelectedItem() != null && uomCatalogEntryCaches != null) {
						if (uomCatalogEntryCaches.get(uomSpinner.getSelectedItemPosition()) != null) {
							serviceEntityRequest.setUsageUOM1(uomCatalogEntryCaches.get(
									uomSpinner.getSelectedItemPosition()).getEntryCode());
						}
					}
				} else {
					if (usageEditTxt.getText() != null && !usageEditTxt.getText()
							.toString()
							.isEmpty()) {
						product.setUsageValue1(usageEditTxt.getText().toString());

					}
					if (uomSpinner.getSelectedItem() != null && uomCatalogEntryCaches != null) {
						if (uomCatalogEntryCaches.get(uomSpinner.getSelectedItemPosition()) != null) {
							product.setUsageUOM1(uomCatalogEntryCaches.get(
									uomSpinner.getSelectedItemPosition()).getEntryCode());
						}
					}
				}
				if (productSourceSpinner.getSelectedItem() != null && productSourceCatalogEntryCacheses != null) {
					if (productSourceCatalogEntryCacheses.get(productSourceSpinner.getSelectedItemPosition())
							!= null) {
						product.setProductSource(productSourceCatalogEntryCacheses.get(
								productSourceSpinner.getSelectedItemPosition()).getEntryCode());
					}
				}

				if (isAAGCO_Client) {
					if (et_product_casualPart.getText() != null && !et_product_casualPart.getText()
							.toString()
							.isEmpty()) {
						serviceEntityRequest.setServicePartCode(et_product_casualPart.getText()
								.toString());
					}
				}
				if (isAAGCO_Client) {
					if (tv_product_casualPartDescValue.getText() != null && !tv_product_casualPartDescValue
							.getText()
							.toString()
							.isEmpty()) {
						serviceEntityRequest.setServicePartDescription(tv_product_casualPartDescValue
								.getText()
								.toString());
					}
				}
				if (isTRIMBLE_Client) {
					if (et_sales_orderValue.getText() != null) {
						product.setInvoiceNo(et_sales_orderValue.getText().toString());
					}
					if (productDescriptionValue.getText() != null) {
						product.setProductDescription(productDescriptionValue.getText().toString());
					}

					// The extension is created if absent and attached before the quantity text is
					// written into Extn02Decimal.
					EntityExtension entityExtension;
					entityExtension = (product.getExtension() != null)
							? product.getExtension() : new EntityExtension();
					product.setExtension(entityExtension);
					if (et_quantityValue.getText() != null) {
						entityExtension.setExtn02Decimal(et_quantityValue.getText().toString());
					}

				}
				// For AAGCO, Extn01 mirrors the serial switch as "Y" or "N". When a model is
				// present, Extn03 is "N" and the reason code and version value are cleared.
				// Otherwise the reason, version, ship and return inputs are copied.
				if (isAAGCO_Client) {
					if(product.getModel()!=null && !product.getModel().isEmpty()) {
						product.getExtension().setExtn03Value("N");
						if (serialNoSwitch.isChecked()) {
							product.getExtension().setExtn01Value("Y");
						} else {
							product.getExtension().setExtn01Value("N");
						}
						product.getExtension().setExtn02Code(null);
						product.getExtension().setExtn02Value(null);
					}else{
						if (serialNoSwitch.isChecked()) {
							product.getExtension().setExtn01Value("Y");
							// In this branch the model is always null or empty, so Extn03 ends up
							// "Y" whenever the switch is on.
							if(product.getModel()!=null && !product.getModel().isEmpty()){
								product.getExtension().setExtn03Value("N");
							}else{
								product.getExtension().setExtn03Value("Y");
							}
						} else {
							product.getExtension().setExtn01Value("N");
						}

						if (reasonCatalogEntryCaches != null && reasonCatalogEntryCaches.size() > 0) {
							if (reasonCatalogEntryCaches.size()
									>= reasonSpinner.getSelectedItemPosition()) {
								product.getExtension()
										.setExtn02Code(reasonCatalogEntryCaches.get(
												reasonSpinner.getSelectedItemPosition())
												.getEntryCode());
							}
						}
						if (versionEditTxt.getText() != null) {
							product.getExtension().setExtn02Value(versionEditTxt.getText().toString());
						}
						if (is_ship_product.isChecked()) {
							product.setIsShipProduct("Y");
						} else {
							product.setIsShipProduct("N");
						}
						if (is_return.isChecked()) {
							product.setIsReturn("Y");
						} else {
							product.setIsReturn("N");
						}
						if (isAAGCO_Client) {
							// With the switch on and a reason code that matches neither the "not
							// found" nor the "invalid serial" string, category code "500" is
							// forced, its name is looked up in SRMachineType, and complaint code
							// "022" is set. Otherwise the category comes from the spinner, or the
							// code becomes null.
							if (!product.getExtension()
									.getExtn01Value()
									.equalsIgnoreCase("N") &&
									!product.getExtension()
											.getExtn02Code()
											.isEmpty() &&
									!product.getExtension()
											.getExtn02Code()
											.equalsIgnoreCase(getString(R.string.SPRT_SERIAL_NUMBER_NOT_FOUND)) &&
									!product.getExtension()
											.getExtn02Code()
											.equalsIgnoreCase(getString(R.string.SPRT_INVALID_SERIAL))) {

								product.setCategoryName(CatalogUtils
										.getInstance()
										.getNameFromCatalog(SupportSpecs
												.getInstance()
												.getActivityInstance(), "SRMachineType", "500"));
								product.setCategoryCode("500");
								serviceEntityRequest.setComplaintCode("022");

							} else {
								if (categoryCatalogEntryCaches != null && categoryCatalogEntryCaches.size() > 0
										&& categoryCatalogEntryCaches.size()
										>= categorySpinner.getSelectedItemPosition()
										&& categoryCatalogEntryCaches.get(categorySpinner.getSelectedItemPosition())
										!= null) {
									if (categoryCatalogEntryCaches.get(categorySpinner.getSelectedItemPosition()).getEntryCode() != null) {
										product.setCategoryCode(categoryCatalogEntryCaches.get(categorySpinner.getSelectedItemPosition()).getEntryCode());
									}
									if (categoryCatalogEntryCaches.get(categorySpinner.getSelectedItemPosition()).getEntryName() != null) {
										product.setCategoryName(categoryCatalogEntryCaches.get(categorySpinner.getSelectedItemPosition()).getEntryName());
									}
								} else {
									product.setCategoryCode(null);
								}
							}
						} else {
							if (categoriesEditTxt.getText() != null && !categoriesEditTxt.getText()
									.toString()
									.isEmpty()) {
								product.setCategoryCode(categoriesEditTxt.getText().toString());
							}
						}
					}
				}

				// These run for every client, so they overwrite the ship and return values set in
				// the AAGCO branch with the same checkbox state.
				if (is_ship_product.isChecked()) {
					product.setIsShipProduct("Y");
				} else {
					product.setIsShipProduct("N");
				}
				if (is_return.isChecked()) {
					product.setIsReturn("Y");
				} else {
					product.setIsReturn("N");
				}

				// Writing back into slot 0 keeps the first product, which later reads use,
				// pointing at this object.
				if (productList.size() > 0) {
					productList.set(0, product);
				} else {
					productList.add(0, product);
				}

				serviceEntityRequest.setProduct(productList);

				if (serviceRequests.size() > 0) {
					serviceRequests.set(0, serviceEntityRequest);
				} else {
					serviceRequests.add(serviceEntityRequest);
				}
				serviceEntity.setServiceRequests(serviceRequests);

				//aagco
				if (isAAGCO_Client) {
					ServiceEntityRequester serviceEntityRequester;
					serviceEntityRequester = (serviceEntity.getRequester() != null) ? serviceEntity
							.getRequester() : new ServiceEntityRequester();
					serviceEntityRequester.setRegion(tempRegionCode);
					EntityExtension entityExtension;
					entityExtension = (serviceEntityRequester.getExtension() != null)
							? serviceEntityRequester.getExtension() : new EntityExtension();
					entityExtension.setExtn05Code(tempExtn05Code);
					entityExtension.setExtn02Code(tempExtn02Code);
					serviceEntity.setRequester(serviceEntityRequester);
				}
			}
		} catch (Exception ex) {
			Log.d("CC#" + SupportNewProductInfoFragment.class, " Exception in assigning "
					+ ex.toString());
			ex.printStackTrace();
		}
	}

	/*
	 * Method to check that the product has a brand and a model
	 */
	private boolean validateClientSideForm() {
		//Taking all validation together, so that it can be validated in one-shot, without need to take multiple hits
		boolean isValidated = true;

		// Only request 0, product 0 is checked, so the form must be assigned first for the current
		// input to count. Missing structure fails without showing any message.
		if (serviceEntity == null || serviceEntity.getServiceRequests() == null || serviceEntity
				.getServiceRequests()
				.size() <= 0 || serviceEntity.getServiceRequests().get(0).getProduct() == null || serviceEntity
				.getServiceRequests()
				.get(0)
				.getProduct()
				.size() <= 0 || serviceEntity.getServiceRequests().get(0).getProduct().get(0) == null) {
			isValidated = false;
		} else {
			// A null brand, or one that is blank after trimming, fails. Both checks always run, so
			// brand and model messages can appear together. Messages are only shown here, never
			// hidden.
			if (serviceEntity.getServiceRequests()
					.get(0)
					.getProduct()
					.get(0)
					.getBrandCode() == null ||
					serviceEntity.getServiceRequests()
							.get(0)
							.getProduct()
							.get(0)
							.getBrandCode()
							.trim()
							.equalsIgnoreCase("")) {
				isValidated = false;
				brandValidation.setVisibility(View.VISIBLE);
			}
			if (serviceEntity.getServiceRequests()
					.get(0)
					.getProduct()
					.get(0)
					.getModel() == null ||
					serviceEntity.getServiceRequests()
							.get(0)
							.getProduct()
							.get(0)
							.getModel()
							.trim()
							.equalsIgnoreCase("")) {
				isValidated = false;
				modelValidation.setVisibility(View.VISIBLE);
			}
		}

		return isValidated;
	}

	/*
	 * Method to set up the section header and its navigation spinner
	 */
	private void setUpSectionHeader(View rootView) {
		tv_spinner = rootView.findViewById(R.id.spinner_dropdown);
		productInfoHeader = rootView.findViewById(R.id.productInfoHeader);

		// This feature picks navigation from the section header object, or else from the "service"
		// entry of the child items map.
		if (AccessControlManager.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			productInfoHeader.setText(LocalizationHelper.getInstance()
					.getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
						SupportSpecs.getInstance().getActivityInstance(), actionBarInfo
						.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);

				productInfoHeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the header opens the spinner's dropdown.
						tv_spinner.performClick();
					}
				});

				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						// The position indexes getSummeryItems() directly, so the adapter must be
						// built from that same list.
						SupportActionHandler.getInstance()
								.goToFragment(((SupportSummaryDomain) actionBarInfo.getSummeryItems().get(position)).getCode(), false);
					}

					@Override public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			} else {
				tv_spinner.setVisibility(View.GONE);
				//Avoid showing down arrow, which will be introcuded by default by android framework, as we do not have a dropdown
				productInfoHeader.setCompoundDrawables(null, null, null, null);
			}
		} else {
			// AAGCO hides the spinner and gets no header click or navigation listener.
			if (isAAGCO_Client) {
				tv_spinner.setVisibility(View.GONE);
			} else {
				productInfoHeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						tv_spinner.performClick();
					}
				});

				if (SupportActionHandler.getInstance().getChildItemsMap() != null &&
						SupportActionHandler.getInstance().getChildItemsMap().size() > 0 &&
						SupportActionHandler.getInstance().getChildItemsMap().get("service") != null) {
					SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
							SupportSpecs.getInstance().getActivityInstance(),
							(ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("service"));
					tv_spinner.setAdapter(adapterSpinner);
				}

				// The list is read from the map again on each selection, and the position must
				// line up with the list the adapter was built from. If the map had no "service"
				// entry, no adapter is set here.
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						SupportActionHandler.getInstance()
								.goToFragment(((SupportSummaryDomain) ((ArrayList) SupportActionHandler.getInstance()
										.getChildItemsMap()
										.get("service"))
										.get(position))
										.getCode(), false);
					}

					@Override public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		}
	}

}
