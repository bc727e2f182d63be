package com.selvimex.pdi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.util.LruCache;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.CountUpdateListener;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.SyncHelper;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.branding.MZSectionBrandProperties;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.R;
import com.selvimex.pdi.adapter.DownloadListAdapter;
import com.selvimex.pdi.adapter.NavItemsExpandableListAdapter;
import com.selvimex.pdi.adapter.PdiDetailsExpandableFieldsListAdapter;
import com.selvimex.pdi.adapter.PdiDetailsExpandableListAdapter;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.adapter.WorkQueueAdapter;
import com.selvimex.pdi.agco.AgcoAppSettingsFragment;
import com.selvimex.pdi.agco.AgcoDownloadFragment;
import com.selvimex.pdi.agco.AgcoDownloadsListAdapter;
import com.selvimex.pdi.agco.AgcoExpandableListFragment;
import com.selvimex.pdi.agco.AgcoFloatingMenuHelper;
import com.selvimex.pdi.agco.AgcoFormDefinitionFragment;
import com.selvimex.pdi.agco.AgcoInspectionInfoFragment;
import com.selvimex.pdi.agco.AgcoLandingFragment;
import com.selvimex.pdi.agco.AgcoLoginFragment;
import com.selvimex.pdi.agco.AgcoNavItemsExpandableListAdapter;
import com.selvimex.pdi.agco.AgcoNewInspectionFormFragment;
import com.selvimex.pdi.agco.AgcoPdiListAdapter;
import com.selvimex.pdi.agco.AgcoPdiListFragment;
import com.selvimex.pdi.agco.BasePdiListFragment;
import com.selvimex.pdi.form.FormCheckBox;
import com.selvimex.pdi.form.FormFieldGroup;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.form.FormWidget;
import com.selvimex.pdi.fragment.AboutFragment;
import com.selvimex.pdi.fragment.AppSettingsFragment;
import com.selvimex.pdi.fragment.DownloadFragment;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.ForgotPasswordFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.HomeFragment;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.LanguageSelectionFragment;
import com.selvimex.pdi.fragment.LoginFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.fragment.ProfileFragment;
import com.selvimex.pdi.fragment.WorkQueueFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The inspection screens' main activity and the shared state behind them.
 * <p>
 * The inspection app starts it (through AgcoCustomActivity) as a real activity. The main app
 * instead creates one with new and hands it its own activity through setActivity: every Activity
 * call that the inspection screens make on getInstance() is then passed on to that activity. The
 * factory methods return the AGCO flavour of a screen when FEATURE_AGCO_CLIENT is included.
 */
public class MainActivity extends Activity implements ActionBar.TabListener, MizeUtil.NavigateToTabFragmentListener {

	private static MainActivity mainActivityInstance;
	/**
	 * The activity that shows the inspection screens; this instance itself when it was started.
	 */
	private static Activity mActivity;

	public MainActivityFields fields = new MainActivityFields();

	// Flags shared by every screen.
	public static boolean isDownloadOKWithCellular = false;
	public static boolean isTryAgainPressed = false;
	public static boolean is3GAlreadyAccepted = false;
	public static boolean jumpToOtherSB = false;
	public static String deviceUUID;
	public static String current_section;
	public static String tempInspectionFormString;
	/**
	 * The extra model and serial rows that the new inspection form adds.
	 */
	public static ArrayList<android.widget.EditText> modelEditList = new ArrayList<android.widget.EditText>();
	public static ArrayList<android.widget.EditText> serialEditList = new ArrayList<android.widget.EditText>();

	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
	public Map<String, Field> allFieldsMap = new HashMap<String, Field>();
	public EntityLock entityLockInfo;
	public String entityLockedToken;
	public boolean isOutsideEntityLock = false;
	public boolean isSelfAcquiredEntityLock = false;
	public boolean isCouchEnabled = false;
	public String isSingleQuestion = "false";
	public String tempSerialNumber;
	public boolean _isFormUpdateRequired = false;
	public boolean _isFormUpdated = false;

