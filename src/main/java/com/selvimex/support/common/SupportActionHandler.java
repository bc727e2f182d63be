package com.selvimex.support.common;
import android.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.fragment.SupportNewAdditionalInfoFragment;
import com.selvimex.support.fragment.SupportNewCommentFragment;
import com.selvimex.support.fragment.SupportNewComplaintInfoFragment;
import com.selvimex.support.fragment.SupportNewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportNewPartsFragment;
import com.selvimex.support.fragment.SupportNewProductInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportNewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportViewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportViewPartListFragment;
import com.selvimex.support.fragment.SupportViewRequestorInfoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import android.os.Bundle;
import android.util.Log;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportViewAdditionalInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewProductCommentsDetailsFragment;
import com.selvimex.support.fragment.SupportViewProductInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestComplainttInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestInfoFragment;
import com.selvimex.support.fragment.SupportViewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewResolutionInfoFragment;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.View;
import android.widget.Toast;
import com.selvimex.common.UpdateListener;
import java.util.Iterator;
import java.util.Map;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.asynctaskpost.SupportPdfDownloadAttachment;
import com.selvimex.support.asynctaskpost.SupportPrintPdfAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.activity.SupportCopyActivity;
import models.UserSessionInfo;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import java.util.Calendar;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.support.asynctaskpost.SupportCreateClaimAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportCreateServiceOrderAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportCreateServiceQuoteAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportGeneratePartsOrderAsyncTaskPost;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.support.asynctaskpost.SupportGeneratePartsReturnAsyncTaskPost;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.support.fragment.SupportEASearchResultFragment;
import com.selvimex.support.fragment.SupportNewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportNewFeedBackFragment;
import com.selvimex.support.fragment.SupportNewLaborFragment;
import com.selvimex.support.fragment.SupportNewOtherFragment;
import com.selvimex.support.fragment.SupportNewRelatedFragment;
import com.selvimex.support.fragment.SupportNewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportNewRepsContactDetailsFragment;
import com.selvimex.support.fragment.SupportNewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportNewServicerInfoFragment;
import com.selvimex.support.fragment.SupportNewSummeryFragment;
import com.selvimex.support.fragment.SupportViewEASearchResultFragment;
import com.selvimex.support.fragment.SupportViewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportViewFragment;
import com.selvimex.support.fragment.SupportViewLaborFragment;
import com.selvimex.support.fragment.SupportViewOtherFragment;
import com.selvimex.support.fragment.SupportViewRelatedFragment;
import com.selvimex.support.fragment.SupportViewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportViewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportViewServicerInfoFragment;
import com.selvimex.support.adapter.SupportActionBarParentSpinnerAdapter;
import com.selvimex.domain.xref.EntityXRefResult;
import android.app.Activity;
import android.content.Context;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.entityactivity.EntityActivityHandler;

/**
 * Singleton holding the shared support form state, the JSON template name constants,
 * and the navigation methods that open the support form and view fragments for a
 * selected group or child row.
 */
public class SupportActionHandler {
	public ServiceEntity tempServiceEntity;
	public List<List<EntityAttachment>> entityAttachments;
	public  List entityActivityItemsList;
	
	boolean refreshSavedFragment;
	/**
	 * Created eagerly when the class loads. Every caller shares this one instance and its mutable
	 * public fields, so a value set by one screen is seen by the next until it is overwritten.
	 */
	private static SupportActionHandler supportActionHandler = new SupportActionHandler();

	/**
	 * Static, unlike the other fields, so it is shared through the class itself rather than
	 * through getInstance(). It starts as null.
	 */
	public static EntityComment tempSupportRequestComment = null;


	public boolean isSaveOrSubmitAction=false;


	EditText resetEditText;
	
	/**
	 * Starts as null, unlike serverSideValidationtextViews below, which starts as an empty list.
	 */
	List<AppMessage> serverSideAppMessagesList;
	List<TextView> serverSideValidationtextViews=new LinkedList<TextView>();

	String tempOfflineNewFormID=null;
	
	/**
	 * Starts empty rather than null, as does groupList below.
	 */
	HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap= new HashMap<String, ArrayList<SupportSummaryDomain>>();

	ArrayList<SupportSummaryDomain> groupList	= new ArrayList<SupportSummaryDomain>();
	String sorce_default="Android";
	ResponseMeta ajaxMeta=null;

	private HashMap<String, Boolean> clientsidevalidateMap=new HashMap<String, Boolean>();
	
	public EntityLock entityLockInfo;
	public String entityLockedToken;
	public boolean isSelfAcquiredEntityLock; // This flag will be true if self acquired the entity lock
	public boolean lockedByOtherUser;

	HashMap<String, TextView> serverSideValidationMap;

	private String servicecEntityCode = null;

	/**
	 * These template names are instance fields, not static, so read them through getInstance().
	 */
	public final String SUPPORT_SUMMERY_JSON="support_summary_screen_items.json";
	public final String SUPPORT_SUMMERY_AFTER_SAVE_JSON="support_summary_screen_items_after_save.json";
	
	
	
	public final String SUPPORT_EDAX_SUMMERY_JSON="support_summary_screen_items_edax.json";
	public final String SUPPORT_EDAX_SUMMERY_AFTER_SAVE_JSON="support_summary_screen_items_edax_after_save.json";
	
	public final String SUPPORTREQUEST_BEFORE_SAVE_JSON="sprt_supportrequest_summary.json";
	public final String SUPPORTREQUEST_DEALER_AFTER_SAVE_JSON="sprt_supportrequest_aftr_subimt_summary.json";
	public final String SUPPORTREQUEST_DEALER_AFTER_SAVE_WITH_RESOLUTION_JSON="sprt_supportrequest_aftr_subimt_summary_with_resolution.json";
	public final String SUPPORTREQUEST_ADMIN_AFTER_SAVE_JSON="sprt_supportrequest_summary_aftr_subimt_for_admin.json";
	public final String SUPPORTREQUEST_ADMIN_AFTER_SAVE_WITH_RESOLUTION_JSON="sprt_supportrequest_summary_aftr_subimt_for_admin_with_resolution.json";

	public final String WARRANTY_CLAIM_BEFORE_SAVE_JSON="sprt_dealerwarrantyclaimrequest_summary.json";
	public final String WARRANTY_CLAIM_DEALER_AFTER_SAVE_JSON="sprt_dealerwarrantyclaimrequest_after_submit_summary.json";
	public final String WARRANTY_CLAIM_DEALER_AFTER_SAVE_WITH_RESOLUTION_JSON="sprt_dealerwarrantyclaimrequest_after_submit_summary_with_resolution.json";
	public final String WARRANTY_CLAIM_ADMIN_AFTER_SAVE_JSON="sprt_dealerwarrantyclaimrequest_after_submit_summary_for_admin.json";
	public final String WARRANTY_CLAIM_ADMIN_AFTER_SAVE_WITH_RESOLUTION_JSON="sprt_dealerwarrantyclaimrequest_after_submit_summary_for_adin_with_resolution.json";

	public final String SERVICE_WORK_ORDER_BEFORE_SAVE_JSON="sprt_serviceworkorder_summary.json";
	public final String SERVICE_WORK_ORDER_DRAFT_WITH_EXPENSES_JSON="sprt_serviceworkorder_summary_expenses_in_draft.json";
	public final String SERVICE_WORK_ORDER_ADDTNL_INF_WITH_EXPENSES_JSON="sprt_serviceworkorder_summary_expenses_in_adtnl_inf.json";


	public final String SERVICE_WORK_ORDER_DEALER_AFTER_SAVE_JSON="sprt_serviceworkorder_after_submit_summary.json";
	public final String SERVICE_WORK_ORDER_DEALER_AFTER_SAVE_WITH_RESOLUTION_JSON="sprt_serviceworkorder_after_submit_summary_with_resolution.json";
	public final String SERVICE_WORK_ORDER_ADMIN_AFTER_SAVE_JSON="sprt_serviceworkorder_after_submit_summary_for_admin.json";
	public final String SERVICE_WORK_ORDER_ADMIN_AFTER_SAVE_WITH_RESOLUTION_JSON="sprt_serviceworkorder_after_submit_summary_for_admin_with_resolution.json";

	public boolean IS_MOVING_TO_EDIT = false;

	private SupportActionHandler() {
	}

	private String getTempOfflineNewFormID() {
		return tempOfflineNewFormID;
	}

	private void setTempOfflineNewFormID(String tempOfflineNewFormID) {
		this.tempOfflineNewFormID = tempOfflineNewFormID;
	}
	/**
	 * Always returns the same instance created at class load.
	 */
	public static SupportActionHandler getInstance() {
		return supportActionHandler;
	}
	
	public List<List<EntityAttachment>> getEntityAttachments() {
		return entityAttachments;
	}
	public void setEntityAttachments(List<List<EntityAttachment>> entityAttachments) {
		this.entityAttachments = entityAttachments;
	}
	public ServiceEntity getTempServiceEntity() {
		return tempServiceEntity;
	}
	public void setTempServiceEntity(ServiceEntity tempServiceEntity) {
		this.tempServiceEntity = tempServiceEntity;
	}

	/**
	 * Returns the live list, not a copy, so a caller that changes it changes the shared group
	 * rows.
	 */
	public ArrayList<SupportSummaryDomain> getGroupList() {
		return groupList;
	}

	/**
	 * Replaces the reference; after a null argument, getGroupList returns null.
	 */
	public void setGroupList(ArrayList<SupportSummaryDomain> groupList) {
		this.groupList = groupList;
	}




	/**
	 * Opens the edit fragment for a tapped group header. Only the groups listed in each switch
	 * navigate. Any other position does nothing: for AGCO clients this includes the Complaint
	 * group 1, and otherwise groups 0, 1 and 5. Those rows are opened through goToChildFragments
	 * instead.
	 */
	public void goToParentFragments(int groupPosition){
		Fragment fragmentReference=null;
		AccessControlManager accessControlManager =AccessControlManager.getInstance();		
		// Read on every call, not kept in a field.
		boolean isAAGCO_Client= accessControlManager.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
		// The AGCO flag changes what each group index means, so the same position opens different
		// screens. Requestor is group 2 here but group 3 below, and Product is a parent row here
		// but child 0 of group 0 in goToChildFragments.
		if (isAAGCO_Client) {
			/*			0 --> Product 
			1 --> Complaint
			2 --> Requestor
			3 --> Attachments*/ 			
			switch(groupPosition){
			case 0:
				fragmentReference= new SupportNewProductInfoFragment();
				// A new fragment instance and a new transaction are created on every call, so
				// nothing is reused from an earlier visit through this method. SupportSpecs must
				// already hold a non-null activity, because getFragmentManager() is called on it.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().
						getFragmentManager().beginTransaction(), fragmentReference);
				break;
			case 2:
				fragmentReference = new SupportNewRequestorInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().
						getFragmentManager().beginTransaction(), fragmentReference);


				break;
			case 3:
				fragmentReference = new SupportNewRequestAttachmentsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().
						getFragmentManager().beginTransaction(), fragmentReference);

