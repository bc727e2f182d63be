package com.selvimex.authenticateapi;

/**
 * The body of POST /signin: the login id with either the password or a login token (read from a
 * QR code), and the device the user signs in from.
 */
public class UserTokenLogin extends UserLogin {

    private String token;
    private String deviceUID;
    private String deviceOS;
    private String deviceName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceUID() {
        return deviceUID;
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
