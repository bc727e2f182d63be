package com.selvimex.pdi.agco;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.web.GetInspectionTypeAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds three things to the base inspection form: filling the serial from a lookup result,
 * searching for related inspections of the same equipment, and a dialog for reporting a missing
 * serial with an attached image.
 */
public class AgcoNewInspectionFormFragment extends NewInspectionFormFragment
{

	public LinearLayout layoutErrSerialReportSubmitted;
	public TextView tvErrorSerialReportPending;
	public String homeListsString;
	Dialog dialog;
	private TextView tvImageName;

	public InspectionForm inspectionForm;
	private Button btnRelatedInspection;
	public MZUploadFile uploadFile;

	private InspectionForm tempInspectionForm;

	private EditText tvSerialNumberValue;
	public String manfLocCode;
	private ModelDomain[] modelDomain;

	/**
	 * Fills the serial field from the "serialNumber" attribute. If several attributes have that
	 * name, the last one wins. With none, the field is cleared.
	 */
	public void setSerialSelectionUpdateForWebServiceLookup(HomeList homeListArray) {
		String serialNumber="";
		Attributes[] attribute = homeListArray.getAttributes();
		for(int j=0;j<attribute.length;j++)
		{
			String attributeName=attribute[j].getName();
			String attributeValue=attribute[j].getValue();

			switch (attributeName) {
				case "serialNumber":
					serialNumber = attributeValue;
					break;
			}
		}
		tvSerialNumberValue.setText(serialNumber);
	}

