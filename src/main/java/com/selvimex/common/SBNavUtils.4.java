package com.selvimex.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.List;

/**
 * Class defines methods which will be used for Navigation.
 */
public class SBNavUtils {
	/**
	 * Both fields are filled only by the SB_INSPECTION path and keep the last opened inspection.
	 */
	public InspectionForm inspectionForm;
	public InspectionForm[] formDefDataObject;
	Activity mzContext;
	String SB_NAME;

	/**
	 * Fills the %IC%, %TID% and %SBN% placeholders. For a name with no case, %SBN% stays in the
	 * URL unchanged. sbName must not be null, since it is trimmed.
	 */
	private String updateElasticInboxUrl(String inURL, Activity mzContext, String sbName) {
		// Concatenating with "" turns the tenant id into text; a null id would become "null".
		String tenentID = "" + CommonUtilities.getInstance().getUserSessionInfo(mzContext).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(mzContext);
		inURL = inURL.replace("%IC%", installationCode);
		inURL = inURL.replace("%TID%", tenentID);
		switch (sbName.trim()) {
			case "SB_SERVICE_ORDER":
			case "SERVICE_ORDER":
				inURL = inURL.replace("%SBN%", "ServiceOrder");
				break;
			case "SB_SERVICE_QUOTE":
			case "SERVICE_QUOTE":
				inURL = inURL.replace("%SBN%", "ServiceQuote");
				break;
			case "SB_PARTS_ORDER":
			case "PURCHASE_ORDER":
				inURL = inURL.replace("%SBN%", "PurchaseOrder");
				break;
			case "SB_RETURNS":
				inURL = inURL.replace("%SBN%", "OrderReturn");
				break;
			case "SB_SERVICE_PLAN":
			case "SERVICE_PLAN":
				inURL = inURL.replace("%SBN%", "ServicePlan");
				break;
			case "SB_WARRANTY":
				inURL = inURL.replace("%SBN%", "Claim");
				break;
			case "SB_PARTS_SUPPORT":
				inURL = inURL.replace("%SBN%", "PartSupport");
				break;
			case "SB_SUPPORT":
				inURL = inURL.replace("%SBN%", "ProductSupport");
				break;
			case "SB_REGISTRATION":
				inURL = inURL.replace("%SBN%", "ProductRegistration");
				break;
			case "ReportTime":
				inURL = inURL.replace("%SBN%", "ReportTime");
				break;
			case "SB_INSPECTION":
				inURL = inURL.replace("%SBN%", "InspectionForm");
				break;
			case "IndirectTime":
				inURL = inURL.replace("%SBN%", "IndirectTime");
				break;
		}

		return inURL;
	}

	/**
	 * Same placeholder rules as the inbox URL, plus %FN%, which is filled from the user group for
	 * the trimmed name.
	 */
	private String updateElasticMetaUrl(String inURL, Activity mzContext, String sbName) {
		String tenentID = "" + CommonUtilities.getInstance().getUserSessionInfo(mzContext).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(mzContext);
		inURL = inURL.replace("%IC%", installationCode);
		inURL = inURL.replace("%TID%", tenentID);
		switch (sbName.trim()) {

			case "SB_SERVICE_ORDER":
			case "SERVICE_ORDER":
				inURL = inURL.replace("%SBN%", "ServiceOrder");
				break;
			case "SB_SERVICE_QUOTE":
			case "SERVICE_QUOTE":
				inURL = inURL.replace("%SBN%", "ServiceQuote");
				break;
			case "SB_PARTS_ORDER":
			case "PURCHASE_ORDER":
				inURL = inURL.replace("%SBN%", "PurchaseOrder");
				break;
			case "SB_RETURNS":
				inURL = inURL.replace("%SBN%", "OrderReturn");
				break;
			case "SB_SERVICE_PLAN":
			case "SERVICE_PLAN":
				inURL = inURL.replace("%SBN%", "ServicePlan");
				break;
			case "SB_WARRANTY":
				inURL = inURL.replace("%SBN%", "Claim");
				break;
			case "SB_PARTS_SUPPORT":
				inURL = inURL.replace("%SBN%", "PartSupport");
				break;
			case "SB_SUPPORT":
				inURL = inURL.replace("%SBN%", "ProductSupport");
				break;
			case "SB_REGISTRATION":
				inURL = inURL.replace("%SBN%", "ProductRegistration");
				break;
			case "ReportTime":
				inURL = inURL.replace("%SBN%", "ReportTime");
				break;
			case "SB_INSPECTION":
				inURL = inURL.replace("%SBN%", "InspectionForm");
				break;

			case "IndirectTime":
				inURL = inURL.replace("%SBN%", "IndirectTime");
				break;
		}
		// Runs after the switch and also for names with no case, so %FN% is filled even when %SBN%
		// is left as is.
		inURL = inURL.replace("%FN%", getUserGroupName(sbName.trim(), mzContext));

		return inURL;
	}

