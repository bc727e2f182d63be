/*
 * Shows the comments of type "Part" for the service entity held by SupportProductDetails in a
 * list, and wires the action bar, the header spinner and the options menu for that screen.
 * onCreateView reads the shared typeface and entity, sets up the activity's static action bar
 * views, then binds its own views, attaches arrow listeners, fills the spinner and the list, and
 * finally applies the localized header label. The order matters: views must be bound before
 * listeners, typeface and label use them. Every navigation goes through NavigationHandler into the
 * container id given by SupportSpecs.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportViewExternalCommentsListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

public class SupportViewPartCommentsDetailsFragment extends Fragment implements Constants
{

	private ListView listView_supportPartsComments;
	private ServiceEntity serviceEntity;
	/**
	 * Holds only the comments whose type matches "Part"; list view positions index straight into
	 * it, so the adapter and the click listener must both use this same list.
	 */
	private List<EntityComment> supportPartsCommentList;
	private SupportViewExternalCommentsListAdapter supportViewPartsCommentsListAdapter;
	private TextView leftArrow, rightArrow, prodInfoHeaderTxt;
	private ActionBarSpinner tv_spinner;
	Typeface typeFace;
	private RelativeLayout layout_supportPartsComment;

	public SupportViewPartCommentsDetailsFragment()
	{

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Inflated with a null parent, so the view is returned unattached and the fragment
		// framework attaches it to the container.
		final View view = inflater.inflate(R.layout.support_view_parts_comments_details, null);
		// Read before initializeViews because the arrows are given this typeface there.
		typeFace = SupportSpecs.getInstance().typeFace;
		// The entity is captured once per view creation; a later change in SupportProductDetails
		// is not shown until the view is created again.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		// A new list on each view creation keeps comments from piling up when the fragment's view
		// is rebuilt, for example after returning from the back stack.
		supportPartsCommentList = new ArrayList<EntityComment>();

		initializeActionBar();
		// Must run before the arrow listeners below, since leftArrow and rightArrow are null until
		// it binds them.
		initializeViews(view);
		leftArrow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The left arrow goes to the parts list screen and the right arrow to the
				// resolution info screen, each as a new fragment instance.
				final SupportViewPartListFragment supportViewPartListFragment = new SupportViewPartListFragment();
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						supportViewPartListFragment);

			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final SupportViewResolutionInfoFragment supportViewResolutionInfoFragment = new SupportViewResolutionInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						supportViewResolutionInfoFragment);

			}
		});
		// Binds prodInfoHeaderTxt, so it has to run before displayLocaleLabels, which writes to
		// that field.
		addingSupportProductChildSpinner(view);
		displayCommnetDetails();
		// Without this the fragment would not receive onOptionsItemSelected for the edit, copy and
		// delete items.
		setHasOptionsMenu(true);
		displayLocaleLabels(view);
		// Called after this fragment has made layout_spinner visible in initializeActionBar, so
		// the activity gets the last word on spinner visibility.
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		return view;
	}

	/**
	 * INITIALIZE ACTION BAR VIEWS
	 */
	private void initializeActionBar()
	{
		// show actionbar title and subtitle
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		// The title is taken from the SUPPORT_PARTS string resource; the record id view is only
		// made visible here, its text is set elsewhere.
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_PARTS));
		// Show spinner on action bar
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		// set back arrow
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		// back arrow click listener
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				final SupportViewFragment supportViewFragment = new SupportViewFragment();
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						supportViewFragment);
			}
		});

		// Click on Title
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Tapping anywhere on the title area opens the action bar spinner as if the
				// spinner itself were tapped.
				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
	}

	/**
	 * Initialize fragment view components
	 * 
	 * @param view
	 *            fragment root view
	 */
	private void initializeViews(final View view)
	{
		layout_supportPartsComment = (RelativeLayout) view.findViewById(R.id.layout_supportPartsComment);
		listView_supportPartsComments = (ListView) view.findViewById(R.id.listView_supportPartComments);
		leftArrow = (TextView) view.findViewById(R.id.support_image_parts_arrow2_prev);
		rightArrow = (TextView) view.findViewById(R.id.support_image_parts_arrow2_next);
		leftArrow.setTypeface(typeFace);
		// Raises each arrow above its siblings in the layout so it draws on top and receives taps.
		leftArrow.bringToFront();
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-registered on every resume, so the handler tracks this fragment again after coming
		// back from another screen.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Only the edit and copy branches set this to true; the delete branch and any other id
		// return false.
		boolean actionConsumed = false;
		super.onOptionsItemSelected(item);
		final int menuId = item.getItemId();
		if (menuId == R.id.support_edit)
		{// edit
			// The global edit flag is set before the move so the next activity starts in edit
			// mode.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity(3);

			actionConsumed = true;
		}
		else if (menuId == R.id.support_copy)
		{// copy
			SupportActionHandler.getInstance().openInCopyMode();
			actionConsumed = true;
		}
		else if (menuId == R.id.support_delete)
		{// delete
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}
		return actionConsumed;
	}

	/**
	 * =========================================================================
	 * Method Name : addingSupportProductChildSpinner()
	 * Purpose : Used to add
	 * SupportDashboardSpinner
	 * =========================================================================
	 */
	private void addingSupportProductChildSpinner(View view)
	{
		prodInfoHeaderTxt = (TextView) view.findViewById(R.id.support_txt_parts_header);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sup_parts_dropdown);

		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tv_spinner.performClick();
			}
		});

		// The adapter is set only when the map exists, is not empty and has a "PARTS" entry;
		// otherwise the spinner keeps no adapter.
		if (SupportActionHandler.getInstance().getChildItemsMap() != null
				&& SupportActionHandler.getInstance().getChildItemsMap().size() > 0
				&& SupportActionHandler.getInstance().getChildItemsMap().get("PARTS") != null)
		{
			SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs
					.getInstance().getActivityInstance(), SupportActionHandler.getInstance()
					.getChildItemsMap().get("PARTS"));

			tv_spinner.setAdapter(adapterSpinner);
		}
		// This listener also fires when the already selected item is picked again, so reselecting
		// the current entry still triggers navigation.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The position is looked up in the same "PARTS" list the adapter was built from,
				// so position 2 sends the code of the third child item.
				SupportActionHandler
						.getInstance()
						.goToFragment(
								SupportActionHandler.getInstance().getChildItemsMap().get("PARTS")
										.get(position).getCode(), true);

			}
		});
	}

	/**
	 * =========================================================================
	 * Method Name : displayCommnetDetails() Purpose : This
	 * method is used to display the part comments in list view.
	 * =========================================================================
	 */
	private void displayCommnetDetails()
	{
		if (serviceEntity != null)
		{
			// With a null entity or no comments, no adapter and no item click listener are set and
			// the list stays empty.
			if (serviceEntity.getComments() != null && serviceEntity.getComments().size() > 0)
			{
				for (int _temp_comment_id = 0; _temp_comment_id < serviceEntity.getComments().size(); _temp_comment_id++)
				{
					// The match ignores case, so "Part", "PART" and "part" are all kept; any other
					// type is skipped.
					if (serviceEntity.getComments().get(_temp_comment_id).getCommentType().equalsIgnoreCase("Part"))
					{
						supportPartsCommentList.add(serviceEntity.getComments().get(_temp_comment_id));
					}
				}

				// Built even if the filter kept nothing; for example three comments that are all
				// of another type give an empty list.
				supportViewPartsCommentsListAdapter = new SupportViewExternalCommentsListAdapter(
						SupportSpecs.getInstance().getActivityInstance(), supportPartsCommentList);
				listView_supportPartsComments.setAdapter(supportViewPartsCommentsListAdapter);
				listView_supportPartsComments.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
					{
						try
						{
							// The date, author and text of the tapped comment travel in the
							// bundle, together with "Part" under the "backstack" key, to the
							// description fragment.
							final Bundle bundle = new Bundle();

							bundle.putString("commentDate", supportPartsCommentList.get(position).getCreatedDate());
							bundle.putString("commentBy", supportPartsCommentList.get(position).getCreatedByUser());
							bundle.putString("commentDesc", supportPartsCommentList.get(position).getComments());
							bundle.putString("backstack", "Part");

							final SupportViewProductCommentsDesccription supportViewProductCommentsDesccription = new SupportViewProductCommentsDesccription();
							NavigationHandler.getInstance().navigateToFragment(
									SupportSpecs.getInstance().getContainer_ID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									supportViewProductCommentsDesccription, bundle);

						}
						catch (final Exception ex)
						{
							ex.printStackTrace();
						}

					}
				});
			}
		}

	}

	/**
	 * =========================================================================
	 * Method Name : displayLocaleLabels()
	 * Purpose : To populate saved localized labels
	 * =========================================================================
	 */
	public void displayLocaleLabels(View v)
	{

		// Set comments header label
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)) != null)
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));

	}
}
