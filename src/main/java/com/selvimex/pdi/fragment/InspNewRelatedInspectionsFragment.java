/*
 * Lists the inspections related to the current inspection and lets the user open one or start a
 * new one from it. onCreateView wires the views and the action-bar arrows. It then fills the list
 * in one of two ways: a server search by the first equipment's brand, category, model and serial
 * (checkForInspectionType), or the inspection-type catalog (setInspectionTypeList). A tapped row
 * that carries a master_Id is handed back to the calling activity through setResult, and that
 * activity is finished. A row without one turns the current form into a new Draft of the chosen
 * type and opens InspectionAlternateNewActivity. State is shared through MainActivity's inspection
 * form, static flags in InspConstants and the master_* fields, which the click handler fills and
 * showDetails reads.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionAlternateNewActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.RelatedInspectionListAdapter;
import com.selvimex.pdi.web.GetInspectionTypeAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment which lists the inspections related to the current inspection
 */
public class InspNewRelatedInspectionsFragment extends Fragment {

	/**
	 * Root of the inflated layout, assigned in onCreateView.
	 */
	public View view;
	/**
	 * Snapshot of MainActivity's form, taken in onCreateView and used by the save button, the menu
	 * actions and both list loaders; the row click handlers read MainActivity's form again instead
	 * of using this field.
	 */
	private InspectionForm inspectionForm;
	/**
	 * Clickable rows for the pre-delivery and end-of-line inspections; a row whose reference text
	 * is non-blank returns that inspection, otherwise the current form is cloned as that type.
	 */
	private LinearLayout preInspectionLayout, endInspectionLayout;
	/**
	 * The *RefValue texts are passed to showDetails as the inspection id and the *StatusValue
	 * texts as its status.
	 */
	private TextView preInspectionTypeTxt, preInspectionRefValue,
			preInspectionStatusValue, endInspectionTypeTxt,
			endInspectionRefValue, endInspectionStatusValue;
	/**
	 * Receives a new RelatedInspectionListAdapter from whichever loader produces a non-empty
	 * homeLists.
	 */
	ListView listViewResults;

	/**
	 * Updated date that the pre- and end-inspection rows pass to showDetails.
	 */
	String master_UpdatedDate = "";
	/**
	 * Set from a list row's master_InspectionCode attribute; showDetails adds it to the result
	 * only when non-null, and it is not reset between clicks.
	 */
	String master_InspectionCode = null;

	/**
	 * Hidden by handleFieldsNonEditableMode when the form cannot be edited.
	 */
	private Button btnSave;

