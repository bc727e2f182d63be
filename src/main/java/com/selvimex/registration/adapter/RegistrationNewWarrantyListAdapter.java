/*
 * Builds one row per warranty entitlement, showing its policy code and a coverage line made of
 * term type and start date, with checkbox and arrow icons drawn in an icon font. getView fills the
 * row first, then reloads branding properties from RegistrationSpecs' brand manager and applies
 * colours, sizes and icon glyphs to the row's views. Every branding value is optional and applied
 * only when non-null and non-empty. Failures while filling a row are caught and printed, so a bad
 * entitlement yields a partly filled row instead of a crash.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistrationEntitlement;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.List;

public class RegistrationNewWarrantyListAdapter extends ArrayAdapter<ProductRegistrationEntitlement> {
	private Activity activity;
	private int rowLayout;
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	private List<ProductRegistrationEntitlement> warrantyList;
	private Typeface typeFace;


	public RegistrationNewWarrantyListAdapter(Activity activity, List<ProductRegistrationEntitlement> list) {
		// ArrayAdapter keeps this same list reference, so its count matches the rows populateRow
		// reads.
		super(activity, R.layout.registration_new_warranty__home_row, list);
		this.activity = activity;
		this.rowLayout = R.layout.registration_new_warranty__home_row;
		this.warrantyList = list;
		// Loaded once per adapter and set on the checkbox and arrow views of every row, so their
		// text renders as icon glyphs.
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is not reused.
		View view = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		// The row is filled before branding, so branded colours, sizes and glyphs land on top of
		// the typeface and text set here.
		populateRow(view, position);
		initBrandPropertiesObject();
		applyBranding(view);
		return view;
	}

	private void populateRow(View view, int position) {

		TextView policyType = (TextView) view.findViewById(R.id.policyTypeValue);
		TextView coverageType = (TextView) view.findViewById(R.id.coverageTypeValue);
		
		TextView checkboxIcon=(TextView)view.findViewById(R.id.checkboxIcon);
		checkboxIcon.setTypeface(typeFace);

	
		TextView rightArrow = (TextView) view.findViewById(R.id.rightArrow);
		rightArrow.setTypeface(typeFace);
		
		
		if (warrantyList != null) {
			try {
				// The condition tests the policy id, but the text shown is the policy code.
				if (warrantyList.get(position).getEntityEntitlement().getPolicyId() != null) {

					policyType.setText(warrantyList.get(position).getEntityEntitlement().getPolicyCode());
				}
				// The coverage line joins term type and start date with " ,", e.g. term "T" and
				// start "S" give "T ,S", only a start gives " ,S", and neither gives an empty
				// string.
				String coverageTypeAndStartDate = "";
				if (warrantyList.get(position).getEntityEntitlement().getTermType() != null) {
					coverageTypeAndStartDate = warrantyList.get(position).getEntityEntitlement().getTermType();
				}
				if (warrantyList.get(position).getEntityEntitlement().getStartDate() != null) {
					coverageTypeAndStartDate += " ," + warrantyList.get(position).getEntityEntitlement().getStartDate();

				}
				coverageType.setText(coverageTypeAndStartDate);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void initBrandPropertiesObject() {

		// The properties are looked up by fully qualified class name; a null result becomes a
		// default instance, so the branding step always has an object.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

	public void applyBranding(View v) {

		// Each block sets one view's colour, size or glyph only when the matching property is
		// non-null and non-empty; malformed colour or size strings throw from Color.parseColor or
		// Float.parseFloat.
		if (mzRegistrationBrandProps != null) {

			TextView policyType = (TextView) v.findViewById(R.id.policyTypeValue);
			if (mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextColor() != null
					&& !mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextColor().equals(""))
				policyType.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextColor()));
			if (mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextSize() != null
					&& !mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextSize().equals(""))
				policyType.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextSize()));

			TextView coverageTypeValue = (TextView) v.findViewById(R.id.coverageTypeValue);
			if (mzRegistrationBrandProps.getWarrantyItemCoverageTypeTextColor() != null
					&& !mzRegistrationBrandProps.getWarrantyItemCoverageTypeTextColor().equals(""))
				coverageTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getWarrantyItemCoverageTypeTextColor()));
			if (mzRegistrationBrandProps.getWarrantyItemCoverageTypeTextSize() != null
					&& !mzRegistrationBrandProps.getWarrantyItemCoverageTypeTextSize().equals(""))
				coverageTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getWarrantyItemCoverageTypeTextSize()));

			// The count view is styled here, but populateRow never sets its text.
			TextView count = (TextView) v.findViewById(R.id.countValue);
			if (mzRegistrationBrandProps.getWarrantyItemCountValueTextColor() != null
					&& !mzRegistrationBrandProps.getWarrantyItemCountValueTextColor().equals(""))
				count.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()));
			if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null
					&& !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
				count.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));

			TextView rightArrow = (TextView) v.findViewById(R.id.rightArrow);
			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
				// The configured arrow icon name is passed to
				// RegistrationBrandingHelper.changeBrandIcon for the arrow view.
				RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
			}
			if (mzRegistrationBrandProps.getWarrantyItemRightArrowFontColor() != null
					&& !mzRegistrationBrandProps.getWarrantyItemRightArrowFontColor().equals(""))
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemRightArrowFontColor()));
			if (mzRegistrationBrandProps.getWarrantyItemRightArrowFontSize() != null
					&& !mzRegistrationBrandProps.getWarrantyItemRightArrowFontSize().equals(""))
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemRightArrowFontSize()));
			
			

			TextView checkBoxIcon = (TextView) v.findViewById(R.id.checkboxIcon);
			if (mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName() != null
					&& !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName().equals("")) {
				// The configured checkbox icon name is passed to
				// RegistrationBrandingHelper.changeBrandIcon for the checkbox view.
				RegistrationBrandingHelper.changeBrandIcon(checkBoxIcon,
						mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName());
			}
			if (mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor() != null
					&& !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor().equals(""))
				checkBoxIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getWarrantyItemCheckBoxFontImgColor()));
			// The checkbox icon's size is read from the count value text size property, so
			// changing that property resizes both views.
			if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null
					&& !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals(""))
				checkBoxIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getWarrantyItemCountValueTextSize()));

		}

	}
}
