/*
 * Shows the details of one warranty policy on a read-only screen and sets up the hosting
 * activity's action bar for it. onCreateView binds the layout's text views, captures the current
 * product registration from the ProductRegistrationDetails singleton, loads branding, fills the
 * value fields from the fragment arguments, then applies branding colors and sizes, localized
 * label text and a feature-flag check. The order matters: initializeViews must run first because
 * every later step writes to the fields it assigns, and initBrandPropertiesObject must precede
 * applyBranding. Action bar widgets are reached through static fields on either
 * RegistrationRelatedActivity or RegistrationViewActivity, chosen by a global mode flag. Menu
 * selections hand delete, edit and copy requests to RegistrationActionHandler using the captured
 * registration's id.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.List;

/**
 * A fragment from the android.app package, so getFragmentManager and getArguments here are the
 * framework versions rather than support-library ones.
 */
public class RegistrationViewWarantyIdDescriptionFragment extends Fragment implements Constants,RegConstants {
	/**
	 * Caption views for rows whose text, color or visibility is changed after inflation; all are
	 * assigned in initializeViews and must be non-null before applyBranding, displayLocaleLabels
	 * and featureFlagCheck run.
	 */
	private TextView txtPolicyType,txtPolicyNumber,txtPolicyName,txtcoverageName,txtStatus ,txtPolicyUsageFrom,txtPolicyUsageTo;
	/**
	 * Value views that displayWarrantyInformation fills from the argument bundle; a view whose key
	 * is missing keeps the text from the layout.
	 */
	private TextView policyTypeValue,policynumValue,coverageTypeValue,coverageNumValue,startDateValue,endDateValue,usageFromValue,usageToValue,uomValue,durationValue,txtStatusValue,txtpolicyNameValue,txtcoverageNameValue;
	private int tabIndex;
	private String productNumber;
	/**
	 * Static handle shared by all instances of this fragment, set in onCreateView and cleared in
	 * onDestroy.
	 */
	public static RegistrationViewWarantyIdDescriptionFragment instance;
	public static int tabNo = 0;
	public static RegistrationViewWarantyIdDescriptionFragment getInstance() {
		return instance;
	}

