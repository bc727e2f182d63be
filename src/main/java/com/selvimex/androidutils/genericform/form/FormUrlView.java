package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Intl;

import java.util.List;

/**
 * Shows the display text underlined and in the hyperlink color, so it reads as a link.
 */
public class FormUrlView extends FormWidget {

	private List<Field> _fieldData;
	WebView webview;
	LinearLayout titlelayout;
	protected TextView _label;
	private int _index;

	public FormUrlView(Form form, List<Field> fieldData, Context context,
					   String property, int id) {
		super(context, property);
		_fieldData = fieldData;
		// The last field with a matching id wins; with no match _index stays 0, and the click
		// handler reads that entry.
		for(int i=0;i<fieldData.size();i++) {
			if(id == fieldData.get(i).getId())
				_index = i;
		}
		titlelayout = new LinearLayout(context);
		LayoutParams titlelayoutparams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titlelayoutparams.weight = 2.0f;

		titlelayout.setLayoutParams(titlelayoutparams);
		titlelayout.setOrientation(LinearLayout.HORIZONTAL);
		_label = new TextView(context);
		android.widget.LinearLayout.LayoutParams labelparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		labelparams.weight = 0.1f;
		_label.setLayoutParams(labelparams);

		_label.setPadding(10, 10, 0, 10);
		_label.setTextSize(20);
		String tempString = this.getDisplayText();
		SpannableString content = new SpannableString(tempString);
		// The underline spans the whole text, from 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, tempString.length(), 0);
		_label.setText(content);
		_label.setTextColor(context.getResources().getColor(R.color.hyperlinkColor));

		_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A null or empty field value falls back to the name of the label's first Intl
				// entry; otherwise the value itself is taken.
				if (_fieldData.get(_index).getValue() == null || _fieldData.get(_index).getValue().equals("")) {
					// The first label entry must be an Intl or this cast throws
					// ClassCastException; an empty list throws IndexOutOfBoundsException.
					String dvalue = _fieldData.get(_index).getLabel().getIntl().get(0).getName();

				} else {
					String dvalue = _fieldData.get(_index).getValue();
				}
			}
		});

		titlelayout.addView(_label);
		_layout.addView(titlelayout);
	}

}
