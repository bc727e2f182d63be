/*
 * Lists the addresses of the business entity held by the Customer360ViewActivity singleton, and
 * opens CustomerDetailsActivity with one address's details when a row is tapped. onCreateView
 * reads the entity, wires the prev and next arrows to the activity's paging methods, and then
 * fills the list and the localized header. A tap builds a Bundle with the primary flag, the type,
 * the formatted address text and the phone lines, under the same keys the address description
 * screen reads. onResume tells the activity to show its pager controls and to write the current
 * screen number into this fragment's counter view.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.customer360.common.CustomerAddressListAdapter;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;

public class Customer360AddressDetailsFragment extends Fragment{
	
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView screenCount;
	public ListView addressListView;
	private CustomerAddressListAdapter adapter;
	public BusinessEntity businessEntityObj;
	Typeface typeFace;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.customer360_address_details, container, false);

		// The arrows are glyphs from this font, which is why both get the typeface right after
		// their views are found.
		typeFace = Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
		businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();

		initializeViews(rootView) ;
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Customer360ViewActivity.getInstance().moveToNext();
			}
		});

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Customer360ViewActivity.getInstance().moveToPrev();
			}
		});
		// Only the back arrow's glyph is set here; no click handler is attached to it in this
		// fragment.
		Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
		displayInformation() ;
		displayLocaleLabels(rootView);

		return rootView;
	}

	private void initializeViews(View rootView) {
		leftArrow = (TextView) rootView.findViewById(R.id.cust_info_image_arrow_prev);
		rightArrow = (TextView) rootView.findViewById(R.id.cust_info_image_arrow_next);
		screenCount = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name);
		addressListView = (ListView) rootView.findViewById(R.id.addressList);
	}

	private void displayInformation() {

		//		Set adapter for address list view.
		try {
			// With no entity or an empty address list, no adapter is set, so the list stays empty
			// and no item clicks can arrive.
			if (businessEntityObj != null && businessEntityObj.getAddresses() != null && businessEntityObj.getAddresses().size() != 0) {

				setAdapter() ;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// The click index is used directly against getAddresses(). This lines up because
		// setAdapter builds the adapter from that same list.
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapater, View view, int index, long arg3) {
				Bundle extras = new Bundle();

				try {
					if (businessEntityObj != null && businessEntityObj.getAddresses() != null && businessEntityObj.getAddresses().size() != 0) {
						extras.putString("IS_PRIMARY_ADD", businessEntityObj.getAddresses().get(index).getIsPreferred());
						// SCREEN_NAME is a fixed marker. ADDR_TYPE, ADDRESS_VAL and PHONE_INFO are
						// added only when their data exists, so the receiver has to supply
						// defaults.
						extras.putString("SCREEN_NAME", "addressdetails");
						if(businessEntityObj.getAddresses().get(index).getEntityAddress() != null){
							extras.putString("ADDR_TYPE", businessEntityObj.getAddresses().get(index).getEntityAddress().getType());
							extras.putString("ADDRESS_VAL", getFullAddressAsTxt(businessEntityObj.getAddresses().get(index).getEntityAddress()));

							if(businessEntityObj.getAddresses().get(index).getEntityAddress().getAddressPhones() != null 
									&& businessEntityObj.getAddresses().get(index).getEntityAddress().getAddressPhones().size() != 0){
								// Each phone becomes one line made of an optional "type: ", the
								// value and the extension, ending with a newline. For example,
								// type Work, value 555 0100 and ext 12 give "Work: 555 0100 X
								// 12\n", and an extension with no value is appended bare. A single
								// phone therefore yields one line plus a trailing newline, which
								// the description screen's trim ignores when it checks for several
								// lines.
								StringBuilder sb = new StringBuilder();
								for(int i=0;i<businessEntityObj.getAddresses().get(index).getEntityAddress().getAddressPhones().size();i++){
									if(businessEntityObj.getAddresses().get(index).getEntityAddress().getAddressPhones().get(i).getPhoneType() != null){
										sb.append(businessEntityObj.getAddresses().get(index).getEntityAddress().getAddressPhones().get(i).getPhoneType() + ": ");
									}
									if(businessEntityObj.getAddresses().get(index).getEntityAddress().getAddressPhones().get(i).getPhoneValue() != null){
										sb.append(businessEntityObj.getAddresses().get(index).getEntityAddress().getAddressPhones().get(i).getPhoneValue());
									}
									if(businessEntityObj.getAddresses().get(index).getEntityAddress().getAddressPhones().get(i).getPhoneExt() != null){
										if(businessEntityObj.getAddresses().get(index).getEntityAddress().getAddressPhones().get(i).getPhoneValue() != null){
											sb.append(" X " + businessEntityObj.getAddresses().get(index).getEntityAddress().getAddressPhones().get(i).getPhoneExt());
										}else{
											sb.append(businessEntityObj.getAddresses().get(index).getEntityAddress().getAddressPhones().get(i).getPhoneExt());
										}
									}
									sb.append("\n");
								}
								extras.putString("PHONE_INFO",sb.toString());
							}
						}
					}
				} catch (Exception ex) {
					// A failure while building the extras is printed, and the details screen still
					// opens with whatever extras were already added.
					ex.printStackTrace();
				}
				Intent intent = new Intent(Customer360ViewActivity.getInstance(), CustomerDetailsActivity.class);
				intent.putExtras(extras);
				Customer360ViewActivity.getInstance().startActivity(intent);
			}
		});
	}
	
	/**
	 * Builds a new adapter from businessEntityObj on each call and expects that field to be
	 * non-null.
	 */
	public void setAdapter(){
		adapter = new CustomerAddressListAdapter(Customer360ViewActivity.getInstance(), businessEntityObj.getAddresses());
		addressListView.setAdapter(adapter);
	}
	
	/**
	 * Joins the non-blank parts in a fixed order. Each address line ends with a newline, city and
	 * state each end with ", ", zip and country each end with a newline, and the email comes last
	 * with no newline. For example, 1 Main St, Springfield, IL, 62701, USA and no email give "1
	 * Main St\nSpringfield, IL, 62701\nUSA\n".
	 */
	private String getFullAddressAsTxt(EntityAddress customerAddress) {
		
		String addr = "";
		if (customerAddress.getAddress1() != null && customerAddress.getAddress1().toString().trim().length() > 0) {
			addr += customerAddress.getAddress1() + "\n";
		}
		if (customerAddress.getAddress2() != null && customerAddress.getAddress2().toString().trim().length() > 0) {
			addr += customerAddress.getAddress2() + "\n";
		}
		if (customerAddress.getAddress3() != null && customerAddress.getAddress3().toString().trim().length() > 0) {
			addr += customerAddress.getAddress3() + "\n";
		}

		if (customerAddress.getCity() != null && customerAddress.getCity().toString().trim().length() > 0) {
			addr += customerAddress.getCity() + ", ";
		}

		if (customerAddress.getState() != null && customerAddress.getState().getName() != null 
				&& customerAddress.getState().getName().trim().length() > 0) {
			addr += customerAddress.getState().getName() + ", ";
		}
		if (customerAddress.getZip() != null && customerAddress.getZip().toString().trim().length() > 0) {
			addr += customerAddress.getZip() + "\n";
		}
		
		if (customerAddress.getCountry() != null && customerAddress.getCountry().getName() != null 
				&& customerAddress.getCountry().getName().trim().length() > 0) {
			addr += customerAddress.getCountry().getName() + "\n";
		}

		if (customerAddress.getEmail() != null && customerAddress.getEmail().toString().trim().length() > 0) {
			addr += customerAddress.getEmail();
		}
		
		// The alternate email is added on its own line only when Utils.isAClient("csmd") returns
		// true.
		if (Utils.getInstance().isAClient("csmd") && customerAddress.getAlternateEmail1() != null 
				&& customerAddress.getAlternateEmail1().toString().trim().length() > 0) {
			addr += "\n" + customerAddress.getAlternateEmail1();
		}
		
		return addr;
	}

	/**
	 * The header keeps its layout text unless LocalizationHelper returns a value for the address
	 * label key.
	 */
	private void displayLocaleLabels(View view){

		 TextView addressLabel = ((TextView)view.findViewById(R.id.cust_info_txt_header));
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ADDRESS)) != null){
			 addressLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ADDRESS)));;
		 }
	}

	/**
	 * Runs on every resume, not only on creation, so the activity's pager controls and screen
	 * counter are refreshed each time this page returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Customer360ViewActivity.getInstance().handlePageViewerVisibility(true);
		Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
	}

}
