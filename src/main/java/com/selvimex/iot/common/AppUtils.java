package com.selvimex.iot.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the IoT activation screens: dialogs and toasts, the lists of the activation steps,
 * the internet check and reading values out of the device's JSON replies.
 */
public class AppUtils {

    private static final AppUtils ourInstance = new AppUtils();

    private AppUtils() {
    }

    public static AppUtils getInstance() {
        return ourInstance;
    }

    public static void showToast(String message, Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void show_alert_dialog_OK(String title, String message, Activity activity) {
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Goes back one screen of the activation flow.
     */
    public static void goToPreviousFragment(Activity activity) {
        if (activity != null && activity.getFragmentManager().getBackStackEntryCount() > 0) {
            activity.getFragmentManager().popBackStack();
        }
    }

    /**
     * The digits of the text in their order, e.g. "SNM940-1234AB5" gives "94012345".
     */
    public static String get_digits_only(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\D+", "");
    }

    /**
     * True when the device has a connected network that reaches the store site. Blocks for the
     * request, so call it off the main thread.
     */
    public static boolean hasInternetAccess(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppGlobals.istore_prod).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            return connection.getResponseCode() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The value under the key in the JSON object, looked up first at its top level and then in
     * its nested objects and arrays; null when no level has it.
     */
    public Object getj(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return null;
        }
        if (jsonObject.has(key)) {
            return jsonObject.opt(key);
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            Object found = find(jsonObject.opt(keys.next()), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Object find(Object value, String key) {
        if (value instanceof JSONObject) {
            return getj((JSONObject) value, key);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                Object found = find(array.opt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fills the list of an activation step: row i shows elements_array.get(k)[i] in the view
     * textView_ids[k] of listview_layout. A tap on a row of "screen_1" chooses that activation
     * type (and its option, TCC or VL) and goes to the device list; a tap on a row of "screen_2" chooses that device and goes
     * to the connection step. Returns the screen view v.
     */
    public static View make_list_view_with_custom_linear_layouts(View v, ListView lv, final String tag,
                                                                 LayoutInflater inflater, ViewGroup container,
                                                                 Bundle savedInstanceState, int screen_layout,
                                                                 int listview_layout, String[] textView_keys,
                                                                 final ArrayList<String[]> elements_array,
                                                                 int[] textView_ids, Animation anim) {
        if (lv == null) {
            return v;
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        int rowCount = elements_array != null && !elements_array.isEmpty() ? elements_array.get(0).length : 0;
        for (int i = 0; i < rowCount; i++) {
            Map<String, String> row = new HashMap<String, String>();
            for (int k = 0; k < textView_keys.length && k < elements_array.size(); k++) {
                String[] values = elements_array.get(k);
                row.put(textView_keys[k], values != null && i < values.length ? values[i] : "");
            }
            rows.add(row);
        }
        SimpleAdapter adapter = new SimpleAdapter(inflater.getContext(), rows, listview_layout, textView_keys, textView_ids);
        lv.setAdapter(adapter);
        if (anim != null) {
            lv.startAnimation(anim);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("screen_1".equals(tag)) {
                    AppGlobals.ACTIVATION_TYPE = elements_array.get(0)[position];
                    AppGlobals.selectedOption = AppGlobals.ACTIVATION_TYPE.contains("TCC") ? "TCC" : "VL";
                    IOTSpecs.getInstance().navigateToSNM2(null);
                } else if ("screen_2".equals(tag)) {
                    if (AppGlobals.all_wifi_components_list != null && position < AppGlobals.all_wifi_components_list.size()) {
                        AppGlobals.DEVICE_SSID = AppGlobals.all_wifi_components_list.get(position);
                    }
                    IOTSpecs.getInstance().navigateToSNM3();
                }
            }
        });
        return v;
    }
}
