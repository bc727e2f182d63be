package com.selvimex.partinformation.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The section list of a part substitute's or component's summary page: one row a label, in the
 * order given, shown as the part kit summary shows its sections.
 */
public class PartRltdPartSubstituteSummaryAdapter extends PartRltdPartKitSummaryAdapter {

	public PartRltdPartSubstituteSummaryAdapter(Activity activity, ArrayList<String> listItems) {
		super(activity, listItems);
	}
}
