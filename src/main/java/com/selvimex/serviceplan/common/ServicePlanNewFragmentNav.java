package com.selvimex.serviceplan.common;

/**
 * Marks a section fragment of the new service plan flow, one that the section navigation
 * (ServicePlanNewGoToChild) can show.
 */
public interface ServicePlanNewFragmentNav {
}
