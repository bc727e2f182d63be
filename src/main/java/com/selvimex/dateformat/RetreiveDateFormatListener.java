package com.selvimex.dateformat;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the date formats that RetreiveDateFormat loads.
 */
public interface RetreiveDateFormatListener {

    void onDateFormatTaskStarted();

    void OnDateFormatTaskCompleted(MizeResponse mizeResponse);
}
