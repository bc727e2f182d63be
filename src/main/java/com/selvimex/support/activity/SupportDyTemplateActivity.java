/*
 * Shows one support record in a dynamic template screen and lets the user open its detail sections
 * and run record actions from the options menu. onCreate picks the summary template, sets up the
 * shared SupportSpecsMeta for the support type, and reads the record JSON from the
 * MZDataController singleton into a ServiceEntity. It then derives MODE from the intent, the
 * cached role and the record status, and records the view in recents. Only after super.onCreate
 * does it reuse or acquire an entity lock in edit mode. loadDetailsScreen hands the section groups
 * and record JSON back to MZDataController and starts SupportTemplateActivity with request code
 * 225, and onActivityResult reads the JSON back for that code and reloads every section and the
 * menu.
 */
package com.selvimex.support.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZDyTemplateActivity;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportOptionsHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.List;

import org.json.JSONObject;

/**
 * Fields such as summaryTemplateConfigJson, SB_NAME, domObjJSonString, MODE, entityId,
 * entityStatus, intentProgress and the entity lock fields are not declared here, so they come from
 * the MZDyTemplateActivity chain and are shared with that base code.
 */
public class SupportDyTemplateActivity extends MZDyTemplateActivity
{
	/**
	 * Parsed copy of domObjJSonString. It is replaced whenever the JSON changes: after a
	 * successful lock and on return from the details screen. It is null when the stored JSON is
	 * null, which is why most checks below test it first.
	 */
	private ServiceEntity serviceEntity;
	/**
	 * Read from the REFRESH extra. When true, edit mode skips all lock handling in onCreate.
	 */
	private boolean isRefreshed = false;
	/**
	 * Distributor flag passed to the mode rules and to every menu privilege check. It starts false
	 * and is only read in this class, so the branches that need it take their false path unless it
	 * is set elsewhere.
	 */
	private boolean isKubotadistributor = false;
	/**
	 * Set when the cached group name for "ProductSupport" is "company" (case-insensitive). It
	 * widens the statuses that open in edit mode and the menu actions shown.
	 */
	private boolean isAdminRole = false;
	/**
	 * Set when the cached group name for "ProductSupport" is "customer". Save is then hidden, and
	 * the flag is passed to the options handler on every selection.
	 */
	private boolean isCustomerRole = false;

	//----Variables for summary
	MZMetaSectionGroup[] updSGArr = null;

	/**
	 * Offline completion items are captured by displayLocaleLabelsForOptionsMenu when it runs
	 * against a freshly inflated menu.
	 */
	private MenuItem item_offline_notComplete;
	private MenuItem item_offline_complete;

