/*
 * Builds JSON requests for label, message, catalog and locale lookups, sends each one through the
 * network manager obtained from NetworkFactory, and parses the response data into a MizeResponse.
 * A static instance is created when the class loads, and getMZLocalizationManager returns it.
 * getPageLabels is the only path that builds its body from Label objects. It stores the caller's
 * context in an instance field, and constructLabels later reads that field to get language and
 * country codes from shared preferences. Because the instance is shared, that field holds
 * whichever context the most recent getPageLabels call passed.
 */
package com.selvimex.localizationapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessageEntity;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.localization.ApplicationLabel;
import com.selvimex.domain.localization.ApplicationLabelEntity;
import com.selvimex.domain.localization.ApplicationLabelIntl;
import com.selvimex.domain.localization.ApplicationMessageEntity;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.localization.Locale;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Implementation of the <code>MZLocalizationManager</code> interface that
 * retrieves labels and messages by making server calls
 * 
 * 
 */
public class MZLocalizationManagerImpl implements MZLocalizationManager {

	/**
	 * Assigned once in the static block below and returned by getMZLocalizationManager. The field
	 * is public and not final, so other code can reassign it.
	 */
	public static MZLocalizationManager mzLocalizationManager;
	static {
		mzLocalizationManager = new MZLocalizationManagerImpl();
	}
	protected static Logger logger = LoggerFactory.getLogger(MZLocalizationManagerImpl.class);
	/**
	 * Set by getPageLabels and read by constructLabels. While it is null, constructLabels builds
	 * no labels and returns an empty list.
	 */
	private Context mActivity;

	/**
	 * Returns the instance of <code>MZLocalizationManager</code>
	 * 
	 * @return
	 */
	public static MZLocalizationManager getMZLocalizationManager() {
		return mzLocalizationManager;
	}

	/**
	 * Type names that getPageLabels compares case-insensitively, both to choose the request body
	 * and to choose the service path.
	 */
	String LABEL = "labels";
	String MESSAGE = "messages";

