package com.selvimex.logouttask;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the answer to the sign-off call of LogoutTask.
 */
public interface LogoutTaskListener {

    void onDoLogoutService(MizeResponse mizeResponse);
}
