package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvimex.domain.common.NavMenu;
import com.selvimex.pdi.R;

import java.util.List;

/**
 * 
 * This class is source of data for the navigation drawer list view. Each row
 * shows the menu item's name and, when the drawable exists, its icon.
 * 
 */
public class NavigationDrawerAdapter extends ArrayAdapter<NavMenu> {

	private Activity activity;
	private List<NavMenu> mleftMenuItems;
	/**
	 * Same row layout as the one passed to super.
	 */
	private int rowLayout;

	public NavigationDrawerAdapter(Activity activity,
			List<NavMenu> mActionItemTitles) {

		super(activity, R.layout.drawer_list_item, mActionItemTitles);
		this.activity = activity;
		this.rowLayout = R.layout.drawer_list_item;
		mleftMenuItems = mActionItemTitles;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// Reuse convertView when available instead of inflating a new view
		// on every call
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Passing the parent with attachToRoot false applies the layout's root params and
			// leaves attaching to the ListView.
			view = inflater.inflate(rowLayout, parent, false);

		}

		populateRow(view, position);
		return view;

	}

	private void populateRow(View view, int position) {
		TextView txt_NavMenuItem = (TextView) view
				.findViewById(R.id.navMenuItem);
		ImageView imgActionItem = (ImageView) view
				.findViewById(R.id.imgActionItem);
		String img_Name = mleftMenuItems.get(position).getItemSrc();
		imgActionItem.setImageDrawable(null);
		if (!isEmptyOrNull(mleftMenuItems.get(position).getItemSrc())) {
			// getIdentifier returns 0 when no drawable has that name. The icon is then left
			// empty.
			int test = activity.getResources().getIdentifier(img_Name,
					"drawable", activity.getPackageName());
			if (test != 0) {
				imgActionItem.setImageBitmap(null);
				imgActionItem.setImageResource(activity.getResources()
						.getIdentifier(img_Name, "drawable",
								activity.getPackageName()));
			}
		}

		// A null name clears the reused row's text.
		if (mleftMenuItems.get(position).getItemName() != null)
			txt_NavMenuItem.setText(mleftMenuItems.get(position).getItemName());
		else
			txt_NavMenuItem.setText("");
	}

	private boolean isEmptyOrNull(String property) {
		boolean isEmptr = true;
		if (property != null && !property.equals("")) {
			isEmptr = false;
		}
		return isEmptr;
	}

}