	/**
	 * Starts as a default object but is replaced in onCreateView by whatever the brand manager
	 * returns, falling back to a new default when that lookup gives null.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	/**Class object for calling methods which help to get labels data from database table*/
	public LocalizationHelper localizationHelper = LocalizationHelper.getInstance();
	/**
	 * Snapshot taken when the view is created; the menu handler acts on this object, so a
	 * registration that the singleton switches to later is not seen here until the view is
	 * recreated.
	 */
	ProductRegistration productRegistration;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Static handle to the most recently created view; getInstance returns null until
		// onCreateView has run once and afterwards points at the last instance until that
		// instance is destroyed.
		instance = this;
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching here as well would add it twice.
		View view = inflater.inflate(R.layout.registration_view_warranty_descriptiondetails, container, false);
		/**Method to initialize all text views*/
		initializeViews(view);
		// Read after the views are bound but before the menu is enabled, so onOptionsItemSelected
		// finds it set by the time a menu item can be tapped.
		productRegistration=ProductRegistrationDetails.getInstance().getProductRegistration();
		// Without this the framework does not route action bar item clicks to
		// onOptionsItemSelected for this fragment.
		setHasOptionsMenu(true);
		initBrandPropertiesObject();
		// Must follow initializeViews, since it writes into the value fields that method assigns.
		displayWarrantyInformation();
		// Styling uses the brand object loaded just before; label text is set afterwards by
		// displayLocaleLabels, which changes only text, so the two steps do not overwrite each
		// other.
		applyBranding(view);
		displayLocaleLabels(view);
        // Runs last, so hiding the usage rows wins over anything the earlier steps set on those
        // views.
        featureFlagCheck();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Closes any options menu left open on the activity that RegistrationSpecs holds, each
		// time this screen comes back to the foreground.
		RegistrationSpecs.getInstance().getActivityInstance().closeOptionsMenu();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the handle only if it still points here, so destroying an older instance after a
		// newer one has been created does not wipe the newer reference.
		if(instance == this){
			instance = null;
		}
	}

    /**
	 * This method will display warranty information in the respective text fields.
	 */
	private void displayWarrantyInformation() {
		// With no arguments nothing in the try block runs: the action bar is left untouched and
		// every value view keeps its layout text.
		Bundle bundle = getArguments();
		// Any exception below, including a null static action bar view, is only printed; fields
		// set before the failure keep their new text and the rest keep their old text.
		try{
		if(bundle != null){  
			// Global flag that selects which activity's static action bar widgets this screen
			// drives; the two branches are otherwise parallel.
			if(RegistrationConstants.IS_RELATED_VIEW_MODE){
				RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);
				// This branch reads the title from the key "Policy Number", while the value field
				// below and the other branch use "policyNum", so callers in related mode must
				// supply both keys for the title and the field to show the number.
				if(bundle.getString("Policy Number")!=null)
				{
					RegistrationRelatedActivity.text_actionbar_Record_id.setText(bundle.getString("Policy Number"));
				}
				
				RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.GONE);
				// An empty listener replaces whatever click handler the title had, so tapping the
				// title does nothing on this screen.
				RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
						
					}
				});
				// The back arrow builds a fresh warranty detail fragment and swaps it into the
				// container id from RegistrationSpecs; getFragmentManager is called when the arrow
				// is tapped, not when the listener is installed.
				RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						RegistrationWarrantyDetailFragment registrationViewWarantyFragment = new RegistrationWarrantyDetailFragment();
						NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
								getFragmentManager().beginTransaction(), registrationViewWarantyFragment);
					}
				});
			}
			
			else{
				// Hides the record spinner and shows the up-spinner layout with its image hidden,
				// so only the title text with the policy number remains visible.
				RegistrationViewActivity.layout_spinner.setVisibility(View.GONE);
				RegistrationViewActivity.layout_up_spinner.setVisibility(View.VISIBLE);
				RegistrationViewActivity.text_up_spinner_img.setVisibility(View.GONE);
				if(bundle.getString("policyNum")!=null)
				{
					RegistrationViewActivity.text_actionbar_Record_id.setText(bundle.getString("policyNum"));
				}
				RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
						
					}
				});
				RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						RegistrationWarrantyDetailFragment registrationViewWarantyFragment = new RegistrationWarrantyDetailFragment();
						NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
								getFragmentManager().beginTransaction(), registrationViewWarantyFragment);
					}
				});
			}
			// The raw policy type code is turned into a display name through the PolicyType
			// catalog; the second check skips the update when the matched entry's name is null,
			// since an unmatched code comes back unchanged and is never null.
			if(bundle.getString("policyType") != null && getNameFromCatalog("PolicyType", bundle.getString("policyType")) != null){
					policyTypeValue.setText(getNameFromCatalog("PolicyType", bundle.getString("policyType")));
			}
			if(bundle.getString("policyName") != null){
				txtpolicyNameValue.setText(bundle.getString("policyName"));
			}
			if(bundle.getString("policyNum") != null){
				policynumValue.setText(bundle.getString("policyNum"));
			}
			if(bundle.getString("coveragetype") != null){
				coverageTypeValue.setText(bundle.getString("coveragetype"));
			}
			if(bundle.getString("coverageName") != null){
				txtcoverageNameValue.setText(bundle.getString("coverageName"));
			}
			if(bundle.getString("coverageNum") != null){
				coverageNumValue.setText(bundle.getString("coverageNum"));
			}
			if(bundle.getString("startdate") != null){
				startDateValue.setText(bundle.getString("startdate"));
			}
			if(bundle.getString("enddate") != null){
				endDateValue.setText(bundle.getString("enddate"));
			}
			if(bundle.getString("usagefrom") != null){
				usageFromValue.setText(bundle.getString("usagefrom"));
			}
			if(bundle.getString("usageto") != null){
				usageToValue.setText(bundle.getString("usageto"));
			}
			if(bundle.getString("uom") != null){
				uomValue.setText(bundle.getString("uom"));
			}
			if(bundle.getString("status") != null){
				txtStatusValue.setText(bundle.getString("status"));
			}
			
			// Joins the number and its unit with a space, using whichever is present alone. For
			// example, duration "12" and durationUOM "Months" give "12 Months"; only "12" gives
			// "12"; only "Months" gives "Months".
			if(bundle.getString("duration") != null || bundle.getString("durationUOM") != null){
				String duration = bundle.getString("duration");
				String durationUOM = bundle.getString("durationUOM");
				durationValue.setText(duration == null ? durationUOM : durationUOM == null ? duration : duration+" "+durationUOM);
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**This method will initialize all the controls used in this screen*/
	private void initializeViews(View view) {
		// Each lookup assumes the id exists in the inflated layout; a missing id leaves the field
		// null and the later setText or styling call on it throws.
		policyTypeValue=(TextView)view.findViewById(R.id.txt_policyTypeValue);
		policynumValue=(TextView)view.findViewById(R.id.txt_policyNumValue);
		coverageTypeValue=(TextView)view.findViewById(R.id.txt_coverageTypeValue);
		coverageNumValue=(TextView)view.findViewById(R.id.txt_coverageNumValue);
		startDateValue=(TextView)view.findViewById(R.id.txt_startdateValue);
		endDateValue=(TextView)view.findViewById(R.id.txt_enddateValue);
		usageFromValue=(TextView)view.findViewById(R.id.txt_policyUsagefromValue);
		usageToValue=(TextView)view.findViewById(R.id.txt_policyUsageToValue);
		uomValue=(TextView)view.findViewById(R.id.txt_policyUOMValue);
		durationValue=(TextView)view.findViewById(R.id.txt_durationValue);
		
		txtPolicyType=(TextView)view.findViewById(R.id.txt_policyType);
		txtPolicyNumber=(TextView)view.findViewById(R.id.txt_policyNum);
		txtPolicyName=(TextView)view.findViewById(R.id.txt_policyName);
		txtpolicyNameValue=(TextView)view.findViewById(R.id.txt_policyNameValue);
		txtcoverageName=(TextView)view.findViewById(R.id.txt_coverageName);
		txtcoverageNameValue=(TextView)view.findViewById(R.id.txt_coverageNameValue);
		txtStatus=(TextView)view.findViewById(R.id.txt_policyStatus);
		txtStatusValue=(TextView)view.findViewById(R.id.txt_policyStatusValue);
		txtPolicyUsageFrom=(TextView)view.findViewById(R.id.txt_policUsagefrom);
		txtPolicyUsageTo=(TextView)view.findViewById(R.id.txt_policUsageTo);

	}

	/**
	 * This method will used for checking privilege for edit/copy/delete based on the registration status.
	 */
	private void checkPrivileges(Menu menu)
	{
		// Each item's visibility is decided by an access check for the current registration's
		// status code. If the registration or its status code is null, the items keep the
		// visibility they already had.
		MenuItem item_edit = menu.findItem(R.id.register_edit);
		MenuItem item_copy = menu.findItem(R.id.register_copy);
		MenuItem item_delete = menu.findItem(R.id.register_delete);

		if(ProductRegistrationDetails.getInstance().getProductRegistration() !=null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() !=null)
		{
			// isAccessAllowed receives a privilege group, a status-rule key and the status code; a
			// true result shows the item and false hides it, and the same pattern repeats for copy
			// and delete.
			if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_EDIT_STATUS", ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()))
			{
				item_edit.setVisible(true);
			}
			else
			{
				item_edit.setVisible(false);
			}		
			if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS", ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()))
			{
				item_copy.setVisible(true);
			}
			else
			{
				item_copy.setVisible(false);
			}

			if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_DELETE", "REGISTRATION_DELETE_STATUS", ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()))
			{
				item_delete.setVisible(true);
			}
			else
			{
				item_delete.setVisible(false);
			}		
		}
	}

	/**
	 * This method will handle the delete, edit and copy options of the action bar menu*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The superclass result is ignored; this method builds its own return value below.
		super.onOptionsItemSelected(item);

		// True is returned for the delete, edit and copy ids even when the registration or its id
		// is null and nothing happens; only unrecognized ids return false so other handlers can
		// take them.
		boolean menuItemPressed = true;
		if(item.getItemId()==R.id.register_delete)
		{
			if(productRegistration!=null && productRegistration.getId()!=null)
			{
				// The id is converted to a string because RegistrationActionHandler takes string
				// ids for delete, edit and copy.
				String idToOpenDetailsScreen = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(idToOpenDetailsScreen);
			}
		}

		else if(item.getItemId()==R.id.register_edit){
			if(productRegistration!=null && productRegistration.getId()!=null)
			{
				// The global edit flag is set before the edit screen opens, so code reading
				// RegistrationConstants.IS_IN_EDIT_MODE during that screen's setup sees it as
				// true.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				String idToOpenDetailsScreen = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInEditMode(idToOpenDetailsScreen,10);
			}
		}

		else if(item.getItemId()==R.id.register_copy){

			if(productRegistration!=null && productRegistration.getId()!=null)
			{
				String idToOpenDetailsScreen = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(idToOpenDetailsScreen);
			}
		}


		else{
			menuItemPressed = false;
		}
		return menuItemPressed;
	}

	/**
	 * Reads the catalogs with the given name from the localization data source and uses only the
	 * first one returned. Its entries are scanned in order for a code equal to keyName ignoring
	 * case, and the first match's entry name is returned. If there are no catalogs, no entries or
	 * no match, keyName itself comes back. For example, with an entry code "EXT" named "Extended",
	 * the key "ext" gives "Extended" and the key "STD" gives "STD".
	 */
	private String getNameFromCatalog(String catalogName,String keyName) {

		List<CatalogEntryCaches> catalogEntryCaches=null; 
		List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), catalogName);

		if(catalogListFromDB!=null && catalogListFromDB.size() != 0) 
		{
			catalogEntryCaches=catalogListFromDB.get(0).getCatalogEntryCaches();
		}
		if(catalogEntryCaches!=null){
			for (int in = 0; in < catalogEntryCaches.size(); in++) {
				if (catalogEntryCaches.get(in).getEntryCode().equalsIgnoreCase(keyName)) 
					return catalogEntryCaches.get(in).getEntryName();
			}
			// Reached when the list exists but nothing matched, including an empty list.
			return keyName;
		}
		else
			return keyName;
	}
	
	
