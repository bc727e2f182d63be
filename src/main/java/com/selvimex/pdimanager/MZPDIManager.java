package com.selvimex.pdimanager;

import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.ChildBusinessEntity;
import com.selvimex.domain.businessentity.ParentBusinessEntity;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.form.FormEntity;
import com.selvimex.domain.form.FormEntityRequest;
import com.selvimex.domain.form.FormItem;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.ModelDomain;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.domain.locator.LatLongItem;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.domain.locator.ModelItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.support.ServiceEntity;
import com.selvimex.domain.user.ChangePasswordResult;
import com.selvimex.domain.user.ForgotPasswordResult;
import com.selvimex.savedsearch.SavedSearchItem;

import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * Client API for the PDI services. Each call returns a MizeResponse whose meta status reports the
 * outcome and whose items hold the typed results.
 */
public interface MZPDIManager {

	/**
	 * Retrieve the Catalog data for the name passed in
	 * 
	 * @param catalogName
	 * 
	 * @return
	 */
	MizeResponse<CatalogItem> getCatalog(String catalogName);

	/**
	 * Get Categories by tenant
	 * 
	 * @param tenant
	 * @param queryParameters
	 *            type request parameters
	 * @return
	 */
	MizeResponse<CategoryItem> getCategories(String tenant,
			Map<String, String> queryParameters);

	/**
	 * Retrieve the Latitude and Longitude for the input location
	 * 
	 * @param tenant
	 * @param queryParameters
	 *            search parameters
	 * @return
	 */
	MizeResponse<LatLongItem> getLatLongs(String tenant,
			Map<String, String> queryParameters);

	/**
	 * Get Models by tenant
	 * 
	 * @param tenant
	 * @return MizeResponse with model items
	 */
	MizeResponse<ModelItem> getModels(String tenant);

	/**
	 * get List of Locations for a tenant and the query parameters passed in
	 * 
	 * @param tenant
	 * @param queryParameters
	 * @return
	 */
	MizeResponse<LocationItem> getLocations(String tenant,
			Map<String, String> queryParameters);

	/**
	 * Looks up form items by a serial-number search string.
	 */
	MizeResponse<FormItem> getPdiSerialNumber(String searchString);

	/**
	 * Get the categories for the query parameters provided
	 * 
	 * @param queryParameters
	 * @return
	 */
	MizeResponse<CategoryItem> getCategories(Map<String, String> queryParameters);

	/**
	 * Returns the list of brands
	 * 
	 * @return
	 */
	MizeResponse<BrandItem> getBrands();

	/**
	 * Returns MizeResponse with Mize domain as body
	 * 
	 * @param queryParameters
	 *            contains HashMap with query parameter
	 * @return MizeResponse
	 */
	MizeResponse<FormItem> getPdiItemDetails(Map<String, String> queryParameters);

	/**
	 * Returns MizeResponse with Mize domain as body
	 * 
	 * @param queryParameters
	 *            contains HashMap with query parameter
	 * @return MizeResponse
	 */
	MizeResponse<FormItem> getPdiItemDetails(
			Map<String, String> queryParameters, String userId);

	/**
	 * Store and update all the tables locally. Pass in the entire reference
	 * data object with all the items across tables and all the models etc.
	 * 
	 * @param json
	 * @return
	 */
	Boolean saveLocal(String json);

	/**
	 * Get Brands by userId
	 * 
	 * @param userId
	 * @return
	 */
	MizeResponse<BrandItem> getBrands(String userId);

	/**
	 * Uploads the attachment
	 * 
	 * @param attachmentBody
	 *            contains attach body
	 * @return
	 */
	MizeResponse<MZUploadFile> uploadAttachment(ByteArrayBody attachmentBody);

	/**
	 * Returns the form type matching the query string.
	 */
	MizeResponse<FormItem> getFormType(String query);

	/**
	 * Returns the date format for the given query parameters.
	 * 
	 * @param queryParameters
	 * @return MizeResponse
	 */
	MizeResponse getDateFormat(Map<String, String> queryParameters);

