/*
 * Edits one product registration through a metadata-driven form. The registration arrives as a
 * JSON string held by MZDataController and is parsed into productRegistration. It is then reshaped
 * for some tenants and given a MODE: new, editable or read-only. Each menu action re-reads that
 * string, changes a fresh ProductRegistration and posts it, mostly through saveRegistrationInfo,
 * while copy and transfer go through the policy-retrieve call. A successful reply has its section
 * metadata rebuilt and its record stored back in MZDataController, and this activity restarts on
 * it. Editable mode takes an entity lock, and submission can pass through an OTP screen and a
 * feedback dialog that return via onActivityResult.
 */
package com.selvimex.registration.meta.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.common.UIException;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationParty;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZMetaSignatureView;
import com.selvimex.dywidgets.MZRatingView;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.meta.common.RegistrationMetaUtils;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as domObjJSonString, MODE, SB_NAME, entityLockedToken and the error map are not
 * declared here and come from MZActivity_Edit_SO. The inherited domain string is what most actions
 * parse again, so productRegistration can lag behind the edits on screen until one of those
 * re-parses happens.
 */
public class RegistrationTemplateActivity extends MZActivity_Edit_SO {

    /**
     * Section groups from the last updateMetaTemplate call, after repeatable sections were
     * expanded. Save, copy and transfer serialize this array into MZDataController just before
     * restarting the activity, so it must be filled by updateMetaTemplate first.
     */
    MZMetaSectionGroup[] updSGArr = null;

    /**
     * Request code for the OTP screen started by startOTPActivity. onActivityResult switches on
     * it, so it must stay distinct from the 21888 code used by showReasons.
     */
    final int OTP_REQUEST_INTENT_ID = 2448;

    /**
     * Working copy of the registration. onCreate, onOptionsItemSelected, copyRegistrationInfo and
     * the lock callback replace it by parsing domObjJSonString. Menu visibility, PDF printing,
     * email and the restart MODE choice all read its status and id.
     */
    private ProductRegistration productRegistration;
    /**
     * Set in onCreate when the cache group for ProductRegistration is "Company". checkPrivileges
     * then shows the NeedInfo, reject and reason items on Pending records.
     */
    boolean isAdminLogin = false;
    /**
     * Status a record had just before reopenProductReistration moved it to Pending.
     * saveRegistrationInfo reads it to let a csmd reopen of a Registered record post even when
     * validation fails, and clears it whenever a non-checkBlueStar save is posted.
     */
    String strStatusBeforeReOpen = null;
    /**
     * Prepares state in a fixed order before and after the base onCreate. First the domain JSON is
     * reshaped per tenant and MODE and the lock fields are derived; then the base class runs; then
     * a lock is requested in edit mode and the client-specific flags are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // SB_NAME also picks the stored meta key "<storage name>_META_JSON" that every reload in
        // this class reads, so it is set before anything that could trigger a reload.
        SB_NAME = "SB_REGISTRATION";
        // The domain object comes from the MZDataController singleton, not from the intent, so
        // whoever starts this activity must store the JSON there first.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
        // For the tenant matched by checkBlueStar, the parties list is rebuilt to hold exactly one
        // SDE, one Branch and one Department entry.
        if (checkBlueStar() && productRegistration != null
                && productRegistration.getParties() != null) {
            ArrayList<ProductRegistrationParty> parties = new ArrayList<>();
            ProductRegistrationParty sde = null;
            ProductRegistrationParty branch = null;
            ProductRegistrationParty department = null;
            // Categories are matched ignoring case and the last party of each category wins. For
            // example [Branch A, X, Branch B] keeps Branch B and drops X, which matches none of
            // the three categories.
            for (ProductRegistrationParty party : productRegistration.getParties()) {
                if (party.getPartyCategory().equalsIgnoreCase("SDE")) {
                    sde = party;
                } else if (party.getPartyCategory().equalsIgnoreCase("Branch")) {
                    branch = party;
                } else if (party.getPartyCategory().equalsIgnoreCase("Department")) {
                    department = party;
                }
            }
            // Missing categories get an empty party carrying only the category, so the form always
            // has a slot for each of the three.
            if (sde == null) {
                sde = new ProductRegistrationParty();
                sde.setPartyCategory("SDE");
            }
            if (branch == null) {
                branch = new ProductRegistrationParty();
                branch.setPartyCategory("Branch");
            }
            if (department == null) {
                department = new ProductRegistrationParty();
                department.setPartyCategory("Department");
            }
            // The order is fixed as SDE, Branch, Department whatever the incoming order was,
            // because the list is rebuilt from scratch.
            parties.add(sde);
            parties.add(branch);
            parties.add(department);
            productRegistration.setParties(parties);
            // The reshaped record is written back both to the inherited string and to
            // MZDataController, so the base onCreate and later re-parses see the three parties.
            domObjJSonString = new Gson().toJson(productRegistration);
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        }
        // For the csmd tenant a registration without a customer gets a BusinessEntity with one
        // empty intl entry, so customer fields have an object to bind to.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            if (productRegistration != null && productRegistration.getCustomer() == null) {
                BusinessEntity businessEntity = new BusinessEntity();
                List<BusinessEntityIntl> businessEntityIntls = new LinkedList<>();
                BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();

                businessEntityIntls.add(businessEntityIntl);
                businessEntity.setIntl(businessEntityIntls);
                productRegistration.setCustomer(businessEntity);
            }
            // The customer type code is forced to "customer" whether the customer was just created
            // or came with the record.
            productRegistration.getCustomer().setTypeCode("customer");
            // The Gson round trip makes productRegistration a fresh object built from the exact
            // string pushed to MZDataController.
            domObjJSonString = new Gson().toJson(productRegistration);
            productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        }

        // Starting MODE comes from the intent extras; getExtras() has to be non-null here.
        MODE = getIntent().getExtras().getInt("MODE");


        // IS_NEW forces MODE 5. The later status checks are skipped for it and no lock is taken.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
        }
        // For existing records the status picks the mode: any status other than Draft or NeedInfo
        // (ignoring case) gives 3, and a null status or Draft/NeedInfo gives 4. For example
        // "Registered" gives 3 and "needinfo" gives 4. Under MODE 3 checkPrivileges hides save,
        // submit and reason.
        if (MODE != 5) {
            if (productRegistration != null && productRegistration.getStatusCode() != null
                    && !productRegistration.getStatusCode().equalsIgnoreCase("Draft")
                    && !productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                MODE = 3;
            } else MODE = 4;

            // csmd overrides this for Pending records, which stay editable with MODE 4.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")
                    && productRegistration != null
                    && productRegistration.getStatusCode() != null
                    && productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                MODE = 4;
            }

            // A lock token already stored in the record is adopted as this screen's own lock, so
            // no new lock request is needed for it.
            if (productRegistration != null && productRegistration.getEntityLockInfo() != null
                    && productRegistration.getEntityLockInfo().getLockToken() != null
                    && !productRegistration.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                isSelfAcquiredEntityLock = true;
                entityLockedToken = productRegistration.getEntityLockInfo().getLockToken();
                entityLockInfo = productRegistration.getEntityLockInfo();
            }
        }

        // The component style is a static on MZStyleUtils, so this parse of BRANDING_JSON applies
        // to every screen that reads it afterwards.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);

        // entityId and entityStatus take the record's code and status.
        if (productRegistration != null) {
            entityId = productRegistration.getCode();
            entityStatus = productRegistration.getStatusCode();
            // Only records with a code are put in the recents store, keyed by their id and
            // "SB_REGISTRATION", with the full current JSON as the payload.
            if (productRegistration.getCode() != null && !productRegistration.getCode().isEmpty()) {
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                offlineDataHelper.saveOrUpdateToRecents(this, productRegistration.getId() + "", "SB_REGISTRATION", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, productRegistration.getCreatedDate(), productRegistration.getUpdatedDate());

            }
            // isISN3Exist is true only when the product serial's extension has a non-empty
            // extn08Value.
            if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getExtension() != null
                    && productRegistration.getProductSerial().getExtension().getExtn08Value() != null && !productRegistration.getProductSerial().getExtension().getExtn08Value().isEmpty()) {
                isISN3Exist = true;
            } else {
                isISN3Exist = false;
            }

            // isISN2Exist looks only at the first serial relation: it is true when that relation
            // has a non-empty parent serial number and false when the list is missing or empty.
            if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getProductSerialRelations() != null && productRegistration.getProductSerial().getProductSerialRelations().size() > 0) {
                if (productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null && !productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty()) {
                    isISN2Exist = true;
                } else {
                    isISN2Exist = false;
                }
            } else {
                isISN2Exist = false;
            }
        }

        //do xref call if organization type value is empty
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            // The listener stores the xref results in ContactHandler when they arrive. This runs
            // asynchronously, so the values may still be missing while the form is first drawn.
            EntityXrefListener entityXrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
                }

                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {
                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this, entityXrefListener);
        }

        // Java groups this condition as (feature flag and logged in and no set yet) or (a set
        // exists but is empty). Either case reloads the child business-entity type codes.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_CHILD_BE_FUNCTIONALITY")
                && CommonUtilities.getInstance().isLogeedin(this)
                && ChildBEFilter.getInstance().getChildBETypeCodeSet() == null
                || ChildBEFilter.getInstance().getChildBETypeCodeSet() != null && ChildBEFilter.getInstance().getChildBETypeCodeSet().isEmpty()) {
            ChildBEFilter.getInstance().setChildBETypeCodeSet(this);
        }

        // The mode, lock fields, style and domain string prepared above are all set before the
        // base onCreate runs.
        super.onCreate(savedInstanceState);

        // Only edit mode (4) takes part in locking. New (5) and read-only (3) records never
        // request a lock.
        if (MODE == 4) {

            if (productRegistration != null && productRegistration.getEntityLockInfo() != null
                    && productRegistration.getEntityLockInfo().getLockToken() != null
                    && !productRegistration.getEntityLockInfo().getLockToken().trim().isEmpty()) {

                isSelfAcquiredEntityLock = true;
                entityLockedToken = productRegistration.getEntityLockInfo().getLockToken();
                entityLockInfo = productRegistration.getEntityLockInfo();
            } else if (productRegistration != null && productRegistration.getId() != null) {

                // A lock is requested only for records with an id, using the id, the
                // "ProductRegistration" type, the code and the status.
                PerformEntityLock.getInstance().acquireLock(this, productRegistration.getId() + "", "ProductRegistration", productRegistration.getCode(),productRegistration.getStatusCode(),new EntityLockListener() {
                    @Override
                    public void onLockSuccess(EntityLock entityLockInfo) {
                        // On success the lock info is written into a fresh parse of
                        // domObjJSonString, which is then stored back. Later saves therefore post
                        // the lock together with the record.
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = entityLockInfo.getLockToken();
                        ProductRegistration curProductRegistrationDetails = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
                        curProductRegistrationDetails.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(curProductRegistrationDetails);
                        productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);

                    }

                    @Override
                    public void onLockFailure(String resp) {

                        // On failure the server message is shown and the screen drops to
                        // read-only.
                        CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", getResources().getString(R.string.lock_failed_heading), resp
                                , "OK");
                        isOutsideEntityLock = true;
                        // Setting MODE to 3 and then rebuilding the menu is what hides save,
                        // submit and reason for a record locked by someone else.
                        MODE = 3;

                        // The form is rebuilt from the stored meta with the current domain string
                        // so the fields reflect the read-only mode.
                        updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(RegistrationTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);

                        // invalidateOptionsMenu reruns onCreateOptionsMenu, and with it
                        // checkPrivileges, under the new MODE.
                        invalidateOptionsMenu();
                        updateEntityLockIcon();

                    }
                });
            }
        }
        // A restart from refreshAfterSave carries isFrmSaveFailure=true. The short descriptions of
        // the inherited error map are joined one per line here.
        if (getIntent().getExtras().getBoolean("isFrmSaveFailure", false)) {
            // Resetting the extra on this activity's own intent means a later recreation of the
            // same instance reads false and skips this block.
            getIntent().putExtra("isFrmSaveFailure", false);
            String errMetaStr = "";
            for (String curKey : getErrorMsgMap().keySet()) {
                errMetaStr = errMetaStr + getErrorMsgMap().get(curKey).getShortDesc() + "\n";
            }
            if (!(errMetaStr == null || errMetaStr.trim().isEmpty())) {
            }
        }

        // The KEA client asks for location settings up front. submitRegistrationInfo reads a GPS
        // fix for that client.
        if( Utils.getInstance().isAClient("KEA")) {
            ConnectionManager.getInstance().displayLocationSettingsRequest(this);
        }

        // getGroupName is called twice; a null result leaves isAdminLogin false.
        if (CacheHandler.getInstance().getGroupName(this, "ProductRegistration") != null && CacheHandler.getInstance().getGroupName(this, "ProductRegistration").equalsIgnoreCase("Company")) {
            isAdminLogin = true;
        }
    }

    /**
     * Called after a lock failure to refresh the lock indicator; it has no body in this class.
     */
    public void updateEntityLockIcon() {


    }

