/*
 * Builds the cross-reference request for the UserOrganizationType catalog, filtered by the type
 * code of the company in the current user's session. prepareXRefRequestforUserOrganizationType
 * wraps the single criterion from getXRefCriteriaList, which reads the session through the
 * activity held by RegistrationSpecs.
 */
package com.selvimex.registration.common;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;

import java.util.ArrayList;
import java.util.List;

public class RegistrationXRefHelper {

    public EntityXRef prepareXRefRequestforUserOrganizationType() {
        EntityXRef entityXRef = new EntityXRef();

        entityXRef.setAllCatalog(false);
        entityXRef.setType("UserOrganizationType");
        entityXRef.setCriteriaList(getXRefCriteriaList());

        return entityXRef;
    }

    public List<EntityXRefCriteria> getXRefCriteriaList() {
        List<EntityXRefCriteria> criteriaList = new ArrayList<EntityXRefCriteria>();

        BusinessEntity businessEntityCompany = CommonUtilities.getInstance()
                .getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance()).getCompany();

        EntityXRefCriteria entityXRefCriteria = new EntityXRefCriteria();

        entityXRefCriteria.setType("UserOrganizationType");

        // With no company or no type code the criterion is still added, only without a value, so
        // the list always holds exactly one entry.
        if (null != businessEntityCompany && null != businessEntityCompany.getTypeCode()) {
            entityXRefCriteria.setValue(businessEntityCompany.getTypeCode());
        }

        criteriaList.add(entityXRefCriteria);

        return criteriaList;
    }
}
