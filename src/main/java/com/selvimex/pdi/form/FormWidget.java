package com.selvimex.pdi.form;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of every inspection form widget: a vertical LinearLayout (_layout) that the widget fills,
 * the form property it edits, its display text, priority, visibility and the names of the widgets
 * it shows or hides for each of its values.
 */
public abstract class FormWidget {

	protected LinearLayout _layout;
	protected String _property;
	protected String _displayText;
	protected int _priority;
	protected int _visibility;
	protected HashMap<String, ArrayList<String>> _toggles;
	protected FormFragment.FormWidgetToggleHandler _handler;
	/**
	 * The icon font of the form's buttons (calendar, camera, ...).
	 */
	protected Typeface mTypeface;

	public FormWidget(Context context, String name) {
		_layout = new LinearLayout(context);
		_layout.setLayoutParams(FormFragment.defaultLayoutParams);
		_layout.setOrientation(LinearLayout.VERTICAL);

		try {
			mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		} catch (RuntimeException e) {
			mTypeface = Typeface.DEFAULT;
		}

		_property = name;
		_displayText = name != null ? toTitleCase(name.replace("_", " ")) : "";
	}

	/**
	 * The view that holds the widget.
	 */
	public LinearLayout getView() {
		return _layout;
	}

	public void setVisibility(int value) {
		_visibility = value;
		_layout.setVisibility(value);
	}

	public int getVisibility() {
		return _visibility;
	}

	/**
	 * The widget's value as text; widgets with an input override it.
	 */
	public String getValue() {
		return "";
	}

	public void setValue(String value) {
	}

	public void setHint(String value) {
	}

	public String getPropertyName() {
		return _property;
	}

	public String getDisplayText() {
		return _displayText;
	}

	public int getPriority() {
		return _priority;
	}

	public void setPriority(int value) {
		_priority = value;
	}

	/**
	 * For each value of this widget, the names of the widgets to show; every other named widget is
	 * hidden.
	 */
	public void setToggles(HashMap<String, ArrayList<String>> toggles) {
		_toggles = toggles;
	}

	public boolean hasToggles() {
		return _toggles != null;
	}

	public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
		_handler = handler;
	}

	public void setToggleHandler(DynamicFormFragment.FormWidgetToggleHandler handler) {
		_handler = handler;
	}

	/**
	 * The widgets to show for the current value.
	 */
	public ArrayList<String> getToggledOn() {
		if (_toggles == null) {
			return new ArrayList<String>();
		}
		ArrayList<String> on = _toggles.get(getValue());
		return on != null ? on : new ArrayList<String>();
	}

	/**
	 * The widgets that other values show and the current value does not.
	 */
	public ArrayList<String> getToggledOff() {
		ArrayList<String> result = new ArrayList<String>();
		if (_toggles == null) {
			return result;
		}
		ArrayList<String> on = getToggledOn();
		for (String key : _toggles.keySet()) {
			if (key.equals(getValue())) {
				continue;
			}
			for (String name : _toggles.get(key)) {
				if (!on.contains(name) && !result.contains(name)) {
					result.add(name);
				}
			}
		}
		return result;
	}

	/**
	 * Upper-cases the first letter of every word.
	 */
	public String toTitleCase(String s) {
		StringBuilder sb = new StringBuilder();
		boolean next = true;
		for (char c : s.toCharArray()) {
			if (Character.isSpaceChar(c)) {
				next = true;
			} else if (next) {
				c = Character.toTitleCase(c);
				next = false;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