    /**
     * At the first pager page the toolbar back arrow closes the screen; on any other page it jumps
     * straight to page 0, not to the previous page. Without a pager it just finishes.
     */
    @Override
    public void handleBackArrowClick() {


        if (content_frag_pager != null) {

            if (content_frag_pager.getCurrentItem() == 0) {
                finish();
            } else {
                content_frag_pager.setCurrentItem(0);
            }

        } else {
            finish();
        }
    }

    /**
     * Runs on first display and again after every invalidateOptionsMenu, for example after a lock
     * failure. Titles are set before visibility.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first stops repeated calls from inflating duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.registration_meta_menu, menu);
        displayLocaleLabelsOptionMenuItems(menu);
        checkPrivileges(menu);
        return true;
    }

    /**
     * Swaps each menu title for its localized label when LocalizationHelper has one for the label
     * key; otherwise the title inflated from XML stays.
     */
    private void displayLocaleLabelsOptionMenuItems(Menu menu) {


        MenuItem item_save = menu.findItem(R.id.registration_save);
        MenuItem item_submit = menu.findItem(R.id.register_submit);
        MenuItem item_stolen = menu.findItem(R.id.register_stolen);
        MenuItem item_replace = menu.findItem(R.id.register_replace);
        MenuItem item_transfer = menu.findItem(R.id.register_transfer);
        MenuItem item_reopen = menu.findItem(R.id.register_reopen);
        MenuItem item_copy = menu.findItem(R.id.register_copy);
        MenuItem item_register = menu.findItem(R.id.registration_register);
        MenuItem register_delete = menu.findItem(R.id.register_delete);
        MenuItem register_print_pdf = menu.findItem(R.id.register_print_pdf);
        MenuItem register_email = menu.findItem(R.id.register_email);
        menu.findItem(R.id.item_reason);

        // Each lookup resolves the key from string resources and uses the result only when it is
        // non-null, so a missing translation never blanks a title.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE)) != null) {
            register_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf)) != null) {
            register_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl)) != null) {
            register_email.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register)) != null) {
            item_register.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
        // The submit title is skipped for the client excluded by this isAClient test, which keeps
        // the inflated title there.
        if (!Utils.getInstance().isAClient("bluestar") && LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)) != null) {
            item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) != null) {
            item_stolen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) != null) {
            item_replace.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null) {
            item_transfer.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) != null) {
            item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)) != null) {
            item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)));
        }
    }

    /**
     * Decides which actions show, from MODE, the record's id and status, AccessControlManager
     * privileges and client flags. Later rules override earlier ones.
     */
    private void checkPrivileges(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.registration_save);
        MenuItem item_submit = menu.findItem(R.id.register_submit);
        MenuItem item_stolen = menu.findItem(R.id.register_stolen);
        MenuItem item_replace = menu.findItem(R.id.register_replace);
        MenuItem item_transfer = menu.findItem(R.id.register_transfer);
        MenuItem item_reopen = menu.findItem(R.id.register_reopen);
        MenuItem item_copy = menu.findItem(R.id.register_copy);
        MenuItem item_register = menu.findItem(R.id.registration_register);
        // Register starts hidden and stays hidden when the record or its status is null, because
        // every other rule sits inside that null check.
        item_register.setVisible(false);
        MenuItem register_delete = menu.findItem(R.id.register_delete);
        MenuItem register_print_pdf = menu.findItem(R.id.register_print_pdf);
        MenuItem register_email = menu.findItem(R.id.register_email);
        MenuItem item_reason = menu.findItem(R.id.item_reason);
        MenuItem item_reject = menu.findItem(R.id.item_reject);
        MenuItem item_needInfo = menu.findItem(R.id.item_needinfo);

        // Without a status none of the rules below run, and the other items keep the visibility
        // from the menu XML.
        if (productRegistration != null && productRegistration.getStatusCode() != null) {
            // In read-only mode save is hidden whatever the privileges say.
            if (MODE == 3) {

                item_save.setVisible(false);
            } else {
                // REGISTRATION_SAVE is checked against the statuses listed under
                // REGISTRATION_SAVE_STATUS. Under the client feature flag, a Registered record
                // also needs REGISTRATION_EDIT_REGISTERED for save to show.
                if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", productRegistration.getStatusCode())) {
                    //set save privilege
                    if(productRegistration.getStatusCode().equalsIgnoreCase("Registered")
                            && AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT")){
                        if(AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_EDIT_REGISTERED", null, null))
                            item_save.setVisible(true);
                        else
                            item_save.setVisible(false);
                    }
                    else
                        item_save.setVisible(true);
                } else {
                    item_save.setVisible(false);
                }
            }

            // Submit follows the same rule: hidden in read-only mode, otherwise shown only when
            // REGISTRATION_SUBMIT allows the current status.
            if (MODE == 3) {
                item_submit.setVisible(false);
            } else {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SUBMIT", "REGISTRATION_SUBMIT_STATUS", productRegistration.getStatusCode())) {
                    item_submit.setVisible(true);
                } else {
                    item_submit.setVisible(false);
                }
            }

            // Delete, print and email apply only to saved records with an id. For new records they
            // keep their XML visibility.
            if (productRegistration.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_DELETE", "REGISTRATION_DELETE_STATUS", productRegistration.getStatusCode())) {
                    register_delete.setVisible(true);
                } else {
                    register_delete.setVisible(false);
                }

                // Printing needs no privilege once the record has an id.
                register_print_pdf.setVisible(true);

                // Email shows only for csmd with a plain REGISTRATION_SAVE privilege; the status
                // is not checked.
                if (Utils.getInstance().isAClient("csmd") && AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SAVE", null, null)) {
                    register_email.setVisible(true);
                } else {
                    register_email.setVisible(false);
                }
            }

            // Register, stolen, replace, transfer and reopen each pair an action privilege with a
            // status list and are shown or hidden together with it.
            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REGISTER", "REGISTRATION_REGISTER_STATUS", productRegistration.getStatusCode())) {
                item_register.setVisible(true);
            } else {
                item_register.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_STOLEN", "REGISTRATION_STOLEN_STATUS", productRegistration.getStatusCode())) {
                item_stolen.setVisible(true);
            } else {
                item_stolen.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REPLACE", "REGISTRATION_REPLACED_STATUS", productRegistration.getStatusCode())) {
                //set replace privilege
                item_replace.setVisible(true);
            } else {
                item_replace.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_TRANSFER", "REGISTRATION_TRANSFERRED_STATUS", productRegistration.getStatusCode())) {
                item_transfer.setVisible(true);
            } else {
                item_transfer.setVisible(false);
            }

            // Reopen follows its privilege first; for csmd the rule below then forces it visible
            // on Registered records whatever the privilege.
            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REOPEN", "REGISTRATION_REOPNED_STATUS", productRegistration.getStatusCode())) {
                item_reopen.setVisible(true);
            } else {
                item_reopen.setVisible(false);
            }
            //csmd client
            if (Utils.getInstance().isAClient("csmd") && productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
                item_reopen.setVisible(true);
            }

            // Copy reuses the save privilege with the REGISTRATION_COPY_STATUS list and needs a
            // saved record.
            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS", productRegistration.getStatusCode()) && productRegistration.getId() != null) {
                item_copy.setVisible(true);
            } else {
                item_copy.setVisible(false);
            }
            // The reason item is hidden in read-only mode, and otherwise needs REGISTRATION_REASON
            // for this status and a saved record.
            if (MODE == 3) {
                item_reason.setVisible(false);
            } else {

                if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REASON", "REGISTRATION_REASON_STATUS", productRegistration.getStatusCode()) && productRegistration.getId() != null) {
                    item_reason.setVisible(true);
                } else {
                    item_reason.setVisible(false);
                }
            }

            // This runs last, so for a company-group login on a Pending record need-info, reject
            // and reason become visible even in read-only mode.
            if(isAdminLogin && productRegistration.getStatusCode().equalsIgnoreCase("Pending")){
                item_needInfo.setVisible(true);
                item_reject.setVisible(true);
                item_reason.setVisible(true);
            }
        }
    }

    /**
     * Runs the base handler first, then refreshes the domain string and dispatches on the item id.
     * Any exception is printed and the method returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base handler's return value is ignored, so items it handles can still reach the
        // dispatch below.
        super.onOptionsItemSelected(item);
        try {

            // Before any action the current domain string goes through removeObjectFromJson with
            // an empty key and is re-parsed, so every branch works on the latest form data.
            domObjJSonString = removeObjectFromJson(new JSONObject(domObjJSonString), "").toString();
            productRegistration = getGson().fromJson(domObjJSonString, ProductRegistration.class);
            // Home at page 0 (or with no pager) releases the lock and finishes; on any other page
            // it steps back through moveToPreviousIndex.
            if (item.getItemId() == android.R.id.home) {
                if (content_frag_pager != null && content_frag_pager.getCurrentItem() == 0) {
                    releaseLock();
                    finish();
                } else {
                    moveToPreviousIndex();
                }
                return true;

            } else if (item.getItemId() == R.id.registration_save) {
                // Save posts the current data unchanged in status with saveType "save"; validation
                // happens inside saveRegistrationInfo.
                saveRegistrationInfo(domObjJSonString, "save");

                return true;
            } else if (item.getItemId() == R.id.register_submit) {
                // Submit may first go through OTP and feedback; see submitRegistrationInfo.
                submitRegistrationInfo(domObjJSonString, "submit");

                return true;
            } else if (item.getItemId() == R.id.register_stolen) {

                // Status changes go through a confirmation dialog keyed by action code: 0 delete,
                // 3 stolen, 4 replace, 6 transfer, 7 reopen.
                registrationChangeStatusConfirmation(domObjJSonString, 3);

                return true;
            } else if (item.getItemId() == R.id.register_replace) {

                registrationChangeStatusConfirmation(domObjJSonString, 4);

                return true;
            } else if (item.getItemId() == R.id.register_transfer) {

                registrationChangeStatusConfirmation(domObjJSonString, 6);

                return true;
            } else if (item.getItemId() == R.id.register_reopen) {

                registrationChangeStatusConfirmation(domObjJSonString, 7);

                return true;
            } else if (item.getItemId() == R.id.registration_register) {

                // Register promotes the status to Registered and then saves with saveType
                // "submit".
                registerRegistrationInfo(domObjJSonString, "submit");

                return true;
            }else if (item.getItemId() == R.id.register_copy) {
                copyRegistrationInfo();

                return true;
            }

            else if (item.getItemId() == R.id.register_delete) {

                // Delete also uses the confirmation path, with action 0.
                registrationChangeStatusConfirmation(domObjJSonString, 0);

                return true;
            }else if (item.getItemId() == R.id.register_print_pdf) {

                printRegistrationAsPDF();

                return true;
            }else if (item.getItemId() == R.id.register_email) {
                openNewEmail();

                return true;
            } else if (item.getItemId() == R.id.item_reason) {
                // The three reason items differ only in the selected_action passed to the reasons
                // screen; onActivityResult turns "Rejected" and "NeedInfo" into a status change.
                showReasons("Reason");
                return true;
            } else if (item.getItemId() == R.id.item_reject) {
                showReasons("Rejected");
                return true;
            } else if (item.getItemId() == R.id.item_needinfo) {
                showReasons("NeedInfo");
                return true;
            }
        } catch (Exception e) {
            // A failed JSON cleanup or a failed action lands here, and the method falls through to
            // return false.
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Collects the customer contact's phone and alternate phone, normalized to +91 form, and opens
     * the OTP screen for result. With no contact the list is empty.
     */
    private void startOTPActivity(ProductRegistration productRegistration) {

        Bundle otpBundle = new Bundle();
        ArrayList<String> updPhneNumList = new ArrayList<>();

        if (productRegistration.getCustomerBEContact() != null) {

            if (productRegistration.getCustomerBEContact().getPhone() != null) {
                updPhneNumList.add(updatedMobileNumber(productRegistration.getCustomerBEContact().getPhone()));
            }
            if (productRegistration.getCustomerBEContact().getAlternatePhone() != null) {
                updPhneNumList.add(updatedMobileNumber(productRegistration.getCustomerBEContact().getAlternatePhone()));
            }
        }

        // functionCode "ProductRegistration" tells the OTP screen which flow it serves.
        otpBundle.putStringArrayList("PH_NUM_LIST", updPhneNumList);
        otpBundle.putString("functionCode", "ProductRegistration");
        Intent otpIntent = new Intent(this, OTPNewActivity.class);
        otpIntent.putExtras(otpBundle);

        // The result returns to onActivityResult under OTP_REQUEST_INTENT_ID, where a successful
        // verification continues the submission.
        startActivityForResult(otpIntent, OTP_REQUEST_INTENT_ID);
    }


    /**
     * Keeps a 13-character number that already starts with "+91"; every other input, of any
     * length, gets "+91" prepended. For example "0123456789" becomes "+910123456789". A null input
     * is never passed in, because the caller checks for null.
     */
    private String updatedMobileNumber(String inPhone) {

        if (inPhone.length() == 13 && inPhone.startsWith("+91")) {
            return inPhone;
        } else if (inPhone.length() == 10) {
            return "+91" + inPhone;
        } else {
            return "+91" + inPhone;
        }
    }
    /**
     * Opens the shared entity activity in new-email mode for this registration. Nothing happens
     * for an unsaved record without an id.
     */
    public void openNewEmail() {

        if (productRegistration != null && productRegistration.getId() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_EMAIL_REPLY", false);
            bundle.putBoolean("IS_HIDE_EMAIL_TEMPLATES", true);
            bundle.putString("activityTypeId", null);
            // Both entityCode and entityId carry the numeric id, not the registration code.
            bundle.putString("entityCode", String.valueOf(productRegistration.getId()));
            bundle.putString("entityType", "ProductRegistration");
            bundle.putString("entityId", String.valueOf(productRegistration.getId()));
            bundle.putString("entityStatus", productRegistration.getStatusCode());
            bundle.putString("ACTIVITY_TYPE_NAME", "email");
            bundle.putString("ACTIVITY_TYPE_MODE", "new");
            Intent intent = new Intent(this, EntityActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }
    /**
     * Shows a non-cancelable yes/cancel dialog whose message and confirm action depend on the
     * action code, and runs the matching status change on yes.
     */
    private void registrationChangeStatusConfirmation(final String registrationObj, int action) {
        // For the tenant matched by checkBlueStar, transfer (6) skips the dialog and starts
        // immediately.
        if (checkBlueStar() && action == 6) {
            transferProductReistration(registrationObj);
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            String strYes = getResources().getString(R.string.REGISTRATION_YES);
            String strCancel = getResources().getString(R.string.REGISTRATION_CANCEL);
            // Not cancelable, so the user must pick yes or cancel.
            alertDialog.setCancelable(false);
            // Codes with no case (for example 1) still show the dialog with no message, and
            // confirming them does nothing.
            if (action >= 0) {
                switch (action) {

                    case 0:
                        alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));
                        break;

                    case 3:
                        alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_STOLEN));
                        break;

                    case 4:

                        alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_REPLACE));
                        break;
                    case 6:
                        alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_TRANSFER));
                        break;
                    case 7:
                        alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_REOPEN));
                        break;
                    default:
                        break;
                }
                // Each confirm handler receives the JSON string captured when the dialog opened,
                // not any later edits.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // Delete, stolen, replace and reopen go through saveRegistrationInfo;
                        // transfer goes through the policy-retrieve call.
                        switch (action) {
                            case 0:

                                deleteProductReistration(registrationObj);
                                break;
                            case 3:
                                productReistrationStolen(registrationObj);
                                break;
                            case 4:
                                replaceProductReistration(registrationObj);
                                break;

                            case 6:
                                transferProductReistration(registrationObj);
                                break;
                            case 7:
                                reopenProductReistration(registrationObj);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Cancel only closes the dialog, so no request is sent.
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }

    }

    /**
     * Asks the lock service to release this record's lock using the stored token. Local lock state
     * is cleared in both callbacks, so the screen treats the lock as gone even when the release
     * fails.
     */
    private void releaseLock() {
        if (productRegistration != null)
        {
            // The id is stringified, so a record without an id sends "null" as its id.
            PerformEntityLock.getInstance().releaseLock(this, productRegistration.getId() + "", "ProductRegistration", productRegistration.getCode(), entityLockedToken, new EntityLockListener() {
                @Override
                public void onLockSuccess(EntityLock entityLockInfo) {
                    // After this, isSelfAcquiredEntityLock and isOutsideEntityLock are false and
                    // the token and lock info are null.
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    if (RegistrationTemplateActivity.this != null)
                        RegistrationTemplateActivity.this.entityLockInfo = null;
                    entityLockedToken = null;
                }

                @Override
                public void onLockFailure(String resp) {

                    // Failure clears the same state as success.
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    if (RegistrationTemplateActivity.this != null)
                        RegistrationTemplateActivity.this.entityLockInfo = null;
                    entityLockedToken = null;
                }
            });
        }
    }

    /**
     * Turns the current record into an unsaved Draft copy, optionally as a Transfer, and posts it
     * to the policy-retrieve call. processCopiedRecord then reopens the screen on the result.
     */
    public void copyRegistrationInfo() {

        // Re-parses the domain string so the copy starts from the latest form values.
        productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
        ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
        // copyRegistration is the same object as productRegistration, so every change below also
        // changes the field.
        final ProductRegistration copyRegistration = productRegistration;
        boolean isRegistered = false;
        // isRegistered stays false for the tenant matched by checkBlueStar, so that tenant never
        // sees the Transfer prompt.
        if (!checkBlueStar()) {
            if (copyRegistration != null) {
                if (copyRegistration.getStatusCode() != null) {
                    isRegistered = copyRegistration.getStatusCode().equalsIgnoreCase("Registered");
                } else
                    isRegistered = false;
            }
        }
        // The source record's lock is released before its identity is wiped, because the release
        // call still needs the id and code.
        releaseLock();

        // Clearing id and code makes the server treat the post as a new record.
        copyRegistration.setId(null);
        copyRegistration.setCode(null);

        // The created date uses the locale date format from DateFormatManager, not ISO.
        SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale( RegistrationTemplateActivity.this);

        String date = sdf.format(System.currentTimeMillis());
        copyRegistration.setCreatedDate(date);
        copyRegistration.setUpdatedDate(null);
        copyRegistration.setRegistrationRef(null);
        copyRegistration.setAttachments(null);
        copyRegistration.setComments(null);

        // For csmd the serial extension values 01 to 06 and 08 are cleared, and so is the first
        // relation's parent serial, so those extension values are not carried into the copy.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") && copyRegistration != null
                && copyRegistration.getProductSerial() != null) {
            if (copyRegistration.getProductSerial().getExtension() != null) {
                copyRegistration.getProductSerial().getExtension().setExtn06Value(null);
                copyRegistration.getProductSerial().getExtension().setExtn01Value(null);
                copyRegistration.getProductSerial().getExtension().setExtn02Value(null);
                copyRegistration.getProductSerial().getExtension().setExtn03Value(null);
                copyRegistration.getProductSerial().getExtension().setExtn04Value(null);
                copyRegistration.getProductSerial().getExtension().setExtn05Value(null);
                copyRegistration.getProductSerial().getExtension().setExtn08Value(null);
            }
            if (copyRegistration.getProductSerial().getProductSerialRelations() != null
                    && copyRegistration.getProductSerial().getProductSerialRelations().size() > 0
                    && copyRegistration.getProductSerial().getProductSerialRelations().get(0) != null) {
                if (copyRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null) {
                    copyRegistration.getProductSerial().getProductSerialRelations().get(0).setParentSerialNumber(null);
                }
            }
        }
        // csmd copies that are not Transfers also lose the serial number and serial id.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") && !copyRegistration.getRegistrationType().equalsIgnoreCase("Transfer")) {


            copyRegistration.getProductSerial().setSerialNumber(null);
            copyRegistration.getProductSerial().setId(null);
        }
        // The address and invoice contact keep their data but lose their ids, so the server
        // creates new rows for them.
        if (copyRegistration.getCustomerAddress() != null && copyRegistration.getCustomerAddress().getId() != null) {


            copyRegistration.getCustomerAddress().setId(null);
        }
        // The link to a related registration is not copied.
        copyRegistration.setRelatedRegistration(null);
        // Under the client feature flag, entitlements are dropped from the copy.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT")) {
            copyRegistration.setEntitlements(null);
        }

        if (copyRegistration.getInvoiceBEContact() != null && copyRegistration.getInvoiceBEContact().getId() != null) {
            copyRegistration.getInvoiceBEContact().setId(null);
        }
        // The serial id is always cleared here, whatever the tenant.
        if (copyRegistration != null && copyRegistration.getProductSerial() != null) {
            copyRegistration.getProductSerial().setId(null);
        }

        // The Transfer prompt appears only for a Registered, "New"-type source whose serial number
        // survives the clearing above. Because of the shared object, csmd non-Transfer copies have
        // already lost their serial and skip it.
        if (isRegistered && productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getSerialNumber() != null && productRegistration.getRegistrationType().equalsIgnoreCase("New")) {
            final AlertDialog alertDialog = new AlertDialog.Builder(RegistrationTemplateActivity.this).create();
            String local_label_alert_reg_type_change;
            // The prompt is the localized label followed by the localized word for transfer and
            // "?"; without a localized label a fixed resource string is used.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_alert_reg_type_change)) != null) {
                local_label_alert_reg_type_change = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_alert_reg_type_change))
                        + " "
                        + LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER), getResources().getString(R.string.label_transfer))
                        + "?";
            } else {
                local_label_alert_reg_type_change = getResources().getString(R.string.alert_reg_type_to_transfer);
            }


            alertDialog.setMessage(local_label_alert_reg_type_change);
            // Yes turns the copy into a Draft Transfer and stamps registration, created and
            // updated dates with the current time before posting.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.Label_YES), getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (copyRegistration != null) {
                        copyRegistration.setStatusCode("Draft");
                        copyRegistration.setRegistrationType("Transfer");
                    }
                    alertDialog.dismiss();
                    Toast.makeText(RegistrationTemplateActivity.this, getResources().getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
                    SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale( RegistrationTemplateActivity.this);

                    String date = sdf.format(System.currentTimeMillis());
                    copyRegistration.setRegistrationDate(sdf.format(new Date()));
                    copyRegistration.setCreatedDate(date);
                    copyRegistration.setUpdatedDate(date);
                    processCopiedRecord(copyRegistration);
                }
            });
            // Cancel keeps the original registration type and only resets the status to Draft.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.Label_Cancel), getResources().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (copyRegistration != null) {
                        copyRegistration.setStatusCode("Draft");
                    }
                    alertDialog.dismiss();
                    Toast.makeText(RegistrationTemplateActivity.this, getResources().getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
                    processCopiedRecord(copyRegistration);
                }
            });
            // Not cancelable, so one of the two buttons always continues the copy.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            // Without the prompt the copy is simply posted as a Draft.
            if (copyRegistration != null) {
                copyRegistration.setStatusCode("Draft");
            }
            Toast.makeText(RegistrationTemplateActivity.this, getResources().getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
            processCopiedRecord(copyRegistration);
        }
    }

    /**
     * Posts the copy to the policy-retrieve endpoint. On success the screen restarts as a new
     * record built from the server's version; on failure the form is reloaded with whatever record
     * came back.
     */
    private void processCopiedRecord(ProductRegistration copyRegistration) {
        String copyRegistrationjsonString = new Gson().toJson(copyRegistration);

        AsyncTaskListener rerievePolicyListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            // Runs when the post completes. The error map is replaced from the response messages
            // before the status is checked, so success replies can also carry field messages.
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    if (mizeResponse != null) {

                        if (mizeResponse.getMeta() != null) {

                            Gson gson = new Gson();

                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                            // A non-SUCCESS status, or a null status, which throws into the catch,
                            // goes to the else branch.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null) {


                                    // Only the first returned item is used.
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    ProductRegistration productRegistration_temp = new Gson().fromJson(jsonString, ProductRegistration.class);
                                    // The serial id is stripped again so the reopened form still
                                    // treats the serial as new.
                                    if (productRegistration_temp != null && productRegistration_temp.getProductSerial() != null) {
                                        productRegistration_temp.getProductSerial().setId(null);
                                    }
                                    ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration_temp);
                                    jsonString = gson.toJson(productRegistration_temp);

                                    // The stored "SB_REGISTRATION" meta is expanded against the
                                    // new record so updSGArr matches its repeatable lists before
                                    // it is pushed to MZDataController.
                                    String tempMeta = new OfflineDataHelper().getEntityFromDB(RegistrationTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON");
                                    MZMetaSummary tempMzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
                                    updateMetaTemplate(jsonString, tempMzMetaSummary);
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                    String msg = getResources().getString(R.string.REGISTRATION_TRANSFER_MESSAGE);
                                    Toast.makeText(RegistrationTemplateActivity.this, msg, Toast.LENGTH_SHORT).show();

                                    // The restart copies all current extras, then overrides the
                                    // domain object, template and IS_NEW; IS_NEW=true makes the
                                    // new instance run in MODE 5.
                                    Intent refreshIntent = new Intent(RegistrationTemplateActivity.this, RegistrationTemplateActivity.class);
                                    refreshIntent.putExtras(getIntent().getExtras());
                                    refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                    refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "product_registration_domain.json"));
                                    refreshIntent.putExtra("IS_NEW", true);

                                    // This reads the status of the field productRegistration,
                                    // which is the source record that was turned into a Draft
                                    // above.
                                    if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                                        MODE = 3;
                                    } else {
                                        if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
                                            // For new records past pager item 4 the restart opens
                                            // two items earlier: item 6 reopens at 4, while 3
                                            // stays 3. In any other case the current item is kept.
                                            if (getCurSelectedItem() > 4) {
                                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                            } else {
                                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }
                                        } else {

                                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                        }
                                        MODE = 4;
                                    }
                                    refreshIntent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                                    refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    // The new instance is started before this one finishes, so the
                                    // data in MZDataController has to be in place before
                                    // startActivity.
                                    startActivity(refreshIntent);
                                    finish();


                                }
                            } else {

                                // On failure the messages fill the error map, and a returned
                                // record is used to reload the form in place.
                                String metaStr = "";

                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                    String failureRegistrationJson = new Gson().toJson(mizeResponse.getItems().get(0));
                                    if (failureRegistrationJson != null) {
                                        ProductRegistration failureRegistration = new Gson().fromJson(failureRegistrationJson, ProductRegistration.class);
                                        if (failureRegistration != null) {
                                            updateAndReloadUI(failureRegistrationJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(RegistrationTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                        }
                                    }
                                }
                            }
                        }
                    }


                } catch (Exception e) {

                    // Any exception inside the callback, such as a null status or an empty item
                    // list, is only printed.
                    e.printStackTrace();
                }
            }
        };
        // Nothing is sent without an internet connection, in which case this listener is never
        // called.
        retrieveRegistrationPolicyInfo(copyRegistrationjsonString, rerievePolicyListener);
    }


    /**
     * Forces the source fields, moves a Draft, NeedInfo, Stolen, Replaced or Pending record to
     * Registered, and saves. Any other status, for example Rejected, is posted unchanged.
     */
    public void registerRegistrationInfo(final String inDomObjJSonString, final String saveType) {
        try {

            ProductRegistration registerProductRegistration = new Gson().fromJson(inDomObjJSonString, ProductRegistration.class);
            if (registerProductRegistration != null && registerProductRegistration.getStatusCode() != null) {
                // Registration and entity source are both set to the shared source constant before
                // the status change.
                registerProductRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                registerProductRegistration.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                if (registerProductRegistration.getStatusCode().equalsIgnoreCase("Draft")
                        || registerProductRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")
                        || registerProductRegistration.getStatusCode().equalsIgnoreCase("Stolen")
                        || registerProductRegistration.getStatusCode().equalsIgnoreCase("Replaced")
                        || registerProductRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                    registerProductRegistration.setStatusCode("Registered");
                }
            }
            // The modified record is serialized again, so saveRegistrationInfo validates and posts
            // this version.
            saveRegistrationInfo(new Gson().toJson(registerProductRegistration), saveType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Submits the record in two different ways. For the tenant matched by checkBlueStar it
     * validates first, then either runs a server validation followed by OTP or saves directly. For
     * every other tenant OTP is checked first and validation happens only on the direct path.
     */
    public void submitRegistrationInfo(final String inDomObjJSonString, final String saveType) {

        try {
            Gson gson = new Gson();
            ProductRegistration productRegistration = gson.fromJson(inDomObjJSonString, ProductRegistration.class);
            // This branch sets the source constant before validating, so the validation map
            // reflects the record as it will be sent.
            if (checkBlueStar()) {
                productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                // isNonEmptyForm also fills the inherited error map, which the reload in the else
                // branch shows on the fields.
                if (isNonEmptyForm(productRegistration)) {
                    // When OTP is on, the record is posted as Draft through validateNRegister; the
                    // OTP screen opens only if that post reports no errors.
                    if (isOTPRequired()) {
                        productRegistration.setStatusCode("Draft");
                        validateNRegister(gson.toJson(productRegistration));
                    } else {
                        try {
                            // The status mapping works on a fresh parse of the original string, so
                            // the source constant set above is reapplied inside the mapping.
                            ProductRegistration submitProductRegistration = gson.fromJson(inDomObjJSonString, ProductRegistration.class);
                            if (submitProductRegistration != null && submitProductRegistration.getStatusCode() != null) {
                                // Under the client feature flag only the registration source is
                                // set, to its own constant, and the entity source is left as
                                // received.
                                if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT"))
                                    submitProductRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
                                else {
                                    submitProductRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                                    submitProductRegistration.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                                }
                                // Draft becomes Pending for csmd and Registered elsewhere.
                                // NeedInfo becomes Pending, and Stolen or Replaced become
                                // Registered; any other status is left alone.
                                if (submitProductRegistration.getStatusCode().equalsIgnoreCase("Draft")) {
                                    if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                                        submitProductRegistration.setStatusCode("Pending");
                                    else
                                        submitProductRegistration.setStatusCode("Registered");
                                }  else if(submitProductRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")
                                        || submitProductRegistration.getStatusCode().equalsIgnoreCase("Stolen")
                                        || submitProductRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
                                    // The NeedInfo test runs first; the Pending it produces cannot
                                    // match the Stolen/Replaced test that follows, so each status
                                    // changes at most once.
                                    if(submitProductRegistration.getStatusCode().equalsIgnoreCase("NeedInfo"))
                                        submitProductRegistration.setStatusCode("Pending");
                                    if(submitProductRegistration.getStatusCode().equalsIgnoreCase("Stolen")
                                            || submitProductRegistration.getStatusCode().equalsIgnoreCase("Replaced"))
                                        submitProductRegistration.setStatusCode("Registered");
                                }


                            }
                            // saveRegistrationInfo checks the form once more for this tenant
                            // before posting.
                            saveRegistrationInfo(new Gson().toJson(submitProductRegistration), saveType);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                } else {
                    // Invalid form: a dialog explains why and the form reloads so the fields show
                    // their error messages.
                    CommonUtilities.getInstance().showDialog(this, null, "Validation errors", "Validation errors exist. Save is not allowed.\n Please review and make changes.", "OK");

                    updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                }

            } else {

                // For other tenants OTP, when enabled, starts before any validation, with the
                // record parsed above.
                if (isOTPRequired()) {
                    startOTPActivity(productRegistration);
                } else {
                    try {
                        // Validation runs on a fresh parse of the incoming string.
                        ProductRegistration submitProductRegistration = gson.fromJson(inDomObjJSonString, ProductRegistration.class);
                        if (isNonEmptyForm(submitProductRegistration)) {
                            // The KEA client stores the current GPS longitude in extn06Code and
                            // latitude in extn07Code. An existing extension object is reused so
                            // its other values stay.
                            if( Utils.getInstance().isAClient("KEA")) {
                                EntityExtension entityExtension = new EntityExtension();
                                if(submitProductRegistration != null && submitProductRegistration.getExtension() != null){
                                    entityExtension = submitProductRegistration.getExtension();
                                }
                                try {
                                    // Without a location fix both codes stay as they were, and an
                                    // exception here is printed without stopping the submission.
                                    Location location = GPSHandler.getInstance().getCurrentLocation();
                                    if(location != null) {
                                        entityExtension.setExtn06Code(location.getLongitude() + "");
                                        entityExtension.setExtn07Code(location.getLatitude() + "");
                                    }
                                    submitProductRegistration.setExtension(entityExtension);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            // Same status mapping as in the other branch: Draft becomes Pending or
                            // Registered by tenant, NeedInfo becomes Pending, Stolen and Replaced
                            // become Registered.
                            if (submitProductRegistration != null && submitProductRegistration.getStatusCode() != null) {
                                if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT"))
                                    submitProductRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
                                else {
                                    submitProductRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                                    submitProductRegistration.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                                }
                                if (submitProductRegistration.getStatusCode().equalsIgnoreCase("Draft")) {
                                    if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                                        submitProductRegistration.setStatusCode("Pending");
                                    else
                                        submitProductRegistration.setStatusCode("Registered");
                                }  else if(submitProductRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")
                                        || submitProductRegistration.getStatusCode().equalsIgnoreCase("Stolen")
                                        || submitProductRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
                                    if(submitProductRegistration.getStatusCode().equalsIgnoreCase("NeedInfo"))
                                        submitProductRegistration.setStatusCode("Pending");
                                    if(submitProductRegistration.getStatusCode().equalsIgnoreCase("Stolen")
                                            || submitProductRegistration.getStatusCode().equalsIgnoreCase("Replaced"))
                                        submitProductRegistration.setStatusCode("Registered");
                                }
                            }
                            // The saveType passed in, "submit" from the menu, picks the success
                            // message in showSaveDialog.
                            saveRegistrationInfo(new Gson().toJson(submitProductRegistration), saveType);
                        } else {
                            // A failed validation shows the dialog and reloads the form from the
                            // stored meta and the unchanged domain string.
                            CommonUtilities.getInstance().showDialog(this, null, "Validation errors", "Validation errors exist. Save is not allowed.\n Please review and make changes.", "OK");

                            updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Posts the record to the main registration endpoint and treats a reply with no
     * severity-3-or-higher messages as validated. It then opens the OTP screen for
     * productRegistration, the field, which is not the posted string.
     */
    private void validateNRegister(final String postData) {
        AsyncTaskListener validateListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            // Any reply with items reloads the form with the first item after the success or
            // failure handling, so the form reflects the server's copy either way.
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    Gson gson = new Gson();
                    if (mizeResponse != null && mizeResponse.getMeta() != null
                            && "SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())) {

                        if (mizeResponse.getMeta().getAppMessages() != null
                                && mizeResponse.getMeta().getAppMessages().size() > 0) {
                            List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                            String msg = "";
                            for (AppMessage cuMsg : appMsgList) {
                                // Only messages of severity 3 or higher count as errors; lower
                                // severities are ignored. If all messages are lower, OTP still
                                // starts.
                                if (cuMsg != null && cuMsg.getSeverity() != null
                                        && cuMsg.getSeverity() >= 3) {
                                    msg = msg + cuMsg.getShortDesc() + "\n";
                                }
                            }
                            if (msg.isEmpty())
                                startOTPActivity(productRegistration);
                            else {
                                // On errors the dialog's OK button restarts the screen through
                                // refreshAfterSave with the reply and the posted data.
                                CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Error..!", msg, "Ok", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        refreshAfterSave(mizeResponse, postData);
                                    }
                                });
                            }
                        } else {
                            startOTPActivity(productRegistration);
                        }

                    } else {
                        // A non-SUCCESS reply shows its severity-3-or-higher messages and restarts
                        // on OK. With no messages nothing is shown, and only the reload further
                        // down runs.
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null
                                && mizeResponse.getMeta().getAppMessages().size() > 0) {
                            List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                            String msg = "";
                            for (AppMessage cuMsg : appMsgList) {
                                if (cuMsg != null && cuMsg.getSeverity() != null
                                        && cuMsg.getSeverity() >= 3) {
                                    msg = msg + cuMsg.getShortDesc() + "\n";
                                }
                            }
                            CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Error..!", msg, "Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    refreshAfterSave(mizeResponse, postData);

                                }

                            });
                        }
                    }
                    if (mizeResponse.getItems() != null && !mizeResponse.getItems().isEmpty()) {
                        updateAndReloadUI(gson.toJson(mizeResponse.getItems().get(0)), gson.fromJson(new OfflineDataHelper().getEntityFromDB(RegistrationTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                    }

                } else {

                    // A null reply means the post got no usable response.
                    CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, null, "Error..!", "cannot connect to server", "OK");
                }
            }
        };
        Bundle bundle = new Bundle();
        // The same endpoint saves records, so this validation post can also save the Draft on the
        // server.
        bundle.putString("URL", "/product/registration");
        bundle.putString("postString", postData);
        Log.d("CC#" + String.valueOf(RegistrationTemplateActivity.class), "req : " + postData);
        // Runs on the thread-pool executor, so it runs alongside other background tasks.
        new GenericPostDataAsyncTaskPost(this, bundle, validateListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * True only when the app properties' client properties have getEnableOTPForSOSchedule equal to
     * "Yes", ignoring case; a missing value means no OTP.
     */
    private boolean isOTPRequired() {
        JSONObject appPropJSObj = CommonUtilities.getInstance().getAppProperties(RegistrationTemplateActivity.this);
        AppProperties appProps = new Gson().fromJson(appPropJSObj.toString(), AppProperties.class);

        // Every step is null-checked except the app properties object itself, which
        // getAppProperties is relied on to return.
        return appProps != null && appProps.clientProperties != null && appProps.clientProperties.getEnableOTPForSOSchedule() != null
                && appProps.clientProperties.getEnableOTPForSOSchedule().equalsIgnoreCase("Yes");

    }

    /**
     * Builds a Draft "Transfer" version of the record with no id or code, today's dates, and no
     * attachments or comments. It posts that through the policy-retrieve call and, on success,
     * reopens the screen on the server's result and releases the old lock.
     */
    public void transferProductReistration(final String inDomObjJSonString) {
        try {

            ProductRegistration transferRegistred = new Gson().fromJson(inDomObjJSonString, ProductRegistration.class);
            transferRegistred.setId(null);
            transferRegistred.setStatusCode("Draft");
            transferRegistred.setRegistrationType("Transfer");

            // Dates use the locale format from DateFormatManager, so they are sent in the same
            // style the form shows.
            transferRegistred.setRegistrationDate(DateFormatManager.getDateFormatForLocale( RegistrationTemplateActivity.this).format(new Date()));
            // The KEA client keeps the original purchase date, and other clients restart it at
            // today.
            if (!Utils.getInstance().isAClient("KEA")) {
                transferRegistred.setPurchaseDate(DateFormatManager.getDateFormatForLocale( RegistrationTemplateActivity.this).format(new Date()));
            }
            SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale( RegistrationTemplateActivity.this);
            String date = sdf.format(System.currentTimeMillis());
            transferRegistred.setCreatedDate(date);
            transferRegistred.setUpdatedDate(date);
            transferRegistred.setAttachments(null);
            transferRegistred.setComments(null);

            // id is cleared twice; code is cleared only here.
            transferRegistred.setCode(null);
            transferRegistred.setId(null);


            AsyncTaskListener policyRetrieveListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                // Handles the policy-retrieve reply for the transfer.
                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Log.e("DONE", String.valueOf(mizeResponse));


                    try {
                        if (mizeResponse != null) {

                            if (mizeResponse.getMeta() != null) {

                                Gson gson = new Gson();

                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                    if (mizeResponse.getItems() != null) {


                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));

                                        ProductRegistration productRegistration_temp = new Gson().fromJson(jsonString, ProductRegistration.class);
                                        // For KEA, a Transfer reply has its entitlements replaced
                                        // with an empty list before it is shown, and the JSON is
                                        // rebuilt from that object.
                                        if (Utils.getInstance().isAClient("KEA")) {
                                            if (productRegistration_temp != null && productRegistration_temp.getRegistrationType() != null && productRegistration_temp.getRegistrationType().equalsIgnoreCase("Transfer")) {

                                                productRegistration_temp.setEntitlements(new LinkedList<>());
                                            }
                                            jsonString = gson.toJson(productRegistration_temp);
                                        }
                                        // The reply is kept in ProductRegistrationDetails before
                                        // the meta is rebuilt from it.
                                        ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration_temp);


                                        String tempMeta = new OfflineDataHelper().getEntityFromDB(RegistrationTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON");
                                        MZMetaSummary tempMzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
                                        updateMetaTemplate(jsonString, tempMzMetaSummary);
                                        MZDataController.getInstance().setDomObjJSonString(jsonString);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                        String msg = getResources().getString(R.string.REGISTRATION_TRANSFER_MESSAGE);
                                        Toast.makeText(RegistrationTemplateActivity.this, msg, Toast.LENGTH_SHORT).show();

                                        Intent refreshIntent = new Intent(RegistrationTemplateActivity.this, RegistrationTemplateActivity.class);
                                        refreshIntent.putExtras(getIntent().getExtras());
                                        refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);
                                        refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "product_registration_domain.json"));
                                        // Unlike the copy path, IS_NEW is false here, so the
                                        // restarted screen derives MODE from the record's status.
                                        refreshIntent.putExtra("IS_NEW", false);

                                        // The status checked is the field's, which is the record
                                        // before the transfer, since the transfer object was
                                        // parsed separately.
                                        if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                                            MODE = 3;
                                        } else {
                                            if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
                                                if (getCurSelectedItem() > 4) {
                                                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                } else {
                                                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                }
                                            } else {

                                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }
                                            MODE = 4;
                                        }
                                        refreshIntent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                                        refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        startActivity(refreshIntent);
                                        // The old record's lock is released after the restart is
                                        // launched and before this instance finishes.
                                        releaseLock();
                                        finish();


                                    }
                                } else {

                                    // On failure all message descriptions are joined one per line,
                                    // whatever their severity, and shown under "Failed to
                                    // Transfer".
                                    String metaStr = "";

                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }

                                    CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Failed to Transfer", metaStr, "OK");
                                    // A record returned with the failure replaces the form
                                    // contents so the fields can show the server's view.
                                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                        String failureRegistrationJson = new Gson().toJson(mizeResponse.getItems().get(0));
                                        if (failureRegistrationJson != null) {
                                            ProductRegistration failureRegistration = new Gson().fromJson(failureRegistrationJson, ProductRegistration.class);
                                            if (failureRegistration != null) {
                                                updateAndReloadUI(failureRegistrationJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(RegistrationTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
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
            // Nothing is sent offline, because retrieveRegistrationPolicyInfo checks connectivity.
            retrieveRegistrationPolicyInfo(new Gson().toJson(transferRegistred), policyRetrieveListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves the record to Pending and saves it, remembering the old status so a csmd reopen of a
     * Registered record can pass validation in saveRegistrationInfo.
     */
    public void reopenProductReistration(final String inDomObjJSonString) {
        try {

            ProductRegistration reopenRegistred = new Gson().fromJson(inDomObjJSonString, ProductRegistration.class);
            // strStatusBeforeReOpen must be set before the save call, because saveRegistrationInfo
            // reads it synchronously.
            strStatusBeforeReOpen = reopenRegistred.getStatusCode();
            reopenRegistred.setStatusCode("Pending");
            // A parse failure is printed and nothing is saved.
            saveRegistrationInfo(new Gson().toJson(reopenRegistred), "save");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replace only sets the status to "Replaced" and saves; validation and posting happen in
     * saveRegistrationInfo.
     */
    public void replaceProductReistration(final String inDomObjJSonString) {
        try {

            ProductRegistration replaceRegistred = new Gson().fromJson(inDomObjJSonString, ProductRegistration.class);
            replaceRegistred.setStatusCode("Replaced");

            saveRegistrationInfo(new Gson().toJson(replaceRegistred), "save");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stolen only sets the status to "Stolen" and saves through the same path.
     */
    public void productReistrationStolen(final String inDomObjJSonString) {
        try {

            ProductRegistration registredStolen = new Gson().fromJson(inDomObjJSonString, ProductRegistration.class);
            registredStolen.setStatusCode("Stolen");

            saveRegistrationInfo(new Gson().toJson(registredStolen), "save");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delete is a status change to "Deleted" saved with saveType "save", so the save success
     * message is shown instead of the delete one.
     */
    public void deleteProductReistration(final String inDomObjJSonString) {
        try {

            ProductRegistration deleteRegistrationeg = new Gson().fromJson(inDomObjJSonString, ProductRegistration.class);
            deleteRegistrationeg.setStatusCode("Deleted");
            saveRegistrationInfo(new Gson().toJson(deleteRegistrationeg), "save");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a registration to the policy-retrieve endpoint. This is the server step for both copy
     * and transfer, and it uses their listeners.
     */
    public void retrieveRegistrationPolicyInfo(final String inDomObjJSonString,AsyncTaskListener policyRetrieveListener) {
        // Without connectivity no request is made and the listener is never called, so the user
        // gets no feedback.
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationTemplateActivity.this) ){


            Bundle bundle = new Bundle();
            bundle.putString("URL", "/product/registration/policy/retrieve");
            bundle.putString("postString", inDomObjJSonString);
            Log.d("CC#" + String.valueOf(RegistrationTemplateActivity.class), "req : " + inDomObjJSonString);
            new GenericPostDataAsyncTaskPost(this, bundle, policyRetrieveListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Builds the save listener, then validates and posts the given JSON to the registration
     * endpoint. On success the reply is stored and either an error dialog or a success dialog
     * leads to refreshAfterSave; on failure the form reloads with any returned record.
     */
    public void saveRegistrationInfo(final String inDomObjJSonString, final String saveType) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

                String s1 = inDomObjJSonString;
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            // Runs when the save post completes; a null reply does nothing.
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));

                if (mizeResponse != null) {

                    try {
                        if (mizeResponse != null) {

                            if (mizeResponse.getMeta() != null) {

                                Gson gson = new Gson();

                                // The error map is replaced from the reply before the status is
                                // checked, so field messages show even after a success.
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {

                                        // Only the first returned item is used, and it goes into
                                        // ProductRegistrationDetails.
                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                        ProductRegistration productRegistration_temp = new Gson().fromJson(jsonString, ProductRegistration.class);
                                        ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration_temp);


                                        String tempMeta = new OfflineDataHelper().getEntityFromDB(RegistrationTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON");
                                        MZMetaSummary tempMzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
                                        // The stored meta is expanded for the saved record so
                                        // updSGArr matches its repeatable lists before it goes to
                                        // MZDataController.
                                        updateMetaTemplate(jsonString, tempMzMetaSummary);
                                        MZDataController.getInstance().setDomObjJSonString(jsonString);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                        String msg = "";

                                        // A SUCCESS reply can still carry severity-3-or-higher
                                        // messages. Those are shown as an error whose OK restarts
                                        // the screen, while a reply without them gets the success
                                        // dialog.
                                        if (mizeResponse.getMeta().getAppMessages() != null
                                                && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                            List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                                            for (AppMessage cuMsg : appMsgList) {
                                                if (cuMsg != null && cuMsg.getSeverity() != null
                                                        && cuMsg.getSeverity() >= 3) {
                                                    msg = msg + cuMsg.getShortDesc() + "\n";
                                                }
                                            }
                                            if (!msg.isEmpty()) {
                                                CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Error..!", msg, "Ok", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refreshAfterSave(mizeResponse, jsonString);
                                                    }

                                                });
                                            } else {
                                                // The success dialog text depends on saveType; its
                                                // OK also runs refreshAfterSave.
                                                showSaveDialog(productRegistration_temp.getCode(),saveType,mizeResponse,jsonString);
                                            }
                                        } else {
                                           showSaveDialog(productRegistration_temp.getCode(),saveType,mizeResponse,jsonString);
                                        }


                                    }
                                } else {

                                    // A non-SUCCESS reply joins every message description one per
                                    // line, whatever its severity, and shows it under "Error !".
                                    String metaStr = "";

                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }

                                    CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Error !", metaStr, "OK");
                                    // A record returned with the failure reloads the form in place
                                    // instead of restarting it.
                                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                        String failureRegistrationJson = new Gson().toJson(mizeResponse.getItems().get(0));
                                        if (failureRegistrationJson != null) {
                                            ProductRegistration failureRegistration = new Gson().fromJson(failureRegistrationJson, ProductRegistration.class);
                                            if (failureRegistration != null) {
                                                updateAndReloadUI(failureRegistrationJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(RegistrationTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };


        // The string is parsed here so it can be validated; a null parse result would throw on the
        // next call.
        ProductRegistration productRegistration = new Gson().fromJson(inDomObjJSonString, ProductRegistration.class);

        String.valueOf(productRegistration.getCode());

        // For the tenant matched by checkBlueStar, both source fields are forced and the form must
        // validate. The re-serialized object is posted, not the input string.
        if (checkBlueStar()){
        productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
        productRegistration.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
        if (isNonEmptyForm(productRegistration) ) {
            // Offline, the valid record is not sent and no message is shown.
            if(ConnectionManager.getInstance().isInternetAvailable(RegistrationTemplateActivity.this) ){
                Bundle bundle = new Bundle();
                bundle.putString("URL", "/product/registration");
                bundle.putString("postString", new Gson().toJson(productRegistration));
                Log.d("CC#" + String.valueOf(RegistrationTemplateActivity.class), "req : " + bundle.getString("postString"));
                new GenericPostDataAsyncTaskPost(this, bundle, saveTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {
            // Validation failures show a dialog and reload the form so each field shows its error.
            CommonUtilities.getInstance().showDialog(this, null, "Validation errors", "Validation errors exist. Save is not allowed.\n Please review and make changes.", "OK");

            updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
        }
    } else {
            // For other tenants an invalid form is blocked, except for a csmd reopen of a
            // Registered record, which posts anyway.
            if(!isNonEmptyForm(productRegistration)){
                if (Utils.getInstance().isAClient("csmd") && strStatusBeforeReOpen != null && strStatusBeforeReOpen.equalsIgnoreCase("Registered")) {
                    if(ConnectionManager.getInstance().isInternetAvailable(RegistrationTemplateActivity.this) ){
                        // The remembered pre-reopen status is used only once: it is cleared just
                        // before the exempt post is sent.
                        strStatusBeforeReOpen = null;
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", "/product/registration");
                        bundle.putString("postString", inDomObjJSonString);
                        Log.d("CC#" + String.valueOf(RegistrationTemplateActivity.class), "req : " + inDomObjJSonString);
                        new GenericPostDataAsyncTaskPost(this, bundle, saveTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                else {
                    // Other invalid forms get a long toast instead of a dialog and are reloaded
                    // with their field errors.
                    Toast.makeText(RegistrationTemplateActivity.this, "Validation errors exist. Save is not allowed. Please review and make changes.", Toast.LENGTH_LONG).show();
                    updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                }
            }
            else {
                // A valid form is posted as the original input string, and the remembered
                // pre-reopen status is cleared.
                if(ConnectionManager.getInstance().isInternetAvailable(RegistrationTemplateActivity.this) ){
                    strStatusBeforeReOpen = null;
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "/product/registration");
                    bundle.putString("postString", inDomObjJSonString);
                    Log.d("CC#" + String.valueOf(RegistrationTemplateActivity.class), "req : " + inDomObjJSonString);
                    new GenericPostDataAsyncTaskPost(this, bundle, saveTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

        }
    }

    /**
     * Rebuilds the metadata for the saved record and restarts this activity on the reply's first
     * item. The restart carries the error map and isFrmSaveFailure, so the new screen shows any
     * field errors. The reply must contain at least one item.
     */
    private void refreshAfterSave(MizeResponse mizeResponse, String jsonString) {
        RegistrationMetaUtils registrationMetaUtils = new RegistrationMetaUtils();
        Gson gson = new Gson();
        // The tenant matched by checkBlueStar uses the RegistrationMetaUtils overload that also
        // takes this activity; others use the two-argument version.
        if (checkBlueStar()) {

            String tempMeta = new OfflineDataHelper().getEntityFromDB(RegistrationTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON");
            MZMetaSummary tempMetaSummary = gson.fromJson(tempMeta, MZMetaSummary.class);
            registrationMetaUtils.updateMetaTemplate(jsonString, tempMetaSummary, RegistrationTemplateActivity.this);
        } else {
            String tempMeta = new OfflineDataHelper().getEntityFromDB(RegistrationTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON");
            MZMetaSummary tempMetaSummary = gson.fromJson(tempMeta, MZMetaSummary.class);
            registrationMetaUtils.updateMetaTemplate(jsonString, tempMetaSummary);

        }
        // MZDataController receives the reply's item, not the jsonString argument, so the
        // restarted screen shows what the server returned.
        MZDataController.getInstance().setDomObjJSonString(gson.toJson(mizeResponse.getItems().get(0)));
        // The section groups come from the helper's own expanded array, not from updSGArr.
        MZDataController.getInstance().setSectionGroupArr(gson.toJson(registrationMetaUtils.getUpdSGArr()));

        Intent refreshIntent = new Intent(RegistrationTemplateActivity.this, RegistrationTemplateActivity.class);
        refreshIntent.putExtras(getIntent().getExtras());
        refreshIntent.putExtra("DOMAIN_OBJECT", gson.toJson(mizeResponse.getItems().get(0)));
        refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "product_registration_domain.json"));
        refreshIntent.putExtra("IS_NEW", false);
        // Pending is checked on the field productRegistration, which holds the record as it was
        // when the menu action ran.
        if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
            MODE = 3;
        } else {
            // For new records past pager item 4 the restart goes back two items, so item 5 reopens
            // at 3; in every other case the current item is kept.
            if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
                if (getCurSelectedItem() > 4) {
                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                } else {
                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                }
            } else {

                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
            }
            MODE = 4;
        }
        // Always set, even after a plain success, so the new instance collects the error text on
        // start.
        refreshIntent.putExtra("isFrmSaveFailure", true);
        refreshIntent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
        refreshIntent.putExtra("ERR_MAP", gson.toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages
                ())));
        // Called before and after startActivity with zero animations so the restart shows no
        // transition.
        overridePendingTransition(0, 0);
        startActivity(refreshIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Chooses the success text from saveType and shows an Info dialog whose OK restarts the screen
     * through refreshAfterSave.
     */
    private void showSaveDialog(String recordId, String saveType, MizeResponse mizeResponse,String jsonString){
        String msg = "";
        // "save" always shows the save message.
        if (saveType != null && saveType.equalsIgnoreCase("save")) {
            msg = getResources().getString(R.string.save_success_reg);
        } else if (saveType != null && saveType.equalsIgnoreCase("submit")) {
            if (Utils.getInstance().isAClient("csmd")) {
                msg = getResources().getString(R.string.save_success_reg);
            }else if (Utils.getInstance().isAClient("KEA")) {
                msg = getResources().getString(R.string.save_success_reg);
            } else {
                msg = getResources().getString(R.string.register_success);
            }

        } else if (saveType != null && saveType.equalsIgnoreCase("delete")) {

            // "delete" shows the delete message; a null or unknown saveType falls to the
            // registered message.
            msg = getResources().getString(R.string.delete_success);
        } else {
            msg = getResources().getString(R.string.register_success);
        }

        // Refreshing only on OK keeps the current screen until the user acknowledges the message.
        CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Info", msg, "Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAfterSave(mizeResponse, jsonString);
            }

        });
    }
    /**
     * Checks required fields by tenant and client and records one AppMessage of severity 5 per
     * failing field key in a new error map. It publishes that map and returns whether nothing
     * failed. Every check runs, so several fields can fail at once; a null registration checks
     * nothing and returns true.
     */
    private boolean isNonEmptyForm(ProductRegistration productRegistration) {

        boolean isValid = false;


        boolean isCSMDClient = false;
        // csmd relaxes the serial number, invoice and purchase-date rules below.
        if (CXBranding.getInstance() != null
                && CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            isCSMDClient = true;
        }

        // The map is rebuilt on every call, so errors fixed since the last check disappear.
        curErrMsgMap = new HashMap<>();


        // isValid only ever moves from true to false below.
        isValid = true;
        AppMessage cuAppMsg = null;

        if (productRegistration != null) {
            if (productRegistration.getProductSerial() != null) {
                // A model is required for every tenant; a missing product serial fails the same
                // key.
                if ((productRegistration.getProductSerial().getModel() == null || productRegistration.getProductSerial().getModel().isEmpty())) {
                    isValid = false;

                    cuAppMsg = new AppMessage();
                    cuAppMsg.setSeverity(new Integer("5"));
                    cuAppMsg.setShortDesc(getResources().getString(R.string.msg_valid_model));
                    cuAppMsg.setFieldKey("productSerial_model");
                    curErrMsgMap.put("productSerial_model", cuAppMsg);
                }

            } else {
                isValid = false;
                cuAppMsg = new AppMessage();
                cuAppMsg.setSeverity(new Integer("5"));
                cuAppMsg.setShortDesc(getResources().getString(R.string.msg_valid_model));
                curErrMsgMap.put("productSerial_model", cuAppMsg);
            }

            if (productRegistration.getProductSerial() != null) {
                // The serial number is required except for csmd.
                if ((productRegistration.getProductSerial().getSerialNumber() == null || productRegistration.getProductSerial().getSerialNumber().isEmpty()) && !isCSMDClient) {
                    isValid = false;
                    cuAppMsg = new AppMessage();
                    cuAppMsg.setSeverity(new Integer("5"));
                    cuAppMsg.setShortDesc(getResources().getString(R.string.label_valid_serial_no_required));

                    curErrMsgMap.put("productSerial_serialNumber", cuAppMsg);
                }

            } else {
                isValid = false;
                cuAppMsg = new AppMessage();
                cuAppMsg.setSeverity(new Integer("5"));
                cuAppMsg.setShortDesc(getResources().getString(R.string.label_valid_serial_no_required));
                curErrMsgMap.put("productSerial_serialNumber", cuAppMsg);
            }

            // The KEA client also requires a non-blank customer delivery date and industry;
            // whitespace-only values fail.
            if ((productRegistration.getCustomerDeliveryDate() == null || productRegistration.getCustomerDeliveryDate().trim().isEmpty()) && Utils.getInstance().isAClient("KEA")) {
                isValid = false;
                cuAppMsg = new AppMessage();
                cuAppMsg.setSeverity(new Integer("5"));
                cuAppMsg.setShortDesc(getResources().getString(R.string.label_valid_cstmr_delvr_dt_required));
                curErrMsgMap.put("customerDeliveryDate", cuAppMsg);
            }
            if ((productRegistration.getIndustry() == null || productRegistration.getIndustry().trim().isEmpty()) && Utils.getInstance().isAClient("KEA")) {
                isValid = false;
                cuAppMsg = new AppMessage();
                cuAppMsg.setSeverity(new Integer("5"));
                cuAppMsg.setShortDesc(getResources().getString(R.string.label_valid_industry_required));
                curErrMsgMap.put("industry", cuAppMsg);
            }

            // Tenants other than the one matched by checkBlueStar need a brand and a registration
            // type.
            if (!checkBlueStar()) {
                if (productRegistration.getProductSerial() != null) {
                    if ((productRegistration.getProductSerial().getBrandCode() == null || productRegistration.getProductSerial().getBrandCode().isEmpty())) {
                        isValid = false;
                        cuAppMsg = new AppMessage();
                        cuAppMsg.setSeverity(new Integer("5"));
                        cuAppMsg.setShortDesc("Valid Brand is required");
                        curErrMsgMap.put("productSerial_brandCode", cuAppMsg);
                    }

                } else {
                    isValid = false;
                    cuAppMsg = new AppMessage();
                    cuAppMsg.setSeverity(new Integer("5"));
                    cuAppMsg.setShortDesc("Valid Brand is required");
                    curErrMsgMap.put("productSerial_brandCode", cuAppMsg);
                }
                if (productRegistration.getRegistrationType() == null || productRegistration.getRegistrationType().isEmpty()) {
                    isValid = false;
                    cuAppMsg = new AppMessage();
                    cuAppMsg.setSeverity(new Integer("5"));
                    cuAppMsg.setShortDesc(getResources().getString(R.string.label_valid_reg_type_required));
                    curErrMsgMap.put("registrationType", cuAppMsg);
                }

                // The invoice business entity type, invoice business entity code and purchase date
                // are required here too, except for csmd.
                if ((productRegistration.getInvoiceBETypeCode() == null || productRegistration.getInvoiceBETypeCode().isEmpty()) && !isCSMDClient) {
                    isValid = false;
                    cuAppMsg = new AppMessage();
                    cuAppMsg.setSeverity(new Integer("5"));
                    cuAppMsg.setShortDesc(getResources().getString(R.string.msg_valid_invoiceBETypeCode));
                    curErrMsgMap.put("invoiceBETypeCode", cuAppMsg);
                }
                if ((productRegistration.getInvoiceBECode() == null || productRegistration.getInvoiceBECode().isEmpty()) && !isCSMDClient) {
                    isValid = false;
                    cuAppMsg = new AppMessage();
                    cuAppMsg.setSeverity(new Integer("5"));
                    cuAppMsg.setShortDesc(getResources().getString(R.string.msg_valid_invoiceBECode));
                    curErrMsgMap.put("invoiceBECode", cuAppMsg);
                }

                if ((productRegistration.getPurchaseDate() == null || productRegistration.getPurchaseDate().isEmpty()) && !isCSMDClient) {
                    isValid = false;
                    cuAppMsg = new AppMessage();
                    cuAppMsg.setSeverity(new Integer("5"));
                    cuAppMsg.setShortDesc("Purchase Date is required");
                    curErrMsgMap.put("purchaseDate", cuAppMsg);
                }
            }


            // The tenant matched by checkBlueStar needs a customer code and a customer contact
            // email.
            if (checkBlueStar()) {

                if (productRegistration.getCustomer() == null) {
                    isValid = false;
                    cuAppMsg = new AppMessage();
                    cuAppMsg.setSeverity(new Integer("5"));
                    cuAppMsg.setShortDesc("Valid Customer ID is required");
                    curErrMsgMap.put("customer_code", cuAppMsg);
                } else {
                    if (productRegistration.getCustomer().getCode() == null || productRegistration.getCustomer().getCode().isEmpty()) {
                        isValid = false;
                        cuAppMsg = new AppMessage();
                        cuAppMsg.setSeverity(new Integer("5"));
                        cuAppMsg.setShortDesc("Valid Customer ID is required");
                        curErrMsgMap.put("customer_code", cuAppMsg);
                    }
                }

                if (productRegistration.getCustomerBEContact() == null || productRegistration.getCustomerBEContact().getEmail() == null || productRegistration.getCustomerBEContact().getEmail().isEmpty()) {
                    isValid = false;
                    cuAppMsg = new AppMessage();
                    cuAppMsg.setSeverity(new Integer("5"));
                    cuAppMsg.setShortDesc("Valid Customer Contact is required");
                    curErrMsgMap.put("customerBEContact", cuAppMsg);
                }

                // For a new record (no code) that tenant also needs one attachment that is not a
                // signature.
                boolean hasNonSignAttach = false;

                if (productRegistration.getAttachments() != null && productRegistration.getAttachments().size() > 0) {
                    List<EntityAttachment> prAttList = productRegistration.getAttachments();

                    for (EntityAttachment attch : prAttList) {
                        // An attachment counts when its type is null or does not contain
                        // "signature" in any case, so "CustomerSignature" does not count and
                        // "Invoice" does.
                        if (attch != null && (attch.getType() == null || attch.getType().toLowerCase().indexOf("signature") == -1)) {

                            hasNonSignAttach = true;
                            break;
                        }
                    }

                    for (EntityAttachment attch : prAttList) {
                        if (attch != null && "CustomerSignature".equalsIgnoreCase(attch.getType())) {
                            break;
                        }
                    }
                    // Records that already have a code skip the attachment rule.
                    if ((productRegistration.getCode() == null || productRegistration.getCode().isEmpty()) && !hasNonSignAttach) {

                        isValid = false;
                        cuAppMsg = new AppMessage();
                        cuAppMsg.setSeverity(new Integer("5"));
                        // The attachment error shares the serial-number key: an existing serial
                        // message gets "\nAttachment is required" appended, so both appear under
                        // that field.
                        if (curErrMsgMap.containsKey("productSerial_serialNumber")) {

                            cuAppMsg.setShortDesc(curErrMsgMap.get("productSerial_serialNumber").getShortDesc() + "\nAttachment is required");
                        } else
                            cuAppMsg.setShortDesc("Attachment is required");
                        curErrMsgMap.put("productSerial_serialNumber", cuAppMsg);

                    }

                } else {
                    // A new record with no attachments at all fails the same merged rule.
                    if (productRegistration.getCode() == null || productRegistration.getCode().isEmpty()) {
                        isValid = false;
                        cuAppMsg = new AppMessage();
                        cuAppMsg.setSeverity(new Integer("5"));
                        if (curErrMsgMap.containsKey("productSerial_serialNumber")) {

                            cuAppMsg.setShortDesc(curErrMsgMap.get("productSerial_serialNumber").getShortDesc() + "\nAttachment is required");
                        } else
                            cuAppMsg.setShortDesc("Attachment is required");
                        curErrMsgMap.put("productSerial_serialNumber", cuAppMsg);

                    }

                }
            }

        }

        // The map is published even when empty, which clears errors shown earlier.
        setErrorMsgMap(curErrMsgMap);
        return isValid;
    }

    /**
     * Expands repeatable sections of the given meta against a domain JSON string and leaves the
     * resulting section groups in updSGArr. The meta object is changed in place.
     */
    public void updateMetaTemplate(String domObjJSonString, final MZMetaSummary registrationSummaryMetaObj) {

        // MZDomainUtils is primed with the domain string before the sections are walked; its
        // return value is not used here.
        MZDomainUtils.getInstance(domObjJSonString);

        // updSGArr is set before the walk, so it still holds the groups if updateMetaObject
        // throws.
        updSGArr = registrationSummaryMetaObj.getSectionGroups();
        // A UIException or any other failure during expansion is printed, not passed to the
        // caller.
        try {
            updateMetaObject(registrationSummaryMetaObj, domObjJSonString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // After a successful walk the groups hold the expanded sections set by updateMetaObject.
        if (registrationSummaryMetaObj != null) {
            updSGArr = registrationSummaryMetaObj.getSectionGroups();
        }
    }

    /**
     * sgInd and secIndex are 1-based positions of the current group and section. They are fields,
     * reset at the start of each walk, and copied into the sections.
     */
    int sgInd = 0;
    int secIndex = 0;

    /**
     * Walks each section group and replaces every repeatable section that has a mapModalKey with
     * one copy per matching list entry in the domain. The copies get indices bound and are tagged
     * with group name, position and repeat data. Null meta or null section groups throw
     * UIException.
     */
    private void updateMetaObject(MZMetaSummary m_registrationSummaryMetaObj, String m_domObjJSonString) throws Exception {

        if (m_registrationSummaryMetaObj == null) {

            throw new UIException("meta-json cannot be null");

        } else {


            if (m_registrationSummaryMetaObj.getSectionGroups() != null) {

                sgInd = 0;
                for (final MZMetaSectionGroup curSecGroup : m_registrationSummaryMetaObj.getSectionGroups()) {

                    // Groups are counted even when they have no sections, so positions stay
                    // aligned with the meta.
                    ++sgInd;
                    if (curSecGroup.getSections() != null) {
                        secIndex = 0;
                    } else {
                        continue;
                    }
                    // secIndex counts positions in the original list, so all copies of one
                    // repeatable section share its number.
                    for (final MZMetaSection curSection : curSecGroup.getSections()) {
                        ++secIndex;
                        if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {

                            // Only sections whose attrs include repeatable="Y" (ignoring case) and
                            // a mapModalKey are expanded; all others are left untouched.
                            HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());

                            if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null
                                    && attrMap.get("repeatable").equalsIgnoreCase("Y")) {

                                if (attrMap.containsKey("mapModalKey")) {
                                    // The count is the length of the domain list the key points
                                    // to; see getRepeatableCountFromDomain.
                                    final int iRepeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);
                                    // With no entries the template section stays as it is, with
                                    // its group name and positions set, so the form can still show
                                    // an empty section.
                                    if (iRepeatCount == 0) {

                                        curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                        curSection.setSgIndex(sgInd);
                                        curSection.setSectionIndex(secIndex);
                                        continue;
                                    }
                                    // For example, three parties give three copies with curInd 0,
                                    // 1 and 2, each with repeatLength 3.
                                    ArrayList<MZMetaSection> updSectionArr = new ArrayList<>(iRepeatCount);

                                    MZMetaSection curIndexModifiedSection = null;

                                    for (int in = 0; in < iRepeatCount; ++in) {


                                        // Each copy is a deep clone with every "[index]" replaced
                                        // by the entry number.
                                        curIndexModifiedSection = updateMapModelKey(curSection, in, m_domObjJSonString);
                                        // The group label's display value at position 1 of its
                                        // intl list becomes each copy's group name.
                                        curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                        curIndexModifiedSection.setCurInd(in);
                                        curIndexModifiedSection.setRepeatLength(iRepeatCount);
                                        curIndexModifiedSection.setSgIndex(sgInd);
                                        curIndexModifiedSection.setSectionIndex(secIndex);
                                        updSectionArr.add(curIndexModifiedSection);

                                    }
                                    // The copies take the place of this section in the group's section list, and the
                                    // other sections stay. The for-each keeps walking the list it started with.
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
            } else {
                // A meta with no section groups fails here, and updateMetaTemplate catches it.
                throw new UIException("SectionGroups cannot be null");
            }
        }
    }


    /**
     * Counts how many entries the domain JSON holds at a model key, following nested paths. Any
     * JSON error, missing key or non-array value gives 0.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {

        JSONObject jsObj = null;
        try {
            jsObj = new JSONObject(jsObjStr);
            if (mapModelKey != null) {

                // A top-level key gives its array's length; a non-array value throws JSONException
                // and the method ends at the final return 0.
                if (jsObj.has(mapModelKey)) {

                    try {
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            return jsArr.length();
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }


                } else {

                    // "a[index].b" adds up b's length over every element of array a. For example
                    // parties with 2 and 3 contacts give 5 for "parties[index].contacts".
                    if (mapModelKey.contains("[index]")) {

                        // primKey is the text before "[index]", and it must be an array at the top
                        // level.
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        int i = 0;

                        // A missing primKey throws JSONException, which is caught by the outer
                        // handler, so the count is 0.
                        JSONArray primArr = jsObj.getJSONArray(primKey);

                        int priArrCount = primArr.length();

                        for (int prIn = 0; prIn < priArrCount; ++prIn) {

                            JSONObject secJSObj = primArr.getJSONObject(prIn);
                            String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                            Log.e("secKey", secKey);
                            // The suffix after "[index]." is counted inside each element by
                            // recursion, so deeper paths also work.
                            i += getRepeatableCountFromDomain(secKey, secJSObj.toString());

                        }
                        // Both branches return the same sum.
                        if (i == 0)
                            return 0;
                        else return i;
                    } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {

                        // A fixed index like "parties[1].contacts" looks only inside element 1 of
                        // parties.
                        int firstArrStartIndex = mapModelKey.indexOf("[");
                        int firstArrEndIndex = mapModelKey.indexOf("]");
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));

                        if (jsObj.has(primKey)) {

                            JSONArray primArr = jsObj.getJSONArray(primKey);

                            if (primArr.length() > 0) {

                                // The sub-key starts two characters after "]", skipping "].", so
                                // "parties[1].contacts" yields "contacts".
                                String secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());

                                int mapModelIndex = 0;
                                try {
                                    // A non-numeric index such as "[x]" is logged and falls back
                                    // to element 0.
                                    mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                } catch (Exception pEx) {
                                    Log.e("ERR3", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim()
                                            + " to int");
                                    mapModelIndex = 0;
                                }


                                // An index past the end of the array throws JSONException, which
                                // is caught, and the count becomes 0.
                                JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);

                                // If the sub-key is not directly inside the element, the lookup
                                // recurses with it on the element.
                                if (curJSObj.has(secKey)) {

                                    return curJSObj.getJSONArray(secKey).length();
                                } else return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                            } else return 0;

                        } else return 0;
                    } else if (mapModelKey.contains(".")) {

                        // A plain dotted key like "customer.addresses" looks under the object
                        // named by the first segment.
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);
                        String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                        JSONObject primaryObj = jsObj.getJSONObject(primKey);

                        // A direct hit counts only when the value is an array; any other value
                        // counts as 0, and a missing key recurses into the object.
                        if (primaryObj.has(secKey)) {
                            if (primaryObj.get(secKey) instanceof JSONArray)
                                return primaryObj.getJSONArray(secKey).length();
                            else
                                return 0;
                        } else return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                    }

                }
            }
        } catch (JSONException pEx) {
            pEx.printStackTrace();
        }
        // Reached for a null key, for keys without a known pattern, and after any JSON error.
        return 0;
    }

    /**
     * Returns a deep copy of the section made by a Gson round trip, with every "[index]" in any
     * serialized string replaced by "[in]". For in=2, "parties[index].name" becomes
     * "parties[2].name".
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int in, String domObjJSonString) {

        String jsStr = new Gson().toJson(curSection);
        // The replacement works on the whole serialized section, so labels or values that contain
        // "[index]" are rewritten as well.
        MZMetaSection retSec = new Gson().fromJson(jsStr.replace("[index]", "[" + in + "]"), MZMetaSection.class);
        return retSec;
    }


    /**
     * The system back key at the first pager page releases the lock and closes; on any other page
     * it jumps to page 0.
     */
    @Override
    public void onBackPressed(){

        if (content_frag_pager!= null){
            // Releasing before super.onBackPressed sends the unlock while the activity is still
            // alive.
            if(content_frag_pager.getCurrentItem()==0) {

                releaseLock();
                super.onBackPressed();
            }else{
                content_frag_pager.setCurrentItem(0);
            }
        }
    }

    /**
     * Asks the server to render this saved registration as a PDF and downloads it by the names in
     * the reply. Unsaved records do nothing.
     */
    private void printRegistrationAsPDF() {
        if (productRegistration != null && productRegistration.getId() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("entityId", String.valueOf(productRegistration.getId()));
            bundle.putString("entityType", "ProductRegistration");
            // The PDF endpoint receives the numeric id and the "ProductRegistration" type.
            bundle.putString("serviceUrl", "/generate/pdf");
            new PdfDownloadAsyncTaskPost(RegistrationTemplateActivity.this, bundle, new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {
                    try {

                        if (mizeResponse != null) {
                            if (mizeResponse.getMeta() != null) {

                                Gson gson = new Gson();


                                // On SUCCESS the first item must contain generatedPdfName and
                                // pdfName. getString throws if either is missing, and the
                                // exception is printed.
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {


                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                        JSONObject object = new JSONObject(jsonString);
                                        // Both names go to DownloadAttachment, which runs as its
                                        // own task.
                                        if (object.getString("generatedPdfName") != null && object.getString("pdfName") != null)
                                            new DownloadAttachment(object.getString("generatedPdfName"), object.getString("pdfName")).execute();


                                    }
                                } else {

                                    // On failure the messages are joined one per line and shown
                                    // under "Failed to Save".
                                    String metaStr = "";

                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }

                                    CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Failed to Save", metaStr, "OK");

                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).execute();
        }
    }

    /**
     * True only when the cloud config source and its tenant code exist and the code matches this
     * method's tenant literal, ignoring case. The tenant-specific branches in this class that call
     * it depend on this result.
     */
    private boolean checkBlueStar() {

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles the OTP result and the reasons-screen result. The base handler is always called
     * afterwards, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A successful OTP goes to the feedback dialog for the tenant matched by
            // checkBlueStar; for other tenants it submits at once. A cancelled OTP does nothing.
            case OTP_REQUEST_INTENT_ID:
                if (resultCode == RESULT_OK) {
                    data.getBooleanExtra("IS_OTP_VERIFIED", false);
                    data.getStringExtra("MOBILE_NUMBER");
                    if (checkBlueStar()) {
                        try {
                            showUserFeedbackScreen();
                        } catch (UIException pE) {
                            pE.printStackTrace();
                        }
                    } else
                        performFormSubmissionAfterFeedback();

                }
                break;
            // 21888 is the request code showReasons uses for the reasons screen.
            case 21888:
                if (resultCode == RESULT_OK && data.getExtras() != null &&  data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                    // The returned reasons arrive as a JSON list and are parsed with a TypeToken.
                    ArrayList<Reason> reasons = getGson().fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                    }.getType());
                    ProductRegistration reasonProductRegistration = getGson().fromJson(domObjJSonString, ProductRegistration.class);
                    if (reasons != null && reasons.size() > 0) {
                        // New reasons are appended to the record's existing list, so that list
                        // must already exist in the domain JSON.
                        reasonProductRegistration.getReasons().addAll(reasons);
                    }
                    // "Rejected" or "NeedInfo" as the selected action also changes the status; the
                    // plain "Reason" action keeps it.
                    if (data.getExtras().containsKey("selected_action")) {
                        String performedAction = data.getStringExtra("selected_action");
                        if (performedAction != null) {
                            if (performedAction.equalsIgnoreCase("Rejected")) {
                                reasonProductRegistration.setStatusCode("Rejected");
                            }
                            if (performedAction.equalsIgnoreCase("NeedInfo")) {
                                reasonProductRegistration.setStatusCode("NeedInfo");
                            }
                        }
                    }
                    // The updated record is saved with saveType "save", which runs the normal
                    // validation and refresh.
                    saveRegistrationInfo(getGson().toJson(reasonProductRegistration), "save");
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Feedback dialog created by showUserFeedbackScreen; its key listener and close icon dismiss
     * it.
     */
    Dialog feedbackAlertDialog = null;
    /**
     * Container inside the feedback dialog that receives the rating, signature and button views.
     */
    LinearLayout feedbackContainer = null;

    /**
     * Shows a full-screen "Thank You" dialog built from customer_feedback_meta.json with rating,
     * signature and button fields bound to the current registration. Its button leads on to
     * performFormSubmissionAfterFeedback.
     */
    private void showUserFeedbackScreen() throws UIException {

        // The full-screen theme and layout come from the androidutils module.
        this.feedbackAlertDialog = new Dialog(RegistrationTemplateActivity.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        LayoutInflater inflater = getLayoutInflater();

        View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.details_dailog, null);

        TextView dialogCloseIcon = (TextView) dialogView.findViewById(R.id.dialogCloseIcon);
        dialogCloseIcon.setTypeface(typeFace);
        dialogCloseIcon.setVisibility(View.VISIBLE);
        TextView txtHeading = (TextView) dialogView.findViewById(R.id.txtHeading);
        txtHeading.setText("Thank You");
        this.feedbackAlertDialog.setContentView(dialogView);
        // The container is looked up after setContentView, because before that the dialog has no
        // views to search.
        this.feedbackContainer = (LinearLayout) this.feedbackAlertDialog.findViewById(com.selvimex.androidutils.R.id.dailogContainer);

        // The field definitions are read from the asset's fieldList array.
        String userFeedBackMetaStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "customer_feedback_meta.json");
        // domUtils is rebuilt from the current domain string so rating and signature edits go into
        // the registration being submitted.
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        try {
            JSONObject jsonObject = new JSONObject(userFeedBackMetaStr);
            JSONArray fieldListArr = jsonObject.getJSONArray("fieldList");
            ArrayList<MZMetaField> feedbackFieldList = new Gson().fromJson(fieldListArr.toString(), new TypeToken<List<MZMetaField>>() {
            }.getType());
            // Only rating, signature and button types get a view; other types are skipped. getType
            // must not be null, because it is lower-cased in the switch.
            for (MZMetaField mField : feedbackFieldList) {
                View curView = null;
                switch (mField.getType().toLowerCase()) {
                    case "rating":
                        curView = new MZRatingView(RegistrationTemplateActivity.this, mField, domUtils).getView(27);
                        // Each view is tagged with its field, which performButtonClick checks
                        // before it submits.
                        curView.setTag(mField);
                        break;
                    case "signature":
                        curView = new MZMetaSignatureView(this, mField, domUtils).getView(13);
                        curView.setTag(mField);
                        break;
                    case "button":
                        curView = new MZButton(this, mField, domUtils).getView(26, buttonClickListener);
                        curView.setTag(mField);
                        break;
                }

                if (curView != null) {
                    feedbackContainer.addView(curView);
                }

            }
        } catch (JSONException pE) {
            pE.printStackTrace();
        }

        // Back dismisses the dialog without submitting; other keys are passed on.
        this.feedbackAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                boolean z = false;
                if (i == KeyEvent.KEYCODE_BACK) {
                    feedbackAlertDialog.dismiss();
                    z = true;
                }
                return z;
            }
        });

        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackAlertDialog.dismiss();
            }
        });
        // Touches outside and cancel are off, so the dialog closes only through back, the close
        // icon or the submit button.
        this.feedbackAlertDialog.setCancelable(false);
        this.feedbackAlertDialog.setCanceledOnTouchOutside(false);
        this.feedbackAlertDialog.show();
    }

    /**
     * Any click on a view tagged with an MZMetaField submits the registration. Here only the
     * feedback button is wired to this handler.
     */
    @Override
    public void performButtonClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {
            performFormSubmissionAfterFeedback();
        }
    }

    /**
     * Applies the submit status mapping to the current domain string, checks the feedback rating
     * and signature, and saves as "submit". If a check fails, an error dialog shows instead.
     */
    private void performFormSubmissionAfterFeedback() {
        try {
            Gson gson = new Gson();
            // The current domain string is parsed here so the rating and signature entered in the
            // dialog are included.
            ProductRegistration submitProductRegistration = gson.fromJson(domObjJSonString, ProductRegistration.class);

            if (submitProductRegistration != null && submitProductRegistration.getStatusCode() != null) {
                if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT"))
                    submitProductRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
                else {
                    submitProductRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                    submitProductRegistration.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                }
                // Same mapping as in submitRegistrationInfo: Draft becomes Pending (csmd) or
                // Registered, NeedInfo becomes Pending, and Stolen or Replaced become Registered.
                if (submitProductRegistration.getStatusCode().equalsIgnoreCase("Draft")) {
                    if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                        submitProductRegistration.setStatusCode("Pending");
                    else
                        submitProductRegistration.setStatusCode("Registered");
                }  else if(submitProductRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")
                        || submitProductRegistration.getStatusCode().equalsIgnoreCase("Stolen")
                        || submitProductRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
                    if(submitProductRegistration.getStatusCode().equalsIgnoreCase("NeedInfo"))
                        submitProductRegistration.setStatusCode("Pending");
                    if(submitProductRegistration.getStatusCode().equalsIgnoreCase("Stolen")
                            || submitProductRegistration.getStatusCode().equalsIgnoreCase("Replaced"))
                        submitProductRegistration.setStatusCode("Registered");
                }
            }
            if (submitProductRegistration != null) {
                boolean isValidFeedBack = true;
                StringBuilder errorMsg = new StringBuilder();
                // A rating is required only when an extension object exists; a null or 0
                // extn01Long fails. A record with no extension skips this check.
                if (submitProductRegistration.getExtension() != null
                        && (submitProductRegistration.getExtension().getExtn01Long() == null
                        || submitProductRegistration.getExtension().getExtn01Long().longValue() == 0L)) {
                    isValidFeedBack = false;
                    errorMsg.append("Rating is required");
                }
                // The signature check is delegated to isSignatureAttached on the attachment list.
                if (!CommonUtilities.getInstance().isSignatureAttached(submitProductRegistration.getAttachments())) {
                    isValidFeedBack = false;
                    if (errorMsg.toString().trim().isEmpty())
                        errorMsg.append("Signature cannot be empty");
                    else
                        errorMsg.append("\nSignature cannot be empty");
                }
                // With both problems the message reads "Rating is required\nSignature cannot be
                // empty".
                if (isValidFeedBack)
                    saveRegistrationInfo(new Gson().toJson(submitProductRegistration), "submit");
                else {
                    // The dialog stays open after an error, so the user can fix the feedback and
                    // press the button again.
                    if (errorMsg != null && !errorMsg.toString().isEmpty()) {
                        CommonUtilities.getInstance().showDialog(this, null, "Error..!", errorMsg.toString().trim(), "Ok");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the reason form's meta from an asset, caches its definitions, builds a one-element
     * reasons domain for this record and opens ReasonsActivity for result. The performed action
     * travels with it and comes back to onActivityResult.
     */
    private void showReasons(String performedAction) {
        String SO_STOP_WORK = "Reasons";

        // The asset is in search-reply form: hits.total and hits.hits[0]._source hold the
        // definitions.
        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "product_registration_reason.json");
        Log.v("From JSON-SERVER", server_response);
        MZMetaSummary reasonsMetaObj = null;
        try {
            JSONObject tempJsonObj = new JSONObject(server_response).getJSONObject("hits");
            // With a missing or non-positive total nothing is cached and reasonsMetaObj stays
            // null; the later steps then throw into the catch and no screen opens.
            if (tempJsonObj.optInt("total", -1) > 0) {
                JSONObject hitsJsonObj_New = tempJsonObj.getJSONArray("hits").
                        getJSONObject(0).getJSONObject("_source");
                // The meta is parsed for use here and also stored under the "Reasons" storage
                // name, where the reasons screen can read it.
                if (hitsJsonObj_New.has("meta-json")) {
                    reasonsMetaObj = getGson().fromJson(hitsJsonObj_New.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SO_STOP_WORK) + "_META_JSON", hitsJsonObj_New.getJSONObject("meta-json").toString());
                }
                // Catalog, lookup and multi-lookup definitions are stored under separate suffixed
                // keys when present.
                if (hitsJsonObj_New.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SO_STOP_WORK) + "_CATALOG_DEFN", hitsJsonObj_New.getJSONObject("catalog-defn").toString());
                }
                if (hitsJsonObj_New.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SO_STOP_WORK) + "_LOOKUP_DEFN", hitsJsonObj_New.getJSONObject("lookup-defn").toString());
                }
                if (hitsJsonObj_New.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SO_STOP_WORK) + "_MULTI_LOOKUP_DEFN", hitsJsonObj_New.getJSONObject("multilookup-defn").toString());
                }
            }

            // domUtils is primed with an empty reasons list before the template is filled.
            ArrayList<Reason> reasons = new ArrayList<>();
            String reasonDomainJsonStr = getGson().toJson(reasons);
            JSONObject jsonObject = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "reason_template.json"));
             domUtils = MZDomainUtils.getInstance(reasonDomainJsonStr);
            // The reason template gets this record's status and the entity type
            // "ProductRegistration".
            reasonDomainJsonStr = domUtils.setValueAndRetUpdateJSON("entityStatus", productRegistration.getStatusCode(), jsonObject, jsonObject).toString();
            reasonDomainJsonStr = domUtils.setValueAndRetUpdateJSON("entityType", "ProductRegistration", jsonObject, jsonObject).toString();
            // The filled template is wrapped as the only element of a "reasons" list, which is the
            // shape the reason meta binds to.
            reasonDomainJsonStr = "{reasons:[" + reasonDomainJsonStr + "]}";

            // Repeatable sections in the reason meta are expanded against that one-element list.
            updateMetaTemplate(reasonDomainJsonStr, reasonsMetaObj);

            // The expanded groups and the reasons domain go into MZDataController, so the reasons
            // screen reads them from there as well as from the extras.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(reasonsMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);

            Intent intent = new Intent(this, ReasonsActivity.class);
            intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);
            intent.putExtra("META_JSON", getGson().toJson(reasonsMetaObj));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "reasons_template.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", SO_STOP_WORK);
            // The reasons screen always opens editable (MODE 4) with the record's status and code.
            intent.putExtra("MODE", 4);
            intent.putExtra("STATUS", productRegistration.getStatusCode());
            intent.putExtra("REC_ID", productRegistration.getCode());
            // selected_action ("Reason", "Rejected" or "NeedInfo") comes back in the result and
            // decides whether the status changes.
            intent.putExtra("selected_action", performedAction);
            startActivityForResult(intent, 21888);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the base class's conditional-dialog hook by opening the transfer confirmation, which
     * starts the transfer at once for the tenant matched by checkBlueStar.
     */
    @Override
    public void showConditionalDialog(String domObjJSonString) {
        registrationChangeStatusConfirmation(domObjJSonString, 6);
    }
}
