package com.selvimex.support.meta.activity;

import android.content.Intent;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Edit screen for support service entities that can also copy the current entity into a new draft.
 */
public class SupportTemplateActivity extends MZActivity_Edit_SO {
	MZMetaSectionGroup[] updSGArr=null;

	/**
	 * Builds a copy of the current support service entity: clears identifiers and dates, resets
	 * flags and amounts, then stores the copy and opens a new template screen with it.
	 */
	public void copySupportServiceEntity() {
		try {	
			Gson gsonObj=new Gson();
			// This parses a fresh object from domObjJSonString, so all resets below touch only the
			// copy, never the open entity's JSON.
			ServiceEntity ServiceEntityObj=gsonObj.fromJson(domObjJSonString, ServiceEntity.class);
			// The lock on the source entity is released and the copy's lock info is cleared, so
			// the new draft holds no lock.
			releaseLock();
			ServiceEntityObj.setEntityLockInfo(null);
			
			Relation relationObj=new Relation();
			relationObj.setEntityCategory(ServiceEntityObj.getEntityCategory());
			relationObj.setEntityId(ServiceEntityObj.getId());
			relationObj.setEntityCode(ServiceEntityObj.getEntityCode());
			relationObj.setEntityType(ServiceEntityObj.getEntityType());
			relationObj.setEntityRelationType("COPY");
			List<Relation> entRelLisTemp=new LinkedList<>();
			entRelLisTemp.add(relationObj);
			ServiceEntityObj.setEntityRelationList(entRelLisTemp);
			
			// Ids and references are nulled so that saving the copy creates a new record instead
			// of updating the source.
			ServiceEntityObj.setId(null);
			ServiceEntityObj.setEntityCode(null);
			ServiceEntityObj.setEntityStatus("Draft");
			ServiceEntityObj.setEntityReference(null);
			ServiceEntityObj.setEntityReferenceId(null);
			ServiceEntityObj.setIntegrationReference(null);
			ServiceEntityObj.setIntegrationReferenceId(null);	
			ServiceEntityObj.setComments(null);
			// Comments start as an empty list rather than null.
			ServiceEntityObj.setComments(new LinkedList<>());
			ServiceEntityObj.setAttachments(null);
			ServiceEntityObj.setEntityRelations(null);
			ServiceEntityObj.setMessages(null);
			
			// The created date is the moment of copying, formatted with this locale's date format.
			// The updated date is cleared.
			ServiceEntityObj.setCreatedDate(DateFormatManager.getDateFormatForLocale(SupportTemplateActivity.this).format(Calendar.getInstance().getTime()));
			ServiceEntityObj.setUpdatedDate(null);
			
			if(ServiceEntityObj.getRequester()!=null){
				ServiceEntityObj.getRequester().setId(null);
				if(ServiceEntityObj.getRequester().getAddress()!=null){
					ServiceEntityObj.getRequester().getAddress().setId(null);
					if(ServiceEntityObj.getRequester().getAddress().getAddressPhones()!=null&&ServiceEntityObj.getRequester().getAddress().getAddressPhones().size()>0){
						for(int reqestorAddPhoneIndex=0;reqestorAddPhoneIndex<ServiceEntityObj.getRequester().getAddress().getAddressPhones().size();reqestorAddPhoneIndex++){
							if(ServiceEntityObj.getRequester().getAddress().getAddressPhones().get(reqestorAddPhoneIndex)!=null){
								ServiceEntityObj.getRequester().getAddress().getAddressPhones().get(reqestorAddPhoneIndex).setId(null);
							}
						}
					}
				}
				if(ServiceEntityObj.getRequester().getContact()!=null){
					ServiceEntityObj.getRequester().getContact().setId(null);
				}
			}
			
			if(ServiceEntityObj.getProvider()!=null){
				ServiceEntityObj.getProvider().setId(null);
			}
			
			// The provider address and its phones are reset only when the address already has an
			// id. Phones with a null id are left as they are.
			if(ServiceEntityObj.getProvider()!=null&&ServiceEntityObj.getProvider().getAddress()!=null&&ServiceEntityObj.getProvider().getAddress().getId()!=null){
				ServiceEntityObj.getProvider().getAddress().setId(null);
				if (ServiceEntityObj.getProvider().getAddress().getAddressPhones()!=null&&ServiceEntityObj.getProvider().getAddress().getAddressPhones().size()>0) {
					int tempProviderAddressPhoneSize=ServiceEntityObj.getProvider().getAddress().getAddressPhones().size();
					for (int i = 0; i < tempProviderAddressPhoneSize; i++) {
						if(ServiceEntityObj.getProvider().getAddress().getAddressPhones().get(i)!=null&&ServiceEntityObj.getProvider().getAddress().getAddressPhones().get(i).getId()!=null){
							ServiceEntityObj.getProvider().getAddress().getAddressPhones().get(i).setId(null);
						}
					}
				}
			}
			
			if (ServiceEntityObj.getPayment()!=null) {
				ServiceEntityObj.getPayment().setId(null);
				if(ServiceEntityObj.getPayment().getPayeeAddress()!=null){
					ServiceEntityObj.getPayment().getPayeeAddress().setId(null);
					if(ServiceEntityObj.getPayment().getPayeeAddress().getAddressPhones()!=null&&ServiceEntityObj.getPayment().getPayeeAddress().getAddressPhones().size()>0){
					   for(int payeeAddPhoneIndex=0;payeeAddPhoneIndex<ServiceEntityObj.getPayment().getPayeeAddress().getAddressPhones().size();payeeAddPhoneIndex++){
						   if(ServiceEntityObj.getPayment().getPayeeAddress().getAddressPhones().get(payeeAddPhoneIndex)!=null){
							    ServiceEntityObj.getPayment().getPayeeAddress().getAddressPhones().get(payeeAddPhoneIndex).setId(null);
						   }
						}					
					}
				}
				if(ServiceEntityObj.getPayment().getPayeeContact()!=null){
					ServiceEntityObj.getPayment().getPayeeContact().setId(null);
				}
			}
			
			ServiceEntityObj.setPartAmount(null);
			ServiceEntityObj.setLaborAmount(null);
			ServiceEntityObj.setOtherAmount(null);
			ServiceEntityObj.setTotalAmount(null);
			
			// Only the first service request is reset; any further requests keep their ids and
			// amounts.
			if(ServiceEntityObj.getServiceRequests()!=null && ServiceEntityObj.getServiceRequests().size()>0){
				ServiceEntityObj.getServiceRequests().get(0).setId(null);
				
				// The product loop runs only when the first product is non-null. The customer
				// address and contact are reset for product 0 alone.
				if(ServiceEntityObj.getServiceRequests().get(0).getProduct()!=null&&ServiceEntityObj.getServiceRequests().get(0).getProduct().size()>0&&ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0)!=null){
					for(ServiceEntityRequestProduct seEntityReq : ServiceEntityObj.getServiceRequests().get(0).getProduct()){
						seEntityReq.setId(null);
                        // Return, inspect and ship flags restart at "N", and each product gets an
                        // empty relation list.
                        seEntityReq.setIsReturn("N");
                        seEntityReq.setIsInspect("N");
                        seEntityReq.setIsShipProduct("N");
                        seEntityReq.setEntityRelationList(new LinkedList<Relation>());
					}
					if(ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress()!=null){
						ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().setId(null);
						if(ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones()!=null&&ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size()>0){
							for(int addressPhone=0;addressPhone<ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size();addressPhone++){
								if(ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(addressPhone)!=null){
									ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(addressPhone).setId(null);
								}
							}
						}
					}
					if(ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact()!=null){
						ServiceEntityObj.getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact().setId(null);
					}
				}

                if (ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress()!=null) {
                    ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress().setId(null);
                    if(ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones()!=null&&ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size() > 0){
                        for(int phone=0;phone<ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size();phone++){
                            ServiceEntityObj.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().get(phone).setId(null);
                        }
                    }
                }
                // Coverage is dropped entirely, while the entitlement is kept with only its id
                // cleared.
                ServiceEntityObj.getServiceRequests().get(0).setCoverage(null);
                if(ServiceEntityObj.getServiceRequests().get(0).getEntitlement()!= null){
                    ServiceEntityObj.getServiceRequests().get(0).getEntitlement().setId(null);
                }
                ServiceEntityObj.getServiceRequests().get(0).setPartAmount(null);
                ServiceEntityObj.getServiceRequests().get(0).setLaborAmount(null);
                ServiceEntityObj.getServiceRequests().get(0).setOtherAmount(null);
                ServiceEntityObj.getServiceRequests().get(0).setTotalAmount(null);
            
				if(ServiceEntityObj.getServiceRequests().get(0).getParts()!=null&&ServiceEntityObj.getServiceRequests().get(0).getParts().size()>0){
					for(int partIndex=0;partIndex < ServiceEntityObj.getServiceRequests().get(0).getParts().size(); partIndex++){
						if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex)!=null){
							ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).setId(null);
							if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartAmount()!=null){
								ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartAmount().setId(null);
							}
							
							if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartKits()!=null&&ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartKits().size()>0){
								for(int p=0;p<ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartKits().size();p++){
									ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartKits().get(p).setId(null);
								}
							}
							
