/*
 * Pages over a list of views the caller supplies, holding the caller's list reference rather than
 * building its own. instantiateItemObject adds the view at a position to the container and returns
 * that same view as the page key, so isViewFromObject can match by reference and destroyItemObject
 * can remove it directly.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.widget.ObjectAtPositionPagerAdapter;

import java.util.ArrayList;

public class CardsPagerAdapter extends ObjectAtPositionPagerAdapter {

	ArrayList<View> srViewList;
	
		
		public CardsPagerAdapter(Context context, ArrayList<View> m_srViewList) {
			srViewList = m_srViewList;
		}
		
		@Override
		public void destroyItemObject(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}
		

		@Override
		public int getCount() {

			return srViewList!=null ? srViewList.size() : 0;
		}

		@Override
		public int getItemPosition(Object object) {
			int idx = srViewList.indexOf(object);
			
			// A view no longer in the list maps to POSITION_NONE so the pager drops its page; a
			// view still present reports its current index, for example 2 after it moved there.
			if (idx == -1)
				idx = POSITION_NONE;
			return idx ;

		}

		@Override
		public Object instantiateItemObject(ViewGroup container, int position) {

			View v = srViewList.get(position);

			container.addView(v);
			return v;

		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v==o;

		}
		
		public View getView(int position){
			return srViewList.get(position);
		}
	}
