package com.selvimex.widget;

/**
 * Receives the new text of an edit field after each change.
 */
public interface EditTextChangeListener {

    void OnEditTextChanged(String text);
}