	private InspectionForm tempInspectionForm;
	private Meta metaData;
	private String formStatus = "";
	private String formStatusName = "";
	private String screenName = "";
	private boolean hiddenFieldsInitCalled = false;
	private String strInspectionFormTemplate;
	private JSONObject jsonObjInspectionFormTemplate;
	private String strInspectionFormFieldMapping;
	private JSONObject jsonObjectInspectionFormFieldMapping;
	private FloatingMenuHelper floatingMenuHelper;

	public MainActivity() {
		mainActivityInstance = this;
	}

	public static MainActivity getMainActivityInstance() {
		return mainActivityInstance;
	}

	public static MainActivity getInstance() {
		return mainActivityInstance;
	}

	/**
	 * Points the inspection screens at the activity that shows them. The first activity given to
	 * an instance that was not started also becomes its base context.
	 */
	public void setActivity(Activity activity) {
		mainActivityInstance = this;
		mActivity = activity;
		if (activity != null && activity != this && getBaseContext() == null) {
			attachBaseContext(activity);
		}
	}

	/**
	 * The other activity to pass calls on to, or null when this instance is the one shown.
	 */
	private Activity host() {
		return (mActivity != null && mActivity != this) ? mActivity : null;
	}

	private Activity activity() {
		return host() != null ? host() : this;
	}

	private boolean isAgcoClient() {
		return AccessControlManager.getInstance().isFeatureIncluded(activity(), "FEATURE_AGCO_CLIENT");
	}

