package com.torlenex;

import android.widget.ProgressBar;
import android.widget.TextView;
import com.selvimex.domain.MizeResponse;

/**
 * Receives the result of InBoxAttributes, with the views and names of the inbox item it was asked for.
 */
public interface InBoxAttributesListener {

    void onAttributesTaskStarted();

    void onAttributesTaskCompleted(MizeResponse mizeResponse, ProgressBar progressBar, TextView textView, String itemSrcWQName, String attributeName, String prodSerialNum);
}
