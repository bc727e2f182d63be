/*
 * Shows a fixed list of SVG schematic file names and asks how to display the one the user taps.
 * Choosing WebView opens EnhancedSchematicDisplayFragment with the file name in a Bundle under
 * "SVG_FILE_NAME". The fragment depends on EnhancedSchematicsActivity's static instance and its
 * static text_back_arrow_img view, so that activity must already exist when onCreateView runs.
 * Both the header cross and the hardware back key finish the whole activity.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.EnhancedSchematicsActivity;

public class SchematicsListFragment extends Fragment {
	ArrayAdapter<String> adapter;
	ListView listView;
	/**
	 * The list shows these names exactly as written, in this order, so a click position maps back
	 * to the same entry.
	 */
	String[] strSvgList = { "e3sheet70623.svg", "e3sheet278818.svg",
			"e3sheet394630.svg", "e3sheet428811.svg", "e3sheet439514.svg",
			"e3sheet470224.svg", "e3sheet485683.svg", "e3sheet521793.svg",
			"e3sheet261370.svg", "e3sheet542935.svg", "e3sheet402033.svg",
			"cab_harness.svg", "front_chassis_hood_harness.svg",
			"rear_chassis_fender_hitch_harness.svg", "roof_harness.svg" };

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment.
	 */
	public SchematicsListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_schematics_list,
				container, false);

		listView = (ListView) view.findViewById(R.id.listViewSchematics);
		// simple_list_item_1 with text1 puts each file name in a single text row.
		adapter = new ArrayAdapter<String>(EnhancedSchematicsActivity
				.getInstance(), android.R.layout.simple_list_item_1,
				android.R.id.text1, strSvgList);
		listView.setAdapter(adapter);
		EnhancedSchematicsActivity.getInstance();
		// The header's back arrow becomes a cross icon, and tapping it closes the schematics
		// activity.
		EnhancedSchematicsActivity.text_back_arrow_img.setText(R.string.icon_cross);
		EnhancedSchematicsActivity.getInstance();
		EnhancedSchematicsActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				EnhancedSchematicsActivity.getInstance().finish();
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is passed on so the dialog can look up the file name when a button
				// is pressed.
				showAlert(position);
			}
		});
		addBackKeyListener(view);
		return view;
	}

	public void addBackKeyListener(View view) {
		// The root view must be focusable in touch mode and hold focus, or it receives no key
		// events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					getActivity().finish();
					return true;
				}
				return false;
			}
		});
	}

	public void showAlert(final int position) {
		final AlertDialog alertDialog = new AlertDialog.Builder(
				EnhancedSchematicsActivity.getInstance()).create();
		String strWebView = "WebView", strNative = "Native";
		// With cancel disabled, the dialog closes only through one of its two buttons.
		alertDialog.setCancelable(false);
		alertDialog.setMessage("Choose type to display Schematic");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strWebView,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						Bundle bundle = new Bundle();
						// The name is read from the adapter at click time. For example, position
						// 11 gives "cab_harness.svg", since positions 0 to 10 are the e3sheet
						// files.
						String strFileName = adapter.getItem(position);
						bundle.putString("SVG_FILE_NAME", strFileName);
						EnhancedSchematicsActivity.getInstance().moveToFragment(
								new EnhancedSchematicDisplayFragment(), bundle);
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strNative,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The Native button only closes the dialog and opens no display.
						alertDialog.dismiss();
					}
				});

		alertDialog.show();

	}
}
