/*
 * Adapts the shared entity-activity search result fragment for the product information screen. It
 * shows the section info bar, points the activity's shared back arrow at a fresh product
 * information overview, and fills the section header with a localized activity title, a position
 * counter and previous/next arrows. Position and paging are delegated to the
 * ProductInformationViewFragment singleton, keyed by the activity string resource. That instance
 * and the ProductInformationViewActivity instance must both exist before these hooks run.
 */
package com.selvimex.productinformation.fragments;

import android.view.View;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

public class Product360EASearchResultFragment extends EASearchResultFragment{

    @Override
    public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel(){
        include_section_info.setVisibility(View.VISIBLE);
        // The minimum height is given in pixels, not density-independent units.
        ea_section_header_shadow.setMinimumHeight(6);
    }
    @Override
    public void setUpActionBarForSmartBlockLevel() {
        // The parent's setup runs first, and then the arrow's text and click listener are
        // overwritten, so the parent's back behaviour is replaced rather than combined.
        super.setUpActionBarForSmartBlockLevel();
        ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new overview fragment is built on each tap instead of reusing the
                // getInstance() object that the header code relies on.
                ProductInformationViewFragment productInformationViewFragment = new ProductInformationViewFragment();
                NavigationHandler.getInstance().navigateToFragment(com.selvimex.productinformation.R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), productInformationViewFragment);
            }
        });
    }
    @Override
    public void setUpSectionHeader() {

        ea_activity_section_name.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance().getString(R.string.LOCALE_LEBEL_ACTIVITY),
                ProductInformationViewActivity.getInstance().getString(R.string.activity)));
        ea_activity_section_name.setTextColor(ProductInformationViewFragment.getInstance().getResources().getColor(R.color.productInformationHeaderTextColor));
        ea_activity_section_number.setTextColor(ProductInformationViewFragment.getInstance().getResources().getColor(R.color.reg_Circle_Color));

        // The counter is plain string concatenation; for example, if the current position is 3 and
        // listDataHeader holds 7 headers, the text reads "3 of 7".
        ea_activity_section_number.setText(ProductInformationViewFragment.getInstance().getCurrentFragPosition(ProductInformationViewActivity.getInstance().getString(R.string.activity)) + " of " + ProductInformationViewFragment.getInstance().listDataHeader.size());

        ea_leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same activity resource string that locates this section in the counter tells
                // the parent which section to step away from.
                ProductInformationViewFragment.getInstance().moveToPrevFragment(ProductInformationViewActivity.getInstance().getString(R.string.activity));
            }
        });

        ea_rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductInformationViewFragment.getInstance().moveToNextFragment(ProductInformationViewActivity.getInstance().getString(R.string.activity));
            }
        });
    }
}