private void initBrandPropertiesObject() {
		
		// The brand manager is queried by the fully qualified class name as a string and its
		// result is cast, so the stored properties must be of this class.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");	
		// Falling back to a default object keeps mzRegistrationBrandProps non-null for
		// applyBranding.
		if(mzRegistrationBrandProps == null){
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}

	}

/**Method for Applying Branding*/
public void applyBranding(View v) {
	if(mzRegistrationBrandProps != null){

		TextView txt_policyTypeText = (TextView) v.findViewById(R.id.txt_policyType);
		TextView txt_policyNum = (TextView) v.findViewById(R.id.txt_policyNum);
		TextView txt_coverageType = (TextView) v.findViewById(R.id.txt_coverageType);
		TextView txt_coverageNum = (TextView) v.findViewById(R.id.txt_coverageNum);
		TextView txt_startdate = (TextView) v.findViewById(R.id.txt_startdate);
		TextView txt_enddate = (TextView) v.findViewById(R.id.txt_enddate);
		TextView txt_policUsagefrom = (TextView) v.findViewById(R.id.txt_policUsagefrom);
		TextView txt_policyUOM = (TextView) v.findViewById(R.id.txt_policyUOM);
		TextView txt_duration = (TextView) v.findViewById(R.id.txt_duration);
		TextView txt_policUsageTo = (TextView) v.findViewById(R.id.txt_policUsageTo);

		// Colors are applied only when the property is non-empty; Color.parseColor throws
		// IllegalArgumentException on an unparseable value, and nothing here catches it, so it
		// propagates out of onCreateView.
		if((mzRegistrationBrandProps.getInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getInfoLabelTextColor().equals(""))){
			txt_policyTypeText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			// Policy name, coverage name and status captions are styled through fields from
			// initializeViews, while the other captions are looked up again by id.
			txtPolicyName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			txtcoverageName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			txtStatus.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			txt_policyNum.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			txt_coverageType.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			txt_coverageNum.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			txt_startdate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			txt_enddate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			txt_policUsagefrom.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			txt_policUsageTo.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			txt_policyUOM.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			txt_duration.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
		}
		// The size string is parsed with Float.parseFloat and passed to setTextSize(float), which
		// treats it as scaled pixels; for example "14" gives 14sp. A non-numeric value throws
		// NumberFormatException.
		if((mzRegistrationBrandProps.getInfoLabelTextSize() != null) && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")){
		txt_policyTypeText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txtPolicyName.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txtcoverageName.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txtStatus.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txt_policyNum.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txt_coverageType.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txt_coverageNum.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txt_startdate.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txt_enddate.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txt_policUsagefrom.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txt_policUsageTo.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txt_policyUOM.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		txt_duration.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		}
		
		// The value views are found again by id here; they are the same views that initializeViews
		// stored in fields, so setting these also styles the fields.
		TextView txt_policyTypeValue = (TextView) v.findViewById(R.id.txt_policyTypeValue);
		TextView txt_enddateValue = (TextView) v.findViewById(R.id.txt_enddateValue);
		TextView txt_policyUsageToValue = (TextView) v.findViewById(R.id.txt_policyUsageToValue);
		TextView txt_policyUOMValue = (TextView) v.findViewById(R.id.txt_policyUOMValue);
		TextView txt_duaration_value = (TextView) v.findViewById(R.id.txt_durationValue);
		TextView txt_policyUsagefromValue = (TextView) v.findViewById(R.id.txt_policyUsagefromValue);
		TextView txt_startdateValue = (TextView) v.findViewById(R.id.txt_startdateValue);
		TextView txt_coverageNumValue = (TextView) v.findViewById(R.id.txt_coverageNumValue);
		TextView txt_coverageTypeValue = (TextView) v.findViewById(R.id.txt_coverageTypeValue);
		TextView txt_policyNumValue = (TextView) v.findViewById(R.id.txt_policyNumValue);

		// Value text uses its own color and size properties, separate from the caption properties
		// above, so captions and values can be styled differently.
		if((mzRegistrationBrandProps.getInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getInfoLabelValueTextColor().equals(""))){
			txt_policyTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txtpolicyNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txtcoverageNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txtStatusValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txt_policyNumValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txt_coverageTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txt_coverageNumValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txt_startdateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txt_enddateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txt_policyUsagefromValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txt_policyUsageToValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txt_policyUOMValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			txt_duaration_value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
		}
		if((mzRegistrationBrandProps.getInfoLabelValueTextSize() != null) && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")){
		txt_policyTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txtpolicyNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txtcoverageNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txtStatusValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txt_policyNumValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txt_coverageTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txt_coverageNumValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txt_startdateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txt_enddateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txt_policyUsagefromValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txt_policyUsageToValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txt_policyUOMValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		txt_duaration_value.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
		}
	}
}