	/**
	 * Fills only %IC% and %TID%. Any %SBN% or %FN% in a branding URL is left as is.
	 */
	private String updateElasticBrandingUrl(String inURL, Activity mzContext) {
		String tenentID = "" + CommonUtilities.getInstance().getUserSessionInfo(mzContext).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(mzContext);
		inURL = inURL.replace("%IC%", installationCode);
		inURL = inURL.replace("%TID%", tenentID);
		return inURL;
	}

	/*
  * Opens the item of the given SB_NAME from offline data.
  * itemJsonString is the entity object in JSON format.
  * */
	public void openItemFromSBOffline(Activity mzContext, String SB_NAME, String itemJsonString, int MODE) {
		// The context and name are kept in fields for use after this call; each call overwrites
		// them.
		this.mzContext = mzContext;
		this.SB_NAME = SB_NAME;

		if (SB_NAME != null && SB_NAME.trim().length() > 0) {
			// The names must match a case exactly, with no surrounding spaces. The trim above only
			// rejects blank names, so a padded name passes the check but opens nothing.
			switch (SB_NAME) {
				case "SB_SERVICE_ORDER":
				case "SERVICE_ORDER":
					String so_template_intent_name = "com.selvimex.activity_service_order_view_template_so";
					Intent serviceOrderIntent = new Intent(so_template_intent_name);
					serviceOrderIntent.setClassName(mzContext.getPackageName(), "com.selvimex.service.serviceorder.activity.ServiceOrder_template_so");
					serviceOrderIntent.putExtra("DOMAIN_OBJECT", itemJsonString);
					serviceOrderIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
					serviceOrderIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
					serviceOrderIntent.putExtra("IS_NEW", false);
					serviceOrderIntent.putExtra("IS_FROM_CALENDER", false);
					serviceOrderIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
					// STATUS_CODE is parsed from the same JSON as DOMAIN_OBJECT, so itemJsonString
					// must be a single ServiceEntity object here. Invalid JSON throws before the
					// activity starts.
					serviceOrderIntent.putExtra("STATUS_CODE", new Gson().fromJson(itemJsonString, ServiceEntity.class).getEntityStatus());
					mzContext.startActivity(serviceOrderIntent);
					break;
				case "SB_SERVICE_QUOTE":
				case "SERVICE_QUOTE":
					String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
					Intent serviceQuoteIntent = new Intent(intentName);
					serviceQuoteIntent.setClassName(mzContext.getPackageName(), "com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity");
					serviceQuoteIntent.putExtra("DOMAIN_OBJECT", itemJsonString);
					serviceQuoteIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
					serviceQuoteIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
					serviceQuoteIntent.putExtra("IS_NEW", false);
					serviceQuoteIntent.putExtra("IS_FROM_CALENDER", false);
					serviceQuoteIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
					serviceQuoteIntent.putExtra("STATUS_CODE", new Gson().fromJson(itemJsonString, ServiceEntity.class).getEntityStatus());
					mzContext.startActivity(serviceQuoteIntent);
					break;
				case "SB_WARRANTY":
					intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_WARRANTY_CLAIM_VIEW");
					Intent warrantyClaimsIntent = new Intent(intentName);
					warrantyClaimsIntent.setClassName(mzContext.getPackageName(), "com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity");
					warrantyClaimsIntent.putExtra("DOMAIN_OBJECT", itemJsonString);
					warrantyClaimsIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
					warrantyClaimsIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
					warrantyClaimsIntent.putExtra("IS_NEW", false);
					warrantyClaimsIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "warranty_domain.json"));
					warrantyClaimsIntent.putExtra("STATUS_CODE", new Gson().fromJson(itemJsonString, ServiceEntity.class).getEntityStatus());
					mzContext.startActivity(warrantyClaimsIntent);
					break;
				//------------CONTACTS OFFLINE-----------------------------
				case "OFF_CONTACTS":
					Bundle bundle = new Bundle();
					bundle.putString("DATA", itemJsonString);
					bundle.putBoolean("IS_CONTACTS", true);
					bundle.putBoolean("EDIT", true);
					openCustomer360View(mzContext, bundle);
					break;
				//------------CONTACTS OFFLINE Ends-----------------------------
				case "SB_PARTNER360":
					intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_VIEW_PARTNER360");
					Intent partner360Intent = new Intent(intentName);
					// setPackage limits resolution of the configured action to activities in this
					// app, without naming a class.
					partner360Intent.setPackage(mzContext.getPackageName());
					partner360Intent.putExtra("DOMAIN_OBJECT", itemJsonString);
					mzContext.startActivity(partner360Intent);
					break;
				case "SB_INSPECTION":
					Intent intent = null;
					// With FEATURE_INSP_LAUNCH_SUMMARY the meta-driven screens are used; without
					// it the plain inspection form activity opens.
					if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_INSP_LAUNCH_SUMMARY")) {
						MZMetaSummary metaSummary = null;
						if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "ENABLE_INSP_SUMMARY_TEMPLATE")) {
							metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
							intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_SUMMARY");
							intent = new Intent(intentName);
							intent.setPackage(mzContext.getPackageName());
							intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
							intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
							intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
							intent.putExtra("sb_name", SB_NAME);
							intent.putExtra("FROM_NAV_UTILS", true);
							intent.putExtra("SELECTED_SRC", SB_NAME);
						} else {
							metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
							intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_META");
							intent = new Intent(intentName);
							intent.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.meta.activity.InspectionEditActivity");
							intent.setPackage(mzContext.getPackageName());
							intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
							intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
							intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
							intent.putExtra("STATUS_CODE", new Gson().fromJson(itemJsonString, ProductRegistration.class).getStatusCode());
							intent.putExtra("sb_name", SB_NAME);
						}

						// For inspections itemJsonString must be a JSON array of InspectionForm,
						// not a single object as the other cases expect.
						formDefDataObject = new Gson().fromJson(itemJsonString, InspectionForm[].class);

						if ((formDefDataObject != null && formDefDataObject.length > 0)) {
							// Any failure while saving to recents is printed and swallowed, so it
							// never blocks opening the inspection.
							try {
								if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {

									new OfflineDataHelper().saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "PDIWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
											new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate()
									);
								} else {
									new OfflineDataHelper().saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "InspectionFormWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
											new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate()
									);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						inspectionForm = formDefDataObject[0];
						if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {

							// tempInsp is the same object as inspectionForm and
							// formDefDataObject[0], so the definition swap below is visible
							// through those fields too.
							InspectionForm tempInsp = inspectionForm;
							if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "EXCLUDE_FORMDEF_FORNAV") && tempInsp != null && tempInsp.getFormInstance() != null && tempInsp.getFormInstance().getFormDefinition() != null) {
								// The temp code and version are copied onto the full definition
								// before it is serialized, so the stored definition carries them
								// as well.
								tempInsp.getFormInstance().getFormDefinition().setTempFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
								tempInsp.getFormInstance().getFormDefinition().setTempVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
								MZDataController.getInstance().setFormDefn(new Gson().toJson(tempInsp.getFormInstance().getFormDefinition()));
								// The Gson round trip stores an independent copy of the full
								// inspection before its definition is replaced below, so the
								// controller keeps the complete form.
								MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(tempInsp), InspectionForm.class));
								FormDefinition formDefinition=new FormDefinition();
								formDefinition.setFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
								formDefinition.setVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
								formDefinition.setTempFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
								formDefinition.setTempVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
								// Swaps the full definition for a stub that carries only the form
								// code and version. The JSON built from tempInsp afterwards is
								// therefore the slimmed form.
								tempInsp.getFormInstance().setFormDefinition(formDefinition);
							}


							InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
							String tempMeta = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
							MZMetaSummary mzMetaSummary =
									new Gson().fromJson(tempMeta, MZMetaSummary.class);

							// updateMetaTemplate must run before getUpdSGArr is read on the next
							// lines, because that reads the section groups this call produced.
							inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(tempInsp), mzMetaSummary);
							MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(tempInsp));
							MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
							intent.putExtra("IS_NEW", false);
							intent.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
							// The intent built above is started only when INSPECTION_WITH_META is
							// included.
							mzContext.startActivity(intent);
						}
					} else {

						String inspFormIntentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSP_FORM_ACTIVITY");
						Intent inspFormIntent = new Intent(inspFormIntentName);
						inspFormIntent.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.activity.InspectionFormActivity");

						InspectionForm[] formsArray = new Gson().fromJson(itemJsonString, InspectionForm[].class);
						// Requires a non-empty array: the first form becomes the complete
						// inspection form for the next screen.
						MZDataController.getInstance().setCompleteInspForm(formsArray[0]);

						Bundle carryBundle = new Bundle();
						carryBundle.putBoolean("jsonStringDataFromSummary", true);
						// product_id is added only when the form has an id. A null id leaves the
						// key out rather than storing "null".
						if (formsArray[0].getId() != null) {
							carryBundle.putString("product_id", formsArray[0].getId().toString());
						}
						carryBundle.putString("screenName", "PDI_LIST");
						inspFormIntent.putExtras(carryBundle);
						mzContext.startActivity(inspFormIntent);
					}
					break;
			}
		}
	}

	/**
	 * Returns null unless FROM_CART is true and PICK_LIST_JSON holds a non-null string. A parsed
	 * list can itself be null or empty.
	 */
	private List<PickListItem> getCartItemsListToAdd(Bundle cartListInfoBundle) {
		String pickList = null;
		List<PickListItem> listItems = null;
		if (cartListInfoBundle.containsKey("FROM_CART")
				&& cartListInfoBundle.getBoolean("FROM_CART")
				&& cartListInfoBundle.containsKey("PICK_LIST_JSON")
				&& cartListInfoBundle.getString("PICK_LIST_JSON") != null
		) {
			pickList = cartListInfoBundle.getString("PICK_LIST_JSON");

			PickListTemp pickListTemp = new Gson().fromJson(pickList, PickListTemp.class);
			// The pick list JSON must parse to a PickListTemp; a JSON null literal gives a null
			// object here and this line throws.
			listItems = pickListTemp.getListItems();
		} else {
			System.out.println("##SBNAVUTILS----- cartItemsList is null..");
			return null;
		}
		return listItems;
	}

	/**
	 * Builds one requested part from a pick list item. The part, its quantity and its amount must
	 * all be non-null.
	 */
	private ServiceEntityRequestPart getPartsList(PickListItem pickListItem) {
		ServiceEntityRequestPart partsList = new ServiceEntityRequestPart();
		partsList.setPartCode(pickListItem.getPart().getCode());
		// Takes the name from the first PartIntl entry only, so that list must not be empty.
		partsList.setPartName(((PartIntl) pickListItem.getPart().getPartIntl().get(0)).getName());
		partsList.setPartCode(pickListItem.getPart().getCode());

		ServiceEntityAmount partAmount = new ServiceEntityAmount();
		// The quantity is stored as text, for example an item quantity of 3 becomes "3".
		partAmount.setActualQty(pickListItem.getItemQty().toString());
		partAmount.setAdjustedAmount(pickListItem.getAmount().getAdjustedAmount());
		partAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
		// The requested total comes from the pick list total amount, not from a computed quantity
		// × price.
		partAmount.setRequestedTotalAmount(pickListItem.getAmount().getTotalAmount());
		partsList.setPartAmount(partAmount);
		return partsList;
	}
}
