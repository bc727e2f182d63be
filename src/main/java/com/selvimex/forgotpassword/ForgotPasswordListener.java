package com.selvimex.forgotpassword;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the answer to the forgot-password request.
 */
public interface ForgotPasswordListener {

    void onForgotPasswordListener(MizeResponse mizeResponse);
}
