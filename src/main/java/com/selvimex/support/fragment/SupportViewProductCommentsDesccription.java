/*
 * Shows comments on a support record, either one comment passed as separate argument strings or a
 * list parsed from a JSON array in the "CommentsJSON" argument. onCreateView reads the arguments,
 * binds the views, sets up the host activity's action bar, fills in the comment text, and then
 * applies branding overrides for text size and colour. The back arrow replaces this fragment with
 * a part or product comments details fragment, chosen by the "backstack" argument. The action bar
 * widgets are static fields of SupportViewActivity, so this fragment changes state that other
 * screens share.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportViewProductCommentsDesccription extends Fragment {
	/**
	 * Fragment arguments. The click listeners read this field when they fire, not when they are
	 * created.
	 */
	private Bundle bundle;
	private TextView txt_support_commentDate, txt_support_commentBy,
			txt_support_commentDesc,txt_comment_type;
	LinearLayout ll_comment_header;
	private RelativeLayout ll_comment_rply;
	private LinearLayout ll_prev, ll_dynamic;
	/**
	 * Replaced in initBrandPropertiesObject, which falls back to a default instance, so
	 * applyBranding never sees null.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.support_product_comments_description, container,
				false);
		// Must be assigned before setUpActionBar, which reads comment_type from it in the Trimble
		// branch.
		bundle = getArguments();
		initializeViews(view);
		// Runs after initializeViews because the Trimble branch hides ll_comment_header, which
		// must already be bound.
		setUpActionBar();
		// When "CommentsJSON" is present, the JSON list is used and the single-comment strings in
		// the bundle are ignored.
		if(bundle != null && bundle.get("CommentsJSON") != null) {
			displayActivtyChanges(bundle.get("CommentsJSON").toString());
		}else{
			displayInitializedValues();
		}
		// Branding touches only the static single-comment views, so rows built from JSON keep
		// their resource colours and default sizes.
		initBrandPropertiesObject();
		applyBranding(view);
		return view;
	}
	
	/**
	 * Parses a JSON array of EntityActivity and uses only the first element's comments. Each
	 * comment becomes a vertical row: a gray line "createdDate | createdByUser" above the comment
	 * text. For example, a first element with three comments adds three rows to ll_dynamic in list
	 * order.
	 */
	private void displayActivtyChanges(String json) {
		EntityActivity entity[] = new Gson().fromJson(json, EntityActivity[].class);

		// An empty array, or a first element without comments, adds nothing. In that case the
		// static block stays visible and displayInitializedValues is not called either, so those
		// fields keep whatever the layout shows.
		if(entity != null && entity.length > 0 && entity[0].getComments() != null) {
			ll_dynamic.setVisibility(View.VISIBLE);
			// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so these params are
			// valid for views inside a LinearLayout.
			TableLayout.LayoutParams textViewParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so each row gets a 7-pixel top gap whatever the screen
			// density.
			llParams.setMargins(0, 7, 0, 0);
			// Hides the static single-comment block so that only the generated rows show.
			ll_prev.setVisibility(View.GONE);
			for (int position = 0; position < entity[0].getComments()
					.size(); position++) {
				LinearLayout llayout = new LinearLayout(getActivity());
				llayout.setOrientation(LinearLayout.VERTICAL);
				llayout.setLayoutParams(llParams);
				TextView date = new TextView(getActivity());
				date.setTextColor(getResources().getColor(
						R.color.gray_bg));
				date.setText(entity[0].getComments()
						.get(position).getCreatedDate() + " | " +entity[0].getComments()
						.get(position).getCreatedByUser());
				TextView comment = new TextView(getActivity());
				comment.setTextColor(getResources().getColor(
						R.color.label_Value_text_color));
				comment.setText(entity[0].getComments()
						.get(position).getComments());
				date.setLayoutParams(textViewParams);
				comment.setLayoutParams(textViewParams);
				llayout.addView(date);
				llayout.addView(comment);
				ll_dynamic.addView(llayout);
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Needed so the framework calls onPrepareOptionsMenu on this fragment.
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Removes every item the activity or other fragments added, leaving this screen with an
		// empty options menu.
		menu.clear();
	}

	 
	 /**
	  * Configures the shared action bar in one of three ways, depending on which client feature
	  * the access control manager reports for the activity.
	  */
	 private void setUpActionBar() {
		SupportViewActivity.titleLayout.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img
				.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
		// Trimble branch: shows a close icon, hides the title, and puts comment_type in the
		// record-id label, falling back to a localized "Comments" string. It also hides the
		// comment header.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
     		 SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.GONE);
     		 SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
    		 SupportViewActivity.text_back_arrow_img
    					.setText(R.string.SUPPORT_ICON_CLOSE);
    		SupportViewActivity.text_actionbar_Record_id.setText(bundle
					.getString(
							"comment_type",
							LocalizationHelper
									.getInstance()
									.getLocaleString(
											SupportSpecs
													.getInstance()
													.activityInstance,
											R.string.SUPPORT_LABEL_COMMENTS,
											R.string.COMMENTS)));
    		ll_comment_header.setVisibility(View.GONE);
     	 }
        else if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT"))
	    SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
					getString(R.string.SUPPORT_REQUEST));

	    else
	     SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
					getString(R.string.SUPPORT_PRODUCT));
	    // Replaces any back-arrow listener set by an earlier screen, so back navigation follows
	    // this fragment's bundle.
	    SupportViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Only "Part", compared ignoring case, goes to the part details
							// screen. Any other value, or a missing one, goes to the product
							// details screen.
							if (bundle != null
									&& bundle.getString("backstack") != null
									&& bundle.getString("backstack")
											.equalsIgnoreCase("Part")) {

								SupportViewPartCommentsDetailsFragment supportViewPartCommentsDetailsFragment = new SupportViewPartCommentsDetailsFragment();
								NavigationHandler
										.getInstance()
										.navigateToFragment(
												SupportSpecs.getInstance()
														.getContainer_ID(),
												getFragmentManager(),
												getFragmentManager()
														.beginTransaction(),
												supportViewPartCommentsDetailsFragment);

							} else {
								SupportViewProductCommentsDetailsFragment supportViewProductCommentsDetailsFragment = new SupportViewProductCommentsDetailsFragment();
								NavigationHandler
										.getInstance()
										.navigateToFragment(
												SupportSpecs.getInstance()
														.getContainer_ID(),
												getFragmentManager(),
												getFragmentManager()
														.beginTransaction(),
												supportViewProductCommentsDetailsFragment);
							}
							
							
							// Puts the current service entity's code back in the record-id label,
							// which the Trimble branch had overwritten with the comment type.
							if(SupportProductDetails.getInstance().
									getServiceEntity()!=null &&
									SupportProductDetails.getInstance().
									getServiceEntity().getEntityCode()!=null)
								SupportViewActivity.text_actionbar_Record_id.setText(
										SupportProductDetails.getInstance()
									.getServiceEntity().getEntityCode());
							
														
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// An empty listener replaces any earlier title-bar click handler, so tapping the title
		// does nothing on this screen.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	 
	 private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
				getResources().getString(R.string.title_activity_support));
		SupportViewActivity.layout_spinner.setVisibility(View.GONE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		SupportViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
						if (bundle != null
								&& bundle.getString("backstack") != null
								&& bundle.getString("backstack")
										.equalsIgnoreCase("Part")) {

							SupportViewPartCommentsDetailsFragment supportViewPartCommentsDetailsFragment = new SupportViewPartCommentsDetailsFragment();
							NavigationHandler
									.getInstance()
									.navigateToFragment(
											SupportSpecs.getInstance()
													.getContainer_ID(),
											getFragmentManager(),
											getFragmentManager()
													.beginTransaction(),
											supportViewPartCommentsDetailsFragment);

						} else {
							SupportViewProductCommentsDetailsFragment supportViewProductCommentsDetailsFragment = new SupportViewProductCommentsDetailsFragment();
							NavigationHandler
									.getInstance()
									.navigateToFragment(
											SupportSpecs.getInstance()
													.getContainer_ID(),
											getFragmentManager(),
											getFragmentManager()
													.beginTransaction(),
											supportViewProductCommentsDetailsFragment);
						}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	 
	/**
	 * ll_dynamic is the container for the rows built from JSON. The reply layout is hidden on
	 * every path.
	 */
	private void initializeViews(View view) {
		ll_dynamic = (LinearLayout) view.findViewById(R.id.ll_rply);
		txt_support_commentDate = (TextView) view
				.findViewById(R.id.txt_support_commentDate);
		txt_support_commentBy = (TextView) view
				.findViewById(R.id.txt_support_commentBy);
		txt_support_commentDesc = (TextView) view
				.findViewById(R.id.txt_support_commentDesc);
		txt_comment_type = (TextView) view
				.findViewById(R.id.txt_comment_Type);
		ll_comment_header = (LinearLayout) view
				.findViewById(R.id.ll_comment_header);
		ll_prev = (LinearLayout) view
				.findViewById(R.id.ll_comments);
		ll_comment_rply = (RelativeLayout) view.findViewById(R.id.ll_comments_rply);
		ll_comment_rply.setVisibility(View.GONE);
	}

	/**
	 * Fills the static views from individual bundle strings, turning a null date, author or
	 * description into empty text. comment_type is passed through as is. Any exception is printed
	 * and leaves the remaining views unset.
	 */
	private void displayInitializedValues() {
		try{
			if (bundle != null) {
				txt_support_commentDate.setText(
						 (bundle.getString("commentDate") != null  ? bundle
								.getString("commentDate") : "")
 				);
				txt_support_commentBy.setText(
						 (bundle.getString("commentBy") !=null ?
						bundle.getString("commentBy") : "")
						); 
				txt_support_commentDesc.setText(
						(bundle.getString("commentDesc")!=null ?
						bundle.getString("commentDesc") : "") 
				);
				txt_comment_type.setText(bundle.getString("comment_type"));
			}			 
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as current each time it resumes and hides the spinner icon that
		// other screens may show.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays false for unmatched items and for delete, which opens the confirmation for the
		// current service entity without marking the item handled.
		boolean isSelected = false;
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_edit) {
			// Sets the shared static edit flag before handing off, so the code behind
			// moveToSupportNewActivity can read it.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance()
					.moveToSupportNewActivity(3);
			isSelected = true;
		}else if(item.getItemId() == R.id.support_copy){
			SupportActionHandler.getInstance().openInCopyMode();
			isSelected = true;
		}else if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}
		
		return isSelected;
	}
	
	
	/**
	 * Looks up branding by its fully qualified class name and uses a default instance when the
	 * manager returns none.
	 */
	private void initBrandPropertiesObject() {
		mzSupportBrandProps =  (MZSupportBrandProperties) SupportSpecs.getInstance()
				.brandManager.getBrandingProperties(
						"com.selvimex.domain.branding.MZSupportBrandProperties");
		if (mzSupportBrandProps == null)
			mzSupportBrandProps =  new MZSupportBrandProperties();
	}
	
	/**
	 * Each property is applied only when it is non-null and non-empty. Sizes go through
	 * Float.parseFloat and setTextSize(float), which uses sp, so "14" gives 14sp. Colours go
	 * through Color.parseColor, which accepts forms like "#RRGGBB" and throws
	 * IllegalArgumentException on anything else. The two "ID" properties style the author view.
	 * The date view has only a size property.
	 */
	public void applyBranding(View v) {
		if (mzSupportBrandProps != null) {
			if (mzSupportBrandProps.getInbxProdIdcommentDateTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentDateTxtSize()
							.equals("")) {
				txt_support_commentDate
						.setTextSize(Float
								.parseFloat(mzSupportBrandProps
										.getInbxProdIdcommentDateTxtSize()));

			}
			if (mzSupportBrandProps.getInbxProdIdcommentIDTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentIDTxtSize()
									.equals("")) {
				txt_support_commentBy
						.setTextSize(Float
								.parseFloat(mzSupportBrandProps
										.getInbxProdIdcommentIDTxtSize()));
			}
			if (mzSupportBrandProps.getInbxProdIdcommentIDTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentIDTxtColor()
							.equals("")) {
				txt_support_commentBy
						.setTextColor(Color.parseColor(mzSupportBrandProps
								.getInbxProdIdcommentIDTxtColor()));
			}
			if (mzSupportBrandProps.getInbxProdIdcommentDescTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentDescTxtSize()
							.equals("")) {
				txt_support_commentDesc
						.setTextSize(Float
								.parseFloat(mzSupportBrandProps
										.getInbxProdIdcommentDescTxtSize()));
			}
			if (mzSupportBrandProps.getInbxProdIdcommentDescTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdcommentDescTxtColor()
							.equals("")) {
				txt_support_commentDesc
						.setTextColor(Color.parseColor(mzSupportBrandProps
								.getInbxProdIdcommentDescTxtColor()));
			}
		}
	}
}
