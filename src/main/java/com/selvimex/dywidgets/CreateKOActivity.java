/*
 * Edit screen reused as a create form that opens with dialog animations and hides both left
 * navigation icons. Before the inherited setup runs it reads the storage name, the mode and the
 * shared domain object JSON from MZDataController. A button whose field metadata carries the
 * "create" tag posts that JSON to the URL passed in the launching intent. The screen closes only
 * when the response has items and a SUCCESS status.
 */
package com.selvimex.dywidgets;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

public class CreateKOActivity extends MZActivity_Edit_SO
{
	@Override
	@SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState)
    {
		// SB_NAME is replaced only when the extra is present; otherwise it keeps the inherited
		// value.
		if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("sb_name")) {
			SB_NAME = getIntent().getExtras().getString("sb_name");
		}
		// These values are assigned before super.onCreate, so they already hold them while the
		// inherited setup runs.
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
		MODE = getIntent().getIntExtra("MODE", 4);
		super.onCreate(savedInstanceState);
		//getting the window object
		Window window = getWindow();
		window.setWindowAnimations(R.style.DialogAnimations);//apply dialog box animation to activity
		// Whatever the intent asked for, MODE is 4 from here on.
		MODE = 4;
		txt_left_nav_icon.setVisibility(View.GONE);
		txt_left_nav_icon_opened.setVisibility(View.GONE);
	}
	
	//event handlers
	@Override
	public void performButtonClick(View mainView)
	{
		if(mainView!= null)
		{
			// The action comes from the "tag" attribute of the MZMetaField attached to the clicked
			// view; any tag other than "create" does nothing.
			MZMetaField fieldObj = (MZMetaField) mainView.getTag();
            ArrayList<MZMetaAttrs> mza = fieldObj.getAttrs();
            String tagText = MZDomainUtils.getValueFrmAttrs("tag", mza);
			switch (tagText) {
			case "create":
					try
					{
						AsyncTaskListener createKoListener = new AsyncTaskListener()
						{
							@Override
							public void OnTaskStarted()
							{
								
							}
							
							@Override
							public void OnTaskInProgress(int progress)
							{
								
							}
							
							@Override
							public void OnTaskCompleted(MizeResponse mizeResponse)
							{
								// If any check fails, or the status is not SUCCESS (compared
								// ignoring case), nothing happens and the screen stays open with
								// no message.
								if (mizeResponse != null && mizeResponse.getItems() != null
										&& mizeResponse.getItems().size() > 0
										&& mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) 
								{
									String status = mizeResponse.getMeta().getStatus();
									if (status.equalsIgnoreCase("SUCCESS")) {
										Toast.makeText(CreateKOActivity.this, "Saved Successfully", Toast.LENGTH_LONG).show();
										finish();
									}
								}
							}
						};
						Bundle bundle = new Bundle();
						bundle.putString("postString", domObjJSonString);
						// The target URL must come in the launching intent's extras.
						bundle.putString("URL", getIntent().getExtras().getString("URL"));
						Log.d("CC# postData",domObjJSonString);
						Log.d("CC# postURL",getIntent().getExtras().getString("URL"));
						GenericPostDataAsyncTaskPost mAsyncTaskAutoUpdate = new GenericPostDataAsyncTaskPost(this, bundle, createKoListener);
						mAsyncTaskAutoUpdate.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
			default:
				break;
			}
		}
	}
}