/**
 * For each caption, the key named by a string resource is looked up through the localization
 * helper and the caption is replaced only when a display value comes back; with no translation the
 * caption keeps its layout text. The duration caption is not in this list and always shows its
 * layout text.
 */
public void displayLocaleLabels(View v){
	TextView txt_policyTypeTxt = (TextView) v.findViewById(R.id.txt_policyType);
	TextView txt_policyNumTxt = (TextView) v.findViewById(R.id.txt_policyNum);
	TextView txt_coverageTypeTxt = (TextView) v.findViewById(R.id.txt_coverageType);
	TextView txt_coverageNumTxt = (TextView) v.findViewById(R.id.txt_coverageNum);
	TextView txt_startdateTxt = (TextView) v.findViewById(R.id.txt_startdate);
	TextView txt_enddateTxt = (TextView) v.findViewById(R.id.txt_enddate);
	TextView txt_policUsagefromTxt = (TextView) v.findViewById(R.id.txt_policUsagefrom);
	TextView txt_policUsageToTxt = (TextView) v.findViewById(R.id.txt_policUsageTo);
	TextView txt_policyUOMTxt = (TextView) v.findViewById(R.id.txt_policyUOM);

	// Each lookup is made twice, once for the null check and once to set the text, so both calls
	// must return the same value for the check to hold.
	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE))!=null)
		txt_policyTypeTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE)));

	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS))!=null)
		txtStatus.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)));

	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME))!=null)
		txtPolicyName.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME)));

	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO))!=null)
		txt_policyNumTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO)));

	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE))!=null)
		txt_coverageTypeTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE)));
	
	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME))!=null)
		txtcoverageName.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME)));

	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO))!=null)
		txt_coverageNumTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO)));

	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_START_DATE))!=null)
		txt_startdateTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_START_DATE)));
	

	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_END_DATE))!=null)
		txt_enddateTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_END_DATE)));

	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM))!=null)
		txt_policUsagefromTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM)));

	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO))!=null)
		txt_policUsageToTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO)));

	if(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM))!=null)
		txt_policyUOMTxt.setText(localizationHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)));

}
    /** Hides the usage from/to rows when the client feature flag is included. */
    private void featureFlagCheck() {
        // Hides both the captions and the values of the usage rows; GONE, unlike INVISIBLE, also
        // releases their layout space so the rows disappear entirely.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT") )
        {
            txtPolicyUsageFrom.setVisibility(View.GONE);
            txtPolicyUsageTo.setVisibility(View.GONE);
            usageFromValue.setVisibility(View.GONE);
            usageToValue.setVisibility(View.GONE);
        }
    }
}
