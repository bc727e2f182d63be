/*
 * Bridges a web page to the IOT flow: the page passes a JSON array whose first four entries are
 * strings, some holding JSON objects. The first such object supplies a comma-separated activation
 * code list and a serial, both stored in AppGlobals. The codes are written one per line to a text
 * file, on external storage when it is mounted writable and otherwise in a private app directory,
 * and then screen 6 is shown. With no object found, an alert asks the user to wait.
 */
package com.selvimex.iot.common;

import android.content.Context;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to interact with javascript to the android code.
 */
public class JavaScriptInterface {
	Context mContext;

	/** Instantiate the interface and set the context  */
	public JavaScriptInterface(Context c) {
		mContext = c;
	}

	/** Receives the option keys from the web page, saves the activation codes to a file and moves to the next screen  */
	@JavascriptInterface
	public void submit_option_keys(String option_keys) throws JSONException {

		System.out.println(option_keys);
		JSONArray option_keys_json = new JSONArray(option_keys);
		ArrayList<JSONObject> option_keys_array = new ArrayList<JSONObject>();
		// The array needs at least four entries, since getString throws JSONException past the
		// end; for ["", "{...}", "x", ""] only the second entry becomes an object.
		for(int i = 0; i<4; i++) {
			if(!option_keys_json.getString(i).equals("")) {
				if(option_keys_json.getString(i).startsWith("{")) {
					option_keys_array.add(new JSONObject(option_keys_json.getString(i)));
				}
			}
		}

		List<String> option_keys_array_list_temp = new ArrayList<String>();

		String has_options = option_keys_json.getString(0)+"\n"+
				option_keys_json.getString(1)+"\n"+
				option_keys_json.getString(2)+"\n"+
				option_keys_json.getString(3);

		if(option_keys_array.size() > 0) {
			// JSONObject.get throws when activationCodes is absent, ending the call with
			// JSONException; a value that prints as an array uses its first element's
			// activationCode, and anything else is read as an object holding activationCode.
			if(option_keys_array.get(0).get("activationCodes")!=null 
					&& option_keys_array.get(0).get("activationCodes").toString().startsWith("[")) {
				JSONArray arr = option_keys_array.get(0).getJSONArray("activationCodes");
				System.out.println("array: "+arr.length());
				JSONObject obj = arr.getJSONObject(0);
				System.out.println(obj.get("activationCode"));
				// split gives one key per comma, so "A1,B2,C3" becomes A1, B2 and C3, later
				// written on three lines.
				option_keys_array_list_temp = Arrays.asList(obj.get("activationCode").toString().split(","));

			}
			else {
				JSONObject obj = option_keys_array.get(0).getJSONObject("activationCode");
				option_keys_array_list_temp = Arrays.asList(obj.get("activationCode").toString().split(","));
			}

			List<String> option_keys_array_list = option_keys_array_list_temp;
			AppGlobals.option_keys_array_list = option_keys_array_list;

			File file = null;
			// The serial is embedded in the name, giving Option Keys 123.txt for serial 123.
			String filename = "Option Keys "+option_keys_array.get(0).get("serial")+".txt";

			AppGlobals.SNM940_SERIAL_NUM = option_keys_array.get(0).get("serial").toString();

			// Get the state of the external storage:
			String extstore = Environment.getExternalStorageState();
			boolean mExternalStorageAvailable = false;
			boolean mExternalStorageWriteable = false;

			if (Environment.MEDIA_MOUNTED.equals(extstore)) {
				// Can read and write the media
				mExternalStorageAvailable = mExternalStorageWriteable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extstore)) {
				// Can only read the media
				mExternalStorageAvailable = true;
				mExternalStorageWriteable = false;
			} else {
				// Can't read or write
				mExternalStorageAvailable = mExternalStorageWriteable = false;
			}

			if(!mExternalStorageAvailable || !mExternalStorageWriteable) {
				try {
					// getDir with MODE_PRIVATE creates the directory, if needed, inside the app's
					// private storage.
					File dir = mContext.getDir("mydir", Context.MODE_PRIVATE); //Creating an internal dir;
					file = fileInDirectory(dir, filename); //Getting a file within the dir.
					OutputStream os;
					os = new FileOutputStream(file);
					for(int i = 0; i < option_keys_array_list.size(); i++) {
						os.write(option_keys_array_list.get(i).getBytes());
						os.write("\n".getBytes());
					}
					os.close();
					AppGlobals.SNM940_CONTROL_BOX_ACTIVATION_FILE = file;
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			else {
				try {
					file = fileInDirectory(Environment.getExternalStorageDirectory(), filename);
					OutputStream os = new FileOutputStream(file);

					for(int i = 0; i < option_keys_array_list.size(); i++) {
						os.write(option_keys_array_list.get(i).getBytes());
						os.write("\n".getBytes());
					}
					os.close();
				} catch (final Exception e) {
					e.printStackTrace();
				}
				AppGlobals.SNM940_CONTROL_BOX_ACTIVATION_FILE = file;
			}

			// Reached after either write attempt, whether or not the file was written.
			IOTSpecs.getInstance().navigateToSNM6();


		}
		else {
			AppUtils.show_alert_dialog_OK("Info", "Please wait till activation code is generated.", AppGlobals.activity);
		}
	}

	/**
	 * Resolves both paths canonically and rejects a name that would land outside dir, such as one
	 * containing .. from the serial. The separator is appended so that a base of /a/dir does not
	 * accept /a/dirX/file. Callers catch the IOException, so nothing is written in that case.
	 */
	private static File fileInDirectory(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		if (!path.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}
}