	/**
	 * Order matters here. The template, support type, MODE, record and branding are all settled
	 * before super.onCreate. Lock handling comes after it, because its failure path reloads the UI
	 * and invalidates the menu.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A summary template passed by the caller takes priority. Otherwise the bundled asset
		// support_summary_template_config.json is loaded.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("SUMMARY_TEMPLATE_JSON"))
		{
			summaryTemplateConfigJson = getIntent().getExtras().getString("SUMMARY_TEMPLATE_JSON");
		}
		else
		{
			//---Get SUMMARY TEMPLATE CONFIG JSON FROM ASSETS
			summaryTemplateConfigJson =  CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,"support_summary_template_config.json");
		}

		//----Init special requirements
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("sb_name") && getIntent().getExtras().getString("sb_name") != null)
		{
			// The lowercase "sb_name" extra chooses the spec type: "SB_PARTS_SUPPORT" initialises
			// with type 1 and any other name with type 0. Setup runs only when no activity
			// instance is registered yet, so a live setup is kept.
			if (getIntent().getExtras().getString("sb_name").equalsIgnoreCase("SB_PARTS_SUPPORT"))
			{
				// A parts support request registers this activity and the content_frame_new
				// container with the shared specs.
				if (SupportSpecsMeta.getInstance() == null || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null))
				{
					SupportSpecsMeta.getInstance().initNewSupportSpecs(1, R.id.content_frame_new, this);
				}
			}
			else
			{
				// Every non-parts name falls back to spec type 0.
				if (SupportSpecsMeta.getInstance() == null || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null))
				{
					SupportSpecsMeta.getInstance().initNewSupportSpecs(0, R.id.content_frame_new, this);
				}
			}
			// supportTypeSrc always takes the extra's value, even when initialisation was skipped
			// because an instance already existed.
			SupportSpecsMeta.getInstance().supportTypeSrc = getIntent().getExtras().getString("sb_name");
		}

		// The uppercase "SB_NAME" extra is handled separately. Only "SB_SUPPORT" (type 0) and
		// "SB_PARTS_SUPPORT" (type 1) initialise, and this block never writes supportTypeSrc. For
		// example, an intent carrying only SB_NAME=SB_SUPPORT initialises type 0 but leaves
		// supportTypeSrc as the shared specs already held it.
		if (getIntent().getExtras() != null && getIntent().getStringExtra("SB_NAME") != null)
		{
			// Unlike the lowercase path, an unknown name here initialises nothing.
			if (getIntent().getStringExtra("SB_NAME").equalsIgnoreCase("SB_SUPPORT"))
			{
				// Same guard as above: an existing activity instance keeps its specs.
				if (SupportSpecsMeta.getInstance() == null || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null))
				{
					SupportSpecsMeta.getInstance().initNewSupportSpecs(0, R.id.content_frame_new, this);
				}
			}
			else if (getIntent().getStringExtra("SB_NAME").equalsIgnoreCase("SB_PARTS_SUPPORT"))
			{
				// Parts support through the uppercase extra also uses spec type 1.
				if (SupportSpecsMeta.getInstance() == null || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null))
				{
					SupportSpecsMeta.getInstance().initNewSupportSpecs(1, R.id.content_frame_new, this);
				}
			}
		}
		// SB_NAME comes from the shared specs rather than straight from the intent. It later keys
		// the recents entry and the meta storage name used on lock failure.
		SB_NAME = SupportSpecsMeta.getInstance().supportTypeSrc;
		// The record is read from the MZDataController singleton, not from the intent, so the
		// caller must store it there before starting this activity.
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
		serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
		// The MODE extra is only a starting value. IS_NEW and the status rules below can override
		// it.
		MODE = getIntent().getExtras().getInt("MODE");
		isRefreshed = getIntent().getExtras().getBoolean("REFRESH");

		// Role comes from the cached group name for "ProductSupport": "company" sets admin,
		// "customer" sets customer, and any other value or null leaves both false.
		if(CacheHandler.getInstance().getGroupName(this, "ProductSupport") != null)
		{
			if (CacheHandler.getInstance().getGroupName(this, "ProductSupport").equalsIgnoreCase("company"))
			{
				isAdminRole = true;
			}
			if (CacheHandler.getInstance().getGroupName(this, "ProductSupport").equalsIgnoreCase("customer"))
			{
				isCustomerRole = true;
			}
		}
		// IS_NEW forces new mode, and new mode skips every status rule below.
		if( getIntent().getBooleanExtra("IS_NEW", false) )
		{
			MODE = SupportOptionsHandler.NEW_MODE_CONSTATNT;
		}
		// Status rules, traced. "Draft" or "NeedInfo" gives edit for everyone. An admin also gets
		// edit for "Pending", "DistributorPending" and "DistributorNeedInfo". A non-admin gets
		// edit only for "DistributorPending" with the distributor flag, or for
		// "DistributorNeedInfo" on the "KEA" client. Anything else is view: for example, an admin
		// on "Resolved" ends in view mode.
		if (MODE != SupportOptionsHandler.NEW_MODE_CONSTATNT)
		{
			// A null record or null status makes this test false, so such a record lands in the
			// else branch and opens in edit mode.
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")))
			{
				if (isAdminRole)
				{
					// Admin branch: three pending-type statuses stay editable and the rest become
					// read-only.
					if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo")))
					{
						MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;
					}
					else
					{
						MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
					}
				}
				else
				{
					// Non-admin branch: edit needs either the distributor flag or the "KEA"
					// client, each tied to one status.
					if (serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && isKubotadistributor)
					{
						MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;
					}
					else if (serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo") && (Utils.getInstance().isAClient("KEA")))
					{
						MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;
					}
					else
					{
						MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
					}
				}

			}
			else
			{
				// Reached for "Draft", "NeedInfo", or a missing record or status.
				MODE = SupportOptionsHandler.EDIT_MODE_CONSTATNT;
			}
		}
		// Branding JSON is parsed into the static MZStyleUtils.componentStyle, which replaces the
		// style for all code that reads that static field.
		MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
		if( serviceEntity != null)
		{
			entityId = serviceEntity.getEntityCode();
			// entityStatus holds the display name looked up in the "SRStatus" catalog, while
			// updateTitle later stores the raw status code instead.
			entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this,"SRStatus", serviceEntity.getEntityStatus());
			// Only records with a non-empty code are saved to recents, as a view action with their
			// JSON and dates. An unsaved new record is skipped.
			if(serviceEntity.getEntityCode() != null && ! serviceEntity.getEntityCode().isEmpty())
			{
				new OfflineDataHelper().saveOrUpdateToRecents(this, ""+serviceEntity.getEntityCode(), SB_NAME,
						OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode() , domObjJSonString, serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());
			}
		}

		// The organisation-type cross-reference is fetched only when ContactHandler has no cached
		// list. The result arrives later through the listener, so code that runs right after this
		// may still see no list.
		if(ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null)
		{
			EntityXrefListener entityXrefListener = new EntityXrefListener() {

				// The MizeResponse overload is left empty, so that callback stores nothing.
				@Override
				public void onEntityXrefCompleted(MizeResponse response)
				{
				}

				@Override
				public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList)
				{
					// The list overload caches the result on ContactHandler, which also stops the
					// next onCreate from fetching again.
					ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
				}
			};

			ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this, entityXrefListener);
		}
		super.onCreate(savedInstanceState);


		// Locking applies only to edit mode, and not on a refresh relaunch.
		if( MODE == SupportOptionsHandler.EDIT_MODE_CONSTATNT)
		{
			if(! isRefreshed)
			{
				// A non-blank lock token already on the record means this user holds the lock, so
				// it is reused without a new request. A blank or whitespace token falls through to
				// acquiring one.
				if( serviceEntity != null && serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getLockToken() != null && ! serviceEntity.getEntityLockInfo().getLockToken().trim().isEmpty())
				{
					//----Since the entity is locked by the user, store the lock token in the member variable.
					//----No Need to acquire Lock again
					isSelfAcquiredEntityLock = true;
					// The reused token and lock info go into the shared lock fields, as a fresh
					// acquisition would.
					entityLockedToken = serviceEntity.getEntityLockInfo().getLockToken();
					entityLockInfo = serviceEntity.getEntityLockInfo();
				}
				else if (serviceEntity != null)
				{
					//----Acquire Lock for the Entity as it was passed in MODE_update
					PerformEntityLock.getInstance().acquireLock(this, serviceEntity.getId()+"", serviceEntity.getEntityCategory(), serviceEntity.getEntityCode(), serviceEntity.getEntityStatus(), new EntityLockListener()
					{
						// Runs asynchronously after super.onCreate. The JSON is re-parsed and
						// re-serialised with the lock attached, so domObjJSonString and
						// serviceEntity both carry it. loadDetailsScreen then passes that JSON on,
						// and a later open with the same JSON reuses the lock.
						@Override
						public void onLockSuccess(EntityLock entityLockInfo)
						{
							//---Entity lock is successfully acquired. Store the lock token in the member variable for future use.
							isSelfAcquiredEntityLock = true;
							// The token is stored before the JSON is rebuilt, so it is set even if
							// the JSON steps below throw.
							entityLockedToken = entityLockInfo.getLockToken();
							//---Set the entity lock info in the entity object also so that next time entity lock might not be acquired again if this entity object is used.
							ServiceEntity tempServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
							// The lock is set on a fresh copy parsed from the current JSON rather
							// than on serviceEntity.
							tempServiceEntity.setEntityLockInfo(entityLockInfo);
							// The lock info is written into the JSON kept in domObjJSonString.
							domObjJSonString = new Gson().toJson(tempServiceEntity);
							// serviceEntity is replaced so it matches the rewritten JSON.
							serviceEntity = tempServiceEntity;
						}

						// On failure the screen becomes read-only. An error dialog shows the
						// server text, isOutsideEntityLock is set, and MODE switches to view. The
						// UI is rebuilt from the meta summary stored under the meta storage name
						// plus "_META_JSON".
						@Override
						public void onLockFailure(String resp)
						{
							//---Entity lock acquisition failed. Show a error dialog to the user.
							CommonUtilities.getInstance().showDialog(SupportDyTemplateActivity.this, "", getResources().getString(com.selvimex.support.R.string.lock_failed_heading), resp, "OK");
							//---Enable Read-only mode for the templateUI
							isOutsideEntityLock = true;
							// Switching to view mode here matters, because onCreateOptionsMenu
							// passes MODE and isOutsideEntityLock to the privilege checks.
							MODE = SupportOptionsHandler.VIEW_MODE_CONSTATNT;
							//---Reload UI with the domJsonString
							updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportDyTemplateActivity.this, SB_NAME)+"_META_JSON"), MZMetaSummary.class), 0);
							// Rebuilds the menu so that edit actions disappear under the new mode
							// and lock flag.
							invalidateOptionsMenu();
						}
					});
				}
			}
		}
	}

	/**
	 * Grid card clicks need no handling on this screen, so the override is left empty.
	 */
	@Override
	protected void handleGridCardsClick(JSONObject cardObj)
	{
	}

