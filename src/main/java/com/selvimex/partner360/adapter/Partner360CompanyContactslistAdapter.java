/*
 * Shows the parties of one business entity as contact rows, in either a compact summary layout or
 * a detailed list layout fixed at construction by isFromSummaryList. getView inflates the chosen
 * layout once per recycled view, caches its widgets in the matching view holder, and dispatches to
 * populateSummaryDetails or populateListDetails. Both binders fill name, category and code fields
 * and show a mail icon that starts an email chooser through openEmail when the party has an email
 * address. The icon font loaded in the constructor is shared by both holder types.
 */
package com.selvimex.partner360.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.customer360.R;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityParty;

import java.util.List;

public class Partner360CompanyContactslistAdapter extends BaseAdapter {
	/**
	 * Entity whose party list backs the rows; getItem reads the parties from it directly rather
	 * than from mDisplayList.
	 */
	private BusinessEntity mBusinessEntity = null;
	private final Context mActivity;
	private List<BusinessEntityParty> mDisplayList = null;
	private final Typeface mTypeface;
	/**
	 * Assigned only in the constructor, it picks one layout and one holder type for the adapter's
	 * whole life, which keeps each recycled view's tag the same holder type that getView casts it
	 * to.
	 */
	private boolean isFromSummaryList;

	/**
	 * be must be non-null, since its parties list is read here.
	 */
	public Partner360CompanyContactslistAdapter(final Context act, BusinessEntity be, boolean isFromSummaryList) {
		super();

		mActivity = act;
		mBusinessEntity = be;
		mDisplayList = be.getParties();
		this.isFromSummaryList = isFromSummaryList;

		// Initializing typeface
		mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/ccmize.ttf");
	}

