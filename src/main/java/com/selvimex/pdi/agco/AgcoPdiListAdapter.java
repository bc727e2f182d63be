/*
 * Adapts the parent PDI list adapter by overriding how each row shows its status text, status-bar
 * and icon colors, download icon, progress percentage and delete highlight. The methods read
 * inherited per-row fields such as formInstanceProgress, errorSeverity, recordStatus and
 * recordStatusCode, and take colors from mzHomeListBrandProperties.
 */
package com.selvimex.pdi.agco;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.localization.Label;
import com.selvimex.pdi.R;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.fragment.PdiListFragment;

import java.util.ArrayList;

public class AgcoPdiListAdapter extends PdiListAdapter{

	public AgcoPdiListAdapter(Activity activity, ArrayList<HomeList> pdilist, Label[] locLabels, PdiListFragment pdiListFragment, MZHomeListBrandProperties mzHomeListBrandProperties) {
		super(activity,pdilist,locLabels, pdiListFragment, mzHomeListBrandProperties);
	}

	@Override
	public void setTextStatus(String status, TextView txt_Status) {
		// Label precedence: recordStatus, then recordStatusCode, then a label derived from
		// progress and error. For example, progress "100.0" with severity "0" gives Complete, "0"
		// gives NotReady, and "45.5" (truncated to 45) gives WithErrors.
		int error = 0;
		if (formInstanceProgress != null && formInstanceProgress.length() > 0) {
			// formInstanceProgress and errorSeverity must be numeric text, otherwise Float.valueOf
			// or Integer.parseInt throws NumberFormatException.
			float val = Float.valueOf(formInstanceProgress);
			int intVal = (int) val;
			if (errorSeverity != null) {
				error = Integer.parseInt(errorSeverity);
			}
			if (recordStatus != null && !recordStatus.equals("")) {
				txt_Status.setText(recordStatus);
			} else if (recordStatusCode != null && !recordStatusCode.equals("")) {
				txt_Status.setText(recordStatusCode);
			} else if (intVal >= 100 && error <= 0) {
				txt_Status.setText("Complete");
			} else if (intVal <= 0 && error <= 0) {
				txt_Status.setText("NotReady");

			} else {
				txt_Status.setText("WithErrors");

			}
			// Colors come from recordStatusCode first, compared trimmed and case-insensitively,
			// and otherwise from the label just set. Color.parseColor throws
			// IllegalArgumentException on a malformed branding color.
			if (recordStatusCode != null
					&& recordStatusCode.trim().toLowerCase().equals("complete")) {
				BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getBg_complete());
				img_ErrorStatus.setVisibility(View.VISIBLE);
				img_ErrorStatus.setImageResource(R.drawable.complete_icon);
				calenderIcon.setColorFilter(Color.parseColor(mzHomeListBrandProperties.getBg_complete()));
			} else if (recordStatusCode != null
					&& recordStatusCode.trim().toLowerCase()
						.equals("notready")) {
				BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getBg_notReady());
				img_ErrorStatus.setVisibility(View.VISIBLE);
				calenderIcon.setColorFilter(Color.parseColor(mzHomeListBrandProperties.getBg_notReady()));
			} else if (txt_Status.getText().toString()
					.equalsIgnoreCase("notready")) {
				BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getBg_notReady());
				img_ErrorStatus.setVisibility(View.VISIBLE);
				img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);
				calenderIcon.setColorFilter(Color.parseColor(mzHomeListBrandProperties.getBg_notReady()));
			} else if (txt_Status.getText().toString()
					.equalsIgnoreCase("complete")) {
				BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getBg_complete());
				img_ErrorStatus.setVisibility(View.VISIBLE);
				img_ErrorStatus.setImageResource(R.drawable.complete_icon);
				calenderIcon.setColorFilter(Color.parseColor(mzHomeListBrandProperties.getBg_complete()));
			} else {
				img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);
				img_ErrorStatus.setVisibility(View.VISIBLE);
				BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getBg_withErrors());
				calenderIcon.setColorFilter(Color.parseColor(mzHomeListBrandProperties.getBg_withErrors()));
			}

		}
		// "Need Info" is rewritten to the catalog key "NeedInfo" before the lookup below.
		if (status != null && status.equals("Need Info"))
			status = "NeedInfo";
		layout_pdi_formStatus.setVisibility(View.VISIBLE);
		view_pdi_formStatus.setVisibility(View.VISIBLE);
		// Any casing of "pending" is shown as Submitted, and the status text is forced to
		// Complete, overriding the label chosen above.
		if (status != null && status.toLowerCase().equals("pending")) {
			status = "Submitted";
			txt_Status.setText("Complete");
		}
		// Falls back to the raw status when the catalog has no display value for it.
		if (LocalizationHelper.getCatalogDisplayValue(status) != null) {
			tv_home_formStatusvalue.setText(LocalizationHelper.getCatalogDisplayValue(status));
		} else {
			tv_home_formStatusvalue.setText(status);
		}
	}

	@Override
	public void setImgStatus(LinearLayout layout, String status, ImageView img_Status) {
		// The branded download icon is shown by default; status must be non-null, since
		// equalsIgnoreCase is called on it.
		img_Status.setImageResource(R.drawable.icon_download);
		img_Status.setVisibility(View.VISIBLE);
		BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getDownloadImgName());
		// Statuses that mean the form was already sent hide the download icon.
		if (status.equalsIgnoreCase("Pending")
				|| status.equalsIgnoreCase("Submitted")
				|| status.equalsIgnoreCase("InReview")
				|| status.equalsIgnoreCase("Submitted-InReview"))
			img_Status.setVisibility(View.GONE);
	}

	@Override
	public void setPercentage(String status, View view_line, int errorSeverity) {
		setIconBasedOnSeverity(errorSeverity);
		// The percentage is truncated, not rounded, so "87.9" shows as "87%"; it is hidden when
		// progress is empty or the status is Pending.
		if (formInstanceProgress != null && formInstanceProgress.length() > 0 && !status.equalsIgnoreCase("Pending")) {
			float val = Float.valueOf(formInstanceProgress);
			int per = (int) val;
			txtProgressStatus.setText(per + "%");
			txtProgressStatus.setVisibility(View.VISIBLE);
		} else {
			txtProgressStatus.setText("");
			txtProgressStatus.setVisibility(View.GONE);
		}
		view_line.setVisibility(View.VISIBLE);
		if (errorSeverity == 0 && (formInstanceProgress == null || formInstanceProgress.length() < 0)) {
			view_line.setVisibility(View.GONE);
		}
	}

	@Override
	public void setViewColor(View view, int position) {
		// The list fragment's class name selects which static delete position is compared; only
		// the matching row is painted red.
		if (mListFragment.getClass().getName().equalsIgnoreCase("com.selvimex.techconnect.BasePdiListFragment")) {
			if (PdiListFragment.mDeletePosition == position) {
				view.setBackgroundColor(Color.RED);
			}
		} else {
			if (AgcoPdiListFragment.mDeletePosition == position) {
				view.setBackgroundColor(Color.RED);
			}
		}
	}


}
