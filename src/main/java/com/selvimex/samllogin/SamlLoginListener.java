package com.selvimex.samllogin;

/**
 * Told by SamlLoginAsync how the SAML sign-in ended: the session cookie and the answer, or the error.
 */
public interface SamlLoginListener {

    void onSamlLoginSuccess(String cookie, String response);

    void onSamlLoginFailure(String error);
}
