package com.selvimex.pushnotification;

/**
 * Callbacks of the device registration for push messages.
 */
public interface GCMRegistrationListener {

	void OnGCMRegistrationTaskStarted();

	void OnGCMRegistrationTaskRunning();

	void OnGCMRegistrationTaskSuccess(String registrationID);

	void OnGCMRegistrationTaskFailure(String message);
}
