/*
 * Decides which support-request actions the options menu shows, relabels them from localization,
 * and carries out the chosen action by posting the service entity JSON to the server.
 * checkPrivileges sets each item's visibility from access checks against the entity status, role
 * flags, client checks and feature switches. onOptionsItemSelected then reshapes the domain JSON
 * and routes save, submit, resolved and close through saveServiceEntity, while claim, service
 * order and quote creation go through their own post helpers. Every post first passes through
 * checkSingleServiceEntityRequestProduct, and each success callback expands repeatable meta
 * sections, hands the result to MZDataController and relaunches the support activity with the
 * returned entity and a new MODE. The single shared instance keeps MODE, the section counters and
 * the last domain JSON between calls, so a callback from one request changes state that later
 * calls read.
 */
package com.selvimex.support.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportDyTemplateActivity;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eager singleton reached through getInstance, so its fields are shared by every screen and every
 * request callback that uses it.
 */
public class SupportOptionsHandler {

    // Modes CONSTANT
    public static final int VIEW_MODE_CONSTATNT = 3;
    /**
     * Mode values written to the refresh intent's MODE extra and compared with the mode passed
     * into checkPrivileges, where view mode hides most editing actions.
     */
    public static final int NEW_MODE_CONSTATNT = 5;
    public static final int EDIT_MODE_CONSTATNT = 4;

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static SupportOptionsHandler ourInstance = new SupportOptionsHandler();

    public static SupportOptionsHandler getInstance() {
        return ourInstance;
    }

    /**
     * Mode the success callbacks choose for the relaunched activity. It starts at 0, is read by
     * the new-mode test in those callbacks, and is separate from the MODE parameter of
     * checkPrivileges, which shadows it.
     */
    int MODE;
    /**
     * One-based counters that updateMetaObject resets and advances while walking section groups
     * and sections; after a walk they hold the last position reached.
     */
    int sgInd = 0;
    int secIndex = 0;
    /**
     * Domain JSON last handed to onOptionsItemSelected. resetNotRequiredValuesInDomain rewrites it
     * in place, and the submit and create actions send this field rather than the raw argument.
     */
    public String domObjJSonString;

    /**
     * Private so the eager instance above stays the only one.
     */
    private SupportOptionsHandler() {
    }