	@Override
	public int getCount() {
		// A null or empty party list yields zero rows.
		return mDisplayList != null && mDisplayList.size() > 0 ? mDisplayList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return mBusinessEntity.getParties().get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommonViewHolder mCommonViewHolder = null;
		SummaryViewHolder mSummaryViewHolder = null;

		// A new view gets its holder stored as the tag, so later binds of the recycled view skip
		// the findViewById lookups and just read the tag back.
		if (convertView == null) {
			if (isFromSummaryList) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.company_contact_sumary_item, parent, false);
				mSummaryViewHolder = new SummaryViewHolder(convertView);
			} else {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.company_contact_list_item, parent, false);
				mCommonViewHolder = new CommonViewHolder(convertView);
			}

			if (isFromSummaryList)
				convertView.setTag(mSummaryViewHolder);
			else
				convertView.setTag(mCommonViewHolder);

		} else {
			if (isFromSummaryList)
				mSummaryViewHolder = (SummaryViewHolder) convertView.getTag();
			else
				mCommonViewHolder = (CommonViewHolder) convertView.getTag();
		}

		if (isFromSummaryList)
			populateSummaryDetails(mSummaryViewHolder, position);
		else
			populateListDetails(mCommonViewHolder, position);

		return convertView;
	}

	/**
	 * Every field is written on each bind, either the value or an empty string, because a recycled
	 * holder would otherwise keep text from an earlier row. Nothing is bound when the entity or
	 * the list is null.
	 */
	private void populateListDetails(CommonViewHolder mCommonViewHolder, final int position) {
		final List<BusinessEntityParty> parties = mDisplayList;

		if (mBusinessEntity != null && parties != null) {
			if (parties.get(position).getPartyCategory() != null)
				mCommonViewHolder.title.setText(getStringInQuotes(parties.get(position).getPartyCategory()));
			else
				mCommonViewHolder.title.setText("");

			if (parties.get(position).getPartyCode() != null)
				mCommonViewHolder.nav.setText(getStringInQuotes(parties.get(position).getPartyCode()));
			else
				mCommonViewHolder.nav.setText("");

			if (parties.get(position).getPartyContact() != null && parties.get(position).getPartyContact().getEmail() != null) {
				mCommonViewHolder.email.setText(getStringInQuotes(parties.get(position).getPartyContact().getEmail()));
				// The email icon shows only when there is an address to send to, and is hidden
				// again when a recycled row has none.
				mCommonViewHolder.txt_cc_email_icon.setVisibility(View.VISIBLE);
			} else {
				mCommonViewHolder.email.setText("");
				mCommonViewHolder.txt_cc_email_icon.setVisibility(View.GONE);
			}

			if (parties.get(position).getPartyContact() != null && parties.get(position).getPartyContact().getFirstName() != null)
				mCommonViewHolder.fName.setText(parties.get(position).getPartyContact().getFirstName());
			else
				mCommonViewHolder.fName.setText("");

			if (parties.get(position).getPartyContact() != null && parties.get(position).getPartyContact().getLastName() != null)
				mCommonViewHolder.lName.setText(parties.get(position).getPartyContact().getLastName());
			else
				mCommonViewHolder.lName.setText("");

			// The listener is replaced on every bind so it captures this row's position; failures
			// while opening the chooser are printed rather than thrown.
			mCommonViewHolder.txt_cc_email_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						openEmail(parties.get(position).getPartyContact().getEmail());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	private void populateSummaryDetails(SummaryViewHolder mSummaryViewHolder, final int position) {
		final List<BusinessEntityParty> parties = mDisplayList;

		// Shows "First Last", or only the first name when the last name is null. The name is
		// cleared when the first name is null.
		if (parties.get(position).getPartyContact() != null && parties.get(position).getPartyContact().getFirstName() != null) {
			if (parties.get(position).getPartyContact().getLastName() != null)
				mSummaryViewHolder.txt_cc_name.setText(getStringInQuotes(parties.get(position).getPartyContact().getFirstName() + " " + parties.get(position).getPartyContact().getLastName()));
			else
				mSummaryViewHolder.txt_cc_name.setText(getStringInQuotes(parties.get(position).getPartyContact().getFirstName()));
		} else
			mSummaryViewHolder.txt_cc_name.setText("");

		// Party code fills txtDeptValue and party category fills txtEmpIdValue.
		if (parties.get(position).getPartyCode() != null)
			mSummaryViewHolder.txtDeptValue.setText(parties.get(position).getPartyCode());
		else
			mSummaryViewHolder.txtDeptValue.setText("");

		if (parties.get(position).getPartyCategory() != null)
			mSummaryViewHolder.txtEmpIdValue.setText(getStringInQuotes(parties.get(position).getPartyCategory()));
		else
			mSummaryViewHolder.txtEmpIdValue.setText("");

		// Visibility is set both ways because the holder may come from a row that had the opposite
		// case.
		if (parties.get(position).getPartyContact() == null || parties.get(position).getPartyContact().getEmail() == null) {
			mSummaryViewHolder.txt_cc_icon.setVisibility(View.GONE);
		} else {
			mSummaryViewHolder.txt_cc_icon.setVisibility(View.VISIBLE);
		}

		// The glyph comes from a string resource drawn with the holder's icon typeface.
		mSummaryViewHolder.txt_cc_icon.setText(mActivity.getResources().getString(R.string.icon_mail));
		mSummaryViewHolder.txt_cc_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					openEmail(parties.get(position).getPartyContact().getEmail());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Start intent to open email app with pre filled email id
	 */
	private void openEmail(String email) {
		// The address is the only EXTRA_EMAIL recipient, and a chooser with an empty title lets
		// the user pick the app.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

		mActivity.startActivity(Intent.createChooser(intent, ""));
	}

	private String getStringInQuotes(String str) {
		return str;
	}

	/**
	 * Inner, non-static class so its constructor can apply the outer adapter's mTypeface to the
	 * icon.
	 */
	public class SummaryViewHolder {
		public TextView txt_cc_name;
		public TextView txtEmpIdValue;
		public TextView txtDeptValue;
		public TextView txt_cc_icon;

		public SummaryViewHolder(View v) {
			txt_cc_name = (TextView) v.findViewById(R.id.txt_cc_name);
			txtEmpIdValue = (TextView) v.findViewById(R.id.txtEmpIdValue);
			txtDeptValue = (TextView) v.findViewById(R.id.txtDeptValue);
			txt_cc_icon = (TextView) v.findViewById(R.id.txt_cc_icon);

			txt_cc_icon.setTypeface(mTypeface);
		}
	}

	/**
	 * Inner, non-static class for the same reason, reaching the outer mTypeface for the email
	 * icon; ll_common is looked up but not read by the binders.
	 */
	public class CommonViewHolder {
		public LinearLayout ll_common;
		public TextView title, email, fName, lName, nav;
		public TextView txt_cc_email_icon;

		public CommonViewHolder(View v) {
			ll_common = (LinearLayout) v.findViewById(R.id.ll_common_item);
			title = (TextView) v.findViewById(R.id.txt_job_title_value);
			email = (TextView) v.findViewById(R.id.txt_cc_email_value);
			fName = (TextView) v.findViewById(R.id.txt_fname_value);
			lName = (TextView) v.findViewById(R.id.txt_lname_value);
			nav = (TextView) v.findViewById(R.id.txt_nav_value);
			txt_cc_email_icon = (TextView) v.findViewById(R.id.txt_cc_email_icon);
			txt_cc_email_icon.setTypeface(mTypeface);

		}
	}
}
