package com.selvimex.locator.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.TrimbleServiceCentere;
import com.selvimex.locator.adapter.HelpTrimbleAdapter;
import com.selvimex.locator.asynctaskpost.GetRegionalServicesPhonesAsyncTaskPost;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Locator help: lists the regional service centers with their phone numbers. They come as
 * application labels (GetRegionalServicesPhonesAsyncTaskPost): T_SERV_CENTERS_REG_n holds the name
 * of center n and T_SERV_CENTERS_CONT_n its phone number.
 */
public class LocatorHelpFragment extends Fragment {

	private static final String REGION_PREFIX = "T_SERV_CENTERS_REG_";
	private static final String CONTACT_PREFIX = "T_SERV_CENTERS_CONT_";

	private ListView serviceCentersList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		serviceCentersList = new ListView(getActivity());
		serviceCentersList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		loadServiceCenters();
		return serviceCentersList;
	}

	private void loadServiceCenters() {
		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Activity activity = getActivity();
				if (activity == null || response == null || response.getItems() == null || response.getItems().isEmpty()) {
					return;
				}
				List<TrimbleServiceCentere> centers = toServiceCenters(response.getItems().get(0));
				serviceCentersList.setAdapter(new HelpTrimbleAdapter(activity, centers));
			}
		};
		new GetRegionalServicesPhonesAsyncTaskPost(getActivity(), new Bundle(), listener)
				.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	/** Pairs each center's name label with its phone label, in the order of the center numbers. */
	static List<TrimbleServiceCentere> toServiceCenters(Object labels) {
		List<TrimbleServiceCentere> centers = new ArrayList<TrimbleServiceCentere>();
		try {
			JSONArray array = labels instanceof JSONArray ? (JSONArray) labels : new JSONArray(new Gson().toJson(labels));
			Map<String, String> texts = new HashMap<String, String>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject label = array.optJSONObject(i);
				if (label == null || label.optString("code", null) == null) {
					continue;
				}
				texts.put(label.getString("code"), labelText(label));
			}
			for (int n = 1; texts.containsKey(REGION_PREFIX + n) || texts.containsKey(CONTACT_PREFIX + n); n++) {
				JSONObject center = new JSONObject();
				center.put("serviceCenterName", texts.get(REGION_PREFIX + n));
				center.put("serviceCenterPhNum", texts.get(CONTACT_PREFIX + n));
				centers.add(new Gson().fromJson(center.toString(), TrimbleServiceCentere.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return centers;
	}

	private static String labelText(JSONObject label) {
		JSONArray intls = label.optJSONArray("intls");
		JSONObject intl = intls == null ? null : intls.optJSONObject(0);
		if (intl == null) {
			return label.optString("name", "");
		}
		return intl.optString("description", intl.optString("shortDesc", ""));
	}
}
