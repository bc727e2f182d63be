package com.selvimex.androidutils.imageannotations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Lets the user sign on a pad. "Save" returns the signature as JPEG bytes in the "imageBytes"
 * extra with RESULT_OK; "Clear" wipes the pad; "Cancel" (or back) returns RESULT_CANCELED.
 */
public class MZSignatureActivity extends Activity {

    private SignatureImageView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout pad = new LinearLayout(this);
        signatureView = new SignatureImageView(this, null, pad, "jpg");
        signatureView.setBackgroundColor(Color.WHITE);
        pad.addView(signatureView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        root.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(button("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }));
        buttons.addView(button("Clear", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        }));
        buttons.addView(button("Save", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(listener);
        b.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return b;
    }

    /** Returns the drawn signature; an empty pad is not accepted. */
    void save() {
        if (!signatureView.isSigned()) {
            Toast.makeText(this, "Please sign before saving", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("imageBytes", signatureView.getSignatureBytes());
        setResult(RESULT_OK, data);
        finish();
    }
}
