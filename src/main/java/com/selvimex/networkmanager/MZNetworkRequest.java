package com.selvimex.networkmanager;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the backend: the service URL (relative to the base URL, or absolute), the request
 * type (GET, POST, DELETE), query parameters, the body (text, a prebuilt entity, or a file body
 * for multipart uploads) and the headers. Explicit header values win over the default headers
 * that MZNetworkManagerImpl fills in.
 */
public class MZNetworkRequest {

    private String baseURL;
    private String serviceURL;
    private String requestType;
    private Map<String, String> queryParameters;
    private String content;
    private StringEntity contentStringEntity;
    private ByteArrayBody fileBody;
    private String path;

    private String contentType;
    private String accept;
    private String acceptEncoding;
    private String acceptLanguage;
    private String connection;
    private String pragma;

    private final Map<String, String> defaultHeaders = new LinkedHashMap<String, String>();

    /**
     * Sets (or replaces) one default header; returns this request so calls can be chained.
     */
    public MZNetworkRequest setDefaultHeader(String name, String value) {
        defaultHeaders.put(name, value);
        return this;
    }

    /**
     * The default header's value, or null when it was never set.
     */
    public String getDefaultHeaderValue(String name) {
        return defaultHeaders.get(name);
    }

    public Map<String, String> getDefaultHeaders() {
        return defaultHeaders;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public Map<String, String> getQueryParameters() {
        return queryParameters;
    }

    public void setQueryParameters(Map<String, String> queryParameters) {
        this.queryParameters = queryParameters;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public StringEntity getContentStringEntity() {
        return contentStringEntity;
    }

    public void setContentStringEntity(StringEntity contentStringEntity) {
        this.contentStringEntity = contentStringEntity;
    }

    public ByteArrayBody getFileBody() {
        return fileBody;
    }

    public void setFileBody(ByteArrayBody fileBody) {
        this.fileBody = fileBody;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public String getAcceptEncoding() {
        return acceptEncoding;
    }

    public void setAcceptEncoding(String acceptEncoding) {
        this.acceptEncoding = acceptEncoding;
    }

    public String getAcceptLanguage() {
        return acceptLanguage;
    }

    public void setAcceptLanguage(String acceptLanguage) {
        this.acceptLanguage = acceptLanguage;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getPragma() {
        return pragma;
    }

    public void setPragma(String pragma) {
        this.pragma = pragma;
    }
}
