package com.selvimex.support.common;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Copy-mode handling for the support entity held in SupportProductDetails. The entity is edited in
 * place, so every step below changes the shared instance that other screens read.
 */
public class SupportActionHandler {

    /**
     * Value written to the entity's source when the AGCO client feature is on. It is read there as
     * it stands, whether or not it has been set.
     */
    String sorce_default;

    /**
     * Prepares the current support entity for copy mode: clears identifiers and
     * related records, resets amounts and dates, applies client-specific rules,
     * and then opens the copy activity.
     */
    public void openInCopyMode() {

        try {

            setServerSideAppMessagesList(new ArrayList<>());

            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            // This must run before any field is cleared. The recents entry is saved with the
            // original id, JSON, created date and updated date. Moving it below the resets would
            // record the blanked copy instead of the source entity.
            offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), "" + ((ServiceEntity) SupportProductDetails.getInstance().getServiceEntity()).getId(), SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"), OfflineDataConstants.ACTION_ENUM.ACTION_COPY.getActionCode(),
                    new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()), ((ServiceEntity) SupportProductDetails.getInstance().getServiceEntity()).getCreatedDate(), ((ServiceEntity) SupportProductDetails.getInstance().getServiceEntity()).getUpdatedDate());
            // The lock info belongs to the source entity, so the copy starts with none.
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(null);
            // Link the copy to the entity it was created from
            Relation relation = new Relation();
            // The relation reads the category, id, code and type before they are nulled further
            // down. These lines must stay above the setId(null) and setEntityCode(null) calls, or
            // the COPY link would point at nothing.
            relation.setEntityCategory(SupportProductDetails.getInstance().getServiceEntity().getEntityCategory());
            relation.setEntityId(SupportProductDetails.getInstance().getServiceEntity().getId());
            relation.setEntityCode(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
            relation.setEntityType(SupportProductDetails.getInstance().getServiceEntity().getEntityType());
            relation.setEntityRelationType("COPY");
            List<Relation> relationList = new LinkedList<Relation>();
            relationList.add(relation);
            // This replaces any existing relation list, so the COPY link becomes the only entry.
            SupportProductDetails.getInstance().getServiceEntity().setEntityRelationList(relationList);

            // Clearing the id and code makes a later save treat the entity as new, not as an
            // update of the source. The status is forced to Draft whatever the source status was.
            SupportProductDetails.getInstance().getServiceEntity().setId(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityCode(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityStatus("Draft");
            SupportProductDetails.getInstance().getServiceEntity().setEntityReference(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityReferenceId(null);
            SupportProductDetails.getInstance().getServiceEntity().setIntegrationReference(null);
            SupportProductDetails.getInstance().getServiceEntity().setIntegrationReferenceId(null);
            SupportProductDetails.getInstance().getServiceEntity().setComments(null);
            SupportProductDetails.getInstance().getServiceEntity().setAttachments(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityRelations(null);
            SupportProductDetails.getInstance().getServiceEntity().setMessages(null);
            // The created date is set to the current time in the activity's locale date format.
            // The updated date is cleared because the copy has never been saved.
            SupportProductDetails.getInstance().getServiceEntity().setCreatedDate(DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance()).format(Calendar.getInstance().getTime()));
            SupportProductDetails.getInstance().getServiceEntity().setUpdatedDate(null);

            // Nested records keep their own ids. Each id is nulled so the copy does not point at
            // the source's rows. Every level is null-checked, and null entries in phone lists are
            // skipped.
            if (SupportProductDetails.getInstance().getServiceEntity().getRequester() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getRequester().setId(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().setId(null);

                    if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().size() > 0) {
                        for (int reqestorAddPhoneIndex = 0; reqestorAddPhoneIndex < SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().size(); reqestorAddPhoneIndex++) {
                            if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().get(reqestorAddPhoneIndex) != null)
                                (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().get(reqestorAddPhoneIndex)).setId(null);
                        }
                    }

                }
                if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getContact() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getRequester().getContact().setId(null);
                }
            }
            if (SupportProductDetails.getInstance().getServiceEntity().getProvider() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getProvider().setId(null);
            }
            // Provider address phones are only reset when the provider address still has an id.
            // The requester and payee branches reset their phones whenever the address exists.
            if (SupportProductDetails.getInstance().getServiceEntity().getProvider() != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress() != null
                    && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getId() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().setId(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().size() > 0) {
                    int tempProviderAddressPhoneSize = SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().size();
                    for (int i = 0; i < tempProviderAddressPhoneSize; i++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(i) != null && ((EntityAddressPhone) (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(i))).getId() != null) {
                            ((EntityAddressPhone) (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(i))).setId(null);
                        }
                    }
                }
            }

            if (SupportProductDetails.getInstance().getServiceEntity().getPayment() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getPayment().setId(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().size() > 0) {
                        for (int payeeAddPhoneIndex = 0; payeeAddPhoneIndex < SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().size(); payeeAddPhoneIndex++) {
                            if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().get(payeeAddPhoneIndex) != null)
                                ((EntityAddressPhone) (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().get(payeeAddPhoneIndex))).setId(null);
                        }
                    }

                }
                if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeContact() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeContact().setId(null);
                }
            }
            // Entity-level amounts are dropped here. The per-request amounts are dropped
            // separately below.
            SupportProductDetails.getInstance().getServiceEntity().setPartAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setLaborAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setOtherAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setTotalAmount(null);

            // Only the first service request, at index 0, has its ids, amounts, parts, labors and
            // other charges reset here. Any other requests in the list keep theirs in this block.
            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size() > 0) {
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setId(null);
                // The first product is only touched when the product list is non-empty and its
                // first entry is non-null.
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().size() > 0 && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0) != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {
                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().setId(null);
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size() > 0) {
                            for (int addressPhone = 0; addressPhone < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size(); addressPhone++) {
                                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(addressPhone) != null)
                                    ((EntityAddressPhone) (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(addressPhone))).setId(null);
                            }
                        }

                    }
                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact() != null) {
                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact().setId(null);
                    }
                }
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size() > 0) {
                        for (int phone = 0; phone < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size(); phone++) {
                            ((EntityAddressPhone) (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().get(phone))).setId(null);
                        }
                    }
                }

                // Coverage is removed entirely. The entitlement object is kept, but with its id
                // nulled.
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCoverage(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getEntitlement() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getEntitlement().setId(null);
                }
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setPartAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setLaborAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setOtherAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setTotalAmount(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().size() > 0) {
                    for (int partIndex = 0; partIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().size(); partIndex++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex) != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).setId(null);
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartAmount() != null) {
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartAmount().setId(null);
                            }
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartKits() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartKits().size() > 0) {
                                for (int kitIndex = 0; kitIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartKits().size(); kitIndex++) {
                                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartKits().get(kitIndex).setId(null);
                                }
                            }
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartSerials() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().size() > 0) {
                                for (int partSerialIndex = 0; partSerialIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().size(); partSerialIndex++) {
                                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().get(partSerialIndex).setId(null);
                                }
                            }
                            // Order and return references become empty strings, not null. They are
                            // only changed when they were already set.
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getOrderReference() != null)
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).setOrderReference("");

                            ServiceEntityRequestPart part = SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex);

                            // Detach part order / part return relations from the copied part
                            for (int i = 0; i < part.getEntityRelations().size(); i++) {
                                if (part.getEntityRelations().get(i) != null && part.getEntityRelations().get(i).getRelationType() != null) {
                                    if (part.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOPO") || part.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOPR")) {
                                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getEntityRelations().get(i).setRelatedId(-1L);
                                    }
                                }

                            }
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getReturnReference() != null)
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).setReturnReference("");

                        }
                    }
                }
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().size() > 0) {
                    for (int laborIndex = 0; laborIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().size(); laborIndex++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().get(laborIndex) != null)
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().get(laborIndex).setId(null);
                    }
                }

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().size() > 0) {
                    for (int otherChargeIndex = 0; otherChargeIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().size(); otherChargeIndex++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().get(otherChargeIndex) != null)
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().get(otherChargeIndex).setId(null);
                    }
                }

                // The resolved date, the resolution and, for the Trimble client, the corrective
                // action code and description are cleared for the first request only.
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setResolvedDate(null);

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCorrectiveActionCode(null);
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCorrectiveActionDescription(null);
                }

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getResolution() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setResolution(null);
                }

            }

            // The AGCO rules apply after the generic reset. They run over every service request,
            // not just the first.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                // The source is overwritten with the sorce_default field, whatever the source
                // entity had.
                SupportProductDetails.getInstance().getServiceEntity().setSource(sorce_default);

                if ((SupportProductDetails.getInstance().getServiceEntity() != null)
                        && (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests() != null)
                        && (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size() > 0)) {
                    for (int i = 0; i < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size(); i++) {
                        ServiceEntityRequest tempServiceEntityRequest = SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(i);
                        if (tempServiceEntityRequest != null) {
                            // All AGCO clean-up for a request sits inside this check. A request
                            // whose request type is null keeps its resolved date, corrective
                            // action fields and extension 08 values.
                            if (tempServiceEntityRequest.getRequestType() != null) {
                                // A "DC" request type, matched without regard to case, becomes an
                                // empty string rather than null. Other request types are kept.
                                if (tempServiceEntityRequest.getRequestType().equalsIgnoreCase("DC")) {
                                    tempServiceEntityRequest.setRequestType("");
                                }
                                if (tempServiceEntityRequest.getResolvedDate() != null) {
                                    tempServiceEntityRequest.setResolvedDate(null);
                                }
                                if (tempServiceEntityRequest.getCorrectiveActionDescription() != null) {
                                    tempServiceEntityRequest.setCorrectiveActionDescription(null);
                                }
                                if (tempServiceEntityRequest.getCorrectiveActionCode() != null) {
                                    tempServiceEntityRequest.setCorrectiveActionCode(null);
                                }
                                // Only the Extn08 code and value are cleared on each request
                                // extension. The other extension fields and the list itself are
                                // kept.
                                if ((tempServiceEntityRequest.getExtensionList() != null)
                                        && (!tempServiceEntityRequest.getExtensionList().isEmpty())
                                        && (tempServiceEntityRequest.getExtensionList().size() > 0)) {
                                    for (int j = 0; j < tempServiceEntityRequest.getExtensionList().size(); j++) {
                                        if (tempServiceEntityRequest.getExtensionList().get(j) != null) {
                                            if (tempServiceEntityRequest.getExtensionList().get(j).getExtn08Code() != null) {
                                                tempServiceEntityRequest.getExtensionList().get(j).setExtn08Code(null);
                                            }
                                            if (tempServiceEntityRequest.getExtensionList().get(j).getExtn08Value() != null) {
                                                tempServiceEntityRequest.getExtensionList().get(j).setExtn08Value(null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The Trimble rules run after the AGCO block. If both features are included, both sets
            // of changes apply in that order.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))

            {
                ServiceEntity tempServiceEntityRequest = SupportProductDetails.getInstance().getServiceEntity();
                if (tempServiceEntityRequest != null) {
                    // Entity-level extensions are nulled field by field and then the list is
                    // emptied. The copy therefore leaves this block with an empty, non-null
                    // extension list.
                    if (tempServiceEntityRequest != null && tempServiceEntityRequest.getExtensionList() != null &&  tempServiceEntityRequest.getExtensionList().size() != 0 &&  tempServiceEntityRequest.getExtensionList().size() > 0) {
                        for (int i = 0; i < tempServiceEntityRequest.getExtensionList().size(); i++) {
                            EntityExtension tempEntityExtension = tempServiceEntityRequest.getExtensionList().get(i);
                            if (tempEntityExtension != null) {
                                tempEntityExtension.setExtn01DateTime(null);
                                tempEntityExtension.setExtn01DateTime(null);
                                tempEntityExtension.setExtn01Code(null);
                                tempEntityExtension.setExtn02Code(null);
                                tempEntityExtension.setExtn03Code(null);
                                tempEntityExtension.setExtn04Code(null);
                                tempEntityExtension.setExtn05Code(null);
                                tempEntityExtension.setExtn06Code(null);
                                tempEntityExtension.setExtn07Code(null);
                                tempEntityExtension.setExtn08Code(null);
                            }
                        }
                        // This runs after the loop, so the loop always sees the full list.
                        // Clearing it inside the loop would shift the indexes.
                        tempServiceEntityRequest.getExtensionList().clear();
                    }
                    if (tempServiceEntityRequest != null) {
                        if (tempServiceEntityRequest.getEntityCategory() != null) {
                            // A switch on a null String throws, so the category and sub-category
                            // are null-checked first. Only the "RMA" category with sub-category
                            // "ServiceWorkOrder" or "Service Work Order" reaches the amount and
                            // line-item reset. Matching is exact and case-sensitive here.
                            switch (tempServiceEntityRequest.getEntityCategory()) {
                                case "RMA":
                                    if(tempServiceEntityRequest.getEntitySubCategory()!=null) {
                                        switch (tempServiceEntityRequest.getEntitySubCategory()) {
                                            case "ServiceWorkOrder":
                                            case "Service Work Order":
                                                // A single ServiceEntityAmount instance is shared by
                                                // every amount field set below. A change made
                                                // through one of those fields is seen through all of
                                                // them.
                                                ServiceEntityAmount serviceEntityAmount = new ServiceEntityAmount();
                                                // Each amount is only replaced when it is non-null.
                                                // A null amount stays null.
                                                if (tempServiceEntityRequest.getPartAmount()!=null){
                                                tempServiceEntityRequest.setPartAmount(serviceEntityAmount);
                                                }
                                                if (tempServiceEntityRequest.getLaborAmount()!=null){
                                                    tempServiceEntityRequest.setLaborAmount(serviceEntityAmount);
                                                }
                                                if (tempServiceEntityRequest.getOtherAmount()!=null){
                                                    tempServiceEntityRequest.setOtherAmount(serviceEntityAmount);
                                                }
                                                if (tempServiceEntityRequest.getTotalAmount()!=null){
                                                    tempServiceEntityRequest.setTotalAmount(serviceEntityAmount);
                                                }
                                                if (tempServiceEntityRequest.getServiceRequests() != null
                                                        && tempServiceEntityRequest.getServiceRequests().size() > 0) {
                                                    // Unlike the generic reset, this covers every
                                                    // service request. Parts, labors and other charges
                                                    // become new empty lists, and each request gets its
                                                    // own new other amount. Requests are assumed
                                                    // non-null here.
                                                    for (int i = 0; i < tempServiceEntityRequest.getServiceRequests().size();
                                                         i++) {
                                                        tempServiceEntityRequest.getServiceRequests().get(i).setParts(new ArrayList());
                                                        tempServiceEntityRequest.getServiceRequests().get(i).setLabors(new ArrayList());
                                                        tempServiceEntityRequest.getServiceRequests().get(i).setOtherCharges(new ArrayList());
                                                        tempServiceEntityRequest.getServiceRequests().get(i).setOtherAmount(new ServiceEntityAmount());
                                                    }
                                                }
                                                // Requester extension decimals 01 to 05, 07 and 08
                                                // become empty strings when set. Null ones stay
                                                // null.
                                                if (tempServiceEntityRequest.getRequester() != null
                                                        && tempServiceEntityRequest.getRequester() != null
                                                        && tempServiceEntityRequest.getRequester().getExtension() != null) {
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn01Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn01Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn02Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn02Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn03Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn03Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn04Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn04Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn05Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn05Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn07Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn07Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn08Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn08Decimal("");
                                                    }
                                                }
                                            // The work-order case ends by falling into default,
                                            // which only breaks, so no further case runs.
                                            default:
                                                break;
                                        }
                                    }
                                default:

                                    break;
                            }


                        }
                    }
                }
            }
            // The copy screen opens only after every reset has been applied. The toast is shown
            // afterwards, using the localized copy message with SUPPORT_COPY_MSG as the fallback
            // resource.
            moveToSupportCopyActivity();
            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COPY_MSG, R.string.SUPPORT_COPY_MSG), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
