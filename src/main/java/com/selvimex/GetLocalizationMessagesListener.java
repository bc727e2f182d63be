package com.selvimex;

/**
 * Told by LocalizationHelper when the localized messages are being loaded and when they are in.
 */
public interface GetLocalizationMessagesListener {

    void OnLocalizationMessagesTaskStarted();

    void OnLocalizationMessagesTaskCompleted();
}
