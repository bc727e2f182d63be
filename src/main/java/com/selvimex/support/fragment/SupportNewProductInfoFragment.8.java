package com.selvimex.support.fragment;

import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that fills the product-info spinners (usage unit, reason, category) from locally stored
 * catalogs and sets up the action bar of whichever host activity is active.
 */
public class SupportNewProductInfoFragment extends Fragment {
    // variables
    private SupportSummaryDomain actionBarInfo, sectionHeader;
    // spinner data lists
    ArrayList<CatalogEntryCaches> uomCatalogEntryCaches, reasonCatalogEntryCaches, categoryCatalogEntryCaches;
    // spinners
    private Spinner reasonSpinner, categorySpinner;
    boolean isNonEditableCatalog;
    int nonEditableColorCode;
    Spinner uomSpinner;
    // AAGCO client flag
    private boolean isAAGCO_Client;

    /**
     * The action bar views are static fields of the host activity class.
     * SupportConstants.IS_IN_COPY_MODE decides whether SupportCopyActivity or SupportNewActivity
     * is touched, so each branch must be kept the same for both hosts.
     */
    private void setUpActionBar() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String actionBarTitle;
            // Uses the action bar info's title only when it has summary items. Otherwise the
            // section header supplies the title.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With section-header navigation enabled, going back is handed to
                        // SupportActionHandler instead of building the summary fragment here.
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                // Tapping the title opens the action bar spinner, so the title acts as the
                // spinner's trigger.
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(actionBarTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        } else {
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    // A localized product label is used when one resolves. A null lookup falls
                    // back to the bundled product string.
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT)) != null) {
                        SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT)));
                    } else {
                        SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_PRODUCT));
                    }
                } else {
                    // Clients without the AAGCO flag always see the service title here.
                    SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));
                }
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new summary fragment is created on every tap. It is placed in the
                        // container given by SupportSpecs.
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT)) != null) {
                        SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT)));
                    } else {
                        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_PRODUCT));
                    }
                } else {
                    SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));
                }
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

    // UOM spinner
    private void setUOMSpinnerValues() {
        try {
            uomCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            //Get the CatalogItemList from the database for the usage UOM
            List<CatalogItem> catalogListFromDB = null;
            // The AAGCO flag selects which catalog supplies the units, "UOM_Odometer" or
            // "UsageUOM".
            if (isAAGCO_Client) {
                catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("UOM_Odometer", SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("UsageUOM", SupportSpecs.getInstance().getActivityInstance());
            }
            // Only the first catalog item's entries are used. A null or empty result has no
            // fallback, so the spinner holds just the blank entry added next.
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                uomCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            // add empty value on top
            uomCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(uomCatalogEntryCaches);
            //Select the default UOM
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), uomCatalogEntryCaches, isNonEditableCatalog, nonEditableColorCode);
            // Every adapter gets isNonEditableCatalog and nonEditableColorCode, so those fields
            // must be set before these methods run.
            uomSpinner.setAdapter(catalogAdapter);
            // The default position is looked up after the blank entry is inserted, so it indexes
            // the final list. Computing it before the insert would select the item one slot above
            // the default.
            uomSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(uomCatalogEntryCaches));
        } catch (Exception e) {
            // Any failure is only logged. The spinner keeps whatever adapter it had, and the entry
            // list may already have been replaced.
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in setUOMSpinnerValues " + e.toString());
            e.printStackTrace();
        }
    }

    // reason spinner
    private void setReasonSpinnerValues() {
        try {
            reasonCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            //Get the CatalogItemList from the database for SRUsecase
            List<CatalogItem> catalogListFromDB = null;
            catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SRUsecase", SupportSpecs.getInstance().getActivityInstance());
            // Only the first catalog item's entries are used.
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                reasonCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            // A null result and an empty result both fall back to the default list, replacing
            // anything added above.
            if (catalogListFromDB == null) {
                reasonCatalogEntryCaches = getDefaultReasonSpinnerValues();

            } else if (catalogListFromDB != null && catalogListFromDB.size() == 0) {
                reasonCatalogEntryCaches = getDefaultReasonSpinnerValues();

            }
            // add empty value on top
            reasonCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(reasonCatalogEntryCaches);
            //Select the default reason
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), reasonCatalogEntryCaches, isNonEditableCatalog, nonEditableColorCode);
            reasonSpinner.setAdapter(catalogAdapter);
            // The default position is also kept in the tag so it can be read back later without
            // recomputing it.
            reasonSpinner.setTag(CatalogUtils.getInstance().getDefaultCatalogPosition(reasonCatalogEntryCaches));
            reasonSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(reasonCatalogEntryCaches));
        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in setReasonSpinnerValues " + e.toString());
            e.printStackTrace();
        }
    }

    // category spinner
    private void setCategorySpinnerValues() {
        try {
            categoryCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            //Get the CatalogItemList from the database for SRMachineType
            List<CatalogItem> catalogListFromDB = null;
            catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SRMachineType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                categoryCatalogEntryCaches.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            // Missing or empty "SRMachineType" data falls back to getDefaultReasonSpinnerValues.
            if (catalogListFromDB == null) {
                categoryCatalogEntryCaches = getDefaultReasonSpinnerValues();

            } else if (catalogListFromDB != null && catalogListFromDB.size() == 0) {
                categoryCatalogEntryCaches = getDefaultReasonSpinnerValues();

            }
            // add empty value on top
            categoryCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(categoryCatalogEntryCaches);

            //Select the default category
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), categoryCatalogEntryCaches, isNonEditableCatalog, nonEditableColorCode);
            categorySpinner.setAdapter(catalogAdapter);
            categorySpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(categoryCatalogEntryCaches));
        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in setCategorySpinnerValues " + e.toString());
            e.printStackTrace();
        }
    }

}
