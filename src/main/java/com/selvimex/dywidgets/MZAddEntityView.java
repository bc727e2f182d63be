/*
 * Dynamic view that renders a tappable "add" row for a repeating section of the form. A tap,
 * allowed only in modes 4 and 5, appends a new item to the host activity's domain object JSON
 * under the repeatModalKey attribute. It then loads the screen's meta summary from the offline
 * store and asks the host to rebuild its UI. The host must be an MZBaseDyActivity, whose
 * domObjJSonString and SB_NAME are shared with this view. The first and last bracketed indexes of
 * mapModalKey are parsed once, at construction.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;

public class MZAddEntityView extends MZDynamicView
{
	//variables
	LayoutInflater mzInfalter;
	TextView addTitleTextView;
	TextView addIconTxt;
	LinearLayout addEntityParentLayout;
	
	MZMetaField fieldObj;
	MZDomainUtils domUtils;
	Activity mzContext;
	Typeface typeface;
	ArrayList<MZMetaAttrs> attrArr;

	String index;
	String repeatedIndex;
	
  	View inflatedView = null;
	/**
	 * attrArr is assigned before getIndex and getRepeatedIndex run, because both read mapModalKey
	 * from it.
	 */
	public MZAddEntityView(Activity context , MZMetaField fieldObj, MZDomainUtils domUtils)
	{
		mzContext = context;
		this.fieldObj = fieldObj;
		mzInfalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		attrArr = fieldObj.getAttrs();
		this.domUtils = domUtils;

		index = getIndex();
		repeatedIndex =  getRepeatedIndex();
	}
	
	@Override
	public View getView(int indexId)  throws UIException
	{
		// Each call inflates a new layout, and the fields then point at the views of the latest
		// call.
		inflatedView = mzInfalter.inflate(R.layout.mzaddentity_view_layout, null);

		addEntityParentLayout = (LinearLayout) inflatedView.findViewById(R.id.addEntityParentLayout);
		addTitleTextView = (TextView) inflatedView.findViewById(R.id.addTitleTextView);
		// The title is the display value at position 0 of the label's intl entries.
		addTitleTextView.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));

		addIconTxt = (TextView) inflatedView.findViewById(R.id.addIconTxt);
		addIconTxt.setTypeface(typeface);

		// adding is only allowed in create (4) and edit (5) modes
		addEntityParentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mzContext instanceof MZBaseDyActivity
						&& (((MZBaseDyActivity) mzContext).MODE == 4
						|| ((MZBaseDyActivity) mzContext).MODE == 5)){
					performAddEntity();
				}
			}
		});

		return inflatedView;
	}
	
	//helpers
	
	private void performAddEntity() {
		
		String repeatModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", attrArr);
		String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
		String incIdKey = MZDomainUtils.getValueFrmAttrs("incIdKey", attrArr);

		// This cast relies on the click handler's instanceof check, which is the only path that
		// calls this method.
		String domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
		
		domUtils = MZDomainUtils.getInstance(domainObjectStr);

		domUtils.addNewItem(repeatModalKey, mzContext, incIdKey);//adding one more entry into DomainObject
		// The JSON is read from the activity again after addNewItem, which was given the activity,
		// and domUtils is rebuilt from it so the reload uses the activity's current string.
		domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;

		domUtils = MZDomainUtils.getInstance(domainObjectStr);

		// The value is 1 only when both keys exist and match ignoring case, e.g. "items[0]" and
		// "ITEMS[0]" give 1; a missing key gives 0.
		int isloopEntity = (repeatModalKey!=null && mapModalKey!=null
				&& repeatModalKey.equalsIgnoreCase(mapModalKey))?1:0;
		if(mzContext instanceof MZActivity) {
			MZActivity mzActivity = (MZActivity)mzContext;
			Gson gson = new Gson();
			// The meta summary is stored offline under the storage name for SB_NAME with
			// "_META_JSON" appended, and Gson parses it back.
			MZMetaSummary summary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class);
			mzActivity.updateAndReloadUI(domainObjectStr,summary,isloopEntity);
		}

		// This check is separate from the one above, so an activity of both types gets both
		// reloads.
		if(mzContext instanceof MZActivity_Edit_SO) {
			MZActivity_Edit_SO mzActivity = (MZActivity_Edit_SO)mzContext;
			Gson gson = new Gson();
			MZMetaSummary summary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class);
			mzActivity.updateAndReloadUI(domainObjectStr,summary,isloopEntity);
		}

		// The static flag is set after every add, whether or not a reload branch ran.
		MZBaseDyActivity.isDataChangeDetected = true;
	}
	
	/**
	 * Takes the text between the first '[' and the first ']', e.g. "a[2].b[5]" gives "2". With no
	 * key or no brackets the result is "0".
	 */
	private String getIndex()
    {
        String index = "0";
        int startArrIndex = 0, endArrIndex = 0;

        String mapModelKeyStr = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        if (mapModelKeyStr != null)
        {
            startArrIndex = mapModelKeyStr.indexOf("[");
            endArrIndex = mapModelKeyStr.indexOf("]");

            if (startArrIndex != -1 && endArrIndex != -1)
            {
                Log.e("MZBSSpinner", "Index is : " + mapModelKeyStr.substring(startArrIndex+1, endArrIndex));
                index = mapModelKeyStr.substring(startArrIndex+1, endArrIndex);
            }
        }
        return index;
    }
	
	/**
	 * Takes the text between the last '[' and the last ']', e.g. "a[2].b[5]" gives "5"; with a
	 * single pair it equals getIndex.
	 */
	private String getRepeatedIndex()
	{
        String repeatedIndex = "0";
        int startArrIndex = 0, endArrIndex = 0;
		String mapModelKeyStr = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
		if (mapModelKeyStr != null)
        {
            startArrIndex = mapModelKeyStr.lastIndexOf('[');
            endArrIndex = mapModelKeyStr.lastIndexOf(']');

            if (startArrIndex != -1 && endArrIndex != -1)
            {
                Log.e("MZBSSpinner", "RepeatedIndex is : " + mapModelKeyStr.substring(startArrIndex + 1, endArrIndex));
                repeatedIndex = mapModelKeyStr.substring(startArrIndex + 1, endArrIndex);
            }
        }
		return repeatedIndex;
	}
}
