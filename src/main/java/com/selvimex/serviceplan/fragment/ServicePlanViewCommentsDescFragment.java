/*
 * Shows a single comment's date and text, passed in through the fragment arguments, and points the
 * activity's shared back arrow at the comments list. onCreateView binds the text views first, then
 * hides the action-bar spinner and title. It then fills the fields from the argument keys "Id",
 * "commentDate" and "commentDesc"; the "Id" value goes into the action bar's record-id slot.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlanComment;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

import java.util.List;

public class ServicePlanViewCommentsDescFragment extends Fragment {

  TextView commentDesc, commentDate;

  List<ServicePlanComment> internalList, externalList;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.service_plan_view_comment_desc, container, false);

    ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
    ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        ServicePlanViewCommentsFragment spViewCommentsFragment = new ServicePlanViewCommentsFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
            ServicePlanViewCommentsDescFragment.this.getFragmentManager(), ServicePlanViewCommentsDescFragment.this.getFragmentManager()
                .beginTransaction(), spViewCommentsFragment);

      }
    });
    // Must come before displayDescription, which writes into commentDate and commentDesc.
    initializeViews(view);
    Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

    ServicePlanViewActivity.layout_spinner.setVisibility(View.INVISIBLE);
    ServicePlanViewActivity.text_actionbar_title.setVisibility(View.GONE);
    displayDescription();

    return view;
  }

  /**
   * With no arguments, the fields keep their inflated contents. A missing key makes getString
   * return null for that field. Errors are printed and swallowed, so the view is still returned.
   */
  private void displayDescription() {

    try {
      final Bundle bundle = this.getArguments();
      if (bundle != null) {
        ServicePlanViewActivity.text_actionbar_Record_id.setText(bundle.getString("Id"));
        commentDate.setText(bundle.getString("commentDate"));
        commentDesc.setText(bundle.getString("commentDesc"));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initializeViews(View view) {

    commentDate = (TextView) view.findViewById(R.id.txt_commentDate);
    commentDesc = (TextView) view.findViewById(R.id.txt_commentDesc);
  }

}
