package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItemSerial;
import com.selvimex.domain.resource.ResourceTimeOff;
import com.selvimex.domain.servicepolicy.ServicePolicyTermIntl;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;

public class SBNavUtils {

	ProgressDialog prDialog;
	Activity mzContext;
	String SB_NAME;

		
	 /**
	  * Builds a purchase order line from a pick list item. Only the first localized name and, for
	  * plans, only the first serial are used, so those lists must be non-empty for the matching
	  * type.
	  */
	 private PurchaseOrderItem getPickListItemObj(PickListItem orderpickItem)
	    {
	    	PurchaseOrderItem orderItem = new PurchaseOrderItem();

	    	// An item type other than Part, Product or Plan still gets quantity, amounts, part and
	    	// type, but no number or name.
	    	if(orderpickItem.getItemType().equalsIgnoreCase("Part"))
	    	{
	    		orderItem.setNumber(orderpickItem.getPart().getCode());
	    		orderItem.setName(orderpickItem.getPart().getPartIntl().get(0).getName());
	    	}else if(orderpickItem.getItemType().equalsIgnoreCase("Product"))
	    	{
	    		orderItem.setNumber(orderpickItem.getProduct().getProductCode());
	    		orderItem.setName(orderpickItem.getProduct().getProductIntl().get(0).getName());
	    		orderItem.setProduct(orderpickItem.getProduct());
	    	}else if(orderpickItem.getItemType().equalsIgnoreCase("Plan"))
	    	{
	    		orderItem.setNumber(orderpickItem.getPlan().getServicePolicyTerm().getCode());
	    		orderItem.setName(((ServicePolicyTermIntl) orderpickItem.getPlan().getServicePolicyTerm().getIntls().get(0)).getTermName());
	    		
	    		PurchaseOrderItemSerial purchaseOrderItemSerial=new PurchaseOrderItemSerial();
	    		List<PurchaseOrderItemSerial> serialList =new ArrayList<PurchaseOrderItemSerial>();
	    		purchaseOrderItemSerial.setItemProdId(orderpickItem.getPickListItemSerials().get(0).getItemProdId());
	    		purchaseOrderItemSerial.setItemProdCode(orderpickItem.getPickListItemSerials().get(0).getItemProdCode());
	    		serialList.add(purchaseOrderItemSerial);
	    		
	    		orderItem.setType(orderpickItem.getItemType());
	    		orderItem.setItemSerials(serialList);
	    		orderItem.setPlan(orderpickItem.getPlan());

	    	}
	    	
	    	PurchaseOrderAmount amount = new PurchaseOrderAmount();
	    	
	    	orderItem.setRequestedQuantity(orderpickItem.getPartQty().toPlainString());
	    	
	    	amount.setRequestedAmount(orderpickItem.getAmount().getRequestedAmount());
	    	// The adjusted amount starts equal to the requested amount.
	    	amount.setAdjustedAmount(orderpickItem.getAmount().getRequestedAmount());
	    	
	    	
	    	amount.setHandlingAmount(orderpickItem.getAmount().getHandlingAmount());
	    	amount.setTotalAdjustedAmount(orderpickItem.getAmount().getTotalAdjustedAmount());
	    	orderItem.setAmount(amount);
	    	
	    	// Runs for every item type; convertPart never returns null, so the order line always
	    	// carries a Part.
	    	orderItem.setPart(convertPart(orderpickItem.getPart()));
	    	orderItem.setType(orderpickItem.getItemType());
	    	
	    	return orderItem;
	    }
	    
	    
	    /**
	     * Copies only code, active and kit flags, unit of measure and type. A null input gives an
	     * empty Part.
	     */
	    private Part convertPart(com.selvimex.domain.partscatalog.Part p)
	    {
	    	Part p2 = new Part();
	    	
	    	if(p!=null)
	    	{
		    	p2.setCode(p.getCode());
		    	p2.setIsActive(p.getIsActive());
		    	p2.setIsKit(p.getIsKit());
		    	p2.setUom(p.getUom());
		    	p2.setType(p.getType());
	    	}
	    	
	    	return p2;
	    }
	
	    public void launchChannelConnectActivity(Activity mzContext)
	    {
	        
	        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
	        Intent intent = new Intent(intentName);
	        // Limits the implicit intent to this app's own package.
	        intent.setPackage(mzContext.getPackageName());
	        // CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target instead of
	        // stacking a new one; NEW_TASK is set as well.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	              Intent.FLAG_ACTIVITY_SINGLE_TOP |
	              Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        mzContext.startActivity(intent);
	        
	    }
	    
