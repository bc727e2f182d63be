/*
 * Shows one resource-activity time report in the dynamic form screen that MZActivity_Edit_SO
 * builds, with menu actions to start a new report, edit, copy or save it. onCreate copies intent
 * extras and the domain JSON held by the MZDataController singleton into inherited fields before
 * super.onCreate runs. New, edit and copy each store the domain JSON and section groups in that
 * singleton, relaunch this same activity with a MODE extra and the forwarded META_JSON,
 * BRANDING_JSON and sb_name extras, and then finish the current screen. Save posts the report to
 * /resourceActivity and, on a SUCCESS status, keeps the returned object and closes with RESULT_OK.
 */
package com.selvimex.service.serviceorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;

import java.util.ArrayList;
import java.util.Collection;

public class TimeReportActivity extends MZActivity_Edit_SO
{
	/**
	 * Gson with CollectionAdapter registered for every Collection subtype; it handles the new and
	 * copy conversions and serializes the save payload, while other spots here use a plain Gson.
	 */
	private Gson gson;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("sb_name"))
		{
			SB_NAME = getIntent().getExtras().getString("sb_name");
		}

		// Relies on the launching screen having put the domain JSON into the singleton before
		// starting this activity, as the menu actions below do.
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();

		if (getIntent().getExtras() != null)
		{
			// A MODE of -1 counts as unset, so the inherited value is kept.
			if (getIntent().getExtras().containsKey("MODE") && getIntent().getExtras().getInt("MODE") != -1)
			{
				MODE = getIntent().getExtras().getInt("MODE");
			}
			if (getIntent().getExtras().containsKey("REC_ID") && getIntent().getExtras().getString("REC_ID") != null)
			{
				entityId = ""+getIntent().getExtras().getString("REC_ID");
			}
			if (getIntent().getExtras().containsKey("STATUS") && getIntent().getExtras().getString("STATUS") != null)
			{
				entityStatus = getIntent().getExtras().getString("STATUS");
			}
		}
		// The extras are read first so the base class sees SB_NAME, MODE, entityId and
		// entityStatus while it builds the form; the nav icon views are touched only after this
		// call.
		super.onCreate(savedInstanceState);
		
		getWindow().setWindowAnimations(R.style.DialogAnimations);
		txt_left_nav_icon.setVisibility(View.GONE);
		txt_left_nav_icon_opened.setVisibility(View.GONE);
		gson =new GsonBuilder().registerTypeHierarchyAdapter(Collection.class,new CollectionAdapter()).create();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(com.selvimex.service.R.menu.menu_timereport, menu);
		// Mode 5, set by the new action, leaves save as the only item shown; mode 3 hides save;
		// mode 4, set by edit and copy, hides only edit; any other mode shows every item.
		if (MODE == 5)
		{
			menu.findItem(com.selvimex.service.R.id.mode_edit).setVisible(false);
			menu.findItem(com.selvimex.service.R.id.mode_copy).setVisible(false);
			menu.findItem(com.selvimex.service.R.id.mode_new).setVisible(false);
		}
		if (MODE == 3)
		{
			 menu.findItem(com.selvimex.service.R.id.mode_save).setVisible(false);
		}
		if (MODE == 4)
		{
			menu.findItem(com.selvimex.service.R.id.mode_edit).setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == com.selvimex.service.R.id.mode_new)
		{
			// A new report starts from the bundled time_report_new.json, filled with the session
			// user's email and an empty comment list, then goes through gson again so the stored
			// JSON matches that shape.
			domObjJSonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "time_report_new.json");
			ResourceActivity timeReport = gson.fromJson(domObjJSonString, ResourceActivity.class);
			timeReport.setEmail(CommonUtilities.getInstance().getUserSessionInfo(this).getEmail());
			timeReport.setComments(new ArrayList<>());
			domObjJSonString = gson.toJson(timeReport);
			MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
			MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));

			Intent executionreportInfoActivitytActivity = new Intent(this, TimeReportActivity.class);
			executionreportInfoActivitytActivity.putExtra("DOMAIN_OBJECT", domObjJSonString);
			executionreportInfoActivitytActivity.putExtra("META_JSON", getIntent().getExtras().getString("META_JSON"));
			executionreportInfoActivitytActivity.putExtra("BRANDING_JSON", getIntent().getExtras().getString("BRANDING_JSON"));
			executionreportInfoActivitytActivity.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "timereport_template.json"));
			executionreportInfoActivitytActivity.putExtra("IS_NEW", true);
			// MODE 5 with IS_NEW true makes the relaunched screen offer save only.
			executionreportInfoActivitytActivity.putExtra("MODE", 5);
			executionreportInfoActivitytActivity.putExtra("sb_name", getIntent().getExtras().getString("sb_name"));
			startActivity(executionreportInfoActivitytActivity);
			finish();
		}

		if (item.getItemId() == com.selvimex.service.R.id.mode_edit)
		{
			// Edit stores the current JSON unchanged and relaunches in MODE 4, where edit is
			// hidden and save is shown.
			MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
			MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));

			Intent executionreportInfoActivitytActivity = new Intent(this, TimeReportActivity.class);
			executionreportInfoActivitytActivity.putExtra("DOMAIN_OBJECT", domObjJSonString);
			executionreportInfoActivitytActivity.putExtra("META_JSON", getIntent().getExtras().getString("META_JSON"));
			executionreportInfoActivitytActivity.putExtra("BRANDING_JSON", getIntent().getExtras().getString("BRANDING_JSON"));
			executionreportInfoActivitytActivity.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "timereport_template.json"));
			executionreportInfoActivitytActivity.putExtra("IS_NEW", false);
			executionreportInfoActivitytActivity.putExtra("MODE", 4);
			executionreportInfoActivitytActivity.putExtra("sb_name", getIntent().getExtras().getString("sb_name"));
			startActivity(executionreportInfoActivitytActivity);
			finish();
		}

		if (item.getItemId() == com.selvimex.service.R.id.mode_save)
		{
			// Saves the in-memory domain JSON; unlike the other three actions, this one does not
			// finish the screen itself.
			saveTimeReport(domObjJSonString);
		}
		
		if (item.getItemId() == com.selvimex.service.R.id.mode_copy)
		{
			copyTimeReport();
		}
		return true;
	}
	/**
	 * This method for copy curr time report obj to new and launch new time report activity
	 */
	private void copyTimeReport()
	{
		// create the copy of existing transaction
		ResourceActivity timeReport = gson.fromJson(domObjJSonString, ResourceActivity.class);
		// The copy drops the source's attachments, comments and entity id, so only its other
		// fields are carried over.
		timeReport.setAttachments(new ArrayList<>());
		timeReport.setComments(new ArrayList<>());
		timeReport.setEntityId(null);
		domObjJSonString = gson.toJson(timeReport);
		MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
		MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));

		Intent executionreportInfoActivitytActivity = new Intent(this, TimeReportActivity.class);
		executionreportInfoActivitytActivity.putExtra("DOMAIN_OBJECT", domObjJSonString);
		executionreportInfoActivitytActivity.putExtra("META_JSON", getIntent().getExtras().getString("META_JSON"));
		executionreportInfoActivitytActivity.putExtra("BRANDING_JSON", getIntent().getExtras().getString("BRANDING_JSON"));
		executionreportInfoActivitytActivity.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "timereport_template.json"));
		executionreportInfoActivitytActivity.putExtra("IS_NEW", false);
		// The copy opens in MODE 4 with IS_NEW false, the same as the edit path, even though its
		// entity id is now null.
		executionreportInfoActivitytActivity.putExtra("MODE", 4);
		executionreportInfoActivitytActivity.putExtra("sb_name", getIntent().getExtras().getString("sb_name"));
		startActivity(executionreportInfoActivitytActivity);
		finish();
	}
	

	private void saveTimeReport(String jsonString)
	{
		// The JSON first goes through getEncodedJson and is parsed with a plain Gson; the
		// registered-adapter gson is used only to build the post body.
		ResourceActivity _timeReport = new Gson().fromJson(CommonUtilities.getInstance().getEncodedJson(jsonString), ResourceActivity.class);
		// A null or empty type stops the save and shows the "Valid Type is Required" dialog
		// without posting anything.
		if (_timeReport.getType() != null && !_timeReport.getType().isEmpty())
		{
			// A non-blank email is set to null before posting, so the payload is sent without it;
			// a null or blank email is left as it is.
			if (_timeReport.getEmail() != null && !_timeReport.getEmail().trim().isEmpty())
				_timeReport.setEmail(null);

			String postString = gson.toJson(_timeReport).toString();
			Bundle bundle = new Bundle();
			bundle.putString("URL", "/resourceActivity");
			bundle.putString("postString", postString);
			// The post runs asynchronously and only OnTaskCompleted acts on the result; the start
			// and progress callbacks are empty.
			GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {}

				@Override
				public void OnTaskInProgress(int percent) {}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					try
					{
						if (mizeResponse != null && mizeResponse.getMeta() != null)
						{

							Gson gson = new Gson();
							// On SUCCESS the first returned item becomes the new domain object:
							// its entity code is toasted, it is written to the singleton and the
							// field, and the screen finishes with RESULT_OK; if items is null, the
							// screen simply stays open.
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
							{
								if (mizeResponse.getItems() != null)
								{
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									ResourceActivity serviceEntityObj = new Gson().fromJson(jsonString, ResourceActivity.class);

									Toast.makeText(TimeReportActivity.this, serviceEntityObj.getEntityCode() + " Saved succesfully", Toast.LENGTH_SHORT).show();
									MZDataController.getInstance().setDomObjJSonString(jsonString);
									MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
									domObjJSonString = jsonString;
									setResult(Activity.RESULT_OK);
									finish();
								}
							}
							else
							{
								// Meta is round-tripped through JSON into a typed Meta, and the
								// short descriptions are joined with newlines, so messages "A" and
								// "B" give "A\nB\n" in one info dialog; with no messages, no
								// dialog appears.
								Meta meta = new Gson().fromJson(gson.toJson(mizeResponse.getMeta()), Meta.class);
								String metaStr = "";
								for (int i = 0; meta != null && meta.getAppMessages() != null && i < meta.getAppMessages().size(); i++)
								{
									metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
								}
								if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0)
								{
									CommonUtilities.getInstance().showDialog(TimeReportActivity.this, null, getString(com.selvimex.service.R.string.MSG_INFO), metaStr, getString(com.selvimex.service.R.string.MSG_OK));
								}
							}
						}
					}
					catch (Exception e)
					{
						// Any exception while handling the result is only printed, and the screen
						// stays open.
						e.printStackTrace();
					}
				}
			});
			genericPostDataAsyncTaskPost.execute();
		}
		else
		{
			CommonUtilities.getInstance().showDialog(this, null, "Info", "Valid Type is Required", "ok");
		}
	}
}
