/*
 * Builds a read-only panel that shows one group of sensor readings (temperature, humidity,
 * pressure, location and altitude) from form fields. The constructor walks the fields from
 * temperatureIndex to altitudeIndex. It keys each field by its first mapped field path, or else by
 * its first localized label name, and writes the label and the value, with units, into the
 * matching TextView of an inflated layout. getTitle builds each label from static table state in
 * FormFragment and can fall back through getParentLabel to the field map shared by MainActivity.
 * The filled panel goes into the inherited _layout first, then a title row below it in add order.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

import java.util.List;

public class FormSECameraStaticView extends FormWidget {
	
	/**
	 * Title-row text; it is hidden only when the display text is exactly empty, while a null text
	 * leaves it visible but blank.
	 */
	protected TextView _label;

	/**
	 * Position of the last field whose alias equals deviceName, ignoring case; it stays 0 when
	 * none match.
	 */
	private int _index;

	private List<Field> _fieldData;
	
	/**
	 * deviceName must be non-null, because equalsIgnoreCase is called on it. When neither index is
	 * -1, both must be valid positions in fieldData, or List.get throws. A start greater than the
	 * end simply shows nothing.
	 */
	public FormSECameraStaticView(Form form, List<Field> fieldData, Context con, String value,String deviceName, int temperatureIndex, int altitudeIndex)
	{
		super(con, value);
			_fieldData = fieldData;
			// The loop does not stop at a match, so the last match wins: if the aliases at 2 and 5
			// both match, _index ends as 5.
			for(int i=0;i<fieldData.size();i++) {
				if(deviceName.equalsIgnoreCase(fieldData.get(i).getAlias())) {
					_index = i;
				}
			}
			
			LinearLayout titlelayout = new LinearLayout(con);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 2;
			titlelayout.setLayoutParams(layoutParams);
			titlelayout.setOrientation(LinearLayout.HORIZONTAL);

			_label = new TextView(con);
			String strValue = getDisplayText();
			if(strValue != null && strValue.isEmpty()) {
				_label.setVisibility(View.GONE);
			}
			_label.setText(strValue);
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					android.view.WindowManager.LayoutParams.MATCH_PARENT,
					android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			btnParams.weight = 0.1f;
			_label.setLayoutParams(btnParams);
			_label.setPadding(10, 10, 0, 10);
			_label.setTextSize(14.0f);
			_label.setTextColor( con.getResources().getColor(R.color.form_label_color));

			// An empty, right-aligned container; the code here gives it no children.
			LinearLayout mlayout = new LinearLayout(con);
			btnParams = new LinearLayout.LayoutParams(
					android.view.WindowManager.LayoutParams.WRAP_CONTENT,
					android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			btnParams.weight = 0.001f;
			mlayout.setLayoutParams(btnParams);
			mlayout.setGravity(Gravity.RIGHT);
			titlelayout.addView(_label);
			titlelayout.addView(mlayout);
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE);
			// With a null parent, the inflater skips the layout_ attributes on the template root,
			// so the panel takes the params that _layout gives it.
			View v = inflater.inflate(R.layout.form_tmplt_smart_edge_camera_layout, null);
			v.setBackground(con.getResources().getDrawable(R.color.form_detials_bg));

			TextView smart_edge_camera_temp_value = (TextView) v.findViewById(R.id.smart_edge_camera_temp_value);
			TextView smart_edge_camera_temp_label = (TextView) v.findViewById(R.id.smart_edge_camera_temp_label);
			TextView smart_edge_camera_humidity_value = (TextView) v.findViewById(R.id.smart_edge_camera_humidity_value);
			TextView smart_edge_camera_humidty_label = (TextView) v.findViewById(R.id.smart_edge_camera_humidity_label);
			TextView smart_edge_camera_pressure_value = (TextView) v.findViewById(R.id.smart_edge_camera_pressure_value);
			TextView smart_edge_camera_pressure_label = (TextView) v.findViewById(R.id.smart_edge_camera_pressure_label);
			TextView smart_edge_camera_loc2_value = (TextView) v.findViewById(R.id.smart_edge_camera_loc2_value);
			TextView smart_edge_camera_loc1_value = (TextView) v.findViewById(R.id.smart_edge_camera_loc1_value);
			TextView smart_edge_camera_loc_label = (TextView) v.findViewById(R.id.smart_edge_camera_loc_label);
			TextView smart_edge_camera_altitude_value = (TextView) v.findViewById(R.id.smart_edge_camera_altitude_value);
			TextView smart_edge_camera_altitude_label = (TextView) v.findViewById(R.id.smart_edge_camera_altitude_label);
			// -1 on either bound means the group was not found, and the reading rows keep their
			// template text. The range includes both ends: 4 to 9 visits six fields.
			if (temperatureIndex != -1 && altitudeIndex != -1) {
				for (int wPos = temperatureIndex; wPos <= altitudeIndex; wPos++) {
					if (fieldData.get(wPos) != null) {
						Field f1 = fieldData.get(wPos);
						String strFieldPath = null;
						// Each step guards a null or an empty list, so a missing mapping leaves
						// the key null and hands it to the label fallback below.
						if (f1.getSourceMapping() != null && f1.getSourceMapping().size() > 0 && f1.getSourceMapping().get(0) != null && f1.getSourceMapping().get(0).getFieldMapping() != null && f1.getSourceMapping().get(0).getFieldMapping().size() > 0) {
							strFieldPath = f1.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();
						}
						// fall back to the label name when there is no mapped field path
						if (strFieldPath == null) {
							if (f1.getLabel() != null && f1.getLabel().getIntl() != null && f1.getLabel().getIntl().size() > 0 && f1.getLabel().getIntl().get(0) != null && f1.getLabel().getIntl().get(0).getName() != null) {
								strFieldPath = f1.getLabel().getIntl().get(0).getName();
							}
						}

						if (strFieldPath != null) {

							// Keys are only lower-cased, not trimmed, so "Temperature" matches but
							// "Temperature " does not. A key with no case leaves the views
							// untouched.
							switch (strFieldPath.toLowerCase()) {

								case "temperature":
									smart_edge_camera_temp_label.setText(getTitle(f1));
									// A null value shows only the unit. For value "72" the text is
									// "72", then the degree_symbol string resource, then "F".
									smart_edge_camera_temp_value.setText((f1.getValue() != null ? f1.getValue() : "") + con.getResources().getString(R.string.degree_symbol) + "F");
									break;
								case "humidity":
									smart_edge_camera_humidty_label.setText(getTitle(f1));
									smart_edge_camera_humidity_value.setText((f1.getValue() != null ? f1.getValue() : "") + "%");
									break;
								case "pressure":
									smart_edge_camera_pressure_label.setText(getTitle(f1));
									smart_edge_camera_pressure_value.setText((f1.getValue() != null ? f1.getValue() : "") + "kPa");
									break;
								case "latitude":
									smart_edge_camera_loc_label.setText(getTitle(f1));
									// Latitude and longitude share one label view, so the field
									// that comes later in the range sets its text. These values
									// are set raw, with no unit or null guard.
									smart_edge_camera_loc1_value.setText(f1.getValue());
									break;
								case "altitude":
									smart_edge_camera_altitude_label.setText(getTitle(f1));
									smart_edge_camera_altitude_value.setText((f1.getValue() != null ? f1.getValue() : "") + "ft");
									break;
								case "longitude":
									smart_edge_camera_loc_label.setText(getTitle(f1));
									smart_edge_camera_loc2_value.setText(f1.getValue());
									break;
								// This writes the same value view as longitude, so whichever of
								// the two comes later in the range overwrites the other.
								case "gps location":
									smart_edge_camera_loc_label.setText(getTitle(f1));
									smart_edge_camera_loc2_value.setText(f1.getValue());
									break;
							}
						}

					}
				}
			}
			_layout.addView(v);

			_layout.addView(titlelayout);		
	}

	/**
	 * Reads FormFragment's static table state at call time, so that state must be set before this
	 * view is built. Example: _tableType "footer", _prevTableType "dataTable" and field type
	 * "text" give "". With _tableType null and a null name but instance alias "p1", the result is
	 * p1's name with "&nbsp;" removed.
	 */
	private String getTitle(Field f) {
		String strTitle = "";
		// no label for non-row-title fields in a footer that follows a data table
		if((f != null && f.getType() != null && !f.getType().equalsIgnoreCase("rowtitle") && FormFragment._tableType != null && FormFragment._tableType.equalsIgnoreCase("footer") && FormFragment._prevTableType != null && FormFragment._prevTableType.equalsIgnoreCase("dataTable"))) {
			strTitle = "";
		} else if(f != null && f.getLabel() != null && f.getLabel().getIntl() != null && f.getLabel().getIntl().size() > 0) {
			// Inside any table (a non-empty _tableType), the label shows only when display labels
			// are enabled, and there is no parent fallback.
			if(FormFragment._tableType != null && !FormFragment._tableType.isEmpty()) {
				if(FormFragment._isDisplayLabelEnabled) {
					String strFieldTitle = f.getLabel().getIntl().get(0).getName();
					if(strFieldTitle != null) {
						// The entity is removed rather than turned into a space, so "Max&nbsp;X"
						// becomes "MaxX".
						strTitle = strFieldTitle.replace("&nbsp;", "");
					} else {
						strTitle = "";
					}
				} else {
					strTitle = "";
				}
			} else {
				String strFieldTitle = f.getLabel().getIntl().get(0).getName();
				if(strFieldTitle != null) {
					strTitle = strFieldTitle.replace("&nbsp;", "");
				} else if(f.getInstanceAlias() != null && !f.getInstanceAlias().isEmpty()){
					strTitle = getParentLabel(f.getInstanceAlias()).replace("&nbsp;", "");
				} else {
					strTitle = "";
				}
			}
		}
		return strTitle;
	}

	/**
	 * Returns "" when the shared field map is missing, empty or lacks the alias, or when the
	 * name is null. Otherwise it returns that field's first localized name.
	 */
	private String getParentLabel(String strInstanceAlias) {
		String strParentLabel = "";
		// getMainActivityInstance must return a live activity here, since its map is read without
		// a null check on the instance.
		if(MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0) {
			if(MainActivity.getMainActivityInstance().allFieldsMap.containsKey(strInstanceAlias)) {
				Field parentField = MainActivity.getMainActivityInstance().allFieldsMap.get(strInstanceAlias);
				if(parentField != null && parentField.getLabel() != null && parentField.getLabel().getIntl() != null && parentField.getLabel().getIntl().size() > 0 && parentField.getLabel().getIntl().get(0) != null && parentField.getLabel().getIntl().get(0).getName() != null) {
					strParentLabel = parentField.getLabel().getIntl().get(0).getName();
				}
			}
		}
		return strParentLabel;
	}
}
