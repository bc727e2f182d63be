package com.selvimex.pushnotification;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks of removing the device token from the server (ServerDeRegistration).
 */
public interface ServerDeRegistrationListener {

	void onServerDeRegistrationStarted();

	void onServerDeRegistrationInProgress();

	void onServerDeRegistrationCompleted(MizeResponse mizeResponse);
}
