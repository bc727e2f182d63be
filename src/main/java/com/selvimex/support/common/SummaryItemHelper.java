package com.selvimex.support.common;

import java.util.ArrayList;

/**
 * Root of a support summary asset (sprt_*summary*.json): the top-level summary items, each with
 * its child section items.
 */
public class SummaryItemHelper {

	private ArrayList<SupportSummaryDomain> summeryItems;

	public ArrayList<SupportSummaryDomain> getSummeryItems() {
		return summeryItems;
	}

	public void setSummeryItems(ArrayList<SupportSummaryDomain> summeryItems) {
		this.summeryItems = summeryItems;
	}
}
