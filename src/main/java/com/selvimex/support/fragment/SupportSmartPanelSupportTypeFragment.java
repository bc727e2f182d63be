/*
 * Shows a list of service request types fetched from a cross-reference service and lets the user
 * pick one, go on to a help fragment, or skip straight to creating a request. onCreateView reads
 * the activity, container id, support type and typeface from one of two specs singletons chosen by
 * a feature flag, and builds the views. It then posts an asynchronous xref request, and its
 * callback fills parallel code and name arrays that feed the list adapter. The first type is
 * preselected into the shared service entity's sub-category, and item taps overwrite it. The
 * static position_selected is shared state, reset when the view is created and on resume after the
 * activity has finished.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.smartpanel.SmartpanelSaveSelectedSupportTypes;
import com.selvimex.domain.smartpanel.SmartpanelSupportType;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportSmartPanelActivity;
import com.selvimex.support.adapter.SmartpanelSupportTypeAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportMetaUtils;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportSmartPanelSupportTypeFragment extends Fragment {

	/**
	 * Display name of the chosen request type; stays null until the list is filled, and
	 * _nextClicked does nothing while it is null.
	 */
	private String selected_service_type_name;
	/**
	 * Code of the chosen request type, written into the service entity's sub-category and saved by
	 * _nextClicked.
	 */
	private String selected_service_type_code;
	private RadioButton rb_selected_button;
	private RadioGroup radioGroup;
	
	/**
	 * Static, so every instance shares it; set to 0 in onCreateView and onResume, set from the
	 * saved selection in setRequestTypesList, and set to the tapped row in the item click
	 * listener.
	 */
	public static int position_selected = 0;
	
	/**
	 * Shared entity taken from SupportProductDetails; this fragment mutates it in place rather
	 * than holding a copy of its own.
	 */
	private ServiceEntity serviceEntity;
	
	private TextView leftArrowIcon;
	private TextView rightArrowIcon;
	private Typeface _typeFace;
	/**
	 * Activity taken from the specs singleton rather than getActivity(); it is used for resources,
	 * starting activities and finishing.
	 */
	private Activity _activityInsatnce;
	protected SmartpanelSupportTypeAdapter adapter_supporttype;

	List<SmartpanelSupportType> listofdata_supporttype;


	/**
	 * Parallel to mRequestTypeNames; slot 0 holds an empty placeholder and real entries start at
	 * slot 1.
	 */
	private String[] mRequestTypeCodes;
	private String[] mRequestTypeNames;
	
	/**
	 * 0 requests ProductSupport types and 1 requests PartsSupport types; any other value leaves
	 * the criteria value unset.
	 */
	private int _supportType;

	
	Button btnNext, btnSkip;

	ListView lv_smartpanel_supporttype;
	private TextView smartpanel_supporttype_heading;
	SmartpanelSaveSelectedSupportTypes saveselectedtypes;
	private boolean boolListviewClicked=false;
	Bundle extras_supporttype;

	/**
	 * Fragment container id handed to NavigationHandler when moving to the help fragment.
	 */
	private int _containerId = 0;
	
	private TextView productSupportTypeHeader;

	public SupportSmartPanelSupportTypeFragment() {
		//empty constructor
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.support_smartpanel_supporttype,
				container, false);
		
		// Both singletons expose the same four values, so the rest of the fragment does not care
		// which branch ran.
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){
			_activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
			_containerId = SupportSpecsMeta.getInstance().getContainer_ID();
			_supportType = SupportSpecsMeta.getInstance().supportType;
			_typeFace = SupportSpecsMeta.getInstance().typeFace;
		}else{
			_activityInsatnce = SupportSpecs.getInstance()
					.getActivityInstance();
			_containerId = SupportSpecs.getInstance()
					.getContainer_ID();
			
			_supportType = SupportSpecs.getInstance().supportType;
			_typeFace = SupportSpecs.getInstance().typeFace;
		}
		
		// Must run before _initialSetup and displayLocaleLabels, which use the buttons and heading
		// it looks up.
		initializeViews(view);
	
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		if (serviceEntity != null
				&& serviceEntity.getServiceRequests() != null
				&& serviceEntity.getServiceRequests().size() > 0
				&& serviceEntity.getServiceRequests().get(0) != null
				&& serviceEntity.getServiceRequests().get(0).getProduct() != null
				&& serviceEntity.getServiceRequests().get(0).getProduct().size() > 0) {
			if(serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null){
				if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber()!=null){
					if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
					}
				}
			}
		}

		setUpActionBar();

		// Reset here so a stale static value from an earlier visit is cleared before the xref
		// result can set it again.
		position_selected = 0;
		_initialSetup(view);
	
		addBackKeyListener(view);

		// Returns at once; the list is only filled later, when the asynchronous callback calls
		// setRequestTypesList.
		_getRequestTypeValues();
		
		displayLocaleLabels(view);
		
		return view;
	}
	
	/**
	 * Display labels w.r.t. Language
	 * @param view
	 */
	private void displayLocaleLabels(View view) {
		productSupportTypeHeader = (TextView)view.findViewById(R.id.productSupportTypeHeader);
		// For each of the three labels the localized value is looked up by its resource key; when
		// the helper returns null, the text from the layout is kept.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources()
				.getString(R.string.SUPPORT_LABEL_GET_STARTED)) != null){
			productSupportTypeHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources()
					.getString(R.string.SUPPORT_LABEL_GET_STARTED)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources()
				.getString(R.string.SUPPORT_LABEL_SKIP)) != null){
			btnSkip.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources()
					.getString(R.string.SUPPORT_LABEL_SKIP)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources()
				.getString(R.string.SUPPORT_LABEL_NEXT)) != null){
			btnNext.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources()
					.getString(R.string.SUPPORT_LABEL_NEXT)));
		}
	}

	/**
	 * Get RequestTypeValues by calling XREF Services
	 */
	private void _getRequestTypeValues() {
		// The request asks for xref values of type ServiceRequestType matched by a ServiceEntity
		// criterion. The empty result list is sent for the server to fill, and the whole object
		// travels as Gson JSON under the key entityXRef.
		EntityXRef entityXref = new EntityXRef();
		entityXref.setType("ServiceRequestType");

		EntityXRefCriteria criteria = new EntityXRefCriteria();
		criteria.setType("ServiceEntity");

		if (_supportType == 0)
			criteria.setValue("ProductSupport");
		else if (_supportType == 1)
			criteria.setValue("PartsSupport");

		List<EntityXRefCriteria> criteriaList = new ArrayList<EntityXRefCriteria>();
		criteriaList.add(criteria);
		entityXref.setCriteriaList(criteriaList);

		List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();

		entityXref.setResultList(resultList);

		Bundle params = new Bundle();
		String entityXrefString = new Gson().toJson(entityXref);
		params.putString("entityXRef", entityXrefString);

		AsyncTaskListener xRefListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				
			}

			@Override
			public void OnTaskInProgress(int value) {
				
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				// Only a SUCCESS status is processed; any other status goes to handleFailureData,
				// and a null response, meta or status is ignored silently.
				if (mizeResponse != null && mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus() != null) {
					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							// The items are re-serialized to JSON so that the first element can be
							// parsed back with Gson as a typed EntityXRef.
							String jsonString = new Gson()
									.toJson(mizeResponse.getItems());
							if (jsonString != null) {

								try {
									JSONArray jsonArray = new JSONArray(
											jsonString);
									if (jsonArray.length() > 0) {
										JSONObject supportObj = jsonArray
												.getJSONObject(0);
										if (supportObj != null) {
											EntityXRef xRef = new Gson()
													.fromJson(
															supportObj
																	.toString(),
															EntityXRef.class);
											setRequestTypesList(xRef);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						SupportActionHandler.getInstance().handleFailureData(
								mizeResponse.getMeta());
					}
				}
			}

		};
		SupportEntityXRefAsyncTaskPost xRefAsyncTask;
		xRefAsyncTask = new SupportEntityXRefAsyncTaskPost(_activityInsatnce,
				params, xRefListener);
		// Runs on the shared thread pool instead of AsyncTask's default serial executor.
		xRefAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL,
				new Void[0]);
	}

	/**
	 * Set RequestTypeList from XREF service
	 * 
	 * @param xref
	 */
	private void setRequestTypesList(EntityXRef xref) {

		if (xref != null) {

			if (xref != null && xref.getResultList() != null) {

				// Both arrays are sized one larger than what getSizeOfResultList reports, leaving
				// slot 0 as the empty placeholder set just below.
				mRequestTypeCodes = new String[SupportActionHandler
						.getInstance().getSizeOfResultList(
								xref.getResultList()) + 1];
				mRequestTypeNames = new String[SupportActionHandler
						.getInstance().getSizeOfResultList(
								xref.getResultList()) + 1];

				mRequestTypeCodes[0] = "";
				mRequestTypeNames[0] = "";

				// tempIndex counts only accepted entries, so skipped null entries leave no gaps.
				// For example, results [a/Alpha, null, b/no name] give codes "a","b" and names
				// "Alpha","b" in slots 1 and 2.
				int tempIndex = 0;
				for (int index = 0; index < xref.getResultList().size(); index++) {

					if (xref.getResultList().get(index) != null
							&& xref.getResultList().get(index).getCode() != null
							&& xref.getResultList().get(index).getName() != null) {
						
						// When the code matches element 1 of the saved selected service type
						// (ignoring case), that entry's loop index becomes position_selected.
						if(SmartpanelHandler.getInstance().getSelectedServiceType() != null && 
								SmartpanelHandler.getInstance()
								.getSelectedServiceType()[1]!=null && SmartpanelHandler.getInstance()
								.getSelectedServiceType()[1].equalsIgnoreCase(xref.getResultList().get(index).getCode())){
							position_selected = index;
						} 
						
						mRequestTypeCodes[tempIndex + 1] = xref.getResultList()
								.get(index).getCode();
						mRequestTypeNames[tempIndex + 1] = xref.getResultList()
								.get(index).getName();
						tempIndex++;
					} else if (xref.getResultList().get(index) != null
							&& xref.getResultList().get(index).getCode() != null
							&& xref.getResultList().get(index).getName() == null) {

						// An entry without a name shows its code as the display name.
						mRequestTypeCodes[tempIndex + 1] = xref.getResultList()
								.get(index).getCode();
						mRequestTypeNames[tempIndex + 1] = xref.getResultList()
								.get(index).getCode();
						tempIndex++;
					}
				}
			} else {
				// Without a result list, only the placeholder remains and no rows are added.
				mRequestTypeCodes = new String[]{""};
				mRequestTypeNames = new String[]{""};
			}
			setRequestTypeValuesToListView();
		}
	}

	/**
	 * Populate RequestType values to ListView
	 */
	private void setRequestTypeValuesToListView() {

		// A new list and adapter are built on each call, replacing whatever was shown before.
		listofdata_supporttype =new ArrayList<SmartpanelSupportType>();
		
		adapter_supporttype = new SmartpanelSupportTypeAdapter(_activityInsatnce,listofdata_supporttype);
	
		// Starts at 1 to skip the placeholder, so row n of the list is array slot n+1.
		for(int j=1;j<mRequestTypeNames.length;j++){

			listofdata_supporttype.add(new SmartpanelSupportType(mRequestTypeNames[j],mRequestTypeCodes[j]));
			adapter_supporttype.notifyDataSetChanged();
			
		}
		lv_smartpanel_supporttype.setAdapter(adapter_supporttype);
	
				// The first real type is selected automatically and written to the entity, so Next
				// works without any tap.
				SmartpanelSupportType smartpanelSupportType = listofdata_supporttype
						.get(0);

				String selectedType = smartpanelSupportType.getRequesttype_names();
				String selectedTypeCode = smartpanelSupportType.getRequesttype_codes();

				selected_service_type_name = selectedType;
				selected_service_type_code = selectedTypeCode;
				
				// Re-read from SupportProductDetails, so the sub-category goes to the entity
				// current at this moment.
				serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
				serviceEntity.setEntitySubCategory(selectedTypeCode);
		
		lv_smartpanel_supporttype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// smartpanel_type has a single select list.
				// Set the position which is selected in the list to
				// get back when reclicked on back

				position_selected = position;

				boolListviewClicked = true;
				// Refreshes the rows so the adapter can redraw the selection.
				adapter_supporttype.notifyDataSetChanged();
				SmartpanelSupportType smartpanelSupportType = listofdata_supporttype
						.get(position);

				String selectedType = smartpanelSupportType
						.getRequesttype_names();
				String selectedTypeCode = smartpanelSupportType
						.getRequesttype_codes();

				selected_service_type_name = selectedType;
				selected_service_type_code = selectedTypeCode;
				serviceEntity.setEntitySubCategory(selectedTypeCode);
			
			}
		});
	}

	/**
	 * Method to perform Initial setup
	 */

	private void _initialSetup(View view) {
			
		// Heading is the localized question text, a space, the static serial number from
		// SupportSmartPanelActivity, then "?".
		smartpanel_supporttype_heading.setText(getResources().getString(
				R.string.SMARTPANEL_TYPE_HEADING)
				+ " "
				+ SupportSmartPanelActivity.selectedProductSerialNumber
				+ "?");

		// The right arrow and the Next button share _nextClicked, so both behave the same.
		rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				_nextClicked();
			}
		});

		//Listener to send the user to the Help fragment.
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_nextClicked();
				
			}
		});
		
		// Skip bypasses the help fragment; the feature flag chooses between the meta template flow
		// and the plain new-request activity.
		btnSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick( View v) {

				if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")){
				
					try {
						// onPreExecute shows a non-cancelable spinner, doInBackground prepares the
						// entity and meta data, and onPostExecute launches the template activity.
						new AsyncTask<Void, Void, Void>() {
							ProgressDialog tempProgressDialog;
							
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								// Falls back to a fixed English message when no localized loading
								// text is available.
								String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
								tempProgressDialog = new ProgressDialog(getActivity());
								if (loadingmessage == null){
									tempProgressDialog.setMessage("Loading Please wait...");
								} else{
									tempProgressDialog.setMessage(loadingmessage);
								}
								tempProgressDialog.setIndeterminate(false);
								tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								tempProgressDialog.setCancelable(false);
								if (tempProgressDialog != null && !getActivity().isFinishing()){
									tempProgressDialog.show();
								}
							}
							
							@Override
							protected Void doInBackground(Void... params) {

								// Today's date, formatted for the device locale, is stamped on the
								// first service request.
								String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());

								if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!= null 
										){
									serviceEntity.getServiceRequests().get(0).setRequestDate(dateString);
								}

								// Guarantees at least one request, so get(0) below has an element.
								List<ServiceEntityRequest> serviceEntityRequestList;
								if(serviceEntity.getServiceRequests()!= null && serviceEntity.getServiceRequests().size()>0){
									serviceEntityRequestList = serviceEntity.getServiceRequests();
								}else{
									serviceEntityRequestList = new ArrayList<ServiceEntityRequest>();
									serviceEntityRequestList.add(new ServiceEntityRequest());
								}

								// Reuses the existing product list when its first product is
								// present; otherwise starts from an empty list.
								List<ServiceEntityRequestProduct> serviceEntityRequestProductList;
								if(serviceEntityRequestList!=null && serviceEntityRequestList.get(0)!=null && serviceEntityRequestList.get(0).getProduct() != null && serviceEntityRequestList.get(0).getProduct().size()>0 &&
										serviceEntityRequestList.get(0).getProduct().get(0) != null){
									serviceEntityRequestProductList = serviceEntityRequestList.get(0).getProduct();
								}else{
									serviceEntityRequestProductList = new ArrayList<ServiceEntityRequestProduct>();
								}

								ServiceEntityRequestProduct tempServiceEntityRequestProduct;
								if(serviceEntityRequestProductList != null && serviceEntityRequestProductList.size()>0 && serviceEntityRequestProductList.get(0)!=null) {
									tempServiceEntityRequestProduct = serviceEntityRequestProductList.get(0);
									// productSource is defaulted to an empty string when it is
									// missing.
									if(tempServiceEntityRequestProduct.getProductSource()==null)
										tempServiceEntityRequestProduct.setProductSource("");
								} else{
									tempServiceEntityRequestProduct = new ServiceEntityRequestProduct();
									tempServiceEntityRequestProduct.setProductSource("");
								}

								// Appending and then trimming always leaves exactly one product.
								// For example, [P1,P2] becomes [P1,P2,P1], then removing index 1
								// repeatedly leaves [P1]; an empty list becomes [new product].
								serviceEntityRequestProductList.add(tempServiceEntityRequestProduct);

								// Keep only the first product
								if(serviceEntityRequestProductList.size() > 1){
									int k =1;
									while(serviceEntityRequestProductList.size()>1){
										serviceEntityRequestProductList.remove(k);
									}
								}

								// The trimmed product list and the request list are written back
								// so that the serialized entity reflects them.
								serviceEntityRequestList.get(0).setProduct(serviceEntityRequestProductList);
								
								serviceEntity.setServiceRequests(serviceEntityRequestList);
								
								String jsonString = new Gson()
										.toJson(serviceEntity);
								
								SupportMetaUtils supportMetaUtils = new SupportMetaUtils();
								// The meta summary template is updated from the entity JSON, then
								// the entity JSON and the updated section groups are stored in
								// MZDataController for the template screen.
								supportMetaUtils.updateMetaTemplate(jsonString, SupportSpecsMeta.getInstance().supportMetaSummeryObj);
								
								MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceEntity));
								
								MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(supportMetaUtils.getUpdSGArr()));

								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								
								Intent intent = new Intent(
										_activityInsatnce,
										SupportTemplateActivity.class);
								
								// The meta summary, branding style and a domain JSON asset are
								// passed as extras to SupportTemplateActivity.
								intent.putExtra("META_JSON", new Gson().toJson(SupportSpecsMeta.getInstance().supportMetaSummeryObj));
								
								intent.putExtra("BRANDING_JSON", new Gson().toJson(SupportSpecsMeta.getInstance().compStyle));
								
								intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "support_service_entity_domain.json"));
								
								// Dismissed before the activity is started and finished, so the
								// dialog is not left showing.
								if(tempProgressDialog != null && tempProgressDialog.isShowing())
									tempProgressDialog.dismiss();
								
								intent.putExtra("IS_NEW", true);
								intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
								_activityInsatnce.startActivity(intent);
								
								// Saved type descriptions and the selected type are cleared, so
								// the next smart panel visit starts with no selection.
								SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(_activityInsatnce,"","","","");
								_activityInsatnce.finish();
								
								SmartpanelHandler.getInstance().saveSmartpanelSelectedType(
										_activityInsatnce, "", "");
								}
							}.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					
					// Without the meta feature, the plain new-request activity opens at once, with
					// no background preparation.
					Intent intent = new Intent(_activityInsatnce,
							SupportNewActivity.class);
					
					SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(_activityInsatnce,"","","","");
					_activityInsatnce.startActivity(intent);
					
					_activityInsatnce.finish();
					
					SmartpanelHandler.getInstance().saveSmartpanelSelectedType(
							_activityInsatnce, "", "");
				}
			}
		});

	}

	private void _nextClicked(){
		// Nothing happens until a type is selected; the name goes to the help fragment as
		// SUPPORT_TYPE, and the name and code are then saved through SmartpanelHandler.
		if(selected_service_type_name != null) {
			extras_supporttype = new Bundle();

			extras_supporttype.putString("SUPPORT_TYPE",
					selected_service_type_name);
			
			SupportSmartPanelSupportTypeHelpFragment supportSmartPanelHelp = new SupportSmartPanelSupportTypeHelpFragment();
			supportSmartPanelHelp.setArguments(extras_supporttype);

			NavigationHandler
			.getInstance()
			.navigateToFragment(
					_containerId,
					getFragmentManager(),
					getFragmentManager().beginTransaction(),
					supportSmartPanelHelp);
			SmartpanelHandler.getInstance().saveSmartpanelSelectedType(
					_activityInsatnce, selected_service_type_name, selected_service_type_code);
		} 
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Keeps the activity's back arrow above the fragment's views.
		SupportSmartPanelActivity.backArrowIcon_smartpanel.bringToFront();

		// When the activity has flagged itself finished, the shared selection is reset and the
		// flag cleared, so the next display starts at the top.
		if (SupportSmartPanelActivity.isActivityFinished) {
			position_selected = 0;
			SupportSmartPanelActivity.isActivityFinished = false;
		}
	}
	/**
	 * Method to add Back key action when user presses the hardware back key
	 * 
	 * @param view
	 */
	public void addBackKeyListener(View view) {

		// The root view must be focusable in touch mode and hold focus to receive hardware key
		// events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key release of Back is consumed, finishing the activity; every other
				// event returns false and is passed on.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					
					_activityInsatnce.finish();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Method to initialize the views
	 * 
	 * @param view
	 */
	private void initializeViews(View view) {
		rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
		// Both arrow icons are drawn with the typeface from the specs singleton.
		rightArrowIcon.setTypeface(_typeFace);

		leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
		leftArrowIcon.setTypeface(_typeFace);

		btnNext = (Button) view.findViewById(R.id.btnNext);
		btnSkip = (Button) view.findViewById(R.id.btnSkip);

		smartpanel_supporttype_heading = (TextView) view
				.findViewById(R.id.smartpanel_supporttype_heading);

		lv_smartpanel_supporttype = (ListView) view
				.findViewById(R.id.lv_smartpanel_supporttype);
		lv_smartpanel_supporttype.setClickable(true);

		saveselectedtypes = new SmartpanelSaveSelectedSupportTypes();
		
		// Setting Button Color
		CXBranding.getInstance().setButtonColor(_activityInsatnce, btnSkip);
		CXBranding.getInstance().setButtonColor(_activityInsatnce, btnNext);
	}

	private void setUpActionBar() {

		// Hides the activity's static apply control while this fragment shows, and points its back
		// arrow at finishing the activity.
		SupportSmartPanelActivity.apply.setVisibility(View.GONE);
		
		SupportSmartPanelActivity.backArrowIcon_smartpanel
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						_activityInsatnce.finish();
						
					}
				});

	}

}
