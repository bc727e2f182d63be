/*
 * Wraps a set of REST endpoints as typed Java calls, each returning the server's JSON reply as a
 * MizeResponse. Each method builds a fresh MZNetworkRequest and usually calls setCommonParameters
 * to mark it as JSON. It then sets the service path, any query parameters or body, and the HTTP
 * verb, and hands it to NetworkFactory.getNetworkManager().processRequest. The raw response data
 * goes through a JSONParser typed to the expected domain class. Some methods also copy the
 * transport success flag onto the result. The download methods skip parsing and wrap the returned
 * stream as a FileAttachment. The only shared state is static: the eager singleton, the logger and
 * the lazily filled Properties, so calls do not depend on one another and may come in any order.
 */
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
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.ModelDomain;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.domain.locator.LatLongItem;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.domain.locator.ModelItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.support.ServiceEntity;
import com.selvimex.domain.user.ChangePasswordResult;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.domain.user.ForgotPasswordResult;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;
import com.selvimex.savedsearch.SavedSearchItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance fields, so one object can serve all callers; each method builds and discards
 * its own request and parser.
 */
public class MZPDIManagerImpl implements MZPDIManager {

	/**
	 * Created eagerly when the class loads, so getMZPDIManager never returns null; the field is
	 * public and not final, so any code with access can reassign it.
	 */
	public static MZPDIManager mzPDIManager = new MZPDIManagerImpl();
	/**
	 * Stays null until loadProperties runs, which replaces it with a new Properties object on each
	 * call.
	 */
	private static Properties properties = null;
	private static Logger logger = LoggerFactory.getLogger(MZPDIManagerImpl.class);

	/**
	 * Returns the shared static instance rather than creating a new one, so every caller gets the
	 * same object.
	 */
	public static MZPDIManager getMZPDIManager() {
		logger.info("MZPDIManagerImpl ::getLogger():enter ");
		return mzPDIManager;
	}

