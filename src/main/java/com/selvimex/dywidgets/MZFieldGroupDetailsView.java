/*
 * Shows a group of fields as one block of child widgets. getView inflates the group layout and
 * fills its containerLayout with one widget per entry of the field list, chosen by the entry's
 * type and tagged with that MZMetaField. The id passed to getView is kept so that reloadUI can
 * rebuild the children with the same ids, using a fresh MZDomainUtils made from the host
 * activity's domain JSON. reloadUI needs getView to have run first, since containerLayout is only
 * set there.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

public class MZFieldGroupDetailsView extends MZDynamicView implements MZDynamicViewContainer {
	Typeface typeface;
	MZMetaField fieldObj;
	Activity mzContext;
	LayoutInflater mzInfalter;
	int idNum;
	LinearLayout containerLayout;
	ArrayList<MZMetaAttrs> attrArr;
	MZDomainUtils domUtils;

	public MZFieldGroupDetailsView(Activity context, MZMetaField obj,MZDomainUtils domUtils)
	{
		mzContext = context;
		mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fieldObj = obj;
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		attrArr = obj.getAttrs();
		this.domUtils = domUtils;
	}

	/**
	 * With a null field list the layout is returned empty. If building a child fails, the error is
	 * printed and the children added before it stay in place.
	 */
	public View getView(int id) throws UIException
	{
		View view = null;
		idNum = id;
		view = mzInfalter.inflate(R.layout.mzfieldgroup_details_view, null);

		if(fieldObj.getFieldList() != null)
		{
			containerLayout = (LinearLayout)view.findViewById(R.id.containerLayout);
			try {
				addFiledsAsViews(containerLayout, fieldObj.getFieldList(), domUtils, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}
	public void addFiledsAsViews(LinearLayout container, MZMetaField[] fieldArr,MZDomainUtils domUtils, int id) throws Exception
	{

		// Each child id is id+i*41 plus a per-type offset; 41 exceeds the largest offset (40), so
		// ids never repeat. Example: id 100 with a date field at i=2 gives 100+82+2 = 184.
		for(int i=0; i< fieldArr.length; i++)
		{
			View v = null;
			// Types are matched after lowercasing, so "Date" and "DATE" both pick the date widget,
			// while "datetime" is its own case. A null type throws, which both callers catch.
			// Text, date and lookup widgets get this view as their container.
			if(fieldArr[i].getType().toLowerCase().equals("text"))
			{
				v = new MZEditTextWithLable(mzContext, fieldArr[i],domUtils,this).getView(id+i*41+3);
				v.setTag(fieldArr[i]);
			}
			else if(fieldArr[i].getType().toLowerCase().equals("label"))
			{
				v = new MZLabel(mzContext, fieldArr[i],domUtils).getView(id+i*41+5);
				v.setTag(fieldArr[i]);
			}
			else if(fieldArr[i].getType().toLowerCase().equals("date"))
			{
				v = new MZDateView(mzContext, fieldArr[i],domUtils,this).getView(id+i*41+2);
				v.setTag(fieldArr[i]);
			}
			else if(fieldArr[i].getType().toLowerCase().equals("lookup"))
			{
				v = new MZLookupView(mzContext, fieldArr[i],domUtils,this).getView(id+i*41+4);
				v.setTag(fieldArr[i]);
			}
			else if(fieldArr[i].getType().toLowerCase().equals("twinlookup"))
			{
				v = new MZTwinLookUp(mzContext, fieldArr[i],domUtils).getView(id+i*41+40);
				v.setTag(fieldArr[i]);
			}
			else if(fieldArr[i].getType().toLowerCase().equals("catalog"))
			{
				v = new MZCatalogView(mzContext, fieldArr[i],domUtils).getView(id+i*41+1);
				v.setTag(fieldArr[i]);
			}
			else if(fieldArr[i].getType().toLowerCase().equals("datetime"))
			{
				v = new MZDateTimeView(mzContext, fieldArr[i],domUtils).getView(id+i*41+7);
				v.setTag(fieldArr[i]);
			}
			else
			{
				// Unknown field types are shown as labels
				v = new MZLabel(mzContext, fieldArr[i],domUtils).getView(id+i*41+6);
				v.setTag(fieldArr[i]);
			}

			container.addView(v);


		}

	}
	
	public void reloadUI()
	{
		// The host activity must be an MZBaseDyActivity, or the cast throws. The domain utilities
		// are rebuilt from its current domObjJSonString so that the new values show.
		domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
		if(fieldObj.getFieldList() != null)
		{
			// The old children are kept so they can be put back if rebuilding fails, which leaves
			// the block as it was rather than half filled.
			ArrayList<View> oldViews = new ArrayList<View>();
			for(int i=0; i< containerLayout.getChildCount(); i++)
				oldViews.add(containerLayout.getChildAt(i));
			containerLayout.removeAllViews();
			try {
				addFiledsAsViews(containerLayout, fieldObj.getFieldList(), domUtils, idNum);
			} catch (Exception e) {
				e.printStackTrace();
				containerLayout.removeAllViews();
				for(View old : oldViews)
					containerLayout.addView(old);
			}
		}
	}
}