	/**
	 * Form definition selected by the given query parameters.
	 */
	MizeResponse<FormItem> getFormDefinition(
			Map<String, String> queryParameters);

	/**
	 * Saved searches selected by the query parameters. getSavedSearchItem returns the details of
	 * one of them.
	 */
	MizeResponse<SavedSearchItem> getSavedSearch(
			Map<String, String> queryParameters);

	MizeResponse<SavedSearchDetailItem> getSavedSearchItem(
			Map<String, String> queryParameters);

	/**
	 * Serial-number information, scoped to the given user.
	 */
	MizeResponse<SerialDomain> getSerialNumberInfo(String userId,
			Map<String, String> queryParameters);

	/**
	 * Equipment and related information for one model number.
	 */
	MizeResponse<ModelDomain> getModelAndOtherInfo(String modelNumber);

	/**
	 * Three overloads post the same inspection form: as a domain object, as a String, or as a
	 * prebuilt StringEntity.
	 */
	MizeResponse<InspectionForm> postInspectionForm(InspectionForm searchString);

	MizeResponse<InspectionForm> postInspectionForm(String inspectionForm);

	MizeResponse<InspectionForm> postInspectionForm(
			StringEntity inspectionFormEntity);

	/**
	 * return the response of InspectionFormDetails
	 * 
	 * @param queryParameters
	 * @return
	 */
	MizeResponse<InspectionForm> getInspectionFormDetailsByID(
			Map<String, String> queryParameters);

	MizeResponse<CatalogItem> getInspectionLocationTypes(
			Map<String, String> queryParameters);

	MizeResponse<ChildBusinessEntity> getLocationNumbers(
			Map<String, String> queryParameters);

	MizeResponse<ParentBusinessEntity> getLocationName(
			Map<String, String> queryParameters);

	/**
	 * Looks up a business entity by customer id.
	 */
	MizeResponse<BusinessEntity> getCustomerDetails(String customerId);

	/**
	 * Returns locally stored data as a single String.
	 */
	String getLocalData();

	MizeResponse<SavedSearchDetailItem> getSearchAttributes(
			Map<String, String> queryParameters);
	
	/**
	 * Both count calls take a filter string and return an untyped MizeResponse.
	 */
	MizeResponse getMyPDICount(String filter);

	MizeResponse getMyBranchPDICount(String filter);

	MizeResponse getHelpUrl();

	MizeResponse<ForgotPasswordResult> forgotPassword(String loginId);

	/**
	 * The argument is the whole request body, as the tests pass JSON with old, new and repeated
	 * new passwords, not a bare password.
	 */
	MizeResponse<ChangePasswordResult> changePassword(String password);

	/**
	 * Overloads add an optional tenant and file path to the same query parameters.
	 */
	MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters);
	
	MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters, String tenant, String filePath);
	
	MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters, String tenant);
	
	/**
	 * Same body as uploadAttachment(ByteArrayBody) plus the isWithExt flag.
	 */
	MizeResponse<MZUploadFile> uploadAttachment(ByteArrayBody attachmentBody,boolean isWithExt);

	MizeResponse<ProductRegistration> getProductDetails(Map<String, String> params);

	MizeResponse getInspectionForms(String serialNumber);

	/**
	 * Separate from uploadAttachment; both overloads take the same ByteArrayBody.
	 */
	MizeResponse<MZUploadFile> uploadFileAttachment(ByteArrayBody attachmentBody);
	
	MizeResponse<MZUploadFile> uploadFileAttachment(
			ByteArrayBody attachmentBody, boolean isWithExt);
	
	MizeResponse<FormEntity> doGetFormSyncValues(FormEntityRequest formEntityRequest);
	
	/**
	 * Tenant is passed explicitly here, while getServiceRequests takes only query parameters.
	 */
	MizeResponse<ServiceEntity> getSupportRequests(Map<String, String> queryParameters,String tenant);
	
	MizeResponse<ServiceEntity> getServiceRequests(Map<String, String> queryParameters);

	/**
	 * Date format for the given user tenant. getDateFormat takes query parameters instead.
	 */
	MizeResponse getUpdatedDateFormat(String userTenant);
}
