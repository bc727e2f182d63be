package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

/**
 * Form screen for a new inspection. The fragment is also its own spinner-selection, touch and
 * text-change listener. Its title views come in two parallel sets. displayLocaleLabels updates the
 * plain set when NetworkDetector.isOnline is true and the Offline-suffixed set when it is false.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

	/**
	 * Titles relabeled while online. This set has no phone title, so the online branch sets no
	 * phone label. It covers every other label the offline set has.
	 */
	private TextView customerAddressTitle, customerTypeTitle,
			customerNumberTitle, refNumberTitle, customerEmailTitle,
			subTypeTitle, customerNameTitle, addressTypeTitle,
			addressLine1Title, addressLine2Title, addressLine3Title,
			cityTitle, zipCodeTitle, countryTitle, stateTitle,
			customerInfoTitle, dealerMailTitle, dealerContactTitle,
			inpsectionFormTitle, inspectionDateTitle, inspectedByTitle,
			productSerialTitle, typeTitle, categoryTitle, modelTitle,
			brandTitle, inspectionLocationCode, dealerInfoTitle,
			inspecDetailsTitle, prodInfoTitle, locationInfoTitle,
			inspectionLocationType;

	/**
	 * Titles relabeled while offline. They match the online set one for one, plus
	 * phoneTitleOffline. Every field here must be bound before displayLocaleLabels runs. Otherwise
	 * the first null view throws, and the catch skips every label after it.
	 */
	private TextView customerAddressTitleOffline, customerTypeTitleOffline,
			customerNumberTitleOffline, refNumberTitleOffline, customerEmailTitleOffline,
			subTypeTitleOffline, customerNameTitleOffline, addressTypeTitleOffline,
			addressLine1TitleOffline, addressLine2TitleOffline, addressLine3TitleOffline,
			cityTitleOffline, zipCodeTitleOffline, countryTitleOffline, stateTitleOffline,
			customerInfoTitleOffline, dealerMailTitleOffline, dealerContactTitleOffline,
			inpsectionFormTitleOffline, inspectionDateTitleOffline, inspectedByTitleOffline,
			productSerialTitleOffline, typeTitleOffline, categoryTitleOffline, modelTitleOffline,
			brandTitleOffline, inspectionLocationCodeOffline, dealerInfoTitleOffline,
			inspecDetailsTitleOffline, prodInfoTitleOffline, locationInfoTitleOffline,
			inspectionLocationTypeOffline, phoneTitleOffline;

	/**
	 * Sets the form's titles from the localized labels, on the offline or the
	 * online views depending on the network state.
	 */
	private void displayLocaleLabels(View linearLayout) {
		// Any exception ends the pass at the label that failed. Titles already set keep their new
		// text, the rest keep what they showed before, and nothing is reported. Possible causes
		// are a detached fragment (getResources throws IllegalStateException),
		// MainActivity.getInstance() returning null, or an unbound title view. Because a failure
		// stops the sequence, labels earlier in each branch are more likely to be applied.
		try {
			// With no localized labels loaded, whether the map is null or empty, no view is
			// touched. Each title then keeps its layout text.
			if ((ApplicationContext.localeLabelsMap != null && ApplicationContext.localeLabelsMap
					.size() > 0)) {
				// The network flag is read once per call and picks exactly one set of titles. The
				// other set keeps its previous text until the method runs again in the other
				// network state.
				if (!NetworkDetector.isOnline) {
					// Every label below follows the same pattern. The string resource's value is
					// the lookup key, and a null display value leaves that title unchanged. The
					// value is fetched twice, once for the null check and once for setText. The
					// check resolves the key through this fragment's resources and the text
					// through MainActivity's resources. Both name the same resource id, so the
					// check guards the value that is then set.
					if (LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_Loc_Info)) != null) {
						// If MainActivity.getInstance() returns null, this line throws after the
						// check has passed. The catch then ends the pass here.
						locationInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Loc_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_PrdInfo)) != null) {
						prodInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_PrdInfo)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspDetails)) != null) {
						inspecDetailsTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspDetails)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Dealer_Info)) != null) {
						dealerInfoTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_Dealer_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspLocationType)) != null) {
						inspectionLocationTypeOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspLocationType)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspLocation)) != null) {
						// The location-code title takes the Label_InspLocation text. There is no
						// separate code key.
						inspectionLocationCodeOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspLocation)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Brand)) != null) {
						brandTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Brand)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Model)) != null) {
						modelTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Model)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Category)) != null) {
						categoryTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Category)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_ProductSerial)) != null) {
						productSerialTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_ProductSerial)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Type)) != null) {
						// The product type title uses the generic Label_Type key. The customer
						// type title further down uses the same key.
						typeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectionForm)) != null) {
						inpsectionFormTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_InspectionForm)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectionDate)) != null) {
						inspectionDateTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_InspectionDate)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectedBy)) != null) {
						inspectedByTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspectedBy)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_DealerContact)) != null) {
						dealerContactTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_DealerContact)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_DealerMail)) != null) {
						dealerMailTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_DealerMail)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Info)) != null) {
						customerInfoTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Address)) != null) {
						customerAddressTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Address)));
					}

					// Customer type shares Label_Type with the product type title, so both always
					// show the same text. Changing that entry changes both titles at once.
					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Type)) != null) {
						customerTypeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Num)) != null) {
						customerNumberTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Num)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Ref)) != null) {
						refNumberTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Ref)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Email)) != null) {
						customerEmailTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Email)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Sub_Type)) != null) {
						subTypeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Sub_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Name)) != null) {
						customerNameTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Name)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Type)) != null) {
						addressTypeTitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line1)) != null) {
						addressLine1TitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line1)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line2)) != null) {
						addressLine2TitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line2)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line3)) != null) {
						addressLine3TitleOffline.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line3)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_City)) != null) {
						cityTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_City)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_ZIP_Code)) != null) {
						zipCodeTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_ZIP_Code)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Country)) != null) {
						countryTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Country)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_State)) != null) {
						stateTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_State)));
					}

					// The phone title exists only in the offline set. This is the last label
					// applied when offline.
					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Phone)) != null) {
						phoneTitleOffline.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Phone)));
					}
				} else {
					// The online branch mirrors the offline one label for label, except for phone.
					// A new label needs a field in both sets and an entry in both branches, or it
					// will show localized text in only one network state.
					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Loc_Info)) != null) {
						locationInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Loc_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_PrdInfo)) != null) {
						prodInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_PrdInfo)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspDetails)) != null) {
						inspecDetailsTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspDetails)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Dealer_Info)) != null) {
						dealerInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_Dealer_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspLocationType)) != null) {
						inspectionLocationType.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspLocationType)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspLocation)) != null) {
						inspectionLocationCode.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspLocation)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Brand)) != null) {
						brandTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Brand)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Model)) != null) {
						modelTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Model)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Category)) != null) {
						categoryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Category)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_ProductSerial)) != null) {
						productSerialTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_ProductSerial)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Type)) != null) {
						// Same Label_Type key as customerTypeTitle further down, as in the offline
						// branch.
						typeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectionForm)) != null) {
						inpsectionFormTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_InspectionForm)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectionDate)) != null) {
						inspectionDateTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_InspectionDate)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_InspectedBy)) != null) {
						inspectedByTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_InspectedBy)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_DealerContact)) != null) {
						dealerContactTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_DealerContact)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_DealerMail)) != null) {
						dealerMailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_DealerMail)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Info)) != null) {
						customerInfoTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Info)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Address)) != null) {
						customerAddressTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Address)));
					}

					// Online counterpart of the shared Label_Type title. Its text always matches
					// typeTitle.
					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Type)) != null) {
						customerTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Customer_Num)) != null) {
						customerNumberTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Customer_Num)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Ref)) != null) {
						refNumberTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Ref)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Email)) != null) {
						customerEmailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Email)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Sub_Type)) != null) {
						subTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Sub_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Name)) != null) {
						customerNameTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Name)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Type)) != null) {
						addressTypeTitle.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Type)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line1)) != null) {
						addressLine1Title.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line1)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line2)) != null) {
						addressLine2Title.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line2)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Address_Line3)) != null) {
						addressLine3Title.setText(LocalizationHelper
								.getLabelDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(R.string.Label_Address_Line3)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_City)) != null) {
						cityTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_City)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_ZIP_Code)) != null) {
						zipCodeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_ZIP_Code)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_Country)) != null) {
						countryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_Country)));
					}

					if (LocalizationHelper
							.getLabelDisplayValue(getResources().getString(
									R.string.Label_State)) != null) {
						stateTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance().getResources()
								.getString(R.string.Label_State)));
					}

				}
			}
		} catch (Exception e) {
		}
	}
}
