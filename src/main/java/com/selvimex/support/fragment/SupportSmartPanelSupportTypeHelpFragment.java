/*
 * Lets the user pick a complaint, a reason for repair and a cause from three catalog-backed
 * spinners, type a description, and then either run a knowledge search or go straight to creating
 * a service request. onCreateView reads the host activity, container id and typeface from one of
 * two specs singletons, chosen by the SUPPORT_WITH_META feature, then restores earlier choices
 * from the SmartpanelHandler singleton, binds the views and fills the spinners. Next and the
 * activity's apply button send the text to the global knowledge search activity. Skip writes the
 * chosen codes and text into the first request of the shared ServiceEntity and opens a template or
 * new-support activity. onPause stores the spinner positions and text in SmartpanelHandler, and
 * onResume puts them back.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportSmartPanelActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportMetaUtils;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SupportSmartPanelSupportTypeHelpFragment extends Fragment {

	private TextView leftArrowIcon, rightArrowIcon, maintenanceSpinnerIcon,reasonSpinnerIcon,causeSpinnerIcon;
	private Button   btnHelpNext, btnSkip;
	private Spinner maintenanceSpinner, reasonSpinner, causeSpinner;
	private Activity _activityInsatnce;
	private String selected_serviece_type;
	private Typeface _typeFace;
	private EditText descEditTxt;
	private int _containerId = 0;
	private TextView descValidation;
	/**
	 * Rebuilt on every Next or Skip click, so extras from an earlier click never carry over.
	 */
	Bundle extras_knowledgeobject;
	String searched_description;
	private TextView supporttype_heading;
	/**
	 * These three hold the display names of the chosen entries, not their codes. They start from
	 * SmartpanelHandler and are refreshed from the spinners by setFieldValues.
	 */
	String selected_complaint;
	String selected_reason;
	String selected_cause;

	private int _supportType;
	/**
	 * Each code array lines up index for index with its names array. Slot 0 is always an empty
	 * entry, so a spinner position can index the codes directly. With 2 catalog entries, both
	 * arrays have length 3, and position 2 maps to catalog entry 1.
	 */
	private String[] mComplaintEntryNames;
	private String[] mComplaintEntryCodes;
	private String[] mReasonEntryNames;
	private String[] mReasonEntryCodes;
	private String[] mCauseEntryNames;
	private String[] mCauseEntryCodes;

	private TextView maintenanceTxt,reasonTxt,causeTxt;
	private String[] smartpanelSupportedType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The SUPPORT_TYPE argument is read before initializeViews runs, because initializeViews
		// builds the heading from it.
		View view = inflater.inflate(R.layout.support_smartpanel_supporttypehelp, container, false);
		if (getArguments() != null) {
			selected_serviece_type = getArguments().getString("SUPPORT_TYPE");
		}

		// The same four values come from SupportSpecsMeta when the meta feature is on and from
		// SupportSpecs otherwise. They must be set before initializeViews, which applies _typeFace
		// to the icons.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {

			_activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
			_containerId = SupportSpecsMeta.getInstance().getContainer_ID();
			_supportType = SupportSpecsMeta.getInstance().supportType;
			_typeFace = SupportSpecsMeta.getInstance().typeFace;

		} else {
			_activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
			_containerId = SupportSpecs.getInstance().getContainer_ID();
			_supportType = SupportSpecs.getInstance().supportType;
			_typeFace = SupportSpecs.getInstance().typeFace;
		}

		// Shared entity that Skip fills in. It may be null, and the copy below checks for that.
		final ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		// Restores the selections and search text saved by an earlier visit to this screen.
		selected_complaint = SmartpanelHandler. getInstance().getSelectedComplaint();
		selected_reason = SmartpanelHandler. getInstance().getSelectedReason();
		selected_cause = SmartpanelHandler. getInstance().getSelectedCause();
		searched_description = SmartpanelHandler. getInstance().getSearchedText();

		// Views must be bound first, because each spinner loader ends by setting an adapter on a
		// spinner found here.
		initializeViews(view);
		setUpActionBar();
		_getMaintenanceSpinerData();
		_getReasonSpinerData();
		_getCauseSpinerData();

		// Back arrow: puts the support type fragment into the shared container, replacing this
		// one.
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SupportSmartPanelSupportTypeFragment supportTypeFragment = new SupportSmartPanelSupportTypeFragment();
				NavigationHandler.getInstance().navigateToFragment(_containerId, getFragmentManager(),
						getFragmentManager().beginTransaction(), supportTypeFragment);
			}
		});
		btnHelpNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_gotoSearchResultpage();
			}
		});
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The description text goes into the shared searchkeyword field, which the search
				// path also uses.
				searchkeyword = descEditTxt.getText().toString();
				extras_knowledgeobject = new Bundle();
				SupportSmartPanelKObjectSearchResultsFragment spSearchResultsFragment = new SupportSmartPanelKObjectSearchResultsFragment();
				extras_knowledgeobject.putString("search_text", searchkeyword);
				spSearchResultsFragment.setArguments(extras_knowledgeobject);
			    descValidation.setVisibility(View.GONE);
				searched_description = searchkeyword;
				// setFieldValues refreshes selected_complaint, selected_reason and selected_cause
				// from the spinners, so it must come before the save call below.
				setFieldValues();
				SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(_activityInsatnce, selected_complaint, selected_reason,selected_cause, searched_description);

				// Only the first service request gets the chosen values. Spinner positions index
				// the code and name arrays because both follow the adapter's layout, including the
				// blank slot 0.
				if (serviceEntity != null && serviceEntity.getServiceRequests().size() > 0) {
					serviceEntity.getServiceRequests().get(0).setComplaintCode(mComplaintEntryCodes[maintenanceSpinner.getSelectedItemPosition()]);
					serviceEntity.getServiceRequests().get(0).setComplaintName(mComplaintEntryNames[maintenanceSpinner.getSelectedItemPosition()]);
					serviceEntity.getServiceRequests().get(0).setReasonRepairCode(mReasonEntryCodes[reasonSpinner.getSelectedItemPosition()]);
					serviceEntity.getServiceRequests().get(0).setCauseCode(mCauseEntryCodes[causeSpinner.getSelectedItemPosition()]);
					serviceEntity.getServiceRequests().get(0).setComplaintDescription(searchkeyword);
				}
				if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){
					try{
						// Meta path: the entity is normalized and serialized off the UI thread
						// while a blocking dialog is shown, and the template activity opens when
						// that finishes.
						new AsyncTask<Void, Void, Void>() {

							ProgressDialog tempProgressDialog;

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								// The localized loading text is used when it exists; otherwise a
								// fixed English message is shown.
								String loadingmessage=LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
								tempProgressDialog = new ProgressDialog(getActivity());

								if(loadingmessage==null){
									tempProgressDialog.setMessage("Loading Please wait...");
								}else{
								tempProgressDialog.setMessage(loadingmessage);
								}
								tempProgressDialog.setIndeterminate(false); tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								// Not cancelable, so the user cannot leave while the entity is
								// being serialized.
								tempProgressDialog.setCancelable(false);
								if ((tempProgressDialog != null) && (!getActivity().isFinishing())) {
									tempProgressDialog.show();
								}
							}

							@Override
							protected Void doInBackground(Void... params) {

								// The request date is the current time, formatted with the
								// locale's date format for this activity.
								String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());

								if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!=null){
									serviceEntity.getServiceRequests().get(0).setRequestDate(dateString);
								}

								List<ServiceEntityRequest> serviceEntityRequestList;
								// An empty or null request list is replaced with a list holding one new request.
								if(serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0){
									serviceEntityRequestList=serviceEntity.getServiceRequests();
								}else{
									serviceEntityRequestList =new ArrayList<>();
									serviceEntityRequestList.add(new ServiceEntityRequest());
								}

								// Ensures the first request has a product list that ends with
								// exactly one product whose productSource is never null.
								List<ServiceEntityRequestProduct> serviceEntityRequestProductList;

								if(serviceEntityRequestList.get(0)!=null && serviceEntityRequestList.get(0).getProduct()!=null && serviceEntityRequestList.get(0).getProduct().size()>0 && serviceEntityRequestList.get(0).getProduct().get(0)!=null){
									serviceEntityRequestProductList =serviceEntityRequestList.get(0).getProduct();
								}else{
									serviceEntityRequestProductList=new ArrayList<>();
								}

								ServiceEntityRequestProduct tempServiceEntityRequestProduct;

								if(serviceEntityRequestProductList!=null && serviceEntityRequestProductList.size()>0 && serviceEntityRequestProductList.get(0)!=null){
									tempServiceEntityRequestProduct =serviceEntityRequestProductList.get(0);

									if(tempServiceEntityRequestProduct.getProductSource()==null){
										tempServiceEntityRequestProduct.setProductSource("");
									}
								}else{
									tempServiceEntityRequestProduct=new ServiceEntityRequestProduct();
									tempServiceEntityRequestProduct.setProductSource("");
								}

								// The chosen product is appended even when it is already at index
								// 0. For a list [p0], this gives [p0, p0], and the loop below
								// trims it back to [p0]. For a new empty list, it gives
								// [newProduct], and no trimming happens.
								serviceEntityRequestProductList.add(tempServiceEntityRequestProduct);
								// Keep only the first product
								if(serviceEntityRequestProductList.size()>1){

									int k=1;

									// Removing index 1 until one item is left keeps only the
									// element at index 0, whatever the starting size.
									while(serviceEntityRequestProductList.size()>1){

										serviceEntityRequestProductList.remove(k);
									}
								}

								serviceEntityRequestList.get(0).setProduct(serviceEntityRequestProductList);

                                serviceEntity.setServiceRequests(serviceEntityRequestList);
								// The normalized entity is serialized and used to update the
								// shared meta summary object. The entity JSON and the updated
								// section groups are then stored in MZDataController for the
								// template screen.
								String jsonString = new Gson().toJson(serviceEntity);
								SupportMetaUtils supportMetaUtils = new SupportMetaUtils();

								supportMetaUtils.updateMetaTemplate(jsonString,SupportSpecsMeta.getInstance().supportMetaSummeryObj);

								MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceEntity));
								MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(supportMetaUtils.getUpdSGArr()));

								return null;
							}
							@Override
							protected void onPostExecute(Void aVoid) {
								super.onPostExecute(aVoid);
								// The template activity gets the meta summary, the branding style,
								// the domain template from assets, IS_NEW true and the entity
								// status.
								Intent intent = new Intent(_activityInsatnce,SupportTemplateActivity.class);
								intent.putExtra("META_JSON",new Gson().toJson(SupportSpecsMeta.getInstance().supportMetaSummeryObj));
								intent.putExtra("BRANDING_JSON",new Gson().toJson(SupportSpecsMeta.getInstance().compStyle));
								intent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),"support_service_entity_domain.json"));
								if (tempProgressDialog != null && tempProgressDialog.isShowing()) {
									tempProgressDialog.dismiss();
								}
								intent.putExtra("IS_NEW", true);
								intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
								_activityInsatnce.startActivity(intent);
								// Saved selections and the selected type are cleared with empty
								// strings, so the next smart panel session starts blank.
								SmartpanelHandler. getInstance().saveSmartpanelSelectedTypeDescriptions(_activityInsatnce,"","","","");

								_activityInsatnce.finish();
								SmartpanelHandler. getInstance().saveSmartpanelSelectedType(_activityInsatnce,"","");
							}
						}.execute();


					}catch (Exception e){
						e.printStackTrace();

					}
				}else {

					// Without the meta feature, Skip opens the plain new-support activity and
					// closes this one. The entity was still updated above.
					Intent intent = new Intent(_activityInsatnce, SupportNewActivity.class);
					_activityInsatnce.startActivity(intent);
					_activityInsatnce.finish();
				}
			}
		});

		// Each icon next to a spinner opens that spinner's dropdown, so the icon and the spinner
		// act as one control.
		maintenanceSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				maintenanceSpinner.performClick();
			}
		});
		reasonSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reasonSpinner.performClick();
			}
		});
		causeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				causeSpinner.performClick();
			}
		});

		displayLocaleLabels(view);
		// This runs after displayLocaleLabels, so the Next button shows the localized apply label
		// instead of the next label set there.
		btnHelpNext.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_APPLY)));
		return view;
	}


	/**
	 * Fills the cause spinner from the first "Cause" catalog in the localization datasource. If no
	 * catalog is found, the spinner holds only the blank slot 0. Any exception is printed and the
	 * spinner is left as it was.
	 */
	private void _getCauseSpinerData() {
		List<CatalogEntryCaches> catalogEntryCaches = null;

		try {
			List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(_activityInsatnce, "Cause");
			if (catalogListFromDB == null || catalogListFromDB.size() == 0) {
				catalogEntryCaches = new ArrayList<>();
			} else {
				// Only the first catalog item's entries are used. Any further items are ignored.
				catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
			}

			mCauseEntryCodes = new String[(catalogEntryCaches.size() + 1)];
			mCauseEntryNames = new String[(catalogEntryCaches.size() + 1)];

			mCauseEntryCodes[0] = "";
			mCauseEntryNames[0] = "";

			for (int index = 0; index < catalogEntryCaches.size(); index++) {
				mCauseEntryCodes[index + 1] = catalogEntryCaches.get(index).getEntryCode();
				mCauseEntryNames[index + 1] = catalogEntryCaches.get(index).getEntryName();
			}
			setAdapterForCauseType();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Binds the cause names to the spinner. If the names are null or empty, a single blank entry
	 * is used instead, so the adapter always has at least one row.
	 */
	private void setAdapterForCauseType() {
		try {
			if (mCauseEntryNames == null || mCauseEntryNames.length == 0) {
				mCauseEntryNames = new String[1];
				mCauseEntryNames[0] = "";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.support_custom_spinner, mCauseEntryNames);
			causeSpinner.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Same scheme as the cause loader, using the "ReasonForRepair" catalog. Slot 0 is blank, and
	 * catalog entry i goes to index i + 1.
	 */
	private void _getReasonSpinerData() {
		List<CatalogEntryCaches> catalogEntryCaches = null;

		try {
			List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(_activityInsatnce, "ReasonForRepair");
			if (catalogListFromDB == null || catalogListFromDB.size() == 0) {
				catalogEntryCaches = new ArrayList<>();
			} else {
				catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
			}

			mReasonEntryCodes = new String[(catalogEntryCaches.size() + 1)];
			mReasonEntryNames = new String[(catalogEntryCaches.size() + 1)];

			mReasonEntryCodes[0] = "";
			mReasonEntryNames[0] = "";

			for (int index = 0; index < catalogEntryCaches.size(); index++) {
				mReasonEntryCodes[index + 1] = catalogEntryCaches.get(index).getEntryCode();
				mReasonEntryNames[index + 1] = catalogEntryCaches.get(index).getEntryName();
			}
			setAdapterForReasonType();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Binds the reason names to the reason spinner, with a one-blank-entry fallback when the names
	 * are null or empty.
	 */
	private void setAdapterForReasonType() {
		try {
			if (mReasonEntryNames == null || mReasonEntryNames.length == 0) {
				mReasonEntryNames = new String[1];
				mReasonEntryNames[0] = "";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.support_custom_spinner, mReasonEntryNames);
			reasonSpinner.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Same scheme, using the "Complaint" catalog, which fills the spinner labelled as the
	 * maintenance issue.
	 */
	private void _getMaintenanceSpinerData() {
		List<CatalogEntryCaches> catalogEntryCaches = null;

		try {
			List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(_activityInsatnce, "Complaint");
			if (catalogListFromDB == null || catalogListFromDB.size() == 0) {
				catalogEntryCaches = new ArrayList<>();
			} else {
				catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
			}

			mComplaintEntryCodes = new String[(catalogEntryCaches.size() + 1)];
			mComplaintEntryNames = new String[(catalogEntryCaches.size() + 1)];

			mComplaintEntryCodes[0] = "";
			mComplaintEntryNames[0] = "";

			for (int index = 0; index < catalogEntryCaches.size(); index++) {
				mComplaintEntryCodes[index + 1] = catalogEntryCaches.get(index).getEntryCode();
				mComplaintEntryNames[index + 1] = catalogEntryCaches.get(index).getEntryName();
			}
			setAdapterForMaintenanceType();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Binds the complaint names to the maintenance spinner, with the same one-blank-entry
	 * fallback.
	 */
	private void setAdapterForMaintenanceType() {
		try {
			if (mComplaintEntryNames == null || mComplaintEntryNames.length == 0) {
				mComplaintEntryNames = new String[1];
				mComplaintEntryNames[0] = "";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.support_custom_spinner, mComplaintEntryNames);
			maintenanceSpinner.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	/**
	 * Finds all views, applies the icon typeface and the brand button colors, and links the
	 * description field to its clear button. The custom typeface is applied only to the icon text
	 * views.
	 */
	private void initializeViews(View view) {
		leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
		leftArrowIcon.setTypeface(_typeFace);

		rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
		rightArrowIcon.setTypeface(_typeFace);

		maintenanceSpinner = (Spinner) view.findViewById(R.id.maintenanceSpinner);
		reasonSpinner = (Spinner) view.findViewById(R.id.reasonSpinner);
		causeSpinner= (Spinner) view.findViewById(R.id.causeSpinner);

		maintenanceSpinnerIcon = (TextView) view.findViewById(R.id.maintenanceSpinnerIcon);
		maintenanceSpinnerIcon .setTypeface(_typeFace);
		reasonSpinnerIcon = (TextView) view.findViewById(R.id.reasonSpinnerIcon);
		reasonSpinnerIcon .setTypeface(_typeFace);
		causeSpinnerIcon = (TextView) view.findViewById(R.id.causeSpinnerIcon);
		causeSpinnerIcon .setTypeface(_typeFace);


		btnHelpNext = (Button) view.findViewById(R.id.btnHelpNext);
		btnSkip = (Button) view.findViewById(R.id.btnSkip);
		CXBranding.getInstance().setButtonColor(_activityInsatnce, btnSkip);
		CXBranding.getInstance().setButtonColor(_activityInsatnce, btnHelpNext);

		descEditTxt = (EditText) view.findViewById(R.id.descEditTxt);
		TextView desc_et_close_btn= (TextView)view. findViewById(R.id.desc_et_close_btn);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(descEditTxt,desc_et_close_btn,_typeFace);

		descValidation =(TextView)view.findViewById(R.id.descValidation);
		supporttype_heading = (TextView) view.findViewById(R.id.supporttype_heading);
		// The heading reads first word, then type, then heading text, joined by spaces. It is set
		// only when the SUPPORT_TYPE argument was given; otherwise the layout's text stays.
		if (selected_serviece_type != null) {
			supporttype_heading.setText(getResources().getString(R.string.SMARTPANEL_TYPE_HELP_HEADING_FIRSTWORD) +" "+ selected_serviece_type + " "+ getResources().getString(R.string.SMARTPANEL_TYPE_HELP_HEADING));
		}
	}

	/**
	 * Restores spinner positions and description text stored by setFieldValues during onPause.
	 * This is skipped when the smart panel activity is flagged as finished.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on every resume, because the back arrow is a static view shared with other
		// screens of the activity.
		SupportSmartPanelActivity.backArrowIcon_smartpanel.setText(R.string.SUPPORT_ICON_CLOSE);
		if (!SupportSmartPanelActivity.isActivityFinished) {
                  maintenanceSpinner.setSelection(SmartpanelHandler. getInstance().getSelectedcomplaintPosition());
				  reasonSpinner.setSelection(SmartpanelHandler. getInstance().getSelectedreasonPosition());
				  causeSpinner.setSelection(SmartpanelHandler. getInstance().getSelectedcausePosition());
		          descEditTxt.setText( SmartpanelHandler. getInstance().getDescription());

		}
	}

		/**
		 * Configures static views owned by SupportSmartPanelActivity. The back arrow becomes a
		 * close icon that finishes the activity. The apply button is hidden but still wired to the
		 * search action.
		 */
		private void  setUpActionBar(){
		SupportSmartPanelActivity.backArrowIcon_smartpanel.setText(R.string.SUPPORT_ICON_CLOSE);
		SupportSmartPanelActivity.backArrowIcon_smartpanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_activityInsatnce.finish();
			}
		});
		SupportSmartPanelActivity.apply.setVisibility(View.GONE);
		SupportSmartPanelActivity.apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_gotoSearchResultpage();
			}
		});
	}

	/**
	 * Starts the global knowledge search with the description as the search text. The extras mark
	 * it as a smart panel knowledge search, and the current selections are saved so they can be
	 * restored later.
	 */
	private void _gotoSearchResultpage() {
		searchkeyword = descEditTxt.getText().toString();
		extras_knowledgeobject = new Bundle();
		SupportSmartPanelKObjectSearchResultsFragment spSearchResultsFragment = new SupportSmartPanelKObjectSearchResultsFragment();
		extras_knowledgeobject.putString("search_text", searchkeyword);
		descValidation.setVisibility(View.GONE);
		searched_description = searchkeyword;
		setFieldValues();
		extras_knowledgeobject.putString("type_of_search", "global_search");
		extras_knowledgeobject.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
		extras_knowledgeobject.putString("LABEL_SEARCH_TEXT_VALUE", searchkeyword);
		extras_knowledgeobject.putBoolean("SUPPORT_SMART_PANEL_RESULT",true);
		// Marks in preferences that the smart panel sliding flow is active.
		CommonUtilities.getInstance().savePreference(_activityInsatnce, "SMARTPANEL_SLIDING", true);
		SmartpanelHandler. getInstance().saveSmartpanelSelectedTypeDescriptions(_activityInsatnce, selected_complaint, selected_reason,selected_cause, searched_description);
		Intent intent = new Intent(_activityInsatnce, SupportKOGlobalSearchResultDisplayActivity.class);
		intent.putExtras(extras_knowledgeobject);
		//Start global Search result Activity.
		startActivity(intent);
		// With the sliding result feature, this activity stays open and the new one slides in from
		// the right. Without it, this activity is finished.
		if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
			_activityInsatnce.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		} else {
			_activityInsatnce.finish(); }
	}

	/**
	 * Declared here but shared by onCreateView's Skip listener and the search method. Each click
	 * overwrites it with the current description.
	 */
	private String searchkeyword = null;
	/**
	 * Copies each spinner's selected text and position into the fields and SmartpanelHandler. A
	 * spinner with no selection reports a negative position and is skipped. The description is
	 * always saved, even when it is empty.
	 */
	private void setFieldValues() {
		if(maintenanceSpinner.getSelectedItem() != null && maintenanceSpinner.getSelectedItemPosition() >=0) {
			selected_complaint = maintenanceSpinner.getSelectedItem().toString();
			SmartpanelHandler. getInstance().setSelectedcomplaintPosition(maintenanceSpinner.getSelectedItemPosition());
		}
		if(reasonSpinner.getSelectedItem() != null && reasonSpinner.getSelectedItemPosition() >=0) {
			selected_reason = reasonSpinner.getSelectedItem().toString();
			SmartpanelHandler. getInstance().setSelectedreasonPosition(reasonSpinner.getSelectedItemPosition());

		}
		if(causeSpinner.getSelectedItem() != null && causeSpinner.getSelectedItemPosition() >=0) {
			selected_cause = causeSpinner.getSelectedItem().toString();
			SmartpanelHandler. getInstance().setSelectedcausePosition(causeSpinner.getSelectedItemPosition());
		}
		SmartpanelHandler. getInstance().setDescription(descEditTxt.getText().toString());
	}

	/**
	 * Saving here is what lets onResume and the next onCreateView restore the screen after the
	 * user leaves it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		setFieldValues();
	}

	/**
	 * Sets each label from the localization helper only when a display value exists. Otherwise the
	 * layout's own text is kept. The lookups use the host activity's resources, so
	 * _activityInsatnce must already be set.
	 */
	public void displayLocaleLabels(View view){
		TextView productSupportTypeHeader=(TextView)view.findViewById(R.id.productSupportTypeHeader);
		maintenanceTxt=(TextView)view.findViewById(R.id.maintenanceTxt);
		reasonTxt=(TextView)view.findViewById(R.id.reasonTxt);
		causeTxt=(TextView)view.findViewById(R.id.causeTxt);
		TextView discriptionTxt=(TextView)view.findViewById(R.id.discriptionTxt);

		if(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_GET_STARTED)) !=null){
			productSupportTypeHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_GET_STARTED)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_MAINTENANCE_ISSUE)) !=null){
			maintenanceTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_MAINTENANCE_ISSUE)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_REASON)) !=null){
			reasonTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_REASON)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_CAUSE)) !=null){
			causeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_CAUSE)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_DESCRIPTION)) !=null){
			discriptionTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_DESCRIPTION)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_ENTER_DESCRIPTION)) !=null){
			descEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_ENTER_DESCRIPTION)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_SKIP)) !=null){
			btnSkip.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_SKIP)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_NEXT)) !=null){
			btnHelpNext.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(R.string.SUPPORT_LABEL_NEXT)));
		}



	}

}
