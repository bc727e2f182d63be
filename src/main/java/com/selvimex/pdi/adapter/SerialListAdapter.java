/*
 * Lists search results as two-line rows built from each HomeList's attribute array. The header
 * shows a serial number and the subtitle shows a tenant-dependent attribute. The header turns red
 * when the "FEATURE_AGCO_CLIENT" feature is included. Both lookup helpers take a default value and
 * return it unchanged when no attribute matches.
 */
package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.SavedSearchFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;

public class SerialListAdapter extends ArrayAdapter<HomeList> {
		private Activity activity;
		private int rowLayout;
		LinearLayout layout_2;
		private ArrayList<HomeList> mpdilist;
		/**
		 * Set only by the three-argument constructor and not read in this class.
		 */
		private Fragment fragment;

		public SerialListAdapter(Activity activity, ArrayList<HomeList> pdilist) {
			super(activity, R.layout.agco_serial_lookup_item, pdilist);

			this.activity = activity;
			this.rowLayout = R.layout.agco_serial_lookup_item;
			this.mpdilist = pdilist;

		}

		public SerialListAdapter(Activity activity, ArrayList<HomeList> pdilist, SavedSearchFragment mFragment) {
			super(activity, R.layout.agco_serial_lookup_item, pdilist);

			this.activity = activity;
			this.rowLayout = R.layout.agco_serial_lookup_item;
			this.mpdilist = pdilist;
			this.fragment = mFragment;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
			}
			populateRow(convertView, position);
			return convertView;
		}

		private void populateRow(View view, int position) {

			TextView txt_Header = (TextView) view.findViewById(R.id.title1);
			TextView txt_Header1 = (TextView) view.findViewById(R.id.title2);



			String value1 = "";
			String value2 = "";
			Attributes[] attributes = mpdilist.get(position).getAttributes();
			// The empty strings passed in are what each helper returns when no matching attribute
			// exists.
			value1 = getAttribute(attributes, value1);
			value2 = getserialNumber(attributes, value2);

			txt_Header.setText(value2);
			// Only the colour depends on the feature check; the text sizes below are applied to
			// every row.
			if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
				txt_Header.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
			}
			txt_Header.setTextSize(16);
			txt_Header1.setText(value1);
			txt_Header1.setTextSize(14);


		}

		/**
		 * Either name supplies the serial, and the last match in array order wins:
		 * [serialNumber=A, master_ProductSerialNumber=B] returns B.
		 */
		protected String getserialNumber(Attributes[] attributes, String value2) {
			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();
				switch (name) {
					case "serialNumber":
						value2 = value;
						break;
					case "master_ProductSerialNumber":
						value2 = value;
						break;
				}

			}
			return value2;
		}

		protected String getAttribute(Attributes[] attributes, String value1) {
			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();
				// The tenant check runs for every attribute. A tenant code equal to "kcma",
				// ignoring case, reads machine_Serial. A null config source or tenant code falls
				// to the else branch, which reads contractCodeDescription.
				if((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource()).getTenantCode() != null &&
						(CXBranding.getInstance().getCxCloudConfigSource()).getTenantCode().equalsIgnoreCase("kcma"))
				{

					switch (name) {

						case "machine_Serial":
							value1 = value;
							break;

					}

				}else {


					switch (name) {

						case "contractCodeDescription":
							value1 = value;
							break;


					}

				}
			}
			return value1;
		}
	}
