/*
 * Partner360ViewActivity adapts the customer 360 view screen for channel partners. It loads its
 * grid definition from channel360.json and opens Partner360ViewFragment with the customer ref and
 * id taken from the launching intent. It also supplies partner-specific fragments for company
 * contacts, contact details and address details. moveToDetailsScreen sends a selected row, by
 * screen name, to one of three builders. Each builder packs display values into a Bundle tagged
 * with SCREEN_NAME and starts CustomerDetailsActivity with it.
 */
package com.selvimex.partner360.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.customer360.common.Customer360Obj;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.businessentity.BusinessEntityParty;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.partner360.R;
import com.selvimex.partner360.fragment.Partner360AddressDetailsFragment;
import com.selvimex.partner360.fragment.Partner360CompanyContactsFragment;
import com.selvimex.partner360.fragment.Partner360ContactDetailsFragment;
import com.selvimex.partner360.fragment.Partner360ViewFragment;

public class Partner360ViewActivity extends Customer360ViewActivity {
	/**
	 * Assigned in onCreate before super.onCreate, so the instance is reachable while the parent's
	 * creation runs. It is null until the first onCreate and afterwards holds the most recently
	 * created instance.
	 */
	private static Partner360ViewActivity activityInstance;

	public static Partner360ViewActivity getInstance() {
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityInstance = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadJsonGrid() {
		// The bundled asset is read through the context from
		// Customer360ViewActivity.getInstance(), and Gson parses it into the inherited
		// customer360Obj.
		String jsonString = CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(
						Customer360ViewActivity.getInstance(),
						"channel360.json");
		customer360Obj = new Gson().fromJson(jsonString, Customer360Obj.class);
	}

	@Override
	public void setActionBarTitle() {
		text_actionbar_title.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						getResources().getString(
								R.string.LOCALE_LABEL_CHANNEL_360),
						getResources().getString(R.string.channel360)));
	}

	@Override
	public void moveToViewFragment(Bundle mBundle) {
		// mBundle is not used. The launching intent's extras are forwarded instead, with
		// CUSTOMER_REF and CUSTOMER_ID put under those keys explicitly.
		Bundle bundle = getIntent().getExtras();
		String customerRef = getIntent().getStringExtra("CUSTOMER_REF");
		String CustomerId = getIntent().getStringExtra("CUSTOMER_ID");
		bundle.putString("CUSTOMER_REF", customerRef);
		bundle.putString("CUSTOMER_ID", CustomerId);
		moveToFragment(new Partner360ViewFragment(), bundle);
	}

	public void moveToDetailsScreen(String screenName, Object relatedData,
			BusinessEntity mBusinessEntityObj) {
		// A null screen name or null data does nothing.
		if (screenName == null || relatedData == null) {
			return;
		}
		// Matching ignores case. relatedData must be the type paired with its case, and names that
		// match no case are ignored.
		switch (screenName.toLowerCase()) {
		case "contacts":
			BusinessEntityContact contact = (BusinessEntityContact) relatedData;
			moveToContactScreen(contact, mBusinessEntityObj);
			break;
		case "weber contacts":
			BusinessEntityParty party = (BusinessEntityParty) relatedData;
			moveToCompanyContactScreen(party, mBusinessEntityObj);
			break;
		case "address":
			BusinessEntityAddress address = (BusinessEntityAddress) relatedData;
			moveToAddressDetails(address, mBusinessEntityObj);
			break;
		}
	}

	private void moveToAddressDetails(BusinessEntityAddress address,
			BusinessEntity mBusinessEntityObj) {
		// Fields are copied inside the try block. If an exception occurs, the keys put so far are
		// kept and the details screen still starts.
		Bundle bundle = new Bundle();
		try {
			if (address != null) {
				bundle.putString("IS_PRIMARY_ADD", address.getIsPreferred());
				bundle.putString("SCREEN_NAME", "addressdetails");
				if (address.getEntityAddress() != null) {
					bundle.putString("ADDR_TYPE", address.getEntityAddress()
							.getType());
					bundle.putString("ADDRESS_VAL",
							getFullAddressAsTxt(address.getEntityAddress()));
					// The PHONE_INFO key is set only when the phone list is non-empty, and each
					// phone becomes one line.
					if (address.getEntityAddress().getAddressPhones() != null
							&& address.getEntityAddress().getAddressPhones()
									.size() != 0) {
						StringBuilder stringBuilder = new StringBuilder();
						// Example: type "Work", ext "+1" and value "5550100" give "Work: +1
						// 5550100\n". With a null ext the line is "Work: 5550100\n", and with a
						// null value it is "Work: +1\n". If ext and value are both null, only
						// "Work: \n" is left.
						for (int phoneIndex = 0; phoneIndex < address
								.getEntityAddress().getAddressPhones().size(); phoneIndex++) {
							if (address.getEntityAddress().getAddressPhones()
									.get(phoneIndex).getPhoneType() != null) {
								stringBuilder.append(address.getEntityAddress()
										.getAddressPhones().get(phoneIndex)
										.getPhoneType() + ": ");
							}
							if (address.getEntityAddress().getAddressPhones()
									.get(phoneIndex).getPhoneExt() != null) {
								if (address.getEntityAddress()
										.getAddressPhones().get(phoneIndex)
										.getPhoneValue() != null) {
									stringBuilder.append(address
											.getEntityAddress()
											.getAddressPhones().get(phoneIndex)
											.getPhoneExt()
											+ "  "
											+ address.getEntityAddress()
													.getAddressPhones()
													.get(phoneIndex)
													.getPhoneValue());
								} else {
									stringBuilder.append(address
											.getEntityAddress()
											.getAddressPhones().get(phoneIndex)
											.getPhoneExt());
								}
							}
							if (address.getEntityAddress().getAddressPhones()
									.get(phoneIndex).getPhoneExt() == null
									&& address.getEntityAddress()
											.getAddressPhones().get(phoneIndex)
											.getPhoneValue() != null) {
								stringBuilder.append(address.getEntityAddress()
										.getAddressPhones().get(phoneIndex)
										.getPhoneValue());
							}
							stringBuilder.append("\n");
						}

						bundle.putString("PHONE_INFO",
								stringBuilder.toString());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent detailsIntent = new Intent(this, CustomerDetailsActivity.class);
		detailsIntent.putExtras(bundle);
		startActivity(detailsIntent);
	}

	/**
	 * Builds display text from the non-blank fields. Each address line goes on its own line, city,
	 * state and zip share one line separated by ", ", and country and email follow. Example:
	 * "Austin", "TX", "78701" gives "Austin, TX, 78701\n". A blank zip leaves a trailing ", "
	 * directly before the country. The argument must be non-null.
	 */
	private String getFullAddressAsTxt(EntityAddress customerAddress) {
		String addr = "";
		if (customerAddress.getAddress1() != null
				&& customerAddress.getAddress1().toString().trim().length() > 0) {
			addr = addr + customerAddress.getAddress1() + "\n";
		}
		if (customerAddress.getAddress2() != null
				&& customerAddress.getAddress2().toString().trim().length() > 0) {
			addr = addr + customerAddress.getAddress2() + "\n";
		}
		if (customerAddress.getAddress3() != null
				&& customerAddress.getAddress3().toString().trim().length() > 0) {
			addr = addr + customerAddress.getAddress3() + "\n";
		}
		if (customerAddress.getCity() != null
				&& customerAddress.getCity().toString().trim().length() > 0) {
			addr = addr + customerAddress.getCity() + ", ";
		}
		if (customerAddress.getState() != null
				&& customerAddress.getState().getName() != null
				&& customerAddress.getState().getName().trim().length() > 0) {
			addr = addr + customerAddress.getState().getName() + ", ";
		}
		if (customerAddress.getZip() != null
				&& customerAddress.getZip().toString().trim().length() > 0) {
			addr = addr + customerAddress.getZip() + "\n";
		}
		if (customerAddress.getCountry() != null
				&& customerAddress.getCountry().getName() != null
				&& customerAddress.getCountry().getName().trim().length() > 0) {
			addr = addr + customerAddress.getCountry().getName() + "\n";
		}
		if (customerAddress.getEmail() != null
				&& customerAddress.getEmail().toString().trim().length() > 0) {
			addr = addr + customerAddress.getEmail();
		}
		// The first alternate email is added on a new line only when the client check for "csmd"
		// passes.
		if (Utils.getInstance().isAClient("csmd")) {
			if (customerAddress.getAlternateEmail1() != null
					&& customerAddress.getAlternateEmail1().toString().trim()
							.length() > 0) {
				addr = addr + "\n" + customerAddress.getAlternateEmail1();
			}
		}
		return addr;
	}

	private void moveToCompanyContactScreen(BusinessEntityParty party,
			BusinessEntity mBusinessEntityObj) {
		Bundle bundle = new Bundle();
		// For a null party no screen is started, whereas the other two builders start the details
		// screen even with an empty bundle.
		if (party != null) {
			bundle.putString("SCREEN_NAME", "companyContacts");
			bundle.putString("FIRST_NAME", party.getPartyContact()
					.getFirstName());
			bundle.putString("LAST_NAME", party.getPartyContact().getLastName());
			bundle.putString("EMAIL", party.getPartyContact().getEmail());
			bundle.putString("PHONE", party.getPartyContact().getPhone());
			// The party category is sent as EMP_ID and the party code as DEPARTMENT.
			bundle.putString("EMP_ID", party.getPartyCategory());
			bundle.putString("DEPARTMENT", party.getPartyCode());
			Intent detailsIntent = new Intent(this,
					CustomerDetailsActivity.class);
			detailsIntent.putExtras(bundle);
			startActivity(detailsIntent);
		}
	}

	private void moveToContactScreen(
			BusinessEntityContact businessEntityContactList,
			BusinessEntity mBusinessEntityObj) {
		Bundle bundle = new Bundle();
		try {
			Gson gson = new Gson();
			// SCREEN_NAME is set even for a null contact. Otherwise the contact and the business
			// entity go as whole JSON strings in DATA and BE, with the entity contact id as text
			// in ID.
			bundle.putString("SCREEN_NAME", "ContactDetails");
			if (businessEntityContactList != null) {
				bundle.putString("DATA",
						gson.toJson(businessEntityContactList));
				bundle.putString("ID",
						String.valueOf(businessEntityContactList
								.getEntityContact().getId()));
				bundle.putString("BE", gson.toJson(mBusinessEntityObj,
						BusinessEntity.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent detailsIntent = new Intent(this, CustomerDetailsActivity.class);
		detailsIntent.putExtras(bundle);
		startActivity(detailsIntent);
	}

	/**
	 * These three factory overrides make the parent flow use the partner fragment classes.
	 */
	@Override
	public Fragment getCompanyContactFragment() {
		return new Partner360CompanyContactsFragment();
	}

	@Override
	public Fragment getContactDetailsFragment() {
		return new Partner360ContactDetailsFragment();
	}

	@Override
	public Fragment getAddressDetailsFragment() {
		return new Partner360AddressDetailsFragment();
	}
}
