/*
 * Adapts the shared entity search-result screen to the inspection flow: it sets up the inspection
 * activity's action bar, arrows and section header, and routes option-menu actions to the
 * inspection action handler. Each action reads the current inspection form from MainActivity and
 * passes it on. Save, submit and inspect first call getChangedInspectionForm when the form has an
 * id. The right arrow is hidden on resume and made visible again on pause, so other pages that
 * share the action bar get it back. The handler's isOnactivityResultCalled flag is cleared on each
 * resume and set when an activity result arrives.
 */
package com.selvimex.pdi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;

public class InspectionEASearchResultFragment extends EASearchResultFragment{
	
	@Override
	public void setUpActionBarForSmartBlockLevel() {

		// Runs the base setup before the inspection-specific changes below, so those are the last
		// values set on these views.
		super.setUpActionBarForSmartBlockLevel();
		InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
		
		InspectionNewActivity.getInstance().setActionBarTitle(
				LocalizationHelper.getInstance().getLocaleString(
						InspectionSpecs.activityInstance,
						R.string.Label_Activity, R.string.insp_Activity));

		// The back arrow hands navigation to the inspection activity's moveToSummeryFragment.
		InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InspectionNewActivity.getInstance()
								.moveToSummeryFragment();
					}
				});
		
		
		 // The left arrow opens a new InspRelatedEntitiesFragment in the container whose id
		 // InspectionSpecs holds, using a fresh transaction from this fragment's manager.
		 InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NavigationHandler
									.getInstance()
									.navigateToFragment(
											InspectionSpecs.getInstance()
													.getContainer_ID(),
											getFragmentManager(),
											getFragmentManager()
													.beginTransaction(),
											new InspRelatedEntitiesFragment());
						}
					});
		 
			// The right arrow does nothing on this page
			InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(
					new View.OnClickListener() {
						// An empty handler replaces any listener the shared arrow still holds from
						// another page, so a tap here has no effect.
						@Override
						public void onClick(View v) {

						}
					});
	}

	
	
	@Override
	public void setUpSectionHeader() {

		InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().
				getLocaleString(InspectionSpecs.getActivityInstance(),
                        R.string.Label_Activity, R.string.insp_Activity));
		// The fixed INSP_PAGE_LABEL_NO_7_OF_7 label marks this as the last page, which is why the
		// right arrow is hidden just below.
		InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_7_OF_7);

		InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.INVISIBLE);
	}
	
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Registers this fragment as the navigation handler's current fragment each time it comes
		// to the front.
		NavigationHandler.getInstance().setCurrentFragment(this);
		// Hidden again on each resume, because onPause makes it visible when this page is left.
		InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.INVISIBLE);
		// Cleared on every resume and set back to true by onActivityResult, so the handler can
		// tell whether a result has come in since the last resume.
		InspectionActionHandler.getInstance().isOnactivityResultCalled = false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// flag starts true and only the final else clears it. So every listed item id, including
		// copy, delete, download and the print and create items, is reported as handled even when
		// its null or id check skips the action. The superclass result is ignored.
		boolean flag = true;
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.saveItem) 
		{
			// getChangedInspectionForm is only called for a form that already has an id; a form
			// without one goes straight to save.
			if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null){
				InspectionActionHandler.getInstance().getChangedInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
			}
			InspectionActionHandler.getInstance().saveInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
			flag=true;
		}
		else if (item.getItemId() == R.id.submit)
		{
			// Same refresh as for save, done before submitting.
			if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null){
				InspectionActionHandler.getInstance().getChangedInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
			}
			InspectionActionHandler.getInstance().submitInspectionForm(MainActivity.
					getMainActivityInstance().getInspectionForm());
			flag=true;

		}
		else if (item.getItemId() == R.id.inspectItem) 
		{
			// Same refresh again, done before running the inspection.
			if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null){
				InspectionActionHandler.getInstance().getChangedInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
			}
			InspectionActionHandler.getInstance().doInspection(MainActivity.
					getMainActivityInstance().getInspectionForm());
			flag=true;
		}
		else if (item.getItemId() == R.id.copy)
		{
			// Copy, delete and download pass the form on without any null or id check.
			InspectionActionHandler.getInstance().openInCopyMode(MainActivity.getMainActivityInstance().getInspectionForm());
		}
		else if (item.getItemId() == R.id.delete)
		{
			InspectionActionHandler.getInstance().confirmDelete(MainActivity.getMainActivityInstance().getInspectionForm());
		}
		else if (item.getItemId() == R.id.download)
		{
			InspectionActionHandler.getInstance().downloadFormOffline(this.getActivity(),MainActivity.getMainActivityInstance().getInspectionForm());
		}

		else if (item.getItemId() == R.id.printPdf)
		{
			// Printing needs a saved form, so nothing is requested without an id. The bundle
			// carries the id as text (id 42 becomes "42") plus the generatePdf service path. This
			// plain print sets none of the blank, filter or full flags.
			if(MainActivity.getMainActivityInstance().getInspectionForm().getId() !=null)
			{
				Bundle printPdfBundle = new  Bundle();
				printPdfBundle.putString("formId", String.valueOf(MainActivity.getMainActivityInstance().
						getInspectionForm().getId()));
				printPdfBundle.putString("serviceUrl","/inspectionForm/generatePdf");

				InspectionActionHandler.getInstance().formPrintPdf(this.getActivity(), printPdfBundle,false);
			}
		}
		else if (item.getItemId() == R.id.printBlankPdf)
		{
			// The blank print differs from the plain one only by setting printBlankPdf to true.
			if(MainActivity.getMainActivityInstance().getInspectionForm().getId() !=null)
			{
				Bundle printPdfBundle = new  Bundle();
				printPdfBundle.putString("formId", String.valueOf(MainActivity.getMainActivityInstance().
						getInspectionForm().getId()));
				printPdfBundle.putString("serviceUrl","/inspectionForm/generatePdf");
				printPdfBundle.putBoolean("printBlankPdf", true);//Blank PDF report

				InspectionActionHandler.getInstance().formPrintPdf(this.getActivity(), printPdfBundle,false);
			}
		}
		else if (item.getItemId() == R.id.printFilterForm)
		{
			if(MainActivity.getMainActivityInstance().getInspectionForm().getId() !=null)
			{
				Bundle printPdfBundle = new  Bundle();
				printPdfBundle.putString("formId", String.valueOf(MainActivity.getMainActivityInstance().
						getInspectionForm().getId()));
				printPdfBundle.putString("serviceUrl","/inspectionForm/generatePdf");
				// The filtered print clears printBlankPdf and sets filterPdf; fullPdf is left
				// unset.
				printPdfBundle.putBoolean("printBlankPdf", false);
				//set filter flag to true
				printPdfBundle.putBoolean("filterPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf(this.getActivity(), printPdfBundle,false);
			}
		}
		
		else if (item.getItemId() == R.id.printFullForm)
		{
			if(MainActivity.getMainActivityInstance().getInspectionForm().getId() !=null)
			{
				Bundle printPdfBundle = new  Bundle();
				printPdfBundle.putString("formId", String.valueOf(MainActivity.getMainActivityInstance().
						getInspectionForm().getId()));
				printPdfBundle.putString("serviceUrl","/inspectionForm/generatePdf");
				printPdfBundle.putBoolean("printBlankPdf", false);
				//set filter flag to false to get full pdf
				printPdfBundle.putBoolean("filterPdf", false);
				// The full print clears the blank and filter flags and sets fullPdf, so exactly
				// one of the three is true.
				printPdfBundle.putBoolean("fullPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf(this.getActivity(), printPdfBundle,false);
			}
			
		}
		else if (item.getItemId() == R.id.createQuote) 
		{
			// Quote, createSO and claim actions run only for a form with an id; otherwise the item
			// is still returned as handled.
			if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null){
				InspectionActionHandler.getInstance().createQuote(MainActivity.getMainActivityInstance().getInspectionForm());
			}
			flag=true;
		}

		else if (item.getItemId() == R.id.createSO)
		{
			if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null){
				InspectionActionHandler.getInstance().createSO(MainActivity.getMainActivityInstance().getInspectionForm(),false);
			}
		}

		else if (item.getItemId() == R.id.createClaim)
		{
			if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null){
				InspectionActionHandler.getInstance().createClaim(MainActivity.getMainActivityInstance().getInspectionForm(),false);
			}
		}
		else
		{
			flag=false;
		}
		return flag;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Restores the right arrow that this page hides, so the next page using the shared action
		// bar shows it.
		InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Marks on the shared handler that an activity result arrived; onResume clears the mark.
		InspectionActionHandler.getInstance().isOnactivityResultCalled = true;
	}

}
