package com.selvimex.authenticateapi;

import com.google.gson.Gson;

/**
 * The sign-in body: login id and password. toString gives its JSON form, which is what the
 * sign-in request carries.
 */
public class UserLogin {

    private String loginId;
    private String password;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
