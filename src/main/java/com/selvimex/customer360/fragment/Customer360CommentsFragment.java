/*
 * Shows a business entity's comments in two lists, external and internal, as one page among the
 * paged Customer360 sections. onCreateView reads the entity from the Customer360ViewActivity
 * singleton and wires the previous/next arrows to the activity's paging. It sorts the comments
 * into two lists by type and binds an adapter and a click handler to each ListView. It then sets
 * the localized labels and shows or hides the internal section by the user's session. A click on a
 * row sends that comment's details in an Intent to CustomerDetailsActivity.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.customer360.common.CommentsListViewAdapter;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityComment;

import java.util.ArrayList;
import java.util.List;

public class Customer360CommentsFragment extends Fragment {

    private TextView leftArrow, rightArrow, screenCount;;
    Typeface typeFace;
    BusinessEntity businessEntityObj;
    LinearLayout layoutInternal, layoutExternal;
    private CommentsListViewAdapter externalCommentsListAdapter;
    private CommentsListViewAdapter internalCommentsListAdapter;
    private ListView listViewExternal;
    private ListView listViewInternal;
    /**
     * Each list is handed to its adapter and also read by its click handler, so a row's position
     * indexes the list that feeds that ListView.
     */
    List<EntityComment> externalList;
    List<EntityComment> internalList;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.customer360_comments_details, container, false);
        // The icon font from the activity's assets is applied to both arrows, whose text is drawn
        // as glyphs.
        typeFace = Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
        // New lists on every view creation, so rebuilding the view does not add the same comments
        // twice.
        this.internalList = new ArrayList<EntityComment>();
        this.externalList = new ArrayList<EntityComment>();
        this.initializeViews(view);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Customer360ViewActivity.getInstance().moveToPrev();
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Customer360ViewActivity.getInstance().moveToNext();
            }
        });
        Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
        // The lists are filled before checkPrivilegeToShowComments runs; that check only changes
        // the visibility of the internal section, not its data.
        this.displayCommentDetails();
        this.displayLocaleLabels(view);
        this.checkPrivilegeToShowComments();
        return view;
    }

    public void onResume() {
        super.onResume();
        // Called on every resume so the activity holds this page's section TextView when it comes
        // back into view.
        Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
    }

    private void checkPrivilegeToShowComments() {
        // The internal section is shown only when session info exists and its business entity's
        // type code equals "company", ignoring case. Otherwise, including when there is no
        // session, it is hidden with GONE and takes no space.
        if (CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null
                && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode().
                    toString().equalsIgnoreCase("company")) {
            layoutInternal.setVisibility(View.VISIBLE);
        } else {
            layoutInternal.setVisibility(View.GONE);
        }
    }

    private void initializeViews(View rootView) {
        this.leftArrow = (TextView) rootView.findViewById(R.id.cust_info_image_arrow_prev);
        this.rightArrow = (TextView) rootView.findViewById(R.id.cust_info_image_arrow_next);
        this.listViewExternal = (ListView) rootView.findViewById(R.id.listViewExternal);
        this.screenCount = (TextView)rootView.findViewById(R.id.tv_cc_home_section_name);
        this.listViewInternal = (ListView) rootView.findViewById(R.id.listViewInternal);
        this.layoutInternal = (LinearLayout) rootView.findViewById(R.id.layoutInternal);
        this.layoutExternal = (LinearLayout) rootView.findViewById(R.id.layoutExternal);
    }

    private void displayCommentDetails() {
        try {
            if (businessEntityObj != null) {

                // With no comments both lists stay empty, but the adapters and click handlers
                // below are still set.
                if (businessEntityObj.getComments() != null && businessEntityObj.getComments().size() > 0) {

                    for (int j = 0; j < businessEntityObj.getComments().size(); j++) {

                        // The type is matched ignoring case, so "external" or "EXTERNAL" also
                        // count. Comments whose type is neither "External" nor "Internal", or
                        // null, appear in neither list.
                        if ("External".equalsIgnoreCase(businessEntityObj.getComments().get(j).getCommentType())) {
                            externalList.add(businessEntityObj.getComments().get(j));
                        }

                        if ("Internal".equalsIgnoreCase(businessEntityObj.getComments().get(j).getCommentType())) {
                            internalList.add(businessEntityObj.getComments().get(j));
                        }
                    }
                }
                // Both adapters are set even when their lists are empty, so each ListView always
                // has an adapter once the entity is non-null.
                externalCommentsListAdapter = new CommentsListViewAdapter(Customer360ViewActivity.getInstance(), externalList);
                listViewExternal.setAdapter(externalCommentsListAdapter);

                internalCommentsListAdapter = new CommentsListViewAdapter(Customer360ViewActivity.getInstance(), internalList);
                listViewInternal.setAdapter(internalCommentsListAdapter);

                // Each click builds a fresh Bundle and starts CustomerDetailsActivity with it; the
                // activity singleton, not this fragment, starts the Intent.
                listViewExternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(
                            final AdapterView<?> parent, final View view,
                            final int position, final long id) {
                        try {
                            Bundle bundle = new Bundle();
                            // trim() on a null id, text or created date throws
                            // NullPointerException; the catch prints it and no screen opens.
                            bundle.putString("Id", externalList.get(position).getId().trim());
                            // SCREEN_NAME "comments" goes with the id and the display strings in
                            // the extras passed to CustomerDetailsActivity.
                            bundle.putString("SCREEN_NAME", "comments");
                            bundle.putString("commentDesc", externalList.get(position).getComments().trim());
                            String updatedByUser = externalList.get(position).getUpdatedByUser();
                            // Joins the trimmed created date and the user with " | ". Example:
                            // created date " X " and user "U" give "X | U"; a null user is
                            // appended as the text "null".
                            bundle.putString("commentDate", externalList.get(position).getCreatedDate().trim() + " | " + updatedByUser);
                            Intent it = new Intent(Customer360ViewActivity.getInstance(),
                                    CustomerDetailsActivity.class);
                            it.putExtras(bundle);
                            Customer360ViewActivity.getInstance().startActivity(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Same as the external handler but reads internalList, so positions map to
                // internal comments only.
                listViewInternal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(
                            final AdapterView<?> parent, final View view,
                            final int position, final long id) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("Id", internalList.get(position).getId().trim());
                            bundle.putString("SCREEN_NAME", "comments");
                            bundle.putString("commentDesc", internalList.get(position).getComments().trim());
                            String updatedByUser = internalList.get(position).getUpdatedByUser();
                            bundle.putString("commentDate", internalList.get(position).getCreatedDate().trim() + " | " + updatedByUser);
                            Intent it = new Intent(Customer360ViewActivity.getInstance(),
                                    CustomerDetailsActivity.class);
                            it.putExtras(bundle);
                            Customer360ViewActivity.getInstance().startActivity(it);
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

    private void displayLocaleLabels(final View rootView) throws RuntimeException {

        final TextView commentsObjHeader;
        final TextView customerExternal;
        final TextView customerInternal;
        commentsObjHeader = (TextView) rootView.findViewById(R.id.cust_info_txt_header);
        customerExternal = (TextView) rootView.findViewById(R.id.txtExternal);
        customerInternal = (TextView) rootView.findViewById(R.id.txtInternal);

        // Each label keeps its layout text unless LocalizationHelper returns a value for its key;
        // the three keys are checked on their own.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_COMMENTS)) != null) {
            commentsObjHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_COMMENTS)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_EXTERNAL)) != null) {
            customerExternal.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_EXTERNAL)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_INTERNAL)) != null) {
            customerInternal.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_INTERNAL)));
        }
    }
}
