/*
 * Shows the details of one other charge, taken from the first service request of the service
 * entity held by SupportProductDetails. onCreateView reads the charge index from the
 * "SELECTED_POSITION" argument, binds the views, sets up the host activity's action bar, registers
 * the validation views, fills the values and then localizes the labels. The type and unit codes of
 * the charge are turned into display names by searching the "OtherChargeType" and "ChargeUOM"
 * catalogs. The validation map built in onCreateView is handed to SupportActionHandler, and
 * onResume then asks that handler to show any server-side messages in those views.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class will display Detailed Data for Other Charges.
 */
public class SupportViewOtherDetailsFragment extends Fragment{

    TextView otherDetailTypeSpinner_text;
    TextView otherDetailUomSpinner_text;
    TextView tv_type_label;
    TextView tv_price_label;
    TextView tv_qty_label;
    TextView tv_uom_label;
    TextView tv_total_label;
    TextView tv_price;
    TextView tv_qty;
    TextView tv_total;
    /**
     * Raw text of the "SELECTED_POSITION" argument, kept only until it is parsed into
     * selectedposition.
     */
    private String position;
    /**
     * Index of the charge being shown; -1 means no position was given, in which case setData and
     * both catalog lookups leave the value views unchanged.
     */
    private int selectedposition=-1;
    /**
     * Taken once per onCreateView from the SupportProductDetails singleton, so this view reflects
     * whatever entity that singleton holds at that moment.
     */
    private ServiceEntity serviceEntity;
    Typeface typeface;
    private TextView typeValidation, priceValidation;
    /**
     * Maps server field paths to the TextViews that show their messages; it is rebuilt on every
     * onCreateView and then passed to SupportActionHandler.
     */
    HashMap<String,TextView> validateMap;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Turning on options-menu callbacks is what makes the framework call onPrepareOptionsMenu
        // below.
        setHasOptionsMenu(true);
    }


    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing the menu on every prepare means no menu items appear while this fragment is
        // shown.
        menu.clear();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.support_view_other_details,
                container, false);
        typeface = SupportSpecs.getInstance().typeFace;
        validateMap = new HashMap<String, TextView>();

        serviceEntity= SupportProductDetails.getInstance().getServiceEntity();

        if(getArguments() !=null) {
            // Integer.parseInt throws NumberFormatException if this text is not a whole number,
            // and that exception leaves onCreateView.
            position = getArguments().getString("SELECTED_POSITION");
            if(position !=null) {
                selectedposition = Integer.parseInt(position);
            }
        }

        // Views must be bound first, because every later step writes into these fields.
        initializeViews(v);
        initializeActionBar();
        // This runs after selectedposition is parsed, because the map keys embed the charge index.
        addServerSideValidationFieldsToMap();
        setData();
        aplyLocalization();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so messages sent to the registered views show again after the
        // fragment returns to the foreground.
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    private void aplyLocalization() {

        // Each label passes a localized-text key and a fallback string resource to
        // LocalizationHelper, which chooses the text for the current activity.
        tv_type_label.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TYPE,
                R.string.SUPPORT_OTHER_DETAIL_TYPE));

        tv_price_label.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_PRICE,
                R.string.SUPPORT_OTHER_DETAIL_PRICE));

        tv_qty_label.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_QTY,
                R.string.SUPPORT_OTHER_DETAIL_QTY));

        tv_uom_label.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_UOM,
                R.string.SUPPORT_OTHER_DETAIL_UOM));

        tv_total_label.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTAL,
                R.string.SUPPORT_OTHER_DETAIL_TOTAL));


    }

    private void setData() {
        // When no position was given, the price, quantity and total views keep their layout
        // defaults, while the catalog lookups below still run.
        if (selectedposition != -1) {
            // The chain guards each level of nulls and an empty charge list before charge
            // selectedposition is read.
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                    serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                    serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null) {
                ServiceEntityRequestOther tempServiceEntityRequestOther = serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition);
                // The amounts are copied as strings exactly as they are stored, with no formatting
                // or calculation, so the total comes from the model rather than from price times
                // quantity.
                String pricevalue=tempServiceEntityRequestOther.getChargeAmount().getRequestedAmount();
                String qtyvalue=tempServiceEntityRequestOther.getChargeAmount().getRequestedQty();
                String totalvalue=tempServiceEntityRequestOther.getChargeAmount().getRequestedTotalAmount();
                tv_price.setText(pricevalue);
                tv_qty.setText(qtyvalue);
                tv_total.setText(totalvalue);
            }
        }
        // The type and unit are resolved even when no position was given; both lookups check
        // selectedposition themselves and skip setting text when it is -1.
        setTypeCatalogValue();
        setUomCatalogValue();
    }

    private void setUomCatalogValue() {
        // The catalog name must match the name the catalogs are stored under; if no catalog is
        // found, the list holds only what addEmptyValues supplies.
        String catalogName="ChargeUOM";
        ArrayList<CatalogEntryCaches> catalogEntryCacheses = new ArrayList<>();
        List<CatalogItem> catalogListFromDB;
        if (CatalogUtils.getInstance() != null) {
            catalogListFromDB = new CatalogUtils().getCatalogsFromDB(catalogName, SupportSpecs.getInstance().getActivityInstance());
        } else {
            catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB(catalogName, SupportSpecs.getInstance().getActivityInstance());
        }
        if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
            // Only the first catalog item returned is used for its entries.
            catalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
        }
        catalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(catalogEntryCacheses);

        if (serviceEntity != null && catalogEntryCacheses != null && catalogEntryCacheses.size() > 0) {
            // The loop starts at index 1, so entry 0 of the list returned by addEmptyValues is
            // never matched.
            for (int i = 1; i < catalogEntryCacheses.size(); i++) {
                // The charge's unit code is compared to each entry code without regard to case, so
                // "ea" matches "EA". The first match sets the display name; if nothing matches,
                // the view keeps its layout text.
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                        serviceEntity.getServiceRequests().get(0) != null &&
                        serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && selectedposition != -1 &&
                        serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeUOM()!= null
                        && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeUOM().equalsIgnoreCase(catalogEntryCacheses.get(i).getEntryCode())) {
                    otherDetailUomSpinner_text.setText(catalogEntryCacheses.get(i).getEntryName());
                    break;
                }
            }
        }
    }


    private void setTypeCatalogValue() {
        String catalogName="OtherChargeType";
        ArrayList<CatalogEntryCaches> catalogEntryCacheses = new ArrayList<>();
        List<CatalogItem> catalogListFromDB;
        // Same lookup pattern as setUomCatalogValue, but against the charge-type catalog and the
        // charge's type code.
        if (CatalogUtils.getInstance() != null) {
            catalogListFromDB = new CatalogUtils().getCatalogsFromDB(catalogName, SupportSpecs.getInstance().getActivityInstance());
        } else {
            catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB(catalogName, SupportSpecs.getInstance().getActivityInstance());
        }
        if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
            catalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
        }
        catalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(catalogEntryCacheses);

        if (serviceEntity != null && catalogEntryCacheses != null && catalogEntryCacheses.size() > 0) {

            for (int i = 1; i < catalogEntryCacheses.size(); i++) {

                // For example, a charge type "fee" matches an entry with code "FEE", and that
                // entry's name is shown. Without a match the type view is left unchanged.
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                        serviceEntity.getServiceRequests().get(0) != null &&
                        serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && selectedposition != -1 &&
                        serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType()!= null
                        && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase(catalogEntryCacheses.get(i).getEntryCode())) {
                    otherDetailTypeSpinner_text.setText(catalogEntryCacheses.get(i).getEntryName());
                    break;
                }
            }
        }
    }


    private void initializeActionBar() {



        // The host activity's action bar views are reached through the activity's static fields
        // and instance, so these changes last until another screen resets them.
        SupportViewActivity
                .getInstance().text_spinner_img.setVisibility(View.GONE);
        SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
        // The back-arrow view is reused as a close button by giving it the close icon text.
        SupportViewActivity.text_back_arrow_img.setText(R.string.SUPPORT_ICON_CLOSE);


        SupportViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TITLE,
                R.string.SUPPORT_OTHER_DETAIL_TITLE));

        // This replaces any earlier click listener on the shared back-arrow view, so closing this
        // screen goes to a new SupportViewOtherFragment, not back through the back stack.
        SupportViewActivity.text_back_arrow_img
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The container ID from SupportSpecs decides where the new fragment is
                        // placed.
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs
                                        .getInstance().getContainer_ID(),
                                getFragmentManager(), getFragmentManager()
                                        .beginTransaction(),
                                new SupportViewOtherFragment());
                    }
                });

    }



    /**
     * The IDs must exist in support_view_other_details; a missing ID leaves the field null, and
     * the later setText calls would then throw.
     */
    private void initializeViews(View view) {


        otherDetailTypeSpinner_text = (TextView) view.findViewById(R.id.type_Spinner_text);
        otherDetailUomSpinner_text = (TextView) view.findViewById(R.id.uom_Spinner_text);
        tv_price = (TextView) view.findViewById(R.id.tv_price_value_view);
        tv_qty = (TextView) view.findViewById(R.id.tv_qty_value_view);
        tv_total = (TextView) view.findViewById(R.id.tv_total_value_view);
        tv_type_label = (TextView) view.findViewById(R.id.tv_type_label_view);
        tv_price_label = (TextView) view.findViewById(R.id.tv_price_label_view);
        tv_qty_label = (TextView) view.findViewById(R.id.tv_qty_label_view);
        tv_uom_label = (TextView) view.findViewById(R.id.tv_uom_label_view);
        tv_total_label = (TextView) view.findViewById(R.id.tv_total_label_view);

        // These two views get no text here; only server-side validation messages routed through
        // validateMap fill them.
        typeValidation=(TextView) view.findViewById(R.id.typeValidation);
        priceValidation=(TextView) view.findViewById(R.id.priceValidation);



    }

    private void addServerSideValidationFieldsToMap() {
        // The keys name the selected other charge of request 0, or charge 0 when no position was
        // given. Each key's path must match the field path used in the server's messages for the
        // message to land in that view.
        int chargeIndex = selectedposition == -1 ? 0 : selectedposition;
        // For example, with SELECTED_POSITION "2" this key is
        // "serviceRequests_0_otherCharges_2_chargeType".
        validateMap.put("serviceRequests_0_otherCharges_" + chargeIndex + "_chargeType",typeValidation);
        // Only type and price have validation views; errors on quantity, unit or total have no
        // entry in this map.
        validateMap.put("serviceRequests_0_otherCharges_" + chargeIndex + "_chargeAmount_requestedAmount",priceValidation);

        // The handler receives the map itself, so the later displayServerSideValidations call in
        // onResume writes into this fragment's views.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

    }


}
