/*
 * Builds search, saved-search and entity-definition requests, sends them through the shared
 * network manager, and turns the JSON body of each reply into a MizeResponse of the matching
 * domain type. Every request method follows the same steps: create an MZNetworkRequest, set the
 * JSON content type through setCommonParameters, choose a service path, attach the query map and,
 * for POST calls, a body, then pass the request to
 * NetworkFactory.getNetworkManager().processRequest and give the returned data to a new
 * JSONParser. Several overloads only supply false flags and delegate to the fullest variant. One
 * instance is shared through the static field and both static getters.
 */
package com.selvimex.searchapi;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.search.Searchtem;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;
import com.selvimex.savedsearch.SavedSearchItem;

import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 
 * Class implementation of MZSearchManager.
 * 
 */
public class MZSearchManagerImpl implements MZSearchManager {
	/**
	 * Static Instance of MZSearchManagerImpl.
	 */
	public static MZSearchManager mzSearchManager = new MZSearchManagerImpl();

	/**
	 * This method is invoked to fetch MZSearchManager.
	 * 
	 * @param cls
	 *            the cls
	 * @return the mZ search manager
	 */
	public static MZSearchManager getMZSearchManager(final Class cls) {
		return mzSearchManager;

	}

	/**
	 * Gets the mz search manager.
	 * 
	 * @return the mz search manager
	 */

	public static MZSearchManager getMZSearchManager() {

		return mzSearchManager;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.selvimex.searchapi.MZSearchManager#getPDIsList(java.util.Map)
	 */
	@Override
	public MizeResponse<Searchtem> getPDIsList(Map<String, String> map) {
		// Unlike the getPdiList overloads, this sends the map as the query string of a GET with no
		// body to /generic/searchResults, and parses the reply as Searchtem items rather than
		// HomeList.
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String service = "/generic/searchResults";
		request.setServiceURL(service);
		request.setQueryParameters(map);
		request.setRequestType("GET");
		MZNetworkResponse responseList = NetworkFactory.getNetworkManager()
				.processRequest(request);
		JSONParser<Searchtem> parser = new JSONParser<Searchtem>();
		MizeResponse<Searchtem> homeList = parser.covertJsonToDomain(responseList
				.getData());
		return homeList;

	}

	/*
	 * (non-Javadoc)
	 * @see com.selvimex.searchapi.MZSearchManager#getPdiList(java.lang.String, java.util.Map)
	 */
	@Override
	public MizeResponse<HomeList> getPdiList(String content, Map<String, String> map) {
	// Delegates with searchResults false, so the body is posted to /generic/searchResults.
	return getPdiList(content,map,false);
	}

	/* (non-Javadoc)
	 * @see com.selvimex.searchapi.MZSearchManager#getPdiList(java.lang.String, java.util.Map, boolean)
	 */
	@Override
	public MizeResponse<HomeList> getPdiList(String content, Map<String, String> map, boolean searchResults) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String service = "/generic/searchResults";
		// When searchResults is true the POST goes to /generic/searchEntityResults instead, and
		// the content string is the request body on both paths.
		if(searchResults){
			service = "/generic/searchEntityResults";
		}
		request.setServiceURL(service);
		request.setQueryParameters(map);
		request.setContent(content);
		request.setRequestType("POST");
		MZNetworkResponse responseList = NetworkFactory.getNetworkManager()
				.processRequest(request);
		JSONParser<HomeList> parser = new JSONParser<HomeList>();
		MizeResponse<HomeList> homeList = parser.covertJsonToDomain(responseList
				.getData());
		return homeList;
	}

	/**
	 * The service path comes whole from the caller, not from a fixed constant, and the request is
	 * a GET that also sets an Accept-Language header and a keep-alive Connection header besides
	 * the JSON content type.
	 */
	@Override
	public MizeResponse<HomeList> getOfflinePdiList(String offlineUrl,
			String content, Map<String, String> map) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL(offlineUrl);
		request.setQueryParameters(map);
		request.setRequestType("GET");
		request.setAcceptLanguage("en-US,en;q=0.8");
		request.setConnection("keep-alive");
		request.setContentType("application/json");
		MZNetworkResponse responseList = NetworkFactory.getNetworkManager()
				.processRequest(request);
		JSONParser<HomeList> parser = new JSONParser<HomeList>();
		MizeResponse<HomeList> homeList = parser.covertJsonToDomain(responseList
				.getData());
		return homeList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.selvimex.searchapi.MZSearchManager#getSavedSearch(java.util.Map)
	 */
	@Override
	public MizeResponse<SavedSearchItem> getSavedSearch(
			Map<String, String> urlParameterMap) {
		MZNetworkRequest mzRequest = new MZNetworkRequest();
		// Query parameters are set before setCommonParameters here, which is fine because that
		// helper only sets the content type and touches nothing else.
		mzRequest.setQueryParameters(urlParameterMap);
		setCommonParameters(mzRequest);
		// Lists templates for an entity and parses them as SavedSearchItem, whereas
		// getSavedSearchItem fetches a single template from /generic/entity/template.
		mzRequest.setServiceURL("/generic/entity/templatesByEntity");
		mzRequest.setRequestType("GET");
		MZNetworkResponse responseList = NetworkFactory.getNetworkManager()
				.processRequest(mzRequest);
		JSONParser<SavedSearchItem> parser = new JSONParser<SavedSearchItem>();
		MizeResponse<SavedSearchItem> savedObj = parser
				.covertJsonToDomain(responseList.getData());
		return savedObj;
	}

