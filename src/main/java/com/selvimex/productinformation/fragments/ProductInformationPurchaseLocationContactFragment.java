/*
 * Shows a product's purchase-location details on a read-only page, using the ProductRegistration
 * and ProductSerial held by the ProductInformationViewActivity singleton's
 * productInformationUtils. onCreateView binds the views, fetches both objects, fills the value
 * fields and then sets the labels. A feature check through AccessControlManager decides the
 * source: with the feature on, all six fields come from the registration. With it off, only
 * location type, number and name come from the serial, and the date, order and price rows are
 * hidden. The arrows page through ProductInformationViewFragment's singleton, the shared back
 * arrow returns to a new view fragment, and menu items forward obsolete or stolen reports to the
 * activity.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

/**
 * This Fragment class is used to display the View screen of Purchase Location
 * Contact view page
 */
public class ProductInformationPurchaseLocationContactFragment extends Fragment {

    ProductRegistration registrationFormObj = new ProductRegistration();
    /**
     * The two arrows are TextViews that draw their icon as text in a custom asset font, not image
     * views.
     */
    private TextView purchaseLocationConatactHeaderTxt, leftArrow, rightArrow;
    /**
     * Each value field keeps its layout text whenever its source value is null, because every
     * setText below is guarded by a null check.
     */
    private TextView locTypeValue, locNoValue, purLocNameValue, purDateValue, purOrderValue, purPriceValue;