    /**
     * For each action item, replaces the title with the localized label found for that item's
     * string resource key. When the lookup returns null, the title from the menu resource is left
     * as it is.
     */
    public void displayLocaleLabelsForOptionsMenu(Activity supportActivityObj, Menu menu) {

        // The menu must contain every id looked up here, because findItem returns null for a
        // missing id and the matching setTitle call below would then throw.
        MenuItem item_save = menu.findItem(R.id.support_save);
        MenuItem item_submit = menu.findItem(R.id.support_submit);
        MenuItem item_need_info = menu.findItem(R.id.support_need_info);
        MenuItem item_resolved = menu.findItem(R.id.support_resolved);
        MenuItem item_copy = menu.findItem(R.id.support_copy);
        MenuItem item_delete = menu.findItem(R.id.support_delete);
        MenuItem item_reject = menu.findItem(R.id.support_reject);
        MenuItem item_reopen = menu.findItem(R.id.support_reopen);
        MenuItem item_close = menu.findItem(R.id.support_close);
        MenuItem item_create_claim = menu.findItem(R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(R.id.support_create_so);
        MenuItem item_dispatch = menu.findItem(R.id.support_dispatch);
        MenuItem item_create_po = menu.findItem(R.id.support_create_po);
        MenuItem item_create_return = menu.findItem(R.id.support_create_return);
        MenuItem item_print_pdf = menu.findItem(R.id.support_print_pdf);

        // locale label options
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) != null) {
            item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) != null) {
            item_need_info.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) != null) {
            item_resolved.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
            item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
            item_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT)) != null) {
            item_reject.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) != null) {
            item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE)) != null) {
            item_close.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) != null) {
            item_create_claim.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) != null) {
            item_create_so.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) != null) {
            item_dispatch.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) != null) {
            item_create_po.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) != null) {
            item_create_return.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
        }
        // Each label is looked up twice, once for the null test and once for the title, so the
        // result relies on the lookup giving the same value both times.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) != null) {
            item_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(supportActivityObj.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
        }
    }


    /**
     * Hides the status-changing and creation actions for a locked entity. Copy, print, dispatch,
     * purchase order, return, inspection and reason items are not touched, so they keep whatever
     * visibility they already had.
     */
    public void hideMenuItemsForLockedEntity(Menu menu) {
        // Hide Menu Items
        MenuItem item_save = menu.findItem(R.id.support_save);
        MenuItem item_submit = menu.findItem(R.id.support_submit);
        MenuItem item_need_info = menu.findItem(R.id.support_need_info);
        MenuItem item_resolved = menu.findItem(R.id.support_resolved);
        MenuItem item_reject = menu.findItem(R.id.support_reject);
        MenuItem item_reopen = menu.findItem(R.id.support_reopen);
        MenuItem item_close = menu.findItem(R.id.support_close);
        MenuItem item_create_claim = menu.findItem(R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(R.id.support_create_so);
        MenuItem item_create_sq = menu.findItem(R.id.support_create_sq);
        MenuItem support_delete = menu.findItem(R.id.support_delete);

        // Visibility is only ever set to false here; showing these items again depends on another
        // call such as checkPrivileges.
        item_save.setVisible(false);
        item_submit.setVisible(false);
        item_need_info.setVisible(false);
        item_resolved.setVisible(false);
        item_reject.setVisible(false);
        item_reopen.setVisible(false);
        item_close.setVisible(false);
        item_create_claim.setVisible(false);
        item_create_so.setVisible(false);
        item_create_sq.setVisible(false);
        support_delete.setVisible(false);
    }

    /**
     * @param menu - Activity Menu Object
     * @param MODE - activity MODE
     * @param supportServiceEntity - service entity object
     * @param isCustomerRole -  if logged in role is customer
     * @param isKubotadistributor - if logged in role is distributor
     * @param isAdminRole - if logged in role is Admin
     */
    public void checkPrivileges(Activity context, Menu menu, int MODE, ServiceEntity supportServiceEntity, boolean isCustomerRole, boolean isKubotadistributor, boolean isAdminRole, boolean isOutsideEntityLock) {
        // Default Menu Options
        MenuItem item_save = menu.findItem(R.id.support_save);
        // Each action's visibility is set in turn. Most rules need a mode other than view mode and
        // an AccessControlManager check of an action key plus a status-list key against the
        // entity's status, then narrow by role or by relations. Copy, print, reason, inspection
        // and the create service order and quote items skip the mode test and can show in view
        // mode.
        MenuItem item_submit = menu.findItem(R.id.support_submit);
        MenuItem item_need_info = menu.findItem(R.id.support_need_info);
        MenuItem item_resolved = menu.findItem(R.id.support_resolved);
        MenuItem item_reject = menu.findItem(R.id.support_reject);
        MenuItem item_reopen = menu.findItem(R.id.support_reopen);
        MenuItem item_close = menu.findItem(R.id.support_close);
        MenuItem item_create_claim = menu.findItem(R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(R.id.support_create_so);
        MenuItem item_create_sq = menu.findItem(R.id.support_create_sq);
        MenuItem item_dispatch = menu.findItem(R.id.support_dispatch);
        MenuItem item_create_po = menu.findItem(R.id.support_create_po);
        MenuItem item_create_return = menu.findItem(R.id.support_create_return);
        MenuItem item_copy = menu.findItem(R.id.support_copy);
        MenuItem support_delete = menu.findItem(R.id.support_delete);
        MenuItem item_print_pdf = menu.findItem(R.id.support_print_pdf);
        MenuItem item_create_inspection = menu.findItem(R.id.support_create_inspection);
        MenuItem item_reason = menu.findItem(R.id.support_reason);

        // Published before any check so other handlers reading SupportProductDetails see the
        // entity this menu was built for; this happens even when the entity is null.
        SupportProductDetails.getInstance().setServiceEntity(supportServiceEntity);

        // Without an entity or a status none of the per-item rules run and those items keep their
        // current visibility; only the client rule and the dispatch rule after this block still
        // apply.
        if (supportServiceEntity != null && supportServiceEntity.getEntityStatus() != null) {
            // Save shows when either the normal or the admin status list allows the current
            // status.
            if (MODE != VIEW_MODE_CONSTATNT && (
                    AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", supportServiceEntity.getEntityStatus()) ||
                            AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_SAVE", "SUPPORT_ADMIN_SAVE_STATUS", supportServiceEntity.getEntityStatus())
            )) {
                // Set true first, then narrowed: customers never keep save, and at
                // DistributorPending only the distributor or admin flag keeps it, e.g. a role with
                // neither flag at DistributorPending ends hidden.
                item_save.setVisible(true);
                if (isCustomerRole) {
                    item_save.setVisible(false);
                }
                if (supportServiceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")) {
                    if ((!isKubotadistributor) && !isAdminRole) {
                        item_save.setVisible(false);
                    }
                }
            } else {
                item_save.setVisible(false);
            }

            // Submit follows the same DistributorPending role rule as save, but has no admin
            // status list and no customer restriction.
            if (MODE != VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", supportServiceEntity.getEntityStatus())) {
                item_submit.setVisible(true);
                if (supportServiceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")) {
                    if ((!isKubotadistributor) && !isAdminRole) {
                        item_submit.setVisible(false);
                    }
                }
            } else {
                item_submit.setVisible(false);
            }

            if (MODE != VIEW_MODE_CONSTATNT && (
                    AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_NEED_INFO", "SUPPORT_NEED_INFO_STATUS", supportServiceEntity.getEntityStatus()) ||
                            AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_NEED_INFO", "SUPPORT_ADMIN_NEED_INFO_STATUS", supportServiceEntity.getEntityStatus())
            )) {
                item_need_info.setVisible(true);
                // At DistributorNeedInfo or DistributorPending only the distributor flag keeps
                // need info; unlike save and submit, the admin flag does not exempt here.
                if (supportServiceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo") || supportServiceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")) {
                    if (!isKubotadistributor) {
                        item_need_info.setVisible(false);
                    }
                }
            } else {
                item_need_info.setVisible(false);
            }

            // Resolved stays visible once allowed, except that an admin at DistributorPending
            // loses it; a distributor without the admin flag keeps it at every allowed status.
            if (MODE != VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_RESOLVED", "SUPPORT_RESOLVED_STATUS", supportServiceEntity.getEntityStatus())) {
                item_resolved.setVisible(true);
                if (!isKubotadistributor && !isAdminRole) {
                    item_resolved.setVisible(true);
                }else{
                    if(isAdminRole && supportServiceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")){
                        item_resolved.setVisible(false);
                    }
                }
            } else {
                item_resolved.setVisible(false);
            }

            if (MODE != VIEW_MODE_CONSTATNT && (
                    AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_REJECT", "SUPPORT_REJECT_STATUS", supportServiceEntity.getEntityStatus()) ||
                            AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_REJECT", "SUPPORT_ADMIN_REJECT_STATUS", supportServiceEntity.getEntityStatus())
            )) {
                item_reject.setVisible(true);
                // Reject is removed at NeedInfo for distributors who are not admins, e.g.
                // distributor true, admin false and status NeedInfo end hidden; an admin
                // distributor keeps it.
                if (supportServiceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {
                    if (isKubotadistributor && !isAdminRole) {
                        item_reject.setVisible(false);
                    }
                }
            } else {
                item_reject.setVisible(false);
            }

            if (MODE != VIEW_MODE_CONSTATNT && (
                    AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_REOPEN", "SUPPORT_REOPEN_STATUS", supportServiceEntity.getEntityStatus()) ||
                            AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_REOPEN", "SUPPORT_ADMIN_REOPEN_STATUS", supportServiceEntity.getEntityStatus())
            )) {
                // With this client feature flag, reopen depends on the category: a SupportRequest
                // only when Resolved, a ReturnOrderShipping at any allowed status, and any other
                // or null category never. Without the flag the access check alone decides.
                if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")) {
                    if(supportServiceEntity.getEntityCategory()!=null){
                        switch (supportServiceEntity.getEntityCategory()){
                            case "SupportRequest":{
                                if(supportServiceEntity.getEntityStatus().equalsIgnoreCase("Resolved")){
                                    item_reopen.setVisible(true);
                                }else{
                                    item_reopen.setVisible(false);
                                }
                            } break;
                            case "ReturnOrderShipping":{
                                item_reopen.setVisible(true);
                            }break;
                            default:{
                                item_reopen.setVisible(false);
                            }
                        }
                    }else{
                        item_reopen.setVisible(false);
                    }
                } else {
                    item_reopen.setVisible(true);
                }
            } else {

                // Reached in view mode or when access is denied. For the client matched by
                // isAClient, reopen still shows, whatever the mode, at Resolved or NotResolved,
                // and at the two distributor-prefixed resolved states only when the distributor
                // flag is set.
                item_reopen.setVisible(false);

                if (
                        Utils.getInstance().isAClient("KEA") && supportServiceEntity != null && supportServiceEntity.getEntityStatus() != null &&
                                (supportServiceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                        supportServiceEntity.getEntityStatus().equalsIgnoreCase("NotResolved") ||
                                        (isKubotadistributor && supportServiceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) ||
                                        (isKubotadistributor && supportServiceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved")))) {
                    item_reopen.setVisible(true);
                }


            }

            // Close uses the same fallback as reopen: shown when allowed outside view mode,
            // otherwise shown anyway for the matched client in the resolved-type states listed
            // below.
            if (MODE != VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_CLOSE", "SUPPORT_CLOSE_STATUS", supportServiceEntity.getEntityStatus())) {
                item_close.setVisible(true);
            } else {
                item_close.setVisible(false);

                if (Utils.getInstance().isAClient("KEA") && supportServiceEntity != null && supportServiceEntity.getEntityStatus() != null &&
                        (supportServiceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                supportServiceEntity.getEntityStatus().equalsIgnoreCase("NotResolved") ||
                                (isKubotadistributor && supportServiceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) ||
                                (isKubotadistributor && supportServiceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved")))) {
                    item_close.setVisible(true);
                }
            }

            // Create claim shows when allowed outside view mode, then is hidden by the first
            // relation whose type is SRTOCLM or SRTOSO, compared without case; the loop stops at
            // that match.
            if (MODE != VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_CREATE_CLAIM", "SUPPORT_CREATE_CLAIM_STATUS", supportServiceEntity.getEntityStatus())) {
                item_create_claim.setVisible(true);

                // Check relation
                if (supportServiceEntity.getEntityRelations() != null && supportServiceEntity.getEntityRelations().size() > 0) {
                    for (int index = 0; index < supportServiceEntity.getEntityRelations().size(); index++) {
                        if (supportServiceEntity.getEntityRelations().get(index).getRelationType() != null && (supportServiceEntity.getEntityRelations().get(index).getRelationType().equalsIgnoreCase("SRTOCLM") || supportServiceEntity.getEntityRelations().get(index).getRelationType().equalsIgnoreCase("SRTOSO"))) {
                            item_create_claim.setVisible(false);
                            break;
                        }
                    }
                }
            } else {
                item_create_claim.setVisible(false);
            }

            // Create service order is never offered to the client matched by isAClient. For others
            // it also needs no outside lock, an access check with no status key, and a saved
            // entity with a positive id.
            boolean isItem_crete_so_required = true;
            if (Utils.getInstance().isAClient("KEA")) {
                isItem_crete_so_required = false;
            }

            if (isItem_crete_so_required && !isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_CREATE_SO", null, null) && supportServiceEntity.getId() != null && supportServiceEntity.getId() > 0) {
                item_create_so.setVisible(true);

                SupportHelper supportHelper = new SupportHelper();

                // Overrides the setVisible(true) above: the final value comes from SupportHelper
                // comparing the cached SOProviderType catalog entries with the provider's type
                // code, or null when the entity has no provider.
                item_create_so.setVisible(supportHelper.isCreateSOOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", context),supportServiceEntity.getProvider()!=null ? supportServiceEntity.getProvider().getTypeCode() : null));

                // Check relation
                if (supportServiceEntity.getEntityRelationList() != null && supportServiceEntity.getEntityRelationList().size() > 0) {
                    // Any ServiceOrder or Claim entry in the relation list, matched without case,
                    // hides the item again whatever SupportHelper decided.
                    for (int index = 0; index < supportServiceEntity.getEntityRelationList().size(); index++) {
                        if (supportServiceEntity.getEntityRelationList().get(index).getType() != null && (supportServiceEntity.getEntityRelationList().get(index).getType().equalsIgnoreCase("ServiceOrder") || supportServiceEntity.getEntityRelationList().get(index).getType().equalsIgnoreCase("Claim"))) {
                            item_create_so.setVisible(false);
                            break;
                        }
                    }
                }
            } else {
                item_create_so.setVisible(false);
            }

            // Create service quote needs no outside lock, the service quote status access check
            // and a positive id, but ignores the mode.
            if (!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_CREATE_SQ", "SUPPORT_CREATE_SERVICE_QUOTE_STATUS", supportServiceEntity.getEntityStatus()) && supportServiceEntity.getId() != null && supportServiceEntity.getId() > 0) {
                item_create_sq.setVisible(true);

                SupportHelper supportHelper = new SupportHelper();

                String providerCode = null;
                if(supportServiceEntity.getProvider()!=null){
                    providerCode = supportServiceEntity.getProvider().getTypeCode();
                }
                // Besides the SupportHelper provider check, a requester with a type code is
                // required; a missing requester or a null type code hides the item.
                item_create_sq.setVisible(supportHelper.isCreateSQOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", context),providerCode) && supportServiceEntity.getRequester()!=null && supportServiceEntity.getRequester().getTypeCode()!=null);

                // Check relation
                if (supportServiceEntity.getEntityRelationList() != null && supportServiceEntity.getEntityRelationList().size() > 0) {
                    // An existing ServiceQuote relation, matched without case, hides the item.
                    for (int index = 0; index < supportServiceEntity.getEntityRelationList().size(); index++) {
                        if (supportServiceEntity.getEntityRelationList().get(index).getType() != null && (supportServiceEntity.getEntityRelationList().get(index).getType().equalsIgnoreCase("ServiceQuote"))) {
                            item_create_sq.setVisible(false);
                            break;
                        }
                    }
                }
            } else {
                item_create_sq.setVisible(false);
            }

            // Dispatch is computed here, but the unconditional hide at the end of the method
            // decides its final visibility.
            if (MODE != VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_DISPATCH", "SUPPORT_DISPATCH_STATUS", supportServiceEntity.getEntityStatus())) {
                item_dispatch.setVisible(true);
            } else {
                item_dispatch.setVisible(false);
            }

            if (MODE != VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_CREATE_PO", "SUPPORT_CREATE_PO_STATUS", supportServiceEntity.getEntityStatus())) {
                // Purchase order also needs SupportActionHandler to allow parts-order options and
                // the SPRT_REMOVE_CREATE_PO_OPTION feature to be absent; either failing leaves it
                // hidden.
                if (SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility()) {
                   if(!AccessControlManager.getInstance().isFeatureIncluded(context, "SPRT_REMOVE_CREATE_PO_OPTION")) {
                       item_create_po.setVisible(true);
                   }else{
                       item_create_po.setVisible(false);
                   }
                } else {
                    item_create_po.setVisible(false);
                }
            } else {
                item_create_po.setVisible(false);
            }

            // Create return needs the SPRT_REMOVE_CREATE_RETURN_OPTION feature absent, a non-view
            // mode and either status list to allow the current status.
            if (MODE != VIEW_MODE_CONSTATNT && !AccessControlManager.getInstance().isFeatureIncluded(context, "SPRT_REMOVE_CREATE_RETURN_OPTION") && (
                    AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_CREATE_RETURN", "SUPPORT_CREATE_RETURN_STATUS", supportServiceEntity.getEntityStatus()) ||
                            AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_CREATE_RETURN", "SUPPORT_ADMIN_CREATE_RETURN_STATUS", supportServiceEntity.getEntityStatus())
            )) {
                if (SupportActionHandler.getInstance().checkReturnsOptionsVisibility()) {
                    item_create_return.setVisible(true);
                    // Even after the returns visibility check passes, roles with neither the
                    // distributor nor the admin flag lose the return item.
                    if (!isKubotadistributor && !isAdminRole) {
                        item_create_return.setVisible(false);
                    }
                } else {
                    item_create_return.setVisible(false);
                }
            } else {
                item_create_return.setVisible(false);
            }


            // Inspection ignores the mode. Install sub-category entities never get it, and others
            // need a positive id, so an entity without a saved id shows no inspection item.
            if (!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_CREATE_INSPECTION", "SUPPORT_CREATE_INSPECTION_STATUS", supportServiceEntity.getEntityStatus())) {
                if (supportServiceEntity.getEntitySubCategory() != null && supportServiceEntity.getEntitySubCategory().equalsIgnoreCase("Install")) {
                    item_create_inspection.setVisible(false);
                } else {
                    if (supportServiceEntity.getId() != null && supportServiceEntity.getId() > 0) {
                        item_create_inspection.setVisible(true);
                    } else {
                        item_create_inspection.setVisible(false);
                    }
                }
            } else {
                item_create_inspection.setVisible(false);
            }

            // Copy, delete, print and reason all require an entity code; copy, print and reason
            // then ignore the mode, while delete also needs a non-view mode.
            if (supportServiceEntity.getEntityCode() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_COPY", "SUPPORT_COPY_STATUS", supportServiceEntity.getEntityStatus())) {
                    item_copy.setVisible(true);
                } else {
                    item_copy.setVisible(false);
                }
            } else {
                item_copy.setVisible(false);
            }

            if (supportServiceEntity.getEntityCode() != null) {
                if (MODE != VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", supportServiceEntity.getEntityStatus())) {
                    support_delete.setVisible(true);
                } else {
                    support_delete.setVisible(false);
                }
            } else {
                support_delete.setVisible(false);
            }

            if (supportServiceEntity != null && supportServiceEntity.getEntityCode() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_PRINT_PDF", "SUPPORT_PRINT_PDF_STATUS", supportServiceEntity.getEntityStatus())) {
                    item_print_pdf.setVisible(true);
                }else {
                    item_print_pdf.setVisible(false);
                }
            } else {
                item_print_pdf.setVisible(false);
            }

            if (supportServiceEntity != null && supportServiceEntity.getEntityCode() != null) {
                // Reason shows when either the normal or the admin reason status list allows the
                // status.
                if (AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_REASON", "SUPPORT_REASON_STATUS", supportServiceEntity.getEntityStatus())||
                        AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_REASON", "SUPPORT_ADMIN_REASON_STATUS", supportServiceEntity.getEntityStatus())) {

                    item_reason.setVisible(true);

                    // Reason is then hidden for distributors at Draft or NeedInfo even though
                    // access allowed it.
                    if (supportServiceEntity.getEntityStatus().equalsIgnoreCase("Draft") || supportServiceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {
                        if (isKubotadistributor) {
                            item_reason.setVisible(false);
                        }
                    }

                }else {
                    item_reason.setVisible(false);
                }
            } else {
                item_reason.setVisible(false);
            }
        }

        // Outside the matched client these four items are hidden regardless of the checks above,
        // and this runs even when the entity or its status was null.
        if (!Utils.getInstance().isAClient("KEA")) {
            item_need_info.setVisible(false);
            item_resolved.setVisible(false);
            item_reject.setVisible(false);
            item_close.setVisible(false);
        }


        // Dispatch ends hidden on every call, whatever the earlier branch decided.
        item_dispatch.setVisible(false);
    }

    /**
     * @param context activity context
     * @param item selected options menu item
     * @param gsonObj Gson object
     * @param inDomObjJSonString domain object json
     * @param inSGArr section group array
     * @param isCustomerRole if logged in role is customer
     * @param mzActivity_edit_so MZ Base activity
     * @param currentSelectedItemPos selelcted item position
     * @return return whenever matched item found and component handled
     */
    public boolean onOptionsItemSelected(Activity context, MenuItem item, Gson gsonObj, String inDomObjJSonString, MZMetaSectionGroup[] inSGArr, boolean isCustomerRole,MZBaseDyActivity mzActivity_edit_so,int currentSelectedItemPos) {
        // Stored before dispatch so resetNotRequiredValuesInDomain and the submit and create
        // branches work on this string.
        domObjJSonString = inDomObjJSonString;
        // Copies lock info held by SupportActionHandler onto the shared entity; that entity must
        // already be set, for example by checkPrivileges, or this line throws.
        if (SupportActionHandler.getInstance().entityLockInfo != null) {
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(SupportActionHandler.getInstance().entityLockInfo);
        }
        // Only the save and submit branches set handled to true; the create, resolved and close
        // branches run their requests but the method still returns false for them.
        boolean handled = false;

        // Checks for Options Menu Actions here

        /** SAVE ACTION PROCESS START **/
        if (item.getItemId() == R.id.support_save) {
            // Save reshapes the local argument and never the domObjJSonString field, so the field
            // keeps the JSON as received.
            handled = true;

            /**
             * For products from another source, copy the brand and category names into
             * their codes and clear the complaint name before saving the entity
             */
            try {
                // The rewrite only happens when the first service request has at least one
                // product; otherwise the string passes through as given, complaint name included.
                if (inDomObjJSonString != null && !inDomObjJSonString.isEmpty()) {

                    ServiceEntity prodServiceEntity = new Gson().fromJson(inDomObjJSonString, ServiceEntity.class);

                    if (prodServiceEntity != null) {
                        if (prodServiceEntity.getServiceRequests() != null &&
                                prodServiceEntity.getServiceRequests().size() > 0 &&
                                prodServiceEntity.getServiceRequests().get(0) != null &&
                                prodServiceEntity.getServiceRequests().get(0).getProduct() != null &&
                                prodServiceEntity.getServiceRequests().get(0).getProduct() != null &&
                                prodServiceEntity.getServiceRequests().get(0).getProduct().size() > 0) {


                            // For each product whose source is Other, matched without case, the
                            // names are copied into the code fields, e.g. brandName X gives
                            // brandCode X and categoryName Y gives categoryCode Y.
                            for (int po = 0; po < prodServiceEntity.getServiceRequests().get(0).getProduct().size(); po++) {
                                if(prodServiceEntity.getServiceRequests().get(0).getProduct().get(po)!=null){
                                    if(prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getProductSource()!=null){
                                        if(prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getProductSource().equalsIgnoreCase("Other")){
                                            prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).setBrandCode(prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getBrandName());
                                            prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).setCategoryCode(prodServiceEntity.getServiceRequests().get(0).getProduct().get(po).getCategoryName());
                                        }
                                    }
                                }
                            }

                            // Clears the complaint name the same way
                            // resetNotRequiredValuesInDomain does, but on the local copy that goes
                            // to the save.
                            if (prodServiceEntity.getServiceRequests() != null &&
                                    prodServiceEntity.getServiceRequests().size() > 0 &&
                                    prodServiceEntity.getServiceRequests().get(0) != null && prodServiceEntity.getServiceRequests().get(0).getComplaintName() != null) {
                                prodServiceEntity.getServiceRequests().get(0).setComplaintName(null);
                            }

                            // The re-serialized entity replaces the argument for the save call
                            // only when the product check above passed.
                            inDomObjJSonString = new Gson().toJson(prodServiceEntity);
                        }
                    }                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block saves even when parsing throws; the string is then whatever
                // was last assigned, which is the original JSON if the failure came before
                // re-serialization.
                saveServiceEntity(context, inDomObjJSonString, inSGArr, isCustomerRole, mzActivity_edit_so, currentSelectedItemPos);
            }

            /** SAVE ACTION PROCESS END **/

        }

        /** SUBMIT ACTION PROCESS START **/
        else if (item.getItemId() == R.id.support_submit) {
            // Submit first clears the complaint name in the stored field, then submitServiceEntity
            // marks the entity Pending and saves it.
            handled = true;
            resetNotRequiredValuesInDomain();
            submitServiceEntity(context, domObjJSonString, inSGArr, isCustomerRole, mzActivity_edit_so, currentSelectedItemPos);
        }
        /** SUBMIT ACTION PROCESS END **/

        /** Create SO ACTION PROCESS START **/
        else if (item.getItemId() == R.id.support_create_so) {
            // Service order, claim and quote creation each send the cleaned field after the
            // complaint name is cleared, and post to their own endpoints instead of the save path.
            resetNotRequiredValuesInDomain();
            createServiceOrder(context, domObjJSonString, gsonObj, inSGArr,mzActivity_edit_so,currentSelectedItemPos);
        }
        /** Create SO ACTION PROCESS END **/

        /** Create CLAIM ACTION PROCESS START **/
        else if (item.getItemId() == R.id.support_create_claim) {
            resetNotRequiredValuesInDomain();
            createClaim(context, domObjJSonString, gsonObj, inSGArr,mzActivity_edit_so,currentSelectedItemPos);
        }
        /** Create CLAIM ACTION PROCESS END **/

        /** Create Service Quote ACTION PROCESS START **/
        else if (item.getItemId() == R.id.support_create_sq) {
            resetNotRequiredValuesInDomain();
            createServiceQuote(context, domObjJSonString, gsonObj, inSGArr,mzActivity_edit_so,currentSelectedItemPos);
        }
        /** Create Service Quote ACTION PROCESS END **/

        /** RESOLVED ACTION PROCESS START **/
        else if (item.getItemId() == R.id.support_resolved) {
            // For the client matched by isAClient, a non-blank resolution code on the first
            // service request becomes the entity status after trimming; with no such code the
            // entity is saved with its status unchanged.
            if (Utils.getInstance().isAClient("KEA")) {
                ServiceEntity entity = gsonObj.fromJson(inDomObjJSonString, ServiceEntity.class);
                if (entity != null && entity.getServiceRequests() != null && entity.getServiceRequests().size() > 0 && entity.getServiceRequests().get(0) != null && entity.getServiceRequests().get(0).getResolution() != null
                        && entity.getServiceRequests().get(0).getResolution().getResolutionCode() != null && !entity.getServiceRequests().get(0).getResolution().getResolutionCode().toString().trim().isEmpty()) {
                    entity.setEntityStatus(entity.getServiceRequests().get(0).getResolution().getResolutionCode().trim().toString());
                }
                saveServiceEntity(context, gsonObj.toJson(entity), inSGArr, isCustomerRole, mzActivity_edit_so, currentSelectedItemPos);
            } else {
                // Other clients parse and re-serialize the entity without changes before saving.
                ServiceEntity entity = gsonObj.fromJson(inDomObjJSonString, ServiceEntity.class);
                saveServiceEntity(context, gsonObj.toJson(entity), inSGArr, isCustomerRole, mzActivity_edit_so, currentSelectedItemPos);
            }
        }
        /** RESOLVED ACTION PROCESS END **/

        /** Create CLOSE ACTION PROCESS START **/
        else if (item.getItemId() == R.id.support_close) {
            // Close forces the status to Closed and saves, so inDomObjJSonString must hold an
            // entity's JSON for setEntityStatus to have an object to act on.
            ServiceEntity entity = gsonObj.fromJson(inDomObjJSonString, ServiceEntity.class);
            entity.setEntityStatus("Closed");
            saveServiceEntity(context, gsonObj.toJson(entity), inSGArr, isCustomerRole, mzActivity_edit_so, currentSelectedItemPos);
        }
        /** Create CLOSE ACTION PROCESS END **/

        return handled;
    }

    /**
     * Using the service entity create claim to API
     *
     * @param context
     * @param inDomObjJSonString .
     * @param gsonObj            .
     * @param inSGArr            .
     */

    private void createClaim(final Activity context, final String inDomObjJSonString, final Gson gsonObj, final MZMetaSectionGroup[] inSGArr,MZBaseDyActivity mzActivity_edit_so,final int currentSelectedItemPos) {
        // Listener for the claim post; only OnTaskCompleted does any work.
        AsyncTaskListener serviceClaimListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }


            @Override
            public void OnTaskInProgress(int progress) {

            }


            @Override
            public void OnTaskCompleted(MizeResponse mz) {
                Log.e("ServiceOrder Created : ", mz.toString());


                try {
                    if (mz != null && mz.getMeta() != null) {
                        Gson gson = new Gson();
                        // The field-keyed error map is pushed to the activity before the status
                        // test, so field errors reach the screen on success and on failure alike.
                        mzActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mz.getMeta().getAppMessages()));
                        // Any status other than SUCCESS, compared without case, goes to the
                        // failure branch.
                        if (mz.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // On success the first returned item is re-serialized and parsed as
                            // the new entity; an empty item list throws, and the catch at the end
                            // only logs it.
                            if (mz.getItems() != null) {

                                String jsonString = gson.toJson(mz.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                // The meta JSON is read from the offline store whose name is the
                                // meta storage name for the support type source plus _META_JSON,
                                // then expanded against the returned entity.
                                String storeName = Utils.getInstance().getMetaStorageName(context, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON";
                                String supportMetaJsonData = offlineDataHelper.getEntityFromDB(context, storeName);
                                MZMetaSummary supportMetaSummeryObj = gsonObj.fromJson(supportMetaJsonData, MZMetaSummary.class);
                                updateMetaTemplate(jsonString, supportMetaSummeryObj, inSGArr);

                                // The returned entity and the current section groups are handed to
                                // MZDataController before the activity is relaunched.
                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inSGArr));
                                String msg = "";

                                if (mz.getMeta().getAppMessages() != null) {
                                    List<AppMessage> appMsgList = mz.getMeta().getAppMessages();

                                    // The toast shows the short description of the last message
                                    // whose type is Application; with no such message it shows an
                                    // empty string.
                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getMsgType() != null && cuMsg.getMsgType().equalsIgnoreCase("Application")) {
                                            msg = cuMsg.getShortDesc();
                                        }
                                    }

                                }
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                // The relaunch target is the same class as the current activity;
                                // the current extras are copied first and then overridden by the
                                // keys below.
                                Intent refreshIntent = null;
                                if(context instanceof SupportTemplateActivity) {
                                    refreshIntent = new Intent(context, SupportTemplateActivity.class);
                                }else if(context instanceof SupportDyTemplateActivity){
                                    refreshIntent=new Intent(context, SupportDyTemplateActivity.class);
                                }
                                refreshIntent.putExtras(context.getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "support_service_entity_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                // A Pending result switches to view mode without a new
                                // CUR_SEL_IND, so any value copied from the old extras stays; any
                                // other status switches to edit mode.
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                    MODE = VIEW_MODE_CONSTATNT;
                                } else {
                                    // When the screen was new, positions above 4 shift down by 2,
                                    // e.g. 6 becomes 4 while 4 stays 4; an existing entity keeps
                                    // its position.
                                    if ((MODE == NEW_MODE_CONSTATNT || context.getIntent().getBooleanExtra("IS_NEW", false)) && currentSelectedItemPos > 4) {
                                        refreshIntent.putExtra("CUR_SEL_IND", currentSelectedItemPos - 2);
                                    } else {
                                        refreshIntent.putExtra("CUR_SEL_IND", currentSelectedItemPos);
                                    }

                                    MODE = EDIT_MODE_CONSTATNT;
                                }

                                // MODE is written to the shared field before being sent, so it
                                // persists into the next callback's new-mode test.
                                refreshIntent.putExtra("MODE", MODE);
                                refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                // The error map travels as JSON under ERR_MAP and REFRESH marks
                                // the relaunch; the current activity finishes right after starting
                                // its replacement.
                                refreshIntent.putExtra("ERR_MAP", gsonObj.toJson(createErrorMsgMap(mz.getMeta().getAppMessages())));
                                refreshIntent.putExtra("REFRESH", true);
                                context.startActivity(refreshIntent);
                                context.finish();
                            }
                        } else {
                            String metaStr = "";
                            mzActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mz.getMeta().getAppMessages()));
                            // Every message's short description is joined with a trailing new
                            // line, e.g. messages A and B give A, new line, B, new line, and the
                            // result fills the failure dialog.
                            for (int i = 0; mz.getMeta().getAppMessages() != null && i < mz.getMeta().getAppMessages().size(); i++) {

                                metaStr += mz.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(context, "", "Failed to Save", metaStr, "OK");

                            /**
                             * Reload the UI with the entity returned by the failed request
                             **/
                            if (mz != null && mz.getItems() != null && mz.getItems().size() > 0 && mz.getItems().get(0) != null) {

                                String failureserviceEntityJson = new Gson().toJson(mz.getItems().get(0));

                                if (failureserviceEntityJson != null) {

                                    ServiceEntity failureEntity = new Gson().fromJson(failureserviceEntityJson, ServiceEntity.class);

                                    if (failureEntity != null) {
                                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                        // On failure the meta store name comes from the activity's
                                        // SB_NAME instead of the support type source used on
                                        // success, and the screen reloads in place at index 0
                                        // without a relaunch.
                                        MZMetaSummary supportMetaSummeryObj = new Gson().fromJson(offlineDataHelper.getEntityFromDB(context, Utils.getInstance().getMetaStorageName(context, mzActivity_edit_so.SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        mzActivity_edit_so.updateAndReloadUI(failureserviceEntityJson, supportMetaSummeryObj, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        // Nothing is posted for null JSON; the string that is sent first passes through
        // checkSingleServiceEntityRequestProduct.
        if (inDomObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                String sendTransactionData = checkSingleServiceEntityRequestProduct(context, inDomObjJSonString);
                bundle.putString("postString", sendTransactionData);
                // The endpoint comes from the SUPPORT_CREATE_CLAIM service property; if the
                // properties or the key are missing, the bundle carries no URL.
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_CLAIM");
                    if (serviceUrl != null) {
                        bundle.putString("URL", serviceUrl);
                    }
                }
                // Without a connection a localized info dialog is shown and no request starts;
                // with one, the post runs on AsyncTaskManager's thread pool.
                if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                    new GenericPostDataAsyncTaskPost(context, bundle, serviceClaimListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
                } else {
                    CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.SUPPORT_INFO), context.getString(R.string.Label_netWorkMsg), context.getString(R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Using the service entity create service Order
     * @param context
     * @param inDomObjJSonString .
     * @param gsonObj            .
     * @param inSGArr            .
     */
    private void createServiceOrder(final Activity context, final String inDomObjJSonString, final Gson gsonObj, final MZMetaSectionGroup[] inSGArr,MZBaseDyActivity mzActivity_edit_so,final int currentSelectedItemPos) {
        // Handles the service order reply like the claim listener, except that the new-screen
        // position shift starts above 5.
        AsyncTaskListener serviceOrderLsitener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }


            @Override
            public void OnTaskInProgress(int progress) {

            }


            @Override
            public void OnTaskCompleted(MizeResponse mz) {
                Log.e("ServiceOrder Created : ", mz.toString());

                try {
                    if (mz != null && mz.getMeta() != null) {
                        Gson gson = new Gson();
                        mzActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mz.getMeta().getAppMessages()));
                        if (mz.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mz.getItems() != null) {

                                String jsonString = gson.toJson(mz.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                String storeName = Utils.getInstance().getMetaStorageName(context, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON";
                                String supportMetaJsonData = offlineDataHelper.getEntityFromDB(context, storeName);
                                MZMetaSummary supportMetaSummeryObj = gsonObj.fromJson(supportMetaJsonData, MZMetaSummary.class);
                                updateMetaTemplate(jsonString, supportMetaSummeryObj, inSGArr);

                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inSGArr));
                                String msg = "";

                                if (mz.getMeta().getAppMessages() != null) {
                                    List<AppMessage> appMsgList = mz.getMeta().getAppMessages();

                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getMsgType() != null && cuMsg.getMsgType().equalsIgnoreCase("Application")) {
                                            msg = cuMsg.getShortDesc();
                                        }
                                    }

                                }
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                Intent refreshIntent = null;
                                if(context instanceof SupportTemplateActivity) {
                                    refreshIntent = new Intent(context, SupportTemplateActivity.class);
                                }else if(context instanceof SupportDyTemplateActivity){
                                    refreshIntent=new Intent(context, SupportDyTemplateActivity.class);
                                }
                                refreshIntent.putExtras(context.getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "support_service_entity_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                    MODE = VIEW_MODE_CONSTATNT;
                                } else {
                                    // Positions above 5 shift down by 2 here, e.g. 6 becomes 4
                                    // while 5 stays 5, one step higher than the threshold used by
                                    // claim, quote and save.
                                    if ((MODE == NEW_MODE_CONSTATNT || context.getIntent().getBooleanExtra("IS_NEW", false)) && currentSelectedItemPos > 5) {
                                        refreshIntent.putExtra("CUR_SEL_IND", currentSelectedItemPos - 2);
                                    } else {
                                        refreshIntent.putExtra("CUR_SEL_IND", currentSelectedItemPos);
                                    }

                                    MODE = EDIT_MODE_CONSTATNT;
                                }

                                refreshIntent.putExtra("REFRESH", true);
                                refreshIntent.putExtra("MODE", MODE);
                                refreshIntent.putExtra("REFRESH", true);
                                refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mz.getMeta().getAppMessages())));
                                context.startActivity(refreshIntent);
                                context.finish();

                            }
                        } else {
                            String metaStr = "";
                            mzActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mz.getMeta().getAppMessages()));
                            for (int i = 0; mz.getMeta().getAppMessages() != null && i < mz.getMeta().getAppMessages().size(); i++) {

                                metaStr += mz.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(context, "", "Failed to Save", metaStr, "OK");

                            /**
                             * Reload the UI with the entity returned by the failed request
                             **/
                            if (mz != null && mz.getItems() != null && mz.getItems().size() > 0 && mz.getItems().get(0) != null) {

                                String failureserviceEntityJson = new Gson().toJson(mz.getItems().get(0));

                                if (failureserviceEntityJson != null) {

                                    ServiceEntity failureEntity = new Gson().fromJson(failureserviceEntityJson, ServiceEntity.class);

                                    if (failureEntity != null) {
                                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                        MZMetaSummary supportMetaSummeryObj = new Gson().fromJson(offlineDataHelper.getEntityFromDB(context, Utils.getInstance().getMetaStorageName(context, mzActivity_edit_so.SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        mzActivity_edit_so.updateAndReloadUI(failureserviceEntityJson, supportMetaSummeryObj, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        if (inDomObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                String sendTransactionData = checkSingleServiceEntityRequestProduct(context, inDomObjJSonString);
                bundle.putString("postString", sendTransactionData);
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    // Endpoint key SUPPORT_CREATE_SERVICE_ORDER; a missing property leaves the
                    // bundle without a URL, as for claims.
                    String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_SERVICE_ORDER");
                    if (serviceUrl != null) {
                        bundle.putString("URL", serviceUrl);
                    }
                }
                if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                    new GenericPostDataAsyncTaskPost(context, bundle, serviceOrderLsitener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
                } else {
                    CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.SUPPORT_INFO), context.getString(R.string.Label_netWorkMsg), context.getString(R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the entity Pending and saves it through saveServiceEntity, whose callback then
     * relaunches in view mode when the server returns Pending.
     */
    public void submitServiceEntity(final Context context, final String inDomObjJSonString, final MZMetaSectionGroup[] inSGArr, final boolean isCustomerRole, final MZBaseDyActivity mzActivity_edit_so,final int currentSelectedItemPos) {
        if (inDomObjJSonString != null) {
            ServiceEntity submitServiceEntity = new Gson().fromJson(inDomObjJSonString, ServiceEntity.class);
            if (submitServiceEntity != null) {
                // A null parse result skips the status change but is still serialized and saved.
                submitServiceEntity.setEntityStatus("Pending");
            }
            String submitDomObjJSonString = new Gson().toJson(submitServiceEntity);

            // The Pending copy is what gets sent; the caller's string is not changed.
            saveServiceEntity(context, submitDomObjJSonString, inSGArr, isCustomerRole, mzActivity_edit_so,currentSelectedItemPos);
        }


    }

    /**
     * @param context : Activity Context
     * @param inDomObjJSonString : Domain Object String
     * @param inSGArr : MZMetaSectionGroup array
     * @param isCustomerRole : logged in user role is customer
     * @param mzActivity_edit_so : current active meta section group activity
     * @param currentSelectedItemPos : selected Item position
     */
    public void saveServiceEntity(final Context context, final String inDomObjJSonString, final MZMetaSectionGroup[] inSGArr, final boolean isCustomerRole, final MZBaseDyActivity mzActivity_edit_so, final int currentSelectedItemPos) {

        // Handles the save reply like the create listeners, but builds its toast from the entity
        // code instead of Application messages.
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {


            @Override
            public void OnTaskStarted() {
                String s = inDomObjJSonString;
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mz) {
                Log.e("DONE", mz.toString());
                try {
                    if (mz != null && mz.getMeta() != null) {
                        Gson gson = new Gson();
                        mzActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mz.getMeta().getAppMessages()));
                        if (mz.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mz.getItems() != null) {

                                // On success the first returned item becomes the new domain JSON,
                                // as in the create callbacks.
                                String jsonString = gson.toJson(mz.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                String storeName = Utils.getInstance().getMetaStorageName(context, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON";
                                String supportMetaJsonData = offlineDataHelper.getEntityFromDB(context, storeName);
                                MZMetaSummary supportMetaSummeryObj = gson.fromJson(supportMetaJsonData, MZMetaSummary.class);
                                updateMetaTemplate(jsonString, supportMetaSummeryObj, inSGArr);

                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inSGArr));
                                String msg = "";

                                if (mz.getMeta().getAppMessages() != null) {
                                    List<AppMessage> appMsgList = mz.getMeta().getAppMessages();

                                    for (AppMessage cuMsg : appMsgList) {
                                        // A message whose code equals the specific error code
                                        // compared here, without case, supplies the toast text;
                                        // the last such message wins.
                                        if ("SysproError".equalsIgnoreCase(cuMsg.getCode())) {
                                            msg = cuMsg.getShortDesc();
                                        }
                                    }

                                }
                                // The toast always ends with the entity code and the saved text,
                                // e.g. error text E and code C give E, a new line, then C Saved
                                // succesfully; without error text only the second part shows.
                                if (msg != null && msg.trim().length() >0){
                                    msg += "\n"+ serviceEntity.getEntityCode()+" Saved succesfully";
                                }else {
                                    msg = serviceEntity.getEntityCode()+" Saved succesfully";
                                }
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                Intent refreshIntent = null;
                                // The cast makes an Activity a hard precondition for context; a
                                // plain Context throws ClassCastException inside the try, where it
                                // is only logged.
                                if((Activity) context instanceof SupportTemplateActivity) {
                                    refreshIntent = new Intent(context, SupportTemplateActivity.class);
                                }else if((Activity) context instanceof SupportDyTemplateActivity){
                                    refreshIntent=new Intent(context, SupportDyTemplateActivity.class);
                                }
                                refreshIntent.putExtras(((Activity) context).getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "support_service_entity_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                    MODE = VIEW_MODE_CONSTATNT;
                                } else {
                                    // Same new-screen rule as claim: positions above 4 drop by 2,
                                    // e.g. 7 becomes 5.
                                    if ((MODE == NEW_MODE_CONSTATNT || ((Activity) context).getIntent().getBooleanExtra("IS_NEW", false)) && currentSelectedItemPos > 4) {
                                        refreshIntent.putExtra("CUR_SEL_IND", currentSelectedItemPos - 2);
                                    } else {
                                        refreshIntent.putExtra("CUR_SEL_IND", currentSelectedItemPos);
                                    }
                                    MODE = EDIT_MODE_CONSTATNT;
                                }

                                // MODE is stored on the shared field and sent, so a later callback
                                // reads it in its new-mode test.
                                refreshIntent.putExtra("MODE", MODE);
                                refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mz.getMeta().getAppMessages())));
                                refreshIntent.putExtra("REFRESH", true);
                                ((Activity) context).startActivity(refreshIntent);

                                ((Activity) context).finish();
                            }
                        } else {
                            // Failure shows every message's short description, one per line, in a
                            // dialog titled Failed to Save, then reloads the screen from any
                            // returned entity.
                            String metaStr = "";
                            mzActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mz.getMeta().getAppMessages()));
                            for (int i = 0; mz.getMeta().getAppMessages() != null && i < mz.getMeta().getAppMessages().size(); i++) {

                                metaStr += mz.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog((Activity) context, "", "Failed to Save", metaStr, "OK");

                            /**
                             * Reload the UI with the entity returned by the failed request
                             **/
                            if (mz != null && mz.getItems() != null && mz.getItems().size() > 0 && mz.getItems().get(0) != null) {

                                String failureserviceEntityJson = new Gson().toJson(mz.getItems().get(0));

                                if (failureserviceEntityJson != null) {

                                    ServiceEntity failureEntity = new Gson().fromJson(failureserviceEntityJson, ServiceEntity.class);

                                    if (failureEntity != null) {
                                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                        MZMetaSummary supportMetaSummeryObj = new Gson().fromJson(offlineDataHelper.getEntityFromDB(context, Utils.getInstance().getMetaStorageName(context, mzActivity_edit_so.SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        mzActivity_edit_so.updateAndReloadUI(failureserviceEntityJson, supportMetaSummeryObj, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();


                }


            }
        };

        // Without a connection nothing is posted and, unlike the create actions, no dialog is
        // shown.
        if (ConnectionManager.getInstance().isInternetAvailable((Activity) context)) {
            Bundle bundle = new Bundle();
            // The default endpoint is the support request save path; customer roles post to the
            // customer path instead, and the product filtering still applies.
            bundle.putString("URL", "/supportrequest/save");
            if (isCustomerRole) {
                bundle.putString("URL", "/customersupportrequest/save");
            }
            String sendTransactionData = checkSingleServiceEntityRequestProduct(context, inDomObjJSonString);
            bundle.putString("postString", sendTransactionData);
            // Logs the JSON as received, before checkSingleServiceEntityRequestProduct changed it.
            Log.d("CC#" + String.valueOf(SupportTemplateActivity.class), "req : " + inDomObjJSonString);
            // This post uses the platform AsyncTask thread pool, not AsyncTaskManager's pool used
            // by the create actions.
            new GenericPostDataAsyncTaskPost((Activity) context, bundle, saveTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * AS we need only one product in service entity remove other product from service entity
     *
     * @param context            : @{link Context}
     * @param inDomObjJSonString : domain object json string whil have above single product
     * @return
     */

    public String checkSingleServiceEntityRequestProduct(Context context, String inDomObjJSonString) {
        // Falls back to the input, so null, empty or unparsable JSON, or an entity needing no
        // change, comes back as given.
        String updatedDomainString = inDomObjJSonString;

        if (inDomObjJSonString != null && !inDomObjJSonString.isEmpty()) {

            try {

                ServiceEntity cServiceEntity = new Gson().fromJson(inDomObjJSonString, ServiceEntity.class);

                if (cServiceEntity != null) {
                    // Install entities keep all their products but get a customer locale fixed on
                    // each Other-source product; every other entity is cut down to its first
                    // product.
                    if (cServiceEntity.getEntitySubCategory() != null && cServiceEntity.getEntitySubCategory().equalsIgnoreCase("Install")) {
                        if (cServiceEntity.getServiceRequests() != null &&
                                cServiceEntity.getServiceRequests().size() > 0 &&
                                cServiceEntity.getServiceRequests().get(0) != null &&
                                cServiceEntity.getServiceRequests().get(0).getProduct() != null &&
                                cServiceEntity.getServiceRequests().get(0).getProduct() != null &&
                                cServiceEntity.getServiceRequests().get(0).getProduct().size() > 0) {

                            for (ServiceEntityRequestProduct entityRequestProduct : cServiceEntity.getServiceRequests().get(0).getProduct()) {
                                if (entityRequestProduct != null) {
                                    if (entityRequestProduct.getProductSource() != null && entityRequestProduct.getProductSource().equalsIgnoreCase("Other")) {
                                        Locale tempLocale;
                                        // A missing locale is replaced by a new Locale; either way
                                        // a null or blank id is filled from the session user's
                                        // locale id, and left as it was if the session has none.
                                        if (entityRequestProduct.getCustomerBELocale() == null) {
                                            tempLocale = new Locale();
                                        } else {
                                            tempLocale = entityRequestProduct.getCustomerBELocale();
                                        }
                                        if (tempLocale != null) {
                                            if (tempLocale.getId() == null || (tempLocale.getId() != null && tempLocale.getId().trim().isEmpty())) {
                                                if (CommonUtilities.getInstance().getUserSessionInfo(context) != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getId() != null) {
                                                    tempLocale.setId(CommonUtilities.getInstance().getUserSessionInfo(context).getLocale().getId());
                                                }
                                            }
                                        }
                                        // The locale is set back even when it was already there,
                                        // which only changes anything for a newly created one.
                                        entityRequestProduct.setCustomerBELocale(tempLocale);
                                    }
                                }
                            }
                            // Serialized only when the first service request has products;
                            // otherwise the input string is returned.
                            updatedDomainString = new Gson().toJson(cServiceEntity);
                        }
                    } else {

                        // Handles every entity whose sub-category is not Install, including a null
                        // sub-category.
                        if (cServiceEntity != null) {
                            if (cServiceEntity.getServiceRequests() != null &&
                                    cServiceEntity.getServiceRequests().size() > 0 &&
                                    cServiceEntity.getServiceRequests().get(0) != null &&
                                    cServiceEntity.getServiceRequests().get(0).getProduct() != null &&
                                    cServiceEntity.getServiceRequests().get(0).getProduct().size() > 1) {
                                // k stays 1, so e.g. products [P0, P1, P2] lose P1 then P2 and end
                                // as [P0]; the rewrite only runs when there are at least two
                                // products.
                                int k = 1;
                                // Keep removing the second product until only the first remains
                                while (cServiceEntity.getServiceRequests().get(0).getProduct().size() > 1) {
                                    cServiceEntity.getServiceRequests().get(0).getProduct().remove(k);
                                }
                                updatedDomainString = new Gson().toJson(cServiceEntity);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure anywhere returns the original input, because updatedDomainString is
                // only replaced after a complete rewrite.
                e.printStackTrace();
            }
        }

        return updatedDomainString;
    }

    /**
     * Clears the complaint name in the stored domain object before it is sent
     */
    private void resetNotRequiredValuesInDomain() {
        // Works on the field, not on an argument; a null or empty field is left alone.
        if (domObjJSonString != null && !domObjJSonString.isEmpty()) {
            try {
                ServiceEntity tempServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                if (tempServiceEntity != null) {
                    if (tempServiceEntity.getServiceRequests() != null && tempServiceEntity.getServiceRequests().size() > 0 && tempServiceEntity.getServiceRequests().get(0) != null && tempServiceEntity.getServiceRequests().get(0).getComplaintName() != null) {
                        tempServiceEntity.getServiceRequests().get(0).setComplaintName(null);
                    }
                    // The field is re-serialized even when there was no complaint name, so its
                    // text becomes Gson's output of the parsed entity.
                    domObjJSonString = new Gson().toJson(tempServiceEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param domObjJSonString
     * @param supportSummaryMetaObj
     * @param inSGArr
     */
    public void updateMetaTemplate(String domObjJSonString, MZMetaSummary supportSummaryMetaObj, MZMetaSectionGroup[] inSGArr) {
        MZDomainUtils.getInstance(domObjJSonString);

        try {
            // Expansion failures, including a null meta or null section groups, are printed and
            // swallowed, so callers carry on with the meta unexpanded.
            updateMetaObject(supportSummaryMetaObj, domObjJSonString);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (supportSummaryMetaObj != null) {
            supportSummaryMetaObj.getSectionGroups();
        }
    }

    /**
     * Repeatable section attributes help to assign a map model to each and every sections of sections of section group and create a separate section object for each repeatable section object with respect to the repeat count. Polling the UI data from the available opened section object's map model key
     *
     * @param m_support_SummaryMetaObj : @{@link MZMetaSummary}
     * @param m_domObjJSonString       : Service entity domain object json String
     */
    private void updateMetaObject(MZMetaSummary m_support_SummaryMetaObj, String m_domObjJSonString) throws Exception {
        // A null meta or null section groups raise UIException, which updateMetaTemplate catches
        // and prints.
        if (m_support_SummaryMetaObj == null)
            throw new UIException("meta-json cannot be null");

        if (m_support_SummaryMetaObj.getSectionGroups() == null)
            throw new UIException("SectionGroups cannot be null");

        // sgInd restarts here and counts every group, including ones without sections, so each
        // group's index matches its position counted from 1.
        sgInd = 0;
        for (MZMetaSectionGroup curSecGroup : m_support_SummaryMetaObj.getSectionGroups()) {
            sgInd++;
            // secIndex restarts only for groups that have sections.
            if (curSecGroup.getSections() != null)
                secIndex = 0;
            else
                continue;
            for (MZMetaSection curSection : curSecGroup.getSections()) {

                secIndex++;
                // Only sections whose attributes mark repeatable as Y, matched without case, and
                // that name a mapModalKey are expanded; all others are left unchanged and
                // unstamped.
                if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                    if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y") && attrMap.containsKey("mapModalKey")) {

                        // The count comes from the domain JSON, so the number of copies follows
                        // the data, e.g. three entries under the key give three sections.
                        int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);

                        // A zero count keeps the single template section and stamps its group name
                        // and indexes without setting curInd or repeatLength.
                        if (repeatCount == 0) {
                            curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                            curSection.setSgIndex(sgInd);
                            curSection.setSectionIndex(secIndex);
                        } else {

                            // For a count n the template is cloned n times with [index] replaced
                            // by 0 to n-1, each copy carrying its own index and the total n.
                            ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(repeatCount);

                            for (int in = 0; in < repeatCount; in++) {

                                MZMetaSection curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);

                                curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                curIndexModifiedSection.setCurInd(in);
                                curIndexModifiedSection.setRepeatLength(repeatCount);
                                curIndexModifiedSection.setSgIndex(sgInd);
                                curIndexModifiedSection.setSectionIndex(secIndex);
                                updSectionArr.add(curIndexModifiedSection);
                            }

                            // The copies replace the template at its position in a new list, e.g.
                            // sections [A, R, B] with R repeated 3 times become [A, R0, R1, R2,
                            // B]; the loop keeps walking the old list, so B still gets secIndex 3.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                            int curSecPos = groupSections.indexOf(curSection);
                            groupSections.remove(curSecPos);
                            groupSections.addAll(curSecPos, updSectionArr);
                            curSecGroup.setSections(groupSections);
                        }

                    }
                }
            }
        }
    }

    /**
     * Deep-copies the section through a Gson round trip and replaces every [index] token anywhere
     * in its JSON, e.g. a key items[index].qty becomes items[2].qty for in equal to 2.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String m_domObjJSonString) {
        String jsStr = new Gson().toJson(curSection);
        MZMetaSection retSec = new Gson().fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
        return retSec;
    }

    /**
     * Counts the entries the domain holds at mapModelKey, handling four key shapes: a top-level
     * key, a path with [index], a path with a literal index such as [1], and a dotted path. Any
     * JSON error or missing segment ends in 0.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        JSONObject jsObj;
        try {
            // Each recursive call parses only the nested element's text it is given, so keys are
            // always resolved relative to that element.
            jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {
                // A top-level key holding an array returns its length; a non-array value throws
                // inside, is logged, and the method falls through to return 0.
                if (jsObj.has(mapModelKey)) {

                    try {
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null)
                            return jsArr.length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // An [index] key sums over every element of the outer array, e.g.
                    // serviceRequests[index].product with outer elements holding 3 and 1 products
                    // gives 4.
                    if (mapModelKey.contains("[index]")) {
                        int repeatCount = 0;
                        // A missing or non-array outer key throws, and the outer catch leads to 0.
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        JSONArray primArr = jsObj.getJSONArray(primKey);
                        int priArrCount = primArr.length();
                        for (int prIn = 0; prIn < priArrCount; prIn++) {

                            JSONObject secJSObj = primArr.getJSONObject(prIn);
                            // The inner key is the text after [index]. with its dot, so this shape
                            // expects a dot right after the placeholder.
                            String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                            Log.e("secKey", secKey);
                            // An outer element without the inner array adds 0, and an inner
                            // key that is itself a path is counted inside the element.
                            repeatCount += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                        }

                        if (repeatCount == 0)
                            repeatCount = 0;
                        // The sum is returned as it is, zero included.
                        return repeatCount;
                    } else {

                        // A literal-index key such as lines[1].parts reads element 1 of lines and
                        // then counts parts inside it.
                        if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {

                            int firstArrStartIndex = mapModelKey.indexOf("[");
                            int firstArrEndIndex = mapModelKey.indexOf("]");
                            String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));

                            // A missing outer key gives 0; an empty outer array falls through to
                            // the final return 0.
                            if (jsObj.has(primKey)) {

                                JSONArray primArr = jsObj.getJSONArray(primKey);
                                if (primArr.length() > 0) {
                                    // The inner key starts two characters after the first ],
                                    // skipping the ] and the dot, e.g. parts for lines[1].parts.
                                    String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                                    int mapModelIndex = 0;
                                    try {
                                        // If the text between the brackets is not a number,
                                        // element 0 is used.
                                        mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                        Log.e("mapModelIndex ", "" + mapModelIndex + " - getRepeatableCountFromDomain");
                                    } catch (Exception e) {
                                        Log.e("ERR3", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                                    }

                                    // An index past the end of the array throws, and the outer
                                    // catch leads to 0.
                                    JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);
                                    // A direct inner array gives its length; otherwise the rest of
                                    // the key is resolved inside that element by recursion.
                                    if (curJSObj.has(secKey)) {
                                        return curJSObj.getJSONArray(secKey).length();
                                    } else {
                                        String curJsObj = curJSObj.toString();
                                        return getRepeatableCountFromDomain(secKey, curJsObj);
                                    }
                                }
                            } else {
                                return 0;
                            }


                        } else {
                            // A dotted key such as a.b.c reads object a; an array under b.c gives
                            // its length, a non-array gives 0, and a missing b.c recurses inside a
                            // with b.c, which then reads b and counts c.
                            if (mapModelKey.contains(".")) {
                                String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                                Log.e("primKey for . ", primKey);
                                String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                                // A missing or non-object first segment throws, and the outer
                                // catch leads to 0.
                                JSONObject primaryObj = jsObj.getJSONObject(primKey);

                                if (primaryObj.has(secKey)) {
                                    if (primaryObj.get(secKey) instanceof JSONArray) {
                                        return primaryObj.getJSONArray(secKey).length();
                                    } else {
                                        return 0;
                                    }
                                } else {
                                    return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                                }

                            } else
                                return 0;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // JSON errors are printed and the method returns 0 below.
            e.printStackTrace();
        }

        // Reached for a null key, an empty outer array under a literal index, a top-level value
        // that is not an array, or any caught JSONException.
        return 0;
    }

    /**
     * Groups server messages by trimmed field key, returning null for a null list and an empty map
     * when no message has a key.
     */
    public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessagesList) {

        Map<String, AppMessage> errorMsgmap = null;
        if (appMessagesList != null) {
            errorMsgmap = new HashMap<>();

            for (AppMessage appMessage : appMessagesList) {
                // Messages with a null or empty field key are left out; a key of only spaces still
                // counts and is stored under the empty string.
                if (appMessage.getFieldKey() != null && !appMessage.getFieldKey().isEmpty()) {
                    // For a repeated key the newer message object is kept and its short
                    // description is changed in place to the older text, a new line, then its own,
                    // e.g. A then B gives A, new line, B.
                    if (errorMsgmap.containsKey(appMessage.getFieldKey().trim())) {
                        String existingMsg = appMessage.getShortDesc();
                        AppMessage message = errorMsgmap.get(appMessage.getFieldKey().trim());
                        appMessage.setShortDesc(message.getShortDesc() + "\n" + existingMsg);
                        errorMsgmap.put(appMessage.getFieldKey().trim(), appMessage);
                    } else {
                        errorMsgmap.put(appMessage.getFieldKey().trim(), appMessage);
                    }
                }
            }
        }
        return errorMsgmap;
    }



    /**
     * Posts the entity to the SUPPORT_CREATE_SERVICE_QUOTE endpoint and handles the reply like
     * createClaim, with the same above-4 position shift.
     */
    private void createServiceQuote(final Activity context, final String inDomObjJSonString, final Gson gsonObj, final MZMetaSectionGroup[] inSGArr, MZBaseDyActivity mzActivity_edit_so, final int currentSelectedItemPos) {
        // Listener for the quote post; only OnTaskCompleted does any work, following the same
        // success and failure paths as the claim listener.
        AsyncTaskListener serviceQuoteLsitener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }


            @Override
            public void OnTaskInProgress(int progress) {

            }


            @Override
            public void OnTaskCompleted(MizeResponse mz) {
                Log.e("ServiceQuote Created : ", mz.toString());

                try {
                    if (mz != null && mz.getMeta() != null) {
                        Gson gson = new Gson();
                        mzActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mz.getMeta().getAppMessages()));
                        if (mz.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mz.getItems() != null) {

                                String jsonString = gson.toJson(mz.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                String storeName = Utils.getInstance().getMetaStorageName(context, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON";
                                String supportMetaJsonData = offlineDataHelper.getEntityFromDB(context, storeName);
                                MZMetaSummary supportMetaSummeryObj = gsonObj.fromJson(supportMetaJsonData, MZMetaSummary.class);
                                updateMetaTemplate(jsonString, supportMetaSummeryObj, inSGArr);

                                MZDataController.getInstance().setDomObjJSonString(jsonString);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inSGArr));
                                String msg = "";

                                if (mz.getMeta().getAppMessages() != null) {
                                    List<AppMessage> appMsgList = mz.getMeta().getAppMessages();

                                    for (AppMessage cuMsg : appMsgList) {
                                        if (cuMsg.getMsgType() != null && cuMsg.getMsgType().equalsIgnoreCase("Application")) {
                                            msg = cuMsg.getShortDesc();
                                        }
                                    }

                                }
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                // Unlike the other callbacks, the relaunch here always targets
                                // SupportTemplateActivity, whatever class the current activity is.
                                Intent refreshIntent = new Intent(context, SupportTemplateActivity.class);
                                refreshIntent.putExtras(context.getIntent().getExtras());
                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "support_service_entity_domain.json"));
                                refreshIntent.putExtra("IS_NEW", false);
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                    MODE = VIEW_MODE_CONSTATNT;
                                } else {
                                    // Same above-4 shift as claim and save, e.g. 5 becomes 3 while
                                    // 4 stays 4.
                                    if ((MODE == NEW_MODE_CONSTATNT || context.getIntent().getBooleanExtra("IS_NEW", false)) && currentSelectedItemPos > 4) {
                                        refreshIntent.putExtra("CUR_SEL_IND", currentSelectedItemPos - 2);
                                    } else {
                                        refreshIntent.putExtra("CUR_SEL_IND", currentSelectedItemPos);
                                    }

                                    MODE = EDIT_MODE_CONSTATNT;

                                }

                                refreshIntent.putExtra("MODE", MODE);
                                refreshIntent.putExtra("REFRESH", true);
                                refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mz.getMeta().getAppMessages())));
                                context.startActivity(refreshIntent);
                                context.finish();
                            }
                        } else {
                            String metaStr = "";
                            mzActivity_edit_so.setErrorMsgMap(createErrorMsgMap(mz.getMeta().getAppMessages()));
                            for (int i = 0; mz.getMeta().getAppMessages() != null && i < mz.getMeta().getAppMessages().size(); i++) {

                                metaStr += mz.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(context, "", "Failed to Save", metaStr, "OK");

                            /**
                             * Reload the UI with the entity returned by the failed request
                             **/
                            if (mz != null && mz.getItems() != null && mz.getItems().size() > 0 && mz.getItems().get(0) != null) {

                                String failureserviceEntityJson = new Gson().toJson(mz.getItems().get(0));

                                if (failureserviceEntityJson != null) {

                                    ServiceEntity failureEntity = new Gson().fromJson(failureserviceEntityJson, ServiceEntity.class);

                                    if (failureEntity != null) {
                                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                        MZMetaSummary supportMetaSummeryObj = new Gson().fromJson(offlineDataHelper.getEntityFromDB(context, Utils.getInstance().getMetaStorageName(context, mzActivity_edit_so.SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        mzActivity_edit_so.updateAndReloadUI(failureserviceEntityJson, supportMetaSummeryObj, 0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        if (inDomObjJSonString != null) {
            try {
                Bundle bundle = new Bundle();
                String sendTransactionData = checkSingleServiceEntityRequestProduct(context, inDomObjJSonString);
                bundle.putString("postString", sendTransactionData);
                if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                    // Endpoint key SUPPORT_CREATE_SERVICE_QUOTE; missing properties or a missing
                    // key leave the bundle without a URL, and an offline device gets the info
                    // dialog instead of a post.
                    String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_SERVICE_QUOTE");
                    if (serviceUrl != null) {
                        bundle.putString("URL", serviceUrl);
                    }
                }
                if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                    new GenericPostDataAsyncTaskPost(context, bundle, serviceQuoteLsitener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
                } else {
                    CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.SUPPORT_INFO), context.getString(R.string.Label_netWorkMsg), context.getString(R.string.SUPPORT_OK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
