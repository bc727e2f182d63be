/*
 * Builds one list row per registered product. Each getView call inflates a fresh row layout and
 * fills its value fields from the item's name/value attributes. It then fetches the current brand
 * properties from RegistrationSpecs' brand manager and applies their colors, text sizes and icon
 * to the row's views. Last, it replaces the label texts with strings from LocalizationHelper. The
 * typeface is loaded once in the constructor, while the brand properties field is reassigned on
 * every row, so the most recent lookup is what applyBranding reads.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

/**
 * The same list is handed to ArrayAdapter and kept in registeredProductList, so the superclass's
 * item count and populateRow's get(position) index the same items.
 */
public class RegistrationWorkQueueAdapter extends ArrayAdapter<HomeList> {

    /**
     * Starts as a default instance and is replaced by initBrandPropertiesObject on every getView;
     * that method falls back to a new default object, so after it runs the field is non-null.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Supplies the layout inflater, the asset manager for the font and the resources for
     * localization keys.
     */
    private Activity activity;
    private ArrayList<HomeList> registeredProductList;
    /**
     * Holds the same layout id that is passed to the superclass; getView inflates this id for each
     * row.
     */
    private int rowLayout;
    /**
     * Loaded once per adapter and applied to the registration-date icon view of each row in
     * populateRow.
     */
    Typeface typeFace;

