/*
 * Shows the current product registration as an entity-activity search result screen and wires the
 * host activity's action bar, the section header arrows and the options menu to registration
 * actions. The section header and action bar items are built in
 * initializeRequiredValuesForSectionHeaderInSmartBlockLevel, and the registration is read from the
 * ProductRegistrationDetails singleton in initializeViews. setUpActionBarData then configures one
 * of three host activities through their static views, chosen by the RegistrationConstants mode
 * flags. sectionHeader is used without a null check in setUpActionBarData and setUpSectionHeader,
 * so the initializer must run before either. Menu items pass the stored registration to the
 * RegistrationActionHandler singleton.
 */
package com.selvimex.registration.fragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

public class RegNewEASearchResultFragment extends EASearchResultFragment {

    /**
     * Read once in initializeViews and used by every menu action; it can be null, so most actions
     * check it first.
     */
    ProductRegistration productRegistration;

    /**
     * Supplies the section title, screen number and left/right screen codes, and is the fallback
     * source for the action bar title.
     */
    private RegistrationSummeryItem sectionHeader;
    /**
     * Preferred source for the action bar title, used only when it has at least one summary item.
     */
    private RegistrationSummeryItem actionBarInfo;
    private RegistrationHelper registrationHelper;

    @Override
    public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel() {
        // The section info include is made visible before the header data is built, so the header
        // area shows for this screen.
        include_section_info.setVisibility(View.VISIBLE);

        registrationHelper = new RegistrationHelper();
        // Both items come from the same "entity_activity" key with a null second argument; they
        // differ only in how setUpActionBarData uses them.
        actionBarInfo = registrationHelper.getSectionHeaderObject("entity_activity", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("entity_activity", null);
    }

    @Override
    public void initializeViews(View view) {
        super.initializeViews(view);
        // The registration reference is taken here, after the base views exist, and is not
        // refreshed on resume.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
    }

    @Override
    public void setUpActionBarForSmartBlockLevel() {
        super.setUpActionBarForSmartBlockLevel();
        // The base action bar setup runs first so the title, arrow and listeners set below
        // override it.
        setUpActionBarData();
    }

    private void setUpActionBarData() {
        String actionBarTitle;
        //Setting label on action bar
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }

        // The related-mode flags are tested before copy mode, so if a related flag and
        // IS_IN_COPY_MODE are both true, the related activity is configured.
        if(RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
            // The spinner layout and down arrow are shown, and the up layout hidden, only for the
            // two new-form related modes; with IS_RELATED_EDIT_EDIT_MODE alone those views keep
            // their current visibility.
            if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);
            }
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.displayLocaleLabels(actionBarTitle);

            //Set Back Arrow onclick listener
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
                }
            });

            //Setting Click listener to action Bar
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        } else if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setSpinnerVisibility();
            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);

            //Set Back Arrow onclick listener
            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back
                    // stack first, so the summary fragment is not stacked on top of earlier
                    // screens.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
                }
            });

        } else {
            RegistrationNewActivity.getInstance().setSpinnerVisibility();
            // In new-registration mode the new activity's static views are used; the arrow text
            // resolves to the same string resource as in the other branches.
            RegistrationNewActivity.text_back_arrow_img.setText(getResources().getString(R.string.icon_left_arrow));
            RegistrationNewActivity.displayLocaleLabels(actionBarTitle);

            //Set Back Arrow onclick listener
            RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume keeps the navigation handler pointed at this fragment after
        // returning from another screen.
        NavigationHandler.getInstance().setCurrentFragment(this);

    }

    @Override
    public void setUpSectionHeader() {
        // The section name gets the localized header title, with its color read through the
        // activity instance held by RegistrationSpecs.
        ea_activity_section_name.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        ea_activity_section_name.setTextColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().
                getColor(R.color.reg_section_header_color));
        ea_activity_section_number.setText(sectionHeader.getScreenNumber());
        ea_leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header arrows move to the neighbouring screens whose codes the section
                // header carries.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });

        ea_rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base result is ignored; the return value depends only on the branches below.
        super.onOptionsItemSelected(item);
        // The method returns true for every recognized item, even when delete, PDF, email or copy
        // does nothing because the registration or its id is null. It returns false for an unknown
        // id, and for stolen, replace, transfer or reopen when the registration is null.
        boolean isItemSelected = true;
        if (item.getItemId() == R.id.registration_save) {
            // Save, submit and register pass the registration without a null check.
            RegistrationActionHandler.getInstance().saveData(productRegistration);
        } else if (item.getItemId() == R.id.register_submit) {
            RegistrationActionHandler.getInstance().submitData(productRegistration);
        } else if (item.getItemId() == R.id.register_delete) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // The numeric id is sent as text to the delete confirmation.
                String idText = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(idText);
            }
        } else if (item.getItemId() == R.id.register_print_pdf) {
            if (productRegistration != null && productRegistration.getId() != null) {
                Bundle bundle = new Bundle();
                // The bundle names the entity by id and type and gives the service path for the
                // PDF request.
                bundle.putString("entityId", String.valueOf(productRegistration.getId()));
                bundle.putString("entityType", "ProductRegistration");
                bundle.putString("serviceUrl", "/generate/pdf");
                // The task is created with the activity held by RegistrationSpecs rather than
                // getActivity().
                new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), bundle).execute();
            }
        } else if (item.getItemId() == R.id.register_email) {
            if (productRegistration != null && productRegistration.getId() != null) {
                RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
            }
        } else if (item.getItemId() == R.id.registration_register) {
            RegistrationActionHandler.getInstance().registerData(productRegistration);
        } else if (item.getItemId() == R.id.register_stolen) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
            } else {
                isItemSelected = false;
            }
        } else if (item.getItemId() == R.id.register_replace) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
            } else {
                isItemSelected = false;
            }
        } else if (item.getItemId() == R.id.register_transfer) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
            } else {
                isItemSelected = false;
            }
        } else if (item.getItemId() == R.id.register_reopen) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
            } else {
                isItemSelected = false;
            }
        } else if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String idText = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(idText);
            }
        } else {
            isItemSelected = false;
        }

        return isItemSelected;
    }
}
