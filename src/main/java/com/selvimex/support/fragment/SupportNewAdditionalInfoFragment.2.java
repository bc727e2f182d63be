package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the additional information section of a support request and edits the ServiceEntity held
 * by SupportProductDetails. Flag fields hold "Y" or "N".
 */
public class SupportNewAdditionalInfoFragment extends Fragment {
    private LinearLayout ll_proof_attached, ll_prv_repair_date,
            ll_accessories_list, ll_add_accesery_parts_operation;
    private RelativeLayout rl_add_accesery_parts_seleccted_value;
    private TextView service_bulletin_et_close_btn, repairedDateValidation, prevrepairdateValidation,
            serviceBulletinValidation, receivedDateValidation,
            returned_dateValidation, proofAttachedValidation, labourOnly_validation,
            allowance_claim_validation, accessories_listValidation,
            performence_invoice_attachedValidation;
    //spinners
    private Spinner shipping_methodSpinner, claimTypeSpinner, form_of_paymentSpinner, productOriginSpinner;
    private EditText receivedDateEditTxt, repairedDateEditTxt, returnedDateEditTxt, prevRepairDateEditTxt;

    HashMap<String, TextView> validateMap;
    private HashMap<String, Boolean> clientsidevalidateMap;
    private ServiceEntity serviceEntity;
    private String isAccessoriesIncluded, isInvoiceAttached, isLabourOnlyClaim, isProofAttached,
            isAllowanceClaim;
    private SupportSummaryDomain sectionHeader, actionBarInfo;
    boolean isTRIMBLE_Client;
    SupportHelper supportHelper;
    TextView leftArrowIcon, rightArrowIcon, serviceBulletinSearchIcon,
            claimTypeSpinnerIcon, receivedDateIcon, repairedDateIcon, returnedDateIcon, prevRepairDateIcon,
            productOriginSpinnerIcon, shipping_methodSpinnerIcon, form_of_paymentSpinnerIcon,
            tv_accessories_included_toggle, tv_accessories_list_add, tv_accessories_list_edit,
            tv_performence_invoice_attachedValue, labourOnlyClaimValue, proofAttachedValue,
            allowance_claim_value, txt_remove_custmerid_icon;
    ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.support_new_additional_info, container, false);
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        initializeViews(view);
        validateMap = new HashMap<>();
        clientsidevalidateMap = new HashMap<>();
        clientsidevalidateMap = SupportActionHandler.getInstance().getClientSideValidationMessages();
        //action bar logic
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                .getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        setHasOptionsMenu(true);
        supportHelper = new SupportHelper();
        // The Trimble client reads its headers under the "problem" section and other clients under
        // "request". The additional_information header drives the arrow navigation, and the null
        // sub-key gives the action bar info.
        if (isTRIMBLE_Client) {
            sectionHeader = supportHelper.getSectionHeaderObject("problem",
                    "additional_information");
            actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);

        } else {
            sectionHeader = supportHelper.getSectionHeaderObject("request",
                    "additional_information");
            actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        }
        setUpActionBar();
        setDropDownCatalogNonEditableColor();
        //left navigation logic
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                                .getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    // With this feature on, the target comes from the section header's screen
                    // codes. Without it, left always goes to the servicer info section and right
                    // to the comment section.
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
                                    .getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportNewServicerInfoFragment());
                }
            }
        });
        //right navigation logic
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                                .getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    // sectionHeader is read when the arrow is tapped, so it must already be set by
                    // then, as it is above.
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportNewCommentFragment());
                }
            }
        });
        //updating validatemap with error label
        validateMap.put("serviceRequests_0_repairDate", repairedDateValidation);
        // Keys use the server's field path for service request index 0, for example
        // serviceRequests_0_extension_extn03Date. Each key maps to the label that shows that
        // field's error, and "addAccessoriesList" is the one key not in this form.
        validateMap.put("serviceRequests_0_extension_extn03Date", returned_dateValidation);
        validateMap.put("serviceRequests_0_extension_extn10Value", proofAttachedValidation);
        validateMap.put("serviceRequests_0_extension_extn04Date", prevrepairdateValidation);
        validateMap.put("serviceRequests_0_extension_extn02Date", receivedDateValidation);
        validateMap.put("serviceRequests_0_extension_extn07Value", labourOnly_validation);
        validateMap.put("serviceRequests_0_extension_extn12Value", allowance_claim_validation);
        validateMap.put("addAccessoriesList", accessories_listValidation);
        validateMap.put("serviceRequests_0_extension_extn14Code", performence_invoice_attachedValidation);
        validateMap.put("serviceRequests_0_extension_extn09Code", serviceBulletinValidation);
        // Date pickers, the claim type, shipping and payment spinners, service bulletin search,
        // accessories and the proforma invoice toggle are wired only for the Trimble client. The
        // labour only, proof attached and allowance toggles below apply to every client.
        if (isTRIMBLE_Client) {
            processProformainvoicecountryCatalogEntryCaches();

            //date Picker Logic
            receivedDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReceivedDate();
                }
            });
            receivedDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReceivedDate();
                }
            });
            repairedDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRepairedDate();
                }
            });
            repairedDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRepairedDate();
                }
            });
            returnedDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReturnDateToCustomer();
                }
            });
            returnedDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReturnDateToCustomer();
                }
            });
            prevRepairDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPrevioiusRepairedDate();
                }
            });
            prevRepairDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPrevioiusRepairedDate();
                }
            });
            prepareSpinnerValuesforProductExtn08CodeyWithCatalogEntryCaches();

            setClaimTypeSpinnerValues();
            serviceBulletinSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getServiceBulletinData();
                }
            });
            tv_accessories_included_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag must be non-null before the first tap, because equalsIgnoreCase is
                    // called on it. Any value other than "Y" (in any case) counts as off, so the
                    // tap turns it to "Y".
                    if (isAccessoriesIncluded.equalsIgnoreCase("Y")) {
                        isAccessoriesIncluded = "N";
                        tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_off));
                        tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                        // Switching accessories off hides both the list and any selected value
                        // row, but the product extension list is not cleared here.
                        ll_accessories_list.setVisibility(View.GONE);
                        rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
                    } else {
                        //accessorycaches list
                        isAccessoriesIncluded = "Y";
                        tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_on));
                        tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                        enableAccessariesList();
                    }
                }
            });
            tv_performence_invoice_attachedValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isInvoiceAttached.equalsIgnoreCase("Y")) {
                        isInvoiceAttached = "N";
                        tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_off));
                        tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                    } else {
                        isInvoiceAttached = "Y";
                        tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_on));
                        tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                    }
                }
            });
            tv_accessories_list_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchAccessoriesLookup();
                }
            });
            tv_accessories_list_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchAccessoriesLookup();
                }
            });
            txt_remove_custmerid_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the selected accessory hides its row and brings back the add
                    // controls, so another accessory can be picked.
                    rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
                    ll_add_accesery_parts_operation.setVisibility(View.VISIBLE);
                    // Guards run in order: the product list must be non-empty before get(0), and
                    // that product and its extension list must be non-null. The first service
                    // request must exist, because get(0) on an empty list throws. Removing the
                    // accessory replaces the first product's extension list with an empty one.
                    if (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().size() > 0) {
                        if (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0) != null) {
                            if (((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0))
                                    .getProduct().get(0)).getExtensionList() != null) {
                                ((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0))
                                        .getProduct().get(0)).setExtensionList(new ArrayList<>());
                            }
                        }
                    }
                }
            });
            setShippingMethodSpinnerValues();
            setFormOfPaymentSpinnerValues();
        }
        labourOnlyClaimValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The labour only flag must be non-null before a tap, and the toggle text and
                // colour follow the new value.
                if (isLabourOnlyClaim.equalsIgnoreCase("Y")) {
                    isLabourOnlyClaim = "N";
                    labourOnlyClaimValue.setText(getString(R.string.sb_toggle_off));
                    labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                } else {
                    isLabourOnlyClaim = "Y";
                    labourOnlyClaimValue.setText(getString(R.string.sb_toggle_on));
                    labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                }
            }
        });
        proofAttachedValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isProofAttached.equalsIgnoreCase("Y")) {
                    isProofAttached = "N";
                    proofAttachedValue.setText(getString(R.string.sb_toggle_off));
                    proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                } else {
                    isProofAttached = "Y";
                    proofAttachedValue.setText(getString(R.string.sb_toggle_on));
                    proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                }
            }
        });
        allowance_claim_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAllowanceClaim.equalsIgnoreCase("Y")) {
                    isAllowanceClaim = "N";
                    allowance_claim_value.setText(getString(R.string.sb_toggle_off));
                    allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                    // The allowance flag and the charges move together: off removes the clean and
                    // cal lines from other charges, and on fetches the allowance charges.
                    removeCleanAndCalFromOtherCharges();
                } else {
                    isAllowanceClaim = "Y";
                    allowance_claim_value.setText(getString(R.string.sb_toggle_on));
                    allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                    retrieveAllowanceChargesInfo();
                }
            }
        });
        // Registered only after every key is put, so server errors for any field of this section
        // can reach their label.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
        //setting up section header
        setUpSectionHeader(view);
        handleSaveSubmitLayout();
        //hide or show the fields based on features and conditions
        displayFieldsBasedOnFeaturesandConditions();
        setData();
        //display based on brand
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);

        checkForEditMode(view);

        // The claim type listener is attached only after setData and checkForEditMode have run.
        claimTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // If the claim type caches were never loaded, selection changes do nothing, which
                // covers clients that skip the claim type setup.
                if (claimTypeCatalogEntryCaches != null
                        && claimTypeCatalogEntryCaches.size() > -1) {
                    // Positions in claimTypeCatalogEntryCaches must line up with the spinner's
                    // items. The entry code "Previous Repair" shows the previous repair date and
                    // proof attached rows, and any other code hides them.
                    if (claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition()).getEntryCode().equals("Previous Repair")) {
                        ll_prv_repair_date.setVisibility(View.VISIBLE);
                        ll_proof_attached.setVisibility(View.VISIBLE);
                    } else {
                        ll_prv_repair_date.setVisibility(View.GONE);
                        ll_proof_attached.setVisibility(View.GONE);
                    }
                    // the tag holds the last handled position, so defaults are only reset on a real change
                    if ((int) claimTypeSpinner.getTag() != position) {
                        setDefaultValueForNewDefectivePartClaimType(position);
                        claimTypeSpinner.setTag(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //spinners icon click logic
        claimTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon opens the spinner's dropdown as if the spinner itself were
                // tapped. The other icon listeners below do the same for their spinners.
                claimTypeSpinner.performClick();
            }
        });
        productOriginSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productOriginSpinner.performClick();
            }
        });
        shipping_methodSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shipping_methodSpinner.performClick();
            }
        });
        form_of_paymentSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                form_of_paymentSpinner.performClick();
            }
        });

        service_bulletin_et_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearServiceBulletinValues();
            }
        });

        // Field visibility from screen data is applied last, after data, branding, labels and edit
        // mode are set.
        showFieldsBasedOnScreenData();
        return view;
    }
}