	// ---------------------------------------------------------------- the inspection app

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivity(this);
		// a form screen, once closed, hands the inspection screens back to this one (as the main app's ChannelConnectActivity)
		com.selvimex.dywidgets.MZDataController.getInstance().setCallingActivity(this);
		setTheme(R.style.BlueActionBarTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		brandManager = BrandingFactory.getBrandingManager();
		fields.tabsList.clear();
		fields.tabsList.add(fields.inboxTab);
		fields.tabsList.add(fields.inspectionListTab);
		fields.tabsList.add(fields.downloadsTab);
		fields.tabsList.add(fields.newInspectionFormTab);
		fields.tabsList.add(fields.settingsTab);
		fields.tabsList.add(fields.registrationformTabList);
		InspectionSpecs.getInstance().setContainer_ID(this, R.id.activity_main);
		CouchbaseHandler.getInstance().loadCouchDBProperties(this);
		// The signed-in home fetches the app data once (catalogs, then labels, then messages),
		// each result starting the next through the receiver registered here.
		ApplicationContext.isAppDataCachingFirstTime = true;
		LocalizationHelper.registerBRForApplicationData();
		try { // the local store of the catalogs and labels that the inspection screens read
			com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource = new com.selvimex.androidutils.database.DataSource(this);
			com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource.open();
		} catch (Exception e) {
			e.printStackTrace();
		}

		View root = findViewById(R.id.drawer_layout);
		if (root != null) {
			floatingMenuHelper = isAgcoClient() ? new AgcoFloatingMenuHelper(this, root) : new FloatingMenuHelper(this, root);
			floatingMenuHelper.displayLeftNavigationDrawer(this, root);
		}
		// Builds the inbox, search and downloads tabs on the action bar and opens the local
		// database.
		InspectionSpecs.getInstance().initInspectionSpecs(this, R.id.activity_main, FloatingMenuHelper.mDrawerLayout,
				FloatingMenuHelper.mLeftDrawerList, "");

		boolean loggedIn = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("LOGGEDIN", false);
		if (getActionBar() != null) {
			getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
		if (loggedIn) {
			navigateToTabFragment(getHomeFragment());
		} else {
			if (getActionBar() != null) {
				getActionBar().hide();
			}
			navigateToTabFragment(isAgcoClient() ? new AgcoLoginFragment() : new LoginFragment());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalizationHelper.unregisterBRForApplicationData();
		try {
			if (com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource != null) {
				com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fields.datasource != null) {
			fields.datasource.close();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (host() != null) {
			return super.onCreateOptionsMenu(menu);
		}
		fields.mOptionsMenu = menu;
		getMenuInflater().inflate(setMenu(), menu);
		initializeMenuOptions();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (compareOptions(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public int setMenu() {
		return R.menu.new_inspection_form;
	}

	/**
	 * Shows each inspection menu item only when its flag is set.
	 */
	public void initializeMenuOptions() {
		Menu menu = fields.mOptionsMenu;
		if (menu == null) {
			return;
		}
		setItemVisible(menu, R.id.registrationSave, fields.mShowNewAction);
		setItemVisible(menu, R.id.syncAll, fields.mShowSyncAllAction);
		setItemVisible(menu, R.id.inspect, fields.mShowInspectAction);
		setItemVisible(menu, R.id.saveForm, fields.mShowSave);
		fields.syncAll = menu.findItem(R.id.syncAll);
		fields.inspect = menu.findItem(R.id.inspect);
		// registrationSave ("+") is an action view, so its taps reach its menuButton layout, not
		// onOptionsItemSelected.
		final MenuItem newItem = menu.findItem(R.id.registrationSave);
		if (newItem != null && newItem.getActionView() != null) {
			newItem.getActionView().findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					compareOptions(newItem);
				}
			});
		}
	}

	private void setItemVisible(Menu menu, int id, boolean visible) {
		MenuItem item = menu.findItem(id);
		if (item != null) {
			item.setVisible(visible);
		}
	}

	/**
	 * Hides every inspection menu item, for screens that are not inspection screens.
	 */
	public void disableInspectionMenuOptions() {
		fields.mShowNewAction = false;
		fields.mShowSyncAllAction = false;
		fields.mShowInspectAction = false;
		fields.mShowEdit = false;
		fields.mShowSave = false;
		initializeMenuOptions();
		activity().invalidateOptionsMenu();
	}

	/**
	 * Runs the inspection menu item that was picked. Returns whether it was one of them.
	 */
	public boolean compareOptions(MenuItem item) {
		if (item == null) {
			return false;
		}
		int id = item.getItemId();
		if (id == R.id.registrationSave) {
			FloatingMenuHelper.closeNavigationDrawer();
			navigateToTabFragment(getNewInspectionFormFragment());
			return true;
		} else if (id == R.id.syncAll) {
			SyncHelper.syncAll(activity(), null, "sync_all");
			return true;
		} else if (id == R.id.inspect) {
			if (fields.mInspectListener != null) {
				fields.mInspectListener.onClick(null);
			}
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- tabs and navigation

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		fields.mCurrentTabIndex = tab.getPosition();
		if (fields.mCurrentTabIndex < fields.tabsList.size()) {
			ArrayList<Fragment> stack = fields.tabsList.get(fields.mCurrentTabIndex);
			if (!stack.isEmpty()) {
				ft.replace(getContainerId(), stack.get(stack.size() - 1));
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		onTabSelected(tab, ft);
	}

	private int getContainerId() {
		int id = InspectionSpecs.getInstance().getContainer_ID();
		return id != 0 ? id : R.id.activity_main;
	}

	private Activity getContainerActivity() {
		Activity activity = InspectionSpecs.getActivityInstance();
		return activity != null ? activity : activity();
	}

	/**
	 * Selects the action bar tab at tabIndex.
	 */
	public void navigateToTabFragment(int tabIndex) {
		fields.mCurrentTabIndex = tabIndex;
		if (host() == null) {
			// The inspection app's home tiles pick the form category; its inbox, searches and
			// form retrieves read the entity file and service of the matching source.
			InspectionSpecs.getInstance().selectedSrc = "PDI".equals(ApplicationContext.formCategory) ? "SB_FORMS" : "SB_INSPECTION";
			InspectionSpecs.getInstance().loadEntityProperties(this);
			if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_OVERVIEW")) {
				// the overview stands for the tabs, as the main app's tile opens it
				InspectionSpecs.getInstance().createOldTabs(this);
				return;
			}
		}
		ActionBar actionBar = activity().getActionBar();
		if (actionBar != null && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS
				&& tabIndex >= 0 && tabIndex < actionBar.getTabCount()) {
			actionBar.selectTab(actionBar.getTabAt(tabIndex));
		}
	}

	/**
	 * Shows fragment in the inspection container, on top of the current tab's screens.
	 */
	public void navigateToTabFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		Activity activity = getContainerActivity();
		FragmentManager fragmentManager = activity.getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(getContainerId(), fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		if (fields.mCurrentTabIndex >= 0 && fields.mCurrentTabIndex < fields.tabsList.size()) {
			fields.tabsList.get(fields.mCurrentTabIndex).add(fragment);
		}
	}

	public void navigateToTabFragment(Fragment fragment, Bundle bundle) {
		if (fragment instanceof ExpandableListFragment && bundle != null) {
			// A form's sections live in the form screen (its title, locks and menus), which opens
			// with the bundle as the lists' rows open it.
			InspectionSpecs.getInstance().setSubContainer_ID(getContainerActivity(), getContainerId());
			getContainerActivity().startActivity(new Intent(getContainerActivity(), InspectionFormActivity.class).putExtras(bundle));
			return;
		}
		if (fragment != null && bundle != null && !fragment.isAdded()) {
			fragment.setArguments(bundle);
		}
		navigateToTabFragment(fragment);
	}

	public void navigateToTabFragment(Fragment fragment, int tabIndex, Bundle bundle) {
		fields.mCurrentTabIndex = tabIndex;
		navigateToTabFragment(fragment, bundle);
	}

	public NewInspectionFormFragment launchNewInspectionForm(Bundle bundle) {
		NewInspectionFormFragment fragment = getNewInspectionFormFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	// ---------------------------------------------------------------- screens

	public Fragment getHomeFragment() {
		return isAgcoClient() ? new AgcoLandingFragment() : new HomeFragment();
	}

	public BasePdiListFragment getBasePdiListFragment() {
		return new BasePdiListFragment();
	}

	public PdiListFragment getPdiListFragment() {
		return isAgcoClient() ? new AgcoPdiListFragment() : new PdiListFragment();
	}

	public DownloadFragment getDownloadFragment() {
		return isAgcoClient() ? new AgcoDownloadFragment() : new DownloadFragment();
	}

	public WorkQueueFragment getWorkQueueFragment() {
		return new WorkQueueFragment();
	}

	public ExpandableListFragment getExpandableListFragment() {
		return isAgcoClient() ? new AgcoExpandableListFragment() : new ExpandableListFragment();
	}

	public FormDefinitionFragment getFormDefinitionFragment() {
		return isAgcoClient() ? new AgcoFormDefinitionFragment() : new FormDefinitionFragment();
	}

	public NewInspectionFormFragment getNewInspectionFormFragment() {
		return isAgcoClient() ? new AgcoNewInspectionFormFragment() : new NewInspectionFormFragment();
	}

	public AboutFragment getAboutFragment() {
		return new AboutFragment();
	}

	public AppSettingsFragment getAppSettingsFragment() {
		return isAgcoClient() ? new AgcoAppSettingsFragment() : new AppSettingsFragment();
	}

	public ProfileFragment getProfileFragment() {
		return new ProfileFragment();
	}

	public ForgotPasswordFragment getForgetPasswordFragment() {
		return new ForgotPasswordFragment();
	}

	public LanguageSelectionFragment getLanguageSelectionFragment() {
		return new LanguageSelectionFragment();
	}

	public FloatingMenuHelper getFloatingMenuHelper() {
		return floatingMenuHelper;
	}

	public NavItemsExpandableListAdapter getNavItemsExpandableListAdapter(Activity activity, NavigationObject navObj) {
		return isAgcoClient() ? new AgcoNavItemsExpandableListAdapter(activity, navObj) : new NavItemsExpandableListAdapter(activity, navObj);
	}

	public PdiListAdapter getPdiListAdapter(Activity activity, ArrayList<HomeList> pdiList, Label[] labels, PdiListFragment fragment, MZHomeListBrandProperties brandProperties) {
		return isAgcoClient() ? new AgcoPdiListAdapter(activity, pdiList, labels, fragment, brandProperties)
				: new PdiListAdapter(activity, pdiList, labels, fragment, brandProperties);
	}

	public DownloadListAdapter getDownloadsListAdapter(Activity activity, ArrayList<InspectionForm[]> pdiList, DownloadFragment fragment, MZHomeListBrandProperties brandProperties) {
		return isAgcoClient() ? new AgcoDownloadsListAdapter(activity, pdiList, fragment, brandProperties)
				: new DownloadListAdapter(activity, pdiList, fragment, brandProperties);
	}

	public WorkQueueAdapter<HomeList> getWorkQueueAdapter(Activity activity, ArrayList<HomeList> pdiList, ArrayList<HomeList> offlineFormList, WorkQueueFragment fragment, MZHomeListBrandProperties brandProperties) {
		return new WorkQueueAdapter<HomeList>(activity, pdiList, offlineFormList, fragment, brandProperties);
	}

	public WorkQueueAdapter<InspectionFormTemplate> getWorkQueueAdapterOffline(Activity activity, ArrayList<InspectionFormTemplate> offlineFormList, WorkQueueFragment fragment, MZHomeListBrandProperties brandProperties) {
		return new WorkQueueAdapter<InspectionFormTemplate>(activity, offlineFormList, fragment, brandProperties);
	}

	public FormCheckBox getFormCheckBox(Field field, String fieldType, List<Field> fieldData, Form form, Context context, String property, int id, Map<String, String> appMessagesMap, String skipStatus) {
		return new FormCheckBox(field, fieldType, fieldData, form, context, property, id, appMessagesMap, skipStatus);
	}

	public FormFieldGroup getFormFieldGroup(Form form, List<Field> fieldList, Field fieldData, String property, Context context, ArrayList<FormWidget> widgets, int index) {
		return new FormFieldGroup(form, fieldList, fieldData, property, context, widgets, index);
	}

	public InspectionInfoFragment getInspectionInfoFragment() {
		return isAgcoClient() ? new AgcoInspectionInfoFragment() : new InspectionInfoFragment();
	}

	public PdiDetailsExpandableListAdapter getPdiDetailsExpandableListAdapter(Activity activity, List<SectionGroup> sectionGroups, ExpandableListView listView,
			ExpandableListFragment fragment, String inspFormStatus, String loginUser, MZSectionBrandProperties brandProperties) {
		return new PdiDetailsExpandableListAdapter(activity, sectionGroups, listView, fragment, inspFormStatus, loginUser, brandProperties);
	}

	public PdiDetailsExpandableFieldsListAdapter getPdiDetailsExpandableFieldsListAdapter(Activity activity, List<SectionGroup> sectionGroups, ExpandableListView listView,
			ExpandableListFragment fragment, String inspFormStatus, String loginUser, MZSectionBrandProperties brandProperties, ProgressBar progressBar,
			TextView txtSectionStatus, int totalCountOutsideSG, int completedCountOutsideSG, CountUpdateListener countUpdateListener) {
		return new PdiDetailsExpandableFieldsListAdapter(activity, sectionGroups, listView, fragment, inspFormStatus, loginUser, brandProperties, progressBar,
				txtSectionStatus, totalCountOutsideSG, completedCountOutsideSG, countUpdateListener);
	}

	public FormProgressRules getFormProgressRules() {
		return new FormProgressRules(activity());
	}

	// ---------------------------------------------------------------- the form being edited

	public InspectionForm getInspectionForm() {
		return fields.inspectionForm;
	}

	public void setInspectionForm(InspectionForm inspectionForm) {
		fields.inspectionForm = inspectionForm;
	}

	public InspectionForm getTempInspectionForm() {
		return tempInspectionForm;
	}

	public void setTempInspectionForm(InspectionForm tempInspectionForm) {
		this.tempInspectionForm = tempInspectionForm;
	}

	public ValidateResponse getValidationResponse() {
		return fields.validationResponse;
	}

	public void setValidationResponse(ValidateResponse validationResponse) {
		fields.validationResponse = validationResponse;
	}

	public Meta getMetaData() {
		return metaData;
	}

	public void setMetaData(Meta metaData) {
		this.metaData = metaData;
	}

	public String getFormStatus() {
		return formStatus;
	}

	public void setFormStatus(String formStatus) {
		this.formStatus = formStatus;
	}

	public String getFormStatusName() {
		return formStatusName;
	}

	public void setFormStatusName(String formStatusName) {
		this.formStatusName = formStatusName;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public boolean getNAFlag() {
		return fields.isNASelected;
	}

	public void setNAFlag(boolean isNASelected) {
		fields.isNASelected = isNASelected;
	}

	public boolean getParentNAFlag() {
		return fields.isParentNASelected;
	}

	public void setParentNAFlag(boolean isParentNASelected) {
		fields.isParentNASelected = isParentNASelected;
	}

	public boolean isHiddenFieldsInitCalled() {
		return hiddenFieldsInitCalled;
	}

	public void setHiddenFieldsInitCalled(boolean hiddenFieldsInitCalled) {
		this.hiddenFieldsInitCalled = hiddenFieldsInitCalled;
	}

	public void setStrInspectionFormTemplate(String strInspectionFormTemplate) {
		this.strInspectionFormTemplate = strInspectionFormTemplate;
	}

	public JSONObject getJsonObjInspectionFormTemplate() {
		return jsonObjInspectionFormTemplate;
	}

	public void setJsonObjInspectionFormTemplate(JSONObject jsonObjInspectionFormTemplate) {
		this.jsonObjInspectionFormTemplate = jsonObjInspectionFormTemplate;
	}

	public void setStrInspectionFormFieldMapping(String strInspectionFormFieldMapping) {
		this.strInspectionFormFieldMapping = strInspectionFormFieldMapping;
	}

	public JSONObject getJsonObjectInspectionFormFieldMapping() {
		return jsonObjectInspectionFormFieldMapping;
	}

	public void setJsonObjectInspectionFormFieldMapping(JSONObject jsonObjectInspectionFormFieldMapping) {
		this.jsonObjectInspectionFormFieldMapping = jsonObjectInspectionFormFieldMapping;
	}

	/**
	 * Adds every field, and the fields nested in it, to allFieldsMap under its alias.
	 */
	public void addFieldsToMapWithAliasNames(List<Field> fieldList) {
		if (fieldList == null) {
			return;
		}
		if (allFieldsMap == null) {
			allFieldsMap = new HashMap<String, Field>();
		}
		for (Field field : fieldList) {
			if (field == null) {
				continue;
			}
			if (field.getAlias() != null) {
				allFieldsMap.put(field.getAlias(), field);
			}
			addFieldsToMapWithAliasNames(field.getFieldList());
		}
	}

	// ---------------------------------------------------------------- preferences and device

	public void savePreference(String name, String value) {
		CommonUtilities.getInstance().savePreference(activity(), name, value);
	}

	public void savePreference(String name, boolean value) {
		CommonUtilities.getInstance().savePreference(activity(), name, value);
	}

	public String getPreference(String name) {
		return CommonUtilities.getInstance().getPreference(activity(), name);
	}

	public void saveDatePreference(String name, ArrayList values) {
		CommonUtilities.getInstance().saveDatePreference(activity(), name, values);
	}

	public List<DateFormat> getDatePreference(String name) {
		String json = getPreference(name);
		if (json == null || json.isEmpty()) {
			return new ArrayList<DateFormat>();
		}
		return new Gson().fromJson(json, new TypeToken<List<DateFormat>>() {
		}.getType());
	}

	/**
	 * The id this device signs in with: the stored one, else a new random one.
	 */
	public String getDeviceIDForSession() {
		String id = getPreference("DEVICE_UUID");
		if (id == null || id.isEmpty()) {
			id = UUID.randomUUID().toString();
		}
		return id;
	}

	public boolean connectedToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) activity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void hideSoftKeyboard(int id) {
		CommonUtilities.hideSoftKeyboard(activity(), id);
	}

	public String getSupportedJson(String json) {
		return CommonUtilities.getInstance().getSupportedJson(json);
	}

	public boolean isAppInstalled(String packageName) {
		try {
			activity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Downloaded images, kept in memory by their generated file name.
	 */
	private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && getBitmap(key) == null) {
			bitmapCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmap(String key) {
		return key != null ? bitmapCache.get(key) : null;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * The thumbnail that was saved as name + ".jpg" in the app's files, or null.
	 */
	public Bitmap getOfflineImages(String name) {
		try {
			FileInputStream in = activity().openFileInput(name + ".jpg");
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Signs out: clears the sign-in flag and the form state, and shows the sign-in screen.
	 */
	public void doLogout() {
		savePreference("LOGGEDIN", false);
		fields.inspectionForm = null;
		tempInspectionForm = null;
		allFieldsMap = new HashMap<String, Field>();
		ApplicationContext.isFirstLaunch = true;
		FloatingMenuHelper.closeNavigationDrawer();
		ActionBar actionBar = activity().getActionBar();
		if (actionBar != null) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.hide();
		}
		activity().getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		for (ArrayList<Fragment> stack : fields.tabsList) {
			stack.clear();
		}
		navigateToTabFragment(isAgcoClient() ? new AgcoLoginFragment() : new LoginFragment());
	}

	// ---------------------------------------------------------------- local database

	public void setupDB(Context context) {
		if (fields.datasource == null) {
			fields.datasource = new com.selvimex.pdi.db.PDIDataSource(context);
		}
		try {
			fields.datasource.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private com.selvimex.pdi.db.PDIDataSource db() {
		if (fields.datasource == null) {
			setupDB(activity());
		}
		return fields.datasource;
	}

	public void saveFormToDB(InspectionForm[] forms, boolean synced) {
		db().setForm(forms, synced ? 1 : 0, activity());
	}

	public InspectionForm[] getForm(String id) {
		return db().getForm(id, activity());
	}

	public ArrayList<InspectionForm[]> getForms() {
		return db().getForms(activity());
	}

	public boolean getSyncedForm(String id) {
		Integer synced = db().getSync(id);
		return synced != null && synced == 1;
	}

	public void deleteFormFromDB(String id) {
		db().deleteForm(id, activity());
	}

	public void saveFormTemplateToDB(FormDefinition[] templates, boolean synced) {
		db().saveFormTemplates(templates, synced ? 1 : 0, activity());
	}

	public ArrayList<InspectionFormTemplate> getFormTemplateList() {
		return db().getFormTemplates(activity());
	}

	public HashMap<String, Integer> getFormTemplates() {
		return db().getTemplates(activity());
	}

	public void saveOfflineInspectionFormToDB(String id, InspectionForm[] forms, boolean synced, boolean readyToSync) {
		db().saveOfflineInspectionFormToDB(id, forms, synced ? 1 : 0, readyToSync ? 1 : 0, activity());
	}

	public void deleteOfflineInspectionFormToDB(String id) {
		db().deleteOfflineInspectionFromDB(id, activity());
	}

	public ArrayList<InspectionFormTemplate> getOfflineInspectionForms() {
		return db().getOfflineInspectionForms(activity());
	}

	public InspectionForm[] getOfflineNewInspectionFormById(String id) {
		return db().getOfflineNewInspectionFormById(id, activity());
	}

	public int getOfflineNewInspectionSyncStausById(String id) {
		return db().getOfflineNewInspectionSyncStausById(id, activity());
	}

	public void saveValidationResponseToDB(InspectionForm[] forms, ValidateResponse response) {
		db().setValidationResponse(forms, response, activity());
	}

	public ValidateResponse getValidationResponseFromDB(String formId) {
		return db().getValidationResponse(formId, activity());
	}

	public void saveMetaToDB(Meta meta, String id) {
		db().setMeta(meta, id);
	}

	public Meta getMeta(String id) {
		return db().getMeta(id);
	}

	public void saveFormTypes(String formTypes) {
		db().setFormTypes(formTypes);
	}

	public String getFormTypes(String formCategory) {
		return db().getFormTypes(activity(), formCategory);
	}

	public void saveCatalog(String name, CatalogItem catalogItem) {
		db().setCatalog(name, catalogItem);
	}

	public CatalogItem getCatalog(String name) {
		return db().getCatalog(name);
	}

	public void saveCatalog1(String name, MizeResponse response) {
		db().setCatalog1(name, response);
	}

	public MizeResponse getCatalog1(String name) {
		return db().getCatalog1(name);
	}

	/**
	 * The offline document with this id in the local Couchbase database, or null.
	 */
	public Document getDocument(String id) {
		CouchbaseHandler handler = CouchbaseHandler.getInstance();
		if (handler.getCouchDatabase() == null || id == null) {
			return null;
		}
		return handler.getCouchDatabase().getExistingDocument(id);
	}

	// ---------------------------------------------------------------- calls passed on to the activity shown

	@Override
	public ActionBar getActionBar() {
		return host() != null ? host().getActionBar() : super.getActionBar();
	}

	@Override
	public <T extends View> T findViewById(int id) {
		return host() != null ? host().<T>findViewById(id) : super.<T>findViewById(id);
	}

	@Override
	public Context getApplicationContext() {
		return host() != null ? host().getApplicationContext() : super.getApplicationContext();
	}

	@Override
	public AssetManager getAssets() {
		return host() != null ? host().getAssets() : super.getAssets();
	}

	@Override
	public Resources getResources() {
		return host() != null ? host().getResources() : super.getResources();
	}

	@Override
	public Resources.Theme getTheme() {
		return host() != null ? host().getTheme() : super.getTheme();
	}

	@Override
	public File getFilesDir() {
		return host() != null ? host().getFilesDir() : super.getFilesDir();
	}

	@Override
	public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
		return host() != null ? host().openFileOutput(name, mode) : super.openFileOutput(name, mode);
	}

	@Override
	public FileInputStream openFileInput(String name) throws FileNotFoundException {
		return host() != null ? host().openFileInput(name) : super.openFileInput(name);
	}

	@Override
	public boolean deleteFile(String name) {
		return host() != null ? host().deleteFile(name) : super.deleteFile(name);
	}

	@Override
	public FragmentManager getFragmentManager() {
		return host() != null ? host().getFragmentManager() : super.getFragmentManager();
	}

	@Override
	public MenuInflater getMenuInflater() {
		return host() != null ? host().getMenuInflater() : super.getMenuInflater();
	}

	@Override
	public PackageManager getPackageManager() {
		return host() != null ? host().getPackageManager() : super.getPackageManager();
	}

	@Override
	public String getPackageName() {
		return host() != null ? host().getPackageName() : super.getPackageName();
	}

	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		return host() != null ? host().getSharedPreferences(name, mode) : super.getSharedPreferences(name, mode);
	}

	@Override
	public Object getSystemService(String name) {
		return host() != null ? host().getSystemService(name) : super.getSystemService(name);
	}

	@Override
	public WindowManager getWindowManager() {
		return host() != null ? host().getWindowManager() : super.getWindowManager();
	}

	@Override
	public void invalidateOptionsMenu() {
		if (host() != null) {
			host().invalidateOptionsMenu();
		} else {
			super.invalidateOptionsMenu();
		}
	}

	@Override
	public boolean isFinishing() {
		return host() != null ? host().isFinishing() : super.isFinishing();
	}

	@Override
	public void onBackPressed() {
		if (host() != null) {
			host().onBackPressed();
			return;
		}
		if (fields.mCurrentTabIndex >= 0 && fields.mCurrentTabIndex < fields.tabsList.size()) {
			ArrayList<Fragment> stack = fields.tabsList.get(fields.mCurrentTabIndex);
			if (!stack.isEmpty()) {
				stack.remove(stack.size() - 1);
			}
		}
		super.onBackPressed();
	}

	@Override
	public void finish() {
		if (host() != null) {
			host().finish();
		} else {
			super.finish();
		}
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return host() != null ? host().registerReceiver(receiver, filter) : super.registerReceiver(receiver, filter);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		if (host() != null) {
			host().unregisterReceiver(receiver);
		} else {
			super.unregisterReceiver(receiver);
		}
	}

	@Override
	public void sendBroadcast(Intent intent) {
		if (host() != null) {
			host().sendBroadcast(intent);
		} else {
			super.sendBroadcast(intent);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (host() != null) {
			host().setTitle(title);
		} else {
			if (getActionBar() != null) {
				getActionBar().setDisplayShowTitleEnabled(true); // the tabs' set-up hid the title; a screen that names itself shows it
			}
			super.setTitle(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		if (host() != null) {
			host().setTitle(titleId);
		} else {
			super.setTitle(titleId);
		}
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		return host() != null ? host().startActionMode(callback) : super.startActionMode(callback);
	}

	@Override
	public void startActivity(Intent intent) {
		if (host() != null) {
			host().startActivity(intent);
		} else {
			super.startActivity(intent);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (host() != null) {
			host().startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}
}
