/*
 * Builds the first activation screen by inflating a layout that holds a list and passing it, with
 * two option labels and a fade animation, to AppUtils.make_list_view_with_custom_linear_layouts;
 * the view that helper returns is the one shown.
 */
package com.selvimex.iot.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.selvimex.iot.R;
import com.selvimex.iot.common.AppUtils;

import java.util.ArrayList;

public class SNM940ActivationFragment_1 extends Fragment {
	public static final String TAG = "SNM940ActivationFragment";

	public boolean device_detected = false;
	private ProgressDialog progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The fade animation is loaded from the animator resources and handed to the list helper
		// along with the views.
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.animator.fade_anim);
		// The key, id and value arrays line up by position: one key "Component", one text view id,
		// and a single String[] in elements_array that holds both labels for that text view.
		String[] textView_keys = {"Component"};
		int[] textView1_ids = {R.id.textView1};
		String[] textView1_values = {"SNM940 VisionLink Activation", "Control Box TCC Activation"};

		ArrayList<String[]> elements_array = new ArrayList<String[]>();

		elements_array.add(textView1_values);

		String tag = "screen_1";
		// The helper receives both layout ids as well as the screen view already inflated from the
		// first one and its ListView.
		int screen_layout = R.layout.snm940_activation_screen_1;
		int listview_layout = R.layout.snm940_screen_1_listview_item;

		View v = inflater.inflate(screen_layout, container, false);
		ListView lv = (ListView) v.findViewById(R.id.listView1);
		return AppUtils.make_list_view_with_custom_linear_layouts(v, lv,
				tag, inflater, container, savedInstanceState, screen_layout,
				listview_layout, textView_keys, elements_array,
				textView1_ids, anim);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterBRs();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerBR();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {

		}
	};

	private void registerBR() {
	}

	private void unregisterBRs() {
	}

}