							if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartSerials()!=null&&ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().size()>0){
								for(int p=0;p<ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().size();p++){
									ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getPartSerials().get(p).setId(null);
								}
							}
							if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getOrderReference()!=null){
								// The order reference is blanked to an empty string, not null, and
								// only when it is present.
								ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).setOrderReference("");
							}
							ServiceEntityRequestPart seRequestParts=ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex);
							// Part links from the source are dropped: the relation list becomes
							// null and the relations become an empty list, each only when
							// non-empty.
							if(seRequestParts.getEntityRelationList().size()>0){
								seRequestParts.setEntityRelationList(null);
							}
							
							if(seRequestParts.getEntityRelations().size()>0){
								seRequestParts.setEntityRelations(new LinkedList<>());
							}
							
							seRequestParts.setIsShipPart("N");
							seRequestParts.setIsReturn("N");
							
							if(ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).getReturnReference()!=null){
								ServiceEntityObj.getServiceRequests().get(0).getParts().get(partIndex).setReturnReference("");
							}	
						}
						
					}
				}
				
				if(ServiceEntityObj.getServiceRequests().get(0).getLabors()!=null&&ServiceEntityObj.getServiceRequests().get(0).getLabors().size()>0){
					for(int laborIndex=0;laborIndex< ServiceEntityObj.getServiceRequests().get(0).getLabors().size(); laborIndex++){
						if(ServiceEntityObj.getServiceRequests().get(0).getLabors().get(laborIndex)!=null){
							ServiceEntityObj.getServiceRequests().get(0).getLabors().get(laborIndex).setId(null);
						}
					}
				}
			
				if(ServiceEntityObj.getServiceRequests().get(0).getOtherCharges()!=null&&ServiceEntityObj.getServiceRequests().get(0).getOtherCharges().size()>0){
					for(int otherChargeIndex=0;otherChargeIndex< ServiceEntityObj.getServiceRequests().get(0).getOtherCharges().size(); otherChargeIndex++){
						if(ServiceEntityObj.getServiceRequests().get(0).getOtherCharges().get(otherChargeIndex)!=null){
							ServiceEntityObj.getServiceRequests().get(0).getOtherCharges().get(otherChargeIndex).setId(null);
						}
					}
				}
				
				
				// The resolved date and resolution are cleared so the copy starts unresolved.
				ServiceEntityObj.getServiceRequests().get(0).setResolvedDate(null);
				
				// Corrective action fields are cleared only when this feature flag is on;
				// otherwise they carry over to the copy.
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT")){
					ServiceEntityObj.getServiceRequests().get(0).setCorrectiveActionCode(null);
					ServiceEntityObj.getServiceRequests().get(0).setCorrectiveActionDescription(null);
				}
				
				if(ServiceEntityObj.getServiceRequests().get(0).getResolution()!=null){
					ServiceEntityObj.getServiceRequests().get(0).setResolution(null);
				}
			}
			
			String domObjJsonStrTemp=getGson().toJson(ServiceEntityObj);
			
			// Load the support summary meta and update the template with the copied entity
			String supportSummaryMetaStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,SupportSpecsMeta.getInstance().supportTypeSrc)+"_META_JSON");
			MZMetaSummary supportMetaSummeryObj = getGson().fromJson(supportSummaryMetaStr, MZMetaSummary.class);
			updateMetaTemplate(domObjJsonStrTemp,supportMetaSummeryObj);
			
			// The copied entity and section groups reach the new screen through the
			// MZDataController singleton, not through intent extras.
			MZDataController.getInstance().setDomObjJSonString(domObjJsonStrTemp);
			MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
			Intent in=new Intent(SupportTemplateActivity.this,SupportTemplateActivity.class);
			// Branding and meta are looked up under the SB_NAME storage name, unlike the summary
			// meta above.
			in.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)+"_BRANDING_JSON"));		
			in.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)+"_META_JSON"));
			in.putExtra("MODE", 4);
			
			in.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "support_service_entity_domain.json"));
			// IS_NEW marks the opened screen as creating a record, to match the nulled ids.
			in.putExtra("IS_NEW", true);
			startActivity(in);
			// This screen is closed, so going back from the new draft does not return to the
			// source entity.
			finish();		
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
