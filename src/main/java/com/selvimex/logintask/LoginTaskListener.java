package com.selvimex.logintask;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the result of LoginTask: the sign-in MizeResponse (a UserSessionInfo on success, the
 * app messages on failure).
 */
public interface LoginTaskListener {

    void onDoSignInTask(MizeResponse mizeResponse);
}
