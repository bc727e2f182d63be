package com.selvimex.support.meta.activity;
import android.view.Menu;
import android.view.MenuItem;

import com.couchbase.lite.Document;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

/**
 * Support screen whose options menu is localized, limited by privileges and entity locking, and
 * shows an offline Completed / Not Completed pair.
 */
public class SupportTemplateActivity extends MZActivity_Edit_SO {


    /**
     * Set only while the menu is built in displayLocaleLabelsForOptionsMenu, so
     * checkCompleteNDisplay must not run before onCreateOptionsMenu or these are still null.
     */
    private MenuItem item_offline_complete;
    private MenuItem item_offline_notComplete;


    /**
     * Every id looked up here must exist in support_meta_new_menu, since findItem returns null for
     * an absent id and setTitle would then throw.
     */
    private void displayLocaleLabelsForOptionsMenu(Menu menu) {
        MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem item_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem item_copy = menu.findItem(com.selvimex.support.R.id.support_copy);
        MenuItem item_delete = menu.findItem(com.selvimex.support.R.id.support_delete);
        MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
        // Side effect: keeps the two offline items for checkCompleteNDisplay, and they are
        // reassigned on each rebuild of the menu.
        item_offline_complete = menu.findItem(com.selvimex.support.R.id.support_Completed);
        item_offline_notComplete = menu.findItem(com.selvimex.support.R.id.support_Not_Completed);

        MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem item_dispatch = menu.findItem(com.selvimex.support.R.id.support_dispatch);
        MenuItem item_create_po = menu.findItem(com.selvimex.support.R.id.support_create_po);
        MenuItem item_create_return = menu.findItem(com.selvimex.support.R.id.support_create_return);
        MenuItem item_print_pdf = menu.findItem(com.selvimex.support.R.id.support_print_pdf);
        // Each label is fetched by the key in a string resource; when the helper has no value
        // (null), the title from the menu resource stays.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) != null) {
            item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) != null) {
            item_need_info.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) != null) {
            item_resolved.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
            item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
            item_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)));
        }


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)) != null) {
            item_reject.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) != null) {
            item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)) != null) {
            item_close.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
        }


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) != null) {
            item_create_claim.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) != null) {
            item_create_so.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) != null) {
            item_dispatch.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) != null) {
            item_create_po.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) != null) {
            item_create_return.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) != null) {
            item_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
        }


    }

    /**
     * Shows exactly one of the offline options only when offline mode is on for the org, there is
     * no connection and the entity has a code; every other case hides both.
     */
    public void checkCompleteNDisplay() {

        Document doc;
        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        // Stays empty when there is no entity or no category, and is passed on as is.
        String org = "";
        if (serviceEntity != null) {
            if (serviceEntity.getEntityCategory() != null) {
                // Compared ignoring case, so "productsupport" also maps to SB_SUPPORT; any other
                // non-null category maps to SB_PARTS_SUPPORT.
                if (serviceEntity.getEntityCategory().equalsIgnoreCase("ProductSupport")) {
                    org = "SB_SUPPORT";
                } else {
                    org = "SB_PARTS_SUPPORT";
                }
            }
        }

        boolean isSupportOfflineEnable = CouchbaseHandler.getInstance().isOfflineEnableForSB(this, org);
        if (isSupportOfflineEnable && !ConnectionManager.getInstance().isInternetAvailable(this)) {
            if (serviceEntity != null) {
                String servEntityCode = serviceEntity.getEntityCode();
                if (servEntityCode != null) {
                    doc = SupportActionHandler.getInstance().getDocumentIfExist(servEntityCode);
                    if (doc != null) {
                        // Unboxes the stored property, so the document is expected to hold a
                        // Boolean under syncReady.
                        boolean objReadyForSync = (Boolean) doc.getProperty("syncReady");
                        // A document marked sync-ready shows Not Completed; a document not yet
                        // marked, or no local document at all, shows Completed.
                        if (objReadyForSync) {
                            item_offline_notComplete.setVisible(true);
                            item_offline_complete.setVisible(false);
                        } else {
                            item_offline_complete.setVisible(true);
                            item_offline_notComplete.setVisible(false);
                        }
                    } else {
                        item_offline_complete.setVisible(true);
                        item_offline_notComplete.setVisible(false);
                    }
                } else {
                    item_offline_notComplete.setVisible(false);
                    item_offline_complete.setVisible(false);
                }
            } else {

                item_offline_notComplete.setVisible(false);
                item_offline_complete.setVisible(false);
            }
        } else {

            item_offline_notComplete.setVisible(false);
            item_offline_complete.setVisible(false);
        }
        // Asks the framework to rebuild the menu, which runs onCreateOptionsMenu again.
        invalidateOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // Cleared first because the menu is rebuilt on every invalidate; inflating into the old
        // menu would add the items a second time.
        menu1.clear();
        getMenuInflater().inflate(com.selvimex.support.R.menu.support_meta_new_menu, menu1);
        // Order matters: privileges, then labels, then the lock check last, so a lock hides items
        // even when privileges allow them.
        checkPrivileges(menu1);
        displayLocaleLabelsForOptionsMenu(menu1);

        MenuItem item_overflow_menu_icon = menu1.findItem(com.selvimex.support.R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this, item_overflow_menu_icon);

        // Items are hidden only when the feature is on and the entity is locked by someone else;
        // with the feature off the lock flag is not read.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecsMeta.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK"))	//Check whether Entity Locking is enabled
        {

            if (SupportActionHandler.getInstance().lockedByOtherUser) {
                hideMenuItemsForLockedEntity(menu1);
            }
        }

        return super.onCreateOptionsMenu(menu1);
    }

    /**
     * Hides the actions that change or create from the entity; copy, dispatch, create PO, create
     * return and print PDF stay as privileges left them.
     */
    private void hideMenuItemsForLockedEntity(Menu menu){

        MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem item_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
        MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
        // This item is not given a localized title, but it must still exist in the menu resource
        // or the setVisible call below throws.
        MenuItem item_create_sq = menu.findItem(com.selvimex.support.R.id.support_create_sq);
        MenuItem support_delete = menu.findItem(com.selvimex.support.R.id.support_delete);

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


}
