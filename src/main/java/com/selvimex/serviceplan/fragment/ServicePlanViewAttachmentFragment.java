/*
 * Shows a service plan's attachments inside the plan-viewing screen, and wires the activity's
 * shared action bar and the section navigation. onCreateView sets the activity's static action-bar
 * widgets. It builds a seven-entry section spinner whose selection swaps in another fragment
 * through NavigationHandler. If the plan has attachments and the network is up, it then starts a
 * background task. That task downloads each attachment into mMapImages on a pool thread, then
 * dismisses its progress dialog and adds one AttachmentsView layout built from the map to
 * llmainLayout. The previous and next arrows move to the comments and customer-info fragments.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServicePlanViewAttachmentFragment extends Fragment {

  /**
   * Set on each onCreateView and cleared in onDestroyView, so getInstance returns the fragment
   * whose view is current, and null when there is none.
   */
  public static ServicePlanViewAttachmentFragment instance;
  private ActionBarSpinner tv_spinner;
  private TextView leftArrow, rightArrow;
  private BitmapManager bitmapManager;
  LinearLayout llmainLayout;
  String dropDownItems[];
  private TextView attachmentsHeaderTxt;
  private ServicePlan servicePlan;
  /**
   * Keyed by the downloaded file name, so two attachments that yield the same file name leave only
   * the last one's bytes. It is filled on the worker thread in doInBackground and read in
   * displayAttachments after onPostExecute.
   */
  private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
  /**
   * Rebuilt from dropDownItems whenever the spinner is set up. It is cleared first so that a
   * second onCreateView on the same instance does not double the entries.
   */
  ArrayList<String> filteredData = new ArrayList<String>();
  /**
   * These values must match the order of dropDownItems, because goToChildFragments maps the
   * spinner's selected index straight to them. For example, index 6 ("Attachments") maps to
   * CHILD_POSITION_ATTACHMENTS.
   */
  final int CHILD_POSITION_PRODUCTINFORMATION = 0;
  final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
  final int CHILD_POSITION_PLANINFORMATION = 2;
  final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
  final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;
  final int CHILD_POSITION_COMMENTS = 5;
  final int CHILD_POSITION_ATTACHMENTS = 6;

  public static ServicePlanViewAttachmentFragment getInstance() {
    return instance;

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (instance == this) {
      instance = null;
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Registered before any view work, so getInstance returns this fragment while its view is
    // being built and until onDestroyView.
    instance = this;

    Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

    View view = inflater.inflate(R.layout.service_plan_view_attachments, container, false);
    ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
    ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
    ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
    // Requires the launching intent to carry a "spViewBundle" bundle extra; without it
    // getBundleExtra returns null and getString is called on null. The "planNumber" value fills
    // the action-bar record id.
    ServicePlanViewActivity.text_actionbar_Record_id.setText(this.getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber"));
    ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
    ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
    // The back arrow is a static view shared across fragments, so each fragment resets its
    // listener; here it returns to the summary fragment.
    ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        ServicePlanViewSummaryFragment spViewSummaryFragment = new ServicePlanViewSummaryFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
            ServicePlanViewAttachmentFragment.this.getFragmentManager(), ServicePlanViewAttachmentFragment.this.getFragmentManager().beginTransaction(), spViewSummaryFragment);
      }
    });

    ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
      }
    });
    // The order here defines the spinner positions that the CHILD_POSITION_* constants rely on;
    // reordering one without the other sends the user to the wrong section.
    dropDownItems = new String[] { "Product Information", "Registration Information",
        "Plan Information", "Additional Information", "Purchase Location Contact", "Comments", "Attachments" };

    // Read once per view creation from the ServicePlanDetails singleton; the download task and
    // displayAttachments later use this same reference.
    servicePlan = ServicePlanDetails.getInstance().getServicePlan();

    // Must run before the typeface calls and before displayAttachmentDetails, because it assigns
    // leftArrow, rightArrow, llmainLayout and the bitmapManager that downloadAttachment uses.
    initializeViews(view);
    leftArrow.setTypeface(typeFace);
    rightArrow.setTypeface(typeFace);
    addingRegistrationChildSpinner(view);
    leftArrow.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        ServicePlanViewCommentsFragment spViewCommentsFragment = new ServicePlanViewCommentsFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
            ServicePlanViewAttachmentFragment.this.getFragmentManager(), ServicePlanViewAttachmentFragment.this.getFragmentManager().beginTransaction(), spViewCommentsFragment);

      }
    });

    rightArrow.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        ServicePlanViewCustomerInfoFragment spCustomerInfoFragment = new ServicePlanViewCustomerInfoFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
            ServicePlanViewAttachmentFragment.this.getFragmentManager(), ServicePlanViewAttachmentFragment.this.getFragmentManager().beginTransaction(), spCustomerInfoFragment);

      }
    });
    setHasOptionsMenu(true);

    // Runs last so that servicePlan, llmainLayout and bitmapManager are already set when the
    // download task starts.
    displayAttachmentDetails();
    return view;

  }

  /**
   * Fills filteredData, binds the header text so a tap on it opens the section spinner, and routes
   * each selected position to goToChildFragments.
   */
  private void addingRegistrationChildSpinner(View view) {

    filteredData.clear();
    int length = dropDownItems.length;
    for (int spinnerItemPosition = 0; spinnerItemPosition < length; spinnerItemPosition++) {
      filteredData.add(dropDownItems[spinnerItemPosition]);
    }

    attachmentsHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_attachments_info_header);

    tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_dropdown);

    attachmentsHeaderTxt.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        tv_spinner.performClick();
      }
    });
    ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
    tv_spinner.setAdapter(adapterSpinner);
    tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Choosing "Attachments" (position 6) creates and shows a fresh instance of this same
        // fragment.
        goToChildFragments(position);

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  /**
   * Each case creates a new section fragment and shows it in the container from ServicePlanSpecs,
   * passing an empty Bundle. Positions outside 0–6 match no case and do nothing.
   */
  private void goToChildFragments(int childPosition) {

    Bundle bundle = new Bundle();

    switch (childPosition) {

      case CHILD_POSITION_PRODUCTINFORMATION:
        ServicePlanViewProductInfoFragment spViewProdInfo = new ServicePlanViewProductInfoFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), spViewProdInfo,
            bundle);

        break;

      case CHILD_POSITION_REGISTRATIONINFORMATION:
        ServicePlanViewRegistrationInfoFragment spViewRegInfo = new ServicePlanViewRegistrationInfoFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), spViewRegInfo,
            bundle);

        break;

      case CHILD_POSITION_PLANINFORMATION:

        ServicePlanViewPlanInfoFragment spViewPlanInfo = new ServicePlanViewPlanInfoFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), spViewPlanInfo,
            bundle);

        break;

      case CHILD_POSITION_ADDITIONALINFORMATION:
        ServicePlanViewAdditionalInfoFragment spViewAdditionalInfo = new ServicePlanViewAdditionalInfoFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), spViewAdditionalInfo,
            bundle);
        break;

      case CHILD_POSITION_PURCHASE_LOC_CONTACT:
        ServicePlanViewPurchaseLocFragment spViewPurchaseloc = new ServicePlanViewPurchaseLocFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), spViewPurchaseloc,
            bundle);

        break;

      case CHILD_POSITION_COMMENTS:
        ServicePlanViewCommentsFragment spViewComments = new ServicePlanViewCommentsFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), spViewComments,
            bundle);

        break;

      case CHILD_POSITION_ATTACHMENTS:
        ServicePlanViewAttachmentFragment spViewAttachments = new ServicePlanViewAttachmentFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), spViewAttachments,
            bundle);

        break;
    }
  }

  private void initializeViews(View view) {

    leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
    rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
    // Built with the activity held by ServicePlanSpecs; downloadAttachment calls it on the worker
    // thread.
    bitmapManager = new BitmapManager(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
    llmainLayout = (LinearLayout) view.findViewById(R.id.main_layout);

  }

  /**
   * Starts the download only when the plan is non-null, has at least one attachment and the
   * internet is available. When offline, it shows an info dialog with an OK button and starts no
   * download. Any exception is printed and swallowed, so onCreateView still returns its view.
   */
  private void displayAttachmentDetails() {

    try {
      if (servicePlan != null) {

        if (servicePlan != null) {

          if (servicePlan.getAttachments() != null && servicePlan.getAttachments().size() > 0) {

            if (ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())) {
              downloadAttachments();
            }
            else {
              CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
                  null, ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_INFO),
                  ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_NETWORK_MSG),
                  ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_OK));

            }
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void downloadAttachments() {

    // Runs on MizeAsyncTask.THREAD_POOL rather than AsyncTask's default serial executor, so it
    // need not wait behind other tasks.
    new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL);
  }

  /**
   * Called once per attachment from doInBackground. A null result or an exception skips only that
   * attachment, so with 3 attachments and 1 failure the map ends up holding 2 entries.
   */
  public void downloadAttachment(String attachmentURL, String attachmentName) {
    try {
      FileAttachment fileAttachment = bitmapManager.downloadBitmap(attachmentURL, attachmentName);
      if (fileAttachment != null) {
        mMapImages.put(fileAttachment.getFileName(), fileAttachment.getInputStream());
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds one layout from the map's entries together with the plan's full attachment list. The
   * layout is added only if at least one download succeeded; with an empty map nothing is added.
   */
  public void displayAttachments() {

    try {
      Iterator<Map.Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
      RelativeLayout hsView = new AttachmentsView().getAttachmentsLayout(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), iterator, servicePlan.getAttachments());

      if (mMapImages.size() > 0) {
        llmainLayout.addView(hsView);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

    ProgressDialog progress;

    @Override
    protected void onPreExecute() {
      // Indeterminate and not cancelable, so the user cannot dismiss the dialog before the
      // downloads finish.
      progress = ProgressDialog.show(ServicePlanViewAttachmentFragment.this.getActivity(), null, null, true, false);
      progress.setContentView(R.layout.service_plan_progress);
      TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);

      progress.show();
    }

    @Override
    protected void onPostExecute(Void result) {

      super.onPostExecute(result);
      // Dismissed before the layout is built, so the dialog also closes when displayAttachments
      // fails and only logs the error.
      progress.dismiss();
      displayAttachments();
    }

    @Override
    protected Void doInBackground(Void... params) {

      try {

        // Downloads run one after another. downloadAttachment catches its own errors, so one
        // failure does not stop the loop; an exception thrown while reading the list here ends the
        // remaining downloads.
        for (int i = 0; i < servicePlan.getAttachments().size(); i++) {
          downloadAttachment(servicePlan.getAttachments().get(i).getUrl(),
              servicePlan.getAttachments().get(i).getName());
        }
      }

      catch (Exception e) {
        e.printStackTrace();
      }

      return null;
    }
  }

}
