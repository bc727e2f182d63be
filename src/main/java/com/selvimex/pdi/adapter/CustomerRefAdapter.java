package com.selvimex.pdi.adapter;

import android.app.Activity;

import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;

/**
 * The customer references found for a new inspection: code and type.
 */
public class CustomerRefAdapter extends HomeListRowAdapter {

	public CustomerRefAdapter(Activity activity, ArrayList<HomeList> list) {
		super(activity, list, "master_Code", "master_TypeName");
	}
}