	    /**
	     * Does nothing when the session has no business entity. The draft form is sent as JSON in
	     * "postString", and the form definition is downloaded on opening.
	     */
	    public void downloadInspectionForms(Activity context, String sb_name_to_open, String activitiName, android.os.Bundle mBundleForOpeningNewSB){
	    	BusinessEntity businessEntityObj =CommonUtilities.getInstance().getUserSessionInfo(context).getBusinessEntity();
			if(businessEntityObj != null) {
				
				// create inspObj and default fillup its properties
				InspectionForm tempInsp = new InspectionForm();
				tempInsp.setFormInstance(new FormInstance());
				tempInsp.setFormCategory("InspectionForm");
				tempInsp.setInspectionStatus("Draft");
				
				// Any activity name other than "Competitor" gives type "SDS".
				if (activitiName.equalsIgnoreCase("Competitor")) {
					tempInsp.setInspectionType("Competitor");
				} else {
					tempInsp.setInspectionType("SDS");
				}
						
					
						InspectionFormRequestor requestor = new InspectionFormRequestor();

						// The requestor code is set only when the bundle holds "Customer
						// Reference"; the type code is always set.
						if ( mBundleForOpeningNewSB!=null 
								&&  mBundleForOpeningNewSB.getString("Customer Reference") != null ) {
							 requestor.setCode(mBundleForOpeningNewSB.getString("Customer Reference"));
							}
						requestor.setTypeCode("WeberDealer");
						
						
						 
					 
					   tempInsp.setRequestor(requestor);
					
					tempInsp.setInspectedBy(businessEntityObj.getCreatedByUser()); 
					

					Bundle mBundle = new Bundle();
					mBundle.putBoolean("DOWNLOADD_FORM_DEF", true);
					mBundle.putString("SELECTED_SRC", sb_name_to_open);
					mBundle.putString("URL", "/inspectionForm/applicableForm");
					mBundle.putString("postString", new Gson().toJson(tempInsp));
					
				 
				

					new SBNavUtils().openNewActivity(context,
							 sb_name_to_open,
							mBundle);
			}
			
				
	    }
	    
	    /**
	     * Lets a checked Throwable escape without a throws clause: the cast to T is erased at
	     * runtime, so the caller's inferred T decides what the compiler checks.
	     */
	    private static <T extends Throwable> RuntimeException rethrow$(
				Throwable t) throws T {
			throw (T) t;
		}
	    
	    /**
	     * Needs mzContext and SB_NAME set, because both build the storage keys read below.
	     */
	    private void moveToNewIndirectTime(ResourceTimeOff selected) { 
			
			// Defaults the status before serializing, so both the controller and DOMAIN_OBJECT
			// carry "Draft".
			if(selected.getStatus()==null)
			{
				selected.setStatus("Draft");
			}
	    	String selectedobjStr = new Gson().toJson(selected);
	    	/** update the data to the entity instance and use it */
	    	MZDataController.getInstance().setDomObjJSonString(selectedobjStr);
			 
			 MZMetaSummary spMeta = new Gson().fromJson(
						new OfflineDataHelper().getEntityFromDB(
								mzContext,
								Utils.getInstance().getMetaStorageName(mzContext,
										SB_NAME ) + "_META_JSON"),
								MZMetaSummary.class);
				// Section groups are pushed only when stored metadata exists and has them;
				// otherwise the controller keeps whatever it held.
				if (spMeta != null && spMeta.getSectionGroups()!=null) {
					  MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(spMeta.getSectionGroups()));
					  
				}
	    	String sb_name_to_open = "com.selvimex.activity_so_indirect_time";
	    	
	    	
	    	Intent intent = new Intent(sb_name_to_open);
			intent.setPackage(mzContext.getPackageName());
			 
			intent.putExtra(
					"META_JSON",
					new OfflineDataHelper().getEntityFromDB(
							mzContext,
							Utils.getInstance().getMetaStorageName(mzContext,
									SB_NAME ) + "_META_JSON"));
					intent.putExtra(
							"BRANDING_JSON",
							new OfflineDataHelper().getEntityFromDB(
									mzContext,
									Utils.getInstance().getMetaStorageName(
											mzContext, SB_NAME ) + "_COMP_STYLE"));
			
			intent.putExtra("IS_NEW", true);
			
			intent.putExtra("MODE", 5);
			intent.putExtra("IS_FROM_CALENDER", false);
			
			String jsonFUlldata = "";
			
			
			jsonFUlldata = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "indirect_time_new.json");
			
			intent.putExtra("TEMPLATE_JSON_OBJ", jsonFUlldata);
			 
			try {
				
				MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(selected));
				 	
			} catch (Exception e) {
				e.printStackTrace();
				if(prDialog!=null&&prDialog.isShowing())
				prDialog.dismiss();
			}
				
				   
			
		
		 
				intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(selected));
			mzContext.startActivity(intent);
			
		}
	    
	    /**
	     * Keeps the bundle and progress dialog it is given; start and progress callbacks do
	     * nothing.
	     */
	    class MyProductEntityDetailsTaskListener implements AsyncTaskListener {
	    	 Bundle inBundle=null; 
	    	 ProgressDialog progressDialog;
	    	
	 		public MyProductEntityDetailsTaskListener(Bundle inBun,ProgressDialog progressDialog ) {
	    		
	    		this.inBundle = inBun;
	    		this.progressDialog = progressDialog;
	    	}

	 		@Override
	 		public void OnTaskStarted() {

	 		}

	 		@Override
	 		public void OnTaskInProgress(int progressUnit) {
				 
	 		}
	     }
	 
 
}
