package com.selvimex.pushnotification;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks of registering the device token with the server (ServerRegistration).
 */
public interface ServerRegistrationListener {

	void onServerRegistrationStarted();

	void onServerRegistrationInProgress();

	void onServerRegistrationCompleted(MizeResponse mizeResponse);
}
