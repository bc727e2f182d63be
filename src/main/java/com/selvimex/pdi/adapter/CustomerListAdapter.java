package com.selvimex.pdi.adapter;

import android.app.Activity;

import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;

/**
 * The customers found for a new inspection: code and name.
 */
public class CustomerListAdapter extends HomeListRowAdapter {

	public CustomerListAdapter(Activity activity, ArrayList<HomeList> list) {
		super(activity, list, "master_Code", "intl_Name");
	}
}