	/**
	 * Steps run in a fixed order: views first, because every listener below attaches to fields
	 * filled by initializeViews, then the form read, because both list loaders use inspectionForm,
	 * and checkModeAndDisplay last, because it may hide btnSave.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.insp_new_related_inspections,
				container, false);
		initializeViews(view);

		setUpActionBar();

		setUpHeaderLayout();
		setHasOptionsMenu(true);

		// The form must be read before the list loaders below run, since both of them read
		// inspectionForm.
		inspectionForm = MainActivity.getMainActivityInstance()
				.getInspectionForm();

		// Goes back one step: to the related-entities page when the source is SB_INSPECTION in
		// edit mode, otherwise to the form-name page, matching the 7-of-9 versus 6-of-8 page
		// labels set in setUpHeaderLayout.
		InspectionNewActivity.getInstance().leftArrowIcon
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (InspectionSpecs.getInstance().selectedSrc
								.equalsIgnoreCase("SB_INSPECTION")
								&& InspConstants.IS_IT_IN_EDIT_MODE) {
							NavigationHandler.getInstance().navigateToFragment(
									InspectionSpecs.getInstance().getContainer_ID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									new InspRelatedEntitiesFragment());
						} else {
							NavigationHandler.getInstance().navigateToFragment(
									InspectionSpecs.getInstance().getContainer_ID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									new InspNewFormNameFragment());
						}
					}
				});

		// Goes forward. A saved form (non-null id) opens the entity search result page with its
		// code, status and category; an unsaved form goes straight to the comments page.
		InspectionNewActivity.getInstance().rightArrowIcon
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MainActivity.getMainActivityInstance()
								.getInspectionForm() != null
								&& MainActivity.getMainActivityInstance()
										.getInspectionForm().getId() != null) {
							// Each key is put only when its value is non-null, so the receiving
							// fragment can find any of them missing.
							Bundle bundle = new Bundle();
							if (MainActivity.getMainActivityInstance()
									.getInspectionForm().getInspectionCode() != null) {
								bundle.putString(
										"entityCode",
										MainActivity.getMainActivityInstance()
												.getInspectionForm()
												.getInspectionCode());
							}

							if (MainActivity.getMainActivityInstance()
									.getInspectionForm().getInspectionStatus() != null) {
								bundle.putString(
										"entityStatus",
										MainActivity.getMainActivityInstance()
												.getInspectionForm()
												.getInspectionStatus());
							}

							if (MainActivity.getMainActivityInstance()
									.getInspectionForm().getFormCategory() != null) {
								bundle.putString(
										"entityType",
										MainActivity.getMainActivityInstance()
												.getInspectionForm()
												.getFormCategory());
								bundle.putString(
										"entityType",
										MainActivity.getMainActivityInstance()
												.getInspectionForm()
												.getFormCategory());
							}

							if (MainActivity.getMainActivityInstance()
									.getInspectionForm().getId() != null) {
								// View mode is requested only when the entity-lock feature is
								// enabled and MainActivity reports the user is outside the lock.
								if (AccessControlManager.getInstance()
										.isFeatureIncluded(
												InspectionSpecs
														.getActivityInstance(),
												"ENABLE_ENTITY_LOCK")) {
									if (MainActivity.getMainActivityInstance().isOutsideEntityLock) {
										bundle.putBoolean("IS_VIEW_MODE", true);
									}
								}
							}

							NavigationHandler.getInstance().navigateToFragment(
									InspectionSpecs.getInstance().getContainer_ID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									new InspectionEASearchResultFragment(),
									bundle);
						} else {
							NavigationHandler.getInstance().navigateToFragment(
									InspectionSpecs.getInstance().getContainer_ID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									new InspNewCommentsFragment());
						}
					}
				});

		// Chooses the list source: a server search when the first equipment has a serial that is
		// non-blank after trimming, otherwise the catalog. For example, a serial of "  " trims to
		// length 0, so the catalog list is used.
		if (inspectionForm != null
				&& inspectionForm.getInspectionEquipments() != null
				&& inspectionForm.getInspectionEquipments().size() > 0
				&& inspectionForm.getInspectionEquipments().get(0)
						.getEquipmentSerial() != null
				&& inspectionForm.getInspectionEquipments().get(0)
						.getEquipmentSerial().trim().length() > 0) {
			checkForInspectionType(inspectionForm);
		} else {
			setInspectionTypeList();
		}

		// Positions are looked up in homeLists, which must be the same list the current adapter
		// was built from.
		listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the row's attributes into the fields. Fields the row lacks keep their
				// earlier values. Catalog-built rows carry only a type code and name, so master_Id
				// stays at its initial "" and the click takes the clone branch.
				Attributes[] attr = homeLists.get(position).getAttributes();
				for (int i = 0; i < attr.length; i++) {
					String name = attr[i].getName();
					String value = attr[i].getValue();
					switch (name) {
					case "master_InspectionType":
						masterInspectionTypeCode = value;
						break;
					case "master_InspectionTypeName":
						masterInspectionTypeName = value;
						break;
					case "master_Id":
						master_Id = value;
						break;
					case "master_InspectionStatus":
						master_InspectionStatus = value;
						break;
					case "master_InspectionStatusName":
						master_InspectionStatusName = value;
						break;
					case "master_UpdatedDate":
						masterInspectionUpdatedDate = value;
						break;
					case "master_InspectionCode":
						master_InspectionCode = value;
						break;
					}
				}
				// A non-blank id means the row is an existing inspection, which is returned to the
				// calling activity.
				if (master_Id != null && master_Id.trim().length() > 0) {
					InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
					showDetails(master_Id, master_InspectionStatus,
							masterInspectionUpdatedDate);
				} else {
					// Without an id, the current form becomes a new Draft of the row's type and
					// opens in InspectionAlternateNewActivity; with no form in MainActivity the
					// click does nothing.
					if (MainActivity.getMainActivityInstance()
							.getInspectionForm() != null) {
						// Set globally so the next activity treats the form as being edited.
						com.selvimex.common.InspConstants.IS_IT_IN_EDIT_MODE = true;

						InspectionForm oldInspectionForm = MainActivity
								.getMainActivityInstance().getInspectionForm();
						String selectedInspectionType = masterInspectionTypeCode;
						// JSON snapshot of the form taken before the edits below, because the same
						// object is then changed in place and stays in MainActivity.
						MainActivity.tempInspectionFormString = new Gson()
								.toJson(oldInspectionForm);
						oldInspectionForm
								.setInspectionType(selectedInspectionType);
						oldInspectionForm.setInspectionStatus("Draft");
						// Clearing the id and inspection code detaches the copy from the saved
						// inspection.
						oldInspectionForm.setId(null);
						oldInspectionForm.setInspectionCode(null);
						// A missing FormInstance or FormDefinition is created first so that
						// setFormCode(null) below has an object to act on.
						if (oldInspectionForm.getFormInstance() == null) {
							oldInspectionForm.setFormInstance(new FormInstance());
						}
						if (oldInspectionForm.getFormInstance()
								.getFormDefinition() == null) {
							oldInspectionForm.getFormInstance().setFormDefinition(
									new FormDefinition());
						}
						oldInspectionForm.getFormInstance().getFormDefinition()
								.setFormCode(null);

						// Requestor ids, address and contact are dropped; the owner keeps its
						// address but both owner and address ids are cleared.
						if (oldInspectionForm.getRequestor() != null) {
							oldInspectionForm.getRequestor().setId(null);
							oldInspectionForm.getRequestor().setRequestorAddress(
									null);
							oldInspectionForm.getRequestor().setRequestorContact(
									null);
							oldInspectionForm.getRequestor().setRequestorId(null);
						}

						if (oldInspectionForm.getEquipmentOwner() != null) {
							oldInspectionForm.getEquipmentOwner().setId(null);
							if (oldInspectionForm.getEquipmentOwner()
									.getOwnerAddress() != null) {
								oldInspectionForm.getEquipmentOwner()
										.getOwnerAddress().setId(null);
							}
						}

						MainActivity.getMainActivityInstance().setInspectionForm(
								oldInspectionForm);

						Activity activity = InspectionSpecs.getInstance()
								.getActivityInstance();
						Intent intent = new Intent(activity,
								InspectionAlternateNewActivity.class);
						InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
						// With FLAG_ACTIVITY_FORWARD_RESULT, the result the new activity sets goes
						// to the caller of the current activity, which is finished right after.
						intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(intent);

						// Finishing the activity
						InspectionSpecs.getInstance().getActivityInstance()
								.finish();

					}
				}
			}
		});

		// Same two branches as a list row, but the id and status come from the pre-inspection
		// texts and the clone type is the literal "Pre-Delivery".
		preInspectionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (preInspectionRefValue.getText() != null
						&& preInspectionRefValue.getText().toString().trim()
								.length() > 0) {
					InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
					showDetails(preInspectionRefValue.getText().toString(),
							preInspectionStatusValue.getText().toString(),
							master_UpdatedDate);
				} else {
					if (MainActivity.getMainActivityInstance()
							.getInspectionForm() != null) {
						com.selvimex.common.InspConstants.IS_IT_IN_EDIT_MODE = true;

						InspectionForm oldInspectionForm = MainActivity
								.getMainActivityInstance().getInspectionForm();
						// Fixed type code used instead of a value picked from the list.
						String selectedInspectionType = "Pre-Delivery";
						MainActivity.tempInspectionFormString = new Gson()
								.toJson(oldInspectionForm);
						oldInspectionForm
								.setInspectionType(selectedInspectionType);
						oldInspectionForm.setInspectionStatus("Draft");
						oldInspectionForm.setId(null);
						oldInspectionForm.setInspectionCode(null);
						if (oldInspectionForm.getFormInstance() == null) {
							oldInspectionForm.setFormInstance(new FormInstance());
						}
						if (oldInspectionForm.getFormInstance()
								.getFormDefinition() == null) {
							oldInspectionForm.getFormInstance().setFormDefinition(
									new FormDefinition());
						}
						oldInspectionForm.getFormInstance().getFormDefinition()
								.setFormCode(null);

						if (oldInspectionForm.getRequestor() != null) {
							oldInspectionForm.getRequestor().setId(null);
							oldInspectionForm.getRequestor().setRequestorAddress(
									null);
							oldInspectionForm.getRequestor().setRequestorContact(
									null);
							oldInspectionForm.getRequestor().setRequestorId(null);
						}

						if (oldInspectionForm.getEquipmentOwner() != null) {
							oldInspectionForm.getEquipmentOwner().setId(null);
							if (oldInspectionForm.getEquipmentOwner()
									.getOwnerAddress() != null) {
								oldInspectionForm.getEquipmentOwner()
										.getOwnerAddress().setId(null);
							}
						}

						MainActivity.getMainActivityInstance().setInspectionForm(
								oldInspectionForm);

						Activity activity = InspectionSpecs.getInstance()
								.getActivityInstance();
						Intent intent = new Intent(activity,
								InspectionAlternateNewActivity.class);
						InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
						intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(intent);

						// Finishing the activity
						InspectionSpecs.getInstance().getActivityInstance()
								.finish();

					}
				}
			}
		});

		// Mirror of the pre-inspection row, using the end-inspection texts and the type "End of
		// Line".
		endInspectionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (endInspectionRefValue.getText() != null
						&& endInspectionRefValue.getText().toString().trim()
								.length() > 0) {
					InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
					showDetails(endInspectionRefValue.getText().toString(),
							endInspectionStatusValue.getText().toString(),
							master_UpdatedDate);
				} else {
					if (MainActivity.getMainActivityInstance()
							.getInspectionForm() != null) {
						com.selvimex.common.InspConstants.IS_IT_IN_EDIT_MODE = true;

						InspectionForm oldInspectionForm = MainActivity
								.getMainActivityInstance().getInspectionForm();
						String selectedInspectionType = "End of Line";
						MainActivity.tempInspectionFormString = new Gson()
								.toJson(oldInspectionForm);
						oldInspectionForm
								.setInspectionType(selectedInspectionType);
						oldInspectionForm.setInspectionStatus("Draft");
						oldInspectionForm.setId(null);
						oldInspectionForm.setInspectionCode(null);
						if (oldInspectionForm.getFormInstance() == null) {
							oldInspectionForm.setFormInstance(new FormInstance());
						}
						if (oldInspectionForm.getFormInstance()
								.getFormDefinition() == null) {
							oldInspectionForm.getFormInstance().setFormDefinition(
									new FormDefinition());
						}
						oldInspectionForm.getFormInstance().getFormDefinition()
								.setFormCode(null);

						if (oldInspectionForm.getRequestor() != null) {
							oldInspectionForm.getRequestor().setId(null);
							oldInspectionForm.getRequestor().setRequestorAddress(
									null);
							oldInspectionForm.getRequestor().setRequestorContact(
									null);
							oldInspectionForm.getRequestor().setRequestorId(null);
						}

						if (oldInspectionForm.getEquipmentOwner() != null) {
							oldInspectionForm.getEquipmentOwner().setId(null);
							if (oldInspectionForm.getEquipmentOwner()
									.getOwnerAddress() != null) {
								oldInspectionForm.getEquipmentOwner()
										.getOwnerAddress().setId(null);
							}
						}

						MainActivity.getMainActivityInstance().setInspectionForm(
								oldInspectionForm);

						Activity activity = InspectionSpecs.getInstance()
								.getActivityInstance();
						Intent intent = new Intent(activity,
								InspectionAlternateNewActivity.class);
						InspConstants.IS_IT_FROM_OTHER_INSPECTION = true;
						intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(intent);

						// Finishing the activity
						InspectionSpecs.getInstance().getActivityInstance()
								.finish();

					}
				}
			}
		});

		// Saves the snapshot taken in onCreateView, not a fresh read from MainActivity.
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InspectionActionHandler.getInstance().saveInspectionForm(
						inspectionForm);

			}
		});

		// Runs after initializeViews so that btnSave exists when it may be hidden.
		checkModeAndDisplay();
		return view;
	}

	/**
	 * Setting up the needed detail in ActionBar
	 */
	private void setUpActionBar() {
		InspectionNewActivity.getInstance().actionBarSpinnerLayout
				.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().backArrowIcon
				.setText(R.string.INSP_ICON_LEFT_ARROW);

		InspectionNewActivity.getInstance().setActionBarTitle(
				LocalizationHelper.getInstance().getLocaleString(
						InspectionSpecs.activityInstance,
						R.string.Label_Related_Inspection,
						R.string.insp_related_insp));

		InspectionNewActivity.getInstance().backArrowIcon
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						InspectionNewActivity.getInstance()
								.moveToSummeryFragment();
					}
				});
	}

	/**
	 * Method to setUp the application header layout
	 */
	private void setUpHeaderLayout() {
		// The page label uses the same SB_INSPECTION and edit-mode test as the left arrow, so the
		// numbering matches the step order.
		InspectionNewActivity.getInstance().commonHeader
				.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().headerTitle
				.setText(LocalizationHelper.getInstance().getLocaleString(
						InspectionSpecs.getActivityInstance(),
						R.string.Label_Related_Inspection,
						R.string.RELATED_INSPECTION_TITLE));
		if (InspectionSpecs.getInstance().selectedSrc
				.equalsIgnoreCase("SB_INSPECTION")
				&& InspConstants.IS_IT_IN_EDIT_MODE) {
			InspectionNewActivity.getInstance().pageNoTXt
					.setText(R.string.INSP_PAGE_LABEL_NO_7_OF_9);
		} else {
			InspectionNewActivity.getInstance().pageNoTXt
					.setText(R.string.INSP_PAGE_LABEL_NO_6_OF_8);
		}
	}

	/**
	 * Method used to initialize the views
	 * 
	 * @param view
	 * */
	private void initializeViews(View view) {
		// All lookups go through the inflated root, so this must be called after inflation and
		// before any listener is set.
		preInspectionLayout = (LinearLayout) view
				.findViewById(R.id.preInspectionLayout);
		endInspectionLayout = (LinearLayout) view
				.findViewById(R.id.endInspectionLayout);
		preInspectionTypeTxt = (TextView) view
				.findViewById(R.id.preInspectionTypeTxt);
		preInspectionRefValue = (TextView) view
				.findViewById(R.id.preInspectionRefValue);
		preInspectionStatusValue = (TextView) view
				.findViewById(R.id.preInspectionStatusValue);
		endInspectionTypeTxt = (TextView) view
				.findViewById(R.id.endInspectionTypeTxt);
		endInspectionRefValue = (TextView) view
				.findViewById(R.id.endInspectionRefValue);
		endInspectionStatusValue = (TextView) view
				.findViewById(R.id.endInspectionStatusValue);

		listViewResults = (ListView) view.findViewById(R.id.relatedInspList);

		btnSave = (Button) view.findViewById(R.id.btnSave);
		// Applies the brand colour to the save button.
		CXBranding.getInstance().setButtonColor(
				InspectionSpecs.activityInstance, btnSave);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment with NavigationHandler each time it comes to the front.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean isCallExecuted = false;

		if (item.getItemId() == R.id.saveItem) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().getChangedInspectionForm(
						inspectionForm);
				InspectionActionHandler.getInstance().saveInspectionForm(
						inspectionForm);
			} else {
				InspectionActionHandler.getInstance().saveInspectionForm(
						inspectionForm);
			}
			isCallExecuted = true;
		} else if (item.getItemId() == R.id.submit) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().getChangedInspectionForm(
						inspectionForm);
				InspectionActionHandler.getInstance().submitInspectionForm(
						inspectionForm);
			} else {
				InspectionActionHandler.getInstance().submitInspectionForm(
						inspectionForm);
			}
			isCallExecuted = true;
		} else if (item.getItemId() == R.id.inspectItem) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().getChangedInspectionForm(
						inspectionForm);
				InspectionActionHandler.getInstance().doInspection(
						inspectionForm);
			} else {
				InspectionActionHandler.getInstance().doInspection(
						inspectionForm);
			}
			isCallExecuted = true;
		} else if (item.getItemId() == R.id.copy) {
			InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
			isCallExecuted = true;
		} else if (item.getItemId() == R.id.delete) {
			InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
			isCallExecuted = true;
		} else if (item.getItemId() == R.id.download) {
			InspectionActionHandler.getInstance().downloadFormOffline(
					getActivity(), inspectionForm);
			isCallExecuted = true;
		} else if (item.getItemId() == R.id.printPdf) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				Bundle bundle = new Bundle();
				// The id is sent as text alongside the server path that generates the PDF.
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(),
						bundle, false);
			}
			isCallExecuted = true;
		} else if (item.getItemId() == R.id.printBlankPdf) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				// Same request as printPdf, plus a flag asking for the blank variant.
				bundle.putBoolean("printBlankPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf(getActivity(),
						bundle, false);
			}
			isCallExecuted = true;
		} else if (item.getItemId() == R.id.createQuote) {
			if (inspectionForm != null && inspectionForm.getId() != null) {
				InspectionActionHandler.getInstance().createQuote(inspectionForm);
			}
			isCallExecuted = true;
		}
		return isCallExecuted;
	}

	/**
	 * Check the state of form and display if it is editable
	 */
	private void checkModeAndDisplay() {
		// Editability is decided by the form status; a form with no status leaves the views as
		// inflated.
		if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
			if (InspectionSpecs.getInstance().isFormEditable(
					inspectionForm.getInspectionStatus())) {
				handleFieldsEditMode();
			} else {
				handleFieldsNonEditableMode();
			}
		}
		if (inspectionForm != null && inspectionForm.getId() != null
				&& String.valueOf(inspectionForm.getId()) != null) {
			// Checked after the status test so that an entity lock outside the user's reach
			// overrides an editable status.
			if (AccessControlManager.getInstance().isFeatureIncluded(
					InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
				if (MainActivity.getMainActivityInstance().isOutsideEntityLock) {
					handleFieldsNonEditableMode();
				}
			}
		}
	}

	/**
	 * Editable mode of udf fields
	 * */
	private void handleFieldsEditMode() {

	}

	/**
	 * Non Editable mode of udf fields
	 * 
	 * */
	private void handleFieldsNonEditableMode() {
		// Hiding the save button is the only effect of non-editable mode in this class.
		btnSave.setVisibility(View.GONE);
	}

	/**
	 * Values of the last tapped list row, filled by the item click handler; they are fields so
	 * they outlive one click.
	 */
	String master_Id = "", master_InspectionStatus = "",
			master_InspectionStatusName = "", masterInspectionUpdatedDate = "",
			masterInspectionCode = "", masterInspectionTypeCode = "",
			masterInspectionTypeName = "";

	private RelatedInspectionListAdapter adapter;

	/**
	 * Replaced, not cleared, by both loaders, and read by position in the item click handler.
	 */
	private List<HomeList> homeLists = new ArrayList<HomeList>();

	/**
	 * Builds a search that requires equal equipment brand, category, model and serial, plus a
	 * master_Id criterion with condition EQN against the form's id. The request is posted only
	 * when online; offline or without equipment nothing is sent and the list stays as it was. On
	 * SUCCESS the items become list rows; on another status the catalog list is used; with no
	 * response or status nothing changes.
	 */
	public void checkForInspectionType(final InspectionForm inspectionForm) {
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int percentage) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null
						&& response.getMeta().getStatus() != null) {

					if (response.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						// A Gson round trip turns the generic response items into typed HomeList
						// rows.
						String json = new Gson().toJson(response.getItems());

						HomeList[] hmAttrObjects = new Gson().fromJson(json,
								HomeList[].class);

						// A fresh list is built so rows from an earlier load are not mixed in.
						homeLists = new ArrayList<HomeList>();
						if (hmAttrObjects != null && hmAttrObjects.length > 0) {
							for (int i = 0; i < hmAttrObjects.length; i++) {
								homeLists.add(hmAttrObjects[i]);
							}
						}

						try {
							// Rows returned by addOtherInspectionToList may include one extra
							// catalog-built row without a master_Id.
							homeLists = addOtherInspectionToList(homeLists);
							if (homeLists != null && homeLists.size() > 0) {
								adapter = new RelatedInspectionListAdapter(
										MainActivity.getInstance(), homeLists);
								listViewResults.setAdapter(adapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						setInspectionTypeList();
					}
				}
			}
		};

		// Only the first equipment is searched for.
		if (inspectionForm.getInspectionEquipments() != null
				&& inspectionForm.getInspectionEquipments().size() > 0
				&& inspectionForm.getInspectionEquipments().get(0) != null) {
			InspectionFormEquipment inspectionFormEquipment = inspectionForm
					.getInspectionEquipments().get(0);
			// Stays null if building the JSON throws, and is then passed on as is.
			String jsonobj = null;

			try {
				// The entity to search comes from the search_entity property.
				String entityName = InspectionSpecs.getInstance().entityProperties
						.getProperty("search_entity");
				JSONObject mainObj = new JSONObject();
				JSONArray mainAttributes = new JSONArray();

				JSONObject attributesValue = new JSONObject();
				attributesValue.put("name", "equipment_equipmentBrand");
				attributesValue.put("value",
						inspectionFormEquipment.getEquipmentBrand());
				attributesValue.put("type", "STRING");
				attributesValue.put("condition", "EQ");
				attributesValue.put("criteriaCondition", "and");

				mainAttributes.put(attributesValue);

				attributesValue = new JSONObject();
				attributesValue.put("name", "equipment_equipmentCategory");
				attributesValue.put("value",
						inspectionFormEquipment.getEquipmentCategory());
				attributesValue.put("type", "STRING");
				attributesValue.put("condition", "EQ");
				attributesValue.put("criteriaCondition", "and");

				mainAttributes.put(attributesValue);

				attributesValue = new JSONObject();
				attributesValue.put("name", "equipment_equipmentModel");
				attributesValue.put("value",
						inspectionFormEquipment.getEquipmentModel());
				attributesValue.put("type", "STRING");
				attributesValue.put("condition", "EQ");
				attributesValue.put("criteriaCondition", "and");

				mainAttributes.put(attributesValue);

				attributesValue = new JSONObject();
				attributesValue.put("name", "equipment_equipmentSerial");
				attributesValue.put("value",
						inspectionFormEquipment.getEquipmentSerial());
				attributesValue.put("type", "STRING");
				attributesValue.put("condition", "EQ");
				attributesValue.put("criteriaCondition", "and");

				mainAttributes.put(attributesValue);

				attributesValue = new JSONObject();
				attributesValue.put("name", "master_Id");
				attributesValue.put("value", inspectionForm.getId());
				attributesValue.put("type", "");
				attributesValue.put("condition", "EQN");
				attributesValue.put("criteriaCondition", "and");

				mainAttributes.put(attributesValue);

				// The search request sets pageIndex to 1 and pageSize to 0.
				mainObj.put("entityName", entityName);
				mainObj.put("pageIndex", 1);
				mainObj.put("pageSize", 0);
				mainObj.put("attributes", mainAttributes);

				jsonobj = mainObj.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The request body is passed through MainActivity's getSupportedJson before it is
			// sent.
			jsonobj = MainActivity.getMainActivityInstance().getSupportedJson(
					jsonobj);
			if (MainActivity.getMainActivityInstance().connectedToInternet()) {
				Bundle args = new Bundle();
				args.putString("JSON_STRING", jsonobj);

				new GetInspectionTypeAsyncTaskPost(MainActivity.getInstance(),
						args, listener).executeOnExecutor(
						AsyncTaskManager.THREAD_POOL);

			}
		}
	}

	/**
	 * Appends one catalog-built row when no search result has a type different from the form's.
	 * finalList is the same object as list, so the row is added to the caller's list too. Example:
	 * form type "A", rows all "A", catalog codes [A, B] gives an added row for B.
	 */
	public List<HomeList> addOtherInspectionToList(List<HomeList> list) {
		List<HomeList> finalList = new ArrayList<HomeList>();
		finalList = list;
		boolean isSameInspExist = false;
		int i;
		// Starts as the form's type and is replaced by each row's master_InspectionType, so after
		// the loop it holds the last row's type.
		String inspectionTypeKey = inspectionForm.getInspectionType() != null ? inspectionForm.getInspectionType() : "";
		for (i = 0; i < list.size(); i++) {
			HomeList hmAttrObjects = list.get(i);
			Attributes[] attr = hmAttrObjects.getAttributes();

			String masterInspTypeKey = "";

			for (int j = 0; j < attr.length; j++) {
				String name = attr[j].getName();
				String value = attr[j].getValue();
				switch (name) {
				case "master_InspectionType":
					masterInspTypeKey = value;
					inspectionTypeKey = value;
					break;
				case "master_InspectionTypeName":
					break;
				}
			}
			// A null inspectionForm.getInspectionType() counts as a different type. Any exception
			// thrown from this method is caught by the caller's try block.
			if (inspectionForm.getInspectionType() == null
					|| !inspectionForm.getInspectionType().equalsIgnoreCase(
					masterInspTypeKey)) {
				isSameInspExist = true;
				break;
			}
		}

		// Reached when every row shares the form's type or the list is empty.
		if (!isSameInspExist) {
			ArrayList<CatalogEntryCaches> inspTypeCatalogEntryCrashes = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItemList;

			if (InspectionSpecs.getInstance().entityProperties != null
					&& InspectionSpecs.getInstance().entityProperties
							.getProperty("catalog_inspection_type") != null) {
				catalogItemList = LocalizationHelper.getInstance().datasource
						.getCatalogs(
								InspectionSpecs.getActivityInstance(),
								InspectionSpecs.getInstance().entityProperties
										.getProperty("catalog_inspection_type"));

				if (catalogItemList != null && catalogItemList.size() != 0) {
					inspTypeCatalogEntryCrashes.addAll(catalogItemList.get(0)
							.getCatalogEntryCaches());
				}
			}

			// At least two catalog entries are required before a row is appended.
			if (inspTypeCatalogEntryCrashes != null
					&& inspTypeCatalogEntryCrashes.size() > 1) {
				// The appended row carries only a type code and name, so tapping it takes the
				// clone branch of the item click handler.
				HomeList hmAttrObjects = new HomeList();
				Attributes[] attributecollection = new Attributes[2];

				Attributes attrObj = new Attributes();
				Attributes attrObj1 = new Attributes();

				attrObj.setName("master_InspectionType");
				attrObj1.setName("master_InspectionTypeName");

				for (i = 0; i < inspTypeCatalogEntryCrashes.size(); i++) {
					// Picks the first catalog entry whose trimmed code differs, ignoring case,
					// from the last row's type, or from the form's type when there are no rows.
					// If every entry matches, the appended row keeps unset values.
					if (!inspTypeCatalogEntryCrashes.get(i).getEntryCode()
							.trim().equalsIgnoreCase(inspectionTypeKey.trim())) {
						attrObj.setValue(inspTypeCatalogEntryCrashes.get(i)
								.getEntryCode());
						attrObj1.setValue(inspTypeCatalogEntryCrashes.get(i)
								.getEntryName());
						break;
					}
				}

				// The type code goes in slot 0 and the type name in slot 1.
				attributecollection[0] = attrObj;
				attributecollection[1] = attrObj1;
				hmAttrObjects.setAttributes(attributecollection);
				finalList.add(hmAttrObjects);
			}
		}
		return finalList;
	}

	/**
	 * Returns the chosen inspection to the activity that started this one. The id, status, updated
	 * date and, if set, the inspection code are put in the result extras with isCompleted_required
	 * false. The status is also stored as MainActivity's form status and status name and in
	 * FormDefinitionFragment.master_status before setResult(RESULT_OK) and finish.
	 */
	private void showDetails(String item_id, String item_status_name,
			String master_UpdatedDate) {

		Bundle bundle = new Bundle();
		bundle.putString("product_id", item_id);
		if (master_InspectionCode != null) {
			bundle.putString("master_InspectionCode", master_InspectionCode);
		}
		bundle.putString("item_status_name", item_status_name);
		bundle.putString("master_UpdatedDate", master_UpdatedDate);

		bundle.putBoolean("isCompleted_required", false);

		// The same status string is used for both the status and its display name.
		MainActivity.getMainActivityInstance().setFormStatus(item_status_name);
		MainActivity.getMainActivityInstance().setFormStatusName(
				item_status_name);
		com.selvimex.pdi.fragment.FormDefinitionFragment.master_status = item_status_name;
		// The extras must be attached before setResult, since the result is delivered when the
		// activity finishes.
		Intent resultIntent = new Intent();
		resultIntent.putExtras(bundle);

		InspectionSpecs.getInstance()
				.getActivityInstance()
				.setResult(Activity.RESULT_OK, resultIntent);

		// Finishing the activity
		InspectionSpecs.getInstance().getActivityInstance().finish();

	}

	/**
	 * Builds one row per catalog entry whose code differs, ignoring case, from the form's type; a
	 * null type keeps every entry. Example: codes [A, B, C] with form type "b" give rows A and C.
	 * Exceptions are printed and the list is left as it was.
	 */
	public void setInspectionTypeList() {
		try {
			ArrayList<CatalogEntryCaches> inspTypeCatalogEntryCrashes = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItemList;

			// Without the catalog_inspection_type property the entry list stays empty, so no rows
			// are built.
			if (InspectionSpecs.getInstance().entityProperties != null
					&& InspectionSpecs.getInstance().entityProperties
							.getProperty("catalog_inspection_type") != null) {
				catalogItemList = LocalizationHelper.getInstance().datasource
						.getCatalogs(
								InspectionSpecs.getActivityInstance(),
								InspectionSpecs.getInstance().entityProperties
										.getProperty("catalog_inspection_type"));

				// Only the first catalog item's entries are used.
				if (catalogItemList != null && catalogItemList.size() != 0) {
					inspTypeCatalogEntryCrashes.addAll(catalogItemList.get(0)
							.getCatalogEntryCaches());
				}
			}
			// Replaced before the loop, so a click after an empty build finds no rows even if an
			// older adapter is still shown.
			homeLists = new ArrayList<HomeList>();
			HomeList hmAttrObjects = new HomeList();

			for (int i = 0; i < inspTypeCatalogEntryCrashes.size(); i++) {
				if (inspectionForm.getInspectionType() == null
						|| !inspTypeCatalogEntryCrashes.get(i)
								.getEntryCode()
								.equalsIgnoreCase(
										inspectionForm.getInspectionType())) {
					hmAttrObjects = new HomeList();
					Attributes[] attrArray = new Attributes[2];
					Attributes attrObj = new Attributes();
					Attributes attrObj1 = new Attributes();
					attrObj.setName("master_InspectionType");
					attrObj.setValue(inspTypeCatalogEntryCrashes.get(i)
							.getEntryCode());
					attrObj1.setName("master_InspectionTypeName");
					attrObj1.setValue(inspTypeCatalogEntryCrashes.get(i)
							.getEntryName());
					attrArray[0] = attrObj;
					attrArray[1] = attrObj1;
					hmAttrObjects.setAttributes(attrArray);
					homeLists.add(hmAttrObjects);
				}
			}
			// The adapter is replaced only when at least one row was built.
			if (homeLists != null && homeLists.size() > 0) {
				adapter = new RelatedInspectionListAdapter(
						MainActivity.getInstance(), homeLists);
				listViewResults.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
