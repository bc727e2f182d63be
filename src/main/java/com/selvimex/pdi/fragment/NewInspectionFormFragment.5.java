package com.selvimex.pdi.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.SerialNumberAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Header screen for creating or editing an inspection. The tenant code picks one of two layouts,
 * and only the KCMA layout is wired up here field by field.
 */
public class NewInspectionFormFragment extends Fragment implements
		OnItemSelectedListener, OnTouchListener, TextWatcher {
	private View v;
	private EditText dealerCodeEditText;
	private EditText zipCodeEditText;
	private ImageView dealerCodeSearch;
	private TextView dealerNameValue;
	private EditText dealerContactNameValue;
	private EditText userEmailValue;
	private Spinner dealerSpinner;
	private TextView formStatusTextView;

	public static ArrayList<HomeList> mModelList;

	private LinearLayout dealerSpinnerLayout;
	private LinearLayout dealerEditTextLayout;

	private LinearLayout countryLayout;
	private LinearLayout stateLayout;
	private LinearLayout seriesLayout;
	private LinearLayout brandLayout;
	private LinearLayout modelLayout;
	private LinearLayout formTypeLayout;
	private LinearLayout versionLayout;

	private TextView formTypeValue;
	private TextView version;
	private TextView preFormNameAndVersion;
	private TextView preFormNameAndVersionValue;
	private TextView versionValue;

	private Button dealerSpinnerArrow;
	private Button countrySpinnerArrow;
	private Button stateSpinnerArrow;
	private Button brandSpinnerArrow;
	private Button seriesSpinnerArrow;
	private Button modelSpinnerArrow;
	private Button formTypeSpinnerArrow;

	private LinearLayout dealerDetailsDefinitionLayout;
	private LinearLayout locationDetailsDefinitionLayout;
	private LinearLayout productDetailsDefinitionLayout;
	private LinearLayout productDetailsDefinitionLayout2;
	private LinearLayout formDetailsDefinitionLayout;
	private LinearLayout commentsDefinitionLayout;

	private ImageView dealerDetailsExpandImageView;
	private ImageView locationDetailsExpandImageView;
	private ImageView productDetailsExpandImageView;
	private ImageView formDetailsExpandImageView;
	private ImageView commentsExpandImageView;

	private EditText customerNameValue;
	private EditText createdByEditText;
	private EditText customerEmailAddressValue;
	private EditText referenceEditText;
	private EditText addressLine1EditText;
	private EditText addressLine2EditText;
	private EditText addressLine3EditText;
	private EditText cityEditText;

	private Spinner formTypeSpinner;
	private Spinner brandSpinner;
	private EditText machineSerialValue;
	private EditText machineLocationValue;
	private CheckBox outOfTerritory;
	private EditText pinValue;
	private EditText engineSerialValue;
	private TextView lastReportedMachineHoursValue;
	private EditText currentHoursValue;
	private EditText machineStatusValue;
	private EditText warrantyStartDateValue;
	private EditText machineApplicationValue;
	private EditText createdDateValue;
	private TextView submittedDateValue;

	private CheckBox naOfLocation;

	private EditText internalCommentsEditText;
	private EditText externalCommentsEditText;

	private Spinner countrySpinner;
	private Spinner stateSpinner;

	private Spinner categorySpinner;

	private ImageView machineSerialSearch;

	private EditText edittextOfflineCountryValue;
	private EditText edittextOfflineStateValue;
	private EditText edittextOfflineBrandValue;
	private EditText editttextOfflineDealerNameValue;
	private EditText edittextOfflineSeriesValue;
	private EditText edittext_offline_model_value;
	private TextView textViewOfflineFormTypeValue;

	private LinearLayout onlineLayout;
	private LinearLayout offlineLayout;

	private boolean dealerDetailsFlag = false;
	private boolean locationDetailsFlag = false;
	private boolean productDetailsFlag = false;
	private boolean formDetailsFlag = false;
	private boolean commentsFlag = false;
	private String currentHours;
	private String inspectionStatus;

	private String loginUser;
	protected String typeCode;
	protected String loginUserEmail;
	protected String code;
	protected String loginUserName;
	private InspectionForm inspectionForm;
	private Spinner modelSpinner;
	private boolean isDealersAvailable = true;
	private String selcetedFormCode = "";
	protected boolean isCategoriesAvailable;
	private String formSelected;
	PhoneNumbersAdapter<NewInspectionFormFragment> adapter;
	private String userLocationName;
	public Handler controlsHandler;
	public boolean isDealer;
	private Map<String, List<String>> versionNumbers;
	private Spinner versionSpinner;
	private List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
	private int index = 1;
	public boolean isKCMANewFragment = true;
	public MZNewInspectBrandProperties mzNewInspectBrandProperties;
	private boolean isBrandsAvailable;
	private TextView internalTitle;
	public boolean isChecked;
	private boolean isCountriesListAvailable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The KCMA tenant uses its own layout; every other tenant uses the standard form
		if (CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
						.getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource()
                        .getTenantCode().equalsIgnoreCase("kcma")) {
			v = inflater.inflate(R.layout.kcma_new_inspection, container,false);
			brandSpinner = (Spinner) v.findViewById(R.id.brandSpinner);
			createdDateValue = (EditText) v.findViewById(R.id.createdDateValue);
			dealerSpinner = (Spinner) v.findViewById(R.id.dealerSpinnerK);
			versionSpinner = (Spinner) v.findViewById(R.id.versionSpinner);
			countrySpinner = (Spinner) v.findViewById(R.id.countrySpinnerK);
			stateSpinner = (Spinner) v.findViewById(R.id.stateSpinnerK);
			formTypeSpinner = (Spinner) v.findViewById(R.id.formTypeSpinner);
			categorySpinner = (Spinner) v.findViewById(R.id.seriesSpinner);
			modelSpinner = (Spinner) v.findViewById(R.id.modelSpinner);
			// mModelList is static and shared by every instance. It is reset each time the KCMA
			// view is built.
			mModelList = new ArrayList<>();
			productDetailsDefinitionLayout2 = (LinearLayout) v
					.findViewById(R.id.productDetailsDefinitionLayout2);

			// inspectionForm is null when no form is held by the activity, so the status is read
			// only when a form exists.
			inspectionForm = MainActivity.getMainActivityInstance()
					.getInspectionForm();
			currentHours = getCurrentHours();
			if (inspectionForm != null) {
				inspectionStatus = inspectionForm.getInspectionStatus();
			}
			loginUser = MainActivity.getMainActivityInstance().getPreference(
					"TYPECODE");
			typeCode = MainActivity.getMainActivityInstance().getPreference(
					"TYPECODE");
			loginUserEmail = MainActivity.getMainActivityInstance()
					.getPreference("LOGIN_USER_EMAIL");
			code = MainActivity.getMainActivityInstance()
					.getPreference("CODE");
			loginUserName = MainActivity.getMainActivityInstance()
					.getPreference("LOGIN_USER");
			userLocationName = MainActivity.getMainActivityInstance()
					.getPreference("USER_LOCATION_NAME");
			initNewInspectBrandObject();
			// Each flag is cleared before its fetch starts, so one true value triggers at most one
			// request.
			if (isBrandsAvailable) {
				isBrandsAvailable = false;
				getBrands();
			}
			if (isCategoriesAvailable) {
				isCategoriesAvailable = false;
				getCategories();
			}
			setHasOptionsMenu(true);
			dealerDetailsExpandImageView = (ImageView) v
					.findViewById(R.id.dealerDetailsExpandImageView);
			// Every section header starts with the branded minus icon while its flag is false.
			BrandingHelper.changeBrandIcon(dealerDetailsExpandImageView,mzNewInspectBrandProperties.getMinusImgName());
			dealerDetailsDefinitionLayout = (LinearLayout) v
					.findViewById(R.id.dealerDetailsDefinitionLayout);
			dealerDetailsExpandImageView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each section keeps its own expanded flag. handleExpandIconAction
							// returns the new state, and it is stored back so the next tap sees
							// it.
							dealerDetailsFlag = handleExpandIconAction(
									dealerDetailsFlag, dealerDetailsExpandImageView,
									dealerDetailsDefinitionLayout);
						}
					});

			naOfLocation = (CheckBox) v.findViewById(R.id.naOfLocation);

			locationDetailsExpandImageView = (ImageView) v
					.findViewById(R.id.locationDetailsExpandImageView);
			BrandingHelper.changeBrandIcon(locationDetailsExpandImageView,mzNewInspectBrandProperties.getMinusImgName());
			locationDetailsDefinitionLayout = (LinearLayout) v
					.findViewById(R.id.LocationDetailsDefinitionLayout);
			locationDetailsExpandImageView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							locationDetailsFlag = handleExpandIconAction(
									locationDetailsFlag,
									locationDetailsExpandImageView,
									locationDetailsDefinitionLayout);
						}
					});
			productDetailsExpandImageView = (ImageView) v
					.findViewById(R.id.productDetailsExpandImageView);
			BrandingHelper.changeBrandIcon(productDetailsExpandImageView,mzNewInspectBrandProperties.getMinusImgName());
			productDetailsDefinitionLayout = (LinearLayout) v
					.findViewById(R.id.productDetailsDefinitionLayout);
			productDetailsExpandImageView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							productDetailsFlag = handleExpandIconAction(
									productDetailsFlag,
									productDetailsExpandImageView,
									productDetailsDefinitionLayout);
						}
					});

			formDetailsExpandImageView = (ImageView) v
					.findViewById(R.id.formDetailsExpandImageView);
			BrandingHelper.changeBrandIcon(formDetailsExpandImageView,mzNewInspectBrandProperties.getMinusImgName());
			formDetailsDefinitionLayout = (LinearLayout) v
					.findViewById(R.id.formDetailsDefinitionLayout);
			formDetailsExpandImageView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							formDetailsFlag = handleExpandIconAction(formDetailsFlag,
									formDetailsExpandImageView,
									formDetailsDefinitionLayout);
						}
					});

			commentsExpandImageView = (ImageView) v
					.findViewById(R.id.commentsExpandImageView);
			BrandingHelper.changeBrandIcon(commentsExpandImageView,mzNewInspectBrandProperties.getMinusImgName());
			commentsDefinitionLayout = (LinearLayout) v
					.findViewById(R.id.commentsDefinitionLayout);
			commentsExpandImageView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							commentsFlag = handleExpandIconAction(commentsFlag,
									commentsExpandImageView,
									commentsDefinitionLayout);
						}
					});
			

			internalCommentsEditText = (EditText) v
					.findViewById(R.id.internalValue);
			externalCommentsEditText = (EditText) v
					.findViewById(R.id.externalValue);
			externalCommentsEditText.setOnTouchListener(getTouchListener());
			internalCommentsEditText.setOnTouchListener(getTouchListener());

			dealerSpinnerLayout = (LinearLayout) v
					.findViewById(R.id.dealerSpinnerLayout);
			dealerCodeEditText = (EditText) v
					.findViewById(R.id.dealerCodeValue);
			dealerCodeSearch = (ImageView) v.findViewById(R.id.dealerCodeSearch);
			dealerEditTextLayout = (LinearLayout) v
					.findViewById(R.id.dealerEditTextLayout);
			dealerContactNameValue = (EditText) v
					.findViewById(R.id.dealerContactNameValue);
			userEmailValue = (EditText) v.findViewById(R.id.userEmailValue);
			referenceEditText = (EditText) v.findViewById(R.id.referenceValue);

			version = (TextView) v.findViewById(R.id.version);
			versionValue = (TextView) v.findViewById(R.id.versionValue);
			preFormNameAndVersion = (TextView) v
					.findViewById(R.id.preFormNameAndVersion);
			preFormNameAndVersionValue = (TextView) v
					.findViewById(R.id.preFormNameAndVersionValue);
			formTypeValue = (TextView) v.findViewById(R.id.formTypeValue);
			versionLayout = (LinearLayout) v.findViewById(R.id.versionLayout);
			// Dealer users choose from a dealer spinner and get their own name and email
			// prefilled. Other users type a dealer code instead.
			if (typeCode.equals("dealer")) {
				dealerSpinnerLayout.setVisibility(View.VISIBLE);
				dealerEditTextLayout.setVisibility(View.GONE);
				// Dealers are fetched only the first time. On later view creations, the adapter is
				// rebuilt from the list already held by this fragment.
				if (isDealersAvailable) {
					getDealers();
					isDealersAvailable = false;
				} else {
					setAdapterForDealerSpinner();
				}

				dealerContactNameValue.setText(loginUserName);
				userEmailValue.setText(loginUserEmail);

			}
			dealerCodeSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					findSelectedFormType();
					findState();
					String
					query=dealerCodeEditText.getText().toString();
					getDealersForAdmin(query);
				}
			});

			dealerCodeEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							boolean handled = false;
							// Only the Done action is consumed. Returning false for any other
							// action leaves the keyboard's default handling in place.
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								isDealer = true;
								MainActivity.getMainActivityInstance()
										.hideSoftKeyboard(R.id.dealerCodeValue);
								Bundle bundle = new Bundle();
								bundle.putString("code",
										dealerCodeEditText.getText().toString()
												.trim());
								bundle.putString("typeCode", "dealer");
								// Pressing Done looks up the inspection location by the trimmed
								// dealer code, with the type fixed to "dealer".
								getInspectionLocation(dealerCodeEditText
										.getText().toString().trim(), "dealer");
								handled = true;
							}
							return handled;
						}
					});

			dealerNameValue = (TextView) v.findViewById(R.id.dealerNameValue);

			// The country list follows the same rule: fetch once, then reuse it for the adapter.
			if (isCountriesListAvailable) {
				getCountriesList();
				isCountriesListAvailable = false;
			}else {
				setAdapterForCountriesSpinner();
			}
			countrySpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Every country selection reloads the states, including the selection
							// the spinner reports on its own once the adapter is set.
							getStates();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			customerNameValue = (EditText) v
					.findViewById(R.id.customerNameValue);
			customerNameValue
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							boolean handled = false;
							// The customer lookup runs only on the keyboard's Search action, using
							// the text exactly as typed.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								MainActivity
										.getMainActivityInstance()
										.hideSoftKeyboard(R.id.customerNameValue);
								findSelectedFormType();
								String query = v.getText().toString();
								getCustomerDetails(query);
								handled = true;
							}
							return handled;
						}
					});

			// The brand, series and model spinners may be missing from the layout. Each is wired
			// only when it was found.
			if (brandSpinner != null) {
				setAdapterForBrandSpinner();
				performOnSelectBrandSpinner(brandSpinner);
			}

			if (categorySpinner != null) {
				setAdapterForCategorySpinner();
				perfomrOnSelectCateogySpinner(categorySpinner);
			}

			if (modelSpinner != null) {
				setModel();
				performOnSelectModelSpinner(modelSpinner);
			}

			formStatusTextView = (TextView) v
					.findViewById(R.id.formStatusValue);
               // A new form always starts in Draft status.
               formStatusTextView.setText("Draft");

			createdByEditText = (EditText) v.findViewById(R.id.createdByValue);
				// Created By defaults to the logged-in user's name.
				createdByEditText.setText(loginUserName);
			customerEmailAddressValue = (EditText) v
					.findViewById(R.id.customerEmailAddressValue);
			addressLine1EditText = (EditText) v
					.findViewById(R.id.addressLine1Value);
			addressLine2EditText = (EditText) v
					.findViewById(R.id.addressLine2Value);
			addressLine3EditText = (EditText) v
					.findViewById(R.id.addressLine3Value);
			cityEditText = (EditText) v.findViewById(R.id.cityValue);
			zipCodeEditText = (EditText) v.findViewById(R.id.zipCodeValue);

			countryLayout = (LinearLayout) v.findViewById(R.id.countryLayout);
			stateLayout = (LinearLayout) v.findViewById(R.id.stateLayout);
			brandLayout = (LinearLayout) v.findViewById(R.id.brandLayout);
			seriesLayout = (LinearLayout) v.findViewById(R.id.seriesLayout);
			modelLayout = (LinearLayout) v.findViewById(R.id.modelLayout);
			formTypeLayout = (LinearLayout) v
					.findViewById(R.id.formTypeLayout);

			dealerSpinnerArrow = (Button) v
					.findViewById(R.id.dealerSpinnerArrow);
			countrySpinnerArrow = (Button) v
					.findViewById(R.id.countrySpinnerArrow);
			stateSpinnerArrow = (Button) v
					.findViewById(R.id.stateSpinnerArrow);
			brandSpinnerArrow = (Button) v
					.findViewById(R.id.brandSpinnerArrow);
			seriesSpinnerArrow = (Button) v
					.findViewById(R.id.seriesSpinnerArrow);
			modelSpinnerArrow = (Button) v
					.findViewById(R.id.modelSpinnerArrow);
			formTypeSpinnerArrow = (Button) v
					.findViewById(R.id.formTypeSpinnerArrow);

			performClickForSpinnerArrow();

			// Without a connection, the country, state, brand, series and form type pickers are
			// replaced by free-text fields, because their lists cannot be loaded. For dealer
			// users, the dealer spinner is also swapped for a text field.
			if (!MainActivity.getMainActivityInstance()
					.connectedToInternet()) {
				edittextOfflineCountryValue = (EditText) v
						.findViewById(R.id.edittext_offline_country_value);
				edittextOfflineStateValue = (EditText) v
						.findViewById(R.id.edittext_offline_state_value);
				edittextOfflineBrandValue = (EditText) v
						.findViewById(R.id.edittext_offline_brand_value);
				edittextOfflineSeriesValue = (EditText) v
						.findViewById(R.id.edittext_offline_series_value);
				edittext_offline_model_value = (EditText) v
						.findViewById(R.id.edittext_offline_model_value);
				textViewOfflineFormTypeValue = (TextView) v
						.findViewById(R.id.textview_offline_formtype_value);
				editttextOfflineDealerNameValue = (EditText) v
						.findViewById(R.id.edittext_offline_dealerNameValue);
				edittextOfflineCountryValue.setVisibility(View.VISIBLE);
				edittextOfflineStateValue.setVisibility(View.VISIBLE);
				edittextOfflineBrandValue.setVisibility(View.VISIBLE);
				edittextOfflineSeriesValue.setVisibility(View.VISIBLE);

				textViewOfflineFormTypeValue.setVisibility(View.VISIBLE);
				countryLayout.setVisibility(View.GONE);
				stateLayout.setVisibility(View.GONE);
				seriesLayout.setVisibility(View.GONE);
				brandLayout.setVisibility(View.GONE);
				formTypeLayout.setVisibility(View.GONE);

				if (typeCode.equals("dealer")) {
					editttextOfflineDealerNameValue
							.setVisibility(View.VISIBLE);
					dealerSpinnerLayout.setVisibility(View.GONE);
				}
			}

			formTypeSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							findSelectedFormCode();
							findSelectedFormType();
							if (selcetedFormCode != ""
									&& formSelected != "") {
								List<String> versionList = versionNumbers
										.get(selcetedFormCode);
								// A single version is shown as plain text with the spinner row
								// hidden. Two or more versions show the version spinner instead.
								if (versionList.size() == 1) {
									version.setVisibility(View.VISIBLE);
									versionValue.setVisibility(View.VISIBLE);
									versionValue.setText(versionList.get(0));
									versionLayout.setVisibility(View.GONE);
								} else if (versionList.size() > 1) {
									version.setVisibility(View.VISIBLE);
									versionValue.setVisibility(View.GONE);
									versionLayout.setVisibility(View.VISIBLE);
									ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
											MainActivity.getInstance(),
											R.layout.simple_spinner_item_medium,
											versionList);
									versionSpinner.setAdapter(adapter1);
									// The newest version is taken to be the last list entry and is
									// preselected, so a list of 3 versions selects position 2.
									int spinnerPosition = versionList.size() - 1;
									versionSpinner
											.setSelection(spinnerPosition);
									versionSpinner
											.setOnItemSelectedListener(new OnItemSelectedListener() {
												@Override
												public void onItemSelected(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													// This only applies when an existing inspection is
													// being edited. The previous form name and version
													// are shown, as "name & version", only when the
													// chosen version or form code differs from the saved
													// form definition.
													if (ExpandableListFragment.isFromExpandableScreen) {

														if (versionSpinner
																.getSelectedItem()
																.toString()
																.equalsIgnoreCase(
																		inspectionForm
																				.getFormInstance()
																				.getFormDefinition()
																				.getVersionNumber())
																&& selcetedFormCode
																.equalsIgnoreCase(inspectionForm
																		.getFormInstance()
																		.getFormDefinition()
																		.getFormCode())) {
															preFormNameAndVersion
																	.setVisibility(View.GONE);
															preFormNameAndVersionValue
																	.setVisibility(View.GONE);
														} else {
															if (getSelectedFormName(inspectionForm
																	.getFormInstance()
																	.getFormDefinition()
																	.getFormCode()) != null) {
																preFormNameAndVersion
																		.setVisibility(View.VISIBLE);
																preFormNameAndVersionValue
																		.setVisibility(View.VISIBLE);

																preFormNameAndVersionValue
																		.setText(getSelectedFormName(inspectionForm
																				.getFormInstance()
																				.getFormDefinition()
																				.getFormCode())
																				+ " & "
																				+ inspectionForm
																				.getFormInstance()
																				.getFormDefinition()
																				.getVersionNumber());
															}
														}
													}
												}

												@Override
												public void onNothingSelected(
														AdapterView<?> parent) {
												}
											});
								}
								if (ExpandableListFragment.isFromExpandableScreen) {

									// A Draft inspection still lets the user change the form type
									// through the spinner. Any other status shows the form type as
									// read-only text.
									if (MainActivity.getMainActivityInstance()
											.getInspectionForm()
											.getInspectionStatus()
											.equalsIgnoreCase("Draft")) {
										formTypeLayout
												.setVisibility(View.VISIBLE);
										formTypeValue.setVisibility(View.GONE);
									} else {
										formTypeLayout.setVisibility(View.GONE);
										formTypeValue
												.setVisibility(View.VISIBLE);
									}
									// The previous-form label is shown only when the selected form
									// code differs from the saved one, and only if a name can be
									// found for the saved code.
									if (!selcetedFormCode
											.equalsIgnoreCase(inspectionForm
											.getFormInstance()
											.getFormDefinition().getFormCode())) {
										if (getSelectedFormName(inspectionForm
												.getFormInstance()
												.getFormDefinition()
												.getFormCode()) != null) {
											preFormNameAndVersion
													.setVisibility(View.VISIBLE);
											preFormNameAndVersionValue
													.setVisibility(View.VISIBLE);

											preFormNameAndVersionValue
													.setText(getSelectedFormName(inspectionForm
															.getFormInstance()
															.getFormDefinition()
															.getFormCode())
															+ " & "
															+ inspectionForm
															.getFormInstance()
															.getFormDefinition()
															.getVersionNumber());
										}
									} else {
										preFormNameAndVersion
												.setVisibility(View.GONE);
										preFormNameAndVersionValue
												.setVisibility(View.GONE);
									}

								}
								// A form type has been chosen, so any validation message for the
								// form code field is cleared.
								removeValidationMessage("R.id.formInstance_formDefinition_formCode");
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			machineSerialValue = (EditText) v
					.findViewById(R.id.machineSerialValue);
			machineSerialSearch = (ImageView) v
					.findViewById(R.id.machineSerialSearch);
			machineSerialSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.getMainActivityInstance().hideSoftKeyboard(
							R.id.machineSerialValue);
					findSelectedFormType();
					findState();
					String query = machineSerialValue.getText().toString();
					getMachineSerialValue(query);
				}
			});

			outOfTerritory = (CheckBox) v.findViewById(R.id.outOfTerritory);
			outOfTerritory.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// isChecked always mirrors the out-of-territory checkbox after each click.
					if(((CheckBox)v).isChecked()){
						isChecked= true;
					}
					else{
						isChecked=false;
					}
				}
			});
			machineSerialValue
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								MainActivity
										.getMainActivityInstance()
										.hideSoftKeyboard(R.id.machineSerialValue);
								// Pressing Done in the serial field starts
								// SerialNumberAsyncTaskPost on the shared thread pool with the
								// trimmed serial. The search icon goes through
								// getMachineSerialValue with the untrimmed text.
								SerialNumberAsyncTaskPost snap = new SerialNumberAsyncTaskPost(
										MainActivity.getInstance(),
										machineSerialValue.getText().toString().trim());
								snap.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
								handled = true;
							}
							return handled;
						}
					});

			pinValue = (EditText) v.findViewById(R.id.pinValue);
			engineSerialValue = (EditText) v
					.findViewById(R.id.engineSerialValue);
			lastReportedMachineHoursValue = (TextView) v
					.findViewById(R.id.lastReportedMachineHoursValue);
			machineLocationValue = (EditText) v
					.findViewById(R.id.machineLocationValue);
			currentHoursValue = (EditText) v
					.findViewById(R.id.currentHoursValue);
			machineStatusValue = (EditText) v
					.findViewById(R.id.machineStatusValue);
			warrantyStartDateValue = (EditText) v
					.findViewById(R.id.warrantyStartDateValue);
			machineApplicationValue = (EditText) v
					.findViewById(R.id.machineApplicationValue);
			createdDateValue = (EditText) v.findViewById(R.id.createdDateValue);
			// The created date is filled with the current date; tapping the field lets the user
			// pick another.
			setCurrentDate();
			submittedDateValue = (TextView) v
					.findViewById(R.id.submittedDateValue);
			createdDateValue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogFragment newFragment = new DatePickerFragment() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int month, int day) {
							// DatePicker months are zero-based, and month + 1 is added as numbers
							// before any string joins it, so month 2 and day 5 give "3-5-"
							// followed by the year.
							createdDateValue.setText(month + 1 + "-" + day
									+ "-" + year);
						}
					};
					newFragment.show(MainActivity.getInstance()
							.getFragmentManager(), "datePicker");
				}
			});
			// When editing an existing inspection, the saved values are filled in first. The touch
			// and text listeners are attached afterwards, so text set before that point never
			// reaches this fragment's TextWatcher.
			if (ExpandableListFragment.isFromExpandableScreen) {

				populateInspectionHeaderFields();

				controlsHandler.sendEmptyMessage(0);

				retrieveAppMessages(MainActivity.getMainActivityInstance()
						.getValidationResponse());

				machineSerialValue.setOnTouchListener(this);
				machineLocationValue.setOnTouchListener(this);
				currentHoursValue.setOnTouchListener(this);

				customerNameValue.setOnTouchListener(this);

				machineSerialValue.addTextChangedListener(this);

				machineLocationValue.addTextChangedListener(this);
				currentHoursValue.addTextChangedListener(this);

				customerNameValue.addTextChangedListener(this);

			}

			// There are three ways to build the attachment rows. Coming back from the sections
			// screen rebuilds them from the form and clears that flag. The first KCMA creation
			// starts empty model and serial lists with a single blank row. Any later recreation
			// re-adds the layouts kept in linearLayouts.
			if (ExpandableListFragment.isFromSectionsScreen) {
				MainActivity.modelEditList = new ArrayList<String>();
				MainActivity.serialEditList = new ArrayList<String>();
				populateDynamicFieldAttachementViews();
				ExpandableListFragment.isFromSectionsScreen=false;
				isKCMANewFragment = false;
			} else if(isKCMANewFragment){
				MainActivity.modelEditList = new ArrayList<String>();
				MainActivity.serialEditList = new ArrayList<String>();
				addDynamicFieldAttachmentView(index, "", "");
				isKCMANewFragment = false;
			}else {
				addLayouts(linearLayouts);
			}
			// KCMA branding is applied after all views are looked up and shown or hidden.
			applyBrandingToKCMANewInspect();

			// Internal comments are hidden from dealer users.
			if (typeCode.equals("dealer")) {
				internalCommentsEditText.setVisibility(View.GONE);
				internalTitle.setVisibility(View.GONE);
			}
		} else {
			v = inflater.inflate(R.layout.new_inspection_form, container,
					false);
			initNewInspectBrandObject();
			initViews(v);
			setHasOptionsMenu(true);
			onlineLayout = (LinearLayout) v.findViewById(R.id.onlineLayout);
			offlineLayout = (LinearLayout) v.findViewById(R.id.offlineLayout);

			// The standard layout chooses between online and offline content from
			// NetworkDetector.isOnline. The KCMA branch instead asks the activity whether it is
			// connected.
			if (NetworkDetector.isOnline) {
				onlineLayout.setVisibility(View.VISIBLE);
				offlineLayout.setVisibility(View.GONE);
				applyBrandingToNewInspect();
				loadView(v);
			} else {
				onlineLayout.setVisibility(View.GONE);
				offlineLayout.setVisibility(View.VISIBLE);
				applyBrandingToNewInspectOffline();
				loadOfflineView(v);
			}
			// Locale labels are applied to whichever standard layout was shown.
			displayLocaleLabels(v);
		}
		return v;

	}

}