    /**
     * Both objects are read from the activity's shared utils in onCreateView; either may be null,
     * and then no value field is written from it.
     */
    private ProductRegistration productRegistration;
    private ProductSerial productSerial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.product_info_purchase_location_contact, container, false);
        // Must run first, since displayPurLocationContactDetails and the arrow setup below use the
        // fields it assigns.
        initializeViews(view);
        // Without this call onOptionsItemSelected would not receive the activity's menu clicks.
        setHasOptionsMenu(true);

        // Fetched again each time the view is created, so the page reflects whatever the activity
        // holds at that moment.
        productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
        productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();
        displayPurLocationContactDetails();
        // The arrow glyphs depend on this font from the app's assets.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);

        leftArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both arrows pass the same purchase_info title and differ only in the method
                // called, so ProductInformationViewFragment works out the neighbouring page
                // relative to that title.
                ProductInformationViewFragment.getInstance().moveToPrevFragment(
                    ProductInformationViewActivity.getInstance().getString(R.string.purchase_info));

            }
        });

        rightArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ProductInformationViewFragment.getInstance().moveToNextFragment(
                    ProductInformationViewActivity.getInstance().getString(R.string.purchase_info));

            }
        });
        // The back arrow is a static view owned by the activity and shared by all its fragments,
        // so each fragment resets its icon and replaces its listener; the most recently created
        // fragment's listener is the one that runs.
        ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // A fresh view fragment is created on each tap instead of reusing the singleton
                // that the arrows use.
                ProductInformationViewFragment productInformationViewFragment = new ProductInformationViewFragment();
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                    getFragmentManager().beginTransaction(), productInformationViewFragment);

            }
        });
        // Runs after the values are filled; it repeats the same feature test to hide the labels of
        // the rows hidden in the non-feature branch.
        displayLocaleLabels(view);
        return view;
    }

    private void initializeViews(View view) {

        purchaseLocationConatactHeaderTxt = (TextView) view.findViewById(R.id.prod_info_purchase_location_contact_header);
        locTypeValue = (TextView) view.findViewById(R.id.locTypeValue);
        locNoValue = (TextView) view.findViewById(R.id.locNoValue);
        purLocNameValue = (TextView) view.findViewById(R.id.purLocNameValue);
        purDateValue = (TextView) view.findViewById(R.id.purDateValue);
        purOrderValue = (TextView) view.findViewById(R.id.purOrderValue);
        purPriceValue = (TextView) view.findViewById(R.id.purPriceValue);
        leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);

    }

    /**
     * Example: with the feature on and a registration whose invoice number is null, five fields
     * are filled and purOrderValue keeps its layout text. With the feature off, the date, order
     * and price values are hidden only when productSerial is non-null, whereas displayLocaleLabels
     * hides their labels whenever the feature is off.
     */
    private void displayPurLocationContactDetails() {

        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {

            if (productRegistration != null) {
                if (productRegistration.getInvoiceBETypeCode() != null) {
                    // The type code is turned into a display name through the
                    // "PurchaseLocationType" catalog; if no name is found, the field is left as it
                    // was.
                    String catalogName = CatalogUtils.getInstance().getNameFromCatalog(getActivity(),
                        "PurchaseLocationType", productRegistration.getInvoiceBETypeCode());
                    if (catalogName != null) {
                        locTypeValue.setText(catalogName);
                    }
                }
                if (productRegistration.getInvoiceBECode() != null) {
                    locNoValue.setText(productRegistration.getInvoiceBECode());
                }
                if (productRegistration.getInvoiceBEName() != null) {
                    purLocNameValue.setText(productRegistration.getInvoiceBEName());
                }
                if (productRegistration.getPurchaseDate() != null) {
                    purDateValue.setText(productRegistration.getPurchaseDate());
                }
                if (productRegistration.getInvoiceNumber() != null) {
                    purOrderValue.setText(productRegistration.getInvoiceNumber());
                }
                if (productRegistration.getPurchasePrice() != null) {
                    purPriceValue.setText(productRegistration.getPurchasePrice());
                }
            }
        }

        else {

            if (productSerial != null) {
                // GONE rather than INVISIBLE, so these rows take no space and the remaining rows
                // close up.
                purDateValue.setVisibility(View.GONE);
                purOrderValue.setVisibility(View.GONE);
                purPriceValue.setVisibility(View.GONE);
                if (productSerial.getResponsibleBETypeCode() != null) {
                    String catalogName = CatalogUtils.getInstance().getNameFromCatalog(getActivity(),
                        "PurchaseLocationType", productSerial.getResponsibleBETypeCode());
                    if (catalogName != null) {
                        locTypeValue.setText(catalogName);
                    }
                }
                if (productSerial.getResponsibleBECode() != null) {
                    locNoValue.setText(productSerial.getResponsibleBECode());
                }
                if (productSerial.getResponsibleBEName() != null) {
                    purLocNameValue.setText(productSerial.getResponsibleBEName());
                }
            }
        }
    }

    /**
     * This method is used to display the locale strings
     */
    public void displayLocaleLabels(View v) {


        // The labels are looked up in the view passed in, because the fields assigned by
        // initializeViews hold only the value fields and arrows.
        TextView locTypeLabel = (TextView) v.findViewById(R.id.locTypeLabel);
        TextView locNoLabel = (TextView) v.findViewById(R.id.locNoLabel);
        TextView purLocNameLabel = (TextView) v.findViewById(R.id.purLocNameLabel);
        TextView purDateLabel = (TextView) v.findViewById(R.id.purDateLabel);
        TextView purOrderLabel = (TextView) v.findViewById(R.id.purOrderLabel);
        TextView purPriceLabel = (TextView) v.findViewById(R.id.purPriceLabel);

        // This is the same feature test as in displayPurLocationContactDetails, so these three
        // labels are shown or hidden under the same condition as their values.
        if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            purDateLabel.setVisibility(View.GONE);
            purOrderLabel.setVisibility(View.GONE);
            purPriceLabel.setVisibility(View.GONE);
        }
        // Each label gets two string resource ids, which LocalizationHelper resolves against the
        // activity singleton rather than this fragment's context.
        locTypeLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(),
            R.string.PROD_INFO_PURCHASE_LOC_TYPE_LABEL, R.string.PROD_INFO_PURCHASE_LOC_TYPE));
        locNoLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(),
            R.string.PROD_INFO_PURCHASE_LOC_NO_LABEL, R.string.PROD_INFO_PURCHASE_LOC));
        purLocNameLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(),
            R.string.REGISTRATION_LABEL_LOC_NAME, R.string.PROD_INFO_PURCHASE_LOC_NAME));
        purDateLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(),
            R.string.PROD_INFO_PURCHASE_DATE_LABEL, R.string.purchase_date));
        purOrderLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(),
            R.string.REGISTRATION_LABEL_PURCHASE_ORDER, R.string.purchase_order));
        purPriceLabel.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationViewActivity.getInstance(),
            R.string.REGISTRATION_LABEL_PURCHASE_PRICE, R.string.purchase_price));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the current one with NavigationHandler every time it comes
        // back to the foreground.
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the obsolete and stolen menu ids are acted on; any other item does nothing here.
        if (item.getItemId() == R.id.product_report_obsolete) {
            ProductInformationViewActivity.getInstance().confirmObsolete();
        }

        else if (item.getItemId() == R.id.product_report_stolen) {
            ProductInformationViewActivity.getInstance().confirmStolen();
        }
        // Returns false even for handled items, so Android treats the event as unconsumed and
        // continues its normal menu processing.
        return false;
    }
}
