package com.selvimex.androidutils.genericform.form;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the URL as an underlined button that opens it in whatever app handles ACTION_VIEW for it.
 */
public class FormWebView extends FormWidget {
	protected TextView _label;
	protected Context _context;

	public FormWebView(Context context, final String url) {
		super(context, url);
		_context = context;
		_label = new TextView(context);
		_label.setText(getDisplayText());

		_label.setLayoutParams(FormFragment.defaultLayoutParams);
		_label.setTypeface(null, Typeface.BOLD);
		_label.setPadding(10, 10, 10, 10);
		_label.setTextSize(18);

		Button webButton = new Button(context);
		webButton.setText(Html.fromHtml("<u>" + url + "</u>"));
		webButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				// If no installed app handles the URI, startActivity throws
				// ActivityNotFoundException.
				try {
					_context.startActivity(i);
				} catch (ActivityNotFoundException e) {
					// Nothing can open this link; leave the form as it is.
				}

			}
		});
		_layout.addView(webButton);

	}
}