    public RegistrationWorkQueueAdapter(Activity activity,final ArrayList<HomeList> registeredProductList) {
        super(activity, R.layout.registration_inbox_list_adapter_row, registeredProductList);
        this.activity = activity;
        rowLayout = R.layout.registration_inbox_list_adapter_row;
        this.registeredProductList = registeredProductList;
        // Reading the font from assets here, rather than per row, keeps getView from creating a
        // Typeface for every row drawn.
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }
    
   

    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // attachToRoot is false so the parent only supplies layout parameters; the list view
        // attaches the returned row itself. convertView is not read, so each call inflates a new
        // row.
        View view = inflater.inflate(rowLayout, parent, false);
        // Values are filled first; their text views are later styled by applyBranding, which
        // leaves their text untouched.
        populateRow(view, position);
        // Must run before applyBranding so the row is styled with the brand properties current at
        // this call rather than those from an earlier row.
        initBrandPropertiesObject();
        applyBranding(view);
        // Runs after branding and only changes label text, so the colors and sizes set by
        // applyBranding stay in place.
        displayLocaleLabels(view);
        return view;
    }

    /**
     * Reads the attributes of the item at position and writes them into the row's value views. Any
     * exception, for example a null attributes array or an out-of-range position, is caught and
     * printed, leaving the row with whatever was set before the failure.
     */
    private void populateRow(View view, int position) {

        try {
            LinearLayout rowLinearLayout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);
            rowLinearLayout.setBackgroundColor(Color.WHITE);
            // Each item carries its data as an array of name/value attributes instead of typed
            // fields; the switch below maps known names to row fields.
            Attributes[] productAttributes = registeredProductList.get(position).getAttributes();

            // Each field defaults to the empty string, so an attribute that is absent or has a
            // null value shows as blank text.
            String productNumber = "";
            String model = "";
            String productSerialNumber = "";
            String status = "";
            String registrationDate = "";
            String customerName = "";
            String purchaseLocationNumber = "";
           
            // The text views are updated inside this loop, after every attribute, so each pass
            // rewrites all fields with the values gathered so far and the last pass leaves the
            // final values. With an empty attributes array the loop body never runs, so the views
            // keep their layout defaults and the icon typeface is not applied.
            for (int i = 0; i < productAttributes.length; i++) {
                String key = productAttributes[i].getName();
                String value = productAttributes[i].getValue();
                // A null value skips only the switch; the field keeps its earlier value. A null
                // key with a non-null value makes the String switch throw NullPointerException,
                // which the outer catch swallows and which stops the row from being filled
                // further.
                if (value != null) {
                    switch (key) {

                        // The master_Id attribute is what the row shows as the product number.
                        case "master_Id":
                        	
                            productNumber = value;
                            break;

                        case "master_Model":
                            model = value;
                            break;
                        case "master_ProductSerialNumber":
                            productSerialNumber = value;
                            break;

                        // Both status attributes write the same field, so whichever comes later in
                        // the array wins: code "2" followed by name "Approved" shows "Approved",
                        // while the reverse order shows "2".
                        case "master_StatusCode":
                            status = value;
                            break;
                        case "master_StatusCodeName":
                            status = value;
                            break;
                        case "master_RegistrationDate":
                            registrationDate = value;
                            break;
                        case "master_CustomerName":
                            customerName = value;
                            break;
                        // The invoice business entity number is what fills the purchase-location
                        // value.
                        case "master_InvoiceBusinessEntityNumber":
                            purchaseLocationNumber = value;
                            break;

                        // Attribute names not listed above are ignored.
                        default:
                            break;
                    }
                }

                TextView registrationDateValueTxt = (TextView) view.findViewById(R.id.txt_registration_date_value);
                TextView statusValueTxt = (TextView) view.findViewById(R.id.txt_product_status);
                TextView productNumberValueTxt = (TextView) view.findViewById(R.id.txt_product_number);
                TextView modelValueTxt = (TextView) view.findViewById(R.id.txt_model_value);
                TextView productSerialNumberTxtValue = (TextView) view.findViewById(R.id.txt_product_serial_value);
                TextView purchaseLocationNumberValueTxt = (TextView) view.findViewById(R.id.txt_purchase_location_value);
                TextView customerNameValueTxt = (TextView) view.findViewById(R.id.txt_customer_name_value); 
                TextView regDateIcon = (TextView) view.findViewById(R.id.regDateIcon);
                // Uses the typeface loaded in the constructor; applyBranding may later change this
                // view's text, color and size.
                regDateIcon.setTypeface(typeFace);
                productNumberValueTxt.setText(productNumber);
                statusValueTxt.setText(status);
                modelValueTxt.setText(model);
                productSerialNumberTxtValue.setText(productSerialNumber);
                registrationDateValueTxt.setText(registrationDate);
                purchaseLocationNumberValueTxt.setText(purchaseLocationNumber);
                customerNameValueTxt.setText(customerName);
            }

        } catch (Exception e) {
            // The error is only printed; getView continues and still brands and localizes the
            // partly filled row.
            e.printStackTrace();
        }

    }
    
    /**
	 * This method initializes the brand properties object
	 */
	private void initBrandPropertiesObject() {

		
		// The properties are requested by fully qualified class name and cast to
		// MZRegistrationBrandProperties; the lookup runs once per getView call, not once per
		// adapter.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		// A default object stands in when the brand manager has none, so applyBranding still runs
		// its per-property checks instead of touching a null field.
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}

	}
	
    
	/**
	 * This method is used to change the layout properties like- color, textsize, etc according to the branding
	 * properties
	 * 
	 * @param v the row view
	 */
	public void applyBranding(View v) {

		// Each property below is applied only when it is non-null and non-empty; otherwise the
		// value from the row layout is kept. Parse failures are not caught here and propagate out
		// of getView.
		if (mzRegistrationBrandProps != null) {

			TextView productNumberTxt = (TextView) v.findViewById(R.id.txt_product_number);
			// Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException
			// for unknown strings; a size such as "14" becomes setTextSize(14f), which TextView
			// reads as scaled pixels.
			if (mzRegistrationBrandProps.getProductNoTextColor() != null && 
						!mzRegistrationBrandProps.getProductNoTextColor().equals(""))
					productNumberTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductNoTextColor()));
			
			if (mzRegistrationBrandProps.getProductNoTextSize() != null &&
							!mzRegistrationBrandProps.getProductNoTextSize().equals(""))
					productNumberTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductNoTextSize()));

			// The status value reuses the product number's color and size, so both lines share one
			// brand setting.
			TextView statusValueTxt = (TextView) v.findViewById(R.id.txt_product_status);
			if (mzRegistrationBrandProps.getProductNoTextColor() != null &&
							!mzRegistrationBrandProps.getProductNoTextColor().equals(""))
					statusValueTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductNoTextColor()));
			
			if (mzRegistrationBrandProps.getProductNoTextSize() != null &&
					!mzRegistrationBrandProps.getProductNoTextSize().equals(""))
				statusValueTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductNoTextSize()));
			
			// The percentage view is styled here with the product number properties but receives
			// no text in populateRow.
			TextView percentageValueTxt = (TextView) v.findViewById(R.id.txt_percentageValue);
			if (mzRegistrationBrandProps.getProductNoTextColor() != null &&
							!mzRegistrationBrandProps.getProductNoTextColor().equals(""))
					percentageValueTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductNoTextColor()));
			
			if (mzRegistrationBrandProps.getProductNoTextSize() != null &&
					!mzRegistrationBrandProps.getProductNoTextSize().equals(""))
				percentageValueTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductNoTextSize()));
			
			// Label views (model, serial, purchase location, customer name) take the
			// ProductModelText properties, while their value views take the ProductModelValueText
			// properties.
			TextView modelTxt = (TextView) v.findViewById(R.id.txt_model);
			if (mzRegistrationBrandProps.getProductModelTextColor() != null &&
							!mzRegistrationBrandProps.getProductModelTextColor().equals(""))
					modelTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelTextColor()));
			
			if (mzRegistrationBrandProps.getProductModelTextSize() != null &&
					!mzRegistrationBrandProps.getProductModelTextSize().equals(""))
				modelTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelTextSize()));
			
			// Value view for the model; the serial, purchase-location and customer-name values
			// below follow the same value-property pair.
			TextView modelValueTxt = (TextView) v.findViewById(R.id.txt_model_value);
			if (mzRegistrationBrandProps.getProductModelValueTextColor() != null &&
							!mzRegistrationBrandProps.getProductModelValueTextColor().equals(""))
					modelValueTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelValueTextColor()));
			
			if (mzRegistrationBrandProps.getProductModelValueTextSize() != null &&
							!mzRegistrationBrandProps.getProductModelValueTextSize().equals(""))
					modelValueTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelValueTextSize()));
			
			// The serial label shares the model label's color and size.
			TextView productSerialTxt = (TextView) v.findViewById(R.id.txt_product_serial);
			if (mzRegistrationBrandProps.getProductModelTextColor() != null &&
							!mzRegistrationBrandProps.getProductModelTextColor().equals(""))
					productSerialTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelTextColor()));
			
			if (mzRegistrationBrandProps.getProductModelTextSize() != null &&
					!mzRegistrationBrandProps.getProductModelTextSize().equals(""))
				productSerialTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelTextSize()));
			
			TextView productSerialValueTxt = (TextView) v.findViewById(R.id.txt_product_serial_value);
			if (mzRegistrationBrandProps.getProductModelValueTextColor() != null &&
							!mzRegistrationBrandProps.getProductModelValueTextColor().equals(""))
					productSerialValueTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelValueTextColor()));
			
			if (mzRegistrationBrandProps.getProductModelValueTextSize() != null &&
					!mzRegistrationBrandProps.getProductModelValueTextSize().equals(""))
				productSerialValueTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelValueTextSize()));
			
			// The purchase-location label shares the model label's color and size.
			TextView purchaseLocationTxt = (TextView) v.findViewById(R.id.txt_purchase_location);
			if (mzRegistrationBrandProps.getProductModelTextColor() != null &&
							!mzRegistrationBrandProps.getProductModelTextColor().equals(""))
					purchaseLocationTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelTextColor()));
			
			if (mzRegistrationBrandProps.getProductModelTextSize() != null &&
					!mzRegistrationBrandProps.getProductModelTextSize().equals(""))
				purchaseLocationTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelTextSize()));
			
			TextView purchaseLocationValueTxt = (TextView) v.findViewById(R.id.txt_purchase_location_value);
			if (mzRegistrationBrandProps.getProductModelValueTextColor() != null &&
							!mzRegistrationBrandProps.getProductModelValueTextColor().equals(""))
					purchaseLocationValueTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelValueTextColor()));
			
			if (mzRegistrationBrandProps.getProductModelValueTextSize() != null &&
							!mzRegistrationBrandProps.getProductModelValueTextSize().equals(""))
					purchaseLocationValueTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelValueTextSize()));
			
			// The customer-name label shares the model label's color and size.
			TextView customerNameTxt = (TextView) v.findViewById(R.id.txt_customer_name);
			if (mzRegistrationBrandProps.getProductModelTextColor() != null &&
							!mzRegistrationBrandProps.getProductModelTextColor().equals(""))
					customerNameTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelTextColor()));
			
			if (mzRegistrationBrandProps.getProductModelTextSize() != null &&
					!mzRegistrationBrandProps.getProductModelTextSize().equals(""))
				customerNameTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelTextSize()));
			
			TextView customerNameTxtValue = (TextView) v.findViewById(R.id.txt_customer_name_value);
			if (mzRegistrationBrandProps.getProductModelValueTextColor() != null &&
							!mzRegistrationBrandProps.getProductModelValueTextColor().equals(""))
					customerNameTxtValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelValueTextColor()));
			
			if (mzRegistrationBrandProps.getProductModelValueTextSize() != null &&
					!mzRegistrationBrandProps.getProductModelValueTextSize().equals(""))
				customerNameTxtValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getProductModelValueTextSize()));

			// The calendar icon name is passed to RegistrationBrandingHelper.changeBrandIcon, then
			// the icon's color and size come from the FontImg properties rather than the text
			// properties.
			TextView regDateIconFont = (TextView) v.findViewById(R.id.regDateIcon);
			if (mzRegistrationBrandProps.getCalenderFontImgName() != null &&
							!mzRegistrationBrandProps.getCalenderFontImgName().equals("")) 
					RegistrationBrandingHelper.changeBrandIcon(regDateIconFont, mzRegistrationBrandProps.getCalenderFontImgName());
			
			if (mzRegistrationBrandProps.getFontImgColor() != null &&
							!mzRegistrationBrandProps.getFontImgColor().equals(""))
					regDateIconFont.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			
			if (mzRegistrationBrandProps.getFontImgSize() != null &&
							!mzRegistrationBrandProps.getFontImgSize().equals(""))
					regDateIconFont.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));

			// The registration date value takes its color from the model value properties but its
			// size from the customer name text size property.
			TextView registrationDateValueTxt = (TextView) v.findViewById(R.id.txt_registration_date_value);
			if (mzRegistrationBrandProps.getProductModelValueTextColor() != null &&
							!mzRegistrationBrandProps.getProductModelValueTextColor().equals(""))
					registrationDateValueTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductModelValueTextColor()));
			
			if (mzRegistrationBrandProps.getCustomerNameTextSize() != null &&
					!mzRegistrationBrandProps.getCustomerNameTextSize().equals(""))
				registrationDateValueTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCustomerNameTextSize()));
		}

	}
	
	
	/**
	 * This method is used to set the locale values for labels
	 * 
	 * @param v the row view
	 */
	public void displayLocaleLabels(View v) {

		
			// These are the label views; the value views filled in populateRow are not changed
			// here. regDate is the date label, distinct from the date value view.
			TextView modelTxt = (TextView) v.findViewById(R.id.txt_model);
			TextView productSerialTxt = (TextView) v.findViewById(R.id.txt_product_serial);
			TextView customerNameTxt = (TextView) v.findViewById(R.id.txt_customer_name);
			TextView purchaseLocationTxt = (TextView) v.findViewById(R.id.txt_purchase_location);
			TextView registrationDateTxt = (TextView) v.findViewById(R.id.regDate);
			
			// Each label resolves a resource string as its key, then asks LocalizationHelper for
			// the display value; a null result leaves the layout's text. The lookup is made twice
			// per label, once to test and once to set.
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().
					getString(R.string.REGISTRATION_LABEL_MODEL)) != null)
				modelTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().
														getString(R.string.REGISTRATION_LABEL_MODEL)));
			
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().
					getString(R.string.REGISTRATION_LABEL_SERIAL)) != null)
				productSerialTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().
														getString(R.string.REGISTRATION_LABEL_SERIAL)));
			
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().
					getString(R.string.REGISTRATION_LABEL_CUSTOMER)) != null)
				customerNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().
														getString(R.string.REGISTRATION_LABEL_CUSTOMER)));
			
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().
					getString(R.string.REGISTRATION_LABEL_LOCATION)) != null)
				purchaseLocationTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().
														getString(R.string.REGISTRATION_LABEL_LOCATION)));
			
			
			if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().
					getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)) != null)
				registrationDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().
														getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)));
	}

}
