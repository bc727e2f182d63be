/*
 * Edits a contact record in a dialog-styled screen and saves it to the server. onCreate reads the
 * sub name, mode, record id and status from the launching intent and takes the domain JSON from
 * the MZDataController singleton before handing over to the parent screen. performSave posts that
 * JSON to /beContact/save on a background pool. When the reply arrives, it shows the reply's
 * messages in a dialog. On a failed status it first turns those messages into a per-field map
 * through createErrorMsgMap and stores it with setErrorMsgMap.
 */
package com.selvimex.dywidgets;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.ShipmentTrackingConfirmAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MZEntityContactActivity extends MZActivity_Edit_SO {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// SB_NAME, domObjJSonString and MODE are set before super.onCreate so they are already in
		// place while it runs. SB_NAME keeps its earlier value when there are no extras or no
		// "sb_name" key, and MODE falls back to 4 when the intent has no MODE extra.
		if (getIntent().getExtras()!= null && getIntent().getExtras().containsKey("sb_name")) {
			SB_NAME = getIntent().getExtras().getString("sb_name");
		}
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
		MODE = getIntent().getIntExtra("MODE",4);
		super.onCreate(savedInstanceState);
		this.getWindow().setWindowAnimations(com.selvimex.androidutils.R.style.DialogAnimations);
		// After the parent has run, MODE is fixed to 4 whatever the intent carried, so the intent
		// value only reaches super.onCreate.
		MODE = 4;
		txt_left_nav_icon.setVisibility(View.GONE);
		txt_left_nav_icon_opened.setVisibility(View.GONE);
		setRecordId(getIntent().getStringExtra("REC_ID")); 
		setRecordStatus(getIntent().getStringExtra("STATUS")); 

	}
	/**
	 * Button clicks do nothing on this screen.
	 */
	@Override
	public void performButtonClick(View v) {
	}

	@Override
	public void performSave(View v) {

		try {
			AsyncTaskListener listener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int p) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					Gson gsObj;
					Log.e("DONE", String.valueOf(mizeResponse));
					// A null response, or one without meta, shows nothing; any exception while
					// reading the reply is printed and swallowed.
					if (mizeResponse != null) {
						try {
							if (mizeResponse.getMeta() != null) {
								gsObj = new Gson();
								// The status is compared ignoring case, and a success whose items
								// are null shows no dialog.
								if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
									if( mizeResponse.getItems() != null)
									{
										String msg = "";
										for(int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++)
										{
											msg = msg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
										}
										// With no server messages, the text comes from
										// LocalizationHelper for the MSG_SAVED_SUCCESS string.
										if(msg.isEmpty())
										{
											msg = LocalizationHelper.getInstance().getLocaleString(getResources().getString(com.selvimex.androidutils.R.string.MSG_SAVED_SUCCESS),"Saved Successfully");
										}
										CommonUtilities.getInstance().showDialog(MZEntityContactActivity.this, "","Info",msg,"OK");
									}

								} else {
									String msgStr="";
									MZEntityContactActivity.this.setErrorMsgMap(MZEntityContactActivity.this.createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
									for(int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++)
									{
										msgStr = msgStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
									}
									CommonUtilities.getInstance().showDialog(MZEntityContactActivity.this, "","Info",msgStr,"OK");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};

			Bundle data = new Bundle();
			data.putString("URL", "/beContact/save");
			// The domain JSON captured in onCreate is passed through getEncodedJson and sent as
			// the post body.
			data.putString("postString", CommonUtilities.getInstance().getEncodedJson(domObjJSonString));
			ShipmentTrackingConfirmAsyncTaskPost fetch_loc_Task = new ShipmentTrackingConfirmAsyncTaskPost(this,
					data, listener);
			fetch_loc_Task.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Groups messages by trimmed field key. A null list gives null and an empty list gives an
	 * empty map. Messages with a null or empty key are skipped. For a repeated key, the newer
	 * message first gets its short description changed to the older text, a newline, then its own,
	 * and then replaces the older entry. So "Required" then "Too long" on key "email" leaves one
	 * entry reading "Required\nToo long". A key of only spaces passes the check and is stored
	 * under "".
	 */
	@Override
	public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> list)
	{
		Map<String,AppMessage> map = null;
		if(list != null)
		{
			map = new HashMap<>();
			for (AppMessage errMsg : list)
			{
				if(errMsg.getFieldKey()!=null && !errMsg.getFieldKey().isEmpty())
				{
					if(map.containsKey(errMsg.getFieldKey().trim()))
					{
						String  tempStr = errMsg.getShortDesc();
						errMsg.setShortDesc(map.get(errMsg.getFieldKey().trim()).getShortDesc() + "\n" + tempStr);
						map.put(errMsg.getFieldKey().trim(), errMsg);
					}
					else {
						map.put(errMsg.getFieldKey().trim(), errMsg);
					}
				}
			}
		}
		return map;
	}
}
