package com.selvimex;

/**
 * Told by LocalizationHelper when the localized catalogs are being loaded and when they are in.
 */
public interface GetLocalizationCatalogListener {

    void OnLocalizationCatalogTaskStarted();

    void OnLocalizationCatalogTaskCompleted();
}
