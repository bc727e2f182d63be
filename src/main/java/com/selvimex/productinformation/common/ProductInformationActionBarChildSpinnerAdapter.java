/*
 * Supplies the item views for the product information action bar spinner. getView does not show
 * the list's strings; it picks a label by position, using the related set when any of four related
 * flags in ProductInfoConstatns is set and the regular set otherwise. Each label prefers
 * LocalizationHelper's display value for a resource key and falls back to a string resource or
 * fixed English text. The FEATURE_TRIMBLE_CLIENT check replaces some labels with fixed text. The
 * display methods write into the textSpinnerItem field, so they act only on the view most recently
 * inflated by getView.
 */
package com.selvimex.productinformation.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

import java.util.ArrayList;

/**
 * Spinner adapter for the product information action bar; shows a localized
 * section label for each child position.
 */
public class ProductInformationActionBarChildSpinnerAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * The list size sets how many spinner items exist; its strings are returned by getItem but
	 * never shown.
	 */
	private ArrayList<String> filteredData = new ArrayList<String>();
	/**
	 * Holds the label view from the latest getView call; the display and branding methods write
	 * into it.
	 */
	TextView textSpinnerItem;
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	/**
	 * Positions match the index passed to getView; any position above 5 leaves the label as
	 * inflated.
	 */
	final int CHILD_POSITION_PRODUCT_INFORMATION = 0;
	final int CHILD_POSITION_REGISTRATION_INFORMATION = 1;
	final int CHILD_POSITION_ADDITIONAL_INFORMATION = 2;
	final int CHILD_POSITION_PURCHASE_LOCATION_CONTACT = 3;
	final int CHILD_POSITION_COMMENTS = 4;
	final int CHILD_POSITION_ATTACHMENTS = 5;

	/**
	 * Keeps the caller's list reference itself, so later changes to that list change getCount.
	 */
	public ProductInformationActionBarChildSpinnerAdapter(Context context,
			ArrayList<String> studentsArrayList) {
		mContext = context;
		filteredData = studentsArrayList;
	}

	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so nothing from a
		// previous item carries over.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View childView = inflater.inflate(R.layout.layout_spinner_items_in_actonbar_prod_info,
				parent, false);

		textSpinnerItem = (TextView) childView
				.findViewById(R.id.prod_info_text_spinner_item_txt);

		// Any one of these four flags selects the related label set.
		if (ProductInfoConstatns.IS_RELATED_VIEW_MODE
				|| ProductInfoConstatns.IS_RELATED_EDIT_NEW_MODE
				|| ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE
				|| ProductInfoConstatns.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
			displayLocaleLabelsRelatedChild(position);
		} else {
			displayLocaleLabelsChild(position);
		}

		return childView;
	}

	/**
	 * Positions 0 and 1 match the regular set, position 2 takes the comments label, position 3 the
	 * attachments label, and positions 4 and 5 set no text.
	 */
	public void displayLocaleLabelsRelatedChild(int childPosition) {
		switch (childPosition) {
		case CHILD_POSITION_PRODUCT_INFORMATION:
			// When the feature is included, the fixed text is used even if a localized label
			// exists.
			if (AccessControlManager.getInstance().isFeatureIncluded(
					ProductInformationViewActivity.getInstance(),
					"FEATURE_TRIMBLE_CLIENT")) {
				textSpinnerItem.setText("Product Information");
			} else if (LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							mContext.getResources().getString(
									R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)) != null) {
				textSpinnerItem
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										mContext.getResources().getString(
												R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
			} else {
				textSpinnerItem.setText("Product Information");
			}
			break;

		case CHILD_POSITION_REGISTRATION_INFORMATION:
			// getLabelDisplayValue is called once to test for null and again to set the text; a
			// null result falls back to the bundled string resource.
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							mContext.getResources().getString(
									R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)) != null) {
				textSpinnerItem
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										mContext.getResources().getString(
												R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)));
			} else {
				textSpinnerItem.setText(R.string.reg_info);
			}

			break;

		case CHILD_POSITION_ADDITIONAL_INFORMATION:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							mContext.getResources().getString(
									R.string.REGISTRATION_LABEL_COMMENTS)) != null) {
				textSpinnerItem
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										mContext.getResources().getString(
												R.string.REGISTRATION_LABEL_COMMENTS)));
			} else {
				textSpinnerItem.setText(R.string.REGISTRATION_COMMENTS);
			}
			break;

		case CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							mContext.getResources().getString(
									R.string.REGISTRATION_LABEL_ATTACHMENTS)) != null) {
				textSpinnerItem
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										mContext.getResources().getString(
												R.string.REGISTRATION_LABEL_ATTACHMENTS)));
			} else {
				textSpinnerItem.setText(R.string.REGISTRATION_ATTACHMENTS);
			}
			break;

		case CHILD_POSITION_COMMENTS:
			break;

		case CHILD_POSITION_ATTACHMENTS:
			break;

		}
	}

	/**
	 * Covers all six positions; the default case leaves the text unchanged.
	 */
	public void displayLocaleLabelsChild(int childPosition) {

		switch (childPosition) {
		case CHILD_POSITION_PRODUCT_INFORMATION:
			if (AccessControlManager.getInstance().isFeatureIncluded(
					ProductInformationViewActivity.getInstance(),
					"FEATURE_TRIMBLE_CLIENT")) {
				textSpinnerItem.setText("Product Information");
			} else if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							mContext.getResources().getString(
									R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)) != null) {
				textSpinnerItem
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										mContext.getResources().getString(
												R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
			} else {
				textSpinnerItem.setText("Product Information");
			}
			break;

		case CHILD_POSITION_REGISTRATION_INFORMATION:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							mContext.getResources().getString(
									R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)) != null) {
				textSpinnerItem
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										mContext.getResources().getString(
												R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)));
			} else {
				textSpinnerItem.setText(R.string.reg_info);
			}

			break;

		case CHILD_POSITION_ADDITIONAL_INFORMATION:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							mContext.getResources().getString(
									R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)) != null) {
				textSpinnerItem
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										mContext.getResources().getString(
												R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)));
			} else {
				textSpinnerItem.setText("Additional Information");
			}
			break;

		// This label is never localized; only the feature check chooses between the two fixed
		// texts.
		case CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
			if (AccessControlManager.getInstance().isFeatureIncluded(
					ProductInformationViewActivity.getInstance(),
					"FEATURE_TRIMBLE_CLIENT")) {
				textSpinnerItem.setText("Distribution Partner Contact");
			} else {
				textSpinnerItem.setText("Purchase Location Contact");
			}
			break;

		case CHILD_POSITION_COMMENTS:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							mContext.getResources().getString(
									R.string.REGISTRATION_LABEL_COMMENTS)) != null) {
				textSpinnerItem
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										mContext.getResources().getString(
												R.string.REGISTRATION_LABEL_COMMENTS)));
			} else {
				textSpinnerItem.setText(R.string.REGISTRATION_COMMENTS);
			}
			break;
		case CHILD_POSITION_ATTACHMENTS:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							mContext.getResources().getString(
									R.string.REGISTRATION_LABEL_ATTACHMENTS)) != null) {
				textSpinnerItem
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										mContext.getResources().getString(
												R.string.REGISTRATION_LABEL_ATTACHMENTS)));
			} else {
				textSpinnerItem.setText(R.string.REGISTRATION_ATTACHMENTS);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Applies brand colour and text size to the latest label view when each value is non-null and
	 * non-empty; parseColor and parseFloat throw on malformed values.
	 */
	private void applyBrandingForParentFields() {
		if (mzRegistrationBrandProps.getSummaryParentTextColor() != null
				&& !mzRegistrationBrandProps.getSummaryParentTextColor()
						.equals("")) {
			textSpinnerItem.setTextColor(Color.parseColor(mzRegistrationBrandProps
					.getSummaryParentTextColor()));
		}
		if (mzRegistrationBrandProps.getSummaryParentTextSize() != null
				&& !mzRegistrationBrandProps.getSummaryParentTextSize()
						.equals("")) {
			textSpinnerItem.setTextSize(Float
					.parseFloat(mzRegistrationBrandProps
							.getSummaryParentTextSize()));
		}
	}
}
