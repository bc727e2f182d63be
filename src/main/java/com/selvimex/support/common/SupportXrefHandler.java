/*
 * Builds lists of type and value criteria for cross-reference catalog lookups from the current
 * service entity held by SupportProductDetails. Only the first service request and its first
 * product are read. The no-argument getCriteriaForXrefCatalogs uses a feature flag to choose
 * between category only and brand, model and category, and otherwise falls back to one default
 * brand criterion. The overload that takes a catalog name combines criteria from getCriteria,
 * whose values fall back to empty strings. A single instance is created eagerly behind a private
 * constructor.
 */
package com.selvimex.support.common;

import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

public class SupportXrefHandler {
    private static SupportXrefHandler ourInstance = new SupportXrefHandler();

    public static SupportXrefHandler getInstance() {
        return ourInstance;
    }

    private SupportXrefHandler() {
    }

    /**
     * Returns a new list on each call. With a usable product, the category-only feature yields at
     * most one ProductCategory entry. Otherwise Brand, Model and ProductCategory entries are added
     * in that order, one for each non-null code, so the list can be empty when all three are null.
     * Without a service request and product, the default brand list is returned.
     */
    public List<EntityXRefCriteria> getCriteriaForXrefCatalogs() {
        List<EntityXRefCriteria> list = null;
        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size()>0
                && (serviceEntity.getServiceRequests().get(0).getProduct() != null)
                && (serviceEntity.getServiceRequests().get(0).getProduct().size() > 0)){
            list = new ArrayList<EntityXRefCriteria>();
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_XREF_CATEGORY_ONLY")) {
                if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode()!=null) {
                    EntityXRefCriteria criteria = new EntityXRefCriteria();
                    criteria.setType("ProductCategory");
                    criteria.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
                    list.add(criteria);
                }
            } else {
                if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode()!=null) {
                    EntityXRefCriteria criteria = new EntityXRefCriteria();
                    criteria.setType("Brand");
                    criteria.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode());
                    list.add(criteria);
                }
                if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel()!=null) {
                    EntityXRefCriteria criteria1 = new EntityXRefCriteria();
                    criteria1.setType("Model");
                    criteria1.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel());
                    list.add(criteria1);
                }
                if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode()!=null) {
                    EntityXRefCriteria criteria2 = new EntityXRefCriteria();
                    criteria2.setType("ProductCategory");
                    criteria2.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
                    list.add(criteria2);
                }
            }
        }else {
            list = getDefaultCriteriaForXrefCatalogs();
        }

        return list;
    }

    /**
     * Unlike the no-argument form, this returns null when there is no service request with a
     * product. A catalog name other than the four handled gives an empty list, and catalogName
     * must be non-null because a switch on a null String throws. Example: "Symptom" gives Quality
     * Business Area, Quality Product Line and Reason, in that order.
     */
    public List<EntityXRefCriteria> getCriteriaForXrefCatalogs(String catalogName) {
        List<EntityXRefCriteria> list = null;
        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size()>0
                && (serviceEntity.getServiceRequests().get(0).getProduct() != null)
                && (serviceEntity.getServiceRequests().get(0).getProduct().size() > 0)){
            list = new ArrayList<EntityXRefCriteria>();

            switch (catalogName){
                case "Reason":
                    EntityXRefCriteria criteria = getCriteria(serviceEntity,"Quality Business Area");
                    // For Reason the business area value is set to empty after lookup, so only its
                    // type is kept.
                    criteria.setValue("");
                    list.add(criteria);
                    EntityXRefCriteria criteria1 = getCriteria(serviceEntity,"Quality Product Line");
                    list.add(criteria1);
                    break;
                case "Symptom":
                    EntityXRefCriteria criteria2 = getCriteria(serviceEntity,"Quality Business Area");
                    list.add(criteria2);
                    EntityXRefCriteria criteria3 = getCriteria(serviceEntity,"Quality Product Line");
                    list.add(criteria3);
                    EntityXRefCriteria criteria4 = getCriteria(serviceEntity,"Reason");
                    list.add(criteria4);
                    break;
                // Analysis and Failure share the same two criteria.
                case "Analysis":
                case "Failure":
                    EntityXRefCriteria criteria5 = getCriteria(serviceEntity,"Quality Business Area");
                    list.add(criteria5);
                    EntityXRefCriteria criteria6 = getCriteria(serviceEntity,"Quality Product Line");
                    list.add(criteria6);
                    break;
            }
        }
        return list;
    }

    /**
     * A single Brand criterion whose value comes from SupportActionHandler; it is used when the
     * entity has no product.
     */
    public List<EntityXRefCriteria> getDefaultCriteriaForXrefCatalogs() {
        List<EntityXRefCriteria> criteriaList = new ArrayList<EntityXRefCriteria>();
        EntityXRefCriteria criteria = new EntityXRefCriteria();
        criteria.setType("Brand");
        criteria.setValue(SupportActionHandler.getInstance().getDefaultBrandValue());
        criteriaList.add(criteria);
        return criteriaList;
    }

    /**
     * Always returns a new object; for a type outside the handled cases, its type and value stay
     * unset. The entity must have at least one service request, because the category and Reason
     * paths call get(0) without checking the list.
     */
    public EntityXRefCriteria getCriteria(ServiceEntity serviceEntity, String type) {
        EntityXRefCriteria entityXRefCriteria = new EntityXRefCriteria();
        switch (type) {
            case "ProductCategory":
            // Both types take their value from the first product's category code.
            case "Quality Business Area":
                //Initialize with empty value if not available
                if (serviceEntity.getServiceRequests().get(0) != null
                        && (serviceEntity.getServiceRequests().get(0).getProduct() != null)
                        && (serviceEntity.getServiceRequests().get(0).getProduct().size() > 0)
                        && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                        && (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null)) {
                    entityXRefCriteria.setType(type);
                    entityXRefCriteria.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
                } else {
                    entityXRefCriteria.setType(type);
                    entityXRefCriteria.setValue("");
                }
                break;
            // Takes the first product's extension value when the feature flag checked here is on,
            // and the entity-level extension code otherwise; a missing value becomes an empty
            // string either way.
            case "Quality Product Line":
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                            && serviceEntity.getServiceRequests().get(0) != null
                            && (serviceEntity.getServiceRequests().get(0).getProduct() != null)
                            && (serviceEntity.getServiceRequests().get(0).getProduct().size() > 0)
                            && (serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null)
                            && (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null)
                            && (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Value() != null)) {
                        entityXRefCriteria.setType(type);
                        entityXRefCriteria.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Value());
                    } else {
                        entityXRefCriteria.setType(type);
                        entityXRefCriteria.setValue("");
                    }
                } else {
                    if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null) {
                        entityXRefCriteria.setType(type);
                        entityXRefCriteria.setValue(serviceEntity.getExtension().getExtn01Code());
                    } else {
                        //Initialize with empty value if not available
                        entityXRefCriteria.setType(type);
                        entityXRefCriteria.setValue("");
                    }
                }
                break;
            case "Reason":
                if (serviceEntity.getServiceRequests().get(0).getReasonRepairCode() != null) {
                    entityXRefCriteria.setType(type);
                    entityXRefCriteria.setValue(serviceEntity.getServiceRequests().get(0).getReasonRepairCode());
                } else {
                    entityXRefCriteria.setType(type);
                    entityXRefCriteria.setValue("");
                }
                break;
        }
        return entityXRefCriteria;
    }
}
