/*
 * Renders a grid of summary cards described by a JSON array, one card object per cell. Each cell
 * shows a localized label and a value resolved through MZDomainUtils. Each getView call inflates a
 * fresh cell, ignoring the recycled view, and fills it from the object at that position. Any
 * exception while filling is printed, and the partly filled cell is still returned.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZDyCardsGridAdapter extends BaseAdapter {

	private Context context;
	private JSONArray gridCardsJsonArray;
	private MZDomainUtils domUtils;
	

	public MZDyCardsGridAdapter(Context context, JSONArray gridCardsJsonArray,MZDomainUtils domUtils) {
		this.context = context;
		this.gridCardsJsonArray = gridCardsJsonArray;
		this.domUtils=domUtils;
	}

	@Override
	public int getCount() {

		return this.gridCardsJsonArray.length();
	}

	@Override
	public Object getItem(int position) {

		// An index outside the array makes getJSONObject throw. The exception is printed and null
		// is returned.
		JSONObject jsonObject = null;
		try {
			jsonObject = gridCardsJsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		LayoutInflater layoutInflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.mzdy_grid_cards_item, null);
		try {
			TextView txtGridLabel = (TextView) view.findViewById(R.id.txtGridLabel);
			TextView txtGridValue = (TextView) view.findViewById(R.id.txtGridValue);
			JSONObject jsonObj = this.gridCardsJsonArray.getJSONObject(position);

			if (jsonObj != null) {
				// A missing key leaves the title or the label empty before localization.
				String titlelabel = "", title = "";
				if (jsonObj.has("cardTitle")) {
					title = jsonObj.getString("cardTitle");
				}
				if (jsonObj.has("cardTitleLabel")) {
					titlelabel = jsonObj.getString("cardTitleLabel");

				}
				// Both the label key and the raw title are handed to LocalizationHelper, which
				// picks the text that is shown.
				titlelabel = LocalizationHelper.getInstance().getLocaleString(titlelabel, title);
				txtGridLabel.setText(titlelabel);

				// "count" cards show the size of the array the value resolves to
				if (jsonObj.optString("cardType") != null && (jsonObj
						.optString("cardType")).equalsIgnoreCase("count")) {
					// A null result shows 0, and a three-element array shows 3.
					JSONArray jsonArray = domUtils.getJSArrayValue(jsonObj.optString("cardValue"));
					int count = 0;
					if (jsonArray != null) {

						count = jsonArray.length();
					}

					txtGridValue.setText(count + "");
				} else {
					// optString returns an empty string rather than null for a missing key, so
					// this branch always calls getString. For a missing cardValue that call
					// throws, and the value view keeps its inflated text.
					txtGridValue.setText(jsonObj.optString("cardValue") != null ? (domUtils
							.getValue(jsonObj.getString("cardValue"))) : "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
