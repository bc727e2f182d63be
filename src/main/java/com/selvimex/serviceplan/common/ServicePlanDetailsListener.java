package com.selvimex.serviceplan.common;

/**
 * Told when a plan's details have been loaded and stored in ServicePlanDetails.
 */
public interface ServicePlanDetailsListener {

    void onServicePlanDetailsReceived();
}
