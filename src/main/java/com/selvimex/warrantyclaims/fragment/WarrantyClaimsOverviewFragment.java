/*
 * Declares a platform fragment subclass that adds no fields or behavior.
 */
package com.selvimex.warrantyclaims.fragment;

public class WarrantyClaimsOverviewFragment extends android.app.Fragment {

}
