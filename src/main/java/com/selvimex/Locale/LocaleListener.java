package com.selvimex.Locale;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the result of RetreiveLocales: the list of locales the backend offers.
 */
public interface LocaleListener {

    void onLocaleTaskStarted();

    void OnLocaleTaskCompleted(MizeResponse mizeResponse);
}