	/**
	 * The summary progress hook does nothing here.
	 */
	@Override
	protected void updateSummaryProgress()
	{
	}

	/**
	 * Record action taps are not handled by this override; menu actions go through
	 * onOptionsItemSelected.
	 */
	@Override
	protected void handleRecordActions(JSONObject recordObj, TextView textRoundActionIcon)
	{
	}

	/**
	 * Opens the detail sections. A blocking spinner is shown, and onActivityResult dismisses it.
	 * Data goes through MZDataController rather than intent extras, and request code 225 must
	 * match the case in onActivityResult. Any exception is only logged, so the caller gets no
	 * signal.
	 */
	@Override
	public void loadDetailsScreen(int groupPosition, int childPosition, boolean moveToAddItem)
	{
		try
		{
			// A new dialog is created on every call and overwrites the intentProgress reference.
			intentProgress = new ProgressDialog(this);
			intentProgress.setMessage("Loading Please wait...");// Setting Message
			intentProgress.setIndeterminate(false);
			intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
			intentProgress.setCancelable(false);
			// Showing a dialog while the activity is finishing can fail, so the spinner is shown
			// only when it is not.
			if (!isFinishing())
			{
				intentProgress.show(); // Display Progress Dialog
			}

			// The section groups are serialised into the singleton alongside the current record
			// JSON, including any lock info added in onLockSuccess.
			MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGroupArr) );
			MZDataController.getInstance().setDomObjJSonString( domObjJSonString );