				break;
			}

		} else {
			/*			0 --> Product 
			1 --> Complaint
			2 --> CustomerInfoFragment
			3 --> RequestorInfoFragment
			4 --> Parts 
			5 --> Resolution
			 */    
			switch(groupPosition){
			case 2:
				fragmentReference= new SupportNewCustomerInfoFragment();

				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().
						getFragmentManager().beginTransaction(), fragmentReference);
				break;
			case 3:
				fragmentReference = new SupportNewRequestorInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().
						getFragmentManager().beginTransaction(), fragmentReference);


				break;
			case 4:
				fragmentReference = new SupportNewPartsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().
						getFragmentManager().beginTransaction(), fragmentReference);

				break;		

			}
		}





	}


	/**
	 * Read-only counterpart of goToParentFragments. It does not check the AGCO flag, so it always
	 * follows the non-AGCO numbering. Only groups 2, 3 and 4 open a view, and every other position
	 * does nothing.
	 */
	public void goToViewParentFragments(int groupPosition) {
		Fragment fragmentReference=null;
		/*			0 --> Product 
		1 --> Complaint
		2 --> CustomerInfoFragment
		3 --> RequestorInfoFragment
		4 --> Parts 
		5 --> Resolution
		 */    
		switch(groupPosition){
		case 2:
			fragmentReference= new SupportViewCustomerInfoFragment();

			NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
					SupportSpecs.getInstance().getActivityInstance().
					getFragmentManager().beginTransaction(), fragmentReference);
			break;
		case 3:
			fragmentReference = new  SupportViewRequestorInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
					SupportSpecs.getInstance().getActivityInstance().
					getFragmentManager().beginTransaction(), fragmentReference);


			break;
		case 4:
			fragmentReference = new  SupportViewPartListFragment();
			NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
					SupportSpecs.getInstance().getActivityInstance().
					getFragmentManager().beginTransaction(), fragmentReference);

			break;		

		}
	}


	/**
	 * Opens the edit fragment for a tapped child row, and ignores any group and child pair not
	 * listed. For AGCO clients only group 1 has children, and Complaint info sits at child 0
	 * rather than child 1. An index taken from one layout must not be reused in the other.
	 */
	public void goToChildFragments(int groupPosition,int childPosition){

		Fragment fragmentReference=null;
		//	Check if this is an AGCO client
		AccessControlManager accessControlManager =AccessControlManager.getInstance();		
		boolean isAAGCO_Client= accessControlManager.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
		if (isAAGCO_Client) {
			/* Complaint group (1) has only 2 items:
			0 ->  Complaint info
			1 ->  Comments
			 */ 
			switch(groupPosition){

			case 1:
				switch(childPosition){
				case 0:
					fragmentReference= new SupportNewComplaintInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), fragmentReference);
					break;
				case 1:
					fragmentReference = new SupportNewCommentFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), fragmentReference);


					break;
				}
				break;


			}

		} else {


			/* Product information (group 0)
			0 ->  Product Info
			1 ->  Addtl Info
			2 ->  Comments
			 */
			/*
			 Request information (group 1)
			0 --> Request Info
			1 --> Complaint Info
			2 --> Request Casual Part Info
			3 --> Request Attachments
			 */
			/*
			 Resolution information (group 5)
			0 --> Resolution Info
			1 --> Resolution Attachments
			 */

			switch(groupPosition){
			case 0:
				// The break after this inner switch keeps group 0 from falling into case 1.
				// Without it, the same childPosition would open a second fragment from group 1.
				switch(childPosition){
				case 0:
					fragmentReference= new SupportNewProductInfoFragment();

					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), fragmentReference);
					break;
				case 1:
					fragmentReference = new SupportNewAdditionalInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), fragmentReference);


					break;
				case 2:
					fragmentReference = new SupportNewCommentFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), fragmentReference);



					break;
				}
				break;
			case 1:
				// The break after this inner switch keeps group 1 from falling into case 5 and
				// opening a resolution fragment as well.
				switch(childPosition){
				case 0:
					fragmentReference = new SupportNewRequestInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), fragmentReference);


					break;

				case 1:
					fragmentReference= new SupportNewComplaintInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), fragmentReference);
					break;
				case 2:
					fragmentReference = new SupportNewRequestCasualPartInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), fragmentReference);

					break;
				case 3:
					fragmentReference = new SupportNewRequestAttachmentsFragment();

					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), fragmentReference);
					break;
				}


				break;
			// Group 4 has no children here; it is opened from goToParentFragments.
			case 5:
				switch(childPosition){
				case 0:
					fragmentReference= new SupportNewResolutionInfoFragment();

					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), fragmentReference);
					break;
				case 1:
					fragmentReference= new SupportNewResolutionAttachmentsFragment();

					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), fragmentReference);
					break;
				}										

				break;	    		

			}




		}

	}

	/**
	 * Goes to viewChild fragment on click onChildItemRow fragment
	 * 
	 * @param groupPos
	 *            selected group pos
	 * @param childPosition
	 *            selected child pos
	 */
	public void goToViewChildFragment(int groupPos, int childPosition) {
		// Group and child positions are those of the expandable support list. Groups 3 and 4 and
		// unknown children open nothing. The customer group opens its fragment whatever the child
		// position.
		switch (groupPos) {
		case 0:
			// Product Information
			switch (childPosition) {
			case 0:// Product Information -Basic Info
				SupportViewProductInfoDetailsFragment supViewproductInfo = new SupportViewProductInfoDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supViewproductInfo,
						SupportSpecs.getInstance().getActivityInstance()
								.getIntent().getBundleExtra(
										"supViewBundle"));
				break;
			case 1:// Product Information -Additional Info
				SupportViewAdditionalInfoDetailsFragment supportViewAdditionalInfoDetailsFragment = new SupportViewAdditionalInfoDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewAdditionalInfoDetailsFragment,
						SupportSpecs.getInstance().getActivityInstance()
								.getIntent().getBundleExtra(
										"supViewBundle"));
				break;
			case 2:// Product Information -Product Comments
				SupportViewProductCommentsDetailsFragment supportViewProductCommentsDetailsFragment = new SupportViewProductCommentsDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewProductCommentsDetailsFragment,
						SupportSpecs.getInstance().getActivityInstance()
								.getIntent().getBundleExtra(
										"supViewBundle"));
				break;

			default:
				break;
			}
			break;

		case 1:
			// Request
			switch (childPosition) {
			case 0:
				// Request -Request Info
				SupportViewRequestInfoFragment supportViewRequestInfoFragment = new SupportViewRequestInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewRequestInfoFragment,
						SupportSpecs.getInstance().getActivityInstance()
								.getIntent().getBundleExtra(
										"supViewBundle"));
				break;
			case 1: // Request -Complaint Info

				SupportViewRequestComplainttInfoFragment supportViewRequestComplainttInfoFragment = new SupportViewRequestComplainttInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewRequestComplainttInfoFragment,
						SupportSpecs.getInstance().getActivityInstance()
								.getIntent().getBundleExtra(
										"supViewBundle"));

				break;
			case 2: // Request -Casual Part Info

				SupportViewRequestCasualPartInfoFragment supportViewRequestCasualPartInfoFragment = new SupportViewRequestCasualPartInfoFragment();
				// Unlike the product and request-info screens, this fragment and those below
				// receive no "supViewBundle" from the activity intent.
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewRequestCasualPartInfoFragment);
				break;
			case 3: // Request -Request Attachments
				SupportViewRequestAttachmentsFragment supportViewRequestAttachmentsFragment = new SupportViewRequestAttachmentsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewRequestAttachmentsFragment);
				break;

			default:
				break;
			}
			break;

		case 2:
			// Customer Info
			SupportViewCustomerInfoFragment supportViewCustomerInfoFragment = new SupportViewCustomerInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
					SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
					supportViewCustomerInfoFragment);
			break;

		case 5:
			// Resolution
			switch (childPosition) {
			case 0: // Resolution -Resolution Info
				SupportViewResolutionInfoFragment supportViewResolutionInfoFragment = new SupportViewResolutionInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewResolutionInfoFragment);
				break;
			case 1: // Resolution -Resolution Attachments
				SupportViewResolutionAttachmentsFragment supportViewResolutionAttachmentsFragment = new SupportViewResolutionAttachmentsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						supportViewResolutionAttachmentsFragment);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the app messages of a failed response in a dialog
	 * 
	 * @param meta
	 */
	public void handleFailureData(ResponseMeta meta) {

		try {

			// Nothing is shown when the meta is null or holds no app messages. Otherwise every
			// short description is put on its own line in one dialog.
			if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
				String metaStr = "";

				for (int i = 0; i < meta.getAppMessages().size(); i++) {
					metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";

				}
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), metaStr,
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));

			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * set Support Object for product detail screen
	 * 
	 * @param jsonString
	 */
	public void setServiceEntityObj(String jsonString) {
		// Only the first element of the JSON array is used. Null, empty or unparsable input leaves
		// the stored service entity unchanged.
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				if (jsonArray.length() > 0) {
					JSONObject supportObj = jsonArray.getJSONObject(0);
					if (supportObj != null) {
						ServiceEntity serviceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
						SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns Service entity Object for product detail screen
	 * 
	 */
	public ServiceEntity getServiceEntityObj(String jsonString) {
		// Null, an empty array or unparsable input gives null. Only the first array element is
		// converted.
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				if (jsonArray.length() > 0) {
					JSONObject supportObj = jsonArray.getJSONObject(0);
					if (supportObj != null) {
						ServiceEntity serviceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);

						return serviceEntity;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Saves a support request, online through a background task or offline into the local store. A
	 * null entity does nothing. Any exception is printed and the save is dropped without a
	 * message.
	 */
	public void saveData(final ServiceEntity serviceEntity) {

		try {

			AsyncTaskListener saveListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null) {
						setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
						// Server messages are stored and displayed before the status is checked,
						// so validations appear after both successful and failed saves.
						if (AccessControlManager.getInstance().isFeatureIncluded(
								SupportSpecs.getInstance().activityInstance,
								"SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
							removeBrandModelCategoryAppMessages();
						}
						displayServerSideValidations();
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							// The pending comment is forgotten only once the server has accepted
							// the save.
							tempSupportRequestComment = null;
							isSaveOrSubmitAction = true;
							if (mizeResponse.getItems() != null) {

								String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
								setServiceEntityObj(serviceEntityObj);

								String sbSrc = getSupportType(serviceEntity);
								// The response is written back to the local store under the
								// temporary offline ID. This happens only if a form was sent as
								// new from offline storage and offline storage is enabled for this
								// support type.
								if (getTempOfflineNewFormID() != null && CouchbaseHandler.getInstance()
										.isOfflineEnableForSB(SupportSpecs.getInstance().getActivityInstance(), sbSrc)) {

									MasterDataDownloadHandler.getInstance()
											.saveRecordToCouch(
													SupportSpecs.getInstance()
															.getActivityInstance(),
													sbSrc,
													getTempOfflineNewFormID(),
													mizeResponse);
								}

								if (!AccessControlManager.getInstance().isFeatureIncluded(
										SupportSpecs.getInstance().getActivityInstance(),
										"FEATURE_AGCO_CLIENT")) {

									prepareChildItemsData(prepareGroupItemsData(null), null);
									if (SupportProductDetails.getInstance().getServiceEntity() != null) {
										// The summary is opened only when no code was known before
										// the save and the server has now assigned one. Later
										// saves of the same record stay on the current screen.
										if (servicecEntityCode == null && SupportProductDetails.getInstance()
												.getServiceEntity().getEntityCode() != null) {
											servicecEntityCode = SupportProductDetails.getInstance()
													.getServiceEntity().getEntityCode();

											SupportActionHandler.getInstance().goToFragment("summery", false);
										}
									}
								}
								Log.d("CC##" + String.valueOf(SupportActionHandler.class), "response:" + serviceEntityObj);

								if (mizeResponse.getMeta().getAppMessages() != null
										&& mizeResponse.getMeta().getAppMessages().size() > 0) {

									String msg = "";
									// Only messages of type "Application" go into the success
									// dialog. If there are none, the plain saved message is shown.
									for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {
										if (appMessage != null && appMessage.getMsgType() != null
												&& appMessage.getMsgType().equalsIgnoreCase("Application")) {
											msg = msg + appMessage.getShortDesc() + "\n";
										}

									}
									if (msg != null && !msg.isEmpty()) {
										CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper
														.getInstance()
														.getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance()
															.getResources()
															.getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)),
												SupportSpecs.getInstance().getActivityInstance().getResources()
															.getString(R.string.SUPPORT_INFO),
												msg,
												SupportSpecs.getInstance().getActivityInstance().getResources()
														.getString(R.string.SUPPORT_OK));
									} else {
										showSavedSuccessfullyMsg();
									}

								} else {
									showSavedSuccessfullyMsg();
								}

								// The AGCO client records the entry as a save under a fixed entity
								// name. Other clients record it as an edit under the name from the
								// entity properties.
								if (AccessControlManager.getInstance().isFeatureIncluded(
										SupportSpecs.getInstance().getActivityInstance(),
										"FEATURE_AGCO_CLIENT")) {
									OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
									offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(),
											SupportProductDetails.getInstance().getServiceEntity().getId() + "",
											"WQProductSupport",
											OfflineDataConstants.ACTION_ENUM.ACTION_SAVE.getActionCode(),
											new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
											SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),
											SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
								} else {
									OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
									offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(),
											SupportProductDetails.getInstance().getServiceEntity().getId() + "",
											SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
											OfflineDataConstants.ACTION_ENUM.ACTION_EDIT.getActionCode(),
											new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
											SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),
											SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
								}

								// These refreshes run after the stored service entity was replaced
								// from the response, so views read the saved data.
								refreshActivityEntity();

								refreshCurrentFragment();

							}
						} else {
							handleFailureData(mizeResponse.getMeta());

							// drop the unsaved last comment after a failed save
							if (SupportProductDetails.getInstance().getServiceEntity().getComments() != null
									&& SupportProductDetails.getInstance().getServiceEntity().getComments()
											.size() > 0) {
								int commentLastPos = SupportProductDetails.getInstance().getServiceEntity()
										.getComments().size() - 1;

								if (SupportProductDetails.getInstance().getServiceEntity().getComments()
										.get(commentLastPos) != null
										&& SupportProductDetails.getInstance().getServiceEntity().getComments()
												.get(commentLastPos).getId() == null) {

									SupportProductDetails.getInstance().getServiceEntity().getComments()
											.remove(SupportProductDetails.getInstance().getServiceEntity().getComments()
													.size() - 1);
									if (getResetEditText() != null) {
										getResetEditText().setText("");
									}

									tempSupportRequestComment = null;
								}

							}
							// After a failed save, any items the server returns still replace the
							// local entity, and the current fragment is redrawn.
							if (mizeResponse.getItems() != null) {

								String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
								setServiceEntityObj(serviceEntityObj);

								NavigationHandler.getInstance().refreshFragment(
										SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
										SupportSpecs.getInstance().getActivityInstance().getFragmentManager()
												.beginTransaction(),
										NavigationHandler.getInstance().getCurrentFragment());

							}
						}
					}
				}
			};
			if (serviceEntity != null) {
				ServiceEntity addcomment = addComment(serviceEntity);

				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_AGCO_CLIENT")) {
					addcomment.setSource(sorce_default);
					// For the AGCO client, the status "Resolved-WDF" is sent as "Resolved", and
					// the source is overwritten with sorce_default.
					if (addcomment.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
						addcomment.setEntityStatus("Resolved");
					}
				}
				String serviceUrl = null;
				if (!AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_AGCO_CLIENT")) {
					// This runs before the offline branch clears the entity code, so
					// servicecEntityCode keeps the local code. A brand new form has no code, which
					// leaves this null, and the success handler then opens the summary once.
					servicecEntityCode = addcomment.getEntityCode();
				}

				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT")) {
					servicecEntityCode = addcomment.getEntityCode();

					// Only a Trimble client with a Pending entity uses the separate
					// attachments-and-comments endpoint. In every other case the bundle carries a
					// null service URL.
					if (addcomment.getEntityStatus().equalsIgnoreCase("Pending")) {
						serviceUrl = SupportSpecs.getInstance().support_service_properties
								.getProperty("SUPPORT_REQUEST_SAVECUSTOMERATTACHMENTANDCOMMENTS");
					}
				}

				if (ConnectionManager.getInstance().isInternetAvailable(
						SupportSpecs.getInstance().getActivityInstance())) {

					// a form first stored offline is sent as new, its local code is kept aside
					Document doc = getDocumentIfExist(addcomment.getEntityCode());
					// A form first stored offline still carries its local entity code. When
					// offline storage is enabled for the support type, that code is set aside as
					// the temporary offline ID and cleared on the request. The server then creates
					// the record as new, and the success handler can overwrite the local copy
					// under the old code.
					if (doc != null && (boolean) doc.getProperty("isNewForm")) {

						boolean isOffEnable = CouchbaseHandler.getInstance().isOfflineEnableForSB(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								SupportSpecs.getInstance().supportTypeSrc);

						if (isOffEnable) {
							setTempOfflineNewFormID(addcomment.getEntityCode());
							addcomment.setEntityCode(null);
						}
					}
				}
				String serviceEntityObj = new Gson().toJson(addcomment);
				Log.d("CC##" + String.valueOf(SupportActionHandler.class), "request:" + serviceEntityObj);

				Bundle bundle = new Bundle();
				bundle.putString("serviceEntityObj", serviceEntityObj);
				bundle.putString("service_url", serviceUrl);
				if (ConnectionManager.getInstance().isInternetAvailable(
						SupportSpecs.getInstance().getActivityInstance())) {
					new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle,
							saveListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL,
							new Void[]{});
				} else {
					// Offline saving requires both the USE_COUCHDB feature and offline storage
					// enabled for the entity's support type. The record is stored under its
					// current entity code. Without both, only the network message is shown and
					// nothing is saved.
					String supportTypeSrc = getSupportType(addcomment);
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().activityInstance,
							"USE_COUCHDB")
							&& CouchbaseHandler.getInstance()
							.isOfflineEnableForSB(SupportSpecs.getInstance()
									.getActivityInstance(), supportTypeSrc)) {

						/* Save Request as Offline request */
						MasterDataDownloadHandler.getInstance().saveRecordToCouch(
								SupportSpecs.getInstance().activityInstance,
								supportTypeSrc,
								addcomment.getEntityCode(),
								addcomment);

						SupportNewActivity.getInstance().checkCompleteNDisplay();

						/* Show saved alert */
						showSavedSuccessfullyMsg();

					} else {
						/* Can't save offline, show the network alert */
						CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
								SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
								SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
								SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

    private String getSupportType(ServiceEntity serviceEntity) {
        // A category of "ProductSupport" in any letter case gives SB_SUPPORT, and any other
        // category gives SB_PARTS_SUPPORT. A null entity or null category gives null.
        return serviceEntity != null && serviceEntity.getEntityCategory() != null ?
                (serviceEntity.getEntityCategory().equalsIgnoreCase("ProductSupport") ? "SB_SUPPORT" : "SB_PARTS_SUPPORT") : null;
    }

    /**
     * A null entity is ignored. Otherwise the record is updated if one with the same id is stored,
     * or created if not.
     */
    private void saveToCouchDb(ServiceEntity serviceEntityObj) {
        if(serviceEntityObj != null) {
            List<Document> offlineDocList = getSupportOfflineDocuments();
            saveOrUpdateRecord(offlineDocList, serviceEntityObj);
        }
    }

    public List<Document> getSupportOfflineDocuments() {
        String supportType = SupportSpecs.getInstance().supportTypeSrc;
        // A null or empty supportTypeSrc returns null without querying, and callers treat that as
        // having no stored documents.
        return supportType != null && !supportType.isEmpty() ? CouchbaseHandler.getInstance().getSBDocuments(SupportSpecs.getInstance().supportTypeSrc) : null;
    }

    /**
     * Every branch calls checkCompleteNDisplay after the write, so the screen updates whether the
     * record was edited or created.
     */
    private void saveOrUpdateRecord(List<Document> offlineDocList, ServiceEntity serviceEntity) {
        if(offlineDocList != null) {
           Document existedDoc =  getDocumentIfExist(offlineDocList, serviceEntity);
            if(existedDoc != null)  {//edit
                UpdateRecord(existedDoc,serviceEntity);
                SupportNewActivity.getInstance().checkCompleteNDisplay();
            } else { //new
                createNewOfflineRecord(serviceEntity);
                SupportNewActivity.getInstance().checkCompleteNDisplay();
            }
        } else { //new
            createNewOfflineRecord(serviceEntity);
            SupportNewActivity.getInstance().checkCompleteNDisplay();
        }
    }

    private void createNewOfflineRecord(ServiceEntity serviceEntityObj) {
        // The current time in milliseconds becomes both the document id and the entity code.
        String id = String.valueOf(System.currentTimeMillis());
        // This must happen before serializing, so that the stored entityData carries the same code
        // as the document id. Later saves find this document by matching the entity code against
        // "id".
        serviceEntityObj.setEntityCode(id);
        String serviceEntityJson = new Gson().toJson(serviceEntityObj);
        Map<String,Object> property = new HashMap<String,Object>();
        property.put("id", id);
        property.put("entityData", serviceEntityJson);
        property.put("entityMeta", "");
        // A new record starts as a new form and is not ready to sync. UpdateRecordReadyToSync is
        // what changes syncReady.
        property.put("isNewForm", true);
        property.put("syncReady", false);
        CouchbaseHandler.getInstance().createOfflineDocument(SupportSpecs.getInstance().activityInstance, SupportSpecs.getInstance().getSupportType(), property);
        Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Saved to Downloads Successful", Toast.LENGTH_SHORT).show();
        showSavedSuccessfullyMsg();
    }

    /**
     * This match is exact and case-sensitive, unlike getDocumentIfExist, which ignores case.
     */
    public boolean isRecordExists(String id) {
        List<Document> offlineDocList = getSupportOfflineDocuments();
        if(offlineDocList!= null && offlineDocList.size() > 0) {
            for (Document doc : offlineDocList) {
                if (doc.getProperty("id").equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Documents without an "id" are skipped, ids are compared ignoring case, and the first match
     * is returned.
     */
    public  Document getDocumentIfExist(String recordId){
        List<Document> offlineDocList = getSupportOfflineDocuments();
        if(offlineDocList!= null) {
            for (Document doc : offlineDocList) {
                if (doc.getProperty("id") != null
                        && doc.getProperty("id").toString().equalsIgnoreCase(recordId)) {
                    return doc;
                }
            }
        }
        return null;
    }

    private Document getDocumentIfExist(List<Document> offlineDocList, ServiceEntity serviceEntity){
        for(Document doc : offlineDocList) {
            // A null entity code never matches, so such an entity is always saved as a new record.
            if(serviceEntity.getEntityCode() != null && serviceEntity.getEntityCode().equalsIgnoreCase((String)doc.getProperty("id"))) {
                return doc;
            }
        }
        return null;
    }

    /**
     * Returns false for a null or empty id or when no document matches. Otherwise every stored
     * field is copied unchanged and only syncReady is replaced.
     */
    public boolean UpdateRecordReadyToSync(String recordId, boolean readyToSync){
        if(recordId != null && !recordId.isEmpty()) {
            Document doc = getDocumentIfExist(recordId);
            if(doc != null) {
                Map<String, Object> property = new HashMap<String, Object>();
                property.put("id", doc.getProperty("id"));
                property.put("entityData", doc.getProperty("entityData"));
                property.put("entityMeta", doc.getProperty("entityMeta"));
                property.put("isNewForm", doc.getProperty("isNewForm"));
                property.put("syncReady", readyToSync);
                CouchbaseHandler.getInstance().updateDocument(doc, property);
                return true;
            }
        }
        return false;
    }

    private void UpdateRecord(Document doc, ServiceEntity serviceEntity) {
        // Serializes with the declared type ServiceEntity, so fields that exist only on a subclass
        // are not written.
        String serviceEntityJson = new Gson().toJson(serviceEntity, ServiceEntity.class);
        Map<String,Object> property = new HashMap<String,Object>();
        // Only entityData changes; id, entityMeta, isNewForm and syncReady keep their stored
        // values.
        property.put("id", doc.getProperty("id"));
        property.put("entityData", serviceEntityJson);
        property.put("entityMeta", doc.getProperty("entityMeta"));
        property.put("isNewForm", doc.getProperty("isNewForm"));
        property.put("syncReady", doc.getProperty("syncReady"));
        CouchbaseHandler.getInstance().updateDocument(doc, property);
        showSavedSuccessfullyMsg();
        Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Saved to Downloads Successful", Toast.LENGTH_SHORT).show();
    }

    public void refreshActivityEntity(){
        // Runs only when the ENTITY_ACTIVITY feature is included for this activity.
        if(AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY")) {
            retrieveEntityActivtyList(SupportSpecs.getInstance().activityInstance,SupportProductDetails.getInstance().getServiceEntity().getEntityCode()
                    ,SupportProductDetails.getInstance().getServiceEntity().getEntityCategory(),new UpdateListener() {
                @Override
                public void updateFinished(Object obj) {
                    MizeResponse newEntityList = (MizeResponse) obj;
                    // A null response or null item list keeps the previous list. Edit mode and the
                    // fragment refresh still happen either way.
                    if (newEntityList != null) {
                        if (newEntityList.getItems() != null) {
                            entityActivityItemsList = newEntityList.getItems();
                        }
                    }
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    refreshCurrentFragment();
                    System.out.println("alex---after save refreshed.....");
                }
            });
        }
    }

    private void refreshCurrentFragment() {
        // The flag limits the refresh to one per save. It is cleared after the refresh, the reset
        // text and the temporary comment are cleared too, and later callbacks do nothing.
        if(isRefreshSavedFragment()) {
            NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                    NavigationHandler.getInstance().getCurrentFragment());
            if (getResetEditText() != null) {
                getResetEditText().setText("");
            }
            tempSupportRequestComment = null;
            setRefreshSavedFragment(false);
        }
    }

    //show operation status message
    private void showSavedSuccessfullyMsg(){
        // The localized message is used when the lookup returns one. Otherwise the text falls back
        // to the SUPPORT_SAVE_SUCCESS resource.
        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance()
                .getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)) != null) {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance()
                    , LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance()
                            .getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS))
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO)
                    , LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance()
                            .getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS))
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK)

            );
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance()
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SAVE_SUCCESS)
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO)
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SAVE_SUCCESS)
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK)
            );
        }
    }


    //Display ServerSide Validations For input fields
    public void displayServerSideValidations() {
        AppMessage appMessage = null;
        List<AppMessage> appMessages = getServerSideAppMessagesList();
        HashMap<String, TextView> validationTextViewFields = getServerSideValidationMap();
        // Nothing is shown if either the field map or the message list is null or empty.
        if (validationTextViewFields != null && validationTextViewFields.size() > 0 && appMessages != null && appMessages.size() > 0) {
            Iterator appMessageIterator = appMessages.iterator();
            while (appMessageIterator.hasNext()) {
                appMessage = (AppMessage) appMessageIterator.next();
                if (appMessage != null) {
                    boolean isContainsKey = false;
                    TextView textView = null;
                    if (appMessage.getFieldKey() != null && appMessage.getFieldKey().startsWith("serviceRequests_0_parts_") && appMessage.getFieldKey().endsWith("_partAmount_requestedQty")) {
                        isContainsKey = validationTextViewFields.containsKey(appMessage.getFieldKey());
                        textView = validationTextViewFields.get(appMessage.getFieldKey());
                    }
                    // For otherCharges keys, only _chargeType and _chargeAmount_requestedAmount
                    // are looked up, so other otherCharges messages are not shown. Every other
                    // key, including part quantities, is looked up directly in the else branch.
                    if (appMessage.getFieldKey() != null && appMessage.getFieldKey().startsWith("serviceRequests_0_otherCharges_")) {
                        if (appMessage.getFieldKey().endsWith("_chargeType")) {
                            isContainsKey = validationTextViewFields.containsKey(appMessage.getFieldKey());
                            textView = validationTextViewFields.get(appMessage.getFieldKey());
                        }
                        if (appMessage.getFieldKey().endsWith("_chargeAmount_requestedAmount")) {
                            isContainsKey = validationTextViewFields.containsKey(appMessage.getFieldKey());
                            textView = validationTextViewFields.get(appMessage.getFieldKey());
                        }
                    } else {
                        isContainsKey = validationTextViewFields.containsKey(appMessage.getFieldKey());
                        textView = validationTextViewFields.get(appMessage.getFieldKey());
                    }

                    // A message is shown only when its key is in the map, the view exists and a
                    // short description is present.
                    if (isContainsKey && textView != null && appMessage.getShortDesc() != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(appMessage.getShortDesc());
                        // Severities 2 to 5 each set their own color. Any other severity shows the
                        // text with the view's current color.
                        if (appMessage.getSeverity().intValue() == 2) {
                            textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.severity_2_color));
                        } else if (appMessage.getSeverity().intValue() == 3) {
                            textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_warning_color));
                        } else if (appMessage.getSeverity().intValue() == 4) {
                            textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_4));
                        } else if (appMessage.getSeverity().intValue() == 5) {
                            textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_5));
                        }
                    }
                }
            }
        }
    }

    // Checks the mandatory fields of the current service entity, records each result in
    // clientsidevalidateMap and shows a dialog listing the missing fields.
    public boolean clientSideValidation() {

        String validComplaintDesc, validCauseDesc, validRepairDate,
                validRequestType, validProduct_0_Extension08Code, validServiceRequestExtension04Date,
                validServiceRequestExtension07Code,prevRepairAttachmentReq,validAccessoriesIncludeReq,validRequestorCodeReq = "",validShippingAddresReq = "",validRequestorContExtn02code;
        // dailogMesg starts as the general mandatory-fields text. Each failing check appends "\n"
        // plus its own message, so the dialog lists one missing field per line under that heading.
        String dailogMesg;
        String dialogtitle;
        String txt_mndtryfieldmissed;
        String textOK;
        String validComplaintReqrd;
        String validReasonForRepairReqrd;
        String validExtn_ext06CodeReqrd;
        String validEntitySubCategory="";
        String validbrandreq = "";
        String validmodelreq = "";
        String validloctypereq = "";
        String validlocreq = "";
        boolean isAAGCO_Client ;
        // All flags start false. Despite the word "Empty" in many of the names, true means the
        // field passed or was not required. A flag that no branch assigns stays false and fails
        // the final condition.
        boolean isBrandEmpty=false;
        boolean isModelEmpty=false;
        boolean isTypeCodeEmpty=false;
        boolean isCodeEmpty=false;
        boolean isEntitySubCategory=false;
        boolean isRepairDateEmpty=false;
        boolean isCauseDescEmpty=false;
        boolean isComplaintDescEmpty=false;
        boolean isRequestTypeEmpty=false;
        boolean isProduct_0_Extension08CodeEmpty=false;
        boolean isServiceRequestExtension04DateEmpty=false;
        boolean isServiceRequestExtension07CodeEmpty=false;
        boolean isExtension10Value=false;
        boolean isRequestorCodeEmpty=false;
        boolean validExtn_ext06CodeCatalogSelected=false;
        boolean shippingAddressEmpty=false;
        boolean requestorContExtn02codeEmpty=false;
        boolean isComplaintCatalogSelected =false;
        boolean isExtension11ValueSeleded =false;

        boolean isStatus;

        // FEATURE_AGCO_CLIENT selects one of two rule sets: brand, model and the requester
        // location fields, or the service-request fields checked in the non-AGCO branch.
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");

        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // Each dialog string prefers the localized label and falls back to a bundled resource when
        // the lookup returns null. The fallback uses a different resource key from the lookup, so
        // both resources must exist.
        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD))) != null) {
            dailogMesg = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD)));
        } else {
            dailogMesg = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MNDTRY_FIELD);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO))) != null) {
            dialogtitle = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO)));
        } else {
            dialogtitle = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OK))) != null) {
            textOK = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OK)));
        } else {
            textOK = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED))) != null) {
            txt_mndtryfieldmissed = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED)));
        } else {
            txt_mndtryfieldmissed = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MNDTRY_FIELD_MISSED);
        }

        validComplaintDesc = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_DESC_REQURD, R.string
                .SUPPORT_LOCAL_COMPLAINT_DESC_REQURD);
        validCauseDesc = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_CAUSE_DESC_REQURD, R.string
                .SUPPORT_LOCAL_CAUSE_DESC_REQURD);
        validRepairDate = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REPAIRED_DATE, R.string
                .SUPPORT_LOCAL_REPAIRED_DATE);
        validRequestType = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REQUEST_TYPE, R.string
                .SUPPORT_LOCAL_REQUEST_TYPE);
        validProduct_0_Extension08Code = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_08, R.string
                .SUPPORT_LOCAL_EXTN_08);
        validServiceRequestExtension04Date = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_04DATE, R
                .string.SUPPORT_LOCAL_EXTN_04DATE);

        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED))) != null) {
            validServiceRequestExtension07Code = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                    .SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED)));
        } else {
            validServiceRequestExtension07Code = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQ);
        }

        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE))
                != null) {
            validAccessoriesIncludeReq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE)));
        } else {
            validAccessoriesIncludeReq = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_11VALUE);
        }

        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE))
                != null) {
            prevRepairAttachmentReq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE)));
        } else {
            prevRepairAttachmentReq = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_10VALUE);
        }

        validComplaintReqrd = LocalizationHelper.getInstance().
                getLocaleString
                        (SupportSpecs.
                                        getInstance().getActivityInstance(),
                                R.string.SUPPORT_LOCAL_MSG_COMPLAINT_REQURD, R.string.
                                        SUPPORT_LOCAL_COMPLAINT_REQURD);

        validReasonForRepairReqrd = LocalizationHelper.getInstance().
                getLocaleString
                        (SupportSpecs.
                                        getInstance().getActivityInstance(),
                                R.string.SUPPORT_LOCAL_MSG_REASON_FOR_REPAIR_REQURD, R.string.
                                        SUPPORT_LOCAL_REASON_FOR_REPAIR_REQURD);

        validExtn_ext06CodeReqrd = LocalizationHelper.getInstance().
                getLocaleString
                        (SupportSpecs.
                                        getInstance().getActivityInstance(),
                                R.string.sprt_extn_ext06code_locale_validation_mesg, R.string.
                                        sprt_extn_ext06code_validation_mesg);

        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED)))
                != null) {
            validbrandreq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED)));
        } else {
            validbrandreq = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQ);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED))) !=
                null) {
            validmodelreq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                    .SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED)));
        } else {
            validmodelreq += SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQ);
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                .SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED))) !=
                null) {
            validRequestorCodeReq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                    .SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED)));
        } else {
            validRequestorCodeReq += SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_REQUESTER_CODE_REQUIRED);
        }

        if (LocalizationHelper.getInstance().getMessageDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                .SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ))) !=
                null) {
            validShippingAddresReq = LocalizationHelper.getInstance().getMessageDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                    .SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ)));
        } else {
            validShippingAddresReq += SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SHIPPING_ADDRESS_REQ);
        }

        validRequestorContExtn02code = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                .locale_support_requestor_contact_extn_extn02code_validation),

                SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_requestor_contact_extn_extn02code_validation));



        // The map entries written in this block hold the starting false values. They are
        // overwritten below only when the service entity is present (and, for brand and model, its
        // first product too). A request without those keeps these fields marked as failed.
        if (isAAGCO_Client) {


            if (LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                    .SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED))) !=
                    null) {
                validlocreq = LocalizationHelper.getInstance().getLabelDisplayValue((SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string
                        .SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED)));
            } else {
                validlocreq = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQ);
            }

            // When SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS is on, brand and
            // model get no map entries at all, either here or in the checks below.
            if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                clientsidevalidateMap.put("brandName", isBrandEmpty);
                clientsidevalidateMap.put("model", isModelEmpty);
            }
            clientsidevalidateMap.put("typeCode", isTypeCodeEmpty);
            clientsidevalidateMap.put("code", isCodeEmpty);
        } else {
            // This seeds "requestType" with the still-false sub-category flag. When a service
            // entity exists, the request-type check below overwrites the key. When there is no
            // entity, it stays false.
            validEntitySubCategory = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_MSG_VALID_REQUEST_TYPE_REQ);
            clientsidevalidateMap.put("requestType", isEntitySubCategory);
        }

        // With no service entity, control goes to the final else branch, which fails and lists
        // every message without consulting any feature.
        if (serviceEntity != null) {
            // Brand and model are checked only when the first service request has a non-null first
            // product, and every get(0) in this block relies on this guard. Otherwise both flags
            // stay false, which fails the AGCO result. The non-AGCO result never reads them.
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests
                    ().get(0).getProduct().get(0) != null) {
                // With individual brand and model layouts removed, brand counts as passed without
                // its value being read.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                    isBrandEmpty = true;
                } else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_BRAND_IS_MADATORY")) {
                    // trim() followed by equalsIgnoreCase("") makes a whitespace-only brand count
                    // as missing. A brand failure adds only a dialog line; unlike model, it adds
                    // no AppMessage.
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() != null && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode().trim().equalsIgnoreCase("")) {
                        isBrandEmpty = true;
                    } else {
                        isBrandEmpty = false;
                        dailogMesg += "\n" + validbrandreq;
                    }
                } else {
                    isBrandEmpty = true;
                }
                if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance,
                        "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS"))
                    clientsidevalidateMap.put("brandName", isBrandEmpty);

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                    isModelEmpty = true;
                } else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_MODEL_IS_MADATORY")) {
                    // Same whitespace rule as brand. A model failure also records an AppMessage
                    // with field "PRD" under the model key.
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel().trim()
                            .equalsIgnoreCase("")) {
                        isModelEmpty = true;
                        // The key passed here must match the field key the failure branch sets,
                        // character for character. The same pairing holds for every remove call
                        // and AppMessage below.
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_product_0_model");
                    } else {
                        isModelEmpty = false;
                        dailogMesg += "\n" + validmodelreq;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRD");
                        modelAppMessage.setFieldKey("serviceRequests_0_product_0_model");
                        modelAppMessage.setSeverity(5);
                        // The server-side list is read, replaced by a new list when null, extended
                        // and written back. Every failure branch below repeats this shape, so a
                        // null list ends up holding just the first message of the run.
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                } else {
                    isModelEmpty = true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_product_0_model");
                }
                if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance,"SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS"))
                    clientsidevalidateMap.put("model", isModelEmpty);
            }
            // The AGCO result depends only on brand, model, requester type code and requester
            // code. None of the service-request checks below run for it.
            if (isAAGCO_Client) {
                // With a null requester, typeCode and code keep their false start values. The
                // result is then false and the dialog is shown, though no line for these two
                // fields is appended to the message.
                if (serviceEntity.getRequester() != null) {
                    // Type code and code use trim().equals(""), so whitespace-only values count as
                    // missing. These failures add dialog lines but no AppMessage.
                    if (serviceEntity.getRequester().getTypeCode() != null && !serviceEntity.getRequester().getTypeCode().trim().equals("")) {
                        isTypeCodeEmpty = true;
                    } else {
                        isTypeCodeEmpty = false;
                        dailogMesg += "\n" + validloctypereq;
                    }
                    clientsidevalidateMap.put("typeCode", isTypeCodeEmpty);

                    if (serviceEntity.getRequester().getCode() != null && !serviceEntity.getRequester().getCode().trim().equals("")) {
                        isCodeEmpty = true;
                    } else {
                        isCodeEmpty = false;
                        dailogMesg += "\n" + validlocreq;
                    }
                    clientsidevalidateMap.put("code", isCodeEmpty);
                }

                // All four must pass. With the remove-layouts feature on, brand and model are
                // always true, so only the requester fields decide.
                if (isBrandEmpty && isModelEmpty && isTypeCodeEmpty && isCodeEmpty)
                    isStatus = true;
                else {
                    isStatus = false;
                    // Show AlertDialog
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), txt_mndtryfieldmissed,
                            dialogtitle, dailogMesg, textOK);
                }
            }
            else {

                // trim().length() makes a whitespace-only sub-category count as missing. The
                // message appended on failure is only set in the non-AGCO branch, which is the
                // only branch that reaches here.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_ENTT_SUB_CTGRY_VALIDATION") ) {

                    if (serviceEntity.getEntitySubCategory()!=null && serviceEntity.getEntitySubCategory().trim().length()!=0)
                    {
                        isEntitySubCategory=true;
                    }
                    else
                    {
                        isEntitySubCategory=false;
                        dailogMesg += "\n" + validEntitySubCategory;
                    }
                }
                else
                {
                    isEntitySubCategory=true;
                }
                clientsidevalidateMap.put("entitySubCategory", isEntitySubCategory);

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_COMPLAINT_DESC_VALIDATION") ) {

                    // While this feature is on, a blank complaint description fails for every
                    // entity category; trim() makes whitespace count as blank.
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getComplaintDescription() != null && !serviceEntity.getServiceRequests().get(0).getComplaintDescription().trim().isEmpty())
                    {
                        isComplaintDescEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_complaintDescription");
                    }
                    else
                    {
                        isComplaintDescEmpty=false;
                        dailogMesg += "\n" + validComplaintDesc;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_complaintDescription");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                }

                else
                {
                    isComplaintDescEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_complaintDescription");
                }
                clientsidevalidateMap.put("complaintDesc", isComplaintDescEmpty);

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_CAUSE_DESC_VALIDATION") ) {

                    // Same rule as the complaint description: with the feature on, a blank cause
                    // description fails for every category.
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getCauseDescription() != null && !serviceEntity.getServiceRequests().get(0).getCauseDescription().trim().isEmpty())
                    {
                        isCauseDescEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_causeDescription");
                    }
                    else {
                        isCauseDescEmpty=false;
                        dailogMesg += "\n" + validCauseDesc;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_causeDescription");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                }
                else
                {
                    isCauseDescEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_causeDescription");
                }
                clientsidevalidateMap.put("causeDesc", isCauseDescEmpty);

                // When the repair date is blank, it fails only for entity category
                // DealerWarrantyClaimRequest (compared ignoring case); other categories pass with
                // it blank. Most checks below share this shape: feature off or value present
                // passes, value blank and category matching fails, anything else passes.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_REPAIRED_DATE_VALIDATION") ) {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getRepairDate() != null && !serviceEntity.getServiceRequests().get(0).getRepairDate().trim().isEmpty())
                    {
                        isRepairDateEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_repairDate");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest"))
                    {
                        isRepairDateEmpty=false;
                        dailogMesg += "\n" + validRepairDate;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_repairDate");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                    else
                    {
                        isRepairDateEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_repairDate");
                    }
                }
                else
                {
                    isRepairDateEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_repairDate");
                }
                clientsidevalidateMap.put("repairDate", isRepairDateEmpty);

                // A blank request type fails only when FEATURE_TRIMBLE_CLIENT is also on and the
                // category is DealerWarrantyClaimRequest. With either condition missing it passes.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_REQUEST_TYPE_VALIDATION") ) {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getRequestType() != null && !serviceEntity.getServiceRequests().get(0).getRequestType().trim().isEmpty())
                    {
                        isRequestTypeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_requestType");
                    }
                    else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT") &&
                            serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest"))
                    {
                        isRequestTypeEmpty=false;
                        dailogMesg += "\n" + validRequestType;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_requestType");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                    else
                    {
                        isRequestTypeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_requestType");
                    }
                }
                else
                {
                    isRequestTypeEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_requestType");
                }
                // This overwrites the value seeded into "requestType" before the entity checks.
                clientsidevalidateMap.put("requestType", isRequestTypeEmpty);

                // This reads extn08Code from the first product's extension. A blank value fails
                // only for DealerWarrantyClaimRequest.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_EXTN_08_VALIDATION") ) {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null &&
                            serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code() != null &&
                            !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code().trim().isEmpty())
                    {
                        isProduct_0_Extension08CodeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_product_0_extension_extn08Code");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest"))
                    {
                        isProduct_0_Extension08CodeEmpty=false;
                        dailogMesg += "\n" + validProduct_0_Extension08Code;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_product_0_extension_extn08Code");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                    else
                    {
                        isProduct_0_Extension08CodeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_product_0_extension_extn08Code");
                    }
                }
                else
                {
                    isProduct_0_Extension08CodeEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_product_0_extension_extn08Code");
                }
                clientsidevalidateMap.put("extension08", isProduct_0_Extension08CodeEmpty);

                // Counts as selected only when the value is "YES", ignoring case and surrounding
                // spaces; any other value, such as "NO", goes on to the category test. This result
                // feeds only the map and the final status. It adds no dialog line and no
                // AppMessage.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE") ){

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null  &&
                            serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value()!= null &&
                            !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value().trim().isEmpty() && serviceEntity.getServiceRequests
                            ().get(0).getProduct().get(0).getExtension().getExtn11Value().trim().equalsIgnoreCase("YES"))
                    {
                        isExtension11ValueSeleded=true;
                    }
                    else if (serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")
                            &&  serviceEntity.getEntitySubCategory()!=null && (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntitySubCategory()
                            .equalsIgnoreCase("Service Work Order")))
                    {
                        isExtension11ValueSeleded=false;
                    }
                    else
                    {
                        isExtension11ValueSeleded=true;
                    }
                }
                else
                {
                    isExtension11ValueSeleded=true;
                }
                clientsidevalidateMap.put("extension11Value", isExtension11ValueSeleded);

                // Fails for every entity category while the feature is on. The check also requires
                // a non-empty service-request list, so an entity with a requester code but no
                // service requests fails. The code is not trimmed, so a whitespace-only code
                // passes. When the feature is off, no key is cleared.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CODE_VALIDATION")) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getRequester() != null &&
                            serviceEntity.getRequester().getCode()!= null && !serviceEntity.getRequester().getCode().isEmpty()) {
                        isRequestorCodeEmpty = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"requester_code");
                    }
                    else {
                        isRequestorCodeEmpty = false;
                        dailogMesg += "\n" + validRequestorCodeReq;
                        AppMessage requestorCodeAppMessage = new AppMessage();
                        requestorCodeAppMessage.setField("REQUESTOR");
                        requestorCodeAppMessage.setFieldKey("requester_code");
                        requestorCodeAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(requestorCodeAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                }
                else {
                    isRequestorCodeEmpty = true;
                }
                clientsidevalidateMap.put("requester_code", isRequestorCodeEmpty);

                // Passes when the first service request's extn10Value is "Y", ignoring case and
                // surrounding spaces. Otherwise it fails only when the request type is "Previous
                // Repair" (ignoring case, not trimmed) and the category is
                // DealerWarrantyClaimRequest. Example: value "N", request type "Previous Repair",
                // category "dealerwarrantyclaimrequest" fails; the same entry with request type
                // "Repair" passes.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN10VALUE_VALIDATION") ){

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests ().get(0).getExtension() != null  && serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value()!= null &&
                            !serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().trim().isEmpty() && serviceEntity.getServiceRequests
                            ().get(0).getExtension().getExtn10Value().trim().equalsIgnoreCase("Y"))
                    {
                        isExtension10Value=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn10Value");
                    }
                    else
                    {
                        boolean isPreviousRepairCodeSelected =false;
                        if (serviceEntity.getServiceRequests().get(0).getRequestType() != null && serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Previous Repair")) {
                            isPreviousRepairCodeSelected = true;
                            // The key is cleared as soon as Previous Repair is seen, before the
                            // category test. When the category then matches, the branch below adds
                            // a fresh message under the same key, so removal always comes before
                            // the add within one run.
                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn10Value");
                        }
                        if (isPreviousRepairCodeSelected && serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest"))
                        {
                            isExtension10Value=false;
                            dailogMesg += "\n" + prevRepairAttachmentReq;
                            AppMessage modelAppMessage = new AppMessage();
                            modelAppMessage.setField("PRBLM");
                            modelAppMessage.setFieldKey("serviceRequests_0_extension_extn10Value");
                            modelAppMessage.setSeverity(5);
                            List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                            if (serverAppMessages == null) {
                                serverAppMessages = new ArrayList<>();
                            }
                            serverAppMessages.add(modelAppMessage);
                            setServerSideAppMessagesList(serverAppMessages);
                        }
                        else
                        {
                            isExtension10Value=true;
                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn10Value");
                        }
                    }
                }
                else
                {
                    isExtension10Value=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn10Value");
                }
                clientsidevalidateMap.put("extension10Value", isExtension10Value);

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EXTN_07_VALIDATION") )
                {

                    // A blank extn07Code fails only for category RMA whose sub-category is one of
                    // four accepted spellings, in both the joined and the spaced forms. Any other
                    // category or sub-category passes it blank.
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getExtension() != null  &&
                            serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code()!= null &&
                            !serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code().trim().isEmpty())
                    {
                        isServiceRequestExtension07CodeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn07Code");
                    }
                    else if (serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")
                            && serviceEntity.getEntitySubCategory() != null && (serviceEntity.getEntitySubCategory().equalsIgnoreCase("DefectiveProductReturn") ||
                            serviceEntity.getEntitySubCategory().equalsIgnoreCase("Defective Product Return") ||
                            serviceEntity.getEntitySubCategory().equalsIgnoreCase("SupportRequestDefectiveProduct") ||
                            serviceEntity.getEntitySubCategory().equalsIgnoreCase("Support Request - Defective Product")))
                    {
                        isServiceRequestExtension07CodeEmpty=false;
                        dailogMesg += "\n" + validServiceRequestExtension07Code;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_extension_extn07Code");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    }
                    else
                    {
                        isServiceRequestExtension07CodeEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn07Code");
                    }
                }
                else
                {
                    isServiceRequestExtension07CodeEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn07Code");
                }
                clientsidevalidateMap.put("extension07code", isServiceRequestExtension07CodeEmpty);

                // The date is tested with isEmpty() and no trim, so whitespace passes. When it is
                // blank, it follows the same Previous Repair plus DealerWarrantyClaimRequest rule
                // as extn10Value.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EXTN_04DATE_VALIDATION") )
                {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getExtension() != null  && serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date()!= null &&
                            !serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date().isEmpty())
                    {
                        isServiceRequestExtension04DateEmpty=true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn04Date");
                    }
                    else
                    {
                        boolean isPreviousRepairCodeSelected =false;
                        if (serviceEntity.getServiceRequests().get(0).getRequestType() != null && serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Previous Repair")) {
                            isPreviousRepairCodeSelected = true;
                            // As with extn10Value, the key is cleared before the category test,
                            // and the failure branch then adds it again.
                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn04Date");
                        }
                        if (isPreviousRepairCodeSelected &&  serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest"))
                        {
                            isServiceRequestExtension04DateEmpty=false;
                            dailogMesg += "\n" + validServiceRequestExtension04Date;
                            AppMessage modelAppMessage = new AppMessage();
                            modelAppMessage.setField("PRBLM");
                            modelAppMessage.setFieldKey("serviceRequests_0_extension_extn04Date");
                            modelAppMessage.setSeverity(5);
                            List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                            if (serverAppMessages == null) {
                                serverAppMessages = new ArrayList<>();
                            }
                            serverAppMessages.add(modelAppMessage);
                            setServerSideAppMessagesList(serverAppMessages);
                        }
                        else
                        {
                            isServiceRequestExtension04DateEmpty=true;
                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn04Date");
                        }
                    }
                }
                else
                {
                    isServiceRequestExtension04DateEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_extension_extn04Date");
                }
                clientsidevalidateMap.put("extension04date", isServiceRequestExtension04DateEmpty);

                // This flag is declared here rather than with the others because only the non-AGCO
                // result reads it.
                boolean isReasonForRepairCatalogSelected=false;

                // The reason-for-repair code is not trimmed. A blank code fails only for
                // DealerWarrantyClaimRequest.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_REASON_FOR_REPAIR_CODE_IS_MANDATORY") ) {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getReasonRepairCode() != null && !serviceEntity.getServiceRequests().get(0).getReasonRepairCode().isEmpty()) {
                        isReasonForRepairCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_reasonRepairCode");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
                        isReasonForRepairCatalogSelected = false;
                        dailogMesg += "\n" + validReasonForRepairReqrd;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_reasonRepairCode");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    } else {
                        isReasonForRepairCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_reasonRepairCode");
                    }
                }
                else
                {
                    isReasonForRepairCatalogSelected=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_reasonRepairCode");
                }
                clientsidevalidateMap.put("serviceRequests_0_reasonRepairCode", isReasonForRepairCatalogSelected);



                // This reads the entity-level extension, not the service request's. A blank
                // extn06Code fails only for category ReturnOrderShipping.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_EXTN_EXTN_06_IS_MANDATORY") ) {



                    if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn06Code() != null && !serviceEntity.getExtension().getExtn06Code().isEmpty()) {
                        validExtn_ext06CodeCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "extension_extn06Code");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("ReturnOrderShipping")) {
                        validExtn_ext06CodeCatalogSelected = false;
                        dailogMesg += "\n" + validExtn_ext06CodeReqrd;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("extension_extn06Code");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    } else {
                        validExtn_ext06CodeCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "extension_extn06Code");
                    }
                }
                else
                {
                    validExtn_ext06CodeCatalogSelected=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"extension_extn06Code");
                }
                clientsidevalidateMap.put("extension_extn06Code", validExtn_ext06CodeCatalogSelected);



                // This checks the requester extension's extn01Value and reports it with the
                // shipping-address message. It fails only for category RMA, and the value is not
                // trimmed.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_REQUESTOR_EXTN_EXTN_01_VALUE_IS_MANDATORY") ) {

                    if (serviceEntity.getRequester()!= null && serviceEntity.getRequester ().getExtension() != null && serviceEntity.getRequester ().getExtension ().getExtn01Value() != null && !serviceEntity.getRequester ().getExtension ().getExtn01Value().isEmpty()) {
                        shippingAddressEmpty = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "requester_extension_extn01Value");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")) {
                        shippingAddressEmpty = false;
                        dailogMesg += "\n" + validShippingAddresReq;
                        AppMessage shippingAddressAppMessage = new AppMessage();
                        shippingAddressAppMessage.setField("REQUESTOR");
                        shippingAddressAppMessage.setFieldKey("requester_extension_extn01Value");
                        // This is the only failure that records severity 4; every other failure in
                        // this method records 5.
                        shippingAddressAppMessage.setSeverity(4);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(shippingAddressAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    } else {
                        shippingAddressEmpty = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "requester_extension_extn01Value");
                    }
                }
                else
                {
                    shippingAddressEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"requester_extension_extn01Value");
                }
                clientsidevalidateMap.put("requester_extension_extn01Value", shippingAddressEmpty);



                // This checks the requester contact's extension extn02Code without trimming. It
                // fails only for category DealerWarrantyClaimRequest.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE_IS_MANDATORY") ) {

                    if (serviceEntity.getRequester()!= null && serviceEntity.getRequester ().getContact() !=null && serviceEntity.getRequester ().getContact ().getExtension()!= null &&
                            serviceEntity.getRequester ().getContact ().getExtension ().getExtn02Code() != null && !serviceEntity.getRequester ().getContact ().getExtension ().getExtn02Code ().isEmpty()) {
                        requestorContExtn02codeEmpty = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "requester_contact_extension_extn02code");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
                        requestorContExtn02codeEmpty = false;
                        dailogMesg += "\n" + validRequestorContExtn02code;
                        AppMessage shippingAddressAppMessage = new AppMessage();
                        shippingAddressAppMessage.setField("REQUESTOR");
                        shippingAddressAppMessage.setFieldKey("requester_contact_extension_extn02code");
                        shippingAddressAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(shippingAddressAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    } else {
                        requestorContExtn02codeEmpty = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "requester_contact_extension_extn02code");
                    }
                }
                else
                {
                    requestorContExtn02codeEmpty=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"requester_contact_extension_extn02code");
                }
                clientsidevalidateMap.put("requester_contact_extension_extn02code", requestorContExtn02codeEmpty);






                // A missing complaint code fails only for DealerWarrantyClaimRequest entities
                // whose status is Draft or Additional Info Required, both compared ignoring case.
                // In any other status a missing code passes.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_COMPLAINT_CODE_IS_MANDATORY") ) {

                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&
                            serviceEntity.getServiceRequests().get(0).getComplaintCode() != null && !serviceEntity.getServiceRequests().get(0).getComplaintCode().isEmpty()) {
                        isComplaintCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_complaintCode");
                    }
                    else if (serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest") && serviceEntity!=null && serviceEntity.getEntityStatus()!=null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                        isComplaintCatalogSelected = false;
                        dailogMesg += "\n" + validComplaintReqrd;
                        AppMessage modelAppMessage = new AppMessage();
                        modelAppMessage.setField("PRBLM");
                        modelAppMessage.setFieldKey("serviceRequests_0_complaintCode");
                        modelAppMessage.setSeverity(5);
                        List<AppMessage> serverAppMessages = getServerSideAppMessagesList();
                        if (serverAppMessages == null) {
                            serverAppMessages = new ArrayList<>();
                        }
                        serverAppMessages.add(modelAppMessage);
                        setServerSideAppMessagesList(serverAppMessages);
                    } else {
                        isComplaintCatalogSelected = true;
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_complaintCode");
                    }
                }
                else
                {
                    isComplaintCatalogSelected=true;
                    CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"serviceRequests_0_complaintCode");
                }
                clientsidevalidateMap.put("serviceRequests_0_complaintCode", isComplaintCatalogSelected);




                // Every non-AGCO flag must be true here. A new check needs its flag added to this
                // condition as well as its map entry. Otherwise a failure in that check would
                // still leave the status true.
                if (isEntitySubCategory && isRepairDateEmpty && isCauseDescEmpty && isComplaintDescEmpty && isRequestTypeEmpty && isProduct_0_Extension08CodeEmpty &&
                        isServiceRequestExtension04DateEmpty && isServiceRequestExtension07CodeEmpty  && isExtension11ValueSeleded && isExtension10Value && isReasonForRepairCatalogSelected
                        && isComplaintCatalogSelected && isRequestorCodeEmpty && validExtn_ext06CodeCatalogSelected && shippingAddressEmpty && requestorContExtn02codeEmpty)
                    isStatus = true;
                else {
                    isStatus = false;
                    // Show AlertDialog
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), txt_mndtryfieldmissed,
                            dialogtitle, dailogMesg, textOK);
                }
            }
        }
        else {
            // No entity means every field message is appended regardless of features or client
            // type. The map keeps only the entries seeded before the entity checks.
            isStatus = false;
            dailogMesg += "\n" + validbrandreq + "\n" + validmodelreq + "\n" + validloctypereq + "\n" + validComplaintDesc + "\n" + validCauseDesc +
                    "\n" + validRepairDate + "\n" + validRequestType + "\n" + validProduct_0_Extension08Code + "\n" + validServiceRequestExtension04Date + "\n"
                    +validlocreq+"\n"+validServiceRequestExtension07Code +"\n"+validAccessoriesIncludeReq+"\n"+prevRepairAttachmentReq+"\n"+validRequestorCodeReq+"\n"+validShippingAddresReq;

            // Show AlertDialog
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), txt_mndtryfieldmissed,
                    dialogtitle, dailogMesg, textOK);

        }
        // Returns true only when every check that applies to this client and entity passed. Every
        // path that returns false shows the dialog first.
        return isStatus;
    }

    public HashMap<String, Boolean> getClientSideValidationMessages() {
        return clientsidevalidateMap;
    }

    /**
     * Must be called before getClientSideValidationMessages, which otherwise returns null.
     */
    public void initClientSideValidMap() {
        clientsidevalidateMap = new HashMap<>();
    }

    /**
     * Submits the entity, moving Draft-like states to Pending first, and on failure restores the
     * previous status and discards the unsaved comment.
     */
    public void submitData(ServiceEntity serviceEntity) {
        try {
            String previousState = null;
            if (serviceEntity != null) {
                previousState = serviceEntity.getEntityStatus();
                // The status is captured before the Pending transition below, so a failed submit
                // can put the entity back to the state the user saw.
                serviceEntity = addComment(serviceEntity);
            }
            // previousState is reassigned above, so the listener needs this final copy to capture
            // it.
            final String finalPreviousState = previousState;
            AsyncTaskListener saveListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null) {
                            if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                                // With this feature on, brand, model, series and category messages
                                // are stripped before the server messages are displayed.
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                                    removeBrandModelCategoryAppMessages();
                                }
                                displayServerSideValidations();
                                // The status is compared ignoring case; any status other than
                                // SUCCESS takes the failure path, while a null response, meta or
                                // status skips both paths.
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    tempSupportRequestComment = null;

                                    // Set on success; this class never clears it.
                                    isSaveOrSubmitAction = true;
                                    if (mizeResponse.getItems() != null) {
                                        SupportConstants.IS_IT_SUBMIT_ACTION = true;
                                        String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                                        setServiceEntityObj(serviceEntityObj);
                                        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                                            prepareChildItemsData(prepareGroupItemsData(null), null);
                                            if(SupportProductDetails.getInstance().getServiceEntity() !=null) {
                                                // For non-AGCO clients the code is copied from the
                                                // entity before sending, so this fires only when the
                                                // submitted entity had no code and the server
                                                // assigned one; it opens the summary once rather
                                                // than on every later save.
                                                if (servicecEntityCode == null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                                                    servicecEntityCode = SupportProductDetails.getInstance().getServiceEntity().getEntityCode();
                                                    final String productOpen = "summery";
                                                    SupportActionHandler.getInstance().goToFragment(productOpen, false);
                                                }
                                            }
                                        }
                                        if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                            // Only "Application" messages are joined, one per
                                            // line, e.g. two of them give "A\nB\n"; if none match,
                                            // the standard success dialog is shown instead.
                                            String msg = "";
                                            for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {
                                                if (appMessage != null && appMessage.getMsgType() != null && appMessage.getMsgType().equalsIgnoreCase("Application")) {
                                                    msg += appMessage.getShortDesc() + "\n";
                                                }
                                            }
                                            if (msg != null && !msg.isEmpty()) {
                                                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), msg, SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
                                            } else {
                                                showSubmitSuccessMsg();
                                            }
                                        } else {
                                            showSubmitSuccessMsg();
                                        }
                                        NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                        if(getResetEditText() !=null){
                                            getResetEditText().setText("");
                                        }
                                        // AGCO records the entity in recents as a submit under a
                                        // fixed entity name; other clients record an edit under
                                        // the configured entity name.
                                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                                            new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), "" + SupportProductDetails.getInstance().getServiceEntity().getId(), "WQProductSupport", OfflineDataConstants.ACTION_ENUM.ACTION_SUBMIT.getActionCode(),
                                                    new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()), SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(), SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());

                                        } else {
                                            new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), "" + SupportProductDetails.getInstance().getServiceEntity().getId(), SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"), OfflineDataConstants.ACTION_ENUM.ACTION_EDIT.getActionCode(),
                                                    new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()), SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(), SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
                                        }
                                    }

                                } else {
                                    SupportConstants.IS_IT_SUBMIT_ACTION = false;
                                    changeStatusInFailureCase(finalPreviousState);
                                    if (SupportProductDetails.getInstance().getServiceEntity().getComments() != null && SupportProductDetails.getInstance().getServiceEntity().getComments().size() > 0) {
                                        // A trailing comment with a null id is taken to be the one
                                        // added for this submit and not yet saved; dropping it
                                        // keeps a retry from carrying it twice.
                                        int commentLastPos = SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1;
                                        if (SupportProductDetails.getInstance().getServiceEntity().getComments().get(commentLastPos) != null && SupportProductDetails.getInstance().getServiceEntity().getComments().get(commentLastPos).getId() == null) {
                                            SupportProductDetails.getInstance().getServiceEntity().getComments().remove(SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1);
                                            if (getResetEditText() != null) {
                                                getResetEditText().setText("");
                                            }
                                            tempSupportRequestComment = null;
                                        }
                                    }
                                    if (mizeResponse.getItems() != null) {

                                        String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                                        setServiceEntityObj(serviceEntityObj);
                                        // Applied again after setServiceEntityObj so the status
                                        // ends as the pre-submit value whatever that call left in
                                        // place.
                                        changeStatusInFailureCase(finalPreviousState);
                                        // A failed response can still leave the entity Pending
                                        // with a code; it then counts as submitted for the screens
                                        // that read this flag.
                                        if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Pending")) {
                                            SupportConstants.IS_IT_SUBMIT_ACTION = true;
                                        }
                                        NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                    }

                                    handleFailureData(mizeResponse.getMeta());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success, failure, a null response or an exception alike, so
                        // the call-function step follows every completed request; it does not run
                        // when offline, since no request is sent then.
                        stepsToProcessCallFunction(SupportProductDetails.getInstance().getServiceEntity());
                    }
                }
            };
            if (serviceEntity != null) {
                String serviceEntityObj;
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                    // The source is overwritten only for AGCO, from sorce_default.
                    serviceEntity.setSource(sorce_default);
                }
                String serviceUrl= null;
                if(!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                     servicecEntityCode = serviceEntity.getEntityCode();
                }
                // Trimble requests past the editable states go to the attachments-and-comments
                // endpoint; in any other case serviceUrl stays null and is passed as null in the
                // bundle.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    servicecEntityCode = serviceEntity.getEntityCode();
                    if(serviceEntity.getEntityStatus() !=null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")&& !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")
                            &&  !serviceEntity.getEntityStatus().equalsIgnoreCase("New")
                            &&  !serviceEntity.getEntityStatus().equalsIgnoreCase("Authorized")
                            &&  !serviceEntity.getEntityStatus().equalsIgnoreCase("Awaiting Estimate Approval")
                            ) {
                        serviceUrl = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_REQUEST_SAVECUSTOMERATTACHMENTANDCOMMENTS");
                    }
                }
                // AGCO: only Draft and "Additional Info Required" move to Pending; every other
                // status is sent unchanged.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                    if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                            && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                        //Do nothing
                    } else {
                        serviceEntity.setEntityStatus("Pending");
                    }
                } else {
                    // && binds tighter than ||, so the Trimble flag only widens the rule to
                    // "Additional Info Required"; Draft and NeedInfo become Pending for every
                    // non-AGCO client.
                    if(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                            || AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")
                            && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                        serviceEntity.setEntityStatus("Pending");
                    }
                }
                serviceEntityObj = new Gson().toJson(serviceEntity);
                Log.d("CC#" + String.valueOf(SupportActionHandler.class), "serviceEntityObj:" + serviceEntityObj);
                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", serviceEntityObj);
                bundle.putString("service_url", serviceUrl);
                // Offline, nothing is sent: the unsaved trailing comment is removed and a network
                // message is shown instead.
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, saveListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    if (SupportProductDetails.getInstance().getServiceEntity().getComments() != null && SupportProductDetails.getInstance().getServiceEntity().getComments().size() > 0) {
                        int commentLastPos = SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1;
                        if (SupportProductDetails.getInstance().getServiceEntity().getComments().get(commentLastPos) != null && SupportProductDetails.getInstance().getServiceEntity().getComments().get(commentLastPos).getId() == null)
                            SupportProductDetails.getInstance().getServiceEntity().getComments().remove(SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1);
                    }
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stepsToProcessCallFunction(ServiceEntity serviceEntityForCall) {

        /**
         * When SPRT_ENABLE_CALL_FUNCTION is on, requests the contact info for the call dialer
         * for support requests and defective-product RMA requests that are neither Draft nor
         * Additional Info Required.
         * */

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_CALL_FUNCTION")) {
            // With no entity passed, the one held by SupportProductDetails is checked.
            if (serviceEntityForCall == null) {
                serviceEntityForCall = SupportProductDetails.getInstance().getServiceEntity();
            }

            // The category null check also guards the String switch below, which would throw on
            // null.
            if (serviceEntityForCall != null && serviceEntityForCall.getEntityCategory() != null && serviceEntityForCall.getEntityStatus() != null && !serviceEntityForCall.getEntityStatus().equalsIgnoreCase("Draft")
                    && !serviceEntityForCall.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                boolean isCallFunctionElgible = false;

                switch (serviceEntityForCall.getEntityCategory()) {
                    case "SupportRequest":
                        isCallFunctionElgible = true;
                        break;
                    case "RMA":
                        if (serviceEntityForCall.getEntitySubCategory() != null) {
                            switch (serviceEntityForCall.getEntitySubCategory()) {
                                case "Support Request - Defective Product":
                                case "SupportRequestDefectiveProduct":
                                    isCallFunctionElgible = true;
                                    break;
                            }
                        }
                        break;
                }

                if (isCallFunctionElgible) {
                    AsyncTaskListener dailerListener = new AsyncTaskListener() {

                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            if (mizeResponse.getItems() != null) {
                                String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                                setServiceEntityObj(serviceEntityObj);
                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            }
                        }
                    };
                    new SupportHelper().doSupportRequestContactInfoServiceCall(dailerListener);
                }
            }
        }

    }

    private void showSubmitSuccessMsg() {
        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)) != null) {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SUBMIT_SUCCESS), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SUBMIT_SUCCESS), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
        }
    }

    /**
     * Guarantees serviceRequests holds a non-null request at index 0 and returns the same entity;
     * null input is returned as null. A null list becomes a one-element list, and [null, x]
     * becomes [new request, x]; an existing first request is kept.
     */
    public ServiceEntity getSkeletonOfServiceEntity(ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            List<ServiceEntityRequest> serviceEntityRequests=null;
            if(serviceEntity.getServiceRequests() !=null){
                serviceEntityRequests= serviceEntity.getServiceRequests();
            }else{
                serviceEntityRequests= new ArrayList<>();
            }

            ServiceEntityRequest entityRequest=null;
            if(serviceEntityRequests.size()>0 && serviceEntity.getServiceRequests().get(0)!=null){
                entityRequest= serviceEntity.getServiceRequests().get(0);
            }else{
                entityRequest= new ServiceEntityRequest();
            }
            if(serviceEntityRequests.size() >0){
                serviceEntityRequests.set(0,entityRequest);
            }else{
                serviceEntityRequests.add(entityRequest);
            }
            serviceEntity.setServiceRequests(serviceEntityRequests);
        }

        return serviceEntity;
    }

    /**
     * previousState is written as is, so a null previous status leaves the entity with a null
     * status.
     */
    private void changeStatusInFailureCase(String previousState) {
       ServiceEntity serviceEntity =  SupportProductDetails.getInstance().getServiceEntity();
        if(serviceEntity != null){
            serviceEntity.setEntityStatus(previousState);
        }
    }

    /**
     * Delegates with null as the third argument.
     */
    public void openInRequiredMode(Long supportNumber, String action) {
        openInRequiredMode(supportNumber,action,null);
    }

    /**
     * Fetches the entity by id, may fetch contact info next, then runs the action; an action
     * string other than View, Edit, Copy or Deleted does nothing.
     */
    public void openInRequiredMode(final Long supportNumber, final String action, final Bundle values_bundle){
		// Reset on every open so a dialog can be shown again for this request.
		SupportConstants.IS_DAILOUGE_ALREADY_SHOWN=false;
		try {
			AsyncTaskListener supportDetailsListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					// A null response, meta or status ends here with nothing shown; any status
					// other than SUCCESS goes to handleFailureData.
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								// The items are stored as JSON and parsed back, so
								// existedServiceEntity comes from this response.
								final String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
								setServiceEntityObj(serviceEntityObj);
								final ServiceEntity existedServiceEntity = getServiceEntityObj(serviceEntityObj);
								// The category checks below read the entity held by
								// SupportProductDetails, not existedServiceEntity. With the call
								// feature on and no entity held there, no action runs.
								if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_ENABLE_CALL_FUNCTION")){
									if(SupportProductDetails.getInstance().getServiceEntity()!=null) {
										// Draft and Additional Info Required entities, or ones
										// without a category, skip the contact-info lookup and go
										// straight to the action.
										if (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Draft") && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
											switch (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory()) {
												case "SupportRequest":
													processSupportRequestContactInfoService(mizeResponse, existedServiceEntity, action, values_bundle);
													break;
												case "RMA":
													// An RMA with a null subcategory runs no action at
													// all.
													if (SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory() != null) {
														// Defective product RMAs also load the contact info before the action
														switch (SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory()) {
															case "Support Request - Defective Product":
															case "SupportRequestDefectiveProduct":
																processSupportRequestContactInfoService(mizeResponse, existedServiceEntity, action, values_bundle);
																break;
															default:
																processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);

																break;
														}
													}
													break;
												default:
													processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
													break;
											}
										} else {
											processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
										}
									}
								}else {
									processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
								}

							}
						} else {
							// Failure Scenario
							handleFailureData(mizeResponse.getMeta());
						}
					}
				}
			};
			Bundle supportReqBundle = new Bundle();
			// A null supportNumber throws here, so no request is sent.
			supportReqBundle.putString("id", supportNumber.toString());
			new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().getActivityInstance(), supportReqBundle, supportDetailsListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL,new Void[0]);

		} catch (Exception e) {

		}

	}
	/**
	 * Every outcome of the contact-info call ends in processRespectedAction. The fresh entity is
	 * used only on SUCCESS with items; otherwise the entity from the first response is kept.
	 */
	private void processSupportRequestContactInfoService(final MizeResponse mizeResponse, final ServiceEntity existedServiceEntity, final String action, final Bundle values_bundle){
		AsyncTaskListener supportRequestContactListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(final MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								final String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
								setServiceEntityObj(serviceEntityObj);
								final ServiceEntity existed_ServiceEntityfromNewResponse = getServiceEntityObj(serviceEntityObj);
								processRespectedAction(mizeResponse,existed_ServiceEntityfromNewResponse,action,values_bundle);

							}
							else{
								processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
							}
						} else {
							processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
						}
					}else{
						processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
					}
				} catch(Exception e) {
					// The action still runs after a parsing error, using the earlier entity.
					processRespectedAction(mizeResponse,existedServiceEntity,action,values_bundle);
					e.printStackTrace();
				}
			}
		};
		new SupportHelper().doSupportRequestContactInfoServiceCall(supportRequestContactListener);
	}
	private void processRespectedAction(MizeResponse mizeResponse, final ServiceEntity existedServiceEntity, String action) {

	}

	/**
	 * Action names are matched ignoring case; exceptions are only logged.
	 */
	private void processRespectedAction(MizeResponse mizeResponse, final ServiceEntity existedServiceEntity, String action, Bundle values_bundle) {
		try {
			if (action.equalsIgnoreCase("View")) {
				// The messages must be stored before displayServerSideValidations reads them.
				setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
				displayServerSideValidations();
				Intent supViewInt = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("master_EntityCode", existedServiceEntity.getEntityCode().toString());
				bundle.putString("recordStatus",existedServiceEntity.getEntityStatus());
				// The view screen opens on tab index 1.
				bundle.putInt("tabIndex", 1);
				bundle.putString("supportNumber", "" + existedServiceEntity.getId());
				supViewInt.putExtra("supViewBundle", bundle);
				SupportSpecs.getInstance().getActivityInstance().startActivity(supViewInt);
			} else if (action.equalsIgnoreCase("Edit")) {
				// Stored first so the client-specific removals below edit this list before it is
				// displayed.
				setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
				// Client specific feature START
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
					final List<AppMessage> appMessageList = mizeResponse.getMeta().getAppMessages();
					// Reason, complaint and extn07 validations are dropped only when messages
					// exist and the held entity's status is neither Draft nor Additional Info
					// Required.
					if (appMessageList!=null && appMessageList.size()>0 &&
							(SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Draft") && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
						// Remove required validations from reason code, complaint code and extn07 code only if the entity status is not Draft/Additional Info Required
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(SupportActionHandler.getInstance().getServerSideAppMessagesList(), "serviceRequests_0_reasonRepairCode");
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(SupportActionHandler.getInstance().getServerSideAppMessagesList(), "serviceRequests_0_complaintCode");
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(SupportActionHandler.getInstance().getServerSideAppMessagesList(), "serviceRequests_0_extension_extn07Code");
					}

					// The keys come from the unfiltered response messages, so a key already
					// removed above can still match here.
					final ArrayList<String> fieldKeysList = CommonUtilities.getInstance().getListOfappMessagesfieldKeys(mizeResponse.getMeta().getAppMessages());
					if(fieldKeysList!=null && fieldKeysList.size()>0){
						if(fieldKeysList.contains("serviceRequests_0_causeCode")){
							// The cause code validation is removed when the user lacks access to
							// that field.
							if(!AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getMainActivityInstance(), "SUPPORT_ENABLE_SERVICEREQUEST_CAUSE_CODE", null, null)){
								CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(SupportActionHandler.getInstance().getServerSideAppMessagesList(), "serviceRequests_0_causeCode");
							}
						}
						if(fieldKeysList.contains("serviceRequests_0_correctiveActionCode")){
							// The corrective action code validation is removed when the user lacks
							// access to resolution codes.
							if(!AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getMainActivityInstance(), "SUPPORT_ENABLE_SERVICEENTITY_REQUEST_RESOLUTION_RESOLUTTIONCODE", null, null)){
								CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(SupportActionHandler.getInstance().getServerSideAppMessagesList(), "serviceRequests_0_correctiveActionCode");
							}
						}
					}
				}
				// Client specific feature END
				displayServerSideValidations();
				// Tab and section are joined with an underscore, e.g. tab "2" and section "3" give
				// "2_3". Without both, page 0 opens.
				if (values_bundle != null && values_bundle.getString("tab") != null && values_bundle.getString("section") != null) {
					moveToSupportNewActivity(values_bundle.getString("tab") + "_" + values_bundle.getString("section"));
				} else {
					moveToSupportNewActivity(0);
				}
				// Insert into Recents table only its has FEATURE_SUPPORT_REMOVE_VIEW_MODE
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REMOVE_VIEW_MODE")){
					// Recorded with the view action code, using the entity held by
					// SupportProductDetails.
					new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), ""+SupportProductDetails.getInstance().getServiceEntity().getId(),SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
				}
			}else if (action.equalsIgnoreCase("Copy")) {

				// Copy runs only when an entity is held.
				if (SupportProductDetails.getInstance().getServiceEntity() != null) {
					openInCopyMode();
				}
			} else if (action.equalsIgnoreCase("Deleted")) {
				// Only opens the confirmation; confirmDelete ignores a null entity.
				confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * The entity code is sent as entityId and the type as entityType, each as "" when missing.
	 */
	public void printPdf(final ServiceEntity serviceEntity){
		AsyncTaskListener  printPdfListener=new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				try {
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							// Only the first item is read; an empty list throws and is only
							// logged.
							String jsonString = gson.toJson(mizeResponse.getItems().get(0));
							JSONObject object = new JSONObject(jsonString);
								// Both generatedPdfName and pdfName must be present to start the
								// download.
								if (object.getString("generatedPdfName") != null &&object.getString("pdfName") != null) {
									new SupportPdfDownloadAttachment(SupportSpecs.getInstance().getActivityInstance(),
											object.getString("generatedPdfName"), object.getString("pdfName")).execute();
								}
						}
					} else {
						// Unsuccessful
						String metaStr = "";
						if (null != mizeResponse) {
							ResponseMeta meta = mizeResponse.getMeta();
							if (null != meta) {
								if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
									// Each message goes on its own line, e.g. "A" and "B" give
									// "A\nB\n".
									for(int i=0; i<meta.getAppMessages().size(); i++){
										metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
									}
									// Shown only when there is at least one message; a failure
									// without messages shows nothing.
									CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_DOWNLOAD_FAIL_INFO),
											metaStr, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};

		Bundle bundle = new Bundle();
		bundle.putString("entityId", serviceEntity!=null && serviceEntity.getEntityCode()!=null ? serviceEntity.getEntityCode() : "");
		bundle.putString("entityType", serviceEntity!=null && serviceEntity.getEntityType()!=null ? serviceEntity.getEntityType() : "");
		new SupportPrintPdfAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle,printPdfListener).execute();
	}

	/**
	 * The dialog cannot be cancelled by touching outside; the passed entity is changed only when
	 * Yes is chosen.
	 */
	public void confirmDelete(final ServiceEntity serviceEntity) {
		if(serviceEntity!=null) {
			final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
			final String strYes = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
			final String strCancel = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
			alertDialog.setCancelable(false);
			alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					// Deleting is a save of the entity with status Deleted.
					serviceEntity.setEntityStatus("Deleted");
					deleteData(serviceEntity);

				}

			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();

				}

			});
			alertDialog.show();
		}
	}

	/**
	 * The dialog cannot be cancelled by touching outside; the status changes to Re-Opened only
	 * when Yes is chosen.
	 */
	public void confirmReOpen(final ServiceEntity serviceEntity) {
		if(serviceEntity!=null) {
			final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
			final String strYes = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
			final String strCancel = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
			alertDialog.setCancelable(false);
			alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_REOPEN_MSG));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					serviceEntity.setEntityStatus("Re-Opened");
					submitData(serviceEntity);

				}

			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();

				}

			});
			alertDialog.show();
		}
	}

	/**
	 * Sends the entity through the save task. Offline, only a network message is shown and nothing
	 * is sent.
	 */
	public void deleteData(final ServiceEntity serviceEntity) {
		try {
			AsyncTaskListener  deleteListener=new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
						if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems() != null) {
									final String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
									// The stored response is read back before the fragment refresh
									// and the recents entry below.
									setServiceEntityObj(serviceEntityObj);
									showSavedSuccessfullyMsg();
									NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),NavigationHandler.getInstance().getCurrentFragment());
									// The recents entry is built from the entity held by
									// SupportProductDetails, with the delete action code.
									new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), ""+SupportProductDetails.getInstance().getServiceEntity().getId(),SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),OfflineDataConstants.ACTION_ENUM.ACTION_DELETE.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
								}

							} else {
								// Failure Scenario
								handleFailureData(mizeResponse.getMeta());
							}
						}

				}
			};
			// A null entity sends nothing and shows nothing.
			if(serviceEntity!=null){
				final String serviceEntityObj = new Gson().toJson(serviceEntity);
				Bundle bundle = new Bundle();
				bundle.putString("serviceEntityObj",serviceEntityObj);
				if(ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())){
					new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle,deleteListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL,new Void[0]);
				}else{
					CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
							SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
				}

			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens the edit screen at pageIndex and closes any open SupportViewActivity first, so only
	 * one of the two screens stays open.
	 */
	public void moveToSupportNewActivity(int pageIndex) {
		Intent supportNewIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportNewActivity.class);
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
			if(SupportViewActivity.getInstance()!=null){
				// The lock token goes along only when the view screen exists, since the token
				// belongs to the entity open there.
				supportNewIntent.putExtra("entityLockedToken", entityLockedToken);
			}
		}
		if(SupportViewActivity.getInstance()!=null){
			SupportViewActivity.getInstance().finish();
		}
		supportNewIntent.putExtra("Edit_page_Number", pageIndex);
		SupportSpecs.getInstance().getActivityInstance().startActivity(supportNewIntent);
	}

    public void moveToSupportNewActivity(String respectivePage) {
        if (SupportViewActivity.getInstance() != null) {
            SupportViewActivity.getInstance().finish();
        }

        Intent supportNewIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                SupportNewActivity.class);
        supportNewIntent.putExtra("Edit_Page_Name", respectivePage);
        SupportSpecs.getInstance().getActivityInstance().startActivity(supportNewIntent);
    }

    public void moveToSupportCopyActivity() {
        if (SupportViewActivity.getInstance() != null) {
            SupportViewActivity.getInstance().finish();
        }
        // Any open view, new or copy screen is closed first, so the copy screen opens as the only
        // support screen.
        if (SupportNewActivity.getInstance() != null) {
            SupportNewActivity.getInstance().finish();
        }

        if (SupportCopyActivity.getInstance() != null) {
            SupportCopyActivity.getInstance().finish();
        }

        // Exactly one mode flag is set, marking copy as the current mode before the copy screen
        // starts.
        SupportConstants.IS_IN_COPY_MODE = true;
        SupportConstants.IS_IN_EDIT_MODE = false;
        SupportConstants.IS_IN_NEW_MODE = false;

        Intent supportCopyIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportCopyActivity.class);
        SupportSpecs.getInstance().getActivityInstance().startActivity(supportCopyIntent);
    }

    // Holds the comment until addComment() attaches it to a service entity
    public void saveSupportRequestCommentTemporarly(String comment, String commentType) {
        if (comment != null) {
            String tempUpdateByUser = "";
            boolean isAgco = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
            if (isAgco) {
                // For this client the updater is the app's internal name rather than the signed-in
                // user's name.
                tempUpdateByUser = CommonUtilities.getInstance().getIntenalNameForApp(SupportSpecs.getInstance().getMainActivityInstance());
            } else {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());

                if (userSessionInfo != null && userSessionInfo.getUserProfile() != null) {
                    if (userSessionInfo.getUserProfile().getFirstName() != null) {
                        tempUpdateByUser = userSessionInfo.getUserProfile().getFirstName();
                    }

                    // First name and last name are joined with one space, e.g. "Ana" and "Lee"
                    // give "Ana Lee". If the first name is missing or blank, the last name is used
                    // alone. With no profile, the updater stays empty.
                    if (tempUpdateByUser.trim().isEmpty()) {
                        if (userSessionInfo.getUserProfile().getLastName() != null) {
                            tempUpdateByUser = userSessionInfo.getUserProfile().getLastName();
                        }
                    } else {
                        if (userSessionInfo.getUserProfile().getLastName() != null) {
                            tempUpdateByUser += " " + userSessionInfo.getUserProfile().getLastName();
                        }
                    }
                }// Not NULL Profile Check
            } // Client Feature Check

            // Replaces any comment held before; the field is static, so all handlers share one
            // held comment. A null comment leaves the earlier one in place.
            tempSupportRequestComment = new EntityComment();
            tempSupportRequestComment.setComments(comment);
            tempSupportRequestComment.setCommentType(commentType);
            tempSupportRequestComment.setUpdatedByUser(tempUpdateByUser);
        } // Non Null COMMENT Check
    }

    public EntityComment getTemporarySupportRequestComment() {
        return tempSupportRequestComment;
    }

    public ServiceEntity addComment(ServiceEntity serviceEntity) {
        if (getTemporarySupportRequestComment() != null) {
            List<EntityComment> comments = serviceEntity.getComments();
            // An existing list is appended to in place; otherwise a new one-item list is set. The
            // held comment stays set after attaching.
            if (comments != null) {
                comments.add(getTemporarySupportRequestComment());
            } else {
                comments = new ArrayList<EntityComment>();
                comments.add(getTemporarySupportRequestComment());
            }
            serviceEntity.setComments(comments);
        }
        return serviceEntity;
    }

    /**
     * Prepares the current support entity for copy mode: clears identifiers and
     * related records, resets amounts and dates, applies client-specific rules,
     * and then opens the copy activity.
     */
    public void openInCopyMode() {

        try {

            setServerSideAppMessagesList(new ArrayList<>());

            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            // This must run before any field is cleared. The recents entry is saved with the
            // original id, JSON, created date and updated date. Moving it below the resets would
            // record the blanked copy instead of the source entity.
            offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), "" + SupportProductDetails.getInstance().getServiceEntity().getId(), SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"), OfflineDataConstants.ACTION_ENUM.ACTION_COPY.getActionCode(),
                    new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()), SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(), SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
            // The lock info belongs to the source entity, so the copy starts with none.
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(null);
            // Link the copy to the entity it was created from
            Relation relation = new Relation();
            // The relation reads the category, id, code and type before they are nulled further
            // down. These lines must stay above the setId(null) and setEntityCode(null) calls, or
            // the COPY link would point at nothing.
            relation.setEntityCategory(SupportProductDetails.getInstance().getServiceEntity().getEntityCategory());
            relation.setEntityId(SupportProductDetails.getInstance().getServiceEntity().getId());
            relation.setEntityCode(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
            relation.setEntityType(SupportProductDetails.getInstance().getServiceEntity().getEntityType());
            relation.setEntityRelationType("COPY");
            List<Relation> relationList = new LinkedList<Relation>();
            relationList.add(relation);
            // This replaces any existing relation list, so the COPY link becomes the only entry.
            SupportProductDetails.getInstance().getServiceEntity().setEntityRelationList(relationList);

            // Clearing the id and code makes a later save treat the entity as new, not as an
            // update of the source. The status is forced to Draft whatever the source status was.
            SupportProductDetails.getInstance().getServiceEntity().setId(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityCode(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityStatus("Draft");
            SupportProductDetails.getInstance().getServiceEntity().setEntityReference(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityReferenceId(null);
            SupportProductDetails.getInstance().getServiceEntity().setIntegrationReference(null);
            SupportProductDetails.getInstance().getServiceEntity().setIntegrationReferenceId(null);
            SupportProductDetails.getInstance().getServiceEntity().setComments(null);
            SupportProductDetails.getInstance().getServiceEntity().setAttachments(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityRelations(null);
            SupportProductDetails.getInstance().getServiceEntity().setMessages(null);
            // The created date is set to the current time in the activity's locale date format.
            // The updated date is cleared because the copy has never been saved.
            SupportProductDetails.getInstance().getServiceEntity().setCreatedDate(DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance()).format(Calendar.getInstance().getTime()));
            SupportProductDetails.getInstance().getServiceEntity().setUpdatedDate(null);

            // Nested records keep their own ids. Each id is nulled so the copy does not point at
            // the source's rows. Every level is null-checked, and null entries in phone lists are
            // skipped.
            if (SupportProductDetails.getInstance().getServiceEntity().getRequester() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getRequester().setId(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().setId(null);

                    if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().size() > 0) {
                        for (int reqestorAddPhoneIndex = 0; reqestorAddPhoneIndex < SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().size(); reqestorAddPhoneIndex++) {
                            if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().get(reqestorAddPhoneIndex) != null)
                                (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().get(reqestorAddPhoneIndex)).setId(null);
                        }
                    }

                }
                if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getContact() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getRequester().getContact().setId(null);
                }
            }
            if (SupportProductDetails.getInstance().getServiceEntity().getProvider() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getProvider().setId(null);
            }
            // Provider address phones are only reset when the provider address still has an id.
            // The requester and payee branches reset their phones whenever the address exists.
            if (SupportProductDetails.getInstance().getServiceEntity().getProvider() != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress() != null
                    && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getId() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().setId(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().size() > 0) {
                    int tempProviderAddressPhoneSize = SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().size();
                    for (int i = 0; i < tempProviderAddressPhoneSize; i++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(i) != null && (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(i)).getId() != null) {
                            (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(i)).setId(null);
                        }
                    }
                }
            }

            if (SupportProductDetails.getInstance().getServiceEntity().getPayment() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getPayment().setId(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().size() > 0) {
                        for (int payeeAddPhoneIndex = 0; payeeAddPhoneIndex < SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().size(); payeeAddPhoneIndex++) {
                            if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().get(payeeAddPhoneIndex) != null)
                                ((SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().get(payeeAddPhoneIndex))).setId(null);
                        }
                    }

                }
                if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeContact() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeContact().setId(null);
                }
            }
            // Entity-level amounts are dropped here. The per-request amounts are dropped
            // separately below.
            SupportProductDetails.getInstance().getServiceEntity().setPartAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setLaborAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setOtherAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setTotalAmount(null);

            // Only the first service request, at index 0, has its ids, amounts, parts, labors and
            // other charges reset here. Any other requests in the list keep theirs in this block.
            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size() > 0) {
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setId(null);
                // The first product is only touched when the product list is non-empty and its
                // first entry is non-null.
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().size() > 0 && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0) != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {
                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().setId(null);
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size() > 0) {
                            for (int addressPhone = 0; addressPhone < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size(); addressPhone++) {
                                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(addressPhone) != null)
                                    ((SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(addressPhone))).setId(null);
                            }
                        }

                    }
                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact() != null) {
                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact().setId(null);
                    }
                }
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size() > 0) {
                        for (int phone = 0; phone < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size(); phone++) {
                            (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().get(phone)).setId(null);
                        }
                    }
                }

                // Coverage is removed entirely. The entitlement object is kept, but with its id
                // nulled.
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCoverage(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getEntitlement() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getEntitlement().setId(null);
                }
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setPartAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setLaborAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setOtherAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setTotalAmount(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().size() > 0) {
                    for (int partIndex = 0; partIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().size(); partIndex++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex) != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).setId(null);
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartAmount() != null) {
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartAmount().setId(null);
                            }
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartKits() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartKits().size() > 0) {
                                for (int kitIndex = 0; kitIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartKits().size(); kitIndex++) {
                                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartKits().get(kitIndex).setId(null);
                                }
                            }
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartSerials() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().size() > 0) {
                                for (int partSerialIndex = 0; partSerialIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().size(); partSerialIndex++) {
                                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().get(partSerialIndex).setId(null);
                                }
                            }
                            // Order and return references become empty strings, not null. They are
                            // only changed when they were already set.
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getOrderReference() != null)
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).setOrderReference("");

                            ServiceEntityRequestPart part = SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex);

                            // Detach part order / part return relations from the copied part
                            for (int i = 0; part.getEntityRelations() != null && i < part.getEntityRelations().size(); i++) {
                                if (part.getEntityRelations().get(i) != null && part.getEntityRelations().get(i).getRelationType() != null) {
                                    if (part.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOPO") || part.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOPR")) {
                                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getEntityRelations().get(i).setRelatedId(-1L);
                                    }
                                }

                            }
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).getReturnReference() != null)
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(partIndex).setReturnReference("");

                        }
                    }
                }
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().size() > 0) {
                    for (int laborIndex = 0; laborIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().size(); laborIndex++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().get(laborIndex) != null)
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().get(laborIndex).setId(null);
                    }
                }

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().size() > 0) {
                    for (int otherChargeIndex = 0; otherChargeIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().size(); otherChargeIndex++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().get(otherChargeIndex) != null)
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().get(otherChargeIndex).setId(null);
                    }
                }

                // The resolved date, the resolution and, for the Trimble client, the corrective
                // action code and description are cleared for the first request only.
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setResolvedDate(null);

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCorrectiveActionCode(null);
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCorrectiveActionDescription(null);
                }

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getResolution() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setResolution(null);
                }

            }

            // The AGCO rules apply after the generic reset. They run over every service request,
            // not just the first.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                // The source is overwritten with the sorce_default field, whatever the source
                // entity had.
                SupportProductDetails.getInstance().getServiceEntity().setSource(sorce_default);

                if ((SupportProductDetails.getInstance().getServiceEntity() != null)
                        && (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests() != null)
                        && (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size() > 0)) {
                    for (int i = 0; i < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size(); i++) {
                        ServiceEntityRequest tempServiceEntityRequest = SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(i);
                        if (tempServiceEntityRequest != null) {
                            // All AGCO clean-up for a request sits inside this check. A request
                            // whose request type is null keeps its resolved date, corrective
                            // action fields and extension 08 values.
                            if (tempServiceEntityRequest.getRequestType() != null) {
                                // A "DC" request type, matched without regard to case, becomes an
                                // empty string rather than null. Other request types are kept.
                                if (tempServiceEntityRequest.getRequestType().equalsIgnoreCase("DC")) {
                                    tempServiceEntityRequest.setRequestType("");
                                }
                                if (tempServiceEntityRequest.getResolvedDate() != null) {
                                    tempServiceEntityRequest.setResolvedDate(null);
                                }
                                if (tempServiceEntityRequest.getCorrectiveActionDescription() != null) {
                                    tempServiceEntityRequest.setCorrectiveActionDescription(null);
                                }
                                if (tempServiceEntityRequest.getCorrectiveActionCode() != null) {
                                    tempServiceEntityRequest.setCorrectiveActionCode(null);
                                }
                                // Only the Extn08 code and value are cleared on each request
                                // extension. The other extension fields and the list itself are
                                // kept.
                                if ((tempServiceEntityRequest.getExtensionList() != null)
                                        && (!tempServiceEntityRequest.getExtensionList().isEmpty())
                                        && (tempServiceEntityRequest.getExtensionList().size() > 0)) {
                                    for (int j = 0; j < tempServiceEntityRequest.getExtensionList().size(); j++) {
                                        if (tempServiceEntityRequest.getExtensionList().get(j) != null) {
                                            if (tempServiceEntityRequest.getExtensionList().get(j).getExtn08Code() != null) {
                                                tempServiceEntityRequest.getExtensionList().get(j).setExtn08Code(null);
                                            }
                                            if (tempServiceEntityRequest.getExtensionList().get(j).getExtn08Value() != null) {
                                                tempServiceEntityRequest.getExtensionList().get(j).setExtn08Value(null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The Trimble rules run after the AGCO block. If both features are included, both sets
            // of changes apply in that order.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))

            {
                ServiceEntity tempServiceEntityRequest = SupportProductDetails.getInstance().getServiceEntity();
                if (tempServiceEntityRequest != null) {
                    // Entity-level extensions are nulled field by field and then the list is
                    // emptied. The copy therefore leaves this block with an empty, non-null
                    // extension list.
                    if (tempServiceEntityRequest != null && tempServiceEntityRequest.getExtensionList() != null &&  tempServiceEntityRequest.getExtensionList().size() != 0 &&  tempServiceEntityRequest.getExtensionList().size() > 0) {
                        for (int i = 0; i < tempServiceEntityRequest.getExtensionList().size(); i++) {
                            EntityExtension tempEntityExtension = tempServiceEntityRequest.getExtensionList().get(i);
                            if (tempEntityExtension != null) {
                                tempEntityExtension.setExtn01DateTime(null);
                                tempEntityExtension.setExtn01DateTime(null);
                                tempEntityExtension.setExtn01Code(null);
                                tempEntityExtension.setExtn02Code(null);
                                tempEntityExtension.setExtn03Code(null);
                                tempEntityExtension.setExtn04Code(null);
                                tempEntityExtension.setExtn05Code(null);
                                tempEntityExtension.setExtn06Code(null);
                                tempEntityExtension.setExtn07Code(null);
                                tempEntityExtension.setExtn08Code(null);
                            }
                        }
                        // This runs after the loop, so the loop always sees the full list.
                        // Clearing it inside the loop would shift the indexes.
                        tempServiceEntityRequest.getExtensionList().clear();
                    }
                    if (tempServiceEntityRequest != null) {
                        if (tempServiceEntityRequest.getEntityCategory() != null) {
                            // A switch on a null String throws, so the category and sub-category
                            // are null-checked first. Only the "RMA" category with sub-category
                            // "ServiceWorkOrder" or "Service Work Order" reaches the amount and
                            // line-item reset. Matching is exact and case-sensitive here.
                            switch (tempServiceEntityRequest.getEntityCategory()) {
                                case "RMA":
                                    if(tempServiceEntityRequest.getEntitySubCategory()!=null) {
                                        switch (tempServiceEntityRequest.getEntitySubCategory()) {
                                            case "ServiceWorkOrder":
                                            case "Service Work Order":
                                                // A single ServiceEntityAmount instance is shared by
                                                // every amount field set below. A change made
                                                // through one of those fields is seen through all of
                                                // them.
                                                ServiceEntityAmount serviceEntityAmount = new ServiceEntityAmount();
                                                // Each amount is only replaced when it is non-null.
                                                // A null amount stays null.
                                                if (tempServiceEntityRequest.getPartAmount()!=null){
                                                tempServiceEntityRequest.setPartAmount(serviceEntityAmount);
                                                }
                                                if (tempServiceEntityRequest.getLaborAmount()!=null){
                                                    tempServiceEntityRequest.setLaborAmount(serviceEntityAmount);
                                                }
                                                if (tempServiceEntityRequest.getOtherAmount()!=null){
                                                    tempServiceEntityRequest.setOtherAmount(serviceEntityAmount);
                                                }
                                                if (tempServiceEntityRequest.getTotalAmount()!=null){
                                                    tempServiceEntityRequest.setTotalAmount(serviceEntityAmount);
                                                }
                                                if (tempServiceEntityRequest.getServiceRequests() != null
                                                        && tempServiceEntityRequest.getServiceRequests().size() > 0) {
                                                    // Unlike the generic reset, this covers every
                                                    // service request. Parts, labors and other charges
                                                    // become new empty lists, and each request gets its
                                                    // own new other amount. Requests are assumed
                                                    // non-null here.
                                                    for (int i = 0; i < tempServiceEntityRequest.getServiceRequests().size();
                                                         i++) {
                                                        tempServiceEntityRequest.getServiceRequests().get(i).setParts(new ArrayList());
                                                        tempServiceEntityRequest.getServiceRequests().get(i).setLabors(new ArrayList());
                                                        tempServiceEntityRequest.getServiceRequests().get(i).setOtherCharges(new ArrayList());
                                                        tempServiceEntityRequest.getServiceRequests().get(i).setOtherAmount(new ServiceEntityAmount());
                                                    }
                                                }
                                                // Requester extension decimals 01 to 05, 07 and 08
                                                // become empty strings when set. Null ones stay
                                                // null.
                                                if (tempServiceEntityRequest.getRequester() != null
                                                        && tempServiceEntityRequest.getRequester() != null
                                                        && tempServiceEntityRequest.getRequester().getExtension() != null) {
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn01Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn01Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn02Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn02Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn03Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn03Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn04Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn04Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn05Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn05Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn07Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn07Decimal("");
                                                    }
                                                    if (tempServiceEntityRequest.getRequester().getExtension().getExtn08Decimal() != null) {
                                                        tempServiceEntityRequest.getRequester().getExtension().setExtn08Decimal("");
                                                    }
                                                }
                                            // The work-order case ends by falling into default,
                                            // which only breaks, so no further case runs.
                                            default:
                                                break;
                                        }
                                    }
                                default:

                                    break;
                            }


                        }
                    }
                }
            }
            // The copy screen opens only after every reset has been applied. The toast is shown
            // afterwards, using the localized copy message with SUPPORT_COPY_MSG as the fallback
            // resource.
            moveToSupportCopyActivity();
            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COPY_MSG, R.string.SUPPORT_COPY_MSG), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is used to get default value of catalogs
     */
    public String getCatalogDefaultValue(String catalogCode) {
        String strDefaultCatalogCode = null;
        // The activity from SupportSpecsMeta is preferred, and SupportSpecs is used only when it
        // is null. Only the first catalog item returned is examined.
        List<CatalogItem> catalogObjList = LocalizationHelper.getInstance().datasource.getCatalogs(SupportSpecsMeta.getInstance().getActivityInstance() != null ? SupportSpecsMeta.getInstance().getActivityInstance() : SupportSpecs.getInstance()
                .getActivityInstance(), catalogCode);
        if (catalogObjList != null && catalogObjList.size() > 0) {
            List<CatalogEntryCaches> catalogEntryList = catalogObjList.get(0).getCatalogEntryCaches();
            for (int i = 0; i < catalogEntryList.size(); i++) {
                // The first entry flagged "Y", in any case, wins. The result is null when the
                // catalog is missing or empty, or when no entry is flagged.
                if (catalogEntryList.get(i).getIsDefault().equalsIgnoreCase("Y")) {
                    strDefaultCatalogCode = catalogEntryList.get(i).getEntryCode();
                    break;
                }
            }
        }
        return strDefaultCatalogCode;
    }

    /**
     * This method is used to create service order
     */
    public void createServiceOrder(final ServiceEntity serviceEntity) {
        try {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int percentageCompleted) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                // A null result, meta or status is dropped with no feedback. The status test
                // ignores case, so "success" also counts.
                if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // A success with null items does nothing: no stored entity, no refresh.
                        if (result.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceEntityObjInString = gson.toJson(result.getItems());
                            // The new entity is stored before the current fragment is refreshed.
                            // Keep this order if the refreshed fragment reads the stored entity.
                            setServiceEntityObj(serviceEntityObjInString);
                            NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            handleFailureData(result.getMeta());
                        }
                    } else {
                        handleFailureData(result.getMeta());
                    }
                }
              }
            };
            // A null entity sends nothing and shows no dialog.
            if (serviceEntity != null) {
                Gson gson = new Gson();
                String serviceEntityObj = gson.toJson(serviceEntity);
                Bundle bundleParams = new Bundle();
                bundleParams.putString("serviceEntityObj", serviceEntityObj);
                // When offline, an info dialog is shown and no request is made.
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    SupportCreateServiceOrderAsyncTaskPost mCreateServiceOrderAsynctaskPost = new SupportCreateServiceOrderAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundleParams, asyncTaskListener);
                    mCreateServiceOrderAsynctaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to create the service quote
     */
    public void createServiceQuote(final ServiceEntity serviceEntity) {
        try {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int percentageCompleted) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    // A null result, meta or status is dropped with no feedback. The status test
                    // ignores case.
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (result.getItems() != null) {
                                Gson gson = new Gson();
                                String serviceEntityObjInString = gson.toJson(result.getItems());
                                // The returned entity is stored before the current fragment is
                                // refreshed.
                                setServiceEntityObj(serviceEntityObjInString);
                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                handleFailureData(result.getMeta());
                            }
                        } else {
                            handleFailureData(result.getMeta());
                        }
                    }
                }
            };
            // A null entity sends nothing and shows no dialog.
            if (serviceEntity != null) {
                Gson gson = new Gson();
                String serviceEntityObj = gson.toJson(serviceEntity);
                Bundle bundleParams_CreateServiceQuote = new Bundle();
                bundleParams_CreateServiceQuote.putString("serviceEntityObj", serviceEntityObj);
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    SupportCreateServiceQuoteAsyncTaskPost createServiceQuoteAsyncTaskPost = new SupportCreateServiceQuoteAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundleParams_CreateServiceQuote, asyncTaskListener);
                    createServiceQuoteAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to create the claim
     */
    public void createClaim(final ServiceEntity serviceEntity) {
        try {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int percentageCompleted) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    // A null result, meta or status is dropped with no feedback. The status test
                    // ignores case.
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (result.getItems() != null) {
                                Gson gson = new Gson();
                                String serviceEntityObjInString = gson.toJson(result.getItems());
                                // The returned entity is stored before the current fragment is
                                // refreshed.
                                setServiceEntityObj(serviceEntityObjInString);
                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                handleFailureData(result.getMeta());
                            }
                        } else {
                            handleFailureData(result.getMeta());
                        }
                    }
                }
            };
            // A null entity sends nothing and shows no dialog.
            if (serviceEntity != null) {
                Gson gson = new Gson();
                String serviceEntityObj = gson.toJson(serviceEntity);
                Bundle bundleParams = new Bundle();
                bundleParams.putString("serviceEntityObj", serviceEntityObj);
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    SupportCreateClaimAsyncTaskPost createClaimAsyncTaskPost = new SupportCreateClaimAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundleParams, asyncTaskListener);
                    createClaimAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, TextView> getServerSideValidationMap() {
        return serverSideValidationMap;
    }

    public void setServerSideValidationMap(HashMap<String, TextView> serverSideValidationMap) {
        this.serverSideValidationMap = serverSideValidationMap;
    }

    public List<AppMessage> getServerSideAppMessagesList() {
        return serverSideAppMessagesList;
    }

    public void setServerSideAppMessagesList(List<AppMessage> serverSideAppMessagesList) {
        this.serverSideAppMessagesList = serverSideAppMessagesList;
    }

    /**
     * This method is used to get failure message
     */
    public String getServerValidationMsg(String key) {
        String errorMsg = null;
        if (serverSideAppMessagesList != null && serverSideAppMessagesList.size() > 0) {
            for (int count = 0; count < serverSideAppMessagesList.size(); count++) {
                if (serverSideAppMessagesList.get(count) != null && serverSideAppMessagesList.get(count).getFieldKey() != null && serverSideAppMessagesList.get(count).getFieldKey().equalsIgnoreCase(key)) {
                    errorMsg = serverSideAppMessagesList.get(count).getShortDesc();
                    break;
                }
            }
        }
        return errorMsg;
    }

    /**
     * This method is used to get default brand value
     */
    public String getDefaultBrandValue() {
        String strDefaultBrandCode = null;
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());
        if (userSessionInfo != null && userSessionInfo.getUserBrands() != null && userSessionInfo.getUserBrands().size() > 0) {
            for (int i = 0; i < userSessionInfo.getUserBrands().size(); i++) {
                if (userSessionInfo.getUserBrands().get(i).getIsDefault().equalsIgnoreCase("Y")) {
                    strDefaultBrandCode = userSessionInfo.getUserBrands().get(i).getCode();
                    break;
                }
            }
        }
        return strDefaultBrandCode;
    }

    /**
     * This method is used to check the part order visibility
     */
    public boolean checkPartsOrderOptionsVisibility() {
        boolean isReturnPartsOrderVisisble = false;
        try {
            ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (mServiceEntity != null) {
                // Case 1: If Service Order has not yet been created - then don't show the Parts Options
                if (mServiceEntity.getId() == null || mServiceEntity.getId().equals(""))
                    isReturnPartsOrderVisisble = false;
                else {
                    String requesterType = null;
                    boolean isRequesterPresentInPartOrderLoc = false;

                    // The type code is trimmed before comparison, so a provider type " ABC "
                    // matches a catalog entry "abc".
                    if (mServiceEntity.getProvider() != null && mServiceEntity.getProvider().getTypeCode() != null && !mServiceEntity.getProvider().getTypeCode().trim().equals("")) {
                        requesterType = mServiceEntity.getProvider().getTypeCode().trim();
                    }
                    List<CatalogItem> catalogItems;
                    ArrayList<CatalogEntryCaches> catalogEntryCacheses = new ArrayList<>();
                    if (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() != null){
                        // Prefers the SupportSpecsMeta activity for the database lookup and falls
                        // back to SupportSpecs.
                        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("PurchaseOrderLocationType", SupportSpecsMeta.getInstance().getActivityInstance());
                    } else{
                        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("PurchaseOrderLocationType", SupportSpecs.getInstance().getActivityInstance());
                    }

                    // If the first catalog item has a null entry list, addAll throws. The outer
                    // catch then leaves the result false.
                    if (catalogItems != null && catalogItems.size() != 0)
                        catalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());

                    if (catalogEntryCacheses != null && catalogEntryCacheses.size() > 0) {
                        for (CatalogEntryCaches cacheItem : catalogEntryCacheses) {
                            // The match ignores case. A null requesterType never matches, so the
                            // option stays hidden.
                            if (cacheItem != null && requesterType != null && cacheItem.getEntryCode().equalsIgnoreCase(requesterType)) {
                                isRequesterPresentInPartOrderLoc = true;
                                break;
                            }
                        }
                    }

                    // String.matches needs the whole status to match and is case-sensitive.
                    // "Closed" hides the option, but "CLOSED" or "Closed later" does not.
                    if (mServiceEntity.getEntityStatus() != null && !((mServiceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) ) && mServiceEntity.getRequester() != null && requesterType != null && isRequesterPresentInPartOrderLoc){
                        isReturnPartsOrderVisisble = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isReturnPartsOrderVisisble;
    }

    /**
     * This method is used to check the return parts  visibility
     */
    public boolean checkReturnsOptionsVisibility() {
        boolean isReturnVisisble = false;
        try {
            ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (mServiceEntity != null) {
                // Case 1: If Service Order has not yet been created - then don't show the Parts Options
                if (mServiceEntity.getId() == null || mServiceEntity.getId().equals(""))
                    isReturnVisisble = false;
                else {
                    String requesterType = null;
                    boolean isRequesterPresentInPartOrderLoc = false;
                    if (mServiceEntity.getProvider() != null && mServiceEntity.getProvider().getTypeCode() != null && !mServiceEntity.getProvider().getTypeCode().trim().equals("")) {
                        requesterType = mServiceEntity.getProvider().getTypeCode().trim();

                    }
                    List<CatalogItem> catalogItems;
                    ArrayList<CatalogEntryCaches> catalogEntryCacheses = new ArrayList<>();
                    if (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() != null)
                        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ReturnShipFromLocationType", SupportSpecsMeta.getInstance().getActivityInstance());
                    else
                        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ReturnShipFromLocationType", SupportSpecs.getInstance().getActivityInstance());

                    if (catalogItems != null && catalogItems.size() != 0)
                        catalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());

                    if (catalogEntryCacheses != null && catalogEntryCacheses.size() > 0) {
                        for (CatalogEntryCaches cacheItem : catalogEntryCacheses) {
                            if (cacheItem != null && requesterType != null && cacheItem.getEntryCode().equalsIgnoreCase(requesterType)) {
                                isRequesterPresentInPartOrderLoc = true;
                                break;
                            }
                        }
                    }
                    // Same whole-string, case-sensitive status rule as the parts-order check.
                    if (mServiceEntity.getEntityStatus() != null && !(mServiceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) && mServiceEntity.getRequester() != null && requesterType != null && isRequesterPresentInPartOrderLoc) {
                        isReturnVisisble = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isReturnVisisble;
    }

    /**
     * This method is used to check the parts possible visibility
     */
    public boolean checkPartsPossibleOptionsVisibility(String returnType) {
        boolean isICanReturnVisisble = false;
        try {
            ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            if (mServiceEntity != null) {
                // Case 1: If Service Order has not yet been created - then don't show the Parts Options
                if (mServiceEntity.getId() == null || mServiceEntity.getId().equals(""))
                    isICanReturnVisisble = false;
                else {
                    // Unlike the other two checks, this one uses the provider code rather than the
                    // type code, and it does no catalog lookup.
                    if (mServiceEntity.getEntityStatus() != null && !(mServiceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) &&
                            mServiceEntity.getRequester() != null &&
                            mServiceEntity.getProvider() != null && mServiceEntity.getProvider().getCode() !=null && !mServiceEntity.getProvider().getCode().trim().equals("")
                           ) {
                            isICanReturnVisisble = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isICanReturnVisisble;
    }

    /**
     * This method is used to check whether the part order or return part is created
     */
    public boolean isPartOrderOrPartReturnCreated(int positionRow) {
        boolean isPartOrderOrReturnCreated = false;
        try {
            ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            // Only the first service request is inspected. A positionRow outside the parts list
            // throws, and the catch turns that into false, so a negative or too-large row reads as
            // not created.
            if (mServiceEntity != null && mServiceEntity.getServiceRequests() != null && mServiceEntity.getServiceRequests().size() > 0 && mServiceEntity.getServiceRequests().get(0)!=null && mServiceEntity.getServiceRequests().get(0).getParts()!=null && mServiceEntity.getServiceRequests().get(0).getParts().size()>0 && mServiceEntity.getServiceRequests().get(0).getParts().get(positionRow)!=null && mServiceEntity.getServiceRequests().get(0).getParts().get(positionRow).getEntityRelationList()!=null && mServiceEntity.getServiceRequests().get(0).getParts().get(positionRow).getEntityRelationList().size()>0 && mServiceEntity.getServiceRequests().get(0).getParts().get(positionRow).getEntityRelationList().get(0)!=null && mServiceEntity.getServiceRequests().get(0).getParts().get(positionRow).getEntityRelationList().get(0).getEntityId()!=null)
                isPartOrderOrReturnCreated = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isPartOrderOrReturnCreated;
    }

    /**
     * This method is used to request the parts order
     */
    public void requestGeneratePartsOrder() {
        try {
            /**
             * AsyncTaskListener interface to handle callback functions
            */
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }
                @Override
                public void OnTaskInProgress(int percentageCompleted) {
                }
                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    // Checked parts are deselected on every completion, including a null result,
                    // and before the success or failure handling runs.
                    deSelectCheckedParts();
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && result.getItems() != null) {
                        handlePartsOrderSuccess(result);
                    } else {
                        handlePartsOrderFailure(result);
                    }
                    // The refresh runs after either branch. The create methods refresh only on
                    // success with non-null items.
                    NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                }
            };
            ServiceEntity mServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            Gson gson = new Gson();
            Bundle bundle = new Bundle();
            // This key is all lowercase, unlike "serviceEntityObj" in the create methods. The two
            // spellings are not interchangeable. Gson writes the text "null" when no entity is
            // loaded.
            bundle.putString("serviceentityobj", gson.toJson(mServiceEntity));
            SupportGeneratePartsOrderAsyncTaskPost generatePartsOrderAsyncTaskPost =
                    new SupportGeneratePartsOrderAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle,
                            asyncTaskListener);
            generatePartsOrderAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Clears the selection on the parts of the first service request only; other requests and null
     * entries are left as they are.
     */
    private void deSelectCheckedParts() {
        ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        if (null != serviceEntity && serviceEntity.getServiceRequests()!=null &&serviceEntity.getServiceRequests().size()> 0 && serviceEntity.getServiceRequests().get(0).getParts()!=null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0 ) {
            for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getParts().size(); i++) {
                if (serviceEntity.getServiceRequests().get(0).getParts().get(i) != null) {
                    serviceEntity.getServiceRequests().get(0).getParts().get(i).setIsSelected("N");
                }
            }
        }
    }

 

    private void handlePartsOrderSuccess(final MizeResponse mizeResponse) {
        if (mizeResponse.getItems() != null) {
            displayPartsAppMessages(mizeResponse.getMeta());
            String serviceentityobj = new Gson().toJson(mizeResponse.getItems());  
            setServiceEntityObj(serviceentityobj);
            setRefreshSavedFragment(true);
        }
    }
    
    private void handlePartsOrderFailure(MizeResponse mizeResponse) {
      if ((mizeResponse != null ) && (null != mizeResponse.getMeta()) && ((null != mizeResponse.getMeta().getStatus()) && (mizeResponse.getMeta().getStatus().equalsIgnoreCase("FAILURE")))) {
            handleFailureData(mizeResponse.getMeta());
        } else {
            //show error msg for invalid response
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), "Invalid Parts Order request", SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
          	}
    }
    
    
    /**
     * Sends the current service entity as JSON under "serviceentityobj". If building or starting
     * the task throws, the error is only printed and the listener is never called.
     */
    public void requestGeneratePartsReturn() {

        try {
                AsyncTaskListener taskListener = new AsyncTaskListener() {

                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {
                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        // Runs before the outcome check, so the selection is cleared whether the
                        // return succeeded or not.
                        deSelectCheckedParts();
                    	
                    	// Success needs status "SUCCESS" (any case) and non-null items; a null
                    	// response or missing meta goes to the failure path.
                    	if ((mizeResponse != null) && (null != mizeResponse.getMeta()) && (null != mizeResponse.getMeta().getStatus()) && (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) && (mizeResponse.getItems() != null)) {
                        	//handle success data
                           handlePartsReturnSuccess(mizeResponse);
                       	} else {
                        	//handle failure data
                           handlePartsReturnFailure(mizeResponse);
                        }
                        
                        // Refreshes the current fragment after either outcome so the cleared
                        // selection and any new data are shown.
                        NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance()
                                .getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                    }
                };

                ServiceEntity svcEnt = SupportProductDetails.getInstance().getServiceEntity();
                Bundle data = new Bundle();
                data.putString("serviceentityobj", new Gson().toJson(svcEnt));
                SupportGeneratePartsReturnAsyncTaskPost generatePartsReturnTaskPost = new SupportGeneratePartsReturnAsyncTaskPost(
                                SupportSpecs.getInstance().getActivityInstance(), data,
                                taskListener);
                generatePartsReturnTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

         } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    
    /**
     * The items are turned back into JSON before they are stored.
     */
    private void handlePartsReturnSuccess(final MizeResponse mizeResponse) {
        if (mizeResponse.getItems() != null) {
            displayPartsAppMessages(mizeResponse.getMeta());
            String serviceentityobj = new Gson().toJson(mizeResponse.getItems());            
            setServiceEntityObj(serviceentityobj);
            setRefreshSavedFragment(true);

        }
    }
    
    
    /**
     * Only an explicit "FAILURE" status reaches handleFailureData; any other status, or a missing
     * response or meta, shows the generic dialog.
     */
    private void handlePartsReturnFailure(final MizeResponse mizeResponse) {
     if ((mizeResponse != null ) && (null != mizeResponse.getMeta()) && ((null != mizeResponse.getMeta().getStatus()) && (mizeResponse.getMeta().getStatus().equalsIgnoreCase("FAILURE")))) {
            handleFailureData(mizeResponse.getMeta());
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), "Invalid Parts Return", SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
        }
    }
    
    
    /**
     * Shows nothing when the message list is null or empty.
     */
    private void displayPartsAppMessages(ResponseMeta meta) {
        if (null != meta && null != meta.getAppMessages() && meta.getAppMessages().size() > 0) {
            String metaStr = "";
            for(int i=0; i<meta.getAppMessages().size(); i++){
				// Each short description ends with a newline, so "A" and "B" give "A\nB\n".
				metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc()+"\n";
				}
			 CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), metaStr, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
        }
    }
    
    public boolean isRefreshSavedFragment() {
        return refreshSavedFragment;
    }

    public void setRefreshSavedFragment(boolean refreshSavedFragment) {
        this.refreshSavedFragment = refreshSavedFragment;
    }

    /*Method to open the support fragment matching the given code, in view or edit mode*/
    public void goToFragment(String action, boolean state) {

        // Stays -1 when the code matches no case. Neither index switch has a branch for -1, so an
        // unknown code leaves the screen as it is and throws nothing. A null action still throws
        // NullPointerException, because Java switches on a String by calling hashCode on it.
        int choiceIndex = -1;
        // Copies the lock info onto the current service entity before any fragment opens, so the
        // fragment can read it from the entity. When lock info is present, SupportProductDetails
        // must already hold a service entity, because the result of getServiceEntity() is used
        // directly. When lock info is null, the entity keeps whatever lock info it already had.
        if (getInstance().entityLockInfo != null) {
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(getInstance().entityLockInfo);
        }
        // true opens the read-only SupportView fragments and false opens the editable SupportNew
        // fragments. The two branches number their codes independently: "customer" is 3 here and 4
        // in the edit branch. An index therefore has meaning only inside its own branch, and
        // copying a case across branches needs renumbering.
        if (state) {
            // Several codes name the same section, as a plain name plus tab or collapse ids. They
            // get adjacent indices so the second switch can group them under shared case labels.
            // Adding a code means adding an index here and a case label in the switch below, both
            // in this same branch.
            switch (action) {
                case "summery":
                    choiceIndex = 0;
                    break;
                case "product":
                    choiceIndex = 1;
                    break;
                case "request":
                    choiceIndex = 2;
                    break;
                case "customer":
                    choiceIndex = 3;
                    break;
                case "CUST_tab_CUST":
                    choiceIndex = 4;
                    break;
                case "parts":
                    choiceIndex = 5;
                    break;
                case "PARTS_tab_PARTS":
                    choiceIndex = 6;
                    break;
                case "resolution":
                    choiceIndex = 7;
                    break;
                case "product_information":
                    choiceIndex = 8;
                    break;
                case "SRVC_collapseProductInfo":
                    choiceIndex = 9;
                    break;
                case "additional_information":
                    choiceIndex = 10;
                    break;
                case "REQUEST_srAdditionalInfo":
                    choiceIndex = 11;
                    break;
                case "product_comments":
                    choiceIndex = 12;
                    break;
                case "cas_actvt_product_comments":
                    choiceIndex = 13;
                    break;
                case "REQUEST_srRequestDetails":
                    choiceIndex = 14;
                    break;
                case "request_information":
                    choiceIndex = 15;
                    break;
                case "complaint_information":
                    choiceIndex = 16;
                    break;
                case "SRVC_srComplaintDetails":
                    choiceIndex = 17;
                    break;
                case "casual_part_information":
                    choiceIndex = 18;
                    break;
                case "SRVC_causalPartDetails":
                    choiceIndex = 19;
                    break;
                case "labor":
                    choiceIndex = 20;
                    break;
                case "other":
                    choiceIndex = 21;
                    break;
                case "cas_actvt_expenses_summary":
                    choiceIndex = 22;
                    break;
                case "expenses_summary":
                    choiceIndex = 23;
                    break;
                case "request_attachments":
                    choiceIndex = 24;
                    break;
                case "cas_actvt_request_attachments":
                    choiceIndex = 25;
                    break;
                case "resolution_information":
                    choiceIndex = 26;
                    break;
                case "RESOLUTION_srResolution":
                    choiceIndex = 27;
                    break;
                case "resolution_attachments":
                    choiceIndex = 28;
                    break;
                case "RESOLUTION_resolutionAttachmentDetails":
                    choiceIndex = 29;
                    break;
                case "requestor_information":
                    choiceIndex = 30;
                    break;
                case "REQUEST_collapseServiceDetails":
                    choiceIndex = 31;
                    break;
                case "servicer_information":
                    choiceIndex = 32;
                    break;
                case "REQUEST_srRequesterDetails":
                    choiceIndex = 33;
                    break;
                case "requestor":
                    choiceIndex = 34;
                    break;
                case "requestor_contact":
                    choiceIndex = 35;
                    break;
                case "remedy_salesforce_ticket_details":
                    choiceIndex = 36;
                    break;
                case "entity_activity":
                    choiceIndex = 37;
                    break;
                case "ACTVTI_tabACTVTI":
                    choiceIndex = 38;
                    break;
                case "CASE_ACTVTY_tab_CASE_ACTVTY":
                    choiceIndex = 39;
                    break;
                case "start_broadcasting":
                    choiceIndex = 40;
                    break;
                case "related":
                    choiceIndex = 41;
                    break;
            }

            // Every case creates a new fragment instance and a fresh transaction from the
            // activity's framework FragmentManager, then hands both to NavigationHandler. Nothing
            // is reused from an earlier call.
            switch (choiceIndex) {
                case 0:
                    // The summary is opened without arguments. Most view fragments below instead
                    // receive the "supViewBundle" extra from the activity's launch intent.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewFragment());
                    break;
                case 3:
                case 4:
                    // Passes the "supViewBundle" extra of the activity's launch intent.
                    // getBundleExtra returns null when the intent lacks that extra, and that null
                    // is what gets passed on here and in every similar case below.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewCustomerInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 5:
                case 6:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewPartListFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 8:
                case 9:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewProductInfoDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 10:
                case 11:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewAdditionalInfoDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 12:
                case 13:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewProductCommentsDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 14:
                case 15:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 16:
                case 17:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestComplainttInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 18:
                case 19:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestCasualPartInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 20:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewLaborFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 21:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewOtherFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 22:
                case 23:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewExpenseSummaryFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 24:
                case 25:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestAttachmentsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 26:
                case 27:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewResolutionInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 28:
                case 29:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewResolutionAttachmentsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 30:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestorInformationFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 31:
                case 32:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewServicerInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 33:
                case 34:
                case 35:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestorInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                    break;
                case 36:
                    // Opens without the view bundle, like cases 0 and 41.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRemedySalesForceDetailsFragment());
                    break;
                case 37:
                case 38:
                case 39:
                    // The three activity codes build their own arguments from the current service
                    // entity instead of using the view bundle. Each value falls back to "" when
                    // the entity or the field is null, so the bundle never holds a null string for
                    // these keys. This path is therefore usable even when no entity is loaded.
                    Bundle bundle = new Bundle();
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                    String eCode = serviceEntity != null && serviceEntity.getEntityCode() != null ? serviceEntity.getEntityCode() : "";
                    String eStatus = serviceEntity != null && serviceEntity.getEntityStatus() != null ? serviceEntity.getEntityStatus() : "";

                    String eCategory;

                    // Trimble clients pass the entity type, others the entity category
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                        eCategory = serviceEntity != null && serviceEntity.getEntityType() != null ? serviceEntity.getEntityType() : "";
                    } else {
                        eCategory = serviceEntity != null && serviceEntity.getEntityCategory() != null ? serviceEntity.getEntityCategory() : "";
                    }

                    // The "entityType" key carries either the type or the category, depending on
                    // the feature check above. The receiving fragment reads one key in both cases.
                    bundle.putString("entityType", eCategory);
                    bundle.putString("entityCode", eCode);
                    bundle.putString("entityType", eCategory);
                    bundle.putString("entityStatus", eStatus);
                    // "failure_alert" is always false when the list is opened from this handler.
                    bundle.putBoolean("failure_alert", false);
                    // Clears the filters and search criteria held by EntityActivityUtils before
                    // navigating. The activity list then starts from this entity's arguments
                    // rather than from an earlier search.
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    // View mode opens the read-only search result fragment. Unlike the edit
                    // branch, it sets none of the DISABLE_ flags.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewEASearchResultFragment(), bundle);
                    break;
                case 40:
                    // Names the live stream after the current entity code instead of the login id.
                    // All StreamConfig values are set before startActivity, so LiveSupportActivity
                    // finds them already in place when it starts.
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    // Unlike the activity cases, this reads the service entity without a null
                    // check. Starting a broadcast therefore needs an entity to be loaded in
                    // SupportProductDetails.
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    StreamConfig.getInstance().calledFromHandler = true;
                    // Starts a new activity instead of swapping a fragment, so the fragment in the
                    // container is left as it was.
                    Intent inbIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(inbIntent);
                    break;
                case 41:
                    // Related items open with no arguments.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRelatedFragment());
                    break;
            }
        } else {
            // Edit mode accepts more codes than view mode, including "service", "incident",
            // "feedback", "reps_contact_details" and several collapse ids. Its indices therefore
            // run to 53 rather than 41, and a shared code usually sits at a different number here.
            switch (action) {
                case "summery":
                    choiceIndex = 0;
                    break;
                case "product":
                    choiceIndex = 1;
                    break;
                case "request":
                    choiceIndex = 2;
                    break;
                case "service":
                    choiceIndex = 3;
                    break;
                case "customer":
                    choiceIndex = 4;
                    break;
                case "CUST_tab_CUST":
                    choiceIndex = 5;
                    break;
                case "EXPENSES_collapsePartsInfo":
                    choiceIndex = 6;
                    break;
                case "parts":
                    choiceIndex = 7;
                    break;
                case "PARTS_tab_PARTS":
                    choiceIndex = 8;
                    break;
                case "resolution":
                    choiceIndex = 9;
                    break;
                case "product_information":
                    choiceIndex = 10;
                    break;
                case "PRD_tab_PRD":
                    choiceIndex = 11;
                    break;
                case "SRVC_collapseProductInfo":
                    choiceIndex = 12;
                    break;
                case "additional_information":
                    choiceIndex = 13;
                    break;
                case "PRBLM_collapseAdditionalInfo":
                    choiceIndex = 14;
                    break;
                case "REQUEST_srAdditionalInfo":
                    choiceIndex = 15;
                    break;
                case "product_comments":
                    choiceIndex = 16;
                    break;
                case "cas_actvt_product_comments":
                    choiceIndex = 17;
                    break;
                case "REQUEST_srRequestDetails":
                    choiceIndex = 18;
                    break;
                case "request_information":
                    choiceIndex = 19;
                    break;
                case "complaint_information":
                    choiceIndex = 20;
                    break;
                case "SRVC_srComplaintDetails":
                    choiceIndex = 21;
                    break;
                case "casual_part_information":
                    choiceIndex = 22;
                    break;
                case "SRVC_causalPartDetails":
                    choiceIndex = 23;
                    break;
                case "request_attachments":
                    choiceIndex = 24;
                    break;
                case "cas_actvt_request_attachments":
                    choiceIndex = 25;
                    break;
                case "resolution_information":
                    choiceIndex = 26;
                    break;
                case "RESOLUTION_collapseResolutionInfo":
                    choiceIndex = 27;
                    break;
                case "RESOLUTION_srResolution":
                    choiceIndex = 28;
                    break;
                case "resolution_attachments":
                    choiceIndex = 29;
                    break;
                case "RESOLUTION_resolutionAttachmentDetails":
                    choiceIndex = 30;
                    break;
                case "incident":
                    choiceIndex = 31;
                    break;
                case "feedback":
                    choiceIndex = 32;
                    break;
                case "requestor_information":
                    choiceIndex = 33;
                    break;
                case "reps_contact_details":
                    choiceIndex = 34;
                    break;
                case "REQUEST_collapseServiceDetails":
                    choiceIndex = 35;
                    break;
                case "servicer_information":
                    choiceIndex = 36;
                    break;
                case "REQUEST_srRequesterDetails":
                    choiceIndex = 37;
                    break;
                case "requestor":
                    choiceIndex = 38;
                    break;
                case "requestor_contact":
                    choiceIndex = 39;
                    break;
                case "labor":
                    choiceIndex = 40;
                    break;
                case "EXPENSES_collapseOthersInfo":
                    choiceIndex = 41;
                    break;
                case "other":
                    choiceIndex = 42;
                    break;
                case "EXPENSES_collapseLaborsInfo":
                    choiceIndex = 43;
                    break;
                case "cas_actvt_expenses_summary":
                    choiceIndex = 44;
                    break;
                case "expenses_summary":
                    choiceIndex = 45;
                    break;
                case "RESOLUTION_activityExpenseSummary":
                    choiceIndex = 46;
                    break;
                case "remedy_salesforce_ticket_details":
                    choiceIndex = 47;
                    break;
                case "RESOLUTION_collapseTicketInfo":
                    choiceIndex = 48;
                    break;
                case "start_broadcasting":
                    choiceIndex = 49;
                    break;
                case "entity_activity":
                    choiceIndex = 50;
                    break;
                case "ACTVTI_tabACTVTI":
                    choiceIndex = 51;
                    break;
                case "CASE_ACTVTY_tab_CASE_ACTVTY":
                    choiceIndex = 52;
                    break;
                case "related":
                    choiceIndex = 53;
                    break;

            }

            // Same dispatch pattern as view mode. Here no fragment receives the "supViewBundle"
            // extra, and only the activity list gets arguments.
            switch (choiceIndex) {
                case 0:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewSummeryFragment());
                    break;
                // The customer codes sit at 4 and 5 in this branch, one above their view-mode
                // numbers, because "service" takes index 3.
                case 4:
                case 5:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewCustomerInfoFragment());
                    break;
                case 6:
                case 7:
                case 8:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewPartsFragment());
                    break;
                // Product info has three codes here, since edit mode also accepts the
                // "PRD_tab_PRD" tab id.
                case 10:
                case 11:
                case 12:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewProductInfoFragment());
                    break;
                case 13:
                case 14:
                case 15:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewAdditionalInfoFragment());
                    break;
                case 16:
                case 17:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewCommentFragment());
                    break;
                case 18:
                case 19:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestInfoFragment());
                    break;
                case 20:
                case 21:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewComplaintInfoFragment());
                    break;
                case 22:
                case 23:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestCasualPartInfoFragment());
                    break;
                case 24:
                case 25:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestAttachmentsFragment());
                    break;
                case 26:
                case 27:
                case 28:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewResolutionInfoFragment());
                    break;
                case 29:
                case 30:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewResolutionAttachmentsFragment());
                    break;
                // "incident" opens the same complaint fragment as indices 20 and 21, but through
                // its own case label.
                case 31:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewComplaintInfoFragment());
                    break;
                case 32:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewFeedBackFragment());
                    break;
                case 33:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestorInformationFragment());
                    break;
                case 34:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRepsContactDetailsFragment());
                    break;
                case 35:
                case 36:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewServicerInfoFragment());
                    break;
                case 37:
                case 38:
                case 39:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestorInfoFragment());
                    break;
                case 40:
                case 41:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewLaborFragment());
                    break;
                case 42:
                case 43:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewOtherFragment());
                    break;
                case 44:
                case 45:
                case 46:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewExpenseSummaryFragment());
                    break;
                case 47:
                case 48:
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRemedySalesForceDetailsFragment());
                    break;
                case 49:
                    // Same broadcast setup as the view-mode case. Keep the two in step when
                    // changing stream options, since each branch configures StreamConfig on its
                    // own.
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    StreamConfig.getInstance().calledFromHandler = true;
                    Intent inbIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(inbIntent);
                    break;
                case 50:
                case 51:
                case 52:
                    // Builds the same entity arguments as the view-mode activity case, with the
                    // same "" fallbacks. A key change here needs the matching change in that case,
                    // or the two list fragments will read different arguments.
                    Bundle bundle = new Bundle();
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                    String eCode = serviceEntity != null && serviceEntity.getEntityCode() != null ? serviceEntity.getEntityCode() : "";
                    String eStatus = serviceEntity != null && serviceEntity.getEntityStatus() != null ? serviceEntity.getEntityStatus() : "";

                    String eCategory;

                    // Trimble clients pass the entity type, others the entity category
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                        eCategory = serviceEntity != null && serviceEntity.getEntityType() != null ? serviceEntity.getEntityType() : "";
                    } else {
                        eCategory = serviceEntity != null && serviceEntity.getEntityCategory() != null ? serviceEntity.getEntityCategory() : "";
                    }

                    bundle.putString("entityType", eCategory);
                    bundle.putString("entityCode", eCode);
                    bundle.putString("entityType", eCategory);
                    bundle.putString("entityStatus", eStatus);
                    bundle.putBoolean("failure_alert", false);
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    // Repeats the same feature check after the filters are cleared. For those
                    // clients, the list opens with the reply-email, new-email and reply-comment
                    // options turned off. Only edit mode sets these flags.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                        bundle.putBoolean("DISABLE_REPLY_EMAIL_OPTION", true);
                        bundle.putBoolean("DISABLE_NEW_EMAIL_OPTION", true);
                        bundle.putBoolean("DISABLE_REPLY_COMMENT_OPTION", true);
                    }
                    // The edit-mode counterpart of the read-only SupportViewEASearchResultFragment
                    // used in the view branch.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportEASearchResultFragment(), bundle);
                    break;
                case 53:
                    // Opens without arguments, as in view mode.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRelatedFragment());
                    break;
            }
        }
    }

	public HashMap<String, ArrayList<SupportSummaryDomain>> getChildItemsMap()
	{
		return childItemsMap;
	}

	public void setChildItemsMap(
			HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap)
	{
		this.childItemsMap = childItemsMap;
	}

	public EditText getResetEditText()
	{
		return resetEditText;
	}

	public void setResetEditText(EditText resetEditText)
	{
		this.resetEditText = resetEditText;
	}

	/**
	 *
	 * This method is used to get the service request status name
	 *
	 * @param statusCode
	 * @return String
	 */
	public String getStatusName(String statusCode)
	{
		// Stays null when no catalog entry matches or the lookup throws, so callers get null
		// rather than an exception.
		String statusName = null;
		try
		{
			List<CatalogEntryCaches> statusEntryCrashes = new ArrayList<CatalogEntryCaches>();

			List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance()
					.getCatalogsFromDB("SRStatus", SupportSpecs.getInstance().getActivityInstance());
			// Only the first catalog returned for "SRStatus" is searched.
			if (catalogListFromDB != null && catalogListFromDB.size() > 0) {
				// Get Service Request status entries
				statusEntryCrashes = catalogListFromDB.get(0)
						.getCatalogEntryCaches();

			}

			if (statusEntryCrashes != null && statusEntryCrashes.size() > 0) {
				for (int statusIndex = 0; statusIndex < statusEntryCrashes
						.size(); statusIndex++) {
					// Codes match ignoring case, so "open" and "OPEN" find the same entry. The
					// first match wins.
					if (statusEntryCrashes.get(statusIndex) != null
							&& statusEntryCrashes.get(statusIndex)
							.getEntryCode() != null
							&& statusEntryCrashes.get(statusIndex)
							.getEntryCode()
							.equalsIgnoreCase(statusCode)) {
						statusName = statusEntryCrashes.get(statusIndex)
								.getEntryName();
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return statusName;
	}

	/**
	 * Function reset server side  Text Validations
	 */

	public void resetServerSideTextValidations(){


		// A null list means no validation views were set, and nothing is hidden.
		if (getServerSideValidationtextViews()!=null) {
			Iterator<TextView> iterator = this.getServerSideValidationtextViews().iterator();

			while (iterator.hasNext()) {
				TextView textView =iterator.next();
				if (textView!=null) {
					// GONE rather than INVISIBLE, so hidden messages take no layout space.
					textView.setVisibility(View.GONE);
				}
			}

		}
	}

	public List<TextView> getServerSideValidationtextViews() {
		return serverSideValidationtextViews;
	}

	public void setServerSideValidationtextViews(
			List<TextView> serverSideValidationtextViews) {
		this.serverSideValidationtextViews = serverSideValidationtextViews;
	}
	/**
	 * Result is keyed by each top-level item's code. groupItemsList and offlineEntityStatus are
	 * not read here. Items with a null code are skipped, and every other group gets a list,
	 * possibly empty.
	 */
	public HashMap<String, ArrayList<SupportSummaryDomain>> prepareChildItemsData(ArrayList<SupportSummaryDomain> groupItemsList,Bundle offlineEntityStatus) {
		// Preparing the list data
		Iterator<SupportSummaryDomain> iterator;
		HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap = new HashMap<String, ArrayList<SupportSummaryDomain>>();
		ArrayList<SupportSummaryDomain> summaryDomainArrayList = getSummeryItemsData().getSummeryItems();
		iterator = summaryDomainArrayList.iterator();
		if (iterator!=null) {
			while (iterator.hasNext()) {
				SupportSummaryDomain tempSupportSummaryDomain = iterator.next();
				if(tempSupportSummaryDomain!=null && tempSupportSummaryDomain.getCode()!=null){
					Iterator<SupportSummaryDomain> iteratorChild = tempSupportSummaryDomain
							.getSummeryItems().iterator();
					if(iteratorChild!=null) {
						ArrayList<SupportSummaryDomain> tempSupportSummaryDomainList = new ArrayList<SupportSummaryDomain>();
						while (iteratorChild.hasNext()) {
							SupportSummaryDomain tempChildSupportSummaryDomain = iteratorChild.next();

							// Deactivation happens before the "Y" check below, so a child switched
							// off here is left out of the list. It also changes the item itself,
							// so it stays inactive for later calls.
							if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
									.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

								// if service request is saved SR/WI condition
								if (SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null && !SupportProductDetails.getInstance().getServiceEntity().getEntityCode().isEmpty()) {

									// hide request attachments and expenses summary
									if (tempChildSupportSummaryDomain.getCode() != null) {
										switch (tempChildSupportSummaryDomain.getCode()) {
											case "request_attachments":
											case "expenses_summary":
												tempChildSupportSummaryDomain.setIsActive("N");
												break;
											default:
												//do nothing
												break;
										}
									}
								} else {
									if (tempChildSupportSummaryDomain.getCode() != null) {
										switch (tempChildSupportSummaryDomain.getCode()) {
											//new SR condition
											case "resolution_information":
											case "cas_actvt_request_attachments":
											case "product_comments":
											case "cas_actvt_expenses_summary":
											case "remedy_salesforce_ticket_details":
											case "knowledge_center_url":


												tempChildSupportSummaryDomain.setIsActive("N");
												break;
											default:
												//do nothing
												break;
										}
									}

								}

							}

						// The field refers to the same map that is being filled, so it sees
						// entries as they are added.
						setChildItemsMap(childItemsMap);
                            // Only children whose isActive equals "Y", ignoring case, are kept.
                            // Null or any other value drops the child.
                            if (tempChildSupportSummaryDomain != null && tempChildSupportSummaryDomain.getIsActive() != null
                                    && tempChildSupportSummaryDomain.getIsActive().equalsIgnoreCase("Y")) {

							// Adding child data
							tempSupportSummaryDomainList.add(tempChildSupportSummaryDomain);
                            }
					}

						childItemsMap.put(tempSupportSummaryDomain.getCode(),
								tempSupportSummaryDomainList);
					}
			}
		}
		}
		return childItemsMap;
	}

	public ArrayList<SupportSummaryDomain> prepareGroupItemsData(Bundle offlineEntityStatus) 
	{
		// Preparing the list data

		ArrayList<SupportSummaryDomain> groupItemsList = new ArrayList<SupportSummaryDomain>();
		if(getSummeryItemsData()!=null){
			if(getSummeryItemsData().getSummeryItems()!=null){
				ArrayList<SupportSummaryDomain> summaryDomainArrayList = getSummeryItemsData().getSummeryItems();

				Iterator<SupportSummaryDomain> iterator = summaryDomainArrayList.iterator();
				if(iterator!=null){
					while (iterator.hasNext()) {
						String statusName;


						SupportSummaryDomain tempSupportSummaryDomain = iterator.next();
						if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {

							// A non-empty offline "recordStatus" takes precedence over the status
							// held on the service entity.
							if (offlineEntityStatus != null && offlineEntityStatus.getString("recordStatus") != null && !offlineEntityStatus.getString("recordStatus").isEmpty()) {

								statusName = offlineEntityStatus.getString("recordStatus");

								// Feedback and Resolution information condition
								if ((statusName != null && (statusName.equalsIgnoreCase("Resolved") || statusName.equalsIgnoreCase("Closed") || statusName.equalsIgnoreCase("Resolved-WDF")))
										&& (tempSupportSummaryDomain.getCode().equalsIgnoreCase("resolution_information")
										|| tempSupportSummaryDomain.getCode().equalsIgnoreCase("feedback"))) {
									tempSupportSummaryDomain.setIsActive("Y");
								}
							} else if ((SupportProductDetails.getInstance().getServiceEntity() != null) && (SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null)) {

								statusName = SupportProductDetails.getInstance().getServiceEntity().getEntityStatus();

								// Feedback and Resolution information condition
								if ((statusName != null && (statusName.equalsIgnoreCase("Resolved") || statusName.equalsIgnoreCase("Closed") || statusName.equalsIgnoreCase("Resolved-WDF")))
										&& (tempSupportSummaryDomain.getCode().equalsIgnoreCase("resolution_information")
										|| tempSupportSummaryDomain.getCode().equalsIgnoreCase("feedback"))) {
									tempSupportSummaryDomain.setIsActive("Y");
								}
							}
						}

                        // Copy mode is checked before new and edit mode, and new and edit mode
                        // share SupportNewActivity's spinner. The same list object is passed on
                        // every pass.
                        setGroupList(groupItemsList);
                        //SetGroup List to the spinner adapter
                        if (SupportConstants.IS_IN_COPY_MODE) {
                            if (SupportCopyActivity.getInstance() != null) {
                                if (SupportCopyActivity.getInstance().actionBarSpinner != null) {
                                    SupportCopyActivity.getInstance().actionBarSpinner.setAdapter(new SupportActionBarParentSpinnerAdapter(SupportCopyActivity.getInstance(), getGroupList()));
                                    SupportCopyActivity.getInstance().actionBarSpinner.invalidate();
                                }
                            }
                        } else if (SupportConstants.IS_IN_NEW_MODE || SupportConstants.IS_IN_EDIT_MODE) {
                            if (SupportNewActivity.getInstance() != null) {
                                if (SupportNewActivity.getInstance().actionBarSpinner != null) {
                                    SupportNewActivity.getInstance().actionBarSpinner.setAdapter(new SupportActionBarParentSpinnerAdapter(SupportNewActivity.getInstance(), getGroupList()));
                                    SupportNewActivity.getInstance().actionBarSpinner.invalidate();
                                }
                            }
                        }

                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs
                                .getInstance().getActivityInstance(), "FEATURE_LIVE_SUPPORT")) {
                            // Broadcasting is turned on only once the service entity has an entity
                            // code.
                            if (tempSupportSummaryDomain.getCode().equalsIgnoreCase("start_broadcasting")) {
                                if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                                    tempSupportSummaryDomain.setIsActive("Y");
                                }

                            }
                        }

						// Only active level-0 items become groups, in source order. Children are
						// built separately by prepareChildItemsData.
						if(tempSupportSummaryDomain!=null && tempSupportSummaryDomain.getItemLevel()==0 && tempSupportSummaryDomain.getIsActive()!=null && tempSupportSummaryDomain.getIsActive().equalsIgnoreCase("Y")){
							// Title is replaced only when a localized label exists; otherwise the
							// existing title is kept.
							if(tempSupportSummaryDomain.getLocaleCodeForTitle()!=null && LocalizationHelper.getInstance().getLabelDisplayValue(tempSupportSummaryDomain.getLocaleCodeForTitle())!=null){
								tempSupportSummaryDomain.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(tempSupportSummaryDomain.getLocaleCodeForTitle()));
							}
							groupItemsList.add(tempSupportSummaryDomain);
						}
					}
				}
			}
		}
		return groupItemsList;
	}
    /**
     * Opens the child screen for a tab or section key. isOnlyView picks the read-only "View"
     * fragments, otherwise the editable "New" fragments. Several keys exist in only one mode, and
     * a key with no matching case does nothing.
     */
    public void goToActionBarChildFragments(String childFragmetSelected, boolean isOnlyView) {
        if(isOnlyView) {
            // childFragmetSelected must not be null, because a switch on a null String throws
            // NullPointerException before any case is tried.
            switch (childFragmetSelected) {
                // "product", "product_information" and "service" all open the same read-only
                // product details fragment, each with a new instance.
                case "product" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewProductInfoDetailsFragment());
                    break;

                // Empty case that falls through, so "request" and "request_information" share one
                // fragment.
                case "request" :

                case "request_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewRequestInfoFragment());
                    break;
                case "customer" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewCustomerInfoFragment());
                    break;
                case "requestor" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewRequestorInfoFragment());
                    break;

                // Falls through, so "resolution" and "resolution_information" show the same view.
                case "resolution" :

                case "resolution_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewResolutionInfoFragment());
                    break;
                // Falls through, so both attachment keys open the read-only attachments fragment.
                case "request_attachments" :

                case "cas_actvt_request_attachments" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestAttachmentsFragment());
                    break;
                case "requestor_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewRequestorInformationFragment());
                    break;

                // In read-only mode "parts" and "expenses" both open the part list fragment. The
                // expense summary has its own key below.
                case "parts" :

                case "expenses" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewPartListFragment());
                    break;

                case "product_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewProductInfoDetailsFragment());
                    break;

                // "incident", "problem" and "complaint_information" all fall through to the
                // complaint info view.
                case "incident" :

                case "problem" :

                case "complaint_information" :NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestComplainttInfoFragment());
                    break;

                case "service" :NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewProductInfoDetailsFragment());
                    break;


                // This key, not "expenses", is the one that reaches the expense summary screen.
                case "cas_actvt_expenses_summary" :
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewExpenseSummaryFragment());
                    break;

                // The view branch opens SupportViewEASearchResultFragment, while the edit branch
                // builds the same bundle but opens SupportEASearchResultFragment.
                case "entity_activity": {
                    Bundle bundle = new Bundle();
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

                    // Code, status and type default to "" so the bundle never carries a null
                    // string, even when there is no service entity or it lacks a field.
                    String entity_code = "";
                    if(serviceEntity != null && serviceEntity.getEntityCode() != null)
                    {
                        entity_code = serviceEntity.getEntityCode();
                    }

                    String entity_status = "";
                    if(serviceEntity != null && serviceEntity.getEntityStatus() != null)
                    {
                        entity_status = serviceEntity.getEntityStatus();
                    }


                    // Trimble clients use the entity type, all others the entity category
                    String entity_type = "";
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT"))
                    {
                        if(serviceEntity != null && serviceEntity.getEntityType() != null)
                        {
                            entity_type = serviceEntity.getEntityType();
                        }
                    }
                    else
                    {
                        if(serviceEntity != null && serviceEntity.getEntityCategory() != null)
                        {
                            entity_type = serviceEntity.getEntityCategory();
                        }

                    }
                    bundle.putString("entityCode",entity_code);
                    bundle.putString("entityType",entity_type);
					bundle.putString("entityStatus",entity_status);
                    // This path always sends failure_alert as false.
                    bundle.putBoolean("failure_alert", false);
                    // Clearing the shared filters and search criteria on the EntityActivityUtils
                    // singleton keeps an earlier search's selection from carrying into this result
                    // screen.
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                            new SupportViewEASearchResultFragment(), bundle);
                    break;
                }

                case "start_broadcasting": {

                    // Turning off the login-id naming comes first, so the stream is named after
                    // the current entity code rather than the user's login id.
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    // Every StreamConfig value is set on the shared singleton before
                    // startActivity, so LiveSupportActivity finds the publishing setup and the
                    // handler flag already in place.
                    StreamConfig.getInstance().calledFromHandler = true;
                    Intent inbIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(inbIntent);
                    break;
                }

                case "related" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportViewRelatedFragment());
                    break;
            }
        }
        else {
            switch (childFragmetSelected) {
                // In edit mode "service" falls through to the editable product info fragment. In
                // view mode it opens the product details fragment instead.
                case "service" :

                case "product_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportNewProductInfoFragment());
                    break;

                // Falls through, so both request keys open the editable request info fragment.
                case "request" :

                case "request_information" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportNewRequestInfoFragment());
                    break;


                case "customer" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportNewCustomerInfoFragment());
                    break;


                case "requestor"  :  NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                        new SupportNewRequestorInfoFragment());
                    break;


                // Falls through, so the plain key and the tab-style key both open the editable
                // requestor information fragment.
                case "requestor_information" :


                case "REQUESTER_tab_REQUESTER" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestorInformationFragment());
                    break;


                // As in read-only mode, parts and expenses share one screen, here the editable
                // parts fragment.
                case "parts" :
                case "expenses" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewPartsFragment());
                    break;


                // Falls through, so both attachment keys open the editable attachments fragment.
                case "cas_actvt_request_attachments" :

                case "request_attachments" :NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRequestAttachmentsFragment());
                    break;


                // Four keys, including the collapse-style problem key, share the editable
                // complaint info fragment.
                case "PRBLM_collapseProblemInfo" :

                case "problem" :

                case "incident" :

                case "complaint_information" :
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewComplaintInfoFragment());
                    break;

                // Falls through, so both resolution keys open the editable resolution fragment.
                case "resolution_information" :

                case "resolution" :
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                            new SupportNewResolutionInfoFragment());
                    break;


                // This key, together with "product_comments" and "feedback" below, exists only in
                // edit mode and is ignored when isOnlyView is true.
                case "remedy_salesforce_ticket_details" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRemedySalesForceDetailsFragment());
                    break;

                case "product_comments" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewCommentFragment());
                    break;

                case "feedback": NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewFeedBackFragment());
                    break;

                // Both keys build the same bundle, and the shared EntityActivityUtils state is
                // reset the same way as in the read-only branch.
                case "entity_activity": case "CASE_ACTVTY_tab_CASE_ACTVTY": {
                    Bundle bundle = new Bundle();
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

                    String entity_code = "";
                    if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                        entity_code = serviceEntity.getEntityCode();
                    }

                    String entity_status = "";
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        entity_status = serviceEntity.getEntityStatus();
                    }


                    // Trimble clients use the entity type, all others the entity category
                    String entity_type = "";
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                        if (serviceEntity != null && serviceEntity.getEntityType() != null) {
                            entity_type = serviceEntity.getEntityType();
                        }
                    } else {
                        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                            entity_type = serviceEntity.getEntityCategory();
                        }

                    }
                    bundle.putString("entityCode", entity_code);
                    bundle.putString("entityType", entity_type);
                    bundle.putString("entityStatus", entity_status);
                    bundle.putBoolean("failure_alert", false);
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                            new SupportEASearchResultFragment(), bundle);
                    break;
                }

                // This is the same stream setup as the read-only branch. Broadcasting does not
                // depend on isOnlyView.
                case "start_broadcasting": {
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    StreamConfig.getInstance().calledFromHandler = true;
                    Intent inbIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(inbIntent);
                    break;
                }

                case "cas_actvt_expenses_summary" :
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                            new SupportNewExpenseSummaryFragment());
                    break;


                case "related" : NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportNewRelatedFragment());
                    break;
            }
        }

    }

    /**
     * Returns whatever was last passed to the setter, or null if the setter has not been called.
     */
    public ResponseMeta getAjaxCallValiDateMeta() {
        return ajaxMeta;
    }

    public void setAjaxCallValiDateMeta(ResponseMeta ajxMeta) {
        ajaxMeta = ajxMeta;
    }

    /**
     * Counts only results whose code is non-null, so the value can be smaller than
     * eaResultList.size(). An empty list gives 0.
     */
    public int getSizeOfResultList(List<EntityXRefResult> eaResultList) {
        int size = 0;
        for(int i = 0; i < eaResultList.size() ; i++)
        {
            // For example, codes A, null and B give a size of 2.
            if(eaResultList.get(i).getCode() != null)size++;
        }
        return size;
    }

    public SummaryItemHelper getSummeryItemsData() {
        SummaryItemHelper summaryItemHelper = null;
        try {
            Gson gson = new Gson();
            // Client checks run in a fixed order: Trimble first, then AGCO, then the "edax"
            // tenant, then the default layouts. A client with both features gets the Trimble
            // layouts.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

                ServiceEntity entity = SupportProductDetails.getInstance().getServiceEntity();
                if (entity != null && entity.getEntityCategory() != null) {
                    // This rewrites the category on the shared entity itself, so this switch and
                    // every later call see "RMA" with the sub category "Service Work Order", not
                    // the original category.
                    if (entity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder")) {
                        entity.setEntityCategory("RMA");
                        entity.setEntitySubCategory("Service Work Order");
                    }
                    // String switch matching is case-sensitive, unlike the equalsIgnoreCase checks
                    // around it. A category such as "rma" falls to the default layout.
                    switch (entity.getEntityCategory()) {
                        case "RMA":
                            if (entity.getEntitySubCategory() != null) {
                                // A sub category spelled in any other case or form falls to the
                                // default branch and gets the support request layouts.
                                switch (entity.getEntitySubCategory()) {
                                    case "ServiceWorkOrder":
                                    case "Service Work Order":
                                        if (entity.getEntityCode() != null) {
                                            // Draft and "Additional Info Required" get their own
                                            // layouts. Nine closed statuses get the resolution
                                            // layouts, and any other status gets the after-submit
                                            // layouts.
                                            if (entity.getEntityStatus() != null && (entity.getEntityStatus().equalsIgnoreCase("Draft") || entity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                                                // Draft always gets the draft layout, whatever the
                                                // privilege.
                                                if (entity.getEntityStatus().equalsIgnoreCase("Draft")) {
                                                    //ServiceWorkOrder Draft ;
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_draft.json"), SummaryItemHelper.class);
                                                } else if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                                    //ServiceWorkOrder Additional info required ;
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_adtnl_inf.json"), SummaryItemHelper.class);
                                                } else {
                                                    // Without SUPPORT_ENABLE_REMEDY_DETAILS, "Additional
                                                    // Info Required" falls back to the same draft
                                                    // layout.
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_draft.json"), SummaryItemHelper.class);
                                                }
                                            } else if (!entity.getEntityStatus().equalsIgnoreCase("Resolved") && !entity.getEntityStatus().equalsIgnoreCase("Approved") && !entity.getEntityStatus().equalsIgnoreCase("Re-Opened") && !entity.getEntityStatus().equalsIgnoreCase("Denied") && !entity.getEntityStatus().equalsIgnoreCase("Rejected") && !entity.getEntityStatus().equalsIgnoreCase("Expired") && !entity.getEntityStatus().equalsIgnoreCase("Closed") && !entity.getEntityStatus().equalsIgnoreCase("Replaced") && !entity.getEntityStatus().equalsIgnoreCase("Shipped")) {
                                                // The privilege only picks the admin variant of the
                                                // after-submit layout. The status group was already
                                                // settled above.
                                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                                    //ServiceWorkOrder Submitted
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_for_admin.json"), SummaryItemHelper.class);
                                                } else
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary.json"), SummaryItemHelper.class);
                                            } else {
                                                // This is reached only for the nine listed statuses,
                                                // for example "Closed" or "Shipped", matched without
                                                // regard to case.
                                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                                    //ServiceWorkOrder Resolved
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_for_admin_with_resolution.json"), SummaryItemHelper.class);
                                                } else
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_with_resolution.json"), SummaryItemHelper.class);
                                            }
                                        } else {
                                            // An entity without a code counts as not yet saved and
                                            // gets the initial service work order layout.
                                            summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary.json"), SummaryItemHelper.class);
                                        }
                                        break;
                                    default:
                                        // Every other sub category uses the support request screens
                                        if (entity.getEntityCode() != null) {
                                            if (!entity.getEntityStatus().equalsIgnoreCase("Resolved") && !entity.getEntityStatus().equalsIgnoreCase("Approved") && !entity.getEntityStatus().equalsIgnoreCase("Re-Opened") && !entity.getEntityStatus().equalsIgnoreCase("Denied") && !entity.getEntityStatus().equalsIgnoreCase("Rejected") && !entity.getEntityStatus().equalsIgnoreCase("Expired") && !entity.getEntityStatus().equalsIgnoreCase("Closed") && !entity.getEntityStatus().equalsIgnoreCase("Replaced") && !entity.getEntityStatus().equalsIgnoreCase("Shipped")) {
                                                // A Draft never gets the admin layout, even with the
                                                // privilege. It shares the non-admin after-submit
                                                // layout with the other open statuses.
                                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) && !entity.getEntityStatus().equalsIgnoreCase("Draft")) {
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin.json"), SummaryItemHelper.class);
                                                } else {
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary.json"), SummaryItemHelper.class);
                                                }
                                            } else {
                                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin_with_resolution.json"), SummaryItemHelper.class);
                                                } else
                                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary_with_resolution.json"), SummaryItemHelper.class);
                                            }
                                        } else
                                            summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);
                                        break;
                                }
                            } else {
                                if (entity.getEntityCode() != null)
                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);
                                else
                                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);
                            }
                            break;
                        // These three categories share one layout set. Adding a category here
                        // gives it the support request screens.
                        case "SupportRequest":
                        case "ReturnOrderShipping":
                        case "ServiceSupportRequest":
                            // Only a null code counts as unsaved in this branch. An empty code is
                            // treated as saved.
                            if (entity.getEntityCode() != null) {
                                if (!entity.getEntityStatus().equalsIgnoreCase("Resolved") && !entity.getEntityStatus().equalsIgnoreCase("Approved") && !entity.getEntityStatus().equalsIgnoreCase("Re-Opened") && !entity.getEntityStatus().equalsIgnoreCase("Denied") && !entity.getEntityStatus().equalsIgnoreCase("Rejected") && !entity.getEntityStatus().equalsIgnoreCase("Expired") && !entity.getEntityStatus().equalsIgnoreCase("Closed") && !entity.getEntityStatus().equalsIgnoreCase("Replaced") && !entity.getEntityStatus().equalsIgnoreCase("Shipped")) {
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) && !entity.getEntityStatus().equalsIgnoreCase("Draft")) {
                                        //Submitted Page with Admin Priviliges
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin.json"), SummaryItemHelper.class);
                                    } else {
                                        //Submitted Screen
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary.json"), SummaryItemHelper.class);
                                    }
                                } else {
                                    //Resolved Screen
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                        //Resolved Page with Admin Priviliges
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin_with_resolution.json"), SummaryItemHelper.class);
                                    } else
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary_with_resolution.json"), SummaryItemHelper.class);
                                }
                            } else
                                summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);
                            break;
                        case "DealerWarrantyClaimRequest":
                            if (entity.getEntityCode() != null) {
                                if (!entity.getEntityStatus().equalsIgnoreCase("Resolved") && !entity.getEntityStatus().equalsIgnoreCase("Approved") && !entity.getEntityStatus().equalsIgnoreCase("Re-Opened") && !entity.getEntityStatus().equalsIgnoreCase("Denied") && !entity.getEntityStatus().equalsIgnoreCase("Rejected") && !entity.getEntityStatus().equalsIgnoreCase("Expired") && !entity.getEntityStatus().equalsIgnoreCase("Closed") && !entity.getEntityStatus().equalsIgnoreCase("Replaced") && !entity.getEntityStatus().equalsIgnoreCase("Shipped")) {
                                    // Same status split as the support request case, but with the
                                    // dealer warranty claim layouts.
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) && !entity.getEntityStatus().equalsIgnoreCase("Draft")) {
                                        //Submitted Page with Admin Priviliges
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_for_admin.json"), SummaryItemHelper.class);
                                    } else {
                                        //Submitted Screen
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary.json"), SummaryItemHelper.class);
                                    }
                                } else {
                                    //Resolved Screen
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {
                                        //Resolved Page with Admin Priviliges
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_for_adin_with_resolution.json"), SummaryItemHelper.class);
                                    } else
                                        summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_with_resolution.json"), SummaryItemHelper.class);
                                }
                            } else
                                summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_summary.json"), SummaryItemHelper.class);
                            break;
                        default:
                            // Unknown categories fall back to the generic summary layout whether
                            // or not the entity is saved.
                            summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
                            break;
                    }
                } else {
                    // The generic layout is also used when there is no entity or it has no
                    // category.
                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
                }
            } else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                // AGCO always gets the generic layout, with no split on saved state.
                summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
            } else if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                // Here a null or empty code both count as unsaved and pick the pre-save layout.
                if (serviceEntity == null || serviceEntity.getEntityCode() == null || serviceEntity.getEntityCode().isEmpty()) {
                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_edax.json"), SummaryItemHelper.class);
                } else {
                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_edax_after_save.json"), SummaryItemHelper.class);
                }
            } else {
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                if (serviceEntity == null || serviceEntity.getEntityCode() == null || serviceEntity.getEntityCode().isEmpty()) {
                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
                } else {
                    summaryItemHelper = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_after_save.json"), SummaryItemHelper.class);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            summaryItemHelper = null;
        }
        return summaryItemHelper;
    }
    /**
     * Returns true if any server message's field key matches the given key, ignoring case. Entries
     * with a null field key are skipped. A null argument never matches.
     */
    public boolean isServerSideValidationExists(String serverSideValidationKey) {
        List<AppMessage> serverSideAppMessagesList = getServerSideAppMessagesList();
        // A null or empty message list means no validation error for any key.
        if (serverSideAppMessagesList != null && serverSideAppMessagesList.size() > 0) {
            for (int i = 0; i < serverSideAppMessagesList.size(); i++) {
                if ((serverSideAppMessagesList.get(i).getFieldKey() != null) && serverSideAppMessagesList.get(i).getFieldKey().equalsIgnoreCase(serverSideValidationKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the model app message from the serverSideAppMessagesList list.
     */
    private void removeBrandModelCategoryAppMessages() {
        // Removes every message whose field key is exactly the model key. The match is
        // case-sensitive because it is a string switch.
        if (serverSideAppMessagesList != null && serverSideAppMessagesList.size() > 0) {
            // Removal goes through the iterator so the list can shrink during the loop without a
            // ConcurrentModificationException.
            Iterator<AppMessage> iter = serverSideAppMessagesList.iterator();
            while (iter.hasNext()) {
                AppMessage appMessageObject = iter.next();
                // Null messages and null field keys are left in the list.
                if (appMessageObject != null && appMessageObject.getFieldKey() != null) {
                    switch (appMessageObject.getFieldKey()) {
                        case "serviceRequests_0_product_0_model":
                            iter.remove();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Fetches the activity list for an entity. The result is stored on the instance returned by
     * getInstance(), not necessarily on this one, and listner is told when the fetch finishes.
     */
    public void retrieveEntityActivtyList(final Activity context, String entityCode, String entityType, final UpdateListener listner) {
        EntityActivityHandler.getInstance().retrieveEntityActivityList(context, entityCode, entityType, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // Clears any earlier result so an in-progress or failed fetch never shows another
                // entity's activities.
                SupportActionHandler.getInstance().entityActivityItemsList = new ArrayList();
            }

            @Override
            public void OnTaskInProgress(int progressValue) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Only a non-null item list with a "SUCCESS" status, matched without regard to
                // case, replaces the list. Any other outcome leaves it as set at task start and
                // shows an info dialog.
                if (response != null && response.getItems() != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SupportActionHandler.getInstance().entityActivityItemsList = response.getItems();
                } else {
                    CommonUtilities.getInstance().showDialog(context, null, "Info", "Cannot connect to server", "ok");
                }
                // The listener is called on success and on failure, and may get a null response.
                if (listner != null)
                    listner.updateFinished(response);
            }
        }, false);

    }

    /**
     * Shows a one-item action list, so listener always receives which == 0. Cancelling by back
     * press or an outside touch closes the dialog without calling listener.
     */
    public void showOptionsDialog(Context context, DialogInterface.OnClickListener listener) {
        String[] temp = {"Download for Offline"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pick an Action").setItems(temp, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }
}
