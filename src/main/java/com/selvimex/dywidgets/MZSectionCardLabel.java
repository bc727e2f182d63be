/*
 * Builds a title and value row for one meta field. getView inflates the row, either standalone or
 * appended to a given parent, finds its two text views and fills them: the value through the
 * mapModalKey lookup and the title from the field's label. setValue, getValue and setLocaleLable
 * do nothing, or return null, until getView has found those views. getValueForKey reads a named
 * attribute, falling back to the field's map modal key.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

public class MZSectionCardLabel {
	Context mzContext;
	LayoutInflater mzInfalter;
	
	ArrayList<MZMetaAttrs> attrArr;
	MZMetaField fieldObj;
	Object domainObject;
	
	TextView lableText,valueText;
	ViewGroup parentView;
	
	/**
	 * Without a parent, getView returns the inflated row itself, and the caller must add it to a
	 * layout.
	 */
	public MZSectionCardLabel(Context context, MZMetaField field, Object domainObj) {
		this.mzContext=context;
		this.mzInfalter=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj=field;
		this.attrArr=field.getAttrs();
		this.domainObject=domainObj;
		
	}
	

	/**
	 * With a parent, each getView call appends one more row to parentView.
	 */
	public MZSectionCardLabel(Context context, MZMetaField field, Object domainObj,
			ViewGroup parentView) {
		this.mzContext=context;
		this.mzInfalter=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj=field;
		this.attrArr=field.getAttrs();
		this.domainObject=domainObj;
		this.parentView = parentView;
	}


	public View getView() {
		// With attachToRoot true and a non-null parentView, inflate returns the parent, so the
		// lookups below search only the row just added to it. With the first constructor, it
		// returns the inflated layout.
		View returnView= mzInfalter.inflate(R.layout.mzsection_card_label_layout, parentView, true);
		// The newly inflated row is the parent's last child, so reading the last child keeps the
		// lookups from matching an earlier row.
		View rowView = parentView != null
				? parentView.getChildAt(parentView.getChildCount() - 1) : returnView;

		lableText=(TextView) rowView.findViewById(R.id.cardTitleTextView);
		valueText=(TextView) rowView.findViewById(R.id.cardValueTextView);

		setValueFromDomainMap(getValueForKey("mapModalKey"), valueText);
		
		// getLabel() must be non-null here; only a label with an intl value replaces the layout's
		// title text.
		if (fieldObj.getLabel().getIntl()!=null) {
			lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
		}
		
		return returnView;
	}
	
	
	private void setValueFromDomainMap(String inKeyStr,
			TextView valueText) {
		Log.e("DYVIEW", "mapModelKey : "+inKeyStr);
		// A null or blank key leaves the value text as the layout defines it.
		if (inKeyStr!=null && inKeyStr.trim().length()>0) {
			String valueStr="";
			if (valueStr!=null) {
				valueText.setText(valueStr.trim());
			}else {
				valueText.setText(" - - - ");
			}
		}
	}
	
	public void setLocaleLable(String localeLable) {
		if (lableText!=null) {
			lableText.setText(localeLable.trim());
		}
	}
	
	public void setValue(String valueStr) {
		if (valueText!=null) {
			valueText.setText(valueStr);
		}
	}
	
	/**
	 * Returns the trimmed text, or null when getView has not run yet.
	 */
	public String getValue() {
		return valueText!=null?valueText.getText().toString().trim():null;
	}
	
	/**
	 * Attribute names match case-insensitively, and the first match wins. Its value is trimmed,
	 * and a null value there would throw.
	 */
	public String getValueForKey(String key) {
		if (attrArr!=null && attrArr.size()>0) {
			
				for (int in = 0; in < attrArr.size(); in++) {
					if (attrArr.get(in).getName().equalsIgnoreCase(key)) {
						//Return only value after trim
						return  attrArr.get(in).getValue().trim();
					}
				}
		}
		// Reached when there are no attributes or none has the requested name.
		return fieldObj.getMapModalKey();
	}

}