			Intent intent = new Intent(this, SupportTemplateActivity.class);
			// Only new mode adds MODE and IS_NEW. Other modes leave the detail screen to use its
			// own default.
			if( MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT)
			{
				intent.putExtra("MODE", SupportOptionsHandler.NEW_MODE_CONSTATNT);
				intent.putExtra("IS_NEW", true);
			}
			intent.putExtra("GROUP_POS", groupPosition);
			intent.putExtra("CHILD_POS", childPosition);
			// Validation errors travel as a JSON string of the error message map.
			intent.putExtra("ERR_MAP", getGson().toJson(getErrorMsgMap()));
			// Tells the detail screen whether the lock attempt failed, which is true after
			// onLockFailure.
			intent.putExtra("isEntityLocked", isOutsideEntityLock);
			intent.putExtra("TEMPLATE_JSON_OBJ", getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
			// 225 is the request code that onActivityResult reloads for.
			startActivityForResult(intent, 225);
		}
		catch(Exception e)
		{
			Log.e("ERROR1", e.getMessage() );
			e.printStackTrace();
		}
	}

	// Create the menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Clearing first stops repeated invalidateOptionsMenu calls from stacking duplicate items.
		menu.clear();
		// Add items to the menu
		getMenuInflater().inflate(com.selvimex.support.R.menu.support_meta_new_menu, menu);
		// Visibility is decided by SupportOptionsHandler, using the current mode, record, role
		// flags and lock flag, before the labels and overflow icon are applied.
		SupportOptionsHandler.getInstance().checkPrivileges(this, menu, MODE, serviceEntity, isCustomerRole, isKubotadistributor, isAdminRole, isOutsideEntityLock);
		SupportOptionsHandler.getInstance().displayLocaleLabelsForOptionsMenu(this, menu);
		MenuItem item_overflow_menu_icon = menu.findItem(com.selvimex.support.R.id.item_overflow_menu_icon);
		CXBranding.getInstance().setOverFlowMenuIcon(this, item_overflow_menu_icon);

		//---Hide menu for locked Entity
		if( AccessControlManager.getInstance().isFeatureIncluded(SupportSpecsMeta.getInstance().getActivityInstance(),"ENABLE_ENTITY_LOCK") && SupportActionHandler.getInstance().lockedByOtherUser)
		{
			SupportOptionsHandler.getInstance().hideMenuItemsForLockedEntity(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Sets each menu item's visibility from three things: MODE, the access rule for the record's
	 * status (often checked under both a regular and an admin status key), and role or client
	 * exceptions. When the record or its status is null, the whole block is skipped and items keep
	 * their inflated state, except for the client and dispatch hides at the end.
	 */
	private void checkPrivileges(Menu menu)
	{
		MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
		MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
		MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
		MenuItem item_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
		MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
		MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
		MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
		MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
		MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
		MenuItem item_create_sq = menu.findItem(com.selvimex.support.R.id.support_create_sq);
		MenuItem item_dispatch = menu.findItem(com.selvimex.support.R.id.support_dispatch);
		MenuItem item_create_po = menu.findItem(com.selvimex.support.R.id.support_create_po);
		MenuItem item_create_return = menu.findItem(com.selvimex.support.R.id.support_create_return);
		MenuItem item_copy = menu.findItem(com.selvimex.support.R.id.support_copy);
		MenuItem support_delete = menu.findItem(com.selvimex.support.R.id.support_delete);
		MenuItem item_print_pdf = menu.findItem(com.selvimex.support.R.id.support_print_pdf);
		MenuItem item_create_inspection = menu.findItem(com.selvimex.support.R.id.support_create_inspection);
		MenuItem item_reason = menu.findItem(com.selvimex.support.R.id.support_reason);
		// The record is also published to SupportProductDetails before any visibility is set.
		SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

		if (serviceEntity != null && serviceEntity.getEntityStatus() != null)
		{
			// Save needs a non-view mode plus regular or admin save access, and is then narrowed
			// by role. For example, a customer is always hidden even with access, and
			// "DistributorPending" hides it unless the distributor flag or the admin role is set.
			if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_SAVE", "SUPPORT_ADMIN_SAVE_STATUS", serviceEntity.getEntityStatus())))
			{
				item_save.setVisible(true);
				if (isCustomerRole)
				{
					item_save.setVisible(false);
				}
				if (serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && !isKubotadistributor && !isAdminRole)
				{
					item_save.setVisible(false);
				}
			}
			else
			{
				item_save.setVisible(false);
			}

			// Submit follows the same "DistributorPending" exception as save, but has no admin-key
			// check and no customer exclusion.
			if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus()))
			{
				item_submit.setVisible(true);
				if (serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && !isKubotadistributor && !isAdminRole)
				{
					item_submit.setVisible(false);
				}
			}
			else
			{
				item_submit.setVisible(false);
			}

			// Need Info is hidden for the two distributor statuses unless the distributor flag is
			// set.
			if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_NEED_INFO", "SUPPORT_NEED_INFO_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_NEED_INFO", "SUPPORT_ADMIN_NEED_INFO_STATUS", serviceEntity.getEntityStatus())))
			{
				item_need_info.setVisible(true);
				if (!isKubotadistributor && (serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")))
				{
					item_need_info.setVisible(false);
				}
			}
			else
			{
				item_need_info.setVisible(false);
			}

			// Resolved stays visible once allowed, except for an admin on "DistributorPending".
			if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_RESOLVED", "SUPPORT_RESOLVED_STATUS", serviceEntity.getEntityStatus())))
			{
				item_resolved.setVisible(true);
				if (isKubotadistributor || isAdminRole)
				{
					if (isAdminRole && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending"))
					{
						item_resolved.setVisible(false);
					}
				}
				else
				{
					item_resolved.setVisible(true);
				}
			}
			else
			{
				item_resolved.setVisible(false);
			}

			// Reject is hidden on "NeedInfo" for a distributor who is not an admin.
			if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REJECT", "SUPPORT_REJECT_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REJECT", "SUPPORT_ADMIN_REJECT_STATUS", serviceEntity.getEntityStatus())))
			{
				item_reject.setVisible(true);
				if (serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") && isKubotadistributor && !isAdminRole)
				{
					item_reject.setVisible(false);
				}
			}
			else
			{
				item_reject.setVisible(false);
			}

			// With the client feature checked just below, reopen depends on the category.
			// "SupportRequest" shows only when "Resolved", "ReturnOrderShipping" always shows, and
			// any other or null category hides it. Without that feature, access alone shows it.
			if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REOPEN", "SUPPORT_REOPEN_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REOPEN", "SUPPORT_ADMIN_REOPEN_STATUS", serviceEntity.getEntityStatus())))
			{
				if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT"))
				{
					if (serviceEntity.getEntityCategory() != null)
					{
						switch (serviceEntity.getEntityCategory())
						{
							case "SupportRequest":
								if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved"))
								{
									item_reopen.setVisible(true);
								}
								else
								{
									item_reopen.setVisible(false);
								}
								break;
							case "ReturnOrderShipping":
								item_reopen.setVisible(true);
								break;
							default:
								item_reopen.setVisible(false);
								break;
						}
					}
					else
					{
						item_reopen.setVisible(false);
					}
				}
				else
				{
					item_reopen.setVisible(true);
				}
			}
			else
			{
				// Even in view mode or without access, the "KEA" client shows reopen for
				// "Resolved" or "NotResolved". It does the same for the two distributor resolution
				// statuses when the distributor flag is set.
				item_reopen.setVisible(false);
				if (Utils.getInstance().isAClient("KEA") && serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved") || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved"))))
				{
					item_reopen.setVisible(true);
				}
			}
			// Close follows the same "KEA" fallback as reopen.
			if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CLOSE", "SUPPORT_CLOSE_STATUS", serviceEntity.getEntityStatus()))
			{
				item_close.setVisible(true);
			}
			else
			{
				item_close.setVisible(false);
				if (Utils.getInstance().isAClient("KEA") && serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved") || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved"))))
				{
					item_close.setVisible(true);
				}
			}


			// Create claim is hidden once any relation in getEntityRelations has type "SRTOCLM" or
			// "SRTOSO". The loop stops at the first match.
			if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_CLAIM", "SUPPORT_CREATE_CLAIM_STATUS", serviceEntity.getEntityStatus()))
			{
				item_create_claim.setVisible(true);
				if (serviceEntity.getEntityRelations() != null && serviceEntity.getEntityRelations().size() > 0)
				{
					for (int i = 0; i < serviceEntity.getEntityRelations().size(); i++)
					{
						if (serviceEntity.getEntityRelations().get(i).getRelationType() != null && (serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOCLM") || serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOSO")))
						{
							item_create_claim.setVisible(false);
							break;
						}
					}
				}
			}
			else
			{
				item_create_claim.setVisible(false);
			}

			//Create SO is not offered from here for the KEA client
			boolean isItem_crete_so_required = true;
			if (Utils.getInstance().isAClient("KEA"))
			{
				isItem_crete_so_required = false;
			}

			// Create SO ignores MODE and depends on the lock flag, access and a saved record (id >
			// 0). Its visibility is then replaced by the provider-type test against the
			// "SOProviderType" catalog. Finally it is hidden if getEntityRelationList already
			// holds a "ServiceOrder" or "Claim" relation.
			if (isItem_crete_so_required && !isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_SO", null, null) && serviceEntity.getId() != null && serviceEntity.getId() > 0)
			{
				item_create_so.setVisible(true);
				//show create SO option only for the provider types from the SOProviderType catalog
				SupportHelper supportHelper = new SupportHelper();
				item_create_so.setVisible(supportHelper.isCreateSOOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", this), serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null));

				if (serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0)
				{
					for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++)
					{
						if (serviceEntity.getEntityRelationList().get(i).getType() != null && (serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceOrder") || serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("Claim")))
						{
							item_create_so.setVisible(false);
							break;
						}
					}
				}
			}
			else
			{
				item_create_so.setVisible(false);
			}


			// Create SQ also ignores MODE. It needs a saved record, a provider type accepted by
			// the "SOProviderType" catalog and a requester type code, and it hides once a
			// "ServiceQuote" relation exists.
			if (!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_SQ", "SUPPORT_CREATE_SERVICE_QUOTE_STATUS", serviceEntity.getEntityStatus()) && serviceEntity.getId() != null && serviceEntity.getId() > 0)
			{
				item_create_sq.setVisible(true);

				//show create SQ option only for the provider types from the SOProviderType catalog and a requester type
				SupportHelper supportHelper = new SupportHelper();
				// With no provider, pCode stays null and the catalog helper decides what that
				// means.
				String pCode = null;
				if (serviceEntity.getProvider() != null)
				{
					pCode = serviceEntity.getProvider().getTypeCode();
				}
				item_create_sq.setVisible(supportHelper.isCreateSQOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", this), pCode) && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null);

				if (serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0)
				{
					for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++)
					{
						if (serviceEntity.getEntityRelationList().get(i).getType() != null && (serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceQuote")))
						{
							item_create_sq.setVisible(false);
							break;
						}
					}
				}
			}
			else
			{
				item_create_sq.setVisible(false);
			}

			// Whatever this sets, dispatch is hidden again at the end of the method.
			if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_DISPATCH", "SUPPORT_DISPATCH_STATUS", serviceEntity.getEntityStatus()))
			{
				item_dispatch.setVisible(true);
			}
			else
			{
				item_dispatch.setVisible(false);
			}

			// Create PO needs access plus the action handler's parts-order check, and
			// "SPRT_REMOVE_CREATE_PO_OPTION" removes it altogether.
			if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_PO", "SUPPORT_CREATE_PO_STATUS", serviceEntity.getEntityStatus()))
			{
				if (SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility() && !AccessControlManager.getInstance().isFeatureIncluded(this, "SPRT_REMOVE_CREATE_PO_OPTION"))
				{
					item_create_po.setVisible(true);
				}
				else
				{
					item_create_po.setVisible(false);
				}
			}
			else
			{
				item_create_po.setVisible(false);
			}

			// Create return can be removed by a feature flag, and even when allowed it shows only
			// for the distributor flag or the admin role.
			if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && !AccessControlManager.getInstance().isFeatureIncluded(this, "SPRT_REMOVE_CREATE_RETURN_OPTION") && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_RETURN", "SUPPORT_CREATE_RETURN_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_RETURN", "SUPPORT_ADMIN_CREATE_RETURN_STATUS", serviceEntity.getEntityStatus())))
			{
				if (SupportActionHandler.getInstance().checkReturnsOptionsVisibility())
				{
					item_create_return.setVisible(true);
					if (!isKubotadistributor && !isAdminRole)
					{

						item_create_return.setVisible(false);
					}
				}
				else
				{
					item_create_return.setVisible(false);
				}
			}
			else
			{
				item_create_return.setVisible(false);
			}

			// Create inspection ignores MODE. An "Install" subcategory never gets it, and an
			// unsaved record (no id or id ≤ 0) does not either.
			if (!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_CREATE_INSPECTION", "SUPPORT_CREATE_INSPECTION_STATUS", serviceEntity.getEntityStatus()))
			{
				if (serviceEntity.getEntitySubCategory() != null && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install"))
				{
					// Not Allowed.
					item_create_inspection.setVisible(false);
				}
				else if (serviceEntity.getId() != null && serviceEntity.getId() > 0)
				{
					item_create_inspection.setVisible(true);
				}
				else
				{
					item_create_inspection.setVisible(false);
				}
			}
			else
			{
				item_create_inspection.setVisible(false);
			}


			// Copy needs a record code and copy access, whatever the mode.
			if (serviceEntity.getEntityCode() != null)
			{
				if (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_COPY", "SUPPORT_COPY_STATUS", serviceEntity.getEntityStatus()))
				{
					item_copy.setVisible(true);
				}
				else
				{
					item_copy.setVisible(false);
				}
			}
			else
			{
				item_copy.setVisible(false);
			}

			// Delete needs a record code, a non-view mode and delete access.
			if (serviceEntity.getEntityCode() != null)
			{
				if (MODE != SupportOptionsHandler.VIEW_MODE_CONSTATNT && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", serviceEntity.getEntityStatus()))
				{
					support_delete.setVisible(true);
				}
				else
				{
					support_delete.setVisible(false);
				}
			}
			else
			{
				support_delete.setVisible(false);
			}

			// Print PDF needs only a record code and print access, so it stays available in view
			// mode.
			if (serviceEntity != null && serviceEntity.getEntityCode() != null && AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_PRINT_PDF", "SUPPORT_PRINT_PDF_STATUS", serviceEntity.getEntityStatus()))
			{
				item_print_pdf.setVisible(true);
			}
			else
			{
				item_print_pdf.setVisible(false);
			}

			// Reason is shown with regular or admin access, except on "Draft" or "NeedInfo" for a
			// distributor.
			if (serviceEntity != null && serviceEntity.getEntityCode() != null && (AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REASON", "SUPPORT_REASON_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(this, "SUPPORT_REASON", "SUPPORT_ADMIN_REASON_STATUS", serviceEntity.getEntityStatus())))
			{
				item_reason.setVisible(true);
				if ((serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) && isKubotadistributor)
				{
					item_reason.setVisible(false);
				}
			}
			else
			{
				item_reason.setVisible(false);
			}
		}
		// Outside the "KEA" client, these four workflow actions are hidden whatever the checks
		// above decided.
		if (!Utils.getInstance().isAClient("KEA"))
		{
			item_need_info.setVisible(false);
			item_resolved.setVisible(false);
			item_reject.setVisible(false);
			item_close.setVisible(false);
		}
		// Dispatch ends hidden in every case.
		item_dispatch.setVisible(false);
	}

	/**
	 * Replaces each item's inflated title with its localised label, using the item's resource
	 * string as the lookup key. A null lookup keeps the inflated title. It also captures the
	 * offline completion items into fields. Create SQ, inspection and reason get no localised
	 * title here.
	 */
	private void displayLocaleLabelsForOptionsMenu(Menu menu)
	{
		MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
		MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
		MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
		MenuItem item_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
		MenuItem item_copy = menu.findItem(com.selvimex.support.R.id.support_copy);
		MenuItem item_delete = menu.findItem(com.selvimex.support.R.id.support_delete);
		MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
		MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
		MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
		item_offline_complete = menu.findItem(com.selvimex.support.R.id.support_Completed);
		item_offline_notComplete = menu.findItem(com.selvimex.support.R.id.support_Not_Completed);
		MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
		MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
		MenuItem item_dispatch = menu.findItem(com.selvimex.support.R.id.support_dispatch);
		MenuItem item_create_po = menu.findItem(com.selvimex.support.R.id.support_create_po);
		MenuItem item_create_return = menu.findItem(com.selvimex.support.R.id.support_create_return);
		MenuItem item_print_pdf = menu.findItem(com.selvimex.support.R.id.support_print_pdf);


		// Each label is looked up twice, once for the null test and once for the title.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null)
		{
			item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) != null)
		{
			item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) != null)
		{
			item_need_info.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) != null)
		{
			item_resolved.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)) != null)
		{
			item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null)
		{
			item_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)) != null)
		{
			item_reject.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) != null)
		{
			item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)) != null)
		{
			item_close.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) != null)
		{
			item_create_claim.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) != null)
		{
			item_create_so.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) != null)
		{
			item_dispatch.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) != null)
		{
			item_create_po.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) != null)
		{
			item_create_return.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) != null)
		{
			item_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
		}
	}

	/**
	 * Hides eleven record-changing items, from save through create SQ and delete. Copy, print,
	 * reason, dispatch, PO, return and inspection keep whatever visibility they had.
	 */
	private void hideMenuItemsForLockedEntity(Menu menu)
	{
		MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
		MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
		MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
		MenuItem item_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
		MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
		MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
		MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
		MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
		MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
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

	// Handle the menu item selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The base handler runs first, but only SupportOptionsHandler's result is returned.
		super.onOptionsItemSelected(item);

		// The handler receives the current record JSON and role, so it acts on the state as of the
		// last reload.
		boolean returnVal = SupportOptionsHandler.getInstance().onOptionsItemSelected(this, item, getGson(), domObjJSonString, updSGArr, isCustomerRole, this, 0);

		return returnVal;
	}

	/**
	 * A saved record (id > 0) fills the header id and raw status, and clears IS_NEW on the intent.
	 * A recreated onCreate then no longer forces new mode. An unsaved record in new mode shows
	 * "New" as its id.
	 */
	private void updateTitle()
	{
		if( serviceEntity != null && serviceEntity.getId() != null && serviceEntity.getId() > 0)
		{
			entityId = serviceEntity.getEntityCode();
			entityStatus = serviceEntity.getEntityStatus();
			getIntent().putExtra("IS_NEW", false);
		}
		else if( MODE == SupportOptionsHandler.NEW_MODE_CONSTATNT )
		{
			tv_template_record_id.setText("New");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Dismisses the spinner left by loadDetailsScreen before any reload, whatever the request
		// code.
		if (intentProgress != null && intentProgress.isShowing()) {
			intentProgress.dismiss();
		}
		switch (requestCode)
		{
			// For 225 the record is always re-read from MZDataController, whatever resultCode,
			// because the detail screen works through that singleton. The domain helper, the
			// entity, every summary section and the menu are then rebuilt, in that order, from the
			// new JSON.
			case 225:
				domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
				domUtils = MZDomainUtils.getInstance(domObjJSonString);
				serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
				loadHeaderSummary();
				loadGridCards();
				loadSummaryCards();
				loadRecordActions();
				loadSummaryActions();
				// Menu visibility depends on the reloaded status, so the menu is rebuilt after the
				// data.
				invalidateOptionsMenu();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
