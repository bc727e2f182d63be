/*
 * Supplies the seven section labels and matching fragments for creating a new service plan.
 * getChildDropDown builds the labels from string resources of the activity held by
 * ServicePlanSpecs. goToChildFragments turns a position in that list into a new fragment for the
 * same section. Label order and case numbers match one to one, so reordering one side without the
 * other would open the wrong section for a label.
 */
package com.selvimex.serviceplan.common;

import android.app.Fragment;

import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.fragment.ServicePlanNewAdditionalInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewAttachmentsInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewCommentsInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewPlanFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewProductInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewPurchaseLocContactInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewRegistrationInfoFragment;

public class ServicePlanNewGoToChild
{

    /**
     * Rebuilt on every getChildDropDown call, so it only holds the most recently returned list.
     */
    String[] dropDownItems;

    public String[] getChildDropDown()
    {
        // Labels are read through ServicePlanSpecs' activityInstance, so that activity must be set
        // before this runs. The order is product, registration, plan, additional, purchase
        // location, comments and attachments, at indices 0 to 6.
        dropDownItems = new String[]
        {
                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance
                        .getString(R.string.SP_PROD_INFO),
                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance
                        .getString(R.string.SP_REG_INFO),
                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance
                        .getString(R.string.SP_PLAN_INFO),
                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance
                        .getString(R.string.SP_ADDITIONAL_INFO),
                ServicePlanSpecs
                        .getServicePlanSpecsInstance().activityInstance
                        .getString(R.string.SP_PURCHASE_LOC_INFO),
                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance
                        .getString(R.string.SP_COMMENTS_INFO),
                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance
                        .getString(R.string.SP_ATTACHMENTS_INFO), };

        return dropDownItems;
    }

    public Fragment goToChildFragments(int childPosition)
    {
        // A position outside 0 to 6, such as 7 or -1, matches no case and returns null.
        Fragment gotofragment = null;

        // Each valid position creates a new fragment instance, so no earlier fragment for the same
        // section is reused.
        switch (childPosition)
        {
            case 0:
                ServicePlanNewProductInfoFragment productInfo = new ServicePlanNewProductInfoFragment();
                gotofragment = productInfo;
                break;

            case 1:
                ServicePlanNewRegistrationInfoFragment registrationInfo = new ServicePlanNewRegistrationInfoFragment();
                gotofragment = registrationInfo;

                break;
            case 2:
                ServicePlanNewPlanFragment planInfo = new ServicePlanNewPlanFragment();
                gotofragment = planInfo;
                break;

            case 3:
                ServicePlanNewAdditionalInfoFragment additional_info_view = new ServicePlanNewAdditionalInfoFragment();
                gotofragment = additional_info_view;
                break;

            case 4:
                ServicePlanNewPurchaseLocContactInfoFragment purLocContactFragment = new ServicePlanNewPurchaseLocContactInfoFragment();
                gotofragment = purLocContactFragment;
                break;

            case 5:
                ServicePlanNewCommentsInfoFragment commentFragment = new ServicePlanNewCommentsInfoFragment();
                gotofragment = commentFragment;
                break;

            case 6:

                ServicePlanNewAttachmentsInfoFragment attachmentFragment = new ServicePlanNewAttachmentsInfoFragment();
                gotofragment = attachmentFragment;
                break;
        }

        return gotofragment;
    }
}
