/*
 * Abstract base for dynamic form widgets: it holds the field metadata and a dirty flag, and
 * defines the request codes used to tell activity results apart. Subclasses must build their view
 * in getView(int); the two-argument overload yields null unless overridden.
 */
package com.selvimex.dywidgets;

import android.view.View;

import com.selvimex.Constants;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaField;

public abstract class MZDynamicView implements Constants {
	
	/**
	 * Each request code in this class is distinct, so a result can be routed by code alone.
	 */
	public static final int CONTACT_VIEW_ADD_CODE = 2349;
	public static final int CONTACT_VIEW_EDIT_CODE = 9234;

	public static final int LOOKUP_VIEW_LOOKUP_REQ_CODE = 1224;
	public static final int BE_CONTACT_VIEW_LOOKUP_REQ = 6003;
	public static final int BE_ADRS_EDIT_CODE = 6002;
	public static final int BE_ADRS_ADD_CODE = 6001;
	public static final int TWIN_LOOKUP_VIEW_FIRST_LOOKUP_REQ_CODE = 12245;
	public static final int TWIN_LOOKUP_VIEW_SECOND_LOOKUP_REQ_CODE = 12246;

	public static final int ATTACHMENT_VIEW_LOOKUP_REQ_CODE = 3456;

	public static final int CONTACT_VIEW_LOOKUP_REQ_CODE = 234;
	
	public static final int SIGNATURE_REQ_CODE = 2017;

	/**
	 * Subclass constructors assign this directly before building their views.
	 */
	MZMetaField fieldObj;

	boolean isDirty;

	/*
	 * getter and setter for fieldObj
	 */
	public MZMetaField getFieldObj() {
		return fieldObj;
	}

	public void setFieldObj(MZMetaField fieldObj) {
		this.fieldObj = fieldObj;
	}

	/*
	 * getter and setter for isDirty
	 */
	public boolean isDirty() {
		return isDirty;
	}

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	public abstract View getView(int indexId) throws UIException;

	public View getView(int indexId, boolean isSingleLine) throws UIException {
		// Callers must handle null from widgets that do not override this overload.
		return null;
	}

}
