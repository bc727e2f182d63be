package com.selvimex.pdi.adapter;

import android.app.Activity;

import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;

/**
 * The models found for a new inspection: brand code and brand name.
 */
public class ModelListAdapter extends HomeListRowAdapter {

	public ModelListAdapter(Activity activity, ArrayList<HomeList> list) {
		super(activity, list, "master_BrandCode", "master_BrandName");
	}
}
