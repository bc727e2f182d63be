package com.selvimex.common;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Ties a clear button (an icon-font text view) to an edit field: the button shows while the field
 * holds text and empties the field when tapped.
 */
public class EditTextClearWatcher {
    private static EditTextClearWatcher instance;

    public static synchronized EditTextClearWatcher getInstance() {
        if (instance == null) {
            instance = new EditTextClearWatcher();
        }
        return instance;
    }

    public void clearEditTextWithButton(final EditText editText, final TextView clearButton, Typeface typeface) {
        if (editText == null || clearButton == null) {
            return;
        }
        if (typeface != null) {
            clearButton.setTypeface(typeface);
        }
        updateVisibility(editText, clearButton, true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVisibility(editText, clearButton, true);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The same for a date field, which is filled by a date picker: the button shows only while
     * the field holds a date and clearing is allowed.
     */
    public void clearDateWithButton(final EditText editText, final TextView clearButton, Typeface typeface, final boolean isClearable) {
        if (editText == null || clearButton == null) {
            return;
        }
        if (typeface != null) {
            clearButton.setTypeface(typeface);
        }
        updateVisibility(editText, clearButton, isClearable);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVisibility(editText, clearButton, isClearable);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClearable) {
                    editText.setText("");
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateVisibility(EditText editText, TextView clearButton, boolean allowed) {
        boolean hasText = editText.getText() != null && editText.getText().length() > 0;
        clearButton.setVisibility(allowed && hasText && editText.isEnabled() ? View.VISIBLE : View.GONE);
    }
}
