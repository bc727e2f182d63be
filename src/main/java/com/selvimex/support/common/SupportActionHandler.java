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
						getFragmentManager().beginTransaction(), (Fragment) fragmentReference);
				break;
			case 2:
				fragmentReference = new SupportNewRequestorInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().
						getFragmentManager().beginTransaction(), (Fragment) fragmentReference);


				break;
			case 3:
				fragmentReference = new SupportNewRequestAttachmentsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().
						getFragmentManager().beginTransaction(), (Fragment) fragmentReference);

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
						getFragmentManager().beginTransaction(), (Fragment) fragmentReference);
				break;
			case 3:
				fragmentReference = new SupportNewRequestorInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().
						getFragmentManager().beginTransaction(), (Fragment) fragmentReference);


				break;
			case 4:
				fragmentReference = new SupportNewPartsFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().
						getFragmentManager().beginTransaction(), (Fragment) fragmentReference);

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
					getFragmentManager().beginTransaction(), (Fragment) fragmentReference);
			break;
		case 3:
			fragmentReference = new  SupportViewRequestorInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
					SupportSpecs.getInstance().getActivityInstance().
					getFragmentManager().beginTransaction(), (Fragment) fragmentReference);


			break;
		case 4:
			fragmentReference = new  SupportViewPartListFragment();
			NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
					SupportSpecs.getInstance().getActivityInstance().
					getFragmentManager().beginTransaction(), (Fragment) fragmentReference);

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
							getFragmentManager().beginTransaction(), (Fragment) fragmentReference);
					break;
				case 1:
					fragmentReference = new SupportNewCommentFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), (Fragment) fragmentReference);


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
							getFragmentManager().beginTransaction(), (Fragment) fragmentReference);
					break;
				case 1:
					fragmentReference = new SupportNewAdditionalInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), (Fragment) fragmentReference);


					break;
				case 2:
					fragmentReference = new SupportNewCommentFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), (Fragment) fragmentReference);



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
							getFragmentManager().beginTransaction(), (Fragment) fragmentReference);


					break;

				case 1:
					fragmentReference= new SupportNewComplaintInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), (Fragment) fragmentReference);
					break;
				case 2:
					fragmentReference = new SupportNewRequestCasualPartInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), (Fragment) fragmentReference);

					break;
				case 3:
					fragmentReference = new SupportNewRequestAttachmentsFragment();

					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), (Fragment) fragmentReference);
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
							getFragmentManager().beginTransaction(), (Fragment) fragmentReference);
					break;
				case 1:
					fragmentReference= new SupportNewResolutionAttachmentsFragment();

					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().
							getFragmentManager().beginTransaction(), (Fragment) fragmentReference);
					break;
				}										

				break;	    		

			}




		}

	}


}