	@Override
	public MizeResponse<Label> getPageLabels(Context activity, List<Label> labelCodes, String type) {


			// This must be stored before the entity builders below run, because constructLabels
			// reads it.
			mActivity = activity;


		// Stays null when the type is neither labels nor messages. In that case the request is
		// still sent, with null content and a null service URL. A null type throws
		// NullPointerException at the first comparison.
		String jsonRequest = null;

		try {
			if (type.equalsIgnoreCase(LABEL)) {
				ApplicationLabelEntity appLabelsEntityObj = getApplicationLabelsEntity(labelCodes);
				jsonRequest = new JSONParser<ApplicationLabelEntity>().convertDomainToJson(appLabelsEntityObj);
			} else if (type.equalsIgnoreCase(MESSAGE)) {
				ApplicationMessageEntity appMessagesEntityObj = getApplicationMessageEntitiy(labelCodes);
				jsonRequest = new JSONParser<ApplicationMessageEntity>().convertDomainToJson(appMessagesEntityObj);
			}

		} catch (IOException e1) {
			// A serialization failure stops the call; no request is sent.
			throw new IllegalStateException(e1);
		}

		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = null;
		// Repeats the type test above so the path matches the body that was built.
		if (type.equalsIgnoreCase(LABEL)) {
			serviceURL = "/application/label/refresh";
		} else if (type.equalsIgnoreCase(MESSAGE)) {
			serviceURL = "/app/message/refresh";
		}
		request.setServiceURL(serviceURL);
		request.setContent(jsonRequest);
		request.setRequestType("POST");

		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager()
				.processRequest(request);

		// The parser is typed to Label for both types, so a messages reply is also returned as
		// MizeResponse<Label>.
		JSONParser<Label> jsonParser = new JSONParser<Label>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	/**
	 * Sends an already serialized body unchanged to the label refresh path and parses the reply as
	 * ApplicationLabelEntity.
	 */
	@Override
	public MizeResponse<ApplicationLabelEntity> getLocalizationLabels(
			String jsonRequest) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/application/label/refresh");
		request.setContent(jsonRequest);
		request.setRequestType("POST");

		MZNetworkResponse mzNetworkResponse = NetworkFactory
				.getNetworkManager().processRequest(request);
		JSONParser<ApplicationLabelEntity> jsonParser = new JSONParser<ApplicationLabelEntity>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	/**
	 * Sends an already serialized body unchanged to the message refresh path and parses the reply
	 * as AppMessageEntity.
	 */
	@Override
	public MizeResponse<AppMessageEntity> getLocalizationMessages(
			String jsonRequest) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		request.setServiceURL("/app/message/refresh");
		request.setContent(jsonRequest);
		request.setRequestType("POST");

		MZNetworkResponse mzNetworkResponse = NetworkFactory
				.getNetworkManager().processRequest(request);
		JSONParser<AppMessageEntity> jsonParser = new JSONParser<AppMessageEntity>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	/**
	 * Serializes the catalog names array, posts it to the catalog refresh path and parses the
	 * reply as CatalogItem. A serialization failure is rethrown unchecked before any request is
	 * built.
	 */
	@Override
	public MizeResponse<CatalogItem> getCatalogs(CatalogNamesArray catalogArray) {

		String jsonRequest = null;

		try {
			jsonRequest = new JSONParser<CatalogNamesArray>().convertDomainToJson(catalogArray);
		} catch (IOException e1) {
			throw new IllegalStateException(e1);
		}
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/catalog/cache/refresh";
		request.setServiceURL(serviceURL);
		request.setContent(jsonRequest);
		request.setRequestType("POST");

		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager()
				.processRequest(request);

		JSONParser<CatalogItem> jsonParser = new JSONParser<CatalogItem>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	/**
	 * A GET with no body; the content type is still set on it.
	 */
	@Override
	public MizeResponse<Locale> getLocales() {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/locale/retrieve";
		request.setServiceURL(serviceURL);
		request.setRequestType("GET");

		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager()
				.processRequest(request);

		JSONParser<Locale> jsonParser = new JSONParser<Locale>();
		return jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
	}

	/**
	 * Called by every request builder in this class. The content type is the only setting they all
	 * share.
	 */
	private void setCommonParameters(MZNetworkRequest request) {
		request.setContentType("application/json");
	}private ApplicationLabelEntity getApplicationLabelsEntity(
			List<Label> labelCodes) {
		// Wraps the list from constructLabels in the entity that is serialized as the labels
		// request body.
		ApplicationLabelEntity labelEntity = new ApplicationLabelEntity();
		// construct the application labels
		try {
			List<ApplicationLabel> appLabels = constructLabels(labelCodes);
			labelEntity.setApplicationLabels(appLabels);

		} catch (Exception e) {
			// Any exception, including one from an empty labelCodes list, is passed on to the
			// caller.
			throw new IllegalStateException(e);
		}
		return labelEntity;
	}

	private ApplicationMessageEntity getApplicationMessageEntitiy(
			List<Label> labelCodes) {
		// Works like the labels builder but stores the list as app messages, so both request kinds
		// carry the same ApplicationLabel items.
		ApplicationMessageEntity msgEntity = new ApplicationMessageEntity();
		// construct the application messages
		try {
			List<ApplicationLabel> appLabels = constructLabels(labelCodes);
			msgEntity.setAppMessages(appLabels);

		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return msgEntity;
	}

	/**
	 * Builds one ApplicationLabel per code, and all of them share a single locale. The locale
	 * takes the first code's country and language when they are set; otherwise it falls back to
	 * the USER_PREF preferences, which default to an empty string. Example: if the first code has
	 * country US and no language, and LANG_CODE is fr, the locale is US with fr. With a context
	 * stored, an empty list throws IndexOutOfBoundsException at get(0).
	 */
	private List<ApplicationLabel> constructLabels(List<Label> labelCodes) {

		List<ApplicationLabel> appLabels = new ArrayList<ApplicationLabel>();
		List<ApplicationLabelIntl> appIntl = new ArrayList<ApplicationLabelIntl>();
		ApplicationLabelIntl intl = new ApplicationLabelIntl();
		String languageCode ="";
		String countryCode ="";
		if(mActivity!=null){
			SharedPreferences prefs = mActivity.getSharedPreferences("USER_PREF",
					Context.MODE_PRIVATE);

			 languageCode = prefs.getString("LANG_CODE", "");
			 countryCode = prefs.getString("COUNTRY_CODE", "");
			 com.selvimex.domain.common.Locale locale = new com.selvimex.domain.common.Locale();
			 // Only the first code is consulted; the country and language of later codes are
			 // ignored.
			 if(labelCodes.get(0).getCountryCode()!=null) {
				 locale.setCountryCode(labelCodes.get(0).getCountryCode());
			 }else if(countryCode!=null){
				 locale.setCountryCode(countryCode);
			 }else{
				 locale.setCountryCode("");
			 }

			 if(labelCodes.get(0).getLanguageCode()!=null) {
				 locale.setLanguageCode(labelCodes.get(0).getLanguageCode());
			 }else if(languageCode!=null){
				 locale.setLanguageCode(languageCode);
			 }else{
				 locale.setLanguageCode("");
			 }

			 intl.setLocale(locale);

			 // The same one-entry appIntl list is passed to every label built in the loop below.
			 appIntl.add(intl);
			 
			 for (Label labelCode : labelCodes) {
				 
				 ApplicationLabel appLabel = createApplicatiobLabel(appIntl,
					labelCode);
				 
				 appLabels.add(appLabel);
			 } 
		}
		 
		 return appLabels;
	}

	/**
	 * Copies the code and the last-accessed time from the label and attaches the given intl list.
	 * The label's own country and language codes reach the request only through the shared locale.
	 */
	private ApplicationLabel createApplicatiobLabel(
			List<ApplicationLabelIntl> appIntl, Label label) {
		ApplicationLabel appLabel = new ApplicationLabel();
		appLabel.setLastAccessedTime(label.getLastAccessedTime());
		appLabel.setIntls(appIntl);
		appLabel.setCode(label.getCode());
		return appLabel;
	}
}
