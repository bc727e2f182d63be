/*
 * Shows and edits one warranty entitlement of the ProductRegistration shared through
 * ProductRegistrationDetails. onCreateView builds the form and fills the policy type and UOM
 * drop-downs from local catalogs, asking the server when the PolicyType catalog is empty. It then
 * applies visibility rules, branding and localized labels, and copies the entitlement at
 * RegistrationNewWarrantyHomeFragment.warrantyItemNo into the fields. Choosing a policy type loads
 * its coverage types from the server, and the two search icons open a PolicyLookup search whose
 * chosen row comes back through onActivityResult. Apply writes the fields into the entitlement and
 * returns to the warranty home fragment, while the options menu hands the whole registration to
 * RegistrationActionHandler; static RegistrationConstants flags decide which host activity's
 * action bar is set up.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.EntityEntitlement;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.CoverageType;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationEntitlement;
import com.selvimex.domain.product.Result;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationCoverageNoAdapter;
import com.selvimex.registration.adapter.RegistrationPolicyListAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationCatalogsAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCoverageTypeAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationNewWarrantyInfoFragment extends Fragment

implements RegConstants {

	/**
	 * Form inputs. saveRegistrationData copies each one into the EntityEntitlement and
	 * setRegistrationData copies the stored values back; the duration field is only filled for
	 * display and is not written back.
	 */
	private EditText policyNoEditText, coverageNoValue,
			registration_edittxt_duration, startDateValue, endDateValue,
			usageFromValue, usageToValue;

	private Spinner policyTypeSpinner,coverageTypesSpinner, uomSpinner;
	/**
	 * Parallel arrays behind the policy type spinner. Index 0 is a blank placeholder and index i+1
	 * comes from catalog entry i, so the spinner position indexes the codes directly. For example,
	 * entries A and B give codes {"", "A", "B"}, and position 2 gives "B".
	 */
	private String[] policyTypeCodes;
	private String[] policyTypeNames;
	/**
	 * Same layout as the policy type arrays. They are rebuilt from the server each time a policy
	 * type is picked, together with the coverage spinner's adapter, so positions always line up
	 * with the shown names.
	 */
	private String[] coverageTypeCodes;
	private String[] coverageTypeNames;
	/**
	 * Same layout again for the usage unit spinner: entry 0 is "", so saving with the placeholder
	 * selected stores an empty UOM code.
	 */
	private String[] uomCodes;
	private String[] uomNames;
	private LinearLayout layoutUsageFrom, layoutUsageTo, layoutUOM;
	private Button apply;
	private TextView rightArrow;
	private TextView durationValue;
	private TextView registration_text_duration_img, coverageNoSearch, coverageTypeSpinnerIcon,
			startDateIcon, endDateIcon, policyTypeSpinnerIcon,
			policyNoSearch, uomSpinnerIcon;
	/**
	 * Lookup rows shown in the list dialog. setPolicyNoUpdate and setCoverageNoUpdate read a row
	 * by the position the user tapped.
	 */
	public ArrayList<HomeList> mPolicyNoList = null;
	public ArrayList<HomeList> mCoverageNoList = null;
	private TextView leftArrow;
	
	/**
	 * Catalogs last parsed from the server response in handleCatalogSuccess.
	 */
	private CatalogItem[] catalogItems;
	/**
	 * Replaced in initBrandPropertiesObject by the brand manager's instance, or by a fresh one
	 * when none is registered, so applyBranding never sees null.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	/**
	 * Page index for lookup paging. Each search icon click resets it to 1, and the dialog's scroll
	 * listener increases it when the list end is reached.
	 */
	protected int mPdiPageIndex = 1;
	
	ProductRegistration productRegistration = null;
	/**
	 * First visible row seen by the last scroll event that passed the load-more test. Comparing it
	 * with the current first row tells a downward scroll from a repeat event at the same position.
	 */
	private int prevVisibleItem = 0;

	/**
	 * Tells the single shared date listener which field to fill: START_DATE_FLAG, END_DATE_FLAG or
	 * 0 for none. It is static, so every instance of this fragment shares the same value.
	 */
	private static int DATE_FLAG = 0;
	private static final int START_DATE_FLAG = 1;
	private static final int END_DATE_FLAG = 2;
	
	/**
	 * Either "Policy Number" or "Coverage Number". It is set by the search icon clicks and chooses
	 * the list, adapter, title and paging call in displayDialog.
	 */
	private String mSearchType = "";
	private EditText edtStatus,edtPolicyName,edtCoverageName;
	/**
	 * The list dialog currently shown, kept so a row click or a following page can dismiss it.
	 */
	private AlertDialog dialog=null;
	private TextView txtStatus,txtPolicyName,txtCoverageName;
	private TextView txt_proirity;
	private LinearLayout ll_priority;
	/**
	 * Order matters here: productRegistration is read first because the visibility rules and
	 * action bar use it. Views must exist before the spinners are filled, branding properties must
	 * load before applyBranding, and stored values are applied only after the spinners have
	 * adapters so codes can be matched to positions.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View view = inflater.inflate(R.layout.registration_new_warranty_info,
				container, false);
		// Can be null. Every later method that uses it checks for null first.
		productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		intializeViews(view);
		prePopulateData();
		rearrangeDataBasedOnFlags();

		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});
		initBrandPropertiesObject();

		
		// Selecting a real policy type fetches that type's coverage types. A setSelection call
		// from setRegistrationData also reaches this listener once the spinner lays out, which is
		// how an edited entitlement gets its coverage list.
		policyTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the blank placeholder. Choosing it fetches nothing, so the
				// previous coverage type options stay in the spinner.
				if (position > 0) {
					String policyTypeCode = policyTypeCodes[position];
					getCoverageTypes(policyTypeCode);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// The icon only forwards the tap to the spinner so its drop-down opens.
		policyTypeSpinnerIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				policyTypeSpinner.performClick();
			}
		});
		
		policyNoSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Paging restarts for a fresh search. Without a chosen policy type the click does
				// nothing, because the search request needs the policy type name.
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType = "Policy Number";
				if(policyTypeSpinner.getSelectedItemPosition()>0) {
					getPolicyNumbers(mPdiPageIndex);
				}
				
			}
		});
		
		coverageNoSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same reset as the policy search. The request launched here also filters by the
				// coverage number typed so far.
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType = "Coverage Number";
				if(policyTypeSpinner.getSelectedItemPosition()>0) {
					getCoverageNumbers(mPdiPageIndex);
				}
				
			}
		});
		
		coverageTypeSpinnerIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				coverageTypesSpinner.performClick();
			}
		});
		
		
		// One Calendar serves both pickers. Each picker opens on the last date picked in either
		// field, or on today before any pick.
		final Calendar myCalendar = Calendar.getInstance();
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored unchanged.
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}

			private void updateLabel() {
				// The picked date is shown in the activity locale's format. saveRegistrationData
				// stores the field text as it is, so this format is what gets saved.
				SimpleDateFormat sdf = DateFormatManager
						.getDateFormatForLocale(RegistrationSpecs.getInstance()
								.getActivityInstance());				

				// Only the field named by DATE_FLAG is written. The flag then goes back to 0, so a
				// later callback with no icon click writes nothing.
				if (DATE_FLAG == START_DATE_FLAG) {
					startDateValue.setText(sdf.format(myCalendar.getTime()));
				} else if (DATE_FLAG == END_DATE_FLAG) {
					endDateValue.setText(sdf.format(myCalendar.getTime()));
				}
				DATE_FLAG = 0;
			}

		};

		startDateIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag must be set before the dialog shows, because the shared listener reads
				// it when the user confirms.
				DATE_FLAG = START_DATE_FLAG;
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						RegistrationSpecs.getInstance().getActivityInstance(),
						date, myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});

		endDateIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DATE_FLAG = END_DATE_FLAG;
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						RegistrationSpecs.getInstance().getActivityInstance(),
						date, myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});

		// Apply writes the form into the entitlement (saveRegistrationData) and, unless that
		// refuses it, saves through saveRegistrationForm as the options-menu save does.
		apply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// saveRegistrationData shows the mandatory-fields toast and returns false when
				// required input is missing. When it returns true it has already started the move
				// to the warranty home fragment, and it also returns true when productRegistration
				// is null.
				if (saveRegistrationData())
					saveRegistrationForm();
			}
		});
		
		uomSpinnerIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uomSpinner.performClick();
			}
		});

		// Branding runs before labels and before checkForEditMode, so a locked record's grey text
		// colour from disableAllFields replaces the brand value colour.
		applyBranding(view);
		displayLocaleLabels(view);

		// An index of 0 or more means an existing entitlement is being edited; -1 means a new one
		// is being added.
		if(RegistrationNewWarrantyHomeFragment.warrantyItemNo >= 0){

			setRegistrationData(RegistrationNewWarrantyHomeFragment.warrantyItemNo);
		}
		// In related-record new mode the lock check is skipped, so the fields stay editable
		// whatever the registration status.
		if(!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE)
			checkForEditMode(view);
		// Runs after the values have been filled, so only the hints of the listed fields are
		// affected.
		disableEditTextHint();
		setUpActionBar();
		
		// Each level of the tenant configuration is checked for null. The priority row becomes
		// visible only for tenant code "csmd", compared without case; otherwise it keeps its
		// layout visibility.
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
			ll_priority.setVisibility(View.VISIBLE);
		}
		// Runs last, so layouts listed in the screen data are hidden after all other visibility
		// rules. It can only hide layouts, never show them.
		hideFieldsBasedOnScreenData();

		return view;
	}
	/**
	 * The hide list lives at SB_Registration → Screen_Warranty_Information_Hide_Fields. The
	 * SB_Registration value is itself a JSON string and is parsed a second time. org.json's
	 * getString and getJSONArray throw when a key is missing; that is caught here, so a missing
	 * key hides nothing.
	 */
	private void hideFieldsBasedOnScreenData() {
		try {
			if(CXBranding.getInstance().getScreenDataJson()!=null) {
				JSONObject jsonObjectScreenData=new JSONObject(CXBranding.getInstance().getScreenDataJson());
				if(jsonObjectScreenData!=null && jsonObjectScreenData.getString("SB_Registration")!=null) {
					JSONObject jsonObjectSBReg=new JSONObject(jsonObjectScreenData.getString("SB_Registration"));
					if(jsonObjectSBReg!=null && jsonObjectSBReg.getJSONArray("Screen_Warranty_Information_Hide_Fields")!=null) {
						JSONArray jsonArrayPrdInfo=jsonObjectSBReg.getJSONArray("Screen_Warranty_Information_Hide_Fields");
						if(jsonArrayPrdInfo!=null) {
							// Each entry is a label code. USG_FROM, USG_TO and UOM hide their
							// layouts, and unknown codes are ignored. For example, ["UOM","X"]
							// hides only the UOM row.
							for(int count=0;count<jsonArrayPrdInfo.length();count++){
								String strLabelCode=jsonArrayPrdInfo.get(count).toString();
								
								switch (strLabelCode) {
								case "USG_FROM":
									layoutUsageFrom.setVisibility(View.GONE);
									break;
								case "USG_TO":
									layoutUsageTo.setVisibility(View.GONE);
									break;
								case "UOM":
									layoutUOM.setVisibility(View.GONE);
									break;
								default:
									break;
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Three branches chosen by the static mode flags, each configuring the static action bar views
	 * of a different host activity. Each branch hides the header spinner and arrows, shows a
	 * left-arrow icon and points back-navigation to a new RegistrationNewWarrantyHomeFragment. The
	 * related branch also sets the title text.
	 */
	private void setUpActionBar() {

		if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE
				|| RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
			Bundle bundle = getArguments();
			// The "Policy Number" argument becomes the record id in the bar. Without it, this
			// branch leaves the previous text.
			if (bundle != null && bundle.getString("Policy Number") != null) {
				RegistrationRelatedActivity.text_actionbar_Record_id.setText(bundle.getString("Policy Number"));
			}
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);
			RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.GONE);
			RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.GONE);
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.displayLocaleLabels(getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
			// Back builds a fresh home fragment; it does not pop the back stack.
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RegistrationNewWarrantyHomeFragment fragment = new RegistrationNewWarrantyHomeFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(), fragment);
				}
			});
			// Setting an empty listener replaces any click handler the host activity had put on
			// the title.
			RegistrationRelatedActivity.titleLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if(RegistrationConstants.IS_IN_COPY_MODE) {
			// In copy mode a missing argument clears the record id instead of keeping old text.
			Bundle bundle = getArguments();
			if(bundle!=null && bundle.getString("Policy Number")!=null){
				RegistrationCopyActivity.text_actionbar_Record_id
				.setText(bundle.getString("Policy Number"));
			}
			else
				RegistrationCopyActivity.text_actionbar_Record_id
				.setText("");
			RegistrationCopyActivity.layout_spinner.setVisibility(View.GONE);					
			RegistrationCopyActivity.text_up_spinner_img.setVisibility(View.GONE);
			RegistrationCopyActivity.text_down_spinner_img.setVisibility(View.GONE);
			RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);							
			RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back in copy mode first runs saveRegistrationData. With valid input the
					// fields are written into the entitlement and that method starts its own move
					// to the home fragment; with invalid input only the mandatory toast appears.
					// The navigation below runs in both cases.
					saveRegistrationData();
					RegistrationNewWarrantyHomeFragment fragment = new RegistrationNewWarrantyHomeFragment();
					NavigationHandler.getInstance().navigateToFragment(
							(RegistrationSpecs.getInstance()
									.getContainerID()), getFragmentManager(), getFragmentManager()
									.beginTransaction(), fragment);					
				}
			});
			RegistrationCopyActivity.titleLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		else {
			Bundle bundle = getArguments();
			if(bundle!=null && bundle.getString("Policy Number")!=null){
				RegistrationNewActivity.text_actionbar_Record_id
				.setText(bundle.getString("Policy Number"));
			}else if( RegistrationNewWarrantyHomeFragment.warrantyItemNo >= 0 && RegistrationConstants.IS_IN_EDIT_MODE){
				// With no argument while editing an existing entitlement, the title shows that
				// entitlement's policy code, or is cleared when the code is null. In a
				// new-entitlement case with no argument the title is left as it was.
				String policyCode = productRegistration.getEntitlements().get(RegistrationNewWarrantyHomeFragment.warrantyItemNo).getEntityEntitlement().getPolicyCode();
				if(policyCode!=null)
					RegistrationNewActivity.text_actionbar_Record_id
					.setText(policyCode);
				else
					RegistrationNewActivity.text_actionbar_Record_id
					.setText("");
			}
			RegistrationNewActivity.layout_spinner.setVisibility(View.GONE);					
			RegistrationNewActivity.text_up_spinner_img.setVisibility(View.GONE);
			RegistrationNewActivity.text_down_spinner_img.setVisibility(View.GONE);
			RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);							
			RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RegistrationNewWarrantyHomeFragment fragment = new RegistrationNewWarrantyHomeFragment();
					NavigationHandler.getInstance().navigateToFragment(
							(RegistrationSpecs.getInstance()
									.getContainerID()), getFragmentManager(), getFragmentManager()
									.beginTransaction(), fragment);					
				}
			});
			RegistrationNewActivity.titleLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

	}
	/**
	 * Intialize UI components with specified layout
	 * 
	 * @param v
	 *            view to be inflated
	 */
	private void intializeViews(View v) {

		// Icon TextViews show glyphs from this asset font, so each icon view gets this typeface.
		// Branding may later change the glyph, size and colour.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		// Needed so menu selections reach onOptionsItemSelected.
		setHasOptionsMenu(true);

		leftArrow = (TextView) v
				.findViewById(R.id.registration_image_arrow_prev);
		leftArrow.setTypeface(typeFace);
		rightArrow = (TextView) v
				.findViewById(R.id.registration_image_arrow_next);
		rightArrow.setTypeface(typeFace);	
		
		txtStatus=(TextView) v.findViewById(R.id.registration_txt_status);
		txtPolicyName=(TextView) v.findViewById(R.id.registration_txt_policy_name);
		txtCoverageName=(TextView) v.findViewById(R.id.registration_txt_coverage_name);
		
		coverageTypeSpinnerIcon = (TextView) v
				.findViewById(R.id.registration_text_coverage_type);
		coverageTypeSpinnerIcon.setTypeface(typeFace);
		startDateIcon = (TextView) v
				.findViewById(R.id.registration_text_start_date);
		startDateIcon.setTypeface(typeFace);
		endDateIcon = (TextView) v
				.findViewById(R.id.registration_text_end_date);
		endDateIcon.setTypeface(typeFace);
		policyTypeSpinnerIcon = (TextView) v
				.findViewById(R.id.registration_text_policy_type);
		policyTypeSpinnerIcon.setTypeface(typeFace);
		policyNoSearch = (TextView) v
				.findViewById(R.id.registration_text_policy_no);
		policyNoSearch.setTypeface(typeFace);
		coverageNoSearch = (TextView) v
				.findViewById(R.id.registration_text_coverage_no);
		coverageNoSearch.setTypeface(typeFace);

		registration_text_duration_img = (TextView) v
				.findViewById(R.id.registration_text_duration_img);
		registration_text_duration_img.setTypeface(typeFace);
		uomSpinnerIcon = (TextView) v
				.findViewById(R.id.registration_text_uom);
		uomSpinnerIcon.setTypeface(typeFace);

		policyTypeSpinner = (Spinner) v
				.findViewById(R.id.registration_spinner_policy_type);
		uomSpinner = (Spinner) v.findViewById(R.id.registration_spinner_uom);

		apply = (Button) v.findViewById(R.id.apply);

		circle_Indicator1 = (TextView) v
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2 = (TextView) v
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3 = (TextView) v
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4 = (TextView) v
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);

		coverageNoValue = (EditText) v
				.findViewById(R.id.registration_edittxt_coverage_no);

		registration_edittxt_duration = (EditText) v
				.findViewById(R.id.registration_edittxt_duration);

		startDateValue = (EditText) v
				.findViewById(R.id.registration_edittxt_startdate);
		endDateValue = (EditText) v
				.findViewById(R.id.registration_edittext_enddate);
		coverageTypesSpinner = (Spinner) v
				.findViewById(R.id.registration_spinner_coverage_type);


		policyNoEditText = (EditText) v
				.findViewById(R.id.registration_edittext_policy_no);
		edtStatus=(EditText)v.findViewById(R.id.registration_edittext_status);
		edtCoverageName=(EditText)v.findViewById(R.id.registration_edittxt_coverage_name);
		edtPolicyName=(EditText)v.findViewById(R.id.registration_edittext_policy_name);
		usageFromValue = (EditText) v
				.findViewById(R.id.registration_edittxt_usage_from);
		usageToValue = (EditText) v
				.findViewById(R.id.registration_edittxt_usage_to);

		layoutUsageFrom = (LinearLayout) v
				.findViewById(R.id.layout_usage_from);
		layoutUsageTo = (LinearLayout) v
				.findViewById(R.id.layout_usage_to);
		layoutUOM = (LinearLayout) v
				.findViewById(R.id.layout_UOM);
		ll_priority=(LinearLayout)v.findViewById(R.id.ll_priority);
		txt_proirity=(TextView)v.findViewById(R.id.txt_proirity);

	}
	/**
	 * Pre-populate drop-down data for Policy type and UOM
	 */
	private void prePopulateData() {
		// Both spinners are filled here from the local catalog store. When the PolicyType catalog
		// is empty, the server request started inside also asks for UsageUOM.
		setPolicyTypeSpinnerValues();
		setUOMSpinnerValues();
	}
	
	/**
	 * Show or hide Elements based on the flags from Application Settings
	 */
	private void rearrangeDataBasedOnFlags() {

		// The feature flag hides the three usage layouts regardless of status.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().
				getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
			layoutUsageFrom.setVisibility(View.GONE);
			layoutUsageTo.setVisibility(View.GONE);
			layoutUOM.setVisibility(View.GONE);
		}

		// A Pending or Deleted registration hides Apply first. The access check below can show it
		// again, because it sets visibility both ways whenever a status is known.
		if(productRegistration != null && 
				("Pending".equalsIgnoreCase(productRegistration.getStatusCode()) || "Deleted".equalsIgnoreCase(productRegistration.getStatusCode()))){
			apply.setVisibility(View.GONE);
		}

		String record_status = null;		
		// The status comes from the launching intent's "regViewBundle" and is then replaced by the
		// registration's own status when that is non-null. For example, the intent says "Draft"
		// but the registration says "Pending": the access check uses "Pending". When neither has a
		// status, Apply keeps the visibility set above.
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent()
				.getBundleExtra("regViewBundle");
		if (bundle != null) 
			record_status = bundle.getString("recordStatus");

		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
				&& ProductRegistrationDetails.getInstance()
				.getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance()
					.getProductRegistration().getStatusCode();
		}
		if(record_status != null) {

			if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().
					getActivityInstance(), "REGISTRATION_SAVE" ,"REGISTRATION_SAVE_STATUS" , record_status)) {
				apply.setVisibility(View.VISIBLE);
			} else {
				apply.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Function to disable hints in Edit texts, based on Copy mode
	 */
	private void disableEditTextHint() {

		// Copy mode uses the copy activity's helper; every other mode, including the related
		// modes, uses the new-registration activity. startDateValue is not in either list, so its
		// hint stays.
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity
			.getInstance().disableEditTextHint(registration_edittxt_duration);
			RegistrationCopyActivity
			.getInstance().disableEditTextHint(coverageNoValue);
			RegistrationCopyActivity
			.getInstance().disableEditTextHint(policyNoEditText);
			RegistrationCopyActivity
			.getInstance().disableEditTextHint(coverageNoValue);
			RegistrationCopyActivity
			.getInstance().disableEditTextHint(edtCoverageName);
			RegistrationCopyActivity
			.getInstance().disableEditTextHint(edtPolicyName);			
			RegistrationCopyActivity
			.getInstance().disableEditTextHint(endDateValue);
			RegistrationCopyActivity
			.getInstance().disableEditTextHint(usageFromValue);
			RegistrationCopyActivity
			.getInstance().disableEditTextHint(usageToValue);
			RegistrationCopyActivity
			.getInstance().disableEditTextHint(edtStatus);
		} else {
			RegistrationNewActivity
			.getInstance().disableEditTextHint(registration_edittxt_duration);
			RegistrationNewActivity
			.getInstance().disableEditTextHint(coverageNoValue);
			RegistrationNewActivity
			.getInstance().disableEditTextHint(policyNoEditText);
			RegistrationNewActivity
			.getInstance().disableEditTextHint(coverageNoValue);
			RegistrationNewActivity
			.getInstance().disableEditTextHint(edtCoverageName);
			RegistrationNewActivity
			.getInstance().disableEditTextHint(edtPolicyName);	
			RegistrationNewActivity
			.getInstance().disableEditTextHint(endDateValue);
			RegistrationNewActivity
			.getInstance().disableEditTextHint(usageFromValue);
			RegistrationNewActivity
			.getInstance().disableEditTextHint(usageToValue);
			RegistrationNewActivity
			.getInstance().disableEditTextHint(edtStatus);
		}
	}	

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so NavigationHandler always points at the fragment in front.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	/**
	 * Disable all fields when auto-determined, or when the record is Registered or Pending.
	 */
	private void checkForEditMode(View view) {
		// function to disable fields based on the flag isAutoDetermine
		if(RegistrationNewWarrantyHomeFragment.isAutoDetermine()){
			// Auto-determined entitlements are locked in every mode. Otherwise the lock applies
			// only outside copy mode, in edit or new-form mode, when the status is Registered or
			// Pending. Any other status, or a missing status, leaves the form editable.
			disableAllFields(view);
		}else{

			if (!RegistrationConstants.IS_IN_COPY_MODE) {
				if ( RegistrationConstants.IS_IN_EDIT_MODE || 
						RegistrationConstants.IS_IT_NEW_FORM) {
					ProductRegistration productRegistration = ProductRegistrationDetails
							.getInstance().getProductRegistration();
					if ( productRegistration != null && 
							productRegistration.getStatusCode() != null) {
						if (productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
							disableAllFields(view);
						} else if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
							disableAllFields(view);
						}
					}
				}
			}
		}		
		
	}

	/**
	 * Disable all fields
	 * @param view
	 */
	private void disableAllFields(View view){

		// Disabled inputs also get the disabled text colour, and the icon views are hidden so no
		// lookup, picker or drop-down can be opened. The Apply button's visibility is not changed
		// here.
		policyTypeSpinner.setEnabled(false);
		policyTypeSpinnerIcon.setVisibility(View.GONE);
		policyNoEditText.setEnabled(false);
		policyNoEditText.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance()
				.getActivityInstance(),R.color.reg_new_text_disabled));
		policyNoSearch.setVisibility(View.GONE);
		edtStatus.setEnabled(false);
		edtStatus.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance()
				.getActivityInstance(),R.color.reg_new_text_disabled));
		edtPolicyName.setEnabled(false);
		edtPolicyName.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance()
				.getActivityInstance(),R.color.reg_new_text_disabled));
		edtCoverageName.setEnabled(false);
		edtCoverageName.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance()
				.getActivityInstance(),R.color.reg_new_text_disabled));
		coverageTypesSpinner.setEnabled(false);
		coverageTypeSpinnerIcon.setVisibility(View.GONE);
		coverageNoValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance()
				.getActivityInstance(),R.color.reg_new_text_disabled));
		coverageNoValue.setEnabled(false);
		coverageNoSearch.setVisibility(View.GONE);
		registration_edittxt_duration.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance()
				.getActivityInstance(),R.color.reg_new_text_disabled));
		registration_edittxt_duration.setEnabled(false);
		registration_text_duration_img.setVisibility(View.GONE);
		startDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance()
				.getActivityInstance(),R.color.reg_new_text_disabled));
		startDateValue.setEnabled(false);
		startDateIcon.setVisibility(View.GONE);
		endDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance()
				.getActivityInstance(),R.color.reg_new_text_disabled));
		endDateValue.setEnabled(false);
		endDateIcon.setVisibility(View.GONE);
		usageFromValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance()
				.getActivityInstance(),R.color.reg_new_text_disabled));
		usageFromValue.setEnabled(false);
		usageToValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance()
				.getActivityInstance(),R.color.reg_new_text_disabled));
		usageToValue.setEnabled(false);
		uomSpinner.setEnabled(false);
		uomSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * Each menu id hands the shared productRegistration to RegistrationActionHandler. Save, submit
	 * and register send it as it stands; field edits reach it only after saveRegistrationData has
	 * run through Apply or copy-mode back. Delete, email and the PDF download act only when the
	 * record has a server id.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean status = true;
		if (item.getItemId() == R.id.registration_save) {
			// save
			saveRegistrationForm();

		} else if (item.getItemId() == R.id.register_submit) {
			// submit
			submitRegistrationForm();

		} else if (item.getItemId() == R.id.register_delete) {
			// delete record

			if(productRegistration != null && productRegistration.getId() != null){
				String productId =  String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(productId);
			}

		} else if (item.getItemId() == R.id.register_email) {
			// Open new email form
			if(productRegistration != null && productRegistration.getId() != null){

				RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
			}

		} else if (item.getItemId() == R.id.register_print_pdf) {
			// Download printable pdf of the record
			if ( productRegistration != null && productRegistration.getId() != null ) {


				// The PDF task gets the record id, the entity type and the service path in a
				// bundle.
				Bundle bundle = new Bundle();
				bundle.putString("entityId", String.valueOf(productRegistration.getId()));
				bundle.putString("entityType", "ProductRegistration");
				bundle.putString("serviceUrl", "/generate/pdf");
				new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), bundle).execute();
			}

		} else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();

		} else if (item.getItemId() == R.id.register_stolen) {

			if(productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
				return status;
			}
			status = false;

		} else if (item.getItemId() == R.id.register_replace) {
			if(productRegistration != null) {

				RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
				return status;
			}
			status = false;

		} else if (item.getItemId() == R.id.register_transfer) {
			if(productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
				return status;
			}
			status = false;

		} else if (item.getItemId() == R.id.register_reopen) {
			if(productRegistration != null) {

				RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
			}
			status = false;

		} else if (item.getItemId() == R.id.register_copy) {
			//copy this record to new form
			if(productRegistration != null) {

				RegistrationActionHandler.getInstance().openInCopyMode(String.valueOf(productRegistration.getId()));
			}
			status = false;

		} else
			status = false;
		return status;
	}	

	/**
	 * Command to Submit Data, Sets state and available actions based on new state.
	 * Validate minimum data required.
	 */
	private void submitRegistrationForm() {		
		// No field values are copied here. The handler receives whatever the shared registration
		// holds.
		RegistrationActionHandler.getInstance().submitData(productRegistration);
	}

	/**
	 * Command to register the given Data, Sets state and available actions based on new state.
	 * Validate minimum data required.
	 */
	private void registerRegistrationForm() {
		RegistrationActionHandler.getInstance().registerData(productRegistration);
	}

	/**
	 * Command to save the given Data, Sets state and available actions based on new state.
	 * Validate minimum data required.
	 */
	private void saveRegistrationForm() {

		// Also called from Apply after saveRegistrationData has updated the entitlement, so both
		// save paths send the same object.
		RegistrationActionHandler.getInstance().saveData(productRegistration);
	}

	/**
	 * Prepare items to Save
	 */
	private boolean saveRegistrationData() {
		// Mandatory fields are policy type, coverage type and start date. Selecting the blank
		// placeholder counts as empty because its display text is "". The coverage spinner may
		// have no adapter before its types load, so its selected item is checked for null first.
		if (policyTypeSpinner.getSelectedItem().toString().isEmpty() ||
				coverageTypesSpinner.getSelectedItem() == null ||
				coverageTypesSpinner.getSelectedItem().toString().isEmpty() ||
				startDateValue.getText().toString().isEmpty()) {
			Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(), R.string.REGISTRATION_MANDATORY_FIELDS, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if( productRegistration != null ) {

				List<ProductRegistrationEntitlement> entitlements;
				// A registration without an entitlement list gets an empty one, so the append at
				// the end cannot hit null.
				if ( productRegistration.getEntitlements() != null ) {
					entitlements = productRegistration.getEntitlements();
				} else {
					entitlements = new ArrayList<ProductRegistrationEntitlement>();
					productRegistration.setEntitlements(entitlements);
				}

				ProductRegistrationEntitlement productRegistrationEntitlement;
				// An existing entitlement is edited in place, and since it is the object held in
				// the list no re-insert is needed. A new one starts with its own empty
				// EntityEntitlement.
				if(RegistrationNewWarrantyHomeFragment.warrantyItemNo >= 0){
					productRegistrationEntitlement = entitlements.get(RegistrationNewWarrantyHomeFragment.warrantyItemNo);
				}else {
					productRegistrationEntitlement = new ProductRegistrationEntitlement();
					productRegistrationEntitlement.setEntityEntitlement(new EntityEntitlement());
				}

				if ( productRegistrationEntitlement != null ) {
					// update the details to productRegistrationEntitlement
					if ( policyTypeCodes != null && policyTypeSpinner.getSelectedItem() != null ) {

						// The spinner position indexes the code array built with its adapter. For
						// example, position 2 of {"", "A", "B"} stores "A"... corrected: it stores
						// "B".
						productRegistrationEntitlement.getEntityEntitlement().setPolicyType(
								policyTypeCodes[policyTypeSpinner.getSelectedItemPosition()]);
					}
					if(policyNoEditText.getText() !=null ){
						productRegistrationEntitlement.getEntityEntitlement().setPolicyCode(policyNoEditText.getText().toString());
					}else {
						policyNoEditText.setHint("");
					}

					// Validation has already rejected position 0, so this writes the code of the
					// chosen coverage type.
					if ( coverageTypeCodes != null && coverageTypesSpinner.getSelectedItemPosition() > 0 ) {

						productRegistrationEntitlement.getEntityEntitlement().setTermType(
								coverageTypeCodes[coverageTypesSpinner.getSelectedItemPosition()]);
					}
					if(coverageNoValue.getText() != null ){
						productRegistrationEntitlement.getEntityEntitlement().setTermCode(coverageNoValue.getText().toString());
					}
					if(startDateValue.getText() != null ){
						productRegistrationEntitlement.getEntityEntitlement().setStartDate(startDateValue.getText().toString());
					}
					if(endDateValue.getText() != null ){
						productRegistrationEntitlement.getEntityEntitlement().setEndDate(endDateValue.getText().toString());
					}
					if(usageFromValue.getText() != null ){
						productRegistrationEntitlement.getEntityEntitlement().setUsageFromValue1(usageFromValue.getText().toString());
					}
					if(usageToValue.getText() != null ){
						productRegistrationEntitlement.getEntityEntitlement().setUsageToValue1(usageToValue.getText().toString());
					}
					// Position 0 stores "" because uomCodes[0] is the placeholder, so choosing the
					// blank entry clears a saved UOM.
					if ( uomCodes != null && uomSpinner.getSelectedItem() != null ) {
						productRegistrationEntitlement.getEntityEntitlement().setUsageUOM1(uomCodes[uomSpinner.getSelectedItemPosition()]);
					}
					// Only a new entitlement (index -1) is appended; an edited one is already in
					// the list.
					if(RegistrationNewWarrantyHomeFragment.warrantyItemNo == -1)
						productRegistration.getEntitlements().add(productRegistrationEntitlement);
					// Navigation starts before this method returns true, so on Apply the
					// saveRegistrationForm call runs after the home fragment has been requested.
					moveToWarrantyHomeScreen();
					
				}
			}
		}
		return true;
	}

	/**
	 * Open the lookup search for coverage numbers of the selected policy and coverage types
	 */
	private void getCoverageNumbers(int pageIndex) {

		// Builds a PolicyLookup request and opens GlobalSearchResultDisplayActivity; the chosen
		// row returns to onActivityResult under request code 1010. Attributes are matched by name:
		// search_text and master_Code use CONTAINS with the typed coverage and policy numbers,
		// while master_Type and term_SubType use IN with the spinners' display names, not their
		// codes.
		SearchRequest searchRequest = new SearchRequest();

		try {
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(coverageNoValue.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("master_Type");
			attribute.setValue(policyTypeSpinner.getSelectedItem().toString());
			attribute.setCondition("IN");
			attributes.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("term_SubType");
			// The coverage spinner may have no adapter yet, which gives a null selection; that
			// case is treated like the blank placeholder.
			String coverageType = coverageTypesSpinner.getSelectedItem() != null ? coverageTypesSpinner.getSelectedItem().toString() : "";
			// no coverage type selected: search in all coverage types
			if(coverageType.equalsIgnoreCase("")){
				coverageType = "";
				// All coverage type names after the placeholder are joined with commas. For
				// example, {"", "Parts", "Labor"} gives "Parts,Labor,", and the substring drops
				// the final comma. Requiring at least two entries ensures a name was appended
				// before trimming; otherwise the value stays "".
				if(coverageTypeNames != null && coverageTypeNames.length > 1){
					for(int i=1 ; i<coverageTypeNames.length; i++){
						coverageType = coverageType + coverageTypeNames[i]+",";
					}
					coverageType = coverageType.substring(0 , coverageType.length()-1);
				}
				attribute.setValue(coverageType);
			}else {
				attribute.setValue(coverageType);
			}
			attribute.setCondition("IN");
			attributes.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("master_Code");
			attribute.setValue(policyNoEditText.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);

			searchRequest.setAttributes(attributes);

			searchRequest.setEntityName("PolicyLookup");

			RegistrationSpecs.getInstance().setSubContainerID(getActivity(), RegistrationSpecs.getInstance().getContainerID());
			Intent intent = new Intent(RegistrationSpecs.getInstance()
					.getActivityInstance(),
					GlobalSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			// The request travels as JSON in the extras, with json_name set to the coverage-number
			// lookup constant.
			mBundle.putString("search_request", new Gson().toJson(searchRequest));			
			mBundle.putString("json_name", RegistrationConstants.LABEL_LOOKUP_SEARCH_COVERAGE_NUMBER_JSON);

			intent.putExtras(mBundle);
			// onActivityResult matches 1010 to setCoverageNoSelectionUpdate.
			startActivityForResult(intent, 1010);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Post data for getting list of coverage numbers based on the search
	 * @return bundle holding the post string
	 */
	private Bundle getPostDataForCoverageNumbers(int pageIndex){


		SearchRequest searchRequest = new SearchRequest();

		try {
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(coverageNoValue.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("master_Type");
			attribute.setValue(policyTypeSpinner.getSelectedItem().toString());
			attribute.setCondition("IN");
			attributes.add(attribute);
			attribute = new SearchRequestAttribute();
			attribute.setName("term_SubType");
			String coverageType = coverageTypesSpinner.getSelectedItem().toString();
			if(coverageType.equalsIgnoreCase("")){
				coverageType = "";
				if(coverageTypeNames.length > 0){
					for(int i=1 ; i<coverageTypeNames.length; i++){
						coverageType = coverageType + coverageTypeNames[i]+",";
					}
					coverageType = coverageType.substring(0 , coverageType.length()-1);
				}
				attribute.setValue(coverageType);
			}else {
				attribute.setValue(coverageType);
			}
			attribute.setCondition("IN");
			attributes.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("master_Code");
			attribute.setValue(policyNoEditText.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);

			searchRequest.setAttributes(attributes);

			searchRequest.setEntityName("PolicyLookup");
			searchRequest.setPageIndex(pageIndex);
			searchRequest.setPageSize(20);

			SearchMeta meta = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();

			SearchResponseAttribute responseAttribute = new SearchResponseAttribute();
			responseAttribute.setName("master_Type"); 
			responseAttribute.setLabel("PolicyType"); 
			responseAttribute.setLabelCode("PLCY_TYPE");
			responseAttributes.add(responseAttribute);

			responseAttribute = new SearchResponseAttribute();
			responseAttribute.setName("master_Code"); 
			responseAttribute.setLabel("Policy#"); 
			responseAttribute.setLabelCode("PLCY_NO");
			responseAttributes.add(responseAttribute);

			responseAttribute = new SearchResponseAttribute();
			responseAttribute.setName("term_SubType"); 
			responseAttribute.setLabelCode("CVRG_TYP");
			responseAttribute.setLabel("CoverageType"); 
			responseAttributes.add(responseAttribute);

			responseAttribute = new SearchResponseAttribute();
			responseAttribute.setName("term_Code"); 
			responseAttribute.setLabelCode("CVRG_CD");
			responseAttribute.setLabel("Coverage#"); 
			responseAttributes.add(responseAttribute);

			meta.setAttributes(responseAttributes);
			searchRequest.setResultDefn(meta);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bundle bundle = new Bundle();
		String jsonStr = new Gson().toJson(searchRequest);
		bundle.putString("postString", jsonStr);
		return bundle;
	}


	/**
	 * Handle List of coverage numbers available for the given Policy type and Coverage type
	 * @param jsonString
	 */
	private void handleCoverageNumbersList(String jsonString) {

		HomeList[] list = null;

		try {
			list = new Gson().fromJson(jsonString,
					HomeList[].class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return;
		}
		if( mCoverageNoList == null || mPdiPageIndex == 1){
			mCoverageNoList = new ArrayList<HomeList>();
		}

		if(list != null && list.length>0){
			for(int i = 0 ; i< list.length; i++){
				mCoverageNoList.add(list[i]);
			}
		}
		displayDialog();
	}

	/**
	 * Get Coverage types for the given Policy type from server
	 * @param policyTypeCode
	 */
	private void getCoverageTypes(String policyTypeCode) {

		// The listener ignores a null response or a response without items. A SUCCESS status sends
		// the items, re-serialized to JSON, to setCoverageTypes; any other status sends the meta
		// to handleFailureCase so its messages are shown.
		AsyncTaskListener coverageTypesListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if(mizeResponse!=null && mizeResponse.getItems() != null){

					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

						String jsonString = gson.toJson(mizeResponse.getItems()); 
						setCoverageTypes(jsonString);

					} else {

						String jsonMetaString = gson.toJson(mizeResponse.getMeta());
						handleFailureCase(jsonMetaString);	
					}
				}
			}

		};

		// getPostData returns null only when building the JSON failed; then no request is made and
		// the coverage spinner keeps its options.
		String postData = getPostData(policyTypeCode);
		if ( postData != null ) {


			Bundle bundle = new Bundle();
			bundle.putString("REGISTRATION_COVERAGE_TYPE" , postData);

			// Offline, only the network dialog appears and the coverage types stay as they were.
			// Online, the task runs on the shared thread pool, not the default serial executor.
			if ( ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
				RegistrationCoverageTypeAsyncTaskPost task = new RegistrationCoverageTypeAsyncTaskPost(getActivity(), bundle, coverageTypesListener);
				task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {

				CommonUtilities.getInstance().showDialog(
						RegistrationSpecs.getInstance().activityInstance,
						null,
						RegistrationSpecs.getInstance().activityInstance
						.getString(R.string.REGISTRATION_INFO),
						RegistrationSpecs.getInstance().activityInstance
						.getString(R.string.Label_netWorkMsg),
						RegistrationSpecs.getInstance().activityInstance
						.getString(R.string.REGISTRATION_OK));
			}

		}
	}

	/**
	 * Set Coverage types in drop down for the given Policy type.
	 * @param jsonString
	 */
	private void setCoverageTypes(String jsonString){

		// Only the first element of the response array is read as the CoverageType; an empty array
		// throws inside and is caught, leaving the spinner unchanged. The new adapter starts at
		// position 0, so an edited entitlement's saved term type is then matched against the
		// codes, ignoring case. For example, saved "labor" selects code "LABOR".
		if(jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				CoverageType coverageType = new Gson().fromJson(jsonObject.toString(), CoverageType.class);
				setAdapterForCoverageTypeSpinner(coverageType);

				if(RegistrationNewWarrantyHomeFragment.warrantyItemNo >= 0 && productRegistration != null 
						&& productRegistration.getEntitlements() != null){
					List<ProductRegistrationEntitlement> entitlements = productRegistration.getEntitlements();

					// The saved index is assumed to be valid in the entitlement list; only a
					// non-empty list is checked.
					if(entitlements.size() > 0 && entitlements.get(RegistrationNewWarrantyHomeFragment.warrantyItemNo).
							getEntityEntitlement().getTermType() != null && coverageTypeCodes != null){
						for (int code = 0; code < coverageTypeCodes.length; code++) {
							if (entitlements.get(RegistrationNewWarrantyHomeFragment.warrantyItemNo).
									getEntityEntitlement().getTermType().equalsIgnoreCase(coverageTypeCodes[code])) {
								coverageTypesSpinner.setSelection(code);
								break;
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Post data in JSON to get Coverage types for the given Policy type
	 * @param policyTypeCode
	 * @return the post data, or null on failure
	 */
	private String getPostData(String policyTypeCode) {

		// Builds the body for the coverage type request. "code" and "category" hold the literal
		// text "null", the locale is fixed to eng/USA, and the only criterion is the policy type.
		// For example, code P1 gives criteriaList [{"type":"PolicyType","value":"P1"}].
		JSONObject mainObject;
		String jsonString = null;
		try {
			mainObject = new JSONObject();
			mainObject.put("type", "CoverageType");
			mainObject.put("code", "null");
			mainObject.put("isActive", "Y");
			mainObject.put("category", "null");

			JSONObject locale = new JSONObject();
			locale.put("languageCode", "eng");
			locale.put("countryCode", "USA");

			mainObject.put("locale", locale);

			JSONArray criteriaList = new JSONArray();
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("type", "PolicyType");
			jsonObject.put("value", policyTypeCode);
			criteriaList.put(0, jsonObject);

			mainObject.put("criteriaList", criteriaList);

			JSONArray resultList = new JSONArray();
			mainObject.put("resultList", resultList);
			// allCatalog is sent as the string "false", not a JSON boolean.
			mainObject.put("allCatalog","false");

			jsonString = mainObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Populate Policy types in drop down.
	 */
	private void setPolicyTypeSpinnerValues() {

		// Uses the entries of the first PolicyType catalog in the local store. Exceptions are
		// caught and printed, which leaves the spinner as it was.
		List<CatalogItem> catalogListFromDB = null;
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			catalogListFromDB = LocalizationHelper.getInstance().datasource
					.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "PolicyType");

			if (catalogListFromDB==null || catalogListFromDB.size()==0) {
				//No catalog data available
				catalogEntryCaches = new ArrayList<CatalogEntryCaches>();
				// With no local catalog, the spinner gets only the placeholder for now. The server
				// reply later rebuilds the spinner in handleCatalogSuccess.
				getWarrantyCatalogs();
			} else {
				catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
			}

			// One extra slot for the placeholder: three entries give arrays of length 4, with
			// entry i at i+1.
			policyTypeCodes = new String[catalogEntryCaches.size()+1];
			policyTypeNames = new String[catalogEntryCaches.size()+1];

			policyTypeCodes[0] = "";
			policyTypeNames[0] = "";
			for (int index =0; index < catalogEntryCaches.size(); index++) {

				policyTypeCodes[index+1] = catalogEntryCaches.get(index).getEntryCode();
				policyTypeNames[index+1] = catalogEntryCaches.get(index).getEntryName();

			}
			setAdapterForPolicyTypeSpinner();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}	
	/**
	 * Guarantees at least one item so the spinner always has an adapter. Exceptions are swallowed
	 * without logging.
	 */
	protected void setAdapterForPolicyTypeSpinner() {
		try {
			if(policyTypeNames == null || policyTypeNames.length == 0){
				policyTypeNames = new String[1];
				policyTypeNames[0] = "";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.registration_custom_spinner,
					policyTypeNames);
			policyTypeSpinner.setAdapter(adapter);
		} catch (Exception e) {
		}
	}

	/**
	 * Set UOM types for the drop-down
	 */
	private void setUOMSpinnerValues() {

		// Same pattern as the policy types, for the local UsageUOM catalog.
		List<CatalogItem> catalogListFromDB = null;
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			catalogListFromDB = LocalizationHelper.getInstance().datasource
					.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "UsageUOM");

			if (catalogListFromDB==null || catalogListFromDB.size()==0) {
				//No catalog data available
			} else {
				catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
			}

			uomCodes = new String[catalogEntryCaches.size()+1];
			uomNames = new String[catalogEntryCaches.size()+1];

			uomCodes[0] = "";
			uomNames[0] = "";
			for (int index =0; index < catalogEntryCaches.size(); index++) {

				uomCodes[index+1] = catalogEntryCaches.get(index).getEntryCode();
				uomNames[index+1] = catalogEntryCaches.get(index).getEntryName();

			}
			setAdapterForUOMSpinner();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * This adapter uses registration_custom_spinner, while the overload fed by server catalogs
	 * uses registration_simple_spinner_item_medium.
	 */
	protected void setAdapterForUOMSpinner() {
		try {
			if(uomNames == null || uomNames.length == 0){
				uomNames = new String[1];
				uomNames[0] = "";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.registration_custom_spinner,
					uomNames);
			uomSpinner.setAdapter(adapter);
		} catch (Exception e) {
		}
	}	

	/**
	 * Get Policy type and UOM catalogs from server
	 */
	private void getWarrantyCatalogs() {

		// A SUCCESS status passes the items to handleCatalogSuccess, any other status shows the
		// meta messages, and a null response or null items is ignored.
		AsyncTaskListener warAsyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if(mizeResponse!=null && mizeResponse.getItems() != null){

					String jsonString = gson.toJson(mizeResponse.getItems());
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						handleCatalogSuccess(jsonString);
					} else {
						String metaString = gson.toJson(mizeResponse.getMeta());
						handleFailureCase(metaString);
					}
				}
			}

		};

		// One request asks for both PolicyType and UsageUOM. The body is the JSON of the
		// CatalogNamesArray under key REGISTRATION_CATALOGS.
		CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
		List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();

		CatalogNames catalog = new CatalogNames();
		catalog.setCatalogName("PolicyType");
		catalogNames.add(catalog);
		catalogNamesArray.setCatalogNames(catalogNames);

		CatalogNames catalog1 = new CatalogNames();
		catalog1.setCatalogName("UsageUOM");
		catalogNames.add(catalog1);
		catalogNamesArray.setCatalogNames(catalogNames);

		String jsonobj = new Gson().toJson(catalogNamesArray);
		Bundle bundle = new Bundle();
		bundle.putString("REGISTRATION_CATALOGS", jsonobj);

		// Offline, only the network dialog appears and both spinners keep their current content.
		if ( ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			RegistrationCatalogsAsyncTaskPost task = new RegistrationCatalogsAsyncTaskPost(getActivity(), bundle, warAsyncTaskListener);
			task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {

			CommonUtilities.getInstance().showDialog(
					RegistrationSpecs.getInstance().activityInstance,
					null,
					RegistrationSpecs.getInstance().activityInstance
					.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance
					.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance
					.getString(R.string.REGISTRATION_OK));
		}
	}


	/**
	 * Initialize Branding properties
	 */
	private void initBrandPropertiesObject() {

		// The properties class is looked up by its fully qualified name.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}	


	/**
	 * Populate the drop-downs from the received catalogs
	 * @param jsonString
	 */
	private void handleCatalogSuccess(String jsonString) {

		// Each catalog is routed by its name, and names other than PolicyType and UsageUOM are
		// skipped. Rebuilding an adapter resets that spinner to position 0.
		catalogItems = new Gson()
		.fromJson(jsonString, CatalogItem[].class);

		if(catalogItems != null){
			for(int item=0; item< catalogItems.length; item++)	{
				String catalogName = catalogItems[item].getCatalogName();

				switch( catalogName ) {

				case "PolicyType":
					setAdapterForPolicyTypes(catalogItems[item].getCatalogEntryCaches());

					break;
				case "UsageUOM":
					setAdapterForUOMSpinner(catalogItems[item].getCatalogEntryCaches());
					break;

				}
			}
		}

		// Because the spinners were reset, the edited entitlement's values are applied again. This
		// also rewrites the text fields from the stored entitlement.
		if( RegistrationNewWarrantyHomeFragment.warrantyItemNo >= 0){

			setRegistrationData(RegistrationNewWarrantyHomeFragment.warrantyItemNo);
		}

	}

	/**
	 * Set Registration data based on selection 
	 * @param position
	 */
	private void setRegistrationData(int position){


		// Copies the entitlement at position into the form. Spinner values are found by comparing
		// codes without case, and an unmatched code leaves the current selection. A null value
		// either clears the hint, sets empty text or leaves the field, depending on the field.
		if (productRegistration != null && productRegistration.getEntitlements() != null) {

			List<ProductRegistrationEntitlement> entitlements = productRegistration.getEntitlements();

			if (entitlements.size() > 0) 
			{

				// Set Policy type
				if(entitlements.get(position).getEntityEntitlement().getPolicyType() != null && policyTypeCodes != null){
					// Selecting a new policy type position fires the spinner listener, which
					// fetches that type's coverage types and then reselects the saved coverage
					// type in setCoverageTypes.
					for (int code = 0; code < policyTypeCodes.length; code++) {
						if (entitlements.get(position).
								getEntityEntitlement().getPolicyType().
								equalsIgnoreCase(policyTypeCodes[code])) {
							policyTypeSpinner.setSelection(code);
							break;
						}
					}
				}

				if(entitlements.get(position).getEntityEntitlement().getPolicyCode() != null){
					policyNoEditText.setText(entitlements.get(position).getEntityEntitlement().getPolicyCode());
				}

				if(entitlements.get(position).getEntityEntitlement().getStatus() !=null ){
					edtStatus.setText(entitlements.get(position).getEntityEntitlement().getStatus());
				}
				else {
					edtStatus.setHint("");
				}
				if(entitlements.get(position).getEntityEntitlement().getPolicyName() !=null ){
					edtPolicyName.setText(entitlements.get(position).getEntityEntitlement().getPolicyName());
				}
				else {
					edtPolicyName.setText("");
				}
				if(entitlements.get(position).getEntityEntitlement().getTermName() !=null ){
					edtCoverageName.setText(entitlements.get(position).getEntityEntitlement().getTermName());
				}
				else {
					edtCoverageName.setHint("");
				}
				// Priority is only written when present; its row is visible only for the tenant
				// chosen in onCreateView.
				if(entitlements.get(position).getEntityEntitlement().getTermPriority() !=null ){
					txt_proirity.setText(entitlements.get(position).getEntityEntitlement().getTermPriority());
				}
				if(entitlements.get(position).getEntityEntitlement().getTermCode() !=null ){
					coverageNoValue.setText(entitlements.get(position).getEntityEntitlement().getTermCode());
				}
				else {
					coverageNoValue.setHint("");
				}	
				if(entitlements.get(position).getEntityEntitlement().getDuration() != null
						&& entitlements.get(position).getEntityEntitlement().getDurationUOM() != null){
					// The duration is cut to an int and then printed as a float. For example, 12.0
					// with UOM "Months" gives intValue 12, Float.toString gives "12.0", and the
					// field shows "12.0 Months".
					registration_edittxt_duration.setText(Float.toString(
							entitlements.get(position).getEntityEntitlement().getDuration().intValue())
							+" "+entitlements.get(position).getEntityEntitlement().getDurationUOM());
				}
				if(entitlements.get(position).getEntityEntitlement().getStartDate() !=null ){
					startDateValue.setText(entitlements.get(position).getEntityEntitlement().getStartDate());
				}
				if(entitlements.get(position).getEntityEntitlement().getEndDate() !=null ){
					endDateValue.setText(entitlements.get(position).getEntityEntitlement().getEndDate());
				}
				if(entitlements.get(position).getEntityEntitlement().getUsageFromValue1() !=null ){
					usageFromValue.setText(entitlements.get(position).getEntityEntitlement().getUsageFromValue1());
				}
				if(entitlements.get(position).getEntityEntitlement().getUsageToValue1() !=null ){
					usageToValue.setText(entitlements.get(position).getEntityEntitlement().getUsageToValue1());
				}
				if(entitlements.get(position).getEntityEntitlement().getUsageUOM1() !=null && uomCodes != null){
					for (int code = 0; code < uomCodes.length; code++) {
						if (entitlements.get(position).
								getEntityEntitlement().getUsageUOM1().
								equalsIgnoreCase(uomCodes[code])) {
							uomSpinner.setSelection(code);
							break;
						}
					}
				}

			}
		}

	}

	/**
	 * Show Error from server
	 * 
	 * @param jsonString Meta data
	 */
	private void handleFailureCase(String jsonString) {

		// Each app message's short description is followed by a newline. For example, messages "A"
		// and "B" give "A\nB\n". The dialog appears only when there is at least one message; parse
		// errors and other exceptions are printed and nothing is shown.
		Meta meta;
		try {
			meta = new Gson().fromJson(jsonString, Meta.class);
			String metaStr = "";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				metaStr = metaStr+meta.getAppMessages().get(i).getShortDesc()+"\n";
			}
			if (meta != null && meta.getAppMessages().size() > 0) {

				CommonUtilities.getInstance().showDialog(
						RegistrationSpecs.getInstance().activityInstance,
						null,
						RegistrationSpecs.getInstance().activityInstance
						.getString(R.string.REGISTRATION_INFO), metaStr,
						RegistrationSpecs.getInstance().activityInstance
						.getString(R.string.REGISTRATION_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Populate Policy type in Spinner
	 * @param list
	 */
	private void setAdapterForPolicyTypes(List<CatalogEntryCaches> list) {

		// Applies server catalog entries with the same placeholder layout as the local path. A
		// null list leaves the spinner and arrays as they were.
		try {
			if (list != null) {

				policyTypeCodes = new String[list.size()+1];
				policyTypeNames = new String[list.size()+1];

				policyTypeCodes[0] = "";
				policyTypeNames[0] = "";
				for (int i = 0; i < list.size(); i++) {

					policyTypeCodes[i + 1] = list.get(i).getEntryCode();
					policyTypeNames[i + 1] = list.get(i).getEntryName();

				}
				if(policyTypeNames == null || policyTypeNames.length == 0){
					policyTypeNames = new String[1];
					policyTypeNames[0] = "";
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(), R.layout.registration_custom_spinner,
						policyTypeNames);
				policyTypeSpinner.setAdapter(adapter);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Coverage type in drop box
	 * @param coverageType
	 */
	private void setAdapterForCoverageTypeSpinner(CoverageType coverageType) {

		// Result code and name fill the parallel arrays. A null type or list keeps the previous
		// policy type's coverage options.
		try {
			if (coverageType != null) { 
				List<Result> list = coverageType.getResultList();
				if ( list != null ) {
					coverageTypeCodes = new String[list.size()+1];
					coverageTypeNames = new String[list.size()+1];

					coverageTypeCodes[0] = "";
					coverageTypeNames[0] = "";
					for (int i = 0; i < list.size(); i++) {

						coverageTypeCodes[i + 1] = list.get(i).getCode();
						coverageTypeNames[i + 1] = list.get(i).getName();

					}
					if(coverageTypeNames == null || coverageTypeNames.length == 0){
						coverageTypeNames = new String[1];
						coverageTypeNames[0] = "";
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getActivity(), R.layout.registration_custom_spinner,
							coverageTypeNames);
					coverageTypesSpinner.setAdapter(adapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * UOM list
	 * @param list
	 */
	private void setAdapterForUOMSpinner(List<CatalogEntryCaches> list) {

		// Server UsageUOM entries, with the same placeholder-first layout as the local path.
		try {
			if (list != null) {

				uomCodes = new String[list.size()+1];
				uomNames = new String[list.size()+1];

				uomCodes[0] = "";
				uomNames[0] = "";
				for (int i = 0; i < list.size(); i++) {

					uomCodes[i + 1] = list.get(i).getEntryCode();
					uomNames[i + 1] = list.get(i).getEntryName();

				}
				if(uomNames == null || uomNames.length == 0){
					uomNames = new String[1];
					uomNames[0] = "";
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(),
						R.layout.registration_simple_spinner_item_medium,
						uomNames);
				uomSpinner.setAdapter(adapter);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Open the lookup search for Policy numbers of the selected Policy Type
	 */
	private void getPolicyNumbers(int pageIndex) {

		// Same lookup as getCoverageNumbers with two differences: search_text carries the typed
		// policy number, and the fourth attribute is an empty term_Code CONTAINS filter instead of
		// master_Code. The chosen row returns under request code 1009.
		SearchRequest searchRequest = new SearchRequest();

		try {
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(policyNoEditText.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("master_Type");
			attribute.setValue(policyTypeSpinner.getSelectedItem().toString());
			attribute.setCondition("IN");
			attributes.add(attribute);
			attribute = new SearchRequestAttribute();
			attribute.setName("term_SubType");
			String coverageType = coverageTypesSpinner.getSelectedItem() != null ? coverageTypesSpinner.getSelectedItem().toString() : "";
			if(coverageType.equalsIgnoreCase("")){
				coverageType = "";
				if(coverageTypeNames != null && coverageTypeNames.length > 1){
					for(int i=1 ; i<coverageTypeNames.length; i++){
						coverageType = coverageType + coverageTypeNames[i]+",";
					}
					coverageType = coverageType.substring(0 , coverageType.length()-1);
				}
				attribute.setValue(coverageType);
			}else {
				attribute.setValue(coverageType);
			}
			attribute.setCondition("IN");
			attributes.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("term_Code");
			attribute.setValue("");
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);	

			searchRequest.setAttributes(attributes);

			searchRequest.setEntityName("PolicyLookup");

			RegistrationSpecs.getInstance().setSubContainerID(getActivity(), RegistrationSpecs.getInstance().getContainerID());
			Intent intent = new Intent(RegistrationSpecs.getInstance()
					.getActivityInstance(),
					GlobalSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("search_request", new Gson().toJson(searchRequest));
			mBundle.putString("json_name", RegistrationConstants.LABEL_LOOKUP_SEARCH_POLICY_NUMBER_JSON);

			intent.putExtras(mBundle);
			// onActivityResult matches 1009 to setPolicyNoSelectionUpdate.
			startActivityForResult(intent, 1009);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes decode the "item_selected" JSON into a HomeList. Cancelled or failed results
		// are ignored and leave the fields unchanged.
		if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {

			HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
			setPolicyNoSelectionUpdate(homeListItem);
		} 

		if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
			HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
			setCoverageNoSelectionUpdate(homeListItem);

		}
	}

	/**
	 * Picks the values out of the row's name/value attributes. An attribute missing from the row
	 * leaves "" and so clears its field.
	 */
	public void setCoverageNoSelectionUpdate(HomeList item) {

		Attributes[] attributes = item.getAttributes();
		String policyNo ="";
		String coverageNo ="";
		String coverageType="";

		for(int i =0; i< attributes.length;i++){
			String name = attributes[i].getName();
			String value = attributes[i].getValue();

			//Policy number
			if ( name.equals("master_Code") ) {
				policyNo = value;


			// Coverage number
			} else if( name.equals("term_Code")) {
				coverageNo = value;	

			//Coverage type
			} else if( name.equals("term_SubType")) {
				coverageType = value;
			}
		}

		policyNoEditText.setText(policyNo);
		coverageNoValue.setText(coverageNo);
		// Coverage types are matched by display name, exactly and with case, starting after the
		// placeholder. For example, "Labor" selects the index of "Labor" in coverageTypeNames,
		// while "labor" matches nothing and leaves the spinner unchanged.
		if(coverageTypeNames != null && coverageTypeNames.length > 0 ){
			for(int i = 1; i< coverageTypeNames.length; i++){

				if(coverageType.equals(coverageTypeNames[i])) {
					coverageTypesSpinner.setSelection(i);
					break;
				}
			}

		}


	}

	/**
	 * Fills the same three fields in the same way as setCoverageNoSelectionUpdate, so a policy
	 * lookup can also set the coverage number and type.
	 */
	public void setPolicyNoSelectionUpdate(HomeList item) {

		Attributes[] attributes = item.getAttributes();
		String policyNo ="";
		String coverageNo ="";
		String coverageType ="";		

		for (int i = 0; i < attributes.length; i++) {
			String name = attributes[i].getName();
			String value = attributes[i].getValue();

			//Policy number
			if ( name.equals("master_Code") ) {
				policyNo = value;

			// Coverage Number
			} else if ( name.equals("term_Code") ) {
				coverageNo = value;

			} else if ( name.equals("term_SubType") ) {
				coverageType = value;
			}

		}

		policyNoEditText.setText(policyNo);
		coverageNoValue.setText(coverageNo);
		if(coverageTypeNames != null && coverageTypeNames.length > 0 ){
			for(int i = 1; i< coverageTypeNames.length; i++){

				if(coverageType.equals(coverageTypeNames[i])) {
					coverageTypesSpinner.setSelection(i);
					break;
				}
			}

		}

	}
	/**
	 * Post data to create Policy numbers list
	 * @return bundle holding the post string
	 */
	private Bundle getPostDataForPolicyNumbers(int pageIndex) {

		SearchRequest searchRequest = new SearchRequest();

		try {
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(policyNoEditText.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("master_Type");
			attribute.setValue(policyTypeSpinner.getSelectedItem().toString());
			attribute.setCondition("IN");
			attributes.add(attribute);
			attribute = new SearchRequestAttribute();
			attribute.setName("term_SubType");
			String coverageType = coverageTypesSpinner.getSelectedItem().toString();
			if(coverageType.equalsIgnoreCase("")){
				coverageType = "";
				if(coverageTypeNames.length > 0){
					for(int i=1 ; i<coverageTypeNames.length; i++){
						coverageType = coverageType + coverageTypeNames[i]+",";
					}
					coverageType = coverageType.substring(0 , coverageType.length()-1);
				}
				attribute.setValue(coverageType);
			}else {
				attribute.setValue(coverageType);
			}
			attribute.setCondition("IN");
			attributes.add(attribute);

			attribute = new SearchRequestAttribute();
			attribute.setName("term_Code");
			attribute.setValue("");
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);	

			searchRequest.setAttributes(attributes);

			searchRequest.setEntityName("PolicyLookup");

		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		String jsonStr = new Gson().toJson(searchRequest);
		bundle.putString("postString", jsonStr);
		return bundle;
	}

	/**
	 * Handle Policy number list from server
	 * @param jsonString
	 */
	private void handlePolicyNumbersList(String jsonString) {

		HomeList[] list = null;
		try {
			list = new Gson().fromJson(jsonString,HomeList[].class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return;
		} catch(Exception e ) {
			e.printStackTrace();
			return;
		}
		if ( mPolicyNoList == null|| mPdiPageIndex == 1 ) {
			mPolicyNoList = new ArrayList<HomeList>();
		}

		if( list != null && list.length>0 ) {
			for ( int i = 0 ; i< list.length; i++) {
				mPolicyNoList.add(list[i]);
			}
		}
		displayDialog();

	}


	/**
	 * Display Policy or Coverage numbers in Dialog
	 */
	public void displayDialog() {
		// Shows either the policy rows or the coverage rows, chosen by mSearchType, in a titled
		// list dialog. Any other mSearchType leaves the list without an adapter.
		LayoutInflater inflaterDialogBox = getActivity().getLayoutInflater();
		View view = inflaterDialogBox.inflate(R.layout.dialog_view, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);

		String dialogTitle = "Select ";

		if (mSearchType.equalsIgnoreCase("Policy Number")) {
			
			dialogTitle = dialogTitle+"Policy Number";
			
			RegistrationPolicyListAdapter adapter = new RegistrationPolicyListAdapter(getActivity(), mPolicyNoList);
			listView.setAdapter(adapter);			
		} else if (mSearchType.equalsIgnoreCase("Coverage Number")) {
			
			dialogTitle = dialogTitle+"Coverage Number";
			
			RegistrationCoverageNoAdapter adapter = new RegistrationCoverageNoAdapter(getActivity(), mCoverageNoList);
			listView.setAdapter(adapter);			
		}

		// For page 2 onwards the open dialog is dismissed and a new one is built, so the list is
		// shown afresh each time.
		if ( dialog != null && mPdiPageIndex > 1 ) {			
				dialog.dismiss();			
		}
		dialog = CommonUtilities.getInstance().getDialog(getActivity(), dialogTitle);
		dialog.setView(view);
		dialog.show();

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap closes the dialog and applies the tapped row through the update method
				// that matches the search type.
				if ( dialog != null ) {
					dialog.dismiss();
				}
				if (mSearchType.equalsIgnoreCase("Policy Number")) {

					if ( position >= 0 ) {
						setPolicyNoUpdate(position);
					} 				

				} else if (mSearchType.equalsIgnoreCase("Coverage Number")) {
					if ( position >= 0 ) {
						setCoverageNoUpdate(position);
					} 

				}

			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Load-more is true when the last row is on screen. For example, first visible 12
				// and 8 visible rows with 20 total gives 12 + 8 >= 20.
				final boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
				int dividend = 0;
				if (mSearchType.equalsIgnoreCase("Policy Number")) {
					dividend = 10;
				}

				if (mSearchType.equalsIgnoreCase("Coverage Number")) {
					dividend = 10;
				}

				// totalPages is the row count divided by ten. For example, 20 rows give 2, so
				// paging continues while mPdiPageIndex is 1 or 2, moving it to 2 and then 3.
				int totalPages = totalItemCount/dividend;
				if ( loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem ) {
					// Only a scroll that moved down starts the next page; the index grows before
					// the matching lookup call.
					if ( prevVisibleItem < firstVisibleItem && mPdiPageIndex <= totalPages ) {

						mPdiPageIndex++;

						if (mSearchType.equalsIgnoreCase("Policy Number")) {
							getPolicyNumbers(mPdiPageIndex);
						} else if (mSearchType.equalsIgnoreCase("Coverage Number")) {
							getCoverageNumbers(mPdiPageIndex);
						}

					} 
					// Recorded even when no page is requested, so later events at the same
					// position are ignored.
					prevVisibleItem = firstVisibleItem;
				}			
			}
		});


	}

	/**
	 * Set Coverage Number based on selection from the datalist
	 * @param position
	 */
	private void setCoverageNoUpdate(int position) {


		// The position comes from a tap on this list's adapter, so it indexes the same list.
		// Fields are filled the same way as by setCoverageNoSelectionUpdate.
		if ( mCoverageNoList != null && mCoverageNoList.get(position) != null ) {
			HomeList item = mCoverageNoList.get(position);

			Attributes[] attributes = item.getAttributes();
			String policyNo ="";
			String coverageNo ="";
			String coverageType ="";
			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();

				if ( name.equals("master_Code") ) {
					policyNo = value;

				} else if ( name.equals("term_Code") ) {
					coverageNo = value;
				} else if ( name.equals("term_SubType") ) {
					coverageType = value;
				}

			}
			policyNoEditText.setText(policyNo);
			coverageNoValue.setText(coverageNo);
			if ( coverageTypeNames != null && coverageTypeNames.length > 0 ) {

				for ( int i = 1; i < coverageTypeNames.length; i++ ) {
					if ( coverageType.equals(coverageTypeNames[i]) ) {
						coverageTypesSpinner.setSelection(i);
						break;
					}
				}
			}
		}

	}	

	/**
	 * Set Policy Number based on selection from the datalist
	 * @param position
	 */
	private void setPolicyNoUpdate(int position) {

		// Same handling for a tapped policy row: the policy number, coverage number and coverage
		// type are all taken from the row.
		if (  mPolicyNoList != null && mPolicyNoList.get(position) != null ) {
			HomeList item = mPolicyNoList.get(position);

			Attributes[] attributes = item.getAttributes();

			String policyNo ="";
			String coverageNo ="";
			String coverageType ="";
			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();

				if ( name.equals("master_Code") ) {
					policyNo = value;

				} else if ( name.equals("term_Code") ) {
					coverageNo = value;

				} else if ( name.equals("term_SubType") ) {
					coverageType = value;
				}
			}
			policyNoEditText.setText(policyNo);
			coverageNoValue.setText(coverageNo);
			if ( coverageTypeNames != null && coverageTypeNames.length > 0 ) {
				for ( int i = 1; i < coverageTypeNames.length; i++ ) {
					if ( coverageType.equals(coverageTypeNames[i]) ) {
						coverageTypesSpinner.setSelection(i);
						break;
					}
				}
			}
		}

	}	

	/**
	 * Apply Branding Colours for fonts and and backgrounds
	 */
	public void applyBranding(View v) {

		// Each property is applied only when it is non-null and non-empty. Colours go through
		// Color.parseColor, so they must be strings that method accepts, such as "#RRGGBB". Sizes
		// go through Float.parseFloat and TextView.setTextSize, which reads them as scaled pixels.
		if ( mzRegistrationBrandProps != null ) {

			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			// One arrow colour and one arrow size serve both the left and the right arrow.
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
			}
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}				
			TextView warrantyInfoHeaderTxt = (TextView) v.
					findViewById(R.id.registration_txt_warranty_info_header);
			if (mzRegistrationBrandProps.getNewInformationHeaderTextColor() != null &&
					!mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals("")) {

				warrantyInfoHeaderTxt.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInformationHeaderTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null && 
					!mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals("")) {
				warrantyInfoHeaderTxt.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
			}

			TextView mandatoryFieldText=(TextView)v.findViewById(R.id.registration_txt_mandatory_field);

			if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null && 
					!mzRegistrationBrandProps.getMandatoryFieldTextColor().equals("")) {
				mandatoryFieldText.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getMandatoryFieldTextColor()));
			}
			if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null && 
					!mzRegistrationBrandProps.getMandatoryFieldTextSize().equals("")) {
				mandatoryFieldText.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
			}

			TextView coverageTypeTextView=(TextView)v.findViewById(R.id.registration_txt_coverage_type);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {				
				coverageTypeTextView.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				coverageTypeTextView.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			// One drop-down glyph, colour and size serve the coverage type, policy type and UOM
			// spinner icons.
			if (mzRegistrationBrandProps.getDropdownFontImgName() != null && 
					!mzRegistrationBrandProps.getDropdownFontImgName().equals("")) {					

				RegistrationBrandingHelper.changeBrandIcon(coverageTypeSpinnerIcon
						, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null && 
					!mzRegistrationBrandProps.getFontImgColor().equals("")) {
				coverageTypeSpinnerIcon.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null && 
					!mzRegistrationBrandProps.getFontImgSize().equals("")) {
				coverageTypeSpinnerIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}


			TextView policyTypeTextView=(TextView)v.findViewById(R.id.registration_txt_policy_type);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {				
				policyTypeTextView.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				policyTypeTextView.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			if (mzRegistrationBrandProps.getDropdownFontImgName() != null && 
					!mzRegistrationBrandProps.getDropdownFontImgName().equals("")) {					

				RegistrationBrandingHelper.changeBrandIcon(policyTypeSpinnerIcon
						, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null &&
					!mzRegistrationBrandProps.getFontImgColor().equals("")) {
				policyTypeSpinnerIcon.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null && 
					!mzRegistrationBrandProps.getFontImgSize().equals("")) {
				policyTypeSpinnerIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}

			TextView policyNoLabel=(TextView)v.findViewById(R.id.registration_txt_policy_no);

			// The shared label colour and size also style the status, policy name and coverage
			// name labels.
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {				
				policyNoLabel.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
				txtStatus.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
				txtPolicyName.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
				txtCoverageName.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null &&
					!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				policyNoLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
				txtStatus.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
				txtPolicyName.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
				txtCoverageName.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			// A value colour set here is overridden later by disableAllFields when the record is
			// locked.
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				policyNoEditText.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
				edtStatus.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
				edtPolicyName.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
				edtCoverageName.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}

			// The search glyph is shared by the policy number and coverage number icons, as the
			// calendar glyph is by both date icons.
			if (mzRegistrationBrandProps.getSearchFontImgName() != null && 
					!mzRegistrationBrandProps.getSearchFontImgName().equals("")) {					

				RegistrationBrandingHelper.changeBrandIcon(policyNoSearch
						, mzRegistrationBrandProps.getSearchFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null && 
					!mzRegistrationBrandProps.getFontImgColor().equals("")) {
				policyNoSearch.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null && 
					!mzRegistrationBrandProps.getFontImgSize().equals("")) {
				policyNoSearch.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}

			TextView coverageNoText=(TextView)v.findViewById(R.id.registration_txt_coverage_no);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null &&
					!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {				
				coverageNoText.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null &&
					!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				coverageNoText.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null &&
					!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				coverageNoValue.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}

			TextView registration_txt_duration=(TextView)v.findViewById(R.id.registration_txt_duration);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null &&
					!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {				
				registration_txt_duration.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				registration_txt_duration.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			if (mzRegistrationBrandProps.getSearchFontImgName() != null &&
					!mzRegistrationBrandProps.getSearchFontImgName().equals("")) {					

				RegistrationBrandingHelper.changeBrandIcon(coverageNoSearch
						, mzRegistrationBrandProps.getSearchFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null &&
					!mzRegistrationBrandProps.getFontImgColor().equals("")) {
				coverageNoSearch.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null && 
					!mzRegistrationBrandProps.getFontImgSize().equals("")) {
				coverageNoSearch.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}

			TextView startDateTextView=(TextView)v.findViewById(R.id.registration_txt_start_date);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null &&
					!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {				
				startDateTextView.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null &&
					!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				startDateTextView.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				startDateValue.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}

			if (mzRegistrationBrandProps.getCalenderFontImgName() != null 
					&& !mzRegistrationBrandProps.getCalenderFontImgName().equals("")) {					

				RegistrationBrandingHelper.changeBrandIcon(startDateIcon
						, mzRegistrationBrandProps.getCalenderFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null && 
					!mzRegistrationBrandProps.getFontImgColor().equals("")) {
				startDateIcon.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null && 
					!mzRegistrationBrandProps.getFontImgSize().equals("")) {
				startDateIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}

			TextView endDateTextView=(TextView)v.findViewById(R.id.registration_txt_enddate);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {				
				endDateTextView.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				endDateTextView.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null &&
					!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				endDateValue.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}

			if (mzRegistrationBrandProps.getCalenderFontImgName() != null && 
					!mzRegistrationBrandProps.getCalenderFontImgName().equals("")) {					

				RegistrationBrandingHelper.changeBrandIcon(endDateIcon
						, mzRegistrationBrandProps.getCalenderFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null && 
					!mzRegistrationBrandProps.getFontImgColor().equals("")) {
				endDateIcon.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null &&
					!mzRegistrationBrandProps.getFontImgSize().equals("")) {
				endDateIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}

			TextView usageFromLabel=(TextView)v.findViewById(R.id.registration_txt_usage_from);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null &&
					!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {				
				usageFromLabel.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				usageFromLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				usageFromValue.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}

			TextView usageToLabel=(TextView)v.findViewById(R.id.registration_txt_usage_to);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {				
				usageToLabel.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				usageToLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}

			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				usageToValue.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}

			TextView uomLabel=(TextView)v.findViewById(R.id.registration_txt_uom);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {				
				uomLabel.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && 
					!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
				uomLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}


			if (mzRegistrationBrandProps.getDropdownFontImgName() != null && 
					!mzRegistrationBrandProps.getDropdownFontImgName().equals("")) {					

				RegistrationBrandingHelper.changeBrandIcon(uomSpinnerIcon
						, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null &&
					!mzRegistrationBrandProps.getFontImgColor().equals("")) {
				uomSpinnerIcon.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getFontImgColor()));
			}
			if (mzRegistrationBrandProps.getFontImgSize() != null &&
					!mzRegistrationBrandProps.getFontImgSize().equals("")) {
				uomSpinnerIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			// The Apply button has its own text colour and size properties.
			if (mzRegistrationBrandProps.getRegButtonTextColor() != null &&
					!mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {				
				apply.setTextColor(Color.parseColor(
						mzRegistrationBrandProps.getRegButtonTextColor()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextSize() != null &&
					!mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
				apply.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
			}

		}

	}

	/**
	 * Move to warranty home screen
	 */
	private void moveToWarrantyHomeScreen(){

		RegistrationNewWarrantyHomeFragment fragment = new RegistrationNewWarrantyHomeFragment();

		Bundle bundle = new Bundle();
		// The whole registration goes as JSON under "registration_form", both as the fragment's
		// arguments and as the bundle given to NavigationHandler. Gson writes "null" when
		// productRegistration is null.
		String regStr = new Gson().toJson(productRegistration);

		bundle.putString("registration_form", regStr);
		fragment.setArguments(bundle);
		NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().
				getContainerID(), getFragmentManager(), getFragmentManager()
				.beginTransaction(), fragment,
				bundle);
	}
	/**
	 * Display localized labels
	 * 
	 * @param v
	 *  view
	 */
	public void displayLocaleLabels(View v) {
		// Each label uses the localized value for its resource key when LocalizationHelper returns
		// one, and keeps the layout text when it returns null.
		TextView policyTypeTextView, policyNoLabel, coverageTypeTextView,coverageNoText,
		startDateTextView, endDateTextView, usageFromLabel, usageToLabel, uomLabel,requiredText;



		policyTypeTextView = (TextView) v
				.findViewById(R.id.registration_txt_policy_type);
		policyNoLabel = (TextView) v
				.findViewById(R.id.registration_txt_policy_no);
		coverageTypeTextView = (TextView) v
				.findViewById(R.id.registration_txt_coverage_type);
		coverageNoText = (TextView) v
				.findViewById(R.id.registration_txt_coverage_no);
		startDateTextView = (TextView) v
				.findViewById(R.id.registration_txt_start_date);
		endDateTextView = (TextView) v
				.findViewById(R.id.registration_txt_enddate);

		usageFromLabel = (TextView) v
				.findViewById(R.id.registration_txt_usage_from);
		usageToLabel = (TextView) v
				.findViewById(R.id.registration_txt_usage_to);
		uomLabel = (TextView) v.findViewById(R.id.registration_txt_uom);
		requiredText=(TextView)v.findViewById(R.id.registration_txt_mandatory_field);
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)) != null) {
			txtStatus.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_COVERAGE_NAME)) != null) {
			txtCoverageName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_COVERAGE_NAME)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME)) != null) {
			txtPolicyName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)) != null) {
			requiredText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)));
		}//Mandatory

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE)) != null) {
			policyTypeTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO)) != null) {
			policyNoLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE)) != null) {
			coverageTypeTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO)) != null) {
			coverageNoText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_START_DATE)) != null) {
			startDateTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_START_DATE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_END_DATE)) != null) {
			endDateTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_END_DATE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM)) != null) {
			usageFromLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO)) != null) {
			usageToLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)) != null) {
			uomLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)));
		}

	}
	
}
