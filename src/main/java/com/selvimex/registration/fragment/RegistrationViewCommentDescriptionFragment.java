/*
 * Shows one comment of a product registration and offers delete, edit and copy actions for that
 * registration. onCreateView binds the four TextViews, reconfigures the static action-bar widgets
 * held on RegistrationViewActivity, fills the views from the fragment arguments, then caches the
 * registration from the ProductRegistrationDetails singleton and resolves the brand properties.
 * The action bar's back arrow returns to RegistrationViewCommentsDetailsFragment. Menu selections
 * hand the cached registration's id to RegistrationActionHandler.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

public class RegistrationViewCommentDescriptionFragment extends Fragment implements
        RegConstants {

    /**
     * Bound by initializeViews and read by displayDescription, so the binding has to happen first.
     */
    TextView commentDate, txt_comment_Type, commentDesc, txt_commentBy;
    /**
     * Null until onCreateView reads the singleton; every menu branch checks it before use.
     */
    private ProductRegistration productRegistration;
    /**
     * Replaced in initBrandPropertiesObject; the fallback there keeps it non-null.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(
                R.layout.registration_view_commetnt_description, container, false);
        // Must precede displayDescription, otherwise setText hits null fields and the catch there
        // leaves all four views unfilled.
        initializeViews(view);
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        setUpActionBar();
        displayDescription();
        // Needed for this fragment to receive onOptionsItemSelected callbacks.
        setHasOptionsMenu(true);
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        initBrandPropertiesObject();

        return view;
    }

    private void setUpActionBar() {
        // These widgets are static on RegistrationViewActivity and shared by its fragments, so
        // each fragment sets the visibility it needs.
        RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        RegistrationViewActivity.text_up_spinner_img.setVisibility(View.VISIBLE);

        // Back arrow returns to the comments list
        RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment in the container whose id RegistrationSpecs supplies.
                NavigationHandler.getInstance().navigateToFragment(
                        RegistrationSpecs.getInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        new RegistrationViewCommentsDetailsFragment());

            }

        });

        // Tapping the title opens the action bar dropdown
        RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Forwards a title tap to the dropdown so both open the same menu.
                RegistrationViewActivity.spinnerDropdownActionbar.performClick();

            }
        });

        RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);

    }

    private void displayDescription() {
        try {
            Bundle bundle = getArguments();
            // With no arguments the views keep their layout text.
            if (bundle != null) {
                // A missing key shows as an empty string; for example, a bundle holding only
                // "commentDate" fills the date and blanks the other three views.
                commentDate.setText(bundle.getString("commentDate") != null ? bundle.getString("commentDate") : "");
                txt_commentBy.setText(bundle.getString("commentBy") != null ? bundle.getString("commentBy") : "");
                commentDesc.setText(bundle.getString("commentDesc") != null ? bundle.getString("commentDesc") : "");
                txt_comment_Type.setText(bundle.getString("comment_type") != null ? bundle.getString("comment_type") : "");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void initializeViews(View view) {
        commentDate = (TextView) view.findViewById(R.id.txt_commentDate);
        commentDesc = (TextView) view.findViewById(R.id.txt_commentDesc);
        txt_comment_Type = (TextView) view.findViewById(R.id.txt_comment_Type);
        txt_commentBy = (TextView) view.findViewById(R.id.txt_commentBy);
    }

    private void initBrandPropertiesObject() {
        // Looked up by fully qualified class name; a null result is replaced with a default
        // instance below.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is discarded; this method returns true for any of the three
        // handled ids and false otherwise.
        super.onOptionsItemSelected(item);
        boolean result = true;

        // A recognised item whose registration or id is null still returns true but triggers
        // nothing; an id of 42 is passed on as "42".
        if (item.getItemId() == R.id.register_delete) {
            if (productRegistration != null
                    && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(id);
            }

        } else if (item.getItemId() == R.id.register_edit) {
            if (productRegistration != null
                    && productRegistration.getId() != null) {
                // The global edit flag is set before the handler opens the registration.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInEditMode(id, 5);
            }
        } else if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null
                    && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(id);
            }
        } else {
            result = false;
        }

        return result;
    }

}
