/*
 * Backs a ListView with the parties of one BusinessEntity and draws each party in one of two row
 * layouts, chosen once at construction: a compact summary row or a full contact row. getView
 * inflates a new row or reuses an old one, keeps the row's view holder in its tag, and passes the
 * holder and position to the matching populate method. That method reads the party at that
 * position from the list taken from the entity. Summary rows also show a mail icon, drawn with a
 * font loaded from assets, which opens a send chooser for the party's email.
 */
package com.selvimex.customer360.fragment;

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

public class CompanyContactslistAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, to load the icon font and to start the email chooser.
	 */
	private final Context mActivity;
	private BusinessEntity mBusinessEntity = null;
	private List<BusinessEntityParty> mDisplayList = null;
	/**
	 * Set only in the constructor. getView relies on it staying fixed, because a recycled row's
	 * tag is cast to the holder type of the current mode.
	 */
	private boolean isFromSummaryList;
	private final Typeface mTypeface ;

	/**
	 * mBusinessEntityObject must be non-null because its parties are read here. The typeface is
	 * loaded once here and shared by every summary row's icon.
	 */
	public CompanyContactslistAdapter(Context context, BusinessEntity mBusinessEntityObject, boolean isFromSummaryScreen) {
		mActivity = context;
		mBusinessEntity = mBusinessEntityObject;
		mDisplayList = mBusinessEntity.getParties();
		this.isFromSummaryList = isFromSummaryScreen;
		mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/ccmize.ttf");
	}

	/**
	 * Returns 0 when the party list is null or empty, so no row is requested and the populate
	 * methods never index into a missing list.
	 */
	public int getCount() {
		if (mDisplayList != null && mDisplayList.size() > 0) {
			return mDisplayList.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		return mDisplayList;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * With a null convertView, a new row is inflated for the current mode and its holder is stored
	 * as the tag. Otherwise the holder is read back from the tag, so findViewById runs once per
	 * row. In both cases the holder is then filled for the given position.
	 */
	public View getView(final int position, View convertView, final ViewGroup parent) {
		CommonViewHolder viewHolder = null;
		SummaryViewHolder sViewHolder = null;

		if(convertView == null){
			if (isFromSummaryList) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.company_contact_sumary_item, parent, false);
				sViewHolder = new SummaryViewHolder(convertView);
			}else{
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.company_contact_list_item, parent, false);
				viewHolder = new CommonViewHolder(convertView);
			}

			if (isFromSummaryList) {
				convertView.setTag(sViewHolder);
			}else{
				convertView.setTag(viewHolder);
			}

		}else{

			if (isFromSummaryList) {
				sViewHolder = (SummaryViewHolder) convertView.getTag();
			}else{
				viewHolder = (CommonViewHolder) convertView.getTag();
			}
		}

		if (isFromSummaryList) {
			populateSummaryDetails(sViewHolder,position) ;
		}else{
			populateListDetails(viewHolder,position) ;
		}

		return convertView;
	}

	/**
	 * Each field is set only when its value is non-null. A null value clears that view's text.
	 */
	private void populateListDetails(CommonViewHolder viewHolder, int position) {

		List<BusinessEntityParty> parties = mDisplayList;

		if (mBusinessEntity != null && parties != null) {
			
			if (parties.get(position).getPartyCategory() != null) {
				viewHolder.title.setText(parties.get(position).getPartyCategory());
			} else {
				viewHolder.title.setText("");
			}
			
			if (parties.get(position).getPartyCode() != null) {
				viewHolder.nav.setText(parties.get(position).getPartyCode());
			} else {
				viewHolder.nav.setText("");
			}
			
			if (parties.get(position).getPartyContact() != null &&  parties.get(position).getPartyContact().getEmail() != null) {
				viewHolder.email.setText(parties.get(position).getPartyContact().getEmail());
			} else {
				viewHolder.email.setText("");
			}
			
			if (parties.get(position).getPartyContact() != null &&  parties.get(position).getPartyContact().getFirstName() != null) {
				viewHolder.fName.setText(parties.get(position).getPartyContact().getFirstName());
			} else {
				viewHolder.fName.setText("");
			}
			
			if (parties.get(position).getPartyContact() != null &&  parties.get(position).getPartyContact().getLastName() != null) {
				viewHolder.lName.setText(parties.get(position).getPartyContact().getLastName());
			} else {
				viewHolder.lName.setText("");
			}
		}

	}

	/**
	 * Unlike populateListDetails, this has no null check on the list. getCount returns 0 for a
	 * null list, so this is not called then.
	 */
	private void populateSummaryDetails(SummaryViewHolder sViewHolder, final int position) {

		final List<BusinessEntityParty> parties = mDisplayList;

		// The name is shown only when a first name exists. The last name is appended straight
		// after it with no separator, so "Ann" and "Lee" give "< AnnLee >", and a missing last
		// name gives "< Ann >".
		if (parties.get(position).getPartyContact() != null &&  parties.get(position).getPartyContact().getFirstName() != null) {
			if (parties.get(position).getPartyContact() != null &&  parties.get(position).getPartyContact().getLastName() != null) {
				sViewHolder.txt_cc_name.setText(getStringInQuotes(parties.get(position).getPartyContact().getFirstName()+parties.get(position).getPartyContact().getLastName()));
			}else{
				sViewHolder.txt_cc_name.setText(getStringInQuotes(parties.get(position).getPartyContact().getFirstName()));
			}
		} else {
			sViewHolder.txt_cc_name.setText("");
		}
		if (parties.get(position).getPartyCode() != null) {
			sViewHolder.txtDeptValue.setText(parties.get(position).getPartyCode());
		} else {
			sViewHolder.txtDeptValue.setText("");
		}
		if (parties.get(position).getPartyCategory() != null) {
			sViewHolder.txtEmpIdValue.setText(getStringInQuotes(parties.get(position).getPartyCategory()));
		} else {
			sViewHolder.txtEmpIdValue.setText("");
		}
		// The icon is hidden when there is no contact or no email, so a GONE icon cannot be tapped
		// for a party without an address.
		if (parties.get(position).getPartyContact() == null || parties.get(position).getPartyContact().getEmail() == null) {
			sViewHolder.txt_cc_icon.setVisibility(View.GONE);
		} else {
			sViewHolder.txt_cc_icon.setVisibility(View.VISIBLE);
		}
		sViewHolder.txt_cc_icon.setText(mActivity.getResources().getString(R.string.icon_mail));
		// The listener is replaced on every bind, so a recycled row opens the email of its current
		// position. Any exception while reading the email or starting the chooser is printed and
		// swallowed.
		sViewHolder.txt_cc_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					openEmail(parties.get(position).getPartyContact().getEmail());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * An inner, non-static class so that its constructor can apply the adapter's mTypeface to the
	 * icon view.
	 */
	public class SummaryViewHolder {
		public TextView txt_cc_name;
		public TextView txtEmpIdValue;
		public TextView txtDeptValue;
		public TextView txt_cc_icon;
		
		public SummaryViewHolder(View v){
			txt_cc_name = (TextView) v.findViewById(R.id.txt_cc_name);
			txtEmpIdValue = (TextView) v.findViewById(R.id.txtEmpIdValue);
			txtDeptValue = (TextView) v.findViewById(R.id.txtDeptValue);
			txt_cc_icon = (TextView) v.findViewById(R.id.txt_cc_icon);
			txt_cc_icon.setTypeface(mTypeface);
		}

	}

	public class CommonViewHolder {
		public LinearLayout ll_common;
		public TextView title;
		public TextView email;
		public TextView fName;
		public TextView lName;
		public TextView nav;
		
		public CommonViewHolder(View v){
			ll_common = (LinearLayout) v.findViewById(R.id.ll_common_item);
			title = (TextView) v.findViewById(R.id.txt_job_title_value);
			email = (TextView) v.findViewById(R.id.txt_cc_email_value);
			fName = (TextView) v.findViewById(R.id.txt_fname_value);
			lName = (TextView) v.findViewById(R.id.txt_lname_value);
			nav = (TextView) v.findViewById(R.id.txt_nav_value);
		}
	}
	
	/**
	 * Builds an ACTION_SEND intent with emailId as the single recipient in EXTRA_EMAIL and shows
	 * it through a chooser with an empty title.
	 */
	private void openEmail(String emailId) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { emailId });
		mActivity.startActivity(Intent.createChooser(i,""));
	}

	/**
	 * Wraps a value in angle brackets with a space inside each, e.g. "Sales" becomes "< Sales >".
	 */
	private String getStringInQuotes(String txtValue){
		return "< "+txtValue+" >";
	}
}
