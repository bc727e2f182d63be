/*
 * Converts product-filter selections between JSON and domain objects, and persists one saved
 * filter in the offline recents store under id "0" and key "global_product_filter". A saved filter
 * is either a full ProductRegistration or a brand/category/model ProductFilterIndividualItems.
 * saveProductFilterObject serializes whichever one it gets with Gson and records its kind in the
 * "productfilterproductregobject" preference. getSavedProductFilterItems reads that preference
 * back to choose the class to deserialize, so the object and the flag must be saved together.
 * removeSavedProductFilterObject clears the stored entries and updates "ISPRODUCTFILTERDATASAVED".
 */
package com.selvimex.productfilter.common;

import android.app.Activity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.productfilter.ProductFilterIndividualItems;
import com.selvimex.domain.productfilter.ProductFilterSavedItems;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFilterHandler {

	private String jsonString;
	private boolean productRegObjectFlag, productfilterdatasavedFlag;
	/**
	 * Created eagerly, and the constructor is private, so getInstance is the only way in and the
	 * fields above are shared by every caller.
	 */
	private static ProductFilterHandler instance = new ProductFilterHandler();
	private boolean _productfilter_productreg_obj;

	private ProductFilterHandler() {
	}

	public static ProductFilterHandler getInstance() {
		return instance;
	}

	/**
	 * Parses jsonString as a JSON array and maps only its first element to a ProductRegistration.
	 * Returns null when the string is null, when the array is empty or when parsing fails; the
	 * exception is printed, not thrown. Example: "[{a},{b}]" yields the object built from {a}, and
	 * "[]" yields null.
	 */
	public ProductRegistration getProductFilterProductRegistrationObject(
			String jsonString, String productSerial) {
		this.jsonString = jsonString;
		ProductRegistration productRegistration = null;

		try {
			if (jsonString != null) {
				JSONArray jsonArray = new JSONArray(jsonString);
				if (jsonArray.length() > 0) {
					JSONObject regObj = jsonArray.getJSONObject(0);
					if (regObj != null) {
						productRegistration = new Gson().fromJson(
								regObj.toString(), ProductRegistration.class);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return productRegistration;
	}

	/**
	 * Copies only the non-null arguments, so a null brand, category or model leaves that field at
	 * the object's default instead of setting it to null.
	 */
	public ProductFilterIndividualItems getProductFilterIndividualObject(
			String brandString, String catString, String modelString) {
		ProductFilterIndividualItems productFilterIndividual = new ProductFilterIndividualItems();
		{
			if (brandString != null) {
				productFilterIndividual.setBrand(brandString);
			}
			if (catString != null) {
				productFilterIndividual.setCategory(catString);
			}
			if (modelString != null) {
				productFilterIndividual.setModel(modelString);
			}
		}
		return productFilterIndividual;
	}

	/**
	 * productRegObjectFlag must be true when modelObject is a ProductRegistration and false when
	 * it is a ProductFilterIndividualItems, because getSavedProductFilterItems uses this flag to
	 * pick the Gson target class.
	 */
	public void saveProductFilterObject(Activity instance, Object modelObject,
			boolean productRegObjectFlag, boolean productfilterdatasavedFlag) {
		this.productRegObjectFlag = productRegObjectFlag;
		this.productfilterdatasavedFlag = productfilterdatasavedFlag;
		String jsonDataToSave = new Gson().toJson(modelObject);
		CommonUtilities.getInstance().savePreference(instance,
				"productfilterproductregobject",
				productRegObjectFlag);
		OfflineDataHelper offlinedatahelper = new OfflineDataHelper();
		// Written under id "0" and key "global_product_filter", the same pair that
		// getSavedProductFilterItems looks up.
		offlinedatahelper.saveOrUpdateToRecents(instance, "0",
				"global_product_filter", "", jsonDataToSave, null,
				null);

		CommonUtilities.getInstance().savePreference(instance,
				"ISPRODUCTFILTERDATASAVED",
				productfilterdatasavedFlag);
	}

	/**
	 * Removes every recents entry for "global_product_filter" and stores the caller's flag as
	 * "ISPRODUCTFILTERDATASAVED"; "productfilterproductregobject" is left as it was.
	 */
	public void removeSavedProductFilterObject(Activity instance,
			boolean productfilterdatasavedFlag) {
		OfflineDataHelper offlinedatahelper = new OfflineDataHelper();
		offlinedatahelper.removeAllRecentsForSB(instance,
				"global_product_filter");
		CommonUtilities.getInstance().savePreference(instance,
				"ISPRODUCTFILTERDATASAVED",
				productfilterdatasavedFlag);
	}

	/**
	 * Returns an empty ProductFilterSavedItems when nothing is stored under id "0". If parsing
	 * fails partway, it returns an object with only the fields set before the failure; errors are
	 * printed, not thrown.
	 */
	public ProductFilterSavedItems getSavedProductFilterItems(Activity instance) {
		ProductFilterSavedItems productFilterSavedItems = new ProductFilterSavedItems();
		OfflineDataHelper offlinedatahelper = new OfflineDataHelper();
		OfflineDataModel offlinedatamodel = offlinedatahelper.getRecentItem(
				instance, "0", "global_product_filter");
		if (offlinedatamodel != null) {
			// The JSON is read from the first entry of the recents list for the key, not from
			// offlinedatamodel, which only serves as the presence check.
			String savedJsonData = offlinedatahelper
					.getRecentsForSB(instance,
							"global_product_filter").get(0).getSelItemJSON();

			try {
				JSONObject jsonObj_saved = new JSONObject(savedJsonData);

				if (jsonObj_saved != null) {
					// The stored flag decides how the same JSON is read. When it is true,
					// category, model, brand and serial come from the registration's product
					// serial. When it is false, only category, model and brand are set, and
					// productSerial_value stays unset.
					_productfilter_productreg_obj = CommonUtilities
							.getInstance()
							.getPreferenceBoolean(
									instance,
									"productfilterproductregobject");
					if (_productfilter_productreg_obj) {
						ProductRegistration productRegistration = new Gson()
								.fromJson(jsonObj_saved.toString(),
										ProductRegistration.class);
						if (productRegistration != null) {
							productFilterSavedItems
									.setCategory_value(productRegistration
											.getProductSerial()
											.getCategoryCode());
							productFilterSavedItems
									.setModel_value(productRegistration
											.getProductSerial().getModel());
							productFilterSavedItems
									.setBrand_value(productRegistration
											.getProductSerial().getBrandName());
							productFilterSavedItems
									.setProductSerial_value(productRegistration
											.getProductSerial()
											.getSerialNumber());
						}
					} else {
						ProductFilterIndividualItems prodfilterindividual = new Gson()
								.fromJson(jsonObj_saved.toString(),
										ProductFilterIndividualItems.class);
						if (prodfilterindividual != null) {
							productFilterSavedItems
									.setCategory_value(prodfilterindividual
											.getCategory());
							productFilterSavedItems
									.setModel_value(prodfilterindividual
											.getModel());
							productFilterSavedItems
									.setBrand_value(prodfilterindividual
											.getBrand());
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return productFilterSavedItems;
	}
}
