/*
 * Shows a service plan's comments as two lists, external and internal, and links this screen to
 * the other plan sections. onCreateView sets up the host activity's shared action bar views, binds
 * the layout's views, builds the section spinner and then fills both lists from the plan held by
 * ServicePlanDetails. Section changes, the arrows and the back control each replace the current
 * fragment through NavigationHandler in the container that ServicePlanSpecs names. Tapping a
 * comment opens ServicePlanViewCommentsDescFragment with that comment's id, text and date. The
 * static instance field exposes the fragment whose view is currently live.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.adapter.ServicePlanViewCommentsListAdapter;
import com.selvimex.serviceplan.adapter.ServicePlanViewInternalCommentsListAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;
import java.util.List;

public class ServicePlanViewCommentsFragment extends Fragment {

    /**
     * Points at the fragment whose view was created last. It is set in onCreateView and cleared in
     * onDestroyView only while it still points at this fragment, so a newer fragment that replaced
     * it keeps its reference.
     */
    public static ServicePlanViewCommentsFragment instance;
    /**
     * Items handed to the section spinner adapter. It is cleared before each fill so a second call
     * of addingRegistrationChildSpinner does not show each section twice.
     */
    ArrayList<String> filteredData = new ArrayList<String>();

    /**
     * Spinner positions. Each value equals the index of the matching label in dropDownItems, so
     * reordering the labels means changing these constants and the cases in goToChildFragments
     * together.
     */
    final int CHILD_POSITION_PRODUCTINFORMATION = 0;
    final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
    final int CHILD_POSITION_PLANINFORMATION = 2;
    final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;
    final int CHILD_POSITION_COMMENTS = 5;
    final int CHILD_POSITION_ATTACHMENTS = 6;
    /**
     * Section labels in spinner order. The array is assigned in onCreateView before
     * addingRegistrationChildSpinner reads it.
     */
    String[] dropDownItems = null;

    private TextView leftArrow;
    private TextView rightArrow;

    private ServicePlan servicePlan;
    private ActionBarSpinner tv_spinner;
    private TextView commentsHeaderTxt;
    private ServicePlanViewCommentsListAdapter commentsExternalAdapter;
    private ServicePlanViewInternalCommentsListAdapter commentsInternalAdapter;

    /**
     * Both lists are recreated in each onCreateView, so a rebuilt view refills them from empty
     * instead of appending the plan's comments again.
     */
    List<EntityComment> externalList;
    List<EntityComment> internalList;
    LinearLayout layoutInternal;
    LinearLayout layoutExternal;

    private ListView listViewExternal;

    private ListView listViewInternal;

    /**
     * Returns the fragment recorded by onCreateView, or null before any view was created or after
     * that view was destroyed.
     */
    public static ServicePlanViewCommentsFragment getInstance() {
        return instance;
    }

    @Override
    public void onDestroyView() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Record this fragment before anything else so getInstance sees it while the view is being
        // built.
        instance = this;
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        View view = inflater.inflate(R.layout.service_plan_view_comments,
                container, false);
        internalList = new ArrayList<EntityComment>();
        externalList = new ArrayList<EntityComment>();
        // The action bar controls are static fields of ServicePlanViewActivity shared by every
        // plan screen, so each screen resets their visibility, text and listeners for itself. Here
        // the title and plan number are shown along with the section spinner.
        ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
        // The plan number comes from the "spViewBundle" extra of the intent that started the host
        // activity, under the key "planNumber".
        ServicePlanViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber"));
        ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
        // Back leads to the plan summary by replacing this screen with a new summary fragment, not
        // by popping to a previous one.
        ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment spViewSummaryFragment = new ServicePlanViewSummaryFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs
                        .getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager()
                        .beginTransaction(), spViewSummaryFragment);
            }
        });
        // Tapping the title area opens the activity's section dropdown as if the spinner itself
        // were tapped.
        ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
        dropDownItems = new String[] { "Product Information","Registration Information","Plan Information","Additional Information","Purchase Location Contact","Comments","Attachments" };
        servicePlan = com.selvimex.serviceplan.domainhandler.ServicePlanDetails.getInstance().getServicePlan();
        // Views must be bound here before the arrows get the typeface and before
        // displayCommentDetails uses the list views, since both read these fields.
        initializeViews(view);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        addingRegistrationChildSpinner(view);

        // Comments sits at position 5, so the previous arrow goes to Purchase Location Contact (4)
        // and the next arrow goes to Attachments (6).
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServicePlanViewPurchaseLocFragment spViewPurLocFragment = new ServicePlanViewPurchaseLocFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs
                        .getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager()
                        .beginTransaction(), spViewPurLocFragment);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServicePlanViewAttachmentFragment spViewAttachFragment = new ServicePlanViewAttachmentFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs
                        .getServicePlanSpecsInstance().getContainerID(),getFragmentManager(), getFragmentManager()
                        .beginTransaction(), spViewAttachFragment);
            }
        });
        setHasOptionsMenu(true);
        // Runs last, after servicePlan is read and the list views are bound.
        displayCommentDetails();
        return view;
    }

    /**
     * Copies the labels into filteredData, binds the header and the in-layout spinner, and routes
     * each spinner selection to goToChildFragments. The header text acts as a second trigger that
     * opens the spinner.
     */
    private void addingRegistrationChildSpinner(View view) {

        filteredData.clear();
        for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
            filteredData.add(dropDownItems[spinnerItemPosition]);
        }

        commentsHeaderTxt = (TextView) view
                .findViewById(R.id.sp_txt_comments_info_header);
        tv_spinner = (ActionBarSpinner) view
                .findViewById(R.id.spinner_reg_dropdown);

        commentsHeaderTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(
                getActivity(), filteredData);
        tv_spinner.setAdapter(adapterSpinner);
        // The listener is registered through ActionBarSpinner's own method rather than
        // setOnItemSelectedListener. Every position it reports goes straight to
        // goToChildFragments.
        tv_spinner
                .setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {

                        goToChildFragments(position);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

    }

    /**
     * Maps a spinner position to a new section fragment and swaps it into the plan container,
     * passing an empty Bundle as arguments. Position 5 builds a fresh instance of this same
     * comments fragment. Positions outside 0 to 6 fall to the default case and nothing happens.
     */
    private void goToChildFragments(int childPosition) {
        Bundle bundle = new Bundle();
        switch (childPosition) {

        case CHILD_POSITION_PRODUCTINFORMATION:
            Fragment spViewProdInfo = new ServicePlanViewProductInfoFragment();
            NavigationHandler.getInstance().navigateToFragment(
                    ServicePlanSpecs.getServicePlanSpecsInstance()
                            .getContainerID(), getFragmentManager(),
                    getFragmentManager().beginTransaction(), spViewProdInfo,
                    bundle);
            break;

        case CHILD_POSITION_REGISTRATIONINFORMATION:
            Fragment spViewRegInfo = new ServicePlanViewRegistrationInfoFragment();
            NavigationHandler.getInstance().navigateToFragment(
                    ServicePlanSpecs.getServicePlanSpecsInstance()
                            .getContainerID(), getFragmentManager(),
                    getFragmentManager().beginTransaction(), spViewRegInfo,
                    bundle);
            break;

        case CHILD_POSITION_PLANINFORMATION:
            Fragment spViewPlanInfo = new ServicePlanViewPlanInfoFragment();
            NavigationHandler.getInstance().navigateToFragment(
                    ServicePlanSpecs.getServicePlanSpecsInstance()
                            .getContainerID(), getFragmentManager(),
                    getFragmentManager().beginTransaction(), spViewPlanInfo,
                    bundle);
            break;
        case CHILD_POSITION_ADDITIONALINFORMATION:
            Fragment spViewAdditionalInfo = new ServicePlanViewAdditionalInfoFragment();
            NavigationHandler.getInstance().navigateToFragment(
                    ServicePlanSpecs.getServicePlanSpecsInstance()
                            .getContainerID(), getFragmentManager(),
                    getFragmentManager().beginTransaction(),
                    spViewAdditionalInfo, bundle);
            break;

        case CHILD_POSITION_PURCHASE_LOC_CONTACT:
            Fragment spViewPurchaseloc = new ServicePlanViewPurchaseLocFragment();
            NavigationHandler.getInstance().navigateToFragment(
                    ServicePlanSpecs.getServicePlanSpecsInstance()
                            .getContainerID(), getFragmentManager(),
                    getFragmentManager().beginTransaction(), spViewPurchaseloc,
                    bundle);
            break;

        case CHILD_POSITION_COMMENTS:
            Fragment spViewComments = new ServicePlanViewCommentsFragment();
            NavigationHandler.getInstance().navigateToFragment(
                    ServicePlanSpecs.getServicePlanSpecsInstance()
                            .getContainerID(), getFragmentManager(),
                    getFragmentManager().beginTransaction(), spViewComments,
                    bundle);
            break;

        case CHILD_POSITION_ATTACHMENTS:
            Fragment spViewAttachments = new ServicePlanViewAttachmentFragment();
            NavigationHandler.getInstance().navigateToFragment(
                    ServicePlanSpecs.getServicePlanSpecsInstance()
                            .getContainerID(), getFragmentManager(),
                    getFragmentManager().beginTransaction(), spViewAttachments,
                    bundle);
            break;

        default:
            break;
        }

    }

    /**
     * Looks up the arrows, both list views and their layouts by id in the inflated view. Later
     * steps assume these ids exist in service_plan_view_comments.
     */
    private void initializeViews(View view) {
        leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
        listViewExternal = (ListView) view.findViewById(R.id.listViewExternal);
        listViewInternal = (ListView) view.findViewById(R.id.listViewInternal);
        layoutInternal = (LinearLayout) view.findViewById(R.id.layoutInternal);
        layoutExternal = (LinearLayout) view.findViewById(R.id.layoutExternal);

    }

    /**
     * Fills the two lists, attaches one adapter to each list view and sets click handlers that
     * open the comment detail screen. When servicePlan is null nothing is attached, so both lists
     * stay empty. Any exception is printed and onCreateView still returns the view.
     */
    private void displayCommentDetails() {
        try {
            if (servicePlan != null) {

                // Split the plan's comments into external and internal lists by type
                if (servicePlan.getComments() != null
                        && servicePlan.getComments().size() > 0) {

                    // Types are compared without regard to case, so "EXTERNAL" and "external" both
                    // count as external. A comment whose type is neither word, or is null, lands
                    // in no list. For types External, internal and Note, the result is one
                    // external comment, one internal comment and one dropped.
                    for (int i = 0; i < servicePlan.getComments().size(); i++) {
                        if ("External".equalsIgnoreCase(servicePlan.getComments().get(i)
                                .getCommentType()))
                            externalList.add(servicePlan.getComments().get(i));
                        if ("Internal".equalsIgnoreCase(servicePlan.getComments().get(i)
                                .getCommentType()))
                            internalList.add(servicePlan.getComments().get(i));
                    }
                }
                // Both adapters get the activity kept by ServicePlanSpecs as their context, not
                // getActivity().
                commentsExternalAdapter = new ServicePlanViewCommentsListAdapter(
                        ServicePlanSpecs.getServicePlanSpecsInstance()
                                .getActivityInstance(), externalList);
                commentsInternalAdapter = new ServicePlanViewInternalCommentsListAdapter(
                        ServicePlanSpecs.getServicePlanSpecsInstance()
                                .getActivityInstance(), internalList);

                listViewInternal.setAdapter(commentsInternalAdapter);
                listViewExternal.setAdapter(commentsExternalAdapter);


                // The click position indexes externalList directly, which holds because the
                // adapter was built on that same list.
                listViewExternal
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(
                                    AdapterView<?> parent, final View view,
                                    int position, long id) {
                                try {

                                    // Id, text and created date are trimmed, so a null field
                                    // throws. The catch prints the exception and the tap does
                                    // nothing.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Id",externalList
                                            .get(position).getId().trim());
                                    bundle.putString("commentDesc",externalList
                                            .get(position).getComments().trim());
                                    bundle.putString("commentDate",externalList
                                            .get(position).getCreatedDate().trim());
                                    Fragment spCommentDesc = new ServicePlanViewCommentsDescFragment();
                                    NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs
                                            .getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                                            getFragmentManager().beginTransaction(),
                                            spCommentDesc,bundle);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                // Works the same way as the external handler, but reads from internalList, which
                // backs the internal adapter.
                listViewInternal
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(
                                    AdapterView<?> parent, final View view,
                                    int position, long id) {
                                try {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("Id",internalList
                                            .get(position).getId().trim());
                                    bundle.putString("commentDesc",internalList
                                            .get(position).getComments().trim());
                                    bundle.putString("commentDate",internalList
                                            .get(position).getCreatedDate().trim());
                                    Fragment spCommentDesc = new ServicePlanViewCommentsDescFragment();
                                    NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs
                                            .getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                                            getFragmentManager().beginTransaction(),
                                            spCommentDesc,bundle);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
