/*
 * Builds a read-only panel of vibration readings (max X, Y and Z, their times and the fundamental
 * frequency) or, for the noise meter type, of min, max and average noise. The constructor keys
 * each field between groupStartPosition and groupEndPosition by its first mapped field path, or
 * else its first label name, and writes the label and the raw value into the matching TextView of
 * an inflated template. For the noise meter it hides the frequency and time rows and puts noise
 * readings into the max X/Y/Z slots. getTitle builds labels from static FormFragment table state,
 * with getParentLabel reading MainActivity's shared field map. The panel is added to the inherited
 * _layout before the title row.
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

public class FormSEVibrationStaticView extends FormWidget {

	/**
	 * Created here but given no text or layout in this class.
	 */
	protected TextView _label;

	/**
	 * Position of the last field whose alias equals deviceName, ignoring case, or 0 when none
	 * match.
	 */
	private int _index;

	private List<Field> _fieldData;

	/**
	 * deviceName must be non-null, and when neither bound is -1 both must index fieldData, or
	 * List.get throws. type selects the noise meter layout and may be null.
	 */
	public FormSEVibrationStaticView(Form form, List<Field> fieldData, Context con, String value, String deviceName, int groupStartPosition, int groupEndPosition, String type) {
		super(con, value);
		_fieldData = fieldData;
		// The loop keeps running after a match, so with matches at 1 and 3, _index becomes 3.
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

		LinearLayout mlayout = new LinearLayout(con);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		btnParams.weight = 0.001f;
		mlayout.setLayoutParams(btnParams);
		mlayout.setGravity(Gravity.RIGHT);
		LayoutInflater inflater = (LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the template root's layout_ attributes are skipped, and _layout
		// decides how the panel is sized.
		View v = inflater.inflate(R.layout.form_tmplt_smart_edge_vibration_meter_layout, null);
		v.setBackground(con.getResources().getDrawable(R.color.form_detials_bg));

		LinearLayout ll_vibration_fundamental_frq = (LinearLayout) v.findViewById(R.id.ll_vibration_fundamental_frq);
		LinearLayout ll_vibration_max_time = (LinearLayout) v.findViewById(R.id.ll_vibration_max_time);
		
		TextView smart_edge_vibration_maxX_value = (TextView) v.findViewById(R.id.smart_edge_vibration_maxX_value);
		TextView smart_edge_vibration_maxX_label = (TextView) v.findViewById(R.id.smart_edge_vibration_maxX_label);
		TextView smart_edge_vibration_maxy_value = (TextView) v.findViewById(R.id.smart_edge_vibration_maxy_value);
		TextView smart_edge_vibration_maxy_label = (TextView) v.findViewById(R.id.smart_edge_vibration_maxy_label);
		TextView smart_edge_vibration_maxz_value = (TextView) v.findViewById(R.id.smart_edge_vibration_maxz_value);
		TextView smart_edge_vibration_maxz_label = (TextView) v.findViewById(R.id.smart_edge_vibration_maxz_label);
		TextView smart_edge_vibration_max_xtime_value = (TextView) v.findViewById(R.id.smart_edge_vibration_max_xtime_value);
		TextView smart_edge_vibration_max_xtime_label = (TextView) v.findViewById(R.id.smart_edge_vibration_max_xtime_label);
		TextView smart_edge_vibration_max_ytime_value = (TextView) v.findViewById(R.id.smart_edge_vibration_max_ytime_value);
		TextView smart_edge_vibration_max_ytime_label = (TextView) v.findViewById(R.id.smart_edge_vibration_max_ytime_label);
		TextView smart_edge_vibration_max_ztime_value = (TextView) v.findViewById(R.id.smart_edge_vibration_max_ztime_value);
		TextView smart_edge_vibration_max_ztime_label = (TextView) v.findViewById(R.id.smart_edge_vibration_max_ztime_label);
		TextView smart_edge_vibration_fundamental_value = (TextView) v.findViewById(R.id.smart_edge_vibration_fundamental_value);
		TextView smart_edge_vibration_fundamental_label = (TextView) v.findViewById(R.id.smart_edge_vibration_fundamental_label);

		// the noise meter has no fundamental frequency or max time rows
		if(type != null && type.equalsIgnoreCase("Smart\u00a0Edge\u00a0\u2013\u00a0Noise\u00a0Meter")) {
			ll_vibration_fundamental_frq.setVisibility(View.GONE);
			ll_vibration_max_time.setVisibility(View.GONE);
		}

		// Either bound at -1 skips filling, and every reading keeps its template text. The range
		// includes both ends, so 3 to 5 visits three fields.
		if (groupStartPosition != -1 && groupEndPosition != -1) {
			for (int wPos = groupStartPosition; wPos <= groupEndPosition; wPos++) {
				if (fieldData.get(wPos) != null) {
					Field f1 = fieldData.get(wPos);
					String strFieldPath = null;
					// Each part of the chain is guarded, so any missing piece leaves the key null
					// for the label fallback.
					if (f1.getSourceMapping() != null && f1.getSourceMapping().size() > 0 && f1.getSourceMapping().get(0) != null && f1.getSourceMapping().get(0).getFieldMapping() != null && f1.getSourceMapping().get(0).getFieldMapping().size() > 0) {
						strFieldPath = f1.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();
					}
					// fall back to the label name when there is no mapped field path
					if(strFieldPath == null) {
						if (f1.getLabel() != null && f1.getLabel().getIntl() != null && f1.getLabel().getIntl().size() > 0 && f1.getLabel().getIntl().get(0) != null && f1.getLabel().getIntl().get(0).getName() != null) {
							strFieldPath = f1.getLabel().getIntl().get(0).getName();
						}
					}

					if(strFieldPath != null) {
						// Keys are lower-cased but not trimmed: "MaxX" becomes "maxx" and matches,
						// while "Max X" matches no case.
						switch (strFieldPath.toLowerCase()) {

							case "maxx":
								smart_edge_vibration_maxX_label.setText(getTitle(f1));
								// Vibration values are set raw, with no unit, so a null value
								// gives an empty view.
								smart_edge_vibration_maxX_value.setText(f1.getValue());
								break;
							case "maxy":
								smart_edge_vibration_maxy_label.setText(getTitle(f1));
								smart_edge_vibration_maxy_value.setText(f1.getValue());
								break;
							case "maxz":
								smart_edge_vibration_maxz_label.setText(getTitle(f1));
								smart_edge_vibration_maxz_value.setText(f1.getValue());
								break;
							case "max x time":
								smart_edge_vibration_max_xtime_label.setText(getTitle(f1));
								smart_edge_vibration_max_xtime_value.setText(f1.getValue());
								break;
							case "max y time":
								smart_edge_vibration_max_ytime_label.setText(getTitle(f1));
								smart_edge_vibration_max_ytime_value.setText(f1.getValue());
								break;
							case "max z time":
								smart_edge_vibration_max_ztime_label.setText(getTitle(f1));
								smart_edge_vibration_max_ztime_value.setText(f1.getValue());
								break;
							case "fundamental frequency":
								smart_edge_vibration_fundamental_label.setText(getTitle(f1));
								smart_edge_vibration_fundamental_value.setText(f1.getValue());
								break;
							// Noise readings reuse the vibration slots. Max goes to the Y views,
							// min to the X views and average to the Z views. If a group has both
							// "max" and "max noise", the later field wins.
							case "max":
							case "max noise":
								smart_edge_vibration_maxy_label.setText(getTitle(f1));
								smart_edge_vibration_maxy_value.setText(f1.getValue());
								break;
							case "min":
							case "min noise":
								smart_edge_vibration_maxX_label.setText(getTitle(f1));
								smart_edge_vibration_maxX_value.setText(f1.getValue());
								break;
							case "average":
							case "avg noise":
								smart_edge_vibration_maxz_label.setText(getTitle(f1));
								smart_edge_vibration_maxz_value.setText(f1.getValue());
								break;
							// Unknown keys change nothing, so those views keep the text from the
							// template.
							default:
								break;

						}
					}
				}
			}
		}
		// The reading panel is added before the title row, so it comes first among these two
		// children.
		_layout.addView(v);

		// The title row gets only the empty right-aligned container.
		titlelayout.addView(mlayout);
		_layout.addView(titlelayout);
	}



	/**
	 * Label text depends on FormFragment's static _tableType, _prevTableType and
	 * _isDisplayLabelEnabled as they are when this runs. Example: a "rowtitle" field in a footer
	 * after a dataTable skips the first branch, and with _isDisplayLabelEnabled false it still
	 * gets "".
	 */
	private String getTitle(Field f) {
		String strTitle = "";
		// no label for non-row-title fields in a footer that follows a data table
		if((f != null && f.getType() != null && !f.getType().equalsIgnoreCase("rowtitle") && FormFragment._tableType != null && FormFragment._tableType.equalsIgnoreCase("footer") && FormFragment._prevTableType != null && FormFragment._prevTableType.equalsIgnoreCase("dataTable"))) {
			strTitle = "";
		} else if(f != null && f.getLabel() != null && f.getLabel().getIntl() != null && f.getLabel().getIntl().size() > 0) {
			// Inside a table, the label shows only when display labels are enabled, and a null
			// name gives "" with no parent lookup.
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
		// A null or empty shared map gives "" at once. getMainActivityInstance must not return
		// null here.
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
