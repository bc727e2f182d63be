/*
 * Reuses the parent's expandable navigation list with its own row layout and overrides group-row
 * styling. setSeperators decides, from the group position alone, which rows look enabled and where
 * separators appear.
 */
package com.selvimex.pdi.agco;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.selvimex.domain.common.NavigationObject;
import com.selvimex.pdi.R;
import com.selvimex.pdi.adapter.NavItemsExpandableListAdapter;

public class AgcoNavItemsExpandableListAdapter extends NavItemsExpandableListAdapter{

	public AgcoNavItemsExpandableListAdapter(Activity activity, NavigationObject navItems) {
		super(activity, navItems);
	}

	@Override
	protected int getLayout() {
		return R.layout.agco_drawer_list_item;
	}

	@Override
	protected void setSeperators(int groupPosition, LinearLayout layoutMainView) {

		// Grey is the default text color, replaced by black only for the enabled positions below.
		navMenuItemName.setTextColor(activity.getResources().getColor(R.color.gray));

		// Only positions 0-3 and 13-15 stay enabled; all others are greyed out and not clickable.
		if(groupPosition != 0 && groupPosition != 1 && groupPosition != 2 && groupPosition != 3
				&& groupPosition != 13 && groupPosition != 14 && groupPosition != 15){

			// A translucent light-grey filter dims the icon of a disabled row.
			imgMenu.setColorFilter(Color.argb(150, 200, 200, 200));
			layoutMainView.setClickable(false);

		}else{
            navMenuItemName.setTextColor(activity.getResources().getColor(R.color.black));
        }

		// A separator shows only under rows 0, 2 and 13, which splits the enabled rows into
		// groups.
		if( groupPosition == 0 || groupPosition == 2 || groupPosition == 13){
			viewSeparator.setVisibility(View.VISIBLE);
		}else{
			viewSeparator.setVisibility(View.GONE);
		}
	
	}

}
