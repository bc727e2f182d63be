/*
 * Shows one product registration as a read-only summary: an expandable list of sections, a status
 * label with a colored icon, and an Edit button in the list footer. onCreateView builds the views
 * and wires the list taps to navigation, then, when the network is up, setStatusandTitle reads the
 * record id and status from the host activity's intent bundle and starts
 * ProductDetailsAyncTaskPost. handleProductDetails takes a response string, parses the first
 * element of a JSON array into a ProductRegistration, stores it in the shared
 * ProductRegistrationDetails, records it in recents, refreshes the status label and Edit
 * visibility, and may request an entity lock. RegistrationConstants.IS_RELATED_VIEW_MODE decides
 * which intent bundle is read and which activity's static action bar views are changed. The static
 * instance field gives other code a handle on the live fragment.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.ExpandableListAdapter;
import com.selvimex.registration.asynctaskpost.ProductDetailsAyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.TextProgressBar;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationViewFragment extends Fragment implements RegConstants {
	ExpandableListView expListView;
	ExpandableListAdapter listAdapter;
	Button editBtn;
	TextView textIconBesideStatus;
	TextView text_status_registration_as_name;

	Bundle bundle;
	/**
	 * Record id taken from the intent bundle ("relatedId" in related mode, "productNumber"
	 * otherwise) and passed to openInEditMode by the Edit button; stays null when offline or when
	 * the bundle is missing.
	 */
	String recordId;
	/**
	 * Status text used for the status label; when a registration is already loaded, its status
	 * code replaces the bundle value.
	 */
	String recordStatus;

	/**
	 * Set in onCreateView and holds the most recently created fragment. It is null until the first
	 * view is created and again after that fragment is destroyed.
	 */
	public static RegistrationViewFragment instance;
	/**
	 * Null until handleProductDetails parses a successful response; every options menu action
	 * requires it and its id to be non-null.
	 */
	ProductRegistration productRegistration;

	/**
	 * Returns null until onCreateView has run, and after the fragment is destroyed.
	 */
	public static RegistrationViewFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because a Fragment returns its view and the framework adds it to
		// the container itself.
		View view = inflater.inflate(
				R.layout.fragment_expandable_list_reg_view_summary, container,
				false);
		// Assigned before any other setup, so getInstance returns this fragment even while its
		// views are still being built.
		instance = this;

		setUpActionBar();

		initializeViews(view);

		View footer = getActivity().getLayoutInflater().inflate(
				R.layout.footer_button_layout, null);

		// The footer layout's saveForm button is reused as the Edit button by changing its text
		// and background.
		editBtn = (Button) footer
				.findViewById(R.id.saveForm);
		editBtn.setText(R.string.EDIT_BUTTON_LABLE);
		editBtn.setBackgroundResource(R.drawable.background_button_edit);

		CXBranding.getInstance().setButtonColor(
				RegistrationSpecs.getInstance().getActivityInstance(), editBtn);

		// The footer is added before setAdapter is called; on older Android versions, adding a
		// footer after the adapter is set throws.
		expListView.addFooterView(footer);

		setHasOptionsMenu(true);
		// When offline, no record id, status or details are loaded, and only an info dialog with
		// the network message is shown.
		if (ConnectionManager.getInstance().isInternetAvailable(
				RegistrationSpecs.getInstance().getActivityInstance())) {
			setStatusandTitle();
		}else {
			CommonUtilities
			.getInstance()
			.showDialog(
					RegistrationSpecs.getInstance().getActivityInstance(),
					"",
					"Info",
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
		}

		// The adapter gets the group list and the child lists keyed by group code. The click
		// listeners below fetch these lists again and index into them by position, so they rely on
		// the handler returning the same order each time.
		listAdapter = new ExpandableListAdapter(RegistrationSpecs
				.getInstance().getMainActivityInstance(),
				RegistrationActionHandler.getInstance()
				.prepareRegistrationGroupItems(),
				RegistrationActionHandler.getInstance()
				.prepareRegistrationChildItems());

		expListView.setAdapter(listAdapter);

		/*
		 * Setting on Group Click listener.
		 */
		expListView
		.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View v, int groupPosition, long id) {
				// Opens the screen named by the tapped group's code. Returning false lets the list
				// still expand or collapse the group.
				RegistrationActionHandler.getInstance().goToFragment(
						RegistrationActionHandler
								.getInstance()
								.prepareRegistrationGroupItems()
								.get(groupPosition).getCode(), true);
				return false;
			}
		});

		/*
		 * Setting on child Click listener.
		 */
		expListView
		.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition,
					long id) {
				// The child lists are looked up by the group's code, and the child at
				// childPosition supplies the code of the screen to open. For example, tapping
				// child 1 of group 0 opens the code of the second child stored under group 0's
				// code.
				RegistrationActionHandler.getInstance()
				.goToFragment(
						RegistrationActionHandler
								.getInstance().prepareRegistrationChildItems()
								.get(RegistrationActionHandler
										.getInstance()
										.prepareRegistrationGroupItems()
										.get(groupPosition).getCode())
										.get(childPosition).getCode(), true);

				return false;
			}
		});

		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The global edit flag is set before openInEditMode, so it is already true when
				// the edit flow runs.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				RegistrationActionHandler.getInstance().openInEditMode(recordId, 0);

			}
		});

		// Runs after the default label is set in the footer, so a localized Edit label, if one
		// exists, replaces it.
		displayLocaleLabels();

		addBackKeyListener(view);

		// Runs last because it needs editBtn and the access checks to decide visibility.
		featureFlagCheck();

		return view;
	}

	/**
	 * Always gives RegistrationViewActivity's back icon the cross glyph, then wires the back and
	 * title views of whichever activity matches the mode. The empty title listeners replace any
	 * earlier handler, so tapping the title does nothing while this fragment is shown.
	 */
	private void setUpActionBar(){
		
		RegistrationViewActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
		
		if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In related mode, finishing also resets RegistrationViewActivity's back icon
					// to the left arrow, because that activity's static view was switched to the
					// cross above.
					getActivity().finish();
					RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
				}
			});
			RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);
		}else {
			RegistrationViewActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
			RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					getActivity().finish();
				}
			});
			RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * Sets Edit button visibility from privileges and status. Example: with status "Registered",
	 * REGISTRATION_EDIT allowed for that status but REGISTRATION_EDIT_REGISTERED denied, the
	 * button becomes INVISIBLE. Without a "regViewBundle", no access check runs. Related mode
	 * always hides the button. Called from onCreateView and again from handleProductDetails once
	 * the loaded status is known.
	 */
	private void featureFlagCheck (){
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
		if (bundle != null) {
			String record_status = bundle.getString("recordStatus");

			/*
			 * Prefer the status of the loaded registration, if there is one.
			 */
			if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()!=null) {
				// The status stored in ProductRegistrationDetails takes precedence over the
				// bundle's status whenever it is non-null.
				record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
			}
			
			// The privilege check is made against the resolved status, so the same user may see
			// Edit for one status and not another.
			if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT", "REGISTRATION_EDIT_STATUS", record_status)) {
				editBtn.setVisibility(View.VISIBLE);
				// Registered records need a second privilege on top of the status-based one.
				if ((record_status)!=null&&record_status.equalsIgnoreCase("Registered")) {
					if(!AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED", null, null)) {	
						editBtn.setVisibility(View.INVISIBLE);
					}else {
						editBtn.setVisibility(View.VISIBLE);
					}
				}
			} else {
				editBtn.setVisibility(View.INVISIBLE);
			}
		}

		// Checked after the privilege branch, so related mode hides the button even when access
		// was granted.
		if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			editBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void initializeViews(View view) {
		Typeface typeFace;
		// The status icon is a glyph drawn with a custom icon font loaded from the assets.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		textIconBesideStatus = (TextView) view
				.findViewById(R.id.img_circle_beside_status);
		textIconBesideStatus.setTypeface(typeFace);
		text_status_registration_as_name = (TextView) view
				.findViewById(R.id.text_status_registration_as_name);

		expListView = (ExpandableListView) view.findViewById(R.id.lvExp);

		TextProgressBar text_progress_bar = (TextProgressBar) view.findViewById(R.id.text_progresssbar);

		// The progress bar is fixed at 50 percent with a matching label; nothing in this class
		// changes it later.
		text_progress_bar.setText(getResources().getString(R.string.PROGRESS_50_PERSNT));
		text_progress_bar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbarlargepercentage));
		text_progress_bar.setProgress(50);

	}

	private void displayLocaleLabels() {


		// The resource string serves as the localization key, and the button text changes only
		// when a translation exists.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT)) != null) {
			editBtn
			.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
							.getString(
									R.string.REGISTRATION_LABEL_BUTTON_EDIT)));
		}
	}

	/**
	 * Public so it can be called again from outside. Related mode reads "regRelBundle" and hides
	 * RegistrationViewActivity's spinner; otherwise "regViewBundle" is read. With no bundle,
	 * neither the status label nor the details request runs.
	 */
	public void setStatusandTitle() {
		if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			RegistrationViewActivity.layout_spinner.setVisibility(View.GONE);
			bundle = getActivity().getIntent().getBundleExtra(
					"regRelBundle");
			if (bundle != null) {
				recordId = bundle.getString("relatedId");
				recordStatus = bundle.getString("relatedIdStatus");
				displayLocaleLabelsForStatus(recordStatus);

				getProductDetails(recordId);
			}
		} else {
			bundle = getActivity().getIntent().getBundleExtra(
					"regViewBundle");
			if (bundle != null) {
				recordId = bundle.getString("productNumber");
				recordStatus = bundle.getString("recordStatus");
				/*
				 * Prefer the status of the loaded registration, if there is one.
				 */
				if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()!=null) {
					recordStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
				}
				displayLocaleLabelsForStatus(recordStatus);
				getProductDetails(recordId);
			}
		}
	}

	/**
	 * Matches the status case-insensitively, so "draft" and "DRAFT" both select the Draft branch.
	 * A label is replaced only when its translation exists, and an unrecognized status leaves the
	 * label and icon unchanged.
	 */
	private void displayLocaleLabelsForStatus(String recordStatus) {
		// A null status returns early, so the equalsIgnoreCase calls below never run on null.
		if (recordStatus == null) {
			return;
		}
		if ((recordStatus) != null && recordStatus.equalsIgnoreCase("Draft")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_DRAFT)));
			}
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_draft));
		} else if ((recordStatus).equalsIgnoreCase("Deleted")) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources()
					.getString(R.string.REGISTRATION_LABEL_DELETED)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_DELETED)));
			}

			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_deleted));
		} else if ((recordStatus).equalsIgnoreCase("Stolen")) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_STOLEN)));
			}
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_stolen));
		} else if ((recordStatus).equalsIgnoreCase("Rejected")) {
			// Rejected shows the raw status text and keeps the icon's current color.
			text_status_registration_as_name.setText(recordStatus);
		} else if ((recordStatus).equalsIgnoreCase("Transferred")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_TRANSFER)));
			}
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.gray));
		} else if ((recordStatus).equalsIgnoreCase("Replaced")) {
			// Replaced and ReOpen update only the label and leave the icon color as it was.
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_REPLACE)));
			}
		} else if ((recordStatus).equalsIgnoreCase("ReOpen")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_REOPEN)));
			}
		} else if ((recordStatus).equalsIgnoreCase("Registered")) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED)) != null) {
				text_status_registration_as_name
				.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(
								getResources()
								.getString(
										R.string.REGISTRATION_LABEL_REGISTERED)));

				// Hidden only when the Registered translation exists. Both callers run
				// featureFlagCheck afterward, and it sets the final visibility.
				editBtn.setVisibility(View.INVISIBLE);
			}

			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_registered));
		} else if ((recordStatus).equalsIgnoreCase("Pending")) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_PENDING)) != null) {
				text_status_registration_as_name
				.setText(LocalizationHelper.getInstance()
						.getLabelDisplayValue(
								getResources()
								.getString(
										R.string.REGISTRATION_LABEL_PENDING)));
			}
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_pending));
		} else if ((recordStatus).equalsIgnoreCase("NeedInfo")
				|| (recordStatus).equalsIgnoreCase("Need Info")) {

			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(
							R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)) != null) {
				text_status_registration_as_name.setText(LocalizationHelper
						.getInstance().getLabelDisplayValue(
								getResources().getString(
										R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)));
			}

			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_need_info));

		}
	}

	private void getProductDetails (String registrationID) {
		// Runs on MizeAsyncTask.THREAD_POOL rather than the default serial executor, so it does
		// not queue behind other AsyncTasks.
		new ProductDetailsAyncTaskPost(getActivity(), registrationID).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
	}

	/**
	 * On success, jsonString must be a JSON array, and only element 0 is used. An empty array or
	 * invalid JSON throws JSONException, which is printed, and no state changes. On failure, the
	 * string is read as a Meta, and its first app message's short description is shown in a
	 * dialog.
	 */
	public void handleProductDetails (boolean mSuccess, String jsonString) {
		try {
			if (mSuccess) {
				JSONArray array = new JSONArray(jsonString);
				JSONObject jsonObject = array.getJSONObject(0);
				// The element is converted back to text so Gson can bind it to
				// ProductRegistration.
				String json = jsonObject.toString();
				productRegistration = new Gson().fromJson(json, ProductRegistration.class);
				ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
				// Read back from the shared holder, so the field and later readers refer to the
				// same stored object.
				productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();

				/* add the viewed registration to recents */
				ProductRegistration registration = ProductRegistrationDetails
						.getInstance().getProductRegistration();
				OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
				// Saves the registration to recents as a view action under the
				// "ProductRegistrationWQ" type, with its id as a string, its full JSON and its
				// created and updated dates.
				offlineDataHelper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), "" + registration.getId(), "ProductRegistrationWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(registration), registration.getCreatedDate(), registration.getUpdatedDate());
				displayLocaleLabelsForStatus(registration.getStatusCode());
				featureFlagCheck();
				// Rebuilds the options menu now that a registration is loaded.
				RegistrationSpecs.getInstance().getActivityInstance().invalidateOptionsMenu();
				// The lock request is skipped when either lock flag on the handler is already set.
				if(!RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock && !RegistrationActionHandler.getInstance().isOutsideEntityLock) 
					RegistrationActionHandler.getInstance().performEntityLockOperation(true, false, ProductRegistrationDetails.getInstance().getProductRegistration(), null, false);
			} else {
				Meta meta = null;
				try {
					meta = new Gson().fromJson(jsonString, Meta .class);

					// The dialog is shown only when at least one app message exists; otherwise the
					// failure passes silently.
					if (meta != null && meta.getAppMessages().size() > 0) {
						CommonUtilities.getInstance().showDialog(
								RegistrationSpecs.getInstance()
								.activityInstance,
								null,
								RegistrationSpecs
								.getInstance()
								.activityInstance
								.getString(
										R.string.REGISTRATION_INFO),
										meta.getAppMessages().get(0)
										.getShortDesc(),
										RegistrationSpecs
										.getInstance()
										.activityInstance
										.getString(
												R.string.REGISTRATION_OK));
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {

		// Hides the spinners of the activity for the current mode. In view mode, the action bar
		// also shows the product number when the bundle provides one.
		if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);
			RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.GONE);
		} else {
			RegistrationViewActivity.layout_spinner.setVisibility(View.GONE);
			RegistrationViewActivity.layout_up_spinner.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_up_spinner_img.setVisibility(View.GONE);
			if (getActivity().getIntent().getBundleExtra("regViewBundle") != null
					&& getActivity().getIntent().getBundleExtra("regViewBundle")
					.getString("productNumber")!=null) {

				RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity()
						.getIntent().getBundleExtra("regViewBundle")
						.getString("productNumber"));

			}

		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cleared only when this is still the current instance, so destroying an older fragment
		// does not remove a newer fragment's reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each action acts only when a registration with an id is loaded. In that case, copy,
		// stolen, replace and transfer return false, while delete and edit still return true.
		super.onOptionsItemSelected(item);
		boolean handled = true;

		if (item.getItemId() == R.id.register_delete) {
			if (productRegistration != null && productRegistration.getId()!=null) {
				
				String idString = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(idString);
			}
		} else if (item.getItemId() == R.id.register_edit) {

			if (productRegistration != null && productRegistration.getId()!=null) {
				// The edit flag is set before the edit flow opens, the same order the footer
				// button uses.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				
				String idString = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInEditMode(idString, 0);
				
			}

		} else if (item.getItemId() == R.id.register_copy) {

			if (productRegistration != null && productRegistration.getId()!=null) {

				String idString = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(idString);
			} else {
				handled = false;
			}

		} else if (item.getItemId() == R.id.registerview_stolen) {

			if (productRegistration != null && productRegistration.getId()!=null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
			} else {
				handled = false;
			}

		} else if (item.getItemId() == R.id.registerview_replace) {

			if (productRegistration != null && productRegistration.getId()!=null) {
				RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
			} else {
				handled = false;
			}

		} else if (item.getItemId() == R.id.register_transfer) {

			if (productRegistration != null && productRegistration.getId()!=null) {
				RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration,0);
			} else {
				handled = false;
			}

		} else {
			handled = false;
		}

		return handled;
	}


	public void addBackKeyListener(View view) {

		// The view must be focusable in touch mode and hold focus to receive key events, including
		// Back.
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = true;

				// Only the release of Back finishes the activity. The press itself, and any other
				// key, returns false so other handlers can process it.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					getActivity().finish();
				} else {
					handled = false;
				}

				return handled;
			}
		});

	}


}
