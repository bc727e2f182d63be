/*
 * Makes client-side authentication and user-data calls. Most methods build an MZNetworkRequest
 * with a relative service URL, an HTTP method and an optional JSON body, send it through
 * NetworkFactory's network manager and parse the returned data with JSONParser into a MizeResponse
 * of the expected type. The SSO methods instead call absolute URLs with a new Apache
 * DefaultHttpClient on each call, reading the ticket-granting and login URLs from the
 * baseurl.properties asset, and shut the client down in finally. generateTGT returns the Location
 * URL from its response, and generateST posts to whatever URL arrives under the "url" key.
 * loginWithSSO stores mContext so that saveCookie can write the session cookie into the USER_PREF
 * shared preferences, while the static cookie field is shared by all instances.
 */
package com.selvimex.authenticateapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import models.UserSessionInfo;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class AuthenicateManagerImpl implements AuthenticateManager {
	/**
	 * Static, so a cookie captured by any instance is visible to all of them; it keeps its last
	 * value when a later successful login has no Set-Cookie header.
	 */
	private static String cookie = null;
	/**
	 * Set only by loginWithSSO; while it is null, saveCookieInPrefrences writes nothing.
	 */
	Context mContext=null;
	
	@Override
	public MizeResponse<UserSessionInfo> loginWithToken(UserTokenLogin userTokenLogin) {
		MZNetworkRequest request = new MZNetworkRequest();
		// Only this method applies the full default header set; the GET calls use
		// setCommonParameters, and the other POST calls do no header setup at all.
		populateDefaultHeaders(request);
		String serviceURL = "/signin";
		request.setServiceURL(serviceURL);
		try {
			String userdata = new JSONParser<UserTokenLogin>().convertDomainToJson(userTokenLogin);
			request.setContent(userdata);
		} catch (IOException ioe) {
			ioe.getMessage();
		}
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		// A null network response makes getData throw here, and nothing in this method catches it.
		MizeResponse<UserSessionInfo> response = new JSONParser<UserSessionInfo>().covertJsonToDomain(mzNetworkResponse.getData());
		return response;
	}
	
	@Override
	public MizeResponse<User[]> getUserDetails(Map<String, String> queryParameters) {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/user";
		request.setServiceURL(serviceURL);
		// The caller's map goes to the request unchanged.
		request.setQueryParameters(queryParameters);
		request.setRequestType("GET");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<User[]>().covertJsonToDomain(mzNetworkResponse.getData());
	}
	
	@Override
	public MizeResponse<User[]> getCachedUserDetails() {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/user/cached";
		request.setServiceURL(serviceURL);
		request.setQueryParameters(null);
		request.setRequestType("GET");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<User[]>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<User> saveUser(User user) {
		// No header setup is done for this request, unlike loginWithToken and the GET calls.
		MZNetworkRequest request = new MZNetworkRequest();
		String serviceURL = "/user";
		request.setServiceURL(serviceURL);
		try {
			String userdata = new JSONParser<User>().convertDomainToJson(user);
			request.setContent(userdata);
		} catch (IOException ioe) {
			ioe.getMessage();
		}
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<User>().covertJsonToDomain(mzNetworkResponse.getData());
	}
	
	@Override
	public MizeResponse<User> saveLocale(User user,String type) {
		MZNetworkRequest request = new MZNetworkRequest();
		// The whole serialized User is posted to the preferences endpoint, not just its locale
		// fields.
		String serviceURL = "/user/preferences";
		request.setServiceURL(serviceURL);
		try {
			String userdata = new JSONParser<User>().convertDomainToJson(user);
			request.setContent(userdata);
		} catch (IOException ioe) {
			ioe.getMessage();
		}
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<User>().covertJsonToDomain(mzNetworkResponse.getData());
	}
	
	@Override
	public MizeResponse<User> saveTransientLocale(JSONObject  transientLocale ,String type) {
		MZNetworkRequest request = new MZNetworkRequest();
		String serviceURL = "/user/transientInfo";
		request.setServiceURL(serviceURL);
		
			// With a null argument the request is still posted, just with no content set.
			if (transientLocale != null) {
				request.setContent(transientLocale.toString());
			}
			
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<User>().covertJsonToDomain(mzNetworkResponse.getData());
	}
	
	/**
	 * Sets JSON through the request's content-type and accept setters, whereas
	 * populateDefaultHeaders adds raw header entries that also include no-cache and an en-us
	 * Accept-Language.
	 */
	private void setCommonParameters(MZNetworkRequest request){
		request.setContentType("application/json");
		request.setAccept("application/json");
	}
	
	private void populateDefaultHeaders(MZNetworkRequest request) {
		// Each setDefaultHeader returns the request, so all six calls chain on one object.
		request
				.setDefaultHeader("Content-Type", "Application/json")
				.setDefaultHeader("Accept", "Application/json")
				.setDefaultHeader("requestType", "POST")
				.setDefaultHeader( "Accept-Language","en-us,en;q=0.5")
				.setDefaultHeader( "Pragma", "no-cache")
				.setDefaultHeader( "Cache-Control", "no-cache");
	}
	
	@Override
	public MizeResponse<Country[]> getCountries(String locale){
		MZNetworkRequest request = new MZNetworkRequest();
		String serviceURL = "/countries/retrieve";
		request.setServiceURL(serviceURL);
		// The locale string is sent unchanged as the POST body, not as a query parameter.
		request.setContent(locale);
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<Country[]>().covertJsonToDomain(mzNetworkResponse.getData());
	}

	@Override
	public MizeResponse<State[]> getStates(String data) {
		MZNetworkRequest request = new MZNetworkRequest();
		String serviceURL = "/states/retrieve";
		request.setServiceURL(serviceURL);
		// As in getCountries, the string is posted as the body without any conversion.
		request.setContent(data);
		request.setRequestType("POST");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		return new JSONParser<State[]>().covertJsonToDomain(mzNetworkResponse.getData());
	}
	
	@Override
	public MizeResponse doLogout() {
		MZNetworkRequest request = new MZNetworkRequest();
		setCommonParameters(request);
		String serviceURL = "/signoff";
		request.setServiceURL(serviceURL);
		request.setQueryParameters(null);
		request.setRequestType("GET");
		MZNetworkResponse mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
		// Calling toString on the data throws if the response or its data is null, so parsing is
		// never reached in that case.
		System.out.println("mzNetworkResponse1 "+mzNetworkResponse.getData().toString());
		// The raw JSONParser leaves the response untyped.
		MizeResponse response = new JSONParser().covertJsonToDomain(mzNetworkResponse.getData());
		return response;
	}
	
	/**
	 * Returns the value of URLTAG from the named asset file. An IOException from opening or
	 * loading is swallowed, which leaves properties empty, so the method returns null; finally
	 * closes the stream even when load fails.
	 */
	private String getURLFromProperties(String propertyFilename,String URLTAG,Context context) {
		Properties properties = new Properties();
		// reading properties file
		try {
			InputStream inputStream = context.getAssets().open(propertyFilename);
			try {
				properties.load(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
		}
		return properties.getProperty(URLTAG);
	}
	
	@Override
	public MizeResponse<String> generateTGT(Context context,Map<String, String> queryParameters) {
		// A fresh client on each call; its connection manager is shut down in finally, so no
		// connection is reused between calls.
		HttpClient httpclient = new DefaultHttpClient();
		
		String uriString = getURLFromProperties("baseurl.properties","IOT_SSO_TGT_URL",context );
		
		HttpPost httppost = new HttpPost(uriString);
		MizeResponse<String> result = new MizeResponse();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The username and password form fields come from queryParameters, and a missing key
			// gives a pair with a null value.
			nameValuePairs.add(new BasicNameValuePair("username", queryParameters.get("username")));
			nameValuePairs.add(new BasicNameValuePair("password", queryParameters.get("password")));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpclient.execute(httppost);
			// locate the Location
			Header[] location = httpResponse.getHeaders("Location");
			httpResponse.getEntity();
			inputStreamToString(httpResponse.getEntity().getContent()).toString();
			// location[0]+"" is the header's string form "Location: value", and substring(10)
			// drops that ten-character prefix, so "Location: abc" becomes "abc". When there is no
			// Location header, location[0] throws and the catch returns null.
			String url = (location[0]+"").substring(10);
			List<String> list = new ArrayList<String>();
			list.add(url);
			result.setItems(list);
		} catch (ClientProtocolException e) {
			// writing exception to log
			e.printStackTrace();
			// On any failure this method returns null, whereas generateST returns an empty
			// MizeResponse instead.
			result = null;
		} catch (Exception e) {
			// writing exception to log
			e.printStackTrace();
			result = null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	@Override
	public MizeResponse<String> generateST(Context context,Map<String, String> queryParameters) {
		HttpClient httpclient = new DefaultHttpClient();
		// The target URL is taken entirely from the "url" key.
		HttpPost httppost = new HttpPost(queryParameters.get("url"));
		MizeResponse<String> result = new MizeResponse();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("service",queryParameters.get("service")));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpclient.execute(httppost);
			httpResponse.getEntity();
			// The whole body becomes the single item, with its line breaks removed by
			// inputStreamToString.
			String responseString = inputStreamToString(httpResponse.getEntity().getContent()).toString();
			List<String> list = new ArrayList<String>();
			list.add(responseString);
			result.setItems(list);
		} catch (ClientProtocolException e) {
			// writing exception to log
			e.printStackTrace();
		} catch (IOException e) {
			// writing exception to log
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// After a protocol or I/O failure the response comes back with no items set, not null.
		return result;
	}
	
	@Override
	public MizeResponse<UserSessionInfo> loginWithSSO(Context context,String ticket) {
		// Stored so that saveCookieInPrefrences, reached later in this same call, has a Context.
		mContext=context;
		HttpClient httpclient = new DefaultHttpClient();
		
		String uriString = getURLFromProperties("baseurl.properties","IOT_SSO_LOGIN_URL",context );
		// The URL is the configured value, then "=", then the ticket; value "X?t" and ticket "T"
		// give "X?t=T".
		HttpGet httpGet = new HttpGet(uriString+"="+ticket);
		// Stays "" if execute or the handler throws, and that empty string is what gets parsed
		// below.
		String responseString = "";
		try {
			HttpResponse httpResponse = httpclient.execute(httpGet);
			// BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for
			// status 300 and above, so the cookie step is reached only for success statuses.
			responseString = new BasicResponseHandler().handleResponse(httpResponse);
			if ((httpResponse != null) && (responseString != null)) {
				try {
					LoggerFactory
						.getLogger(AuthenicateManagerImpl.class)
							.info(" getData invoking saveCookie");
					saveCookie(httpResponse, responseString);
				} catch (IllegalStateException e) {
					LoggerFactory.getLogger(AuthenicateManagerImpl.class)
							.error(e.getMessage(), e);
				}
			}
		} catch (ClientProtocolException e) {
			// writing exception to log
			e.printStackTrace();
		} catch (IOException e) {
			// writing exception to log
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// Runs after finally, on the body or on "" after a failure.
		MizeResponse response = new JSONParser<MizeResponse>().covertJsonToDomain(responseString);
		return response;
	}
	
	/**
	 * readLine strips line terminators, so lines are joined with no separator: "a\nb" becomes
	 * "ab". A read error is logged, and whatever was read up to that point is returned.
	 */
	private StringBuilder inputStreamToString(InputStream inputStream) {
		LoggerFactory.getLogger(AuthenicateManagerImpl.class).debug(
				"entry MZNetworkManagerImpl::inputStreamToString");
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception e) {
			LoggerFactory.getLogger(AuthenicateManagerImpl.class).error(
					e.getMessage(), e);
			e.printStackTrace();
		}
		LoggerFactory.getLogger(AuthenicateManagerImpl.class).debug(
				"exit MZNetworkManagerImpl::inputStreamToString");
		return total;
	}
	
	private void saveCookie(HttpResponse httpResponse, String stringResponse) {
		LoggerFactory.getLogger(AuthenicateManagerImpl.class)
				.debug("entry MZNetworkManagerImpl::saveCookie");
		// A cookie is stored only when the body contains "SUCCESS".
		if (stringResponse.contains("SUCCESS")) {
			Header[] headers = httpResponse.getHeaders("Set-Cookie");
			if (headers.length > 0) {
				// Only the first Set-Cookie header is used.
				Header h = headers[0];
				cookie = h.getValue();
				if ((cookie != null) && (cookie.indexOf(";") > -1)) {
					// Keeps just the part before the first ';', so "SID=abc; Path=/" becomes
					// "SID=abc", which is then wrapped as "Cookie: SID=abc;".
					cookie = cookie.substring(0, cookie.indexOf(";"));
				}
				cookie = "Cookie: " + cookie + ";";
			}

			// Also true when there was no Set-Cookie header but an earlier call left a value in
			// the static field, and that earlier value is saved again.
			if (cookie != null) {
				saveCookieInPrefrences(cookie);
			}
		}
		LoggerFactory.getLogger(AuthenicateManagerImpl.class)
				.debug("exit MZNetworkManagerImpl::saveCookie");
	}
	
	private void saveCookieInPrefrences(String cookie) {
		LoggerFactory.getLogger(AuthenicateManagerImpl.class)
				.debug("entry MZNetworkManagerImpl::saveHeaderPreferences");

		LoggerFactory.getLogger(AuthenicateManagerImpl.class)
				.debug("exit MZNetworkManagerImpl::saveHeaderPreferences");
		// If mContext has not been set by loginWithSSO, the cookie stays only in the static field.
		if (mContext != null) {
			SharedPreferences user_preferences = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);			
			SharedPreferences.Editor editor = user_preferences.edit();
			editor.putString("app_cookie", cookie);
			// commit writes synchronously and returns whether it succeeded; that result is
			// ignored.
			editor.commit();
		}
	}
	
}
