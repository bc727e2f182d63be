/*
 * Shows recent schematics in a list read from a database cursor and turns the activity's shared
 * action bar into a Recents title bar with a back arrow. onCreateView gets the cursor from the
 * shared database helper held by SchematicsSpecs and binds it to an adapter. Clicking a row opens
 * SchematicsDisplayFragment with that row's access URL, file name and search text, then records
 * the entry again. The cursor and the SQLite helper opened in onCreateView stay open while the
 * view exists and are closed in onDestroyView.
 */
package com.selvimex.schematics.fragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.schematics.R;
import com.selvimex.schematics.adapter.SchematicsRecentsAdapter;
import com.selvimex.schematics.common.SchematicsDataHandler;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.schematics.db.SchematicsDataBaseHelper;
import com.selvimex.schematics.db.SchematicsSQLiteHelper;

public class SchematicsRecentsFragment  extends Fragment {
	ListView listViewRecents;
	ActionBar actionBar;
	/**
	 * Read by the click listener; nulled in onDestroyView so a later click does nothing instead of
	 * reading a closed cursor.
	 */
	public Cursor cursor ;
	SchematicsRecentsAdapter adapter ;
	private SQLiteDatabase database;
	private SchematicsSQLiteHelper dbHelper;
	private SchematicsDataBaseHelper mydbhelper;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_schematics_recents, container, false);
		listViewRecents=(ListView) view.findViewById(R.id.listViewRecents);
		mydbhelper = SchematicsSpecs.getInstance().getSchematicsDataBaseHelper();
		// Opened here and closed in onDestroyView, so each view creation pairs one open with one
		// close.
		dbHelper= new SchematicsSQLiteHelper(SchematicsSpecs.getInstance().activityInstance, "schematics.db");
		database = dbHelper.getReadableDatabase();
		cursor = mydbhelper.getRecentsCursor(); 
		// With a null cursor no adapter is set and the list stays empty.
		if(cursor != null )
		{
			adapter =new SchematicsRecentsAdapter(SchematicsSpecs.getInstance().activityInstance,cursor);
			listViewRecents.setAdapter(adapter);
		}
		
		actionBar = SchematicsSpecs.getInstance().activityInstance.getActionBar();
		// These views live in the activity's action bar custom view, which must already be set and
		// contain each of these ids.
		Button back_arrow =(Button)actionBar.getCustomView().findViewById(R.id.back_arrow);
		EditText searchEditText = (EditText)actionBar.getCustomView().findViewById(R.id.searchfield);
		Button buttnClearText = (Button)actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout layout1 = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_edit_text);
		back_arrow.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Back pops the fragment back stack rather than finishing the activity.
				getFragmentManager().popBackStack();
			}
		});
		back_arrow.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_clear_text_color));

		TextView txt_actionbar_title=(TextView)actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
		txt_actionbar_title.setVisibility(View.VISIBLE);
		txt_actionbar_title.setText("Recents");
		// The search field is hidden and the keyword layout shown, so on this screen the bar acts
		// as a plain title bar.
		searchEditText.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		listViewRecents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position matches the cursor row, so moving to that position reads the
				// clicked entry.
				if(cursor!=null)
				{
					cursor.moveToPosition(position);
					Bundle bundle = new Bundle();
					cursor.moveToPosition(position);
					String accessUrl = cursor.getString(cursor.getColumnIndex("access_url"));
					String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
					String brandName = cursor.getString(cursor.getColumnIndex("brandName"));
					String searchedText = cursor.getString(cursor.getColumnIndex("searched_text"));
					bundle.putString("ACCESS_URL", accessUrl);
					bundle.putString("FILE_NAME", fileName);
					bundle.putString("SEARCHED_TEXT", searchedText);
					// The same bundle is stored in SchematicsDataHandler and passed to the
					// navigation call.
					SchematicsDataHandler.getInstance().setBundle(bundle);
					NavigationHandler navigationHandler = NavigationHandler.getInstance();
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();	
					navigationHandler.navigateToFragment(R.id.display_result, getFragmentManager(), fragmentTransaction, new SchematicsDisplayFragment(),bundle);
					// The opened item is saved again together with brandName, which is read from
					// the row but left out of the bundle.
					mydbhelper.saveRecents(accessUrl,fileName,brandName,searchedText);
				}
			}
		});
		return view;
		
}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releasing the cursor and database here ties them to the view, while the fragment itself
		// may stay on the back stack.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
