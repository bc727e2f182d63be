/*
 * Changes how each download row shows its status. It picks a status word from the record status,
 * progress and error severity kept by the base adapter. Then it colours the row's status bar and
 * calendar icon from the brand properties and shows the localized form status.
 */
package com.selvimex.pdi.agco;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.adapter.DownloadListAdapter;
import com.selvimex.pdi.fragment.DownloadFragment;

import java.util.ArrayList;

public class AgcoDownloadsListAdapter extends DownloadListAdapter {

    public AgcoDownloadsListAdapter(Activity activity, ArrayList<InspectionForm[]> mPdiList, DownloadFragment downloadFragment, MZHomeListBrandProperties mzHomeListBrandProperties) {
        super(activity, mPdiList, downloadFragment, mzHomeListBrandProperties);
    }

    @Override
    public void setTextStatus(String status, TextView txt_Status) {

        int progress = (int) formInstanceProgress;
        int severity = 0;
        // Integer.parseInt throws NumberFormatException if the severity text is not a whole
        // number; a null severity counts as 0.
        if (errorSeverity != null)
            severity = Integer.parseInt(errorSeverity);// sets severity code to severity

        // A non-empty recordStatus always wins. Otherwise progress 0 means NotReady, severity 0
        // means Complete, and anything else means WithErrors.
        if (recordStatus != null && !recordStatus.equals("")) {
            txt_Status.setText(recordStatus);
        } else if (severity == 0 && progress != 0) {
            txt_Status.setText("Complete");
        } else if (progress == 0) {
            txt_Status.setText("NotReady");
        } else {
            txt_Status.setText("WithErrors");
        }

        // Status bar and icon colours come from the brand properties

        if (txt_Status != null && txt_Status.getText().toString().toLowerCase().equals("complete")) {
            BrandingHelper.setColorToLayout(holder.ll_statusBar, mzHomeListBrandProperties.getBg_complete());
            holder.img_ErrorStatus.setVisibility(View.VISIBLE);
            holder.img_ErrorStatus.setImageResource(R.drawable.complete_icon);
            holder.calenderIcon.setColorFilter(Color.parseColor(mzHomeListBrandProperties.getBg_complete()));
        } else if (txt_Status != null && txt_Status.getText().toString().trim().toLowerCase().equals("notready")) {
            BrandingHelper.setColorToLayout(holder.ll_statusBar, mzHomeListBrandProperties.getBg_notReady());
            holder.img_ErrorStatus.setVisibility(View.VISIBLE);
            holder.calenderIcon.setColorFilter(Color.parseColor(mzHomeListBrandProperties.getBg_notReady()));
        } else {
            BrandingHelper.setColorToLayout(holder.ll_statusBar, mzHomeListBrandProperties.getBg_withErrors());
            holder.calenderIcon.setColorFilter(Color.parseColor(mzHomeListBrandProperties.getBg_withErrors()));
        }

        // Joins the two words into the catalog key "NeedInfo" before the lookup below.
        if (status.equals("Need Info"))
            status = "NeedInfo";

        holder.layout_pdi_formStatus.setVisibility(View.VISIBLE);
        holder.view_pdi_formStatus.setVisibility(View.VISIBLE);
        // Falls back to the raw status when the catalog has no display value for it.
        if (LocalizationHelper.getCatalogDisplayValue(status) != null)
            holder.tv_home_formStatusvalue.setText(LocalizationHelper.getCatalogDisplayValue(status));
        else
            holder.tv_home_formStatusvalue.setText(status);

    }

}