	/**
	 * Gets the saved search item.
	 * 
	 * @param urlParameterMap
	 *            the url parameter map
	 * @return the saved search item
	 */
	@Override
	public MizeResponse<SavedSearchDetailItem> getSavedSearchItem(
			Map<String, String> urlParameterMap) {
		MZNetworkRequest mzRequest = new MZNetworkRequest();
		mzRequest.setQueryParameters(urlParameterMap);
		setCommonParameters(mzRequest);
		mzRequest.setServiceURL("/generic/entity/template");
		mzRequest.setRequestType("GET");
		MZNetworkResponse responseList = NetworkFactory.getNetworkManager()
				.processRequest(mzRequest);
		JSONParser<SavedSearchDetailItem> parser = new JSONParser<SavedSearchDetailItem>();
		MizeResponse<SavedSearchDetailItem> savedObj = parser
				.covertJsonToDomain(responseList.getData());
		return savedObj;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.selvimex.searchapi.MZSearchManager#getSearchAttributesforWithOutLoginUsers
	 * (java.lang.String, java.util.Map)
	 */

	@Override
	public MizeResponse<SavedSearchDetailItem> getSearchAttributesforWithOutLoginUsers(
			String isPublic, Map<String, String> urlParameterMap) {
		MZNetworkRequest mzRequest = new MZNetworkRequest();
		// The isPublic argument is used as the service path itself, so the caller passes the
		// relative URL of the endpoint to call.
		mzRequest.setServiceURL(isPublic);
		mzRequest.setQueryParameters(urlParameterMap);
		setCommonParameters(mzRequest);
		mzRequest.setRequestType("GET");
		MZNetworkResponse responseList = NetworkFactory.getNetworkManager()
				.processRequest(mzRequest);
		JSONParser<SavedSearchDetailItem> parser = new JSONParser<SavedSearchDetailItem>();
		MizeResponse<SavedSearchDetailItem> savedObj = parser
				.covertJsonToDomain(responseList.getData());
		return savedObj;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.selvimex.searchapi.MZSearchManager#getSearchAttributes(java.util.Map)
	 */
	@Override
	public MizeResponse<SavedSearchDetailItem> getSearchAttributes(
			Map<String, String> urlParameterMap) {
		// Delegates with entityDefination false, which selects /generic/entityDefn.
		return getSearchAttributes(urlParameterMap,false);
	}

	@Override
	public MizeResponse<SavedSearchDetailItem> getSearchAttributes(
			Map<String, String> urlParameterMap, boolean entityDefination) {
		MZNetworkRequest mzRequest = new MZNetworkRequest();
		String url ="/generic/entityDefn";
		// For example, getSearchAttributes(map, true) issues GET /generic/entityDefinition with
		// map as the query string, parsed as SavedSearchDetailItem.
		if(entityDefination){
			url ="/generic/entityDefinition";
		}
		mzRequest.setServiceURL(url);
		mzRequest.setQueryParameters(urlParameterMap);
		setCommonParameters(mzRequest);
		mzRequest.setRequestType("GET");
		MZNetworkResponse responseList = NetworkFactory.getNetworkManager()
				.processRequest(mzRequest);
		JSONParser<SavedSearchDetailItem> parser = new JSONParser<SavedSearchDetailItem>();
		MizeResponse<SavedSearchDetailItem> savedObj = parser
				.covertJsonToDomain(responseList.getData());
		return savedObj;
	}

	/**
	 * Sets the common parameters.
	 * 
	 * @param mzRequest
	 *            the new common parameters
	 */
	private void setCommonParameters(MZNetworkRequest mzRequest) {
		// Only the content type is shared by all requests; the service path, method, query map and
		// body are set by each caller.
		mzRequest.setContentType("application/json");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selvimex.searchapi.MZSearchManager#getProductList(java.lang.String,
	 * java.util.Map)
	 */
	@Override
	public MizeResponse<HomeList> getProductList(String inspectionform, Map<String, String> map) {
		// Both flags default to false here, so the body goes out as a plain string to
		// /generic/searchResults.
		return getProductList(inspectionform,map,false);
	}
	
	
	@Override
	public MizeResponse<HomeList> getProductList(String inspectionform, Map<String, String> map, boolean searchResults) {
		// Adds isUTFFormat false, so the body is sent as plain string content.
		return getProductList(inspectionform,map,searchResults,false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selvimex.searchapi.MZSearchManager#getProductList(java.lang.String,
	 * java.util.Map, boolean, boolean)
	 */
	@Override
	public MizeResponse<HomeList> getProductList(String inspectionform,
			Map<String, String> map, boolean searchResults,boolean isUTFFormat) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String service = "/generic/searchResults";
		if(searchResults){
			service = "/generic/searchEntityResults";
		}
		request.setServiceURL(service);
		request.setQueryParameters(map);
		// With isUTFFormat the body is wrapped in a StringEntity built with the UTF-8 charset. If
		// building it throws, the exception is printed and the plain string is set as content
		// instead, so the request is still sent.
		if(isUTFFormat){
			try {
				StringEntity se = new StringEntity(inspectionform,"UTF-8");
				request.setContentStringEntity(se);
			} catch (Exception e) {
				e.printStackTrace();
				request.setContent(inspectionform);
			}
		}else{
			request.setContent(inspectionform);
		}
		request.setRequestType("POST");
		MZNetworkResponse responseList = NetworkFactory.getNetworkManager()
				.processRequest(request);
		JSONParser<HomeList> parser = new JSONParser<HomeList>();
		MizeResponse<HomeList> homeList = parser.covertJsonToDomain(responseList
				.getData());
		return homeList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.selvimex.searchapi.MZSearchManager#getProductListforWithOutLoginUsers
	 * (java.lang.String, java.lang.String, java.util.Map)
	 */

	@Override
	public MizeResponse<HomeList> getProductListforWithOutLoginUsers(
			String isPublic, String inspectionform, Map<String, String> map) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		// As in getSearchAttributesforWithOutLoginUsers, isPublic is the service path; the body is
		// posted as a plain string with no UTF-8 option.
		request.setServiceURL(isPublic);
		request.setQueryParameters(map);
		request.setContent(inspectionform);
		request.setRequestType("POST");
		MZNetworkResponse responseList = NetworkFactory.getNetworkManager()
				.processRequest(request);
		JSONParser<HomeList> parser = new JSONParser<HomeList>();
		MizeResponse<HomeList> homeList = parser.covertJsonToDomain(responseList
				.getData());
		return homeList;
	}

	/**
	 * Posts the same kind of search body to /generic/searchResultsCount. The raw JSONParser and
	 * MizeResponse types give the result no element type.
	 */
	@Override
	public MizeResponse getsearchResultsCount(String inspectionform,
			Map<String, String> map) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String service = "/generic/searchResultsCount";
		request.setServiceURL(service);
		request.setQueryParameters(map);
		request.setContent(inspectionform);
		request.setRequestType("POST");
		MZNetworkResponse responseList = NetworkFactory.getNetworkManager()
				.processRequest(request);
		JSONParser parser = new JSONParser();
		MizeResponse searchResultsCount = parser
				.covertJsonToDomain(responseList.getData());
		return searchResultsCount;
	}

	@Override
	public MizeResponse<SavedSearchDetailItem> getNotificationsAttributes(
			Map<String, String> urlParameterMap) {
		// Sends the same request as getSearchAttributes(map) with entityDefination false: a GET to
		// /generic/entityDefn, parsed as SavedSearchDetailItem.
		MZNetworkRequest mzRequest = new MZNetworkRequest();
		String url = "/generic/entityDefn";
		mzRequest.setServiceURL(url);
		mzRequest.setQueryParameters(urlParameterMap);
		setCommonParameters(mzRequest);
		mzRequest.setRequestType("GET");
		MZNetworkResponse responseList = NetworkFactory.getNetworkManager()
				.processRequest(mzRequest);
		JSONParser<SavedSearchDetailItem> parser = new JSONParser<SavedSearchDetailItem>();
		MizeResponse<SavedSearchDetailItem> savedObj = parser
				.covertJsonToDomain(responseList.getData());
		return savedObj;
	}

}
