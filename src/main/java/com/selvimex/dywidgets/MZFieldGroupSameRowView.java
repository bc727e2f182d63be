/*
 * Builds one horizontal row of child widgets for a field group. The constructor reads the group's
 * attributes and takes two bracketed indexes from its "mapModalKey" attribute. getView inflates
 * the row layout, sets its id and fills it with a view for each child field that is not hidden.
 * Only children of type "addentity" or "importentity" produce a view, and each view gets equal
 * weight so the children share the row's width. Child ids are derived from the idNum that getView
 * stores before it fills the row.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * This class is used to create MZFieldGroupSameRowView.
 * 
 * 
 */
public class MZFieldGroupSameRowView extends MZDynamicView {

	Context mzContext;
	LayoutInflater mzInfalter;
	MZMetaField fieldObj;
	Typeface typeface;
	ArrayList<MZMetaAttrs> attrArr;
	LinearLayout samerow_layout;
	MZDomainUtils domUtils;
	/**
	 * Attribute map loaded from fieldObj by MZDomainUtils in the constructor; the domUtils
	 * argument is kept separately.
	 */
	HashMap<String, HashMap<String, String>> aliasAttrMap;
	/**
	 * Value inside the first bracket pair of "mapModalKey", or "0" when there is none.
	 */
	String index;
	int idNum;
	ArrayList<MZMetaAttrs> sectionAttrs;
	/**
	 * Value inside the last bracket pair of "mapModalKey", or "0" when there is none.
	 */
	String repeatedIndex;

	public MZFieldGroupSameRowView(Activity context, MZMetaField fieldObj,
			MZDomainUtils domUtils,
			HashMap<String, HashMap<String, String>> aliasAttrMap,
			ArrayList<MZMetaAttrs> sectionAttrs) {
		mzContext = context;
		mzInfalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.fieldObj = fieldObj;
		this.typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		this.attrArr = fieldObj.getAttrs();
		this.domUtils = domUtils;
		this.aliasAttrMap = MZDomainUtils.loadFieldAttrMap(fieldObj);
		// getIndex and getRepeatedIndex read attrArr through getValueForKey, so they must run
		// after attrArr is assigned above; with a null attrArr both would fall back to "0".
		index = getIndex();
		this.sectionAttrs = sectionAttrs;
		repeatedIndex = getRepeatedIndex();
	}

	/**
	 * Uses the last '[' and ']', so for "items[2].rows[5]" the result is "5"; a key without
	 * brackets, or no key at all, gives "0".
	 */
	private String getRepeatedIndex() {
		String mapModelKeyStr = getValueForKey("mapModalKey");
		String newIndex = "0";
		if (mapModelKeyStr != null) {
			int startArrIndex = mapModelKeyStr.lastIndexOf('[');
			int endArrIndex = mapModelKeyStr.lastIndexOf(']');
			if (startArrIndex != -1 && endArrIndex != -1) {
				Log.e("MZFGVIEW", "RepeatedIndex is : "
						+ mapModelKeyStr.substring(startArrIndex + 1,
								endArrIndex));
				newIndex = mapModelKeyStr.substring(startArrIndex + 1,
						endArrIndex);
			}
		}
		return newIndex;
	}

	/**
	 * Uses the first '[' and ']', so for "items[2].rows[5]" the result is "2", unlike
	 * getRepeatedIndex.
	 */
	private String getIndex() {
		String mapModelKeyStr = getValueForKey("mapModalKey");
		String newIndex = "0";
		if (mapModelKeyStr != null) {
			int startArrIndex = mapModelKeyStr.indexOf('[');
			int endArrIndex = mapModelKeyStr.indexOf(']');
			if (startArrIndex != -1 && endArrIndex != -1) {
				Log.e("MZFGVIEW",
						"Index is : "
								+ mapModelKeyStr.substring(startArrIndex + 1,
										endArrIndex));
				newIndex = mapModelKeyStr.substring(startArrIndex + 1,
						endArrIndex);
			}
		}
		return newIndex;
	}

	/**
	 * idNum is stored in a field because createAndAttachView derives the child view ids from it.
	 */
	public View getView(int idNum) throws UIException {
		this.idNum = idNum;
		View mainView = mzInfalter.inflate(R.layout.mzfieldgroup_samerow_layout,
				null);
		try {
			// A failure to set the id is only logged, and the row is still built and returned.
			mainView.setId(idNum);
		} catch (Exception ex1) {
			Log.e("ERR -- ",
					"MZFieldGroupSameRowView - setId : " + ex1.getMessage());
			ex1.printStackTrace();
		}

		samerow_layout = (LinearLayout) mainView.findViewById(R.id.samerow_layout);
		addFieldsInSameRow(samerow_layout);
		return mainView;
	}

	private void addFieldsInSameRow(LinearLayout samerow_layout) {
		// Clearing first keeps a second call from adding the same children twice.
		samerow_layout.removeAllViews();
		if (fieldObj.getFieldList() != null) {
			for (MZMetaField fiedInSameRow : fieldObj.getFieldList()) {
				// A child is skipped only when its "hidden" attribute equals "Y" (ignoring case);
				// a missing attribute counts as visible.
				if (MZDomainUtils.getValueFrmAttrs("hidden", fiedInSameRow.getAttrs()) != null
						&& MZDomainUtils
								.getValueFrmAttrs("hidden", fiedInSameRow.getAttrs())
								.equalsIgnoreCase("Y")) {
					continue;
				}
				// A UIException from one child is printed and the loop goes on with the next
				// child, so one bad field does not empty the row.
				try {
					createAndAttachView(samerow_layout, fiedInSameRow);
				} catch (UIException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * Create and attach fields to corresponding section.
	 */
	private void createAndAttachView(LinearLayout samerow_layout,
			MZMetaField curField) throws UIException {
		View curView = null;

		// Lower-casing makes the type match case-insensitive, so "AddEntity" selects the first
		// case.
		switch (curField.getType().toLowerCase()) {
		case "addentity":
			// Every child gets the same id, idNum + 5 (for example 100 gives 105); the field is
			// set as the tag so its metadata can be read back from the view.
			curView = (new MZAddEntityView((Activity) mzContext, curField,
					domUtils)).getView(idNum + 5);
			curView.setTag(curField);
			break;
		case "importentity":
			curView = (new MZBottomSheetSpinner((Activity) mzContext, curField,
					domUtils)).getView(idNum + 5);
			curView.setTag(curField);
			break;
		default:
			break;
		}
		if (curView != null) {
			// Weight 1 on each child divides the row evenly among the visible children; the
			// margins are raw pixel values.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			param.setMargins(5, 10, 5, 10);
			samerow_layout.addView(curView, param);
		}
	}

	/**
	 * Returns the trimmed value of the first attribute whose name matches the key, ignoring case;
	 * returns null for a null or empty list or when no name matches.
	 */
	public String getValueForKey(String key,
			ArrayList<MZMetaAttrs> attrs_arr) {
		if ((attrs_arr != null) && (attrs_arr.size() > 0)) {
			for (int index = 0; index < attrs_arr.size(); index++) {
				if (attrs_arr.get(index).getName().equalsIgnoreCase(key)) {
					return attrs_arr.get(index).getValue().trim();
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as the overload above, but over this field's own attrArr.
	 */
	public String getValueForKey(String key) {
		if ((attrArr != null) && (attrArr.size() > 0)) {
			for (int index = 0; index < attrArr.size(); index++) {
				if (attrArr.get(index).getName().equalsIgnoreCase(key)) {
					return attrArr.get(index).getValue().trim();
				}
			}
		}
		return null;
	}
}
