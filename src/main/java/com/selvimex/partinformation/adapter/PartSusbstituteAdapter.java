/*
 * Shows one row per part substitution, with localized captions for old part, new part and
 * sequence, followed by each entry's original part code, substituted part code and sequence
 * number. The captions come from LocalizationHelper through the activity held by PartsCatalogSpecs
 * rather than the adapter's own activity, and each call passes two resource ids.
 */
package com.selvimex.partinformation.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.List;

public class PartSusbstituteAdapter extends BaseAdapter {

	int rowLayout;
	Activity activity;
	List<PartSubstitute> lisItems;

	public PartSusbstituteAdapter(Activity activity,
			List<PartSubstitute> lisItems) {
		this.activity = activity;
		this.lisItems = lisItems;
		this.rowLayout = R.layout.view_partsubstitute_row;
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return lisItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the substitute entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every row is inflated anew and set from scratch.
		View view = activity.getLayoutInflater().inflate(rowLayout, parent, false);

		populateRow(view, position);
		return view;
	}

	private void populateRow(View view, int position) {
		TextView txtoldapartValue = (TextView) view
				.findViewById(R.id.txtoldapartValue);
		TextView txtnewpartValue = (TextView) view
				.findViewById(R.id.txtnewpartValue);
		TextView txtsequenceValue = (TextView) view
				.findViewById(R.id.txtsequenceValue);
		TextView txtoldapart = (TextView) view.findViewById(R.id.txtoldapart);
		TextView txtnewpart = (TextView) view.findViewById(R.id.txtnewpart);
		TextView txtsequence = (TextView) view.findViewById(R.id.txtsequence);
		txtoldapart.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lcloldpartnum, R.string.oldpartnum));
		txtnewpart.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclnewpartnum, R.string.newpartnum));
		txtsequence.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclsequencenum, R.string.sequencenum));
		// getOriginalPart() and getSubstitutedPart() are dereferenced with no check, so every
		// entry needs both parts; only a null code is skipped, leaving the layout's default text.
		if (lisItems.get(position).getOriginalPart().getCode() != null) {
			txtoldapartValue.setText(lisItems.get(position).getOriginalPart()
					.getCode());
		}
		if (lisItems.get(position).getSubstitutedPart().getCode() != null) {
			txtnewpartValue.setText(lisItems.get(position)
					.getSubstitutedPart().getCode());
		}
		if (lisItems.get(position).getSequenceNo() != null) {
			// The sequence number is written as decimal text, for example 3 becomes "3"; a null
			// sequence leaves the view unchanged.
			txtsequenceValue.setText(Long.toString(lisItems.get(position)
					.getSequenceNo()));
		}

	}
}
