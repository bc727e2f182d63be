/*
 * Sends the app's HTTP requests through Apache HttpClient and turns each reply into an
 * MZNetworkResponse holding the body text, a downloaded byte array, or an error. init must run
 * first: it resolves the shared base URL and stores the Context that is used to persist and resend
 * the session cookie. processRequest fills in default headers and base URL, then routes the
 * request by type to a GET, file-download, POST or DELETE path. Each path builds its URL from the
 * base URL, service URL and query map. A 403 reply is replaced by a generated session-expired JSON
 * message unless its body reports a blocked device. A session cookie taken from successful POST
 * replies, and optionally GET replies, is saved in shared preferences and attached as a Cookie
 * header to later requests.
 */
package com.selvimex.networkmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.cxcloudconfig.Env;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BufferedHeader;
import org.apache.http.params.HttpParams;
import org.apache.http.util.CharArrayBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MZNetworkManagerImpl implements MZNetworkManager {

    private static Logger logger = LoggerFactory.getLogger(MZNetworkManagerImpl.class);

    Properties properties = new Properties();
    /**
     * Filled from the bundled baseurl.properties asset; its "base.url" entry is the fallback base
     * URL when no selected instance supplies one.
     */
    Properties baseUrlProperties = new Properties();

    /**
     * Default-header key consulted for a base URL when the request carries none of its own.
     */
    private static final String BASE_URL = "baseURL";
    private static String cookieData = null;
    /**
     * Resolved once in init and shared by every request; it stays null if init has not run or the
     * asset could not be read.
     */
    private String baseURL = null;
    /**
     * Set in init and needed for every cookie read and write; while it is null, no cookie is saved
     * or attached.
     */
    private Context mContext;

    /**
     * Writes each default header as "Key=...,value=..." on its own line to the info log. Callers
     * ignore the returned text and use this only for logging.
     */
    private static String printHeaders(MZNetworkRequest request) {
        logger.debug("entry MZNetworkManagerImpl::printHeaders");
        Map<String, String> reqHeaders = request.getDefaultHeaders();
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> hashSet = reqHeaders.entrySet();
        for (Map.Entry<String, String> entry : hashSet) {
            builder.append("Key=" + entry.getKey() + ",value=" + entry.getValue() + "\n");
        }
        logger.info("the headers" + builder.toString());
        logger.debug("exit MZNetworkManagerImpl::printHeaders" + builder.toString());
        return builder.toString();
    }

    /**
     * Resolves the base URL, then keeps the Context and loads the given properties stream. Call
     * this before any request is processed, or requests run with a null base URL and without
     * cookies.
     */
    @Override
    public void init(InputStream inputStream, Context context) {

        try {
            // The asset is read before the selected instance is checked, so a missing asset skips
            // all of the base URL resolution below.
            InputStream baseurlInputStream = context.getAssets().open("baseurl.properties");
            baseUrlProperties.load(baseurlInputStream);

            // A base URL from the selected instance takes precedence over the asset's "base.url".
            // The asset value is used only when no instance exists or none could be restored.
            if (CXCloudSelectedInstance.getInstance() != null) {

                // When the in-memory instance has no base URL yet, it is restored from the
                // environment JSON saved in the "CX_CLOUD_USER_PREF" preferences, which Gson
                // parses into an Env.
                if (CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() == null) {
                    if (context != null) {
                        SharedPreferences user_preferences = context.getSharedPreferences("CX_CLOUD_USER_PREF", Context.MODE_PRIVATE);
                        if (user_preferences != null) {
                            String cxCloudInstanceJSON = user_preferences.getString("CX_CLOUD_SELECTED_INSTANCE_JSON", null);

                            if (cxCloudInstanceJSON != null) {
                                Gson gson = new Gson();
                                Env selectedEnvironment = gson.fromJson(cxCloudInstanceJSON, Env.class);

                                if (selectedEnvironment != null) {
                                    // Name and base URL are copied only when non-null. The SSO
                                    // URL, token URL, login type and installation code are copied
                                    // as they are, even when null.
                                    if (selectedEnvironment.getName() != null) {
                                        CXCloudSelectedInstance.getInstance().setSelectedInstanceName(selectedEnvironment.getName());
                                    }
                                    if (selectedEnvironment.getBaseUrl() != null) {
                                        CXCloudSelectedInstance.getInstance().setSelectedInstanceBaseURL(selectedEnvironment.getBaseUrl());
                                    }
                                    CXCloudSelectedInstance.getInstance().setSelectedInstanceSSOURL(selectedEnvironment.getSsoUrl());
                                    CXCloudSelectedInstance.getInstance().setSelectedInstanceTokenURL(selectedEnvironment.getTokenUrl());
                                    CXCloudSelectedInstance.getInstance().setSelectedInstanceLoginType(selectedEnvironment.getLoginType());
                                    CXCloudSelectedInstance.getInstance().setSelectedInstallationCode(selectedEnvironment.getInstallationCode());
                                }
                            }

                        }
                    }
                }

                // Read again after the restore attempt, so a base URL recovered from preferences
                // wins over the asset value.
                if (CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() != null) {
                    baseURL = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL();
                } else {
                    baseURL = baseUrlProperties.getProperty("base.url");
                }

            } else {
                baseURL = baseUrlProperties.getProperty("base.url");
            }

            baseurlInputStream.close();
        } catch (IOException ex) {
        }

        // This step has its own try block, so the Context is stored and the properties are loaded
        // even if the base URL step failed. An IOException from that earlier step leaves baseURL
        // null and is not logged.
        try {
            mContext = context;
            properties.load(inputStream);

        } catch (IOException ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * Fills in the defaults, then sends the request down one path chosen by its type. Because of
     * the two checks below, a type other than GET, POST or DELETE returns null.
     */
    @Override
    public MZNetworkResponse processRequest(MZNetworkRequest request) {
        logger.debug("entry MZNetworkManagerImpl::processRequest");

        MZNetworkResponse response = null;
        MZNetworkRequest request1 = populateDefaultHeaders(request);

        if (isGetRequest(request1)) {
            // A GET request must carry a non-null content type here. The value "download" selects
            // the byte-array attachment path instead of the text path.
            if (request1.getContentType().equals("download")) {
                response = getAttachment(request1);
            } else {
                response = getData(request1);
            }
        }
        // "GET" and "POST" are matched exactly while "DELETE" ignores case. The three checks are
        // independent, but any one type matches at most one of them.
        if (isPostRequest(request1)) {
            response = postData(request1);

        }

        if (request1.getRequestType().equalsIgnoreCase("DELETE")) {
            response = deleteData(request1);
        }

        logger.debug("exit MZNetworkManagerImpl::processRequest");
        return response;
    }

    /**
     * With saveCookieForGet true, this works like processRequest except that a plain GET reply may
     * also store the session cookie. Download, POST and DELETE requests are handled the same way
     * in both versions.
     */
    @Override
    public MZNetworkResponse processRequest(MZNetworkRequest request, boolean saveCookieForGet) {

        MZNetworkResponse response = null;
        if (saveCookieForGet) {
            logger.debug("entry MZNetworkManagerImpl::processRequest");

            MZNetworkRequest request1 = populateDefaultHeaders(request);

            if (isGetRequest(request1)) {

                if (request1.getContentType().equals("download")) {
                    response = getAttachment(request1);
                } else {
                    response = getData(request1, saveCookieForGet);
                }
            }
            if (isPostRequest(request1)) {
                response = postData(request1);

            }

            if (request1.getRequestType().equalsIgnoreCase("DELETE")) {
                response = deleteData(request1);
            }

            logger.debug("exit MZNetworkManagerImpl::processRequest");
        } else {
            // A false flag delegates to the single-argument version, so GET replies never store a
            // cookie on this path.
            response = this.processRequest(request);
        }
        return response;
    }

    /**
     * Case-sensitive match, so "post" is not treated as POST.
     */
    private boolean isPostRequest(MZNetworkRequest request) {
        return request.getRequestType().equals("POST");
    }

    private boolean isGetRequest(MZNetworkRequest request) {
        return request.getRequestType().equals("GET");
    }

    /**
     * Mutates the given request and returns the same object, so callers may use either reference.
     */
    private MZNetworkRequest populateDefaultHeaders(MZNetworkRequest request) {
        logger.debug("entry MZNetworkManagerImpl::populateDefaultHeaders");
        // These default-header values are read later as fallbacks: Accept and Content-Type by the
        // GET and POST builders, and Accept-Language by the GET builder.
        request.setDefaultHeader("Content-Type", "application/json").
                setDefaultHeader("Accept", "application/json").
                setDefaultHeader("requestType", "POST").
                setDefaultHeader("Accept-Language", "en-us,en;q=0.5").
                setDefaultHeader("Pragma", "no-cache").
                setDefaultHeader("Cache-Control", "no-cache");

        // The manager's base URL is used only when the request has none. If that value is null
        // too, the later URL builders fall back to the "baseURL" default header.
        if (request.getBaseURL() == null) {
            request.setBaseURL(baseURL);
        } else {
            request.setBaseURL(request.getBaseURL());
        }
        return request;
    }

    /**
     * Like getData(request), but can save the session cookie from a GET reply. The body is read
     * here rather than in processHttpResponse because the cookie step needs both the body text and
     * the response headers.
     */
    public MZNetworkResponse getData(MZNetworkRequest request, boolean saveCookieForGet) {

        logger.debug("entry MZNetworkManagerImpl::getData - save cookie");
        MZNetworkResponse networkResponse = new MZNetworkResponse();
        HttpGet httpRequest = constructGetRequest(request, constructURL(request));
        String stringResponse = null;

        printHeaders(request);
        HttpResponse httpResponse = null;
        try {
            // Any failure to send leaves httpResponse null. The shared mapping step then reports
            // that as a network failure instead of throwing.
            httpResponse = CustomHttpClient.getHttpClient().execute(httpRequest);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        if (httpResponse != null) {
            try {
                // inputStreamToString never returns null, so once the body stream opens, even an
                // empty body yields "" and counts as a received reply.
                stringResponse = inputStreamToString(httpResponse.getEntity().
                        getContent()).toString();
                // saveCookie stores anything only when the body contains "SUCCESS", so this guard
                // mainly ensures the flag was requested.
                if (stringResponse != null && saveCookieForGet) {
                    logger.info("invoking saveCookie on GET");
                    saveCookie(httpResponse, stringResponse);

                }
            } catch (IllegalStateException | IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        networkResponse = processStringReponse(networkResponse, stringResponse, httpResponse);
        return networkResponse;

    }

    /**
     * Plain GET without cookie capture: builds the request from constructURL and
     * constructGetRequest, then lets processHttpResponse read and map the reply.
     */
    public MZNetworkResponse getData(MZNetworkRequest request) {
        logger.debug("entry MZNetworkManagerImpl::getData");
        HttpGet httpRequest = constructGetRequest(request, constructURL(request));
        printHeaders(request);
        HttpResponse httpResponse = null;
        try {
            httpResponse = CustomHttpClient.getHttpClient().execute(httpRequest);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return processHttpResponse(httpResponse);

    }

    /**
     * DELETE requests carry only the stored cookie header, not the default or request headers, and
     * never update the cookie.
     */
    public MZNetworkResponse deleteData(MZNetworkRequest request) {

        logger.debug("entry MZNetworkManagerImpl::deleteData");
        HttpDelete httpRequest = constructDeleteRequest(request, constructURL(request));
        printHeaders(request);
        HttpResponse httpResponse = null;
        try {
            httpResponse = CustomHttpClient.getHttpClient().execute(httpRequest);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return processHttpResponse(httpResponse);
    }

    /**
     * Reads the reply body as text, leaving it null if there is no response or the stream fails,
     * then applies the common status mapping.
     */
    private MZNetworkResponse processHttpResponse(HttpResponse httpResponse) {
        MZNetworkResponse mizeNetworkResponse = new MZNetworkResponse();
        String stringResponse = null;


        if (httpResponse != null) {
            try {
                stringResponse = inputStreamToString(httpResponse.getEntity().
                        getContent()).toString();


            } catch (IllegalStateException | IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        mizeNetworkResponse = processStringReponse(mizeNetworkResponse, stringResponse, httpResponse);
        return mizeNetworkResponse;
    }

    /**
     * Maps body text and HTTP response into the result object. Here "success" means a body was
     * read, not a 2xx status. For example, a 500 reply with a body gives success true and status
     * code "500".
     */
    private MZNetworkResponse processStringReponse(MZNetworkResponse mizeNetworkResponse,
                                                   String stringResponse, HttpResponse httpResponse) {
        if (stringResponse != null) {
            // For a 403, the server body is kept only when it reports DEVICE_BLOCKED. Any other
            // 403 body is replaced by the generated SESSION_EXPIRED message.
            if (httpResponse != null && httpResponse.getStatusLine() != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                if (isDeviceBlocked(stringResponse)) {
                    mizeNetworkResponse.setData(stringResponse);
                } else {
                    mizeNetworkResponse.setData(generate403ErrorResponse());
                }
            } else {
                mizeNetworkResponse.setData(stringResponse);
            }
            mizeNetworkResponse.setIsNetworkCallSuccess(true);
            // Relies on callers producing non-null body text only from a non-null httpResponse.
            mizeNetworkResponse.setStatusCode(String.valueOf(httpResponse.getStatusLine().getStatusCode()));
            logger.info("MZNetworkManagerImpl:processStringReponse:HappyPathstringResponse" + mizeNetworkResponse.getData());
        } else {
            // Reached when a 403 response arrived but its body could not be read.
            // isDeviceBlocked(null) is false, so the session-expired message is always used here.
            if (httpResponse != null && httpResponse.getStatusLine() != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                if (isDeviceBlocked(stringResponse)) {
                    mizeNetworkResponse.setData(stringResponse);
                } else {
                    mizeNetworkResponse.setData(generate403ErrorResponse());
                }
            } else {
                // No status code is set on failure, so callers see only the flag and this message.
                mizeNetworkResponse.setErrorMessage("Network Failure");
            }
            mizeNetworkResponse.setIsNetworkCallSuccess(false);
            logger.info("MZNetworkManagerImpl:processStringReponse:FailurestringResponse" + mizeNetworkResponse.getData());
        }
        return mizeNetworkResponse;
    }

    /**
     * For each of five headers, the request's own value wins and its default-header value is the
     * fallback. For example, a null getAccept() sends the "application/json" default from
     * populateDefaultHeaders.
     */
    private HttpGet constructGetRequest(MZNetworkRequest request, String url) {
        HttpGet httpGetRequest = new HttpGet(url);
        if (request.getAccept() == null) {
            httpGetRequest.setHeader("Accept", request.getDefaultHeaderValue("Accept"));
        } else {
            httpGetRequest.setHeader("Accept", request.getAccept());
        }
        if (request.getAcceptEncoding() == null) {
            httpGetRequest.setHeader("Accept-Encoding", request.getDefaultHeaderValue("Accept-Encoding"));
        } else {
            httpGetRequest.setHeader("Accept-Encoding", request.getAcceptEncoding());
        }
        if (request.getAcceptLanguage() == null) {
            httpGetRequest.setHeader("Accept-Language", request.getDefaultHeaderValue("Accept-Language"));
        } else {
            httpGetRequest.setHeader("Accept-Language", request.getAcceptLanguage());
        }
        if (request.getConnection() == null) {
            httpGetRequest.setHeader("Connection", request.getDefaultHeaderValue("Connection"));
        } else {
            httpGetRequest.setHeader("Connection", request.getConnection());
        }
        if (request.getContentType() == null) {
            httpGetRequest.setHeader("Content-Type", request.getDefaultHeaderValue("Content-Type"));
        } else {
            httpGetRequest.setHeader("Content-Type", request.getContentType());
        }
        // The stored cookie, when present, is added as an extra Cookie header after the content
        // headers.
        if (getHeaderPreferences() != null) {
            httpGetRequest.addHeader(getHeaderPreferences());
        }
        return httpGetRequest;
    }

    /**
     * Only the stored cookie header is attached. No Accept or Content-Type header is set for
     * DELETE.
     */
    private HttpDelete constructDeleteRequest(MZNetworkRequest request, String url) {

        HttpDelete httpdelteRequest = new HttpDelete(url);
        if (getHeaderPreferences() != null) {
            httpdelteRequest.addHeader(getHeaderPreferences());
        }
        return httpdelteRequest;

    }

    /**
     * Unlike constructURL, this resolves the service URL from the "serviceURL" default header when
     * needed and accepts absolute service URLs. It sends a multipart or body POST, saves the
     * session cookie from the reply, and maps the result.
     */
    public MZNetworkResponse postData(MZNetworkRequest request) {
        logger.debug("entry MZNetworkManagerImpl::postData");
        String mBaseURL = request.getBaseURL();
        String stringResponse = null;

        // Base URL fallback order: the request's own value, then the "baseURL" default header,
        // then the manager's resolved baseURL.
        if (mBaseURL == null) {
            mBaseURL = request.getDefaultHeaderValue(BASE_URL);
        }

        if (mBaseURL == null) {
            mBaseURL = baseURL;
        }

        Log.d("postData The mBaseURL", "" + mBaseURL);
        Log.d("postData The baseURL", "" + baseURL);

        String serviceURL = request.getServiceURL();

        if (serviceURL == null) {
            serviceURL = request.getDefaultHeaderValue("serviceURL");
        }

        String content = request.getContent();
        //if there are query parameters - add them to the url.
        Map<String, String> queryParametersMap = request.getQueryParameters();
        String url;

        if (queryParametersMap != null) {
            String queryParameters = addQueryParameters(queryParametersMap).toString();

            // absolute service URLs are used as they are
            if (serviceURL.startsWith("http")) {
                url = serviceURL + queryParameters;
            } else {
                url = mBaseURL + serviceURL + queryParameters;
            }
        } else {
            if (serviceURL.startsWith("http"))
                url = serviceURL;
            else
                url = mBaseURL + serviceURL;
        }
        logger.info("MZNetworkManagerImpl::postData:url" + url);
        printHeaders(request);

        HttpResponse httpResponse;
        MZNetworkResponse mizeNetworkResponse = new MZNetworkResponse();

        // Any content type containing "multipart/form-data" sends the request's file body. All
        // other content types send text or entity content.
        if (request.getContentType() != null && request.getContentType().contains("multipart/form-data")) {

            String path = request.getPath();
            logger.info("Calling callPOSTServiceAttach");
            httpResponse = callPOSTServiceAttach(request, url, path);

        } else {
            logger.info("Calling callPOSTService");
            // A prepared StringEntity takes precedence over the plain content string when both are
            // set.
            if (request.getContentStringEntity() != null) {
                httpResponse = callPOSTService(request, url, request.getContentStringEntity());
            } else {
                httpResponse = callPOSTService(request, url, content);
            }
        }

        // Unlike the GET paths, every readable POST reply is passed to saveCookie, which stores a
        // cookie only for bodies containing "SUCCESS".
        if (httpResponse != null) {
            try {
                stringResponse = inputStreamToString(httpResponse.getEntity().getContent()).toString();
                if (stringResponse != null) {
                    logger.info("invoking saveCookie");
                    saveCookie(httpResponse, stringResponse);

                }
            } catch (IllegalStateException | IOException e) {
                logger.error(e.getMessage(), e);
            }
        }


        // Mirrors processStringReponse: a body means success, and a 403 keeps its body only for
        // DEVICE_BLOCKED. The one difference is that a body with no status line is passed through
        // unchanged.
        if (stringResponse != null) {
            if (httpResponse != null && httpResponse.getStatusLine() != null) {
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                    if (isDeviceBlocked(stringResponse)) {
                        mizeNetworkResponse.setData(stringResponse);
                    } else {
                        mizeNetworkResponse.setData(generate403ErrorResponse());
                    }
                } else {
                    mizeNetworkResponse.setData(stringResponse);
                }
            } else {
                mizeNetworkResponse.setData(stringResponse);
            }
            mizeNetworkResponse.setStatusCode(String.valueOf(httpResponse.getStatusLine().getStatusCode()));
            mizeNetworkResponse.setIsNetworkCallSuccess(true);
            logger.info("MZNetworkManagerImpl:postData:HappyPathstringResponse" + mizeNetworkResponse.getData());
        } else {
            if (httpResponse != null && httpResponse.getStatusLine() != null) {
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                    if (isDeviceBlocked(stringResponse)) {
                        mizeNetworkResponse.setData(stringResponse);
                    } else {
                        mizeNetworkResponse.setData(generate403ErrorResponse());
                    }
                } else {
                    mizeNetworkResponse.setErrorMessage("Network Failure");
                }
            } else {
                mizeNetworkResponse.setErrorMessage("Network Failure");
            }

            mizeNetworkResponse.setIsNetworkCallSuccess(false);
            logger.info("MZNetworkManagerImpl:postData:FailurestringResponse" + mizeNetworkResponse.getData());
        }
        logger.debug("exit MZNetworkManagerImpl::postData");
        return mizeNetworkResponse;

    }

    /**
     * Builds a reply in the same JSON shape the server uses: meta status FAILURE with one
     * SESSION_EXPIRED app message. Callers can therefore parse it like any server response.
     */
    private String generate403ErrorResponse() {
        MizeResponse response = new MizeResponse();
        ResponseMeta respMeta = new ResponseMeta();
        List<AppMessage> appMsgList = new ArrayList<>();
        AppMessage appMsg = new AppMessage();
        appMsg.setCode("SESSION_EXPIRED");
        appMsg.setShortDesc("Session expired, please logout and login again!");
        appMsgList.add(appMsg);
        respMeta.setAppMessages(appMsgList);
        respMeta.setStatus("FAILURE");
        response.setMeta(respMeta);
        return new Gson().toJson(response);
    }

    /**
     * Stores a cookie only when the body contains "SUCCESS" anywhere, as plain substring matching.
     * A reply without a Set-Cookie header leaves the previously stored cookie in place.
     */
    private void saveCookie(HttpResponse httpResponse, String stringResponse) {
        logger.debug("entry MZNetworkManagerImpl::saveCookie");
        //save the cookie in the shared preferences
        if (stringResponse.contains("SUCCESS")) {
            Header[] headers = httpResponse.getHeaders("Set-Cookie");
            String cookie = null;
            // Only the first Set-Cookie header is kept. Any later ones in the same reply are
            // ignored.
            if (headers.length > 0) {
                Header h = headers[0];
                cookie = h.getValue();
            }

            if (cookie != null) {
                // Attributes after the first ";" are dropped. For example, "JSESSIONID=abc;
                // Path=/; HttpOnly" becomes "JSESSIONID=abc".
                if (cookie.indexOf(";") > -1) {
                    cookie = cookie.substring(0, cookie.indexOf(";"));
                }
                // The "Cookie: " prefix makes the stored string a full header line, which
                // getHeaderPreferences later parses into a header named Cookie. The example above
                // is saved as "Cookie: JSESSIONID=abc;".
                if (!cookie.contains("Cookie:")) {
                    cookie = "Cookie: " + cookie + ";";
                }
                saveCookieInPrefrences(cookie);

            }
        }
        logger.debug("exit MZNetworkManagerImpl::saveCookie");

    }

    private HttpResponse callPOSTAttachmentService(MZNetworkRequest request, String urlString, String path) {
        String end = "\r\n";
        HttpResponse response = null;

        try {
            URL url = new URL(urlString);
            HttpURLConnection urlRequest = (HttpURLConnection) url.openConnection();
            urlRequest.setRequestMethod("POST");
            urlRequest.setRequestProperty("Connection", request.getConnection());
            urlRequest.setRequestProperty("Pragma", request.getPragma());
            urlRequest.setRequestProperty("Cache-Control", request.getPragma());
            urlRequest.setRequestProperty("Content-Type", request.getContentType());

            Header cookie = getHeaderPreferences();
            if (cookie != null) {
                urlRequest.addRequestProperty("Cookie", cookie.toString());
            }

            DataOutputStream ds = new DataOutputStream(urlRequest.getOutputStream());
            ds.write(urlString.getBytes("UTF-8"));
            ds.writeBytes("\"");
            ds.writeBytes("\nContent-Type: application/octet-stream\n");
            ds.writeBytes(end);
            FileInputStream fStream = new FileInputStream(path);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            fStream.close();
            ds.flush();

            InputStream is = urlRequest.getInputStream();
            StringBuilder sb = inputStreamToString(is);
            logger.debug("response in upload service: " + sb.toString());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return response;
    }

    /**
     * Uploads the request's file body as the "upload" part of a multipart POST. Import-file
     * service URLs also get category and file-type parts. Returns null if the request cannot be
     * executed.
     */
    private HttpResponse callPOSTServiceAttach(MZNetworkRequest request, String url, String path) {
        HttpClient httpClient = CustomHttpClient.getHttpClient();
        HttpResponse response = null;
        HttpPost httpPost = new HttpPost(url);

        try {
            MultipartEntity multiEntity = new MultipartEntity();
            multiEntity.addPart("upload", request.getFileBody());

            // The service URL is taken from the request or, failing that, from the "serviceURL"
            // default header. Only URLs containing "/import/file" get the extra import parts.
            if ((request.getServiceURL() != null ? request.getServiceURL() : request.getDefaultHeaderValue("serviceURL")).contains("/import/file")) {
                multiEntity.addPart("category", new StringBody("serviceEntityRequestPartImportJob"));

                // Matching is by substring, so "parts.xlsx" also counts as Excel. A name matching
                // neither ".xls" nor ".csv" gets no file-type parts.
                if (request.getFileBody().getFilename().contains(".xls")) {
                    multiEntity.addPart("fileType", new StringBody("Excel"));
                    multiEntity.addPart("importFileType", new StringBody("Excel"));
                } else if (request.getFileBody().getFilename().contains(".csv")) {
                    multiEntity.addPart("fileType", new StringBody("CSV"));
                    multiEntity.addPart("importFileType", new StringBody("CSV"));
                }
            }

            logger.debug(String.valueOf(multiEntity.getContentLength()));
            httpPost.setEntity(multiEntity);
        } catch (Exception e) {
            // If building the entity fails, the error is only logged and the POST is still sent,
            // possibly without a body.
            logger.error(e.getMessage(), e);
        }
        HttpParams params = httpPost.getParams();
        Header cookie = getHeaderPreferences();

        if (cookie != null) {
            httpPost.addHeader(cookie);
        }

        httpPost.setParams(params);
        // No Content-Type header is set here, so the one supplied by the multipart entity, with
        // its boundary, is sent. Optional headers are added only when the request provides them.
        httpPost.setHeader("Accept", "application/json");
        if (request.getAcceptEncoding() != null) {
            httpPost.setHeader("Accept-Encoding", request.getAcceptEncoding());
        }
        if (request.getAcceptLanguage() != null) {
            httpPost.setHeader("Accept-Language", request.getAcceptLanguage());
        }
        if (request.getConnection() != null) {
            httpPost.setHeader("Connection", request.getConnection());
        }
        if (request.getPragma() != null) {
            httpPost.setHeader("Pragma", request.getPragma());
        }

        httpPost.setHeader("Cache-Control", "no-cache");
        httpPost.setHeader("Input-Type", "file");     // To inform the server if it is a file
        // A protocol or I/O failure is printed and leaves response null, which postData reports as
        // a network failure.
        try {
            response = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;

    }

    /**
     * Posts a text body. The explicit Content-Type header set below takes the place of the
     * entity's text/plain type, while the entity still encodes the bytes as UTF-8.
     */
    private HttpResponse callPOSTService(MZNetworkRequest request, String url, String data) {
        logger.debug("entry MZNetworkManagerImpl::callPOSTService");
        HttpClient httpClient = CustomHttpClient.getHttpClient();
        HttpResponse response = null;
        HttpPost httpPost = new HttpPost(url);
        try {
            // A null body sends the POST with no entity at all.
            if (data != null) {
                httpPost.setEntity(new StringEntity(data, "text/plain", "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            logger.error(e.getMessage(), e);
        }
        HttpParams params = httpPost.getParams();
        Header cookie = getHeaderPreferences();
        if (cookie != null) {
            httpPost.addHeader(cookie);
        }

        httpPost.setParams(params);
        // Accept always comes from the default headers. Content-Type uses the request's value, or
        // the "application/json" default when none is set.
        httpPost.setHeader("Accept", request.getDefaultHeaderValue("Accept"));
        if (request.getContentType() != null) {
            httpPost.setHeader("Content-Type", request.getContentType());
        } else {
            httpPost.setHeader("Content-Type", request.getDefaultHeaderValue("Content-Type"));
        }

        // Every caught failure leaves response null rather than propagating.
        try {
            response = httpClient.execute(httpPost);
        } catch (SocketTimeoutException e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        }
        logger.debug("exit MZNetworkManagerImpl::callPOSTService");
        return response;

    }

    /**
     * Same as the string version, but sends the caller's prepared entity unchanged. It also
     * catches any other exception so a failure still yields a null response.
     */
    private HttpResponse callPOSTService(MZNetworkRequest request, String url, StringEntity data) {
        logger.debug("entry MZNetworkManagerImpl::callPOSTService");
        HttpClient httpClient = CustomHttpClient.getHttpClient();
        HttpResponse response = null;
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.setEntity(data);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        HttpParams params = httpPost.getParams();
        Header cookie = getHeaderPreferences();
        if (cookie != null) {
            httpPost.addHeader(cookie);
        }

        httpPost.setParams(params);
        httpPost.setHeader("Accept", request.getDefaultHeaderValue("Accept"));
        if (request.getContentType() != null) {
            httpPost.setHeader("Content-Type", request.getContentType());
        } else {
            httpPost.setHeader("Content-Type", request.getDefaultHeaderValue("Content-Type"));
        }

        try {
            response = httpClient.execute(httpPost);
        } catch (SocketTimeoutException e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.debug("exit MZNetworkManagerImpl::callPOSTService");
        return response;

    }

    /**
     * Reads the stream line by line and joins the lines with no separators, so "a\nb" becomes
     * "ab". It uses the platform default charset, and a read error returns whatever was collected
     * so far, never null.
     */
    private StringBuilder inputStreamToString(InputStream inputStream) {
        logger.debug("entry MZNetworkManagerImpl::inputStreamToString");
        String line = "";
        StringBuilder total = new StringBuilder();

        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
        try {
            while ((line = rd.readLine()) != null) {
                total.append(line);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        }
        logger.debug("exit MZNetworkManagerImpl::inputStreamToString");
        return total;
    }

    /**
     * Used for GET requests whose content type is "download". The reply is returned as bytes, not
     * text.
     */
    private MZNetworkResponse getAttachment(MZNetworkRequest request) {

        String url = constructURL(request);
        return connectURLAndDownloadAttachment(url);
    }

    /**
     * Uses the same base URL fallback as postData, but always prefixes the base URL and does not
     * consult the "serviceURL" default header.
     */
    private String constructURL(MZNetworkRequest request) {
        String url = null;
        String mBaseURL = request.getBaseURL();
        if (mBaseURL == null) {
            mBaseURL = request.getDefaultHeaderValue(BASE_URL);
        }
        if (mBaseURL == null) {
            mBaseURL = baseURL;
        }

        String serviceURL = request.getServiceURL();
        // A request without a service URL yields a null URL.
        if (serviceURL != null) {
            if (request.getQueryParameters() != null) {
                String queryParameters = addQueryParameters(request.getQueryParameters()).toString();
                url = mBaseURL + serviceURL + queryParameters;
            } else {
                url = mBaseURL + serviceURL;
            }
        }
        return url;
    }

    /**
     * Downloads the reply body as a byte array. Only an HTTP 200 sets the stream and marks
     * success.
     */
    private MZNetworkResponse connectURLAndDownloadAttachment(String url) {
        MZNetworkResponse respnse = new MZNetworkResponse();
        // A new client is created per download and shut down afterwards, rather than using the
        // shared CustomHttpClient.
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpGet request = new HttpGet(url);
            Header cookie = getHeaderPreferences();
            if (cookie != null) {
                request.addHeader(cookie);
            }

            HttpResponse response = httpClient.execute(request);

            StatusLine statusLine = response.getStatusLine();

            // Non-200 replies leave both the stream and the success flag unset on the returned
            // object.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                byte[] bytes = IOUtils.toByteArray(entity.getContent());
                respnse.setStream(bytes);
                respnse.setIsNetworkCallSuccess(true);
            }
        } catch (Exception | Error e) {
            respnse.setIsNetworkCallSuccess(false);
        } finally {
            // The body has already been copied into memory above, so closing the client's
            // connections here does not cut off the download.
            httpClient.getConnectionManager().shutdown();
        }
        return respnse;
    }

    @Override
    public Boolean isNetworkReachable() {
        return null;
    }

    @Override
    public MZNetworkProperties getNetworkProperties() {
        return null;
    }


    @Deprecated
    private void saveHeaderPreferences(Header header) {
        logger.debug("entry MZNetworkManagerImpl::saveHeaderPreferences");

        BufferedHeader bufferedHeader = (BufferedHeader) header;
        CharArrayBuffer buffer = bufferedHeader.getBuffer();
        char[] charArray = buffer.toCharArray();
        cookieData = new String(charArray);

        logger.debug("exit MZNetworkManagerImpl::saveHeaderPreferences");

    }

    /**
     * Saves the cookie header line under "app_cookie" in the "USER_PREF" preferences, replacing
     * any earlier value. Without a Context, nothing is saved.
     */
    private void saveCookieInPrefrences(String cookie) {
        logger.debug("entry MZNetworkManagerImpl::saveHeaderPreferences");

        logger.debug("exit MZNetworkManagerImpl::saveHeaderPreferences");

        if (mContext != null) {
            SharedPreferences user_preferences = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = user_preferences.edit();
            editor.putString("app_cookie", cookie);
            // commit writes synchronously, so the next request's getHeaderPreferences already sees
            // the new cookie.
            editor.commit();
        }

    }

    /**
     * Rebuilds the stored "Cookie: ..." line as a header object, ready to add to outgoing
     * requests. Returns null when there is no Context or nothing is stored.
     */
    private BufferedHeader getHeaderPreferences() {
        logger.debug("entry MZNetworkManagerImpl::getHeaderPreferences");

        if (mContext != null) {
            SharedPreferences prefs = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            String cookie = "";
            if (prefs != null) {
                cookie = prefs.getString("app_cookie", "");
            }
            // An empty stored value is treated as no cookie, so no header is added.
            if (cookie != null && cookie.length() > 0) {
                char[] charArray = cookie.toCharArray();

                CharArrayBuffer buffer = new CharArrayBuffer(0);
                for (int i = 0; i < charArray.length; i++) {
                    buffer.append(charArray[i]);
                }
                // BufferedHeader splits its buffer at the first colon into name and value, which
                // is why saveCookie stores the "Cookie: " prefix.
                BufferedHeader bufferedHeader = new BufferedHeader(buffer);

                logger.debug("exit MZNetworkManagerImpl::getHeaderPreferences");

                return bufferedHeader;
            }
        }

        return null;

    }

    /**
     * Adds the query parameters from the query parameters map.
     *
     * @param queryParametersMap
     */
    public StringBuilder addQueryParameters(Map<String, String> queryParametersMap) {
        // Builds "?k=v&k2=v2" in map iteration order, trimming keys and values and turning inner
        // spaces into %20. Other characters are not encoded. For example, {q=" red car "} gives
        // "?q=red%20car", and an empty map gives just "?".
        logger.debug("entry MZNetworkManagerImpl::addQueryParameters");
        StringBuilder queryParameters = new StringBuilder("?");
        int postition = 1;
        int sizeOfMap = queryParametersMap.size();

        for (Map.Entry<String, String> entry : queryParametersMap.entrySet()) {
            // Entries with a null key or value are skipped. The position counter still advances
            // for them because it tracks map position, not written entries.
            if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                String key = entry.getKey().trim().replaceAll(" ", "%20") + "=" + entry.getValue().trim().
                        replaceAll(" ", "%20");

                // An "&" is appended after every written entry except the one at the map's last
                // position.
                if (postition != sizeOfMap) {
                    key = key + "&";
                }

                queryParameters.append(key);
            }
            postition++;
        }
        logger.debug("exit MZNetworkManagerImpl::addQueryParameters");
        return queryParameters;
    }

    /**
     * Returns true only if the body parses as a MizeResponse whose meta holds an app message with
     * code DEVICE_BLOCKED, ignoring case. A null body or a parse failure counts as not blocked.
     */
    private boolean isDeviceBlocked(String stringResponse) {
        if (stringResponse != null) {
            Gson gson = new Gson();
            MizeResponse mizeResponse;
            try {
                mizeResponse = gson.fromJson(stringResponse, MizeResponse.class);
            } catch (JsonParseException e) {
                return false;
            }
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                // Stops at the first matching message. Messages with a null code are skipped.
                for (int msgIndex = 0; msgIndex < mizeResponse.getMeta().getAppMessages().size(); msgIndex++) {
                    if (mizeResponse.getMeta().getAppMessages().get(msgIndex).getCode() != null && mizeResponse.getMeta().getAppMessages().get(msgIndex).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                        return true;
                    } else {
                        continue;
                    }
                }
            }
        }
        return false;
    }
}
