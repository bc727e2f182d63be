package com.selvimex;

/**
 * Told by LocalizationHelper when the localized labels are being loaded and when they are in.
 */
public interface GetLocalizationLabelListener {

    void OnLocalizationLabelTaskStarted();

    void OnLocalizationLabelTaskCompleted();
}