	/**
	 * Searches for other inspections with the same model, serial and manufacturing location. It
	 * does this only when the form has a non-null first equipment. The request is sent only while
	 * online. Offline, the listener never runs and the button keeps its current state.
	 */
	private void checkForOtherInspectionType(final InspectionForm inspectionFormObj){

		AsyncTaskListener getFormTypeListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int pro) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						// Keeps the raw result items as JSON. addOtherInspectionToList works on
						// this string later.
						homeListsString = new Gson().toJson(mizeResponse.getItems());
						if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),
								"SHOW_TWO_PART_INSPECTION")) {
							btnRelatedInspection.setVisibility(View.VISIBLE);
							btnRelatedInspection.setText("Related Inspection (" + mizeResponse.getMeta().getTotalRecords() + ")");
						}
					}
					else
					{
						homeListsString =null;
						// On a non-success status the button is hidden only for a form that has no
						// id yet. A saved form keeps its button.
						if(inspectionForm!=null &&  inspectionForm.getId() == null)
						{
							btnRelatedInspection.setVisibility(View.GONE);
						}
					}
				}
			}
		};
		if(inspectionFormObj.getInspectionEquipments()!=null &&  inspectionFormObj.getInspectionEquipments().size()>0 && inspectionFormObj.getInspectionEquipments().get(0)!= null) {
			InspectionFormEquipment inspectionFormEquipment = inspectionFormObj.getInspectionEquipments().get(0);

			String jsonobj = null;
			try
			{
				String entityName = ApplicationContext.formCategory;
				JSONObject mainObj = new JSONObject();
				JSONArray mainAttributes= new JSONArray();

				JSONObject attributesValue=  new JSONObject();
				attributesValue.put("name","equipment_equipmentModel");
				attributesValue.put("value",inspectionFormEquipment.getEquipmentModel());
				attributesValue.put("type","STRING");
				attributesValue.put("condition","EQ");
				attributesValue.put("criteriaCondition","and");
				mainAttributes.put(attributesValue);

				attributesValue=  new JSONObject();
				attributesValue.put("name","equipment_equipmentSerial");
				attributesValue.put("value",inspectionFormEquipment.getEquipmentSerial());
				attributesValue.put("type","STRING");
				attributesValue.put("condition","EQ");
				attributesValue.put("criteriaCondition","and");
				mainAttributes.put(attributesValue);

				String manufacturingLocationCode = null;
				String manufacturingLocationName = null;
				int k;
				// Only the first mfgLocationCode attribute is used.
				for(k=0; k<inspectionFormEquipment.getEquipmentAttributes().size(); k++){
					if (inspectionFormEquipment.getEquipmentAttributes().get(k).getAttributeCode().equals("mfgLocationCode")){
						manufacturingLocationCode=inspectionFormEquipment.getEquipmentAttributes().get(k).getAttributeValue();
						break;
					}
				}


				// The location name is looked up only for a non-blank code, and only in the first
				// ManufactLocation catalog returned.
				if (manufacturingLocationCode != null && !manufacturingLocationCode.trim().equals("")){

					List<CatalogItem> labelsFromDB1 = MainActivity.getMainActivityInstance().fields.datasource
							.getCatalogs(MainActivity.getInstance(), "ManufactLocation");

					if (labelsFromDB1 != null && labelsFromDB1.size() > 0) {
						for (int j = 0, len = labelsFromDB1.get(0).getCatalogEntryCaches().size(); j < len; j++) {
							if (labelsFromDB1.get(0).getCatalogEntryCaches().get(j).getEntryCode()
									.equals(manufacturingLocationCode)) {

								manufacturingLocationName = labelsFromDB1.get(0).getCatalogEntryCaches().get(j).getEntryName();
								break;
							}
						}
					}
				}

				// With no code or no catalog match, the criterion is still sent, with an empty
				// value.
				attributesValue=  new JSONObject();
				attributesValue.put("name","equipment_MFGLocationName");
				if (manufacturingLocationName != null) {
					attributesValue.put("value",manufacturingLocationName);
				} else {
					attributesValue.put("value","");
				}
				attributesValue.put("type","STRING");
				attributesValue.put("condition","EQ");
				attributesValue.put("criteriaCondition","and");
				mainAttributes.put(attributesValue);

				// This criterion compares master_Id with this form's own id, using condition EQN.
				JSONObject attributesNotEquals=new JSONObject();
				attributesNotEquals.put("name","master_Id");
				attributesNotEquals.put("value",inspectionFormObj.getId());
				attributesNotEquals.put("type","");
				attributesNotEquals.put("condition","EQN");
				attributesNotEquals.put("criteriaCondition","and");
				mainAttributes.put(attributesNotEquals);

				mainObj.put("entityName",entityName);
				mainObj.put("pageIndex",1);
				mainObj.put("pageSize",0);
				mainObj.put("attributes",mainAttributes);
				jsonobj = mainObj.toString();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			// This runs after the try block, so it also receives null if building the request
			// threw.
			jsonobj = MainActivity.getMainActivityInstance().getSupportedJson(jsonobj);
			if (MainActivity.getMainActivityInstance().connectedToInternet()) {


				Bundle bundle = new Bundle();
				bundle.putString("JSON_STRING", jsonobj);

				GetInspectionTypeAsyncTaskPost gindt = new GetInspectionTypeAsyncTaskPost (MainActivity.getInstance(), bundle,getFormTypeListener);
				gindt.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			}
		}
	}

	/**
	 * Makes sure the related-inspection list offers the other inspection type. If every entry has
	 * the same type as this form (compared ignoring case), it appends one entry for the opposite
	 * type. For example, a form of type ARRIVAL_CONDITION whose list holds only ARRIVAL_CONDITION
	 * entries gets an extra entry with master_InspectionType CUSTOMER_DELIVERY and that type's
	 * catalog name. An empty list has no differing entry, so the entry is appended as well. On any
	 * exception the input string is returned unchanged.
	 */
	public String addOtherInspectionToList(String InspectionListString){
		try {
			HomeList[] homeListArray = new Gson().fromJson(InspectionListString, HomeList[].class); //home list
			List<HomeList> homeLists = new ArrayList<>();

			if (homeListArray != null && homeListArray.length > 0) {
				for (int l = 0; l < homeListArray.length; l++) {
					homeLists.add(homeListArray[l]);
				}
			}

			boolean opppositeFormExists = false;

			for (int k = 0; k < homeLists.size(); k++){
				Attributes[] attribute = homeLists.get(k).getAttributes();
				// An entry without a master_InspectionType attribute keeps "", which counts as a
				// different type and stops the append.
				String master_InspectionTypeCode = "";
				for(int l=0;l<attribute.length;l++) {
					String attributeName=attribute[l].getName();
					String attributeValue=attribute[l].getValue();

					switch (attributeName) {
						case "master_InspectionType":
							master_InspectionTypeCode = attributeValue;
							break;
						case "master_InspectionTypeName":
							break;
					}
				}
				if (!inspectionForm.getInspectionType().equalsIgnoreCase(master_InspectionTypeCode)) {
					opppositeFormExists = true;
					break;
				}
			}

			if(!opppositeFormExists){
				ArrayList<CatalogEntryCaches> inspTypeCatalogEntryCrashes = new ArrayList<CatalogEntryCaches>();
				List<CatalogItem> catalogListFromDB = MainActivity.getMainActivityInstance().fields.datasource
						.getCatalogs(MainActivity.getInstance(), "InspectionType");
				if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
					inspTypeCatalogEntryCrashes.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());

				}

				HomeList homeList = new HomeList();
				Attributes[] newAttributes =  new Attributes[2];

				Attributes attributes = new Attributes();
				Attributes attributes1 = new Attributes();

				attributes.setName("master_InspectionType");
				attributes1.setName("master_InspectionTypeName");

				// If the form type is neither of the two codes, or the catalog lacks the opposite
				// code, the appended entry keeps both attributes with no value set.
				for (int value = 0; value < inspTypeCatalogEntryCrashes.size(); value++)
				{
					if(inspectionForm.getInspectionType()!= null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY") && (inspTypeCatalogEntryCrashes.get(value).getEntryCode().equals("ARRIVAL_CONDITION")) )
					{
						attributes.setValue("ARRIVAL_CONDITION");
						attributes1.setValue(inspTypeCatalogEntryCrashes.get(value).getEntryName());
						break;
					}
					else if(inspectionForm.getInspectionType()!= null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION") && (inspTypeCatalogEntryCrashes.get(value).getEntryCode().equals("CUSTOMER_DELIVERY")) )
					{
						attributes.setValue("CUSTOMER_DELIVERY");
						attributes1.setValue(inspTypeCatalogEntryCrashes.get(value).getEntryName());
						break;
					}
				}

				newAttributes[0] = attributes;
				newAttributes[1] = attributes1;

				homeList.setAttributes(newAttributes);
				homeLists.add(homeList);
			}

			InspectionListString = new Gson().toJson(homeLists);

		}catch (Exception e){
			e.printStackTrace();
		}

		return InspectionListString;
	}

	/**
	 * A null argument means the lookup found no model. In that case the typed serial is kept and
	 * the model and manufacturing location are cleared. Otherwise the first equipment takes its
	 * serial and model from the first result, and its location from manfLocCode. A form that is
	 * still null gets only the typed serial, and the lookup result is not applied to it.
	 * Exceptions are swallowed, so the search below is then skipped.
	 */
	public void checkForRelatedInspection(ModelDomain[] modelDetailsDomain) {
		try {
			if (modelDetailsDomain == null) {
				inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
				inspectionForm.getInspectionEquipments().get(0).setEquipmentModel("");
				for (int i = 0; i < inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size(); i++) {
					if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode()
							.equals("mfgLocationCode")) {
						inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).setAttributeValue("");
						break;
					}
				}
			} else {
				if (inspectionForm != null) {
					if(inspectionForm.getInspectionEquipments() == null){
						inspectionForm.setInspectionEquipments(new ArrayList<>());
					}
					if(inspectionForm.getInspectionEquipments().get(0) == null){
						inspectionForm.getInspectionEquipments().add(new InspectionFormEquipment());
					}
					inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(modelDetailsDomain[0].getInspectionEquipments()[0].getEquipmentSerial());
					inspectionForm.getInspectionEquipments().get(0).setEquipmentModel(modelDetailsDomain[0].getInspectionEquipments()[0].getEquipmentModel());
					for (int i = 0; i < inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size(); i++) {
						if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode()
								.equals("mfgLocationCode")) {
							inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).setAttributeValue(manfLocCode);
							break;
						}
					}
				} else {
					inspectionForm = new InspectionForm();
					List<InspectionFormEquipment> inspectionFormEquipments = new ArrayList<>();
					InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
					inspectionFormEquipment.setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
					inspectionFormEquipments.add(inspectionFormEquipment);
					inspectionForm.setInspectionEquipments(inspectionFormEquipments);
				}
			}
			if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")) {
				checkForOtherInspectionType(inspectionForm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog closes with the back key, the close icon or the close button, but not by touching
	 * outside it. Each label is replaced only when localization supplies a value. Otherwise the
	 * layout text stays.
	 */
	public void showAddAttachmentDialog() {

		dialog = new Dialog(MainActivity.getInstance());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.add_attachment_layout);

		Typeface typeFace = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

		final TextView closeImg = dialog.findViewById(R.id.dialogCloseIcon);
		closeImg.setTypeface(typeFace);
		final Button btnFindAttachment = dialog.findViewById(R.id.btnFindAttachment);
		final Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
		final Button btnClose = dialog.findViewById(R.id.btnClose);
		tvImageName= dialog.findViewById(R.id.tvImageName);

		TextView txtSearchHint= dialog.findViewById(R.id.txtSearchHint);
		TextView insp_edit_attachments= dialog.findViewById(R.id.insp_edit_attachments);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial)) != null) {
			txtSearchHint.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial)));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture)) != null) {
			insp_edit_attachments.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture)));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse)) != null) {
			btnFindAttachment.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse)));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null) {
			btnSubmit.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close)) != null) {
			btnClose.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close)));
		}
		btnFindAttachment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The picked image comes back with request code 10001, so the result handler must
				// check that same code.
				startActivityForResult(AttachmentManager.getInstance().getImageAttachment(MainActivity.getInstance(), false), 10001);
			}
		});


		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Until a form and an uploaded file with a generated name both exist, Submit
					// does nothing and the dialog stays open.
					if (tempInspectionForm!=null && uploadFile != null && uploadFile.getGeneratedFileName() != null) {
						EntityExtension entityExtension;
						// An existing extension is reused, so its other fields survive the two
						// values set below.
						if(tempInspectionForm.getExtension() != null){
							entityExtension = tempInspectionForm.getExtension();
						}else{
							entityExtension = new EntityExtension();
						}
						entityExtension.setExtn04Value("Y");
						entityExtension.setExtn05Value(uploadFile.getGeneratedFileName().trim());

						tempInspectionForm.setExtension(entityExtension);
						doReportMissingSerialCall(tempInspectionForm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		closeImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The window background is made transparent so only the layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * The argument is parsed as a JSON response with a "meta" object. The pending message is shown
	 * only when some app message has code INVALID_PRODUCT_SERIAL. The submitted layout is always
	 * hidden. A null argument, or JSON without "meta", leaves both views as they were.
	 */
	public void enableDisableOFMissingSerialErrorMsg(String strUrl){

		if(strUrl != null) {
			try {
				Meta mResponse;
				JSONObject jObj = new JSONObject(strUrl);
				String meta = jObj.get("meta").toString();
				mResponse = new Gson().fromJson(meta, Meta.class);
				if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {
					// Non-matching messages hide the pending message as the loop goes. A later
					// match shows it again and stops the loop, so one match anywhere is enough.
					for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
						if (mResponse.getAppMessages().get(i).getCode() != null && mResponse.getAppMessages().get(i).getCode().equalsIgnoreCase("INVALID_PRODUCT_SERIAL")) {
							tvErrorSerialReportPending.setVisibility(View.VISIBLE);
							layoutErrSerialReportSubmitted.setVisibility(View.GONE);
							break;
						}else {
							tvErrorSerialReportPending.setVisibility(View.GONE);
							layoutErrSerialReportSubmitted.setVisibility(View.GONE);
						}
					}
				}else {
					tvErrorSerialReportPending.setVisibility(View.GONE);
					layoutErrSerialReportSubmitted.setVisibility(View.GONE);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

}
