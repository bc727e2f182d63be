/*
 * Shows the request-information section of a support record: the request type, priority, source
 * and failure date of the service entity held by SupportProductDetails. onCreateView sets the
 * order of work: it reads shared singletons (typeface, feature flags, entity, section headers),
 * finds the views, configures the host activity's action bar and the section spinner, wires the
 * arrows, fills in the values, then applies branding and localized labels. The request type is
 * filled in later, by an asynchronous cross-reference lookup that maps the entity's sub-category
 * code to a display name. When the SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature is on,
 * navigation follows screen codes from section header objects; otherwise it goes to fixed
 * fragments or to the handler's child-item map. Menu actions go to SupportActionHandler.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportViewRequestInfoFragment extends Fragment implements Constants {

	/**
	 * Empty public no-argument constructor; Android recreates fragments through it by reflection,
	 * so it must stay public and parameterless.
	 */
	public SupportViewRequestInfoFragment() {
	}

	/**
	 * Label views; the matching *_value views below hold the data shown beside each label.
	 */
	private TextView text_suppport_request_type;
	private TextView text_suppport_request_priority;
	private TextView text_suppport_request_source;
	private TextView text_suppport_request_failure_date;
	private TextView text_suppport_request_type_value;
	private TextView text_suppport_request_priority_value;
	private TextView text_suppport_request_source_value;
	private TextView text_suppport_request_failure_date_value;
	/**
	 * Previous/next navigation arrows, drawn with the shared icon typeface so their text renders
	 * as glyphs.
	 */
	private TextView leftArrow;
	private TextView rightArrow;
	/**
	 * Description icons that displayLocaleLabels passes, together with reqInfoMainLayout, to
	 * LocalizationHelper alongside each label.
	 */
	private TextView reqTypeDescIcon;
	private TextView priorityDescIcon;
	private TextView sourceDescIcon;
	private TextView reqDateDescIcon;
	private LinearLayout reqInfoMainLayout;
	private TextView prodInfoHeaderTxt;
	private ActionBarSpinner tv_spinner;
	/**
	 * Header for the "request" section as a whole; it supplies the action bar title and the
	 * spinner's summary items.
	 */
	private SupportSummaryDomain actionBarInfo;
	/**
	 * Header for the "request_information" subsection; it supplies the section title, the screen
	 * number and the right arrow's target screen code.
	 */
	private SupportSummaryDomain sectionHeader;
	private TextView tv_cc_home_section_name;
	/**
	 * Read once in onCreateView; setRequestTypesList reads it again when the lookup callback runs,
	 * after the view is built.
	 */
	ServiceEntity serviceEntity;
	private SupportHelper supportHelper;
	Typeface typeFace;
	/**
	 * Starts as a default instance and is replaced in initBrandPropertiesObject before
	 * applyBranding reads it.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	private boolean isTRIMBLE_Client = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_request_info_details, container, false);
		// Must be loaded before initializeViews, which applies it to the arrows and icons.
		typeFace = SupportSpecs.getInstance().typeFace;
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// Both header objects must exist before initializeActionBar and
		// addingSupportRequestChildSpinner, which dereference them.
		actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
		sectionHeader = supportHelper.getSectionHeaderObject("request", "request_information");
		initializeViews(view);
		initializeActionBar();
		addingSupportRequestChildSpinner(view);
		// The right arrow moves on to the next section.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The feature flag is checked at click time, not once when the view is created.
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),true);
				} else {
				SupportViewRequestorInformationFragment supportViewRequestorInformationFragment = new SupportViewRequestorInformationFragment();
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(),
						supportViewRequestorInformationFragment);}
			}
		});
		// Runs after initializeViews because it writes into the value views.
		displayInitializedViewValues();
		// Branding properties have to be loaded before applyBranding reads them.
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		// Without this the fragment gets no onOptionsItemSelected callbacks for the edit, copy,
		// delete and print items.
		setHasOptionsMenu(true);
		// Lets the activity decide whether its own spinner is shown, once this fragment has set up
		// the action bar.
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		return view;
	}
	
	/**
	 * Changes views held in static fields of SupportViewActivity, so these settings stay in effect
	 * for the activity after this fragment is replaced.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_REQUEST));
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			// Only the flagged path replaces the title set just above with the localized section
			// title, passing the header's locale code and its title.
			SupportViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
		}
		// The back arrow returns to SupportViewFragment through NavigationHandler, in the shared
		// container.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SupportViewFragment supportViewFragment = new SupportViewFragment();
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(),
						supportViewFragment);
			}
		});
		// Tapping anywhere on the title area opens the activity's action bar spinner.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
	}
	
	private void initializeViews(View view) {
		reqInfoMainLayout = (LinearLayout) view.findViewById(R.id.reqInfoMainLayout);
		text_suppport_request_type = (TextView) view.findViewById(R.id.text_suppport_request_type);
		text_suppport_request_priority = (TextView) view.findViewById(R.id.text_suppport_request_priority);
		text_suppport_request_source = (TextView) view.findViewById(R.id.text_suppport_request_source);
		text_suppport_request_failure_date =  (TextView) view.findViewById(R.id.text_suppport_request_failure_date);
		tv_cc_home_section_name =  (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		
		text_suppport_request_type_value =  (TextView) view.findViewById(R.id.text_suppport_request_type_value);
		text_suppport_request_priority_value =  (TextView) view.findViewById(R.id.text_suppport_request_priority_value);
		text_suppport_request_source_value =  (TextView) view.findViewById(R.id.text_suppport_request_source_value);
		text_suppport_request_failure_date_value = (TextView) view.findViewById(R.id.text_suppport_request_failure_date_value);
		
		leftArrow = (TextView) view.findViewById(R.id.support_request_image_arrow_prev);
		leftArrow.setTypeface(typeFace);
		// Brings the arrow in front of overlapping siblings so it stays visible and receives taps.
		leftArrow.bringToFront();
		
		rightArrow = (TextView) view.findViewById(R.id.support_request_image_arrow_next);
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
		
		reqTypeDescIcon = (TextView) view.findViewById(R.id.reqTypeDescIcon);
		reqTypeDescIcon.setTypeface(typeFace);
		
		priorityDescIcon = (TextView) view.findViewById(R.id.priorityDescIcon);
		priorityDescIcon.setTypeface(typeFace);
		
		sourceDescIcon = (TextView) view.findViewById(R.id.sourceDescIcon);
		sourceDescIcon.setTypeface(typeFace);
		
		reqDateDescIcon = (TextView) view.findViewById(R.id.reqDateDescIcon);
		reqDateDescIcon.setTypeface(typeFace);
	}
	
	/**
	 * Registers this fragment with NavigationHandler each time it becomes visible again, not only
	 * when it is first created.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
	}

	/**
	 * Edit sets the global edit-mode flag before opening the editor for the "request_information"
	 * section, and copy opens copy mode; both return true. Delete and print pass the current
	 * entity from SupportProductDetails to the handler, then fall through to return false like
	 * unmatched items.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_edit) {
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("request_information");	
			return true;
		} else if(item.getItemId() == R.id.support_copy){
			SupportActionHandler.getInstance().openInCopyMode();
			return true;
		} else if(item.getItemId() == R.id.support_delete){
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		} else if(item.getItemId() == R.id.support_print_pdf){
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}

	/**
	 * Sets up the section header and the spinner inside this fragment that jumps to other sections
	 * of the request.
	 */
	private void addingSupportRequestChildSpinner(View view) {
		prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_support_request_info_header);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sup_requestDropdown);
		// Tapping the header text opens the spinner, so the header acts as its visible trigger.
		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// The spinner is shown only when the section header has summary items; the position a
			// user picks indexes that same list, so picking position 2 opens the screen code of
			// the third summary item.
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
			    tv_spinner.setAdapter(adapterSpinner);
			    tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(),true);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
		        });	
			} else {
				// With no items, the spinner is hidden and the header's compound drawables are
				// cleared.
				tv_spinner.setVisibility(View.GONE);
				prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			}	
		} else {
		// Without the feature, items come from the handler's child-item map under the "request"
		// key; the adapter is set only when the map is non-empty and has that key.
		if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0  && SupportActionHandler.getInstance().getChildItemsMap().get("request") != null){
			SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
			tv_spinner.setAdapter(adapterSpinner);
		}
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// The list is looked up again from the map when an item is selected, and the
				// position indexes it.
				SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(),true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
		}
	}

	/**
	 * Nothing is filled in unless the entity has at least one service request; priority and
	 * failure date come only from the first one (index 0), while source comes from the entity
	 * itself.
	 */
	private void displayInitializedViewValues() {
		if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
			getRequestTypeCatalogValues();
			text_suppport_request_priority_value.setText(serviceEntity.getServiceRequests().get(0).getPriority());
			text_suppport_request_source_value.setText(serviceEntity.getSource());
			text_suppport_request_failure_date_value.setText(serviceEntity.getServiceRequests().get(0).getFailureDate());
		}
	}

	/**
	 * Builds a cross-reference query of type ServiceRequestType with one criterion, type
	 * ServiceEntity, whose value depends on supportType: 0 gives ProductSupport and 1 gives
	 * PartsSupport. Any other supportType leaves the value unset. An empty result list is sent
	 * along with the query.
	 */
	public void getRequestTypeCatalogValues() {
		EntityXRef entityXRef = new EntityXRef();
		entityXRef.setType("ServiceRequestType");
		EntityXRefCriteria criteria = new EntityXRefCriteria();
		criteria.setType("ServiceEntity");
		// supportType 0 is product support, 1 is parts support
		if(SupportSpecs.getInstance().supportType == 0){
			criteria.setValue("ProductSupport");
		} else if(SupportSpecs.getInstance().supportType == 1){
			criteria.setValue("PartsSupport");
		}
		List<EntityXRefCriteria> criteriaList = new ArrayList<EntityXRefCriteria>();
		criteriaList.add(criteria);
		entityXRef.setCriteriaList(criteriaList);

		List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
		entityXRef.setResultList(resultList);

		// The query is serialized with Gson and passed to the async task in a Bundle under the
		// "entityXRef" key.
		Bundle bundle = new Bundle();
		String entityXrefString = new Gson().toJson(entityXRef);
		bundle.putString("entityXRef", entityXrefString);
		AsyncTaskListener xRefListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			// Runs when the post finishes. A null response, meta or status does nothing; a status
			// other than SUCCESS (compared without case) goes to handleFailureData.
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					if (mizeResponse.getMeta().getStatus() != null) {
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								// Items are re-serialized to JSON so org.json can pick element 0,
								// which Gson then maps back into an EntityXRef; any later elements
								// are ignored. Parse errors are only printed.
								String jsonString = new Gson().toJson(mizeResponse.getItems());
								if (jsonString != null) {
									try {
										JSONArray jsonArray = new JSONArray(jsonString);
										if (jsonArray.length() > 0) {
											JSONObject supportObj = null;
											supportObj = jsonArray.getJSONObject(0);
											if (supportObj != null) {
												EntityXRef xRef = new Gson().fromJson(supportObj.toString(), EntityXRef.class);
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
							SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
						}
					}
				}
			}
		};
		// Runs on the shared thread pool, so the request type appears after the other fields,
		// which are set at once.
		new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle,xRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	/**
	 * Compares the entity's sub-category with every result code, ignoring case. For example,
	 * sub-category "repair" matches code "REPAIR" and that result's name is shown. With several
	 * matches the last one wins; with none the type value is left as it was.
	 */
	private void setRequestTypesList(EntityXRef xRef) {
		if (xRef != null && xRef != null && xRef.getResultList() != null) {
			for (int index = 0; index < xRef.getResultList().size(); index++) {
				if (serviceEntity.getEntitySubCategory().equalsIgnoreCase(xRef.getResultList().get(index).getCode())) {
					text_suppport_request_type_value.setText(xRef.getResultList().get(index).getName());
				}
			}
		}
	}
	/**
	 * A null from the brand manager is replaced by a default instance, so applyBranding gets an
	 * object even when no branding is configured.
	 */
	private void initBrandPropertiesObject(){
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps==null){
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}
	/**
	 * Each property is applied only when it is non-null and non-empty. Colors go through
	 * Color.parseColor, which throws IllegalArgumentException on an unrecognized string, and sizes
	 * go through Float.parseFloat, which throws NumberFormatException on non-numeric text.
	 */
	public void applyBranding(View v) {
		if(mzSupportBrandProps!=null){
			if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(),SupportSpecs.getInstance().getActivityInstance());
			}
			// The arrows share one color property and one size property, so the left and right
			// arrows always get the same styling.
			if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			} 
			if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			} 
			if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(),SupportSpecs.getInstance().getActivityInstance());
			} 
			if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			} 
			if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			} 
			if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
				prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
			}
			if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
				prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
			}
			// One title size and one title color apply to all four labels.
			if (mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals("")) {
				text_suppport_request_type.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_suppport_request_priority.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_suppport_request_source.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_suppport_request_failure_date.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				
			}
			
			if (mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")) {
				text_suppport_request_type.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_suppport_request_priority.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_suppport_request_source.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_suppport_request_failure_date.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
			}
			// One value size and one value color apply to all four value views.
			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")) {
				text_suppport_request_type_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_suppport_request_priority_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_suppport_request_source_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_suppport_request_failure_date_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
			} 
			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals("")) {
				text_suppport_request_type_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_suppport_request_priority_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_suppport_request_source_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_suppport_request_failure_date_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
			}
		}
	}

	/**
	 * The header uses the two-argument lookup, a locale code resource plus a default string
	 * resource. Each field label also passes the activity, its description icon and the main
	 * layout to LocalizationHelper.
	 */
	public void displayLocaleLabels(View v) {
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(
				R.string.SUPPORT_LOCAL_LABEL_REQUEST_INFORMATION), getResources().getString(R.string.SUPPORT_REQUEST_INFO)));
		text_suppport_request_type.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(
				R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE), getResources().getString(R.string.SUPPORT_REQUEST_TYPE),reqTypeDescIcon,reqInfoMainLayout));
		text_suppport_request_priority.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(
				R.string.SUPPORT_LOCAL_LABEL_PRIORITY), getResources().getString(R.string.SUPPORT_PRIORITY),priorityDescIcon,reqInfoMainLayout));
		text_suppport_request_source.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(
				R.string.SUPPORT_LOCAL_LABEL_SOURCE), getResources().getString(R.string.SUPPORT_SOURCE),sourceDescIcon,reqInfoMainLayout));
		text_suppport_request_failure_date.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(
				R.string.SUPPORT_LOCAL_LABEL_REQ_DATE), getResources().getString(R.string.SUPPORT_REQ_DATE),reqDateDescIcon,reqInfoMainLayout));
	}
}
