package com.selvimex.networkmanager;

/**
 * What MZNetworkManager returns for a request: the body as text (data), or the bytes of a
 * download (stream), the HTTP status code, whether a body came back at all, and an error message
 * when it did not.
 */
public class MZNetworkResponse {

    private String data;
    private byte[] stream;
    private String statusCode;
    private String errorMessage;
    private boolean isNetworkCallSuccess;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public byte[] getStream() {
        return stream;
    }

    public void setStream(byte[] stream) {
        this.stream = stream;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean getIsNetworkCallSuccess() {
        return isNetworkCallSuccess;
    }

    public void setIsNetworkCallSuccess(boolean isNetworkCallSuccess) {
        this.isNetworkCallSuccess = isNetworkCallSuccess;
    }

    @Override
    public String toString() {
        return "MZNetworkResponse{statusCode=" + statusCode + ", isNetworkCallSuccess="
                + isNetworkCallSuccess + ", errorMessage=" + errorMessage + ", data=" + data + "}";
    }
}