	@Override
	public MizeResponse<InspectionForm> postInspectionForm(InspectionForm inspectionForm) {
		logger.info("MZPDIManagerImpl::postInspectionForm():enter");
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/inspectionForm");
		logger.info("MZPDIManagerImpl::postInspectionForm():Services.SAVE_DETAILS/inspectionForm");

		try {
			request.setContent(new JSONParser<InspectionForm>().convertDomainToJson(inspectionForm));
		} catch (IOException e) {
			logger.error(e.getMessage(),e);
			e.printStackTrace();
		}
		request.setRequestType("POST");
		// The network call and the parse both happen whether or not serialization succeeded, so a
		// failed conversion shows up only in the server's reply.
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<InspectionForm>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<SavedSearchItem> getSavedSearch(Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		request.setQueryParameters(queryParameters);
		setCommonParameters(request);
		request.setServiceURL("/generic/entity/templatesByEntity");
		request.setRequestType("GET");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<SavedSearchItem> jsonParser = new JSONParser<SavedSearchItem>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<SavedSearchDetailItem> getSavedSearchItem(Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		request.setQueryParameters(queryParameters);
		setCommonParameters(request);
		request.setServiceURL("/generic/entity/template");
		request.setRequestType("GET");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<SavedSearchDetailItem>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<SavedSearchDetailItem> getSearchAttributes(Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		String serviceURL = "/generic/entitySearch";
		request.setServiceURL(serviceURL);
		request.setQueryParameters(queryParameters);
		request.setRequestType("GET");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<SavedSearchDetailItem> jsonParser = new JSONParser<SavedSearchDetailItem>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<InspectionForm> getInspectionFormDetailsByID(Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/inspectionForm";
		request.setServiceURL(serviceURL);
		request.setQueryParameters(queryParameters);
		request.setRequestType("GET");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<InspectionForm> jsonParser = new JSONParser<InspectionForm>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<CatalogItem> getCatalog(String data) {
		try {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
			String serviceURL = "/catalog/cache/refresh";
			request.setServiceURL(serviceURL);
		request.setRequestType("POST");
		request.setContent(data);
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<CatalogItem> jsonParser = new JSONParser<CatalogItem>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}


	}

	@Override
	public Boolean saveLocal(String jsonString) {
		return null;
	}

	@Override
	public String getLocalData() {
		return null;
	}

	@Override
	public MizeResponse<FormItem> getPdiItemDetails(Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/inspectionForm";
		request.setServiceURL(serviceURL);
		request.setQueryParameters(queryParameters);
		request.setRequestType("GET");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<FormItem> getPdiItemDetails(Map<String, String> queryParameters,String serviceUrl) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL(serviceUrl);
		request.setQueryParameters(queryParameters);
		request.setRequestType("GET");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<FormItem> getPdiSerialNumber(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/generic/searchResults?pageIndex=0&pageSize=0";
		request.setServiceURL(serviceURL);
		request.setContent(data);
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<FormItem> getFormDefinition(Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/inspectionForm/definition";
		request.setServiceURL(serviceURL);
		request.setQueryParameters(queryParameters);
		request.setRequestType("GET");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	/**
	 * Only marks the request as JSON. Methods that need another type (multipart uploads,
	 * downloads) call setContentType afterwards, so this must run first or their value would be
	 * overwritten.
	 */
	private void setCommonParameters(MZNetworkRequest request) {
		request.setContentType("application/json");
	}

	@Override
	public MizeResponse<InspectionForm> postInspectionForm(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/inspectionForm");
		request.setContent(data);

		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<InspectionForm>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<InspectionForm> postInspectionForm(StringEntity data) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/inspectionForm");
		request.setContentStringEntity(data);
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<InspectionForm>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<BrandItem> getBrands() {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/brands/user";

		request.setServiceURL(serviceURL);

		request.setRequestType("GET");

		request.setAccept("application/json");
		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");

		request.setContentType("application/json");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<BrandItem> jsonParser = new JSONParser<BrandItem>();

		// After parsing, the transport success flag is copied onto the result, so a caller can
		// tell a failed call from an empty list. This relies on covertJsonToDomain returning an
		// object: a null result would throw NullPointerException at this step.
		MizeResponse<BrandItem> response = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

		response.setNetworkCallSuccess(mzNetworkResponse.getIsNetworkCallSuccess());

		return response;

	}

	@Override
	public MizeResponse<BrandItem> getBrands(String serviceURL) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);

		request.setServiceURL(serviceURL);

		request.setRequestType("GET");

		request.setAccept("application/json");
		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");

		request.setContentType("application/json");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<BrandItem> jsonParser = new JSONParser<BrandItem>();

		MizeResponse<BrandItem> response = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

		response.setNetworkCallSuccess(mzNetworkResponse.getIsNetworkCallSuccess());

		return response;

	}

	@Override
	public MizeResponse<ModelItem> getModels(String serviceURL) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);

		request.setServiceURL(serviceURL);

		request.setRequestType("GET");

		request.setAccept("application/json");
		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");

		request.setContentType("application/json");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<ModelItem> jsonParser = new JSONParser<ModelItem>();

		MizeResponse<ModelItem> response = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

		response.setNetworkCallSuccess(mzNetworkResponse.getIsNetworkCallSuccess());

		return response;

	}

	@Override
	public MizeResponse<LatLongItem> getLatLongs(String serviceURL,Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);

		request.setServiceURL(serviceURL);

		request.setQueryParameters(queryParameters);

		request.setRequestType("GET");

		request.setAccept("application/json");
		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");

		request.setContentType("application/json");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<LatLongItem> jsonParser = new JSONParser<LatLongItem>();

		MizeResponse<LatLongItem> response = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

		response.setNetworkCallSuccess(mzNetworkResponse.getIsNetworkCallSuccess());

		return response;

	}

	@Override
	public MizeResponse<LocationItem> getLocations(String serviceURL, Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);

		request.setServiceURL(serviceURL);

		request.setQueryParameters(queryParameters);

		request.setRequestType("GET");

		request.setAccept("application/json");
		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");

		request.setContentType("application/json");

		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<LocationItem> jsonParser = new JSONParser<LocationItem>();

		MizeResponse<LocationItem> response = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

		response.setNetworkCallSuccess(mzNetworkResponse.getIsNetworkCallSuccess());

		return response;

	}

	@Override
	public MizeResponse<CategoryItem> getCategories(Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/product/category/byTenant";

		request.setServiceURL(serviceURL);

		request.setQueryParameters(queryParameters);

		request.setRequestType("GET");

		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<CategoryItem> jsonParser = new JSONParser<CategoryItem>();

		MizeResponse<CategoryItem> response = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

		response.setNetworkCallSuccess(mzNetworkResponse.getIsNetworkCallSuccess());

		return response;
	}

	@Override
	public MizeResponse<CategoryItem> getCategories(String serviceURL, Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);

		request.setServiceURL(serviceURL);

		request.setQueryParameters(queryParameters);

		request.setRequestType("GET");

		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<CategoryItem> jsonParser = new JSONParser<CategoryItem>();

		MizeResponse<CategoryItem> response = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

		response.setNetworkCallSuccess(mzNetworkResponse.getIsNetworkCallSuccess());

		return response;
	}

	@Override
	public MizeResponse<InspectionFormItem> getInspectionForms(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/form/definition/applicableForms";
		request.setServiceURL(serviceURL);
		request.setContent(data);
		request.setRequestType("POST");

		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<InspectionFormItem> jsonParser = new JSONParser<InspectionFormItem>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<FormEntity> doGetFormSyncValues(FormEntityRequest entities) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);

		String serviceURL = "/entityGroup/entityStatus";
		request.setServiceURL(serviceURL);
		try {
			request.setContent(new JSONParser<FormEntityRequest>().convertDomainToJson(entities));
		} catch (IOException e) {
			logger.error(e.getMessage(),e);
			e.printStackTrace();
		}
		request.setRequestType("POST");
		// Logs after serialization, so the logged content is exactly what is about to be sent, or
		// whatever the request held if serialization failed.
		logger.info("the jsonrequest"+request.getContent());
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);

		JSONParser<FormEntity> jsonParser = new JSONParser<FormEntity>();

		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<MZUploadFile> uploadAttachment(ByteArrayBody bab) {
		return uploadAttachment(bab, false);
	}

	@Override
	public MizeResponse<MZUploadFile> uploadAttachment(ByteArrayBody bab, boolean isLogedIn) {
		final String boundary = "---------------------------";
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/attachment/file";
		if (!isLogedIn) {
			serviceURL = "/portal" + serviceURL;
		}
		request.setServiceURL(serviceURL);
		request.setRequestType("POST");
		request.setFileBody(bab);
		// Must come after setCommonParameters, otherwise the JSON content type would replace the
		// multipart type that includes the fixed boundary string.
		request.setContentType("multipart/form-data; boundary=" + boundary);

		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);

		JSONParser<MZUploadFile> jsonParser = new JSONParser<MZUploadFile>();

		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<MZUploadFile> uploadFileAttachment(ByteArrayBody bab) {
		return uploadFileAttachment(bab, false);
	}

	@Override
	public MizeResponse<MZUploadFile> uploadFileAttachment(ByteArrayBody bab, boolean isLogedInUser) {
		final String boundary = "---------------------------";
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/import/file";
		request.setServiceURL(serviceURL);
		request.setRequestType("POST");
		request.setFileBody(bab);

		request.setContentType("multipart/form-data; boundary=" + boundary);

		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);

		JSONParser<MZUploadFile> jsonParser = new JSONParser<MZUploadFile>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/attachment/file";
		request.setServiceURL(serviceURL);
		request.setRequestType("GET");
		request.setQueryParameters(queryParameters);
		request.setContentType("download");
		MZNetworkResponse response = NetworkFactory.getNetworkManager().processRequest(request);
		MizeResponse<FileAttachment> mizeResponse = new MizeResponse<FileAttachment>();
		// On success the single attachment's name comes from the caller's generatedFileName query
		// parameter; if that key is absent, the name is null. The stream is passed on unread and
		// this method does not close it, so the consumer of the attachment must.
		if (response.getIsNetworkCallSuccess()) {
			FileAttachment attachment = new FileAttachment();

			try {
				attachment.setInputStream(response.getStream());
				attachment.setFileName(request.getQueryParameters().get("generatedFileName"));
				List<FileAttachment> listAttachments = new ArrayList<FileAttachment>();
				listAttachments.add(attachment);
				mizeResponse.setItems(listAttachments);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mizeResponse;
	}

	@Override
	public MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters,String baseUrl,String serviceUrl) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		if(baseUrl != null) {
		request.setBaseURL(baseUrl);
		}

		request.setServiceURL(serviceUrl);
		request.setRequestType("GET");
		request.setQueryParameters(queryParameters);
		request.setContentType("download");
		MZNetworkResponse response = NetworkFactory.getNetworkManager().processRequest(request);
		MizeResponse<FileAttachment> mizeResponse = new MizeResponse<FileAttachment>();
		if (response.getIsNetworkCallSuccess()) {
			FileAttachment attachment = new FileAttachment();

			try {
				attachment.setInputStream(response.getStream());
				attachment.setFileName(request.getQueryParameters().get("id") + ".pdf");
				List<FileAttachment> listAttachments = new ArrayList<FileAttachment>();
				listAttachments.add(attachment);
				mizeResponse.setItems(listAttachments);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mizeResponse;
	}

	@Override
	public MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters,String url) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setBaseURL(url);
		request.setRequestType("GET");
		request.setQueryParameters(queryParameters);
		request.setContentType("download");
		MZNetworkResponse response = NetworkFactory.getNetworkManager().processRequest(request);
		MizeResponse<FileAttachment> mizeResponse = new MizeResponse<FileAttachment>();
		if (response.getIsNetworkCallSuccess()) {
			FileAttachment attachment = new FileAttachment();

			try {
				attachment.setInputStream(response.getStream());
				attachment.setFileName(request.getQueryParameters().get("generatedFileName"));
				List<FileAttachment> listAttachments = new ArrayList<FileAttachment>();
				listAttachments.add(attachment);
				mizeResponse.setItems(listAttachments);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mizeResponse;
	}

	/**
	 * Resolves the file path against the process working directory, so it loads only when run from
	 * a directory with that relative path. On IOException the error is logged and properties is
	 * left as an empty Properties object, not null.
	 */
	private static void loadProperties() {
		properties = new Properties();
		try {
			InputStream inputStream = new FileInputStream("src/test/resources/services.properties");
			properties.load(inputStream);
		} catch (IOException e) {
			logger.error("services.properties are not loaded",e);
			e.printStackTrace();
		}
	}

	@Override
	public MizeResponse<CatalogItem> getInspectionLocationTypes(Map<String, String> queryParameters) {

		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/catalog/cache/retrieve");

		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");

		request.setContentType("application/json");

		request.setRequestType("GET");
		request.setQueryParameters(queryParameters);
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<CatalogItem> jsonParser = new JSONParser<CatalogItem>();

		System.out.println("Result : " + mzNetworkResponse.getData());
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

	}

	@Override
	public MizeResponse<ChildBusinessEntity> getLocationNumbers(Map<String, String> queryParameters) {

		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/retrieve/childBusinessEntity");

		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");

		request.setContentType("application/json");

		request.setRequestType("GET");
		request.setQueryParameters(queryParameters);
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<ChildBusinessEntity> jsonParser = new JSONParser<ChildBusinessEntity>();

		System.out.println("Result : " + mzNetworkResponse.getData());
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

	}

	@Override
	public MizeResponse<ParentBusinessEntity> getLocationName(Map<String, String> queryParameters) {

		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/businessentity");

		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");

		request.setContentType("application/json");

		request.setRequestType("GET");
		request.setQueryParameters(queryParameters);
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<ParentBusinessEntity> jsonParser = new JSONParser<ParentBusinessEntity>();

		System.out.println("Result : " + mzNetworkResponse.getData());
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

	}

	@Override
	public MizeResponse<ChangePasswordResult> changePassword(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/changePassword1");
		request.setContent(data);

		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<ChangePasswordResult>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<ForgotPasswordResult> forgotPassword(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/forgotPassword1");
		request.setContent(data);

		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<ForgotPasswordResult>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse getDateFormat(Map<String, String> queryParameters) {

		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/applicationFormats");

		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");

		request.setContentType("application/json");

		request.setRequestType("GET");
		request.setQueryParameters(queryParameters);
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<ParentBusinessEntity> jsonParser = new JSONParser<ParentBusinessEntity>();

		System.out.println("Result : " + mzNetworkResponse.getData());
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

	}

	@Override
	public MizeResponse<DateFormat> getUpdatedDateFormat(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/applicationFormat/refresh");
		request.setContent(data);
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<DateFormat>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse getMyPDICount(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		request.setServiceURL("/generic/searchResultsCount");
		request.setContent(data);
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<DateFormat>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse getMyBranchPDICount(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/generic/searchResultsCount");
		request.setContent(data);
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<DateFormat>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<BusinessEntity> getCustomerDetails(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/businessEntity/reference");
		request.setContent(data);
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<BusinessEntity>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse getFormType(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/entityXRef/retrievexref");
		request.setContent(data);
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<BusinessEntity>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<ServiceEntity> getServiceRequests(Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/supportrequest/retrieve");

		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");

		request.setContentType("application/json");

		request.setRequestType("GET");
		request.setQueryParameters(queryParameters);
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();

		System.out.println("Result : " + mzNetworkResponse.getData());
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

	}

	@Override
	public MizeResponse<ServiceEntity> getSupportRequests(Map<String, String> queryParameters,String serviceURL) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL(serviceURL);

		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");

		request.setContentType("application/json");

		request.setRequestType("GET");
		request.setQueryParameters(queryParameters);
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();

		System.out.println("Result : " + mzNetworkResponse.getData());
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

	}

	@Override
	public MizeResponse<ModelDomain> getModelAndOtherInfo(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/inspectionForm/equipments");
		request.setContent(data);

		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<ModelDomain> jsonParser = new JSONParser<ModelDomain>();

		System.out.println("Result : " + mzNetworkResponse.getData());
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

	}

	@Override
	public MizeResponse<ProductRegistration> getProductDetails(Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/product/registration");

		request.setRequestType("GET");

		request.setQueryParameters(queryParameters);

		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<ProductRegistration> jsonParser = new JSONParser<ProductRegistration>();

		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

	}

	@Override
	public MizeResponse getHelpUrl() {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/help");

		request.setRequestType("GET");

		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);

		return new JSONParser<DateFormat>().covertJsonToDomain(mzNetworkResponse.getData());

	}

	@Override
	public MizeResponse<SerialDomain> getSerialNumberInfo(String data, Map<String, String> queryParameters){
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/inspectionForm/serialNumber");
		request.setContent(data);
        request.setQueryParameters(queryParameters);
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		JSONParser<SerialDomain> jsonParser = new JSONParser<SerialDomain>();

		System.out.println("Result : " + mzNetworkResponse.getData());
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

	}
}
