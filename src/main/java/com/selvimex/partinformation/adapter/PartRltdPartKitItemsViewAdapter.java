/*
 * Lists a part kit's items with each item's code, first localized name and quantity, and lets the
 * user delete an item after confirming in a dialog. The delete icon is made visible when one of
 * PartInfoConstants' edit, new or copy flags is set at bind time. Deleting removes the item from
 * the list given to the constructor, stores that list on the part kit held by
 * PartRelatedPartKitDetails, and refreshes the view with notifyDataSetChanged.
 */
package com.selvimex.partinformation.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.domain.part.PartIntl;
import com.selvimex.domain.part.PartKitItem;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partscatalog.R;

import java.util.List;

public class PartRltdPartKitItemsViewAdapter extends BaseAdapter {

	int rowLayout;
	Activity activity;
	List<PartKitItem> partKitItems;

	public PartRltdPartKitItemsViewAdapter(Activity activity,
			List<PartKitItem> partKitItems) {
		this.activity = activity;
		this.partKitItems = partKitItems;
		this.rowLayout = R.layout.partkititems_row;
		// The font is loaded from assets once per adapter and applied only to the delete icon
		// text.
		typeFace = Typeface.createFromAsset(activity.getAssets(),
				"fonts/ccmize.ttf");
	}

	@Override
	public int getCount() {
		// A null list counts as empty; populateRow itself does not check for null.
		return partKitItems != null ? partKitItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the kit item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each row is inflated anew and its click listener is bound to
		// the current position.
		View view = activity.getLayoutInflater().inflate(rowLayout, parent, false);

		populateRow(view, position);
		return view;
	}

	private Typeface typeFace;

	private void populateRow(View view, final int position) {

		TextView txtpart = (TextView) view.findViewById(R.id.txtpart);
		TextView txtpartname = (TextView) view.findViewById(R.id.txtpartname);
		TextView txt_part_quantity = (TextView) view
				.findViewById(R.id.txt_part_quantity);

		TextView txtdeleteicon = (TextView) view
				.findViewById(R.id.txtdeleteicon);
		txtdeleteicon.setTypeface(typeFace);
		// The flags are read when a row is bound, so a change shows only after the rows are bound
		// again.
		if (PartInfoConstants.IS_EDIT_MODE || PartInfoConstants.IS_NEW_MODE
				|| PartInfoConstants.IS_IN_COPYMODE) {
			txtdeleteicon.setVisibility(View.VISIBLE);
		}
		if (partKitItems.get(position).getPartQty() != null) {
			txt_part_quantity.setText(partKitItems.get(position).getPartQty()
					.toString());
		}
		// The name comes from the first PartIntl entry; a part without one shows no name.
		if (partKitItems.get(position).getPart() != null
				&& !partKitItems.get(position).getPart().getPartIntl().isEmpty()
				&& partKitItems.get(position).getPart().getPartIntl().get(0)
						.getName() != null) {
			txtpartname.setText(partKitItems.get(position).getPart()
					.getPartIntl().get(0).getName());
		}
		if (partKitItems.get(position).getPart() != null
				&& partKitItems.get(position).getPart().getCode() != null) {
			txtpart.setText(partKitItems.get(position).getPart().getCode());
		}

		txtdeleteicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Warning !");
				builder.setMessage("Are you sure you want to Delete?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Removal is by index, using the position captured when
										// the row was bound. notifyDataSetChanged then binds the
										// rows again, so later deletes see current positions.
										partKitItems.remove(position);
										// Requires getPartKit() to return a kit, since
										// setPartKitItems is called on it directly.
										PartRelatedPartKitDetails
												.getInstance()
												.getPartKit()
												.setPartKitItems(partKitItems);

										notifyDataSetChanged();
										dialog.cancel();
									}
								})

						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}
}
